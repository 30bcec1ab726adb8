package com.cyrolia.lztz;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The process's Application. Tinker loads any installed patch first, then creates and runs the
 * delegate {@link MyApplication}, where the app's own start-up lives.
 */
public class LztzApplication extends TinkerApplication {

    public LztzApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.cyrolia.lztz.MyApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
