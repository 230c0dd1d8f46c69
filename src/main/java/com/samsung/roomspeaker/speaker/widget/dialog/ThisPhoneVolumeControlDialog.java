/*
 * Shows a volume popup for the device's own music stream, driven by hardware volume keys and by
 * on-screen plus, minus and mute controls. The constructor inflates one control row, sizes and
 * pads the panel for the screen, and applies the opening key press when no button opened it. Each
 * volume change goes through AudioManager's STREAM_MUSIC, and doHandleVisibleVolumeView then
 * refreshes the number and notifies ThisPhoneStatusController. One Handler carries both the
 * 7-second auto-close runnable and the long-press repeat tasks, so resetting the close timeout
 * also cancels any pending repeat.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneStatusController;
import com.samsung.roomspeaker.resource.Constants;

public class ThisPhoneVolumeControlDialog extends Dialog {
	/**
	 * Shared by every instance: it is set true in the constructor, not in show, and cleared in
	 * dismiss.
	 */
	public static boolean isShowing = false;
	private AudioManager mAudioManager = null;
	/**
	 * Volume saved when muting; a value above 0 is read as "muted". Muting at volume 0 stores 0,
	 * so the next mute tap mutes again instead of restoring.
	 */
	private int mRemainCurVolumeValue = 0; 
	private Context mContext;
    private Display display;
	private Handler handler;
	private final int CLOSE_TIME_OUT = 7000;
	/**
	 * A held button first steps after 1000 ms and then every 250 ms. For example, holding for 2 s
	 * gives steps at 1000, 1250, 1500, 1750 and 2000 ms, five in all.
	 */
	final int VOLUME_CHANGE_DELAY = 1000;
	final int VOLUNE_CHANGE_REPEATE_DELAY = 250;
	/**
	 * Set by the touch listener and read by VolumeChangeTask. checkLongPressed records that a
	 * repeat step ran, so the release adds no extra single step.
	 */
	boolean volumeButtonPressed = false;
	boolean checkLongPressed = false;
	private Runnable closeRunnable = new Runnable() {
		
		@Override
		public void run() {
			dismiss();
		}
	};
	
	private ToggleButton muteBtn;
	ImageView volumeMinusBtn , volumePlusBtn;
	LinearLayout mainView ;
	
	private TextView mVolumeTxt;
	View masterView;

	public ThisPhoneVolumeControlDialog(Context context, int pKeyCode) {
        // A null clickBtn means the popup was opened by a key, so the key code is applied right
        // away.
        this(context, null, pKeyCode);
	}
	
	@SuppressLint("InflateParams")
	public ThisPhoneVolumeControlDialog (Context context , View clickBtn, int pKeyCode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_volume_control);
		
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        display = ((Activity)context).getWindowManager().getDefaultDisplay();
		
		Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		LinearLayout dialogMain = (LinearLayout)findViewById(R.id.volume_dialog_main);
		// Tapping the outer panel closes the popup.
		dialogMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		resetDialogPosition();
		
		this.setCanceledOnTouchOutside(true);
				
		// The field is always null at this point in construction, so the service is always fetched
		// here.
		if (mAudioManager == null)
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		ThisPhoneVolumeControlDialog.isShowing = true;
		mainView = (LinearLayout) findViewById(R.id.volume_dialog_layout);
		
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
        View item = vi.inflate(R.layout.dialog_volume_control_item, null);
        // This adds a 1dp divider in 0x33000000, which is black at alpha 51/255 (about 20%),
        // placed above the control row.
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)Utils.dipToPixels(context, 1));
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(fp);
        view.setBackgroundColor(0x33000000);
        mainView.addView(view);
        mainView.addView(item);
		// Created before updateVol, whose volume methods call resetCloseTimeout on this handler.
		handler = new Handler();
		initControlCell(item);
		if(clickBtn == null) updateVol(pKeyCode);
	}
	
	/**
	 * Only the two volume key codes act; any other value is ignored. The key path steps by one
	 * without the max/zero checks used by the on-screen buttons.
	 */
	public void updateVol(int pVol){

		if(pVol == KeyEvent.KEYCODE_VOLUME_UP){
			setVolumeUP(true);
		}else if (pVol == KeyEvent.KEYCODE_VOLUME_DOWN){
			setVolumeDown(true);
		}
		
	}
	
	@Override 
	public void dismiss() { 
		super.dismiss(); 
		// This clears the shared flag and all pending close and repeat tasks.
		ThisPhoneVolumeControlDialog.isShowing = false; 
		handler.removeCallbacksAndMessages(null);
	} 
	
	@SuppressLint("NewApi")
	public void resetDialogPosition() {
		LinearLayout dialogMain = (LinearLayout)findViewById(R.id.volume_dialog_main);
		
		final int volumeDialogWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_302dp);
		final int volumeDialogHorizontalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_29dp);
		
		FrameLayout.LayoutParams mainParam = (FrameLayout.LayoutParams)dialogMain.getLayoutParams();
		
		int screenWidth = 0;
		int screenHeight = 0;
        // Display.getSize is only used from HONEYCOMB_MR2 on; older releases read
        // getWidth/getHeight instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        } else {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        
        boolean isPort = false;
        
        // A square screen counts as landscape.
        if(screenWidth < screenHeight) {
        	isPort = true;
        }else {
        	isPort = false;
        }
        
		int margin = volumeDialogHorizontalMargin;
		if(screenWidth > volumeDialogWidth) {
			if(mainParam == null) {
				mainParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			}else {
				mainParam.width = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			margin = (screenWidth - volumeDialogWidth) / 2;
		}else {
			int valueWidth = screenWidth - volumeDialogHorizontalMargin * 2;
			if(mainParam == null) {
				mainParam = new FrameLayout.LayoutParams(valueWidth, FrameLayout.LayoutParams.MATCH_PARENT);
			}else {
				mainParam.width = valueWidth;
			}
		}
		
		dialogMain.setLayoutParams(mainParam);
		
		int bottomMargin = dialogMain.getPaddingBottom();
		
		if(Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
		   final int portBottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_208dp);
		   final int landBottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_109dp);
		   
		   if(isPort) {
			  bottomMargin = portBottomMargin;
		   }else {
			   bottomMargin = landBottomMargin;
		   }
		}
		
		dialogMain.setPadding(margin, 0, margin, bottomMargin);
	}
	
	@Override
	public void show(){
	    // Button click sounds are turned off while the service is playing and on otherwise, and
	    // are left unchanged when there is no service instance. The text, position and close timer
	    // are then refreshed before the window is shown.
	    if ( ThisPhoneService.getInstance() != null)
		{
			if (ThisPhoneService.getInstance().isPlaying())
			{
				volumePlusBtn.setSoundEffectsEnabled(false);
				volumeMinusBtn.setSoundEffectsEnabled(false);
			}
			else
			{
				volumePlusBtn.setSoundEffectsEnabled(true);
				volumeMinusBtn.setSoundEffectsEnabled(true);
			}
		}
		doHandleVisibleVolumeView();
		resetDialogPosition();
		resetCloseTimeout();
		super.show();
	}
	
	/**
	 * The argument is ignored; this only redraws the current stream volume.
	 */
	public void initValue(int pVolumeUpDwon) {


		mVolumeTxt.setText(""+getVolumeCurValue());
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				setVolumeUP(true);
				return true;
			}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				setVolumeDown(true);
				return true;
			}
		}else if( keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
		}
		return false;
	}
	
	/**
	 * Returns 0 when no AudioManager is available.
	 */
	private int getVolumeMAXValue() {
		
		int iRtnValue = 0;
		
		if (mAudioManager == null) {
			iRtnValue = 0;
		}else {
			iRtnValue = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		
		return iRtnValue;
	}
	
	private int getVolumeCurValue() {
		
		int iRtnValue = 0;
		
		if (mAudioManager == null) {
			iRtnValue = 0;
		}else {
			iRtnValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		
		return iRtnValue;
	}
	
	/**
	 * The displayed number always comes from the stream itself, not from a cached value, before
	 * the VOLUME_REFRESH event goes out with null data.
	 */
	private void doHandleVisibleVolumeView() {

		int vol = getVolumeCurValue();
		String sVol = String.valueOf(vol);
		mVolumeTxt.setText(sVol);
		
		ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null, ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_VOLUME_REFRESH);
		
	}
	
	/**
	 * The close timer restarts first. A saved mute value is restored before stepping, so with 8
	 * saved and the stream at 0 the result is 9. The on-screen path stops at the maximum: with a
	 * max of 15, pressing at 15 changes nothing.
	 */
	public void setVolumeUP(final boolean pHardwareKey) {
		resetCloseTimeout();
		int curVol = 0;
		int maxVol = 0;
		
		if (mAudioManager != null) {
			
			if (mRemainCurVolumeValue > 0) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,mRemainCurVolumeValue, AudioManager.FLAG_SHOW_UI);
				mRemainCurVolumeValue = 0;
				muteBtn.setChecked(false);
			}
				
			if (pHardwareKey) {
				curVol = getVolumeCurValue();
				curVol += 1;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curVol, AudioManager.FLAG_SHOW_UI);
			}else {
				 curVol = getVolumeCurValue();
				 maxVol = getVolumeMAXValue();
				
				if (curVol < maxVol) {
					curVol ++;
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curVol, AudioManager.FLAG_SHOW_UI);
				}	
			}
			
			doHandleVisibleVolumeView();

		}		 
	}
	
	/**
	 * Mirrors setVolumeUP: the on-screen path stops at 0, and a saved mute value is restored
	 * before the step down.
	 */
	public void setVolumeDown(final boolean pHardwareKey) {
		resetCloseTimeout();
		int curVol = 0;
		
		if (mAudioManager != null) {
			
			if (mRemainCurVolumeValue > 0) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,mRemainCurVolumeValue, AudioManager.FLAG_SHOW_UI);
				mRemainCurVolumeValue = 0;
				muteBtn.setChecked(false);
			}
			

			if (pHardwareKey) {
				curVol = getVolumeCurValue();
				curVol -= 1;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curVol, AudioManager.FLAG_SHOW_UI);
			}else {
				curVol = getVolumeCurValue();
				if (curVol > 0) {
					curVol -= 1;
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curVol, AudioManager.FLAG_SHOW_UI);
				}	
			}
            
            doHandleVisibleVolumeView();

		}		 
	}
	
	/**
	 * Muting stores the current volume and sets 0; unmuting writes the stored value back and
	 * clears it to 0.
	 */
	public void setVolumMuteAndUnMute(final boolean pIsMute) {

		if(pIsMute) {
			mRemainCurVolumeValue = getVolumeCurValue();
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
		}else {
			
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,mRemainCurVolumeValue, AudioManager.FLAG_SHOW_UI);
			mRemainCurVolumeValue = 0;
		}
		doHandleVisibleVolumeView();
	}
	
	/**
	 * Writes the given value to the stream as-is, then refreshes the display.
	 */
	public void setVolumeValue(int pVolValue) {

        if (mAudioManager != null) {

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pVolValue, AudioManager.FLAG_SHOW_UI);
            doHandleVisibleVolumeView();

        }
    }
	
	private void initControlCell(View itemView) {
		
		muteBtn = (ToggleButton) itemView.findViewById(R.id.min_volume);
		volumeMinusBtn = (ImageView) itemView.findViewById(R.id.iv_volume_minus);
		volumePlusBtn = (ImageView) itemView.findViewById(R.id.iv_volume_plus);
        mVolumeTxt = (TextView)itemView.findViewById(R.id.tv_volume_level);
        TextView titleTxt = (TextView)itemView.findViewById(R.id.tv_volume_title);
        
        // The title depends only on whether the app runs as a phone or a tablet.
        titleTxt.setText(mContext.getResources().getString(
                Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.this_phone : R.string.tablet_speaker));
        mVolumeTxt.setText(""+getVolumeCurValue());
        
        if (muteBtn != null) {
        	// The toggle decides from mRemainCurVolumeValue, not from its own checked state.
        	muteBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						resetCloseTimeout();
						if (mRemainCurVolumeValue > 0) {
							setVolumMuteAndUnMute(false);
						}else{
							setVolumMuteAndUnMute(true);
						}
						
					}
				});
		}
        
        if (volumeMinusBtn != null) {
			// These click handlers only update the click-sound setting; the actual step happens in
			// the touch listener attached just below.
			volumeMinusBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (ThisPhoneService.getInstance() != null)
						{
							if (ThisPhoneService.getInstance().isPlaying())
							{
								volumeMinusBtn.setSoundEffectsEnabled(false);
							}
							else
							{
								volumeMinusBtn.setSoundEffectsEnabled(true);
							}
						}
					}
				});
			setVolumeLongpressListener(volumeMinusBtn, false);
		}

        if (volumePlusBtn != null) {
        	volumePlusBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (ThisPhoneService.getInstance() != null)
					{
						if (ThisPhoneService.getInstance().isPlaying())
						{
							volumePlusBtn.setSoundEffectsEnabled(false);
						}
						else
						{
							volumePlusBtn.setSoundEffectsEnabled(true);
						}
					}
				}
			});
        	setVolumeLongpressListener(volumePlusBtn, true);
		}
		
	}


	
	private void resetCloseTimeout(){
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(closeRunnable, CLOSE_TIME_OUT);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void setVolumeLongpressListener(final ImageView button
										, final boolean isIncreased) {
		button.setOnTouchListener(new View.OnTouchListener() {
			  @SuppressLint("ClickableViewAccessibility")
			@Override
			  public boolean onTouch(View v, MotionEvent event) {
			    switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN: {
			    	volumeButtonPressed = true;
			    	// Schedules the first repeat step, which runs only if the button is still held
			    	// after 1000 ms.
			    	handler.postDelayed(new VolumeChangeTask(isIncreased), VOLUME_CHANGE_DELAY);
			      break;
			    }
			    case MotionEvent.ACTION_UP:{
			    	volumeButtonPressed = false;
			    	// This clears the pending repeat task and restarts the close timer, since both
			    	// share this handler.
			    	resetCloseTimeout();
			    	// A short tap gives exactly one bounded step here; after a long press the
			    	// repeats have already changed the volume.
			    	if(!checkLongPressed) {
			    		if(isIncreased) {
			    			setVolumeUP(false);
			    		}else {
			    			setVolumeDown(false);
			    		}
			    	}
			    	checkLongPressed = false;
			      break;
			    }
				// A cancelled gesture applies no step and also drops the pending repeat through
				// resetCloseTimeout.
				case MotionEvent.ACTION_CANCEL:
					volumeButtonPressed = false;
					checkLongPressed = false;
					resetCloseTimeout();
					break;
				case MotionEvent.ACTION_OUTSIDE:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
			    }
			    return false;
			  }
			});
	}
	
	/**
	 * Each run steps once while the button is held and then schedules the next run; once
	 * volumeButtonPressed is false the chain stops.
	 */
	private class VolumeChangeTask implements Runnable {
		boolean isIncreased;
		VolumeChangeTask(boolean isIncreased) {
			this.isIncreased = isIncreased;
		}
		@Override
		public void run() {
			
			if(volumeButtonPressed) {
				if(isIncreased) {
					setVolumeUP(false);
				}else {
					setVolumeDown(false);
				}
				checkLongPressed = true;
				// The repost must come after the step, because the step's resetCloseTimeout clears
				// every handler task and would otherwise remove it.
				handler.postDelayed(new VolumeChangeTask(isIncreased), VOLUNE_CHANGE_REPEATE_DELAY);
			}
		}
	}
}
