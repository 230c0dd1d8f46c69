/*
 * Watches every resource the sign-in WebView loads. Once the page reaches the redirect that
 * carries an authorization code, it hides the web view and forwards that code to the connected
 * speaker as a SetSignIn command.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.signin;

import android.text.TextUtils;
import android.webkit.WebView;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.WebViewSignInManager;

public class RdioSignInWebClient extends SignInWebClient {

    public RdioSignInWebClient(WebViewSignInManager webViewSignInManager) {
        super(webViewSignInManager);
    }
    
    @Override
    public void onLoadResource(WebView view, String url) {
        // the query part is left out of the log, as it may carry the auth code
        WLog.e(this.getClass().getSimpleName(), ">>>>> " + url.split("\\?")[0]);
        if (url.startsWith("http://example.com/oauth?code=")) {
            // Splitting on "=" makes data[1] the text after the first "=", so the prefix followed
            // by "abc" yields "abc". That value is HTML-encoded before it goes into the XML
            // attribute of the command.
            String[] data = url.split("=");
            if (data != null && data.length > 1 && data[1] != null) {
                mWebViewSignInManager.hideWebView();
                CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>SetSignIn</name><p type=\"str\" name=\"authcode\" val=\"%s\"/>", TextUtils.htmlEncode(data[1]));
            }
        }
    }
}
