// Stand-in for the Umeng push SDK's device registration, which no registry serves: with no push
// server the device never registers, so its id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
