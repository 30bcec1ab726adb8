/* Stand-in for JCore JCoreInterface (not served): the core push settings; nothing to wake here. */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static void setWakeEnable(Context context, boolean enable) {
    }
}
