/*
 * Callback pair through which a request reports either a response stream or an error code.
 */
package com.samsung.roomspeaker.bhub.network;

import java.io.InputStream;
import java.net.HttpURLConnection;

public interface HttpListener {

	void onSuccess(HttpURLConnection conn, InputStream result);
	
	void onError(HttpURLConnection conn, String errorMessage, byte[] body);

}
