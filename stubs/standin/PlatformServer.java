// Stand-in for the platform server: a plain local stand-in for the video-surveillance platform's
// HTTP API that the app talks to (BelvilorApi, PlatApiCaller). It listens on 127.0.0.1 on a free
// port, reads its data from one JSON file (platform.json beside this file) and computes each answer
// from that data and the request: the login checks the HTTP digest the client builds from account
// and password and issues tokens that the other calls must carry as "Authorization: Bearer";
// lists page and filter; changes hold in memory for the run. Media URLs point at this server,
// which serves generated pictures under /media/. The GB28181 access server stand-in (AccessServer)
// starts and stops with it.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Answers each HTTP request by looking up a handler registered for its exact path, except paths
 * under /media/, which get a one-colour picture generated from the path; unknown paths get 404 and
 * uncaught exceptions 500. Handlers run one at a time under the server's lock: the Bearer token is
 * matched to a session first, and paths not registered as open get 401 without one. Every handler
 * reads and changes the one JSON tree loaded at construction, where relative times such as "-90m"
 * were already turned into dates counted from the start, and answers with resultCode "0" or an
 * error code. A NotFound thrown for a camera, alarm or recording the user cannot see becomes code
 * 100004, and what a user sees is limited to the cameras whose group lies under that user's
 * rootGroup.
 */
public final class PlatformServer {

    private static final String REALM = "belvilor";
    private static final String API = "/uas/v1/api";
    private static final String LOGIN_OPERATION = "用户登录";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** 3x5 pixel digits for the captcha picture, one row of 3 bits per line. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    private interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** One request: its JSON parameters, the caller's session and the HTTP status to answer. */
    private static final class Req {
        final HttpExchange ex;
        final JsonObject body;
        Session session;
        int status = 200;

        Req(HttpExchange ex, JsonObject body) {
            this.ex = ex;
            this.body = body;
        }

        JsonObject user() {
            return session.user;
        }
    }

    /** A camera, alarm, recording, ... that the request names is not there (for this user). */
    private static final class NotFound extends Exception {
        private static final long serialVersionUID = 1L;

        NotFound(String message) {
            super(message);
        }
    }

    private static final class Session {
        JsonObject user;
        String clientNonce;
        String accessToken;
        String refreshToken;
        long expires;
        long lastPush;
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final long start = System.currentTimeMillis();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> openPaths = new HashSet<>();
    private final List<Session> sessions = new ArrayList<>();
    private final Set<String> nonces = new HashSet<>();
    /** Verification codes sent, by mobile number or e-mail address. */
    private final Map<String, String> sentCodes = new HashMap<>();
    private AccessServer access;
    private int sequence;
    /** Heartbeats received. */
    private int heartbeats;

