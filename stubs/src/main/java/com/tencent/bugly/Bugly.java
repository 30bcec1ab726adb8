/* Stand-in for Tencent Bugly (its native crash/upgrade service can't load here): set-up calls that do nothing. */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
    }

    public static void putUserData(Context context, String key, String value) {
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }
}
