/* Stand-in for CC live DWLive (the live service can't be reached from here): a login to a named room succeeds and
   keeps that room as the one entered; a login without a room fails with a DWLiveException. Both are delivered on the
   main looper. */
package com.bokecc.sdk.mobile.live;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

public class DWLive {
    private static final DWLive INSTANCE = new DWLive();

    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;
    private RoomInfo roomInfo;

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
        if (room == null || room.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onException(new DWLiveException("no room to enter")));
            return;
        }
        roomInfo = new RoomInfo(room);
        new Handler(Looper.getMainLooper()).post(() -> listener.onLogin(new TemplateInfo(), new Viewer(), roomInfo, new PublishInfo()));
    }

    /** The room of the last successful login, or null. */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }
}
