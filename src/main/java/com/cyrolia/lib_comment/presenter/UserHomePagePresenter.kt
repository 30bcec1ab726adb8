/*
 * Drives a user's homepage: initData copies profile fields from the launch Bundle into presenter
 * state, and refresh pushes them to the view and builds one CommentFragment per question tab.
 * initData must run before refresh, since refresh only reads the stored fields.
 */
package com.cyrolia.lib_comment.presenter

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_comment.contract.UserHomepageContract
import com.cyrolia.lib_comment.fragment.CommentFragment
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.UserUtils

class UserHomePagePresenter : BasePresenter<UserHomepageContract.View>(),
    UserHomepageContract.Presenter {

    private var mFragmentList: ArrayList<Fragment> = arrayListOf()
    private var userID: String = ""
    private var userIcon: String = ""
    private var isOfficial: String = ""
    private var nickName: String = ""

    var appId: String? = ""
    var appType: String? = ""
    var toUserId: String = ""
    override fun initData(bundle: Bundle?) {
        userIcon = bundle?.getString("avatar") ?: ""
        nickName = bundle?.getString("nickname") ?: ""
        isOfficial = bundle?.getString("is_official") ?: ""
        // When the bundle is null or lacks to_user_id, the page targets the signed-in user's own
        // id.
        toUserId = bundle?.getString("to_user_id") ?: UserUtils.getBigUserID()
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        userID = UserUtils.getBigUserID()
    }

    override fun refresh() {
        getOfficial()
        getTab()
    }

    private fun getOfficial() {
        mView.setOfficialIcon(isOfficial)
        mView.setPostgraduateName(UserUtils.getOfficialName(isOfficial) ?: "")

        mView.setUserNick(nickName)
        mView.setUserIcon(userIcon)
    }

    private fun getTab() {

        // Tab config is looked up by TiKuOnLineHelper.currentAppType, not by the appType read from
        // the bundle, which is only forwarded to each fragment.
        val homeTabResult = TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)
        val titles: ArrayList<String> = ArrayList()
        // Replaced on every refresh, so a second refresh hands the view a new list instead of
        // appending to the old one.
        mFragmentList = arrayListOf()
        homeTabResult?.tab?.forEach {
            // Tabs of type "1" are skipped; titles and fragments grow together, so index i in both
            // lists refers to the same tab.
            if ("1" != it.type) {
                titles.add(it.tabvalue)
                mFragmentList.add(CommentFragment.newInstance(
                        it.id,
                        "my",
                        "",
                        it.type,
                        null,
                        appType,
                        appId,
                        toUserId,
                        null,
                        false,
                        true
                        )
                )
            }
        }
        mView.setTabData(titles, mFragmentList)
    }
}
