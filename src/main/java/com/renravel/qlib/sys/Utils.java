/*
 * Converts density-independent pixels to pixels by the screen density factor.
 */
package com.renravel.qlib.sys;

import android.content.Context;

public class Utils {

    public static float DPToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
