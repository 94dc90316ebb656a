/*
 * Shows the user's sub-accounts and lets them pick one to switch to or, outside the official app,
 * open or download that app instead. readArguments stores the signed-in sub uid and the cap on
 * sub-accounts. initContent wires both buttons and requests the list from FloatingApiClient. Its
 * success callback builds one row per entry and stores the package name and url. Row taps and the
 * initial match against currentUid fill selectedUid, which the sure button sends to selectSub.
 * onResume rebuilds the whole list whenever DialogManager reports that a refresh is needed.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvinor.sdk.floating.FloatingUtils;
import com.syvinor.sdk.floating.dialog.BaseDialog;
import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.entity.OrderInfo2;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.TaskListListener;
import com.syvinor.sdk.floating.listener.TripleStringListener;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConstants;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 切换小号的dialog
 */
public class SwitchAccountDialog extends BaseDialog {
    private Button sureButton;
    private Button exitButton;
    private LinearLayout roleList;
    /**
     * One check mark per loaded row, in row order. A row tap hides every mark and then shows its
     * own, so after a tap only the tapped row looks selected.
     */
    private List<ImageView> checkViews;

    //选中的uid
    private String selectedUid;
    //当前登录的uid
    private String currentUid;
    //子账户的最大个数
    private int maxSubCount;

