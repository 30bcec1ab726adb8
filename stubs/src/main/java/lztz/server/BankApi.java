/* API server stand-in: question banks — the bank chooser lists, a bank's home tabs and ads, the uploaded answers and
   wrong questions, and practice: chapter lists (with unlock state), answer cards, questions, search, records, redo,
   collections, notes and image uploads (LeService home/* and classify/*). Paper endpoints go here too. */
package lztz.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.Ad;
import lztz.server.Store.Bank;
import lztz.server.Store.Chapter;
import lztz.server.Store.Question;
import lztz.server.Store.Tab;
import lztz.server.Store.User;

final class BankApi {

    static void routes(Map<String, Route> m) {
        m.put("home/classifylist", BankApi::allBanks);         // LeService.getTiKuClassify
        m.put("classify/myclassifylist", BankApi::myBanks);    // LeService.getUserTiKuClassify
        m.put("home/getclassifyinfo", BankApi::homeTabs);      // LeService.getClassifyInfo
        m.put("home/getad", BankApi::ads);                     // LeService.getAdList
        m.put("classify/addanswer", BankApi::addAnswers);      // LeService.addUserAnswer
        m.put("classify/add_wrong_answer", BankApi::addWrongs); // LeService.addUserWrong
        m.put("home/getclassifychapter", BankApi::chapterList);          // LeService.getHomeChapterList
        m.put("classify/wrong_chapter_list", BankApi::heldChapterList);  // LeService.getHome{Wrong,Coll}ChapterList
        m.put("classify/questionlist", BankApi::cardQuestions);          // LeService.getHomeAnswerCardData
        m.put("classify/wrong_question_list", BankApi::heldQuestions);   // LeService.getHomeWrongAnswerCardData
        m.put("classify/get_question_materials", BankApi::materials);    // LeService.getQuestionMaterials, getRandomMaterials
        m.put("classify/get_question_imgs", BankApi::questionImages);    // LeService.getQuestionImg
        m.put("classify/getrecord", BankApi::recordInfo);                // LeService.getRecordInfo
        m.put("classify/addquestionrecord", BankApi::addRecord);         // LeService.add{,Sheet}ExamAnswerRecord
        m.put("classify/clear_answer", BankApi::clearAnswers);           // LeService.reformQuestion, clearSheetQuestionAnswer
        m.put("classify/get_question", BankApi::questionById);           // LeService.getQuestionById
        m.put("classify/search_question_list", BankApi::search);         // LeService.homeSearch
        m.put("classify/remove_wrong_answer", BankApi::removeWrongs);    // LeService.delOtherWrongQuestion
        m.put("user/setuserremovewrong", BankApi::removeWrongSwitch);    // LeService.changeRemoveWrongState
        m.put("classify/addcoll", BankApi::collect);                     // LeService.addCollect
        m.put("classify/getnotelist", BankApi::notes);                   // LeService.getTiKuNoteList, getNoteListBy{Time,Chapter}, getSheetNoteListByChapter
        m.put("classify/addnote", BankApi::addNote);                     // LeService.addTiKuNote
        m.put("classify/updatenote", BankApi::updateNote);               // LeService.updateTiKuNote
        m.put("classify/delnote", BankApi::deleteNote);                  // LeService.deleteTiKuNote
        m.put("comment/upload_img", BankApi::upload);                    // LeUploadService.uploadImg (files served under upload/)
    }

    /** TiKuOnLineGroupListBean: groups, each listing its banks (the leaves carry app_type). */
    static Object allBanks(Req r) {
        List<Object> groups = new ArrayList<>();
        for (Store.Group g : r.db.seed.groups)
            groups.add(J.map("id", g.id, "title", g.title, "app_id", "", "app_type", "", "isCheck", false, "select_count", 0,
                    "short_title", g.title, "check_title", g.title, "user_profile", List.of(), "list", g.banks.stream().map(BankApi::leaf).toList()));
        return J.map("list", groups);
    }

    /** TiKuOnLineGroupListBean of the caller's picked banks, in pick order. */
    static Object myBanks(Req r) {
        return J.map("list", r.login().banks.stream().map(r.db::bank).map(BankApi::leaf).toList());
    }

