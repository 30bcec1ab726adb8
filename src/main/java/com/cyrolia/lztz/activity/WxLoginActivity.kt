/*
 * Drives sign-in through WeChat. A tap on the login row checks the agreement checkbox, then
 * `wxLogin` sends a `SendAuth` request through `MyApplication.wxApi`. The answer does not come
 * back here; it arrives as an EventBus `EventMessage` of type 10100, and `wxLoginEvent` hands its
 * `msg` to the presenter. The presenter then calls back one of the view methods: `toSelectTiKu`,
 * `toHomePage`, `toBindPhone` or `showAlreadyBoundDialog`. `toBindPhone` first tries one-tap
 * number verification through `JVerificationInterface`, with portrait and landscape UI configs,
 * and falls back to `OtherPhoneVerificationActivity`. The EventBus subscription runs from
 * `onCreate` to `onDestroy`.
 */
package com.cyrolia.lztz.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.animation.ObjectAnimator
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.jaeger.library.StatusBarUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.Constants
import com.cyrolia.lib_model.Event.EventMessage
import com.cyrolia.lib_model.base.activity.BasePresenterActivity
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.topMarginStatusBarHeight
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lztz.MyApplication
import com.cyrolia.lztz.R
import com.cyrolia.lztz.contract.WxLoginContract
import com.cyrolia.lztz.presenter.WxLoginPresenter
import kotlinx.android.synthetic.main.activity_wx_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter path for this screen; any `build("/app/WxLoginActivity")` call elsewhere must match it
 * exactly.
 */
