/* API server stand-in: courses and videos (LeCourseService) — course info, video lists, play counts, play records,
   video collections and play auth. A play auth names a media file this server serves (vod/media), so downloads are real. */
package lztz.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Raw;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.Course;
import lztz.server.Store.User;
import lztz.server.Store.Video;

final class CourseApi {

    static void routes(Map<String, Route> m) {
        m.put("vod/get_vod_record", CourseApi::playRecord);        // LeCourseService.getVideoPlayRecord
        m.put("vod/add_vod_record", CourseApi::addPlayRecord);     // LeCourseService.videoPlayRecord
        m.put("vod/get_course_info", CourseApi::courseInfo);       // LeCourseService.getCateVodInfo
        m.put("vod/get_cate_vod_list", CourseApi::videoList);      // LeCourseService.getCateVodListNew
        m.put("vod/vod_play_num", CourseApi::playNum);             // LeCourseService.addPlayVideoNum
        m.put("classify/get_question_media", CourseApi::media);    // LeCourseService.getVideoInfo
        m.put("vod/get_coll_list", CourseApi::collectList);        // LeCourseService.getCollectVideoList
        m.put("vod/coll_status", CourseApi::collect);              // LeCourseService.cancelCollectVideo
        m.put("vod/batch_coll_status", CourseApi::uncollectMany);  // LeCourseService.cancelMoreCollectVideo
        m.put("vod/aliyun_sts", CourseApi::playAuth);              // LeCourseService.getVidAuth
        m.put("vod/media", CourseApi::mediaFile);                  // the media address a play auth carries
        m.put("live/get_live_list", CourseApi::liveList);          // LeCourseService.getLiveDateList
    }

    /** VideoPlayRecordStrBean: the caller's last saved record_str (JSON of VideoPlayRecordBean), "" when none or not logged in. */
    static Object playRecord(Req r) {
        return J.map("record_str", r.user == null ? "" : r.user.vodRecord);
    }

    /** Saves record_str (VideoPlayRecordBean: cate_id, meida_id, media_name) as the caller's last-played video. */
    static Object addPlayRecord(Req r) {
        User u = r.login();
        String raw = r.need("record_str");
        JsonObject rec;
        try {
            rec = JsonParser.parseString(raw).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("201", "播放记录格式错误");
        }
        String id = rec.has("meida_id") ? rec.get("meida_id").getAsString() : "";
        if (video(r.db, id) == null) throw new Fail("201", "视频不存在");
        u.vodRecord = raw;
        return J.map();
    }

    /** CateVodUnLock of a course: is_unlock "1" when free or bought; unlock_num = videos the caller may watch. */
    static Object courseInfo(Req r) {
        Course c = course(r);
        boolean open = r.db.ownsCourse(r.user, c);
        long watchable = open ? c.videos.size() : c.videos.stream().filter(v -> v.trial.equals("1")).count();
        String hours = r.db.seed.app.getAsJsonObject("customer").get("working_hours").getAsString();
        return J.map("cate_id", c.id, "title", c.title, "wx_num", c.wx_num, "wx_img", "", "wx_time", hours, "qq_num", "",
                "is_unlock", open ? "1" : "0", "vod_num", String.valueOf(c.videos.size()), "unlock_num", String.valueOf(watchable),
                "mp3_cate_id", "", "and_qq_key", "", "is_chapter", "0", "is_mp3", "0", "qq_icon_img", "", "wx_icon_img", "",
                "qq_tag_name", "", "wx_tag_name", "", "lecture", List.of(c.teacher), "type", "1", "cate_time", ShopApi.hours(c),
                "mp3_icon_title", "", "mp3_icon_img", "", "top_lecture", List.of(c.teacher), "big_class", "0");
    }

    /** ItemVideoDetailsBean list of a course's videos (the course has no chapters, so the videos are the roots). */
    static Object videoList(Req r) {
        Course c = course(r);
        return c.videos.stream().map(v -> videoItem(r.db, r.user, c, v)).toList();
    }

    /** Counts one play of a video. */
    static Object playNum(Req r) {
        String id = r.need("vod_id");
        if (video(r.db, id) == null) throw new Fail("201", "视频不存在");
        return J.map("play_num", String.valueOf(r.db.playNums.merge(id, 1, Integer::sum)));
    }

