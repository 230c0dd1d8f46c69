/*
 * Handles browser sign-in for the service screen. After the base web view setup, it lets script
 * open windows and enables multiple-window support. It then adds a centred 40dp spinner to the
 * host view group and installs a chrome client that hides the spinner at full progress. That
 * client supplies JbHiFiSignInWebClient, the same client getSignInWebClient returns.
 */
package com.samsung.roomspeaker.modes.controllers.services.jbhifi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ICommandSender;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.BrowserWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;
import com.samsung.roomspeaker.modes.controllers.services.rdio.signin.FacebookChromeClient;

public class JbHiFiWebSignInManager extends BrowserWebSignInManager {

    public JbHiFiWebSignInManager(ViewGroup viewGroup, Context context, ICommandSender sender) {
        super(viewGroup, context, sender);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // With multiple-window support on, the WebView asks its chrome client to create a window
        // when a page opens one instead of loading it in place.
        mBrowser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mBrowser.getSettings().setSupportMultipleWindows(true);

        final ProgressBar mWaitProgress = new ProgressBar(mContext);

        // getDimension returns pixels as a float, which is truncated here to whole pixels for both
        // width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Float.valueOf(
                mContext.getResources().getDimension(R.dimen.dimen_40dp)).intValue(), Float
                .valueOf(mContext.getResources().getDimension(R.dimen.dimen_40dp)).intValue());
        // -1 is RelativeLayout.TRUE, so the spinner is centred in its parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mWaitProgress.setLayoutParams(layoutParams);
        // A new spinner is added to the view group each time initWebView runs.
        mViewGroup.addView(mWaitProgress);

        mBrowser.setWebChromeClient(new FacebookChromeClient(mContext, mViewGroup) {
            @Override
            protected SignInWebClient getSignInWebClient() {
                return new JbHiFiSignInWebClient(JbHiFiWebSignInManager.this);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The spinner shows on each progress update and hides once progress reaches 100.
                mWaitProgress.setVisibility(View.VISIBLE);
                if (progress >= 100) {
                    mWaitProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected SignInWebClient getSignInWebClient() {
        return new JbHiFiSignInWebClient(this);
    }
}
