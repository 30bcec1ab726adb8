/*
 * Extends the shared detail view and presenter contracts; only the view adds calls, for a top
 * video layout and hiding submit.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.module_tiku_online.contract.detail.ITiKuDetailBasePresenter
import com.cyrolia.module_tiku_online.contract.detail.ITiKuDetailBaseView

interface TiKuDetailChoiceContract {
    interface View : ITiKuDetailBaseView {
        fun showTopVideoLayout(mediaImg: String)
        fun hideTopVideoLayout()
        fun hideSubmitBtn()
    }

    interface Presenter : ITiKuDetailBasePresenter<View> {

    }
}
