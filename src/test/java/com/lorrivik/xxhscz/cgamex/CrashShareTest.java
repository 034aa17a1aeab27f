/*
 * Checks, under Robolectric, that an uncaught exception is written as a report in the app's crash
 * folder and is still passed on to the earlier default handler. It also checks that message 62
 * posts saved reports to the crashurl config value and deletes them only when the post succeeds,
 * and that share messages 14 and 15 end in a toast or a Lua callback. The report tests run a local
 * GameServer on a free port, which stores what it receives in a temporary folder, so a test reads
 * the posted body back from there.
 */
package com.lorrivik.xxhscz.cgamex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanlavel.lib.CGameConfig;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public class CrashShareTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File reports() {
        return new File(activity.getFilesDir(), "crash");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void uncaughtExceptionIsSavedAndHandedOn() throws Exception {
        // The default handler is process-wide, so the previous one is kept and put back in
        // finally; otherwise later tests would still report into this lambda.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // Installed before the activity is built, so the crash handler set up during setup() finds
        // this lambda as the previous default and can pass the exception on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // The uncaught handler runs on the dying thread before it ends, so join() guarantees
            // that the report is written and handedOn is set before the asserts run.
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals("boom", handedOn.get().getMessage());
        // Reads the first listed file; the crash folder is expected to hold only this one report.
        String report = read(reports().listFiles()[0]);
        // The report must carry the version name as well as the exception type and message; the
        // report text is the failure message, so a failing run shows it.
        assertTrue(report, report.contains("versionName=1.0") && report.contains("IllegalStateException: boom"));
    }

    private File saveReport() throws Exception {
        // Creates the folder first, because the app may not have made it yet.
        reports().mkdirs();
        File report = new File(reports(), "crash-1.log");
        Files.write(report.toPath(), "report".getBytes(StandardCharsets.UTF_8));
        return report;
    }

    @Test
    public void savedReportsArePostedAndDeleted() throws Exception {
        File report = saveReport();
        // Port 0 lets the system pick a free port, which getAddress() then reports back for the
        // URL.
        HttpServer server = GameServer.start(0, folder.getRoot());
        try {
            CGameConfig.GetValueByKey("crashurl").m_StringValue = "http://127.0.0.1:" + server.getAddress().getPort() + "/crash";
            send(62, null);
            // The post happens off the test thread, so the test polls until the app deletes the
            // report.
            waitFor(() -> !report.exists());
        } finally {
            server.stop(0);
        }
        // The server kept the posted body unchanged as the only file in the folder.
        assertEquals("report", read(folder.getRoot().listFiles()[0]));
    }

    @Test
    public void reportsStayWhenServerIsDown() throws Exception {
        File report = saveReport();
        HttpServer server = GameServer.start(0, folder.getRoot());
        // Stopping the server at once leaves a known port with nothing listening, so the post must
        // fail.
        server.stop(0);
        CGameConfig.GetValueByKey("crashurl").m_StringValue = "http://127.0.0.1:" + server.getAddress().getPort() + "/crash";
        send(62, null);
        // Any CrashHandler log line is taken as the sign that the attempt has ended, because a
        // file that still exists can't show that on its own.
        waitFor(() -> !logs("CrashHandler").isEmpty());
        assertTrue(report.exists());
    }

    @Test
    public void sinaAuthorizeShowsOutcome() {
        // The ShareSDK stub's authorize always completes, so message 14 should show the
        // share-completed toast.
        send(14, null);
        assertEquals(activity.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCallsSuccessOrFailureCallback() {
        // Platform 1 with text should reach G_ok. Platform 3 with no text and no image gets
        // onError from the stub and should reach G_fail. Platform 5 should also reach G_fail
        // although it has text.
        send(15, bundle("platform", 1, "text", "hi", "imagePath", "", "sucCallBackName", "G_ok", "FailedCallBackName", "G_fail"));
        send(15, bundle("platform", 3, "text", "", "imagePath", "", "sucCallBackName", "G_ok", "FailedCallBackName", "G_fail"));
        send(15, bundle("platform", 5, "text", "hi", "imagePath", "", "sucCallBackName", "G_ok", "FailedCallBackName", "G_fail"));
        // The Lua calls are checked only after idle(), and they must appear in the order the
        // messages were sent.
        idle();
        assertEquals(Arrays.asList("G_ok()", "G_fail()", "G_fail()"), logs("Lua"));
    }
}
