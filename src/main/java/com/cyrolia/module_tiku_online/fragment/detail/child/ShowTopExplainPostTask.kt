/*
 * Does the same work as ShowTopExplainAnswerTask: renders answer spans from explainSpanCreator
 * into the top explanation at the view's current width, which is meaningful only once it is laid
 * out.
 */
package com.cyrolia.module_tiku_online.fragment.detail.child

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.module_tiku_online.helper.RTEditorMovementMethod

import kotlinx.android.synthetic.main.fragment_zhuguan_question.view.*

class ShowTopExplainPostTask(val fragment: TiKuDetailZhuGuanMaterialFragment, val bean: OnlineQuestionBean) :
        () -> Unit {
    override fun invoke() {
        // With explainSpanCreator null the assignment receives null and the explanation is
        // cleared.
        fragment.requireView().tv_top_explain.text =
                fragment.explainSpanCreator?.getSpanBuilderAnswer(
                        bean,
                        detailAppId(fragment.viewModel?.appID),
                        detailAppType(fragment.viewModel?.appType),
                        0,
                        false,
                        fragment.requireView().tv_top_explain.width
                )
        // Needed for taps to reach clickable spans in the text.
        fragment.requireView().tv_top_explain.movementMethod = RTEditorMovementMethod.getInstance()
    }
}
