/*
 * Converts strings to and from Base64 with Android's default flags, using the platform default
 * charset for the bytes.
 */
package com.Lorritia.TubbanClient.Utils;

import android.util.Base64;

public class Base64Util {
    public static String encode(String msg){
        return Base64.encodeToString(msg.getBytes(),Base64.DEFAULT);
    }
    public static String decode(String msg){
        return new String(Base64.decode(msg,Base64.DEFAULT));
    }
}
