/* Stand-in for CC live DWLive (the live service can't be reached from here): every login fails with a
   DWLiveException, delivered on the main looper. */
package com.bokecc.sdk.mobile.live;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;

public class DWLive {
    private static final DWLive INSTANCE = new DWLive();

    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo info) {
        loginListener = listener;
        loginInfo = info;
    }

    /** Logs in with the parameters set by setDWLiveLoginParams. */
    public void startLogin() {
        startLogin(loginInfo, loginListener);
    }

    public void startLogin(LoginInfo info, DWLiveLoginListener listener) {
        if (listener == null) {
            return;
        }
        String room = info == null ? null : info.getRoomId();
        new Handler(Looper.getMainLooper()).post(() -> listener.onException(
                new DWLiveException("live service is not available (room " + room + ")")));
    }
}
