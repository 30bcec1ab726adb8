/*
 * Drives the comment, reply, like and moderation screens and the message centre under Robolectric,
 * and checks what they show against what the comment and message models return from ApiServer.
 * Each test signs users in with Session.login, whose result is used as the user id, then opens a
 * screen with string extras. It then waits on texts found in the window's view tree, because
 * loading finishes on later looper turns. Typing and sending look up the reply dialog afresh each
 * time, so it must already be showing. Refusals are checked twice: no request from the UI, and the
 * server's own message pulled out by failure.
 */
package com.cyrolia.lztz.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.lib_comment.fragment.CommentFragment
import com.cyrolia.lib_model.activity.MessageInfoActivity
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lztz.harness.Screen
import com.cyrolia.lztz.harness.Session
import com.cyrolia.lztz.harness.waitFor
import com.cyrolia.lztz.harness.waitUntil
import com.cyrolia.module_my.activity.MessageActivity
import com.cyrolia.module_my.activity.UserHomePageActivity
import com.cyrolia.module_tiku.activity.CommentReplyActivity
import com.cyrolia.module_tiku_online.activity.CommentActivity
import com.zhihu.matisse.Matisse
import lztz.server.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import com.cyrolia.lib_comment.R as C
import com.cyrolia.lib_model.R as M

