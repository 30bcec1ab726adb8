/* API server stand-in: the in-memory store. The seed (banks, questions, papers, ads, shop, courses, messages, app
   settings) is read from seed.json; users and everything they change live here until ApiServer.reset(). */
package lztz.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    // ---- seed types (field names = seed.json keys) ----
    static final class Seed {
        List<Group> groups = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
        List<Sheet> sheets = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        List<Cate> shop_cates = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        List<CourseGroup> course_groups = new ArrayList<>();
        List<Live> lives = new ArrayList<>();
        List<Place> cities = new ArrayList<>();
        List<RedeemCode> codes = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();
        JsonObject app = new JsonObject();
    }
    static final class Group { String id = "", title = ""; List<Bank> banks = new ArrayList<>(); }
    static final class Bank {
        String id = "", app_id = "", app_type = "", title = "", short_title = "", check_title = "";
        String is_real_question = "0", is_high = "0", rand_question_num = "", source = "";
        List<String> user_profile = new ArrayList<>();
        List<Tab> tabs = new ArrayList<>();
    }
    /** unlock_type non-empty (random-practice tab): locked until unlocked (clearLock type 3) or the bank is owned. */
    static final class Tab {
        String id = "", type = "", tabvalue = "", img_url = "", position = "", unlock_type = "";
        List<Chapter> chapters = new ArrayList<>();
    }
    /** A chapter (list = sub-chapters) or a sub-chapter (questions = ids). unlock_type non-empty: locked until unlocked. */
    static final class Chapter {
        String id = "", title = "", unlock_type = "";
        List<Chapter> list = new ArrayList<>();
        List<String> questions = new ArrayList<>();
        transient Bank bank;
    }
    /** type: 1 single, 2 multiple, 3 true/false, 4 fill-in (title "____" = blank), 5-7 subjective; answer: option letters ("AB") or the text. */
    static final class Question {
        String id = "", type = "1", year = "", title = "", answer = "", explain = "";
        List<String> options = new ArrayList<>();
    }
    static final class Sheet {
        String id = "", app_type = "", cate_id = "", cate_title = "", sheet_type = "", title = "", year = "";
        String exam_time = "", score = "", unlock_type = "", date_start = "", date_end = "";
        String is_level = "0"; // "1": listed by chapters (one per question type), else as one answer card
        List<String> questions = new ArrayList<>();
    }
    /** pos: banner, web (pop-up), search, right, wrong, icon, comment; app_types: comma list, empty = every bank. */
    static final class Ad { String id = "", pos = "", app_types = "", title = "", img_url = "", type = "", and_url = ""; }
    static final class Cate { String id = "", title = "", app_type = "", is_course = "0"; List<Cate> list = new ArrayList<>(); }
    /** unlocks: the bank (app_type) the goods opens; courses: the courses it opens; post: "1" = mailed, freight per parcel. */
    static final class Goods {
        String id = "", cate = "", title = "", price = "", discount = "", img = "", unlocks = "", post = "0", freight = "0.00";
        String stock = ""; // "" = not counted
        List<String> courses = new ArrayList<>(), red_tags = new ArrayList<>(), yellow_tags = new ArrayList<>();
    }
    static final class Course {
        String id = "", cate = "", title = "", teacher = "", img = "", free = "0", wx_num = "";
        List<Video> videos = new ArrayList<>();
    }
    static final class Video { String id = "", title = "", duration = "0", aliyun_id = "", trial = "0"; }
    /** A live lesson of a course: day = days from today, at = start time of day, minutes = length; unlock_type "40" = market review. */
    static final class Live { String id = "", rooms_id = "", course = "", name = "", at = "00:00", unlock_type = ""; int day, minutes; }
    /** A course package: several courses shown together (GoodsItemData with is_course "2"). */
    /** A province, city or county of the address picker. */
    static final class Place { String id = "", name = ""; List<Place> child = new ArrayList<>(); }
    /** A redeem code the server issued and the goods it grants. */
    static final class RedeemCode { String code = "", goods = ""; }
    static final class CourseGroup { String id = "", cate = "", title = ""; List<String> courses = new ArrayList<>(); }
    /** A system message (seeded) or a personal one (User.messages). */
    static final class Msg {
        String id = "", type = "", title = "", content = "", ctime = "", and_url = "", img_url = "";
        String from_user_id = "", nickname = "", avatar = "", comment_id = "", t_id = "", t_type = "";
        String app_type = "", sheet_id = "", tab_key_id = "";
    }

    // ---- per-user state ----
    static final class User {
        final String id;
        String token = "", openid = "", phone = "", nickname = "", avatar = "", registrationId = "", pushTags = "";
        String workUnit = "", testTime = "", removeWrong = "0", vodRecord = "";
        final List<String> banks = new ArrayList<>();                // selected banks (app_type), in order
        final Map<String, Answer> answers = new LinkedHashMap<>();   // key: app_type|t:<tab>/s:<sheet>|question_id
        final Map<String, Wrong> wrongs = new LinkedHashMap<>();     // key: app_type|question_id
        final Set<String> unlocks = new LinkedHashSet<>();           // "<type>:<app_type>:<id>" (clearLock)
        final Set<String> owned = new HashSet<>();                   // goods ids paid for or redeemed
        final Set<String> readMessages = new HashSet<>();
        final List<Msg> messages = new ArrayList<>();                // personal messages, oldest first
        final List<Map<String, String>> feedback = new ArrayList<>();
        // ---- practice state (BankApi; the random-exam, wrong/notes, comment and paper handlers build on it) ----
        final Map<String, int[]> tally = new HashMap<>();             // app_type|question_id -> this user's {right, wrong} answers
        final Map<String, Collect> collects = new LinkedHashMap<>();  // key: type|app_type|id (type "question": id = question id)
        final List<Note> notes = new ArrayList<>();                   // oldest first
        final Map<String, Record> records = new LinkedHashMap<>();    // key: type|app_type|tab_key_id|chapter_id|sheet_id
        final Set<String> videoCollects = new LinkedHashSet<>();      // collected video ids, in order
        final Map<String, List<String>> randomDrawn = new HashMap<>(); // app_type -> question ids of the last random exam drawn
        User(String id) { this.id = id; }
    }
    /** One uploaded answer (classify/addanswer); the latest per key of User.answers counts. */
    record Answer(String questionId, String answer, boolean right, String ctime) {}
    /** A collected question (type "question") or comment; tabKeyId/sheetId: where it was collected. */
    static final class Collect {
        String type = "", appType = "", id = "", tabKeyId = "", sheetId = "", ctime = "";
    }
    /** A note on a question (or comment); imgs = uploaded image URLs joined by ",". type "1" practice, "2" paper. */
    static final class Note {
        String id = "", appType = "", questionId = "", commentId = "", tabKeyId = "", sheetId = "", type = "1";
        String content = "", imgs = "", ctime = "";
    }
    /**
     * A progress or result record (classify/addquestionrecord). type "1" random exam, "2" year exam (score set = handed
     * in, else progress with recordStr + answerTime = seconds used), "3" chapter progress (recordStr = the last question
     * as {chapter_id, chapter_parent_id, question_id}), "4" paper. A hand-in (score sent) sets lastScore and answer
     * (JSON [{question_id, answer}]) and clears the progress.
     */
    static final class Record {
        String answer = "", recordStr = "", answerTime = "", lastScore = "", ctime = "";
    }
    /** A comment on a question or paper, or a reply: root = the thread's top comment, parent = the comment answered. */
    static final class Comment {
        String id = "", userId = "", appType = "", questionId = "", tabKeyId = "", sheetId = "", root = "", parent = "";
        String toUserId = "", content = "", img = "", ctime = "";
        boolean deleted;
        final Set<String> diggs = new LinkedHashSet<>();         // user ids who liked it
    }
    static final class Wrong {
        final String questionId, scope;
        String answer;
        int count;
        String ctime;
        Wrong(String questionId, String scope) { this.questionId = questionId; this.scope = scope; }
    }

    final Seed seed;
    final Map<String, Bank> banks = new LinkedHashMap<>();       // by app_type
    final Map<String, Chapter> chapters = new HashMap<>();       // chapters and sub-chapters by id
    final Map<String, Question> questions = new LinkedHashMap<>();
    final Map<String, Sheet> sheets = new LinkedHashMap<>();
    final Map<String, Cate> cates = new LinkedHashMap<>();       // top and sub categories by id
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Course> courses = new LinkedHashMap<>();
    final Map<String, Integer> playNums = new HashMap<>();      // video id -> times played
    final Map<String, String> playAuths = new HashMap<>();     // issued play auth -> aliyun_id (media file route)
    final Map<String, int[]> stats = new HashMap<>();            // question id -> {right, wrong} over all users
    final Map<String, byte[]> uploads = new HashMap<>();         // uploaded images by server path ("upload/<id>.<ext>")
    final Map<String, Comment> comments = new LinkedHashMap<>(); // comments and replies of all users by id, oldest first
    final Map<String, Long> gags = new HashMap<>();              // user id -> muted until (epoch ms), set by official users
    final List<Map<String, String>> reports = new ArrayList<>(); // comment reports
    final Map<String, Integer> randomTakers = new HashMap<>();   // app_type -> random exams started (add_rand_question_num)

    final Map<String, User> users = new LinkedHashMap<>();
    final SheetApi.State sheetState = new SheetApi.State();   // paper starters, error reports
    final ShopApi.State shop = new ShopApi.State();          // addresses, orders, reviews, used redeem codes
    final Map<String, String> sms = new HashMap<>();             // phone -> SMS code sent
    final Map<String, String> captchas = new HashMap<>();        // device uuid -> image captcha answer
    String lastCaptcha;
    final Map<String, String> wxTokens = new HashMap<>();        // WeChat access_token -> openid
    final Set<String> wxCodesUsed = new HashSet<>();
    final Set<String> oneTapPhones = new HashSet<>();           // phones read from a one-tap token, not yet used to log in
    private int nextUser = 10001, nextId = 1000;
    private final SecureRandom random = new SecureRandom();

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = ApiServer.GSON.fromJson(JsonParser.parseReader(in), Seed.class); // lenient: allows the header comment
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        for (Group g : seed.groups)
            for (Bank b : g.banks) {
                banks.put(b.app_type, b);
                for (Tab t : b.tabs)
                    for (Chapter c : t.chapters) index(c, b);
            }
        for (Question q : seed.questions) questions.put(q.id, q);
        for (Sheet s : seed.sheets) sheets.put(s.id, s);
        for (Cate c : seed.shop_cates) {
            cates.put(c.id, c);
            for (Cate sub : c.list) cates.put(sub.id, sub);
        }
        for (Goods g : seed.goods) goods.put(g.id, g);
        for (Course c : seed.courses) courses.put(c.id, c);
    }

    private void index(Chapter c, Bank b) {
        c.bank = b;
        chapters.put(c.id, c);
        for (Chapter sub : c.list) index(sub, b);
    }

    Bank bank(String appType) {
        Bank b = banks.get(appType);
        if (b == null) throw new ApiServer.Fail("201", "题库不存在: " + appType);
        return b;
    }

    User newUser() {
        User u = new User(String.valueOf(nextUser++));
        users.put(u.id, u);
        return u;
    }

    User userByPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    User userByOpenid(String openid) {
        return users.values().stream().filter(u -> u.openid.equals(openid)).findFirst().orElse(null);
    }

    /** A fresh token for the user; the previous one stops working (its requests get code 208). */
    String newToken(User u) {
        u.token = "tk" + hex(16);
        return u.token;
    }

    String nextId() { return String.valueOf(nextId++); }

    /** Official accounts (seed app.official_phones) may delete others' comments and mute users. */
    boolean official(User u) {
        com.google.gson.JsonElement phones = seed.app.get("official_phones");
        return u != null && phones != null && phones.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(u.phone));
    }

    /** Comments (not replies) on the question that are not deleted; with a user, only theirs. */
    long commentCount(String questionId, User by) {
        return comments.values().stream().filter(c -> !c.deleted && c.root.isEmpty() && c.questionId.equals(questionId)
                && (by == null || c.userId.equals(by.id))).count();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** True when the user may use this bank's locked content: owns goods that unlock it. */
    boolean ownsBank(User u, String appType) {
        return u != null && u.owned.stream().map(goods::get).anyMatch(g -> g != null && g.unlocks.equals(appType));
    }

    /** True when the course is free or the user owns goods that include it. */
    boolean ownsCourse(User u, Course c) {
        return "1".equals(c.free) || u != null && u.owned.stream().map(goods::get).anyMatch(g -> g != null && g.courses.contains(c.id));
    }

    /** The goods that sells this course ("" if none). */
    String goodsOf(Course c) {
        return goods.values().stream().filter(g -> g.courses.contains(c.id)).map(g -> g.id).findFirst().orElse("");
    }

    /** Normalises an answer for comparison: choice letters sorted and upper-cased, text trimmed. */
    static String norm(Question q, String answer) {
        String a = answer == null ? "" : answer.trim();
        if (q.options.isEmpty()) return a;
        if (q.options.contains(a)) a = String.valueOf((char) ('A' + q.options.indexOf(a))); // "正确" -> "A"
        char[] letters = a.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        java.util.Arrays.sort(letters);
        return new String(letters);
    }

    static boolean isRight(Question q, String answer) {
        if (selfChecked(q) && "1".equals(answer == null ? "" : answer.trim())) return true; // "我答对了"
        return norm(q, answer).equals(norm(q, q.answer));
    }

    /**
     * Fill-in (4) and subjective (5 名词解释, 6 问答, 7 案例分析) questions: the user compares with the shown answer and
     * picks option "1" 答对了 or "2" 答错了 (a typed text equal to the answer also counts as right).
     */
    static boolean selfChecked(Question q) {
        return List.of("4", "5", "6", "7").contains(q.type);
    }

    /** The right answer as the app compares it: choice letters joined by "," ("A,B,C"), or "1" for self-checked types. */
    static String appAnswer(Question q) {
        if (selfChecked(q)) return "1";
        return String.join(",", norm(q, q.answer).split(""));
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
