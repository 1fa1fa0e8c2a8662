/*
 * In-memory state of the backend stand-in (see StandIn): users, sessions, IM tokens and
 * verification codes. Callers hold the lock on the store while they read or change it.
 */
package com.drasatia.talk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001;
    private long nextJuziId = 800001;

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

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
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
        long onlineTime;
        int status;
        /** null until the app reports a location */
        Map<String, String> location;
        boolean locationSwitch;
        double balance;
        double voiceValue;
        long friendsVersion;
        final List<Long> friends = new ArrayList<>();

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
            o.addProperty("member", false);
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
            o.add("photos", new JsonArray());
            o.addProperty("record", record);
            o.addProperty("recordingSession", 0);
            o.addProperty("totalDuration", 0);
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
            members.addProperty("members", false);
            members.addProperty("expiredDays", 0);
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
