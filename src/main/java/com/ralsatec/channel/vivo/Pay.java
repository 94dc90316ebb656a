/*
 * Starts a payment through VivoUnionSDK.payV2 and turns its result code into success, cancel or
 * failure calls on the pay listener held by RalsaTec. pay() first stores the order in static
 * fields, then merges the given role into the role kept by RoleInfoUtil. It then builds the
 * request from the order, that stored role, the logged-in uid from User and the app id from
 * RalsaTec's custom params. The static result methods read the same stored order, so they report
 * whichever order pay() stored last. A null order is reported as failed before anything is stored.
 */
package com.ralsatec.channel.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IPayBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.error.ErrorUtils;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay implements IPayBase {

    private static volatile Pay instance;
    public static String TAG = Sdk.TAG_PRE+"pay";
    /**
     * Set by each pay() call and read by getOrderId() and paySuccess(); it is static so the static
     * result methods can reach it without an instance.
     */
    private static String orderId;//sdk订单号
    private static OrderInfo orderInfo;
    private Pay() {
    }

    /**
     * Creates the instance on first call; the field is volatile and the null check is repeated
     * inside the lock, so threads racing on the first call get one shared object.
     */
    public static Pay getInstance() {
        if (instance == null) {
            synchronized (Pay.class) {
                if (instance == null) {
                    instance = new Pay();
                }
            }
        }
        return instance;
    }
    /**
     * 启动支付，支付结果通过paySuccess()、payFailed()或payCancel()回调商户。
     *
     * @param payActivity 当前界面
     * @param orderInfo   订单信息
     * @param roleInfo    角色数据
     */
    @Override
    public void pay(Activity payActivity, OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(TAG, "pay");
        //orderId和orderInfo可作为类参数被其他方法使用
        if(null == orderInfo){
            payFailed("订单信息为null");
            return;
        }
        orderId = orderInfo.getSdkOrderId();
        // The parameter hides the static field, so the class name is needed to store the order for
        // the callbacks.
        Pay.orderInfo = orderInfo;

        // Must run before the builder below, which reads role id, role name and server name back
        // from RoleInfoUtil rather than from roleInfo.
        updateRoleInfo(roleInfo);
        try {
            // The cast truncates toward zero before formatting, so an amount of 6.99 is sent as
            // "6". getUserInfo() is null until a login has succeeded, and the resulting exception
            // ends in the catch below, which reports the pay failed.
            VivoUnionSDK.payV2(payActivity, new VivoPayInfo.Builder()
                            .setAppId(RalsaTec.getInstance().getCustomParams("channel_app_id")) // 开发者的应用id
                            .setCpOrderNo(getOrderId()) // 订单号
                            .setProductName(orderInfo.getGoodsName()) // 商品名称
                            .setProductDesc(orderInfo.getGoodsDesc()) // 商品描述
                            .setOrderAmount(String.valueOf((int)orderInfo.getAmount())) // 商品金额
                            .setVivoSignature(orderInfo.getServerMessage()) // 由游戏服务器创建并签名
                            .setExtUid(User.getInstance().getUserInfo().getUid()) // 用于标识用户唯一性
                            .setNotifyUrl(orderInfo.getCallbackUrl())
                            .setExtInfo(RoleInfoUtil.getRoleId())
                            .setRoleName(RoleInfoUtil.getRoleName())
                            .setServerName(RoleInfoUtil.getServerName()) // 游戏服务器名称
                            .build(),
                    new VivoPayCallback() {
                        @Override
                        public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
                            if (code == -100) {
                                payFailed("未知异常");
                            } else if (code == -1) {//交易取消
                                payCancel();
                            } else if (code == 0) {// 下单成功
                                // Only on code 0 is the transaction number from the result
                                // reported as complete, and this happens before the listener hears
                                // of the success.
                                List<String> transNoList = new ArrayList<String>();
                                transNoList.add(orderResultInfo.getTransNo());
                                VivoUnionSDK.reportOrderComplete(transNoList, false);
                                paySuccess();
                            } else {
                                payFailed("支付失败");
                            }
                        }
                    }
            );
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // Any exception while building or sending the request, including a null field read
            // along the way, ends as a failure with the same message as an unknown non-zero code.
            payFailed("支付失败");
        }
    }

    /**
     * 获取渠道自定义的支付参数。
     *
     * @return JSON对象，如{"version":"3"}
     */
    @Override
    public String getChannelPayParams() {
        JSONObject params = new JSONObject();
        try {
            // 渠道自定义参数，例如渠道的SDK版本号
            params.put("version", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    public String getOrderId(){
        // Prefers the channel order id from getSdkOrderId(); when that is null or empty, the
        // game's own cp order id is sent as the order number instead.
        return TextUtils.isEmpty(orderId)?orderInfo.getCpOrderId():orderId;
    }

    private void updateRoleInfo(RoleInfo roleInfo){
        try {
            // Copies the six server and role fields onto the role RoleInfoUtil already holds; if
            // it holds none, the given role is not stored at all. A null roleInfo throws inside
            // the try and is only logged, so pay() goes on with the stored values.
            RoleInfo storedRoleInfo = RoleInfoUtil.getRoleInfo();
            if (null != storedRoleInfo) {
                storedRoleInfo.setServerId(roleInfo.getServerId());
                storedRoleInfo.setServerName(roleInfo.getServerName());
                storedRoleInfo.setRoleId(roleInfo.getRoleId());
                storedRoleInfo.setRoleName(roleInfo.getRoleName());
                storedRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
                storedRoleInfo.setVipLevel(roleInfo.getVipLevel());
                RoleInfoUtil.setRoleInfo(storedRoleInfo);
            }
        } catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
    }
    //region ===================== 支付结果回调 =====================
    /**
     * 下单成功后回调
     */
    public static void paySuccess(){
        Log.d(TAG, "paySuccess");
        if (null != RalsaTec.getInstance().getPayListener()) {
            // Reports the channel order id, the cp order id and the order's extra params. The
            // channel order id may be null or empty here, even though getOrderId() sent the cp id
            // in its place.
            RalsaTec.getInstance().getPayListener().onSuccess(orderId, orderInfo.getCpOrderId(), orderInfo.getExtraParams());
        }
    }

    /**
     * 下单失败后回调
     */
    public static void payFailed(String errorMsg){
        Log.e(TAG, "payFailed msg:" + errorMsg);
        if (null != RalsaTec.getInstance().getPayListener()) {
            // Unlike the other two results, this one accepts a missing stored order and then
            // reports a null cp order id.
            RalsaTec.getInstance().getPayListener().onFailed(null == orderInfo ? null : orderInfo.getCpOrderId(), errorMsg);
        }
    }

    /**
     * 下单取消后回调
     */
    public static void payCancel(){
        Log.d(TAG, "payCancel");
        if (null != RalsaTec.getInstance().getPayListener()) {
            RalsaTec.getInstance().getPayListener().onCancel(orderInfo.getCpOrderId());
        }
    }
    //endregion
}
