package com.cyrolia.lztz.jobs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cyrolia.lib_model.Event.EventEnum
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.dialog.ExamShareDialog
import com.cyrolia.lib_model.extensions.toJsonWithStrategy
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.GsonStrategyUtils
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lztz.activity.HomePageActivity
import com.cyrolia.lztz.harness.Screen
import com.cyrolia.lztz.harness.Session
import com.cyrolia.lztz.harness.waitFor
import com.cyrolia.lztz.harness.waitUntil
import com.cyrolia.module_find.activity.RankActivity
import com.cyrolia.module_find.fragment.AllRankListFragment
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.activity.ExamCardActivity
import com.cyrolia.module_tiku_online.activity.ExamReviewActivity
import com.cyrolia.module_tiku_online.activity.TiKuOnlineRandomActivity
import com.cyrolia.module_tiku_online.fragment.ExamCardFragment
import com.cyrolia.module_tiku_online.fragment.ExamReviewFragment
import com.cyrolia.module_tiku_online.fragment.RandomQuestionFragment
import com.cyrolia.module_tiku_online.fragment.TiKuHomeItemOnlineFragment
import com.cyrolia.module_tiku_online.fragment.TiKuOnlineRandomFragment
import com.cyrolia.module_tiku_online.fragment.detail.child.TiKuDetailChoiceMaterialFragment
import com.umeng.socialize.ShareAction
import lztz.server.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Random exam (B8), exam review and sharing (B9), exam card (B10), score ranking (C9). */
@RunWith(RobolectricTestRunner::class)
class RandomExamTest {

    @Before
    fun setUp() {
        ApiServer.reset()
        RestartUtils.getInstance().appStatus = 2
    }

    /** B8: bank home → random tab → random screen; an exam drawn from all chapters opens with the draw, scored by the server. */
    @Test
    fun randomExamFromTheBankHomeIsScoredByTheServer() {
        val me = Session.login("13800000061", "102")
        val random = randomFromHome("102")
        click(random.findViewById(R.id.rand_flow_subject), "全部")
        click(random.findViewById(R.id.rand_flow_mode), "考试")
        click(random.window.decorView, "开始组题")

        // After the 3 s notice the exam screen opens with the drawn questions, one minute each.
        val exam = waitFor(12000) { shadowOf(app()).nextStartedActivity }
        val drawn = QuestionConstants.getQuestionList()!!
        assertEquals("exam", exam.getStringExtra("exam_type"))
        assertEquals("1021", exam.getStringExtra("tab_key_id"))
        assertEquals(drawn.size * 60_000L, exam.getLongExtra("total_time", 0))
        assertEquals((1..drawn.size).map { "$it" }, drawn.map { it.s_num })
        assertTrue(drawn.size in 1..20)
        assertEquals("1", AllModelSingleton.leModel.getRandomPerson("0", "102").blockingFirst())

        // The exam screen (B6's): 3 right answers, the rest wrong, then 交卷 → the review with the server's data.
        val detail = open(exam)
        drawn.forEachIndexed { i, q ->
            val page = waitFor { fragments(detail).filterIsInstance<TiKuDetailChoiceMaterialFragment>().firstOrNull { it.arguments?.getInt("position") == i && it.view != null } }
            click(page.requireView(), (if (i < 3) q.answer else wrongOf(q.answer)) + ". ", prefix = true)
        }
        click(detail.window.decorView, "交卷")
        click(waitFor { Screen.dialogWith("交卷") }.window!!.decorView, "交卷")
        val review = nextActivity(ExamReviewActivity::class.java)
        val f2 = review.supportFragmentManager.fragments.filterIsInstance<ExamReviewFragment>().first()
        assertTrue(waitUntil { f2.questionList?.size == drawn.size })
        assertEquals(String.format("%.2f%%", 300.0 / drawn.size), review.findViewById<TextView>(R.id.tv_score).text.toString())
        val mine = AllModelSingleton.leModel.getUserRank("1021", "0", "102").blockingFirst()
        assertEquals(listOf("1", "3", "1"), listOf(mine.a1, mine.score, mine.total_ranking))
        assertEquals(me, AllModelSingleton.leModel.getRank("1021", "0", "102").blockingFirst().a1.single().user_id)
    }

