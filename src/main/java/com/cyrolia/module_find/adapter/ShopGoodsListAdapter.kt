/*
 * Binds a sectioned shop list in which header rows show a category name and item rows show a
 * course or a handbook (as the code comments call them) with image, title, price or a study
 * button, and tag chips. convert first picks the title, image URL and price string depending on
 * whether itemGoods is null, a course, or neither. It then switches visibility between the study
 * button and the price, the hour label, and the red and yellow tag flows. The study area forwards
 * clicks to the callback set through setStudyClickListener, and until one is set those clicks do
 * nothing.
 */
package com.cyrolia.module_find.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.find.GoodsItemData
import com.cyrolia.lib_model.bean.find.ItemShopGoodsBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.lib_model.widget.layout.XUILinearLayout
import com.cyrolia.library.adapter.base.BaseSectionQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_find.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 商城tab-商品adapter
 */
class ShopGoodsListAdapter :
    BaseSectionQuickAdapter<ItemShopGoodsBean, BaseViewHolder>(
        R.layout.adapter_shop_list_header, R.layout.adapter_shop
    ) {

    /** 跳转学习*/
    private var toGoStudyClick: ((lis: GoodsItemData) -> Unit)? = null

    /**
     * Stores the callback that receives the bound GoodsItemData when the study area is clicked; a
     * later call replaces the earlier callback.
     */
    fun setStudyClickListener(lis: (GoodsItemData) -> Unit) {
        toGoStudyClick = lis
    }

    /**
     * Header rows show only the section's category name.
     */
    override fun convertHeader(helper: BaseViewHolder, item: ItemShopGoodsBean) {
        helper.setText(R.id.tv_header, item.cate_name)
    }

    override fun convert(holder: BaseViewHolder, goodsBean: ItemShopGoodsBean) {
        val goods: GoodsItemData? = goodsBean.itemGoods
        holder.apply {
            // goodsUrl is set only in the course and handbook branches, so a null item keeps its
            // initial value.
            var goodsTitle: String?
            var goodsUrl: String? = ""
            var goodsPrice: String
            when {
                // A null item still renders as a row: empty title, "¥0" price, and no study
                // button, because every unlock check below requires non-null goods.
                goods == null -> {
                    goodsTitle = ""
                    goodsPrice = "¥0"
                }
                // Courses read title, img_url and goods_price; for is_course "2" the price string
                // is prefixed with "最低", with "¥0" passed as the fallback.
                goods.isCourse -> {
                    goodsTitle = goods.title
                    goodsUrl = goods.img_url
                    //课程
                    goodsPrice = if (goods.is_course == "2") {
                        "最低${emptyWithDefault(goods.goods_price, "¥0")}"
                    } else {
                        emptyWithDefault(goods.goods_price, "¥0")
                    }
                }
                else -> {
                    //手册
                    goodsTitle = goods.goods_name
                    // Handbook items use img_list_url and discount_price instead of img_url and
                    // goods_price.
                    goodsUrl = goods.img_list_url
                    goodsPrice = emptyWithDefault(goods.discount_price, "¥0")
                }
            }
            //数据设置
            val imageView = getView<ImageView>(R.id.adapter_goods_img)
            // The image loads with rounded-corner options, and alpha is set on every bind (0.5 at
            // night, 1 otherwise) so a recycled view never keeps the previous row's alpha.
            Glide.with(context)
                .apply {
                    load(goodsUrl)
                        .apply(GlideHelp.roundedCornersOptions())
                        .into(imageView)
                    //夜间模式半透明
                    if (NightModeUtil.isNightMode()) {
                        imageView.alpha = 0.5f
                        //其他模式 不透明
                    } else {
                        imageView.alpha = 1f
                    }
                }
            holder.setText(R.id.adapter_goods_name, goodsTitle)
            //按钮显示样式
            if (goods != null && goods.isCourse && goods.is_unlock == "1") {
                //显示立即学习
                setGone(R.id.xll_study, false)
                // Only an unlocked course (is_unlock "1") swaps the price for the study button;
                // every other case, null goods included, shows the price.
                setGone(R.id.adapter_goods_price, true)
            } else {
                //显示金额
                setGone(R.id.xll_study, true)
                setGone(R.id.adapter_goods_price, false)
                // The chosen price string goes through FormatUtils.formatPrice, so for an
                // is_course "2" course the text handed over starts with "最低".
                holder.setText(R.id.adapter_goods_price, FormatUtils.formatPrice(goodsPrice))
            }
            //学习点击事件
            holder.getView<XUILinearLayout>(R.id.xll_study).clickWithTrigger {
                // The listener is reattached on each bind and uses the goods captured in that
                // bind; it does nothing when goods is null or no callback has been set.
                goods?.let {
                    toGoStudyClick?.invoke(it)
                }
            }
            //课程数据显示
            setGone(R.id.rb_a_g_hour, true)
            // This repeats the unlock condition above; purchased courses hide the whole tag block
            // and may show the hour label instead.
            if (goods != null && goods.isCourse && goods.is_unlock == "1") {
                //已购买 隐藏标签模块
                setGone(R.id.ll_a_g_tag, true)
                //判断是否显示课时
                if (goods.is_course == "1") {
                    holder.getView<RoundButton>(R.id.rb_a_g_hour).apply {
                        // The label joins hour_tags and total_duration with a single space and is
                        // styled with a light fill and a 1-width grey stroke.
                        text = goods.hour_tags + " " + goods.total_duration
                        //自定义属性设置
                        setBtnSolidColor(SkinManager.get().getColor(R.color.color_f8f8f8))
                        setStrokeWAndC(1, SkinManager.get().getColor(R.color.gray_eaeaea))
                        visible()
                    }
                }
            } else {
                //标签加载
                //判断红色标签是否为空 黄色
                if (goods?.red_tags.isNullOrEmpty() && goods?.yellow_tags.isNullOrEmpty()) {
                    // The tag container is hidden when both lists are null or empty, which also
                    // covers a null item.
                    setGone(R.id.ll_a_g_tag, true)
                } else {
                    setGone(R.id.ll_a_g_tag, false)
                    //红色数据
                    if (goods?.red_tags.isNullOrEmpty()) {
                        // Only the red flow is hidden here; the yellow flow is decided on its own
                        // below.
                        setGone(R.id.tfl_a_s_red, true)
                    } else {
                        getView<TagFlowLayout>(R.id.tfl_a_s_red).apply flow@{
                            setCanClick(false)
                            // A new non-clickable TagAdapter is built on each bind, and each tag
                            // string becomes a RoundButton created in code.
                            adapter = object : TagAdapter<String?>(goods?.red_tags) {
                                override fun getView(
                                    parent: FlowLayout?,
                                    position: Int,
                                    bean: String?
                                ): View {
                                    val mTextView = RoundButton(context).apply {
                                        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        // this@flow refers to the TagFlowLayout, so each chip
                                        // creation zeroes the flow layout's padding rather than
                                        // the chip's own.
                                        this@flow.setPadding(0, 0, 0, 0)
                                        // The margins are raw pixels (10 top, 15 right), whereas
                                        // the inner padding below is converted from dp.
                                        lp.setMargins(0, 10, 15, 0)
                                        layoutParams = lp
                                        text = bean
                                        //字体大小
                                        textSize = 10f
                                        //内部间距
                                        setPadding(
                                            SizeUtils.dp2px(5f), SizeUtils.dp2px(2f),
                                            SizeUtils.dp2px(5f), SizeUtils.dp2px(2f),
                                        )
                                        //自定义属性设置
                                        setTextColor(
                                            SkinManager.get().getColor(R.color.color_999999)
                                        )
                                        // Red-list chips are drawn as outlines: transparent fill,
                                        // grey text, a 2-width grey stroke, corner radius 7, and
                                        // no pressed tint.
                                        setSolidColor(ColorUtils.getColor(R.color.transparent))
                                            .setPressedRatio(0f)
                                            .setStrokeWAndC(
                                                2,
                                                SkinManager.get().getColor(R.color.gray_cccccc)
                                            )
                                            .setCornerRadius(7)
                                            .bundle()
                                    }
                                    return mTextView
                                }
                            }
                            // The red flow is made visible inside its apply block, while the
                            // yellow flow is shown after its block.
                            holder.setGone(R.id.tfl_a_s_red, false)
                        }
                    }

                    //黄色数据
                    if (goods?.yellow_tags.isNullOrEmpty()) {
                        holder.setGone(R.id.tfl_a_s_yellow, true)
                    } else {
                        getView<TagFlowLayout>(R.id.tfl_a_s_yellow).apply flow@{
                            setCanClick(false)
                            adapter = object : TagAdapter<String?>(goods?.yellow_tags) {
                                override fun getView(
                                    parent: FlowLayout?,
                                    position: Int,
                                    bean: String?
                                ): View {
                                    val mTextView = RoundButton(context).apply {
                                        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        this@flow.setPadding(0, 0, 0, 0)
                                        lp.setMargins(0, 10, 15, 0)
                                        layoutParams = lp
                                        // Yellow tags are wrapped in curly quotes, so the tag new
                                        // is displayed as “new”.
                                        text = "“${bean}”"
                                        //字体大小
                                        textSize = 10f
                                        //内部间距
                                        setPadding(
                                            SizeUtils.dp2px(5f), SizeUtils.dp2px(2f),
                                            SizeUtils.dp2px(5f), SizeUtils.dp2px(2f),
                                        )
                                        //自定义属性设置
                                        setTextColor(
                                            SkinManager.get().getColor(R.color.white_ffffff)
                                        )
                                        // Yellow-list chips are filled chips with white text, and
                                        // their corner radius is converted from 2dp, unlike the
                                        // fixed 7 on red chips.
                                        setSolidColor(
                                            SkinManager.get().getColor(R.color.yellow_F1633B)
                                        )
                                            .setCornerRadius(SizeUtils.dp2px(2f))
                                            .setPressedRatio(0f)
                                            .bundle()
                                    }
                                    return mTextView
                                }
                            }
                        }
                        holder.setGone(R.id.tfl_a_s_yellow, false)
                    }
                }
            }
        }
    }
}
