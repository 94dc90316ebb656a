/*
 * Receives WeChat payment callbacks. Both onCreate and onNewIntent fetch the WeChatProxy plugin's
 * IWXAPI through wxRegister and pass it the intent with this activity as the handler. The API
 * calls onResp, which forwards pay responses to handlePay and then finishes. onNewIntent covers
 * the case where the activity is already running and receives a new intent instead of being
 * recreated.
 */
package com.brirara.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.brirara.sdk.Usdk;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "WXPayEntryActivity onCreate");

        WeChatProxy wechatPlugin =
                (WeChatProxy) Usdk.getPlugin("com.brirara.plugin.WeChatProxy");
        if (wechatPlugin != null) {
            Log.i(TAG, "WXPayEntryActivity handleIntent");
            IWXAPI api = wechatPlugin.wxRegister();
            if (api != null) {
                // If the intent was not dispatched, no onResp will follow to close the activity,
                // so it finishes now.
                if (!api.handleIntent(getIntent(), this)) {
                    Log.i(TAG, "WXPayEntryActivity handleIntent error!");
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means later getIntent calls see it rather than the intent the
        // activity was first created with.
        setIntent(intent);

        WeChatProxy wechatPlugin =
                (WeChatProxy) Usdk.getPlugin("com.brirara.plugin.WeChatProxy");
        if (wechatPlugin != null) {
            Log.i(TAG, "WXPayEntryActivity onNewIntent");
            IWXAPI api = wechatPlugin.wxRegister();
            if (api != null) {
                if (!api.handleIntent(intent, this)) {
                    Log.i(TAG, "WXPayEntryActivity onNewIntent error!");
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "WXPayEntryActivity onResp");
        // Only pay responses reach handlePay; any other type is dropped, but the activity still
        // finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChatProxy wechatPlugin =
                    (WeChatProxy) Usdk.getPlugin("com.brirara.plugin.WeChatProxy");
            if (wechatPlugin != null) {
                wechatPlugin.handlePay(resp);
            }
        }
        finish();
    }

}
