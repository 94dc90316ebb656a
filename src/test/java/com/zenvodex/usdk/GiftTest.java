/*
 * Walks the gift screens opened from the floating menu and checks the text of every shown view
 * through AppRun.showing(), joined by " | " with "(disabled)" after buttons that are off. READY
 * replays a whole new-user session, so each test begins with the menu open and the gift item
 * reachable. Claims lower a gift's remaining percent and turn its button off, and the detail
 * screen refuses a claim repeated within 3 s. The menu's gift red dot shows only while something
 * is left to claim.
 */
package com.zenvodex.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Gifts from the floating menu: the lists, claiming, the menu's red dot, copying a code, a gift's detail. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    /** A new user: logged in, a pass card bound (the menu wants one), in the game, the menu open. */
    static final String[] READY = {"click 同意", "heroInit", "VivoUnionSDK.playLogin oid1 玩家一 vtok1", "login", "click 去绑定",
            "type 请输入手机号 13800138000", "click 获取验证码", "type 请输入验证码 {sms}", "click 下一步", "click 关闭",
            "onEnterGame r1 勇者 s1 一区 10 2 公会 1700000000 100 20 600", "drag 0 0"};

    /**
     * Taps the ball with zero-offset drags, at most two, until the grid view exists, so the menu
     * ends up open whatever the closed screens left behind.
     */
    private static void openMenu(AppRun run) throws Exception {
        for (int i = 0; i < 2 && AppRun.view("gv_menu") == null; i++) {
            run.call("drag 0 0");
        }
    }

    /**
     * Ids are resolved by name in the com.zenvodex.usdk package, so layouts can be searched
     * without the R class.
     */
    private static int idOf(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.zenvodex.usdk");
    }

    private static boolean giftDot() {
        // The gift item is the grid's second child (index 1); the result is whether its red dot
        // shows.
        return ((AdapterView<?>) AppRun.view("gv_menu")).getChildAt(1).findViewById(idOf("menu_red_dot")).isShown();
    }

    @Test
    public void theListClaimsReloadsSetsTheRedDotAndCopiesACode() throws Exception {
        AppRun run = AppRun.start().play(READY);
        run.call("click 礼包");
        assertEquals("礼包 | 关闭 | 账号ID：PC10002 | 领取礼包 | 我的礼包 | 新手礼包 | 剩余100% | 金币x1000、体力x50 | 领取 | 每日礼包 | 剩余100% | "
                + "金币x200 | 领取 | 限量礼包 | 剩余1% | 稀有坐骑x1 | 领取 (disabled)", AppRun.showing());
        ListView list = AppRun.view("u_float_lv_get_gift");
        // The third row's progress bar holds 1, matching its 1% remaining text and its disabled
        // button.
        assertEquals(1, ((ProgressBar) list.getChildAt(2).findViewById(idOf("u_float_get_gift_item_progress"))).getProgress());
        // A row recycled from a claimable gift shows the next one's button as it is: off.
        View recycled = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
        assertFalse(recycled.findViewById(idOf("u_float_get_gift_item_btn")).isEnabled());

        // The first 领取 on screen is the newbie gift's: its remaining drops from 100% to 99% and
        // its button turns off.
        run.call("click 领取");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.showing().contains("新手礼包 | 剩余99% | 金币x1000、体力x50 | 领取 (disabled) | 每日礼包"));
        run.call("click 我的礼包");
        // 复制 puts the activation code on the system clipboard, and the same code ends the detail
        // text of the claimed gift.
        run.call("click 复制");
        String code = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.showing().endsWith("新手礼包 | 礼包价值 | ¥30 | 剩余天数 | 无限制 | 激活码 | " + code + " | 复制"));
        run.play("click 领取礼包", "click 关闭");
        openMenu(run);
        // Back at the menu, the dot still shows because the daily gift can still be claimed.
        assertTrue(giftDot());

        // The daily gift twice (its limit): none left to claim, the dot goes.
        run.play("click 礼包", "click 领取", "click 领取");
        assertTrue(AppRun.showing().contains("每日礼包 | 剩余99% | 金币x200 | 领取 (disabled)"));
        run.call("click 关闭");
        openMenu(run);
        assertFalse(giftDot());
    }

    @Test
    public void theDetailShowsEveryFieldClaimsAtMostOnceIn3SecondsAndReportsBack() throws Exception {
        AppRun run = AppRun.start().play(READY);
        run.play("click 礼包", "click 限量礼包");
        // The limited gift's two conditions are joined by a newline in one text view.
        assertEquals("单账号限制领取1次\n完成绑定手机", ((TextView) AppRun.view("u_float_txt_gift_detail_gift_condition")).getText().toString());
        run.play("click 返回", "click 每日礼包");
        // The deadline is matched by a digit pattern instead of fixed text.
        assertTrue(AppRun.showing(), AppRun.showing().matches("返回 \\| 每日礼包 \\| 关闭 \\| 账号ID：PC10002 \\| 每日礼包 \\| 礼包价值：¥6 \\| "
                + "剩余天数：7天 \\| 领取 \\| 礼包内容 \\| 金币x200 \\| 礼包价值 \\| ¥6 \\| 领取时间 \\| 无限制 \\| 截止时间 \\| "
                + "截止\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d分 \\| 礼包限制 \\| 单账号限制领取2次 \\| 使用说明 \\| 领取后在游戏内邮箱使用激活码"));

        run.call("click 领取");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.showing().contains("剩余天数：7天 | 激活码："));
        // A second tap right after a success is refused with the too-frequent toast.
        run.call("click 领取");
        assertEquals("操作过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The refused tap never reached the server: 3 s later the second claim of two goes through.
        run.play("wait 3000", "click 领取");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.showing().contains("激活码：") && AppRun.showing().contains("| 领取 (disabled) |"));
        // The tap lands on the detail's disabled button, not on the list's under it.
        run.call("click 领取");

        // Back in the list, the daily gift shows 99% with its button off, and the newbie gift is
        // untouched at 100%.
        run.call("click 返回");
        assertTrue(AppRun.showing().contains("新手礼包 | 剩余100% | 金币x1000、体力x50 | 领取 | 每日礼包 | 剩余99% | 金币x200 | 领取 (disabled)"));
    }
}
