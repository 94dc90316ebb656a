/*
 * Part of the SDK server's stand-in (see SdkServer): the floating SDK's calls, under /hu (its base URL is the
 * manifest's _hu_ultra_custom_url_). Each call is a form signed with the product's key (sign = lowercase hex MD5
 * of the pairs sorted by name, joined as "k=v" with "&", then the key) that names the account by the core's
 * token (access_token). It keeps pass cards, SMS codes (printed as "[sms] to <phone>: <code>" for the user to
 * type), sub-accounts, phone authentication (the user's SMS to the gateway arrives when a run or a test says so:
 * SdkServer.smsReceived) and gifts with their stock.
 */
package sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Every handler is wired by register through route, which checks the form's sign against the
 * product's key and resolves the account by token before calling it, so a handler that needs an
 * account always gets one. All handlers share the static maps above and the Account objects
 * SdkServer holds, and reset puts codes, cards, SMS arrivals, channel marks, uid numbering and
 * gift stock back to their starting state.
 */
class FloatingEndpoints {
    interface Call {
        JSONObject answer(Account account, Map<String, String> form) throws Exception;
    }

    /** The number users text for phone authentication: this stand-in plays the SMS gateway. */
    static final String GATEWAY = "10690000";
    static final int MAX_SUBS = 5;
    /** Accounts come from a channel's login: login type "third party". */
    static final int THIRD_PARTY = 2;
    private static final long DAY = 86_400_000L;
    /** The SMS codes sent and not yet used, by phone. */
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The pass cards' numbers, by phone. */
    static final Map<String, String> cards = new ConcurrentHashMap<>();
    /** The phones whose SMS reached the gateway, not yet matched to an authentication. */
    static final Set<String> arrived = ConcurrentHashMap.newKeySet();
    /** The gifts on offer, by id, with the stock left ("surplus"). */
    static final Map<String, JSONObject> gifts = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Sub-accounts that belong to another channel: uid -> {cid, channel, thirdChannelId}. */
    static final Map<String, JSONObject> subChannels = new ConcurrentHashMap<>();
    /** Phone authentication: by an SMS the user sends (else by a code), and whether it is forced. */
    static volatile boolean authActive, authForced;
    private static final AtomicLong seq = new AtomicLong(10001);
    private static final Random random = new Random();

    static void register() throws Exception {
        reset();
        route("/v1/buoy/conf.lg", false, FloatingEndpoints::menu);
        route("/v1/account/info.lg", true, (a, f) -> SdkServer.ok(info(a)));
        route("/v1/account/getbindcode.lg", true, FloatingEndpoints::bindCode);
        route("/v1/account/verifytel.lg", true, (a, f) -> SdkServer.ok(card(f.get("phone"))));
        route("/v1/account/verify.lg", true, FloatingEndpoints::bindCard);
        route("/v1/account/getchangecode.lg", true, FloatingEndpoints::cardPhoneCode);
        route("/v1/account/getpassphonecode.lg", true, FloatingEndpoints::cardPhoneCode);
        route("/v1/account/verifychangecode.lg", true, (a, f) -> checkCardPhone(a, f, true));
        route("/v1/account/verifypassphonecode.lg", true, (a, f) -> checkCardPhone(a, f, false));
        route("/v1/phoneauth/state.lg", true, FloatingEndpoints::authState);
        route("/v1/phoneauth/sendSms.lg", true, FloatingEndpoints::authCode);
        route("/v1/phoneauth/bindPhone.lg", true, FloatingEndpoints::authByCode);
        route("/v1/phoneauth/bindVerify.lg", true, FloatingEndpoints::authBySms);
        route("/v1/phoneauth/reSendSms.lg", true, FloatingEndpoints::changeCode);
        route("/v1/phoneauth/rebindApply.lg", true, FloatingEndpoints::changeApply);
        route("/v1/phoneauth/rebindVerify.lg", true, FloatingEndpoints::changeBySms);
        route("/v1/buoyRemind/remindGet.lg", true, FloatingEndpoints::remind);
        route("/v1/gift/list.lg", true, (a, f) -> SdkServer.ok(giftList(a, false)));
        route("/v1/gift/receive.lg", true, FloatingEndpoints::claim);
        route("/v1/gift/receivedList.lg", true, (a, f) -> SdkServer.ok(giftList(a, true)));
        route("/v1/gift/count.lg", true, (a, f) -> SdkServer.ok(new JSONObject().put("count", claimable(a))));
        route("/v1/account/idcardstatus.lg", true, (a, f) -> SdkServer.ok(null));
        route("/v1/account/subList.lg", true, FloatingEndpoints::subList);
        route("/v1/account/selectSub.lg", true, FloatingEndpoints::selectSub);
        route("/v1/account/createSub.lg", true, FloatingEndpoints::createSub);
        route("/v1/account/gamehistory.lg", true, FloatingEndpoints::games);
    }

