/*
 * Watches resource loads in the sign-in WebView. When Milk Music is not yet set and a loaded URL
 * carries both an access token and an expiry, it pulls out the token. It then tells the sign-in
 * manager to hide the web view and show progress, and sends a SetSignIn command with the token to
 * the connected speaker.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import android.webkit.WebView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.WebViewSignInManager;

public class MilkMusicSignInWebClient extends SignInWebClient {

    public MilkMusicSignInWebClient(WebViewSignInManager webViewSignInManager) {
        super(webViewSignInManager);
    }

    @Override
    public void onLoadResource(WebView view, String url) {

        // URLs carrying an access token are not logged
        WLog.e(getClass().getSimpleName(), ">>>>> " + (url.contains("access_token=") ? "<token url>" : url));

        // Token handling runs only while MultiRoomUtil.isSetMilkMusic is false. Once it is set,
        // URLs are only logged.
        if (!MultiRoomUtil.isSetMilkMusic) {

            String oauthToken = "";
            String signInFinishFlag = "access_token=";
            String expiresIn = "expires_in=";

            // Both markers must be present. A URL with access_token= but no expires_in= is not
            // treated as a finished sign-in.
            if (url.contains(signInFinishFlag) && url.contains(expiresIn)) {
                try {
                    // The token runs from after the last "access_token=" up to the next "&", or
                    // to the end of the URL. For "#access_token=abc&expires_in=3600" it is "abc".
                    int start = url.lastIndexOf(signInFinishFlag) + signInFinishFlag.length();
                    int end = url.indexOf("&", start);
                    oauthToken = url.substring(start, end < 0 ? url.length() : end);
                    // The web view is hidden and progress shown before the command goes out, so
                    // the user can't keep using the sign-in page meanwhile.
                    mWebViewSignInManager.hideWebView();
                    mWebViewSignInManager.showProgress();
                    // The template's %s placeholder is passed to sendCommandToConnectedSpeaker
                    // together with the extracted token.
                    String cpmCommand = "CPM?cmd=<name>SetSignIn</name><p type=\"str\" name=\"access_token\" val=\"%s\"/>";
                    CommandUtil.sendCommandToConnectedSpeaker(cpmCommand, oauthToken);

                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    }
}
