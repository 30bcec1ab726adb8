/*
 * Runs the screen for one question-bank sheet: the presenter loads the data and calls back into
 * the show methods, which fill the header, blurred background, counts and a paged list of item
 * fragments. Taps are passed on to the presenter, and most of them only when the user is logged
 * in. The activity-scoped SheetDetailViewModel holds the loaded sheet and the question beans.
 * unlockSheet reads what showDetailData stored there, and the redo dialog uses currentState to
 * pick which question bean to clear.
 */
package com.cyrolia.module_tiku.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.palette.graphics.Palette
import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyrolia.lib_model.adapter.ViewPager2FragmentAdapter
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.bean.tiku.SheetInfoNewBean
import com.cyrolia.lib_model.dialog.SheetDescDialog
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.SheetExportHelper
import com.cyrolia.lib_model.help.UnlockHelper
import com.cyrolia.lib_model.util.CommonUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.BlurTransformation
import com.cyrolia.module_tiku.R
import com.cyrolia.module_tiku.activity.TiKuSheetDetailsActivity
import com.cyrolia.module_tiku.contract.TiKuSheetDetailContract
import com.cyrolia.module_tiku.presenter.TiKuSheetDetailPresenter
import com.cyrolia.module_tiku.viewmodel.SheetDetailViewModel
import kotlinx.android.synthetic.main.fragment_tiku_sheet_detail.*

/**
 * 题库试卷详情页面
 */
