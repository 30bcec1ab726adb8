/*
 * Pairs a view that renders one message with a presenter that acts on it. The view shows the
 * author, the text, the dig and reply counts, the topic and reply areas, and opens the report and
 * content dialogs. The presenter loads the message, digs it, adds image comments, fetches report
 * tags, files reports and navigates to details or replies. Only the method shapes are fixed here,
 * so any call order lives in the implementations.
 */
package com.cyrolia.lib_model.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData

interface MessageInfoContract {

    interface View : IBaseView {
        fun showAvatar(avatar:String?)
        fun isOfficial(isOfficial:Boolean)
        fun showNickName(nickName:String?)
        fun showDes(des:String)
        fun showSecondTitle(title:String?)
        fun showDiggCount(count:String,isDigg:Boolean)
        fun showReplyCount(count:String)
        fun setTitle(title:String?)
        fun showMessageContent(content:String?,isBig:Boolean)
        fun showMyNickName(nickname:String?)
        fun showMyContent(content:String?)
        fun showReplyImg(img_url:String?)
        fun showTopicLayout(topic_name:String?,follow_count:String?)
        /**
         * Receives the report tags to offer, together with the type and content ids they concern;
         * a chosen OnLineReportData can later be passed to addCommentReport.
         */
        fun showReportDialog(report_tags:MutableList<OnLineReportData>,type_id:String?,content_id:String?)
        fun showReplyLayout(isShow:Boolean)
        fun showDiggLayout(isShow:Boolean)
        fun showContentLayout(isShow:Boolean)
        fun showLook(isShow:Boolean,title:String)
        fun showContentDialog(isOnlyCopy:Boolean)
    }

    interface Presenter : IPresenter<View> {
        fun getMessageInfo()
        fun checkShowContentDialog()
        fun addCommentImg(msg:String,img_uuid:String)
        fun getReportTag()
        fun addCommentReport(bean:OnLineReportData?)
        fun goDetails()
        fun goCommentReply()
        fun diggComment()
    }
}
