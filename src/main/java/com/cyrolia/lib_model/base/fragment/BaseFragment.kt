/*
 * Base fragment that inflates the layout the subclass names, optionally nested inside a shared
 * container with empty and error views. It turns the IBaseView callbacks into wait, success, error
 * and info dialogs. The lifecycle sets the call order: onAttach stores the host activity, and
 * onCreateView inflates and flags the view as ready. onActivityCreated then registers with the
 * default EventBus and calls initView, and onDetach unregisters. Every dialog and finish method
 * uses mActivity, and the field dialog holds the one reusable wait dialog.
 */
package com.cyrolia.lib_model.base.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.trello.rxlifecycle2.components.support.RxFragment
import com.cyrolia.lib_model.Event.EmptyEvent
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.base.activity.BaseActivity
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.dialog.waitdialog.PromptDialog
import com.cyrolia.lib_model.extensions.emptyWithDefault

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import me.jessyan.autosize.internal.CancelAdapt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*****************************************************************************!
 *@file name: [BaseFragment]
 *@description:[基类Fragment]
 ****************************************************************************/

abstract class BaseFragment : RxFragment(), IBaseView, CancelAdapt {

    protected lateinit var mView: View
    var frameContent: FrameLayout? = null
    var rlEmptyError: RelativeLayout? = null
    var rlEmpty: LinearLayout? = null
    protected lateinit var mInflater: LayoutInflater
    lateinit var mActivity: BaseActivity
        protected set
    /**
     * Set to true at the end of onCreateView, once mView holds the inflated layout.
     */
    protected var isViewInitialized: Boolean = false//布局是否初始化好了

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity, or the cast throws ClassCastException. The
        // WeakReference is read back at once, so mActivity ends up holding a plain strong
        // reference to the host.
        mActivity = WeakReference<BaseActivity>(activity as BaseActivity).get() ?: activity as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mInflater = inflater
        // When the subclass opts in, its layout goes inside frame_content of the shared container
        // and mView becomes that container. In the other branch frameContent, rlEmptyError and
        // rlEmpty stay null.
        if (isUseEmptyView()) {//先将布局设置为空布局
            val view = mInflater.inflate(initLayoutId(), null)
            mView = mInflater.inflate(R.layout.fragment_base_empty_container, null)
            frameContent = mView.findViewById(R.id.frame_content)
            rlEmptyError = mView.findViewById(R.id.rl_empty_error)
            rlEmpty = mView.findViewById(R.id.rl_empty)
            frameContent?.addView(view)
        } else mView = mInflater.inflate(initLayoutId(), null)
        isViewInitialized = true
        return mView
    }

    abstract fun initLayoutId(): Int


    override fun getIntentData(): Bundle? = arguments

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // initView runs after registration, so events posted while it runs already reach this
        // fragment.
        initView()
    }

    /**
     * 初始化View
     */
    protected abstract fun initView()

    /**
     * 初始化数据
     */
    protected open fun initData() {

    }

    /**
     * 懒加载
     */
    open fun lazyLoad() {}

    override fun showLoadingLayout() {

    }

    var dialog: PromptDialog? = null

    /**
     * 显示等待框
     */
    override fun showWaitDialog(content: String) {
        /*** 默认有加载样式的，如果需要根据进度显示的可以在相应的位置进行setProgress值 */
        if(dialog==null) dialog = PromptDialog(mActivity).also { it.showLoading(content, false) }
        else if(dialog == null || dialog?.isShowing == false) dialog?.showLoading(content, false)
    }

    override fun hideDialog() {
        // Only closes the shared wait dialog; the short-lived dialogs built in showDialog close
        // themselves.
        if (dialog?.isShowing == true) dialog?.dismissImmediately()
    }


    override fun showError(value: String?) {
        // A null message goes through emptyWithDefault before it is shown as an error, type 1.
        showDialog(value.emptyWithDefault(""), 1)
    }

    override fun showSuccess(value: String) {
        showDialog(value, 0)
    }

    override fun showInfo(value: String) {
        showDialog(value, 2)
    }

    /**
     * 获取RxFragment
     *
     * @return
     */
    override fun getRxFragment(): RxFragment = this

    /**
     * Each call builds its own PromptDialog, separate from the field dialog. It is shown 300 ms
     * after the call and dismissed 2 s after the call, so it stays visible for about 1.7 s. A type
     * other than 0, 1 or 2 shows nothing but still schedules the dismiss.
     */
    private fun showDialog(value: String, type: Int) {
        val dialog = PromptDialog(mActivity)
        Observable.timer(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                when (type) {
                    0 -> dialog.showSuccess(value, false)
                    1 -> dialog.showError(value, false)
                    2 -> dialog.showInfo(value, false)
                }
            }
        Observable.timer(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ -> dialog.dismissImmediately() }
    }

    /**
     * 关闭当前页面
     */
    override fun finishActivity() {
        // Guards against calls made before onAttach has set mActivity.
        if (::mActivity.isInitialized) mActivity.finish()
    }

    /**
     * 延时关闭当前页面
     */
    override fun finishActivityLater() {
        // Finishes the host one second later on the main thread, with the same guard as
        // finishActivity.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (::mActivity.isInitialized) mActivity.finish() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(selectTagEvent: EmptyEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun receiveEvent(selectTagEvent: String) {
    }

    /**
     * 是否使用空布局
     * 默认返回false
     */
    open fun isUseEmptyView(): Boolean = false

    override fun onDetach() {
        super.onDetach()
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A wait dialog that exists but is hidden is replaced with a fresh one built for the
        // current configuration. A dialog that is showing is kept, and a null one stays null until
        // showWaitDialog creates it.
        if (dialog?.isShowing == false){
            dialog = PromptDialog(mActivity)
        }
    }
}
