/*
 * Holds three ARouter paths in the /tiku group, for comment replies, finding exams and mock-exam
 * submission.
 */
package com.cyrolia.lib_model.arouter

/**
 * 在线题库
 */
object ARouterTiKu {
    const val CommentReplyActivity = "/tiku/CommentReplyActivity"

    /**
     * 进入找考试并且切换到对应tab
     */
    const val FindExamIntroduceActivity = "/tiku/FindExamIntroduceActivity"

    //模考结束后提交试卷的页面
    const val MokaoEndPageActivity = "/tiku/MokaoEndPageActivity"
}
