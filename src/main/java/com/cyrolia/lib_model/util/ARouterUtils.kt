/*
 * Builds ARouter navigation requests for screens in several route groups, copying each caller's
 * arguments into extras under fixed string keys. getDetailRoute returns the Postcard without
 * sending it; every other method ends by calling navigation() itself. The target screen can only
 * read a value under the same key it was put under, and several parameters are stored under a
 * different key name, such as sheet_type_id under "sheet_type". Two methods check input before
 * routing: goToShopDetailActivity can stop with a toast, and goSheetDetail chooses between two
 * destinations by sheet type.
 */
package com.cyrolia.lib_model.util

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.bean.find.GoodsAttributeBean
import com.cyrolia.lib_model.bean.find.GoodsDetailBean
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.help.TiKuOnLineHelper

object ARouterUtils {

    /**
     * Since navigation() is not called here, the caller decides how to send the request, for
     * example with its own context or after adding flags. Every parameter is written to an extra,
     * including null strings and the defaults. The extra keys are snake_case even where the
     * parameter is camelCase, such as showStatisticsBtn under "show_statistics_btn". sheet_type_id
     * is stored under "sheet_type".
     */
    fun getDetailRoute(
        title: String?,
        child_title: String? = "",
        app_id: String?,
        app_type: String?,
        position: Int = 0,
        chapter_id: String?,
        chapter_parent_id: String? = "",
        tab_type: String? = "4",
        chapter_level: String? = "",
        wrong_type: String? = "default",
        exam_type: String = "default", /*模考/试卷：exam,章节练习/错题练习：default*/
        sheet_category: String? = "default", /*章节练习/错题练习，试卷不是default*/
        sheet_type_id: String? = "",
        exam_score: Double = 0.0,
        exam_tips: String? = "",
        total_time: Long = 0,
        limit_time: Long = 0,
        limit_time_tips: String = "",
        is_allow_pause: Boolean = true,
        is_child_question: Boolean = false,
        year_all_time: Long = 0,
        showStatisticsBtn: Boolean = true,
        haveAnswerModel: Boolean = false,
        haveTestSeeModel: Boolean = false,
        tab_key_id: String? = null,
    ): Postcard {
        return ARouter.getInstance()
            .build("/online/TiKuQuestionDetailsActivity")
            .withString("title", title)
            .withString("child_title", child_title)
            .withString("app_id", app_id)
            .withString("app_type", app_type)
            .withInt("position", position)
            .withString("chapter_id", chapter_id)
            .withString("chapter_parent_id", chapter_parent_id)
            .withString("tab_type", tab_type)
            .withString("chapter_level", chapter_level)
            .withString("wrong_type", wrong_type)
            .withString("exam_type", exam_type)
            .withLong("total_time", total_time)
            .withString("sheet_category", sheet_category)
            .withString("sheet_type", sheet_type_id)
            .withDouble("exam_score", exam_score)
            .withString("exam_tips", exam_tips)
            .withLong("limit_time", limit_time)
            .withString("limit_time_tips", limit_time_tips)
            .withBoolean("is_allow_pause", is_allow_pause)
            .withBoolean("is_child_question", is_child_question)
            .withLong("year_all_time", year_all_time)
            .withBoolean("show_statistics_btn", showStatisticsBtn)
            .withBoolean("have_answer_model", haveAnswerModel)
            .withBoolean("have_test_see_model", haveTestSeeModel)
            .withString("tab_key_id", tab_key_id)
    }

    /**
     * Opens the same "/online/NoteListActivity" route as goToSubNoteListActivity. Here sheet_id is
     * stored under "tab_key_id", and sheet_category is sent. The sub variant does not send
     * sheet_category.
     */
    fun goToNoteListActivity(
        tabType: String,/*0-点赞 4-章节 5-模块 6-笔记*/
        title: String,
        chapter_id: String = "",
        sheet_id: String = "",
        sheetType: String = "",
        is_my: String = "1",/*0全部 1我的*/
        app_id: String?,
        app_type: String?,
        sheet_category: String = ""
    ) {
        ARouter.getInstance()
            .build("/online/NoteListActivity")
            .withString("tab_type", tabType)
            .withString("title", title)
            .withString("chapter_id", chapter_id)
            .withString("tab_key_id", sheet_id)
            .withString("sheet_type", sheetType)
            .withString("is_my", is_my)
            .withString("app_id", app_id)
            .withString("app_type", app_type)
            .withString("sheet_category", sheet_category)
            .navigation()
    }

