/*
 * Holds the values for updating an order: dishes, note, payed, order_id and people_cnt. Each toMap
 * call puts all five into a new HashMap under their KEY constants.
 */
package com.Lorritia.TubbanClient.javabean.TakeOrder;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

public class UpdataRorderParams extends AbsParams {

    public UpdataRorderParams (){
        super();
    }

    /**
     * Typed as Object and put into the map as is, so whatever structure the caller assigns is
     * passed on unchanged.
     */
    public Object dishes;      //菜品列表
    public String note;
    public String payed;       //是否已支付
    public String order_id;
    public String people_cnt;  //用餐人数

    public final String KEY_ORDER_ID = "order_id";
    public final String KEY_PEOPLE_CNT = "people_cnt";
    public final String KEY_PAYED = "payed";
    public final String KEY_NOTE = "note";
    public final String KEY_DISHES = "dishes";


    @Override
    public Map<String,Object> toMap (){

        Map<String, Object> ret = new HashMap<>();

        ret.put(KEY_DISHES,dishes);
        ret.put(KEY_NOTE, note);
        ret.put(KEY_PAYED, payed);
        ret.put(KEY_ORDER_ID,order_id);
        ret.put(KEY_PEOPLE_CNT,people_cnt);

        return ret;
    }


}
