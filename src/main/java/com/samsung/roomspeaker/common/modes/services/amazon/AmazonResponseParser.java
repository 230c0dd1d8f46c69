/*
 * Routes device responses for the service through the shared parser, then reports the outcome of a
 * content-provider selection to its listener.
 */
package com.samsung.roomspeaker.common.modes.services.amazon;

import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.ResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public class AmazonResponseParser extends ResponseParser {

    @Override
    protected AmazonResponseListener listener() {
        return (AmazonResponseListener)super.listener();
    }

    public AmazonResponseParser(AmazonResponseListener listener) {
        super(ServicesInfo.AMAZON.getName(), listener);
    }

    @Override
    protected void processResponse(CpmItem response) {
        // Generic handling runs first. Only a response whose method matches the selection name
        // reaches the OK or error callback.
        super.processResponse(response);

        if (Method.match(response, "AmazonCpSelected")) {
            if (Attr.isResponseOk(response)) {
                listener().onAmazonCpSelectedOk();
            } else {
                listener().onAmazonCpSelectedNg(fix(response.getErrorCode()), response.getErrorMessage());
            }
        }
    }
}
