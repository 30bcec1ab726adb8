/*
 * Lets the user review an ordered item with text and up to three photos, then send the review.
 * initView reads the order id, payment time, goods image and goods id from the host activity's
 * intent, shows them, and wires the add-photo and send buttons. Picked photos come back through
 * onActivityResult and are appended to imgPathList, and refreshImg rebuilds the thumbnail row from
 * that list. Sending hands the list and the trimmed text to the presenter, which calls back into
 * appraiseSuccess.
 */
package com.cyrolia.module_my.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.Constants
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.AppraiseContract
import com.cyrolia.module_my.presenter.AppraisePresenter
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_appiaise.*
import org.greenrobot.eventbus.EventBus

class AppraiseFragment : BasePresenterFragment<String, AppraiseContract.View, AppraiseContract.Presenter>(), AppraiseContract.View {

    /**
     * Returned by getPresenter and also called directly by the send button.
     */
    var mPresenter: AppraisePresenter = AppraisePresenter()
    var orderID: String = ""
    var orderTime: String = ""
    var goodsImg: String = ""
    /**
     * Shared photo state: onActivityResult adds to it, thumbnail close buttons remove from it, and
     * the presenter reads it through getUploadImg.
     */
    private val imgPathList = arrayListOf<String>()
    private var goodsId: String = ""

    override fun getPresenter(): IPresenter<AppraiseContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int = R.layout.fragment_appiaise

    override fun initView() {
        // A missing extra becomes an empty string, so these fields are not null.
        orderID = (mActivity.intent.getStringExtra("order_item_order_id")) ?: ""
        orderTime = (mActivity.intent.getStringExtra("order_item_order_time")) ?: ""
        goodsImg = (mActivity.intent.getStringExtra("order_item_goods_img")) ?: ""
        goodsId = mActivity.intent.getStringExtra("goods_id") ?: ""
        Glide.with(mActivity)
            .load(goodsImg)
            .into(appraise_riv_thumb)
        appraise_order_id.text = "订单编号: $orderID"
        appraise_order_time.text = "付款时间：$orderTime"
        appraise_add_img.setOnClickListener {
            // Only the free slots are requested, so with one photo already chosen the picker is
            // limited to 3 - 1 = 2. Once three are chosen, the click does nothing.
            if (imgPathList.size < 3) {
                ImageShowUtils.selectPhotos(mActivity, this, 3 - imgPathList.size,false)
            }
        }
        appraise_send_btn
            .setOnClickListener {
                val replay = appraise_content_et.text
                // The review is refused only when the trimmed text is blank and no photo is
                // chosen, so either one alone is enough.
                if (replay.trim().isEmpty() && imgPathList.isEmpty()) {
                    ToastUtils.showShort("请输入评论内容或添加商品图片")
                } else {
                    mPresenter.uploadImgs(imgPathList, appraise_content_et.text.trim().toString(), goodsId, orderID, "")
                }
            }
    }

    /**
     * 刷新图片区域
     */
    private fun refreshImg() {
        // With no photos, the whole thumbnail row is hidden.
        if (imgPathList.isEmpty()) {
            appraise_select_img_layout.visibility = View.GONE
        } else {
            appraise_select_img_layout.visibility = View.VISIBLE
            // The add button is hidden once the three-photo limit is reached.
            if (imgPathList.size >= 3) {
                appraise_add_img.visibility = View.GONE
            } else {
                appraise_add_img.visibility = View.VISIBLE
            }
            val inflater = LayoutInflater.from(mActivity)
            // The row is cleared before it is filled again, so each stored path appears as exactly
            // one thumbnail after every rebuild.
            appraise_select_img_layout.removeAllViews()
            imgPathList.forEach { item ->
                val inflate = inflater.inflate(R.layout.appraise_item_image_view_layout,
                    appraise_select_img_layout, false)
                val imgView = inflate.findViewById<ImageView>(R.id.appraise_item_image_view)
                LogUtils.d(" 晒图评价的图片地址------>${item}")
                Glide.with(mActivity)
                    .load(item)
                    .apply(GlideHelp.defaultOptions())
                    .into(imgView)
                // Each thumbnail gets a fixed width from the dp_88_5 dimension, full height and
                // weight 1.
                val params = LinearLayout.LayoutParams((mActivity.resources.
                    getDimension(R.dimen.dp_88_5).toInt()),
                    ViewGroup.LayoutParams.MATCH_PARENT)
                inflate.findViewById<LinearLayout>(R.id.appraise_item_close_layout)
                    .setOnClickListener {
                        // The close button removes this thumbnail's path and rebuilds the row.
                        // Removing the last photo hides the row again.
                        imgPathList.remove(item)
                        refreshImg()
                    }
                params.weight = 1f
                appraise_select_img_layout.addView(inflate, params)
            }
        }
    }

    /**
     * Returns the live list, not a snapshot.
     */
    override fun getUploadImg(): ArrayList<String> {
        return imgPathList
    }

    override fun appraiseSuccess() {
        // Posts two string events so that listeners for the order list and the order detail can
        // refresh, then closes the activity.
        EventBus.getDefault().post("REFRESH_MY_ORDER")
        EventBus.getDefault().post("REFRESH_ORDER_DETAIL")
        mActivity.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful photo-picker result is handled; cancelled picks and other request
        // codes are ignored.
        if (requestCode == Constants.RequestCode.TAKE_PHOTOS && resultCode == Activity.RESULT_OK) {
            val list: List<String> = Matisse.obtainPathResult(data)
            // An empty result list counts as a failed pick and only shows a toast.
            if (list.size > 0) {
                list.forEach {
                    imgPathList.add(it)
                }
                refreshImg()
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }
}
