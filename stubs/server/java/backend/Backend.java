// Replaces the app's backend for local runs and tests: HTTP plumbing, envelopes, hosts, state, entry points.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class Backend {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final int TOKEN_EXPIRED = 401;
    static final SecureRandom RND = new SecureRandom();
    // Kept in the system properties so that test class loaders (e.g. one Robolectric sandbox each) share them.
    @SuppressWarnings("unchecked")
    private static final Map<Integer, Object> RUNNING = (Map<Integer, Object>) System.getProperties().computeIfAbsent("backend.running", k -> new ConcurrentHashMap<>());
    @SuppressWarnings("unchecked")
    private static final Map<String, String> LAST_CODES = (Map<String, String>) System.getProperties().computeIfAbsent("backend.codes", k -> new ConcurrentHashMap<>());

    interface Handler { Object run(Req r) throws Exception; }

    /** A reply with its own code; thrown for errors. */
    static final class Reply extends RuntimeException {
        final int code; final Object data;
        Reply(int code, String msg, Object data) { super(msg, null, false, false); this.code = code; this.data = data; }
    }

    /** One page of a list and the size of the whole list. */
    static final class Page {
        final List<?> items; final int total;
        Page(List<?> items, int total) { this.items = items; this.total = total; }
    }

    static final class User {
        int id, sex, userType = 1, realNameStatus = 4, bandQQ;
        String phone, password = "", payPwd = "", nickName, photo = "", email = "", address = "", vip;
        String realName = "", idCard = "", realNameReason = "", idFront = "", idBack = "";
        String openid, inviteCode, invitedBy = "", cancelRemark, createTime, popupDay = "";
        boolean registerGiftDone;
        BigDecimal canCash = BigDecimal.ZERO, cannotCash = BigDecimal.ZERO;
        final Map<Integer, Long> points = new TreeMap<>();
        final List<JsonObject> addresses = new ArrayList<>(), cards = new ArrayList<>(), messages = new ArrayList<>();
        final List<JsonObject> gifts = new ArrayList<>(), vouchers = new ArrayList<>(), ledger = new ArrayList<>();
        final Map<Integer, int[]> cart = new LinkedHashMap<>();
        final Set<Integer> readNews = new HashSet<>();
    }

    final JsonObject seed;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> byPhone = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, String> smsTokens = new HashMap<>();
    final Map<String, String> wxTokens = new HashMap<>();
    final Map<Integer, JsonObject> goods = new LinkedHashMap<>(), specs = new LinkedHashMap<>(), stores = new LinkedHashMap<>();
    final Map<Integer, JsonObject> pickups = new LinkedHashMap<>(), giftConfigs = new LinkedHashMap<>();
    final List<JsonObject> orders = new ArrayList<>(), recharges = new ArrayList<>(), offers = new ArrayList<>();
    final List<String> notices = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    int seq = 1000;
    private HttpServer server;
    private int port;
    private Object peer;

    /** A handle on a server started by another class loader. */
    private Backend(Object peer) {
        seed = null;
        this.peer = peer;
    }

    private Backend() {
        InputStream in = Backend.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IllegalStateException("resource /backend/seed.json not on the class path");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("stores")) stores.put(i(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("pickupPoints")) pickups.put(i(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("giftConfigs")) giftConfigs.put(i(e.getAsJsonObject(), "giftGoodsConfigId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.put(i(g, "id"), g);
            for (JsonElement sp : g.getAsJsonArray("specs")) {
                sp.getAsJsonObject().addProperty("goodsId", i(g, "id"));
                specs.put(i(sp.getAsJsonObject(), "id"), sp.getAsJsonObject());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("offers")) offers.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("notices")) notices.add(e.getAsString());
        Accounts.register(this);
        Shop.register(this);
        Orders.register(this);
        Points.register(this);
        for (JsonElement e : seed.getAsJsonArray("users")) Accounts.seedUser(this, e.getAsJsonObject());
    }

    /** Starts the server on a port, or returns the one already running there. */
    public static Backend start(int port) {
        synchronized (RUNNING) { return open(port); }
    }

    private static Backend open(int port) {
        Object running = RUNNING.get(port);
        if (running instanceof Backend) return (Backend) running;
        if (running != null) return new Backend(running);
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("api.example"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        b.port = port;
        b.server.setExecutor(Executors.newCachedThreadPool(rn -> { Thread t = new Thread(rn, "backend"); t.setDaemon(true); return t; }));
        b.server.createContext("/", b::exchange);
        b.server.start();
        RUNNING.put(port, b);
        System.out.println("backend: listening on port " + port);
        return b;
    }

    public void stop() {
        synchronized (RUNNING) {
            if (peer != null) {
                try { peer.getClass().getMethod("stop").invoke(peer); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
                return;
            }
            RUNNING.remove(port);
            server.stop(0);
        }
    }

    /** The last SMS code sent to a phone, or null. */
    public static String lastCode(String phone) { return LAST_CODES.get(phone); }

    public static void main(String[] args) throws InterruptedException {
        start(9000);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase().replaceAll(":\\d+$", "");
            URI uri = ex.getRequestURI();
            String raw = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            String path = URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
            if (host.startsWith("h5.")) { page(ex, path); return; }
            if (host.startsWith("oss.") || !routes.containsKey(path) && (path.startsWith("/img/") || path.startsWith("/upload/") || path.endsWith(".json"))) {
                oss(ex, path);
                return;
            }
            Handler h = routes.get(path);
            int code = 200; String msg = "操作成功"; Object data; int total = 0;
            try {
                if (h == null) throw new Reply(404, "接口不存在: " + path, null);
                Req r;
                try { r = new Req(ex, path); } catch (RuntimeException e) { throw new Reply(400, "请求格式错误", null); }
                synchronized (this) { data = h.run(r); }
                if (data instanceof Reply) throw (Reply) data;
            } catch (Reply e) {
                code = e.code; msg = e.getMessage(); data = e.data;
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500; msg = "服务器内部错误"; data = null;
            }
            if (data instanceof Page) { total = ((Page) data).total; data = ((Page) data).items; }
            JsonObject env = new JsonObject();
            env.addProperty("code", code);
            env.addProperty("msg", msg);
            env.addProperty("message", msg);
            env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            env.addProperty("totalNum", total);
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void oss(HttpExchange ex, String path) throws IOException {
        String name = path.substring(1);
        JsonElement json = seed.getAsJsonObject("ossFiles").get(name);
        byte[] bytes;
        synchronized (this) { bytes = name.startsWith("upload/private/") ? null : files.get(name); }
        if (json != null) send(ex, 200, "application/json;charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        else if (bytes != null) send(ex, 200, "application/octet-stream", bytes);
        else if (path.startsWith("/img/")) send(ex, 200, "image/png", image(name));
        else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Stands in for the H5 pages, which can't be had: a plain page named after its path. */
    private void page(HttpExchange ex, String path) throws IOException {
        String name = path.replaceAll("^/+|/+$", "");
        if (name.isEmpty()) name = "首页";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title>"
                + "<script>if(location.hash.length>2)document.title=location.hash.substring(2).split('?')[0];</script></head>"
                + "<body><h3>" + name + "</h3><p>本地页面（H5 页面在本地不可用）</p></body></html>";
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ---------------------------------------------------------------- requests

    /** A request: query, form, JSON and multipart parameters together; the uploaded file if any. */
    static final class Req {
        final String path, token;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        JsonElement json = JsonNull.INSTANCE;
        boolean form;
        byte[] file;
        String fileName = "";

        Req(HttpExchange ex, String path) throws IOException {
            this.path = path;
            this.token = ex.getRequestHeaders().getFirst("token");
            parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.length == 0) return;
            if (type.toLowerCase().startsWith("multipart/")) {
                form = true;
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (type.toLowerCase().contains("x-www-form-urlencoded")) {
                form = true;
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (!text.startsWith("{") && !text.startsWith("[")) { parseQuery(text); return; }
                json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) add(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        }

        private void parseQuery(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int at = kv.indexOf('=');
                if (at <= 0) continue;
                add(URLDecoder.decode(kv.substring(0, at), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(at + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    fileName = new String(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                } else {
                    add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

        String str(String k) {
            List<String> v = params.get(k);
            return v == null ? "" : v.get(0).trim();
        }

        /** The first value of k that is a non-zero number, else def. */
        int num(String k, int def) {
            for (String v : params.getOrDefault(k, List.of())) {
                try {
                    int n = new BigDecimal(v.trim()).intValue();
                    if (n != 0) return n;
                } catch (NumberFormatException ignored) { }
            }
            return def;
        }

        List<String> all(String k) { return params.getOrDefault(k, List.of()); }

        JsonArray array() { return json.isJsonArray() ? json.getAsJsonArray() : new JsonArray(); }

        JsonObject object() { return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(); }
    }

    // ---------------------------------------------------------------- helpers for the handlers

    void on(Handler h, String... paths) { for (String p : paths) routes.put(p, h); }

    static Reply fail(String msg) { return new Reply(500, msg, null); }

    static void check(boolean ok, String msg) { if (!ok) throw fail(msg); }

    User me(Req r) {
        Integer id = r.token == null ? null : sessions.get(r.token);
        if (id == null || !users.containsKey(id)) throw new Reply(TOKEN_EXPIRED, "登录已失效，请重新登录", null);
        return users.get(id);
    }

    User meOrNull(Req r) {
        Integer id = r.token == null ? null : sessions.get(r.token);
        return id == null ? null : users.get(id);
    }

    String login(User u) {
        String token = hex(16);
        sessions.put(token, u.id);
        return token;
    }

    /** Sends an SMS code: generated, kept for 5 minutes, printed on the console. */
    void sendCode(String phone, String purpose) {
        check(phone.matches("1\\d{10}"), "请输入正确的手机号");
        String code = String.format("%06d", RND.nextInt(1_000_000));
        codes.put(phone + "#" + purpose, new String[]{code, String.valueOf(System.currentTimeMillis() + 300_000)});
        LAST_CODES.put(phone, code);
        System.out.println("backend: SMS code for " + phone + " (" + purpose + "): " + code);
    }

    /** Checks and uses up an SMS code. */
    void useCode(String phone, String purpose, String code) {
        String[] c = codes.get(phone + "#" + purpose);
        check(c != null && c[0].equals(code) && Long.parseLong(c[1]) > System.currentTimeMillis(), "验证码错误或已过期");
        codes.remove(phone + "#" + purpose);
    }

    Page page(List<?> all, Req r, int size) {
        int num = Math.max(1, r.num("pageNum", 1));
        size = r.num("pageSize", size);
        int from = Math.min(all.size(), (num - 1) * size);
        return new Page(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), all.size());
    }

    int nextId() { return ++seq; }

    static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < bytes; k++) sb.append(String.format("%02x", RND.nextInt(256)));
        return sb.toString();
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String today() { return LocalDateTime.now().format(DAY); }

    static BigDecimal money(String s) {
        try { return new BigDecimal(s.trim()); } catch (RuntimeException e) { return BigDecimal.ZERO; }
    }

    static String money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** A JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], tree(kv[k + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(tree(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** The named fields of src, "" for a missing one. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.has(k) ? src.get(k) : new JsonPrimitive(""));
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try { return e == null || e.isJsonNull() ? 0 : e.getAsInt(); } catch (RuntimeException x) { return 0; }
    }

    static List<JsonObject> list(JsonElement a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    /** Adds the place's distance as "distanceStr" to {@code x}; left out when no coordinates were sent. */
    static void addDistance(JsonObject x, JsonObject place, String lat, String lon) {
        double la = money(lat).doubleValue(), lo = money(lon).doubleValue();
        if (la == 0 && lo == 0) return;
        double km = km(place, la, lo);
        x.addProperty("distanceStr", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
    }

    static double km(JsonObject place, double la, double lo) {
        if (la == 0 && lo == 0) return 0;
        double p1 = Math.toRadians(la), p2 = Math.toRadians(money(s(place, "lat")).doubleValue());
        double dp = p2 - p1, dl = Math.toRadians(money(s(place, "lon")).doubleValue() - lo);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
