/*
 * Extends the shared detail contracts for fill-in questions. The view toggles a top video, a
 * fill-in type layout and an ignore-tips layout, and the presenter shows an answer title.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.module_tiku_online.contract.detail.ITiKuDetailBasePresenter
import com.cyrolia.module_tiku_online.contract.detail.ITiKuDetailBaseView

interface TiKuDetailFillBlanksContract {
    interface View : ITiKuDetailBaseView{
        fun showTopVideoLayout(mediaImg: String)
        fun hideTopVideoLayout()
        fun showFillInTypeLayout()
        fun hideFillInTypeLayout()
        fun showIgnoreTipsLayout()

    }

    interface Presenter : ITiKuDetailBasePresenter<View>{
        fun showAnswerTitle(bean: OnlineQuestionBean, isShow: Boolean, isSee: Boolean)
    }
}
