/*
 * A Runnable that sends one request to reqURL and reports the outcome through HttpListener. All
 * setters must be called before run, because run reads the fields only once it starts. The GET
 * branch goes through the Apache HttpClient and uses no cookies, headers or body. The POST branch
 * opens an HttpURLConnection and adds the headers and cookies from HttpCookieManager. It then
 * writes the body and follows 301/302 responses itself. Finally it stores the response cookies and
 * passes the open stream to onSuccess. cancel() may be called from another thread to disconnect
 * the current connection.
 */
package com.samsung.roomspeaker.bhub.network;

import android.annotation.SuppressLint;
import android.os.Build;

import com.samsung.roomspeaker.common.debug.WLog;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *
 * HTTP POST / GET 요청
 *
 * - 쿠키 사용 가능
 * - SSL 사용 가능
 */
@SuppressLint("DefaultLocale")
public class HttpRequester implements Runnable{
	
	/**
	 * If connectionType is anything other than 1 or 2, run does nothing and calls neither
	 * callback.
	 */
	public static final int POST = 1;
	
	public static final int GET = 2;
	
	
	/**
	 * This is checked after each connection opens. A count of 11 fails it, so ten redirects are
	 * followed, and an eleventh redirect target is opened and then reported as an error.
	 */
	private static final int LIMITED_REDIRECTION_COUNT = 10;
	
	private int connectionType = POST;
	
	/**
	 * Holds the latest connection; it is replaced on every redirect and read by cancel,
	 * findNetIoError and the listener.
	 */
	private HttpURLConnection httpURLConn;
	
	private HttpCookieManager cookieMgr;
	
	/**
	 * In milliseconds, used for both the connect and read timeouts, and only by the POST branch.
	 */
	private int timeout = 30 * 1000;
	
	private byte[] bodyData;
	
	private String contentType;
	
	private HashMap<String, String> headerMap;
	
	private String reqURL;
	
	private HttpListener httpListener;
	
	
	public HttpRequester(HttpCookieManager cm, HttpListener httpListener, String url) {
		reqURL = url;
		cookieMgr = cm;
		this.httpListener = httpListener;
	}
	
	
	/** 
	 * 현재 연결을 끊음 
	 */
	public void cancel() {
		if (httpURLConn != null) {
			httpURLConn.disconnect();
		}
	}
	
	
	public void setNetworkTimeout(int connTimeout) {
		this.timeout = connTimeout;
	}
	
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	
	/**
	 * These entries are applied after Content-Type and Cookie, so a key with the same name
	 * overrides them.
	 */
	public void setHeader(HashMap<String, String> header) {
		headerMap = header;
	}
	
	
	public void setConnectionType(int connType) {
		this.connectionType = connType;
	}
	
	
	public void setBody(byte[] data) {
		bodyData = data;
	}
	

