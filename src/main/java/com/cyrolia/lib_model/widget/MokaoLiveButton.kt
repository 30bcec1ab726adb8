/*
 * Turns a MokaoLiveButtonBean into one of four display states on a RoundButton and wires its click
 * to the matching MokaoButtonListener callback. Callers set listener and then call init. init
 * first derives currentState from the bean's type and chat_on_air, then redraws the text, colour
 * and click handler from that state. Each redraw clears the previous click handler, and a locked
 * bean (is_unlock "0") always ends up calling onUnlock.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.tiku.MokaoLiveButtonBean
import com.cyrolia.lib_model.util.NightModeUtil
import io.reactivex.disposables.Disposable
import java.util.Date

class MokaoLiveButton : RoundButton {
    private var mContext: Context? = null

    companion object {
        val WAIT_LIVE = 0//未开始
        val ON_AIR = 1//直播中
        val LOOK_BACK = 2//看回放
        val VIDEO_EXPLAIN = 3//视频解析
    }

    private var subscription: Disposable? = null

    /**
     * Read only when a click happens, so it can be set before or after init; while it is null,
     * clicks do nothing.
     */
    var listener: MokaoButtonListener? = null
    private var currentState = WAIT_LIVE
    /**
     * Becomes true only after both refresh steps have run; nothing in this class resets it.
     */
    var isInit = false

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    private fun initView() {
    }


    fun init(mokaoLiveButtonBean: MokaoLiveButtonBean) {
        refreshState(mokaoLiveButtonBean)
        refreshView(mokaoLiveButtonBean)
        isInit = true

    }

    /**
     * type "0" takes priority over chat_on_air. Otherwise only "1" and "3" map to live and replay;
     * any other value, including "2" or null, leaves the button in WAIT_LIVE.
     */
    private fun refreshState(mokaoLiveButtonBean: MokaoLiveButtonBean) {
        if (mokaoLiveButtonBean.type == "0") currentState = VIDEO_EXPLAIN//视频解析
        else
            try {
                currentState = if (mokaoLiveButtonBean.chat_on_air == "1") ON_AIR//直播
                else if (mokaoLiveButtonBean.chat_on_air == "3") LOOK_BACK//看回放
                else WAIT_LIVE//未开始
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    private fun refreshView(mokaoLiveButtonBean: MokaoLiveButtonBean) {
        // Clears the handler from an earlier init, so a reused button never fires a callback with
        // an old bean.
        setOnClickListener(null)

        when (currentState) {
            WAIT_LIVE -> {//未开始
                // With an empty start time, this branch sets neither text nor a click handler, so
                // the button keeps whatever it showed before.
                if (!StringUtils.isEmpty(mokaoLiveButtonBean.chat_started_time)) {
                    try {
                        // The start time is read as seconds and scaled to milliseconds, e.g. "90"
                        // becomes 90000. A non-numeric value throws and is only logged, which
                        // again leaves the text and click handler unchanged.
                        val s = TimeUtils.date2String(Date(mokaoLiveButtonBean.chat_started_time.toLong() * 1000), "MM-dd HH:mm")
                        setActive(true, "$s ${mokaoLiveButtonBean.chat_title}")
                        if (mokaoLiveButtonBean.is_unlock != "0")
                            setOnClickListener { listener?.onAirLive(mokaoLiveButtonBean) }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            ON_AIR -> {//直播中
                setActive(false, "正在直播：${mokaoLiveButtonBean.chat_title}")
                if (mokaoLiveButtonBean.is_unlock != "0") setOnClickListener { listener?.onAirLive(mokaoLiveButtonBean) }
            }
            LOOK_BACK -> {//看回放
                setActive(true, "看回放：${mokaoLiveButtonBean.chat_title}")
                if (mokaoLiveButtonBean.is_unlock != "0") setOnClickListener { listener?.onLookBack(mokaoLiveButtonBean) }
            }

            VIDEO_EXPLAIN -> {//视频解析
                setActive(true, "查看视频解析")
                if (mokaoLiveButtonBean.is_unlock != "0") setOnClickListener { listener?.onVideoExplain(mokaoLiveButtonBean) }
            }
        }

        // Runs last, so it replaces any handler set above; a locked bean sends every state to
        // onUnlock.
        if (mokaoLiveButtonBean.is_unlock == "0")
            setOnClickListener { listener?.onUnlock(mokaoLiveButtonBean) }
    }

    /**
     * An active button gets the blue fill, and an inactive one, used only while live, gets the
     * color_F16E69 fill; the text is white in both cases. Night mode halves the opacity. The label
     * is the intro-video icon, a 20 dp gap, then the text.
     */
    private fun setActive(active: Boolean, text: String) {
        if (NightModeUtil.isNightMode()) {
            alpha = 0.5f
        } else alpha = 1f
        if (active) {
            setBtnSolidColor(ColorUtils.getColor(R.color.blue_3982f7))
            setTextColor(ColorUtils.getColor(R.color.white_ffffff))
        } else {
            setBtnSolidColor(ColorUtils.getColor(R.color.color_F16E69))
            setTextColor(ColorUtils.getColor(R.color.white_ffffff))
        }

        setText(SpanUtils()
                .appendImage(R.drawable.icon_tiku_find_intro_video, SpanUtils.ALIGN_CENTER)
                .appendSpace(SizeUtils.dp2px(20f))
                .append(text)
                .create())
    }

    override fun onDetachedFromWindow() {
        subscription?.dispose()
        super.onDetachedFromWindow()
    }

    interface MokaoButtonListener {
        fun onAirLive(bean: MokaoLiveButtonBean)
        fun onLookBack(bean: MokaoLiveButtonBean)
        fun onVideoExplain(bean: MokaoLiveButtonBean)
        fun onWaitLive()
        fun onUnlock(bean: MokaoLiveButtonBean)
    }

}
