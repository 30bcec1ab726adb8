/*
 * Holds ARouter path constants for the online question bank, all in the /online group. Most paths
 * repeat their constant's name, but TiKuOnlineRandomActivity maps to the shorter
 * "/online/TKRandomA". Because of that, paths cannot be rebuilt from constant names.
 */
package com.cyrolia.lib_model.arouter

/**
 * 在线题库
 */
object ARouterLineTiKu {
    /**
     * 精选课程
     */
    const val ItemBankSelectionActivity = "/online/ItemBankSelectionActivity"

    /**
     * 新精选课程
     */
    const val NewItemBankSelectionActivity = "/online/NewItemBankSelectionActivity"

    /**
     * 通过试卷年份和题型列表进入答题
     * HomeSheetItemActivity(进卷入口)
     * TiKuOnlineYearIntroActivity(各科年份介绍界面)
     */
    const val TiKuOnlineYearIntroActivity = "/online/TiKuOnlineYearIntroActivity"

    /**
     * 套卷列表进去的答题卡
     */
    const val TiKuOnlineAnswerCardActivity = "/online/TiKuOnlineAnswerCardActivity"
    /**
     * 随机考
     */
    const val TiKuOnlineRandomActivity = "/online/TKRandomA"
    /**
     * The answer card for the random exam sits next to that exam's route, but its path spells out
     * the full constant name.
     */
    const val TiKuOnlineRandomAnswerCardActivity = "/online/TiKuOnlineRandomAnswerCardActivity"

    /**
     * 选兴趣
     */
    const val TiKuOnlineChooseInterestingActivity = "/online/TiKuOnlineChooseInterestingActivity"

    /**
     * 优秀试卷列表
     */
    const val HomeSheetItemActivity = "/online/HomeSheetItemActivity"

    /**
     * 搜索全局能力
     */
    const val HomeSearchActivity = "/online/HomeSearchActivity"

    /**
     * 报名中心
     */
    const val EmployerActivity = "/online/EmployerActivity"

    const val MockaoGroupActivity = "/online/MockaoGroupActivity"

    /**
     * 我的收藏
     */
    const val CollectionActivity = "/online/CollectionActivity"

    /**
     * Note screens: the note page, the note list and note search.
     */
    const val NoteActivity = "/online/NoteActivity"
    const val NoteListActivity = "/online/NoteListActivity"
    const val NoteSearchActivity = "/online/NoteSearchActivity"

    const val CommentActivity = "/online/CommentActivity"
    const val MyCommentActivity = "/online/MyCommentActivity"

    const val ExamReviewActivity = "/online/ExamReviewActivity"
    const val ExamCardActivity = "/online/ExamCardActivity"

    const val WrongQuestionActivity = "/online/WrongQuestionActivity"
    const val WrongCollNoteChapterActivity = "/online/WrongCollNoteChapterActivity"

    const val TiKuQuestionDetailsActivity = "/online/TiKuQuestionDetailsActivity"

}
