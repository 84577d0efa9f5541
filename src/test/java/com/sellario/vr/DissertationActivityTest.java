/*
 * Checks that the web-page screen loads the path from its extras with a platform=app parameter
 * appended, and that the page's script bridge opens the detail screen for a set id. The web view
 * is found by id, its last loaded URL is compared, and then the bridge method is called directly.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DissertationActivityTest {

    @Test
    public void loadsItsPathForTheAppAndThePageOpensDetail() throws Exception {
        DissertationActivity activity = Robolectric.buildActivity(DissertationActivity.class, new Intent()
                .putExtra("path", "http://app.vrstream.example/topic/page.html?id=5").putExtra("title", "专题")).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.dis_webview);
        // The path already has a query, so the parameter is joined with an ampersand. The whole
        // string is compared, so any change in parameter order or encoding fails this check.
        assertEquals("http://app.vrstream.example/topic/page.html?id=5&platform=app", shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView runs no page, so the page's call is made here.
        Object jsObj = shadowOf(webView).getJavascriptInterface("jsObj");
        // getMethod finds only public methods. setAccessible is still needed because a public
        // method on a non-public bridge class cannot be invoked reflectively without it.
        Method goToDetial = jsObj.getClass().getMethod("goToDetial", String.class);
        goToDetial.setAccessible(true);
        goToDetial.invoke(jsObj, "104");
        // The bridge call must start the detail activity right away, passing the id it was given
        // as videoset_id.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("104", intent.getStringExtra("videoset_id"));
    }
}
