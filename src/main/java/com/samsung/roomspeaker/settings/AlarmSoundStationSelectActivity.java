/*
 * Shows the speaker's alarm sounds as a list of radio rows and returns the chosen one to the
 * caller. onCreate reads the speaker address and the caller's current sound name from the extras,
 * installs an empty adapter and sends the GetAlarmSoundList command. The reply arrives later in
 * onUicResponse, which filters the list, resolves the current selection's index by name (or falls
 * back to the first sound) and fills the adapter. The soundData field is shared by the click
 * handler, the reply handler and the row renderer, and Done hands it back in the result intent.
 */
package com.samsung.roomspeaker.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmSoundItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.settings.model.SoundData;

import java.util.ArrayList;
import java.util.List;

public class AlarmSoundStationSelectActivity extends BaseAlarmActivity {
    private ListView listview;
    public static final String SELECTED_SOUND_NAME_KEY = "SELECTED_SOUND_NAME";

    /**
     * Current selection, or null when nothing is selected; rows are checked by comparing its name,
     * and Done returns it as is.
     */
    private SoundData soundData;
    public static final String SELECTED_SOUND_KEY = "SELECTED_SOUND";
    private String speakerIp;

    private Button btnSave;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_sound_select);
    
        initViews(R.string.sound);
        
        btnSave = (Button) findViewById(R.id.settings_alarm_sound_done_btn);
        btnSave.setOnClickListener(this);

        Bundle b = getIntent().getExtras();
        if(b != null) {
            speakerIp = b.getString("speakerIp");
            // Only the name is known at this point, so the index is set to "-1" and replaced in
            // onUicResponse once a listed sound has the same name; if none does, this selection is
            // dropped.
            soundData = new SoundData("-1", b.getString(SELECTED_SOUND_NAME_KEY));
        }

        listview = (ListView)findViewById(R.id.alarm_sound_listview);
        // The adapter starts empty and its rows are added only when the speaker answers the
        // command below.
        listview.setAdapter(new SoundAdapter(this, R.layout.countrycoderadio, new ArrayList<AlarmSoundItem>()));
        
        // The reply is not returned here; it comes back through onUicResponse.
        CommandUtil.sendCommandToSpeaker(speakerIp, "UIC?cmd=<name>GetAlarmSoundList</name>");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.settings_alarm_sound_done_btn) {
            // Save is enabled only while soundData is non-null, and this check makes a Done click
            // with no selection do nothing.
            if(soundData != null) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(SELECTED_SOUND_KEY, soundData);
                setResult(RESULT_OK,returnIntent);
                finish();
            } 
        } else if(v.getId() ==  R.id.alarm_sound_checkbox) {
            RadioButton listRadio = (RadioButton)v;

            // Only a click that leaves the radio checked changes the selection.
            if(listRadio.isChecked()) {
                if(soundData != null) {
                    soundData = null;
                }

                AlarmSoundItem item = (AlarmSoundItem)listRadio.getTag();
                soundData = new SoundData(item.getAlarmSoundIndex(), item.getAlarmSoundName());
                btnSave.setEnabled(true);
                
                SoundAdapter adapter = (SoundAdapter)listview.getAdapter();
                // Rows are not in a RadioGroup, so every visible row is redrawn to let getView
                // uncheck the previous choice and check only the row matching the new name.
                adapter.notifyDataSetChanged();
            }
        } else {
            super.onClick(v);
        }
        
    }
    
    @Override
    public void onUicResponse(UicItem uicItem) {
        // Other UIC replies, including failed ones, leave the list and the selection untouched.
        if (Attr.isResponseOk(uicItem) 
                && Method.match(uicItem, "AlarmSoundList")) {
            SoundAdapter adapter = (SoundAdapter)listview.getAdapter();
            adapter.clear();
            
            List<AlarmSoundItem> soundItemCheckList = uicItem.getAlarmSoundItemArrayList();
            
            // sound item named "03" is not offered for selection
            List<AlarmSoundItem> soundItemList = new ArrayList<AlarmSoundItem>();
            for(int i = 0 ; i < soundItemCheckList.size() ; i++) {
            	if(!soundItemCheckList.get(i).getAlarmSoundName().equals("03"))
            		soundItemList.add(soundItemCheckList.get(i));
            }
            
            // Example: the caller passed "Bell"; if a listed sound named "Bell" has index "2",
            // soundData becomes index "2" with name "Bell", otherwise it is cleared so the first
            // sound is picked below.
            if(soundData != null) {
                boolean isExist = false;
                
                for(AlarmSoundItem item : soundItemList) {
                    if(item.getAlarmSoundName().equals(soundData.getName())) {
                        soundData.setIndex(item.getAlarmSoundIndex());
                        isExist = true;
                        break;
                    }
                }
                
                if(!isExist) {
                    soundData = null;
                }
            }
            
            // An empty list leaves soundData null, so Save stays disabled.
            if(soundData == null && soundItemList != null && soundItemList.size() > 0) {
                AlarmSoundItem firstItem = soundItemList.get(0);
                soundData = new SoundData(firstItem.getAlarmSoundIndex(), firstItem.getAlarmSoundName());
            }
            
            btnSave.setEnabled(soundData != null);
            adapter.addAll(soundItemList);
        }
    }
    
    private class SoundAdapter extends ArrayAdapter<AlarmSoundItem> {

        public SoundAdapter(Context context, int textViewResourceId, List<AlarmSoundItem> objects) {
            super(context, textViewResourceId, objects);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
              convertView = View.inflate(AlarmSoundStationSelectActivity.this, R.layout.alarm_sound_item, null);
            }
            
            AlarmSoundItem item = getItem(position);

            RadioButton listRadio = (RadioButton)convertView;
            listRadio.setText(item.getAlarmSoundName());
            // Recycled rows keep their old checked state, so each row is unchecked before the
            // selection check below.
            listRadio.setChecked(false);
            listRadio.setTag(item);

            if(soundData != null 
                    && soundData.getName().equals(item.getAlarmSoundName())) {
                listRadio.setChecked(true);
            } else if(soundData == null && position == 0) {
                listRadio.setChecked(true);
            }

            return convertView;
        }
    }

}
