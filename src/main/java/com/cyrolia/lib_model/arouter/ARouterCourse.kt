/*
 * Holds ARouter path constants for course screens, all in the /course group.
 * CourseLiveListActivity and CourseLiveListVerticalActivity carry the same label but are separate
 * paths.
 */
package com.cyrolia.lib_model.arouter

/**
 * 课程组件
 */
object ARouterCourse {
    /**
     * Unlike the others, this path is "/course/main" rather than the constant's own name, so the
     * name cannot be used to rebuild the path.
     */
    const val CourseAppraiseFragment = "/course/main"
    /**
     * 课程--我的收藏
     */
    const val CourseCollectActivity = "/course/CourseCollectActivity"
    /**
     * 课程包
     */
    const val CourseGroupActivity = "/course/CourseGroupActivity"

    /**
     * 直播课
     */
    const val CourseLiveListActivity = "/course/CourseLiveListActivity"
    /**
     * 直播课
     */
    const val CourseLiveListVerticalActivity = "/course/CourseLiveListVerticalActivity"

    /**
     * 课程缓存编辑
     */
    const val CourseVideoDownActivity = "/course/CourseVideoDownActivity"

    /**
     * 可回放视频列表
     */
    const val CourseVideoListActivity = "/course/CourseVideoListActivity"
    /**
     * 课程详情-视频Tab
     */
    const val GoodsVideoPlayFragment = "/course/GoodsVideoPlayFragment"

    /**
     * 直播课
     */
    const val LivePlayActivity = "/course/LivePlayActivity"

    /**
     * 课程列表进入课程详情
     */
    const val NetVideoPlayActivity = "/course/NetVideoPlayActivity"

    /**
     * 课程缓存列表点击无网播放缓存列表
     */
    const val VideoPlayActivity = "/course/VideoPlayActivity"
}
