/* API server stand-in: question banks — the bank chooser lists, a bank's home tabs and ads, and the uploaded answers and
   wrong questions (LeService home/* and classify/*). Chapter, question, paper, note and collection endpoints go here too. */
package lztz.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.Ad;
import lztz.server.Store.Bank;
import lztz.server.Store.Question;
import lztz.server.Store.User;

final class BankApi {

    static void routes(Map<String, Route> m) {
        m.put("home/classifylist", BankApi::allBanks);         // LeService.getTiKuClassify
        m.put("classify/myclassifylist", BankApi::myBanks);    // LeService.getUserTiKuClassify
        m.put("home/getclassifyinfo", BankApi::homeTabs);      // LeService.getClassifyInfo
        m.put("home/getad", BankApi::ads);                     // LeService.getAdList
        m.put("classify/addanswer", BankApi::addAnswers);      // LeService.addUserAnswer
        m.put("classify/add_wrong_answer", BankApi::addWrongs); // LeService.addUserWrong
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

    /** LineTiKuHomeAdBean: the ads shown for this bank, by position. */
    static Object ads(Req r) {
        String type = r.need("app_type");
        r.db.bank(type);
        List<Ad> mine = r.db.seed.ads.stream().filter(a -> a.app_types.isEmpty() || List.of(a.app_types.split(",")).contains(type)).toList();
        return J.map("banner", J.map("type", "1", "list", at(mine, "banner")), "web", at(mine, "web"), "search", at(mine, "search"),
                "right", at(mine, "right"), "wrong", at(mine, "wrong"), "icon_ad", J.map("type", "1", "list", at(mine, "icon")),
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
