/*
 * Turns each received broadcast into a connectivity string event on the default EventBus, so that
 * subscribers learn the current network state.
 */
package com.cyrolia.lib_model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局的网络变化监听器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read; connectivity is queried fresh from NetworkUtils.
        if (!NetworkUtils.isConnected()) {
            EventBus.getDefault().post("NETWORK_DISCONNECTED");
        } else {
            EventBus.getDefault().post("NETWORK_CONNECTED");
        }
    }
}
