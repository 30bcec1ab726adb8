/*
 * Drives a content-unlock flow bound to an activity's lifecycle. The caller configures the helper
 * through chained setters that return the same instance, registers a Callback, and then calls
 * showUnlock or showFree. showUnlock chooses purchase, double unlock or free unlock from
 * unlock_mode and service_id. showFree then chooses a share sheet, a goods poster, a web page, an
 * official-account QR dialog or an app-market review from unlock_type. Outcomes reach the Callback
 * either from the share listeners or later in onResume, through the isWxShare and isPraiseShare
 * flags set before the user leaves the app. RxJava work is collected in compositeDisposable, which
 * exists from ON_CREATE until it is disposed at ON_DESTROY.
 */
package com.cyrolia.lib_model.help

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jakewharton.rxbinding2.view.RxView
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.cyrolia.lib_model.Constants
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.bean.find.GoodsDetailBean
import com.cyrolia.lib_model.dialog.OfficialAccountDialog
import com.cyrolia.lib_model.dialog.PositiveUnlockDialog
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.lib_model.util.ShareUtils
import com.cyrolia.lib_model.util.WxTeacherServiceUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * @Description: 解锁页面组件
 * 通过 Lifecycle 监听宿主的 ON_CREATE、ON_RESUME、ON_DESTROY
 */
class UnlockHelper(context: Context?) : LifecycleObserver {

    /**
     * Host screen. Every dialog, share call and launch uses it, and most paths cast it to
     * AppCompatActivity.
     */
    var context: Context? = null
    /**
     * Created in onCreate and disposed in onDestroy. The double-unlock request and the QR encoding
     * are both added here, and they only start while it is non-null.
     */
    var compositeDisposable: CompositeDisposable? = null
    /**
     * Receives unlock outcomes. It stays null until listener is called, and every call site uses a
     * safe call, so a missing listener is skipped.
     */
    var callback: Callback? = null;
    /**
     * Kept so that resetPositiveUnlockDialog can re-lay out this dialog while it is showing.
     */
    var gzhDialog: OfficialAccountDialog? = null;
    /**
     * Kept for the same reason as gzhDialog, for the market-review dialog.
     */
    var positiveUnlockDialog: PositiveUnlockDialog? = null;

    /**
     * Only the exact value "1" makes showUnlock return without doing anything.
     */
    var is_unlock: String? = "0";
    /**
     * Selects the branch taken in showFree. Any value not handled there ends in a toast that names
     * it.
     */
    var unlock_type: String? = "1"; //1 微信/QQ分享, 30公众号二维码 40应用市场好评 50 商品分享 60H5活动跳转
    var service_id: String? = "";//  服务id
    var unlock_title: String? = ""; //1 标题
    var unlock_img: String? = "";// 分享图标，30 公众号二维码图片，40 好评弹窗图片
    var unlock_top_img: String? = "";// 1 分享中心顶部图片
    var unlock_head: String? = "";// 1 分享描述
    var unlock_share_url: String? = "";// 1 分享链接
    var invite_url: String? = "";
    var invite_num: String? = "0";
    var unlock_invite_num: String? = "0";
    var donw_time: String? = "";
    var wx_num: String? = "" // 微信号
    var is_top: String = "1";
    var tabKeyId: String? = "";
    var tabType: String = "";
    var appId: String = "";
    var appType: String = "";
    /**
     * Shown as the heading of the bottom share sheet unless hideShareTitle is set. setHideTitle
     * replaces it.
     */
    var hint_title: String = "分享可免费解锁";
    /**
     * Any value other than those listed, including empty or null, makes showUnlock fall back to
     * the service_id check.
     */
    var unlock_mode: String? = ""; //1 免费解锁 2 服务购买 3 双倍解锁 4 双倍解锁降级方案
    var service_prompt_title: String? = "";//2 服务提示  文案
    var double_unlock_type: String? = "";//3 双倍解锁类型
    var double_chapter_id: String? = "";//3 双倍解锁章节id
    /**
     * Mini-program descriptor in the form key:value||key:value, parsed by shareWxOrMin.
     */
    var minUrl: String? = "";
    var h5_share_url: String? = ""; //h5 活动链接
    /**
     * Holds the Glide manager that goToWx uses to load the QR image as a bitmap.
     */
    var glideManager: RequestManager? = null //Glide 请求管理
    /**
     * Set only by shareShopDetails. Reading it earlier throws, so showShareShop checks
     * isInitialized first.
     */
    lateinit var goodDetails: GoodsDetailBean; // 商品详情数据

