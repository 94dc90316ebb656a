/*
 * Drives the public pass-card calls and two widgets against the in-process SdkServer, printing
 * each answer rather than asserting it. A logged-in AppRun supplies the game activity that every
 * call uses. Each request is followed by run.settle() before the next one is made. The widgets are
 * stacked in a vertical layout that is added over the game's content, and the final screen call
 * comes last.
 */
package com.zenvodex.usdk;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ralsatec.widget.IconTextItemView;
import com.ralsatec.widget.ProgressTextView;
import com.syvinor.sdk.floating.PassCardManager;
import com.syvinor.sdk.floating.listener.ICommonListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * The library parts made for other code (not a test; the README shows how to run it): the game opened and signed in
 * as the start does it, then the pass-card API for a phone of its own, and the two widgets on the game's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    @Test
    public void run() throws Exception {
        AppRun run = AppRun.loggedIn();
        Activity game = run.host.get();
        // One listener serves every call. Success and failure both print, so a failing request
        // does not stop the run.
        ICommonListener print = new ICommonListener() {
            @Override
            public void onSuccess(String json) {
                System.out.println("[answer] " + json);
            }

            @Override
            public void onFail(int code, String msg) {
                System.out.println("[answer] " + code + " " + msg);
            }
        };
        PassCardManager.getPhoneCode(game, "13900139000", print);
        run.settle();
        // The code is chosen to differ from the one sent: a sent 0000 gives 1111, and any other
        // code gives 0000. This verification therefore fails, and only the next call carries the
        // right code.
        PassCardManager.verifyPhoneCode(game, "13900139000", SdkServer.lastSms.equals("0000") ? "1111" : "0000", print);
        run.settle();
        PassCardManager.verifyPhoneCode(game, "13900139000", SdkServer.lastSms, print);
        run.settle();
        PassCardManager.getPassCardInfo(game, print);
        run.settle();

        IconTextItemView card = new IconTextItemView(game);
        card.addItem(game, SdkServer.base + "/icon/gift.png", "新手礼包", "金币x1000、体力x50", true);
        ProgressTextView bar = new ProgressTextView(game);
        bar.setText("剩余60%");
        bar.setProgress(60);
        LinearLayout page = new LinearLayout(game);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(card);
        page.addView(bar);
        // Width and height of -1 are MATCH_PARENT, so the page covers the whole content area.
        game.addContentView(page, new LinearLayout.LayoutParams(-1, -1));
        run.settle();
        run.screen();
    }
}
