/* API server stand-in: app-level endpoints (LeAppService) — update check, start settings, customer service, feedback,
   messages, unlock options and unlocking — plus the generated images behind the seed's img/* paths. */
package lztz.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Raw;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.Msg;
import lztz.server.Store.User;

final class AppApi {

    static void routes(Map<String, Route> m) {
        m.put("home/get_update_version", AppApi::update);        // LeAppService.getUpdateVersion, XUpdate's GET
        m.put("home/get_setting_info", AppApi::startData);       // LeAppService.getStartData
        m.put("home/get_customer_service", AppApi::customer);    // LeAppService.getBeforeOrAfterCustomInfo
        m.put("home/get_customer_problem", AppApi::problems);    // LeAppService.getHotIssueList
        m.put("home/add_feedback", AppApi::feedback);            // LeAppService.addFeedBack
        m.put("unlock/unlock_list", AppApi::unlockOptions);      // LeAppService.getUnlockList
        m.put("unlock/add_tiku_sheet_unlock", AppApi::unlock);   // LeAppService.clearLock
        m.put("message/have_new_message", AppApi::unread);       // LeAppService.getUnReadMessage
        m.put("message/sys_msg_list", AppApi::systemMessages);   // LeAppService.getSystemMessageList
        m.put("message/my_message", AppApi::myMessages);         // LeAppService.getPersonalMessageList
        m.put("message/get_message_info", AppApi::messageInfo);  // LeAppService.getMessageInfo
    }

    /** UpdateAppBean: the latest version; isupdate "1" forced (client below force_below), "2" optional, "3" none (client up to date). */
    static Object update(Req r) {
        JsonObject u = r.db.seed.app.getAsJsonObject("update");
        int latest = u.get("version").getAsInt(), client = r.num("version", 0);
        String is = client < u.get("force_below").getAsInt() ? "1" : client < latest ? "2" : "3";
        return J.map("isupdate", is, "version", String.valueOf(latest), "version_name", u.get("version_name").getAsString(),
                "version_downurl", u.get("version_downurl").getAsString(), "version_content", u.get("version_content").getAsString(),
                "is_ignore", is.equals("1") ? "0" : "1", "is_silent", "0", "is_auto_install", "1", "apk_size", u.get("apk_size").getAsString());
    }

    static Object startData(Req r) { return urls(r.db.seed.app.get("start")); }

    static Object customer(Req r) { return urls(r.db.seed.app.get("customer")); }

    static Object problems(Req r) { return r.db.seed.app.get("problems"); }

    static Object feedback(Req r) {
        User u = r.login();
        if (r.get("content").isBlank()) throw new Fail("201", "请填写反馈内容");
        String id = r.db.nextId();
        u.feedback.add(Map.of("id", id, "content", r.get("content"), "file_url", r.get("file_url"), "ctime", J.now()));
        return J.map("feedback_id", id);
    }

    /** ItemDoubleBuyBean list for a locked item of the bank: the free (share) way, then goods that unlock the bank and the caller lacks. */
    static Object unlockOptions(Req r) {
        Store.Bank b = r.db.bank(r.need("app_type"));
        List<Object> out = new ArrayList<>();
        if (r.db.ownsBank(r.user, b.app_type)) return out;
        out.add(J.map("unlock_id", "0", "is_free", "1", "service_id", "", "title", "分享免费解锁", "desc", "分享给好友即可解锁当前内容",
                "prompt", "", "price", "0.00", "original_price", "0.00", "img", "", "cate_id", ""));
        for (Store.Goods g : r.db.goods.values())
            if (g.unlocks.equals(b.app_type))
                out.add(J.map("unlock_id", g.id, "is_free", "0", "service_id", g.id, "title", g.title, "desc", "解锁" + b.title + "全部内容",
                        "prompt", "", "price", g.discount, "original_price", g.price, "img", ApiServer.url(g.img), "cate_id", g.cate));
        return out;
    }

    /** Records an unlock for the caller. type: "1" chapter (id = a locked chapter of the bank), "2" paper (id = sheet), "3" random practice. */
    static Object unlock(Req r) {
        User u = r.login();
        String type = r.need("type"), appType = r.need("app_type"), id = r.get("id");
        switch (type) {
            case "1" -> {
                Store.Chapter c = r.db.chapters.get(id);
                if (c == null || !c.bank.app_type.equals(appType)) throw new Fail("201", "章节不存在");
                // only a locked chapter, and only by the way it offers (share_type = its unlock_type, e.g. "1" share)
                if (c.unlock_type.isEmpty() || !c.unlock_type.equals(r.get("share_type"))) throw new Fail("201", "该章节不支持此解锁方式");
            }
            case "2" -> {
                if (!r.db.sheets.containsKey(id)) throw new Fail("201", "试卷不存在");
            }
            case "3" -> { r.db.bank(appType); id = "rand"; }
            default -> throw new Fail("201", "解锁类型错误");
        }
        u.unlocks.add(type + ":" + appType + ":" + id);
        return J.map("id", id, "type", type, "share_type", r.get("share_type"), "is_unlock", "1");
    }

