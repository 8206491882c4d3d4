/*
 * Requests go from exchange through parse, which folds the query string and a form, JSON or
 * multipart body into one Req, to the handler that a register method stored in routes under the
 * path after /provider/api/. run applies that handler while holding the server's monitor, the lock
 * the public synchronized methods also take, so the four pool threads reach db, the pending codes
 * and the stored files one at a time. A Refusal or unparsable JSON answers HTTP 200 with success
 * false, an unknown path answers 404 and any other runtime error 500. Handlers return data, a Done
 * that carries only a message, or null for a bare success.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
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
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
 * them off the picture and the phone. Written for Java 8 so that any build of the app compiles it.
 */
public final class ApiServer {
    public static final String PREFIX = "/provider/api/";
    private static final String FILES = "/provider/files/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final long DAY_MS = 86_400_000L;
    /** Page size of the lists paged by last_time, and of the selected-news days. */
    private static final int PAGE = 10;
    private static final int NEWS_PAGE = 3;
    private static final String PAID = "paid";

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject db;
    private final JsonObject config;
    private final Map<String, Function<Req, Object>> routes = new LinkedHashMap<>();
    private final Map<String, String> pendingCaptcha = new HashMap<>();
    private final Map<String, String> pendingSms = new HashMap<>();
    private final Map<String, String> lastCaptcha = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicLong seq = new AtomicLong(100_000);
    private final Random random = new Random();

    /** A refused call; its message goes back with success false. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message, null, false, false);
        }
    }

    /** A success answer without data but with its own message, and the already_trial flag of BaseBean. */
    private static final class Done {
        final String message;
        final boolean alreadyTrial;

        Done(String message, boolean alreadyTrial) {
            this.message = message;
            this.alreadyTrial = alreadyTrial;
        }
    }

    /**
     * The fields of one request (form body, JSON object body, text parts of a multipart body, or
     * the query string) and the file parts of a multipart body by name.
     */
    static final class Req {
        final JsonObject f = new JsonObject();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String s(String k) {
            return str(f, k).trim();
        }

