package com.cyrolia.lztz.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.aliyunplayer.constants.PlayParameter
import com.cyrolia.aliyunplayer.widget.AliyunVodPlayerView
import com.cyrolia.aliyunplayer.widget.VideoPlayer
import com.cyrolia.lib_model.dialog.PositiveUnlockDialog
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lztz.activity.HomePageActivity
import com.cyrolia.lztz.harness.Screen
import com.cyrolia.lztz.harness.Session
import com.cyrolia.module_course.R
import com.cyrolia.module_course.activity.CourseCollectActivity
import com.cyrolia.module_course.activity.CourseGroupActivity
import com.cyrolia.module_course.activity.CourseLiveListActivity
import com.cyrolia.module_course.activity.CourseLiveListVerticalActivity
import com.cyrolia.module_course.activity.CourseVideoDownActivity
import com.cyrolia.module_course.activity.CourseVideoListActivity
import com.cyrolia.module_course.activity.LivePlayActivity
import com.cyrolia.module_course.activity.NetVideoPlayActivity
import com.cyrolia.module_course.activity.VideoPlayActivity
import com.cyrolia.module_course.fragment.CourseLiveListFragment
import com.cyrolia.module_course.fragment.CourseLiveListVerticalFragment
import com.cyrolia.module_course.fragment.CourseLocalVideoFragment
import com.cyrolia.module_course.fragment.CourseVideoListFragment
import com.cyrolia.module_find.activity.ShopDetailActivity
import com.cyrolia.module_find.activity.ShopTypeListActivity
import com.cyrolia.module_my.fragment.GoodsVideoPlayFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration
import java.time.LocalDate

