/*
 * Carries a snapshot of this-phone playback state: the current media item, its list and index,
 * duration, elapsed time, play status, tick and volume. Every field is a plain get/set pair with
 * no checks, and ThisPhoneStatusController passes instances to IThisPhoneListener callbacks.
 */
package com.samsung.roomspeaker.player.thisphone;

import com.samsung.roomspeaker.common.model.listview.row.MediaModel;

import java.util.List;

public class ThisPhoneMediaItem {
	private int mTick = 0;
	private int mCurrentMediaIndex = 0;
	private int mDuration = 0;
	private int mSpentTime = 0;
	private boolean mCurrentPlayStatus = false;
	private MediaModel mMediaItem = null;
	private List<MediaModel> mMediaList = null;
	private int mVol = 0;
	/**
	 * Resets every field to the same defaults the initializers already give.
	 */
	public ThisPhoneMediaItem(){
		mTick = 0;
		mCurrentMediaIndex = 0;
		mDuration = 0;
		mSpentTime = 0;
		mCurrentPlayStatus = false;
		mMediaItem = null;
		mMediaList = null;
		mVol = 0;
	}
	/**
	 * Sets only the media item; the list stays null and the numbers stay zero, so readers of
	 * getMediaList must handle null.
	 */
	public ThisPhoneMediaItem(MediaModel pItem){
		mMediaItem = pItem;
	}

	public void setCurrentStatus(boolean pStatus){
		mCurrentPlayStatus = pStatus;
	}

	public boolean getCurrentStatus(){
		return mCurrentPlayStatus;
	}

	public void setDuration(int pDuration){
		mDuration = pDuration;
	}

	public int getDuration(){
		return mDuration;
	}

	public void setSpentTime(int pSpentTime){
		mSpentTime = pSpentTime;
	}

	public int getSpentTime(){
		return mSpentTime;
	}

	public void setMediaList(List<MediaModel> pList){
		mMediaList = pList;
	}

	public List<MediaModel> getMediaList(){
		return mMediaList;
	}

	public void setCurrentMediaIndex(int pCurIndex){
		mCurrentMediaIndex = pCurIndex;
	}

	public int getCurrentMediaIndex(){
		return mCurrentMediaIndex;
	}

	public void setTick(int pTick){
		mTick = pTick;
	}

	public int getTick(){
		return mTick;
	}
	public void setMediaItem(MediaModel pItem){
		mMediaItem = pItem;
	}
	public MediaModel getMediaItem(){
		return this.mMediaItem;
	}
	public void setVol(int pVol){
		mVol = pVol;
	}
	public int getVol(){
		return mVol;
	}
}
