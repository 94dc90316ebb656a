/*
 * Declares a channel's SDK calls: init and exit on an activity, an exit-dialog query, an extend
 * call and its version.
 */
package com.ralsatec.base;

import android.app.Activity;

public interface ISdkBase {
    void init(Activity activity);

    void exit(Activity activity);

    boolean isChannelHasExitDialog();

    boolean callExtendApi(Activity activity, int extendParam);

    String getChannelVersion();
}
