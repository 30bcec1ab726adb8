/*
 * Declares the view and presenter pair for rankings. Presenter calls return nothing, so results
 * come back through setRankData and setUserRank.
 */
package com.cyrolia.module_find.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.RankItemData
import com.cyrolia.lib_model.bean.find.UserRankData

import java.util.ArrayList

interface RankContract {
    interface View : IBaseView {


        /**
         * 排行榜数据
         *
         * @param rankDataList
         */
        fun setRankData(rankDataList: ArrayList<RankItemData>)


        /**
         * 用户排名数据
         *
         * @param userRank
         */
        fun setUserRank(userRank: UserRankData?)


    }


    interface Presenter : IPresenter<View> {


        /**
         * 获取用户排名
         */
        fun getUserRank()

        /**
         * 获取所有排行榜
         */
        fun getAllRank()
    }
}
