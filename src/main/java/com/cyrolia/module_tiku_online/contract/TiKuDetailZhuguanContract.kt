/*
 * Declares the view and presenter pair for a detail screen, built on the shared detail base
 * contracts.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.module_tiku_online.contract.detail.ITiKuDetailBasePresenter
import com.cyrolia.module_tiku_online.contract.detail.ITiKuDetailBaseView

interface TiKuDetailZhuguanContract {
    interface View : ITiKuDetailBaseView {

        fun showIgnoreTipsLayout()

        fun showTopVideoLayout(
            img: String
        )

        fun hideTopVideoLayout()
    }

    /**
     * Adds no members of its own; everything comes from ITiKuDetailBasePresenter, typed on this
     * View.
     */
    interface Presenter : ITiKuDetailBasePresenter<View> {


    }
}
