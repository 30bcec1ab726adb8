/*
 * Renders a comment list where each entry is either a pinned header name or a comment row, using
 * the two view types declared in the companion object. convert fills a comment row from its
 * CommentListItemBean: avatar, nickname, counters, optional ad and image, nested replies, and a
 * collapsible copy of the original question. It then wires click handlers that change the same
 * bean, so a later rebind shows the toggled state. The string settings (tab, sheet, app, author)
 * are stored by setters and read during binding. They must therefore be set before rows bind, and
 * they are forwarded to every nested reply adapter and to the reply screen.
 */
package com.cyrolia.lib_comment.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_comment.R
import com.cyrolia.lib_comment.listener.CommentItemClickListener
import com.cyrolia.lib_model.adapter.BaseHeaderAdapter
import com.cyrolia.lib_model.adapter.TiKuOptionsAdapter
import com.cyrolia.lib_model.bean.comment.CommentListItemBean
import com.cyrolia.lib_model.bean.comment.PinnedHeaderEntity
import com.cyrolia.lib_model.bean.comment.Replay
import com.cyrolia.lib_model.bean.comment.TempCommentData
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkLessThan0Return0
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.GPreviewBuilderUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.util.explosionfield.ExplosionField
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.catchLinear
import com.cyrolia.library.adapter.base.ext.itemAnimator
import com.cyrolia.library.adapter.base.ext.linear

import java.util.concurrent.TimeUnit

/**
 * Adapter for the comment list; explosionField is handed to every nested reply adapter, and
 * commentSource decides whether the look-question button shows and is passed to the reply screen.
 */
