/*
 * Shows a playable video catalog in a RecyclerView and highlights the item whose media id is
 * playing. A click on a video goes to the presenter, and changePlayVideo marks the new id and
 * posts the video to an activity-scoped CourseViewModel. Other screens can listen to that model.
 * EventBus events on the main thread update collect flags and the play animation. playNext asks
 * the adapter for the following video. initView must run before initVideoRecyclerView, because it
 * creates the layout manager.
 */
package com.cyrolia.module_course.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cyrolia.lib_model.Event.VideoCollectEvent
import com.cyrolia.lib_model.Event.VideoPlayStateEvent
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.viewmodel.CourseViewModel
import com.cyrolia.module_course.R
import com.cyrolia.module_course.adapter.CatalogVideoListAdapter
import com.cyrolia.module_course.contract.CatalogVideoListContract
import com.cyrolia.module_my.presenter.CatalogVideoListPresenter
import kotlinx.android.synthetic.main.fragment_catalog_video_list.recyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CatalogVideoListFragment: BasePresenterFragment<String, CatalogVideoListContract.View, CatalogVideoListContract.Presenter>(),CatalogVideoListContract.View{
     /**
      * Created with the fragment and handed to the base class through getPresenter.
      */
     var mPresenter: CatalogVideoListPresenter = CatalogVideoListPresenter()
     /**
      * Starts empty; showVideoList fills it.
      */
     var mAdapter:  CatalogVideoListAdapter = CatalogVideoListAdapter(arrayListOf())
    /**
     * Assigned in initView; initVideoRecyclerView before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLinearLayoutManager:LinearLayoutManager

    companion object {
        fun getInstance(): CatalogVideoListFragment = CatalogVideoListFragment()
    }

    override fun getPresenter(): IPresenter<CatalogVideoListContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_catalog_video_list
    }

    override fun initView() {

        super.initView()
        mLinearLayoutManager = LinearLayoutManager(mActivity)
        // Scoped to the activity so this fragment shares one CourseViewModel with the activity;
        // the cast fails if mActivity is not a ViewModelStoreOwner.
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner)[CourseViewModel::class.java]

    }


    /**
     * Stays null until initView; the safe call in changePlayVideo skips posting until then.
     */
    private var viewModel: CourseViewModel? = null

    /******************************对外回调******************************************/

    override fun initVideoRecyclerView(fromType: String) {
        recyclerView.layoutManager = mLinearLayoutManager
        recyclerView.adapter = mAdapter
        mAdapter.setFromType(fromType)
        mAdapter.setItemVideoClickListener {
        // The presenter, not the fragment, decides how a tapped video changes playback.
        mPresenter.changePlay(it)

        }
        mAdapter.setExpandListener {
            // Offset 0 puts the expanded item's position at the top of the list.
            mLinearLayoutManager.scrollToPositionWithOffset(it, 0)
        }
    }

    override fun showVideoList(list: MutableList<ItemVideoDetailsBean>, nowMediaId: String) {
        // Set before setNewData so the rebinding rows already see the current id.
        mAdapter.setPlayMediaId(nowMediaId)
        mAdapter.setNewData(list as MutableList<MultiItemEntity>)
    }

    override fun changePlayVideo(video: ItemVideoDetailsBean) {
        mAdapter.setPlayMediaId(video.id)
        // A full refresh updates both the previously playing row and the new one.
        mAdapter.notifyDataSetChanged()
        // postValue may be called from any thread; several quick posts before delivery can
        // collapse into the last video.
        viewModel?.videoPlayChange?.postValue(video)
    }

    fun playNext(){
        val nextVideoOrNull = mAdapter.nextVideo
        // A null next video means nothing follows, so playback is left unchanged.
        if (nextVideoOrNull != null) {
           changePlayVideo(nextVideoOrNull)
        }
    }

    /**
     * 视频是否收藏操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoCollectEvent(event: VideoCollectEvent){
        // Main-thread delivery lets the adapter change rows directly.
        mAdapter.collectChangeEvent(event.mediaId,event.isCollect)
    }

    /**
     * 视频播放暂停动画
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoPlayStateEvent(state: VideoPlayStateEvent){
        // 3 is the playing state; 0, 4, 5 and 6 stop the animation
        when(state.state){
            // Any state not listed leaves the animation as it is.
            0,4,5,6->{
                mAdapter.videoPlayAnimationChange(false)
            }
            3->{
                mAdapter.videoPlayAnimationChange(true)
            }
        }


    }



}
