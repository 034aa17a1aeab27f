/*
 * Installed by init as the process-wide default, this singleton writes each uncaught exception to
 * its own crash-<millis>.log file, then passes the exception to whichever handler was installed
 * before it. sendPreviousReportsToServer uploads every saved report on a new thread, one POST per
 * file. It deletes only the files the server answers with 200, so the others are retried on the
 * next call. init must run before either method, since both use mContext.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes each uncaught exception to a report under the app's files, hands it on to the previous
 * handler, and later posts the saved reports to the config's crashurl.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // Skipping itself stops a second init from storing this handler as its own previous
        // handler, which would make uncaughtException call itself without end.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous != this)
            mDefaultHandler = previous;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private File ReportDir() {
        return new File(mContext.getFilesDir(), "crash");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = ReportDir();
            dir.mkdirs();
            // The millisecond timestamp gives each crash a separate file, so earlier reports are
            // not overwritten.
            PrintWriter out = new PrintWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"), "UTF-8");
            try {
                // The version lines come before the stack trace so a report names the build that
                // crashed.
                PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                out.println("versionName=" + info.versionName);
                out.println("versionCode=" + info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                out.println("versionName=unknown");
            }
            ex.printStackTrace(out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "crash report not saved", e);
        }
        // Handing on comes last, so the previous handler runs only after the report has been
        // written.
        if (mDefaultHandler != null)
            mDefaultHandler.uncaughtException(thread, ex);
    }

    public void sendPreviousReportsToServer() {
        final File[] reports = ReportDir().listFiles();
        // listFiles gives null when the crash folder does not exist yet; an empty folder gives an
        // empty array, and the loop below then does nothing.
        if (reports == null)
            return;
        // Read on the calling thread before the upload thread starts; this depends on CGameConfig
        // having been initialized with a crashurl key.
        final String crashUrl = CGameConfig.GetValueByKey("crashurl").m_StringValue;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File report : reports) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(crashUrl).openConnection();
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        // try-with-resources closes both streams before the response code is read,
                        // which finishes the request body.
                        try (OutputStream out = conn.getOutputStream(); FileInputStream in = new FileInputStream(report)) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; )
                                out.write(buf, 0, n);
                        }
                        // Any other status keeps the file. An IOException skips only this report
                        // and moves on to the next one.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                            report.delete();
                        conn.disconnect();
                    } catch (IOException e) {
                        Log.w(TAG, "crash report kept: " + report.getName(), e);
                    }
                }
            }
        }).start();
    }
}