    var d: Disposable? = null;

    /**
     * Set once the market intent has started. onResume combines it with the stored launch time to
     * decide between review success and failure.
     */
    var isPraiseShare = false
    /**
     * Set when a share to a WeChat friend starts. onResume turns it into onShareSuccess, because
     * mShareListener ignores the result for that share type.
     */
    var isWxShare = false
    var hideShareTitle = false; //是否隐藏头部的标题


    /**
     * A non-null context must be an AppCompatActivity, or the cast throws. With a null context no
     * lifecycle is observed, so compositeDisposable stays null and no network or QR work is ever
     * started.
     */
    init {
        this.context = context;
        if (context != null) {
            (context as AppCompatActivity).lifecycle.addObserver(this)
        }
    }

    //接口数据赋值
    fun init(bean: UnlockBean): UnlockHelper {
        // Copies every field from the bean and overwrites values set by earlier setters. Call it
        // before shareQQAndWx or unlockGoods when combining them. Nulls are copied as they are,
        // except tabType, which becomes "".
        this.is_unlock = bean.is_unlock;
        this.unlock_type = bean.unlock_type;
        this.service_id = bean.service_id;
        this.unlock_title = bean.unlock_title;
        this.unlock_img = bean.unlock_img;
        this.unlock_top_img = bean.unlock_top_img;
        this.unlock_head = bean.unlock_head;
        this.unlock_share_url = bean.unlock_share_url;
        this.invite_url = bean.invite_url;
        this.invite_num = bean.invite_num;
        this.unlock_invite_num = bean.unlock_invite_num;
        this.donw_time = bean.down_time;
        this.wx_num = bean.wx_num;
        this.is_top = bean.is_top;
        this.tabKeyId = bean.tabKeyId;
        this.tabType = bean.tabType ?: "";
        this.unlock_mode = bean.unlock_mode;
        this.service_prompt_title = bean.service_prompt_title;
        this.appId = bean.appId;
        this.appType = bean.appType;
        this.double_unlock_type = bean.double_unlock_type
        this.double_chapter_id = bean.double_chapter_id
        // h5_share_url mirrors the share link, so unlock type "60" opens that same address in the
        // web view.
        this.h5_share_url = bean.unlock_share_url
        return this;
    }

    /**
     * 设置解锁是的Title提示
     */
    fun setHideTitle(hideTitle: String): UnlockHelper {
        // Only affects showShareDialog, and only while hideShareTitle is false.
        this.hint_title = hideTitle
        return this;
    }


    /**
     * 设置微信与QQ分享参数
     */
    fun shareQQAndWx(unlock_top_img: String?, unlock_title: String?, unlock_head: String?, unlock_img: String?, unlock_share_url: String?, min_url: String?, hide_title: Boolean): UnlockHelper {
        // Forces the free-unlock path with a plain share. showUnlock therefore goes straight to
        // showFree, which shows the share sheet, or the centered dialog when a top image is given.
        this.unlock_type = "1"
        this.unlock_mode = "1"
        this.unlock_top_img = unlock_top_img;
        this.unlock_title = unlock_title;
        this.unlock_head = unlock_head;
        this.unlock_img = unlock_img;
        this.unlock_share_url = unlock_share_url;
        // Stored only. shareWxOrMin takes its own argument and overwrites this field.
        this.minUrl = min_url;
        // True hides both heading lines of the bottom share sheet.
        hideShareTitle = hide_title;
        return this;
    }

