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

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * POST /&lt;call&gt; with a form body answers {"code","msg","data"}; GET /page/&lt;name&gt; is a tiny
 * HTML page and GET /img/&lt;name&gt; a 1×1 PNG.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPoWXACAAOwAfXoJxH3AAAAAElFTkSuQmCC");

    private static final class Student {
        String id, mobile, password, token;
        JsonObject choice;
        final Set<String> goods = new LinkedHashSet<>(), collected = new LinkedHashSet<>();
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
    /** Per goods id: directory_id to directory_name of all its lessons. */
    private final Map<String, Map<String, String>> lessons = new HashMap<>();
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
            o.getAsJsonArray("goods").forEach(g -> s.goods.add(g.getAsString()));
            o.getAsJsonArray("collected").forEach(g -> s.collected.add(g.getAsString()));
            students.put(s.id, s);
            nextStudentId = Math.max(nextStudentId, Integer.parseInt(s.id) + 1);
        }
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.put(str(g, "goods_id"), g);
            expand(g);
        }
        data.getAsJsonObject("pages").entrySet().forEach(p -> pageTitles.put(p.getKey(), p.getValue().getAsString()));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("colleges").entrySet()) {
            e.getValue().getAsJsonArray().forEach(c -> pageTitles.put("college-" + str(c, "id"), str(c, "title")));
        }
        data.getAsJsonObject("home").getAsJsonArray("news").forEach(n -> pageTitles.put(str(n, "id"), str(n, "short_content")));
    }

    /**
     * The data file keeps goods compact; this turns class_types {"1": name} into [{classType, className}]
     * and each course's chapters {name: [lesson names]} into [{directory_name, lessons: [{directory_id,
     * directory_name, video_url}]}], where directory_id is "course-chapter-lesson" (from 1).
     */
    private void expand(JsonObject g) {
        JsonArray types = new JsonArray();
        g.getAsJsonObject("class_types").entrySet()
                .forEach(t -> types.add(obj("classType", Integer.parseInt(t.getKey()), "className", t.getValue())));
        g.add("class_types", types);
        Map<String, String> all = new LinkedHashMap<>();
        for (JsonElement c : g.getAsJsonArray("courses")) {
            JsonObject course = c.getAsJsonObject();
            JsonArray chapters = new JsonArray();
            for (Map.Entry<String, JsonElement> ch : course.getAsJsonObject("chapters").entrySet()) {
                JsonArray list = new JsonArray();
                for (JsonElement name : ch.getValue().getAsJsonArray()) {
                    int n = list.size() + 1;
                    String id = str(course, "courseId") + "-" + (chapters.size() + 1) + "-" + n;
                    list.add(obj("directory_id", id, "directory_name", name,
                            "video_url", "vid" + id.replace("-", "") + (n % 2 == 1 ? "_a" : "_b")));
                    all.put(id, name.getAsString());
                }
                chapters.add(obj("directory_name", ch.getKey(), "lessons", list));
            }
            course.add("chapters", chapters);
        }
        lessons.put(str(g, "goods_id"), all);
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
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
        System.out.println("StubServer (the app's backend) listening on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if ("GET".equals(method) && path.startsWith("/page/")) {
                String title = pageTitles.get(path.substring(6));
                String shown = title != null ? title : "页面不存在";
                send(ex, title != null ? 200 : 404, "text/html; charset=utf-8", "<!DOCTYPE html><html><head>"
                        + "<meta charset=\"utf-8\"><title>" + shown + "</title></head><body><h1>" + shown + "</h1></body></html>");
            } else if ("GET".equals(method) && path.startsWith("/img/") && path.length() > 5) {
                send(ex, 200, "image/png", PNG);
            } else if ("POST".equals(method) && path.lastIndexOf('/') == 0 && path.length() > 1) {
                JsonObject answer;
                try {
                    answer = obj("code", 200, "msg", "ok", "data", call(path.substring(1), readForm(ex), base));
                } catch (Refusal r) {
                    answer = obj("code", r.code, "msg", r.getMessage(), "data", JsonNull.INSTANCE);
                }
                send(ex, answer.get("code").getAsInt() == 404 ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(answer));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    // ---- the calls ----

    private JsonElement call(String name, Map<String, String> form, String base) {
        Student student = student(form);
        switch (name) {
            case "startPageDoo":
                JsonObject start = data.getAsJsonObject("start");
                return obj("az_images", img(base, str(start, "image")), "az_link", page(base, str(start, "page")));
            case "agreementList":
                return obj("userRules_url", page(base, "user-rules"), "privacy_url", page(base, "privacy"));
            case "online_consultation":
                return obj("link", page(base, "consult"));
            case "days_to_examination":
                long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(str(data, "exam_date")));
                return obj("days", String.valueOf(Math.max(0, days)), "exam_entrance_url", page(base, "exam-entrance"));
            case "toSetRandom":
                String mobile = mobile(form);
                randomCodes.put(mobile, Long.toHexString(random.nextLong()));
                return obj("randomCode", randomCodes.get(mobile));
            case "send_smsExt":
                return sendSms(form);
            case "mobile_login":
                return mobileLogin(form);
            case "account_login":
                Student s = byMobile(form.get("name"));
                check(s != null && s.password != null && s.password.equals(form.get("password")), "账号或密码错误");
                return login(s);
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
                String keyword = form.get("keyword");
                JsonArray items = new JsonArray();
                page(goods.values().stream()
                        .filter(g -> keyword == null || str(g, "goods_name").contains(keyword)).toList(), form)
                        .forEach(g -> items.add(goodsBean(g, base)));
                return obj("goods_info", items);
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
                check(loggedIn(student).collected.remove(form.get("goods_id")), "未收藏该课程");
                return new JsonObject();
            case "appVersion":
                JsonObject v = data.getAsJsonObject("app_version");
                return obj("version_code", v.get("version_code").getAsInt(), "download_url", page(base, str(v, "page")));
            default:
                throw new Refusal(404, "没有这个接口");
        }
    }

    /** The student the call names (null if none); a student_id and token that don't go together are refused. */
    private Student student(Map<String, String> form) {
        String id = form.get("student_id");
        String token = form.get("token");
        if (id == null && token == null) {
            return null;
        }
        Student s = id == null ? null : students.get(id);
        return loggedIn(s != null && s.token != null && s.token.equals(token) ? s : null);
    }

    private static Student loggedIn(Student s) {
        if (s == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return s;
    }

    private JsonElement sendSms(Map<String, String> form) {
        String mobile = mobile(form);
        String randomCode = form.get("randomCode");
        check(randomCode != null && randomCode.equals(randomCodes.remove(mobile)), "请求已失效，请重新获取验证码");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[SMS] to " + mobile + " (scene " + form.get("scene") + "): 验证码 " + code);
        return new JsonObject();
    }

    private JsonElement mobileLogin(Map<String, String> form) {
        String mobile = mobile(form);
        String code = form.get("verification_code");
        check(code != null && !code.isEmpty(), "请输入验证码");
        check(code.equals(smsCodes.get(mobile)), "验证码错误");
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

    private JsonElement login(Student s) {
        s.token = UUID.randomUUID().toString().replace("-", "");
        return obj("student_id", s.id, "token", s.token, "mobile", s.mobile);
    }

    private Student byMobile(String mobile) {
        return students.values().stream().filter(s -> s.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private static String mobile(Map<String, String> form) {
        String mobile = form.get("mobile");
        check(mobile != null && !mobile.isEmpty(), "请输入手机号");
        check(mobile.matches("1\\d{10}"), "手机号格式不正确");
        return mobile;
    }

    private JsonElement saveChoose(Student s, Map<String, String> form) {
        String[][] fields = {{"direction", "请选择报考方向"}, {"school", "请选择报考院校"},
                {"subject", "请选择报考专业"}, {"province_id", "请选择报考省份"}};
        JsonObject choice = new JsonObject();
        for (String[] f : fields) {
            String value = form.get(f[0]);
            check(value != null && !value.isEmpty(), f[1]);
            choice.addProperty(f[0], value);
        }
        s.choice = choice;
        return new JsonObject();
    }

    private JsonElement colleges(Map<String, String> form, String base) {
        JsonArray provinces = data.getAsJsonArray("provinces");
        String id = form.get("column_id");
        if (id == null || id.isEmpty()) {
            id = str(provinces.get(0), "column_id");
        }
        check(find(provinces, "column_id", id) != null, "没有该省份");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("colleges").getAsJsonArray(id)) {
            String page = "college-" + str(e, "id");
            out.add(obj("title", str(e, "title"), "images", img(base, page), "zkcount", e.getAsJsonObject().get("zkcount"),
                    "bkcount", e.getAsJsonObject().get("bkcount"), "uri", page(base, page)));
        }
        return out;
    }

    private JsonElement homepage(String base) {
        JsonObject home = data.getAsJsonObject("home");
        JsonArray banners = new JsonArray();
        for (JsonElement b : home.getAsJsonArray("banners")) {
            banners.add(obj("images", img(base, b.getAsString()), "url", page(base, b.getAsString())));
        }
        JsonArray firstGoods = new JsonArray();
        goods.values().stream().limit(4).forEach(g -> {
            JsonObject item = goodsBean(g, base);
            item.add("flag", g.get("flag"));
            firstGoods.add(item);
        });
        JsonArray news = new JsonArray();
        for (JsonElement n : home.getAsJsonArray("news")) {
            news.add(obj("cover_image", img(base, str(n, "id")), "flag", str(n, "flag"),
                    "short_content", str(n, "short_content"), "add_time", str(n, "add_time"), "url", page(base, str(n, "id"))));
        }
        JsonObject out = new JsonObject();
        String[][] pages = {{"school_url", "school"}, {"major_url", "major"}, {"flow_url", "flow"},
                {"report_url", "report"}, {"exam_url", "exam"}, {"score_url", "score"},
                {"exam_entrance_url", "exam-entrance"}, {"collegePage", "college"}};
        for (String[] p : pages) {
            out.addProperty(p[0], page(base, p[1]));
        }
        return put(out, "ckBanner", img(base, str(home, "ck_banner")), "ad_info", obj("images", img(base, str(home, "ad_image"))),
                "rotation_chart_info", banners, "goods_info", firstGoods, "final_exam_info", news);
    }

    private JsonElement goodsInfo(Map<String, String> form, String base) {
        JsonObject g = knownGoods(form.get("goods_id"));
        JsonArray courses = new JsonArray();
        for (JsonElement c : g.getAsJsonArray("courses")) {
            courses.add(obj("courseId", c.getAsJsonObject().get("courseId"), "courseName", str(c, "courseName"),
                    "childInfo", g.get("class_types")));
        }
        return obj("goods_name", str(g, "goods_name"), "images", img(base, "goods-" + str(g, "goods_id")),
                "course_info", courses);
    }

    private JsonElement directByCourse(Student s, Map<String, String> form) {
        JsonObject g = knownGoods(form.get("goods_id"));
        JsonObject course = find(g.getAsJsonArray("courses"), "courseId", form.get("course_id"));
        check(course != null, "该课程不存在");
        check(find(g.getAsJsonArray("class_types"), "classType", form.get("class_type")) != null, "该班型不存在");
        int isView = s != null && s.goods.contains(str(g, "goods_id")) ? 1 : 0;
        JsonArray tree = new JsonArray();
        for (JsonElement chapter : course.getAsJsonArray("chapters")) {
            JsonArray children = new JsonArray();
            for (JsonElement lesson : chapter.getAsJsonObject().getAsJsonArray("lessons")) {
                children.add(put(lesson.getAsJsonObject().deepCopy(), "is_view", isView));
            }
            tree.add(obj("directory_name", str(chapter, "directory_name"), "children", children));
        }
        return tree;
    }

    private JsonElement putViewHistory(Student s, Map<String, String> form) {
        String goodsId = str(knownGoods(form.get("goods_id")), "goods_id");
        String id = form.get("directory_id");
        String name = lessons.get(goodsId).get(id);
        check(name != null, "该课时不存在");
        s.viewed.computeIfAbsent(goodsId, k -> new LinkedHashSet<>()).add(id);
        s.lastViewed.put(goodsId, name);
        return new JsonObject();
    }

    private JsonElement myCourse(Student s, Map<String, String> form, String base) {
        JsonArray out = new JsonArray();
        for (String id : page(new ArrayList<>(s.goods), form)) {
            int viewed = s.viewed.getOrDefault(id, Set.of()).size();
            out.add(goodsItem(goods.get(id), base, "already_view_percent", viewed * 100 / lessons.get(id).size(),
                    "directory_name", s.lastViewed.getOrDefault(id, "")));
        }
        return out;
    }

    private JsonElement myCollection(Student s, Map<String, String> form, String base) {
        JsonArray out = new JsonArray();
        String type = form.get("type");
        if (type == null || type.isEmpty() || "1".equals(type)) { // only courses (type 1) can be collected
            s.collected.forEach(id -> out.add(goodsItem(goods.get(id), base, "teacher", str(goods.get(id), "teacher"))));
        }
        return out;
    }

    // ---- helpers ----

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Refusal(400, msg);
        }
    }

    private JsonObject knownGoods(String id) {
        JsonObject g = id == null ? null : goods.get(id);
        check(g != null, "该商品不存在");
        return g;
    }

    /** goods_id, goods_name and images of the goods, then the further key, value pairs. */
    private static JsonObject goodsItem(JsonObject g, String base, Object... more) {
        String id = str(g, "goods_id");
        return put(obj("goods_id", id, "goods_name", str(g, "goods_name"), "images", img(base, "goods-" + id)), more);
    }

    private static JsonObject goodsBean(JsonObject g, String base) {
        return goodsItem(g, base, "speak_precise_discount_price", str(g, "price"), "count", g.get("count"));
    }

    /** The page of 10 that the form's "page" (from 1) names; past the end it is empty. */
    private static <T> List<T> page(List<T> all, Map<String, String> form) {
        int page;
        try {
            page = Integer.parseInt(form.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        check(page >= 1, "页码错误");
        int from = (page - 1) * 10;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + 10));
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
            if (str(e, key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    private static JsonObject obj(Object... pairs) {
        return put(new JsonObject(), pairs);
    }

    /** Adds key, value pairs to the object (values: JsonElement, Number or anything else as a string). */
    private static JsonObject put(JsonObject o, Object... pairs) {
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
}
