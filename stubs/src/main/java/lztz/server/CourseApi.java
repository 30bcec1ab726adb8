/* API server stand-in: courses and videos (LeCourseService) — course info and the last-played record.
   Video lists, play counts, play records, video collections and video auth go here too. */
package lztz.server;

import java.util.List;
import java.util.Map;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.Course;

final class CourseApi {

    static void routes(Map<String, Route> m) {
        m.put("vod/get_vod_record", CourseApi::playRecord);    // LeCourseService.getVideoPlayRecord
        m.put("vod/get_course_info", CourseApi::courseInfo);   // LeCourseService.getCateVodInfo
    }

    /** VideoPlayRecordStrBean: the caller's last saved record_str (JSON of VideoPlayRecordBean), "" when none or not logged in. */
    static Object playRecord(Req r) {
        return J.map("record_str", r.user == null ? "" : r.user.vodRecord);
    }

    /** CateVodUnLock of a course: is_unlock "1" when free or bought; unlock_num = videos the caller may watch. */
    static Object courseInfo(Req r) {
        Course c = r.db.courses.get(r.need("course_id"));
        if (c == null) throw new Fail("201", "课程不存在");
        boolean open = r.db.ownsCourse(r.user, c);
        long watchable = open ? c.videos.size() : c.videos.stream().filter(v -> v.trial.equals("1")).count();
        String hours = r.db.seed.app.getAsJsonObject("customer").get("working_hours").getAsString();
        return J.map("cate_id", c.id, "title", c.title, "wx_num", c.wx_num, "wx_img", "", "wx_time", hours, "qq_num", "",
                "is_unlock", open ? "1" : "0", "vod_num", String.valueOf(c.videos.size()), "unlock_num", String.valueOf(watchable),
                "mp3_cate_id", "", "and_qq_key", "", "is_chapter", "0", "is_mp3", "0", "qq_icon_img", "", "wx_icon_img", "",
                "qq_tag_name", "", "wx_tag_name", "", "lecture", List.of(c.teacher), "type", "1", "cate_time", ShopApi.hours(c),
                "mp3_icon_title", "", "mp3_icon_img", "", "top_lecture", List.of(c.teacher), "big_class", "0");
    }
}
