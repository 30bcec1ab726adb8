/* Stand-in for CC live DWLiveEngine (native live SDK, not served): only records that it was set up. */
package com.bokecc.sdk.mobile.live;

import android.app.Application;

public class DWLiveEngine {
    private static DWLiveEngine instance;

    /** Null until init. */
    public static DWLiveEngine getInstance() {
        return instance;
    }

    public static synchronized void init(Application application, boolean debug) {
        if (instance == null) {
            instance = new DWLiveEngine();
        }
    }
}
