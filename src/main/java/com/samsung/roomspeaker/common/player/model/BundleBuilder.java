/*
 * Collects player callback values into an Android Bundle under fixed string keys through chained
 * add calls, and build hands over what was gathered.
 */
package com.samsung.roomspeaker.common.player.model;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleBuilder {

	private Bundle bundle = new Bundle();

	public BundleBuilder addResponseStatus(boolean status) {
		bundle.putBoolean("player_response_status", status);
		return this;
	}

	public BundleBuilder addErrorMessage(String errorMessage) {
		bundle.putString("error_message", errorMessage);
		return this;
	}
	
	public BundleBuilder addErrorCode(String errorMessage) {
		bundle.putString("error_code", errorMessage);
		return this;
	}

	public BundleBuilder addNewTrack(Parcelable value) {
		bundle.putParcelable("player_new_track", value);
		return this;
	}

	public Bundle build() {
		Bundle result = bundle;
		// A fresh bundle replaces the returned one, so later add calls on this builder never
		// change a bundle already handed out.
		bundle = new Bundle();
		return result;
	}
}
