/* Stand-in for Umeng UMCrash (its native crash catcher can't load here): reports nothing. */
package com.umeng.umcrash;

public class UMCrash {
    public static void registerUMCrashCallback(UMCrashCallback callback) {
    }
}