    public SwitchAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        this.currentUid = getArgument("sub_uid");
        // The add button is appended only while the loaded list is shorter than this cap.
        this.maxSubCount = getArgument("max_sub_count");
    }

    @Override
    public void initContent() {
        setTitle(getStringByName("u_float_switch_account"));

        sureButton = (Button) findViewByName("u_float_sure_btn");
        sureButton.setOnClickListener(this);

        exitButton = (Button) findViewByName("u_float_exit_btn");
        exitButton.setOnClickListener(this);

        // onClick branches on the same isOfficialApp check, so these labels match what the sure
        // and exit buttons actually do.
        if (!UiUtil.isOfficialApp()) {
            sureButton.setText(getStringByName("u_float_download_official_apk"));
            exitButton.setText(getStringByName("u_float_exit_account"));
        }

        roleList = (LinearLayout) findViewByName("u_float_role_list");
        checkViews = new ArrayList<>();


        // Rows, package info and the add button are all built inside this callback, so until it
        // succeeds the list area stays empty and packageName and packageUrl stay unset.
        FloatingApiClient.getInstance().getSubAccountList(activity, new TaskListListener() {
            @Override
            public void onSuccess(List<OrderInfo2> roles, String packageName, String packageUrl) {
                SwitchAccountDialog.this.packageName = packageName;
                SwitchAccountDialog.this.packageUrl = packageUrl;
                // packageName is only known once the list arrives, so the "open" label can change
                // only after loading.
                if (!UiUtil.isOfficialApp() && UiUtil.isAppInstalled(activity, SwitchAccountDialog.this.packageName)) {
                    sureButton.setText(getStringByName("u_float_open_official_app"));
                }
                // Each role appends two children to roleList, its row and a 4 dp spacer. With 3
                // roles, roleList holds 6 views plus the add button when it is shown.
                for (OrderInfo2 role : roles) {
                    //roleItem
                    LinearLayout roleItem = new LinearLayout(activity);
                    roleItem.setOrientation(LinearLayout.HORIZONTAL);
                    roleItem.setPadding(dpToPx(10), dpToPx(6), dpToPx(10), dpToPx(6));
                    roleItem.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams roleItemParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(46));
                    roleItem.setLayoutParams(roleItemParams);
                    roleItem.setBackground(UiUtil.createBackground("#F5F5F5", 10));

                    //iconView
                    ImageView iconView = new ImageView(activity);
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dpToPx(21), dpToPx(21));
                    iconParams.setMarginEnd(dpToPx(10));
                    iconView.setLayoutParams(iconParams);
                    //根据count显示不同的图标
                    String iconName = role.getRegFlag() == 6 ? "u_float_default_role_head_weixin" : role.getRegFlag() == 5 ? "u_float_default_role_head_qq" : role.getRegFlag() == 1 ? "u_float_default_role_head_phone" : "u_float_default_role_head_portrait";
                    iconView.setBackgroundResource(ResourceUtil.getDrawableId(activity, iconName));
                    roleItem.addView(iconView);

                    //textView
                    TextView textView = new TextView(activity);
                    textView.setText(role.getName());
                    textView.setTextColor(Color.parseColor("#242424"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setMaxLines(1);
                    // Zero width with weight 1 gives the name whatever width the fixed-size icons
                    // leave, kept to a single line.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    textParams.setMarginEnd(dpToPx(10));
                    textView.setLayoutParams(textParams);
                    roleItem.addView(textView);

                    //commonlyUsedView
                    ImageView commonlyUsedView = new ImageView(activity);
                    commonlyUsedView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_icon_commonly_used"));
                    LinearLayout.LayoutParams commonlyUsedParams = new LinearLayout.LayoutParams(dpToPx(34), dpToPx(16.67f));
                    commonlyUsedParams.setMarginEnd(dpToPx(14));
                    commonlyUsedView.setLayoutParams(commonlyUsedParams);
                    commonlyUsedView.setVisibility(View.GONE);
                    roleItem.addView(commonlyUsedView);

                    //checkView
                    ImageView checkView = new ImageView(activity);
                    checkView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_icon_choose"));
                    LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(dpToPx(16), dpToPx(16));
                    checkView.setLayoutParams(checkParams);
                    //默认选中当前登录的小号
                    if (currentUid.equals(role.getUid())) {
                        checkView.setVisibility(View.VISIBLE);
                        selectedUid = currentUid;
                    } else {
                        checkView.setVisibility(View.GONE);
                    }
                    roleItem.addView(checkView);
                    checkViews.add(checkView);

                    //点击事件
                    roleItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (ImageView mark : checkViews) {
                                mark.setVisibility(View.GONE);
                            }
                            checkView.setVisibility(View.VISIBLE);
                            selectedUid = role.getUid();
                        }
                    });
                    roleList.addView(roleItem);

                    //分割线
                    View dividerView = new View(activity);
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(4));
                    dividerView.setLayoutParams(dividerParams);
                    roleList.addView(dividerView);
                }

                Button addButton = new Button(activity);
                addButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_ripple_button_view"));
                addButton.setText(getStringByName("u_float_add_sub_account"));
                addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                addButton.setTextColor(Color.parseColor("#FFFFFF"));
                FloatingUtils.applyButtonStyle(addButton);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only opens the create dialog. The list here is rebuilt later, in
                        // onResume, and only when the refresh flag is set.
                        DialogManager.show(activity, CreateSubAccountDialog.class);
                    }
                });
                // For example, with maxSubCount 3, two roles show the add button and three roles
                // do not.
                if (roles.size() < maxSubCount) {
                    roleList.addView(addButton);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                UiUtil.showToast(activity, msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //需要刷新时重新加载列表
        if (DialogManager.needsRefresh()) {
            DialogManager.setNeedsRefresh(false);
            roleList.removeAllViews();
            initContent();
        }
    }

    /**
     * Set only by the list callback and read by the sure button outside the official app.
     */
    private String packageName, packageUrl;

    @Override
    public void onClick(View view) {
        // Buttons are told apart by comparing the clicked id with ids resolved by resource name.
        if (view.getId() == getResourceId("u_float_sure_btn")) {
            if (UiUtil.isOfficialApp()) {
                //选中的uid是否为空
                if (TextUtils.isEmpty(selectedUid)) {
                    UiUtil.showToast(activity, "当前没有可切换的小号");
                    return;
                }
                //禁止切换当前登录的小号
                if (currentUid.equals(selectedUid)) {
                    UiUtil.showToast(activity, "不能切换当前登录的小号");
                    return;
                }
                FloatingApiClient.getInstance().selectSub(activity, selectedUid, new TripleStringListener() {
                    @Override
                    public void onSuccess(String cid, String channel, String thirdChannelId) {
                        // Every dialog is closed before either listener is notified.
                        DialogManager.dismissAll(activity);
                        // A non-empty cid hands the channel info to channelInfoListener. An
                        // empty cid only reports the switch. Both listeners are static and may be
                        // unset.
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
                    public void onFail(int code, String msg) {
                        UiUtil.showToast(activity, msg);
                    }
                });
            } else {
                // Passes whatever package info the last successful list load stored.
                UiUtil.openOrDownloadApp(activity, packageName, packageUrl);
            }
        } else if (view.getId() == getResourceId("u_float_exit_btn")) {
            // Exit closes every dialog and reports through switchSubAccountListener, the same
            // listener a switch without a cid uses, passing whether this is the official app.
            DialogManager.dismissAll(activity);
            if (SdkConstants.switchSubAccountListener != null) {
                SdkConstants.switchSubAccountListener.onSuccess(UiUtil.isOfficialApp());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_switch_account");
    }
}
