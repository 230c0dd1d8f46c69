/*
 * Adapts the shared browser sign-in flow for Milk Music. It lets page scripts open windows on
 * their own and enables multiple windows, and it supplies a MilkMusicSignInWebClient bound to this
 * manager.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import android.content.Context;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.ICommandSender;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.BrowserWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;

public class MilkMusicWebSignInManager extends BrowserWebSignInManager {

    public MilkMusicWebSignInManager(final ViewGroup mWebViewContainer, final Context mContext,
                                     final ICommandSender sender) {
        super(mWebViewContainer, mContext, sender);
    }

    @Override
    protected void initWebView() {
        // The base settings are applied first, and the two window flags are added on top of them.
        super.initWebView();
        mBrowser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mBrowser.getSettings().setSupportMultipleWindows(true);
    }

    protected SignInWebClient getSignInWebClient() {
        return new MilkMusicSignInWebClient(this);
    }
}
