/*
 * Drives the game's dialogs through numbered messages sent to the activity, then checks what
 * Robolectric's shadows show. Covered are the JNI helper's alert, the login dialog and its
 * saved-account list, notices and toasts, the processing dialog, the length-limited input and the
 * exit dialog. Results that reach the game script are read from the "Lua" log in the form
 * G_name(args). Tests that end the app wrap the last step in ExitTrap, so that System.exit is
 * caught instead of stopping the JVM.
 */
package com.lorrivik.xxhscz.cgamex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.lanlavel.lib.DMXJniHelper;
import org.lanlavel.lib.DialogMessage;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends AppTestBase {
    /**
     * Robolectric tracks only the most recently shown AlertDialog, so every check reads the newest
     * one.
     */
    private AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void login(String user, String password) {
        // Message 3 opens the login dialog with the given name and password already filled in.
        send(3, bundle("UserName", user, "Password", password));
    }

    private void pressLogin() {
        // Clicks Login on the newest dialog, then idles so that any work the click posted gets to
        // run.
        latestDialog().findViewById(R.id.LoginButton).performClick();
        idle();
    }

    @Test
    public void messageShowsAlertWithTitleAndText() {
        DialogMessage dm = new DialogMessage();
        dm.title = "T";
        dm.msg = "M";
        // Message 1 on the helper's static handler carries the DialogMessage as its obj; the alert
        // exists only after idle() runs the queued message.
        DMXJniHelper.mHandler.obtainMessage(1, dm).sendToTarget();
        idle();
        assertEquals("T", shadowOf(alert()).getTitle());
        assertEquals("M", shadowOf(alert()).getMessage());
    }

    @Test
    public void loginSavesAccountAndCallsLua() {
        login("alice", "pw");
        Dialog dialog = latestDialog();
        assertEquals("alice", ((EditText) dialog.findViewById(R.id.etUserName)).getText().toString());
        pressLogin();
        // A login with a name closes the dialog and passes both the name and the password to Lua.
        assertFalse(dialog.isShowing());
        assertTrue(logs("Lua").contains("G_login(alice, pw)"));

        // Message 9 lists the saved accounts; after one login, the list holds that name at
        // position 0.
        send(9, null);
        ListView list = latestDialog().findViewById(R.id.username_list);
        assertEquals("alice", list.getItemAtPosition(0));
        // Clicking a saved name opens a new login dialog that is filled with the stored password.
        // This shows that the account was saved together with its password.
        shadowOf(list).performItemClick(0);
        idle();
        Dialog again = latestDialog();
        assertNotSame(dialog, again);
        assertEquals("pw", ((EditText) again.findViewById(R.id.etPassWord)).getText().toString());
    }

    @Test
    public void emptyUserNameShowsLoginNoticeOnly() {
        // With an empty name the app shows only the login notice: it makes no Lua call and saves
        // nothing, so message 9 then toasts that no name is saved.
        login("", "pw");
        pressLogin();
        assertEquals(activity.getString(R.string.game_login_dlg_notice), shadowOf(alert()).getMessage());
        assertTrue(logs("Lua").isEmpty());
        send(9, null);
        assertEquals(activity.getString(R.string.no_saved_username), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticesAndToastShowTheirText() {
        // Message 5 shows the login notice, message 4 the register notice and message 18 a toast,
        // each with the text it is given.
        send(5, bundle("Text", "login notice"));
        assertEquals("login notice", shadowOf(alert()).getMessage());
        send(4, bundle("Text", "register notice"));
        assertEquals("register notice", shadowOf(alert()).getMessage());
        send(18, bundle("toastStr", "hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void processingDialogClosesOnMessage7AndStopLoading() {
        // Message 6 opens the processing dialog with the given title, and message 7 closes it.
        send(6, bundle("loadtitle", "loading"));
        Dialog first = latestDialog();
        assertEquals("loading", ((TextView) first.findViewById(R.id.pro_bar_title)).getText().toString());
        send(7, null);
        assertFalse(first.isShowing());
        send(6, bundle("loadtitle", "again"));
        // StopLoading_OnGL is the other way to close the dialog, and it takes effect only after
        // idle().
        DMXJniHelper.StopLoading_OnGL();
        idle();
        assertFalse(latestDialog().isShowing());
    }

    private void input(String text) {
        // Message 8 opens the input alert with multiline set, a limit of 5 and G_input as the
        // callback; "hero" (4 characters) passes and "heroes" (6) is over.
        send(8, bundle("multiline", 1, "wordlimit", 5, "callbackfunname", "G_input", "title", "Name"));
        ((EditText) alert().findViewById(R.id.inputContent)).setText(text);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void inputWithinLimitReachesLuaThroughMessage17() {
        input("hero");
        // Text within the limit reaches Lua as an argument to the named callback.
        assertTrue(logs("Lua").contains("G_input(hero)"));
    }

    @Test
    public void inputOverLimitShowsNoticeAndSendsNothing() {
        input("heroes");
        // The toast names the limit, and nothing reaches Lua.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("5"));
        assertTrue(logs("Lua").isEmpty());
    }

    @Test
    public void exitDialogFromBackKeyAndMessage16() {
        // The back key opens the exit dialog, and its negative button only closes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog exit = alert();
        assertEquals(activity.getString(R.string.soft_common_exit_msg), shadowOf(exit).getMessage());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first, so the test can see that the exit path clears all
        // notifications.
        nm.notify(1, new Notification.Builder(activity).setContentTitle("t").build());
        // Message 16 opens the same exit dialog directly, and its positive button ends the app.
        send(16, null);
        assertTrue(ExitTrap.exits(() -> {
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        // Before System.exit, the app has cleared notifications, destroyed the channel SDK and
        // stopped ShareSDK.
        assertEquals(0, shadowOf(nm).size());
        assertTrue(logs("CGamexSDK").contains("onDestroy"));
        assertTrue(logs("ShareSDK").contains("stopSDK"));
    }

    @Test
    public void message25EndsTheAppWithoutAsking() {
        // Message 25 goes through the same shutdown without showing any dialog.
        assertTrue(ExitTrap.exits(() -> send(25, null)));
        assertTrue(logs("CGamexSDK").contains("onDestroy"));
        assertTrue(logs("ShareSDK").contains("stopSDK"));
    }
}
