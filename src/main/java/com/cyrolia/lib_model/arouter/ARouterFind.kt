/*
 * Holds ARouter path constants for the shop side of the app, covering product details, ordering,
 * payment, reviews, rankings and address management, all under the /find group.
 */
package com.cyrolia.lib_model.arouter

object ARouterFind {
    //商品详情、教材详情、教辅详情、资料库详情页面
    const val ShopDetailActivity = "/find/ShopDetailActivity"
    //确认订单页面
    const val ConfirmOrderActivity = "/find/ConfirmOrderActivity"
    //商品评价页面
    const val GoodsAppraiseActivity = "/find/GoodsAppraiseActivity"
    //积分排行榜的activity
    const val RankActivity = "/find/RankActivity"
    //等待支付页面
    const val WaitForPayActivity = "/find/WaitForPayActivity"
    //收货地址管理页面
    const val AddressManagerActivity = "/find/AddressManagerActivity"
    //商城二级主页
    const val ShopTypeListActivity = "/find/ShopTypeListActivity"

}
