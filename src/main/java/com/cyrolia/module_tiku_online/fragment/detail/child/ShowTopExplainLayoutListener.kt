/*
 * Defers building the top explanation until view finishes a layout pass, then hands
 * ShowTopExplainAnswerTask to uiThread.
 */
package com.cyrolia.module_tiku_online.fragment.detail.child

import android.view.View
import android.view.ViewTreeObserver

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.uiThread

class ShowTopExplainLayoutListener(val view: View, val fragment: TiKuDetailZhuGuanMaterialFragment, val bean: OnlineQuestionBean) :
        ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed at once so later layouts do not rebuild the text.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        uiThread(ShowTopExplainAnswerTask(fragment, bean))
    }
}
