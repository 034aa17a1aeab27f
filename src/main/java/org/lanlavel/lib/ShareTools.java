/*
 * A lazily created singleton over ShareSDK. InitSDK must run before anything else, since every
 * call uses its activity, and StopSDK shuts the SDK down. Sharing takes an index into PLATFORMS,
 * registers a listener, and reports the outcome by calling one of two named Lua functions on the
 * GL thread. Authorization only shows a toast on the UI thread. Neither path acts inside the SDK
 * callback itself.
 */
package org.lanlavel.lib;

import android.os.Handler;
import android.widget.Toast;

import com.lorrivik.xxhscz.cgamex.R;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Sina Weibo binding and sharing through the share SDK.
 */
public class ShareTools {
    /**
     * Share_2Params takes a position in this array, so 0 is the first name and 4 the last;
     * SinaAuthorize always uses index 0.
     */
    private static final String[] PLATFORMS = {"SinaWeibo", "Wechat", "WechatMoments", "QZone", "QQ"};
    private static ShareTools mShared;
    private Cocos2dxActivity mActivity;
    private Handler mHandler;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ShareTools GetShared() {
        if (mShared == null)
            mShared = new ShareTools();
        return mShared;
    }

    public void InitSDK(Cocos2dxActivity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        ShareSDK.initSDK(activity);
    }

    public void StopSDK() {
        ShareSDK.stopSDK(mActivity);
    }

    /**
     * Toasts have to be shown from the UI thread, so the string resource id is posted there.
     */
    private void ToastOnUi(final int text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void SinaAuthorize() {
        Platform sina = ShareSDK.getPlatform(PLATFORMS[0]);
        // Each outcome, whether success, error or cancel, only shows its toast; nothing is passed
        // on to Lua.
        sina.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                ToastOnUi(R.string.share_completed);
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                ToastOnUi(R.string.share_failed);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastOnUi(R.string.share_canceled);
            }
        });
        sina.authorize();
    }

    /**
     * Runs the named Lua function with no arguments on the GL thread.
     */
    private void CallLuaOnGL(final String funName) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                DMXJniHelper.CallLuaFunction(funName);
            }
        });
    }

    public void Share_2Params(int platform, String text, String imagePath, final String sucCallBackName, final String failedCallBackName) {
        // An index outside 0 to 4, such as -1 or 5, fails at once through the failure callback,
        // and the SDK is never called.
        if (platform < 0 || platform >= PLATFORMS.length) {
            CallLuaOnGL(failedCallBackName);
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        params.setImagePath(imagePath);
        Platform target = ShareSDK.getPlatform(PLATFORMS[platform]);
        target.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                CallLuaOnGL(sucCallBackName);
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                CallLuaOnGL(failedCallBackName);
            }

            // A cancel is reported like an error, so Lua only ever sees success or failure.
            @Override
            public void onCancel(Platform platform, int action) {
                CallLuaOnGL(failedCallBackName);
            }
        });
        target.share(params);
    }
}
