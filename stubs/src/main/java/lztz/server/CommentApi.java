/* API server stand-in: comments and replies on questions and papers (LeCommentService) — lists, posting, editing,
   deleting, likes, collecting, reports, muting — plus the comment ad (LeService.getCommentAd). */
package lztz.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.Comment;
import lztz.server.Store.User;

/**
 * A comment (root) belongs to a question (question_id, optionally with the tab or paper it was written in) or, with no
 * question, to a paper (sheet_id). A reply answers a comment or another reply and joins the thread of its root; the
 * author of the answered comment gets a personal message. Lists show roots with their thread under "replay".
 */
final class CommentApi {

    static final int HOT = 3; // the "hot" list: at most this many liked comments, most liked first

    static void routes(Map<String, Route> m) {
        m.put("comment/question_comment", CommentApi::byQuestion);  // getCommentByQuestionID, getSheetCommentByQuestionID
        m.put("comment/my_question_comment", CommentApi::mine);     // getMyCommentListByQuestion, getMySheetCommentList(ByQuestionID)
        m.put("comment/home_comment", CommentApi::home);            // getSheetCommentList, getTiKuHomeComment
        m.put("comment/reply_comment", CommentApi::replies);        // getCommentReplyList
        m.put("comment/add_comment", CommentApi::add);              // addComment, addSheetComment, addSheetCommentByQuestion
        m.put("comment/update_comment", CommentApi::edit);          // editComment
        m.put("comment/del_comment", CommentApi::delete);           // deleteComment
        m.put("comment/digg", CommentApi::digg);                    // diggComment
        m.put("comment/report_tags", CommentApi::reportTags);       // getReportList
        m.put("comment/add_report", CommentApi::report);            // addCommentReport
        m.put("comment/estoppel", CommentApi::gag);                 // userGag
        m.put("home/getcommnetad", CommentApi::ad);                 // LeService.getCommentAd
        Route questions = m.get("classify/addcoll");                // the question collect (LeService.addCollect) shares the path
        m.put("classify/addcoll", r -> r.get("comment_id").isEmpty() && questions != null ? questions.serve(r) : collect(r)); // coll*Comment
    }

    // ---- lists (CommentData: comment_num, num, list) ----

    /** The comments on a question; type "new" (newest first), "hot" or "coll" (the caller's collected ones). */
    static Object byQuestion(Req r) {
        String q = r.need("question_id");
        return list(r, roots(r.db).filter(c -> c.questionId.equals(q)));
    }

    /** The caller's comments on a question, or with no question_id on a paper (sheet_id; its questions and itself). */
    static Object mine(Req r) {
        User u = r.login();
        String q = r.get("question_id");
        String sheet = q.isEmpty() ? r.need("sheet_id") : "";
        Predicate<Comment> where = q.isEmpty() ? c -> c.sheetId.equals(sheet) : c -> c.questionId.equals(q);
        return list(r, roots(r.db).filter(c -> c.userId.equals(u.id)).filter(where));
    }

    /**
     * With sheet_id: the comments on the paper itself. Otherwise the comments written in a tab (tab_key_id), optionally
     * on the questions of chapter_id ("|"-separated, sub-chapters included): those the caller collected (is_coll "1"),
     * those of look_user_id, or else the caller's own.
     */
    static Object home(Req r) {
        String sheet = r.get("sheet_id");
        if (!sheet.isEmpty()) return list(r, roots(r.db).filter(c -> c.questionId.isEmpty() && c.sheetId.equals(sheet)));
        String tab = r.need("tab_key_id"), look = r.get("look_user_id");
        Stream<Comment> s = roots(r.db).filter(c -> c.tabKeyId.equals(tab));
        if (!r.get("chapter_id").isEmpty()) {
            List<String> qs = new ArrayList<>();
            for (String id : r.get("chapter_id").split("\\|")) questionsIn(r.db.chapters.get(id), qs);
            s = s.filter(c -> qs.contains(c.questionId));
        }
        if (r.get("is_coll").equals("1")) {
            User u = r.login();
            return list(r, s.filter(c -> collected(u, c)), "new");
        }
        String who = look.isEmpty() ? r.login().id : look;
        return list(r, s.filter(c -> c.userId.equals(who)));
    }

