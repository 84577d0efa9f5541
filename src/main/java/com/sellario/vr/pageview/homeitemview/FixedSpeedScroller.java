package com.sellario.vr.pageview.homeitemview;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that a banner ViewPager gets in place of its own (by reflection on mScroller), so
 * every page change slides over the same, slower DURATION.
 */
public class FixedSpeedScroller extends Scroller {

    private static final int DURATION = 1000;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is ignored, so drags and setCurrentItem all take DURATION, 1000
        // ms.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
