/*
 * Preprocesses each CPM response before the shared parsing, then, once that parsing has run,
 * checks the error code and method to decide whether the listener should redisplay search history.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl.CpmItemImpl;

/**
 * Qobuz specific response parser.
 * Call showSearchHistory if we received a correct RadioList response.
 */
class QobuzResponseParser extends ServicesResponseParser {

	QobuzResponseParser(String serviceName, ResponseListener listener) {
		super(serviceName, listener);
	}

	@Override
	protected QobuzResponseListener listener() {
		// The cast requires the constructor's listener to implement QobuzResponseListener, as the
		// service passes itself in createParser.
		return (QobuzResponseListener) super.listener();
	}

	@Override
	protected void processResponse(CpmItem cpmItem) {
		// Responses to a search query are placed under the "Search" root
		if (!cpmItem.getSearchQuery().isEmpty()) {
			((CpmItemImpl)cpmItem).setRoot("Search");
		}
		super.processResponse(cpmItem);
		final String error = cpmItem.getErrorCode();
		// A response carrying any of the four listed error codes never triggers history, even when
		// it is a RadioList reply with an OK attribute.
		if (!CpmError.ERROR_14208.getCode().equals(error) &&
				!CpmError.ERROR_14209.getCode().equals(error) &&
				!CpmError.ERROR_14211.getCode().equals(error) &&
				!CpmError.ERROR_14212.getCode().equals(error) &&
				Method.match(cpmItem, "RadioList") &&
				Attr.isResponseOk(cpmItem)) {
			listener().showSearchHistory();
		}
	}
}
