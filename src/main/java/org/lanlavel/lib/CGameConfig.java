/*
 * Loads the gameconfig.properties asset into a static map on each Init call and answers lookups
 * from that map. Init must run before GetValueByKey or the platform checks, because until then the
 * map is empty and they see null or false. The platform checks compare the stored platform value
 * with a fixed name, exactly and case-sensitively.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * The channel's settings, read from assets/gameconfig.properties.
 */
public class CGameConfig {
    public static String appid = "";
    private static HashMap<String, CKeyValue> values = new HashMap<String, CKeyValue>();

    public static void Init(Context context) {
        Properties properties = new Properties();
        // A missing or unreadable asset is only logged. The map is still cleared below, so every
        // later lookup returns null and appid becomes "".
        try {
            InputStream in = context.getAssets().open("gameconfig.properties");
            properties.load(in);
            in.close();
        } catch (IOException e) {
            Log.e("CGameConfig", "gameconfig.properties not read", e);
        }
        // Clearing first makes a repeated Init replace the earlier settings instead of merging
        // with them.
        values.clear();
        for (String key : properties.stringPropertyNames()) {
            // Trimming also drops trailing spaces, so a line "platform=UC " still matches
            // IsUCPlatform.
            values.put(key, new CKeyValue(properties.getProperty(key).trim()));
        }
        CKeyValue id = values.get("appid");
        appid = id == null ? "" : id.m_StringValue;
    }

    public static CKeyValue GetValueByKey(String key) {
        return values.get(key);
    }

    private static boolean IsPlatform(String name) {
        CKeyValue platform = values.get("platform");
        return platform != null && name.equals(platform.m_StringValue);
    }

    public static boolean Is91Platform() { return IsPlatform("91"); }
    public static boolean Is360Platform() { return IsPlatform("360"); }
    public static boolean IsUCPlatform() { return IsPlatform("UC"); }
    public static boolean IsYouKuPlatform() { return IsPlatform("YouKu"); }
    public static boolean IsLenovoPlatform() { return IsPlatform("Lenovo"); }
    public static boolean IsOppoPlatform() { return IsPlatform("Oppo"); }
    public static boolean IsDSJQPlatform() { return IsPlatform("DSJQ"); }
    public static boolean IsAIPAIPlatform() { return IsPlatform("AIPAI"); }
    public static boolean IsYiJiePlatform() { return IsPlatform("YiJie"); }
}
