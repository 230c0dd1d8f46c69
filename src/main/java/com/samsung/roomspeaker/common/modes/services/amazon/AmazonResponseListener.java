/*
 * Callbacks reporting whether the service's content-provider selection request succeeded, or
 * failed with a code and message.
 */
package com.samsung.roomspeaker.common.modes.services.amazon;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;

public interface AmazonResponseListener extends ResponseListener {

    void onAmazonCpSelectedOk();

    void onAmazonCpSelectedNg(int code, String message);

}
