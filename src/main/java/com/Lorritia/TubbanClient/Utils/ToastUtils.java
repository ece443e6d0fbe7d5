/*
 * Shows Android toasts from either a string resource ID or a plain string, long or short; the
 * showDebug variants do nothing unless the build is a debug build.
 */
package com.Lorritia.TubbanClient.Utils;

import android.content.Context;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;

public class ToastUtils {
    public static void showL(Context context,int messageId){
        // Resources.getString throws when messageId is not a valid string resource.
        String msg= context.getResources().getString(messageId);
        Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
    }
    public static void show(Context context,int messageId){
        String msg= context.getResources().getString(messageId);
        Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
    }
    public static void show(Context context, String contant){
        Toast.makeText(context,contant,Toast.LENGTH_SHORT).show();
    }
    public static void showDebug(Context context,int message){
        if (!BuildConfig.DEBUG)
            return;
        // Debug toasts always use the short duration.
        ToastUtils.show(context,message);
    }
    public static void showDebug(Context context, String message){
        if (!BuildConfig.DEBUG)
            return;
       show(context,message);
    }

}
