/*
 * Searches the user's notes by keyword and shows the matches in a list with pull-to-refresh and
 * load-more. Tapping the search button or submitting the search field sends the trimmed text to
 * the presenter, which fetches the data and calls back into showNoteData, refreshSuccess,
 * loadMoreSuccess, finishLoadMoreWithNoData and refreshAdapter. The adapter's row callbacks are
 * passed on to the presenter, except editing, which opens the note dialog here. When the dialog
 * asks for a photo, a callback is stored in noteImgResult and the picker is launched;
 * onActivityResult later hands the first picked path to that callback.
 */
package com.cyrolia.module_tiku_online.fragment

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.NoteListAdapter
import com.cyrolia.module_tiku_online.contract.NoteSearchContract
import com.cyrolia.module_tiku_online.presenter.NoteSearchPresenter
import com.zhihu.matisse.Matisse

class NoteSearchFragment : BasePresenterFragment<String, NoteSearchContract.View, NoteSearchContract.Presenter>(), NoteSearchContract.View {
    override fun getPresenter() = mPresenter
    override fun initLayoutId() = R.layout.fragment_note_search
    private val mPresenter = NoteSearchPresenter()
    var mAdapter=NoteListAdapter(true)
    override fun initView() {
        super.initView()
        (requireView().findViewById<LinearLayout>(R.id.ll_title_bar).layoutParams as RelativeLayout.LayoutParams).topMargin=BarUtils.getStatusBarHeight()
        // Clears the search text field's own background so only the layout's styling shows.
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).background=null
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).hint="请输入笔记关键词"
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        SkinManager.get().setTextViewColor(requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text),R.color.black_333333)

        // The hint colour depends on night mode: 666666 at night and 999999 by day.
        if (NightModeUtil.isNightMode()){
            requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).setHintTextColor(mActivity.resources.getColor(R.color.color_666666))
        }else{
            requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).setHintTextColor(mActivity.resources.getColor(R.color.color_999999))
        }
        initRecycleView()
        addListener()
        // Focus is requested at the end of setup so the field is ready for typing as soon as the
        // screen opens.
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).run { isFocusable = true
            isFocusableInTouchMode=true
            requestFocus()
        }
    }

    override fun refreshSuccess() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
    }

    override fun loadMoreSuccess() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
    }

    /**
     * The keyword is set before the list so the adapter already has it when the new rows are
     * bound.
     */
    override fun showNoteData(mList: ArrayList<NoteListBean>) {
        mAdapter.setKeyWord(mPresenter.getKeyWord())
        mAdapter.setList(mList)
    }

    override fun finishLoadMoreWithNoData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
    }

    /**
     * Redraws one row at a position the presenter supplies, such as the position forwarded from
     * getQuestionDetail.
     */
    override fun refreshAdapter(position: Int) {
        mAdapter.notifyItemChanged(position)
    }

    private fun addListener() {
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Reads the field's own text, trimmed, rather than the query argument; for
                // example, "  abc " becomes "abc".
                mPresenter.refreshData(requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).text.trim().toString())
                // Returning false lets the SearchView run its default submit handling after this
                // search has started.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }

        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Pull-to-refresh reuses the keyword the presenter stored at the last search, so text
            // typed but not submitted is ignored.
            mPresenter.refreshData(mPresenter.getKeyWord())
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_back).clickWithTrigger {
            mActivity.finish()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_search).clickWithTrigger {
            mPresenter.refreshData(requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).text.trim().toString())
        }
    }

    /**
     * Builds the list and wires the adapter's row callbacks to the presenter before the adapter is
     * attached.
     */
    private fun initRecycleView(){
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_result).linear()
        mAdapter.setEmptyView(showLogoNullDataView(""))
        mAdapter.setQuestionDetailListener(object :NoteListAdapter.QuestionDetailListener{
            // The row position goes with the request so the presenter can later redraw just that
            // row through refreshAdapter.
            override fun getQuestionDetail(type: String, questionId: String, position: Int,item: NoteListBean) {
                mPresenter.getQuestionDetail(type,questionId,position,item)
            }

            override fun goToQuestionDetail(position: Int, tabType: String, item: NoteListBean) {
                mPresenter.goToQuestionDetail(position,tabType,item)
            }

            // Intentionally empty, so bottom-visibility requests from the adapter have no effect
            // on this screen.
            override fun setBottonVisibility(visible: Boolean) {
            }

            override fun onEditClick(noteItem: NoteListBean) {
                // Null note fields are sent to the dialog as "", and app_id falls back to the
                // presenter's. In the result, status 2 copies the new text and image URL into the
                // item, status 3 removes the item, and any other status changes nothing.
                DialogHelper.showAddNewNoteDialog(mActivity,"",noteItem.content,noteItem.comment_content,noteItem.app_id?:mPresenter.getAppID(),mPresenter.getAppType(),noteItem.question_id?:"",noteItem.type,"",noteItem.id?:"",noteItem.comment_id?:"",noteItem.note_img_url?:"", result = { status: Int, resultNote: String?, imgUrl: String -> when(status){
                    2->{
                        noteItem.content=resultNote
                        noteItem.note_img_url=imgUrl
                        mAdapter.notifyDataSetChanged()
                    }
                    3->{
                        // The item is removed by identity from the adapter's data, and the whole
                        // list is then redrawn.
                        mAdapter.data.remove(noteItem)
                        mAdapter.notifyDataSetChanged()
                    }
                } }, albumSelected = {
                    isNoteSelectPhoto=true
                    noteImgResult=it
                    ImageShowUtils.selectPhotos(mActivity,1,false)
                })
            }
        })
        recyclerView.adapter(mAdapter)
    }
    /**
     * Becomes true once the note dialog opens the picker; photo results are passed on only while
     * it is true.
     */
    var isNoteSelectPhoto=false
    /**
     * Holds the dialog's image callback from picker launch until a result arrives; it is cleared
     * after one use so a later result is not delivered to it again.
     */
    var noteImgResult:((String)->Unit)?=null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // result of the photo picker opened from the note dialog
            Constants.RequestCode.TAKE_PHOTOS ->if (resultCode == Activity.RESULT_OK) {
                val result= Matisse.obtainPathResult(data)
                if (result.size>0){
                    if (isNoteSelectPhoto){
                        // Only the first picked path is used.
                        noteImgResult?.invoke(result[0])
                        noteImgResult=null
                    }
                }else{
                    // An OK result that carries no paths shows a failure toast.
                    ToastUtils.showShort("图片选择失败")
                }
            }
        }
    }
}
