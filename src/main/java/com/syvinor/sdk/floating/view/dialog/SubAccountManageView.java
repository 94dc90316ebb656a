/*
 * Lists the account's sub-accounts as rows built in code, and offers a create button while the
 * list is below the limit. readArguments supplies the limit and the current uid, which marks one
 * row with a current-login badge. initContent hides the create button and divider, fetches the
 * list through FloatingApiClient, and fills the container in the callback. When DialogManager
 * reports that a refresh is needed, showIfNotShowing clears the rows and runs initContent again,
 * so the list is fetched anew.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.graphics.Color;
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
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.List;
import java.util.Map;

public class SubAccountManageView extends BaseDialog {

    /**
     * Compared with each fetched account uid to pick the row that gets the badge.
     */
    private String currentUid;
    /**
     * Upper bound compared with the fetched list size; at or above it, the create entry stays
     * hidden.
     */
    private int maxSubCount;

    private Button createButton;
    private LinearLayout subAccountContainer;
    private View dividerView;

    public SubAccountManageView(Activity activity) {
        super(activity);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);

        currentUid = getArgument("sub_uid");
        maxSubCount = getArgument("max_sub_count");
    }

    @Override
    public void initContent() {
        setTitle(getStringByName("u_float_sub_account_manage"));

        subAccountContainer = (LinearLayout) findViewByName("u_float_sub_account_ll");

        createButton = (Button) findViewByName("u_float_create_sub_account");
        createButton.setOnClickListener(this);

        dividerView = findViewByName("u_float_divider_line");

        // Hidden until the list arrives, so the entry never appears before the count is known. It
        // stays hidden if the request fails.
        FloatingUtils.hideViews(createButton, dividerView);

        FloatingApiClient.getInstance().getSubAccountList(activity, new TaskListListener() {

            @Override
            public void onSuccess(List<OrderInfo2> accounts, String packageName, String packageUrl) {
                // 子账号已达上限时不再显示创建入口
                if (accounts.size() >= maxSubCount) {
                    // For example, with maxSubCount 5, five accounts hide the entry and four show
                    // it.
                    dividerView.setVisibility(View.GONE);
                    createButton.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                    createButton.setVisibility(View.VISIBLE);
                }

                for (OrderInfo2 account : accounts) {
                    // Each account becomes one 46 dp row on a light rounded background, holding a
                    // 21 dp head portrait, the name, and possibly a badge.
                    LinearLayout ll = new LinearLayout(activity);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setPadding(dpToPx(10), dpToPx(6), dpToPx(10), dpToPx(6));
                    ll.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            dpToPx(46));
                    ll.setLayoutParams(llLp);
                    ll.setBackground(UiUtil.createBackground("#F5F5F5", 10));

                    // Head Portrait
                    ImageView headPortrait = new ImageView(activity);
                    LinearLayout.LayoutParams headPortraitLp = new LinearLayout.LayoutParams(
                            dpToPx(21),
                            dpToPx(21)
                    );
                    headPortraitLp.setMarginEnd(dpToPx(10));
                    headPortrait.setLayoutParams(headPortraitLp);
                    headPortrait.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_default_role_head_portrait"));
                    ll.addView(headPortrait);

                    // Role Name
                    TextView roleName = new TextView(activity);
                    roleName.setText(account.getName());
                    roleName.setTextColor(Color.parseColor("#242424"));
                    roleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    roleName.setMaxLines(1);
                    // Width 0 with weight 1 makes the name fill the space left after the portrait
                    // and badge, and setMaxLines(1) keeps it to one line.
                    LinearLayout.LayoutParams roleNameLp = new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1
                    );
                    roleNameLp.setMarginEnd(dpToPx(10));
                    roleName.setLayoutParams(roleNameLp);
                    ll.addView(roleName);

                    // Login Status
                    ImageView loginStatus = new ImageView(activity);
                    LinearLayout.LayoutParams loginStatusLp = new LinearLayout.LayoutParams(
                            dpToPx(59),
                            dpToPx(17)
                    );
                    loginStatus.setLayoutParams(loginStatusLp);
                    loginStatus.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_icon_current_login"));
                    loginStatus.setVisibility(View.VISIBLE);
                    // The badge is built for every row but added only to the row whose uid equals
                    // currentUid. Other rows end after the name.
                    if (account.getUid().equals(currentUid)) {
                        ll.addView(loginStatus);
                    }

                    subAccountContainer.addView(ll);

                    // Divider
                    View divider = new View(activity);
                    LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            dpToPx(4)
                    );
                    divider.setLayoutParams(dividerLp);
                    subAccountContainer.addView(divider);
                }
            }

            @Override
            public void onFail(int code, String error) {
                // On failure only a toast is shown. The container stays empty and the create entry
                // stays hidden.
                UiUtil.showToast(activity, error);
            }
        });
    }

    @Override
    public void showIfNotShowing() {
        super.showIfNotShowing();

        // The flag is cleared before reloading, so each refresh request reloads the list once.
        if (DialogManager.needsRefresh()) {
            DialogManager.setNeedsRefresh(false);

            // initContent and its callback append rows without clearing, so the old rows must be
            // removed first or each refresh would duplicate the list.
            subAccountContainer.removeAllViews();

            initContent();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(activity, "u_float_create_sub_account")) {
            // The create dialog is opened on top of this one, which reloads only when a later
            // showIfNotShowing finds the refresh flag set.
            DialogManager.show(activity, CreateSubAccountDialog.class);
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_sub_account_manage");
    }
}
