package com.cyrolia.lztz.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.dialog.PositiveUnlockDialog
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lztz.activity.HomePageActivity
import com.cyrolia.lztz.harness.Screen
import com.cyrolia.lztz.harness.Session
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.HomeSearchAdapter
import com.cyrolia.module_tiku_online.fragment.AnswerCardFragment
import com.cyrolia.module_tiku_online.fragment.SubjectFragment
import com.umeng.socialize.ShareAction
import java.util.concurrent.TimeUnit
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PracticeTest {

    @Before
    fun setUp() {
        ApiServer.reset()
        RestartUtils.getInstance().appStatus = 2
    }

    /** B4 → B5 → B6: a chapter's answer card, a right and a wrong choice answer, the counts and the wrong list after leaving. */
    @Test
    fun chapterAnswersAreRecordedAndTheWrongOneIsListed() {
        Session.login("13800000051", "101")
        val card = openChapter("基础护理学", "生命体征")
        waitText(card, "当前共6题，对0题，错0题，未做6题，正确率0.0%")
        click(card.window.decorView, "1")
        val detail = nextActivity()
        answer(detail, "B. 36.0～37.0℃")              // 1011, right
        waitText(detail, "腋温正常范围36.0～37.0℃，口温36.3～37.2℃，肛温36.5～37.7℃。")
        clickId(detail, R.id.tv_next)
        answer(detail, "A. 40～60次/分")              // 1012, wrong (B is right)
        clickId(detail, R.id.iv_back)
        back(detail)
        waitText(card, "当前共6题，对1题，错1题，未做4题，正确率16.7%")

        val wrong = open(ARouter.getInstance().build("/online/TiKuOnlineAnswerCardActivity").withString("title", "基础护理学")
            .withString("child_title", "生命体征").withString("chapter_id", "10111").withString("chapter_parent_id", "10110")
            .withString("tab_type", "4").withString("wrong_type", "wrong").withString("chapter_level", "2").withString("tab_key_id", "1011"))
        val wrongCard = waitFor { fragments(wrong).filterIsInstance<AnswerCardFragment>().firstOrNull { it.mAdapter?.data?.isNotEmpty() == true } }
        assertEquals(listOf("1012" to "A"), wrongCard.mAdapter!!.data.map { it.question_id to it.user_answer })
    }

    /** B4: a chapter locked behind a share stays locked while the share is cancelled, and opens once a share went through. */
    @Test
    fun lockedChapterOpensOnlyAfterAShare() {
        Session.login("13800000052", "101")
        val subject = homeChapters()
        click(subject.requireView(), "基础护理学")
        fun row() = subject.mAdapter.data.filterIsInstance<OnLineChapterBean>().first { it.title == "给药护理" }
        assertEquals("0", row().is_unlock)
        click(subject.requireView(), "给药护理")
        click(dialogView(com.cyrolia.lib_model.R.id.rv_lock), "分享免费解锁")
        val toasts = Screen.toastMark()
        click(dialogView(com.cyrolia.lib_model.R.id.ll_qq_class))   // the share stand-in answers cancelled
        waitFor { Screen.toastsSince(toasts).takeIf { "分享取消" in it } } // the app has had the answer
        assertTrue(ApiServer.requests().none { it["path"] == "unlock/add_tiku_sheet_unlock" })
        assertEquals("0", row().is_unlock)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        ShareAction.setNextResultForTest(true)
        click(subject.requireView(), "给药护理")
        click(dialogView(com.cyrolia.lib_model.R.id.rv_lock), "分享免费解锁")
        click(dialogView(com.cyrolia.lib_model.R.id.ll_qq_class))
        waitFor { if (row().is_unlock == "1") true else null }
    }

    /** B4: a chapter unlocked by a market review opens the review dialog, which shows its two buttons and closes; the chapter stays locked. */
    @Test
    fun marketReviewLockShowsItsDialogAndCloses() {
        Session.login("13800000053", "102")
        val subject = homeChapters()
        click(subject.requireView(), "外科护理学")
        click(subject.requireView(), "外科感染")   // no goods unlock bank 102: the free way, the review, opens directly
        val dialog = waitFor { Screen.showingDialogs().filterIsInstance<PositiveUnlockDialog>().firstOrNull() }
        assertTrue(Screen.texts(dialog.window!!.decorView).containsAll(listOf("去好评", "下次再说")))
        click(dialog.findViewById(com.cyrolia.lib_model.R.id.tv_not_like))
        assertFalse(dialog.isShowing)
        assertEquals("0", subject.mAdapter.data.filterIsInstance<OnLineChapterBean>().first { it.title == "外科感染" }.is_unlock)
    }

    /** B11 → B6: a blank search is refused; a keyword finds the seeded fill-in question, which opens and is self-checked right. */
    @Test
    fun searchFindsAQuestionAndItsFillInAnswerIsRecorded() {
        Session.login("13800000053", "101")
        val search = open(ARouter.getInstance().build("/online/HomeSearchActivity").withString("app_type", "101"))
        val box = search.window.decorView.findViewById<EditText>(R.id.search_src_text)
        clickId(search, R.id.rl_search)
        assertTrue(ApiServer.requests().none { it["path"] == "classify/search_question_list" })
        box.setText("咯血 大量")
        clickId(search, R.id.rl_search)
        val results = search.window.decorView.findViewById<RecyclerView>(R.id.recycler_result)
        waitFor { if (results.adapter!!.itemCount > 0) true else null }
        assertEquals(listOf("1025"), (results.adapter as HomeSearchAdapter).data.map { it.question_id })
        click(waitFor { results.getChildAt(0) }.findViewById<View>(R.id.item_layout))
        val detail = nextActivity()
        selfCheck(detail, "24小时咯血量超过", 0)         // "答对了"
        clickId(detail, R.id.iv_back)
        back(detail)
        clickId(search, R.id.rl_search)
        waitFor { (results.adapter as HomeSearchAdapter).data.firstOrNull()?.takeIf { it.user_answer == "1" } }
    }

    /** B6: a subjective question is judged by the user after seeing the reference answer; "答错了" counts as wrong. */
    @Test
    fun subjectiveAnswerMarkedWrongIsCountedWrong() {
        Session.login("13800000054", "101")
        val card = openChapter("基础护理学", "生命体征")
        click(card.window.decorView, "1")
        val detail = nextActivity()
        repeat(5) { clickId(detail, R.id.tv_next) }
        waitText(detail, "简述测量血压时的注意事项。")
        selfCheck(detail, "简述测量血压时的注意事项。", 1)  // "答错了"
        clickId(detail, R.id.iv_back)
        back(detail)
        waitText(card, "当前共6题，对0题，错1题，未做5题，正确率0.0%")
    }

    /** B7: the year tab lists one paper per year; a paper's intro shows the facts the stand-in computed from its questions. */
    @Test
    fun yearPaperIntroShowsItsComputedFacts() {
        Session.login("13800000055", "101")
        val home = homeChapters().requireActivity()
        click(home.window.decorView, "历年真题")
        val years = waitFor { fragments(home as FragmentActivity).filterIsInstance<SubjectFragment>().firstOrNull { f -> f.mAdapter.data.any { (it as OnLineChapterBean).title == "2022年真题" } } }
        click(years.requireView(), "2022年真题")
        val intro = nextActivity()
        waitText(intro, "5 题")                        // 1013, 1014, 1017, 1022, 1025
        waitText(intro, "5 分")
    }

    // ---- helpers ----

    /** From the bank home: the chapter tab's list, a chapter (opening its parent first), its answer card. */
    private fun openChapter(parent: String, chapter: String): FragmentActivity {
        val subject = homeChapters()
        click(subject.requireView(), parent)
        click(subject.requireView(), chapter)
        return nextActivity()
    }

    /** Picks the option with this text on the shown question and confirms it. */
    private fun answer(a: FragmentActivity, option: String) {
        val opt = try { waitFor { find(a.window.decorView) { it is TextView && it.text.toString() == option && it.isShown } } }
            catch (e: AssertionError) { throw AssertionError("no \"$option\" in ${Screen.describe(a)}") }
        click(opt)
        var page: View = opt
        while ((page.parent as View) !is ViewPager) page = page.parent as View
        click(page.findViewById(R.id.tv_submit))
    }

    /** The fill-in / subjective page titled [title]: shows the answer, then picks option [index] (0 答对了, 1 答错了). */
    private fun selfCheck(a: FragmentActivity, title: String, index: Int) {
        var page: View = waitFor { find(a.window.decorView) { it is TextView && it.text.startsWith(title) && it.isShown } }
        while ((page.parent as View) !is ViewPager) page = page.parent as View
        click(page.findViewById(R.id.tv_other_submit))
        val options = page.findViewById<RecyclerView>(R.id.other_option)
        click(waitFor { options.getChildAt(index) })
    }

    private fun clickId(a: FragmentActivity, id: Int) = click(a.window.decorView.findViewById(id))

    private fun click(v: View) {
        var c: View = v
        while (!c.isClickable && c.parent is View) c = c.parent as View
        c.performClick()
        Thread.sleep(550) // the app's double-click guards count real time
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
    }

    private fun waitText(a: FragmentActivity, text: String) {
        try { waitFor { if (Screen.texts(a.window.decorView).contains(text)) true else null } }
        catch (e: AssertionError) { throw AssertionError("no \"$text\" in ${Screen.describe(a)}") }
    }

    /** The bank home's chapter list (first chapter tab). */
    private fun homeChapters(): SubjectFragment {
        @Suppress("UNCHECKED_CAST")
        stack += Robolectric.buildActivity(HomePageActivity::class.java).setup() as ActivityController<FragmentActivity>
        return waitFor { fragments(stack.last().get()).filterIsInstance<SubjectFragment>().firstOrNull { it.mAdapter.data.isNotEmpty() } }
    }

    private val stack = ArrayList<ActivityController<FragmentActivity>>()

    /** Starts the activity the app asked for, pausing the one below it. */
    private fun nextActivity(): FragmentActivity {
        val intent = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        stack.lastOrNull()?.pause()?.stop()
        stack += Robolectric.buildActivity(cls, intent).setup()
        return stack.last().get()
    }

    private fun open(postcard: Postcard): FragmentActivity {
        postcard.navigation()
        return nextActivity()
    }

    /** After [a] finished: destroys it and resumes the one below. */
    private fun back(a: FragmentActivity) {
        waitFor { if (a.isFinishing) true else null }
        stack.removeAt(stack.indexOfFirst { it.get() === a }).destroy()
        stack.lastOrNull()?.restart()?.resume()
        ShadowLooper.idleMainLooper()
    }

    private fun fragments(a: FragmentActivity): List<Fragment> {
        fun all(fs: List<Fragment>): List<Fragment> = fs.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(a.supportFragmentManager.fragments)
    }

    /** Clicks the shown view (or its nearest clickable ancestor) whose text is [text]. */
    private fun click(root: View, text: String) {
        val v = try { waitFor { find(root) { it is TextView && it.text.toString() == text && it.isShown } } }
            catch (e: AssertionError) { throw AssertionError("no \"$text\" in ${Screen.texts(root)}") }
        click(v)
    }

    /** The view [id] of the showing dialog that holds it, among all shown. */
    private fun dialogView(id: Int): View = waitFor { Screen.dialogWith(id)?.findViewById<View>(id) }

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun <T> waitFor(timeoutMs: Long = 8000, get: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            get()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }
}
