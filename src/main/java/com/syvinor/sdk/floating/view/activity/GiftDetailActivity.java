/*
 * Shows the details of one gift package passed in through the "gift_info" intent extra, and lets
 * the user claim it with the copy button. onCreate looks up every view and then calls
 * showGiftDetail, which fills them from giftInfo and enables the button only while the package is
 * claimable. A click on the button calls FloatingApiClient.receiveGift. On success it stores the
 * first returned item as the new giftInfo, redraws through showGiftDetail, and asks getGiftCount
 * whether the floating menu's "gift" item should be flagged. lastClaimTime, written only on
 * success, throttles repeat claims to one per 3000 ms.
 */
package com.syvinor.sdk.floating.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.sdk.floating.entity.DownloadTask;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.CodeListener;
import com.syvinor.sdk.floating.listener.InfoListListener;
import com.syvinor.sdk.floating.util.Logger;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.UiUtil;
import com.syvinor.sdk.floating.view.FloatingMenuView;

import java.util.List;

public class GiftDetailActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView closeButton;
    private TextView accountText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView worthText; //礼包价值
    private TextView resetDayText; // 剩余天数
    private TextView activationCodeText; // 激活码
    private Button copyButton; // 复制激活码
    private TextView contentText; // 礼包内容
    /**
     * Shows the raw worth string, while worthText shows the same value inside the
     * u_float_gift_worth format.
     */
    private TextView valueText; // 礼包价值
    private TextView pickTimeText; // 领取时间
    private TextView deadlineText; // 截止时间
    private TextView conditionText; // 礼包限制
    private TextView instructionsText; // 使用说明

    /**
     * Starts as the "gift_info" extra and is replaced by the first item of a successful claim
     * response; when it is null, showGiftDetail fills only the account line.
     */
    private DownloadTask giftInfo; // 礼包信息

    /**
     * Because this starts at 0, the first click always passes the 3000 ms check, since the current
     * epoch time is far larger.
     */
    private long lastClaimTime = 0; // 上次领取成功时间

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "u_float_activity_gift_detail"));
        accountText = findViewById(ResourceUtil.getId(this, "u_float_account"));

        // 对应领取的礼包信息
        giftInfo = (DownloadTask) getIntent().getSerializableExtra("gift_info");

        // 返回按钮
        backButton = findViewById(ResourceUtil.getId(this, "u_float_gift_detail_back"));
        backButton.setOnClickListener(this);

        // 关闭按钮
        closeButton = findViewById(ResourceUtil.getId(this, "u_float_gift_detail_close"));
        closeButton.setOnClickListener(this);

        // 标题
        titleText = findViewById(ResourceUtil.getId(this, "u_float_gift_detail_title"));
        // 副标题
        subtitleText = findViewById(ResourceUtil.getId(this, "u_float_gift_detail_subtitle"));
        // 礼包价值
        worthText = findViewById(ResourceUtil.getId(this, "u_float_txt_gift_detail_value"));
        // 剩余天数
        resetDayText = findViewById(ResourceUtil.getId(this, "u_float_txt_gift_detail_reset_day"));
        // 礼包激活码
        activationCodeText = findViewById(ResourceUtil.getId(this, "u_float_txt_gift_detail_activation_code"));
        // 复制激活码
        copyButton = findViewById(ResourceUtil.getId(this, "u_float_btn_gift_detail_copy_activation_code"));
        copyButton.setOnClickListener(this);
        // 礼包内容
        contentText = findViewById(ResourceUtil.getId(this, "u_float_txt_gift_detail_gift_content"));
        // 礼包价值
        valueText = findViewById(ResourceUtil.getId(this, "u_float_txt_gift_detail_gift_value"));
        // 领取时间
        pickTimeText = findViewById(ResourceUtil.getId(this, "u_float_txt_gift_detail_gift_pick_time"));
        // 截止时间
        deadlineText = findViewById(ResourceUtil.getId(this, "u_float_txt_gift_detail_gift_deadline"));
        // 礼包限制
        conditionText = findViewById(ResourceUtil.getId(this, "u_float_txt_gift_detail_gift_condition"));
        // 使用说明
        instructionsText = findViewById(ResourceUtil.getId(this, "u_float_txt_gift_detail_gift_instructions"));

        // Must run after every findViewById above, because showGiftDetail writes into all of these
        // fields.
        showGiftDetail();
    }

    private void showGiftDetail() {
        // Set before the null check, so the account line appears even when no gift info was
        // passed.
        accountText.setText(ResourceUtil.getString(this, "u_float_account_id") + getIntent().getStringExtra("pass_no"));

        if (giftInfo == null) {
            return;
        }

        //状态为1且未达到账号领取上限时启用领取按钮
        if (giftInfo.getAble() == 1 && giftInfo.getUidRecvCount() < giftInfo.getUidRecvLimit()) {
            copyButton.setBackgroundResource(ResourceUtil.getDrawableId(this, "u_float_gift_receive_shape"));
            copyButton.setEnabled(true);
        } else {
            copyButton.setBackgroundResource(ResourceUtil.getDrawableId(this, "u_float_gift_receive_disable_shape"));
            copyButton.setEnabled(false);
        }

        //礼包标题
        titleText.setText(giftInfo.getGiftPkgName());
        subtitleText.setText(giftInfo.getGiftPkgName());
        //礼包价值
        worthText.setText(String.format(ResourceUtil.getString(this, "u_float_gift_worth"), giftInfo.getWorth()));
        //天数
        String dayText = "无限制";
        // A validEndTime of -1 means no end date; any other value is treated as epoch
        // milliseconds.
        if (giftInfo.getValidEndTime() == -1) {
            dayText = "无限制";
        } else {
            // 距截止时间的剩余天数
            int day = (int) Math.ceil(((double) (giftInfo.getValidEndTime() - System.currentTimeMillis()) / 1000.0 / 60.0 / 60.0 / 24.0));
            if (day <= 0) {
                dayText = "已过期";
            } else {
                dayText = day + "天";
            }
        }

        resetDayText.setText(String.format(ResourceUtil.getString(this, "u_float_gift_rest_day"), dayText));
        //礼包激活码
        if (!TextUtils.isEmpty(giftInfo.getCode())) {
            activationCodeText.setVisibility(View.VISIBLE);
            String text = String.format(ResourceUtil.getString(this, "u_float_gift_activation_code"), giftInfo.getCode());
            activationCodeText.setText(text);
        }

        //礼包内容
        contentText.setText(giftInfo.getContent());
        //礼包价值
        valueText.setText(giftInfo.getWorth());

        //领取时间
        String givePickTime;
        // Uses the same -1 sentinel as validEndTime, here for the end of the claim window.
        if (giftInfo.getRecvEndTime() == -1) {
            givePickTime = "无限制";
        } else {
            givePickTime = "截止" + UiUtil.formatTime(giftInfo.getRecvEndTime(), "yyyy年MM月dd日 HH:mm分");
        }
        pickTimeText.setText(givePickTime);

        //截止时间
        String deadline;
        if (giftInfo.getValidEndTime() == -1) {
            deadline = "无限制";
        } else {
            deadline = "截止" + UiUtil.formatTime(giftInfo.getValidEndTime(), "yyyy年MM月dd日 HH:mm分");
        }
        deadlineText.setText(deadline);

        //使用条件
        StringBuilder condition = new StringBuilder();
        // Each limit adds a line only when it is positive. Every line after the first is prefixed
        // with a newline, and the prefix is stripped below if an earlier line was skipped.
        if (giftInfo.getDeviceRecvLimit() > 0) {
            condition.append("单设备限制领取").append(giftInfo.getDeviceRecvLimit()).append("次");
        }
        if (giftInfo.getUidRecvLimit() > 0) {
            condition.append("\n单账号限制领取").append(giftInfo.getUidRecvLimit()).append("次");
        }
        if (giftInfo.getChargeAmountLimit() > 0) {
            condition.append("\n累计充值达到").append(giftInfo.getChargeAmountLimit()).append("元");
        }

        String tasks = giftInfo.getUnfulfilled();
        // Example: "[1,3]" loses its brackets, becomes "1" and "3", and adds the phone-binding and
        // email-binding lines. Entries are compared exactly, so only bare digits 1 to 4 add text,
        // and anything else is ignored.
        String[] task = tasks.replace("[", "").replace("]", "").split(",");
        for (int i = 0; i < task.length; i++) {
            if (task[i].equals("1")) {
                condition.append("\n完成绑定手机");
            }
            if (task[i].equals("2")) {
                condition.append("\n完成实名认证");
            }
            if (task[i].equals("3")) {
                condition.append("\n完成绑定邮箱");
            }
            if (task[i].equals("4")) {
                condition.append("\n完成查看好友游戏记录");
            }
        }

        String conditionTxt = condition.toString();
        // Removes the leading newline left when the device limit line was absent. Example: device
        // limit 0 and account limit 2 would otherwise start with a blank line.
        if (conditionTxt.startsWith("\n")) {
            conditionTxt = conditionTxt.substring(1);
        }
        conditionText.setText(conditionTxt);
        //使用说明
        instructionsText.setText(giftInfo.getInstructions());
    }

    @Override
    public void onBackPressed() {
        // Back and close both end here, finishing with any result set by a successful claim.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "u_float_gift_detail_back")) {
            onBackPressed();
        } else if (v.getId() == ResourceUtil.getId(this, "u_float_gift_detail_close")) {
            onBackPressed();
        } else if (v.getId() == ResourceUtil.getId(this, "u_float_btn_gift_detail_copy_activation_code")) {
            //领取礼包
            if (System.currentTimeMillis() - lastClaimTime < 3000) {
                UiUtil.showToast(this, ResourceUtil.getString(this, "u_float_over_frequent_operation_retry_later"));
                return;
            }

            if (!TextUtils.isEmpty(giftInfo.getGpId())) {
                FloatingApiClient.getInstance().receiveGift(GiftDetailActivity.this, giftInfo.getGpId(), new InfoListListener() {
                    @Override
                    public void onSuccess(List<DownloadTask> list) {
                        // Marks the result OK so the launching screen can tell that a claim
                        // happened, even if later steps fail.
                        setResult(Activity.RESULT_OK);
                        lastClaimTime = System.currentTimeMillis();
                        UiUtil.showToast(GiftDetailActivity.this, ResourceUtil.getString(GiftDetailActivity.this,"u_float_gift_receive_success"));

                        giftInfo = list.get(0);
                        // Redraws with the returned item, which re-evaluates the button state and
                        // shows the returned code.
                        showGiftDetail();
                        FloatingApiClient.getInstance().getGiftCount(GiftDetailActivity.this, new CodeListener() {
                            @Override
                            public void onSuccess(int code) {
                                // Response code 1001 turns the menu's "gift" item state on, and
                                // any other success code turns it off; failures are only logged.
                                if (code==1001) {
                                    FloatingMenuView.getOrCreate(GiftDetailActivity.this).setItemState("gift", true);
                                }else {
                                    FloatingMenuView.getOrCreate(GiftDetailActivity.this).setItemState("gift", false);
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Logger.log("sdk.f", "code:"+code+",msg:"+msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int status, String message) {
                        UiUtil.showToast(GiftDetailActivity.this, message);
                    }
                });
            } else {
                UiUtil.showToast(this, "空的礼包码");
            }
        }
    }
}
