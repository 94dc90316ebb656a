/*
 * Provides the skeleton for the SDK's floating dialogs: a shared outer layout with a toolbar, a
 * content area, fixed non-cancelable behaviour and helpers for resources, arguments and posting
 * work. Subclasses supply the content layout id and initContent. Callers must run readArguments
 * before setupViews, because setupViews applies the back, close and title values read there. It
 * then calls the subclass hooks in order: inflateCustomView, initContent, onPostInit. The
 * toolbar's close and back buttons route through DialogManager, which closes either every dialog
 * or just the top one for the activity.
 */
package com.syvinor.sdk.floating.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvinor.sdk.floating.controller.FloatingController;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.Map;

public abstract class BaseDialog extends FloatDialog implements FloatingController, View.OnClickListener {

    /**
     * Lets anonymous listeners in subclasses reach the dialog without writing an outer-class this.
     */
    public BaseDialog self;
    public Activity activity;
    private boolean closed;
    /**
     * Created in the constructor, so it binds to the constructing thread's Looper, and every post
     * or postDelayed runs on that thread.
     */
    public Handler handler;
    /**
     * Stays null until readArguments runs; until then every getArgument call returns its default.
     */
    private Map<String, Object> arguments;

    public LinearLayout rootLayout;
    public RelativeLayout toolbar;
    public ImageView closeButton;
    public ImageView backButton;
    public TextView titleView;
    public FrameLayout contentLayout;

    private boolean fullScreen;
    private boolean showClose;
    /**
     * Booleans default to false, so without readArguments both toolbar buttons end up INVISIBLE
     * and the title is set to null.
     */
    private boolean showBack;
    private String dialogTitle;

    /**
     * Makes the fade-in run at most once for the life of this dialog.
     */
    private boolean firstAnimate = true;

    public BaseDialog(Activity activity) {
        this(activity, ResourceUtil.getStyleId(activity, "UFloatDialogStyle"));
    }

    public BaseDialog(Activity activity, int styleId){
        super(activity, styleId);
        this.handler = new Handler();
        this.closed = false;
        initDialog(activity);
    }

    private void initDialog(Activity activity){
        this.self = this;
        this.activity = activity;
        // Back presses and outside touches do not dismiss the dialog, so closing goes through the
        // toolbar buttons or close().
        setCancelable(false);

        setCanceledOnTouchOutside(false);

        // This calls the superclass method directly. The int overload declared below would inflate
        // into contentLayout, which is still null until setupViews runs.
        super.setContentView(ResourceUtil.getLayoutId(activity, "u_float_dialog_base_toolbar"));
    }


