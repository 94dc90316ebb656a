/*
 * Starts an Alipay payment on a worker thread and relays the result map to the Unity side as JSON.
 * callPay builds a PayTask on mActivity and runs payV2 off the calling thread. It then posts the
 * result to mHandler, which serializes it with fastjson and passes it to sendCallBack2Unity under
 * the name "HandleAlipay".
 */
package com.brirara.plugin;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.brirara.sdk.UsdkBase;

import java.util.Map;

public class AlipayProxy extends UsdkBase {

    private static String TAG = "AlipayProxy";
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String handleData = JSON.toJSONString(payResult);
                    Log.i(TAG, "AlipayProxy handlePay " + handleData);
                    sendCallBack2Unity("HandleAlipay", handleData);
                    break;
                }
                case SDK_AUTH_FLAG: {
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void callPay(final String orderInfo) {
        Log.i(TAG, "AlipayProxy callPay " + orderInfo);

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // The result map is handed over through msg.obj, which is why the handler casts it
                // back to Map<String, String>.
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // Each call gets its own thread, so overlapping calls each post their own SDK_PAY_FLAG
        // message.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
