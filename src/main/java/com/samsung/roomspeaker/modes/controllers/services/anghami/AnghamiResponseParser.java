/*
 * Sends each CpmItem response to an AnghamiResponseListener callback. Handling happens in three
 * steps: the base parser first, then a match on the method name that calls the matching Ok or Ng
 * callback, then a Toast with the error message for failures not on the exclusion list. The
 * Context is kept only for that Toast.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public class AnghamiResponseParser extends ServicesResponseParser {

    private Context context;

    public AnghamiResponseParser(Context context, String serviceName, ResponseListener listener) {
        super(serviceName, listener);
        this.context = context;
    }

    @Override
    protected AnghamiResponseListener listener() {
        return (AnghamiResponseListener) super.listener();
    }

    @Override
    protected void processResponse(CpmItem response) {
        // A trial user's SelectCpService is kept from the base parser, so it reaches only the
        // trial branch further down. Every other response, including non-trial SelectCpService,
        // goes to the base parser first.
        if (!(Method.match(response, "SelectCpService") && response.isTrialUser())) {
            super.processResponse(response);
        }

        if (Method.match(response, "PlaylistCreated")) {
            if (Attr.isResponseOk(response)) {
                listener().onPlaylistCreatedOk();
            } else {
                listener()
                        .onPlaylistCreatedNg(fix(response.getErrorCode()), response.getErrorMessage());
            }

        } else if (Method.match(response, "FavoriteAdded")) {
            if (Attr.isResponseOk(response)) {
                listener().onFavoriteAddedOk();
            } else {
                listener()
                        .onFavoriteAddedNg(fix(response.getErrorCode()), response.getErrorMessage());
            }

        } else if (Method.match(response, "FavoriteRemoved")) {
            if (Attr.isResponseOk(response)) {
                listener().onFavoriteRemovedOk();
            } else {
                listener()
                        .onFavoriteRemovedNg(fix(response.getErrorCode()), response.getErrorMessage());
            }

        } else if (Method.match(response, "PlaylistAdded")) {
            if (Attr.isResponseOk(response)) {
                listener().onPlaylistAddedOk();
            } else {
                listener().onPlaylistAddedNg(fix(response.getErrorCode()), response.getErrorMessage());
            }

        } else if (Method.match(response, "PlaylistRemoved")) {
            if (Attr.isResponseOk(response)) {
                listener().onPlaylistRemovedOk();
            } else {
                listener()
                        .onPlaylistRemovedNg(fix(response.getErrorCode()), response.getErrorMessage());
            }

        } else if (Method.match(response, "PlaylistDeleted")) {
            if (Attr.isResponseOk(response)) {
                listener().onPlaylistDeletedOk();
            } else {
                listener().onPlaylistDeletedNg(fix(response.getErrorCode()), response.getErrorMessage());
            }

        } else if (Method.match(response, "ShowPopup")) {
            // Only a successful ShowPopup opens the sign-out dialog. A failed one just gets the
            // Toast below.
            if (Attr.isResponseOk(response)) {
                listener().showSignOutDialog();
            }
        } else if (Method.match(response, "SelectCpService") && response.isTrialUser()) {
            // A successful trial selection opens the trial sign-in view with showText false. A
            // failure goes through the regular onSelectCpServiceNg callback.
            if (Attr.isResponseOk(response)) {
                listener().showTrialSignInView(false);
            } else {
                listener().onSelectCpServiceNg(fix(response.getErrorCode()), response.getErrorMessage());
            }
        } else if (Method.match(response, "Promotions")) {
            if (Attr.isResponseOk(response)) {
                listener().onPromotionRegisteredOk(response);
            } else {
                listener().onPromotionRegisteredNg(fix(response.getErrorCode()), response.getErrorMessage());
            }
        }

        // A failure can both fire its Ng callback and show a Toast. For example, a failed
        // FavoriteAdded calls onFavoriteAddedNg and also shows the Toast, while a failed
        // Promotions only calls onPromotionRegisteredNg. Failed SelectCpService never shows a
        // Toast, whether or not the user is on a trial.
        if (Attr.isResponseNg(response) && !Method.match(response, "SignInStatus")
                && !Method.match(response, "SignOutStatus")
                && !Method.match(response, "LikeStatus")
                && !Method.match(response, "SelectCpService")
                && !Method.match(response, "Promotions")) {
            Toast.makeText(context, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }

    }

}
