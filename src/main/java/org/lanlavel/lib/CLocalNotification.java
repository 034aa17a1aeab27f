/*
 * Stores a context, handler and activity through initFun. ClearAllNotification then uses the
 * stored context to cancel every notification this app has posted, so initFun must run first.
 */
package org.lanlavel.lib;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

public class CLocalNotification {
    public static Context mContext;
    public static Handler mHandler;
    public static Activity mActivity;

    public static void initFun(Context context, Handler handler, Activity activity) {
        mContext = context;
        mHandler = handler;
        mActivity = activity;
    }

    public static void ClearAllNotification() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
