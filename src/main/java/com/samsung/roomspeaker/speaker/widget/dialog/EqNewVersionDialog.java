/*
 * Runs a dialog that edits a speaker's seven-band equalizer by sending UIC command strings to the
 * speaker's IP address and redrawing itself from the speaker data updates that come back through
 * onSpeakerDataChanged. Moving a band seek bar streams Set7bandEQValue offsets to the speaker,
 * while choosing, adding or deleting a preset sends mode and list commands whose replies rebuild
 * the preset list and the seek bars. Every request that expects a counted reply increments
 * commandIndex, and each matching reply decrements it, so the loading overlay stays up until the
 * count drops to zero or below. The dialog also shares the speaker's Equalization object with the
 * DRC toggle listener, so DRC changes go through that object.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker._genwidget.music_bar.VerticalSeekBar;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.EqPresetItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Equalization;
import com.samsung.roomspeaker.common.speaker.model.FullVersionEqualization;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.speaker.widget.dialog.listener.DrcSwitchListener;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class EqNewVersionDialog extends CommonCellControllDialog {
	/**
	 * Top of each band seek bar's range, so progress runs from 0 to 12 and the speaker's default
	 * value sits somewhere inside that range.
	 */
	public static final int FULL_VERSION_MAX_VALUE = 12;
	
	/**
	 * Preset name that is left out of the preset list when the speaker type is AMB_MOVABLE.
	 */
	private String EQ_PRESET_BATHROOM 			= "Bathroom";
	
	private View loadingProgressLayout;
	/**
	 * Preset index of a delete that is waiting for its DELETE_EQ reply, or -1 when no delete is
	 * pending.
	 */
	private int deletePresetIndex = -1;
	private TextView selectPresetName;
	/**
	 * Holds the speaker-side preset index of the checked row, not its list position, except
	 * briefly inside the CHANGE_EQ_MODE handling.
	 */
	private int selectPresetIndex;
	private View resetBtn;
	private View saveBtn;
	private TextView drcText;
	private View drcOption;
	private CustomizedToggleButton drcState;
	private Equalization initEq = null;
	private ListView presetListView;
	private ArrayList<VerticalSeekBar> progressbarArr;
	private Speaker speaker;
	/**
	 * True between onStartTrackingTouch and the final send in onStopTrackingTouch, so programmatic
	 * setProgress calls made while redrawing from replies send no commands.
	 */
	private boolean isValueAdjust;
	/**
	 * Number of requests still waiting for a counted reply; the loading overlay is hidden once it
	 * falls to zero or below.
	 */
	private int commandIndex;
	/**
	 * Band offsets from the last Set7bandEQValue sent; null until the first send.
	 */
	private String[] lastSendValue;
	/**
	 * Kept so that repeated save taps while the preset limit is reached do not stack several
	 * notice dialogs.
	 */
	private CustomizedBaseDialog maxPresetNoticeDialog;
	
	/**
	 * Only the constructors that take a speaker call init, so this one leaves the views and the
	 * speaker unset.
	 */
	public EqNewVersionDialog(Context context) {
		super(context);
	}

	public EqNewVersionDialog(Context context, SpeakerUnit speakerUnit, Speaker speaker) {
		super(context, speakerUnit, speaker);
		this.init(context, speaker);
	}
	
	public EqNewVersionDialog(Context context, SpeakerUnit speakerUnit, Speaker speaker, int style) {
		super(context, speakerUnit, speaker, style);
		this.init(context, speaker);
	}
	
	@Override
	public void show() {
		// Each counted request pairs with one decrement in onSpeakerDataChanged: GetCurrentEQMode
		// pairs with CHANGE_EQ_MODE and Get7BandEQList pairs with SEVEN_BAND_EQ_LIST.
		MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(
				speaker.getIp(),
				"UIC?cmd=<name>GetCurrentEQMode</name>");
		commandIndex++;
		
		MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(
				speaker.getIp(),
				"UIC?cmd=<name>Get7BandEQList</name>");
		commandIndex++;
		// The DRC query is not counted, which matches CHANGE_EQ_DRC not decrementing commandIndex.
		if(speaker.getSpeakerType() == SpeakerType.SOUND_BAR){
			MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(
					speaker.getIp(),
					"UIC?cmd=<name>GetEQDrc</name>");
		}
		super.show();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context, Speaker speaker) {
		// The cast requires the context to be an Activity; any other context throws
		// ClassCastException here.
		this.setOwnerActivity((Activity) context);
		isValueAdjust = false;
		commandIndex = 0;
		this.setContentView(R.layout.eq_newversion_layout);
		this.speaker = speaker;
		// The same Equalization object is read by the DRC toggle and by the reset logic, and it is
		// passed to DrcSwitchListener.
		this.initEq = this.speaker.getEqualization();
		loadingProgressLayout = findViewById(R.id.eq_loading_progress_layout);
		selectPresetName = (TextView) findViewById(R.id.eq_preset_select_view);
		selectPresetName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presetListView.setVisibility(presetListView.getVisibility()==View.VISIBLE ? View.GONE:View.VISIBLE);
			}
		});

		presetListView = (ListView)findViewById(R.id.eq_preset_listview);
		presetListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the enclosing scroll view from taking the gesture, so the preset list can
				// scroll on its own while it sits inside that scroll view.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The overlay stays up until the CHANGE_EQ_MODE reply decrements the count that
				// this click adds.
				showLoadingProgress();
				setListViewItemChecked(position);
				presetListView.setVisibility(View.GONE);
				View xBtn =  view.findViewById(R.id.eq_preset_x_btn);
				try {
					// The row's preset index comes from the x button's tag, which getView sets on
					// every row, including rows whose button is hidden.
					String presetIndex = String.valueOf(xBtn.getTag());
					
					setEnableResetBtn(true);
					setEnableSaveBtn(false);
					
					CommandBuilder cmdBulider =
							new CommandBuilder("UIC?cmd=<name>Set7bandEQMode</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/>")
								.setParams(presetIndex);
					MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(EqNewVersionDialog.this.speaker.getIp(), cmdBulider.build());

					commandIndex++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		resetBtn= findViewById(R.id.eq_reset_btn);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleResetEvent(true);
			}
		});
		
		saveBtn = findViewById(R.id.eq_save_btn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSaveEqualizerClick();
			}
		});
		setEnableResetBtn(true);
		setEnableSaveBtn(false);
		
		View cancelBtn = findViewById(R.id.eq_cancel_btn);
	    cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		View okBtn = findViewById(R.id.eq_ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		

		progressbarArr = new ArrayList<VerticalSeekBar>();
		
		//init eqProgress
		int defaultProgress = speaker.getFullVersionEqualization().getDefaultValue();
		// Band views are found by resource name, eq_progress_layout_1 through
		// eq_progress_layout_7, so the layout must define all seven ids. A missing seek bar is
		// skipped and leaves progressbarArr shorter than seven.
		for(int index = 0 ; index < 7 ; index ++) {
			String bandId = "eq_progress_layout_" + ( index + 1 ) ;
			int resId = getContext().getResources().getIdentifier(bandId, "id", getContext().getPackageName());
			View rootView = findViewById(resId);         
			
			VerticalSeekBar seekBar = (VerticalSeekBar)rootView.findViewById(R.id.equalizer_vertical_seekbar);
			if(seekBar != null) {
				seekBar.setMax(FULL_VERSION_MAX_VALUE);
				seekBar.setProgress(defaultProgress);
				progressbarArr.add(seekBar);
				seekBar.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// While the preset list is open, presses and drags are consumed so the bar
						// does not move. Lifting or cancelling the gesture closes the list and is
						// consumed as well, which means the first touch only dismisses the list.
						switch(event.getAction()) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE: {
								if(presetListView.getVisibility() == View.VISIBLE) {
									return true;
								}
								break;
							}
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP: {
								if(presetListView.getVisibility() == View.VISIBLE) {
									presetListView.setVisibility(View.GONE);
									return true;
								}
								break;
							}
						}
						return false;
					}
				});
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					    // Switches back to the normal thumb drawable when the drag ends;
					    // onStartTrackingTouch sets the pressed thumb.
					    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                        seekBar.setThumb(seekBar.getContext().getResources().getDrawable(R.drawable.eq_newversion_progress_thumb));
	                    }
						// The final values are sent only if they differ from lastSendValue. The
						// equalization's send flag is forced true first, so this last position
						// gets through even when sendValueSettingCommand was blocking sends.
						if(isSendSet7BandEQValue()){
							isValueAdjust = false;
							EqNewVersionDialog.this.speaker.getFullVersionEqualization().setSendSet7bandEQValue(true);
							sendValueSettingCommand();  
						}
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                        seekBar.setThumb(seekBar.getContext().getResources().getDrawable(R.drawable.eq_newversion_progress_thumb_pressed));
	                    }
						if(presetListView.getVisibility() == View.VISIBLE) {
							presetListView.setVisibility(View.GONE);
						}
						// Any manual drag makes the edit unsaved: Save becomes enabled and the
						// first list row is checked.
						isValueAdjust = true;
						setEnableResetBtn(true);
						setEnableSaveBtn(true);
						if(presetListView.getSelectedItemPosition() != 0){
							setListViewItemChecked(0);
						}
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Fires for every progress step while the user drags, but
						// sendValueSettingCommand lets a send through only while the
						// equalization's send flag is set.
						if(isValueAdjust)
							sendValueSettingCommand();  
					}
				});
			}
		}
		

		
		drcOption = findViewById(R.id.speaker_list_equalization_drc);
		drcState = (CustomizedToggleButton)findViewById(R.id.speaker_list_equalization_drc_state);
		// Makes the touch area of the DRC toggle larger by 100 dp in both directions, measured
		// against the drcOption row.
		drcState.increaseTouchArea(drcOption, (int)Utils.dipToPixels(context, 100), (int)Utils.dipToPixels(context, 100) );
		drcState.setChecked(initEq.isDrc());
		
		drcText = (TextView)findViewById(R.id.speaker_list_equalization_drc_text);
		int drcTextResId = R.string.speaker_list_equalization_drc;
		// Sound bars show the option under the night-mode label, and other speaker types show it
		// as DRC.
		if(speaker.getSpeakerType() == SpeakerType.SOUND_BAR) {
			drcTextResId = R.string.speaker_list_equalization_nightmode;
		}
		drcText.setText(getContext().getString(drcTextResId));
		
		
		this.isNightModeDim();
		// For other speaker types the row is hidden, although the toggle is still reset to on by
		// handleResetEvent.
		if(speaker.getSpeakerType() != SpeakerType.SOUND_BAR) {
			drcOption.setVisibility(View.GONE);
		}
		

		View scrollView = findViewById(R.id.eq_newversion_scrollview);
		// Any touch on the scroll view closes an open preset list. The listener returns false so
		// the scroll itself still happens.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(presetListView.getVisibility() == View.VISIBLE) {
					presetListView.setVisibility(View.GONE);
				}
				
				return false;
			}
		});
	}
	/**
	 * Returns true when nothing has been sent yet or when at least one band's current offset
	 * differs from the matching entry in lastSendValue. The comparison is by position, so band i
	 * is checked against lastSendValue[i].
	 */
	private boolean isSendSet7BandEQValue(){
		if(lastSendValue != null){
			int index = 0;
			for(String e : lastSendValue){
				if(!getBandValue(index).equals(e))
					return true;
				index++;
			}
			return false;
		}
		return true;
	}
	
	private void showLoadingProgress() {
		loadingProgressLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideLoadingProgress() {
		loadingProgressLayout.setVisibility(View.GONE);
	}
	
	private void handleSaveEqualizerClick() {
		// A null new custom preset item is treated as the preset limit having been reached.
		FullVersionEqualization equalization = speaker.getFullVersionEqualization();
		
		final EqPresetItem newPresetItem = equalization.getNewCustomPresetItem(getContext());
		
		if(newPresetItem == null) {
			if(maxPresetNoticeDialog == null || !maxPresetNoticeDialog.isShowing()) {
					maxPresetNoticeDialog = new SimpleDialogBuilder(getContext())
							.setHeaderText(R.string.notice)
							.setBodyText(R.string.eq_preset_maximum_number)
							.setButtonText(R.string.ok)
							.setButtonClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(maxPresetNoticeDialog != null) {
										maxPresetNoticeDialog.dismiss();
										maxPresetNoticeDialog = null;
									}
								}
							}).build();
					maxPresetNoticeDialog.show();
			}

		} else {
			// The dialog is pre-filled with the suggested name, but the user's chosen name is the
			// one sent. The reserved preset index comes from the equalization object.
			new CreateCustomPresetDialog(getContext(),newPresetItem.getPresetName(),new CreateCustomPresetDialog.CreateCustomEqualizerListener() {
				
				@Override
				public void onCreateCustomEqualizer(String equalizerName) {
					showLoadingProgress();
					String index = newPresetItem.getPresetIndex();
					CommandBuilder cmdBulider =
							new CommandBuilder("UIC?cmd=<name>AddCustomEQMode</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/><p type=\"str\" name=\"presetname\" val=\"%s\"/>")
								.setParams(index,equalizerName);
					MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(
							speaker.getIp(),
							cmdBulider.build());

					// Two counted requests: the ADD_EQ reply decrements once and the list reply
					// decrements once.
					commandIndex++;
					MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(
							speaker.getIp(),
							"UIC?cmd=<name>Get7BandEQList</name>");
					commandIndex++;
										
				}
			}).show();
		}
	}
	/**
	 * The isCommand flag is false when handling a RESET_EQ reply, so a reset reported by the
	 * speaker is not sent back to it. After a reset the Save button is disabled and the Reset
	 * button stays enabled.
	 */
	private void handleResetEvent(boolean isCommand){
		//reset listview
		setListViewItemChecked(0);
		
		int defaultValue = speaker.getFullVersionEqualization().getDefaultValue();
		for( VerticalSeekBar seekBar : progressbarArr) {
			seekBar.setProgress(defaultValue);
		}
		
		setEnableResetBtn(true);
		setEnableSaveBtn(false);
		
		//reset drc
		if(speaker.getSpeakerType() == SpeakerType.SOUND_BAR){
			if(drcState.isChecked()){
				initEq.setDrc(false, true);
			}
			drcState.setChecked(false);
		}else{
			if(!drcState.isChecked()){
				initEq.setDrc(true, true);
			}
			drcState.setChecked(true);
		}
		// All seven offsets are zero because each band was just set back to the default value.
		if(isCommand){
			MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(
					speaker.getIp(),
					"UIC?cmd=<name>Reset7bandEQValue</name><p type=\"dec\" name=\"presetindex\" val=\"0\"/>"
					+"<p type=\"dec\" name=\"eqvalue1\" val=\"0\"/>"
					+"<p type=\"dec\" name=\"eqvalue2\" val=\"0\"/>"
					+"<p type=\"dec\" name=\"eqvalue3\" val=\"0\"/>"
					+"<p type=\"dec\" name=\"eqvalue4\" val=\"0\"/>"
					+"<p type=\"dec\" name=\"eqvalue5\" val=\"0\"/>"
					+"<p type=\"dec\" name=\"eqvalue6\" val=\"0\"/>"
					+"<p type=\"dec\" name=\"eqvalue7\" val=\"0\"/>");
		}
	}
	private void sendValueSettingCommand(){
		// Sending is gated by a flag on the shared equalization object, which is cleared right
		// after a send. Further drag steps send nothing until that flag is set true again, here by
		// onStopTrackingTouch.
		if(speaker.getFullVersionEqualization().isSendSet7bandEQValue()){
			speaker.getFullVersionEqualization().setSendSet7bandEQValue(false);
			// Snapshot of the values being sent, used later by isSendSet7BandEQValue to skip
			// sending the same values again.
			if(lastSendValue == null)
				lastSendValue = new String[7];
			for(int i=0; i< 7; i++){
				lastSendValue[i] = getBandValue(i);
			}
			// The presetindex parameter carries selectPresetIndex, the speaker-side index of the
			// checked preset.
			CommandBuilder cmdBulider =
					new CommandBuilder("UIC?cmd=<name>Set7bandEQValue</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/>" 
							+"<p type=\"dec\" name=\"eqvalue1\" val=\"%s\"/>"
							+"<p type=\"dec\" name=\"eqvalue2\" val=\"%s\"/>"
							+"<p type=\"dec\" name=\"eqvalue3\" val=\"%s\"/>"
							+"<p type=\"dec\" name=\"eqvalue4\" val=\"%s\"/>"
							+"<p type=\"dec\" name=\"eqvalue5\" val=\"%s\"/>"
							+"<p type=\"dec\" name=\"eqvalue6\" val=\"%s\"/>"
							+"<p type=\"dec\" name=\"eqvalue7\" val=\"%s\"/>")
						.setParams(String.valueOf(selectPresetIndex), getBandValue(0), getBandValue(1), getBandValue(2),
								getBandValue(3), getBandValue(4), getBandValue(5), getBandValue(6));
			MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(EqNewVersionDialog.this.speaker.getIp(), cmdBulider.build());

		}
	}
	
	/**
	 * The speaker receives signed offsets from the default value, not raw progress. For example,
	 * with a default of 6, a bar at 9 gives "3" and a bar at 2 gives "-4".
	 */
	private String getBandValue(int index) {
		//get seekbar
		VerticalSeekBar seekBar = progressbarArr.get(index);

		//offset from the default equalization value
		int offset = seekBar.getProgress() - speaker.getFullVersionEqualization().getDefaultValue();

		return String.valueOf(offset);
	}
	
	private void setEnableResetBtn(boolean enable) {
		resetBtn.setEnabled(enable);
	}
	
	private void setEnableSaveBtn(boolean enable) {
		saveBtn.setEnabled(enable);
	}
	
	/**
	 * Positions outside the adapter, or a missing adapter, leave everything unchanged.
	 * notifyDataSetChanged redraws the rows because getView reads each row's checked state from
	 * the list view. The method then sets selectPresetIndex to the checked item's preset index and
	 * shows its name.
	 */
	private void setListViewItemChecked(int position) {	
		EqPresetListAdapter adpater = (EqPresetListAdapter)presetListView.getAdapter();
		if(adpater != null && position < adpater.getCount() ){
			presetListView.setItemChecked(position, true);
			adpater.notifyDataSetChanged();
			EqPresetItem item = adpater.getItem(presetListView.getCheckedItemPosition());
			selectPresetIndex = Integer.valueOf(item.getPresetIndex());
			selectPresetName.setText(item.getPresetName());
		}
	}
	
	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		super.onSpeakerDataChanged(speaker, dataType);
		
		// Updates for other speakers are ignored, and so are updates whose full-version
		// equalization is null.
		if(speaker != null && speaker.equals(this.speaker)) {
			FullVersionEqualization equalization = speaker.getFullVersionEqualization();
			if(equalization != null) {
				switch(dataType) {
				case SEVEN_BAND_EQ_LIST:
				{
					commandIndex--;
					selectPresetName.setEnabled(true);
					SparseArray<EqPresetItem> sbandEqParents =  equalization.getSevenBandEqList();
					List<EqPresetItem> adapterItem = new ArrayList<EqPresetItem>();
					int selectedIndex = 0;
					// The first loop stores a SparseArray position, not a list position, in
					// selectedIndex. The loop after the adapter is built replaces it with the list
					// position of the matching item.
					for(int index = 0; index < sbandEqParents.size(); index++) {
						int key = sbandEqParents.keyAt(index);

						// get the object by the key.
						EqPresetItem item = sbandEqParents.get(key);

						// Null entries are skipped, and the Bathroom preset is dropped only on
						// AMB_MOVABLE speakers.
						if(item != null && (!item.getPresetName().equals(EQ_PRESET_BATHROOM) || this.speaker.getSpeakerType() !=SpeakerType.AMB_MOVABLE) ) {
							adapterItem.add(item);
							if(String.valueOf(selectPresetIndex).equals(item.getPresetIndex())){
								selectedIndex = index;
							}
						}
					}
					EqPresetListAdapter adpater = new EqPresetListAdapter(getContext(), R.layout.eq_preset_list_row, adapterItem, equalization.getStartIndexCustomPreset());
					presetListView.setAdapter(adpater);
					EqNewVersionDialog.setListViewHeightBasedOnChildren(presetListView);
					if(adpater != null){
						for(int index = 0 ; index < adpater.getCount() ; index ++ ) {
							EqPresetItem item = adpater.getItem(index);
							if(Integer.toString(selectPresetIndex).equals(item.getPresetIndex())){
								selectedIndex = index;
							}
						}
					}
					setListViewItemChecked(selectedIndex);
					break;
				}
				case ADD_EQ:
				{
					commandIndex--;
					// The new preset is selected on the speaker and the list is requested again,
					// which adds two counts against the one just used.
					selectPresetIndex = equalization.getPresetIndex();
					MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(
							speaker.getIp(),
							"UIC?cmd=<name>Get7BandEQList</name>");
					commandIndex++;
					CommandBuilder cmdBulider =	
							new CommandBuilder("UIC?cmd=<name>Set7bandEQMode</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/>")
								.setParams(selectPresetIndex);
					MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(this.speaker.getIp(), cmdBulider.build());
					commandIndex++;
					break;
				}
				case DELETE_EQ:
				{
					// If the deleted preset was the current one, the speaker is also switched to
					// preset 0. deletePresetIndex is cleared in every case.
					commandIndex--;
					MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(
							speaker.getIp(),
							"UIC?cmd=<name>Get7BandEQList</name>");
					commandIndex++;
					if(deletePresetIndex != -1) {
						if(deletePresetIndex == selectPresetIndex) {
							CommandBuilder cmdBulider =	
									new CommandBuilder("UIC?cmd=<name>Set7bandEQMode</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/>")
										.setParams("0");
							MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(this.speaker.getIp(), cmdBulider.build());
							commandIndex++;
						}

					}
					deletePresetIndex = -1;
					break;
				}
				case RESET_EQ:
				{
					// Mirrors a reset reported by the speaker without sending a reset command
					// back.
					handleResetEvent(false);
					break;
				}
				// CHANGE_EQ enables Save and then falls through on purpose into CHANGE_EQ_MODE for
				// the shared redraw.
				case CHANGE_EQ:
					setEnableResetBtn(true);
					setEnableSaveBtn(true);
				case CHANGE_EQ_MODE:
					commandIndex--;
					selectPresetName.setText(equalization.getPresetName());
					// For a moment selectPresetIndex holds the list position of the matching row.
					// setListViewItemChecked then sets it back to that row's preset index. For
					// example, preset 3 at row 2 becomes 2 and then 3 again.
					selectPresetIndex = equalization.getPresetIndex();
					EqPresetListAdapter adpater = (EqPresetListAdapter)presetListView.getAdapter();
					if(adpater != null){
						for(int index = 0 ; index < adpater.getCount() ; index ++ ) {
							EqPresetItem item = adpater.getItem(index);
							if(Integer.toString(selectPresetIndex).equals(item.getPresetIndex())){
								selectPresetIndex = index;
							}
						}
					}
					setListViewItemChecked(selectPresetIndex);
					
					int index = 0;
					// The received values are used directly as seek bar progress, so the array
					// must have at least as many entries as there are bars.
					int[] values = equalization.getValues();
					for( VerticalSeekBar seekBar : progressbarArr) {
						seekBar.setProgress(values[index]);
						index++;
					}
					// After a mode change, Save is enabled only when preset 0 is current and some
					// value differs from the default. The variable index reaches values.length
					// only if every value equals the default.
					if(dataType == SpeakerDataType.CHANGE_EQ_MODE){
						index = 0;
						int defaultValue = this.speaker.getFullVersionEqualization().getDefaultValue();
						if(selectPresetIndex == 0){
							for( int value : values) {
								if(value != defaultValue){
									setEnableResetBtn(true);
									setEnableSaveBtn(true);
									break;
								}
								index++;
							}
						}
						if(index == values.length || selectPresetIndex != 0 ){
							setEnableResetBtn(true);
							setEnableSaveBtn(false);
						}
					}
					break;
				case CHANGE_EQ_DRC :
					// The toggle is redrawn from initEq, which is the same object that the speaker
					// updates.
					drcState.setChecked(initEq.isDrc());
					break;
				}
				// The count is clamped at zero, so replies that were never counted cannot push it
				// negative.
				if(commandIndex <= 0){
	        		hideLoadingProgress();
	        		commandIndex = 0;
	        	}

			}
		}
	}
	
	/**** Method for Setting the Height of the ListView dynamically.
    **** Hack to fix the issue of not showing all the items of the ListView
    **** when placed inside a ScrollView  ****/
  public static void setListViewHeightBasedOnChildren(ListView listView) {
	EqPresetListAdapter listAdapter = (EqPresetListAdapter) listView.getAdapter();
       if (listAdapter != null) {
           int totalHeight = 0;
           
           //visible max 4 list.
           int listCount = 0;
           // The list is never sized taller than four rows; longer lists scroll inside it. For
           // example, 6 rows of 150 px with a 2 px divider give 4*150 + 3*2 = 606 px.
           listCount = listAdapter.getCount() > 4 ? 4 :  listAdapter.getCount();
           
           int size =  listAdapter.getMeasuredHeight()*listCount;
           totalHeight += size;
           ViewGroup.LayoutParams params = listView.getLayoutParams();
           params.height = totalHeight + (listView.getDividerHeight() * (listCount -1));
           listView.setLayoutParams(params);
           listView.requestLayout();
       }
  }
  
  private class EqPresetListAdapter extends ArrayAdapter<EqPresetItem> {
	  /**
	   * Measured height of the row most recently produced by getView; it stays 0 until a row has
	   * been measured.
	   */
	  private int measuredHeight;
	  private int startIndexCustomPreset;
	  public EqPresetListAdapter(Context context, int resource, List<EqPresetItem> sbandEqualization,int startIndexCustomPreset) {
		  super(context, resource, sbandEqualization);
		  this.startIndexCustomPreset = startIndexCustomPreset;
	  }
	  
	  public int getMeasuredHeight() {
		   // Falls back to 50 dp until a measured row height is available.
		   return measuredHeight == 0 ? ResourceUtil.getIntDimenPixel(getContext(), R.dimen.dimen_50dp) : measuredHeight;
	  }
	  
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  if (convertView == null) {
			  convertView = View.inflate(getContext(), R.layout.eq_preset_list_row, null);
		  } 

		  EqPresetItem cur = getItem(position);
		  CheckBox textView = (CheckBox) convertView.findViewById(R.id.eq_preset_row_checkbox);
		  textView.setChecked(presetListView.isItemChecked(position));
		  textView.setText(cur.getPresetName());
		  String presetIndex = cur.getPresetIndex();
		  View xBtn = convertView.findViewById(R.id.eq_preset_x_btn);
		  xBtn.setTag(presetIndex);
		  // Only presets whose index is at or above the custom-preset start index get a visible
		  // delete button.
		  if(Integer.valueOf(presetIndex) >= this.startIndexCustomPreset) {
			  xBtn.setVisibility(View.VISIBLE);
			  xBtn.setOnClickListener(new View.OnClickListener() {

				  @Override
				  public void onClick(View v) {
					  if(v.getTag() != null ) {
						  String presetIndex = String.valueOf(v.getTag());
						  ViewGroup parentRow = (ViewGroup)v.getParent();
						  CheckBox checkBox = (CheckBox) parentRow.findViewById(R.id.eq_preset_row_checkbox);
						  // The preset name for the delete confirmation is read from the row's
						  // checkbox text.
						  showPresetDeleteDialog(presetIndex, checkBox.getText().toString());
					  }
				  }
			  });
		  } else {
			  xBtn.setVisibility(View.GONE);
		  }
		  measuredHeight = convertView.getMeasuredHeight();
		  return convertView;
	  }
  }
  
  private void showPresetDeleteDialog(String presetIndex, String presetName) {	  
	  DeleteCustomPresetDialog presetDeleteDialog = new DeleteCustomPresetDialog(getContext(), presetName, presetIndex, new DeleteCustomPresetDialog.PresetDeleteListener() {

		@Override
		public void handlePresetDelete(String presetIndex) {
			presetListView.setVisibility(View.GONE);
			showLoadingProgress();
			String curPresetIndex = presetIndex;
			// Stored so that the DELETE_EQ reply can tell whether the deleted preset was the
			// selected one.
			deletePresetIndex = Integer.valueOf(curPresetIndex);
			
			CommandBuilder cmdBulider =	
					new CommandBuilder("UIC?cmd=<name>DelCustomEQMode</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/>")
						.setParams(curPresetIndex);
			MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(EqNewVersionDialog.this.speaker.getIp(), cmdBulider.build());
			
			commandIndex++;
		}
	  });
	  
	  presetDeleteDialog.show();
  }
	/**
	 * Checked only once, from init. When night mode dims the control, the shield view is shown,
	 * the row is faded to 40 percent, and the toggle listener is removed so toggling sends
	 * nothing. Otherwise a DrcSwitchListener bound to initEq handles the changes.
	 */
	private void isNightModeDim(){
		if (initEq.isNightmodeDimm()) {

			findViewById(R.id.control_shield).setVisibility(View.VISIBLE);
			DisplayUtil.setViewAlpha(drcOption, 0.4f);
			drcState.setOnChangeStateListener(null);

		} else {
			findViewById(R.id.control_shield).setVisibility(View.GONE);
			DisplayUtil.setViewAlpha(drcOption, 1f);
			drcState.setOnChangeStateListener(new DrcSwitchListener(initEq));
		}
	}
	
}