    /** Forgets codes, cards, SMS and channel marks, numbers uids from 10001 again; the gifts are back in stock. */
    static void reset() throws Exception {
        seq.set(10001);
        codes.clear();
        cards.clear();
        arrived.clear();
        subChannels.clear();
        authActive = authForced = false;
        long now = System.currentTimeMillis();
        gifts.clear();
        gift("g1", "新手礼包", "¥30", "金币x1000、体力x50", 100, 100, -1);
        gift("g2", "每日礼包", "¥6", "金币x200", 500, 500, now + 7 * DAY).put("uidRecvLimit", 2);
        // The limited gift needs task 1 (a bound phone): the phone authentication.
        gift("g3", "限量礼包", "¥128", "稀有坐骑x1", 100, 1, now + 30 * DAY).put("needsPhone", true);
    }

    private static JSONObject gift(String id, String name, String worth, String content, int total, int surplus, long end) throws Exception {
        JSONObject gift = new JSONObject().put("gpId", id).put("giftPkgName", name).put("worth", worth).put("content", content)
                .put("instructions", "领取后在游戏内邮箱使用激活码").put("validStartTime", System.currentTimeMillis())
                .put("validEndTime", end).put("recvStartTime", -1).put("recvEndTime", -1).put("eventType", "")
                .put("total", total).put("surplus", surplus).put("uidRecvLimit", 1).put("chargeAmountLimit", 0);
        gifts.put(id, gift);
        return gift;
    }

    /** Checks the sign, then finds the account by its access token (unless the call needs none). */
    private static void route(String path, boolean needsAccount, Call call) {
        SdkServer.route("/hu" + path, form -> {
            String key = SdkServer.products.get(String.valueOf(form.get("u_product_id")));
            if (key == null || !sign(form, key).equals(form.get("sign"))) {
                return SdkServer.fail(1003, "签名错误");
            }
            Account account = SdkServer.byToken(form.get("access_token"));
            if (account == null && needsAccount) {
                return SdkServer.fail(1002, "登录已失效，请重新登录");
            }
            return call.answer(account, form);
        });
    }

