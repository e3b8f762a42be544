// Stands in for the app's backend (ApiUrls.baseUrl api.php?mod=..&ac=.., LegacyApiClient's address) and WeChat's oauth2/sns API.
package com.td.stub;

import com.android.aesjni.AESEncrypt;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plain JDK HttpServer holding its data in memory. Every answer is computed from the request:
 * paging by endid/page, look-ups by vid/uid, logins and reports are stored and can be read back
 * (received(), accounts()). Start: {@code main(port)}; the app reads the URL settings
 * life.api.baseUrl (http://HOST:PORT/), life.legacy.baseUrl (.../app/), life.wx.oauthBaseUrl
 * (.../sns/oauth2/) and life.wx.snsBaseUrl (.../sns/).
 */
public class LocalApiServer {

    public static final int PAGE_SIZE = 10;

    /** One request as the server saw it: query and form parameters decoded into one map. */
    public static class Received {
        public final String method;
        public final String path;
        public final String rawQuery;
        public final Map<String, String> params;

        Received(String method, String path, String rawQuery, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, int[]> failNext = new ConcurrentHashMap<>();
    private final Map<String, String> failNextMsg = new ConcurrentHashMap<>();

    private final List<Map<String, Object>> tabs = new CopyOnWriteArrayList<>();
    /** vid -> video, newest (largest vid) first when listed */
    private final Map<String, Map<String, Object>> videos = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** openid -> account stored at login */
    private final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    /** WeChat access_token -> openid */
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> wxProfiles = new ConcurrentHashMap<>();
    private final Map<String, Object> startupConfig = new ConcurrentHashMap<>();
    private final Map<String, Object> release = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(5000);

    public LocalApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LocalApiServer");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        seed();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        LocalApiServer s = new LocalApiServer(port);
        s.start();
        String base = "http://127.0.0.1:" + port + "/";
        System.out.println("LocalApiServer on " + base + "  (-Dlife.api.baseUrl=" + base
                + " -Dlife.legacy.baseUrl=" + base + "app/ -Dlife.wx.oauthBaseUrl=" + base
                + "sns/oauth2/ -Dlife.wx.snsBaseUrl=" + base + "sns/)");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---- read back / seed (tests) ----

    public List<Received> received() {
        return Collections.unmodifiableList(received);
    }

    public void clearReceived() {
        received.clear();
    }

    /** Requests to api.php with this mod and ac (ac null: any), oldest first. */
    public List<Received> received(String mod, String ac) {
        List<Received> out = new ArrayList<>();
        for (Received r : received) {
            if (mod.equals(r.param("mod")) && (ac == null || ac.equals(r.param("ac")))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The latest request whose path ends with the given text (e.g. "/access_token"), or null. */
    public Received lastPath(String pathEnd) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.endsWith(pathEnd)) return received.get(i);
        }
        return null;
    }

    public Map<String, Map<String, Object>> accounts() {
        return accounts;
    }

    public Map<String, Object> video(String vid) {
        return videos.get(vid);
    }

    public Map<String, Object> startupConfig() {
        return startupConfig;
    }

    /** Release record: version, info, force; url and md5 are computed when served. */
    public Map<String, Object> release() {
        return release;
    }

    /** The next api.php request with this mod/ac is answered with this code and msg. */
    public void failNext(String mod, String ac, int code, String msg) {
        failNext.put(mod + "/" + ac, new int[]{code});
        failNextMsg.put(mod + "/" + ac, msg);
    }

    /** WeChat profile for the openid the given authorization code maps to. */
    public void putWxUser(String code, String nickname, String headimgurl, String unionid) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("nickname", nickname);
        p.put("headimgurl", headimgurl);
        p.put("unionid", unionid);
        wxProfiles.put(openidFor(code), p);
    }

    public static String openidFor(String code) {
        return "o" + md5Hex(code).substring(0, 16);
    }

    /**
     * True when the query carries a hash made the way CommonParams signs (AESEncrypt.encoded then
     * encodeda over the common part of the query, key = the package parameter).
     */
    public static boolean signatureValid(String rawQuery) {
        if (rawQuery == null) return false;
        int h = rawQuery.lastIndexOf("hash=");
        if (h <= 0 || rawQuery.charAt(h - 1) != '&') return false;
        String hash = rawQuery.substring(h + 5);
        String signed = rawQuery.substring(0, h - 1);
        String key = null;
        for (String part : signed.split("&")) {
            if (part.startsWith("package=")) key = part.substring(8);
        }
        if (key == null) return false;
        // the signed part starts at one of the parameters (the page's own ones come first)
        for (int start = 0; start >= 0; start = nextStart(signed, start)) {
            String s = signed.substring(start);
            if (AESEncrypt.encodeda(key, AESEncrypt.encoded(key, s)).equals(hash)) return true;
        }
        return false;
    }

    private static int nextStart(String s, int from) {
        int i = s.indexOf('&', from);
        return i < 0 ? -1 : i + 1;
    }

    // ---- seed ----

    private void seed() {
        String[] tabNames = {"推荐", "广场舞", "生活"};
        for (int i = 0; i < tabNames.length; i++) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", i + 1);
            t.put("name", tabNames[i]);
            tabs.add(t);
        }
        String[] names = {"舞动人生", "快乐老年", "生活小窍门"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> u = new LinkedHashMap<>();
            String uid = String.valueOf(101 + i);
            u.put("id", uid);
            u.put("name", names[i]);
            u.put("avatar", "img/avatar" + uid + ".png");
            u.put("signature", names[i] + "的空间");
            u.put("city", "北京");
            u.put("province", "北京");
            u.put("fans_num", 100 * (i + 1));
            u.put("follow_num", 10 + i);
            u.put("is_follow", 0);
            users.put(uid, u);
        }
        for (int i = 1; i <= 36; i++) {
            Map<String, Object> v = new LinkedHashMap<>();
            String vid = String.valueOf(1000 + i);
            String uid = String.valueOf(101 + (i - 1) % 3);
            v.put("vid", vid);
            v.put("id", vid);
            v.put("title", "视频" + i + " " + names[(i - 1) % 3]);
            v.put("tab", tabNames[(i - 1) % 3]);
            v.put("uid", uid);
            v.put("name", users.get(uid).get("name"));
            v.put("avatar", users.get(uid).get("avatar"));
            // every 6th item is a web item, the 5th of each six shows three pictures
            v.put("type", i % 6 == 0 ? "2" : "1");
            v.put("stype", i % 6 == 5 ? "3" : (i % 2 == 0 ? "2" : "1"));
            v.put("pic", i % 6 == 5 ? "img/v" + vid + "a.png,img/v" + vid + "b.png,img/v" + vid + "c.png" : "img/v" + vid + ".png");
            v.put("duration", String.format("%02d:%02d", i % 10, (i * 7) % 60));
            v.put("siteid", "1");
            v.put("hits_total", String.valueOf(1000 + i * 37));
            v.put("good_total", String.valueOf(i * 3));
            v.put("share_num", 0);
            v.put("watched", 0);
            videos.put(vid, v);
        }
        startupConfig.put("share_title", "生活视频");
        startupConfig.put("share_intro", "千万人都在用的生活信息平台");
        startupConfig.put("regnew", map("open", 1, "yuan", "8.8"));
        startupConfig.put("push_switch", map("oppo", 1));
        release.put("version", "9.9.9");
        release.put("info", "修复问题，提升体验");
        release.put("force", 0);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/app/")) path = path.substring(4);
            String rawQuery = ex.getRequestURI().getRawQuery();
            Map<String, String> params = new LinkedHashMap<>();
            parse(rawQuery, params);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            received.add(new Received(ex.getRequestMethod(), path, rawQuery, params));
            String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";

            if (path.endsWith("/access_token")) {
                send(ex, 200, "application/json", gson.toJson(wxAccessToken(params)));
            } else if (path.endsWith("/userinfo")) {
                send(ex, 200, "application/json", gson.toJson(wxUserInfo(params, host)));
            } else if (path.equals("/api.php")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(api(params, host)));
            } else if (path.startsWith("/media/")) {
                send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4", mediaBytes(path));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/page/") || path.startsWith("/share/")) {
                send(ex, 200, "text/html; charset=utf-8",
                        ("<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1>"
                                + (params.get("link") == null ? "" : "<a href=\"" + params.get("link") + "\">link</a>") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "application/json", gson.toJson(envelope(2, "no such path: " + path, null)));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", gson.toJson(envelope(2, String.valueOf(e), null)));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> api(Map<String, String> p, String host) {
        String mod = String.valueOf(p.get("mod"));
        String ac = String.valueOf(p.get("ac"));
        int[] fail = failNext.remove(mod + "/" + ac);
        if (fail != null) {
            return envelope(fail[0], failNextMsg.remove(mod + "/" + ac), null);
        }
        switch (mod + "/" + ac) {
            case "config/startup":
                return startup(host);
            case "config/startup_cancel":
            case "push/report":
            case "push/click":
            case "share/report":
            case "share_stat/share":
            case "share_stat/share_fail":
                return envelope(0, "", new LinkedHashMap<>());
            case "home/tabs":
                return envelope(0, "", new ArrayList<>(tabs));
            case "home/index":
                return page(filter("tab", tabName(p.get("tab"))), p, host);
            case "video/related_video": {
                Map<String, Object> v = videos.get(String.valueOf(p.get("vid")));
                if (v == null) return envelope(1, "视频不存在", null);
                List<Map<String, Object>> list = filter("tab", (String) v.get("tab"));
                list.remove(v);
                return page(list, p, host);
            }
            case "video/space_video":
                if (!users.containsKey(String.valueOf(p.get("gcw_uid")))) return envelope(1, "用户不存在", null);
                return page(filter("uid", p.get("gcw_uid")), p, host);
            case "video/info": {
                Map<String, Object> v = videos.get(String.valueOf(p.get("vid")));
                return v == null ? envelope(1, "视频不存在", null) : envelope(0, "", withAuthorStats(absolute(v, host), (String) v.get("uid")));
            }
            case "video/play_urls": {
                String vid = String.valueOf(p.get("vid"));
                if (!videos.containsKey(vid)) return envelope(1, "视频不存在", null);
                List<Object> urls = new ArrayList<>();
                urls.add(map("url", host + "media/" + vid + ".mp4", "define", "1", "cdn_source", "local"));
                urls.add(map("url", host + "media/" + vid + "_sd.mp4", "define", "0", "cdn_source", "local"));
                return envelope(0, "", urls);
            }
            case "video/hits": {
                Map<String, Object> v = videos.get(String.valueOf(p.get("vid")));
                if (v == null) return envelope(1, "视频不存在", null);
                v.put("hits_total", String.valueOf(Long.parseLong((String) v.get("hits_total")) + 1));
                return envelope(0, "", map("hits_total", v.get("hits_total")));
            }
            case "video/watched": {
                Map<String, Object> v = videos.get(String.valueOf(p.get("vid")));
                if (v == null) return envelope(1, "视频不存在", null);
                v.put("watched", ((Integer) v.get("watched")) + 1);
                return envelope(0, "", new LinkedHashMap<>());
            }
            case "user/info": {
                Map<String, Object> u = users.get(String.valueOf(p.get("uid")));
                if (u == null) return envelope(1, "用户不存在", null);
                Map<String, Object> out = withAuthorStats(absolute(u, host), (String) u.get("id"));
                out.put("share_title", u.get("name") + "的空间");
                out.put("share_pic", out.get("avatar"));
                out.put("share_url", host + "share/space/" + u.get("id"));
                return envelope(0, "", out);
            }
            case "user/login":
                return login(p);
            case "share/info": {
                Map<String, Object> v = videos.get(String.valueOf(p.get("vid")));
                if (v == null) return envelope(1, "视频不存在", null);
                return envelope(0, "", map("share_pic", host + v.get("pic").toString().split(",")[0],
                        "share_title", v.get("title"), "share_url", host + "share/" + v.get("vid"),
                        "play_share", map("meta_name", "gh_local_app", "page", "pages/play?vid=" + v.get("vid"))));
            }
            case "share/submit": {
                Map<String, Object> v = videos.get(String.valueOf(p.get("vid")));
                if (v == null) return envelope(1, "视频不存在", null);
                v.put("share_num", ((Integer) v.get("share_num")) + 1);
                return envelope(0, "", map("share_num", v.get("share_num")));
            }
            case "update/release":
            case "update/check":
                return envelope(0, "", releaseFor(p.get("version"), host));
            default:
                if ("channel".equals(mod) && p.get("c") != null) {
                    return envelope(0, "", new ArrayList<>());
                }
                return envelope(1, "unknown mod/ac: " + mod + "/" + ac, null);
        }
    }

    private Map<String, Object> startup(String host) {
        Map<String, Object> datas = new LinkedHashMap<>(startupConfig);
        datas.putIfAbsent("image_host", host);
        datas.putIfAbsent("share_host", host + "share/");
        datas.putIfAbsent("share_logo", host + "img/logo.png");
        datas.putIfAbsent("protocol_page", host + "page/protocol");
        datas.putIfAbsent("hongbao", map("url", host + "page/hongbao"));
        return envelope(0, "", datas);
    }

    private Map<String, Object> login(Map<String, String> p) {
        String openid = p.get("openid");
        if (openid == null || openid.isEmpty()) return envelope(1, "缺少openid", null);
        Map<String, Object> acc = accounts.get(openid);
        if (acc == null) {
            acc = new LinkedHashMap<>();
            acc.put("id", String.valueOf(nextUid.incrementAndGet()));
            acc.put("openid", openid);
        }
        String name = p.get("name");
        try {
            // the app sends the name already url-encoded
            acc.put("name", name == null ? "" : URLDecoder.decode(name, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        acc.put("avatar", p.get("avatar"));
        acc.put("unionid", p.get("unionid"));
        acc.put("type", p.get("type"));
        acc.put("token", md5Hex(openid + ":" + System.nanoTime()));
        accounts.put(openid, acc);
        return envelope(0, "", acc);
    }

    private Map<String, Object> releaseFor(String clientVersion, String host) {
        Map<String, Object> r = new LinkedHashMap<>(release);
        String version = String.valueOf(r.get("version"));
        boolean newer = compareVersions(version, clientVersion == null ? "0" : clientVersion) > 0;
        r.put("url", host + "media/app-" + version + ".apk");
        r.put("md5", md5Hex(mediaBytes("/media/app-" + version + ".apk")));
        r.put("update", newer ? "1" : "0");
        r.put("new", newer ? "1" : "0");
        return r;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int yi = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (xi != yi) return Integer.compare(xi, yi);
        }
        return 0;
    }

    private Map<String, Object> wxAccessToken(Map<String, String> p) {
        String code = p.get("code");
        // Any non-empty code passes and may be used again, and the secret parameter is never
        // checked; WeChat's oauth2/access_token needs the app secret and rejects an unknown or
        // already used code.
        if (code == null || code.isEmpty() || !"authorization_code".equals(p.get("grant_type")) || p.get("appid") == null) {
            return map("errcode", 40029, "errmsg", "invalid code");
        }
        // The openid depends only on the code, so each new code here means a new user; in WeChat
        // the openid is fixed per user and app, whatever code they log in with.
        String openid = openidFor(code);
        String token = "AT" + md5Hex(code + ":" + System.nanoTime());
        wxTokens.put(token, openid);
        // expires_in is only reported: tokens here never expire, and no refresh_token endpoint
        // answers here, while WeChat offers one.
        return map("access_token", token, "expires_in", 7200, "refresh_token", "RT" + md5Hex(token),
                "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid);
    }

    private Map<String, Object> wxUserInfo(Map<String, String> p, String host) {
        String openid = wxTokens.get(String.valueOf(p.get("access_token")));
        if (openid == null || !openid.equals(p.get("openid"))) {
            return map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid");
        }
        // Without a putWxUser profile the nickname and picture are made up from the openid;
        // WeChat's sns/userinfo returns the user's own, along with province, city, country and
        // privilege, which this answer leaves out.
        Map<String, Object> out = map("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4),
                "headimgurl", host + "img/wx_" + openid + ".png", "unionid", "u" + openid, "sex", 0);
        Map<String, Object> seeded = wxProfiles.get(openid);
        if (seeded != null) out.putAll(seeded);
        return out;
    }

    /** The app asks for a tab by its id; videos carry the tab's name. */
    private String tabName(String id) {
        for (Map<String, Object> t : tabs) {
            if (String.valueOf(t.get("id")).equals(id)) return (String) t.get("name");
        }
        return id;
    }

    private List<Map<String, Object>> filter(String field, String value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> v : videos.values()) {
            // the first tab ("推荐") and a missing tab list everything
            if (value == null || ("tab".equals(field) && tabs.get(0).get("name").equals(value)) || value.equals(v.get(field))) {
                list.add(v);
            }
        }
        list.sort((a, b) -> Integer.compare(Integer.parseInt((String) b.get("vid")), Integer.parseInt((String) a.get("vid"))));
        return list;
    }

    /** Items after endid when given (newest first), else page (1-based) of PAGE_SIZE. */
    private Map<String, Object> page(List<Map<String, Object>> list, Map<String, String> p, String host) {
        int from = 0;
        String endid = p.get("endid");
        if (endid != null && !endid.isEmpty()) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (endid.equals(list.get(i).get("vid"))) {
                    from = i + 1;
                    break;
                }
            }
        } else if (p.get("page") != null) {
            from = (Math.max(1, Integer.parseInt(p.get("page"))) - 1) * PAGE_SIZE;
        }
        List<Object> items = new ArrayList<>();
        String last = "";
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            Map<String, Object> item = absolute(list.get(i), host);
            last = (String) item.get("vid");
            item.put("endid", last);
            if ("2".equals(item.get("type"))) item.put("url", host + "page/article/" + last);
            items.add(item);
        }
        Map<String, Object> env = envelope(0, "", items);
        env.put("endid", last);
        env.put("pagesize", PAGE_SIZE);
        return env;
    }

    /** Copy with relative picture paths made absolute on this server. */
    /** The user's video count and the sum of those videos' hits, as user/info and video/info send them. */
    private Map<String, Object> withAuthorStats(Map<String, Object> out, String uid) {
        List<Map<String, Object>> own = filter("uid", uid);
        out.put("video_num", own.size());
        out.put("user_hits", String.valueOf(own.stream().mapToLong(v -> Long.parseLong((String) v.get("hits_total"))).sum()));
        return out;
    }

    private Map<String, Object> absolute(Map<String, Object> src, String host) {
        Map<String, Object> out = new LinkedHashMap<>(src);
        for (String k : Arrays.asList("pic", "avatar")) {
            Object v = out.get(k);
            if (v instanceof String && !((String) v).startsWith("http")) {
                StringBuilder sb = new StringBuilder();
                for (String part : ((String) v).split(",")) {
                    if (sb.length() > 0) sb.append(',');
                    sb.append(host).append(part);
                }
                out.put(k, sb.toString());
            }
        }
        return out;
    }

    private static Map<String, Object> envelope(int code, String msg, Object datas) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("datas", datas);
        return m;
    }

    // ---- helpers ----

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String part : query.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                into.putIfAbsent(k, v);
            } catch (IllegalArgumentException | IOException e) {
                into.putIfAbsent(part, "");
            }
        }
    }

    private static byte[] mediaBytes(String path) {
        // deterministic content per path, so its md5 is stable
        byte[] seed = path.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[8192];
        for (int i = 0; i < out.length; i++) out[i] = (byte) (seed[i % seed.length] + i);
        return out;
    }

    private static byte[] png(String path) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff;
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String md5Hex(String s) {
        return md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
