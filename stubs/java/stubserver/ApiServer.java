package stubserver;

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

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend server, which can't be had here. It answers every path of
 * app.net.ApiService under /provider/api/ on 127.0.0.1, keeps its records in memory (loaded from
 * seed.json next to this class) and really does the work of each call: reads and writes go to
 * those records, so a comment posted is in the next list, a bound phone is on the user, and an
 * order shows its state. Payment is the one thing it cannot do: an order that costs money stays
 * unpaid until markOrderPaid is called (as the payment provider's notice would do), while an
 * order that costs nothing is complete at once.
 *
 * <p>Answers have the shape of com.obranex.app.bean.BaseBean and its subclasses: success, message
 * and data, with the field names of the beans. A refused call answers success false with a
 * message. The captcha text and the SMS codes are printed to stdout, where a person would read
 * them off the picture and the phone.
 */
public final class ApiServer {
    public static final String PREFIX = "/provider/api/";
    private static final String FILES = "/provider/files/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final long DAY_MS = 86_400_000L;
    private static final int PAGE = 10;
    private static final int NEWS_PAGE = 3;

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject db;
    private final JsonObject config;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, String> pendingCaptcha = new HashMap<>();
    private final Map<String, String> pendingSms = new HashMap<>();
    private final Map<String, String> lastCaptcha = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicLong seq = new AtomicLong(100_000);
    private final Random random = new Random();

    /** One path's work: reads the request and gives the data of the answer, or throws Refusal. */
    private interface Route {
        Object handle(Req r);
    }

    /** A refused call; its message goes back with success false. */
    static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message, null, false, false);
        }
    }

    /** The data of an answer that is a success with its own message and flags. */
    private static final class Answer {
        final Object data;
        final String message;
        final boolean alreadyTrial;

        Answer(Object data, String message, boolean alreadyTrial) {
            this.data = data;
            this.message = message;
            this.alreadyTrial = alreadyTrial;
        }
    }

    /**
     * The fields of one request, from a form body, a JSON object body, the text parts of a
     * multipart body or the query string, with the file parts of a multipart body by name.
     */
    static final class Req {
        final JsonObject f = new JsonObject();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String s(String k) {
            return str(f, k).trim();
        }

        String need(String k) {
            String v = s(k);
            if (v.isEmpty()) {
                throw new Refusal("缺少参数：" + k);
            }
            return v;
        }

        int i(String k) {
            return (int) l(k);
        }

        long l(String k) {
            try {
                return s(k).isEmpty() ? 0 : new BigDecimal(s(k)).longValue();
            } catch (NumberFormatException e) {
                throw new Refusal("参数格式错误：" + k);
            }
        }

        double d(String k) {
            try {
                return s(k).isEmpty() ? 0 : Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                throw new Refusal("参数格式错误：" + k);
            }
        }

        /** A JSON array field; a form field holding JSON array text or one value counts too. */
        JsonArray arr(String k) {
            JsonElement e = f.get(k);
            if (e == null || e.isJsonNull()) {
                return new JsonArray();
            }
            if (e.isJsonArray()) {
                return e.getAsJsonArray();
            }
            String text = str(f, k).trim();
            if (text.startsWith("[")) {
                return JsonParser.parseString(text).getAsJsonArray();
            }
            JsonArray one = new JsonArray();
            for (String part : text.split(",")) {
                if (!part.trim().isEmpty()) {
                    one.add(part.trim());
                }
            }
            return one;
        }

        JsonObject object(String k) {
            JsonElement e = f.get(k);
            if (e != null && e.isJsonObject()) {
                return e.getAsJsonObject();
            }
            String text = s(k);
            return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        }
    }

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is missing from the classpath next to ApiServer");
            }
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        config = db.getAsJsonObject("config");
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, runnable -> {
            Thread t = new Thread(runnable, "api-server-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/provider/", this::exchange);
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for AppConfig.providerApiUrl, e.g. http://127.0.0.1:8080/provider/api/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Marks an order paid, as the payment provider's notice would, and completes it (the
     * subscription is extended, the coupon given, the service added). Returns false for an
     * unknown order id; an order already paid stays as it is.
     */
    public synchronized boolean markOrderPaid(String orderId) {
        JsonObject order = find("orders", "id", orderId);
        if (order == null) {
            return false;
        }
        complete(order);
        return true;
    }

    /** The state of an order ("unpaid" or "paid"), or null for an unknown id. */
    public synchronized String orderStatus(String orderId) {
        JsonObject order = find("orders", "id", orderId);
        return order == null ? null : str(order, "status");
    }

    /** The id of the newest order of a user (by phone), or null when there is none. */
    public synchronized String lastOrderId(String phone) {
        return rows("orders", o -> phone.equals(str(o, "user_phone"))).stream()
                .reduce((a, b) -> b).map(o -> str(o, "id")).orElse(null);
    }

    /** The SMS code last sent to a phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** The captcha text last shown to a WeChat openid, or null. */
    public synchronized String lastCaptcha(String openid) {
        return lastCaptcha.get(openid);
    }

    /** A copy of one table of the in-memory records, e.g. "users" or "orders". */
    public synchronized JsonArray records(String table) {
        return db.getAsJsonArray(table).deepCopy();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in listening at " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith(FILES)) {
                synchronized (this) {
                    body = files.get(path.substring(FILES.length()));
                }
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
                type = "application/octet-stream";
            } else {
                Route route = path.startsWith(PREFIX) ? routes.get(path.substring(PREFIX.length())) : null;
                JsonObject answer;
                if (route == null) {
                    status = 404;
                    answer = fail("接口不存在：" + path);
                } else {
                    Req req = parse(ex);
                    answer = run(route, req);
                }
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(fail("服务器错误：" + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject run(Route route, Req req) {
        try {
            Object data = route.handle(req);
            JsonObject answer = fail("");
            answer.addProperty("success", true);
            if (data instanceof Answer) {
                Answer a = (Answer) data;
                answer.addProperty("message", a.message);
                answer.addProperty("already_trial", a.alreadyTrial);
                data = a.data;
            }
            if (data != null) {
                answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            }
            return answer;
        } catch (Refusal refusal) {
            return fail(refusal.getMessage());
        }
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("already_trial", false);
        return o;
    }

    /** Reads the query string and the body: form, JSON object or multipart. */
    static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            readForm(query, req);
        }
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            readMultipart(raw, type, ex.getRequestHeaders().getFirst("Content-Type"), req);
        } else if (type.contains("json") || text.startsWith("{")) {
            if (!text.isEmpty()) {
                JsonElement json = JsonParser.parseString(text);
                if (!json.isJsonObject()) {
                    throw new Refusal("请求体不是JSON对象");
                }
                json.getAsJsonObject().entrySet().forEach(e -> req.f.add(e.getKey(), e.getValue()));
            }
        } else {
            readForm(text, req);
        }
        return req;
    }

    private static void readForm(String text, Req req) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            req.f.addProperty(key, value);
        }
    }

    /** Just enough multipart: the text parts become fields, the file parts are kept by name. */
    private static void readMultipart(byte[] raw, String lowerType, String type, Req req) {
        int at = lowerType.indexOf("boundary=");
        if (at < 0) {
            throw new Refusal("multipart 缺少 boundary");
        }
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerParam(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headerParam(headers, "filename") != null) {
                req.files.put(name, bytes);
            } else {
                req.f.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerParam(String headers, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- record helpers

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        String s = str(o, k);
        return s.isEmpty() ? 0 : new BigDecimal(s).longValue();
    }

    static int num(JsonObject o, String k) {
        return (int) lng(o, k);
    }

    static double dbl(JsonObject o, String k) {
        String s = str(o, k);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return "true".equals(s) || "1".equals(s);
    }

    /** A JSON object from key, value pairs; values go through Gson, JSON values as they are. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** A copy of the named fields of a record, leaving out the ones it lacks. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) {
            a.forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    private List<JsonObject> rows(String table) {
        return objects(db.getAsJsonArray(table));
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        return rows(table).stream().filter(keep).collect(Collectors.toList());
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject r : rows(table)) {
            if (value.equals(str(r, key))) {
                return r;
            }
        }
        return null;
    }

    private JsonObject get(String table, String key, String value, String missing) {
        JsonObject r = find(table, key, value);
        if (r == null) {
            throw new Refusal(missing);
        }
        return r;
    }

    private void insert(String table, JsonObject row) {
        db.getAsJsonArray(table).add(row);
    }

    private void delete(String table, JsonObject row) {
        JsonArray a = db.getAsJsonArray(table);
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) == row) {
                a.remove(i);
                return;
            }
        }
    }

    /** Newest first by timeKey; a cursor above 0 keeps only older rows; one page of size. */
    static List<JsonObject> pageBefore(List<JsonObject> rows, String timeKey, long cursor, int size) {
        return rows.stream().filter(r -> cursor <= 0 || lng(r, timeKey) < cursor)
                .sorted(Comparator.comparingLong((JsonObject r) -> lng(r, timeKey)).reversed())
                .limit(size).collect(Collectors.toList());
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String today() {
        return LocalDate.now(ZONE).format(DAY);
    }

    private static String dayOf(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).format(DAY);
    }

    private static long dayEnd(String day) {
        return LocalDate.parse(day, DAY).plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli() - 1;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String phone(Req r, String key) {
        String p = r.need(key);
        if (!p.matches("1\\d{10}")) {
            throw new Refusal("请输入正确的手机号");
        }
        return p;
    }

    /** Text that the app shows through URLDecoder: stored plain, sent URL-encoded. */
    private static String plain(String text) {
        try {
            return text.matches(".*%[0-9A-Fa-f]{2}.*") ? URLDecoder.decode(text, StandardCharsets.UTF_8) : text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static String encoded(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    // ---------------------------------------------------------------- domain helpers

    private JsonObject userByPhone(String phone) {
        return phone.isEmpty() ? null : find("users", "user_phone", phone);
    }

    /** The user named by user_phone, who must exist. */
    private JsonObject user(Req r) {
        JsonObject u = userByPhone(r.need("user_phone"));
        if (u == null) {
            throw new Refusal("用户不存在或未绑定手机");
        }
        return u;
    }

    /** The user named by user_phone if any; calls that only read may come without one. */
    private JsonObject viewer(Req r) {
        return userByPhone(r.s("user_phone"));
    }

    private JsonObject industry(int id) {
        return get("industries", "id", String.valueOf(id), "行业不存在：" + id);
    }

    private JsonObject subscription(JsonObject u, int industryId) {
        if (u == null) {
            return null;
        }
        for (JsonObject s : objects(u.getAsJsonArray("subscriptions"))) {
            if (num(s, "industry_id") == industryId) {
                return s;
            }
        }
        return null;
    }

    private static boolean active(JsonObject sub) {
        return sub != null && str(sub, "end_time").compareTo(today()) >= 0;
    }

    private List<Integer> activeIndustries(JsonObject u) {
        List<Integer> ids = new ArrayList<>();
        if (u != null) {
            objects(u.getAsJsonArray("subscriptions")).stream().filter(ApiServer::active)
                    .forEach(s -> ids.add(num(s, "industry_id")));
        }
        return ids;
    }

    /** Extends (or starts) a subscription by days, from its end if it still runs, else from today. */
    private void extend(JsonObject u, int industryId, int days, boolean trial) {
        JsonObject sub = subscription(u, industryId);
        LocalDate base = active(sub) ? LocalDate.parse(str(sub, "end_time"), DAY) : LocalDate.now(ZONE);
        if (sub == null) {
            sub = obj("industry_id", industryId);
            u.getAsJsonArray("subscriptions").add(sub);
        }
        sub.addProperty("end_time", base.plusDays(days).format(DAY));
        sub.addProperty("trial", trial);
    }

    private List<JsonObject> dots(String phone) {
        return rows("dots", d -> phone.equals(str(d, "phone")));
    }

    private int points(String phone, String field) {
        return dots(phone).stream().mapToInt(d -> num(d, field)).sum();
    }

    private void addDot(String phone, String description, int common, int exchange, int taskId, String kind) {
        insert("dots", obj("phone", phone, "create_time", now(), "description", description, "common_point", common,
                "exchange_point", exchange, "task_id", taskId, "kind", kind));
    }

    private JsonObject latestInfo(int industryId) {
        return rows("infos", i -> num(i, "industry_id") == industryId).stream()
                .max(Comparator.comparingLong(i -> lng(i, "create_time"))).orElse(null);
    }

    private String categoryName(JsonObject ind) {
        return str(find("categories", "id", str(ind, "category_id")), "name");
    }

    private JsonObject industryOut(JsonObject ind, JsonObject u) {
        JsonObject o = pick(ind, "id", "name", "cover", "description", "icon_img_url", "show_img_url", "type",
                "total_point", "weeks", "price_config");
        JsonObject sub = subscription(u, num(ind, "id"));
        o.addProperty("category", categoryName(ind));
        o.addProperty("parent_name", categoryName(ind));
        o.addProperty("sale_state", active(sub) ? "已雇佣" : str(ind, "sale_state"));
        o.addProperty("end_time", sub == null ? today() : str(sub, "end_time"));
        return o;
    }

    private JsonArray industriesOut(Collection<JsonObject> inds, JsonObject u) {
        return array(inds.stream().map(i -> industryOut(i, u)).collect(Collectors.toList()));
    }

    private JsonObject loginOut(JsonObject u) {
        JsonObject o = pick(u, "fe_user_id", "user_company", "user_industry", "user_phone", "user_profession",
                "user_trial", "user_wechat_avatar", "user_wechat_location", "user_wechat_nickname",
                "user_wechat_openid", "user_wechat_sex", "user_wechat_unionid");
        JsonArray subs = new JsonArray();
        boolean vip = false;
        boolean trialRunning = false;
        for (JsonObject s : objects(u.getAsJsonArray("subscriptions"))) {
            JsonObject ind = industry(num(s, "industry_id"));
            JsonObject info = latestInfo(num(ind, "id"));
            boolean on = active(s);
            vip |= on && !bool(s, "trial");
            trialRunning |= on && bool(s, "trial");
            subs.add(obj("industry_id", num(ind, "id"), "industry_name", str(ind, "name"),
                    "expired_time", dayEnd(str(s, "end_time")), "end_time", str(s, "end_time"),
                    "sale_state", on ? "已雇佣" : "已过期", "customer_service_id", str(ind, "customer_service_id"),
                    "latest_info_date", str(info, "date"), "latest_info_id", str(info, "id"),
                    "latest_info_audio_url", str(info, "audio_url"), "icon_img_url", str(ind, "icon_img_url"),
                    "author", str(ind, "author"), "author_avatar", str(ind, "author_avatar")));
        }
        String phone = str(u, "user_phone");
        o.addProperty("integration", points(phone, "common_point") + points(phone, "exchange_point"));
        o.addProperty("user_vip_status", vip);
        o.addProperty("user_trial_expire_status", num(u, "user_trial") > 0 && !trialRunning);
        o.addProperty("hasBuyIndustry", subs.size() > 0);
        o.add("user_subscribe", subs);
        return o;
    }

    private JsonObject infoOut(JsonObject info) {
        return pick(info, "id", "industry_id", "title", "date", "create_time", "audio_url", "author",
                "author_avatar", "thumbnail", "introduction", "origin", "content");
    }

    private JsonObject selectDataOut(JsonObject day, String phone) {
        JsonArray news = day.getAsJsonArray("news");
        JsonArray first = new JsonArray();
        for (int i = 0; i < news.size() && i < 4; i++) {
            first.add(news.get(i).deepCopy());
        }
        boolean read = false;
        for (JsonElement p : day.getAsJsonArray("read_by")) {
            read |= p.getAsString().equals(phone);
        }
        return obj("id", num(day, "id"), "date", str(day, "date"), "read_status", read,
                "news_list_length", news.size(), "news_list", first, "list", news.deepCopy());
    }

    private JsonObject codeOut(int industryId, int userId) {
        String link = str(config, "share_link") + "?industry_id=" + industryId + "&from=" + userId;
        return obj("app_url_code_base64", Pictures.code(link + "&client=app"),
                "wxapp_url_code_base64", Pictures.code(link + "&client=wxapp"));
    }

    private boolean couponValid(JsonObject c) {
        return "valid".equals(str(c, "status")) && lng(c, "end_time") > now();
    }

    private JsonObject couponOut(JsonObject c) {
        return pick(c, "id", "template_id", "title", "type", "amount", "percent", "use_condition",
                "discount_description", "use_description", "end_time", "create_time", "price_config");
    }

    private JsonObject template(int templateId) {
        return get("coupon_templates", "template_id", String.valueOf(templateId), "优惠券模板不存在");
    }

    private JsonObject newCoupon(int templateId, String owner) {
        JsonObject t = template(templateId);
        JsonObject c = pick(t, "template_id", "title", "type", "amount", "percent", "use_condition",
                "discount_description", "use_description");
        c.addProperty("id", seq.incrementAndGet());
        c.addProperty("owner", owner);
        c.addProperty("status", "valid");
        c.addProperty("create_time", now());
        c.addProperty("end_time", now() + num(t, "valid_days") * DAY_MS);
        insert("coupons", c);
        return c;
    }

    private List<JsonObject> validCoupons(String phone) {
        return rows("coupons", c -> phone.equals(str(c, "owner")) && couponValid(c));
    }

    private JsonObject couponStatus(String phone) {
        JsonObject s = obj("general", 0, "year", 0, "season", 0, "month", 0);
        for (JsonObject c : validCoupons(phone)) {
            String cond = str(c, "use_condition");
            if (s.has(cond)) {
                s.addProperty(cond, num(s, cond) + 1);
            }
        }
        return s;
    }

    private static JsonObject price(JsonObject ind, int serviceId) {
        for (JsonObject p : objects(ind.getAsJsonArray("price_config"))) {
            if (num(p, "service_id") == serviceId) {
                return p;
            }
        }
        throw new Refusal("价格配置不存在：" + serviceId);
    }

    private JsonObject service(String serviceId) {
        return get("services", "service_id", serviceId, "服务不存在：" + serviceId);
    }

    private static JsonObject payType(JsonObject service, boolean cash) {
        for (JsonObject p : objects(service.getAsJsonArray("price_config"))) {
            if ("cny".equals(str(p, "type")) == cash) {
                return p;
            }
        }
        throw new Refusal(cash ? "该服务不支持现金支付" : "该服务不支持秘点兑换");
    }

    private static boolean owns(JsonObject u, String serviceId) {
        for (JsonElement s : u.getAsJsonArray("services")) {
            if (s.getAsString().equals(serviceId)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- orders

    /** Stores a new order; one that costs nothing is complete at once. */
    private JsonObject place(JsonObject order) {
        order.addProperty("id", "ORD" + seq.incrementAndGet());
        order.addProperty("status", "unpaid");
        order.addProperty("create_time", now());
        insert("orders", order);
        if (dbl(order, "amount") <= 0) {
            complete(order);
        }
        return order;
    }

    /** The subscription order described by a pay body: user_subscribe lines and a coupon_id. */
    private JsonObject subscribeOrder(Req r) {
        JsonObject u = user(r);
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonObject item : objects(r.arr("user_subscribe"))) {
            JsonObject ind = industry(num(item, "industry_id"));
            JsonObject p = price(ind, num(item, "service_id"));
            total += dbl(p, "price");
            lines.add(obj("industry_id", num(ind, "id"), "service_id", num(p, "service_id"),
                    "category", str(p, "category"), "days", num(p, "days"), "price", dbl(p, "price")));
        }
        if (lines.size() == 0) {
            throw new Refusal("请选择要雇佣的行业");
        }
        int couponId = r.i("coupon_id");
        double discount = 0;
        if (couponId > 0) {
            JsonObject c = find("coupons", "id", String.valueOf(couponId));
            if (c == null || !str(c, "owner").equals(str(u, "user_phone")) || !couponValid(c)) {
                throw new Refusal("优惠券不可用");
            }
            String cond = str(c, "use_condition");
            double eligible = objects(lines).stream().filter(l -> "general".equals(cond) || cond.equals(str(l, "category")))
                    .mapToDouble(l -> dbl(l, "price")).sum();
            if (eligible <= 0) {
                throw new Refusal("优惠券不适用于所选套餐");
            }
            switch (str(c, "type")) {
                case "amount":
                    discount = Math.min(dbl(c, "amount"), eligible);
                    break;
                case "deduct":
                    discount = eligible;
                    break;
                default:
                    discount = eligible * (1 - dbl(c, "percent"));
            }
        }
        return obj("kind", "subscribe", "user_phone", str(u, "user_phone"), "items", lines, "coupon_id", couponId,
                "total", round2(total), "amount", round2(total - discount), "subject", r.s("subject"));
    }

    /** Does what a paid order buys and records its bonus. */
    private void complete(JsonObject order) {
        if ("paid".equals(str(order, "status"))) {
            return;
        }
        order.addProperty("status", "paid");
        order.addProperty("paid_time", now());
        String phone = str(order, "user_phone");
        JsonObject u = userByPhone(phone);
        int pointSum = 0;
        int couponSum = 0;
        switch (str(order, "kind")) {
            case "subscribe":
                for (JsonObject line : objects(order.getAsJsonArray("items"))) {
                    extend(u, num(line, "industry_id"), num(line, "days"), false);
                }
                JsonObject used = find("coupons", "id", str(order, "coupon_id"));
                if (used != null && num(order, "coupon_id") > 0) {
                    used.addProperty("status", "used");
                }
                JsonObject bonus = config.getAsJsonObject("order_bonus");
                pointSum = (int) (dbl(order, "amount") * dbl(bonus, "points_per_yuan"));
                if (pointSum > 0) {
                    addDot(phone, "雇佣财秘奖励", pointSum, 0, 0, "bonus");
                }
                if (dbl(order, "amount") >= dbl(bonus, "coupon_min_amount")) {
                    newCoupon(num(bonus, "coupon_template_id"), phone);
                    couponSum = 1;
                }
                break;
            case "coupon":
                newCoupon(num(order, "template_id"), str(order, "receiver"));
                break;
            case "service":
                u.getAsJsonArray("services").add(str(order, "service_id"));
                break;
            default:
                break;
        }
        order.addProperty("point_sum", pointSum);
        order.addProperty("coupon_sum", couponSum);
    }

    private JsonObject wechatPay(JsonObject order) {
        String nonce = Pictures.hex(str(order, "id") + random.nextLong(), 16);
        return obj("out_trade_no", str(order, "id"), "prepay_id", "wx" + Pictures.hex(str(order, "id"), 24),
                "nonce_str", nonce, "timeStamp", String.valueOf(now() / 1000),
                "paySign", Pictures.hex(str(order, "id") + nonce, 32).toUpperCase());
    }

    private JsonObject alipay(JsonObject order, String subject) {
        String biz = obj("out_trade_no", str(order, "id"), "total_amount", String.format("%.2f", dbl(order, "amount")),
                "subject", subject.isEmpty() ? "Service Fee" : subject, "product_code", "QUICK_MSECURITY_PAY").toString();
        String sign = "app_id=" + str(config, "alipay_app_id") + "&biz_content=" + encoded(biz)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0";
        return obj("order_id", str(order, "id"), "signStr", sign + "&sign=" + Pictures.hex(sign, 64));
    }

    private JsonObject couponOrder(Req r) {
        JsonObject u = user(r);
        JsonObject t = template(r.i("template_id"));
        if (!t.has("price_config")) {
            throw new Refusal("该优惠券不可购买");
        }
        String receiver = r.s("send_user_phone").isEmpty() ? str(u, "user_phone") : phone(r, "send_user_phone");
        return obj("kind", "coupon", "user_phone", str(u, "user_phone"), "template_id", num(t, "template_id"),
                "receiver", receiver, "price_config", t.getAsJsonObject("price_config"));
    }

    private JsonObject serviceOrder(Req r) {
        JsonObject u = user(r);
        JsonObject s = service(r.need("service_id"));
        if (num(s, "industry_id") != r.i("industry_id")) {
            throw new Refusal("该服务不属于此行业");
        }
        if (owns(u, str(s, "service_id"))) {
            throw new Refusal("您已购买该服务");
        }
        return place(obj("kind", "service", "user_phone", str(u, "user_phone"), "service_id", str(s, "service_id"),
                "industry_id", num(s, "industry_id"), "amount", num(payType(s, true), "value")));
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, Route route) {
        routes.put(path, route);
    }

    private void registerRoutes() {
        registerAccount();
        registerContent();
        registerComments();
        registerCoupons();
        registerOrders();
        registerPoints();
        registerInvites();
        registerConfig();
    }

    /** Login, phone binding with captcha and SMS, profile. */
    private void registerAccount() {
        on("v1/get-img-verification", r -> {
            String openid = r.need("user_wechat_openid");
            String phone = phone(r, "user_phone");
            String text = String.format("%04d", random.nextInt(10_000));
            pendingCaptcha.put(openid, text);
            lastCaptcha.put(openid, text);
            System.out.println("[captcha] openid=" + openid + " phone=" + phone + " shows: " + text);
            return Pictures.captcha(text);
        });
        on("v2/general-send-code", r -> {
            String openid = r.need("user_wechat_openid");
            String phone = phone(r, "user_phone");
            String given = r.s("img_verification");
            if (given.isEmpty()) {
                throw new Refusal("请输入图形验证码");
            }
            if (!given.equalsIgnoreCase(pendingCaptcha.get(openid))) {
                throw new Refusal("图形验证码错误");
            }
            pendingCaptcha.remove(openid);
            String code = String.format("%06d", random.nextInt(1_000_000));
            pendingSms.put(phone, code);
            lastSms.put(phone, code);
            System.out.println("[sms] to " + phone + ": 您的验证码是 " + code);
            return new Answer(null, "验证码已发送", false);
        });
        on("v1/fes-bind-mobile", r -> {
            String phone = phone(r, "user_phone");
            String code = r.need("verification_code");
            if (!code.equals(pendingSms.get(phone))) {
                throw new Refusal("短信验证码错误");
            }
            JsonObject u = get("users", "user_wechat_openid", r.need("user_wechat_openid"), "用户不存在");
            JsonObject owner = userByPhone(phone);
            if (owner != null && owner != u) {
                if (!str(owner, "user_wechat_openid").isEmpty()) {
                    throw new Refusal("该手机号已绑定其他微信账号");
                }
                // an account known by phone only takes over this WeChat login
                for (String k : new String[] {"user_wechat_openid", "user_wechat_unionid", "user_wechat_nickname",
                        "user_wechat_avatar", "user_wechat_sex", "user_wechat_location"}) {
                    owner.add(k, u.get(k));
                }
                delete("users", u);
                u = owner;
            }
            pendingSms.remove(phone);
            u.addProperty("user_phone", phone);
            if (!r.s("user_wechat_unionid").isEmpty()) {
                u.addProperty("user_wechat_unionid", r.s("user_wechat_unionid"));
            }
            return loginOut(u);
        });
        on("v1/fes-get-userinfo", r -> {
            String openid = r.need("user_wechat_openid");
            JsonObject u = find("users", "user_wechat_openid", openid);
            if (u == null) {
                u = obj("fe_user_id", seq.incrementAndGet(), "user_wechat_openid", openid, "user_phone", "",
                        "user_trial", 0, "white_user", false, "subscriptions", new JsonArray(), "services", new JsonArray());
                insert("users", u);
            }
            for (String k : new String[] {"user_wechat_unionid", "user_wechat_nickname", "user_wechat_avatar",
                    "user_wechat_location"}) {
                if (!r.s(k).isEmpty()) {
                    u.addProperty(k, r.s(k));
                }
            }
            if (!r.s("user_wechat_sex").isEmpty()) {
                u.addProperty("user_wechat_sex", r.i("user_wechat_sex"));
            }
            return loginOut(u);
        });
        on("v1/fes-get-phone-userinfo", r -> loginOut(user(r)));
        on("v1/update-userinfo", r -> {
            JsonObject u = user(r);
            for (String k : new String[] {"user_name", "user_industry", "user_company", "user_profession"}) {
                if (r.f.has(k)) {
                    u.addProperty(k, r.s(k));
                }
            }
            return new Answer(null, "保存成功", false);
        });
        on("v1/fes-bind-pushid", r -> {
            String pushId = r.need("push_id");
            JsonObject u = userByPhone(r.s("user_phone"));
            if (u == null && !r.s("user_wechat_openid").isEmpty()) {
                u = find("users", "user_wechat_openid", r.s("user_wechat_openid"));
            }
            if (u == null) {
                throw new Refusal("用户不存在");
            }
            u.addProperty("push_id", pushId);
            return null;
        });
        on("v1/update-user-avatar", r -> {
            JsonObject u = userByPhone(r.s("user_phone"));
            if (u == null) {
                u = get("users", "user_wechat_openid", r.need("user_wechat_openid"), "用户不存在");
            }
            byte[] image = r.files.get("avatar");
            if (image == null || image.length == 0) {
                throw new Refusal("请选择头像图片");
            }
            String name = "avatar-" + str(u, "fe_user_id") + "-" + seq.incrementAndGet() + ".jpg";
            files.put(name, image);
            String url = "http://127.0.0.1:" + port() + FILES + name;
            u.addProperty("user_wechat_avatar", url);
            return url;
        });
        on("v2/save-user-feedback", r -> {
            String content = r.need("content");
            insert("feedback", obj("type", r.s("type"), "user_phone", r.s("user_phone"), "name", r.s("name"),
                    "content", content, "contact_info", r.s("contact_info"), "images", r.files.size(), "create_time", now()));
            return new Answer(null, "感谢您的反馈", false);
        });
        on("v1/ali-user-auth", r -> {
            JsonObject u = user(r);
            return "apiname=com.alipay.account.auth&app_id=" + str(config, "alipay_app_id")
                    + "&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
                    + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + str(u, "fe_user_id") + "-" + now()
                    + "&sign=" + Pictures.hex(str(u, "user_phone"), 32);
        });
    }

    /** Industries, reports (infos), selected news, search. */
    private void registerContent() {
        on("v1/fes-config", r -> {
            JsonObject u = viewer(r);
            List<Integer> mine = activeIndustries(u);
            JsonArray cates = new JsonArray();
            for (JsonObject c : rows("categories")) {
                List<JsonObject> inds = rows("industries", i -> num(i, "category_id") == num(c, "id"));
                JsonObject o = pick(c, "id", "name", "cover");
                o.addProperty("bugNum", inds.stream().filter(i -> mine.contains(num(i, "id"))).count());
                o.add("sub_industry", industriesOut(inds, u));
                cates.add(o);
            }
            return obj("industry_list", cates, "customer_service_config", config.get("customer_service_config"));
        });
        on("v1/industry-group", r -> {
            JsonObject u = viewer(r);
            JsonArray first = new JsonArray();
            for (JsonObject g : objects(db.getAsJsonArray("first_group"))) {
                JsonArray cates = new JsonArray();
                for (JsonElement id : g.getAsJsonArray("category_ids")) {
                    JsonObject c = get("categories", "id", id.getAsString(), "分类不存在");
                    JsonObject o = pick(c, "id", "name", "cover");
                    o.add("sub_industry", industriesOut(rows("industries", i -> num(i, "category_id") == num(c, "id")), u));
                    cates.add(o);
                }
                first.add(obj("group_name", str(g, "group_name"), "group_icon", str(g, "group_icon"), "industry_list", cates));
            }
            JsonArray second = new JsonArray();
            for (JsonObject g : objects(db.getAsJsonArray("second_group"))) {
                List<JsonObject> inds = new ArrayList<>();
                g.getAsJsonArray("industry_ids").forEach(id -> inds.add(industry(id.getAsInt())));
                second.add(obj("group_name", str(g, "group_name"), "group_icon", str(g, "group_icon"),
                        "industry_list", industriesOut(inds, u)));
            }
            return obj("first_group", first, "second_group", second);
        });
        on("v1/user-like-industry", r -> {
            JsonObject u = user(r);
            List<Integer> mine = activeIndustries(u);
            List<Integer> cates = rows("industries", i -> mine.contains(num(i, "id"))).stream()
                    .map(i -> num(i, "category_id")).collect(Collectors.toList());
            List<JsonObject> like = rows("industries", i -> !mine.contains(num(i, "id"))
                    && (cates.contains(num(i, "category_id")) || cates.isEmpty() && "热门行业".equals(str(i, "type"))));
            return industriesOut(like, u);
        });
        on("v1/fes-recommend-industry-list", r -> {
            JsonObject ind = industry(r.i("industry_id"));
            return industriesOut(rows("industries", i -> num(i, "category_id") == num(ind, "category_id")
                    && num(i, "id") != num(ind, "id")), null);
        });
        on("v2/fes-industry-config", r -> {
            JsonObject u = user(r);
            JsonArray inds = new JsonArray();
            for (JsonElement id : r.arr("industry_ids")) {
                JsonObject o = industryOut(industry(id.getAsInt()), u);
                JsonArray prices = o.getAsJsonArray("price_config");
                o.addProperty("category", prices.size() > 0 ? str(prices.get(0).getAsJsonObject(), "category") : "month");
                inds.add(o);
            }
            if (inds.size() == 0) {
                throw new Refusal("缺少参数：industry_ids");
            }
            return obj("industry_list", inds, "coupon_status", couponStatus(str(u, "user_phone")));
        });
        on("v2/fes-info-list", r -> {
            JsonObject u = user(r);
            List<Integer> ids = new ArrayList<>();
            r.arr("industry").forEach(e -> ids.add(e.getAsInt()));
            if (ids.isEmpty()) {
                ids.addAll(activeIndustries(u));
            }
            String from = r.s("date_start");
            String to = r.s("date_end");
            JsonArray out = new JsonArray();
            for (int id : ids) {
                out.add(buyIndustryOut(industry(id), u, from, to));
            }
            return out;
        });
        on("v1/fes-search", r -> {
            String keyword = r.need("keyword");
            int limit = r.i("limit") > 0 ? r.i("limit") : PAGE;
            JsonObject u = viewer(r);
            List<JsonObject> named = rows("industries", i -> str(i, "name").contains(keyword));
            List<JsonObject> inds = named.isEmpty() ? rows("industries", i -> "热门行业".equals(str(i, "type"))) : named;
            JsonArray infos = new JsonArray();
            for (JsonObject info : pageBefore(rows("infos"), "create_time", 0, Integer.MAX_VALUE)) {
                String body = info.get("content").toString();
                JsonObject ind = industry(num(info, "industry_id"));
                if (infos.size() >= limit || !(str(info, "title").contains(keyword) || body.contains(keyword)
                        || str(ind, "name").contains(keyword))) {
                    continue;
                }
                JsonObject sub = subscription(u, num(ind, "id"));
                infos.add(obj("info_id", str(info, "id"), "date", str(info, "date"), "is_vip", active(sub),
                        "end_time", sub == null ? "" : str(sub, "end_time"),
                        "sale_state", active(sub) ? "已雇佣" : str(ind, "sale_state"), "audio_url", str(info, "audio_url"),
                        "industry_id", num(ind, "id"), "sale", num(ind, "sale"), "industry_name", str(ind, "name"),
                        "title", str(info, "title").replace(keyword, "<em>" + keyword + "</em>"),
                        "highlight_content", highlight(info, keyword), "author", str(info, "author"),
                        "icon_img_url", str(ind, "icon_img_url")));
            }
            return obj("industry_list", industriesOut(inds.stream().limit(limit).collect(Collectors.toList()), u),
                    "info_list", infos);
        });
        on("v2/fes-news-list", r -> {
            JsonObject day = get("news_days", "id", String.valueOf(r.i("list_id")), "精选列表不存在");
            return day.getAsJsonArray("news").deepCopy();
        });
        on("v1/fes-news-list-total", r -> {
            int industryId = r.i("industry_id");
            industry(industryId);
            String end = r.s("end_date");
            String phone = r.s("user_phone");
            List<JsonObject> days = rows("news_days", d -> num(d, "industry_id") == industryId
                    && (end.isEmpty() || str(d, "date").compareTo(end) < 0));
            days.sort(Comparator.comparing((JsonObject d) -> str(d, "date")).reversed());
            JsonArray page = array(days.stream().limit(NEWS_PAGE).map(d -> selectDataOut(d, phone)).collect(Collectors.toList()));
            return obj("config", config.get("select_config"), "date_list", page);
        });
        on("v1/fes-get-urlcode", r -> {
            industry(r.i("industry_id"));
            return codeOut(r.i("industry_id"), r.i("fe_user_id"));
        });
        on("v1/researcher/remind", r -> {
            JsonObject u = user(r);
            long since = r.l("last_time");
            List<Integer> mine = activeIndustries(u);
            boolean fresh = rows("infos", i -> mine.contains(num(i, "industry_id")) && lng(i, "create_time") > since).size() > 0;
            return obj("is_remind", fresh ? 1 : 0);
        });
        on("v1/message/industry-message-total", r -> {
            List<Integer> mine = activeIndustries(user(r));
            List<JsonObject> mes = rows("important_messages", m -> {
                for (JsonElement id : m.getAsJsonArray("industry_id")) {
                    if (mine.contains(id.getAsInt())) {
                        return true;
                    }
                }
                return false;
            });
            JsonArray out = new JsonArray();
            for (JsonObject m : pageBefore(mes, "create_time", r.l("last_time"), PAGE)) {
                JsonObject o = pick(m, "create_time", "industry_id", "message");
                JsonArray names = new JsonArray();
                m.getAsJsonArray("industry_id").forEach(id -> names.add(str(industry(id.getAsInt()), "name")));
                o.add("industry_name", names);
                out.add(o);
            }
            return out;
        });
        on("v1/fes-trial", r -> {
            JsonObject u = user(r);
            JsonObject ind = industry(r.i("industry_id"));
            if (num(u, "user_trial") > 0) {
                return new Answer(null, "您已领取过免费体验", true);
            }
            if (active(subscription(u, num(ind, "id")))) {
                throw new Refusal("您已雇佣该行业财秘");
            }
            extend(u, num(ind, "id"), num(config, "trial_days"), true);
            u.addProperty("user_trial", 1);
            return new Answer(null, "已开通" + num(config, "trial_days") + "天免费体验", false);
        });
    }

    private static String highlight(JsonObject info, String keyword) {
        String text = str(info, "introduction");
        for (JsonObject c : objects(info.getAsJsonArray("content"))) {
            for (JsonObject p : objects(c.getAsJsonArray("p"))) {
                if (str(p, "body").contains(keyword)) {
                    text = str(p, "body");
                }
            }
        }
        return text.replace(keyword, "<em>" + keyword + "</em>");
    }

    private JsonObject buyIndustryOut(JsonObject ind, JsonObject u, String from, String to) {
        int id = num(ind, "id");
        JsonObject o = pick(ind, "description", "description_img_url", "industry_message", "sale", "show_img_url",
                "thumbnail", "extra_module_config", "qa_list");
        List<JsonObject> comments = rows("industry_comments", c -> num(c, "industry_id") == id);
        double avg = comments.stream().mapToInt(c -> num(c, "score")).average().orElse(0);
        JsonObject sub = subscription(u, id);
        o.addProperty("industry_id", id);
        o.addProperty("industry_name", str(ind, "name"));
        o.addProperty("avg_score", Math.round(avg * 10) / 10.0);
        o.addProperty("comment_count", comments.size());
        o.addProperty("sale_state", active(sub) ? "已雇佣" : str(ind, "sale_state"));
        o.addProperty("end_time", sub == null ? "" : str(sub, "end_time"));
        List<JsonObject> infos = rows("infos", i -> num(i, "industry_id") == id
                && (from.isEmpty() || str(i, "date").compareTo(from) >= 0) && (to.isEmpty() || str(i, "date").compareTo(to) <= 0));
        o.add("info_list", array(pageBefore(infos, "create_time", 0, Integer.MAX_VALUE).stream().map(this::infoOut)
                .collect(Collectors.toList())));
        rows("news_days", d -> num(d, "industry_id") == id).stream().max(Comparator.comparing(d -> str(d, "date")))
                .ifPresent(d -> o.add("news_list", selectDataOut(d, str(u, "user_phone"))));
        o.add("code", codeOut(id, num(u, "fe_user_id")));
        return o;
    }

    /** Comments on reports (infos) and on industries, scores, praise and moderation. */
    private void registerComments() {
        on("v2/get-info-comments", r -> {
            JsonObject info = get("infos", "id", r.need("info_id"), "情报不存在");
            JsonObject u = viewer(r);
            String phone = str(u, "user_phone");
            boolean white = bool(u, "white_user");
            boolean mineOnly = "private".equals(r.s("type"));
            List<JsonObject> list = rows("info_comments", c -> str(c, "info_id").equals(str(info, "id")) && num(c, "valid") == 1
                    && (mineOnly ? str(c, "phone").equals(phone) : num(c, "audit_status") == 1 || white || str(c, "phone").equals(phone)));
            list.sort(Comparator.comparingInt((JsonObject c) -> num(c, "topping_status")).reversed()
                    .thenComparing(Comparator.comparingLong((JsonObject c) -> lng(c, "topping_time")).reversed())
                    .thenComparing(Comparator.comparingLong((JsonObject c) -> lng(c, "create_time")).reversed()));
            JsonObject score = rows("info_scores", s -> str(s, "info_id").equals(str(info, "id")) && str(s, "phone").equals(phone))
                    .stream().findFirst().orElse(null);
            return obj("can_comment", !phone.isEmpty(), "white_user_status", white, "info_title", str(info, "title"),
                    "info_date", str(info, "date"), "user_info_score", num(score, "score"),
                    "comment_list", array(list.stream().map(c -> infoCommentOut(c, phone)).collect(Collectors.toList())));
        });
        on("v1/user-comment-submit", r -> {
            JsonObject info = get("infos", "id", r.need("info_id"), "情报不存在");
            JsonObject u = user(r);
            String content = plain(r.need("comment_content"));
            int score = r.i("score");
            if (score < 0 || score > 10) {
                throw new Refusal("评分须在0到10之间");
            }
            JsonObject c = obj("id", seq.incrementAndGet(), "info_id", str(info, "id"), "industry_id", num(info, "industry_id"),
                    "phone", str(u, "user_phone"), "user_name", str(u, "user_wechat_nickname"),
                    "user_avatar", str(u, "user_wechat_avatar"), "content", content, "score", score, "create_time", now(),
                    "audit_status", bool(u, "white_user") ? 1 : 0, "topping_status", 0, "topping_time", 0, "valid", 1,
                    "reply_content", "", "reply_user_name", "", "reply_time", "", "praisers", new JsonArray());
            insert("info_comments", c);
            if (score > 0) {
                setInfoScore(str(info, "id"), str(u, "user_phone"), score);
            }
            return infoCommentOut(c, str(u, "user_phone"));
        });
        on("v1/user-infoscore-sumbit", r -> {
            JsonObject info = get("infos", "id", r.need("info_id"), "情报不存在");
            JsonObject u = user(r);
            int score = r.i("score");
            if (score < 1 || score > 10) {
                throw new Refusal("评分须在1到10之间");
            }
            setInfoScore(str(info, "id"), str(u, "user_phone"), score);
            return new Answer(null, "评分成功", false);
        });
        on("v1/delete-info-comment", r -> {
            JsonObject c = infoComment(r);
            JsonObject u = user(r);
            if (!str(c, "phone").equals(str(u, "user_phone")) && !bool(u, "white_user")) {
                throw new Refusal("只能删除自己的评论");
            }
            delete("info_comments", c);
            return new Answer(null, "删除成功", false);
        });
        on("v1/update-info-comment-status", r -> {
            JsonObject c = infoComment(r);
            editor(r);
            switch (r.need("type")) {
                case "top":
                    c.addProperty("topping_status", 1);
                    c.addProperty("topping_time", now());
                    break;
                case "notop":
                    c.addProperty("topping_status", 0);
                    c.addProperty("topping_time", 0);
                    break;
                case "pass":
                    c.addProperty("audit_status", 1);
                    break;
                case "nopass":
                    c.addProperty("audit_status", 0);
                    break;
                default:
                    throw new Refusal("未知操作：" + r.s("type"));
            }
            return null;
        });
        on("v1/info-comment-praise", r -> {
            JsonObject c = infoComment(r);
            String phone = str(user(r), "user_phone");
            JsonArray praisers = c.getAsJsonArray("praisers");
            JsonPrimitive me = new JsonPrimitive(phone);
            if (r.i("is_praise") == 1) {
                if (praisers.contains(me)) {
                    throw new Refusal("您已点过赞");
                }
                praisers.add(me);
            } else {
                if (!praisers.remove(me)) {
                    throw new Refusal("您还没有点赞");
                }
            }
            return null;
        });
        on("v1/fes-info-comment-relpy", r -> {
            JsonObject c = infoComment(r);
            JsonObject editor = editor(r);
            c.addProperty("reply_content", plain(r.need("content")));
            c.addProperty("reply_user_name", str(editor, "user_wechat_nickname"));
            c.addProperty("reply_time", Instant.ofEpochMilli(now()).atZone(ZONE).format(MINUTE));
            return new Answer(null, "回复成功", false);
        });
        on("v1/delete-info-comment-reply", r -> {
            JsonObject c = infoComment(r);
            editor(r);
            if (str(c, "reply_content").isEmpty()) {
                throw new Refusal("该评论没有回复");
            }
            for (String k : new String[] {"reply_content", "reply_user_name", "reply_time"}) {
                c.addProperty(k, "");
            }
            return new Answer(null, "删除成功", false);
        });
        on("v1/fes-industry-comment-list", r -> {
            JsonObject ind = industry(r.i("industry_id"));
            String phone = r.s("user_phone");
            boolean mineOnly = "private".equals(r.s("type"));
            List<JsonObject> list = rows("industry_comments", c -> num(c, "industry_id") == num(ind, "id")
                    && (!mineOnly || str(c, "user_phone").equals(phone)));
            return obj("industry_title", str(ind, "name"), "comment_list", array(list.stream().map(c -> pick(c, "id",
                    "content", "score", "task_description", "user_avatar", "user_name", "user_phone")).collect(Collectors.toList())));
        });
        on("v1/industry-comment-submit", r -> {
            JsonObject ind = industry(r.i("industry_id"));
            JsonObject u = user(r);
            String content = r.need("comment_content");
            int score = r.i("score");
            if (score < 1 || score > 10) {
                throw new Refusal("请先评分");
            }
            JsonObject c = obj("id", "ic-" + seq.incrementAndGet(), "industry_id", num(ind, "id"), "user_phone", str(u, "user_phone"),
                    "user_name", str(u, "user_wechat_nickname"), "user_avatar", str(u, "user_wechat_avatar"),
                    "content", content, "score", score, "task_description", "订阅" + str(ind, "name") + "行业情报");
            insert("industry_comments", c);
            return pick(c, "id", "content", "score", "task_description", "user_avatar", "user_name", "user_phone");
        });
        on("v1/delete-industry-comment", r -> {
            JsonObject c = get("industry_comments", "id", r.need("comment_id"), "评论不存在");
            if (!str(c, "user_phone").equals(str(user(r), "user_phone"))) {
                throw new Refusal("只能删除自己的评论");
            }
            delete("industry_comments", c);
            return new Answer(null, "删除成功", false);
        });
    }

    private JsonObject infoComment(Req r) {
        return get("info_comments", "id", String.valueOf(r.i("comment_id")), "评论不存在");
    }

    /** The user of the request, who must be an editor (white user) to moderate. */
    private JsonObject editor(Req r) {
        JsonObject u = user(r);
        if (!bool(u, "white_user")) {
            throw new Refusal("没有管理评论的权限");
        }
        return u;
    }

    private void setInfoScore(String infoId, String phone, int score) {
        JsonObject s = rows("info_scores", x -> str(x, "info_id").equals(infoId) && str(x, "phone").equals(phone))
                .stream().findFirst().orElse(null);
        if (s == null) {
            insert("info_scores", obj("info_id", infoId, "phone", phone, "score", score));
        } else {
            s.addProperty("score", score);
        }
    }

    private JsonObject infoCommentOut(JsonObject c, String viewerPhone) {
        JsonObject o = pick(c, "id", "industry_id", "phone", "user_name", "user_avatar", "score", "create_time",
                "audit_status", "topping_status", "topping_time", "valid", "reply_user_name", "reply_time");
        JsonArray praisers = c.getAsJsonArray("praisers");
        o.addProperty("content", encoded(str(c, "content")));
        o.addProperty("reply_content", encoded(str(c, "reply_content")));
        o.addProperty("date", dayOf(lng(c, "create_time")));
        o.addProperty("praise_count", praisers.size());
        o.addProperty("is_praise", praisers.contains(new JsonPrimitive(viewerPhone)) ? 1 : 0);
        return o;
    }

    /** Coupons: lists, codes, gifts and the coupon templates on sale. */
    private void registerCoupons() {
        on("v1/coupon/valid-coupon-list", r -> {
            String phone = str(user(r), "user_phone");
            List<String> categories = new ArrayList<>();
            boolean filtered = r.f.has("service_ids");
            for (JsonElement sid : r.arr("service_ids")) {
                for (JsonObject ind : rows("industries")) {
                    for (JsonObject p : objects(ind.getAsJsonArray("price_config"))) {
                        if (num(p, "service_id") == sid.getAsInt()) {
                            categories.add(str(p, "category"));
                        }
                    }
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : pageBefore(validCoupons(phone), "create_time", 0, Integer.MAX_VALUE)) {
                JsonObject o = couponOut(c);
                String cond = str(c, "use_condition");
                o.addProperty("pay_useful", !filtered || "general".equals(cond) || categories.contains(cond) ? 1 : 0);
                out.add(o);
            }
            return out;
        });
        on("v1/coupon/invalid-coupon-list", r -> {
            String phone = str(user(r), "user_phone");
            List<JsonObject> gone = rows("coupons", c -> phone.equals(str(c, "owner")) && !couponValid(c));
            return array(pageBefore(gone, "create_time", r.l("last_time"), PAGE).stream().map(this::couponOut)
                    .collect(Collectors.toList()));
        });
        on("v1/coupon/available-list", r -> array(rows("coupon_templates", t -> bool(t, "on_sale")).stream().map(t -> {
            JsonObject o = couponOut(t);
            o.addProperty("id", num(t, "template_id"));
            o.addProperty("end_time", now() + num(t, "valid_days") * DAY_MS);
            return o;
        }).collect(Collectors.toList())));
        on("v1/coupon/exchange", r -> {
            JsonObject u = user(r);
            JsonObject code = find("coupon_codes", "code", r.need("code").toUpperCase());
            if (code == null) {
                throw new Refusal("兑换码无效");
            }
            if (!str(code, "used_by").isEmpty()) {
                throw new Refusal("兑换码已被使用");
            }
            code.addProperty("used_by", str(u, "user_phone"));
            newCoupon(num(code, "template_id"), str(u, "user_phone"));
            return new Answer(null, "兑换成功", false);
        });
        on("v1/coupon/send-gift-coupon", r -> {
            String to = phone(r, "send_user_phone");
            JsonObject c = get("coupons", "id", String.valueOf(r.i("coupon_id")), "优惠券不存在");
            if (!couponValid(c)) {
                throw new Refusal("优惠券已失效");
            }
            if (to.equals(str(c, "owner"))) {
                throw new Refusal("不能赠送给自己");
            }
            c.addProperty("owner", to);
            return new Answer(null, "赠送成功", false);
        });
        on("v1/fes-secretpoint/pay-coupon", r -> {
            JsonObject order = couponOrder(r);
            int cost = num(order.getAsJsonObject("price_config"), "secret_point_price");
            String phone = str(order, "user_phone");
            if (cost <= 0) {
                throw new Refusal("该优惠券不支持秘点兑换");
            }
            if (points(phone, "common_point") < cost) {
                throw new Refusal("秘点不足");
            }
            addDot(phone, "秘点兑换" + str(template(num(order, "template_id")), "title"), -cost, 0, 0, "spend");
            newCoupon(num(order, "template_id"), str(order, "receiver"));
            return new Answer(null, "兑换成功", false);
        });
        on("v1/pay-coupon/get-prepayid-app", r -> {
            JsonObject order = couponOrder(r);
            order.addProperty("amount", dbl(order.getAsJsonObject("price_config"), "wechat_price"));
            return wechatPay(place(order));
        });
        on("v1/pay-coupon/get-alipay-sign", r -> {
            JsonObject order = couponOrder(r);
            order.addProperty("amount", dbl(order.getAsJsonObject("price_config"), "ali_price"));
            return alipay(place(order), str(template(num(order, "template_id")), "title"));
        });
        on("v1/coupon-order-state", r -> {
            JsonObject order = get("orders", "id", r.need("wx_order_id"), "订单不存在");
            if (!"paid".equals(str(order, "status"))) {
                throw new Refusal("订单未支付");
            }
            return new Answer(null, "支付成功", false);
        });
    }

    /** Orders for subscriptions and extra services, and their state. */
    private void registerOrders() {
        on("v1/fes-get-prepayid-app", r -> wechatPay(place(subscribeOrder(r))));
        on("v1/get-alipay-sign", r -> alipay(place(subscribeOrder(r)), r.s("subject")));
        on("v1/coupon/subscribe-industry", r -> {
            JsonObject order = subscribeOrder(r);
            if (dbl(order, "amount") > 0) {
                throw new Refusal("优惠券不足以抵扣订单金额，请选择支付方式");
            }
            return obj("out_trade_no", str(place(order), "id"), "prepay_id", "", "nonce_str", "", "timeStamp", "", "paySign", "");
        });
        on("v1/fes-order-state", r -> {
            JsonObject order = get("orders", "id", r.need("wx_order_id"), "订单不存在");
            if (!"paid".equals(str(order, "status"))) {
                throw new Refusal("订单未支付");
            }
            return obj("coupon_sum", num(order, "coupon_sum"), "point_sum", num(order, "point_sum"));
        });
        on("v1/extra-service/service-list", r -> {
            industry(r.i("industry_id"));
            return array(rows("services", s -> num(s, "industry_id") == r.i("industry_id")).stream()
                    .map(s -> pick(s, "service_id", "icon", "title", "description", "type", "to_url", "total_point", "price_config"))
                    .collect(Collectors.toList()));
        });
        on("v1/extra-service/get-prepayid-app", r -> wechatPay(serviceOrder(r)));
        on("v1/extra-service/get-alipay-sign", r -> {
            JsonObject order = serviceOrder(r);
            return alipay(order, str(service(str(order, "service_id")), "title"));
        });
        on("v1/extra-service/url-jump", r -> {
            JsonObject u = user(r);
            JsonObject s = get("services", "to_url", r.need("url"), "链接无效");
            String phone = str(u, "user_phone");
            return obj("extra_service_id", str(s, "service_id"), "icon", str(s, "icon"), "price", s.get("price_config"),
                    "type", owns(u, str(s, "service_id")) ? "bought" : str(s, "type"),
                    "secret_point_status", obj("common_point", points(phone, "common_point"),
                            "exchange_point", points(phone, "exchange_point"), "create_time", now(), "task_id", 0, "description", ""));
        });
        on("v1/fes-secretpoint/subscribe-customize", r -> {
            JsonObject u = user(r);
            JsonObject s = service(r.need("service_id"));
            if (num(s, "industry_id") != r.i("industry_id")) {
                throw new Refusal("该服务不属于此行业");
            }
            if (owns(u, str(s, "service_id"))) {
                throw new Refusal("您已购买该服务");
            }
            int cost = num(payType(s, false), "value");
            if (points(str(u, "user_phone"), "common_point") < cost) {
                throw new Refusal("秘点不足");
            }
            addDot(str(u, "user_phone"), "秘点兑换" + str(s, "title"), -cost, 0, 0, "spend");
            u.getAsJsonArray("services").add(str(s, "service_id"));
            return new Answer(null, "兑换成功", false);
        });
    }

    /** Secret points (秘点): balance, history, tasks, sign-in, withdrawal. */
    private void registerPoints() {
        on("v1/fes-secretpoint/total", r -> {
            String phone = str(user(r), "user_phone");
            int common = points(phone, "common_point");
            int exchange = points(phone, "exchange_point");
            return obj("common_point", common, "exchange_point", exchange, "total_point", common + exchange,
                    "coupon_num", validCoupons(phone).size(), "exchange_amount", withdrawn(phone),
                    "today_sign", signDays(phone).contains(today()) ? 1 : 0);
        });
        on("v1/fes-secretpoint/detail-list", r -> dotPage(dots(str(user(r), "user_phone")), r.l("last_time")));
        on("v1/fes-secretpoint/exchange-detail-list", r -> dotPage(dots(str(user(r), "user_phone")).stream()
                .filter(d -> "withdraw".equals(str(d, "kind"))).collect(Collectors.toList()), r.l("last_time")));
        on("v1/fes-secretpoint/task-list", r -> {
            String phone = str(user(r), "user_phone");
            JsonArray groups = new JsonArray();
            for (JsonObject g : objects(db.getAsJsonArray("task_groups"))) {
                JsonObject o = pick(g, "group_name", "group_english_name", "description", "icon");
                o.add("list", array(objects(g.getAsJsonArray("list")).stream().map(t -> {
                    JsonObject task = t.deepCopy();
                    task.addProperty("completed_count", completed(phone, t));
                    return task;
                }).collect(Collectors.toList())));
                groups.add(o);
            }
            return groups;
        });
        on("v1/fes-secretpoint/complete-task", r -> {
            String phone = str(user(r), "user_phone");
            JsonObject task = null;
            for (JsonObject g : objects(db.getAsJsonArray("task_groups"))) {
                for (JsonObject t : objects(g.getAsJsonArray("list"))) {
                    if (num(t, "task_id") == r.i("task_id")) {
                        task = t;
                    }
                }
            }
            if (task == null) {
                throw new Refusal("任务不存在");
            }
            int limit = num(task, "complete_limit");
            if (limit != -1 && completed(phone, task) >= limit) {
                throw new Refusal("任务已完成");
            }
            addDot(phone, str(task, "task_name"), num(task, "per_point"), 0, num(task, "task_id"), "task");
            return new Answer(null, "获得" + num(task, "per_point") + "秘点", false);
        });
        on("v1/sign/complete", r -> {
            String phone = str(user(r), "user_phone");
            List<String> signed = signDays(phone);
            if (signed.contains(today())) {
                throw new Refusal("今日已签到");
            }
            int streak = streakBefore(signed, LocalDate.now(ZONE));
            int point = signPoint(streak);
            addDot(phone, "签到", point, 0, 0, "sign");
            return obj("date", today(), "is_sign", 1, "point", point);
        });
        on("v1/sign/list", r -> {
            List<String> signed = signDays(str(user(r), "user_phone"));
            LocalDate day = LocalDate.now(ZONE);
            int before = streakBefore(signed, day);
            int days = before + (signed.contains(today()) ? 1 : 0);
            LocalDate start = day.minusDays(before % 7);
            JsonArray week = new JsonArray();
            for (int i = 0; i < 7; i++) {
                String d = start.plusDays(i).format(DAY);
                week.add(obj("date", d, "is_sign", signed.contains(d) ? 1 : 0, "point", signPoint(i)));
            }
            return obj("days", days, "list", week);
        });
        on("v1/fes-secretpoint/pay-to-user", r -> {
            String phone = str(user(r), "user_phone");
            String type = r.need("exchange_type");
            JsonObject extra = r.object("extra_data");
            if (!"wechat".equals(type) && !"ali".equals(type)) {
                throw new Refusal("不支持的提现方式：" + type);
            }
            if (str(extra, "wechat".equals(type) ? "openid" : "ali_user_id").isEmpty()) {
                throw new Refusal("wechat".equals(type) ? "缺少微信授权" : "缺少支付宝授权");
            }
            int cash = r.i("cash_amount");
            int cost = cash * num(config, "points_per_yuan_withdraw");
            if (cash <= 0) {
                throw new Refusal("提现金额不正确");
            }
            if (r.f.has("secret_point") && r.i("secret_point") != cost) {
                throw new Refusal("提现秘点与金额不符");
            }
            if (points(phone, "exchange_point") < cost) {
                throw new Refusal("可提现秘点不足");
            }
            JsonObject row = obj("phone", phone, "create_time", now(), "description",
                    ("wechat".equals(type) ? "提现到微信 " : "提现到支付宝 ") + cash + "元", "common_point", 0,
                    "exchange_point", -cost, "cash_amount", cash, "task_id", 0, "kind", "withdraw");
            insert("dots", row);
            return obj("exchange_amount", withdrawn(phone), "exchange_point", points(phone, "exchange_point"));
        });
    }

    private JsonArray dotPage(List<JsonObject> dots, long lastTime) {
        return array(pageBefore(dots, "create_time", lastTime, PAGE).stream()
                .map(d -> pick(d, "create_time", "description", "common_point", "exchange_point", "task_id"))
                .collect(Collectors.toList()));
    }

    private double withdrawn(String phone) {
        return dots(phone).stream().filter(d -> "withdraw".equals(str(d, "kind"))).mapToDouble(d -> dbl(d, "cash_amount")).sum();
    }

    /** How often a task was done: daily tasks (task_type 1) count today only. */
    private int completed(String phone, JsonObject task) {
        boolean daily = num(task, "task_type") == 1;
        return (int) dots(phone).stream().filter(d -> num(d, "task_id") == num(task, "task_id") && "task".equals(str(d, "kind"))
                && (!daily || dayOf(lng(d, "create_time")).equals(today()))).count();
    }

    private List<String> signDays(String phone) {
        return dots(phone).stream().filter(d -> "sign".equals(str(d, "kind"))).map(d -> dayOf(lng(d, "create_time")))
                .collect(Collectors.toList());
    }

    /** Days signed in a row just before the given day. */
    private static int streakBefore(List<String> signed, LocalDate day) {
        int n = 0;
        while (signed.contains(day.minusDays(n + 1).format(DAY))) {
            n++;
        }
        return n;
    }

    private int signPoint(int streakBefore) {
        JsonArray points = config.getAsJsonArray("sign_points");
        return points.get(Math.min(streakBefore % 7, points.size() - 1)).getAsInt();
    }

    /** Invitations and share messages. */
    private void registerInvites() {
        on("v1/invite/user-list", r -> invites(r, "pending"));
        on("v1/invite/success-list", r -> invites(r, "success"));
        on("v1/invite/expired-list", r -> invites(r, "expired"));
        on("v1/invite/data", r -> {
            String phone = str(user(r), "user_phone");
            List<JsonObject> mine = rows("invites", i -> phone.equals(str(i, "inviter")));
            List<JsonObject> won = mine.stream().filter(i -> "success".equals(str(i, "status"))).collect(Collectors.toList());
            return obj("invite_num", mine.size(), "success_num", won.size(),
                    "exchange_amount", won.stream().mapToDouble(i -> dbl(i, "income")).sum());
        });
        on("v1/fes-secretpoint/invite-user", r -> {
            String phone = str(user(r), "user_phone");
            String invitee = phone(r, "invite_user_phone");
            if (invitee.equals(phone)) {
                throw new Refusal("不能邀请自己");
            }
            if (find("invites", "phone", invitee) != null || userByPhone(invitee) != null) {
                throw new Refusal("该用户已被邀请或已注册");
            }
            insert("invites", obj("inviter", phone, "phone", invitee, "name", mask(invitee), "avatar", "", "status", "pending",
                    "income", "", "description", "已邀请，等待好友雇佣", "create_time", now()));
            return new Answer(null, "邀请成功", false);
        });
        on("v1/invite/send-message", r -> {
            String phone = str(user(r), "user_phone");
            String to = phone(r, "send_user_phone");
            if (rows("invites", i -> phone.equals(str(i, "inviter")) && to.equals(str(i, "phone"))
                    && "pending".equals(str(i, "status"))).isEmpty()) {
                throw new Refusal("未找到该邀请");
            }
            insert("messages", obj("from", phone, "to", to, "kind", "invite", "create_time", now()));
            return new Answer(null, "已提醒好友", false);
        });
        on("v1/share/send-message", r -> {
            String phone = str(user(r), "user_phone");
            String to = phone(r, "send_user_phone");
            insert("messages", obj("from", phone, "to", to, "kind", "share", "industry_name", r.s("industry_name"),
                    "create_time", now()));
            return new Answer(null, "发送成功", false);
        });
        on("v1/message/invite-record-total", r -> array(pageBefore(rows("invites", i -> "success".equals(str(i, "status"))),
                "create_time", 0, PAGE).stream().map(i -> new JsonPrimitive("恭喜" + mask(str(i, "inviter")) + "邀请好友获得"
                + str(i, "income") + "元")).collect(Collectors.toList())));
    }

    private JsonArray invites(Req r, String status) {
        String phone = str(user(r), "user_phone");
        return array(pageBefore(rows("invites", i -> phone.equals(str(i, "inviter")) && status.equals(str(i, "status"))),
                "create_time", 0, Integer.MAX_VALUE).stream().map(i -> pick(i, "name", "avatar", "income", "description"))
                .collect(Collectors.toList()));
    }

    /** Banners, terms, pages, notices, update info, questionnaire, push records. */
    private void registerConfig() {
        on("v1/fes-term-config", r -> keyed("terms", r.need("term"), "配置不存在"));
        on("v1/fes-position-advertisement", r -> keyed("position_ads", r.need("position"), "该位置暂无广告"));
        on("v1/fes-carousel", r -> {
            JsonElement list = db.getAsJsonObject("carousel").get(r.need("position"));
            return list == null ? new JsonArray() : list.deepCopy();
        });
        on("v1/page-message", r -> {
            JsonObject page = keyed("pages", r.need("page"), "暂无消息");
            page.addProperty("needUpdate", false);
            return page;
        });
        on("v1/system-notice", r -> {
            JsonElement list = db.getAsJsonObject("notices").get(r.need("type"));
            return list == null ? new JsonArray() : list.deepCopy();
        });
        on("v1/fes-update-online", r -> {
            JsonObject update = db.getAsJsonObject("update");
            JsonObject o = pick(update, "version_name", "version_code", "upgrade_url", "update_expla", "splash_url");
            o.addProperty("is_force_update", r.i("app_versioncode") > 0 && r.i("app_versioncode") < num(update, "force_below"));
            return o;
        });
        on("v1/fes-questionnaire", r -> {
            JsonObject q = db.getAsJsonObject("questionnaire");
            if (answered(r, str(q, "parent_code"))) {
                throw new Refusal("您已填写过问卷");
            }
            JsonArray options = new JsonArray();
            q.getAsJsonArray("options").forEach(a -> options.add(obj("answer", a.getAsString())));
            return obj("parent_code", str(q, "parent_code"), "title", str(q, "title"), "options", options);
        });
        on("v1/fes-questionnaire-feedback", r -> {
            String code = r.need("parent_code");
            if (!code.equals(str(db.getAsJsonObject("questionnaire"), "parent_code"))) {
                throw new Refusal("问卷不存在");
            }
            String answer = r.need("answer");
            if (r.s("user_phone").isEmpty() && r.s("wx_union_id").isEmpty() && r.s("device_id").isEmpty()) {
                throw new Refusal("缺少参数：user_phone");
            }
            if (answered(r, code)) {
                throw new Refusal("您已填写过问卷");
            }
            insert("questionnaire_answers", obj("parent_code", code, "user_phone", r.s("user_phone"),
                    "wx_union_id", r.s("wx_union_id"), "device_id", r.s("device_id"), "answer", answer, "create_time", now()));
            return new Answer(null, "感谢参与", false);
        });
        on("v1/fes-record-push", r -> {
            insert("push_records", obj("message_id", r.need("message_id"), "click_time", r.l("click_time"),
                    "wx_union_id", r.s("wx_union_id")));
            return null;
        });
    }

    private JsonObject keyed(String section, String key, String missing) {
        JsonElement e = db.getAsJsonObject(section).get(key);
        if (e == null) {
            throw new Refusal(missing);
        }
        return e.getAsJsonObject().deepCopy();
    }

    private boolean answered(Req r, String code) {
        return !rows("questionnaire_answers", a -> code.equals(str(a, "parent_code"))
                && (same(a, r, "user_phone") || same(a, r, "wx_union_id") || same(a, r, "device_id"))).isEmpty();
    }

    private static boolean same(JsonObject row, Req r, String key) {
        return !r.s(key).isEmpty() && r.s(key).equals(str(row, key));
    }
}