    static String sign(Map<String, String> form, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> pair : new TreeMap<>(form).entrySet()) {
            if (!pair.getKey().equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(pair.getKey()).append('=').append(pair.getValue());
            }
        }
        return CoreEndpoints.md5(text + key);
    }

    /** The core's login: the account played this product now, in its current sub-account (the first is its own). */
    static void loggedIn(Account a, String productId) throws Exception {
        long now = System.currentTimeMillis();
        if (a.subs.isEmpty()) {
            a.subs.add(sub(a, a.username == null || a.username.isEmpty() ? "玩家" + a.channelUid : a.username, false));
        }
        a.subId = a.subId == null ? a.subs.get(0).getString("uid") : a.subId;
        findSub(a, a.subId).put("lastLoginTime", now);
        a.games.put(String.valueOf(productId), now);
    }

    private static JSONObject sub(Account a, String name, boolean canUnbind) throws Exception {
        long now = System.currentTimeMillis();
        return new JSONObject().put("uid", String.valueOf(seq.getAndIncrement())).put("name", name).put("lastLoginTime", now)
                .put("regFlag", THIRD_PARTY).put("canUnbind", canUnbind).put("createTime", now)
                .put("loginName", a.username == null ? "" : a.username);
    }

    private static JSONObject findSub(Account a, String uid) {
        for (JSONObject sub : a.subs) {
            if (sub.optString("uid").equals(uid)) {
                return sub;
            }
        }
        return null;
    }

    // ---- the menu and the account ----

    private static JSONObject menu(Account a, Map<String, String> f) throws Exception {
        String[][] items = {{"pcenter", "个人中心", ""}, {"gift", "礼包", ""}, {"phoneauth", "手机认证", ""},
                {"customer", "客服", SdkServer.base + "/page/customer?from=buoy"}};
        JSONArray menu = new JSONArray();
        for (int i = 0; i < items.length; i++) {
            menu.put(new JSONObject().put("key", items[i][0]).put("name", items[i][1]).put("url", items[i][2])
                    .put("icon", items[i][2].isEmpty() ? "" : SdkServer.base + "/icon/" + items[i][0] + ".png")
                    .put("status", 1).put("orientation", 0).put("order", i + 1));
        }
        return SdkServer.ok(menu);
    }

    static JSONObject info(Account a) throws Exception {
        String phone = a.passCardPhone == null ? "" : a.passCardPhone;
        return new JSONObject().put("subId", a.subId).put("loginType", THIRD_PARTY).put("no", cards.getOrDefault(phone, ""))
                .put("tel", phone).put("maxSubCount", MAX_SUBS).put("curSubCount", a.subs.size())
                .put("unbindUrl", SdkServer.base + "/page/unbind?uid=" + a.subId);
    }

    // ---- the pass card ----

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static void send(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        SdkServer.lastSms = code;
        System.out.println("[sms] to " + phone + ": " + code);
    }

    /** Whether this is the code last sent to the phone; a right code is used up. */
    private static boolean check(String phone, String code) {
        String key = String.valueOf(phone);
        return code != null && code.equals(codes.get(key)) && codes.remove(key) != null;
    }

    /** The pass card of this phone, if it has one: its number, phone and the names of the accounts tied to it. */
    private static JSONObject card(String phone) throws Exception {
        String no = cards.get(String.valueOf(phone));
        if (no == null) {
            return null;
        }
        JSONArray names = new JSONArray();
        for (Account other : SdkServer.accounts.values()) {
            for (int i = 0; phone.equals(other.passCardPhone) && i < other.subs.size(); i++) {
                names.put(other.subs.get(i).getString("name"));
            }
        }
        return new JSONObject().put("loginName", no).put("phone", phone).put("data", names);
    }

    private static JSONObject bindCode(Account a, Map<String, String> f) throws Exception {
        if (!isPhone(f.get("phone"))) {
            return SdkServer.fail(2001, "请输入正确手机号");
        }
        send(f.get("phone"));
        return SdkServer.ok(card(f.get("phone")));
    }

    /**
     * Binds the account to the pass card of this phone (made if new). Moving its card to another phone needs the old
     * phone's code first; the card, with every account on it, then moves (or joins the card the new phone has).
     */
    private static JSONObject bindCard(Account a, Map<String, String> f) throws Exception {
        String phone = f.get("phone");
        if (a.passCardPhone != null && !a.passCardPhone.equals(phone) && !a.changeChecked) {
            return SdkServer.fail(2003, "请先验证原手机号");
        }
        if (!check(phone, f.get("vcode"))) {
            return SdkServer.fail(2002, "验证码错误");
        }
        String from = a.passCardPhone;
        String moved = from == null || from.equals(phone) ? null : cards.remove(from);
        cards.computeIfAbsent(phone, p -> moved != null ? moved : "PC" + seq.getAndIncrement());
        for (Account other : SdkServer.accounts.values()) {
            other.passCardPhone = other == a || (from != null && from.equals(other.passCardPhone)) ? phone : other.passCardPhone;
        }
        a.changeChecked = false;
        return SdkServer.ok(info(a));
    }

    private static JSONObject cardPhoneCode(Account a, Map<String, String> f) throws Exception {
        if (a.passCardPhone == null) {
            return SdkServer.fail(2004, "尚未绑定通行证");
        }
        send(a.passCardPhone);
        return SdkServer.ok(null);
    }

    private static JSONObject checkCardPhone(Account a, Map<String, String> f, boolean forChange) throws Exception {
        if (!check(a.passCardPhone, f.get("vcode"))) {
            return SdkServer.fail(2002, "验证码错误");
        }
        a.changeChecked = forChange;
        return SdkServer.ok(null);
    }

    // ---- phone authentication ----

    /** An answer whose fields stand at the top level too, where the raw calls' readers look. */
    private static JSONObject top(JSONObject data) throws Exception {
        JSONObject answer = SdkServer.ok(data);
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            answer.put(key, data.get(key));
        }
        return answer;
    }

    private static long changeAllowedFrom(Account a) {
        return a.authChanged == 0 ? 0 : a.authChanged + 30 * DAY;
    }

    private static JSONObject authState(Account a, Map<String, String> f) throws Exception {
        if (a.authText == null) {
            a.authText = "RZ" + String.format("%06d", random.nextInt(1000000));
        }
        String from = new SimpleDateFormat("yyyy-MM-dd").format(new Date(changeAllowedFrom(a)));
        return top(new JSONObject().put("phone", a.authPhone == null ? "" : a.authPhone)
                .put("iz_verify", a.authPhone == null ? 0 : 1)
                .put("iz_bored", System.currentTimeMillis() >= changeAllowedFrom(a) ? 1 : 0)
                .put("iz_forced", authForced ? 1 : 0).put("iz_active", authActive ? 1 : 0)
                .put("smsPhone", GATEWAY).put("smsContent", a.authText)
                .put("boredTips", "30天内只能换绑一次，请于" + from + "后再试"));
    }

    private static JSONObject authCode(Account a, Map<String, String> f) throws Exception {
        if (a.authPhone != null) {
            return SdkServer.fail(2101, "手机号已认证");
        }
        if (!isPhone(f.get("tel"))) {
            return SdkServer.fail(2001, "请输入正确手机号");
        }
        send(f.get("tel"));
        return top(new JSONObject());
    }

    private static JSONObject authByCode(Account a, Map<String, String> f) throws Exception {
        if (!check(f.get("tel"), f.get("code"))) {
            return SdkServer.fail(2002, "验证码错误");
        }
        a.authPhone = f.get("tel");
        return top(new JSONObject());
    }

    private static JSONObject authBySms(Account a, Map<String, String> f) throws Exception {
        if (a.authText == null || !a.authText.equals(f.get("smsContent"))) {
            return SdkServer.fail(2102, "短信内容有误");
        }
        if (!arrived.remove(String.valueOf(f.get("tel")))) {
            return SdkServer.fail(1000, "尚未收到短信");
        }
        a.authPhone = f.get("tel");
        a.authText = null;
        return top(new JSONObject());
    }

    /** Why the authenticated phone may not change to this one now, or null. */
    private static String changeRefused(Account a, String tel) {
        if (a.authPhone == null) {
            return "尚未认证手机号";
        }
        if (!isPhone(tel) || tel.equals(a.authPhone)) {
            return "请输入正确的新手机号";
        }
        return System.currentTimeMillis() < changeAllowedFrom(a) ? "30天内只能换绑一次" : null;
    }

    private static JSONObject changeCode(Account a, Map<String, String> f) throws Exception {
        String refused = changeRefused(a, f.get("tel"));
        if (refused != null) {
            return SdkServer.fail(2103, refused);
        }
        send(f.get("tel"));
        return top(new JSONObject());
    }

    private static JSONObject changeApply(Account a, Map<String, String> f) throws Exception {
        String refused = changeRefused(a, f.get("tel"));
        if (refused != null) {
            return SdkServer.fail(2103, refused);
        }
        if (!check(f.get("tel"), f.get("code"))) {
            return SdkServer.fail(2002, "验证码错误");
        }
        a.rebind = new JSONObject().put("tel", f.get("tel")).put("sms_phone", GATEWAY)
                .put("sms_content", "HB" + String.format("%06d", random.nextInt(1000000)))
                .put("verify_token", UUID.randomUUID().toString());
        return top(a.rebind);
    }

    private static JSONObject changeBySms(Account a, Map<String, String> f) throws Exception {
        JSONObject r = a.rebind;
        if (r == null || !r.getString("tel").equals(f.get("tel")) || !r.getString("verify_token").equals(f.get("verifyToken"))
                || !r.getString("sms_content").equals(f.get("smsContent"))) {
            return SdkServer.fail(2104, "换绑申请已失效");
        }
        if (!arrived.remove(r.getString("tel"))) {
            return SdkServer.fail(1000, "尚未收到短信");
        }
        a.authPhone = r.getString("tel");
        a.authChanged = System.currentTimeMillis();
        a.rebind = null;
        return top(new JSONObject());
    }

    // ---- red dots, news and gifts ----

    private static JSONObject remind(Account a, Map<String, String> f) throws Exception {
        JSONObject data = new JSONObject().put("redDot", new JSONArray()
                .put(new JSONObject().put("key", "gift").put("num", claimable(a)).put("type", 0))
                .put(new JSONObject().put("key", "phoneauth").put("num", a.authPhone == null ? 1 : 0).put("type", 0))
                .put(new JSONObject().put("key", "pcenter").put("num", a.passCardPhone == null ? 1 : 0).put("type", 0)));
        if (a.news != null) {
            data.put("msg", new JSONObject().put("key", a.news).put("num", 1).put("type", 1));
            a.news = null;
        }
        return SdkServer.ok(data);
    }

    /** Why the account may not claim the gift now, or null. */
    private static String claimRefused(Account a, JSONObject gift) {
        JSONObject claim = a.gifts.get(gift.optString("gpId"));
        if (claim != null && claim.optInt("count") >= gift.optInt("uidRecvLimit")) {
            return "已达领取上限";
        }
        if (gift.optBoolean("needsPhone") && a.authPhone == null) {
            return "请先完成手机认证";
        }
        return gift.optInt("surplus") <= 0 ? "礼包已领完" : null;
    }

    private static boolean canClaim(Account a, JSONObject gift) {
        return claimRefused(a, gift) == null;
    }

    static int claimable(Account a) {
        int count = 0;
        for (JSONObject gift : snapshot()) {
            count += canClaim(a, gift) ? 1 : 0;
        }
        return count;
    }

    private static List<JSONObject> snapshot() {
        synchronized (gifts) {
            return new ArrayList<>(gifts.values());
        }
    }

    /** The gift as this account sees it: whether it may claim it, and its claim (code, time) if it did. */
    private static JSONObject view(Account a, JSONObject gift) throws Exception {
        JSONObject claim = a.gifts.get(gift.getString("gpId"));
        int able = canClaim(a, gift) ? 1 : 0;
        return new JSONObject(gift.toString()).put("object", gift.getString("content")).put("isAbl", able)
                .put("unfulfilled", gift.optBoolean("needsPhone") && a.authPhone == null ? "[1]" : "[]")
                .put("receiveAble", able).put("uidRecvCount", claim == null ? 0 : claim.getInt("count")).put("received", claim != null)
                .put("code", claim == null ? "" : claim.getString("code")).put("recvTime", claim == null ? -1 : claim.getLong("recvTime"));
    }

    private static JSONArray giftList(Account a, boolean claimedOnly) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject gift : snapshot()) {
            if (!claimedOnly || a.gifts.containsKey(gift.getString("gpId"))) {
                list.put(view(a, gift));
            }
        }
        return list;
    }

    private static JSONObject claim(Account a, Map<String, String> f) throws Exception {
        JSONObject gift = gifts.get(String.valueOf(f.get("gpId")));
        if (gift == null) {
            return SdkServer.fail(2301, "礼包不存在");
        }
        String refused = claimRefused(a, gift);
        if (refused != null) {
            return SdkServer.fail(2302, refused);
        }
        gift.put("surplus", gift.getInt("surplus") - 1);
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        JSONObject last = a.gifts.get(gift.getString("gpId"));
        a.gifts.put(gift.getString("gpId"), new JSONObject().put("code", code).put("recvTime", System.currentTimeMillis())
                .put("count", last == null ? 1 : last.getInt("count") + 1));
        return SdkServer.ok(new JSONObject().put("list", new JSONArray().put(view(a, gift))));
    }

    // ---- sub-accounts and games ----

    private static JSONObject subList(Account a, Map<String, String> f) throws Exception {
        return SdkServer.ok(new JSONObject().put("pkgName", "com.zenvodex.official")
                .put("url", SdkServer.base + "/download/official.apk").put("list", new JSONArray(a.subs)));
    }

    /** Switches to the sub-account; its channel comes along when it belongs to another one. */
    private static JSONObject selectSub(Account a, Map<String, String> f) throws Exception {
        JSONObject sub = findSub(a, f.get("subUid"));
        if (sub == null) {
            return SdkServer.fail(2401, "子账号不存在");
        }
        a.subId = sub.getString("uid");
        sub.put("lastLoginTime", System.currentTimeMillis());
        JSONObject channel = subChannels.get(a.subId);
        return channel == null ? SdkServer.ok(null) : SdkServer.ok(null).put("channel", channel);
    }

    private static JSONObject createSub(Account a, Map<String, String> f) throws Exception {
        String name = String.valueOf(f.get("name"));
        if (name.length() < 6 || name.length() > 16 || name.matches(".*\\s.*")) {
            return SdkServer.fail(2402, "账号名需为6-16位且不含空格");
        }
        if (a.subs.size() >= MAX_SUBS) {
            return SdkServer.fail(2403, "子账号数量已达上限");
        }
        for (JSONObject sub : a.subs) {
            if (sub.getString("name").equals(name)) {
                return SdkServer.fail(2404, "账号名已存在");
            }
        }
        a.subs.add(sub(a, name, true));
        return SdkServer.ok(null);
    }

    static void unbind(String uid) {
        for (Account a : SdkServer.accounts.values()) {
            JSONObject sub = findSub(a, uid);
            if (sub != null && sub.optBoolean("canUnbind")) {
                a.subs.remove(sub);
                a.subId = uid.equals(a.subId) ? a.subs.get(0).optString("uid") : a.subId;
            }
        }
    }

    private static JSONObject games(Account a, Map<String, String> f) throws Exception {
        String role = a.lastRole == null ? "" : " · " + a.lastRole.optString("serverName") + " " + a.lastRole.optString("roleName");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> game : a.games.entrySet()) {
            list.put(new JSONObject().put("gameIcon", "").put("gameName", "游戏 " + game.getKey()).put("gameUrl", SdkServer.base + "/game/" + game.getKey())
                    .put("gameTime", "最近登录 " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(game.getValue())) + role));
        }
        return SdkServer.ok(list);
    }
}