    private PlatformServer(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        resolveTimes(data);
        registerHandlers();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /**
     * Starts a server with the data of this JSON file on a free port of 127.0.0.1, with the access server stand-in on
     * another (written into the soft cameras' access details).
     */
    public static PlatformServer start(File dataFile) throws IOException {
        PlatformServer server = new PlatformServer(dataFile);
        server.access = AccessServer.start(server);
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The GB28181 access server stand-in started with this server. */
    public AccessServer access() {
        return access;
    }

    /** For tests: the live data (changes hold for the run; restore what you change). */
    public JsonObject data() {
        return data;
    }

    /** For tests: every signed-in session's access token expires now; with refreshToo its refresh token is voided too. */
    public synchronized void expireTokens(boolean refreshToo) {
        for (Session s : sessions) {
            s.expires = 0;
            if (refreshToo) {
                s.refreshToken = token();
            }
        }
    }

    /** The last PTZ command a camera received (for tests), or "". */
    public synchronized String lastPtz(String cameraId) {
        JsonObject c = find("cameras", x -> s(x, "cameraId").equals(cameraId));
        return c == null ? "" : s(c, "lastPtz");
    }

    /** How many heartbeats the server received (for tests). */
    public synchronized int heartbeats() {
        return heartbeats;
    }

    public void stop() {
        access.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    /** Starts the server with the data file given (default stubs/standin/platform.json) and prints the ports. */
    public static void main(String[] args) throws IOException {
        PlatformServer server = start(new File(args.length > 0 ? args[0] : "stubs/standin/platform.json"));
        System.out.println("Platform stand-in listening on 127.0.0.1:" + server.getPort());
        System.out.println("GB28181 access stand-in listening on 127.0.0.1:" + server.access().getPort() + " (UDP)");
    }

    // ---------------------------------------------------------------- handler table

    private void open(String path, Handler handler) {
        openPaths.add(path);
        handlers.put(path, handler);
    }

    private void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private void registerHandlers() {
        // sign-in, codes and passwords (no token needed)
        open(API + "/user/login", r -> login(r, false));
        open(API + "/user/encrypt/login", r -> login(r, true));
        open(API + "/user/mobile/login", this::mobileLogin);
        open(API + "/user/token", this::refreshToken);
        open(API + "/captcha/fetch", r -> put(ok(), "captchaData", "data:image/png;base64," + captchaPng()));
        for (String p : new String[]{"/smscode/fetch", "/udc/smscode/send", "/udc/user/mobile/smscode", "/smscode/encrypt/fetch"}) {
            open(API + p, this::sendSmsCode);
        }
        open(API + "/emailcode/fetch", this::sendEmailCode);
        open(API + "/smscode/judge", r -> ok());
        open(API + "/udc/management/passwd/reset", r -> resetPassword(r, "mobile", "smsCode"));
        open(API + "/udc/user/passwd/reset", r -> resetPassword(r, "mobile", "smsCode"));
        open(API + "/udc/management/passwd/reset-by-email", r -> resetPassword(r, "email", "emailCode"));
        open(API + "/version/check", this::versionCheck);
        // account
        on(API + "/user/logout", r -> {
            sessions.remove(r.session);
            return ok();
        });
        on(API + "/user/heartbeat", r -> {
            heartbeats++;
            return ok();
        });
        on(API + "/user/login/record", this::loginLog);
        on(API + "/udc/log/list", this::loginLog);
        on(API + "/usage/agreement/list", r -> page(ok(), "agreementHistoryList",
                filter("agreements", a -> s(a, "userId").equals(s(r.user(), "userId"))), r.body));
        on(API + "/report/usage/agreement", this::reportAgreement);
        on(API + "/dac/report/usage", r -> ok());
        open(API + "/udc/management/passwd/rule", r -> merge(ok(), o(data, "passwordRule"))); // the reset screen asks before login
        on(API + "/udc/management/passwd", this::changePassword);
        on(API + "/udc/user/alias/modify", this::changeAlias);
        on(API + "/udc/user/mobile/modify", this::changeMobile);
        on(API + "/udc/user/mobile/reset", this::changeMobile);
        on(API + "/udc/user/mobile/check", r -> checkCode(s(r.body, "mobile"), s(r.body, "smsCode"), false) ? ok()
                : err("200004", "Wrong verification code"));
        on(API + "/udc/user/permission/list", this::permissions);
        // organisation and device tree, favourites
        on(API + "/udc/device/tree", this::deviceTree);
        on(API + "/udc/device/location", this::nodeLocation);
        on(API + "/udc/device/search", this::deviceSearch);
        on(API + "/udc/favorite/list", this::favoriteList);
        on(API + "/udc/favorite/camera/list", this::favoriteCameraList);
        on(API + "/udc/favorite/add", this::favoriteAdd);
        on(API + "/udc/favorite/delete", this::favoriteDelete);
        on(API + "/udc/favorite/collect", this::favoriteCollect);
        // cameras
        on(API + "/uvs/camera/info", this::cameraInfo);
        on(API + "/uvs/camera/modify", this::cameraModify);
        on(API + "/uvs/camera/status/sync", r -> put(ok(), "status", i(camera(r), "status", 0)));
        on(API + "/uvs/camera/location/list", this::cameraLocations);
        on(API + "/uvs/camera/azimuth", r -> {
            JsonObject cam = camera(r);
            return put(ok(), "dX", d(cam, "azimuth"), "dXInit", d(cam, "azimuthInit"));
        });
        on(API + "/uvs/camera/list", this::cameraList);
        on(API + "/uvs/platform/info", this::platformInfo);
        on(API + "/lms/device/location/report", this::locationReport);
        on(API + "/dev/ptz", this::ptz);
        on(API + "/dev/snap", this::devSnap);
        on(API + "/snap/list", this::snapList);
        // media
        on(API + "/media/live", r -> liveUrl(r, "live"));
        on(API + "/audio/talk", r -> liveUrl(r, "talk"));
        on(API + "/media/record/list", this::recordList);
        on(API + "/media/record/url", this::recordUrl);
        on(API + "/media/phone/live/start", this::phoneLiveStart);
        on(API + "/media/phone/live/restart", this::phoneLiveRestart);
        on("/mss/v1/api/oba/ar-alive/list", this::arList);
        // alarms
        on(API + "/alarm/list", r -> alarmList(r, o(r.body, "searchInfo")));
        on(API + "/alarm/list-ex", r -> alarmList(r, o(r.body, "alarmSearch")));
        on(API + "/alarm/push/list", this::alarmPushList);
        on(API + "/alarm/group/list", r -> put(ok(), "alarmGroups", a(data, "alarmGroups")));
        on(API + "/alarm/type/list", this::alarmTypes);
        on(API + "/alarm/snap/url", this::alarmSnapUrl);
        on(API + "/alarm/confirm", r -> alarmUpdate(r, "confirmState", 1));
        on(API + "/alarm/check", r -> alarmUpdate(r, "checkState", i(r.body, "checkResult", 0)));
        on(API + "/alarm/device/statistics", this::alarmStatistics);
        on(API + "/alarm/phone", r -> put(ok(), "phone", s(r.user(), "alarmPhone"),
                "supportAudio", "true".equals(s(r.user(), "alarmAudio"))));
        on(API + "/alarm/phone/set", this::alarmPhoneSet);
        // other
        on(API + "/ges/watermark/info/detail", this::watermark);
        on(API + "/bms/announce/notify-topN", this::bulletinTop);
        on(API + "/bms/announce/info", this::bulletinDetail);
        on(API + "/acc/face/list", r -> captureList(r, "faces", "faceList"));
        on(API + "/acc/vehicle/list", r -> captureList(r, "vehicles", "captureList"));
        on(API + "/ocfg/device/list", this::bindableDevices);
        on(API + "/ocfg/device/isbinding", this::bindingState);
        on(API + "/ocfg/device/report", this::bindDevice);
        on(API + "/ocfg/device/unbind", this::unbindDevice);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(ex, path);
                return;
            }
            Handler handler = handlers.get(path);
            if (handler == null) {
                send(ex, 404, err("404", "No such interface: " + path));
                return;
            }
            Req r = new Req(ex, readParams(ex));
            JsonObject out;
            synchronized (this) {
                r.session = session(ex, false);
                if (r.session == null && !openPaths.contains(path)) {
                    r.status = 401;
                    out = err("100003", "Session expired, please log in again");
                } else {
                    try {
                        out = handler.handle(r);
                    } catch (NotFound e) {
                        out = put(err("100004", e.getMessage()), "code", 100004);
                    }
                }
            }
            send(ex, r.status, out);
        } catch (Exception e) {
            send(ex, 500, err("500", "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** The JSON body of the request as an object (empty when there is none). */
    private static JsonObject readParams(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The session whose access token (or refresh token) the Bearer header carries. */
    private Session session(HttpExchange ex, boolean refresh) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        String token = auth.substring(7).trim();
        for (Session s : sessions) {
            if (refresh ? token.equals(s.refreshToken)
                    : token.equals(s.accessToken) && System.currentTimeMillis() < s.expires) {
                return s;
            }
        }
        return null;
    }

    private String mediaUrl(String path) {
        return "http://127.0.0.1:" + getPort() + "/media/" + path;
    }

    /** Pictures (.jpg/.png) under /media/ are generated: one plain colour taken from the path. */
    private static void serveMedia(HttpExchange ex, String path) throws IOException {
        String format = path.endsWith(".png") ? "png" : path.endsWith(".jpg") ? "jpg" : null;
        if (format == null) {
            send(ex, 404, err("404", "No such media: " + path));
            return;
        }
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0x7f7f7f | 0x404040));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        ex.getResponseHeaders().set("Content-Type", "image/" + ("jpg".equals(format) ? "jpeg" : "png"));
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream body = ex.getResponseBody()) {
            out.writeTo(body);
        }
    }

    // ---------------------------------------------------------------- sign-in

    /**
     * Password login. The client sends it first without credentials; the answer is a 401 with a
     * Digest challenge, and the client repeats it with "Authorization: Digest username=..,
     * realm=belvilor, nonce=.., uri=<full URL>, response=.., cnonce=.., qop=auth, nc=..". The
     * response is checked as RFC 2617 MD5 with qop=auth against the stored password.
     */
    private JsonObject login(Req r, boolean encrypted) throws Exception {
        String auth = r.ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.trim().startsWith("Digest")) {
            return challenge(r);
        }
        Map<String, String> digest = new HashMap<>();
        for (String part : auth.trim().substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                digest.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
            }
        }
        String nonce = digest.getOrDefault("nonce", "");
        String uri = digest.getOrDefault("uri", "");
        if (!nonces.remove(nonce) || !URI.create(uri).getPath().equals(r.ex.getRequestURI().getPath())) {
            return challenge(r);
        }
        String captcha = s(data, "captcha");
        if (!captcha.isEmpty() && !captcha.equalsIgnoreCase(s(r.body, encrypted ? "captcha" : "verifCode"))) {
            return err("200004", "Wrong verification code");
        }
        JsonObject user = find("users", u -> s(u, "account").equals(digest.get("username")));
        if (user == null) {
            return err("200001", "The account does not exist");
        }
        String ha1 = md5(s(user, "account") + ":" + REALM + ":" + s(user, "password"));
        String ha2 = md5(r.ex.getRequestMethod() + ":" + uri);
        String expected = md5(ha1 + ":" + nonce + ":" + digest.get("nc") + ":" + digest.get("cnonce")
                + ":" + digest.get("qop") + ":" + ha2);
        if (!expected.equals(digest.get("response"))) {
            return err("200001", "Wrong account or password");
        }
        return signIn(r, user, encrypted);
    }

    private JsonObject challenge(Req r) {
        String nonce = token();
        nonces.add(nonce);
        r.status = 401;
        r.ex.getResponseHeaders().set("WWW-Authenticate", "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\""
                + nonce + "\", opaque=\"" + token() + "\"");
        return err("401", "Unauthorized");
    }

