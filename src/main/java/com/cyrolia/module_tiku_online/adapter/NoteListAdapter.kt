/*
 * Binds each row of a list of notes: note text with the search keyword highlighted, optional
 * screenshot and note images, an expandable remark, and a toggle that opens the note's original
 * question. The expanded state lives on each bean as showQuestionInfo, so it survives recycling
 * and is redrawn on every bind. Expanding a row with no questionInfo calls the host through
 * QuestionDetailListener.getQuestionDetail. If questionInfo is already there, the question is
 * drawn in place, either as a plain title, as a fill-in title with underlined answers, or as a
 * title with an option list. Call setQuestionDetailListener before rows are clicked, because every
 * callback is skipped while it is null. setKeyWord only affects rows bound after it is called.
 */
package com.cyrolia.module_tiku_online.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.util.SparseBooleanArray
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.adapter.TiKuOptionsAdapter
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.GPreviewBuilderUtils
import com.cyrolia.lib_model.widget.ExpandableTextView
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

/**
 * 课堂笔记
 */
class NoteListAdapter(var showLookQuestionBtn:Boolean) : BaseQuickAdapter<NoteListBean, BaseViewHolder>(R.layout.adapter_note_list) {
    /**
     * Nullable, so clicks made before a listener is set do nothing instead of failing.
     */
    internal var mListener: QuestionDetailListener? = null
    private var TAG = "NoteListAdapter"
    /**
     * One collapse map shared by every row and indexed by layoutPosition, so each remark keeps its
     * expanded or collapsed state when its view is reused.
     */
    private val mCollapsedStatus = SparseBooleanArray()

    @SuppressLint("CheckResult")
    override fun convert(holder: BaseViewHolder, item: NoteListBean) {
        // Wraps every exact, case-sensitive match of the keyword in a font tag before the HTML is
        // parsed; for example, content "abc" with keyword "b" becomes "a<font…>b</font>c". When
        // the keyword is empty, the content is shown unchanged.
        val noteContent = if (keyWord.checkNotEmpty()) {
            item.content?.replace(keyWord, "<font color='#f16e69'>$keyWord</font>")
        } else {
            item.content
        }
        holder.setText(R.id.tv_note_content, Html.fromHtml(noteContent))
        holder.setText(R.id.tv_time, item.cdate)

        //课件截图
        if (item.comment_img.isNullOrEmpty() && item.comment_img_url.isNullOrEmpty()) {
            holder.setGone(R.id.iv_comment_photo, true)
        } else {
            holder.setVisible(R.id.iv_comment_photo, true)
            // comment_img wins over comment_img_url when both are set. The preview click in
            // addListener uses the same order, so the enlarged image matches the one shown.
            if(item.comment_img.isNullOrEmpty()){
                Glide.with(context).load(item.comment_img_url).apply(GlideHelp.defaultOptions()).into(holder.getView<ImageView>(R.id.iv_comment_photo))
            }else {
                Glide.with(context).load(item.comment_img).apply(GlideHelp.defaultOptions()).into(holder.getView<ImageView>(R.id.iv_comment_photo))
            }
        }

        //课笔记图
        if (item.note_img_url.checkEmpty()) {
            holder.setGone(R.id.iv_note_photo, true)
        } else {
            holder.setVisible(R.id.iv_note_photo, true)
            Glide.with(context).load(item.note_img_url).apply(GlideHelp.defaultOptions()).into(holder.getView<ImageView>(R.id.iv_note_photo))
        }

        //备注
        holder.getView<ExpandableTextView>(R.id.tv_comment_content).setText(item.comment_content, mCollapsedStatus, holder.layoutPosition)

        // When the button is enabled, it still hides for notes that have no question_id. Otherwise
        // it is always turned off.
        if(showLookQuestionBtn){ //如果展示查看原题按钮
            holder.setGone(R.id.look_question_layout,item.question_id.isNullOrEmpty())
        }else{
            holder.setVisible(R.id.look_question_layout,showLookQuestionBtn)
        }
        //查看原题按钮
        setLookQuestionBtn(item, holder.getView(R.id.tv_find_question), holder.getView(R.id.iv_arrow), holder)
        //题的信息
        showQuestionInfo(holder, item)
        //监听
        addListener(holder, item)

    }

