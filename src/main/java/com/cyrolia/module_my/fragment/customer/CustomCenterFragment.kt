/*
 * Customer service screen with a list of hot issue categories and a bottom area holding phone and
 * online-service entries. showNoNet hides the bottom area and sets a no-network empty view.
 * showHotIssueList shows the bottom area, sets a no-data empty view and replaces the list.
 * showCustomInfo fills the working hours and binds the two contact entries. The online entry opens
 * a wait dialog, which onResume closes when the user comes back to this screen.
 */
package com.cyrolia.module_my.fragment.customer

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.IntentUtils
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.personal.CustomInfoBean
import com.cyrolia.lib_model.bean.personal.CustomIssueTypeBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.topMarginStatusBarHeight
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.util.WxTeacherServiceUtil
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_my.R
import com.cyrolia.module_my.adapter.CustomCategoryAdapter
import com.cyrolia.module_my.contract.CustomCenterContract
import com.cyrolia.module_my.presenter.CustomCenterPresenter

class CustomCenterFragment :
    BasePresenterFragment<String, CustomCenterContract.View, CustomCenterContract.Presenter>(),
    CustomCenterContract.View {
    var mPresenter: CustomCenterPresenter = CustomCenterPresenter()
    var categoryAdapter: CustomCategoryAdapter = CustomCategoryAdapter()
    override fun getPresenter(): IPresenter<CustomCenterContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_custom_center
    }

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rl_title_layout).topMarginStatusBarHeight()
        requireView().findViewById<RelativeLayout>(R.id.rl_back).clickWithTrigger {
            finishActivity()
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_issue_hot_list).linear().adapter(categoryAdapter)
        // Replays the list's layout animation on its next layout pass.
        requireView().findViewById<RecyclerView>(R.id.rv_issue_hot_list).scheduleLayoutAnimation()
    }

    override fun showNoNet() {
        requireView().findViewById<LinearLayout>(R.id.ll_bottom_layout).gone()
        // The adapter shows this empty view only while it has no items, so the rows already loaded
        // stay on screen.
        categoryAdapter.setEmptyView(showNullNetworkView())
    }

    override fun showHotIssueList(list: List<CustomIssueTypeBean>) {
        requireView().findViewById<LinearLayout>(R.id.ll_bottom_layout).visible()
        // Set before the new data, so an empty result shows the no-data view in place of any
        // earlier no-network view.
        categoryAdapter.setEmptyView(showNullDataView())
        categoryAdapter.setNewInstance(list as MutableList<CustomIssueTypeBean>)
    }

    override fun showCustomInfo(bean: CustomInfoBean?) {
        // A null bean clears the hours text and leaves both contact entries as they were.
        requireView().findViewById<TextView>(R.id.tv_child_title).text = bean?.working_hours
        if (bean != null) {
            // Enabled only when checkNotEmpty accepts the phone number.
            requireView().findViewById<LinearLayout>(R.id.ll_before_custom).isEnabled =
                bean.telephone_service_number.checkNotEmpty()
            requireView().findViewById<LinearLayout>(R.id.ll_before_custom)
                .clickWithTrigger { ActivityUtils.startActivity(IntentUtils.getDialIntent(bean.telephone_service_number)) }

            requireView().findViewById<RelativeLayout>(R.id.ll_after_custom).isEnabled =
                bean.online_service_number.checkNotEmpty()
            requireView().findViewById<RelativeLayout>(R.id.ll_after_custom).clickWithTrigger {
                // This dialog stays up until onResume hides it after the user returns from the
                // online service.
                showWaitDialog("正在进入在线客服")
                WxTeacherServiceUtil.goWxService(
                    mActivity,
                    bean.online_service_number,
                    bean.online_service_link
                )
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Closes any wait dialog left open by the online-service entry once this screen is in
        // front again.
        hideDialog()
    }
}
