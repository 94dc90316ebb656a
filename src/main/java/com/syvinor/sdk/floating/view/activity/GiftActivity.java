/*
 * Shows a two-tab gift screen: gifts that can be claimed and gifts already received. Each list is
 * fetched from FloatingApiClient and shown through its own adapter, and an account-id line is
 * filled from sub-account info. The RadioGroup switches tabs with 300 ms sliding animations.
 * Tapping an item opens GiftDetailActivity with that item and the account id under request code
 * 10001, and an OK result reloads both lists. giftItems and myGiftItems must stay the lists
 * backing their adapters, because click positions index into them.
 */
package com.syvinor.sdk.floating.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvinor.sdk.floating.adapter.GetGiftAdapter;
import com.syvinor.sdk.floating.adapter.MyGiftAdapter;
import com.syvinor.sdk.floating.entity.DownloadTask;
import com.syvinor.sdk.floating.entity.LoginAccount;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.InfoListListener;
import com.syvinor.sdk.floating.listener.ProfileListener;
import com.syvinor.sdk.floating.util.Logger;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.List;

public class GiftActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    private ImageView closeButton;

    private TextView accountView;

    private RadioGroup tabGroup;

    private View giftLayout;

    private View myGiftLayout;

    private ListView giftListView;

    /**
     * Replaced as a whole on each successful load, and null until the first load succeeds.
     */
    private List<DownloadTask> giftItems;

    private ListView myGiftListView;

    private List<DownloadTask> myGiftItems;

    /**
     * Null until loadAccountInfo succeeds, yet it is still sent to the detail screen as "pass_no".
     */
    private String accountId;

    /**
     * On a null account or a failure, the account view keeps its layout text; failures are only
     * logged.
     */
    private void loadAccountInfo() {
        FloatingApiClient.getInstance().getSubAccountInfo(this, new ProfileListener() {
            @Override
            public void onSuccess(LoginAccount loginAccount) {
                if (loginAccount != null) {
                    accountId = loginAccount.getPassNo();
                    accountView.setText(ResourceUtil.getString(GiftActivity.this, "u_float_account_id") +
                            accountId);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.error("sdk.f", "code:" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * The list reference and the adapter are swapped together so item positions stay aligned. On
     * failure the server message is toasted and the old list stays.
     */
    public void loadGiftList() {
        FloatingApiClient.getInstance().getGiftList(this, new InfoListListener() {
            @Override
            public void onSuccess(List<DownloadTask> list) {
                giftItems = list;
                giftListView.setAdapter(new GetGiftAdapter(GiftActivity.this, list));
            }

            @Override
            public void onFail(int code, String msg) {
                UiUtil.showToast(GiftActivity.this, msg);
            }
        });
    }

    /**
     * Mirrors loadGiftList for the received list, keeping myGiftItems aligned with its adapter.
     */
    public void loadMyGiftList() {
        FloatingApiClient.getInstance().getReceivedGiftList(this, new InfoListListener() {
            @Override
            public void onSuccess(List<DownloadTask> list) {
                myGiftItems = list;
                myGiftListView.setAdapter(new MyGiftAdapter(GiftActivity.this, list));
            }

            @Override
            public void onFail(int code, String msg) {
                UiUtil.showToast(GiftActivity.this, msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen triggers a refresh; a cancel leaves both lists
        // unchanged.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            loadGiftList();
            loadMyGiftList();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The chosen layout slides in while the other slides out, each over one screen width. With
        // a 1080 px screen, the claim tab moves from x -1080 to 0 and the received tab from 0 to
        // 1080; the other tab reverses both.
        if (checkedId == ResourceUtil.getId(this, "u_float_rb_get_gift")) {
            giftLayout.setVisibility(View.VISIBLE);
            Animation outAnimation = new TranslateAnimation(-UiUtil.getScreenWidth(this), 0, 0, 0);
            outAnimation.setDuration(300);
            giftLayout.setAnimation(outAnimation);
            myGiftLayout.setVisibility(View.GONE);
            Animation inAnimation = new TranslateAnimation(0, UiUtil.getScreenWidth(this), 0, 0);
            inAnimation.setDuration(300);
            myGiftLayout.setAnimation(inAnimation);
        } else if (checkedId == ResourceUtil.getId(this, "u_float_rb_my_gift")) {
            giftLayout.setVisibility(View.GONE);
            Animation outAnimation = new TranslateAnimation(0, -UiUtil.getScreenWidth(this), 0, 0);
            outAnimation.setDuration(300);
            giftLayout.setAnimation(outAnimation);
            myGiftLayout.setVisibility(View.VISIBLE);
            Animation inAnimation = new TranslateAnimation(UiUtil.getScreenWidth(this), 0, 0, 0);
            inAnimation.setDuration(300);
            myGiftLayout.setAnimation(inAnimation);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener.
        if (view.getId() == ResourceUtil.getId(this, "u_float_gift_close")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "u_float_activity_gift"));
        closeButton = findViewById(ResourceUtil.getId(this, "u_float_gift_close"));
        closeButton.setOnClickListener(this);

        accountView = findViewById(ResourceUtil.getId(this, "u_float_account"));
        // The request starts before the rest of the screen is wired, and its callback fills
        // accountView later.
        loadAccountInfo();

        tabGroup = findViewById(ResourceUtil.getId(this, "u_float_rg_gift"));
        tabGroup.setOnCheckedChangeListener(this);

        giftLayout = findViewById(ResourceUtil.getId(this, "u_float_ll_get_gift"));
        myGiftLayout = findViewById(ResourceUtil.getId(this, "u_float_ll_my_gift"));

        giftListView = findViewById(ResourceUtil.getId(this, "u_float_lv_get_gift"));
        // The empty view is shown while the adapter is unset or has no rows, which covers the time
        // before loading ends.
        giftListView.setEmptyView(findViewById(ResourceUtil.getId(this, "u_float_ll_get_gift_no_gift")));
        giftListView.setOnItemClickListener(this);
        loadGiftList();

        myGiftListView = findViewById(ResourceUtil.getId(this, "u_float_lv_my_gift"));
        myGiftListView.setEmptyView(findViewById(ResourceUtil.getId(this, "u_float_ll_my_gift_no_gift")));
        myGiftListView.setOnItemClickListener(this);
        loadMyGiftList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, GiftDetailActivity.class);
        DownloadTask gift = null;
        // The list is chosen by the clicked ListView's id, and position indexes into the matching
        // stored list.
        if (adapterView.getId() == ResourceUtil.getId(this, "u_float_lv_get_gift")) {
            gift = giftItems.get(position);
        } else if (adapterView.getId() == ResourceUtil.getId(this, "u_float_lv_my_gift")) {
            gift = myGiftItems.get(position);
        }
        // If neither id matches, the detail screen opens without "gift_info".
        if (gift != null) {
            intent.putExtra("gift_info", gift);
        }
        intent.putExtra("pass_no", accountId);
        startActivityForResult(intent, 10001);
    }
}
