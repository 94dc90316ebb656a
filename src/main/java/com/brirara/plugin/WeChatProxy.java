/*
 * Wraps a single, lazily created WeChat IWXAPI for login and payment requests and turns the
 * responses into JSON callbacks to Unity. callRegister stores the app id and creates the API.
 * callLogin and callPay do nothing until it exists, and after that they send their request from a
 * new thread. The entry activities get the same instance through wxRegister and pass WeChat's
 * responses back into handleLogin and handlePay.
 */
package com.brirara.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brirara.sdk.UsdkBase;

import java.util.HashMap;
import java.util.Map;

public class WeChatProxy extends UsdkBase {

    private static String TAG = "WeChatProxy";
    /**
     * Stays null until wxRegister first runs, and callLogin and callPay check for that.
     */
    private IWXAPI wxapi = null;
    /**
     * The API is created and registered with whatever value this holds at the first wxRegister, so
     * callRegister must run before that call. Changing it later does not recreate wxapi, although
     * the refresh receiver registers again with the current value.
     */
    private String appId = null;

    /**
     * Every caller, the entry activities included, receives the same instance; if one calls this
     * before callRegister, the API is built with a null app id.
     */
    public IWXAPI wxRegister() {
        if (wxapi == null) {
            Log.i(TAG, "wxRegister ");
            // The final true is the SDK's checkSignature flag.
            wxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
            wxapi.registerApp(appId);
            // Re-registers the app whenever WeChat broadcasts a refresh; the receiver is attached
            // once, with the API, to the application, which outlives mActivity.
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // 将该app注册到微信
                    wxapi.registerApp(appId);
                }
            };
            mActivity.getApplicationContext().registerReceiver(broadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
        return wxapi;
    }

    public void callRegister(String appId) {
        this.appId = appId;
        this.wxRegister();
    }

    public void callLogin() {
        if (wxapi != null) {
            Log.i(TAG, "AlipayProxy callLogin ");
            Runnable loginRunnable = new Runnable() {
                @Override
                public void run() {
                    // The reply does not come back from sendReq. It arrives later through
                    // WXEntryActivity.onResp, which calls handleLogin.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "yzr3";
                    wxapi.sendReq(req);
                }
            };
            Thread loginThread = new Thread(loginRunnable);
            loginThread.start();
        }
    }

    public void callPay(final String orderInfo) {
        if (wxapi != null) {
            Log.i(TAG, "AlipayProxy callPay " + orderInfo);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // orderInfo must be a JSON object whose keys match exactly, with "appid" all
                    // lowercase unlike the others. This local appId comes from the order and
                    // shadows the registered field. Each missing key becomes an empty string below
                    // instead of null.
                    JSONObject orderDict = JSONObject.parseObject(orderInfo);
                    String appId = orderDict.getString("appid");
                    String partnerId = orderDict.getString("partnerId");
                    String prepayId = orderDict.getString("prepayId");
                    String packageValue = orderDict.getString("packageValue");
                    String nonceStr = orderDict.getString("nonceStr");
                    String timeStamp = orderDict.getString("timeStamp");
                    String sign = orderDict.getString("sign");

                    PayReq request = new PayReq();
                    request.appId = (appId == null)? "": appId;
                    request.partnerId = (partnerId == null)? "": partnerId;
                    request.prepayId = (prepayId==null)?"":prepayId;
                    request.packageValue = (packageValue==null)?"":packageValue;
                    request.nonceStr = (nonceStr==null)?"":nonceStr;
                    request.timeStamp = (timeStamp==null)?"":timeStamp;
                    request.sign = (sign==null)?"":sign;
                    wxapi.sendReq(request);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }


    public void handleLogin(BaseResp resp) {
        Map<String,String> handleData = new HashMap<String,String>();
        // Every value is stored as a string, so Unity sees errCode 0 as "0"; handlePay keeps it
        // numeric.
        handleData.put("errCode", String.valueOf(resp.errCode));
        handleData.put("errStr", resp.errStr);
        handleData.put("transaction", resp.transaction);
        handleData.put("openId", resp.openId);
        String handleStr = JSON.toJSONString(handleData);
        Log.i(TAG, "WeChatProxy handleLogin " + handleStr);
        sendCallBack2Unity("handleWeChatLogin", handleStr);
    }

    public void handlePay(BaseResp resp) {
        JSONObject obj = new JSONObject();
        // Unlike handleLogin, errCode stays a number here, so a success gives {"errCode":0,...}.
        obj.put("errCode", resp.errCode);
        obj.put("errStr", resp.errStr);
        obj.put("transaction", resp.transaction);
        obj.put("openId", resp.openId);
        String json = obj.toString();
        Log.i(TAG, "WeChatProxy handlePay " + json);
        sendCallBack2Unity("handleWeChatPay", json);
    }

}
