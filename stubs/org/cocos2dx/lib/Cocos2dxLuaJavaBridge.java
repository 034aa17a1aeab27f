// Stand-in for the Cocos2d-x Lua bridge: the game's Lua is not part of this project, so each call
// is logged as name(args) under the tag "Lua".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static void callLuaGlobalFunction(String name, String... args) {
        Log.d("Lua", name + "(" + String.join(", ", args) + ")");
    }
}