class CommonCommentListAdapter(var explosionField: ExplosionField, private val commentSource: String) :
    BaseHeaderAdapter<PinnedHeaderEntity<CommentListItemBean>>(ArrayList()) {

    /**
     * Forwarded unchanged to reply adapters and to the reply activity; an empty string is passed
     * when no setter was called.
     */
    private var tabKeyId = ""
    /**
     * tabType "100" hides the collect button and limits the look-question button to the "my"
     * source.
     */
    private var tabType = ""
    private var sheetType = ""
    /**
     * Compared with each comment's big_user_id to mark the author's own comments; null or empty
     * disables the marker.
     */
    private var authorId: String? = null
    /**
     * Public so callers may also assign it directly; every user action in a row is reported
     * through it, and a null value makes those actions silent apart from local UI changes.
     */
    var itemClickListener: CommentItemClickListener? = null
    /**
     * appType and appID are only forwarded, to the user home page, the reply activity and nested
     * reply adapters.
     */
    private var appType: String = ""
    private var appID: String = ""

    fun setAuthorId(authorId: String?) {
        this.authorId = authorId
    }

    fun setAppType(appType: String) {
        this.appType = appType
    }

    fun setAppID(appID: String) {
        this.appID = appID
    }

    fun setTabKeyId(tabKeyId: String) {
        this.tabKeyId = tabKeyId
    }

    fun setTabType(tabType: String) {
        this.tabType = tabType
    }


    fun setSheetType(sheetType: String) {
        this.sheetType = sheetType
    }

    /**
     * Registers one layout per view type; convert dispatches on the same constants.
     */
    override fun addItemTypes() {
        addItemType(HEADER_TYPE, R.layout.adapter_comment_header)
        addItemType(CONTENT_TYPE, R.layout.adapter_comment)
    }

    /**
     * Binds one entry; entity may be null, in which case the header shows null text and a content
     * row shows the data block with nothing filled.
     */
    override fun convert(helper: BaseViewHolder, entity: PinnedHeaderEntity<CommentListItemBean>?) {
        when (helper.itemViewType) {
            HEADER_TYPE -> {//header
                helper.setText(R.id.tv_header, entity?.pinnedHeaderName)
            }
            CONTENT_TYPE -> {//content
                val item = entity?.data
                // A comment_id of "-1000" marks the empty-state row: the data block is hidden and
                // only the placeholder text shows.
                if (item?.comment_id == "-1000") {//没有数据提示文案
                    helper.setGone(R.id.ll_data, false)
                    helper.setGone(R.id.tv_null_text, true)
                } else {
                    helper.setGone(R.id.ll_data, true)
                    helper.setGone(R.id.tv_null_text, false)
                    item?.let {
                        // Font sizes are applied before setCommentContentStyle runs further down,
                        // because that method measures text with the content TextView's paint and
                        // needs the scaled size.
                        setAdLayout(it, helper)
                        setTextSize(helper)
                        Glide.with(mContext).load(it.avatar).apply(GlideHelp.userIconOptions())
                            .into(helper.getView(R.id.adapter_user_icon))
                        helper.getView<View>(R.id.adapter_user_icon).applyNightMode()
                        // Only when authorId is set and equals this comment's big_user_id does the
                        // nickname get the author suffix; otherwise the plain nickname is shown.
                        if (authorId.checkNotEmpty() && authorId == it.big_user_id) helper.setText(
                            R.id.adapter_user_nick,
                            it.nickname + "(楼主)"
                        ) else helper.setText(
                            R.id.adapter_user_nick,
                            it.nickname
                        )
                        // Official accounts get one nickname colour and everyone else another; the
                        // colour is set through SkinManager so it follows the active skin.
                        if (UserUtils.getIsOfficialByType(it.is_official)) SkinManager.get()
                            .setTextViewColor(helper.getView(R.id.adapter_user_nick), R.color.yellow_E85B46)
                        else SkinManager.get()
                            .setTextViewColor(helper.getView(R.id.adapter_user_nick), R.color.color_2D549A)
                        helper.setText(R.id.adapter_location_and_time, "${it.publish_time}")
                        // A reply to someone that is not deleted shows a prefix, the grey target
                        // name, a separator and the content; otherwise the raw content is shown
                        // alone.
                        if (!it.to_user_name.isNullOrEmpty() && it.is_del != "1") helper.setText(
                            R.id.adapter_user_comment_content,
                            SpanUtils().append("回复 ")
                                .append(it.to_user_name ?: "")
                                .setForegroundColor(SkinManager.get().getColor(R.color.color_999999))
                                .append("：")
                                .append(it.content ?: "")
                                .create()
                        ) else helper.setText(R.id.adapter_user_comment_content, it.content)
                        helper.setGone(R.id.official_icon, UserUtils.getIsOfficialByType(it.is_official))
                        // The comment image view is visible only when img_url is non-empty, and
                        // Glide loads into it only in that case.
                        helper.setGone(R.id.adapter_user_comment_img, it.img_url.isNullOrEmpty().not())
                        if (it.img_url.checkNotEmpty()) {
                            helper.getView<View>(R.id.adapter_user_comment_img).applyNightMode()
                            Glide.with(mContext).load(it.img_url ?: "").apply(GlideHelp.defaultOptions())
                                .into(helper.getView(R.id.adapter_user_comment_img))
                        }
                        // The label prefix switches on is_digg being "1"; for example is_digg "1"
                        // with digg_count "12" gives the liked prefix followed by 12 and ")".
                        val digg = if ("1" == it.is_digg) "已赞(" else "赞("
                        helper.setText(R.id.tv_adapter_digg_count, digg + it.digg_count.checkLessThan0Return0() + ")")
                        val coll = if ("1" == it.is_coll) "已收藏(" else "收藏("
                        helper.setText(R.id.tv_adapter_coll_num, coll + it.coll_num.checkLessThan0Return0() + ")")

                        // The count is prefixed only when the value passed through
                        // checkLessThan0Return0 is not "0"; with "0" the label is just the reply
                        // word.
                        helper.setText(
                            R.id.tv_adapter_reply_num, if (it.reply_num.checkLessThan0Return0() != "0")
                                it.reply_num + "回复" else "回复"
                        )
                        // Background and text colour test the raw reply_num, so a non-empty count
                        // other than "0" gets the grey rounded background and darker text.
                        SkinManager.get().setViewBackground(
                            helper.getView(R.id.tv_adapter_reply_num), if (it.reply_num.checkNotEmpty() && it.reply_num != "0")
                                R.drawable.shape_radius_gray_ract_9 else R.color.white_ffffff
                        )
                        SkinManager.get().setTextViewColor(
                            helper.getView(R.id.tv_adapter_reply_num), if (it.reply_num.checkNotEmpty() && it.reply_num != "0")
                                R.color.gray_333333 else R.color.gray_999999
                        )

                        // The badge is visible unless both counts are below 100; for example
                        // coll_num "120" and digg_count "5" make the inner test false, so it
                        // shows.
                        helper.setGone(
                            R.id.adapter_god_comment,
                            !(Integer.parseInt(it.coll_num.checkLessThan0Return0()) < 100 &&
                                    Integer.parseInt(it.digg_count.checkLessThan0Return0()) < 100)
                        )

                        // The order below matters: the button text and arrow are set before the
                        // question info is loaded, and addListener comes last so handlers capture
                        // the fully bound item.
                        helper.setGone(R.id.look_question_layout, showLookQuestionBtn())
                        setLookQuestionBtnText(helper, it)
                        showQuestionInfo(helper, it)
                        setCommentContentStyle(helper, it)
                        // Passes the comment's own id to the nested reply adapter, with an empty
                        // string when comment_id is null.
                        setReplyData(helper, it.replay, it.comment_id ?: "", it)
                        setGoneCollLayout(helper)
                        addListener(helper, it)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The ad bitmap loads into a target bound to the view, so a rebind replaces the earlier
     * request. The listener sets the image itself, and returning false lets Glide finish the
     * request normally.
     */
    private fun setAdLayout(item: CommentListItemBean, helper: BaseViewHolder) {
        // The ad container is toggled on every bind, so a recycled row from an ad comment hides
        // the ad when this item has none.
        val riv_ad = helper.getView<RoundedImageView>(R.id.riv_ad)
        helper.setGone(R.id.ll_advertisement, item.isHaveAdvertisement)

        if (item.isHaveAdvertisement) {
            riv_ad.applyNightMode()
            // Loads as a Bitmap so the listener receives a Bitmap resource it can set directly.
            Glide.with(riv_ad).asBitmap().load(item.advertisementImgUrl)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean
                    ): Boolean = false

                    override fun onResourceReady(
                        resource: Bitmap?, model: Any?, target: Target<Bitmap>?,
                        dataSource: DataSource?, isFirstResource: Boolean
                    ): Boolean {
                        // Sets the bitmap by hand; returning false still lets Glide deliver it to
                        // the target as usual.
                        riv_ad.setImageBitmap(resource)
                        return false
                    }
                })
                .into(riv_ad)
        } else riv_ad.clickWithTrigger { }
    }

    /**
     * Same effect as assigning itemClickListener directly.
     */
    fun setOnItemClickListener(itemClickListener: CommentItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * 设置字体大小
     */
    private fun setTextSize(holder: BaseViewHolder) {
        // Each size is a base sp value times TiKuOnLineHelper.fontSize; for example with a factor
        // of 1.2 the nickname becomes 14.4sp and the content 16.8sp.
        holder.getView<TextView>(R.id.adapter_user_nick).textSize = TiKuOnLineHelper.fontSize * 12
        holder.getView<TextView>(R.id.adapter_location_and_time).textSize = TiKuOnLineHelper.fontSize * 10
        holder.getView<TextView>(R.id.adapter_user_comment_content).textSize = TiKuOnLineHelper.fontSize * 14
        holder.getView<TextView>(R.id.adapter_user_comment_content_look).textSize = TiKuOnLineHelper.fontSize * 10
        holder.getView<TextView>(R.id.adapter_user_comment_look_question).textSize = TiKuOnLineHelper.fontSize * 13
        holder.getView<TextView>(R.id.adapter_exam_point_info_tv).textSize = TiKuOnLineHelper.fontSize * 14
        holder.getView<TextView>(R.id.adapter_question_info_title).textSize = TiKuOnLineHelper.fontSize * 14
        holder.getView<TextView>(R.id.tv_adapter_digg_count).textSize = TiKuOnLineHelper.fontSize * 9
        holder.getView<TextView>(R.id.tv_adapter_coll_num).textSize = TiKuOnLineHelper.fontSize * 9
        holder.getView<TextView>(R.id.tv_adapter_reply_num).textSize = TiKuOnLineHelper.fontSize * 9
    }

    /**
     * 设置监听
     */
    private fun addListener(holder: BaseViewHolder, item: CommentListItemBean) {
        // Only non-deleted comments get working handlers; each click stream is throttled so only
        // the first tap within 300 ms passes.
        if ("0" == item.is_del) {
            RxView.clicks(holder.getView(R.id.adapter_digg_layout)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    // The like state is flipped on the bean first, so the count change and label
                    // below follow the new state.
                    item.is_digg = if ("1" == item.is_digg) "0" else "1"
                    val digg = item.digg_count
                    var diggCount = 0
                    // An empty or null count is treated as 0 before adjusting.
                    if (!digg.isNullOrEmpty()) diggCount = Integer.parseInt(digg)
                    // Liking plays the explosion effect on the counter and animates it back to
                    // full scale and opacity, then adds one; unliking subtracts one only while the
                    // count is above zero. For example "5" becomes "6" on like and "4" on unlike.
                    if ("1" == item.is_digg) {//点赞
                        explosionField.explode(holder.getView(R.id.tv_adapter_digg_count))
                        holder.getView<TextView>(R.id.tv_adapter_digg_count).animate().scaleX(1f).scaleY(1f)
                            .alpha(1f).start()
                        diggCount += 1
                    } else if (diggCount > 0) diggCount -= 1
                    // Written back into the bean so a later rebind shows the same number.
                    item.digg_count = diggCount.toString()
                    val content = if ("1" == item.is_digg) "已赞(" else "赞("
                    holder.setText(
                        R.id.tv_adapter_digg_count,
                        content + item.digg_count.checkLessThan0Return0() + ")"
                    )
                    // Reported after the local update, passing the comment id or an empty string.
                    itemClickListener?.onDiggClick(item.comment_id ?: "")
                }
            RxView.clicks(holder.getView(R.id.adapter_coll_layout)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Same toggle-and-count scheme as likes, without the animation: "1" in is_coll
                    // adds one and otherwise a positive count drops by one.
                    item.is_coll = if ("1" == item.is_coll) "0" else "1"
                    val coll = item.coll_num
                    var collCount = 0
                    if (!coll.isNullOrEmpty()) collCount = Integer.parseInt(coll)
                    if ("1" == item.is_coll) {//收藏
                        collCount += 1
                    } else if (collCount > 0) {
                        collCount -= 1
                    }
                    item.coll_num = collCount.toString()
                    val coll2 = if ("1" == item.is_coll) "已收藏(" else "收藏("
                    holder.setText(R.id.tv_adapter_coll_num, coll2 + item.coll_num.checkLessThan0Return0() + ")")
                    // The listener receives both the comment id and its question id.
                    itemClickListener?.onCollClick(item.comment_id ?: "", item.question_id ?: "")
                }
            RxView.clicks(holder.getView(R.id.adapter_reply_layout)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    // With no replies the reply dialog opens in place, built from the comment's
                    // fields; with replies the reply activity opens with this adapter's tab,
                    // sheet, source and app settings.
                    if (item.reply_num.checkLessThan0Return0() == "0") {
                        val tempCommentData = TempCommentData(
                            item.question_id ?: "",
                            item.comment_id ?: "",
                            item.user_id ?: "",
                            item.content ?: "",
                            item.img_url ?: "",
                            item.user_id ?: "",
                            item.nickname ?: "",
                            item.sheet_id ?: "",
                            isMyComment = item.user_id == UserUtils.getBigUserID()
                        )
                        itemClickListener?.showReplyDialog(tempCommentData)
                    } else {
                        ARouterUtils.goToCommentReplyActivity(
                            item.comment_id ?: "", tabKeyId, tabType,
                            commentSource, item.user_id ?: "", sheetType, item.question_id ?: "",
                            appType, appID
                        )
                    }
                }
            RxView.clicks(holder.getView(R.id.adapter_user_comment_img)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Previews the single comment image starting at index 0; mContext must be an
                    // Activity for the cast to succeed.
                    GPreviewBuilderUtils.showDotImgView(
                        mContext as Activity, ConvertImgUtils.toImgList(
                            holder.getView(R.id.adapter_user_comment_img),
                            item.img_url ?: ""
                        ), 0
                    )
                }
            // Tapping the content opens the menu with the same TempCommentData fields as the reply
            // dialog.
            RxView.clicks(holder.getView(R.id.adapter_user_comment_content)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    val tempCommentData = TempCommentData(
                        item.question_id ?: "",
                        item.comment_id ?: "",
                        item.user_id ?: "",
                        item.content ?: "",
                        item.img_url ?: "",
                        item.user_id ?: "",
                        item.nickname ?: "",
                        item.sheet_id ?: "",
                        isMyComment = item.user_id == UserUtils.getBigUserID()
                    )
                    itemClickListener?.showMenu(tempCommentData)
                }
            RxView.clicks(holder.getView(R.id.look_question_layout)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    // The expanded state lives on the bean, so the button text and question info
                    // are refreshed right away from it.
                    item.questionIsShow = !item.questionIsShow
                    setLookQuestionBtnText(holder, item)
                    showQuestionInfo(holder, item)
                }
            RxView.clicks(holder.getView(R.id.wb_content)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
                // Passes the holder's current adapter position, read at click time rather than at
                // bind time.
                itemClickListener?.goToQuestionDetail(holder.adapterPosition)
            }
            RxView.clicks(holder.getView(R.id.adapter_question_info_title)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    itemClickListener?.goToQuestionDetail(holder.adapterPosition)
                }
            RxView.clicks(holder.getView(R.id.adapter_user_comment_content_look))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Toggles full-text display and reapplies the line limit and toggle label.
                    item.isShowAllCommentContent = !item.isShowAllCommentContent
                    setCommentContentStyle(holder, item)
                }
        } else {
            // A deleted comment's views still receive throttled click subscriptions, but their
            // handlers do nothing.
            RxView.clicks(holder.getView(R.id.adapter_digg_layout)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {

                }
            RxView.clicks(holder.getView(R.id.adapter_coll_layout)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {

                }
            RxView.clicks(holder.getView(R.id.adapter_reply_layout)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {

                }
            RxView.clicks(holder.getView(R.id.adapter_user_comment_content)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {

                }
            RxView.clicks(holder.getView(R.id.adapter_user_comment_img)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {

                }
            RxView.clicks(holder.getView(R.id.look_question_layout)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {

                }
            RxView.clicks(holder.getView(R.id.adapter_question_info_title)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {

                }

            RxView.clicks(holder.getView(R.id.adapter_user_comment_content_look))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {

                }

        }
        // Opening the user's home page is wired for deleted and non-deleted comments alike.
        RxView.clicks(holder.getView(R.id.title_layout)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            ARouterUtils.goToUserHomeActivity(
                item.avatar,
                item.nickname,
                item.user_id,
                item.is_official,
                app_type = appType,
                app_id = appID
            )
        }
    }

    /**
     * 显示查看原题按钮条件
     */
    private fun showLookQuestionBtn(): Boolean {
        // For tabType "100" the button shows only when commentSource is "my"; for any other tab it
        // shows unless the source is "question_my" or "question".
        return when (tabType) {
            "100" -> {
                commentSource == "my"
            }
            else -> {
                commentSource != "question_my" && commentSource != "question"
            }
        }
    }

    /**
     * 设置查看原题按钮显示内容
     */
    private fun setLookQuestionBtnText(holder: BaseViewHolder, item: CommentListItemBean) {
        // The arrow is made visible on every bind before it is rotated.
        holder.setGone(R.id.iv_arrow, true)
        if (item.questionIsShow) {
            // Rotates around its centre from 0 to 180 degrees over 50 ms; fillAfter keeps the
            // arrow rotated after the animation ends. The collapsed branch rotates back from 180
            // to 0.
            val animation = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = 50
            animation.fillAfter = true //设置为true，动画转化结束后被应用
            holder.getView<ImageView>(R.id.iv_arrow).startAnimation(animation)
            holder.setText(R.id.adapter_user_comment_look_question, "收起")
            // Expanded shows the question layout and the collapse label; collapsed hides it and
            // shows the look-question label.
            setVisibleQuestionLayout(holder, true)
        } else {
            val animation = RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = 50
            animation.fillAfter = true //设置为true，动画转化结束后被应用
            holder.getView<ImageView>(R.id.iv_arrow).startAnimation(animation)
            holder.setGone(R.id.adapter_question_info_layout, false)
            setVisibleQuestionLayout(holder, false)
            holder.setText(R.id.adapter_user_comment_look_question, "查看原题")
        }
    }

    /**
     * 显示原题信息
     */
    private fun showQuestionInfo(holder: BaseViewHolder, item: CommentListItemBean) {
        // Does nothing while collapsed, so no fetch is requested for rows nobody expanded.
        if (!item.questionIsShow) return
        // A cached questionInfo is rendered at once; otherwise the listener is asked to fetch it
        // for this question id and adapter position.
        if (item.questionInfo != null) item.questionInfo?.let { setQuestionInfo(it, holder) }
        else itemClickListener?.getQuestionInfo(item.question_id ?: "", holder.adapterPosition)
    }

    /**
     * 显示题目内容
     */
    private fun setQuestionInfo(questionBean: OnlineQuestionBean, holder: BaseViewHolder) {
        when {
            // Any type outside 3, 4, 5, 6, 7 and 20 is shown with its option list; the option
            // adapter gets the answer, the font factor and the latex data.
            questionBean.type != "3" && questionBean.type != "4" && questionBean.type != "5" && questionBean.type != "6"
                    && questionBean.type != "7" && questionBean.type != "20" -> {
                holder.setGone(R.id.adapter_question_info_recycleview, true)
                val recyc = holder.getView<RecyclerView>(R.id.adapter_question_info_recycleview)
                recyc.linear().adapter(
                    TiKuOptionsAdapter(
                        "", questionBean.answer,
                        TiKuOnLineHelper.fontSize, false, true, questionBean.latex_data
                    ).apply {
                        setNewData(questionBean.option)
                        // Tapping an option opens the question detail for this comment's position.
                        setOnItemClickListener { _, _, _ ->
                            itemClickListener?.goToQuestionDetail(holder.adapterPosition)
                        }
                    }
                )

                // "&&" in the title becomes a line break, and the question number is prefixed; for
                // example s_num "2" and title "A&&B" give "2.A", a new line, then "B".
                val titleString =
                    if (questionBean.title.contains("&&")) questionBean.title.replace("&&", "\n") else questionBean.title
                holder.setText(R.id.adapter_question_info_title, questionBean.s_num + "." + titleString)
            }
            questionBean.type == "3" || questionBean.type == "4"
                    || questionBean.type == "5"
                    || questionBean.type == "6"
                    || questionBean.type == "7"
                    || questionBean.type == "20" -> {
                // Types 4 and 20 are fill-in-the-blank and show their answers inline; types 3, 5,
                // 6 and 7 hide the option list and show only the numbered title.
                if (questionBean.type == "4" || questionBean.type == "20") {//填空
                    setTestQuestionInfo(questionBean, holder)
                } else {
                    holder.setGone(R.id.adapter_question_info_recycleview, false)
                    val titleString =
                        if (questionBean.title.contains("&&")) questionBean.title.replace("&&", "\n") else questionBean.title
                    holder.setText(R.id.adapter_question_info_title, questionBean.s_num + "." + titleString)
                }
            }

        }
    }

    /**
     * 填空题显示答案
     */
    private fun setTestQuestionInfo(questionBean: OnlineQuestionBean, holder: BaseViewHolder) {
        // The title is rendered as HTML, so "&&" becomes a br tag, and it is split on "%s" into
        // the text around each blank.
        holder.setGone(R.id.adapter_question_info_recycleview, false)
        //处理换行
        val titles = questionBean.title.replace("&&", "<br/>").split("%s".toRegex())

        val spanTitle = StringBuffer()
        // Answers are split on "||"; a null or empty blanks_answer gives an empty list, so every
        // blank stays an empty underline.
        val blanks2 = if (questionBean.blanks_answer.isNullOrEmpty() == true) {
            mutableListOf<String>()
        } else {
            questionBean.blanks_answer!!.split("\\|\\|".toRegex())
        }
        // After every segment except the last, an underlined answer is appended, or nothing when
        // answers run out. For example title "x%sy%s", s_num "3" and answers "a||b" split into
        // "x", "y" and "", producing "3.x", underlined "a", "y", underlined "b".
        for (i in titles.indices) {
            val buffer1 = StringBuffer()
            if (i < titles.size - 1) {
                buffer1.append("<u>")
                if (blanks2.size > i) {
                    buffer1.append(blanks2[i])
                } else {
                    buffer1.append("")
                }
                buffer1.append("</u>")
            }
            // The number prefix is added once, before the first segment.
            if (i == 0) {
                spanTitle.append(questionBean.s_num)
                spanTitle.append(".")
            }
            spanTitle.append(titles[i])
            spanTitle.append(buffer1)
        }

        holder.getView<TextView>(R.id.adapter_question_info_title)
            .setText(Html.fromHtml(spanTitle.toString()))
    }

    /**
     * 设置回复数据
     */
    private fun setReplyData(holder: BaseViewHolder, replay: List<Replay>?, commentID: String, item: CommentListItemBean) {
        // No replies hides the nested list; otherwise a new reply adapter is built on each bind.
        if (replay.isNullOrEmpty()) holder.setGone(R.id.adapter_reply_recycle, false)
        else {
            // The listener returns true, marking the event handled, for every action except
            // ACTION_MOVE.
            holder.getView<RecyclerView>(R.id.adapter_reply_recycle).setOnTouchListener { _, event ->
                event.action != MotionEvent.ACTION_MOVE
            }
            holder.setGone(R.id.adapter_reply_recycle, true)
            holder.getView<RecyclerView>(R.id.adapter_reply_recycle).catchLinear().itemAnimator(false).adapter(

                CommonCommentReplyAdapter(explosionField, commentID).apply {
                    setList(replay)
                    setTabKeyId(tabKeyId)
                    setTabType(tabType)
                    setSheetType(sheetType)
                    setCommentSource(commentSource)
                    setAppType(appType)
                    setAppID(appID)
                    setOnItemClickListener(
                        itemClickListener
                    )
                }
            )
        }
    }


    /**
     * 设置评论内容样式
     */
    private fun setCommentContentStyle(holder: BaseViewHolder, item: CommentListItemBean) {
        //定义一个变量，来获取TextView控件,用来调用这个空间类中的getPaint()方法
        //查看文本内容占行数
        try {
            // Line count is estimated from character count, not measured layout. One line holds
            // floor((screen width − 55.5dp) / width of one CJK glyph) characters, and lines =
            // ceil(content length / that). For example 913 px usable at 42 px per glyph gives 21
            // per line, so 160 characters give 8 lines. Any exception skips the update.
            val textview = holder.getView<TextView>(R.id.adapter_user_comment_content)
            //中文的宽度
            val textWidth1 = textview.paint.measureText("测")
            //得到一行能放几个中文
            val tvWidth1 = Math.floor(
                ((com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(55.5f)) / textWidth1).toDouble()
            )
            // Null content yields 0 lines, which hides the expand toggle.
            val contentSize = Math.ceil(item.content?.length?.div(tvWidth1) ?: 0.0)
            changeContentCount(holder, textview, item, contentSize.toInt())
        } catch (e: Exception) {
        }
    }

    /**
     * 动态设置TextView图片，文本
     */
    private fun changeContentCount(holder: BaseViewHolder, tv: TextView, item: CommentListItemBean, count: Int) {
        // setCompoundDrawables uses each drawable's existing bounds, so both icons get bounds from
        // their minimum size before use.
        val one: Drawable? = mContext.getDrawable(R.drawable.gray_down_icon)
        val two: Drawable? = mContext.getDrawable(R.drawable.gray_up_icon)
        one?.setBounds(0, 0, one.minimumWidth, one.minimumHeight)
        two?.setBounds(0, 0, two.minimumWidth, two.minimumHeight)
        when {
            // More than 7 estimated lines makes the content collapsible; collapsed shows 5 lines
            // with the down icon, and expanded removes the limit and ellipsis with the up icon.
            count > 7 -> {
                if (item.isShowAllCommentContent) {
                    holder.setText(R.id.adapter_user_comment_content_look, "收起")
                    holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                        .setCompoundDrawables(null, null, two, null)
                    tv.maxLines = Integer.MAX_VALUE
                    tv.ellipsize = null
                    holder.setGone(R.id.adapter_user_comment_content_look, true)
                } else {
                    holder.setGone(R.id.adapter_user_comment_content_look, true)
                    tv.maxLines = 5//最多显示5行
                    holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                        .setCompoundDrawables(null, null, one, null)
                    holder.setText(R.id.adapter_user_comment_content_look, "查看全部")
                }
            }
            else -> {
                // Short content hides the toggle and clears the limit, undoing any collapse left
                // on a recycled view.
                holder.setGone(R.id.adapter_user_comment_content_look, false)
                tv.maxLines = Integer.MAX_VALUE
                tv.ellipsize = null
            }
        }
    }

    /**
     * 设置收藏布局
     */
    private fun setGoneCollLayout(holder: BaseViewHolder) {
        // The collect button is hidden for tabType "100" and shown for all other tabs.
        if ("100" == tabType) holder.setGone(R.id.adapter_coll_layout, false)
        else holder.setGone(R.id.adapter_coll_layout, true)
    }

    /**
     * 显示题目布局
     */
    private fun setVisibleQuestionLayout(holder: BaseViewHolder, isShow: Boolean) {
        // Toggles only the question info container; wb_layout is hidden in both branches.
        if (isShow) {//显示
            holder.setGone(R.id.adapter_question_info_layout, true)
            holder.setGone(R.id.wb_layout, false)
        } else {
            holder.setGone(R.id.adapter_question_info_layout, false)
            holder.setGone(R.id.wb_layout, false)
        }
    }

    companion object {
        /**
         * View type ids passed to addItemType and matched against itemViewType in convert.
         */
        const val HEADER_TYPE: Int = 0x1
        const val CONTENT_TYPE = 0x2
    }


}
