/*
 * Robolectric checks of the SDK as an app would use it, driven through AppRun against the
 * SdkServer test server. The first test opens the customer-service menu page and checks its URL
 * query (role data, MD5 sign, language), its JavaScript bridge, its back button and its closing.
 * The second makes the PassCardManager calls in a fixed order through one listener and checks each
 * raw answer by its place in the list. The third puts both widgets into the host activity and
 * checks their text, icon size, fill bounds and colours. After every step `run.settle()` is called
 * before anything is read, so the answers it delivers are in place.
 */
package com.zenvodex.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsatec.widget.IconTextItemView;
import com.ralsatec.widget.ProgressTextView;
import com.syvinor.sdk.floating.PassCardManager;
import com.syvinor.sdk.floating.listener.ICommonListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import sdkserver.SdkServer;

/** A menu web page, PassCardManager (the host's pass-card API) and the two widgets. */
@RunWith(RobolectricTestRunner.class)
public class WebAndApiTest {
    @Test
    public void aMenuPageLoadsWithItsSignedQueryGoesBackClosesAndHasItsBridge() throws Exception {
        AppRun run = AppRun.start().play(GiftTest.READY);
        run.call("click 客服");
        WebView web = AppRun.view("u_float_web_view");
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(url.toString().startsWith(SdkServer.base + "/page/customer?from=buoy&data="));
        JSONObject data = new JSONObject(url.getQueryParameter("data"));
        // The six fields of the decoded `data` JSON are joined with spaces, so one failing
        // assertion shows all of them at once.
        assertEquals("r1 s1 勇者 一区 oid1 " + HeroMainActivity.productId, data.getString("roleId") + " " + data.getString("serverId") + " "
                + data.getString("roleName") + " " + data.getString("serverName") + " " + data.getString("uid") + " " + data.getString("productId"));
        // The signature is rebuilt from decoded values: `data=` plus the JSON, `&timestamp=` plus
        // the timestamp, then the product key with no separator before it. Its MD5 must equal
        // `sign`.
        String signed = "data=" + url.getQueryParameter("data") + "&timestamp=" + url.getQueryParameter("timestamp") + HeroMainActivity.productKey;
        // `BigInteger` drops leading zero bytes, and `%032x` pads back to 32 lowercase hex digits.
        // So a digest that starts with 0x0a still compares as "0a…" and not as 31 characters.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8")))),
                url.getQueryParameter("sign"));
        assertEquals("en", url.getQueryParameter("lang"));

