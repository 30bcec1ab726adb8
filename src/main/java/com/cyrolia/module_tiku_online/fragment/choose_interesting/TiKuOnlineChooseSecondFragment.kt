/*
 * Shows one level of a nested interest picker and lets the user check leaf entries, up to a fixed
 * number of selections. initView reads the arguments set by getInstance and pulls the children of
 * pid from the activity-scoped TiKuOnlineChooseViewModel. It then feeds them to the adapter. The
 * view model's selectList holds the selection for every level. Tapping a parent pushes a new
 * instance one level deeper through the host activity. Tapping a leaf updates selectList and posts
 * an EventBus string that receiveEvent answers by redrawing and recounting. changeSelectNum keeps
 * the confirm button's label in step with the count.
 */
package com.cyrolia.module_tiku_online.fragment.choose_interesting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.extensions.applyClickScale
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.GridItemDecoration
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.grid
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.activity.TiKuOnlineChooseInterestingActivity
import com.cyrolia.module_tiku_online.adapter.TiKuOnlineChooseSecondAdapter
import com.cyrolia.module_tiku_online.contract.TiKuOnlineChooseSecondContract
import com.cyrolia.module_tiku_online.presenter.TiKuOnlineChooseSecondPresenter
import com.cyrolia.module_tiku_online.viewmodel.TiKuOnlineChooseViewModel
import org.greenrobot.eventbus.EventBus

