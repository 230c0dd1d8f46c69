/*
 * Smart View mode player that shows a fixed mode name and icons instead of track data. Restoring
 * ignores the metadata. Each updateViewData call reapplies the labels, hides the connection status
 * and tells the home animation there is no music.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.HomeAnimationManager;
import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.view.modes.BaseModePlayerController;

/**
 * PlayerViewController implementation for Smart View mode.
 *
 */

public class MsfPlayerViewController extends BaseModePlayerController {

	public MsfPlayerViewController(Context context, View view,
			HomeTopViewManager homeTopViewManager) {
		super(context, view, homeTopViewManager);
	}

	@Override
	public PlayerType getType() {
		return PlayerType.SMART_VIEW;
	}

	/**
	 * Left empty because this mode shows no track metadata to restore.
	 */
	@Override
	public void restorePlayer(UicSongItem metaInfo) {
	}

	@Override
	public void updateViewData() {
		initViews();
	}

	/**
	 * The context is cast to MainActivity to reach the home animation manager, so this controller
	 * assumes it is hosted by that activity.
	 */
	private void initViews() {
		setModeName(context.getString(R.string.smart_view));
		connectionStatus.setVisibility(View.GONE);
		setModeIcon(R.drawable.icon_s_service_smartview, R.drawable.img_home_nowplaying_smartview_01,
				R.drawable.img_home_nowplaying_smartview_01);

		if (context != null) {
			HomeAnimationManager homeAnimationManager = ((MainActivity) context).getHomeAnimationManager();
			if (homeAnimationManager != null) {
				homeAnimationManager.setNoMusic(true);
			} else {
				// A missing animation manager is only logged, and the mode labels set above stay
				// in place.
				WLog.w(MsfPlayerViewController.this.getClass().getSimpleName(), "homeAnimationManager is null !!");
			}
		}

	}

}
