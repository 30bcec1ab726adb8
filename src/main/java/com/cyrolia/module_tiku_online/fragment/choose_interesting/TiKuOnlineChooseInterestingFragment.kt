/*
 * Lets the user pick items from a two-level list, save the picks, and close the hosting activity.
 * The presenter receives the arguments bundle and calls back into showTitle and showData. Groups
 * go to a vertical list, and the chosen group's children go to a one-column grid. Tapping a leaf
 * toggles it in the selectList of an activity-scoped view model, while tapping a branch opens a
 * second-level fragment that shares that same view model. The confirm button saves selectList and
 * finishes the activity with result 1103, and receiveEvent redraws both lists when the second
 * level reports a check change.
 */
package com.cyrolia.module_tiku_online.fragment.choose_interesting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.CustomDialog
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.grid
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.activity.TiKuOnlineChooseInterestingActivity
import com.cyrolia.module_tiku_online.adapter.TiKuOnlineChooseGroupAdapter
import com.cyrolia.module_tiku_online.adapter.TiKuOnlineChooseSecondAdapter
import com.cyrolia.module_tiku_online.contract.TiKuOnlineChooseInterestingContract
import com.cyrolia.module_tiku_online.presenter.TiKuOnlineChooseInterestingPresenter
import com.cyrolia.module_tiku_online.viewmodel.TiKuOnlineChooseViewModel

import kotlinx.android.synthetic.main.fragment_tiku_online_choose_interesting.*

import kotlin.jvm.internal.Ref

