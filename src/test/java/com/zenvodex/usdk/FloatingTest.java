/*
 * Drives the floating SDK through AppRun and checks what it puts on screen and what it tells
 * Unity. This covers the menu loaded by heroInit, the login prompts, the ball's drags, tap, grid
 * and idle tuck, polling for news and token state, logout and destroy, and the host's sub-account
 * and channel listeners. Views are found by their id name inside each window root held by AppRun,
 * since the ball and each dialog are separate roots. dialogTitles reads the toolbar title of every
 * shown root in AppRun's root order.
 */
package com.zenvodex.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.syvinor.sdk.floating.menu.MenuItem;
import com.syvinor.sdk.floating.util.FloatWindowHelper;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.SdkConstants;
import com.syvinor.sdk.floating.view.FloatingMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

/** The floating SDK through its plug-in: the menu, the ball, the prompts, polling and the host listeners. */
@RunWith(RobolectricTestRunner.class)
public class FloatingTest {
    private static final String ROLE = "onEnterGame r1 勇者 s1 一区 10 2 公会 1700000000 100 20 600";

    /**
     * Resolves the id from its name in the app's package at run time, so a view is found inside
     * any root without referring to the R class.
     */
    private static View byName(View root, String name) {
        return root.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The texts of the dialogs on screen, bottom to top. */
    private static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        for (View root : AppRun.rootViews()) {
            View title = byName(root, "u_float_toolbar_title");
            // Only shown roots count, so a dialog window that is hidden drops out of the list.
            if (title != null && root.isShown()) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /**
     * Counts exact repeats of one message among everything sent to Unity so far; this proves that
     * a logout went out a given number of times.
     */
    private static int unityCount(String message) {
        return Collections.frequency(AppRun.unity(), message);
    }

    @Test
    public void heroInitLoadsTheMenuFromTheServer() throws Exception {
        AppRun run = AppRun.start();
        run.call("click 同意");
        run.call("heroInit");
        // menuItems is private, so reflection reads the list the singleton menu view holds after
        // heroInit.
        Field field = FloatingMenuView.class.getDeclaredField("menuItems");
        field.setAccessible(true);
        List<String> keys = new ArrayList<>();
        for (MenuItem item : (List<MenuItem>) field.get(FloatingMenuView.getInstance())) {
            keys.add(item.getKey() + " " + item.getTitle());
        }
        // The four keys and titles arrive in the server's order; the logged-in flag is set, yet no
        // ball shows before a role enters the game.
        assertEquals(List.of("pcenter 个人中心", "gift 礼包", "phoneauth 手机认证", "customer 客服"), keys);
        assertTrue(SdkConstants.loggedIn);
        assertNull(AppRun.ball());
    }

    @Test
    public void loginPromptsToBindAndEnteringTheGameShowsTheBall() throws Exception {
        AppRun run = AppRun.loggedIn();
        // The SDK holds the same access token the server issued for the account keyed 6 and oid1.
        assertEquals(SdkServer.account("6", "oid1").token, SdkConfig.getInstance().getAccessToken());
        assertEquals(List.of("通行证绑定提示"), dialogTitles());
        run.call(ROLE);
        assertNotNull(AppRun.ball());
        assertEquals("r1", SdkConfig.getInstance().getRoleId());

        // The next login hides the ball; the server now knows the last role, so the welcome comes on top.
        run.call("login");
        assertNull(AppRun.ball());
        assertEquals(List.of("欢迎回来"), dialogTitles());
        assertNotNull(AppRun.find("绑定通行证"));
        assertNotNull(AppRun.find("下载官方APP"));
    }

    @Test
    public void theBallDragsOpensItsGridAndTucksAwayWhenIdle() throws Exception {
        AppRun run = AppRun.loggedIn();
        run.call(ROLE);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) AppRun.ball().getLayoutParams();
        int y = place.y;
        // A vertical drag of 120 moves the ball's window y by exactly 120 and leaves the menu
        // frame gone.
        run.call("drag 0 120");
        assertEquals(y + 120, ((WindowManager.LayoutParams) AppRun.ball().getLayoutParams()).y);
        assertEquals(View.GONE, byName(AppRun.ball(), "fl_menu").getVisibility());

        // A finger's tap lands between pixels.
        long now = SystemClock.uptimeMillis();
        AppRun.ball().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100.5f, 100.5f, 0));
        AppRun.ball().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100.5f, 100.5f, 0));
        run.settle();
        // The half-pixel tap opens the grid, with one cell for each of the four menu items loaded.
        AdapterView<?> grid = (AdapterView<?>) byName(AppRun.ball(), "gv_menu");
        assertTrue(grid.isShown());
        assertEquals(4, grid.getCount());
        // Not bound to a pass card yet: any item but the phone's asks to bind first, this time with 取消,
        // which brings back the prompt of the login under it.
        run.call("click 礼包");
        assertEquals(List.of("通行证绑定提示"), dialogTitles());
        assertNotNull(AppRun.find("取消"));
        run.call("click 取消");
        // After cancelling, the login's bind prompt is the only dialog again, and no cancel button
        // remains.
        assertEquals(List.of("通行证绑定提示"), dialogTitles());
        assertNull(AppRun.find("取消"));

        // After 4500 ms idle, the ball's x is minus half of 44 dp in pixels.
        run.call("wait 4500");
        // Worked numbers: at density 2.0, 44 dp is 88 px, so x is -88/2 = -44; at density 1.5 it
        // is -66/2 = -33.
        int tucked = -(int) (44 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density) / 2;
        assertEquals(tucked, ((WindowManager.LayoutParams) AppRun.ball().getLayoutParams()).x);
        // From the tucked spot, a drag of 100 ends at x 0 rather than at tucked x plus 100.
        run.call("drag 100 0");
        assertEquals(0, ((WindowManager.LayoutParams) AppRun.ball().getLayoutParams()).x);
    }

    @Test
    public void pollingShowsRedDotsAndNewsAndADeadTokenLogsOutOnce() throws Exception {
        AppRun run = AppRun.loggedIn();
        // News posted before the role enters shows the ball's news line once the ball appears.
        run.call("SdkServer.postNews customer");
        run.call(ROLE);
        assertTrue(byName(AppRun.ball(), "txt_news").isShown());
        run.call("drag 0 0");
        ViewGroup grid = (ViewGroup) byName(AppRun.ball(), "gv_menu");
        // In the grid, the second item's red dot shows and the fourth's does not.
        assertTrue(byName(grid.getChildAt(1), "menu_red_dot").isShown());
        assertFalse(byName(grid.getChildAt(3), "menu_red_dot").isShown());

        // After the server logs the account in elsewhere, one poll period brings a toast, a single
        // unityLogout/Success and no ball.
        run.call("SdkServer.loginElsewhere 6 oid1");
        run.idleFor(FloatWindowHelper.POLL_MILLIS);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, unityCount("unityLogout/Success"));
        assertNull(AppRun.ball());
        // Hidden, the ball polls no more: the dead token logs out only once.
        run.idleFor(FloatWindowHelper.POLL_MILLIS);
        assertEquals(1, unityCount("unityLogout/Success"));
    }

    @Test
    public void newsOfNoMenuItemOnlyGoesAwayWhenTapped() throws Exception {
        // The phone bind flow runs first, then news for a key no menu item has is posted, then the
        // role enters the game.
        AppRun run = AppRun.loggedIn().play("click 去绑定", "type 请输入手机号 13800138000", "click 获取验证码",
                "type 请输入验证码 {sms}", "click 下一步", "click 关闭", "SdkServer.postNews nosuch", ROLE);
        View news = byName(AppRun.ball(), "txt_news");
        assertTrue(news.isShown());
        // Tapping hides the news line and leaves run.pages empty, so no page opens for it.
        news.performClick();
        run.settle();
        assertFalse(news.isShown());
        assertTrue(run.pages.isEmpty());
    }

    @Test
    public void logoutHidesTheBallARotationReachesTheTopDialogAndDestroyEndsIt() throws Exception {
        AppRun run = AppRun.loggedIn();
        run.call(ROLE);
        // A second login followed by the role shows the welcome dialog alone.
        run.call("login");
        run.call(ROLE);
        assertEquals(List.of("欢迎回来"), dialogTitles());
        // The welcome dialog stays on top through landscape and back. In portrait its window is
        // 85% of the screen width: a 1080 px screen gives (int)(1080 * 0.85f) = 918.
        run.call("rotate land");
        assertEquals(List.of("欢迎回来"), dialogTitles());
        run.call("rotate port");
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        View welcome = AppRun.find("欢迎回来").getRootView();
        assertEquals((int) (width * 0.85f), ((WindowManager.LayoutParams) welcome.getLayoutParams()).width);

        // onLogout removes the ball.
        run.call("onLogout");
        assertNull(AppRun.ball());
        // Its idle dimming went with it: it stays hidden.
        run.call("wait 4500");
        assertNull(AppRun.ball());
        // Entering the game again restores the user entity; the destroy lifecycle step sets it
        // back to null.
        run.call(ROLE);
        assertNotNull(SdkConstants.userEntity);
        run.call("lifecycle destroy");
        assertNull(SdkConstants.userEntity);
    }

    @Test
    public void theHostListenersLogInOutAndMoveTheChannel() throws Exception {
        AppRun run = AppRun.loggedIn();
        // Each host callback is followed by settle before Unity's messages are counted.
        SdkConstants.switchSubAccountListener.onSuccess(false);
        run.settle();
        assertEquals(1, unityCount("unityLogout/Success"));
        // onSuccess(true) on the switch callback logs out a second time and logs in again, so two
        // unityLogin/oid1/ messages appear, the first from loggedIn.
        SdkConstants.switchSubAccountCallback.onSuccess(true);
        run.settle();
        assertEquals(2, unityCount("unityLogout/Success"));
        assertEquals(2, AppRun.unity().stream().filter(m -> m.startsWith("unityLogin/oid1/")).count());

        // A channel report with false logs out a third time. One with true sets ci 18, tci 3 and
        // ccn official from its arguments and shows an alert holding the restart button.
        SdkConstants.channelInfoListener.onSuccess(false, "6", "vivo", "0");
        run.settle();
        assertEquals(3, unityCount("unityLogout/Success"));
        SdkConstants.channelInfoListener.onSuccess(true, "18", "official", "3");
        run.settle();
        assertEquals(18, RalsaTec.getInstance().getCi());
        assertEquals(3, RalsaTec.getInstance().getTci());
        assertEquals("official", RalsaTec.getInstance().getCcn());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(AppRun.find("重  启"));
    }
}
