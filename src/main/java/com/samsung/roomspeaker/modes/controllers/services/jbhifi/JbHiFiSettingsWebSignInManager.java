/*
 * Manages the sign-in web view on the settings login screen. initWebView binds the browser and
 * wait spinner from the login view's content and installs a chrome client that supplies
 * JbHiFiSignInWebClient. showProgress and hideProgress cover that content with a ScreenLocker
 * while sign-in completes. base is set only in initWebView, so progress calls made before it never
 * put the locker on screen.
 */
package com.samsung.roomspeaker.modes.controllers.services.jbhifi;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.ScreenLocker;
import com.samsung.roomspeaker.login.LoginView;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SettingsWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;
import com.samsung.roomspeaker.modes.controllers.services.rdio.signin.FacebookChromeClient;

public class JbHiFiSettingsWebSignInManager extends SettingsWebSignInManager {

    private Context mContext;
    private ScreenLocker mScreenLocker;
    private RelativeLayout base;
    private View mWaitProgress;


    public JbHiFiSettingsWebSignInManager(Context context, LoginView view) {
        super(context, view);
        mContext = context;
    }

    @Override
    protected SignInWebClient getSignInWebClient() {
        return new JbHiFiSignInWebClient(this);
    }

    @Override
    protected void initWebView(Context context, LoginView loginView) {
        // The login view's content must be a RelativeLayout that holds web_view_main and
        // wait_progress.
        base = (RelativeLayout) loginView.getContent();
        mBrowser = (WebView) base.findViewById(R.id.web_view_main);
        mWaitProgress = base.findViewById(R.id.wait_progress);

        mBrowser.setWebChromeClient(new FacebookChromeClient(context, base) {
            @Override
            protected SignInWebClient getSignInWebClient() {
                return new JbHiFiSignInWebClient(JbHiFiSettingsWebSignInManager.this);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                mWaitProgress.setVisibility(View.VISIBLE);
                if (progress >= 100) {
                    mWaitProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Any earlier locker is removed first, so repeated calls leave only one overlay. With no
        // base, the new locker is created but never added.
        if (base != null && mScreenLocker != null) {
            base.removeView(mScreenLocker);
        }
        mScreenLocker = new ScreenLocker(mContext);
        if (base != null) {
            base.addView(mScreenLocker);
            mScreenLocker.show();
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Without base the locker reference is kept, and the next showProgress replaces it.
        if (base != null) {
            base.removeView(mScreenLocker);
            mScreenLocker = null;
        }
    }
}