class TiKuOnlineChooseInterestingFragment :
    BasePresenterFragment<String, TiKuOnlineChooseInterestingContract.View, TiKuOnlineChooseInterestingContract.Presenter>(),
    TiKuOnlineChooseInterestingContract.View {

    companion object {
        /**
         * The argument is stored under the key "from_type_" in the bundle that initView hands to
         * the presenter.
         */
        fun getInstance(
            fromType: String,
        ): TiKuOnlineChooseInterestingFragment {
            val fragment = TiKuOnlineChooseInterestingFragment()
            val bundle = Bundle()
            bundle.putString("from_type_", fromType)
            fragment.arguments = bundle
            return fragment
        }
    }

    var mPresenter = TiKuOnlineChooseInterestingPresenter()
    var mAdapter = TiKuOnlineChooseSecondAdapter()
    var mGroupAdapter = TiKuOnlineChooseGroupAdapter()
    /**
     * Stays null until initView runs, which is why every later access goes through safe calls.
     */
    var viewModel: TiKuOnlineChooseViewModel? = null

    override fun getPresenter(): IPresenter<TiKuOnlineChooseInterestingContract.View> = mPresenter

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_online_choose_interesting
    }

    override fun initView() {
        // The presenter gets the arguments before any view setup, so it can use them when it calls
        // showTitle or showData.
        mPresenter.setBundle(arguments)

        // The top padding equals the status bar height, so the content starts below the status
        // bar.
        rl_page_view.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        SkinManager.get()
            .setViewBackground(rl_page_view, R.drawable.choose_intersting_bg)
        // Scoping to mActivity lets the list and the selection outlive this fragment when it is
        // replaced, so the second-level fragment sees the same state.
        viewModel = ViewModelProvider(mActivity).get(TiKuOnlineChooseViewModel::class.java)
        rv_tiku_choose.grid(1).adapter(mAdapter)
        rv_tiku_group.linear().adapter(mGroupAdapter)
        addListener()
        // Shows whatever list the view model already holds, which is null until showData has
        // stored one.
        mAdapter.setNewInstance(viewModel?.list)

        // The checks run in order: network first, then at least one pick. Only then is the
        // selection saved, and on success the activity closes.
        btn_sure.clickWithTrigger {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("网络异常，请检查网络设置")
                return@clickWithTrigger
            }
            viewModel?.apply {
                if (selectList.size == 0) {
                    ToastUtils.showShort("最少选择1个题库")
                    return@apply
                }
                TiKuOnLineHelper.saveSelectTiKuTab(selectList) {
                    mActivity.setResult(1103)
                    finishActivity()
                }?.run {
                    this@TiKuOnlineChooseInterestingFragment.addDispose(this)
                }
            }
        }

        mGroupAdapter.setGroupListener(object : TiKuOnlineChooseGroupAdapter.Listener {
            // Selecting a group swaps the grid's contents for that group's children. A null list
            // leaves the grid as it is, while an empty list clears it.
            override fun onItemSelect(position: Int, data: List<TiKuOnLineGroupBean>?) {
                data?.apply {
                    if (this.isNotEmpty()) {
                        rv_tiku_choose.grid(1)
                    }
                    mAdapter.setList(this)
                }
            }
        })
    }

    private fun addListener() {
        // Pull-to-refresh is turned off, and the refresh layout only wraps the content.
        refresh_layout?.setEnableRefresh(false)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.data[position]
            // A leaf is an item with no children and a non-empty app_type. Only leaves can be
            // checked.
            if (bean.list.isNullOrEmpty() && !TextUtils.isEmpty(bean.app_type)) {
                //叶子节点
                viewModel?.apply {
                    // Once the selection reaches canSelectNum, the only allowed action is
                    // unchecking. For example, with a limit of 3 and 3 picks, tapping a checked
                    // item removes it and leaves 2, while tapping an unchecked item shows the
                    // limit toast and changes nothing.
                    if (viewModel?.selectList != null && viewModel?.selectList?.size!! >= mPresenter.canSelectNum) {
                        if (bean.isCheck) {
                            bean.isCheck = !bean.isCheck
                            if (viewModel?.selectList?.contains(bean) == true) {
                                viewModel?.selectList?.remove(bean)
                            }
                        } else {
                            ToastUtils.showShort("最多选择${mPresenter.canSelectNum}个")
                        }
                    } else {
                        // Below the limit, the check flag is flipped and the item is added to or
                        // removed from selectList to match the new state.
                        bean.isCheck = !bean.isCheck
                        if (bean.isCheck) {
                            viewModel?.selectList?.add(bean)
                        } else {
                            if (viewModel?.selectList?.contains(bean) == true) {
                                viewModel?.selectList?.remove(bean)
                            }
                        }
                    }
                    // The check state lives on the bean objects themselves, so the button style
                    // and both adapters are refreshed to show it.
                    changeSureState()
                    mAdapter.notifyDataSetChanged()
                    mGroupAdapter.notifyDataSetChanged()
                }
            } else {
                // This is a non-leaf item. With no children it only shows a toast; otherwise it
                // opens the second level with the item's title, its id and the same selection
                // limit.
                if (bean.list.isNullOrEmpty()) {
                    ToastUtils.showShort("该分组下暂无题库")
                } else {
                    (mActivity as TiKuOnlineChooseInterestingActivity).skipToFragmentAnimation(
                        this,
                        TiKuOnlineChooseSecondFragment.getInstance(
                            bean.title, 0,
                            bean.id, mPresenter.canSelectNum
                        ),
                        "TiKuOnlineChooseInterestingFragment1"
                    )
                }
            }
        }
    }

    override fun isUseEmptyView(): Boolean {
        return true
    }

    /**
     * The fromType and num values are ignored, and fixed texts are always shown.
     */
    override fun showTitle(fromType: String?, num: Int) {
        tv_title_1.text = "请选择题库"
        tv_title_2.text = ""
        btn_sure.text = "开始使用"
    }

    /**
     * The group list is kept in the view model so that it survives the view being recreated.
     */
    override fun showData(list: MutableList<TiKuOnLineGroupBean>) {
        viewModel?.list = list
        mGroupAdapter.setNewInstance(viewModel?.list)
        // A non-empty list marks the first group as selected and shows the loaded state; an empty
        // list shows the empty view instead.
        if (list.size > 0) {
            mGroupAdapter.setSelect(0)
            showLoadDataNetSuccess()
        } else {
            showLogoNullDataView("暂无题库")
        }
    }

    override fun saveMechanismSuccess(des: String?) {
        CustomDialog.show(
            mActivity,
            R.layout.dialog_save_mechanism_success
        ) { dialog, view ->
            val isClick = Ref.BooleanRef()
            view.findViewById<View>(R.id.rl_close).clickWithTrigger {
                dialog.doDismiss()
            }
            view.findViewById<View>(R.id.rb_sure).clickWithTrigger {
                isClick.element = true
                dialog.doDismiss()
            }
            // Any dismissal not caused by rb_sure, including the close button, sets result 1103
            // and finishes the activity. Pressing rb_sure only closes the dialog.
            dialog.setOnDismissListener {
                if (!isClick.element) {
                    mActivity.setResult(1103)
                    finishActivity()
                }
            }
            // A null des keeps the layout's default text.
            des?.run { view.findViewById<TextView>(R.id.tv_des).text = this }
        }.setCancelable(false)
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Only this exact event string triggers a redraw; every other event is ignored.
        if (selectTagEvent == "TIKU_ONLINE_CHOOSE_ITEM_CHECKED") {
            mAdapter.notifyDataSetChanged()
            mGroupAdapter.notifyDataSetChanged()
            changeSureState()
        }
    }

    /*改变确定按钮状态*/
    fun changeSureState() {
        viewModel?.apply {
            // Any count above zero gives white text and a blue fill, in a darker blue when night
            // mode is on.
            if (viewModel?.allSelectNum!! > 0) {
                SkinManager.get().setTextViewColor(btn_sure, R.color.white_ffffff)
                if (NightModeUtil.isNightMode()) {
                    btn_sure.setBtnSolidColor(resources.getColor(R.color.blue_4975CA))
                } else {
                    btn_sure.setBtnSolidColor(resources.getColor(R.color.blue_3982f7))
                }
                // Because apply is inline, this return leaves changeSureState itself and skips the
                // gray style below.
                return
            }
        }
        // With no picks, or with no view model yet, the button gets gray text on a light gray
        // fill.
        if (NightModeUtil.isNightMode()) {
            btn_sure.setTextColor(resources.getColor(R.color.gray_cccccc))
            btn_sure.setBtnSolidColor(resources.getColor(R.color.gray_f2f2f2))
        } else {
            btn_sure.setTextColor(resources.getColor(R.color.gray_cccccc))
            btn_sure.setBtnSolidColor(resources.getColor(R.color.gray_f2f2f2))
        }
    }
}
