/*
 * Shows a mock-exam entry button whose label, colours and click action follow a state chosen from
 * exam timing. A caller passes times in milliseconds and the sign-up and submit flags through
 * init, which resets the rank-list flag, replaces any running one-second timer and refreshes at
 * once. Each tick advances currentTime by 1000, then refreshState picks one of the eight state
 * codes and refreshView maps it to text, colours and a listener callback through setActive. The
 * timer is disposed when the view leaves the window.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.util.AttributeSet

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.TimeUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 *模拟考试进入按钮
 */
class MokaoEnterButton : RoundButton {
    /**
     * State codes chosen by refreshState and switched on in refreshView; they are plain Int values
     * compared by equality.
     */
    companion object {
        val SING_UP = 0 //立即报名
        val WAIT_EXAM = 1//已报名， 等待开考
        val TIME_DOWN = 2//已报名， 还剩XXXX分钟开考
        val START_EXAM = 3//开始考试
        val STOP_ENTER = 4//考试中， 已停止入场
        val COMMITED = 5//已交卷,  全场考试结束后可查成绩
        val EXAM_END = 6//已结束
        val START_EXAM_AGAIN = 7//重新考试
    }

    /**
     * onShowRankList fires at most once per init call; onSignUp and onStartExam fire only from
     * clicks in the states that set a click handler.
     */
    interface MokaoButtonListener {
        fun onShowRankList()
        fun onSignUp()
        fun onStartExam()
    }

    private var currentState = SING_UP//当前状态
    private var isGuFen = true//是否是固分考试
    private var isUnlock = false//是否已解锁， 用于判断报名状态
    private var isCommit = false//是否已交卷
    private var isShowLeft = false
    /**
     * Clock the state is computed from; set by the caller and then advanced by the timer, which
     * does nothing while it is 0.
     */
    private var currentTime = 0L;//当前时间
    private var startTime = 0L//开考时间
    private var endTime = 0L//考试结束时间
    private var examTime = 0L//考试时长
    private var delayTime = 0L//迟到时间 单位 毫秒
    /**
     * Once-flag so onShowRankList fires only on the first refresh that reaches the qualifying
     * time; init resets it to false.
     */
    private var showRankList = false//是否显示排行榜

    /**
     * Handle of the running one-second interval, kept so init can replace it and
     * onDetachedFromWindow can stop it.
     */
    private var d: Disposable? = null//更新计时器
    private var isInit = false;//是否初始化成功
    private var listener: MokaoButtonListener? = null

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    private fun initView() {

    }


    fun isGuFen() = isGuFen
    fun setGuFen(isGuFen: Boolean) {
        this.isGuFen = isGuFen
    }

    fun isUnlock() = isUnlock
    fun setUnlock(isUnlock: Boolean) {
        this.isUnlock = isUnlock
    }

    fun isCommit() = isCommit
    fun setCommit(isCommit: Boolean) {
        this.isCommit = isCommit
    }

    fun isShowLeft() = isShowLeft
    fun setShowLeft(isShowLeft: Boolean) {
        this.isShowLeft = isShowLeft
    }

    fun getCurrentTime() = currentTime
    fun setCurrentTime(currentTime: Long) {
        this.currentTime = currentTime
    }

    fun getStartTime() = startTime
    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    fun getEndTime() = endTime
    fun setEndTime(endTime: Long) {
        this.endTime = endTime
    }

    fun getExamTime() = examTime
    fun setExamTime(examTime: Long) {
        this.examTime = examTime
    }

    fun getDelayTime() = delayTime
    fun setDelayTime(delayTime: Long) {
        this.delayTime = delayTime
    }

    fun getShowRankList() = showRankList
    fun setShowRankList(showRankList: Boolean) {
        this.showRankList = showRankList
    }

    fun isInit() = isInit
    fun setInit(isInit: Boolean) {
        this.isInit = isInit
    }

    fun getListener() = listener
    fun setListener(listener: MokaoButtonListener?) {
        this.listener = listener
    }

