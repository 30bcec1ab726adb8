/*
 * Runs a one-second countdown on a TextView. The view is disabled while the timer runs and gets a
 * final label and color when it finishes. The view is held through a WeakReference, so ticks and
 * finish do nothing once the view has been collected. The color field picks the display: empty
 * shows plain seconds in a fixed color, "#ffffff" shows a prefixed hours-minutes-seconds clock,
 * and any other color shows the same clock without the prefix. Call startTimer to begin and cancle
 * to stop.
 */
package com.cyrolia.lib_model.help

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView
import java.lang.ref.WeakReference

class TimeDownHelper{
    private var tvCodeWr: WeakReference<TextView>?=null
    private var timer:CountDownTimer?=null
    private var color = ""
    /**
     * Length in milliseconds. It is 60000 unless the three-argument constructor supplies another
     * value.
     */
    private var defaultTimer:Long =60000

    /**
     * Leaves color empty, so the countdown shows plain seconds and finishes with the fixed color.
     */
    constructor(tvCode: TextView) {
        tvCodeWr = WeakReference(tvCode)
    }

    /**
     * The color is parsed by Color.parseColor on every tick and at finish, so a string it rejects
     * throws at that point.
     */
    constructor(tvCode: TextView,color: String,timer:Long) {
        tvCodeWr = WeakReference(tvCode)
        this.color = color
        this.defaultTimer = timer
    }

    fun startTimer() {
        // The duration is shortened by 1 ms. For 60000, the first tick sees about 59999 ms and
        // shows 59 rather than 60.
        timer = object : CountDownTimer(defaultTimer - 1,1000){
            override fun onFinish() {
                tvCodeWr?.run {
                    get()?.apply {
                        text = "重新发送"
                        // An empty color keeps the first label and uses a fixed color. A non-empty
                        // color replaces the label with the second one, drawn in that color.
                        if(color?.length!! <=0)
                           setTextColor(Color.parseColor("#3982f7"))
                        else {
                            setTextColor(Color.parseColor(color))
                            text = "开始考试"
                        }
                        isClickable = true
                        isEnabled = true
                    }
                }
                cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                tvCodeWr?.run {
                    get()?.apply {
                        isClickable = false
                        isEnabled = false
                        if(color.length<=0) {
                            setTextColor(Color.parseColor("#cccccc"))
                            // Shows whole seconds left, truncated; for example, 4500 ms shows 4.
                            text = "(${millisUntilFinished / 1000})后重新获取"
                        }else if(color=="#ffffff"){
                            setTextColor(Color.parseColor(color))
                            // h: hours, t: minutes, m: seconds
                            var t = millisUntilFinished/1000 //s
                            var h = 0L
                            var m = 0L
                            // Example: 3725 s gives 1:02:05, while 3600 s gives 1:00:00 because
                            // hours split off once minutes reach 60.
                            if(t>=60) {
                                m = t % 60
                                t /= 60   //m
                              if(t>=60) {
                                  h = t / 60
                                  t %= 60
                              }
                            } else {
                                // Under a minute, all seconds go to m and the minutes are zero, so
                                // 59 s shows 00:59.
                                m = t
                                t = 0
                            }
                            // Hours appear only when nonzero, so below one hour the clock has no
                            // hour field.
                            val hText = h.run {
                                if(this>0) "${this}:"
                                else ""
                            }
                            val tText = t.run {
                                if(this>=10) "${this}:"
                                else "0${this}:"
                            }
                            val mText = m.run {
                                if(this>=10) "${this}"
                                else "0${this}"
                            }
                            text = "距离考试还剩 $hText$tText$mText"
                        }else{
                            setTextColor(Color.parseColor(color))
                            // h: hours, t: minutes, m: seconds
                            var t = millisUntilFinished/1000  //s
                            var h = 0L
                            var m = 0L
                            // Same split as the "#ffffff" branch; only the missing prefix in the
                            // final text differs.
                            if(t>=60) {
                                m = t % 60
                                t /= 60   //m
                                if(t>=60) {
                                    h = t / 60
                                    t %= 60
                                }
                            } else {
                                m = t
                                t = 0
                            }
                            val hText = h.run {
                                if(this>0) "${this}:"
                                else ""
                            }
                            val tText = t.run {
                                if(this>=10) "${this}:"
                                else "0${this}:"
                            }
                            val mText = m.run {
                                if(this>=10) "${this}"
                                else "0${this}"
                            }
                            text = "$hText$tText$mText"
                        }
                    }
                }

            }

        }
        timer?.start()
    }

    /**
     * Stops the most recently started timer. It does nothing if startTimer was never called.
     */
    fun cancle() {
        timer?.cancel()
    }
}
