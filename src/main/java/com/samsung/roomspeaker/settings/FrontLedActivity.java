/*
 * Shows one row per speaker with a toggle for its front LED. onResume broadcasts GetLed to all
 * speakers, and each LedStatus reply in onUicResponse adds or replaces that speaker's SpeakerData,
 * so rows appear as replies arrive. Speaker or unit add and remove events clear the rows and
 * broadcast again; group changes only redraw. Toggling a row sends SetLed to that speaker's IP
 * without changing the stored state. Sound bars and R3/R5 speakers get no toggle and show a toast
 * when tapped.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.AbstractList;
import java.util.ArrayList;

public class FrontLedActivity extends BaseSettingsActivity implements SpeakerStatusListener {

    /**
     * LED state per speaker, filled only from LedStatus replies, in reply order; a speaker that
     * has not answered has no row.
     */
    private AbstractList<SpeakerData> speakerList;
    private ListView speakersList;
    private SpeakerList speakers;
    private SpeakerListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so replies are received for the activity's
        // whole life, including while paused.
        SpeakerStatusController.getInstance().addSpeakerStatusListener(FrontLedActivity.this);
        setContentView(R.layout.settings_frontled_activity);
        initViews(R.string.front_led);
        // Spinner shown until the first LedStatus reply, or hidden at once in onResume when there
        // are no speakers.
        progress = findViewById(R.id.settings_sound_feedback_progress);
        showHideProgress(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        speakersList = (ListView) findViewById(R.id.setting_frontled_speakers_list);
        // Each resume starts with an empty list and a new adapter, so rows return only as the
        // speakers answer the new GetLed broadcast.
        speakerList = new ArrayList<>();
        speakers = SpeakerList.getInstance();
        if (speakers.getGeneralSpeakersCount() > 0) {
            CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetLed</name>");
        } else {
            showHideProgress(false);
        }
        listAdapter = new SpeakerListAdapter();
        speakersList.setAdapter(listAdapter);
    }

    @Override
    protected void onDestroy() {
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        super.onDestroy();
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        // Grouping changes leave LED state as it is, so only a redraw is needed.
        if (Method.match(uicItem, "MultispkGroup") || Method.match(uicItem, "Ungroup")) {
            listAdapter.notifyDataSetChanged();
        } else if (Method.match(uicItem, "LedStatus")) {
            // The spinner is hidden on the first reply, good or failed.
            showHideProgress(false);
            if (Attr.isResponseOk(uicItem)) {
                for (Speaker speaker : speakers.getAllSpeakers()) {
                    // The reply is matched to a known speaker by IP, ignoring case.
                    if (speaker.getIp().equalsIgnoreCase(uicItem.getSpeakerIp())) {
                        SpeakerData speakerData = new SpeakerData(speaker,
                                uicItem.getLed().equalsIgnoreCase("on"));
                        // SpeakerData equality compares only the speaker IP. An entry stored with
                        // ledOn false is therefore found and replaced by a reply for the same IP
                        // that says "on".
                        int speakerIndex = speakerList.indexOf(speakerData);
                        if (speakerIndex != -1) {
                            speakerList.set(speakerIndex, speakerData);
                        } else {
                            speakerList.add(speakerData);
                        }
                        listAdapter.notifyDataSetChanged();
                        break;
                    }
                }

            } else {
                String commandFailed = getResources().getString(R.string.command_failed);
                Toast.makeText(this, commandFailed, Toast.LENGTH_SHORT).show();
                listAdapter.notifyDataSetChanged(); // the rows show the LEDs as the speakers last said
            }
        }
    }

    /**
     * Any change in the set of speakers or units drops all rows and asks again; other data types
     * are ignored.
     */
    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        switch (dataType) {
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                speakerList.clear();
                listAdapter.notifyDataSetChanged();
                if (speakers.getGeneralSpeakersCount() > 0) {
                    CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetLed</name>");
                }
                break;
        }
    }

    /**
     * Takes the IP from the entry at position and sends SetLed with option "on" or "off" straight
     * to that speaker, with a pwron element set to on. The stored ledOn is left unchanged here.
     */
    private void updateSpeakerLed(int position, boolean ledState) {

        String speakerToChangeIp = speakerList.get(position).speaker.getIp();
        String ledCommand =
                String.format("UIC?cmd=<pwron>on</pwron><name>SetLed</name><p type=\"str\" " +
                        "name=\"option\" val=\"%s\"/>", ledState ? "on" : "off");
        sendDirectCommand(speakerToChangeIp, ledCommand);
    }


    /**
     * Reads speakerList directly, so count and items follow whatever onUicResponse has stored.
     */
    private class SpeakerListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return speakerList.size();
        }

        @Override
        public Object getItem(int i) {
            if (speakerList == null || speakerList.isEmpty()) {
                return null;
            }
            return speakerList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The view holder is built once per inflated row; recycled rows reuse it through
                // the tag.
                convertView = LayoutInflater.from(FrontLedActivity.this).inflate(R.layout.settings_frontled_row, null);
                ViewHolder holder = new ViewHolder();
            	holder.mSpeakerList = convertView.findViewById(R.id.listview_settings_frontled);
                holder.speakerName = (TextView) convertView.findViewById(R.id.listview_settings_frontled_row_speakername);
                holder.toggleButton = (CustomizedToggleButton) convertView.findViewById(R.id.listview_settings_frontled_row_toogle);
				// Enlarges the toggle's touch area within the row, using 20dp converted to pixels
				// for both values.
				holder.toggleButton.increaseTouchArea(convertView, (int) Utils.dipToPixels(getApplicationContext(), 20f), (int) Utils.dipToPixels(getApplicationContext(), 20f));
                convertView.setTag(holder);
            }
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.speakerName.setText(speakerList.get(position).speaker.getName());
            viewHolder.speakerName.setSelected(true);

            SpeakerType currSpeakerType = speakerList.get(position).speaker.getSpeakerType();
            boolean isLedAvailable = true;

            // Sound bars and R3/R5 speakers have no LED toggle: the row is dimmed and the toggle
            // hidden.
            if (currSpeakerType == SpeakerType.SOUND_BAR
                    || currSpeakerType == SpeakerType.R3
                    || currSpeakerType == SpeakerType.R5
                    ) {
                isLedAvailable = false;
            }

            if (isLedAvailable) {
                if (viewHolder.speakerName != null) {
                    viewHolder.speakerName.setTextColor(getResources().getColor(R.color.color_white));

                }
                viewHolder.toggleButton.setVisibility(View.VISIBLE);
                viewHolder.toggleButton.setEnabled(true);
                // Clears a toast listener left on a recycled row that last showed an unsupported
                // speaker.
                viewHolder.mSpeakerList.setOnClickListener(null);
                viewHolder.toggleButton.setChecked(speakerList.get(position).ledOn);
                // The listener captures this row's position and is replaced on each bind, so a
                // recycled view sends for its current position.
                viewHolder.toggleButton.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {
                    @Override
                    public void onChangeStateListener(boolean state) {
                        updateSpeakerLed(position, state);
                    }
                });
            } else {
                if (viewHolder.speakerName != null) {
                    viewHolder.speakerName.setTextColor(getResources().getColor(R.color.color_white_opacity_20));
                }
                viewHolder.toggleButton.setVisibility(View.GONE);
                
                // Sound bars show a "disabled" message and other unsupported types a "not
                // supported" one.
                if (currSpeakerType == SpeakerType.SOUND_BAR) {
                	viewHolder.mSpeakerList.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(FrontLedActivity.this, R.string.front_led_disabled, Toast.LENGTH_SHORT).show();
						}
					});
                } else {
                	viewHolder.mSpeakerList.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(FrontLedActivity.this, R.string.front_led_not_support, Toast.LENGTH_SHORT).show();
						}
					});
                }
            }
            
            return convertView;
        }
    }

    /**
     * Holds the views found once per row.
     */
    private class ViewHolder {

    	protected View mSpeakerList;
        protected TextView speakerName;
        protected CustomizedToggleButton toggleButton;
    }

    /**
     * Pairs a speaker with the LED state from its last LedStatus reply.
     */
    private class SpeakerData {

        public final Speaker speaker;
        public boolean ledOn;

        private SpeakerData(Speaker speaker, boolean ledOn) {
            this.speaker = speaker;
            this.ledOn = ledOn;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SpeakerData that = (SpeakerData) o;

            // Two entries are equal when their speakers have the same IP, whatever ledOn holds.
            if (speaker != null ? !speaker.getIp().equals(that.speaker.getIp()) : that.speaker != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }
    }
}
