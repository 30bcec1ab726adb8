/*
 * Declares the view and presenter pair for a shop screen that pairs tab titles with goods lists.
 * The presenter receives ShopTypeBean categories. The view gets back tab titles, goods and a
 * selected index, or a showNoData call instead.
 */
package com.cyrolia.module_find.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.ItemShopGoodsBean
import com.cyrolia.lib_model.bean.find.ShopTypeBean

import java.util.ArrayList

interface OnLineShopHomeContract {
    interface View : IBaseView {


        fun setTabData(
            tabList: ArrayList<String>,
            tabDataList: MutableList<ItemShopGoodsBean>,
            tabPosition: Int
        )

        fun showNoData()

        /**
         * 滑动到位置
         */
        fun scrollToPosition(position: Int)

        fun setCurrentTabByPosition(position: Int)
    }

    interface Presenter : IPresenter<View> {

        fun setTabList(tabList: MutableList<ShopTypeBean>)

        fun scrollToPosition(position: Int, tabDataList: MutableList<ItemShopGoodsBean>)

        fun refreshData()

        fun changeTabByCateId(cateId: String)
    }
}
