/*
 * Shows a floating handle with a slide-out menu grid as a view added directly to the host
 * activity's window manager, kept as one process-wide instance. Touches on the handle drive a
 * small state machine: a horizontal drag or a still tap opens the menu, other drags move the
 * window up and down, and taps outside or on an item close it. Menu items come from
 * FloatingApiClient, and clicks open web pages, activities or dialogs, or a bind-account dialog
 * while SdkConstants.isSdkReady is false. When SdkConfig enables floating mode, a main-thread
 * handler runs an idle cycle after each interaction that first dims the handle and then tucks it
 * half off the left edge. The menu's slide is a Timer that posts scroll steps to the UI thread.
 */
package com.syvinor.sdk.floating.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.sdk.floating.FloatingManager;
import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.MenuListListener;
import com.syvinor.sdk.floating.listener.StateListener;
import com.syvinor.sdk.floating.menu.MenuAdapter;
import com.syvinor.sdk.floating.menu.MenuItem;
import com.syvinor.sdk.floating.notch.NotchCallbacks;
import com.syvinor.sdk.floating.notch.NotchHelper;
import com.syvinor.sdk.floating.util.Logger;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.SdkConstants;
import com.syvinor.sdk.floating.util.UiUtil;
import com.syvinor.sdk.floating.view.activity.GeneralWebActivity;
import com.syvinor.sdk.floating.view.activity.GiftActivity;
import com.syvinor.sdk.floating.view.dialog.BindPassCardDialog;
import com.syvinor.sdk.floating.view.dialog.TipsDialog;
import com.syvinor.sdk.floating.view.dialog.UserCenterPage;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to touches on the inflated root view and to clicks on grid cells; its state is changed
 * on the main thread, either from view callbacks or from handler and runOnUiThread posts.
 */
public class FloatingMenuView implements View.OnTouchListener, AdapterView.OnItemClickListener {
    public static final int MSG_RESTORE = 1;
    private static final int MENU_COLUMNS = 4;
    private static final int MSG_DIM = 0;
    private static final int MSG_BRIGHTEN = 1;
    /**
     * Both idle steps use this delay: 2000 ms after an interaction the handle goes to 0.7 alpha,
     * and 2000 ms later to 0.3 and is tucked away.
     */
    public static final int IDLE_DELAY_MS = 2000;
    private static final String TAG = "sdk.f.fv";
    /**
     * Set once by getOrCreate and never cleared here, so the first Activity passed in stays the
     * one every later call uses.
     */
    private static volatile FloatingMenuView instance;
    private final float density;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = null;
    private View rootView = null;
    /**
     * Set by attach after a successful addView; the notch callback updates the layout only while
     * this is true.
     */
    private boolean attached;
    /**
     * True after tuckAway moves the window half off screen; the next touch on the root restores it
     * instead of acting as a gesture.
     */
    private boolean collapsed = false;
    /**
     * True from the moment a drag or tap commits to opening until the closing animation's last
     * tick, so it stays true while the menu slides shut.
     */
    private boolean menuOpen = false;
    /**
     * Where the window sits when not tucked; homeY follows each vertical drag so later tucks and
     * restores keep that height.
     */
    private int homeX;
    private int homeY;
    /**
     * Time of the ACTION_UP that restored a tucked window; in floating mode touches within 200 ms
     * of it are swallowed.
     */
    private long lastTouchTime;
    private int touchSlop;
    private float downRawX;
    private float downRawY;
    /**
     * Width of the 44dp handle in floating mode; it stays 0 otherwise, so tuckAway then leaves x
     * at 0.
     */
    private int handleWidth;
    private FrameLayout menuLayout;
    private TextView newsView;
    private ImageView handleView;
    private ImageView alphaView;
    private GridView menuGrid;
    private MenuAdapter menuAdapter;
    private List<MenuItem> menuItems;
    private FrameLayout.LayoutParams menuParams;
    private Timer animTimer = null;
    /**
     * Pixels the running slide has moved, positive while opening and negative while closing; reset
     * to 0 whenever an animation ends or is replaced.
     */
    private int scrollOffset = 0;
    /**
     * Start time of the last slide, used to drop a close requested within 100 ms of it.
     */
    private long lastAnimTime = 0;
    // 0 = undecided, 1 = horizontal drag, 2 = vertical drag
    private int gestureAxis;
    /**
     * Window y at ACTION_DOWN; each vertical move is applied from here, not from the previous
     * move.
     */
    private int startWindowY;
    /**
     * Lazily computed bounds for dragVertical; 0 means not yet computed, and once set they are not
     * recomputed.
     */
    private int topMargin;
    private int maxY;
    private Point screenSize;
    private Activity activity;

