package com.cyrolia.module_tiku_online.widget

import android.content.Context
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.module_tiku_online.R

/**
 * Round button that can show a lock: while locked a lock icon sits before the text and the button
 * is dimmed. Taps still reach the click listener, which decides whether to open the unlock.
 */
class LockButton(context: Context?, attrs: AttributeSet?) : RoundButton(context, attrs) {

    fun setLock(isLock: Boolean) {
        setCompoundDrawablesWithIntrinsicBounds(if (isLock) R.drawable.icon_btn_lock else 0, 0, 0, 0)
        compoundDrawablePadding = if (isLock) SizeUtils.dp2px(4f) else 0
        alpha = if (isLock) 0.6f else 1f
    }
}
