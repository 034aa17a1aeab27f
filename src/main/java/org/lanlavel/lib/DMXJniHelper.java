/*
 * Static entry points for the game side. Init stores the handler, update manager, context, share
 * tools and activity, then loads CGameConfig. The CallLuaFunction methods call a Lua global by
 * name with string arguments through the Cocos2d-x Lua bridge. These methods do not switch
 * threads; the callers in CGameDialog and ShareTools post to the GL thread first.
 */
package org.lanlavel.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * What the game side reaches: the activity's handler (its dialogs and updates go through mHandler)
 * and the calls into the game's Lua.
 */
public class DMXJniHelper {
    public static Handler mHandler;
    public static UpdateManager mUpdateManager;
    public static Context mContext;
    public static ShareTools mShareTools;
    public static Activity mActivity;

    public static void Init(Handler handler, UpdateManager manager, Context context, ShareTools shareTools, Activity activity) {
        mHandler = handler;
        mUpdateManager = manager;
        mContext = context;
        mShareTools = shareTools;
        mActivity = activity;
        // Loading the config here lets anything reached after Init read CGameConfig values and
        // appid.
        CGameConfig.Init(context);
    }

    public static void CallLuaFunction(String funName) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunction(funName);
    }

    public static void CallLuaFunctionOnePar(String funName, String par) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunction(funName, par);
    }

    public static void CallLuaFunctionTwoPar(String funName, boolean par1, String par2) {
        // The boolean reaches Lua as the string "true" or "false".
        Cocos2dxLuaJavaBridge.callLuaGlobalFunction(funName, String.valueOf(par1), par2);
    }

    public static void CallLuaFunctionVSSS(String funName, String par1, String par2) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunction(funName, par1, par2);
    }

    public static void CallLuaFunctionVSSSS(String funName, String par1, String par2, String par3) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunction(funName, par1, par2, par3);
    }

    public static void LoginCommon(String uid, String name, String token, String accountId) {
        // Calls the fixed Lua global G_login_common with the four values in the order uid, name,
        // token, accountId.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunction("G_login_common", uid, name, token, accountId);
    }

    /**
     * Only queues message 7 on the handler, so it returns at once and can be called from any
     * thread.
     */
    public static void StopLoading_OnGL() {
        mHandler.sendEmptyMessage(7);
    }
}
