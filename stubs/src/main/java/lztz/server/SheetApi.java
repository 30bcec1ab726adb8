/* API server stand-in: papers and mock exams — the paper lists by category, a paper's details (lock, export, the
   caller's result), its chapters (one per question type) and questions with the caller's answers in the paper, the
   caller's wrong/collected questions of a paper, the export file, start counts and question error reports. */
package lztz.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.Bank;
import lztz.server.Store.Question;
import lztz.server.Store.Sheet;
import lztz.server.Store.User;

final class SheetApi {

    /** Paper state of a store: who started each paper, the error reports received. */
    static final class State {
        final Map<String, Set<String>> starters = new HashMap<>();  // sheet id -> user ids (add_sheet_user_num)
        final List<Map<String, String>> corrections = new ArrayList<>();
    }

    static final int SHOW_NUM = 2; // papers a category shows on the list before "全部 (n)"

    static void routes(Map<String, Route> m) {
        m.put("classify/sheet/sheetlist", SheetApi::list);                  // LeService.getSheetList
        m.put("classify/sheet/get_sheet_category", SheetApi::group);        // LeService.getSheetGroup
        m.put("classify/sheet/sheetdetail", SheetApi::detail);              // LeService.getSheetListInfo
        m.put("classify/sheet/add_sheet_user_num", SheetApi::addStarter);   // LeService.addSheetUserNum
        m.put("classify/sheet/getchapter", SheetApi::chapters);             // LeService.getSheetChapter
        m.put("classify/sheet/getquestion", SheetApi::questions);           // LeService.getSheetQuestionList
        m.put("classify/sheet/wrong_question_list", SheetApi::heldQuestions); // LeService.getSheetOtherQuestionList
        m.put("classify/correction_error", SheetApi::correction);           // LeService.addErrorCorrection
    }

