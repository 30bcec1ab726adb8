/* API server stand-in: personal-centre endpoints (settings' answer clearing). */
package lztz.server;

import java.util.Map;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.User;

final class MyApi {

    static void routes(Map<String, Route> m) {
        m.put("classify/delete_answer", MyApi::clearAnswers);   // LeService.clearAllAnswer
    }

    /** Drops the caller's answers, records and tallies of the bank (app_type); is_wrong "1" drops its wrong questions too. */
    static Object clearAnswers(Req r) {
        User u = r.login();
        String appType = r.need("app_type");
        r.db.bank(appType);
        int before = u.answers.size();
        u.answers.keySet().removeIf(k -> k.startsWith(appType + "|"));
        u.tally.keySet().removeIf(k -> k.startsWith(appType + "|"));
        u.records.keySet().removeIf(k -> k.split("\\|", -1)[1].equals(appType)); // key: type|app_type|...
        if (r.get("is_wrong").equals("1")) u.wrongs.keySet().removeIf(k -> k.startsWith(appType + "|"));
        return J.map("app_type", appType, "cleared", String.valueOf(before - u.answers.size()));
    }
}
