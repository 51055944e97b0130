// Stand-in for the YouTube Data API v3 and the app's web host (info page, road map, thumbnails),
// for runs and tests without the network. Loopback only: it binds 127.0.0.1 and nothing else.
// Every reply is computed from data(), which tests may edit while it runs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

/**
 * Answers a small slice of the YouTube Data API v3 from the JSON in data(): only list calls on
 * subscriptions, channels, videos and playlists, with fewer filters and fields than the real
 * service offers, plus the host's info page, road map and generated thumbnails.
 */
public class StubServer {

    private static final String HOST_PROPERTY = "tubemanager.host";
    private static final Object DATA_LOCK = new Object();
    private static final Gson GSON = new Gson();
    private static volatile JsonObject data;
    private static HttpServer server;
    private static int lastPort;

    /**
     * Starts the server once per JVM and returns its address. An address already set in
     * tubemanager.host is returned as it is.
     */
    public static synchronized String start() {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null) {
            return host;
        }
        data();
        System.setProperty("java.awt.headless", "true");
        try {
            server = bind(lastPort);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not bind port " + lastPort, e);
        }
        lastPort = server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StubServer.handle(ex);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + lastPort;
        System.setProperty(HOST_PROPERTY, host);
        return host;
    }

    /**
     * Closes the port so calls fail; a later start() binds the same port again.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(HOST_PROPERTY);
        }
    }

    /**
     * The live data, read from tubemanager.data (default stubs/data/youtube.json) on first use.
     */
    public static JsonObject data() {
        synchronized (DATA_LOCK) {
            if (data == null) {
                String path = System.getProperty("tubemanager.data", "stubs/data/youtube.json");
                try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                    data = JsonParser.parseReader(r).getAsJsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException("stub data not readable: " + path, e);
                }
            }
            return data;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private static HttpServer bind(int port) throws IOException {
        // A port just closed by stop() can take a moment to be free again
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            } catch (BindException e) {
                if (i >= 50) throw e;
                LockSupport.parkNanos(100000000L);
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JsonObject d = data;
            if (path.equals("/info.html") || path.equals("/roadmap.json")) {
                JsonElement page = d.get(path.equals("/info.html") ? "info" : "roadmap");
                if (page == null || page.isJsonNull()) {
                    send(ex, 404, "text/plain", "Not Found");
                } else if (page.isJsonPrimitive()) {
                    // Text is sent as it is, so a test can serve "" or broken JSON
                    send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json", page.getAsString());
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", page.toString());
                }
            } else if (path.startsWith("/thumbs/") && path.endsWith(".png")) {
                thumb(ex, path.substring(8, path.length() - 4), d);
            } else if (path.startsWith("/youtube/v3/")) {
                api(ex, path.substring(12), query(ex.getRequestURI().getRawQuery()), d);
            } else {
                send(ex, 404, "text/plain", "Not Found");
            }
        } catch (ApiError e) {
            error(ex, e.code, e.getMessage(), e.reason);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String list, Map<String, String> q, JsonObject d) throws IOException {
        JsonObject account = account(ex.getRequestHeaders().getFirst("Authorization"), d);
        // Only Bearer tokens listed under accounts in the data are accepted. Unlike the real API,
        // an API key never authenticates a request here.
        if (account == null) throw new ApiError(401, "Request is missing required authentication credential.", "required");
        List<String> parts = split(q.get("part"));
        if (parts.isEmpty()) throw new ApiError(400, "Required parameter: part", "required");
        int max = number(q.containsKey("maxResults") ? q.get("maxResults") : "5");
        if (max < 0 || max > 50) throw new ApiError(400, "Invalid value for maxResults", "invalidParameter");
        boolean mine = "true".equals(q.get("mine"));
        boolean snippets = parts.contains("snippet");
        String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
        String kind = "youtube#" + list.substring(0, Math.max(0, list.length() - 1));
        JsonArray items = new JsonArray();
        String next = null;
        int total;
        if (list.equals("subscriptions")) {
            // The real subscriptions list also filters by channelId, id and other parameters. This
            // stub serves only mine=true and rejects every other filter.
            if (!mine) throw new ApiError(400, "No filter selected. Expected one of: mine", "missingRequiredParameter");
            String owner = str(account, "channelId");
            JsonObject subs = d.getAsJsonObject("subscriptions");
            JsonArray ids = subs != null && subs.has(owner) ? subs.getAsJsonArray(owner) : new JsonArray();
            int from = pageStart(q.get("pageToken"));
            if (from < 0) throw new ApiError(400, "The request specifies an invalid page token.", "invalidPageToken");
            for (int i = from; i < Math.min(from + max, ids.size()); i++) {
                String channelId = ids.get(i).getAsString();
                JsonObject c = find(d, "channels", channelId);
                JsonObject snippet = obj("title", c != null ? str(c, "title") : channelId, "description", str(c, "description"),
                        "resourceId", obj("kind", "youtube#channel", "channelId", channelId),
                        "channelId", owner, "thumbnails", thumbnails(base, channelId));
                // The subscription id is the base64 of owner and channel joined by a dot, so it is
                // repeatable across runs. The real API returns opaque ids instead.
                String id = Base64.getUrlEncoder().withoutPadding().encodeToString((owner + "." + channelId).getBytes(StandardCharsets.UTF_8));
                items.add(obj("kind", kind, "id", id, "snippet", snippets ? snippet : null));
            }
            if (max > 0 && from + max < ids.size()) {
                // Unlike the real API's opaque tokens, this token is readable base64 of the next
                // start index. No prevPageToken is ever returned, although the real API sends one
                // on later pages.
                next = Base64.getUrlEncoder().encodeToString(("page:" + (from + max)).getBytes(StandardCharsets.UTF_8));
            }
            total = ids.size();
        } else if (list.equals("channels") || list.equals("videos") || list.equals("playlists")) {
            boolean channels = list.equals("channels");
            List<String> ids = mine && channels ? Collections.singletonList(str(account, "channelId")) : split(q.get("id"));
            if (ids.isEmpty()) throw new ApiError(400, "No filter selected. Expected one of: id, mine", "missingRequiredParameter");
            for (String id : ids) {
                JsonObject o = find(d, list, id);
                if (o == null || items.size() >= max) continue;
                JsonObject snippet = obj("title", str(o, "title"), "description", str(o, "description"),
                        "channelId", channels ? null : str(o, "channelId"),
                        "channelTitle", channels ? null : str(find(d, "channels", str(o, "channelId")), "title"),
                        "thumbnails", thumbnails(base, id));
                // Statistics exist only for channels and carry just two counts, with
                // hiddenSubscriberCount always false. The real API also reports viewCount and
                // gives statistics for videos.
                JsonObject stats = obj("subscriberCount", str(o, "subscriberCount"), "hiddenSubscriberCount", false,
                        "videoCount", str(o, "videoCount"));
                items.add(obj("kind", kind, "id", id, "snippet", snippets ? snippet : null,
                        "statistics", channels && parts.contains("statistics") ? stats : null));
            }
            total = items.size();
        } else {
            // Any other resource, such as search or playlistItems, answers 404 here even though
            // the real API serves it.
            throw new ApiError(404, "Not Found", "notFound");
        }
        JsonObject out = obj("kind", kind + "ListResponse", "nextPageToken", next,
                "pageInfo", obj("totalResults", total, "resultsPerPage", max), "items", items);
        send(ex, 200, "application/json; charset=UTF-8", out.toString());
    }

    // Builds an object from key, value pairs, leaving out null values
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v != null) o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    // A missing object or field reads as ""
    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonObject thumbnails(String base, String id) {
        String url = base + "/thumbs/" + id + ".png";
        // All three sizes point at the same 88 by 88 PNG from this server, while the URLs claim
        // widths of 88, 240 and 800. The real API links to separately sized images.
        return obj("default", obj("url", url, "width", 88, "height", 88), "medium", obj("url", url, "width", 240, "height", 240),
                "high", obj("url", url, "width", 800, "height", 800));
    }

    // Channels are drawn as a circle, videos and playlists as a square
    private static void thumb(HttpExchange ex, String id, JsonObject d) throws IOException {
        JsonObject o = find(d, "channels", id);
        boolean circle = o != null;
        if (o == null) o = find(d, "videos", id);
        if (o == null) o = find(d, "playlists", id);
        if (o == null) {
            send(ex, 404, "text/plain", "Not Found");
            return;
        }
        BufferedImage img = new BufferedImage(88, 88, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.decode(str(o, "color").isEmpty() ? "#888888" : str(o, "color")));
        if (circle) {
            g.fillOval(4, 4, 80, 80);
        } else {
            g.fillRect(4, 4, 80, 80);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static JsonObject account(String auth, JsonObject d) {
        if (auth == null || !auth.startsWith("Bearer ") || !d.has("accounts")) return null;
        String token = auth.substring(7).trim();
        for (JsonElement e : d.getAsJsonArray("accounts")) {
            if (token.equals(str(e.getAsJsonObject(), "token"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject find(JsonObject d, String list, String id) {
        if (!d.has(list)) return null;
        for (JsonElement e : d.getAsJsonArray(list)) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static void error(HttpExchange ex, int code, String message, String reason) throws IOException {
        JsonArray errors = new JsonArray();
        errors.add(obj("message", message, "domain", code == 401 ? "global" : "youtube.parameter", "reason", reason));
        String status = code == 401 ? "UNAUTHENTICATED" : code == 404 ? "NOT_FOUND" : "INVALID_ARGUMENT";
        JsonObject out = obj("error", obj("code", code, "message", message, "errors", errors, "status", status));
        send(ex, code, "application/json; charset=UTF-8", out.toString());
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // Page tokens are the base64 of "page:<first index>"; a bad one gives -1
    private static int pageStart(String token) {
        if (token == null || token.isEmpty()) return 0;
        try {
            String page = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            return page.startsWith("page:") ? number(page.substring(5)) : -1;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    // An error answered with the API's JSON error body
    private static class ApiError extends RuntimeException {
        final int code;
        final String reason;

        ApiError(int code, String message, String reason) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
