package com.cyrolia.lib_model.help

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.kongzue.dialog.v3.CustomDialog
import com.cyrolia.lib_model.Event.EventEnum
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban

object DialogHelper {
    /**
     * Binds the add/edit note dialog: its views, the clicks, the keyboard listener
     * and the save, update and delete requests.
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun bindAddNewNoteDialogView(
        noteValue: String?,
        comment: String?,
        selectImageUrl: String,
        selectImgPath: Ref.ObjectRef<String>,
        activity: Context,
        albumImageCallback: (((String) -> Unit) -> Unit)?,
        purposeCourse: String,
        questionId: String,
        stepId: String,
        stepType: String?,
        examType: String,
        bgNoteId: String,
        noteId: String,
        successCallback: ((Int, String, String?) -> Unit)?,
        isRefreshQuestionNote: Boolean,
        selfDialog: CustomDialog,
        v: View
    ) {
        // This collects the note requests (upload, add, update, delete) that this dialog starts.
        val compositeDisposable = CompositeDisposable()
        // This is held in a Ref so the nested subscribe lambdas can assign the request they build
        // and then subscribe to it.
        val sendObservable =  Ref.ObjectRef<Observable<Any>>()

        val dialogZoomin = v.findViewById<ImageView>(R.id.dialog_reply_user_zoomin)
        val llContent = v.findViewById<LinearLayout>(R.id.ll_content)
        val rlTitleParent = v.findViewById<RelativeLayout>(R.id.rl_large_title_layout)
        val tvSendBtn = v.findViewById<TextView>(R.id.tv_send)
        val etComment = v.findViewById<EditText>(R.id.et_comment)
        val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
        val tvSure = v.findViewById<TextView>(R.id.tv_sure)
        val tvComment = v.findViewById<TextView>(R.id.tv_comment)
        val checkBox = v.findViewById<CheckBox>(R.id.checkbox)
        val tvSynchronousComment = v.findViewById<TextView>(R.id.tv_synchronous_comment)
        var ivTempImg = v.findViewById<ImageView>(R.id.iv_temp_img)
        var rlSelectResultImg = v.findViewById<RelativeLayout>(R.id.rl_select_img)
        var ivSelectResultImg = v.findViewById<ImageView>(R.id.iv_select_result_img)
        var ivSelectCloseImg = v.findViewById<ImageView>(R.id.iv_select_close_img)




        var hasNoteValue = false
        if (!noteValue.isNullOrEmpty()) {
            hasNoteValue = true
        }
        // The existing comment is shown as a label only when an existing note is being edited.
        if (!comment.isNullOrEmpty() && hasNoteValue) {
            tvComment.text = "评论:$comment"
            visible(tvComment)
        } else {
            gone(tvComment)
        }

        // The checkbox for also posting the note as a comment is offered only for a new note, and
        // only when comment passes checkEmpty. When hidden, the sync label is made INVISIBLE
        // rather than gone, so it still takes up layout space.
        if (checkEmpty(comment) && !hasNoteValue) {
            visible(checkBox)
        } else {
            gone(checkBox)
            tvSynchronousComment.setVisibility(View.INVISIBLE)
        }

        // A preselected image seeds selectImgPath. An unchanged save then resends that URL instead
        // of uploading it again.
        if (checkNotEmpty(selectImageUrl)) {
            visible(rlSelectResultImg)
            selectImgPath.element = selectImageUrl
            Glide.with(ivSelectResultImg).load(selectImageUrl).apply(GlideHelp.defaultOptions()).into(ivSelectResultImg)
        }

        // The editor is prefilled with the note text when editing, otherwise with comment.
        if (hasNoteValue) {
            etComment.setText(noteValue.toString())
        } else {
            etComment.setText(comment.toString())
        }
        etComment.postDelayed({
            onEditTextPosted(etComment, activity)
        }, 100)

        // The keyboard listener writes this holder, and the zoom-in click reads it later. It stays
        // 0 until the listener first reports a height.
        var keyboardH = Ref.IntRef()
        // activity is cast to Activity here and in the click handlers, so callers must pass an
        // Activity, not some other Context.
        KeyboardUtils.registerSoftInputChangedListener(activity as Activity) { height ->
            onKeyboardHeightChanged(keyboardH, dialogZoomin, llContent, height)
        }

        // This puts the cursor after the prefilled text.
        etComment.setSelection(etComment.text.length)
        dialogZoomin.clickWithTrigger {
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The content fills the screen above the keyboard. For example, a 2000 px app screen
            // with an 800 px keyboard gives a 1200 px content area. If no keyboard height has been
            // reported yet, keyboardH is 0 and the full screen height is used.
            layoutParams.height = ScreenUtils.getAppScreenHeight() - keyboardH.element
            llContent.layoutParams = layoutParams
            gone(dialogZoomin)
            visible(rlTitleParent)
            gone(tvSendBtn)
        }

        tvCancel.clickWithTrigger {
            KeyboardUtils.hideSoftInput(activity as Activity)
            selfDialog.doDismiss()
        }

        // The confirm button in the enlarged title bar goes through the same send logic, including
        // the 500-character check.
        tvSure.clickWithTrigger {
            tvSendBtn.performClick()
        }

        // The album callback receives a function that is given the chosen image path.
        // ImgPathCallback is built from the image views and selectImgPath.
        ivTempImg.clickWithTrigger {
            albumImageCallback?.invoke(ImgPathCallback(rlSelectResultImg, selectImgPath, ivSelectResultImg))
        }

        // Clearing the path to "" makes later saves send no image and skip the upload branch.
        ivSelectCloseImg.clickWithTrigger {
            gone(rlSelectResultImg)
            selectImgPath.element = ""
        }

        tvSendBtn.clickWithTrigger {
            // Notes are capped at 500 characters. Longer text is rejected before any request or
            // keyboard change.
            if (etComment.text.length > 500) {
                ToastUtils.showShort("最多允许输入500字")
                return@clickWithTrigger
            }
            // A non-empty noteValue means an existing note is being edited. Its send path deletes
            // or updates by noteId. Otherwise a new note is added for questionId.
            if (hasNoteValue) {
                KeyboardUtils.hideSoftInput(activity as Activity)
                if (etComment.text.isNullOrEmpty()) {
                    // In edit mode, empty text normally deletes the note. If an image is still
                    // attached, that is refused, so an image-only note cannot stay behind.
                    if (checkNotEmpty(selectImgPath.element)) {
                        ToastUtils.showShort("笔记不能为空")
                        return@clickWithTrigger
                    }
                    // Both purposeCourse branches make the same call, so delete does not depend on
                    // it.
                    sendObservable.element = when(purposeCourse) {
                        "100" -> {
                            AllModelSingleton.leModel.deleteTiKuNote(noteId, examType, UserUtils.getBigUserID())
                        }
                        else -> {
                            AllModelSingleton.leModel.deleteTiKuNote(noteId, examType, UserUtils.getBigUserID())
                        }
                    }
                    sendObservable.element?.let { obs ->
                        compositeDisposable.add(obs
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                selfDialog.doDismiss()
                                ToastUtils.showShort("删除成功")
                                // The first successCallback argument tells the caller what
                                // happened: 1 means added, 2 means updated, 3 means deleted. The
                                // text and image arguments are empty for a delete.
                                successCallback?.invoke(3, "", "")
                                EventBus.getDefault().post("update_note_list")
                            }, {
                                selfDialog.doDismiss()
                                ToastUtils.showShort("删除失败")

                            }))
                    }
                } else {
                    // A path without "http" is a local file, so it is watermarked, compressed with
                    // Luban and uploaded before the note is sent. A path with "http" is already
                    // remote and is sent as it is.
                    if (checkNotEmpty(selectImgPath.element) && !selectImgPath.element.contains("http")) {
                        var multipartBodyBuilder = Observable.just(selectImgPath.element)
                            .map { str -> ImageShowUtils.addImageWatermark(str) }
                            .map { str ->
                                Luban.with(BaseApplication.context())
                                    .load(str).get()
                            }.flatMap { fileList ->
                                AllModelSingleton.uploadModel.uploadImg(TiKuOnLineHelper.filesToMultipartBodyForComment(fileList))
                            }
                        compositeDisposable.add(multipartBodyBuilder
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // Only the first uploaded URL is kept. An empty result clears the
                                // image, so the note is saved without one.
                                selectImgPath.element = if (it.size > 0) it[0] else ""
                                sendObservable.element = when(purposeCourse) {
                                    "100" -> {
                                        AllModelSingleton.leModel.updateTiKuNote(noteId, etComment.text.toString(), selectImgPath.element, examType, UserUtils.getBigUserID())
                                    }
                                    else -> {
                                        AllModelSingleton.leModel.updateTiKuNote(noteId, etComment.text.toString(), selectImgPath.element, examType, UserUtils.getBigUserID())
                                    }
                                }
                                sendObservable.element?.let { obs ->
                                    compositeDisposable.add(obs
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            selfDialog.doDismiss()
                                            successCallback?.invoke(2, etComment.text.toString(), ImageShowUtils.appendImgUrlHttp(selectImgPath.element))
                                            ToastUtils.showShort("笔记修改成功")
                                        }, {
                                            selfDialog.doDismiss()
                                            ToastUtils.showShort("笔记修改失败")

                                        }))
                                }
                            }, {}))
                    } else {
                        sendObservable.element = when(purposeCourse) {
                            "100" -> {
                                AllModelSingleton.leModel.updateTiKuNote(noteId, etComment.text.toString(), selectImgPath.element, examType, UserUtils.getBigUserID())
                            }
                            else -> {
                                AllModelSingleton.leModel.updateTiKuNote(noteId, etComment.text.toString(), selectImgPath.element, examType, UserUtils.getBigUserID())
                            }
                        }
                        sendObservable.element?.let { obs ->
                            compositeDisposable.add(obs
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    selfDialog.doDismiss()
                                    successCallback?.invoke(2, etComment.text.toString(), ImageShowUtils.appendImgUrlHttp(selectImgPath.element))
                                    ToastUtils.showShort("笔记修改成功")
                                }, {
                                    selfDialog.doDismiss()
                                    ToastUtils.showShort("笔记修改失败")

                                }))
                        }
                    }
                }
            } else {
                // In add mode, empty text is rejected with a toast, and neither a request nor a
                // keyboard hide follows.
                if (etComment.text.isNullOrEmpty()) {
                    ToastUtils.showShort("笔记不能为空")
                } else {
                    if (checkNotEmpty(selectImgPath.element) && !selectImgPath.element.contains("http")) {
                        var multipartBodyBuilder = Observable.just(selectImgPath.element)
                            .map { str -> ImageShowUtils.addImageWatermark(str) }
                            .map { str ->
                                Luban.with(BaseApplication.context())
                                    .load(str).get()
                            }.flatMap { fileList ->
                                AllModelSingleton.uploadModel.uploadImg(TiKuOnLineHelper.filesToMultipartBodyForComment(fileList))
                            }
                        compositeDisposable.add(multipartBodyBuilder
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                selectImgPath.element = if (it.size > 0) it[0] else ""
                                sendObservable.element = when(purposeCourse) {
                                    "100" -> {
                                        // The "100" branch passes stepId one argument later than
                                        // the else branch. Keep the positions as they are when
                                        // editing either call.
                                        AllModelSingleton.leModel.addTiKuNote(null, questionId, "", stepId, etComment.text?.toString() ?: "", selectImgPath.element, stepType, examType, UserUtils.getBigUserID())
                                    }
                                    else -> {
                                        AllModelSingleton.leModel.addTiKuNote(null, questionId, stepId, null, etComment.text?.toString() ?: "", selectImgPath.element, stepType, examType, UserUtils.getBigUserID())
                                    }
                                }
                                sendObservable.element?.let { obs ->
                                    compositeDisposable.add(obs
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            selfDialog.doDismiss()
                                            successCallback?.invoke(1, etComment.text.toString(), ImageShowUtils.appendImgUrlHttp(selectImgPath.element))
                                            if(isRefreshQuestionNote) {
                                                // REFRESH_QUESTION_NOTE is a single shared enum
                                                // instance. Its value is overwritten with this
                                                // questionId just before it is posted.
                                                EventBus.getDefault().post(EventEnum.REFRESH_QUESTION_NOTE.apply { value = questionId })
                                            }
                                            ToastUtils.showShort("保存成功")
                                        }, {
                                            // A failed add leaves the dialog open with its text,
                                            // so the user can press send again. A failed update or
                                            // delete dismisses the dialog.
                                            ToastUtils.showShort("保存失败")
                                        }))
                                }
                                // The comment copy is sent only after the upload, so it carries
                                // the uploaded URL. It does not wait for the note request, and it
                                // is not added to compositeDisposable.
                                if (checkBox.isChecked) {
                                    when (purposeCourse) {
                                        "100" -> {
                                            AllModelSingleton.leCommentModel.addSheetCommentByQuestion(
                                                bgQuestionId = questionId,
                                                studyPlanId = stepId,
                                                commentContent = etComment.text.toString(),
                                                commentImgUrl = selectImgPath.element,
                                                referenceId = bgNoteId,
                                                referenceType = examType,
                                                vipType = "",
                                                vipName = ""
                                            )
                                        }
                                        else -> {
                                            AllModelSingleton.leCommentModel.addComment(
                                                bgQuestionId = questionId,
                                                studyPlanId = stepId,
                                                commentContent = etComment.text.toString(),
                                                referenceId = bgNoteId,
                                                referenceType = examType,
                                                commentImgUrl = selectImgPath.element,
                                                vipType = "",
                                                vipName = ""
                                            )
                                        }
                                    }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            EventBus.getDefault().post("add_comment")
                                            EventBus.getDefault().post("refresh_comment_state")
                                        }, {
                                            ToastUtils.showShort(WebManager.setThrowable(it))
                                        })
                                }
                            }, {}))
                    } else {
                        sendObservable.element = when(purposeCourse) {
                            "100" -> {
                                AllModelSingleton.leModel.addTiKuNote(null, questionId, null, stepId, etComment.text?.toString() ?: "", selectImgPath.element, stepType, examType, UserUtils.getBigUserID())
                            }
                            else -> {
                                AllModelSingleton.leModel.addTiKuNote(null, questionId, stepId, null, etComment.text?.toString() ?: "", selectImgPath.element, stepType, examType, UserUtils.getBigUserID())
                            }
                        }
                        sendObservable.element?.let { obs ->
                            compositeDisposable.add(obs
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    selfDialog.doDismiss()
                                    successCallback?.invoke(1, etComment.text.toString(), ImageShowUtils.appendImgUrlHttp(selectImgPath.element))
                                    if(isRefreshQuestionNote) {
                                        EventBus.getDefault().post(EventEnum.REFRESH_QUESTION_NOTE.apply { value = questionId })
                                    }
                                    ToastUtils.showShort("保存成功")
                                }, {
                                    ToastUtils.showShort("保存失败")
                                }))
                        }
                        // 同步评论至评论区
                        if (checkBox.isChecked) {
                            when(purposeCourse) {
                                "100" -> {
                                    AllModelSingleton.leCommentModel.addSheetCommentByQuestion(
                                        bgQuestionId = questionId,
                                        studyPlanId = stepId,
                                        commentContent = etComment.text.toString(),
                                        commentImgUrl = selectImgPath.element,
                                        referenceId = bgNoteId,
                                        referenceType = examType,
                                        vipType = "",
                                        vipName = ""
                                    )
                                }
                                else -> {
                                    AllModelSingleton.leCommentModel.addComment(
                                        bgQuestionId = questionId,
                                        studyPlanId = stepId,
                                        commentContent = etComment.text.toString(),
                                        referenceId = bgNoteId,
                                        referenceType = examType,
                                        commentImgUrl = selectImgPath.element,
                                        vipType = "",
                                        vipName = ""
                                    )
                                }
                            }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    EventBus.getDefault().post("add_comment")
                                    EventBus.getDefault().post("refresh_comment_state")
                                }, {
                                    ToastUtils.showShort(WebManager.setThrowable(it))
                                })
                        }
                    }
                    // The keyboard is hidden right after the requests are started, not when they
                    // finish.
                    KeyboardUtils.hideSoftInput(activity as Activity)
                }
            }
        }
        // When the dialog closes, the disposable with the note requests is handed to
        // onDialogDismissed.
        selfDialog.setOnDismissListener {
            onDialogDismissed(activity, compositeDisposable)
        }
    }

}
