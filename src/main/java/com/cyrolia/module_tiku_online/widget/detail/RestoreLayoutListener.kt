package com.cyrolia.module_tiku_online.widget.detail

import android.view.View
import android.view.ViewTreeObserver
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.uiThread

// Runs once after the first layout pass, so the text view width is known
class RestoreLayoutListener(private val view: View, private val layout: ExplainLayout, private val bean: OnlineQuestionBean) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed before starting work, otherwise every later layout pass would start another
        // load.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        uiThread(RestoreSpanAction(layout, bean))
    }
}
