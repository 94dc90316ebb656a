/*
 * initCallBack installs one listener per RalsaTec event, and HeroMainActivity.onCreate calls it
 * before RalsaTec.onCreate. Login and switch-account success share a path. The channel message
 * goes to RecordSDK, then uid, username, token, channel id, cps id, device id and that message are
 * joined into one unityLogin string. Pay messages echo the CP order id, and kicks are forwarded
 * only for code 0. Entrance and red-dot events trigger RalsaTec queries instead of Unity messages.
 * Protocol consent is posted to the UI thread, and several failure and voice callbacks are left
 * empty.
 */
package com.zenvodex.usdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.IEventListener;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IGameVoiceListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.IKickListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IProtocolListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.unity3d.player.UnityPlayer;
import com.yingxiong.common.ConfigSDK;
import com.yingxiong.recordsdk.RecordSDK;

/**
 * Registers every RalsaTec listener. Each one forwards to Unity as a "tag/field/…" string sent to
 * GameMain.OnHeroSdkCallBack.
 */
public class SDKCallBack {
    /**
     * Each listener reads HeroMainActivity.mainActivity when its callback fires, not when it is
     * registered.
     */
    public static void initCallBack() {
        //init
        RalsaTec.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                // Tells Unity that init finished and carries the channel id, e.g. "unityStart/7".
                // A failed init sends nothing.
                String message = "unityStart" + "/" + Integer.toString(RalsaTec.getInstance().getChannelId());
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", message);
            }