    /** HomeTabResult: the bank's tabs; the year filter (max_min_year "max||min") and random-practice types come from its questions. */
    static Object homeTabs(Req r) {
        Bank b = r.db.bank(r.need("app_type"));
        TreeSet<String> years = new TreeSet<>(), types = new TreeSet<>();
        for (Question q : questionsOf(r.db, b)) {
            if (!q.year.isEmpty()) years.add(q.year);
            types.add(q.type);
        }
        boolean yearTab = b.tabs.stream().anyMatch(t -> t.type.equals("5"));
        return J.map("tab", b.tabs.stream().map(t -> J.map("id", t.id, "type", t.type, "tabvalue", t.tabvalue, "is_show", "1",
                        "img_url", ApiServer.url(t.img_url), "position", t.position)).toList(),
                "max_min_year", years.isEmpty() ? "" : years.last() + "||" + years.first(),
                "recovery", "", "restoren", "", "is_complete_questions", "1", "is_real_question", b.is_real_question, "is_high", b.is_high,
                "is_rand_question_type", "1", "rand_question_num", b.rand_question_num, "source", b.source,
                "rand_question_type", J.map("key", "type", "value", new ArrayList<>(types)), "is_analysis_copy", "0",
                "is_year", yearTab && !years.isEmpty() ? "1" : "0", "is_note_outside", "0");
    }

    /** The ad grid layout (BannerAdBean.type "1".."18") that has one slot per ad, for n ads. */
    static String grid(int n) {
        return new String[] {"1", "1", "2", "3", "5", "6", "10", "11", "13", "18"}[Math.min(n, 9)];
    }

    /** LineTiKuHomeAdBean: the ads shown for this bank, by position. */
    static Object ads(Req r) {
        String type = r.need("app_type");
        r.db.bank(type);
        List<Ad> mine = r.db.seed.ads.stream().filter(a -> a.app_types.isEmpty() || List.of(a.app_types.split(",")).contains(type)).toList();
        List<Object> banner = at(mine, "banner"), icon = at(mine, "icon");
        return J.map("banner", J.map("type", grid(banner.size()), "list", banner), "web", at(mine, "web"), "search", at(mine, "search"),
                "right", at(mine, "right"), "wrong", at(mine, "wrong"), "icon_ad", J.map("type", grid(icon.size()), "list", icon),
                "vod_horse", J.map("is_horse", "0", "horse", ""));
    }

    /**
     * answer: JSON [{question_id, answer, is_right}] for tab_key_id or sheet_id. The server judges each known question itself;
     * with "remove right answers from wrong list" on, a right answer also leaves the wrong list.
     */
    static Object addAnswers(Req r) {
        User u = r.login();
        String appType = r.need("app_type"), scope = scope(r);
        int saved = 0, right = 0;
        for (JsonObject item : items(r)) {
            Question q = r.db.questions.get(str(item, "question_id"));
            if (q == null) continue;
            boolean ok = Store.isRight(q, str(item, "answer"));
            u.answers.put(appType + "|" + scope + "|" + q.id, new Store.Answer(q.id, str(item, "answer"), ok, J.now()));
            r.db.stats.computeIfAbsent(q.id, k -> new int[2])[ok ? 0 : 1]++;
            u.tally.computeIfAbsent(appType + "|" + q.id, k -> new int[2])[ok ? 0 : 1]++;
            if (ok && u.removeWrong.equals("1")) u.wrongs.remove(appType + "|" + q.id);
            saved++;
            if (ok) right++;
        }
        return J.map("count", saved, "right_count", right);
    }

    /** answer: JSON [{question_id, answer}]; each known question answered wrongly joins (or stays in) the wrong list. */
    static Object addWrongs(Req r) {
        User u = r.login();
        String appType = r.need("app_type"), scope = scope(r);
        int added = 0;
        for (JsonObject item : items(r)) {
            Question q = r.db.questions.get(str(item, "question_id"));
            if (q == null || Store.isRight(q, str(item, "answer"))) continue;
            Store.Wrong w = u.wrongs.computeIfAbsent(appType + "|" + q.id, k -> new Store.Wrong(q.id, scope));
            w.answer = str(item, "answer");
            w.count++;
            w.ctime = J.now();
            added++;
        }
        return J.map("count", added, "wrong_total", u.wrongs.size());
    }

    // ---- practice: chapter lists, answer cards, questions, records, collections, notes, search, uploads ----

    /** OnLineChapterParentBean of a tab: its chapter tree (the year tab: one chapter per year), with the caller's counts. */
    static Object chapterList(Req r) {
        Bank b = r.db.bank(r.need("app_type"));
        Tab t = tab(b, r.need("tab_key_id"));
        String year = r.get("year"), max = maxYear(r.db, b);
        return J.map("list", nodes(r, b, t, tabChapters(r.db, b, t), "0", q -> yearOk(q, year, max), false));
    }

