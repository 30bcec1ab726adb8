/*
 * Hosts one fragment inside a shared layout that can carry a default title bar. onCreate inflates
 * the bar into toolbar and pushes contentFrame below it. It then applies the skin background and a
 * light or dark status bar, creates the fragment from initFragment with the launching intent's
 * extras as its arguments, and adds it to contentFrame on a fresh start. The bar helpers look up
 * views through barView with safe calls, so they do nothing when the default bar is off. The
 * navigation helpers commit transactions on contentFrame, and back presses pop that fragment back
 * stack before the activity itself handles them.
 */
package com.cyrolia.lib_model.base.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.blankj.utilcode.util.BarUtils
import com.jaeger.library.StatusBarUtil
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.dialog.waitdialog.PromptDialog
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.util.MyScreenUtils
import com.cyrolia.lib_model.util.NightModeUtil

import io.reactivex.functions.Consumer

import javax.annotation.Nullable

import kotlinx.android.synthetic.main.activity_base.*

/**
 * 封装通用fragment Activity
 */
abstract class BaseFragmentActivity : BaseActivity() {
    // Called on every onCreate, including recreation, but the returned instance is only attached
    // when there is no saved state.
    abstract fun initFragment(): Fragment

    // Colour resource given to the decor view in onCreate; changeBgColor applies another resource
    // without updating this field.
    private var bgColor = R.color.white_ffffff

    // Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
    private lateinit var mFragment: Fragment
    // Stays null when useDefaultBar returns false, which turns every bar helper below into a
    // no-op.
    @Nullable
    var barView: View? = null
    // Created lazily by showWaitDialog and then reused for later calls.
    var dialog: PromptDialog? = null

    // Return false to skip the default bar; toolbar and contentFrame then keep the margins from
    // the layout.
    open fun useDefaultBar(): Boolean {
        return true
    }

    override fun initLayout(): Int {
        return R.layout.activity_base
    }

