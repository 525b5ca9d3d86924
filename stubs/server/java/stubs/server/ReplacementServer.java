// Stands in for the servers the app calls that can't be had here: the hosts in
// com.galvinex.solat.common.ApiUrls (id, api, primary, test, cms) and the URLs built from them
// (comment/saas/api/...), the place search of the place picker, and the image, sound and page URLs
// found in its data. One plain JDK com.sun.net.httpserver server on 127.0.0.1; all state in memory,
// seeded from the JSON files in the data directory (default stubs/server/data).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry points: {@link #start(int, Path)}, {@link #port()}, {@link #baseUrl()}, {@link #stop()}.
 * Every API URL of the app (ApiUrls.*) is pointed at {@link #baseUrl()}; the server ignores the
 * host and dispatches on the path alone, so leading/trailing slashes do not matter.
 */
public final class ReplacementServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The data directory, relative to the project root (the working directory of the build). */
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataDir;
    /** Test hook "__stub/offline": while set, every other call's connection is dropped unanswered. */
    private volatile boolean offline;
    final Accounts accounts;
    final Content content;
    final Comments comments;
    final PrayerTimes prayerTimes;

    private ReplacementServer(HttpServer http, Path dataDir) throws IOException {
        this.http = http;
        this.dataDir = dataDir;
        JsonObject data = readJson(dataDir.resolve("content.json"));
        this.accounts = new Accounts();
        this.content = new Content(data);
        this.comments = new Comments(data);
        this.content.comments = comments;
        this.prayerTimes = new PrayerTimes(readJson(dataDir.resolve("praytime.json")));
        this.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) serving the data in dataDir. */
    public static ReplacementServer start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ReplacementServer server = new ReplacementServer(http, dataDir.toAbsolutePath());
        http.start();
        return server;
    }

    /** Starts with the data in {@link #DEFAULT_DATA_DIR}. */
    public static ReplacementServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_DATA_DIR));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the value for every ApiUrls field. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: every access token issued so far is expired (refresh tokens stay valid). */
    public void expireAccessTokens() {
        synchronized (this) {
            accounts.expireAccessTokens();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        ReplacementServer server = start(port, data);
        System.out.println("Replacement server listening on " + server.baseUrl() + " (data " + data.toAbsolutePath() + ")");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request: method, path without surrounding slashes, JSON body, query, caller's base URL. */
    static final class Call {
        final String method;
        final String path;
        final String[] seg;
        final JsonObject body;
        final Map<String, String> query;
        final String base;
        final String bearer;
        final String range;

        Call(String method, String path, JsonObject body, Map<String, String> query, String base, String bearer, String range) {
            this.method = method;
            this.path = path;
            this.seg = path.isEmpty() ? new String[0] : path.split("/");
            this.body = body;
            this.query = query;
            this.base = base;
            this.bearer = bearer;
            this.range = range;
        }

        /** Expands a data-file path ("files/img/x.png") to an absolute URL on this server. */
        String abs(String url) {
            if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) return url;
            return base + (url.startsWith("/") ? url.substring(1) : url);
        }

        String str(String key) {
            return ReplacementServer.str(body, key);
        }

        String str(String key, String def) {
            return ReplacementServer.str(body, key, def);
        }
    }

    /** What a route answers: an HTTP code plus a JSON body or raw bytes. */
    static final class Reply {
        final int code;
        final byte[] bytes;
        final String type;
        final Map<String, String> headers = new HashMap<>();

        Reply(int code, byte[] bytes, String type) {
            this.code = code;
            this.bytes = bytes;
            this.type = type;
        }

        static Reply json(int code, JsonElement json) {
            return new Reply(code, GSON.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String raw = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceAll("/+", "/");
            path = path.replaceAll("^/|/$", "");
            byte[] in;
            try (InputStream is = ex.getRequestBody()) {
                in = is.readAllBytes();
            }
            if (offline && !path.startsWith("__stub/")) {
                ex.close();
                return;
            }
            JsonObject body = new JsonObject();
            String text = new String(in, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    body = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // a malformed body is treated as empty
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null && !host.isEmpty() ? "http://" + host + "/" : baseUrl();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String bearer = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
            Call call = new Call(ex.getRequestMethod().toUpperCase(Locale.ROOT), path, body,
                    parseQuery(ex.getRequestURI().getRawQuery()), base, bearer, ex.getRequestHeaders().getFirst("Range"));
            if (path.startsWith("files/")) {
                reply = serveFile(call, path.substring(6));
            } else {
                synchronized (this) {
                    reply = route(call);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, fail("server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.code, head ? -1 : (reply.bytes.length == 0 ? -1 : reply.bytes.length));
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.bytes);
            }
        }
        ex.close();
    }

    private Reply route(Call c) {
        String p = c.path;
        String[] s = c.seg;
        // accounts, device and push (no bearer token needed: these callers send none)
        switch (p) {
            case "user/auth/login": return Reply.json(200, accounts.login(c));
            case "user/api/login": return Reply.json(200, accounts.legacyLogin(c));
            case "user/auth/token": return Reply.json(200, accounts.refresh(c));
            case "user/api/update": return Reply.json(200, accounts.update(c));
            case "user/api/logout": return Reply.json(200, accounts.logout(c));
            case "system/saas/device/init": return Reply.json(200, accounts.deviceInit(c));
            case "push/saas/api/register": case "push/api/register": return Reply.json(200, accounts.pushRegister(c));
            case "solat/info": return Reply.json(200, prayerTimes.info(c));
            case "resource/adzan": return Reply.json(200, prayerTimes.sounds(c));
            case "place/search": return Reply.json(200, prayerTimes.search(c));
            case "__stub/expire-tokens": accounts.expireAccessTokens(); return Reply.json(200, ok());
            case "__stub/offline": offline = c.body.has("offline") && c.body.get("offline").getAsBoolean(); return Reply.json(200, ok());
            default: break;
        }
        if (p.startsWith("comment/saas/api/") || p.startsWith("comment/api/")) {
            String op = p.substring(p.indexOf("/api/") + 5);
            return comments.handle(op, c, accounts.authenticate(c.bearer));
        }
        if (s.length == 3 && s[0].equals("share") && s[1].equals("event")) {
            return content.sharePage(s[2]);
        }
        if (p.startsWith("content/saas/") || p.startsWith("stats/saas/")) {
            Accounts.Account user = accounts.authenticate(c.bearer);
            if (user == null) return Reply.json(403, fail("invalid or expired access token"));
            if (p.equals("content/saas/client")) return Reply.json(200, content.client(c));
            if (p.equals("content/saas/banner")) return Reply.json(200, content.banners(c));
            if (p.equals("content/saas/event/upcoming")) return Reply.json(200, content.events(c, true));
            if (p.equals("content/saas/event/past")) return Reply.json(200, content.events(c, false));
            if (s.length == 4 && p.startsWith("content/saas/event/")) return Reply.json(200, content.eventDetail(c, s[3]));
            if (s.length == 5 && s[0].equals("stats")) return Reply.json(200, content.stat(c, s[2], s[3], s[4], user));
        }
        return Reply.json(404, fail("no such endpoint: " + c.method + " /" + p));
    }

    private Reply serveFile(Call c, String rel) {
        Path root = dataDir.resolve("files").normalize();
        Path file = root.resolve(rel).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) return Reply.json(404, fail("no such file: " + rel));
        byte[] all;
        try {
            all = Files.readAllBytes(file);
        } catch (IOException e) {
            return Reply.json(500, fail(e.toString()));
        }
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        Reply r;
        if (c.range != null && c.range.matches("bytes=\\d+-\\d*")) {
            String[] ab = c.range.substring(6).split("-", -1);
            int from = (int) Math.min(Long.parseLong(ab[0]), all.length);
            int to = ab[1].isEmpty() ? all.length - 1 : (int) Math.min(Long.parseLong(ab[1]), all.length - 1);
            byte[] part = java.util.Arrays.copyOfRange(all, from, Math.max(from, to + 1));
            r = new Reply(206, part, type);
            r.headers.put("Content-Range", "bytes " + from + "-" + (from + part.length - 1) + "/" + all.length);
        } else {
            r = new Reply(200, all, type);
        }
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject readJson(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** {"status":1,"msg":"ok","data":data}: the envelope galvinex.com.common.BaseResponse reads. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", "ok");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok() {
        return ok((JsonElement) null);
    }

    /** BaseStringDataResponse: data is a plain string. */
    static JsonObject ok(String data) {
        JsonObject o = ok();
        o.addProperty("data", data);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", msg);
        return o;
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String key, String def) {
        String v = str(o, key);
        return v == null ? def : v;
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            String v = str(o, key);
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            q.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