    /**
     * Chapters holding the caller's wrong (source "wrong"), collected ("collection", coll_type "1" = questions) or noted
     * ("note") questions of the tab; count = how many. Other sources (comments) hold none here.
     */
    static Object heldChapterList(Req r) {
        User u = r.login();
        Bank b = r.db.bank(r.need("app_type"));
        Tab t = tab(b, r.need("tab_key_id"));
        Predicate<Question> held = held(u, b.app_type, r.need("source"), r.get("coll_type"));
        return J.map("list", nodes(r, b, t, tabChapters(r.db, b, t), "0", held, true));
    }

    /** OnlineQuestionBean list of a chapter (sub-chapters included); a locked chapter's questions are refused. */
    static Object cardQuestions(Req r) {
        Bank b = r.db.bank(r.need("app_type"));
        Tab t = tab(b, r.need("tab_key_id"));
        Chapter c = chapter(r.db, b, t, r.need("chapter_id"));
        if (locked(r.db, r.user, c)) throw new Fail("201", "该章节尚未解锁");
        return numbered(questionsIn(r.db, r.user, c, true).stream().map(q -> question(r, b, t.id, q)).toList());
    }

    /** The chapter's questions held by source (see heldChapterList), as OnlineQuestionBean. */
    static Object heldQuestions(Req r) {
        User u = r.login();
        Bank b = r.db.bank(r.need("app_type"));
        Tab t = tab(b, r.need("tab_key_id"));
        Predicate<Question> held = held(u, b.app_type, r.need("source"), r.get("coll_type"));
        return numbered(questionsIn(r.db, u, chapter(r.db, b, t, r.need("chapter_id")), false).stream().filter(held)
                .map(q -> question(r, b, t.id, q)).toList());
    }

    /** MaterialsBean list for the asked questions: the seed's questions share no materials, so none. */
    static Object materials(Req r) {
        r.db.bank(r.need("app_type"));
        return new ArrayList<>();
    }

    /** QuestionImgBean: full-size images of the stem, answer and explanation (the seed's questions have none). */
    static Object questionImages(Req r) {
        question(r.db, r.need("question_id"));
        return J.map("explain_img", List.of(), "recovery_img", List.of(), "restore_img", List.of());
    }

    /**
     * RecordInfoBean of the caller's record (see Store.Record). type "2" (year exam, chapter_id = year) adds the paper's
     * facts: question count, full score, time allowed (60 s a question), how many users handed it in, the question types.
     */
    static Object recordInfo(Req r) {
        String type = r.need("type"), appType = r.need("app_type");
        Bank b = r.db.bank(appType);
        Store.Record rec = r.user == null ? null : r.user.records.get(recordKey(r, type));
        Map<String, Object> out = J.map("question_quantity", "", "score", "", "answer_time", "", "user_answer_time",
                rec == null ? "" : rec.answerTime, "answer_sum", "", "chapter_desc", "", "tips", "", "lastscore", rec == null ? "" : rec.lastScore,
                "record_str", rec == null ? "" : rec.recordStr, "answer", rec == null ? "" : rec.answer);
        if (type.equals("2")) {
            Tab t = tab(b, r.need("tab_key_id"));
            List<Question> qs = questionsIn(r.db, r.user, chapter(r.db, b, t, r.need("chapter_id")), true);
            String key = recordKey(r, type);
            long handedIn = r.db.users.values().stream().filter(u -> { Store.Record x = u.records.get(key); return x != null && !x.lastScore.isEmpty(); }).count();
            TreeSet<String> types = new TreeSet<>();
            qs.forEach(q -> types.add(typeName(q.type)));
            out.put("question_quantity", String.valueOf(qs.size()));
            out.put("score", String.valueOf(qs.size() * SCORE));
            out.put("answer_time", String.valueOf(qs.size() * 60));
            out.put("answer_sum", String.valueOf(handedIn));
            out.put("chapter_desc", "本卷共" + qs.size() + "题，每题" + SCORE + "分，满分" + qs.size() * SCORE + "分。&&考试时间"
                    + qs.size() + "分钟，交卷后可查看解析。");
            out.put("tips", String.join("、", types));
        }
        return out;
    }