    /**
     * Differs from goToNoteListActivity in three ways: it sends chapter_parent_id, it takes
     * tab_key_id directly instead of mapping sheet_id onto that key, and it accepts a null is_my,
     * which is then sent as null.
     */
    fun goToSubNoteListActivity(
        tabType: String,/*0-点赞 4-章节 5-模块 6-笔记*/
        title: String,
        chapter_id: String = "",
        chapter_parent_id: String = "",
        sheetType: String = "",
        tab_key_id: String = "",
        is_my: String? = "1",/*0全部 1我的*/
        app_id: String?,
        app_type: String?
    ) {
        ARouter.getInstance()
            .build("/online/NoteListActivity")
            .withString("tab_type", tabType)
            .withString("title", title)
            .withString("chapter_id", chapter_id)
            .withString("chapter_parent_id", chapter_parent_id)
            .withString("sheet_type", sheetType)
            .withString("tab_key_id", tab_key_id)
            .withString("is_my", is_my)
            .withString("app_id", app_id)
            .withString("app_type", app_type)
            .navigation()
    }


    /**
     * The extras include a nullable chapter_name. They also include the upper-case key
     * "HIDE_COMMENT_RIGHT_DES", unlike the snake_case keys around it, so the comment screen has to
     * read that exact spelling.
     */
    fun goToCommentListActivity(
        appType: String,
        appID: String,
        tabKeyId: String = "",/*笔记ID、题目ID*/
        tabType: String,/*0-点赞 1-模考 4-章节 5-模块 6-笔记*/
        commentSource: String,/*0-题目评论 5 笔记评论*/
        questionID: String = "",
        userID: String = UserUtils.getBigUserID(),
        sheetType: String = "",
        chapterId: String = "",
        chapterName: String? = "",
        isHaveMyComment: Boolean = false,
        hideCommentRightDes: Boolean = false //隐藏胜率等子评论的描述
    ) {
        ARouter.getInstance()
            .build("/online/CommentActivity")
            .withString("tab_key_id", tabKeyId)
            .withString("tab_type", tabType)
            .withString("sheet_type", sheetType)
            .withString("comment_source", commentSource)
            .withString("question_id", questionID)
            .withString("app_type", appType)
            .withString("app_id", appID)
            .withString("chapter_id", chapterId)
            .withString("chapter_name", chapterName)
            .withBoolean("is_have_my_comment", isHaveMyComment)
            .withBoolean("HIDE_COMMENT_RIGHT_DES", hideCommentRightDes)
            .navigation()
    }

    /**
     * Every parameter has a default, so callers pass only what they have. When userID is null or
     * "", "user_id" falls back to UserUtils.getBigUserID(). For example,
     * goToCommentReplyActivity(commentID = "12") sends "12" as comment_id and the getBigUserID()
     * value as user_id. This route is in the "/tiku" group, while the comment list is in
     * "/online".
     */
    fun goToCommentReplyActivity(
        commentID: String = "",
        tabKeyId: String = "",/*笔记ID、题目ID*/
        tabType: String = "",/*0-点赞 1-模考 4-章节 5-模块 6-笔记*/
        commentSource: String = "",/*0-题目评论 5 笔记评论*/
        userID: String? = "",
        sheetType: String = "",
        questionID: String = "",
        app_type: String = "",
        app_id: String = "",
        showBottomLayout: Boolean = true
    ) {
        ARouter.getInstance()
            .build("/tiku/CommentReplyActivity")
            .withString("tab_key_id", tabKeyId)
            .withString("tab_type", tabType)
            .withString("comment_id", commentID)
            .withString("comment_source", commentSource)
            .withString("user_id", if (userID.isNullOrEmpty()) UserUtils.getBigUserID() else userID)
            .withString("sheet_type", sheetType)
            .withString("question_id", questionID)
            .withString("app_id", app_id)
            .withString("app_type", app_type)
            .withBoolean("show_bottom_layout", showBottomLayout)
            .navigation()
    }

    /**
     * 跳转个人中心
     */
    fun goToUserHomeActivity(
        userIcon: String? = "",
        userNick: String? = "",
        toUserID: String? = "",
        isOfficial: String? = "",
        app_type: String? = TiKuOnLineHelper.currentAppType?:"",
        app_id: String? = TiKuOnLineHelper.currentAppId?:""){
        // The four profile values are replaced by "" when null, so those extras are never null.
        // app_id and app_type only default to TiKuOnLineHelper's current values, or "". An
        // explicit null from the caller is sent unchanged, because those two are not coalesced
        // here.
        ARouter.getInstance()
            .build("/my/UserHomePageActivity")
            .withString("avatar", userIcon ?: "")
            .withString("nickname", userNick ?: "")
            .withString("to_user_id", toUserID ?: "")
            .withString("is_official", isOfficial ?: "")
            .withString("app_id",app_id)
            .withString("app_type",app_type)
            .navigation()
    }

     fun goToShopDetailActivity(goodsID: String?, isShop: String = "0") {
        // When checkNullOrEmptyReturn0() yields "0", the user sees a short toast and the method
        // returns before building any route.
        if (goodsID.checkNullOrEmptyReturn0() == "0") {
            ToastUtils.showShort("未配置商品")
            return
        }

        // isShop is passed through as a string and defaults to "0".
        ARouter.getInstance()
            .build("/find/ShopDetailActivity")
            .withString("goods_id", goodsID)
            .withString("is_shop", isShop)
            .navigation()
    }

