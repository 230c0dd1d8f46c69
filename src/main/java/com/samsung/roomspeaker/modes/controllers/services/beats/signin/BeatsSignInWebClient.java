/*
 * Watches every resource the sign-in page loads and logs each URL without its query string. When a
 * URL starts with the OAuth redirect prefix, it cuts out the authorization code. It then hides the
 * web view through the owning sign-in manager and sends the code to the connected speaker in a
 * SetSignIn command.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats.signin;

import android.webkit.WebView;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.WebViewSignInManager;

public class BeatsSignInWebClient extends SignInWebClient {

    public BeatsSignInWebClient(WebViewSignInManager mWebViewSignInManager) {
        super(mWebViewSignInManager);
    }


    @Override
    public void onLoadResource(WebView view, String url) {

        // Log without the query string so the authorization code never reaches the log
        int queryStart = url.indexOf('?');
        String loggedUrl = queryStart < 0 ? url : url.substring(0, queryStart);
        WLog.e(getClass().getSimpleName(), ">>>>> " + loggedUrl);
        // When Authorization Code is check
        if (url.startsWith("http://example.com/oauth?scope=uUmMa&code=")) {
            // A limit of 3 keeps every '=' after the second one inside parts[2]. For
            // "...oauth?scope=uUmMa&code=XYZ&state=1" this gives ["...oauth?scope", "uUmMa&code",
            // "XYZ&state=1"]. The matched prefix already holds two '=' signs, so there are always
            // three parts.
            String[] parts = url.split("=", 3);
            if (parts != null && parts.length > 1 && parts[2] != null) {

                // Drops any later parameters, so "XYZ&state=1" becomes "XYZ". An empty code
                // ("...code=&x") yields "".
                String authCode = parts[2].split("&")[0];
                mWebViewSignInManager.hideWebView();
                // The code is passed as the argument for the %s slot in the command template.
                CommandUtil.sendCommandToConnectedSpeaker(
                        "CPM?cmd=<name>SetSignIn</name><p type=\"str\" name=\"authcode\" val=\"%s\"/>",
                        authCode);
            }
        }
    }
}
