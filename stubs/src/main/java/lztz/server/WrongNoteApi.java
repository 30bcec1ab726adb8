/* API server stand-in: the caller's wrong questions, collections, notes and comments sorted by where they are — the tabs
   and papers holding them, a paper's chapters, and the comment sources of the chapter list (LeService classify/*). */
package lztz.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.Bank;
import lztz.server.Store.Chapter;
import lztz.server.Store.Comment;
import lztz.server.Store.Question;
import lztz.server.Store.Sheet;
import lztz.server.Store.Tab;
import lztz.server.Store.User;

/**
 * Sources: "wrong", "collection" (coll_type "1" questions, "2" comments), "note", "comment" (the caller's own). In a
 * chapter tab an entry counts wherever it was made, as BankApi's held chapter list counts it; in a paper only the entries
 * made in that paper count. Counts are questions, except for the comment sources, which count comments.
 */
final class WrongNoteApi {

    static void routes(Map<String, Route> m) {
        m.put("classify/wrong_tab_list", WrongNoteApi::tabs);                   // LeService.getWrongColNoteTab
        m.put("classify/sheet/wrong_chapter_list", WrongNoteApi::sheetChapters); // LeService.getSheetOtherChapter
        m.put("classify/sheet/get_question_info", WrongNoteApi::sheetQuestion);  // LeService.getSheetQuestionById
        Route held = m.get("classify/wrong_chapter_list");                     // BankApi's, for the question sources
        m.put("classify/wrong_chapter_list", r -> commentSource(r) || held == null ? commentChapters(r) : held.serve(r));
    }

    /** WrongCollNoteTabBean list: the chapter tabs (type "1", tabtype = the tab's type) and papers (type "2") holding entries. */
    static Object tabs(Req r) {
        User u = r.login();
        Bank b = r.db.bank(r.need("app_type"));
        String source = r.need("source");
        List<Object> out = new ArrayList<>();
        for (Tab t : b.tabs) {
            List<Question> qs = BankApi.tabChapters(r.db, b, t).stream().flatMap(c -> BankApi.questionsIn(r.db, u, c, false).stream())
                    .distinct().toList();
            int n = commentSource(r) ? (int) comments(r, b).filter(c -> qs.stream().anyMatch(q -> q.id.equals(c.questionId))).count()
                    : (int) qs.stream().filter(BankApi.held(u, b.app_type, source, r.get("coll_type"))).count();
            if (n > 0) out.add(J.map("id", t.id, "title", t.tabvalue, "count", String.valueOf(n), "type", "1", "sheet_type", "",
                    "is_level", "1", "tabtype", t.type));
        }
        for (Sheet s : r.db.sheets.values()) {
            int n = inSheet(r, b, s);
            // The seed's papers have no sections: "0" opens the paper's card or list directly.
            if (n > 0) out.add(J.map("id", s.id, "title", s.title, "count", String.valueOf(n), "type", "2", "sheet_type", s.sheet_type,
                    "is_level", "0", "tabtype", "100"));
        }
        return out;
    }

    /** OnLineChapterParentBean of a paper: it has no sections, so one chapter (id "") holding the paper's entries. */
    static Object sheetChapters(Req r) {
        r.login();
        Sheet s = r.db.sheets.get(r.need("sheet_id"));
        if (s == null) throw new Fail("201", "试卷不存在");
        Bank b = r.db.bank(s.app_type);
        int n = inSheet(r, b, s);
        return J.map("list", n == 0 ? List.of() : List.of(node("", s.title, "0", n, List.of())));
    }

    /** QuestionDetailBean of a question of a paper. */
    static Object sheetQuestion(Req r) {
        Sheet s = r.db.sheets.get(r.need("sheet_id"));
        Question q = r.db.questions.get(r.need("question_id"));
        if (s == null || q == null || !s.questions.contains(q.id)) throw new Fail("201", "题目不存在");
        Bank b = r.db.bank(s.app_type);
        BankApi.Place p = BankApi.place(r.db, b, q.id);
        return J.map("list", List.of(BankApi.question(r, b, p == null ? "" : p.tab().id, q)), "materials_list", List.of());
    }

    /** The chapter list of a tab for the comment sources: chapters whose questions carry the caller's (collected) comments. */
    static Object commentChapters(Req r) {
        User u = r.login();
        Bank b = r.db.bank(r.need("app_type"));
        Tab t = BankApi.tab(b, r.need("tab_key_id"));
        List<Comment> mine = comments(r, b).toList();
        return J.map("list", commentNodes(r, u, BankApi.tabChapters(r.db, b, t), "0", mine));
    }

    // ---- helpers ----

    private static List<Object> commentNodes(Req r, User u, List<Chapter> cs, String parentId, List<Comment> mine) {
        List<Object> out = new ArrayList<>();
        for (Chapter c : cs) {
            List<String> qs = BankApi.questionsIn(r.db, u, c, false).stream().map(q -> q.id).toList();
            int n = (int) mine.stream().filter(x -> qs.contains(x.questionId)).count();
            if (n > 0) out.add(node(c.id, c.title, parentId, n, commentNodes(r, u, c.list, c.id, mine)));
        }
        return out;
    }

    private static Map<String, Object> node(String id, String title, String parentId, int count, List<Object> list) {
        return J.map("id", id, "title", title, "parent_id", parentId, "count", String.valueOf(count), "right_count", "0", "wrong_count", "0",
                "list", list, "is_unlock", "1", "unlock_type", "", "is_top", "0");
    }

    /** How many of the paper's entries the caller made in it (questions; comments for the comment sources). */
    private static int inSheet(Req r, Bank b, Sheet s) {
        if (!s.app_type.equals(b.app_type)) return 0;
        User u = r.user;
        String src = r.get("source");
        if (commentSource(r)) return (int) comments(r, b).filter(c -> c.sheetId.equals(s.id)).count();
        Predicate<String> made = switch (src) {
            case "wrong" -> q -> { Store.Wrong w = u.wrongs.get(b.app_type + "|" + q); return w != null && w.scope.equals("s:" + s.id); };
            case "collection" -> q -> { Store.Collect c = u.collects.get("question|" + b.app_type + "|" + q); return c != null && c.sheetId.equals(s.id); };
            case "note" -> q -> u.notes.stream().anyMatch(n -> n.appType.equals(b.app_type) && n.sheetId.equals(s.id) && n.questionId.equals(q));
            default -> q -> false;
        };
        return (int) s.questions.stream().filter(made).count();
    }

    private static boolean commentSource(Req r) {
        return r.get("source").equals("comment") || r.get("source").equals("collection") && r.get("coll_type").equals("2");
    }

    /** The caller's own comments (source "comment") or collected comments of the bank, not deleted; replies included for collections. */
    private static Stream<Comment> comments(Req r, Bank b) {
        User u = r.login();
        boolean own = r.get("source").equals("comment");
        return r.db.comments.values().stream().filter(c -> !c.deleted && c.appType.equals(b.app_type))
                .filter(own ? c -> c.root.isEmpty() && c.userId.equals(u.id) : c -> u.collects.containsKey("comment|" + b.app_type + "|" + c.id));
    }
}
