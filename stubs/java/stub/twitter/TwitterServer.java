/*
 * Stand-in for the Twitter API and OAuth sign-in service that the app uses through twitter4j 4.0.7: an HTTP
 * server on 127.0.0.1 keeping users, tokens and media in memory. Its sign-in page asks only for a screen name,
 * whose user is made on first sign-in. OAuth signatures are not checked. Each user's profile image is a plain square
 * in a colour of its own.
 */
package stub.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;

import twitter4j.*;
import twitter4j.auth.Authorization;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.joining;

public class TwitterServer {

    private static final String FORM = "application/x-www-form-urlencoded";
    private static final Pattern QUOTED = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer http;
    private final String base;
    private final Map<String, Pending> requestTokens = new HashMap<>();
    private final Map<String, User> accessTokens = new HashMap<>(), byName = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<Long, Media> uploads = new HashMap<>(), media = new HashMap<>();
    private long nextId = 1000;

    private record Pending(String callback, String verifier, User user) {}
    private record User(long id, String name, String created, Set<Long> following) {}
    private record Media(long id, long total, String type, ByteArrayOutputStream bytes) {}
    private record Reply(int status, String body, String location, byte[] png) {
        Reply(int status, String body, String location) { this(status, body, location, null); }
    }

    /** A request's query, form or multipart parameters, multipart file, and oauth_* values. */
    private static final class Call {
        final Map<String, String> params = new HashMap<>(), oauth = new HashMap<>();
        byte[] file; User user; String note = "";

        Call(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
            String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (type.startsWith(FORM)) form(body);
            if (type.startsWith("multipart/form-data"))
                for (String part : ("\r\n" + body).split(Pattern.quote("\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1")))) {
                    int h = part.indexOf("\r\n\r\n");
                    if (h < 0) continue;
                    String head = part.substring(0, h);
                    byte[] content = part.substring(h + 4).getBytes(ISO_8859_1);
                    if (head.contains("filename=")) file = content;
                    else params.put(head.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1"), new String(content, UTF_8));
                }
            Matcher m = QUOTED.matcher(Objects.toString(ex.getRequestHeaders().getFirst("Authorization"), ""));
            while (m.find()) oauth.put(m.group(1), URLDecoder.decode(m.group(2), UTF_8));
            params.forEach((k, v) -> { if (k.startsWith("oauth_")) oauth.putIfAbsent(k, v); });
        }