    /** A comment's thread: info = the comment, list = the replies under it (all of a root's thread; a reply's direct answers). */
    static Object replies(Req r) {
        Comment c = find(r, r.need("comment_id"));
        List<Comment> under = thread(r.db, c);
        return J.map("comment_num", String.valueOf(under.size()), "num", String.valueOf(under.size()),
                "list", page(r, under).stream().map(x -> item(r, x)).toList(), "info", item(r, c));
    }

    // ---- writes ----

    /** A comment (no comment_id) or a reply to comment_id; data: the new comment's id. */
    static Object add(Req r) {
        User u = r.login();
        Long until = r.db.gags.get(u.id);
        if (until != null && until > System.currentTimeMillis()) throw new Fail("201", "您已被禁言，暂时不能发表评论");
        String content = r.get("content").trim(), img = r.get("img_url");
        if (content.isEmpty() && img.isEmpty()) throw new Fail("201", "缺少评论内容");
        Comment c = new Comment();
        if (!r.get("comment_id").isEmpty()) {
            Comment to = find(r, r.get("comment_id"));
            c.appType = to.appType; c.questionId = to.questionId; c.tabKeyId = to.tabKeyId; c.sheetId = to.sheetId;
            c.root = to.root.isEmpty() ? to.id : to.root;
            c.parent = to.id;
            c.toUserId = to.userId;
        } else {
            c.appType = r.need("app_type");
            c.questionId = r.get("question_id");
            c.tabKeyId = r.get("tab_key_id");
            c.sheetId = r.get("sheet_id");
            if (!c.questionId.isEmpty() && !r.db.questions.containsKey(c.questionId)) throw new Fail("201", "题目不存在");
            if (c.questionId.isEmpty() && !r.db.sheets.containsKey(r.need("sheet_id"))) throw new Fail("201", "试卷不存在");
        }
        c.id = r.db.nextId();
        c.userId = u.id;
        c.content = content;
        c.img = img;
        c.ctime = J.now();
        r.db.comments.put(c.id, c);
        User author = r.db.users.get(c.toUserId);
        if (author != null && author != u) author.messages.add(replyMessage(r.db, u, c));
        return c.id;
    }

    /** Changes the caller's own comment. */
    static Object edit(Req r) {
        User u = r.login();
        Comment c = find(r, r.need("comment_id"));
        if (!c.userId.equals(u.id)) throw new Fail("201", "只能修改自己的评论");
        String content = r.get("content").trim();
        if (content.isEmpty() && r.get("img_url").isEmpty()) throw new Fail("201", "缺少评论内容");
        c.content = content;
        c.img = r.get("img_url");
        return c.id;
    }

    /** Deletes a comment (with its replies out of sight): the author's own, or any for an official account. */
    static Object delete(Req r) {
        User u = r.login();
        Comment c = find(r, r.need("comment_id"));
        if (!c.userId.equals(u.id) && !r.db.official(u)) throw new Fail("201", "无权删除该评论");
        c.deleted = true;
        return c.id;
    }

    /** Likes the comment, or takes the caller's like back. */
    static Object digg(Req r) {
        User u = r.login();
        Comment c = find(r, r.need("comment_id"));
        if (!c.diggs.remove(u.id)) c.diggs.add(u.id);
        return J.map("is_digg", c.diggs.contains(u.id) ? "1" : "0", "digg_count", String.valueOf(c.diggs.size()));
    }

