/*
 * REST part of the backend stand-in (see StandIn): the paths of net.ApiEndpoint under baseUrl.
 * Parameters come as a query string or a form body; the session is the cookie SID set on login
 * and register. A success answer is HTTP 200 with the entity's fields at top level, an error is
 * HTTP 200 with {"err_code":"<digits>","err_msg":...} (network.callback.BaseResponseHandler).
 */
package com.drasatia.talk.standin;

import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.standin.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

final class Rest {

    /** err_code values the app knows (REST.md §2) and the stand-in's own ones */
    static final String SESSION_INVALID = "12000";
    static final String FORCE_UPDATE = "19000";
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
        /** the path segments that a route's '*' segments stood for, in order */
        final List<String> ids = new ArrayList<>();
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

        long id(int i) {
            return Long.parseLong(ids.get(i));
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
        server.createContext("/app/", this::page);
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
        homeRoutes();
        chatRoutes();
        matchRoutes();
        peopleRoutes();
        backgroundRoutes();
        roomRoutes();
        settingsRoutes();
        // start, login, register, account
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
        get("system/recommend/apps", c -> field("apps", catalogue.get("recommendApps")));
        get("activityBanner/config/list", c -> field("banners", catalogue.get("banners")));
        get("present/list", c -> field("list", catalogue.get("presents")));
        get("system/numconfigs", c -> field("configs", catalogue.get("numberConfigs")));
        get("decorate/decorationConfigs", c -> decorationStore());
        get("decorate/me", c -> myDecorations(c.me()));
        get("users/me/account/balance", c -> field("balance", c.me().balance));
        get("chatRooms/attend", c -> {
            User me = c.me();
            JsonArray rooms = new JsonArray();
            store.rooms.values().stream().filter(r -> !r.dissolved && r.members.containsKey(me.userId))
                    .forEach(r -> rooms.add(r.detail(me.userId)));
            return field("chatroom", rooms);
        });
        profileRoutes();
    }

    // contacts and daily statuses: friends, blacklist, marks on a user,
    // relationships, visitors; statuses are read here and written over IM (ImServer 310/*)
    private void peopleRoutes() {
        post("users/me/friends/operateFocusFriend", c -> {
            User me = c.me();
            long friend = friendOf(me, c.required("friendUserId"));
            if (Boolean.parseBoolean(c.required("operateFocus"))) {
                me.focus.add(friend);
            } else {
                me.focus.remove(friend);
            }
            return result(true);
        });
        post("users/me/friends/batchBroken", c -> {
            User me = c.me();
            boolean all = true;
            for (String id : c.required("userIds").split(",")) {
                all &= unfriend(me, Long.parseLong(id.trim()));
            }
            return result(all);
        });
        post("users/me/friends/broken", c -> result(unfriend(c.me(), Long.parseLong(c.required("userId")))));
        post("users/me/remark", c -> {
            User me = c.me();
            long other = someone(Long.parseLong(c.required("userId"))).userId;
            String remark = c.param("remark") == null ? "" : c.param("remark").trim();
            if (remark.isEmpty()) {
                me.remarks.remove(other);
            } else {
                me.remarks.put(other, remark);
            }
            return result(true);
        });
        post("users/onlineReminder", c -> {
            // "status" is the state the app shows now: the reminder turns the other way
            User me = c.me();
            long friend = friendOf(me, c.required("userId"));
            boolean on = !Boolean.parseBoolean(c.required("status"));
            if (on && !member(me)) {
                throw new Failure(VIP_REQUIRED, "该功能为会员特权");
            }
            if (on) {
                me.reminders.add(friend);
            } else {
                me.reminders.remove(friend);
            }
            return result(on);
        });
        get("users/blacklist", this::blacklist);
        post("users/blacklist/add/*", c -> {
            block(c.me(), c.id(0));
            return result(true);
        });
        post("users/blacklist/remove/*", c -> result(c.me().blacklist.remove(c.id(0)) != null));
        get("users/relationship/*", c -> {
            c.me();
            JsonArray list = new JsonArray();
            store.relations.getOrDefault(someone(c.id(0)).userId, Map.of()).forEach((buddy, type) -> {
                User b = store.users.get(buddy);
                JsonObject r = new JsonObject();
                r.addProperty("userId", b.userId);
                r.addProperty("nickName", b.nickName);
                r.addProperty("headerThumb", b.headerThumb);
                r.addProperty("type", type);
                r.addProperty("guardValue", store.guardValue(b.userId, c.id(0)));
                list.add(r);
            });
            guardSlots(c.id(0), list);
            return field("relationshipList", list);
        });
        post("users/relationship/request/check", c -> {
            User me = c.me();
            int type = relationType(c);
            User owner = store.users.get(friendOf(me, c.required("userId")));
            if (store.relations.getOrDefault(owner.userId, Map.of()).getOrDefault(me.userId, 0) >= type) {
                throw new Failure(MISSING_PARAM, "你们已经是这种关系了");
            }
            double spend = catalogue.getAsJsonArray("relationshipSpend").get(type).getAsDouble();
            JsonObject o = new JsonObject();
            o.addProperty("alterContent", String.format("向%s发出%s需花费%.2f元，是否确认？", owner.nickName, RELATION_NAMES[type], spend));
            o.addProperty("spend", spend);
            return o;
        });
        post("users/relationship/request", this::relationRequest);
        post("users/relationship/pass", c -> result(answerRelation(c, 1)));
        post("users/relationship/reject", c -> result(answerRelation(c, 2)));
        post("users/relationship/broken", c -> {
            User me = c.me();
            long owner = Long.parseLong(c.required("userId"));
            long buddy = Long.parseLong(c.required("buddyUserId"));
            if (me.userId != owner && me.userId != buddy) {
                throw new Failure(MISSING_PARAM, "不是你的密友关系");
            }
            return result(store.relations.getOrDefault(owner, new HashMap<>()).remove(buddy) != null);
        });
        get("userVisitors/list", this::visitors);
        get("dailyStatus/timeline", c -> {
            User me = c.me();
            List<Long> authors = new ArrayList<>(me.friends);
            authors.add(me.userId);
            return statusPage(c, me, authors, 10);
        });
        get("dailyStatus/*/timeline", c -> {
            User me = c.me();
            return statusPage(c, me, List.of(someone(c.id(0)).userId), c.param("count") == null ? 10 : Integer.parseInt(c.param("count")));
        });
        get("dailyStatus/*", c -> field("dailyStatuses", statusRes(status(c.id(0)), c.me())));
        post("dailyStatus/praise/*", c -> {
            User me = c.me();
            try {
                return field("dailyStatusPraise", praiseRes(StandIn.im().praise(me.userId, c.id(0)), me));
            } catch (ImServer.Refused r) {
                throw new Failure(String.valueOf(r.code), r.getMessage());
            }
        });
    }

    /** err_code of online reminders for non-members (PersonMoreMenu) */
    static final String VIP_REQUIRED = "41001";
    static final String BALANCE_TOO_LOW = "30001";
    static final String NOT_FRIEND = "10403";
    static final String[] RELATION_NAMES = {"守护", "密友申请", "恋人申请"};

    private static boolean member(User u) {
        return u.memberUntil > System.currentTimeMillis();
    }

    /** The id of one of the user's friends, else the request fails. */
    private long friendOf(User me, String userId) throws Failure {
        long id = Long.parseLong(userId);
        if (!me.friends.contains(id)) {
            throw new Failure(NOT_FRIEND, "对方不是你的好友");
        }
        return id;
    }

    /** Blocking ends the friendship; the blocked user stays on the list until removed. */
    void block(User me, long other) throws Failure {
        if (someone(other) == me) {
            throw new Failure(MISSING_PARAM, "不能把自己加入黑名单");
        }
        unfriend(me, other);
        me.blacklist.putIfAbsent(other, new long[]{store.nextId(), System.currentTimeMillis()});
    }

    /** Ends a friendship on both sides; false when the two were not friends. */
    private boolean unfriend(User me, long other) {
        User o = store.users.get(other);
        if (o == null || !me.friends.remove(other)) {
            return false;
        }
        o.friends.remove(me.userId);
        me.friendsVersion++;
        o.friendsVersion++;
        me.focus.remove(other);
        me.reminders.remove(other);
        o.focus.remove(me.userId);
        o.reminders.remove(me.userId);
        return true;
    }

    /** entity.UserBasic as this viewer sees the user: with the viewer's remark and special focus. */
    private static JsonObject basicFor(User viewer, User u) {
        JsonObject o = u.basic();
        o.addProperty("remark", viewer.remarks.getOrDefault(u.userId, ""));
        o.addProperty("focus", viewer.focus.contains(u.userId));
        return o;
    }

    /** users/me/friends/{id} (PersonMoreMenu, ChatUserActivity): friend, blocked, online reminder. */
    private JsonElement friendCheck(Call c) throws Failure {
        User me = c.me();
        long other = c.id(0);
        JsonObject o = result(me.friends.contains(other));
        o.addProperty("blacklist", me.blacklist.containsKey(other));
        o.addProperty("reminderStatus", me.reminders.contains(other));
        return o;
    }

