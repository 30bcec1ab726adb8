package com.cyrolia.lztz.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetBean
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetMoreBean
import com.cyrolia.lib_model.util.AppTypeUtil
import com.cyrolia.module_tiku.activity.FindExamIntroduceActivity
import com.cyrolia.module_tiku.adapter.SheetDetailItemAdapter
import com.cyrolia.module_tiku.fragment.SheetDetailItemFragment
import com.cyrolia.module_tiku.fragment.TiKuSheetDetailFragment
import com.umeng.socialize.ShareAction
import com.cyrolia.module_tiku_online.bean.MockaoGroupBean
import com.cyrolia.module_tiku_online.fragment.sheet.MockaoGroupFragment
import java.io.File
import java.time.Duration
import java.util.zip.ZipInputStream
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lib_model.util.TransUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lztz.harness.Screen
import com.cyrolia.lztz.harness.Session
import com.cyrolia.lztz.harness.waitFor
import com.cyrolia.lztz.harness.waitUntil
import com.cyrolia.module_tiku.R
import lztz.server.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** C1–C8 papers and mock exams, B20 error reports, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaperTest {

    private val le get() = AllModelSingleton.leModel

    @Before
    fun setUp() {
        ApiServer.reset()
        RestartUtils.getInstance().appStatus = 2
    }

    /** C4: a paper opened by its link lists its questions; a tap starts answering; redo clears the answers. */
    @Test
    fun paperDetailStartsAndRedoClears() {
        signIn()
        ARouterUtils.goSheetDetail("5001", "1", "", "101")
        val detail = open(nextStarted())
        val grid = paperList(detail) // (the paper's title comes in the same answer)
        assertEquals("2023年护士执业资格考试真题（节选）", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(6, (grid.adapter as BaseQuickAdapter<*, *>).data.size)

        tap(grid, "1")
        assertEquals("TiKuQuestionDetailsActivity", nextStarted().component!!.className.substringAfterLast('.'))
        assertEquals(6, QuestionConstants.getQuestionList()!!.size)

        answer("5001", "1011" to "B", "1012" to "A")
        val again = open(Intent().putExtra("sheet_id", "5001").putExtra("sheet_type", "1").putExtra("app_type", "101"), detail.javaClass)
        paperList(again) // the paper's answer (the count and the redo button come with it)
        assertEquals("1人已学习", again.findViewById<TextView>(R.id.cache_user_num).text.toString())
        assertEquals(listOf("1", "0"), paperAnswers("5001").take(2).map { it.is_right })

        again.findViewById<View>(R.id.rl_redo).performClick()
        dialogWith(R.id.dialog_delete_address_confrim).findViewById<View>(R.id.dialog_delete_address_confrim).performClick()
        assertTrue(waitUntil { paperAnswers("5001").all { it.user_answer.isNullOrEmpty() } })
    }

    /** A paper's description opens from its detail, though the paper has no update time. */
    @Test
    fun paperDescriptionOpens() {
        signIn()
        ARouterUtils.goSheetDetail("5001", "1", "", "101")
        val detail = open(nextStarted())
        paperList(detail) // the paper's answer (the description shows it)
        detail.findViewById<View>(R.id.tv_des).performClick()
        val fragment = (detail as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<TiKuSheetDetailFragment>().first()
        val des = fragment.descDialog!!
        assertTrue(des.isShowing)
        assertTrue(Screen.texts(des.contentView).contains("2023年护士执业资格考试真题（节选）"))
    }

    /** C6: a chapter paper's chapters carry the counts the stand-in computes; its card shows them and redo clears them. */
    @Test
    fun answerCardCountsAndRedo() {
        signIn()
        answer("5004", "1013" to "B", "1024" to "A") // 单选题: 1013 right, 1024 wrong
        ARouterUtils.goSheetDetail("5004", "1", "", "101")
        val detail = open(nextStarted())
        val chapters = paperList(detail)
        assertEquals(listOf(listOf("单选题", "2/2"), listOf("判断题", "0/1"), listOf("多选题", "0/1")), rows(chapters))

        tap(chapters, "单选题")
        val card = open(nextStarted())
        waitUntil { card.findViewById<TextView>(R.id.tv_statistics).text.isNotEmpty() } // the card's counts, once computed
        assertEquals("当前共2题，对1题，错1题，未做0题，正确率50.0%", card.findViewById<TextView>(R.id.tv_statistics).text.toString())

        // The redo dialog: "全部重做" clears every answer of the chapter.
        card.findViewById<View>(R.id.rl_right).performClick()
        dialogWith(R.id.dialog_delete_address_cancel).findViewById<View>(R.id.dialog_delete_address_cancel).performClick()
        assertTrue(waitUntil { card.findViewById<TextView>(R.id.tv_statistics).text.toString().startsWith("当前共2题，对0题，错0题，未做2题") })
    }

    /** C1: the paper list (a server link) shows the bank's papers by category; a cover opens the paper. */
    @Test
    fun paperListByCategory() {
        signIn()
        ARouter.getInstance().build("/online/HomeSheetItemActivity").navigation()
        val list = open(nextStarted())
        val cats = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { (cats.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() } // the categories' answer
        assertEquals(listOf("历年真题卷", "全部 (3) >"), rows(cats).first().take(2))
        assertEquals(listOf("历年真题卷" to 3, "模考大赛" to 1),
            (cats.adapter as BaseQuickAdapter<*, *>).data.map { (it as TiKuQuestionSheetBean).let { c -> c.cate_title to c.sheet_list!!.size } })
        val first = cats.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { Screen.rowsBound(first) } // the category's own list, once bound
        assertEquals(2, first.childCount) // show_num
        first.getChildAt(1).performClick()
        val paper = nextStarted()
        assertEquals("TiKuSheetDetailsActivity", paper.component!!.className.substringAfterLast('.'))
        assertEquals("5004", paper.getStringExtra("sheet_id"))
    }

    /** C2: "全部 (n)" opens the category's papers from the stand-in; a tap opens the paper. */
    @Test
    fun morePapersOfACategory() {
        signIn()
        ARouter.getInstance().build("/online/HomeSheetItemActivity").navigation()
        val list = open(nextStarted())
        val cats = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { (cats.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        rows(cats)
        cats.getChildAt(0).findViewById<View>(R.id.tv_more).performClick()
        val more = open(nextStarted())
        val grid = more.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { (grid.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && Screen.rowsBound(grid) } // the papers, once bound
        assertEquals("历年真题卷", (more as BaseFragmentActivity).getDefaultTitle()!!.text.toString())
        assertEquals(listOf("5001", "5004", "5005"), (grid.adapter as BaseQuickAdapter<*, *>).data.map { (it as TiKuQuestionSheetMoreBean).sheet_id })
        grid.getChildAt(0).performClick()
        assertEquals("5001", nextStarted().getStringExtra("sheet_id"))
    }

    /** C4 rule: a locked paper's questions ask to unlock; a cancelled share leaves it locked, a shared one unlocks it. */
    @Test
    fun lockedPaperAsksToUnlock() {
        signIn()
        ARouterUtils.goSheetDetail("5005", "1", "", "101")
        val detail = open(nextStarted())
        tap(paperList(detail), "1")
        shareToUnlock() // share stand-in: cancelled
        assertTrue(ApiServer.requests().none { it["path"] == "unlock/add_tiku_sheet_unlock" })
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        ShareAction.setNextResultForTest(true)
        tap(paperList(detail), "1")
        shareToUnlock()
        val fragment = (detail as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<TiKuSheetDetailFragment>().first()
        assertTrue(waitUntil { fragment.getPresenter().sheetInfo?.is_unlock == "1" })
        // The unlocked paper's list is made anew (its page is replaced): tap that one, once bound.
        tap(paperList(detail, unlocked = true), "1")
        assertEquals("TiKuQuestionDetailsActivity", nextStarted().component!!.className.substringAfterLast('.'))
    }

    /** C5: export sends a non-owner to buy the bank's goods; an owner downloads the paper file from the stand-in. */
    @Test
    fun exportNeedsPurchaseThenDownloads() {
        signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val title = "2023年护士执业资格考试真题（节选）"
        val file = File(AppTypeUtil.getAppRootDir() + "/down_export/" + title)
        file.delete()
        ARouterUtils.goSheetDetail("5001", "1", "", "101")
        val detail = open(nextStarted())
        paperList(detail) // the paper's answer (export needs it)
        detail.findViewById<View>(R.id.tv_print_papers).performClick()
        val export = dialogWith(R.id.dialog_delete_address_confrim)
        assertEquals("即将导出：$title.zip", export.findViewById<TextView>(R.id.dialog_title).text.toString())
        export.findViewById<View>(R.id.dialog_delete_address_confrim).performClick()
        val buy = nextStarted()
        assertEquals("ShopDetailActivity", buy.component!!.className.substringAfterLast('.'))
        assertEquals("g1", buy.getStringExtra("goods_id"))
        assertTrue(!file.exists())

        AllModelSingleton.leShopModel.commitConvertCode("LZ4T8N2W6R").blockingFirst() // the bank's goods, redeemed
        val owned = open(Intent().putExtra("sheet_id", "5001").putExtra("sheet_type", "1").putExtra("app_type", "101"), detail.javaClass)
        paperList(owned)
        owned.findViewById<View>(R.id.tv_print_papers).performClick()
        dialogWith(R.id.dialog_delete_address_confrim).findViewById<View>(R.id.dialog_delete_address_confrim).performClick()
        assertTrue(waitUntil(20_000) { file.length() > 0 })
        val entry = ZipInputStream(file.inputStream()).use { z -> z.nextEntry!!.name to z.readBytes().toString(Charsets.UTF_8) }
        assertEquals("$title.txt", entry.first)
        assertTrue(entry.second.contains("成人腋下温度的正常范围是"))
    }

    /** C3: a mock-exam group lists its category's papers with their lock state; the filter keeps the locked ones; a tap opens one. */
    @Test
    fun mockGroupFiltersAndOpens() {
        signIn()
        ARouter.getInstance().build("/online/MockaoGroupActivity").withString("category_id", "sc1").withString("app_type", "101").navigation()
        val group = open(nextStarted())
        val rv = group.findViewById<RecyclerView>(R.id.rv_mockao_group)
        fun shown() = (rv.adapter as com.cyrolia.library.adapter.base.BaseQuickAdapter<*, *>).data.mapNotNull { (it as MockaoGroupBean).t?.sheet_id }
        waitUntil { shown().isNotEmpty() } // the group's answer (its name comes with it)
        assertEquals("历年真题卷", group.findViewById<TextView>(R.id.tv_sheet_name).text.toString())
        assertEquals(listOf("5001", "5004", "5005"), shown())
        val fragment = (group as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MockaoGroupFragment>().first()
        fragment.mPresenter.getSelectData(2) // 未解锁
        assertEquals(listOf("5005"), shown())
        waitUntil { Screen.rowsBound(rv) && rv.childCount == 2 } // the filtered rows (header, paper), once bound
        rv.getChildAt(1).performClick()
        assertEquals("5005", nextStarted().getStringExtra("sheet_id"))
    }

    /** C7: a mock contest (type 50) opens its intro; signing up needs the unlock; once unlocked, start opens its questions. */
    @Test
    fun mockContestSignUpThenStart() {
        signIn()
        // Opened with the extras ARouterUtils.goSheetDetail sends for type "50" to "/tiku/FindExamIntroduceActivity".
        val intro = open(Intent().putExtra("sheet_id", "5002").putExtra("sheet_type", "50").putExtra("app_id", "").putExtra("app_type", "101"),
            FindExamIntroduceActivity::class.java)
        waitUntil { intro.findViewById<TextView>(R.id.exam_title_tv).text.isNotEmpty() } // the contest's answer (the counts and the button come with it)
        assertEquals("护士执业资格全真模考（第一期）", intro.findViewById<TextView>(R.id.exam_title_tv).text.toString())
        assertEquals("8题", intro.findViewById<TextView>(R.id.find_exam_introduce_question_num).text.toString())
        assertEquals("16分", intro.findViewById<TextView>(R.id.find_exam_introduce_exam_mark).text.toString())
        val start = intro.findViewById<TextView>(R.id.btn_meb_start)
        assertEquals("立即报名", start.text.toString())
        ShareAction.setNextResultForTest(true)
        start.performClick()
        shareToUnlock()
        assertTrue(waitUntil { start.text.toString() == "开始考试" }) // set with the reloaded contest, which start reads
        start.performClick()
        val exam = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals("TiKuQuestionDetailsActivity", exam.component!!.className.substringAfterLast('.'))
        assertEquals(8, QuestionConstants.getQuestionList()!!.size)
    }

    /** C8: the contest's end page says it is over; its button closes it. */
    @Test
    fun mockEndPage() {
        ARouter.getInstance().build("/tiku/MokaoEndPageActivity").navigation()
        val end = open(nextStarted())
        assertTrue(Screen.texts(end.window.decorView).contains("本场模考已结束"))
        end.findViewById<View>(R.id.tv_mokao_end_back).performClick()
        assertTrue(waitUntil { end.isFinishing })
    }

    /** B20: from a question, an error report with no explanation is refused on screen; a filled one reaches the stand-in. */
    @Test
    fun errorReportRefusedWhenEmptyThenSent() {
        signIn()
        ARouterUtils.goToErrorCorrectionActivity("1019", "5001", "101")
        val report = open(nextStarted())
        report.findViewById<View>(R.id.tv_error_correction_submit).performClick()
        assertTrue(waitUntil { Screen.showingDialogs().any { d -> Screen.texts(d.window!!.decorView).any { "请填写纠错内容" in it } } })
        assertTrue(ApiServer.requests().none { it["path"] == "classify/correction_error" })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)) // the submit button ignores repeated taps for 600 ms
        report.findViewById<EditText>(R.id.et_error_correction_title).setText("答案有误")
        report.findViewById<EditText>(R.id.et_error_correction_explain).setText("选项D也应入选")
        report.findViewById<View>(R.id.tv_error_correction_submit).performClick()
        assertTrue(waitUntil { report.isFinishing })
        val sent = ApiServer.requests().single { it["path"] == "classify/correction_error" }
        assertEquals(listOf("1019", "5001", "答案有误", "选项D也应入选"), listOf("question_id", "sheet_id", "content_title", "content_explain").map { sent[it] })
    }

    // ---- helpers ----

    private fun signIn() {
        Session.login("13800000010", "101")
        TiKuOnLineHelper.setCurrentTabApptype("101")
    }

    /** The caller's answers in the paper as the stand-in returns them. */
    private fun paperAnswers(sheet: String) = le.getSheetQuestionList(sheet, "", "", "", "101").blockingFirst()!!

    /** Answers paper questions as the question screen stores them (answer cache, source "2"), then uploads them as the app does. */
    private fun answer(sheet: String, vararg picks: Pair<String, String>) {
        val questions = paperAnswers(sheet)
        for ((id, pick) in picks) {
            val q = questions.first { it.question_id == id }
            q.user_answer = pick
            q.is_right = if (q.answer == pick) "1" else "0"
            SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.insertOrReplace(TransUtils.questionBeanToOnlineCacheBean(q, sheet, "1", "101", "100"))
        }
        var done = false
        TiKuOnLineHelper.submitUserAnswer("", "101", UserUtils.getBigUserID(), sheet, "100") { done = it }
        assertTrue(waitUntil { done })
    }

    /** The screen the app starts next (navigation may come from an IO thread or ARouter's pool). */
    private fun nextStarted(): Intent = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    private fun open(intent: Intent, cls: Class<out Activity> = Class.forName(intent.component!!.className) as Class<Activity>): Activity {
        val a = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()
        ShadowLooper.idleMainLooper()
        return a
    }

    /**
     * The paper detail's list (its questions or chapters), once its rows are bound. The detail makes its page when the
     * paper's answer comes (title, counts and redo with it) and makes it anew on an unlock: [unlocked] picks the page made
     * for the unlocked paper. The page shows an empty stand-in list until its own answer brings the paper's list.
     */
    private fun paperList(detail: Activity, unlocked: Boolean? = null): RecyclerView = waitFor {
        (detail as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<SheetDetailItemFragment>()
            .lastOrNull { it.view != null && (unlocked == null || (it.arguments?.getString("is_unlock") == "1") == unlocked) }
            ?.view?.findViewById<RecyclerView>(R.id.rv_list)
            ?.takeIf { it.adapter != null && it.adapter !is SheetDetailItemAdapter && Screen.rowsBound(it) }
    }

    /** The texts of the shown rows, once the list has bound them. */
    private fun rows(rv: RecyclerView): List<List<String>> {
        waitUntil { Screen.rowsBound(rv) }
        return (0 until rv.childCount).map { Screen.texts(rv.getChildAt(it)) }.filter { it.isNotEmpty() }
    }

    /** Taps the shown row whose first text is this, once bound. */
    private fun tap(rv: RecyclerView, text: String) {
        waitFor { (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { Screen.texts(it).firstOrNull() == text } }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The showing dialog that holds [id], among all shown. */
    private fun dialogWith(id: Int): Dialog = waitFor { Screen.dialogWith(id) }

    /**
     * In the unlock ways dialog (free share or the bank's goods), picks the share and shares to QQ; returns once the app
     * has had the share stand-in's answer: a cancel shows its toast, a share sends the unlock.
     */
    private fun shareToUnlock() {
        val ways = dialogWith(com.cyrolia.lib_model.R.id.rv_lock).findViewById<RecyclerView>(com.cyrolia.lib_model.R.id.rv_lock)
        assertTrue(waitUntil { ways.childCount > 0 })
        assertEquals(2, ways.adapter!!.itemCount) // the free share, the bank's goods
        assertEquals("分享免费解锁", Screen.texts(ways.getChildAt(0)).first())
        click(ways.getChildAt(0))
        val toasts = Screen.toastMark()
        val sent = ApiServer.requests().size
        click(dialogWith(com.cyrolia.lib_model.R.id.ll_qq_class).findViewById(com.cyrolia.lib_model.R.id.ll_qq_class))
        waitUntil { "分享取消" in Screen.toastsSince(toasts) || ApiServer.requests().drop(sent).any { it["path"] == "unlock/add_tiku_sheet_unlock" } }
    }

    private fun click(v: View) {
        v.performClick()
        ShadowLooper.idleMainLooper()
    }
}
