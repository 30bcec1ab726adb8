/*
 * Creates course-module fragments through ARouter route paths rather than constructing them
 * directly. Every argument travels as an extra on the route: the comment list gets string and
 * boolean keys, and the video player gets a JSON list plus a start index.
 */
package com.cyrolia.lib_model.util

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.cyrolia.lib_model.bean.find.GoodsVideoUrl

object FragmentUtils {


    /**
     * 评论列表
     */
    fun getCourseAppraiseFragment(
        goodsId: String,
        commentTag: String,
        isShop: Boolean,
        commentNum: String = "0"
    ): Fragment {
        // The result is cast to Fragment, so if navigation returns null or another type, this line
        // throws.
        return ARouter.getInstance()
            .build("/course/main")
            .withString("goods_id", goodsId)
            .withString("comment_tag", commentTag)
            .withString("comment_num", commentNum)
            .withBoolean("is_shop", isShop)
            .navigation() as Fragment
    }

    /**
     * 视频播放
     */
    fun getGoodsVideoPlayFragment(
        courseTrySeeList: MutableList<GoodsVideoUrl>,
        position: Int
    ): Fragment {

        // The list is sent as a Gson JSON array string, so the receiving fragment must parse it
        // back into GoodsVideoUrl items.
        return ARouter.getInstance()
            .build("/course/GoodsVideoPlayFragment")
            .withString("goods_try_see_menu", GsonUtils.toJson(courseTrySeeList))
            .withInt("position", position)
            .navigation() as Fragment

    }


}
