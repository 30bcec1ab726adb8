package com.cyrolia.lib_model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 商品详情页共享的视图模型（作用域为详情 Activity）
 */
class ShopViewModel : ViewModel() {
    /** 轮播中的试看视频开始播放 */
    var mTryToSeePlay = MutableLiveData<Boolean>()
}
