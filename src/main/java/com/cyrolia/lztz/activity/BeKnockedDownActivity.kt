/*
 * Shows the intent's "message" extra once views are found, clears all notifications and posts
 * "be_knocked_down" on EventBus. The re-login button and the back key both branch on
 * TiKuOnLineHelper.getTouristsTiKu(). When that value is non-empty, both post "ONLINE_REFRESH_TAB"
 * and close only this screen. When it is null or empty, the button routes to /app/WxLoginActivity
 * with from_type_ "welcome" and then finishes. In that case the back key instead closes every
 * activity.
 */
package com.cyrolia.lztz.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.widget.Button
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.jakewharton.rxbinding2.view.RxView
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.activity.BasePresenterActivity
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.NotificationUtils
import com.cyrolia.lztz.R
import com.cyrolia.lztz.contract.BeKnockedDownContract
import com.cyrolia.lztz.presenter.BeKnockedDownPresenter

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

@Route(path = "/app/BeKnockedDownActivity")
class BeKnockedDownActivity :
    BasePresenterActivity<String, BeKnockedDownContract.View, BeKnockedDownContract.Presenter>(),
    BeKnockedDownContract.View {

    private var mPresenter: BeKnockedDownPresenter = BeKnockedDownPresenter()

    override fun getPresenter(): IPresenter<BeKnockedDownContract.View> {
        return mPresenter
    }

    @SuppressWarnings("all")
    override fun findViewByIdIn() {
        super.findViewByIdIn()
        LogUtils.d("tester", this, "BeKnockedDownActivity.findViewByIdIn", "intent.getStringExtra(\"message\")",
            intent.getStringExtra("message"))
        findViewById<TextView>(R.id.tv_message).text = intent.getStringExtra("message")
        NotificationUtils.getInstance()?.cancelAllNotification()
        EventBus.getDefault().post("be_knocked_down")
        val activity = this
        // throttleFirst passes only the first click in each 300 ms window, so a quick double tap
        // runs the branch once.
        RxView.clicks(findViewById<Button>(R.id.btn_re_login)).throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe {
                val touristsTiKu = TiKuOnLineHelper.getTouristsTiKu()
                if (!touristsTiKu.isNullOrEmpty()) {
                    EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                    activity.finishActivity()
                } else {
                    ARouter.getInstance().build("/app/WxLoginActivity")
                        .withString("from_type_", "welcome")
                        .navigation()
                    activity.finishActivity()
                }
            }
    }

    override fun onBackPressed() {
        val touristsTiKu = TiKuOnLineHelper.getTouristsTiKu()
        if (touristsTiKu.isNullOrEmpty()) {
            // super.onBackPressed is skipped here; if BaseApplication.instance is null the safe
            // call does nothing, so the back press has no effect.
            BaseApplication.instance?.exitAllActivity()
        } else {
            EventBus.getDefault().post("ONLINE_REFRESH_TAB")
            super.onBackPressed()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_be_knocked_down
    }
}
