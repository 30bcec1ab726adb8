/*
 * Base fragment that ties a presenter to its view and adds pull-to-refresh, placeholder views and
 * load-state switching. In onActivityCreated it creates the subscription container, attaches
 * itself to the presenter and passes the arguments to initData. It then either refreshes at once
 * or, when isUserVisibleHintLoad is set, waits until setUserVisibleHint first reports the page as
 * visible. Refresh results come back through the IBaseRefreshView callbacks, which end the
 * SmartRefreshLayout animation and either swap placeholders into mLayoutNull or toggle
 * rlEmptyError, rlEmpty and frameContent. onDestroyView disposes the subscriptions and detaches
 * the presenter.
 */
package com.cyrolia.lib_model.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.base.interfaces.IBaseRefreshView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.widget.RoundButton
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

abstract class BasePresenterFragment<M, V : IView, P : IPresenter<V>> : BaseFragment(),
    IBaseRefreshView<M> {

    /**
     * Created in onActivityCreated and disposed in onDestroyView, so addDispose adds nothing
     * before the first of those calls.
     */
    var compositeDisposable: CompositeDisposable? = null
    /**
     * Is set once the deferred refresh has run, so later visibility changes skip it, and nothing
     * in this class resets it.
     */
    var isUserLoad: Boolean = false

    var mRefreshLayout: SmartRefreshLayout? = null
    var mLayoutNull: ViewGroup? = null

    /**
     * takeView, refresh and dropView all go through this call, so it has to return the same
     * presenter every time for attach and detach to match.
     */
    abstract fun getPresenter(): IPresenter<V>


    open fun isRefresh(): Boolean = false

    /**
     * postEventResume posts 1 here, and the observer added in onActivityCreated then calls
     * onEventResume on the main thread while the fragment is active.
     */
    private var baseRefreshState =
        MutableLiveData<Int>()

    override fun postEventResume() {
        baseRefreshState.postValue(1)
    }


    override fun getIntentData(): Bundle? {
        return arguments
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        compositeDisposable = CompositeDisposable()
        // The presenter is attached before initData and refresh, so it already has a view to
        // report to.
        getPresenter().takeView(this as V)
        getPresenter().initData(arguments)
        super.onActivityCreated(savedInstanceState)
        // If isUserVisibleHintLoad is false, the first load happens here, and if true, it waits
        // for setUserVisibleHint, so the flag has to be set before this point.
        if (!isUserVisibleHintLoad) { // 未启用ViewPager可见时加载, 直接刷新
            getPresenter().refresh()
        }

        initData()

        // Keeps a repeated onActivityCreated on the same instance from adding a second observer,
        // which would call onEventResume twice per post.
        if (!baseRefreshState.hasObservers()) {
            baseRefreshState.observe(this, {
                onEventResume()
            })
        }
    }

    /**
     * 是否在ViewPager中可见时才加载
     * */
    var isUserVisibleHintLoad: Boolean = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // All three conditions must hold; for example, swiping back to the page finds isUserLoad
        // true and skips the refresh.
        if (userVisibleHint && isUserVisibleHintLoad && !isUserLoad) {
            getPresenter().refresh()
            userVisibleHintLoad()
            isUserLoad = true

        }
    }

    /**
     * 在ViewPager中刷
     * */
    open fun userVisibleHintLoad() {

    }

    override fun initView() {
        // Has to run first, because setRefreshLayout reads the mRefreshLayout it assigns.
        findViewById()
        setRefreshLayout()
    }

    open fun findViewById() {
        if (isRefresh()) {
            // layoutNull is looked up in the fragment view but refreshLayout in the host activity,
            // and when isRefresh is true both ids must exist or the non-null casts throw.
            mLayoutNull = mView.findViewById<View>(R.id.layoutNull) as ViewGroup
            mRefreshLayout = mActivity.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        }
    }

    open fun setRefreshLayout() {
        // Load-more is always off, pull-down follows isRefresh, and each pull asks the presenter
        // to refresh.
        mRefreshLayout?.setEnableRefresh(isRefresh())
        mRefreshLayout?.setEnableLoadMore(false)
        mRefreshLayout?.setOnRefreshListener {
            getPresenter().refresh()
        }
    }

    /* ------------------- BaseView 的一些扩展实现 ------------------- */

    override fun hideRefresh() {
        mRefreshLayout?.finishRefresh()
    }

    override fun showRefreshSuccess(value: M) {
        mRefreshLayout?.finishRefresh(true)
    }


    override fun showRefreshFail() {
        // Clearing first means repeated failures leave a single placeholder in mLayoutNull.
        mLayoutNull?.removeAllViews()
        mLayoutNull?.addView(showNullDataView())
        mRefreshLayout?.finishRefresh(false)

    }

    /**
     * 网络异常占位图
     */
    fun showNullNetworkView(): View {
        // Inflated without a parent, so the root's layout attributes are not applied until a
        // container supplies params.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.null_network, null)
        val btnRefresh = view.findViewById<View>(R.id.btnRefresh) as Button

        btnRefresh.clickWithTrigger {
            getPresenter().refresh()
        }

        return view
    }

    /* ------------------- 空布局显示或隐藏 ------------------- */

    /**
     * 数据为空占位图
     */
    open fun showNullDataView(): View {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.null_data, null)

        return view
    }

    /**
     * 数据为空文字自定义占位图
     */
    open fun showNullDataTranView(content: String? = "暂无数据"): View {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.null_data, null)
        val tvContent: TextView = view.findViewById(R.id.tv_content)

        tvContent.text = content
        //设置背景透明
        val llItem: LinearLayout = view.findViewById(R.id.ll_item)
        llItem.setBackgroundColor(
            SkinManager.get().getColor(
                R.color.transparent
            )
        )
        return view
    }

    /**
     * 数据为空自定义文字logo容器高度item
     */
    open fun showLogoNullDataView(content: String): View {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.null_data, null)
        // Explicit MATCH_PARENT params are set because inflating with a null parent leaves the
        // view without any.
        view.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        SkinManager.get().setImageDrawable(
            view.findViewById<ImageView>(R.id.iv_img),
            R.drawable.search_no_data
        )

        // 70dp by 70dp, converted to pixels for the device's density.
        view.findViewById<ImageView>(R.id.iv_img).layoutParams =
            LinearLayout.LayoutParams(SizeUtils.dp2px(70f), SizeUtils.dp2px(70f))

        view.findViewById<TextView>(R.id.tv_content).text = content
        return view
    }


    /**
     * 自定义空页面样式
     * @param resource 布局id
     */
    fun showNullDataViews(resource: Int): View {
        val view = LayoutInflater.from(mActivity).inflate(resource, null)
        return view
    }

    fun showNullDataLayout() {
        //rl_empty_error rlEmpty
        rlEmptyError?.visibility = View.GONE
        rlEmpty?.visibility = View.VISIBLE
        frameContent?.visibility = View.GONE
    }


    /**
     * 展示网络异常布局
     */
    fun showNullNetworkLayout() {
        // Clears first so repeated calls do not stack network views.
        mLayoutNull?.removeAllViews()
        val view = LayoutInflater.from(mActivity).inflate(R.layout.null_network, null)
        val btnRefresh = view.findViewById<View>(R.id.btnRefresh) as Button

        btnRefresh.clickWithTrigger {
            getPresenter().refresh()
        }

        mLayoutNull?.addView(view)
        mLayoutNull?.visibility = View.VISIBLE
    }

    /**
     * 隐藏网络异常隐藏空布局
     */
    fun hideNullLayout() {
        rlEmptyError?.visibility = View.GONE
        rlEmpty?.visibility = View.GONE
        frameContent?.visibility = View.VISIBLE
    }

    /* ______________________ 重写的生命周期 _____________________ */

    fun addDispose(disposable: Disposable) {
        // Does nothing while compositeDisposable is null, that is, before onActivityCreated.
        compositeDisposable?.add(disposable)
    }

    override fun onDestroyView() {
        // A disposed CompositeDisposable disposes anything added to it later, so a recreated view
        // relies on onActivityCreated making a new one.
        compositeDisposable?.dispose()
        super.onDestroyView()
        // Runs after super, so the presenter stays attached through the base class's teardown.
        getPresenter().dropView()
    }

    fun setSmartPadding(view: View?) {//状态栏上padding
        view?.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
    }

    override fun showLoadDataNetError(listener: () -> Unit) {
        rlEmptyError?.visibility = View.VISIBLE
        frameContent?.visibility = View.GONE
        rlEmptyError?.findViewById<ImageView>(R.id.iv_error)?.visibility = View.VISIBLE
        rlEmptyError?.findViewById<ProgressBar>(R.id.progress_error)?.visibility = View.GONE
        rlEmptyError?.findViewById<RoundButton>(R.id.rb_retry)?.run {
            visibility = View.VISIBLE
            // Keeps only the first click in each 300 ms window; for example, clicks at 0, 100 and
            // 350 ms call listener at 0 and 350.
            RxView.clicks(this).throttleFirst(
                300,
                TimeUnit.MILLISECONDS
            ).subscribe {
                listener()
            }.apply {
                addDispose(this)
            }
        }

        rlEmptyError?.findViewById<TextView>(R.id.tv_tips_error)?.run {
            visibility = View.VISIBLE
            text = StringUtils.getString(com.cyrolia.lib_common.R.string.network_error_hint_info)
        }
    }


    override fun showLoadDataNetLoading() {
        rlEmptyError?.visibility = View.VISIBLE
        frameContent?.visibility = View.GONE
        // Loading state swaps the error icon and retry button for the progress bar but keeps the
        // same hint text.
        rlEmptyError?.findViewById<ImageView>(R.id.iv_error)?.visibility = View.GONE
        rlEmptyError?.findViewById<ProgressBar>(R.id.progress_error)?.visibility = View.VISIBLE
        rlEmptyError?.findViewById<RoundButton>(R.id.rb_retry)?.run {
            visibility = View.GONE
        }
        rlEmptyError?.findViewById<TextView>(R.id.tv_tips_error)?.run {
            visibility = View.VISIBLE
            text = StringUtils.getString(com.cyrolia.lib_common.R.string.network_error_hint_info)
        }
        //点击屏蔽
        rlEmptyError?.setOnClickListener { }
    }

    override fun showLoadDataNetSuccess() {
        // Only the error panel and the content are switched, and rlEmpty keeps its current
        // visibility.
        rlEmptyError?.visibility = View.GONE
        frameContent?.visibility = View.VISIBLE
    }

    fun showMessageDialog(
        content: String = "是否确认？",
        cancel: String = "取消",
        confirm: String = "确认",
        rightBtnColor: Int = R.color.blue_3982f7,
        cancelable: Boolean = true,
        listener: (isOk: Boolean) -> Unit
    ) {
        // Passes cancelable before rightBtnColor, unlike this method's own parameter order, and
        // listener receives whether the confirm button was chosen.
        DialogHelper.showDialog(
            mActivity,
            content, cancel, confirm, cancelable, rightBtnColor, listener
        )
    }
}
