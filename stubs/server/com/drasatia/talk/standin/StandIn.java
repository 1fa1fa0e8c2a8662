/*
 * Stand-in for the app's own backend, which the project does not have. One in-process server on
 * loopback, at the addresses that the app's settings file (src/main/assets/config.properties)
 * names: the REST API at baseUrl, the IM socket at im.ip/im.port (4-byte length + protobuf
 * Packet/RequestMessage) and the Qiniu file store for uploads at qiniu.upHost. State lives in
 * memory; every answer is computed from the request and that state. Started by the tests and the
 * start launcher.
 */
package com.drasatia.talk.standin;

import com.drasatia.talk.im.proto.ImProto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StandIn {

    /** The app's settings file and the catalogue, relative to the project folder. */
    static final Path CONFIG = Paths.get("src/main/assets/config.properties");
    static final Path CATALOGUE = Paths.get("stubs/server/com/drasatia/talk/standin/catalogue.json");

    private static StandIn running;

    final Store store;
    private final Rest rest;
    private final ImServer im;
    private final FileStore files;

    private StandIn() throws IOException {
        Properties config = new Properties();
        try (Reader in = Files.newBufferedReader(CONFIG, StandardCharsets.UTF_8)) {
            config.load(in);
        }
        // the catalogue names the servers' addresses as {key} of the settings
        String text = new String(Files.readAllBytes(CATALOGUE), StandardCharsets.UTF_8);
        for (String key : config.stringPropertyNames()) {
            text = text.replace("{" + key + "}", config.getProperty(key));
        }
        JsonObject catalogue = JsonParser.parseString(text).getAsJsonObject();
        store = new Store();
        URI base = URI.create(config.getProperty("baseUrl"));
        URI upHost = URI.create(config.getProperty("qiniu.upHost"));
        im = new ImServer(store, config.getProperty("im.ip"), Integer.parseInt(config.getProperty("im.port")));
        rest = new Rest(store, catalogue, base.getHost(), base.getPort());
        files = new FileStore(upHost.getHost(), upHost.getPort());
        publishImages(catalogue, upHost.toString());
        publishEmoticons(catalogue.getAsJsonArray("emoticonPackages"));
    }

    private int images;

    /**
     * Every image that the catalogue names in the file store (banners, app icons, presents,
     * decorations, backgrounds, privileges: {qiniu.upHost}...png), one colour each in turn.
     */
    private void publishImages(JsonElement e, String upHost) throws IOException {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                publishImages(item, upHost);
            }
        } else if (e.isJsonObject()) {
            for (JsonElement item : e.getAsJsonObject().asMap().values()) {
                publishImages(item, upHost);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith(upHost) && e.getAsString().endsWith(".png")) {
            files.put(e.getAsString().substring(upHost.length()), "image/png", png(COLOURS[images++ % COLOURS.length]));
        }
    }

    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFD54F, 0xBA68C8};

    /**
     * The sticker packages of the catalogue as the app downloads them: one zip each in
     * the file store, unzipped by the app under emotion/ as key/key.json (entity.EmotionConfig,
     * type 1: png stickers), key/home.png and each sticker's key/thumbs/id.png and key/source/id.png,
     * plain one-colour images. Each package of the catalogue gets its downloadUrl, thumb, list
     * offset and emoticons (entity.EmoticonRes) here.
     */
    private void publishEmoticons(JsonArray packages) throws IOException {
        for (int i = 0; i < packages.size(); i++) {
            JsonObject p = packages.get(i).getAsJsonObject();
            String key = "emoticon" + p.get("emoticonPackageId").getAsLong();
            JsonArray names = p.getAsJsonArray("names");
            JsonArray faces = new JsonArray();
            JsonArray emoticons = new JsonArray();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (int j = 0; j < names.size(); j++) {
                    byte[] png = png(COLOURS[j % COLOURS.length]);
                    zipEntry(out, key + "/thumbs/" + (j + 1) + ".png", png);
                    zipEntry(out, key + "/source/" + (j + 1) + ".png", png);
                    JsonObject face = new JsonObject();
                    face.addProperty("id", String.valueOf(j + 1));
                    face.add("name", names.get(j));
                    face.addProperty("url", files.put("emoticon/" + key + "/" + (j + 1) + ".png", "image/png", png));
                    faces.add(face);
                    JsonObject e = new JsonObject();
                    e.addProperty("emoticonsId", j + 1);
                    e.add("emoticonName", names.get(j));
                    e.add("emoticonThumb", face.get("url"));
                    emoticons.add(e);
                }
                JsonObject config = new JsonObject();
                config.add("packageId", p.get("emoticonPackageId"));
                config.add("packageName", p.get("emoticonPackageName"));
                config.addProperty("type", 1);
                config.add("member", p.get("vipFlag"));
                config.add("list", faces);
                zipEntry(out, key + "/" + key + ".json", config.toString().getBytes(StandardCharsets.UTF_8));
                zipEntry(out, key + "/home.png", png(COLOURS[i % COLOURS.length]));
            }
            p.addProperty("downloadUrl", files.put("emoticon/" + key + ".zip", "application/zip", zip.toByteArray()));
            p.addProperty("emoticonPackageThumb", files.put("emoticon/" + key + ".png", "image/png", png(COLOURS[i % COLOURS.length])));
            p.addProperty("offset", i + 1);
            p.add("emoticons", emoticons);
        }
    }

    private static void zipEntry(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    /** A 24 x 24 image of one colour. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Starts the three servers once; a second call while they run does nothing. */
    public static synchronized void start() throws IOException {
        if (running == null) {
            running = new StandIn();
            log("started");
        }
    }

    /** Stops the servers and drops all state; the next start begins empty. */
    public static synchronized void stop() {
        if (running != null) {
            running.rest.stop();
            running.im.stop();
            running.files.stop();
            running = null;
            log("stopped");
        }
    }

    /** The verification code last sent to this phone number (the stand-in's "SMS"), or null. */
    public static String lastCode(String phone) {
        Store store = get().store;
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    /**
     * A user who registered and completed the profile earlier, for tests that begin at the login:
     * the password as the app sends it. Returns the user's id.
     */
    public static long addUser(String phone, String password, String nickName, int gender) {
        Store store = get().store;
        synchronized (store) {
            Store.User u = store.createUser();
            u.phone = phone;
            u.password = password;
            u.nickName = nickName;
            u.gender = gender;
            u.birthday = "1995-06-01";
            u.headerThumb = "http://127.0.0.1/" + u.userId + ".png";
            store.phones.put(phone, u.userId);
            return u.userId;
        }
    }

    /** The password changes elsewhere (another device, the web): the password as the app sends it. */
    public static void setPassword(String phone, String password) {
        Store store = get().store;
        synchronized (store) {
            store.users.get(store.phones.get(phone)).password = password;
        }
    }

    /** The id of the user registered with this phone number, or 0. */
    public static long userId(String phone) {
        Store store = get().store;
        synchronized (store) {
            Long uid = store.phones.get(phone);
            return uid == null ? 0 : uid;
        }
    }

    /** Whether this user is logged in on the IM socket. */
    public static boolean imOnline(long userId) {
        return get().im.isOnline(userId);
    }

    // background: a dropped link, heartbeats
    /** Takes the IM server down (new connections are closed at once) or brings it back. */
    public static void imDown(boolean down) {
        get().im.down = down;
    }

    /** Drops the user's IM connection from the server's side; false when not online. */
    public static boolean dropConnection(long userId) {
        return get().im.drop(userId);
    }

    /**
     * A contact record that the backend sends the user through JPush while the user's IM is away
     *, of messageType 1 (text) or 2 (a red packet sent): kept until the app confirms
     * it, and returned as the push's extra, {"PRIVATE_MSG": Base64 of entity.JpushMsg}.
     */
    public static String jpushContact(long from, long to, int messageType, String text) {
        Store store = get().store;
        synchronized (store) {
            Store.User u = store.users.get(from);
            String id = "jp" + store.nextId();
            JsonObject m = new JsonObject();
            m.addProperty("userId", from);
            m.addProperty("toUserId", to);
            m.addProperty("nickName", u.nickName);
            m.addProperty("gender", u.gender);
            m.addProperty("headerThumb", u.headerThumb);
            m.addProperty("chargeRate", u.chargeRate);
            m.addProperty("rlVoipAccount", "");
            m.addProperty("text", text);
            m.addProperty("directionFrom", true);
            m.addProperty("messageOn", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            m.addProperty("messageType", messageType);
            m.addProperty("messageId", id);
            m.addProperty("hongbaoId", messageType == 2 ? store.nextId() : 0);
            store.jpushPending.computeIfAbsent(to, k -> new java.util.LinkedHashSet<>()).add(id);
            JsonObject extra = new JsonObject();
            extra.addProperty("PRIVATE_MSG", java.util.Base64.getEncoder().encodeToString(m.toString().getBytes(StandardCharsets.UTF_8)));
            return extra.toString();
        }
    }

    /** The contact records pushed to the user through JPush that the app has not confirmed. */
    public static List<String> jpushPending(long userId) {
        Store store = get().store;
        synchronized (store) {
            return new ArrayList<>(store.jpushPending.getOrDefault(userId, java.util.Collections.emptySet()));
        }
    }

    /** A splash image (PNG) for the start screen, shown from a day ago to a day on. */
    public static void addLoadingImage(byte[] png) {
        Store store = get().store;
        synchronized (store) {
            long id = store.loadingImages.size() + 1;
            JsonObject o = new JsonObject();
            o.addProperty("loadingImageConfigId", id);
            o.addProperty("effectedFrom", System.currentTimeMillis() - 86400000L);
            o.addProperty("effectedTo", System.currentTimeMillis() + 86400000L);
            o.addProperty("imageUrl", get().files.put("loading/" + id + ".png", "image/png", png));
            store.loadingImages.add(o);
        }
    }

    /** The place the app last reported for the user (users/location/report), or null. */
    public static Map<String, String> location(long userId) {
        Store store = get().store;
        synchronized (store) {
            Map<String, String> place = store.users.get(userId).location;
            return place == null ? null : new HashMap<>(place);
        }
    }

    /** How many heartbeats this user's IM connections sent and got answered. */
    public static int heartbeats(long userId) {
        Store store = get().store;
        synchronized (store) {
            return store.heartbeats.getOrDefault(userId, 0);
        }
    }

    /** Makes two users friends: each is in the other's friend list, whose version goes up. */
    public static void befriend(long a, long b) {
        Store store = get().store;
        synchronized (store) {
            for (long[] p : new long[][]{{a, b}, {b, a}}) {
                Store.User u = store.users.get(p[0]);
                u.friends.add(p[1]);
                u.friendsVersion++;
            }
        }
    }

    /** A text message that one user sends to another, as the app sends it (IM 300/101). Returns its id. */
    public static String sendText(long from, long to, String text) {
        String id = "standin" + System.nanoTime();
        get().im.deliver(from, ImProto.MessageProto.newBuilder().setMessageId(id).setTo(String.valueOf(to))
                .setGroupType(1).setMsgType(1).setContent(text).build());
        return id;
    }

    /** The chat messages sent to this user, oldest first, as the stand-in holds them. */
    public static List<ImProto.MessageProto> messagesTo(long userId) {
        Store store = get().store;
        synchronized (store) {
            List<ImProto.MessageProto> list = new ArrayList<>();
            store.messages.stream().filter(m -> m.getTo().equals(String.valueOf(userId))).forEach(list::add);
            return list;
        }
    }

    static ImServer im() {
        return get().im;
    }

    static Rest rest() {
        return get().rest;
    }

    /** This user takes messages from the other again, as users/blacklist/remove does. */
    public static void unblock(long userId, long other) {
        Store store = get().store;
        synchronized (store) {
            store.users.get(userId).blacklist.remove(other);
        }
    }

    /** A red envelope that one user sends another, as hongbao/send does. Returns its id. */
    public static long sendHongbao(long from, long to, double amount, String content) throws Exception {
        StandIn s = get();
        synchronized (s.store) {
            return s.rest.sendHongbao(s.store.users.get(from), s.store.users.get(to), content, amount,
                    "standin" + System.nanoTime()).id;
        }
    }

    /** A present that one user gives another in their chat, as the app sends it (IM 300/101 type 7, paid). */
    public static void sendGift(long from, long to, long presentConfigId, int count) throws Exception {
        get().im.chat(from, ImProto.MessageProto.newBuilder().setMessageId("standin" + System.nanoTime())
                .setTo(String.valueOf(to)).setGroupType(1).setMsgType(7).setContent("[礼物]")
                .setPresent(ImProto.PresentProto.newBuilder().setPresentConfigId(presentConfigId).setCount(count)).build());
    }

    // random match and calls

    /** Sends a push to the user's IM connection; false when the user is not logged in there. */
    public static boolean push(long userId, int sid, int cid, ByteString body) {
        return get().im.push(userId, sid, cid, body);
    }

    /** The user enters the random-match room (topic id, or -1) and waits for a partner, as anonymous/join and match do. */
    public static void joinMatch(long userId, long topicId) {
        Store store = get().store;
        synchronized (store) {
            store.matchRoom.put(userId, topicId);
            store.queueForMatch(store.users.get(userId));
        }
    }

    /** The user's partner in the random match, or 0. */
    public static long matchPartner(long userId) {
        Store store = get().store;
        synchronized (store) {
            Store.Match m = store.matches.get(userId);
            return m == null ? 0 : m.peerOf(userId);
        }
    }

    /** In a random call, the user asks to make friends with the partner, as anonymous/friendRequest does. */
    public static void matchFriendRequest(long userId) throws Exception {
        StandIn s = get();
        synchronized (s.store) {
            s.rest.matchFriendRequest(s.store.users.get(userId));
        }
    }

    /** One user asks another for permission to call, as users/me/friends/request does. */
    public static void callRequest(long from, long to, String comment) throws Exception {
        StandIn s = get();
        synchronized (s.store) {
            s.rest.callRequest(s.store.users.get(from), s.store.users.get(to), comment);
        }
    }

    /** The words of every call request from one user to another, and its state (0 waiting, 1 accepted, 2 ignored). */
    public static List<String> callRequests(long from, long to) {
        Store store = get().store;
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Store.CallRequest r : store.callRequests) {
                if (r.from == from && r.to == to) {
                    r.thread.forEach(m -> list.add((String) m[1]));
                    list.add("status " + r.status);
                }
            }
            return list;
        }
    }

    public static boolean friends(long a, long b) {
        Store store = get().store;
        synchronized (store) {
            return store.users.get(a).friends.contains(b);
        }
    }

    public static boolean blacklisted(long by, long whom) {
        Store store = get().store;
        synchronized (store) {
            return store.users.get(by).blacklist.containsKey(whom);
        }
    }

    /** The reasons for which one user reported another. */
    public static List<String> reports(long by, long whom) {
        Store store = get().store;
        synchronized (store) {
            List<String> list = new ArrayList<>();
            store.reports.stream().filter(r -> r[0].equals(String.valueOf(by)) && r[1].equals(String.valueOf(whom)))
                    .forEach(r -> list.add(r[2]));
            return list;
        }
    }

    public static double balance(long userId) {
        Store store = get().store;
        synchronized (store) {
            return store.users.get(userId).balance;
        }
    }

    /** Sets a balance, as a recharge would (the app has no recharge screen). */
    public static void setBalance(long userId, double balance) {
        Store store = get().store;
        synchronized (store) {
            store.users.get(userId).balance = balance;
        }
    }

    /** Sets the time the user has spent in calls, as the calls would add it up. */
    public static void setTotalDuration(long userId, long millis) {
        Store store = get().store;
        synchronized (store) {
            store.users.get(userId).totalDuration = millis;
        }
    }

    /** The user's per-minute call rate, as set with chargeRateSetting. */
    public static double chargeRate(long userId) {
        Store store = get().store;
        synchronized (store) {
            return store.users.get(userId).chargeRate;
        }
    }

    public static void setChargeRate(long userId, double rate) {
        Store store = get().store;
        synchronized (store) {
            store.users.get(userId).chargeRate = rate;
        }
    }

    /** Offline answering: the bound phone ("" for none) and whether the switch is on. */
    public static String offlinePhone(long userId) {
        Store store = get().store;
        synchronized (store) {
            Store.User u = store.users.get(userId);
            return u.offlinePhone + (u.voipStatus == 0 ? " on" : " off");
        }
    }

    /** The user answers offline calls from these friends on this phone, switched on, as the offline answering screen sets it. */
    public static void answerOffline(long userId, String phone, Long... friends) {
        Store store = get().store;
        synchronized (store) {
            Store.User u = store.users.get(userId);
            u.offlinePhone = phone;
            u.voipStatus = 0;
            u.offlineFriends.clear();
            u.offlineFriends.addAll(Arrays.asList(friends));
        }
    }

    /** How many calls from the caller to the callee the app reported missed. */
    public static int missedCalls(long caller, long callee) {
        Store store = get().store;
        synchronized (store) {
            return (int) store.missedCalls.stream().filter(m -> m[0] == caller && m[1] == callee).count();
        }
    }

    /** The friends whose calls reach the user's phone when the user is offline. */
    public static List<Long> offlineFriends(long userId) {
        Store store = get().store;
        synchronized (store) {
            return new ArrayList<>(store.users.get(userId).offlineFriends);
        }
    }

    // contacts and daily statuses

    /** The friends this user keeps in special focus. */
    public static Set<Long> focused(long userId) {
        Store store = get().store;
        synchronized (store) {
            return new HashSet<>(store.users.get(userId).focus);
        }
    }

    /** This user's remark for the other, "" for none. */
    public static String remark(long userId, long other) {
        Store store = get().store;
        synchronized (store) {
            return store.users.get(userId).remarks.getOrDefault(other, "");
        }
    }

    /** Whether this user is told when the other comes online. */
    public static boolean reminderOn(long userId, long other) {
        Store store = get().store;
        synchronized (store) {
            return store.users.get(userId).reminders.contains(other);
        }
    }

    /** This user blocks the other, as users/blacklist/add does (it ends their friendship). */
    public static void block(long userId, long other) throws Exception {
        StandIn s = get();
        synchronized (s.store) {
            s.rest.block(s.store.users.get(userId), other);
        }
    }

    /** The users in the owner's buddy slots, with their relation (1 close friend, 2 lover). */
    public static Map<Long, Integer> buddies(long owner) {
        Store store = get().store;
        synchronized (store) {
            return new HashMap<>(store.relations.getOrDefault(owner, Map.of()));
        }
    }

    /** One user asks for a buddy slot of a friend, as users/relationship/request does. */
    public static void askRelation(long from, long to, int relationType) throws Exception {
        StandIn s = get();
        synchronized (s.store) {
            s.rest.requestRelation(s.store.users.get(from), s.store.users.get(to), relationType, "standin" + System.nanoTime());
        }
    }

    /** The state of the latest relationship request from one user to another: 0 open, 1 passed, 2 rejected, -1 none. */
    public static int relationRequestState(long from, long to) {
        Store store = get().store;
        synchronized (store) {
            int state = -1;
            for (long[] r : store.relationRequests.values()) {
                if (r[0] == from && r[1] == to) {
                    state = (int) r[3];
                }
            }
            return state;
        }
    }

    /** Makes the user a VIP member for this many days (0 ends it): the app pays nothing here. */
    public static void setMember(long userId, int days) {
        Store store = get().store;
        synchronized (store) {
            store.users.get(userId).memberUntil = days > 0 ? System.currentTimeMillis() + days * 24 * 3600 * 1000L : 0;
        }
    }

    /** The visitor opens the user's home page. */
    public static void visit(long visitor, long userId) {
        Store store = get().store;
        synchronized (store) {
            store.users.get(userId).visitors.put(visitor, System.currentTimeMillis());
        }
    }

    /** A status without pictures that the user posts, as IM 310/100 does. Returns its id. */
    public static long postStatus(long userId, String content) throws Exception {
        return get().im.postStatus(userId, ImProto.DailyStatusRequestProto.newBuilder().setUserId(userId)
                .setDailyStatusKey("standin" + System.nanoTime()).setContent(content).build())
                .getDailyStatusModel().getDailyStatusId();
    }

    /** The user comments on a status (toCommentId 0) or replies to a comment, as IM 310/103 does. Returns the comment's id. */
    public static long comment(long userId, long statusId, long toCommentId, String content) throws Exception {
        return get().im.comment(userId, ImProto.DailyStatusCommentRequestProto.newBuilder().setDailyStatusId(statusId)
                .setToDailyStatusCommentId(toCommentId).setContent(content).build()).getDailyStatusCommentId();
    }

    /** The user praises a status, as POST dailyStatus/praise/{id} does. */
    public static void praise(long userId, long statusId) throws Exception {
        get().im.praise(userId, statusId);
    }

    /** The texts of the user's statuses that are not deleted, oldest first. */
    public static List<String> statuses(long userId) {
        Store store = get().store;
        synchronized (store) {
            List<String> list = new ArrayList<>();
            store.statuses.values().stream().filter(st -> st.proto.getUserId() == userId && !st.deleted())
                    .forEach(st -> list.add(st.proto.getContent()));
            return list;
        }
    }

    /** The picture URLs of the user's statuses that are not deleted, oldest first. */
    public static List<String> statusImages(long userId) {
        Store store = get().store;
        synchronized (store) {
            List<String> list = new ArrayList<>();
            store.statuses.values().stream().filter(st -> st.proto.getUserId() == userId && !st.deleted())
                    .forEach(st -> st.proto.getCommonImgList().forEach(i -> list.add(i.getHigh())));
            return list;
        }
    }

    /** The texts of the status's comments that are not deleted, oldest first. */
    public static List<String> comments(long statusId) {
        Store store = get().store;
        synchronized (store) {
            Store.Status st = store.statuses.get(statusId);
            List<String> list = new ArrayList<>();
            st.comments.stream().filter(c -> !st.deletedComments.contains(c.getDailyStatusCommentId()))
                    .forEach(c -> list.add(c.getContent()));
            return list;
        }
    }

    /** The users who praised the status, in order. */
    public static List<Long> praisers(long statusId) {
        Store store = get().store;
        synchronized (store) {
            return new ArrayList<>(store.statuses.get(statusId).praises.keySet());
        }
    }

    /** The user's last reported place (users/location/report), with the location switch on. */
    public static void locate(long userId, String city, String cityCode) {
        Store store = get().store;
        synchronized (store) {
            Map<String, String> place = new HashMap<>();
            place.put("country", "中国");
            place.put("countryCode", "CN");
            place.put("province", city);
            place.put("city", city);
            place.put("cityCode", cityCode);
            place.put("district", "");
            store.users.get(userId).location = place;
            store.users.get(userId).locationSwitch = true;
        }
    }

    /** The juzi id the user is found by (users/search). */
    public static long juziId(long userId) {
        Store store = get().store;
        synchronized (store) {
            return store.users.get(userId).juziId;
        }
    }

    /** Sets the user's interest tags (users/me/setting interestTags). */
    public static void setTags(long userId, String... tags) {
        Store store = get().store;
        synchronized (store) {
            store.users.get(userId).tags = new ArrayList<>(List.of(tags));
        }
    }

    /** The user's interest tags as the stand-in holds them. */
    public static List<String> tags(long userId) {
        Store store = get().store;
        synchronized (store) {
            return new ArrayList<>(store.users.get(userId).tags);
        }
    }

    // profile, decorations, gifts, ranks, wallet

    /** A gift of count times a catalogue present that one user gives another (Store.give). */
    public static void give(long from, long to, long presentConfigId, int count) {
        StandIn s = get();
        synchronized (s.store) {
            s.store.give(from, to, s.rest.present(presentConfigId), count, false);
        }
    }

    /** A profile the user filled in earlier (users/me/setting, users/me/images). */
    public static void setProfile(long userId, String description, String profession, int emotion, String... photoUrls) {
        StandIn s = get();
        synchronized (s.store) {
            Store.User u = s.store.users.get(userId);
            u.description = description;
            u.descriptionEdited = true;
            u.profession = profession;
            u.emotion = emotion;
            for (String url : photoUrls) {
                s.rest.addPhoto(u, url);
            }
        }
    }

    /** The user's photo wall as the stand-in holds it: the normal-size URLs. */
    public static List<String> photos(long userId) {
        Store store = get().store;
        synchronized (store) {
            List<String> urls = new ArrayList<>();
            store.users.get(userId).photos.forEach(p -> urls.add(p.get("normal").getAsString()));
            return urls;
        }
    }

    /** A buddy the owner took into a buddy slot earlier (1 close friend, 2 lover). */
    public static void addBuddy(long owner, long buddy, int relationType) {
        Store store = get().store;
        synchronized (store) {
            store.relations.computeIfAbsent(owner, k -> new java.util.LinkedHashMap<>()).put(buddy, relationType);
        }
    }

    /** A release that older versions must update to: a login from a lower versionCode is refused with 19000. */
    public static void requireVersion(int versionCode) {
        Store store = get().store;
        synchronized (store) {
            store.requiredVersion = versionCode;
        }
    }

    /** The user's notification settings as the app last posted them (users/me/messages/setting). */
    public static Map<String, String> messageSettings(long userId) {
        Store store = get().store;
        synchronized (store) {
            return new HashMap<>(store.users.get(userId).messageSettings);
        }
    }

    /** The invitation code the user entered, "" if none. */
    public static String invitationCode(long userId) {
        Store store = get().store;
        synchronized (store) {
            return store.users.get(userId).invitationCode;
        }
    }

    /** What the user wears: "headwear", "pendant", "dynamicdecoration", "background" → config id. */
    public static Map<String, Long> wearing(long userId) {
        Store store = get().store;
        synchronized (store) {
            return new HashMap<>(store.users.get(userId).wearing);
        }
    }

    // chat rooms

    /** A room that the user opens, as chatRooms/create does; the owner sits in it. Returns its id. */
    public static long openRoom(long owner, String name) {
        Store store = get().store;
        synchronized (store) {
            Store.Room r = store.createRoom(owner, name, false);
            r.members.put(owner, 1);
            return r.id;
        }
    }

    /** A text that a member says in the room, as the app sends it (IM 300/101, group type 2). */
    public static void roomSay(long from, long roomId, String text) throws Exception {
        get().im.roomMessage(from, ImProto.MessageProto.newBuilder().setMessageId("standin" + System.nanoTime())
                .setTo(String.valueOf(roomId)).setGroupType(2).setMsgType(1).setContent(text).build());
    }

    /** A red envelope that a member sends to the room, as hongbao/chatRoomHongbao/send does. */
    public static void roomHongbao(long from, long roomId, double amount, int count) throws Exception {
        StandIn s = get();
        synchronized (s.store) {
            s.rest.sendRoomHongbao(s.store.users.get(from), s.store.rooms.get(roomId), amount, count, "standin" + System.nanoTime());
        }
    }

    /** The names of the rooms this user was invited to (IM type 11), oldest first. */
    public static List<String> roomInvites(long userId) {
        List<String> names = new ArrayList<>();
        messagesTo(userId).stream().filter(m -> m.getMsgType() == 11).forEach(m -> names.add(m.getChatRoomInvite().getChatRoomName()));
        return names;
    }

    /** The id of the live room this user owns, -1 if none. */
    public static long ownedRoom(long owner) {
        Store store = get().store;
        synchronized (store) {
            return store.rooms.values().stream().filter(r -> !r.dissolved && r.owner == owner).mapToLong(r -> r.id).findFirst().orElse(-1);
        }
    }

    /**
     * The room as the stand-in holds it: "name private=.. dissolved=.. members={uid=type} muted=[..]
     * reports=[uid:comment] said=[contents]".
     */
    public static String room(long roomId) {
        Store store = get().store;
        synchronized (store) {
            Store.Room r = store.rooms.get(roomId);
            List<String> said = new ArrayList<>();
            r.messages.forEach(m -> said.add(m.getContent()));
            return r.name + " private=" + r.privateSwitch + " dissolved=" + r.dissolved + " members=" + r.members
                    + " muted=" + r.muted + " reports=" + r.reports + " said=" + said;
        }
    }

    private static synchronized StandIn get() {
        if (running == null) {
            throw new IllegalStateException("stand-in server not started");
        }
        return running;
    }

    static void log(String text) {
        System.out.println("[stand-in] " + text);
    }
}
