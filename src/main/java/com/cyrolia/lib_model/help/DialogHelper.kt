/*
 * Shows the app's modal dialogs through the kongzue CustomDialog library, one public function per
 * dialog. Each public function shows nothing unless the Context is an AppCompatActivity, either by
 * checking it or by handing off to an overload that does. Each function inflates a layout, wires
 * its views inside the bind callback, and reports the user's choice through Kotlin lambdas rather
 * than return values. Click handlers share state through captured locals, Ref holders or a
 * CompositeDisposable that is disposed on dismiss. The filter, year and note dialogs read and
 * write TiKuOnLineHelper selections, send requests through AllModelSingleton on an io thread, and
 * post EventBus strings so other screens refresh.
 */
package com.cyrolia.lib_model.help

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyrolia.lib_common.SystemActivityManager
import com.cyrolia.lib_model.Event.EventEnum
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.adapter.AdapterDialogNoteList
import com.cyrolia.lib_model.adapter.AdapterGagAndDelDay
import com.cyrolia.lib_model.adapter.DoubleBuyAdapter
import com.cyrolia.lib_model.adapter.TiKuPreparationAdapter
import com.cyrolia.lib_model.adapter.TiKuVodAdapter
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.bean.find.ItemDoubleBuyBean
import com.cyrolia.lib_model.bean.find.ShopAlreadyButData
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.bean.login.VerifyCodeBean
import com.cyrolia.lib_model.extensions.applyClickAlpha
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.inVisible
import com.cyrolia.lib_model.extensions.urlWithNight
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.ExampleUtil
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.ShareUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.lib_model.widget.SelectYearExplainPopWindow
import com.cyrolia.lib_model.widget.TagGroup
import com.cyrolia.lib_model.widget.layout.XUILinearLayout
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.grid
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wind.me.xskinloader.SkinManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban

/** 对话框帮助类 */

object DialogHelper {


    //     提示对话框
    fun showDialog(
        context: Context,
        content: String = "是否确认？", //提示内容
        cancel: String = "取消", //取消按钮文字
        confirm: String = "确认", //确认按钮文字
        cancelEnable: Boolean = true, //是否可以点击外部区域返回上一页
        @ColorRes rightBtnColor: Int = R.color.blue_3982f7, //确认按钮背景色
        listener: (success: Boolean) -> Unit
    ) {
        // Hands off with a null dismiss listener. Closing the dialog by back press or an outside
        // tap therefore reports nothing, and only the two buttons reach listener.
        showDialog(context, content, cancel, confirm, cancelEnable, rightBtnColor, listener, null)
    }

    //     提示对话框
    fun showDialog(
        context: Context, //context
        content: String = "是否确认？", //提示内容
        cancel: String = "取消", //取消按钮文字
        confirm: String = "确认", //确认按钮文字
        cancelEnable: Boolean = true, //是否可以点击外部区域返回上一页
        @ColorRes rightBtnColor: Int = R.color.blue_3982f7, //确认按钮背景色
        listener: (success: Boolean) -> Unit,
        dismissListener: (() -> Unit)? = null
    ) {
        (context as? AppCompatActivity)?.let {
            // Nothing is shown when the context is not an AppCompatActivity, and no callback runs.
            // The returned CustomDialog is kept only so cancelEnable can be applied once the bind
            // block has been set up.
            val dialog = CustomDialog.show(it, R.layout.dialog_message_common) { customDialog, view ->
                var isRightClick = false
                // isRightClick is captured by both button handlers and by the dismiss listener.
                // Only a confirm click sets it to true, so a dismissal caused by cancel, back or
                // an outside tap leaves it false.
                val tvConfirm = view.findViewById<TextView>(R.id.dialog_delete_address_confrim)
                tvConfirm.text = confirm
                // A confirm text accepted by checkEmpty hides the confirm button. For example,
                // confirm = "" produces a dialog with only a cancel button.
                if (confirm.checkEmpty()) {
                    tvConfirm.gone()
                }
                tvConfirm.setOnClickListener {
                    // The flag must be set before doDismiss. If it were not, the dismiss listener
                    // would still see false and would call dismissListener after a confirm as
                    // well.
                    listener.invoke(true)
                    isRightClick = true
                    customDialog.doDismiss()
                }
                tvConfirm.applyClickAlpha()
                // The background is applied through SkinManager so the button follows the active
                // skin. rightBtnColor must therefore be a color resource id, as the @ColorRes
                // annotation requires.
                SkinManager.get().setViewBackground(tvConfirm, rightBtnColor)
                val tvCancel = view.findViewById<TextView>(R.id.dialog_delete_address_cancel)
                tvCancel.text = cancel
                // The cancel button is hidden the same way as confirm. If both labels are empty,
                // neither button is shown and the dialog can only close when cancelEnable allows
                // it.
                if (cancel.checkEmpty()) {
                    tvCancel.gone()
                }
                tvCancel.setOnClickListener {
                    // Cancel reports false but leaves isRightClick false. When dismissListener is
                    // non-null, the dismiss listener below can therefore also run it after a
                    // cancel.
                    listener.invoke(false)
                    customDialog.doDismiss()
                }
                tvCancel.applyClickAlpha()
                view.findViewById<TextView>(R.id.dialog_content).text = content
                // dismissListener runs for every close path except one that came after a confirm
                // click, and only when it is non-null.
                customDialog.setOnDismissListener {
                    if(!isRightClick && dismissListener!=null) {
                        dismissListener.invoke()
                    }
                }
            }
            // cancelEnable decides whether back or an outside tap may close the dialog. A close of
            // that kind reaches neither listener value, only dismissListener.
            dialog.setCancelable(cancelEnable)
        }
    }

