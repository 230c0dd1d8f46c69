/*
 * Sets up sign-in inside the settings login view. It finds the WebView in the view's
 * RelativeLayout content and installs a chrome client that adds pop-up windows to that same
 * layout. Pages in the main view and in pop-ups are both handled by RdioSignInWebClient bound to
 * this manager.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.signin;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.login.LoginView;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SettingsWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;

public class RdioSettingsWebSignInManager extends SettingsWebSignInManager {

	public RdioSettingsWebSignInManager(Context context, LoginView content) {
		super(context, content);
	}

	@Override
	protected SignInWebClient getSignInWebClient() {
		return new RdioSignInWebClient(this);
	}

	@Override
	protected void initWebView(Context context, LoginView content) {
	    // The content must be a RelativeLayout, matching the layout params the chrome client gives
	    // its pop-ups.
	    RelativeLayout layout = (RelativeLayout)content.getContent();
		mBrowser = (WebView)layout.findViewById(R.id.web_view_main);
		mBrowser.setWebChromeClient(new FacebookChromeClient(context, layout) {

            @Override
            protected SignInWebClient getSignInWebClient() {
                return new RdioSignInWebClient(RdioSettingsWebSignInManager.this);
            }
        });
	}
}
