/*
 * Checks for, downloads and installs a newer APK, dividing the work between worker threads and the
 * handler's thread. checkUpdateReal fetches the update properties on a worker. When the remote
 * versionCode is higher than the installed one, it sends handler message 20 carrying the
 * update-type and network-type ordinals and the size, the same values showNoticeDialog takes.
 * showDownloadDialog streams the APK on a worker and posts progress, installation or the error
 * back through mHandler. mApkUrl carries the checked URL to the download, and mCancelled is how
 * the cancel button reaches the worker.
 */
package org.lanlavel.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorrivik.xxhscz.cgamex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * App updates: the update server's properties file (versionCode, apkurl, apksize in MB, force)
 * tells whether a newer APK is there; it is downloaded to <packageName>.apk and handed to the
 * installer.
 */
public class UpdateManager {
    /**
     * The ordinal travels in message 20 and into showDownloadDialog, so FORCE is 0 and CHOOSEABLE
     * is 1; reordering the constants changes those numbers.
     */
    public enum UpdateType { FORCE, CHOOSEABLE }

    /**
     * Also sent as its ordinal: WIFI is 0 and MOBILE is 1.
     */
    public enum NetType { WIFI, MOBILE }

    private final Context mContext;
    private final Handler mHandler;
    private final String mPackageName;
    /**
     * The apkurl from the latest check that got a reply; while it is null, the download falls back
     * to the config's apkurl.
     */
    private String mApkUrl;
    /**
     * volatile because the cancel button writes it on the UI thread while the download loop reads
     * it on a worker thread.
     */
    private volatile boolean mCancelled;

    public UpdateManager(Context context, Handler handler, String packageName) {
        mContext = context;
        mHandler = handler;
        mPackageName = packageName;
    }

    /**
     * The name is fixed per package, so a new download overwrites the previous one, and
     * checkreleaseApkReal finds whatever download is left.
     */
    private File ApkFile() {
        return new File(mContext.getExternalFilesDir(null), mPackageName + ".apk");
    }

