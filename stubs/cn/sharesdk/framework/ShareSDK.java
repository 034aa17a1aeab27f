// Stand-in for the share SDK, which can't be had here: see Platform for what an action answers.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    public static void initSDK(Context context) {
        Log.d("ShareSDK", "initSDK");
    }

    public static void stopSDK(Context context) {
        Log.d("ShareSDK", "stopSDK");
    }

    /**
     * The name is ignored, so any name gives a new Platform; the real ShareSDK looks up the
     * platform registered under that name.
     */
    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
