/*
 * Holds one entry for the iHeart adapters. The MenuItem constructor copies an item field by field,
 * while the no-argument constructor makes an empty placeholder. isReal tells the two apart, and
 * the favorites grid uses it to choose between a thumbnail and a slot number. Position, selection,
 * header and feedback flags are set later by the adapters or their callers.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.content;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class IHeartItemModel {
    private CharSequence mTitle;
    private String mArtist, mDescription;
    private String mContentId, mThumbnail, mCat;
    private boolean mShowheader;
    private boolean mAllowFeedback;
    private String mMediaId;
    private int mPosition;
    private MenuItem.Type mType;
    private boolean isSelected;
    private boolean isReal;

    public IHeartItemModel(MenuItem menuItem) {
    	mMediaId = menuItem.getMediaId();
        mTitle = menuItem.getTitle();
        mArtist = menuItem.getArtist();
        mDescription = menuItem.getDescription();
        mContentId = menuItem.getContentId();
        mType = menuItem.getType();
        mThumbnail = menuItem.getThumbnail();
        mCat = menuItem.getCat();
        // Selection starts as whether the menu item is currently playing, and setSelected can
        // change it later.
        isSelected = menuItem.isCurrentPlaying();
        isReal = true;
    }

    /**
     * Every field of a placeholder keeps its default, so getContentId, getThumbnail and getType
     * return null, and getTitle returns "".
     */
    public IHeartItemModel() {
    	isReal = false;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
	
	public String getContentId() {
		return mContentId;
	}
	
	public String getThumbnail() {
		return mThumbnail;
	}
	
	public void setShowHeader(boolean showHeader) {
		mShowheader = showHeader;
	}
	
	public void setAllowFeedback(boolean allowFeedback) {
		mAllowFeedback = allowFeedback;
	}

    public CharSequence getTitle() {
        return getValue(mTitle);
    }
	public MenuItem.Type getType() {
		return mType;
	}

    public boolean isSelected() {
        return isSelected;
    }
    
    public int getPosition() {
		return mPosition;
	}
    
    public String getCat() {
		return mCat;
	}
    
	
	public String getArtist() {
		// getValue returns a CharSequence, and the builder turns it into a String, so a null or
		// empty artist yields "".
		StringBuilder b = new StringBuilder(getValue(mArtist));
		return b.toString();
	}
	
	public String getDescription() {
		StringBuilder b = new StringBuilder(getValue(mDescription));
		return b.toString();
	}

	

	public boolean getAllowFeedback() {
		return mAllowFeedback;
	}

	public boolean isShowHeader() {
		return mShowheader;
	}
	
	public String getMediaId() {
		return mMediaId;
	}

	/**
	 * TextUtils.isEmpty treats null and zero-length text alike, so both become "".
	 */
	private CharSequence getValue(CharSequence s) {
		return TextUtils.isEmpty(s) ? "": s;
	}
	
	public boolean isReal() {
		return isReal;
	}
}
