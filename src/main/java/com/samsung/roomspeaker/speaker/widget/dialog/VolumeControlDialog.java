/*
 * Shows a translucent, self-closing panel with one volume row per speaker in a speaker unit, where
 * the user can step the volume, hold a button to repeat steps, toggle mute, or use the hardware
 * volume keys on the master speaker. resetDialogPosition sizes and pads the panel and then calls
 * resetItems, which inflates the rows; initControlCell stores each row's views and speaker in a
 * VolumeControlItem tag, and later updates read that tag. User changes go through updateVolume to
 * SpeakerDataSetter or GroupUtil, and remote changes arrive in onSpeakerDataChanged while the
 * dialog is registered, from show until dismiss. A single Handler carries both the close timer and
 * the repeat tasks, so resetCloseTimeout clears all of them before re-arming the close.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.common.util.GroupUtil;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class VolumeControlDialog extends CommonCellControllDialog implements SpeakerStatusListener{
	/**
	 * Milliseconds without interaction before closeRunnable dismisses the dialog; each
	 * resetCloseTimeout call restarts the count.
	 */
	private final int CLOSE_TIME_OUT = 7000;
	final int VOLUME_CHANGE_DELAY = 1000;
	final int VOLUNE_CHANGE_REPEATE_DELAY = 250;
	/**
	 * Time of the last accepted hardware volume key press, compared against in
	 * isCanSendVolumeKeyEvent.
	 */
	long lastVolumeSend;
	/**
	 * Row of the unit's master speaker, which hardware keys act on; resetItems sets it but never
	 * clears it.
	 */
	View masterView;
	/**
	 * Static, so it is shared by every instance; set when rows are built and cleared in dismiss.
	 */
	public static boolean isShowing = false;
	private Handler handler = new Handler();
	/**
	 * Holds the speaker rows and the FrameLayout dividers between them; findViewBySpeaker searches
	 * it.
	 */
	LinearLayout mainView;

	/**
	 * Binds one row's views to its speaker and is stored as that row's tag, so updates can reach
	 * the views without calling findViewById again.
	 */
	public  class  VolumeControlItem {
	  	public Speaker speaker;
	  	public ToggleButton muteBtn;
	  	public TextView volumeLeveltext;
	  	public ImageView plusButton;
	  	public ImageView minusButton;
	  	
	  	public VolumeControlItem(Speaker speaker, ToggleButton muteBtn, TextView volumeLeveltext,
	  			ImageView plusButton, ImageView minusButton){
	  		this.speaker = speaker;
	  		this.muteBtn = muteBtn;
	  		this.volumeLeveltext = volumeLeveltext;
	  		this.plusButton = plusButton;
	  		this.minusButton = minusButton;
	  	}
	  }
	
	/**
	 * The context must be an Activity, because its window manager supplies the display used for
	 * sizing.
	 */
	public VolumeControlDialog(Context context, SpeakerUnit speakerUnit) {
		super(context, speakerUnit, null, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_volume_control);
		// Must be assigned before resetDialogPosition runs below, since that method reads display.
		display = ((Activity)context).getWindowManager().getDefaultDisplay();
			
		// Tapping the panel's own background closes the dialog.
		LinearLayout dialogMain = (LinearLayout)findViewById(R.id.volume_dialog_main);
		dialogMain.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View clickedView) {
				dismiss();
			}});
		// Lays out the panel and builds the rows; show repeats this, so the rows match the unit
		// each time the dialog is shown.
		resetDialogPosition();
		
		dialogMain.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View clickedView) {
				dismiss();
			}});
		
		setCanceledOnTouchOutside(true);
		handler = new Handler();
		
		// Starts the close timer at construction; show restarts it.
		resetCloseTimeout();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		isShowing = false;
		handler.removeCallbacksAndMessages(null);
		SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
	}

	/**
	 * Volume keys return true on both down and up, even when throttled, so the event counts as
	 * handled here. Back and all other keys return false.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		switch(keyCode){
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Only ACTION_DOWN steps the volume, so held-key auto-repeat downs also step, limited
			// by the throttle.
			if(event.getAction() == KeyEvent.ACTION_DOWN && this.isCanSendVolumeKeyEvent()) {
				this.volumekeyPressed(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			return false;
		default:
			return false;
		}
		
		return true;
	}

	/**
	 * Accepts a press only if more than 200 ms have passed since the last accepted one. Presses at
	 * t, t+150 and t+250 are accepted, rejected and accepted; a rejected press does not move the
	 * timestamp.
	 */
	private boolean isCanSendVolumeKeyEvent()
	{
		boolean isCan = false;
		
		long resetTime = System.currentTimeMillis();

		if (resetTime - this.lastVolumeSend > 200)
		{
			this.lastVolumeSend = System.currentTimeMillis();
			isCan = true;
		}
		return isCan;
	}
	
	private Display display;
	
	@SuppressLint("NewApi")
	public void resetDialogPosition(){
		LinearLayout dialogMain = (LinearLayout)findViewById(R.id.volume_dialog_main);
		int width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_302dp);
		int edgeMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_29dp);
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)dialogMain.getLayoutParams();
		
		int display_x = 0;
		int display_y = 0;

		// Before API 13 Display.getSize does not exist, so the deprecated getWidth and getHeight
		// are used instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
			display_x = display.getWidth();
			display_y = display.getHeight();
		}else{
			Point p = new Point();
			display.getSize(p);
			display_x = p.x;
			display_y = p.y;
		}

		boolean isPortrait = (display_x < display_y);

		// On a display wider than 302dp the panel fills the width and side padding centres the
		// content: a 1080 px display with a 906 px width gives (1080-906)/2 = 87 px per side.
		// Otherwise the panel is the display width minus twice the 29dp margin.
		if(display_x > width){
			if(layoutParams == null){
				layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				
			}else{
				layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			
			edgeMargin = (display_x-width)/2;
			
			
		}else{
			int x = display_x-edgeMargin*2;
			
			if(layoutParams == null){
				layoutParams = new FrameLayout.LayoutParams(x, FrameLayout.LayoutParams.MATCH_PARENT);
			}else{
				layoutParams.width = x;
			}
		}
		dialogMain.setLayoutParams(layoutParams);
		
		int paddingBottom = dialogMain.getPaddingBottom();
		// Tablets get 208dp of bottom padding in portrait and 109dp in landscape; other devices
		// keep the layout's own padding.
		if(Constants.isAppDeviceType == Constants.AppDeviceType.TABLET){
			paddingBottom = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_208dp);
			
			int landscapeMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_109dp);
			paddingBottom = isPortrait ? paddingBottom : landscapeMargin; 
		}
		
		dialogMain.setPadding(edgeMargin, 0, edgeMargin, paddingBottom);
		resetItems();
	}

	/**
	 * Rebuilds the rows from scratch with the master row first. Other speakers' rows are added,
	 * each after a 1dp divider, only when the master is in "aasync" mode; otherwise they are set
	 * up but not shown.
	 */
	private void resetItems(){
		Speaker master= unit.getMasterSpeaker();
		if(master == null){
			dismiss();
		}
		isShowing = true;
		mainView = (LinearLayout)findViewById(R.id.volume_dialog_layout);
		mainView.removeAllViews();
		
		List<View> views = new ArrayList<View>();
		
		LayoutInflater inflater = (LayoutInflater)(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		for(Speaker speaker : unit){
			View item = inflater.inflate(R.layout.dialog_volume_control_item, null);

			// Equality with the master decides which row becomes masterView.
			if (speaker.equals(master)){
				masterView = item;
			} else {
				views.add(item);
			}
			 
			initControlCell(item, speaker);
		}
		
		if(masterView != null){
			mainView.addView(masterView);
		}
		
		// Sub speakers get their own controls, separated by divider lines
		if (master!= null && master.getAcmMode().equals("aasync"))
		{
			for(View view : views){
				FrameLayout lineView = new FrameLayout(getContext());
				// The 1dp height is converted to pixels; 0x33000000 is black with alpha 0x33 in
				// ARGB.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)Utils.dipToPixels(getContext(), 1.0f));
				
				lineView.setLayoutParams(layoutParams);
				lineView.setBackgroundColor(0x33000000);

				mainView.addView(lineView);
				mainView.addView(view);
			}
		}
		
	}
	@Override
	public void show() {
		// The listener is registered before super.show, so updates that arrive while the dialog is
		// visible reach the rows; dismiss removes it.
		resetDialogPosition();
		resetCloseTimeout();
		//register listener
		SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
		super.show();
	}

	private void initControlCell(final View itemView, final Speaker speaker) {
		final ToggleButton muteBtn = (ToggleButton)itemView.findViewById(R.id.min_volume);
		ImageView volumeMinusBtn = (ImageView)itemView.findViewById(R.id.iv_volume_minus);
		ImageView volumePlusBtn = (ImageView)itemView.findViewById(R.id.iv_volume_plus);
		final TextView volumeLeveltext = (TextView)itemView.findViewById(R.id.tv_volume_level);
		TextView volumeTitle = (TextView)itemView.findViewById(R.id.tv_volume_title);
		volumeTitle.setText(speaker.getName());
		volumeLeveltext.setText(""+(int)speaker.getVolume());
		VolumeControlItem item = new VolumeControlItem(speaker, muteBtn, volumeLeveltext, volumePlusBtn, volumeMinusBtn);
		// The tag is set before the listeners are added and before updateLinkmateOutput or
		// updateSpeakerStatus run, since these read it.
		itemView.setTag(item);

		if(muteBtn != null){
			muteBtn.setChecked(speaker.getMuteStatus() == MuteStatus.ON);
			muteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					resetCloseTimeout();
					if(speaker != null){
						// After a click the toggle's checked state is the requested mute state.
						boolean isMuteOn = muteBtn.isChecked();
						SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
						Speaker master = unit.getMasterSpeaker();
						// In a multi-speaker unit whose master is in "avsync" mode, muting the
						// master row mutes or unmutes every speaker; otherwise only this row's
						// speaker changes.
						if(!unit.isSingleUnit()&&master != null&&master.equals(speaker)&&master.getAcmMode().equals("avsync")){
							for(Speaker s : unit){
								setter.setSpeakerMute(s, isMuteOn ? MuteStatus.ON : MuteStatus.OFF, true);
							}
						}else {
							setter.setSpeakerMute(speaker, isMuteOn ? MuteStatus.ON : MuteStatus.OFF, true);
						}
					}
				};
			});
		}
		
		if(volumeMinusBtn != null){
			volumeMinusBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					volumeDecreased(speaker,itemView);
				}});
			
			// The touch listener returns false, so a tap still reaches onClick for one step;
			// holding longer than 1 s adds repeat steps through the touch listener.
			setVolumeLongpressListener(volumeMinusBtn, speaker, itemView, false);
		}

		if(volumePlusBtn != null){
			volumePlusBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					volumeIncreased(speaker,itemView);
				}});
			setVolumeLongpressListener(volumePlusBtn, speaker, itemView, true);
		}
		
		// Sets the starting dimmed or enabled state for link mate and sound bar rows.
		SpeakerType type = speaker.getSpeakerType();
		if(type == SpeakerType.LINK_MATE){
			updateLinkmateOutput(itemView, speaker);
		}else if(type == SpeakerType.SOUND_BAR){
			updateSpeakerStatus(itemView, speaker);
		}
	}

	
	/**
	 * Always redraws the mute toggle and the level text. When isNeedUpdateSpeaker is true, an
	 * "aasync" speaker is set on its own; otherwise the unit is found by the speaker's MAC address
	 * and its group volume is set. Remote updates pass false and only redraw.
	 */
	private void updateVolume(View itemView, int vLevel,  boolean isNeedUpdateSpeaker){
		VolumeControlItem tag = ((VolumeControlItem)itemView.getTag());
		
		if(tag != null){
			tag.muteBtn.setChecked(tag.speaker.getMuteStatus() == MuteStatus.ON);
			if(tag.volumeLeveltext != null){
				tag.volumeLeveltext.setText(String.valueOf(vLevel));
			}
			
			if(isNeedUpdateSpeaker){
				
				resetCloseTimeout();
				SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
				if(tag.speaker.getAcmMode().equals("aasync"))
				{
					setter.setSpeakerVolume(tag.speaker, vLevel, isNeedUpdateSpeaker);
				} else {
					SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(tag.speaker.getMacAddress());
					GroupUtil.setGroupVolume(unit, vLevel, isNeedUpdateSpeaker);
				}
			}
		}
	}
	
	/**
	 * One flag shared by all rows: set on touch down and cleared on up or cancel. A
	 * VolumeChangeTask reposts itself only while it is true.
	 */
	boolean volumeButtonPressed = false;
	private void setVolumeLongpressListener(final ImageView button, final Speaker speaker, final View itemView, final boolean isIncreased){
		button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View touchedView, MotionEvent ev) {

				switch(ev.getAction()){
				case MotionEvent.ACTION_DOWN:
					volumeButtonPressed = true;
					// If the button is released before 1000 ms, the resetCloseTimeout call on
					// release removes this pending task, so no extra step happens.
					handler.postDelayed(new VolumeChangeTask(speaker, itemView, isIncreased), VOLUME_CHANGE_DELAY);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// This removes every callback on the handler, not just the repeat task, and
					// then re-arms the auto-close runnable.
					resetCloseTimeout();
					volumeButtonPressed = false;
					break;
				}
				return false;
			}
		});
		
		
	}
	
	/**
	 * Makes one volume step and, while the button is still held, schedules the next step 250 ms
	 * later.
	 */
	private class VolumeChangeTask implements Runnable{
		boolean isIncreased;
		Speaker speaker;
		View itemView;
		VolumeChangeTask(Speaker speaker, View itemView, boolean isIncreased){
			this.isIncreased = isIncreased;
			this.speaker = speaker;
			this.itemView = itemView;
		}
		
		@Override
		public void run() {
			if(isIncreased){
				volumeIncreased(speaker, itemView);
			}else{
				volumeDecreased(speaker, itemView);
			}
			
			if(volumeButtonPressed){
				handler.postDelayed(new VolumeChangeTask(speaker, itemView, isIncreased), VOLUNE_CHANGE_REPEATE_DELAY);
			}
		}
	}
	
	/**
	 * Sends one level above the speaker's current volume, and only while it is below the maximum:
	 * 29 with a maximum of 30 sends 30, and 30 sends nothing.
	 */
	private void volumeIncreased(Speaker speaker, View itemView){
		if(speaker != null){
			int vLevel = (int)speaker.getVolume();
			int max = speaker.getMaxVolume();
			
			if(vLevel < max){
				vLevel = vLevel + 1;
				updateVolume(itemView,vLevel, true);
			}
		}
	}
	
	/**
	 * At volume 0 nothing is sent; otherwise one level below the current volume is sent.
	 */
	private void volumeDecreased(Speaker speaker, View itemView){
		if(speaker != null){
			int vLevel = (int)speaker.getVolume();
			
			if(vLevel > 0){
				vLevel = vLevel - 1;
				
				updateVolume(itemView,vLevel, true);
			}
		}
	}
	
	/**
	 * The toggle shows the mute status read from the row's speaker through its tag.
	 */
	private void updateMute(View itemView, MuteStatus muteStatus, boolean isNeedUpdateSpeaker){
		VolumeControlItem tag = ((VolumeControlItem)itemView.getTag());
		
		if(tag != null){
			tag.muteBtn.setChecked(tag.speaker.getMuteStatus() == MuteStatus.ON);
		}
	}
	
	/**
	 * A link mate with fixed output has its level text and buttons shown at half alpha and the
	 * buttons disabled, while mute stays usable. Any exception is caught and the row is left as it
	 * was.
	 */
	private void updateLinkmateOutput(View itemView, Speaker speaker){
		boolean isVariable = true;
		try{
			if(speaker != null){
				if(speaker.getSpeakerType() == SpeakerType.LINK_MATE){
					isVariable =  speaker.isOutputVariable();
				}
				
				VolumeControlItem tag = ((VolumeControlItem)itemView.getTag());
				if(tag != null){
					DisplayUtil.setViewAlpha(tag.volumeLeveltext, isVariable ? 1.0f : 0.5f);
					DisplayUtil.setViewAlpha(tag.minusButton, isVariable ? 1.0f : 0.5f);
					DisplayUtil.setViewAlpha(tag.plusButton, isVariable ? 1.0f : 0.5f);
					
					tag.minusButton.setEnabled(isVariable);
					tag.plusButton.setEnabled(isVariable);
				}
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * A sound bar whose status is not normal is dimmed and disabled the same way, including its
	 * mute toggle.
	 */
	private void updateSpeakerStatus(View itemView, Speaker speaker){
		boolean isNormal = true;
		try{
			if(speaker != null){
				if(speaker.getSpeakerType() == SpeakerType.SOUND_BAR){
					isNormal =  speaker.isStatusNormal();
				}
				
				VolumeControlItem tag = ((VolumeControlItem)itemView.getTag());
				if(tag != null){
					DisplayUtil.setViewAlpha(tag.volumeLeveltext, isNormal ? 1.0f : 0.5f);
					DisplayUtil.setViewAlpha(tag.minusButton, isNormal ? 1.0f : 0.5f);
					DisplayUtil.setViewAlpha(tag.plusButton, isNormal ? 1.0f : 0.5f);
					DisplayUtil.setViewAlpha(tag.muteBtn, isNormal ? 1.0f : 0.5f);
					tag.minusButton.setEnabled(isNormal);
					tag.plusButton.setEnabled(isNormal);
					tag.muteBtn.setEnabled(isNormal);
				}
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Acts only on the master row and does nothing while that row's controls are disabled. The new
	 * level is clamped to 0..max, so pressing down at volume 0 still sends 0.
	 */
	public void volumekeyPressed(boolean isKeyUp){
		this.resetCloseTimeout();
		if(masterView != null){
			VolumeControlItem tag = ((VolumeControlItem)masterView.getTag());
			if(tag != null && tag.speaker != null){
				SpeakerType type = tag.speaker.getSpeakerType();

				if((type == SpeakerType.LINK_MATE && !tag.speaker.isOutputVariable())
					||(type == SpeakerType.SOUND_BAR && !tag.speaker.isStatusNormal())){
					return;
				}
				
				int vLevel = (int)tag.speaker.getVolume();
				int max = tag.speaker.getMaxVolume();
				
				if(isKeyUp){
					vLevel = vLevel + 1;
				}else{
					vLevel = vLevel - 1;
				}
				if(vLevel < 0) vLevel = 0;
				if(vLevel > max) vLevel = max;
				
				updateVolume(masterView, vLevel, true);
			}
		}
		
	}
	
	/**
	 * Skips FrameLayout children, which is how the dividers added by resetItems are passed over.
	 * Returns null when the speaker has no row in mainView, for example a non-master speaker when
	 * not in "aasync" mode.
	 */
	private View findViewBySpeaker(Speaker speaker){
		int childCount = mainView.getChildCount();
		for(int i = 0; i < childCount; i++){
			View child = mainView.getChildAt(i);
			if(!(child instanceof FrameLayout)){
				VolumeControlItem item = (VolumeControlItem)child.getTag();
				if(item != null && item.speaker != null && item.speaker.equals(speaker)){
					return child;
				}
			}
		}
		return null;
	}
	

	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type) {
		View item = findViewBySpeaker(speaker);
		// Changes for speakers with no shown row, and data types not listed below, are ignored.
		if(item != null){
			switch(type){
			case CHANGE_NAME:
				TextView volumeTitle = (TextView)item.findViewById(R.id.tv_volume_title);
				volumeTitle.setText(speaker.getName());
				break;
			case CHANGE_VOLUME:
				updateVolume(item, (int)speaker.getVolume(), false);
				updateMute(item, speaker.getMuteStatus(), false);
				break;
			case CHANGE_MUTE:
				updateMute(item, speaker.getMuteStatus(), false);
				break;
			case CHANGE_LINKMATE_OUTPUT:
				updateLinkmateOutput(item, speaker);
				break;
			case CHANGE_SPEAKER_STATUS:
				updateSpeakerStatus(item, speaker);
				break;
			}
		}
	}

	private Runnable closeRunnable = new Runnable(){

		@Override
		public void run() {
			dismiss();
		}
		
	};
	
	private void resetCloseTimeout(){
		// Called on every interaction, so the dialog closes 7 seconds after the most recent one.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(closeRunnable, CLOSE_TIME_OUT);
	}
}
