/*
 * A LinearLayout slot stands for one speaker position in the multichannel setup and shows the
 * speaker placed there. It works in drag and drop both as a drop target and, through its image, as
 * a drag source. initView must run first: it finds the image and the two labels among the children
 * and wires the touch and click handlers. setSpeakerInfoView records the placed speaker and
 * whether it is the main speaker, and invalidate redraws the image and name from that state.
 * onDrop moves or swaps speakers between the slots of the same page held by the shared
 * MultiChSettingSheare, and sends position commands to the speakers it places.
 */
package com.samsung.roomspeaker.multichannel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerInfoView;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerPosition;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.dragging.controllers.DragController;
import com.samsung.roomspeaker.dragging.model.DragSource;
import com.samsung.roomspeaker.dragging.model.DropTarget;
import com.samsung.roomspeaker.dragging.model.DropTargetInfo;
import com.samsung.roomspeaker.dragging.widgets.DragView;

import java.util.List;

public class SpkSlotLayout extends LinearLayout implements DropTarget  {

	private static final String TAG = SpkSlotLayout.class.getSimpleName();
	private SpeakerInfoView mInfoView;
	public SpeakerPosition mPos;
	
	public TextView mTxtSpkName;
	public TextView mTxtPosition;
	public ImageView mImgSpk;
	
	/**
	 * Shared setup state set through setSetting; the click handler, setSpeakerInfoView, onDrop and
	 * the drag listener all read it, so it must be set before any of them runs.
	 */
	private MultiChSettingSheare mSetting;
	private DropTargetInfo mSlotDropTargetInfo;
	private Speaker mSpeaker;
	/**
	 * True when the placed speaker's MAC address equals the main speaker's; such a slot keeps its
	 * speaker when a SpeakerInfoView is dropped on it and when a drag from it fails.
	 */
	private boolean mHasMainSpk = false;

	/**
	 * Display modes for swapSpkImg; each one picks a family of images for the slot's position.
	 */
	public static final int SPK_EMPTY = 0;
	public static final int SPK_DEPLOY = SPK_EMPTY+1;
	public static final int SPK_TEST = SPK_EMPTY+2;
	public static final int SPK_FOCUS = SPK_EMPTY+3;
	
	/**
	 * Page index used to look up this page's slot list in mSetting; it stays -1 until
	 * setParentFragmaentIndex is called.
	 */
	private int mParentFragmaentIndex = -1;
	/**
	 * Prefix cut from speaker names before they are shown.
	 */
	public static final String SAMSUNG_PATTERN = "[Samsung]";
	public SpkSlotLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SpkSlotLayout(Context context) {
		super(context);
	}
	
	public void setSetting(MultiChSettingSheare setting) {
		mSetting = setting;
	}
	
	Speaker getSpeaker() {
		return mSpeaker;
	}
	
	/**
	 * Children are told apart by type and text: the ImageView becomes the speaker image, a
	 * TextView with empty text becomes the name label, and one with text becomes the position
	 * label. When there are several of one kind, the last one wins. The container argument is not
	 * read.
	 */
	public void initView(View container, SpeakerPosition pos, DropTargetInfo dropTargetInfo) {
		
		this.mPos = pos;
		mSlotDropTargetInfo = dropTargetInfo;
		
		int childCount = this.getChildCount();
		for(int i=0; i<childCount; i++) {
			View child = this.getChildAt(i);
			
			if(child instanceof ImageView) {
				mImgSpk = (ImageView)child;
				mImgSpk.setOnTouchListener(new DeployedSpkTouch());
				
				mImgSpk.setOnClickListener(new OnClickListener() {
					
					public void onClick(View view) {
						
						// A click starts the test for this slot's position.
						mSetting.startTest(mPos);
					}
				});
			} else if (child instanceof TextView) {
				TextView txtTemp = (TextView)child;
				if(txtTemp.getText().length() == 0) {
					mTxtSpkName = (TextView)child;
					mTxtSpkName.setSelected(true);
					mTxtSpkName.setTextColor(getResources().getColor(R.color.color_white_opacity_50));	
				} else {
					mTxtPosition = (TextView)child;
				}
			}
		}
	}
	
