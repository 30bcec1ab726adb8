/*
 * Shows one level of a nested group list and lets the user pick leaf entries from it. The JSON
 * list in the arguments is decoded and passed through the first fragment of the parent manager,
 * then shown in a TiKuSectionRightAdapter. Tapping a group with children pushes a new instance of
 * this fragment one level deeper through the activity. Tapping a leaf asks that first fragment to
 * select or remove it, then recomputes every item's select_count and isCheck from the
 * activity-scoped view model's selectList.
 */
package com.cyrolia.module_tiku_online.fragment.addtiku_new

import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.TiKuSectionRightAdapter
import com.cyrolia.module_tiku_online.activity.NewItemBankSelectionActivity
import com.cyrolia.module_tiku_online.viewmodel.TiKuOnlineChooseViewModel

class NewBankSelectionOneChildFragment : BaseFragment() {
    lateinit var rl_back: RelativeLayout
    lateinit var mAdapter: TiKuSectionRightAdapter
    /**
     * Obtained with the activity as owner, so every fragment in the same activity shares this
     * instance and its selection state.
     */
    var tiKuOnlineChooseViewModel: TiKuOnlineChooseViewModel? = null
    var dataList: MutableList<TiKuOnLineGroupBean> = arrayListOf()
    /**
     * Depth of this level; each child opened from here receives childPosition + 1, which also goes
     * into its back-stack tag.
     */
    var childPosition = 0
    override fun initLayoutId(): Int {
        return R.layout.fragment_bank_selection_one_new
    }

    override fun initView() {
        arguments?.let {
            mView.findViewById<TextView>(R.id.tv_title).text = it.getString("name")
            childPosition = it.getInt("childPosition")
        }
        rl_back = mView.findViewById(R.id.rl_back)
        // Pushes the title bar below the status bar; the cast requires bar_layout's parent to be a
        // LinearLayout.
        val params2 =
            view!!.findViewById<RelativeLayout>(R.id.bar_layout).layoutParams as LinearLayout.LayoutParams
        params2.topMargin = BarUtils.getStatusBarHeight()
        view!!.findViewById<RelativeLayout>(R.id.bar_layout).layoutParams =
            params2
        tiKuOnlineChooseViewModel =
            ViewModelProvider(mActivity).get(TiKuOnlineChooseViewModel::class.java)
        // Another level changing the selection triggers this, so the list redraws with fresh
        // checks and counts.
        tiKuOnlineChooseViewModel?.tikuSelectChange?.observe(this, Observer {
            mAdapter.notifyDataSetChanged()
            changeBtnStatus()
        })
        rl_back.setOnClickListener {
            mActivity.onBackPressed()
        }
        // Pops back to the first back-stack entry inclusively, removing this fragment and every
        // level pushed above the base one in one step.
        view!!.findViewById<TextView>(R.id.tv_save_select).clickWithTrigger() {
            //获取第一项的名字
            if (parentFragmentManager.backStackEntryCount > 0) {
                val backStackEntry = parentFragmentManager.getBackStackEntryAt(0)
                parentFragmentManager.popBackStackImmediate(
                    backStackEntry.name,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        }

        initData()
    }


    override fun initData() {

        arguments?.let {
            val manager = parentFragmentManager
            // The first fragment in the parent manager must be the NewItemBankSelectionFragment,
            // which owns selection handling; any other type makes this cast throw.
            val mBankSelectionFragment = manager.fragments[0] as NewItemBankSelectionFragment
            val listTmp = Gson().fromJson<List<TiKuOnLineGroupBean>>(
                it.getString("list"),
                object : TypeToken<List<TiKuOnLineGroupBean>>() {
                }.type
            )
            dataList = mBankSelectionFragment.changeChideData(listTmp) as MutableList<TiKuOnLineGroupBean>


        }
        changeBtnStatus()

        mAdapter = TiKuSectionRightAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv_group).layoutManager =
            LinearLayoutManager(mActivity)
        view!!.findViewById<RecyclerView>(R.id.rv_group).adapter = mAdapter
        mAdapter.setNewInstance(dataList)

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item: TiKuOnLineGroupBean = adapter.data[position] as TiKuOnLineGroupBean

            // An item with no children and an empty app_type cannot be opened or selected, so only
            // a toast is shown.
            if ((item.list == null || item.list!!.isEmpty()) && TextUtils.isEmpty(item.app_type)) {
                ToastUtils.showShort("此分类下暂无题库")
                return@setOnItemClickListener
            }
            // A group with children opens as a new level, e.g. at depth 1 it is tagged
            // "BankSelectionOneChildFragment2".
            if (item.list!!.size > 0) {
                val childFragment = getInstance(
                    item.list,
                    childPosition + 1, item.title
                )
                (mActivity as NewItemBankSelectionActivity).skipToFragment(
                    this@NewBankSelectionOneChildFragment, childFragment,
                    "BankSelectionOneChildFragment${childPosition + 1}"
                )
            } else {
                // Leaves toggle on their current isCheck: checked ones are removed from the
                // selection, others are added.
                if (item.isCheck) {
                    val manager = parentFragmentManager
                    val mBankSelectionFragment = manager.fragments[0] as NewItemBankSelectionFragment
                    mBankSelectionFragment.removeTiKu(item)
                } else {
                    val manager = parentFragmentManager
                    val mBankSelectionFragment = manager.fragments[0] as NewItemBankSelectionFragment
                    mBankSelectionFragment.selectTiKu(item)
                }
            }
            // Recomputes marks on this level's whole tree from the shared selection after the
            // toggle.
            tiKuOnlineChooseViewModel?.selectList?.let {
                changeData(it, dataList)
                mAdapter.notifyDataSetChanged()
            }

        }

    }