/** B17–B19 comments, replies, a user's comments; D1 message centre, D2 message detail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommentMessageTest {

    private val cm get() = AllModelSingleton.leCommentModel

    @Before
    fun setUp() {
        ApiServer.reset()
        RestartUtils.getInstance().appStatus = 2
    }

    @Test
    fun commentWithImageShowsInTheListAndCounts() {
        Session.login(A, "101")
        val screen = commentScreen()
        // single() fails the test unless exactly one CommentFragment is attached, so the
        // onActivityResult call below reaches that one.
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<CommentFragment>().single()
        // waitUntil with a name fails after 10 s and names the awaited state. Seeing the
        // empty-list text means the first load ended before writing starts.
        waitUntil("the empty list") { shows(screen, "暂无评论，快来发表你的看法吧") }
        screen.findViewById<View>(C.id.ll_write_comment).performClick()
        type("这道题考的是生命体征")
        // The album (Matisse stand-in → the device's picker) answers with a photo.
        val photo = File(screen.cacheDir, "pick.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // The result is delivered straight to the fragment with request code 1202 and the
        // selection-path extra, as a finished pick would arrive; no picker activity is started.
        fragment.onActivityResult(1202, Activity.RESULT_OK, Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(photo.path)))
        send()
        waitUntil("the new comment in the list") { shows(screen, "这道题考的是生命体征") }
        assertTrue(shows(screen, "赞(0)"))
        // The count and image are read back through the model, not the screen, so they reflect
        // what the server stored.
        val mine = cm.getCommentByQuestionID(Q, TAB, "new", "0", "101", 1, 20).blockingFirst()
        assertEquals("1", mine.comment_num)
        // The URL must lie under the server's upload path, which shows the photo was uploaded and
        // its address kept with the comment.
        assertTrue(mine.list!![0].img_url!!.startsWith(ApiServer.start() + "upload/"))
        // The question now counts it, and knows the user has commented.
        val question = AllModelSingleton.leModel.getQuestionById(Q, TAB, "0", "101").blockingFirst().list!![0]
        assertEquals("1", question.comment_count)
        assertEquals("1", question.is_comment)
    }

    @Test
    fun emptyCommentIsRefused() {
        Session.login(A, "101")
        val screen = commentScreen()
        waitUntil("the list") { shows(screen, "暂无评论，快来发表你的看法吧") }
        screen.findViewById<View>(C.id.ll_write_comment).performClick()
        val dialog = replyDialog()
        type("  ")
        send() // refused on the spot, with a toast
        assertTrue("the dialog stays open", dialog.isShowing)
        // No add_comment request proves the blank text was stopped in the UI before any network
        // call.
        assertFalse(ApiServer.requests().any { it["path"] == "comment/add_comment" })
        // The server refuses it too.
        assertEquals("缺少评论内容", failure { cm.addComment(Q, TAB, " ", "0", "101", "", "", "").blockingFirst() })
    }

    @Test
    fun replyShowsUnderTheComment() {
        val a = Session.login(A, "101")
        // addComment yields the new comment's id; the cast fails the test if anything else comes
        // back.
        val id = cm.addComment(Q, TAB, "第一条评论", "0", "101", "", "", "").blockingFirst() as String
        Session.login(B, "101")
        // B opens the reply page, with A's id as the comment author's user_id.
        val screen = open(CommentReplyActivity::class.java, "comment_id" to id, "tab_key_id" to TAB, "tab_type" to "4",
            "comment_source" to "question", "question_id" to Q, "user_id" to a, "app_type" to "101", "app_id" to "0")
        waitUntil("the comment") { shows(screen, "以下为该评论的全部回复，共 0 条") }
        screen.findViewById<View>(C.id.bottomLayout).performClick()
        type("同意楼上的说法")
        send()
        // Both texts are awaited together, since the reply can appear before the header's count
        // changes from 0 to 1.
        waitUntil("the reply under it") { shows(screen, "同意楼上的说法") && shows(screen, "以下为该评论的全部回复，共 1 条") }
        assertTrue(shows(screen, "第一条评论"))
    }

    @Test
    fun likeTogglesTheCount() {
        Session.login(A, "101")
        cm.addComment(Q, TAB, "第一条评论", "0", "101", "", "", "").blockingFirst()
        Session.login(B, "101")
        val screen = commentScreen()
        waitUntil("the comment") { shows(screen, "第一条评论") }
        // The like control is found inside the row showing this text, so the click hits that
        // comment's like and no other.
        tap(screen, "第一条评论", C.id.adapter_digg_layout)
        // diggs asks the server, so this waits for the like request to be stored, not only for the
        // screen to change.
        waitUntil("one like") { diggs() == "1" }
        assertTrue(shows(screen, "已赞(1)"))
        Thread.sleep(350) // the row ignores taps within 300 ms
        tap(screen, "第一条评论", C.id.adapter_digg_layout)
        waitUntil("no like") { diggs() == "0" }
        assertTrue(shows(screen, "赞(0)"))
    }

    @Test
    fun onlyOfficialUsersMuteOrDeleteOthersComments() {
        val a = Session.login(A, "101")
        val id = cm.addComment(Q, TAB, "第一条评论", "0", "101", "", "", "").blockingFirst() as String
        Session.login(B, "101")
        val screen = commentScreen()
        waitUntil("the comment") { shows(screen, "第一条评论") }
        tap(screen, "第一条评论", C.id.adapter_user_comment_content)
        val menu = waitFor { Screen.dialogWith(M.id.dialog_delete_layout) }
        // For an ordinary user the delete/mute entry stays GONE, and the server refuses both
        // actions with its own messages.
        assertEquals(View.GONE, menu.findViewById<View>(M.id.dialog_delete_layout).visibility)
        assertEquals("无权删除该评论", failure { cm.deleteComment(id, "0", "101").blockingFirst() })
        assertEquals("无权禁言", failure { cm.userGag(a, "1", "0", "101").blockingFirst() })
        // An official account gets "delete/mute" on others' comments and may use it.
        Session.login(OFFICIAL, "101")
        val official = commentScreen()
        waitUntil("the comment") { shows(official, "第一条评论") }
        tap(official, "第一条评论", C.id.adapter_user_comment_content)
        // The first screen's menu may still be showing, so it is skipped by identity to reach the
        // menu opened on the official's screen.
        val officialMenu = waitFor { Screen.showingDialogs().firstOrNull { it !== menu && it.findViewById<View>(M.id.dialog_delete_layout) != null } }
        assertTrue(Screen.texts(officialMenu.window!!.decorView).contains("删除/禁言"))
        cm.userGag(a, "1", "0", "101").blockingFirst()
        cm.deleteComment(id, "0", "101").blockingFirst()
        Session.login(A, "101")
        // After the mute, A's new comment is refused; after the delete, the question's list counts
        // 0.
        assertEquals("您已被禁言，暂时不能发表评论", failure { cm.addComment(Q, TAB, "再来一条", "0", "101", "", "", "").blockingFirst() })
        assertEquals("0", cm.getCommentByQuestionID(Q, TAB, "new", "0", "101", 1, 20).blockingFirst().comment_num)
    }

    @Test
    fun otherUsersCommentsShowOnTheirPage() {
        val a = Session.login(A, "101")
        cm.addComment(Q, TAB, "第一条评论", "0", "101", "", "", "").blockingFirst()
        Session.login(B, "101")
        cm.addComment(Q, TAB, "B 的评论", "0", "101", "", "", "").blockingFirst()
        // The bank home sets the current bank and caches its tabs; the user page makes one comment tab per tab.
        TiKuOnLineHelper.setCurrentTabApptype("101")
        // The classify info for bank 101 is fetched and saved as its tabs before the page opens,
        // since the page builds its comment tabs from them.
        TiKuOnLineHelper.saveQuestionTab("101", AllModelSingleton.leModel.getClassifyInfo("101").blockingFirst())
        val page = open(UserHomePageActivity::class.java, "to_user_id" to a, "nickname" to "学员0001", "avatar" to "", "is_official" to "0",
            "app_type" to "101", "app_id" to "0")
        waitUntil("A's comment") { shows(page, "第一条评论") }
        assertTrue(shows(page, "学员0001"))
        // B's comment on the same question is absent: the page lists only the visited user's
        // comments.
        assertFalse(shows(page, "B 的评论"))
    }

    @Test
    fun replyToMyCommentShowsInMyMessages() {
        val id = aCommentRepliedByB()
        Session.login(A, "101")
        val centre = open(MessageActivity::class.java)
        waitUntil("the reply message") { shows(centre, "回复了你的评论：说得对") }
        assertTrue(shows(centre, "学员0002"))
        // personal_num of 1 means B's single reply is A's only unread personal message.
        assertEquals("1", AllModelSingleton.leAppModel.getUnReadMessage().blockingFirst().personal_num)
        assertTrue(id.isNotEmpty())
    }

    @Test
    fun messageDetailShowsTheReplyAndAnswersIt() {
        aCommentRepliedByB()
        Session.login(A, "101")
        val message = AllModelSingleton.leAppModel.getPersonalMessageList(1, 20).blockingFirst()[0]
        // message.id!! fails the test if the server's message has no id.
        val detail = open(MessageInfoActivity::class.java, "message_id" to message.id!!, "app_type" to "101", "app_id" to "0")
        waitUntil("the detail") { shows(detail, "说得对") && shows(detail, "学员0001 (我):") }
        assertTrue(shows(detail, "第一条评论"))
        detail.findViewById<View>(M.id.tv_digg_count).performClick()
        assertTrue(shows(detail, "已赞(1)"))
        waitUntil("the like sent") { ApiServer.requests().any { it["path"] == "comment/digg" } } // shown before it is sent
        detail.findViewById<View>(M.id.ll_reply).performClick()
        type("谢谢你的回复")
        send()
        waitUntil("the answer counted") { shows(detail, "回复(1)") }
        // B sees the answer in B's messages, and the like on B's reply.
        Session.login(B, "101")
        val bMessages = AllModelSingleton.leAppModel.getPersonalMessageList(1, 20).blockingFirst()
        assertEquals("回复了你的评论：谢谢你的回复", bMessages[0].title)
        // The like given from A's detail is read back through the reply list of the message's
        // comment_id.
        assertEquals("1", cm.getCommentReplyList(message.comment_id!!, "0", "101", 1, 20).blockingFirst().info!!.digg_count)
    }

    // ---- helpers ----

    /** A comments on the question, B replies; returns the comment's id. */
    private fun aCommentRepliedByB(): String {
        val a = Session.login(A, "101")
        val id = cm.addComment(Q, TAB, "第一条评论", "0", "101", "", "", "").blockingFirst() as String
        Session.login(B, "101")
        // Passing the comment's id and its author's id in the last two arguments makes this a
        // reply rather than a new top-level comment.
        cm.addComment(Q, TAB, "说得对", "0", "101", "", id, a).blockingFirst()
        return id
    }

    /**
     * Only row 0 is read, so this suits tests where the question has a single comment.
     */
    private fun diggs() = cm.getCommentByQuestionID(Q, TAB, "new", "0", "101", 1, 20).blockingFirst().list!![0].digg_count

    private fun commentScreen() = open(CommentActivity::class.java, "app_type" to "101", "app_id" to "0", "tab_key_id" to TAB,
        "tab_type" to "4", "comment_source" to "question", "question_id" to Q)

    /**
     * Every extra is put as a String. setup() takes the activity to resumed and visible without
     * idling the looper, so callers wait for loaded content.
     */
    private fun <T : FragmentActivity> open(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * contains checks for a view text equal to text, not a substring of one.
     */
    private fun shows(a: Activity, text: String) = Screen.texts(a.window.decorView).contains(text)

    /** The open reply dialog, among all shown. */
    private fun replyDialog() = waitFor { Screen.dialogWith(M.id.dialog_reply_user_write_comment) }

    /** Types into the open reply dialog. */
    private fun type(text: String) {
        replyDialog().findViewById<EditText>(M.id.dialog_reply_user_write_comment).setText(text)
    }

    private fun send() {
        replyDialog().findViewById<View>(M.id.dialog_reply_user_botton_send).performClick()
        // Idling once lets the click's posted main-thread work run before the caller checks
        // anything.
        ShadowLooper.idleMainLooper()
    }

    /** Taps the view `id` in the list row that shows `text`. */
    private fun tap(a: Activity, text: String, id: Int) {
        // The search is depth-first in child order and returns the first match; !! fails the test
        // when no TextView shows exactly this text.
        var v: View = find(a.window.decorView) { it is TextView && it.text.toString() == text }!!
        // Climbing stops at the row that is a direct child of a RecyclerView, so findViewById
        // searches only that row. Text outside any list ends the climb with a failed cast at the
        // root.
        while (v.parent !is RecyclerView) v = v.parent as View
        v.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        // The first match in a child's subtree is returned at once, so earlier children win.
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The server's message of a refused call. */
    private fun failure(call: () -> Unit): String? = try {
        call(); null
    } catch (e: Exception) {
        generateSequence<Throwable>(e) { it.cause }.first { it.message == WebManager.ERROR }.cause?.message
    }

    companion object {
        const val A = "13800000001"
        const val B = "13800000002"
        /**
         * Only this phone is expected to get the delete/mute menu and to have the server accept
         * mute and delete.
         */
        const val OFFICIAL = "13900000000"
        /**
         * Q and TAB share the value "1011" and are passed as the question id and the tab key id.
         */
        const val Q = "1011"
        const val TAB = "1011"
    }
}
