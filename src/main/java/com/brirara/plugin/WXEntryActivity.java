/*
 * Receives WeChat login callbacks. onCreate looks up the WeChatProxy plugin, gets its IWXAPI
 * through wxRegister and hands it the launching intent with this activity as the event handler.
 * The API then calls onResp, which forwards auth responses to the plugin's handleLogin and closes
 * the activity.
 */
package com.brirara.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.brirara.sdk.Usdk;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "WXEntryActivity onCreate");
        WeChatProxy wechatPlugin =
                (WeChatProxy) Usdk.getPlugin("com.brirara.plugin.WeChatProxy");
        if (wechatPlugin != null) {
            Log.i(TAG, "WXEntryActivity handleIntent");
            IWXAPI api = wechatPlugin.wxRegister();
            if (api != null) {
                // A false return means the intent was not dispatched, so the activity finishes
                // here instead of waiting for an onResp that will not come.
                if (!api.handleIntent(getIntent(), this)) {
                    Log.i(TAG, "WXEntryActivity handleIntent error!");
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
        Log.i(TAG, "WXEntryActivity onResp ");
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            WeChatProxy wechatPlugin =
                    (WeChatProxy) Usdk.getPlugin("com.brirara.plugin.WeChatProxy");
            if (wechatPlugin != null) {
                wechatPlugin.handleLogin(resp);
            }
        }
        // The activity finishes after any response type, not just auth, so it closes after a
        // single callback.
        finish();
    }
}