    private JsonObject mobileLogin(Req r) throws Exception {
        String mobile = s(r.body, "mobile");
        JsonObject user = find("users", u -> s(u, "mobile").equals(mobile));
        if (user == null) {
            return err("200001", "No account has this mobile number");
        }
        if (!checkCode(mobile, s(r.body, "smsCode"), true)) {
            return err("200004", "Wrong verification code");
        }
        return signIn(r, user, false);
    }

    /** A new session with its tokens; the login is recorded. Encrypted logins get account and mobile AES-encrypted with md5(clientNonce). */
    private JsonObject signIn(Req r, JsonObject user, boolean encrypted) throws Exception {
        Session s = new Session();
        s.user = user;
        s.clientNonce = s(r.body, "clientNonce");
        s.refreshToken = token();
        s.lastPush = System.currentTimeMillis();
        newAccessToken(s);
        sessions.add(s);
        a(data, "loginRecords").add(put(new JsonObject(), "account", s(user, "account"), "operation", LOGIN_OPERATION,
                "accessIP", r.ex.getRemoteAddress().getAddress().getHostAddress(), "cuType", i(r.body, "cuType", 3),
                "operationDate", format(System.currentTimeMillis())));
        String key = md5(s.clientNonce);
        JsonObject info = put(new JsonObject(), "userId", s(user, "userId"),
                "account", encrypted ? aes(true, s(user, "account"), key) : s(user, "account"),
                "userName", s(user, "userName"), "loginName", s(user, "account"), "accountAlias", s(user, "alias"),
                "mobile", encrypted ? aes(true, s(user, "mobile"), key) : s(user, "mobile"),
                "userType", i(user, "userType", 1), "isActive", s(user, "isActive"),
                "organizationId", i(user, "organizationId", 0));
        return put(ok(), "accessToken", s.accessToken, "refreshToken", s.refreshToken,
                "heartBeatInterval", i(data, "heartBeatInterval", 60), "userInfo", info,
                "accountStatus", put(new JsonObject(), "pwdLeftDays", i(user, "pwdLeftDays", 90),
                        "remindModifyPwd", i(user, "remindModifyPwd", 0)));
    }

    private void newAccessToken(Session s) {
        s.accessToken = token();
        s.expires = System.currentTimeMillis() + 1000L * i(data, "tokenLifetimeSeconds", 7200);
    }

    /** The client sends its refresh token as the Bearer token of this call. */
    private JsonObject refreshToken(Req r) {
        Session s = session(r.ex, true);
        if (s == null) {
            return err("100203", "The refresh token is not valid, please log in again");
        }
        newAccessToken(s);
        return put(ok(), "accessToken", s.accessToken);
    }

    private JsonObject sendSmsCode(Req r) {
        String mobile = s(r.body, "mobile");
        if (!mobile.matches("\\d{11}")) {
            return err("100002", "Wrong mobile number");
        }
        if (s(r.body, "api").contains("passwd") && find("users", u -> s(u, "mobile").equals(mobile)) == null) {
            return err("200001", "No account has this mobile number");
        }
        return sendCode(mobile, s(data, "smsCode"));
    }

    private JsonObject sendEmailCode(Req r) {
        String email = s(r.body, "email");
        if (find("users", u -> s(u, "email").equalsIgnoreCase(email)) == null) {
            return err("200001", "No account has this e-mail address");
        }
        return sendCode(email.toLowerCase(), s(data, "emailCode"));
    }

    private JsonObject sendCode(String to, String code) {
        sentCodes.put(to, code);
        System.out.println("Platform stand-in: verification code " + code + " sent to " + to);
        return ok();
    }

    private boolean checkCode(String to, String code, boolean use) {
        boolean good = !code.isEmpty() && code.equals(sentCodes.get(to));
        if (good && use) {
            sentCodes.remove(to);
        }
        return good;
    }

    /** Password reset by a code sent to the mobile number (or e-mail); the new password is AES-encrypted with md5(that number or address). */
    private JsonObject resetPassword(Req r, String field, String codeField) throws Exception {
        String to = s(r.body, field).toLowerCase();
        JsonObject user = find("users", u -> s(u, field).equalsIgnoreCase(to));
        if (user == null) {
            return err("200001", "No account has this " + field);
        }
        if (!checkCode(to, s(r.body, codeField), false)) {
            return err("200004", "Wrong verification code");
        }
        String password = aes(false, s(r.body, "newPasswd"), md5(s(r.body, field)));
        JsonObject bad = checkRule(password, s(user, "account"));
        if (bad != null) {
            return bad;
        }
        sentCodes.remove(to);
        user.addProperty("password", password);
        return ok();
    }

    private JsonObject versionCheck(Req r) {
        JsonObject v = o(data, "version");
        return put(merge(ok(), v), "versionUrl", mediaUrl("app/" + s(v, "versionName") + ".apk"));
    }

    // ---------------------------------------------------------------- account

    private JsonObject loginLog(Req r) {
        String operation = s(o(r.body, "searchInfo"), "operation");
        List<JsonObject> list = filter("loginRecords", x -> s(x, "account").equals(s(r.user(), "account"))
                && (operation.isEmpty() || operation.equals(s(x, "operation"))));
        list.sort(Comparator.comparingLong((JsonObject x) -> time(s(x, "operationDate"))).reversed());
        return page(ok(), "logList", list, r.body);
    }

    private JsonObject reportAgreement(Req r) {
        for (JsonElement t : a(r.body, "agreeTimeList")) {
            a(data, "agreements").add(put(new JsonObject(), "userId", s(r.user(), "userId"), "agreeTime", t.getAsString(),
                    "cuType", i(r.body, "cuType", 3), "loginIp", r.ex.getRemoteAddress().getAddress().getHostAddress()));
        }
        return ok();
    }

    /** The old and new password come AES-encrypted with md5(old password). */
    private JsonObject changePassword(Req r) throws Exception {
        String captcha = s(data, "captcha");
        if (!captcha.isEmpty() && !captcha.equalsIgnoreCase(s(r.body, "captcha"))) {
            return err("200004", "Wrong verification code");
        }
        JsonObject user = r.user();
        String key = md5(s(user, "password"));
        String oldPw;
        String newPw;
        try {
            oldPw = aes(false, s(r.body, "oldPw"), key);
            newPw = aes(false, s(r.body, "newPw"), key);
        } catch (Exception e) {
            return err("200002", "Wrong old password");
        }
        if (!oldPw.equals(s(user, "password"))) {
            return err("200002", "Wrong old password");
        }
        JsonObject bad = checkRule(newPw, s(user, "account"));
        if (bad != null) {
            return bad;
        }
        user.addProperty("password", newPw);
        return ok();
    }

    private JsonObject checkRule(String password, String account) {
        JsonObject rule = o(data, "passwordRule");
        if (i(rule, "isEnable", 0) == 1 && password.length() < i(rule, "minLength", 0)) {
            return err("200012", "The password is shorter than " + i(rule, "minLength", 0) + " characters");
        }
        if (i(o(rule, "complexity"), "containsNoAccount", 0) == 1 && password.contains(account)) {
            return err("200013", "The password must not contain the account");
        }
        return null;
    }

    private JsonObject changeAlias(Req r) {
        String alias = s(r.body, "accountAlias");
        if (!alias.matches("\\w{4,32}")) {
            return err("100002", "The alias must be 4 to 32 letters, digits or underscores");
        }
        JsonObject user = sameUser(r);
        if (user == null) {
            return err("100005", "Permission denied");
        }
        user.addProperty("alias", alias);
        return ok();
    }

