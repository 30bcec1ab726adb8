/*
 * Runs the launch sequence: after full-screen and day/night setup, it gates startup first on
 * SignCheck, then on stored privacy consent, and finally routes to the home or login screen.
 * Control passes from onCreate to startPage to goToNext, and each step continues only when the
 * previous check passes. A failed signature check shows a dialog whose confirm action finishes the
 * activity.
 */
package com.cyrolia.lztz.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.cyrolia.lib_model.base.activity.BasePresenterActivity
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.dialog.PrivacyProtocolDialog
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lib_model.util.SignCheck
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lztz.MyApplication
import com.cyrolia.lztz.R
import com.cyrolia.lztz.contract.SplashContract
import com.cyrolia.lztz.presenter.SplashPresenter
import me.jessyan.autosize.internal.CancelAdapt

@Route(path = "/app/SplashActivity")
class SplashActivity : BasePresenterActivity<String, SplashContract.View, SplashContract.Presenter>(),
        SplashContract.View, CancelAdapt {
    private var mPresenter = SplashPresenter()

    /**
     * Casts the concrete presenter to the generic IPresenter type that the base class expects; the
     * annotation suppresses the warning for that unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): IPresenter<SplashContract.View> = mPresenter as IPresenter<SplashContract.View>
    override fun getContext(): Context {
        return mActivity
    }

    override fun initLayout(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both calls run before super.onCreate, so the app status and the full-screen window
        // setting are in place before the base activity's creation runs.
        RestartUtils.getInstance().setAppStatus(2)
        ScreenUtils.setFullScreen(this)
        super.onCreate(savedInstanceState)
        // When the launcher starts the app while its task already exists, this activity is not the
        // task root. It closes so that the existing task shows instead of a second splash.
        if (!isTaskRoot) {
            finish()
            return
        }
        if (NightModeUtil.isNightMode()) {
            NightModeUtil.setNightMode()
        } else {
            NightModeUtil.setDayMode()
        }
        //判断是否是盗版app
        val sc = SignCheck(application, "FA:1A:F5:1E:D0:76:56:91:E0:09:EB:BE:FA:B0:FA:CE:89:6F:B0:7D")
        // startPage is reached only when check returns true.
        val check = sc.check()
        if (check) {
            if (NightModeUtil.isNightMode()) {
                NightModeUtil.setNightMode()
            } else {
                NightModeUtil.setDayMode()
            }
            startPage()
        } else {
            DialogHelper.showDialog(mActivity, "请前往官方渠道下载正版 app", "取消", "知道了", false) { finish() }
        }
    }

    private fun startPage() {
        if (!UserUtils.getUserAgreePrivacyPolicy()) {
            // The choice is stored before it is acted on, so a user who agreed skips this dialog
            // on later launches. The other SDKs start only after agreement, and refusing closes
            // the splash.
            val privacyProtocolDialog = PrivacyProtocolDialog(this) { agree: Boolean? ->
                UserUtils.setUserAgreePrivacyPolicy(agree!!)
                if (agree) {
                    MyApplication.getMyApplication().initOtherSDK()
                    goToNext()
                } else {
                    finishActivity()
                }
            }
            privacyProtocolDialog.show()
        } else {
            goToNext()
        }
    }

    private fun goToNext() {
        // A logged-in user or a non-empty tourist question bank leads home; anything else opens
        // WxLoginActivity with from_type_ set to "welcome".
        if (UserUtils.isOnlyLogin()) {
            ARouter.getInstance().build("/app/HomePageActivity").navigation(mActivity, object : NavCallback() {
                // Finishing in onArrival keeps the splash on screen until the route arrives; if it
                // never arrives, this activity stays open.
                override fun onArrival(postcard: Postcard) {
                    finishActivity()
                }
            })
        } else if (!TiKuOnLineHelper.getTouristsTiKu().isNullOrEmpty()) {
            ARouter.getInstance().build("/app/HomePageActivity").navigation(mActivity, object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    finishActivity()
                }
            })
        } else {
            //goto login
            ARouter.getInstance().build("/app/WxLoginActivity").withString("from_type_", "welcome").navigation(mActivity, object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    finishActivity()
                }
            })
        }
    }

}
