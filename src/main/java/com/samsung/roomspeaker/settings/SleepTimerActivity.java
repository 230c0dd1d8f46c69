/*
 * Shows each speaker's sleep timer and opens an editor for the tapped speaker. onResume clears the
 * list and broadcasts GetSleepTimer to all speakers, or hides the progress and shows a toast when
 * there are none, then installs a fresh adapter. onUicResponse adds or replaces an entry for each
 * "SleepTime" reply, matched to a speaker by IP, and updates listed entries on "SleepTimeEvent".
 * speakerList is shared by the adapter, the click handler and the response handler, and is cleared
 * again in onStop. A tap passes the speaker's name, option and time, model type and IP to
 * SleepTimerEditActivity.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;

public class SleepTimerActivity extends BaseSettingsActivity {
	/**
	 * Request code for the editor; onActivityResult only calls super, so the list refreshes
	 * through the next onResume.
	 */
	private static final int SET_TIMER_REQUEST = 1000;
	
	private ListView viewSpeakersList;
	private SpeakerListAdapter listAdapter;
	private SpeakerList speakers;
	private ArrayList<SpeakerData> speakerList;
	
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_sleep_timer_activity);
        initViews(R.string.sleep_timer);

        // progress is held by the base class, which showHideProgress toggles; it stays visible
        // until the first SleepTime reply arrives.
        progress = findViewById(R.id.settings_sleep_timer_progress);

        showHideProgress(true);

        viewSpeakersList = (ListView) findViewById(R.id.setting_sleep_timer_speakers_list);
        viewSpeakersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				startSleepTimerEditActivity(position);
			}
		});
        // Created once here so onResume, onStop and the adapter can always clear or read it.
        speakerList = new ArrayList<SpeakerData>();
    }

    protected void onResume() {
    	super.onResume();
    	speakerList.clear();
    	// speakers must be set before any reply arrives, because onUicResponse searches it by IP.
    	speakers = SpeakerList.getInstance();
        if(speakers.getGeneralSpeakersCount() > 0)
            CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetSleepTimer</name>");
        else {
        	showHideProgress(false);
        	String cantFindAnySpeaker = getResources().getString(R.string.cant_find_any_speaker);
        	Toast.makeText(this, cantFindAnySpeaker, Toast.LENGTH_SHORT).show();
        }

        listAdapter = new SpeakerListAdapter();
        viewSpeakersList.setAdapter(listAdapter);
    }
    
    protected void onStop() {
    	super.onStop();
    	speakerList.clear();
    }

    @Override
	public void onUicResponse(UicItem uicItem) {
        // Any SleepTime reply hides the progress, even one that is not OK. The first speaker whose
        // IP matches ignoring case gets the entry, and the method returns at once.
        if(Method.match(uicItem, "SleepTime")){
            showHideProgress(false);
        	if(Attr.isResponseOk(uicItem)){
        		for (Speaker speaker : speakers.getAllSpeakers()) {
        			if(speaker.getIp().equalsIgnoreCase(uicItem.getSpeakerIp())) {
        				SpeakerData speakerData = new SpeakerData(speaker, uicItem.getSleepTime(), uicItem.getSleepOption());
        				
        				// SpeakerData equality compares speaker IPs, so a repeat reply from the
        				// same speaker replaces its row instead of adding a second one.
        				int speakerIndex = speakerList.indexOf(speakerData);
        				if(speakerIndex != -1) {
        					speakerList.set(speakerIndex, speakerData);
        				} else {
        					speakerList.add(speakerData);
        				}
        				listAdapter.notifyDataSetChanged();
        				return;
        			}
				}
        	}
        } else if(Method.match(uicItem, "SleepTimeEvent")){
        	// Events only update speakers already listed; a time of "0" forces the option to "off"
        	// so the row shows Off rather than zero minutes.
        	if(speakerList != null && !speakerList.isEmpty()) {
        		for (SpeakerData speakerData : speakerList) {
        			if(speakerData.speaker.getIp().equalsIgnoreCase(uicItem.getSpeakerIp())) {
        				speakerData.sleepTime = uicItem.getSleepTime();
        				if (speakerData.sleepTime.equalsIgnoreCase("0")) {
        					speakerData.sleepOption = "off";
        				}
        				listAdapter.notifyDataSetChanged();
        				return;
        			}
        		}
        	}
        }
	}
    
    /**
     * pos is the tapped row's index in speakerList, which backs the adapter.
     */
    private void startSleepTimerEditActivity(int pos) {
    	SpeakerData selectedSpeaker = speakerList.get(pos);
    	if (selectedSpeaker != null && selectedSpeaker.speaker != null) {
    		// Speakers with zone type 'S' are shown greyed out in the list, and tapping one shows
    		// a not-supported message instead of opening the editor.
    		if(selectedSpeaker.speaker.getZoneType() == 'S'){
    			Toast.makeText(this, R.string.settings_sleep_timer_not_supported_msg, Toast.LENGTH_SHORT).show();
    		} else {    		
    	    	Intent intent = new Intent(this, SleepTimerEditActivity.class);
    	    	
    	    	intent.putExtra(SettingsConstants.SETTINGS_SLEEP_SPEAKER_NAME, selectedSpeaker.speaker.getName());
    	    	// Option and time are sent only when a timer is running, so the editor receives
    	    	// neither extra for a speaker whose option is off.
    	    	if(!selectedSpeaker.sleepOption.equalsIgnoreCase("off")){
    	    		intent.putExtra(SettingsConstants.SETTINGS_SLEEP_OPTION, selectedSpeaker.sleepOption);
    	    		intent.putExtra(SettingsConstants.SETTINGS_SLEEP_TIME, selectedSpeaker.sleepTime);
    	    	}
    	    	
    	    	String spkTypeName = selectedSpeaker.speaker.getSpeakerType().getTypeName();
    	    	intent.putExtra(SettingsConstants.SETTINGS_SLEEP_SPEAKER_MODEL, spkTypeName);
    	    	intent.putExtra(SettingsConstants.SETTINGS_SLEEP_SPEAKER_IP, selectedSpeaker.speaker.getIp());
    	    	
    	    	startActivityForResult(intent, SET_TIMER_REQUEST);
    		}
    	}
    }

    public void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }

    private class SpeakerListAdapter extends BaseAdapter {
    	/**
    	 * Built once, when the adapter is created in onResume, from the localized minutes label
    	 * with a leading space.
    	 */
    	public final String MINUTES = " " + getString(R.string.min);
    	
        private final LayoutInflater inflater;

        public SpeakerListAdapter() {
        	inflater = LayoutInflater.from(SleepTimerActivity.this);
        }

        @Override
        public int getCount() {
        	return speakerList != null ? speakerList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
        	return speakerList != null && !speakerList.isEmpty() ? speakerList.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the list recycles a row and inflates a new row only when none is
         * given.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	if (convertView == null) {
                convertView = inflater.inflate(R.layout.settings_sleep_timer_row, null);
            }
        	Speaker speaker = speakerList.get(position).speaker;
            TextView speakerName = (TextView) convertView.findViewById(R.id.listview_settings_sleeptimer_row_speakername);
            speakerName.setText(speaker.getName());
            TextView timerValue = (TextView) convertView
            		.findViewById(R.id.listview_settings_sleeptimer_row_timervalue);
            timerValue.setText(selectNeededText(speakerList.get(position).sleepOption, position));
            
            if(speakerList.get(position).speaker.getZoneType() == 'S'){            	
            	int color = SleepTimerActivity.this.getResources().getColor(R.color.color_white_opacity_20);
            	speakerName.setTextColor(color);
            	timerValue.setTextColor(color);
            } else {
            	int color = SleepTimerActivity.this.getResources().getColor(R.color.color_white);
            	speakerName.setTextColor(color);
            	timerValue.setTextColor(color);
            }
            
            return convertView;
        }

        /**
         * An "off" option gives the localized Off text; otherwise the stored seconds are shown as
         * whole minutes plus the suffix, and an empty time shows "0" minutes.
         */
        private String selectNeededText(String option, int pos) {
        	String text = null;
        	
        	if(option.equalsIgnoreCase("off")) {
        		text = getString(R.string.off);
        	} else {
        		String sTime = speakerList.get(pos).sleepTime;
            	if(!TextUtils.isEmpty(sTime)) {
            		text = String.valueOf(secondsToMinutes(sTime)) + MINUTES; 
            	} else {
            		text = "0" + MINUTES;
            	}            
        	}
        	
			return text;
		}

		// Rounds any partial minute up.
		private int secondsToMinutes(String seconds) {
			int minutes;
			double value;
			
        	if(!TextUtils.isEmpty(seconds)) {
        		value = Double.parseDouble(seconds);
				// Integer division drops the remainder, and both branches add one minute when it
				// is non-zero: "90" gives 1 then 2, "30" gives 0 then 1, "120" stays 2.
				minutes = Integer.parseInt(seconds) / 60;
        		if (minutes == 0 && value % 60 > 0) {
        			minutes = minutes + 1;        			
        		} else if (value % 60 != 0) { 
        			minutes = minutes + 1;
        		}
        	} else {
        		minutes = 0;
        	}
			return minutes;
		}
	}

	/**
	 * Row model that joins a speaker with its reported sleep time and option; time and option are
	 * changed in place by SleepTimeEvent replies.
	 */
	private class SpeakerData {
		public final Speaker speaker;
		public String sleepTime;
		public String sleepOption;

		private SpeakerData(Speaker speaker, String sleepTime, String sleepOption) {
			this.speaker = speaker;
			this.sleepTime = sleepTime;
			this.sleepOption = sleepOption;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null) return false;

			final SpeakerData that = (SpeakerData) o;

			// Two entries are equal when their speakers share an IP, or when both have no speaker.
			return !(speaker != null ? !speaker.getIp().equals(that.speaker.getIp()) : that.speaker != null);	}

		@Override
		public int hashCode() {
			return speaker != null ? speaker.hashCode() : 0;
		}
	}
}
