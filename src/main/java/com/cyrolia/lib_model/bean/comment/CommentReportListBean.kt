package com.cyrolia.lib_model.bean.comment

/**
 * One chosen report reason for a comment. No field is read yet.
 */
class CommentReportListBean
