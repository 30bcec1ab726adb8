/* API server stand-in: random exams and results — the random-exam setup, drawing questions, the review of the last
   random exam, the participant count, the exam share card and the score rankings of papers and random exams. */
package lztz.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.Bank;
import lztz.server.Store.Chapter;
import lztz.server.Store.Question;
import lztz.server.Store.Tab;
import lztz.server.Store.User;

final class RandomApi {

    static void routes(Map<String, Route> m) {
        m.put("classify/rand_question_type", RandomApi::setup);       // LeService.getRandomData
        m.put("classify/get_rand_question_num", RandomApi::takers);   // LeService.getRandomPerson
        m.put("classify/add_rand_question_num", RandomApi::addTaker); // LeService.addRandomPerson
        m.put("classify/rand_question_list", RandomApi::draw);        // LeService.getRandomQuestionList
        m.put("classify/rand_question_review", RandomApi::review);    // LeService.getRandReview
        m.put("home/get_exam_share", RandomApi::share);               // LeService.getExamShare
        m.put("classify/sheet/rank", RandomApi::rank);                // LeService.getRank
        m.put("classify/sheet/user_rank", RandomApi::userRank);       // LeService.getUserRank
    }

    /**
     * TiKuOnlineRandomBean: the scopes to draw from (the chapter tab's chapters with their lock state, the years of the
     * bank's questions), the tab keys, whether a review exists, and the start button's lock (the random tab's unlock way).
     */
    static Object setup(Req r) {
        Bank b = r.db.bank(r.need("app_type"));
        User u = r.user;
        Tab chapters = tabOfType(b, "4"), years = tabOfType(b, "5");
        List<Object> chapterList = new ArrayList<>();
        boolean allOpen = true;
        if (chapters != null)
            for (Chapter c : chapters.chapters) {
                chapterList.add(node(r.db, u, c));
                allOpen &= !BankApi.locked(r.db, u, c) && c.list.stream().noneMatch(s -> BankApi.locked(r.db, u, s));
            }
        List<Object> yearList = new ArrayList<>();
        if (years != null) {
            TreeSet<String> ys = new TreeSet<>(Comparator.reverseOrder());
            for (Question q : BankApi.questionsOf(r.db, b)) if (!q.year.isEmpty()) ys.add(q.year);
            for (String y : ys) yearList.add(J.map("id", y, "title", y + "年", "is_unlock", "1", "list", List.of()));
        }
        Tab rand = tabOfType(b, "1");
        String lockWay = rand == null ? "" : rand.unlock_type;
        boolean sold = r.db.goods.values().stream().anyMatch(g -> g.unlocks.equals(b.app_type));
        Map<String, Object> button = J.map("id", rand == null ? "" : rand.id, "title", rand == null ? "" : rand.tabvalue,
                "is_unlock", randomLocked(r.db, u, b) ? "0" : "1", "unlock_type", lockWay,
                "unlock_mode", lockWay.isEmpty() ? "" : sold ? "3" : "1", "service_id", "",
                "unlock_title", lockWay.isEmpty() ? "" : "免费解锁随机组题", "unlock_head", lockWay.isEmpty() ? "" : "分享给好友即可免费解锁随机组题",
                "unlock_img", lockWay.isEmpty() ? "" : ApiServer.url("img/unlock/" + lockWay + ".png"), "unlock_top_img", "",
                "unlock_share_url", lockWay.isEmpty() ? "" : ApiServer.url("share/random/" + b.app_type), "unlock_invite_num", "0",
                "invite_url", "", "is_top", "0");
        boolean reviewed = u != null && latest(u, b.app_type) != null;
        return J.map("chapter_list", chapterList, "year_list", yearList, "is_rand_chapter_unlock", allOpen ? "1" : "0",
                "is_review", reviewed ? "1" : "0", "btn_unlock_info", button,
                "tabids", J.map("chapter_tab_key_id", chapters == null ? "" : chapters.id, "year_tab_key_id", years == null ? "" : years.id));
    }

    /** How many random exams were started in this bank (by everyone). */
    static Object takers(Req r) {
        return String.valueOf(r.db.randomTakers.getOrDefault(r.db.bank(r.need("app_type")).app_type, 0));
    }

    static Object addTaker(Req r) {
        r.login();
        return r.db.randomTakers.merge(r.db.bank(r.need("app_type")).app_type, 1, Integer::sum);
    }