    /** Unread counts of the caller (system messages not yet opened, personal messages not yet opened). */
    static Object unread(Req r) {
        User u = r.login();
        long sys = r.db.seed.messages.stream().filter(m -> !u.readMessages.contains(m.id)).count();
        long own = u.messages.stream().filter(m -> !u.readMessages.contains(m.id)).count();
        return J.map("num", String.valueOf(sys + own), "system_num", String.valueOf(sys), "personal_num", String.valueOf(own));
    }

    static Object systemMessages(Req r) { return page(r, r.db.seed.messages); }

    static Object myMessages(Req r) { return page(r, r.login().messages); }

    /** MessageInfoBean of a system message or one of the caller's; opening it marks it read. */
    static Object messageInfo(Req r) {
        String id = r.need("message_id");
        List<Msg> all = new ArrayList<>(r.db.seed.messages);
        if (r.user != null) all.addAll(r.user.messages);
        Msg m = all.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow(() -> new Fail("201", "消息不存在"));
        if (r.user != null) r.user.readMessages.add(m.id);
        // nickname/avatar: the receiver (the caller); from_*: who sent it (a reply's author)
        User me = r.user, from = r.db.users.get(m.from_user_id);
        return J.map("id", m.id, "title", m.title, "content", m.content, "from_user_id", m.from_user_id, "to_user_id", me == null ? "" : me.id,
                "comment_id", m.comment_id, "parent_id", "", "t_id", m.t_id, "t_type", m.t_type, "app_type", m.app_type, "app_id", appId(r, m),
                "nickname", me == null ? "" : me.nickname, "avatar", me == null ? "" : ApiServer.url(me.avatar), "from_nickname", m.nickname,
                "from_avatar", ApiServer.url(m.avatar), "is_official", r.db.official(me) ? "1" : "0", "from_is_official", r.db.official(from) ? "1" : "0",
                "create_time", m.ctime, "type_title", m.from_user_id.isEmpty() ? "系统消息" : "互动消息",
                "sheet_id", m.sheet_id, "tab_key_id", m.tab_key_id, "comment", m.comment_id.isEmpty() ? null : CommentApi.messageComment(r, m.comment_id));
    }

    /** A generated PNG for any img/* path (seed images), coloured by the path. */
    static Object image(Req r) {
        int c = 0x808080 | (r.path.hashCode() & 0x7F7F7F), n = 64;
        BufferedImage img = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < n; x++)
            for (int y = 0; y < n; y++) img.setRGB(x, y, x > 15 && x < 48 && y > 15 && y < 48 ? 0xFFFFFF : c);
        return new Raw(null, J.bytes(img), "image/png");
    }

    // ---- helpers ----

    /** HomeMessageItemBean page (page from 1), newest first. */
    private static List<Object> page(Req r, List<Msg> msgs) {
        int size = Math.max(1, r.num("pagesize", 20)), from = (Math.max(1, r.num("page", 1)) - 1) * size;
        List<Object> out = new ArrayList<>();
        for (int i = msgs.size() - 1 - from; i >= 0 && out.size() < size; i--) {
            Msg m = msgs.get(i);
            out.add(J.map("id", m.id, "title", m.title, "content", m.content, "type", m.type, "detail_type", m.type, "ctime", m.ctime,
                    "create_at", m.ctime, "and_url", m.and_url, "is_link", m.and_url.isEmpty() ? "0" : "1", "img_url", ApiServer.url(m.img_url),
                    "nickname", m.nickname, "avatar", ApiServer.url(m.avatar), "from_user_id", m.from_user_id, "comment_id", m.comment_id,
                    "t_id", m.t_id, "t_type", m.t_type, "app_type", m.app_type, "app_id", appId(r, m),
                    "is_read", r.user != null && r.user.readMessages.contains(m.id) ? "1" : "0"));
        }
        return out;
    }

    /** The app_id of the message's bank ("" for none). */
    private static String appId(Req r, Msg m) {
        Store.Bank b = r.db.banks.get(m.app_type);
        return b == null ? "" : b.app_id;
    }

    /** A copy of seed JSON with server-relative image paths (keys containing "img") made absolute. */
    private static JsonElement urls(JsonElement e) {
        JsonElement copy = e.deepCopy();
        absolutize(copy);
        return copy;
    }

    private static void absolutize(JsonElement e) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(AppApi::absolutize);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
            if (kv.getKey().contains("img") && kv.getValue().isJsonPrimitive())
                kv.setValue(new com.google.gson.JsonPrimitive(ApiServer.url(kv.getValue().getAsString())));
            else absolutize(kv.getValue());
        }
    }
}
