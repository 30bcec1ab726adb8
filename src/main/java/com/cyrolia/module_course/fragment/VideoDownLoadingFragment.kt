/*
 * Shows the list of videos that are still downloading and turns user taps and network changes into
 * requests to a shared download view model. The list itself comes from LiveData in an
 * activity-scoped VideoDownViewModel: whole-list updates replace the adapter data, and per-item
 * updates patch single rows. Per-item toggles, pause-all/start-all and delete are not run here;
 * each is posted to a LiveData in the view model for other code to act on. Edit mode and the
 * all-down flag are kept in the presenter. After any change to the list, setAllDownState
 * recomputes the shared pause/start-all button from the item statuses.
 */
package com.cyrolia.module_course.fragment

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.aliyunplayer.util.NetWatchdog
import com.cyrolia.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.viewmodel.VideoDownViewModel
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_course.R
import com.cyrolia.module_course.adapter.CourseDownLoadingAdapter
import com.cyrolia.module_my.contract.VideoDownLoadingContract
import com.cyrolia.module_my.presenter.VideoDownLoadingPresenter
import kotlinx.android.synthetic.main.fragment_course_down_loading.*
import java.lang.ref.WeakReference

/**
 * 视频缓存下载中
 */
class VideoDownLoadingFragment :
    LazyBaseFragmentForVp2<String, VideoDownLoadingContract.View, VideoDownLoadingContract.Presenter>(),
    VideoDownLoadingContract.View {

    /**
     * Holds the edit-mode and all-down flags that showEdit, deleteVideo and the pause/start-all
     * click read and write.
     */
    var mPresenter: VideoDownLoadingPresenter = VideoDownLoadingPresenter()
    /**
     * Assigned in initViewModel; every use goes through safe calls, so a post made while it is
     * still null is silently dropped.
     */
    var mDownViewModel: VideoDownViewModel? = null
    var mAdapter: CourseDownLoadingAdapter = CourseDownLoadingAdapter()

    /**
     * Created on first use in initView, started there and stopped in onDestroyView.
     */
    private val mNetWatchdog: NetWatchdog by lazy {
        NetWatchdog(mActivity)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): IPresenter<VideoDownLoadingContract.View> {
        return mPresenter as IPresenter<VideoDownLoadingContract.View>
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_down_loading
    }

    override fun initView() {
        super.initView()
        //取消动画效果
        (recyclerView.linear().adapter(mAdapter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        mAdapter.setEmptyView(showNullDataView())
        SkinManager.get().setViewBackground(tv_delete, R.color.blue_3982f7)
        SkinManager.get().setTextViewColor(tv_delete, R.color.white_ffffff)
        // Each item gets a dp_1 gap below it, and adapter position 0 also gets a dp_10 gap above
        // it; onDraw fills these gaps with dividerPaint.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            var dividerHeight: Int = resources.getDimensionPixelSize(R.dimen.dp_1)
            var dividerPaint: Paint = Paint()

            init {

                // The colour is chosen once, when the decoration is built, so it follows the
                // night-mode setting at that moment.
                if (NightModeUtil.isNightMode()) {
                    dividerPaint.color = resources.getColor(R.color.black_000000)
                } else {
                    dividerPaint.color = resources.getColor(R.color.white_f8f8f8)
                }

            }

            override fun getItemOffsets(
                outRect: Rect, view: View,
                parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = resources.getDimensionPixelSize(R.dimen.dp_10)
                }

                outRect.bottom = dividerHeight
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                val childCount = parent.childCount
                val left = parent.paddingLeft.toFloat()
                val right = (parent.width - parent.paddingRight).toFloat()
                for (i in 0 until childCount) {
                    val childView = parent.getChildAt(i)
                    // The bar spans from the child's bottom down by dividerHeight, matching the
                    // bottom offset; for example, a child bottom of 200 and a dividerHeight of 3
                    // fill 200 to 203.
                    val top = childView.bottom.toFloat()
                    val bottom = (childView.bottom + dividerHeight).toFloat()
                    // For the first visible child, the area from the list's top edge down to that
                    // child's top is also filled, which covers the dp_10 top gap.
                    if (i == 0) {
                        c.drawRect(left, 0f, right, childView.top.toFloat(), dividerPaint)
                    }
                    c.drawRect(left, top, right, bottom, dividerPaint)
                }
            }
        })

        // Runs before the listeners are set, so mDownViewModel already exists when any of them
        // posts.
        initViewModel()

        // Items already in Start state are posted at once, without any network check. Any other
        // state must first pass the checks below: no connection shows a toast, and a 4G connection
        // asks for confirmation before posting.
        mAdapter.setDownStateListener { item ->
            if (item.status != AliyunDownloadMediaInfo.Status.Start) {
                // 不是开始状态
                if (NetworkUtils.isConnected()) {
                    if (NetWatchdog.is4GConnected(mActivity)) {
                        DialogHelper.showDialog(
                            mActivity,
                            "wifi已断开，下载将产生流量费用",
                            "取消",
                            "下载"
                        ) {
                            if (it) {
                                mDownViewModel?.mDownStatusChange?.postValue(item)
                            }
                        }
                    } else {
                        mDownViewModel?.mDownStatusChange?.postValue(item)
                    }
                } else {
                    ToastUtils.showShort("无网络，请检查网络设置")
                }
            } else {
                mDownViewModel?.mDownStatusChange?.postValue(item)
            }
        }
        // Receives the checked count, for example 3 of 3 checked gives "删除(3)". When the count
        // equals the data size, the select-all flag and icon switch on; a zero count resets both
        // the label and select-all.
        mAdapter.setCheckChangeLis {
            if (it > 0) {
                tv_delete.text = "删除(" + it + ")"
                //全选
                if (it == mAdapter.data.size) {
                    mAdapter.setSelectAll(true)
                    SkinManager.get()
                        .setViewBackground(tv_all, R.drawable.icon_select_yes)
                } else {
                    mAdapter.setSelectAll(false)
                    SkinManager.get()
                        .setViewBackground(tv_all, R.drawable.icon_select_no)
                }

            } else {
                tv_delete.text = "删除"
                mAdapter.setSelectAll(false)
                SkinManager.get()
                    .setViewBackground(tv_all, R.drawable.icon_select_no)
            }

        }
        // Does nothing on an empty list or in edit mode. Tag 1 is set by setAllDownState when any
        // item is in Start or Wait, so a tap then pauses all items; otherwise it starts all.
        rl_down_all?.clickWithTrigger {
            if (mAdapter.data.size > 0) {
                if (mPresenter.isVideoEdit()) return@clickWithTrigger
                if (rl_down_all.tag == 1) {
                    // 全部暂停

                    mDownViewModel?.pauseAllDown?.postValue(mAdapter.data)

                } else {
                    // 全部开始
                    mDownViewModel?.startAllDown?.postValue(mAdapter.data)
                }
            }

        }
        // setCheckAll toggles the adapter's state, and the icon is then read back from isSelectAll
        // so it matches the result.
        rl_all.clickWithTrigger {
            mAdapter.setCheckAll()
            if (mAdapter.isSelectAll()) {
                SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_yes)
            } else {
                SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_no)
            }
        }
        // Returns when nothing is checked; the checked list is posted only if the dialog is
        // confirmed.
        tv_delete.clickWithTrigger {
            if (mAdapter.getCheckedList().size == 0) return@clickWithTrigger
            DialogHelper.showDialog(
                mActivity,
                "确定要删除选中的视频吗？",
                rightBtnColor = R.color.red
            ) {
                if (it) {
                    mDownViewModel?.downLoadingDelete?.postValue(mAdapter.getCheckedList())
                }
            }
        }

        if (NetworkUtils.is4G()) {
            ToastUtils.showShort("您正在使用4G网络，请注意流量消耗")
        }
        // The listener holds the fragment through a WeakReference, so the watchdog does not keep
        // it alive.
        mNetWatchdog.setNetChangeListener(MyNetChangeListener(this))
        mNetWatchdog.startWatch()
    }

    /**
     * Observers use the activity as lifecycle owner, so they stay registered for the activity's
     * lifetime rather than the fragment view's.
     */
    private fun initViewModel() {
        mDownViewModel =
            ViewModelProvider(mActivity).get(VideoDownViewModel::class.java)
        // A new full list replaces the adapter data, after which the button state is recomputed.
        mDownViewModel?.mDownloadMediaLists?.observe(mActivity, Observer {
            mAdapter.setNewData(it)
            setAllDownState()

        })
        // Progress, stop and wait events patch one row. Only start events and full-list events
        // also refresh the all-state button.
        mDownViewModel?.getDownProgress()?.observe(mActivity, Observer {
            mAdapter.updateData(it)
        })
        mDownViewModel?.getDownStop()?.observe(mActivity, Observer {
            mAdapter.updateData(it)
        })
        mDownViewModel?.downWait?.observe(mActivity, Observer {
            mAdapter.updateData(it)
        })
        mDownViewModel?.getDownStart()?.observe(mActivity, Observer {
            mAdapter.updateData(it)
            setAllDownState()
        })
        // Leaves edit mode only when it is active. Passing false means the change is not posted
        // back to downHomeEditStatus.
        mDownViewModel?.downEditStatus?.observe(mActivity, Observer {
            if (mPresenter.isVideoEdit())
                showEdit(false)
        })
    }

    fun updateData(item: AliyunDownloadMediaInfo) {
        mAdapter.updateData(item)
        setAllDownState()
    }

    /**
     * Every Start item becomes Wait. Wait still counts as active in setAllDownState, so the button
     * keeps showing pause-all.
     */
    fun updateDownToWait() {
        mAdapter.getData().forEach {
            if (it.status == AliyunDownloadMediaInfo.Status.Start) {
                it.status = AliyunDownloadMediaInfo.Status.Wait
                mAdapter.notifyDataSetChanged()
            }
        }
        setAllDownState()
    }

    /**
     * A finished item no longer belongs in this list, so its row is removed.
     */
    fun downCompletion(item: AliyunDownloadMediaInfo) {
        mAdapter.deleteData(
            item
        )
        setAllDownState()
    }

    /**
     * After a delete, edit mode, the adapter's edit state and the all-down flag are all cleared.
     * False is posted to downHomeEditStatus.
     */
    fun deleteVideo(item: AliyunDownloadMediaInfo) {
        mAdapter.deleteData(item)
        mPresenter.setVideoEdit(false)
        mAdapter.setEditState(false)
        mPresenter.setAllDown(false)
        mDownViewModel?.downHomeEditStatus?.postValue(false)
        ll_edit.gone()
        setAllDownState()
    }

    /**
     * Toggles edit mode when the list is not empty; an empty list only shows a toast. isClick is
     * true when the toggle starts here, so the new state is posted; it is false when reacting to
     * downEditStatus.
     */
    fun showEdit(isClick: Boolean) {
        if (mAdapter.data.size > 0) {
            mPresenter.setVideoEdit(!mPresenter.isVideoEdit())
            mAdapter.setEditState(mPresenter.isVideoEdit())
            // The synthetic view lookup can be null when no view exists, so only the visibility
            // update is guarded.
            if (ll_edit != null) {
                ll_edit.visibility = if (mPresenter.isVideoEdit()) View.VISIBLE else View.GONE
                mPresenter.setAllDown(false)
            }
            if (isClick)
                mDownViewModel?.downHomeEditStatus?.postValue(mPresenter.isVideoEdit())
        } else {
            ToastUtils.showShort("无下载的视频")
        }

    }

    /**
     * If any item is in Start or Wait, tag 1 is set and the button shows pause-all; otherwise,
     * including for an empty list, tag 0 is set and it shows start-all. Nothing changes when
     * rl_down_all is null.
     */
    override fun setAllDownState() {
        val isStartDown = mAdapter.data.any {
            it.status == AliyunDownloadMediaInfo.Status.Start || it.status == AliyunDownloadMediaInfo.Status.Wait
        }
        if (rl_down_all != null) {
            if (isStartDown) {
                rl_down_all.tag = 1
                SkinManager.get()
                    .setViewBackground(tv_start_all, R.drawable.icon_video_state_down_all)
                tv_down_all.text = "全部暂停"
            } else {
                rl_down_all.tag = 0
                SkinManager.get()
                    .setViewBackground(tv_start_all, R.drawable.icon_video_state_pause_all)
                tv_down_all.text = "全部开始"
            }
        }
    }

    /**
     * 网络断开 停止下载
     */
    private fun onNetDisconnected() {
        ToastUtils.showShort("无网络，请检查网络设置")
        // Every listed item is sent to pauseAllDown when the connection drops.
        mDownViewModel?.pauseAllDown?.postValue(mAdapter.data)
    }

    /**
     * WIFI 切换到4G
     */
    private fun onWifiTo4G() {
        // Downloads are paused before the dialog appears; they resume only if the user confirms
        // downloading over mobile data.
        mDownViewModel?.pauseAllDown?.postValue(mAdapter.data)
        DialogHelper.showDialog(
            mActivity,
            "wifi已断开，下载将产生流量费用",
            "取消",
            "下载"
        ) {
            if (it) {
                mDownViewModel?.startAllDown?.postValue(mAdapter.data)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the startWatch in initView.
        mNetWatchdog.stopWatch()

    }

    /**
     * A nested class, not an inner one, so it carries no implicit reference to the fragment; the
     * callbacks do nothing once the fragment has been collected.
     */
    private class MyNetChangeListener(downFragment: VideoDownLoadingFragment) :
        NetWatchdog.NetChangeListener {
        private var viewWeakReference =
            WeakReference<VideoDownLoadingFragment>(downFragment)

        override fun onWifiTo4G() {
            viewWeakReference.get()?.let {
                it.onWifiTo4G()
            }
        }

        override fun onNetDisconnected() {
            viewWeakReference.get()?.let {
                it.onNetDisconnected()
            }
        }

        /**
         * A switch from 4G to wifi triggers no action.
         */
        override fun on4GToWifi() {

        }
    }
}
