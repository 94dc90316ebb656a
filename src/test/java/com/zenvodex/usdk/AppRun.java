/*
 * Runs the app under Robolectric as a script of one-line commands. start resets every singleton
 * and the local SdkServer, launches the manifest's launcher activity, waits out the splash and
 * builds HeroMainActivity as host. call turns a line into a screen action (click, type, back,
 * drag, js, rotate) or a reflective call on HeroSgameSdkCenter, a play method of VivoUnionSDK, or
 * a Usdk plug-in, and always settles afterwards. settle drives the main looper and, through
 * openStarted, builds each activity the app started, keeping them in pages and routing results
 * through resultTo. The screen helpers walk WindowManagerGlobal's root views and treat the last
 * one as topmost.
 */
package com.zenvodex.usdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.sdk.Usdk;
import com.ralsatec.RalsaTec;
import com.syvinor.sdk.floating.util.FloatWindowHelper;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.SdkConstants;
import com.syvinor.sdk.floating.view.FloatingMenuView;
import com.unity3d.player.UnityPlayer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The app as the start runs it under Robolectric: the launcher activity, the splash's hand-over to
 * HeroMainActivity, then Unity's bridge calls one line at a time. Shared by the start and the tests.
 */
public class AppRun {
    /** Whom a line may call besides HeroSgameSdkCenter: the screens of the vivo stand-in and the server's state. */
    private static final Map<String, Class<?>> CALLABLE = Map.of("VivoUnionSDK", VivoUnionSDK.class, "SdkServer", SdkServer.class);

    /**
     * The launcher activity; start destroys it once it has handed its intent to the host.
     */
    public ActivityController<? extends Activity> splash;
    public ActivityController<HeroMainActivity> host;
    /** The app's own activities it started, on top of the host, bottom to top; each with the one that waits for its result. */
    public final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    /**
     * Maps a page started for a result to the activity that receives that result when the page
     * finishes; the entry is removed as the result is delivered.
     */
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    /**
     * How many toasts have already been printed, so printToasts prints only newer ones.
     */
    private int toastsSeen;
    /** The field a click tapped last, where the next type goes. */
    private EditText tapped;

    /**
     * A fresh process: the core forgets its state, the stand-ins theirs, and the SDK's server runs (on the
     * configured port, or a free one when another run holds it: the settings then point there).
     */
    public static void reset() throws Exception {
        // A phone that has been on for a while: Alipay's SDK takes a pay within 3 s of boot time for a repeat.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // The installed package's own metadata bundle, so the puts below change what the app reads
        // afterwards.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        // Started on the port of the configured URL; SdkServer.base gives the address actually
        // used, which is written back into the metadata below.
        SdkServer.start(Uri.parse(metaData.getString("ralsatec_server_url")).getPort());
        SdkServer.reset();
        SdkServer.addProduct(HeroMainActivity.productId, HeroMainActivity.productKey);
        metaData.putString("ralsatec_server_url", SdkServer.base);
        metaData.putString("_hu_ultra_custom_url_", SdkServer.base + "/hu");
        // Clearing RalsaTec's static instance makes the next getInstance build a new core, as a
        // fresh process would.
        Field instance = RalsaTec.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        forgetFloatingSdk();
        // The plug-in map is static; clearing it makes getPlugin build new plug-ins bound to this
        // run's host.
        Field plugins = Usdk.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        ((Map<?, ?>) plugins.get(null)).clear();
        // loadConfig runs on the new instance only after the server URLs above were rewritten, so
        // the config it loads points at this run's server.
        Method loadConfig = RalsaTec.class.getDeclaredMethod("loadConfig", android.content.Context.class);
        loadConfig.setAccessible(true);
        loadConfig.invoke(RalsaTec.getInstance(), RuntimeEnvironment.getApplication());
        UnityPlayer.messages.clear();
        VivoUnionSDK.reset();
        // The device's id, as a phone has one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
        // The payment SDKs' own gateways are reached through this machine, where nothing answers on port 1.
        System.setProperty("https.proxyHost", "127.0.0.1");
        // HTTPS connections that honour these properties go to a local port where nothing listens,
        // so they fail at once instead of leaving the machine.
        System.setProperty("https.proxyPort", "1");
    }

