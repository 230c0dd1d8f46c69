/*
 * Parses SiriusXM command responses. After the base parser handles each item, FavoriteAdded,
 * FavoriteRemoved and PlaylistRemoved results go to the matching listener callback: Ok on success,
 * or Ng with the converted error code and the error message. Separately, a failed response shows a
 * short toast with its error message.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public class SiriusXMResponseParser extends ServicesResponseParser {

	private Context context;

	public SiriusXMResponseParser(Context context, String name, ResponseListener listener) {
		super(name, listener);
		this.context = context;
	}

	@Override
	protected SiriusXMResponseListener listener() {
		// The listener given to the constructor must implement SiriusXMResponseListener. Otherwise
		// this cast throws ClassCastException the first time one of the three handled methods
		// arrives.
		return (SiriusXMResponseListener) super.listener();
	}

	@Override
	protected void processResponse(CpmItem cpmItem) {
		super.processResponse(cpmItem);

		if (Method.match(cpmItem, "FavoriteAdded")) {
			if (Attr.isResponseOk(cpmItem)) {
				listener().onFavoriteAddedOk();
			} else {
				listener().onFavoriteAddedNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
			}
		} else if (Method.match(cpmItem, "FavoriteRemoved")) {
			if (Attr.isResponseOk(cpmItem)) {
				listener().onFavoriteRemovedOk();
			} else {
				listener().onFavoriteRemovedNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
			}
		} else if (Method.match(cpmItem, "PlaylistRemoved")) {
			if (Attr.isResponseOk(cpmItem)) {
				listener().onPlaylistRemovedOk();
			} else {
				listener().onPlaylistRemovedNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
			}
		}

		// This runs after the dispatch above, so a failed FavoriteAdded gets both the Ng callback
		// and a toast. Failed LikeStatus and SelectCpService responses show no toast.
		if (Attr.isResponseNg(cpmItem) && !Method.match(cpmItem, "LikeStatus") && !Method.match(cpmItem, "SelectCpService")) {
			Toast.makeText(context, cpmItem.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