    /**
     * 商品详情分享
     */
    fun shareShopDetails(goodDetails: GoodsDetailBean): UnlockHelper {
        // Only switches the type to goods sharing and leaves unlock_mode as it was. showUnlock
        // therefore reaches the poster only when that mode leads to showFree.
        this.unlock_type = "50"
        this.goodDetails = goodDetails;
        return this;
    }


    /**
     * 商品直接解锁和需要分享
     */
    fun unlockGoods(goodDetails: GoodsDetailBean): UnlockHelper {
        // Takes the unlock type and share texts from the goods record, so that record decides
        // which showFree branch runs. The unlock URL also becomes the H5 activity address.
        this.unlock_type = goodDetails.unlock_type;
        this.unlock_top_img = goodDetails.unlock_top_img_url;
        this.unlock_title = goodDetails.unlock_title;
        this.unlock_head = goodDetails.unlock_content;
        this.unlock_img = goodDetails.unlock_img_url;
        this.unlock_share_url = goodDetails.unlock_url;
        this.hideShareTitle = false
        this.h5_share_url = goodDetails.unlock_url
        return this;
    }

    /**
     * 业务监听
     */
    fun listener(callback: Callback): UnlockHelper {
        // Replaces any earlier listener; only one Callback is held at a time.
        this.callback = callback;
        return this;
    }

