/*
 * Packs a currency and an order's name, id, total price and order type into an Android Bundle
 * under fixed keys, so they can be passed to another component.
 */
package com.Lorritia.TubbanClient.javabean;

import android.os.Bundle;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

public class PaymentOrderParams {
    public final String KEY_Currency="currency";
    public final String KEY_NAME="name";
    public final String KEY_ORDER_TYPE="order_type";
    public final String KEY_ID="id";
    public final String KEY_TOTALPRICE="totalprice";

    public  Currency currency;
    public  String name;
    public  String totalprice;
    public  String id;
    public  String order_type;

    public Bundle toBundle(){
        Bundle bundle=new Bundle();
        // Currency is stored with putSerializable, so the receiver must read it back with
        // getSerializable under "currency".
        bundle.putSerializable(KEY_Currency,currency);
        bundle.putString(KEY_NAME,name);
        bundle.putString(KEY_ID,id);
        bundle.putString(KEY_TOTALPRICE,totalprice);
        bundle.putString(KEY_ORDER_TYPE,order_type);
        return bundle;
    }
}
