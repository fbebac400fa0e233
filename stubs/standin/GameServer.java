/*
 * Stand-in for the game's server (a plain stand-in so that the SDK's code can run here). The real
 * server cannot be had here, so this one answers the SDK's HTTP calls from memory, on
 * http://127.0.0.1:18765 (the manifest setting com.alnelor.host points the SDK at it). It keeps
 * accounts, e-mail codes and orders, checks every sign the way the SDK builds it, and records each
 * request so that the example host and the tests can look at what the SDK sent. Only the JDK's
 * com.sun.net.httpserver and Gson are used, no Android classes and no org.json.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The game's server, in memory. Paths are matched on their ending, so "/v3/user/login" and
 * "/user/login" are the same call. Every answer is {"code":0,"msg":"","data":{...}} or a non-zero
 * code with a short msg (see the code constants); an unknown path gets HTTP 404 with such a body.
 */
public final class GameServer {

    public static final int DEFAULT_PORT = 18765;
    public static final String DEFAULT_SECRET_KEY = "example-secret-key";
    public static final String DEFAULT_APP_ID = "2001";
    public static final String DEFAULT_GAME_ID = "1001";
    public static final String DEFAULT_PLATFORM_ID = "1";
    public static final String DEFAULT_CHANNEL_ID = "1";
    public static final String SUPPORT_EMAIL = "support@example.com";

    /** Seconds a login token is said to last (new_account_info.expiresIn); it never expires here. */
    public static final int TOKEN_LIFETIME = 7 * 24 * 3600;

    // Answer codes.
    public static final int OK = 0;
    /** Answer to a request that failNext asked to fail. */
    public static final int FAILURE_REQUESTED = -1;
    public static final int SIGN_ERROR = -2;
    /** app_id, game_id, platform_id, channel_id or the hrg-game-platform header is not this game's. */
    public static final int UNKNOWN_GAME = -3;
    /** A required field is missing or malformed, or the body cannot be read. */
    public static final int BAD_REQUEST = -4;
    public static final int NOT_FOUND = -404;
    public static final int SERVER_ERROR = -500;
    public static final int EMAIL_USED = -1001;
    public static final int ACCOUNT_NOT_FOUND = -1002;
    public static final int WRONG_EMAIL_OR_PASSWORD = -1003;
    public static final int WRONG_PASSWORD = -1004;
    public static final int EMAIL_NOT_REGISTERED = -1005;
    public static final int WRONG_CODE = -1006;
    public static final int THIRD_ALREADY_BOUND = -1007;
    public static final int EMAIL_ALREADY_BOUND = -1008;
    /** The pay module treats 126 as "token error". */
    public static final int TOKEN_ERROR = 126;
    public static final int ORDER_NOT_FOUND = -2001;
    public static final int GOODS_MISMATCH = -2002;
    public static final int ORDER_ALREADY_DELIVERED = -2003;
    public static final int NOT_ENOUGH_INVITES = -3001;
    public static final int REWARD_ALREADY_CLAIMED = -3002;

    private static final Pattern SEND_GOODS =
            Pattern.compile(".*/pay/sendGoods/([^/]*)/([^/]*)/([^/]*)/([^/]*)$");

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static GameServer running;

    private final String secretKey;
    private final String appId;
    private final String gameId;
    private final String platformId;
    private final String channelId;

    private HttpServer http;
    private ExecutorService executor;
    private int port = -1;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new LinkedHashMap<>();

    // State, guarded by this.
    private long nextUid = 100001;
    private long nextOrderId = 900001;
    private final Map<String, Account> accountsByUid = new LinkedHashMap<>();
    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<String, Account> guests = new HashMap<>();
    private final Map<String, Account> thirds = new HashMap<>();
    private final Map<String, String> validCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Double> goods = new HashMap<>();
    private final List<Map<String, String>> googleReports = new ArrayList<>();
    private final List<Request> log = new ArrayList<>();
    private final List<String> pendingFailures = new ArrayList<>();

    /** The game's settings as in the example manifest and game.json. */
    public GameServer() {
        this(DEFAULT_SECRET_KEY, DEFAULT_APP_ID, DEFAULT_GAME_ID, DEFAULT_PLATFORM_ID,
                DEFAULT_CHANNEL_ID);
    }

