/* Stand-in for Umeng share ShareAction (not served; no WeChat/QQ app here): every share reports
   onStart then onCancel, unless a test's own setNextResultForTest(...) chose the next outcome. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** Test hook: Boolean.TRUE = shared, Boolean.FALSE = cancelled, a Throwable = failed. */
    private static Object nextOutcome;

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public static synchronized void setNextResultForTest(boolean success) {
        nextOutcome = success;
    }

    public static synchronized void setNextResultForTest(Throwable error) {
        nextOutcome = error;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The outcome arrives on the main looper, as it would after returning from the platform's app. */
    public void share() {
        Object outcome;
        synchronized (ShareAction.class) {
            outcome = nextOutcome;
            nextOutcome = null;
        }
        if (listener == null) {
            return;
        }
        UMShareListener l = listener;
        SHARE_MEDIA p = platform;
        l.onStart(p);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (outcome instanceof Throwable) {
                l.onError(p, (Throwable) outcome);
            } else if (Boolean.TRUE.equals(outcome)) {
                l.onResult(p);
            } else {
                l.onCancel(p);
            }
        });
    }
}
