/*
 * Base dialog for speaker controls: a full-screen, untitled window with a transparent background
 * that reacts to speaker status events. The constructors taking a unit and master register with
 * the SpeakerStatusController singleton and remember the master's MAC address. dismiss
 * unregisters, and a removal event for that address closes the dialog. Volume keys also close the
 * dialog and are handed on to the host activity.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;

public class CommonCellControllDialog extends Dialog implements SpeakerStatusListener {

	private Context context;
	protected Speaker speaker;
	protected SpeakerUnit unit;
	private String masterSpeakerMacaddress;
	
	public CommonCellControllDialog(Context context) {
		super(context);
		this.context = context;
		// Window features must be requested before any content is added, so this happens here,
		// ahead of subclasses calling setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Requires a non-null master, because its MAC address is read without a check.
	 */
	public CommonCellControllDialog(Context context, SpeakerUnit speakerUnit, 
			Speaker master) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
		unit = speakerUnit;
		speaker = master;
		masterSpeakerMacaddress = master.getMacAddress();
	}
	
	/**
	 * Unlike the three-argument form, this accepts a null master. The MAC address then stays null,
	 * and removal events never match it.
	 */
	public CommonCellControllDialog(Context context, SpeakerUnit speakerUnit, 
			Speaker master, int theme) {
		super(context, theme);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
		unit = speakerUnit;
		speaker = master;
		
		if(speaker != null)
			masterSpeakerMacaddress = speaker.getMacAddress();
	}

	/**
	 * Subclasses overriding dismiss must call this so the status listener is unregistered.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
		masterSpeakerMacaddress = "";
	}

	/**
	 * Matches the removed speaker by MAC address rather than by object identity, so a different
	 * Speaker instance for the same device still closes the dialog.
	 */
	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		switch (dataType) {
		case CHANGE_SPEAKER_LIST_REMOVE:
		case CHANGE_SPEAKER_UNIT_REMOVE:
			if(speaker!= null && speaker.getMacAddress().equals(masterSpeakerMacaddress))
				dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Volume key down events are consumed here. On key up the dialog closes, and only that up
	 * event is passed to MainActivity's dispatchKeyEvent, so the activity sees the release without
	 * the press.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				dismiss();
				if (context instanceof MainActivity) {
					((MainActivity)context).dispatchKeyEvent(event);
				}
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
}
