/*
 * Base for the phone's playlist tab: it fixes the tab type to PLAYLIST, the player to PHONE, the
 * adapter to PLAY_LIST and the title to the playlists string. The root, directory, search and
 * database-refresh hooks of Tab are left empty. The empty-list message depends on whether the app
 * runs as a phone or a tablet.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.abstraction;

import android.content.Context;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.modes.common.tab.Tab;
import com.samsung.roomspeaker.modes.common.tab.TabViewHolder;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType;
import com.samsung.roomspeaker.resource.Constants;

public abstract class AbstractPlayListTab extends Tab {

	public AbstractPlayListTab(TabViewHolder vHolder, Context ctx, AddSongModeListener editModeListener) {
		super(vHolder, ctx, editModeListener);
	}

	@Override
	public TabType getType() {
		return TabType.PLAYLIST;
	}

	@Override
	public int getIndexStep() {
		// Every playlist subclass gets a step of 0 unless it overrides this.
		return 0;
	}

	@Override
	protected void fillListByRootContent(int startIndex, int endIndex, boolean isReplaceItems) {}

	@Override
	protected void fillListByDirectoryContent(String objectId, int startIndex, int endIndex, boolean isReplaceItems) {}

	@Override
	protected void fillListBySearchedContent(String keyword, int startIndex, int endIndex, boolean isReplaceItems) {}

	@Override
	protected String getMoreTabTitle() {
		return context.getResources().getString(R.string.playlists);
	}

	@Override
	public void onRefreshDb() {}

	@Override
	protected PlayerType getNeededPlayerType() {
		return PlayerType.PHONE;
	}

	@Override
	protected AdapterType getAdapterType() {
		return AdapterType.PLAY_LIST;
	}

	@Override
	protected String getEmptyViewText() {
		// Any device type other than PHONE gets the tablet message.
		return context.getString(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? 
				R.string.please_check_your_phone_music : R.string.please_check_your_tablet_music);
	}

}