    private JsonObject changeMobile(Req r) {
        String mobile = s(r.body, "mobile");
        JsonObject user = sameUser(r);
        if (user == null) {
            return err("100005", "Permission denied");
        }
        if (find("users", u -> u != user && s(u, "mobile").equals(mobile)) != null) {
            return err("00104008", "The mobile number is already used by another account");
        }
        if (!checkCode(mobile, s(r.body, "smsCode"), true)) {
            return err("200004", "Wrong verification code");
        }
        user.addProperty("mobile", mobile);
        return ok();
    }

    /** The session's user, when the request names no other user. */
    private static JsonObject sameUser(Req r) {
        String userId = s(r.body, "userId");
        return userId.isEmpty() || userId.equals(s(r.user(), "userId")) ? r.user() : null;
    }

    private JsonObject permissions(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement code : a(r.user(), "permissions")) {
            list.add(put(new JsonObject(), "code", code.getAsInt()));
        }
        return put(ok(), "permList", list);
    }

    // ---------------------------------------------------------------- tree and favourites

    /** True when the group lies in the user's part of the tree (the user's rootGroup and below). */
    private boolean inScope(JsonObject user, String groupId) {
        String root = s(user, "rootGroup");
        for (String g = groupId; ; g = s(group(g), "parentId")) {
            if (g.equals(root)) {
                return true;
            }
            if (g.isEmpty() || group(g) == null) {
                return false;
            }
        }
    }

    private boolean under(String groupId, String ancestor) {
        for (String g = groupId; !g.isEmpty() && group(g) != null; g = s(group(g), "parentId")) {
            if (g.equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject group(String id) {
        return find("groups", g -> s(g, "id").equals(id));
    }

    private List<JsonObject> cameras(JsonObject user) {
        return filter("cameras", c -> inScope(user, s(c, "groupId")));
    }

    /** The camera the request names (cameraId), if the user may see it. */
    private JsonObject camera(Req r) throws NotFound {
        return camera(r, s(r.body, "cameraId"));
    }

    private JsonObject camera(Req r, String id) throws NotFound {
        for (JsonObject c : cameras(r.user())) {
            if (s(c, "cameraId").equals(id)) {
                return c;
            }
        }
        throw new NotFound("No such camera: " + id);
    }

    private JsonObject groupNode(JsonObject user, JsonObject g) {
        String id = s(g, "id");
        List<JsonObject> in = filter("cameras", c -> under(s(c, "groupId"), id));
        long online = in.stream().filter(c -> i(c, "status", 0) == 1).count();
        return put(new JsonObject(), "id", id, "label", s(g, "name"), "type", "1", "payload",
                put(new JsonObject(), "deviceId", id, "deviceName", s(g, "name"), "deviceType", 0, "status", 1,
                        "onlineCount", online, "totalCount", in.size()));
    }

    private static JsonObject cameraNode(JsonObject c) {
        return put(new JsonObject(), "id", s(c, "cameraId"), "label", s(c, "cameraName"), "type", "2", "payload",
                put(new JsonObject(), "deviceId", s(c, "cameraId"), "deviceName", s(c, "cameraName"),
                        "deviceType", i(c, "ptzType", 1), "status", i(c, "status", 0), "platId", s(c, "platId")));
    }

    /** The children of parentId ("" or "0" = the top of the user's part of the tree). */
    private JsonObject deviceTree(Req r) {
        String parent = s(r.body, "parentId");
        JsonObject user = r.user();
        String root = s(user, "rootGroup");
        JsonArray nodes = new JsonArray();
        if ((parent.isEmpty() || "0".equals(parent)) && !root.isEmpty()) {
            nodes.add(groupNode(user, group(root)));
        } else if (parent.isEmpty() || "0".equals(parent) || inScope(user, parent)) {
            String p = "0".equals(parent) ? "" : parent;
            filter("groups", g -> s(g, "parentId").equals(p)).forEach(g -> nodes.add(groupNode(user, g)));
            filter("cameras", c -> s(c, "groupId").equals(p)).forEach(c -> nodes.add(cameraNode(c)));
        }
        return put(ok(), "nodeList", nodes);
    }

    /** The groups above a node, top first, within the user's part of the tree. */
    private JsonObject nodeLocation(Req r) {
        String id = s(r.body, "id");
        JsonObject cam = find("cameras", c -> s(c, "cameraId").equals(id));
        String g = "2".equals(s(r.body, "type")) && cam != null ? s(cam, "groupId") : s(group(id), "parentId");
        JsonArray parents = new JsonArray();
        String root = s(r.user(), "rootGroup");
        for (; !g.isEmpty() && group(g) != null && inScope(r.user(), g); g = g.equals(root) ? "" : s(group(g), "parentId")) {
            String name = s(group(g), "name");
            parents.add(put(new JsonObject(), "id", g, "label", name, "type", "1", "parentId", g, "parentName", name));
        }
        JsonArray topFirst = new JsonArray();
        for (int n = parents.size() - 1; n >= 0; n--) {
            topFirst.add(parents.get(n));
        }
        return put(ok(), "parents", topFirst);
    }

    private JsonObject deviceSearch(Req r) {
        String key = s(r.body, "searchName").toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : filter("groups", g -> inScope(r.user(), s(g, "id")) && s(g, "name").toLowerCase().contains(key))) {
            hits.add(put(new JsonObject(), "id", s(g, "id"), "label", s(g, "name"), "type", "1", "status", 1,
                    "subType", 0, "parentId", s(g, "parentId"), "parentName", s(group(s(g, "parentId")), "name")));
        }
        for (JsonObject c : cameras(r.user())) {
            if (s(c, "cameraName").toLowerCase().contains(key)) {
                hits.add(put(new JsonObject(), "id", s(c, "cameraId"), "label", s(c, "cameraName"), "type", "2",
                        "status", i(c, "status", 0), "subType", i(c, "ptzType", 1), "parentId", s(c, "groupId"),
                        "parentName", s(group(s(c, "groupId")), "name")));
            }
        }
        return page(ok(), "nodeList", hits, r.body);
    }

    /** The user's favourite folders, flat; top folders have the user id as parentId. */
    private JsonObject favoriteList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : a(r.user(), "favorites")) {
            JsonObject f = e.getAsJsonObject();
            list.add(put(new JsonObject(), "id", s(f, "favoriteId"), "label", s(f, "favoriteName"), "type", 1,
                    "favoriteId", s(f, "favoriteId"), "favoriteName", s(f, "favoriteName"), "parentId", s(f, "parentId")));
        }
        return put(ok(), "favoriteList", list);
    }

    /** The favourites as a tree: folders (type 1) holding sub-folders and cameras (type 2, id = cameraId). */
    private JsonObject favoriteCameraList(Req r) {
        return put(ok(), "cameraList", folderChildren(r.user(), s(r.user(), "userId")));
    }

