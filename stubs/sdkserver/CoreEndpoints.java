/*
 * Part of the SDK server's stand-in (see SdkServer): the core's calls. Login exchanges a channel login for
 * the SDK's account and token; order makes an order of the server's goods; role keeps the account's last role;
 * kick keeps the game's answer to a kick. Each answer to an account carries the events pending for it.
 */
package sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each handler takes a parsed form and returns SdkServer.ok or fail; register must run first, as
 * it fills the goods and routes the four paths. Login, role and kick pass the account through
 * events, which clears what it adds, so each pending kick, message batch or entrance change rides
 * on only the next answer.
 */
class CoreEndpoints {
    /** The goods on sale: id -> {goodsName, goodsDesc, amount in fen}. */
    static final Map<String, JSONObject> goods = new ConcurrentHashMap<>();
    /** Ads attribution: where each device was first seen. */
    static final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    private static final AtomicLong orderSeq = new AtomicLong(100001);

    static void register() throws Exception {
        goods.put("gem60", new JSONObject().put("goodsName", "60钻石").put("goodsDesc", "60颗钻石").put("amount", 600));
        goods.put("gem300", new JSONObject().put("goodsName", "300钻石").put("goodsDesc", "300颗钻石").put("amount", 3000));
        SdkServer.route("/v1/sdk/login.lg", CoreEndpoints::login);
        SdkServer.route("/v1/sdk/order.lg", CoreEndpoints::order);
        SdkServer.route("/v1/sdk/role.lg", CoreEndpoints::role);
        SdkServer.route("/v1/sdk/kick.lg", CoreEndpoints::kick);
    }

    private static JSONObject login(Map<String, String> form) throws Exception {
        String channelId = form.get("channel_id");
        String channelUid = form.get("c_uid");
        if (isEmpty(channelUid) || isEmpty(form.get("c_token"))) {
            return SdkServer.fail(1001, "渠道登录信息无效");
        }
        // Accounts are keyed channelId:channelUid, so repeat logins reuse one account and get a
        // new token each time; a missing device_id becomes the key "null" below, shared by all
        // such logins.
        Account account = SdkServer.accounts.computeIfAbsent(channelId + ":" + channelUid, k -> new Account(channelId, channelUid));
        account.username = form.get("c_username");
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.deviceId = form.get("device_id");
        account.channelParams = form.get("channel_params");
        FloatingEndpoints.loggedIn(account, form.get("product_id"));
        String deviceId = String.valueOf(account.deviceId);
        JSONObject attribution = devices.computeIfAbsent(deviceId, d -> attribution(d, channelId));
        JSONObject data = new JSONObject()
                .put("token", account.token)
                .put("channelMsg", attribution.toString())
                .put("bindSdkUserMaster", account.passCardPhone == null ? "1" : "0")
                .put("title", "欢迎回来")
                .put("content", "绑定通行证，可在官方应用中继续游戏")
                .put("pClose", 1)
                .put("pkgName", "com.zenvodex.official")
                .put("url", SdkServer.base + "/download/official.apk");
        if (account.lastRole != null) {
            data.put("lastRole", account.lastRole);
        }
        return SdkServer.ok(events(account, data));
    }

    private static JSONObject attribution(String deviceId, String channelId) {
        try {
            return new JSONObject().put("deviceId", deviceId).put("channelId", channelId)
                    .put("firstLogin", System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject order(Map<String, String> form) throws Exception {
        Account account = SdkServer.byToken(form.get("token"));
        if (account == null) {
            return SdkServer.fail(1002, "登录已失效，请重新登录");
        }
        JSONObject item = goods.get(String.valueOf(form.get("goods_id")));
        if (item == null) {
            return SdkServer.fail(2001, "商品不存在");
        }
        if (isEmpty(form.get("cp_order_id"))) {
            return SdkServer.fail(2002, "游戏订单号为空");
        }
        String orderId = "SO" + orderSeq.getAndIncrement();
        int amount = item.getInt("amount");
        // For example, order SO100001 for gem60 is signed md5("SO100001&600&" + channelUid),
        // written as 32 hex digits.
        JSONObject order = new JSONObject()
                .put("orderId", orderId)
                .put("cpOrderId", form.get("cp_order_id"))
                .put("goodsId", form.get("goods_id"))
                .put("goodsName", item.getString("goodsName"))
                .put("goodsDesc", item.getString("goodsDesc"))
                .put("amount", amount)
                .put("sign", md5(orderId + "&" + amount + "&" + account.channelUid))
                .put("notifyUrl", "/v1/sdk/notify.lg")
                .put("roleId", form.get("role_id"));
        account.orders.add(order);
        return SdkServer.ok(order);
    }

    private static JSONObject role(Map<String, String> form) throws Exception {
        Account account = SdkServer.byToken(form.get("token"));
        if (account == null) {
            return SdkServer.fail(1002, "登录已失效，请重新登录");
        }
        account.lastRole = new JSONObject()
                .put("roleId", form.get("role_id"))
                .put("roleName", form.get("role_name"))
                .put("roleLevel", form.get("role_level"))
                .put("serverId", form.get("server_id"))
                .put("serverName", form.get("server_name"));
        return SdkServer.ok(events(account, new JSONObject()));
    }

    private static JSONObject kick(Map<String, String> form) throws Exception {
        Account account = SdkServer.byToken(form.get("token"));
        if (account == null) {
            return SdkServer.fail(1002, "登录已失效，请重新登录");
        }
        account.kickResult = form.get("result");
        return SdkServer.ok(events(account, new JSONObject()));
    }

    /** Adds the account's pending kick, messages and entrance change to an answer, once. */
    private static JSONObject events(Account account, JSONObject data) throws Exception {
        if (account.kick != null) {
            data.put("kick", account.kick);
            account.kick = null;
        }
        if (!account.messages.isEmpty()) {
            data.put("messages", new JSONArray(account.messages));
            account.messages.clear();
        }
        if (account.entrancesChanged) {
            data.put("entrances", new JSONObject(SdkServer.entrances));
            account.entrancesChanged = false;
        }
        return data;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
