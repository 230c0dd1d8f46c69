/*
 * Shows a dialog that lists, for each speaker unit, its master speaker if it has reported music
 * info, is not playing and is in Wi-Fi mode. It reports the speaker the user taps. The constructor
 * fills the adapter from SpeakerList and registers with SpeakerStatusController, so later speaker
 * events rebuild the list through refresh until clear() unregisters. onCreate builds the view with
 * DialogViewBuilder: a custom header with a settings button, the speaker list and a Cancel button.
 */
package com.samsung.roomspeaker.player.setting.playon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.dialog.simple.ButtonType;
import com.samsung.roomspeaker.dialog.simple.DialogViewBuilder;
import com.samsung.roomspeaker.dialog.simple.OnButtonClickListener;
import com.samsung.roomspeaker.dialog.simple.OnListItemClickListener;
import com.samsung.roomspeaker.dialog.simple.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

public class PlayOnDialog extends SimpleDialog implements SpeakerStatusListener{

	private SelectSpeakerAdapter mSelectSpeakerAdapter;
	private Context mContext;
	private View mHeadView;
	/**
	 * May stay null, in which case a tap only dismisses the dialog.
	 */
	private PlayOnDialogListener mPlayOnDialogListener;
	
	public interface PlayOnDialogListener {
		public void onSpeakerSelected(Speaker selectedSpeaker);
	}
	
	public void setPlayOnDialogListener(PlayOnDialogListener pPlayOnDialogListener){
		this.mPlayOnDialogListener = pPlayOnDialogListener;
	}
	
	/**
	 * The adapter is filled and registration starts here, before onCreate, so events can refresh
	 * the list even before the dialog is shown.
	 */
	public PlayOnDialog(Context context) {
		super(context);
		this.mContext = context;
		mSelectSpeakerAdapter = new SelectSpeakerAdapter(getSpeakers(), getContext());
		initSpeakerListener();
	}
	
	/**
	 * Registration is undone nowhere else, so without this call the dialog stays registered with
	 * SpeakerStatusController.
	 */
	public void clear(){
		removeSpeakerListener();
	}
	
	private void initSpeakerListener() {
		SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
	}

	private void removeSpeakerListener() {
		SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
	}
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header is inflated without a parent and handed to the builder; its settings button
		// opens PlayOnActivity with the context given to the constructor.
		mHeadView = getLayoutInflater().inflate(R.layout.playon_dialog_head, null, false);
		
		Button settingBtn = (Button)mHeadView.findViewById(R.id.playon_dialog_setting);
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PlayOnActivity.class);
				mContext.startActivity(intent);
			}
		});
		final View view = new DialogViewBuilder(getContext()).
				setHeaderText(R.string.choose_speakers).
				setCustomHeader(mHeadView).
				setListAdapter(mSelectSpeakerAdapter).
				setButtonText(R.string.cancel, ButtonType.FIRST).
				setDialog(this).
				setListItemClickListener(new OnListItemClickListener<SelectSpeakerAdapter>() {
					@Override
					public void onClick(DialogInterface dialog, AdapterView<SelectSpeakerAdapter> parent, int position) {
						if(mPlayOnDialogListener != null){
							mPlayOnDialogListener.onSpeakerSelected(parent.getAdapter().getItem(position));
						}
						dialog.dismiss();
					}
				}).setButtonClickListener(new OnButtonClickListener() {
					@Override
					public void onClick(DialogInterface dialog, ButtonType which) {
						// Cancel is the FIRST button; it cancels rather than dismisses, so any
						// cancel listener on the dialog runs.
						if (which == ButtonType.FIRST) {
							dialog.cancel();
						}						
					}
				}).build();
		setContentView(view);
	}
	
	public void refresh() {
		mSelectSpeakerAdapter.setItem(getSpeakers());	
	}

	/**
	 * Takes at most one speaker per unit, its master. Since isMusicInfoReceived must already be
	 * true, the parenthesised test reduces to the speaker not playing. Example: three units whose
	 * Wi-Fi masters are idle, playing, and idle without music info yield a one-item list.
	 */
	private List<Speaker> getSpeakers() {
		List<SpeakerUnit> unitList = SpeakerList.getInstance().getSpeakerUnitList();
		List<Speaker> speakers = new ArrayList<Speaker>();
		for(int i = 0; i < unitList.size(); i++){
			Speaker masterSpeaker = unitList.get(i).getMasterSpeaker();
			if(masterSpeaker != null 
					&& masterSpeaker.isMusicInfoReceived
					&& (!masterSpeaker.getNowPlaying().isPlaying()
					|| !masterSpeaker.isMusicInfoReceived)
					&& masterSpeaker.getMode().isWifiMode()){
				speakers.add(masterSpeaker);
			}
		}
		return speakers;
	}
	

	/**
	 * Binds the filtered speakers to rows showing the speaker name, colored as selected for the
	 * connected speaker and white otherwise.
	 */
	private class SelectSpeakerAdapter extends BaseAdapter {
		private List<Speaker> speakerables;
		private final LayoutInflater layoutInflater;
		private final Context context;
		
		private SelectSpeakerAdapter(List<Speaker> speakerables, Context context) {
			this.speakerables = speakerables;
			this.layoutInflater = LayoutInflater.from(context);
			this.context = context;
		}
		
		public void setItem(List<Speaker> pSpeakerables){
			this.speakerables = pSpeakerables;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return speakerables.size();
		}

		@Override
		public Speaker getItem(int i) {
			return speakerables.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean isSelected = false;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.select_speaker_list_view_row, parent, false);				
				convertView.setTag(new ViewHolder(convertView));
			}
			Speaker item = getItem(position);

			// Compares by reference, so only the exact Speaker object that SpeakerList reports as
			// connected is highlighted.
			if(SpeakerList.getInstance().getConnectedSpeaker() == item){
				isSelected = true;
			} 

			final ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.speakerName.setText(SpeakerList.getSpeakersName(item));
			holder.speakerName.setTextColor(isSelected ? context.getApplicationContext().getResources().getColorStateList(R.color.myphone_selector_color_song_title_selected) : context.getApplicationContext().getResources().getColorStateList(R.color.color_white));
			return convertView;
		}
	}
	
	private static class ViewHolder {
		private TextView speakerName;
		ViewHolder(View convertView) {
			speakerName = (TextView) convertView.findViewById(R.id.speaker_title);
		}
	}

	/**
	 * Events that can change which speakers qualify rebuild the list; for example, a speaker that
	 * starts playing drops out on CHANGE_MUSIC_STATUS. All other types are ignored.
	 */
	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		switch (dataType) {
		case CHANGE_SPEAKER_LIST_ADD:
		case CHANGE_SPEAKER_UNIT_ADD:
		case CHANGE_SPEAKER_UNIT_REMOVE:
		case CHANGE_SPEAKER_LIST_REMOVE:
		case CHANGE_MUSIC_STATUS:
		case UNGROUP_SPEAKER:
			refresh();
			break;
		default:
			break;
		}
	}
	

}
