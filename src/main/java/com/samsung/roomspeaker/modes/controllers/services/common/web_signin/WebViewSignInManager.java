package com.samsung.roomspeaker.modes.controllers.services.common.web_signin;

import android.view.View;
import android.webkit.WebView;

/**
 * Shows a service's sign-in page, whose URL comes in the speaker's reply, in mBrowser. The client
 * from getSignInWebClient() watches the loads for the redirect that carries the code and sends it
 * to the speaker with SetSignIn.
 */
public abstract class WebViewSignInManager {

    protected WebView mBrowser;

    public void onGetUrl(String url) {
        mBrowser.setVisibility(View.VISIBLE);
        mBrowser.loadUrl(url);
    }

    public void hideWebView() {
        if (mBrowser != null) {
            mBrowser.stopLoading();
            mBrowser.setVisibility(View.GONE);
        }
    }

    public void clean() {
        hideWebView();
    }

    /**
     * Called while the speaker checks the code; subclasses with a progress view show it here.
     */
    public void showProgress() {
    }

    /**
     * Called once the speaker has answered; subclasses hide what showProgress() showed.
     */
    public void hideProgress() {
    }

    /**
     * Sign-in pages need JavaScript and DOM storage; the client watches every load.
     */
    protected void setUpBrowser() {
        mBrowser.getSettings().setJavaScriptEnabled(true);
        mBrowser.getSettings().setDomStorageEnabled(true);
        mBrowser.setWebViewClient(getSignInWebClient());
    }

    protected abstract SignInWebClient getSignInWebClient();
}
