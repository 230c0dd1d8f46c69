/*
 * Receives response headers and body on success, or error code and message.
 */
package com.samsung.roomspeaker.bhub.network;

import java.util.List;
import java.util.Map;

public interface TransactionListener {

    void onSuccess(Map<String, List<String>> headers, Object data);

    void onError(String statusCode, String errorMsg);

}