    /**
     * sheetTypeId travels under "sheet_type". questionID and sheetID default to "", so only
     * appType must be supplied.
     */
    fun goToErrorCorrectionActivity(
        questionID: String = "",
        sheetID: String = "",
        appType: String?,//应用类型
        sheetTypeId: String? = ""//试卷类型
    ) {
        ARouter.getInstance()
            .build("/module_tiku/ErrorCorrectionActivity")
            .withString("question_id", questionID)
            .withString("sheet_id", sheetID)
            .withString("sheet_type", sheetTypeId)
            .withString("app_type", appType)
            .navigation()
    }

    /**
     * goodsInfo and tempOneList are put as Serializable extras, so the attribute beans in the list
     * must serialize when the bundle is written. The String parameter named toString is stored
     * under "shop_select_goods_str". currentNum and maxBuyNum become the buy-count extras.
     */
    fun goToConfirmOrderActivity(
        currentNum: Int,
        goodsInfo: GoodsDetailBean?,
        toString: String,
        maxBuyNum: Int,
        tempOneList: ArrayList<GoodsAttributeBean>
    ) {
        ARouter.getInstance()
            .build("/find/ConfirmOrderActivity")
            .withInt("shop_buy_num", currentNum)
            .withSerializable("shop_select_goods_info", goodsInfo)
            .withString("shop_select_goods_str", toString)
            .withInt("shop_max_buy_count", maxBuyNum)
            .withSerializable("shop_select_one_list", tempOneList)
            .navigation()
    }

    /**
     * The order id is stored under "order_app_id", not under the "order_id" key that
     * goToOrderDetails and goToWaitPay use.
     */
    fun goToPaySuccessActivity(goodId:String?,isShop: String?,orderId: String?) {
        ARouter
            .getInstance()
            .build("/my/PaySuccessActivity")
            .withString("goods_id", goodId)
            .withString("is_shop",isShop)
            .withString("order_app_id",orderId)
            .navigation()
    }

    fun goToOrderDetails(orderId: String?) {
        ARouter.getInstance()
            .build("/my/MyOrderDetailActivity")
            .withString("order_id", orderId)
            .navigation()
    }

    /**
     * This overload also carries is_group, market_id and the app id and type. The five-argument
     * overload sends none of these to the same screen.
     */
    fun goToWaitPay(
        orderId:String?,
        price:String?,
        downTime:String?,
        payType:String?,
        label:String?,
        isGroup:Boolean,
        market_id:String?,
        appId:String?,
        appType:String?
    ) {
        ARouter.getInstance()
            .build("/find/WaitForPayActivity")
            .withString("order_id", orderId)
            .withString("price", price)
            .withString("down_time", downTime)
            .withString("pay_type", payType)
            .withString("label", label)
            .withBoolean("is_group",isGroup)
            .withString("market_id",market_id)
            .withString("app_id",appId)
            .withString("app_type",appType)
            .navigation()
    }

    /**
     * Opens the same WaitForPayActivity without is_group, market_id, app_id or app_type, so the
     * screen gets only whatever values it falls back to when these extras are absent.
     */
    fun goToWaitPay(
        orderId:String?,
        price:String?,
        downTime:String?,
        payType:String?,
        label:String?
    ) {
        ARouter.getInstance()
            .build("/find/WaitForPayActivity")
            .withString("order_id", orderId)
            .withString("price", price)
            .withString("down_time", downTime)
            .withString("pay_type", payType)
            .withString("label", label)
            .navigation()
    }

    fun goSheetDetail(
        sheetId: String?,
        sheetType: String?,
        appId: String?,
        appType: String?
    ) {
        // The literal comes first, so a null sheetType goes to the else branch without a null
        // check. For example, sheetType "50" opens FindExamIntroduceActivity, while "1" or null
        // opens TiKuSheetDetailsActivity. Both branches send the same four extras.
        if ("50" == sheetType) {
            ARouter
                .getInstance()
                .build("/tiku/FindExamIntroduceActivity")
                .withString("sheet_id", sheetId)
                .withString("sheet_type", sheetType)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .navigation()
        } else {
            ARouter
                .getInstance()
                .build("/module_tiku/TiKuSheetDetailsActivity")
                .withString("sheet_id", sheetId)
                .withString("sheet_type", sheetType)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .navigation()
        }
    }

    /**
     * The title is always the fixed string shown; only the URL varies with the call.
     */
    fun goToCustomerWebViewActivity(url: String) {
        ARouter
            .getInstance()
            .build("/module_model/CustomerWebViewActivity")
            .withString("web_view_title", "问题详情")
            .withString("web_view_url", url)
            .navigation()
    }

}
