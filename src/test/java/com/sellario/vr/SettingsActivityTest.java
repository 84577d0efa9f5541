/*
 * One Robolectric test taps toggleBtn in SettingsActivity and checks that the stored toggleState
 * is false; the default of true passed to select means a missing key would fail the check. A
 * second SettingsActivity must then show the switch off, read back from the stored value.
 */
package com.sellario.vr;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ToggleButton;

import com.sellario.vr.tools.SharedPreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theMobileDataSwitchIsStoredAndShownAgain() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.toggleBtn).performClick();
        assertFalse(SharedPreUtil.getInstance(activity).select("toggleState", true));

        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((ToggleButton) again.findViewById(R.id.toggleBtn)).isChecked());
    }
}
