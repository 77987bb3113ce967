/*
 * Stand-in for the app's own backend (www.reader.example, www.api.example, service.example on 8309 and
 * center.example on 8085), which cannot be had here. One in-memory state, seeded from stubs/server/data.json,
 * answers the endpoints listed in gaps/endpoints.md. The data-API provider lives in JuheHandlers.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;

public final class StubServers {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Path DIR = Paths.get(System.getProperty("stubserver.dir", "stubs/server"));
    static final String FILES_URL = "http://www.reader.example:8309/files/";
    static final String READER = "www.reader.example", API = "www.api.example", SERVICE = "service.example", CENTER = "center.example";
    static final Object LOCK = new Object();
    static final Random RND = new SecureRandom();

    /** A parsed request: params from query, form, multipart text parts or a JSON body (values as strings). */
    static final class Req {
        String method, host, path;
        Headers headers;
        User user;
        final Map<String, String> p = new HashMap<>();
        final List<Object[]> files = new ArrayList<>(); // {filename, byte[]}
        String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return def; } }
    }
    interface Handler { Object handle(Req r) throws Exception; }
    record Route(String method, boolean auth, Handler h) {}
    /** A non-JSON answer (files, pages). */
    record Raw(int status, String type, byte[] body) {}
    static final Raw NOT_FOUND = new Raw(404, "text/plain", "not found".getBytes());

    static final class User { String phone, type; boolean disabled; transient boolean paid; }
    static final class Article { int id; String title, content; List<String> images = new ArrayList<>(); long createTime; int pay; }
    static final class Session { String phone, token; boolean replaced; }
    static final class Seed {
        List<User> users; List<Article> articles; Map<String, List<Integer>> collections; List<String> gallery;
        JsonObject goods, customer, update, juhe; JsonArray payRecords, feedback, buttons; String splash, payMessage;
    }

    // ---- state (guarded by LOCK) ----
    static Seed seed;
    static List<User> users;
    static List<Article> articles;
    static Map<String, List<Integer>> collections;
    static TreeMap<Integer, String> gallery;
    static JsonArray orders;
    static Map<String, String> smsPending, smsLast;
    static Map<String, Session> sessions;
    static Map<String, byte[]> uploads;
    static String newestVersion;
    static int uploadSeq;

    private static final Map<Integer, Map<String, Route>> ROUTES = new TreeMap<>();
    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService pool;

    private StubServers() {}

    // ================= public API =================

    /** Starts every port once per JVM (again after stop()). */
    public static synchronized void start() {
        if (!servers.isEmpty()) return;
        synchronized (LOCK) { if (seed == null) reset(); }
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        try {
            for (int port : ROUTES.keySet()) {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                s.createContext("/", ex -> serve(ex, port));
                s.setExecutor(pool);
                s.start();
                servers.add(s);
            }
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("stub server cannot bind its ports (port 80 needs root; is another one running?)", e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    /** Re-seeds all state from data.json (sessions, codes, orders, uploads and paid marks are dropped). */
    public static void reset() {
        synchronized (LOCK) {
            try {
                seed = GSON.fromJson(Files.readString(DIR.resolve("data.json")), Seed.class);
            } catch (IOException e) { throw new UncheckedIOException(e); }
            users = seed.users; articles = seed.articles; collections = seed.collections; // mutated in place
            gallery = new TreeMap<>();
            for (String g : seed.gallery) gallery.put(gallery.size() + 1, g);
            orders = new JsonArray();
            smsPending = new HashMap<>(); smsLast = new HashMap<>(); sessions = new HashMap<>(); uploads = new HashMap<>();
            newestVersion = seed.update.get("version").getAsString();
            uploadSeq = 0;
        }
    }

    /** The last SMS code made for that phone, or null. */
    public static String smsCode(String phone) { synchronized (LOCK) { ensure(); return smsLast.get(phone); } }

    /** The only way to make a user paid (billing never pays here). */
    public static void markPaid(String phone) { synchronized (LOCK) { ensure(); User u = user(phone); if (u != null) u.paid = true; } }

    /** Sets the newest app version the update check compares with (e.g. "9.9.9" to offer an update). */
    public static void setNewestVersion(String version) { synchronized (LOCK) { ensure(); newestVersion = version; } }

    /** A copy of the article as stored, or null when it does not exist (e.g. was deleted). */
    public static JsonObject article(int id) { synchronized (LOCK) { ensure(); Article a = find(id); return a == null ? null : GSON.toJsonTree(a).getAsJsonObject(); } }

    public static List<Integer> articleIds() { synchronized (LOCK) { ensure(); return articles.stream().map(a -> a.id).collect(Collectors.toList()); } }

    public static List<Integer> collection(String phone) { synchronized (LOCK) { ensure(); return new ArrayList<>(collections.getOrDefault(phone, List.of())); } }

    public static List<Integer> galleryIds() { synchronized (LOCK) { ensure(); return new ArrayList<>(gallery.keySet()); } }

    /** Orders made by order/open: {orderId, phone, gid, pid, price, state:"unpaid", createTime}. */
    public static JsonArray orders() { synchronized (LOCK) { ensure(); return orders.deepCopy(); } }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[stubserver] listening on 127.0.0.1 ports " + ROUTES.keySet());
        new CountDownLatch(1).await();
    }

    // ================= plumbing =================

    static void ensure() { if (seed == null) reset(); }

    static void route(int port, String host, String method, String path, boolean auth, Handler h) {
        ROUTES.computeIfAbsent(port, k -> new HashMap<>()).put(host + path, new Route(method, auth, h));
    }

    private static Route lookup(int port, String host, String path) {
        Map<String, Route> m = ROUTES.get(port);
        Route r = m.get(host + path);
        if (r != null) return r;
        for (Map.Entry<String, Route> e : m.entrySet()) // prefix routes end with '/'
            if (e.getKey().endsWith("/") && (host + path).startsWith(e.getKey())) return e.getValue();
        return null;
    }

    private static void serve(HttpExchange ex, int port) throws IOException {
        Object out;
        try {
            Req r = parse(ex);
            Route rt = lookup(port, r.host, r.path);
            if (r.path.startsWith("/files/")) out = file(r.path.substring(7));
            else if (rt == null) out = NOT_FOUND;
            else if (!rt.method().equals(r.method)) out = new Raw(405, "text/plain", "method not allowed".getBytes());
            else synchronized (LOCK) {
                ensure();
                Object denied = rt.auth() ? auth(r) : null;
                out = denied != null ? denied : rt.h().handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = out instanceof Raw x ? x : new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type());
        ex.sendResponseHeaders(raw.status(), raw.body().length == 0 ? -1 : raw.body().length);
        try (OutputStream os = ex.getResponseBody()) { os.write(raw.body()); }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.headers = ex.getRequestHeaders();
        String host = Objects.toString(r.headers.getFirst("Host"), "");
        r.host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        r.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = Objects.toString(r.headers.getFirst("Content-Type"), "").toLowerCase(Locale.ROOT);
        if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r.p);
        else if (ct.startsWith("application/json") && body.length > 0) {
            JsonElement j = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (j.isJsonObject()) for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet())
                r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else if (ct.startsWith("multipart/form-data")) multipart(ct, body, r);
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
            into.merge(k, v, (a, b) -> a + "," + b); // repeated keys (ids=1&ids=2) join with ','
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(String ct, byte[] body, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String head = part.substring(0, he), content = part.substring(he + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (f.find()) r.files.add(new Object[]{f.group(1), bytes});
            else if (n.find()) r.p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static Raw file(String name) throws IOException {
        byte[] b;
        synchronized (LOCK) { ensure(); b = uploads.get(name); }
        Path f = DIR.resolve("files").resolve(name);
        if (b == null && !name.contains("/") && !name.contains("..") && Files.isRegularFile(f)) b = Files.readAllBytes(f);
        if (b == null) return NOT_FOUND;
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        return new Raw(200, type, b);
    }

    // ================= backend helpers =================

    static JsonObject env(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("success", code == 200);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    static JsonObject ok(String message, Object data) { return env(200, message, data); }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** Checks the session cookie and the token in Authorization (its sign part cannot be verified). */
    private static JsonObject auth(Req r) {
        String sid = "";
        for (String c : Objects.toString(r.headers.getFirst("Cookie"), "").split(";")) {
            c = c.trim();
            if (c.startsWith("JSESSIONID=")) sid = c.substring(11);
        }
        String[] a = Objects.toString(r.headers.getFirst("Authorization"), "").split(":", -1);
        String token = a.length >= 3 ? a[a.length - 1] : "";
        Session s = sessions.get(sid);
        if (s == null || !s.token.equals(token)) return env(-1001, "登录已失效，请重新登录", null);
        if (s.replaced) return env(-500, "用户在其他设备上登录", null);
        User u = user(s.phone);
        if (u == null) return env(-1001, "登录已失效，请重新登录", null);
        if (u.disabled) return env(-600, "用户被禁用", null);
        r.user = u;
        return null;
    }

    private static boolean admin(Req r) { return "1".equals(r.user.type); }

    static User user(String phone) { return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null); }

    static Article find(int id) { return articles.stream().filter(a -> a.id == id).findFirst().orElse(null); }

    static String url(String name) { return name.startsWith("http") ? name : FILES_URL + name; }

    private static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RND.nextInt(256)));
        return sb.toString();
    }

    /** Makes a session for the user; earlier sessions of that phone answer -500 from now on. */
    private static JsonObject login(User u) {
        for (Session s : sessions.values()) if (s.phone.equals(u.phone)) s.replaced = true;
        Session s = new Session();
        s.phone = u.phone;
        s.token = hex(16);
        String sid = hex(16).toUpperCase(Locale.ROOT);
        sessions.put(sid, s);
        JsonObject d = obj("token", s.token, "sessionId", sid);
        d.add("user", obj("phone", u.phone, "type", u.type));
        return d;
    }

    private static JsonObject news(Article a) {
        String d = a.content.replace("<img>", "").replace("\n", "");
        JsonObject o = obj("title", a.title, "description", d.length() > 60 ? d.substring(0, 60) : d);
        o.addProperty("id", a.id);
        o.addProperty("createTime", a.createTime);
        o.addProperty("pay", a.pay);
        return o;
    }

    /** One page of items under {key: [...], count: total}. */
    static JsonObject page(List<?> all, int page, int limit, String key) {
        page = Math.max(1, page);
        if (limit < 1) limit = 10;
        int from = Math.min(all.size(), (page - 1) * limit);
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(all.subList(from, Math.min(all.size(), from + limit))));
        o.addProperty("count", all.size());
        return o;
    }

    private static List<JsonObject> newest(Stream<Article> s) {
        return s.sorted(Comparator.comparingLong((Article a) -> a.createTime).reversed()).map(StubServers::news).collect(Collectors.toList());
    }

    private static String store(Object[] file) {
        String orig = (String) file[0];
        String ext = orig.matches("(?i).*\\.png") ? ".png" : ".jpg";
        String name = "up" + (++uploadSeq) + ext;
        uploads.put(name, (byte[]) file[1]);
        return name;
    }

    private static List<Integer> ids(String s) {
        List<Integer> out = new ArrayList<>();
        if (s.startsWith("[I@")) return out; // an int[] printed by toString() carries no ids
        for (String t : s.split("[^0-9]+")) if (!t.isEmpty() && t.length() < 10) out.add(Integer.parseInt(t));
        return out;
    }

    private static int cmpVersion(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static final JsonObject NO_RIGHT = env(403, "没有权限", null);

    // ================= backend endpoints =================

    static {
        // ---- center.example:8085 ----
        route(8085, CENTER, "GET", "/center/api/sms/pus", false, r -> {
            String phone = r.p("phone");
            if (!phone.matches("1\\d{10}")) return env(400, "手机号码格式不正确", null);
            String code = String.format("%06d", RND.nextInt(1_000_000));
            smsPending.put(phone, code);
            smsLast.put(phone, code);
            // The code is only printed to standard output and kept for smsCode(); no text message
            // reaches the phone, whereas the real endpoint answers "sent" after delivering the
            // code by SMS.
            System.out.println("[stubserver] SMS code for " + phone + ": " + code);
            return ok("验证码发送成功", null);
        });
        route(8085, CENTER, "GET", "/center/api/sms/che", false, r -> {
            String want = smsPending.get(r.p("phone"));
            if (want == null) return env(400, "请先获取验证码", null);
            if (!want.equals(r.p("code"))) return env(400, "验证码错误", null);
            smsPending.remove(r.p("phone"));
            return ok("验证成功", null);
        });
        route(8085, CENTER, "GET", "/center/api/customer/read", false, r -> ok("操作成功", seed.customer));

        // ---- service.example:8309 ----
        route(8309, SERVICE, "GET", "/article/api/login/userLogin", false, r -> {
            String phone = r.p("phone");
            if (!phone.matches("1\\d{10}")) return env(400, "手机号码格式不正确", null);
            User u = user(phone);
            if (u == null) { // first login registers a reader
                u = new User(); u.phone = phone; u.type = "0";
                users.add(u);
            }
            if (u.disabled) return env(300, "用户被禁用", null);
            return ok("登录成功", login(u));
        });
        route(8309, SERVICE, "GET", "/article/api/adminImage/list", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            gallery.descendingMap().forEach((id, f) -> list.add(Map.of("id", id, "url", url(f))));
            return ok("操作成功", page(list, r.i("page", 1), r.i("limit", 18), "data"));
        });
        route(8309, SERVICE, "POST", "/article/api/adminImage/delete", true, r -> {
            if (!admin(r)) return NO_RIGHT;
            int n = 0;
            for (int id : ids(r.p("ids"))) if (gallery.remove(id) != null) n++;
            return n == 0 ? env(404, "图片不存在", null) : ok("删除成功", n);
        });
        route(8309, SERVICE, "GET", "/article/api/feedback/getList", true, r -> ok("操作成功", seed.feedback));
        route(8309, SERVICE, "GET", "/article/api/update/app/", false, r -> {
            String[] seg = r.path.substring("/article/api/update/app/".length()).split("/");
            if (seg.length != 2 || !seg[1].matches("\\d+([._]\\d+)*")) return env(400, "参数错误", null);
            if (cmpVersion(newestVersion, seg[1]) > 0) return ok("发现新版本 " + newestVersion, url(seed.update.get("apk").getAsString()));
            return env(201, "已是最新版本", null);
        });

        // ---- www.reader.example:8309 ----
        route(8309, READER, "GET", "/article/api/article/findArticleById/", true, r -> {
            Article a;
            try { a = find(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1))); } catch (NumberFormatException e) { a = null; }
            if (a == null) return env(404, "文章不存在", null);
            if (a.pay == 1 && !r.user.paid) return env(300, seed.payMessage, seed.payMessage);
            JsonObject o = news(a);
            o.addProperty("content", a.content);
            o.add("images", GSON.toJsonTree(a.images.stream().map(StubServers::url).collect(Collectors.toList())));
            return ok("操作成功", o);
        });
        route(8309, READER, "GET", "/article/api/show/img", false, r -> ok("操作成功", url(seed.splash)));
        route(8309, READER, "POST", "/article/api/adminImage/AdminImageCheckIn", true, r -> {
            if (!admin(r)) return NO_RIGHT;
            if (r.files.isEmpty()) return env(400, "请选择图片", null);
            for (Object[] f : r.files) gallery.put(gallery.isEmpty() ? 1 : gallery.lastKey() + 1, store(f));
            return ok("上传成功", r.files.size());
        });
        route(8309, READER, "POST", "/article/api/article/appCheckIn", true, r -> {
            if (!admin(r)) return NO_RIGHT;
            String content = r.p("content"), title = r.p("title");
            if (content.isEmpty()) return env(400, "文章内容不能为空", null);
            if (title.isEmpty()) {
                String t = content.replace("<img>", "").replace("\n", "");
                title = t.substring(0, Math.min(10, t.length()));
            }
            Article a = new Article();
            a.id = articles.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            a.title = title;
            a.content = content;
            for (Object[] f : r.files) a.images.add(store(f));
            a.createTime = System.currentTimeMillis();
            a.pay = "1".equals(r.p("relevance")) ? 1 : 0;
            articles.add(a);
            return ok("上传成功", a.id);
        });
        route(8309, READER, "GET", "/article/api/article/getArticles", true, r -> {
            int pay = r.i("pay", 0);
            return ok("操作成功", page(newest(articles.stream().filter(a -> a.pay == pay)), r.i("page", 1), r.i("limit", 10), "data"));
        });
        route(8309, READER, "GET", "/article/api/article/selectArticles", true,
                r -> ok("操作成功", page(newest(articles.stream()), r.i("page", 1), r.i("limit", 10), "data")));
        route(8309, READER, "POST", "/article/api/article/deleteArticleById", true, r -> {
            if (!admin(r)) return NO_RIGHT;
            Article a = find(r.i("id", -1));
            if (a == null) return env(404, "文章不存在", null);
            articles.remove(a);
            for (List<Integer> c : collections.values()) c.remove(Integer.valueOf(a.id));
            return ok("删除成功", null);
        });
        route(8309, READER, "GET", "/article/api/article/search", true, r -> {
            String q = r.p("condition").toLowerCase(Locale.ROOT);
            return ok("操作成功", page(newest(articles.stream().filter(a -> (a.title + "\n" + a.content.replace("<img>", ""))
                    .toLowerCase(Locale.ROOT).contains(q))), r.i("page", 1), r.i("limit", 10), "data"));
        });
        route(8309, READER, "GET", "/article/api/collect/getList", true, r -> {
            List<JsonObject> list = collections.getOrDefault(r.user.phone, List.of()).stream()
                    .map(StubServers::find).filter(Objects::nonNull).map(StubServers::news).collect(Collectors.toList());
            return ok("操作成功", page(list, r.i("page", 1), r.i("limit", 10), "data"));
        });
        route(8309, READER, "GET", "/article/api/collect/remove", true, r -> {
            List<Integer> ids = ids(r.p("ids"));
            if (ids.isEmpty()) return env(400, "参数错误", null);
            List<Integer> mine = collections.computeIfAbsent(r.user.phone, k -> new ArrayList<>());
            int before = mine.size();
            mine.removeAll(ids);
            return mine.size() == before ? env(404, "收藏不存在", null) : ok("删除成功", null);
        });
        route(8309, READER, "POST", "/article/api/article/setArticlePay", true, r -> {
            if (!admin(r)) return NO_RIGHT;
            int state = r.i("payState", -1);
            if (state != 0 && state != 1) return env(400, "参数错误", null);
            Article a = find(r.i("id", -1));
            if (a == null) return env(404, "文章不存在", null);
            a.pay = state;
            return ok("更新成功", null);
        });
        route(8309, READER, "POST", "/article/api/user/verifyRole", true, r -> ok("操作成功", r.user.paid));
        route(8309, READER, "GET", "/article/api/button/total", false, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : seed.buttons) {
                JsonArray b = e.getAsJsonArray();
                list.add(Map.of("id", list.size() + 1, "abtName", b.get(0).getAsString(), "abtOpen", b.get(1).getAsInt(),
                        "abtDescription", b.get(2).getAsString(), "abtCreate", 1546300800000L + list.size() * 60_000L));
            }
            return ok("操作成功", list);
        });
        route(8309, READER, "POST", "/article/api/login/userLogin2", false, r -> {
            User u = user(r.p("phone"));
            if (u == null) return env(301, "账号不存在", "账号不存在，请重新登录");
            if (u.disabled) return env(300, "用户被禁用", null);
            return ok("登录成功", login(u));
        });

        // ---- www.api.example:8309 (pay library) ----
        route(8309, API, "GET", "/article/api/goods/payPage", true, r -> ok("操作成功", seed.goods));
        route(8309, API, "POST", "/article/api/payRecord/getList", true, r -> {
            List<JsonObject> mine = new ArrayList<>(); // rows: phone, orderId, createTime, price, type, des, tradeId
            for (JsonElement e : seed.payRecords) {
                JsonArray a = e.getAsJsonArray();
                if (!a.get(0).getAsString().equals(r.user.phone)) continue;
                JsonObject o = obj("phone", a.get(0).getAsString(), "orderId", a.get(1).getAsString(), "type", a.get(4).getAsString(),
                        "des", a.get(5).getAsString(), "tradeId", a.get(6).getAsString());
                o.add("createTime", a.get(2));
                o.add("price", a.get(3));
                mine.add(o);
            }
            mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
            return ok("操作成功", page(mine, r.i("page", 1), r.i("limit", 15), "lists"));
        });
        route(8309, API, "POST", "/article/api/order/open", true, r -> {
            int pid = r.i("pid", -1);
            if (r.i("gid", -1) != seed.goods.get("goodsId").getAsInt()) return env(404, "商品不存在", null);
            if (pid < 0 || pid > 2) return env(400, "不支持的支付方式", null);
            String orderId = "O" + System.currentTimeMillis() + String.format("%03d", orders.size() % 1000);
            String price = seed.goods.get("price").getAsString();
            orders.add(GSON.toJsonTree(Map.of("orderId", orderId, "phone", r.user.phone, "gid", r.i("gid", -1), "pid", pid,
                    "price", seed.goods.get("price").getAsDouble(), "state", "unpaid", "createTime", System.currentTimeMillis())));
            if (pid == 2) return ok("暂不支持该支付方式，订单 " + orderId + " 未支付", "");
            // The order string and the fields below carry the fixed text "unsigned" as sign and a
            // zero partner id, where a real payment order holds a server-computed signature, so a
            // payment SDK cannot complete a payment from these answers and the order stays
            // "unpaid".
            if (pid == 0) return ok("下单成功", "out_trade_no=" + orderId + "&subject=" + seed.goods.get("goodsName").getAsString()
                    + "&total_amount=" + price + "&sign=unsigned");
            return ok("下单成功", obj("appid", r.p("wx").isEmpty() ? seed.goods.get("wxAppId").getAsString() : r.p("wx"),
                    "partnerid", "0000000000", "prepayid", "wx" + orderId, "noncestr", hex(8),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "unsigned"));
        });

        JuheHandlers.register();
    }
}
