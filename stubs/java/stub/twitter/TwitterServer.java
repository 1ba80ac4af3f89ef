/*
 * Stand-in for the Twitter API and OAuth sign-in service that the app uses through twitter4j 4.0.7.
 * A small HTTP server on 127.0.0.1 that keeps users, tokens, media and statuses in memory and answers
 * in the forms twitter4j parses. The sign-in page asks only for a screen name; a screen name's user
 * is created on its first sign-in. OAuth signatures are not verified.
 */
package stub.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import twitter4j.HttpClientConfiguration;
import twitter4j.HttpParameter;
import twitter4j.HttpRequest;
import twitter4j.HttpResponse;
import twitter4j.HttpResponseListener;
import twitter4j.TwitterException;
import twitter4j.auth.Authorization;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class TwitterServer {

    private static final String FORM = "application/x-www-form-urlencoded", HTML = "text/html; charset=utf-8",
            JSON = "application/json; charset=utf-8";
    private static final Pattern QUOTED = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Pending> requestTokens = new HashMap<>();
    private final Map<String, User> accessTokens = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, User> byName = new HashMap<>();
    private final Map<Long, Media> media = new HashMap<>();
    private long nextId = 1000;

    private static final class Pending { String callback, verifier; User user; }

    private static final class User {
        final long id; final String screenName; final Date created = new Date();
        final Set<Long> following = new LinkedHashSet<>(); int followers, statuses;
        User(long id, String screenName) { this.id = id; this.screenName = screenName; }
    }

    private static final class Media {
        final long id, total; final String type; final User owner; boolean done;
        final SortedMap<Integer, byte[]> segments = new TreeMap<>();
        Media(long id, long total, String type, User owner) { this.id = id; this.total = total; this.type = type; this.owner = owner; }
        int size() { return segments.values().stream().mapToInt(b -> b.length).sum(); }
    }

    private record Reply(int status, String type, String body, String location) {}

    /** One request: query, form or multipart parameters, the multipart file part and the OAuth header values. */
    private static final class Call {
        final Map<String, String> params = new HashMap<>(), oauth = new HashMap<>();
        byte[] file; User user; String note = "";

        Call(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (type.startsWith("multipart/form-data")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (type.startsWith(FORM)) form(new String(body, ISO_8859_1));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("OAuth ")) {
                Matcher m = QUOTED.matcher(auth);
                while (m.find()) oauth.put(m.group(1), URLDecoder.decode(m.group(2), UTF_8));
            }
        }

        void form(String s) {
            if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }

        void multipart(byte[] body, String boundary) {
            byte[] b = new byte[body.length + 2], d = ("\r\n--" + boundary).getBytes(ISO_8859_1);
            b[0] = '\r'; b[1] = '\n';
            System.arraycopy(body, 0, b, 2, body.length);
            for (int pos = find(b, d, 0), next; pos >= 0; pos = next) {
                int start = pos + d.length + 2, head = find(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
                next = find(b, d, start);
                if (b[start - 2] == '-' || head < 0 || next < 0) return;
                String headers = new String(b, start, head - start, UTF_8);
                byte[] content = Arrays.copyOfRange(b, head + 4, next);
                Matcher m = QUOTED.matcher(headers);
                String name = null; boolean isFile = false;
                while (m.find()) { if (m.group(1).equals("name")) name = m.group(2); else if (m.group(1).equals("filename")) isFile = true; }
                if (isFile) file = content; else if (name != null) params.put(name, new String(content, UTF_8));
            }
        }

        static int find(byte[] a, byte[] p, int from) {
            outer: for (int i = from; i <= a.length - p.length; i++) {
                for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    private TwitterServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
    }

    public static TwitterServer start(int port) throws IOException {
        TwitterServer s = new TwitterServer(port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /**
     * Points twitter4j's ConfigurationBuilders made afterwards at this server. twitter4j 4.0.7 reads no
     * upload base URL from properties, so it is also told to use UploadClient, which sends requests for
     * the default upload URL to twitter4j.uploadBaseURL; twitter4j picks its HTTP client once, so call this
     * before twitter4j's first request in the JVM.
     */
    public void pointTwitter4j() {
        System.setProperty("twitter4j.restBaseURL", base + "1.1/");
        System.setProperty("twitter4j.uploadBaseURL", base + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
        System.setProperty("twitter4j.http.httpClient", UploadClient.class.getName());
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).base);
    }

    private void handle(HttpExchange ex) throws IOException {
        Call c = new Call(ex);
        String path = ex.getRequestURI().getPath();
        Reply r;
        try { r = route(ex.getRequestMethod(), path, c); }
        catch (RuntimeException e) { e.printStackTrace(); r = error(500, 131, "Internal error"); }
        byte[] body = r.body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
        System.out.println(ex.getRequestMethod() + " " + path + (c.user == null ? "" : " @" + c.user.screenName) + " " + r.status + c.note);
    }

    private Reply route(String method, String path, Call c) {
        switch (path) {
            case "/oauth/request_token": return requestToken(c);
            case "/oauth/authenticate": case "/oauth/authorize": return signIn(path, c);
            case "/oauth/access_token": return accessToken(c);
        }
        if (!path.startsWith("/1.1/")) return error(404, 34, "Sorry, that page does not exist.");
        if ((c.user = accessTokens.get(c.oauth.get("oauth_token"))) == null) return error(401, 89, "Invalid or expired token.");
        switch (method + " " + path) {
            case "GET /1.1/users/show.json": {
                User u = c.params.containsKey("user_id") ? users.get(Long.parseLong(c.params.get("user_id"))) : named(c.params.get("screen_name"));
                return u == null ? error(404, 50, "User not found.") : ok(user(u, c.user));
            }
            case "POST /1.1/media/upload.json": return upload(c);
            case "POST /1.1/statuses/update.json": return update(c);
            case "POST /1.1/friendships/create.json": {
                User u = named(c.params.get("screen_name"));
                if (u == null) return error(404, 108, "Cannot find specified user.");
                if (c.user.following.add(u.id)) u.followers++;
                return ok(user(u, c.user));
            }
            default: return error(404, 34, "Sorry, that page does not exist.");
        }
    }

    private Reply requestToken(Call c) {
        String token = token();
        Pending p = new Pending();
        p.callback = c.oauth.get("oauth_callback");
        requestTokens.put(token, p);
        return new Reply(200, FORM, "oauth_token=" + token + "&oauth_token_secret=" + token() + "&oauth_callback_confirmed=true", null);
    }

    private Reply signIn(String path, Call c) {
        String token = c.params.get("oauth_token"), name = c.params.get("screen_name");
        Pending p = token == null ? null : requestTokens.get(token);
        if (p == null) return new Reply(404, HTML, page("<p>Unknown or expired request token.</p>"), null);
        if (name == null || !name.matches("\\w{1,15}"))
            return new Reply(name == null ? 200 : 400, HTML, page((name == null ? "" : "<p>A screen name is 1 to 15 letters, digits or _.</p>")
                    + "<form method=\"get\" action=\"" + path + "\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + token
                    + "\"><label>Screen name <input name=\"screen_name\"></label> <button type=\"submit\">Sign in</button></form>"), null);
        c.user = p.user = Optional.ofNullable(named(name)).orElseGet(() -> {
            User u = new User(nextId++, name);
            users.put(u.id, u);
            byName.put(name.toLowerCase(Locale.ROOT), u);
            return u;
        });
        p.verifier = token();
        if (p.callback == null || p.callback.equals("oob")) return new Reply(200, HTML, page("<p>PIN: " + p.verifier + "</p>"), null);
        return new Reply(302, HTML, "", p.callback + (p.callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + p.verifier);
    }

    private Reply accessToken(Call c) {
        Pending p = requestTokens.get(c.oauth.get("oauth_token"));
        if (p == null || p.verifier == null || !p.verifier.equals(c.oauth.get("oauth_verifier")))
            return new Reply(401, "text/plain", "Invalid request token or oauth_verifier.", null);
        requestTokens.remove(c.oauth.get("oauth_token"));
        String token = p.user.id + "-" + token();
        accessTokens.put(token, c.user = p.user);
        return new Reply(200, FORM, "oauth_token=" + token + "&oauth_token_secret=" + token() + "&user_id=" + p.user.id
                + "&screen_name=" + URLEncoder.encode(p.user.screenName, UTF_8), null);
    }

    private Reply upload(Call c) {
        String command = c.params.getOrDefault("command", "");
        if (command.equals("INIT")) {
            if (!c.params.getOrDefault("total_bytes", "").matches("\\d+")) return error(400, 38, "total_bytes parameter is missing.");
            Media m = new Media(nextId++, Long.parseLong(c.params.get("total_bytes")), c.params.getOrDefault("media_type", "application/octet-stream"), c.user);
            media.put(m.id, m);
            c.note = " INIT " + m.id + " total_bytes=" + m.total;
            return ok(map("media_id", m.id, "media_id_string", "" + m.id, "expires_after_secs", 86400));
        }
        Media m = c.params.getOrDefault("media_id", "").matches("\\d+") ? media.get(Long.parseLong(c.params.get("media_id"))) : null;
        if (m == null || m.owner != c.user || m.done) return error(400, 324, "Invalid media id.");
        if (command.equals("APPEND")) {
            if (c.file == null || !c.params.getOrDefault("segment_index", "").matches("\\d+")) return error(400, 38, "media and segment_index are required.");
            m.segments.put(Integer.parseInt(c.params.get("segment_index")), c.file);
            c.note = " APPEND " + m.id + " segment " + c.params.get("segment_index") + " " + c.file.length + " bytes";
            return new Reply(204, JSON, "", null);
        }
        if (!command.equals("FINALIZE")) return error(400, 38, "Unknown command.");
        c.note = " FINALIZE " + m.id + " " + m.size() + " bytes";
        if (m.size() != m.total) return error(400, 324, "Segments do not add up to provided total file size.");
        m.done = true;
        return ok(map("media_id", m.id, "media_id_string", "" + m.id, "size", m.size(), "expires_after_secs", 86400,
                m.type.startsWith("video/") ? "video" : "image", m.type.startsWith("video/") ? map("video_type", m.type) : map("image_type", m.type),
                "processing_info", map("state", "succeeded", "progress_percent", 100)));
    }

    private Reply update(Call c) {
        String text = c.params.getOrDefault("status", "");
        List<Media> attached = new ArrayList<>();
        for (String id : c.params.getOrDefault("media_ids", "").split(",")) {
            if (id.isEmpty()) continue;
            Media m = id.matches("\\d+") ? media.get(Long.parseLong(id)) : null;
            if (m == null || !m.done || m.owner != c.user) return error(400, 324, "The validation of media ids failed.");
            attached.add(m);
        }
        if (text.isEmpty() && attached.isEmpty()) return error(400, 170, "Missing required parameter: status.");
        c.user.statuses++;
        long id = nextId++;
        c.note = " " + json(text) + " media_ids=" + attached.stream().map(m -> "" + m.id).collect(Collectors.joining(","));
        int end = text.codePointCount(0, text.length());
        List<Object> entities = attached.stream().map(m -> map("id", m.id, "id_str", "" + m.id, "indices", List.of(end, end),
                "type", m.type.startsWith("video/") ? "video" : "photo", "url", base + "media/" + m.id, "display_url", "127.0.0.1/media/" + m.id,
                "expanded_url", base + "media/" + m.id, "media_url", base + "media/" + m.id, "media_url_https", base + "media/" + m.id,
                "sizes", map())).collect(Collectors.toList());
        return ok(map("id", id, "id_str", "" + id, "text", text, "created_at", date(new Date()), "source", "", "truncated", false,
                "favorited", false, "retweeted", false, "favorite_count", 0, "retweet_count", 0, "user", user(c.user, c.user),
                "entities", map("hashtags", List.of(), "symbols", List.of(), "user_mentions", List.of(), "urls", List.of(), "media", entities)));
    }

    private Map<String, Object> user(User u, User viewer) {
        String image = base + "profile_images/" + u.id + "/" + u.screenName + "_normal.png";
        return map("id", u.id, "id_str", "" + u.id, "name", u.screenName, "screen_name", u.screenName, "description", "",
                "location", "", "url", null, "protected", false, "verified", false, "followers_count", u.followers,
                "friends_count", u.following.size(), "statuses_count", u.statuses, "favourites_count", 0, "listed_count", 0,
                "created_at", date(u.created), "profile_image_url", image, "profile_image_url_https", image,
                "profile_banner_url", base + "profile_banners/" + u.id + "/" + u.created.getTime() / 1000,
                "default_profile", true, "default_profile_image", true, "following", viewer.following.contains(u.id));
    }

    private User named(String screenName) { return screenName == null ? null : byName.get(screenName.toLowerCase(Locale.ROOT)); }

    private String token() { return new BigInteger(160, random).toString(36); }

    private static String date(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private static String page(String body) { return "<!DOCTYPE html><html><head><title>Sign in</title></head><body>" + body + "</body></html>"; }

    private static Reply ok(Object json) { return new Reply(200, JSON, json(json), null); }

    private static Reply error(int status, int code, String message) {
        return new Reply(status, JSON, json(map("errors", List.of(map("message", message, "code", code)))), null);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String json(Object o) {
        if (o instanceof Map<?, ?> m) return m.entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        if (o instanceof Collection<?> l) return l.stream().map(TwitterServer::json).collect(Collectors.joining(",", "[", "]"));
        if (!(o instanceof String s)) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        return b.append('"').toString();
    }

    /**
     * twitter4j's own HTTP client, except that requests for 4.0.7's fixed upload base URL go to the
     * twitter4j.uploadBaseURL system property when it is set. Named by pointTwitter4j.
     */
    public static final class UploadClient implements twitter4j.HttpClient {
        private static final String DEFAULT_UPLOAD = "https://upload.twitter.com/1.1/";
        private final twitter4j.HttpClient inner;

        public UploadClient(HttpClientConfiguration conf) throws ReflectiveOperationException {
            Constructor<?> c = Class.forName("twitter4j.HttpClientImpl").getConstructor(HttpClientConfiguration.class);
            c.setAccessible(true);
            inner = (twitter4j.HttpClient) c.newInstance(conf);
        }

        private static String to(String url) {
            String upload = System.getProperty("twitter4j.uploadBaseURL");
            return upload != null && url.startsWith(DEFAULT_UPLOAD) ? upload + url.substring(DEFAULT_UPLOAD.length()) : url;
        }

        private static HttpRequest to(HttpRequest r) {
            return new HttpRequest(r.getMethod(), to(r.getURL()), r.getParameters(), r.getAuthorization(), r.getRequestHeaders());
        }

        public void addDefaultRequestHeader(String name, String value) { inner.addDefaultRequestHeader(name, value); }
        public Map<String, String> getRequestHeaders() { return inner.getRequestHeaders(); }
        public HttpResponse request(HttpRequest r) throws TwitterException { return inner.request(to(r)); }
        public HttpResponse request(HttpRequest r, HttpResponseListener l) throws TwitterException { return inner.request(to(r), l); }
        public HttpResponse get(String u, HttpParameter[] p, Authorization a, HttpResponseListener l) throws TwitterException { return inner.get(to(u), p, a, l); }
        public HttpResponse get(String u) throws TwitterException { return inner.get(to(u)); }
        public HttpResponse post(String u, HttpParameter[] p, Authorization a, HttpResponseListener l) throws TwitterException { return inner.post(to(u), p, a, l); }
        public HttpResponse post(String u) throws TwitterException { return inner.post(to(u)); }
        public HttpResponse delete(String u, HttpParameter[] p, Authorization a, HttpResponseListener l) throws TwitterException { return inner.delete(to(u), p, a, l); }
        public HttpResponse delete(String u) throws TwitterException { return inner.delete(to(u)); }
        public HttpResponse head(String u) throws TwitterException { return inner.head(to(u)); }
        public HttpResponse put(String u, HttpParameter[] p, Authorization a, HttpResponseListener l) throws TwitterException { return inner.put(to(u), p, a, l); }
        public HttpResponse put(String u) throws TwitterException { return inner.put(to(u)); }
    }
}