        void form(String s) {
            if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
                String[] p = kv.split("=", 2);
                params.put(URLDecoder.decode(p[0], UTF_8), p.length < 2 ? "" : URLDecoder.decode(p[1], UTF_8));
            }
        }
    }

    private TwitterServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    public static TwitterServer start(int port) throws IOException { return new TwitterServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /**
     * Points twitter4j ConfigurationBuilders made afterwards at this server. twitter4j 4.0.7 reads no upload URL from
     * properties, so it also gets UploadClient as its HTTP client, chosen once per class loader: call this first.
     */
    public void pointTwitter4j() {
        String[] urls = {"restBaseURL", "1.1/", "uploadBaseURL", "1.1/", "oauth.requestTokenURL", "oauth/request_token",
                "oauth.authorizationURL", "oauth/authorize", "oauth.accessTokenURL", "oauth/access_token", "oauth.authenticationURL", "oauth/authenticate"};
        for (int i = 0; i < urls.length; i += 2) System.setProperty("twitter4j." + urls[i], base + urls[i + 1]);
        System.setProperty("twitter4j.http.httpClient", UploadClient.class.getName());
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).base);
    }

    private void handle(HttpExchange ex) throws IOException {
        Call c = new Call(ex);
        String call = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        Reply r;
        try { r = route(call, c); } catch (RuntimeException e) { e.printStackTrace(); r = error(500, 131, "Internal error."); }
        byte[] body = r.png != null ? r.png : r.body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.png != null ? "image/png" : (r.body.startsWith("{") ? "application/json" : r.body.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8");
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
        System.out.println(call + (c.user == null ? "" : " @" + c.user.name) + " " + r.status + c.note);
    }

    private Reply route(String call, Call c) {
        String token = c.oauth.get("oauth_token"), screenName = c.params.get("screen_name");
        if (call.equals("POST /oauth/request_token")) {
            requestTokens.put(token = token(), new Pending(c.oauth.get("oauth_callback"), null, null));
            // The secret sent back is not stored, so nothing can be checked against it.
            return new Reply(200, "oauth_token=" + token + "&oauth_token_secret=" + token() + "&oauth_callback_confirmed=true", null);
        }
        if (call.matches("GET /oauth/(authenticate|authorize)")) return signIn(call.substring(4), c.params.get("oauth_token"), screenName, c);
        if (call.equals("POST /oauth/access_token")) {
            Pending p = requestTokens.get(token);
            if (p == null || p.verifier == null || !p.verifier.equals(c.oauth.get("oauth_verifier"))) return new Reply(401, "Invalid request token or verifier.", null);
            requestTokens.remove(token);
            accessTokens.put(token = p.user.id + "-" + token(), c.user = p.user);
            return new Reply(200, "oauth_token=" + token + "&oauth_token_secret=" + token() + "&user_id=" + p.user.id + "&screen_name=" + p.user.name, null);
        }
        if (call.matches("GET /profile_images/\\d+/\\w+\\.png")) return profileImage(users.get(number(call.split("/")[2])));
        if (!call.contains(" /1.1/")) return error(404, 34, "Sorry, that page does not exist.");
        if ((c.user = accessTokens.get(token)) == null) return error(401, 89, "Invalid or expired token.");
        User u = screenName == null ? users.get(number(c.params.get("user_id"))) : byName.get(screenName.toLowerCase(Locale.ROOT));
        switch (call) {
            case "GET /1.1/users/show.json": return u == null ? error(404, 50, "User not found.") : ok(user(u, c.user));
            case "POST /1.1/friendships/create.json":
                c.note = " follow " + screenName;
                if (u == null) return error(404, 108, "Cannot find specified user.");
                // Following takes effect at once, with no protected-account request, and following
                // yourself is allowed here, unlike on Twitter.
                c.user.following.add(u.id);
                return ok(user(u, c.user));
            case "POST /1.1/media/upload.json": return upload(c);
            case "POST /1.1/statuses/update.json": return update(c);
            default: return error(404, 34, "Sorry, that page does not exist.");
        }
    }

    private Reply signIn(String path, String token, String name, Call c) {
        Pending p = token == null ? null : requestTokens.get(token);
        if (p == null) return new Reply(404, "<!DOCTYPE html><p>Unknown or used request token.</p>", null);
        if (name == null || !name.matches("\\w{1,15}"))
            return new Reply(name == null ? 200 : 400, "<!DOCTYPE html><title>Sign in</title><form action=\"" + path + "\"><input type=\"hidden\" name=\"oauth_token\" value=\""
                    + token + "\"><label>Screen name (1-15 letters, digits, _) <input name=\"screen_name\"></label> <button>Sign in</button></form>", null);
        // Any valid name signs in without a password; its user is made on first sign-in and keeps
        // the spelling first given, since lookup is by lower case.
        c.user = byName.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new User(nextId++, name, now(), new HashSet<>()));
        users.put(c.user.id, c.user);
        requestTokens.put(token, p = new Pending(p.callback, token(), c.user));
        return new Reply(302, "", p.callback + (p.callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + p.verifier);
    }

    private Reply upload(Call c) {
        String command = c.params.getOrDefault("command", "");
        Long total = number(c.params.get("total_bytes")), id = number(c.params.get("media_id"));
        if (command.equals("INIT")) {
            if (total == null) return error(400, 38, "total_bytes parameter is missing.");
            Media m = new Media(nextId++, total, c.params.getOrDefault("media_type", "application/octet-stream"), new ByteArrayOutputStream());
            uploads.put(m.id, m);
            c.note = " INIT " + m.id + " " + total + " bytes";
            return ok(map("media_id", m.id));
        }
        Media m = uploads.get(id);
        if (m == null) return error(400, 324, "Invalid media id.");
        if (command.equals("APPEND")) {
            if (c.file == null) return error(400, 38, "media parameter is missing.");
            m.bytes.writeBytes(c.file);
            c.note = " APPEND " + id + " segment " + c.params.get("segment_index") + " " + c.file.length + " bytes";
            return new Reply(204, "", null);
        }
        // STATUS is not handled here: anything but INIT, APPEND and FINALIZE gets this error.
        if (!command.equals("FINALIZE")) return error(400, 38, "Unknown command.");
        c.note = " FINALIZE " + id + " " + m.bytes.size() + " bytes";
        if (m.bytes.size() != m.total) return error(400, 324, "Segments do not add up to provided total file size.");
        media.put(id, uploads.remove(id));
        boolean video = m.type.startsWith("video/");
        // Processing always reports succeeded at once, images included, where Twitter returns
        // processing_info only for media it processes asynchronously.
        return ok(map("media_id", id, "size", m.bytes.size(), video ? "video" : "image",
                map(video ? "video_type" : "image_type", m.type), "processing_info", map("state", "succeeded", "progress_percent", 100)));
    }

    private Reply update(Call c) {
        String text = c.params.getOrDefault("status", ""), ids = c.params.getOrDefault("media_ids", "");
        c.note = " " + json(text) + " media_ids=" + ids;
        List<Object> entities = new ArrayList<>();
        int end = text.codePointCount(0, text.length());
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            // Any finalized media id is accepted, whoever uploaded it.
            Media m = media.get(number(id));
            if (m == null) return error(400, 324, "The validation of media ids failed.");
            String url = base + "media/" + id;
            // The text stays as sent, with no media link appended; both of each entity's indices
            // sit at the text's end in code points, so "hi" gives [2,2], where Twitter appends a
            // t.co link and indexes that.
            entities.add(map("id", m.id, "indices", List.of(end, end), "type", m.type.startsWith("video/") ? "video" : "photo",
                    "url", url, "expanded_url", url, "display_url", url.substring(7), "media_url", url, "media_url_https", url, "sizes", map()));
        }
        // No length limit or duplicate-status check is made here, unlike Twitter.
        if (text.isEmpty() && entities.isEmpty()) return error(400, 170, "Missing required parameter: status.");
        long id = nextId++;
        // The tweet is not stored, so no later call can read it back.
        return ok(map("id", id, "id_str", "" + id, "text", text, "created_at", now(), "user", user(c.user, c.user), "entities", map("media", entities)));
    }

    /** A plain square PNG whose colour follows the user id, so that users' images tell apart. */
    private static Reply profileImage(User u) {
        if (u == null) return error(404, 34, "Sorry, that page does not exist.");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB(u.id * 0.618034f % 1, 0.6f, 0.85f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try { javax.imageio.ImageIO.write(image, "png", png); } catch (IOException e) { throw new UncheckedIOException(e); }
        return new Reply(200, "", null, png.toByteArray());
    }

    private Map<String, Object> user(User u, User viewer) {
        String image = base + "profile_images/" + u.id + "/" + u.name + "_normal.png";
        // The description is always empty, and followers are counted afresh from every user's
        // following set on each call.
        return map("id", u.id, "id_str", "" + u.id, "name", u.name, "screen_name", u.name, "description", "", "created_at", u.created,
                "followers_count", users.values().stream().filter(f -> f.following.contains(u.id)).count(), "friends_count", u.following.size(),
                "profile_image_url", image, "profile_image_url_https", image, "profile_banner_url", base + "profile_banners/" + u.id,
                "following", viewer.following.contains(u.id));
    }

    private static Long number(String s) { return s != null && s.matches("\\d{1,18}") ? Long.valueOf(s) : null; }

    private static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    /** Twitter's "EEE MMM dd HH:mm:ss Z yyyy", in UTC. */
    private static String now() { return String.format(Locale.US, "%1$ta %1$tb %1$td %1$tT %1$tz %1$tY", java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)); }

    private static Reply ok(Object o) { return new Reply(200, json(o), null); }

    private static Reply error(int status, int code, String message) { return new Reply(status, json(map("errors", List.of(map("message", message, "code", code)))), null); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String json(Object o) {
        if (o instanceof Map<?, ?> m) return m.entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(joining(",", "{", "}"));
        if (o instanceof Collection<?> l) return l.stream().map(TwitterServer::json).collect(joining(",", "[", "]"));
        if (!(o instanceof String s)) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : "" + ch);
        return b.append('"').toString();
    }

    /** twitter4j's HTTP client, with 4.0.7's fixed upload URL replaced by the twitter4j.uploadBaseURL property. */
    public static final class UploadClient implements HttpClient {
        private static final String UPLOAD = "https://upload.twitter.com/1.1/";
        private final HttpClient in;

        public UploadClient(HttpClientConfiguration conf) throws ReflectiveOperationException {
            java.lang.reflect.Constructor<?> c = Class.forName("twitter4j.HttpClientImpl").getConstructor(HttpClientConfiguration.class);
            c.setAccessible(true);
            in = (HttpClient) c.newInstance(conf);
        }

        private static String to(String u) {
            String up = System.getProperty("twitter4j.uploadBaseURL");
            // For example, with the property set to the server's base plus "1.1/", the fixed
            // upload URL for media/upload.json goes to that path on this server; without the
            // property, or for other URLs, the URL is unchanged.
            return up != null && u.startsWith(UPLOAD) ? up + u.substring(UPLOAD.length()) : u;
        }

        private static HttpRequest to(HttpRequest r) { return new HttpRequest(r.getMethod(), to(r.getURL()), r.getParameters(), r.getAuthorization(), r.getRequestHeaders()); }

        public void addDefaultRequestHeader(String n, String v) { in.addDefaultRequestHeader(n, v); }
        public Map<String, String> getRequestHeaders() { return in.getRequestHeaders(); }
        public HttpResponse request(HttpRequest r) throws TwitterException { return in.request(to(r)); }
        public HttpResponse request(HttpRequest r, HttpResponseListener l) throws TwitterException { return in.request(to(r), l); }
        public HttpResponse get(String u, HttpParameter[] p, Authorization a, HttpResponseListener l) throws TwitterException { return in.get(to(u), p, a, l); }
        public HttpResponse get(String u) throws TwitterException { return in.get(to(u)); }
        public HttpResponse post(String u, HttpParameter[] p, Authorization a, HttpResponseListener l) throws TwitterException { return in.post(to(u), p, a, l); }
        public HttpResponse post(String u) throws TwitterException { return in.post(to(u)); }
        public HttpResponse delete(String u, HttpParameter[] p, Authorization a, HttpResponseListener l) throws TwitterException { return in.delete(to(u), p, a, l); }
        public HttpResponse delete(String u) throws TwitterException { return in.delete(to(u)); }
        public HttpResponse head(String u) throws TwitterException { return in.head(to(u)); }
        public HttpResponse put(String u, HttpParameter[] p, Authorization a, HttpResponseListener l) throws TwitterException { return in.put(to(u), p, a, l); }
        public HttpResponse put(String u) throws TwitterException { return in.put(to(u)); }
    }
}
