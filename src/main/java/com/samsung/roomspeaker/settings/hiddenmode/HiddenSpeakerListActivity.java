/*
 * Lists every known speaker, sorted by IP address, and opens HiddenModeActivity for the one
 * tapped. Each resume fetches the speakers from the SpeakerList singleton, sorts them and sets a
 * new adapter, so the list reflects the speakers known when the screen returns. Rows reuse the
 * software update row layout with its toggle and version views hidden. A tap passes the speaker's
 * IP under "HiddenSpeakerIP", the key the other hidden screens read.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Show list of speakers in hidden mode.
 */
public class HiddenSpeakerListActivity extends BaseSettingsActivity {

    private List<Speaker> speakerList;
    private SpeakerListAdapter listAdapter;
    private ListView speakersListLayouot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_speaker_list);
        initViews(R.string.hidden_mode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        speakersListLayouot = (ListView) findViewById(R.id.hidden_speakers_list);
        // Stays an empty list when the singleton is null, so the adapter then shows no rows.
        speakerList = new ArrayList<Speaker>();
        if (SpeakerList.getInstance() != null) {
            speakerList = SpeakerList.getInstance().getAllSpeakers();
        }

        Collections.sort(speakerList, new Comparator<Speaker>() {

            @Override
            public int compare(Speaker lhs, Speaker rhs) {
                return lhs.getIp().compareTo(rhs.getIp());
            }
        });

        // A new adapter on each resume binds to the freshly fetched list.
        listAdapter = new SpeakerListAdapter();
        speakersListLayouot.setAdapter(listAdapter);
    }

    private class SpeakerListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return speakerList.size();
        }

        @Override
        public Object getItem(int position) {
            if (speakerList != null && !speakerList.isEmpty()) {
                return speakerList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, which change whenever the sorted list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Row setup happens only when a view is first inflated; hidden views and the
                // ViewHolder tag carry over when the row is recycled.
                convertView = LayoutInflater.from(HiddenSpeakerListActivity.this).inflate(
                        R.layout.listview_settings_software_update_row, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.speakerName = (TextView) convertView
                        .findViewById(R.id.listview_settings_software_row_speakername);
                viewHolder.versionTitle = (TextView) convertView
                        .findViewById(R.id.listview_settings_software_row_version);
                // toggle & version status view is not required in this screen
                convertView.findViewById(R.id.listview_settings_software_row_toogle).setVisibility(View.GONE);
                viewHolder.versionTitle.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            }
            // Set on every bind rather than at inflation, so a recycled row opens the speaker for
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onHiddenSpeakerItemClick(position);

                }
            });

            if (speakerList != null) {
                Speaker speaker = speakerList.get(position);

                ViewHolder holder = (ViewHolder) convertView.getTag();
                // Names are trimmed of surrounding whitespace before display.
                holder.speakerName.setText(speaker.getName().trim());
                holder.speakerName.setSelected(true);
            }
            return convertView;
        }

    }

    private class ViewHolder {
        protected TextView speakerName;
        protected TextView versionTitle;

    }

    private void onHiddenSpeakerItemClick(int position) {
        // Looks the speaker up through the adapter by position, so it matches the row as sorted.
        Speaker speaker = (Speaker) listAdapter.getItem(position);
        String selectedSpeakerIp = speaker.getIp();
        Intent mIntent = new Intent(HiddenSpeakerListActivity.this, HiddenModeActivity.class);
        mIntent.putExtra("HiddenSpeakerIP", selectedSpeakerIp);
        startActivity(mIntent);

    }
}
