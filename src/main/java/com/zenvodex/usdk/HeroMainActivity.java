/*
 * Hosts the Unity player and relays each Android lifecycle event to RalsaTec after calling super;
 * RecordSDK is also told about pause and resume. onCreate stores the instance in a static field,
 * which the static SDK helpers use as their activity. It then registers the SDKCallBack listeners
 * and hands the activity to RalsaTec. IninRecordSdk starts RecordSDK with channel and project ids
 * read from RalsaTec. Once that init succeeds, it pushes the OAID to RecordSDK and relays
 * server-bean changes to Unity.
 */
package com.zenvodex.usdk;

import android.content.Intent;
import android.os.Bundle;

import com.ralsatec.RalsaTec;
import com.ralsatec.listener.IResultListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yingxiong.bean.ServerBean;
import com.yingxiong.recordsdk.RecordSDK;

/**
 * Unity host activity. Every lifecycle callback calls super first, then forwards the same event to
 * RalsaTec.
 */
public class HeroMainActivity extends UnityPlayerActivity {

    /**
     * Null until the first onCreate. The static helpers here, in HeroSgameSdkCenter and in
     * SDKCallBack pass it to the SDKs, so they must not run before then. A later onCreate replaces
     * it.
     */
    public static HeroMainActivity mainActivity;

    /**
     * Passed with productKey to RalsaTec.init by HeroSgameSdkCenter.heroInit.
     */
    public static String productId = "YOUR_PRODUCT_ID";
    public static String productKey = "YOUR_PRODUCT_KEY";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any SDK call below, because the callbacks and static helpers read the
        // activity from this field.
        mainActivity = this;
        // Listeners are registered before RalsaTec sees the activity, so a callback raised from
        // RalsaTec.onCreate has a listener to reach.
        SDKCallBack.initCallBack();
        RalsaTec.getInstance().onCreate(this);
    }

    /**
     * Only registers listeners and starts init; the OAID and the server-bean updates arrive later
     * through the callbacks.
     */
    public static void IninRecordSdk() {
        //RecordSDK(添加在HeroMainActivity中)
        RecordSDK.getInstance().setOnInitListener(new RecordSDK.OnInitListener() {
            @Override
            public void onSuccess() {
                System.out.println("================bdcsdk初始化成功回调");
                // Runs only after RecordSDK init succeeds, and the OAID string RalsaTec returns is
                // passed on unchanged to RecordSDK.
                RalsaTec.getInstance().getOAID(HeroMainActivity.mainActivity, new IResultListener() {
                    @Override
                    public void onRet(String result) {
                        RecordSDK.getInstance().updataOaid(result);
                    }
                });
                //设置回调
                System.out.println("TestNewApi-----InitRecordSdkSuccess");
                // Registered inside onSuccess, so a failed init leaves no server-bean listener and
                // Unity gets no bean updates; onFail only prints.
                RecordSDK.getInstance().setOnServerBeanListener(new RecordSDK.OnServerBeanListener() {
                    @Override
                    public void onChange(ServerBean bdcServerBean) {
                        System.out.println("TestNewApi-----OnServerBeanChange-----" + bdcServerBean.toString());
                        //通过Unity回调传回
                        UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", "onBdcSdkServerBeanChange" + "/" + bdcServerBean.toString());
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                System.out.println("================bdcsdk初始化失败回调");
            }
        });
        // These values come from RalsaTec, so RalsaTec.init must run first. heroInit keeps that
        // order.
        String channelNameStr = RalsaTec.getInstance().getChannelName();
        // The int channel id becomes its decimal text before RecordSDK.init, so 7 gives "7".
        String channelIDStr = Integer.toString(RalsaTec.getInstance().getChannelId());
        String projectIDStr = RalsaTec.getInstance().getProjectId(mainActivity);
        RecordSDK.getInstance().init(mainActivity, channelNameStr, channelIDStr, projectIDStr);
    }

    @Override
    public void onStart() {
        super.onStart();
        RalsaTec.getInstance().onStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // RecordSDK is told only about pause and resume; every other lifecycle callback goes to
        // RalsaTec alone.
        RalsaTec.getInstance().onPause(this);
        //RecordSDK(添加在HeroMainActivity中)
        RecordSDK.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        RalsaTec.getInstance().onResume(this);
        //RecordSDK(添加在HeroMainActivity中)
        RecordSDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RalsaTec.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RalsaTec.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        RalsaTec.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RalsaTec.getInstance().onDestroy(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        RalsaTec.getInstance().onRestart(this);
    }
}