    //底部二级dialog
    fun showBottomDialog(context: Context, layoutIdRes: Int, onBindView: CustomDialog.OnBindView) {
        // Builds a bottom-aligned, non-full-screen sheet that takes the full width and the height
        // of its content. The caller does all view binding in onBindView, and nothing appears for
        // a non-AppCompatActivity context.
        if (context is AppCompatActivity) {
            CustomDialog.show(context, layoutIdRes, onBindView).setAlign(BaseDialog.ALIGN.BOTTOM).setFullScreen(false).setCustomLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    //已经购买弹窗
    fun showAlreadyBuyDialog(
        context: Context,
        data: ShopAlreadyButData, //文案
        toOrder: () -> Unit,
        showPropertyDialog: () -> Unit,
        showBuyList: () -> Unit
    ) {
        (context as? AppCompatActivity)?.let {
            // The learn_more value "1" swaps the meaning of both buttons. With "1", the left
            // button buys again through toOrder and the right button shows the purchased list
            // through showBuyList. With any other value, the left button cancels back to
            // showPropertyDialog and the right button buys again through toOrder.
            val dialog = CustomDialog.show(it, R.layout.dialog_common_layout) { customDialog, view ->
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                val tvContent = view.findViewById<TextView>(R.id.tv_content)
                val tvLeft = view.findViewById<TextView>(R.id.tv_left)
                val tvRight = view.findViewById<TextView>(R.id.tv_right)
                val rlClose = view.findViewById<RelativeLayout>(R.id.rl_close)
                tvTitle.text = StringUtils.getString(R.string.repeated_purchase_tips)
                // The content line is hidden when goods_message is empty, but its text is still
                // assigned.
                tvContent.visibility = if (data.goods_message.checkEmpty()) View.GONE else View.VISIBLE
                tvContent.text = data.goods_message

                if (data.learn_more == "1") {
                    tvLeft.text = StringUtils.getString(R.string.buy_again)
                    tvRight.text = StringUtils.getString(R.string.go_to_study) + ">>"
                } else {
                    tvLeft.text = StringUtils.getString(R.string.cancel)
                    tvRight.text = StringUtils.getString(R.string.buy_again) + ">>"
                }
                // The close icon is not a plain dismissal. It reopens the property dialog through
                // showPropertyDialog.
                rlClose.clickWithTrigger {
                    customDialog.doDismiss()
                    showPropertyDialog.invoke()
                }

                // Each button dismisses first and then invokes its callback, so a callback that
                // opens another dialog does so after this one has begun closing.
                tvLeft.applyClickAlpha().clickWithTrigger {
                    customDialog.doDismiss()
                    if (data.learn_more == "1") {
                        toOrder.invoke()
                    } else {
                        showPropertyDialog.invoke()
                    }
                }
                tvRight.applyClickAlpha().clickWithTrigger {
                    customDialog.doDismiss()
                    if (data.learn_more == "1") {
                        showBuyList.invoke()
                    } else {
                        toOrder.invoke()
                    }
                }
            }
            // Back or an outside tap closes the dialog without calling any of the three callbacks.
            dialog.setCancelable(true)
        }
    }

    //订单超时弹窗
    fun showOrderOutDialog(
        context: Context,
        orderId: String = "", //订单id
        tagList: List<String> = ArrayList(), //下单信息
        cancelText: String = "继续支付", //确认按钮文字
        leftTime: String = "", //剩余时间
        @ColorRes rightBtnColor: Int = R.color.white_ffffff, //右边按钮颜色
        listener: (success: Boolean) -> Unit
    ) {
        (context as? AppCompatActivity)?.let {
            // The dialog is not cancelable, so it can only close through one of its two buttons.
            // listener is therefore called exactly once, with true or false.
            val dialog = CustomDialog.show(it, R.layout.dialog_order_out) { customDialog, view ->
                val tvDes = view.findViewById<TextView>(R.id.dialog_des)
                val tagGroup = view.findViewById<TagGroup>(R.id.tag_group)
                val tvConfirm = view.findViewById<TextView>(R.id.dialog_delete_address_confrim)
                // The confirm button's label comes from cancelText, whose default is "继续支付". The
                // cancel button keeps the text set in the layout.
                tvConfirm.text = cancelText
                // The tags are set even when the list is empty. Visibility of the tag area is
                // decided further down from tagList.size.
                tagGroup.setTags(tagList)
                tvConfirm.setOnClickListener {
                    listener.invoke(true)
                    customDialog.doDismiss()
                }
                tvConfirm.applyClickAlpha()
                // rightBtnColor is resolved through SkinManager as a background resource, as in
                // showDialog.
                SkinManager.get().setViewBackground(tvConfirm, rightBtnColor)
                val tvCancel = view.findViewById<TextView>(R.id.dialog_delete_address_cancel)
                tvCancel.setOnClickListener {
                    listener.invoke(false)
                    customDialog.doDismiss()
                }
                tvCancel.applyClickAlpha()
                // Three descriptions are possible. With an orderId and a leftTime, order_out_des3
                // is used with leftTime filled in. With an orderId but no leftTime, order_out_des2
                // is used. Without an orderId, order_out_des1 is used and leftTime is ignored.
                if (orderId.checkNotEmpty()) {
                    if (leftTime.checkNotEmpty()) {
                        // This uses a plain replace, not String.format. Every "%s" in the resource
                        // becomes leftTime, and a resource without "%s" is shown unchanged.
                        tvDes.text = StringUtils.getString(R.string.order_out_des3).replace("%s", leftTime)
                    } else {
                        tvDes.text = StringUtils.getString(R.string.order_out_des2)
                    }
                } else {
                    tvDes.text = StringUtils.getString(R.string.order_out_des1)
                }
                // With an empty tag list, both the content label and the tag group are hidden, so
                // the order-info block disappears entirely.
                if (tagList.size > 0) {
                    view.findViewById<View>(R.id.dialog_content).visible()
                    tagGroup.visible()
                } else {
                    view.findViewById<View>(R.id.dialog_content).gone()
                    tagGroup.gone()
                }
            }
            // Back and outside taps are disabled.
            dialog.setCancelable(false)
        }
    }

    //    清空所有弹窗
    fun showClearAllQuestionDialog(
        context: Context,
        name: String = "", //题库名称
        cancelEnable: Boolean = true, //是否可以点击外部区域返回上一页
        listener: (success: Boolean, checkbox: Boolean) -> Unit
    ) {
        (context as? AppCompatActivity)?.let {
            // Confirm passes the checkbox state as it is at click time. Cancel always reports
            // (false, false), so the caller never sees a checked box without a confirm.
            val dialog = CustomDialog.show(it, R.layout.dialog_clear_all_question) { customDialog, view ->
                val checkBox = view.findViewById<AppCompatCheckBox>(R.id.checkbox)
                val cvLayout = view.findViewById<CardView>(R.id.cv_layout)
                cvLayout.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
                // The highlighted part of the HTML uses a darker red in night mode. The font tag
                // is read by Html.fromHtml below.
                val text = if (NightModeUtil.isNightMode()) {
                    "同时清空错题本 <font color= \"#9C4744\">（会将全部错题移出错题本）</font>"
                } else {
                    "同时清空错题本 <font color= \"#f15949\">（会将全部错题移出错题本）</font>"
                }
                // The Html.fromHtml overload that takes flags exists only from API 24 (N). Older
                // devices use the single-argument form.
                view.findViewById<TextView>(R.id.tv_des).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(text)
                }
                val tvConfirm = view.findViewById<TextView>(R.id.dialog_delete_address_confrim)
                tvConfirm.setOnClickListener {
                    listener.invoke(true, checkBox.isChecked())
                    customDialog.doDismiss()
                }
                tvConfirm.applyClickAlpha()
                val tvCancel = view.findViewById<TextView>(R.id.dialog_delete_address_cancel)
                tvCancel.setOnClickListener {
                    listener.invoke(false, false)
                    customDialog.doDismiss()
                }
                tvCancel.applyClickAlpha()

                // SpanUtils applies setForegroundColor to the segment appended last. Only name
                // turns red, and the "您当前所在题库:" prefix keeps the default color.
                view.findViewById<TextView>(R.id.dialog_title).text = SpanUtils()
                    .append("您当前所在题库:")
                    .append(name)
                    .setForegroundColor(it.resources.getColor(R.color.red_FC6554))
                    .create()
            }
            // cancelEnable only controls back and outside taps. Such a close does not invoke
            // listener.
            dialog.setCancelable(cancelEnable)
        }
    }

    /**
     * 清空试题确认弹窗
     *
     * @param context          上下文
     * @param name             提示信息
     */
    fun showClearAllQuestionConfirmDialog(
        context: Context, name: String = "",
        cancelEnable: Boolean = true, listener: (Boolean) -> Unit
    ) {
        if (context is AppCompatActivity) {
            // name fills the body text (dialog_content). It is not used as a title here.
            CustomDialog.show(context, R.layout.dialog_clear_all_confirm_question) { dialog, view ->
                view.findViewById<TextView>(R.id.dialog_content).text = name
                view.findViewById<TextView>(R.id.dialog_delete_address_confrim).run {
                    setOnClickListener {
                        listener.invoke(true)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
                view.findViewById<TextView>(R.id.dialog_delete_address_cancel).run {
                    setOnClickListener {
                        listener.invoke(false)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
            }.setCancelable(cancelEnable)
        }
    }


    /**
     * 提示需要打开相关权限的对话框,
     *
     * @param context
     * @param listener isCancel
     */
    fun showNeedPermissionDialog(
        context: Context, listener: (Boolean) -> Unit
    ) {
        if (context is AppCompatActivity) {
            // listener(true) means the close icon was pressed and the dialog closed.
            // listener(false) means the settings button was pressed.
            CustomDialog.show(context, R.layout.dialog_need_permission) { dialog, view ->
                view.findViewById<RelativeLayout>(R.id.rl_close).run {
                    setOnClickListener {
                        listener.invoke(true)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
                view.findViewById<RoundButton>(R.id.btn_to_setting).run {
                    setOnClickListener {
                        // The settings button reports false but does not dismiss. The dialog stays
                        // on screen until the close icon is pressed, because back and outside taps
                        // are disabled below.
                        listener.invoke(false)
                    }
                    applyClickAlpha()
                }
            }.setCancelable(false)
        }
    }

    /**
     * 提示需要需要打开权限的对话框2
     *
     * @param context
     */
    fun showNeedPermissionDialog2(
        context: Context, content: String
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context, R.layout.dialog_need_permission) { dialog, view ->
                view.findViewById<TextView>(R.id.tv_content).text = content
                view.findViewById<RelativeLayout>(R.id.rl_close).run {
                    setOnClickListener {
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
                view.findViewById<RoundButton>(R.id.btn_to_setting).run {
                    setOnClickListener {
                        // The system app-settings screen is opened before this dialog is
                        // dismissed.
                        SystemActivityManager.startAppSettings(context)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
            }.setCancelable(false)
        }
    }

    /**
     * 提示需要打开相关权限的对话框,
     *
     * @param context
     * @param listener 是否确定
     */
    fun showNeedPermissionDialog3(
        context: Context, listener: (Boolean) -> Unit
    ) {
        if (context is AppCompatActivity) {
            // Reuses the permission layout as a generic confirm. The meaning of the boolean is the
            // reverse of showNeedPermissionDialog: here true is the button press and false is the
            // close icon, and both dismiss.
            CustomDialog.show(context, R.layout.dialog_need_permission) { dialog, view ->
                view.findViewById<RelativeLayout>(R.id.rl_close).run {
                    setOnClickListener {
                        listener.invoke(false)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
                view.findViewById<RoundButton>(R.id.btn_to_setting).run {
                    // The settings button is relabeled "确定" at runtime, so the layout's own label
                    // never shows in this variant.
                    text = "确定"
                    setOnClickListener {
                        listener.invoke(true)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
            }.setCancelable(false)
        }
    }

    /**
     * 导出弹窗
     *
     * @param context          上下文
     * @param name             标题
     */
    fun showExportDialog(
        context: Context,
        name: String = "",
        guideUrl: String = "",
        listener: (Boolean) -> Unit
    ) {
        if (context is AppCompatActivity) {
            // listener(true) is the export button and listener(false) is cancel. Back and outside
            // taps close the dialog without calling listener, because the dialog is cancelable.
            CustomDialog.show(context, R.layout.dialog_export) { dialog, view ->
                view.findViewById<TextView>(R.id.dialog_delete_address_confrim).run {
                    setOnClickListener {
                        listener.invoke(true)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
                view.findViewById<TextView>(R.id.dialog_delete_address_cancel).run {
                    setOnClickListener {
                        listener.invoke(false)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }

                // The body text is built in two segments. The first is grey, with a shade chosen
                // by night mode. The second is a clickable guide link appended after it.
                val span = SpanUtils()
                span.append("导出文件将以ZIP格式发送到您指定的位置，例如发送给微信好友、QQ好友。您也可以发送至电脑后自行打印。文件大于10MB时，可能会被微信拒收。如被拒收，您可以选择发送至QQ。")
                    .setForegroundColor(
                        if (NightModeUtil.isNightMode()) {
                            context.resources.getColor(R.color.color_4d4d4d)
                        } else {
                            context.resources.getColor(R.color.black_666666)
                        }
                    )
                    .append("查看打印指南>>")
                    .setClickSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            ARouter.getInstance()
                                .build("/module_model/WebViewActivity")
                                .withString("web_view_title", "导出指南")
                                .withString("web_view_url", guideUrl.urlWithNight())
                                .navigation()
                        }

                        // Replaces the default link look: blue that depends on night mode, with no
                        // underline.
                        override fun updateDrawState(ds: TextPaint) {
                            if (NightModeUtil.isNightMode()) {
                                ds.color = context.resources.getColor(R.color.blue_4975CA)
                            } else {
                                ds.color = context.resources.getColor(R.color.blue_3982f7)
                            }
                            ds.isUnderlineText = false
                        }
                    })

                view.findViewById<TextView>(R.id.dialog_title).text = name
                view.findViewById<TextView>(R.id.dialog_content).text = span.create()
                // ClickableSpan only receives taps when the TextView has LinkMovementMethod.
                // Without this line the guide link would show but not respond.
                view.findViewById<TextView>(R.id.dialog_content).movementMethod =
                    LinkMovementMethod.getInstance();
            }.setCancelable(true)
        }
    }

    //题库筛选弹窗
    fun showTiKuSelectDialog(context: Context, appType: String) {
        // The filter works on the shared selection. Item clicks write TiKuOnLineHelper at once,
        // the sure button marks the session to keep, and the dismiss listener either posts a
        // change event or writes the snapshot taken at open time back.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.pop_tiku_select_question
            ) { dialog, view ->

                val isNeedChange = Ref.BooleanRef()
                // isNeedChange is a Ref so the sure handler and the dismiss listener share one
                // mutable flag. Only the sure button sets it to true.
                isNeedChange.element = false

                // 获取当前内存里的年份选择，后面用于对比是否发生了变化
                val homeSelectYear = TiKuOnLineHelper.getHomeSelectYear(appType)
                // 获取当前内存里的类型选择，后面用于对比是否发生了变化
                val homeSelectVod = TiKuOnLineHelper.getHomeSelectVod(appType)

                // These snapshots are taken before any other code in this dialog writes the
                // selection. This includes the year clearing below, so a cancel can restore the
                // values that were stored before opening.
                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
                val year_title = view.findViewById<TextView>(R.id.tv_year_select_title)
                val vodRecycler = view.findViewById<RecyclerView>(R.id.recycler_vod)
                val type_title = view.findViewById<TextView>(R.id.tv_type_select_title)
                val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
                val tvSure = view.findViewById<TextView>(R.id.tv_sure)
                // Cancel leaves isNeedChange false. The dismiss listener then writes back the
                // snapshot values, undoing every item click made in this session.
                tvCancel.clickWithTrigger {
                    dialog.doDismiss()
                }

                tvSure.clickWithTrigger {
                    isNeedChange.element = true
                    dialog.doDismiss()
                }

                // The tab configuration decides which sections appear. A null tabBean fails both
                // "1" checks and hides the year and type sections.
                val tabBean = TiKuOnLineHelper.getQuestionTab(appType)

                // 布局是否显示

                if ("1" == tabBean?.is_year) {
                    // The year grid has three columns and is filled from
                    // ExampleUtil.getTiKuPreparation() only when that returns non-null. The safe
                    // calls skip the setup when the RecyclerView is missing.
                    val mAdapter = TiKuPreparationAdapter(appType)
                    recyclerView?.grid(3)?.let { grid ->
                        if (ExampleUtil.getTiKuPreparation() != null) {
                            mAdapter.setNewData(ExampleUtil.getTiKuPreparation())
                        }
                        mAdapter.setOnItemClickListener { adapter, view, position ->
                            onTiKuPreparationYearClick(context, appType, mAdapter, adapter, view, position)
                        }
                        grid.adapter(mAdapter)
                    }
                    recyclerView.visible()
                    year_title.visible()
                } else {
                    // This clearing happens after the snapshot. A cancel therefore puts the old
                    // year back, while sure counts the cleared year as a change whenever the
                    // stored year was non-empty.
                    TiKuOnLineHelper.setHomeSelectYear("", appType)
                    recyclerView.gone()
                    year_title.gone()
                }

                // 是否是真题 是否是高频题 判断真题高频标签是否需要显示
                val isReal = "1" == tabBean?.is_real_question
                // isReal and isHigh decide which type labels are offered. They are computed
                // separately, so either one alone is enough to show the type section.
                val isHigh = "1" == tabBean?.is_high

                if (isReal || isHigh) {
                    val vodAdapter = TiKuVodAdapter(appType)
                    vodRecycler?.grid(3)?.let { grid ->
                        val vodList: MutableList<String> = ArrayList()
                        // The list always starts with "全部", then has "高频" if isHigh, then "真题视频题"
                        // if isReal. For example, only isReal gives ["全部", "真题视频题"], and both
                        // flags give three entries.
                        vodList.add("全部")
                        if (isHigh) {
                            vodList.add("高频")
                        }
                        if (isReal) {
                            vodList.add("真题视频题")
                        }
                        vodAdapter.setNewInstance(vodList)
                        vodAdapter.setOnItemClickListener { adapter, view, position ->
                            onTiKuVodTypeClick(appType, vodAdapter, adapter, view, position)
                        }
                        grid.adapter(vodAdapter)
                    }

                    type_title.visible()
                    vodRecycler.visible()
                } else {
                    type_title.gone()
                    vodRecycler.gone()
                }


                // Runs for every close path: sure, cancel, back or an outside tap. Only a close
                // through sure keeps the changes and may post the change event.
                dialog.setOnDismissListener {
                    onTiKuSelectDialogDismiss(isNeedChange.element, homeSelectYear, appType, homeSelectVod)
                }
            }.setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }


    //题库备考页 选择年份
    private fun onTiKuPreparationYearClick(
        context: Context, appType: String, mTiKuPreparationAdapter: TiKuPreparationAdapter,
        baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int
    ) {
        // The tapped grid position maps to a stored year code. Position 0 and any position above 9
        // map to "". Position 1 maps to "-100", which opens a custom range picker instead of being
        // stored.
        val year = when (i) {
            1 -> "-100"
            2 -> "5"
            3 -> "10"
            4 -> "12"
            5 -> "15"
            6 -> "20"
            7 -> "25"
            8 -> "-3"
            9 -> "-5"
            else -> ""
        }
        // For the custom range, nothing is stored here. showYearSelectDialog stores "min-max"
        // itself, and its callback only refreshes the grid.
        if (year == "-100") {
            //自己选择
            showYearSelectDialog(context, appType) {
                //选择结果
                mTiKuPreparationAdapter.notifyChanged()
            }
        } else {
            //记录保存
            if (TiKuOnLineHelper.getHomeSelectYear(appType) != year) {
                // The value is written and the grid redrawn only when the code differs, so tapping
                // the option that is already selected does nothing.
                TiKuOnLineHelper.setHomeSelectYear(year, appType)
                mTiKuPreparationAdapter.notifyChanged()
            }
        }
    }

    //题库备考页 选择类型
    private fun onTiKuVodTypeClick(
        appType: String, vodAdapter: TiKuVodAdapter,
        baseQuickAdapter: com.cyrolia.library.adapter.base.BaseQuickAdapter<*, *>, view: View, i: Int
    ) {
        // The label decides the code, not the position, because positions shift with which flags
        // added entries. "真题视频题" maps to "0", "高频" maps to "1", and "全部" or any other label maps
        // to "".
        val content = baseQuickAdapter.data[i] as String
        val type = when (content) {
            "真题视频题" -> "0"
            "高频" -> "1"
            else -> ""
        }
        // The value is stored and the adapter refreshed only on a change. The adapter receives the
        // label, not the stored code.
        if (TiKuOnLineHelper.getHomeSelectVod(appType) != type) {
            TiKuOnLineHelper.setHomeSelectVod(type, appType)
            vodAdapter.notifyChanged(content)
        }
    }

    //题库备考页 选择回调
    private fun onTiKuSelectDialogDismiss(
        isNeedChange: Boolean, oldYear: String?, appType: String, oldTitle: String?
    ) {
        // With sure, "HOME_SELECT_CHANGED" is posted only when the year or the type differs from
        // its snapshot. For example, old year "5" and type "" that become "5" and "1" post once.
        // Without sure, both snapshots are written back.
        if (isNeedChange) {
            //判断选中
            if (oldYear != TiKuOnLineHelper.getHomeSelectYear(appType) || oldTitle != TiKuOnLineHelper.getHomeSelectVod(
                    appType
                )
            ) {
                //更改
                EventBus.getDefault().post("HOME_SELECT_CHANGED")
            }
        } else {
            //还原之前的选择
            TiKuOnLineHelper.setHomeSelectYear(oldYear, appType)
            // The snapshots are written back even if they are null, so the stored value becomes
            // exactly what getHomeSelect returned when the dialog opened.
            TiKuOnLineHelper.setHomeSelectVod(oldTitle, appType)
        }
    }

    /**
     * 选择年份对话框
     */
    fun showYearSelectDialog(context: Context, appType: String, sure: () -> Unit) {
        // Returns at once for other contexts, so sure is not called.
        if (context !is AppCompatActivity) {
            return
        }
        //显示选择日期
        val yearMin = TiKuOnLineHelper.getMinYear(appType.detailAppType())
        // The bounds are looked up with appType.detailAppType(), while the selection is read and
        // written with the raw appType. If either bound is null or empty, no dialog is shown and
        // sure is never called.
        val yearMax = TiKuOnLineHelper.getMaxYear(appType.detailAppType())
        if (yearMin.isNullOrEmpty() || yearMax.isNullOrEmpty()) return
        var min = yearMin
        var max = yearMax
        // Bounds in reverse order are swapped. For example, min "2023" with max "2015" still
        // builds the list from 2015 to 2023.
        if (min.toInt() > max.toInt()) {
            //数据转换
            val temp = min
            min = max
            max = temp
        }
        val yearList: MutableList<Int> = ArrayList()
        // The range is inclusive on both ends, so 2015..2023 yields nine cells.
        for (i in min.toInt()..max.toInt()) {
            yearList.add(i)
        }
        // -1 means "not picked". Both values are captured and changed by the adapter, the click
        // handler and the buttons inside the dialog.
        var selectMinYear = -1
        var selectMaxYear = -1
        var homeSelect = TiKuOnLineHelper.getHomeSelectYear(appType)
        // Only a stored value shaped like "2016-2020" preselects a range. Codes that start with
        // "-" and plain codes without "-" leave both at -1. A value like "2018-" gives min = max =
        // 2018, because the second part is empty.
        if (!homeSelect.isNullOrEmpty() && !homeSelect.startsWith("-") && homeSelect.contains("-")) {
            val list = homeSelect.split("-")
            if (list.isNotEmpty() && list[0].checkNotEmpty()) {
                selectMinYear = list[0].toInt()
                selectMaxYear = list[0].toInt()
            }
            if (list.size > 1 && list[1].checkNotEmpty()) {
                selectMaxYear = list[1].toInt()
            }
        }
        CustomDialog.show(context, R.layout.pop_year_select) { dialog, v ->
            val builderDialog = dialog.dialog.get()
            // The hint popup is built on the dialog held by this CustomDialog. It is shown above a
            // tapped cell while only the start year has been picked.
            val popupWindow = SelectYearExplainPopWindow(builderDialog!!.dialog)
            val rlClose = v.findViewById(R.id.rl_close) as RelativeLayout
            val rvYear = v.findViewById(R.id.rv_year) as RecyclerView
            val rbtnSure = v.findViewById(R.id.rbtn_sure) as RoundButton
            val tvReset = v.findViewById(R.id.tv_reset) as TextView
            // With no preselected range, the confirm button starts grey and asks for a start year.
            // With a restored range, it starts blue and reads "确定".
            if (selectMinYear == -1 && selectMaxYear == -1) {
                rbtnSure.setBtnSolidColor(ColorUtils.getColor(R.color.gray_c7c7c7))
                rbtnSure.text = "请选择开始年份"
            } else {
                rbtnSure.setBtnSolidColor(ColorUtils.getColor(R.color.blue_3982f7))
                rbtnSure.text = "确定"
            }
            // Reset clears the stored year to "" and calls sure right away, so the caller
            // refreshes even though no range was confirmed.
            tvReset.clickWithTrigger {
                //重置
                selectMinYear = -1
                selectMaxYear = -1
                TiKuOnLineHelper.setHomeSelectYear("", appType)
                sure()
                dialog.doDismiss()
            }

            val yearRecyclerView = rvYear.grid(5)
            val yearAdapter =
                object : com.cyrolia.library.adapter.base.BaseQuickAdapter<Int, BaseViewHolder>(R.layout.adapter_year_select) {
                    // Each cell is first reset to the default skin because RecyclerView reuses
                    // views, and the highlight rules below are then applied in order. For example,
                    // with min 2016 and max 2019: 2016 gets a left-rounded shape, 2019 a
                    // right-rounded one, and 2017 and 2018 a light fill.
                    override fun convert(holder: BaseViewHolder, item: Int) {
                        holder.setText(R.id.tv_year, "$item")
                        val layout = holder.itemView
                        val tvYear = holder.getView<TextView>(R.id.tv_year)
                        SkinManager.get().setViewBackground(layout, R.color.white_ffffff)
                        SkinManager.get().setTextViewColor(tvYear, R.color.gray_333333)
                        //选中最小角标
                        if (selectMinYear == item) {
                            SkinManager.get().setViewBackground(layout, R.drawable.shapa_blue_left_4)
                            SkinManager.get().setTextViewColor(tvYear, R.color.white_ffffff)
                        }
                        if (selectMaxYear == item) {
                            SkinManager.get()
                                .setViewBackground(layout, R.drawable.shapa_blue_right_4)
                            SkinManager.get().setTextViewColor(tvYear, R.color.white_ffffff)
                        }
                        // Cells strictly between the two ends get the light fill. While max is -1
                        // the condition cannot hold, so only the start cell is highlighted.
                        if (selectMinYear + 1 <= item && item < selectMaxYear) {
                            SkinManager.get().setViewBackground(layout, R.color.color_ebf2fe)
                        }
                        // A one-year range has min equal to max. Its cell gets a fully rounded
                        // shape instead of the left-edge or right-edge shape applied above.
                        if (selectMaxYear == selectMinYear && selectMinYear == item) {
                            SkinManager.get()
                                .setViewBackground(layout, R.drawable.shape_radius_blue_ract_4_2)
                            SkinManager.get().setTextViewColor(tvYear, R.color.white_ffffff)
                        }
                    }
                }
            yearAdapter.setNewInstance(yearList)
            yearAdapter.setOnItemClickListener { adapter, view, position ->
                popupWindow.setPopupGravity(Gravity.TOP)
                popupWindow.setTouchable(false)
                popupWindow.setBackgroundColor(Color.parseColor("#00ffffff"))
                //点击
                val select = adapter.data[position] as Int
                // Click state machine. With nothing picked, 2018 becomes the start. A later 2016
                // (earlier than the start) restarts the range at 2016. A later 2020 completes 2018
                // to 2020. Once both ends are set, any tap starts a new range. Tapping the start
                // year again sets max equal to min.
                if (selectMinYear == -1 || selectMaxYear == -1) {
                    //开始选择
                    if (selectMinYear == -1) {
                        selectMinYear = select
                        selectMaxYear = -1
                    } else if (selectMinYear != -1 && select < selectMinYear) {
                        selectMinYear = select
                        selectMaxYear = -1
                    } else {
                        selectMaxYear = select
                    }
                } else {
                    //重新选择
                    selectMinYear = select
                    selectMaxYear = -1
                }
                // A complete range turns the button blue and hides the popup. Otherwise the button
                // asks for the end year, and the popup is moved to or shown at the tapped cell.
                if (selectMinYear != -1 && selectMaxYear != -1) {
                    rbtnSure.setBtnSolidColor(ColorUtils.getColor(R.color.blue_3982f7))
                    rbtnSure.text = "确定"
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                    }
                } else {
                    rbtnSure.setBtnSolidColor(ColorUtils.getColor(R.color.gray_c7c7c7))
                    rbtnSure.text = "请选择截止年份"
                    if (popupWindow.isShowing) {
                        popupWindow.update(view)
                    } else {
                        popupWindow.showPopupWindow(view)
                    }
                }
                // A full refresh is needed because one tap can change the highlight of every cell
                // between the two ends.
                adapter.notifyDataSetChanged()
            }
            yearRecyclerView.adapter(yearAdapter)
            rlClose.clickWithTrigger {
                dialog.doDismiss()
            }
            // Both ends must be chosen. The range is stored as "min-max", for example "2016-2020",
            // which the preselect parsing above reads back the next time the dialog opens.
            rbtnSure.clickWithTrigger {
                if (selectMinYear == -1) {
                    ToastUtils.showShort("请选择开始年份")
                    return@clickWithTrigger
                }
                if (selectMaxYear == -1) {
                    ToastUtils.showShort("请选择截至年份")
                    return@clickWithTrigger
                }
                TiKuOnLineHelper.setHomeSelectYear("$selectMinYear-$selectMaxYear", appType)
                sure()
                dialog.doDismiss()
            }
        }.setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    //编辑笔记
    fun showAddNewNoteDialog(
        context: Context, tabType: String,
        etContent: String? = "", commentContent: String? = "",
        appId: String = "", appType: String = "", questionId: String = "",
        noteType: String? = "", tabKeyId: String = "", noteId: String = "",
        commentId: String = "", commentImg: String = "", isNeedSendRefreshQuestionNote: Boolean = false,
        result: ((Int, String, String) -> Unit)? = null,
        albumSelected: (((String) -> Unit) -> Unit)? = null,
    ) {
        if (context !is AppCompatActivity) {
            return
        }
        // keepEditImage holds the attached image as a local path or a URL. It is shared between
        // the album callback, the close icon and the send chains, and starts as "".
        val keepEditImage = Ref.ObjectRef<String>()
        keepEditImage.element = ""
        // The arguments are passed by position. tabType becomes purposeCourse, tabKeyId becomes
        // stepId, noteType becomes stepType, appType becomes examType, appId becomes bgNoteId, and
        // result becomes successCallback.
        CustomDialog.show(
            context,
            R.layout.dialog_add_note,
            { d, v -> bindAddNewNoteDialogView(
                etContent, commentContent, commentImg, keepEditImage, context,
                albumSelected, tabType, questionId, tabKeyId, noteType, appType,
                appId, noteId, result, isNeedSendRefreshQuestionNote
            , d, v) }
        ).setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Binds the add/edit note dialog: its views, the clicks, the keyboard listener
     * and the save, update and delete requests.
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    // 编辑框显示后获取焦点并弹出键盘
    private fun onEditTextPosted(editText: EditText, activity: Context) {
        // This runs from postDelayed after binding, so the EditText is attached to the window when
        // focus and the keyboard are requested.
        editText.requestFocus()
        KeyboardUtils.showSoftInput(editText)
    }

    // 记下键盘高度，放大编辑区时用
    @Suppress("UNUSED_PARAMETER")
    private fun onKeyboardHeightChanged(keyboardH: Ref.IntRef, dialogZoomin: ImageView, llContent: LinearLayout, height: Int) {
        // A height of 0 (keyboard hidden) is ignored. The zoom button therefore uses the last
        // non-zero keyboard height.
        if (height > 0) keyboardH.element = height
    }

    // 弹窗关闭：取消还没完成的笔记请求，停止监听键盘
    private fun onDialogDismissed(activity: Context, compositeDisposable: CompositeDisposable) {
        // Disposing cancels note requests still held in the composite. Their callbacks then do not
        // touch the closed dialog. The keyboard listener registered during binding is removed from
        // the activity window.
        compositeDisposable.dispose()
        (activity as? Activity)?.window?.let { KeyboardUtils.unregisterSoftInputChangedListener(it) }
    }

    /**
     * Called once per dialog from the CustomDialog bind callback. Every handler below shares its
     * locals: the composite, the chosen request, the mode flag and the image Ref. This state lasts
     * until the dialog's dismiss listener disposes the composite.
     */
    private fun bindAddNewNoteDialogView(
        noteValue: String?,
        comment: String?,
        selectImageUrl: String,
        selectImgPath: Ref.ObjectRef<String>,
        activity: Context,
        albumImageCallback: (((String) -> Unit) -> Unit)?,
        purposeCourse: String,
        questionId: String,
        stepId: String,
        stepType: String?,
        examType: String,
        bgNoteId: String,
        noteId: String,
        successCallback: ((Int, String, String) -> Unit)?,
        isRefreshQuestionNote: Boolean,
        selfDialog: CustomDialog,
        v: View
    ) {
        // This composite owns every note request started from this dialog and is disposed in the
        // dismiss listener set at the end.
        val compositeDisposable = CompositeDisposable()
        // Holds the note request chosen for the current send, so the mode branches can pick a call
        // first and subscribe to it afterwards.
        val sendObservable =  Ref.ObjectRef<Observable<Any>>()

        val dialogZoomin = v.findViewById<ImageView>(R.id.dialog_reply_user_zoomin)
        val llContent = v.findViewById<LinearLayout>(R.id.ll_content)
        val rlTitleParent = v.findViewById<RelativeLayout>(R.id.rl_large_title_layout)
        val tvSendBtn = v.findViewById<TextView>(R.id.tv_send)
        val etComment = v.findViewById<EditText>(R.id.et_comment)
        val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
        val tvSure = v.findViewById<TextView>(R.id.tv_sure)
        val tvComment = v.findViewById<TextView>(R.id.tv_comment)
        val checkBox = v.findViewById<CheckBox>(R.id.checkbox)
        val tvSynchronousComment = v.findViewById<TextView>(R.id.tv_synchronous_comment)
        var ivTempImg = v.findViewById<ImageView>(R.id.iv_temp_img)
        var rlSelectResultImg = v.findViewById<RelativeLayout>(R.id.rl_select_img)
        var ivSelectResultImg = v.findViewById<ImageView>(R.id.iv_select_result_img)
        var ivSelectCloseImg = v.findViewById<ImageView>(R.id.iv_select_close_img)




        // The mode follows noteValue. A non-empty value means an existing note that can be updated
        // or deleted. An empty value means a new note whose text is seeded from comment.
        var hasNoteValue = false
        if (!noteValue.isNullOrEmpty()) {
            hasNoteValue = true
        }
        // The read-only comment line appears only when editing a note that has a comment.
        if (!comment.isNullOrEmpty() && hasNoteValue) {
            tvComment.text = "评论:$comment"
            visible(tvComment)
        } else {
            gone(tvComment)
        }

        // The "sync to comments" checkbox is offered only for a new note with an empty comment. In
        // every other case its label is made INVISIBLE, so it keeps its layout space.
        if (checkEmpty(comment) && !hasNoteValue) {
            visible(checkBox)
        } else {
            gone(checkBox)
            tvSynchronousComment.setVisibility(View.INVISIBLE)
        }

        // An existing image URL is put into selectImgPath so a later save can reuse it. The send
        // logic skips the upload for any value containing "http".
        if (checkNotEmpty(selectImageUrl)) {
            visible(rlSelectResultImg)
            selectImgPath.element = selectImageUrl
            Glide.with(ivSelectResultImg).load(selectImageUrl).apply(GlideHelp.defaultOptions()).into(ivSelectResultImg)
        }

        if (hasNoteValue) {
            etComment.setText(noteValue.toString())
        } else {
            etComment.setText(comment.toString())
        }
        // Focus and the keyboard wait 100 ms, until the dialog's views have been laid out.
        etComment.postDelayed({
            onEditTextPosted(etComment, activity)
        }, 100)

        var keyboardH = Ref.IntRef()
        // This listener is registered on the activity window and removed in onDialogDismissed.
        // activity must be an Activity, or the cast fails.
        KeyboardUtils.registerSoftInputChangedListener(activity as Activity) { height ->
            onKeyboardHeightChanged(keyboardH, dialogZoomin, llContent, height)
        }

        // Places the cursor after the prefilled text.
        etComment.setSelection(etComment.text.length)
        // The zoom button grows the editor to the screen height minus the last keyboard height,
        // for example 2000 − 800 = 1200 px. It also switches to the large title bar and hides the
        // inline send button.
        dialogZoomin.clickWithTrigger {
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.height = ScreenUtils.getAppScreenHeight() - keyboardH.element
            llContent.layoutParams = layoutParams
            gone(dialogZoomin)
            visible(rlTitleParent)
            gone(tvSendBtn)
        }

        tvCancel.clickWithTrigger {
            KeyboardUtils.hideSoftInput(activity as Activity)
            selfDialog.doDismiss()
        }

        // The large-title confirm button reuses all of the send logic by clicking the hidden send
        // button.
        tvSure.clickWithTrigger {
            tvSendBtn.performClick()
        }

        // The caller's album callback receives a callback built from the preview views and
        // selectImgPath. The caller invokes it with the chosen path.
        ivTempImg.clickWithTrigger {
            albumImageCallback?.invoke(ImgPathCallback(rlSelectResultImg, selectImgPath, ivSelectResultImg))
        }

        // Removing the image clears selectImgPath, so the next save sends an empty image value.
        ivSelectCloseImg.clickWithTrigger {
            gone(rlSelectResultImg)
            selectImgPath.element = ""
        }

        tvSendBtn.clickWithTrigger {
            // Text over 500 characters is rejected before any mode is checked. For example, 501
            // characters shows a toast and sends nothing.
            if (etComment.text.length > 500) {
                ToastUtils.showShort("最多允许输入500字")
                return@clickWithTrigger
            }
            if (hasNoteValue) {
                KeyboardUtils.hideSoftInput(activity as Activity)
                // In edit mode, empty text means delete. If an image is still attached, the delete
                // is refused with a toast instead.
                if (etComment.text.isNullOrEmpty()) {
                    if (checkNotEmpty(selectImgPath.element)) {
                        ToastUtils.showShort("笔记不能为空")
                        return@clickWithTrigger
                    }
                    sendObservable.element = when(purposeCourse) {
                        "100" -> {
                            AllModelSingleton.leModel.deleteTiKuNote(noteId, examType, UserUtils.getBigUserID())
                        }
                        else -> {
                            AllModelSingleton.leModel.deleteTiKuNote(noteId, examType, UserUtils.getBigUserID())
                        }
                    }
                    sendObservable.element?.let { obs ->
                        compositeDisposable.add(obs
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                selfDialog.doDismiss()
                                ToastUtils.showShort("删除成功")
                                successCallback?.invoke(3, "", "")
                                EventBus.getDefault().post("update_note_list")
                            }, {
                                // A failed delete still closes the dialog, so the user has to
                                // reopen it to retry.
                                selfDialog.doDismiss()
                                ToastUtils.showShort("删除失败")

                            }))
                    }
                } else {
                    // A local image (no "http") goes through a chain: the path is watermarked,
                    // Luban compresses it into files, and uploadImg sends them. The first returned
                    // URL replaces the local path before the note request is built.
                    if (checkNotEmpty(selectImgPath.element) && !selectImgPath.element.contains("http")) {
                        var multipartBodyBuilder = Observable.just(selectImgPath.element)
                            .map { str -> ImageShowUtils.addImageWatermark(str) }
                            .map { str ->
                                Luban.with(BaseApplication.context())
                                    .load(str).get()
                            }.flatMap { fileList ->
                                AllModelSingleton.uploadModel.uploadImg(TiKuOnLineHelper.filesToMultipartBodyForComment(fileList))
                            }
                        // The whole chain runs on the io scheduler, and results arrive on the main
                        // thread so the views and toasts can be updated.
                        compositeDisposable.add(multipartBodyBuilder
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // An empty upload result saves the note with no image rather than
                                // failing.
                                selectImgPath.element = if (it.size > 0) it[0] else ""
                                // The update is built inside the upload success handler, so it
                                // always carries the uploaded URL and never the local path.
                                sendObservable.element = when(purposeCourse) {
                                    "100" -> {
                                        AllModelSingleton.leModel.updateTiKuNote(noteId, etComment.text.toString(), selectImgPath.element, examType, UserUtils.getBigUserID())
                                    }
                                    else -> {
                                        AllModelSingleton.leModel.updateTiKuNote(noteId, etComment.text.toString(), selectImgPath.element, examType, UserUtils.getBigUserID())
                                    }
                                }
                                sendObservable.element?.let { obs ->
                                    compositeDisposable.add(obs
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            selfDialog.doDismiss()
                                            // appendImgUrlHttp turns the stored image value into
                                            // the form passed back to the caller.
                                            successCallback?.invoke(2, etComment.text.toString(), ImageShowUtils.appendImgUrlHttp(selectImgPath.element))
                                            ToastUtils.showShort("笔记修改成功")
                                        }, {
                                            selfDialog.doDismiss()
                                            ToastUtils.showShort("笔记修改失败")

                                        }))
                                }
                            }, {
                                selfDialog.doDismiss()
                                ToastUtils.showShort("笔记修改失败")
                            }))
                    } else {
                        // Without a new local image, the note is updated straight away with the
                        // current value of selectImgPath, which is the existing URL or "".
                        sendObservable.element = when(purposeCourse) {
                            "100" -> {
                                AllModelSingleton.leModel.updateTiKuNote(noteId, etComment.text.toString(), selectImgPath.element, examType, UserUtils.getBigUserID())
                            }
                            else -> {
                                AllModelSingleton.leModel.updateTiKuNote(noteId, etComment.text.toString(), selectImgPath.element, examType, UserUtils.getBigUserID())
                            }
                        }
                        sendObservable.element?.let { obs ->
                            compositeDisposable.add(obs
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    selfDialog.doDismiss()
                                    successCallback?.invoke(2, etComment.text.toString(), ImageShowUtils.appendImgUrlHttp(selectImgPath.element))
                                    ToastUtils.showShort("笔记修改成功")
                                }, {
                                    selfDialog.doDismiss()
                                    ToastUtils.showShort("笔记修改失败")

                                }))
                        }
                    }
                }
            } else {
                // In add mode, empty text is refused with a toast, and the dialog and keyboard
                // stay as they are.
                if (etComment.text.isNullOrEmpty()) {
                    ToastUtils.showShort("笔记不能为空")
                } else {
                    if (checkNotEmpty(selectImgPath.element) && !selectImgPath.element.contains("http")) {
                        var multipartBodyBuilder = Observable.just(selectImgPath.element)
                            .map { str -> ImageShowUtils.addImageWatermark(str) }
                            .map { str ->
                                Luban.with(BaseApplication.context())
                                    .load(str).get()
                            }.flatMap { fileList ->
                                AllModelSingleton.uploadModel.uploadImg(TiKuOnLineHelper.filesToMultipartBodyForComment(fileList))
                            }
                        compositeDisposable.add(multipartBodyBuilder
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                selectImgPath.element = if (it.size > 0) it[0] else ""
                                // The add call differs by purposeCourse. For "100", stepId goes in
                                // the fourth argument and the third is "". For other values,
                                // stepId is the third argument and the fourth is null.
                                sendObservable.element = when(purposeCourse) {
                                    "100" -> {
                                        AllModelSingleton.leModel.addTiKuNote(null, questionId, "", stepId, etComment.text?.toString() ?: "", selectImgPath.element, stepType, examType, UserUtils.getBigUserID())
                                    }
                                    else -> {
                                        AllModelSingleton.leModel.addTiKuNote(null, questionId, stepId, null, etComment.text?.toString() ?: "", selectImgPath.element, stepType, examType, UserUtils.getBigUserID())
                                    }
                                }
                                sendObservable.element?.let { obs ->
                                    compositeDisposable.add(obs
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            // On a successful add the dialog closes, the caller
                                            // gets code 1, and, when requested,
                                            // REFRESH_QUESTION_NOTE is posted.
                                            selfDialog.doDismiss()
                                            successCallback?.invoke(1, etComment.text.toString(), ImageShowUtils.appendImgUrlHttp(selectImgPath.element))
                                            if(isRefreshQuestionNote) {
                                                // apply writes value on the shared enum constant
                                                // itself, so questionId stays on
                                                // REFRESH_QUESTION_NOTE after it is posted.
                                                EventBus.getDefault().post(EventEnum.REFRESH_QUESTION_NOTE.apply { value = questionId })
                                            }
                                            ToastUtils.showShort("保存成功")
                                        }, {
                                            // A failed add keeps the dialog open with the text
                                            // intact, so the user can tap send again.
                                            ToastUtils.showShort("保存失败")
                                        }))
                                }
                                // The synced comment starts after the upload succeeds, alongside
                                // the note request, and uses the uploaded URL. It is not added to
                                // compositeDisposable, so dismissing the dialog does not cancel
                                // it.
                                if (checkBox.isChecked) {
                                    when (purposeCourse) {
                                        "100" -> {
                                            AllModelSingleton.leCommentModel.addSheetCommentByQuestion(
                                                question_id = questionId,
                                                sheet_id = stepId,
                                                content = etComment.text.toString(),
                                                img_url = selectImgPath.element,
                                                app_id = bgNoteId,
                                                app_type = examType,
                                                comment_id = "",
                                                to_user_id = ""
                                            )
                                        }
                                        else -> {
                                            AllModelSingleton.leCommentModel.addComment(
                                                question_id = questionId,
                                                tab_key_id = stepId,
                                                content = etComment.text.toString(),
                                                app_id = bgNoteId,
                                                app_type = examType,
                                                commentImg = selectImgPath.element,
                                                comment_id = "",
                                                to_user_id = ""
                                            )
                                        }
                                    }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            // Both refresh strings are posted only when the
                                            // comment succeeds.
                                            EventBus.getDefault().post("add_comment")
                                            EventBus.getDefault().post("refresh_comment_state")
                                        }, {
                                            // A failed comment shows the message built by
                                            // WebManager.setThrowable, independent of the note's
                                            // own result.
                                            ToastUtils.showShort(WebManager.setThrowable(it))
                                        })
                                }
                            }, {
                                ToastUtils.showShort("保存失败")
                            }))
                    } else {
                        // With no local image to upload, the add request is built at once with the
                        // current image value.
                        sendObservable.element = when(purposeCourse) {
                            "100" -> {
                                AllModelSingleton.leModel.addTiKuNote(null, questionId, null, stepId, etComment.text?.toString() ?: "", selectImgPath.element, stepType, examType, UserUtils.getBigUserID())
                            }
                            else -> {
                                AllModelSingleton.leModel.addTiKuNote(null, questionId, stepId, null, etComment.text?.toString() ?: "", selectImgPath.element, stepType, examType, UserUtils.getBigUserID())
                            }
                        }
                        sendObservable.element?.let { obs ->
                            compositeDisposable.add(obs
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    selfDialog.doDismiss()
                                    successCallback?.invoke(1, etComment.text.toString(), ImageShowUtils.appendImgUrlHttp(selectImgPath.element))
                                    if(isRefreshQuestionNote) {
                                        EventBus.getDefault().post(EventEnum.REFRESH_QUESTION_NOTE.apply { value = questionId })
                                    }
                                    ToastUtils.showShort("保存成功")
                                }, {
                                    ToastUtils.showShort("保存失败")
                                }))
                        }
                        // 同步评论至评论区
                        if (checkBox.isChecked) {
                            when(purposeCourse) {
                                "100" -> {
                                    AllModelSingleton.leCommentModel.addSheetCommentByQuestion(
                                        question_id = questionId,
                                        sheet_id = stepId,
                                        content = etComment.text.toString(),
                                        img_url = selectImgPath.element,
                                        app_id = bgNoteId,
                                        app_type = examType,
                                        comment_id = "",
                                        to_user_id = ""
                                    )
                                }
                                else -> {
                                    AllModelSingleton.leCommentModel.addComment(
                                        question_id = questionId,
                                        tab_key_id = stepId,
                                        content = etComment.text.toString(),
                                        app_id = bgNoteId,
                                        app_type = examType,
                                        commentImg = selectImgPath.element,
                                        comment_id = "",
                                        to_user_id = ""
                                    )
                                }
                            }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    EventBus.getDefault().post("add_comment")
                                    EventBus.getDefault().post("refresh_comment_state")
                                }, {
                                    ToastUtils.showShort(WebManager.setThrowable(it))
                                })
                        }
                    }
                    // The keyboard is hidden as soon as a non-empty add has started, while the
                    // request may still be pending.
                    KeyboardUtils.hideSoftInput(activity as Activity)
                }
            }
        }
        // Set last, so disposal and keyboard cleanup run no matter which path closed the dialog.
        selfDialog.setOnDismissListener {
            onDialogDismissed(activity, compositeDisposable)
        }
    }


    fun showNoteListDialog(
        context: Context, tabType: String,
        appId: String, appType: String, questionId: String, noteType: String,
        takKeyId: String,
        result: ((Int, Boolean) -> Unit)? = null,
        albumSelected: (((path: String) -> Unit) -> Unit)? = null,
    ) {
        if (context !is AppCompatActivity) return
        CustomDialog.show(
            context, R.layout.dialog_note_list
        ) { dialog, v ->
            val disposable = CompositeDisposable()
            // noteModel is reassigned for every page, so it always holds the request for the page
            // currently being loaded.
            var noteModel: Observable<List<NoteListBean>>? = null
            val pn = 1
            // The page size is 20. A page shorter than 20 is taken as the last one.
            val ps = 20
            // mCurrentPage starts at 1 and moves forward only after a page loads successfully. The
            // load-more handler reads it for the next request.
            val mCurrentPage = Ref.IntRef()
            mCurrentPage.element = pn

            val adapterDialogNoteList = AdapterDialogNoteList(context)
            val tvCloseImage = v.findViewById<TextView>(R.id.tv_close)
            val emptyView = v.findViewById<TextView>(R.id.tv_top_bg)
            val tvAdd = v.findViewById<XUILinearLayout>(R.id.xll_write_note)
            val rvNote = v.findViewById<RecyclerView>(R.id.rv_note)
            val refreshLayout = v.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            // Pull-to-refresh is off. Only load-more paging is used.
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(true)
            rvNote.linear().adapter(adapterDialogNoteList)
            // The note list call differs by tabType. For "100", takKeyId goes in the third
            // argument. For other values, it goes in the second.
            if (tabType == "100") {
                noteModel = AllModelSingleton.leModel.getTiKuNoteList(
                    questionId, "", takKeyId, noteType, appType, mCurrentPage.element, ps
                )
            } else {
                noteModel = AllModelSingleton.leModel.getTiKuNoteList(
                    questionId, takKeyId, "", noteType, appType, mCurrentPage.element, ps
                )
            }
            // First page: 20 notes leave load-more enabled, while fewer, such as 7, end paging. An
            // error shows an empty list and turns load-more off.
            disposable.add(noteModel!!.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                mCurrentPage.element++
                adapterDialogNoteList.setNewInstance(it)
                if (it.size < ps) {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }, {
                refreshLayout?.finishLoadMoreWithNoMoreData()
                adapterDialogNoteList.setNewInstance(arrayListOf())
            }))

            // Load-more requests the current page and appends the notes. A full page calls
            // finishLoadMore so another page can follow, while a short page or an error ends
            // paging.
            refreshLayout.setOnLoadMoreListener { refresh ->
                if (tabType == "100") {
                    noteModel = AllModelSingleton.leModel.getTiKuNoteList(
                        questionId, "", takKeyId, noteType, appType, mCurrentPage.element, ps
                    )
                } else {
                    noteModel = AllModelSingleton.leModel.getTiKuNoteList(
                        questionId, takKeyId, "", noteType, appType, mCurrentPage.element, ps
                    )
                }
                noteModel?.let { observable ->
                    disposable.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        mCurrentPage.element++
                        adapterDialogNoteList.addData(it)
                        if (it.size < ps) {
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout?.finishLoadMore()
                        }
                    }, {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }))
                }


            }
            // Tapping the background area above the sheet closes the list.
            emptyView.clickWithTrigger {
                dialog.doDismiss()
            }

            tvCloseImage.clickWithTrigger {
                dialog.doDismiss()
            }
            // The list closes before an empty editor opens. No result callback is passed, so the
            // caller's result is not told about notes added this way.
            tvAdd.clickWithTrigger {
                dialog.doDismiss()
                showAddNewNoteDialog(
                    context,
                    tabType,
                    "",
                    "",
                    appId,
                    appType,
                    questionId,
                    noteType,
                    takKeyId,
                    noteId = "",
                    commentId = "",
                    albumSelected = albumSelected
                )

            }
            // Disposing stops pending page loads from updating the adapter after the list has
            // closed.
            dialog.setOnDismissListener {
                disposable.dispose()
            }

            adapterDialogNoteList.setNoteItemListener { noteBean ->
                val content = noteBean.content
                // The tapped note's text, comment, ids and image are passed to the editor. Null
                // ids and image become "" before they are passed.
                val note_content = noteBean.comment_content
                val noteBeanId = noteBean.id ?: ""
                val comment_id = noteBean.comment_id ?: ""
                val image_url = noteBean.note_img_url ?: ""
                showAddNewNoteDialog(
                    context,
                    tabType,
                    content,
                    note_content,
                    appId,
                    appType,
                    questionId,
                    noteType,
                    takKeyId,
                    noteBeanId,
                    comment_id,
                    image_url,
                    result = { _, _, _ ->
                        result?.invoke(adapterDialogNoteList.data.indexOf(noteBean), false)
                        dialog.doDismiss()
                    },
                    albumSelected = albumSelected,
                )
            }
        }.setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Free items dismiss and call freeClick. Other items open the shop detail for their service_id
     * and then dismiss. Positions outside list are ignored.
     */
    fun showDoubleBuyLockDialog(context: Context, list: List<ItemDoubleBuyBean>, appId: String, appType: String, freeClick: (() -> Unit)?) {
        if (context !is AppCompatActivity) return
        CustomDialog.show(
            context, R.layout.dialog_double_buy_lock
        ) { dialog, v ->
            val ivClose = v.findViewById<ImageView>(R.id.iv_close)
            val rvLock = v.findViewById<RecyclerView>(R.id.rv_lock)
            val manager = rvLock.linear()
            val doubleBuyAdapter = DoubleBuyAdapter()
            doubleBuyAdapter.setOnItemClickListener { adapter, view, position ->
                if (list.size - 1 >= position) {
                    val itemDBB = list[position]
                    if (itemDBB.is_free == "1") {
                        dialog.doDismiss()
                        freeClick?.invoke()
                    } else {
                        ARouterUtils.goToShopDetailActivity(itemDBB.service_id, "1")
                        dialog.doDismiss()
                    }

                }
            }
            // Without setAlign the dialog keeps the library's default position, with full width
            // and content height.
            doubleBuyAdapter.setNewInstance(list)
            manager.adapter(doubleBuyAdapter)
            ivClose.clickWithTrigger {
                dialog.doDismiss()
            }
        }
            .setFullScreen(false)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }


    /**
     * 微信客服更新提示
     */
    fun showUpdateWxDialog(context: Context, listener: (isCancel: Boolean) -> Unit) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_update_wx,
                    { dialog: CustomDialog, view: View ->
                        val contentView: TextView = view.findViewById(R.id.tv_content)
                        // Only the middle segment ("最新版微信") is blue, because setForegroundColor
                        // applies to the segment appended last.
                        contentView.text = SpanUtils.with(contentView)
                                .append("在线客服需在微信中打开，请确保您已安装")
                                .append("最新版微信")
                                .setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
                                .append("。如仍无法连接，您可以尝试其它客服方式。")
                                .create()
                        val yesButton: RoundButton = view.findViewById(R.id.btn_yes)
                        yesButton.setOnClickListener {
                            dialog.doDismiss()
                            // The dialog is dismissed before the listener runs. listener always
                            // receives false, and with the dialog not cancelable this button is
                            // the only way out.
                            listener(false)
                        }
                        yesButton.applyClickAlpha()
                    }).apply {
                setCancelable(false)
            }
        }
    }

    /**
     * 显示老师微信客服弹窗
     */
    fun showWxTeacherDialog(context: Context, imageUrl: String?) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_wx_teacher_service,
                    { dialog: CustomDialog, view: View ->
                        val closeView: TextView = view.findViewById(R.id.tv_close)
                        // sendWxLayout shares the QR image and then closes the dialog. The close
                        // text only closes it.
                        val sendWxLayout: LinearLayout = view.findViewById(R.id.ll_send_wx)
                        val desImage: ImageView = view.findViewById(R.id.iv_des)
                        // The image is drawn at half opacity in night mode.
                        if (NightModeUtil.isNightMode()) {
                            desImage.alpha = 0.5F
                        } else {
                            desImage.alpha = 1f
                        }
                        Glide.with(desImage).load(imageUrl).into(desImage)
                        closeView.clickWithTrigger {
                            dialog.doDismiss()
                        }
                        sendWxLayout.clickWithTrigger {
                            // The listener object has no members, so every ShareListener callback
                            // keeps its default implementation.
                            ShareUtils.sharePicWeiXin(context,
                                    imageUrl,
                                    object : ShareUtils.ShareListener {

                                    })
                            dialog.doDismiss()
                        }
                    }).apply {
                setCancelable(false)
            }
        }
    }

    /**
     * The activate and buy actions do not close the dialog. dismissListener runs on every close,
     * including back and outside taps, because the dialog is cancelable.
     */
    fun showNeedActivateDialog(context: Context,
                               activateListener: () -> Unit,
                               buyListener: () -> Unit,
                               dismissListener: () -> Unit) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_need_activate,
                    { dialog: CustomDialog, view: View ->
                        val contentView: TextView = view.findViewById(R.id.tv_content)
                        // Only the middle segment is colored red, as setForegroundColor applies to
                        // the segment appended last.
                        contentView.text = SpanUtils.with(contentView)
                                .append("激活码通常会在")
                                .append("乐在题中正版")
                                .setForegroundColor(SkinManager.get().getColor(R.color.red_ed6b67))
                                .append("图书扉页（翻开后第一页）的防伪涂层处。一书一码，只能激活一次。激活后自动和当前账号绑定，无需重复激活。")
                                .create()
                        val buttonView: RoundButton = view.findViewById(R.id.btn_to_activate)
                        buttonView.clickWithTrigger {
                            activateListener()
                        }
                        buttonView.applyClickAlpha()
                        view.findViewById<View>(R.id.tv_to_buy).clickWithTrigger {
                            buyListener()
                        }
                        dialog.setOnDismissListener {
                            dismissListener()
                        }
                    }).apply {
                setCancelable(true)
            }
        }
    }

    /**
     * 显示题目过多提示
     */
    fun showQuestionTooManyDialog(context: Context) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_question_too_many,
                    { dialog: CustomDialog, view: View ->
                        view.findViewById<View>(R.id.btn_know).clickWithTrigger {
                            dialog.doDismiss()
                        }
                    }).apply {
                setCancelable(true)
            }
        }
    }

    /**
     * 显示pdf导出选择弹窗
     */
    fun showPdfTypeDialog(context: Context, report: (String, String) -> Unit) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_pdf_type_select,
                    { dialog: CustomDialog, view: View ->
                        var pdfType = "1"
                        // The defaults are PDF type "1" and font size "14". They match the left
                        // preview and the middle font option that are preselected below.
                        var fontSize = "14"
                        val rivLeft: RoundedImageView = view.findViewById(R.id.riv_left)
                        val rivRight: RoundedImageView = view.findViewById(R.id.riv_right)
                        val leftSelectView: TextView = view.findViewById(R.id.tv_left_select)
                        val rightSelectView: TextView = view.findViewById(R.id.tv_right_select)
                        // Selecting a layout sets a 2 dp border on the chosen preview, clears the
                        // other border, shows the matching check label and records the type.
                        rivLeft.clickWithTrigger {
                            rivLeft.borderWidth = SizeUtils.dp2px(2f).toFloat()
                            rivLeft.background =
                                    SkinManager.get().getDrawable(R.drawable.icon_pdf_type_1)
                            rivRight.borderWidth = 0f
                            leftSelectView.visible()
                            rightSelectView.gone()
                            pdfType = "1"
                        }
                        rivRight.clickWithTrigger {
                            rivLeft.borderWidth = 0f
                            rivRight.borderWidth = SizeUtils.dp2px(2f).toFloat()
                            rivRight.background =
                                    SkinManager.get().getDrawable(R.drawable.icon_pdf_type_2)
                            leftSelectView.gone()
                            rightSelectView.visible()
                            pdfType = "2"
                        }
                        val fontSizes = arrayListOf("小（小四）", "中（四号）", "大（小三）")
                        val flowLayout =
                                view.findViewById<TagFlowLayout>(R.id.flowLayout)
                        // Exactly one font option can be selected, because setMinSelectOne keeps
                        // the last selected tag from being deselected.
                        flowLayout.setMaxSelectCount(1)
                        val adapter = object : TagAdapter<String>(fontSizes) {
                            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                                val tagView = TextView(context)
                                tagView.text = t
                                return tagView
                            }
                        }
                        flowLayout.adapter = adapter
                        flowLayout.setMinSelectOne(true)
                        // Index 1 ("中（四号）") is preselected, which matches the default fontSize
                        // "14".
                        val set = HashSet<Int>()
                        set.add(1)
                        adapter.setSelectedList(set)

                        view.findViewById<View>(R.id.rb_export).clickWithTrigger {
                            // The font is read from the selected tag at export time. Index 0 gives
                            // "12", index 2 gives "15", and index 1 or no selection keeps "14".
                            fontSize = when (flowLayout.selectedList.firstOrNull()) {
                                0 -> "12"
                                2 -> "15"
                                else -> fontSize
                            }
                            // The dialog closes before report receives the type and font size.
                            dialog.doDismiss()
                            report(pdfType, fontSize)
                        }
                    }).apply {
                setAlign(BaseDialog.ALIGN.BOTTOM)
                // The sheet spans the full width and fits its content.
                setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    /**
     * 显示错题描述弹窗
     */
    fun showBookWrongDesDialog(context: Context, des: String) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_book_wrong_des,
                    { dialog: CustomDialog, view: View ->
                        view.findViewById<TextView>(R.id.tv_content).text = des
                        // The card color is read from the skin, so it follows the night theme.
                        view.findViewById<CardView>(R.id.cardView)
                                .setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
                        view.findViewById<View>(R.id.btn_know).clickWithTrigger {
                            dialog.doDismiss()
                        }
                    }).apply {
                setCancelable(true)
            }
        }
    }



    /** 显示修改手机号或者微信号的对话框 */
    fun showChangePhoneOrWxDialog(
        context: Context,
        wxName: String,
        wxAvatar: String,
        changeWxClick: () -> Unit,
        changePhoneClick: () -> Unit
    ) {
        // Both actions close the dialog before calling back, and back and outside taps are
        // disabled. A button press is therefore the only way out.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context, R.layout.dialog_change_phone_or_wx
            ) { dialog: CustomDialog, view: View ->
                view.findViewById<CardView>(R.id.cv_c_p_w)
                    .setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
                // Both lines start with a blue bullet. wxName is put into the text unchanged.
                view.findViewById<TextView>(R.id.tv_c_p_w_des)
                    .setText(
                        SpanUtils()
                            .append("·")
                            .setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
                            .append(" 该手机号已绑定微信：【$wxName】")
                            .create()
                    )
                view.findViewById<TextView>(R.id.tv_c_p_w_des_1)
                    .setText(
                        SpanUtils()
                            .append("·")
                            .setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
                            .append(" 为保证答题记录安全，请使用昵称为【$wxName】的微信号登录。")
                            .create()
                    )
                val avatar = view.findViewById<RoundedImageView>(R.id.riv_c_p_w_avatar)
                // The avatar is loaded with GlideHelp.defaultAuidoPlayOptions and then adjusted
                // for night mode.
                Glide.with(context)
                    .load(wxAvatar)
                    .apply(GlideHelp.defaultAuidoPlayOptions())
                    .into(avatar)
                avatar.applyNightMode()

                view.findViewById<View>(R.id.tv_c_p_w_wx).clickWithTrigger {
                    dialog.doDismiss()
                    changeWxClick.invoke()
                }
                view.findViewById<View>(R.id.tv_c_p_w_phone).clickWithTrigger {
                    dialog.doDismiss()
                    changePhoneClick.invoke()
                }
            }.setCancelable(false)
        }
    }

    /** 显示删除评论或者删除评论并禁言的对话框 */
    fun showGagAndDelDialog(
        context: Context,
        delClick: () -> Unit,
        gagDelClick: (String, String) -> Unit,
        hideGagDel: Boolean = false,
        des: Boolean = false,
        selectedDay: String = ""
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,  //上下文
                R.layout.dialog_gag_del  //布局文件
            ) { dialog: CustomDialog, v: View ->
                var isGagDel = false
                // isGagDel picks between delete-only and gag-and-delete. It is captured by both
                // option rows and by the confirm button.
                v.findViewById<CardView>(R.id.cardView)
                    .setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
                // des changes only the two option labels, not what they do.
                if (des) {
                    v.findViewById<TextView>(R.id.tv_des_1).text = "仅删除此评论"
                    v.findViewById<TextView>(R.id.tv_des_2).text = "删除评论并禁言此用户"
                }
                // hideGagDel = true starts the dialog with gag-and-delete selected and the day
                // list showing.
                if (hideGagDel) {
                    isGagDel = true
                    v.findViewById<TextView>(R.id.tv_gag_del)
                        .background = SkinManager.get().getDrawable(R.drawable.icon_select_yes)
                    v.findViewById<TextView>(R.id.tv_del)
                        .background = SkinManager.get().getDrawable(R.drawable.icon_select_no)
                    val ll: LinearLayout = v.findViewById(R.id.ll_day)
                    ll.visible()
                }
                val rvDay = v.findViewById<RecyclerView>(R.id.rv_day).grid(4)
                // Eight duration labels are shown in a 4-column grid. selectedDay preselects a
                // cell only when it matches one of these labels exactly.
                val daysList = arrayListOf("1天", "3天", "7天", "2周", "1月", "3月", "1年", "3年")
                val adapterDay = AdapterGagAndDelDay().apply {
                    setNewInstance(daysList)
                    setOnItemClickListener { _, _, position ->
                        setSelectPosition(position)
                    }
                    if (selectedDay.checkNotEmpty() && daysList.contains(selectedDay)) {
                        setSelectPosition(daysList.indexOf(selectedDay))
                    }
                }
                rvDay.adapter(adapterDay)
                val delTv = v.findViewById<TextView>(R.id.tv_del)
                val gagDel = v.findViewById<TextView>(R.id.tv_gag_del)
                val llDay = v.findViewById<LinearLayout>(R.id.ll_day)
                val llNormalDel = v.findViewById<LinearLayout>(R.id.ll_del)
                val llGagDel = v.findViewById<LinearLayout>(R.id.ll_gag_del)



                // Switching to delete-only makes the day row INVISIBLE, so it keeps its space.
                // Switching back shows it again.
                llNormalDel.clickWithTrigger {
                    if (isGagDel) {
                        isGagDel = false
                        gagDel.background =
                            SkinManager.get()
                                .getDrawable(R.drawable.icon_select_no)
                        delTv.background =
                            SkinManager.get()
                                .getDrawable(R.drawable.icon_select_yes)
                        llDay.inVisible()
                    }
                }
                llGagDel.clickWithTrigger {
                    if (!isGagDel) {
                        isGagDel = true
                        gagDel.background =
                            SkinManager.get()
                                .getDrawable(R.drawable.icon_select_yes)
                        delTv.background =
                            SkinManager.get()
                                .getDrawable(R.drawable.icon_select_no)
                        llDay.visible()
                    }
                }

                v.findViewById<View>(R.id.tv_left).clickWithTrigger {
                    dialog.doDismiss()
                }
                // The confirm button closes the dialog first. In gag mode it turns the selected
                // label into days, for example "2周" to "14" and "3年" to "1095". "1天" and any label
                // not listed give "1".
                v.findViewById<View>(R.id.tv_right).clickWithTrigger {
                    dialog.doDismiss()
                    if (isGagDel) {
                        // The adapter is read back from the RecyclerView. It is the same
                        // AdapterGagAndDelDay that was set above.
                        val adapter =
                            v.findViewById<RecyclerView>(R.id.rv_day).adapter as AdapterGagAndDelDay
                        val selectDay = adapter.getSelectDay()
                        var day = when (selectDay) {
                            "3天" -> "3"
                            "7天" -> "7"
                            "2周" -> "14"
                            "1月" -> "30"
                            "3月" -> "90"
                            "1年" -> "365"
                            "3年" -> "1095"
                            else -> "1"
                        }
                        // The caller receives both the label and the number of days.
                        gagDelClick.invoke(selectDay, day)
                    } else {
                        delClick.invoke()
                    }
                }
            }.setCancelable(false)
        }
    }


    fun verifyCodeDialog(
        context: Context,
        verifyData: VerifyCodeBean,
        success: (String) -> Unit,
        refresh: (((VerifyCodeBean) -> Unit) -> Unit)  //返回一个回调,  接收一个新验证码一个回调
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_verify_code
            ) { dialog: CustomDialog, view: View ->
                val currentCode = Ref.ObjectRef<String>().apply { element = verifyData.code }

                // Captcha images skip the memory and disk caches, so a new captcha served at the
                // same URL is actually downloaded again.
                Glide.with(view)
                    .load(verifyData.captcha)
                    .apply(
                        RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(view.findViewById<ImageView>(R.id.dialog_verify_img))

                // The input starts empty, so afterTextChanged only fires once the user types.
                view.findViewById<EditText>(R.id.dialog_verify_input_code).setText("")

                view.findViewById<View>(R.id.dialog_verify_close_img).clickWithTrigger {
                    dialog.doDismiss()
                }

                // Refresh clears the input and asks the caller for a new code. The caller calls
                // the lambda it receives with the new VerifyCodeBean, which replaces currentCode
                // and reloads the image.
                view.findViewById<View>(R.id.dialog_verify_refresh_img)
                    .clickWithTrigger {
                        view.findViewById<EditText>(R.id.dialog_verify_input_code).setText("")
                        refresh.invoke {
                            currentCode.element = it.code
                            Glide.with(view)
                                .load(it.captcha)
                                .apply(
                                    RequestOptions()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                )
                                .into(view.findViewById<ImageView>(R.id.dialog_verify_img))
                        }
                    }

                view.findViewById<EditText>(R.id.dialog_verify_input_code)
                    .addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {

                        }

                        // There is no submit button. On every edit, a non-empty input that exactly
                        // equals currentCode closes the dialog and passes the input to success.
                        // The match is case-sensitive.
                        override fun afterTextChanged(s: Editable?) {
                            if (!TextUtils.isEmpty(s.toString())) {
                                if (s.toString() == currentCode.element) {
                                    dialog.doDismiss()
                                    success.invoke(s.toString())
                                }
                            }
                        }
                    })
            }.setCancelable(false)
        }
    }

}
