/*
 * Lists the SOUND_BAR speakers, each with a toggle for its network standby mode. Each onResume
 * sends GetNetworkStandByMode to every sound bar and attaches a fresh empty adapter. onUicResponse
 * turns each successful reply matched as NetworkStandByMode into a SpeakerData row and replaces
 * any existing row for the same IP in place. Flipping a toggle sends SetNetworkStandByMode with on
 * or off, and switching off also shows a help toast. A failed reply shows a command-failed toast
 * and leaves the list unchanged.
 */
package com.samsung.roomspeaker.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.List;

public class NetworkStandbyActivity extends BaseSettingsActivity {

    private ListView speakerListView;

    /**
     * Holds the name and toggle views in the row tag, so recycled rows need no lookups.
     */
    private class ViewHolder
    {
        protected TextView speakerName;
        protected CustomizedToggleButton toggleButton;
    }

    /**
     * One row: a sound bar and whether its network standby is on.
     */
    private class SpeakerData
    {
        public Speaker speaker = null;
        public boolean networkStandbyOn;

        private SpeakerData(Speaker speaker, boolean networkStandbyOn) {
            this.speaker = speaker;
            this.networkStandbyOn = networkStandbyOn;
        }

        /**
         * Compares only speaker IPs, so getPosition finds a speaker's row even when
         * networkStandbyOn differs.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            SpeakerData that = (SpeakerData) o;

            return !(speaker != null ? !speaker.getIp().equals(that.speaker.getIp()) : that.speaker != null);
        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_network_standby);
        initViews(R.string.soundbar_network_standby);
        progress = findViewById(R.id.settings_network_standby_progress);
        showHideProgress(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Looked up and re-bound on every resume, so the list restarts empty each time and replies
        // refill it.
        speakerListView = (ListView) findViewById(R.id.setting_network_standby_speakers_list);

        List<Speaker> speakers = SpeakerList.getInstance().getSpeakerListByType(SpeakerType.SOUND_BAR);
        for (Speaker speaker : speakers) {
            CommandUtil.sendCommandToSpeaker(speaker.getIp(),"UIC?cmd=<name>GetNetworkStandByMode</name>");
        }
        // No sound bars means no replies, so progress is hidden here; otherwise it would stay
        // shown.
        if (speakers.isEmpty())
            showHideProgress(false);

        final SpeakerListAdapter listAdapter = new SpeakerListAdapter(this, R.layout.settings_frontled_row, new ArrayList<SpeakerData>());
        speakerListView.setAdapter(listAdapter);
    }

    @Override
    public void onUicResponse(UicItem item) {
        if (Method.match(item, "NetworkStandByMode")) {
            // Hidden on the first matching reply, whether it succeeded or failed.
            showHideProgress(false);
            if (item.getResponseResult().equalsIgnoreCase("ok")) {
                SpeakerListAdapter adapter = (SpeakerListAdapter) speakerListView.getAdapter();
                List<Speaker> soundBarList = SpeakerList.getInstance().getSpeakerListByType(SpeakerType.SOUND_BAR);
                for (Speaker speaker : soundBarList) {
                    if (speaker.getIp().equalsIgnoreCase(item.getSpeakerIp())) {
                        // Standby counts as on only for the value on, ignoring case; any other
                        // value counts as off.
                        SpeakerData speakerData = new SpeakerData(speaker, item.getNetworkStandby().equalsIgnoreCase("on"));
                        // Example: a reply for a speaker already at row 1 removes that row and
                        // reinserts the new data at 1; a first reply is appended at the end.
                        int pos = adapter.getPosition(speakerData);
                        if (pos != -1) {
                            adapter.remove(speakerData);
                            adapter.insert(speakerData, pos);
                        } else {
                            adapter.add(speakerData);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                String msgFailed = getResources().getString(R.string.command_failed);
                Toast.makeText(this, msgFailed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateNetworkStandbyMode(final int position, boolean state) {
        // Takes the IP from the adapter row at position; state true sends on and false sends off.
        String ip_address = ((SpeakerData) speakerListView.getAdapter().getItem(position)).speaker.getIp();
        CommandUtil.sendCommandToSpeaker(ip_address,
                "UIC?cmd=<name>SetNetworkStandByMode</name><p type=\"str\" name=\"networkstandbymode\" val=\"%s\"/>",
                state ? "on" : "off");

    }

    /**
     * Posts the toast through runOnUiThread, so it can be called from a thread other than the UI
     * thread.
     */
    public void showHelpToastAboutOff() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NetworkStandbyActivity.this, R.string.alert_message_for_networkstanbymode_off, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class SpeakerListAdapter extends ArrayAdapter<SpeakerData>
    {
        public SpeakerListAdapter(Context context, int textViewResourceId, List<SpeakerData> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                // Inflated only when there is no view to recycle; the holder is stored in the
                // view's tag.
                v = View.inflate(NetworkStandbyActivity.this, R.layout.settings_frontled_row, null);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.speakerName = (TextView)v.findViewById(R.id.listview_settings_frontled_row_speakername);
                viewHolder.toggleButton = (CustomizedToggleButton)v.findViewById(R.id.listview_settings_frontled_row_toogle);
                v.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder)v.getTag();
            SpeakerData item = getItem(position);

            viewHolder.speakerName.setText(item.speaker.getName());
            viewHolder.speakerName.setSelected(true);
            // State and listener are set on every bind, because a recycled row still carries its
            // previous speaker's listener.
            viewHolder.toggleButton.setChecked(item.networkStandbyOn);
            viewHolder.toggleButton.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {
                @Override
                public void onChangeStateListener(boolean state) {
                    // Only switching off shows the help toast; both directions send the command.
                    if (!state) {
                        showHelpToastAboutOff();
                    }
                    updateNetworkStandbyMode(position, state);
                }
            });
            viewHolder.toggleButton.setEnabled(true);
            return v;
        }
    }
}
