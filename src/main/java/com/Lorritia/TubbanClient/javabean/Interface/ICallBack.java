/*
 * Lets a caller be notified either bare or with an Object tag.
 */
package com.Lorritia.TubbanClient.javabean.Interface;

/**
 * 回调  包括有参或者无参的回调
 */
public interface ICallBack {
    void run();
    void run(Object tag);
}