        String need(String k) {
            refuseIf(s(k).isEmpty(), "缺少参数：" + k);
            return s(k);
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

        /** A JSON array field; a form field with JSON array text or comma separated ids counts too. */
        JsonArray arr(String k) {
            JsonElement e = f.get(k);
            return e != null && e.isJsonArray() ? e.getAsJsonArray()
                    : JsonParser.parseString(s(k).startsWith("[") ? s(k) : "[" + s(k) + "]").getAsJsonArray();
        }

        /** A JSON object field, also when it came as JSON text. */
        JsonObject object(String k) {
            JsonElement e = f.get(k);
            return e != null && e.isJsonObject() ? e.getAsJsonObject()
                    : s(k).startsWith("{") ? JsonParser.parseString(s(k)).getAsJsonObject() : new JsonObject();
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String seed;
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is missing from the classpath next to ApiServer");
            }
            seed = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The seed's pictures name a host of their own; this server serves them instead (audio and
        // video URLs stay: the host's media player plays them without fetching).
        String files = "http://127.0.0.1:" + http.getAddress().getPort() + "/files/img/";
        db = JsonParser.parseString(seed.replace("https://img.example/", files)).getAsJsonObject();
        config = db.getAsJsonObject("config");
        registerAccount();
        registerContent();
        registerComments();
        registerCoupons();
        registerOrders();
        registerPoints();
        registerInvites();
        registerConfig();
        pool = Executors.newFixedThreadPool(4, runnable -> {
            Thread t = new Thread(runnable, "api-server-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/provider/", this::exchange);
        http.createContext("/files/img/", ex -> {
            byte[] png = Pictures.placeholder(ex.getRequestURI().getPath());
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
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
     * Marks an order paid, as the payment provider's notice would, and completes it: the
     * subscription is extended, the coupon given or the service added. Returns false for an
     * unknown order id; an order already paid stays as it is.
     */
    public synchronized boolean markOrderPaid(String orderId) {
        JsonObject order = find("orders", "id", orderId);
        if (order != null) {
            complete(order);
        }
        return order != null;
    }

    /** The state of an order, "unpaid" or "paid", or null for an unknown id. */
    public synchronized String orderStatus(String orderId) {
        JsonObject order = find("orders", "id", orderId);
        return order == null ? null : str(order, "status");
    }

    /** The id of the newest order made by a user (by phone), or null. */
    public synchronized String lastOrderId(String phone) {
        List<JsonObject> mine = rows("orders", o -> phone.equals(str(o, "user_phone")));
        return mine.isEmpty() ? null : str(mine.get(mine.size() - 1), "id");
    }

    /** The SMS code last sent to a phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** The captcha text last shown to a WeChat openid, or null. */
    public synchronized String lastCaptcha(String openid) {
        return lastCaptcha.get(openid);
    }

    /** A copy of one table of the records, e.g. "users", "orders", "coupons" or "info_comments". */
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
                status = body == null ? 404 : 200;
                body = body == null ? new byte[0] : body;
                type = "application/octet-stream";
            } else {
                Function<Req, Object> route = path.startsWith(PREFIX) ? routes.get(path.substring(PREFIX.length())) : null;
                status = route == null ? 404 : 200;
                JsonObject answer = route == null ? fail("接口不存在：" + path) : run(route, parse(ex));
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal | JsonParseException e) {
            body = GSON.toJson(fail(e instanceof Refusal ? e.getMessage() : "请求体不是合法的JSON")).getBytes(StandardCharsets.UTF_8);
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

    /** Runs one call under the server's lock and wraps its data in the BaseBean shape. */
    private synchronized JsonObject run(Function<Req, Object> route, Req req) {
        Object data = route.apply(req);
        JsonObject answer = fail(data instanceof Done ? ((Done) data).message : "");
        answer.addProperty("success", true);
        answer.addProperty("already_trial", data instanceof Done && ((Done) data).alreadyTrial);
        if (data != null && !(data instanceof Done)) {
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return answer;
    }

    private static JsonObject fail(String message) {
        return obj("success", false, "message", message, "already_trial", false);
    }

    static void refuseIf(boolean refused, String message) {
        if (refused) {
            throw new Refusal(message);
        }
    }

    /** Reads the query string and the body: form, JSON object or multipart. */
    static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        if (ex.getRequestURI().getRawQuery() != null) {
            readForm(ex.getRequestURI().getRawQuery(), req);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n = in.read(chunk); n > 0; n = in.read(chunk)) {
                buffer.write(chunk, 0, n);
            }
        }
        byte[] raw = buffer.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().startsWith("multipart/")) {
            readMultipart(raw, type, req);
        } else if (type.toLowerCase().contains("json") || text.startsWith("{")) {
            JsonElement json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            refuseIf(!json.isJsonObject(), "请求体不是JSON对象");
            json.getAsJsonObject().entrySet().forEach(e -> req.f.add(e.getKey(), e.getValue()));
        } else {
            readForm(text, req);
        }
        return req;
    }

    private static void readForm(String text, Req req) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                req.f.addProperty(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /** Just enough multipart: the text parts become fields, the file parts are kept by name. */
    private static void readMultipart(byte[] raw, String type, Req req) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        refuseIf(!b.find(), "multipart 缺少 boundary");
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(split + 4);
            byte[] bytes = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content)
                    .getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                req.files.put(name.group(1), bytes);
            } else {
                req.f.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- record helpers

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        return str(o, k).isEmpty() ? 0 : new BigDecimal(str(o, k)).longValue();
    }

    static int num(JsonObject o, String k) {
        return (int) lng(o, k);
    }

    static double dbl(JsonObject o, String k) {
        return str(o, k).isEmpty() ? 0 : Double.parseDouble(str(o, k));
    }

    static boolean bool(JsonObject o, String k) {
        return "true".equals(str(o, k)) || "1".equals(str(o, k));
    }

    /** A JSON object from key, value pairs; JSON values are kept, others go through Gson. */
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

    static <T> JsonArray array(Collection<T> items, Function<T, ? extends JsonElement> out) {
        return array(items.stream().map(out).collect(Collectors.toList()));
    }

    static List<JsonElement> list(JsonArray a) {
        List<JsonElement> out = new ArrayList<>();
        a.forEach(out::add);
        return out;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private List<JsonObject> rows(String table) {
        return objects(db.getAsJsonArray(table));
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        return rows(table).stream().filter(keep).collect(Collectors.toList());
    }

    private JsonObject find(String table, String key, String value) {
        return rows(table, r -> value.equals(str(r, key))).stream().findFirst().orElse(null);
    }

    private JsonObject get(String table, String key, String value, String missing) {
        JsonObject r = find(table, key, value);
        refuseIf(r == null, missing);
        return r;
    }

    private void insert(String table, JsonObject row) {
        db.getAsJsonArray(table).add(row);
    }

    private void delete(String table, JsonObject row) {
        db.getAsJsonArray(table).remove(row);
    }

    /** Newest first by timeKey; a cursor above 0 keeps only rows older than it; one page of size. */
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

    private static String phone(Req r, String key) {
        refuseIf(!r.need(key).matches("1\\d{10}"), "请输入正确的手机号");
        return r.s(key);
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
        refuseIf(u == null, "用户不存在或未绑定手机");
        return u;
    }

    /** The user named by user_phone if any; calls that only read may come without one. */
    private JsonObject viewer(Req r) {
        return userByPhone(r.s("user_phone"));
    }

    private JsonObject industry(int id) {
        return get("industries", "id", String.valueOf(id), "行业不存在：" + id);
    }

    private static JsonObject subscription(JsonObject u, int industryId) {
        return u == null ? null : objects(u.getAsJsonArray("subscriptions")).stream()
                .filter(s -> num(s, "industry_id") == industryId).findFirst().orElse(null);
    }

    private static boolean active(JsonObject sub) {
        return sub != null && str(sub, "end_time").compareTo(today()) >= 0;
    }

    private static List<Integer> activeIndustries(JsonObject u) {
        return u == null ? new ArrayList<>() : objects(u.getAsJsonArray("subscriptions")).stream()
                .filter(ApiServer::active).map(s -> num(s, "industry_id")).collect(Collectors.toList());
    }

    /** Extends (or starts) a subscription by days, from its end if it still runs, else from today. */
    private static void extend(JsonObject u, int industryId, int days, boolean trial) {
        JsonObject sub = subscription(u, industryId);
        LocalDate base = active(sub) ? LocalDate.parse(str(sub, "end_time"), DAY) : LocalDate.now(ZONE);
        if (sub == null) {
            sub = obj("industry_id", industryId);
            u.getAsJsonArray("subscriptions").add(sub);
        }
        sub.addProperty("end_time", base.plusDays(days).format(DAY));
        sub.addProperty("trial", trial);
    }

    /** The secret-point (秘点) history of a user; balances are its sums. */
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
        return pageBefore(rows("infos", i -> num(i, "industry_id") == industryId), "create_time", 0, 1)
                .stream().findFirst().orElse(null);
    }

    private JsonObject industryOut(JsonObject ind, JsonObject u) {
        JsonObject o = pick(ind, "id", "name", "cover", "description", "icon_img_url", "show_img_url", "type",
                "total_point", "weeks", "price_config", "sale_state");
        JsonObject sub = subscription(u, num(ind, "id"));
        String category = str(find("categories", "id", str(ind, "category_id")), "name");
        o.addProperty("category", category);
        o.addProperty("parent_name", category);
        o.addProperty("end_time", sub == null ? today() : str(sub, "end_time"));
        return o;
    }

    private JsonArray industriesOut(Collection<JsonObject> inds, JsonObject u) {
        return array(inds, i -> industryOut(i, u));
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
            vip |= active(s) && !bool(s, "trial");
            trialRunning |= active(s) && bool(s, "trial");
            long expired = LocalDate.parse(str(s, "end_time"), DAY).plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli() - 1;
            subs.add(obj("industry_id", num(ind, "id"), "industry_name", str(ind, "name"), "expired_time", expired,
                    "end_time", str(s, "end_time"), "sale_state", str(ind, "sale_state"),
                    "customer_service_id", str(ind, "customer_service_id"), "latest_info_date", str(info, "date"),
                    "latest_info_id", str(info, "id"), "latest_info_audio_url", str(info, "audio_url"),
                    "icon_img_url", str(ind, "icon_img_url"), "author", str(ind, "author"), "author_avatar", str(ind, "author_avatar")));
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

    /** One day of selected news: the first four articles in news_list, all of them in list. */
    private JsonObject selectDataOut(JsonObject day, String phone) {
        JsonArray news = day.getAsJsonArray("news");
        JsonArray first = new JsonArray();
        for (int i = 0; i < news.size() && i < 4; i++) {
            first.add(news.get(i).deepCopy());
        }
        return obj("id", num(day, "id"), "date", str(day, "date"), "news_list_length", news.size(), "news_list", first,
                "list", news.deepCopy(), "read_status", day.getAsJsonArray("read_by").contains(new JsonPrimitive(phone)));
    }

    private JsonObject codeOut(int industryId, int userId) {
        String link = str(config, "share_link") + "?industry_id=" + industryId + "&from=" + userId;
        return obj("app_url_code_base64", Pictures.code(link + "&client=app"),
                "wxapp_url_code_base64", Pictures.code(link + "&client=wxapp"));
    }

    private static boolean couponValid(JsonObject c) {
        return "valid".equals(str(c, "status")) && lng(c, "end_time") > now();
    }

    private static JsonObject couponOut(JsonObject c) {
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
        insert("coupons", c);
        c.addProperty("id", seq.incrementAndGet());
        c.addProperty("owner", owner);
        c.addProperty("status", "valid");
        c.addProperty("create_time", now());
        c.addProperty("end_time", now() + num(t, "valid_days") * DAY_MS);
        return c;
    }

    private List<JsonObject> validCoupons(String phone) {
        return rows("coupons", c -> phone.equals(str(c, "owner")) && couponValid(c));
    }

    /** Counts of a user's valid coupons by the period they apply to (CouponStatus). */
    private JsonObject couponStatus(String phone) {
        JsonObject s = obj("general", 0, "year", 0, "season", 0, "month", 0);
        for (JsonObject c : validCoupons(phone)) {
            if (s.has(str(c, "use_condition"))) {
                s.addProperty(str(c, "use_condition"), num(s, str(c, "use_condition")) + 1);
            }
        }
        return s;
    }

    private static JsonObject price(JsonObject ind, int serviceId) {
        JsonObject p = objects(ind.getAsJsonArray("price_config")).stream().filter(x -> num(x, "service_id") == serviceId)
                .findFirst().orElse(null);
        refuseIf(p == null, "价格配置不存在：" + serviceId);
        return p;
    }

    /** An extra service of an industry, which the user must not own yet. */
    private JsonObject serviceToBuy(JsonObject u, Req r) {
        JsonObject s = get("services", "service_id", r.need("service_id"), "服务不存在：" + r.s("service_id"));
        refuseIf(num(s, "industry_id") != r.i("industry_id"), "该服务不属于此行业");
        refuseIf(u.getAsJsonArray("services").contains(s.get("service_id")), "您已购买该服务");
        return s;
    }

    /** The price entry (PayType) of a service: its cash price ("cny") or its price in points. */
    private static int servicePrice(JsonObject s, boolean cash) {
        JsonObject p = objects(s.getAsJsonArray("price_config")).stream().filter(x -> "cny".equals(str(x, "type")) == cash)
                .findFirst().orElse(null);
        refuseIf(p == null, cash ? "该服务不支持现金支付" : "该服务不支持秘点兑换");
        return num(p, "value");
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

    /** The subscription order of a pay body: user_subscribe lines, user_phone and a coupon_id. */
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
        refuseIf(lines.size() == 0, "请选择要雇佣的行业");
        double discount = 0;
        if (r.i("coupon_id") > 0) {
            JsonObject c = find("coupons", "id", String.valueOf(r.i("coupon_id")));
            refuseIf(c == null || !str(c, "owner").equals(str(u, "user_phone")) || !couponValid(c), "优惠券不可用");
            String cond = str(c, "use_condition");
            double eligible = objects(lines).stream().filter(l -> "general".equals(cond) || cond.equals(str(l, "category")))
                    .mapToDouble(l -> dbl(l, "price")).sum();
            refuseIf(eligible <= 0, "优惠券不适用于所选套餐");
            discount = "amount".equals(str(c, "type")) ? Math.min(dbl(c, "amount"), eligible)
                    : "deduct".equals(str(c, "type")) ? eligible : eligible * (1 - dbl(c, "percent"));
        }
        return obj("kind", "subscribe", "user_phone", str(u, "user_phone"), "items", lines, "coupon_id", r.i("coupon_id"),
                "total", total, "amount", Math.round((total - discount) * 100) / 100.0);
    }

    /** Does what a paid order buys, and records the bonus of a subscription (OrderBonus). */
    private void complete(JsonObject order) {
        if (PAID.equals(str(order, "status"))) {
            return;
        }
        order.addProperty("status", PAID);
        order.addProperty("paid_time", now());
        String phone = str(order, "user_phone");
        JsonObject u = userByPhone(phone);
        int pointSum = 0;
        int couponSum = 0;
        if ("subscribe".equals(str(order, "kind"))) {
            objects(order.getAsJsonArray("items")).forEach(l -> extend(u, num(l, "industry_id"), num(l, "days"), false));
            JsonObject used = num(order, "coupon_id") > 0 ? find("coupons", "id", str(order, "coupon_id")) : null;
            if (used != null) {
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
        } else if ("coupon".equals(str(order, "kind"))) {
            newCoupon(num(order, "template_id"), str(order, "receiver"));
        } else if ("service".equals(str(order, "kind"))) {
            u.getAsJsonArray("services").add(str(order, "service_id"));
        }
        order.addProperty("point_sum", pointSum);
        order.addProperty("coupon_sum", couponSum);
    }

    /** The WeChat prepay answer (Pay); out_trade_no is the order id the app asks about later. */
    private JsonObject wechatPay(JsonObject order) {
        String id = str(order, "id");
        String nonce = Pictures.hex(id + random.nextLong(), 16);
        // The prepay id and paySign are built here from the order id and the nonce alone. A real
        // WeChat Pay prepay id comes from WeChat's servers, and its app payment sign covers the
        // app id, merchant id, prepay id, package, nonce and timestamp with the merchant key, so
        // only the shape of this answer matches.
        return obj("out_trade_no", id, "prepay_id", "wx" + Pictures.hex(id, 24), "nonce_str", nonce,
                "timeStamp", String.valueOf(now() / 1000), "paySign", Pictures.hex(id + nonce, 32).toUpperCase());
    }

    /** The Alipay answer (ZhifubaoPay): the order id and the order string the Alipay SDK takes. */
    private JsonObject alipay(JsonObject order, String subject) {
        String biz = obj("out_trade_no", str(order, "id"), "total_amount", String.format("%.2f", dbl(order, "amount")),
                "subject", subject.isEmpty() ? "Service Fee" : subject, "product_code", "QUICK_MSECURITY_PAY").toString();
        // A real Alipay app-pay order string carries an RSA2 signature, made with the app's
        // private key over these parameters. Here the sign is only Pictures.hex of the string, so
        // only its shape matches.
        String sign = "app_id=" + str(config, "alipay_app_id") + "&biz_content=" + encode(biz)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0";
        return obj("order_id", str(order, "id"), "signStr", sign + "&sign=" + Pictures.hex(sign, 64));
    }

    /** A gift coupon bought from a template for send_user_phone (or oneself), not yet placed. */
    private JsonObject couponOrder(Req r, String priceKey) {
        JsonObject u = user(r);
        JsonObject t = template(r.i("template_id"));
        refuseIf(!t.has("price_config"), "该优惠券不可购买");
        String receiver = r.s("send_user_phone").isEmpty() ? str(u, "user_phone") : phone(r, "send_user_phone");
        return obj("kind", "coupon", "user_phone", str(u, "user_phone"), "template_id", num(t, "template_id"),
                "title", str(t, "title"), "receiver", receiver, "amount", dbl(t.getAsJsonObject("price_config"), priceKey));
    }

    private JsonObject serviceOrder(Req r) {
        JsonObject u = user(r);
        JsonObject s = serviceToBuy(u, r);
        return place(obj("kind", "service", "user_phone", str(u, "user_phone"), "service_id", str(s, "service_id"),
                "title", str(s, "title"), "industry_id", num(s, "industry_id"), "amount", servicePrice(s, true)));
    }

    private JsonObject paidOrder(Req r) {
        JsonObject order = get("orders", "id", r.need("wx_order_id"), "订单不存在");
        refuseIf(!PAID.equals(str(order, "status")), "订单未支付");
        return order;
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, Function<Req, Object> route) {
        routes.put(path, route);
    }

    /** Login, phone binding with captcha and SMS, profile, avatar, feedback. */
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
            refuseIf(r.s("img_verification").isEmpty(), "请输入图形验证码");
            refuseIf(!r.s("img_verification").equalsIgnoreCase(pendingCaptcha.get(openid)), "图形验证码错误");
            pendingCaptcha.remove(openid);
            String code = String.format("%06d", random.nextInt(1_000_000));
            pendingSms.put(phone, code);
            lastSms.put(phone, code);
            System.out.println("[sms] to " + phone + ": 您的验证码是 " + code);
            return new Done("验证码已发送", false);
        });
        on("v1/fes-bind-mobile", r -> {
            String phone = phone(r, "user_phone");
            refuseIf(!r.need("verification_code").equals(pendingSms.get(phone)), "短信验证码错误");
            JsonObject u = get("users", "user_wechat_openid", r.need("user_wechat_openid"), "用户不存在");
            JsonObject owner = userByPhone(phone);
            if (owner != null && owner != u) {
                refuseIf(!str(owner, "user_wechat_openid").isEmpty(), "该手机号已绑定其他微信账号");
                // an account known by its phone only takes over this WeChat login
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
            JsonObject u = find("users", "user_wechat_openid", r.need("user_wechat_openid"));
            if (u == null) {
                u = obj("fe_user_id", seq.incrementAndGet(), "user_wechat_openid", r.s("user_wechat_openid"), "user_phone", "",
                        "user_trial", 0, "white_user", false, "subscriptions", new JsonArray(), "services", new JsonArray());
                insert("users", u);
            }
            for (String k : new String[] {"user_wechat_unionid", "user_wechat_nickname", "user_wechat_avatar", "user_wechat_location"}) {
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
            return new Done("保存成功", false);
        });
        on("v1/fes-bind-pushid", r -> {
            String pushId = r.need("push_id");
            JsonObject u = viewer(r) != null || r.s("user_wechat_openid").isEmpty() ? viewer(r)
                    : find("users", "user_wechat_openid", r.s("user_wechat_openid"));
            refuseIf(u == null, "用户不存在");
            u.addProperty("push_id", pushId);
            return null;
        });
        on("v1/update-user-avatar", r -> {
            JsonObject u = viewer(r) != null ? viewer(r) : get("users", "user_wechat_openid", r.need("user_wechat_openid"), "用户不存在");
            byte[] image = r.files.get("avatar");
            refuseIf(image == null || image.length == 0, "请选择头像图片");
            String name = "avatar-" + str(u, "fe_user_id") + "-" + seq.incrementAndGet() + ".jpg";
            files.put(name, image);
            u.addProperty("user_wechat_avatar", "http://127.0.0.1:" + port() + FILES + name);
            return str(u, "user_wechat_avatar");
        });
        on("v2/save-user-feedback", r -> {
            insert("feedback", obj("type", r.s("type"), "user_phone", r.s("user_phone"), "name", r.s("name"),
                    "content", r.need("content"), "contact_info", r.s("contact_info"), "images", r.files.size(), "create_time", now()));
            return new Done("感谢您的反馈", false);
        });
        on("v1/ali-user-auth", r -> {
            JsonObject u = user(r);
            // A real Alipay login auth string is signed with RSA using the app's private key. Here
            // the sign comes from Pictures.hex of the user's phone, so only the parameter layout
            // matches.
            return "apiname=com.alipay.account.auth&app_id=" + str(config, "alipay_app_id") + "&app_name=mc&auth_type=AUTHACCOUNT"
                    + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN&scope=kuaijie"
                    + "&target_id=" + str(u, "fe_user_id") + "-" + now() + "&sign=" + Pictures.hex(str(u, "user_phone"), 32);
        });
    }

    /** Industries and their groups, reports (infos), selected news, search, trial. */
    private void registerContent() {
        on("v1/fes-config", r -> {
            JsonObject u = viewer(r);
            JsonArray cates = array(rows("categories"), c -> {
                List<JsonObject> inds = rows("industries", i -> num(i, "category_id") == num(c, "id"));
                JsonObject o = pick(c, "id", "name", "cover");
                o.addProperty("bugNum", inds.stream().filter(i -> activeIndustries(u).contains(num(i, "id"))).count());
                o.add("sub_industry", industriesOut(inds, u));
                return o;
            });
            return obj("industry_list", cates, "customer_service_config", config.get("customer_service_config"));
        });
        on("v1/industry-group", r -> {
            JsonObject u = viewer(r);
            JsonArray first = array(objects(db.getAsJsonArray("first_group")), g -> obj("group_name", str(g, "group_name"),
                    "group_icon", str(g, "group_icon"), "industry_list", array(categoriesOf(g), c -> {
                        JsonObject o = pick(c, "id", "name", "cover");
                        o.add("sub_industry", industriesOut(rows("industries", i -> num(i, "category_id") == num(c, "id")), u));
                        return o;
                    })));
            JsonArray second = array(objects(db.getAsJsonArray("second_group")), g -> {
                List<JsonObject> inds = new ArrayList<>();
                g.getAsJsonArray("industry_ids").forEach(id -> inds.add(industry(id.getAsInt())));
                return obj("group_name", str(g, "group_name"), "group_icon", str(g, "group_icon"), "industry_list", industriesOut(inds, u));
            });
            return obj("first_group", first, "second_group", second);
        });
        on("v1/user-like-industry", r -> {
            JsonObject u = user(r);
            List<Integer> mine = activeIndustries(u);
            List<Integer> cates = rows("industries", i -> mine.contains(num(i, "id"))).stream()
                    .map(i -> num(i, "category_id")).collect(Collectors.toList());
            return industriesOut(rows("industries", i -> !mine.contains(num(i, "id"))
                    && (cates.contains(num(i, "category_id")) || cates.isEmpty() && "热门行业".equals(str(i, "type")))), u);
        });
        on("v1/fes-recommend-industry-list", r -> {
            JsonObject ind = industry(r.i("industry_id"));
            return industriesOut(rows("industries", i -> num(i, "category_id") == num(ind, "category_id")
                    && num(i, "id") != num(ind, "id")), null);
        });
        on("v2/fes-industry-config", r -> {
            JsonObject u = user(r);
            JsonArray inds = array(list(r.arr("industry_ids")), id -> {
                JsonObject o = industryOut(industry(id.getAsInt()), u);
                JsonArray prices = o.getAsJsonArray("price_config");
                // the app keeps the chosen period in category; it starts at the first offered one
                o.addProperty("category", prices.size() > 0 ? str(prices.get(0).getAsJsonObject(), "category") : "month");
                return o;
            });
            refuseIf(inds.size() == 0, "缺少参数：industry_ids");
            return obj("industry_list", inds, "coupon_status", couponStatus(str(u, "user_phone")));
        });
        on("v2/fes-info-list", r -> {
            JsonObject u = user(r);
            List<Integer> ids = new ArrayList<>();
            r.arr("industry").forEach(e -> ids.add(e.getAsInt()));
            if (ids.isEmpty()) {
                // without ids: every subscription of the user, the ended ones too (the app shows them to renew)
                u.getAsJsonArray("subscriptions").forEach(sub -> ids.add(num(sub.getAsJsonObject(), "industry_id")));
            }
            return array(ids,
                    id -> buyIndustryOut(industry(id), u, r.s("date_start"), r.s("date_end")));
        });
        on("v1/fes-search", r -> {
            String keyword = r.need("keyword");
            int limit = r.i("limit") > 0 ? r.i("limit") : PAGE;
            JsonObject u = viewer(r);
            List<JsonObject> inds = rows("industries", i -> str(i, "name").contains(keyword));
            List<JsonObject> found = pageBefore(rows("infos", i -> str(i, "title").contains(keyword)
                    || i.get("content").toString().contains(keyword)
                    || str(industry(num(i, "industry_id")), "name").contains(keyword)), "create_time", 0, limit);
            JsonArray infos = array(found, info -> {
                JsonObject ind = industry(num(info, "industry_id"));
                JsonObject sub = subscription(u, num(ind, "id"));
                return obj("info_id", str(info, "id"), "date", str(info, "date"), "is_vip", active(sub),
                        "end_time", str(sub, "end_time"), "sale_state", str(ind, "sale_state"),
                        "audio_url", str(info, "audio_url"), "industry_id", num(ind, "id"), "sale", num(ind, "sale"),
                        "industry_name", str(ind, "name"), "title", str(info, "title").replace(keyword, "<em>" + keyword + "</em>"),
                        "highlight_content", highlight(info, keyword), "author", str(info, "author"),
                        "icon_img_url", str(ind, "icon_img_url"));
            });
            return obj("industry_list", industriesOut(inds.subList(0, Math.min(limit, inds.size())), u), "info_list", infos);
        });
        on("v2/fes-news-list", r -> get("news_days", "id", String.valueOf(r.i("list_id")), "精选列表不存在").get("news").deepCopy());
        on("v1/fes-news-list-total", r -> {
            int industryId = num(industry(r.i("industry_id")), "id");
            String end = r.s("end_date");
            List<JsonObject> days = rows("news_days", d -> num(d, "industry_id") == industryId
                    && (end.isEmpty() || str(d, "date").compareTo(end) < 0));
            days.sort(Comparator.comparing((JsonObject d) -> str(d, "date")).reversed());
            return obj("config", config.get("select_config"), "date_list",
                    array(days.subList(0, Math.min(NEWS_PAGE, days.size())), d -> selectDataOut(d, r.s("user_phone"))));
        });
        on("v1/fes-get-urlcode", r -> codeOut(num(industry(r.i("industry_id")), "id"), r.i("fe_user_id")));
        on("v1/researcher/remind", r -> {
            List<Integer> mine = activeIndustries(user(r));
            return obj("is_remind", rows("infos", i -> mine.contains(num(i, "industry_id"))
                    && lng(i, "create_time") > r.l("last_time")).isEmpty() ? 0 : 1);
        });
        on("v1/message/industry-message-total", r -> {
            List<Integer> mine = activeIndustries(user(r));
            List<JsonObject> mes = rows("important_messages", m -> list(m.getAsJsonArray("industry_id")).stream()
                    .anyMatch(id -> mine.contains(id.getAsInt())));
            return array(pageBefore(mes, "create_time", r.l("last_time"), PAGE), m -> {
                JsonObject o = pick(m, "create_time", "industry_id", "message");
                o.add("industry_name", array(list(m.getAsJsonArray("industry_id")),
                        id -> new JsonPrimitive(str(industry(id.getAsInt()), "name"))));
                return o;
            });
        });
        on("v1/fes-trial", r -> {
            JsonObject u = user(r);
            JsonObject ind = industry(r.i("industry_id"));
            if (num(u, "user_trial") > 0) {
                return new Done("您已领取过免费体验", true);
            }
            refuseIf(active(subscription(u, num(ind, "id"))), "您已雇佣该行业财秘");
            extend(u, num(ind, "id"), num(config, "trial_days"), true);
            u.addProperty("user_trial", 1);
            return new Done("已开通" + num(config, "trial_days") + "天免费体验", false);
        });
    }

    private List<JsonObject> categoriesOf(JsonObject group) {
        List<JsonObject> cates = new ArrayList<>();
        group.getAsJsonArray("category_ids").forEach(id -> cates.add(get("categories", "id", id.getAsString(), "分类不存在")));
        return cates;
    }

    /** The paragraph of a report holding the keyword (else its introduction), keyword in <em>. */
    private static String highlight(JsonObject info, String keyword) {
        String text = str(info, "introduction");
        for (JsonObject c : objects(info.getAsJsonArray("content"))) {
            for (JsonObject p : objects(c.getAsJsonArray("p"))) {
                text = str(p, "body").contains(keyword) ? str(p, "body") : text;
            }
        }
        return text.replace(keyword, "<em>" + keyword + "</em>");
    }

    /** A bought (or viewed) industry with its reports between two dates, comments summary and code. */
    private JsonObject buyIndustryOut(JsonObject ind, JsonObject u, String from, String to) {
        int id = num(ind, "id");
        JsonObject o = pick(ind, "description", "description_img_url", "industry_message", "sale", "sale_state",
                "show_img_url", "thumbnail", "extra_module_config", "qa_list");
        List<JsonObject> comments = rows("industry_comments", c -> num(c, "industry_id") == id);
        JsonObject sub = subscription(u, id);
        o.addProperty("industry_id", id);
        o.addProperty("industry_name", str(ind, "name"));
        o.addProperty("avg_score", Math.round(comments.stream().mapToInt(c -> num(c, "score")).average().orElse(0) * 10) / 10.0);
        o.addProperty("comment_count", comments.size());
        o.addProperty("end_time", str(sub, "end_time"));
        List<JsonObject> infos = rows("infos", i -> num(i, "industry_id") == id
                && (from.isEmpty() || str(i, "date").compareTo(from) >= 0) && (to.isEmpty() || str(i, "date").compareTo(to) <= 0));
        o.add("info_list", array(pageBefore(infos, "create_time", 0, Integer.MAX_VALUE), this::infoOut));
        rows("news_days", d -> num(d, "industry_id") == id).stream().max(Comparator.comparing(d -> str(d, "date")))
                .ifPresent(d -> o.add("news_list", selectDataOut(d, str(u, "user_phone"))));
        o.add("code", codeOut(id, num(u, "fe_user_id")));
        return o;
    }

    /** Comments on reports (infos) and on industries, report scores, praise and moderation. */
    private void registerComments() {
        on("v2/get-info-comments", r -> {
            JsonObject info = get("infos", "id", r.need("info_id"), "情报不存在");
            JsonObject u = viewer(r);
            String phone = str(u, "user_phone");
            boolean white = bool(u, "white_user");
            // "private" lists one's own comments; otherwise others see passed ones, editors all
            boolean mineOnly = "private".equals(r.s("type"));
            List<JsonObject> list = rows("info_comments", c -> str(c, "info_id").equals(str(info, "id")) && num(c, "valid") == 1
                    && (mineOnly ? str(c, "phone").equals(phone) : num(c, "audit_status") == 1 || white || str(c, "phone").equals(phone)));
            list.sort(Comparator.comparingLong((JsonObject c) -> lng(c, "topping_status")).thenComparingLong(c -> lng(c, "topping_time"))
                    .thenComparingLong(c -> lng(c, "create_time")).reversed());
            JsonObject score = rows("info_scores", s -> str(s, "info_id").equals(str(info, "id")) && str(s, "phone").equals(phone))
                    .stream().findFirst().orElse(null);
            return obj("can_comment", !phone.isEmpty(), "white_user_status", white, "info_title", str(info, "title"),
                    "info_date", str(info, "date"), "user_info_score", num(score, "score"),
                    "comment_list", array(list, c -> infoCommentOut(c, phone)));
        });
        on("v1/user-comment-submit", r -> {
            JsonObject info = get("infos", "id", r.need("info_id"), "情报不存在");
            JsonObject u = user(r);
            String content = decodeIfEncoded(r.need("comment_content"));
            int score = r.i("score");
            refuseIf(score < 0 || score > 10, "评分须在0到10之间");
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
            refuseIf(r.i("score") < 1 || r.i("score") > 10, "评分须在1到10之间");
            setInfoScore(str(info, "id"), str(user(r), "user_phone"), r.i("score"));
            return new Done("评分成功", false);
        });
        on("v1/delete-info-comment", r -> {
            JsonObject c = infoComment(r);
            JsonObject u = user(r);
            refuseIf(!str(c, "phone").equals(str(u, "user_phone")) && !bool(u, "white_user"), "只能删除自己的评论");
            delete("info_comments", c);
            return new Done("删除成功", false);
        });
        on("v1/update-info-comment-status", r -> {
            JsonObject c = infoComment(r);
            editor(r);
            String type = r.need("type");
            refuseIf(!type.matches("top|notop|pass|nopass"), "未知操作：" + type);
            if (type.endsWith("top")) {
                c.addProperty("topping_status", "top".equals(type) ? 1 : 0);
                c.addProperty("topping_time", "top".equals(type) ? now() : 0);
            } else {
                c.addProperty("audit_status", "pass".equals(type) ? 1 : 0);
            }
            return null;
        });
        on("v1/info-comment-praise", r -> {
            JsonObject c = infoComment(r);
            JsonPrimitive me = new JsonPrimitive(str(user(r), "user_phone"));
            JsonArray praisers = c.getAsJsonArray("praisers");
            if (r.i("is_praise") == 1) {
                refuseIf(praisers.contains(me), "您已点过赞");
                praisers.add(me);
            } else {
                refuseIf(!praisers.remove(me), "您还没有点赞");
            }
            return null;
        });
        on("v1/fes-info-comment-relpy", r -> {
            JsonObject c = infoComment(r);
            c.addProperty("reply_user_name", str(editor(r), "user_wechat_nickname"));
            c.addProperty("reply_content", decodeIfEncoded(r.need("content")));
            c.addProperty("reply_time", Instant.ofEpochMilli(now()).atZone(ZONE).format(MINUTE));
            return new Done("回复成功", false);
        });
        on("v1/delete-info-comment-reply", r -> {
            JsonObject c = infoComment(r);
            editor(r);
            refuseIf(str(c, "reply_content").isEmpty(), "该评论没有回复");
            for (String k : new String[] {"reply_content", "reply_user_name", "reply_time"}) {
                c.addProperty(k, "");
            }
            return new Done("删除成功", false);
        });
        on("v1/fes-industry-comment-list", r -> {
            JsonObject ind = industry(r.i("industry_id"));
            boolean mineOnly = "private".equals(r.s("type"));
            List<JsonObject> list = rows("industry_comments", c -> num(c, "industry_id") == num(ind, "id")
                    && (!mineOnly || str(c, "user_phone").equals(r.s("user_phone"))));
            return obj("industry_title", str(ind, "name"), "comment_list", array(list, ApiServer::industryCommentOut));
        });
        on("v1/industry-comment-submit", r -> {
            JsonObject ind = industry(r.i("industry_id"));
            JsonObject u = user(r);
            String content = r.need("comment_content");
            refuseIf(r.i("score") < 1 || r.i("score") > 10, "请先评分");
            JsonObject c = obj("id", "ic-" + seq.incrementAndGet(), "industry_id", num(ind, "id"), "user_phone", str(u, "user_phone"),
                    "user_name", str(u, "user_wechat_nickname"), "user_avatar", str(u, "user_wechat_avatar"),
                    "content", content, "score", r.i("score"), "task_description", "订阅" + str(ind, "name") + "行业情报");
            insert("industry_comments", c);
            return industryCommentOut(c);
        });
        on("v1/delete-industry-comment", r -> {
            JsonObject c = get("industry_comments", "id", r.need("comment_id"), "评论不存在");
            refuseIf(!str(c, "user_phone").equals(str(user(r), "user_phone")), "只能删除自己的评论");
            delete("industry_comments", c);
            return new Done("删除成功", false);
        });
    }

    private JsonObject infoComment(Req r) {
        return get("info_comments", "id", String.valueOf(r.i("comment_id")), "评论不存在");
    }

    /** The user of the request, who must be an editor (white user) to moderate comments. */
    private JsonObject editor(Req r) {
        JsonObject u = user(r);
        refuseIf(!bool(u, "white_user"), "没有管理评论的权限");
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

    /** Report comments are kept plain and sent URL-encoded, as the app decodes them for display. */
    private static String decodeIfEncoded(String text) {
        return text.matches("(?s).*%[0-9A-Fa-f]{2}.*") ? decode(text) : text;
    }

    private static JsonObject infoCommentOut(JsonObject c, String viewerPhone) {
        JsonObject o = pick(c, "id", "industry_id", "phone", "user_name", "user_avatar", "score", "create_time",
                "audit_status", "topping_status", "topping_time", "valid", "reply_user_name", "reply_time");
        o.addProperty("content", encode(str(c, "content")));
        o.addProperty("reply_content", encode(str(c, "reply_content")));
        o.addProperty("date", dayOf(lng(c, "create_time")));
        o.addProperty("praise_count", c.getAsJsonArray("praisers").size());
        o.addProperty("is_praise", c.getAsJsonArray("praisers").contains(new JsonPrimitive(viewerPhone)) ? 1 : 0);
        return o;
    }

    private static JsonObject industryCommentOut(JsonObject c) {
        return pick(c, "id", "content", "score", "task_description", "user_avatar", "user_name", "user_phone");
    }

    /** Coupons: lists, codes, gifts, and the coupon templates on sale with their orders. */
    private void registerCoupons() {
        on("v1/coupon/valid-coupon-list", r -> {
            String phone = str(user(r), "user_phone");
            // with service_ids (the prices being paid), a coupon is usable if its period is among them
            List<String> periods = new ArrayList<>();
            r.arr("service_ids").forEach(sid -> rows("industries").forEach(i -> objects(i.getAsJsonArray("price_config"))
                    .stream().filter(p -> num(p, "service_id") == sid.getAsInt()).forEach(p -> periods.add(str(p, "category")))));
            return array(pageBefore(validCoupons(phone), "create_time", 0, Integer.MAX_VALUE), c -> {
                JsonObject o = couponOut(c);
                boolean usable = !r.f.has("service_ids") || "general".equals(str(c, "use_condition"))
                        || periods.contains(str(c, "use_condition"));
                o.addProperty("pay_useful", usable ? 1 : 0);
                return o;
            });
        });
        on("v1/coupon/invalid-coupon-list", r -> {
            String phone = str(user(r), "user_phone");
            List<JsonObject> gone = rows("coupons", c -> phone.equals(str(c, "owner")) && !couponValid(c));
            return array(pageBefore(gone, "create_time", r.l("last_time"), PAGE), ApiServer::couponOut);
        });
        on("v1/coupon/available-list", r -> array(rows("coupon_templates", t -> bool(t, "on_sale")), t -> {
            JsonObject o = couponOut(t);
            o.addProperty("id", num(t, "template_id"));
            o.addProperty("end_time", now() + num(t, "valid_days") * DAY_MS);
            return o;
        }));
        on("v1/coupon/exchange", r -> {
            JsonObject u = user(r);
            JsonObject code = get("coupon_codes", "code", r.need("code").toUpperCase(), "兑换码无效");
            refuseIf(!str(code, "used_by").isEmpty(), "兑换码已被使用");
            code.addProperty("used_by", str(u, "user_phone"));
            newCoupon(num(code, "template_id"), str(u, "user_phone"));
            return new Done("兑换成功", false);
        });
        on("v1/coupon/send-gift-coupon", r -> {
            // send_user_phone is the giver; the friend claims the coupon from the shared page
            String giver = phone(r, "send_user_phone");
            refuseIf(userByPhone(giver) == null, "用户不存在或未绑定手机");
            JsonObject c = get("coupons", "id", String.valueOf(r.i("coupon_id")), "优惠券不存在");
            refuseIf(!giver.equals(str(c, "owner")), "这不是您的优惠券");
            refuseIf(!couponValid(c), "优惠券已失效");
            c.addProperty("status", "sent");
            return new Done("赠送成功", false);
        });
        on("v1/fes-secretpoint/pay-coupon", r -> {
            JsonObject order = couponOrder(r, "secret_point_price");
            int cost = num(order, "amount");
            refuseIf(cost <= 0, "该优惠券不支持秘点兑换");
            refuseIf(points(str(order, "user_phone"), "common_point") < cost, "秘点不足");
            addDot(str(order, "user_phone"), "秘点兑换" + str(order, "title"), -cost, 0, 0, "spend");
            newCoupon(num(order, "template_id"), str(order, "receiver"));
            return new Done("兑换成功", false);
        });
        on("v1/pay-coupon/get-prepayid-app", r -> wechatPay(place(couponOrder(r, "wechat_price"))));
        on("v1/pay-coupon/get-alipay-sign", r -> {
            JsonObject order = place(couponOrder(r, "ali_price"));
            return alipay(order, str(order, "title"));
        });
        on("v1/coupon-order-state", r -> {
            paidOrder(r);
            return new Done("支付成功", false);
        });
    }

    /** Orders of subscriptions and extra services, their state, and buying services with points. */
    private void registerOrders() {
        on("v1/fes-get-prepayid-app", r -> wechatPay(place(subscribeOrder(r))));
        on("v1/get-alipay-sign", r -> alipay(place(subscribeOrder(r)), r.s("subject")));
        on("v1/coupon/subscribe-industry", r -> {
            JsonObject order = subscribeOrder(r);
            refuseIf(dbl(order, "amount") > 0, "优惠券不足以抵扣订单金额，请选择支付方式");
            return obj("out_trade_no", str(place(order), "id"), "prepay_id", "", "nonce_str", "", "timeStamp", "", "paySign", "");
        });
        on("v1/fes-order-state", r -> pick(paidOrder(r), "coupon_sum", "point_sum"));
        on("v1/extra-service/service-list", r -> array(rows("services", s -> num(s, "industry_id") == num(industry(r.i("industry_id")), "id")),
                s -> pick(s, "service_id", "icon", "title", "description", "type", "to_url", "total_point", "price_config")));
        on("v1/extra-service/get-prepayid-app", r -> wechatPay(serviceOrder(r)));
        on("v1/extra-service/get-alipay-sign", r -> {
            JsonObject order = serviceOrder(r);
            return alipay(order, str(order, "title"));
        });
        on("v1/extra-service/url-jump", r -> {
            JsonObject u = user(r);
            JsonObject s = get("services", "to_url", r.need("url"), "链接无效");
            String phone = str(u, "user_phone");
            return obj("extra_service_id", str(s, "service_id"), "icon", str(s, "icon"), "price", s.get("price_config"),
                    "type", u.getAsJsonArray("services").contains(s.get("service_id")) ? "bought" : str(s, "type"),
                    "secret_point_status", obj("common_point", points(phone, "common_point"), "exchange_point",
                            points(phone, "exchange_point"), "create_time", now(), "task_id", 0, "description", ""));
        });
        on("v1/fes-secretpoint/subscribe-customize", r -> {
            JsonObject u = user(r);
            JsonObject s = serviceToBuy(u, r);
            int cost = servicePrice(s, false);
            refuseIf(points(str(u, "user_phone"), "common_point") < cost, "秘点不足");
            addDot(str(u, "user_phone"), "秘点兑换" + str(s, "title"), -cost, 0, 0, "spend");
            u.getAsJsonArray("services").add(str(s, "service_id"));
            return new Done("兑换成功", false);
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
            return array(objects(db.getAsJsonArray("task_groups")), g -> {
                JsonObject o = pick(g, "group_name", "group_english_name", "description", "icon");
                o.add("list", array(objects(g.getAsJsonArray("list")), t -> {
                    JsonObject task = t.deepCopy();
                    task.addProperty("completed_count", completed(phone, t));
                    return task;
                }));
                return o;
            });
        });
        on("v1/fes-secretpoint/complete-task", r -> {
            String phone = str(user(r), "user_phone");
            JsonObject task = task(t -> num(t, "task_id") == r.i("task_id"));
            refuseIf(task == null, "任务不存在");
            refuseIf(num(task, "complete_limit") != -1 && completed(phone, task) >= num(task, "complete_limit"), "任务已完成");
            return credit(phone, task);
        });
        on("v1/sign/complete", r -> {
            String phone = str(user(r), "user_phone");
            List<String> signed = signDays(phone);
            refuseIf(signed.contains(today()), "今日已签到");
            int point = signPoint(streakBefore(signed, LocalDate.now(ZONE)));
            addDot(phone, "签到", point, 0, 0, "sign");
            return obj("date", today(), "is_sign", 1, "point", point);
        });
        on("v1/sign/list", r -> {
            // the week shown starts where the running streak (in weeks of seven) started
            List<String> signed = signDays(str(user(r), "user_phone"));
            int before = streakBefore(signed, LocalDate.now(ZONE));
            LocalDate start = LocalDate.now(ZONE).minusDays(before % 7);
            JsonArray week = new JsonArray();
            for (int i = 0; i < 7; i++) {
                String d = start.plusDays(i).format(DAY);
                week.add(obj("date", d, "is_sign", signed.contains(d) ? 1 : 0, "point", signPoint(i)));
            }
            return obj("days", before + (signed.contains(today()) ? 1 : 0), "list", week);
        });
        on("v1/fes-secretpoint/pay-to-user", r -> {
            String phone = str(user(r), "user_phone");
            String type = r.need("exchange_type");
            refuseIf(!"wechat".equals(type) && !"ali".equals(type), "不支持的提现方式：" + type);
            refuseIf(str(r.object("extra_data"), "wechat".equals(type) ? "openid" : "ali_user_id").isEmpty(),
                    "wechat".equals(type) ? "缺少微信授权" : "缺少支付宝授权");
            int cash = r.i("cash_amount");
            int cost = cash * num(config, "points_per_yuan_withdraw");
            refuseIf(cash <= 0, "提现金额不正确");
            refuseIf(r.f.has("secret_point") && r.i("secret_point") != cost, "提现秘点与金额不符");
            refuseIf(points(phone, "exchange_point") < cost, "可提现秘点不足");
            insert("dots", obj("phone", phone, "create_time", now(), "description", ("wechat".equals(type) ? "提现到微信 " : "提现到支付宝 ")
                    + cash + "元", "common_point", 0, "exchange_point", -cost, "cash_amount", cash, "task_id", 0, "kind", "withdraw"));
            return obj("exchange_amount", withdrawn(phone), "exchange_point", points(phone, "exchange_point"));
        });
    }

    private static JsonArray dotPage(List<JsonObject> dots, long lastTime) {
        return array(pageBefore(dots, "create_time", lastTime, PAGE),
                d -> pick(d, "create_time", "description", "common_point", "exchange_point", "task_id"));
    }

    private double withdrawn(String phone) {
        return dots(phone).stream().filter(d -> "withdraw".equals(str(d, "kind"))).mapToDouble(d -> dbl(d, "cash_amount")).sum();
    }

    /** The first task of any group that the condition picks, or null. */
    private JsonObject task(Predicate<JsonObject> which) {
        return objects(db.getAsJsonArray("task_groups")).stream().flatMap(g -> objects(g.getAsJsonArray("list")).stream())
                .filter(which).findFirst().orElse(null);
    }

    /** Credits a done task's points to the user. */
    private Done credit(String phone, JsonObject task) {
        addDot(phone, str(task, "task_name"), num(task, "per_point"), 0, num(task, "task_id"), "task");
        return new Done("获得" + num(task, "per_point") + "秘点", false);
    }

    /** How often a user did a task: daily tasks (task_type 1) count today only. */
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
        for (String status : new String[] {"user-list:pending", "success-list:success", "expired-list:expired"}) {
            on("v1/invite/" + status.split(":")[0], r -> {
                String phone = str(user(r), "user_phone");
                return array(pageBefore(rows("invites", i -> phone.equals(str(i, "inviter")) && status.endsWith(":" + str(i, "status"))),
                        "create_time", 0, Integer.MAX_VALUE), i -> pick(i, "name", "avatar", "income", "description"));
            });
        }
        on("v1/invite/data", r -> {
            String phone = str(user(r), "user_phone");
            List<JsonObject> mine = rows("invites", i -> phone.equals(str(i, "inviter")));
            List<JsonObject> won = mine.stream().filter(i -> "success".equals(str(i, "status"))).collect(Collectors.toList());
            return obj("invite_num", mine.size(), "success_num", won.size(),
                    "exchange_amount", won.stream().mapToDouble(i -> dbl(i, "income")).sum());
        });
        on("v1/fes-secretpoint/invite-user", r -> {
            String invitee = phone(r, "invite_user_phone");
            JsonObject registered = userByPhone(invitee);
            if (registered != null) {
                // a user names their 推荐人 (the points screen): user_phone is the referrer, who must be another user
                JsonObject referrer = userByPhone(phone(r, "user_phone"));
                refuseIf(referrer == null, "推荐人不存在");
                refuseIf(referrer == registered, "不能填写自己的手机号");
                refuseIf(!str(registered, "referrer").isEmpty(), "您已填写过推荐人");
                registered.addProperty("referrer", str(referrer, "user_phone"));
                return credit(invitee, task(t -> "recommend_dialog".equals(str(t, "jump_page"))));
            }
            String phone = str(user(r), "user_phone");
            refuseIf(invitee.equals(phone), "不能邀请自己");
            refuseIf(find("invites", "phone", invitee) != null, "该用户已被邀请");
            insert("invites", obj("inviter", phone, "phone", invitee, "name", mask(invitee), "avatar", "", "status", "pending",
                    "income", "", "description", "已邀请，等待好友雇佣", "create_time", now()));
            return new Done("邀请成功", false);
        });
        on("v1/invite/send-message", r -> {
            String phone = str(user(r), "user_phone");
            String to = phone(r, "send_user_phone");
            refuseIf(rows("invites", i -> phone.equals(str(i, "inviter")) && to.equals(str(i, "phone"))
                    && "pending".equals(str(i, "status"))).isEmpty(), "未找到该邀请");
            insert("messages", obj("from", phone, "to", to, "kind", "invite", "create_time", now()));
            return new Done("已提醒好友", false);
        });
        on("v1/share/send-message", r -> {
            insert("messages", obj("from", str(user(r), "user_phone"), "to", phone(r, "send_user_phone"), "kind", "share",
                    "industry_name", r.s("industry_name"), "create_time", now()));
            return new Done("发送成功", false);
        });
        on("v1/message/invite-record-total", r -> array(pageBefore(rows("invites", i -> "success".equals(str(i, "status"))),
                "create_time", 0, PAGE), i -> new JsonPrimitive("恭喜" + mask(str(i, "inviter")) + "邀请好友获得" + str(i, "income") + "元")));
    }

    /** Banners, terms, pages, notices, update info, questionnaire, push records. */
    private void registerConfig() {
        on("v1/fes-term-config", r -> keyed("terms", r.need("term"), "配置不存在"));
        on("v1/fes-position-advertisement", r -> keyed("position_ads", r.need("position"), "该位置暂无广告"));
        on("v1/fes-carousel", r -> db.getAsJsonObject("carousel").has(r.need("position"))
                ? db.getAsJsonObject("carousel").get(r.s("position")).deepCopy() : new JsonArray());
        on("v1/system-notice", r -> db.getAsJsonObject("notices").has(r.need("type"))
                ? db.getAsJsonObject("notices").get(r.s("type")).deepCopy() : new JsonArray());
        on("v1/page-message", r -> {
            JsonObject page = keyed("pages", r.need("page"), "暂无消息");
            page.addProperty("needUpdate", false);
            return page;
        });
        on("v1/fes-update-online", r -> {
            JsonObject update = db.getAsJsonObject("update");
            JsonObject o = pick(update, "version_name", "version_code", "upgrade_url", "update_expla", "splash_url");
            o.addProperty("is_force_update", r.i("app_versioncode") > 0 && r.i("app_versioncode") < num(update, "force_below"));
            return o;
        });
        on("v1/fes-questionnaire", r -> {
            JsonObject q = db.getAsJsonObject("questionnaire");
            refuseIf(answered(r, str(q, "parent_code")), "您已填写过问卷");
            return obj("parent_code", str(q, "parent_code"), "title", str(q, "title"),
                    "options", array(list(q.getAsJsonArray("options")), a -> obj("answer", a.getAsString())));
        });
        on("v1/fes-questionnaire-feedback", r -> {
            String code = r.need("parent_code");
            refuseIf(!code.equals(str(db.getAsJsonObject("questionnaire"), "parent_code")), "问卷不存在");
            String answer = r.need("answer");
            refuseIf(r.s("user_phone").isEmpty() && r.s("wx_union_id").isEmpty() && r.s("device_id").isEmpty(), "缺少参数：user_phone");
            refuseIf(answered(r, code), "您已填写过问卷");
            insert("questionnaire_answers", obj("parent_code", code, "user_phone", r.s("user_phone"),
                    "wx_union_id", r.s("wx_union_id"), "device_id", r.s("device_id"), "answer", answer, "create_time", now()));
            return new Done("感谢参与", false);
        });
        on("v1/fes-record-push", r -> {
            insert("push_records", obj("message_id", r.need("message_id"), "click_time", r.l("click_time"), "wx_union_id", r.s("wx_union_id")));
            return null;
        });
    }

    private JsonObject keyed(String section, String key, String missing) {
        refuseIf(!db.getAsJsonObject(section).has(key), missing);
        return db.getAsJsonObject(section).getAsJsonObject(key).deepCopy();
    }

    /** Whether the same phone, WeChat union id or device already answered the questionnaire. */
    private boolean answered(Req r, String code) {
        return rows("questionnaire_answers", a -> code.equals(str(a, "parent_code")) && (same(a, r, "user_phone")
                || same(a, r, "wx_union_id") || same(a, r, "device_id"))).size() > 0;
    }

    private static boolean same(JsonObject row, Req r, String key) {
        return !r.s(key).isEmpty() && r.s(key).equals(str(row, key));
    }
}
