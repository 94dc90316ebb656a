/*
 * Sits between the game, one channel SDK and the SDK's own server. SdkApplication calls loadConfig
 * first, filling config from the application's meta-data. getFactory then builds the channel's
 * IFactoryBase by reflection, and init registers the configured plug-in managers before it starts
 * the channel. The channel reports back through the wrapper listeners that the get*Listener
 * methods hand out; these run the matching PluginNode and then forward to the game's listeners.
 * huLogin trades the channel's login for the SDK's token, and post sends every server request on
 * one background thread and answers on the UI thread, where handleEvents updates kicks, red dots
 * and entrances.
 */
package com.ralsatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IEventListener;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IGameVoiceListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.IKickListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IPluginInitListener;
import com.ralsatec.listener.IProtocolListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.ISwitchAccountListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK core. The game sets its listeners and calls it; the core reaches the channel through the
 * Factory named in its configuration (the application's meta-data), runs the plug-ins registered for
 * each node, and exchanges the channel's login for the SDK's account on the SDK's server.
 */
public class RalsaTec {
    /**
     * Also names the SharedPreferences file that prefs() opens.
     */
    private static final String TAG = "ralsatec";
    private static final String VERSION_CODE = "100";
    private static final String VERSION_NAME = "1.0.0";
    /** The red dot that a message of each entrance's page raises. */
    private static final Map<String, String> ENTRANCE_POTS = new HashMap<>();

    static {
        ENTRANCE_POTS.put("tactic", "gonglvspot");
        ENTRANCE_POTS.put("spread", "pot");
        ENTRANCE_POTS.put("activity", "activitypot");
    }

    /**
     * View tag that marks the bind-phone button in the decor view, so showBindPhoneFloat adds at
     * most one and hideBindPhoneFloat can find it again.
     */
    private static final String BIND_PHONE_FLOAT = "ralsatec.bind_phone_float";
    /**
     * volatile keeps the double-checked locking in getInstance from handing another thread a
     * partly built instance.
     */
    private static volatile RalsaTec instance;

    /**
     * Posts to the main looper; runOnUi uses it, and post uses it to deliver server answers.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so server requests run one at a time, in the order post was called.
     */
    private final ExecutorService network = Executors.newSingleThreadExecutor();
    /**
     * Holds the product id and key from init under _hu_pid_ and _hu_pk_, ahead of any meta-data
     * value with the same key.
     */
    private final Map<String, String> customParams = new HashMap<>();
    /**
     * Entrance type to page, merged from server answers by handleEvents; an entry here wins over
     * the configuration's value, even when it is empty.
     */
    private final Map<String, String> entrances = new HashMap<>();
    /**
     * Message types received from the server; showEntrance removes the pot name mapped to its
     * type.
     */
    private final Set<String> redPots = new HashSet<>();
    private final PluginUtils pluginUtils = new PluginUtils();
    /**
     * Application context, set only by loadConfig, so loadConfig must run before anything that
     * calls prefs().
     */
    private Context context;
    /**
     * Stays an empty Bundle when the meta-data is absent, so configValue answers null instead of
     * failing.
     */
    private Bundle config = new Bundle();
    private IFactoryBase factory;
    /**
     * Set before any manager is loaded, so a second init or a failing class never registers twice.
     */
    private boolean pluginsRegistered;
    /**
     * The latest activity passed to init, onCreate, onResume, login or logout; the wrapper
     * listeners hand it to plug-ins because the channel's callbacks carry no activity.
     */
    private Activity activity;
    private UserInfo userInfo;
    /**
     * The last order handed to the channel by pay; channelPayListener reads its goods id.
     */
    private OrderInfo payingOrder;
    /**
     * Stays "{}" until a login succeeds with the server.
     */
    private String channelMsg = "{}";

    /**
     * The game's own listeners; the channel is given the channel* wrappers below instead, which
     * read these fields when each call happens.
     */
    private IInitListener initListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IExitListener exitListener;
    private IPayListener payListener;
    private IKickListener kickListener;
    private IEventListener eventListener;
    private IGameVoiceListener gameVoiceListener;
    private IProtocolListener protocolListener;

    /**
     * Plain fields only: the channel's classes read getCcn() while they load, so the constructor must
     * not load them.
     */
    private RalsaTec() {
    }

    /**
     * The lock is taken only while instance is still null, so later calls read the volatile field
     * alone.
     */
    public static RalsaTec getInstance() {
        if (instance == null) {
            synchronized (RalsaTec.class) {
                if (instance == null) {
                    instance = new RalsaTec();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the configuration from the application's meta-data, and follows configuration changes for
     * the ON_CONFIGURATION_CHANGED node.
     */
    void loadConfig(Context appContext) {
        context = appContext.getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                config = metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        context.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // A configuration change before any activity is known runs no plug-ins.
                if (activity != null) {
                    firePlugin(PluginNode.ON_CONFIGURATION_CHANGED, activity, newConfig);
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /**
     * Meta-data values can be numbers or booleans, so String.valueOf turns an integer 12 into
     * "12"; a missing key gives null.
     */
    private String configValue(String key) {
        Object value = config.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * A missing or empty value gives 0; a value that is not a whole number throws
     * NumberFormatException.
     */
    private int configInt(String key) {
        String value = configValue(key);
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * Loads the class named by ralsatec_factory through its public no-argument constructor. Any
     * failure, including a missing key, is raised as IllegalStateException and leaves factory
     * null, so the next call tries again.
     */
    private IFactoryBase getFactory() {
        if (factory == null) {
            try {
                factory = (IFactoryBase) Class.forName(configValue("ralsatec_factory")).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no channel factory", e);
            }
        }
        return factory;
    }

    /** Registers the plug-in managers that the configuration names, once. */
    private void registerPlugins() {
        if (pluginsRegistered) {
            return;
        }
        pluginsRegistered = true;
        String names = configValue("ralsatec_plugins");
        if (TextUtils.isEmpty(names)) {
            return;
        }
        for (String name : names.split(",")) {
            try {
                ((IPluginInitListener) Class.forName(name.trim()).getDeclaredConstructor().newInstance()).registerPlugins(pluginUtils);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    /** Runs a node's plug-ins on the UI thread, always with four invokeParams. */
    private void firePlugin(PluginNode node, Object... params) {
        final Object[] invokeParams = Arrays.copyOf(params, 4);
        runOnUi(() -> pluginUtils.invokePlugins(node, invokeParams));
    }

    /**
     * On the main thread the work runs before the caller goes on; from any other thread it runs
     * later, after the caller has returned.
     */
    private void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ui.post(runnable);
        }
    }

    //region ===================== configuration =====================

    /** The product id and key given to init, else the configuration's value, else null. */
    public String getCustomParams(String key) {
        // containsKey means a key that init stored wins even when its value is null, hiding the
        // configuration's value.
        return customParams.containsKey(key) ? customParams.get(key) : configValue(key);
    }

    /**
     * A channel saved by soci wins over the meta-data; the same holds for getCcn and getTci.
     */
    public int getCi() {
        return prefs().getInt("channel_id", configInt("channel_id"));
    }

    public int getChannelId() {
        return getCi();
    }

    public String getCcn() {
        return prefs().getString("channel_name", configValue("channel_name"));
    }

    public String getChannelName() {
        return getCcn();
    }

    public int getCii() {
        return configInt("channel_img_id");
    }

    public int getTci() {
        return prefs().getInt("third_channel_id", configInt("third_channel_id"));
    }

    /** Moves the account to another channel; kept for the next start. */
    public void soci(int ci, String ccn, int tci) {
        // commit writes to disk before returning, so the new channel holds for the next start as
        // well as for the next post.
        prefs().edit().putInt("channel_id", ci).putString("channel_name", ccn).putInt("third_channel_id", tci).commit();
    }

    public String getProjectId(Activity activity) {
        return configValue("project_id");
    }

    public String getRalsaTecVersionCode() {
        return VERSION_CODE;
    }

    public String getRalsaTecVersionName() {
        return VERSION_NAME;
    }

    public String getChannelSdkVersionName() {
        return getFactory().getSdk().getChannelVersion();
    }

    public String getDeviceId(Activity activity) {
        // The ANDROID_ID of Settings.Secure.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Answers at once, on the caller's thread, with the ANDROID_ID.
     */
    public void getOAID(Activity activity, IResultListener listener) {
        listener.onRet(getDeviceId(activity));
    }

    /** No push service is joined, so there is no registration id. */
    public String getPushRegId() {
        return "";
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** The ads attribution JSON that the SDK's server gave at login. */
    public String getChannelMsg() {
        return channelMsg;
    }
    //endregion

    //region ===================== init and lifecycle =====================

    public void init(Activity initActivity, String productId, String productKey) {
        activity = initActivity;
        customParams.put("_hu_pid_", productId);
        customParams.put("_hu_pk_", productKey);
        registerPlugins();
        getFactory().getSdk().init(initActivity);
    }

    /**
     * The channel's onCreate runs first. After consent is stored, later starts call onAgree at
     * once. The dialog can't be cancelled with the back key, and refusing finishes the activity
     * without storing anything, so the dialog comes back next time.
     */
    public void onCreate(final Activity createActivity) {
        activity = createActivity;
        getFactory().getLifecycle().onCreate(createActivity);
        if (prefs().getBoolean("privacy_agreed", false)) {
            agreePrivacy();
            return;
        }
        new AlertDialog.Builder(createActivity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》与《隐私政策》后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // apply writes in the background; the consent is in memory at once, so
                    // agreePrivacy can go on without waiting for the disk.
                    prefs().edit().putBoolean("privacy_agreed", true).apply();
                    agreePrivacy();
                })
                .setNegativeButton("不同意", (dialog, which) -> createActivity.finish())
                .show();
    }

    /**
     * Without a protocol listener, agreeing only stores the consent.
     */
    private void agreePrivacy() {
        if (protocolListener != null) {
            protocolListener.onAgree();
        }
    }

    public void onStart(Activity a) {
        getFactory().getLifecycle().onStart(a);
    }

    public void onPause(Activity a) {
        getFactory().getLifecycle().onPause(a);
    }

    public void onResume(Activity a) {
        // Kept so that plug-ins fired later by channel callbacks get the activity now in front.
        activity = a;
        getFactory().getLifecycle().onResume(a);
    }

    public void onNewIntent(Activity a, Intent intent) {
        getFactory().getLifecycle().onNewIntent(a, intent);
    }

    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        getFactory().getLifecycle().onActivityResult(a, requestCode, resultCode, data);
    }

    public void onStop(Activity a) {
        getFactory().getLifecycle().onStop(a);
    }

    public void onRestart(Activity a) {
        getFactory().getLifecycle().onRestart(a);
    }

    public void onDestroy(Activity a) {
        // The channel's onDestroy runs before the ON_DESTROY plug-ins.
        getFactory().getLifecycle().onDestroy(a);
        firePlugin(PluginNode.ON_DESTROY, a);
    }
    //endregion

    //region ===================== account, roles, pay, exit =====================

    public void login(Activity a) {
        // Kept for the AFTER_LOGIN plug-ins fired by the wrapper when the channel reports a
        // failure or cancel.
        activity = a;
        getFactory().getUser().login(a);
    }

    public void logout(Activity a) {
        activity = a;
        getFactory().getUser().logout(a);
    }

    /**
     * Exchanges the channel's login for the SDK's account: the channel token is kept as channelToken,
     * the token becomes the SDK's access token, and AFTER_LOGIN gets the server's data.
     */
    public static void huLogin(final Activity a, final UserInfo channelUser, final ILoginListener listener) {
        final RalsaTec sdk = getInstance();
        channelUser.setChannelToken(channelUser.getToken());
        Map<String, String> params = new HashMap<>();
        params.put("c_uid", channelUser.getUid());
        params.put("c_username", channelUser.getUsername());
        params.put("c_token", channelUser.getChannelToken());
        params.put("channel_params", sdk.getFactory().getUser().getChannelLoginParams());
        params.put("device_id", sdk.getDeviceId(a));
        // post also adds the current userInfo's uid and token, so a login while an account is
        // still held sends that account's values too.
        sdk.post("/v1/sdk/login.lg", params, new ServerCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                channelUser.setToken(data.optString("token"));
                sdk.channelMsg = data.optString("channelMsg", "{}");
                // Set before the plug-ins and the game run, so they see the new account and later
                // posts carry its uid and the SDK token.
                sdk.userInfo = channelUser;
                // Four plug-in arguments: activity, status, user and the server's data.
                sdk.firePlugin(PluginNode.AFTER_LOGIN, a, PluginStatus.LOGIN_SUCCESS, channelUser, data);
                listener.onSuccess(channelUser);
                // Runs after the game has the account, so a kick or message arrives only after the
                // login is known.
                sdk.handleEvents(data);
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }
        });
    }

    public void enterGame(Activity a, RoleInfo roleInfo) {
        submitRoleInfo(a, roleInfo, 1);
    }

    public void createNewRole(Activity a, RoleInfo roleInfo) {
        submitRoleInfo(a, roleInfo, 2);
    }

    public void roleLevelUp(Activity a, RoleInfo roleInfo) {
        submitRoleInfo(a, roleInfo, 3);
    }

    /** action: 1 entering the game, 2 a new role, 3 a level up. */
    private void submitRoleInfo(Activity a, RoleInfo roleInfo, int action) {
        // The channel hears first, then the SUBMIT_ROLE_INFO plug-ins with (activity, role, null,
        // action), then the server.
        getFactory().getUser().submitRoleInfo(a, roleInfo, action);
        firePlugin(PluginNode.SUBMIT_ROLE_INFO, a, roleInfo, null, action);
        Map<String, String> params = roleParams(roleInfo);
        params.put("action", String.valueOf(action));
        params.put("party_name", roleInfo.getPartyName());
        params.put("role_create_time", roleInfo.getRoleCreateTime());
        params.put("balance_one", String.valueOf(roleInfo.getBalanceLevelOne()));
        params.put("balance_two", String.valueOf(roleInfo.getBalanceLevelTwo()));
        params.put("sum_pay", String.valueOf(roleInfo.getSumPay()));
        post("/v1/sdk/role.lg", params, new ServerCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                handleEvents(data);
            }

            @Override
            public void onFailed(String msg) {
                // A failed report is only logged; the game is not told.
                Log.e(TAG, "role report failed: " + msg);
            }
        });
    }

    /**
     * Returns a new map each time, because post adds its own fields to the map it is given.
     */
    private Map<String, String> roleParams(RoleInfo roleInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("role_id", roleInfo.getRoleId());
        params.put("role_name", roleInfo.getRoleName());
        params.put("role_level", roleInfo.getRoleLevel());
        params.put("vip_level", roleInfo.getVipLevel());
        params.put("server_id", roleInfo.getServerId());
        params.put("server_name", roleInfo.getServerName());
        return params;
    }

    /** The SDK's server makes the order from the game's; the channel then pays it. */
    public void pay(final Activity a, final OrderInfo orderInfo, final RoleInfo roleInfo) {
        Map<String, String> params = roleParams(roleInfo);
        params.put("cp_order_id", orderInfo.getCpOrderId());
        params.put("goods_id", orderInfo.getGoodsId());
        params.put("extra_params", orderInfo.getExtraParams());
        params.put("channel_params", getFactory().getPay().getChannelPayParams());
        post("/v1/sdk/order.lg", params, new ServerCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                orderInfo.setSdkOrderId(data.optString("orderId"));
                orderInfo.setGoodsName(data.optString("goodsName"));
                orderInfo.setGoodsDesc(data.optString("goodsDesc"));
                orderInfo.setAmount(data.optDouble("amount"));
                orderInfo.setServerMessage(data.optString("sign"));
                orderInfo.setCallbackUrl(data.optString("notifyUrl"));
                // Set before the channel pays, so channelPayListener can give the game this
                // order's goods id.
                payingOrder = orderInfo;
                getFactory().getPay().pay(a, orderInfo, roleInfo);
            }

            @Override
            public void onFailed(String msg) {
                // The game's pay listener hears of the failure through the same wrapper the
                // channel uses, and the channel is never called.
                channelPayListener.onFailed(orderInfo.getCpOrderId(), msg);
            }
        });
    }

    public boolean isChannelHasExitDialog() {
        return getFactory().getSdk().isChannelHasExitDialog();
    }

    public void exit(Activity a) {
        getFactory().getSdk().exit(a);
    }
    //endregion

    //region ===================== entrances, pages, kicks, messages =====================

    /** The page of an entrance: the server's latest word, else the configuration's. */
    private String entranceUrl(String type) {
        // Example: a server answer with entrances {"tactic": ""} stores an empty page, so
        // isShowEntrance("tactic") is false even when entrance_tactic is configured.
        return entrances.containsKey(type) ? entrances.get(type) : configValue("entrance_" + type);
    }

    public boolean isShowEntrance(Activity a, String type) {
        return !TextUtils.isEmpty(entranceUrl(type));
    }

    public void showEntrance(Activity a, String type, String path) {
        if (!isShowEntrance(a, type)) {
            return;
        }
        // Showing "spread" clears the "pot" dot; a type without a pot removes null, which changes
        // nothing.
        redPots.remove(ENTRANCE_POTS.get(type));
        // The page and path are joined as they are, with no separator added.
        openUrl(a, entranceUrl(type) + path);
    }

    public boolean isShowRedPot(Activity a, String type) {
        // Asked with the pot name itself, as handleEvents stores it, not with the entrance type.
        return redPots.contains(type);
    }

    public void openUrl(Activity a, String url) {
        // Opens the URL in whatever activity handles ACTION_VIEW; with none, startActivity throws
        // ActivityNotFoundException.
        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showBindPhoneFloat(final Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // A button already added by an earlier call is left as it is.
        if (decor.findViewWithTag(BIND_PHONE_FLOAT) != null) {
            return;
        }
        Button button = new Button(a);
        button.setTag(BIND_PHONE_FLOAT);
        button.setText("绑定手机");
        button.setOnClickListener(v -> openUrl(a, configValue("bind_phone_url")));
        // FrameLayout parameters with a gravity, so the button sits at the end edge, centred
        // vertically, over the game.
        decor.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void hideBindPhoneFloat(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        View button = decor.findViewWithTag(BIND_PHONE_FLOAT);
        if (button != null) {
            decor.removeView(button);
        }
    }

    /** Sends the game's answer to a kick to the SDK's server. */
    public void notifyKickResult(String result) {
        Map<String, String> params = new HashMap<>();
        params.put("result", result);
        // Events carried by the answer are handled as for any other request.
        post("/v1/sdk/kick.lg", params, new ServerCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                handleEvents(data);
            }

            @Override
            public void onFailed(String msg) {
                Log.e(TAG, "kick result failed: " + msg);
            }
        });
    }

    /** Hands the events that an answer of the SDK's server carries to the game's listeners. */
    private void handleEvents(JSONObject data) {
        JSONObject kick = data.optJSONObject("kick");
        if (kick != null && kickListener != null) {
            kickListener.onKick(kick.optInt("code"), kick.optString("msg"));
        }
        JSONArray messages = data.optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            String type = messages.optString(i);
            redPots.add(type);
            if (eventListener != null) {
                eventListener.onReceiveMessage(type);
            }
        }
        JSONObject changed = data.optJSONObject("entrances");
        if (changed != null) {
            // Keys from the answer overwrite stored ones and any others are kept; onEntranceChange
            // is called once per answer, not once per key.
            for (Iterator<String> keys = changed.keys(); keys.hasNext(); ) {
                String type = keys.next();
                entrances.put(type, changed.optString(type));
            }
            if (eventListener != null) {
                eventListener.onEntranceChange();
            }
        }
    }
    //endregion

    //region ===================== the SDK's server =====================

    private interface ServerCallback {
        void onSuccess(JSONObject data);

        void onFailed(String msg);
    }

    /**
     * POSTs a form to the SDK's server with the product, channel and account, off the UI thread; the
     * answer {code, msg, data} comes back on the UI thread.
     */
    private void post(final String path, final Map<String, String> params, final ServerCallback callback) {
        params.put("product_id", getCustomParams("_hu_pid_"));
        params.put("channel_id", String.valueOf(getCi()));
        if (userInfo != null) {
            params.put("uid", userInfo.getUid());
            params.put("token", userInfo.getToken());
        }
        network.execute(() -> {
            JSONObject answer;
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are left out of the form, such as a role field the game didn't
                    // set.
                    if (entry.getValue() != null) {
                        // Only the first pair has no "&". Values are URL-encoded and keys are not,
                        // so {a=1, b=x y} gives "a=1&b=x+y", in the map's own order.
                        form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                }
                // The server's base from ralsatec_server_url is joined with the path, such as
                // /v1/sdk/login.lg.
                HttpURLConnection connection = (HttpURLConnection) new URL(configValue("ralsatec_server_url") + path).openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(12000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // For an error HTTP status getInputStream throws, so that answer takes the failure
                // path below.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                answer = new JSONObject(body.toString("UTF-8"));
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                // A network error, an error status or a body that isn't JSON all end here and
                // reach the callback as the network-error message.
                answer = null;
            }
            final JSONObject result = answer;
            ui.post(() -> {
                if (result == null) {
                    callback.onFailed("网络异常，请稍后重试");
                } else if (result.optInt("code", -1) != 0) {
                    callback.onFailed(result.optString("msg"));
                } else {
                    JSONObject data = result.optJSONObject("data");
                    // onSuccess always gets an object; a missing data becomes an empty one.
                    callback.onSuccess(data == null ? new JSONObject() : data);
                }
            });
        });
    }
    //endregion

    //region ===================== listeners =====================

    /** The channel's init result: AFTER_INIT runs, then the game hears of it. */
    private final IInitListener channelInitListener = new IInitListener() {
        @Override
        public void onSuccess() {
            firePlugin(PluginNode.AFTER_INIT, activity);
            if (initListener != null) {
                initListener.onSuccess();
            }
        }

        @Override
        public void onFailed(String msg) {
            if (initListener != null) {
                initListener.onFailed(msg);
            }
        }
    };

    /** The channel's login or switch result: a failed or cancelled one runs AFTER_LOGIN too. */
    private class ChannelAccountListener implements ISwitchAccountListener {
        private final boolean switching;

        ChannelAccountListener(boolean switching) {
            this.switching = switching;
        }

        /**
         * Read on each call, so a listener set after this wrapper was made is still used; with
         * none set, the game isn't told.
         */
        private ILoginListener game() {
            return switching ? switchAccountListener : loginListener;
        }

        @Override
        public void onSuccess(UserInfo user) {
            if (game() != null) {
                game().onSuccess(user);
            }
        }

        @Override
        public void onFailed(String msg) {
            firePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_FAILED);
            if (game() != null) {
                game().onFailed(msg);
            }
        }

        @Override
        public void onCancel() {
            firePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_CANCEL);
            if (game() != null) {
                game().onCancel();
            }
        }
    }

    private final ChannelAccountListener channelLoginListener = new ChannelAccountListener(false);
    private final ChannelAccountListener channelSwitchAccountListener = new ChannelAccountListener(true);

    /** The channel's logout: the account is gone and AFTER_LOGOUT runs before the game hears of it. */
    private final ILogoutListener channelLogoutListener = new ILogoutListener() {
        @Override
        public void onSuccess() {
            // Cleared before the plug-ins and the game run, so they and later posts see no
            // account.
            userInfo = null;
            firePlugin(PluginNode.AFTER_LOGOUT, activity);
            if (logoutListener != null) {
                logoutListener.onSuccess();
            }
        }

        @Override
        public void onFailed(String msg) {
            if (logoutListener != null) {
                logoutListener.onFailed(msg);
            }
        }
    };

    /** The channel reports (sdkOrderId, cpOrderId, extraParams); the game gets (cpOrderId, goodsId, extras). */
    private final IPayListener channelPayListener = new IPayListener() {
        @Override
        public void onSuccess(String orderId, String cpOrderId, String extraParams) {
            if (payListener != null) {
                // The SDK order id from the channel is not passed on; the goods id comes from
                // payingOrder, the last order pay handed to the channel.
                payListener.onSuccess(cpOrderId, payingOrder.getGoodsId(), extraParams);
            }
        }

        @Override
        public void onFailed(String cpOrderId, String msg) {
            if (payListener != null) {
                payListener.onFailed(cpOrderId, msg);
            }
        }

        @Override
        public void onCancel(String cpOrderId) {
            if (payListener != null) {
                payListener.onCancel(cpOrderId);
            }
        }
    };

    /**
     * The init, login, switch, logout and pay getters return the wrappers for the channel to call;
     * getExitListener returns the game's own listener, which has no wrapper.
     */
    public IInitListener getInitListener() {
        return channelInitListener;
    }

    public ILoginListener getLoginListener() {
        return channelLoginListener;
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return channelSwitchAccountListener;
    }

    public ILogoutListener getLogoutListener() {
        return channelLogoutListener;
    }

    public IExitListener getExitListener() {
        return exitListener;
    }

    public IPayListener getPayListener() {
        return channelPayListener;
    }

    /**
     * The setters only store the listener; the wrappers read these fields when each call happens,
     * so a listener can be set at any time.
     */
    public void setInitListener(IInitListener listener) {
        initListener = listener;
    }

    public void setLoginListener(ILoginListener listener) {
        loginListener = listener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public void setLogoutListener(ILogoutListener listener) {
        logoutListener = listener;
    }

    public void setExitListener(IExitListener listener) {
        exitListener = listener;
    }

    public void setPayListener(IPayListener listener) {
        payListener = listener;
    }

    public void setKickListener(IKickListener listener) {
        kickListener = listener;
    }

    public void setEventListener(IEventListener listener) {
        eventListener = listener;
    }

    public void setGameVoiceListener(IGameVoiceListener listener) {
        gameVoiceListener = listener;
    }

    public void setProtocolListener(IProtocolListener listener) {
        protocolListener = listener;
    }
    //endregion
}
