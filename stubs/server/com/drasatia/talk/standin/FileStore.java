/*
 * File store of the backend stand-in (see StandIn), standing for Qiniu's upload host and the
 * public host of its bucket (config qiniu.upHost, qiniu.replaceUrl): a form upload, POST / as
 * multipart/form-data with the fields token, key and file (qiniu.upload.core.QiniuUploader),
 * keeps the bytes under key (or, without a key, under their hash) and answers
 * {"hash":...,"key":...}; GET /{key} serves them back.
 */
package com.drasatia.talk.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps every stored file in one in-memory map, which both put and the uploads handled on the
 * server's threads write and each GET reads, so files are lost when the process ends.
 */
final class FileStore {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private static final class Part {
        String type = "application/octet-stream";
        byte[] data;
    }

    private final Map<String, Part> files = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    FileStore(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Keeps a file under key, as an upload would (background); returns its address. */
    String put(String key, String type, byte[] data) {
        Part file = new Part();
        file.type = type;
        file.data = data;
        files.put(key, file);
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/" + key;
    }

    void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod()) && "/".equals(path)) {
            upload(ex);
        } else if ("GET".equals(ex.getRequestMethod()) && files.containsKey(path.substring(1))) {
            Part file = files.get(path.substring(1));
            ex.getResponseHeaders().set("Content-Type", file.type);
            send(ex, 200, file.data);
        } else {
            send(ex, 404, "{\"error\":\"no such file or directory\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = contentType.indexOf("boundary=");
        Map<String, Part> parts = b < 0 ? new HashMap<>()
                : multipart(ex.getRequestBody().readAllBytes(), contentType.substring(b + 9).replace("\"", "").trim());
        JsonObject answer = new JsonObject();
        int status = 200;
        Part file = parts.get("file");
        // Qiniu checks the upload token's signature and scope and answers 401 for a bad one; this
        // stub accepts any token that is present and not empty.
        if (!parts.containsKey("token") || parts.get("token").data.length == 0) {
            status = 401;
            answer.addProperty("error", "token not specified");
        } else if (file == null) {
            status = 400;
            answer.addProperty("error", "file is empty");
        } else {
            String hash = etag(file.data);
            String key = parts.containsKey("key") ? new String(parts.get("key").data, StandardCharsets.UTF_8) : "";
            key = key.isEmpty() ? hash : key;
            // An existing file under the same key is silently replaced here, where Qiniu refuses
            // the upload unless the token allows overwriting.
            files.put(key, file);
            answer.addProperty("hash", hash);
            answer.addProperty("key", key);
            StandIn.log("file store: " + file.data.length + " bytes as " + key);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, status, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Splits a multipart/form-data body into its fields by name. */
    private static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;   // the delimiter's CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    Part part = new Part();
                    part.data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);   // CRLF before the next delimiter
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            part.type = line.substring(13).trim();
                        }
                    }
                    parts.put(name.group(1), part);
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Qiniu's hash of a small file: URL-safe Base64 of 0x16 followed by the SHA-1 of the bytes. */
    private static String etag(byte[] data) {
        try {
            // Qiniu hashes a file larger than 4 MB by 4 MB blocks under another prefix, so for
            // such files this one-block hash differs from Qiniu's.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] tagged = new byte[sha1.length + 1];
            tagged[0] = 0x16;
            System.arraycopy(sha1, 0, tagged, 1, sha1.length);
            return Base64.getUrlEncoder().encodeToString(tagged);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
