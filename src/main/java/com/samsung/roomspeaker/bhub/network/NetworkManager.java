/*
 * Creates HTTP requests that all share one cookie manager, whose store lives in a "cookies" folder
 * under the app's data directory. doHttp configures an HttpRequester with this manager's timeout
 * and wraps the caller's TransactionListener in an HttpListener. On success that wrapper passes on
 * the response headers; on error it passes an error string. Static helpers read a response stream
 * into bytes or text.
 */
package com.samsung.roomspeaker.bhub.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.roomspeaker.common.MultiRoomUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts each HttpRequester on its own thread and forwards each result to the
 * TransactionListener passed with its request.
 */
public class NetworkManager {

    /**
     * Copied into each new requester, so changing it only affects later doHttp calls; it stays 0
     * until setNetworkTimeout is called.
     */
    private int timeout;
    /**
     * Shared by every requester this manager creates; it stays null when MultiRoomUtil returns no
     * context.
     */
    private HttpCookieManager cookieManager;

    /**
     * If the package lookup fails, cookiePath stays null and that null is passed to
     * HttpCookieManager.
     */
    public NetworkManager() {
        Context context = MultiRoomUtil.getContext();
        String cookiePath = null;

        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                String packagename = context.getPackageName();
                PackageInfo packageinfo = pm.getPackageInfo(packagename, 0);
                ApplicationInfo appInfo = packageinfo.applicationInfo;
                cookiePath = appInfo.dataDir + "/cookies";
                // The return value is ignored, so a folder that already exists causes no problem.
                makeDirectory(cookiePath);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            cookieManager = new HttpCookieManager(cookiePath);
        }
    }

    public void setNetworkTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * httpHeader must be a HashMap or null, because the cast to HashMap throws ClassCastException
     * for any other Map type. The body is encoded with the platform default charset, and a null
     * body leaves the requester without one. The returned requester is already running on its
     * thread.
     */
    public HttpRequester doHttp(String targetUrl, int connectionType, String contentType,
            Map<String, String> httpHeader, String body, TransactionListener listener) {

        HttpRequester postRequester = new HttpRequester(cookieManager, createPostListener(listener), targetUrl);
        postRequester.setNetworkTimeout(timeout);
        postRequester.setContentType(contentType);
        postRequester.setConnectionType(connectionType);
        postRequester.setHeader((HashMap<String, String>) httpHeader);

        if (body != null) {
            byte[] sendBody = body.getBytes();
            postRequester.setBody(sendBody);
        }

        Thread postThread = new Thread(postRequester);
        postThread.start();

        return postRequester;
    }

    /**
     * onSuccess passes the response headers when a connection exists, otherwise null, and hands
     * over the stream unread. onError disconnects first, then decodes the error bytes with the
     * default charset, giving "" for null data.
     */
    private HttpListener createPostListener(final TransactionListener listener) {
        return new HttpListener() {

            @Override
            public void onSuccess(HttpURLConnection conn, InputStream data) {
                if (conn != null) {
                    Map<String, List<String>> responseHeader = conn.getHeaderFields();
                    listener.onSuccess(responseHeader, data);
                } else {
                    listener.onSuccess(null, data);
                }
            }

            @Override
            public void onError(HttpURLConnection conn, String statusCode, byte[] data) {
                if (conn != null) {
                    conn.disconnect();
                }
                listener.onError(statusCode, data != null ? new String(data) : "");
            }
        };
    }

    /**
     * Returns false when the directory already exists. Otherwise it returns the result of mkdirs,
     * which is also false if creation fails or a plain file already has that path.
     */
    public boolean makeDirectory(String dir) {
        File f = new File(dir);

        if (f.isDirectory())
            return false;

        return f.mkdirs();
    }

    /**
     * Reads one byte per call and does not close the stream. If reading fails it returns null,
     * discarding any bytes already read.
     */
    public static byte[] convertStreamToBytes(InputStream is) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] responseData = null;
        int readLen;
        try {
            while ((readLen = is.read()) != -1) {
                bos.write(readLen);
            }
            responseData = bos.toByteArray();
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseData;
    }

    /**
     * Appends "\n" after every line, so "\r\n" endings become "\n" and a final newline is added
     * even when the input lacked one. Decodes with the default charset and closes the stream
     * whether or not reading succeeds.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public HttpCookieManager getCookieManager() {
        return cookieManager;
    }

}
