/*
 * Shows one message about a reply to the user's comment or feedback, and handles the actions taken
 * on it. initData reads the ids from the Bundle, then getMessageInfo loads the message on the io
 * scheduler and showDetails stores it in messageInfo and lays out the view by t_type: "1" and "2"
 * are comment types, "3" and "4" are feedback types. The actions that read messageInfo (opening
 * the question, opening replies, liking, commenting, reporting) skip their work while it is still
 * null, so they depend on getMessageInfo having succeeded first. Every Rx request runs on the io
 * scheduler, returns to the main thread to touch mView, and is registered with addDispose.
 */
package com.cyrolia.lib_model.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.internal.LinkedTreeMap
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.MessageInfoBean
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData
import com.cyrolia.lib_model.contract.MessageInfoContract
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UMEventUtils
import com.cyrolia.lib_model.util.UserUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import top.zibin.luban.Luban

class MessageInfoPresenter : BasePresenter<MessageInfoContract.View>(), MessageInfoContract.Presenter {

    /**
     * Set only by showDetails; the later actions read and change this shared copy, such as its
     * like state and reply count.
     */
    private var messageInfo: MessageInfoBean? = null//消息信息
    var messageId = ""//消息id
    /**
     * Copied from the comment's img_url in showDetails, so it can be null when the message has no
     * comment or no image.
     */
    var imgUrl: String? = ""//图片地址
    var appId = ""//产品id
    var appType = ""//考试id

    /**
     * Must run before getMessageInfo, because that request uses messageId; a missing "message_id"
     * key leaves it empty.
     */
    override fun initData(bundle: Bundle?) {
        appId = detailAppId(bundle?.getString("app_id"))//产品Id
        appType = detailAppType(bundle?.getString("app_type"))//考试类型
        messageId = bundle?.getString("message_id") ?: ""
    }

    // The fragment loads the message in initData.
    override fun refresh() {
    }