class TiKuOnlineChooseSecondFragment :
    BasePresenterFragment<String, TiKuOnlineChooseSecondContract.View, TiKuOnlineChooseSecondContract.Presenter>(),
    TiKuOnlineChooseSecondContract.View, View.OnClickListener {
    companion object {
        /**
         * Packs the arguments that initView reads back. canSelectNum is stored under
         * "mechanism_num", and from counts the nesting depth, growing by one for each level opened
         * from addListener.
         */
        fun getInstance(
            title: String,
            from: Int,
            pid: String,
            canSelectNum: Int
        ): TiKuOnlineChooseSecondFragment {
            return TiKuOnlineChooseSecondFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putInt("from", from)
                    putString("pid", pid)
                    putInt("mechanism_num", canSelectNum)
                }
            }
        }
    }

    var mPresenter = TiKuOnlineChooseSecondPresenter()
    var mAdapter = TiKuOnlineChooseSecondAdapter()
    var title: String? = ""
    var from: Int = 0
    var pid: String? = null
    /**
     * Maximum size of selectList. It defaults to 0 when the argument is absent; with 0 the cap
     * check in addListener is already met on an empty list, so unchecked leaves only show the
     * limit toast.
     */
    var canSelectNum = 0
    override fun getPresenter(): IPresenter<TiKuOnlineChooseSecondContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_online_choose_second
    }

    var tiKuOnlineChooseViewModel: TiKuOnlineChooseViewModel? = null
    override fun initView() {
        arguments?.let {
            title = it.getString("title")
            pid = it.getString("pid")
            from = it.getInt("from")
            canSelectNum = it.getInt("mechanism_num", 0)
        }
        requireView().findViewById<LinearLayout>(R.id.rl_choose_second).setPadding(
            0, BarUtils.getStatusBarHeight(), 0, 0
        )
        requireView().findViewById<TextView>(R.id.tv_title)
            .setText(title)
        // Scoped to the activity, so every level's fragment gets the same view model instance and
        // shares its list and selectList.
        tiKuOnlineChooseViewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(
            TiKuOnlineChooseViewModel::class.java
        )
        requireView().findViewById<RecyclerView>(R.id.rv_choose_second).linear().adapter(mAdapter)
        val itemDecoration = GridItemDecoration(15f, 0f, 15f, 15f)
        requireView().findViewById<RecyclerView>(R.id.rv_choose_second).addItemDecoration(itemDecoration)

        // The view model and its list must already be set when this runs, because both are
        // force-unwrapped here.
        pid?.let { pid ->
            var list = tiKuOnlineChooseViewModel?.getListByPid(
                pid,
                tiKuOnlineChooseViewModel!!.list!!
            )
            list?.let {
                // grid(1) replaces the linear layout set above with a one-column grid before the
                // items are handed to the adapter.
                requireView().findViewById<RecyclerView>(R.id.rv_choose_second)
                    .grid(1)
                mAdapter.setNewInstance(it)
            }
        }

        // Both the confirm button and the back arrow only pop this level; selections already sit
        // in the shared selectList, so nothing is passed back.
        requireView().findViewById<RoundButton>(R.id.btn_sure).clickWithTrigger {
            parentFragmentManager.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.iv_back_choose_second)
            .applyClickScale()
        requireView().findViewById<ImageView>(R.id.iv_back_choose_second).clickWithTrigger {
            parentFragmentManager.popBackStack()
        }
        addListener()
        changeSelectNum()
    }

    private fun addListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val parent = mAdapter.data[position]
            // Leaf items toggle their selection; items with children open the next level
            if (parent.list.isNullOrEmpty()) {
                // With canSelectNum 3 and three items already in selectList, tapping a checked
                // leaf unchecks and removes it, while tapping an unchecked leaf shows the toast
                // and changes nothing. Below three, the tap flips isCheck and adds or removes the
                // item.
                if (tiKuOnlineChooseViewModel != null) {
                    if (tiKuOnlineChooseViewModel?.selectList != null &&
                        tiKuOnlineChooseViewModel?.selectList!!.size >= canSelectNum
                    ) {
                        if (parent.isCheck) {
                            parent.isCheck = !parent.isCheck
                            tiKuOnlineChooseViewModel?.selectList?.let { list ->
                                if (list.contains(parent)) {
                                    list.remove(parent)
                                }
                            }
                        } else {
                            ToastUtils.showShort("最多选择${canSelectNum}个")
                        }
                    } else {
                        parent.isCheck = !parent.isCheck
                        if (parent.isCheck) {
                            tiKuOnlineChooseViewModel?.selectList?.add(parent)
                        } else {
                            tiKuOnlineChooseViewModel?.selectList?.let {
                                if (it.contains(parent)) {
                                    it.remove(parent)
                                }
                            }
                        }
                    }
                }
                changeSelectNum()
                // receiveEvent matches this exact string, so changing it here requires changing it
                // there.
                EventBus.getDefault().post("TIKU_ONLINE_CHOOSE_ITEM_CHECKED")
            } else {
                (mActivity as TiKuOnlineChooseInterestingActivity).skipToFragmentAnimation(
                    this@TiKuOnlineChooseSecondFragment,
                    getInstance(parent.title!!, from + 1, parent.id!!, canSelectNum),
                    "TiKuOnlineChooseSecondFragment${from + 1}"
                )
            }
        }

    }

    /**
     * Counts the selections visible from this level. A parent adds the view model's
     * getChildrenSelectNum for it, and a checked leaf adds one. Two parents with 1 and 2 selected
     * descendants plus one checked leaf give 4, so the button reads "确定(已选4)".
     */
    fun changeSelectNum() {
        var size = 0
        for (item in mAdapter.data) {
            if (item.list?.size!! > 0) {
                size += tiKuOnlineChooseViewModel?.getChildrenSelectNum(item)
                    ?: 0
            } else {
                if (item.isCheck) {
                    size++
                }
            }
        }
        if (size > 0) {
            requireView().findViewById<RoundButton>(R.id.btn_sure).text = "确定(已选${size})"
        } else {
            requireView().findViewById<RoundButton>(R.id.btn_sure).text = "确定"
        }
    }

    /**
     * Redraws every row because isCheck may have changed on shared items selected at another
     * level, then recounts for the button label.
     */
    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent.equals("TIKU_ONLINE_CHOOSE_ITEM_CHECKED")) {
            mAdapter.notifyDataSetChanged()
            changeSelectNum()
        }
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
    }
}