    /**
     * 查看原题按钮 切换
     * @param noteBean
     * @param textView
     * @param imageView
     * @param holder
     */
    internal fun setLookQuestionBtn(noteBean: NoteListBean, textView: TextView, imageView: ImageView, holder: BaseViewHolder) {
        // Runs on every bind, so the arrow direction, label and question area always follow the
        // bean's flag, even on a view that was last used for another note.
        imageView.visibility = View.VISIBLE

        if (noteBean.showQuestionInfo) {
            // Turns the arrow from 0 to 180 degrees around its centre. fillAfter keeps the final
            // angle after the 50 ms animation ends.
            val rotateAnimation = RotateAnimation(0f, 180f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.duration = 50
            rotateAnimation.fillAfter = true
            imageView.startAnimation(rotateAnimation)
            textView.text = "收起"
            setVisibleQuestionLayout(holder, true)

        } else {
            // The reverse turn, from 180 back to 0, for the collapsed state.
            val rotateAnimation = RotateAnimation(180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.duration = 50
            rotateAnimation.fillAfter = true
            imageView.startAnimation(rotateAnimation)
            textView.text = "查看原题"
            setVisibleQuestionLayout(holder, false)
        }
    }

    /**
     * 展示题目信息
     */
    internal fun showQuestionInfo(holder: BaseViewHolder, item: NoteListBean) {
        // Does nothing while collapsed. The collapsed layout is already handled by
        // setVisibleQuestionLayout.
        if (item.showQuestionInfo) {
            if (item.questionInfo != null) {
                item.questionInfo?.run {
                    LogUtils.d(TAG, "显示题的信息---->普通题的信息")
                    // A note type of "2" maps to tab type "100", and any other type maps to "4".
                    // The same mapping is used by the go-to-question clicks.
                    setQuestionInfo(this, holder, if (item.type == "2") "100" else "4", item)
                }

            } else {
                // Expanded but with no question data yet, the title, image and options are hidden
                // until the data is supplied.
                holder.setGone(R.id.rv_option, true)
                holder.setGone(R.id.tv_note_question_title, true)
                holder.setGone(R.id.iv_note_question_img, true)

            }
        }
    }

    fun setQuestionDetailListener(listener: QuestionDetailListener) {
        mListener = listener
    }

    interface QuestionDetailListener {
        fun onEditClick(item: NoteListBean)
        fun getQuestionDetail(type: String, questionId: String, position: Int, item: NoteListBean)
        fun goToQuestionDetail(position: Int, tabType: String, item: NoteListBean)
        fun setBottonVisibility(bol: Boolean)
    }

    /**
     * 添加监听
     */
    private fun addListener(holder: BaseViewHolder, item: NoteListBean) {
        // Listeners are attached on every bind, so each lambda captures the bean now shown in this
        // row.
        holder.getView<LinearLayout>(R.id.look_question_layout).clickWithTrigger {
            // The flag is flipped before redrawing, so setLookQuestionBtn animates toward the new
            // state.
            item.showQuestionInfo = !item.showQuestionInfo
            setLookQuestionBtn(item, holder.getView(R.id.tv_find_question), holder.getView(R.id.iv_arrow), holder)

            if (item.questionInfo == null) {
                // A null question_id is sent as an empty string. holder.adapterPosition is read at
                // click time rather than at bind time, so it reflects the row's current place in
                // the list.
                mListener?.getQuestionDetail(item.type, item.question_id ?: "", holder.adapterPosition, item)
            } else {
                showQuestionInfo(holder, item)
            }
        }
        // 编辑
        holder.getView<TextView>(R.id.tv_edit).clickWithTrigger {
            mListener?.onEditClick(item)
        }

        // 去答题 点击wb_content
        holder.getView<TextView>(R.id.wb_content).clickWithTrigger {
            mListener?.goToQuestionDetail(holder.adapterPosition, if (item.type == "2") "100" else "4", item)

        }

        // 去答题 点击tv_note_question_title
        holder.getView<TextView>(R.id.tv_note_question_title).clickWithTrigger {
            mListener?.goToQuestionDetail(holder.adapterPosition, if (item.type == "2") "100" else "4", item)
        }

        holder.getView<ImageView>(R.id.iv_comment_photo).clickWithTrigger {
            // The cast needs the adapter's context to be an Activity, or it fails at click time.
            GPreviewBuilderUtils.showDotImgView(context as Activity, ConvertImgUtils.toImgList(holder.getView(R.id.iv_comment_photo), (if (item.comment_img.isNullOrEmpty()) item.comment_img_url else item.comment_img) ?: ""), 0)
        }

        holder.getView<ImageView>(R.id.iv_note_photo).clickWithTrigger {
            GPreviewBuilderUtils.showDotImgView(context as Activity, ConvertImgUtils.toImgList(holder.getView(R.id.iv_note_photo), item.note_img_url ?: ""), 0)
        }

    }



    private fun setQuestionInfo(questionBean: OnlineQuestionBean, holder: BaseViewHolder, tabType: String, item: NoteListBean) {
        holder.setGone(R.id.tv_note_question_title, false)

        // Types 3, 4, 5, 6, 7 and 20 are shown without the option list, and type 4 gets the
        // fill-in rendering. Every other type gets a nested option list.
        if (questionBean.type == "3"
                || questionBean.type == "4"
                || questionBean.type == "5"
                || questionBean.type == "6"
                || questionBean.type == "7"
                || questionBean.type == "20"
        ) {
            if (questionBean.type == "4") {//选词填空
                setTestQuestionInfo(questionBean, holder)
            } else {
                holder.setGone(R.id.rv_option, true)
                // "&&" inside the title becomes a line break, and the title is prefixed with s_num
                // and a dot.
                holder.getView<TextView>(R.id.tv_note_question_title).text =
                        "${questionBean.s_num}." + if (questionBean.title.contains("&&")) questionBean.title.replace("&&", "\n") else questionBean.title
            }

        } else {
            holder.setGone(R.id.rv_option, false)
            // A new option adapter is built on each bind, fed questionBean.option, and set up as a
            // read-only review display that uses the question's answer and latex_data.
            val optionAdapter = TiKuOptionsAdapter("", questionBean.answer, 1f, isSee = false, isReview = true, latexList = questionBean.latex_data)
            optionAdapter.setNewData(questionBean.option)
            // Tapping any option opens the full question with the same tab type that was chosen in
            // showQuestionInfo.
            optionAdapter.setOnItemClickListener { adapter, view, position ->
                mListener?.goToQuestionDetail(holder.adapterPosition, tabType, item)
            }
            holder.getView<RecyclerView>(R.id.rv_option).linear().adapter(optionAdapter)
            holder.getView<TextView>(R.id.tv_note_question_title).text =
                    "${questionBean.s_num}." + if (questionBean.title.contains("&&")) questionBean.title.replace("&&", "\n") else questionBean.title

        }

    }

    /**
     * 设置选词填空
     * @param questionBean
     * @param holder
     */
    private fun setTestQuestionInfo(questionBean: OnlineQuestionBean, holder: BaseViewHolder) {
        holder.setGone(R.id.rv_option, true)
        // "&&" becomes <br/> here rather than a newline, because this title is parsed as HTML.
        val title = questionBean.title.replace("&&", "<br/>")
        // Kotlin's regex split keeps trailing empty pieces, so "A%s" gives ["A", ""] and still
        // produces one blank.
        val splits = title.split("%s".toRegex()).toTypedArray()
        val stringBuffer = StringBuffer()
        // Answers are separated by "||". With no answers the array is empty, so every blank is
        // drawn as an empty underline.
        val split_answer = if (questionBean.blanks_answer.isNullOrEmpty()) arrayOf<String>() else questionBean.blanks_answer?.split("\\|\\|".toRegex())?.toTypedArray()
        split_answer?.run {
            for (i in splits.indices) {
                val content = StringBuffer()
                // Every piece except the last is followed by a blank filled with the matching
                // answer. For example, s_num 3, title "A%sB%sC" and answers "x||y" give
                // "3.A<u>x</u>B<u>y</u>C". A blank with no matching answer stays empty.
                if (i < splits.size - 1) {
                    content.append("<u>")
                    content.append(if (split_answer.size > i) split_answer[i] else "")
                    content.append("</u>")
                }
                if (i == 0) {
                    stringBuffer.append(questionBean.s_num)
                    stringBuffer.append(".")
                }
                stringBuffer.append(splits[i])
                stringBuffer.append(content.toString())
            }
        }
        holder.getView<TextView>(R.id.tv_note_question_title).text = Html.fromHtml(stringBuffer.toString())
    }

    /**
     * 显示 收起
     * @param holder
     * @param visible
     */
    private fun setVisibleQuestionLayout(holder: BaseViewHolder, visible: Boolean) {
        if (visible) {
            // Expanded shows lt_item. wb_layout is hidden in both states.
            holder.setGone(R.id.lt_item,false)
            holder.setGone(R.id.wb_layout,true)
        } else {
            holder.setGone(R.id.lt_item,true)
            holder.setGone(R.id.wb_layout,true)
        }
    }
    /**
     * Defaults to empty, which turns highlighting off in convert.
     */
    private var keyWord: String = ""
    fun setKeyWord(keyword:String){
        keyWord = keyword
    }
}
