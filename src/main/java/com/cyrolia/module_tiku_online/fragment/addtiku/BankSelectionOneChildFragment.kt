/*
 * Shows one nested level of an exam category tree and lets the user drill down or pick a leaf.
 * getInstance packs the level's groups as a Gson JSON string, plus a title and a depth, into the
 * arguments. initView reads the title and depth, adjusts the header and then calls initData, which
 * decodes the list and fills the RecyclerView. Tapping a group with children pushes a new instance
 * one level deeper through ItemBankSelectionActivity. Tapping a leaf hands it to the root
 * ItemBankSelectionFragment to save.
 */
package com.cyrolia.module_tiku_online.fragment.addtiku

import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.activity.ItemBankSelectionActivity
import com.cyrolia.module_tiku_online.adapter.BankSectionOneChildAdapter

class BankSelectionOneChildFragment : BaseFragment() {

    lateinit var rl_back: RelativeLayout
    lateinit var tv_title: TextView

    var dataList: List<TiKuOnLineGroupBean> = arrayListOf()

    lateinit var mAdapter: BankSectionOneChildAdapter

    /**
     * Depth of this level in the tree. The root fragment opens depth 1, and each drill-down passes
     * childPosition + 1.
     */
    var childPosition = 0

    companion object {

        fun getInstance(list: List<TiKuOnLineGroupBean>, childPosition: Int, name: String): BankSelectionOneChildFragment {
            val fragment = BankSelectionOneChildFragment()
            val bundle = Bundle()
            // Stored as a JSON string under "list" and decoded by initData with a TypeToken, so
            // the key and element type must match on both sides.
            bundle.putString("list", Gson().toJson(list))
            bundle.putString("name", name)
            bundle.putInt("childPosition", childPosition)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun initLayoutId() = R.layout.fragment_bank_selection_one

    override fun initView() {
        rl_back = mView.findViewById(R.id.rl_back)
        tv_title = mView.findViewById(R.id.tv_title)
        // Fragment中获取Argument
        arguments?.let {
            tv_title.text = it.getString("name")
            childPosition = it.getInt("childPosition")
        }
        (mActivity as ItemBankSelectionActivity).setHideDefaultayout()
        val layoutParams = view!!.findViewById<RelativeLayout>(R.id.bar_layout).layoutParams
        // Moves the header below the status bar. The cast requires bar_layout's parent to be a
        // LinearLayout.
        val params = layoutParams as LinearLayout.LayoutParams
        params.topMargin = (BarUtils.getStatusBarHeight())
        view!!.findViewById<RelativeLayout>(R.id.bar_layout).layoutParams = params
        rl_back.setOnClickListener {
            mActivity.onBackPressed()
        }
        initData()
    }

    override fun initData() {
        arguments?.let {
            dataList = Gson().fromJson<MutableList<TiKuOnLineGroupBean>>(it.getString("list"), object : TypeToken<MutableList<TiKuOnLineGroupBean>>() {}.type)
        }

        val adapter = BankSectionOneChildAdapter(R.layout.item_ti_ku_group_section)
        view!!.findViewById<RecyclerView>(R.id.rv_group).linear().adapter(adapter)

        adapter.setNewInstance(dataList)
        adapter.setOnItemClickListener { adapter, _, position ->
            var item = adapter.data[position] as TiKuOnLineGroupBean
            // A group with no children and no app_type has nothing to open or save, so the tap
            // only shows a toast.
            if (item.list.isNullOrEmpty()) {
                if (TextUtils.isEmpty(item.app_type)) {
                    ToastUtils.showShort("此分类下暂无题库")
                    return@setOnItemClickListener
                }
            }
            if (item.list.size > 0) {
                // Example: from the level at childPosition 1 this opens depth 2 with tag
                // BankSelectionOneChildFragment2, so each level gets its own tag.
                var child = BankSelectionOneChildFragment.getInstance(item.list, childPosition + 1, item.title)
                (mActivity as ItemBankSelectionActivity).skipToFragment(this@BankSelectionOneChildFragment, child, "BankSelectionOneChildFragment${childPosition + 1}")
            } else {
                (parentFragmentManager.fragments.get(0) as ItemBankSelectionFragment).selectTiKu(item)

            }

        }
    }
}