    private JsonArray folderChildren(JsonObject user, String parentId) {
        JsonArray nodes = new JsonArray();
        for (JsonElement e : a(user, "favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (!s(f, "parentId").equals(parentId)) {
                continue;
            }
            JsonArray children = folderChildren(user, s(f, "favoriteId"));
            for (JsonElement id : a(f, "cameras")) {
                JsonObject c = find("cameras", x -> s(x, "cameraId").equals(id.getAsString()));
                if (c != null && inScope(user, s(c, "groupId"))) {
                    children.add(put(new JsonObject(), "id", s(c, "cameraId"), "label", s(c, "cameraName"), "type", 2,
                            "favoriteId", s(f, "favoriteId"), "favoriteName", s(f, "favoriteName"), "parentId",
                            s(f, "favoriteId"), "payload", put(new JsonObject(), "cameraId", s(c, "cameraId"),
                                    "cameraName", s(c, "cameraName"), "favoriteName", s(f, "favoriteName"),
                                    "status", i(c, "status", 0), "ptzType", i(c, "ptzType", 1))));
                }
            }
            // A folder counts the cameras in it and in its subfolders.
            int online = 0;
            int total = 0;
            for (JsonElement child : children) {
                JsonObject p = o(child.getAsJsonObject(), "payload");
                if (i(child.getAsJsonObject(), "type", 2) == 1) {
                    online += i(p, "onlineCount", 0);
                    total += i(p, "totalCount", 0);
                } else {
                    online += i(p, "status", 0) == 1 ? 1 : 0;
                    total++;
                }
            }
            nodes.add(put(new JsonObject(), "id", s(f, "favoriteId"), "label", s(f, "favoriteName"), "type", 1,
                    "favoriteId", s(f, "favoriteId"), "favoriteName", s(f, "favoriteName"), "parentId", parentId,
                    "children", children, "payload", put(new JsonObject(), "favoriteName", s(f, "favoriteName"),
                            "onlineCount", String.valueOf(online), "totalCount", String.valueOf(total))));
        }
        return nodes;
    }

    private JsonObject folder(JsonObject user, String id) {
        for (JsonElement e : a(user, "favorites")) {
            if (s(e.getAsJsonObject(), "favoriteId").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject favoriteAdd(Req r) {
        String name = s(r.body, "favoriteName").trim();
        String parent = s(r.body, "parentId");
        JsonObject user = r.user();
        if (name.isEmpty()) {
            return err("100002", "The folder name is empty");
        }
        if (!parent.equals(s(user, "userId")) && folder(user, parent) == null) {
            return err("100004", "No such folder: " + parent);
        }
        String id = newId("fav");
        a(user, "favorites").add(put(new JsonObject(), "favoriteId", id, "favoriteName", name, "parentId", parent,
                "cameras", new JsonArray()));
        return put(ok(), "favoriteId", id);
    }

    /** Deletes the folder and the folders below it. */
    private JsonObject favoriteDelete(Req r) {
        JsonObject user = r.user();
        String id = s(r.body, "favoriteId");
        if (folder(user, id) == null) {
            return err("100004", "No such folder: " + id);
        }
        Set<String> gone = new HashSet<>();
        gone.add(id);
        for (boolean more = true; more; ) {
            more = false;
            for (JsonElement e : a(user, "favorites")) {
                JsonObject f = e.getAsJsonObject();
                if (gone.contains(s(f, "parentId")) && gone.add(s(f, "favoriteId"))) {
                    more = true;
                }
            }
        }
        JsonArray kept = new JsonArray();
        a(user, "favorites").forEach(e -> {
            if (!gone.contains(s(e.getAsJsonObject(), "favoriteId"))) {
                kept.add(e);
            }
        });
        user.add("favorites", kept);
        return ok();
    }

    /** collect=true puts the camera into the folder; false takes it out of that folder (or of all folders). */
    private JsonObject favoriteCollect(Req r) throws NotFound {
        String id = s(camera(r), "cameraId");
        String folderId = s(r.body, "favoriteId");
        JsonObject f = folder(r.user(), folderId);
        if (r.body.has("collect") && r.body.get("collect").getAsBoolean()) {
            if (f == null) {
                return err("100004", "No such folder: " + folderId);
            }
            if (!a(f, "cameras").contains(new JsonPrimitive(id))) {
                a(f, "cameras").add(id);
            }
            return ok();
        }
        for (JsonElement e : a(r.user(), "favorites")) {
            if (folderId.isEmpty() || e.getAsJsonObject() == f) {
                a(e.getAsJsonObject(), "cameras").remove(new JsonPrimitive(id));
            }
        }
        return ok();
    }

    // ---------------------------------------------------------------- cameras

    private JsonObject platform(String platId) {
        return find("platforms", p -> s(p, "platId").equals(platId));
    }

    private JsonObject cameraInfo(Req r) throws NotFound {
        JsonObject c = camera(r);
        boolean favorite = false;
        for (JsonElement f : a(r.user(), "favorites")) {
            favorite |= a(f.getAsJsonObject(), "cameras").contains(new JsonPrimitive(s(c, "cameraId")));
        }
        JsonObject plat = platform(s(c, "platId"));
        return put(ok(), "cameraBaseInfo", put(new JsonObject(), "cameraId", s(c, "cameraId"),
                        "cameraName", s(c, "cameraName"), "ptzType", i(c, "ptzType", 1), "isFavorite", favorite ? 1 : 0),
                "cameraMaintainInfo", put(new JsonObject(), "status", i(c, "status", 0), "networkType", i(c, "networkType", 1)),
                "cameraDirectionInfo", put(new JsonObject(), "longitude", c.get("longitude"), "latitude", c.get("latitude")),
                "thirdAccessInfo", merge(new JsonObject(), o(c, "thirdAccess")),
                "platInfo", put(new JsonObject(), "platType", i(plat, "platType", 0), "remark", s(plat, "remark")));
    }

    private JsonObject cameraModify(Req r) throws NotFound {
        JsonObject c = camera(r);
        if (r.body.has("cameraName")) {
            String name = s(r.body, "cameraName").trim();
            if (name.isEmpty()) {
                return err("100002", "The camera name is empty");
            }
            c.addProperty("cameraName", name);
        }
        for (String k : new String[]{"latitude", "longitude"}) {
            if (r.body.has(k) && !r.body.get(k).isJsonNull()) {
                c.addProperty(k, r.body.get(k).getAsDouble());
            }
        }
        return ok();
    }

    private JsonObject cameraLocations(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : cameras(r.user())) {
            if (c.has("latitude") && c.has("longitude")) {
                list.add(put(new JsonObject(), "deviceId", s(c, "cameraId"), "deviceName", s(c, "cameraName"),
                        "deviceType", i(c, "ptzType", 1), "status", i(c, "status", 0),
                        "latitude", d(c, "latitude"), "longitude", d(c, "longitude")));
            }
        }
        return put(ok(), "directionInfoList", list);
    }

    /** Cameras by name, PTZ type and status, e.g. the soft-body cameras (ptzType "5"). */
    private JsonObject cameraList(Req r) {
        String name = s(r.body, "cameraName").toLowerCase();
        String ptzType = s(r.body, "ptzType");
        String status = s(r.body, "status");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : cameras(r.user())) {
            if (s(c, "cameraName").toLowerCase().contains(name) && (ptzType.isEmpty() || ptzType.equals(s(c, "ptzType")))
                    && (status.isEmpty() || status.equals(s(c, "status")))) {
                list.add(put(new JsonObject(), "cameraId", s(c, "cameraId"), "cameraName", s(c, "cameraName")));
            }
        }
        return page(ok(), "cameraList", list, r.body);
    }

    private JsonObject platformInfo(Req r) {
        JsonObject p = platform(s(r.body, "platId"));
        return p == null ? err("100004", "No such platform: " + s(r.body, "platId")) : merge(ok(), p);
    }

    private JsonObject locationReport(Req r) {
        JsonObject c = find("cameras", x -> s(x, "cameraId").equals(s(r.body, "deviceId")));
        if (c != null && inScope(r.user(), s(c, "groupId"))) {
            c.addProperty("latitude", d(r.body, "latitude"));
            c.addProperty("longitude", d(r.body, "longitude"));
        }
        return ok();
    }

    private JsonObject ptz(Req r) throws NotFound {
        JsonObject c = camera(r);
        if (i(c, "ptzType", 1) == 1) {
            return err("100006", "The camera has no PTZ");
        }
        if (i(c, "status", 0) != 1) {
            return err("100007", "The camera is offline");
        }
        if (!s(r.body, "opCode").startsWith("PTZ_")) {
            return err("100002", "Unknown PTZ command: " + s(r.body, "opCode"));
        }
        c.addProperty("lastPtz", s(r.body, "opCode"));
        return ok();
    }

    /** A platform snapshot of an online camera, kept in the snapshot list. */
    private JsonObject devSnap(Req r) throws NotFound {
        JsonObject c = camera(r);
        if (i(c, "status", 0) != 1) {
            return err("100007", "The camera is offline");
        }
        a(data, "snaps").add(put(new JsonObject(), "contentId", newId("snap"), "cameraId", s(c, "cameraId"),
                "snapTime", format(System.currentTimeMillis())));
        return ok();
    }

    private JsonObject snapList(Req r) {
        Set<String> ids = new HashSet<>();
        a(r.body, "cameraList").forEach(e -> ids.add(e.getAsString()));
        JsonObject search = o(r.body, "searchInfo");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : filter("snaps", x -> (ids.isEmpty() || ids.contains(s(x, "cameraId")))
                && within(s(x, "snapTime"), search, "beginTime", "endTime"))) {
            JsonObject c = find("cameras", y -> s(y, "cameraId").equals(s(x, "cameraId")));
            if (c != null && inScope(r.user(), s(c, "groupId"))) {
                list.add(put(merge(new JsonObject(), x), "url", mediaUrl("snap/" + s(x, "contentId") + ".jpg")));
            }
        }
        list.sort(Comparator.comparingLong((JsonObject x) -> time(s(x, "snapTime"))).reversed());
        return page(ok(), "snapList", list, r.body);
    }

