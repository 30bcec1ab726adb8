package com.cyrolia.lib_model.util;

/**
 * App start status: -1 until the splash sets it, so an activity restored after the process was
 * killed sees -1 and restarts the app from the splash.
 */
public class RestartUtils {
    private static final RestartUtils INSTANCE = new RestartUtils();
    private int appStatus = -1;

    public static RestartUtils getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