    /**
     * OnlineQuestionBean list: up to num questions drawn at random from the chosen chapters and/or years (chapter_id:
     * comma list), of the chosen types (type: comma list, none = all) and source (all, wrong, collection, unfinished).
     * Locked chapters give nothing; a locked random tab refuses. The draw is kept as the caller's current random exam.
     */
    static Object draw(Req r) {
        User u = r.login();
        Bank b = r.db.bank(r.need("app_type"));
        if (randomLocked(r.db, u, b)) throw new Fail("201", "随机组题尚未解锁");
        Set<Question> pool = new LinkedHashSet<>();
        for (String id : r.get("chapter_id").split(",")) {
            Chapter c = r.db.chapters.get(id);
            if (c != null && c.bank == b) {
                if (!BankApi.locked(r.db, u, c)) pool.addAll(BankApi.questionsIn(r.db, u, c, true));
            } else if (!id.isEmpty()) {
                for (Question q : BankApi.questionsOf(r.db, b)) {
                    BankApi.Place p = BankApi.place(r.db, b, q.id);
                    if (q.year.equals(id) && p != null && !BankApi.locked(r.db, u, p.leaf()) && (p.parent() == null || !BankApi.locked(r.db, u, p.parent())))
                        pool.add(q);
                }
            }
        }
        List<String> types = List.of(r.get("type").split(","));
        boolean anyType = types.stream().noneMatch(t -> t.matches("\\d+"));
        String app = b.app_type, source = r.get("source");
        List<Question> picked = new ArrayList<>();
        for (Question q : pool) {
            boolean from = switch (source) {
                case "wrong" -> u.wrongs.containsKey(app + "|" + q.id);
                case "collection" -> u.collects.containsKey("question|" + app + "|" + q.id);
                case "unfinished" -> u.answers.keySet().stream().noneMatch(k -> k.startsWith(app + "|") && k.endsWith("|" + q.id));
                default -> true;
            };
            if (from && (anyType || types.contains(q.type))) picked.add(q);
        }
        Collections.shuffle(picked, new java.security.SecureRandom());
        int num = r.num("num", picked.size());
        if (picked.size() > num) picked = new ArrayList<>(picked.subList(0, Math.max(num, 0)));
        u.randomDrawn.put(app, picked.stream().map(q -> q.id).toList());
        return picked.stream().map(q -> question(r, b, q)).toList();
    }

    /**
     * RandomReviewGroupBean of the caller's last handed-in random exam (the type "1" record, see Store.Record): its
     * questions with the answers given (unanswered ones with ""), and the tab key it was taken in.
     */
    static Object review(Req r) {
        User u = r.login();
        Bank b = r.db.bank(r.need("app_type"));
        Map.Entry<String, Store.Record> rec = latest(u, b.app_type);
        if (rec == null) return J.map("list", List.of(), "tab_key_id", "");
        Map<String, String> given = answers(rec.getValue());
        List<Object> list = new ArrayList<>();
        for (String id : examIds(u, b.app_type, given)) {
            Question q = r.db.questions.get(id);
            if (q == null) continue;
            Map<String, Object> m = question(r, b, q);
            String a = given.getOrDefault(id, "");
            m.put("user_answer", a);
            m.put("is_right", a.isEmpty() ? "" : Store.isRight(q, a) ? "1" : "0");
            list.add(m);
        }
        return J.map("list", list, "tab_key_id", rec.getKey().split("\\|", -1)[2]);
    }

    /** ExamShareInfo: the share card's background and its texts (worst result first). */
    static Object share(Req r) {
        r.db.bank(r.need("app_type"));
        JsonObject s = r.db.seed.app.getAsJsonObject("exam_share");
        List<String> texts = new ArrayList<>();
        s.getAsJsonArray("share_txt").forEach(e -> texts.add(e.getAsString()));
        return J.map("share_img", ApiServer.url(s.get("share_img").getAsString()), "share_txt", texts);
    }

    /** RankData: everyone who handed in the paper sheet_id (or the random exam of tab sheet_id), best score first. */
    static Object rank(Req r) {
        String key = r.need("sheet_id");
        Bank b = r.db.bank(r.need("app_type"));
        Store.Sheet sheet = r.db.sheets.get(key);
        List<Object> list = new ArrayList<>();
        for (Result x : results(r.db, b, key)) {
            list.add(J.map("rank", String.valueOf(list.size() + 1), "user_id", x.user.id, "nickname", x.user.nickname,
                    "head_img", ApiServer.url(x.user.avatar), "avatar", ApiServer.url(x.user.avatar), "score", fmt(x.score),
                    "first_score", fmt(x.score), "total_score", fmt(x.total), "sheet__id", key, "colleges_id", "", "colleges_name", "",
                    "postgraduate_id", "", "postgraduate_name", "", "location", "", "is_official", "0"));
        }
        String name = sheet != null ? sheet.title : b.title + "随机组题";
        return J.map("a1", list, "sheet__id", key, "exam_name", name, "short_name", name);
    }

