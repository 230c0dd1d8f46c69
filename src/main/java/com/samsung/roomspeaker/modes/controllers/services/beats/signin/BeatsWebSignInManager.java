/*
 * Adapts the browser-based web sign-in manager for Beats. It keeps the base web view setup, then
 * lets page scripts open windows and turns on multiple-window support. It installs the Beats web
 * client that catches the authorization-code redirect.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats.signin;

import android.content.Context;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.ICommandSender;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.BrowserWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;

public class BeatsWebSignInManager extends BrowserWebSignInManager {

    public BeatsWebSignInManager(ViewGroup mWebContainer, Context mContext,
                                 ICommandSender mCommandSender) {
        super(mWebContainer, mContext, mCommandSender);
    }


    @Override
    protected void initWebView() {
        super.initWebView();
        // With multiple-window support on, WebView hands window.open requests to the chrome
        // client's onCreateWindow instead of loading them in the same view.
        mBrowser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mBrowser.getSettings().setSupportMultipleWindows(true);
    }

    @Override
    protected SignInWebClient getSignInWebClient() {
        return new BeatsSignInWebClient(this);
    }

}