    /**
     * 修改后面题库是否被选中
     * */
    private fun changeData(
        my: MutableList<TiKuOnLineGroupBean>,
        all: MutableList<TiKuOnLineGroupBean>
    ): MutableList<TiKuOnLineGroupBean> {
        // Each top-level item's count is cleared before its subtree is walked, so counts never
        // carry over from the last pass.
        for (i in all.indices) {
            all[i].select_count = 0
            calculateCount(my, all[i], all[i])
        }

        return all
    }

    /**
     * 计算题库中选中的题库数
     */
    private fun calculateCount(
        my: MutableList<TiKuOnLineGroupBean>,
        i: TiKuOnLineGroupBean,
        top: TiKuOnLineGroupBean
    ) {
        // Groups reset each child's count and recurse, passing the same top item down. Only leaves
        // and the top item are incremented, so a middle group stays at 0. Example: top A holds
        // group B with leaves x and y, both selected; A ends with 2, B with 0, and x and y with 1
        // each.
        if (i.list.size>0) {
            for (j in i.list.indices) {

                i.list[j].select_count = 0
                calculateCount(my, i.list[j], top)

            }
        } else if(!TextUtils.isEmpty(i.app_type)){

            // A leaf is matched to the selection by id; a mismatch sets isCheck false, and a later
            // match sets it true and stops the scan.
            for (k in my.indices) {
                if (my[k].id == i.id) {
                    i.select_count++
                    if (top !== i) top.select_count++
                    i.isCheck = true
                    break
                } else {
                    i.isCheck = false
                }
            }
        }
    }

    private fun changeBtnStatus() {
    }

    companion object {
        fun getInstance(
            list: List<TiKuOnLineGroupBean>,
            childPosition: Int,
            name: String
        ): NewBankSelectionOneChildFragment {
            val fragment = NewBankSelectionOneChildFragment()

            val args = Bundle()
            // The list travels as a JSON string in the arguments and is decoded in initData.
            args.putString("list", Gson().toJson(list))
            args.putString("name", name)
            args.putInt("childPosition", childPosition)
            fragment.arguments = args
            return fragment
        }
    }
}
