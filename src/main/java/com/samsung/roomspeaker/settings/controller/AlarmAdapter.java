/*
 * Renders alarm rows in one of two modes. In DEFAULT_LIST each row shows an on/off toggle that
 * asks AlarmActivity to enable or disable that alarm. In CHECKED_LIST the toggle gives way to a
 * checkbox that a tap anywhere on the row toggles, and the activity is told the checked and total
 * counts. Each row shows the speaker name, the time in 12- or 24-hour form taken from a shared
 * preference, and the weekdays decoded from a hex mask. The checked flag lives on each AlarmItem,
 * and the helper methods read or reset it across all items.
 */
package com.samsung.roomspeaker.settings.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.AlarmActivity;

import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends ArrayAdapter<AlarmItem> {
    private final Context context;

    /**
     * Index 0 is unused, so indices 1 to 7 line up with the mask characters after the first one,
     * running from Sunday to Saturday.
     */
    public static final int[] dayLayoutMap = new int[] {
        0,
        R.id.alarm_item_sunday,
        R.id.alarm_item_monday,
        R.id.alarm_item_tuesday,
        R.id.alarm_item_wednesday,
        R.id.alarm_item_thursday,
        R.id.alarm_item_friday,
        R.id.alarm_item_saturday
    };

    public static enum Mode { DEFAULT_LIST, CHECKED_LIST };
    private Mode mode = Mode.DEFAULT_LIST;

    public AlarmAdapter(Context context, int textViewResourceId, ArrayList<AlarmItem> alarmItems) {
        super(context, textViewResourceId, alarmItems);
        this.context = context;
    }

    /**
     * Leaving CHECKED_LIST clears every checked flag, and setItemCheckedAll already refreshes the
     * list. Entering it needs only a refresh.
     */
    public void setMode(Mode mode) {
        this.mode = mode;

        if (mode == Mode.DEFAULT_LIST) {
            setItemCheckedAll(false);
        } else {
            notifyDataSetChanged();
        }
    }

    public Mode getMode() {
        return mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.settings_alarm_item, null);
        }

        final AlarmItem alarmItem = getItem(position);
        
        TextView alarmSpeakerName = (TextView) convertView.findViewById(R.id.alarm_item_speaker);
        // The placeholder is set first so a recycled row never keeps an old speaker name when the
        // IP is not in the speaker list.
        alarmSpeakerName.setText(R.string.alarm_no_speaker_selected);
        Speaker speaker = SpeakerList.getInstance().getSpeakerByIpAddress(alarmItem.getSpeakerIp());
        if (speaker != null) {
            alarmSpeakerName.setText(speaker.getName());
        }
        
        // Hour and minute arrive as strings, and a non-numeric value throws NumberFormatException
        // here.
        final int hour = Integer.parseInt(alarmItem.getHour());
        final int min = Integer.parseInt(alarmItem.getMin());

        boolean is24Hour = MultiRoomUtil.getSharedPreference().readBoolean(
                                              "com.samsung.roomspeaker.IS_24_HOUR", false);

        TextView merediemText = (TextView) convertView.findViewById(R.id.alarm_item_merediem);
        // In 24-hour display the label shows the 24-hour marker. Otherwise it shows AM for hours 0
        // to 11 and PM from 12 on.
        merediemText.setText(is24Hour ? R.string.hour_24 : hour < 12 ? R.string.am : R.string.pm);

        // Example: hour 0 becomes 12 AM, hour 12 becomes 12 PM, and hour 13 becomes 01 PM.
        int hour12 = hour % 12;
        if (hour12 == 0) {
            hour12 = 12;
        }

        String time = new StringBuilder()
            .append(String.format("%02d", is24Hour ? hour : hour12)).append(":")
            .append(String.format("%02d", min))
            .toString();
        ((TextView) convertView.findViewById(R.id.alarm_item_time)).setText(time);

        // Each character after the first maps in order to a day checkbox, and '1' checks that day.
        // dayLayoutMap has eight entries, so the mask may be at most eight characters long.
        String daysMask = Utils.hexToBin(alarmItem.getWeek());

        for (int i = 1; i < daysMask.length(); i++) {
            boolean dayChecked = "1".equals(daysMask.substring(i, i + 1));
            CheckBox dayView = (CheckBox) convertView.findViewById(dayLayoutMap[i]);
            dayView.setChecked(dayChecked);
            // The day boxes are display only.
            dayView.setClickable(false);
        }

        final CustomizedToggleButton alarmOnOffBtn =
                (CustomizedToggleButton) convertView.findViewById(R.id.alarm_item_toggle);
        final View checkBoxHolder = convertView.findViewById(R.id.alarm_item_check_holder);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.alarm_item_check);
        final int index = Integer.parseInt(alarmItem.getIndex());
        // The row key joins the speaker IP and the alarm index with no separator.
        convertView.setTag(R.id.ROW_KEY,
                new StringBuilder()
                    .append(alarmItem.getSpeakerIp())
                    .append(index)
                    .toString());
        
        Speaker alarmSpeaker = SpeakerList.getInstance().getSpeakerByIpAddress(alarmItem.getSpeakerIp());
        final View dimLayout = convertView.findViewById(R.id.item_dim_layout);
        if(alarmSpeaker !=null && alarmSpeaker.getAvSource()!=null){
        	alarmSpeaker.getAvSource().getSourceType();
        	alarmSpeaker.getMode();
        }
        
        // The tag is reset because a recycled row may still hold the row view stored by
        // CHECKED_LIST. Only CHECKED_LIST sets it again.
        dimLayout.setTag(null);
        // Dim the row unless the alarm speaker is present and not a single-zone speaker
        if(alarmSpeaker == null || alarmSpeaker.getZoneType() == 'S'){
        	dimLayout.setVisibility(View.VISIBLE);
        }else{
        	dimLayout.setVisibility(View.INVISIBLE);
        }
        

        switch(mode) {
            case CHECKED_LIST:
                alarmOnOffBtn.setVisibility(View.GONE);
                checkBoxHolder.setVisibility(View.VISIBLE);
                checkBox.setChecked(alarmItem.isChecked());
                // The tag holds the alarm index, the same value used in the row key.
                checkBox.setTag(R.id.ROW_KEY, index);

                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean isChecked = ((CheckBox) v).isChecked();
                        alarmItem.setChecked(isChecked);

                        // The row was inflated with the adapter's context, so this cast requires
                        // that context to be an AlarmActivity.
                        AlarmActivity activity = (AlarmActivity) v.getContext();
                        activity.setEnableMultiSelectViewBtn(getCheckedItemCount(), getCount());
                    }
                });

                convertView.setClickable(true);
                // A tap anywhere on the row forwards to the checkbox, so the listener above
                // performs the state update.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v.findViewById(R.id.alarm_item_check);
                        checkBox.performClick();
                    }
                });
                
                
                // When the overlay is visible its click is forwarded through this tag to the row's
                // checkbox.
                dimLayout.setTag(convertView);
                dimLayout.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(v.getTag()!=null){
							CheckBox checkBox = (CheckBox)
									((View)v.getTag()).findViewById(R.id.alarm_item_check);
					        checkBox.performClick();
						}
					}
                });
                
                break;

            case DEFAULT_LIST:
                // Any case of "on" means enabled, and every other value, including null, means
                // off.
                final boolean onOff = "on".equalsIgnoreCase(alarmItem.getSet());

                alarmOnOffBtn.setVisibility(View.VISIBLE);
                checkBoxHolder.setVisibility(View.GONE);

                convertView.setClickable(false);

                alarmOnOffBtn.setChecked(onOff);
                alarmOnOffBtn.setTag(R.id.ROW_KEY, index);

                alarmOnOffBtn.setOnChangeStateListener(
                        new CustomizedToggleButton.OnChangeStateListener() {
                            @Override
                            public void onChangeStateListener(boolean isOn) {
                                AlarmActivity activity = (AlarmActivity) context;
                                // Toggle changes are ignored while the activity is in delete mode.
                                if (!activity.getDeleteMode()) {
                                    activity.enableAlarm(
                                              alarmItem.getSpeakerIp(), isOn, index);
                                }
                            }
                        }
                );
                // On this path the tag was set to null earlier in getView, so a click shows the
                // "not currently available" toast.
                dimLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Object tag = v.getTag();
						if(tag!=null){
							Toast.makeText(context, R.string.menu_tree_missing_153, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, R.string.alarm_is_not_currently_available, Toast.LENGTH_SHORT).show();
						}
					}
                });
                break;
        }
        return convertView;
    }

    /**
     * Counts across all items, not just the visible rows, because the flag is stored on each
     * AlarmItem.
     */
    public int getCheckedItemCount() {
        AlarmItem item;
        int checkedItemCount = 0;

        for (int i = 0; i < getCount(); i++) {
            item = getItem(i);
            if (item.isChecked()) {
                checkedItemCount++;
            }
        }
        return checkedItemCount;
    }

    public List<AlarmItem> getCheckedItemList() {
        List<AlarmItem> selectItemList = new ArrayList<AlarmItem>();
        AlarmItem item;

        for (int i = 0; i < getCount(); i++) {
            item = getItem(i);
            if (item.isChecked()) {
                selectItemList.add(item);
            }
        }
        return selectItemList;
    }

    /**
     * Sets the flag on every item and refreshes the list so the checkboxes redraw.
     */
    public void setItemCheckedAll(boolean checked) {
        AlarmItem item;
        for (int i = 0; i < getCount(); i++) {
            item = getItem(i);
            item.setChecked(checked);
        }
        notifyDataSetChanged();
    }
}
