/*
 * Checks that WebPageActivity loads the URL from its message extra with JavaScript enabled. It
 * also checks that its WebViewClient keeps links inside the same WebView: shouldOverrideUrlLoading
 * returns true and the link becomes the last URL loaded.
 */
package com.valnoria.cansunotomotiv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {
    @Test
    public void loadsTheGivenPageAndFollowsLinksInside() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra("message", "https://portal.example/duyuru.html");
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals("https://portal.example/duyuru.html", webView.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());

        // True tells the WebView not to navigate on its own. The client loads the link itself, as
        // the next assertion shows.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://portal.example/siparis.html"));
        assertEquals("https://portal.example/siparis.html", webView.getLastLoadedUrl());
    }
}
