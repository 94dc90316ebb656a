/*
 * Stand-in for the yingxiong analytics SDK's RecordSDK, which can't be had: a small working replacement
 * that keeps and logs what it is given. init succeeds when it gets a context, a channel and a project.
 */
package com.yingxiong.recordsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yingxiong.bean.ServerBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps what it is given in public fields; init fails only on a null context or an empty channel
 * id or project id (an empty channel name passes), and a listener set after init is never called
 * back.
 */
public class RecordSDK {
    private static final String TAG = "RecordSDK";
    private static final RecordSDK instance = new RecordSDK();

    public interface OnInitListener {
        void onSuccess();

        void onFail(String msg);
    }

    public interface OnServerBeanListener {
        void onChange(ServerBean serverBean);
    }

    private OnInitListener onInitListener;
    private OnServerBeanListener onServerBeanListener;
    /** What was given, for a run or a test to read. */
    public ServerBean serverBean;
    public String oaid;
    public String adsJson;
    public boolean resumed;
    public final List<Map<String, String>> actions = new CopyOnWriteArrayList<>();

    public static RecordSDK getInstance() {
        return instance;
    }

    public void setOnInitListener(OnInitListener listener) {
        onInitListener = listener;
    }

    public void setOnServerBeanListener(OnServerBeanListener listener) {
        onServerBeanListener = listener;
    }

    public void init(Context context, String channelName, String channelId, String projectId) {
        Log.d(TAG, "init channelName=" + channelName + " channelId=" + channelId + " projectId=" + projectId);
        if (context == null || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(projectId)) {
            if (onInitListener != null) {
                onInitListener.onFail("missing context, channel or project");
            }
            return;
        }
        serverBean = new ServerBean(channelName, channelId, projectId);
        if (onInitListener != null) {
            onInitListener.onSuccess();
        }
    }

    public void updataOaid(String oaid) {
        Log.d(TAG, "updataOaid " + oaid);
        this.oaid = oaid;
    }

    public void updataAdsJson(String adsJson) {
        Log.d(TAG, "updataAdsJson " + adsJson);
        this.adsJson = adsJson;
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        resumed = false;
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        resumed = true;
    }

    public void toRecordAction(Map<String, String> action) {
        Log.d(TAG, "toRecordAction " + action);
        actions.add(action);
    }
}