/** Courses and video (E2-E10). */
@RunWith(RobolectricTestRunner::class)
class CourseTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ApiServer.reset()
        RestartUtils.getInstance().appStatus = 2
        // The app's database outlives one test's application (a process-wide session): start without downloads or progress.
        SqLiteHelper.getCacheVideoBeanDao().deleteAll()
        SqLiteHelper.getVideoSpeedOfProgressDao().deleteAll()
    }

    /** E4: a free course opened as the course tab opens it: its video list from the stand-in; a video opens the player. */
    @Test
    fun courseVideoListOpensTheVideo() {
        Session.login("13800000091", "102")
        val list = courseList("302")
        assertTrue(Screen.texts(list.window.decorView).containsAll(listOf("外科护理学导学", "围手术期护理要点", "外科感染概述")))
        clickText(list.window.decorView, "外科感染概述")
        val play = follow(NetVideoPlayActivity::class.java).get()
        val player = play.findViewById<AliyunVodPlayerView>(R.id.player)
        assertTrue(waitUntil { player.playerState == AliyunVodPlayerView.STATE_STARTED })
        assertTrue(Screen.texts(play.window.decorView).containsAll(listOf("外科感染概述", "目录", "围手术期护理要点")))
    }

    /** E5: a video plays with its play auth; the position is saved on leaving, the play record sent, and the next play resumes there. */
    @Test
    fun playRecordsProgressAndResumes() {
        Session.login("13800000092", "102")
        val list = courseList("302")
        clickText(list.window.decorView, "围手术期护理要点")
        val play = follow(NetVideoPlayActivity::class.java)
        val player = play.get().findViewById<AliyunVodPlayerView>(R.id.player)
        assertTrue(waitUntil { player.playerState == AliyunVodPlayerView.STATE_STARTED })
        // The length the player read from the media the stand-in served (960 s); recording is not allowed.
        assertEquals(960_000, player.duration)
        assertTrue(play.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertTrue(waitUntil { ApiServer.requests().any { it["path"] == "vod/vod_play_num" && it["vod_id"] == "3021" } })
        player.seekTo(480_000) // the user drags to the middle
        play.pause().stop().destroy()
        ShadowLooper.idleMainLooper()
        val model = AllModelSingleton.leCourseModel
        assertTrue(waitUntil { model.getVideoPlayRecord().blockingFirst().record_str.contains("\"meida_id\":\"3021\"") })
        // The list (redrawn when the player stops) shows the progress; playing the video again starts where it was left.
        assertTrue(waitUntil { Screen.texts(list.window.decorView).contains("已看 50%") })
        clickText(list.window.decorView, "围手术期护理要点")
        val again = follow(NetVideoPlayActivity::class.java).get().findViewById<AliyunVodPlayerView>(R.id.player)
        assertTrue(waitUntil { again.playerState == AliyunVodPlayerView.STATE_STARTED })
        assertEquals(480_000L, again.currentPosition)
    }

    /** E7, E8: the download screen downloads a video into a file; it lists as downloaded and plays from the file. */
    @Test
    fun downloadCompletesIntoAFileAndPlaysOffline() {
        Session.login("13800000093", "102")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val list = courseList("302")
        clickText(list.window.decorView, "缓存")
        val down = follow(CourseVideoDownActivity::class.java).get()
        val screen = down.window.decorView
        clickText(screen, "未下载")
        assertTrue(waitUntil { Screen.texts(screen).contains("外科感染概述") })
        clickText(screen, "外科感染概述")
        clickText(screen, "确定下载(1)")
        Screen.dialogWith("下载")?.let { clickText(it.window!!.decorView, "下载") } // not on Wi-Fi: the data-cost question (shown by the tap itself)
        clickText(screen, "已下载")
        val local = (down as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<CourseLocalVideoFragment>().single().requireView()
        assertTrue(waitUntil(20_000) { Screen.texts(local).contains("外科感染概述") })
        assertFalse(Screen.texts(local).contains("围手术期护理要点"))
        val saved = SqLiteHelper.getCacheVideoBeanDao().loadAll().single { it.media_id == "3022" }
        assertEquals("4", saved.status)
        assertTrue(File(saved.path!!).readText(Charsets.ISO_8859_1).startsWith("LZTZ-MEDIA vid-k2-2 1080000"))
        // Offline: the player takes the file, not a new play auth.
        val auths = ApiServer.requests().count { it["path"] == "vod/aliyun_sts" }
        clickText(local, "外科感染概述")
        val player = follow(NetVideoPlayActivity::class.java).get().findViewById<AliyunVodPlayerView>(R.id.player)
        assertTrue(waitUntil { player.playerState == AliyunVodPlayerView.STATE_STARTED })
        assertTrue(PlayParameter.IS_FROM_LOCAL)
        assertEquals(1_080_000, player.duration)
        assertEquals(auths, ApiServer.requests().count { it["path"] == "vod/aliyun_sts" })
    }

    /** E8: the full-screen player plays the video its intent names, with the play auth the stand-in issues. */
    @Test
    fun fullScreenPlayerPlaysTheNamedVideo() {
        Session.login("13800000090", "102")
        val screen = open(Intent(app, VideoPlayActivity::class.java).putExtra("aliyun_id", "vid-k2-1")).get()
        val player = screen.findViewById<VideoPlayer>(R.id.videoPlayer)
        assertTrue(waitUntil { player.state == VideoPlayer.STATE_STARTED })
        assertEquals(960_000L, player.duration)
    }

    /** E6: collect/cancel in the player; the collection lists what is collected and cancels it. */
    @Test
    fun collectInThePlayerThenCancelFromTheCollection() {
        Session.login("13800000094", "102")
        val list = courseList("302")
        val collected = { AllModelSingleton.leCourseModel.getCollectVideoList("302").blockingFirst().map { it.id } }
        clickText(list.window.decorView, "围手术期护理要点")
        var play = follow(NetVideoPlayActivity::class.java)
        click(play.get().findViewById(R.id.rl_collect))
        assertTrue(waitUntil { collected() == listOf("3021") })
        play.pause().stop().destroy()
        // The same button cancels.
        clickText(list.window.decorView, "外科感染概述")
        play = follow(NetVideoPlayActivity::class.java)
        click(play.get().findViewById(R.id.rl_collect))
        assertTrue(waitUntil { collected() == listOf("3022", "3021") })
        click(play.get().findViewById(R.id.rl_collect))
        assertTrue(waitUntil { collected() == listOf("3021") })
        play.pause().stop().destroy()

        clickText(list.window.decorView, "收藏")
        val collectActivity = follow(CourseCollectActivity::class.java).get() as CourseCollectActivity
        val screen = collectActivity.window.decorView
        assertTrue(waitUntil { Screen.texts(screen).contains("围手术期护理要点") })
        assertFalse(Screen.texts(screen).contains("外科感染概述"))
        click(screen.findViewById(com.cyrolia.lib_model.R.id.rl_right)) // the title bar's "编辑"
        assertTrue(waitUntil { Screen.texts(screen).contains("取消") && views(screen).any { it is CheckBox && it.isShown } })
        click(views(screen).first { it is CheckBox && it.isShown })
        clickText(screen, "删除(1)")
        clickText(waitFor { Screen.dialogWith("确定") }.window!!.decorView, "确定")
        assertTrue(waitUntil { collected().isEmpty() && !Screen.texts(screen).contains("围手术期护理要点") })
    }

    /** E3: a course package lists its courses; an unlocked one opens its videos, a locked one its goods to buy. */
    @Test
    fun coursePackageOpensUnlockedCoursesAndSendsLockedOnesToBuy() {
        Session.login("13800000095", "101")
        open(Intent(app, HomePageActivity::class.java))
        val group = open(Intent(app, CourseGroupActivity::class.java).putExtra("group_id", "401").putExtra("title", "护理全程课程合集")).get()
        val screen = group.window.decorView
        assertTrue(waitUntil { Screen.texts(screen).containsAll(listOf("护理全程课程合集", "基础护理学精讲", "外科护理学导学")) })
        clickText(screen, "外科护理学导学")
        assertEquals("302", follow(CourseVideoListActivity::class.java).intent.getStringExtra("id"))
        clickText(screen, "基础护理学精讲")
        assertEquals("g2", followIntent(ShopDetailActivity::class.java).getStringExtra("goods_id"))
    }

    /** E2: all categories of the picked banks; a tap returns its position to the course tab. */
    @Test
    fun allCategoriesPickOne() {
        Session.login("13800000096", "101", "102")
        val types = open(Intent(app, ShopTypeListActivity::class.java).putExtra("app_types", "101,102").putExtra("tab_id", "c101")).get()
        val screen = types.window.decorView
        assertTrue(waitUntil { Screen.texts(screen).containsAll(listOf("全部分类", "护士资格", "初级护师")) })
        assertFalse(Screen.texts(screen).contains("初级药士")) // bank 201 not picked
        clickText(screen, "初级护师")
        assertTrue(types.isFinishing)
        assertEquals(1101, shadowOf(types).resultCode)
        assertEquals(1, shadowOf(types).resultIntent.getIntExtra("position", -1))
    }

    /** E10: the goods detail of a course offers its trial videos (banner "free trial"); they play in the trial player (a fragment route). */
    @Test
    fun trialVideoOfACourseGoodsPlays() {
        Session.login("13800000099", "101")
        open(Intent(app, HomePageActivity::class.java))
        val detail = open(Intent(app, ShopDetailActivity::class.java).putExtra("goods_id", "g2")).get() as FragmentActivity
        // The banner's "free trial" opens the trial list's first video.
        assertTrue(waitUntil { Screen.texts(detail.window.decorView).containsAll(listOf("护士执业资格精讲班", "免费试看")) })
        clickText(detail.window.decorView, "免费试看")
        assertTrue(waitUntil { detail.supportFragmentManager.fragments.any { it is GoodsVideoPlayFragment } })
        val player = detail.supportFragmentManager.fragments.first { it is GoodsVideoPlayFragment }.requireView()
            .findViewById<AliyunVodPlayerView>(R.id.player)
        assertTrue(waitUntil { player.playerState == AliyunVodPlayerView.STATE_STARTED })
        assertEquals(1_260_000, player.duration)
    }

    /** E9: the live schedule lists each month under its header, labels each day once; the live on air opens its room. */
    @Test
    fun liveListGroupsByDateAndTheLiveOnAirOpensItsRoom() {
        val fragment = verticalLives("13800000088")
        val lives = fragment.requireActivity()
        val today = LocalDate.now()
        val months = listOf(0L, 1, 1, 35).map { today.plusDays(it).toString().substring(0, 7) }.distinct()
        assertEquals(months, fragment.mAdapter.data.filter { it.isHeader }.map { it.header })
        val rows = fragment.mAdapter.data.filter { !it.isHeader }.map { it.t }
        assertEquals(listOf("外科护理全天答疑直播", "基础护理导学直播", "基础护理冲刺直播", "外科护理月度串讲"), rows.map { it.name })
        assertEquals(listOf(true, true, false, true), rows.map { it.isTodayFirst })
        assertTrue(waitUntil { Screen.texts(lives.window.decorView).containsAll(listOf("今日", "直播中")) })
        clickText(lives.window.decorView, "观看直播")
        val room = follow(LivePlayActivity::class.java).get()
        assertTrue(Screen.texts(room.window.decorView).contains("直播间 room-302-a"))
    }

    // ---- rules ----

    /** "My lives" on the calendar: only the days of the user's open courses are marked; each day lists its own lives. */
    @Test
    fun liveCalendarMarksTheDaysOfMyLives() {
        Session.login("13800000087", "102")
        open(Intent(app, HomePageActivity::class.java))
        val lives = open(Intent(app, CourseLiveListActivity::class.java).putExtra("is_all", false)).get() as FragmentActivity
        val fragment = lives.supportFragmentManager.fragments.filterIsInstance<CourseLiveListFragment>().single()
        val day = { d: LocalDate -> d.toString().replace("-", "") }
        val today = LocalDate.now()
        assertTrue(waitUntil { fragment.mPresenter.map.keys == setOf(day(today), day(today.plusDays(35))) })
        assertTrue(waitUntil { Screen.texts(lives.window.decorView).contains("外科护理全天答疑直播") })
        val later = today.plusDays(35)
        fragment.onCalendarSelect(com.haibin.calendarview.Calendar().apply { year = later.year; month = later.monthValue; this.day = later.dayOfMonth }, true)
        assertTrue(waitUntil { Screen.texts(lives.window.decorView).contains("外科护理月度串讲") })
        assertFalse(Screen.texts(lives.window.decorView).contains("外科护理全天答疑直播"))
        val tomorrow = today.plusDays(1) // only lives of a course not bought
        fragment.onCalendarSelect(com.haibin.calendarview.Calendar().apply { year = tomorrow.year; month = tomorrow.monthValue; this.day = tomorrow.dayOfMonth }, true)
        assertTrue(fragment.mLiveAdapter.data.isEmpty())
    }

    /** A locked live whose unlock is a market review asks for the review; it opens no room. */
    @Test
    fun lockedLiveAsksForTheMarketReview() {
        val fragment = verticalLives("13800000086")
        val lives = fragment.requireActivity()
        fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)
            .scrollToPosition(fragment.mAdapter.data.indexOfFirst { !it.isHeader && it.t.name == "基础护理冲刺直播" })
        assertTrue(waitUntil { Screen.texts(lives.window.decorView).contains("基础护理冲刺直播") })
        val row = views(lives.window.decorView).first { v -> v is ViewGroup && v.parent is androidx.recyclerview.widget.RecyclerView &&
            views(v).any { it is TextView && it.text.toString() == "基础护理冲刺直播" } }
        click(row.findViewById(R.id.tv_make))
        // (the home's own dialogs may open after it, so look among all shown)
        assertTrue(waitUntil { Screen.showingDialogs().any { it is PositiveUnlockDialog } })
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == LivePlayActivity::class.java.name })
    }

    /** A course not bought: its trial video plays, its other videos get no play auth and don't play. */
    @Test
    fun lockedVideoGetsNoPlayAuthButTheTrialPlays() {
        Session.login("13800000097", "101")
        val list = courseList("301")
        clickText(list.window.decorView, "生命体征的评估与护理")
        val trial = follow(NetVideoPlayActivity::class.java)
        val trialPlayer = trial.get().findViewById<AliyunVodPlayerView>(R.id.player)
        assertTrue(waitUntil { trialPlayer.playerState == AliyunVodPlayerView.STATE_STARTED })
        trial.pause().stop().destroy()
        val toasts = Screen.toastMark()
        clickText(list.window.decorView, "给药的基本知识")
        val locked = follow(NetVideoPlayActivity::class.java).get().findViewById<AliyunVodPlayerView>(R.id.player)
        assertTrue(waitUntil { ApiServer.requests().any { it["path"] == "vod/aliyun_sts" && it["aliyun_id"] == "vid-k1-2" } })
        waitUntil { "获取视频链接失败" in Screen.toastsSince(toasts) } // the app's answer to the refused auth: nothing plays after it
        assertEquals(AliyunVodPlayerView.STATE_IDLE, locked.playerState)
        assertEquals(0, locked.duration)
    }

    /** Downloads need storage permission: refused, the download screen doesn't open and the reason is shown. */
    @Test
    fun downloadsNeedStoragePermission() {
        Session.login("13800000098", "102")
        val list = courseList("302")
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        clickText(list.window.decorView, "缓存")
        // The system asks; the user refuses.
        val asked = shadowOf(list).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertTrue(waitUntil { Screen.dialogWith("需要权限") != null })
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == CourseVideoDownActivity::class.java.name })
    }

    // ---- helpers ----

    /**
     * The program's start (home: it also sets up the download layer), then the course's video list as the course tab
     * opens it for an unlocked course, once its rows are bound: the list and the course's info (which sets the list up
     * anew) come in two answers, in either order.
     */
    private fun courseList(id: String): Activity {
        open(Intent(app, HomePageActivity::class.java))
        val list = open(Intent(app, CourseVideoListActivity::class.java).putExtra("id", id).putExtra("from", "homePage")).get()
        val f = (list as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CourseVideoListFragment>().single()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { !f.isFirstInit && f.mAdapter.data.isNotEmpty() && rows.adapter === f.mAdapter && Screen.rowsBound(rows) })
        return list
    }

    /** The program's start, then the vertical live schedule of all lives, once its lives have landed. */
    private fun verticalLives(phone: String): CourseLiveListVerticalFragment {
        Session.login(phone, "102")
        open(Intent(app, HomePageActivity::class.java))
        val lives = open(Intent(app, CourseLiveListVerticalActivity::class.java)).get() as FragmentActivity
        val fragment = lives.supportFragmentManager.fragments.filterIsInstance<CourseLiveListVerticalFragment>().single()
        assertTrue(waitUntil { fragment.mAdapter.data.isNotEmpty() })
        return fragment
    }

    private fun open(intent: Intent): ActivityController<out Activity> {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val c = Robolectric.buildActivity(cls, intent).setup()
        ShadowLooper.idleMainLooper()
        return c
    }

    /** Opens the next started activity, which must be of [cls] (others started before it are skipped). */
    private fun follow(cls: Class<out Activity>): ActivityController<out Activity> = open(followIntent(cls))

    private fun followIntent(cls: Class<out Activity>): Intent {
        val shadow = shadowOf(app)
        var next: Intent? = null
        assertTrue("no start of ${cls.simpleName}", waitUntil {
            while (next?.component?.className != cls.name) next = shadow.nextStartedActivity ?: return@waitUntil false
            true
        })
        return next!!
    }

    private fun click(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)) // clickWithTrigger's debounce
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Taps the text as a user would: the nearest view that takes clicks. */
    private fun clickText(root: View, text: String) {
        waitUntil { views(root).any { it is TextView && it.text.toString() == text && it.isShown } } // rows bind after the data lands
        var v: View = views(root).first { it is TextView && it.text.toString() == text && it.isShown }
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        click(v)
    }

    private fun waitUntil(timeoutMs: Long = 10_000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // lets frames (layout) and delayed posts run
            if (cond()) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun <T> waitFor(get: () -> T?): T {
        var v: T? = null
        assertTrue("timed out", waitUntil { get().also { v = it } != null })
        return v!!
    }
}
