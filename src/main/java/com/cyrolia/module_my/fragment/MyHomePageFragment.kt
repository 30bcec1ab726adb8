/*
 * Renders the user's home tab: it shows either the logged-in user's avatar, name and membership
 * badge or a logged-out placeholder. Its buttons open other screens through ARouter routes, most
 * of them only after a network check and a login check. It also toggles day and night skins and
 * shows update and unread-message state that the presenter pushes back. The presenter is asked for
 * the update version once, on first visibility, and for unread messages on each resume and after
 * some events. Login state is redrawn in initData, on becoming visible, and on strings passed to
 * receiveEvent.
 */
package com.cyrolia.module_my.fragment

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.WebConstants
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.bean.app.UpdateAppBean
import com.cyrolia.lib_model.extensions.applyClickScale
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.topMarginStatusBarHeight
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.UnlockHelper
import com.cyrolia.lib_model.update.MyHomeCustomUpdateParser
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.MyHomePageContract
import com.cyrolia.module_my.presenter.MyHomePagePresenter
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.entity.UpdateError
import com.xuexiang.xupdate.listener.OnUpdateFailureListener
import kotlinx.android.synthetic.main.fragment_my_home.*
import org.greenrobot.eventbus.EventBus

/**
 * Implements the contract's View so the presenter can call showUpdateApp and showMessageState back
 * on this fragment.
 */