    /** The floating SDK's singletons and flags, as a fresh process has them. */
    private static void forgetFloatingSdk() throws Exception {
        // stop runs while the helper still exists; only then are the instance fields of the menu
        // view and the config cleared.
        FloatWindowHelper.getInstance().stop();
        for (Class<?> single : new Class<?>[]{FloatingMenuView.class, SdkConfig.class}) {
            Field field = single.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        SdkConstants.userEntity = null;
        SdkConstants.switchSubAccountListener = null;
        SdkConstants.switchSubAccountCallback = null;
        SdkConstants.channelInfoListener = null;
        SdkConstants.loggedIn = false;
        SdkConstants.isSdkReady = false;
    }

    /** Unity's usual opening: the privacy terms agreed, the SDK started, the vivo account oid1 (玩家一) logged in. */
    public static final String[] LOGIN = {"click 同意", "heroInit", "VivoUnionSDK.playLogin oid1 玩家一 vtok1", "login"};

    /**
     * The usual start plus LOGIN, for tests that need a logged-in account.
     */
    public static AppRun loggedIn() throws Exception {
        return start().play(LOGIN);
    }

    /** Launches the manifest's launcher activity and lets its splash hand over to HeroMainActivity. */
    @SuppressWarnings("unchecked")
    public static AppRun start() throws Exception {
        // reset comes first so the launcher starts against the fresh state and server.
        reset();
        AppRun run = new AppRun();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher activity the package manager lists for this package.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        run.splash = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher.activityInfo.name), main).setup();
        // Two seconds of looper time for the splash's delay, after which it has started its next
        // activity.
        run.idleFor(2000);
        // Taken here, while host is still null, because openStarted leaves intents alone until a
        // host exists.
        Intent next = shadowOf(run.splash.get()).getNextStartedActivity();
        // The splash finished itself: the system takes it away.
        run.splash.pause().stop().destroy();
        // The host is built from the splash's own intent, so any extras the splash set reach
        // HeroMainActivity.
        run.host = Robolectric.buildActivity(HeroMainActivity.class, next).setup();
        run.settle();
        return run;
    }

    /** Lets the UI thread and the network work run for a while, with the clock going along. */
    public void settle() {
        // First 800 ms of looper time in 20 ms steps, so delayed posts run as the clock passes.
        idleFor(800);
        // On a slower machine the server may still be answering: the app's answers are run as they come, the clock
        // standing still, until the server has been quiet a while.
        for (int more = 0; more < 250 && SdkServer.busy(); more++) {
            // At most 250 rounds of 20 ms real time, about 5 seconds, and only while SdkServer
            // reports busy; the looper clock does not move here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs what the server's final answer posted, and only then are started
        // activities opened.
        shadowOf(Looper.getMainLooper()).idle();
        openStarted();
    }

    /** The top activity: the last screen the app opened, else the host. */
    private Activity top() {
        // With no pages open, the top is the host.
        return pages.isEmpty() ? host.get() : pages.get(pages.size() - 1).get();
    }

    /**
     * Launches each activity of the app's own that it started (last first; an intent for another app stays for
     * printStarted), and closes the screens that finished, handing the result to the one that started it for one,
     * and the game's activity when it finished (不同意).
     */
    @SuppressWarnings("unchecked")
    private void openStarted() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Loops while the next recorded intent names a component in this package; an implicit
        // intent or one for another app stops the loop and stays recorded for printStarted.
        for (Intent intent; host != null && (intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && intent.getComponent() != null && intent.getComponent().getPackageName().equals(app); ) {
            // Taken off the record only now, after the check above has passed.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("[start] " + intent.getComponent().getClassName());
            // Read from the current top before the new page is pushed, because the new page
            // becomes the top.
            ShadowActivity.IntentForResult forResult = shadowOf(top()).peekNextStartedActivityForResult();
            Activity parent = top();
            try {
                pages.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // The page is linked to its parent only when the parent's for-result start has a
            // requestCode of at least 0 and an intent that filterEquals this one; extras play no
            // part in the match.
            if (forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(intent)) {
                // Consumed so a later page cannot match the same for-result start.
                shadowOf(parent).getNextStartedActivityForResult();
                resultTo.put(top(), parent);
            }
            idleFor(800);
        }
        // Walks from the top down, so removing an index leaves the lower indexes valid.
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity screen = pages.get(i).get();
            if (screen.isFinishing()) {
                pages.remove(i).pause().stop().destroy();
                Activity parent = resultTo.remove(screen);
                if (parent != null) {
                    // The parent gets the finished page's result code and data, as
                    // onActivityResult would.
                    shadowOf(parent).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                }
                idleFor(800);
            }
        }
        // A finished host, such as after 不同意, is torn down once; the isDestroyed check keeps later
        // settles from destroying it again.
        if (host != null && host.get().isFinishing() && !host.get().isDestroyed()) {
            host.pause().stop().destroy();
        }
    }

    public void idleFor(long millis) {
        // Steps of 20 ms looper time, each with a 5 ms real sleep for background threads; 800 ms
        // is 40 steps and about 200 ms of real time.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lets the time pass on both clocks the app reads: its handlers' (the looper's) and the wall clock's
     * (System.currentTimeMillis: the claim throttle, the SMS polling), which the run then sleeps through.
     */
    public void waitFor(long millis) {
        long start = System.nanoTime();
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // Sleeps until real time catches up with the looper time passed: after step t the
                // wall clock should be t+20 ms past start. At t=0 with 3 ms already gone it sleeps
                // 17; when already behind, Math.max gives 0.
                Thread.sleep(Math.max(0, t + 20 - (System.nanoTime() - start) / 1_000_000));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A slow phone at the end of a countdown: the dialog behind the button of this id has `left` seconds to go
     * (in its field of that name), and the main thread is busy for a while, its timer's ticks waiting to run.
     */
    public void busyCountdown(String buttonId, String field, int left, long millis) throws Exception {
        // The dialog is found as the button's click listener, and its countdown field is set by
        // reflection.
        Object dialog = shadowOf((View) view(buttonId)).getOnClickListener();
        Field count = dialog.getClass().getDeclaredField(field);
        count.setAccessible(true);
        count.set(dialog, left);
        // A real sleep without idling the looper, so the timer's ticks queue up and all run in the
        // settle that follows.
        Thread.sleep(millis);
        settle();
    }

    /** Plays one line of Unity's part (see the README), then settles. */
    public void call(String line) throws Exception {
        // Words are split on any whitespace; a blank line or a comment line starting with # does
        // nothing, not even a settle.
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        System.out.println("> " + line.trim());
        String[] args = new String[words.length - 1];
        for (int i = 1; i < words.length; i++) {
            // The literal "" stands for an empty argument, which splitting on whitespace could not
            // otherwise give.
            args[i - 1] = words[i].equals("\"\"") ? "" : words[i];
        }
        switch (words[0]) {
            case "click":
                click(String.join(" ", args));
                break;
            case "wait":
                waitFor(Long.parseLong(args[0]));
                break;
            case "back":
                back();
                break;
            case "lifecycle":
                lifecycle(args[0]);
                break;
            case "drag":
                drag(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                break;
            case "rotate":
                rotate(args[0]);
                break;
            case "screen":
                screen();
                break;
            case "type":
                type(args);
                break;
            case "js":
                js(args[0], Arrays.copyOfRange(args, 1, args.length));
                break;
            case "plugin":
                // For plugin lines the first argument is the class name, the second the method,
                // and the rest are its arguments.
                Object plugin = Usdk.getPlugin(args[0]);
                invoke(plugin.getClass(), plugin, args[1], Arrays.copyOfRange(args, 2, args.length));
                break;
            default:
                int dot = words[0].indexOf('.');
                // A word without a dot calls HeroSgameSdkCenter; with a dot, the prefix is looked
                // up in CALLABLE, and on VivoUnionSDK only methods starting with play are
                // accepted.
                Class<?> target = dot < 0 ? HeroSgameSdkCenter.class : CALLABLE.get(words[0].substring(0, dot));
                // When there is no dot, dot is -1, so substring(0) keeps the whole word as the
                // method name.
                String name = words[0].substring(dot + 1);
                if (target == null || (target == VivoUnionSDK.class && !name.startsWith("play"))) {
                    throw new IllegalArgumentException("not Unity's or a screen's call: " + words[0]);
                }
                invoke(target, null, name, args);
        }
        // Every line ends with a settle, so its effects and any screens it started are in place
        // for the next line.
        settle();
    }

    /**
     * Types into the field whose hint is the first word (the rest is the text), else into the field last tapped, else
     * into the topmost window's first empty field; {sms} stands for the code of the last SMS the server sent.
     */
    public void type(String... words) {
        EditText field = null;
        String text = String.join(" ", words);
        List<View> roots = rootViews();
        // First pass, taken only with at least two words: a field whose hint equals the first
        // word, searched from the top window down; the remaining words become the text.
        for (int i = roots.size() - 1; field == null && words.length > 1 && i >= 0; i--) {
            List<View> fields = new ArrayList<>();
            views(roots.get(i), EditText.class, fields);
            for (View each : fields) {
                if (field == null && words[0].equals(String.valueOf(((EditText) each).getHint()))) {
                    field = (EditText) each;
                    text = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
                }
            }
        }
        // Otherwise the field tapped last, if it is still shown; the tap is used up either way.
        field = field != null ? field : tapped != null && tapped.isShown() ? tapped : null;
        tapped = null;
        for (int i = roots.size() - 1; field == null && i >= 0; i--) {
            List<View> fields = new ArrayList<>();
            views(roots.get(i), EditText.class, fields);
            View focused = roots.get(i).findFocus();
            // Going from the last field to the first leaves the first empty field; if none is
            // empty, the focused view is kept, and it is used only if it is an EditText.
            for (int f = fields.size() - 1; f >= 0; f--) {
                focused = ((EditText) fields.get(f)).length() == 0 ? fields.get(f) : focused;
            }
            field = focused instanceof EditText ? (EditText) focused : null;
        }
        if (field == null) {
            throw new AssertionError("no field to type into");
        }
        field.requestFocus();
        // {sms} is replaced with the value SdkServer.lastSms holds at the moment of typing.
        field.setText(text.replace("{sms}", String.valueOf(SdkServer.lastSms)));
    }

    /** The shown, enabled views of this type, in the order of the tree. */
    private static void views(View view, Class<?> type, List<View> found) {
        // A view that is not VISIBLE hides its whole subtree, so the method returns before looking
        // at the children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view) && view.isEnabled()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /**
     * The script of the web page on top calls its JavaScript bridge, whatever name the page gave it (HeroJs, local_obj);
     * prints what the page is sent back.
     */
    public String js(String method, String... args) throws Exception {
        List<View> webs = new ArrayList<>();
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; webs.isEmpty() && i >= 0; i--) {
            views(roots.get(i), WebView.class, webs);
        }
        // The topmost window holding a WebView wins, and within it the first WebView in tree order
        // is used.
        ShadowWebView web = shadowOf((WebView) webs.get(0));
        String sent = web.getLastEvaluatedJavascript();
        // The registered bridges sit in the shadow's private map; the first one is called,
        // whatever name it was added under.
        Field bridges = ShadowWebView.class.getDeclaredField("javascriptInterfaces");
        bridges.setAccessible(true);
        Object bridge = ((Map<?, ?>) bridges.get(web)).values().iterator().next();
        invoke(bridge.getClass(), bridge, method, args);
        idleFor(100);
        if (web.getLastEvaluatedJavascript() != sent) { // a new call, even with the same text
            System.out.println("[page] " + web.getLastEvaluatedJavascript());
        }
        return web.getLastEvaluatedJavascript();
    }

    /** Plays the lines in turn. */
    public AppRun play(String... lines) throws Exception {
        for (String line : lines) {
            call(line);
        }
        return this;
    }

    private static void invoke(Class<?> target, Object self, String name, String[] args) throws Exception {
        // Matched by name and argument count only, among public methods; the first match found is
        // the one called.
        for (Method method : target.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(method.getParameterTypes()[i], args[i]);
                }
                method.invoke(self, values);
                return;
            }
        }
        throw new IllegalArgumentException("no " + target.getSimpleName() + "." + name + " with " + args.length + " arguments");
    }

    private static Object convert(Class<?> type, String value) {
        // int, long and boolean parameters are parsed, a Boolean also takes "null", and any other
        // type gets the word as it is; for example "false" becomes Boolean.FALSE and "null"
        // becomes null.
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == Boolean.class) {
            return value.equals("null") ? null : Boolean.valueOf(value);
        }
        return value;
    }

    private void lifecycle(String event) {
        // Drives only the host; "result" calls onActivityResult directly with request code 1,
        // RESULT_OK and an empty intent.
        switch (event) {
            case "pause": host.pause(); break;
            case "resume": host.resume(); break;
            case "stop": host.stop(); break;
            case "restart": host.restart(); break;
            case "start": host.start(); break;
            case "newIntent": host.newIntent(new Intent()); break;
            case "result": host.get().onActivityResult(1, Activity.RESULT_OK, new Intent()); break;
            case "destroy": host.destroy(); break;
            default: throw new IllegalArgumentException("no lifecycle event " + event);
        }
    }

    /** Prints the latest toast when one was shown since the last look. */
    public void printToasts() {
        // Only the latest toast is printed, even when several were shown since the last look.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Prints what each window shows, bottom to top: its texts, and where the floating ball is. */
    public void screen() {
        // Found first so that its window's line can be prefixed with the ball's position.
        View ball = ball();
        for (View root : rootViews()) {
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            if (root == ball) {
                // The ball's window uses WindowManager layout params, whose x and y place it on
                // the screen.
                WindowManager.LayoutParams place = (WindowManager.LayoutParams) root.getLayoutParams();
                texts.add(0, "floating ball at " + place.x + "," + place.y);
            }
            if (!texts.isEmpty()) {
                System.out.println("[screen] " + String.join(" | ", texts));
            }
        }
    }

    /** What the topmost window that shows any text shows, as the screen line prints it. */
    public static String showing() {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<String> texts = new ArrayList<>();
            texts(roots.get(i), texts);
            if (!texts.isEmpty()) {
                return String.join(" | ", texts);
            }
        }
        return "";
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A field shows its hint until it has text; an image, its description. A control that takes no tap says so.
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText().length() > 0 ? ((TextView) view).getText()
                : ((TextView) view).getHint() : view instanceof ImageView ? view.getContentDescription() : null;
        if (shown != null && shown.length() > 0) {
            texts.add(shown.toString().replace("\n", " ") + (view.isClickable() && !view.isEnabled() ? " (disabled)" : ""));
        }
        if (view instanceof WebView) {
            // Uri.decode turns the escaped URL back into readable text.
            texts.add("page " + Uri.decode(((WebView) view).getUrl()));
        }
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            // Every item of a list, as scrolling it shows them (only those that fit are drawn).
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Each item is built afresh from the adapter, so items off screen are read too;
                // the return below skips the list's own drawn children, which would otherwise be
                // read twice.
                texts(list.getAdapter().getView(i, null, list), texts);
            }
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Prints each activity the app has started since the last look. */
    public void printStarted() {
        // Takes every recorded started intent, including those openStarted left for other apps, so
        // each one is printed once.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("[start] " + intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getComponent()));
        }
    }

    /**
     * Clicks the view that shows this text (or hint, or an image's description) in the topmost window that has one (in
     * a list or grid: its item, scrolled to when it does not fit), an enabled one first; a disabled one takes no tap.
     */
    public void click(String text) {
        List<View> roots = rootViews();
        // Windows are tried from the top; the first that shows the text ends the search, even when
        // its view is disabled and is not tapped.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (click(roots.get(i), text, true)) {
                return;
            }
        }
        throw new AssertionError("nothing on screen shows " + text);
    }

    /** Whether this window shows the text; it then takes the tap, unless what shows it is disabled. */
    private boolean click(View root, String text, boolean scroll) {
        // find with tappable set skips views whose tap target is disabled, and target climbs from
        // the match to the view that takes the tap.
        View view = target(find(root, text, true));
        if (view instanceof EditText) {
            // A tap on a field: what is typed next goes there.
            tapped = (EditText) view;
            view.requestFocus();
        }
        if (view != null) {
            // A non-clickable item of an AdapterView gets an item click at its position instead of
            // performClick.
            if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
            settle();
            return true;
        }
        // An item of a list that does not fit: the list scrolls to it first.
        List<View> lists = new ArrayList<>();
        // Scrolling is tried once only; the recursive call passes false, so it cannot loop.
        if (scroll) {
            views(root, AbsListView.class, lists);
        }
        for (View each : lists) {
            AbsListView list = (AbsListView) each;
            for (int p = 0; p < list.getCount(); p++) {
                List<String> texts = new ArrayList<>();
                texts(list.getAdapter().getView(p, null, list), texts);
                // Only items outside the visible range are scrolled to, since a visible one would
                // already have been found above.
                if (texts.contains(text) && (p < list.getFirstVisiblePosition() || p > list.getLastVisiblePosition())) {
                    list.setSelection(p);
                    settle();
                    return click(root, text, false);
                }
            }
        }
        // Shown, but it takes no tap (disabled).
        return find(root, text, false) != null;
    }

    /** The back key, on the topmost window that takes keys (not the floating ball's). */
    public void back() {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            // Windows flagged FLAG_NOT_FOCUSABLE, such as the floating ball's, are skipped.
            if (root.isShown() && (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                // A down and then an up event, as a key press sends.
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
    }

    /** The floating ball's window, or null when it is not on screen. */
    public static View ball() {
        // The ball's window is the one that contains a view with the id name left_view from the
        // app's resources.
        int handle = RuntimeEnvironment.getApplication().getResources().getIdentifier("left_view", "id",
                RuntimeEnvironment.getApplication().getPackageName());
        for (View root : rootViews()) {
            if (root.findViewById(handle) != null) {
                return root;
            }
        }
        return null;
    }

    /** A finger on the floating ball, moved by dx, dy pixels in ten steps and lifted; 0 0 is a tap. */
    public void drag(int dx, int dy) {
        View ball = ball();
        if (ball == null) {
            throw new AssertionError("no floating ball on screen");
        }
        // All events share the down time; moves are 16 ms apart and the up comes 200 ms after the
        // down.
        long down = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Ten moves along the line: with dx 50, x goes 105, 110 and so on up to 150 from 100; with
        // 0 0 no move is sent, only a down and an up.
        for (int step = 1; step <= 10 && (dx != 0 || dy != 0); step++) {
            ball.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE,
                    100 + dx * step / 10f, 100 + dy * step / 10f, 0));
        }
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    /** The device turns to land or port: the application hears the new configuration, as from the system. */
    public void rotate(String orientation) {
        // The + prefix changes only the orientation qualifier and keeps the others.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        Configuration config = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration(config));
    }

    public static List<View> rootViews() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Roots in WindowManagerGlobal's order; every caller here treats the last one as the
        // topmost window.
        for (String name : windows.getViewRootNames()) {
            roots.add(windows.getRootView(name));
        }
        return roots;
    }

    /** The view of this id name in the topmost window that shows one, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            // Only a shown view counts; a hidden view with this id is passed over in favour of
            // lower windows.
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        return null;
    }

    /** The view that shows this text in the topmost window that has one, or null. */
    public static View find(String text) {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), text, false);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The nearest view that takes a tap: the text itself, the item of a list or grid, or the row around it. */
    private static View target(View view) {
        // Climbs until it reaches a clickable view, a direct child of an AdapterView, or a view
        // without a View parent, so the result can be an unclickable root.
        while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The first view that shows the text (or an icon described so); when tappable, one that takes a tap (enabled). */
    private static View find(View view, String text, boolean tappable) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A text, the hint of an empty field, or an icon's description.
        CharSequence shows = view instanceof TextView ? ((TextView) view).length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint() : null;
        // The whole text must match exactly, either the shown text or the content description;
        // with tappable set, the view's tap target must also be enabled.
        if ((text.equals(String.valueOf(shows)) || text.equals(String.valueOf(view.getContentDescription())))
                && (!tappable || target(view).isEnabled())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, tappable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Gives the app a lib folder beside its apk, with files in it, as an installed game has. */
    public void makeLibFolder() throws Exception {
        // A temporary folder with lib/arm64 holding two small .so files; sourceDir is set to a
        // base.apk path inside it, so the lib folder sits beside that path.
        File app = Files.createTempDirectory("app").toFile();
        File abi = new File(app, "lib/arm64");
        abi.mkdirs();
        Files.write(new File(abi, "libmain.so").toPath(), "main".getBytes());
        Files.write(new File(abi, "libunity.so").toPath(), "unity".getBytes());
        host.get().getApplicationInfo().sourceDir = new File(app, "base.apk").getPath();
    }

    /** What Unity got on GameMain.OnHeroSdkCallBack, in order. */
    public static List<String> unity() {
        List<String> got = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            // Only messages to GameMain.OnHeroSdkCallBack are kept, with that prefix cut off;
            // messages to other Unity handlers are left out.
            if (message.startsWith("GameMain.OnHeroSdkCallBack: ")) {
                got.add(message.substring("GameMain.OnHeroSdkCallBack: ".length()));
            }
        }
        return got;
    }
}
