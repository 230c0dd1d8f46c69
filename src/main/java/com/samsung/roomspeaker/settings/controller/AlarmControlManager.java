/*
 * Drives an alarm editor screen: it fills hour, minute and AM/PM wheels, weekday checkboxes, a
 * volume bar and a sound or station source from an existing alarm or from the current time, and
 * then turns the user's choices into a SetAlarmInfo UIC command sent to the speaker. The
 * constructor wires every view and listener once, and the 12/24-hour toggle rebuilds the hour
 * wheel whenever it flips. The alarm source is kept as exactly one of station data or sound data;
 * each setter clears the other. saveAlarm sends the command and starts a ten-second timeout, and
 * onUicResponse ends it, which works only while onResume has registered this object as an observer
 * and onPause has not yet removed it.
 */
package com.samsung.roomspeaker.settings.controller;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.settings.AlarmEditActivity;
import com.samsung.roomspeaker.settings.model.SoundData;
import com.samsung.roomspeaker.settings.model.StationData;
import com.samsung.roomspeaker.speaker.widget.VolumeProgressBar;
import com.samsung.roomspeaker.speaker.widget.WheelListView;
import com.samsung.roomspeaker.util.InputFilterMinMax;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Receives speaker responses as a UicResponseObserver so that the result of a save started by
 * saveAlarm can be passed to the save listener.
 */
public class AlarmControlManager implements UicResponseObserver {
    
    private Context context;
    WheelListView hourList;
    WheelListView minuteList;
    WheelListView ampmList;
    
    CustomizedEditText hourTextEdit;
    CustomizedEditText minuteTextEdit;
    CustomizedTextView hourText;
    CustomizedTextView minuteText;
    CustomizedTextView ampmText;
    TextView stationSource;
    TextView musicSource;
    TextView durationText;
    
    /**
     * Whether the hour wheel lists 0 to 23 instead of 1 to 12 with an AM/PM wheel; it is read from
     * and written back to shared preferences under the same key.
     */
    boolean is24Hour;
    /**
     * Checkboxes in Sunday-to-Saturday order, matching weekButtonIds; saveAlarm reads them in this
     * order to build the week bit string, so Sunday becomes the most significant of the seven
     * bits.
     */
    CheckBox[] weekTextViews = new CheckBox[7];
    int[] weekButtonIds = {R.id.alarm_item_sunday,R.id.alarm_item_monday,R.id.alarm_item_tuesday,R.id.alarm_item_wednesday,R.id.alarm_item_thursday,R.id.alarm_item_friday,R.id.alarm_item_saturday};
    
    /**
     * Flags that track which single time field, if any, is currently being typed into; setEditMode
     * keeps at most one of them true.
     */
    boolean isHourEditMode = false;
    boolean isMinuteEditMode = false;
    
    private VolumeProgressBar volumeBar;
    private View wheelDisableLayout;
    View ampmInputLayout;
    View durationDimLayout;
    private Speaker speaker;
    private StationData stationData;
    private SoundData soundData;
    private AlarmEditActivity.AlarmSaveListener alarmSaveListener;
    /**
     * Cleared when a save starts and set when an OK or NG AlarmInfo response arrives, so the
     * delayed timeout in saveAlarm fails the save only if no answer came in time.
     */
    boolean isReponseReceive=false;
    /**
     * Milliseconds saveAlarm waits for a speaker response before reporting failure.
     */
    private static final int HANDLER_MSG_RESPONSE_TIME = 10000;
    