    /** Newest first; a refresh (no offset or loadMore false) is the first page, loadMore the entries older than offset. */
    private JsonElement blacklist(Call c) throws Failure {
        User me = c.me();
        boolean more = Boolean.parseBoolean(c.param("loadMore"));
        long offset = c.param("offset") == null ? Long.MAX_VALUE : Long.parseLong(c.param("offset"));
        List<Map.Entry<Long, long[]>> entries = new ArrayList<>(me.blacklist.entrySet());
        java.util.Collections.reverse(entries);
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, long[]> e : entries) {
            if (list.size() < PAGE_SIZE && (!more || e.getValue()[0] < offset)) {
                JsonObject row = new JsonObject();
                row.add("userBasicInfoRes", basicFor(me, store.users.get(e.getKey())));
                row.addProperty("blacklistTime", e.getValue()[1]);
                row.addProperty("blacklistId", e.getValue()[0]);
                list.add(row);
            }
        }
        return field("blacklist", list);
    }

    private int relationType(Call c) throws Failure {
        int type = Integer.parseInt(c.required("relationType"));
        if (type != 1 && type != 2) {
            throw new Failure(MISSING_PARAM, "relationType 只能是 1 或 2");
        }
        return type;
    }

    /**
     * Asks to take a buddy slot of a friend: the price is debited, and the request reaches the
     * friend as a chat message (type 10) under the app's messageId.
     */
    private JsonElement relationRequest(Call c) throws Failure {
        User me = c.me();
        User owner = store.users.get(friendOf(me, c.required("userId")));
        int type = relationType(c);
        requestRelation(me, owner, type, c.required("messageId"));
        return field("alterContent", String.format("已向%s发出%s，等待对方同意", owner.nickName, RELATION_NAMES[type]));
    }

    long requestRelation(User me, User owner, int type, String messageId) throws Failure {
        double spend = catalogue.getAsJsonArray("relationshipSpend").get(type).getAsDouble();
        if (me.balance < spend) {
            throw new Failure(BALANCE_TOO_LOW, "余额不足");
        }
        me.balance -= spend;
        long id = store.nextId();
        store.relationRequests.put(id, new long[]{me.userId, owner.userId, type, 0});
        StandIn.im().deliver(me.userId, ImProto.MessageProto.newBuilder().setMessageId(messageId)
                .setTo(String.valueOf(owner.userId)).setGroupType(1).setMsgType(10)
                .setUserRelationRequest(ImProto.UserRelationRequestProto.newBuilder().setUserRelationRequestId(id)
                        .setFromUserId(me.userId).setToUserId(owner.userId).setRelationType(type).setStatus(0))
                .build());
        return id;
    }

    /** The addressee passes (1: the asker takes the slot) or rejects (2: the price goes back) an open request. */
    private boolean answerRelation(Call c, int answer) throws Failure {
        User me = c.me();
        long[] r = store.relationRequests.get(Long.parseLong(c.required("requestId")));
        if (r == null || r[1] != me.userId || r[3] != 0) {
            throw new Failure(MISSING_PARAM, "该申请不存在或已处理");
        }
        r[3] = answer;
        if (answer == 1) {
            store.relations.computeIfAbsent(me.userId, k -> new LinkedHashMap<>()).put(r[0], (int) r[2]);
        } else {
            store.users.get(r[0]).balance += catalogue.getAsJsonArray("relationshipSpend").get((int) r[2]).getAsDouble();
        }
        return true;
    }

    /** Members see who visited, latest visit first, 16 a page before the visit time offset; others see nobody. */
    private JsonElement visitors(Call c) throws Failure {
        User me = c.me();
        boolean more = Boolean.parseBoolean(c.param("loadMore"));
        long offset = Long.parseLong(c.required("offset"));
        JsonArray list = new JsonArray();
        if (member(me)) {
            List<Map.Entry<Long, Long>> visits = new ArrayList<>(me.visitors.entrySet());
            java.util.Collections.reverse(visits);
            visits.stream().sorted(Map.Entry.<Long, Long>comparingByValue().reversed())
                    .filter(e -> !more || e.getValue() < offset).limit(16).forEach(e -> {
                        JsonObject row = new JsonObject();
                        row.add("userInfo", basicFor(me, store.users.get(e.getKey())));
                        row.addProperty("visitTime", e.getValue());
                        list.add(row);
                    });
            me.visitorsSeen = System.currentTimeMillis();
        }
        return field("userVisitorResList", list);
    }

    private Store.Status status(long id) throws Failure {
        Store.Status s = store.statuses.get(id);
        if (s == null || s.deleted()) {
            throw new Failure(NO_SUCH_STATUS, "该动态已被删除");
        }
        return s;
    }

    static final String NO_SUCH_STATUS = "10420";

    /** The authors' statuses, newest first; a row's offset is its id, loadMore reads the rows older than offset. */
    private JsonElement statusPage(Call c, User viewer, List<Long> authors, int count) {
        boolean more = Boolean.parseBoolean(c.param("loadMore"));
        long offset = c.param("offset") == null ? Long.MAX_VALUE : Long.parseLong(c.param("offset"));
        List<Store.Status> all = new ArrayList<>(store.statuses.values());
        java.util.Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (Store.Status s : all) {
            if (list.size() < count && !s.deleted() && authors.contains(s.proto.getUserId())
                    && (!more || s.proto.getDailyStatusId() < offset)) {
                list.add(statusRes(s, viewer));
            }
        }
        return field("dailyStatuses", list);
    }

    /** entity.DailyStatusRes as this viewer sees it. */
    private JsonObject statusRes(Store.Status s, User viewer) {
        ImProto.DailyStatusProto p = s.proto;
        JsonObject d = new JsonObject();
        d.addProperty("dailyStatusId", p.getDailyStatusId());
        d.addProperty("userId", p.getUserId());
        d.addProperty("dailyStatusKey", p.getDailyStatusKey());
        d.addProperty("content", p.getContent());
        d.addProperty("createdOn", p.getCreatedOn());
        d.addProperty("status", p.getStatus());
        d.addProperty("version", p.getVersion());
        d.addProperty("offset", p.getDailyStatusId());
        JsonObject o = d.deepCopy();
        d.addProperty("modifiedOn", p.getCreatedOn());
        o.add("dailyStatus", d);
        o.add("userBasic", basicFor(viewer, store.users.get(p.getUserId())));
        JsonArray imgs = new JsonArray();
        for (ImProto.DailyStatusImageProto i : p.getCommonImgList()) {
            JsonObject img = new JsonObject();
            img.addProperty("commonImgId", i.getCommonImgId());
            img.addProperty("userId", p.getUserId());
            img.addProperty("sourceId", p.getDailyStatusId());
            img.addProperty("thumb", i.getThumb());
            img.addProperty("normal", i.getNormal());
            img.addProperty("high", i.getHigh());
            img.addProperty("format", i.getFormat());
            img.addProperty("width", i.getWidth());
            img.addProperty("height", i.getHeight());
            img.addProperty("createdOn", p.getCreatedOn());
            img.addProperty("commonImgKey", i.getCommonImgKey());
            img.addProperty("dailyStatusKey", p.getDailyStatusKey());
            imgs.add(img);
        }
        o.add("dailyStatusImg", imgs);
        JsonArray comments = new JsonArray();
        for (ImProto.DailyStatusCommentProto m : s.comments) {
            if (!s.deletedComments.contains(m.getDailyStatusCommentId())) {
                JsonObject cm = new JsonObject();
                cm.addProperty("dailyStatusCommentId", m.getDailyStatusCommentId());
                cm.addProperty("dailyStatusId", m.getDailyStatusId());
                cm.addProperty("commentUserFrom", m.getCommentUserFrom());
                cm.addProperty("toDailyStatusCommentId", m.getToDailyStatusCommentId());
                cm.addProperty("toDailyStatusCommentUserId", m.getToDailyStatusCommentUserId());
                cm.addProperty("content", m.getContent());
                cm.addProperty("createdOn", m.getCreatedOn());
                cm.addProperty("status", 0);
                cm.addProperty("userNameFrom", store.users.get(m.getCommentUserFrom()).nickName);
                if (m.getToDailyStatusCommentId() != 0) {
                    // a reply names whom it answers
                    cm.addProperty("userNameTo", store.users.get(m.getToDailyStatusCommentUserId()).nickName);
                }
                comments.add(cm);
            }
        }
        o.add("dailyStatusCommentResList", comments);
        o.add("dailyStatusPraiseRes", praiseRes(s, viewer));
        return o;
    }

    /** entity.DailyStatusPraiseRes */
    private JsonObject praiseRes(Store.Status s, User viewer) {
        JsonArray users = new JsonArray();
        s.praises.forEach((uid, time) -> {
            JsonObject u = new JsonObject();
            u.addProperty("userId", uid);
            u.addProperty("userName", store.users.get(uid).nickName);
            u.addProperty("dailyStatusKey", s.proto.getDailyStatusKey());
            u.addProperty("praiseCreatedOn", time);
            users.add(u);
        });
        JsonObject o = new JsonObject();
        o.add("praiseUser", users);
        o.addProperty("isPraise", s.praises.containsKey(viewer.userId));
        o.addProperty("praiseCount", s.praises.size());
        return o;
    }

    // chat: may I message this user, is this user my friend, who is this user, what does the user wear
    private void chatRoutes() {
        get("users/me/messages/im/check", c -> {
            JsonObject im = new JsonObject();
            im.addProperty("complete", c.me().friends.contains(Long.parseLong(c.required("userId"))));
            im.add("minutes", catalogue.get("imCallMinutes"));
            return field("im", im);
        });
        get("users/me/friends/*", this::friendCheck);
        get("users/*/basic", c -> {
            c.me();
            return someone(c.id(0)).basic();
        });
        get("decorate/*", c -> {
            c.me();
            return wornDecorations(someone(c.id(0)));
        });
        // red envelopes: only a user with a bound phone may send; the amount leaves the
        // sender's balance at once and reaches the receiver's when claimed
        post("hongbao/send/verify", c -> {
            if (c.me().phone == null) {
                throw new Failure(PHONE_REQUIRED, "绑定手机号后才能发红包");
            }
            return result(true);
        });
        post("hongbao/send", c -> field("hongbao", sendHongbao(c.me(), someone(Long.parseLong(c.required("toUserId"))),
                c.param("content"), Double.parseDouble(c.required("amount")), c.required("messageId")).res()));
        get("hongbao/status", c -> field("status", hongbao(c.me(), Long.parseLong(c.required("hongbaoId"))).status()));
        post("hongbao/claim", c -> {
            User me = c.me();
            Store.Hongbao h = hongbao(me, Long.parseLong(c.required("hongbaoId")));
            if (h.to != me.userId || h.status() != 0) {
                throw new Failure(HONGBAO_GONE, h.status() == 2 ? "红包已过期" : "红包已被领取");
            }
            h.claimed = true;
            me.balance += h.amount;
            return field("hongbao", h.res());
        });
        get("hongbao/*/info", c -> field("hongbao", hongbao(c.me(), c.id(0)).res()));
        // gifts: a gift sent in a chat, by its key
        get("present/*/get", c -> {
            c.me();
            for (Store.Gift g : store.gifts) {
                if (String.valueOf(g.id).equals(c.ids.get(0))) {
                    return field("present", giftRes(g));
                }
            }
            throw new Failure(MISSING_PARAM, "没有这个礼物");
        });
        // sticker store: the packages of the catalogue, their zips in the file store
        get("emoticon/package/list", c -> {
            User me = c.me();
            JsonArray page = new JsonArray();
            long after = Boolean.parseBoolean(c.param("loadMore")) ? Long.parseLong(c.required("offset")) : 0;
            for (JsonElement e : catalogue.getAsJsonArray("emoticonPackages")) {
                if (e.getAsJsonObject().get("offset").getAsLong() > after) {
                    page.add(emoticonPackage(e.getAsJsonObject(), me));
                }
            }
            return field("packages", page);
        });
        get("emoticon/package/detail", c -> {
            User me = c.me();
            for (JsonElement e : catalogue.getAsJsonArray("emoticonPackages")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("emoticonPackageId").getAsString().equals(c.required("emoticonPackageId"))) {
                    JsonObject detail = new JsonObject();
                    detail.add("emoticonPackage", emoticonPackage(p, me));
                    detail.add("emoticons", p.get("emoticons"));
                    return field("detail", detail);
                }
            }
            throw new Failure(MISSING_PARAM, "没有这个表情包");
        });
    }

    /** entity.EmoticonPackageRes: a members' package is only for members (status 28), any other may be downloaded (0). */
    private static JsonObject emoticonPackage(JsonObject p, User me) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"emoticonPackageId", "emoticonPackageName", "emoticonPackageDescription",
                "emoticonPackageAbout", "emoticonPackageThumb", "downloadUrl", "vipFlag", "offset"}) {
            o.add(k, p.get(k));
        }
        o.addProperty("status", p.get("vipFlag").getAsBoolean() && !member(me) ? 28 : 0);
        return o;
    }

    static final String PHONE_REQUIRED = "20010";
    static final String HONGBAO_GONE = "30010";
    /** IM SendError code with which a gift is refused; the app shows its message */
    static final int GIFT_REFUSED = 98000;

    /** A red envelope one user sends another: paid from the sender's balance, pushed as an IM 300/102 type 2. */
    Store.Hongbao sendHongbao(User me, User to, String content, double amount, String messageId) throws Failure {
        if (amount < 0.01 || amount > catalogue.getAsJsonObject("systemConfigs").getAsJsonObject("otherConfigs")
                .get("hongbaoLargestAmount").getAsDouble()) {
            throw new Failure(MISSING_PARAM, "红包金额不对");
        }
        if (me.balance < amount) {
            throw new Failure(BALANCE_TOO_LOW, "余额不足");
        }
        me.balance -= amount;
        Store.Hongbao h = new Store.Hongbao(store.nextId(), me.userId, to.userId, content == null ? "" : content, amount, messageId);
        store.hongbaos.put(h.id, h);
        StandIn.im().deliver(me.userId, ImProto.MessageProto.newBuilder().setMessageId(messageId)
                .setTo(String.valueOf(to.userId)).setGroupType(1).setMsgType(2).setContent(h.content)
                .setHongbao(ImProto.HongbaoProto.newBuilder().setHongbaoId(h.id).setFromUserId(h.from)
                        .setToUserId(h.to).setContent(h.content).setAmout(h.amount).setStatus(0)).build());
        return h;
    }

    /** A red envelope that the user sent or got. */
    private Store.Hongbao hongbao(User me, long id) throws Failure {
        Store.Hongbao h = store.hongbaos.get(id);
        if (h == null || (h.from != me.userId && h.to != me.userId)) {
            throw new Failure(MISSING_PARAM, "没有这个红包");
        }
        return h;
    }

    /**
     * Pays for a gift message (IM 300/101 type 7 present, type 8 decoration) from the sender's
     * balance: VIP presents and private giving need a member. Answers the message with the gift as
     * the server keeps it.
     */
    ImProto.MessageProto payGift(User from, User to, ImProto.MessageProto m) throws Failure {
        if (m.getMsgType() == 7) {
            ImProto.PresentProto p = m.getPresent();
            JsonObject present = present(p.getPresentConfigId());
            if (present == null || p.getCount() <= 0) {
                throw new Failure(MISSING_PARAM, "没有这个礼物");
            }
            if ((present.get("vip").getAsBoolean() || p.getPrivateGive()) && !member(from)) {
                throw new Failure(VIP_REQUIRED, "开通会员才能赠送");
            }
            pay(from, present.get("amount").getAsDouble() * p.getCount());
            Store.Gift g = store.give(from.userId, to.userId, present, p.getCount(), p.getPrivateGive());
            return m.toBuilder().setPresent(p.toBuilder().setPresentKey(String.valueOf(g.id))
                    .setPresentName(present.get("presentName").getAsString()).setPresentThumb(present.get("presentThumb").getAsString())
                    .setAmount(present.get("amount").getAsDouble()).setVoiceValue(g.voiceValue()).setVip(present.get("vip").getAsBoolean())
                    .setEffect(present.get("effect").getAsString()).setFromUserId(from.userId).setToUserId(to.userId)).build();
        }
        ImProto.DecorationProto d = m.getDecoration();
        Object[] found = decoration(d.getDecorationConfigId());
        if (found == null || "background".equals(found[0]) || d.getCount() <= 0) {
            throw new Failure(MISSING_PARAM, "没有这件装扮");
        }
        JsonObject config = (JsonObject) found[1];
        pay(from, config.get("amount").getAsDouble() * d.getCount());
        long since = Math.max(System.currentTimeMillis(), to.decorations.getOrDefault(d.getDecorationConfigId(), 0L));
        to.decorations.put(d.getDecorationConfigId(), since + d.getCount() * 30 * DAY);
        return m.toBuilder().setDecoration(d.toBuilder().setToUserId(to.userId)
                .setDecorationName(config.get("name").getAsString())).build();
    }

    private static void pay(User u, double price) throws Failure {
        if (u.balance < price) {
            throw new Failure(BALANCE_TOO_LOW, "余额不足，请先充值");
        }
        u.balance -= price;
    }

    // home tabs: online list, search, hot tags and tag groups, the "me" tab counts
    private void homeRoutes() {
        get("users/online", this::onlineUsers);
        get("users/search", c -> {
            c.me();
            long juziId = Long.parseLong(c.required("juziId"));
            for (User u : store.users.values()) {
                if (u.juziId == juziId) {
                    return field("user", u.detail());
                }
            }
            throw new Failure(NO_SUCH_USER, "该用户不存在");
        });
        get("users/interestTags/hot", this::hotTags);
        get("users/search/interestTagGroup", this::tagGroup);
        get("users/me/friends/count", c -> field("count", c.me().friends.size()));
        get("userVisitors/summary", c -> {
            // visitors who came since the user last saw the list are new, the others old
            User me = c.me();
            long fresh = me.visitors.values().stream().filter(t -> t > me.visitorsSeen).count();
            JsonObject o = new JsonObject();
            o.addProperty("newCount", fresh);
            o.addProperty("oldCount", me.visitors.size() - fresh);
            return o;
        });
        get("voiceValue/*/basic", c -> {
            c.me();
            return field("voiceValue", ((JsonObject) voiceValueDetail(someone(c.id(0)))).getAsJsonObject("voiceValue").get("voiceValueBasicRes"));
        });
        get("members/info", c -> {
            long left = c.me().memberUntil - System.currentTimeMillis();
            JsonObject m = new JsonObject();
            m.addProperty("members", left > 0);
            m.addProperty("expiredDays", left > 0 ? (left + DAY - 1) / DAY : 0);
            return field("members", m);
        });
    }

    /** err_code of a user id or juzi id that nobody has */
    static final String NO_SUCH_USER = "10410";
    /** rows in a page of users */
    static final int PAGE_SIZE = 20;
    static final long DAY = 24 * 3600 * 1000L;

    private User someone(long userId) throws Failure {
        User u = store.users.get(userId);
        if (u == null) {
            throw new Failure(NO_SUCH_USER, "该用户不存在");
        }
        return u;
    }

    /**
     * A first page (loadMore false) ranks the other users anew, and the pages after it read that
     * list: with a cityCode, the users of that city first (onlineListType 2), then the rest (1),
     * each part most recently online first; gender 1 or 2 keeps that gender. A row's offset is its
     * place in the list; a page holds the rows after the offset asked for.
     */
    private JsonElement onlineUsers(Call c) throws Failure {
        User me = c.me();
        List<long[]> rows = store.onlineLists.get(me.userId);
        if (rows == null || !Boolean.parseBoolean(c.param("loadMore"))) {
            int gender = Integer.parseInt(c.required("gender"));
            String city = c.param("cityCode");
            List<User> ranked = new ArrayList<>();
            for (User u : store.users.values()) {
                if (u != me && u.verified() && (gender == 0 || u.gender == gender)) {
                    ranked.add(u);
                }
            }
            ranked.sort(Comparator.comparing((User u) -> !inCity(u, city))
                    .thenComparing(u -> -u.onlineTime).thenComparing(u -> -u.userId));
            rows = new ArrayList<>();
            for (User u : ranked) {
                rows.add(new long[]{u.userId, inCity(u, city) ? 2 : 1});
            }
            store.onlineLists.put(me.userId, rows);
        }
        JsonArray users = new JsonArray();
        for (int i = (int) Math.max(0, Long.parseLong(c.required("offset"))); i < rows.size() && users.size() < PAGE_SIZE; i++) {
            users.add(onlineRow(store.users.get(rows.get(i)[0]), i + 1, (int) rows.get(i)[1]));
        }
        JsonObject o = new JsonObject();
        o.addProperty("locationUserCount", rows.stream().filter(r -> r[1] == 2).count());
        o.add("users", users);
        return o;
    }

    private static boolean inCity(User u, String cityCode) {
        return cityCode != null && !cityCode.isEmpty() && u.location != null && cityCode.equals(u.location.get("cityCode"));
    }

    /** entity.OnlineUser */
    private static JsonObject onlineRow(User u, long offset, int type) {
        JsonObject row = new JsonObject();
        row.add("user", u.basic());
        row.addProperty("offset", offset);
        row.addProperty("onlineListType", type);
        return row;
    }

    /** The tags the users hold, the most held first. */
    private JsonElement hotTags(Call c) throws Failure {
        c.me();
        c.required("interestTagType");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (User u : store.users.values()) {
            u.tags.forEach(t -> counts.merge(t, 1, Integer::sum));
        }
        JsonArray tags = new JsonArray();
        counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(PAGE_SIZE).forEach(e -> tags.add(e.getKey()));
        return field("interestTags", tags);
    }

    /** The other users who hold the tag, by user id; a row's offset is its user id. */
    private JsonElement tagGroup(Call c) throws Failure {
        User me = c.me();
        String tag = c.required("interestTagName");
        int gender = Integer.parseInt(c.required("gender"));
        long offset = Long.parseLong(c.required("offset"));
        JsonArray users = new JsonArray();
        for (User u : store.users.values()) {
            if (users.size() < PAGE_SIZE && u != me && u.userId > offset && u.tags.contains(tag)
                    && (gender == 0 || u.gender == gender)) {
                users.add(onlineRow(u, u.userId, 1));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("locationUserCount", 0);
        o.add("users", users);
        return o;
    }

    // profile, decorations, gifts, ranks, wallet
    private void profileRoutes() {
        get("users/*", this::userDetail);
        post("users/me/images", c -> addPhoto(c.me(), c.required("imageUrl")));
        post("users/me/images/reupload", c -> {
            JsonObject image = photo(c.me(), c.required("userImgInfoId"));
            for (String size : new String[]{"thumb", "normal", "high"}) {
                image.addProperty(size, c.required("imageUrl"));
            }
            return field("image", image);
        });
        post("users/me/images/remove", c -> {
            User me = c.me();
            return result(me.photos.remove(photo(me, c.required("userImgInfoId"))));
        });
        get("users/interestTags/search/fuzzy", this::fuzzyTags);
        get("system/networkImageCategoryConfigs", c -> field("categories", catalogue.get("networkImageCategories")));
        get("system/networkImages", this::networkImages);
        get("members/memberPrivilege", c -> {
            c.me();
            return field("memberPrivilege", catalogue.get("memberPrivilege"));
        });
        post("decorate/buy", this::buyDecoration);
        post("decorate/save", this::saveDecorations);
        get("present/*/recentList", c -> {
            c.me();
            List<Store.Gift> got = giftsTo(someone(c.id(0)).userId);
            JsonArray recent = new JsonArray();
            got.stream().limit(4).forEach(g -> recent.add(giftRes(g)));
            JsonObject o = field("recentPresent", recent);
            o.addProperty("totalCount", got.stream().mapToInt(g -> g.count).sum());
            return o;
        });
        get("present/*/list", c -> {
            c.me();
            boolean more = Boolean.parseBoolean(c.param("loadMore"));
            long offset = c.param("offset") == null ? Long.MAX_VALUE : Long.parseLong(c.param("offset"));
            JsonArray list = new JsonArray();
            giftsTo(someone(c.id(0)).userId).stream().filter(g -> !more || g.time < offset).limit(PAGE_SIZE)
                    .forEach(g -> list.add(giftRes(g)));
            return field("list", list);
        });
        get("users/guard/newHint", c -> {
            c.me();
            return field("hint", catalogue.get("guardHint"));
        });
        get("users/guard/*/mine", c -> field("result", store.guardValue(c.me().userId, someone(c.id(0)).userId)));
        get("users/guard/*", this::guardians);
        get("rankList/get", this::rankList);
        get("users/me/tasks", this::tasks);
        post("tasks/share", this::shareTask);
        get("system/exchangeConfigs", c -> {
            c.me();
            return field("configs", catalogue.get("exchangeConfigs"));
        });
        post("users/me/account/exchange", this::exchange);
        get("users/me/account/balanceExchangeList", c -> {
            User me = c.me();
            boolean more = Boolean.parseBoolean(c.param("loadMore"));
            long offset = c.param("offset") == null ? Long.MAX_VALUE : Long.parseLong(c.param("offset"));
            JsonArray list = new JsonArray();
            for (int i = store.exchanges.size() - 1; i >= 0 && list.size() < PAGE_SIZE; i--) {
                JsonObject e = store.exchanges.get(i);
                if (e.get("userId").getAsLong() == me.userId && (!more || e.get("balanceExchangeId").getAsLong() < offset)) {
                    list.add(e);
                }
            }
            return field("balanceExchange", list);
        });
        post("users/me/account/rechargeRequest", this::rechargeRequest);
        post("alipay/notify", this::alipayNotify);
    }

    /** Fills the three guard slots after the buddies with the highest guard values (type 0, 普通守护). */
    private void guardSlots(long owner, JsonArray slots) {
        Map<Long, Long> values = new HashMap<>();
        store.gifts.stream().filter(g -> g.to == owner).forEach(g -> values.put(g.from, store.guardValue(g.from, owner)));
        slots.forEach(r -> values.remove(r.getAsJsonObject().get("userId").getAsLong()));
        values.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(Math.max(0, 3 - slots.size()))
                .forEach(e -> {
                    User u = store.users.get(e.getKey());
                    JsonObject r = new JsonObject();
                    r.addProperty("userId", u.userId);
                    r.addProperty("nickName", u.nickName);
                    r.addProperty("headerThumb", u.headerThumb);
                    r.addProperty("type", 0);
                    r.addProperty("guardValue", e.getValue());
                    slots.add(r);
                });
    }

    /** err_code of a banned user's page (PersonHomeActivity) */
    static final String USER_BANNED = "13000";

    /** The catalogue's present of this id, else null. */
    JsonObject present(long id) {
        for (JsonElement p : catalogue.getAsJsonArray("presents")) {
            if (p.getAsJsonObject().get("presentConfigId").getAsLong() == id) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** users/{id}: the user's detail and newest statuses (SelfUserInfo); a banned user answers 13000. */
    private JsonElement userDetail(Call c) throws Failure {
        User me = c.me();
        User u = someone(c.id(0));
        if (u.status == 2 || u.status == 4 || u.status == 5 || u.status == 11) {
            throw new Failure(USER_BANNED, "该用户已被封禁");
        }
        if (Boolean.parseBoolean(c.param("isHomePage")) && u != me) {
            // a visit to the home page: "who viewed me" (E5)
            u.visitors.put(me.userId, System.currentTimeMillis());
        }
        JsonObject detail = u.detail();
        detail.add("userBasic", basicFor(me, u));
        JsonObject o = field("user", detail);
        o.add("dailyStatus", ((JsonObject) statusPage(c, me, List.of(u.userId), 4)).get("dailyStatuses"));
        return o;
    }

    JsonObject addPhoto(User me, String url) {
        JsonObject image = new JsonObject();
        image.addProperty("userImageInfoId", store.nextId());
        for (String size : new String[]{"thumb", "normal", "high"}) {
            image.addProperty(size, url);
        }
        me.photos.add(image);
        return image;
    }

    private static JsonObject photo(User me, String id) throws Failure {
        for (JsonObject image : me.photos) {
            if (image.get("userImageInfoId").getAsString().equals(id)) {
                return image;
            }
        }
        throw new Failure(MISSING_PARAM, "没有这张照片");
    }

    /**
     * A page of a category's network image library: rn images from offset pn, each category an
     * endless numbered row of pictures under this server's netimage/ path.
     */
    private JsonElement networkImages(Call c) throws Failure {
        c.me();
        long category = Long.parseLong(c.required("categoryId"));
        int from = Integer.parseInt(c.required("pn"));
        int count = Integer.parseInt(c.required("rn"));
        String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/netimage/" + category + "/";
        JsonArray images = new JsonArray();
        for (int i = from; i < from + count; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("objUrl", base + i + ".jpg");
            image.addProperty("thumbUrl", base + i + "_s.jpg");
            images.add(image);
        }
        return field("networkImages", images);
    }

    /** The tags users carry that contain the given text, most used first. */
    private JsonElement fuzzyTags(Call c) throws Failure {
        c.me();
        String part = c.required("interestTagName").trim();
        Map<String, Integer> uses = new HashMap<>();
        for (User u : store.users.values()) {
            u.tags.stream().filter(t -> t.contains(part)).forEach(t -> uses.merge(t, 1, Integer::sum));
        }
        JsonArray tags = new JsonArray();
        uses.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> tags.add(e.getKey()));
        return field("interestTags", tags);
    }

    /** The store (decorate/decorationConfigs, entity.DecorationStoreNetRes): the catalogue's decorations. */
    private JsonElement decorationStore() {
        return catalogue.get("decorations");
    }

    /** decorate/me: the decorations the user holds, unexpired, and every background, marked when worn. */
    private JsonElement myDecorations(User me) {
        JsonObject o = new JsonObject();
        JsonObject all = catalogue.getAsJsonObject("decorations");
        for (String kind : new String[]{"headwear", "pendant", "dynamicdecoration"}) {
            JsonArray mine = new JsonArray();
            for (JsonElement e : all.getAsJsonArray(kind)) {
                long id = e.getAsJsonObject().get("decorationConfigId").getAsLong();
                if (me.decorations.getOrDefault(id, 0L) > System.currentTimeMillis()) {
                    JsonObject d = new JsonObject();
                    d.add("decorationConfigRes", e);
                    d.addProperty("inuse", me.wearing.getOrDefault(kind, 0L) == id);
                    mine.add(d);
                }
            }
            o.add(kind, mine);
        }
        JsonArray backgrounds = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("background")) {
            JsonObject b = new JsonObject();
            b.add("backgroundConfigRes", e);
            b.addProperty("inuse", me.wearing.getOrDefault("background", 0L) == e.getAsJsonObject().get("backgroundId").getAsLong());
            backgrounds.add(b);
        }
        o.add("background", backgrounds);
        return o;
    }

    /** The catalogue entry of a decoration or background: its kind and the entry, else null. */
    private Object[] decoration(long id) {
        JsonObject all = catalogue.getAsJsonObject("decorations");
        for (String kind : new String[]{"headwear", "pendant", "dynamicdecoration", "background"}) {
            for (JsonElement e : all.getAsJsonArray(kind)) {
                JsonObject d = e.getAsJsonObject();
                if ((d.has("backgroundId") ? d.get("backgroundId") : d.get("decorationConfigId")).getAsLong() == id) {
                    return new Object[]{kind, d};
                }
            }
        }
        return null;
    }

    /** Buys count months of a decoration: the price times the count comes off the balance. */
    private JsonElement buyDecoration(Call c) throws Failure {
        User me = c.me();
        Object[] found = decoration(Long.parseLong(c.required("decorationId")));
        int count = Integer.parseInt(c.required("count"));
        if (found == null || "background".equals(found[0]) || count <= 0) {
            throw new Failure(MISSING_PARAM, "没有这件装扮");
        }
        JsonObject d = (JsonObject) found[1];
        double price = d.get("amount").getAsDouble() * count;
        if (me.balance < price) {
            throw new Failure(BALANCE_TOO_LOW, "余额不足");
        }
        me.balance -= price;
        long id = d.get("decorationConfigId").getAsLong();
        long from = Math.max(System.currentTimeMillis(), me.decorations.getOrDefault(id, 0L));
        me.decorations.put(id, from + count * 30 * DAY);
        return result(true);
    }

    /** Wears what the user holds: an id left out takes that slot off; member backgrounds need a member. */
    private JsonElement saveDecorations(Call c) throws Failure {
        User me = c.me();
        Map<String, Long> wear = new HashMap<>();
        for (String kind : new String[]{"headwear", "pendant", "dynamicdecoration", "background"}) {
            String id = c.param(kind + "Id");
            if (id == null || id.isEmpty()) {
                continue;
            }
            Object[] found = decoration(Long.parseLong(id));
            if (found == null || !kind.equals(found[0])) {
                throw new Failure(MISSING_PARAM, "没有这件装扮");
            }
            JsonObject d = (JsonObject) found[1];
            if (kind.equals("background") ? d.get("memberFlag").getAsBoolean() && !member(me)
                    : me.decorations.getOrDefault(Long.parseLong(id), 0L) <= System.currentTimeMillis()) {
                throw new Failure(kind.equals("background") ? VIP_REQUIRED : MISSING_PARAM, "还不能使用这件装扮");
            }
            wear.put(kind, Long.parseLong(id));
        }
        me.wearing.clear();
        me.wearing.putAll(wear);
        return result(true);
    }

    /** decorate/{userId} (entity.UserDecorationRes): what the user wears; nothing worn, no "decoration". */
    private JsonElement wornDecorations(User u) {
        if (u.wearing.isEmpty()) {
            return new JsonObject();
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Long> w : u.wearing.entrySet()) {
            JsonObject d = (JsonObject) decoration(w.getValue())[1];
            switch (w.getKey()) {
                case "headwear":
                    o.addProperty("headwearId", w.getValue());
                    o.add("headwearImage", d.get("normalImg"));
                    o.add("minUrl", d.get("thumbImg"));
                    break;
                case "pendant":
                    o.addProperty("pendantId", w.getValue());
                    o.add("pendantImage", d.get("normalImg"));
                    break;
                case "background":
                    o.addProperty("backgroundId", w.getValue());
                    o.add("backgroundImage", d.get("backgroundSource"));
                    break;
                default:
                    o.add("dynamicDecoration", d.get("decorationDynamic"));
                    break;
            }
        }
        return field("decoration", o);
    }

    /** The gifts this user got, newest first. */
    private List<Store.Gift> giftsTo(long userId) {
        List<Store.Gift> got = new ArrayList<>();
        for (int i = store.gifts.size() - 1; i >= 0; i--) {
            if (store.gifts.get(i).to == userId) {
                got.add(store.gifts.get(i));
            }
        }
        return got;
    }

    /** entity.UserPresentRes */
    private JsonObject giftRes(Store.Gift g) {
        User from = store.users.get(g.from);
        JsonObject o = new JsonObject();
        o.addProperty("toUserId", g.to);
        o.addProperty("userId", g.from);
        o.addProperty("userName", from.nickName);
        o.add("presentConfigId", g.present.get("presentConfigId"));
        o.add("presentName", g.present.get("presentName"));
        o.add("presentThumb", g.present.get("presentThumb"));
        o.addProperty("voiceValue", g.voiceValue());
        o.addProperty("count", g.count);
        o.addProperty("privateGive", g.privateGive);
        o.addProperty("createTime", g.time);
        o.add("effect", g.present.get("effect"));
        o.addProperty("userVipFlag", member(from));
        return o;
    }

    /**
     * users/guard/{id} (entity.UserGuardRes): who gave the user gifts, highest guard value first,
     * each with its zero-based rank offset; a load-more follows the offset it is sent.
     */
    private JsonElement guardians(Call c) throws Failure {
        c.me();
        long owner = someone(c.id(0)).userId;
        boolean more = Boolean.parseBoolean(c.param("loadMore"));
        long start = more && c.param("offset") != null ? Long.parseLong(c.param("offset")) + 1 : 0;
        List<Long> givers = new ArrayList<>();
        store.gifts.stream().filter(g -> g.to == owner && !givers.contains(g.from)).forEach(g -> givers.add(g.from));
        givers.sort((a, b) -> Long.compare(store.guardValue(b, owner), store.guardValue(a, owner)));
        JsonArray list = new JsonArray();
        for (int rank = (int) start; rank < givers.size() && list.size() < PAGE_SIZE; rank++) {
            User u = store.users.get(givers.get(rank));
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("nickName", u.nickName);
            o.addProperty("headerThumb", u.headerThumb);
            o.addProperty("guardValue", store.guardValue(u.userId, owner));
            o.addProperty("offset", rank);
            o.addProperty("member", member(u));
            list.add(o);
        }
        return field("guard", list);
    }

    /**
     * rankList/get: rank types 1 and 2 rank by the value of gifts received today and this week
     * (charm), 3 and 4 by the value given (wealth); the offset is the last rank the app holds.
     */
    private JsonElement rankList(Call c) throws Failure {
        User me = c.me();
        int type = Integer.parseInt(c.required("rankType"));
        boolean more = Boolean.parseBoolean(c.param("loadMore"));
        long offset = more && c.param("offset") != null ? Long.parseLong(c.param("offset")) : 0;
        java.time.ZonedDateTime today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault());
        long since = (type % 2 == 1 ? today : today.with(java.time.DayOfWeek.MONDAY)).toInstant().toEpochMilli();
        Map<Long, Double> values = new HashMap<>();
        for (Store.Gift g : store.gifts) {
            if (g.time >= since) {
                values.merge(type <= 2 ? g.to : g.from, g.value(), Double::sum);
            }
        }
        List<Long> ranked = new ArrayList<>(values.keySet());
        ranked.sort((a, b) -> Double.compare(values.get(b), values.get(a)));
        JsonArray list = new JsonArray();
        for (int rank = (int) offset + 1; rank <= ranked.size() && list.size() < PAGE_SIZE; rank++) {
            long uid = ranked.get(rank - 1);
            JsonObject o = new JsonObject();
            o.addProperty("rank", rank);
            o.add("userBasicInfoRes", basicFor(me, store.users.get(uid)));
            o.addProperty("rankValue", Math.round(values.get(uid)));
            o.addProperty("rankType", type);
            list.add(o);
        }
        return field("rankList", list);
    }

    /** users/me/tasks (entity.TaskInfo): status 1 open, 2 done; the share task is done once shared. */
    private JsonElement tasks(Call c) throws Failure {
        User me = c.me();
        JsonArray list = new JsonArray();
        if (!Boolean.parseBoolean(c.param("loadMore"))) {
            for (JsonElement e : catalogue.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                boolean done = t.get("taskType").getAsInt() == 1 ? !me.shared.isEmpty() : me.descriptionEdited;
                t.addProperty("status", done ? 2 : 1);
                list.add(t);
            }
        }
        return field("tasks", list);
    }

    /** tasks/share: the first share of any channel pays the share task's reward. */
    private JsonElement shareTask(Call c) throws Failure {
        User me = c.me();
        int channel = Integer.parseInt(c.required("shareType"));
        if (me.shared.isEmpty()) {
            for (JsonElement e : catalogue.getAsJsonArray("tasks")) {
                if (e.getAsJsonObject().get("taskType").getAsInt() == 1) {
                    me.balance += e.getAsJsonObject().get("reward").getAsDouble();
                }
            }
        }
        return result(me.shared.add(channel));
    }

    /** Withdraws a configured amount to an Alipay account: debited now, recorded as in process (type 0). */
    private JsonElement exchange(Call c) throws Failure {
        User me = c.me();
        JsonObject config = null;
        for (JsonElement e : catalogue.getAsJsonArray("exchangeConfigs")) {
            if (e.getAsJsonObject().get("exchangeConfigId").getAsString().equals(c.required("exchangeConfigId"))) {
                config = e.getAsJsonObject();
            }
        }
        if (config == null) {
            throw new Failure(MISSING_PARAM, "没有这个提现金额");
        }
        String account = c.required("alipayAccount");
        c.required("alipayName");
        double amount = config.get("amount").getAsDouble();
        if (me.balance < amount) {
            throw new Failure(BALANCE_TOO_LOW, "账户余额不足" + config.get("amount").getAsString() + "元");
        }
        me.balance -= amount;
        JsonObject r = new JsonObject();
        r.addProperty("userId", me.userId);
        r.addProperty("balanceExchangeId", store.nextId());
        r.addProperty("exchangeAmount", amount);
        r.addProperty("payAccount", account);
        r.addProperty("balanceExchangeType", 0);
        r.addProperty("comment", "");
        r.addProperty("modifiedTime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        r.add("factorage", config.get("factorage"));
        store.exchanges.add(r);
        return field("exchanged", amount - config.get("factorage").getAsDouble());
    }

    /**
     * An Alipay order for a recharge: the order string that PayTask.pay takes, naming this
     * server's notify address, where Alipay reports the trade once it is paid.
     */
    private JsonElement rechargeRequest(Call c) throws Failure {
        User me = c.me();
        long fen = Math.round(Double.parseDouble(c.required("amount")) * 100);
        if (fen <= 0) {
            throw new Failure(MISSING_PARAM, "充值金额不对");
        }
        String tradeNo = "R" + store.nextId();
        store.orders.put(tradeNo, new long[]{me.userId, fen, 0});
        String notify = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/alipay/notify";
        JsonObject order = new JsonObject();
        // This order string has a fixed partner of "standin" and no sign or sign_type field. An
        // order from a live Alipay merchant backend is signed before PayTask.pay gets it.
        order.addProperty("payInfo", String.format("partner=\"standin\"&out_trade_no=\"%s\"&subject=\"账户充值\"&total_fee=\"%d.%02d\"&notify_url=\"%s\"",
                tradeNo, fen / 100, fen % 100, notify));
        return field("order", order);
    }

    /** Alipay's report of a paid trade: the order's amount goes to the user's balance, once. */
    private JsonElement alipayNotify(Call c) throws Failure {
        // Any POST here with a known out_trade_no and trade_status TRADE_SUCCESS credits the
        // order. Unlike a live Alipay notify handler, the stub does not verify the sign that
        // Alipay sends with each notify.
        long[] order = store.orders.get(c.required("out_trade_no"));
        if (order == null || !"TRADE_SUCCESS".equals(c.param("trade_status"))) {
            throw new Failure(MISSING_PARAM, "no such trade");
        }
        if (order[2] == 0) {
            order[2] = 1;
            store.users.get(order[0]).balance += order[1] / 100.0;
        }
        return result(true);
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
        if (c.param("version") != null && Integer.parseInt(c.param("version")) < store.requiredVersion) {
            throw new Failure(FORCE_UPDATE, "发现新版本，请升级后使用");
        }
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
        List<User> friends = new ArrayList<>();
        me.friends.forEach(uid -> friends.add(store.users.get(uid)));
        // ContactFragment's friendsListTpye: 0 newest friend first, 1 last online first
        if ("0".equals(c.param("friendsListTpye"))) {
            java.util.Collections.reverse(friends);
        } else if ("1".equals(c.param("friendsListTpye"))) {
            friends.sort(Comparator.comparing((User u) -> -u.onlineTime));
        }
        friends.forEach(u -> users.add(basicFor(me, u)));
        JsonObject o = new JsonObject();
        o.add("users", users);
        o.addProperty("version", me.friendsVersion);
        return o;
    }

    // random match and calls: the match room and queue, the random call, friend
    // calls with their permission requests, the call rate and offline answering
    static final String MATCH_NOT_JOINED = "61000";
    static final String MATCH_NOT_WAITING = "61001";
    static final String MATCH_NO_PARTNER = "61002";
    static final String NO_CALL_PERMISSION = "50001";
    static final String BLACKLISTED = "50002";
    static final String ALREADY_ALLOWED = "50003";
    static final String PHONE_IN_USE = "90001";
    static final String TOO_MANY_OFFLINE_FRIENDS = "90002";

    private void matchRoutes() {
        get("anonymous/statistic", c -> {
            c.me();
            return field("count", store.matchRoom.size());
        });
        post("anonymous/join", c -> {
            long topic = c.param("topicId") == null ? -1 : Long.parseLong(c.param("topicId"));
            store.matchRoom.put(c.me().userId, topic >= 1 && topic <= catalogue.getAsJsonArray("topics").size() ? topic : -1);
            return result(true);
        });
        post("anonymous/match", this::matchQueue);
        get("anonymous/match", this::matchCheck);
        post("anonymous/matchCancelled", c -> {
            store.cancelMatch(c.me().userId);
            return result(true);
        });
        post("anonymous/quit", c -> {
            store.cancelMatch(c.me().userId);
            store.matchRoom.remove(c.me().userId);
            return result(true);
        });
        post("anonymous/speedUp", this::matchSpeedUp);
        get("system/anonymous/hints", c -> field("tips", catalogue.get("matchHints")));
        get("anonymous/TruthOrDare", this::truthOrDare);
        post("anonymous/friendRequest", c -> matchFriendRequest(c.me()));
        get("users/fy/*", c -> {
            c.me();
            for (User u : store.users.values()) {
                if (u.fyAccountId().equals(c.ids.get(0))) {
                    return field("user", u.detail());
                }
            }
            throw new Failure(NO_SUCH_USER, "该用户不存在");
        });
        post("users/verifyUserForCall", this::verifyCall);
        post("voip/callAuth", c -> {
            User me = c.me();
            User callee = someone(Long.parseLong(c.required("userId")));
            boolean allowed = callee.voipStatus == 0 && !callee.offlinePhone.isEmpty() && callee.offlineFriends.contains(me.userId);
            JsonObject auth = new JsonObject();
            auth.addProperty("callAuth", allowed);
            auth.addProperty("phoneNumber", allowed ? callee.offlinePhone : "");
            auth.addProperty("silenceInTime", false);
            return field("callAuth", auth);
        });
        post("users/reportMissingCall", c -> {
            store.missedCalls.add(new long[]{c.me().userId, someone(Long.parseLong(c.required("userId"))).userId});
            return result(true);
        });
        post("users/me/friends/request", c -> callRequest(c.me(), someone(Long.parseLong(c.required("userId"))),
                c.param("comment") == null ? "" : c.param("comment")));
        get("users/me/messages/friends", c -> callRequests(c.me(), false, c));
        get("users/me/messages/friends/self", c -> callRequests(c.me(), true, c));
        get("users/me/messages/friends/detail", this::callRequestDetail);
        post("users/me/messages/friends/reply", c -> {
            User me = c.me();
            Store.CallRequest r = callRequestOf(me, c.required("friendsRequestId"));
            r.thread.add(new Object[]{me.userId, c.required("comment"), System.currentTimeMillis()});
            markSeen(r, me);
            return result(true);
        });
        post("users/me/friends/pass", c -> {
            User me = c.me();
            User from = someone(Long.parseLong(c.required("userId")));
            boolean waiting = false;
            for (Store.CallRequest r : store.callRequests) {
                if (r.from == from.userId && r.to == me.userId && r.status == Store.CallRequest.WAITING) {
                    r.status = Store.CallRequest.ACCEPTED;
                    waiting = true;
                }
            }
            if (waiting && !me.friends.contains(from.userId)) {
                StandIn.befriend(me.userId, from.userId);
            }
            return result(waiting);
        });
        post("users/me/messages/friends/ignore", c -> {
            User me = c.me();
            String one = c.param("friendsRequestId");
            for (Store.CallRequest r : store.callRequests) {
                if (r.to == me.userId && r.status == Store.CallRequest.WAITING && (one == null || r.id == Long.parseLong(one))) {
                    r.status = Store.CallRequest.IGNORED;
                }
            }
            return result(true);
        });
        post("users/me/messages/friends/clear", c -> {
            User me = c.me();
            store.callRequests.stream().filter(r -> r.from == me.userId).forEach(r -> r.cleared = true);
            return result(true);
        });
        post("users/*/report", c -> {
            User me = c.me();
            User other = someone(c.id(0));
            store.reports.add(new String[]{String.valueOf(me.userId), String.valueOf(other.userId), c.required("reason")});
            return field("userId", other.userId);
        });
        get("users/me/account/chargeConfigs", c -> {
            c.me();
            JsonArray configs = new JsonArray();
            JsonArray rates = catalogue.getAsJsonArray("callChargeRates");
            for (int i = 0; i < rates.size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("chargeConfigId", i + 1);
                o.add("amount", rates.get(i));
                configs.add(o);
            }
            return field("chargeConfigs", configs);
        });
        post("users/me/account/chargeRateSetting", c -> {
            User me = c.me();
            int id = Integer.parseInt(c.required("adminChargeRateConfigId"));
            JsonArray rates = catalogue.getAsJsonArray("callChargeRates");
            if (id < 1 || id > rates.size()) {
                throw new Failure(MISSING_PARAM, "没有这个资费设置");
            }
            me.chargeRate = rates.get(id - 1).getAsDouble();
            return result(true);
        });
        get("voip/userVoip/info", c -> {
            User me = c.me();
            JsonObject allowance = catalogue.getAsJsonObject("offlineAnswer");
            JsonObject voip = new JsonObject();
            voip.addProperty("phoneNumber", me.offlinePhone);
            voip.addProperty("voipStatus", me.voipStatus);
            voip.add("remainingTime", allowance.get("remainingTime"));
            voip.addProperty("currentFriendCount", me.offlineFriends.size());
            voip.add("totalFriendCount", allowance.get("totalFriendCount"));
            voip.add("vipFriendCount", allowance.get("vipFriendCount"));
            return field("voip", voip);
        });
        post("voip/switch", c -> {
            int status = Integer.parseInt(c.required("status"));
            c.me().voipStatus = status == 0 ? 0 : 1;
            return result(true);
        });
        get("voip/phoneNumber/bind/check", c -> {
            User me = c.me();
            if (offlinePhoneOwner(c.required("phoneNumber"), me) != null) {
                throw new Failure(PHONE_IN_USE, "该号码已被使用");
            }
            return result(true);
        });
        post("voip/phoneNumber/bind/user", this::bindOfflinePhone);
        get("securities/phoneNumber", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("phoneNumber", c.me().phone);
            return o;
        });
        get("voip/friends/list", c -> {
            User me = c.me();
            JsonArray friends = new JsonArray();
            for (long id : me.friends) {
                User f = store.users.get(id);
                JsonObject o = new JsonObject();
                o.add("userBasicInfoRes", f.basic());
                o.addProperty("onlineTime", f.onlineTime);
                o.addProperty("friendFlag", me.offlineFriends.contains(id));
                friends.add(o);
            }
            return field("friends", friends);
        });
        post("voip/friends/add", c -> {
            User me = c.me();
            List<Long> chosen = new ArrayList<>();
            JsonParser.parseString(c.required("users")).getAsJsonArray().forEach(e -> chosen.add(e.getAsLong()));
            int limit = catalogue.getAsJsonObject("offlineAnswer").get("totalFriendCount").getAsInt();
            if (chosen.size() > limit) {
                throw new Failure(TOO_MANY_OFFLINE_FRIENDS, String.format("最多添加%d个离线接听好友", limit));
            }
            if (!me.friends.containsAll(chosen)) {
                throw new Failure(MISSING_PARAM, "只能选择好友");
            }
            me.offlineFriends.clear();
            me.offlineFriends.addAll(chosen);
            return result(true);
        });
    }

    /** POST anonymous/match: the user waits for a partner, or is paired at once. */
    private JsonElement matchQueue(Call c) throws Failure {
        User me = c.me();
        if (!store.matchRoom.containsKey(me.userId)) {
            throw new Failure(MATCH_NOT_JOINED, "请先进入随机通话");
        }
        store.queueForMatch(me);
        JsonObject o = result(true);
        o.addProperty("btnContent", "加速匹配 " + catalogue.get("matchSpeedUpPrice").getAsDouble() + "元");
        o.addProperty("index", store.matchQueue.indexOf(me.userId));
        o.addProperty("version", store.matchVersion);
        return o;
    }

    /** GET anonymous/match: the partner once paired (else no "anonymous"), the place in the queue. */
    private JsonElement matchCheck(Call c) throws Failure {
        User me = c.me();
        Store.Match m = store.matches.get(me.userId);
        JsonObject o = new JsonObject();
        if (m != null) {
            long peerId = m.peerOf(me.userId);
            JsonObject a = new JsonObject();
            a.addProperty("guid", m.guid);
            a.addProperty("userId", peerId);
            a.addProperty("matchMode", 1);
            // known to each other already: the peer is shown from the start
            a.addProperty("showInfo", me.friends.contains(peerId));
            if (m.topicId > 0) {
                JsonObject topic = new JsonObject();
                topic.addProperty("anonymousMatchTopicId", m.topicId);
                topic.add("topicContent", catalogue.getAsJsonArray("topics").get((int) m.topicId - 1));
                a.add("topic", topic);
            }
            a.add("voiceValueBasicRes", ((JsonObject) voiceValueDetail(store.users.get(peerId))).getAsJsonObject("voiceValue").get("voiceValueBasicRes"));
            o.add("anonymous", a);
        }
        o.addProperty("index", store.matchQueue.indexOf(me.userId));
        o.addProperty("version", store.matchVersion);
        o.addProperty("timestamp", m == null ? System.currentTimeMillis() : m.timestamp);
        return o;
    }

    /** A man pays to go to the head of the queue. */
    private JsonElement matchSpeedUp(Call c) throws Failure {
        User me = c.me();
        if (!store.matchQueue.contains(me.userId)) {
            throw new Failure(MATCH_NOT_WAITING, "当前没有在等待匹配");
        }
        double price = catalogue.get("matchSpeedUpPrice").getAsDouble();
        if (me.balance < price) {
            throw new Failure(BALANCE_TOO_LOW, "余额不足，请先充值");
        }
        me.balance = Math.round((me.balance - price) * 100) / 100.0;
        store.matchQueue.remove(me.userId);
        store.matchQueue.add(0, me.userId);
        store.matchVersion++;
        return result(true);
    }

    /** A truth-or-dare card for the call: the asker gets it, the partner gets it pushed (320/103). */
    private JsonElement truthOrDare(Call c) throws Failure {
        User me = c.me();
        long peer;
        if (c.param("toUserId") != null) {
            peer = someone(Long.parseLong(c.param("toUserId"))).userId;
        } else if (store.matches.containsKey(me.userId)) {
            peer = store.matches.get(me.userId).peerOf(me.userId);
        } else {
            throw new Failure(MATCH_NO_PARTNER, "当前没有通话对象");
        }
        JsonArray cards = catalogue.getAsJsonArray("truthOrDare");
        String truth = cards.get(ThreadLocalRandom.current().nextInt(cards.size())).getAsString();
        long time = System.currentTimeMillis();
        StandIn.push(peer, 320, 103, ImProto.TruthOrDareResponse.newBuilder().setTruth(truth).setTime(time).setToast("").build().toByteString());
        JsonObject card = new JsonObject();
        card.addProperty("truth", truth);
        card.addProperty("time", time);
        card.addProperty("toast", "");
        return field("result", card);
    }

    /**
     * "Make friends" in a random call: the partner hears of it (320/102); once both asked they are
     * friends, and the answer says so.
     */
    JsonElement matchFriendRequest(User me) throws Failure {
        Store.Match m = store.matches.get(me.userId);
        if (m == null) {
            throw new Failure(MATCH_NO_PARTNER, "对方已经离开");
        }
        long peer = m.peerOf(me.userId);
        if (!m.friendRequests.contains(me.userId)) {
            m.friendRequests.add(me.userId);
        }
        boolean both = m.friendRequests.contains(peer);
        if (both && !me.friends.contains(peer)) {
            StandIn.befriend(me.userId, peer);
        }
        StandIn.push(peer, 320, 102, ImProto.AnonymousPraiseResponse.newBuilder().setFromUserId(me.userId).setGuid(m.guid).build().toByteString());
        return result(both);
    }

    /** A friend may be called unless the friend blacklisted the caller; a paid call needs a minute's balance. */
    private JsonElement verifyCall(Call c) throws Failure {
        User me = c.me();
        User callee = someone(Long.parseLong(c.required("calledUserId")));
        if (callee.blacklist.containsKey(me.userId)) {
            throw new Failure(BLACKLISTED, "对方已将你加入黑名单");
        }
        if (!me.friends.contains(callee.userId)) {
            throw new Failure(NO_CALL_PERMISSION, "对方还没有同意与你通话，请先发送通话申请");
        }
        if (callee.chargeRate > 0 && me.balance < callee.chargeRate) {
            throw new Failure(BALANCE_TOO_LOW, "余额不足一分钟的通话费，请先充值");
        }
        JsonObject o = result(true);
        o.addProperty("chargeRate", callee.chargeRate);
        return o;
    }

    /** POST users/me/friends/request: asks a user for permission to call; a waiting request gets the new words. */
    JsonElement callRequest(User me, User to, String comment) throws Failure {
        if (to.blacklist.containsKey(me.userId)) {
            throw new Failure(BLACKLISTED, "对方已将你加入黑名单");
        }
        if (me.friends.contains(to.userId) || to.userId == me.userId) {
            throw new Failure(ALREADY_ALLOWED, "你们已经可以通话了");
        }
        Store.CallRequest request = null;
        for (Store.CallRequest r : store.callRequests) {
            if (r.from == me.userId && r.to == to.userId && r.status == Store.CallRequest.WAITING) {
                request = r;
            }
        }
        if (request == null) {
            request = store.newCallRequest(me.userId, to.userId, comment);
        } else {
            request.thread.add(new Object[]{me.userId, comment, System.currentTimeMillis()});
            request.cleared = false;
        }
        StandIn.push(to.userId, 410, 100, ImProto.CallApplyProto.newBuilder().setRequestedFrom(me.userId)
                .setNickName(me.nickName).setComment(comment)
                .setRequestedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(request.replyTime()))).build().toByteString());
        return result(true);
    }

    /** Received (waiting) or sent (not cleared) requests, newest reply first, a page older than offset when loading more. */
    private JsonElement callRequests(User me, boolean sent, Call c) {
        boolean older = Boolean.parseBoolean(c.param("loadMore")) && c.param("offset") != null;
        long offset = older ? Long.parseLong(c.param("offset")) : 0;
        List<Store.CallRequest> page = new ArrayList<>();
        boolean newRequest = false;
        boolean newRequested = false;
        for (Store.CallRequest r : store.callRequests) {
            if (r.from == me.userId && !r.cleared) {
                newRequest |= r.newCount(me.userId) > 0;
                if (sent && (!older || r.replyTime() < offset)) {
                    page.add(r);
                }
            } else if (r.to == me.userId && r.status == Store.CallRequest.WAITING && !me.blacklist.containsKey(r.from)) {
                newRequested |= r.newCount(me.userId) > 0;
                if (!sent && (!older || r.replyTime() < offset)) {
                    page.add(r);
                }
            }
        }
        page.sort(Comparator.comparingLong(Store.CallRequest::replyTime).thenComparingLong(r -> r.id).reversed());
        JsonArray users = new JsonArray();
        for (Store.CallRequest r : page.subList(0, Math.min(PAGE_SIZE, page.size()))) {
            JsonObject o = new JsonObject();
            o.add("userInfo", store.users.get(sent ? r.to : r.from).basic());
            o.addProperty("comment", (String) r.thread.get(r.thread.size() - 1)[1]);
            o.addProperty("newCount", r.newCount(me.userId));
            o.addProperty("newReplyTime", r.replyTime());
            o.addProperty("friendsRequestId", r.id);
            o.addProperty("status", r.status);
            users.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("newRequest", newRequest);
        o.addProperty("newRequested", newRequested);
        o.add("users", users);
        return o;
    }

    /** The thread of one request; the asker has now seen all of it. */
    private JsonElement callRequestDetail(Call c) throws Failure {
        User me = c.me();
        Store.CallRequest r = callRequestOf(me, c.required("friendsRequestId"));
        markSeen(r, me);
        JsonArray comments = new JsonArray();
        int replies = 0;
        for (Object[] m : r.thread) {
            User author = store.users.get((Long) m[0]);
            JsonObject o = new JsonObject();
            o.addProperty("userId", author.userId);
            o.addProperty("nickName", author.nickName);
            o.addProperty("comment", (String) m[1]);
            o.addProperty("replyTime", (Long) m[2]);
            comments.add(o);
            replies += author.userId == me.userId ? 0 : 1;
        }
        JsonObject users = new JsonObject();
        users.add("comments", comments);
        users.addProperty("replyCount", replies);
        return field("users", users);
    }

    private Store.CallRequest callRequestOf(User me, String id) throws Failure {
        for (Store.CallRequest r : store.callRequests) {
            if (r.id == Long.parseLong(id) && (r.from == me.userId || r.to == me.userId)) {
                return r;
            }
        }
        throw new Failure(MISSING_PARAM, "没有这个通话申请");
    }

    private static void markSeen(Store.CallRequest r, User me) {
        if (r.from == me.userId) {
            r.seenByFrom = r.thread.size();
        } else {
            r.seenByTo = r.thread.size();
        }
    }

    /** Another user who answers offline calls on this phone, or null. */
    private User offlinePhoneOwner(String phone, User me) {
        for (User u : store.users.values()) {
            if (u != me && u.offlinePhone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /**
     * Without a code the login phone is bound, unless another user answers on it; with a code sent
     * to the number (type 2) the number is bound, and taken from whoever had it.
     */
    private JsonElement bindOfflinePhone(Call c) throws Failure {
        User me = c.me();
        String phone = c.param("phoneNumber") == null ? me.phone : c.param("phoneNumber");
        User owner = offlinePhoneOwner(phone, me);
        if (c.param("code") == null) {
            if (owner != null) {
                throw new Failure(PHONE_IN_USE, "该号码已被使用");
            }
        } else if (!store.useCode(phone, 2, c.param("code"))) {
            throw new Failure(WRONG_CODE, "验证码错误");
        } else if (owner != null) {
            owner.offlinePhone = "";
        }
        me.offlinePhone = phone;
        return result(true);
    }

    // background jobs: the splash images, contact records pushed through JPush
    private void backgroundRoutes() {
        get("system/loadingImageConfigs", c -> {
            JsonArray list = new JsonArray();
            store.loadingImages.forEach(list::add);
            return field("loadingImageConfigs", list);
        });
        post("users/offlineMessages/confirm", c -> {
            java.util.Set<String> pending = store.jpushPending.get(c.me().userId);
            return result(pending != null && pending.remove(c.required("messageId")));
        });
    }

    // settings: the notification settings as posted, the invitation code entered
    private void settingsRoutes() {
        post("users/me/messages/setting", c -> {
            c.me().messageSettings.putAll(c.params);
            return result(true);
        });
        get("users/invitationCode", c -> field("invitationCode", c.me().invitationCode));
        post("users/invitationCode", c -> {
            c.me().invitationCode = c.required("invitationCode");
            return result(true);
        });
    }

    // chat rooms: list, create, enter and leave, seats, settings, red envelopes;
    // members hear of each other through IM pushes 800/100-102, room messages go over ImServer
    static final String ROOM_REFUSED = "30020";

    private void roomRoutes() {
        get("chatRooms/random", c -> {
            c.me();
            List<Store.Room> open = openRooms();
            java.util.Collections.shuffle(open);
            return roomList(open);
        });
        get("chatRooms/recommend", c -> {
            c.me();
            List<Store.Room> open = openRooms();
            open.sort(Comparator.comparingInt((Store.Room r) -> -r.members.size()));
            return roomList(open);
        });
        get("chatRooms/verifyChatRoomCreation", c -> result(ownRoom(c.me()) == null));
        get("chatRooms/chatRoomName", c -> field("name", c.me().nickName + "的聊天室" + (store.rooms.size() + 1)));
        post("chatRooms/create", c -> {
            User me = c.me();
            if (ownRoom(me) != null) {
                throw new Failure(ROOM_REFUSED, "你已经有一个聊天室了");
            }
            Store.Room r = store.createRoom(me.userId, c.required("chatRoomName"), Boolean.parseBoolean(c.param("private")));
            seat(r, me.userId, 1);
            return field("basic", r.basic());
        });
        get("chatRooms/*/info/detail", c -> field("detail", room(c.id(0)).detail(c.me().userId)));
        post("chatRooms/*/enter", c -> {
            User me = c.me();
            Store.Room r = room(c.id(0));
            boolean may = !r.privateSwitch || r.members.containsKey(me.userId) || invited(me.userId, r);
            if (may) {
                r.lookers.add(me.userId);
            }
            return result(may);
        });
        post("chatRooms/*/exit", c -> {
            User me = c.me();
            Store.Room r = room(c.id(0));
            r.lookers.remove(me.userId);
            if (me.userId != r.owner) {
                leave(r, me.userId);
            }
            return result(true);
        });
        post("chatRooms/*/join", c -> result(takeSeat(room(c.id(0)), c.me().userId, 1, "maxChattingCount")));
        post("chatRooms/*/watching", c -> result(takeSeat(room(c.id(0)), c.me().userId, 2, "maxWatchingCount")));
        get("chatRooms/members", c -> {
            c.me();
            Store.Room r = room(Long.parseLong(c.required("chatRoomId")));
            int type = Integer.parseInt(c.required("chatUserType"));
            JsonArray users = new JsonArray();
            r.members.forEach((uid, t) -> {
                if (t == type) {
                    users.add(roomUser(store.users.get(uid), t));
                }
            });
            return field("user", users);
        });
        get("chatRooms/chatRoomUser", c -> {
            c.me();
            return field("user", roomUser(someone(Long.parseLong(c.required("userId"))), 0));
        });
        post("chatRooms/*/editing", c -> {
            User me = c.me();
            Store.Room r = room(c.id(0));
            if (!r.members.containsKey(me.userId)) {
                return result(false);
            }
            if (me.userId == r.owner) {
                r.name = c.required("chatRoomName");
                r.privateSwitch = Boolean.parseBoolean(c.param("privateSwitch"));
            }
            if (Boolean.parseBoolean(c.param("notificationsSwitch"))) {
                r.muted.remove(me.userId);
            } else {
                r.muted.add(me.userId);
            }
            return result(true);
        });
        post("chatRooms/*/quit", c -> {
            User me = c.me();
            Store.Room r = room(c.id(0));
            if (me.userId == r.owner || !r.members.containsKey(me.userId)) {
                return result(false);
            }
            leave(r, me.userId);
            return result(true);
        });
        post("chatRooms/*/dissolve", c -> {
            User me = c.me();
            Store.Room r = room(c.id(0));
            if (me.userId != r.owner) {
                return result(false);
            }
            r.dissolved = true;
            ByteString notice = ImProto.ChatRoomNotifyProto.newBuilder().setChatRoomId(r.id).setMessageType(1)
                    .setContent("聊天室" + r.name + "已解散").build().toByteString();
            for (long uid : present(r)) {
                if (uid != me.userId) {
                    StandIn.im().push(uid, 800, 102, notice);
                }
            }
            r.members.clear();
            r.lookers.clear();
            return result(true);
        });
        post("chatRooms/*/invite", c -> {
            User me = c.me();
            Store.Room r = room(c.id(0));
            if (!r.members.containsKey(me.userId)) {
                return result(false);
            }
            for (JsonElement e : JsonParser.parseString(c.required("invitee")).getAsJsonArray()) {
                JsonObject i = e.getAsJsonObject();
                User to = someone(i.get("userId").getAsLong());
                StandIn.im().deliver(me.userId, ImProto.MessageProto.newBuilder().setMessageId(i.get("messageId").getAsString())
                        .setTo(String.valueOf(to.userId)).setGroupType(1).setMsgType(11).setContent(me.nickName + "邀请你加入" + r.name)
                        .setChatRoomInvite(ImProto.ChatRoomInviteProto.newBuilder().setFromUserId(me.userId).setToUserId(to.userId)
                                .setChatRoomId(r.id).setChatRoomNum(r.num).setChatRoomName(r.name)
                                .setContent(me.nickName + "邀请你加入" + r.name)).build());
            }
            return result(true);
        });
        post("chatRooms/report", c -> {
            User me = c.me();
            Store.Room r = room(Long.parseLong(c.required("chatRoomId")));
            if (me.userId == r.owner) {
                return result(false);
            }
            r.reports.add(me.userId + ":" + c.required("comment"));
            return result(true);
        });
        post("hongbao/chatRoomHongbao/send", c -> field("hongbaoId", sendRoomHongbao(c.me(),
                room(Long.parseLong(c.required("chatRoomId"))), Double.parseDouble(c.required("amount")),
                Integer.parseInt(c.required("count")), c.required("messageId")).id));
        post("hongbao/chatRoomHongbao/*/claim", c -> {
            User me = c.me();
            Store.RoomHongbao h = roomHongbao(c.id(0));
            if (!h.claims.containsKey(me.userId)) {
                int left = h.count - h.claims.size();
                if (left == 0) {
                    throw new Failure(HONGBAO_GONE, "红包已被领完");
                }
                // in cents: the last one takes the rest, the others a random share of at least one cent
                long rest = Math.round((h.amount - h.claimed()) * 100);
                long cents = left == 1 ? rest : 1 + ThreadLocalRandom.current().nextLong(Math.max(1, 2 * rest / left - 1));
                h.claims.put(me.userId, new double[] {cents / 100.0, System.currentTimeMillis()});
                me.balance += cents / 100.0;
            }
            return field("hongbao", roomHongbaoRes(h, me.userId));
        });
        get("hongbao/chatRoomHongbao/*/info", c -> field("hongbao", roomHongbaoRes(roomHongbao(c.id(0)), c.me().userId)));
    }

    /** A member's red envelope to the room, paid at once and told to the room as a message (type 2). */
    Store.RoomHongbao sendRoomHongbao(User me, Store.Room r, double amount, int count, String messageId) throws Failure {
        if (!r.members.containsKey(me.userId) || count <= 0 || amount < 0.01 * count) {
            throw new Failure(ROOM_REFUSED, "无法发送红包");
        }
        pay(me, amount);
        Store.RoomHongbao h = new Store.RoomHongbao(store.nextId(), me.userId, r.id, amount, count);
        store.roomHongbaos.put(h.id, h);
        try {
            StandIn.im().roomMessage(me.userId, ImProto.MessageProto.newBuilder().setMessageId(messageId)
                    .setTo(String.valueOf(r.id)).setGroupType(2).setMsgType(2).setContent("红包")
                    .setChatRoomHongbao(ImProto.ChatRoomHongbaoProto.newBuilder().setHongbaoId(h.id).setUserId(me.userId)
                            .setChatRoomId(r.id).setAmount(amount).setCount(count)).build());
        } catch (ImServer.Refused e) {
            throw new Failure(ROOM_REFUSED, e.getMessage());
        }
        return h;
    }

    private List<Store.Room> openRooms() {
        List<Store.Room> open = new ArrayList<>();
        store.rooms.values().stream().filter(r -> !r.dissolved && !r.privateSwitch).forEach(open::add);
        return open;
    }

    /** entity.netresponse.ChatRoomListModel of entity.ChatRoomSummeryRes */
    private JsonObject roomList(List<Store.Room> rooms) {
        JsonArray list = new JsonArray();
        for (Store.Room r : rooms) {
            JsonObject o = new JsonObject();
            o.addProperty("chatRoomId", r.id);
            o.addProperty("chatRoomNum", r.num);
            o.addProperty("chatRoomName", r.name);
            o.addProperty("chattingUserCount", r.count(1));
            o.addProperty("watchingUserCount", r.count(2));
            o.addProperty("onlineUserCount", r.members.size() + r.lookers.size());
            o.addProperty("ownerHeaderThumb", store.users.get(r.owner).headerThumb);
            list.add(o);
        }
        return field("chatroom", list);
    }

    private Store.Room ownRoom(User u) {
        return store.rooms.values().stream().filter(r -> !r.dissolved && r.owner == u.userId).findFirst().orElse(null);
    }

    private Store.Room room(long id) throws Failure {
        Store.Room r = store.rooms.get(id);
        if (r == null || r.dissolved) {
            throw new Failure(ROOM_REFUSED, "聊天室不存在或已解散");
        }
        return r;
    }

    /** An invitation to the room (IM type 11) is among the messages to this user. */
    private boolean invited(long uid, Store.Room r) {
        return store.messages.stream().anyMatch(m -> m.getMsgType() == 11 && m.getTo().equals(String.valueOf(uid))
                && m.getChatRoomInvite().getChatRoomId() == r.id);
    }

    /** entity.ChatRoomUserRes */
    private JsonObject roomUser(User u, int chatUserType) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("userName", u.nickName);
        o.addProperty("headerThumb", u.headerThumb);
        o.addProperty("chatUserType", chatUserType);
        o.addProperty("voiceValueLevel", 0);
        o.addProperty("vip", member(u));
        return o;
    }

    /** Everyone in the room: members and passers-by. */
    private static List<Long> present(Store.Room r) {
        List<Long> all = new ArrayList<>(r.members.keySet());
        r.lookers.stream().filter(uid -> !r.members.containsKey(uid)).forEach(all::add);
        return all;
    }

    private boolean takeSeat(Store.Room r, long uid, int chatUserType, String limit) {
        int max = catalogue.getAsJsonObject("systemConfigs").getAsJsonObject("otherConfigs").get(limit).getAsInt();
        if (r.members.getOrDefault(uid, 0) == chatUserType) {
            return true;
        }
        if (r.count(chatUserType) >= max) {
            return false;
        }
        leave(r, uid);
        seat(r, uid, chatUserType);
        return true;
    }

    /** The user takes a seat; everyone in the room, the user too, hears of it (800/100). */
    private void seat(Store.Room r, long uid, int chatUserType) {
        r.members.put(uid, chatUserType);
        r.lookers.add(uid);
        membersPush(r, uid, chatUserType, 100);
    }

    /** The user gives up a seat, if any (800/101). */
    private void leave(Store.Room r, long uid) {
        Integer type = r.members.remove(uid);
        if (type != null) {
            membersPush(r, uid, type, 101);
        }
    }

    private void membersPush(Store.Room r, long uid, int chatUserType, int cid) {
        User u = store.users.get(uid);
        ByteString body = ImProto.ChatRoomMembersProto.newBuilder().setChatRoomId(r.id).setUserCount(r.count(chatUserType))
                .setChatUserType(chatUserType).setChatRoomMembersModel(ImProto.ChatRoomMembersModel.newBuilder()
                        .setUserId(uid).setUserName(u.nickName).setHeaderThumb(u.headerThumb).setVip(member(u)))
                .build().toByteString();
        List<Long> to = present(r);
        if (!to.contains(uid)) {
            to.add(uid);
        }
        to.forEach(id -> StandIn.im().push(id, 800, cid, body));
    }

    private Store.RoomHongbao roomHongbao(long id) throws Failure {
        Store.RoomHongbao h = store.roomHongbaos.get(id);
        if (h == null) {
            throw new Failure(MISSING_PARAM, "没有这个红包");
        }
        return h;
    }

    /** entity.ChatRoomHongbaoRes: the sender, what this user got, and who got how much */
    private JsonObject roomHongbaoRes(Store.RoomHongbao h, long uid) {
        User from = store.users.get(h.from);
        JsonObject o = new JsonObject();
        o.addProperty("headerThumb", from.headerThumb);
        o.addProperty("userName", from.nickName);
        o.addProperty("amount", h.claims.containsKey(uid) ? h.claims.get(uid)[0] : 0);
        o.addProperty("totalAmount", h.amount);
        o.addProperty("claimCount", h.claims.size());
        o.addProperty("totalCount", h.count);
        JsonArray members = new JsonArray();
        h.claims.forEach((id, c) -> {
            JsonObject m = new JsonObject();
            m.addProperty("userName", store.users.get(id).nickName);
            m.addProperty("headerThumb", store.users.get(id).headerThumb);
            m.addProperty("amount", c[0]);
            m.addProperty("claimTime", (long) c[1]);
            members.add(m);
        });
        o.add("members", members);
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
        } else if (value instanceof String) {
            o.addProperty(name, (String) value);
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

    /** The web pages that the settings and the catalogue name (app/...html): a plain page each. */
    private void page(HttpExchange ex) throws IOException {
        // Every path under app/ gets the same placeholder page, whose title and heading are the
        // path itself. No page content is served.
        String path = ex.getRequestURI().getPath();
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>"
                + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        StandIn.log("GET " + path + " -> page");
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
        Endpoint endpoint = find(method + " " + path, call.ids);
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

    /** The route of this exact path, else one whose '*' segments stand for ids in the path. */
    private Endpoint find(String key, List<String> ids) {
        Endpoint exact = routes.get(key);
        if (exact != null) {
            return exact;
        }
        String[] want = key.split("/");
        for (Map.Entry<String, Endpoint> r : routes.entrySet()) {
            String[] have = r.getKey().split("/");
            if (have.length != want.length || !r.getKey().contains("*")) {
                continue;
            }
            List<String> found = new ArrayList<>();
            boolean same = true;
            for (int i = 0; i < have.length && same; i++) {
                if (have[i].equals("*")) {
                    found.add(want[i]);
                } else {
                    same = have[i].equals(want[i]);
                }
            }
            if (same) {
                ids.addAll(found);
                return r.getValue();
            }
        }
        return null;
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
