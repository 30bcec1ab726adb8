/* Stand-in for Bugly Beta (hot-fix can't run here): no patch is ever fetched, so the listener is never called. */
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {
    public static BetaPatchListener betaPatchListener;

    public static void installTinker(Object applicationLike) {
    }
}
