/*
 * Home screen hosting a single HomePageFragment, built from the optional "jpush_json_str" extra.
 * It forwards later intents to that fragment and forwards activity results to UMShareAPI. It also
 * ties JPluginPlatformInterface to onStart and onStop. Back uses a press-twice-to-exit rule that
 * is guarded by the foreground flag set in onResume and onPause.
 */
package com.cyrolia.lztz.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import cn.jpush.android.api.JPluginPlatformInterface

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.UMShareAPI
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lztz.fragment.HomePageFragment

@Route(path = "/app/HomePageActivity")
class HomePageActivity : BaseFragmentActivity() {
    /**
     * Set false in onPause and true in onResume; pressAgainExit ignores back presses while it is
     * false.
     */
    private var isForground = true
    lateinit var mFragment: HomePageFragment
    lateinit var jPluginPlatformInterface: JPluginPlatformInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
        jPluginPlatformInterface = JPluginPlatformInterface(this)
    }

    override fun onStart() {
        super.onStart()
        jPluginPlatformInterface.onStart(this)
    }

    override fun onPause() {
        super.onPause()
        isForground = false
    }

    override fun onResume() {
        super.onResume()
        isForground = true
    }

    override fun onStop() {
        super.onStop()
        jPluginPlatformInterface.onStop(this)
    }

    override fun initFragment(): Fragment {
        // A missing extra becomes an empty string, so the fragment always receives a non-null
        // value.
        val stringExtra = intent.getStringExtra("jpush_json_str")?:""
        mFragment = HomePageFragment.getInstance(stringExtra)
        return mFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Dropping the saved fragment state keeps the fragment manager from restoring old
        // fragments on recreation; initFragment supplies a fresh one instead.
        outState.remove("android:support:fragments")
    }

    override fun onNewIntent(intent: Intent) {
        // setIntent runs first so later reads of intent see the new one, not the launch intent.
        setIntent(intent)
        super.onNewIntent(intent)
        // A new intent can arrive before initFragment has assigned mFragment; this guard returns
        // instead of throwing UninitializedPropertyAccessException.
        if (!::mFragment.isInitialized)
            return
        mFragment.handleOpenJPushMessage(intent)
    }

    /**
     * 再按一次退出
     */
    private var firstTime: Long = 0

    override fun onBackPressed() {
        pressAgainExit()
    }


    private fun pressAgainExit() {
        if (!isForground)
            return
        val secondTime = System.currentTimeMillis() //再次按键时间
        // Example: a press at 10000 ms shows the toast and stores 10000, and a press at 11500 ms
        // (1500 < 2000) exits. Because firstTime starts at 0, the first press ever always toasts.
        if (secondTime - firstTime < 2000) {
            BaseApplication.instance?.exitAllActivity()
            AppUtils.exitApp()
        } else {
            ToastUtils.showShort("再按一次退出程序")
            firstTime = System.currentTimeMillis()
        }
    }
}
