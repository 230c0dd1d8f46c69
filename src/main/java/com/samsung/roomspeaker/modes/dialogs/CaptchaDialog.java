/*
 * Shows a full-screen captcha web page and reports the result through OnResponseListener. When the
 * dialog is created it clears cookies, sets up a WebView with JavaScript on, registers a bridge
 * object under the name "AndroidCaptcha", and starts a background task that posts the CaptchaData
 * fields as a form to the captcha URL. The HTML that comes back is loaded into the WebView with
 * the same http address as its base. The page then calls the bridge to report success, failure or
 * error, and the bridge forwards each call to the listener on the main thread. A failed request
 * and the back key both go to onResponseError.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CaptchaData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SetJavaScriptEnabled")
public class CaptchaDialog extends CustomizedBaseDialog {
    /**
     * Supplies the URL and form fields for the request; set once in the constructor and read again
     * when the response page is loaded.
     */
    CaptchaData         captchaData;
    WebView             webView;
    /**
     * Receives results from the bridge, from the request task when no page comes back, and from
     * the back key.
     */
    OnResponseListener  listener;
    
    /*interface callback about response to listener*/
    public interface OnResponseListener {
        void onResponseOk(String accessToken);
        void onResponseFailure(String errorMsg);
        void onResponseError(String errorMsg);
    }
    
    
    public CaptchaDialog(Context context, CaptchaData captchaData, OnResponseListener listener) {
        // A full-screen theme with no title bar, so the web page fills the screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.captchaData = captchaData;
        this.listener    = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.captcha_dialog);
        // setCancelable(false) stops back presses and outside touches from cancelling the dialog
        // on their own; the onBackPressed override below still reports "canceled" to the listener.
        setCancelable(false);
        /* Make WebView */
        webView = (WebView)findViewById(R.id.webView1);
        // JavaScript must be on for the page to call the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        // Clears every cookie in the app's shared CookieManager, not only this WebView's, so the
        // captcha page starts with no stored session.
        CookieManager.getInstance().removeAllCookie();
        
        webView.setWebViewClient(new MilkCaptchaWebClient(this, listener));
        AndroidCaptchaInterface aInterface = new AndroidCaptchaInterface(getContext(), this, listener);
        // Page script reaches the bridge as window.AndroidCaptcha; only the methods marked
        // @JavascriptInterface can be called from it.
        webView.addJavascriptInterface(aInterface, "AndroidCaptcha");

        // Started last because onPostExecute loads the response into webView, which must already
        // have its client and bridge.
        new RequestAuthentificationTask(captchaData).execute(captchaData);
    }
    
    /*custom web client for CAPTCHA usage*/
    private class MilkCaptchaWebClient extends WebViewClient {
        /**
         * Logs each URL the page navigates to and leaves loading to the default behaviour; the
         * constructor arguments are not kept.
         */
        public MilkCaptchaWebClient(CaptchaDialog captchaDialog, OnResponseListener listener) {
            
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WLog.d("SAMSE", "Milk shouldOverrideUrlLoading .. " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    
    /*Bridge class for javascript addJavaScriptInterface */
    private class AndroidCaptchaInterface {
        OnResponseListener listener;
        public AndroidCaptchaInterface(Context context, CaptchaDialog captchaDialog, OnResponseListener listener) {
            this.listener = listener;
        }

        // The page calls these on the browser's own thread; the listeners show toasts and dismiss
        // the dialog, so they run on the main thread.
        @JavascriptInterface
        public void onVerificationSuccess(String accessToken) {
            webView.post(() -> listener.onResponseOk(accessToken));
        }
        
        @JavascriptInterface
        public void onVerificationFailure(final String errorMsg) {
            webView.post(() -> listener.onResponseFailure(errorMsg));
        }
        
        @JavascriptInterface
        public void onVerificationError(final String errorMsg) {
            webView.post(() -> listener.onResponseError(errorMsg));
        }
    }
    
    /** Posts the captcha request to the server and returns the page it sends back **/
    private class RequestAuthentificationTask extends AsyncTask<CaptchaData, Void, String> {
        /**
         * The same object that is passed to execute(); doInBackground reads this field, not
         * params.
         */
        private CaptchaData captchaData;
        /**
         * Written by doInBackground when the request throws, and read by onPostExecute on the main
         * thread after the background step has finished.
         */
        private String errorMsg;
        
        public RequestAuthentificationTask(CaptchaData captchaData) {
            this.captchaData = captchaData;
        }
        
        @Override
        protected String doInBackground(CaptchaData... params) {
            String url = "http://" + captchaData.getUrl();

            WLog.d("SAMSE", "Mile accecc to url : " + url);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);

            try {
                // Six form fields, the last one fixed as os=android; UrlEncodedFormEntity sends
                // them as application/x-www-form-urlencoded.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
                nameValuePairs.add(new BasicNameValuePair("client", captchaData.getClient()));
                nameValuePairs.add(new BasicNameValuePair("useragent", captchaData.getUseragent()));
                nameValuePairs.add(new BasicNameValuePair("uuid", captchaData.getUuid()));
                nameValuePairs.add(new BasicNameValuePair("publickey", captchaData.getPublicKey()));
                nameValuePairs.add(new BasicNameValuePair("accountid", captchaData.getAccountId()));
                nameValuePairs.add(new BasicNameValuePair("os", "android"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                StringBuilder sb = new StringBuilder();
                // readLine strips line breaks, so the page is joined into one line before it is
                // loaded.
                BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);
                String line = null;

                while((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                WLog.d("SAMSE", "Milk response data : " + sb.toString());
                // The finally block still runs before this value is returned and shuts the
                // connection manager down.
                return sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                errorMsg = e.getLocalizedMessage();
            } catch (IOException e) {
                e.printStackTrace();
                errorMsg = e.getLocalizedMessage();
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.getLocalizedMessage();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            // Reached only after one of the catch blocks; null tells onPostExecute to report an
            // error instead of loading a page.
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            // A null page means the request failed; errorMsg holds the exception's localized
            // message.
            if (data == null) {
                listener.onResponseError(errorMsg);
                return;
            }
            WLog.d("SAMSE", "Milk response of Captcha server : " + data);
            // With the captcha URL as base, relative links and scripts in the returned page
            // resolve against that server.
            webView.loadDataWithBaseURL("http://" + captchaData.getUrl(), data, "text/html", "utf-8", null);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the back press to the listener as an error with the message "canceled".
        listener.onResponseError("canceled");
    }
    
}
