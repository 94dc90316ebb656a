/*
 * Lists the OrderInfo2 accounts supplied to the constructor as rows of a ListView-style widget,
 * reusing inflated rows through a ViewHolder stored in each row's tag. getView picks each row's
 * icon from its regFlag and marks the row whose uid matches the logged-in user in
 * SdkConstants.userEntity, disabling its switch control. Clicks on a row's unbind or switch area
 * are forwarded with the row position to the UntieListener and SwitchListener set through the
 * setters. These fields are read at click time, so they may be set after construction, and a null
 * listener simply ignores clicks.
 */
package com.syvinor.sdk.floating.view.usercenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvinor.sdk.floating.entity.LoginAccount;
import com.syvinor.sdk.floating.entity.OrderInfo2;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConstants;

import java.util.List;

public class UserCenterAdapter extends BaseAdapter {
    private UntieListener untieListener;
    private SwitchListener switchListener;

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setUntieListener(UntieListener untieListener) {
        this.untieListener = untieListener;
    }

    private Context context;
    /**
     * Stored as the reference passed in; getCount and getView read it on each call, so they
     * reflect its current contents.
     */
    private List<OrderInfo2> accounts;

    public UserCenterAdapter(Context context, List<OrderInfo2> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    /**
     * Caches each row's child views so a recycled row skips its findViewById lookups.
     */
    public static class ViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView subtitleText;
        private ImageView checkMark;
        private LinearLayout untieLayout;
        private LinearLayout switchLayout;
        private ImageView switchIcon;
        private TextView switchText;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an account if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {

            // 给converView设置Holder对象
            holder = new ViewHolder();
            // 动态加载一个item的布局文件
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "u_float_dialog_user_center_item"), null, true);
            // 获取控件对象放入Holder
            holder.iconView = convertView.findViewById(ResourceUtil.getId(context, "u_float_out_pass_card_item_icon"));
            holder.nameText = convertView.findViewById(ResourceUtil.getId(context, "u_float_out_pass_card_item_id"));
            holder.checkMark = convertView.findViewById(ResourceUtil.getId(context, "email_login_img_current"));
            holder.untieLayout = convertView.findViewById(ResourceUtil.getId(context, "u_float_untie_pass_card_layout"));
            holder.switchLayout = convertView.findViewById(ResourceUtil.getId(context, "u_float_switch_pass_card_layout"));
            holder.subtitleText = convertView.findViewById(ResourceUtil.getId(context, "u_float_out_pass_card_item_name"));
            holder.switchIcon = convertView.findViewById(ResourceUtil.getId(context, "u_float_switch_pass_card_icon"));
            holder.switchText = convertView.findViewById(ResourceUtil.getId(context, "u_float_switch_pass_card_text"));

            // 把holder设置给converView
            convertView.setTag(holder);
        } else {
            // 复用convertView时直接取出已绑定的Holder，无需重新创建
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch below sets each varying property both ways, because a recycled row would
        // otherwise keep the previous account's icon, mark or enabled state.
        OrderInfo2 account = accounts.get(position);

        // Flags 6, 5, 1, 10 and 9 each select their own drawable; any other value falls back to
        // the default icon.
        if (account.getRegFlag() == 6) {
            holder.iconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_default_user_center_wechat"));
        } else if (account.getRegFlag() == 5) {
            holder.iconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_default_user_center_qq"));
        } else if (account.getRegFlag() == 1) {
            holder.iconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_default_user_center_phone"));
        } else if (account.getRegFlag() == 10) {
            holder.iconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_default_user_center_taptap"));
        } else if (account.getRegFlag() == 9) {
            holder.iconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_default_user_center_iphone"));
        } else {
            holder.iconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_default_user_center_default"));
        }

        holder.nameText.setText(account.getLoginName());
        holder.subtitleText.setText(account.getName());

        LoginAccount userEntity = SdkConstants.userEntity;
        // A row counts as current only when the logged-in user id is non-empty and equals the
        // account uid. With no user entity, no row is marked.
        if (userEntity != null) {
            String ssoUserId = userEntity.getUserId();
            if (!TextUtils.isEmpty(ssoUserId) && ssoUserId.equals(account.getUid())) {
                holder.checkMark.setVisibility(View.VISIBLE);
                holder.switchIcon.setImageResource(ResourceUtil.getDrawableId(context, "u_float_default_user_center_item_switch_default"));
                holder.switchText.setTextColor(Color.parseColor("#B7B7B7"));
                // Disabling the layout stops its click listener, so the current account cannot be
                // switched to itself.
                holder.switchLayout.setEnabled(false);
            } else {
                holder.checkMark.setVisibility(View.GONE);
                holder.switchIcon.setImageResource(ResourceUtil.getDrawableId(context, "u_float_default_user_center_item_switch"));
                holder.switchText.setTextColor(Color.parseColor("#E64B5C"));
                holder.switchLayout.setEnabled(true);
            }
        } else {
            // With no logged-in user every row is switchable and has no check mark.
            holder.checkMark.setVisibility(View.GONE);
            holder.switchIcon.setImageResource(ResourceUtil.getDrawableId(context, "u_float_default_user_center_item_switch"));
            holder.switchText.setTextColor(Color.parseColor("#E64B5C"));
            holder.switchLayout.setEnabled(true);
        }

        //是否显示解绑按钮
        if (account.isCanUnbind()) {
            holder.untieLayout.setVisibility(View.VISIBLE);
        } else {
            holder.untieLayout.setVisibility(View.GONE);
        }


        //设置监听
        holder.untieLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (untieListener != null) {
                    untieListener.onUntie(position);
                }

            }
        });
        holder.switchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    switchListener.onSwitch(position);
                }

            }
        });

        //返回当前view
        return convertView;
    }

    /**
     * 解绑按钮的监听
     */
    public interface UntieListener {
        /**
         * Receives the row position, which indexes the list given to the constructor.
         */
        void onUntie(int index);
    }

    /**
     * 切换按钮的监听
     */
    public interface SwitchListener {
        /**
         * Receives the row position. The current account's row never calls this, because its
         * layout is disabled.
         */
        void onSwitch(int index);
    }
}
