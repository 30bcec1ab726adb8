/*
 * Declares the view and presenter pair for a goods detail screen: loading the detail, checking and
 * recording purchase state, unlocking, and offering purchase options. Presenter calls return
 * nothing, so their results reach the screen through View methods, such as updateGoodsInfo with
 * the loaded detail.
 */
package com.cyrolia.module_find.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.GoodsAttributeBean
import com.cyrolia.lib_model.bean.find.GoodsDetailBean
import com.cyrolia.lib_model.bean.find.ItemShopPropertyBean
import com.cyrolia.lib_model.bean.find.ShopAlreadyButData

interface ShopDetailContract {
    interface View : IBaseView {

        fun updateGoodsInfo(goodsDetailData: GoodsDetailBean)


        /**
         * 已购买后结果
         */
        fun showAlreadyButResult(bean: ShopAlreadyButData, attributes: MutableList<GoodsAttributeBean>)

        fun showShopBuyDialog(list: MutableList<ItemShopPropertyBean>)

        fun showBuyOnly(price: String)

        /**
         * 隐藏第一行只有一个 立即购买
         */
        fun hideFullTitleLayout(price: String)


        /**
         * 显示 祥情中是否购买 isBuy
         */
        fun showIsBuyLayout(isShow: Boolean)


    }

    interface Presenter : IPresenter<View> {

        /**
         * 获取商品详情
         */
        fun getGoodsDetail()

        /**
         * Takes GoodsAttributeBean entries, the same type that showAlreadyButResult receives
         * alongside its result.
         */
        fun alreadyBuy(attributes: MutableList<GoodsAttributeBean>)

        fun getShopJumpList()

        /**
         * 解锁
         */
        fun unlockGoods(share_type: String)

        fun checkIsBuy()
    }
}
