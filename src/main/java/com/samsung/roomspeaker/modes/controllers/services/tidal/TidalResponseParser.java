/*
 * Extends the shared services response parser with Tidal's favorite and playlist results. After
 * the base class has processed a CpmItem, the method name picks which listener callback fires. Any
 * failed response outside a short list of status methods is also shown to the user as a short
 * toast. The listener given to the constructor must implement TidalResponseListener, because every
 * callback goes through a cast of the base listener.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public class TidalResponseParser extends ServicesResponseParser {

    private Context context;

    public TidalResponseParser(Context context, String cpName, ResponseListener listener) {
        super(cpName, listener);
        this.context = context;
    }

    @Override
    protected TidalResponseListener listener() {
        // Throws ClassCastException if the constructor's listener is not a TidalResponseListener.
        return (TidalResponseListener)super.listener();
    }

    @Override
    protected void processResponse(CpmItem cpmItem) {
        super.processResponse(cpmItem);

        if (Method.match(cpmItem, "FavoriteAdded")) {
            if (Attr.isResponseOk(cpmItem)) {
                // Success is reported only when the source is "menu", and successes from other
                // sources are ignored. A null source throws here, because equals is called on it.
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
        else if (Method.match(cpmItem, "PlaylistRemoved")) {
            if (Attr.isResponseOk(cpmItem)) {
                listener().onPlaylistRemovedOk();
            }
            else {
                listener().onPlaylistRemovedNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
            }
        }

        // Failures from sign-in, sign-out, like status and service selection get no toast. A
        // failed FavoriteAdded, for example, gets both its Ng callback and a toast.
        if (Attr.isResponseNg(cpmItem) && !Method.match(cpmItem, "SignInStatus") && !Method.match(cpmItem, "SignOutStatus")
                && !Method.match(cpmItem, "LikeStatus") && !Method.match(cpmItem, "SelectCpService")) {
            Toast.makeText(context, cpmItem.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
