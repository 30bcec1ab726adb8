/*
 * Shows an about screen with three rows, each opening the shared web view route with a fixed title
 * and a URL from start-up configuration stored in MMKV. initView reads and parses that
 * configuration once, and the three click handlers capture the resulting bean, so later changes to
 * the stored JSON are not seen until the view is built again. The presenter is created with the
 * fragment and given to the base class through getPresenter.
 */
package com.cyrolia.module_my.fragment

import android.widget.RelativeLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.app.AppStartDataBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.AboutContract
import com.cyrolia.module_my.presenter.AboutPresenter

class AboutFragment :
    BasePresenterFragment<String, AboutContract.View, AboutContract.Presenter>(),
    AboutContract.View {

    private var mPresenter = AboutPresenter()

    override fun initLayoutId(): Int = R.layout.fragment_about

    override fun getPresenter(): IPresenter<AboutContract.View> = mPresenter

    override fun initView() {
        val mmkv = MMKV.defaultMMKV()
        // Reads the JSON saved under the app_start_data key, and decodeString may return null when
        // nothing is stored there.
        val kvConfigJson = if (StringUtils.isEmpty("app_start_data")) "" else mmkv.decodeString("app_start_data")
        // runCatching turns a parse failure into null, so each row's ?. lookup then passes null to
        // emptyWithDefault together with that row's built-in URL.
        val startDataBean = kotlin.runCatching { GsonUtils.fromJson(kvConfigJson, AppStartDataBean::class.java) }.getOrNull()
        requireView().findViewById<RelativeLayout>(R.id.rl_x_y).clickWithTrigger {
            ARouter.getInstance().build("/module_model/WebViewActivity")
                .withString("web_view_title", "用户使用协议")
                .withString("web_view_url", emptyWithDefault(startDataBean?.syxy_url, "https://app.example/home/agreement?type=user_agreement"))
                .navigation()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_z_c).clickWithTrigger {
            ARouter.getInstance().build("/module_model/WebViewActivity")
                .withString("web_view_title", "隐私协议")
                .withString("web_view_url", emptyWithDefault(startDataBean?.yszc_url, "https://app.example/home/agreement?type=privacy_policy"))
                .navigation()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_z_x).clickWithTrigger {
            ARouter.getInstance().build("/module_model/WebViewActivity")
                .withString("web_view_title", "证照中心")
                .withString("web_view_url", emptyWithDefault(startDataBean?.yyzz_url, "https://app.example/home/licencecenter"))
                .navigation()
        }
    }

    /**
     * Does nothing, because all setup happens in initView.
     */
    override fun initData() {

    }
}
