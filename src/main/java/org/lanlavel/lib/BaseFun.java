/*
 * Keeps the handler and activity given to Init in static fields; each call replaces them.
 */
package org.lanlavel.lib;

import android.app.Activity;
import android.os.Handler;

public class BaseFun {
    public static Handler mHandler;
    public static Activity mActivity;

    public static void Init(Handler handler, Activity activity) {
        mHandler = handler;
        mActivity = activity;
    }
}
