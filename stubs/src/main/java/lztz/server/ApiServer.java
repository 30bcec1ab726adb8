/* API server stand-in (the real backend can't be had): a small working server on 127.0.0.1 that answers the app's
   Retrofit services and WeChat's OAuth paths from an in-memory Store seeded from seed.json. */
package lztz.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Core: routing, parameters, the token check, the {code, data, message, server_time} envelope and the request log.
 * Each service area registers its paths in {@link #ROUTES} (see the *Api classes); to add an endpoint, add one
 * line to that class's routes() and a handler method.
 */
public final class ApiServer {

    /** A handler: returns the envelope's data (code "200"), a {@link Reply}, or a {@link Raw} body; throws {@link Fail}. */
    interface Route { Object serve(Req r); }

    /** A non-200 answer that still carries data (e.g. 207 with the bound account). */
    record Reply(String code, String message, Object data) {}

    /** A body sent as is, without the envelope (WeChat's API, images). */
    record Raw(Object json, byte[] bytes, String type) {}

    /** A failure answer: the envelope with this code and message. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    /** One request: path without leading slash, first value of each query/form parameter, and the caller. */
    static final class Req {
        final String path;
        final Map<String, String> p;
        final Store db;
        Store.User user; // null when not logged in
        String type = "";           // the request's Content-Type
        byte[] body = new byte[0];  // the raw request body (multipart uploads)

        Req(String path, Map<String, String> p, Store db) {
            this.path = path; this.p = p; this.db = db;
        }
        String get(String k) { return p.getOrDefault(k, ""); }
        String need(String k) {
            String v = get(k);
            if (v.isEmpty()) throw new Fail("201", "缺少参数 " + k);
            return v;
        }
        int num(String k, int def) {
            try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return def; }
        }
        Store.User login() {
            if (user == null) throw new Fail(NEED_LOGIN, "请先登录");
            return user;
        }
    }

    static final String NEED_LOGIN = "401";
    static final Map<String, Route> ROUTES = new HashMap<>();
    /** Paths that don't check the caller's token (logging in, WeChat, images). */
    static final Set<String> OPEN = Set.of("user/login", "user/imgcode", "user/sendcode", "user/getphonenytoken",
            "sns/oauth2/access_token", "sns/userinfo");

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true"); // PNGs only
        AccountApi.routes(ROUTES);
        BankApi.routes(ROUTES);
        AppApi.routes(ROUTES);
        ShopApi.routes(ROUTES);
        CourseApi.routes(ROUTES);
        CommentApi.routes(ROUTES); // after BankApi: it wraps the shared classify/addcoll
        RandomApi.routes(ROUTES);
        WrongNoteApi.routes(ROUTES); // after BankApi: it wraps classify/wrong_chapter_list for the comment sources
        SheetApi.routes(ROUTES);
        MyApi.routes(ROUTES);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final List<Map<String, String>> LOG = new ArrayList<>();
    private static Store store = new Store();
    private static String baseUrl;

    private ApiServer() {}

    /** Starts the server once (127.0.0.1, ephemeral port) and returns its base URL, "http://127.0.0.1:<port>/". */
    public static synchronized String start() {
        if (baseUrl != null) return baseUrl;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ApiServer::exchange);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t; }));
            // HttpServer's dispatcher thread inherits daemon status from the thread that starts it: start it from a
            // daemon thread so the server never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return baseUrl;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("API stand-in failed to start", e);
        }
    }

    /** The SMS code last sent to this phone, as the phone would receive it (null if none). */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) { return store.sms.get(phone); }
    }

    /** The answer of the image captcha last handed out (null if none). */
    public static String lastCaptcha() {
        synchronized (LOCK) { return store.lastCaptcha; }
    }

    /** Every request so far: "method", "path" and the request's parameters. */
    public static List<Map<String, String>> requests() {
        synchronized (LOCK) { return new ArrayList<>(LOG); }
    }

    /**
     * A payment provider's "paid" callback for its order (Alipay order string, UnionPay tn, WeChat prepayid), as the
     * provider's server would send it; false when no order awaits that payment. Called by a payment stand-in only when
     * a test's own call made it answer paid.
     */
    public static boolean providerPaid(String providerOrder) {
        synchronized (LOCK) { return ShopApi.providerPaid(store, providerOrder); }
    }

    /** Reseeds the store (drops users and all their state) and clears the request log. */
    public static void reset() {
        synchronized (LOCK) { store = new Store(); LOG.clear(); }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String uri = ex.getRequestURI().toString(); // not getPath(): "//home/x" (base URL + "/home/x") would parse as a host
            int q = uri.indexOf('?');
            String path = URLDecoder.decode(q < 0 ? uri : uri.substring(0, q), StandardCharsets.UTF_8).replaceAll("/+", "/").replaceAll("^/|/$", "");
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new LinkedHashMap<>();
            parse(q < 0 ? null : uri.substring(q + 1), params);
            if (type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), params);
            Object out;
            synchronized (LOCK) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("method", ex.getRequestMethod());
                entry.put("path", path);
                entry.putAll(params);
                LOG.add(entry);
                Req req = new Req(path, params, store);
                req.type = type;
                req.body = body;
                out = serve(req);
            }
            Raw raw = out instanceof Raw x ? x : null;
            byte[] bytes = raw != null && raw.bytes != null ? raw.bytes
                    : GSON.toJson(raw != null ? raw.json : out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", raw != null && raw.type != null ? raw.type : "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        }
    }

    /** Resolves the caller from user_id + token, runs the route and wraps its result. */
    private static Object serve(Req r) {
        String uid = r.get("user_id");
        if (!uid.isEmpty() && !uid.equals("0")) {
            Store.User u = r.db.users.get(uid);
            if (u != null && u.token.equals(r.get("token"))) r.user = u;
            else if (!OPEN.contains(r.path) && !r.path.startsWith("img/") && !r.path.startsWith("upload/"))
                return envelope("208", "您的账号已在其他设备登录，请重新登录", null); // token replaced by a newer login, or account gone
        }
        Route route = r.path.startsWith("img/") ? AppApi::image : r.path.startsWith("export/") ? SheetApi::exportFile : r.path.startsWith("upload/") ? BankApi::uploaded : ROUTES.get(r.path);
        if (route == null) return envelope("404", "接口不存在: " + r.path, null);
        try {
            Object out = route.serve(r);
            if (out instanceof Raw) return out;
            if (out instanceof Reply rep) return envelope(rep.code, rep.message, rep.data);
            return envelope("200", "success", out);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope("500", "服务器内部错误: " + e, null);
        }
    }

    /** An absolute URL for a server-relative path (seed image paths); absolute URLs and "" pass through. */
    static String url(String path) {
        return path == null || path.isEmpty() || path.contains("://") || path.startsWith("data:") ? (path == null ? "" : path) : baseUrl + path;
    }

    static Map<String, Object> envelope(String code, String message, Object data) {
        return J.map("code", code, "data", data, "message", message, "server_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v); // the caller's own value comes before the client's appended common fields
        }
    }

    /** Small JSON builders (ordered maps, lists); Gson writes them. */
    static final class J {
        static Map<String, Object> map(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
            return m;
        }
        static String now() {
            return java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        }
        static byte[] bytes(java.awt.image.BufferedImage img) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", out);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
