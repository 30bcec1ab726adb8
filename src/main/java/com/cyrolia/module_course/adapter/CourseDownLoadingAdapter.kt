/*
 * Shows download-in-progress media entries as list rows with title, percent, downloaded and total
 * megabytes, and a state label and icon picked from each item's status. In edit mode the play icon
 * is hidden and a selection box is shown; row taps then flip the item's isSelected flag and report
 * the checked count. Outside edit mode, row taps and icon taps pass the item to the download-state
 * callback. updateData and deleteData find entries by equality in the adapter's data. Selection is
 * stored on the items themselves, and checkList is rebuilt from those flags on every
 * getCheckedList call.
 */
package com.cyrolia.module_course.adapter

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.module_course.R

import java.util.Locale

class CourseDownLoadingAdapter : BaseQuickAdapter<AliyunDownloadMediaInfo, BaseViewHolder>(R.layout.item_course_down_loading) {
    /**
     * Assigning this directly skips the selection reset and refresh that setEditState performs.
     */
    var isEdit = false
    private var isSelectAll = false
    fun isSelectAll() = isSelectAll
    fun setSelectAll(selectAll: Boolean) {
        isSelectAll = selectAll
    }

    private var mCheckChangeListener: ((count: Int) -> Unit)? = null
    val checkList = ArrayList<AliyunDownloadMediaInfo>()

    var mDownStateListener: ((item: AliyunDownloadMediaInfo) -> Unit)? = null

    fun setDownStateListener(lis: ((item: AliyunDownloadMediaInfo) -> Unit)?) {
        mDownStateListener = lis
    }

    fun setCheckChangeLis(mListener: (count: Int) -> Unit) {
        this.mCheckChangeListener = mListener
    }


    override fun convert(helper: BaseViewHolder, item: AliyunDownloadMediaInfo?) {
        item?.let {
            helper.setGone(R.id.cb_select, isEdit)
            helper.setGone(R.id.tv_play, !isEdit)
            helper.setText(R.id.tv_title, item.title)
            helper.setProgress(R.id.video_progress, item.progress, 100)
            helper.setVisible(R.id.tv_progress, true)
            helper.setText(R.id.tv_progress, item.progress.toString() + "%")
            // Downloaded size is derived from the percentage, not tracked separately. For example,
            // size 10485760 with progress 50 gives 5242880, which prints as 5.0/10.0MB.
            helper.setText(R.id.tv_size, String.format(Locale.US, "%.1f", item.size * item.progress / 100 / 1024.0 / 1024.0) + "/"
                    + String.format(Locale.US, "%.1f", item.size / 1024.0 / 1024.0) + "MB")

            // Wait and Prepare share the waiting label. Any status other than Wait, Prepare or
            // Start gets the paused label and pause icon.
            when (item.status) {
                AliyunDownloadMediaInfo.Status.Wait,
                AliyunDownloadMediaInfo.Status.Prepare -> {
                    helper.setText(R.id.tv_state, "等待下载")
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_state), R.color.gray_999999)
                    SkinManager.get().setViewBackground(helper.getView(R.id.tv_play), R.drawable.icon_video_state_down)
                }
                AliyunDownloadMediaInfo.Status.Start -> {
                    helper.setText(R.id.tv_state, "正在下载")
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_state), R.color.blue_3982f7)
                    SkinManager.get().setViewBackground(helper.getView(R.id.tv_play), R.drawable.icon_video_state_down)
                }
                else -> {
                    helper.setText(R.id.tv_state, "已暂停")
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_state), R.color.gray_999999)
                    SkinManager.get().setViewBackground(helper.getView(R.id.tv_play), R.drawable.icon_video_state_pause)
                }
            }

            helper.setText(R.id.tv_type, "视频")
            // This goes to the download-state callback whether or not edit mode is on.
            helper.getView<TextView>(R.id.tv_play).clickWithTrigger {
                mDownStateListener?.invoke(item)
            }

            if (item.isSelected) {
                SkinManager.get().setViewBackground(helper.getView(R.id.cb_select), R.drawable.icon_select_yes)
            } else {
                SkinManager.get().setViewBackground(helper.getView(R.id.cb_select), R.drawable.icon_select_no)
            }

            helper.getView<LinearLayout>(R.id.ll_item).clickWithTrigger {
                if (isEdit) {
                    item.isSelected = !item.isSelected
                    // Rebinds only this row so its selection icon follows the flipped flag.
                    notifyItemChanged(helper.layoutPosition)
                    mCheckChangeListener?.invoke(getCheckedList().size)
                } else {
                    mDownStateListener?.invoke(item)
                }
            }
        }
    }

    fun updateData(mediaInfo: AliyunDownloadMediaInfo) {
        val position = data.indexOf(mediaInfo)
        if (position >= 0 && position < data.size) {
            // Progress of 100 forces Complete on both the stored entry and the passed instance,
            // whatever status was reported.
            if (mediaInfo.progress == 100) {
                data[position].status = AliyunDownloadMediaInfo.Status.Complete
                mediaInfo.status = AliyunDownloadMediaInfo.Status.Complete
            } else {
                data[position].status = mediaInfo.status
            }
            data[position].progress = mediaInfo.progress
            // A null payload makes the row rebind fully through convert.
            notifyItemChanged(position, null)
        }
    }


    fun deleteData(info: AliyunDownloadMediaInfo) {
        val position = data.indexOf(info)
        if (position >= 0 && position < data.size) {
            remove(position)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEditState(isEdit: Boolean) {
        this.isEdit = isEdit
        // Setting true before setCheckAll makes the toggle land on false. Entering or leaving edit
        // mode therefore clears every selection and reports a count of 0.
        this.isSelectAll = true
        this.setCheckAll()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCheckAll() {
        // Each call flips the state: one call selects every item, the next clears them all.
        isSelectAll = !isSelectAll
        data.forEach {
            it.isSelected = isSelectAll
        }
        mCheckChangeListener?.invoke(getCheckedList().size)
        notifyDataSetChanged()
    }

    /**
     * Returns the shared checkList, which the next call clears and refills. A list held by a
     * caller will change under it.
     */
    fun getCheckedList(): MutableList<AliyunDownloadMediaInfo> {
        checkList.clear()
        data.forEach {
            if (it.isSelected) checkList.add(it)
        }
        return checkList
    }

}
