/*
 * Hosts the game's Cocos2d-x activity and serves as the Android-side hub that other helpers post
 * work to. onCreate hands one main-thread Handler, mHandler, to the share, crash, update,
 * notification, JNI and dialog helpers, which later send it numbered messages. handleMessage turns
 * each number into a dialog, an update prompt, a platform SDK call, a share action, a web page or
 * a callback into Lua on the GL thread. Lifecycle events are forwarded to CCommonPlatform as
 * numeric codes, and the exit paths tear down the platform and share SDKs before ending the
 * process. Links in the web page that carry an order go to the Alipay SDK.
 */
package com.lorrivik.xxhscz.cgamex;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.CGameDialog;
import org.lanlavel.lib.CLocalNotification;
import org.lanlavel.lib.CrashHandler;
import org.lanlavel.lib.DMXJniHelper;
import org.lanlavel.lib.DialogMessage;
import org.lanlavel.lib.ShareTools;
import org.lanlavel.lib.UMGameProcess;
import org.lanlavel.lib.UpdateManager;
import org.lanlavel.platform.CCommonPlatform;

@SuppressLint("NewApi")
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set to this activity in onCreate. It is static so that CallLuaFun and the toast in case 18
     * can reach the activity without an instance, which means both need onCreate to have run
     * first.
     */
    public static  Context selfcontext = null ;
    /**
     * Also this activity, set in PreInitPlatformSDK; openWebview builds its views with it.
     */
    public static  Context paycontext = null ;
    Button m_backButton;
    ImageView m_imageView;
    LinearLayout m_topLayout;
    /**
     * Full-screen overlay added once in PreInitPlatformSDK. openWebview fills it and removeWebView
     * empties it, but the overlay itself is never removed.
     */
    FrameLayout m_webLayout;
    WebView m_webView;
    public UpdateManager manager;
    /**
     * Cleared in onStop only when no foreground process of this package is found. onResume uses it
     * to tell a return from the background apart from an ordinary resume.
     */
    private boolean isAppForeground = true;
    private boolean is360 = false;
    private boolean isjy = false;
    private boolean isUC = false;
    private ProgressDialog progressDialog;
    /**
     * True while the web page overlay is shown; onKeyDown uses it to send the back key to the page
     * instead of the exit prompt.
     */
    boolean payView = false;
    private final static int MIN_HEAP_SIZE = 6 * 1024 * 1024;
    private final static float HEAP_UTILIZATION = 0.75f;

    // ===========================================================
    // Messages
    // ===========================================================
    private Handler mHandler = new Handler() {
        // The Handler is created as a field initializer while the activity is constructed on the
        // main thread, so it binds to the main looper. Every case below therefore runs on the UI
        // thread, whichever thread sent the message. Message numbers not listed reach the default
        // branch and are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 显示对话框
                {
                    // Case 1 expects msg.obj to be a DialogMessage; any other object makes this
                    // cast throw ClassCastException.
                    DialogMessage dm = (DialogMessage) msg.obj;
                    new AlertDialog.Builder(AppActivity.this).setTitle(dm.title).setMessage(dm.msg)
                            .setPositiveButton("", null).show();
                    break;
                }
                case 3:
                {
                    String str = msg.getData().getString("UserName");
                    String pwd = msg.getData().getString("Password");
                    CGameDialog.ShowLoginDialog(str, pwd);
                    break;
                }
                case 4: {
                    String str = msg.getData().getString("Text");
                    CGameDialog.ShowRegistPopDialog_Real(str);
                    break;
                }
                case 5: {
                    String str = msg.getData().getString("Text");
                    CGameDialog.ShowLoginPopDialog_Real(str);
                    break;
                }
                case 6: {
                    String loadingtitle = msg.getData().getString("loadtitle");
                    CGameDialog.ShowProcessing_real(loadingtitle);
                    break;
                }
                case 7: {
                    CGameDialog.DissmissProcessing_real();
                    break;
                }
                case 8: {
                    int ml = msg.getData().getInt("multiline");
                    int wl = msg.getData().getInt("wordlimit");
                    String cbfn = msg.getData().getString("callbackfunname");
                    String title = msg.getData().getString("title");
                    CGameDialog.CreateInputDialog(ml, wl, cbfn, title);
                    break;
                }
                case 9: {
                    CGameDialog.CreateSelectUsernameDlg();
                    break;
                }
                case 10:// 检查出更新程序
                {
                    // Update cases 10, 21, 19, 20 and 30 all go to the UpdateManager created in
                    // onCreate, so they need onCreate to have finished.
                    manager.checkUpdateReal();
                    break;
                }
                case 21:
                {
                    manager.checkreleaseApkReal();
                    break;
                }
                case 22:// 初始化平台
                {
                    InitPlatformSDK();
                    break;
                }
                case 23:
                {
                    // Platform cases 23 and 24 forward to CCommonPlatform with function ids 0 and
                    // 1; case 24 passes the message's whole Bundle along.
                    CCommonPlatform.GetShared().CallPlatformFun(0, null);
                    break;
                }
                case 24: {
                    CCommonPlatform.GetShared().CallPlatformFun(1, msg.getData());
                    break;
                }
                case 25: {
                    // The platform and share SDKs are shut down before System.exit, so they stop
                    // while the process is still alive.
                    DestoryPlatformSDK();
                    ShareTools.GetShared().StopSDK();
                    System.exit(0);
                    break;
                }

                case 46: {
                    String url = msg.getData().getString("url");
                    // Only passes the URL on; openWebview itself switches to the UI thread.
                    openWebview(url);
                    break;
                }
                case 26: {
                    // The Bundle is passed unchanged; CallLuaFun reads the function type and its
                    // arguments from it on the GL thread.
                    CallLuaFun(msg.getData());
                    break;
                }

                case 30: {
                    int par = msg.getData().getInt("");
                    manager.showDownloadDialog(par);
                    break;
                }
                case 17: {
                    String funName = msg.getData().getString("callbackfunname");
                    String Content = msg.getData().getString("contentStr");
                    CGameDialog.InputOk_OnGL(funName, Content);
                    break;
                }
                case 18: {
                    String toastStr = msg.getData().getString("toastStr");
                    // Uses the static activity reference set in onCreate as the toast's context.
                    Toast.makeText(selfcontext, toastStr, Toast.LENGTH_LONG).show();
                    break;
                }

                case 62: {
                    CrashHandler crashHandler = CrashHandler.getInstance();
                    crashHandler.sendPreviousReportsToServer();
                    break;
                }

                case 14:// 新浪微博绑定
                {
                    ShareTools.GetShared().SinaAuthorize();
                    break;
                }
                case 15: {
                    int platform = msg.getData().getInt("platform");
                    String sucCallBackName = msg.getData().getString("sucCallBackName");
                    String failedCallBackName = msg.getData().getString("FailedCallBackName");
                    String text = msg.getData().getString("text");
                    String imagePath = msg.getData().getString("imagePath");
                    // The call takes the text and image path before the two callback names, which
                    // is not the order they are read in here.
                    ShareTools.GetShared().Share_2Params(platform, text, imagePath, sucCallBackName, failedCallBackName);
                    break;
                }

                case 16: {
                    // Same exit path as the back key: dialog picks either a platform exit or the
                    // local confirm box.
                    dialog();
                    break;
                }

                case 19: {
                    manager.showNoNetDialog();
                    break;
                }
                case 20: {
                    // updateType and NetType arrive as enum ordinals and values()[i] turns them
                    // back. An index outside the enum's range throws
                    // ArrayIndexOutOfBoundsException here, on the UI thread.
                    UpdateManager.UpdateType ut = UpdateManager.UpdateType.values()[msg.getData().getInt("updateType")];
                    UpdateManager.NetType nt = UpdateManager.NetType.values()[msg.getData().getInt("NetType")];
                    double apkSize = msg.getData().getDouble("apkSize");
                    manager.showNoticeDialog(ut, nt, apkSize);
                    break;
                }
                default:
                    break;
            }
        }
    };

    // ===========================================================
    // Activity life cycle funtion's
    // ===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers are wired up before super.onCreate, each getting mHandler and this activity,
        // so anything they post later lands in handleMessage above.
        ShareTools.GetShared().InitSDK(this, mHandler);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // manager must exist before DMXJniHelper.Init below, which is given the same instance.
        manager = new UpdateManager(this, mHandler, getPackageName());
        CLocalNotification.initFun(getApplicationContext(), mHandler, this);
        DMXJniHelper.Init(mHandler, manager, getApplicationContext(), ShareTools.GetShared(), this);
        BaseFun.Init(mHandler, this);
        CGameDialog.Init(mHandler, this);

        selfcontext = this;
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists only from API level 9, hence the version
        // check; older devices keep the manifest orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        super.onCreate(savedInstanceState);
        UMGameProcess.UMGP_init(this);
        // Runs after super.onCreate, so the overlay it adds with addContentView comes after, and
        // is drawn above, any content the base class sets there.
        PreInitPlatformSDK();
    }

    @Override
    protected void onDestroy() {
        DestoryPlatformSDK();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d("", "");
        // The lifecycle hooks forward fixed codes to CCommonPlatform: 1000 on resume, 1001 on
        // pause, 1003 on stop, 1010 on start and 1011 on restart.
        CCommonPlatform.GetShared().CallPlatformFun(1000, null);
        super.onResume();
        // Function 2 is called only when onStop saw the app leave the foreground and the
        // Is91Platform configuration is active. The flag is reset here so the call fires once per
        // return.
        if (!isAppForeground && CGameConfig.Is91Platform()) {
            CCommonPlatform.GetShared().CallPlatformFun(2, null);
            isAppForeground = true;
        }

    }

    @Override
    protected void onPause() {
        Log.d("", "");
        CCommonPlatform.GetShared().CallPlatformFun(1001, null);
        // Pending local notifications are cleared every time the activity pauses.
        CLocalNotification.ClearAllNotification();

        super.onPause();
    }

    // ===========================================================
    // Dialog IO
    // ===========================================================

    public void exitWithoutDialog()          {
        // Same teardown order as the confirm button in dialog and dialog2: clear notifications,
        // destroy the platform SDK, stop the share SDK, then kill the process.
        CLocalNotification.ClearAllNotification();

        DestoryPlatformSDK();
        ShareTools.GetShared().StopSDK();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Always shows the local exit confirmation, without the platform checks that dialog makes.
     */
    public void dialog2()          {
        Log.d("", "[DMXJniHelper] dialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.soft_common_exit_msg);
        builder.setTitle(R.string.soft_common_title);
        builder.setPositiveButton(R.string.soft_common_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CLocalNotification.ClearAllNotification();

                DestoryPlatformSDK();
                ShareTools.GetShared().StopSDK();
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    public void dialog()          {
        // The platform checks run in order and the first match wins. The 360 or 91 configurations
        // get function 0, the others listed get 1002, and the local confirm box appears only when
        // none match.
        is360 = CGameConfig.Is360Platform();
        if (is360 || CGameConfig.Is91Platform()) {
            CCommonPlatform.GetShared().CallPlatformFun(0, null);
        } else if (CGameConfig.IsUCPlatform()) {
            CCommonPlatform.GetShared().CallPlatformFun(1002, null);
        } else if (CGameConfig.IsYouKuPlatform() || CGameConfig.IsLenovoPlatform() || CGameConfig.IsOppoPlatform() ||
                CGameConfig.IsDSJQPlatform() || CGameConfig.IsAIPAIPlatform() || CGameConfig.IsYiJiePlatform()) {
            CCommonPlatform.GetShared().CallPlatformFun(1002, null);
        } else {
            Log.d("", "[DMXJniHelper] dialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.soft_common_exit_msg);
            builder.setTitle(R.string.soft_common_title);
            // OK tears everything down and kills the process; Cancel only closes the box, and the
            // game keeps running.
            builder.setPositiveButton(R.string.soft_common_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CLocalNotification.ClearAllNotification();

                    DestoryPlatformSDK();
                    ShareTools.GetShared().StopSDK();
                    dialog.dismiss();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("", "[AppActivity] onKeyDown");
        // Only the first back event is handled here. Repeats from a held key, and all other keys,
        // go to the base class. Returning true marks the key as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (payView) {
                // With the page open, back steps through the page history first and closes the
                // overlay once no history is left.
                if (m_webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                    m_webView.goBack(); //goBack()表示返回WebView的上一页面
                } else {
                    removeWebView();
                    payView = false;
                }
            } else {
                dialog();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    protected void onStop() {
        super.onStop();
        // onStop also runs when another activity covers this one, so the flag is cleared only if
        // no process of this package is in the foreground.
        if (!isAppOnForeground()) {
            isAppForeground = false;
        }
        CCommonPlatform.GetShared().CallPlatformFun(1003, null);
    }

    protected void onStart() {
        CCommonPlatform.GetShared().CallPlatformFun(1010, null);
        super.onStart();
    }

    protected void onRestart() {
        CCommonPlatform.GetShared().CallPlatformFun(1011, null);
        super.onRestart();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to CCommonPlatform only; the base class's onActivityResult is not called.
        CCommonPlatform.GetShared().ActivityResult(requestCode, resultCode, data);
    }

    public void PreInitPlatformSDK() {
        // Runs once from onCreate; InitPlatformSDK and DestoryPlatformSDK are driven later through
        // handler cases 22 and 25 and through onDestroy.
        CCommonPlatform.GetShared().PreInit(getApplicationContext(), mHandler, this);

        m_webLayout = new FrameLayout(getApplicationContext());
        // MATCH_PARENT sizing with centre gravity makes the overlay cover the whole window; it
        // stays empty until openWebview fills it.
        FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lytp.gravity = Gravity.CENTER;
        this.addContentView(m_webLayout, lytp);
        paycontext = this;
    }

    public void InitPlatformSDK() {
        CCommonPlatform.GetShared().Init();
    }

    public void DestoryPlatformSDK() {
        CCommonPlatform.GetShared().Destroy();
    }


    /**
     * Static, and reaches the activity through selfcontext, so it needs onCreate to have run.
     */
    public static void CallLuaFun(Bundle bd) {
        AppActivity activity = (AppActivity) AppActivity.selfcontext;
        // The DMXJniHelper calls are queued with runOnGLThread so they run on the game's rendering
        // thread rather than on the thread that called.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                int funtype = bd.getInt("");
                // The function type picks the call and its extra arguments. Type 1 takes the name
                // only, 2 a boolean and a string, 3 one string, 4 two strings and 5 three strings;
                // any other value does nothing.
                switch (funtype) {
                    case 1: {
                        String f = bd.getString("");
                        DMXJniHelper.CallLuaFunction(f);
                        break;
                    }
                    case 2: {
                        String f = bd.getString("");
                        boolean p1 = bd.getBoolean("");
                        String p2 = bd.getString("");
                        DMXJniHelper.CallLuaFunctionTwoPar(f, p1, p2);
                        break;
                    }
                    case 3: {
                        String f = bd.getString("");
                        String p = bd.getString("");
                        DMXJniHelper.CallLuaFunctionOnePar(f, p);
                        break;
                    }
                    case 4: {
                        String f = bd.getString("");
                        String p1 = bd.getString("");
                        String p2 = bd.getString("");
                        DMXJniHelper.CallLuaFunctionVSSS(f, p1, p2);
                        break;
                    }
                    case 5: {
                        String f = bd.getString("");
                        String p1 = bd.getString("");
                        String p2 = bd.getString("");
                        String p3 = bd.getString("");
                        DMXJniHelper.CallLuaFunctionVSSSS(f, p1, p2, p3);
                        break;
                    }
                }
            }
        });
    }

    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        // getRunningAppProcesses may return null, which counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        // Matches only the process named after the package with importance IMPORTANCE_FOREGROUND;
        // a matching name with lower importance, or any other process, is skipped.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void openWebview(final String url) {
        Log.v("TestRobin", "openWebView");
        // All view work happens on the UI thread, so callers may be on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payView = true;
                // A new WebView is built on each call. Calling again without removeWebView leaves
                // the earlier views in the layout and overwrites the fields that point to them.
                m_webView = new WebView(paycontext);
                LinearLayout.LayoutParams lypt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                m_webView.setLayoutParams(lypt);
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setSupportZoom(true);
                m_webView.getSettings().setBuiltInZoomControls(true);
                m_webView.loadUrl(url);
                m_webView.requestFocus();
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                        // The handler returns true for every URL, so the WebView never follows a
                        // link on its own. http and https links are loaded explicitly below, and
                        // links with any other scheme are dropped.
                        if (url.startsWith("http") || url.startsWith("https")) {
                            // Hand H5 pay pages over to the Alipay SDK when they carry an order
                            final PayTask task = new PayTask(AppActivity.this);

                            // An empty result means the URL carries no order, and the else branch
                            // loads the page normally.
                            String ex = task.fetchOrderInfoFromH5PayUrl(url);
                            if (!TextUtils.isEmpty(ex)) {
                                System.out.println("paytask:::::" + url);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        System.out.println("payTask:::" + ex);
                                        // h5Pay runs on a new thread. Its return URL is loaded
                                        // back on the UI thread, because WebView methods must be
                                        // called from there.
                                        final H5PayResultModel result = task.h5Pay(ex, true);

                                        // If the result has no return URL, nothing more is loaded
                                        // and the view stays on its current page.
                                        if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.loadUrl(result.getReturnUrl());
                                                }
                                            });

                                        }

                                    }
                                }).start();
                            } else {


                                // WebView加载web资源
                                view.loadUrl(url);
                            }

                        }
                        return true;
                    }
                });


                // The layers in the overlay follow the addView order below: the background image
                // at the bottom, the page above it and the back button on top.
                m_imageView = new ImageView(paycontext);
                m_imageView.setImageResource(R.drawable.loing_bg_blank);
                m_imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                m_topLayout = new LinearLayout(paycontext);

                m_backButton = new Button(paycontext);
                m_backButton.setBackgroundResource(R.drawable.buttons_fanhui);
                // Button size scaled from a 960x640 design layout
                LinearLayout.LayoutParams lypt1 = new LinearLayout.LayoutParams(m_webLayout.getWidth() * 370 / 960, m_webLayout.getHeight() * 54 / 640);
                // Example for a 1920x1080 layout: the width is 1920*370/960 = 740 and the height
                // is 1080*54/640 = 91 after integer division. If the layout has not been measured
                // yet, both sizes are 0 and the button gets zero size.
                lypt1.gravity = Gravity.CENTER_HORIZONTAL;
                m_backButton.setLayoutParams(lypt1);

                m_backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeWebView();
                    }
                });

                // Centres the button horizontally and puts its top edge at half height. With the
                // 1920x1080 example, x = 960 - 740/2 = 590 and y = 540.
                m_backButton.setX(m_webLayout.getWidth() / 2 - m_webLayout.getWidth() * 370 / 960 / 2);
                m_backButton.setY(m_webLayout.getHeight() / 2);
                m_webLayout.addView(m_imageView);
                m_webLayout.addView(m_webView);
                m_webLayout.addView(m_backButton);


            }
        });

    }

    /**
     * openWebview must have run first, because the three view fields are null until then. The
     * destroyed WebView is not reused; the next openWebview builds a new one.
     */
    public void removeWebView() {
        m_webLayout.removeView(m_imageView);
        m_imageView.destroyDrawingCache();
        m_webLayout.removeView(m_webView);
        // The WebView is taken out of the layout before destroy is called on it.
        m_webView.destroy();
        m_webLayout.removeView(m_backButton);
        m_backButton.destroyDrawingCache();
        // Also reached from the back-key branch in onKeyDown, which resets payView as well.
        payView = false;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Replaces the base class's surface with one whose EGL config is fixed below.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 colour, 16-bit depth, 8-bit stencil
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
}
