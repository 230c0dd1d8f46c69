/*
 * Adapts the shared settings web sign-in flow to Milk Music. getSignInWebClient supplies a
 * MilkMusicSignInWebClient bound to this manager, so token detection reports back here.
 * initWebView finds the WebView inside the login view's content.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.login.LoginView;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SettingsWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;

public class MilkMusicSettingsWebSignInManager extends SettingsWebSignInManager {

    public MilkMusicSettingsWebSignInManager(Context context, LoginView view) {
        super(context, view);
    }

    @Override
    protected SignInWebClient getSignInWebClient() {
        return new MilkMusicSignInWebClient(this);
    }

    @Override
    protected void initWebView(Context context, LoginView view) {
        // The login view's content has to be a RelativeLayout holding web_view_main, or the cast
        // or lookup fails. The result is stored in the inherited mBrowser field.
        RelativeLayout layout = (RelativeLayout) view.getContent();
        mBrowser = (WebView) layout.findViewById(R.id.web_view_main);
    }

}
