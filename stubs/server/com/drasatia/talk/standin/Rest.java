/*
 * REST part of the backend stand-in (see StandIn): the paths of net.ApiEndpoint under baseUrl.
 * Parameters come as a query string or a form body; the session is the cookie SID set on login
 * and register. A success answer is HTTP 200 with the entity's fields at top level, an error is
 * HTTP 200 with {"err_code":"<digits>","err_msg":...} (network.callback.BaseResponseHandler).
 */
package com.drasatia.talk.standin;

import com.drasatia.talk.standin.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Rest {

    /** err_code values the app knows (REST.md §2) and the stand-in's own ones */
    static final String SESSION_INVALID = "12000";
    static final String WRONG_OLD_PASSWORD = "20002";
    static final String NOT_REGISTERED = "40000";
    static final String WRONG_LOGIN = "20001";
    static final String WRONG_CODE = "11001";
    static final String ALREADY_REGISTERED = "11002";
    static final String DEVICE_BANNED = "13001";
    static final String MISSING_PARAM = "10400";
    static final String NO_SUCH_PATH = "10404";

    interface Endpoint {
        JsonElement answer(Call call) throws Failure;
    }

    static final class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    final class Call {
        final Map<String, String> params;
        final String session;
        String newSession;

        Call(Map<String, String> params, String session) {
            this.params = params;
            this.session = session;
        }

        String param(String name) {
            return params.get(name);
        }

        String required(String name) throws Failure {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new Failure(MISSING_PARAM, "缺少参数 " + name);
            }
            return v;
        }

        User me() throws Failure {
            User u = store.userOfSession(session);
            if (u == null) {
                throw new Failure(SESSION_INVALID, "登录信息失效,请重新登录");
            }
            return u;
        }
    }

    private final Store store;
    private final JsonObject catalogue;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Endpoint> routes = new HashMap<>();

    Rest(Store store, JsonObject catalogue, String host, int port) throws IOException {
        this.store = store;
        this.catalogue = catalogue;
        routes();
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void get(String path, Endpoint e) {
        routes.put("GET " + path, e);
    }

    private void post(String path, Endpoint e) {
        routes.put("POST " + path, e);
    }

    private void routes() {
        // start, login, register, account (JOBS.md A1-A10)
        get("securities/code", this::code);
        post("securities/register", this::register);
        post("securities/login", this::login);
        post("securities/logout", this::logout);
        post("securities/resetPassword", this::resetPassword);
        post("securities/changePassword", this::changePassword);
        post("users/me/device/verify", this::verifyDevice);
        post("users/me/setting", this::setting);
        post("system/info/report", c -> result(true));
        post("users/me/activeOnline", c -> {
            c.me().onlineTime = System.currentTimeMillis();
            return result(true);
        });
        post("users/me/reportStatus", c -> {
            User me = c.me();
            me.onlineTime = System.currentTimeMillis();
            if (me.location != null && c.param("cityCode") != null) {
                me.location.put("countryCode", c.param("countryCode"));
                me.location.put("cityCode", c.param("cityCode"));
            }
            return result(true);
        });
        post("users/location/report", this::locationReport);
        get("anonymous/topic/list", c -> topics());
        get("rankList/configs/super", c -> field("superRankList", catalogue.get("superRankList")));
        get("voiceValue/detail", c -> voiceValueDetail(c.me()));
        get("users/me/friends", this::friends);
        get("qiniu/uploadToken", c -> {
            User me = c.me();
            JsonObject o = new JsonObject();
            o.addProperty("uploadToken", store.randomHex(16));
            o.addProperty("fileKey", "voice/" + me.userId + "/" + c.required("fileName"));
            return o;
        });
        // LoadConfigService
        get("system/systemConfigs", c -> catalogue.get("systemConfigs"));
        get("system/loudspeakerExplain", c -> catalogue.get("loudspeakerExplain"));
        get("system/recommend/apps", c -> field("apps", new JsonArray()));
        get("activityBanner/config/list", c -> field("banners", new JsonArray()));
        get("present/list", c -> field("list", new JsonArray()));
        get("system/numconfigs", c -> field("configs", new JsonArray()));
        get("decorate/decorationConfigs", c -> decorations());
        get("decorate/me", c -> {
            c.me();
            return decorations();
        });
        get("users/me/account/balance", c -> field("balance", c.me().balance));
        get("chatRooms/attend", c -> {
            c.me();
            return field("chatroom", new JsonArray());
        });
    }

    // ---- endpoints ----

    private JsonElement code(Call c) throws Failure {
        String phone = c.required("phoneNumber").trim();
        int type = Integer.parseInt(c.required("codeVerificationType"));
        boolean registered = store.phones.containsKey(phone);
        if (type == 0 && registered) {
            throw new Failure(ALREADY_REGISTERED, "该手机号已注册");
        }
        if (type == 1 && !registered) {
            throw new Failure(NOT_REGISTERED, "该手机号未注册");
        }
        String code = store.newCode(phone, type);
        StandIn.log("code " + code + " sent to " + phone);
        return result(true);
    }

    private JsonElement register(Call c) throws Failure {
        String phone = c.required("phoneNumber").trim();
        String password = c.required("password");
        if (store.phones.containsKey(phone)) {
            throw new Failure(ALREADY_REGISTERED, "该手机号已注册");
        }
        if (!store.useCode(phone, 0, c.param("verificationCode"))) {
            throw new Failure(WRONG_CODE, "验证码错误");
        }
        User u = store.createUser();
        u.phone = phone;
        u.password = password;
        store.phones.put(phone, u.userId);
        return signIn(c, u);
    }

    private JsonElement login(Call c) throws Failure {
        int userType = Integer.parseInt(c.required("userType"));
        String token = c.required("accessToken");
        User u;
        if (userType == 1) {
            // phone accounts: userIdentity is the phone number in the app's encoding, accessToken
            // the password as sent at register
            Long uid = store.phones.get(decode(c.param("userIdentity")));
            u = uid == null ? null : store.users.get(uid);
            if (u == null || !u.password.equals(token)) {
                throw new Failure(WRONG_LOGIN, "手机号或密码错误");
            }
        } else {
            // QQ and Weibo are known by their token, WeChat by its uid; the first login opens the
            // account
            String identity = userType + ":" + (c.param("userIdentity") != null ? c.param("userIdentity") : token);
            Long uid = store.thirdParty.get(identity);
            if (uid == null) {
                u = store.createUser();
                store.thirdParty.put(identity, u.userId);
            } else {
                u = store.users.get(uid);
            }
        }
        return signIn(c, u);
    }

    private JsonElement signIn(Call c, User u) {
        if (c.param("deviceId") != null) {
            u.deviceId = c.param("deviceId");
        }
        u.onlineTime = System.currentTimeMillis();
        c.newSession = store.openSession(u);
        return u.selfInfo();
    }

    /** A device that a banned-device account (UserBasic status 4) used may not sign in with QQ, WeChat or Weibo. */
    private JsonElement verifyDevice(Call c) throws Failure {
        String device = c.required("deviceId");
        for (User u : store.users.values()) {
            if (u.status == 4 && device.equals(u.deviceId)) {
                throw new Failure(DEVICE_BANNED, "该设备已被禁止登录");
            }
        }
        return result(true);
    }

    private JsonElement logout(Call c) throws Failure {
        c.me();
        store.sessions.remove(c.session);
        return result(true);
    }

    private JsonElement resetPassword(Call c) throws Failure {
        String phone = decode(c.required("phoneNumber"));
        Long uid = store.phones.get(phone);
        if (uid == null) {
            throw new Failure(NOT_REGISTERED, "该手机号未注册");
        }
        if (!store.useCode(phone, 1, c.param("code"))) {
            throw new Failure(WRONG_CODE, "验证码错误");
        }
        store.users.get(uid).password = c.required("newPassword");
        return result(true);
    }

    private JsonElement changePassword(Call c) throws Failure {
        User me = c.me();
        if (me.password == null || !me.password.equals(c.param("password"))) {
            throw new Failure(WRONG_OLD_PASSWORD, "原密码错误");
        }
        me.password = c.required("newPassword");
        return result(true);
    }

    /** Changes the posted fields of the own profile and answers the whole UserDetail. */
    private JsonElement setting(Call c) throws Failure {
        User me = c.me();
        Map<String, String> p = c.params;
        if (p.containsKey("nickName")) me.nickName = p.get("nickName");
        if (p.containsKey("birthday")) me.birthday = p.get("birthday");
        if (p.containsKey("gender")) me.gender = Integer.parseInt(p.get("gender"));
        if (p.containsKey("header")) me.headerThumb = p.get("header");
        if (p.containsKey("description")) {
            me.description = p.get("description");
            me.descriptionEdited = true;
        }
        if (p.containsKey("emotion")) me.emotion = Integer.parseInt(p.get("emotion"));
        if (p.containsKey("profession")) me.profession = p.get("profession");
        if (p.containsKey("recordUrl")) me.record = p.get("recordUrl");
        if (p.containsKey("interestTags")) {
            me.tags.clear();
            try {
                JsonParser.parseString(p.get("interestTags")).getAsJsonArray().forEach(t -> me.tags.add(t.getAsString()));
            } catch (JsonSyntaxException | IllegalStateException e) {
                throw new Failure(MISSING_PARAM, "interestTags 不是 JSON 数组");
            }
        }
        if (p.containsKey("city")) applyLocation(me, p);
        return me.detail();
    }

    private JsonElement locationReport(Call c) throws Failure {
        User me = c.me();
        applyLocation(me, c.params);
        return result(true);
    }

    private static void applyLocation(User me, Map<String, String> p) {
        Map<String, String> loc = new LinkedHashMap<>();
        for (String k : new String[]{"country", "countryCode", "province", "city", "cityCode", "district"}) {
            loc.put(k, p.getOrDefault(k, ""));
        }
        me.location = loc;
        if (p.containsKey("locationSwitch")) {
            me.locationSwitch = Boolean.parseBoolean(p.get("locationSwitch"));
        }
    }

    private JsonElement topics() {
        JsonArray list = new JsonArray();
        JsonArray topics = catalogue.getAsJsonArray("topics");
        for (int i = 0; i < topics.size(); i++) {
            JsonObject t = new JsonObject();
            t.addProperty("anonymousMatchTopicId", i + 1);
            t.addProperty("topicContent", topics.get(i).getAsString());
            list.add(t);
        }
        return field("topic", list);
    }

    /** The level the user's voice value has reached, with that level's and the next level's table rows. */
    private JsonElement voiceValueDetail(User me) {
        JsonArray levels = catalogue.getAsJsonArray("voiceValueLevels");
        int level = 0;
        while (level + 1 < levels.size() && levels.get(level + 1).getAsJsonObject().get("voiceValue").getAsDouble() <= me.voiceValue) {
            level++;
        }
        JsonObject reached = levels.get(level).getAsJsonObject();
        JsonObject basic = new JsonObject();
        basic.addProperty("voiceValue", me.voiceValue);
        basic.addProperty("level", level + 1);
        basic.add("levelName", reached.get("levelName"));
        JsonObject detail = new JsonObject();
        detail.add("voiceValueBasicRes", basic);
        detail.add("lastVoiceValue", reached);
        if (level + 1 < levels.size()) {
            detail.add("nextVoiceValue", levels.get(level + 1));
        }
        return field("voiceValue", detail);
    }

    private JsonElement friends(Call c) throws Failure {
        User me = c.me();
        JsonArray users = new JsonArray();
        for (long uid : me.friends) {
            users.add(store.users.get(uid).basic());
        }
        JsonObject o = new JsonObject();
        o.add("users", users);
        o.addProperty("version", me.friendsVersion);
        return o;
    }

    private static JsonElement decorations() {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"background", "headwear", "pendant", "dynamicdecoration"}) {
            o.add(k, new JsonArray());
        }
        return o;
    }

    // ---- plumbing ----

    private static JsonObject result(boolean value) {
        return field("result", value);
    }

    private static JsonObject field(String name, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(name, (JsonElement) value);
        } else if (value instanceof Boolean) {
            o.addProperty(name, (Boolean) value);
        } else {
            o.addProperty(name, (Number) value);
        }
        return o;
    }

    /** The app's encoding of phone numbers in login and reset (util.ToastUtil.encode: Base64 of UTF-8). */
    private static String decode(String text) {
        try {
            return text == null ? null : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(method)) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        Call call = new Call(params, sessionOf(ex.getRequestHeaders().get("Cookie")));
        Endpoint endpoint = routes.get(method + " " + path);
        int status = 200;
        JsonElement body;
        try {
            if (endpoint == null) {
                status = 404;
                throw new Failure(NO_SUCH_PATH, "no such path: " + method + " " + path);
            }
            synchronized (store) {
                body = endpoint.answer(call);
            }
        } catch (Failure f) {
            JsonObject err = new JsonObject();
            err.addProperty("err_code", f.code);
            err.addProperty("err_msg", f.getMessage());
            body = err;
        } catch (RuntimeException e) {
            // a malformed number and the like: the request's fault
            JsonObject err = new JsonObject();
            err.addProperty("err_code", MISSING_PARAM);
            err.addProperty("err_msg", String.valueOf(e));
            body = err;
        }
        if (call.newSession != null) {
            ex.getResponseHeaders().add("Set-Cookie", "SID=" + call.newSession + "; Path=/");
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        StandIn.log(method + " " + path + " " + params.keySet() + " -> " + (body.toString().length() > 160 ? body.toString().substring(0, 160) + "…" : body));
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String sessionOf(List<String> cookieHeaders) {
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String cookie : header.split(";")) {
                    String c = cookie.trim();
                    if (c.startsWith("SID=")) {
                        return c.substring(4);
                    }
                }
            }
        }
        return null;
    }
}
