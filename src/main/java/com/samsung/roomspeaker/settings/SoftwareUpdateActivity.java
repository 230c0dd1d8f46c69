/*
 * Shows one row per speaker with its software version and an auto-update switch, and lets the user
 * open the update check screen. Each onResume starts an empty row list and a new adapter, then
 * broadcasts the GetAutoUpdate, GetSoftwareVersion and GetSubSoftwareVersion queries to all
 * speakers. onUicResponse matches each reply's IP to a Speaker from SpeakerList, merges the reply
 * into that speaker's row, re-sorts the rows by IP and refreshes the adapter, which reads the same
 * speakerList field. Flipping a row's switch sends SetAutoUpdate to that row's IP, and speaker add
 * or remove events clear the rows and broadcast the queries again.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SoftwareUpdateActivity extends BaseSettingsActivity
        implements SpeakerStatusListener, AbsListView.OnScrollListener {

    public static final String TAG = SoftwareUpdateActivity.class.getSimpleName();
    private ListView speakersList;
    /**
     * Rows for speakers that have answered at least one query, kept sorted by IP string; the
     * adapter reads this field directly, so it must be set before the adapter is attached.
     */
    private ArrayList<SpeakerData> speakerList;
    private SpeakerListAdapter listAdapter;
    private SpeakerList speakers;
    /**
     * Stays disabled at half alpha until a reply comes from a speaker whose version type is
     * NEW_TYPE.
     */
    private View updateNowText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_softwareupdate_activity);

        // Registered here and removed in onDestroy, so change events reach the activity for its
        // whole lifetime.
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);

        initViews(R.string.software_update);
        progress = findViewById(R.id.settings_sound_feedback_progress);
        updateNowText = findViewById(R.id.software_update_now);
        updateNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SoftwareUpdateActivity.this, CheckingSpeakerUpdatesActivity.class);
                startActivity(intent);
            }
        });
        updateNowText.setEnabled(false);
        DisplayUtil.setViewAlpha(updateNowText, 0.5F);
        // The progress stays up until the first handled reply arrives, or until
        // sendCommandToRefresh finds no general speakers.
        showHideProgress(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        speakersList = (ListView) findViewById(R.id.setting_software_update_speakers_list);
        // Each resume rebuilds the rows from scratch out of the replies to the broadcast below.
        speakerList = new ArrayList<SpeakerData>();
        speakers = SpeakerList.getInstance();
        sendCommandToRefresh();
        speakersList.setOnScrollListener(this);
        listAdapter = new SpeakerListAdapter();
        speakersList.setAdapter(listAdapter);
    }

    @Override
    protected void onDestroy() {
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int arg1, int arg2, int arg3) { }

    @Override
    public void onScrollStateChanged(AbsListView view, int arg1) { }

    @Override
    public void onUicResponse(UicItem item) {
        // Only these three reply methods are handled; the progress is hidden on the first of them
        // whether or not the reply is OK.
        if (Method.match(item, "SoftwareVersion") || Method.match(item, "AutoUpdate")
                || Method.match(item, "SubSoftwareVersion")) {
            showHideProgress(false);
            if (Attr.isResponseOk(item)) {
                // Replies from an IP that matches no known speaker are dropped, and the loop stops
                // at the first speaker with that IP.
                for (Speaker speaker : speakers.getAllSpeakers()) {
                    if (speaker.getIp().equalsIgnoreCase(item.getSpeakerIp())) {
                        // A probe row is built from the Speaker's own cached values with
                        // auto-update set to true; indexOf finds an existing row through equals,
                        // and when one exists it replaces the probe, so only the fields of this
                        // reply change.
                        SpeakerData speakerData = new SpeakerData(true, speaker,
                                speaker.getVersion(), speaker.getDisplayVersion(), speaker.getSubVersion1(), 
                                speaker.getSubVersion2(), speaker.getSubVersion3());
                        int speakerIndex = speakerList.indexOf(speakerData);

                        if (speakerIndex != -1) {
                            speakerData = speakerList.get(speakerIndex);
                        }

                        // Each reply method writes only its own fields. For example, if a
                        // SoftwareVersion reply arrives before the AutoUpdate reply, the new row
                        // shows the switch on until the AutoUpdate reply sets the real value.
                        if (Method.match(item, "SoftwareVersion")) {
                            speakerData.version = item.getVersion();
                            speakerData.displayVersion = item.getDisplayVersion();
                        } else if (Method.match(item, "AutoUpdate")) {
                            speakerData.isAutoUpdate = item.getAutoUpdate();
                        } else if (Method.match(item, "SubSoftwareVersion")) {
                            speakerData.subVersion1 = item.getSubVersion1();
                            WLog.d(TAG, "onUicResponse() : SUBSOFTWARE_VERSION subVersion1 = "
                                                + speakerData.subVersion1);
                            speakerData.subVersion2 = item.getSubVersion2();
                            speakerData.subVersion3 = item.getSubVersion3();
                        }

                        // Enabling is one-way: nothing in this class disables the button again.
                        if (SpeakerVersionType.NEW_TYPE == speakerData.speaker.getVersionType()) {
                            updateNowText.setEnabled(true);
                            DisplayUtil.setViewAlpha(updateNowText, 1.0F);
                        } 

                        // An existing row is replaced in place; otherwise the speaker gets a new
                        // row.
                        if (speakerIndex != -1) {
                            speakerList.set(speakerIndex, speakerData);
                        } else {
                            speakerList.add(speakerData);
                        }

                        Collections.sort(speakerList, new Comparator<SpeakerData>() {
                            @Override
                            public int compare(SpeakerData speakerData, SpeakerData speakerData2) {
                                return speakerData.speaker.getIp().compareTo(speakerData2.speaker.getIp());
                            }
                        });

                        listAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Binds rows straight from the outer speakerList, so the row count follows every change made
     * to that list.
     */
    private class SpeakerListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return speakerList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when there are no rows instead of indexing an empty list.
            return (speakerList == null || speakerList.isEmpty()) ? null : speakerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A view is inflated only when there is no recycled one, and the ViewHolder kept in
            // its tag saves the lookups on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(SoftwareUpdateActivity.this).
                        inflate(R.layout.listview_settings_software_update_row, null);
                ViewHolder holder = new ViewHolder();
                holder.speakerName = (TextView) convertView.findViewById(R.id.listview_settings_software_row_speakername);
                holder.toggleButton = (CustomizedToggleButton) convertView.findViewById(R.id.listview_settings_software_row_toogle);
                holder.versionTitle = (TextView) convertView.findViewById(R.id.listview_settings_software_row_version);

                holder.toggleButton.increaseTouchArea(convertView,
                        (int) Utils.dipToPixels(getApplicationContext(), 20f),
                        (int) Utils.dipToPixels(getApplicationContext(), 20f));

                convertView.setTag(holder);
            }

            final SpeakerData item = speakerList.get(position);
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            // NEW_TYPE speakers always show displayVersion; other speakers fall back to version
            // when displayVersion is null.
            if (item.speaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
                viewHolder.versionTitle.setText(item.displayVersion);
            } else { 
                if (item.displayVersion != null) {
                    viewHolder.versionTitle.setText(item.displayVersion);
                } else {
                    viewHolder.versionTitle.setText(item.version);
                }
            }

            // When there is a first sub version it is appended, so a version "A" with sub version
            // "B" shows as "A / B".
            if (item.subVersion1 != null) {
                viewHolder.versionTitle.setText(viewHolder.versionTitle.getText() + " / " + item.subVersion1);
            }

            if (item.speaker.getName() != null) {
                viewHolder.speakerName.setText(item.speaker.getName().trim());
            }

            viewHolder.speakerName.setSelected(true);
            viewHolder.toggleButton.setChecked(item.isAutoUpdate);
            // The listener is set again on every bind, so a recycled view acts on the position it
            // now shows.
            viewHolder.toggleButton.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {
                @Override
                public void onChangeStateListener(boolean isChecked) {
                    updateSpeakerAutoUpdate(position, isChecked);
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        protected TextView speakerName, versionTitle;
        
        protected CustomizedToggleButton toggleButton;
    }

    /**
     * One mutable row that merges the separate version and auto-update replies for one speaker.
     */
    private class SpeakerData {
        public final Speaker speaker;

        public String version;
        public String displayVersion;
        public boolean isAutoUpdate;
        public String subVersion1;
        public String subVersion2;
        public String subVersion3;

        private SpeakerData(boolean isAutoUpdate, Speaker speaker, String softwareVer,
                            String displaySoftwareVer, String subSoftwareVer1, String subSoftwareVer2,
                            String subSoftwareVer3) {

            this.isAutoUpdate = isAutoUpdate;
            this.speaker = speaker;
            this.version = softwareVer;
            this.displayVersion = displaySoftwareVer;
            this.subVersion1 = subSoftwareVer1;
            this.subVersion2 = subSoftwareVer2;
            this.subVersion3 = subSoftwareVer3;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            SpeakerData that = (SpeakerData) o;

            // Equality compares MAC addresses, or the speaker itself while its MAC is unknown, so
            // indexOf finds a speaker's row whatever its version fields hold.
            return speaker != null ? (speaker.getMacAddress() == null ? speaker == that.speaker
                                                                      : speaker.getMacAddress().equals(that.speaker.getMacAddress()))
                                   : that.speaker == null;
        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }
    }

    /**
     * The size check skips positions that are no longer in the list, for example after a speaker
     * change has cleared the rows. The row's isAutoUpdate is not changed here.
     */
    private void updateSpeakerAutoUpdate(int position, boolean isOn) {
        if (speakerList.size() > position) {
            String speakerIp = speakerList.get(position).speaker.getIp();
            // The switch state maps to "on" or "off" in the autoupdate parameter.
            String command = String.format("UIC?cmd=<name>SetAutoUpdate</name><p type=\"str\" name=\"autoupdate\" val=\"%s\"/>", isOn ? "on" : "off");
            sendDirectCommand(speakerIp, command);
        }
    }

    @Override
    public void onSpeakerDataChanged(final Speaker speaker, SpeakerDataType type) {
        // Only list or unit add and remove events rebuild the rows; all other data types are
        // ignored.
        switch (type) {
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                // Clearing and notifying first empties the screen, so rows come back only as new
                // replies arrive.
                speakerList.clear();
                listAdapter.notifyDataSetChanged();
                sendCommandToRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Broadcasts the three queries, whose replies return through onUicResponse; each query fills
     * its own fields, so the final row does not depend on the order the replies arrive in.
     */
    private void sendCommandToRefresh() {
        // With no general speakers nothing is sent, so the list stays empty and the progress is
        // hidden.
        if (speakers.getGeneralSpeakersCount() > 0) {
            CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetAutoUpdate</name>");
            CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetSoftwareVersion</name>");
            CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetSubSoftwareVersion</name>");
        } else {
            showHideProgress(false);
        }
    }
}
