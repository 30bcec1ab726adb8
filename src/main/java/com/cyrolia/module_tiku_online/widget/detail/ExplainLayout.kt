/*
 * Renders the explanation panel under an online question: difficulty stars and answer statistics,
 * the correct and user answer, dispute, syllabus and source rows, three rich-text explanation
 * sections, the user's notes, and an embedded video player. The constructor inflates the layout
 * and wires click listeners, and `init` must then be called with a question bean and a fragment.
 * `init` fills every section and registers this view as an observer of the fragment's lifecycle,
 * so the player pauses, resumes and is released with the fragment and pending Rx requests are
 * disposed on destroy. Video playback is a chain: `playVideo` → `getQuestionMedia` →
 * `getVideoInfo`/`getVidAuth` → `showVideoMessage` → `VideoPlayer.setUp`. The explanation texts
 * are built only after their TextView has been laid out, because image icons, keyword colouring
 * and LaTeX need the view's width. Tapping an inline image icon lazily fetches the question's
 * image lists, caches them and opens a preview.
 */
package com.cyrolia.module_tiku_online.widget.detail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.components.support.RxFragment
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.aliyunplayer.controller.VideoPlayerController
import com.cyrolia.aliyunplayer.util.AliyunScreenMode
import com.cyrolia.aliyunplayer.util.NetWatchdog
import com.cyrolia.aliyunplayer.widget.VideoPlayer
import com.cyrolia.lib_model.VideoGlobal
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionMedia
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.bean.tiku.QuestionImgBean
import com.cyrolia.lib_model.bean.tiku.TiKuMediaBean
import com.cyrolia.lib_model.extensions.uiThread
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.CommonUtils
import com.cyrolia.lib_model.util.LatexUtil
import com.cyrolia.lib_model.widget.CenterImageSpan
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.lib_model.widget.layout.XUILinearLayout
import com.cyrolia.lib_model.widget.layout.XUIRelativeLayout
import com.cyrolia.lib_model.widget.text_select.SelectTextView
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.AdapterQuestionNoteList

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Lifecycle events reach the annotated methods only after `init` has added this view as an
 * observer of the fragment's lifecycle.
 */
class ExplainLayout : RelativeLayout, LifecycleObserver {

    /**
     * Context passed to the constructor. The Rx calls below cast it to `LifecycleProvider`, so the
     * view must be hosted in a context that implements it, or those requests throw
     * ClassCastException.
     */
    var mContext: Context? = null
    /**
     * Becomes true only at the end of `init`. `refreshNoteList` and `onNightModeChanged` do
     * nothing before then, because `bean`, `tabType` and the other ids are not yet set.
     */
    var isInit = false
    /**
     * When the page becomes hidden, the player is released so that off-screen pages in a pager do
     * not keep playing. Showing the page again does nothing here; playback restarts only on
     * another tap.
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser && ::tiku_player.isInitialized) {
            tiku_player.release()
        }
    }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * All constructors end here. `initView` runs during construction, so every lateinit view
     * reference is assigned before any public method can be called.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.mContext = context
        initView()
    }


    /**
     * Receives the player just before an explanation video starts from the cover tap. It is only
     * invoked if `tiku_player` already exists, so the first tap, which creates the player, does
     * not trigger it.
     */
    private var onExplainVideoPlayListener: ((VideoPlayer) -> Unit)? = null

    fun setExplainVideoPlayListener(lis: ((VideoPlayer) -> Unit)?) {
        this.onExplainVideoPlayListener = lis
    }

    /**
     * Created once by `initVideoLayout` and shared by the top (title) video and the question
     * videos. `tiku_player` is attached to it in `playVideo`.
     */
    var mController: VideoPlayerController? = null
    var bean: OnlineQuestionBean? = null
    /**
     * Media id of the selected video tab. It is sent to `getVideoInfo`, and a null or empty value
     * makes `getQuestionMedia` show the failure toast instead of requesting.
     */
    private var questionCurrentMediaId: String? = null
    private var mVidAuth: VidAuth? = null
    /**
     * Chooses the branch of `getQuestionMedia`. True plays the bean's title video
     * (`title_vod_url`); false plays the selected entry of `bean.media`. `playTopLayout` sets it
     * and the cover tap clears it.
     */
    private var isPlayTopVideo = false
    /**
     * Zero-based index into `bean.media` for the selected tab. The cover tap uses it to choose the
     * controller image, and the tab click compares against it to ignore re-taps of the current
     * tab.
     */
    private var questionMediaIndex = 0

    lateinit var iv_star_1: ImageView
    lateinit var iv_star_2: ImageView
    lateinit var iv_star_3: ImageView
    lateinit var iv_star_4: ImageView
    lateinit var iv_star_5: ImageView
    lateinit var starLayout: View
    lateinit var layout_count: LinearLayout
    lateinit var tv_count_name: TextView
    lateinit var tv_count: TextView
    lateinit var ll_player_layout: LinearLayout
    lateinit var xll_player_tab: LinearLayout
    lateinit var rl_player_tab_top: RelativeLayout
    lateinit var rl_player: XUIRelativeLayout
    lateinit var iv_video: RoundedImageView
    lateinit var tv_play: TextView
    lateinit var iv_video_cover: RoundedImageView
    lateinit var tv_play_des: TextView
    lateinit var rl_bottom_details: RelativeLayout
    lateinit var layout_answer: LinearLayout
    lateinit var tv_answer_name: TextView
    lateinit var tv_answer: TextView
    lateinit var layout_dispute: LinearLayout
    lateinit var tv_dispute: TextView
    lateinit var tv_dispute_left: TextView
    lateinit var tv_j_c: RoundButton
    lateinit var tv_j_c_bottom: RoundButton
    lateinit var tv_start_j_c: RoundButton
    lateinit var layout_syllabus: LinearLayout
    lateinit var tv_syllabus_name: TextView
    lateinit var tv_question_syllabus: TextView
    lateinit var layout_source: LinearLayout
    lateinit var tv_source: TextView
    lateinit var tv_source_name: TextView
    var noteAdapter: AdapterQuestionNoteList? = null
    lateinit var tv_recovery: SelectTextView
    lateinit var tv_recovery_name: TextView
    lateinit var tv_recovery_line: TextView
    lateinit var tv_restore: SelectTextView
    lateinit var tv_restore_name: TextView
    lateinit var tv_restore_line: TextView
    lateinit var tv_explain: SelectTextView
    lateinit var tv_explain_name: TextView
    lateinit var tv_explain_line: TextView
    lateinit var layout_note: LinearLayout
    lateinit var xll_write_note: XUILinearLayout
    lateinit var tv_write_notes_name: TextView
    lateinit var tv_write_notes: TextView
    lateinit var rv_note: RecyclerView
    lateinit var tv_all_note: TextView
    lateinit var tv_icon_edit: ImageView
    lateinit var tv_note_line: TextView
    lateinit var ll_top_explain: LinearLayout
    /**
     * Holds every network subscription started here. `onDestroy` disposes it, and RxJava disposes
     * anything added to an already disposed composite immediately.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Formats percentages with two decimals, e.g. 0.75 × 100 → "75.00".
     */
    private val df = DecimalFormat("0.00")