    /**
     * Must be called once, after readArguments, because the setContentView overloads and the
     * toolbar setters need the fields assigned here.
     */
    public final void setupViews(){
        contentLayout = findViewById(ResourceUtil.getId(activity, "u_float_layout_content"));
        rootLayout = findViewById(ResourceUtil.getId(activity,"u_float_layout_root"));
        rootLayout.setBackground(UiUtil.createBackground("#FFFFFF", 10));
        FrameLayout toolbarLayout = findViewById(ResourceUtil.getId(activity, "u_float_layout_toolbar_parent"));

        // If an override of createToolbar returns null, no toolbar is added, and the button and
        // title setters below do nothing because their fields stay null.
        final View toolbarView = createToolbar();
        if(toolbarView!=null){
            toolbarLayout.addView(toolbarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Gives null when getLayoutId fails to inflate, and then no custom content is added.
        View view = inflateCustomView();

        // In full-screen mode the toolbar's parent becomes the content container and is stretched
        // to fill its parent, so content is added next to the toolbar instead of into the normal
        // content frame.
        if(isFullScreen()){
            contentLayout = toolbarLayout;
            toolbarLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        setCloseVisible(showClose);
        setBackVisible(showBack);
        setTitle(dialogTitle);
        if(view!=null){
            setContentView(view);
        }

        // initContent runs after the custom view is in place, so subclasses can find their views
        // there.
        initContent();

        onPostInit();
    }

    /*********************************
     * ************子类实现***********
     ********************************/

    /**
     * 初始化内容，子类必须实现
     */
    public abstract void initContent();



    /**
     * 初始化完成回调，子类选择实现
     */
    public void onPostInit(){
    }

    /**
     * 返回对话框布局id，子类必须实现
     */
    public abstract int getLayoutId();

    /**
     * Subclasses can swap the toolbar layout through getToolbarLayoutId, but it must still contain
     * the toolbar, back, title and close ids, because bindToolbar calls methods on the back and
     * close views it finds.
     */
    public View createToolbar(){
        View view = View.inflate(activity, getToolbarLayoutId(), null);
        bindToolbar(view);
        return view;
    }

    public int getToolbarLayoutId(){
        return  ResourceUtil.getLayoutId(activity,"u_float_dialog_toolbar");
    }

    private void bindToolbar(View view){
        toolbar = view.findViewById(ResourceUtil.getId(activity,"u_float_toolbar"));
        backButton = view.findViewById(ResourceUtil.getId(this.activity,"u_float_toolbar_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked();
            }
        });
        titleView = view.findViewById(ResourceUtil.getId(this.activity,"u_float_toolbar_title"));

        closeButton = view.findViewById(ResourceUtil.getId(this.activity,"u_float_toolbar_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClicked();
            }
        });
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    public boolean isAnimateEnabled(){
        return false;
    }

    /**
     * Close dismisses every dialog DialogManager tracks for this activity, while back dismisses
     * only one.
     */
    public void onCloseClicked(){
        DialogManager.dismissAll(activity);
    }

    public void onBackClicked(){
        DialogManager.dismiss(activity);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
    public void postDelayed(Runnable runnable, long delayMills) {
        handler.postDelayed(runnable, delayMills);
    }
    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void setCloseVisible(boolean visible){
        // INVISIBLE keeps the button's space in the toolbar, while setToolbarVisible uses GONE and
        // frees the toolbar's space.
        if(this.closeButton!=null) this.closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    public void setBackVisible(boolean visible){
        if(this.backButton!=null) this.backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    public void setTitleColor(int color){
        if(this.titleView!=null) this.titleView.setTextColor(color);
    }
    public void setTitleSize(float sizeSp){
        if(this.titleView!=null) this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
    /**
     * Unlike the other setters this has no null check, so it needs a toolbar bound by bindToolbar.
     */
    public void setToolbarVisible(boolean visible){
        (this.toolbar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {

    }

    @Override
    public void onClose() {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * This writes the same flag that close() sets and isClosed() returns.
     */
    @Override
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * dismissIfShowing() hides the dialog if it is showing; showIfNotShowing() shows it if it is
     * not.
     */
    @Override
    public void dismissIfShowing() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public void showIfNotShowing() {
        if(!isShowing()){
            this.show();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public View getContentView() {
        return contentLayout;
    }

    @Override
    public void close() {
        // The flag is set before dismissing, so isClosed can tell a closed dialog from one that is
        // only hidden by dismissIfShowing.
        closed = true;
        this.dismiss();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public View getRootView() {
        return rootLayout;
    }

    @Override
    public int dpToPx(float dp) {
        return UiUtil.dp2px(activity, dp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape only re-shows the dialog. Portrait resizes the window to 85% of the screen
        // width, so 1080 px gives 918, with the height from getDialogHeight.
        switch (newConfig.orientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                this.show();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                this.getWindow().setLayout((int) (getScreenWidth() * 0.85f), getDialogHeight());
                break;
            default:
                break;
        }
    }

    public void removeRootMargin(){
        // The cast requires rootLayout to sit inside a FrameLayout in the base layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        params.setMargins(0,0,0,0);
        rootLayout.setLayoutParams(params);
    }

    public DialogManager.DialogParams<String, Object> getGlobalCache(){
        return DialogManager.getCache();
    }

    public View findViewByName(String name){
        return findViewById(ResourceUtil.getId(activity, name));
    }

    public Activity getActivity(){
        return this.activity;
    }

    public void setContentView(int layoutId){
        this.setContentView(View.inflate(activity, layoutId, null));
    }

    public void setContentView(View view){
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Outside full-screen mode each call replaces the content. In full-screen mode the
        // container also holds the toolbar, so views are appended and nothing is cleared.
        if(!isFullScreen()){
            this.contentLayout.removeAllViews();
        }
        this.contentLayout.addView(view, layoutParams);
    }

    public void setTitle(int resId){
        this.setTitle(activity.getString(resId));
    }

    public void setTitle(CharSequence titleSequence){
        if(this.titleView!=null) this.titleView.setText(titleSequence);
    }

    /**
     * The fade-in starts after super.show so the root view is attached. It runs when animation is
     * enabled or when DialogManager counts no dialogs for the activity, and the firstAnimate check
     * limits it to a single run.
     */
    public void show() {
        super.show();
        // 首次显示时执行淡入动画
        if(isAnimateEnabled() || (rootLayout != null && DialogManager.getDialogCount(activity) == 0)){
            if(!firstAnimate) return;
            firstAnimate = false;
            Animation animation = AnimationUtils.loadAnimation(activity,
                    android.R.anim.fade_in);
            rootLayout.startAnimation(animation);


        }
    }

    public View inflateCustomView() {
        View view = null;
        try {
            view = View.inflate(activity, getLayoutId(), null);
        } catch (Exception e) {

        }
        return view;
    }

    public void readArguments(Map<String, Object> arguments){
        this.arguments = arguments;
        this.showBack = getArgument("key_show_back", true);
        this.showClose = getArgument("key_show_close", true);
        this.dialogTitle = getArgument("key_dialog_title", "");
    }

    public <T> T getArgument(String key) {
        return getArgument(key, null);
    }

    /**
     * A missing map, a missing key or a null value all give def. The cast is unchecked, so a value
     * of another type only fails where the caller uses it as T.
     */
    public <T> T getArgument(String key, T def) {
        T result = def;
        Map<String, Object> arguments = this.arguments;
        if(arguments == null) return result;
        Object value = arguments.get(key);
        if(value==null) return result;
        return (T) value;
    }

    /**
     * Reads the tag stored under the view's own id and parses its string form, so Integer 5 and
     * "5" both give 5. A missing tag or non-numeric text gives 0.
     */
    public int getViewTag(View view){
        Object obj = view.getTag(view.getId());
        if(obj == null){
            return 0;
        }
        try {
            return Integer.parseInt(""+obj);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The name is resolved to a string id through ResourceUtil at runtime, so a name missing from
     * the resources fails inside getString.
     */
    public String getStringByName(String name){
        return this.activity.getString(ResourceUtil.getStringId(activity, name));
    }

    public int getResourceId(String name){
        return ResourceUtil.getId(activity, name);
    }

    /**
     * Nothing calls it: the dialogs draw themselves when shown.
     */
    @Override
    public void updateFloatingView() {
    }
}
