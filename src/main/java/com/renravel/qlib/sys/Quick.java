package com.renravel.qlib.sys;

import android.content.Context;

public class Quick {

    /**
     * The string resource of that name, or the fallback when the app has none.
     */
    public static String strByStr(Context context, String name, String fallback) {
        // getIdentifier gives 0 when no string has that name, hence the fallback.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? fallback : context.getString(id);
    }
}