    // ---------------------------------------------------------------- media

    private JsonObject liveUrl(Req r, String kind) throws NotFound {
        JsonObject c = camera(r);
        if (i(c, "status", 0) != 1) {
            return err("100007", "The camera is offline");
        }
        return put(ok(), "url", mediaUrl(kind + "/" + s(c, "cameraId") + "_" + i(r.body, "streamType", 1) + ".flv"));
    }

    private JsonObject recordList(Req r) throws NotFound {
        JsonObject search = o(r.body, "searchInfo");
        String from = s(search, "from").isEmpty() ? "PLATFORM" : s(search, "from");
        Set<String> events = new HashSet<>();
        a(search, "eventList").forEach(e -> events.add(s(e.getAsJsonObject(), "event")));
        Set<String> ids = new HashSet<>();
        for (JsonElement e : a(r.body, "cameraList")) {
            ids.add(s(camera(r, s(e.getAsJsonObject(), "cameraId")), "cameraId"));
        }
        long begin = time(s(search, "beginTime"));
        long end = search.has("endTime") ? time(s(search, "endTime")) : Long.MAX_VALUE;
        List<JsonObject> list = filter("records", x -> ids.contains(s(x, "cameraId"))
                && from.equals(s(x, "location").isEmpty() ? "PLATFORM" : s(x, "location"))
                && (events.isEmpty() || events.contains("ALL") || events.contains(s(x, "event")))
                && time(s(x, "endTime")) >= begin && time(s(x, "beginTime")) <= end);
        list.sort(Comparator.comparingLong((JsonObject x) -> time(s(x, "beginTime"))));
        JsonObject out = page(put(ok(), "code", 0), "recordList", list, r.body);
        for (JsonElement e : a(out, "recordList")) {
            JsonObject x = e.getAsJsonObject();
            x.addProperty("location", from);
        }
        return out;
    }

    private JsonObject recordUrl(Req r) throws NotFound {
        JsonObject c = camera(r);
        JsonObject vod = o(r.body, "vodInfo");
        JsonObject rec = find("records", x -> s(x, "contentId").equals(s(vod, "contentId"))
                && s(x, "cameraId").equals(s(c, "cameraId")));
        if (rec == null) {
            throw new NotFound("No such recording: " + s(vod, "contentId"));
        }
        return put(ok(), "code", 0, "url", mediaUrl("vod/" + s(c, "cameraId") + "/" + s(rec, "contentId") + ".mp4"));
    }

    private JsonObject phoneLiveStart(Req r) {
        String title = s(r.body, "liveTitle").trim();
        if (title.isEmpty()) {
            return err("100002", "The live title is empty");
        }
        String id = newId("phone");
        a(data, "phoneLives").add(put(new JsonObject(), "liveId", id, "liveTitle", title,
                "liveVisible", i(r.body, "liveVisible", 1), "userId", s(r.user(), "userId")));
        return put(ok(), "liveId", id, "livePushUrl", "rtmp://127.0.0.1:" + getPort() + "/phone/" + id);
    }

    private JsonObject phoneLiveRestart(Req r) {
        String id = s(r.body, "liveId");
        if (find("phoneLives", x -> s(x, "liveId").equals(id) && s(x, "userId").equals(s(r.user(), "userId"))) == null) {
            return err("100004", "No such live: " + id);
        }
        return put(ok(), "liveId", id, "livePushUrl", "rtmp://127.0.0.1:" + getPort() + "/phone/" + id);
    }

