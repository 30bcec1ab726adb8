/*
 * Declares the MVP pair for a user home page; its view is filled one profile field at a time and
 * then given titled tab pages.
 */
package com.cyrolia.lib_comment.contract

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

import java.util.ArrayList

interface UserHomepageContract {

    interface Presenter : IPresenter<View> {

    }

    /**
     * isOfficial is a String flag, and UserHomePageFragment treats only "1" as official.
     */
    interface View : IBaseView {
        /**
         * 用户头像
         */
        fun setUserIcon(userIcon: String)


        /**
         * 用户昵称
         */
        fun setUserNick(nickName: String)

        /**
         * 是否是官方
         */
        fun setOfficialIcon(isOfficial: String)

        /**
         * 考研院校
         */
        fun setPostgraduateName(name: String)

        /**
         * 评论和点赞tab
         */
        fun setTabData(tabList: ArrayList<String>, mFragmentList: ArrayList<Fragment>)
    }
}
