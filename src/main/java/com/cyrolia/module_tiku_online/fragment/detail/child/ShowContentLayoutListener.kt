/*
 * Waits for the question title to be laid out, then renders content with the bean's LaTeX data
 * into that title, sized to the view's measured width.
 */
package com.cyrolia.module_tiku_online.fragment.detail.child

import android.text.SpannableStringBuilder
import android.view.ViewTreeObserver

import com.cyrolia.lib_model.util.LatexUtil

import kotlinx.android.synthetic.main.fragment_zhuguan_question.view.*

class ShowContentLayoutListener(val vto: ViewTreeObserver, val fragment: TiKuDetailZhuGuanMaterialFragment, val content: String) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregisters first, so the relayout caused by setting the text below does not run this
        // callback again.
        fragment.requireView().tv_question_title.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.requireView().tv_question_title.text = LatexUtil.formatText(
            fragment.mActivity,
            content,
            SpannableStringBuilder(content),
            fragment.bean?.latex_data,
            fragment.requireView().tv_question_title.width
        )
    }
}
