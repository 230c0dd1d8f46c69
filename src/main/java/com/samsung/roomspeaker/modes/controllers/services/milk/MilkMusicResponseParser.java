/*
 * Extends the shared service response parser with Milk Music handling. Each CpmItem first goes
 * through the base processing. A small set of error codes then ends in onError. Otherwise the
 * item's method name is matched and the success or failure callback of MilkMusicResponseListener
 * is called. Failures pass the error code through fix, plus the error message, and a few responses
 * also hand over the item or its root and category.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

class MilkMusicResponseParser extends ServicesResponseParser {

    MilkMusicResponseParser(String serviceDisplayName, ResponseListener listener) {
        super(serviceDisplayName, listener);
    }

    @Override
    protected MilkMusicResponseListener listener() {
        // The narrowed cast assumes the listener given to the constructor implements
        // MilkMusicResponseListener. Any other listener throws ClassCastException on the first
        // dispatch here.
        return (MilkMusicResponseListener) super.listener();
    }

    @Override
    protected void processResponse(CpmItem item) {
        // The base parser always runs first. The Milk-specific dispatch below adds to it and
        // doesn't replace it.
        super.processResponse(item);

        String error = item.getErrorCode();
        // Any of these four error codes triggers only onError and stops, so no method-specific
        // callback runs for that item, even a failure one.
        if (CpmError.ERROR_14208.getCode().equals(error)
                || CpmError.ERROR_14209.getCode().equals(error)
                || CpmError.ERROR_14211.getCode().equals(error)
                || CpmError.ERROR_14212.getCode().equals(error)) {
            listener().onError();
            return;
        }

        // Each branch has the same form: if Attr.isResponseOk, call the success callback, else
        // call the Ng callback with the fixed error code and message. A method name matching no
        // branch gets only the base processing.
        if (Method.match(item, "AddToLibrary")) {
            if (Attr.isResponseOk(item)) {
                listener().addToLibrary();
            } else {
                listener().addToLibraryNg(fix(item.getErrorCode()), item.getErrorMessage());
            }
        } else if (Method.match(item, "RemovedFromLibrary")) {
            // This method has no failure callback, so a non-OK RemovedFromLibrary response is
            // silently ignored.
            if (Attr.isResponseOk(item)) {
                listener().removeFromLibrary();
            }
        } else if (Method.match(item, "CreateStationStatus")) {
            if (Attr.isResponseOk(item)) {
                listener().onCreateStation();
            } else {
                listener().onCreateStationNg(fix(item.getErrorCode()), item.getErrorMessage());
            }
        } else if (Method.match(item, "DeleteStationStatus")) {
            if (Attr.isResponseOk(item)) {
                listener().onDeleteStation();
            } else {
                listener().onDeleteStationNg(fix(item.getErrorCode()), item.getErrorMessage());
            }
        } else if (Method.match(item, "FavoriteRemoved")) {
            if (Attr.isResponseOk(item)) {
                listener().onFavoriteRemovedOk();
            } else {
                listener().onFavoriteRemovedNg(fix(item.getErrorCode()), item.getErrorMessage());
            }
        } else if (Method.match(item, "FavoriteAdded")) {
            if (Attr.isResponseOk(item)) {
                listener().onFavoriteAddedOk();
            } else {
                listener().onFavoriteAddedNg(fix(item.getErrorCode()), item.getErrorMessage());
            }
        } else if (Method.match(item, "StationBookmarked")) {
            if (Attr.isResponseOk(item)) {
                listener().onStationBookmarkedOk();
            } else {
                listener().onStationBookmarkedNg(fix(item.getErrorCode()), item.getErrorMessage());
            }
        } else if (Method.match(item, "GetSettings")) {
            if (Attr.isResponseOk(item)) {
                // The whole item goes to the success callback so the listener can read the dial
                // list payload from it. GetWheel below does the same.
                listener().onDialListOk(item);
            } else {
                // Unlike the other failure callbacks, the dial-list failure also carries the
                // item's root and category.
                listener().onDialListNg(item.getRoot(), item.getCategory(), fix(item.getErrorCode()), item.getErrorMessage());
            }
        } else if (Method.match(item, "SetSettings")) {
            if (Attr.isResponseOk(item)) {
                listener().onDialSettingOk();
            } else {
                listener().onDialSettingNg(fix(item.getErrorCode()), item.getErrorMessage());
            }
        } else if (Method.match(item, "GetWheel")) {
            if(Attr.isResponseOk(item)) {
            	listener().onGetWheelOk(item);
            } else {
            	listener().onGetWheelNg(fix(item.getErrorCode()), item.getErrorMessage());
            }
        }
    }

}