    /** B9: "回顾" on the random screen opens the review of the last hand-in; its score card goes to the share stand-in. */
    @Test
    fun reviewShowsTheAccuracyListsTheWrongOnesAndSharesThePicture() {
        Session.login("13800000062", "102")
        val drawn = handInRandomExam(right = 3, wrong = 2)
        // From the random screen: "回顾" shows once a hand-in exists.
        val random = openRandom("102")
        click(random.window.decorView, "回顾")
        val review = nextActivity(ExamReviewActivity::class.java)
        val f = review.supportFragmentManager.fragments.filterIsInstance<ExamReviewFragment>().first()
        assertTrue(waitUntil { f.questionList?.size == 5 })
        assertEquals("60.00%", review.findViewById<TextView>(R.id.tv_score).text.toString())
        waitUntil { Screen.texts(review.window.decorView).contains("答对3/5道") } // the rows once bound
        assertTrue(Screen.texts(review.window.decorView).toString(), Screen.texts(review.window.decorView).contains("答对3/5道"))
        assertEquals(drawn.drop(3).toSet(), f.questionList!!.filter { it.user_answer != it.answer }.map { it.question_id }.toSet())

        review.findViewById<View>(R.id.tv_right_icon).performClick()
        val dialog = waitFor { Screen.showingDialogs().filterIsInstance<ExamShareDialog>().firstOrNull() }
        val card = Screen.texts(dialog.window!!.decorView)
        // 4 share texts, 60 %: index 4 * 60 / 100 - 1 = 1.
        assertTrue(card.toString(), card.containsAll(listOf("5", "3", "60.00%", "进步很大，继续加油！")))
        // The card goes to the share stand-in as a picture: cancelled unless the test's own hook says shared.
        var toasts = Screen.toastMark()
        click(dialog.window!!.decorView, "分享到朋友圈")
        assertTrue(waitUntil { "分享取消" in Screen.toastsSince(toasts) })
        assertFalse(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's double-tap guard
        review.findViewById<View>(R.id.tv_right_icon).performClick()
        val again = waitFor { Screen.showingDialogs().filterIsInstance<ExamShareDialog>().firstOrNull { it !== dialog } }
        ShareAction.setNextResultForTest(true)
        toasts = Screen.toastMark()
        click(again.window!!.decorView, "分享到朋友圈")
        assertTrue(waitUntil { "分享成功" in Screen.toastsSince(toasts) })
    }

    /** C9: everyone who handed in the paper, best score first, then who handed in first; the caller's own row. */
    @Test
    fun rankingOrdersPaperHandInsByScoreThenTime() {
        val ann = Session.login("13800000063", "101")
        handInPaper("5001", right = 4)
        val bob = Session.login("13800000064", "101")
        handInPaper("5001", right = 6)
        Session.login("13800000065", "101")
        handInPaper("5001", right = 4)
        // From the paper's review (as a hand-in opens it): 排行榜.
        val review = open(Intent(app(), ExamReviewActivity::class.java).putExtra("tab_type", "100").putExtra("tab_key_id", "5001")
            .putExtra("title", "2023年真题").putExtra("app_id", "0").putExtra("app_type", "101"))
        assertTrue(waitUntil { review.supportFragmentManager.fragments.filterIsInstance<ExamReviewFragment>().first().questionList?.size == 6 })
        review.findViewById<View>(R.id.rb_rank).performClick()
        val rank = nextActivity()
        assertTrue(rank is RankActivity)
        val list = fragments(rank).filterIsInstance<AllRankListFragment>().first()
        assertTrue(waitUntil { list.mAdapter.data.size == 3 })
        assertEquals(listOf(bob, ann), list.mAdapter.data.take(2).map { it.user_id })
        assertEquals(listOf("12", "8", "8"), list.mAdapter.data.map { it.score })
        // The caller's own row (its rank comes in its own answer; the list's rows carry the same view id).
        val own = list.requireView().findViewById<View>(com.cyrolia.module_find.R.id.rl_user_rank)
        assertTrue(waitUntil { own.isShown })
        assertEquals("3/3", own.findViewById<TextView>(com.cyrolia.module_find.R.id.adapter_rank_user_position).text.toString())
    }

    /** B10: the exam's answer card (as the exam screen's 答题卡 opens it): answered numbers marked, a tap jumps and closes. */
    @Test
    fun examCardMarksAnsweredQuestionsAndJumpsToTheTappedOne() {
        Session.login("13800000066", "102")
        val qs = AllModelSingleton.leModel.getRandomQuestionList("0", "102", "10210", "", "4", "all").blockingFirst()
        qs.forEachIndexed { i, q -> q.s_num = "${i + 1}"; q.user_answer = if (i == 1) q.answer else "" }
        QuestionConstants.setQuestionList(qs)
        val card = open(Intent(app(), ExamCardActivity::class.java).putExtra("test_model", false).putExtra("test_model_question", "[]"))
        val f = card.supportFragmentManager.fragments.filterIsInstance<ExamCardFragment>().first()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("1", "2", "3", "4"), f.mAdapter!!.data.map { it.s_num })
        val white = card.getColor(R.color.white)
        val colours = listOf("1", "2", "3", "4").map { n -> (find(card.window.decorView) { it is TextView && it.text.toString() == n } as TextView).currentTextColor == white }
        assertEquals(listOf(false, true, false, false), colours)
        click(card.window.decorView, "3")
        assertEquals(2, EventEnum.DETAIL_EXAM_CARD_SELECT.value)
        assertTrue(card.isFinishing)
    }

