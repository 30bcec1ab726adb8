/*
 * Lists the question-type tabs of the wrong-question section and opens the chosen tab through
 * WrongQuestionPresenter. The presenter fetches the tabs on every resume and pushes them back
 * through showTabs, and showWrongAd fills an ad strip. The ad strip's size is derived from the
 * screen width and recomputed on configuration changes.
 */
package com.cyrolia.module_tiku_online.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.cyrolia.lib_model.adapter.WrongTabAdapter
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.bean.tiku.WrongCollNoteTabBean
import com.cyrolia.lib_model.widget.ADTipsLayout
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.contract.WrongQuestionContract
import com.cyrolia.module_tiku_online.presenter.WrongQuestionPresenter

/**
 * 功能：错题-题目类型列表
 */
class WrongQuestionFragment : RealVisibleHintBaseFragment<String, WrongQuestionContract.View, WrongQuestionContract.Presenter>(), WrongQuestionContract.View {

    companion object {
        /**
         * Packs the four values into the fragment arguments under fixed keys; a null appId or
         * appType is stored as null.
         */
        fun getInstance(appId: String?, appType: String?, wrongType: String, collType: String): WrongQuestionFragment {
            val fragment = WrongQuestionFragment()
            val bundle = Bundle()
            bundle.putString("app_id", appId)
            bundle.putString("app_type", appType)
            bundle.putString("wrong_type", wrongType)
            bundle.putString("coll_type", collType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created together with the fragment, so it exists before initView reads wrongType and
     * collType from it.
     */
    private var mPresenter = WrongQuestionPresenter()
    override fun getPresenter(): IPresenter<WrongQuestionContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_wrong_question
    }

    override fun initView() {
        initRecyclerView()
    }

    /**
     * Tabs are requested again on every resume, so counts reflect changes made on other screens.
     */
    override fun onFragmentResume() {
        mPresenter.getTabs()
    }

    private fun initRecyclerView() {
        mView!!.findViewById<RecyclerView>(R.id.rv_wrong_tab).linear().adapter(
            WrongTabAdapter().apply {
                setEmptyView(showNullDataView())
                // The types are copied into the adapter once, at creation, and are not updated
                // afterwards.
                setWrongTypeAndCollType(mPresenter.wrongType, mPresenter.collType)
                // Each row is cast to WrongCollNoteTabBean and passed to the presenter to
                // navigate.
                setOnItemClickListener { adapter, view, position ->
                    mPresenter.goToNext(adapter.data[position] as WrongCollNoteTabBean)
                }
            }
        )
    }

    override fun showWrongAd(list: List<ItemAdBean>?) {
        // The strip is sized before the data is set; a null list becomes an empty one.
        setAdLayout()
        mView!!.findViewById<ADTipsLayout>(R.id.layout_ad_tips).setData(list ?: arrayListOf())
    }

    override fun showTabs(tabs: List<WrongCollNoteTabBean>?) {
        (mView!!.findViewById<RecyclerView>(R.id.rv_wrong_tab).adapter as? WrongTabAdapter)?.setNewInstance(tabs)
    }

    override fun receiveEvent(selectTagEvent: String) {
        // A note-list update is forwarded through postEventResume.
        if (selectTagEvent == "update_note_list") {
            postEventResume()
        }
        //夜间模式设置变化
        if (selectTagEvent == "night_mode_change") {
            (mView!!.findViewById<RecyclerView>(R.id.rv_wrong_tab).adapter as? WrongTabAdapter)?.notifyDataSetChanged()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The screen width may change on rotation, so the ad size is recomputed.
        setAdLayout()
    }

    private fun setAdLayout(){
        val adLayout = mView!!.findViewById<ADTipsLayout>(R.id.layout_ad_tips)
        // Sizing is applied only under LinearLayout params; any other params are left untouched.
        if (adLayout.layoutParams is LinearLayout.LayoutParams) {
            val mWidth = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(28F)
            // Keeps a 331:93 ratio; e.g. a 1080 px screen with 28 dp = 84 px gives width 996 and
            // height 996 * 93 / 331 = 279 after integer division.
            val mHeight = mWidth * 93 / 331
            adLayout.layoutParams.width = mWidth
            adLayout.layoutParams.height = mHeight
        }
    }

}