    /** Saves a record (see Store.Record): a hand-in when score is sent, else progress (record_str, answer_time). */
    static Object addRecord(Req r) {
        User u = r.login();
        r.db.bank(r.need("app_type"));
        Store.Record rec = u.records.computeIfAbsent(recordKey(r, r.need("type")), k -> new Store.Record());
        if (!r.get("score").isEmpty()) {
            rec.lastScore = r.get("score");
            rec.answer = r.get("answer");
            rec.recordStr = "";
            rec.answerTime = "";
        } else {
            if (!r.get("record_str").isEmpty()) rec.recordStr = r.get("record_str");
            if (!r.get("answer").isEmpty()) rec.answer = r.get("answer");
            rec.answerTime = r.get("answer_time");
        }
        rec.ctime = J.now();
        return J.map("type", r.get("type"), "lastscore", rec.lastScore);
    }

    /** Redo: drops the caller's answers to these questions (of the paper sheet_id, else of every practice tab of the bank). */
    static Object clearAnswers(Req r) {
        User u = r.login();
        String appType = r.need("app_type"), sheet = r.get("sheet_id");
        List<String> ids = List.of(r.need("question_ids").split(","));
        int before = u.answers.size();
        u.answers.keySet().removeIf(k -> {
            String[] p = k.split("\\|", 3);
            return p[0].equals(appType) && ids.contains(p[2]) && (sheet.isEmpty() ? p[1].startsWith("t:") : p[1].equals("s:" + sheet));
        });
        return J.map("count", before - u.answers.size());
    }

    /** QuestionDetailBean of one question, placed in its chapter (search results open it). */
    static Object questionById(Req r) {
        Bank b = r.db.bank(r.need("app_type"));
        Question q = question(r.db, r.need("question_id"));
        Place p = place(r.db, b, q.id);
        if (p == null) throw new Fail("201", "题目不存在");
        String tabId = r.get("tak_key_id").isEmpty() ? p.tab.id : r.get("tak_key_id");
        return J.map("list", List.of(question(r, b, tabId, q)), "materials_list", List.of());
    }

    /** Questions of the bank whose stem or options contain every word of the keyword (words split on spaces), paged. */
    static Object search(Req r) {
        Bank b = r.db.bank(r.need("app_type"));
        List<String> words = List.of(r.need("keyword").trim().split("\\s+"));
        int size = Math.max(1, r.num("page_size", 20)), from = (Math.max(1, r.num("page", 1)) - 1) * size;
        List<Object> out = new ArrayList<>();
        for (Question q : questionsOf(r.db, b)) {
            String text = q.title + " " + String.join(" ", q.options);
            if (!words.stream().allMatch(text::contains)) continue;
            if (from-- > 0) continue;
            if (out.size() == size) break;
            out.add(question(r, b, place(r.db, b, q.id).tab.id, q));
        }
        return out;
    }

    /** Removes questions (question_ids, comma list) from the caller's wrong list; with sheet_id only those wrong in that paper. */
    static Object removeWrongs(Req r) {
        User u = r.login();
        String appType = r.need("app_type"), sheet = r.get("sheet_id");
        int removed = 0;
        for (String id : r.need("question_ids").split(",")) {
            Store.Wrong w = u.wrongs.get(appType + "|" + id);
            if (w != null && (sheet.isEmpty() || w.scope.equals("s:" + sheet))) {
                u.wrongs.remove(appType + "|" + id);
                removed++;
            }
        }
        return J.map("count", removed, "wrong_total", u.wrongs.size());
    }

    /** "Answered right leaves the wrong list" switch (is_remove_wrong "1" on, "0" off). */
    static Object removeWrongSwitch(Req r) {
        String v = r.need("is_remove_wrong");
        if (!v.equals("0") && !v.equals("1")) throw new Fail("201", "参数错误");
        r.login().removeWrong = v;
        return J.map("is_remove_wrong", v);
    }

    /** Collects (is_coll "0", not yet collected) or un-collects (is_coll "1"). type "question": question_id; else comment_id. */
    static Object collect(Req r) {
        User u = r.login();
        String type = r.need("type"), appType = r.need("app_type");
        r.db.bank(appType);
        String id = type.equals("question") ? question(r.db, r.need("question_id")).id : r.need("comment_id");
        String key = type + "|" + appType + "|" + id;
        if (r.need("is_coll").equals("1")) {
            u.collects.remove(key);
            return J.map("is_coll", "0");
        }
        Store.Collect c = new Store.Collect();
        c.type = type; c.appType = appType; c.id = id; c.tabKeyId = r.get("tab_key_id"); c.sheetId = r.get("sheet_id"); c.ctime = J.now();
        u.collects.put(key, c);
        return J.map("is_coll", "1");
    }

