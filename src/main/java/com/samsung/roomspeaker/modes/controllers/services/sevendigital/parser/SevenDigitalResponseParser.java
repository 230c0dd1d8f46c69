/*
 * Turns incoming CpmItem responses into playlist callbacks on a SevenDigitalResponseListener. The
 * base ServicesResponseParser handles each item first. Then, if the method name is
 * PlaylistCreated, PlaylistRemoved or PlaylistDeleted, the matching Ok callback fires when Attr
 * reports success. Otherwise the Ng callback fires with the error code, passed through fix, and
 * the error message. Items with any other method name get only the base handling.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.parser;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public class SevenDigitalResponseParser extends ServicesResponseParser {
    public SevenDigitalResponseParser(String cpName, ResponseListener listener) {
        super(cpName, listener);
    }

    @Override
    protected SevenDigitalResponseListener listener() {
        // The listener given to the constructor must implement SevenDigitalResponseListener, or
        // this cast throws ClassCastException.
        return (SevenDigitalResponseListener) super.listener();
    }

    @Override
    protected void processResponse(CpmItem cpmItem) {
        super.processResponse(cpmItem);

        // The branches are exclusive, so one item fires at most one playlist callback.
        if (Method.match(cpmItem, "PlaylistCreated")) {
            if (Attr.isResponseOk(cpmItem)) {
                listener().onPlayListCreatedOk();
            } else {
                listener().onPlaylistCreatedNg(fix(cpmItem.getErrorCode()),
                        cpmItem.getErrorMessage());
            }
        }

        else if (Method.match(cpmItem, "PlaylistRemoved")) {
            if (Attr.isResponseOk(cpmItem)) {
                listener().onPlaylistRemovedOk();
            } else {
                listener().onPlaylistRemovedNg(
                        fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
            }
        }

        else if (Method.match(cpmItem, "PlaylistDeleted")) {
            if (Attr.isResponseOk(cpmItem)) {
                listener().onPlaylistDeletedOk();
            } else {
                listener().onPlaylistDeletedNg(
                        fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
            }

        }

    }
}
