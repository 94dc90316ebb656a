/*
 * Two list adapters work together here: this one binds each gift package row with its
 * remaining-stock bar and a claim button, and the other binds the user's claimed gifts. Clicking
 * an enabled claim button sends a receive request through FloatingApiClient. On success it shows a
 * toast and, when hosted by GiftActivity, reloads both gift lists. It then asks for the gift
 * count, which switches the floating menu's "gift" item on or off. Because the click path casts
 * the context to Activity, the adapter must be built with an Activity context.
 */
package com.syvinor.sdk.floating.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvinor.sdk.floating.entity.DownloadTask;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.CodeListener;
import com.syvinor.sdk.floating.listener.InfoListListener;
import com.syvinor.sdk.floating.util.Logger;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.UiUtil;
import com.syvinor.sdk.floating.view.FloatingMenuView;
import com.syvinor.sdk.floating.view.activity.GiftActivity;

import java.util.List;

public class GetGiftAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, so getCount and getItem always read its current contents.
     */
    private List<DownloadTask> items;
    /**
     * Used for inflation, resource lookup and toasts; the click callbacks cast it to Activity and
     * test it against GiftActivity.
     */
    private Context context;

    public GetGiftAdapter(Context context, List<DownloadTask> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetGiftViewHolder holder;
        // A fresh row is inflated only when there is no recycled view; its child views are looked
        // up once and kept in the holder stored as the view's tag, and recycled rows read them
        // back from that tag.
        if(convertView == null){
            holder = new GetGiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"u_float_item_get_gift"),null,true);
            holder.setTitle(convertView.findViewById(ResourceUtil.getId(context,"u_float_get_gift_item_title")));
            holder.setProgress(convertView.findViewById(ResourceUtil.getId(context,"u_float_get_gift_item_progress")));
            holder.setRest(convertView.findViewById(ResourceUtil.getId(context,"u_float_get_gift_item_rest")));
            holder.setDesc(convertView.findViewById(ResourceUtil.getId(context,"u_float_get_gift_item_desc")));
            holder.setButton(convertView.findViewById(ResourceUtil.getId(context,"u_float_get_gift_item_btn")));
            convertView.setTag(holder);
        }
        else{
            holder = (GetGiftViewHolder) convertView.getTag();
        }
        // Every field below is set on each call, because a recycled row still shows the previous
        // item's values.
        final DownloadTask item = (DownloadTask) getItem(position);
        holder.getTitle().setText(item.getGiftPkgName());
        int progress = 0;
        // Both guards keep progress at 0 rather than dividing by a zero total. Example: surplus 30
        // and total 120 give 30*100/120 = 25, and integer division drops any fraction.
        if(item.getSurplus() != 0 && item.getTotal() != 0){
            progress = item.getSurplus()*100/item.getTotal();
        }
        holder.getProgress().setProgress(progress);
        // The same percentage drives both the bar and the formatted "rest" text, so the two always
        // agree.
        holder.getRest().setText(String.format(ResourceUtil.getString(context, "u_float_surplus_gift_percentage"), progress));
        holder.getDesc().setText(item.getContent());
        // Claiming is allowed only when able is 1 and the user's received count is below the
        // per-user limit. Example: limit 1 and count 0 enable it, while count 1 disables it and
        // switches to the disabled background.
        if(item.getAble() == 1 && item.getUidRecvCount() < item.getUidRecvLimit()){
            holder.getButton().setEnabled(true);
            holder.getButton().setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_gift_receive_shape"));
        } else {
            holder.getButton().setEnabled(false);
            holder.getButton().setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_gift_receive_disable_shape"));
        }
        // The listener is replaced on every bind so that a recycled button captures this
        // position's item and not an earlier one.
        holder.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the item's gpId is sent. The list passed to onSuccess is ignored, and the
                // lists are refreshed by reloading instead.
                FloatingApiClient.getInstance().receiveGift((Activity) context, item.getGpId(), new InfoListListener() {
                    @Override
                    public void onSuccess(List<DownloadTask> list) {
                        UiUtil.showToast(context,ResourceUtil.getString(context, "u_float_gift_receive_success"));
                        if(context instanceof GiftActivity){
                            ((GiftActivity)context).loadGiftList();
                            ((GiftActivity)context).loadMyGiftList();
                        }
                        // The count request runs only after a successful claim, so the menu badge
                        // reflects the state after the claim.
                        FloatingApiClient.getInstance().getGiftCount((Activity) context, new CodeListener() {
                            @Override
                            public void onSuccess(int code) {
                                // Code 1001 turns the floating menu's "gift" item state on, and
                                // any other success code turns it off.
                                if (code == 1001){
                                    FloatingMenuView.getOrCreate((Activity) context).setItemState("gift",true);
                                }else {
                                    FloatingMenuView.getOrCreate((Activity) context).setItemState("gift",false);
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Logger.log("sdk.f", "code:" + code + ",msg:" + msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On failure the server message is shown as a toast, and no list is
                        // reloaded.
                        UiUtil.showToast(context,msg);
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    public class GetGiftViewHolder{
        private TextView title;
        private ProgressBar progress;
        private TextView rest;
        private TextView desc;
        private Button button;

        public TextView getTitle() {
            return title;
        }
        public void setTitle(TextView title) {
            this.title = title;
        }
        public ProgressBar getProgress() {
            return progress;
        }
        public void setProgress(ProgressBar progress) {
            this.progress = progress;
        }
        public TextView getRest() {
            return rest;
        }
        public void setRest(TextView rest) {
            this.rest = rest;
        }
        public TextView getDesc() {
            return desc;
        }
        public void setDesc(TextView desc) {
            this.desc = desc;
        }
        public Button getButton() {
            return button;
        }
        public void setButton(Button button) {
            this.button = button;
        }
    }
}
