/*
 * Lists the LINK_MATE speakers, each with a toggle that switches it between variable and fixed
 * output. Each onResume attaches an empty adapter and sends GetLinkMateOutput to every such
 * speaker; onUicResponse turns each successful LinkMateOutput reply into a SpeakerData row and
 * replaces any existing row for the same IP in place. Flipping a toggle shows a notice dialog and
 * sends SetLinkMateOutput at once. The row's stored state changes only when a later reply
 * refreshes it. MultispkGroup and Ungroup replies only redraw the list.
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
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class LinkmateOutputActivity extends BaseSettingsActivity {

    private ListView speakerListView;

    /**
     * Volume figure formatted into the fixed-output dialog text through
     * linkmate_fixed_dialog_info_2.
     */
    private static final int FIX_VOLUME = 30;

    /**
     * Caches a row's views in the row tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder
    {
        TextView speakerName;
        CustomizedToggleButton toggleButton;
    }

    /**
     * One row: a speaker and whether its output is variable.
     */
    private static class SpeakerData
    {
        public Speaker speaker = null;
        public boolean isVariable;

        private SpeakerData(Speaker speaker, boolean isVariable) {
            this.speaker = speaker;
            this.isVariable = isVariable;
        }

        /**
         * Equality looks only at the speaker IP and ignores isVariable, so
         * ArrayAdapter.getPosition finds a speaker's existing row even after its state changes.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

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
        setContentView(R.layout.settings_linkmate_output_activity);
        initViews(R.string.linkmate_output);
        progress = findViewById(R.id.settings_sound_feedback_progress);
        showHideProgress(true);
    }

    @Override
    public void onUicResponse(UicItem item) {

        // Only a redraw: getView rereads each speaker's zone type, so rows reflect it after
        // grouping or ungrouping.
        if (item.getMethod().equals("MultispkGroup") || item.getMethod().equals("Ungroup") )
            ((SpeakerListAdapter)speakerListView.getAdapter()).notifyDataSetChanged();

        if (item.getMethod().equals("LinkMateOutput")) {
            // The first reply hides progress even if other speakers have not answered yet.
            showHideProgress(false);

            if (item.getResponseResult().equalsIgnoreCase("ok")) {
                SpeakerListAdapter adapter = (SpeakerListAdapter) speakerListView.getAdapter();
                List<Speaker> linkmatelist = SpeakerList.getInstance().getSpeakerListByType(SpeakerType.LINK_MATE);
                for (Speaker speaker : linkmatelist) {
                    // Matches the reply to a speaker by IP, ignoring case; a reply from an IP not
                    // among the LINK_MATE speakers adds nothing.
                    if (speaker.getIp().equalsIgnoreCase(item.getSpeakerIp())) {
                        SpeakerData speakerData = new SpeakerData(speaker, item.getLinkmateOutput().equalsIgnoreCase("variable"));
                        // Example: a reply for a speaker already at row 2 removes that row and
                        // inserts the new data at 2, so the order holds; a first reply is
                        // appended.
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

    @Override
    protected void onResume() {
        super.onResume();

        // The view and adapter are set on every resume, so the list is rebuilt from fresh replies
        // each time the screen returns.
        speakerListView = (ListView) findViewById(R.id.setting_frontled_speakers_list);

        List<Speaker> speakers;

        speakers = SpeakerList.getInstance().getSpeakerListByType(SpeakerType.LINK_MATE);
        // With no LINK_MATE speakers no reply will come, so progress is hidden at once.
        if ( speakers.size() > 0 ) {
            for (Speaker speaker : speakers) {
                // send command
                CommandUtil.sendCommandToSpeaker(speaker.getIp(),"UIC?cmd=<name>GetLinkMateOutput</name>");
            }
        } else {
            showHideProgress(false);
        }

        // Starts empty; rows appear only as replies arrive.
        final SpeakerListAdapter listAdapter = new SpeakerListAdapter(this, R.layout.settings_frontled_row, new ArrayList<SpeakerData>());
        speakerListView.setAdapter(listAdapter);
    }

    /**
     * Takes the IP from the row at position and fills the %s in the command with variable or
     * fixed.
     */
    private void updateLinkmateOutput(final int position, boolean isVariable) {
        String ip_address = ((SpeakerData) speakerListView.getAdapter().getItem(position)).speaker.getIp();
        CommandUtil.sendCommandToSpeaker(ip_address,
                "UIC?cmd=<pwron>on</pwron><name>SetLinkMateOutput</name><p type=\"str\" name=\"linkmateoutput\" val=\"%s\"/>",
                isVariable ? "variable" : "fixed");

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
                // Inflated only when no recycled view is given; the holder goes into the tag for
                // later reuse.
                v = View.inflate(LinkmateOutputActivity.this, R.layout.settings_linkmate_output_row, null);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.speakerName = (TextView)v.findViewById(R.id.listview_settings_linkmate_output_row_speakername);
                viewHolder.toggleButton = (CustomizedToggleButton)v.findViewById(R.id.listview_settings_linkmate_output_row_toogle);
                // Enlarges the toggle's touch area using two values of 100 dp, each converted to
                // pixels.
                viewHolder.toggleButton.increaseTouchArea(v,	(int)Utils.dipToPixels(LinkmateOutputActivity.this.getApplicationContext(), 100),
                        (int)Utils.dipToPixels(LinkmateOutputActivity.this.getApplicationContext(), 100));
                v.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder)v.getTag();
            SpeakerData speakerData = getItem(position);

            // A speaker whose zone type is anything other than 'N' gets dimmed text and no toggle,
            // so only rows with 'N' can be switched.
            if ( speakerData.speaker.getZoneType() != 'N' ) {
                int color = getResources().getColor(R.color.color_white_opacity_20);
                viewHolder.speakerName.setTextColor(color);
                viewHolder.toggleButton.setVisibility(View.GONE);
            } else {
                int color = getResources().getColor(R.color.color_white);
                viewHolder.speakerName.setTextColor(color);
                viewHolder.toggleButton.setVisibility(View.VISIBLE);
            }

            viewHolder.speakerName.setText(speakerData.speaker.getName());
            viewHolder.speakerName.setSelected(true);
            // A recycled row still carries its earlier state and listener, so both are set again
            // for this position on every bind.
            viewHolder.toggleButton.setChecked(speakerData.isVariable);
            viewHolder.toggleButton.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {
                @Override
                public void onChangeStateListener(boolean state) {
                    // Turning on shows the variable notice; turning off shows the fixed notice
                    // plus a second line with FIX_VOLUME, here 30, in its format.
                    final String dialogMessage = state ?
                            getString(R.string.linkmate_variable_dialog_info) :
                            getString(R.string.linkmate_fixed_dialog_info) + "\n"
                                    + String.format(getString(R.string.linkmate_fixed_dialog_info_2), FIX_VOLUME);
                    DialogFactory.createSimpleNoticeDialog(LinkmateOutputActivity.this,
                            R.string.notice, dialogMessage, null).show();
                    // The command is sent right after the dialog is shown, not after it is
                    // dismissed.
                    updateLinkmateOutput(position, state);
                }
            });
            viewHolder.toggleButton.setEnabled(true);
            return v;
        }
    }
}
