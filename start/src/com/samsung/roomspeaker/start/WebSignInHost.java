package com.samsung.roomspeaker.start;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.roomspeaker.stubs.WebSignInPages;

import org.jsoup.Jsoup;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of the web sign-in jobs: what the browser engine and a person do in a page that Robolectric's
 * WebView does not run.
 * {@code websignin}: a person signs in on the sign-in page that the shown WebView loaded; the browser follows the
 * page's redirect (from the page's stand-in, WebSignInPages) and tells the WebView's client, as a WebView does.
 * {@code captcha WORDS}, {@code captcha}: a person types WORDS (or the words the page shows) into the captcha page of
 * the shown WebView and sends it; the page's form goes to its server and the page's script calls the app's {@code AndroidCaptcha} bridge with the answer, on
 * the browser's own thread, as a WebView does.
 */
public class WebSignInHost implements Host.Actions {

    @Override
    public boolean act(String verb, String arg) throws IOException {
        switch (verb) {
            case "websignin": {
                WebView page = shownWebView();
                String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
                String redirect = url == null ? null : WebSignInPages.redirect(url);
                if (redirect == null) {
                    Host.out.println("== no sign-in page shown");
                    return true;
                }
                Host.out.println("== the page redirects to " + redirect.replaceAll("(code|access_token)=[^&]*",
                        "$1=..."));
                WebViewClient client = shadowOf(page).getWebViewClient();
                if (!client.shouldOverrideUrlLoading(page, redirect)) {
                    client.onPageStarted(page, redirect, null);
                    client.onLoadResource(page, redirect);
                }
                return true;
            }
            case "captcha": {
                WebView page = shownWebView();
                ShadowWebView.LoadDataWithBaseURL data = page == null ? null
                        : shadowOf(page).getLastLoadDataWithBaseURL();
                Object bridge = page == null ? null : shadowOf(page).getJavascriptInterface("AndroidCaptcha");
                Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"uuid\" value=\"([^\"]+)\"")
                        .matcher(data == null || data.data == null ? "" : data.data);
                if (bridge == null || !form.find()) {
                    Host.out.println("== no captcha page shown");
                    return true;
                }
                Matcher shown = Pattern.compile("id=\"words\">([^<]*)<").matcher(data.data);
                String words = !arg.isEmpty() ? arg : shown.find() ? shown.group(1) : "";
                Host.out.println("== typed into the captcha page: " + words);
                String reply = post(form.group(1), "uuid=" + URLEncoder.encode(form.group(2), StandardCharsets.UTF_8)
                        + "&answer=" + URLEncoder.encode(words, StandardCharsets.UTF_8));
                Host.out.println("== the captcha page's form got: " + reply.replaceAll("^ok .*", "ok"));
                Thread bridgeThread = new Thread(() -> {
                    try {
                        Method m = reply.startsWith("ok ")
                                ? bridge.getClass().getMethod("onVerificationSuccess", String.class)
                                : bridge.getClass().getMethod("onVerificationFailure", String.class);
                        m.setAccessible(true);
                        m.invoke(bridge, reply.startsWith("ok ") ? reply.substring(3) : reply);
                    } catch (ReflectiveOperationException e) {
                        Host.out.println("== the captcha bridge failed: " + e.getCause());
                    }
                }, "JavaBridge");
                bridgeThread.start();
                try {
                    bridgeThread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** A page loaded as data (the captcha page): its text, which Host's view tree does not show. */
    @Override
    public void dump(StringBuilder sb) {
        WebView page = shownWebView();
        ShadowWebView.LoadDataWithBaseURL data = page == null || page.getUrl() != null ? null
                : shadowOf(page).getLastLoadDataWithBaseURL();
        if (data != null && data.data != null) {
            sb.append("== the page in the WebView (").append(data.baseUrl).append(") shows: \"")
                    .append(Jsoup.parse(data.data).text()).append("\"\n");
        }
    }

    /** The WebView in front, the top-most one shown. */
    private static WebView shownWebView() {
        List<View> windows = Host.windows();
        WebView found = null;
        for (View w : windows) {
            found = webView(w, found);
        }
        return found;
    }

    private static WebView webView(View v, WebView found) {
        if (v.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found = webView(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
