package com.Lorritia.TubbanClient.Utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the screens an order flow can go back to. Clearing only forgets them; it finishes
 * nothing.
 */
public class AppManager {
    private static AppManager instance;
    private Stack<Activity> backStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addBackActivity(Activity activity) {
        backStack.push(activity);
    }

    public void clearBackStack() {
        backStack.clear();
    }
}
