/*
 * Stand-in for the SDK's server, which can't be had: one small HTTP server on loopback (com.sun.net.httpserver)
 * with in-memory state, started by the runs and tests that need it. It answers form POSTs with plain JSON
 * {code, msg, data}: the core's calls under /v1/sdk (CoreEndpoints) and the floating SDK's under /hu
 * (FloatingEndpoints, signed with the product keys given to addProduct); and it serves the menu's icons (/icon/,
 * a plain PNG). A run or a test changes its state through the static methods here (kick an account, send it a
 * message, change an entrance, post news, let an SMS arrive, mark a sub-account's channel, set the phone
 * authentication's mode, unbind a sub-account as its web page asks); it sends such events only then, in its next
 * answer to that account.
 */
package sdkserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * start registers both endpoint sets once, and then one root handler looks up the exact request
 * path in the endpoint map and always answers HTTP 200, so failures travel only in the JSON code
 * (404 for an unknown path, 500 for a thrown exception). tracked wraps every handler so that busy
 * can report traffic, and the public static methods change the shared state that the endpoints
 * read on their next call.
 */
public class SdkServer {
    public interface Endpoint {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    private static final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** The accounts, by channel id and channel uid ("6:openId"). */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The entrances' pages as the server last changed them. */
    public static final Map<String, String> entrances = new ConcurrentHashMap<>();
    /** The products' signing keys, by product id. */
    static final Map<String, String> products = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static final AtomicInteger answering = new AtomicInteger();
    private static volatile long lastAnswer;
    /** Where it answers: http://127.0.0.1:port */
    public static String base;
    /** The code of the last SMS sent ("[sms] to <phone>: <code>"), as the user reads it; null before any. */
    public static volatile String lastSms;

    public static synchronized void start(int port) throws Exception {
        if (server != null) {
            return;
        }
        CoreEndpoints.register();
        FloatingEndpoints.register();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            // Another run on this machine has the port: take a free one (the run points the settings at it).
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        server.createContext("/", tracked(exchange -> {
            JSONObject answer;
            try (InputStream in = exchange.getRequestBody()) {
                Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
                answer = endpoint == null ? fail(404, "no such call") : endpoint.answer(parseForm(in));
            } catch (Exception e) {
                answer = fail(500, String.valueOf(e));
            }
            System.out.println("[server] " + exchange.getRequestURI().getPath() + " -> " + answer.optInt("code"));
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }));
        // The menu's icons: a plain square PNG for any name.
        server.createContext("/icon/", tracked(exchange -> {
            BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D paint = icon.createGraphics();
            paint.setColor(new Color(0x3A7BD5));
            paint.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(icon, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        }));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Whether it is answering a call, or answered one in the last 300 ms: a run gives the app time until it is quiet. */
    public static boolean busy() {
        return answering.get() > 0 || System.nanoTime() - lastAnswer < 300_000_000L;
    }

    private static HttpHandler tracked(HttpHandler handler) {
        return exchange -> {
            answering.incrementAndGet();
            try {
                handler.handle(exchange);
            } finally {
                lastAnswer = System.nanoTime();
                answering.decrementAndGet();
            }
        };
    }

    /** Forgets every account and change, for a fresh run. */
    public static void reset() throws Exception {
        accounts.clear();
        entrances.clear();
        lastSms = null;
        FloatingEndpoints.reset();
    }

    /** A product the server serves: the floating SDK's calls for it are signed with this key. */
    public static void addProduct(String productId, String productKey) {
        products.put(productId, productKey);
    }

    static void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private static Map<String, String> parseForm(InputStream in) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "success").put("data", data == null ? JSONObject.NULL : data);
    }

    static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account that holds this access token, or null. */
    static Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    // ---- what a run or a test does to the server's state ----

    public static Account account(String channelId, String channelUid) {
        return accounts.get(channelId + ":" + channelUid);
    }

    /** Marks the account to be kicked: its next answer carries {code, msg}. */
    public static void kick(String channelId, String channelUid, int code, String msg) throws Exception {
        account(channelId, channelUid).kick = new JSONObject().put("code", code).put("msg", msg);
    }

    /** The account signs in on another device: it gets a new token, and the one the app holds is dead. */
    public static void loginElsewhere(String channelId, String channelUid) {
        account(channelId, channelUid).token = UUID.randomUUID().toString().replace("-", "");
    }

    /** Sends the account a message of this type (a red dot). */
    public static void message(String channelId, String channelUid, String type) {
        account(channelId, channelUid).messages.add(type);
    }

    /** Changes an entrance's page ("" hides it); every account hears of it in its next answer. */
    public static void changeEntrance(String type, String url) {
        entrances.put(type, url);
        for (Account account : accounts.values()) {
            account.entrancesChanged = true;
        }
    }

    /** The gateway got the SMS that phone authentication asked for, from this phone. */
    public static void smsReceived(String phone) {
        FloatingEndpoints.arrived.add(phone);
    }

    /** News for the floating menu's item of this key (a web item); every account hears of it once. */
    public static void postNews(String key) {
        for (Account account : accounts.values()) {
            account.news = key;
        }
    }

    /** The sub-account belongs to another channel: switching to it names that channel. */
    public static void markSubAccountChannel(String subUid, String cid, String channel, String thirdChannelId) throws Exception {
        FloatingEndpoints.subChannels.put(subUid, new JSONObject().put("cid", cid).put("channel", channel).put("thirdChannelId", thirdChannelId));
    }

    /** The unbind page's request reached the server: the sub-account leaves its account (its first, own one stays). */
    public static void unbindSubAccount(String subUid) {
        FloatingEndpoints.unbind(subUid);
    }

    /** Phone authentication by an SMS the user sends (active) or by a code (not), and whether it is forced. */
    public static void phoneAuthMode(boolean active, boolean forced) {
        FloatingEndpoints.authActive = active;
        FloatingEndpoints.authForced = forced;
    }
}