	public boolean hasSpeaker() {
		// A slot counts as occupied when it has an info view; setSpeakerInfoView(null) empties it.
		return mInfoView != null;
	}
	
	public SpeakerInfoView getSpeakerInfoView() {
		return mInfoView;
	}
	
	public SpeakerType getSpeakerType() {
		
		// Null for an empty slot, otherwise the type of the placed speaker.
		return hasSpeaker() ? infoToType(getSpeakerInfoView()) : null;
	}
	
	public SpeakerType infoToType(SpeakerInfoView info) {

		return info.getSpeakerInfo().getSpeakerType();
	}
	
	/**
	 * this function for view setter.
	 * speakerinfoView and init
	 * @param info
	 */
	void setSpeakerInfoView(SpeakerInfoView info) {
		
		// The image is tagged with the position on every call; a drag start later replaces this
		// tag with the info view, which onDrop reads back.
		mImgSpk.setTag(mPos);
		if(info != null) {
			info.setSpeakerPosition(mPos);
			mSpeaker = info.getSpeakerInfo();
			mInfoView = info;
			
			// Needs mSetting.mMainSpk to be set. When the two MAC addresses match, the slot is
			// marked as holding the main speaker.
			String mainMac = mSetting.mMainSpk.getMacAddress();
			String discardMac = info.getSpeakerInfo().getMacAddress();
			mHasMainSpk = mainMac.equals(discardMac);
			
		} else {
			mSpeaker = null;
			mInfoView = null;
			mHasMainSpk = false;
		}
	}
	
	
	// get deployed spk image resource id
	private int getDeploySpkResId(SpeakerPosition pos) {
		
		// Stays 0 for a position with no case here.
		int resId = 0;
		switch(pos)
		{
		case FL:
			resId = R.drawable.multi_speaker_fl_01;
			break;
		case FR:
			resId = R.drawable.multi_speaker_fr_01;
			break;
		case RL:
			resId = R.drawable.multi_speaker_rl_01;
			break;
		case RR:
			resId = R.drawable.multi_speaker_rr_01;
			break;
		case Center:
			resId = R.drawable.multi_speaker_center_01;
			break;
		case SOUNDBAR:
			resId = R.drawable.multi_soundbar_01;
			break;
		
		}
		
		return resId;
	}
	
	// get empti spk image resource id
	private int getEmptiSpkResId(SpeakerPosition pos) {
		
		// Center and SOUNDBAR both keep this center image; any position not listed gets 0.
		int resId = R.drawable.multi_speaker_center_02;
		
		switch(pos)
		{
		case FL:
			resId = R.drawable.multi_speaker_fl_02;
			break;
		case FR:
			resId = R.drawable.multi_speaker_fr_02;
			break;
		case RL:
			resId = R.drawable.multi_speaker_rl_02;
			break;
		case RR:
			resId = R.drawable.multi_speaker_rr_02;
			break;
		case Center:
		case SOUNDBAR:
			break;
		default:
			resId = 0;
			break;
		}
		
		return resId;
	}
	
	// get focus spk image resource id
	private int getFocusSpkResId(SpeakerPosition pos) {
		
		// Center and SOUNDBAR both keep this center image; any position not listed gets 0.
		int resId = R.drawable.multi_speaker_center_03;
		
		switch(pos)
		{
		case FL:
			resId = R.drawable.multi_speaker_fl_03;
			break;
		case FR:
			resId = R.drawable.multi_speaker_fr_03;
			break;
		case RL:
			resId = R.drawable.multi_speaker_rl_03;
			break;
		case RR:
			resId = R.drawable.multi_speaker_rr_03;
			break;
		case Center:
		case SOUNDBAR:
			break;
		default:
			resId = 0;
			break;
		}
		
		return resId;
	}

