/*
 * Base activity that binds a presenter to this view and drives a pull-to-refresh screen with
 * prompt dialogs. onCreate looks up the refresh and empty layouts only when isRefresh is true and
 * wires the refresh listener. It then attaches this activity to getPresenter and calls refresh,
 * unless isLazyLoad is set, in which case lazyLoad must do both later. A refresh result finishes
 * the SmartRefreshLayout; a failure puts a no-network view, whose button refreshes again, into the
 * empty layout. Success, error and info messages each appear in a new PromptDialog after 300 ms
 * and close at 2 seconds, and onDestroy drops the view from the presenter.
 */
package com.cyrolia.lib_model.base.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle2.components.support.RxFragment
import com.cyrolia.lib_common.R
import com.cyrolia.lib_model.Event.EmptyEvent
import com.cyrolia.lib_model.base.interfaces.IBaseRefreshView
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView
import com.cyrolia.lib_model.dialog.waitdialog.PromptDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BasePresenterActivity<M, V : IView?, P : IPresenter<V>?> : BaseActivity(),
    IBaseRefreshView<M?>, IBaseView {
    var mLayoutNull: ViewGroup? = null
    var mRefreshLayout: SmartRefreshLayout? = null
    var dialog: PromptDialog? = null // 是否在视图onCreate时初始化数据，为true时在lazyLoad()方法中初始化
    /**
     * Read in onCreate after initView, so a subclass must set it before calling super.onCreate for
     * lazyLoad to take over attaching and refreshing.
     */
    protected var isLazyLoad = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        if (!isLazyLoad) {
            // The cast to V relies on the subclass implementing V; the view is attached before
            // refresh so the presenter has a target for its results.
            getPresenter().takeView(this as V)
            getPresenter().refresh()
        }
    }

    private fun initView() {
        findViewByIdIn()
        setRefreshLayout()
    }


    /**
     * 创建非懒加载时不用重载
     */
    open fun lazyLoad() {
        // Does nothing unless isLazyLoad is true, so in eager mode calling it cannot attach the
        // view or refresh a second time.
        if (isLazyLoad) {
            getPresenter().takeView(this as V)
            getPresenter().refresh()
        }
    }

    abstract fun getPresenter(): IPresenter<V>
    /**
     * Returns null because this view is an activity, not a fragment.
     */
    override fun getRxFragment(): RxFragment? {
        return null
    }

    open fun findViewByIdIn() {
        // Both views are looked up only when isRefresh is true; with the default false both stay
        // null, and every refresh helper below does nothing.
        if (isRefresh()) {
            mLayoutNull = findViewById<ViewGroup>(R.id.layoutNull)
            mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        }
    }

    open fun setRefreshLayout() {
        if (null != mRefreshLayout) {
            mRefreshLayout!!.setEnableRefresh(isRefresh())
            // Load-more is always off; each pull calls refresh on the presenter again.
            mRefreshLayout!!.setEnableLoadMore(false)
            mRefreshLayout!!.setOnRefreshListener {
                getPresenter().refresh()
            }
        }
    }

    /**
     * 是否启用下拉刷新，默认false
     */
    open fun isRefresh(): Boolean {
        return false
    }

    override fun hideRefresh() {
        mRefreshLayout?.finishRefresh()
    }

    override fun showRefreshSuccess(m: M?) {
        mRefreshLayout?.finishRefresh(true)
    }

    override fun showRefreshFail() {
        // Old content is cleared first so that repeated failures do not stack several no-network
        // views.
        mLayoutNull?.removeAllViews()
        mLayoutNull?.addView(showNullNetworkView())
        mRefreshLayout?.finishRefresh(false)
    }

    override fun showLoadingLayout() {}
    override fun showWaitDialog(content: String) {
        // The first call creates the wait dialog and later calls reuse the same instance.
        if (null == dialog) {
            dialog = PromptDialog(mActivity)
            dialog!!.showLoading(content)
        } else {
            dialog!!.showLoading(content)
        }
    }

    override fun hideDialog() {
        if (null != dialog) {
            // Only the wait dialog is dismissed here; dialogs from showDialog close themselves on
            // their own timer.
            dialog!!.dismissImmediately()
        }
    }

    override fun showError(e: String?) {
        showDialog(e!!, 1)
    }

    override fun showSuccess(successful: String) {
        showDialog(successful, 0)
    }

    override fun showInfo(info: String) {
        showDialog(info, 2)
    }

    override fun finishActivity() {
        mActivity.finish()
    }

    override fun finishActivityLater() {
        // Finishes on the main thread one second after the call.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong: Long? -> mActivity.finish() }
    }

    /**
     * 类型：0 成功 1 错误 2 提示
     */
    private fun showDialog(msg: String, type: Int) {
        // Each message gets its own PromptDialog, separate from the wait dialog field. For
        // example, showError called at 0 ms shows the error at 300 ms and dismisses it at 2000 ms,
        // so it is visible for about 1.7 seconds.
        val dialog = PromptDialog(mActivity)
        Observable.timer(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong: Long? ->
                when (type) {
                    0 -> dialog.showSuccess(msg, false)
                    1 -> dialog.showError(msg, false)
                    2 -> dialog.showInfo(msg, false)
                    else -> {
                    }
                }
            }
        Observable.timer(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { time: Long? -> dialog.dismissImmediately() }
    }

    fun showNullNetworkView(): View {
        // Inflated with no parent; the caller adds it to mLayoutNull.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.null_network, null)
        val button = view.findViewById(R.id.btnRefresh) as Button
        RxView.clicks(button)
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe { x: Any? ->
                getPresenter().refresh()
            }
        return view
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectTag(selectTagEvent: EmptyEvent) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A dialog that exists but is not showing is replaced with a new one built from mActivity;
        // a showing dialog is kept.
        if (dialog != null && !dialog!!.isShowing) {
            dialog = PromptDialog(mActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with takeView in onCreate or lazyLoad.
        getPresenter().dropView()
    }

    override fun getIntentData(): Bundle? {
        // Returns null unless a subclass overrides it.
        return null
    }
}