    /**
     * 设置主体背景色
     */
    open fun changeBgColor(resId: Int) {
        SkinManager.get().setViewBackground(window.decorView, resId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (useDefaultBar()) {
            initDefaultBar()
        }
        // The status bar is made translucent first, then the window background is set, and then
        // the icon mode follows night mode: dark mode when night mode is on, light mode otherwise.
        StatusBarUtil.setTranslucentForImageViewInFragment(mActivity, 0, null)
        SkinManager.get().setViewBackground(window.decorView, bgColor)
        if (NightModeUtil.isNightMode()) {
            StatusBarUtil.setDarkMode(mActivity)
        } else {
            StatusBarUtil.setLightMode(mActivity)
        }

        mFragment = initFragment()
        // When the intent has no extras, the fragment's arguments become null.
        mFragment.arguments = mActivity.intent.extras


        // After recreation the fragment manager restores the earlier fragment, so adding again
        // would stack a duplicate in contentFrame; the fresh mFragment instance is then left
        // unattached.
        if (savedInstanceState == null) {
            addFragment(mFragment, R.id.contentFrame)
        }
    }

    // Only a dialog that is not already showing gets new text, so content passed while a dialog is
    // visible is ignored.
    fun showWaitDialog(content: String) {
        if (dialog == null) {
            dialog = PromptDialog(mActivity)
            dialog!!.showLoading(content, false)
        } else if (!dialog!!.isShowing) {
            dialog!!.showLoading(content, false)
        }
    }

    // Does nothing if showWaitDialog was never called or the dialog is already hidden.
    fun hideDialog() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismissImmediately()
            }
        }
    }

    // Margin example: with a 24 px status bar and a 48 px toolbar, toolbar gets topMargin 24 and
    // contentFrame gets 72. This assumes the toolbar layout height is a fixed pixel value.
    private fun initDefaultBar() {
        // Because inflate attaches to toolbar, it returns toolbar itself, so barView lookups
        // search the whole toolbar.
        barView = LayoutInflater.from(mActivity).inflate(R.layout.bar_default, toolbar)
        val params = toolbar.layoutParams as FrameLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        val layoutParams = contentFrame.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = params.height + BarUtils.getStatusBarHeight()
        // The back area goes through onBackPressed, so it pops a stacked fragment before it closes
        // the activity.
        barView?.findViewById<RelativeLayout>(R.id.rl_back)?.clickWithTrigger(onNext = {
            onBackPressed()
        })
    }


    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }


    open fun setDefaultTitle(title: String) {
        barView?.findViewById<TextView>(R.id.tv_title)?.setText(title)
    }

    open fun hideTitleBottomLine(){
        barView?.findViewById<View>(R.id.line)?.gone()
    }

    open fun getDefaultTitle() = barView?.findViewById<TextView>(R.id.tv_title)
    open fun getRightIconLayout() = barView?.findViewById<RelativeLayout>(R.id.rl_right)

    // Only contentFrame's margin is reset; toolbar keeps its status-bar margin, which
    // setShowDefaultayout later sets again.
    open fun setHideDefaultayout() {
        (contentFrame.layoutParams as FrameLayout.LayoutParams).topMargin = 0
        toolbar.visibility = View.GONE
    }

    // Repeats the margin setup of initDefaultBar without inflating the bar again.
    open fun setShowDefaultayout() {
        toolbar.visibility = View.VISIBLE
        val params = toolbar.layoutParams as FrameLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        val layoutParams = contentFrame.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = params.height + BarUtils.getStatusBarHeight()
    }

    open fun showDefaultBack(){
        barView?.findViewById<RelativeLayout>(R.id.rl_back)?.visible()
    }

    open fun hideDefaultBack(){
        barView?.findViewById<RelativeLayout>(R.id.rl_back)?.gone()
    }

    // i is the colour resource handed to SkinManager. The text is shown and the icon hidden, and
    // the callback receives whatever value clickWithTrigger emits for rl_right.
    open fun setDefaultRightText(value: String, i: Int, onNext: Consumer<Any>?) {
        barView?.findViewById<TextView>(R.id.tv_right_text)?.setText(value)
        SkinManager.get().setTextViewColor(barView?.findViewById<TextView>(R.id.tv_right_text), i)
        barView?.findViewById<TextView>(R.id.tv_right_text)?.visibility = View.VISIBLE
        barView?.findViewById<TextView>(R.id.tv_right_icon)?.visibility = View.GONE
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.visibility = View.VISIBLE
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.clickWithTrigger(onNext = {
            onNext?.accept(it)
        })
    }

    // Same as setDefaultRightText, but it also gives the text a background drawable and fixes its
    // size at 12 sp.
    open fun setDefaultRightTextDraw(
        drawable: Int,
        value: String,
        i: Int,
        onNext: Consumer<Any>?
    ) {
        barView?.findViewById<TextView>(R.id.tv_right_text)?.run {
            text = value
            SkinManager.get().setTextViewColor(this, i)
            SkinManager.get().setViewBackground(this, drawable)
            textSize = 12f
            visibility = View.VISIBLE
        }

        barView?.findViewById<TextView>(R.id.tv_right_icon)?.visibility = View.GONE
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.visibility = View.VISIBLE
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.clickWithTrigger(onNext = {
            onNext?.accept(it)
        })
    }

    // Uses the separate tv_right_text_2 slot; the click is bound to the text itself, not to
    // rl_right, and visibility of rl_right is left unchanged.
    open fun setDefaultRightText2(value: String, i: Int, onNext: Consumer<Any>?) {
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.setText(value)
        SkinManager.get().setTextViewColor(barView?.findViewById<TextView>(R.id.tv_right_text_2), i)
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.visibility = View.VISIBLE
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.clickWithTrigger(onNext = {
            onNext?.accept(it)
        })
    }


    // Lets the second text wrap to two lines, aligned to the start. Because onNext follows the
    // defaulted textSize, callers that skip textSize must pass onNext by name.
    open fun setDefaultRightTextMoreLine(
        value: String,
        i: Int,
        textSize: Float = 15f,
        onNext: Consumer<Any>?
    ) {
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.maxLines = 2
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.isSingleLine = false
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.gravity =
            Gravity.CENTER_VERTICAL or Gravity.START
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.setText(value)
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.setTextSize(textSize)
        SkinManager.get().setTextViewColor(barView?.findViewById<TextView>(R.id.tv_right_text_2), i)
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.visibility = View.VISIBLE
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.clickWithTrigger(onNext = {
            onNext?.accept(it)
        })
    }

    // Binds the callback to the same back area that initDefaultBar wired to onBackPressed.
    open fun setBackClick(onNext: Consumer<Any>?) {
        barView?.findViewById<RelativeLayout>(R.id.rl_back)?.clickWithTrigger(onNext = {
            onNext?.accept(it)
        })
    }


    // Changes only text and visibility; colour and any click handler already on rl_right stay as
    // they were.
    open fun setDefaultRightText(value: String) {
        barView?.findViewById<TextView>(R.id.tv_right_text)?.setText(value)
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.visibility = View.VISIBLE
        barView?.findViewById<TextView>(R.id.tv_right_text)?.visibility = View.VISIBLE
        barView?.findViewById<TextView>(R.id.tv_right_icon)?.visibility = View.GONE
    }

    // value is a drawable resource used as the icon's background through SkinManager.
    open fun setDefaultRightIcon(value: Int, onNext: Consumer<Any>?) {
        barView?.findViewById<TextView>(R.id.tv_right_text)?.visibility = View.GONE
        barView?.findViewById<TextView>(R.id.tv_right_icon)?.visibility = View.VISIBLE
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.visibility = View.VISIBLE
        SkinManager.get().setViewBackground(barView?.findViewById<TextView>(R.id.tv_right_icon), value)
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.clickWithTrigger(onNext = {
            onNext?.accept(it)
        })
    }

    // Hides the whole right area, including its container.
    open fun setHideRightIcon() {
        barView?.findViewById<TextView>(R.id.tv_right_text)?.visibility = View.GONE
        barView?.findViewById<TextView>(R.id.tv_right_icon)?.visibility = View.GONE
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.visibility = View.GONE
    }

    open fun setHideRightText2() {
        barView?.findViewById<TextView>(R.id.tv_right_text_2)?.visibility = View.GONE
    }

    // Shows text and icon together, unlike the two variants below that show only one of them.
    open fun setShowRightIcon() {
        barView?.findViewById<TextView>(R.id.tv_right_text)?.visibility = View.VISIBLE
        barView?.findViewById<TextView>(R.id.tv_right_icon)?.visibility = View.VISIBLE
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.visibility = View.VISIBLE
    }

    open fun setShowRightIconWithoutText() {
        barView?.findViewById<TextView>(R.id.tv_right_text)?.visibility = View.GONE
        barView?.findViewById<TextView>(R.id.tv_right_icon)?.visibility = View.VISIBLE
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.visibility = View.VISIBLE
    }

    open fun setShowRightTextWithoutIcon() {
        barView?.findViewById<TextView>(R.id.tv_right_text)?.visibility = View.VISIBLE
        barView?.findViewById<TextView>(R.id.tv_right_icon)?.visibility = View.GONE
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.visibility = View.VISIBLE
    }

    // The icon's height and width are converted by MyScreenUtils.dp360ToPx before they are
    // applied. Unlike setDefaultRightIcon, this does not change the visibility of rl_right.
    open fun setRightIconSize(height: Int, width: Int, value: Int, onNext: Consumer<Any>?) {
        barView?.findViewById<TextView>(R.id.tv_right_icon)?.layoutParams?.height = MyScreenUtils.dp360ToPx(height.toFloat())
        barView?.findViewById<TextView>(R.id.tv_right_icon)?.layoutParams?.width = MyScreenUtils.dp360ToPx(width.toFloat())
        barView?.findViewById<TextView>(R.id.tv_right_text)?.visibility = View.GONE
        barView?.findViewById<TextView>(R.id.tv_right_icon)?.visibility = View.VISIBLE
        SkinManager.get().setViewBackground(barView?.findViewById<TextView>(R.id.tv_right_icon), value)
        barView?.findViewById<RelativeLayout>(R.id.rl_right)?.clickWithTrigger(onNext = {
            onNext?.accept(it)
        })
    }

    // Each helper below commits at once with commit, which schedules the transaction instead of
    // running it synchronously.
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
        beginTransaction().func().commit()
    }

    // Tags the fragment with its class name, so it can be found again with findFragmentByTag using
    // that name.
    fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) {
        supportFragmentManager.inTransaction { add(frameId, fragment, fragment.javaClass.name) }
    }

    fun AppCompatActivity.showFragment(fragment: Fragment) {
        supportFragmentManager.inTransaction { show(fragment) }
    }

    fun AppCompatActivity.hideFragment(fragment: Fragment) {
        supportFragmentManager.inTransaction { hide(fragment) }
    }

    // The replace is not added to the back stack, so a back press will not restore the fragment it
    // removed.
    fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int) {
        supportFragmentManager.inTransaction { replace(frameId, fragment) }
    }


    // The local value shadows the field and holds whichever fragment currently occupies
    // contentFrame, which may no longer be mFragment after navigation.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val mFragment = supportFragmentManager.findFragmentById(R.id.contentFrame)
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Replaces the content and records the change under the name "next", so a back press restores
    // the previous fragment with the reverse slide animations.
    fun skipToFragment(currentFragment: Fragment, newFragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
            .replace(R.id.contentFrame, newFragment)
            .addToBackStack("next")
            .commit()
    }

    // Hiding instead of replacing keeps the current fragment and its views alive under the new
    // one; popping the stack removes the new fragment and shows the old one again.
    fun skipToFragment(currentFragment: Fragment, newFragment: Fragment, fragmentName: String) {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
            .hide(currentFragment)
            .add(R.id.contentFrame, newFragment, fragmentName)
            .addToBackStack(null)
            .commit()
    }

    // Builds the same transaction as the three-argument skipToFragment.
    fun skipToFragmentAnimation(
        currentFragment: Fragment,
        newFragment: Fragment,
        fragmentName: String
    ) {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
            .hide(currentFragment)
            .add(R.id.contentFrame, newFragment, fragmentName)
            .addToBackStack(null)
            .commit()
    }

    // popBackStackImmediate runs synchronously, and the activity only handles the press itself,
    // usually by finishing, once no fragment entries remain.
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            super.onBackPressed()
        }
    }

}