    /**
     * 展示解锁方式
     * 如果是双重解锁还需要发起网络请求看看用户是哪种解锁方式
     */
    fun showUnlock() {
        // Does nothing when context is null.
        context?.let { con ->
            if (this.is_unlock != null && this.is_unlock == "1") {
                // This return leaves showUnlock itself, because let is inline.
                return; //如果已经解锁不做处理
            }
            // Double unlock asks the server for the available unlock options and has DialogHelper
            // show them. The free path runs only when that dialog invokes its action lambda.
            if (unlock_mode == "3" || unlock_mode == "4") { // 3 双倍解锁  方式; 4 双倍解锁降级方案
                // Adding the request to compositeDisposable drops a late response after
                // ON_DESTROY. Failures appear as a toast built from the throwable.
                compositeDisposable?.add(
                        AllModelSingleton.leAppModel
                                .getUnlockList(appId, appType, tabKeyId, double_unlock_type, double_chapter_id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ unlockList ->
                                    DialogHelper.showDoubleBuyLockDialog(con, unlockList, appId, appType) {
                                        showFree()
                                    };
                                }, { t ->
                                    ToastUtils.showShort(WebManager.setThrowable(t))
                                }))
            } else if (unlock_mode == "2") { //服务购买方式
                // A service_id that checkNullOrEmptyReturn0 turns into "0" counts as missing.
                // Purchase mode without a real id therefore only shows an error toast.
                if (checkNullOrEmptyReturn0(service_id) != "0") {
                    showBuy(con);
                } else {
                    ToastUtils.showShort("获取商品信息失败");
                }
            } else if (unlock_mode == "1") {  // 1 免费解锁
                showFree();
            } else {
                // Fallback for an unknown or empty mode. A real service_id leads to purchase,
                // anything else to the free flow. For example, mode "" with service_id "12" opens
                // the shop page, while mode "" with service_id null runs showFree.
                if (checkNullOrEmptyReturn0(service_id) != "0") {
                    showBuy(con);
                } else {
                    showFree();
                }
            }
        }
    }

    /**
     * 收费解锁方式
     */
    private fun showBuy(con: Context) {
        service_id?.let {
            // Opens the shop detail page for the service id. A null id opens nothing.
            ARouterUtils.goToShopDetailActivity(it, "1");
        }
    }

    /**
     * 免费解锁方式
     */
    internal fun showFree() {
        // Routes by unlock_type. Callers such as the double-unlock dialog call this directly,
        // which skips the is_unlock and unlock_mode checks in showUnlock.
        when (unlock_type) {
            "1" -> {//分享到微信或者qq
                // With no top image the bottom share sheet is used. Otherwise the centered dialog
                // that displays that image is used.
                if (checkEmpty(this.unlock_top_img)) {
                    showShareDialog()
                } else {
                    showShareCenterDialog()
                }
            }
            "50" -> {//商品分享
                showShareShop()
            }
            "60" -> {//活动内H5
                // Opens the web view route with a fixed title. The address comes from
                // h5_share_url, which init or unlockGoods sets.
                ARouter.getInstance().build("/module_model/WebViewActivity")
                        .withString("web_view_title", "活动详情")
                        .withString("web_view_url", h5_share_url).navigation();
            }
            "30" -> {//展示公众号二维码---微信公众号
                showShareGzhDialog();
            }
            "40" -> {//应用市场好评
                showMarketDialog();
            }
            else -> {
                // Any other type, including null, only shows a toast with the raw value.
                ToastUtils.showShort("未知解锁类型:${unlock_type}")
            }
        }
    }


    private fun showWxService() {
        context?.run {
            WxTeacherServiceUtil.showWxService(this, unlock_img);
        }
    }

    /**
     * 应用市场好评解锁
     */
    private fun showMarketDialog() {
        // resetLayoutParams runs right after show. The dialog is kept in the field so
        // resetPositiveUnlockDialog can run it again while the dialog is visible.
        this.positiveUnlockDialog =
                PositiveUnlockDialog(context, this.unlock_img, "去好评", "下次再说").also {
                    it.show()
                    it.resetLayoutParams()
                }
        // A click starts the market review through goApplicationMarket.
        this.positiveUnlockDialog?.setOnClickListener {
            goApplicationMarket()
        };
    }

    /**
     * 重新设置正在显示的弹窗布局
     */
    fun resetPositiveUnlockDialog() {
        // Re-applies layout params only to dialogs that exist and are currently showing. A null or
        // dismissed dialog is skipped.
        if (this.positiveUnlockDialog != null && this.positiveUnlockDialog!!.isShowing) {
            this.positiveUnlockDialog!!.resetLayoutParams()
        }
        if (this.gzhDialog != null && this.gzhDialog!!.isShowing) {
            this.gzhDialog!!.resetLayoutParams()
        }
    }


    /**
     * 去应用市场好评
     */
    private fun goApplicationMarket() {
        try {
            // The time is saved before leaving the app. onResume subtracts it from the current
            // time to judge how long the user was away.
            SPUtils.getInstance().put("praise_share_time", TimeUtils.getNowMills())
            // The URI names this app's own package, so the market opens this app's details page.
            val uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
            val intent = Intent(Intent.ACTION_VIEW, uri).also {
                // On one device model the intent is pinned to a specific market package. On other
                // devices the system chooses the handler.
                if ("Redmi 8A" == Build.MODEL) {
                    it.setPackage("com.xiaomi.market")
                }
                // NEW_TASK allows the launch from any Context, not only from an activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The flag is set only after startActivity returns, so a failed launch never marks a
            // review as in progress.
            context!!.startActivity(intent)
            isPraiseShare = true
        } catch (e: Exception) {
            ToastUtils.showShort("请下载应用宝进行好评解锁!");
            callback?.onMarketFailed()
            isPraiseShare = false
        }
    }


    /**
     * 展示关注公众号二维码
     */
    private fun showShareGzhDialog() {
        // Shows the QR image held in unlock_img. The dialog is kept for resetPositiveUnlockDialog.
        this.gzhDialog =
                OfficialAccountDialog(context, this.unlock_img).also {
                    it.show()
                    it.resetLayoutParams()
                }
        this.gzhDialog?.setOnClickListener {
            // A click forwards the QR image to WeChat. Without an image only a toast appears.
            if (!this.unlock_img.isNullOrEmpty()) {
                goToWx(this.unlock_img!!)
            } else {
                ToastUtils.showShort("分享图片不存在");
            }
        };
    }


    private fun showShareDialog() {   //分享qq和微信
        // Runs only when context is an AppCompatActivity; otherwise nothing is shown.
        if (context is AppCompatActivity) (context as AppCompatActivity).let { con ->
            CustomDialog.show(con, R.layout.pop_share_wx_qq) { dialog, ctv ->
                if (hideShareTitle) {
                    gone(ctv.findViewById(R.id.hint_title));
                    gone(ctv.findViewById(R.id.hint_son_title));
                } else {
                    // When titles are not hidden, the main heading shows hint_title and the
                    // subtitle is still hidden.
                    ctv.findViewById<TextView>(R.id.hint_title).setText(hint_title)
                    gone(ctv.findViewById<TextView>(R.id.hint_son_title));
                }
                // throttleFirst keeps only the first tap in each 300 ms window. A double tap
                // therefore cannot share twice or dismiss twice.
                RxView.clicks(ctv.findViewById(R.id.tv_cancel))
                        .throttleFirst(300, TimeUnit.MILLISECONDS)
                        .subscribe {
                            dialog.doDismiss()
                            // Of this sheet's buttons, only cancel notifies the Callback directly.
                            // The share buttons rely on mShareListener and onResume.
                            callback?.onShareCancel()
                        }
                // 分享给微信好友
                RxView.clicks(ctv.findViewById(R.id.ll_wx_friend))
                        .throttleFirst(300, TimeUnit.MILLISECONDS)
                        .subscribe {
                            // The share starts before the dialog closes. A WeChat friend share
                            // also sets isWxShare inside shareWXAndQQ.
                            shareWXAndQQ(ShareUtils.SHARE_TYPE.WEIXIN)
                            dialog.doDismiss()
                        }
                // 分享到微信朋友圈
                RxView.clicks(ctv.findViewById(R.id.ll_wx_around))
                        .throttleFirst(300, TimeUnit.MILLISECONDS)
                        .subscribe {
                            shareWXAndQQ(ShareUtils.SHARE_TYPE.WEIXIN_CIRCLE)
                            dialog.doDismiss()
                        }
                // 分享给QQ好友
                RxView.clicks(ctv.findViewById(R.id.ll_qq_class))
                        .throttleFirst(300, TimeUnit.MILLISECONDS)
                        .subscribe {
                            shareWXAndQQ(ShareUtils.SHARE_TYPE.QQ)
                            dialog.doDismiss()
                        }
            }
                    .setCancelable(false)
                    .setAlign(BaseDialog.ALIGN.BOTTOM)
                    .setCustomLayoutParams(RelativeLayout.LayoutParams(-1, -2))
        }
    }

    /**
     * Centered variant used when a top image exists. Unlike the bottom sheet, its close button
     * never calls onShareCancel.
     */
    private fun showShareCenterDialog() {
        if (context is AppCompatActivity) (context as AppCompatActivity).let { con ->
            CustomDialog.show(con, R.layout.dialog_share_wx_qq_center) { dialog, v ->
                Glide.with(v)
                        .load(this.unlock_top_img)
                        .apply(GlideHelp.defaultFixOptions())
                        .into(v.findViewById<ImageView>(R.id.riv_top))
                // Closing here dismisses without notifying the Callback.
                v.findViewById<RelativeLayout>(R.id.rl_close).clickWithTrigger {
                    dialog.doDismiss()
                }
                v.findViewById<LinearLayout>(R.id.ll_wx_friend).clickWithTrigger {
                    shareWXAndQQ(ShareUtils.SHARE_TYPE.WEIXIN)
                    dialog.doDismiss()
                }
                v.findViewById<LinearLayout>(R.id.ll_wx_around).clickWithTrigger {
                    shareWXAndQQ(ShareUtils.SHARE_TYPE.WEIXIN_CIRCLE)
                    dialog.doDismiss()
                }
                v.findViewById<LinearLayout>(R.id.ll_qq_class).clickWithTrigger {
                    shareWXAndQQ(ShareUtils.SHARE_TYPE.QQ)
                    dialog.doDismiss()
                }
            }
                    .setCancelable(false)
        }
    }

    /**
     * 微信与QQ分享  好友与朋友圈
     */
    internal fun shareWXAndQQ(share_type: ShareUtils.SHARE_TYPE) {
        // Falls back to Constants.shareImageUrl when unlock_img is null or empty.
        val url = if (unlock_img.isNullOrEmpty()) Constants.shareImageUrl else unlock_img
        if (share_type == ShareUtils.SHARE_TYPE.QQ) {
            // All three branches cast context without a check, so this must only run with an
            // AppCompatActivity host.
            ShareUtils.shareQQ(context as AppCompatActivity
                    , unlock_title
                    , unlock_head
                    , url
                    , unlock_share_url
                    , mShareListener)
        } else if (share_type == ShareUtils.SHARE_TYPE.WEIXIN_CIRCLE) {
            ShareUtils.shareWeiXinCircle(context as AppCompatActivity
                    , unlock_title
                    , unlock_head
                    , url
                    , unlock_share_url
                    , mShareListener)
        } else if (share_type == ShareUtils.SHARE_TYPE.WEIXIN) {
            ShareUtils.shareWeiXin(context as AppCompatActivity
                    , unlock_title
                    , unlock_head
                    , url
                    , unlock_share_url
                    , mShareListener)
            // Only the WeChat friend branch sets this flag, matching mShareListener, which skips
            // that type's result. Success is reported when the activity resumes.
            isWxShare = true
        }
    }

    /**
     * 分享微信小程序，minUrl 格式为 key:value||key:value
     */
    fun shareWxOrMin(minUrl: String?) {
        // Stores the descriptor and then parses it. A null argument stores null and shares
        // nothing.
        this.minUrl = minUrl
        if (minUrl != null) {
            val url = if (this.unlock_img.isNullOrEmpty()) Constants.shareImageUrl else this.unlock_img
            val split: List<String>
            val responses = mutableMapOf<String, String>()
            // Example: "path:pages/home||app_id:abc" yields path "pages/home" and app_id "abc". A
            // part with no colon is skipped, a repeated key keeps its last value, and text after a
            // second colon is dropped, so "k:a:b" stores "a".
            split = minUrl.split("||")
            for (i in split) {
                val list = i.split(":")
                if (list.size > 1) {
                    responses[list[0]] = list[1]
                }
            }
            val path = responses["path"];
            val appid = responses["app_id"];
            // Shares only when checkNotEmpty accepts both values; otherwise it returns silently.
            if (path.checkNotEmpty() && appid.checkNotEmpty()) {
                ShareUtils.shareWxMini(context as AppCompatActivity,
                        path,
                        path,
                        appid,
                        unlock_title,
                        unlock_head,
                        url,
                        mShareListener)
            }
        }
    }


    /**
     * 跳转微信
     */
    private fun goToWx(img_url: String) {
        LogUtils.d("devtag", "UnlockHelper.goToWx", img_url)
        val pm = context!!.packageManager
        // A null launch intent for the WeChat package means the client is not installed, so only a
        // toast is shown.
        if (pm.getLaunchIntentForPackage("com.tencent.mm") == null) {
            ToastUtils.showShort("您还未下载微信客户端")
            return
        }
        // An empty URL shares the default image. Any other URL is first loaded as a bitmap.
        if (TextUtils.isEmpty(img_url)) {
            ShareUtils.sharePicWeiXin(context as AppCompatActivity, Constants.shareImageUrl, mShareGzhListener);
        } else {
            glideManager = Glide.with(context as AppCompatActivity);
            // Glide delivers the bitmap asynchronously. A recycled bitmap is skipped, and the
            // share is posted to the UI thread.
            glideManager?.asBitmap()?.load(img_url)?.into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    LogUtils.d("devtag", this, "UnlockHelper.onResourceReady", "resource", false)
                    if (!resource.isRecycled) {
                        ViewUtils.runOnUiThread {
                            // mShareGzhListener only shows toasts, so this share never reaches the
                            // Callback.
                            ShareUtils.sharePicWeiXin(context as AppCompatActivity, resource, mShareGzhListener);
                        }
                    }
                }

                // A failed load is only logged. The user sees no message and nothing is shared.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    LogUtils.d("devtag", this, "UnlockHelper.onLoadFailed")
                    super.onLoadFailed(errorDrawable)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    LogUtils.d("devtag", this, "UnlockHelper.onLoadStarted")
                    super.onLoadStarted(placeholder)
                }
            })
        }
    }

    /**
     * 分享商品
     */
    private fun showShareShop() {
        // Builds a poster from the goods data and shares a snapshot of it as an image.
        if (context is AppCompatActivity) (context as AppCompatActivity).let { con ->
            CustomDialog.show(con, R.layout.dialog_share_shop) { dialog, ctv ->
                if (this::goodDetails.isInitialized) {//goodDetails 可能尚未赋值
                    // Shows the first goods image, or an empty URL when the list is empty.
                    val imgUrl = if (goodDetails.img_url.size > 0) goodDetails.img_url[0] else ""
                    Glide.with(ctv)
                            .load(imgUrl)
                            .apply(GlideHelp.fitCenterOptions())
                            .into(ctv.findViewById<ImageView>(R.id.riv_shop_img))
                    ctv.findViewById<TextView>(R.id.tv_discount_price).text = FormatUtils.formatPrice(goodDetails.goods_discount_price);
                    ctv.findViewById<TextView>(R.id.tv_goods_name).text = goodDetails.goods_name;
                    // The QR code for share_url is encoded at 73 dp off the main thread and shown
                    // on the main thread. A null result becomes an error toast.
                    compositeDisposable?.add(
                            Observable.create<Bitmap> { emitter ->
                                val qrCode = QRCodeEncoder.syncEncodeQRCode("${goodDetails.share_url}",
                                        BGAQRCodeUtil.dp2px(context, 73f))
                                if (qrCode != null) {
                                    emitter.onNext(qrCode)
                                } else {
                                    emitter.onError(Throwable("生成二维码失败"))
                                }
                                emitter.onComplete()
                            }.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ qrBitmap ->
                                        Glide.with(ctv)
                                                .load(qrBitmap)
                                                .apply(GlideHelp.fitCenterOptions())
                                                .into(ctv.findViewById<ImageView>(R.id.riv_qr_code))
                                    }, { throwable ->
                                        ToastUtils.showShort(throwable.message)
                                    })
                    );
                }
                // Cancelling notifies onShareCancel; the share buttons do not.
                ctv.findViewById<TextView>(R.id.tv_cancel).clickWithTrigger {
                    dialog.doDismiss()
                    callback?.onShareCancel()
                }
                // 分享给微信好友
                ctv.findViewById<LinearLayout>(R.id.ll_wx_friend).clickWithTrigger {
                    // Each share renders rl_top_layout, the poster with image, price, name and QR
                    // code, into a bitmap at click time. If the QR code has not loaded yet, the
                    // snapshot lacks it.
                    ShareUtils.sharePicWeiXin(context as AppCompatActivity, ImageUtils.view2Bitmap(ctv.findViewById(R.id.rl_top_layout)), mShareListener);
                    // As in shareWXAndQQ, a WeChat friend share is confirmed in onResume rather
                    // than by the listener.
                    isWxShare = true;
                    dialog.doDismiss()
                }
                // 分享到微信朋友圈
                ctv.findViewById<LinearLayout>(R.id.ll_wx_around).clickWithTrigger {
                    ShareUtils.sharePicWeiXinCircle(context as AppCompatActivity, ImageUtils.view2Bitmap(ctv.findViewById(R.id.rl_top_layout)), mShareListener);
                    dialog.doDismiss()
                }
                // 分享给QQ好友
                ctv.findViewById<LinearLayout>(R.id.ll_qq).clickWithTrigger {
                    ShareUtils.sharePicQQ(context as AppCompatActivity, ImageUtils.view2Bitmap(ctv.findViewById(R.id.rl_top_layout)), mShareListener);
                    dialog.doDismiss()
                }
            }
                    .setCancelable(true)
                    .setAlign(BaseDialog.ALIGN.BOTTOM)
                    .setCustomLayoutParams(RelativeLayout.LayoutParams(-1, -2))
        }
    }


    /**
     * 分享与解锁事件回调
     */
    private val mShareListener = object : ShareUtils.ShareListener {
        // Reports success at once for QQ and Moments shares. WeChat friend results are ignored
        // here because onResume reports them through isWxShare, which avoids a double success.
        override fun onReuslt(type: ShareUtils.SHARE_TYPE) {
            if (type != ShareUtils.SHARE_TYPE.WEIXIN) { // 微信好友分享的成功回调在 onResume 中处理
                callback?.onShareSuccess()
            }
        }

        // Errors and cancels only show toasts. onShareFailed and onShareCancel are not called from
        // this listener.
        override fun onError(type: ShareUtils.SHARE_TYPE, throwable: Throwable) {
            ToastUtils.showShort("分享失败");
        }

        override fun onCancel(type: ShareUtils.SHARE_TYPE) {
            ToastUtils.showShort("分享取消");
        }
    }

    /**
     * Used for the official-account QR share. Every outcome stays a local toast, and none of them
     * unlocks anything.
     */
    private val mShareGzhListener = object : ShareUtils.ShareListener {
        override fun onReuslt(type: ShareUtils.SHARE_TYPE) {
            ToastUtils.showShort("分享成功");
        }

        override fun onError(type: ShareUtils.SHARE_TYPE, throwable: Throwable) {
            ToastUtils.showShort("分享失败");
        }

        override fun onCancel(type: ShareUtils.SHARE_TYPE) {
            ToastUtils.showShort("分享取消");
        }
    }

    /**
     * The observer registered in init receives this event even if it was added after the activity
     * was created, because the lifecycle replays events up to its current state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        LogUtils.d("devtag", "unlock", "组件生命周期ON_CREATE")
        compositeDisposable = CompositeDisposable();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        LogUtils.d("devtag", "unlock", "组件生命周期ON_RESUME")
        // A pending market review takes priority over a pending WeChat share when both flags are
        // set.
        if (isPraiseShare) {
            // Success needs more than 5000 ms away from the app. Leaving at t=0 and returning at
            // t=3000 calls onMarketFailed and keeps the flag, so a later return after t=5000 can
            // still succeed. Success clears the flag, so it fires only once.
            if ((TimeUtils.getNowMills() - SPUtils.getInstance().getLong("praise_share_time")) > 5000) {
                isPraiseShare = false
                callback?.onMarketSuccess();
                LogUtils.d("devtag", "unlock", "应用市场解锁成功")
            } else {
                callback?.onMarketFailed();
            }
        } else if (isWxShare) {
            // The flag is cleared before the callback, so each WeChat friend share reports success
            // once, on the first resume after it.
            isWxShare = false
            callback?.onShareSuccess();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        LogUtils.d("devtag", "unlock", "组件生命周期ON_DESTROY")
        // Disposing cancels a pending double-unlock request or QR encoding, so their results never
        // touch the destroyed activity.
        compositeDisposable?.dispose();
        // Removes the observer from the lifecycle it joined in init.
        if (this.context != null) (context as AppCompatActivity).lifecycle.removeObserver(this);
    }

    /**
     * Only onShareSuccess and onMarketSuccess must be implemented; the other methods default to
     * doing nothing.
     */
    interface Callback {
        /**
         * 分享成功解锁
         */
        fun onShareSuccess();

        /**
         * 分享失败
         */
        fun onShareFailed() {}


        /**
         * 取消分享
         */
        fun onShareCancel() {}

        /**
         * 应用市场解锁失败
         */
        fun onMarketFailed() {}

        /**
         * 应用市场解锁成功
         */
        fun onMarketSuccess();

        /**
         * 无需任何解锁,直接解锁
         */
        fun onDirectUnlock() {}
    }
}
