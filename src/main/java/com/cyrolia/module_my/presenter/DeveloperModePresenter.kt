/*
 * makeRecord fills five lateinit fields. tabKey and tabType get fixed values, appId and appType
 * come from TiKuOnLineHelper (using "" when null), and userId comes from UserUtils. It returns
 * early if checkEmpty finds any of the last three empty. Reading a field before makeRecord runs
 * throws UninitializedPropertyAccessException.
 */
package com.cyrolia.module_my.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_my.contract.DeveloperModeContract

class DeveloperModePresenter : BasePresenter<DeveloperModeContract.View>(), DeveloperModeContract.Presenter {

    lateinit var tabKey: String

    lateinit var tabType: String

    lateinit var appId: String

    lateinit var appType: String

    lateinit var userId: String

    override fun refresh() {

    }

    override fun makeRecord() {
        tabKey = "chapter"
        tabType = "4"
        appId = TiKuOnLineHelper.currentAppId ?: ""
        appType = TiKuOnLineHelper.currentAppType ?: ""
        userId = UserUtils.getBigUserID()
        if (appId.checkEmpty() || appType.checkEmpty() || userId.checkEmpty()){
            return
        }
    }

    override fun clearUserAnswer() {
    }
}
