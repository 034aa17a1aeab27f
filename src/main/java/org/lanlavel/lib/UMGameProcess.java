/*
 * Starts the game analytics agent with the given context and does nothing more.
 */
package org.lanlavel.lib;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

public class UMGameProcess {
    public static void UMGP_init(Context context) {
        UMGameAgent.init(context);
    }
}
