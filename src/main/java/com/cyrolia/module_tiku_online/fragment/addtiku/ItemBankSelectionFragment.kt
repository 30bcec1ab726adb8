/*
 * Root screen for choosing an exam. It lists the top-level category groups that the presenter
 * delivers through showGroupData, and it starts the drill-down into nested levels. initView moves
 * the header below the status bar and creates the section adapter, then calls setListener, which
 * needs those views and the adapter to exist already. Leaf groups end in selectTiKu, whether they
 * are tapped here or in a nested BankSelectionOneChildFragment, and selectTiKu passes them to the
 * presenter to save.
 */
package com.cyrolia.module_tiku_online.fragment.addtiku

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.jakewharton.rxbinding2.view.RxView
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.activity.ItemBankSelectionActivity
import com.cyrolia.module_tiku_online.adapter.TiKuSectionQuickAdapter
import com.cyrolia.module_tiku_online.contract.ItemBankSelectionContract
import com.cyrolia.module_tiku_online.presenter.ItemBankSelectionPresenter

import java.util.concurrent.TimeUnit

class ItemBankSelectionFragment : BasePresenterFragment<String, ItemBankSelectionContract.View, ItemBankSelectionContract.Presenter>(), ItemBankSelectionContract.View {
    /**
     * Built together with the fragment and returned by getPresenter, so the base class and
     * selectTiKu work with the same instance.
     */
    val mPresenter: ItemBankSelectionPresenter = ItemBankSelectionPresenter()

    lateinit var mTiKuSectionQuickAdapter: TiKuSectionQuickAdapter

    lateinit var rl_back: RelativeLayout
    lateinit var tv_title: TextView

    override fun getPresenter(): IPresenter<ItemBankSelectionContract.View> = mPresenter

    override fun initLayoutId() = R.layout.fragment_item_bank_selection

    override fun initView() {
        val layoutParams = view!!.findViewById<RelativeLayout>(R.id.bar_layout).layoutParams
        val params = layoutParams as LinearLayout.LayoutParams
        params.topMargin = (BarUtils.getStatusBarHeight())
        view!!.findViewById<RelativeLayout>(R.id.bar_layout).layoutParams = params
        rl_back = mView.findViewById(R.id.rl_back)
        tv_title = mView.findViewById(R.id.tv_title)

        mTiKuSectionQuickAdapter = TiKuSectionQuickAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv_all_ti_ku).linear().adapter(mTiKuSectionQuickAdapter)
        setListener()
    }

    private fun setListener() {
        // A group without children is selected directly. A group with children opens the first
        // nested level at depth 1.
        mTiKuSectionQuickAdapter.setOnItemClickListener { adapter, view, position ->
            var item = adapter.data[position] as TiKuOnLineGroupBean
            if (item.list.isNullOrEmpty()) {
                selectTiKu(item)
            } else {
                var child = BankSelectionOneChildFragment.getInstance(item.list, 1, item.title)
                (mActivity as ItemBankSelectionActivity).skipToFragment(this@ItemBankSelectionFragment, child, "BankSelectionOneChildFragment")
            }
        }
        // throttleFirst lets only the first tap in each 300 ms window through, so a quick double
        // tap gives one back press. addDispose registers the subscription with the fragment's
        // disposables.
        addDispose(RxView.clicks(rl_back)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    mActivity.onBackPressed()
                })
        tv_title.setText("请选择考试")
    }

    /**
     * Contract callback that replaces the whole top-level list with the given groups.
     */
    override fun showGroupData(list: List<TiKuOnLineGroupBean>) {
        mTiKuSectionQuickAdapter.setNewInstance(list)
    }

    /**
     * BankSelectionOneChildFragment also calls this for leaves at any depth, after finding this
     * fragment as the first one in its fragment manager.
     */
    fun selectTiKu(item: TiKuOnLineGroupBean) {
        mPresenter.saveTiKuTab(item)
    }

    /**
     * Closes the whole activity rather than popping a nested level.
     */
    fun onBackPressed() {
        finishActivity()
    }

    companion object {

        /**
         * The arguments are an empty Bundle, because this screen reads nothing from them.
         */
        fun getInstance(): ItemBankSelectionFragment {
            val fragment = ItemBankSelectionFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
