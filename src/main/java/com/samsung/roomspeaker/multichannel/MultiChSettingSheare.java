/*
 * Holds state shared across the multichannel setting screens: the main speaker and its type, the
 * current step (slot setting or test), and the drop-slot lists for each page. Requests to the
 * activity are posted as messages on its SettingHandler rather than made as direct calls. They are
 * handled when the handler processes its queue.
 */
package com.samsung.roomspeaker.multichannel;

import android.annotation.SuppressLint;
import android.content.Context;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerPosition;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiChSettingSheare {
	 /**
	  * These are the values held in mCurrentStep; it starts at STEP_SLOT_SETTING, and only
	  * setmCurrentStep changes it.
	  */
	 static final int STEP_SLOT_SETTING = 0;
	 static final int STEP_TEST = 1;
	
	/**
	 * Main speaker and its type
	 */
	public final SpeakerType mMainSpkType;
	public final Speaker mMainSpk;
	private final MultiChannelSettingActivity.SettingHandler mActivityHandler;
	private int mCurrentStep = STEP_SLOT_SETTING;
	/**
	 * SpeakerSlot lists per page number.
	 * Each SpeakerSlot indicates a drop space where a speaker item can locate
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer,List<SpkSlotLayout>> mSlotListMap = new HashMap<Integer, List<SpkSlotLayout>>();

	
	// methods
	@SuppressLint("UseSparseArrays")
	public MultiChSettingSheare(MultiChannelSettingActivity mainView,Speaker mainSpeaker,MultiChannelSettingActivity.SettingHandler handler){
		mMainSpk = mainSpeaker;
		mMainSpkType = mainSpeaker.getSpeakerType();
		mActivityHandler = handler;
	}
	/**
	 * set/get Current Step
	 */
	public int getmCurrentStep() {
		return mCurrentStep;
	}
	void setmCurrentStep(int currentStep) {
		mCurrentStep = currentStep;
	}
	/**
	 * get SpeakerSlot List of the given page number
	 */
	public List<SpkSlotLayout> getSpkSlotList(int pageNumber) {
		// Returns null for a page whose list was never set.
		return mSlotListMap.get(pageNumber);
	}
	/**
	 * set SpeakerSlot List of the given page number
	 */
	public void setSpkSlotList(List<SpkSlotLayout> slotList,int pageNumber) {
		// Replaces any list stored earlier for the same page.
		mSlotListMap.put(pageNumber,slotList);
	}
	public void refreshBottomSpeakerList(){
		mActivityHandler.sendEmptyMessage(MultiChannelSettingActivity.SettingHandler.REFRESH_BOTTOM_SPEAKER);
	}
	public void registDropTarget(int slotId){
		// The slot id is boxed into the message's obj field for the handler to read.
		mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MultiChannelSettingActivity.SettingHandler.REGIST_DROP_TARGET, slotId));
	}
	public void unRegistDropTarget(int slotId){
		mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MultiChannelSettingActivity.SettingHandler.UNREGIST_DROP_TARGET, slotId));
	}
	
	
	public void notiOnDrawSuccess(){
		mActivityHandler.sendEmptyMessage(MultiChannelSettingActivity.SettingHandler.ON_DRAW_SUCCESS_FRAGMENT);
	}
	public void startTest(SpeakerPosition pos){
		// Test requests are dropped unless the step is STEP_TEST, so calls made during slot
		// setting do nothing.
		if(STEP_TEST == mCurrentStep)
			mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MultiChannelSettingActivity.SettingHandler.START_TEST, pos));
	}
	
	/**
	 * Map a Speaker Position to its localized name
	 */
	public String positionToName(SpeakerPosition position,Context context){
		// Any position without a case below returns this fixed text, which is not localized.
		String retVal = "Unknown";
		switch(position){
		case NONE:
			retVal = context.getString(R.string.none);
			break;
		case FL:
			retVal = context.getString(R.string.front_l);
			break;
		case FR:
			retVal = context.getString(R.string.front_r);
			break;
		case Center:
			retVal = context.getString(R.string.center);
			break;
		case RL:
			retVal = context.getString(R.string.surround_l);
			break;
		case RR:
			retVal = context.getString(R.string.surround_r);
			break;
		case SOUNDBAR:
			retVal = context.getString(R.string.soundbar);
			break;
		}
		return retVal;
	}
	
	/**
	 * ask MultiChannelSettingActivity to finish
	 */
	public void finishActivity(){
		// Only queues the request; the activity's handler does the finishing.
		mActivityHandler.sendEmptyMessage(MultiChannelSettingActivity.SettingHandler.FINISH_ACTIVITY);
	}
	
}