    public GameServer(String secretKey, String appId, String gameId, String platformId,
                      String channelId) {
        this.secretKey = secretKey;
        this.appId = appId;
        this.gameId = gameId;
        this.platformId = platformId;
        this.channelId = channelId;
        defineRoutes();
    }

    // ------------------------------------------------------------------ lifecycle

    /**
     * Starts the shared server on 127.0.0.1:DEFAULT_PORT the first time, and returns the running
     * one on later calls. Throws UncheckedIOException if the port is taken.
     */
    public static synchronized GameServer start() {
        if (running == null) {
            GameServer server = new GameServer();
            server.listen(DEFAULT_PORT);
            running = server;
        }
        return running;
    }

    /** The server start() started, or null when none is running. */
    public static synchronized GameServer get() {
        return running;
    }

    /**
     * Starts this instance on 127.0.0.1:port (0 picks a free port), for a private server beside
     * the shared one. Returns this.
     */
    public synchronized GameServer listen(int port) {
        if (http != null) {
            throw new IllegalStateException("already listening on " + this.port);
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
            final AtomicInteger count = new AtomicInteger();
            ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "standin-game-server-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
            server.createContext("/", this::exchange);
            server.setExecutor(pool);
            server.start();
            this.http = server;
            this.executor = pool;
            this.port = server.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in game server cannot listen on 127.0.0.1:"
                    + port, e);
        }
        return this;
    }

    /** Stops listening. If this is the shared server, start() will start a new one. */
    public void stop() {
        HttpServer server;
        ExecutorService pool;
        synchronized (this) {
            server = http;
            pool = executor;
            http = null;
            executor = null;
        }
        if (server != null) {
            server.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        synchronized (GameServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    public synchronized int port() {
        return port;
    }

    /** "http://127.0.0.1:<port>", what /info/index hands out as data.url and data.new_pay. */
    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    // ------------------------------------------------------------------ test hooks

    /**
     * The next request whose path ends with pathEnding answers code FAILURE_REQUESTED, msg
     * "failure requested", with no other effect. Calls add up: two calls fail the next two.
     */
    public synchronized void failNext(String pathEnding) {
        pendingFailures.add(pathEnding);
    }

    /** The last code /user/sendEmailCode sent to email (kept even after it was used), or null. */
    public synchronized String emailCode(String email) {
        return lastCodes.get(emailKey(email));
    }

    /** Sets the price /user/orderList shows for goodsId. */
    public synchronized void putGoods(String goodsId, double price) {
        goods.put(goodsId, price);
    }

    /** Every request so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(log);
    }

    /** The requests whose path ends with pathEnding, oldest first. */
    public synchronized List<Request> requests(String pathEnding) {
        List<Request> out = new ArrayList<>();
        for (Request r : log) {
            if (r.path.endsWith(pathEnding)) {
                out.add(r);
            }
        }
        return out;
    }

    /** All orders, oldest first (a snapshot). */
    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** The stored /order/reportGoogle uploads (their form fields), oldest first. */
    public synchronized List<Map<String, String>> googleReports() {
        return new ArrayList<>(googleReports);
    }

    /** The token of uid's latest login, or null. */
    public synchronized String currentToken(String uid) {
        Account a = accountsByUid.get(uid);
        return a == null ? null : a.token;
    }

    /** The uid of the account with this e-mail, or null. */
    public synchronized String uidOfEmail(String email) {
        Account a = accountsByEmail.get(emailKey(email));
        return a == null ? null : a.uid;
    }

    /**
     * Forgets accounts, e-mail codes, orders, goods, Google uploads, the request log and pending
     * failures. The uid and order_id counters go on, so ids stay unique within the process.
     */
    public synchronized void reset() {
        accountsByUid.clear();
        accountsByEmail.clear();
        guests.clear();
        thirds.clear();
        validCodes.clear();
        lastCodes.clear();
        orders.clear();
        goods.clear();
        googleReports.clear();
        log.clear();
        pendingFailures.clear();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private interface Route {
        /** Returns the answer's data (a JSON object, or a number); throws Failure for a non-zero code. */
        Object handle(Call c) throws Failure;
    }

    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final int status;

        Failure(int code, String msg) {
            this(code, msg, 200);
        }

        Failure(int code, String msg, int status) {
            super(msg, null, false, false);
            this.code = code;
            this.status = status;
        }
    }

    private static final class Call {
        final String method;
        final String path;
        final Map<String, String> params;
        final Map<String, String> headers;

        Call(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        /** The value as Java's string concatenation would show it: a missing field is "null". */
        String value(String name) {
            return String.valueOf(params.get(name));
        }

        /** The value, or "" when missing. */
        String text(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String required(String name) throws Failure {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new Failure(BAD_REQUEST, "missing " + name);
            }
            return v;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        long time = System.currentTimeMillis();
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        try {
            path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            // keep the raw path
        }
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        int status = 200;
        int code;
        String answer;
        String contentType = "application/json; charset=utf-8";
        Map<String, String> params = new LinkedHashMap<>();
        try {
            params.putAll(parseForm(ex.getRequestURI().getRawQuery()));
            params.putAll(parseBody(body, headers.get("content-type")));
            if (path.endsWith("/privacy") && !failurePending(path)) {
                code = OK;
                answer = privacyPage();
                contentType = "text/html; charset=utf-8";
            } else {
                Object data = dispatch(new Call(method, path, params, headers));
                code = OK;
                answer = GSON.toJson(obj("code", OK, "msg", "", "data", data));
            }
        } catch (Failure f) {
            status = f.status;
            code = f.code;
            answer = failure(f.code, f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            code = SERVER_ERROR;
            answer = failure(SERVER_ERROR, "server error: " + e);
        }

        synchronized (this) {
            log.add(new Request(method, path, params, headers, body, status, code, answer, time));
        }

        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    /** A JSON object's fields in order, from name, value pairs. */
    private static Map<String, Object> obj(Object... namesAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    private static String failure(int code, String msg) {
        return GSON.toJson(obj("code", code, "msg", msg, "data", obj()));
    }

    /** Whether failNext asked to fail this path (only looks; dispatch uses the failure up). */
    private synchronized boolean failurePending(String path) {
        for (String ending : pendingFailures) {
            if (path.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    private synchronized Object dispatch(Call c) throws Failure {
        Iterator<String> it = pendingFailures.iterator();
        while (it.hasNext()) {
            if (c.path.endsWith(it.next())) {
                it.remove();
                throw new Failure(FAILURE_REQUESTED, "failure requested");
            }
        }
        Matcher m = SEND_GOODS.matcher(c.path);
        if (m.matches()) {
            return sendGoods(c, m.group(1), m.group(2), m.group(3), m.group(4));
        }
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> r : routes.entrySet()) {
            String ending = r.getKey();
            if (c.path.endsWith(ending) && ending.length() > bestLength) {
                best = r.getValue();
                bestLength = ending.length();
            }
        }
        if (best == null) {
            throw new Failure(NOT_FOUND, "not found: " + c.path, 404);
        }
        return best.handle(c);
    }

    private static Map<String, String> parseForm(String raw) throws Failure {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        try {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new Failure(BAD_REQUEST, "bad form encoding");
        }
        return out;
    }

    private static Map<String, String> parseBody(String body, String contentType) throws Failure {
        String trimmed = body.trim();
        if (trimmed.isEmpty()) {
            return Collections.emptyMap();
        }
        boolean json = contentType != null && contentType.toLowerCase(Locale.ROOT).contains("json");
        if (json || trimmed.startsWith("{")) {
            // The top-level fields as text: numbers keep their literal text, nested values their
            // JSON, and a null field is left out.
            try {
                Map<String, String> out = new LinkedHashMap<>();
                JsonObject fields = JsonParser.parseString(trimmed).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        out.put(e.getKey(), e.getValue().getAsString());
                    } else if (!e.getValue().isJsonNull()) {
                        out.put(e.getKey(), e.getValue().toString());
                    }
                }
                return out;
            } catch (JsonParseException | IllegalStateException e) {
                throw new Failure(BAD_REQUEST, "bad json body");
            }
        }
        return parseForm(trimmed);
    }

    // ------------------------------------------------------------------ checks

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** sign must be md5 of the named fields' values and the secret key, joined by sep. */
    private void verifySign(Call c, String sep, String... fields) throws Failure {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            sb.append(c.value(f)).append(sep);
        }
        sb.append(secretKey);
        if (!md5(sb.toString()).equals(c.params.get("sign"))) {
            throw new Failure(SIGN_ERROR, "sign error");
        }
    }

    /** For the SDK's form calls: app_id, then the "|" sign, then game_id when it is sent. */
    private void checkForm(Call c, String... fields) throws Failure {
        if (!appId.equals(c.params.get("app_id"))) {
            throw new Failure(UNKNOWN_GAME, "unknown app");
        }
        verifySign(c, "|", fields);
        if (c.params.containsKey("game_id") && !gameId.equals(c.params.get("game_id"))) {
            throw new Failure(UNKNOWN_GAME, "unknown game");
        }
    }

    /** For the pay module's JSON calls: the header, the "&" sign, then the ids that are sent. */
    private void checkPay(Call c, String... fields) throws Failure {
        if (!(gameId + "_" + platformId).equals(c.headers.get("hrg-game-platform"))) {
            throw new Failure(UNKNOWN_GAME, "unknown game platform");
        }
        verifySign(c, "&", fields);
        checkId(c, "game_id", gameId);
        checkId(c, "platform_id", platformId);
        checkId(c, "app_id", appId);
        checkId(c, "channel_id", channelId);
    }

    private static void checkId(Call c, String name, String expected) throws Failure {
        if (c.params.containsKey(name) && !expected.equals(c.params.get(name))) {
            throw new Failure(UNKNOWN_GAME, "unknown " + name.substring(0, name.length() - 3));
        }
    }

    // ------------------------------------------------------------------ accounts

    private static final class Account {
        final String uid;
        String email = "";
        String password = "";
        String thirdUsername = "";
        String thirdEmail = "";
        int bindEmail;
        String token;
        long loginTime;
        /** third_name -> third_id */
        final Map<String, String> thirdIds = new LinkedHashMap<>();
        /** Facebook gifts: friends invited, invite rewards claimed (by index), share reward. */
        final java.util.Set<String> invitedFriends = new java.util.LinkedHashSet<>();
        final java.util.Set<Integer> claimedInviteRewards = new java.util.HashSet<>();
        boolean shareRewarded;

        Account(String uid) {
            this.uid = uid;
        }
    }

    private static String emailKey(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String thirdKey(String name, String id) {
        return name + "\u0000" + id;
    }

    private Account newAccount() {
        Account a = new Account(String.valueOf(nextUid++));
        accountsByUid.put(a.uid, a);
        return a;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(32);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16));
            sb.append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }

    /** A new login: new token, then the user as HRGUser reads it. */
    private Map<String, Object> login(Account a) {
        a.token = newToken();
        a.loginTime = System.currentTimeMillis() / 1000;
        return user(a);
    }

    /** The user as HRGUser (and its NewAccountInfo) reads it, with the current token. */
    private Map<String, Object> user(Account a) {
        if (a.token == null) {
            a.token = newToken();
            a.loginTime = System.currentTimeMillis() / 1000;
        }
        long uid = Long.parseLong(a.uid);
        Map<String, Object> info = obj(
                "uid", uid,
                "account", uid,
                "token", a.token,
                "time", a.loginTime,
                "expiresIn", TOKEN_LIFETIME,
                "thirdList", new ArrayList<>(a.thirdIds.keySet()));
        return obj(
                "uid", a.uid,
                "email", a.email,
                "password", a.password,
                "third_username", a.thirdUsername,
                "enabled", 1,
                "bind_email", a.bindEmail,
                "token", a.token,
                "new_account_info", info);
    }

    private Account accountOf(Call c) throws Failure {
        Account a = accountsByUid.get(c.text("uid"));
        if (a == null) {
            throw new Failure(ACCOUNT_NOT_FOUND, "account not found");
        }
        return a;
    }

    // ------------------------------------------------------------------ routes

    private void defineRoutes() {
        routes.put("/info/index", this::info);
        routes.put("/game/config", this::gameConfig);
        routes.put("/user/guestInfo", this::guestInfo);
        routes.put("/user/guest", this::guest);
        routes.put("/user/register", this::register);
        routes.put("/user/login", this::emailLogin);
        routes.put("/user/thirdAccount", this::thirdAccount);
        routes.put("/user/bindThirdAccount", this::bindThirdAccount);
        routes.put("/user/bindEmail", this::bindEmail);
        routes.put("/user/bindEmail2", this::bindEmail);
        routes.put("/user/changePassword", this::changePassword);
        routes.put("/user/forgetPassword", this::forgetPassword);
        routes.put("/user/sendEmailCode", this::sendEmailCode);
        routes.put("/user/validatorCode", this::validatorCode);
        routes.put("/user/orderList", this::orderList);
        routes.put("/user/getAndroidDeviceId", this::androidDeviceId);
        routes.put("/game/install", c -> report(c, "game_id", "type", "token", "app_id"));
        routes.put("/game/enterGame",
                c -> report(c, "game_id", "server_id", "uid", "pid", "src", "app_id"));
        routes.put("/game/shareReport", c -> report(c, "game_id", "uid", "server_id", "role_id",
                "share_channel", "type", "ext", "app_id"));
        routes.put("/user/afReportInfo", c -> report(c, "game_id", "role_id", "uid", "af_app_id",
                "appsflyer_id", "idfa", "advertising_id", "app_id"));
        routes.put("/user/reportAdInfo", c -> report(c, "game_id", "uid", "type", "device_info",
                "lat", "app_version", "os_version", "sdk_version", "app_id"));
        routes.put("/order/reportGoogle", this::reportGoogle);
        routes.put("/pay/createOrder", this::createOrder);
        routes.put("/pay/report", this::payReport);
        routes.put("/hid/launch", this::hidLaunch);
        routes.put("/hid/role", c -> obj());
        routes.put("/game/invite", this::inviteEvent);
        routes.put("/game/share", this::shareEvent);
        routes.put("/game/like", this::likeEvent);
        routes.put("/game/inviteLogQuery", this::inviteLogQuery);
        routes.put("/game/inviteLogReport", this::inviteLogReport);
        routes.put("/game/activityReport", this::activityReport);
    }

    // The game's Facebook gift events: invite friends (rewards at 1, 3 and 5 friends), share a
    // link once for a reward, like the game's page.
    private static final int INVITE_EVENT_ID = 1;
    private static final int SHARE_EVENT_ID = 2;
    private static final int LIKE_EVENT_ID = 3;
    private static final int[] INVITE_REWARD_NUMS = {1, 3, 5};
    private static final String[] INVITE_REWARDS = {"50 gems", "200 gems", "500 gems"};

    private Map<String, Object> inviteEvent(Call c) throws Failure {
        checkForm(c, "game_id", "uid", "app_id");
        Account a = accountOf(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < INVITE_REWARD_NUMS.length; i++) {
            list.add(obj("invite_num", INVITE_REWARD_NUMS[i], "reward_desc", INVITE_REWARDS[i],
                    "send_reward_status", a.claimedInviteRewards.contains(i) ? 1 : 0));
        }
        return obj("id", INVITE_EVENT_ID, "status", 1,
                "max_invite_num", INVITE_REWARD_NUMS[INVITE_REWARD_NUMS.length - 1],
                "invited_num", a.invitedFriends.size(),
                "lang_intro", "Invite friends to the game: 1, 3 and 5 friends each bring a reward.",
                "list", list);
    }

    private Map<String, Object> shareEvent(Call c) throws Failure {
        checkForm(c, "game_id", "uid", "app_id");
        Account a = accountOf(c);
        return obj("id", SHARE_EVENT_ID, "status", a.shareRewarded ? 2 : 1,
                "name", "Share the game", "pic_url", baseUrl() + "/gift/share.png",
                "android_share_url", baseUrl() + "/",
                "lang_intro", "Share the game's page once to get 100 gems.");
    }

    private Map<String, Object> likeEvent(Call c) throws Failure {
        checkForm(c, "game_id", "uid", "app_id");
        accountOf(c);
        return obj("id", LIKE_EVENT_ID, "status", 1, "page_url", baseUrl() + "/",
                "like_pic_url", baseUrl() + "/gift/like.png",
                "lang_intro", "Like the game's page to follow its news.");
    }

    /** data is the number of friends the account has invited. */
    private Object inviteLogQuery(Call c) throws Failure {
        checkForm(c, "game_id", "uid", "activity_id", "app_id");
        return accountOf(c).invitedFriends.size();
    }

    private Map<String, Object> inviteLogReport(Call c) throws Failure {
        checkForm(c, "game_id", "uid", "activity_id", "friend_ids", "app_id");
        Account a = accountOf(c);
        for (String friend : c.required("friend_ids").split(",")) {
            if (!friend.trim().isEmpty()) {
                a.invitedFriends.add(friend.trim());
            }
        }
        return obj("invited_num", a.invitedFriends.size());
    }

    /** Claims a reward: type 1 the invite reward at reward_index, type 2 the share reward. */
    private Map<String, Object> activityReport(Call c) throws Failure {
        checkForm(c, "game_id", "uid", "type", "activity_id", "reward_index", "invite_num", "app_id");
        Account a = accountOf(c);
        String type = c.text("type");
        if ("2".equals(type) && String.valueOf(SHARE_EVENT_ID).equals(c.text("activity_id"))) {
            if (a.shareRewarded) {
                throw new Failure(REWARD_ALREADY_CLAIMED, "reward already claimed");
            }
            a.shareRewarded = true;
            return obj();
        }
        if ("1".equals(type) && String.valueOf(INVITE_EVENT_ID).equals(c.text("activity_id"))) {
            int index;
            try {
                index = Integer.parseInt(c.text("reward_index"));
            } catch (NumberFormatException e) {
                throw new Failure(BAD_REQUEST, "bad reward_index");
            }
            if (index < 0 || index >= INVITE_REWARD_NUMS.length) {
                throw new Failure(BAD_REQUEST, "bad reward_index");
            }
            if (a.invitedFriends.size() < INVITE_REWARD_NUMS[index]) {
                throw new Failure(NOT_ENOUGH_INVITES, "not enough friends invited");
            }
            if (!a.claimedInviteRewards.add(index)) {
                throw new Failure(REWARD_ALREADY_CLAIMED, "reward already claimed");
            }
            return obj();
        }
        throw new Failure(BAD_REQUEST, "unknown activity");
    }

    private Map<String, Object> info(Call c) throws Failure {
        checkForm(c, "device_id", "env", "app_id");
        String base = baseUrl();
        return obj("url", base, "new_pay", base);
    }

    private Map<String, Object> gameConfig(Call c) throws Failure {
        checkForm(c, "game_id", "app_id");
        String base = baseUrl();
        return obj(
                "privacy_url", base + "/privacy",
                "support_email", SUPPORT_EMAIL,
                "ws_dz", base + "/");
    }

    private Map<String, Object> guestInfo(Call c) throws Failure {
        checkForm(c, "unique_id", "game_id", "app_id");
        return obj("guest", guests.containsKey(c.text("unique_id")) ? 1 : 0);
    }

    private Map<String, Object> guest(Call c) throws Failure {
        checkForm(c, "unique_id", "type", "token", "game_id", "app_id");
        String uniqueId = c.required("unique_id");
        Account a = guests.get(uniqueId);
        if (a == null) {
            a = newAccount();
            // A guest has no e-mail; its account name stands in the e-mail field, which the
            // SDK's account menu shows, until an e-mail is bound.
            a.email = "Guest" + a.uid;
            guests.put(uniqueId, a);
        }
        return login(a);
    }

    private Map<String, Object> register(Call c) throws Failure {
        checkForm(c, "email", "password", "type", "token", "game_id", "app_id");
        String email = c.required("email");
        String password = c.required("password");
        if (accountsByEmail.containsKey(emailKey(email))) {
            throw new Failure(EMAIL_USED, "email already used");
        }
        Account a = newAccount();
        a.email = email;
        a.password = password;
        a.bindEmail = 1;
        accountsByEmail.put(emailKey(email), a);
        return login(a);
    }

    private Map<String, Object> emailLogin(Call c) throws Failure {
        checkForm(c, "email", "password", "type", "token", "game_id", "app_id");
        Account a = accountsByEmail.get(emailKey(c.text("email")));
        if (a == null || !a.password.equals(c.text("password"))) {
            throw new Failure(WRONG_EMAIL_OR_PASSWORD, "wrong email or password");
        }
        return login(a);
    }

    private Map<String, Object> thirdAccount(Call c) throws Failure {
        if (c.params.containsKey("access_token")) {
            // The HRG_HMT build signs the access token too.
            checkForm(c, "third_id", "third_name", "third_username", "third_email", "type",
                    "token", "game_id", "access_token", "app_id");
        } else {
            checkForm(c, "third_id", "third_name", "third_username", "third_email", "type",
                    "token", "game_id", "app_id");
        }
        String name = c.required("third_name");
        String id = c.required("third_id");
        Account a = thirds.get(thirdKey(name, id));
        if (a == null) {
            a = newAccount();
            a.thirdUsername = c.text("third_username");
            a.thirdEmail = c.text("third_email");
            a.thirdIds.put(name, id);
            thirds.put(thirdKey(name, id), a);
        }
        return login(a);
    }

    private Map<String, Object> bindThirdAccount(Call c) throws Failure {
        checkForm(c, "game_id", "uid", "third_id", "third_name", "third_username", "third_email",
                "third_token", "app_id");
        Account a = accountOf(c);
        String name = c.required("third_name");
        String id = c.required("third_id");
        Account owner = thirds.get(thirdKey(name, id));
        if (owner != null && owner != a) {
            throw new Failure(THIRD_ALREADY_BOUND, "third account already bound");
        }
        String boundId = a.thirdIds.get(name);
        if (boundId != null && !boundId.equals(id)) {
            throw new Failure(THIRD_ALREADY_BOUND, "account already bound to " + name);
        }
        a.thirdIds.put(name, id);
        thirds.put(thirdKey(name, id), a);
        if (a.thirdUsername.isEmpty()) {
            a.thirdUsername = c.text("third_username");
        }
        if (a.thirdEmail.isEmpty()) {
            a.thirdEmail = c.text("third_email");
        }
        return user(a);
    }

    private Map<String, Object> bindEmail(Call c) throws Failure {
        checkForm(c, "uid", "email", "password", "app_id");
        Account a = accountOf(c);
        String email = c.required("email");
        String password = c.required("password");
        Account owner = accountsByEmail.get(emailKey(email));
        if (owner != null && owner != a) {
            throw new Failure(EMAIL_USED, "email already used");
        }
        if (a.bindEmail == 1 && !emailKey(a.email).equals(emailKey(email))) {
            throw new Failure(EMAIL_ALREADY_BOUND, "email already bound");
        }
        a.email = email;
        a.password = password;
        a.bindEmail = 1;
        accountsByEmail.put(emailKey(email), a);
        return user(a);
    }

    private Map<String, Object> changePassword(Call c) throws Failure {
        checkForm(c, "uid", "opassword", "npassword", "app_id");
        Account a = accountOf(c);
        if (!a.password.equals(c.text("opassword"))) {
            throw new Failure(WRONG_PASSWORD, "wrong password");
        }
        a.password = c.required("npassword");
        return obj("uid", a.uid);
    }

    private Map<String, Object> forgetPassword(Call c) throws Failure {
        checkForm(c, "email", "code", "password", "app_id");
        String key = emailKey(c.text("email"));
        Account a = accountsByEmail.get(key);
        if (a == null) {
            throw new Failure(EMAIL_NOT_REGISTERED, "email not registered");
        }
        String code = validCodes.get(key);
        if (code == null || !code.equals(c.text("code"))) {
            throw new Failure(WRONG_CODE, "wrong code");
        }
        a.password = c.required("password");
        validCodes.remove(key);
        return obj("uid", a.uid);
    }

    private Map<String, Object> sendEmailCode(Call c) throws Failure {
        checkForm(c, "email", "type", "game_id", "app_id");
        String key = emailKey(c.text("email"));
        if (!accountsByEmail.containsKey(key)) {
            throw new Failure(EMAIL_NOT_REGISTERED, "email not registered");
        }
        // 100000..999999: no leading zero, since resetPassword sends the code as an int.
        String code = String.valueOf(100000 + random.nextInt(900000));
        validCodes.put(key, code);
        lastCodes.put(key, code);
        return obj();
    }

    private Map<String, Object> validatorCode(Call c) throws Failure {
        checkForm(c, "email", "code", "type", "game_id", "app_id");
        String code = validCodes.get(emailKey(c.text("email")));
        if (code == null || !code.equals(c.text("code"))) {
            throw new Failure(WRONG_CODE, "wrong code");
        }
        return obj();
    }

    private Map<String, Object> orderList(Call c) throws Failure {
        checkForm(c, "uid", "game_id", "page", "page_size", "app_id");
        int page;
        int size;
        try {
            page = Integer.parseInt(c.text("page").trim());
            size = Integer.parseInt(c.text("page_size").trim());
        } catch (NumberFormatException e) {
            throw new Failure(BAD_REQUEST, "bad page");
        }
        if (page < 1 || size < 1) {
            throw new Failure(BAD_REQUEST, "bad page");
        }
        String uid = c.text("uid");
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.delivered && o.uid.equals(uid)) {
                mine.add(o);
            }
        }
        // Newest first; orders are stored in creation order, so reversing is enough.
        Collections.reverse(mine);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        long from = (long) (page - 1) * size;
        for (long i = from; i < mine.size() && i < from + size; i++) {
            Order o = mine.get((int) i);
            Double price = goods.get(o.goodsId);
            list.add(obj(
                    "create_date", df.format(new Date(o.createdAt)),
                    "goods_id", o.goodsId,
                    "goods_price", price == null ? 0.0 : price,
                    "server_name", o.serverId));
        }
        return obj("total", mine.size(), "list", list);
    }

    private Map<String, Object> androidDeviceId(Call c) throws Failure {
        checkForm(c, "imei", "android_id", "mac_address", "os_version", "brand", "model",
                "serial", "app_id");
        // Derived from android_id, so the same device always gets the same id.
        long n = Long.parseUnsignedLong(md5(c.value("android_id")).substring(0, 15), 16);
        return obj("device_id", String.format(Locale.ROOT, "D%012d", n % 1000000000000L));
    }

    /** The reports that only need a good sign: recorded in the request log, answered code 0. */
    private Map<String, Object> report(Call c, String... fields) throws Failure {
        checkForm(c, fields);
        return obj();
    }

    private Map<String, Object> reportGoogle(Call c) throws Failure {
        checkForm(c, "game_id", "uid", "order_id", "product_id", "purchase_data", "app_id");
        googleReports.add(Collections.unmodifiableMap(new LinkedHashMap<>(c.params)));
        return obj("order_id", c.text("order_id"));
    }

    private Map<String, Object> createOrder(Call c) throws Failure {
        checkPay(c, "uid", "server_id", "player_id", "goods_id", "channel_id", "pay_channel_id",
                "login_token", "ext", "game_id", "platform_id", "app_id");
        Account a = accountsByUid.get(c.text("uid"));
        String token = c.text("login_token");
        if (a == null || a.token == null || token.isEmpty() || !a.token.equals(token)) {
            throw new Failure(TOKEN_ERROR, "token error");
        }
        String goodsId = c.required("goods_id");
        Order o = new Order(String.valueOf(nextOrderId++), a.uid, goodsId, c.text("server_id"),
                c.text("player_id"), c.text("pay_channel_id"), c.params.get("ext"),
                c.params.get("data_ext"), System.currentTimeMillis(), false, null, 0);
        orders.put(o.orderId, o);
        return obj("order_id", o.orderId);
    }

    private Map<String, Object> sendGoods(Call c, String game, String platform, String channel, String payType)
            throws Failure {
        if (!gameId.equals(game) || !platformId.equals(platform) || !channelId.equals(channel)) {
            throw new Failure(UNKNOWN_GAME, "unknown game platform");
        }
        checkPay(c, "order_id", "goods_id", "purchase_token");
        Order o = orders.get(c.text("order_id"));
        if (o == null) {
            throw new Failure(ORDER_NOT_FOUND, "order not found");
        }
        if (!o.goodsId.equals(c.text("goods_id"))) {
            throw new Failure(GOODS_MISMATCH, "goods mismatch");
        }
        if (o.delivered) {
            throw new Failure(ORDER_ALREADY_DELIVERED, "order already delivered");
        }
        String purchaseToken = c.required("purchase_token");
        orders.put(o.orderId, o.deliver(purchaseToken, System.currentTimeMillis()));
        return obj("order_id", o.orderId);
    }

    private Map<String, Object> payReport(Call c) throws Failure {
        checkPay(c, "uid", "order_id", "login_token", "error_code", "game_id", "platform_id",
                "app_id");
        return obj();
    }

    private Map<String, Object> hidLaunch(Call c) throws Failure {
        // DeviceUtil.launchReport signs "11" followed by stat_info, with no secret key.
        if (!md5("11" + c.value("stat_info")).equals(c.params.get("sign"))) {
            throw new Failure(SIGN_ERROR, "sign error");
        }
        return obj();
    }

    private String privacyPage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Privacy Policy</title>"
                + "</head><body><h1>Privacy Policy</h1>"
                + "<p>This page is served by the stand-in game server (game " + gameId
                + ", app " + appId + ").</p>"
                + "<p>Contact: <a href=\"mailto:" + SUPPORT_EMAIL + "\">" + SUPPORT_EMAIL
                + "</a></p></body></html>\n";
    }
}