    /**
     * Adapter for the time wheels that shows each string of the given array in a wheel_list_item
     * row, blank strings included.
     */
    private class DialogTimeAdapter extends ArrayAdapter<String> {
        String[] timeStringArray;
        public DialogTimeAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            this.timeStringArray = objects;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.wheel_list_item, null);
            }
            CustomizedTextView itemtext = (CustomizedTextView) convertView.findViewById(R.id.wheel_item_text);
            itemtext.setText(timeStringArray[position]);
            return convertView;
        }
    }
    
    /**
     * Builds the whole editor from settingLayout; alarmListItem is null for a new alarm, and
     * speaker may be null, in which case volume limits and volume restore are skipped.
     */
    public AlarmControlManager(Context context, final ScrollView scrollView, View settingLayout, Speaker speaker, AlarmItem alarmListItem, AlarmEditActivity.AlarmSaveListener alarmSaveListener) {
        
        
        this.context = context;
        this.speaker = speaker;
        this.alarmSaveListener = alarmSaveListener;
        // The hour format persists across screens, defaulting to 12-hour when nothing has been
        // stored.
        is24Hour = MultiRoomUtil.getSharedPreference().readBoolean("com.samsung.roomspeaker.IS_24_HOUR", false);
        
        wheelDisableLayout = settingLayout.findViewById(R.id.wheel_disable_layout);
        
        
        volumeBar = (VolumeProgressBar) settingLayout.findViewById(R.id.volume_level);
        if (this.speaker!=null){
            volumeBar.setMax(this.speaker.getMaxVolume());
            // A new alarm starts at a fifth of the speaker's maximum volume, truncated; a maximum
            // of 30 gives 6.
            volumeBar.setProgress((int) (this.speaker.getMaxVolume() * 0.2));
        }
        
        // am pm
        ampmList = (WheelListView)settingLayout.findViewById(R.id.alarm_am_pm_list);
        // Stops the enclosing ScrollView from taking over the gesture so vertical drags spin the
        // wheel instead of scrolling the page; returning false leaves the event to the wheel
        // itself.
        ampmList.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        
        ampmText = ((CustomizedTextView)settingLayout.findViewById(R.id.selected_am_pm_text));
        // Blank entries surround the two labels so the wheel has padding rows before and after AM
        // and PM.
        String ampmArray[] = {"","","AM","PM","",""};
        setWheelAdapter(this.context, ampmArray, ampmList, ampmText);
        
        // hour
        hourList = ((WheelListView)settingLayout.findViewById(R.id.alarm_hour_list));
        hourList.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        hourText = ((CustomizedTextView)settingLayout.findViewById(R.id.selected_hour_text));
        hourTextEdit = ((CustomizedEditText)settingLayout.findViewById(R.id.selected_hour_text_edit));
        
        String[] stringArray = null;
        // The typed hour is limited to the same range as the wheel: 0 to 23 in 24-hour mode, 1 to
        // 12 otherwise.
        if(is24Hour){
            hourTextEdit.setFilters( new InputFilter[]{ new InputFilterMinMax(0, 23)});
            stringArray = makeNumberStringArray(23, true);
        }else{
            hourTextEdit.setFilters( new InputFilter[]{ new InputFilterMinMax(1, 12)});
            stringArray = makeNumberStringArray(12, false);
        }
        setWheelAdapter(this.context, stringArray, hourList, hourText);
        
        
        // minute
        minuteList = (WheelListView)settingLayout.findViewById(R.id.alarm_minute_list);
        minuteList.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        minuteText = ((CustomizedTextView)settingLayout.findViewById(R.id.selected_minute_text));
        minuteTextEdit = ((CustomizedEditText)settingLayout.findViewById(R.id.selected_minute_text_edit));
        minuteTextEdit.setFilters( new InputFilter[]{ new InputFilterMinMax(0, 59)});

        // Minutes always run from 00 to 59, whatever the hour format.
        stringArray = makeNumberStringArray(59, true);
        setWheelAdapter(this.context, stringArray, minuteList, minuteText);
        
        stationSource = (TextView)settingLayout.findViewById(R.id.alarm_station);
        musicSource = (TextView)settingLayout.findViewById(R.id.alarm_music);
        durationText = (TextView)settingLayout.findViewById(R.id.alarm_duration);
        durationDimLayout = settingLayout.findViewById(R.id.setting_duration_dim_layout);

        // With no alarm to edit, the wheels start at the current local time, using the device's
        // default time zone.
        if (alarmListItem == null){
            Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = TimeZone.getDefault();
            calendar.setTimeZone(timeZone);
            Date date = new Date(System.currentTimeMillis());
            calendar.setTime(date);
            
            
            int selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            int selectedMinute = calendar.get(Calendar.MINUTE);
            
            // The hour text holds the raw 0 to 23 value at this point; the selected wheel row then
            // updates it through the text view registered in setWheelAdapter.
            hourText.setText("" + selectedHour);
            if (selectedHour>11) {
                ampmList.setSmoothSelection(2);
                hourList.setSmoothSelection(selectedHour-13);
            } else if (selectedHour==0) {
                ampmList.setSmoothSelection(0);
                hourList.setSmoothSelection(12);
            } else {
                ampmList.setSmoothSelection(0);
                hourList.setSmoothSelection(selectedHour-1);
            }
            // The minute wheel starts at 00, so a minute value maps directly to its wheel
            // position.
            minuteList.setSmoothSelection(selectedMinute);
        } else {
            int selectedHour = Integer.parseInt(alarmListItem.getHour());
            // Converts the stored 0 to 23 hour to its 12-hour form, with 0 and 12 both becoming
            // 12; 15 becomes 3, selected at wheel position 2, and 15 is 12 or more, so the AM/PM
            // wheel is set to position 1.
            int nonTwelveHour = selectedHour % 12;
            if(nonTwelveHour == 0) nonTwelveHour = 12;
            hourText.setText("" + selectedHour);
            ampmList.setSmoothSelection(selectedHour<12?0:1);
            hourList.setSmoothSelection(nonTwelveHour-1);
            minuteList.setSmoothSelection(Integer.parseInt(alarmListItem.getMin()));
            
            if (this.speaker!=null){
                int volume  = Integer.parseInt(alarmListItem.getVolume());
                // Clamp the stored volume to the speaker's maximum
                if (volume>this.speaker.getMaxVolume()) volume=this.speaker.getMaxVolume();
                volumeBar.setProgress(volume);
            }
            
            // The stored alarm uses either a built-in sound, when sound is enabled as "on", or a
            // radio station otherwise; only one of the two holders is filled here.
            if ("on".equals(alarmListItem.getSoundEnable())){
                soundData = new SoundData(alarmListItem.getSound(), alarmListItem.getAlarmSoundName());
            } else {
                stationData = new StationData(alarmListItem.getStationTitle(), alarmListItem.getStationDescription(), alarmListItem.getStationThumbnail(), alarmListItem.getStationUrl());
            }
            
            if (stationData!=null && !TextUtils.isEmpty(stationData.getTitle())){
                // Newer speakers show the station under the music source and allow a duration;
                // older ones show it under the station source and dim the duration row.
                if (this.speaker != null && this.speaker.getVersionType() == SpeakerVersionType.NEW_TYPE){
                    musicSource.setText(stationData.getTitle());
                    durationDimLayout.setVisibility(View.GONE);
                    int duration = 0;
                    try{
                        // A missing or non-numeric stored duration leaves 0, which setDuration
                        // shows as no limit.
                        duration = Integer.valueOf(alarmListItem.getDuration());
                    } catch (Exception e){

                    }
                    setDuration(duration);
                } else {
                    stationSource.setText(stationData.getTitle());
                    durationDimLayout.setVisibility(View.VISIBLE);
                }
            } else if (soundData!=null){
                if (!TextUtils.isEmpty(soundData.getName())){
                    musicSource.setText(soundData.getName());
                }
                int duration = 0;
                try{
                    duration = Integer.valueOf(alarmListItem.getDuration());
                } catch (Exception e){

                }
                setDuration(duration);
            }
            
            
        }
        ampmInputLayout = settingLayout.findViewById(R.id.alarm_am_pm_input_layout);
        CustomizedToggleButton time34Button = ((CustomizedToggleButton)settingLayout.findViewById(R.id.hour_time_button));
        // Flipping the 12/24-hour toggle saves the choice, swaps the hour input range, shows or
        // hides the AM/PM controls and rebuilds the hour wheel while keeping the same time of day.
        time34Button.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {
            
            @Override
            public void onChangeStateListener(boolean checked) {
                is24Hour = checked;
                
                MultiRoomUtil.getSharedPreference().writeBoolean("com.samsung.roomspeaker.IS_24_HOUR", is24Hour);
                String[] stringArray = null;
                
                int selectedHour = 1;
                try {
                    // Keeps 1 when the displayed hour text cannot be parsed.
                    selectedHour = Integer.valueOf(hourText.getText().toString());
                } catch (NumberFormatException e) {}
                
                if(is24Hour){
                    hourTextEdit.setFilters( new InputFilter[]{ new InputFilterMinMax(0, 23)});
                    
                    ampmInputLayout.setVisibility(View.GONE);
                    ampmList.setVisibility(View.GONE);
                    
                    stringArray = makeNumberStringArray(23, true);
                    setWheelAdapter(context, stringArray, hourList, hourText);
                    
                    String ampmString = ampmText.getText().toString();
                    // Converts the 12-hour reading to 24-hour: 12 AM becomes 0, 12 PM stays 12 and
                    // other PM hours gain 12, so 7 PM becomes 19.
                    if(selectedHour == 12){
                        hourList.setSmoothSelection((ampmString.equals("AM"))?0:12);
                    }else{
                        hourList.setSmoothSelection(selectedHour+((ampmString.equals("PM"))?12:0));
                    }
                    
                }else{
                    hourTextEdit.setFilters( new InputFilter[]{ new InputFilterMinMax(1, 12)});
                    ampmInputLayout.setVisibility(View.VISIBLE);
                    ampmList.setVisibility(View.VISIBLE);
                    
                    stringArray = makeNumberStringArray(12, false);
                    setWheelAdapter(context, stringArray, hourList, hourText);
                    
                    // Picks the AM/PM position from the 24-hour value, with noon and midnight
                    // handled as their own cases before the general after-noon and morning cases.
                    if (selectedHour == 12) {
                        ampmList.setSmoothSelection(3);
                        hourList.setSmoothSelection(12);
                    } else if (selectedHour>11) {
                        ampmList.setSmoothSelection(3);
                        hourList.setSmoothSelection(selectedHour-13);
                    } else if (selectedHour==0) {
                        ampmList.setSmoothSelection(0);
                        hourList.setSmoothSelection(12);
                    } else {
                        ampmList.setSmoothSelection(0);
                        hourList.setSmoothSelection(selectedHour-1);
                    }
                }
            }
        });
        
        // Set only after the listener is attached, so the toggle starts in the stored hour format.
        time34Button.setChecked(is24Hour, true);

        
        hourTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key commits; a blank or unparseable entry falls back to 0 in
                // 24-hour mode and 1 otherwise.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    int selectedHour = 1;
                    if(is24Hour) selectedHour = 0;
                    try {
                        selectedHour = Integer.valueOf(hourTextEdit.getText().toString());
                    } catch (NumberFormatException e) {
                    }
                    hourTextEdit.setText(""+selectedHour);
                    // The 24-hour wheel starts at 00, so the hour itself is its position, while
                    // the 12-hour wheel starts at 01, so hour 5 sits at position 4.
                    hourList.setSmoothSelection(is24Hour? selectedHour:selectedHour-1);
                    // Leaves hour editing and copies the typed value into the displayed hour.
                    setEditMode(true, false, true);
                }
                return false;
            }
        });
        
        hourTextEdit.setKeyImeChangeListener(new CustomizedEditText.KeyImeChange() {
            
            @Override
            public boolean onKeyIme(int keyCode, KeyEvent event) {
                boolean result = true;
                // Back released while the hour field has the keyboard ends editing without copying
                // the typed value; any other key is left unhandled by returning false.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    setEditMode(true, false, false);
                }else{
                    result = false;
                }
                return result;
            }
        });
        
        minuteTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // A blank or unparseable minute falls back to 1; since the minute wheel starts
                    // at 00, the value is used directly as its position.
                    int selectedMinute = 1;
                    try {
                        selectedMinute = Integer.valueOf(minuteTextEdit.getText().toString());
                    } catch (NumberFormatException e) {
                    }
                    minuteTextEdit.setText(""+selectedMinute);
                    minuteList.setSmoothSelection(selectedMinute);
                    setEditMode(false, false, true);
                }
                return false;
            }
        });
        
        // As for the hour field, Back leaves minute editing and discards what was typed.
        minuteTextEdit.setKeyImeChangeListener(new CustomizedEditText.KeyImeChange() {
            
            @Override
            public boolean onKeyIme(int keyCode, KeyEvent event) {
                boolean result = true;
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    setEditMode(false, false, false);
                }else{
                    result = false;
                }
                return result;
            }
        });
        
        //Weekdays
        //Hex / Bin
        String binString = null;
        // Weekday flags are stored as a hex string and expanded to binary text here for per-day
        // lookup.
        if(alarmListItem != null) binString = Utils.hexToBin(alarmListItem.getWeek());
        
        for(int i=0; i<7; i++){
            weekTextViews[i] = ((CheckBox)settingLayout.findViewById(weekButtonIds[i]));
            final String binStringTemp = binString;
            final int weekCount = i;
            
            //Weeks
            boolean checked = alarmListItem != null? (binStringTemp != null && "1".equals( binStringTemp.substring(weekCount+1, weekCount+2) )) : false;
            weekTextViews[weekCount].setChecked(checked);
            weekTextViews[weekCount].setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    boolean bolWeek = ((CheckBox)v).isChecked();
                    ((CheckBox)v).setChecked(bolWeek);
                }
            });
        }
    }
    
    /**
     * Switches one time field between display and typing: entering shows the disabling overlay
     * over the wheels, copies the shown value into the edit box, focuses it with the cursor at the
     * end and opens the keyboard; leaving hides the overlay and keyboard and copies the typed text
     * back only when isCommit is true.
     */
    private void setEditMode(boolean isHour, boolean isEdit, boolean isCommit){
        if(isEdit){
            wheelDisableLayout.setVisibility(View.VISIBLE);
            if(isHour){
                isHourEditMode = true;
                isMinuteEditMode = false;
                hourTextEdit.setText(hourText.getText());
                
                hourText.setVisibility(View.INVISIBLE);
                hourTextEdit.setVisibility(View.VISIBLE);
                hourTextEdit.requestFocus();
                hourTextEdit.setSelection(hourTextEdit.length());
                Utils.showSoftKeyboard(context, hourTextEdit);
            }else{
                isMinuteEditMode = true;
                isHourEditMode = false;
                minuteTextEdit.setText(minuteText.getText());
                
                minuteText.setVisibility(View.INVISIBLE);
                minuteTextEdit.setVisibility(View.VISIBLE);
                minuteTextEdit.requestFocus();
                minuteTextEdit.setSelection(minuteTextEdit.length());
                Utils.showSoftKeyboard(context, minuteTextEdit);
            }
        }else{
            isMinuteEditMode = false;
            isHourEditMode = false;
            wheelDisableLayout.setVisibility(View.GONE);
            if(isHour){
                if(isCommit) hourText.setText(hourTextEdit.getText());
                
                hourText.setVisibility(View.VISIBLE);
                hourTextEdit.setVisibility(View.INVISIBLE);
                Utils.hideSoftKeyboard(context, hourTextEdit);
            }else{
                if(isCommit) minuteText.setText(minuteTextEdit.getText());
                
                minuteText.setVisibility(View.VISIBLE);
                minuteTextEdit.setVisibility(View.INVISIBLE);
                Utils.hideSoftKeyboard(context, minuteTextEdit);
            }
        }
    }
    
    /**
     * Builds the wheel entries for the values from 0 (or 1) up to num as two-digit strings,
     * preceded by two blank entries; for the 12-hour list "01" is at index 2 and "12" at index 13.
     */
    private String[] makeNumberStringArray(int num, boolean isFromZero){
        int startNum = isFromZero?0:1;
        String[] stringArray = new String[(isFromZero?1:0)+(num+4)];
        stringArray[0] = "";
        stringArray[1] = "";
        stringArray[num+2] = "";
        stringArray[num+1] = "";
        for(int i=startNum; i<num+1; i++){
            stringArray[i+2-startNum] = String.format("%02d",i);
        }
        return stringArray;
    }
    
    /**
     * Sends the alarm for slot alarmIndex and returns true once the command is sent; it needs a
     * speaker, an index other than -1 and a station or sound source, and otherwise shows a toast
     * and returns false.
     */
    public boolean saveAlarm(final int alarmIndex){
        boolean result = false;
        if (speaker!=null && alarmIndex!=-1 && (soundData!=null || stationData != null)){
            if (alarmSaveListener!=null){
                isReponseReceive=false;
                alarmSaveListener.onSendCommand();
                Handler mHandler = new Handler();
                // Reports failure after HANDLER_MSG_RESPONSE_TIME unless onUicResponse has already
                // flagged a response.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReponseReceive){
                            alarmSaveListener.onFail();
                        }
                    }
                }, HANDLER_MSG_RESPONSE_TIME);
                
            }
            
            String weekString = "";
            // Each checkbox adds one binary digit, Sunday first; Monday and Friday ticked give
            // "0100010", which is 34, sent as hex 22.
            for (CheckBox weekText : weekTextViews){
                weekString += weekText.isChecked()?1:0;
            }
            int weekValue = Integer.parseInt(weekString, 2);
            String weekHexString = Integer.toHexString(weekValue);
            
            // When no day is ticked, the current weekday is ticked so the alarm is not saved with
            // an empty week; Calendar numbers Sunday as 1, matching checkbox index 0.
            if (weekHexString.equals("0")){
                Calendar calendar = Calendar.getInstance();
                int index = calendar.get(Calendar.DAY_OF_WEEK);
                weekTextViews[index-1].setChecked(true);
                for (CheckBox weekText : weekTextViews){
                    weekString += weekText.isChecked()?1:0;
                }
                weekValue = Integer.parseInt(weekString, 2);
                weekHexString = Integer.toHexString(weekValue);
            }
            
            String command;
            
            int selectedHour = 1;
            int selectedMinute = 0;
            
            try {
                // Reads the hour and minute from the displayed text; if the hour parse fails both
                // defaults remain, and if only the minute fails the minute stays 0.
                selectedHour = Integer.valueOf(hourText.getText().toString());
                selectedMinute = Integer.valueOf(minuteText.getText().toString());
            } catch (NumberFormatException e) {
            }
            
            // The speaker takes a 24-hour value, so a 12-hour reading is converted: 12 AM becomes
            // 0, 12 PM stays 12 and 3 PM becomes 15.
            if(!is24Hour){
                String ampmString = ampmText.getText().toString();
                if(selectedHour == 12){
                    selectedHour = ampmString.equals("AM")?0:12;
                }else{
                    selectedHour += ampmString.equals("PM")?12:0;
                }

            }
            
            int volume = volumeBar.getProgress();
            
            // Newer speakers get the full command with sound enable, sound index and duration
            // fields; station fields become empty text when a built-in sound is chosen, and sound
            // index -1 marks a station alarm.
            if (speaker.getVersionType() == SpeakerVersionType.NEW_TYPE){
                command = String.format("UIC?cmd=<name>SetAlarmInfo</name>"
                        + "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"hour\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"min\" val=\"%s\"/>"
                        + "<p type=\"str\" name=\"week\" val=\"0x%s\"/>"
                        + "<p type=\"dec\" name=\"volume\" val=\"%s\"/>"
                        + "<p type=\"cdata\" name=\"title\" val=\"empty\"><![CDATA[%s]]></p>\n"
                        + "<p type=\"cdata\" name=\"description\" val=\"empty\"><![CDATA[%s]]></p>\n"
                        + "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>\n"
                        + "<p type=\"cdata\" name=\"stationurl\" val=\"empty\"><![CDATA[%s]]></p>"
                        + "<p type=\"str\" name=\"soundenable\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"sound\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"duration\" val=\"%s\"/>",
                        alarmIndex,
                        selectedHour,
                        selectedMinute,
                        weekHexString,
                        volume,
                        stationData != null? stationData.getTitle() : "",
                        stationData != null? Attr.prepareCDataValue(stationData.getDescription()) : "",
                        stationData != null? urlEncode(stationData.getThumbnail()) : "",
                        stationData != null? urlEncode(stationData.getStationUrl()) : "",
                        stationData == null?"on":"off", 
                        soundData != null?soundData.getIndex():"-1",
                        String.valueOf(getDuration())
                        );
                
            } else {
                // Older speakers accept only station alarms, so a sound-only selection stops the
                // save here and returns false.
                if (stationData==null) return false;
                command = String.format("UIC?cmd=<name>SetAlarmInfo</name>"
                        + "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"hour\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"min\" val=\"%s\"/>"
                        + "<p type=\"str\" name=\"week\" val=\"0x%s\"/>"
                        + "<p type=\"dec\" name=\"volume\" val=\"%s\"/>"
                        + "<p type=\"cdata\" name=\"title\" val=\"empty\"><![CDATA[%s]]></p>\n"
                        + "<p type=\"cdata\" name=\"description\" val=\"empty\"><![CDATA[%s]]></p>\n"
                        + "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>\n"
                        + "<p type=\"cdata\" name=\"stationurl\" val=\"empty\"><![CDATA[%s]]></p>",
                        alarmIndex,
                        selectedHour,
                        selectedMinute,
                        weekHexString,
                        volume,
                        stationData.getTitle(),
                        Attr.prepareCDataValue(stationData.getDescription()),
                        urlEncode(stationData.getThumbnail()),
                        urlEncode(stationData.getStationUrl()));
            }
            
            CommandUtil.sendCommandToSpeaker(speaker.getIp(), command);
            // Sound bars also get an extra notice toast after the command is sent.
            if (speaker.getSpeakerType()==SpeakerType.SOUND_BAR){
                Toast.makeText(context, R.string.settings_alarms_alert_when_airtrack, Toast.LENGTH_SHORT).show();
            }
            result = true;
        } else {
            int toastMessage;
            // A missing index gets the cannot-create message; otherwise the failure is a missing
            // speaker or source, which gets the please-select message.
            if(alarmIndex == -1){
                toastMessage = R.string.settings_alarms_cannot_create_msg;
            } else {
                toastMessage = R.string.settings_alarms_please_select_msg;
            }
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        }
        return result;
    }
    
    /**
     * Percent-encodes only '=', '?' and '&' so thumbnail and station URLs do not break the
     * command's query text; none of the replacements contain any of these three characters, so the
     * map's iteration order does not change the result.
     */
    private String urlEncode(String url) {
        String encodedUrl = url;
        Map<String, String> replaceMap = new HashMap<String, String>();
        replaceMap.put("=", "%3D");
        replaceMap.put("?", "%3F");
        replaceMap.put("&", "%26");
        
        for (Map.Entry<String, String> replasePair : replaceMap.entrySet()) {
            String symbol = replasePair.getKey();
            String newSymbol = replasePair.getValue();
            encodedUrl = encodedUrl.replace(symbol, newSymbol);
        }
        
        return encodedUrl;
    }
    
    /**
     * Registers the text view with the wheel, which is how the displayed hour, minute or AM/PM
     * value follows the wheel's selection.
     */
    private void setWheelAdapter(Context context, String[] stringArray, WheelListView listView, CustomizedTextView textView){
        listView.setAdapter(new DialogTimeAdapter(context, 0, stringArray));
        listView.setSelectedTextView(textView);
    }
    
    /**
     * Makes a station the alarm source and always drops any sound selection, even when stationData
     * is null.
     */
    public void setStationData(StationData stationData) {
        this.stationData = stationData;
        if (stationData != null && !TextUtils.isEmpty(stationData.getTitle())) {
            if (speaker.getVersionType() == SpeakerVersionType.NEW_TYPE){
                // Newer speakers below numeric version 3014.2 show the station but keep the
                // duration row dimmed.
                if (speaker.getNumericVersion()<3014.2) {
                    musicSource.setText(stationData.getTitle());
                    durationDimLayout.setVisibility(View.VISIBLE);
                } else {
                    musicSource.setText(stationData.getTitle());
                    durationDimLayout.setVisibility(View.GONE);
                    // Resets the duration to no limit when none is shown yet or when switching
                    // over from a sound.
                    if (durationText.getText().toString().isEmpty() || soundData!=null){
                        setDuration(0);
                    }
                }
            } else {
                stationSource.setText(stationData.getTitle());
                durationDimLayout.setVisibility(View.VISIBLE);
            }
        }
        this.soundData = null;  
    }
    
    /**
     * Makes a built-in sound the alarm source, always enables the duration row and drops any
     * station selection.
     */
    public void setSoundData(SoundData soundData) {
        this.soundData = soundData;
        if (soundData!=null) {
            musicSource.setText(soundData.getName());
        } 
        // A fresh sound selection, or one replacing a station, starts with a 10-second duration.
        if (durationText.getText().toString().isEmpty() || stationData!=null){
            setDuration(10);
        }
        
        durationDimLayout.setVisibility(View.GONE);
        this.stationData = null;
    }


    
    /**
     * Shows a duration given in seconds: 0 as no limit, 1 to 59 as seconds and 60 or more as whole
     * minutes by integer division, so 90 is shown as 1 minute.
     */
    public void setDuration(int duration){
        if (duration < 60){
            if (duration==0){
                durationText.setText(context.getString(R.string.no_limit));
            } else {
                durationText.setText(duration + context.getString(R.string.sec));
            }
        } else {
            durationText.setText(duration/60 + context.getString(R.string.min));
        }
        durationText.setVisibility(View.VISIBLE);
    }
    
    /**
     * Recovers the duration in seconds from the displayed text by matching the localized unit
     * strings, so it must stay in step with setDuration; "2" followed by the minute string gives
     * 120, no limit gives 0, and text that matches no unit or fails to parse gives 10.
     */
    public int getDuration(){
        int result = 10;
        String duration = durationText.getText().toString();
        String sec = context.getString(R.string.sec);
        String min = context.getString(R.string.min);
        String noLimit = context.getString(R.string.no_limit);
        
        if (duration.contains(sec)){
            duration = duration.replace(sec, "");
            duration = duration.trim();
            try {
                result = Integer.valueOf(duration);
            } catch (Exception e) {
                
            }            
        } else if (duration.contains(min)){
            duration = duration.replace(min, "");
            duration = duration.trim();
            try {
                result = Integer.valueOf(duration) * 60;
            } catch (Exception e) {
                
            }
        } else if (duration.contains(noLimit)){
            result = 0;
        }
        
        
        return result;
        
    }
    
    /**
     * Gives the sound-enable flag in the same "on"/"off" form the speaker command uses.
     */
    public String getSoundEnable(){
        return soundData == null?"off":"on";
    }
    
    public String getAlarmSoundName(){
        return soundData == null?"":soundData.getName();
    }
    
    /**
     * Swapping to a speaker that is not the newer type discards any sound selection, since those
     * speakers only take station alarms, and resets the station label to its select prompt.
     */
    public void setSpeaker(Speaker speaker){
        this.speaker = speaker;
        if (soundData!=null && this.speaker.getVersionType() != SpeakerVersionType.NEW_TYPE){
            soundData = null;
            stationSource.setText(R.string.select);
        }
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        // Only AlarmInfo responses are considered; either an OK or an NG result stops the pending
        // timeout from also reporting failure.
        if (Method.isOk(uicItem, "AlarmInfo")) {
            isReponseReceive=true;
            if (alarmSaveListener!=null){
                alarmSaveListener.onSuccess();
            }
        } else if (Method.isNg(uicItem, "AlarmInfo")){
            isReponseReceive=true;
            if (alarmSaveListener!=null){
                alarmSaveListener.onFail();
            }
        }
    }
    
    /**
     * Registers for speaker responses; it must run before saveAlarm for onUicResponse to see the
     * reply, and each call should be paired with onPause.
     */
    public void onResume() {
        CommandRemoteController remoteController = MultiRoomUtil.getCommandRemoteController();
        remoteController.addAllUicResponseObserver(this);
    }
    
    /**
     * Unregisters so responses stop reaching this editor once its screen is paused.
     */
    public void onPause() {
        CommandRemoteController remoteController = MultiRoomUtil.getCommandRemoteController();
        remoteController.removeUicResponseObserver(this);
    }
    
}