@Route(path = "/app/WxLoginActivity")
class WxLoginActivity : BasePresenterActivity<String,
        WxLoginContract.View, WxLoginContract.Presenter>(), WxLoginContract.View {

    /**
     * Created lazily on first use. `getPresenter` returns this same instance, so the base class
     * and the direct `mPresenter` calls below share one presenter.
     */
    private val mPresenter by lazy {
        WxLoginPresenter()
    }

    override fun getPresenter(): IPresenter<WxLoginContract.View> = mPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status bar is made fully translucent (alpha 0) with light-mode icons. The screen content
        // then starts under the status bar.
        StatusBarUtil.setTranslucentForImageViewInFragment(mActivity, 0, null)
        StatusBarUtil.setLightMode(this)
        // Must be registered before the WeChat client returns, or the 10100 event is never
        // delivered; paired with `unregister` in `onDestroy`.
        EventBus.getDefault().register(this)

        rb_l_agreement_des.setBtnSolidColor(SkinManager.get().getColor(R.color.black_B3000000))

        // Pushes the top bar down by the status bar height, since the translucent bar would
        // otherwise overlap it.
        topMarginStatusBarHeight(rl_w_l_top)

        iv_x_l_close.clickWithTrigger {
            // The `from_type_` extra may be absent, in which case null is passed and the presenter
            // decides how to close.
            mPresenter.closeClick(intent?.getStringExtra("from_type_"))
        }

        xll_wx_login.clickWithTrigger {
            // Login is blocked until the agreement is ticked; instead the agreement hint is shown
            // and shaken.
            if (verify_code_check_box.isChecked) {
                wxLogin()
            } else {
                //动态显示
                ll_l_agreement_des.visible()
                // Keyframes 0, -20, 20, … , 0 give seven segments over 1000 ms, about 143 ms each;
                // ending at 0 leaves the view at its original position.
                val objectAnimator = ObjectAnimator.ofFloat( ll_l_agreement_des,"translationX",0f,-20f,20f,-20f,20f,-20f,20f,0f)
                objectAnimator?.duration=1000
                objectAnimator?.start()
            }
        }

        // Opens the shared web view screen with the user agreement title and
        // `Constants.userAgreementUrl`.
        tv_w_l_user_agreement.clickWithTrigger {
            ARouter.getInstance()
                .build("/module_model/WebViewActivity")
                .withString("web_view_title", "用户协议")
                .withString("web_view_url", Constants.userAgreementUrl)
                .navigation()
        }

        tv_w_l_user_privacy.clickWithTrigger {
            ARouter.getInstance()
                .build("/module_model/WebViewActivity")
                .withString("web_view_title", "隐私政策")
                .withString("web_view_url", Constants.privacyUrl)
                .navigation()
        }

        // Tapping anywhere on the agreement row flips the checkbox, not just the box itself.
        ll_w_l_agreement.clickWithTrigger {
            verify_code_check_box.isChecked = !verify_code_check_box.isChecked
        }
    }

    /**
     * Sends "welcome" as the `from_type_` so the next screen knows its caller. `finishActivity`
     * runs only in `onArrival`, so if the route is not found this screen stays open rather than
     * leaving the user with nothing.
     */
    override fun toSelectTiKu() {
        ARouter.getInstance().build("/online/TiKuOnlineChooseInterestingActivity")
                .withString("from_type_", "welcome")
                .navigation(mActivity, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        finishActivity()
                    }
                })
    }

    /**
     * Same pattern as `toSelectTiKu`: this screen closes only after the home page route has been
     * reached.
     */
    override fun toHomePage() {
        ARouter.getInstance().build("/app/HomePageActivity")
                .navigation(mActivity, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        finishActivity()
                    }
                })
    }

    private fun wxLogin() {
        // Checked before building the request, because without the client the request would go
        // nowhere and no event would ever come back.
        if (!MyApplication.wxApi.isWXAppInstalled) {
            ToastUtils.showShort("您还未安装微信客户端")
            return
        }
        val req = SendAuth.Req()
        // `snsapi_userinfo` asks for profile access, not just the openid. The `state` string is
        // echoed back by WeChat with the response.
        req.scope = "snsapi_userinfo"
        req.state = "letiku_wx_login"
        // Returns immediately; the authorization result is delivered later through `wxLoginEvent`.
        MyApplication.wxApi.sendReq(req)
    }

    override fun toBindPhone(wxOpenId: String, wxName: String, wxIcon: String) {
        // When one-tap verification is not available on this device or network, the user goes
        // straight to manual phone verification and this screen is finished.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            hideDialog()
            ARouter.getInstance().build("/app/OtherPhoneVerificationActivity")
                    .withString(ArouterParams.WxParams.OPEN_ID, wxOpenId)
                    .withString(ArouterParams.WxParams.NAME, wxName)
                    .withString(ArouterParams.WxParams.ICON, wxIcon)
                    .navigation()
            finishActivity()
        } else {
            //设置全局UI
            JVerificationInterface.setCustomUIWithConfig(
                    getDialogPortraitConfig(wxOpenId, wxName, wxIcon),
                    getDialogOConfig(wxOpenId, wxName, wxIcon))
            //获取本机号码
            JVerificationInterface.loginAuth(mActivity, true) { code, content, operator ->
                if (code == 6000) {
                    mPresenter.getPhoneNumByToken(content, wxOpenId, wxName, wxIcon)
                } else {
                    hideDialog()
                    ARouter.getInstance().build("/app/OtherPhoneVerificationActivity")
                            .withString(ArouterParams.WxParams.OPEN_ID, wxOpenId)
                            .withString(ArouterParams.WxParams.NAME, wxName)
                            .withString(ArouterParams.WxParams.ICON, wxIcon)
                            .navigation()
                    finishActivity()
                }
            }
        }
    }

    /**
     * Null old name or avatar are replaced with empty strings before the dialog is shown. The
     * first callback does nothing, so that choice just dismisses. The second callback sends the
     * user to manual phone verification with the new WeChat identity and closes this screen.
     */
    override fun showAlreadyBoundDialog(wxOldName: String?, wxOldAvatar: String?, wxOpenId: String, wxName: String, wxIcon: String) {
        hideDialog()
        DialogHelper.showChangePhoneOrWxDialog(this, wxOldName
                ?: "", wxOldAvatar ?: "", {}, {
            ARouter.getInstance().build("/app/OtherPhoneVerificationActivity")
                    .withString(ArouterParams.WxParams.OPEN_ID, wxOpenId)
                    .withString(ArouterParams.WxParams.NAME, wxName)
                    .withString(ArouterParams.WxParams.ICON, wxIcon)
                    .navigation()
            finishActivity()
        })
    }

    /**
     * 竖屏弹出一键登录
     */
    private fun getDialogPortraitConfig(wxOpenId: String, wxName: String, wxIcon: String): JVerifyUIConfig {
        // Portrait layout of the one-tap page. The login button offset is converted from 108dp
        // with `dp2px`, while the privacy offset, button width and button height are passed as
        // plain numbers.
        val builder = JVerifyUIConfig.Builder()
        builder.setPrivacyText("我已阅读并同意《", "》")
        builder.setAppPrivacyColor(SkinManager.get().getColor(R.color.color_999999),
                SkinManager.get().getColor(R.color.black_1B233A))
        builder.setPrivacyOffsetY(60)

        //隐私条款文字布局居中
        builder.setPrivacyTextCenterGravity(true)
        //设置隐私条款复选框是否隐藏
        builder.setPrivacyCheckboxHidden(false)
        //设置隐私条款文字大小
        builder.setPrivacyTextSize(12)
        //设置隐私条款checkbox是否居中显示。
        builder.setPrivacyCheckboxInCenter(true)
        builder.setPrivacyCheckboxSize(14)
        //设置授权登录按钮图片
        if (NightModeUtil.isNightMode()) {
            // The button background is chosen by night mode once, when the config is built, so it
            // is not updated until `toBindPhone` runs again.
            builder.setLogBtnImgPath("selector_login_btn_normal_night")
        } else {
            builder.setLogBtnImgPath("selector_login_btn_normal")
        }
        builder.setLogBtnTextColor(SkinManager.get().getColor(R.color.white_ffffff))
        builder.setLogBtnText("确定")
        builder.setLogBtnOffsetY(SizeUtils.dp2px(108F))
        builder.setLogBtnWidth(307)
        builder.setLogBtnHeight(45)

        builder.setNumberColor(SkinManager.get().getColor(R.color.black_000000))
        builder.setNumberSize(36)
        //设置号码栏加粗
        builder.setNumberTextBold(true)
        //设置logo是否隐藏
        builder.setLogoHidden(true)
        //设置状态栏是否透明
        builder.setStatusBarTransparent(false)
        //设置状态栏深色模式
        builder.setStatusBarDarkMode(false)
        //设置导航栏颜色
        builder.setNavColor(resources.getColor(R.color.transparent))
        builder.setNavText("手机验证")
        builder.setNavTextColor(resources.getColor(R.color.black_000000))
        builder.setNavReturnImgPath("ico_back")

        builder.setSloganHidden(true)
        //添加自定义控件
        var layoutParams: RelativeLayout.LayoutParams
        // A fresh `LayoutParams` is made for each custom view, so setting the second view's 385dp
        // margin cannot move the first view at 235dp.
        layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        //距离顶部y
        layoutParams.setMargins(0, SizeUtils.dp2px(235F), 0, 0)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val phone_tip = TextView(this)
        phone_tip.text = "请验证您的手机号，若帐号丢失可通过该号码找回"
        phone_tip.setTextColor(SkinManager.get().getColor(R.color.color_666666))
        phone_tip.textSize = 12F
        phone_tip.layoutParams = layoutParams
        // The hint text has an empty click handler, so tapping it does nothing.
        builder.addCustomView(phone_tip, false) { _, _ -> }

        layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        //距离顶部y
        layoutParams.setMargins(0, SizeUtils.dp2px(385F), 0, 0)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val change_des = TextView(this)
        change_des.text = "切换手机号"
        change_des.setTextColor(SkinManager.get().getColor(R.color.color_333333))
        change_des.textSize = 13F
        change_des.layoutParams = layoutParams
        // Unlike the other fallback paths, this one passes `show_back` = true and does not finish
        // this screen, so the user can return here.
        builder.addCustomView(change_des, false) { _, _ ->
            ARouter.getInstance()
                    .build("/app/OtherPhoneVerificationActivity")
                    .withString(ArouterParams.WxParams.OPEN_ID, wxOpenId)
                    .withString(ArouterParams.WxParams.NAME, wxName)
                    .withString(ArouterParams.WxParams.ICON, wxIcon)
                    .withBoolean("show_back", true)
                    .navigation()
        }
        return builder.build()
    }

    /**
     * 横屏弹出一键登录
     */
    private fun getDialogOConfig(wxOpenId: String, wxName: String, wxIcon: String): JVerifyUIConfig {
        // Landscape counterpart of the portrait config with tighter vertical spacing. Privacy
        // offset is 40, button 50dp, number field offset 10, hint 75dp, and "switch number" 105dp
        // instead of the portrait values.
        val builder = JVerifyUIConfig.Builder()
        builder.setPrivacyText("我已阅读并同意《", "》")
        builder.setAppPrivacyColor(SkinManager.get().getColor(R.color.color_999999),
                SkinManager.get().getColor(R.color.black_1B233A))
        builder.setPrivacyOffsetY(40)

        //隐私条款文字布局居中
        builder.setPrivacyTextCenterGravity(true)
        //设置隐私条款复选框是否隐藏
        builder.setPrivacyCheckboxHidden(false)
        //设置隐私条款文字大小
        builder.setPrivacyTextSize(12)

        //设置隐私条款checkbox是否居中显示。
        builder.setPrivacyCheckboxInCenter(true)
        builder.setPrivacyCheckboxSize(14)

        //设置授权登录按钮图片
        if (NightModeUtil.isNightMode()) {
            builder.setLogBtnImgPath("selector_login_btn_normal_night")
        } else {
            builder.setLogBtnImgPath("selector_login_btn_normal")
        }
        builder.setLogBtnTextColor(SkinManager.get().getColor(R.color.white_ffffff))
        builder.setLogBtnText("确定")
        builder.setLogBtnOffsetY(SizeUtils.dp2px(50F))
        builder.setLogBtnWidth(307)
        builder.setLogBtnHeight(45)


        builder.setNumberColor(SkinManager.get().getColor(R.color.black_000000))
        builder.setNumberSize(36)
        builder.setNumFieldOffsetY(10)
        //设置号码栏加粗
        builder.setNumberTextBold(true)
        //设置logo是否隐藏
        builder.setLogoHidden(true)
        //设置状态栏是否透明
        builder.setStatusBarTransparent(false)
        //设置状态栏深色模式
        builder.setStatusBarDarkMode(false)
        //设置导航栏颜色
        builder.setNavColor(resources.getColor(R.color.transparent))
        builder.setNavText("手机验证")
        builder.setNavTextColor(resources.getColor(R.color.black_000000))
        builder.setNavReturnImgPath("ico_back")
        //隐藏标语
        builder.setSloganHidden(true)
        //添加自定义控件
        var layoutParams: RelativeLayout.LayoutParams
        layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        //距离顶部y
        layoutParams.setMargins(0, SizeUtils.dp2px(75F), 0, 0)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val phone_tip = TextView(this)
        phone_tip.text = "请验证您的手机号，若帐号丢失可通过该号码找回"
        phone_tip.setTextColor(SkinManager.get().getColor(R.color.color_666666))
        phone_tip.textSize = 12F
        phone_tip.layoutParams = layoutParams
        builder.addCustomView(phone_tip, false) { _, _ -> }

        layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        //距离顶部y
        layoutParams.setMargins(0, SizeUtils.dp2px(105F), 0, 0)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val change_des = TextView(this)
        change_des.text = "切换手机号"
        change_des.setTextColor(SkinManager.get().getColor(R.color.color_333333))
        change_des.textSize = 13F
        change_des.layoutParams = layoutParams
        // Same route and extras as the portrait "switch number" view. This screen again stays open
        // underneath.
        builder.addCustomView(change_des, false) { _, _ ->
            ARouter.getInstance()
                    .build("/app/OtherPhoneVerificationActivity")
                    .withString(ArouterParams.WxParams.OPEN_ID, wxOpenId)
                    .withString(ArouterParams.WxParams.NAME, wxName)
                    .withString(ArouterParams.WxParams.ICON, wxIcon)
                    .withBoolean("show_back", true)
                    .navigation()
        }
        return builder.build()
    }

    /**
     * Delivered on the main thread whatever thread posts it, so the presenter call and any view
     * callbacks it triggers start on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxLoginEvent(event: EventMessage) {
        // Events of any other type are ignored. Only `event.msg` is forwarded, as the input for
        // the access token request.
        if (event.type == 10100) {
            mPresenter.getWxAccessToken(event.msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops a destroyed activity from receiving a late WeChat result.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The synthetic view properties used in `onCreate` resolve against this layout.
     */
    override fun initLayout(): Int = R.layout.activity_wx_login
}
