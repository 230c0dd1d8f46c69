package com.samsung.roomspeaker.modes.controllers.services.common.web_signin;

import android.webkit.WebViewClient;

/**
 * Base of the per-service clients: they override onLoadResource to catch the redirect that carries
 * the code, and tell the manager to hide the page and show progress.
 */
public class SignInWebClient extends WebViewClient {

    protected WebViewSignInManager mWebViewSignInManager;

    public SignInWebClient(WebViewSignInManager webViewSignInManager) {
        mWebViewSignInManager = webViewSignInManager;
    }
}
