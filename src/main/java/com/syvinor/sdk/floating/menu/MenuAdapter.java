/*
 * Binds a list of MenuItem entries to floating-menu rows. Each row is inflated once from the
 * u_float_menu_item layout and then recycled through a ViewHolder kept in the row's tag. For each
 * position, getView picks the icon by key. Three keys use built-in background drawables, and any
 * other key hands a non-empty icon string to the adapter's single shared ImageLoader. The red dot
 * and the title come straight from the item.
 */
package com.syvinor.sdk.floating.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.sdk.floating.util.ImageLoader;
import com.syvinor.sdk.floating.util.ResourceUtil;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored as given, so getCount and getItem see the caller's later edits to this list, and a
     * null list fails in getCount.
     */
    private List<MenuItem> items;
    /**
     * One loader serves every row this adapter binds.
     */
    private ImageLoader imageLoader;

    public MenuAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
        imageLoader = new ImageLoader();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot and not the item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root the true attachToRoot flag has no effect, and the inflated row is
            // returned unattached.
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "u_float_menu_item"), null, true);
            holder.setIcon((ImageView) convertView.findViewById(ResourceUtil.getId(context, "menu_icon")));
            holder.setRedDot((ImageView) convertView.findViewById(ResourceUtil.getId(context, "menu_red_dot")));
            holder.setName((TextView) convertView.findViewById(ResourceUtil.getId(context, "menu_name")));
            // Keeping the holder in the tag lets a recycled row skip the three findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = getItem(position);
        // A recycled row drops the icon of the item it showed before, and its tag, so an image
        // still loading for that item does not land here.
        holder.getIcon().setTag(item.getIcon());
        holder.getIcon().setImageDrawable(null);
        holder.getIcon().setBackgroundResource(0);
        // A switch on a String throws NullPointerException when the key is null. The three
        // built-in keys set a drawable as the background and never start an image load, so their
        // foreground image stays cleared.
        switch (item.getKey()) {
            case "phoneauth":
                holder.getIcon().setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_phone_auth"));
                break;
            case "pcenter":
                holder.getIcon().setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_user_center"));
                break;
            case "gift":
                holder.getIcon().setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_gift_welfare"));
                break;
            default:
                // Other keys load the icon from its address, and an empty one skips loading.
                if (!TextUtils.isEmpty(item.getIcon())) {
                    holder.getIcon().setTag(item.getIcon());
                    imageLoader.loadInto(holder.getIcon(), item.getIcon());
                }
                break;
        }
        
        // Set in both directions because a recycled row may still show the previous item's dot;
        // GONE also removes the dot's space from the layout.
        holder.getRedDot().setVisibility(item.isRedDot() ? ImageView.VISIBLE : ImageView.GONE);

        // The title is applied on every bind, so a recycled row never keeps the previous item's
        // text.
        holder.getName().setText(item.getTitle());

        return convertView;
    }

    /**
     * Caches the three child views of one row; each setter returns the view it stores.
     */
    public class ViewHolder {

        private ImageView icon;
        private ImageView redDot;
        private TextView name;

        public ImageView getIcon() {
            return icon;
        }

        public ImageView setIcon(ImageView iv) {
            return icon = iv;
        }

        public ImageView getRedDot() {
            return redDot;
        }

        public ImageView setRedDot(ImageView iv) {
            return redDot = iv;
        }

        public TextView getName() {
            return name;
        }

        public TextView setName(TextView tv) {
            return name = tv;
        }
    }
}
