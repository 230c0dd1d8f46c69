package com.samsung.roomspeaker.modes.controllers.services.common.web_signin;

import android.content.Context;

import com.samsung.roomspeaker.login.LoginView;

/**
 * Sign-in from the settings login screen: the browser is the one in the login view's layout.
 */
public abstract class SettingsWebSignInManager extends WebViewSignInManager {

    public SettingsWebSignInManager(Context context, LoginView loginView) {
        initWebView(context, loginView);
        setUpBrowser();
    }

    /**
     * Sets mBrowser from the login view.
     */
    protected abstract void initWebView(Context context, LoginView loginView);
}
