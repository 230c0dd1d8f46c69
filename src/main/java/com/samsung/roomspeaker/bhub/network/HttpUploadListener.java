/*
 * Callbacks reporting an upload's success, failure with status and message, or progress.
 */
package com.samsung.roomspeaker.bhub.network;

public interface HttpUploadListener {

    void onSuccess();

    void onFailedUpload(int responseCode, String result);

    void onProgress(int progress);
}
