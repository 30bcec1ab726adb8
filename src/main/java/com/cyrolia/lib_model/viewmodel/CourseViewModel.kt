package com.cyrolia.lib_model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cyrolia.lib_model.bean.course.ItemCollectVideo
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean

/**
 * 课程播放页共享的视图模型（作用域为播放 Activity）：目录、播放器、评论之间同步当前视频
 */
class CourseViewModel : ViewModel() {
    /** 当前播放的课程视频 */
    var videoPlayChange = MutableLiveData<ItemVideoDetailsBean>()
    /** 从收藏列表切换播放的视频 */
    var videoPlayChangeColl = MutableLiveData<ItemCollectVideo>()
}
