/* Stand-in for Aliyun AliPlayerFactory (native SDK, not served): makes a plain AliPlayer. */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }
}
