/*
 * Delivers MenuItem entries, such as MenuAdapter shows, or a failure code and message.
 */
package com.syvinor.sdk.floating.listener;

import com.syvinor.sdk.floating.menu.MenuItem;

import java.util.List;

/**
 * Callback for floating menu items.
 */
public interface MenuListListener {
    void onSuccess(List<MenuItem> items);
    void onFail(int code, String msg);
}
