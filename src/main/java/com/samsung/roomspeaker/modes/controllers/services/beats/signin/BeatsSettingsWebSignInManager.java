/*
 * Plugs the Beats sign-in web client into the settings-screen web sign-in flow. It takes the
 * browser from the web view inside the login view's content.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats.signin;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.login.LoginView;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SettingsWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;

public class BeatsSettingsWebSignInManager extends SettingsWebSignInManager {

    public BeatsSettingsWebSignInManager(Context mContext, LoginView mView) {
        super(mContext, mView);
    }

    @Override
    protected SignInWebClient getSignInWebClient() {
        return new BeatsSignInWebClient(this);
    }

    @Override
    protected void initWebView(Context mContext, LoginView mView) {
        // The login view's content must be a RelativeLayout that contains R.id.web_view_main.
        // Otherwise the cast throws ClassCastException or mBrowser is left null.
        mBrowser = (WebView) ((RelativeLayout) mView.getContent()).findViewById(R.id.web_view_main);
    }

}