    /**
     * NoteListBean page of the caller's notes (newest first) of the bank and type, narrowed by question_id, sheet_id,
     * chapter_id (questions of that chapter) and keyword (in the content) when given.
     */
    static Object notes(Req r) {
        User u = r.login();
        Bank b = r.db.bank(r.need("app_type"));
        String type = r.get("type"), qid = r.get("question_id"), sheet = r.get("sheet_id"), word = r.get("keyword").trim();
        Set<String> inChapter = r.get("chapter_id").isEmpty() ? null : questionsIn(r.db, u, chapterAny(r.db, b, r.get("chapter_id")), false)
                .stream().map(q -> q.id).collect(java.util.stream.Collectors.toSet());
        int size = Math.max(1, r.num("pagesize", 20)), from = (Math.max(1, r.num("page", 1)) - 1) * size;
        List<Object> out = new ArrayList<>();
        for (int i = u.notes.size() - 1; i >= 0 && out.size() < size; i--) {
            Store.Note n = u.notes.get(i);
            if (!n.appType.equals(b.app_type) || !type.isEmpty() && !n.type.equals(type) || !qid.isEmpty() && !n.questionId.equals(qid)
                    || !sheet.isEmpty() && !n.sheetId.equals(sheet) || inChapter != null && !inChapter.contains(n.questionId)
                    || !word.isEmpty() && !n.content.contains(word) || from-- > 0) continue;
            Question q = r.db.questions.get(n.questionId);
            out.add(J.map("id", n.id, "cdate", n.ctime, "content", n.content, "note_img_url", n.imgs, "question_id", n.questionId,
                    "type", n.type, "user_id", u.id, "comment_id", n.commentId, "comment_content", "", "comment_img", "", "comment_img_url", "",
                    "comment_list", null, "showQuestionInfo", false, "questionInfo", q == null ? null : question(r, b, n.tabKeyId, q),
                    "materials_list", List.of(), "app_id", b.app_id, "tab_type", n.sheetId.isEmpty() ? "4" : "100", "tab_key_id", n.tabKeyId,
                    "sheet_id", n.sheetId));
        }
        return out;
    }

    /** Adds a note to a question (content or an uploaded image required). */
    static Object addNote(Req r) {
        User u = r.login();
        String appType = r.need("app_type");
        r.db.bank(appType);
        Store.Note n = new Store.Note();
        n.questionId = r.get("question_id").isEmpty() ? "" : question(r.db, r.get("question_id")).id;
        n.commentId = r.get("comment_id");
        if (n.questionId.isEmpty() && n.commentId.isEmpty()) throw new Fail("201", "缺少参数 question_id");
        n.content = r.get("content").trim();
        n.imgs = r.get("note_img_url");
        if (n.content.isEmpty() && n.imgs.isEmpty()) throw new Fail("201", "请输入笔记内容");
        n.id = r.db.nextId(); n.appType = appType; n.tabKeyId = r.get("tab_key_id"); n.sheetId = r.get("sheet_id");
        n.type = r.get("type").isEmpty() ? "1" : r.get("type"); n.ctime = J.now();
        u.notes.add(n);
        return J.map("note_id", n.id);
    }

    static Object updateNote(Req r) {
        Store.Note n = ownNote(r);
        String content = r.get("content").trim(), imgs = r.get("note_img_url");
        if (content.isEmpty() && imgs.isEmpty()) throw new Fail("201", "请输入笔记内容");
        n.content = content;
        n.imgs = imgs;
        return J.map("note_id", n.id);
    }

    static Object deleteNote(Req r) {
        Store.Note n = ownNote(r);
        r.user.notes.remove(n);
        return J.map("note_id", n.id);
    }

