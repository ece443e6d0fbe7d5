/*
 * Writes info-level log lines only in debug builds, tagging each with the caller's simple class
 * name and a tag, and prefixing the message with FILTER.
 */
package com.Lorritia.TubbanClient.Utils;

import android.util.Log;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;

public class LogPrint {
    public static final String FILTER = "--->";

    public static void iPrint(Object obj,String tag,String msg){
        if(!BuildConfig.DEBUG)
            return;
        // A null obj leaves the class name empty, so the tag then starts with a colon.
        String className="";
        if(obj!=null)
            className = obj.getClass().getSimpleName();
        Log.i(className+":"+tag,FILTER+msg);
    }


}
