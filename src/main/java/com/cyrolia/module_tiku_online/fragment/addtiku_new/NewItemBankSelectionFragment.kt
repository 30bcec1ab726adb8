package com.cyrolia.module_tiku_online.fragment.addtiku_new

import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.TiKuSectionRightAdapter
import com.cyrolia.module_tiku_online.activity.NewItemBankSelectionActivity
import com.cyrolia.module_tiku_online.adapter.TiKuSectionLeftAdapter
import com.cyrolia.module_tiku_online.contract.NewItemBankSelectionContract
import com.cyrolia.module_tiku_online.presenter.NewItemBankSelectionPresenter
import com.cyrolia.module_tiku_online.viewmodel.TiKuOnlineChooseViewModel
import com.cyrolia.module_tiku_online.widget.home.LinearDragLayout

/**
 * Top level of the bank picker: the user's banks on top (LinearDragLayout, reorder and remove),
 * the groups on the left and the chosen group's children on the right. Deeper levels are
 * NewBankSelectionOneChildFragment instances, which reach this fragment as
 * parentFragmentManager.fragments[0] to select and remove banks.
 */
class NewItemBankSelectionFragment :
    BasePresenterFragment<String, NewItemBankSelectionContract.View, NewItemBankSelectionContract.Presenter>(),
    NewItemBankSelectionContract.View {

    val mPresenter = NewItemBankSelectionPresenter()
    private val mLeftAdapter = TiKuSectionLeftAdapter()
    private val mRightAdapter = TiKuSectionRightAdapter()
    private lateinit var mDragLayout: LinearDragLayout
    private var viewModel: TiKuOnlineChooseViewModel? = null

    // The whole tree as loaded, counts and check flags are recomputed against the selection.
    private var groupList: List<TiKuOnLineGroupBean> = arrayListOf()

    override fun getPresenter(): IPresenter<NewItemBankSelectionContract.View> = mPresenter

    override fun initLayoutId() = R.layout.fragment_new_item_bank_selection

    override fun initView() {
        val params = mView.findViewById<RelativeLayout>(R.id.bar_layout).layoutParams as LinearLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        mView.findViewById<RelativeLayout>(R.id.bar_layout).layoutParams = params
        mView.findViewById<TextView>(R.id.tv_title).text = "选择题库"
        mView.findViewById<RelativeLayout>(R.id.rl_back).clickWithTrigger {
            mActivity.onBackPressed()
        }
        // Shared with the child levels, so their selections land in the same list.
        viewModel = ViewModelProvider(mActivity).get(TiKuOnlineChooseViewModel::class.java)

        mDragLayout = mView.findViewById(R.id.ll_select_tiku)
        mDragLayout.setCloseListener { refreshSelect() }
        // Tapping one of the user's banks saves the list and switches to that bank.
        mDragLayout.setItemClickListener { item -> saveSelect(item) }

        mView.findViewById<RecyclerView>(R.id.rv_left_group).linear().adapter(mLeftAdapter)
        mView.findViewById<RecyclerView>(R.id.rv_right_group).linear().adapter(mRightAdapter)
        mLeftAdapter.setOnItemClickListener { _, _, position ->
            showGroup(position)
        }
        mRightAdapter.setOnItemClickListener { _, _, position ->
            val item = mRightAdapter.data[position]
            if (item.list.isNullOrEmpty()) {
                if (TextUtils.isEmpty(item.app_type)) {
                    ToastUtils.showShort("此分类下暂无题库")
                } else if (item.isCheck) {
                    removeTiKu(item)
                } else {
                    selectTiKu(item)
                }
            } else {
                val child = NewBankSelectionOneChildFragment.getInstance(item.list, 1, item.title)
                (mActivity as NewItemBankSelectionActivity).skipToFragment(
                    this@NewItemBankSelectionFragment, child, "BankSelectionOneChildFragment"
                )
            }
        }
        mView.findViewById<TextView>(R.id.tv_save).clickWithTrigger {
            saveSelect(null)
        }
    }

    override fun showSelectTiKuData(list: List<TiKuOnLineGroupBean>) {
        // The drag layout keeps this same list, so its removals and swaps change the selection.
        viewModel?.selectList = list.toMutableList()
        mDragLayout.init(viewModel!!.selectList)
    }

    override fun showGroupData(list: List<TiKuOnLineGroupBean>) {
        groupList = list
        mLeftAdapter.setNewInstance(list.toMutableList())
        if (list.isNotEmpty()) {
            showGroup(0)
        } else {
            mRightAdapter.setNewInstance(null)
        }
    }

    private fun showGroup(position: Int) {
        mLeftAdapter.changeSelectionPosition(position)
        mRightAdapter.setNewInstance(groupList[position].list)
    }

    /** Recounts the given level (a child's own copy of the beans) against the selection. */
    fun changeChideData(list: List<TiKuOnLineGroupBean>): List<TiKuOnLineGroupBean> {
        return mPresenter.changeChildSelect(viewModel?.selectList ?: arrayListOf(), list)
    }

    fun selectTiKu(item: TiKuOnLineGroupBean) {
        if (viewModel?.selectList?.any { it.id == item.id } == true) {
            return
        }
        mDragLayout.addData(item)
        refreshSelect()
    }

    fun removeTiKu(item: TiKuOnLineGroupBean) {
        if ((viewModel?.selectList?.size ?: 0) <= 1) {
            ToastUtils.showShort("至少保留1个题库")
            return
        }
        mDragLayout.removeItem(item)
        refreshSelect()
    }

    private fun refreshSelect() {
        mPresenter.changeSelect(viewModel?.selectList ?: arrayListOf(), groupList)
        mLeftAdapter.notifyDataSetChanged()
        mRightAdapter.notifyDataSetChanged()
        viewModel?.tikuSelectChange?.value = true
    }

    /**
     * Saves the user's banks in their current order. The bank switched to is [changeBean], else
     * the current one when still selected, else the first.
     */
    private fun saveSelect(changeBean: TiKuOnLineGroupBean?) {
        val list = mDragLayout.getData()
        if (list.isEmpty()) {
            ToastUtils.showShort("最少选择1个题库")
            return
        }
        val current = changeBean
            ?: list.firstOrNull { it.app_type == TiKuOnLineHelper.getCurrentTabApptype() }
            ?: list[0]
        mPresenter.saveTiKuTab(list, current)
    }

    /** Unsaved changes are offered for saving before leaving. */
    fun onBackPressed() {
        if (::mDragLayout.isInitialized && mDragLayout.getDataChange()) {
            showMessageDialog("是否保存修改？", "不保存", "保存") { isOk ->
                if (isOk) saveSelect(null) else finishActivity()
            }
        } else {
            finishActivity()
        }
    }

    companion object {

        fun getInstance(): NewItemBankSelectionFragment {
            val fragment = NewItemBankSelectionFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