    /** TiKuMediaBean of a video (media_id) shown with a question's explanation. */
    static Object media(Req r) {
        Object[] found = video(r.db, r.need("media_id"));
        if (found == null) throw new Fail("201", "视频不存在");
        Course c = (Course) found[0];
        Video v = (Video) found[1];
        return J.map("media_id", v.id, "question_id", r.get("question_id"), "filename", v.title, "thumb_url", ApiServer.url(c.img),
                "file_url", "", "web_url", "", "duration", v.duration, "free_duration", "", "description", c.title, "aliyun_id", v.aliyun_id,
                "test_aliyun_id", "", "service_id", r.db.goodsOf(c), "is_unlock", watchable(r.db, r.user, c, v) ? "1" : "0", "is_top", "0");
    }

    /** The caller's collected videos (of course_id, or all when empty), most recently collected first. */
    static Object collectList(Req r) {
        User u = r.login();
        String courseId = r.get("course_id");
        List<Object> out = new ArrayList<>();
        for (String id : u.videoCollects) {
            Object[] found = video(r.db, id);
            if (found == null) continue;
            Course c = (Course) found[0];
            if (courseId.isEmpty() || courseId.equals(c.id)) out.add(0, videoItem(r.db, u, c, (Video) found[1]));
        }
        return out;
    }

    /** Collects the video, or cancels its collection when it is collected (the app sends the same call for both). */
    static Object collect(Req r) {
        User u = r.login();
        String id = r.need("vod_id");
        if (video(r.db, id) == null) throw new Fail("201", "视频不存在");
        boolean now = !u.videoCollects.remove(id) && u.videoCollects.add(id);
        return J.map("is_coll", now ? "1" : "0");
    }

    /** Cancels the collection of the videos in vod_ids ("12,15"). */
    static Object uncollectMany(Req r) {
        User u = r.login();
        int n = 0;
        for (String id : r.need("vod_ids").split(",")) if (u.videoCollects.remove(id.trim())) n++;
        return J.map("num", String.valueOf(n));
    }

    /**
     * VidAuthBean for a video the caller may watch (a trial video, or a course that is free or bought); its PlayAuth is the
     * address of the media file. A locked video gets no auth.
     */
    static Object playAuth(Req r) {
        String vid = r.need("aliyun_id");
        Object[] found = null;
        for (Course c : r.db.courses.values())
            for (Video v : c.videos) if (v.aliyun_id.equals(vid)) found = new Object[]{c, v};
        if (found == null) throw new Fail("201", "视频不存在");
        Course c = (Course) found[0];
        Video v = (Video) found[1];
        if (!watchable(r.db, r.user, c, v)) throw new Fail("201", "该视频未解锁，请购买后观看");
        String auth = r.db.hex(12);
        r.db.playAuths.put(auth, vid);
        return J.map("VideoMeta", J.map("Status", "Normal", "VideoId", vid, "Title", v.title, "Duration", v.duration + ".0",
                "CoverURL", ApiServer.url(c.img)), "RequestId", r.db.hex(8), "PlayAuth", ApiServer.url("vod/media?auth=" + auth));
    }