	// get spk test image resource id
	private int getTestSpkResId(SpeakerPosition pos) {
		
		// SOUNDBAR has its own test image; a position not listed gets 0.
		int resId = 0;
		
		switch(pos) {
		
		case Center:
			resId = R.drawable.multi_speaker_center_04;
			break;
		case FL:
			resId = R.drawable.multi_speaker_fl_04;
			break;
		case FR:
			resId = R.drawable.multi_speaker_fr_04;
			break;
		case RL:
			resId = R.drawable.multi_speaker_rl_04;
			break;
		case RR:
			resId = R.drawable.multi_speaker_rr_04;
			break;
		case SOUNDBAR:
			resId = R.drawable.multi_soundbar_02;
			break;
		
		}
		
		return resId;
	}
	
	/**
	 * by img spk resource swap
	 * this function for ui resource refresh
	 */
	public void swapSpkImg(int mode) {
		
		int resId = 0;
		
		// An unknown mode falls back to the empty image. mImgSpk must already have been found by
		// initView.
		switch(mode){
		case SPK_EMPTY:
			resId = getEmptiSpkResId(mPos);
			mImgSpk.setImageResource(resId);
			break;
		case SPK_DEPLOY:
			resId = getDeploySpkResId(mPos);
			mImgSpk.setImageResource(resId);
			break;
		case SPK_TEST:
			resId = getTestSpkResId(mPos);
			mImgSpk.setImageResource(resId);
			break;
		case SPK_FOCUS:
			resId = getFocusSpkResId(mPos);
			mImgSpk.setImageResource(resId);
			break;
		default:
			resId = getEmptiSpkResId(mPos);
			mImgSpk.setImageResource(resId);
			break;
		}
	}

