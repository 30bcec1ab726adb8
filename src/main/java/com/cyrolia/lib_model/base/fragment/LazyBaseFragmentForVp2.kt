/*
 * Calls onFragmentFirstVisible once when the page is first resumed and not hidden, whether from
 * onResume or from being shown again; a flag guards the call, and resetFirstVisible or a destroyed
 * view sets it back so the next visible moment loads again.
 */
package com.cyrolia.lib_model.base.fragment

import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView

/**
 * @desciption ViewPager2 中的懒加载基类
 * ViewPager2 只让当前页进入 resumed，所以首次 onResume 即首次对用户可见，
 * 此时回调 onFragmentFirstVisible 加载数据。resetFirstVisible 后下次可见时重新加载。
 */
abstract class LazyBaseFragmentForVp2<M, V : IView, P : IPresenter<V>> : BasePresenterFragment<M, V, P>() {

    private var mIsFirstVisible = true

    /** 当前页是否对用户可见 */
    val isUserVisible: Boolean
        get() = isResumed && !isHidden

    override fun onResume() {
        super.onResume()
        dispatchFirstVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers a page shown again by a transaction while already resumed, when onResume does not
        // run.
        if (!hidden && isResumed) dispatchFirstVisible()
    }

    private fun dispatchFirstVisible() {
        if (mIsFirstVisible && !isHidden) {
            mIsFirstVisible = false
            onFragmentFirstVisible()
        }
    }

    /** 首次可见（或 resetFirstVisible 之后再次可见）时回调 */
    open fun onFragmentFirstVisible() {}

    fun resetFirstVisible() {
        mIsFirstVisible = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 重建的 view 需要重新加载
        mIsFirstVisible = true
    }
}