    /** The draw: a locked random tab (bank 101, unlocked by sharing) opens its unlock instead, and the server refuses the
     *  draw until a completed share is recorded; a scope with nothing matching opens no exam. */
    @Test
    fun drawIsRefusedWhileLockedAndOpensNoExamWhenNothingMatches() {
        Session.login("13800000067", "101")
        val random = randomFromHome("101")
        val f = random.supportFragmentManager.fragments.filterIsInstance<TiKuOnlineRandomFragment>().first()
        assertEquals("0", f.btnLockBean?.is_unlock)
        // The unlock ways and then the share panel, each looked for among all shown dialogs: the home's ad may be over them.
        fun shareToUnlock() {
            click(random.window.decorView, "开始组题")
            click(waitFor { Screen.dialogWith("分享免费解锁") }.window!!.decorView, "分享免费解锁")
            waitFor { Screen.dialogWith(com.cyrolia.lib_model.R.id.ll_wx_around)?.findViewById<View>(com.cyrolia.lib_model.R.id.ll_wx_around) }.performClick()
            ShadowLooper.idleMainLooper()
        }
        var toasts = Screen.toastMark()
        shareToUnlock()
        assertTrue(waitUntil { "分享取消" in Screen.toastsSince(toasts) })
        assertTrue(ApiServer.requests().none { it["path"] == "classify/rand_question_list" })
        val chapters = f.mPresenter.answerCardData!!.chapter_list!!.map { it.id }.toMutableList()
        toasts = Screen.toastMark()
        f.mPresenter.requestQuestionList(mutableListOf(), chapters, "", "20", "all")
        assertTrue(waitUntil { "随机组题尚未解锁" in Screen.toastsSince(toasts) })
        // A completed share (the test's own hook) records the unlock on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's double-tap guard
        ShareAction.setNextResultForTest(true)
        shareToUnlock()
        assertTrue(waitUntil { f.btnLockBean?.is_unlock == "1" })
        assertEquals("1", AllModelSingleton.leModel.getRandomData("0", "101").blockingFirst().btn_unlock_info?.is_unlock)

        // No wrong questions yet in bank 102: "仅错题" finds nothing and no exam opens.
        val other = openRandom("102")
        val g = other.supportFragmentManager.fragments.filterIsInstance<TiKuOnlineRandomFragment>().first()
        click(other.findViewById(R.id.rand_flow_subject), "全部")
        click(other.findViewById(R.id.rand_flow_from), "仅错题")
        assertEquals("wrong", g.source)
        toasts = Screen.toastMark()
        click(other.window.decorView, "开始组题")
        // The toast is the draw's answer: an exam would open only from the other branch of that same answer.
        assertTrue(waitUntil { "没有符合条件的题目\n请修改组题范围" in Screen.toastsSince(toasts) })
        assertNull(shadowOf(app()).nextStartedActivity)
    }

    // ---- helpers ----

