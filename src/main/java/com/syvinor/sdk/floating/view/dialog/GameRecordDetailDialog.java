/*
 * Shows one game record passed in as the "game_record" argument, with its icon, name, play time
 * and an open-game button, and below them a list of sub-accounts fetched from the server.
 * initContent fills the static views from the record, then requests the sub-account list and
 * appends one row per entry to the container it looked up. onClick opens or downloads the game
 * using the record's URL.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvinor.sdk.floating.dialog.BaseDialog;
import com.syvinor.sdk.floating.entity.AccountInfo;
import com.syvinor.sdk.floating.entity.OrderInfo2;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.TaskListListener;
import com.syvinor.sdk.floating.util.ImageLoader;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.List;
import java.util.Map;

public class GameRecordDetailDialog extends BaseDialog {

    private AccountInfo gameRecord;
    private TextView gameTime;  //游戏时长
    private TextView gameName;  //游戏名称
    private ImageView icon;  //游戏图标
    private Button openGameButton;
    private String gameUrl;
    private LinearLayout subAccountList;


    public GameRecordDetailDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void readArguments(Map<String, Object> args) {
        super.readArguments(args);
        gameRecord = getArgument("game_record");
    }

    @Override
    public void initContent() {

        setTitle(getStringByName("u_float_game_record"));

        // With no record, none of these views are looked up or filled, and gameUrl stays null.
        if (gameRecord != null) {
            icon = findViewById(ResourceUtil.getId(activity, "u_float_game_record_detail_icon"));
            // With an empty icon URL the image view keeps whatever the layout gave it.
            if(!TextUtils.isEmpty(gameRecord.getGameIcon())) {
                icon.setTag(gameRecord.getGameIcon());
                new ImageLoader().loadInto(icon,gameRecord.getGameIcon());
            }
            gameName = findViewById(ResourceUtil.getId(activity, "u_float_game_record_detail_game_name"));
            gameName.setText(gameRecord.getGameName());

            gameTime = findViewById(ResourceUtil.getId(activity, "u_float_game_record_detail_game_time"));
            gameTime.setText(gameRecord.getGameTime());

            openGameButton = findViewById(ResourceUtil.getId(activity, "u_float_game_record_detail_open_game"));
            openGameButton.setOnClickListener(this);

            subAccountList = findViewById(ResourceUtil.getId(activity,"u_float_game_record_detail_sub_account_list"));

            gameUrl = gameRecord.getGameUrl();
        }

        // The request is sent whether or not a record was given; rows from each success are
        // appended after anything already in the list, which is never cleared here.
        FloatingApiClient.getInstance().getSubAccountList(activity, new TaskListListener() {
            @Override
            public void onSuccess(List<OrderInfo2> subAccounts,String packageName, String packageUrl) {
                for (int i = 0; i < subAccounts.size(); i++) {
                    // Each row is full width with 10dp side and 4dp vertical padding.
                    FrameLayout subItem = new FrameLayout(activity);
                    subItem.setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(4));
                    subItem.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    TextView name = new TextView(activity);
                    name.setText(subAccounts.get(i).getName());
                    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    name.setTextColor(Color.parseColor("#242424"));
                    // Added without layout params, both text views fill the FrameLayout and
                    // overlap; the name reads from the start edge.
                    subItem.addView(name);

                    TextView time = new TextView(activity);
                    // The last-login time is formatted with the pattern year.month.day
                    // hour:minute.
                    time.setText(UiUtil.formatTime(subAccounts.get(i).getLastLoginTime(), "yyyy.MM.dd HH:mm"));
                    // END gravity pushes the time text to the opposite edge of the shared
                    // full-width area, so it sits across from the name.
                    time.setGravity(Gravity.END);
                    time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    time.setTextColor(Color.parseColor("#242424"));
                    subItem.addView(time);

                    subAccountList.addView(subItem);
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                UiUtil.showToast(activity,errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(activity, "u_float_game_record_detail_open_game")) {
            // Both arguments are the record's game URL, which is null when no record was passed.
            UiUtil.openOrDownloadApp(activity, gameUrl, gameUrl);
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_game_record_detail");
    }
}
