/*
 * Handles pop-up windows that a sign-in page opens from JavaScript by placing each new window as a
 * full-size child WebView inside the given view group. onCreateWindow builds the child and hands
 * it to the opener through the message transport, and onCloseWindow removes and destroys it.
 * Subclasses choose the page client through getSignInWebClient.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.signin;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.WebViewTransport;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;

public abstract class FacebookChromeClient extends WebChromeClient {

    private ViewGroup mViewGroup;
    private WebView childView;
    private Context mContext;

    /**
     * Both arguments are required up front because onCreateWindow needs them later to build and
     * attach the child.
     */
    public FacebookChromeClient(Context context, ViewGroup viewGroup) {
        mContext = context;
        if (mContext == null) {
            throw new IllegalArgumentException("mContext = null");
        }
        mViewGroup = viewGroup;
        if (mViewGroup == null) {
            throw new IllegalArgumentException("mViewGroup = null");
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        childView = new WebView(mContext);
        WebSettings settings = childView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Reusing this client lets the child open further pop-ups the same way.
        childView.setWebChromeClient(this);
        childView.setWebViewClient(getSignInWebClient());
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        childView.setLayoutParams(p);
        mViewGroup.addView(childView);
        WebViewTransport transport = (WebViewTransport)resultMsg.obj;
        if (transport != null) {
            transport.setWebView(childView);
        }
        // Sending the message lets the opener bind to the child. Returning true tells WebView that
        // the window was created.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        mViewGroup.removeView(window);
        // Only the latest child is tracked, so the reference is cleared only when that one closes.
        if (window == childView) {
            childView = null;
        }
        window.destroy();
    }

    protected abstract SignInWebClient getSignInWebClient();

}
