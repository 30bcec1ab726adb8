/*
 * A popup that slides in from the top with day/night buttons, font-size step buttons and a switch.
 * Day/night taps change the mode through `NightModeUtil`, post a string event on the default
 * EventBus and notify the optional callback, then dismiss. Font taps move the stored "fontSize"
 * factor one step between 1.0 and 1.4 and report the new value, leaving the popup open. Before
 * each show, the popup width is set to the screen width.
 */
package com.cyrolia.module_tiku_online.widget.detail

import android.content.Context
import android.view.View
import android.view.animation.Animation

import com.blankj.utilcode.util.ToastUtils
import com.suke.widget.SwitchButton
import com.cyrolia.lib_model.extensions.dp2px
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.module_tiku_online.R

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.Direction
import razerdp.util.animation.TranslationConfig

class SystemSettingPopupWindow2(context: Context?, var sheetCategory: String?) : BasePopupWindow(context) {
    /**
     * The getter is emitted as getContext_2 on the JVM, keeping it apart from the inherited
     * getContext().
     */
    @get:JvmName("getContext_2")
    var context: Context? = context
    /**
     * With no callback set, taps still change the stored mode and font size but nobody is
     * notified.
     */
    var callback: SystemSettingCallback? = null
    fun changeRemoveState() {
    }

    override fun onCreateContentView(): View {
        val view = createPopupById(R.layout.activity_mode_night_2)
        view.findViewById<View>(R.id.lt_mode_day).setOnClickListener {
            // Acts only on a real change, so a repeat tap posts no event and fires no callback;
            // the popup closes either way. The callback's true means day.
            if (NightModeUtil.isNightMode()) {
                NightModeUtil.setDayMode()
                EventBus.getDefault().post("night_mode_change")
                callback?.onDayNightChanged(true)
            }
            dismiss()
        }
        view.findViewById<View>(R.id.lt_mode_night).setOnClickListener {
            if (!NightModeUtil.isNightMode()) {
                NightModeUtil.setNightMode()
                EventBus.getDefault().post("night_mode_change")
                callback?.onDayNightChanged(false)
            }
            dismiss()
        }
        view.findViewById<View>(R.id.lt_size_big).setOnClickListener {
            // `when` compares exact float values, which works because only these literals are ever
            // written back. 1.2 becomes 1.3, which is stored and then passed to the callback.
            val fontSize = SharedPreferencesUtil.getInstance().getValue("fontSize", 1.0f) as Float
            val newSize = when (fontSize) {
                1.0f -> 1.1f
                1.1f -> 1.2f
                1.2f -> 1.3f
                1.3f -> 1.4f
                else -> {
                    ToastUtils.showShort("已经最大了~")
                    return@setOnClickListener
                }
            }
            SharedPreferencesUtil.getInstance().putValue("fontSize", newSize)
            callback?.onGlobalFontChanged(newSize)
        }
        view.findViewById<View>(R.id.lt_size_small).setOnClickListener {
            // This mirrors the enlarge button: 1.3 steps down to 1.2, and 1.0 or any unlisted
            // value only shows a toast.
            val newSize = when (SharedPreferencesUtil.getInstance().getValue("fontSize", 1.0f) as Float) {
                1.4f -> 1.3f
                1.3f -> 1.2f
                1.2f -> 1.1f
                1.1f -> 1.0f
                else -> {
                    ToastUtils.showShort("已经最小了~")
                    return@setOnClickListener
                }
            }
            SharedPreferencesUtil.getInstance().putValue("fontSize", newSize)
            callback?.onGlobalFontChanged(newSize)
        }
        // The checked state is only forwarded to the callback; this class stores nothing for it.
        view.findViewById<SwitchButton>(R.id.switch_btn).setOnCheckedChangeListener { view, isChecked ->
            callback?.onClearWrong(isChecked)
        }
        return view
    }

    /**
     * 返回一个默认的Show Animation
     *
     * @return [Animation]
     */
    override fun onCreateShowAnimation(): Animation {
        // The popup slides in from the top, and the dismiss animation sends it back the same way.
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig()
                .from(Direction.TOP))
            .toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig()
                        .to(Direction.TOP))
                .toDismiss()
    }

    override fun showPopupWindow(anchorView: View?) {
        // The width must be set before the base class shows the window so the first display
        // already spans the screen.
        resize()
        super.showPopupWindow(anchorView)
    }

    /**
     * 弹窗宽度设为屏幕宽度
     */
    private fun resize() {
        context?.apply {
            // The screen width in dp is converted to pixels. With a null context, the width is
            // left unchanged.
            width = dp2px(resources.configuration.screenWidthDp, this)
        }
    }

    interface SystemSettingCallback {
        fun onDayNightChanged(isDay: Boolean)
        fun onClearWrong(clear: Boolean)
        fun onGlobalFontChanged(rate: Float)
    }

}
