/*
 * In-memory state of the backend stand-in (see StandIn): users, sessions, IM tokens and
 * verification codes. Callers hold the lock on the store while they read or change it.
 */
package com.drasatia.talk.standin;

import com.drasatia.talk.im.proto.ImProto;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    final Map<Long, User> users = new LinkedHashMap<>();
    /** phone number → user id */
    final Map<String, Long> phones = new HashMap<>();
    /** "userType:identity" of a QQ, Weibo or WeChat account → user id */
    final Map<String, Long> thirdParty = new HashMap<>();
    /** session cookie → user id */
    final Map<String, Long> sessions = new HashMap<>();
    /** every IM token handed out → user id; only the user's newest one logs in */
    final Map<String, Long> imTokens = new HashMap<>();
    /** "phone#codeVerificationType" → code waiting to be used */
    final Map<String, String> codes = new HashMap<>();
    /** phone → code last sent, whatever its type */
    final Map<String, String> lastCodes = new HashMap<>();
    // chat
    /** every chat message (IM 300/101), as stored, oldest first */
    final List<ImProto.MessageProto> messages = new ArrayList<>();
    /** user id → messages for that user that wait for the user's next IM login */
    final Map<Long, List<ImProto.MessageProto>> offline = new HashMap<>();
    /** red envelopes by id */
    final Map<Long, Hongbao> hongbaos = new HashMap<>();
    // background
    /** user id → heartbeats answered on that user's IM connections */
    final Map<Long, Integer> heartbeats = new HashMap<>();
    /** user id → ids of the contact records pushed to the user through JPush and not yet confirmed */
    final Map<Long, Set<String>> jpushPending = new HashMap<>();
    /** the splash images (system/loadingImageConfigs): entity.LoadingImageRes */
    final List<JsonObject> loadingImages = new ArrayList<>();
    /** the lowest app versionCode that may still log in, 0 for any */
    int requiredVersion;
    // contacts and daily statuses
    /** relationship requests by id: {from, to, relationType, status (0 open, 1 passed, 2 rejected)} */
    final Map<Long, long[]> relationRequests = new LinkedHashMap<>();
    /** owner → (buddy → relationType, 1 close friend / 2 lover): the users in the owner's buddy slots */
    final Map<Long, Map<Long, Integer>> relations = new HashMap<>();
    /** daily statuses by id, oldest first */
    final Map<Long, Status> statuses = new LinkedHashMap<>();
    private long nextId = 1;

    // random match and calls
    /** users in the random-match room (anonymous/join) → the topic they joined with, -1 for none */
    final Map<Long, Long> matchRoom = new LinkedHashMap<>();
    /** users waiting for a partner (POST anonymous/match), longest waiting first */
    final List<Long> matchQueue = new ArrayList<>();
    /** user → the pairing the user is in, until either side cancels or quits */
    final Map<Long, Match> matches = new HashMap<>();
    /** counts the changes of the match queue */
    long matchVersion;
    /** call requests (users/me/friends/request), oldest first */
    final List<CallRequest> callRequests = new ArrayList<>();
    /** reports (users/{id}/report): reporter, reported user and reason */
    final List<String[]> reports = new ArrayList<>();
    /** missed calls (users/reportMissingCall): caller, callee */
    final List<long[]> missedCalls = new ArrayList<>();
    private long nextCallRequestId = 1;

    // home tabs
    /** user id → the online list last ranked for that user (users/online), a row {user id, onlineListType} */
    final Map<Long, List<long[]>> onlineLists = new HashMap<>();

    // profile, decorations, gifts, ranks, wallet
    /** every gift given (IM gift messages, StandIn.give), oldest first */
    final List<Gift> gifts = new ArrayList<>();
    /** withdrawals (users/me/account/exchange) as entity.BalanceExchangeRes, oldest first */
    final List<JsonObject> exchanges = new ArrayList<>();
    /** Alipay recharge orders by out_trade_no: {user id, amount in fen, paid 0/1} */
    final Map<String, long[]> orders = new HashMap<>();

    // chat rooms
    /** chat rooms by id, oldest first; a dissolved room stays, marked */
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** chat-room red envelopes by id */
    final Map<Long, RoomHongbao> roomHongbaos = new HashMap<>();
    private long nextRoomNum = 600001;

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001;
    private long nextJuziId = 800001;

    /** The next id of a blacklist entry, relationship request, status, status image or comment. */
    long nextId() {
        return nextId++;
    }

    User createUser() {
        User u = new User(nextUserId++, nextJuziId++, randomHex(8));
        users.put(u.userId, u);
        return u;
    }

    /** Opens a session for the user and hands out a fresh IM token. */
    String openSession(User u) {
        String sid = randomHex(16);
        sessions.put(sid, u.userId);
        u.imToken = randomHex(16);
        imTokens.put(u.imToken, u.userId);
        return sid;
    }

    User userOfSession(String sid) {
        Long uid = sid == null ? null : sessions.get(sid);
        return uid == null ? null : users.get(uid);
    }

    String newCode(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "#" + type, code);
        lastCodes.put(phone, code);
        return code;
    }

    /** True, and the code is used up, when it is the one sent to this phone for this type. */
    boolean useCode(String phone, int type, String code) {
        String key = phone + "#" + type;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    /**
     * Queues the user for a partner, or pairs the user at once with the longest-waiting user of the
     * other gender who has not blacklisted the user (nor been blacklisted). Both then hold the same
     * pairing; its topic is the one both joined with, else none.
     */
    void queueForMatch(User u) {
        if (matches.containsKey(u.userId) || matchQueue.contains(u.userId)) {
            return;
        }
        matchVersion++;
        for (Long other : matchQueue) {
            User o = users.get(other);
            if (o.gender != u.gender && !o.blacklist.containsKey(u.userId) && !u.blacklist.containsKey(other)) {
                matchQueue.remove(other);
                long topic = matchRoom.getOrDefault(other, -1L).equals(matchRoom.get(u.userId)) ? matchRoom.get(u.userId) : -1;
                Match m = new Match(randomHex(8), other, u.userId, topic);
                matches.put(other, m);
                matches.put(u.userId, m);
                return;
            }
        }
        matchQueue.add(u.userId);
    }

    /** Ends the user's pairing for both sides and takes the user out of the queue. */
    void cancelMatch(long uid) {
        Match m = matches.remove(uid);
        if (m != null) {
            matches.remove(m.peerOf(uid));
        }
        if (matchQueue.remove(Long.valueOf(uid))) {
            matchVersion++;
        }
    }

    CallRequest newCallRequest(long from, long to, String comment) {
        CallRequest r = new CallRequest(nextCallRequestId++, from, to);
        r.thread.add(new Object[]{from, comment, System.currentTimeMillis()});
        callRequests.add(r);
        return r;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** Two users paired by the random match, with the guid the app checks before it dials. */
    static final class Match {
        final String guid;
        final long first;
        final long second;
        final long topicId;
        final long timestamp = System.currentTimeMillis();
        /** who asked to make friends during the call (anonymous/friendRequest) */
        final List<Long> friendRequests = new ArrayList<>();

        Match(String guid, long first, long second, long topicId) {
            this.guid = guid;
            this.first = first;
            this.second = second;
            this.topicId = topicId;
        }

        long peerOf(long uid) {
            return uid == first ? second : first;
        }
    }

    /** A request for permission to call: its thread (sender, text, time) and its state. */
    static final class CallRequest {
        /** entity.FriendRequest: 0 waiting, 1 accepted, 2 ignored */
        static final int WAITING = 0;
        static final int ACCEPTED = 1;
        static final int IGNORED = 2;
        final long id;
        final long from;
        final long to;
        final List<Object[]> thread = new ArrayList<>();
        int status = WAITING;
        /** the sender took it off the sent list (users/me/messages/friends/clear) */
        boolean cleared;
        /** how much of the thread each side has seen in the detail page */
        int seenByFrom = 1;
        int seenByTo;

        CallRequest(long id, long from, long to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }

        long replyTime() {
            return (Long) thread.get(thread.size() - 1)[2];
        }

        /** Messages of the other side that this user has not seen yet. */
        int newCount(long viewer) {
            int n = 0;
            for (int i = viewer == from ? seenByFrom : seenByTo; i < thread.size(); i++) {
                if ((Long) thread.get(i)[0] != viewer) {
                    n++;
                }
            }
            return n;
        }
    }

    /** A daily status: the proto the app gets over IM, with its comments and praises. */
    static final class Status {
        /** status 0 normal, 1 deleted (entity.DailyStatus) */
        ImProto.DailyStatusProto proto;
        final List<ImProto.DailyStatusCommentProto> comments = new ArrayList<>();
        final Set<Long> deletedComments = new HashSet<>();
        /** praising user id → time, in the order praised */
        final Map<Long, Long> praises = new LinkedHashMap<>();

        Status(ImProto.DailyStatusProto proto) {
            this.proto = proto;
        }

        boolean deleted() {
            return proto.getStatus() == 1;
        }
    }

    /**
     * Records a gift: the present's voice value times the count goes to the
     * receiver's voice value, and the present's price times the count counts toward guard values
     * and ranks. Paying for it is the sender's path.
     */
    Gift give(long from, long to, JsonObject present, int count, boolean privateGive) {
        Gift g = new Gift(nextId(), from, to, present, count, privateGive, System.currentTimeMillis());
        gifts.add(g);
        users.get(to).voiceValue += g.voiceValue();
        return g;
    }

    /** The sum of the prices of the gifts that one user gave another (the guard value). */
    long guardValue(long from, long to) {
        return Math.round(gifts.stream().filter(g -> g.from == from && g.to == to).mapToDouble(Gift::value).sum());
    }

    /** A gift one user gave another: a present of the catalogue, times a count. */
    static final class Gift {
        final long id;
        final long from;
        final long to;
        final JsonObject present;
        final int count;
        final boolean privateGive;
        final long time;

        Gift(long id, long from, long to, JsonObject present, int count, boolean privateGive, long time) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.present = present;
            this.count = count;
            this.privateGive = privateGive;
            this.time = time;
        }

        double value() {
            return present.get("amount").getAsDouble() * count;
        }

        double voiceValue() {
            return present.get("voiceValue").getAsDouble() * count;
        }
    }

    /** A red envelope: unclaimed for a day, it is overdue. */
    static final class Hongbao {
        static final long EXPIRES = 24 * 3600 * 1000L;
        final long id;
        final long from;
        final long to;
        final String content;
        final double amount;
        final String messageId;
        final long time = System.currentTimeMillis();
        boolean claimed;

        Hongbao(long id, long from, long to, String content, double amount, String messageId) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.content = content;
            this.amount = amount;
            this.messageId = messageId;
        }

        /** 0 waiting, 1 claimed, 2 overdue */
        int status() {
            return claimed ? 1 : System.currentTimeMillis() - time > EXPIRES ? 2 : 0;
        }

        /** entity.HongbaoRes */
        JsonObject res() {
            JsonObject o = new JsonObject();
            o.addProperty("hongbaoId", id);
            o.addProperty("fromUserId", from);
            o.addProperty("toUserId", to);
            o.addProperty("content", content);
            o.addProperty("amount", amount);
            o.addProperty("status", status());
            o.addProperty("msgId", messageId);
            return o;
        }
    }

    static final class Room {
        final long id;
        final long num;
        final long owner;
        String name;
        boolean privateSwitch;
        boolean dissolved;
        /** member → 1 chatting, 2 watching, in the order they came */
        final Map<Long, Integer> members = new LinkedHashMap<>();
        /** passers-by looking in (chatRooms/{id}/enter) until they leave */
        final Set<Long> lookers = new LinkedHashSet<>();
        /** members who switched the room's notifications off */
        final Set<Long> muted = new HashSet<>();
        /** the room's messages, oldest first */
        final List<ImProto.MessageProto> messages = new ArrayList<>();
        /** reports on the room: reporter id and comment */
        final List<String> reports = new ArrayList<>();

        Room(long id, long num, long owner, String name, boolean privateSwitch) {
            this.id = id;
            this.num = num;
            this.owner = owner;
            this.name = name;
            this.privateSwitch = privateSwitch;
        }

        int count(int chatUserType) {
            int n = 0;
            for (int t : members.values()) {
                n += t == chatUserType ? 1 : 0;
            }
            return n;
        }

        /** entity.ChatRoomBasicInfoRes */
        JsonObject basic() {
            JsonObject o = new JsonObject();
            o.addProperty("chatRoomId", id);
            o.addProperty("chatRoomNum", num);
            o.addProperty("chatRoomName", name);
            o.addProperty("ownerUserId", owner);
            return o;
        }

        /** entity.ChatRoomDetailInfoRes as this user sees it */
        JsonObject detail(long uid) {
            JsonObject o = new JsonObject();
            o.add("basicInfo", basic());
            o.addProperty("chattingUserCount", count(1));
            o.addProperty("watchingUserCount", count(2));
            o.addProperty("notificationsSwitch", !muted.contains(uid));
            o.addProperty("privateSwitch", privateSwitch);
            o.addProperty("chatUserType", members.getOrDefault(uid, 3));
            return o;
        }
    }

    static final class RoomHongbao {
        final long id;
        final long from;
        final long room;
        final double amount;
        final int count;
        /** claimer → {amount, time}, in the order claimed */
        final Map<Long, double[]> claims = new LinkedHashMap<>();

        RoomHongbao(long id, long from, long room, double amount, int count) {
            this.id = id;
            this.from = from;
            this.room = room;
            this.amount = amount;
            this.count = count;
        }

        double claimed() {
            double sum = 0;
            for (double[] c : claims.values()) {
                sum += c[0];
            }
            return sum;
        }
    }

    Room createRoom(long owner, String name, boolean privateSwitch) {
        Room r = new Room(nextId(), nextRoomNum++, owner, name, privateSwitch);
        rooms.put(r.id, r);
        return r;
    }

    static final class User {
        final long userId;
        final long juziId;
        final String fyAccountPwd;
        String phone;
        /** as the app sends it (its own encoding), compared as it is */
        String password;
        String deviceId = "";
        String imToken;
        String nickName = "";
        int gender;
        String birthday = "";
        String description = "";
        boolean descriptionEdited;
        String headerThumb = "";
        String record = "";
        int emotion;
        String profession = "";
        List<String> tags = new ArrayList<>();
        double chargeRate;
        /** milliseconds spent in calls */
        long totalDuration;
        long onlineTime;
        int status;
        /** null until the app reports a location */
        Map<String, String> location;
        boolean locationSwitch;
        double balance;
        double voiceValue;
        long friendsVersion;
        final List<Long> friends = new ArrayList<>();
        /** user id of each visitor of this user's home page → time of the last visit */
        final Map<Long, Long> visitors = new LinkedHashMap<>();
        /** when this user last saw the visitor list: later visits are new */
        long visitorsSeen;
        /** end of the VIP membership (ms); 0 = never a member */
        long memberUntil;
        // contacts: this user's marks on other users
        final Set<Long> focus = new HashSet<>();
        final Map<Long, String> remarks = new HashMap<>();
        final Set<Long> reminders = new HashSet<>();
        /** blocked user id → {blacklistId, time}, in the order blocked */
        final Map<Long, long[]> blacklist = new LinkedHashMap<>();
        /** offline answering (voip/*): bound phone, switch (0 on, 1 off), allowed friends */
        String offlinePhone = "";
        int voipStatus = 1;
        final List<Long> offlineFriends = new ArrayList<>();
        // profile, decorations, tasks
        /** the photo wall, entity.UserImage, in the order uploaded */
        final List<JsonObject> photos = new ArrayList<>();
        /** decoration config id → the time its bought months run out */
        final Map<Long, Long> decorations = new HashMap<>();
        /** what the user wears: "headwear", "pendant", "dynamicdecoration", "background" → config id */
        final Map<String, Long> wearing = new HashMap<>();
        /** the share tasks done (tasks/share shareType) */
        final Set<Integer> shared = new HashSet<>();
        // settings
        /** users/me/messages/setting as last posted */
        final Map<String, String> messageSettings = new HashMap<>();
        /** the invitation code entered (users/invitationCode), "" until then */
        String invitationCode = "";

        User(long userId, long juziId, String fyAccountPwd) {
            this.userId = userId;
            this.juziId = juziId;
            this.fyAccountPwd = fyAccountPwd;
        }

        /** A new account must set these four (CompletionUserData) before it reaches the home screen. */
        boolean verified() {
            return !nickName.isEmpty() && gender != 0 && !birthday.isEmpty() && !headerThumb.isEmpty();
        }

        /** entity.UserBasic */
        JsonObject basic() {
            JsonObject o = new JsonObject();
            o.addProperty("userId", userId);
            o.addProperty("juziId", juziId);
            o.addProperty("nickName", nickName);
            o.addProperty("gender", gender);
            o.addProperty("description", description);
            o.addProperty("birthday", birthday);
            o.addProperty("age", age());
            o.addProperty("horoscope", horoscope());
            o.addProperty("headerThumb", headerThumb);
            o.addProperty("chargeRate", chargeRate);
            o.addProperty("rlVoipAccount", "");
            o.addProperty("fyAccountId", fyAccountId());
            o.addProperty("onlineTime", onlineTime);
            o.addProperty("remark", "");
            o.addProperty("hasRecord", !record.isEmpty());
            o.addProperty("member", memberUntil > System.currentTimeMillis());
            o.addProperty("focus", false);
            o.add("tags", strings(tags));
            o.addProperty("descriptionEdited", descriptionEdited);
            o.addProperty("status", status);
            return o;
        }

        /** entity.UserDetail */
        JsonObject detail() {
            JsonObject o = new JsonObject();
            o.add("userBasic", basic());
            o.addProperty("userInfoVerified", verified());
            o.addProperty("locationSwitch", locationSwitch);
            if (location != null) {
                JsonObject address = new JsonObject();
                address.addProperty("province", location.get("province"));
                address.addProperty("city", location.get("city"));
                o.add("address", address);
            }
            o.addProperty("showLocation", location == null ? "" : location.get("city"));
            JsonArray wall = new JsonArray();
            photos.forEach(wall::add);
            o.add("photos", wall);
            o.addProperty("record", record);
            o.addProperty("recordingSession", 0);
            o.addProperty("totalDuration", totalDuration);
            o.addProperty("emotion", emotion);
            o.addProperty("profession", profession);
            o.add("tags", strings(tags));
            return o;
        }

        /** entity.SelfUserInfo: the answer of login, register and the own user detail */
        JsonObject selfInfo() {
            JsonObject o = new JsonObject();
            o.add("user", detail());
            o.addProperty("imToken", imToken);
            JsonObject members = new JsonObject();
            long left = memberUntil - System.currentTimeMillis();
            members.addProperty("members", left > 0);
            members.addProperty("expiredDays", left > 0 ? (left + 86399999) / 86400000 : 0);
            o.add("membersRes", members);
            o.add("dailyStatus", new JsonArray());
            JsonObject fy = new JsonObject();
            fy.addProperty("fyAccountId", fyAccountId());
            fy.addProperty("fyAccountPwd", fyAccountPwd);
            o.add("fyAccountRes", fy);
            return o;
        }

        String fyAccountId() {
            return "fy" + userId;
        }

        int age() {
            LocalDate born = birthDate();
            return born == null ? 0 : Period.between(born, LocalDate.now()).getYears();
        }

        private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

        String horoscope() {
            LocalDate born = birthDate();
            if (born == null) {
                return "";
            }
            int m = born.getMonthValue() - 1;
            return born.getDayOfMonth() < SIGN_START[m] ? SIGNS[m] : SIGNS[m + 1];
        }

        private LocalDate birthDate() {
            try {
                return birthday.isEmpty() ? null : LocalDate.parse(birthday);
            } catch (DateTimeParseException e) {
                return null;
            }
        }

        private static JsonArray strings(List<String> list) {
            JsonArray a = new JsonArray();
            list.forEach(a::add);
            return a;
        }
    }
}
