/*
 * Lists the question-bank groups the user can pick interests from. setBundle has to run before
 * refresh so that the title gets the source type and the limit. refresh checks the network first
 * and then loads the groups in the background. Both kinds of failure give the view a retry
 * callback.
 */
package com.cyrolia.module_tiku_online.presenter

import android.os.Bundle
import com.blankj.utilcode.util.NetworkUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_tiku_online.contract.TiKuOnlineChooseInterestingContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TiKuOnlineChooseInterestingPresenter : BasePresenter<TiKuOnlineChooseInterestingContract.View>(), TiKuOnlineChooseInterestingContract.Presenter {

    /**
     * Read from the "from_type_" argument. It is null when the bundle or key is missing.
     */
    var fromType: String? = ""
    // 能选取的数量
    var canSelectNum = 0


    override fun refresh() {
        mView.showTitle(fromType, canSelectNum)
        // Retrying here calls refresh again, so the title is shown again and the network is
        // checked again.
        if (!NetworkUtils.isConnected()) {
            mView.showLoadDataNetError {
                refresh()
            }
        } else {
            getData()
        }
    }

    override fun setBundle(arguments: Bundle?) {
        fromType = arguments?.getString("from_type_")
        // The limit is always 10, whatever the arguments hold. It stays 0 until setBundle runs.
        canSelectNum = 10
    }

    private fun getData() {
        val disposable = AllModelSingleton.getLeModel().tiKuClassify
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = ArrayList<TiKuOnLineGroupBean>()
                    it.list.forEach {
                        data.add(it)
                    }
                    mView.showData(data)
                }, {
                    // This retry calls getData directly and skips the network check.
                    mView.showLoadDataNetError {
                        getData()
                    }
                })
        addDispose(disposable)
    }
}
