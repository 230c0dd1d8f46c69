/*
 * Handles the two 8tracks-specific replies on top of the shared services parser. After the base
 * class has processed an incoming CpmItem, a MixLikeStatus or FavoriteRemoved method goes to the
 * matching Ok or Ng callback on the listener. On failure, the error code goes through the
 * inherited fix helper and is passed on together with the error message.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

class EightTracksResponseParser extends ServicesResponseParser {

    public EightTracksResponseParser(String cpName, ResponseListener listener) {
        super(cpName, listener);
    }

    @Override
    protected void processResponse(CpmItem item) {
        // Base handling runs first, so shared methods still reach the listener; an item matching
        // neither name here gets no extra callback.
        super.processResponse(item);
        if (Method.match(item, "MixLikeStatus")) {
            if (Attr.isResponseOk(item)) {
                listener().onMixLikeStatusOk();
            } else {
                listener().onMixLikeStatusNg(fix(item.getErrorCode()), item.getErrorMessage());
            }
        } else if (Method.match(item, "FavoriteRemoved")) {
            if (Attr.isResponseOk(item)) {
                listener().onFavoriteRemovedOk();
            } else {
                listener().onFavoriteRemovedNg(fix(item.getErrorCode()), item.getErrorMessage());
            }
        }
    }

    @Override
    protected EightTracksResponseListener listener() {
        // The cast requires the parser to be built with an EightTracksResponseListener; any other
        // ResponseListener throws ClassCastException on the first 8tracks reply.
        return (EightTracksResponseListener) super.listener();
    }
}