    /** UserRankData: the caller's place (a1, "0" = not ranked) and score among the total_ranking who handed in. */
    static Object userRank(Req r) {
        User u = r.login();
        String key = r.need("sheet_id");
        List<Result> all = results(r.db, r.db.bank(r.need("app_type")), key);
        for (int i = 0; i < all.size(); i++)
            if (all.get(i).user == u)
                return J.map("a1", String.valueOf(i + 1), "sheet_id", key, "score", fmt(all.get(i).score), "total_ranking", String.valueOf(all.size()));
        return J.map("a1", "0", "sheet_id", key, "score", "", "total_ranking", String.valueOf(all.size()));
    }

    // ---- helpers ----

    record Result(User user, double score, double total, String ctime) {}

    /**
     * Each user's hand-in of the paper key (type "4" record) or, if key is no paper, of the random exam taken in tab key
     * (type "1"), scored by the server from the answers given: a paper question counts the paper's score, a random one
     * BankApi.SCORE. Ordered by score, then by who handed in first.
     */
    private static List<Result> results(Store db, Bank b, String key) {
        Store.Sheet sheet = db.sheets.get(key);
        double each = sheet == null ? BankApi.SCORE : parse(sheet.score);
        List<Result> out = new ArrayList<>();
        for (User u : db.users.values())
            for (Map.Entry<String, Store.Record> e : u.records.entrySet()) {
                String[] k = e.getKey().split("\\|", -1);
                boolean mine = sheet != null ? k[0].equals("4") && k[4].equals(key) : k[0].equals("1") && k[2].equals(key);
                if (!mine || !k[1].equals(b.app_type) || e.getValue().answer.isEmpty()) continue;
                Map<String, String> given = answers(e.getValue());
                List<String> ids = sheet != null ? sheet.questions : examIds(u, b.app_type, given);
                double score = 0;
                for (String id : ids) {
                    Question q = db.questions.get(id);
                    if (q != null && !given.getOrDefault(id, "").isEmpty() && Store.isRight(q, given.get(id))) score += each;
                }
                out.add(new Result(u, score, each * ids.size(), e.getValue().ctime));
                break;
            }
        out.sort(Comparator.comparingDouble((Result x) -> -x.score).thenComparing(Result::ctime));
        return out;
    }

    /** The random exam's questions: the last draw when the answers belong to it, else the answered questions. */
    private static List<String> examIds(User u, String appType, Map<String, String> given) {
        List<String> drawn = u.randomDrawn.get(appType);
        return drawn != null && drawn.containsAll(given.keySet()) ? drawn : new ArrayList<>(given.keySet());
    }

    /** The caller's most recent random-exam record of the bank (key type|app_type|tab_key_id|chapter_id|sheet_id). */
    private static Map.Entry<String, Store.Record> latest(User u, String appType) {
        return u.records.entrySet().stream().filter(e -> e.getKey().startsWith("1|" + appType + "|") && !e.getValue().answer.isEmpty())
                .max(Comparator.comparing(e -> e.getValue().ctime)).orElse(null);
    }

    /** The record's answers, JSON [{question_id, answer, ...}], by question id. */
    private static Map<String, String> answers(Store.Record rec) {
        Map<String, String> out = new LinkedHashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(rec.answer).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("question_id"))
                    out.put(o.get("question_id").getAsString(), o.has("answer") && !o.get("answer").isJsonNull() ? o.get("answer").getAsString() : "");
            }
        } catch (RuntimeException ignored) {
            // a malformed record holds no answers
        }
        return out;
    }

    /** The random tab is locked: it names an unlock way and the user neither unlocked it (clearLock type 3) nor owns the bank. */
    private static boolean randomLocked(Store db, User u, Bank b) {
        Tab t = tabOfType(b, "1");
        return t != null && !t.unlock_type.isEmpty() && !(u != null && (u.unlocks.contains("3:" + b.app_type + ":rand") || db.ownsBank(u, b.app_type)));
    }

    private static Map<String, Object> node(Store db, User u, Chapter c) {
        return J.map("id", c.id, "title", c.title, "is_unlock", BankApi.locked(db, u, c) ? "0" : "1", "unlock_type", c.unlock_type,
                "list", c.list.stream().map(s -> node(db, u, s)).toList());
    }

    private static Map<String, Object> question(Req r, Bank b, Question q) {
        BankApi.Place p = BankApi.place(r.db, b, q.id);
        return BankApi.question(r, b, p == null ? "" : p.tab().id, q);
    }

    private static Tab tabOfType(Bank b, String type) {
        return b.tabs.stream().filter(t -> t.type.equals(type)).findFirst().orElse(null);
    }

    private static double parse(String s) {
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { return BankApi.SCORE; }
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
