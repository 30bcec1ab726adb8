/*
 * Defines shared string constants: top-level ones serve as parameter keys, and nested objects
 * group the values one key may take, such as WrongType for WRONG_TYPE or TabType for TAB_TYPE.
 * Sender and reader have to use the same constant, since any difference in the text makes the
 * lookup miss. OnLineChapterBean takes its default wrong, tab and collection types from here.
 */
package com.cyrolia.lib_model.help

object ArouterParams {

    //年份选择参数
    const val YEAR = "year"

    //年份选择是否显示做题时间
    const val YEAR_ALL_TIME = "year_all_time"
    const val YEAR_TITLE = "year_title"

    //试卷名称
    const val TITLE = "title"
    const val SHEET_ID = "sheet_id"


    /**
     * Order.PRICE and ShopGoods.PRICE share the value "price", so both address the same entry in
     * any map keyed by these strings.
     */
    object Order {
        //商品列表的标签
        const val LABEL = "label"
        const val PAY_TYPE = "pay_type"
        const val DOWN_TIME = "down_time"
        const val PRICE = "price"
    }

    //question 公用key

    //成教的题库id  根据父Id来展示隐藏的按钮
    const val CATE_ID = "cate_id"
    const val CATEGORY_ID = "category_id"

    /**
     * These are plain val, not const val, so they are not compile-time constants and cannot appear
     * in annotation arguments; the same holds for ChapterSource, VideoFromType and CollType. NAME
     * has the same text as ShopGoods.NAME.
     */
    object WxParams {
        //小程序opneId
        val OPEN_ID = "open_id"

        //小程序昵称
        val NAME = "name"

        //小程序头像
        val ICON = "icon"
    }

    //试卷分类
    const val SHEET_CATEGORY = "sheet_category"

    //试卷分类类型
    object SheetCategory {
        /**
         * The value "default" is also used by WrongType.DEFAULT and ExamType.DEFAULT, so a stored
         * value alone does not show which group it came from.
         */
        const val DEFAULT = "default"

        //系统试卷专用标志
        const val EXAM_DEFAULT = "exam_default"
        const val EXAM_GUFEN = "exam_gufen"
    }

    //是否展示报告按钮
    const val SHOW_STATISTICS_BTN = "show_statistics_btn"

    //标题父级标题
    const val CHILD_TITLE = "child_title"

    //章节id
    const val CHAPTER_ID = "chapter_id"

    //章节层级
    const val CHAPTER_LEVEL = "chapter_level"

    //是否展示评论选项卡默认展示
    const val IS_HAVE_MY_COMMENT = "is_have_my_comment"

    //章节上级id
    const val CHAPTER_PARENT_ID = "chapter_parent_id"

    //章节名称
    const val CHAPTER_NAME = "chapter_name"

    //评论传入点
    const val COMMENT_SOURCE = "comment_source"

    object CommentSource {
        //章节
        const val QUESTION = "question"

        //试卷
        const val SHEET = "sheet"

        //收藏
        const val COLLECTION = "collection"

        //我的评论
        const val MY = "my"

        //我的评论
        const val QUESTION_MY = "question_my"

    }

    //点评id
    const val COMMENT_ID = "comment_id"
    const val COMMENT_NUM = "comment_num"

    //隐藏章节的右侧文案  （正确率、做题的总数等）
    const val HIDE_COMMENT_RIGHT_DES = "HIDE_COMMENT_RIGHT_DES"


    /* 错题*/
    //错题类型
    const val WRONG_TYPE = "wrong_type"

    /**
     * Collections are "collect" here, "collection" in ChapterSource and CommentSource, and "coll"
     * in ExportKey and QuestionCommentType, so values from one group never match another group's.
     */
    object WrongType {
        //章节试卷练习
        const val DEFAULT = "default"

        //错题
        const val WRONG = "wrong"

        //收藏
        const val COLLECT = "collect"

        //笔记
        const val NOTE = "note"

        //评论
        const val COMMENT = "comment"

        //智能复习
        const val REVIEW = "review"
    }

    object ExamType {
        const val DEFAULT = "default"

        //模拟考试
        const val EXAM = "exam"
    }


    //章节来源 （错题、收藏等）
    object ChapterSource {
        val WRONG = "wrong"
        val NOTE = "note"
        val COMMENT = "comment"
        val COLLECTION = "collection"
    }


    //超标签
    const val TAB_ID = "tab_id"

    //上个界面类型
    const val FROM_TYPE = "from_type_"

    /**
     * Values for FROM_TYPE, whose key text ends in an underscore ("from_type_") and must be
     * matched exactly.
     */
    object FromType {
        const val WELCOME_PAGE = "welcome"
        const val SHOP_DETAIL = "shop_detail"
        const val CONFIRM_ORDER = "confirm_order"
        const val ORDER_DETAIL = "order_detail"
    }

    //返回按钮
    const val SHOW_BACK = "show_back"

    //超标签类型
    const val TAB_TYPE = "tab_type"

