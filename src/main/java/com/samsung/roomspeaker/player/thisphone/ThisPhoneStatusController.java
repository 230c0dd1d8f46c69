/*
 * Fans out this-phone playback events to registered IThisPhoneListener observers through one
 * shared instance. Observers are added and removed by the observer methods, and
 * notifyThisPhoneDataChange calls each one. clear() drops the list and the instance, so the next
 * getInstance builds a new controller without the old OnSetNotiListener.
 */
package com.samsung.roomspeaker.player.thisphone;

import java.util.ArrayList;

public class ThisPhoneStatusController {
	private static volatile ThisPhoneStatusController mSingleInstance = null;
	private ArrayList<IThisPhoneListener> mListenerList = null;
	private OnSetNotiListener mOnSetNotiListener = null;
	public interface OnSetNotiListener{
		public void onSetNotify();
	}
	
	private ThisPhoneStatusController(){
		mListenerList = new ArrayList<IThisPhoneListener>();
	}
	
	public void setOnSetNotiListener(OnSetNotiListener pListener){
		this.mOnSetNotiListener = pListener;
	}
	
	/**
	 * Double-checked locking on the volatile field creates a single instance even when threads
	 * race on first use.
	 */
	public static ThisPhoneStatusController getInstance(){
		if(mSingleInstance == null){
			synchronized(ThisPhoneStatusController.class) {
				if(mSingleInstance == null){
					mSingleInstance = new ThisPhoneStatusController();
				}
			}
		}
		return mSingleInstance;
	}
	
	/**
	 * Duplicates are ignored; for each new observer, OnSetNotiListener fires before the add.
	 */
	public void addThisPhoneObserver(IThisPhoneListener pListener){
		try {
			if(!mListenerList.contains(pListener)){
				if(mOnSetNotiListener != null){
					mOnSetNotiListener.onSetNotify();
				}				
				mListenerList.add(pListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeThisPhoneObserver(IThisPhoneListener pListener){
		try {
			if(mListenerList.contains(pListener)){
				mListenerList.remove(pListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void notifyThisPhoneDataChange(ThisPhoneMediaItem pData, ThisPhoneService.THISPHONE_EVENT_TYPE pEventType){
		// Iterates a copy so callbacks may add or remove observers; the contains check skips any
		// observer removed by an earlier callback in the same round.
		ArrayList<IThisPhoneListener> snapshot = new ArrayList<IThisPhoneListener>(mListenerList);
		int size = snapshot.size();
		for(int i = 0; i < size; i++){
			IThisPhoneListener listener = snapshot.get(i);
			if(mListenerList.contains(listener)){
				listener.onThisPhoneMusicDataChanged(pData, pEventType);
			}
		}
	}
	
	public void clear(){
		if(mListenerList != null){
			mListenerList.clear();
			mListenerList = null;
		}
		mSingleInstance = null;
	}
}
