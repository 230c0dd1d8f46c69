/*
 * Abstract MyPhoneTab subtype with no members of its own; its constructor passes arguments
 * straight through.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs;

import android.content.Context;

import com.samsung.roomspeaker.modes.common.tab.TabViewHolder;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;

public abstract class AddSongsTab extends MyPhoneTab {

	public AddSongsTab(TabViewHolder tabViewHolder, Context ctx, AddSongModeListener editModeListener) {
		super(tabViewHolder, ctx, editModeListener);
	}

}
