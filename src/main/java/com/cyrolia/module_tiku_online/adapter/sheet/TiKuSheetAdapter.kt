/*
 * Binds each question-sheet category as a row with a title, an optional "all" link and a grid of
 * sheet thumbnails. Each bind builds a new ItemSheetPicAdapter and GridLayoutManager for the
 * nested RecyclerView, fed a list cut to show_num by getShowList. appId and appType, set through
 * setAppIdType, are passed on by both the link and the thumbnail taps, so set them before rows are
 * bound.
 */
package com.cyrolia.module_tiku_online.adapter.sheet

import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.adapter.ItemSheetPicAdapter
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetBean
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetMoreBean
import com.cyrolia.lib_model.extensions.set
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.R
import java.util.concurrent.TimeUnit

class TiKuSheetAdapter : BaseQuickAdapter<TiKuQuestionSheetBean, BaseViewHolder>(R.layout.item_fragment_question_sheet) {

    var appId: String = ""
    var appType: String = ""

    fun setAppIdType(appId: String, appType: String) {
        this.appId = appId
        this.appType = appType
    }

    override fun convert(helper: BaseViewHolder, item: TiKuQuestionSheetBean?) {
        item?.let {

            val options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(4f)))
            options.placeholder(R.drawable.ico_default_photo)
                    .error(R.drawable.ico_default_photo)
                    .centerCrop()

            // The title is written only when non-empty, so a recycled holder keeps the text it
            // already shows in that case.
            if (!TextUtils.isEmpty(it.cate_title)) {
                helper.setText(R.id.tv_name, it.cate_title)
            }

            // The link is visible only when is_more is exactly the string "1".
            helper.setVisible(R.id.tv_more, "1" == it.is_more)

            helper.setText(R.id.tv_more, "全部 (" + it.sheet_num + ") >")


            // throttleFirst keeps the first tap and drops any more within 300 ms, so a burst of
            // taps opens one screen. The full sheet_list is stored in MMKV under "sheet_list_more"
            // before the route opens, while only ids, names and app values travel as extras.
            RxView.clicks(helper.getView(R.id.tv_more))
                    .throttleFirst(300, TimeUnit.MILLISECONDS)
                    .subscribe { _ ->
                        MMKV.defaultMMKV()["sheet_list_more"] = it.sheet_list
                        ARouter.getInstance()
                                .build("/module_tiku/TiKuSheetMoreActivity")
                                .withString("cate_id", it.cate_id)
                                .withString("cate_name", it.cate_title)
                                .withString("app_id", appId)
                                .withString("app_type", appType)
                                .navigation()
                    }

            // show_list is null when sheet_list is null and show_num is not blank.
            val show_list: MutableList<TiKuQuestionSheetMoreBean>? = getShowList(it.sheet_list, it.show_num)
            val itemSheetPicAdapter = ItemSheetPicAdapter()
            val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
            //按屏幕宽度每120dp一列
            val i: Int = mContext.resources.configuration.screenWidthDp / 120
            val layoutManager = GridLayoutManager(mContext, i)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = itemSheetPicAdapter
            recyclerView.isNestedScrollingEnabled = false
            itemSheetPicAdapter.setNewData(show_list)
            itemSheetPicAdapter.setOnItemClickListener { _, _, position ->
                if (!UserUtils.isLogin())
                    return@setOnItemClickListener
                val currentItem = show_list!![position]
                ARouterUtils.goSheetDetail(currentItem.sheet_id, currentItem.sheet_type, appId, appType)
            }
        }
    }

    //展示的sheet数量
    private fun getShowList(list: MutableList<TiKuQuestionSheetMoreBean>?, show_num: String): MutableList<TiKuQuestionSheetMoreBean>? {

        val toList = mutableListOf<TiKuQuestionSheetMoreBean>()

        // A blank show_num returns an empty list, so the grid shows no thumbnails.
        if (StringUtils.isTrimEmpty(show_num))
            return toList

        // The list is cut only when it is longer than show_num. For example, 5 items with show_num
        // "3" gives the first 3, while 2 items, or a null list, are returned unchanged.
        if (list != null && list.size > (show_num.toInt())) {
            for (i in 0 until (show_num.toInt())) {
                toList.add(list[i])
            }
            return toList
        }
        return list
    }
}
