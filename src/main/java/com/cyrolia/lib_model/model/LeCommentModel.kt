/*
 * Wraps the comment and report requests of an injected LeCommentService behind one class. Each
 * method passes its arguments by name to the service method of the same name, and where that
 * method takes one it adds a fixed from value. It then flatMaps each emitted response through
 * WebManager.flatResult, so callers get the payload type instead of the raw response. Lists come
 * back as CommentData, the report list as OnLineReportBean, and write actions as Any. The only
 * state is the service reference, so the methods do not depend on each other and need no call
 * order.
 */
package com.cyrolia.lib_model.model

import com.cyrolia.lib_model.bean.comment.CommentData
import com.cyrolia.lib_model.bean.linetiku.OnLineReportBean
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.service.LeCommentService
import io.reactivex.Observable

/**
 * The service is the single collaborator. Tests can pass a fake LeCommentService to this
 * constructor to check the exact arguments each method sends.
 */
class LeCommentModel(private val mService: LeCommentService) {

    /**
     * Fetches one page of comments for a question under a tab key. page and pageSize go to the
     * service unchanged, with no range check here.
     */
    fun getCommentByQuestionID(
        question_id: String,
        tab_key_id: String,
        type: String,
        app_id: String,
        app_type: String,
        page: Int,
        pageSize: Int
    ): Observable<CommentData> {
        // Passes from = "1". The camel-case pageSize parameter is renamed to the service's
        // lowercase pagesize, so renaming either side means updating this mapping too.
        return mService.getCommentByQuestionID(
            question_id = question_id,
            tab_key_id = tab_key_id,
            type = type,
            from = "1",
            app_id = app_id,
            app_type = app_type,
            page = page,
            pagesize = pageSize
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * Sheet counterpart of getCommentByQuestionID. sheet_id replaces tab_key_id, and the rest of
     * the arguments are the same.
     */
    fun getSheetCommentByQuestionID(
        question_id: String,
        sheet_id: String,
        type: String,
        app_id: String,
        app_type: String,
        page: Int,
        pageSize: Int
    ): Observable<CommentData> {
        // Passes from = "2", unlike the tab-key version above, which passes "1".
        return mService.getSheetCommentByQuestionID(
            question_id = question_id,
            sheet_id = sheet_id,
            type = type,
            from = "2",
            app_id = app_id,
            app_type = app_type,
            page = page,
            pagesize = pageSize
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * Same arguments as getCommentByQuestionID, but calls the service's "my" comment list. The
     * page-size parameter is already named pagesize here.
     */
    fun getMyCommentListByQuestion(
        question_id: String,
        tab_key_id: String,
        type: String,
        app_id: String,
        app_type: String,
        page: Int,
        pagesize: Int
    ): Observable<CommentData> {
        // Passes from = "1", matching getCommentByQuestionID. The multi-line lambda only splits
        // formatting and behaves like the one-line form.
        return mService.getMyCommentListByQuestion(
            question_id = question_id,
            tab_key_id = tab_key_id,
            type = type,
            from = "1",
            app_id = app_id,
            app_type = app_type,
            page = page,
            pagesize = pagesize
        ).flatMap { responseDto ->
            WebManager.flatResult(
                responseDto
            )
        }
    }

    /**
     * Sheet version of getMyCommentListByQuestion, keyed by both question_id and sheet_id.
     */
    fun getMySheetCommentListByQuestionID(
        question_id: String,
        sheet_id: String,
        type: String,
        app_id: String,
        app_type: String,
        page: Int,
        pagesize: Int
    ): Observable<CommentData> {
        // Passes from = "2", the same value as getSheetCommentByQuestionID.
        return mService.getMySheetCommentListByQuestionID(
            question_id = question_id,
            sheet_id = sheet_id,
            type = type,
            from = "2",
            app_id = app_id,
            app_type = app_type,
            page = page,
            pagesize = pagesize
        ).flatMap { responseDto ->
            WebManager.flatResult(
                responseDto
            )
        }
    }

    /**
     * Takes no question id. is_coll, look_user_id, chapter_id and type may be null and are handed
     * to the service as they are, so any null handling happens there.
     */
    fun getTiKuHomeComment(
        tab_key_id: String,
        is_coll: String?,
        look_user_id: String?,
        chapter_id: String?,
        type: String?,
        app_id: String,
        app_type: String,
        page: Int,
        pagesize: Int
    ): Observable<CommentData> {
        // Passes from = "1" together with the nullable filters. Only tab_key_id, app_id, app_type
        // and the paging values must be non-null.
        return mService.getTiKuHomeComment(
            tab_key_id = tab_key_id,
            is_coll = is_coll,
            look_user_id = look_user_id,
            from = "1",
            chapter_id = chapter_id,
            type = type,
            app_id = app_id,
            app_type = app_type,
            page = page,
            pagesize = pagesize
        ).flatMap { responseDto ->
            WebManager.flatResult(
                responseDto
            )
        }
    }

    /**
     * Lists comments for a whole sheet, with no question id or tab key.
     */
    fun getSheetCommentList(
        sheet_id: String,
        type: String,
        app_id: String,
        app_type: String,
        page: Int,
        pagesize: Int
    ): Observable<CommentData> {
        // Passes from = "3", the only list method here that does.
        return mService.getSheetCommentList(
            sheet_id = sheet_id,
            type = type,
            from = "3",
            app_id = app_id,
            app_type = app_type,
            page = page,
            pagesize = pagesize
        ).flatMap { responseDto ->
            WebManager.flatResult(
                responseDto
            )
        }
    }

    /**
     * Adds a nullable chapter_id that getSheetCommentList does not take.
     */
    fun getMySheetCommentList(
        sheet_id: String,
        type: String,
        chapter_id: String?,
        app_id: String,
        app_type: String,
        page: Int,
        pagesize: Int
    ): Observable<CommentData> {
        // Passes from = "2", not the "3" used by getSheetCommentList, even though neither method
        // takes a question id.
        return mService.getMySheetCommentList(
            sheet_id = sheet_id,
            type = type,
            from = "2",
            chapter_id = chapter_id,
            app_id = app_id,
            app_type = app_type,
            page = page,
            pagesize = pagesize
        ).flatMap { responseDto ->
            WebManager.flatResult(
                responseDto
            )
        }
    }

    /**
     * Posts a comment on a question. tab_key_id, commentImg, comment_id and to_user_id may be null
     * and go through unchanged. The Any result carries no typed payload for the caller.
     */
    fun addComment(
        question_id: String,
        tab_key_id: String?,
        content: String,
        app_id: String,
        app_type: String,
        commentImg: String?,
        comment_id: String?,
        to_user_id: String?
    ): Observable<Any> {
        // Passes from = "1", like the tab-key list methods.
        return mService.addComment(
            question_id = question_id,
            tab_key_id = tab_key_id,
            content = content,
            from = "1",
            app_id = app_id,
            app_type = app_type,
            commentImg = commentImg,
            comment_id = comment_id,
            to_user_id = to_user_id
        ).flatMap { responseDto ->
            WebManager.flatResult(
                responseDto
            )
        }
    }

    /**
     * Sheet version of addComment. Its image field is named img_url and is non-null, while
     * addComment's is the nullable commentImg.
     */
    fun addSheetCommentByQuestion(
        question_id: String,
        sheet_id: String?,
        content: String,
        img_url: String,
        app_id: String,
        app_type: String,
        comment_id: String?,
        to_user_id: String?
    ): Observable<Any> {
        // Passes from = "2", matching the other question-plus-sheet methods.
        return mService.addSheetCommentByQuestion(
            question_id = question_id,
            sheet_id = sheet_id,
            content = content,
            img_url = img_url,
            from = "2",
            app_id = app_id,
            app_type = app_type,
            comment_id = comment_id,
            to_user_id = to_user_id
        ).flatMap { responseDto ->
            WebManager.flatResult(
                responseDto
            )
        }
    }

    /**
     * Posts a comment on a sheet with no question id.
     */
    fun addSheetComment(
        sheet_id: String,
        content: String,
        img_url: String,
        app_id: String,
        app_type: String,
        comment_id: String?,
        to_user_id: String?
    ): Observable<Any> {
        // Passes from = "3", the same value as getSheetCommentList.
        return mService.addSheetComment(
            sheet_id = sheet_id,
            content = content,
            img_url = img_url,
            from = "3",
            app_id = app_id,
            app_type = app_type,
            comment_id = comment_id,
            to_user_id = to_user_id
        )
            .flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * Sends only the comment id and app identifiers, with no from value. The Any result is
     * whatever flatResult emits.
     */
    fun deleteComment(
        comment_id: String,
        app_id: String,
        app_type: String
    ): Observable<Any> {
        return mService.deleteComment(
            comment_id = comment_id,
            app_id = app_id,
            app_type = app_type
        ).flatMap { responseDto ->
            WebManager.flatResult(
                responseDto
            )
        }
    }

    /**
     * Unlike addComment, commentImg is non-null here, so callers must supply a string even when no
     * image changes.
     */
    fun editComment(
        comment_id: String,
        content: String,
        commentImg: String,
        app_id: String,
        app_type: String
    ): Observable<Any> {
        return mService.editComment(
            comment_id = comment_id,
            content = content,
            commentImg = commentImg,
            app_id = app_id,
            app_type = app_type
        ).flatMap { responseDto ->
            WebManager.flatResult(
                responseDto
            )
        }
    }

    /**
     * The only method whose result is OnLineReportBean. It takes just the app identifiers.
     */
    fun getReportList(
        app_id: String,
        app_type: String
    ): Observable<OnLineReportBean> {
        return mService.getReportList(
            app_id = app_id,
            app_type = app_type
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * tags_id and content are sent as given. Callers pick tags_id from the data returned by
     * getReportList.
     */
    fun addCommentReport(
        comment_id: String,
        type: String,
        tags_id: String,
        content: String,
        app_id: String,
        app_type: String
    ): Observable<Any> {
        return mService.addCommentReport(
            comment_id = comment_id,
            type = type,
            tags_id = tags_id,
            content = content,
            app_id = app_id,
            app_type = app_type
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * Sends only comment_id and the app identifiers, the same shape as deleteComment.
     */
    fun diggComment(
        comment_id: String,
        app_id: String,
        app_type: String
    ): Observable<Any> {
        return mService.diggComment(
            comment_id = comment_id,
            app_id = app_id,
            app_type = app_type
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * Collects a comment under a tab key. This method and the three coll* variants below add, in
     * turn, question_id, sheet_id, or both, and each calls its own service endpoint.
     */
    fun collComment(
        comment_id: String,
        tab_key_id: String,
        type: String,
        app_id: String,
        app_type: String
    ): Observable<Any> {
        return mService.collComment(
            comment_id = comment_id,
            tab_key_id = tab_key_id,
            type = type,
            app_id = app_id,
            app_type = app_type
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * Adds question_id to the collComment arguments.
     */
    fun collQuestionComment(
        comment_id: String,
        question_id: String,
        tab_key_id: String,
        type: String,
        app_id: String,
        app_type: String
    ): Observable<Any> {
        return mService.collQuestionComment(
            comment_id = comment_id,
            question_id = question_id,
            tab_key_id = tab_key_id,
            type = type,
            app_id = app_id,
            app_type = app_type
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * Adds sheet_id to the collComment arguments.
     */
    fun collSheetComment(
        comment_id: String,
        sheet_id: String,
        tab_key_id: String,
        type: String,
        app_id: String,
        app_type: String
    ): Observable<Any> {
        return mService.collSheetComment(
            comment_id = comment_id,
            sheet_id = sheet_id,
            tab_key_id = tab_key_id,
            type = type,
            app_id = app_id,
            app_type = app_type
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * Carries both sheet_id and question_id, the widest of the coll* variants.
     */
    fun collSheetQuestionComment(
        comment_id: String,
        sheet_id: String,
        question_id: String,
        tab_key_id: String,
        type: String,
        app_id: String,
        app_type: String
    ): Observable<Any> {
        return mService.collSheetQuestionComment(
            comment_id = comment_id,
            sheet_id = sheet_id,
            question_id = question_id,
            tab_key_id = tab_key_id,
            type = type,
            app_id = app_id,
            app_type = app_type
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * Pages through replies to one comment. The result is CommentData, the same type the comment
     * lists return.
     */
    fun getCommentReplyList(
        comment_id: String,
        app_id: String,
        app_type: String,
        page: Int,
        pagesize: Int
    ): Observable<CommentData> {
        return mService.getCommentReplyList(
            comment_id = comment_id,
            app_id = app_id,
            app_type = app_type,
            page = page,
            pagesize = pagesize
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }

    /**
     * Every parameter here is nullable, including app_id and app_type, which are non-null in all
     * the other methods. The nulls go to the service unchanged. days is a String, not a number, so
     * no numeric checking happens before sending.
     */
    fun userGag(
        to_user_id: String?,
        days: String?,
        app_id: String?,
        app_type:String?
    ): Observable<Any> {
        return mService.userGag(
            to_user_id = to_user_id,
            days = days,
            app_id = app_id,
            app_type = app_type
        ).flatMap { responseDto -> WebManager.flatResult(responseDto) }
    }


}
