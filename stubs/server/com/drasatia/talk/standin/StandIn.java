/*
 * Stand-in for the app's own backend, which the project does not have. One in-process server on
 * loopback, at the addresses that the app's settings file (src/main/assets/config.properties)
 * names: the REST API at baseUrl, the IM socket at im.ip/im.port (4-byte length + protobuf
 * Packet/RequestMessage) and the Qiniu file store for uploads at qiniu.upHost. State lives in
 * memory; every answer is computed from the request and that state. Started by the tests and the
 * start launcher.
 */
package com.drasatia.talk.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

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
        JsonObject catalogue;
        try (Reader in = Files.newBufferedReader(CATALOGUE, StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(in).getAsJsonObject();
        }
        store = new Store();
        URI base = URI.create(config.getProperty("baseUrl"));
        URI upHost = URI.create(config.getProperty("qiniu.upHost"));
        im = new ImServer(store, config.getProperty("im.ip"), Integer.parseInt(config.getProperty("im.port")));
        rest = new Rest(store, catalogue, base.getHost(), base.getPort());
        files = new FileStore(upHost.getHost(), upHost.getPort());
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
