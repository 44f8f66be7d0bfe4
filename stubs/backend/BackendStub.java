/*
 * Stand-in for the app's backend server, which can't be had here. One HTTP server on the JDK's
 * com.sun.net.httpserver serves every host name of the app (the project's hosts file points them
 * at 127.0.0.1), with one in-memory state: verification codes, users, assessment records. Every
 * reply is JSON computed from the request and that state, with "status" and "msg" always present.
 * No SMS gateway is rebuilt: a code is printed on the console in place of the message.
 *
 * Start by itself: java stubs/backend/BackendStub.java [newest version] [download address]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class BackendStub {
    public static final String APP_VERSION = "V1.0.3.180315";
    public static final String DOWNLOAD_URL = "http://www.app.example/download/app.apk";
    private static final String[] APPRAISE_NUMBERS = {"sex", "age", "region", "area", "waist", "chole",
            "max_chole", "g_chole", "max_g_chole", "pressure", "diastolic", "is_med", "is_diabetes",
            "is_smoke", "is_ascvd"};

    /** The newest version and its download address that getver answers. */
    public volatile String version;
    public volatile String downloadUrl;

    private final HttpServer server;
    private final Random random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Map<String, Object>> records = new LinkedHashMap<>();
    private final Map<String, String> owners = new HashMap<>();
    private int lastUserId;
    private int lastRecordId;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : APP_VERSION, args.length > 1 ? args[1] : DOWNLOAD_URL);
        System.out.println("backend stand-in listening on 127.0.0.1:80");
    }

    public static BackendStub start(String version, String downloadUrl) throws IOException {
        return new BackendStub(version, downloadUrl);
    }

    private BackendStub(String version, String downloadUrl) throws IOException {
        this.version = version;
        this.downloadUrl = downloadUrl;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to a mobile number, as the SMS would carry it. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (path.equals("/img/private.html")) {
            send(exchange, 200, "text/html", Files.readString(Paths.get("stubs", "private.html")));
            return;
        }
        if (path.startsWith("/article/")) {
            List<String[]> articles = articles();
            int n = number(path.replaceAll("\\D", ""));
            if (n < 1 || n > articles.size()) {
                send(exchange, 404, "text/plain", "not found");
            } else {
                String[] a = articles.get(n - 1);
                send(exchange, 200, "text/html", "<html><body><h1>" + a[0] + "</h1><p>" + a[1] + "</p></body></html>");
            }
            return;
        }
        Map<String, Object> reply;
        switch (path) {
            case "/mobile/web/getver": reply = reply("1", downloadUrl); reply.put("data", version); break;
            case "/mobile/par/get_code": reply = getCode(p.get("s")); break;
            case "/mobile/par/register": reply = register(p); break;
            case "/mobile/web/login": reply = login(p.get("u"), p.get("p")); break;
            case "/mobile/par/forget_pwd": reply = forgetPwd(p); break;
            case "/mobile/web/ruin_account": reply = ruinAccount(p); break;
            case "/mobile/web/appraise": reply = appraise(p); break;
            case "/mobile/web/user": reply = giveRecord(p.get("uid"), p.get("id")); break;
            case "/mobile/web/applist": reply = applist(p.get("uid")); break;
            case "/mobile/web/del_applist":
                reply = records.remove(String.valueOf(p.get("id"))) != null ? reply("1", "删除成功") : reply("0", "记录不存在");
                break;
            case "/mobile/web/article": reply = articleList(host); break;
            default: send(exchange, 404, "text/plain", "not found"); return;
        }
        send(exchange, 200, "application/json", json(reply));
    }

    private Map<String, Object> getCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return reply("0", "手机号码有误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("code for " + mobile + ": " + code);
        return reply("1", "验证码已发送");
    }

    private boolean rightCode(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile));
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (!rightCode(mobile, p.get("code"))) {
            return reply("0", "验证码错误");
        }
        if (users.containsKey(mobile)) {
            return reply("0", "该手机号已注册");
        }
        codes.remove(mobile);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", String.valueOf(++lastUserId));
        user.put("mobile", mobile);
        user.put("name", "用户" + mobile.substring(7));
        user.put("userpic", "");
        users.put(mobile, user);
        passwords.put(mobile, p.get("pwd"));
        return withUser(reply("1", "注册成功"), user);
    }

    private Map<String, Object> login(String mobile, String pwd) {
        if (pwd == null || !pwd.equals(passwords.get(mobile))) {
            return reply("0", "手机号或密码错误");
        }
        return withUser(reply("1001", "登录成功"), users.get(mobile));
    }

    private Map<String, Object> forgetPwd(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (!users.containsKey(mobile)) {
            return reply("0", "该手机号未注册");
        }
        if (!rightCode(mobile, p.get("code"))) {
            return reply("0", "验证码错误");
        }
        codes.remove(mobile);
        passwords.put(mobile, p.get("pwd"));
        return withUser(reply("1", "密码修改成功"), users.get(mobile));
    }

    private Map<String, Object> ruinAccount(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (!users.containsKey(mobile) || !rightCode(mobile, p.get("code"))) {
            return reply("0", "验证码错误");
        }
        codes.remove(mobile);
        passwords.remove(mobile);
        Object userid = users.remove(mobile).get("userid");
        records.keySet().removeIf(id -> userid.equals(owners.get(id)));
        return reply("1", "账号已注销");
    }

    private Map<String, Object> withUser(Map<String, Object> reply, Map<String, Object> user) {
        reply.put("data", List.of(user));
        return reply;
    }

    private boolean knownUser(String uid) {
        return users.values().stream().anyMatch(u -> u.get("userid").equals(uid));
    }

    /*
     * A plain stand-in model, no clinical one: a logistic score of the answers gives the ten-year
     * figure, the same person at ideal levels gives the ideal figure, age 85 the lifetime figures.
     */
    private Map<String, Object> appraise(Map<String, String> p) {
        Map<String, Double> v = new HashMap<>();
        for (String name : APPRAISE_NUMBERS) {
            try {
                v.put(name, Double.parseDouble(p.get(name)));
            } catch (NullPointerException | NumberFormatException e) {
                return reply("0", "参数有误：" + name);
            }
        }
        double age = v.get("age");
        boolean male = v.get("sex") != 1, smoke = v.get("is_smoke") == 1, diabetes = v.get("is_diabetes") == 1;
        double chol = v.get("max_chole") * (v.get("chole") == 2 ? 38.67 : 1);
        double hdl = v.get("max_g_chole") * (v.get("g_chole") == 2 ? 38.67 : 1);
        double base = (male ? 0.5 : 0) + 0.2 * v.get("region") + 0.1 * v.get("area");
        double factors = 0.02 * (v.get("pressure") - 120) + 0.006 * (chol - 180) - 0.02 * (hdl - 50)
                + 0.5 * v.get("is_med") + 0.7 * v.get("is_diabetes") + 0.6 * v.get("is_smoke")
                + 0.02 * (v.get("waist") - 80);
        double risk = risk(age, base + factors), ideal = risk(age, base);

        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(++lastRecordId));
        for (String name : APPRAISE_NUMBERS) {
            r.put(name, p.get(name));
        }
        String peril = peril(risk, 5, 10);
        r.put("js_result", figure(risk) + "%");
        r.put("peril", peril);
        r.put("ideal_res", figure(ideal) + "%");
        r.put("content", "您未来十年发生心血管病的风险为" + figure(risk) + "%，属于" + peril + "。");
        r.put("wc", v.get("waist") >= (male ? 90 : 85) ? "腰围超标，请控制体重、增加运动。" : "");
        r.put("sd", v.get("pressure") >= 140 || v.get("diastolic") >= 90 ? "血压偏高，请限盐并遵医嘱控制血压。" : "");
        r.put("cho", chol >= 240 || hdl < 40 ? "血脂异常，请少吃油腻食物并定期复查血脂。" : "");
        r.put("db", diabetes ? "请积极控制血糖，定期复查。" : "");
        r.put("sk", smoke ? "吸烟会明显增加风险，请尽早戒烟。" : "");
        boolean lifetime = age >= 20 && age < 60;
        double life = risk(85, base + factors);
        String lifePeril = peril(life, 20, 40);
        r.put("zsfx_res", lifetime ? figure(life) : "");
        r.put("zsfx_peril", lifetime ? lifePeril : "");
        r.put("zsfx_res_content", lifetime ? "您到85岁时发生心血管病的终生风险为" + figure(life) + "%，属于" + lifePeril + "。" : "");
        r.put("zsfx_ideal_result", lifetime ? figure(risk(85, base)) : "");
        records.put((String) r.get("id"), r);
        if (knownUser(p.get("uid"))) {
            owners.put((String) r.get("id"), p.get("uid"));
        }
        Map<String, Object> reply = reply("1", "评估成功");
        reply.put("data", List.of(r));
        return reply;
    }

    private static double risk(double age, double score) {
        return 100 / (1 + Math.exp(-(-9 + 0.075 * age + score)));
    }

    private static String peril(double figure, double middle, double high) {
        return figure < middle ? "低危" : figure < high ? "中危" : "高危";
    }

    private static String figure(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private Map<String, Object> giveRecord(String uid, String id) {
        if (id == null || !records.containsKey(id)) {
            return reply("0", "记录不存在");
        }
        if (!knownUser(uid) || (owners.containsKey(id) && !owners.get(id).equals(uid))) {
            return reply("0", "无法保存该记录");
        }
        owners.put(id, uid);
        return reply("1", "保存成功");
    }

    private Map<String, Object> applist(String uid) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : records.entrySet()) {
            if (uid != null && uid.equals(owners.get(e.getKey()))) {
                list.add(0, e.getValue());
            }
        }
        if (list.isEmpty()) {
            return reply("0", "暂无评估记录");
        }
        Map<String, Object> reply = reply("1", "获取成功");
        reply.put("data", list);
        return reply;
    }

    private List<String[]> articles() throws IOException {
        List<String[]> list = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "articles.tsv"))) {
            if (!line.isBlank()) {
                list.add(line.split("\t", 2));
            }
        }
        return list;
    }

    private Map<String, Object> articleList(String host) throws IOException {
        List<Object> list = new ArrayList<>();
        List<String[]> articles = articles();
        for (int i = 0; i < articles.size(); i++) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("title", articles.get(i)[0]);
            a.put("url", "http://" + host + "/article/" + (i + 1) + ".html");
            list.add(a);
        }
        Map<String, Object> reply = reply("1", "获取成功");
        reply.put("data", list);
        return reply;
    }

    private static Map<String, Object> reply(String status, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }

    private static int number(String s) {
        return s.isEmpty() || s.length() > 6 ? -1 : Integer.parseInt(s);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(o));
            }
            return sb.append(']').toString();
        }
        return value == null ? "null" : "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
