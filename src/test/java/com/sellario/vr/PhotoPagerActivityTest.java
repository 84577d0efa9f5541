/*
 * One Robolectric test starts PhotoPagerActivity with three photo URLs in the "photos" extra and
 * checks that its ViewPager has one page per URL. Here the BackendServer is started by hand with
 * useAsProxy rather than used as a rule, and the finally block stops it even when the assertion
 * fails.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.sellario.stubs.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerActivityTest {

    @Test
    public void eachPhotoHasItsPage() throws Exception {
        BackendServer backend = new BackendServer().start().useAsProxy();
        try {
            ArrayList<String> photos = new ArrayList<>(Arrays.asList("http://img.vrspace.example/photo/10002-1.jpg",
                    "http://img.vrspace.example/photo/10002-2.jpg", "http://img.vrspace.example/photo/10001-1.jpg"));
            Activity activity = Robolectric.buildActivity(PhotoPagerActivity.class,
                    new Intent().putStringArrayListExtra("photos", photos)).setup().get();
            // Three URLs give three pages, including the photo whose id differs from the other
            // two.
            assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        } finally {
            backend.stop();
        }
    }
}
