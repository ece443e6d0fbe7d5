// Stand-in for the Umeng update SDK, which no registry serves: a check finds no update, and the
// listener is told so at once.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    // Status told to the listener: 0 update found, 1 no update.
    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void forceUpdate(Context context) {
        if (updateListener != null)
            updateListener.onUpdateReturned(NO_UPDATE, null);
    }

    // Only called for a found update, which never comes here.
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
