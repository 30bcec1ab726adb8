/*
 * Drives a goods detail screen. getGoodsDetail loads the detail for the id and shop flag read in
 * initData, keeps it in goodsDetailData, and 500 ms later runs checkIsBuy. checkIsBuy, alreadyBuy,
 * getShopJumpList and unlockGoods all take goods_id from that stored detail, so they depend on a
 * successful load first. Each network request runs on the io scheduler and reports back on the
 * main thread, and every subscription is registered through addDispose.
 */
package com.cyrolia.module_find.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.find.GoodsAttributeBean
import com.cyrolia.lib_model.bean.find.GoodsDetailBean
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_find.contract.ShopDetailContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class ShopDetailPresenter: BasePresenter<ShopDetailContract.View>(), ShopDetailContract.Presenter {

    /**
     * Stays null until getGoodsDetail succeeds, and a failed reload leaves the previous value in
     * place.
     */
    var goodsDetailData: GoodsDetailBean ?= null

    var goodsId: String= "0"
    var isShop: String = "0"

    /**
     * Becomes true only after unlockGoods succeeds, and nothing in this class resets it.
     */
    var isShareUnlock: Boolean = false

    /**
     * A null bundle or a missing key leaves "0" for both values, and that "0" is sent to
     * getGoodsDetail as it stands.
     */
    override fun initData(bundle: Bundle?) {
        goodsId = bundle?.getString("goods_id") ?: "0"
        isShop = bundle?.getString("is_shop") ?: "0"
    }

    override fun refresh() {
    }

    /**
     * 获取商品详情
     */
    override fun getGoodsDetail() {
        mView?.showWaitDialog("加载中")
        val disposable = AllModelSingleton.getLeShopModel().getGoodsDetail(goodsId, isShop)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    goodsDetailData = it
                    mView.updateGoodsInfo(it!!)
                    mView.hideDialog()

                    // The bought check waits 500 ms after the detail is shown. timer emits off the
                    // main thread, so observeOn brings checkIsBuy back to it. Because the timer is
                    // registered too, disposing the presenter also cancels a pending check.
                    val timerDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // 请求是否购买
                                checkIsBuy()
                            })
                    addDispose(timerDisposable)

                }, {
                    // On failure only the dialog is closed, and goodsDetailData keeps whatever it
                    // held before.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    mView.hideDialog()
                })
        addDispose(disposable)
    }


    /**
     * 检测是否已买
     */
    override fun checkIsBuy() {
        // Skips the request when the user is not logged in according to isOnlyLogin, or when no
        // detail has been loaded yet.
        if (!UserUtils.isOnlyLogin() || goodsDetailData?.goods_id == null)
            return
        val disposable = AllModelSingleton.getLeShopModel().goodsAlreadyBuy(goodsDetailData?.goods_id?:"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the exact string "1" counts as bought. A null response, any other
                    // value, or an error all show the not-bought layout.
                    mView.showIsBuyLayout("1" == it?.is_buy)
                }, {
                    mView.showIsBuyLayout(false)
                })
        addDispose(disposable)
    }

    /**
     * 已购买,下单获取订单信息
     */
    override fun alreadyBuy(attributes: MutableList<GoodsAttributeBean>) {
        //将选择的属性ID拼接起来
        var propertyId: String = ""
        // For example, attributes with property ids "3" and "7" give "3,7", and an empty list
        // gives "".
        propertyId = attributes.joinToString(",") { it.property_id }


        // This method has no login or loaded-detail guard, so without a detail the goods id sent
        // is "".
        val disposable = AllModelSingleton.getLeShopModel().alreadyBuy(goodsDetailData?.goods_id?:"", propertyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showAlreadyButResult(it!!, attributes)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * 获取商品购买跳转列表
     */
    override fun getShopJumpList() {
        // Uses the same login and loaded-detail guard as checkIsBuy.
        if (!UserUtils.isOnlyLogin() || goodsDetailData?.goods_id == null)
            return
        val disposable = AllModelSingleton.getLeShopModel().getShopJumpList(goodsDetailData?.goods_id?:"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showShopBuyDialog(it!!)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * 解锁(分享)
     */
    override fun unlockGoods(share_type: String) {
        // Does nothing, not even show the dialog, when no detail with a goods_id has been loaded.
        goodsDetailData?.goods_id?.let {
            mView?.showWaitDialog("")
            val disposable = AllModelSingleton.getLeShopModel().unlockGoods(it, share_type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        mView.hideDialog()
                        isShareUnlock = true
                        // Runs the bought check again so the layout shows the unlock, and posts
                        // the "pay_sucess" string on the default EventBus for other subscribers.
                        checkIsBuy()
                        EventBus.getDefault().post("pay_sucess")
                    }, {
                        mView.hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            addDispose(disposable)
        }
    }
}
