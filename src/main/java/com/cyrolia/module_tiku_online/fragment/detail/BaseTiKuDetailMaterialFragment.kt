/*
 * Hosts one question page of a question detail screen: a subclass layout inflated into a
 * container, and above it an optional reading-material panel whose text can carry highlights,
 * LaTeX and inline images. Setup in initView reads the question and its matching material from the
 * activity-scoped TiKuQuestionDetailViewModel and subscribes to its font, night-mode,
 * answer-visibility and note-scroll LiveData. The scroll view's height is adjusted by dragging or
 * tapping a handle, and the last height is kept as a fraction of screen height both locally and in
 * TiKuOnLineHelper. Highlights are saved in MMKV per app type and material id, announced through
 * EventBus, and reloaded by the other pages that show the same material. An orientation watchdog,
 * started on resume and stopped on pause, drives requested activity orientation while the page is
 * visible and resumed.
 */
package com.cyrolia.module_tiku_online.fragment.detail

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mmkv.MMKV
import com.cyrolia.aliyunplayer.util.OrientationWatchDog
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.dp2px
import com.cyrolia.lib_model.extensions.set
import com.cyrolia.lib_model.extensions.uiThread
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.LatexUtil
import com.cyrolia.lib_model.util.MaterialImgUtil
import com.cyrolia.lib_model.widget.highlight_text.HighLightTextView
import com.cyrolia.lib_model.widget.highlight_text.OnMenuClickListener
import com.cyrolia.lib_model.widget.highlight_text.SelectData
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import java.lang.ref.WeakReference
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses supply the question layout and react to font, night-mode, answer-visibility and
 * orientation changes; this base owns the material panel, its sizing and its highlight
 * persistence.
 */
