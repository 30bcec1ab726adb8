/*
 * Turns connectivity broadcasts into callbacks about transitions. startWatch records the current
 * type and registers a receiver on the application context. Each broadcast recomputes the type
 * with netType, and onNetTypeChanged compares it with lastType, firing nothing when it is
 * unchanged. stopWatch unregisters the receiver, and the watching flag makes repeated start or
 * stop calls do nothing, so the receiver is registered at most once. The companion's hasNet and
 * is4GConnected give one-off checks using the same classification.
 */
package com.cyrolia.aliyunplayer.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Watches the network between startWatch and stopWatch and reports changes of the connection
 * type (Wi-Fi, mobile, none) to its listeners.
 */
class NetWatchdog(context: Context) {

    /** Changes between Wi-Fi, mobile data and no network. */
    interface NetChangeListener {
        fun onWifiTo4G()
        fun on4GToWifi()
        fun onNetDisconnected()
    }

    /** Losing the network, and getting it back (isReconnect is true after a loss). */
    interface NetConnectedListener {
        fun onReNetConnected(isReconnect: Boolean)
        fun onNetUnConnected()
    }

    private val appContext = context.applicationContext
    private var netChangeListener: NetChangeListener? = null
    private var netConnectedListener: NetConnectedListener? = null
    private var lastType = NONE
    private var watching = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onNetTypeChanged(netType(context))
        }
    }

    fun setNetChangeListener(listener: NetChangeListener?) {
        netChangeListener = listener
    }

    fun setNetConnectedListener(listener: NetConnectedListener?) {
        netConnectedListener = listener
    }

    @Suppress("DEPRECATION")
    fun startWatch() {
        if (watching) return
        watching = true
        // Seeding lastType here means the first broadcast causes a callback only if the type
        // differs from the type at start.
        lastType = netType(appContext)
        appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun stopWatch() {
        if (!watching) return
        watching = false
        appContext.unregisterReceiver(receiver)
    }

    private fun onNetTypeChanged(type: Int) {
        val last = lastType
        if (type == last) return
        lastType = type
        when {
            type == NONE -> {
                netChangeListener?.onNetDisconnected()
                netConnectedListener?.onNetUnConnected()
            }
            last == WIFI && type == MOBILE -> netChangeListener?.onWifiTo4G()
            last == MOBILE && type == WIFI -> netChangeListener?.on4GToWifi()
        }
        // Any change to a connected type also reports onReNetConnected. For example, NONE to WIFI
        // gives only onReNetConnected(true), while WIFI to MOBILE gives onWifiTo4G and then
        // onReNetConnected(false).
        if (type != NONE) {
            netConnectedListener?.onReNetConnected(last == NONE)
        }
    }

    companion object {
        private const val NONE = 0
        private const val WIFI = 1
        private const val MOBILE = 2

        @Suppress("DEPRECATION")
        private fun netType(context: Context): Int {
            // The nullable cast lets a missing service fall through to a null info and so to NONE.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = manager?.activeNetworkInfo
            // A network that is absent or not connected counts as NONE; any connected type other
            // than Wi-Fi or mobile reaches the else branch and counts as WIFI.
            return when {
                info == null || !info.isConnected -> NONE
                info.type == ConnectivityManager.TYPE_WIFI -> WIFI
                info.type == ConnectivityManager.TYPE_MOBILE -> MOBILE
                else -> WIFI
            }
        }

        /** Whether any network is connected. */
        @JvmStatic
        fun hasNet(context: Context): Boolean = netType(context) != NONE

        /** Whether the connection is mobile data. */
        @JvmStatic
        fun is4GConnected(context: Context): Boolean = netType(context) == MOBILE
    }
}