    /**
     * Index of this question in the host list. It is used as the key of `questionImgBeanHashMap`
     * and is passed into each image span.
     */
    var position = 0
    private var isHavePictureIcon = false


    /**
     * Cache of downloaded image lists keyed by `position` as a string. Once one image span of a
     * question has been tapped, later taps on any of its spans open the preview without another
     * request.
     */
    private val questionImgBeanHashMap =
        HashMap<String, QuestionImgBean>()

    /**
     * Album picker forwarded to the note dialogs. The dialog calls it with a callback that
     * receives the chosen image path.
     */
    private var albumSelected: ((result: (String) -> Unit) -> Unit)? = null
    /**
     * When `tabType` is "100", this id goes into the tab-key slot of the note list request and to
     * the error-correction page; otherwise it goes into the other id slot.
     */
    private var tabKeyId: String = ""
    private var tabType: String = ""
    private var sheetType: String = ""
    lateinit var ll_top_recovery: LinearLayout
    lateinit var ll_top_restore: LinearLayout
    private var appId: String = ""
    private var appType: String = ""

    /**
     * Inflates the panel without a parent and adds it as the only child after the listeners are
     * set. The star widgets and `tv_start_j_c` are looked up inside `layout_star`, not the root.
     */
    private fun initView() {
        val view = View.inflate(
            mContext,
            R.layout.layout_tiku_online_detail_explain, null
        )
        starLayout = view.findViewById(R.id.layout_star)
        iv_star_1 = starLayout.findViewById(R.id.iv_star_1)
        iv_star_2 = starLayout.findViewById(R.id.iv_star_2)
        iv_star_3 = starLayout.findViewById(R.id.iv_star_3)
        iv_star_4 = starLayout.findViewById(R.id.iv_star_4)
        iv_star_5 = starLayout.findViewById(R.id.iv_star_5)
        // The star row's `tv_name` is stored as `tv_start_name`; `setFontSize` scales it.
        tv_start_name = starLayout.findViewById(R.id.tv_name)

        layout_count = view.findViewById(R.id.layout_count)
        tv_count_name = view.findViewById(R.id.tv_count_name)
        tv_count = view.findViewById(R.id.tv_count)

        ll_player_layout = view.findViewById(R.id.ll_player_layout)

        xll_player_tab = view.findViewById(R.id.xll_player_tab)
        rl_player_tab_top = view.findViewById(R.id.rl_player_tab_top)

        rl_player = view.findViewById(R.id.rl_player)
        iv_video = view.findViewById(R.id.iv_video)
        tv_play = view.findViewById(R.id.tv_play)
        iv_video_cover = view.findViewById(R.id.iv_video_cover)
        tv_play_des = view.findViewById(R.id.tv_play_des)

        rl_bottom_details = view.findViewById(R.id.rl_bottom_details)
        layout_answer = view.findViewById(R.id.layout_answer)
        tv_answer_name = view.findViewById(R.id.tv_answer_name)
        tv_answer = view.findViewById(R.id.tv_answer)
        layout_dispute = view.findViewById(R.id.layout_dispute)
        tv_dispute = view.findViewById(R.id.tv_dispute)
        tv_dispute_left = view.findViewById(R.id.tv_dispute_left)

        tv_j_c = view.findViewById(R.id.tv_j_c)
        tv_j_c_bottom = view.findViewById(R.id.tv_j_c_bottom)
        tv_start_j_c = starLayout.findViewById(R.id.tv_start_j_c)

        layout_syllabus = view.findViewById(R.id.layout_syllabus)
        tv_syllabus_name = view.findViewById(R.id.tv_syllabus_name)
        tv_question_syllabus = view.findViewById(R.id.tv_question_syllabus)

        layout_source = view.findViewById(R.id.layout_source)
        tv_source = view.findViewById(R.id.tv_source)
        tv_source_name = view.findViewById(R.id.tv_source_name)

        ll_top_recovery = view.findViewById(R.id.ll_top_recovery)
        tv_recovery_name = view.findViewById(R.id.tv_recovery_name)
        tv_recovery_line = view.findViewById(R.id.tv_recovery_line)
        tv_recovery = view.findViewById(R.id.tv_recovery)

        ll_top_restore = view.findViewById(R.id.ll_top_restore)
        tv_restore_name = view.findViewById(R.id.tv_restore_name)
        tv_restore_line = view.findViewById(R.id.tv_restore_line)
        tv_restore = view.findViewById(R.id.tv_restore)

        ll_top_explain = view.findViewById(R.id.ll_top_explain)
        tv_explain_name = view.findViewById(R.id.tv_explain_name)
        tv_explain_line = view.findViewById(R.id.tv_explain_line)
        tv_explain = view.findViewById(R.id.tv_explain)

        layout_note = view.findViewById(R.id.layout_note)
        xll_write_note = view.findViewById(R.id.xll_write_note)
        tv_write_notes_name = view.findViewById(R.id.tv_write_notes_name)
        tv_write_notes = view.findViewById(R.id.tv_write_notes)
        rv_note = view.findViewById(R.id.rv_note)
        tv_all_note = view.findViewById(R.id.tv_all_note)

        tv_icon_edit = view.findViewById(R.id.tv_icon_edit)
        tv_note_line = view.findViewById(R.id.tv_note_line)

        // The note list is given a linear layout manager and the adapter once. `getNoteList` later
        // replaces only the adapter's data.
        mContext?.let {
            noteAdapter = AdapterQuestionNoteList(it)
            noteAdapter?.apply {
                rv_note.linear().adapter(this)
            }
        }

        setListener()
        addView(view)
    }

