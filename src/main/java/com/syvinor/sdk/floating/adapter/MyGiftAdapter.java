/*
 * Binds a list of the user's already-claimed gifts to rows that show the gift name, its worth, the
 * days left before expiry and its activation code. Each row has a copy button that puts the code
 * on the clipboard and confirms with a toast. Rows are recycled through a holder stored as the
 * view tag, and every field is rebound on each call.
 */
package com.syvinor.sdk.floating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syvinor.sdk.floating.entity.DownloadTask;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.List;

public class MyGiftAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, so any later change to it is visible once the list view
     * redraws.
     */
    private List<DownloadTask> items;
    private Context context;

    public MyGiftAdapter(Context context,List<DownloadTask> items){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGiftViewHolder holder;
        // Child views are looked up only when a row is first inflated; a recycled row gets its
        // holder back from the tag.
        if(convertView == null){
            holder = new MyGiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"u_float_item_my_gift"),null,true);
            holder.setTitle(convertView.findViewById(ResourceUtil.getId(context,"u_float_my_gift_title")));
            holder.setValue(convertView.findViewById(ResourceUtil.getId(context,"u_float_txt_gift_value")));
            holder.setResetDay(convertView.findViewById(ResourceUtil.getId(context,"u_float_txt_gift_reset_day")));
            holder.setCode(convertView.findViewById(ResourceUtil.getId(context,"u_float_txt_activation_code")));
            holder.setCopyButton(convertView.findViewById(ResourceUtil.getId(context,"u_float_my_gift_copy_activation_code")));
            convertView.setTag(holder);
        }
        else{
            holder = (MyGiftViewHolder) convertView.getTag();
        }
        final DownloadTask item = (DownloadTask) getItem(position);
        holder.getTitle().setText(item.getGiftPkgName());
        // Worth is shown as its plain decimal string, without any unit.
        holder.getValue().setText(String.valueOf(item.getWorth()));
        String resetDay;
        // A validEndTime of -1 marks a gift with no expiry, shown as "无限制". Any other value is
        // treated as an epoch time in milliseconds.
        if(item.getValidEndTime() == -1){
            resetDay = "无限制";
        }
        else{
            // 剩余天数，向上取整
            int day = (int) Math.ceil((item.getValidEndTime() - System.currentTimeMillis())/1000.0/60.0/60.0/24.0);
            // Example: 1.2 days left rounds up to 2 and shows "2天". A time now or in the past
            // gives 0 or less and shows "已过期".
            resetDay = day <= 0 ? "已过期" : day+"天";
        }
        holder.getResetDay().setText(resetDay);
        holder.getCode().setText(item.getCode());
        // The listener is set on every bind so that a recycled row copies this item's code.
        holder.getCopyButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(item.getCode());
            }
        });
        return convertView;
    }

    /**
     * Copies the text and then shows the success toast. Any exception from either step is caught
     * and dropped, so a click never throws, and a failed copy shows no toast.
     */
    private void copyText(String text){
        try{
            UiUtil.copyToClipboard(context,text);
            UiUtil.showToast(context,ResourceUtil.getString(context, "u_float_gift_code_copy_success"));
        }catch (Exception e){

        }
    }

    /**
     * Holds the five child views of one row so rebinding does not repeat the lookups.
     */
    public class MyGiftViewHolder{
        private TextView title;
        private TextView value;
        private TextView resetDay;
        private TextView code;
        private Button copyButton;

        public TextView getTitle() {
            return title;
        }
        public void setTitle(TextView title) {
            this.title = title;
        }
        public TextView getValue() {
            return value;
        }
        public void setValue(TextView value) {
            this.value = value;
        }
        public TextView getResetDay() {
            return resetDay;
        }
        public void setResetDay(TextView resetDay) {
            this.resetDay = resetDay;
        }
        public TextView getCode() {
            return code;
        }
        public void setCode(TextView code) {
            this.code = code;
        }
        public Button getCopyButton() {
            return copyButton;
        }
        public void setCopyButton(Button copyButton) {
            this.copyButton = copyButton;
        }
    }
}
