/*
 * Hosts the popup windows that a sign-in page opens. Each window request gets a new
 * JavaScript-enabled WebView that fills the container and uses this same chrome client plus a
 * subclass-supplied web client. The new view is added to the given container and handed back to
 * the requesting WebView through the result message. Children created here are kept in creation
 * order. On close the window is removed from the container and, if it is one of those children,
 * destroyed, and the newest remaining child becomes current.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats.signin;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SignInWebClient;

import java.util.ArrayList;
import java.util.List;

public abstract class FacebookChromeClient extends WebChromeClient {

    private Context mContext;
    private ViewGroup mViewGroup;
    private WebView childView;
    /**
     * Only WebViews created by onCreateWindow go in this list, so only they are destroyed in
     * onCloseWindow.
     */
    private final List<WebView> mChildViews = new ArrayList<WebView>();

    /**
     * Both arguments are required; a null one throws IllegalArgumentException.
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

    /**
     * Called once for each new popup to get the client that watches its page loads.
     */
    protected abstract SignInWebClient getSignInWebClient();

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog,
                                  boolean userGesture, Message resultMsg) {

        childView = new WebView(mContext);
        WebSettings childSettings = childView.getSettings();
        childSettings.setJavaScriptEnabled(true);

        // Sharing this client sends popups opened from the child, and the child's own close, back
        // through onCreateWindow and onCloseWindow.
        childView.setWebChromeClient(this);

        childView.setWebViewClient(getSignInWebClient());

        childView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mViewGroup.addView(childView);
        mChildViews.add(childView);

        // The transport in resultMsg.obj carries the new WebView back to the parent; sendToTarget
        // completes the request, and returning true reports that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        if (transport != null) {
            transport.setWebView(childView);
        }

        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The closing window is removed. Only children created here are also destroyed.
        mViewGroup.removeView(window);
        if (mChildViews.remove(window)) {
            window.destroy();
            // Example: with children [A, B] and childView B, closing B leaves [A] and childView A;
            // closing A then leaves [] and childView null.
            if (window == childView) {
                childView = mChildViews.isEmpty() ? null : mChildViews.get(mChildViews.size() - 1);
            }
        }
    }

}
