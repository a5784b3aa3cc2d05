// Stand-in for the maker's SDK (com.raldator.zh.bafenyilib): PreferenceUtil, a static wrapper over
// one SharedPreferences file of its own, reached through utilcode's Utils.getApp().
package com.raldator.zh.bafenyilib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public final class PreferenceUtil {
    private static final String NAME = "bfy_preference";

    private PreferenceUtil() {
    }

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    /** Stores a Boolean, Integer, Long, Float or String; anything else is stored as its toString(). */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }
}
