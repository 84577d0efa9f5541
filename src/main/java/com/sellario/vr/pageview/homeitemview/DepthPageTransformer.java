package com.sellario.vr.pageview.homeitemview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth effect: the page leaving to the left slides away as usual, the page coming from the
 * right rises from behind, fading in and growing from MIN_SCALE to full size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // Off screen.
            page.setAlpha(0);
        } else if (position <= 0) {
            // Resets everything, because the else branch moves and scales the same page views.
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            // Held in place against the scroll, so it appears behind the leaving page.
            page.setAlpha(1 - position);
            page.setTranslationX(-position * page.getWidth());
            // For example, position 0.5 gives alpha 0.5 and scale 0.875. At 1 the page reaches
            // MIN_SCALE, and at 0 it is full size.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
