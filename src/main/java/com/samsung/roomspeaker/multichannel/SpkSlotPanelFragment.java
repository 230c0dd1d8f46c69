/*
 * A fragment shows one page of multichannel speaker slots. initMember must be called first to
 * choose the positions in use. onCreateView then inflates the full slot layout, removes the slots
 * for unused positions and sets up the rest in a fixed order. It also carries over speakers from
 * the page's earlier slot list and hands the new list to the shared MultiChSettingSheare.
 * onDestroy removes this page's slots from DragController's drop targets.
 */
package com.samsung.roomspeaker.multichannel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerPosition;
import com.samsung.roomspeaker.dragging.controllers.DragController;
import com.samsung.roomspeaker.dragging.model.DragSource;
import com.samsung.roomspeaker.dragging.model.DropTargetInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpkSlotPanelFragment extends Fragment {

	/**
	 * Every position that has a slot in the layout, mapped to that slot's view id.
	 */
	private static final Map<SpeakerPosition, Integer> ALL_PANNEL_MAP = new HashMap<SpeakerPosition, Integer>();
	static 
	{
		//  멀티채널시 드래그된 스피커 스팟들.
		ALL_PANNEL_MAP.put(SpeakerPosition.FL, R.id.ch_pannel_linear_fl);
		ALL_PANNEL_MAP.put(SpeakerPosition.Center, R.id.ch_pannel_linear_ct);
		ALL_PANNEL_MAP.put(SpeakerPosition.FR, R.id.ch_pannel_linear_fr);
		ALL_PANNEL_MAP.put(SpeakerPosition.RL, R.id.ch_pannel_linear_rl);
		ALL_PANNEL_MAP.put(SpeakerPosition.RR, R.id.ch_pannel_linear_rr);
		ALL_PANNEL_MAP.put(SpeakerPosition.SOUNDBAR, R.id.ch_pannel_linear_sat);
	}
	
	private static final String TAG = SpkSlotPanelFragment.class.getSimpleName();
	
	private MultiChSettingSheare mSetting;
	/**
	 * Positions shown on this page, a subset of ALL_PANNEL_MAP built by initMember.
	 */
	private Map<SpeakerPosition, Integer> mUsePannelMap;
	private DropTargetInfo mDropTargetInfo;
	
	/**
	 * Page index set through setThisIndex; it keys this page's slot list in mSetting.
	 */
	private int thisIndex = -1; 
	
	public SpkSlotPanelFragment() {
		
	}
	
	public SpkSlotPanelFragment setThisIndex(int i) {
		thisIndex = i;
		return this;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		View v = null;
		
		//getEmptyView slot is not in mPannelMap
		if(mUsePannelMap == null || mUsePannelMap.isEmpty()) {
			
			// Returns null without inflating when initMember was not called or was given no known
			// position.
			return v;
		}
		
		//set fragment ui by speaker count
		v = inflater.inflate(R.layout.multichannel_setting_panel_fragment, container, false);
		
		int thisPageNum = getThisIndex();
		
		WLog.d(TAG, "### onCreateView call  = thisPageNum = " + thisPageNum);
		
		//== SpkPanel Slot create
		List<SpkSlotLayout> slotList = new ArrayList<SpkSlotLayout>();
		SpkSlotLayout notUseSpkSlot;
		
		Set<Map.Entry<SpeakerPosition, Integer>> entrySet = ALL_PANNEL_MAP.entrySet();
		// Unused slots are emptied and removed from the root view, which must hold them directly.
		for(Map.Entry<SpeakerPosition, Integer> entry : entrySet) {
			
			if(!mUsePannelMap.containsKey(entry.getKey())) {
				
				notUseSpkSlot = (SpkSlotLayout)v.findViewById(entry.getValue());
				notUseSpkSlot.removeAllViews();
				((ViewGroup)v).removeView(notUseSpkSlot);
			}
		}
		
		Set<SpeakerPosition> keySet = getKeyOrder(mUsePannelMap.keySet());
		SpkSlotLayout slot;
		
		// Slot list stored for this page by an earlier onCreateView, if there is one; a recreated
		// page copies speakers from it by position.
		List<SpkSlotLayout> oldList = mSetting.getSpkSlotList(thisPageNum);
		
		for(SpeakerPosition usePos : keySet) {
			
			slot = (SpkSlotLayout)v.findViewById(mUsePannelMap.get(usePos));
			slot.setSetting(mSetting);
			slot.setParentFragmaentIndex(getThisIndex());
			slot.setDragSource(mDragSource);
			slot.initView(slot, usePos, mDropTargetInfo);
			slot.mTxtPosition.setText(mSetting.positionToName(usePos, getActivity()));
			
			if(oldList != null && !oldList.isEmpty()) {
				
				for(SpkSlotLayout oldSlot : oldList) {
					
					// Example: if the old FL slot held a speaker, the new FL slot takes that same
					// SpeakerInfoView.
					if(oldSlot.hasSpeaker() && oldSlot.mPos == slot.mPos) {
						WLog.d(TAG, "-Transmission " + oldSlot.mPos);
						slot.setSpeakerInfoView(oldSlot.getSpeakerInfoView());
						break;
					}
				}
			}
			
			slot.invalidate();
			slotList.add(slot);
			
			WLog.d(TAG, "onCreateView call refreshSpkImg" + toString());
		}
		
		// Replaces the page's stored list with the new slots, then tells the settings that the
		// page is drawn.
		mSetting.setSpkSlotList(slotList, thisPageNum);
		mSetting.notiOnDrawSuccess();
		
		return v;
	}
	
	/**
	 * Returns exactly the given keys. When SOUNDBAR is present they follow RL, SOUNDBAR, RR.
	 * Otherwise they follow the order for the key count; for example, 4 gives FL, FR, RR, RL.
	 * Keys outside that order come last.
	 */
	private Set<SpeakerPosition> getKeyOrder(Set<SpeakerPosition> keyset) {
		
		LinkedHashSet<SpeakerPosition> key = new LinkedHashSet<SpeakerPosition>();
		
		for(SpeakerPosition k : keyset) {
			
			if(k.equals(SpeakerPosition.SOUNDBAR)){
				key.add(SpeakerPosition.RL);
				key.add(SpeakerPosition.SOUNDBAR);
				key.add(SpeakerPosition.RR);
				// retainAll drops the fixed positions that are absent, and addAll appends the
				// remaining keys in keyset's order, since the LinkedHashSet ignores repeats.
				// Example: {SOUNDBAR, FL} gives RL, SOUNDBAR, RR, then SOUNDBAR, then SOUNDBAR,
				// FL.
				key.retainAll(keyset);
				key.addAll(keyset);
				return key;
			}
		}
		
		int count = keyset.size();
			
		// A count of 0, 1 or more than 5 matches no case, so the result is just keyset's own
		// iteration order.
		switch(count)
		{
		case 2:
			
			key.add(SpeakerPosition.FL);
			key.add(SpeakerPosition.FR);
			
			break;
		case 3:
			
			key.add(SpeakerPosition.FL);
			key.add(SpeakerPosition.Center);
			key.add(SpeakerPosition.FR);
			
			break;
		case 4:
			
			key.add(SpeakerPosition.FL);
			key.add(SpeakerPosition.FR);
			key.add(SpeakerPosition.RR);
			key.add(SpeakerPosition.RL);
			
			break;
		case 5:
			
			key.add(SpeakerPosition.FL);
			key.add(SpeakerPosition.Center);
			key.add(SpeakerPosition.FR);
			key.add(SpeakerPosition.RR);
			key.add(SpeakerPosition.RL);
			
			break;
		}
		
		// Example: a count of 3 with {FL, FR, RL} adds FL, Center, FR, keeps FL and FR, and
		// appends RL.
		key.retainAll(keyset);
		key.addAll(keyset);
		return key;
	}
	
	/**
	 * Positions missing from ALL_PANNEL_MAP are skipped and repeated ones collapse; a new call
	 * replaces the previous selection.
	 */
	public void initMember(MultiChSettingSheare setting, DragSource dragSource,
			DropTargetInfo dropTargetInfo,
			SpeakerPosition... targets) {
		
		mDropTargetInfo = dropTargetInfo;
		
		mSetting = setting;
		mUsePannelMap = new HashMap<SpeakerPosition, Integer>();
		mDragSource = dragSource;
		
		// setting targetSlot visible
		for(SpeakerPosition inputPos : targets) {
			
			if(ALL_PANNEL_MAP.containsKey(inputPos))
			{
				mUsePannelMap.put(inputPos, ALL_PANNEL_MAP.get(inputPos));
			}
		}
	}
	
	private int getThisIndex() {
		
		return this.thisIndex;
	}
	
	public void onDestroy() {
		
		// Skipped when initMember never ran; otherwise each slot of this page is removed from the
		// shared DragController's drop targets.
		if(mSetting != null) {
			List<SpkSlotLayout> list = mSetting.getSpkSlotList(getThisIndex());
			
			//== drop target remove
			for(SpkSlotLayout slot : list) {
				DragController.getInstance(getActivity()).removeDropTarget(slot);
			}
		}
		
		super.onDestroy();
	}
	
	//--drag and drop
	private DragSource mDragSource;
}
