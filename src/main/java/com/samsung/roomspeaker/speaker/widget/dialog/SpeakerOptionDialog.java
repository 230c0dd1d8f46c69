/*
 * Builds the options popup for one speaker in a unit (alarm, sleep timer, equalizer, name edit and
 * battery) and closes it on its own after a timeout. The constructor sets each button's visibility
 * and look from several inputs: whether the speaker equals the unit's master, the speaker types,
 * the unit's speaker count and the master's getAcmMode() value. It then wires click handlers that
 * dismiss this popup before opening the next dialog, activity or name editor. One Handler holds
 * the pending close runnable, and dismiss clears it.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.settings.AlarmActivity;
import com.samsung.roomspeaker.speaker.listener.UngroupStartListener;
import com.samsung.roomspeaker.speaker.widget.SpeakerCell;

import java.util.List;

public class SpeakerOptionDialog extends CommonCellControllDialog {

	private Handler handler;
	/**
	 * Auto-close delay in milliseconds: 7000 ms is 7 seconds without a reset.
	 */
	private final int CLOSE_TIME_OUT = 7000;
	
	/**
	 * Posted by resetCloseTimeout; it only runs if dismiss has not already removed it from the
	 * handler.
	 */
	private Runnable closeRunnable = new Runnable() {
		
		@Override
		public void run() {
			dismiss();
		}
	};
	
	/**
	* Constructor.
	* @param context Context
	* @param cell SpeakerCell
	* @param unit SpeakerUnit
	* @param speaker Speaker
	* @param ungroupListener UngroupStartListener
	*/
	public SpeakerOptionDialog(final Context context, final SpeakerCell cell,
			final SpeakerUnit unit, final Speaker speaker
			, UngroupStartListener ungroupListener) {
		super(context, unit, speaker,
				android.R.style.Theme_Translucent_NoTitleBar);
		this.setContentView(R.layout.dialog_speaker_option);
		this.setCanceledOnTouchOutside(true);
		
		View alarmBtn = findViewById(R.id.alarm_button);
		View sleepBtn = findViewById(R.id.sleep_button);
		View eqBtn = findViewById(R.id.equalizer_button);
		View editNameBtn = findViewById(R.id.edit_name_button);
		View batteryBtn = findViewById(R.id.battery_button);
		
		// May be null, so each branch below and each guarded click handler checks it before use.
		final Speaker masterSpeaker = unit.getMasterSpeaker();
		
		Drawable alramDrawable = context.getResources().getDrawable(R.drawable.icon_alarm_02_w_nor);
		ImageView alramImageView = (ImageView)findViewById(R.id.option_alarm_icon);
		TextView alramTextView = (TextView)findViewById(R.id.option_alarm_text);
		Drawable sleepDrawable = context.getResources().getDrawable(R.drawable.icon_sleeptimer_01_w_nor);
		ImageView sleepImageView = (ImageView)findViewById(R.id.option_sleep_icon);
		TextView sleepTextView = (TextView)findViewById(R.id.option_sleep_text);
		Drawable eqDrawable = context.getResources().getDrawable(R.drawable.icon_eq_01_w_nor);
		ImageView eqImageView = (ImageView)findViewById(R.id.option_equalizer_icon);
		TextView eqTextView = (TextView)findViewById(R.id.option_equalizer_text);
		// When the speaker is the master, alarm and sleep are drawn at full alpha 255 with white
		// text. Otherwise a speaker whose zone type is 'S' gets its own button set, and any other
		// speaker has these icons dimmed to alpha 77, which is 77/255, about 30% and the same as
		// the 0x4D alpha in the text colour.
		if(masterSpeaker != null && speaker.equals(masterSpeaker)) {
			if(speaker.getSpeakerType() == SpeakerType.AMB_MOVABLE) {
				alarmBtn.setVisibility(View.GONE);
			}else {
				alramDrawable.setAlpha(255);
				alramImageView.setImageDrawable(alramDrawable);
				alramTextView.setTextColor(Color.WHITE);
				alarmBtn.setClickable(true);	
				
			}
			sleepDrawable.setAlpha(255);
			sleepImageView.setImageDrawable(sleepDrawable);
			sleepTextView.setTextColor(Color.WHITE);
			sleepBtn.setClickable(true);
			
			// The equalizer rules are checked in order and the first match hides the button. The
			// checks are a LINK_MATE master, a SOUND_BAR master not in normal status, an "avsync"
			// master with more than one speaker, and a model name containing "H750" that is
			// grouped or in DEVICE mode.
			SpeakerType speakerType = masterSpeaker.getSpeakerType();
			if(speakerType == SpeakerType.LINK_MATE){
				eqBtn.setVisibility(View.GONE);
			}else if(speakerType == SpeakerType.SOUND_BAR && !masterSpeaker.isStatusNormal()){
				eqBtn.setVisibility(View.GONE);
			}else if(unit.getSpeakerCount() > 1 && "avsync".equals(masterSpeaker.getAcmMode())){
				eqBtn.setVisibility(View.GONE);
			}else if(speaker.getModelName().contains("H750") && (unit.getSpeakerCount()>1 || speaker.getMode().equals(ModeType.DEVICE))){
				eqBtn.setVisibility(View.GONE);
			}else {
				eqDrawable.setAlpha(255);
				eqImageView.setImageDrawable(eqDrawable);
				eqTextView.setTextColor(Color.WHITE);
				eqBtn.setVisibility(View.VISIBLE);
				eqBtn.setClickable(true);
			}
			
			// The battery button appears only for an "avsync" unit that holds an AMB_MOVABLE
			// speaker and whose count is not 1.
			if(hasMovableInUnit(unit) && unit.getSpeakerCount() != 1){
				batteryBtn.setVisibility(View.VISIBLE);
			}
			
		}else {
			// An 'S' zone speaker keeps only the equalizer, plus the battery button unless an
			// existing master reports "aasync".
			if('S' == speaker.getZoneType()) {
				eqBtn.setVisibility(View.VISIBLE);
				alarmBtn.setVisibility(View.GONE);
				sleepBtn.setVisibility(View.GONE);
				editNameBtn.setVisibility(View.GONE);
				
				if(masterSpeaker == null || !"aasync".equals(masterSpeaker.getAcmMode()))
					batteryBtn.setVisibility(View.VISIBLE);
			}else{
				alramDrawable.setAlpha(77);
				alramImageView.setImageDrawable(alramDrawable);
				alramTextView.setTextColor(0x4DFFFFFF);
				sleepDrawable.setAlpha(77);
				sleepImageView.setImageDrawable(sleepDrawable);
				sleepTextView.setTextColor(0x4DFFFFFF);
				eqDrawable.setAlpha(77);
				eqImageView.setImageDrawable(eqDrawable);
				eqTextView.setTextColor(0x4DFFFFFF);
				alarmBtn.setClickable(false);
				sleepBtn.setClickable(false);
				eqBtn.setClickable(false);
			}
		}
		
		// Renaming is hidden for the master of a multi-speaker "aasync" unit, whichever branch ran
		// above.
		if(masterSpeaker != null && masterSpeaker.equals(speaker) 
				&& unit.getSpeakerCount() > 1 && "aasync".equals(masterSpeaker.getAcmMode())){
			editNameBtn.setVisibility(View.GONE);
		}

		// This handler acts only when the speaker is the master. It dismisses first, then opens
		// AlarmActivity with the speaker picked by IP and the flag showing it was not opened from
		// settings.
		alarmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(masterSpeaker != null) {
					if(speaker.equals(masterSpeaker)) {
						dismiss();
						Intent intent = new Intent(context, AlarmActivity.class);
						intent.putExtra("ALARM_FROM_SETTING", false);
						intent.putExtra("SELECT_SPEAKER_IP", speaker.getIp());
						context.startActivity(intent);
					}
				}
			}
		});
		
		// As with the alarm handler, it does nothing unless this speaker is the master.
		sleepBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(masterSpeaker != null) {
					if(speaker.equals(masterSpeaker)) {
						dismiss();
						Dialog dialog = new SleepDialog(context, unit, speaker);
						dialog.show();						
					}
				}
			}
		});
		
		// A NEW_TYPE speaker gets EqNewVersionDialog unless its model is exactly "HW-H750"; that
		// model and older version types get EqDialog.
		eqBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(masterSpeaker != null) {
					dismiss();
					Dialog dialog = null;
					if(speaker.getVersionType() == SpeakerVersionType.NEW_TYPE){
						if(!speaker.getModelName().equals("HW-H750")){
							dialog = new EqNewVersionDialog(context, unit, speaker);
							dialog.show();
						}else{
							dialog = new EqDialog(context, unit, speaker);
							dialog.show();
						}
					}else{
						dialog = new EqDialog(context, unit, speaker);
						dialog.show();
					}
				}
			}
		});
		
		editNameBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// Name editing is handed to the owning cell once the popup is closed.
				cell.showNameEdit(speaker);
			}
		});
		
		batteryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Dialog dialog = new BatteryStatusDialog(context, unit, speaker);
				dialog.show();
			}
		});
		
		// Volume keys close the popup and are consumed. Other keys return false so default
		// handling, such as back-to-cancel, still happens.
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isConsumed = false;
				switch (event.getKeyCode()){
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					dismiss();
					isConsumed = true;
					break;
				}

				return isConsumed;
			}
		});	
		
		// The handler must exist before resetCloseTimeout runs, because that method uses it to
		// start the first 7-second countdown.
		handler = new Handler();
		resetCloseTimeout();
		
	}

	/**
	 * Returns true only when a master exists, its acm mode is "avsync" and the speaker list holds
	 * a non-null AMB_MOVABLE speaker. The search stops at the first match, and a null master gives
	 * false.
	 */
	private boolean hasMovableInUnit(SpeakerUnit unit) {
		boolean hasMovable = false;
		List<Speaker> speakers = unit.getSpeakerList();
		Speaker master = unit.getMasterSpeaker();
		if(master != null){
			if("avsync".equals(master.getAcmMode())){
				for(Speaker child : speakers){
					if(child != null){
						if(child.getSpeakerType() == SpeakerType.AMB_MOVABLE){
							hasMovable = true;
							break;
						}
					}
				}
			}
		}
		return hasMovable;
	}
	
	private void resetCloseTimeout(){
		// Removing every callback leaves at most one pending close, so each call restarts the full
		// 7000 ms.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(closeRunnable, CLOSE_TIME_OUT);
	}
	
	public void dismiss(){
		super.dismiss();
		// Clearing after super.dismiss stops a pending close runnable from calling dismiss a
		// second time.
		handler.removeCallbacksAndMessages(null);
	}
}