    /** Collects the comment for the caller, or drops it from the collection. */
    static Object collect(Req r) {
        User u = r.login();
        Comment c = find(r, r.need("comment_id"));
        String key = collectKey(c);
        if (u.collects.remove(key) == null) {
            Store.Collect col = new Store.Collect();
            col.type = "comment"; col.appType = c.appType; col.id = c.id;
            col.tabKeyId = r.get("tab_key_id"); col.sheetId = r.get("sheet_id"); col.ctime = J.now();
            u.collects.put(key, col);
        }
        return List.of(J.map("is_coll", collected(u, c) ? "1" : "0", "coll_num", String.valueOf(collectors(r.db, c))));
    }

    /** OnLineReportBean: the report reasons (seed app.report_tags). */
    static Object reportTags(Req r) {
        return J.map("list", r.db.seed.app.get("report_tags"));
    }

    /** Reports a comment for one of the reasons; once per user and comment. */
    static Object report(Req r) {
        User u = r.login();
        Comment c = find(r, r.need("comment_id"));
        String tag = r.get("tags_id");
        boolean known = false;
        for (var t : r.db.seed.app.getAsJsonArray("report_tags")) known |= t.getAsJsonObject().get("tags_id").getAsString().equals(tag);
        if (!known) throw new Fail("201", "请选择举报原因");
        if (r.db.reports.stream().anyMatch(x -> x.get("comment_id").equals(c.id) && x.get("user_id").equals(u.id)))
            throw new Fail("201", "您已举报过该评论");
        r.db.reports.add(Map.of("comment_id", c.id, "user_id", u.id, "tags_id", tag, "content", r.get("content"), "type", r.get("type"), "ctime", J.now()));
        return List.of();
    }

    /** Mutes to_user_id for `days` days; official accounts only. */
    static Object gag(Req r) {
        User u = r.login();
        if (!r.db.official(u)) throw new Fail("201", "无权禁言");
        User to = r.db.users.get(r.need("to_user_id"));
        if (to == null) throw new Fail("201", "用户不存在");
        int days = r.num("days", 0);
        if (days <= 0) throw new Fail("201", "请选择禁言天数");
        r.db.gags.put(to.id, System.currentTimeMillis() + days * 86_400_000L);
        return J.map("to_user_id", to.id, "days", String.valueOf(days));
    }

    /** WrongCommentAdBean list: the bank's comment ads. */
    static Object ad(Req r) {
        String type = r.get("app_type");
        List<Object> out = new ArrayList<>();
        for (Store.Ad a : r.db.seed.ads)
            if (a.pos.equals("comment") && (a.app_types.isEmpty() || List.of(a.app_types.split(",")).contains(type)))
                out.add(J.map("img_url", ApiServer.url(a.img_url), "and_url", a.and_url, "type", a.type));
        return out;
    }

    /** MessageCommentBean of a message's comment (the reply): its counts, image and the comment it answered. */
    static Object messageComment(Req r, String commentId) {
        Comment c = r.db.comments.get(commentId);
        if (c == null) return null;
        Comment to = r.db.comments.get(c.parent);
        return J.map("digg_count", String.valueOf(c.diggs.size()), "is_digg", r.user != null && c.diggs.contains(r.user.id) ? "1" : "0",
                "reply_num", String.valueOf(thread(r.db, c).size()), "img_url", ApiServer.url(c.img),
                "replay", to == null ? null : J.map("content", to.content));
    }

    // ---- helpers ----

    private static Stream<Comment> roots(Store db) {
        return db.comments.values().stream().filter(c -> !c.deleted && c.root.isEmpty());
    }

    private static Object list(Req r, Stream<Comment> s) {
        return list(r, s, r.get("type"));
    }

    /** CommentData of the comments by type: "hot" the most liked (page 1), "coll" the caller's collected, else newest first. */
    private static Object list(Req r, Stream<Comment> s, String type) {
        List<Comment> all = new ArrayList<>(s.toList());
        java.util.Collections.reverse(all); // newest first
        List<Comment> shown = switch (type) {
            case "hot" -> r.num("page", 1) > 1 ? List.of() : all.stream().filter(c -> !c.diggs.isEmpty())
                    .sorted(Comparator.comparingInt((Comment c) -> c.diggs.size()).reversed()).limit(HOT).toList();
            case "coll" -> page(r, all.stream().filter(c -> collected(r.login(), c)).toList());
            default -> page(r, all);
        };
        long replies = all.stream().mapToLong(c -> thread(r.db, c).size()).sum();
        return J.map("comment_num", String.valueOf(all.size()), "num", String.valueOf(all.size() + replies),
                "list", shown.stream().map(c -> item(r, c)).toList(), "info", null);
    }