    private JsonObject arList(Req r) {
        JsonObject search = o(r.body, "arAliveSearchInfo");
        String title = s(search, "liveTitle");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : filter("arLives", x -> (s(search, "status").isEmpty() || s(search, "status").equals(s(x, "status")))
                && (s(search, "cameraId").isEmpty() || s(search, "cameraId").equals(s(x, "cameraId")))
                && s(x, "liveTitle").contains(title))) {
            JsonObject c = find("cameras", y -> s(y, "cameraId").equals(s(x, "cameraId")));
            if (c != null && inScope(r.user(), s(c, "groupId"))) {
                list.add(put(merge(new JsonObject(), x), "cameraName", s(c, "cameraName"),
                        "coverUrl", mediaUrl("ar/" + s(x, "liveId") + ".jpg"),
                        "liveUrl", mediaUrl("ar/" + s(x, "liveId") + ".flv")));
            }
        }
        return page(ok(), "arAliveInfos", list, r.body);
    }

    // ---------------------------------------------------------------- alarms

    /** An alarm as the client reads it: names of camera, type and group filled in from the data. */
    private JsonObject alarmView(JsonObject x) {
        JsonObject type = find("alarmTypes", t -> s(t, "alarmType").equals(s(x, "alarmType")));
        int confirmState = i(x, "confirmState", 0);
        return put(merge(new JsonObject(), x), "alarmDevName",
                s(find("cameras", c -> s(c, "cameraId").equals(s(x, "alarmDevId"))), "cameraName"),
                "alarmTypeName", s(type, "alarmName"), "alarmGroup", s(type, "alarmGroup"),
                "confirmState", confirmState, "confirm", confirmState == 1, "checkState", i(x, "checkState", 0));
    }

    private List<JsonObject> alarms(JsonObject user, Predicate<JsonObject> test) {
        Set<String> visible = new HashSet<>();
        cameras(user).forEach(c -> visible.add(s(c, "cameraId")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : filter("alarms", x -> visible.contains(s(x, "alarmDevId")))) {
            JsonObject view = alarmView(x);
            if (test.test(view)) {
                list.add(view);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject x) -> time(s(x, "alarmTime"))).reversed());
        return list;
    }

    /** Filters: time range, group, types, cameras, confirm state ("0"/"1") and check states ("1,2"). */
    private JsonObject alarmList(Req r, JsonObject search) {
        int group = i(search, "alarmGroupType", 0);
        Set<String> types = new HashSet<>();
        a(search, "typeList").forEach(e -> types.add(e.getAsString()));
        Set<String> devices = new HashSet<>();
        a(search, "devList").forEach(e -> devices.add(s(e.getAsJsonObject(), "devId")));
        String confirm = s(search, "confirmState");
        String check = s(search, "checkState");
        List<JsonObject> list = alarms(r.user(), x -> within(s(x, "alarmTime"), search, "beginTime", "endTime")
                && (group == 0 || String.valueOf(group).equals(s(x, "alarmGroup")))
                && (types.isEmpty() || types.contains(s(x, "alarmType")))
                && (devices.isEmpty() || devices.contains(s(x, "alarmDevId")))
                && (confirm.isEmpty() || confirm.equals(s(x, "confirmState")))
                && (check.isEmpty() || ("," + check + ",").contains("," + s(x, "checkState") + ",")));
        return page(ok(), "alarmList", list, r.body);
    }

    /** A device raises an alarm now (the platform's alarm input; tests use it for new alarms). */
    public synchronized void raiseAlarm(String alarmId, String cameraId, String alarmType) {
        JsonObject x = new JsonObject();
        x.addProperty("alarmId", alarmId);
        x.addProperty("alarmDevId", cameraId);
        x.addProperty("alarmType", alarmType);
        x.addProperty("alarmTime", format(System.currentTimeMillis()));
        x.addProperty("alarmState", 1);
        x.addProperty("confirmState", 0);
        x.addProperty("checkState", 0);
        a(data, "alarms").add(x);
    }

    /** The alarms that came in since the session's previous poll. */
    private JsonObject alarmPushList(Req r) {
        long since = r.session.lastPush;
        long now = System.currentTimeMillis();
        r.session.lastPush = now;
        JsonArray list = new JsonArray();
        alarms(r.user(), x -> time(s(x, "alarmTime")) > since && time(s(x, "alarmTime")) <= now).forEach(list::add);
        return put(ok(), "alarmList", list);
    }

    private JsonObject alarmTypes(Req r) {
        String group = s(r.body, "alarmGroup");
        JsonArray list = new JsonArray();
        for (JsonObject t : filter("alarmTypes", t -> group.isEmpty() || group.equals(s(t, "alarmGroup")))) {
            list.add(put(merge(new JsonObject(), t), "putGrey", false, "select", false));
        }
        return put(ok(), "alarmTypeList", list);
    }

    private JsonObject alarm(Req r) throws NotFound {
        String id = s(r.body, "alarmId");
        Set<String> visible = new HashSet<>();
        cameras(r.user()).forEach(c -> visible.add(s(c, "cameraId")));
        JsonObject x = find("alarms", a -> s(a, "alarmId").equals(id) && visible.contains(s(a, "alarmDevId")));
        if (x == null) {
            throw new NotFound("No such alarm: " + id);
        }
        return x;
    }

    /** snapType "2" (default) gives a picture URL, "1" a video URL. */
    private JsonObject alarmSnapUrl(Req r) throws NotFound {
        JsonObject x = alarm(r);
        String type = s(x, "snapType").isEmpty() ? "2" : s(x, "snapType");
        return put(ok(), "snapUrlType", type,
                "snapUrl", mediaUrl("alarm/" + s(x, "alarmId") + ("1".equals(type) ? ".mp4" : ".jpg")));
    }

    private JsonObject alarmUpdate(Req r, String field, int value) throws NotFound {
        JsonObject x = alarm(r);
        if (value < 1 || value > 2) {
            return err("100002", "Wrong check result: " + value);
        }
        x.addProperty(field, value);
        x.addProperty("confirmDesc", s(r.body, "confirmDesc"));
        return ok();
    }

    /** The numbers called on the user's alarms (comma separated, 11 digits each) and whether by voice. */
    private JsonObject alarmPhoneSet(Req r) {
        String phone = s(r.body, "phone");
        if (!phone.matches("[0-9]{11}(,[0-9]{11})*")) {
            return err("100002", "Wrong phone number: " + phone);
        }
        r.user().addProperty("alarmPhone", phone);
        r.user().addProperty("alarmAudio", "true".equals(s(r.body, "supportAudio")));
        return ok();
    }

    private JsonObject alarmStatistics(Req r) throws NotFound {
        String id = s(camera(r), "cameraId");
        List<JsonObject> list = alarms(r.user(), x -> s(x, "alarmDevId").equals(id));
        return put(ok(), "alarmTotal", list.size(),
                "alarmUnconfirmed", list.stream().filter(x -> i(x, "confirmState", 0) == 0).count());
    }

    // ---------------------------------------------------------------- other

    private JsonObject watermark(Req r) {
        JsonObject mark = o(data, "watermark");
        if (mark.size() == 0) {
            return ok();
        }
        JsonObject param = o(r.body, "searchParam");
        return put(ok(), "organizationName", s(o(data, "organization"), "organizationName"), "watermarkInfo",
                put(merge(new JsonObject(), mark), "platType", i(param, "platType", 0), "systemType", i(param, "systemType", 0)));
    }

    private List<JsonObject> bulletins(Req r) {
        long now = System.currentTimeMillis();
        String userId = s(r.user(), "userId");
        List<JsonObject> list = filter("bulletins", b -> (s(b, "receiver").isEmpty()
                || ("," + s(b, "receiver") + ",").contains("," + userId + ","))
                && time(s(b, "beginDate")) <= now && now <= time(s(b, "endDate")));
        list.sort(Comparator.comparingLong((JsonObject b) -> time(s(b, "createTime"))).reversed());
        return list;
    }

    /** The newest topN bulletins now in force for the user. */
    private JsonObject bulletinTop(Req r) {
        JsonArray list = new JsonArray();
        bulletins(r).stream().limit(Math.max(0, i(r.body, "topN", 10))).forEach(list::add);
        return put(ok(), "announceList", list);
    }

    private JsonObject bulletinDetail(Req r) {
        int id = i(r.body, "announceId", 0);
        for (JsonObject b : bulletins(r)) {
            if (i(b, "announceId", -1) == id) {
                return merge(ok(), b);
            }
        }
        return err("100004", "No such bulletin: " + id);
    }

    /** Face or vehicle captures of one camera in a time range (vehicles also by plate number). */
    private JsonObject captureList(Req r, String key, String listKey) throws NotFound {
        String id = s(r.body, "cameraId");
        if (!id.isEmpty()) {
            camera(r);
        }
        String plate = s(r.body, "carNumber");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : filter(key, x -> (id.isEmpty() || id.equals(s(x, "cameraId")))
                && within(s(x, "captureTime"), r.body, "startTime", "endTime") && s(x, "carNumber").contains(plate))) {
            JsonObject c = find("cameras", y -> s(y, "cameraId").equals(s(x, "cameraId")));
            if (c == null || !inScope(r.user(), s(c, "groupId"))) {
                continue;
            }
            String base = key + "/" + s(x, "id");
            list.add(put(merge(new JsonObject(), x), "cameraName", s(c, "cameraName"),
                    "faces".equals(key) ? "faceImgUrl" : "plateUrl", mediaUrl(base + "_part.jpg"),
                    "faces".equals(key) ? "captureImgUrl" : "captureUrl", mediaUrl(base + ".jpg")));
        }
        list.sort(Comparator.comparingLong((JsonObject x) -> time(s(x, "captureTime"))).reversed());
        return page(ok(), listKey, list, r.body);
    }

    /** The platform cameras a scanned device (SN) can be bound to. */
    private JsonObject bindableDevices(Req r) {
        String name = s(r.body, "cameraName").toLowerCase();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : cameras(r.user())) {
            if (s(c, "cameraName").toLowerCase().contains(name)) {
                list.add(put(new JsonObject(), "devId", s(c, "cameraId"), "devName", s(c, "cameraName"),
                        "devAccessMode", s(o(c, "thirdAccess"), "drive"), "e55Code", s(c, "sn"),
                        "location", s(group(s(c, "groupId")), "name")));
            }
        }
        return page(ok(), "cameraList", list, r.body);
    }

    /** isBinding 1 = bound (isUnBinding "1" when the user may unbind it), 2 = not bound. */
    private JsonObject bindingState(Req r) {
        String sn = s(r.body, "cameraSn").trim();
        if (sn.isEmpty()) {
            return err("100002", "The serial number is empty");
        }
        JsonObject c = find("cameras", x -> s(x, "sn").equalsIgnoreCase(sn));
        if (c == null) {
            return put(ok(), "isBinding", 2);
        }
        boolean mine = inScope(r.user(), s(c, "groupId"));
        return put(ok(), "isBinding", 1, "isUnBinding", mine ? "1" : "0", "devId", mine ? s(c, "cameraId") : "",
                "clientId", s(r.user(), "userId"), "clientName", s(r.user(), "userName"));
    }

    private JsonObject bindDevice(Req r) {
        String sn = s(r.body, "cameraSn").trim();
        JsonObject c = find("cameras", x -> s(x, "cameraId").equals(s(r.body, "devId")));
        if (sn.isEmpty() || c == null || !inScope(r.user(), s(c, "groupId"))) {
            return err("220004", "The device cannot be bound");
        }
        if (find("cameras", x -> s(x, "sn").equalsIgnoreCase(sn)) != null || !s(c, "sn").isEmpty()) {
            return err("220003", "The device is already bound");
        }
        c.addProperty("sn", sn);
        return ok();
    }

    private JsonObject unbindDevice(Req r) {
        JsonObject c = find("cameras", x -> s(x, "cameraId").equals(s(r.body, "cameraId")));
        if (c == null || s(c, "sn").isEmpty() || !inScope(r.user(), s(c, "groupId"))) {
            return err("220005", "The device is not bound");
        }
        c.addProperty("sn", "");
        return ok();
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok() {
        return err("0", "success");
    }

    private static JsonObject err(String code, String desc) {
        return put(new JsonObject(), "resultCode", code, "resultDesc", desc);
    }

    /** Adds key/value pairs (String, Number, Boolean or JsonElement values) to the object. */
    private static JsonObject put(JsonObject o, Object... pairs) {
        for (int n = 0; n < pairs.length; n += 2) {
            String key = (String) pairs[n];
            Object v = pairs[n + 1];
            if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else {
                o.addProperty(key, v == null ? null : v.toString());
            }
        }
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        from.deepCopy().entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
        return into;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(s(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject o(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The array under key; a missing one is created (so that additions hold). */
    private static JsonArray a(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(key, e);
        }
        return e.getAsJsonArray();
    }

    private List<JsonObject> filter(String key, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a(data, key)) {
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject find(String key, Predicate<JsonObject> test) {
        List<JsonObject> list = filter(key, test);
        return list.isEmpty() ? null : list.get(0);
    }

    /** One page of the list under listKey, with pageInfo {pageNum (from 1), pageSize, totalNum}. */
    private static JsonObject page(JsonObject out, String listKey, List<JsonObject> items, JsonObject request) {
        JsonObject info = o(request, "pageInfo");
        int num = Math.max(1, i(info, "pageNum", 1));
        int size = i(info, "pageSize", 20) > 0 ? i(info, "pageSize", 20) : 20;
        JsonArray list = new JsonArray();
        for (int n = (num - 1) * size; n < Math.min(items.size(), num * size); n++) {
            list.add(items.get(n).deepCopy());
        }
        return put(out, listKey, list, "pageInfo",
                put(new JsonObject(), "pageNum", num, "pageSize", size, "totalNum", items.size()));
    }

    /** True when the time lies in the request's [begin, end] range; a missing bound does not limit. */
    private static boolean within(String time, JsonObject request, String begin, String end) {
        long t = time(time);
        return (s(request, begin).isEmpty() || t >= time(s(request, begin)))
                && (s(request, end).isEmpty() || t <= time(s(request, end)));
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Replaces relative times of the data ("-90m", "+2h", "-1d", "-30s": from the server start) by dates. */
    private void resolveTimes(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int n = 0; n < array.size(); n++) {
                if (isRelative(array.get(n))) {
                    array.set(n, new JsonPrimitive(relative(array.get(n).getAsString())));
                } else {
                    resolveTimes(array.get(n));
                }
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (isRelative(entry.getValue())) {
                    entry.setValue(new JsonPrimitive(relative(entry.getValue().getAsString())));
                } else {
                    resolveTimes(entry.getValue());
                }
            }
        }
    }

    private static boolean isRelative(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("[+-]\\d+[smhd]");
    }

    private String relative(String text) {
        long unit = "smhd".indexOf(text.charAt(text.length() - 1));
        long[] millis = {1000L, 60_000L, 3_600_000L, 86_400_000L};
        return format(start + Long.parseLong(text.substring(0, text.length() - 1).replace("+", "")) * millis[(int) unit]);
    }

    /** An id not yet used anywhere in the data. */
    private String newId(String prefix) {
        String json = GSON.toJson(data);
        String id;
        do {
            id = prefix + (++sequence);
        } while (json.contains("\"" + id + "\""));
        return id;
    }

    private static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The client's AES256EncryptionUtils: AES/ECB/PKCS5Padding, key = UTF-8 bytes of the key string, Base64 text. */
    private static String aes(boolean encrypt, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return encrypt ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** The captcha of the data (digits) drawn as a PNG, Base64. */
    private String captchaPng() throws IOException {
        String code = s(data, "captcha");
        int scale = 6;
        BufferedImage image = new BufferedImage(Math.max(1, code.length()) * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1f3a93));
        for (int n = 0; n < code.length(); n++) {
            int digit = Character.digit(code.charAt(n), 10);
            for (int row = 0; digit >= 0 && row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((DIGITS[digit][row] >> (2 - col) & 1) == 1) {
                        g.fillRect((n * 4 + col + 1) * scale, (row + 1) * scale, scale, scale);
                    }
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
