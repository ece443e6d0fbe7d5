package com.Lorritia.TubbanClient.Gson.Rorder_cart;

/**
 * orderDetail 里面的结构体，不清楚其内容，待定
 */
public class Last_waiter {
}
