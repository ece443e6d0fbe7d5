// Stand-in for the Umeng push SDK's notification tap handler, which no registry serves: by default
// a tap does nothing; the app overrides dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
