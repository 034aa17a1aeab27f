/*
 * Checks the update flow against a local GameServer that serves files from a temporary folder.
 * Message 10 fetches version.properties from updateurl, then either offers an update, reports that
 * there is none, or reports a failed connection. An accepted update downloads the APK into the
 * app's external files folder and starts the installer. Also covered are the no-network dialog,
 * the notice for message 20, the download from apkurl by message 30 and the install offer by
 * message 21. Each test gets a fresh server and folder, and both URLs point at that server.
 */
package com.lorrivik.xxhscz.cgamex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.UpdateManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(0, folder.getRoot());
        // The base ends in a slash, so file names can be appended directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        CGameConfig.GetValueByKey("updateurl").m_StringValue = base + "version.properties";
        CGameConfig.GetValueByKey("apkurl").m_StringValue = base + "game.apk";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(String name, String body) throws Exception {
        // A file written here is what the server hands out under /name; a file that is never
        // written is never served.
        Files.write(new File(folder.getRoot(), name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private File apk() {
        // The app is expected to save the download in its external files folder, named after the
        // package with .apk added.
        return new File(activity.getExternalFilesDir(null), activity.getPackageName() + ".apk");
    }

    private void waitForToast(int text) throws InterruptedException {
        String expected = activity.getString(text);
        // Toasts come from background work, so the test polls for the text instead of reading it
        // once.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void waitForInstaller() throws Exception {
        // The download is taken as finished once the file exists and the newest dialog is no
        // longer showing.
        waitFor(() -> apk().exists() && !ShadowDialog.getLatestDialog().isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The installer intent must be ACTION_VIEW with the APK MIME type and point at the saved
        // file, and the file must hold exactly the bytes that were served.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk().getPath(), install.getData().getPath());
        assertEquals("APK", new String(Files.readAllBytes(apk().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void newerVersionOffersUpdateThatDownloadsAndInstalls() throws Exception {
        // versionCode 2 is above the app's own version, which sameVersionSaysNoUpdate shows to be
        // 1. The apksize of 1.5 should appear with two decimals as 1.50.
        serve("version.properties", "versionCode=2\napkurl=" + base + "game.apk\napksize=1.5\nforce=false\n");
        serve("game.apk", "APK");
        send(10, null);
        // The version check runs off the test thread, so the test waits for the alert to appear.
        waitFor(() -> alert() != null);
        assertEquals(activity.getString(R.string.chooseable_update_title), shadowOf(alert()).getTitle());
        assertTrue(shadowOf(alert()).getMessage().toString().contains("1.50"));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForInstaller();
    }

    @Test
    public void sameVersionSaysNoUpdate() throws Exception {
        // versionCode 1 equals the app's version, so the app shows only the no-update toast and
        // opens no dialog.
        serve("version.properties", "versionCode=1\napksize=1.5\n");
        send(10, null);
        waitForToast(R.string.soft_update_no);
        assertNull(alert());
    }

    @Test
    public void serverDownSaysConnectFailed() throws Exception {
        // With the server stopped before the request, the fetch can't connect.
        server.stop(0);
        send(10, null);
        waitForToast(R.string.connect_update_server_failed);
    }

    @Test
    public void noConnectionAndMessage19ShowNoNetDialog() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection: message 10 then shows the no-net dialog
        // without contacting the server, and message 19 shows the same dialog directly.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(10, null);
        assertEquals(activity.getString(R.string.soft_nonet_dlg_title), shadowOf(alert()).getTitle());
        alert().dismiss();
        send(19, null);
        assertEquals(activity.getString(R.string.soft_nonet_dlg_msg), shadowOf(alert()).getMessage());
    }

    @Test
    public void noticeForForceAndChooseable() {
        // Message 20 takes the ordinals of UpdateType and NetType. CHOOSEABLE on MOBILE shows
        // soft_update_info2 with the size and a "later" negative button.
        send(20, bundle("updateType", UpdateManager.UpdateType.CHOOSEABLE.ordinal(), "NetType",
                UpdateManager.NetType.MOBILE.ordinal(), "apkSize", 2.0));
        assertEquals(activity.getString(R.string.soft_update_info2, 2.0), shadowOf(alert()).getMessage());
        assertEquals(activity.getString(R.string.soft_update_later), alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        // FORCE on WIFI shows the forced-update title and soft_update_info, and its negative
        // button ends the app.
        send(20, bundle("updateType", UpdateManager.UpdateType.FORCE.ordinal(), "NetType",
                UpdateManager.NetType.WIFI.ordinal(), "apkSize", 2.0));
        assertEquals(activity.getString(R.string.force_udpate_title), shadowOf(alert()).getTitle());
        assertEquals(activity.getString(R.string.soft_update_info, 2.0), shadowOf(alert()).getMessage());
        assertTrue(ExitTrap.exits(() -> {
            alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }));
    }

    @Test
    public void message30DownloadsConfigApkAndMessage21OffersInstall() throws Exception {
        serve("game.apk", "APK");
        // Before anything has been downloaded, message 21 shows no dialog; after message 30 has
        // saved the APK, the same message offers to install it.
        send(21, null);
        assertNull(alert());
        // With no bundle, message 30 downloads from the apkurl config value.
        send(30, null);
        waitForInstaller();

        send(21, null);
        assertEquals(activity.getString(R.string.check_release_apk), shadowOf(alert()).getMessage());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cancellingForcedDownloadEndsTheApp() {
        // The update type is passed under an empty key; FORCE makes cancelling the download end
        // the app.
        send(30, bundle("", UpdateManager.UpdateType.FORCE.ordinal()));
        assertTrue(ExitTrap.exits(() -> {
            alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }));
    }

    @Test
    public void missingApkSaysUpdateFailed() throws Exception {
        // game.apk is never written into the folder, so the download fails with the failed toast
        // and leaves no file behind.
        send(30, null);
        waitForToast(R.string.soft_update_failed);
        assertTrue(!apk().exists());
    }
}
