/*
 * Shows the speakers as radio-button rows so the user can pick one for an alarm, and passes the
 * pick to a NewSpeakerSelectedListener when Done is pressed. The constructor stores the
 * preselected speaker's IP and the listener. onCreate filters SpeakerList's speakers into the
 * speakers field, works out which row starts highlighted, and refreshes the adapter. onItemClick
 * records the tapped speaker and row, and the inner adapter draws each row's radio icon by
 * comparing its position with selectedItem. Cancel dismisses without calling the listener.
 */
package com.samsung.roomspeaker.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.List;

public class AlarmSelectSpeakerDialog extends CustomizedBaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CustomizedButton cancelBtn;
    private CustomizedButton doneBtn;
    private ListView listView;
    /**
     * Row whose radio icon is drawn selected. -1 matches no position, so no row is highlighted
     * until onCreate or a tap sets it.
     */
    private int selectedItem = -1;
    
    private String selectedSpeakerIp;
    /**
     * Set only in onItemClick. Done passes this value to the listener, so it stays null until a
     * row is tapped.
     */
    private Speaker selectedSpeaker;
    
    private final AlarmSelectSpeakerAdapter adapter;
    private NewSpeakerSelectedListener speakerSelectedListener;
    
    /**
     * Built in onCreate before the adapter is attached, because getCount and getView read from it.
     */
    private List<Speaker> speakers;
    
    
    public AlarmSelectSpeakerDialog(Context context, String selectedSpeakerIp, NewSpeakerSelectedListener speakerSelectedListener) {
        super(context);
        
        // Window features must be requested before any content is set, and onCreate's
        // setContentView comes later. The transparent background leaves only the layout's own
        // drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        adapter = new AlarmSelectSpeakerAdapter();
        this.selectedSpeakerIp = selectedSpeakerIp;
        this.speakerSelectedListener = speakerSelectedListener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm_select_speaker);
        
        cancelBtn = (CustomizedButton) findViewById(R.id.share_speaker_cancel);
        cancelBtn.setOnClickListener(this);
        
        doneBtn = (CustomizedButton) findViewById(R.id.share_speaker_done);
        doneBtn.setOnClickListener(this);
        
        listView = (ListView) findViewById(R.id.share_speaker_list_view);
        
        List<Speaker> speakersList = SpeakerList.getInstance().getAllSpeakers();
        speakers = new ArrayList<Speaker>();
        
        for (Speaker speaker : speakersList) {
			// Leaves out speakers whose zone type is 'S' and movable AMB speakers. The rest keep
			// SpeakerList's order.
			if (speaker.getZoneType() != 'S' && speaker.getSpeakerType() != SpeakerType.AMB_MOVABLE)
				speakers.add(speaker);
		}
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // With a preselected IP, the starting row is that speaker's index in the filtered list. A
        // movable AMB speaker or an unknown IP falls back to row 0. A speaker dropped for its zone
        // type gives indexOf -1, so no row is highlighted.
        if (selectedSpeakerIp != null) {
        	Speaker speaker = SpeakerList.getInstance().getSpeakerByIpAddress(selectedSpeakerIp);
        	if (speaker != null && speaker.getSpeakerType() != SpeakerType.AMB_MOVABLE)
        		selectedItem = speakers.indexOf(SpeakerList.getInstance().getSpeakerByIpAddress(selectedSpeakerIp));
        	else 
        		selectedItem = 0;
        }
        
        // Redraws the rows so the preselected radio icon shows.
        adapter.notifyDataSetChanged();
    }
    
    
    public interface NewSpeakerSelectedListener {
        void onNewSpeakerSelected(Speaker speaker);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        if (id == R.id.share_speaker_cancel) {
            dismiss();
        } else if (id == R.id.share_speaker_done) {
            speakerSelectedListener.onNewSpeakerSelected(selectedSpeaker);
            dismiss();
        }
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Reads through the adapter, so position indexes the filtered speakers list, not
        // SpeakerList.
        selectedSpeaker = (Speaker) listView.getAdapter().getItem(position);
        selectedItem = position;
        
        adapter.notifyDataSetChanged();
        
    }

    private class AlarmSelectSpeakerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return speakers.size();
        }

        @Override
        public Object getItem(int i) {
            return speakers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on each call and ignores the recycled view, so each row's radio
            // state is read straight from selectedItem.
            LinearLayout layout = (LinearLayout) View.inflate(getContext(),
                    R.layout.dialog_alarm_select_speaker_listview_row, null);
        
            TextView title = (TextView) layout.findViewById(R.id.share_speaker_dialog_speaker_title);
            title.setText(speakers.get(i).getName());
            
            View v = layout .findViewById(R.id.share_speaker_icon_light);
            
            if (i == selectedItem) {
                v.setBackgroundResource(R.drawable.btn_radio_sel);
            } else {
                v.setBackgroundResource(R.drawable.btn_radio_nor);
            }
            
            return layout;
        }
        
        
    }
    
}