    /**
     * Worker threads do not show toasts themselves; they post them to the handler's thread.
     */
    private void ToastOnUi(final int text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void checkUpdateReal() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the no-network dialog shows at
        // once and no request is made.
        if (info == null || !info.isConnected()) {
            showNoNetDialog();
            return;
        }
        // Any connection other than Wi-Fi counts as mobile, which selects soft_update_info2 in
        // showNoticeDialog.
        final NetType net = info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
        // Read before the worker starts; this depends on CGameConfig being loaded with an
        // updateurl key.
        final String updateUrl = CGameConfig.GetValueByKey("updateurl").m_StringValue;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Properties version = new Properties();
                int current;
                try {
                    InputStream in = new URL(updateUrl).openStream();
                    version.load(in);
                    in.close();
                    // The installed versionCode is read in the same try, so a missing package
                    // produces the same toast as a failed fetch.
                    current = mContext.getPackageManager().getPackageInfo(mPackageName, 0).versionCode;
                } catch (IOException | PackageManager.NameNotFoundException e) {
                    ToastOnUi(R.string.connect_update_server_failed);
                    return;
                }
                // Stored before the version comparison, so later downloads use it even when this
                // check finds no update. A missing key stores null.
                mApkUrl = version.getProperty("apkurl");
                // A missing versionCode counts as 0, which means no update. Example: remote 12
                // against installed 11 goes on to the notice, while 11 against 11 stops here.
                if (Integer.parseInt(version.getProperty("versionCode", "0").trim()) <= current) {
                    ToastOnUi(R.string.soft_update_no);
                    return;
                }
                // Only the text "true", in any case, forces the update; a missing or different
                // value makes it optional.
                boolean force = Boolean.parseBoolean(version.getProperty("force", "false").trim());
                Message msg = mHandler.obtainMessage(20);
                Bundle data = new Bundle();
                data.putInt("updateType", (force ? UpdateType.FORCE : UpdateType.CHOOSEABLE).ordinal());
                data.putInt("NetType", net.ordinal());
                // apksize is read as text in MB, for example "12.5"; a missing key gives 0.0.
                data.putDouble("apkSize", Double.parseDouble(version.getProperty("apksize", "0").trim()));
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    public void showNoticeDialog(final UpdateType type, NetType net, double apkSize) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(type == UpdateType.FORCE ? R.string.force_udpate_title : R.string.chooseable_update_title);
        // apkSize is passed as a format argument to the chosen string.
        builder.setMessage(mContext.getString(net == NetType.MOBILE ? R.string.soft_update_info2 : R.string.soft_update_info, apkSize));
        // Not cancelable, so back cannot skip the choice; a forced update leaves only update or
        // exit.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The type is passed on as its ordinal, which showDownloadDialog compares with
                // FORCE.ordinal().
                showDownloadDialog(type.ordinal());
            }
        });
        builder.setNegativeButton(type == UpdateType.FORCE ? R.string.soft_common_exit : R.string.soft_update_later,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining a forced update sends message 25; declining an optional one
                        // only closes the dialog.
                        if (type == UpdateType.FORCE)
                            mHandler.sendEmptyMessage(25);
                    }
                });
        builder.show();
    }

    public void showDownloadDialog(final int type) {
        View view = View.inflate(mContext, R.layout.softupdate_progress, null);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.update_progress);
        // Reset before the worker starts, so a cancel from an earlier download cannot stop this
        // one.
        mCancelled = false;
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(view)
                .setCancelable(false)
                .setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The worker checks the flag only between chunks, so it stops at its next
                        // read, returns false and deletes the partial file. A forced update also
                        // sends message 25.
                        mCancelled = true;
                        if (type == UpdateType.FORCE.ordinal())
                            mHandler.sendEmptyMessage(25);
                    }
                }).show();
        CKeyValue configApk = CGameConfig.GetValueByKey("apkurl");
        // The URL from the last check wins; otherwise the config's apkurl is used, or null when
        // neither is set.
        final String apkUrl = mApkUrl != null ? mApkUrl : configApk == null ? null : configApk.m_StringValue;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = ApkFile();
                final boolean done;
                try {
                    done = Download(apkUrl, apk, progress);
                } catch (IOException e) {
                    apk.delete();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(mContext, R.string.soft_update_failed, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                // Installation happens only after a complete, uncancelled download. After a
                // cancel, the dialog is already closed, so the worker only removes the file.
                if (done) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            installApk(apk);
                        }
                    });
                } else {
                    apk.delete();
                }
            }
        }).start();
    }

    /** Answers false when the download was cancelled. */
    private boolean Download(String apkUrl, File apk, final ProgressBar progress) throws IOException {
        // Only HTTP 200 is accepted; any other status becomes an IOException, which the caller
        // turns into the failure toast.
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode());
            // -1 when the server sends no length, which keeps the bar at 0.
            final int length = conn.getContentLength();
            apk.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                int count = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    // Returning here still runs both finally blocks, which close the streams and
                    // the connection.
                    if (mCancelled)
                        return false;
                    out.write(buf, 0, n);
                    count += n;
                    // Multiplying as long avoids int overflow once count passes about 21 MB.
                    // Example: 5,242,880 of 10,485,760 bytes gives 50. The value is copied into a
                    // final variable for the posted Runnable.
                    final int percent = length > 0 ? (int) (count * 100L / length) : 0;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.setProgress(percent);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            // A cancel that arrives after the last chunk still counts, so the caller deletes the
            // file instead of installing it.
            return !mCancelled;
        } finally {
            conn.disconnect();
        }
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is added because mContext is only a Context, and starting an activity from a
        // context that is not an activity needs that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Offers to install an APK left by an earlier download; if there is no file, nothing is shown.
     * Only the file's presence is checked, not its version.
     */
    public void checkreleaseApkReal() {
        final File apk = ApkFile();
        if (!apk.exists())
            return;
        new AlertDialog.Builder(mContext).setTitle(R.string.release_apk_title).setMessage(R.string.check_release_apk)
                .setPositiveButton(R.string.release_check_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        installApk(apk);
                    }
                })
                .setNegativeButton(R.string.release_cancel_btn, null).show();
    }

    public void showNoNetDialog() {
        new AlertDialog.Builder(mContext).setTitle(R.string.soft_nonet_dlg_title).setMessage(R.string.soft_nonet_dlg_msg)
                .setPositiveButton(R.string.soft_common_ok, null).show();
    }
}