    /** Multipart image upload: stores each file part and answers their URLs (served back by {@link #uploaded}). */
    static Object upload(Req r) {
        r.login();
        String type = r.type == null ? "" : r.type;
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) throw new Fail("201", "请选择图片");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1); // 1 char = 1 byte
        List<String> urls = new ArrayList<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = part.substring(0, head).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            String path = "upload/" + r.db.nextId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            r.db.uploads.put(path, data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            urls.add(ApiServer.url(path));
        }
        if (urls.isEmpty()) throw new Fail("201", "请选择图片");
        return urls;
    }

    /** An uploaded file, as uploaded. */
    static Object uploaded(Req r) {
        byte[] bytes = r.db.uploads.get(r.path);
        if (bytes == null) throw new Fail("404", "文件不存在");
        return new ApiServer.Raw(null, bytes, r.path.endsWith(".png") ? "image/png" : "image/jpeg");
    }

    // ---- practice helpers ----

    static final int SCORE = 1; // score of one practice / year-paper question

    record Place(Tab tab, Chapter parent, Chapter leaf) {}

    /** The chapter tab, parent chapter and sub-chapter that hold the question in the bank (null if none). */
    static Place place(Store db, Bank b, String questionId) {
        for (Tab t : b.tabs)
            for (Chapter c : t.chapters) {
                if (c.questions.contains(questionId)) return new Place(t, null, c);
                for (Chapter sub : c.list) if (sub.questions.contains(questionId)) return new Place(t, c, sub);
            }
        return null;
    }

    static Tab tab(Bank b, String id) {
        return b.tabs.stream().filter(t -> t.id.equals(id)).findFirst().orElseThrow(() -> new Fail("201", "科目不存在: " + id));
    }

    /** The tab's chapters; the year tab (type 5) has one chapter per year of the bank's questions, newest first (id = the year). */
    static List<Chapter> tabChapters(Store db, Bank b, Tab t) {
        if (!t.type.equals("5")) return t.chapters;
        TreeSet<String> years = new TreeSet<>(java.util.Comparator.reverseOrder());
        for (Question q : questionsOf(db, b)) if (!q.year.isEmpty()) years.add(q.year);
        List<Chapter> out = new ArrayList<>();
        for (String y : years) out.add(yearChapter(db, b, y));
        return out;
    }

    private static Chapter yearChapter(Store db, Bank b, String year) {
        Chapter c = new Chapter();
        c.id = year;
        c.title = year + "年真题";
        c.bank = b;
        c.questions = questionsOf(db, b).stream().filter(q -> q.year.equals(year)).map(q -> q.id).toList();
        return c;
    }

    /** A chapter of the tab by id (year tab: the year). */
    static Chapter chapter(Store db, Bank b, Tab t, String id) {
        if (t.type.equals("5")) {
            Chapter y = yearChapter(db, b, id);
            if (y.questions.isEmpty()) throw new Fail("201", "章节不存在");
            return y;
        }
        return chapterAny(db, b, id);
    }

    private static Chapter chapterAny(Store db, Bank b, String id) {
        Chapter c = db.chapters.get(id);
        if (c == null || c.bank != b) throw new Fail("201", "章节不存在");
        return c;
    }

    /** Locked: the chapter names an unlock way and the user neither unlocked it (clearLock) nor owns goods opening the bank. */
    static boolean locked(Store db, User u, Chapter c) {
        return !c.unlock_type.isEmpty() && !(u != null && (u.unlocks.contains("1:" + c.bank.app_type + ":" + c.id) || db.ownsBank(u, c.bank.app_type)));
    }

    /** The chapter's questions, its sub-chapters' after its own (each once); skipLocked leaves out locked sub-chapters. */
    static List<Question> questionsIn(Store db, User u, Chapter c, boolean skipLocked) {
        java.util.LinkedHashSet<String> ids = new java.util.LinkedHashSet<>(c.questions);
        for (Chapter sub : c.list)
            if (!skipLocked || !locked(db, u, sub)) questionsIn(db, u, sub, skipLocked).forEach(q -> ids.add(q.id));
        return ids.stream().map(db.questions::get).filter(q -> q != null).toList();
    }

    private static List<Object> nodes(Req r, Bank b, Tab t, List<Chapter> cs, String parentId, Predicate<Question> keep, boolean dropEmpty) {
        boolean sold = r.db.goods.values().stream().anyMatch(g -> g.unlocks.equals(b.app_type));
        List<Object> out = new ArrayList<>();
        for (Chapter c : cs) {
            List<Question> qs = questionsIn(r.db, r.user, c, false).stream().filter(keep).toList();
            if (dropEmpty && qs.isEmpty()) continue;
            int right = 0, wrong = 0;
            for (Question q : qs) {
                Store.Answer a = r.user == null ? null : r.user.answers.get(b.app_type + "|t:" + t.id + "|" + q.id);
                if (a != null && a.right()) right++;
                else if (a != null) wrong++;
            }
            boolean lockable = !c.unlock_type.isEmpty();
            out.add(J.map("id", c.id, "title", c.title, "parent_id", parentId, "count", String.valueOf(qs.size()),
                    "right_count", String.valueOf(right), "wrong_count", String.valueOf(wrong),
                    "list", nodes(r, b, t, c.list, c.id, keep, dropEmpty), "number", "", "sort", String.valueOf(out.size() + 1),
                    "ctime", "", "is_del", "0", "is_unlock", locked(r.db, r.user, c) ? "0" : "1", "unlock_type", c.unlock_type,
                    "unlock_mode", !lockable ? "" : sold ? "3" : "1", "service_id", "",
                    "unlock_title", lockable ? "免费解锁「" + c.title + "」" : "", "unlock_head", lockable ? "分享给好友即可免费解锁本章节" : "",
                    "unlock_img", lockable ? ApiServer.url("img/unlock/" + c.unlock_type + ".png") : "", "unlock_top_img", "",
                    "unlock_share_url", lockable ? ApiServer.url("share/chapter/" + c.id) : "", "unlock_invite_num", "0", "invite_url", "",
                    "unlock_time", "", "unlock_wx", "", "is_top", "0"));
        }
        return out;
    }

    static Predicate<Question> held(User u, String appType, String source, String collType) {
        return switch (source) {
            case "wrong" -> q -> u.wrongs.containsKey(appType + "|" + q.id);
            case "collection" -> collType.equals("2") ? q -> false : q -> u.collects.containsKey("question|" + appType + "|" + q.id);
            case "note" -> q -> u.notes.stream().anyMatch(n -> n.appType.equals(appType) && n.questionId.equals(q.id));
            default -> q -> false;
        };
    }

    private static String maxYear(Store db, Bank b) {
        return questionsOf(db, b).stream().map(q -> q.year).filter(y -> !y.isEmpty()).max(String::compareTo).orElse("");
    }

    /** The year filter as the app writes it: "" all, "2019-2021" a range, "-3"/"-5" up to N years before the newest, "N" the last N. */
    static boolean yearOk(Question q, String year, String max) {
        if (year.isEmpty()) return true;
        if (q.year.isEmpty() || max.isEmpty()) return false;
        try {
            int y = Integer.parseInt(q.year);
            if (year.contains("-") && !year.startsWith("-")) {
                String[] p = year.split("-");
                return y >= Integer.parseInt(p[0]) && y <= Integer.parseInt(p[1]);
            }
            int n = Integer.parseInt(year), m = Integer.parseInt(max);
            return n < 0 ? y <= m + n : y > m - n;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** s_num: the question's number on the answer card (1, 2, ...). */
    static List<Map<String, Object>> numbered(List<Map<String, Object>> qs) {
        for (int i = 0; i < qs.size(); i++) qs.get(i).put("s_num", String.valueOf(i + 1));
        return qs;
    }

    private static Question question(Store db, String id) {
        Question q = db.questions.get(id);
        if (q == null) throw new Fail("201", "题目不存在");
        return q;
    }

    private static String recordKey(Req r, String type) {
        return type + "|" + r.get("app_type") + "|" + r.get("tab_key_id") + "|" + r.get("chapter_id") + "|" + r.get("sheet_id");
    }

    private static Store.Note ownNote(Req r) {
        User u = r.login();
        String id = r.need("note_id");
        return u.notes.stream().filter(n -> n.id.equals(id)).findFirst().orElseThrow(() -> new Fail("201", "笔记不存在"));
    }

    static String typeName(String type) {
        return switch (type) {
            case "1" -> "单选题"; case "2" -> "多选题"; case "3" -> "判断题"; case "4" -> "填空题";
            case "5" -> "名词解释"; case "6" -> "问答题"; case "7" -> "案例分析"; default -> type + "题型";
        };
    }

    /** OnlineQuestionBean: the question as the app shows and judges it, with the caller's answer (in tab tabId), marks and counts. */
    static Map<String, Object> question(Req r, Bank b, String tabId, Question q) {
        User u = r.user;
        Store.Answer a = u == null ? null : u.answers.get(b.app_type + "|t:" + tabId + "|" + q.id);
        int[] all = r.db.stats.getOrDefault(q.id, new int[2]), mine = u == null ? new int[2] : u.tally.getOrDefault(b.app_type + "|" + q.id, new int[2]);
        Place p = place(r.db, b, q.id);
        String leafId = p == null ? "" : p.leaf.id, leafTitle = p == null ? "" : p.leaf.title;
        String parentId = p == null || p.parent == null ? "0" : p.parent.id, parentTitle = p == null || p.parent == null ? "" : p.parent.title;
        boolean self = Store.selfChecked(q);
        List<Object> options = new ArrayList<>();
        if (self) {
            options.add(J.map("key", "1", "value", "答对了", "img", "", "isSelect", "2"));
            options.add(J.map("key", "2", "value", "答错了", "img", "", "isSelect", "2"));
        } else {
            for (int i = 0; i < q.options.size(); i++)
                options.add(J.map("key", String.valueOf((char) ('A' + i)), "value", q.options.get(i), "img", "", "isSelect", "2"));
        }
        Map<String, Object> m = J.map("question_id", q.id, "type", q.type, "question_type", "", "title", q.type.equals("4") ? q.title.replace("____", "%s") : q.title,
                "answer", Store.appAnswer(q), "blanks_answer", q.type.equals("4") ? q.answer : "", "explain", q.explain, "explainn", q.explain,
                "year", q.year, "year_id", "", "year_parent_id", "", "number", "", "score", String.valueOf(SCORE), "difficulty", "",
                "chapter_id", leafId, "chapter_title", leafTitle, "chapter_parent_id", parentId, "chapter_parent_title", parentTitle,
                "q_chapter_id", leafId, "q_chapter_parent_id", parentId, "chapter_disorder_id", "", "chapter_disorder_parent_id", "",
                "tab_key_id", tabId, "option", options, "s_num", "1",
                "user_answer", a == null ? "" : a.answer(), "is_right", a == null ? "" : a.right() ? "1" : "0",
                "is_wrong", u != null && u.wrongs.containsKey(b.app_type + "|" + q.id) ? "1" : "0",
                "is_coll", u != null && u.collects.containsKey("question|" + b.app_type + "|" + q.id) ? "1" : "0",
                "is_note", u != null && u.notes.stream().anyMatch(n -> n.appType.equals(b.app_type) && n.questionId.equals(q.id)) ? "1" : "0",
                "right_count", String.valueOf(all[0]), "wrong_count", String.valueOf(all[1]),
                "right_percent", all[0] + all[1] == 0 ? "0.00" : String.format("%.2f", 100.0 * all[0] / (all[0] + all[1])),
                "user_right_count", String.valueOf(mine[0]), "user_wrong_count", String.valueOf(mine[1]),
                "collect_count", String.valueOf(r.db.users.values().stream().filter(x -> x.collects.containsKey("question|" + b.app_type + "|" + q.id)).count()),
                "comment_count", String.valueOf(r.db.commentCount(q.id, null)), "cron_comment_count", "0",
                "is_comment", u != null && r.db.commentCount(q.id, u) > 0 ? "1" : "0", "ctime", "", "is_case", "0", "is_del", "0", "is_high_test", "0",
                "explain_img", "", "explainn_img", "", "media_id", "", "media_img", "", "recovery_img", "", "related_question", "",
                "restore", "", "restore_img", "", "tags_remarks", "", "title_img", "", "materials_id", "", "question_type_tips", "",
                "isContinue", false, "page_num", "", "dispute_content", "", "section_id", "", "section_title", "", "user_id", u == null ? "" : u.id,
                "title_vod_url", "", "title_vod_img_url", "", "latex_data", List.of(), "media", List.of(),
                "syllabus", "", "restoren", "", "recovery", "", "source", "");
        for (int i = 0; i < 5; i++) {
            m.put("s_" + (char) ('a' + i), !self && i < q.options.size() ? q.options.get(i) : "");
            m.put("s_" + (char) ('a' + i) + "_img", "");
        }
        return m;
    }

    // ---- helpers ----

    static Map<String, Object> leaf(Bank b) {
        return J.map("id", b.id, "title", b.title, "app_id", b.app_id, "app_type", b.app_type, "short_title", b.short_title,
                "check_title", b.check_title, "user_profile", b.user_profile, "isCheck", false, "select_count", 0, "list", List.of());
    }

    /** Every question in the bank's chapter tabs (each once). */
    static List<Question> questionsOf(Store db, Bank b) {
        return db.chapters.values().stream().filter(c -> c.bank == b).flatMap(c -> c.questions.stream()).distinct()
                .map(db.questions::get).filter(q -> q != null).toList();
    }

    private static List<Object> at(List<Ad> ads, String pos) {
        List<Object> out = new ArrayList<>();
        for (Ad a : ads)
            if (a.pos.equals(pos))
                out.add(J.map("ad_id", a.id, "title", a.title, "img_url", ApiServer.url(a.img_url), "type", a.type, "and_url", a.and_url,
                        "sort", String.valueOf(out.size() + 1), "is_top", "0", "label_img_url", "", "service_id", ""));
        return out;
    }

    private static String scope(Req r) {
        return r.get("sheet_id").isEmpty() ? "t:" + r.get("tab_key_id") : "s:" + r.get("sheet_id");
    }

    private static List<JsonObject> items(Req r) {
        try {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.need("answer")).getAsJsonArray()) out.add(e.getAsJsonObject());
            return out;
        } catch (RuntimeException e) {
            if (e instanceof Fail f) throw f;
            throw new Fail("201", "answer 格式错误");
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
