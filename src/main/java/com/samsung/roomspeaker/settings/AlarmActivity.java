/*
 * Shows the alarms of one speaker, or of every speaker when opened from settings, and lets the
 * user add, edit, switch and delete them. Commands go out through CommandUtil, and the speakers'
 * replies come back in onUicResponse. That method merges alarm lists into alarmItems, which is the
 * list shared with AlarmAdapter, updates on/off flags, and after a deletion clears the list and
 * asks the speakers again. Delete mode swaps the menu layouts for check-box selection, and
 * onBackPressed and processDelAlarm restore the normal layout. Adding or editing starts
 * AlarmEditActivity with the free alarm slot of each speaker, and its result can drop the edited
 * alarm from the list.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.settings.controller.AlarmAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AlarmActivity extends BaseAlarmActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code for AlarmEditActivity; onActivityResult acts only on results that carry it.
     */
    private static final int EDIT_ACTIVITY = 0;
    private ListView alarmListView;
    private AlarmAdapter alarmAdapter;
    private View deleteButton;
    private View editMenuLayout;
    private View actionButtonLayout;
    private View menuLayout;
    private View hourOnOffLayout;
    /**
     * True while the list shows check boxes for deletion. onItemClick ignores taps while it is
     * set, and onBackPressed leaves the mode only when this flag and the adapter's CHECKED_LIST
     * mode agree.
     */
    private boolean deleteMode = false;
    private CheckBox selectAllCheckBox;
    private View editDoneBtn;
    /**
     * Backing list handed to AlarmAdapter, gathering alarms from every speaker that answers; each
     * change to it is followed by notifyDataSetChanged so the list view follows.
     */
    private final ArrayList<AlarmItem> alarmItems = new ArrayList<AlarmItem>();
    /**
     * Alarm last passed to AlarmEditActivity, or null when adding; onActivityResult uses its index
     * to find the alarm to remove.
     */
    private AlarmItem editAlarmItem;
    BaseDialog baseDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_alarm);
        MultiRoomUtil.setContext(getApplicationContext(), Constants.isAppDeviceType);
        initViews(R.string.alarm);

        deleteButton = findViewById(R.id.settings_alarm_delete_button);
        deleteButton.setOnClickListener(deleteAlarmBtnClcick);

        // Stays disabled until a GetAlarmInfo reply leaves at least one alarm in the list.
        deleteButton.setEnabled(false);

        Button addButton = (Button)findViewById(R.id.settings_alarm_add_button);
        addButton.setOnClickListener(addAlarmBtnClick);
        editDoneBtn = findViewById(R.id.settings_alarm_edit_delete);
        editDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlarmDelete();
            }
        });

        selectAllCheckBox = (CheckBox)findViewById(R.id.settings_alarm_edit_selectall_checkbox);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                final boolean checked = cb.isChecked();
                // Select-all is applied to the rows by this click listener, not by the
                // checked-change listener, so a setChecked call from code changes only the label
                // and leaves the rows' checks alone.
                alarmAdapter.setItemCheckedAll(checked);
                editDoneBtn.setEnabled(checked);
            }
        });
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setText(R.string.menu_tree_missing_143);
                } else {
                    buttonView.setText(R.string.select_all);
                }
            }
        });
        alarmAdapter = new AlarmAdapter(this, R.layout.settings_alarm_item, alarmItems);
        alarmAdapter.setNotifyOnChange(true);
        alarmListView = (ListView)findViewById(R.id.alarm_list_view);
        // The empty view appears whenever the adapter has no rows.
        alarmListView.setEmptyView(findViewById(R.id.setting_alarm_empty_view));
        alarmListView.setAdapter(alarmAdapter);
        alarmListView.setOnItemClickListener(this);
        menuLayout = findViewById(R.id.settings_alarm_menu_layout);
        editMenuLayout = findViewById(R.id.settings_alarm_editmenu_layout);
        actionButtonLayout = findViewById(R.id.setting_alarm_action_button_layout);
        hourOnOffLayout = findViewById(R.id.alarm_24hour_onoff_layout);
        CustomizedToggleButton toggleBtn = (CustomizedToggleButton)findViewById(R.id.settings_alarm_24hour_togglebtn);
        toggleBtn.increaseTouchArea(hourOnOffLayout, (int)Utils.dipToPixels(getApplicationContext(), 50f),
                (int)Utils.dipToPixels(getApplicationContext(), 50f)); // Increase 50dp width, height
        // The 24-hour flag is kept in shared preferences and defaults to false; after it changes,
        // the list is redrawn so the rows reflect the new setting.
        toggleBtn.setChecked(MultiRoomUtil.getSharedPreference().readBoolean("com.samsung.roomspeaker.IS_24_HOUR", false));
        toggleBtn.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {
            @Override
            public void onChangeStateListener(boolean state) {
                MultiRoomUtil.getSharedPreference().writeBoolean("com.samsung.roomspeaker.IS_24_HOUR", state);
                alarmAdapter.notifyDataSetChanged();
            }
        });

        // When not opened from the settings, show dialog-style buttons instead of the back button
        if (!isSettingActivity) {
            View dialogBottomLayout = findViewById(R.id.alarm_dialog_button_layout);
            dialogBottomLayout.setVisibility(View.VISIBLE);
            View cancelBtn = findViewById(R.id.alarm_dialog_cancel);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed(); // finish this
                }
            });
            View titleText = findViewById(R.id.setting_title_text);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleText
                    .getLayoutParams();
            params.leftMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.dimen_20dp);
            titleText.setLayoutParams(params);
            findViewById(R.id.setting_left_btn).setVisibility(View.GONE);
            View editCancelBtn = findViewById(R.id.settings_alarm_edit_cancel);
            editCancelBtn.setVisibility(View.VISIBLE);
            editCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected final View.OnClickListener addAlarmBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // From settings a new alarm targets the connected speaker, or none if no speaker is
            // connected. Otherwise it targets the speaker in the SELECT_SPEAKER_IP extra, and
            // nothing happens when the intent has no extras.
            if (isSettingActivity) {
                Speaker mainSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                if (mainSpeaker != null) {
                    startEditAlarmActivity(mainSpeaker.getIp(), null);
                } else {
                    startEditAlarmActivity(null, null);
                }
            } else {
                final Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    String startActivitySpeakerIp = extras.getString("SELECT_SPEAKER_IP");
                    startEditAlarmActivity(startActivitySpeakerIp, null);
                }
            }
        }
    };
    protected final View.OnClickListener deleteAlarmBtnClcick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On an empty list there is nothing to select, so a toast is shown instead of entering
            // delete mode.
            if (alarmAdapter.getCount() == 0) {
                Toast.makeText(AlarmActivity.this, R.string.list_of_alarms_is_empty,
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                alarmAdapter.setMode(AlarmAdapter.Mode.CHECKED_LIST);
                deleteMode = true;
                // Done starts disabled; the select-all click or setEnableMultiSelectViewBtn
                // enables it once rows are checked.
                editDoneBtn.setEnabled(false);
                menuLayout.setVisibility(View.GONE);
                hourOnOffLayout.setVisibility(View.GONE);
                editMenuLayout.setVisibility(View.VISIBLE);
                actionButtonLayout.setVisibility(View.VISIBLE);
                setTitleText(R.string.delete);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Alarms are requested on every resume, including after returning from AlarmEditActivity;
        // replies merge into the existing list rather than replacing it.
        sendGetAlarmCommand();
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        // Failed responses are dropped before the method name is checked.
        if (!Attr.isResponseOk(uicItem)) {
            return;
        }
        if (Method.match(uicItem, "AllAlarmInfo")) {
            processAllAlarmInfo(uicItem);
        } else if (Method.match(uicItem, "AlarmOnOff")) {
            processAlarmOnOff(uicItem);
        } else if (Method.match(uicItem, "DelAlarm")) {
            processDelAlarm();
        }
    }

    private void processAllAlarmInfo(UicItem uicItem) {
        String speakerIP = uicItem.getSpeakerIp();
        // Outside settings, replies from any speaker other than the SELECT_SPEAKER_IP one are
        // ignored; with no extras, every reply is accepted.
        if (!isSettingActivity) {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String speakerIpInBundle = extras.getString("SELECT_SPEAKER_IP");
                if (!speakerIP.equals(speakerIpInBundle)) {
                    // Ignore item
                    return;
                }
            }
        }
        WLog.d("AlarmActivity", "Speaker " + speakerIP + " #Alarm count = "
                + uicItem.getAlarmTotalIndexCount());
        List<AlarmItem> list = uicItem.getAlarmItemList();
        if (list != null && !list.isEmpty()) {
            for (AlarmItem item : list) {
                Speaker speaker = SpeakerList.getInstance().getSpeakerByIpAddress(
                        item.getSpeakerIp());
                // An alarm is left out when its speaker is not in SpeakerList or is of type
                // AMB_MOVABLE.
                if (speaker != null && speaker.getSpeakerType() != SpeakerType.AMB_MOVABLE) {
                    WLog.d("AlarmActivity", "Speaker " + speakerIP + " #Alarm :" + item);
                    // Replace an alarm already in the list, otherwise append it
                    if (alarmItems.contains(item)) {
                        // Matching uses AlarmItem's equals, so a refreshed alarm keeps its row
                        // position instead of moving to the end.
                        int pos = alarmItems.indexOf(item);
                        alarmItems.set(pos, item);
                    } else {
                        alarmItems.add(item);
                    }
                }
            }
            alarmAdapter.notifyDataSetChanged();
        }
        // This runs even when the reply held no alarms, so the delete button reflects alarms
        // already gathered from other speakers.
        if (alarmItems.isEmpty()) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    private void processAlarmOnOff(UicItem uicItem) {
        String speakerIP = uicItem.getSpeakerIp();
        // The alarm is found by speaker IP and index, both compared without case, and only the
        // first match is updated before the loop breaks.
        for (AlarmItem alarmItem : alarmItems) {
            if (alarmItem.getSpeakerIp().equalsIgnoreCase(speakerIP)
                    && alarmItem.getIndex().equalsIgnoreCase(uicItem.getAlarmIndex())) {
                alarmItem.setSet(uicItem.getAlarmStatus());
                if (alarmAdapter != null) {
                    alarmAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Runs when a speaker confirms DelAlarm. It returns the screen to normal mode and clears every
     * check, then empties the list and requests all alarms again, so the list is rebuilt from what
     * the speakers now hold.
     */
    private void processDelAlarm() {
        alarmAdapter.setMode(AlarmAdapter.Mode.DEFAULT_LIST);
        deleteButton.setEnabled(false);
        setTitleText(R.string.alarm);

        editMenuLayout.setVisibility(View.GONE);
        actionButtonLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        hourOnOffLayout.setVisibility(View.VISIBLE);
        alarmAdapter.setItemCheckedAll(false);

        alarmItems.clear();
        alarmAdapter.notifyDataSetChanged();
        sendGetAlarmCommand();
    }

    private void sendGetAlarmCommand() {
        if (isSettingActivity) {
            // From settings the query is broadcast to all speakers, and each replies with its own
            // AllAlarmInfo. Otherwise only the SELECT_SPEAKER_IP speaker is asked, and nothing is
            // sent when there are no extras.
            CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetAlarmInfo</name>");
        } else {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String startActivitySpeakerIp = extras.getString("SELECT_SPEAKER_IP");
                CommandUtil.sendCommandToSpeaker(startActivitySpeakerIp, "UIC?cmd=<name>GetAlarmInfo</name>");
            }
        }
    }

    private void startEditAlarmActivity(String speakerIp, AlarmItem item) {
        // -1 marks a new alarm. An edit passes the alarm's own index parsed from its string, so a
        // non-numeric index throws NumberFormatException.
        int position = -1;
        if (item != null) {
            position = Integer.parseInt(item.getIndex());
        }
        // Only edits need the alarm's speaker to still be in SpeakerList; adds go ahead even with
        // a null speakerIp.
        if (position != -1 && SpeakerList.getInstance().getSpeakerByIpAddress(speakerIp) == null) {
            String strLostConnectionText = getResources().getString(
                    R.string.init_setup_lost_connected_speaker);
            Toast.makeText(this, strLostConnectionText, Toast.LENGTH_SHORT).show();
            return;
        }

        // First free alarm slot (0..2) of each speaker, -1 if all are used
        HashMap<String, Integer> indexes = new HashMap<String, Integer>();
        for (Speaker speaker : SpeakerList.getInstance().getAllSpeakers()) {
            int validIndex = -1;
            // Each used slot 0..2 is marked in idx, and indices outside that range are skipped.
            // For a speaker with alarms at 0 and 2, idx is {0,-1,2} and the first free slot is 1;
            // with all three slots used the value stays -1.
            int[] idx = { -1, -1, -1 };
            for (AlarmItem alarmItem : alarmItems) {
                if (speaker.getIp().equalsIgnoreCase(alarmItem.getSpeakerIp())) {
                    int index = Integer.parseInt(alarmItem.getIndex());
                    if (index < 0 || index >= 3) {
                        continue;
                    }
                    idx[index] = index;
                }
            }
            for (int i = 0; i < 3; i++) {
                if (idx[i] == -1) {
                    validIndex = i;
                    break;
                }
            }
            indexes.put(speaker.getIp(), validIndex);
        }

        // The editor receives the target IP, the edited index, the free-slot map, the alarm itself
        // (null when adding) and whether the screen came from settings.
        Intent intent = new Intent(this, AlarmEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("speakerIp", speakerIp);
        bundle.putInt("editSpeakerIndex", position);
        bundle.putSerializable("indexes", indexes);
        bundle.putSerializable("alarm", item);
        bundle.putBoolean("ALARM_FROM_SETTING", isSettingActivity);
        intent.putExtras(bundle);
        // Saved before launching, so onActivityResult can match the returned DeleteSpeakerIp
        // against this alarm's index.
        editAlarmItem = item;
        startActivityForResult(intent, EDIT_ACTIVITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the alarm of DeleteSpeakerIp that was opened for editing is removed; the break also keeps the for-each
        // from going on after remove.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case EDIT_ACTIVITY:
                if (data != null) {
                    String deleteSpeakerIp = data.getStringExtra("DeleteSpeakerIp");
                    if (deleteSpeakerIp != null && !deleteSpeakerIp.isEmpty()) {
                        for (AlarmItem thisAlarmItem : alarmItems) {
                            if (deleteSpeakerIp.equals(thisAlarmItem.getSpeakerIp()) && editAlarmItem != null
                                    && editAlarmItem.getIndex().equals(thisAlarmItem.getIndex())) {
                                alarmItems.remove(thisAlarmItem);
                                alarmAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    public boolean getDeleteMode() {
        return deleteMode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!deleteMode) {
            AlarmItem clickedItem = alarmItems.get(position);
            if (clickedItem != null) {
                Speaker findedSpk = SpeakerList.getInstance().getSpeakerByIpAddress(
                        clickedItem.getSpeakerIp());
                // The alarm's speaker must still be known and its zone type must not be 'S';
                // enableAlarm applies the same test before sending.
                if (findedSpk == null || findedSpk.getZoneType() == 'S') {
                    Toast.makeText(this, R.string.alarm_is_not_currently_available, Toast.LENGTH_SHORT).show();
                } else {
                    startEditAlarmActivity(clickedItem.getSpeakerIp(), clickedItem);
                }
            } else {
                String msgNotEditAlarm = getResources().getString(R.string.cant_edit_alarm);
                Toast.makeText(this, msgNotEditAlarm, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void enableAlarm(String speakerIp, boolean onOff, int alarmIndex) {
        Speaker spk = SpeakerList.getInstance().getSpeakerByIpAddress(speakerIp);
        if (spk != null && spk.getZoneType() != 'S') {
            // For alarmIndex 1 and onOff true, the command carries index value 1 and alarm value
            // on. The speaker's AlarmOnOff reply then updates the row through processAlarmOnOff.
            String command = String.format("UIC?cmd=<name>SetAlarmOnOff</name><p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"str\" name=\"alarm\" val=\"%s\"/>",
                    alarmIndex, (onOff) ? "on"
                    : "off");
            CommandUtil.sendCommandToSpeaker(spk.getIp(), command);
        } else {
            Toast.makeText(this, R.string.alarm_is_not_currently_available, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void setEnableMultiSelectViewBtn(int selectedItems, int totalItems) {
        // Done is enabled once any row is checked, and select-all is ticked only when every row
        // is: 3 of 3 ticks it, 2 of 3 clears it. setChecked fires the label listener but not the
        // click listener, so the rows' checks stay as they are.
        editDoneBtn.setEnabled(selectedItems > 0);
        selectAllCheckBox.setChecked(selectedItems == totalItems);
    }

    /**
     * Delete up to 3 alarm items from each speaker.
     */
    private void deleteAlarms(List<AlarmItem> rows) {
        WLog.d("Settings", "rows.size() = " + rows.size());
        for (Speaker item : SpeakerList.getInstance().getAllSpeakers()) {
            // 제거대상 스피커 추림
            int pickedUpItems = 0;
            // Slots 0..2 picked for this speaker. Unpicked slots keep -1, and indices outside the
            // range are skipped.
            int[] selectedIndices = new int[] { -1, -1, -1 };
            for (AlarmItem alarmItem2 : rows) {
                if (item.getIp().equalsIgnoreCase(alarmItem2.getSpeakerIp())) {
                    int index = Integer.parseInt(alarmItem2.getIndex());
                    if (index < 0 || index >= 3) {
                        continue;
                    }
                    selectedIndices[index] = index;
                    pickedUpItems++;
                }
            }
            if (pickedUpItems > 0) {
                // sort by index. small to large
                Arrays.sort(selectedIndices);
                // After the ascending sort the -1 placeholders come first, so reading [2], [1],
                // [0] sends the largest index first. Picking slots 0 and 2 gives {0,-1,2}, which
                // sorts to {-1,0,2}, and the command sends totaldelnum 2 with indices 2, 0 and -1.
                // Each speaker with a selection gets one command.
                String command = String.format(
                        "UIC?cmd=<name>DelAlarm</name><p type=\"dec\" name=\"totaldelnum\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/>",
                        pickedUpItems,
                        selectedIndices[2],
                        selectedIndices[1],
                        selectedIndices[0]
                        );
                CommandUtil.sendCommandToSpeaker(item.getIp(), command);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves delete mode only while both flags say so; otherwise the activity closes as
        // usual.
        if (deleteMode && alarmAdapter.getMode() == AlarmAdapter.Mode.CHECKED_LIST) {
            deleteMode = false;
            alarmAdapter.setMode(AlarmAdapter.Mode.DEFAULT_LIST);
            setTitleText(R.string.alarm);

            // Unchecking select-all restores its label through the checked-change listener.
            selectAllCheckBox.setChecked(false);

            editMenuLayout.setVisibility(View.GONE);
            actionButtonLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            hourOnOffLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }

    }

    public void onAlarmDelete() {
        final List<AlarmItem> rows = alarmAdapter.getCheckedItemList();

        // With nothing checked, Done acts like back and leaves delete mode without asking.
        if (rows.size() < 1) {
            onBackPressed();
        } else {
            baseDialog = new SimpleDialogBuilder(this).setHeaderText(R.string.delete)
                    .setBodyText(R.string.delete_the_selected_alarm).setButtonText(R.string.no,
                            R.string.yes)
                    .setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (baseDialog != null) {
                                baseDialog.dismiss();
                                baseDialog = null;
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (baseDialog != null) {
                                baseDialog.dismiss();
                                baseDialog = null;
                            }
                            // The checked rows are read again when Yes is pressed instead of
                            // reusing the list read before the dialog opened.
                            final List<AlarmItem> rows = alarmAdapter.getCheckedItemList();
                            if (!rows.isEmpty()) {
                                deleteAlarms(rows);
                                // deleteMode is cleared now, while the adapter stays in
                                // CHECKED_LIST until processDelAlarm runs on the speaker's reply.
                                deleteMode = false;
                                selectAllCheckBox.setChecked(false);
                                // The delete button follows the count left after removal: with 3
                                // alarms and 3 selected, 3 - 3 = 0 disables it. alarmItems itself
                                // is emptied and refilled only when a speaker confirms with
                                // DelAlarm.
                                int listSize = alarmItems.size();
                                if (listSize - rows.size() > 0) {
                                    deleteButton.setEnabled(true);
                                } else {
                                    deleteButton.setEnabled(false);
                                }
                            } else {
                                Toast.makeText(AlarmActivity.this, R.string.nothing_selected,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).build();
            baseDialog.show();
        }
    }
}