class TiKuSheetDetailFragment :
    BasePresenterFragment<String, TiKuSheetDetailContract.View, TiKuSheetDetailContract.Presenter>(), TiKuSheetDetailContract.View {

    // Only ever 0, 1 or 2, set in onPageSelected; showDialog uses it to pick sheetQuestionBean1, 2
    // or 3.
    private var currentState: Int = 0 //当前 ViewPager 选中的页面
    private var mViewPagerAdapter: ViewPager2FragmentAdapter? = null //ViewPager适配器
    var exportHelper: SheetExportHelper? = null
    private var unlockHelper: UnlockHelper? = null
    var descDialog: SheetDescDialog? = null
    // Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var viewModel: SheetDetailViewModel

    // Lazy, so getPresenter and every click handler share one presenter instance.
    private val mPresenter by lazy { TiKuSheetDetailPresenter() }

    override fun getPresenter(): TiKuSheetDetailPresenter {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_sheet_detail
    }

    override fun initView() {
        // Scoped to the activity, so any fragment that uses the same activity as owner sees the
        // same sheet and question beans.
        viewModel = ViewModelProvider(mActivity).get(SheetDetailViewModel::class.java)
        exportHelper = SheetExportHelper(mActivity)
        (mActivity as TiKuSheetDetailsActivity).setHideDefaultayout()
        unlockHelper = UnlockHelper(mActivity)
        addListener()
        initViewPager()
    }

    private fun addListener() {
        rl_back.clickWithTrigger {
            mActivity.finish()
        }
        //重做
        rl_redo.clickWithTrigger {
            // When not logged in the tap does nothing here; the other login-gated taps below
            // behave the same way.
            if (UserUtils.isLogin()) {
                showDialog()
            }
        }
        //描述
        tv_des.clickWithTrigger {
            if (UserUtils.isLogin()) {
                mPresenter.goToDes()
            }
        }
        //评论
        ll_comment_top.clickWithTrigger {
            if (UserUtils.isLogin()) {
                mPresenter.goToAllComment()
            }
        }
        //错题
        ll_wrong.clickWithTrigger {
            if (UserUtils.isLogin()) {
                mPresenter.goToWrong()
            }
        }
        //笔记
        ll_note.clickWithTrigger {
            if (UserUtils.isLogin()) {
                mPresenter.goToNote()
            }
        }
        //收藏
        ll_collect.clickWithTrigger {
            if (UserUtils.isLogin()) {
                mPresenter.goToCollect()
            }
        }
        //评论
        ll_comment.clickWithTrigger {
            if (UserUtils.isLogin()) {
                mPresenter.goToComment()
            }
        }
        //试卷导出
        tv_print_papers.clickWithTrigger {
            // Export needs the sheet info the presenter has loaded; while sheetInfo is null the
            // tap is ignored.
            mPresenter.sheetInfo?.let {
                exportHelper?.showExport(it, mPresenter.appId, mPresenter.appType)
            }
        }
    }

    override fun updateView() {
        // A presenter refresh only closes the dialog through hideDialog; the view fields are
        // filled by the show methods.
        hideDialog()
    }

    override fun showDes(sheetMoreBean: SheetInfoNewBean) {
        // A new dialog is built on each call and kept in descDialog, so onBackPressed can close
        // it. Its size is set to full screen before it is shown, and resetLayoutParams runs after
        // showing.
        descDialog = SheetDescDialog(mActivity, sheetMoreBean)
        descDialog?.height = ViewGroup.LayoutParams.MATCH_PARENT
        descDialog?.width = ViewGroup.LayoutParams.MATCH_PARENT
        descDialog?.showAtLocation(layout_all, Gravity.CENTER, 0, 0)
        descDialog?.resetLayoutParams()
    }


    // The presenter reads the launch extras from the activity's intent.
    override val intent: Intent
        get() = mActivity.intent

    override fun showTitle(title: String) {
        tv_title.text = title
    }

    override fun showExport(isShow: Boolean) {
        if (isShow) {
            tv_print_papers.visible()
        } else {
            tv_print_papers.gone()
        }
    }

    override fun showDesc(desc: String) {
        tv_des.text = desc
    }

    override fun showHeaderImg(img: String) {
        Glide.with(mActivity).load(img)
            .apply(GlideHelp.defaultOptions()).into(iv_pic)
        // In night mode the header image is dimmed to half opacity; the else branch sets it back
        // to 1 when the mode is off.
        if (NightModeUtil.isNightMode()) {
            iv_pic.alpha = 0.5f
        } else {
            iv_pic.alpha = 1f
        }
    }

    override fun showCacheUserNum(cacheUserNum: String) {
        cache_user_num.text = cacheUserNum
    }

    override fun unlockSheet() {
        // Does nothing until showDetailData has stored the sheet in the view model.
        viewModel.sheetInfoNewBean?.let { sheetInfoNew ->
            unlockHelper?.init(sheetInfoNew)?.listener(object : UnlockHelper.Callback {
                override fun onMarketSuccess() {
                    // Market success and share success pass different codes to clearLock.
                    mPresenter.clearLock("40")
                }

                override fun onShareSuccess() {
                    mPresenter.clearLock("1")
                }
            })?.showUnlock()
        }
    }

    private fun initViewPager() {
        //初始化适配器
        mViewPagerAdapter = ViewPager2FragmentAdapter(childFragmentManager, lifecycle)
        view_pager.adapter = mViewPagerAdapter
        //ViewPager切换页面
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Positions 1 and 2 map to themselves and any other position maps to 0, so a
                // fourth page would clear page 0's bean on redo.
                currentState = when (position) {
                    1 -> {
                        1
                    }
                    2 -> 2
                    else -> 0
                }
                // Restyles the tabs for the selected position.
                CommonUtils.setTabStyle(sl_tab, position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }


    override fun showHeaderBg(bg: String) {
        if (checkNotEmpty(bg)) {
            // Receives the blurred image and picks the light muted colour from it, with Color.BLUE
            // as the fallback. It then tints the background and the toolbar scrims with that
            // colour.
            val simpleTarget = object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    (resource as BitmapDrawable).bitmap.let { bitmap ->
                        Palette.from(bitmap).generate { palette ->
                            palette?.getLightMutedColor(Color.BLUE)?.let { color ->
                                layout_all?.setBackgroundColor(color)
                                // Palette.generate reports back asynchronously, so the synthetic
                                // views may already be null when this runs; the safe calls skip
                                // them in that case.
                                toolbar_layout?.setContentScrimColor(color)
                                toolbar_layout?.setStatusBarScrimColor(color)
                            }
                        }
                    }
                }
            }
            // BlurTransformation is applied before the target gets the image, so the palette
            // colour comes from the blurred version.
            Glide.with(mActivity).load(bg)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(context)))
                .into(simpleTarget)

        }
        // The app bar is dimmed or restored even when bg is empty and no image was loaded.
        if (NightModeUtil.isNightMode()) {
            app_bar.alpha = 0.5f
        } else {
            app_bar.alpha = 1f
        }
    }

    override fun showCommentCount(count: String) {
        tv_top_comment.text = count
    }

    /**
     * Make dialog
     */
    private fun showDialog() {
        val msg = StringUtils.getString(R.string.redo_tip)
        val cancel = StringUtils.getString(R.string.cancel)
        val determine = StringUtils.getString(R.string.clear_redo_all)
        // Only a true result clears records; a false result closes the dialog with no change.
        DialogHelper.showDialog(mActivity, msg, cancel, determine, true) { b ->
            if (b) {
                // If the bean for the current page is null, nothing is cleared.
                when (currentState) {
                    0 -> {
                        viewModel.sheetQuestionBean1?.let {
                            mPresenter.clearAnswerRecord(it)
                        }
                    }
                    1 -> {
                        viewModel.sheetQuestionBean2?.let {
                            mPresenter.clearAnswerRecord(it)
                        }
                    }
                    2 -> {
                        viewModel.sheetQuestionBean3?.let {
                            mPresenter.clearAnswerRecord(it)
                        }
                    }
                }
            }
        }
    }


    override fun showDetailData(info: SheetInfoNewBean?) {
        info?.let {
            viewModel.sheetInfoNewBean = it
            ll_header_2.visible()
            // Only one tab, "全部", is built and the tab strip is hidden. onPageSelected can
            // therefore only report 0, and redo always clears sheetQuestionBean1.
            val mPageTitleList = arrayListOf("全部")
            val fragmentList = ArrayList<Fragment>()
            // is_test_see is passed as a boolean that is true only for the exact string "1".
            val fragment = SheetDetailItemFragment.getInstance(0, it.sheet_id, it.sheet_type, it.is_unlock, it.is_level, mPresenter.appId,
                    mPresenter.appType, it.is_test_see == "1")
            fragmentList.add(fragment)
            mViewPagerAdapter?.setData(fragmentList)
            // Keeps one page on each side of the current page alive, which has no effect while
            // there is only one page.
            view_pager.offscreenPageLimit = 1
            sl_tab.setViewPager(view_pager, mPageTitleList.toTypedArray())
            sl_tab.gone()
            // Redo shows only for is_level "0" with is_unlock "1"; for example, is_level "1" or
            // is_unlock "0" hides it.
            if ("0" == it.is_level && "1" == it.is_unlock) {
                rl_redo.visible()
            } else {
                rl_redo.gone()
            }
        }
    }
    // Public so the hosting activity can ask the presenter to add to the user count.
    fun addSheetUserNum() {
        mPresenter.addSheetUserNum()
    }

    // Returns false when back was used to close an open description dialog, and true when the
    // caller should carry on with normal back handling.
    fun onBackPressed(): Boolean {
        descDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                return false
            }
        }
        return true
    }

    // Empty: the author is never shown on this screen.
    override fun showAuthor(author: String) {
    }

}
