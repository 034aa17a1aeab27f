/*
 * Robolectric test. It checks that the package's launcher intent resolves to AppActivity, and that
 * after setup the Cocos2d-x GL view sits inside the first content child with m_webLayout as the
 * second. It also checks that the screen is sensor landscape, that it is kept on, and that
 * CGameConfig holds appid "10001". It then posts a notification and pauses the activity, expecting
 * no notifications to remain.
 */
package com.lorrivik.xxhscz.cgamex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.lanlavel.lib.CGameConfig;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTestBase {
    @Test
    public void launcherStartsTheGameAndPauseClearsNotifications() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        // setup drives create, start, post-create, resume and visible, so the checks see the
        // activity as it first appears to the user.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        AppActivity started = controller.get();
        ViewGroup content = started.findViewById(android.R.id.content);
        ViewGroup engine = (ViewGroup) content.getChildAt(0);
        assertTrue(engine.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(started.m_webLayout, content.getChildAt(1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, started.getRequestedOrientation());
        assertTrue((started.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("10001", CGameConfig.appid);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted directly by the test, so the count can only reach zero if pausing cancels it.
        nm.notify(1, new Notification.Builder(app).setContentTitle("t").build());
        controller.pause();
        assertEquals(0, shadowOf(nm).size());
    }
}
