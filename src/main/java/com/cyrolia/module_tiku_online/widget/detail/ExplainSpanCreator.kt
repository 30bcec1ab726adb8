/*
 * Builds the styled explanation text for an online question and handles taps on its embedded image
 * markers. getSpanBuilderAnswer can add a bold heading, puts a placeholder icon and a clickable
 * MSpan over each "<img>" marker, then passes the builder to getFontSet. getFontSet colours page
 * references blue, bolds lettered notes and finishes with LatexUtil. Tapping a marker shows images
 * already cached in questionImgBeanHashMap for that position. Otherwise, if the device is online,
 * it fetches them on an IO thread, caches them on the main thread and opens the preview.
 */
package com.cyrolia.module_tiku_online.widget.detail

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.aliyunplayer.util.NetWatchdog
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.QuestionImgBean
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.LatexUtil
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.widget.CenterImageSpan
import com.cyrolia.module_tiku_online.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

/**
 *
 * 生成解析正文的spanBuilder
 *
 */
class ExplainSpanCreator(val context: AppCompatActivity) {

    /**
     * 按题目下标缓存的图片信息
     */
    private val questionImgBeanHashMap = HashMap<String, QuestionImgBean>()

    /**
     * @param haveHeadText 是否在开头加上[答案解析]标题
     */
    fun getSpanBuilderAnswer(
        bean: OnlineQuestionBean,
        appId: String,
        appType: String,
        position: Int,
        haveHeadText: Boolean,
        latexMaxWidth: Int
    ): SpannableStringBuilder {
        // The heading "[答案解析]" is exactly six characters, so the bold span from 0 to 6 covers it
        // and stops before the newline.
        val answerText = if (haveHeadText) "[答案解析]\n" + bean.explainn else bean.explainn
        val spanBuilder = SpannableStringBuilder(answerText)
        // Grey is used in night mode and black otherwise; the !! throws if the application
        // instance is missing.
        val color = BaseApplication.instance?.application!!.resources?.getColorStateList(
            if (NightModeUtil.isNightMode()) R.color.color_999999 else R.color.black_000000
        )
        if (haveHeadText) {
            spanBuilder.setSpan(TextAppearanceSpan(null, Typeface.BOLD, 0, color, null), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Matching runs on the same string the builder holds, so match offsets can be used as span
        // offsets directly, heading included.
        val answerMatcher = Pattern.compile("<img>").matcher(answerText)
        // Counts markers in text order and becomes the image index, so the third "<img>" gets 2
        // and opens the third picture of the list.
        var index = 0
        while (answerMatcher.find()) {
            if (answerMatcher.start(0) >= 0 && answerMatcher.end(0) >= 0) {
                val drawable = SkinManager.get().getDrawable(R.drawable.icon_daan_default)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                // The icon span covers all five characters of "<img>", so the marker text is drawn
                // as the icon instead.
                spanBuilder.setSpan(CenterImageSpan(drawable!!, 1), answerMatcher.start(0), answerMatcher.end(0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Image type 3 matches neither 1 nor 2 in showImg, so these markers open the
                // explanation images.
                spanBuilder.setSpan(MSpan(position, index, bean.question_id, false, 3, appId, appType, bean), answerMatcher.start(0), answerMatcher.end(0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                index++
            }
        }
        return getFontSet(bean, answerText, spanBuilder, latexMaxWidth)
    }

    private fun getQuestionImg(
        view: View,
        appId: String,
        appType: String,
        position: Int,
        imgPosition: Int,
        imgType: Int,
        questionId: String,
        bean: OnlineQuestionBean?
    ) {
        // With a null bean nothing is requested and no toast appears.
        bean?.let {
            AllModelSingleton.leModel
                .getQuestionImg(
                    questionId,
                    appId,
                    appType
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (null != it) {
                        // Entries are keyed by the position as a string, so two questions with the
                        // same position share one entry.
                        questionImgBeanHashMap["$position"] = it
                        showImg(view, position, imgPosition, imgType)
                    } else {
                        ToastUtils.showShort("连接失败，请稍后重试")
                    }
                }, {
                    // Request errors are logged and show the same toast as a null result.
                    LogUtils.dTag("getQuestionImg fail ", it)
                    ToastUtils.showShort("连接失败，请稍后重试")
                })
        }
    }

    /**
     * @param position 题目的下标，唯一标识是id
     * @param imgPosition 一个题目中包含多张图片的下标
     */
    private fun showImg(view: View, position: Int, imgPosition: Int, type: Int) {
        // The !! holds because both callers run this only after an entry for this position exists.
        val imgList =
            (questionImgBeanHashMap["$position"]!!.run {
                when (type) {
                    1 -> recovery_img
                    2 -> restore_img
                    else -> {
                        explain_img//解析图片
                    }
                }
            })
        // A null or empty list opens nothing; any exception from the preview is only printed.
        if (!imgList.isNullOrEmpty()) {
            try {
                ConvertImgUtils.showPreviewImg(context, view, imgList, imgPosition)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置部分正文为蓝色或加粗，并处理latex
     */
    private fun getFontSet(
        bean: OnlineQuestionBean,
        text: String,
        spanBuilder: SpannableStringBuilder,
        latexMaxWidth: Int
    ): SpannableStringBuilder {
        //设置(P1)或（P1~10）中的数字为蓝色
        val pattern = Pattern.compile("([\\（]P)([\\d+]|[\\d+][0-9a-zA-Z\u4e00-\u9fa5\\~\\～\\-\\－]+)([\\）])")
        // Matches full-width brackets such as "（P1~10）"; the whole match, brackets included, turns
        // blue.
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            // Exclusive-inclusive means text inserted at the span's end also takes the colour.
            spanBuilder.setSpan(
                ForegroundColorSpan(
                    SkinManager.get().getColor(R.color.blue_3982f7)
                ),
                matcher.start(0),
                matcher.end(0),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        //括号中带P页码的说明文字设置为蓝色
        val p1 = "([\\（][\u4e00-\u9fa5]+)([0-9\u4e00-\u9fa5,.，。;；]+)(P)([\\d+]|[\\d+][0-9a-zA-Z\u4e00-\u9fa5\\~\\～\\-\\－]+)([\\）])"
        val pattern1 =
            Pattern.compile(p1)
        // Example: "（见教材P5）" matches with "（见教" as the first group, "材" as the second, then "P",
        // "5" and "）", so the whole note is coloured.
        val matcher1 = pattern1.matcher(text)
        //包括括号在内的整段设为蓝色
        while (matcher1.find()) {
            spanBuilder.setSpan(
                ForegroundColorSpan(
                    SkinManager.get().getColor(R.color.blue_3982f7)
                ),
                matcher1.start(0),
                matcher1.end(0),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        //括号内以字母开头的说明文字加粗
        val boldp = "([\\（][a-oA-O]+)([\u4e00-\u9fa5]|[\u4e00-\u9fa5]+[a-oA-O\u4e00-\u9fa5,.，。;；[ ]]+)([\\）])"
        val boldPattern =
            Pattern.compile(boldp)
        // Example: "（A项正确）" matches because a full-width bracket and letters in a–o are followed
        // by Chinese text, and the whole bracket is bolded.
        val boldMatcher = boldPattern.matcher(text)
        while (boldMatcher.find()) {
            spanBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                boldMatcher.start(0),
                boldMatcher.end(0),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        // LatexUtil receives the plain text and the styled builder together with the question's
        // latex data, and its result is what callers get.
        return LatexUtil.formatText(
            context,
            text,
            spanBuilder,
            bean.latex_data,
            latexMaxWidth
        )
    }

    /**
     * Holds everything needed to fetch and show one marker's image; as an inner class it shares
     * the creator's cache. Its single onClick serves both ClickableSpan and View.OnClickListener.
     */
    private inner class MSpan(
        private val position: Int,//题目的下标
        private val spanPosition: Int,//如果在同一个题目中，存在几个<img>,以此为准
        private val questionId: String,
        private val isExpalin: Boolean,//是否是解析
        private val imageType: Int,//图片类型：1恢复题图片，2还原图片，其他为解析图片
        private val appId: String,
        private val appType: String,
        private val bean: OnlineQuestionBean//包含latex的信息
    ) :
        ClickableSpan(), View.OnClickListener {

        override fun onClick(view: View) {
            if (questionImgBeanHashMap.containsKey("$position")) {
                showImg(view, position, spanPosition, imageType)
            } else {
                // When offline, a toast appears and no request is made; the next tap checks again.
                if (NetWatchdog.hasNet(BaseApplication.context())) {
                    getQuestionImg(
                        view,
                        appId,
                        appType,
                        position,
                        spanPosition,
                        imageType,
                        questionId,
                        bean
                    )
                } else {
                    ToastUtils.showShort("当前无网络，请检查网络设置")
                }
            }
        }
    }
}
