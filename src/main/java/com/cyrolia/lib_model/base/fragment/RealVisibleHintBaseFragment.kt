/*
 * Works out when a fragment is really visible to the user and turns that into
 * onFragmentFirstVisible, onFragmentResume and onFragmentPause callbacks. It combines three
 * signals: the userVisibleHint set by a ViewPager adapter, the hidden state from show and hide,
 * and resume and pause. Every signal goes through dispatchUserVisibleHint. That method drops
 * repeats by comparing against isSupportVisible and will not turn visible while a parent of this
 * same class is invisible. Each change is then passed down to child fragments of this class, so
 * nested pagers follow the outer one. onDestroyView clears isViewCreated and the first-visible
 * flag, so a recreated view gets onFragmentFirstVisible again.
 */
package com.cyrolia.lib_model.base.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView

/**
 * @desciption 真正的可见及不可见 区分处理
 * 用于处理viewPager嵌套viewPager时，滑动难以控制子viewPager中的可见时机
 */
abstract class RealVisibleHintBaseFragment<M, V : IView, P : IPresenter<V>> : BasePresenterFragment<M, V, P>() {

    /**
     * True until the first visible dispatch clears it. onDestroyView or resetFirstVisible set it
     * back.
     */
    private var mIsFirstVisible = true
    private var isSupportVisible: Boolean = false//fragment真正可见
    private var isViewCreated: Boolean = false//view创建完毕

    //父容器是否可见处理
    private fun isParentInvisible(): Boolean {
        val parentFragment = parentFragment
        // Only a parent of this class is checked; any other parent, or none, counts as visible.
        return if (parentFragment is RealVisibleHintBaseFragment<*, *, *>) {
            !parentFragment.isSupportVisible
        } else false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists the hint is only stored, and onActivityCreated reads it back
        // later.
        if (isViewCreated) {
            if (isVisibleToUser && !isSupportVisible) {
                dispatchUserVisibleHint(true)
            } else if (!isVisibleToUser && isSupportVisible) {
                dispatchUserVisibleHint(false)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewCreated = true
        if (!isHidden && userVisibleHint) {//如果Fragment不是隐藏状态 && Fragment可见，则进行dispatch处理
            dispatchUserVisibleHint(true)
        }
    }

    /**
     * replacing and addToBackStack,调用hide 和 show时回调
     * @param hidden
     */
    override fun onHiddenChanged(hidden: Boolean) {
        LogUtils.d("devuser", "RealVisibleHintBaseFragment.onHiddenChanged", "hidden", hidden, this)
        super.onHiddenChanged(hidden)
        if (hidden) {
            dispatchUserVisibleHint(false)
        } else {
            dispatchUserVisibleHint(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The first visible dispatch comes from onActivityCreated, so onResume only handles coming
        // back, for example returning from another activity.
        if(!mIsFirstVisible && !isHidden && !isSupportVisible && userVisibleHint){//fragment第一次进入时也会调用到onResume，首次可见不在这里处理
            dispatchUserVisibleHint(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // An unselected pager page was already made invisible by setUserVisibleHint, so it is not
        // paused twice.
        if (isSupportVisible && userVisibleHint) {
            dispatchUserVisibleHint(false)
        }
    }

    /**
     * 给定Fragment是否可见
     */
    fun isFragmentVisible(fragment: Fragment):Boolean {
        return !fragment.isHidden && fragment.userVisibleHint
    }

    /**
     * 统一处理 ViewPager
     */
    private fun dispatchUserVisibleHint(isVisible: Boolean) {
        // For example, an inner page selected while the outer tab is hidden stays invisible, and
        // the parent's own dispatch reaches it later through dispatchChildVisibleState.
        if (isVisible && isParentInvisible()) return
        // Calls arriving from the hint, hidden and resume paths collapse to one callback per real
        // change.
        if (isSupportVisible == isVisible) return
        isSupportVisible = isVisible
        // Order matters: the parent resumes before its children, and the children pause before the
        // parent.
        if (isVisible) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false
                onFragmentFirstVisible()
            }
            onFragmentResume()
            dispatchChildVisibleState(true)
        } else {
            dispatchChildVisibleState(false)
            onFragmentPause()
        }
    }

    /**
     * 分化处理子Fragment的可见和不可见
     */
    private fun dispatchChildVisibleState(isVisible:Boolean) {
        val childFragmentManager = childFragmentManager
        val fragmentList = childFragmentManager.fragments
        if (!fragmentList.isNullOrEmpty()) {
            for (fragment in fragmentList) {
                // Children that are hidden or on an unselected page are skipped, so they keep
                // their own invisible state.
                if (fragment is RealVisibleHintBaseFragment<*,*,*> && !fragment.isHidden && fragment.userVisibleHint) {
                    fragment.dispatchUserVisibleHint(isVisible)
                }
            }
        }
    }

    open fun onFragmentResume() {}

    open fun onFragmentPause() {}

    override fun onDestroyView() {
        LogUtils.d("devuser", "RealVisibleHintBaseFragment.onDestroyView", "", this)
        super.onDestroyView()
        isViewCreated = false
        mIsFirstVisible = true
    }

    open fun onFragmentFirstVisible() {}

    fun resetFirstVisible() {
        this.mIsFirstVisible = true
    }
}
