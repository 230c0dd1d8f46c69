/*
 * Uploads a file bundled in the app's assets as a multipart/form-data POST and reports the outcome
 * to an HttpUploadListener. start runs uploadFile on a new thread. uploadFile checks that the
 * asset exists, opens a connection carrying cookies from the shared HttpCookieManager, writes one
 * file part through writeFileField and then the closing boundary, and maps the HTTP status to a
 * ReturnCode. The dataStream field is shared by uploadFile and writeFileField, so writeFileField
 * only works while uploadFile holds that stream open, and two concurrent uploads on one instance
 * would share it.
 */
package com.samsung.roomspeaker.bhub.network;

import android.content.res.AssetManager;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUploader {

    /**
     * Multipart delimiters: each part opens with "--" + boundary + CRLF and the body ends with
     * "--" + boundary + "--" + CRLF. The boundary must match the one sent in the Content-Type
     * header.
     */
    static String CRLF = "\r\n";
    static String twoHyphens = "--";
    static String boundary = "*****b*o*u*n*d*a*r*y*****";

    String postUrl;
    private String binaryFileName = null;
    /**
     * Holds the request's output stream for the length of one uploadFile call; writeFileField
     * writes into it, and uploadFile's finally block closes it and sets it back to null.
     */
    private DataOutputStream dataStream = null;

    private String TAG = "HttpUploader";
    HttpUploadListener listener;
    HttpCookieManager cookieManager;

    /**
     * Outcome of uploadFile; this class only produces noBinary, unknown, http201, http400, http401
     * and http500.
     */
    enum ReturnCode {
        noBinary, unknown, http201, http400, http401, http403, http404, http500
    }

    /**
     * Stores the URL, the asset name to send and the cookie manager; nothing connects until start
     * or uploadFile is called.
     */
    public HttpUploader(String url, String fileName, HttpCookieManager cookieManager) {
        postUrl = url;
        binaryFileName = fileName;
        this.cookieManager = cookieManager;
    }

    /**
     * Callbacks arrive on the new thread, not the caller's. Every code other than http201 is
     * reported as onFailedUpload(-1, ""), so the specific ReturnCode is not passed on.
     */
    public void start(final HttpUploadListener listener) {
        this.listener = listener;
        new Thread(new Runnable() {

            @Override
            public void run() {
                ReturnCode code = uploadFile(binaryFileName);
                if (code == ReturnCode.http201) {
                    listener.onSuccess();
                } else {
                    listener.onFailedUpload(-1, "");
                }
            }
        }).start();
    }

    /**
     * Blocking call. sourceFile only supplies the filename written in the part header; the bytes
     * always come from the asset named binaryFileName.
     */
    public ReturnCode uploadFile(String sourceFile) {
        ReturnCode return_code;

        if (isExistsBinaryFile()) {
            InputStream fileInputStream = null;
            try {
                fileInputStream = getBinaryFile();
                URL connectURL = new URL(postUrl);
                HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();

                // Allow Inputs & Outputs
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                // Enable POST method
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                        + boundary);
                // Cookies must be attached before connect, because HttpURLConnection rejects
                // request header changes once connected.
                cookieManager.applyCookies(conn);
                conn.connect();                
                dataStream = new DataOutputStream(conn.getOutputStream());


                writeFileField("file", sourceFile, "applicaton/octet-stream", fileInputStream);

                // Write the end of the multipart request
                dataStream.writeBytes(twoHyphens + boundary + twoHyphens + CRLF);

                // Close the file streams
                fileInputStream.close();

                // Flush the buffer, just in case
                dataStream.flush();
                // getResponseCode completes the request if needed and blocks until the status line
                // arrives.
                int responseCode = conn.getResponseCode();

                WLog.d("B-HUB", "###### uploadFile() :: responseCode : " + responseCode);

                // Any status below 300 counts as success, so 200 and 204 map to http201 just like
                // 201. Every other status, for example 404 or 500, maps to http401.
                if (responseCode < 300)
                    return_code = ReturnCode.http201;
                else
                    return_code = ReturnCode.http401;
            } catch (MalformedURLException mue) {
                WLog.e(TAG, "error: " + mue.getMessage(), mue);
                return_code = ReturnCode.http400;
            } catch (IOException ioe) {
                WLog.e(TAG, "error: " + ioe.getMessage(), ioe);
                return_code = ReturnCode.http500;
            } catch (Exception e) {
                WLog.e(TAG, "error: " + e.getMessage(), e);
                return_code = ReturnCode.unknown;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        // Closing failures are ignored
                    }
                }
                // Setting dataStream to null after closing it keeps a later call from writing to a
                // closed stream.
                try {
                    if (dataStream != null) {
                        dataStream.close();
                        dataStream = null;                        
                    }
                } catch (IOException e) {
                    // Closing failures are ignored
                }
            }
        } else {
            return_code = ReturnCode.noBinary;
        }
        return return_code;
    }

    /**
     * Looks only at the top level of the assets folder, so an asset in a subfolder is reported as
     * missing. A listing failure is logged and also treated as missing.
     */
    private boolean isExistsBinaryFile() {
        boolean isExists = false;
        String[] files = null;

        AssetManager assetManager = MultiRoomUtil.getContext().getAssets();

        try {
            files = assetManager.list("");
        } catch (IOException e) {
            WLog.e(TAG, e.getMessage());
        }

        if (files != null)
            for (String fileName : files) {
                if (binaryFileName.equals(fileName)) {
                    isExists = true;
                    break;
                }
            }

        return isExists;
    }

    /**
     * Opens the asset by the same name that isExistsBinaryFile matched; closing the stream is left
     * to the caller.
     */
    private InputStream getBinaryFile() throws IOException {
        AssetManager assetManager = MultiRoomUtil.getContext().getApplicationContext().getAssets();
        return assetManager.open(binaryFileName);
    }

    /**
     * Writes one part: the boundary line, a Content-Disposition header with fieldValue as the
     * filename, a Content-Type header, a blank line, the raw bytes and a trailing CRLF. Errors are
     * logged and swallowed, so uploadFile still writes the closing boundary and reads a response.
     */
    private void writeFileField(String fieldName, String fieldValue, String type, InputStream fis) {
        try {
            dataStream.writeBytes(twoHyphens + boundary + CRLF);
            dataStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName
                    + "\";filename=\"" + fieldValue + "\"" + CRLF);

            dataStream.writeBytes("Content-Type: " + type + CRLF);

            dataStream.writeBytes(CRLF);

            int bytesAvailable, maxBufferSize, bufferSize;
            byte[] buffer;
            int bytesRead;

            // Chunk sizes follow available(), capped at 1024. With 2500 bytes reported, the reads
            // are 1024, 1024 and then 452. The loop stops when read returns 0 or -1, so if
            // available() reports 0 before the end, nothing more is copied.
            bytesAvailable = fis.available();
            maxBufferSize = 1024;
            bufferSize = Math.min(bytesAvailable, maxBufferSize);

            buffer = new byte[bufferSize];

            bytesRead = fis.read(buffer, 0, bufferSize);

            WLog.d("B-HUB", "###### bytes available : "+bytesAvailable);
            while (bytesRead > 0) {
                dataStream.write(buffer, 0, bytesRead);
                bytesAvailable = fis.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);

                bytesRead = fis.read(buffer, 0, bufferSize);
            }
            dataStream.writeBytes(CRLF);

        } catch (Exception e) {
            WLog.e(TAG, "AndroidUploader.writeFormField: got: " + e.getMessage());
        }
    }
}
