/*
 * Watches the resources the sign-in web view loads. Once a URL carries an access token, it hides
 * the web view, shows progress and sends the token to the connected speaker in a SetSignIn
 * command.
 */
package com.samsung.roomspeaker.modes.controllers.services.jbhifi;

import android.webkit.WebView;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.WebViewSignInManager;

public class JbHiFiSignInWebClient extends SignInWebClient {

    public JbHiFiSignInWebClient(WebViewSignInManager webViewSignInManager) {
        super(webViewSignInManager);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // URLs carrying the access token are not logged in full
        WLog.e(getClass().getSimpleName(), url.contains("access_token=") ? "access token received" : url);
        // The token is the text between the last "access_token=" and the last "&expires_in=", so
        // "...#access_token=abc&expires_in=3600" gives "abc". If the end marker comes before the
        // start, substring throws, the catch ends the method and nothing is sent.
        if (url.contains("access_token=") && url.contains("&expires_in=")) {
            try {

                String authorizationCode = url.substring(url.lastIndexOf("access_token=")
                        + "access_token=".length(), url.lastIndexOf("&expires_in="));
                mWebViewSignInManager.hideWebView();
                mWebViewSignInManager.showProgress();

                CommandUtil.sendCommandToConnectedSpeaker(
                        "CPM?cmd=<name>SetSignIn</name>"
                                + "<p type=\"str\" name=\"access_token\" val=\"%s\"/>",
                        authorizationCode);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }
}