    /** Draws 5 questions of bank 102's chapter tab through the app's model and hands them in as the exam screen does. */
    private fun handInRandomExam(right: Int, wrong: Int): List<String> {
        val qs = AllModelSingleton.leModel.getRandomQuestionList("0", "102", "10210", "", "${right + wrong}", "all").blockingFirst()
        handIn(qs, right)
        return qs.map { it.question_id }
    }

    private fun handIn(qs: List<OnlineQuestionBean>, right: Int) {
        val answers = qs.mapIndexed { i, q -> OnlineUserAnswerCacheBean().apply { question_id = q.question_id; answer = if (i < right) q.answer else wrongOf(q.answer) } }
        AllModelSingleton.leModel.addExamAnswerRecord("", "", "1021", answers.toJsonWithStrategy(GsonStrategyUtils.userAnswerExclude), "", "", "", "1", "0", "102").blockingFirst()
    }

    private fun handInPaper(sheet: String, right: Int) {
        val qs = AllModelSingleton.leModel.getSheetQuestionList(sheet, "", "", "0", "101").blockingFirst()
        val answers = qs.mapIndexed { i, q -> OnlineUserAnswerCacheBean().apply { question_id = q.question_id; answer = if (i < right) q.answer else wrongOf(q.answer) } }
        AllModelSingleton.leModel.addSheetExamAnswerRecord("", sheet, "", answers.toJsonWithStrategy(GsonStrategyUtils.userAnswerExclude), "", "1", "0", "4", "0", "101").blockingFirst()
    }

    private fun wrongOf(answer: String) = if (answer == "A") "B" else "A"

    /** Bank home (the bank [appType] shown) → its 随机练习 sub-tab → the start image → the random screen, loaded. */
    private fun randomFromHome(appType: String): FragmentActivity {
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        val item = waitFor { fragments(home).filterIsInstance<TiKuHomeItemOnlineFragment>().firstOrNull { it.isResumed && it.app_type == appType } }
        click(item.requireView(), "随机练习")
        waitFor { fragments(home).filterIsInstance<RandomQuestionFragment>().firstOrNull { it.appType == appType && it.view != null } }
            .requireView().findViewById<View>(R.id.iv_step).performClick()
        val random = nextActivity(TiKuOnlineRandomActivity::class.java)
        assertTrue(waitUntil { random.supportFragmentManager.fragments.filterIsInstance<TiKuOnlineRandomFragment>().first().isInitSuccess })
        return random
    }

    private fun openRandom(appType: String): FragmentActivity {
        TiKuOnLineHelper.saveQuestionTab(appType, AllModelSingleton.leModel.getClassifyInfo(appType).blockingFirst())
        val random = open(Intent(app(), TiKuOnlineRandomActivity::class.java).putExtra("tab_type", "1").putExtra("app_id", "0").putExtra("app_type", appType))
        val f = random.supportFragmentManager.fragments.filterIsInstance<TiKuOnlineRandomFragment>().first()
        assertTrue(waitUntil { f.isInitSuccess })
        return random
    }

    private fun app() = RuntimeEnvironment.getApplication()

    private fun open(intent: Intent): FragmentActivity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun nextActivity(): FragmentActivity = open(waitFor { shadowOf(app()).nextStartedActivity })

    /** Opens the screen of [cls] once the app starts it (others it started meanwhile, e.g. from the home, are skipped). */
    private fun nextActivity(cls: Class<out android.app.Activity>): FragmentActivity =
        open(waitFor { generateSequence { shadowOf(app()).nextStartedActivity }.firstOrNull { it.component?.className == cls.name } })

    private fun fragments(a: FragmentActivity): List<Fragment> {
        fun all(fs: List<Fragment>): List<Fragment> = fs.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(a.supportFragmentManager.fragments)
    }

    /** Clicks the view (or its nearest ancestor with a click listener) whose text is [text]. */
    private fun click(root: View, text: String, prefix: Boolean = false) {
        Thread.sleep(550) // the app's click guards drop a second click within 500 ms of real time
        val v = waitFor { find(root) { it is TextView && (if (prefix) it.text.startsWith(text) else it.text.toString() == text) && it.isShown } }
        var c: View = v
        while (!c.hasOnClickListeners() && c.parent is View) c = c.parent as View
        c.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