    /**
     * Tab types are numeric strings compared as text, so "4" and "04" differ. TabType.YEAR ("5")
     * is unrelated to the YEAR key ("year").
     */
    object TabType {
        //随机练习
        const val RAND = "1"

        //章节练习
        const val CHAPTER = "4"

        //年份练习
        const val YEAR = "5"

        //乱序练习
        const val DISORDER = "6"

        //试卷类型
        const val SHEET = "100"
    }

    //超标签ID
    const val TAB_KEY_ID = "tab_key_id"

    //限定时间错题练习提示语
    const val LIMIT_TIME_TIPS = "limit_time_tips"

    //是否从压缩包导入
    const val IS_OFFICIAL = "is_official"

    //试卷海报背景
    const val MEDIA_ID = "media_id"

    //知识点标签
    const val TEST_MODEL = "test_model"
    const val SHOW_BOTTOM_LAYOUT = "show_bottom_layout"

    //知识点，是否获取试题
    const val IS_CHILD_QUESTION = "is_child_question"

    //是否升级过
    const val IS_LEVEL = "is_level"

    //信任机构数
    const val MECHANISM_NUM = "mechanism_num"

    //普通文字提醒
    const val ERROR_TIPS = "error_tips"

    //限时
    const val LIMIT_TIME = "limit_time"

    //试卷扣时间的时候使用
    const val TEST_TYPE = "test_type"

    //用户可以查看的题库id
    const val GOODS_TRY_SEE_MENU = "goods_try_see_menu"

    const val EXAM_TYPE = "exam_type"

    //题库id
    const val GOODS_ID = "goods_id"

    //子答题类型
    const val SUB_ANSWER_TYPE = "sub_answer_type"

    /**
     * These codes are separate from TabType, where "1" means random practice rather than TIKU.
     */
    object SubAnswerType {
        //智能组卷或者 知识点专项
        const val TIKU = "1"
        const val SHEET = "2"
    }

    //我的笔记、编辑笔记
    const val QUESTION_ID = "question_id"
    const val NOTE_CONTENT = "note_content"
    const val NICKNAME = "nickname"
    const val AVATAR = "avatar"
    const val IS_MY = "is_my"
    const val IS_COLL = "is_coll"

    //判断是否是商城
    const val IS_SHOP = "is_shop"

    //是否可以看答案的标记
    const val IS_UNLOCK = "is_unlock"

    //用户ID
    const val USER_ID = "user_id"
    const val TO_USER_ID = "to_user_id"
    const val LOOK_USER_ID = "look_user_id"

    const val HAVE_ANSWER_MODEL = "have_answer_model"

    const val HAVE_TEST_SEE_MODEL = "have_test_see_model"

    const val HAVE_TEST_SEE = "have_test_see"

    //用户的暂停状态
    const val IS_ALLOW_PAUSE = "is_allow_pause"

    /**
     * The key text is "sheet_type", not the constant's name, so lookups should go through the
     * constant.
     */
    const val SHEET_TYPE_ID = "sheet_type"

    //记录首页的操作类型
    const val IS_HOME = "is_home"

    //轮播图记录推广id homeBanner
    const val OPENING_ID = "opening_id"

    //练习的题
    const val TEST_MODEL_QUESTION = "test_model_question"


    //是否隐藏标题
    const val HIDE_TITLE_BAR = "hide_title_bar"

    const val VIDEO_FROM_TYPE = "video_from_type"

    object VideoFromType {
        //详情
        val DETAILS = "details"

        //收藏发消息
        val COLLECT = "collect"

        //下载发消息
        val DOWN = "down"
    }

    //是否使用播放
    const val IS_COURSE = "is_course"

    //考试倒计时
    const val TOTAL_TIME = "total_time"

    //考试得分
    const val EXAM_SCORE = "exam_score"


    //章节练习的唯一主键
    const val AD_CHAPTER_ID = "ad_chapter_id"
    const val COLL_TYPE = "coll_type"

    object CollType {
        val QUESTION = "question"
        val COMMENT = "comment"
    }

    const val EXPORT_KEY = "export_key"

    object ExportKey {
        const val TYPE_WRONG = "wrong"
        const val TYPE_COLLECT = "coll"
        const val TYPE_NOTE = "note"
    }

    object ShopGoods {
        const val NAME = "name"
        const val THUMB_URL = "thumb_url"
        const val PRICE = "price"
    }

    //所属单位
    const val EMPLOYER_NAME = "employer_name"

    //考试提示语
    const val EXAM_TIPS = "exam_tips"

    const val COMMENT_TAG = "comment_tag"

    object QuestionCommentType {
        const val HOT_COMMENT = "hot"
        const val COLL_COMMENT = "coll"
        const val NEW_COMMENT = "new"
    }

    const val APP_TYPE = "app_type"
    const val APP_ID = "app_id"

    const val GROUP_ID = "group_id"
    const val MESSAGE_ID = "message_id"
    const val ORDER_ID = "order_id"
    const val POSITION = "position"


}
