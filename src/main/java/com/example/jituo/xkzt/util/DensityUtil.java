/*
 * Converts dp to pixels; adding 0.5 before truncating rounds, e.g. 3 dp at density 1.5 gives 5.
 */
package com.example.jituo.xkzt.util;

import android.content.Context;

public class DensityUtil {

    /** dp in pixels of this screen, rounded. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
