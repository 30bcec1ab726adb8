/* Stand-in for Bugly CrashReport (crash reporting can't run here): records nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void setUserId(String userId) {
    }

    public static void setUserSceneTag(Context context, int tagId) {
    }
}