abstract class BaseTiKuDetailMaterialFragment<M, V : IView, P : IPresenter<V>> :
    RealVisibleHintBaseFragment<M, V, P>() {
    /**
     * Question at this page's position in the view model's list; stays null when the position is
     * out of range, in which case nothing is bound.
     */
    var bean: OnlineQuestionBean? = null
    var materialBean: MaterialsBean? = null
    var position = 0
    /**
     * Set on each touch-up of the handle; true means the gesture counted as a drag, which also
     * makes the touch listener consume the event.
     */
    var isClick = false
    var startClickTime: Long = 0
    /**
     * Taken from the activity's ViewModelProvider, so every page of the same activity shares one
     * instance and its LiveData.
     */
    var viewModel: TiKuQuestionDetailViewModel? = null
    /**
     * Raw screen Y of the previous touch event, used to turn each move into an incremental height
     * change.
     */
    private var lasty = 0f

    /**
     * 屏幕转向辅助工具类
     */
    private var mOrientationWatchDog: OrientationWatchDog? = null
    /**
     * Downloaded material images keyed by their index in materials_title_img_url; an index present
     * here is not requested again.
     */
    private val imgMap = HashMap<Int, Bitmap>()
    abstract fun initQuestionLayoutId(): Int
    override fun initLayoutId(): Int {
        return R.layout.fragment_base_detail_material
    }

    abstract fun getPlayerScreenModeFull(): Boolean
    abstract fun onFontSizeChanged(rate: Float)
    /**
     * Read once in initView to pick this page's question from the view model's list.
     */
    abstract val currentPosition: Int
    /**
     * Asked when a note-scroll request targets this question; false makes the page report back
     * through canNotScrollToNote.
     */
    abstract fun canScrollToNote(): Boolean
    abstract fun onIsSeeChanged(isSee: Boolean)
    open fun onNightModeChanged(isNight: Boolean) {}
    override fun initView() {
        // Position is fixed here and later compared with the view model's current position to
        // decide whether highlight broadcasts must be reloaded.
        position = currentPosition
        val view = View.inflate(mActivity, initQuestionLayoutId(), null)
        // Attached with a null parent, so the inflated layout's root layout params are not
        // applied.
        requireView().findViewById<LinearLayout>(R.id.ll_question_view_con).addView(view)
        mOrientationWatchDog = OrientationWatchDog(context)
        mOrientationWatchDog?.setOnOrientationListener(InnerOrientationListener(this))
        viewModel = ViewModelProvider(mActivity).get(TiKuQuestionDetailViewModel::class.java)
        if (viewModel != null) {
            // Guards the list index; a position at or past the end leaves bean null and skips all
            // binding below.
            if (viewModel!!.list.size > position) {
                bean = viewModel!!.list[position] as OnlineQuestionBean
                isExam = viewModel!!.isExam
                isReview = viewModel!!.isReview
                // A material id that is null, empty or "0" means the question has no material;
                // otherwise the first material whose id equals the question's is chosen, and none
                // found means the panel is hidden.
                if (viewModel!!.materialList != null && bean != null && !bean!!.materials_id.isNullOrEmpty() && bean!!.materials_id != "0") {
                    materialBean = viewModel!!.materialList!!.find { !it.materials_id.isNullOrEmpty() && it.materials_id != "0" && it.materials_id == bean!!.materials_id }
                }
            }
        }
        if (bean != null) {
            bindSelfData()
            // Order matters: the text view's highlight helper is set up before the title and saved
            // highlights are applied, images are requested, and only then is the panel sized and
            // the drag handle wired.
            if (materialBean == null) {
                _hidecailiaoLayout()
            } else {
                requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).initView()
                _showCailiaoTitle(materialBean!!)
                val imgs = materialBean!!.materials_title_img_url
                if (!imgs.isNullOrEmpty()) {
                    _getCailiaoImage(imgs)
                }
                _showCailiaoLayout()
                addCailiaoListener(materialBean!!.materials_id)
            }
        }
    }

    /**
     * Observers use this fragment as lifecycle owner, so they stop when it is destroyed; LiveData
     * also delivers any current value right away.
     */
    private fun bindSelfData() {
        // 监听查看答案状态
        viewModel?.isSee?.observe(this, Observer {
            // The observed value is ignored; _getIsSee is re-read so that the see-answer mode also
            // counts as seeing the answer.
            onIsSeeChanged(_getIsSee())
        })
        // 设置字体
        viewModel?.change?.observe(this, Observer {
            setFontSize(it)
            onFontSizeChanged(it)
        })
        // 绑定夜间模式
        viewModel?.night?.observe(this, Observer {
            onNightModeChanged(it)
        })
        bean?.let { qb ->
            viewModel?.scrollQuestionNote?.observe(this, Observer {
                // Only the page whose question_id matches the requested id answers, and only when
                // the subclass says it cannot scroll to its note.
                if (it == qb.question_id && !canScrollToNote()) {
                    viewModel?.canNotScrollToNote?.postValue(true)
                }
            })
        }
    }

    /**
     * The rate scales a 16 base size in sp, so a rate of 1.2 gives 19.2sp.
     */
    private fun setFontSize(fontChange: Float) {
        requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).textSize =
            16 * fontChange
    }

    /**
     * Assigned only in _showCailiaoLayout; _moveUpMethod, _moveMethod and selectionClick read it,
     * so they must not run before a material panel has been shown or an
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var layoutParams: LinearLayout.LayoutParams
    /**
     * Last expanded height as a fraction of content height; a collapse through selectionClick
     * leaves it unchanged so the next tap can restore it.
     */
    private var currentCaiLiaoHeight = 0f
    private fun changeCurrentCaiLiaoHeight(height: Float) {
        currentCaiLiaoHeight = height
    }

    /**
     * A stored fraction above zero is reused, so pages share the height the user last chose;
     * otherwise the view starts at half the content height, e.g. 1600 px content gives 800 px and
     * a fraction of 0.5.
     */
    private fun _showCailiaoLayout() {
        requireView().findViewById<RelativeLayout>(R.id.rl_cailiao).visibility = View.VISIBLE
        layoutParams =
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).layoutParams as LinearLayout.LayoutParams
        if (TiKuOnLineHelper.getCurrentCaiLiaoHeight() > 0) {
            layoutParams.height =
                (TiKuOnLineHelper.getCurrentCaiLiaoHeight() * _getContentViewHeight()).toInt()
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).layoutParams =
                layoutParams
            changeCurrentCaiLiaoHeight(layoutParams.height.toFloat() / _getContentViewHeight())
        } else {
            layoutParams.height = _getContentViewHeight() / 2
            requireView() .findViewById<NestedScrollView>(R.id.scroll_view).layoutParams =
                layoutParams
            changeCurrentCaiLiaoHeight(layoutParams.height.toFloat() / _getContentViewHeight())
        }
        // Applies the collapse rule at once, so a stored height at or under 100dp opens collapsed.
        _moveUpMethod()
    }

    // 切换屏幕的时候需要重置高度
    private fun resetCailiaoHeight() {
        if (materialBean != null) {
            // Clearing the shared fraction forces the half-height default for the new screen
            // height, because content height comes from screenHeightDp, which changes on rotation.
            TiKuOnLineHelper.setCurrentCaiLiaoHeight(0f)
            _showCailiaoLayout()
        }
    }

    /**
     * 小于100收起
     */
    private fun _moveUpMethod() {
        // With 1600 px content at density 2, 100dp is 200 px: a height of 180 px collapses to
        // 30dp, 60 px, and the shared fraction becomes 60/1600 = 0.0375.
        if (layoutParams.height <= SizeUtils.dp2px(100f)) {
            requireView().findViewById<ImageView>(R.id.iv_select).rotation = 180f
            // If the remembered expanded height is also 100dp or less, it is reset to half the
            // screen so that re-expanding gives a usable size.
            if (currentCaiLiaoHeight * _getContentViewHeight() <= SizeUtils.dp2px(100f)) {
                changeCurrentCaiLiaoHeight(0.5f)
            }
            TiKuOnLineHelper.setCurrentCaiLiaoHeight(
                SizeUtils.dp2px(30f).toFloat() / _getContentViewHeight()
            )
            layoutParams.height = SizeUtils.dp2px(30f)
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).layoutParams =
                layoutParams
        } else {
            // Above the threshold the arrow points the other way and the height is remembered both
            // locally and in the shared helper.
            requireView().findViewById<ImageView>(R.id.iv_select).rotation = 0f
            changeCurrentCaiLiaoHeight(layoutParams.height.toFloat() / _getContentViewHeight())
            TiKuOnLineHelper.setCurrentCaiLiaoHeight(layoutParams.height.toFloat() / _getContentViewHeight())
        }
    }

    private var isExam = false

    private var isReview = false
    /**
     * Screen height from the current configuration converted to pixels, so it follows rotation;
     * all stored fractions are relative to it.
     */
    private fun _getContentViewHeight(): Int {
        return dp2px(mActivity.resources.configuration.screenHeightDp, mActivity)
    }

    private fun _hidecailiaoLayout() {
        requireView().findViewById<RelativeLayout>(R.id.rl_cailiao).visibility = View.GONE
        // Without a material the question fills the page.
        val linearLayout: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        requireView().findViewById<NestedScrollView>(R.id.scroll_view).layoutParams =
            linearLayout
    }

    private fun _showCailiaoTitle(bean: MaterialsBean) {
        // Plain title text is set first; highlights, then LaTeX and images are layered on as spans
        // afterwards.
        requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).text = bean.materials_title

        // 取缓存的高亮信息并显示
        var selectList: List<SelectData>? = null
        val kv = MMKV.defaultMMKV()
        // Same key format is used when saving in addCailiaoListener and when reloading in
        // receiveEvent, so highlights are shared by every page showing this material under the
        // same app type.
        val key = "material_select_" + detailAppType(viewModel?.appType) + '_' + bean.materials_id
        if (!StringUtils.isEmpty(key)) {
            // A missing or unparsable stored value yields null, and the material is then shown
            // without highlights.
            selectList = try {
                GsonUtils.fromJson(
                    kv.decodeString(key),
                    GsonUtils.getListType(SelectData::class.java)
                )
            } catch (e: Exception) {
                null
            }
        }
        if (selectList != null && selectList.size > 0) {
            showMaterialsTag(selectList)
        }
        // 布局完成后再格式化公式
        val textView = requireView().findViewById<HighLightTextView>(R.id.tv_cailiao)
        val treeObserver = textView.viewTreeObserver
        // LaTeX layout needs the text view's measured width, so formatting waits for the first
        // layout pass; the listener removes itself so it runs once.
        if (treeObserver.isAlive) {
            treeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    uiThread { _updateLatex() }
                }
            })
        } else {
            // A dead tree observer cannot take listeners, so the formatting is posted to run after
            // the view is laid out instead.
            textView.post(object : Runnable {
                override fun run() {
                    uiThread { _updateLatex() }
                }
            })
        }
    }

    /**
     * 获取图片
     */
    private fun _getCailiaoImage(imgs: List<String>) {
        // Each image downloads on its own, and every arrival re-renders the text with all bitmaps
        // loaded so far, so N images cause N re-renders.
        for (s in imgs.withIndex()) {
            //判断不包含key的走网络请求
            if (imgMap.keys.contains(s.index)) {
                continue
            }
            val index = s.index
            // Index is copied into a local so each callback writes to its own slot in imgMap.
            val simpleTarget: SimpleTarget<Bitmap> = object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    imgMap[index] = resource
                    _showCailiaoImage()
                }
            }
            // Requests are tied to the activity's Glide lifecycle; the callback only fires on
            // success, so a failed image simply stays missing.
            Glide.with(mActivity).asBitmap().load(s.value).into(simpleTarget)
        }
    }

    private fun _showCailiaoImage() {
        // Returns quietly when the fragment is detached or its view is gone, since image callbacks
        // can arrive after the page is torn down.
        val context =
            context ?: return
        val textView = view?.findViewById<HighLightTextView>(R.id.tv_cailiao) ?: return
        // Posted so the usable width (width minus horizontal padding) comes from a laid-out view.
        textView.post {
            textView.text =
                MaterialImgUtil.formatText(
                    context,
                    textView.text.toString(),
                    SpannableStringBuilder(
                        textView.text
                    ),
                    imgMap,
                    materialBean?.materials_title_img_url,
                    (textView.width
                            - textView.paddingLeft
                            - textView.paddingRight)
                )
        }
    }

    /**
     * Re-reads the current text and its spans and replaces it with a LaTeX-formatted copy at the
     * text's inner width; it uses requireView, so it must only run while the view exists.
     */
    private fun _updateLatex() {
        requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).text =
            LatexUtil.formatText(
                mActivity,
                requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).text.toString(),
                SpannableStringBuilder(
                    requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).text
                ),
                materialBean?.latex_data,
                (requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).width
                        - requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).paddingLeft
                        - requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).paddingRight)
            )
    }

    /**
     * 获取答题 | 考试模式
     */
    fun _getIsExam(): Boolean {
        return viewModel?.isExam ?: false
    }

    /**
     * 获取复盘 | 考试模式
     */
    fun _getIsReview(): Boolean {
        return viewModel?.isReview ?: false
    }

    /**
     * Font rate from the shared view model, 1 when unset.
     */
    fun _getChange(): Float {
        return viewModel?.change?.value ?: 1f
    }

    fun _getIsSee(): Boolean {
        // True when the answer has been revealed or the page is in see-answer mode.
        return viewModel?.isSee?.value ?: false || _isSeeAnswerModel()
    }

    fun _getIsAnswerModel(): Boolean {
        return viewModel?.haveAnswerModel ?: false
    }

    fun _isQuickAnswerModel(): Boolean {
        // Each answer-mode check needs the view model's answer-mode flag and the helper's mode for
        // this app type to agree.
        return (_getIsAnswerModel() && TiKuOnLineHelper.isQuickAnswerModel(detailAppType(viewModel?.appType)))
    }

    fun _isSeeAnswerModel(): Boolean {
        return _getIsAnswerModel() && TiKuOnLineHelper.isSeeAnswerModel(detailAppType(viewModel?.appType))
    }

    fun _isTestAnswerModel(): Boolean {
        return _getIsAnswerModel() && TiKuOnLineHelper.isTestAnswerModel(detailAppType(viewModel?.appType))
    }

    fun _onNext() {
        viewModel?.next?.postValue(true)
    }

    override fun onResume() {
        super.onResume()
        // Watching only between resume and pause keeps hidden or paused pages from reacting to
        // device rotation.
        if (mOrientationWatchDog != null) {
            mOrientationWatchDog?.startWatch()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mOrientationWatchDog != null) {
            mOrientationWatchDog?.stopWatch()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mOrientationWatchDog != null) {
            mOrientationWatchDog?.destroy()
        }
    }

    /**
     * 横竖屏改变的回调
     */
    private fun changeConfiguration(isPortrait: Boolean, isReverse: Boolean) {
        LogUtils.d("zhoulin", this, "BaseTiKuDetailMaterialFragment.changeConfiguration", "")
        // Only the visible, resumed page changes orientation, so pages kept in memory by a pager
        // stay out of it.
        if (userVisibleHint && isResumed) {
            if (isPortrait) {
                // Portrait is not requested while the subclass reports its player in full screen.
                if (!getPlayerScreenModeFull()) mActivity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                // Reverse landscape is requested only for a reverse turn; other landscape turns
                // get normal landscape.
                if (!isPortrait && isReverse) {
                    mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                } else {
                    mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
            onChangeConfiguration(isPortrait, isReverse)
        }
    }

    abstract fun onChangeConfiguration(isPortrait: Boolean, isReverse: Boolean)

    /**
     * 屏幕旋转帮助类的实现
     */
    private class InnerOrientationListener(tiKuFragment: BaseTiKuDetailMaterialFragment<*, *, *>) :
        OrientationWatchDog.OnOrientationListener {
        // A weak reference lets the watchdog's listener run without keeping a destroyed fragment
        // alive; callbacks are dropped once it is collected.
        private val playerViewWeakReference: WeakReference<BaseTiKuDetailMaterialFragment<*, *, *>> =
            WeakReference(tiKuFragment)
        override fun changedToPortrait(fromLand: Boolean) {
            val playerView = playerViewWeakReference.get()
            // Callbacks act only on a real change from the other orientation.
            if (fromLand && playerView != null) {
                playerView.changeConfiguration(true, false)
            }
        }

        override fun changedToLandReverseScape(fromPort: Boolean) {
            val playerView = playerViewWeakReference.get()
            if (fromPort && playerView != null) {
                playerView.changeConfiguration(false, true)
            }
        }

        override fun changedToLandForwardScape(fromPort: Boolean) {
            val playerView = playerViewWeakReference.get()
            if (fromPort && playerView != null) {
                playerView.changeConfiguration(false, false)
            }
        }

        private var state = -1
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes re-run the panel sizing against the new screen height.
        resetCailiaoHeight()
    }

    /**
     * A positive diff means the finger moved down and shrinks the view, e.g. height 800 px and
     * diff 20 gives 780 px; heights at or below 30dp are ignored.
     */
    private fun _moveMethod(controlDiff: Float) {
        val layoutParams =
            requireView().findViewById<RelativeLayout>(R.id.rl_selection).layoutParams as RelativeLayout.LayoutParams
        val newHeight = (this.layoutParams.height - controlDiff).toInt()
        if (newHeight > SizeUtils.dp2px(30f)) {
            // Shrinking is always allowed; growing is allowed only while the scroll view's top is
            // still more than the handle's height plus 30dp from its parent's top.
            if (requireView().findViewById<NestedScrollView>(R.id.scroll_view).top > layoutParams.height + SizeUtils.dp2px(
                    30f
                ) || controlDiff > 0
            ) {
                this.layoutParams.height = newHeight
                requireView().findViewById<NestedScrollView>(R.id.scroll_view).layoutParams =
                    this.layoutParams
            }
        }
    }

    fun selectionClick() {
        // A 180° arrow is used as the collapsed-state flag.
        val selectIsShow =
            requireView().findViewById<ImageView>(R.id.iv_select).rotation == 180f
        // When collapsed and the remembered height is at least 30dp, tapping restores it, e.g.
        // fraction 0.5 on 1600 px gives 800 px.
        if (selectIsShow && currentCaiLiaoHeight * _getContentViewHeight() >= SizeUtils.dp2px(
                30f
            )) {
            requireView().findViewById<ImageView>(R.id.iv_select).rotation = 0f
            //大于30，抬起到之前高度
            layoutParams.height =
                (currentCaiLiaoHeight * _getContentViewHeight()).toInt()
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).layoutParams =
                layoutParams
            changeCurrentCaiLiaoHeight(layoutParams.height.toFloat() / _getContentViewHeight())
        } else {
            // Otherwise the view collapses to 30dp; only the shared fraction changes, so
            // currentCaiLiaoHeight still holds the height to restore.
            requireView().findViewById<ImageView>(R.id.iv_select).rotation = 180f
            layoutParams.height = SizeUtils.dp2px(30f)
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).layoutParams =
                layoutParams
            TiKuOnLineHelper.setCurrentCaiLiaoHeight(
                SizeUtils.dp2px(30f).toFloat() / _getContentViewHeight()
            )
        }
    }

    private fun showMaterialsTag(selectList: List<SelectData>) {
        LogUtils.d(
            "zhoulin",
            this,
            "BaseTiKuDetailMaterialFragment.showMaterialsTag",
            "position",
            position
        )
        // Adds the stored highlight spans to the material text; callers re-run LaTeX and image
        // formatting afterwards when needed.
        requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).addHighLight(selectList)
    }

    private fun addCailiaoListener(materialId: String?) {
        // Y of the touch-down within the handle, used with the elapsed time to tell a tap from a
        // drag on release.
        var downY = 0f
        requireView().findViewById<RelativeLayout>(R.id.rl_selection)
            .setOnTouchListener { v, event ->
                val y = event.rawY
                // Movement uses raw screen Y so the handle's own shift under the finger does not
                // distort the deltas.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lasty = y
                        downY = event.y
                        startClickTime = System.currentTimeMillis()
                        isClick = false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val diffY = y - lasty
                        lasty = y
                        _moveMethod(diffY)
                    }

                    MotionEvent.ACTION_UP -> {
                        // A release after more than 200 ms or more than 6 px of travel counts as a
                        // drag and re-applies the collapse rule; e.g. a 100 ms, 3 px tap is not a
                        // drag.
                        isClick = System.currentTimeMillis() - startClickTime > 200 || abs(
                            event.y - downY
                        ) > 6
                        if (isClick) {
                            _moveUpMethod()
                        }
                    }
                }
                // Returning false lets the view run its own touch handling, so a tap reaches the
                // click listener; true on a drag release consumes the up event and no click fires.
                isClick
            }
        // Fires only for taps the touch listener did not consume, and toggles between collapsed
        // and the remembered height.
        requireView().findViewById<RelativeLayout>(R.id.rl_selection).setOnClickListener {
            selectionClick()
        }
        // Both highlight callbacks store the full current selection list, replacing what was saved
        // under this material's key, then broadcast a refresh so other pages with the same
        // material reload it.
        requireView().findViewById<HighLightTextView>(R.id.tv_cailiao).getmSelectableTextHelper()
            .setOnNotesClickListener(object : OnMenuClickListener {
                override fun onHighLight(type: Int, selectDataList: MutableList<SelectData>?) {
                    if (selectDataList == null) {
                        return
                    }
                    val kv = MMKV.defaultMMKV()
                    val key =
                        "material_select_" + detailAppType(viewModel?.appType) + '_' + materialId
                    kv.set(
                        key,
                        selectDataList
                    )
                    EventBus.getDefault().post("refresh_material_state")
                }

                // Removing a highlight persists the remaining list the same way; a null list
                // leaves storage unchanged.
                override fun onCancelHighLight(type: Int, selectDataList: MutableList<SelectData>?) {
                    LogUtils.d(
                        "zhoulin", this, "BaseTiKuDetailMaterialFragment.onCancelHighLight",
                        "selectDataList", selectDataList?.size,
                    )
                    if (selectDataList == null) {
                        return
                    }
                    val kv = MMKV.defaultMMKV()
                    val key =
                        "material_select_" + detailAppType(viewModel?.appType) + '_' + materialId
                    kv.set(
                        key,
                        selectDataList
                    )
                    EventBus.getDefault().post("refresh_material_state")
                }

                // Adding highlights rebuilds the text, so LaTeX and images are formatted again
                // afterwards on the UI thread.
                override fun addHighLightFinish() {
                    uiThread {
                        _updateLatex()
                        _showCailiaoImage()
                    }
                }

            })
    }

    //接收更改标签状态的通知
    override fun receiveEvent(selectTagEvent: String) {
        // Only the refresh broadcast sent after saving highlights is handled; pages without
        // material ignore it.
        if (selectTagEvent == "refresh_material_state") {
            if (materialBean != null) {
                viewModel?.let {
                    LogUtils.d("zhoulin", this, "BaseTiKuDetailMaterialFragment.receiveEvent", "收到消息", it.currentPosition.value, position)
                    // The page at the view model's current position is skipped; every other page
                    // reloads its saved list under this material's key.
                    if (it.currentPosition.value != position) {
                        var selectList: List<SelectData>? = null
                        val kv = MMKV.defaultMMKV()
                        val key =
                            "material_select_" + detailAppType(viewModel?.appType) + '_' + materialBean!!.materials_id
                        if (!StringUtils.isEmpty(key)) {
                            selectList = try {
                                GsonUtils.fromJson(
                                    kv.decodeString(key),
                                    GsonUtils.getListType(SelectData::class.java)
                                )
                            } catch (e: Exception) {
                                null
                            }
                        }
                        // After the stored highlights are applied, LaTeX and images are formatted
                        // again, matching addHighLightFinish.
                        if (selectList != null) {
                            showMaterialsTag(selectList)
                            _updateLatex()
                            _showCailiaoImage()
                        }
                    }
                }
            }
        }
    }
}