    override fun getMessageInfo() {
        // A failed load is only printed, so the view stays empty and messageInfo stays null.
        val disposable = AllModelSingleton.getLeAppModel().getMessageInfo(messageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showDetails(it)
            }, {
                it.printStackTrace()
            })
        addDispose(disposable)
    }

    /**
     * Example: t_type "3" gives the feedback title, hides the like row, shows
     * feedback_reply_conetent as the message and feedback_conetent as the user's own text, and
     * hides the reply and "view question" parts. A t_type outside "1" to "4" takes the comment
     * title but hides both content and reply layouts.
     */
    private fun showDetails(bean: MessageInfoBean) {
        messageInfo = bean
        if (messageInfo?.t_type == "3" || messageInfo?.t_type == "4") {//反馈
            mView?.setTitle("反馈的回复")
        } else {
            mView?.setTitle("评论的回复")
        }
        mView?.showAvatar(messageInfo?.from_avatar)//头像
        mView?.showNickName(messageInfo?.from_nickname)//昵称
        mView?.showDes("${messageInfo?.type_title} ${messageInfo?.create_time}")//描述 + 时间
        mView?.isOfficial(messageInfo?.from_is_official == "1")//是否显示官方标识
        imgUrl = messageInfo?.comment?.img_url
        mView?.showReplyImg(imgUrl)//评论或反馈图片
        if (messageInfo?.t_type == "1" || messageInfo?.t_type == "2") {//评论
            // A missing comment or count is shown as "0", and the like icon is active only when
            // is_digg is exactly "1".
            mView?.showDiggCount(messageInfo?.comment?.digg_count ?: "0", messageInfo?.comment?.is_digg == "1")//点赞总数
            mView?.showReplyCount(messageInfo?.comment?.reply_num ?: "0")//评论总数
            mView?.showDiggLayout(true)
        } else {
            mView?.showDiggLayout(false)
        }
        if (messageInfo?.t_type == "1" || messageInfo?.t_type == "2") {//评论
            mView?.showMessageContent(messageInfo?.content, false)//评论或反馈内容
            // The "(我)" suffix marks the user's own nickname above their original text.
            mView?.showMyNickName("${messageInfo?.nickname} (我):")//我的昵称
            mView?.showMyContent(messageInfo?.comment?.replay?.content)//我的内容
            mView?.showContentLayout(true)
            mView?.showReplyLayout(true)
        } else {
            if (messageInfo?.t_type == "3" || messageInfo?.t_type == "4") {//反馈
                mView?.showMessageContent(messageInfo?.feedback_reply_conetent, false)//评论或反馈内容 feedback_reply_conetent
            } else {
                mView?.showMessageContent(messageInfo?.content, false)
            }
            if (messageInfo?.t_type == "3" || messageInfo?.t_type == "4") {//反馈
                mView?.showMyNickName("${messageInfo?.nickname} (我):")//我的昵称
                mView?.showMyContent(messageInfo?.feedback_conetent)//我的内容
                mView?.showContentLayout(true)
                mView?.showReplyLayout(false)
            } else {
                mView?.showContentLayout(false)
                mView?.showReplyLayout(false)
            }
        }
        if (messageInfo?.t_type == "1" || messageInfo?.t_type == "2") {//评论
            // Only the comment types link back to a question, matching goDetails, which only
            // handles "1" and "2".
            mView?.showLook(true, "查看原题 >")//查看原题
        } else {
            mView?.showLook(false, "")//查看原题
        }
    }

    /**
     * Returns silently when the user is not logged in, when t_id is null, or when t_type is not
     * "1" or "2".
     */
    override fun goDetails() {
        if (!UserUtils.isLogin()) return
        messageInfo?.apply {
            if (t_type == "1") {//从评论跳转
                t_id?.let {
                    val disposable = AllModelSingleton.getLeModel()
                        .getQuestionById(it, tab_key_id, appId, appType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The fetched questions and materials are put into QuestionConstants
                            // before navigating, and position 0 selects the first of them.
                            QuestionConstants.setQuestionList(it.list)
                            QuestionConstants.setMaterial(it.materials_list)
                            ARouterUtils.getDetailRoute(
                                "",
                                app_id = appId,
                                app_type = appType,
                                position = 0,
                                child_title = "",
                                tab_type = "4",
                                chapter_id = "",
                                wrong_type = "review",
                                exam_type = "default",
                                tab_key_id = tab_key_id
                            ).navigation()
                        }, {
                            it.printStackTrace()
                        })
                    addDispose(disposable)
                }
            } else if (t_type == "2") {//从习题册评论跳转
                // Sheet comments look the question up by sheet_id instead of tab_key_id.
                t_id?.let {
                    val disposable = AllModelSingleton.getLeModel()
                        .getSheetQuestionById(it, sheet_id, appId, appType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            QuestionConstants.setQuestionList(it.list)
                            QuestionConstants.setMaterial(it.materials_list)
                            ARouterUtils.getDetailRoute(
                                "",
                                app_id = appId,
                                app_type = appType,
                                position = 0,
                                child_title = "",
                                tab_type = "4",
                                chapter_id = "",
                                wrong_type = "review",
                                exam_type = "default",
                                tab_key_id = sheet_id
                            ).navigation()
                        }, {
                            it.printStackTrace()
                        })
                    addDispose(disposable)
                }
            }
        }
    }

    override fun goCommentReply() {
        messageInfo?.apply {
            // With no replies there is nothing to list, so the add-comment dialog opens instead of
            // the reply screen.
            if (checkNullOrEmptyReturn0(comment?.reply_num) == "0") {//评论回复数为0，弹出添加评论弹框
                checkShowContentDialog()
                return
            }
            // Question comments use this presenter's appId and appType plus the message id as
            // userID, while sheet comments use the message's own app_type and app_id and tab type
            // "100".
            if (t_type == "1") {//题库评论
                ARouterUtils.goToCommentReplyActivity(
                    comment_id ?: "",
                    messageInfo?.tab_key_id ?: "",
                    "4",
                    "question",
                    userID = id ?: "",
                    app_type = appType,
                    app_id = appId,
                    showBottomLayout = false
                )
            } else if (t_type == "2") {//习题册评论
                ARouterUtils.goToCommentReplyActivity(
                    comment_id ?: "",
                    tabKeyId = messageInfo?.sheet_id ?: "",
                    tabType = "100",
                    commentSource = "question",
                    app_type = app_type ?: "",
                    app_id = app_id ?: "",
                    showBottomLayout = false
                )
            }
        }
    }

    /**
     * Likes are toggled at once and rolled back only if the request fails. Example: is_digg "1"
     * with digg_count "5" shows "0" and 4 right away; on error the saved "1" and "5" are restored
     * and a toast explains the failure. Success needs no further update.
     */
    override fun diggComment() {
        messageInfo?.apply {
            // The old values are kept before changing them so the error handler can restore them.
            val oldIsDigg = comment?.is_digg
            val oldDiggCount = comment?.digg_count
            var diggCount = checkNullOrEmptyReturn0(comment?.digg_count).toInt()
            if (comment?.is_digg == "1") {
                comment?.is_digg = "0"
                diggCount--
            } else {
                comment?.is_digg = "1"
                diggCount++
            }
            comment?.digg_count = diggCount.toString()
            mView?.showDiggCount(checkNullOrEmptyReturn0(comment?.digg_count), comment?.is_digg == "1")
            val disposable = AllModelSingleton.getLeCommentModel().diggComment(comment_id ?: "", appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    comment?.is_digg = oldIsDigg
                    comment?.digg_count = oldDiggCount
                    mView?.showDiggCount(checkNullOrEmptyReturn0(comment?.digg_count), comment?.is_digg == "1")
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
            addDispose(disposable)
        }
    }

    /**
     * A non-empty path that does not start with "http" is a local file: it is watermarked,
     * compressed with Luban, uploaded, and the first returned URL goes into the comment. An empty
     * path or an http URL is passed to addComment as is. If any step fails, a toast is shown and
     * no comment is posted.
     */
    override fun addCommentImg(commentContent: String, commentImg: String) {
        if (commentImg.isNotEmpty() && !commentImg.startsWith("http")) {//本地照片
            val disposable = Observable.just(commentImg).map {//添加水印
                ImageShowUtils.addImageWatermark(it)
            }.map {//压缩图片
                Luban.with(BaseApplication.context()).load(it).get()
            }.flatMap {//上传图片
                AllModelSingleton.getUploadModel().uploadImg(TiKuOnLineHelper.filesToMultipartBodyForComment(it))
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty upload result posts the comment without an image.
                    addComment(commentContent, if (it.size > 0) it[0] else "")
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
            addDispose(disposable)
        } else {//网络照片
            addComment(commentContent, commentImg)
        }
    }

    /**
     * Posts a reply to comment_id addressed to from_user_id; only t_type "1" and "2" send a
     * request, and other types do nothing.
     */
    private fun addComment(commentContent: String, commentImg: String) {
        messageInfo?.apply {
            var disposable: Disposable? = null
            if (t_type == "1") {//题库评论
                disposable = AllModelSingleton.getLeCommentModel()
                    .addComment(
                        question_id = t_id ?: "",
                        tab_key_id = tab_key_id,
                        content = commentContent,
                        app_id = appId,
                        app_type = appType,
                        commentImg = commentImg,
                        comment_id = comment_id,
                        to_user_id = from_user_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The analytics event fires before the result is checked, so failed
                        // replies are counted too.
                        UMEventUtils.onEvent("user_publish_comment", HashMap())
                        // The response may come back as a Gson LinkedTreeMap holding a code; any
                        // code other than "200" is a failure, so its message is shown and the
                        // reply count stays as it was.
                        if (it is LinkedTreeMap<*, *> && it["code"] != "200") {//失败
                            ToastUtils.showShort(it["message"] as String)
                            return@subscribe
                        }
                        // Example: reply_num "2" becomes 3, which is stored back in the comment
                        // and shown as "3".
                        val replyCount = (checkNullOrEmptyReturn0(comment?.reply_num).toInt() + 1)//评论数
                        comment?.reply_num = replyCount.toString()
                        mView?.showReplyCount(replyCount.toString())
                        ToastUtils.showShort("提交成功")
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
                addDispose(disposable)
            } else if (t_type == "2") {//习题册评论
                disposable = AllModelSingleton.getLeCommentModel().addSheetCommentByQuestion(
                    t_id ?: "",
                    sheet_id,
                    commentContent,
                    commentImg,
                    appId,
                    appType, comment_id, from_user_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Same handling as the question-comment branch above.
                        UMEventUtils.onEvent("user_publish_comment", HashMap())
                        if (it is LinkedTreeMap<*, *> && it["code"] != "200") {//失败
                            ToastUtils.showShort(it["message"] as String)
                            return@subscribe
                        }
                        val replyCount = (checkNullOrEmptyReturn0(comment?.reply_num).toInt() + 1)//评论数
                        comment?.reply_num = replyCount.toString()
                        mView?.showReplyCount(replyCount.toString())
                        ToastUtils.showShort("提交成功")
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
                addDispose(disposable)
            }
        }
    }

    /**
     * Feedback types open the dialog with true and comment types with false; a null message or any
     * other type opens nothing.
     */
    override fun checkShowContentDialog() {
        when (messageInfo?.t_type) {
            "1" -> mView?.showContentDialog(false)
            "2" -> mView?.showContentDialog(false)
            "3" -> mView?.showContentDialog(true)
            "4" -> mView?.showContentDialog(true)
        }
    }

    override fun getReportTag() {
        messageInfo?.apply {
            val disposable = AllModelSingleton.getLeCommentModel().getReportList(appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The dialog gets the report tags together with the sender's name and the
                    // message text.
                    mView?.showReportDialog(it.list, from_nickname, content)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
            addDispose(disposable)
        }
    }

    /**
     * A null reportBean sends empty tag id and tag name.
     */
    override fun addCommentReport(reportBean: OnLineReportData?) {
        messageInfo?.apply {
            val disposable = AllModelSingleton.getLeCommentModel().addCommentReport(
                comment_id ?: "",
                getReportType(),
                reportBean?.tags_id ?: "",
                reportBean?.tags_name ?: "", appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ToastUtils.showShort("举报成功")
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
            addDispose(disposable)
        }
    }

    /**
     * Example: t_type "2" with t_id "12" gives "7"; t_type "2" whose t_id compares equal to "0"
     * after checkNullOrEmptyReturn0 gives "8"; any other type, or a null message, gives "1".
     */
    private fun getReportType(): String = if (messageInfo?.t_type == "2" && checkNullOrEmptyReturn0(messageInfo?.t_id) != "0") {
        "7"
    } else if (messageInfo?.t_type == "2") {
        "8"
    } else {
        "1"
    }
}
