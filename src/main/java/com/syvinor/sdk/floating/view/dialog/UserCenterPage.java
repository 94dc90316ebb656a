/*
 * Builds the user-center page of the floating menu. It shows the current user's pass card, masked
 * phone number and login type from SdkConstants.userEntity, and fetches the sub-account list into
 * a ListView whose rows can unbind or switch accounts. initContent finds the views, fills in the
 * user info and then requests the list. readArguments installs a global floatingListener that
 * either closes the page or reloads that list. Clicks open other dialogs through DialogManager
 * with values put in the global cache, or close the page and report a switch through listeners
 * held in SdkConstants. phoneNo and unbindUrl are set while binding user info and later read by
 * the click and unbind handlers.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvinor.sdk.floating.dialog.BaseDialog;
import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.entity.OrderInfo2;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.ActionListener;
import com.syvinor.sdk.floating.listener.StateListener;
import com.syvinor.sdk.floating.listener.TaskListListener;
import com.syvinor.sdk.floating.listener.TripleStringListener;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConstants;
import com.syvinor.sdk.floating.util.UiUtil;
import com.syvinor.sdk.floating.view.activity.CustomWebActivity;
import com.syvinor.sdk.floating.view.usercenter.UserCenterAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserCenterPage extends BaseDialog {
    private static final String TAG = "float.center";
    private LinearLayout loginTypeLayout, gameRecordLayout, subAccountLayout, accountLayout;
    private TextView rebindPassCardText, roleIdText, passCardIdText, loginTypeText, realNameStatusText;

    private LinearLayout outPassCardLayout, rebindPassCardLayout;
    private ListView accountListView;
    private ImageView loginTypeArrow;

    /**
     * Assigned only in bindUserInfo's bound-pass-card branch, so it stays null when no pass card
     * is bound or no user entity exists; onClick uses its emptiness to choose between the bind
     * dialog and the tips dialog.
     */
    private String phoneNo; // 用于换绑页面
    private String unbindUrl; // 用于解绑页面

    public UserCenterPage(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_user_center");
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        // 设置悬浮球信息监听
        SdkConstants.floatingListener = new ActionListener() {
            @Override
            public void onError(int errorCode, String msg) {
                // With no user entity the uid is null, and equals(null) is false, so every error
                // then reloads the list.
                String uid = SdkConstants.userEntity == null ? null : SdkConstants.userEntity.getUserId();

                // A message equal to the current uid closes the page and reports a switch with
                // false rather than isOfficialApp. Any other message, including an empty one,
                // falls through to reload the sub-account list.
                if (!TextUtils.isEmpty(msg) && msg.equals(uid)) {
                    DialogManager.dismiss(activity);

                    if (SdkConstants.switchSubAccountListener != null) {
                        SdkConstants.switchSubAccountListener.onSuccess(false);
                    }

                    return;
                }

                loadSubAccountList();
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Override
    public void initContent() {
        setTitle(getStringByName("u_float_user_center"));
        passCardIdText = (TextView) findViewByName("u_float_pass_card_id_txt");
        roleIdText = (TextView) findViewByName("u_float_role_id_txt");
        rebindPassCardText = (TextView) findViewByName("u_float_rebind_pass_card_text");
        outPassCardLayout = (LinearLayout) findViewByName("u_float_out_pass_card_layout");
        outPassCardLayout.setBackground(UiUtil.createBackground("#E64B5C", 10.0F));
        outPassCardLayout.setOnClickListener(this);
        accountListView = (ListView) findViewByName("u_float_pass_card_listview");
        rebindPassCardLayout = (LinearLayout) findViewByName("u_float_rebind_pass_card_layout");
        rebindPassCardLayout.setOnClickListener(this);
        loginTypeLayout = (LinearLayout) findViewByName("u_float_login_type_layout");
        loginTypeLayout.setOnClickListener(this);
        subAccountLayout = (LinearLayout) findViewByName("u_float_sub_account_layout");
        subAccountLayout.setOnClickListener(this);
        gameRecordLayout = (LinearLayout) findViewByName("u_float_game_record_layout");
        gameRecordLayout.setOnClickListener(this);
        accountLayout = (LinearLayout) findViewByName("u_float_account_layout");
        accountLayout.setOnClickListener(this);
        loginTypeText = (TextView) findViewByName("u_float_login_type_txt");
        realNameStatusText = (TextView) findViewByName("u_float_real_name_status");
        loginTypeArrow = (ImageView) findViewByName("u_float_login_type_right_arrow");

        // bindUserInfo must run after every view lookup because it writes into those views, and it
        // sets phoneNo and unbindUrl for later clicks; the list request is asynchronous and fills
        // accountListView afterwards.
        bindUserInfo();
        loadSubAccountList();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // The first two checks are separate if statements, not part of the else chain below, but
        // each layout has its own resource id, so only one branch matches a click.
        if (v.getId() == getResourceId("u_float_out_pass_card_layout")) {
            DialogManager.dismiss(activity);

            // This entry reports through switchSubAccountCallback, a different field from the
            // switchSubAccountListener used by the account entry and the floating listener.
            if (SdkConstants.switchSubAccountCallback != null) {
                SdkConstants.switchSubAccountCallback.onSuccess(UiUtil.isOfficialApp());
            }

        }

        if (v.getId() == getResourceId("u_float_rebind_pass_card_layout")) {
            // An empty phoneNo means no pass card was bound, so the bind dialog opens and the
            // phone_number it receives is null or empty.
            if (TextUtils.isEmpty(phoneNo)) {
                DialogManager.show(activity, BindPassCardDialog.class,
                        getGlobalCache()
                                .put("key_dialog_title", getStringByName("u_float_bind_pass_card"))
                                .put("phone_number", phoneNo)
                );
            } else {
                // With a bound phone number, only a tips dialog is shown; its button's onStop
                // closes the activity's dialog through DialogManager.dismiss.
                DialogManager.show(activity, TipsDialog.class,
                        getGlobalCache()
                                .put("key_dialog_title", "温馨提示")
                                .put("key_dialog_tips", "换绑请关注微信公众号【示例平台服务中心】-选择“人工客服”-选择游戏-选择“手机换绑”。")
                                .put("key_dialog_right_btn_text", "我知道了")
                                .put("dialog_button_click_listener", new StateListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onStop() {
                                        DialogManager.dismiss(activity);
                                    }
                                }).put("key_show_close", true).put("key_show_back", true)
                );
            }
        }

        if (v.getId() == getResourceId("u_float_login_type_layout")) {

        } else if (v.getId() == getResourceId("u_float_sub_account_layout")) {
            // Without a user entity the sub-account manager opens with an empty uid and a limit of
            // 5.
            String uid = "";
            int maxCount = 5;

            if (SdkConstants.userEntity != null) {
                uid = SdkConstants.userEntity.getUserId();
                maxCount = SdkConstants.userEntity.getMaxSubCount();
            }


            DialogManager.show(activity, SubAccountManageView.class,
                    getGlobalCache()
                            .put("sub_uid", uid).put("max_sub_count", maxCount)

            );

        } else if (v.getId() == getResourceId("u_float_game_record_layout")) {
            DialogManager.show(activity, GameRecordDialog.class);

        } else if (v.getId() == getResourceId("u_float_account_layout")) {
            // A missing user entity counts as 1 account, so the switch entry then closes the dialog
            // and reports a plain switch instead of opening SwitchAccountDialog.
            int subCount = SdkConstants.userEntity != null ? SdkConstants.userEntity.getCurSubCount() : 1;

            if (subCount <= 1) {
                DialogManager.dismiss(activity);


                if (SdkConstants.switchSubAccountListener != null) {
                    SdkConstants.switchSubAccountListener.onSuccess(UiUtil.isOfficialApp());
                }

                return;
            }

            String uid = "";
            // The sub-account limit comes from getMaxSubCount and defaults to 5 when there is no
            // user entity.
            int maxCount = 5;

            if (SdkConstants.userEntity != null) {
                uid = SdkConstants.userEntity.getUserId();
                maxCount = SdkConstants.userEntity.getMaxSubCount();
            }

            DialogManager.show(activity, SwitchAccountDialog.class,
                    getGlobalCache()
                            .put("sub_uid", uid).put("max_sub_count", maxCount)

            );


        }
    }

    /**
     * 加载子账户列表实现账户切换
     */
    private void loadSubAccountList() {
        // Runs on page setup and again whenever the floating listener reports an error that is not
        // the current uid; each success builds a new adapter instead of updating the old one.
        FloatingApiClient.getInstance().getSubAccountList(activity, new TaskListListener() {
            @Override
            public void onSuccess(final List<OrderInfo2> data, String packageName, String packageUrl) {
                Log.d(TAG, "getSubAccountList..success...setAdapter ");
                // The same reordered list goes to the adapter and to the listeners, so a row
                // position maps to the same account in both.
                List<OrderInfo2> sortData = sortAccountsCurrentFirst(data);
                final UserCenterAdapter adapter = new UserCenterAdapter(UserCenterPage.this.activity, sortData);
                accountListView.setAdapter(adapter);
                bindAdapterListeners(adapter, sortData);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A failure is only logged, and the ListView keeps whatever adapter it already
                // had, or stays empty on the first load.
                Log.d(TAG, "getSubAccountList..onFail...code: " + errorCode + " msg:" + msg);
            }
        });
    }

    // 将当前账户移动到第一位
    private List<OrderInfo2> sortAccountsCurrentFirst(List<OrderInfo2> data) {
        // A null list or a null userEntity throws inside the try, and the list is then returned
        // unchanged.
        try {
            int size = data.size();

            for (int i = 0; i < size; i++) {
                String userId = SdkConstants.userEntity.getUserId();

                if (!TextUtils.isEmpty(userId) && userId.equals(data.get(i).getUid())) {
                    // Swaps the current account with the first entry in place, so other rows can
                    // move: uids [a, b, c] with current c become [c, b, a]. With no match, or an
                    // empty userId, the order is left as received.
                    Collections.swap(data, i, 0);
                    return data;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private void bindAdapterListeners(UserCenterAdapter adapter, final List<OrderInfo2> accounts) {
        // 解绑
        adapter.setUntieListener(new UserCenterAdapter.UntieListener() {
            @Override
            public void onUntie(int position) {
                Intent intent = new Intent(activity, CustomWebActivity.class);

                // position indexes the reordered list bound to the adapter, not the order the
                // server sent.
                OrderInfo2 data = accounts.get(position);

                intent.putExtra("uname", data.getName());

                intent.putExtra("regFlag", data.getRegFlag());

                intent.putExtra("createTime", data.getCreateTime());

                intent.putExtra("suid", data.getUid());

                intent.putExtra("phoneNo", phoneNo);

                intent.putExtra("unBindUrl", unbindUrl);

                // The result for request code 2023 is delivered to the host activity's
                // onActivityResult, not to this page.
                activity.startActivityForResult(intent, 2023);
            }


        });

        // 切换
        adapter.setSwitchListener(new UserCenterAdapter.SwitchListener() {
            @Override
            public void onSwitch(int position) {
                final String uid = accounts.get(position).getUid();

                // The chosen uid is sent to the server first, and the page closes only once
                // selectSub reports success.
                FloatingApiClient.getInstance().selectSub(activity, uid, new TripleStringListener() {
                    @Override
                    public void onSuccess(String cid, String channel, String thirdChannelId) {
                        DialogManager.dismiss(activity);

                        // A non-empty cid means channel data came back and is passed on. An
                        // empty cid falls back to a plain sub-account switch.
                        if (!TextUtils.isEmpty(cid)) {
                            if (SdkConstants.channelInfoListener != null) {
                                SdkConstants.channelInfoListener.onSuccess(UiUtil.isOfficialApp(), cid, channel, thirdChannelId);
                            }
                        } else {
                            if (SdkConstants.switchSubAccountListener != null) {
                                SdkConstants.switchSubAccountListener.onSuccess(UiUtil.isOfficialApp());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // On failure the server message is toasted and the page stays open, so
                        // another account can be tried.
                        UiUtil.showToast(activity, msg);
                    }
                });
            }
        });
    }

    /**
     * 绑定用户数据
     */
    private void bindUserInfo() {
        // With no user entity the text views keep their layout defaults, and phoneNo and unbindUrl
        // stay null.
        if (SdkConstants.userEntity == null) return;
        String passCardHtml = "";

        if (TextUtils.isEmpty(SdkConstants.userEntity.getPassNo())) {
            // 未绑定通行证的账户
            passCardHtml = getStringByName("u_float_pass_card_id") + ":<font color=\"#F02B34\">未绑定</font>";
            passCardIdText.setText(Html.fromHtml(passCardHtml));
            rebindPassCardText.setText(getStringByName("u_float_bind_pass_card_new"));
        } else {
            // 已绑定通行证的账户
            phoneNo = SdkConstants.userEntity.getTel();

            String maskedPhoneNo = phoneNo;
            // Only an 11-character number is masked by keeping the first three and last four
            // characters, for example 12345678901 becomes 123****8901; any other length is shown
            // in full.
            if (phoneNo.length() == 11) {
                maskedPhoneNo = String.format("%s****%s", phoneNo.substring(0, 3), phoneNo.substring(7, 11));
            }

            // Html.fromHtml renders the masked phone after the label and puts the pass number on a
            // second, grey line.
            passCardHtml = getStringByName("u_float_pass_card_id") + "(" + maskedPhoneNo + ")<br/><font color=\"#A9A9A9\">" + SdkConstants.userEntity.getPassNo() + "</font>";
            passCardIdText.setText(Html.fromHtml(passCardHtml));
            rebindPassCardText.setText(getStringByName("u_float_rebind_pass_card_new"));
        }

        // unbindUrl is read in both branches, so the unbind page gets it whether or not a pass
        // card is bound.
        unbindUrl = SdkConstants.userEntity.getUnbindUrl();
        loginTypeText.setText(getStringByName("u_float_login_type") + SdkConstants.userEntity.getLoginTypeName());
    }

    /**
     * 显示账户实名状态
     */
    private void showRealNameStatus() {
        // Hides the login-type arrow and the sub-account entry and shows the real-name status text
        // in their place.
        loginTypeArrow.setVisibility(View.GONE);
        subAccountLayout.setVisibility(View.GONE);
        realNameStatusText.setVisibility(View.VISIBLE);
    }
}
