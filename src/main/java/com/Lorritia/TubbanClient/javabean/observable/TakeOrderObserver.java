/*
 * Keeps one static list of Observable callbacks. registerObservable adds each instance at most
 * once, and notifyDataChange hands the same params object to every registered one.
 */
package com.Lorritia.TubbanClient.javabean.observable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 接单的观察者
 * 可以观察种类状态信息，然后只通知实现此接口的实例
 */
public class TakeOrderObserver {

    public static List<Observable> lists = new LinkedList<>();

    public static void notifyDataChange(Object params){
        // Looping over a copy lets callbacks register or unregister observers mid-dispatch. The
        // contains check skips any observer removed earlier in the same pass, and null entries,
        // which only the public list can admit, are dropped.
        List<Observable> snapshot = new ArrayList<>(lists);
        int len = snapshot.size();
        for (int i = 0 ; i < len;i++){
            Observable ob = snapshot.get(i);
            if(ob==null) lists.remove(ob);
            else if(lists.contains(ob)) ob.dataChange(params);
        }
    }

    public static void registerObservable(Observable observable){
        if(observable!=null&&!lists.contains(observable))
            lists.add(observable);
    }

    public static void unRegisterObservable(Observable observable){
        if(observable!=null) lists.remove(observable);
    }

    /**
     * 被观察者，如果需要被通知就实现本接口并注册
     */
    public interface Observable{
        /**
         * 通过这个方法来接收订单推送
         * @param params
         */
        void dataChange(Object params);
    }

}
