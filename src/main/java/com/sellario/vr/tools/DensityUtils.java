package com.sellario.vr.tools;

import android.content.Context;

/**
 * Converts between dp and pixels with the display's density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // The 0.5 rounds to nearest instead of down: 3 dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
