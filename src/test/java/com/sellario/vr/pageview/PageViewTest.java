/*
 * Checks three view helpers inside a Robolectric-built SettingsActivity: the progress spin's start
 * time across two frames, DialogView's two-option backgrounds, and DoubleButton's default
 * unselected line.
 */
package com.sellario.vr.pageview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.sellario.vr.R;
import com.sellario.vr.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

    private SettingsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Frames of the shown progress at 1000 and 1300 ms: the spin goes on from its first frame. */
    @Test
    public void theProgressSpinKeepsTurningFromFrameToFrame() {
        activity.showProgress(true);
        View decor = activity.getWindow().getDecorView();
        Animation spin = decor.findViewById(R.id.image).getAnimation();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (long frame : new long[]{1000, 1300}) {
            // Sets the decor view's attach-info drawing time by reflection so each draw sees a
            // chosen clock, first 1000 and then 1300.
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", frame);
            decor.draw(canvas);
        }
        // The start time stays at the first frame's 1000; a spin restarted on each draw would
        // report 1300.
        assertEquals(1000, spin.getStartTime());
    }

    @Test
    public void theTwoOptionSelectorStylesBothOptions() {
        DialogView choice = new DialogView(activity);
        // false selects the two-option form, whose first child holds both options.
        choice.setType(false);
        ViewGroup options = (ViewGroup) choice.getChildAt(0);
        // Option 0 must be filled with gray_box and option 1 with main_red, read from each
        // GradientDrawable.
        assertEquals(activity.getColor(R.color.gray_box), ((GradientDrawable) options.getChildAt(0).getBackground()).getColor().getDefaultColor());
        assertEquals(activity.getColor(R.color.main_red), ((GradientDrawable) options.getChildAt(1).getBackground()).getColor().getDefaultColor());
    }

    /** Without an unselected colour in its XML, the unselected tab's line stays transparent. */
    @Test
    public void theUnselectedTabsLineIsTransparentByDefault() {
        // The attribute set carries only valueLeft, with no unselected colour.
        DoubleButton tabs = new DoubleButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.valueLeft, "下载").build());
        // Alpha 0 means the line is fully transparent.
        assertEquals(0, ((ColorDrawable) tabs.findViewById(R.id.v2).getBackground()).getAlpha());
    }
}