    /**
     * Froyo 이전 버전에서는 HTTP keep-alive를 끈다.
     */
    private void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // This sets a process-wide property, so it affects every later connection, not just
            // this one.
            System.setProperty("http.keepAlive", "false");
        }
    }
	
	/**
	 * 
	 * connectionType에 따라 요청을 보내고 결과를 httpListener로 전달한다.
	 */
	@Override
	public void run() {
		if(connectionType == GET){
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(reqURL);
			
	        try {

	            HttpResponse response = httpclient.execute(httpget);
	            WLog.i("B-HUB", "##### response status : " + response.getStatusLine().toString());
	            HttpEntity entity = response.getEntity();
	            // With no entity, neither callback fires.
	            if (entity != null) {
			    InputStream instream = entity.getContent();
                httpListener.onSuccess(null, instream);
	            }
           
	
	        } catch (Exception e) {
	            e.printStackTrace();
	            // An exception thrown by the listener's own onSuccess also lands here, so onError
	            // can follow onSuccess.
	            httpListener.onError(null, "E00001", null);
	        }
			
		}else if(connectionType == POST){
	        URL url;
	        
	        try {
				url = new URL(reqURL);
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
				// On this path no connection exists yet, so the listener receives null.
				httpListener.onError(httpURLConn, "E00001", null);
				return;
			}
	        
	        InputStream inputStream = null;
	        boolean tryAgain = true;
	        int redirectionCount = 0;
	        
	        while (tryAgain) {
	        	OutputStream outStream = null;
	        	try {
	        		// 연결을 위한 객체 생성 및 타임아웃 설정
		        	if (url.getProtocol().toLowerCase().equals("https")) {
		        	    HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
		        	    httpURLConn = https;
		        	} else {
		        		httpURLConn = (HttpURLConnection) url.openConnection();
		        	}
		        	
		        	disableConnectionReuseIfNecessary();
		        	
		        	httpURLConn.setConnectTimeout(timeout);
		        	httpURLConn.setReadTimeout(timeout);
		        	
		        	// 헤더 설정 및 추가모듈
					if (!setHTTPHeader()) {
						httpListener.onError(httpURLConn, "E00002", null);
						return;
					}
					
					int len;
					if (bodyData == null) {
						len = 0;
					} else {
						len = bodyData.length;
					}
					
					// The output stream is opened even for an empty body. That case leaves
					// outStream non-null so the finally block closes it, while the written case
					// nulls it to avoid closing twice.
					outStream = new DataOutputStream(httpURLConn.getOutputStream());
					if (len > 0) {
						outStream.write(bodyData);
			        	outStream.flush();
			        	outStream.close();
			        	
			        	outStream = null;
			        }
					
			        // HttpURLConnection throws here for statuses of 400 and above, so those reach
			        // findNetIoError, which puts the status code in its message.
			        inputStream = httpURLConn.getInputStream();
			        
			        // Decompression is applied only when Content-Encoding is exactly "gzip".
			        if ("gzip".equals(httpURLConn.getContentEncoding())) {
			        	inputStream = new GZIPInputStream(inputStream);
			        }
				} catch (Exception e) {
					e.printStackTrace();
					findNetIoError(e.toString());
					return;
				} finally {
					closeStream(outStream);
				}
	        	
	        	
	        	if (redirectionCount > LIMITED_REDIRECTION_COUNT) {
	        		findNetIoError(" -to many redirection");
	        		return;
	        	}
	        	
	        	try {
					switch (httpURLConn.getResponseCode()) {
						case HttpURLConnection.HTTP_OK:
							tryAgain = false;
							break;
						case HttpURLConnection.HTTP_MOVED_TEMP:
						case HttpURLConnection.HTTP_MOVED_PERM:
							httpURLConn.disconnect();
							// A missing or relative Location makes new URL throw. The catch below
							// then reports it as a network error.
							String location = httpURLConn.getHeaderField("Location");
							url = new URL(location);
							redirectionCount++;
							continue;
						case HttpURLConnection.HTTP_INTERNAL_ERROR:
						case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
							String errorMessage = httpURLConn
									.getResponseCode() + " error";
							// For example, status 500 sends the bytes of "500 error".
							httpListener.onError(httpURLConn, "E00001", errorMessage.getBytes());
							return;
						// Every other status, including a 303, is passed on as a success.
						default:
							tryAgain = false;
							break;
					}
				} catch (Exception e) {
					tryAgain = false;
					e.printStackTrace();
					findNetIoError(e.toString());
					return;
				}
			}
			
	        // Only the final response's Set-Cookie headers are stored; cookies from intermediate
	        // redirect responses are dropped.
	        cookieMgr.storeCookies(httpURLConn);
	        httpListener.onSuccess(httpURLConn, inputStream);
		}
	}
	
	
	private void closeStream(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds a message such as "404 error (java.io.FileNotFoundException: ...)". If reading the
	 * status itself throws, the message is that throwable's text instead.
	 */
	private void findNetIoError(String msg) {

		String message;
		try {
			String strResponse = String.format("%d error"
					, httpURLConn.getResponseCode());
			
			message = String.format("%s (%s)", strResponse, msg);
			
		} catch (Throwable e) {
			message = e.toString();
			e.printStackTrace();
		}
		
		httpListener.onError(httpURLConn, "E00001", message.getBytes());
	}
	
	
	/**
	 * headerMap에 따라서 http 헤더를 설정하고, cookieMgr의 쿠키를 적용한다.
	 * @return 설정 성공 여부
	 */
	private boolean setHTTPHeader() {
		boolean result = false;
		if (httpURLConn == null) {
			httpListener.onError(httpURLConn, "E00001", null);
			return result;
		}
		
		httpURLConn.setUseCaches (false);
		// doOutput lets run write the request body.
		httpURLConn.setDoOutput (true);
		httpURLConn.setDoInput (true);
		
		try {
			httpURLConn.setRequestMethod(connectionType == POST ? "POST" : "GET");
		} catch (ProtocolException e) {
			e.printStackTrace();
			httpListener.onError(httpURLConn, "E00001", null);
			return result;
		}
		
		try {
			httpURLConn.setRequestProperty("Content-Type", contentType);
			// Cookies are chosen by the host's domain, the port (80 when none is given) and the
			// URL path.
			cookieMgr.applyCookies(httpURLConn);
			
			if (headerMap != null) {
				// Iterates over an array of the keys taken once.
				Object[] keysets = headerMap.keySet().toArray();
				
				for(int i=0; i<headerMap.size(); i++){
					httpURLConn.setRequestProperty((String)keysets[i], headerMap.get((String)keysets[i]));
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
