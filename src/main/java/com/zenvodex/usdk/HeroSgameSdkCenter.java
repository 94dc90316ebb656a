/*
 * Static entry points that turn plain string arguments into RalsaTec and RecordSDK calls, using
 * HeroMainActivity.mainActivity wherever an activity is needed. heroInit has to run first: it
 * initialises RalsaTec and then RecordSDK. Role reports and payments build a RoleInfo from string
 * fields and parse the balance and total-pay strings as numbers. SDK results come back to Unity
 * later through the SDKCallBack listeners. The device helpers (RAM size and MD5 sums of the native
 * library folder) answer directly with UnitySendMessage.
 */
package com.zenvodex.usdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.yingxiong.recordsdk.RecordSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class HeroSgameSdkCenter {

    public static void login() {
        //登录接口
        RalsaTec.getInstance().login(HeroMainActivity.mainActivity);
    }

    /**
     * Opens the "tactic" entrance at the fixed path only when RalsaTec reports it as shown;
     * otherwise nothing happens. The two-argument overload skips this check.
     */
    public static void showEntrance() {
        boolean isEntranceShow = RalsaTec.getInstance().isShowEntrance(HeroMainActivity.mainActivity, "tactic");
        if (isEntranceShow) {
            //攻略入口地址
            String path = "sdk/index.html";
            String type = "tactic";
            //打开攻略
            RalsaTec.getInstance().showEntrance(HeroMainActivity.mainActivity, type, path);
        }
    }

    /**
     * Copies the role strings into a RoleInfo. BalanceLevelOneStr and BalanceLevelTwoStr must
     * parse as long and SumPayStr as int, e.g. "0", "1500" and "6". A null, empty or non-numeric
     * value throws NumberFormatException, and enterGame is never called.
     */
    public static void onEnterGame(String RoleId, String RoleName, String ServerId, String ServerName, String RoleLevel, String VipLevel, String PartyName, String RoleCreateTime,
                                   String BalanceLevelOneStr, String BalanceLevelTwoStr, String SumPayStr) {
        RoleInfo mRoleInfo = new RoleInfo();
        //角色UID
        mRoleInfo.setRoleId(RoleId);
        //角色当前等级
        mRoleInfo.setRoleLevel(RoleLevel);
        //VIP等级
        mRoleInfo.setVipLevel(VipLevel);
        //角色名
        mRoleInfo.setRoleName(RoleName);
        //区服id
        mRoleInfo.setServerId(ServerId);
        //区服名
        mRoleInfo.setServerName(ServerName);
        //角色所属帮派名
        mRoleInfo.setPartyName(PartyName);
        //角色创建时间
        mRoleInfo.setRoleCreateTime(RoleCreateTime);
        //角色货币余额
        mRoleInfo.setBalanceLevelOne(Long.parseLong(BalanceLevelOneStr));
        mRoleInfo.setBalanceLevelTwo(Long.parseLong(BalanceLevelTwoStr));
        mRoleInfo.setSumPay(Integer.parseInt(SumPayStr));
        RalsaTec.getInstance().enterGame(HeroMainActivity.mainActivity, mRoleInfo);
    }

    /**
     * Uses the same field mapping and parsing rules as onEnterGame, but reports through
     * createNewRole.
     */
    public static void onCreateNewRole(String RoleId, String RoleName, String ServerId, String ServerName, String RoleLevel, String VipLevel, String PartyName, String RoleCreateTime,
                                       String BalanceLevelOneStr, String BalanceLevelTwoStr, String SumPayStr) {
        RoleInfo mRoleInfo = new RoleInfo();
        //角色UID
        mRoleInfo.setRoleId(RoleId);
        //角色当前等级
        mRoleInfo.setRoleLevel(RoleLevel);
        //VIP等级
        mRoleInfo.setVipLevel(VipLevel);
        //角色名
        mRoleInfo.setRoleName(RoleName);
        //区服id
        mRoleInfo.setServerId(ServerId);
        //区服名
        mRoleInfo.setServerName(ServerName);
        //角色所属帮派名
        mRoleInfo.setPartyName(PartyName);
        //角色创建时间
        mRoleInfo.setRoleCreateTime(RoleCreateTime);
        //角色货币余额
        mRoleInfo.setBalanceLevelOne(Long.parseLong(BalanceLevelOneStr));
        mRoleInfo.setBalanceLevelTwo(Long.parseLong(BalanceLevelTwoStr));
        mRoleInfo.setSumPay(Integer.parseInt(SumPayStr));
        RalsaTec.getInstance().createNewRole(HeroMainActivity.mainActivity, mRoleInfo);
    }

    /**
     * Uses the same field mapping and parsing rules as onEnterGame, but reports through
     * roleLevelUp.
     */
    public static void onRoleLevelUp(String RoleId, String RoleName, String ServerId, String ServerName, String RoleLevel, String VipLevel, String PartyName, String RoleCreateTime,
                                     String BalanceLevelOneStr, String BalanceLevelTwoStr, String SumPayStr) {
        RoleInfo mRoleInfo = new RoleInfo();
        //角色UID
        mRoleInfo.setRoleId(RoleId);
        //角色当前等级
        mRoleInfo.setRoleLevel(RoleLevel);
        //VIP等级
        mRoleInfo.setVipLevel(VipLevel);
        //角色名
        mRoleInfo.setRoleName(RoleName);
        //区服id
        mRoleInfo.setServerId(ServerId);
        //区服名
        mRoleInfo.setServerName(ServerName);
        //角色所属帮派名
        mRoleInfo.setPartyName(PartyName);
        //角色创建时间
        mRoleInfo.setRoleCreateTime(RoleCreateTime);
        //角色货币余额
        mRoleInfo.setBalanceLevelOne(Long.parseLong(BalanceLevelOneStr));
        mRoleInfo.setBalanceLevelTwo(Long.parseLong(BalanceLevelTwoStr));
        mRoleInfo.setSumPay(Integer.parseInt(SumPayStr));
        RalsaTec.getInstance().roleLevelUp(HeroMainActivity.mainActivity, mRoleInfo);
    }

    public static void onLogout() {
        RalsaTec.getInstance().logout(HeroMainActivity.mainActivity);
    }

    public static void heroInit() {
        // Both init calls take mainActivity, so this must come after HeroMainActivity.onCreate.
        RalsaTec.getInstance().init(HeroMainActivity.mainActivity, HeroMainActivity.productId, HeroMainActivity.productKey);
        // The record SDK is started after RalsaTec.init because it reads channel and project ids
        // from RalsaTec.
        HeroMainActivity.IninRecordSdk();
    }

    public static void onExit() {
        //渠道有退出框时直接调用SDK退出，否则显示游戏自己的退出框
        boolean isChannelHasExitDialog = RalsaTec.getInstance().isChannelHasExitDialog();
        if (isChannelHasExitDialog) {
            RalsaTec.getInstance().exit(HeroMainActivity.mainActivity);
        } else {
            // Only the positive button exits. The neutral button has no listener and closes the
            // dialog. Back also dismisses it because the dialog is cancelable. Both leave the game
            // running.
            new AlertDialog.Builder(HeroMainActivity.mainActivity)
                    .setTitle("退出")
                    .setMessage("确定退出游戏？")
                    .setCancelable(true)
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RalsaTec.getInstance().exit(HeroMainActivity.mainActivity);
                        }
                    })
                    .setNeutralButton("取消", null)
                    .show();
        }
    }

    /**
     * Order fields go into OrderInfo and role fields into a RoleInfo, with the same parsing rules
     * as onEnterGame. A bad number throws before pay is called, so no order is started. The
     * outcome arrives in the pay listener set in SDKCallBack.
     */
    public static void onPay(String CpOrderId, String GoodsId, String ExtraParams, String RoleId, String RoleName, String ServerId, String ServerName, String RoleLevel, String VipLevel, String PartyName, String RoleCreateTime,
                             String BalanceLevelOneStr, String BalanceLevelTwoStr, String SumPayStr) {
        OrderInfo mOrderInfo = new OrderInfo();

        //游戏商品id
        mOrderInfo.setGoodsId(GoodsId);
        //透传字段
        mOrderInfo.setExtraParams(ExtraParams);
        //游戏订单ID
        mOrderInfo.setCpOrderId(CpOrderId);

        RoleInfo mRoleInfo = new RoleInfo();
        //角色UID
        mRoleInfo.setRoleId(RoleId);
        //角色当前等级
        mRoleInfo.setRoleLevel(RoleLevel);
        //VIP等级
        mRoleInfo.setVipLevel(VipLevel);
        //角色名
        mRoleInfo.setRoleName(RoleName);
        //区服id
        mRoleInfo.setServerId(ServerId);
        //区服名
        mRoleInfo.setServerName(ServerName);
        //角色所属帮派名
        mRoleInfo.setPartyName(PartyName);
        //角色创建时间
        mRoleInfo.setRoleCreateTime(RoleCreateTime);
        //角色货币余额
        mRoleInfo.setBalanceLevelOne(Long.parseLong(BalanceLevelOneStr));
        mRoleInfo.setBalanceLevelTwo(Long.parseLong(BalanceLevelTwoStr));
        mRoleInfo.setSumPay(Integer.parseInt(SumPayStr));
        RalsaTec.getInstance().pay(HeroMainActivity.mainActivity, mOrderInfo, mRoleInfo);
    }

    /**
     * Inverts the game's answer: "0" is sent as "1", and any other value, null included, is sent
     * as "0".
     */
    public static void notifyKickResult(String result) {

        if ("0".equals(result)) {
            RalsaTec.getInstance().notifyKickResult("1");
        } else {
            RalsaTec.getInstance().notifyKickResult("0");
        }
    }

    /**
     * Opens the given entrance without asking isShowEntrance first.
     */
    public static void showEntrance(String type, String path) {

        RalsaTec.getInstance().showEntrance(HeroMainActivity.mainActivity, type, path);
    }

    public static void openUrl(String url) {

        RalsaTec.getInstance().openUrl(HeroMainActivity.mainActivity, url);
    }

    public static void showBindPhoneFloat() {

        RalsaTec.getInstance().showBindPhoneFloat(HeroMainActivity.mainActivity);
    }

    public static void hideBindPhoneFloat() {

        RalsaTec.getInstance().hideBindPhoneFloat(HeroMainActivity.mainActivity);
    }

    //bdc游戏埋点上传
    public static void upToRecord(String msgKeys, String msgValues) {
        // split drops trailing empty strings. Keys "lv#gold" with values "3#50" give {lv=3,
        // gold=50}. Values "3#" give an array of length 1, so the call is dropped as a mismatch.
        String[] KeysArray = msgKeys.split("#");
        String[] ValuesArray = msgValues.split("#");
        Map<String, String> sdkInfoMap = new HashMap<>();
        if (KeysArray.length != ValuesArray.length) {
            Log.e("upToRecordError", "key length!= value length");
            return;
        }
        for (int i = 0; i < KeysArray.length; i++) {
            // A repeated key keeps the value from its last occurrence.
            sdkInfoMap.put(KeysArray[i], ValuesArray[i]);
        }
        Log.d("upToRecord", "upToRecord");
        RecordSDK.getInstance().toRecordAction(sdkInfoMap);
    }

    //wechat小游戏AppShow(添加在HeroSgameSdkCenter中)
    public static void ShowWxApp() {

        String appid = "YOUR_WECHAT_APP_ID";
        // A new API handle is created with this app id on every call, and the request is sent
        // through it.
        IWXAPI api = WXAPIFactory.createWXAPI(HeroMainActivity.mainActivity, appid);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";//填小游戏原始id
        req.path = "vendor/flyer/pages/campaign/index?cid=12000&flyer=1";//拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

    //unity静态方法获取设备ram
    public static void GetRam() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        long totalMemory = 0;

        try {
            BufferedReader reader = new BufferedReader(new FileReader(memInfoPath), 8192);
            String firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
            // The first line has the form "MemTotal:   3842048 kB"; index 1 after splitting on
            // whitespace is the count in kB, so 3842048 becomes 3934257152 bytes.
            int size = Integer.parseInt(firstLine.split("\\s+")[1]); //total Memory
            // 单位是KB，乘以1024转换为Byte
            totalMemory = size * 1024L;
            reader.close();
        } catch (IOException e) {
            // On a read failure totalMemory stays 0, and Unity is still sent a message for that
            // value.
            Log.e("getTotalMemory", "", e);
        }

        // formatFileSize returns a number with a unit, in a form such as "3.93 GB". Splitting on
        // whitespace keeps only the number, so the message reads like "unityRam/3.93" and the unit
        // is lost.
        UnityPlayer.UnitySendMessage("GameMain", "OnHeroSdkCallBack", "unityRam" + "/" + Formatter.formatFileSize(HeroMainActivity.mainActivity, totalMemory).split("\\s+")[0]);
    }

    //unity静态方法获取设备MD5
    public static void getPathsMd5() {
        // sourceDir ends in base.apk, so ".../base.apk" becomes ".../lib", the folder of extracted
        // native libraries. A path without "base.apk" stays as is and is not a directory.
        String path = HeroMainActivity.mainActivity.getApplicationInfo().sourceDir.replaceFirst("base.apk", "lib");
        File file = new File(path);
        Map<String, String> FileMd5s;
        // Recurses into subfolders. It returns null when the path is not a directory, which is
        // handled below.
        FileMd5s = getDirMD5(file, true);
        // Without a lib folder (native libraries not extracted) Unity gets no entries.
        if (FileMd5s == null) {
            FileMd5s = new HashMap<String, String>();
        }
        //unity需要的文件md5字符串
        String md5Message = "getPathsMd5$";
        // Each entry appends "<name>&<md5>#", so a file lib/sub/a.so adds "/sub/a.so&<md5>#".
        // HashMap order is unspecified, so the order of entries in the message can differ between
        // runs.
        for (Map.Entry<String, String> entry : FileMd5s.entrySet()) {

            String key = entry.getKey();
            //去除路径信息剩最后的文件名信息
            key = key.replaceFirst(path, "");

            key += "&";
            String val = entry.getValue();
            val += "#";

            key += val;
            md5Message += key;
        }

        UnityPlayer.UnitySendMessage("GameMain", "OnHeroMD5CallBack", md5Message);
    }

    //单个文件MD5方法
    public static String getFileMD5(File file) {
        // Returns null for directories and missing files, and getDirMD5 treats null as "skip".
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Feeds the file through the digest 1024 bytes at a time, so a large library is never
            // held in memory whole.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether no MD5 provider or an open or read error, returns null instead
            // of a partial hash.
            return null;
        }
        // Signum 1 makes the 16-byte digest a non-negative number, which is printed as lowercase
        // hex.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    //文件夹dir下的所有文件MD5
    public static Map<String, String> getDirMD5(File dir, boolean listChild) {
        // Returns null, not an empty map, for a path that is not a directory, so callers of the
        // top-level call must check the result.
        if (!dir.isDirectory()) {
            return null;
        }
        // <filepath,md5>
        Map<String, String> map = new HashMap<String, String>();
        File files[] = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // With listChild false, a subfolder falls to getFileMD5, which returns null for it, so
            // the subfolder is left out.
            if (file.isDirectory() && listChild) {
                map.putAll(getDirMD5(file, listChild));
            } else {
                String md5 = getFileMD5(file);
                if (md5 != null) {
                    // Keys are full paths from getPath, and getPathsMd5 trims them back to names
                    // below the lib folder.
                    map.put(file.getPath(), md5);
                }
            }
        }
        return map;
    }
}