            @Override
            public void onFailed(String msg) {
            }
        });

        //LoginListener
        RalsaTec.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                //ads回传参数
                String jsonStr = RalsaTec.getInstance().getChannelMsg();
                // RecordSDK gets the channel message first, and the same string is appended as the
                // last field of the login message.
                RecordSDK.getInstance().updataAdsJson(jsonStr);

                //登录成功后取到uid和username
                String uid = userInfo.getUid();
                String username = userInfo.getUsername();
                //token
                String token = userInfo.getToken();
                String channel = Integer.toString(RalsaTec.getInstance().getChannelId());
                String cpsId = RalsaTec.getInstance().getProjectId(HeroMainActivity.mainActivity);
                //meta-data中配置了channel_cps_id时以它为准
                String metaDataCpsId;
                try {
                    ApplicationInfo appInfo = HeroMainActivity.mainActivity.getPackageManager().getApplicationInfo(HeroMainActivity.mainActivity.getPackageName(), PackageManager.GET_META_DATA);
                    metaDataCpsId = appInfo.metaData.getString("channel_cps_id", null);
                    if (metaDataCpsId != null) {
                        cpsId = metaDataCpsId;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //需回传给运行中的游戏
                String message = "unityLogin/" + uid + "/" + username + "/" + token + "/" + channel + "/" + cpsId + "/" + ConfigSDK.instance().getDeviceId() + "/" + jsonStr;

                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", message);
            }

            @Override
            public void onFailed(String msg) {
                // Unlike cancel, a failure carries the SDK's message after the tag.
                String message = "sdkLoginFailed/" + msg;
                Log.d("sdkLoginFailed", msg);
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", message);
            }

            @Override
            public void onCancel() {
                Log.d("sdkLoginCancel", "sdkLoginCancel");
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", "sdkLoginCancel");
            }
        });

        //SwitchAccountListener
        RalsaTec.getInstance().setSwitchAccountListener(new ISwitchAccountListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                //ads回传参数
                String jsonStr = RalsaTec.getInstance().getChannelMsg();
                RecordSDK.getInstance().updataAdsJson(jsonStr);

                // Builds the same unityLogin message as a fresh login, then sends a separate
                // "switchAccount" message in the next call.
                String uid = userInfo.getUid();
                String username = userInfo.getUsername();
                //token
                String token = userInfo.getToken();
                String channel = Integer.toString(RalsaTec.getInstance().getChannelId());
                // As in login, a channel_cps_id meta-data value replaces the project id.
                String cpsId = RalsaTec.getInstance().getProjectId(HeroMainActivity.mainActivity);
                try {
                    ApplicationInfo appInfo = HeroMainActivity.mainActivity.getPackageManager().getApplicationInfo(HeroMainActivity.mainActivity.getPackageName(), PackageManager.GET_META_DATA);
                    // getString with a default keeps the project id when the key is absent. A null
                    // metaData bundle throws and is caught, which gives the same result.
                    cpsId = appInfo.metaData.getString("channel_cps_id", cpsId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String message = "unityLogin/" + uid + "/" + username + "/" + token + "/" + channel + "/" + cpsId + "/" + ConfigSDK.instance().getDeviceId() + "/" + jsonStr;
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", message);
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", "switchAccount");
            }

            @Override
            public void onFailed(String msg) {
                // Switch failures and cancels reuse the login tags, so Unity receives the same
                // strings for both flows.
                String message = "sdkLoginFailed/" + msg;
                Log.d("sdkSwitchLoginFailed", msg);
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", message);
            }

            @Override
            public void onCancel() {
                Log.d("sdkSwicthLoginCancel", "sdkSwicthLoginCancel");
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", "sdkLoginCancel");
            }
        });

        //LogoutListener
        RalsaTec.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", "unityLogout/Success");
            }

            @Override
            public void onFailed(String msg) {
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", "unityLogout/Failed/" + msg);
            }
        });

        //ExitListener
        RalsaTec.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                Log.d("sdkExit", "sdkExit");
                // Only a successful exit is forwarded. onFailed is empty, so Unity hears nothing
                // when exit fails.
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", "unityExit");
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        //PayListener
        RalsaTec.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String cpOrderId, String goodsId, String extras) {
                // The CP order id that HeroSgameSdkCenter.onPay put in the OrderInfo comes first
                // in each pay message, e.g. "unityPayFailed/<order>/<msg>".
                String message = "unityPaySuccess/" + cpOrderId + "/" + goodsId + "/" + extras;
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", message);
            }

            @Override
            public void onFailed(String cpOrderId, String msg) {
                String message = "unityPayFailed/" + cpOrderId + "/" + msg;
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", message);
            }

            @Override
            public void onCancel(String cpOrderId) {
                String message = "unityPayCancel/" + cpOrderId;
                UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", message);
            }
        });

        //KickListener
        RalsaTec.getInstance().setKickListener(new IKickListener() {
            @Override
            public void onKick(int code, String msg) {

                // Only code 0 is forwarded; any other kick code is ignored here.
                if (code == 0) {
                    UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", "unityKickPlayer");
                }

            }
        });


        // Both event callbacks only call back into RalsaTec and send nothing to Unity.
        RalsaTec.getInstance().setEventListener(new IEventListener() {
            @Override
            public void onEntranceChange() {

                //入口变化时重新查询各入口是否显示
                RalsaTec.getInstance().isShowEntrance(HeroMainActivity.mainActivity, "tactic");
                RalsaTec.getInstance().isShowEntrance(HeroMainActivity.mainActivity, "spread");
                RalsaTec.getInstance().isShowEntrance(HeroMainActivity.mainActivity, "activity");
            }

            @Override
            public void onReceiveMessage(String msg) {

                // 接收到红点类型的消息后，调用isShowRedPot方法刷新红点
                if (msg.equals("gonglvspot")) {
                    RalsaTec.getInstance().isShowRedPot(HeroMainActivity.mainActivity, "gonglvspot");
                }
                // Only these three message names trigger a refresh, and each one queries the red
                // dot of the same name. Any other message is ignored.
                if (msg.equals("pot")) {
                    RalsaTec.getInstance().isShowRedPot(HeroMainActivity.mainActivity, "pot");
                }
                if (msg.equals("activitypot")) {
                    RalsaTec.getInstance().isShowRedPot(HeroMainActivity.mainActivity, "activitypot");
                }
            }

        });
        // Voice toggle requests are accepted but not acted on.
        RalsaTec.getInstance().setGameVoiceListener(new IGameVoiceListener() {
            @Override
            public void closeVoice(boolean closeVoice) {
            }
        });

        RalsaTec.getInstance().setProtocolListener(new IProtocolListener() {
            @Override
            public void onAgree() {
                //在UI线程中回调Unity
                HeroMainActivity.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", "onAgree");
                    }
                });
            }
        });


    }
}
