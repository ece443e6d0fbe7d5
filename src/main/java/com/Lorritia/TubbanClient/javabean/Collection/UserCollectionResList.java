/*
 * Holds the uid, ps and p request values, set through the setters, and returns them from toMap
 * under the keys "uid", "ps" and "p".
 */
package com.Lorritia.TubbanClient.javabean.Collection;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

public class UserCollectionResList extends AbsParams{
    public final String KEY_UID="uid";
    public final String KEY_PS="ps";
    public final String KEY_P="p";

    public String uid;
    public String ps;
    public String p;
    public void setUid(String uid){
        this.uid=uid;
    }
    public void setPs(String ps){
        this.ps=ps;
    }
    public void setP(String p){
        this.p=p;
    }

    @Override
    public Map<String, Object> toMap() {
        // A field that was never set is put into the map as null.
        Map<String,Object> map=new HashMap<>();
        map.put(KEY_UID,uid);
        map.put(KEY_PS,ps);
        map.put(KEY_P,p);
        return map;
    }
}