class MyHomePageFragment : RealVisibleHintBaseFragment<String, MyHomePageContract.View, MyHomePageContract.Presenter>(),
    MyHomePageContract.View {

    /**
     * Created with the fragment; getPresenter returns this same instance, so the calls made in
     * this class all act on one presenter.
     */
    private val presenter = MyHomePagePresenter()
    override fun getPresenter() = presenter
    override fun initLayoutId(): Int {
        return R.layout.fragment_my_home
    }
    
    /**
     * Left null until initView, where mActivity is available to build it.
     */
    private var unlockHelper:UnlockHelper? = null
    override fun initView() {
        my_home_title_layout.topMarginStatusBarHeight()
        (rl_title_bar1.layoutParams as Toolbar.LayoutParams).topMargin = BarUtils.getStatusBarHeight()
        unlockHelper = UnlockHelper(mActivity)
        addListener()
        // Sets the icon, label and scrim colours for the stored mode before any toggle happens.
        refreshNightIcon()
        tv_new_version.applyNightMode()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Runs once per fragment, so the update check is not repeated each time the tab is shown.
        presenter.getUpdateVersion()
    }

    private fun refreshNightIcon() {
        if (NightModeUtil.isNightMode()) {
            select_model.setImageResource(R.drawable.my_home_light)
            tv_night_mode.text = "白天"
        } else {
            select_model.setImageResource(R.drawable.my_home_night)
            tv_night_mode.text = "夜间"
        }
        // Colours come through SkinManager, so they follow the active skin; this runs again after
        // every night-mode change.
        toolbar_layout.setBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
        toolbar_layout.setStatusBarScrimColor(SkinManager.get().getColor(R.color.white_ffffff))
        toolbar_layout.setContentScrimColor(SkinManager.get().getColor(R.color.white_ffffff))
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and turns more negative as it
     * collapses. For example, -30 hides the top title, while -50 or -120 shows it.
     */
    private fun addListener() {
        //折叠超过50像素时显示顶部标题
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset > -50 && tv_top_title.isVisible) {
                // The isVisible and isGone checks mean visibility is only set when it actually
                // changes, not on every scroll step.
                tv_top_title.gone()
            } else if (verticalOffset <= -50 && tv_top_title.isGone) {
                tv_top_title.visible()
            }
        })

        // Each click replaces the global XUpdate failure listener and then builds a fresh request
        // that uses the custom parser, so failures appear as a toast.
        my_home_updata.clickWithTrigger {
            //自定义解析器
            XUpdate.get()
                .setOnUpdateFailureListener(object : OnUpdateFailureListener {
                    override fun onFailure(error: UpdateError) {
                        ToastUtils.showShort(error.message)
                    }
                })
            XUpdate.newBuild(mActivity)
                .updateUrl(WebConstants.UPDATE_URL_PATH)
                .updateParser(MyHomeCustomUpdateParser())
                .promptThemeColor(ColorUtils.getColor(R.color.blue_3982f7))
                .promptTopResId(R.drawable.icon_progress_update)
                .update()
        }

        ll_night_mode.applyClickScale().clickWithTrigger {
            // The icon updates at once, and the posted string then reaches receiveEvent below.
            // That handler applies the stored mode a second time and calls refreshNightIcon, which
            // also recolours the toolbar.
            if (!NightModeUtil.isNightMode()) {
                NightModeUtil.setNightMode()
                select_model.setImageDrawable(SkinManager.get().getDrawable(R.drawable.my_home_light))
                tv_night_mode.text = "白天"
            } else {
                NightModeUtil.setDayMode()
                select_model.setImageDrawable(SkinManager.get().getDrawable(R.drawable.my_home_night))
                tv_night_mode.text = "夜间"
            }
            EventBus.getDefault().post("night_mode_change")
        }
        
        feedBackLayout.clickWithTrigger {
            // Feedback opens with no network or login check, unlike the handlers that follow.
            ARouter.getInstance().build("/my/FeedBackActivity").navigation()
        }

        my_home_message.clickWithTrigger {
            // Offline clicks stop here after a toast. Online clicks by a user who is not logged in
            // do nothing at all.
            if (checkNetError()) {
                return@clickWithTrigger
            }
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/MessageActivity")
                    .withBoolean("system_has_unread", presenter.getSystemHasUnRead())
                    .withBoolean("personal_has_unread", presenter.getPersonalHasUnRead())
                    .navigation()
            }
        }

        my_home_order.clickWithTrigger {
            if (checkNetError()) {
                return@clickWithTrigger
            }
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/MyOrderNewActivity").navigation()
            }
        }

        my_home_setting.clickWithTrigger {
            if (checkNetError()) {
                return@clickWithTrigger
            }
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/SettingActivity").navigation()
            }
        }

        my_home_title_layout.clickWithTrigger {
            if (checkNetError()) {
                return@clickWithTrigger
            }
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/EditUserInfoActivity").navigation()
            }
        }

        rl_title_bar1.clickWithTrigger {
            // Forwards the click, so the title bar shares the title layout's network and login
            // checks.
            my_home_title_layout.performClick()
        }

        xll_home_convert.clickWithTrigger {
            if (checkNetError()) {
                return@clickWithTrigger
            }

            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/ConvertCenterActivity").navigation()
            }
        }

        xll_home_customer.clickWithTrigger {
            if (checkNetError()) {
                return@clickWithTrigger
            }
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/CustomCenterActivity").navigation()
            }
        }

    }

    /**
     * Returns true when there is no connection, and shows a toast; callers treat true as the
     * signal to return early.
     */
    private fun checkNetError(): Boolean {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("无网络，请检查网络设置")
            return true
        }
        return false
    }

    override fun initData() {
        // Picks one of the two renderings from the stored login state; the same choice is repeated
        // in setUserVisibleHint.
        if (UserUtils.isOnlyLogin()) {
            getLoginData()
        } else {
            getUnloginData()
        }
    }

    /**
     * 获取登录数据
     */
    fun getLoginData() {
        my_home_login_layout.visible()

        my_home_unlogin_tv.gone()
        Glide.with(mActivity).load(UserUtils.getUserIcon()).apply(GlideHelp.defaultOptions())
            .into(my_home_user_icon)
        my_home_user_name.text = UserUtils.getUserName()
        // Re-checks the login state, so the top title stays blank if this is reached while
        // isOnlyLogin is false.
        tv_top_title.text = if (UserUtils.isOnlyLogin()) UserUtils.getUserName() else ""
        // Falls back to an empty label when there is no current tab info.
        my_home_app_name.text = TiKuOnLineHelper.currentTiKuTabInfo?.check_title ?: ""

        // The badge drawable is loaded through SkinManager, so it follows the active skin; it is
        // hidden otherwise.
        if (UserUtils.getBigIsOfficial()) {
            //大会员
            Glide.with(mActivity).load(SkinManager.get().getDrawable(R.drawable.icon_official)).into(iv_official_status)
            iv_official_status.visible()
        } else {
            iv_official_status.gone()
        }
    }

    /**
     * 获取未登录数据
     */
    fun getUnloginData() {
        // Hides the logged-in views and clears the top title, without clearing the name text.
        my_home_login_layout.visibility = View.GONE
        tv_top_title.text = ""

        my_home_unlogin_tv.visibility = View.VISIBLE
        my_home_user_icon.setImageResource(R.drawable.unlogin_user_icon)
        // Hides the badge so a logged-out header never shows a membership mark left over from a
        // previous login.
        iv_official_status.gone()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints can arrive before the view exists; the guard keeps the view lookups
        // below from running until initView has completed.
        if (isViewInitialized && isVisibleToUser) {
            if (UserUtils.isOnlyLogin()) {
                getLoginData()
            } else {
                getUnloginData()
            }
        }
    }

    /**
     * 获取最新的版本信息
     */
    override fun showUpdateApp(updateBean: UpdateAppBean?, canClose: Boolean) {
        // A non-null bean means a newer version exists: the plain version text and tv_new_version
        // are shown. A null bean on version 1.2.0 shows "乐在题中 v1.2.0 已经是最新版本" and hides the
        // marker. Safe calls let this do nothing on views that resolve to null.
        my_home_current_version?.isSelected = true
        updateBean?.let {
            my_home_current_version?.text = "乐在题中 v" + AppUtils.getAppVersionName()
            tv_new_version?.visibility = View.VISIBLE
        } ?: kotlin.run {
            my_home_current_version?.text = "乐在题中 v" + AppUtils.getAppVersionName() + " 已经是最新版本"
            tv_new_version?.visibility = View.GONE
        }
    }

    /**
     * 消息已读未读状态
     */
    override fun showMessageState(visible: Boolean) {
        // INVISIBLE keeps the marker's layout space, so the row does not shift when the state
        // changes.
        tv_new_message.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 刷新未读消息状态
     */
    override fun onFragmentResume() {
        // Refreshes unread state on every resume, so returning from the message screen updates the
        // marker.
        presenter.getUnReadMessage()
    }


    /**
     * eventBus
     */
    override fun receiveEvent(selectTagEvent: String) {
        // Unknown strings fall through and are ignored. Login and logout events expand the app bar
        // again, so the full header is visible after the view is redrawn.
        when (selectTagEvent) {
            "night_mode_change" -> {
                if (NightModeUtil.isNightMode()) {
                    // Re-applies the stored mode, which was already switched by whichever code
                    // posted the event.
                    NightModeUtil.setNightMode()
                } else {
                    NightModeUtil.setDayMode()
                }
                refreshNightIcon()
            }
            "refresh_unread_message" -> {
                presenter.getUnReadMessage()
            }
            "login_success" -> {
                getLoginData()
                app_bar_layout.setExpanded(true)
                // Fetches unread state right after login, because it depends on the user who has
                // just logged in.
                presenter.getUnReadMessage()
            }
            "modify_user_info_success" -> {
                getLoginData()
            }
            "logout_success",
            "be_knocked_down" -> {
                getUnloginData()
                app_bar_layout.setExpanded(true)
            }
        }
    }

}
