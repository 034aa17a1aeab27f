/*
 * Checks the channel-platform glue in CCommonPlatform and the activity against the CGamexSDK,
 * ShareSDK and PayTask stubs. Covered are init and guest login reaching Lua, role submission and
 * an unpaid order, the SDK's logout event, lifecycle calls passed on to the SDK, exit on the UC
 * platform, and the pay web view that hands Alipay H5 links to PayTask. Results are read from logs
 * by tag and from Robolectric's shadows of the web view and dialogs.
 */
package com.lorrivik.xxhscz.cgamex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.cgamex.usdk.api.IEventHandler;

import org.junit.Test;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.platform.CCommonPlatform;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;

public class PlatformTest extends AppTestBase {
    private static final String PAY_PAGE = "https://mclient.alipay.com/h5pay?order=1&return_url=https%3A%2F%2Fgame.example%2Fpaid";

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void initAndLoginReachLuaAsCommonLogin() {
        // Message 22 initialises the SDK; the stub logs the app id it is given, 10001 here, and
        // the platform logs that init succeeded.
        send(22, null);
        assertTrue(logs("CGamexSDK").contains("init 10001"));
        assertTrue(logs(CCommonPlatform.TAG).contains("sdk init=true"));

        send(6, bundle("loadtitle", "loading"));
        Dialog loading = latestDialog();
        // The stub's login answers at once through event 17 with the guest10001 account; after
        // idle(), the loading dialog is closed and G_login_common has been called.
        CCommonPlatform.Login_Lua();
        idle();
        assertFalse(loading.isShowing());
        String call = logs("Lua").get(0);
        // The third argument is the stub's random UUID, which is 36 hex digits and dashes, so it
        // is matched by pattern.
        assertTrue(call, call.matches("G_login_common\\(guest10001, guest10001, [-0-9a-f]{36}, guest10001\\)"));
    }

    @Test
    public void roleIsSubmittedAndPayAnswersUnpaid() {
        send(22, null);
        // The role is kept in CCommonPlatform.roleName and is also sent to submitGameInfo under
        // its role id.
        CCommonPlatform.SaveGameInfo_lua("r1", "hero", "10", "s1", "server one");
        assertEquals("hero", CCommonPlatform.roleName);
        assertTrue(logs("CGamexSDK").contains("submitGameInfo r1"));

        CCommonPlatform.TopUp_Lua("server one", "order-9", "6", "s1", "10", "r1", "hero");
        assertTrue(logs("CGamexSDK").contains("pay order-9 6"));
        // The stub's pay always answers event 21 with the message unpaid, and the platform logs
        // that as a failed payment carrying that message.
        assertTrue(logs(CCommonPlatform.TAG).contains("支付失败，errorMsg=unpaid"));
    }

    @Test
    public void logoutEventCallsLuaLogOut() throws Exception {
        // The handler field is private, so it is read by reflection in order to deliver event 23
        // the way the SDK would.
        Field field = CCommonPlatform.class.getDeclaredField("mIEventHandler");
        field.setAccessible(true);
        ((IEventHandler) field.get(CCommonPlatform.GetShared())).handleEvent(23, new Bundle());
        // The G_log_out call is posted, not made at once: nothing is in the Lua log until idle().
        assertTrue(logs("Lua").isEmpty());
        idle();
        assertEquals(Arrays.asList("G_log_out()"), logs("Lua"));
    }

    @Test
    public void lifecycleReachesTheSdkAndMessages23And24AreIgnored() {
        // Clearing the log leaves only this new controller's calls; the activity from the test
        // base would otherwise add its own.
        ShadowLog.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        controller.get().onActivityResult(7, 0, null);
        controller.pause().stop().restart().resume().pause().stop().destroy();
        // Each lifecycle step is expected to reach the SDK once and in order, with the
        // onActivityResult call (request code 7) placed between resume and pause.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onActivityResult 7", "onPause", "onStop",
                "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logs("CGamexSDK"));

        ShadowLog.clear();
        // Messages 23 and 24 must reach nothing in the SDK.
        send(23, null);
        send(24, bundle("x", "y"));
        assertTrue(logs("CGamexSDK").isEmpty());
    }

    @Test
    public void ucBackKeyExitsThroughTheSdkWithTheKeptRole() {
        CCommonPlatform.SaveGameInfo_lua("r2", "hero", "3", "s1", "server one");
        CGameConfig.GetValueByKey("platform").m_StringValue = "UC";
        // On UC, the back key exits through CGamexSDK.exit with the role saved above; the stub
        // calls onSdkExit at once, so System.exit happens inside back().
        assertTrue(ExitTrap.exits(this::back));
        assertTrue(logs("CGamexSDK").contains("exit r2"));
        assertTrue(logs("ShareSDK").contains("stopSDK"));
    }

    @Test
    public void payPageOpensAndLinksGoToAlipayOrTheView() throws InterruptedException {
        // Message 46 opens the pay view for the given url; the layout then holds three views,
        // including the blank background image.
        send(46, bundle("url", "https://game.example/shop"));
        assertEquals(3, activity.m_webLayout.getChildCount());
        assertEquals(R.drawable.loing_bg_blank, shadowOf(activity.m_imageView.getDrawable()).getCreatedFromResId());
        WebView web = activity.m_webView;
        assertSame("form popups need the activity's window", activity, web.getContext());
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://game.example/shop", shadow.getLastLoadedUrl());

        // The pay link is taken over (true) and handed to PayTask; the stub answers unpaid with an
        // empty return URL, so after the short wait the view still shows the shop.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, PAY_PAGE));
        Thread.sleep(200);
        idle();
        assertEquals("https://game.example/shop", shadow.getLastLoadedUrl());

        // A link that is not a pay link loads in the view itself.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://game.example/next");
        assertEquals("http://game.example/next", shadow.getLastLoadedUrl());

        // The back button removes all three views and clears payView.
        activity.m_backButton.performClick();
        assertEquals(0, activity.m_webLayout.getChildCount());
        assertFalse(activity.payView);
    }

    @Test
    public void paidH5PayLoadsTheReturnUrl() throws InterruptedException {
        send(46, bundle("url", "https://game.example/shop"));
        ShadowWebView shadow = shadowOf(activity.m_webView);
        // The paid flag is static in the stub, so it is reset in finally; otherwise later tests
        // would also be answered paid.
        PayTask.answerPaidForTest(true);
        try {
            shadow.getWebViewClient().shouldOverrideUrlLoading(activity.m_webView, PAY_PAGE);
            waitFor(() -> "https://game.example/paid".equals(shadow.getLastLoadedUrl()));
        } finally {
            PayTask.answerPaidForTest(false);
        }
    }

    @Test
    public void backKeyGoesBackInThePageThenClosesIt() {
        send(46, bundle("url", "https://game.example/shop"));
        ShadowWebView shadow = shadowOf(activity.m_webView);
        // While the page has history, back goes back one page and keeps the view; without history,
        // back closes the view.
        shadow.setCanGoBack(true);
        back();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(activity.payView);
        shadow.setCanGoBack(false);
        back();
        assertFalse(activity.payView);
        assertEquals(0, activity.m_webLayout.getChildCount());
    }
}
