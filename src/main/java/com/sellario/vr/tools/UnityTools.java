package com.sellario.vr.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.google.sellario.GoogleUnityActivity;

/**
 * What the VR player reads from the device when it starts.
 */
public class UnityTools {

    /** Phone sizes 1..5 in inches. */
    private static final float[] INCHES = {5.0f, 5.2f, 5.5f, 5.7f, 6.0f};

    /**
     * The player's local defaults, which its intent's extras then override: the stored user and
     * the PPI of the stored phone size.
     */
    public static void InitLocal(Activity activity) {
        // A user already set on the player is kept. Only a missing one is filled from storage.
        if (GoogleUnityActivity.userData == null) {
            GoogleUnityActivity.userData = SharedPreUtil.getInstance(activity).select("userData", null);
        }
        // Without a phone size, the PPI keeps its current value.
        GoogleUnityActivity.PPI = getPpi(activity, GoogleUnityActivity.PPI);
    }

    /** Pixels per inch of the stored phone size and the display's pixels; defValue when none is chosen. */
    public static float getPpi(Context context, float defValue) {
        int size = SharedPreUtil.getInstance(context).select("phoneSize", -99);
        // Only sizes 1..5 are used. The -99 default and any other value fall back to defValue.
        if (size < 1 || size > INCHES.length) {
            return defValue;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Diagonal pixels over inches: 1080×1920 at size 3 (5.5") gives 2202.9 / 5.5 ≈ 400.5.
        double diagonal = Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));
        return (float) (diagonal / INCHES[size - 1]);
    }
}