    private static List<Comment> page(Req r, List<Comment> all) {
        int size = Math.max(1, r.num("pagesize", 20)), from = (Math.max(1, r.num("page", 1)) - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** The replies under a comment, oldest first: a root's whole thread, a reply's direct answers. */
    private static List<Comment> thread(Store db, Comment c) {
        return db.comments.values().stream().filter(x -> !x.deleted && (c.root.isEmpty() ? x.root.equals(c.id) : x.parent.equals(c.id))).toList();
    }

    /** CommentListItemBean (a root's thread under "replay", as Replay items). */
    private static Map<String, Object> item(Req r, Comment c) {
        Map<String, Object> m = fields(r, c);
        if (c.root.isEmpty()) m.put("replay", thread(r.db, c).stream().map(x -> fields(r, x)).toList());
        return m;
    }

    private static Map<String, Object> fields(Req r, Comment c) {
        User by = r.db.users.get(c.userId), to = r.db.users.get(c.toUserId);
        String me = r.user == null ? "" : r.user.id;
        return J.map("comment_id", c.id, "user_id", c.userId, "big_user_id", c.userId, "nickname", by == null ? "" : by.nickname,
                "username", by == null ? "" : by.nickname, "avatar", by == null ? "" : ApiServer.url(by.avatar),
                "is_official", r.db.official(by) ? "1" : "0", "content", c.content, "img_url", ApiServer.url(c.img),
                "ctime", c.ctime, "publish_time", c.ctime, "digg_count", String.valueOf(c.diggs.size()), "is_digg", c.diggs.contains(me) ? "1" : "0",
                "coll_num", String.valueOf(collectors(r.db, c)), "is_coll", r.user != null && collected(r.user, c) ? "1" : "0",
                "reply_num", String.valueOf(thread(r.db, c).size()), "to_user_id", c.toUserId, "to_user_name", to == null ? "" : to.nickname,
                "question_id", c.questionId, "sheet_id", c.sheetId, "f_id", c.root, "parent_id", c.parent, "is_del", "0",
                "location", "", "address", "");
    }

    private static Comment find(Req r, String id) {
        Comment c = r.db.comments.get(id);
        if (c == null || c.deleted) throw new Fail("201", "评论不存在或已删除");
        return c;
    }

    private static String collectKey(Comment c) { return "comment|" + c.appType + "|" + c.id; }

    private static boolean collected(User u, Comment c) { return u.collects.containsKey(collectKey(c)); }

    private static long collectors(Store db, Comment c) {
        return db.users.values().stream().filter(u -> collected(u, c)).count();
    }

    private static void questionsIn(Store.Chapter ch, List<String> into) {
        if (ch == null) return;
        into.addAll(ch.questions);
        for (Store.Chapter sub : ch.list) questionsIn(sub, into);
    }

    /** The personal message the answered comment's author gets: t_type "1" question comment, "2" paper comment. */
    private static Store.Msg replyMessage(Store db, User from, Comment c) {
        Store.Msg m = new Store.Msg();
        m.id = db.nextId();
        m.type = "9";
        m.title = "回复了你的评论：" + c.content;
        m.content = c.content;
        m.ctime = c.ctime;
        m.from_user_id = from.id;
        m.nickname = from.nickname;
        m.avatar = from.avatar;
        m.comment_id = c.id;
        m.t_id = c.questionId;
        m.t_type = c.sheetId.isEmpty() ? "1" : "2";
        m.app_type = c.appType;
        m.sheet_id = c.sheetId;
        m.tab_key_id = c.tabKeyId;
        return m;
    }
}
