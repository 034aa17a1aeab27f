/*
 * Shared Robolectric base. Each test starts with cleared logs and a freshly set-up AppActivity.
 * Messages are sent through DMXJniHelper.mHandler, and the main looper is then drained so the
 * resulting dialogs and toasts exist before assertions.
 */
package com.lorrivik.xxhscz.cgamex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.lanlavel.lib.DMXJniHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as its launcher does and talks to it the way the game side does: through its handler. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppActivity activity;

    @Before
    public void startApp() {
        ShadowLog.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Takes alternating key and value arguments. An Integer goes in with putInt, a Double with
     * putDouble, and anything else is cast to String, for example bundle("apkSize", 2.5,
     * "NetType", 0). The count must be even.
     */
    protected static Bundle bundle(Object... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Integer) b.putInt((String) pairs[i], (Integer) v);
            else if (v instanceof Double) b.putDouble((String) pairs[i], (Double) v);
            else b.putString((String) pairs[i], (String) v);
        }
        return b;
    }

    protected void send(int what, Bundle data) {
        Message msg = DMXJniHelper.mHandler.obtainMessage(what);
        msg.setData(data);
        // sendToTarget queues the message on the handler's looper; idle then runs it and anything
        // it posts.
        msg.sendToTarget();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    /** Runs the main looper until the background work that a job started has shown its result. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of idling plus a 20 ms sleep give background work about 10 seconds before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) return;
            // The sleep gives worker threads time to post their results to the main looper before
            // the next idle.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