    /** TiKuQuestionSheetBean list: the bank's papers by category, in seed order. */
    static Object list(Req r) {
        r.db.bank(r.need("app_type"));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Sheet>> e : byCategory(r.db, r.get("app_type")).entrySet()) {
            List<Sheet> ss = e.getValue();
            out.add(J.map("cate_id", e.getKey(), "cate_title", ss.get(0).cate_title, "is_more", ss.size() > SHOW_NUM ? "1" : "0",
                    "sheet_num", String.valueOf(ss.size()), "show_num", String.valueOf(SHOW_NUM),
                    "sheet_list", ss.stream().map(s -> J.map("sheet_id", s.id, "sheet_type", s.sheet_type, "img_url", cover(s),
                            "tags_img_url", ApiServer.url("img/sheet/tag/" + s.sheet_type + ".png"))).toList()));
        }
        return out;
    }

    /** SheetGroupBean: one paper category of the bank (category_id = its cate_id) with its papers and the caller's lock state. */
    static Object group(Req r) {
        String cate = r.need("category_id");
        r.db.bank(r.need("app_type"));
        List<Sheet> ss = byCategory(r.db, r.get("app_type")).get(cate);
        if (ss == null) throw new Fail("201", "分类不存在");
        List<Object> sheets = new ArrayList<>();
        for (Sheet s : ss) {
            Map<String, Object> m = info(r, s);
            m.put("sheet_cate_id", cate);
            m.put("app_type", s.app_type);
            sheets.add(m);
        }
        return J.map("category_info", J.map("app_type", r.get("app_type"), "bg_img", ApiServer.url("img/sheet/cate/" + cate + ".png"),
                        "cate_id", cate, "cate_title", ss.get(0).cate_title, "ctime", "", "is_del", "0", "parent_id", "0", "recommend", "共" + ss.size() + "套试卷",
                        "show_num", String.valueOf(ss.size()), "sort", "1", "utime", ""),
                "cate_info", List.of(J.map("cate_id", cate, "cate_title", ss.get(0).cate_title, "is_more", "0", "parent_id", "0",
                        "sheet_list", sheets, "sheet_num", String.valueOf(ss.size()), "show_num", String.valueOf(ss.size()))));
    }

    /** SheetInfoNewBean of a paper for the caller. */
    static Object detail(Req r) {
        return info(r, sheet(r));
    }

    /** Counts the caller among the paper's learners (once each). */
    static Object addStarter(Req r) {
        Sheet s = sheet(r);
        Set<String> who = r.db.sheetState.starters.computeIfAbsent(s.id, k -> new LinkedHashSet<>());
        who.add(r.login().id);
        return List.of(J.map("sheet_id", s.id, "cache_user_num", String.valueOf(who.size())));
    }

    /** SheetChapterData: one chapter per question type of the paper (chapter_id = the type), with the caller's counts. */
    static Object chapters(Req r) {
        Sheet s = sheet(r);
        Map<String, List<Question>> byType = new LinkedHashMap<>();
        for (Question q : questionsOf(r.db, s)) byType.computeIfAbsent(q.type, k -> new ArrayList<>()).add(q);
        String unlocked = locked(r.db, r.user, s) ? "0" : "1";
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Question>> e : byType.entrySet()) {
            int right = 0, wrong = 0;
            for (Question q : e.getValue()) {
                Store.Answer a = answer(r.user, s, q);
                if (a != null && a.right()) right++;
                else if (a != null) wrong++;
            }
            Map<String, Object> c = J.map("chapter_id", e.getKey(), "parent_id", "0", "sheet_id", s.id, "title", BankApi.typeName(e.getKey()),
                    "sort", String.valueOf(out.size() + 1), "is_del", "0", "ctime", "", "chapter_parent_id", "0", "chapter_parent_title", "",
                    "count", String.valueOf(e.getValue().size()), "right_count", String.valueOf(right), "wrong_count", String.valueOf(wrong),
                    "list", List.of(), "is_unlock", unlocked);
            c.putAll(lockFields(r.db, s));
            out.add(c);
        }
        return J.map("list", out);
    }

    /** OnlineQuestionBean list of the paper (chapter_id = a question type, "" or "0" all), with the caller's answers in it. */
    static Object questions(Req r) {
        Sheet s = sheet(r);
        String type = r.get("chapter_id");
        Predicate<Question> keep = type.isEmpty() || type.equals("0") ? q -> true : q -> q.type.equals(type);
        return BankApi.numbered(questionsOf(r.db, s).stream().filter(keep).map(q -> question(r, s, q)).toList());
    }

    /** The paper's questions the caller holds by source ("wrong", "collection"), as OnlineQuestionBean. */
    static Object heldQuestions(Req r) {
        User u = r.login();
        Sheet s = sheet(r);
        Predicate<Question> held = BankApi.held(u, s.app_type, r.need("source"), r.get("coll_type"));
        String type = r.get("chapter_id");
        return BankApi.numbered(questionsOf(r.db, s).stream().filter(held).filter(q -> type.isEmpty() || type.equals("0") || q.type.equals(type))
                .map(q -> question(r, s, q)).toList());
    }

    /** A question error report: the explanation is required; the question must exist (and be in the paper, if one is named). */
    static Object correction(Req r) {
        User u = r.login();
        String explain = r.get("content_explain").trim();
        if (explain.isEmpty()) throw new Fail("201", "请填写纠错内容");
        String qid = r.need("question_id"), sheetId = r.get("sheet_id");
        if (!r.db.questions.containsKey(qid)) throw new Fail("201", "题目不存在");
        if (!sheetId.isEmpty() && !sheetId.equals("0")) {
            Sheet s = r.db.sheets.get(sheetId);
            if (s == null || !s.questions.contains(qid)) throw new Fail("201", "题目不在该试卷中");
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", r.db.nextId());
        c.put("user_id", u.id);
        c.put("question_id", qid);
        c.put("sheet_id", sheetId);
        c.put("app_type", r.get("app_type"));
        c.put("content_title", r.get("content_title").trim());
        c.put("content_explain", explain);
        c.put("content_other", r.get("content_other").trim());
        c.put("ctime", J.now());
        r.db.sheetState.corrections.add(c);
        return J.map("id", c.get("id"));
    }

    /** export/<sheet id>.zip: the paper as a zip (its questions, options, answers and explanations), for those who may export it. */
    static Object exportFile(Req r) {
        String name = r.path.substring("export/".length());
        Sheet s = r.db.sheets.get(name.replaceAll("\\.zip$", ""));
        if (s == null) throw new Fail("404", "文件不存在");
        if (!r.db.ownsBank(r.user, s.app_type)) throw new Fail("201", "请先购买导出服务");
        StringBuilder text = new StringBuilder(s.title).append("\n\n");
        int n = 0;
        for (Question q : questionsOf(r.db, s)) {
            text.append(++n).append(". [").append(BankApi.typeName(q.type)).append("] ").append(q.title).append('\n');
            for (int i = 0; i < q.options.size(); i++) text.append("   ").append((char) ('A' + i)).append(". ").append(q.options.get(i)).append('\n');
            text.append("   答案：").append(q.answer).append("  解析：").append(q.explain).append("\n\n");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
                zip.putNextEntry(new ZipEntry(s.title + ".txt"));
                zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new ApiServer.Raw(null, bytes.toByteArray(), "application/zip");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static Map<String, Object> info(Req r, Sheet s) {
        User u = r.user;
        List<Question> qs = questionsOf(r.db, s);
        Store.Record handedIn = handIn(u, s);
        boolean mock = s.sheet_type.equals("50");
        String goods = r.db.goods.values().stream().filter(g -> g.unlocks.equals(s.app_type)).map(g -> g.id).findFirst().orElse("");
        int starters = r.db.sheetState.starters.getOrDefault(s.id, Set.of()).size();
        long comments = r.db.comments.values().stream().filter(c -> !c.deleted && c.root.isEmpty() && c.questionId.isEmpty() && c.sheetId.equals(s.id)).count();
        String total = fmt(parse(s.score) * qs.size());
        Map<String, Object> m = J.map("sheet_id", s.id, "sheet_title", s.title, "exam_title", s.title, "sheet_type", s.sheet_type,
                "bg_img_url", cover(s), "img_url", cover(s), "tags_img_url", ApiServer.url("img/sheet/tag/" + s.sheet_type + ".png"),
                "button_type", mock ? "1" : "0", "cache_topic_num", String.valueOf(qs.size()), "cache_total_score", total, "total_score", total,
                "cache_user_num", String.valueOf(starters), "class_id", "0", "comment_count", String.valueOf(comments),
                "current_time", String.valueOf(System.currentTimeMillis() / 1000), "date_start", epoch(s.date_start), "date_end", epoch(s.date_end),
                "desc", "共" + qs.size() + "题，每题" + s.score + "分，满分" + total + "分，限时" + s.exam_time + "分钟",
                "exam_time", s.exam_time, "exam_words", mock ? "全真模考" : s.cate_title,
                "explain", "本卷共" + qs.size() + "题，满分" + total + "分。&&考试时间" + s.exam_time + "分钟，交卷后可查看解析和排名。",
                "first_score", handedIn == null ? "" : handedIn.lastScore, "score", handedIn == null ? "" : handedIn.lastScore,
                "into_exam_time", "10", "is_answer", handedIn == null ? "0" : "1", "is_coll", "0", "is_exam", "0", // mocks here are open from date_start to date_end (no live 估分 session)
               
                "is_level", s.is_level, "is_test_see", "0", "nickname", "", "pop_prompt", null, "score_explain", "", "user_id", u == null ? "" : u.id,
                "utime", "", "submit_time", null, "open_exam_time", "", "is_unlock", locked(r.db, u, s) ? "0" : "1",
                "export_service_id", goods, "export_file_url", ApiServer.url("export/" + s.id + ".zip"), "export_guide_url", ApiServer.url("guide/export"),
                "export_is_unlock", r.db.ownsBank(u, s.app_type) ? "1" : "0", "export_file_name", s.title, "im_class_id", "", "h5_share_url", "");
        m.putAll(lockFields(r.db, s));
        return m;
    }

    /** The UnlockBean fields of a paper (share "1", market review "40" or buying the bank's goods). */
    private static Map<String, Object> lockFields(Store db, Sheet s) {
        boolean lockable = !s.unlock_type.isEmpty();
        boolean sold = db.goods.values().stream().anyMatch(g -> g.unlocks.equals(s.app_type));
        return J.map("unlock_type", s.unlock_type, "unlock_mode", !lockable ? "" : sold ? "3" : "1", "service_id",
                db.goods.values().stream().filter(g -> g.unlocks.equals(s.app_type)).map(g -> g.id).findFirst().orElse(""),
                "unlock_title", lockable ? "免费解锁「" + s.title + "」" : "", "unlock_head", lockable ? "分享给好友即可免费解锁本试卷" : "",
                "unlock_img", lockable ? ApiServer.url("img/unlock/" + s.unlock_type + ".png") : "", "unlock_top_img", "",
                "unlock_share_url", lockable ? ApiServer.url("share/sheet/" + s.id) : "", "unlock_invite_num", "0", "invite_num", "0",
                "invite_url", "", "praise_title_a", "", "praise_title_b", "", "down_time", "", "wx_num", "", "is_top", "0",
                "service_prompt_title", "");
    }

    /** Locked: the paper names an unlock way and the caller neither unlocked it (clearLock type 2) nor owns the bank. */
    static boolean locked(Store db, User u, Sheet s) {
        return !s.unlock_type.isEmpty() && !(u != null && (u.unlocks.contains("2:" + s.app_type + ":" + s.id) || db.ownsBank(u, s.app_type)));
    }

    /** OnlineQuestionBean of a paper question: the caller's answer given in this paper, and the paper's score. */
    private static Map<String, Object> question(Req r, Sheet s, Question q) {
        Map<String, Object> m = BankApi.question(r, r.db.bank(s.app_type), "", q);
        Store.Answer a = answer(r.user, s, q);
        m.put("user_answer", a == null ? "" : a.answer());
        m.put("is_right", a == null ? "" : a.right() ? "1" : "0");
        m.put("tab_key_id", s.id);
        m.put("score", s.score);
        return m;
    }

    private static Store.Answer answer(User u, Sheet s, Question q) {
        return u == null ? null : u.answers.get(s.app_type + "|s:" + s.id + "|" + q.id);
    }

    /** The caller's handed-in paper record (type "4" with a score), or null. */
    private static Store.Record handIn(User u, Sheet s) {
        if (u == null) return null;
        for (Map.Entry<String, Store.Record> e : u.records.entrySet()) {
            String[] k = e.getKey().split("\\|", -1);
            if (k[0].equals("4") && k[4].equals(s.id) && !e.getValue().lastScore.isEmpty()) return e.getValue();
        }
        return null;
    }

    private static Sheet sheet(Req r) {
        Sheet s = r.db.sheets.get(r.need("sheet_id"));
        if (s == null || !r.get("app_type").isEmpty() && !s.app_type.equals(r.get("app_type"))) throw new Fail("201", "试卷不存在");
        return s;
    }

    private static List<Question> questionsOf(Store db, Sheet s) {
        return s.questions.stream().map(db.questions::get).filter(q -> q != null).toList();
    }

    private static Map<String, List<Sheet>> byCategory(Store db, String appType) {
        Map<String, List<Sheet>> out = new LinkedHashMap<>();
        for (Sheet s : db.sheets.values()) if (s.app_type.equals(appType)) out.computeIfAbsent(s.cate_id, k -> new ArrayList<>()).add(s);
        return out;
    }

    private static String cover(Sheet s) {
        return ApiServer.url("img/sheet/" + s.id + ".png");
    }

    /** "yyyy-MM-dd HH:mm:ss" (server time zone) as epoch seconds; "" stays "". */
    private static String epoch(String date) {
        if (date.isEmpty()) return "";
        return String.valueOf(LocalDateTime.parse(date.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    private static double parse(String n) {
        try { return Double.parseDouble(n); } catch (NumberFormatException e) { return 0; }
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