    /**
     * Builds the window parameters and views but adds nothing to the window manager; attach does
     * that.
     */
    private FloatingMenuView(Activity act) {
        activity = act;
        density = activity.getResources().getDisplayMetrics().density;
        init();
    }

    /**
     * Truncates toward zero, so 11dp at density 2.75 gives 30.25 and returns 30.
     */
    private int dpToPx(int dp) {
        return (int) (dp * density);
    }

    /**
     * Double-checked locking on the volatile field: only the first caller's Activity is used, and
     * later arguments are ignored.
     */
    public static FloatingMenuView getOrCreate(Activity act) {
        if (instance == null) {
            synchronized (FloatingMenuView.class) {
                if (instance == null) {
                    instance = new FloatingMenuView(act);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until getOrCreate has run.
     */
    public static FloatingMenuView getInstance() {
        return instance;
    }

    private void init() {
        // Movement below this slop leaves the gesture axis undecided in onTouch.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        windowManager = activity.getWindowManager();
        windowParams = new WindowManager.LayoutParams(1000);
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable keeps key events with the activity, not touch modal lets touches outside
        // this small window reach what is below it, and watch outside delivers ACTION_OUTSIDE so
        // onTouch can close an open menu.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        windowParams.format = PixelFormat.TRANSPARENT;
        // With top-start gravity, x and y are offsets from the top-left corner, and
        // FLAG_LAYOUT_NO_LIMITS lets tuckAway's negative x push the window past the edge.
        windowParams.gravity = Gravity.START | Gravity.TOP;

        homeX = UiUtil.dp2px(activity, 0);

        homeY = UiUtil.dp2px(activity, 10);

        windowParams.x = homeX;
        windowParams.y = homeY;

        LayoutInflater inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(
                ResourceUtil.getLayoutId(activity, "u_float_float_view_content"), null, true);

        bindViews(rootView);

        // Sets windowParams.x from the notch result; if that result arrives after attach, the
        // callback updates the attached window itself.
        adjustForNotch();
    }

    /**
     * Wires one of two handle styles depending on SdkConfig: in floating mode the handle becomes a
     * 44dp round image, otherwise a white rounded overlay is shown over it, which attach later
     * blinks. The news bubble and menu grid get semi-transparent rounded backgrounds.
     */
    private void bindViews(View view) {
        // The listener is on the root, so touches that no child consumes reach onTouch.
        view.setOnTouchListener(this);
        handleView = view.findViewById(ResourceUtil.getId(activity, "left_view"));
        if (SdkConfig.getInstance().isFloatingEnabled()) {
            FrameLayout.LayoutParams imageParams =
                    new FrameLayout.LayoutParams(dpToPx(44), dpToPx(44));
            handleView.setImageResource(
                    ResourceUtil.getDrawableId(activity, "u_float_round_left_view"));
            handleView.setLayoutParams(imageParams);
            handleWidth = dpToPx(44);
        } else {
            alphaView = view.findViewById(ResourceUtil.getId(activity, "left_alpha_view"));
            alphaView.setBackground(UiUtil.createBackground("#ffffff", 10f));
            alphaView.setVisibility(View.VISIBLE);
        }

        newsView = view.findViewById(ResourceUtil.getId(activity, "txt_news"));
        newsView.setBackground(UiUtil.createBackground("#cc5F6164", 5f));
        menuLayout = view.findViewById(ResourceUtil.getId(activity, "fl_menu"));
        menuParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The end margin is added later by loadMenu when there are fewer items than columns.
        menuParams.setMarginStart(UiUtil.dp2px(activity, 11));
        menuLayout.setLayoutParams(menuParams);
        menuGrid = view.findViewById(ResourceUtil.getId(activity, "gv_menu"));
        menuGrid.setNumColumns(MENU_COLUMNS);
        menuGrid.setOnItemClickListener(this);
        menuGrid.setBackground(UiUtil.createBackground("#cc5F6164", 10f));
    }

    /**
     * Passes the item's title and URL to GeneralWebActivity under the two extra keys.
     */
    private void openWebPage(MenuItem item) {
        Intent intent = new Intent(activity, GeneralWebActivity.class);
        intent.putExtra("flag_web_view_title", item.getTitle());
        intent.putExtra("flag_web_view_url", item.getUrl());
        activity.startActivity(intent);
    }

    private void hideNewsView() {
        if (newsView != null) {
            newsView.setVisibility(View.GONE);
        }
    }

    /**
     * Repositions the window; if updateViewLayout throws, as it does for a view not currently in
     * the window manager, the view is added at the new position instead, so tucking or restoring
     * also re-adds a detached view.
     */
    private void moveWindow(int x, int y) {
        Log.d("sssss", "width:" + x + "  " + "height:" + y);
        windowParams.x = x;
        windowParams.y = y;
        try {
            windowManager.updateViewLayout(rootView, windowParams);
        } catch (Exception e) {
            try {
                windowManager.addView(rootView, windowParams);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Runs only for the non-floating style and configuration orientation 2. The padding is the
     * largest short side among the notch rectangles, so an 80 by 200 px cutout and a 60 by 60 px
     * one give x = 80; with no notch, x becomes 0.
     */
    private void adjustForNotch() {
        if (SdkConfig.getInstance().isFloatingEnabled()) {
            return;
        }
        if (activity.getResources().getConfiguration().orientation == 2) {
            NotchHelper.getInstance().getNotchInfo(activity, new NotchCallbacks.NotchCallback() {
                @Override
                public void onResult(NotchCallbacks.NotchResult result) {
                    int padding = 0;
                    if (result != null && result.hasNotch && result.notchRects != null && result.notchRects.size() != 0) {
                        for (Rect r : result.notchRects) {
                            padding = Math.max(padding, Math.min(r.right - r.left, r.bottom - r.top));
                        }
                    }
                    windowParams.x = padding;
                    // Before attach there is no window to update; the new x is used when attach
                    // adds the view.
                    if (attached && windowManager != null) {
                        windowManager.updateViewLayout(rootView, windowParams);
                    }
                }
            });
        }
    }

    /**
     * Slides the menu's content by scrolling it from targetX: opening counts down to 0, closing
     * counts up past the menu width. A close requested within 100 ms of the previous start is
     * ignored, while an open always restarts the slide.
     */
    private void animateMenu(final float targetX, final boolean opening) {
        if (!opening) {
            long delta = System.currentTimeMillis() - lastAnimTime;
            if (delta < 100) {
                return;
            }
        }
        lastAnimTime = System.currentTimeMillis();

        // Run only after a close finishes: hides the menu, gives the handle full alpha again and
        // clears menuOpen.
        final Runnable onFinished = new Runnable() {
            @Override
            public void run() {
                menuLayout.setVisibility(View.GONE);
                handleView.setAlpha(1.0F);
                menuOpen = false;
            }
        };

        // Scrolls the menu by 5px per tick until it is fully shown or hidden. A new animation stops
        // the one still running, and each tick runs on the main thread, where the views are.
        if (animTimer != null) {
            animTimer.cancel();
            scrollOffset = 0;
        }
        final Timer timer = new Timer();
        animTimer = timer;
        // The period is 1 ms, so the speed depends on how fast the UI thread drains the posts
        // rather than on a fixed duration.
        animTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick of a stopped animation, still queued, does nothing.
                        if (animTimer != timer) {
                            return;
                        }
                        // Opening from 400, ticks scroll to 400, 395, ..., 0 and the next computes
                        // -5, which ends it. Closing from 0 with a 600 px menu scrolls 0, 5, ...,
                        // 600, and 605 ends it.
                        int currentX = (int) (targetX - scrollOffset);
                        boolean done = opening ? currentX < 0 : currentX > menuLayout.getWidth();
                        if (done) {
                            animTimer.purge();
                            animTimer.cancel();
                            animTimer = null;
                            scrollOffset = 0;
                            // The menu is hidden and menuOpen cleared only at the end of a close.
                            if (!opening) {
                                activity.runOnUiThread(onFinished);
                            }
                        } else {
                            // A positive scroll x shifts the content left, out of the layout's
                            // bounds; at 0 it is fully in place.
                            menuLayout.scrollTo(currentX, (int) menuLayout.getY());
                            if (opening) {
                                scrollOffset += 5;
                            } else {
                                scrollOffset -= 5;
                            }
                        }
                    }
                });
            }
        }, 0, 1);
    }

    /**
     * Moves the window to startWindowY plus dy, clamped between topMargin and maxY, where maxY
     * keeps the handle's bottom topMargin above the screen bottom. At density 3 topMargin is 30
     * px, so a drag of -150 from y 100 gives -50, clamped to 30.
     */
    private void dragVertical(int dy) {
        if (topMargin == 0) {
            topMargin = UiUtil.dp2px(activity, 10);
        }
        if (maxY == 0) {
            if (screenSize == null) {
                screenSize = new Point();
                windowManager.getDefaultDisplay().getSize(screenSize);
            }
            maxY = screenSize.y - topMargin - handleView.getHeight();
        }
        windowParams.y = startWindowY + dy;
        if (windowParams.y < topMargin) {
            windowParams.y = topMargin;
        } else if (windowParams.y > maxY) {
            windowParams.y = maxY;
        }
        // Remembered so tuckAway and the restore on the next touch keep this height.
        homeY = windowParams.y;
        windowManager.updateViewLayout(rootView, windowParams);
    }

    /**
     * Moves the window left by half the handle so only its right half shows, at the last home
     * height, and marks it collapsed so the next touch brings it back.
     */
    public void tuckAway() {
        collapsed = true;
        moveWindow(-handleWidth / 2, homeY);
    }

    /**
     * Resets the handle, news and menu to their idle look before removing the window, so a later
     * attach starts closed. Any exception, such as removing a view that was not added, is
     * swallowed.
     */
    public void detach() {
        try {
            if (windowManager != null) {
                cancelAutoHide();
                handleView.setVisibility(View.VISIBLE);
                handleView.setAlpha(1.0F);
                newsView.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                windowManager.removeView(rootView);
                menuOpen = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the menu list and installs it; the callback keeps the list so clicks and red-dot
     * updates can look items up by grid position or by key.
     */
    public void loadMenu() {
        FloatingApiClient.getInstance().getMenuConfig(activity, new MenuListListener() {
            @Override
            public void onSuccess(List<MenuItem> list) {
                menuItems = list;
                menuAdapter = new MenuAdapter(activity, list);
                menuGrid.setAdapter(menuAdapter);
                // With fewer than four items the grid shrinks to that many columns and a 50dp end
                // margin per missing column narrows the panel: three items give one column fewer
                // and a 50dp margin, and an empty list gives zero columns and 200dp.
                if (list != null && list.size() < MENU_COLUMNS) {
                    menuGrid.setNumColumns(list.size());
                    menuParams.setMarginEnd(((MENU_COLUMNS - list.size()) * UiUtil.dp2px(activity, 50)));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.error(TAG, "gbc fail, code:" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * Sets the red dot on the first item whose key matches and does nothing before the menu has
     * loaded; the grid is refreshed even when no key matched.
     */
    public void setItemState(String key, boolean state) {
        Logger.debug(TAG, "notifyData");
        if (menuAdapter != null && menuItems != null) {
            Logger.debug(TAG, "notifyData...has menu");
            for (MenuItem menuItem : menuItems) {
                if (menuItem.getKey().equals(key)) {
                    menuItem.setRedDot(state);
                    break;
                }
            }
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops both pending idle steps, stopping the dim-then-tuck cycle wherever it is; callers
     * restart it by sending MSG_BRIGHTEN.
     */
    public void cancelAutoHide() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_DIM);
        handler.removeMessages(MSG_BRIGHTEN);
    }

    /**
     * Adds the window at windowParams' current position and marks it attached; exceptions, such as
     * adding a view already added, are swallowed and leave attached as it was.
     */
    public void attach() {
        try {
            if (windowManager != null) {
                windowManager.addView(rootView, windowParams);
                attached = true;
                if (!SdkConfig.getInstance().isFloatingEnabled()) {
                    // Fades the overlay in and back out, 600 ms a run and six runs in all, while
                    // the Runnable below hides it at 3000 ms, before the sixth run would finish.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(600);
                    alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
                    alphaAnimation.setRepeatCount(5);
                    alphaView.startAnimation(alphaAnimation);

                    // Handler() binds to the calling thread's looper, so attach must run on a
                    // thread that has one, normally the main thread.
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    alphaView.setVisibility(View.GONE);
                                }
                            },
                            3000);
                }

                // Starts the idle cycle: 0.7 alpha at 2000 ms and tucked at 4000 ms, unless a
                // touch cancels it first.
                if (SdkConfig.getInstance().isFloatingEnabled()) {
                    handler.sendEmptyMessageDelayed(MSG_BRIGHTEN, IDLE_DELAY_MS);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the news bubble for the item with this key, closing an open menu first; each call sets
     * a new click listener, so the latest key replaces the previous one.
     */
    public void showNews(final String key) {
        if (newsView != null) {
            if (menuOpen) {
                animateMenu(0, false);
                if (SdkConfig.getInstance().isFloatingEnabled()) {
                    handler.sendEmptyMessageDelayed(MSG_BRIGHTEN, IDLE_DELAY_MS);
                }
            }
            newsView.setAlpha(1.0F);
            newsView.setVisibility(View.VISIBLE);
            newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SdkConstants.isSdkReady) {
                        // Before the menu has loaded, or with no item of this key, the news only
                        // goes away.
                        MenuItem clickedItem = null;
                        if (menuItems != null) {
                            for (MenuItem item : menuItems) {
                                if (item.getKey().equals(key)) {
                                    item.setRedDot(false);
                                    clickedItem = item;
                                    break;
                                }
                            }
                            menuAdapter.notifyDataSetChanged();
                        }
                        hideNewsView();
                        if (clickedItem != null) {
                            openWebPage(clickedItem);
                        }
                    } else {
                        // Without a ready SDK the bubble stays and the bind dialog opens with its
                        // close button shown.
                        showBindDialog(false);
                    }
                }
            });
        }
    }

    /**
     * Shows a TipsDialog with an HTML-formatted message and a right button whose listener's
     * onStart dismisses the current dialog and onStop opens BindPassCardDialog with an empty phone
     * number. Both dialogs show a close button only when show is false, and only then does the
     * tips dialog get a left button too.
     */
    public void showBindDialog(final boolean show) {
        StateListener dialogListener = new StateListener() {
            @Override
            public void onStart() {
                DialogManager.dismiss(activity);
            }

            @Override
            public void onStop() {
                DialogManager.show(activity, BindPassCardDialog.class, DialogManager.params()
                        .put("key_dialog_title", ResourceUtil.getString(activity, "u_float_bind_pass_card"))
                        .put("key_show_close", !show)
                        .put("phone_number", ""));
            }
        };
        // Html.fromHtml turns the font tags into colored spans and the br tags into line breaks.
        Spanned tipsTxt = Html.fromHtml(
                "<font color=\"#" +
                        "EC9238" + "\">提示：" + "当前账号未绑定通行证" + "</font>" +
                        "<br/>" +
                        "<br/>" +
                        "<font color=\"#" +
                        "242424" + "\">为了您的账号安全和账号权益，请绑定手机号升级为通行证账号。</font>" +
                        "<br/>" +
                        "<font color=\"#" +
                        "242424" + "\">升级后，您将可以通过当前登陆方式和手机号登陆游戏。</font>");


        DialogManager.DialogParams<String, Object> dialogParams = DialogManager.params()
                .put("key_dialog_title", "通行证绑定提示")
                .put("key_dialog_tips", tipsTxt)
                .put("key_show_back", false)
                .put("key_dialog_right_btn_text", "去绑定")
                .put("dialog_button_click_listener", dialogListener);

        if (show) {
            dialogParams.put("key_show_close", false);
        } else {
            dialogParams.put("key_show_close", true);
            dialogParams.put("key_dialog_left_btn_text", "取消");
        }
        DialogManager.show(activity, TipsDialog.class,
                dialogParams);
    }

    /**
     * Each item click first requests a menu close and, in floating mode, restarts the idle cycle.
     * When the SDK is ready, three keys open their own screens and any other key clears its red
     * dot and opens the item's URL; when it is not ready, only phoneauth still works and the rest
     * open the bind dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        animateMenu(0, false);
        if (SdkConfig.getInstance().isFloatingEnabled()) {
            handler.sendEmptyMessageDelayed(MSG_BRIGHTEN, IDLE_DELAY_MS);
        }
        if (menuItems != null && menuItems.size() > 0) {
            // The position indexes menuItems, the same list the adapter was built from in loadMenu.
            MenuItem item = menuItems.get(position);
            if (SdkConstants.isSdkReady) {
                switch (item.getKey()) {
                    case "gift":
                        activity.startActivity(new Intent(activity, GiftActivity.class));
                        break;
                    case "pcenter":
                        DialogManager.show(activity, UserCenterPage.class, DialogManager.params().put("key_show_back", false));
                        break;
                    case "phoneauth":
                        FloatingManager.queryPhoneAuth(activity, true);
                        break;
                    default:
                        item.setRedDot(false);
                        menuAdapter.notifyDataSetChanged();
                        openWebPage(item);
                        break;
                }
            } else if (item != null && "phoneauth".equals(item.getKey())) {
                FloatingManager.queryPhoneAuth(activity, true);
            } else {
                showBindDialog(false);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // In floating mode, touches within 200 ms after the ACTION_UP that restored a tucked
        // window are swallowed.
        if (SdkConfig.getInstance().isFloatingEnabled()
                && System.currentTimeMillis() - lastTouchTime < 200) {
            return true;
        }

        handleView.setAlpha(1.0F);

        // Any touch stops the idle cycle; the line after the switch restarts it for the paths that
        // break out.
        cancelAutoHide();
        if (collapsed) {
            switch (event.getAction()) {
                // Restoring happens on press; the rest of this gesture only clears collapsed and
                // never opens the menu.
                case MotionEvent.ACTION_DOWN:
                    moveWindow(homeX, homeY);
                    break;
                case MotionEvent.ACTION_UP:
                    lastTouchTime = System.currentTimeMillis();
                    // falls through
                case MotionEvent.ACTION_MOVE:
                    collapsed = false;
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startWindowY = windowParams.y;
                gestureAxis = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The axis is fixed once per gesture: with a slop of 8, a first move of 12 px
                // across and 5 px down chooses horizontal for the rest of it. While undecided,
                // moves fall through to dragVertical.
                if (gestureAxis == 0) {
                    if (Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                        gestureAxis = Math.abs(dx) > Math.abs(dy) ? 1 : 2;
                    }
                }
                if (gestureAxis == 1) {
                    if (!menuOpen) {
                        // Previews the opening: at dx 100 the handle is at 0.75 alpha and the menu
                        // at 0.25, and with a 600 px menu the content scrolls to 600 - 200 = 400,
                        // reaching fully in once dx is 300.
                        float f = 1.0F - dx / 400F;
                        handleView.setAlpha(f);
                        menuLayout.setVisibility(View.VISIBLE);
                        menuLayout.setAlpha(1 - f);
                        float scrollX = menuLayout.getWidth() - 2 * dx;
                        if (scrollX >= 0) {
                            menuLayout.scrollTo((int) scrollX, (int) (menuLayout.getY()));
                        } else {
                            menuLayout.scrollTo(0, (int) (menuLayout.getY()));
                        }
                        newsView.setAlpha(f);
                    }
                    return false;
                }
                dragVertical((int) dy);
                return false;
            case MotionEvent.ACTION_OUTSIDE:
                // Outside touches arrive because of FLAG_WATCH_OUTSIDE_TOUCH; they only close an
                // open menu, and only in floating mode go on to restart the idle cycle.
                if (this.menuLayout != null && menuOpen) {
                    animateMenu(0, false);
                    if (!SdkConfig.getInstance().isFloatingEnabled()) {
                        return false;
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A horizontal drag of more than 30dp opens the menu from where the preview left
                // it, and a shorter one slides the preview back out from that point; with a 600 px
                // menu and a 100 px drag both start at 400.
                if (gestureAxis == 1 && !menuOpen) {
                    float moveX = event.getRawX() - downRawX;
                    float scrollX = menuLayout.getWidth() - 2 * moveX;
                    if (event.getRawX() - downRawX > UiUtil.dp2px(activity, 30)) {
                        menuOpen = true;
                        handleView.setAlpha(0.0F);
                        newsView.setVisibility(View.GONE);
                        menuLayout.setAlpha(1.0F);
                        animateMenu(scrollX, true);
                    } else {
                        handleView.setAlpha(1.0F);
                        animateMenu(scrollX, false);
                    }
                    return false;
                }
                // Without floating mode, taps and vertical drags end here, with no open on tap and
                // no idle cycle.
                if (!SdkConfig.getInstance().isFloatingEnabled()) {
                    return false;
                }
                // A still tap opens from fully hidden, since targetX is the menu's width.
                float targetX = menuLayout.getWidth();
                if (!menuOpen) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // A tap without movement opens the menu
                    if (x - downRawX == 0 && y - downRawY == 0) {
                        menuLayout.setVisibility(View.VISIBLE);
                        menuOpen = true;
                        handleView.setAlpha(0.0F);
                        menuLayout.setAlpha(1.0F);
                        newsView.setVisibility(View.GONE);
                        animateMenu(targetX, true);
                        // Returns early, so the idle cycle stays stopped while the menu opened by
                        // a tap is showing.
                        return true;
                    }
                } else {
                    // A tap or vertical drag while open closes it, then falls through to the idle
                    // restart below.
                    animateMenu(0, false);
                }
                break;
            default:
                return false;
        }

        // Reached by the floating-mode ACTION_UP paths that did not open the menu on a tap and by
        // outside touches in floating mode.
        handler.sendEmptyMessageDelayed(MSG_BRIGHTEN, IDLE_DELAY_MS);

        return false;
    }

    /**
     * Drops the window manager so attach and detach do nothing afterwards; the view, the instance
     * and the handler remain.
     */
    public void release() {
        try {
            if (windowManager != null) {
                windowManager = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main looper and drives the idle cycle: MSG_BRIGHTEN sets the handle to 0.7 alpha
     * and schedules MSG_DIM, which sets 0.3, tucks the window and clears anything still queued.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DIM:
                    handleView.setAlpha(0.3F);
                    tuckAway();
                    // Goes through the static instance, which is this object once getOrCreate has
                    // run.
                    FloatingMenuView.getInstance().cancelAutoHide();
                    break;
                case MSG_BRIGHTEN:
                    handleView.setAlpha(0.7F);

                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_DIM, IDLE_DELAY_MS);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
