package com.samsung.roomspeaker.modes.controllers.services.common.web_signin;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.samsung.roomspeaker.common.ICommandSender;

/**
 * Sign-in inside a service screen: the browser is created in mViewGroup, on top of what it holds,
 * when a URL arrives, and removed again by hideWebView().
 */
public abstract class BrowserWebSignInManager extends WebViewSignInManager {

    protected ViewGroup mViewGroup;
    protected Context mContext;

    /**
     * The clients send the code themselves, so the command sender is not kept.
     */
    public BrowserWebSignInManager(ViewGroup viewGroup, Context context, ICommandSender commandSender) {
        mViewGroup = viewGroup;
        mContext = context;
    }

    protected void initWebView() {
        mBrowser = new WebView(mContext);
        mBrowser.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mViewGroup.addView(mBrowser);
        setUpBrowser();
    }

    @Override
    public void onGetUrl(String url) {
        if (mBrowser == null) {
            initWebView();
        }
        super.onGetUrl(url);
    }

    @Override
    public void hideWebView() {
        if (mBrowser != null) {
            super.hideWebView();
            mViewGroup.removeView(mBrowser);
            mBrowser.destroy();
            mBrowser = null;
        }
    }
}
