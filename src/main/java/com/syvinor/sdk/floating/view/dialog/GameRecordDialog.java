/*
 * Lists the user's game records fetched from the server, either one row per record or a "no data"
 * message when the list is empty. initContent looks up the container and starts the request, and
 * the success callback stores the records in games before building the rows, so buildGameList
 * relies on games being set first. Each row's open button launches or downloads that game, and its
 * check button opens GameRecordDetailDialog with the row's record.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvinor.sdk.floating.dialog.BaseDialog;
import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.entity.AccountInfo;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.ServiceListListener;
import com.syvinor.sdk.floating.util.ImageLoader;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.List;

public class GameRecordDialog extends BaseDialog {

    private LinearLayout listContainer;
    /**
     * Set only by the success callback and null before it.
     */
    private List<AccountInfo> games;

    public GameRecordDialog(Activity activity) {
        super(activity);
    }

    /**
     * Builds rows in list order; each click listener captures its own final game, so a tap acts on
     * that row's record rather than on the last one in the loop.
     */
    private void buildGameList() {
        for (int i = 0; i < games.size(); i++) {
            final AccountInfo game = games.get(i);
            // A null entry produces no row.
            if (game == null) continue;

            // 创建游戏项容器
            LinearLayout gameItem = new LinearLayout(activity);
            gameItem.setOrientation(LinearLayout.HORIZONTAL);
            // The fixed 60dp height leaves 3dp above and below the vertically centred 54dp icon.
            gameItem.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60)));
            gameItem.setPadding(dpToPx(10), 0, dpToPx(10), 0);
            gameItem.setGravity(Gravity.CENTER_VERTICAL);

            // 游戏图标
            ImageView icon = new ImageView(activity);
            icon.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(54), dpToPx(54)));
            gameItem.addView(icon);
            // The default icon is set as the background, so it stays visible whenever no image is
            // loaded over it, including when the URL is empty.
            icon.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_default_game_icon"));

            if (!TextUtils.isEmpty(game.getGameIcon())) {
                icon.setTag(game.getGameIcon());
                new ImageLoader().loadInto(icon, game.getGameIcon());
            }

            // 游戏信息容器（标题+描述）
            LinearLayout infoContainer = new LinearLayout(activity);
            infoContainer.setOrientation(LinearLayout.VERTICAL);
            infoContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            infoContainer.setPadding(dpToPx(10), 0, dpToPx(10), 0);

            // 游戏名称
            TextView title = new TextView(activity);
            title.setText(game.getGameName());
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            title.setTypeface(null, Typeface.BOLD);
            title.setTextColor(Color.parseColor("#242424"));
            title.setSingleLine();
            infoContainer.addView(title);

            // 添加游戏时间
            TextView time = new TextView(activity);
            String timeStr = game.getGameTime();
            time.setText(timeStr);
            time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            time.setTextColor(Color.parseColor("#A9A9A9"));
            time.setSingleLine();
            time.setPadding(0, dpToPx(6), 0, 0);
            infoContainer.addView(time);

            gameItem.addView(infoContainer);

            Button open = new Button(activity);
            open.setText(getStringByName("u_float_open_official_app"));
            open.setTextColor(Color.parseColor("#FFFFFF"));
            open.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            open.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_ripple_button_view"));
            open.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(76), dpToPx(24)));
            open.setPadding(0, 0, 0, 0);//隐藏部分安卓自带的样式
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both arguments are the record's game URL.
                    UiUtil.openOrDownloadApp(activity, game.getGameUrl(), game.getGameUrl());
                }
            });
            gameItem.addView(open);

            Button check = new Button(activity);
            check.setText(getStringByName("u_float_check_the_account"));
            check.setTextColor(Color.parseColor("#FFFFFF"));
            check.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            check.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_ripple_button_view"));
            LinearLayout.LayoutParams checkParams =
                    new LinearLayout.LayoutParams(dpToPx(76), dpToPx(24));
            // Sets the 5dp gap between the open and check buttons.
            checkParams.setMarginStart(dpToPx(5));
            check.setLayoutParams(checkParams);
            check.setPadding(0, 0, 0, 0);//隐藏部分安卓自带的样式
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record goes under "game_record", the key GameRecordDetailDialog reads
                    // its record from.
                    DialogManager.show(activity, GameRecordDetailDialog.class,
                            getGlobalCache().put("game_record", game));
                }
            });
            gameItem.addView(check);

            // 添加到列表
            listContainer.addView(gameItem);

            // 添加分割线（除最后一项外）
            if (i != games.size() - 1) {
                View divider = new View(activity);
                divider.setBackgroundColor(Color.parseColor("#F7F7F7"));
                divider.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1)));
                listContainer.addView(divider);
            }
        }
    }

    /**
     * Used only for an empty result; a failed request shows a toast instead and leaves the
     * container as the layout defined it.
     */
    private void buildEmptyView() {
        TextView emptyView = new TextView(activity);
        emptyView.setText(getStringByName("u_float_has_no_data"));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        emptyView.setTextColor(Color.parseColor("#8C8C8C"));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, dpToPx(20), 0, 0);
        listContainer.addView(emptyView);
    }

    @Override
    public void initContent() {
        setTitle(getStringByName("u_float_game_record"));
        listContainer = (LinearLayout) findViewByName("u_float_game_record");

        FloatingApiClient.getInstance().getGameRecords(activity, new ServiceListListener() {
            @Override
            public void onSuccess(List<AccountInfo> records) {
                games = records;
                // A list with no entries shows the message; a non-empty one is built row by row.
                if (games.size() == 0) {
                    buildEmptyView();
                } else buildGameList();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                UiUtil.showToast(activity, errorMsg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_game_record");
    }

    @Override
    public void onClick(View v) {
    }
}
