// Stand-in for the app's web API: every http(s) host the app calls (api.game.example, the upload,
// image and audio hosts, the cgi-bin hosts on port 2080 and the banner host on 443, both TLS) and WeChat's
// token URL. JDK only. It keeps what it is sent in memory (uploaded files under its output folder)
// and answers in the JSON shapes the app parses. README.md, "Web API stand-in", lists the endpoints.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Loads a pipe-separated data file of games, banners and robot users, then generates solid
 * placeholder pictures and silent MP3 clips for them under the output folder. One handler instance
 * serves the plain HTTP port and both TLS ports. Each request is parsed into a Req, taking its
 * parameters from the query string and either a form body or multipart parts. Routing runs while
 * holding a lock on the handler, so the user maps, token maps and id counters are shared state. A
 * reply of type Path is sent as file bytes, a String as HTML, null as a 404, and anything else as
 * JSON.
 */
public class WebApiServer implements HttpHandler {
    /** GameContext.getPublicSign(src) is the lower-case hex MD5 of src + this key. */
    static final String SIGN_KEY = "sgame-public-sign-key";
    static final String COVERS = "http://api.game.example/cover/";
    static final String IM_FILES = "http://api.upload-host.example/im/";
    static final String LOCAL_IP = "127.0.0.1";
    /** Game access server behind JGameKernel, game server of an H5 game, voice server. */
    static final int GAS_PORT = 9100, GAME_PORT = 9101, AUDIO_PORT = 9102;
    static final long PLATFORM_BASE = 5000000;
    static final int BAD_TOKEN = -1000, BAD_PARAM = -1, BAD_SIGN = -2, NOT_FOUND = -3, REFUSED = -4;
    static final String[] MEDIA = {"/cover/", "/user/photo/", "/user/audio/", "/photo/", "/rphoto/", "/im/"};

    static class Media {
        long id;
        int sort;
        long num;
    }

    static class User {
        long uid;
        String phone, third, token, yxToken, platformToken;
        String name = "", home = "", photo = "", audio = "";
        int sex, ltype, status, win, loss, equal;
        long birthday, lastLive;
        boolean robot;
        List<Media> imgs = new ArrayList<>();
        List<Media> audios = new ArrayList<>();
        Set<Integer> games = new LinkedHashSet<>();

        long platformId() {
            return PLATFORM_BASE + uid;
        }
    }

    static class Game {
        int sid, isNew;
        String name, href;
    }

    final Path dir;
    final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> byToken = new HashMap<>(), byPlatformToken = new HashMap<>();
    final Map<String, User> byPhone = new HashMap<>(), byThird = new HashMap<>();
    /** Served files by lower-case name: uploads and the generated placeholders. */
    final Map<String, Path> files = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** WeChat access_token -> openid. */
    final Map<String, String> wxTokens = new HashMap<>();
    /** Upload token of audiotoken -> {uid, sort, audio number}. */
    final Map<String, long[]> audioTokens = new HashMap<>();
    final Map<Integer, Game> games = new LinkedHashMap<>();
    final List<Map<String, Object>> banners = new ArrayList<>();
    String identify;
    // New users get ids of six digits: the app searches a user by id from six characters on.
    long nextUid = 100001, nextNum = 1000, nextId = 1, nextGid = 1, nextSession = 1;

    WebApiServer(Path data, Path out) throws Exception {
        dir = out.resolve("files");
        Files.createDirectories(dir);
        load(data);
    }

