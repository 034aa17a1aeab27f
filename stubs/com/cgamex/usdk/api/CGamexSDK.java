// Stand-in for the channel's sign-in and billing SDK, which can't be had here: login answers a guest
// account made from the app id, pay always answers unpaid, exit hands straight back to the game.
// The lifecycle calls only log.
package com.cgamex.usdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class CGamexSDK {
    private static final String TAG = "CGamexSDK";
    private static SDKConfig sConfig;
    private static IEventHandler sEventHandler;

    public static boolean init(SDKConfig config, IEventHandler handler) {
        if (config.getAppId() <= 0 || TextUtils.isEmpty(config.getAppKey()))
            return false;
        sConfig = config;
        sEventHandler = handler;
        Log.d(TAG, "init " + config.getAppId());
        return true;
    }

    public static void login(Activity activity) {
        String guest = "guest" + sConfig.getAppId();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_user", new UserInfo(guest, guest, UUID.randomUUID().toString()));
        sEventHandler.handleEvent(17, bundle);
    }

    public static void submitGameInfo(GameInfo gameInfo) {
        Log.d(TAG, "submitGameInfo " + gameInfo.getRoleId());
    }

    public static void pay(Activity activity, PayParams payParams) {
        Log.d(TAG, "pay " + payParams.getOrderId() + " " + payParams.getPrice());
        Bundle bundle = new Bundle();
        bundle.putString("key_msg", "unpaid");
        sEventHandler.handleEvent(21, bundle);
    }

    public static void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        Log.d(TAG, "exit " + gameInfo.getRoleId());
        listener.onSdkExit();
    }

    public static void onCreate(Activity activity) { Log.d(TAG, "onCreate"); }
    public static void onStart(Activity activity) { Log.d(TAG, "onStart"); }
    public static void onRestart(Activity activity) { Log.d(TAG, "onRestart"); }
    public static void onResume(Activity activity) { Log.d(TAG, "onResume"); }
    public static void onPause(Activity activity) { Log.d(TAG, "onPause"); }
    public static void onStop(Activity activity) { Log.d(TAG, "onStop"); }
    public static void onDestroy(Activity activity) { Log.d(TAG, "onDestroy"); }
    public static void onBackPressed(Activity activity) { Log.d(TAG, "onBackPressed"); }
    public static void onNewIntent(Activity activity, Intent intent) { Log.d(TAG, "onNewIntent"); }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }
}
