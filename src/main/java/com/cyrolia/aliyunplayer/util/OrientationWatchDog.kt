package com.cyrolia.aliyunplayer.util

import android.content.Context
import android.view.OrientationEventListener

/**
 * Follows how the device is held (from its sensor) between startWatch and stopWatch, and tells
 * the listener when it turns between portrait and either landscape.
 */
class OrientationWatchDog(context: Context?) {

    interface OnOrientationListener {
        /** Turned to landscape with the top to the left; fromPort tells it was portrait before. */
        fun changedToLandForwardScape(fromPort: Boolean)

        /** Turned to landscape with the top to the right. */
        fun changedToLandReverseScape(fromPort: Boolean)

        /** Turned to portrait; fromLand tells it was landscape before. */
        fun changedToPortrait(fromLand: Boolean)
    }

    private enum class Orientation { Port, Land, LandReverse }

    private val appContext = context?.applicationContext
    private var listener: OnOrientationListener? = null
    private var last = Orientation.Port
    private var eventListener: OrientationEventListener? = null

    fun setOnOrientationListener(listener: OnOrientationListener?) {
        this.listener = listener
    }

    fun startWatch() {
        if (appContext == null) return
        if (eventListener == null) {
            eventListener = object : OrientationEventListener(appContext) {
                override fun onOrientationChanged(degrees: Int) {
                    onDegrees(degrees)
                }
            }
        }
        eventListener?.enable()
    }

    fun stopWatch() {
        eventListener?.disable()
    }

    fun destroy() {
        stopWatch()
        eventListener = null
        listener = null
    }

    private fun onDegrees(degrees: Int) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) return
        // Only clear positions count; the zones between them keep the last orientation.
        val now = when (degrees) {
            in 0..30, in 330..360, in 150..210 -> Orientation.Port
            in 240..300 -> Orientation.Land
            in 60..120 -> Orientation.LandReverse
            else -> return
        }
        if (now == last) return
        val before = last
        last = now
        when (now) {
            Orientation.Port -> listener?.changedToPortrait(before != Orientation.Port)
            Orientation.Land -> listener?.changedToLandForwardScape(before == Orientation.Port)
            Orientation.LandReverse -> listener?.changedToLandReverseScape(before == Orientation.Port)
        }
    }
}