    public static void main(String[] args) throws Exception {
        Path out = Paths.get(args[1]);
        WebApiServer api = new WebApiServer(Paths.get(args[0]), out);
        HttpServer http = HttpServer.create(new InetSocketAddress(LOCAL_IP, 80), 0);
        http.createContext("/", api);
        http.start();
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(out.resolve("server.p12").toFile())) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        for (int port : new int[]{443, 2080}) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(LOCAL_IP, port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", api);
            https.start();
        }
        log("web API stand-in listening on " + LOCAL_IP + ":80 and, with TLS, :443 and :2080");
    }

    static synchronized void log(String msg) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + msg);
    }

    // ---- starting data -------------------------------------------------------------------------

    private void load(Path data) throws Exception {
        for (String line : Files.readAllLines(data, UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("game")) {
                Game g = new Game();
                g.sid = Integer.parseInt(f[1]);
                g.name = f[2];
                g.isNew = Integer.parseInt(f[3]);
                g.href = "http://api.game.example/h5/" + g.sid + "/index.html";
                games.put(g.sid, g);
                int colour = Integer.parseInt(f[4], 16);
                image(g.sid + "_big.png", colour, 160, 160);
                image(g.sid + "_small.png", colour, 80, 80);
                image(g.sid + "_rgb.png", colour | 0x808080, 16, 16);
            } else if (f[0].equals("banner")) {
                String name = "banner" + f[1] + ".png";
                image(name, Integer.parseInt(f[6], 16), 320, 120);
                banners.add(Json.obj("order_id", Integer.parseInt(f[1]), "title", f[2], "url", COVERS + name,
                        "href", f[3], "open_type", Integer.parseInt(f[4]), "screen", Integer.parseInt(f[5])));
            } else if (f[0].equals("robot")) {
                User u = new User();
                u.robot = true;
                u.uid = Long.parseLong(f[1]);
                u.name = f[2];
                u.sex = Integer.parseInt(f[3]);
                u.birthday = Long.parseLong(f[4]);
                u.home = f[5];
                for (String sid : f[6].split(",")) {
                    u.games.add(Integer.valueOf(sid));
                }
                u.win = Integer.parseInt(f[7]);
                u.loss = Integer.parseInt(f[8]);
                u.equal = Integer.parseInt(f[9]);
                u.lastLive = now();
                users.put(u.uid, u);
                int colour = Integer.parseInt(f[10], 16);
                Media photo = media(u.imgs, 0);
                image(md5(u.uid + "" + photo.num + "s") + ".jpg", colour, 64, 64);
                image(md5(u.uid + "" + photo.num + "b") + ".jpg", colour, 240, 240);
                u.photo = "" + photo.num;
                Media audio = media(u.audios, 0);
                store(md5(u.uid + "" + audio.num + "a") + ".mp3", silentMp3());
                u.audio = "" + audio.num;
            }
        }
        identify = md5(new String(Files.readAllBytes(data), UTF_8));
    }

    /** A solid placeholder picture, PNG or JPEG after its name. */
    private void image(String name, int rgb, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", out);
        store(name, out.toByteArray());
    }

    /** One second of silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono). */
    private static byte[] silentMp3() {
        byte[] mp3 = new byte[417 * 38];
        for (int i = 0; i < mp3.length; i += 417) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = (byte) 0x90;
            mp3[i + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    private void store(String name, byte[] bytes) throws IOException {
        Path p = dir.resolve(name.toLowerCase());
        Files.write(p, bytes);
        files.put(name.toLowerCase(), p);
    }

    // ---- HTTP plumbing -------------------------------------------------------------------------

    static class Req {
        final String method, host, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h;
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body.toByteArray(), type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else {
                form(body.toString("UTF-8"));
            }
        }

        /** Pairs without "=" (the millisecond stamp OkClient appends to a GET) are skipped. */
        private void form(String s) throws IOException {
            if (s == null) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            int pos = indexOf(b, delim, 0);
            while (pos >= 0 && pos + delim.length + 1 < b.length && b[pos + delim.length] != '-') {
                int start = pos + delim.length + 2;
                int headerEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headerEnd < 0 ? -1 : indexOf(b, delim, headerEnd + 4);
                if (next < 0) return;
                Matcher m = name.matcher(new String(b, start, headerEnd - start, UTF_8));
                if (m.find()) {
                    byte[] content = Arrays.copyOfRange(b, headerEnd + 4, next - 2);
                    parts.put(m.group(1), content);
                    params.put(m.group(1), new String(content, UTF_8));
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] b, byte[] what, int from) {
            outer:
            for (int i = from; i <= b.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (b[i + j] != what[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        long n(String key) {
            try {
                return Long.parseLong(p(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Req r = new Req(ex);
            what = r.method + " " + r.host + r.path;
            Object reply;
            synchronized (this) {
                // uploads carry the token and the user's files: HTTPS only, as the app sends them
                reply = r.path.startsWith("/upload") && !(ex instanceof HttpsExchange) ? null : route(r);
            }
            if (reply instanceof Path) {
                String name = reply.toString();
                type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                        : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
                body = Files.readAllBytes((Path) reply);
            } else if (reply instanceof String) {
                type = "text/html; charset=utf-8";
                body = ((String) reply).getBytes(UTF_8);
            } else if (reply == null) {
                status = 404;
                body = Json.write(Json.obj("code", NOT_FOUND, "message", "not found")).getBytes(UTF_8);
            } else {
                body = Json.write(reply).getBytes(UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = Json.write(Json.obj("code", -5, "message", e.toString())).getBytes(UTF_8);
            log(what + " failed: " + e);
        }
        log(what + " -> " + status + (type.startsWith("application/json") ? " " + new String(body, UTF_8) : ""));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(Req r) throws Exception {
        switch (r.path) {
            case "/ping": return Json.obj("code", 0);
            case "/sms/send": return sendSms(r);
            case "/login/phone": return phoneLogin(r);
            case "/login/third": return thirdLogin(r);
            case "/logout": return logout(r);
            case "/user/info": return userInfo(r);
            case "/user/livetime": return liveTime(r);
            case "/platform/login": return platformLogin(r);
            case "/platform/userid": return platformUserId(r);
            case "/platform/playercount": return playerCount(r);
            case "/platform/gameserver": return gameServer(r);
            case "/robots": return robots();
            case "/gamelist": return gameList();
            case "/updateinfo": return updateInfo(r);
            case "/audiotoken": return audioToken(r);
            case "/uploadaudio": return uploadAudio(r);
            case "/audiorand/index": return audioRand(r);
            case "/uploadimg": return uploadImg(r);
            case "/deleteimg": return deleteImg(r);
            case "/uploadim": return uploadIm(r);
            case "/banner": return Json.obj("code", 0, "message", "", "data", banners);
            case "/sns/oauth2/access_token": return weixinToken(r);
            case "/cgi-bin/getOfenPlayGame.fcgi": return ofenPlayGames(r);
            case "/cgi-bin/query_uid_phone_info.fcgi": return queryUid(r);
            case "/cgi-bin/get_player_match_result.fcgi": return matchResult(r);
            case "/cgi-bin/audio_server_dispatch.fcgi": return audioDispatch(r);
            case "/cgi-bin/platform_dispatch_proxy_path.fcgi": return gameDispatch(r);
            default: break;
        }
        Matcher h5 = Pattern.compile("/h5/(\\d+)/index\\.html").matcher(r.path);
        if (h5.matches() && games.containsKey(Integer.valueOf(h5.group(1)))) {
            return "<html><body><h1>" + games.get(Integer.valueOf(h5.group(1))).name + "</h1></body></html>";
        }
        for (String prefix : MEDIA) {
            if (r.path.startsWith(prefix)) {
                return files.get(r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase());
            }
        }
        return null;
    }

    // ---- helpers -------------------------------------------------------------------------------

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean signed(Req r, String src) {
        return md5(src).equalsIgnoreCase(r.p("sign"));
    }

    static boolean publicSigned(Req r, String src) {
        return signed(r, src + SIGN_KEY);
    }

    static Map<String, Object> code(int code, String message) {
        return Json.obj("code", code, "message", message);
    }

    private String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    /** The app user named by the uid parameter whose token matches, or null. */
    private User appUser(Req r, String uidKey) {
        User u = byToken.get(r.p("token"));
        if (u == null || u.uid != r.n(uidKey)) return null;
        u.lastLive = now();
        return u;
    }

    /** The user whose platform id and platform token are given, or null. */
    private User platformUser(Req r) {
        User u = byPlatformToken.get(r.p("token"));
        if (u == null || u.platformId() != r.n("uid")) return null;
        u.lastLive = now();
        return u;
    }

    private Media media(List<Media> list, int sort) {
        Media m = null;
        for (Media old : list) {
            if (old.sort == sort) m = old;
        }
        if (m == null) {
            m = new Media();
            m.id = nextId++;
            m.sort = sort;
            list.add(m);
        }
        m.num = nextNum++;
        return m;
    }

    private Map<String, Object> userJson(User u) throws IOException {
        List<Object> imgs = new ArrayList<>();
        for (Media m : u.imgs) {
            imgs.add(Json.obj("id", m.id, "uid", u.uid, "sort", m.sort, "photoNum", "" + m.num));
        }
        List<Object> audios = new ArrayList<>();
        for (Media m : u.audios) {
            audios.add(Json.obj("id", m.id, "uid", u.uid, "sort", m.sort, "audioNum", "" + m.num));
        }
        return Json.obj("uid", u.uid, "name", URLEncoder.encode(u.name, "UTF-8"), "photo", u.photo,
                "sex", u.sex, "birthday", u.birthday, "home", u.home, "audio", u.audio,
                "imgList", imgs, "audioList", audios);
    }

    private List<Object> gameInfos(Iterable<Integer> sids) {
        List<Object> list = new ArrayList<>();
        for (Integer sid : sids) {
            Game g = games.get(sid);
            if (g != null) {
                list.add(Json.obj("s_id", g.sid, "service_name", g.name, "big_cover", g.sid + "_big.png",
                        "small_cover", g.sid + "_small.png", "is_new", g.isNew, "playCount", players(g.sid),
                        "href_url", g.href, "rgb", g.sid + "_rgb.png"));
            }
        }
        return list;
    }

    private int players(int sid) {
        int n = 0;
        for (User u : users.values()) {
            if (u.games.contains(sid)) n++;
        }
        return n;
    }

    // ---- sign-in (SignInOut) -------------------------------------------------------------------

    private Object sendSms(Req r) {
        String phone = r.p("phone");
        if (!publicSigned(r, phone + r.p("gid") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        if (!phone.matches("\\d{5,15}")) return code(BAD_PARAM, "bad phone number");
        String sms = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, sms);
        long gid = r.n("gid") != 0 ? r.n("gid") : nextGid++;
        log("SMS code for " + phone + ": " + sms);
        return Json.obj("code", 0, "message", "", "data", Json.obj("gid", gid));
    }

    private Object phoneLogin(Req r) throws IOException {
        String phone = r.p("phone");
        if (!publicSigned(r, phone + r.p("code") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        if (r.p("code").isEmpty() || !r.p("code").equals(smsCodes.get(phone))) return code(REFUSED, "wrong code");
        smsCodes.remove(phone);
        User u = byPhone.get(phone);
        if (u == null) {
            u = newUser(1);
            u.phone = phone;
            byPhone.put(phone, u);
        }
        return signIn(u, r);
    }

    private Object thirdLogin(Req r) throws IOException {
        int type = (int) r.n("type");
        String info = r.p("info");
        if (!publicSigned(r, type + info + r.p("time"))) return code(BAD_SIGN, "bad sign");
        Map<?, ?> auth;
        try {
            auth = (Map<?, ?>) Json.parse(info);
        } catch (RuntimeException e) {
            return code(BAD_PARAM, "bad info");
        }
        Object id = auth.get(type == 5 ? "uid" : "openid");
        Object accessToken = auth.get("access_token");
        if (type < 3 || type > 5 || id == null || "".equals(id) || accessToken == null || "".equals(accessToken)) {
            return code(BAD_PARAM, "bad info");
        }
        if (type == 3 && !id.equals(wxTokens.get(accessToken))) return code(REFUSED, "WeChat token refused");
        String key = type + ":" + id;
        User u = byThird.get(key);
        if (u == null) {
            u = newUser(type);
            u.third = key;
            byThird.put(key, u);
        }
        return signIn(u, r);
    }

    private User newUser(int ltype) {
        User u = new User();
        u.uid = nextUid++;
        u.ltype = ltype;
        u.status = 1;
        users.put(u.uid, u);
        return u;
    }

    private Object signIn(User u, Req r) throws IOException {
        byToken.remove(u.token);
        u.token = newToken();
        u.yxToken = newToken();
        byToken.put(u.token, u);
        if (u.home.isEmpty()) u.home = r.p("city");
        u.lastLive = now();
        Map<String, Object> data = userJson(u);
        data.put("token", u.token);
        data.put("yxToken", u.yxToken);
        data.put("ltype", u.ltype);
        data.put("status", u.status);
        return Json.obj("code", 0, "message", "", "data", data);
    }

    private Object logout(Req r) {
        User u = appUser(r, "uid");
        if (u == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("uid") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        byToken.remove(u.token);
        byPlatformToken.remove(u.platformToken);
        u.token = null;
        u.platformToken = null;
        return code(0, "");
    }

    // ---- users (LocalManager, main.UserReport, user/logic) --------------------------------------

    private Object userInfo(Req r) throws IOException {
        if (appUser(r, "uid") == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("ouid") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        User o = users.get(r.n("ouid"));
        if (o == null) return code(NOT_FOUND, "no such user");
        return Json.obj("code", 0, "message", "", "data", userJson(o));
    }

    private Object liveTime(Req r) {
        if (appUser(r, "uid") == null) return Json.obj("errcode", BAD_TOKEN, "errmsg", "token invalid");
        if (!publicSigned(r, r.p("ids") + r.p("time"))) return Json.obj("errcode", BAD_SIGN, "errmsg", "bad sign");
        List<Object> info = new ArrayList<>();
        for (String id : r.p("ids").split(",")) {
            User o = users.get(id.trim().matches("\\d+") ? Long.valueOf(id.trim()) : null);
            if (o != null) info.add(Json.obj("id", o.uid, "live_time", o.lastLive));
        }
        return Json.obj("errcode", 0, "errmsg", "success", "info", info, "curr_time", now());
    }

    private Object updateInfo(Req r) throws IOException {
        User u = appUser(r, "uid");
        if (u == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("info") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        Map<?, ?> base;
        try {
            base = (Map<?, ?>) ((Map<?, ?>) Json.parse(r.p("info"))).get("base");
        } catch (RuntimeException e) {
            base = null;
        }
        if (base == null) return code(BAD_PARAM, "bad info");
        if (base.get("name") instanceof String) u.name = (String) base.get("name");
        if (base.get("sex") instanceof Long) u.sex = ((Long) base.get("sex")).intValue();
        if (base.get("birthday") instanceof Long) u.birthday = (Long) base.get("birthday");
        if (base.get("home") instanceof String) u.home = (String) base.get("home");
        if (!u.name.isEmpty()) u.status = 0;
        return Json.obj("code", 0, "message", "", "data", userJson(u));
    }

    private Object audioToken(Req r) {
        User u = appUser(r, "uid");
        if (u == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("sort") + r.p("version") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        String token = newToken();
        long num = nextNum++;
        audioTokens.put(token, new long[]{u.uid, r.n("sort"), num});
        return Json.obj("code", 0, "message", "", "data", Json.obj("token", token, "audioNum", num, "uid", u.uid));
    }

    /** Either the signed upload (part "audio") or the upload with an audiotoken token (part "file"). */
    private Object uploadAudio(Req r) throws IOException {
        User u;
        int sort;
        byte[] clip = r.parts.get("audio");
        long[] grant = null;
        if (clip != null) {
            u = appUser(r, "uid");
            if (u == null) return code(BAD_TOKEN, "token invalid");
            if (!publicSigned(r, r.p("version") + r.p("sort") + r.p("time") + r.p("uploadtype"))) {
                return code(BAD_SIGN, "bad sign");
            }
            sort = (int) r.n("sort");
        } else {
            grant = audioTokens.remove(r.p("token"));
            if (grant == null) return code(BAD_TOKEN, "token invalid");
            u = users.get(grant[0]);
            sort = (int) grant[1];
            clip = r.parts.get("file");
        }
        if (clip == null || clip.length == 0) return code(BAD_PARAM, "no audio");
        Media m = media(u.audios, sort);
        if (grant != null) m.num = grant[2];
        store(md5(u.uid + "" + m.num + "a") + ".mp3", clip);
        u.audio = "" + m.num;
        return Json.obj("code", 0, "message", "", "data", Json.obj("audioNum", m.num));
    }

    private Object audioRand(Req r) {
        User self = appUser(r, "uid");
        if (self == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("version") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        List<Object> data = new ArrayList<>();
        for (User u : users.values()) {
            if (u != self && !u.audio.isEmpty()) {
                data.add(Json.obj("user_idx", u.uid, "a_fileseed", Long.valueOf(u.audio),
                        "p_fileseed", u.photo.isEmpty() ? 0 : Long.valueOf(u.photo)));
            }
        }
        return Json.obj("code", 0, "message", "", "data", data);
    }

    private Object uploadImg(Req r) throws IOException {
        User u = appUser(r, "uid");
        if (u == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("version") + r.p("sort") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        byte[] small = r.parts.get("simg"), big = r.parts.get("bimg");
        if (small == null || big == null || small.length == 0 || big.length == 0) return code(BAD_PARAM, "no picture");
        Media m = media(u.imgs, (int) r.n("sort"));
        store(md5(u.uid + "" + m.num + "s") + ".jpg", small);
        store(md5(u.uid + "" + m.num + "b") + ".jpg", big);
        if (m.sort == 0 || u.photo.isEmpty()) u.photo = "" + m.num;
        return Json.obj("code", 0, "message", "",
                "data", Json.obj("id", m.id, "uid", u.uid, "sort", m.sort, "photoNum", "" + m.num));
    }

    private Object deleteImg(Req r) {
        User u = appUser(r, "uid");
        if (u == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("version") + r.p("id") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        for (Iterator<Media> it = u.imgs.iterator(); it.hasNext(); ) {
            Media m = it.next();
            if (m.id == r.n("id")) {
                it.remove();
                if (u.photo.equals("" + m.num)) u.photo = u.imgs.isEmpty() ? "" : "" + u.imgs.get(0).num;
                return code(0, "");
            }
        }
        return code(NOT_FOUND, "no such picture");
    }

    // ---- chat uploads ----------------------------------------------------------------------------

    private Object uploadIm(Req r) throws IOException {
        User u = appUser(r, "uid");
        if (u == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("objid") + r.p("filetype") + r.p("uploadtype") + r.p("version") + r.p("time")
                + r.p("client") + r.p("ch1") + r.p("ch2"))) {
            return code(BAD_SIGN, "bad sign");
        }
        String stem = u.uid + "_" + System.currentTimeMillis() + "_" + nextId++;
        byte[] file1 = r.parts.get("file1"), file2 = r.parts.get("file2");
        if (file1 == null || file1.length == 0) return code(BAD_PARAM, "no file");
        if (r.p("filetype").equals("2")) {
            store(stem + ".mp3", file1);
            return Json.obj("code", 0, "message", "", "data", Json.obj("url", IM_FILES + stem + ".mp3"));
        }
        if (!r.p("filetype").equals("1") || file2 == null || file2.length == 0) return code(BAD_PARAM, "no picture");
        store(stem + "_b.jpg", file2);
        store(stem + "_s.jpg", file1);
        return Json.obj("code", 0, "message", "",
                "data", Json.obj("url", IM_FILES + stem + "_b.jpg", "small_url", IM_FILES + stem + "_s.jpg"));
    }

    // ---- game platform (PlatformLogic, GameListData, GameLogic, AudioSercives) ---------------------

    private Object platformLogin(Req r) {
        User u = appUser(r, "uid");
        if (u == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("uid") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        byPlatformToken.remove(u.platformToken);
        u.platformToken = newToken();
        byPlatformToken.put(u.platformToken, u);
        String head = String.format("http://img.sample-media.example/user/photo/%d/%s.jpg", u.uid % 100,
                md5(u.uid + u.photo + "s"));
        return Json.obj("code", 0, "message", "", "platform_id", u.platformId(),
                "platform_token", u.platformToken, "userHead", head);
    }

    private Object platformUserId(Req r) {
        if (platformUser(r) == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("ouid") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        User o = users.get(r.n("ouid"));
        if (o == null) return code(NOT_FOUND, "no such user");
        return Json.obj("code", 0, "message", "", "uid", o.uid, "platform_id", o.platformId());
    }

    private Object playerCount(Req r) {
        if (platformUser(r) == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("s_ids") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        List<Object> info = new ArrayList<>();
        for (Game g : games.values()) {
            if (r.p("s_ids").isEmpty() || Arrays.asList(r.p("s_ids").split(",")).contains("" + g.sid)) {
                info.add(Json.obj("s_id", g.sid, "num", players(g.sid), "app_id", r.n("appid")));
            }
        }
        return Json.obj("code", 0, "message", "", "player_info", info);
    }

    private Object gameServer(Req r) {
        User u = platformUser(r);
        if (u == null) return code(BAD_TOKEN, "token invalid");
        if (!publicSigned(r, r.p("s_id") + r.p("accept") + r.p("msg_id") + r.p("time"))) return code(BAD_SIGN, "bad sign");
        Game g = games.get((int) r.n("s_id"));
        if (g == null) return code(NOT_FOUND, "no such game");
        u.games.add(g.sid);
        long session = nextSession++;
        return Json.obj("code", 0, "message", "", "game_id", session, "ip", LOCAL_IP, "port", GAME_PORT,
                "s_id", g.sid, "session_id", session);
    }

    /** The robot users, for the game access server (the stand-in behind JGameKernel). */
    private Object robots() throws IOException {
        List<Object> data = new ArrayList<>();
        for (User u : users.values()) {
            if (u.robot) {
                Map<String, Object> o = userJson(u);
                o.put("platform_id", u.platformId());
                o.put("s_ids", new ArrayList<Object>(u.games));
                data.add(o);
            }
        }
        return Json.obj("code", 0, "message", "", "data", data);
    }

    private Object gameList() {
        return Json.obj("code", 0, "identify", identify, "imgpath", COVERS, "data", gameInfos(games.keySet()));
    }

    private Object gameDispatch(Req r) {
        if (platformUser(r) == null) return code(BAD_TOKEN, "token invalid");
        if (!signed(r, "platform_dispatch_proxy_path" + r.p("cnttype") + r.p("appid") + r.p("uid") + r.p("time")
                + r.p("token"))) {
            return code(BAD_SIGN, "bad sign");
        }
        return Json.obj("code", 0, "message", "", "serverIp", LOCAL_IP, "serverPort", GAS_PORT);
    }

    private Object audioDispatch(Req r) {
        if (platformUser(r) == null) return code(BAD_TOKEN, "token invalid");
        if (!signed(r, r.p("request_type") + r.p("uid") + r.p("chid") + r.p("time") + r.p("token"))) {
            return code(BAD_SIGN, "bad sign");
        }
        return Json.obj("code", 0, "message", "", "serverIp", LOCAL_IP, "serverPort", AUDIO_PORT);
    }

    private Object ofenPlayGames(Req r) {
        if (platformUser(r) == null) return code(BAD_TOKEN, "token invalid");
        if (!signed(r, r.p("uid") + r.p("searchUid") + r.p("timeStamp") + "getOfenPlayGame" + r.p("token"))) {
            return code(BAD_SIGN, "bad sign");
        }
        User o = users.get(r.n("searchUid") - PLATFORM_BASE);
        List<Object> data = o == null ? new ArrayList<>() : gameInfos(o.games);
        return Json.obj("code", 0, "message", "", "imgpath", COVERS, "data", data);
    }

    // ---- friends and match records (chat) ----------------------------------------------------------

    private Object queryUid(Req r) {
        if (appUser(r, "uid") == null) return code(BAD_TOKEN, "token invalid");
        if (!signed(r, r.p("uid") + r.p("timestamp") + "query_uid_phone_info" + r.p("token"))) {
            return code(BAD_SIGN, "bad sign");
        }
        String q = r.p("queryinfo").trim();
        List<Object> info = new ArrayList<>();
        for (User u : users.values()) {
            if (q.equals(u.phone) || q.equals("" + u.uid)) info.add(Json.obj("uid", u.uid));
        }
        return Json.obj("code", 0, "message", "", "info", info);
    }

    private Object matchResult(Req r) {
        if (appUser(r, "user_id") == null) return code(BAD_TOKEN, "token invalid");
        if (!signed(r, "get_player_match_result" + r.p("user_id") + r.p("app_id") + r.p("s_uid") + r.p("timeStamp")
                + r.p("token"))) {
            return code(BAD_SIGN, "bad sign");
        }
        if (r.p("s_uid").isEmpty()) return code(BAD_PARAM, "no s_uid");
        List<Object> list = new ArrayList<>();
        for (String id : r.p("s_uid").split(",")) {
            User o = users.get(id.trim().matches("\\d+") ? Long.valueOf(id.trim()) : null);
            if (o != null) {
                list.add(Json.obj("app_id", r.n("app_id"), "user_id", o.uid, "user_idx", o.uid, "win", o.win,
                        "loss", o.loss, "equal", o.equal, "isR", o.robot ? 1 : 0));
            }
        }
        if (list.isEmpty()) return code(1, "empty");
        return Json.obj("code", 0, "message", "", "player_match", list);
    }

    // ---- WeChat sign-in stand-in -------------------------------------------------------------------

    private Object weixinToken(Req r) {
        String code = r.p("code");
        // Any non-empty code with grant_type authorization_code is accepted, and the appid and
        // secret parameters are never read, unlike WeChat, which rejects a code it did not issue.
        // Here the openid and unionid are derived from an MD5 of the code, so reusing a code
        // yields the same openid with a fresh access token.
        if (code.isEmpty() || !r.p("grant_type").equals("authorization_code")) {
            return Json.obj("errcode", 40029, "errmsg", "invalid code");
        }
        String token = newToken();
        String openid = "o" + md5("openid" + code).substring(0, 27);
        wxTokens.put(token, openid);
        return Json.obj("access_token", token, "expires_in", 7200, "refresh_token", newToken(), "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "u" + md5("unionid" + code).substring(0, 27));
    }
}