    /**
     * The media file an issued play auth names: a small generated file whose first line, "LZTZ-MEDIA <vid> <length ms>",
     * is what the player stand-in reads as the media's length (nothing here decodes video).
     */
    static Object mediaFile(Req r) {
        String vid = r.db.playAuths.get(r.get("auth"));
        if (vid == null) throw new Fail("403", "播放凭证无效");
        Video v = null;
        for (Course c : r.db.courses.values())
            for (Video x : c.videos) if (x.aliyun_id.equals(vid)) v = x;
        long ms = v == null ? 0 : Long.parseLong(v.duration) * 1000;
        byte[] head = ("LZTZ-MEDIA " + vid + " " + ms + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = Arrays.copyOf(head, 64 * 1024);
        for (int i = head.length; i < body.length; i++) body[i] = (byte) (i * 31 + vid.hashCode());
        return new Raw(null, body, "video/mp4");
    }

    /**
     * ItemCourseLiveDate list, earliest first: every live (is_all "1") or those of the caller's open courses; the times are
     * today's date plus the seed's day and time, and is_on_air ("0" not started, "1" on air, "2" ended) follows the clock.
     */
    static Object liveList(Req r) {
        boolean all = !"0".equals(r.get("is_all"));
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Live l : r.db.seed.lives) {
            Course c = r.db.courses.get(l.course);
            boolean open = c != null && r.db.ownsCourse(r.user, c);
            if (c == null || !all && !open) continue;
            LocalTime at = LocalTime.parse(l.at);
            long start = LocalDate.now().plusDays(l.day).atTime(at).atZone(ZoneId.systemDefault()).toEpochSecond();
            long end = start + l.minutes * 60L;
            Store.Cate cate = r.db.cates.get(c.cate);
            String appType = cate == null ? "" : cate.app_type;
            Store.Bank bank = r.db.banks.get(appType);
            out.add(J.map("id", l.id, "rooms_id", l.rooms_id, "cate_id", c.id, "name", l.name, "title", c.title,
                    "is_on_air", now < start ? "0" : now < end ? "1" : "2", "started", String.valueOf(start), "ended", String.valueOf(end),
                    "star_time", at.toString(), "end_time", at.plusMinutes(l.minutes).toString(), "thumb", ApiServer.url(c.img),
                    "is_make", "0", "is_pay", open ? "1" : "0", "service_id", r.db.goodsOf(c), "is_unlock", open ? "1" : "0",
                    "unlock_type", l.unlock_type, "unlock_img", "", "praise_title_a", "", "praise_title_b", "", "is_chapter", "0",
                    "app_type", appType, "app_id", bank == null ? "" : bank.app_id));
        }
        out.sort(Comparator.comparing(m -> Long.parseLong((String) m.get("started"))));
        return out;
    }

    /** GoodsVideoUrl list of the trial videos of the goods' courses (a goods detail's course_try). */
    static List<Object> trials(Store db, Store.Goods g) {
        List<Object> out = new ArrayList<>();
        for (String id : g.courses) {
            Course c = db.courses.get(id);
            if (c != null) for (Video v : c.videos) if (v.trial.equals("1"))
                out.add(J.map("vod_type", "2", "img_url", ApiServer.url(c.img), "video_url", "", "aliyun_id", v.aliyun_id,
                        "title", v.title, "video_explain", "", "test_explain", "", "duration", v.duration));
        }
        return out;
    }

    // ---- helpers ----

    /** A trial video, or any video of a course that is free or bought. */
    static boolean watchable(Store db, User u, Course c, Video v) {
        return v.trial.equals("1") || db.ownsCourse(u, c);
    }

    private static Course course(Req r) {
        Course c = r.db.courses.get(r.need("course_id"));
        if (c == null) throw new Fail("201", "课程不存在");
        return c;
    }

    /** {course, video} of a video id, or null. */
    private static Object[] video(Store db, String id) {
        for (Course c : db.courses.values())
            for (Video v : c.videos) if (v.id.equals(id)) return new Object[]{c, v};
        return null;
    }

    private static Map<String, Object> videoItem(Store db, User u, Course c, Video v) {
        Store.Cate cate = db.cates.get(c.cate);
        String appType = cate == null ? "" : cate.app_type;
        Store.Bank bank = db.banks.get(appType);
        long colls = db.users.values().stream().filter(x -> x.videoCollects.contains(v.id)).count();
        return J.map("id", v.id, "title", v.title, "aliyun_id", v.aliyun_id, "duration", v.duration, "teacher", c.teacher,
                "img_url", ApiServer.url(c.img), "thumb", ApiServer.url(c.img), "course_id", c.id, "cate_name", c.title,
                "parent_id", c.id, "parent_name", c.title, "is_coll", u != null && u.videoCollects.contains(v.id) ? "1" : "0",
                "is_unlock", watchable(db, u, c, v) ? "1" : "0", "is_pay", db.ownsCourse(u, c) ? "1" : "0",
                "service_id", db.goodsOf(c), "play_num", String.valueOf(db.playNums.getOrDefault(v.id, 0)),
                "coll_num", String.valueOf(colls), "is_ad", "0", "ad_high_url", "", "app_type", appType,
                "app_id", bank == null ? "" : bank.app_id, "count", "0");
    }
}
