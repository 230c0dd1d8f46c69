/*
 * Turns one list entry into the text and flags a row needs to draw itself, from either a menu
 * entry of a browse response or a song item from the player. Each convert path fills the base row
 * fields first, then the extra fields here, which row-binding code reads back through the public
 * getters. The menu path fills every extra field. The song path sets only the explicit,
 * subtitle-visibility, icon-state and availability flags, so the other fields keep their defaults.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.data;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class RdioRowData extends AbstractRowData {

	private boolean mIsIconArrowVisible;
	private boolean mIsExplicitVisible;
	private boolean isAvailable;
	private String mTrackNumber;
	private boolean mIsSubtitleVisible;
	private boolean mIsTrack;
	private String mCategory;
	private boolean mIsIconState;
	private String mSubtitle;

	public RdioRowData(Context context, ResponseItem data) {
		super(context, data);
	}

	@Override
	protected void convert(MenuItem positionItem) {
		setId(positionItem.getContentId());
		setTitle(positionItem.getTitle());
		// An artist with a non-empty count gets a subtitle such as "12 albums", built from the
		// string resource. Any other type, or an artist with an empty count, shows the artist name
		// instead.
		if (positionItem.getType() == MenuItem.Type.ARTIST && !TextUtils.isEmpty(positionItem.getTotalListCount())) {
			mSubtitle = positionItem.getTotalListCount() + " " + context.getApplicationContext().getResources().getString(R.string.albums);
			setSubtitle1(mSubtitle);
		} else {
			mSubtitle = positionItem.getArtist();
			setSubtitle1(mSubtitle);
		}
		setThumbUrl(positionItem.getThumbnail());
		setPlaying(positionItem.isCurrentPlaying());
		setMediaId(positionItem.getMediaId());
		setIconArrowVisible(positionItem);
		setExplicit(positionItem);
		setAvailable(positionItem);
		setTrackNumberVisible(positionItem);
		// Must run after mSubtitle is set above, because visibility is computed from it.
		setSubtitleVisible(positionItem);
		setIsTrack(positionItem);
		setCategory(positionItem);
		setIconState(positionItem);
	}

	@Override
	protected void convert(SongItem songItem) {
		// Base fields are filled first. If the song item is not a UicSongItem, the cast failure is
		// only logged and the four flags below keep their earlier values.
		super.convert(songItem);
		try {
			UicSongItem uic = (UicSongItem)songItem;
			mIsExplicitVisible = uic.isExplicit;
			mIsSubtitleVisible = !TextUtils.isEmpty(uic.artist);
			mIsIconState = uic.isMarked;
			isAvailable = uic.isAvailable;
		} catch (ClassCastException e) {
			WLog.e(this.getClass().getSimpleName(), e.toString());
		}

	}

	private void setIconArrowVisible(MenuItem data) {
		boolean isTrack = data.getType() == MenuItem.Type.TRACK;
		boolean isRadio = data.getType() == MenuItem.Type.RADIO_MIX;
		// The arrow is hidden for TRACK and RADIO_MIX and shown for every other type.
		mIsIconArrowVisible = isTrack || isRadio ? false : true;
	}

	public boolean isIconArrowVisible() {
		return mIsIconArrowVisible;
	}

	private void setExplicit(MenuItem data) {
		mIsExplicitVisible = data.isExplicit();
	}

	public boolean isExplicitVisible() {
		return mIsExplicitVisible;
	}

	private void setAvailable(MenuItem data) {
		isAvailable = data.isAvailable();
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	private void setTrackNumberVisible(MenuItem data) {
		mTrackNumber = data.getTrackNumber();
	}

	public String getTrackNumber() {
		return mTrackNumber;
	}

	private void setSubtitleVisible(MenuItem data) {
		boolean isDefault = data.getType() == MenuItem.Type.DEFAULT;
		boolean isRadio = data.getType() == MenuItem.Type.RADIO_MIX;
		// Visible only when there is subtitle text and the type is neither DEFAULT nor RADIO_MIX.
		// For example, an ARTIST row with "12 albums" shows it, while a RADIO_MIX row never does.
		mIsSubtitleVisible = !TextUtils.isEmpty(mSubtitle) && !isDefault && !isRadio ? true : false;
	}

	public boolean isSubtitleVisible() {
		return mIsSubtitleVisible;
	}

	private void setIsTrack(MenuItem data) {
		mIsTrack = data.getType() == MenuItem.Type.TRACK;
	}

	public boolean isTrack() {
		return mIsTrack;
	}

	private void setCategory(MenuItem data) {
		mCategory = data.getCat();
	}

	public String getCategory() {
		return mCategory;
	}

	private void setIconState(MenuItem data) {
		mIsIconState = data.isIconState();
	}

	public boolean isIconState() {
		return mIsIconState;
	}
}
