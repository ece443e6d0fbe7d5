package com.Lorritia.TubbanClient.Utils;

import android.content.Context;

/**
 * Holds the context of the app-market screen; AppInfo is the type of that screen's list rows.
 */
public class MarketManager {
    private Context context;

    public MarketManager(Context context) {
        this.context = context;
    }

    public static class AppInfo {
    }
}
