/*
 * Sets the top explanation to answer spans from the fragment's explainSpanCreator, sized to the
 * view's current width, so it belongs after layout.
 */
package com.cyrolia.module_tiku_online.fragment.detail.child

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.module_tiku_online.helper.RTEditorMovementMethod

import kotlinx.android.synthetic.main.fragment_zhuguan_question.view.*

class ShowTopExplainAnswerTask(val fragment: TiKuDetailZhuGuanMaterialFragment, val bean: OnlineQuestionBean) :
        () -> Unit {
    override fun invoke() {
        // A null explainSpanCreator makes the safe call yield null, which clears the text.
        fragment.requireView().tv_top_explain.text =
                fragment.explainSpanCreator?.getSpanBuilderAnswer(
                        bean,
                        detailAppId(fragment.viewModel?.appID),
                        detailAppType(fragment.viewModel?.appType),
                        0,
                        false,
                        fragment.requireView().tv_top_explain.width
                )
        // Clickable spans in a TextView only react to taps through a movement method.
        fragment.requireView().tv_top_explain.movementMethod = RTEditorMovementMethod.getInstance()
    }
}
