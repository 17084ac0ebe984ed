/*
 * Stands in for the app's backend (the HTTP service behind the string resource base_url), which
 * cannot be reached here. It serves every call of HttpService from the data in /stub-data.json and
 * keeps state changes (tokens, codes, choices, collections, view history) in memory for its life.
 * The SMS gateway is stood in for by printing each SMS code on the console.
 */
package com.torsanor.postgraduate.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stub backend: POST /&lt;call&gt; with a form body answers {"code","msg","data"};
 * GET /page/&lt;name&gt; is a tiny HTML page and GET /img/&lt;name&gt; a generated PNG.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final int PAGE_SIZE = 10;

    /** A student account and what it has. */
    private static final class Student {
        String id;
        String mobile;
        String password;
        String token;
        JsonObject choice;
        final Set<String> goods = new LinkedHashSet<>();
        final Set<String> collected = new LinkedHashSet<>();
        final Map<String, Set<String>> viewed = new HashMap<>();
        final Map<String, String> lastViewed = new HashMap<>();
    }

    /** A refused call: answered with this code and message. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Student> students = new LinkedHashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private final Map<String, String> pageTitles = new HashMap<>();
    private final Map<String, String> randomCodes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextStudentId = 1;

    private StubServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("students")) {
            JsonObject o = e.getAsJsonObject();
            Student s = new Student();
            s.id = str(o, "student_id");
            s.mobile = str(o, "mobile");
            s.password = str(o, "password");
            s.choice = o.has("choice") ? o.getAsJsonObject("choice") : null;
            addAll(s.goods, o.getAsJsonArray("goods"));
            addAll(s.collected, o.getAsJsonArray("collected"));
            students.put(s.id, s);
            nextStudentId = Math.max(nextStudentId, Integer.parseInt(s.id) + 1);
        }
        for (JsonElement e : data.getAsJsonArray("goods")) {
            goods.put(str(e.getAsJsonObject(), "goods_id"), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pages").entrySet()) {
            pageTitles.put(e.getKey(), e.getValue().getAsString());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("colleges").entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                pageTitles.put("college-" + str(c.getAsJsonObject(), "id"), str(c.getAsJsonObject(), "title"));
            }
        }
    }

    /** Starts the server on 127.0.0.1 at the port (0 = any free port). */
    public static StubServer start(int port) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            if (in == null) {
                throw new IllegalStateException("stub-data.json is not on the class path");
            }
            JsonObject data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer server = new StubServer(http, data);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The SMS code last sent to the number and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Runs until killed: args[0] is the port (default 18090). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        StubServer server = start(port);
        System.out.println("StubServer (the app's backend) listening on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if ("GET".equals(method) && path.startsWith("/page/")) {
                String title = pageTitles.containsKey(path.substring(6)) ? pageTitles.get(path.substring(6)) : "页面不存在";
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>";
                send(ex, pageTitles.containsKey(path.substring(6)) ? 200 : 404, "text/html; charset=utf-8",
                        html.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.startsWith("/img/") && path.length() > 5) {
                send(ex, 200, "image/png", png(96, 64, path.substring(5).hashCode()));
            } else if ("POST".equals(method) && path.lastIndexOf('/') == 0 && path.length() > 1) {
                JsonObject answer;
                try {
                    answer = obj("code", 200, "msg", "ok", "data", call(path.substring(1), readForm(ex), base));
                } catch (Refusal r) {
                    answer = obj("code", r.code, "msg", r.getMessage(), "data", JsonNull.INSTANCE);
                }
                send(ex, answer.get("code").getAsInt() == 404 ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the calls ----

    private JsonElement call(String name, Map<String, String> form, String base) {
        Student student = student(form);
        switch (name) {
            case "startPageDoo":
                return obj("az_images", img(base, str(data.getAsJsonObject("start"), "image")),
                        "az_link", page(base, str(data.getAsJsonObject("start"), "page")));
            case "agreementList":
                return obj("userRules_url", page(base, "user-rules"), "privacy_url", page(base, "privacy"));
            case "online_consultation":
                return obj("link", page(base, "consult"));
            case "days_to_examination":
                long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(data.get("exam_date").getAsString()));
                return obj("days", String.valueOf(Math.max(0, days)), "exam_entrance_url", page(base, "exam-entrance"));
            case "toSetRandom":
                return toSetRandom(form);
            case "send_smsExt":
                return sendSms(form);
            case "mobile_login":
                return mobileLogin(form);
            case "account_login":
                return accountLogin(form);
            case "checkIsChoose":
                return obj("flag", loggedIn(student).choice == null ? 1 : 0);
            case "chooseData":
                loggedIn(student);
                return data.get("choose");
            case "saveChoose":
                return saveChoose(loggedIn(student), form);
            case "getAddressInfo":
                return data.get("provinces");
            case "getOneColleges":
                return colleges(form, base);
            case "homepage":
                return homepage(base);
            case "goodslist":
                return goodsList(form, base);
            case "goodsInfo":
                return goodsInfo(form, base);
            case "getDirectByCourse":
                return directByCourse(student, form);
            case "put_view_history":
                return putViewHistory(loggedIn(student), form);
            case "my_course":
                return myCourse(loggedIn(student), form, base);
            case "my_collection_test":
                return myCollection(loggedIn(student), form, base);
            case "collection_course_cancle":
                return cancelCollection(loggedIn(student), form);
            case "appVersion":
                JsonObject v = data.getAsJsonObject("app_version");
                return obj("version_code", v.get("version_code").getAsInt(), "download_url", page(base, str(v, "page")));
            default:
                throw new Refusal(404, "没有这个接口");
        }
    }

    /** The student the call names; a student_id or token that don't go together are refused. */
    private Student student(Map<String, String> form) {
        String id = form.get("student_id");
        String token = form.get("token");
        if (id == null && token == null) {
            return null;
        }
        Student s = id == null ? null : students.get(id);
        if (s == null || s.token == null || !s.token.equals(token)) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return s;
    }

    private static Student loggedIn(Student s) {
        if (s == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return s;
    }

    private JsonElement toSetRandom(Map<String, String> form) {
        String mobile = mobile(form);
        String code = Long.toHexString(random.nextLong());
        randomCodes.put(mobile, code);
        return obj("randomCode", code);
    }

    private JsonElement sendSms(Map<String, String> form) {
        String mobile = mobile(form);
        String randomCode = form.get("randomCode");
        if (randomCode == null || !randomCode.equals(randomCodes.get(mobile))) {
            throw new Refusal(400, "请求已失效，请重新获取验证码");
        }
        randomCodes.remove(mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[SMS] to " + mobile + " (scene " + form.get("scene") + "): 验证码 " + code);
        return new JsonObject();
    }

    private JsonElement mobileLogin(Map<String, String> form) {
        String mobile = mobile(form);
        String code = form.get("verification_code");
        if (code == null || code.isEmpty()) {
            throw new Refusal(400, "请输入验证码");
        }
        if (!code.equals(smsCodes.get(mobile))) {
            throw new Refusal(400, "验证码错误");
        }
        smsCodes.remove(mobile);
        Student s = byMobile(mobile);
        if (s == null) {
            s = new Student();
            s.id = String.valueOf(nextStudentId++);
            s.mobile = mobile;
            students.put(s.id, s);
        }
        return login(s);
    }

    private JsonElement accountLogin(Map<String, String> form) {
        Student s = byMobile(form.get("name"));
        String password = form.get("password");
        if (s == null || s.password == null || !s.password.equals(password)) {
            throw new Refusal(400, "账号或密码错误");
        }
        return login(s);
    }

    private JsonElement login(Student s) {
        s.token = UUID.randomUUID().toString().replace("-", "");
        return obj("student_id", s.id, "token", s.token, "mobile", s.mobile);
    }

    private Student byMobile(String mobile) {
        for (Student s : students.values()) {
            if (s.mobile.equals(mobile)) {
                return s;
            }
        }
        return null;
    }

    private static String mobile(Map<String, String> form) {
        String mobile = form.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            throw new Refusal(400, "请输入手机号");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal(400, "手机号格式不正确");
        }
        return mobile;
    }

    private JsonElement saveChoose(Student s, Map<String, String> form) {
        String[][] fields = {{"direction", "请选择报考方向"}, {"school", "请选择报考院校"},
                {"subject", "请选择报考专业"}, {"province_id", "请选择报考省份"}};
        JsonObject choice = new JsonObject();
        for (String[] f : fields) {
            String value = form.get(f[0]);
            if (value == null || value.isEmpty()) {
                throw new Refusal(400, f[1]);
            }
            choice.addProperty(f[0], value);
        }
        s.choice = choice;
        return new JsonObject();
    }

    private JsonElement colleges(Map<String, String> form, String base) {
        String id = form.get("column_id");
        if (id == null || id.isEmpty()) {
            id = str(data.getAsJsonArray("provinces").get(0).getAsJsonObject(), "column_id");
        }
        if (find(data.getAsJsonArray("provinces"), "column_id", id) == null) {
            throw new Refusal(400, "没有该省份");
        }
        JsonArray out = new JsonArray();
        JsonArray list = data.getAsJsonObject("colleges").getAsJsonArray(id);
        for (JsonElement e : list != null ? list : new JsonArray()) {
            JsonObject c = e.getAsJsonObject();
            out.add(obj("title", str(c, "title"), "images", img(base, "college-" + str(c, "id")),
                    "zkcount", c.get("zkcount").getAsInt(), "bkcount", c.get("bkcount").getAsInt(),
                    "uri", page(base, "college-" + str(c, "id"))));
        }
        return out;
    }

    private JsonElement homepage(String base) {
        JsonObject home = data.getAsJsonObject("home");
        JsonArray banners = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            banners.add(obj("images", img(base, str(b, "image")), "url", page(base, str(b, "page"))));
        }
        JsonArray firstGoods = new JsonArray();
        for (JsonObject g : goods.values()) {
            if (firstGoods.size() == 4) {
                break;
            }
            JsonObject item = goodBean(g, base);
            item.add("flag", g.get("flag"));
            firstGoods.add(item);
        }
        JsonArray news = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            news.add(obj("cover_image", img(base, str(n, "cover_image")), "flag", str(n, "flag"),
                    "short_content", str(n, "short_content"), "add_time", str(n, "add_time"),
                    "url", page(base, str(n, "page"))));
        }
        return obj("school_url", page(base, "school"), "major_url", page(base, "major"),
                "flow_url", page(base, "flow"), "report_url", page(base, "report"),
                "exam_url", page(base, "exam"), "score_url", page(base, "score"),
                "exam_entrance_url", page(base, "exam-entrance"), "collegePage", page(base, "college"),
                "ckBanner", img(base, str(home, "ck_banner")),
                "ad_info", obj("images", img(base, str(home, "ad_image"))),
                "rotation_chart_info", banners, "goods_info", firstGoods, "final_exam_info", news);
    }

    private JsonElement goodsList(Map<String, String> form, String base) {
        String keyword = form.get("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (keyword == null || keyword.isEmpty() || str(g, "goods_name").contains(keyword)) {
                found.add(g);
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject g : page(found, form)) {
            items.add(goodBean(g, base));
        }
        return obj("goods_info", items);
    }

    private JsonElement goodsInfo(Map<String, String> form, String base) {
        JsonObject g = knownGoods(form.get("goods_id"));
        JsonArray courses = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            courses.add(obj("courseId", c.get("courseId").getAsInt(), "courseName", str(c, "courseName"),
                    "childInfo", g.get("class_types")));
        }
        return obj("goods_name", str(g, "goods_name"), "images", img(base, "goods-" + str(g, "goods_id")),
                "course_info", courses);
    }

    private JsonElement directByCourse(Student s, Map<String, String> form) {
        JsonObject g = knownGoods(form.get("goods_id"));
        JsonObject course = find(g.getAsJsonArray("courses"), "courseId", form.get("course_id"));
        if (course == null) {
            throw new Refusal(400, "该课程不存在");
        }
        if (find(g.getAsJsonArray("class_types"), "classType", form.get("class_type")) == null) {
            throw new Refusal(400, "该班型不存在");
        }
        int isView = s != null && s.goods.contains(str(g, "goods_id")) ? 1 : 0;
        JsonArray tree = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("chapters")) {
            JsonArray children = new JsonArray();
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lessons")) {
                JsonObject lesson = l.getAsJsonObject().deepCopy();
                lesson.addProperty("is_view", isView);
                children.add(lesson);
            }
            tree.add(obj("directory_name", str(e.getAsJsonObject(), "directory_name"), "children", children));
        }
        return tree;
    }

    private JsonElement putViewHistory(Student s, Map<String, String> form) {
        JsonObject g = knownGoods(form.get("goods_id"));
        JsonObject lesson = find(lessons(g), "directory_id", form.get("directory_id"));
        if (lesson == null) {
            throw new Refusal(400, "该课时不存在");
        }
        String goodsId = str(g, "goods_id");
        if (!s.viewed.containsKey(goodsId)) {
            s.viewed.put(goodsId, new LinkedHashSet<String>());
        }
        s.viewed.get(goodsId).add(str(lesson, "directory_id"));
        s.lastViewed.put(goodsId, str(lesson, "directory_name"));
        return new JsonObject();
    }

    private JsonElement myCourse(Student s, Map<String, String> form, String base) {
        List<JsonObject> mine = new ArrayList<>();
        for (String id : s.goods) {
            mine.add(goods.get(id));
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : page(mine, form)) {
            String id = str(g, "goods_id");
            int viewed = s.viewed.containsKey(id) ? s.viewed.get(id).size() : 0;
            String last = s.lastViewed.get(id);
            out.add(obj("goods_id", id, "goods_name", str(g, "goods_name"), "images", img(base, "goods-" + id),
                    "already_view_percent", viewed * 100 / lessons(g).size(),
                    "directory_name", last != null ? last : ""));
        }
        return out;
    }

    private JsonElement myCollection(Student s, Map<String, String> form, String base) {
        JsonArray out = new JsonArray();
        String type = form.get("type");
        if (type != null && !type.isEmpty() && !"1".equals(type)) {
            return out; // only courses (type 1) can be collected
        }
        for (String id : s.collected) {
            JsonObject g = goods.get(id);
            out.add(obj("goods_id", id, "goods_name", str(g, "goods_name"), "images", img(base, "goods-" + id),
                    "teacher", str(g, "teacher")));
        }
        return out;
    }

    private JsonElement cancelCollection(Student s, Map<String, String> form) {
        if (!s.collected.remove(form.get("goods_id"))) {
            throw new Refusal(400, "未收藏该课程");
        }
        return new JsonObject();
    }

    // ---- helpers ----

    private JsonObject knownGoods(String id) {
        JsonObject g = id == null ? null : goods.get(id);
        if (g == null) {
            throw new Refusal(400, "该商品不存在");
        }
        return g;
    }

    /** All lessons of all courses of the goods. */
    private static JsonArray lessons(JsonObject g) {
        JsonArray all = new JsonArray();
        for (JsonElement c : g.getAsJsonArray("courses")) {
            for (JsonElement chapter : c.getAsJsonObject().getAsJsonArray("chapters")) {
                all.addAll(chapter.getAsJsonObject().getAsJsonArray("lessons"));
            }
        }
        return all;
    }

    private static JsonObject goodBean(JsonObject g, String base) {
        return obj("goods_id", str(g, "goods_id"), "goods_name", str(g, "goods_name"),
                "images", img(base, "goods-" + str(g, "goods_id")),
                "speak_precise_discount_price", str(g, "price"), "count", g.get("count").getAsInt());
    }

    /** The page of 10 that the form's "page" (from 1) names; past the end it is empty. */
    private static <T> List<T> page(List<T> all, Map<String, String> form) {
        int page;
        try {
            page = Integer.parseInt(form.containsKey("page") ? form.get("page") : "1");
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            throw new Refusal(400, "页码错误");
        }
        int from = (page - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static String page(String base, String name) {
        return base + "/page/" + name;
    }

    private static String img(String base, String name) {
        return base + "/img/" + name + ".png";
    }

    /** The first object of the array whose key has the value, or null. */
    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static void addAll(Set<String> to, JsonArray from) {
        if (from != null) {
            for (JsonElement e : from) {
                to.add(e.getAsString());
            }
        }
    }

    /** A JSON object from key, value pairs (values: JsonElement, Number or anything else as a string). */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) pairs[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) pairs[i], (Number) v);
            } else {
                o.addProperty((String) pairs[i], String.valueOf(v));
            }
        }
        return o;
    }

    /** A solid-colour RGB PNG; the colour comes from the seed. */
    private static byte[] png(int width, int height, int seed) throws IOException {
        byte[] rgb = {(byte) (80 + (seed & 0x7f)), (byte) (80 + ((seed >> 8) & 0x7f)), (byte) (80 + ((seed >> 16) & 0x7f))};
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(rgb);
                }
            }
        }
        byte[] header = ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
