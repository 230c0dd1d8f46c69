package com.samsung.roomspeaker.lockscreen;

import com.samsung.roomspeaker.common.speaker.model.Speaker;

/**
 * Holder with public mutable fields; the String fields start as empty strings, never null, while
 * int fields start at 0 and boolean fields at false.
 */
public class LockScreenData {
    //Thumbnail type
    public static final int THUMBNAIL_URL = 0;
    public static final int THUMBNAIL_RESID = 1;
    public static final int THUMBNAIL_LOCAL = 2;
    /**
     * CP Name
     */
    public String mCPName_1 = "";
    /**
     * Song Name
     */
    public String mSongName_2 = "";
    /**
     * Artist Name
     */
    public String mArtistName_3 = "";
    /**
     * Album Cover Image Adress
     */
    public String mThumbNailPath = "";
    /**
     * Previous Button Visibility
     */
    public int mPreBtnIsVible;
    /**
     * Play / Pause Button Visibility
     */
    public int mPlayPauseIsVible;
    /**
     * Next Button Visibility
     */
    public int mNextBtnIsVible;
    /**
     * Play / Pause button status
     */
    public boolean mBottomPlayBtnStatus;
    /**
     * Play / Pause Status
     */
    public boolean mIsPlaying;
    /**
     * Selected Speaker
     */
    public Speaker mSpeaker;
    /**
     * Thumbnail Type
     */
    public int mThumbImgType;
    /**
     * Default Thumbnail Resource Id
     */
    public int mDefaultThumbResId;
}