        // The page calls its bridge as a page would; a link in it brings the back button, which takes it back.
        assertEquals("javascript:jsCallback('','sendData',\"null\")", run.js("getData"));
        // Robolectric's WebView loads nothing, so the history is pushed by hand. The two entries
        // let the page go back, and the page-load callbacks then run the WebViewClient's started
        // and finished hooks as a real load would.
        shadowOf(web).pushEntryToHistory(url.toString());
        shadowOf(web).pushEntryToHistory(SdkServer.base + "/page/customer/faq");
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(SdkServer.base + "/page/customer/faq");
        run.settle();
        run.call("click 返回");
        // The 返回 button is shown once the page has navigated, and it calls goBack exactly once; it
        // does not close the page.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // With the page back at its first entry, the back key closes the web view instead of going
        // back again.
        run.call("back");
        assertNull(AppRun.view("u_float_web_view"));
        // The page is reopened and then shut with its 关闭 button, which must remove the web view as
        // the back key did.
        run.play("drag 0 0", "drag 0 0", "click 客服", "click 关闭");
        assertNull(AppRun.view("u_float_web_view"));
    }

    @Test
    public void thePassCardCallsGiveTheServersRawAnswers() throws Exception {
        AppRun run = AppRun.loggedIn().play("onEnterGame r1 勇者 s1 一区 10 2 公会 1700000000 100 20 600");
        Activity host = run.host.get();
        // Successes and failures ("code msg") go into the same list, so index i always holds the
        // answer to the i-th call below.
        List<String> got = new ArrayList<>();
        ICommonListener listener = new ICommonListener() {
            @Override
            public void onSuccess(String json) {
                got.add(json);
            }

            @Override
            public void onFail(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
        // Each lambda reads `SdkServer.lastSms` only when it runs, so it sees the code sent by the
        // call before it. For the wrong code: if the last SMS was "0000" it sends "1111",
        // otherwise "0000", so it never matches.
        List<Consumer<ICommonListener>> calls = List.of(l -> PassCardManager.getPhoneCode(host, "13800138000", l),
                l -> PassCardManager.verifyPhoneCode(host, "13800138000", SdkServer.lastSms.equals("0000") ? "1111" : "0000", l),
                l -> PassCardManager.verifyPhoneCode(host, "13800138000", SdkServer.lastSms, l),
                l -> PassCardManager.getPassCardInfo(host, l), l -> PassCardManager.getPhoneCodeJustVerify(host, l),
                l -> PassCardManager.verifyPhoneCodeJustVerify(host, SdkServer.lastSms, l),
                l -> PassCardManager.getPhoneCodeWhenPhoneChangeBind(host, l),
                l -> PassCardManager.verifyPhoneCodeWhenPhoneChangeBind(host, SdkServer.lastSms, l), l -> PassCardManager.getSubList(host, l),
                l -> {
                    // Logging the account in elsewhere first leaves this run's token dead before
                    // the info call.
                    SdkServer.loginElsewhere("6", "oid1");
                    PassCardManager.getPassCardInfo(host, l);
                });
        for (Consumer<ICommonListener> call : calls) {
            call.accept(listener);
            // The answer must land before the next call runs, because that call may read the SMS
            // code this one made the server send.
            run.settle();
        }

        // Answers pass through unparsed: the body of getPhoneCode arrives exactly as the server
        // wrote it, with null data.
        assertEquals("{\"code\":0,\"msg\":\"success\",\"data\":null}", got.get(0));
        assertEquals("2002 验证码错误", got.get(1));
        // Answer 2 is the verify with the right code, which carries the bound phone; answer 3 is
        // the pass-card info with its number.
        assertEquals("13800138000 PC10002", new JSONObject(got.get(2)).getJSONObject("data").getString("tel") + " "
                + new JSONObject(got.get(3)).getJSONObject("data").getString("no"));
        assertEquals(List.of(0, 0, 0, 0), List.of(new JSONObject(got.get(4)).getInt("code"), new JSONObject(got.get(5)).getInt("code"),
                new JSONObject(got.get(6)).getInt("code"), new JSONObject(got.get(7)).getInt("code")));
        assertEquals("玩家一", new JSONObject(got.get(8)).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("name"));
        // The raw calls hand a dead token on: no toast, no logout.
        assertEquals("1002 登录已失效，请重新登录", got.get(9));
        // Ten calls give exactly ten answers: no call may answer twice or stay silent.
        assertEquals(10, got.size());
    }

    @Test
    public void theWidgetsShowAnIconRowAndAProgressBehindTheirText() throws Exception {
        AppRun run = AppRun.start();
        Activity host = run.host.get();
        IconTextItemView card = new IconTextItemView(host);
        card.addItem(host, SdkServer.base + "/icon/gift.png", "新手礼包", "金币x1000、体力x50", true);
        ProgressTextView bar = new ProgressTextView(host);
        bar.setText("剩余37%");
        bar.setProgress(37);
        LinearLayout page = new LinearLayout(host);
        page.addView(card);
        page.addView(bar);
        host.addContentView(page, new ViewGroup.LayoutParams(-1, -1));
        run.settle();
        // The shown text runs card title, card text, then bar text, in the order the views were
        // added.
        assertTrue(AppRun.showing().startsWith("新手礼包 | 金币x1000、体力x50 | 剩余37%"));
        ImageView icon = (ImageView) ((ViewGroup) card.getChildAt(0)).getChildAt(0);
        // The icon loaded from the server's gift.png must have an intrinsic width of 48.
        assertEquals(48, icon.getDrawable().getIntrinsicWidth());

        // 37 of 100 over a grey track: the red fill is drawn 37% wide, under the text.
        assertEquals(0xffb7b7b7, ((GradientDrawable) bar.getBackground()).getColor().getDefaultColor());
        // The bar is measured and laid out at exactly 200×40 by hand, so the fill's bounds can be
        // checked as plain numbers after a draw.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 40);
        bar.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
        Field fill = ProgressTextView.class.getDeclaredField("progressDrawable");
        fill.setAccessible(true);
        // `progressDrawable` is private and read by reflection. 37% of 200 is 74, so the fill
        // spans x 0–74 at the full height of 40.
        assertEquals(new Rect(0, 0, 74, 40), ((GradientDrawable) fill.get(bar)).getBounds());
        // Another value on the same track redraws the fill.
        shadowOf(bar).clearWasInvalidated();
        bar.setProgress(60);
        assertTrue(shadowOf(bar).wasInvalidated());
        bar.setProgress(100);
        // At 100 the background itself takes 0xffe64b5c in place of the grey 0xffb7b7b7 checked
        // above.
        assertEquals(0xffe64b5c, ((GradientDrawable) bar.getBackground()).getColor().getDefaultColor());
    }
}
