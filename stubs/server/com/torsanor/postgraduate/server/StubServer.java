/*
 * Stands in for the app's backend (the HTTP service behind the string resource base_url), which
 * cannot be reached here. It serves every call of HttpService from the data in /stub-data.json and
 * keeps state changes (tokens, codes, choices, collections, view history) in memory for its life.
 * The SMS gateway is stood in for by printing each SMS code on the console.
 *
 * POST /<call> with a form body answers {"code","msg","data"}; GET /page/<name> is a tiny HTML page
 * and GET /img/<name> a 1×1 PNG.
 */
package com.torsanor.postgraduate.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPoWXACAAOwAfXoJxH3AAAAAElFTkSuQmCC");

    /** Filled from the data file by Gson; token, viewed and lastViewed live only in memory. */
    private static final class Student {
        @SerializedName("student_id") String id;
        String mobile, password, token;
        JsonObject choice;
        Set<String> goods = new LinkedHashSet<>(), collected = new LinkedHashSet<>();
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
    private final JsonObject data, home;
    private final Map<String, Student> students = new LinkedHashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    /** Per goods id: directory_id to directory_name of all its lessons. */
    private final Map<String, Map<String, String>> lessons = new HashMap<>();
    private final Map<String, String> randomCodes = new HashMap<>(), smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextStudentId = 1;

    private StubServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
        this.home = data.getAsJsonObject("home");
        for (JsonElement e : data.getAsJsonArray("students")) {
            Student s = GSON.fromJson(e, Student.class);
            students.put(s.id, s);
            nextStudentId = Math.max(nextStudentId, Integer.parseInt(s.id) + 1);
        }
        data.getAsJsonArray("goods").forEach(g -> addGoods(g.getAsJsonObject()));
    }

    /**
     * Goods are compact in the data file: class_types {"1": name} become [{classType, className}], and
     * each course's chapters {name: [lesson names]} the tree getDirectByCourse answers, [{directory_name,
     * children: [{directory_id "course-chapter-lesson" (from 1), directory_name, video_url}]}].
     */
    private void addGoods(JsonObject g) {
        JsonArray types = new JsonArray();
        g.getAsJsonObject("class_types").entrySet()
                .forEach(t -> types.add(obj("classType", Integer.parseInt(t.getKey()), "className", t.getValue())));
        g.add("class_types", types);
        Map<String, String> all = new HashMap<>();
        for (JsonElement c : g.getAsJsonArray("courses")) {
            JsonArray chapters = new JsonArray();
            for (var ch : c.getAsJsonObject().getAsJsonObject("chapters").entrySet()) {
                JsonArray list = new JsonArray();
                for (JsonElement name : ch.getValue().getAsJsonArray()) {
                    int n = list.size() + 1;
                    String id = str(c, "courseId") + "-" + (chapters.size() + 1) + "-" + n;
                    list.add(obj("directory_id", id, "directory_name", name,
                            "video_url", "vid" + id.replace("-", "") + (n % 2 == 1 ? "_a" : "_b")));
                    all.put(id, name.getAsString());
                }
                chapters.add(obj("directory_name", ch.getKey(), "children", list));
            }
            c.getAsJsonObject().add("chapters", chapters);
        }
        goods.put(str(g, "goods_id"), g);
        lessons.put(str(g, "goods_id"), all);
    }

    /** Starts the server on 127.0.0.1 at the port (0 = any free port). */
    public static StubServer start(int port) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer server = new StubServer(http, GSON.fromJson(new InputStreamReader(in, UTF_8), JsonObject.class));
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

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (method.equals("GET") && path.startsWith("/page/")) {
                String h = path.substring(6);
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta "
                        + "charset=\"utf-8\"><title>" + h + "</title></head><body><h1>" + h + "</h1></body></html>");
            } else if (method.equals("GET") && path.startsWith("/img/") && path.length() > 5) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, PNG.length);
                ex.getResponseBody().write(PNG);
            } else if (method.equals("POST") && path.matches("/[^/]+")) {
                JsonObject answer;
                try {
                    answer = obj("code", 200, "msg", "ok", "data", call(path.substring(1), readForm(ex), base));
                } catch (Refusal r) {
                    answer = obj("code", r.code, "msg", r.getMessage(), "data", JsonNull.INSTANCE);
                }
                int status = answer.get("code").getAsInt() == 404 ? 404 : 200;
                send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    private JsonElement call(String name, Map<String, String> form, String base) {
        Student student = student(form);
        return switch (name) {
            case "startPageDoo" -> obj("az_images", img(base, str(data.get("start"), "image")),
                    "az_link", page(base, str(data.get("start"), "page")));
            case "agreementList" -> obj("userRules_url", page(base, "user-rules"), "privacy_url", page(base, "privacy"));
            case "online_consultation" -> obj("link", page(base, "consult"));
            case "days_to_examination" -> obj("days", "" + Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(),
                    LocalDate.parse(str(data, "exam_date")))), "exam_entrance_url", page(base, "exam-entrance"));
            case "toSetRandom" -> {
                String mobile = mobile(form);
                randomCodes.put(mobile, Long.toHexString(random.nextLong()));
                yield obj("randomCode", randomCodes.get(mobile));
            }
            case "send_smsExt" -> {
                String mobile = mobile(form);
                useCode(randomCodes, mobile, form.get("randomCode"), "请求已失效，请重新获取验证码");
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                System.out.println("[SMS] to " + mobile + " (scene " + form.get("scene") + "): 验证码 "
                        + smsCodes.get(mobile));
                yield new JsonObject();
            }
            case "mobile_login" -> {
                String mobile = mobile(form);
                check(!form.getOrDefault("verification_code", "").isEmpty(), "请输入验证码");
                useCode(smsCodes, mobile, form.get("verification_code"), "验证码错误");
                Student s = byMobile(mobile);
                if (s == null) {
                    s = new Student();
                    s.id = String.valueOf(nextStudentId++);
                    s.mobile = mobile;
                    students.put(s.id, s);
                }
                yield login(s);
            }
            case "account_login" -> {
                Student s = byMobile(form.get("name"));
                check(s != null && s.password != null && s.password.equals(form.get("password")), "账号或密码错误");
                yield login(s);
            }
            case "checkIsChoose" -> obj("flag", loggedIn(student).choice == null ? 1 : 0);
            case "chooseData" -> {
                loggedIn(student);
                yield data.get("choose");
            }
            case "saveChoose" -> {
                Student s = loggedIn(student);
                String[] fields = {"direction", "请选择报考方向", "school", "请选择报考院校",
                        "subject", "请选择报考专业", "province_id", "请选择报考省份"};
                JsonObject choice = new JsonObject();
                for (int i = 0; i < fields.length; i += 2) {
                    check(!form.getOrDefault(fields[i], "").isEmpty(), fields[i + 1]);
                    choice.addProperty(fields[i], form.get(fields[i]));
                }
                s.choice = choice;
                yield new JsonObject();
            }
            case "getAddressInfo" -> data.get("provinces");
            case "getOneColleges" -> colleges(form.get("column_id"), base);
            case "homepage" -> homepage(base);
            case "goodslist" -> {
                String keyword = form.getOrDefault("keyword", "");
                JsonArray items = new JsonArray();
                page(goods.values().stream().filter(g -> str(g, "goods_name").contains(keyword)).toList(), form)
                        .forEach(g -> items.add(goodsBean(g, base)));
                yield obj("goods_info", items);
            }
            case "goodsInfo" -> {
                JsonObject g = knownGoods(form.get("goods_id"));
                JsonArray courses = new JsonArray();
                for (JsonElement c : g.getAsJsonArray("courses")) {
                    courses.add(obj("courseId", c.getAsJsonObject().get("courseId"), "courseName", str(c, "courseName"),
                            "childInfo", g.get("class_types")));
                }
                yield obj("goods_name", str(g, "goods_name"), "images", img(base, "goods-" + str(g, "goods_id")),
                        "course_info", courses);
            }
            case "getDirectByCourse" -> {
                JsonObject g = knownGoods(form.get("goods_id"));
                JsonObject course = find(g.getAsJsonArray("courses"), "courseId", form.get("course_id"));
                check(course != null, "该课程不存在");
                JsonObject type = find(g.getAsJsonArray("class_types"), "classType", form.get("class_type"));
                check(type != null, "该班型不存在");
                int isView = student != null && student.goods.contains(str(g, "goods_id")) ? 1 : 0;
                JsonArray tree = course.getAsJsonArray("chapters").deepCopy();
                for (JsonElement chapter : tree) {
                    for (JsonElement lesson : chapter.getAsJsonObject().getAsJsonArray("children")) {
                        lesson.getAsJsonObject().addProperty("is_view", isView);
                    }
                }
                yield tree;
            }
            case "put_view_history" -> {
                Student s = loggedIn(student);
                String goodsId = str(knownGoods(form.get("goods_id")), "goods_id");
                String id = form.get("directory_id");
                String lesson = lessons.get(goodsId).get(id);
                check(lesson != null, "该课时不存在");
                s.viewed.computeIfAbsent(goodsId, k -> new LinkedHashSet<>()).add(id);
                s.lastViewed.put(goodsId, lesson);
                yield new JsonObject();
            }
            case "my_course" -> {
                Student s = loggedIn(student);
                JsonArray out = new JsonArray();
                for (String id : page(new ArrayList<>(s.goods), form)) {
                    int viewed = s.viewed.getOrDefault(id, Set.of()).size();
                    out.add(goodsItem(goods.get(id), base, "already_view_percent", viewed * 100 / lessons.get(id).size(),
                            "directory_name", s.lastViewed.getOrDefault(id, "")));
                }
                yield out;
            }
            case "my_collection_test" -> {
                Student s = loggedIn(student);
                String type = form.getOrDefault("type", "");
                JsonArray out = new JsonArray();
                if (type.isEmpty() || type.equals("1")) { // only courses (type 1) can be collected
                    s.collected.forEach(id -> out.add(goodsItem(goods.get(id), base, "teacher", str(goods.get(id), "teacher"))));
                }
                yield out;
            }
            case "collection_course_cancle" -> {
                check(loggedIn(student).collected.remove(form.get("goods_id")), "未收藏该课程");
                yield new JsonObject();
            }
            case "appVersion" -> obj("version_code", data.getAsJsonObject("app_version").get("version_code"),
                    "download_url", page(base, str(data.get("app_version"), "page")));
            default -> throw new Refusal(404, "没有这个接口");
        };
    }

    /** The student the call names (null if none); a student_id and token that don't go together are refused. */
    private Student student(Map<String, String> form) {
        String id = form.get("student_id"), token = form.get("token");
        if (id == null && token == null) {
            return null;
        }
        Student s = students.get(id);
        return loggedIn(s != null && token != null && token.equals(s.token) ? s : null);
    }

    private static Student loggedIn(Student s) {
        if (s == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return s;
    }

    private JsonElement login(Student s) {
        s.token = UUID.randomUUID().toString().replace("-", "");
        return obj("student_id", s.id, "token", s.token, "mobile", s.mobile);
    }

    private Student byMobile(String mobile) {
        return students.values().stream().filter(s -> s.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private static String mobile(Map<String, String> form) {
        String mobile = form.getOrDefault("mobile", "");
        check(!mobile.isEmpty(), "请输入手机号");
        return mobile;
    }

    /** Refuses unless the code is the one kept for the mobile, which is then used up. */
    private static void useCode(Map<String, String> codes, String mobile, String code, String refusal) {
        check(code != null && code.equals(codes.get(mobile)), refusal);
        codes.remove(mobile);
    }

    private JsonElement colleges(String province, String base) {
        JsonArray provinces = data.getAsJsonArray("provinces");
        String id = province == null || province.isEmpty() ? str(provinces.get(0), "column_id") : province;
        JsonArray out = new JsonArray();
        JsonArray list = data.getAsJsonObject("colleges").getAsJsonArray(id);
        for (JsonElement c : list != null ? list : out) {
            String name = "college-" + str(c, "id");
            JsonObject o = c.getAsJsonObject();
            out.add(obj("title", o.get("title"), "images", img(base, name), "zkcount", o.get("zkcount"),
                    "bkcount", o.get("bkcount"), "uri", page(base, name)));
        }
        return out;
    }

    private JsonElement homepage(String base) {
        JsonObject out = new JsonObject();
        String[] urls = {"school_url", "school", "major_url", "major", "flow_url", "flow", "report_url", "report",
                "exam_url", "exam", "score_url", "score", "exam_entrance_url", "exam-entrance", "collegePage", "college"};
        for (int i = 0; i < urls.length; i += 2) {
            out.addProperty(urls[i], page(base, urls[i + 1]));
        }
        JsonArray banners = new JsonArray();
        home.getAsJsonArray("banners").forEach(b -> banners.add(obj("images", img(base, b.getAsString()),
                "url", page(base, b.getAsString()))));
        JsonArray firstGoods = new JsonArray();
        goods.values().stream().limit(4).forEach(g -> firstGoods.add(put(goodsBean(g, base), "flag", g.get("flag"))));
        JsonArray news = new JsonArray();
        for (JsonElement n : home.getAsJsonArray("news")) {
            news.add(obj("cover_image", img(base, str(n, "id")), "flag", str(n, "flag"), "short_content",
                    str(n, "short_content"), "add_time", str(n, "add_time"), "url", page(base, str(n, "id"))));
        }
        return put(out, "ckBanner", img(base, str(home, "ck_banner")),
                "ad_info", obj("images", img(base, str(home, "ad_image"))),
                "rotation_chart_info", banners, "goods_info", firstGoods, "final_exam_info", news);
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Refusal(400, msg);
        }
    }

    private JsonObject knownGoods(String id) {
        JsonObject g = goods.get(id);
        check(g != null, "该商品不存在");
        return g;
    }

    private static JsonObject goodsItem(JsonObject g, String base, Object... more) {
        String id = str(g, "goods_id");
        return put(obj("goods_id", id, "goods_name", str(g, "goods_name"), "images", img(base, "goods-" + id)), more);
    }

    private static JsonObject goodsBean(JsonObject g, String base) {
        return goodsItem(g, base, "speak_precise_discount_price", str(g, "price"), "count", g.get("count"));
    }

    /** The page of 10 that the form's "page" (from 1) names; past the end it is empty. */
    private static <T> List<T> page(List<T> all, Map<String, String> form) {
        int from = Math.max(0, (Integer.parseInt(form.getOrDefault("page", "1")) - 1) * 10);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + 10));
    }

    private static String page(String base, String name) {
        return base + "/page/" + name;
    }

    private static String img(String base, String name) {
        return base + "/img/" + name + ".png";
    }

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

    /** Adds key, value pairs to the object; values other than JsonElements become JSON numbers or strings. */
    private static JsonObject put(JsonObject o, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }
}
