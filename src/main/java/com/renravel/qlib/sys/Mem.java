/*
 * Saves and reads int, String and boolean values by key in one private preferences file, and the
 * overload picks the type. Each setter writes one key with commit, which blocks until the file is
 * written. Each getter returns the given default when the key is absent.
 */
package com.renravel.qlib.sys;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed wrappers over one SharedPreferences file named "prefs", opened in private mode.
 */
public class Mem {
    public static final void setStoredVariable(Context context, String key, int value){
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_l = settings.edit();
        editor_l.putInt(key, value);
        // The boolean that commit returns is discarded, so the caller is not told whether the
        // write succeeded.
        editor_l.commit();
    }

    public static final int getStoredVariable(Context context, String key, int by_default){
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // A key written with a different type makes getInt throw ClassCastException, so each key
        // must keep one type across these overloads.
        return settings.getInt(key, by_default);
    }

    public static final void setStoredVariable(Context context, String key, String value){
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_l = settings.edit();
        editor_l.putString(key, value);
        editor_l.commit();
    }

    public static final String getStoredVariable(Context context, String key, String by_default){
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return settings.getString(key, by_default);
    }

    public static final void setStoredVariable(Context context, String key, boolean value){
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_l = settings.edit();
        editor_l.putBoolean(key, value);
        editor_l.commit();
    }

    public static final boolean getStoredVariable(Context context, String key, boolean by_default){
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return settings.getBoolean(key, by_default);
    }
}
