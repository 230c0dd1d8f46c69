/*
 * Parses Juke service responses by letting the common services parser handle each CpmItem first
 * and then checking it for the FavoriteAdded, FavoriteRemoved and PlaylistRemoved methods. Each of
 * these reports success or failure to the listener, which is cast to JukeResponseListener.
 * Failures always pass the error code, run through fix(), and the error message. Favorite
 * successes are reported only when the item's source is "menu".
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

/**
 * Special response parser for the "Juke" service.
 * 
 * In addition to the responses handled by
 * {@link com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser
 * ServicesResponseParser} it also supports the FavoriteAdded, FavoriteRemoved
 * and PlaylistRemoved responses.
 */
class JukeResponseParser extends ServicesResponseParser {

    JukeResponseParser(String cpName, ResponseListener listener) {
        super(cpName, listener);
    }

    @Override
    protected JukeResponseListener listener() {
        // The constructor accepts any ResponseListener, so callers must pass a
        // JukeResponseListener; otherwise this cast throws ClassCastException when one of the
        // three Juke responses arrives.
        return (JukeResponseListener)super.listener();
    }
    
    @Override
    protected void processResponse(CpmItem cpmItem) {
        super.processResponse(cpmItem);
        if (Method.match(cpmItem, "FavoriteAdded")) {
            if (Attr.isResponseOk(cpmItem)) {
                // A successful favorite change from any other source is dropped without a
                // callback, while failures are reported whatever the source.
                if (cpmItem.getSource().equals("menu")) {
                    listener().onFavoriteAddedOk();
                }
            }
            else {
                listener().onFavoriteAddedNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
            }
        }
        else if (Method.match(cpmItem, "FavoriteRemoved")) {
            if (Attr.isResponseOk(cpmItem)) {
                if (cpmItem.getSource().equals("menu")) {
                    listener().onFavoriteRemovedOk();
                }
            }
            else {
                listener().onFavoriteRemovedNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
            }
        }
        else if ( Method.match(cpmItem, "PlaylistRemoved")) {
            if (Attr.isResponseOk(cpmItem)) {
                // Unlike the favorite responses, a successful playlist removal is reported
                // whatever the item's source.
                listener().onPlaylistRemovedOk();
            } else {
                listener().onPlaylistRemovedNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
               
            }
        }
    }
    
}