    //开始计时并更新状态  多次调用可刷新数据
    //【所有时间都是 毫秒 】
    fun init(
        isGuFen: Boolean,
        isUnlock: Boolean,//报名为true 未报名为false
        isCommit: Boolean,//交卷为true
        isShowLeft: Boolean,//剩余时间为true， 等待开考为false
        currentTime: Long,//当前时间
        startTime: Long,//开考时间
        endTime: Long,//考试结束时间
        examTime: Long,//考试时间
        delayTime: Long,//迟到时间 单位 毫秒
    ) {
        this.isGuFen = isGuFen
        this.isUnlock = isUnlock
        this.isCommit = isCommit
        this.isShowLeft = isShowLeft
        this.currentTime = currentTime
        this.startTime = startTime
        this.endTime = endTime
        this.examTime = examTime
        this.delayTime = delayTime
        this.showRankList = false
        // Dispose the previous interval before creating a new one, so repeated init calls do not
        // leave two timers each adding 1000 per tick.
        d?.dispose()
        // First tick after one second, then every second; results are delivered on the main thread
        // because refreshView changes the view.
        d = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                // With currentTime 0 the button stays at the state computed during init.
                if (this.currentTime != 0L) {
                    this.currentTime += 1000
                    refreshState()
                    refreshView()
                }
            }
        // Refresh immediately so the button is correct before the first tick.
        refreshState()
        refreshView()
        isInit = true
    }


    //根据时间刷新当前状态====
    private fun refreshState() {
        // Fixed-score exam, example in minutes: start 600, examTime 120, delayTime 30, end 840. At
        // 620 a signed-up, unsubmitted user gets START_EXAM; at 645 STOP_ENTER; at 780 STOP_ENTER
        // through the range after the exam window; past 840 EXAM_END plus the rank-list callback.
        if (isGuFen) {
            if (currentTime > endTime) {
                currentState = EXAM_END
                if (!showRankList) {
                    showRankList = true
                    listener?.onShowRankList()
                }
            } else if ((startTime..(startTime + examTime)).contains(currentTime)) {//在考试时间内
                if ((startTime..(startTime + delayTime)).contains(currentTime)) {//未超过迟到时间
                    if (!isUnlock) {//未报名
                        currentState = SING_UP
                    } else if (isCommit) {
                        currentState = COMMITED
                    } else {
                        currentState = START_EXAM
                    }
                } else {//已过迟到时间
                    // Past the late-entry limit, a user who never signed up also gets STOP_ENTER,
                    // not SING_UP.
                    if (isCommit) {
                        currentState = COMMITED
                    } else {
                        currentState = STOP_ENTER
                    }
                }
            } else if ((startTime + examTime..endTime).contains(currentTime)) {//考试结束前
                if (isCommit) {
                    currentState = COMMITED
                } else {
                    currentState = STOP_ENTER
                }
            } else {//考试开始前
                // Before the exam: without sign-up the button offers sign-up, otherwise isShowLeft
                // picks a countdown over a plain waiting label.
                if (currentTime < startTime) {
                    if (!isUnlock) {
                        currentState = SING_UP
                    } else if (isShowLeft) {
                        currentState = TIME_DOWN
                    } else {
                        currentState = WAIT_EXAM
                    }
                }
            }
        } else {//公式分
            // Formula-score exam: entry stays open from start to end, a submitted user may retake,
            // and onShowRankList fires on entering that window rather than after it ends.
            if (currentTime > endTime) {
                currentState = EXAM_END
            } else if ((startTime..endTime).contains(currentTime)) {
                if (!showRankList) {
                    showRankList = true
                    listener?.onShowRankList()
                }
                currentState = if (!isUnlock) {//未报名
                    SING_UP
                } else if (isCommit) {//已交卷
                    START_EXAM_AGAIN
                } else {
                    START_EXAM
                }
            } else {
                if (!isUnlock) {
                    currentState = SING_UP
                } else if (isShowLeft) {
                    currentState = TIME_DOWN
                } else {
                    currentState = WAIT_EXAM
                }
            }
        }
    }

    private fun refreshView() {
        // Clear the previous state's handler first; only SING_UP, START_EXAM and START_EXAM_AGAIN
        // set a new one, so other states trigger no callback.
        setOnClickListener(null)
        when (currentState) {
            SING_UP -> {
                setActive(true, "立即报名")
                this.setOnClickListener {
                    listener?.onSignUp()
                }
            }
            STOP_ENTER -> {
                setActive(false, "考试中，已停止入场")
            }
            WAIT_EXAM -> {
                setActive(false, "已报名，等待开考")
            }
            TIME_DOWN -> {
                // On a different calendar day show the start date and time; on the same day show
                // the remaining time, which the per-second refresh keeps counting down.
                if (!TimeUtil.isSameDay(startTime, currentTime)) {
                    setActive(
                        false, "已报名，${
                            TimeUtils.date2String(
                                Date(startTime),
                                "MM月dd日 HH:mm开考"
                            )
                        }"
                    )
                } else {
                    setActive(
                        false,
                        "已报名，距离考试开始还剩 ${
                            TimeUtil.getLongElapseTimeForShow2(startTime - currentTime)
                        }"
                    )
                }
            }
            START_EXAM -> {
                setActive(true, "开始考试")
                this.setOnClickListener {
                    listener?.onStartExam()
                }
            }
            START_EXAM_AGAIN -> {
                setActive(true, "重新考试")
                this.setOnClickListener {
                    listener?.onStartExam()
                }
            }
            EXAM_END -> {
                setActive(false, "考试已结束")
            }
            COMMITED -> {
                setActive(false, "已交卷，全场考试结束后可查成绩")
            }
        }
    }


    private fun setActive(active: Boolean, text: String) {
        // Night mode dims the whole button to half opacity in every state.
        if (NightModeUtil.isNightMode()) {
            alpha = 0.5f
        } else {
            alpha = 1f
        }
        // Active states get a blue fill with white text, inactive ones a grey fill with dark text.
        if (active) {
            setBtnSolidColor(ColorUtils.getColor(R.color.blue_3982f7))
            setTextColor(ColorUtils.getColor(R.color.white_ffffff))
        } else {
            setBtnSolidColor(ColorUtils.getColor(R.color.color_eeeeee))
            setTextColor(ColorUtils.getColor(R.color.color_333333))
        }
        setText(text)
    }

    override fun onDetachedFromWindow() {
        LogUtils.d("devtag", "MokaoEnterButton.onDetachedFromWindow", "")
        // Stop the timer so ticks no longer update a detached view; a later init call starts a new
        // one.
        d?.dispose()
        super.onDetachedFromWindow()
    }
}
