/*
 * Submits a goods comment for an order, with or without images. uploadImgs is the entry point.
 * With no images it posts the comment at once. Otherwise it watermarks, compresses and uploads the
 * local files, then posts the comment with the returned image values joined by commas.
 * addGoodsComment reports success to the view, or shows the error text that
 * WebManager.setThrowable builds.
 */
package com.cyrolia.module_my.presenter

import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.AppraiseContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban

class AppraisePresenter: BasePresenter<AppraiseContract.View>(), AppraiseContract.Presenter {
    override fun refresh() {
        //无数据来源
    }

    override fun addGoodsComment(content: String, goods_id: String, order_id: String, img: String) {
        addDispose(AllModelSingleton.getLeShopModel().addGoodsComment(content, goods_id, order_id, img)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.appraiseSuccess()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        )
    }

    override fun uploadImgs(mList: ArrayList<String>, content: String, goods_id: String, order_id: String, img: String) {
        if (mList.isEmpty()) {
            // With no local images there is no upload step, so the comment goes out with an empty
            // image field.
            addDispose(AllModelSingleton.getLeShopModel().addGoodsComment(content, goods_id, order_id, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        mView.appraiseSuccess()
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            )
        } else {
            mView.showWaitDialog("正在上传图片...")
            // Watermarking, Luban compression and the upload all run on the IO thread chosen by
            // subscribeOn, because each map and flatMap runs on the upstream thread.
            addDispose(Observable.just(mList)
                    .map { list ->
                        //添加水印
                        ImageShowUtils.addImageWatermark(list)
                    }
                    .map { list ->
                        //压缩
                        Luban.with(BaseApplication.context()).load(list).get()
                    }
                    .flatMap { list ->
                        AllModelSingleton.getUploadModel().uploadImg(TiKuOnLineHelper.fileToMultipartBody(list))
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list ->
                        addGoodsComment(content, goods_id, order_id, list.joinToString(","))
                        // By this point the comment request has been started with the upload
                        // results joined by commas; for example, two results a and b are sent as
                        // "a,b". The upload dialog closes as soon as that call is made.
                        mView.hideDialog()
                    }, {
                        mView.hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            )
        }
    }
}
