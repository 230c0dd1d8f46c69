/*
 * Extends the browser sign-in manager so the page can open pop-up windows, which a chrome client
 * shows as child WebViews in the same view group. Hiding the sign-in also clears those children.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.signin;

import android.content.Context;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.ICommandSender;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.BrowserWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;

public class RdioWebSignInManager extends BrowserWebSignInManager {
    
    public RdioWebSignInManager(ViewGroup viewGroup, Context context, ICommandSender commandSender) {
        super(viewGroup, context, commandSender);
    }
    
    @Override
    protected void initWebView() {
        super.initWebView();
        mBrowser.getSettings().setTextZoom(90);
        // WebView calls onCreateWindow only with both of these settings on, so without them
        // pop-ups would never reach the chrome client. The text zoom of 90 renders text at 90
        // percent.
        mBrowser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mBrowser.getSettings().setSupportMultipleWindows(true);
        mBrowser.setWebChromeClient(new FacebookChromeClient(mContext, mViewGroup) {
            
            @Override
            protected SignInWebClient getSignInWebClient() {
                return new RdioSignInWebClient(RdioWebSignInManager.this);
            }
        });
    }

    @Override
    protected SignInWebClient getSignInWebClient() {
        return new RdioSignInWebClient(this);
    }
    
    @Override
    public void hideWebView() {
        super.hideWebView();
        if (mViewGroup != null) {
            // This also removes the pop-up WebViews, along with anything else in the group.
            mViewGroup.removeAllViews();
        }
    }
}
