/*
 * Stand-in for the SDK's ad server (not the real service). A small HTTP server on 127.0.0.1, at the
 * port of the SDK's yy_server_url setting, that answers the SDK's client (comm/AdServices.kt) from
 * one data file, stubs/adserver/ads.json, and serves the placeholder creatives in stubs/adserver/files.
 * It checks each request's sign the way HttpRequestBuilder.sign makes it and keeps the reports it
 * receives in memory.
 */
package adserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer {

    /** The answer codes of the envelope {code, msg, data}. */
    public static final int CODE_OK = 1;
    public static final int CODE_BAD_SIGN = 1001;
    public static final int CODE_UNKNOWN_APP = 1002;
    public static final int CODE_NO_AD = 1003;

    private static final Path DIR = Paths.get("stubs", "adserver");
    private static final Path SETTING = Paths.get("src", "main", "res", "values", "yy_server.xml");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final List<Map<String, String>> REPORTS = new ArrayList<>();

    private static HttpServer server;
    private static JsonObject data;
    private static String base;

    private AdServer() {
    }

    /** Starts the server (once) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server != null) return base;
        data = GSON.fromJson(Files.readString(DIR.resolve("ads.json")), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", AdServer::handle);
        server.start();
        return base;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        synchronized (REPORTS) {
            REPORTS.clear();
        }
    }

    /** The reports received so far, each with its form fields (sign and time left out). */
    public static List<Map<String, String>> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Ad server stand-in listening at " + start());
    }

    /** The port of yy_server_url, the SDK's one server setting. */
    private static int port() throws IOException {
        Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/").matcher(Files.readString(SETTING));
        if (!m.find()) throw new IOException("no http://127.0.0.1:<port>/ in " + SETTING);
        return Integer.parseInt(m.group(1));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                serveFile(exchange, DIR.resolve(path).normalize());
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject app = data.getAsJsonObject("apps").getAsJsonObject(form.getOrDefault("app_id", ""));
            if (!signOk(form)) {
                reply(exchange, CODE_BAD_SIGN, "bad sign", null);
            } else if (app == null) {
                reply(exchange, CODE_UNKNOWN_APP, "unknown app", null);
            } else if (path.equals("init")) {
                reply(exchange, CODE_OK, "ok", app);
            } else if (path.equals("placement")) {
                placement(exchange, form);
            } else if (path.equals("report")) {
                form.remove("sign");
                form.remove("time");
                synchronized (REPORTS) {
                    REPORTS.add(form);
                }
                reply(exchange, CODE_OK, "ok", null);
            } else if (data.getAsJsonObject("creatives").has(path)) {
                JsonElement creative = data.getAsJsonObject("creatives").getAsJsonObject(path).get(form.get("ad_id"));
                if (creative == null) {
                    reply(exchange, CODE_NO_AD, "no such creative", null);
                    return;
                }
                // The ad_t cookie of a creative answer comes back in its deep-link reports.
                exchange.getResponseHeaders().add("Set-Cookie", "ad_t=" + form.get("ad_id") + "; Path=/");
                reply(exchange, CODE_OK, "ok", absolute(creative.deepCopy()));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The first network of the placement other than error_platform (the one that just failed). A
     * placement with no networks answers null data; one whose networks have all failed, no ad.
     */
    private static void placement(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject types = data.getAsJsonObject("placements").getAsJsonObject(form.get("ad_id"));
        if (types == null || !types.has(form.get("ad_type"))) {
            reply(exchange, CODE_NO_AD, "no such placement", null);
            return;
        }
        if (types.getAsJsonArray(form.get("ad_type")).size() == 0) {
            reply(exchange, CODE_OK, "ok", null);
            return;
        }
        for (JsonElement e : types.getAsJsonArray(form.get("ad_type"))) {
            JsonObject network = e.getAsJsonObject().deepCopy();
            if (String.valueOf(network.get("platform").getAsInt()).equals(form.get("error_platform"))) continue;
            network.addProperty("app_id", form.get("app_id"));
            network.addProperty("ad_type", Integer.parseInt(form.get("ad_type")));
            reply(exchange, CODE_OK, "ok", network);
            return;
        }
        reply(exchange, CODE_NO_AD, "no other network for this placement", null);
    }

    /** Relative "files/..." values of a creative become URLs of this server. */
    private static JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                field.setValue(absolute(field.getValue()));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    /**
     * As HttpRequestBuilder.sign: md5 of the fields but sign sorted as "k=v&" plus
     * "key=" + sha256(secret + random), upper-cased, then random. The secret is the app's key, app_id.
     */
    private static boolean signOk(Map<String, String> form) {
        String sign = form.getOrDefault("sign", "");
        if (sign.length() < 32) return false;
        String random = sign.substring(32);
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().equals("sign")) q.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        q.append("key=").append(hex("SHA-256", form.getOrDefault("app_id", "") + random));
        return sign.equals(hex("MD5", q.toString()).toUpperCase() + random);
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form fields sorted by key, as the sign is made. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int code, String msg, JsonElement payload) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", payload);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void serveFile(HttpExchange exchange, Path file) throws IOException {
        if (!file.startsWith(DIR.resolve("files")) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        send(exchange, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
