/*
 * Builds the game's login, notice, progress, text-input and saved-account dialogs on the activity
 * set by Init, so Init must come first. Results go back by two routes. Login calls the Lua
 * function G_login on the GL thread. Text input is sent to the handler as message 17, and
 * InputOk_OnGL runs a named Lua function with a text on the GL thread. The login dialog and the
 * select-user dialog share the private "accounts" preferences, where each key is a user name and
 * each value is its password.
 */
package org.lanlavel.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrivik.xxhscz.cgamex.R;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The game's own dialogs, opened from the activity's handler.
 */
public class CGameDialog {
    private static Handler mHandler;
    private static Cocos2dxActivity mActivity;
    /**
     * The one progress dialog DissmissProcessing_real can close; null when none is showing.
     */
    private static Dialog mProcessingDialog;

    public static void Init(Handler handler, Cocos2dxActivity activity) {
        mHandler = handler;
        mActivity = activity;
    }

    /**
     * Login writes to this store and CreateSelectUsernameDlg reads from it, so a name saved at
     * login shows up in the select list.
     */
    private static SharedPreferences Accounts() {
        return mActivity.getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    /**
     * The arguments prefill the two fields; CreateSelectUsernameDlg reopens this dialog with a
     * saved name and password.
     */
    public static void ShowLoginDialog(String userName, String password) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login);
        final EditText user = (EditText) dialog.findViewById(R.id.etUserName);
        final EditText pwd = (EditText) dialog.findViewById(R.id.etPassWord);
        user.setText(userName);
        pwd.setText(password);
        dialog.findViewById(R.id.LoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is trimmed; the password is kept exactly as typed, including any
                // leading or trailing spaces.
                final String u = user.getText().toString().trim();
                final String p = pwd.getText().toString();
                // An empty name leaves this dialog open, shows a notice on top of it and saves
                // nothing.
                if (u.length() == 0) {
                    ShowLoginPopDialog_Real(mActivity.getString(R.string.game_login_dlg_notice));
                    return;
                }
                // Saving under the trimmed name overwrites any earlier password for that name.
                // apply writes in the background.
                Accounts().edit().putString(u, p).apply();
                dialog.dismiss();
                // The click runs on the UI thread, so the Lua call is posted to the engine's GL
                // thread.
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        DMXJniHelper.CallLuaFunctionVSSS("G_login", u, p);
                    }
                });
            }
        });
        dialog.show();
    }

    public static void ShowLoginPopDialog_Real(String text) {
        ShowNotice(R.string.login_dlg_title, text);
    }

    public static void ShowRegistPopDialog_Real(String text) {
        ShowNotice(R.string.regist_dlg_title, text);
    }

    /**
     * A one-button alert; the OK button has no listener, so pressing it only closes the alert.
     */
    private static void ShowNotice(int title, String text) {
        new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text)
                .setPositiveButton(R.string.soft_common_ok, null).show();
    }

    public static void ShowProcessing_real(String title) {
        // Closing any earlier progress dialog first keeps at most one on screen, so the reference
        // never points past a dialog that is still showing.
        DissmissProcessing_real();
        mProcessingDialog = new Dialog(mActivity);
        mProcessingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProcessingDialog.setContentView(R.layout.dialog_progress);
        ((TextView) mProcessingDialog.findViewById(R.id.pro_bar_title)).setText(title);
        // Not cancelable, so back cannot close it; only DissmissProcessing_real does.
        mProcessingDialog.setCancelable(false);
        mProcessingDialog.show();
    }

    public static void DissmissProcessing_real() {
        if (mProcessingDialog != null) {
            mProcessingDialog.dismiss();
            mProcessingDialog = null;
        }
    }

    /**
     * multiline of 1 or less gives a single-line field, and above 1 it sets that many lines (3
     * gives a three-line box). A wordlimit of 0 or less means no length check.
     */
    public static void CreateInputDialog(int multiline, final int wordlimit, final String callbackfunname, String title) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.commoninput, null);
        final EditText input = (EditText) view.findViewById(R.id.inputContent);
        input.setSingleLine(multiline <= 1);
        if (multiline > 1)
            input.setLines(multiline);
        new AlertDialog.Builder(mActivity).setTitle(title).setView(view)
                .setPositiveButton(R.string.soft_common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString();
                        // Example: with wordlimit 10, an 11-character text shows a toast built as
                        // notice1 + "10" + notice2, and nothing is sent. The alert still closes,
                        // because pressing an AlertDialog button dismisses it.
                        if (wordlimit > 0 && text.length() > wordlimit) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.game_inputdlg_notice1) + wordlimit
                                    + mActivity.getString(R.string.game_inputdlg_notice2), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The text goes back as handler message 17 carrying the callback name and
                        // the text, not straight to Lua.
                        Message msg = mHandler.obtainMessage(17);
                        Bundle data = new Bundle();
                        data.putString("callbackfunname", callbackfunname);
                        data.putString("contentStr", text);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                })
                .setNegativeButton(R.string.soft_update_cancel, null).show();
    }

    /**
     * funName receives content as its only argument, and the call runs on the GL thread.
     */
    public static void InputOk_OnGL(final String funName, final String content) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                DMXJniHelper.CallLuaFunctionOnePar(funName, content);
            }
        });
    }

    public static void CreateSelectUsernameDlg() {
        final SharedPreferences accounts = Accounts();
        // Every key in the accounts store is taken as a user name.
        final ArrayList<String> names = new ArrayList<String>(accounts.getAll().keySet());
        // With no saved accounts, only a toast appears and no dialog opens.
        if (names.isEmpty()) {
            Toast.makeText(mActivity, R.string.no_saved_username, Toast.LENGTH_LONG).show();
            return;
        }
        // Preference keys come back in no set order, so sorting gives an alphabetical list.
        Collections.sort(names);
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sel_username_dlg);
        ListView list = (ListView) dialog.findViewById(R.id.username_list);
        list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same sorted list the adapter shows, so it gives the tapped
                // name. That name's stored password, or "" if it is gone, prefills the login
                // dialog.
                dialog.dismiss();
                String name = names.get(position);
                ShowLoginDialog(name, accounts.getString(name, ""));
            }
        });
        dialog.show();
    }
}