	/**
	 * Sets the image and name from the placed speaker before the normal view invalidation, so
	 * other methods refresh a slot by calling invalidate. An empty slot with no position yet is
	 * left as it is.
	 */
	@Override
	public void invalidate() {

		//at setSpeakerInfoView set speakerInfoView
		if(hasSpeaker()) {
			
			String speakerName = mInfoView.getSpeakerInfo().getName();
			 
			if(speakerName != null && speakerName.trim().startsWith(SAMSUNG_PATTERN)) {
				
			    // Example: "  [Samsung] Living Room " trims to "[Samsung] Living Room", loses its
			    // 9-character prefix and trims to "Living Room".
			    speakerName = speakerName.trim().substring(SAMSUNG_PATTERN.length()).trim();
			}
			
			mImgSpk.setImageResource(this.getDeploySpkResId(mPos));
			mTxtSpkName.setText(speakerName);
			
		} else {
			
			if(mPos != null ) {
				
				mImgSpk.setImageResource(this.getEmptiSpkResId(mPos));
				mTxtSpkName.setText("");
			}
		}
		
		super.invalidate();
	}
	
	
	//===================================================================================
	// Drop Module
	//===================================================================================	
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		
		// The soundbar slot ignores every drop.
		if(SpeakerPosition.SOUNDBAR != mPos) {
			
			SpeakerInfoView inputSpk = null;
			SpeakerInfoView v = null;
			
			// A SpeakerInfoView payload comes from a source other than a slot image. It replaces
			// the current speaker unless this slot holds the main speaker.
			if(dragInfo instanceof SpeakerInfoView) {
				
				v = (SpeakerInfoView)dragInfo;
				inputSpk = v;
				
				if(!mHasMainSpk) {
					setSpeakerInfoView(inputSpk);
				}
				WLog.d(TAG, "onDrop SpeakerInfoView v = " + v);
			}
			
			else if(dragInfo instanceof ImageView) {
				
				// An ImageView payload is another slot's image, whose tag was set to its
				// SpeakerInfoView when the drag started.
				ImageView img = (ImageView)dragInfo;
				
				v = (SpeakerInfoView)img.getTag();
				inputSpk = (SpeakerInfoView)img.getTag();
				
				// prevent multiple loading the same speakers.
				if(hasSpeaker() && getSpeaker().equals(v.getSpeakerInfo())) {
					
					return;
				}
				
				//remove transfered view from old position
				List<SpkSlotLayout> slotList = mSetting.getSpkSlotList(getParentFragmaentIndex());
				// Finds the slot on this page that holds the dragged speaker. If this slot is
				// occupied, the two swap: this slot's old speaker goes to the source slot and is
				// told its new channel. Otherwise the source slot is emptied.
				for(SpkSlotLayout slot : slotList) {
					
					if(slot.hasSpeaker()) {
						
						boolean isSame = slot.getSpeaker().equals(inputSpk.getSpeakerInfo());
						
						if(!isSame) {
							
							continue;
						}
						
						if(hasSpeaker()) {
							
							slot.setSpeakerInfoView(this.getSpeakerInfoView());
							
							final String speakerIp = getSpeakerInfoView().getSpeakerInfo().getIp();
							
							//== swap speaker position
							final String ip = speakerIp;
							// The channel sent is the source slot's position, which is the old
							// speaker's new place.
							CommandUtil.sendCommandToSpeaker(ip,
								"UIC?cmd=<pwron>on</pwron>"+
								"<name>PositionedSpkInGroupMultiCh</name>" + 
								"<p type=\"str\" name=\"channel\" " +
								"val=\"%s\"/>", slot.mPos.getString());
							positionedSpkInGroupMultich(ip, slot.mPos.getString());
							// Asks the moved speaker for its channel volume after it has been
							// repositioned.
							getChannelVolume(ip);
						} else {
							
							slot.setSpeakerInfoView(null);
						}
						
						slot.invalidate();
						break;
					}
				}
				
				setSpeakerInfoView(inputSpk);
				WLog.d(TAG, "onDrop ImgView part v = " + v);
				
			} else {
				WLog.d(TAG, "is unknown");
			}
			
			// The dragged speaker is told this slot's channel only when it actually landed here; a
			// drop refused because of the main speaker sends nothing.
			if(inputSpk != null && inputSpk.equals(getSpeakerInfoView())) {
				
				final String speakerIp = inputSpk.getSpeakerInfo().getIp();
				
				//==set new position
				final String ip = speakerIp;
				positionedSpkInGroupMultich(ip, mPos.getString());
				getChannelVolume(ip);
			}

			// Redraws this slot, then has the settings refresh the bottom speaker list.
			invalidate();
			mSetting.refreshBottomSpeakerList();	
		}
	}

	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		
	}

	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		
		// Shows the highlight image while a drag hovers; onDragExit restores the normal image
		// through invalidate.
		swapSpkImg(SPK_FOCUS);
	}

	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		
		invalidate();
	}

	public DropTargetInfo getInfo() {
		
		return mSlotDropTargetInfo;
	}

	public void setInfo(DropTargetInfo info) {
		this.mSlotDropTargetInfo = info;
	}

	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		
		// Every drop is accepted here; onDrop itself ignores drops on the soundbar slot, and drops
		// of a SpeakerInfoView on a main-speaker slot.
		return true;
	}
	
	public void getHitRect(Rect outRect) { 
		super.getHitRect(outRect); 
	} 
	
	public void getLocationOnScreen(int[] loc) { 
		super.getLocationOnScreen(loc); 
	} 
	
	//===================================================================================
	// Slot Drag Module
	//===================================================================================	
	private class DeployedSpkTouch implements OnTouchListener {


		/**
		 * Only ACTION_DOWN is handled, and it returns false; every other action returns true. A
		 * drag starts on the down event when the current step differs from SPK_DEPLOY and the slot
		 * has a speaker. The main speaker is not moved when the main speaker type is SOUND_BAR.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			boolean result = false;
			
			int action = event.getAction();
			switch(action) {
			
			case MotionEvent.ACTION_DOWN:
				
				if(SPK_DEPLOY != mSetting.getmCurrentStep() && hasSpeaker()) {
					
					boolean isSAT = mSetting.mMainSpkType == SpeakerType.SOUND_BAR ? true : false;
					
					if(mHasMainSpk && isSAT) {
						
						WLog.d(TAG, "SAT(Mian) not move");
					} else {
						
						int dragEvent = DragController.SPEAKER_DRAG_EVENT;
						int dragAction = DragController.DRAG_ACTION_COPY;
						
						final String ip = getSpeakerInfoView().getSpeakerInfo().getIp();
						// The speaker is sent its current channel again as the drag begins.
						positionedSpkInGroupMultich(ip, mPos.getString());
						
						// The target slot's onDrop reads this tag back as the dragged
						// SpeakerInfoView.
						v.setTag(getSpeakerInfoView());
						// A new listener is added for each drag and removes itself in onDragStop.
						DragController.getInstance(v.getContext()).addDragListener(new 
								DeploySpkSpkDragListener(SpkSlotLayout.this), new Integer[]{dragEvent});
						DragController.getInstance(v.getContext()).startDrag(getContext(), v, mDragSource, v, dragAction, dragEvent);
					}
				}
				break;
			default :
					result = true;
				break;
			}
			
			return result;
		}

		private class DeploySpkSpkDragListener implements DragController.DragListener {

			final SpkSlotLayout mSlot;

			public DeploySpkSpkDragListener(SpkSlotLayout slot) {
				mSlot = slot;
			}
			
			public void onDragStart(DragSource source, Object dragTargetInfo, int dragAction, int dragEvent) {
				
				// This page's drop targets are registered only while the drag lasts; onDragStop
				// unregisters them.
				mSetting.registDropTarget(getParentFragmaentIndex());
			}
			
			public void onDragStop(int dragEvent, boolean success, DropTargetInfo dropInfo) {
				
				if(success) {
					
					WLog.d(TAG, "Deploy area drop ");
				} else {
					
					WLog.d(TAG, "Unselected area drop");
					
					// clear the slot unless it holds the main speaker
					if(!mSlot.mHasMainSpk) {
						
						mSlot.setSpeakerInfoView(null);
						
						// Every slot on the page is redrawn, not just the one that was cleared.
						List<SpkSlotLayout> allSlot = mSetting.getSpkSlotList(getParentFragmaentIndex());
						for(SpkSlotLayout slot : allSlot) {
							slot.invalidate();
						}
						mSetting.refreshBottomSpeakerList();
						
						WLog.d(TAG, "Deploy Drop Fail ");
					}
				}
				
				// Runs on success and failure alike, so the listener and this page's drop targets
				// do not outlive the drag.
				DragController.getInstance(mSlot.getContext()).removeDragListener(this);	
				mSetting.unRegistDropTarget(getParentFragmaentIndex());
			}
		}
	}
	
	private void positionedSpkInGroupMultich(final String ip, final String channelType) {
		
		// Sends the UIC command that puts the speaker at ip on a channel; channelType is passed as
		// the value for the %s in the template.
		CommandUtil.sendCommandToSpeaker(ip,
			"UIC?cmd=<pwron>on</pwron>"+
			"<name>PositionedSpkInGroupMultiCh</name>" + 
			"<p type=\"str\" name=\"channel\" " +
			"val=\"%s\"/>", channelType);
	}
	
	// 스피커의 초기 볼륨을 가져온다.
	private void getChannelVolume(final String ip) {
		
		CommandUtil.sendCommandToSpeaker(ip, 
				"UIC?cmd=<pwron>on</pwron>"+
				"<name>GetChVolMultich</name>");
	}

	public int getParentFragmaentIndex() {
		return mParentFragmaentIndex;
	}

	public void setParentFragmaentIndex(int mParentFragmaentIndex) {
		this.mParentFragmaentIndex = mParentFragmaentIndex;
	}
	
	//--drag and drop
	private DragSource mDragSource;
	/**
	 * Drag source handed to DragController when a drag starts from this slot's image.
	 */
	public void setDragSource(DragSource dragSource) {
		mDragSource = dragSource;
	}
}