    /**
     * Call once per bound question. The three flags hide parts of the bottom area: `bottomShow`
     * the whole details block, `bottomExplainShow` the "answer explanation" section, and
     * `bottomRightShow` the answer row. `appId` and `appType` are normalised via
     * `detailAppId`/`detailAppType` before they are stored.
     */
    fun init(
        position: Int,
        bean: OnlineQuestionBean,
        fragment: RxFragment,
        sheetType: String,
        tabKeyId: String,
        tabType: String,
        bottomShow: Boolean = true,
        bottomExplainShow: Boolean = true,
        bottomRightShow: Boolean = true,
        appId: String? = "",
        appType: String? = "",
        albumSelected: ((result: (String) -> Unit) -> Unit)? = null
    ) {
        LogUtils.d("devuser", this, "BaseTiKuDetailMaterialFragment.ExplainLayout.init", "position", position)
        if (context != null) {
            // Re-binding adds the same observer again, which `LifecycleRegistry` ignores, so the
            // lifecycle callbacks still fire once per event.
            fragment.lifecycle.addObserver(this)
        }
        this.position = position
        this.bean = bean
        this.tabKeyId = tabKeyId
        this.tabType = tabType
        this.sheetType = sheetType
        this.appId = appId.detailAppId()
        this.appType = appType.detailAppType()
        this.albumSelected = albumSelected
        // Statistics are shown even when the counts are missing, because parse failures fall back
        // to zeros there.
        initStarAndDifficulty(bean)
        //视频数量为1,不采用tabLayout形式情况
        when {
            bean.media.isNullOrEmpty() -> {
                //视频为空,则不显示
                ll_player_layout.gone()
            }
            // One video: no tab strip. The media id and index are taken straight from the only
            // entry, and the cover image and caption come from it.
            bean.media.size == 1 -> {
                questionCurrentMediaId = bean.media[0].media_id
                questionMediaIndex = 0

                initVideoLayout(rl_player)

                ll_player_layout.setBackgroundColor(
                    SkinManager.get().getColor(R.color.transparent)
                )
                rl_player_tab_top.gone()
                ll_player_layout.visible()
                val layoutParams = rl_player.layoutParams as LinearLayout.LayoutParams
                // Gives the player a 16:9 height for the screen width minus 40dp of margins. On a
                // 1080px screen at 3× density: (1080 − 120) × 720 / 1280 = 540px.
                layoutParams.height =
                    (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f)) * 720 / 1280
                rl_player.layoutParams = layoutParams

                mContext?.let {
                    Glide.with(it)
                        .load(bean.media[0].media_img)
                        .apply(GlideHelp.caseVideoDefault())
                        .into(iv_video)
                }

                tv_play_des.visible()
                tv_play_des.text = bean.media[0].explain
            }
            // Two or more videos: a tab strip is shown above the player, and `initPlayerTab` makes
            // the first entry the current media. The cover initially shows `media[0]` to match.
            bean.media.isNotEmpty() && bean.media.size > 1 -> {
                //采用tabLayout形式
                ll_player_layout.setBackgroundColor(
                    SkinManager.get().getColor(R.color.color_F3F5FC)

                )
                rl_player.setHideRadiusSide(1)

                initPlayerTab(xll_player_tab, bean.media)

                initVideoLayout(rl_player)

                rl_player_tab_top.visible()
                ll_player_layout.visible()
                val layoutParams = rl_player.layoutParams as LinearLayout.LayoutParams
                layoutParams.height =
                    (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f)) * 720 / 1280
                rl_player.layoutParams = layoutParams

                mContext?.let {
                    Glide.with(it)
                        .load(bean.media[0].media_img)
                        .apply(GlideHelp.caseVideoDefault())
                        .into(iv_video)
                }
                tv_play_des.visible()
                tv_play_des.text = bean.media[0].explain
            }
        }

        // This is only a first choice. `initRightAnswer` makes the block visible again whenever an
        // explanation, recovery or restore text exists, and hides it when none does.
        rl_bottom_details.visibility = if (bottomShow) View.VISIBLE else View.GONE
        initRightAnswer(bean)

        tv_explain.visibility =
            if (bottomExplainShow && bean.explainn.checkNotEmpty()) View.VISIBLE else View.GONE
        tv_explain_line.visibility =
            if (bottomExplainShow && bean.explainn.checkNotEmpty()) View.VISIBLE else View.GONE
        ll_top_explain.visibility =
            if (bottomExplainShow && bean.explainn.checkNotEmpty()) View.VISIBLE else View.GONE
        // Applied after `initRightAnswer`, so this flag decides the answer row's final visibility
        // regardless of whether `bean.answer` is empty.
        layout_answer.visibility = if (bottomRightShow) View.VISIBLE else View.GONE
        // The error-report button in the star row is offered only when the explanation is shown
        // but the answer row is hidden.
        tv_start_j_c.visibility = if (bottomExplainShow && !bottomRightShow) View.VISIBLE else View.GONE

        // Hides the bottom block when the explanation is suppressed and neither recovery nor
        // restore text exists to fill it.
        if (!bottomExplainShow && TextUtils.isEmpty(bean.recovery) && TextUtils.isEmpty(bean.restoren)) {
            rl_bottom_details.visibility = View.GONE
        }

        // Set last, so callbacks guarded by `isInit` never see a half-bound view.
        isInit = true

    }

    /**
     * Fills every text row below the player from the bean and is re-run by `onNightModeChanged` so
     * that skin colours and tints are applied again. Each explanation-type section follows the
     * same pattern: hide it when its text is empty; otherwise show it, enable text selection with
     * a "write note" action if copying is allowed, and set the spannable text once the view has a
     * width.
     */
    @SuppressLint("SetTextI18n")
    private fun initRightAnswer(bean: OnlineQuestionBean) {
        if (TextUtils.isEmpty(bean.answer)) {
            layout_answer.visibility = View.GONE
        } else {
            layout_answer.visibility = View.VISIBLE
            // The answer line is built from `this.bean`, not the parameter, so `bean` must already
            // be assigned, as `init` and `onNightModeChanged` ensure.
            changeUserAnswerLayout()
        }

        if (bean.dispute_content.checkNotEmpty()) {
            layout_dispute.visible()
            tv_dispute.text = bean.dispute_content
        } else {
            layout_dispute.gone()
        }

        if (TextUtils.isEmpty(bean.syllabus)) {
            layout_syllabus.visibility = View.GONE
        } else {
            layout_syllabus.visibility = View.VISIBLE
            tv_question_syllabus.text = bean.syllabus
        }

        if (TextUtils.isEmpty(bean.source)) {
            layout_source.visibility = View.GONE
        } else {
            layout_source.visibility = View.VISIBLE
            // The label text comes from the current app type's question tab settings; when none is
            // set, a fixed label is used, and a colon is appended.
            tv_source_name.text =
                (TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)?.source
                    .emptyWithDefault("来源")) + ":"
            // 等控件布局完成后再按其宽度生成富文本
            tv_source.run {
                // The span builder needs `tv_source.width`, which is 0 before layout. The one-shot
                // global layout listener removes itself and builds the text once. If the observer
                // is no longer alive, posting defers the build until after the pending layout pass
                // instead.
                viewTreeObserver.let { obs ->
                    if (obs.isAlive) {
                        obs.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                viewTreeObserver.removeOnGlobalLayoutListener(this)
                                tv_source.text = getSpanBuilderSource(bean, position, tv_source.width)
                            }
                        })
                    } else {
                        post(object : Runnable {
                            override fun run() {
                                uiThread {
                                    tv_source.text = getSpanBuilderSource(bean, position, tv_source.width)
                                }
                            }
                        })
                    }
                }
            }
        }

        var isExplainShow = false
        if (TextUtils.isEmpty(bean.explainn)) {
            ll_top_explain.gone()
            tv_explain_line.gone()
            tv_explain.gone()
        } else {
            isExplainShow = true
            rl_bottom_details.visible()
            tv_explain_name.text = "答案解析"
            tv_explain.visible()
            // With copying allowed, the selectable text view gets its selection UI and a "write
            // note" action that opens the note dialog prefilled with the selected text.
            if (TiKuOnLineHelper.getIsAllowAnswerCopy()) {
                tv_explain.setTextIsSelectable(true)
                tv_explain.initView()
                tv_explain.setWriteNoteClick {
                    showAddExplainNote(it.toString())
                }
            } else {
                tv_explain.setTextIsSelectable(false)
            }
            tv_explain.run {
                viewTreeObserver.let { obs ->
                    if (obs.isAlive) {
                        obs.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                viewTreeObserver.removeOnGlobalLayoutListener(this)
                                // `position` here is the field assigned in `init`, so image spans
                                // carry the current question index.
                                tv_explain.text = getSpanBuilderAnswer(bean, position, tv_explain.width)
                            }
                        })
                    } else {
                        post(object : Runnable {
                            override fun run() {
                                uiThread {
                                    tv_explain.text = getSpanBuilderAnswer(bean, position, tv_explain.width)
                                }
                            }
                        })
                    }
                }
            }


        }

        var isRecoveryShow = false
        if (TextUtils.isEmpty(bean.recovery)) {
            ll_top_recovery.gone()
            tv_recovery_line.gone()
            tv_recovery.gone()
        } else {
            isRecoveryShow = true
            rl_bottom_details.visible()
            // The section title comes from the app's question tab settings, with a fixed fallback
            // when it is empty.
            tv_recovery_name.text =
                TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)?.recovery
                    .emptyWithDefault("考点还原")
            tv_recovery.visible()
            if (TiKuOnLineHelper.getIsAllowAnswerCopy()) {
                tv_recovery.setTextIsSelectable(true)
                tv_recovery.initView()
                tv_recovery.setWriteNoteClick {
                    showAddExplainNote(it.toString())
                }
            } else {
                tv_recovery.setTextIsSelectable(false)
            }
            tv_recovery.run {
                viewTreeObserver.let { obs ->
                    if (obs.isAlive) {
                        obs.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                viewTreeObserver.removeOnGlobalLayoutListener(this)
                                tv_recovery.text = getSpanBuilderRecovery(bean, position, tv_recovery.width)
                            }
                        })
                    } else {
                        post(object : Runnable {
                            override fun run() {
                                uiThread {
                                    tv_recovery.text = getSpanBuilderRecovery(bean, position, tv_recovery.width)
                                }
                            }
                        })
                    }
                }
            }


        }

        var isRestoreShow = false
        if (TextUtils.isEmpty(bean.restoren)) {
            ll_top_restore.gone()
            tv_restore_line.gone()
            tv_restore.gone()
        } else {
            isRestoreShow = true
            rl_bottom_details.visible()
            tv_restore_name.text =
                TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)?.restoren
                    .emptyWithDefault("考点还原")
            tv_restore.visible()
            if (TiKuOnLineHelper.getIsAllowAnswerCopy()) {
                tv_restore.setTextIsSelectable(true)
                tv_restore.initView()
                tv_restore.setWriteNoteClick {
                    showAddExplainNote(it.toString())
                }
            } else {
                tv_restore.setTextIsSelectable(false)
            }
            tv_restore.run {
                viewTreeObserver.let { obs ->
                    if (obs.isAlive) {
                        obs.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                viewTreeObserver.removeOnGlobalLayoutListener(this)
                                tv_restore.text = getSpanBuilderRestore(bean, position, tv_restore.width)
                            }
                        })
                    } else {
                        post(object : Runnable {
                            override fun run() {
                                uiThread {
                                    tv_restore.text = getSpanBuilderRestore(bean, position, tv_restore.width)
                                }
                            }
                        })
                    }
                }
            }

        }

        // The error-report button's background drawable is re-tinted on every call, so the tint
        // follows the current skin after a night-mode change.
        val jcBackground = tv_j_c.background
        DrawableCompat.setTint(jcBackground, SkinManager.get().getColor(R.color.gray_cccccc))
        tv_j_c.background = jcBackground

        // With no explanation-type section to show, the bottom error-report button and the whole
        // details block are hidden.
        if (!(isExplainShow || isRecoveryShow || isRestoreShow)) {
            tv_j_c_bottom.gone()
            rl_bottom_details.gone()
        } else {
            val jcBottomBackground = tv_j_c_bottom.background
            DrawableCompat.setTint(jcBottomBackground, SkinManager.get().getColor(R.color.color_E9E0CB))
            tv_j_c_bottom.background = jcBottomBackground
        }

        // The note section appears only when `isNoteOutSize` holds for the app type. Its first
        // page is requested here, so every re-run of this method also re-requests notes.
        if (TiKuOnLineHelper.isNoteOutSize(appType)) {
            val editBackground = tv_icon_edit.background
            DrawableCompat.setTint(editBackground, SkinManager.get().getColor(R.color.white_ffffff))
            tv_icon_edit.background = editBackground
            getNoteList(bean.question_id)
            layout_note.visible()
        } else {
            layout_note.gone()
        }

    }

    /**
     * Created lazily by `playVideo` and reused afterwards. The top video and the question videos
     * share this single instance, which is moved between parents.
     */
    lateinit var tiku_player: VideoPlayer

    /**
     * Plays the question's title video in a container supplied by the host instead of the in-panel
     * player area. If the player currently sits in `rl_player`, it is detached there first and the
     * cover, play button and caption come back, so the in-panel area shows its idle state.
     */
    fun playTopLayout(parentLayout: ViewGroup, bean: OnlineQuestionBean?) {

        // Keeps an existing bound bean. The passed bean is used only when `init` has not yet
        // supplied one, but the cover image always comes from the argument.
        if (this@ExplainLayout.bean == null) {
            this@ExplainLayout.bean = bean
        }
        isPlayTopVideo = true

        initVideoLayout(parentLayout)

        mController?.setImage(if (bean == null) null else bean.title_vod_img_url)

        if (::tiku_player.isInitialized && ll_player_layout.visibility == View.VISIBLE && rl_player.indexOfChild(tiku_player) != -1) {
            iv_video.visible()
            tv_play.visible()
            iv_video_cover.visible()
            tv_play_des.visible()
            rl_player.removeView(tiku_player)
        }
        playVideo(parentLayout)
    }

    /**
     * Creates the shared controller on the first call only. Its play listener re-requests the
     * current media, and its orientation listener resizes the container passed on that first call
     * to the same 16:9 height used in `init`.
     */
    private fun initVideoLayout(parentLayout: ViewGroup) {
        if (mController == null) {
            mController = VideoPlayerController(mContext)
            mController?.setOnPlayListener {
                getQuestionMedia()
            }
            mController?.setOrientationChangeListener { _, _ ->
                val layoutParams = parentLayout.layoutParams as LinearLayout.LayoutParams
                layoutParams.height =
                    (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f)) * 720 / 1280
                parentLayout.layoutParams = layoutParams
            }
        }
    }

    /**
     * Builds the tab strip only while it is empty, so binding again does not duplicate tabs. Each
     * tab gets equal weight, an optional label icon loaded with Glide, and the media title.
     */
    private fun initPlayerTab(parentLayout: ViewGroup, mediaList: List<OnlineQuestionMedia>) {
        if (parentLayout.childCount <= 0) {
            for ((index, media) in mediaList.withIndex()) {
                val inflate =
                    LayoutInflater.from(mContext).inflate(R.layout.item_question_player_tab, null)
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f
                )

                val iv_label = inflate.findViewById<ImageView>(R.id.iv_label)
                val tv_name = inflate.findViewById<TextView>(R.id.tv_name)

                if (media.label_img.checkNotEmpty()) {
                    Glide.with(iv_label)
                        .load(media.label_img)
                        .into(iv_label)
                    iv_label.visible()
                } else {
                    iv_label.gone()
                }

                // The first tab starts selected. It gets the left-edge background and becomes the
                // current media.
                if (index == 0) {
                    questionCurrentMediaId = media.media_id
                    questionMediaIndex = 0
                    tv_name.background =
                        SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_left)
                }
                tv_name.text = media.title


                // Switching tabs changes only the selection and the cover. The player is detached
                // from `rl_player` so the new cover shows, and playback starts on the next cover
                // tap.
                tv_name.clickWithTrigger {
                    if (questionMediaIndex != index) {
                        questionCurrentMediaId = media.media_id
                        questionMediaIndex = index

                        for (i in 0 until parentLayout.childCount) {
                            val tv_name1 = parentLayout.getChildAt(i)
                                .findViewById<TextView>(R.id.tv_name)
                            if (i == index) {
                                // Only the selected tab gets a background, and its shape depends
                                // on its place. With 3 tabs: index 0 → left, 1 → center, 2 →
                                // right.
                                when {
                                    index == 0 -> {
                                        tv_name1.background =
                                            SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_left)
                                    }
                                    index < parentLayout.childCount - 1 -> {
                                        tv_name1.background =
                                            SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_center)
                                    }

                                    else -> {
                                        tv_name1.background =
                                            SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_right)
                                    }
                                }
                            } else {
                                tv_name1.background = null
                            }
                        }

                        Glide.with(it)
                            .load(media.media_img)
                            .apply(GlideHelp.caseVideoDefault())
                            .into(iv_video)

                        iv_video.visible()
                        tv_play.visible()
                        iv_video_cover.visible()
                        tv_play_des.visible()

                        tv_play_des.text = media.explain
                        if (::tiku_player.isInitialized && ll_player_layout.visibility == View.VISIBLE && rl_player.indexOfChild(
                                tiku_player
                            ) != -1
                        ) {
                            rl_player.removeView(tiku_player)
                        }
                    }
                }
                parentLayout.addView(inflate, params)
            }
        }
    }


    /**
     * Precondition: a controller exists (see `initVideoLayout`), otherwise the lateinit
     * `tiku_player` is read before assignment. The player is detached from any previous parent
     * before it is added, because a view can have only one parent. Releasing it stops the previous
     * source before the loading tip and the new media request.
     */
    private fun playVideo(parentLayout: ViewGroup) {
        //创建视频关键类
        if (!::tiku_player.isInitialized && mController != null) {
            //创建VideoPlayer
            tiku_player = VideoPlayer(mContext)
            tiku_player.setController(mController!!)
        }
        //添加播放器
        (tiku_player.parent as? ViewGroup)?.removeView(tiku_player)
        parentLayout.addView(tiku_player)
        tiku_player.release()
        mController?.showLoadingTipView()
        getQuestionMedia()
    }

    /**
     * Every note dialog opened here refreshes the note list in its result callback. Editing an
     * existing note passes its ids, comment and image, so the dialog can update rather than
     * create.
     */
    private fun setListener() {
        xll_write_note.clickWithTrigger {
            DialogHelper.showAddNewNoteDialog(
                context,
                tabType,
                "",
                "",
                appId,
                appType,
                bean?.question_id ?: "",
                TiKuOnLineHelper.getNoteTypeByTabType(tabType),
                tabKeyId,
                "",
                "",
                result = { _, _, _ -> refreshNoteList() },
                albumSelected = albumSelected
            )
        }
        noteAdapter?.setNoteItemListener {
            DialogHelper.showAddNewNoteDialog(
                context,
                tabType,
                it.content,
                it.comment_content,
                appId,
                appType,
                bean?.question_id ?: "",
                TiKuOnLineHelper.getNoteTypeByTabType(tabType),
                tabKeyId,
                it.id ?: "",
                it.comment_id ?: "",
                it.note_img_url ?: "",
                result = { _, _, _ -> refreshNoteList() },
                albumSelected = albumSelected
            )
        }
        tv_all_note.clickWithTrigger {
            DialogHelper.showNoteListDialog(
                context,
                tabType,
                appId,
                appType,
                bean?.question_id ?: "",
                TiKuOnLineHelper.getNoteTypeByTabType(tabType),
                tabKeyId,
                { _, _ -> refreshNoteList() },
                albumSelected
            )
        }

        iv_video.clickWithTrigger {
            isPlayTopVideo = false
            // Guards the media lookup. When `bean.media` is null its size counts as 0, so
            // `setImage` is skipped for any index.
            if (bean?.media?.size ?: 0 > questionMediaIndex) {
                mController?.setImage(bean?.media?.get(questionMediaIndex)?.media_img)
            }
            iv_video.visibility = View.GONE
            tv_play.visibility = View.GONE
            iv_video_cover.visibility = View.GONE
            if (::tiku_player.isInitialized) {
                this@ExplainLayout.onExplainVideoPlayListener?.invoke(tiku_player)
            }
            playVideo(rl_player)

        }

        tv_j_c.clickWithTrigger {
            // The tab key id is passed only for tab type "100"; other tabs send an empty string.
            ARouterUtils.goToErrorCorrectionActivity(
                    bean?.question_id ?: "",
                    if ("100" == tabType) tabKeyId else "",
                    appType
            )
        }

        // Both other error-report buttons reuse `tv_j_c`'s click handler through `performClick`,
        // so the navigation is defined once.
        tv_start_j_c.clickWithTrigger {
            tv_j_c.performClick()
        }

        tv_j_c_bottom.clickWithTrigger {
            tv_j_c.performClick()
        }
    }

    /**
     * Builds "correct answer X, your answer Y" with both answers stripped of ASCII and full-width
     * commas. Colour is decided on the unstripped strings: answer "A,B" and user answer "A,B" show
     * "AB" and "AB" in green, while a user answer "B" is red. A missing user answer shows as empty
     * and red.
     */
    fun changeUserAnswerLayout() {
        if (bean?.answer.checkNotEmpty()) {
            bean?.answer?.let {
                tv_answer_name.setText(
                    SpanUtils()
                        .append("正确答案 ")
                        .append(" " + it.replace(",", "").replace("，", ""))
                        .setForegroundColor(SkinManager.get().getColor(R.color.green_2BC895))
                        .append("，你的答案 ")
                        .append(bean?.user_answer?.replace(",", "")?.replace("，", "") ?: "")
                        .setForegroundColor(if (it == bean?.user_answer) SkinManager.get().getColor(R.color.green_2BC895) else SkinManager.get().getColor(R.color.red_FF6364))
                        .create()
                )
            }
        }

    }

    /**
     * Star row label, assigned in `initView`. It is scaled by `setFontSize`.
     */
    lateinit var tv_start_name: TextView

    /**
     * Opens the new-note dialog with the selected explanation text in the slot that the note-item
     * path fills with `comment_content`. The `true` flag and the empty result callback mean the
     * note list is not refreshed afterwards.
     */
    fun showAddExplainNote(content: String) {
        DialogHelper.showAddNewNoteDialog(
            context,
            tabType,
            "",
            content,
            appId,
            appType,
            bean?.question_id ?: "",
            TiKuOnLineHelper.getNoteTypeByTabType(tabType),
            tabKeyId,
            "",
            "",
            "",
            true,
            { _, _, _ -> },
            albumSelected
        )
    }

    /**
     * Loads the current video's play authorisation and hands it to the player. Nothing happens
     * when `bean` is null.
     */
    private fun getQuestionMedia() {
        bean?.apply {

            if (isPlayTopVideo) {
                // The top-video branch skips the video-info step. It requests auth directly for
                // `title_vod_url` and plays it without a free-duration limit and with the speed
                // control hidden, because `isPlayTopVideo` is true.
                if (mController == null) return
                compositeDisposable.add(
                    AllModelSingleton.getLeCourseModel().getVidAuth(
                        this.title_vod_url
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose((mContext as LifecycleProvider<*>).bindToLifecycle())
                        .subscribe({
                            // The play auth is also stored globally in `VideoGlobal`, and the
                            // region comes from there.
                            VideoGlobal.mPlayAuth = it.playAuth
                            mVidAuth = VidAuth().apply {
                                vid = it.videoMeta.videoId
                                playAuth = it.playAuth
                                region = VideoGlobal.mRegion
                            }

                            mController!!.setFreeDuration(0.toDouble())
                            mController!!.setShowSpeed(!isPlayTopVideo)

                            if (::tiku_player.isInitialized)
                                tiku_player.setUp(mVidAuth)
                        }, {
                            mController?.showTip("视频加载失败")
                        })
                )
            } else if (questionCurrentMediaId.checkNullOrEmptyReturn0() == "0") {
                ToastUtils.showShort("获取视频失败")
            } else {
                compositeDisposable.add(
                    AllModelSingleton.getLeCourseModel().getVideoInfo(
                        this.question_id, this@ExplainLayout.questionCurrentMediaId,
                        this@ExplainLayout.appId, this@ExplainLayout.appType
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose((mContext as LifecycleProvider<*>).bindToLifecycle())
                        .subscribe({ videoInfoBean ->
                            if (null != videoInfoBean && videoInfoBean.media_id != "" && this@apply.media_id != "0") {
                                if (videoInfoBean.aliyun_id != "") {
                                    getVidAuth(
                                        videoInfoBean.aliyun_id,
                                        videoInfoBean
                                    )
                                } else {
                                    ToastUtils.showShort("视频不存在")
                                }
                            }
                        }, {

                        })
                )
            }
        }
    }

    // 请求VideoAuth
    private fun getVidAuth(videoId: String, video: TiKuMediaBean) {

        // Same auth request as the top-video branch, but the resulting auth is attached to the
        // media bean so `showVideoMessage` can configure and start the player from it.
        compositeDisposable.add(
            AllModelSingleton.getLeCourseModel().getVidAuth(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mContext as LifecycleProvider<*>).bindToLifecycle())
                .subscribe({
                    VideoGlobal.mPlayAuth = it.playAuth
                    mVidAuth = VidAuth().apply {
                        vid = it.videoMeta.videoId
                        playAuth = it.playAuth
                        region = VideoGlobal.mRegion
                    }
                    video.vid_auth = mVidAuth
                    showVideoMessage(video)
                }, {
                    mController?.showTip("视频加载失败")
                })
        )
    }

    /**
     * 相关视频数据
     */
    fun showVideoMessage(video: TiKuMediaBean) {
        // Applies one video's settings to the controller before playback. Nothing is done if the
        // controller does not exist yet.
        if (mController == null) return
        video.let {

            // `duration` is in seconds and the controller takes milliseconds: 90 → 90000.
            mController!!.setLength(it.duration.toDouble().times(1000L).toLong())
            // A locked video ("0") is limited to its free preview length; an unlocked one gets 0,
            // the same value the top video uses.
            if (it.is_unlock == "0") {
                mController!!.setFreeDuration(it.free_duration.toDouble())
            } else {
                mController!!.setFreeDuration(0.toDouble())
            }
            mController!!.setShowSpeed(!isPlayTopVideo)

            if (::tiku_player.isInitialized) {
                tiku_player.setUp(it.vid_auth)
            }

            // The controller's "open" action leads to the shop detail of the video's `service_id`.
            mController!!.setOnOpenNewClicklistener {
                ARouterUtils.goToShopDetailActivity(video.service_id, "1")
            }
        }
    }

    /**
     * Fills the statistics line and the star rating. A missing or unparsable count throws inside
     * the try block, and every value not yet assigned keeps its default. For example, a null
     * `collect_count` leaves only the collect count at 0.
     */
    private fun initStarAndDifficulty(bean: OnlineQuestionBean) {
        var rightCount = 0
        var wrongCount = 0
        var userRightCount = 0
        var userWrongCount = 0
        var userAll = 0
        var userCorrectRate = 0f
        var all = 0
        var correctRate = 0f
        var collectCount = 0
        var star = 0f
        try {
            rightCount = if (bean.right_count == null) 0 else bean.right_count!!.toInt()
            wrongCount = if (bean.wrong_count == null) 0 else bean.wrong_count!!.toInt()
            userRightCount = if (bean.user_right_count == null) 0 else bean.user_right_count!!.toInt()
            userWrongCount = if (bean.user_wrong_count == null) 0 else bean.user_wrong_count!!.toInt()
            userAll = userRightCount + userWrongCount
            userCorrectRate = if (userAll != 0) {
                userRightCount.toFloat() / userAll
            } else {
                0f
            }
            all = rightCount + wrongCount
            correctRate = if (all != 0) {
                rightCount.toFloat() / all
            } else {
                0f
            }
            // The star value is the all-user correct rate as a percentage: 30 right and 10 wrong →
            // 0.75 → 75.
            star = correctRate * 100
            collectCount = bean.collect_count!!.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        layout_count.visibility = View.VISIBLE
        // Shows the user's tries, right count and rate, then all users' tries, right count and
        // rate, and the collect count. Only the user's three numbers are coloured. With no tries,
        // the rates are 0 and print as "0.00".
        tv_count.text = Html.fromHtml(
            "本人作答<font color=\"#FF6364\">" + userAll + "</font>次，对<font color=\"#FF6364\">" + userRightCount +
                    "</font>次，正确率<font color=\"#FF6364\">" + df.format(userCorrectRate * 100) + "</font>%，本题全部考生作答" + all +
                    "次，对" + rightCount + "次，正确率" + df.format(correctRate * 100) + "%，" + collectCount + "人收藏。"
        )
        starLayout.visibility = View.VISIBLE
        CommonUtils.setTiKuStar(star, iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5)
    }

    /**
     * Every literal "<img>" in `explainn` is drawn as a default icon and made clickable. The icon
     * span and the click span cover the same five characters.
     */
    @SuppressLint("StringFormatInvalid")
    internal fun getSpanBuilderAnswer(
        bean: OnlineQuestionBean,
        position: Int,
        maxWidth: Int
    ): SpannableStringBuilder {
        val answer = bean.explainn
        val builder = SpannableStringBuilder(answer)
        val pattern =
            Pattern.compile("<img>")
        val matcher = pattern.matcher(answer)
        var index = 0
        while (matcher.find()) {
            // `index` counts matches from 1, and the span receives `index − 1`. The third "<img>"
            // therefore opens the preview at image 2 of the list.
            index++
            if (matcher.start(0) < 0) {
                continue
            }
            if (matcher.end(0) < 0) {
                continue
            }
            val drawable =
                SkinManager.get().getDrawable(R.drawable.icon_daan_default)
            drawable?.setBounds(
                0,
                0,
                drawable!!.intrinsicWidth,
                drawable.intrinsicHeight
            )
            builder.setSpan(
                CenterImageSpan(drawable!!, ImageSpan.ALIGN_BASELINE),
                matcher.start(0),
                matcher.end(0),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Type 3 falls to the explain image list in `showImg`. A null `question_id` throws
            // here as soon as the text contains an image tag.
            builder.setSpan(
                MSpan(position, index - 1, bean.question_id!!, false, 3),
                matcher.start(0),
                matcher.end(0),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        return getFontSet(answer!!, builder, maxWidth)
    }

    /**
     * Click target for one inline image icon. `position` selects the cache entry, `spanPosition`
     * selects the image inside the list, and `image_type` selects which list.
     */
    private inner class MSpan(
        private val position: Int, private val spanPosition: Int,
        questionId: String,
        private val isExpalin: Boolean, private val image_type: Int
    ) : ClickableSpan(), View.OnClickListener {

        private val questionId: String = questionId

        /**
         * Cached lists open at once. Otherwise the network is checked first, so offline taps only
         * show a toast.
         */
        override fun onClick(v: View) {
            if (questionImgBeanHashMap.containsKey(position.toString() + "")) {
                showImg(v, position, spanPosition, image_type)
            } else {
                if (!NetWatchdog.hasNet(BaseApplication.context())) {
                    ToastUtils.showShort("当前无网络，请检查网络设置")
                    return
                }

                getQuestionImg(v, position, spanPosition, image_type, questionId)
            }

        }
    }

    /**
     * Fetches all image lists of the question once and caches them under `position`, then opens
     * the preview for the tapped span. The lambda's `bean` is the response, not the field. A null
     * response and request errors both show the same toast.
     */
    private fun getQuestionImg(
        v: View,
        position: Int,
        spanPosition: Int,
        image_type: Int,
        questionId: String
    ) {
        if (bean != null) {
            compositeDisposable.add(
                AllModelSingleton.getLeModel()
                    .getQuestionImg(questionId, appId, appType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bean ->
                        if (bean != null) {
                            questionImgBeanHashMap[position.toString() + ""] = bean
                            showImg(v, position, spanPosition, image_type)
                        } else {
                            ToastUtils.showShort("连接失败，请稍后重试")
                        }
                    }, {
                        LogUtils.dTag("getQuestionImg fail ", it)
                        ToastUtils.showShort("连接失败，请稍后重试")
                    }))
        }

    }

    /**
     * Type 1 → recovery images, 2 → restore images, anything else → explanation images. An empty
     * or missing list opens nothing, and preview errors are only logged.
     */
    private fun showImg(v: View, position: Int, spanPosition: Int, image_type: Int) {
        val questionImgBean = questionImgBeanHashMap[position.toString() + ""]
        val imgLst: List<String>?
        when (image_type) {
            1 -> imgLst = questionImgBean!!.recovery_img
            2 -> imgLst = questionImgBean!!.restore_img
            else -> imgLst = questionImgBean!!.explain_img
        }
        if (imgLst != null && !imgLst.isEmpty()) {
            try {
                ConvertImgUtils.showPreviewImg(mContext, v, imgLst, spanPosition)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Styles the raw text in three regex passes: blue for full-width parenthesised "P" page
     * references, blue for named references that end in such a page, and bold for parenthesised
     * groups starting with letters A–O followed by Chinese text. The match offsets index the raw
     * string, and they line up with `builder` because the builder was made from that same string
     * and has only had spans added so far. LaTeX formatting runs last and needs the view width.
     */
    private fun getFontSet(
        recovery: String,
        builder: SpannableStringBuilder,
        maxWidth: Int
    ): SpannableStringBuilder {
        /**
         * 解析知识点
         */
        val questionKey = Pattern.compile("([\\（]P)([\\d+]|[\\d+][0-9a-zA-Z\u4e00-\u9fa5\\~\\\uff5e\\-\\\uff0d]+)([\\）])")
        val matcherQuestionKey = questionKey.matcher(recovery)
        while (matcherQuestionKey.find()) {
            builder.setSpan(
                ForegroundColorSpan(SkinManager.get().getColor(R.color.blue_3982f7)),
                matcherQuestionKey.start(0),
                matcherQuestionKey.end(0),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        val questionKeyName = Pattern.compile("([\\（][\u4e00-\u9fa5]+)([0-9\u4e00-\u9fa5,.，。;；]+)(P)([\\d+]|[\\d+][0-9a-zA-Z\u4e00-\u9fa5\\~\\\uff5e\\-\\\uff0d]+)([\\）])")
        val matcherQuestionKeyName = questionKeyName.matcher(recovery)
        while (matcherQuestionKeyName.find()) {
            builder.setSpan(
                ForegroundColorSpan(SkinManager.get().getColor(R.color.blue_3982f7)),
                matcherQuestionKeyName.start(0),
                matcherQuestionKeyName.end(0),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        // 解析专业名称
        val professionExpression =
            Pattern.compile("([\\（][a-oA-O]+)([\u4e00-\u9fa5]|[\u4e00-\u9fa5]+[a-oA-O\u4e00-\u9fa5,.，。;；[ ]]+)([\\）])")
        val matcherProfessionExpressionn = professionExpression.matcher(recovery)
        while (matcherProfessionExpressionn.find()) {
            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                matcherProfessionExpressionn.start(0),
                matcherProfessionExpressionn.end(0),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        // `bean` here is the field, so the LaTeX data always comes from the question currently
        // bound to this view.
        return LatexUtil.formatText(context, recovery!!, builder, bean?.latex_data, maxWidth)
    }

    /**
     * Same icon and click-span pass as for the explanation, applied to the source text with image
     * type 1.
     */
    @SuppressLint("StringFormatInvalid")
    internal fun getSpanBuilderSource(
        bean: OnlineQuestionBean,
        position: Int,
        maxWidth: Int
    ): SpannableStringBuilder {
        val source = bean.source
        val builder = SpannableStringBuilder(source)
        val pattern =
            Pattern.compile("<img>")
        val matcher = pattern.matcher(source)
        var index = 0
        while (matcher.find()) {
            index++
            if (matcher.start(0) < 0) {
                continue
            }
            if (matcher.end(0) < 0) {
                continue
            }
            val drawable =
                SkinManager.get().getDrawable(R.drawable.icon_daan_default)
            drawable?.setBounds(
                0,
                0,
                drawable!!.intrinsicWidth,
                drawable.intrinsicHeight
            )
            builder.setSpan(
                CenterImageSpan(drawable!!, ImageSpan.ALIGN_BASELINE),
                matcher.start(0),
                matcher.end(0),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                MSpan(position, index - 1, bean.question_id!!, false, 1),
                matcher.start(0),
                matcher.end(0),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        return getFontSet(source, builder, maxWidth)
    }

    /**
     * Recovery text: icons with image type 1, so a tap previews the recovery images.
     */
    @SuppressLint("StringFormatInvalid")
    internal fun getSpanBuilderRecovery(
        bean: OnlineQuestionBean,
        position: Int,
        maxWidth: Int
    ): SpannableStringBuilder {
        val recovery = bean.recovery
        val builder = SpannableStringBuilder(recovery)
        val pattern =
            Pattern.compile("<img>")
        val matcher = pattern.matcher(recovery)
        var index = 0
        while (matcher.find()) {
            index++
            if (matcher.start(0) < 0) {
                continue
            }
            if (matcher.end(0) < 0) {
                continue
            }
            val drawable =
                SkinManager.get().getDrawable(R.drawable.icon_daan_default)
            drawable?.setBounds(
                0,
                0,
                drawable!!.intrinsicWidth,
                drawable.intrinsicHeight
            )
            isHavePictureIcon = true
            builder.setSpan(
                CenterImageSpan(drawable!!, ImageSpan.ALIGN_BASELINE),
                matcher.start(0),
                matcher.end(0),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                MSpan(position, index - 1, bean.question_id!!, false, 1),
                matcher.start(0),
                matcher.end(0),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        return getFontSet(recovery, builder, maxWidth)
    }

    /**
     * Restore text: icons with image type 2, so a tap previews the restore images.
     */
    @SuppressLint("StringFormatInvalid")
    internal fun getSpanBuilderRestore(
        bean: OnlineQuestionBean,
        position: Int,
        maxWidth: Int
    ): SpannableStringBuilder {
        val restoren = bean.restoren
        val builder = SpannableStringBuilder(restoren)
        val pattern =
            Pattern.compile("<img>")
        val matcher = pattern.matcher(restoren)
        var index = 0
        while (matcher.find()) {
            index++
            if (matcher.start(0) < 0) {
                continue
            }
            if (matcher.end(0) < 0) {
                continue
            }
            val drawable =
                SkinManager.get().getDrawable(R.drawable.icon_daan_default)
            drawable?.setBounds(
                0,
                0,
                drawable!!.intrinsicWidth,
                drawable.intrinsicHeight
            )
            isHavePictureIcon = true
            builder.setSpan(
                CenterImageSpan(drawable!!, ImageSpan.ALIGN_BASELINE),
                matcher.start(0),
                matcher.end(0),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                MSpan(position, index - 1, bean.question_id!!, false, 2),
                matcher.start(0),
                matcher.end(0),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        return getFontSet(restoren, builder, maxWidth)
    }

    /**
     * Requests page 1 with a page size of 6. For tab type "100" the tab key id goes into the later
     * id parameter; for other tab types it goes into the earlier one. Request errors are ignored,
     * and the list keeps its previous data.
     */
    internal fun getNoteList(questionId: String?) {
        compositeDisposable.add(
            (if (tabType == "100") AllModelSingleton.getLeModel()
                .getTiKuNoteList(questionId!!, "", tabKeyId, TiKuOnLineHelper.getNoteTypeByTabType(tabType), appType, 1, 6) else AllModelSingleton.getLeModel()
                .getTiKuNoteList(questionId!!, tabKeyId, "", TiKuOnLineHelper.getNoteTypeByTabType(tabType), appType, 1, 6))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    // 多取一条，用来判断是否显示“全部笔记”
                    if (list.size > 5) {
                        // Six results mean there is more than one page of five. "All notes" is
                        // shown and the extra item is removed, so at most 5 are displayed.
                        tv_all_note.visible()
                        (list as MutableList<NoteListBean>).remove(list.last())
                    } else {
                        tv_all_note.gone()
                    }
                    // The divider above the list is shown only when notes remain after trimming.
                    if (list.isNullOrEmpty()) {
                        tv_note_line.gone()
                    } else {
                        tv_note_line.visible()
                    }
                    noteAdapter?.setNewInstance(list)
                }, {

                }))
    }

    /**
     * Sets every text size as a base size in sp times the factor: 1.25 turns the 16sp section text
     * into 20sp and the 12sp rows into 15sp. The note adapter receives the factor itself.
     */
    fun setFontSize(fontChange: Float) {
        tv_answer.textSize = 12 * fontChange
        tv_answer_name.textSize = 12 * fontChange
        tv_j_c.textSize = 11 * fontChange
        tv_dispute.textSize = 12 * fontChange
        tv_start_name.textSize = 12 * fontChange
        tv_count_name.textSize = 12 * fontChange
        tv_count.textSize = 12 * fontChange
        tv_syllabus_name.textSize = 12 * fontChange
        tv_question_syllabus.textSize = 12 * fontChange
        tv_source_name.textSize = 12 * fontChange
        tv_source.textSize = 12 * fontChange
        tv_recovery_name.textSize = 16 * fontChange
        tv_restore_name.textSize = 16 * fontChange
        tv_explain_name.textSize = 16 * fontChange
        tv_recovery.textSize = 16 * fontChange
        tv_restore.textSize = 16 * fontChange
        tv_explain.textSize = 16 * fontChange
        tv_j_c_bottom.textSize = 12 * fontChange

        tv_write_notes_name.textSize = 16 * fontChange
        tv_write_notes.textSize = 12 * fontChange
        tv_all_note.textSize = 12 * fontChange
        noteAdapter?.applyFontSizeChange(fontChange)
    }

    /**
     * Lets the player continue when the fragment resumes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        LogUtils.d("devuser", "explain", "组件生命周期ON_RESUME", position)
        if (::tiku_player.isInitialized)
            tiku_player.onResume()
    }

    /**
     * Pauses the player with the fragment. When the player area is visible, the cover and play
     * button come back so the paused video is replaced by the play prompt.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {
        LogUtils.d("devuser", "explain", "组件生命周期ON_PAUSE")
        if (::tiku_player.isInitialized) {
            if (ll_player_layout.visibility == View.VISIBLE) {
                iv_video.visible()
                tv_play.visible()
            }
            tiku_player.pause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAny(owner: LifecycleOwner) {
        LogUtils.d("devuser", "explain", "组件生命周期ON_ANY", owner.lifecycle.currentState)
    }

    /**
     * Releases the player and disposes all requests. Because the composite stays disposed,
     * requests started after this are cancelled immediately.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        if (::tiku_player.isInitialized)
            tiku_player.release()
        compositeDisposable.dispose()
    }

    /**
     * True only while the shared controller reports full-screen mode; false when no controller
     * exists.
     */
    fun getPlayerScreenModeFull(): Boolean {
        return mController?.mCurrentScreenMode == AliyunScreenMode.Full
    }

    /**
     * Restores the in-panel 16:9 player height after a configuration change, but leaves
     * full-screen layouts alone. Both arguments are ignored.
     */
    fun onChangeConfiguration(portrait: Boolean, reverse: Boolean) {
        if (!getPlayerScreenModeFull()) {
            val layoutParams = rl_player.layoutParams as LinearLayout.LayoutParams
            layoutParams.height =
                (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f)) * 720 / 1280
            rl_player.layoutParams = layoutParams
        }
    }

    /**
     * Refreshes only the statistics, stars and answer line from the current bean, for example
     * after the user's answer data has changed.
     */
    fun reload() {
        if (bean != null) {
            initStarAndDifficulty(bean!!)
            changeUserAnswerLayout()
        }

    }

    /**
     * Re-runs the whole row setup so skin colours, tints and texts are taken again from
     * `SkinManager`. This also re-requests the note list when notes are enabled.
     */
    fun onNightModeChanged(night: Boolean) {
        if (isInit && bean != null) {
            initRightAnswer(bean!!)
        }
    }

    /**
     * Re-requests the first note page. Before `init` this does nothing, because the tab ids used
     * by the request are not set yet.
     */
    fun refreshNoteList() {
        if (isInit) {
            getNoteList(bean?.question_id ?: "")
        }
    }

    /**
     * Returns the note section's top edge relative to its parent, which callers can use as a
     * scroll target.
     */
    fun getNoteScrollY(): Int {
        return if (::layout_note.isInitialized) {
            layout_note.top
        } else {
            0
        }
    }


}
