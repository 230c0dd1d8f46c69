/*
 * Checks how the web sign-in manager hosts a WebView inside a plain RelativeLayout. onGetUrl adds
 * one browser child loaded with the URL. A resource load whose URL carries a code removes it,
 * other loads leave it, and hideWebView removes it so that the next URL builds a new WebView. The
 * command callback does nothing, so only the view tree is observed.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.web_signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.modes.controllers.services.rdio.signin.RdioWebSignInManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {

    private static final String SIGN_IN_URL = "https://signin.example/authorize";

    private RelativeLayout serviceView;
    private RdioWebSignInManager manager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        serviceView = new RelativeLayout(activity);
        manager = new RdioWebSignInManager(serviceView, activity, (command, parameters) -> { });
    }

    private WebView showSignInPage() {
        manager.onGetUrl(SIGN_IN_URL);
        // Exactly one child, so the cast below picks the page the manager added.
        assertEquals(1, serviceView.getChildCount());
        WebView browser = (WebView) serviceView.getChildAt(0);
        assertEquals(SIGN_IN_URL, shadowOf(browser).getLastLoadedUrl());
        return browser;
    }

    /** The speaker's URL opens in the service view; the redirect carrying the code closes it. */
    @Test
    public void redirectWithCodeClosesSignInPage() {
        WebView browser = showSignInPage();

        // The client is called directly because the WebView does not load the page in this test.
        shadowOf(browser).getWebViewClient().onLoadResource(browser, "http://example.com/oauth?code=abc");

        assertEquals(0, serviceView.getChildCount());
    }

    /** Other loads leave the page up, and a later URL opens a new page. */
    @Test
    public void otherLoadsKeepPageAndNextUrlReopens() {
        WebView browser = showSignInPage();

        shadowOf(browser).getWebViewClient().onLoadResource(browser, "https://signin.example/style.css");
        assertEquals(1, serviceView.getChildCount());

        manager.hideWebView();
        assertEquals(0, serviceView.getChildCount());
        // Compares by identity: after hideWebView, the next URL must bring up a different WebView
        // object.
        assertTrue(showSignInPage() != browser);
    }
}
