package com.cyrolia.lztz.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.lib_model.adapter.WrongTabAdapter
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ADJumpUtils
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lib_model.util.TransUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lztz.harness.Screen
import com.cyrolia.lztz.harness.Session
import com.cyrolia.lztz.harness.waitFor
import com.cyrolia.lztz.harness.waitUntil
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.activity.CollectionActivity
import com.cyrolia.module_tiku_online.activity.MyCommentActivity
import com.cyrolia.module_tiku_online.activity.NoteListActivity
import com.cyrolia.module_tiku_online.activity.NoteSearchActivity
import com.cyrolia.module_tiku_online.activity.WrongQuestionActivity
import lztz.server.ApiServer
import org.junit.Assert.assertEquals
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
import java.io.File

/** B13 wrong questions, B14 collection, B15 notes, B16 my comments, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class WrongNoteTest {

    private val le get() = AllModelSingleton.leModel

    @Before
    fun setUp() {
        ApiServer.reset()
        RestartUtils.getInstance().appStatus = 2
    }

    @Test
    fun wrongAnswerShowsInTheWrongListAndGoesWhenRemoved() {
        signIn()
        answer("1011" to "D", "1012" to "B") // 1011 wrong, 1012 right
        val wrong = open(WrongQuestionActivity::class.java)
        assertTrue(rows(wrong, R.id.rv_wrong_tab).contains(listOf("章节练习", "1道")))

        val chapters = follow(wrong, R.id.rv_wrong_tab, "章节练习")
        assertEquals(listOf(listOf("基础护理学", "1道 >")), rows(chapters, R.id.rv_list))
        click(chapters, R.id.rv_list, 0) // expands
        waitUntil { items(chapters, R.id.rv_list).size > 1 } // the child row, once bound
        assertEquals(listOf("生命体征", "1道 >"), rows(chapters, R.id.rv_list)[1])
        val card = clickAndFollow(chapters, R.id.rv_list, 1)
        assertEquals("TiKuOnlineAnswerCardActivity", card.component!!.className.substringAfterLast('.'))
        assertEquals("10111", card.getStringExtra("chapter_id"))
        assertEquals("wrong", card.getStringExtra("wrong_type"))

        // Removed as the question screen removes it.
        le.delOtherWrongQuestion("1011", "0", "101", UserUtils.getBigUserID(), null, "1011").blockingFirst()
        val again = Robolectric.buildActivity(WrongQuestionActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WrongQuestionActivity::class.java)).setup()
        // An empty answer looks like none yet: the screen asks for its tabs again on resume, and that answer replaces the list.
        val tabs = { again.get().findViewById<RecyclerView>(R.id.rv_wrong_tab).adapter as WrongTabAdapter }
        val asked = tabs().data
        again.pause().resume()
        waitUntil { tabs().data !== asked }
        assertEquals(emptyList<List<String>>(), rows(again.get(), R.id.rv_wrong_tab, some = false).filter { "章节练习" in it })
    }

    @Test
    fun collectedQuestionLists() {
        signIn()
        // Collected as the question screen's collect button does.
        le.addCollect("1014", "", "", "1011", "0", "question", "0", "101", UserUtils.getBigUserID()).blockingFirst()
        val coll = open(CollectionActivity::class.java)
        assertTrue(rows(coll, R.id.rv_wrong_tab).contains(listOf("章节练习", "1道")))
        val chapters = follow(coll, R.id.rv_wrong_tab, "章节练习")
        assertEquals(listOf(listOf("基础护理学", "1道 >")), rows(chapters, R.id.rv_list))
    }

    @Test
    fun noteAddedFoundBySearchEditedAndDeleted() {
        signIn()
        val search = open(NoteSearchActivity::class.java)
        // Added through the note dialog as the question screen opens it for question 1011 of tab 1011.
        DialogHelper.showAddNewNoteDialog(search, "4", "", "", "0", "101", "1011", "1", "1011")
        var toasts = send("腋温的正常范围是36.0～37.0℃")
        assertTrue(waitUntil { "保存成功" in Screen.toastsSince(toasts) })

        search.findViewById<EditText>(R.id.search_src_text).setText("正常范围")
        search.findViewById<View>(R.id.rl_search).performClick()
        assertTrue(waitUntil { rows(search, R.id.recycler_result).any { "腋温的正常范围是36.0～37.0℃" in it } })

        // Edited: new text and a picture from the device's picker (storage allowed).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(search, R.id.recycler_result, 0, R.id.tv_edit)
        waitFor { Screen.dialogWith(R.id.iv_temp_img) }.findViewById<View>(R.id.iv_temp_img).performClick()
        val pick = File(search.cacheDir, "pick.png").apply { writeBytes(png()) }
        shadowOf(search).receiveResult(waitFor { shadowOf(search).nextStartedActivityForResult }.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pick)))
        toasts = send("腋温正常36.0～37.0℃")
        assertTrue(waitUntil { "笔记修改成功" in Screen.toastsSince(toasts) })
        val note = le.getNoteListByChapter("10111", "1011", "0", "101", "1", "", 1, 20).blockingFirst()!!.single()
        assertEquals("腋温正常36.0～37.0℃", note.content)
        assertTrue(note.note_img_url!!.contains("/upload/"))

        // The chapter's note list shows it; emptying the text there deletes it.
        val list = open(NoteListActivity::class.java, Intent().putExtra("tab_type", "4").putExtra("title", "生命体征")
            .putExtra("chapter_id", "10111").putExtra("tab_key_id", "1011"))
        assertTrue(rows(list, R.id.recycleView)[0].contains("腋温正常36.0～37.0℃"))
        click(list, R.id.recycleView, 0, R.id.tv_edit)
        waitFor { Screen.dialogWith(R.id.iv_select_close_img) }.findViewById<View>(R.id.iv_select_close_img).performClick()
        toasts = send("")
        assertTrue(waitUntil { "删除成功" in Screen.toastsSince(toasts) })
        assertEquals(0, le.getNoteListByChapter("", "", "0", "101", "", "", 1, 20).blockingFirst()!!.size)
    }

    @Test
    fun emptyNoteIsRefused() {
        signIn()
        val screen = open(NoteSearchActivity::class.java)
        DialogHelper.showAddNewNoteDialog(screen, "4", "", "", "0", "101", "1011", "1", "1011")
        var toasts = send("", dismissed = false)
        assertTrue(waitUntil { "笔记不能为空" in Screen.toastsSince(toasts) })
        // Editing a note down to no text while a picture stays attached is refused too.
        le.addTiKuNote(null, "1011", "1011", null, "体温", "http://x/a.png", "1", "101", UserUtils.getBigUserID()).blockingFirst()
        val id = le.getNoteListByChapter("", "", "0", "101", "", "", 1, 20).blockingFirst()!!.single().id!!
        DialogHelper.showAddNewNoteDialog(screen, "4", "体温", "", "0", "101", "1011", "1", "1011", id, "", "http://x/a.png")
        toasts = send("", dismissed = false)
        assertTrue(waitUntil { "笔记不能为空" in Screen.toastsSince(toasts) })
        assertTrue(ApiServer.requests().none { it["path"] == "classify/addnote" && it["content"] == "" || it["path"] == "classify/delnote" })
        assertEquals(1, le.getNoteListByChapter("", "", "0", "101", "", "", 1, 20).blockingFirst()!!.size)
    }

    @Test
    fun myCommentsListByTabAndChapter() {
        signIn()
        AllModelSingleton.leCommentModel.addComment("1011", "1011", "体温要测五分钟", "0", "101", "", "", "").blockingFirst()
        val mine = open(MyCommentActivity::class.java)
        assertTrue(rows(mine, R.id.rv_wrong_tab).contains(listOf("章节练习", "1条")))
        val chapters = follow(mine, R.id.rv_wrong_tab, "章节练习")
        assertEquals(listOf(listOf("基础护理学", "1条 >")), rows(chapters, R.id.rv_list))
        click(chapters, R.id.rv_list, 0)
        val comments = clickAndFollow(chapters, R.id.rv_list, 1)
        assertEquals("CommentActivity", comments.component!!.className.substringAfterLast('.'))
        assertEquals("my", comments.getStringExtra("comment_source"))
        assertEquals("10111", comments.getStringExtra("chapter_id"))
    }

    @Test
    fun menuEntriesNeedLogin() {
        val app = RuntimeEnvironment.getApplication()
        val link = "lztz1://Router?cl_n=/online/WrongQuestionActivity&app_id=0&app_tpe=101&is_l=1" // the bank home's menu entry
        UserUtils.clearLoginInfoGlobal() // a guest
        val screen = open(NoteSearchActivity::class.java)
        ADJumpUtils.jumpActivityNew(link, "1", screen)
        assertEquals("WxLoginActivity", waitFor { shadowOf(app).nextStartedActivity }.component!!.className.substringAfterLast('.'))
        assertNull(shadowOf(app).nextStartedActivity)
        signIn()
        ADJumpUtils.jumpActivityNew(link, "1", screen)
        assertEquals(WrongQuestionActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component!!.className)
    }

    // ---- helpers ----

    /** Signs in with bank 101 as the current bank (the bank home sets it when it shows). */
    private fun signIn() {
        Session.login("13800000007", "101")
        TiKuOnLineHelper.setCurrentTabApptype("101")
    }

    /** Answers questions of 生命体征 (tab 1011) as the choice screen stores them, then uploads them as the app does. */
    private fun answer(vararg picks: Pair<String, String>) {
        val questions = le.getHomeAnswerCardData("10111", "1011", "0", "101").blockingFirst()!!
        SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.deleteAll() // none kept from other tests
        for ((id, pick) in picks) {
            val q = questions.first { it.question_id == id }
            q.user_answer = pick
            q.is_right = if (q.answer == pick) "1" else "0"
            SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.insertOrReplace(TransUtils.questionBeanToOnlineCacheBean(q, "1011", "", "101", "4"))
        }
        var done = false
        TiKuOnLineHelper.submitUserAnswer("0", "101", UserUtils.getBigUserID(), "1011", "4") { done = it }
        assertTrue(waitUntil { done })
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): Activity {
        val a = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()
        ShadowLooper.idleMainLooper()
        return a
    }

    /** The shown rows of the list (no header, footer or empty view). */
    private fun items(a: Activity, listId: Int): List<View> {
        val rv = a.findViewById<RecyclerView>(listId)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { rv.getChildViewHolder(it).itemViewType >= 0 }
    }

    /**
     * The texts of each shown row of the list, once bound; [some]: once it shows a row (its answer has come), else
     * as soon as it is bound (the caller knows the answer has come).
     */
    private fun rows(a: Activity, listId: Int, some: Boolean = true): List<List<String>> {
        val rv = a.findViewById<RecyclerView>(listId)
        waitUntil { rv != null && Screen.rowsBound(rv) && (!some || items(a, listId).isNotEmpty()) }
        return items(a, listId).map { Screen.texts(it) }
    }

    private fun click(a: Activity, listId: Int, row: Int, viewId: Int = 0) {
        val item = waitFor { items(a, listId).getOrNull(row) } // the row once bound
        Thread.sleep(550) // the chapter rows ignore a second tap within 500 ms of real time (one guard for all rows)
        (if (viewId == 0) item else item.findViewById(viewId)).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun clickAndFollow(a: Activity, listId: Int, row: Int): Intent {
        click(a, listId, row)
        return waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
    }

    /** Clicks the row showing `text` and opens the screen it starts. */
    private fun follow(a: Activity, listId: Int, text: String): Activity {
        val next = clickAndFollow(a, listId, rows(a, listId).indexOfFirst { text in it })
        return open(Class.forName(next.component!!.className) as Class<Activity>, next)
    }

    /**
     * Types into the showing note dialog and sends; returns the toast mark from before the tap. A refused note is told
     * by a toast: the dialog is checked to stay once that has shown.
     */
    private fun send(text: String, dismissed: Boolean = true): Int {
        val dialog = waitFor { Screen.dialogWith(R.id.et_comment) }
        dialog.findViewById<EditText>(R.id.et_comment).setText(text)
        val toasts = Screen.toastMark()
        dialog.findViewById<View>(R.id.tv_send).performClick()
        if (!dismissed) waitUntil { Screen.toastsSince(toasts).isNotEmpty() }
        assertEquals(dismissed, if (dismissed) waitUntil { !dialog.isShowing } else !dialog.isShowing)
        return toasts
    }

    private fun png(): ByteArray {
        val bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
        return java.io.ByteArrayOutputStream().also { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}
