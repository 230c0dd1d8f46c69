/*
 * Lets the user create or edit an alarm on a speaker and save it. onCreate reads the slot map
 * "indexes", the speaker address and the edited slot from the launching intent. It resolves the
 * target speaker and slot, then hands the form to AlarmControlManager, whose AlarmSaveListener
 * callbacks toggle the progress layout and finish on success. Picking a speaker in the dialog
 * updates speakerIp and newSpeakerIndex, and Done saves to that slot, deleting the old slot on the
 * old speaker when the alarm moved. Sound, station and duration pickers return through
 * onActivityResult, and sound lists arriving in onUicResponse seed a default sound.
 */
package com.samsung.roomspeaker.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.LocaleSender;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmSoundItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.AlarmSelectSpeakerDialog;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.settings.controller.AlarmControlManager;
import com.samsung.roomspeaker.settings.model.SoundData;
import com.samsung.roomspeaker.settings.model.StationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AlarmEditActivity extends BaseAlarmActivity {
    /**
     * Request codes shared with the picker activities; the result switch below acts on
     * MUSIC_SELECT_CODE and MUSIC_SOURCE_DURATION only, while AlarmMusicSourceSelectActivity uses
     * the two source codes for its own children.
     */
    public static final int MUSIC_SELECT_CODE = 0;
    public static final int TUNEIN_SOURCE_SELECT_CODE = 1;
    public static final int MUSIC_SOURCE_SELECT_CODE = 2;
    public static final int MUSIC_SOURCE_DURATION = 3;
    public static final int TUNEIN_STATION_DURATION = 4;

    /**
     * Handed to AlarmControlManager: onSendCommand shows the progress layout, onFail hides it
     * again, and onSuccess finishes this activity.
     */
    public interface AlarmSaveListener {
        public void onSuccess();

        public void onFail();

        public void onSendCommand();
    }

    // Data
    private String speakerIp; // New selected speaker
    AlarmControlManager alarmControlManager;
    /**
     * Slot on speakerIp that Done saves into; -1 means no slot is usable, and Done then shows the
     * notice instead of saving.
     */
    private int newSpeakerIndex = -1;
    /**
     * Slot and address of the alarm being edited; they stay -1 and "" for a new alarm, so the
     * move-and-delete step in Done never runs then.
     */
    private int oldSpeakerIndex = -1;
    private String oldSpeakerIp = "";

    /**
     * Speaker address to slot, from the caller; a value of -1 means that speaker cannot take the
     * alarm.
     */
    private HashMap<String, Integer> indexes;

    private AlarmItem alarmItem = null;
    private Button doneBtn;
    private View cancelBtn;
    /**
     * Kept in a field so the dialog's own OK button can dismiss it and clear the reference.
     */
    private BaseDialog noticeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_create_alarm);
        // From settings the title reads as adding an alarm; elsewhere it is the plain alarm title.
        if (isSettingActivity) {
            initViews(R.string.add_alarm);
        } else {
            initViews(R.string.alarm);
        }

        setupMenuBar();

        Button speakerSelectBtn = (Button) findViewById(R.id.alarm_select_speaker_btn);

        speakerSelectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog opens with the current speakerIp marked; its callback accepts or
                // rejects the speaker picked.
                AlarmSelectSpeakerDialog speakerSelectDialog = new AlarmSelectSpeakerDialog(AlarmEditActivity.this,
                        speakerIp,
                        new AlarmSelectSpeakerDialog.NewSpeakerSelectedListener() {

                            @Override
                            public void onNewSpeakerSelected(Speaker speaker) {
                                if (speaker != null && indexes != null) {
                                    // A speaker whose slot is -1 cannot be picked, unless it holds
                                    // the edited alarm, and the current selection stays as it was.
                                    if (indexes.get(speaker.getIp()) == -1 && !speaker.getIp().equalsIgnoreCase(oldSpeakerIp)) {
                                        noticeDialog = new SimpleDialogBuilder(AlarmEditActivity.this)
                                                .setHeaderText(R.string.notice)
                                                .setBodyText(R.string.cannot_add_alarm_message)
                                                .setButtonText(R.string.ok)
                                                .setButtonClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (noticeDialog != null) {
                                                            noticeDialog.dismiss();
                                                            noticeDialog = null;
                                                        }
                                                    }
                                                }).build();
                                        noticeDialog.show();
                                    } else {
                                        speakerIp = speaker.getIp();
                                        // Going back to the original speaker restores the slot the
                                        // edited alarm already has, instead of the slot indexes
                                        // offers for that speaker.
                                        newSpeakerIndex = speakerIp.equalsIgnoreCase(oldSpeakerIp) ? oldSpeakerIndex
                                                : indexes.get(speakerIp);

                                        alarmControlManager.setSpeaker(speaker);

                                        // Only NEW_TYPE speakers are asked for their sound list;
                                        // the reply reaches onUicResponse and sets a default
                                        // sound.
                                        if (speaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
                                            CommandUtil.sendCommandToSpeaker(speakerIp,
                                                    "UIC?cmd=<name>GetAlarmSoundList</name>");
                                        }
                                        TextView speakerNameTextView = (TextView) findViewById(R.id.alarm_item_speakername);
                                        speakerNameTextView.setText(speaker.getName());
                                        // Swaps the music/station and duration rows to fit the new
                                        // speaker's version.
                                        setMenuFollowSpeakerVersion(speaker);
                                    }
                                }
                            }
                        });
                speakerSelectDialog.show();
            }
        });

        // This local shadows the field and is copied into it only once a speaker is resolved
        // below.
        String speakerIp = "";
        // A value of -1 from the caller means a new alarm; any other value is the slot of the
        // alarm being edited.
        int editAlarmIndex = 0;

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            indexes = (HashMap<String, Integer>) bundle.getSerializable("indexes");
            speakerIp = bundle.getString("speakerIp");
            editAlarmIndex = bundle.getInt("editSpeakerIndex");
        }

        Speaker speaker = null;

        if (speakerIp != null && indexes != null && !"".equalsIgnoreCase(speakerIp)) {

            speaker = SpeakerList.getInstance().getSpeakerByIpAddress(speakerIp);
            this.speakerIp = speakerIp;
            // Example: a new alarm with indexes {ip: 2} gives newSpeakerIndex 2 and empty old
            // fields; editing slot 1 sets both indexes to 1 and oldSpeakerIp to ip, so Done can
            // tell whether the alarm moved.
            if (editAlarmIndex == -1) {
                newSpeakerIndex = indexes.get(this.speakerIp);
                oldSpeakerIndex = -1;
                oldSpeakerIp = "";
            } else {
                newSpeakerIndex = editAlarmIndex;
                oldSpeakerIndex = editAlarmIndex;
                oldSpeakerIp = speakerIp;
            }

            if (speaker != null) {
                TextView speakerNameTextView = (TextView) findViewById(R.id.alarm_item_speakername);
                if (speaker.getSpeakerType() == SpeakerType.AMB_MOVABLE) {
                    // Movable speakers take the first non-movable, non-'S' zone speaker instead
                    List<Speaker> speakersList = SpeakerList.getInstance().getAllSpeakers();
                    List<Speaker> speakers = new ArrayList<Speaker>();
                    for (Speaker speakerAlarm : speakersList) {
                        if (speakerAlarm.getZoneType() != 'S' && speakerAlarm.getSpeakerType() != SpeakerType.AMB_MOVABLE) {
                            speakers.add(speakerAlarm);
                        }
                    }
                    // Takes the first match in list order. With no matching speaker no slot is
                    // chosen, so Done shows the notice until another speaker is picked.
                    if (speakers.isEmpty()) {
                        speakerNameTextView.setText(speaker.getName());
                        newSpeakerIndex = -1;
                    } else {
                        speaker = speakers.get(0);

                        speakerNameTextView.setText(speaker.getName());
                        speakerIp = speaker.getIp();
                        this.speakerIp = speakerIp;
                        // When editing, oldSpeakerIp still names the movable speaker, so saving
                        // here also sends a delete for the old slot to it.
                        newSpeakerIndex = indexes.get(speakerIp);
                    }
                } else {
                    speakerNameTextView.setText(speaker.getName());
                }
            } else {
                // The address is no longer in SpeakerList: report the lost connection and close
                // with RESULT_CANCELED.
                Toast.makeText(this, R.string.init_setup_lost_connected_speaker, Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }

            // Called with the resolved speaker, possibly the substitute; a null speaker leaves the
            // menu rows untouched.
            setMenuFollowSpeakerVersion(speaker);
        }

        // Editing: in settings mode the title changes, and the alarm used to prefill the form is
        // read from the extras.
        if (editAlarmIndex != -1) {
            if (isSettingActivity) {
                setTitleText(R.string.edit_alarm_dialog);
            }
            alarmItem = (AlarmItem) bundle.getSerializable("alarm");
        }
        // The manager gets the resolved speaker (the substitute for a movable one, or null) and
        // the edited alarm, which is null for a new alarm.
        alarmControlManager = new AlarmControlManager(this, (ScrollView) findViewById(R.id.alarm_edit_scrollview),
                findViewById(R.id.alarm_setting_layout), speaker, alarmItem, new AlarmSaveListener() {

                    @Override
                    public void onSuccess() {
                        finish();
                    }

                    @Override
                    public void onFail() {
                        View view = findViewById(R.id.settings_create_alarm_progress_layout);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSendCommand() {
                        View view = findViewById(R.id.settings_create_alarm_progress_layout);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // Outside settings the speaker row is hidden, Cancel acts as back, the title shifts to a
        // 20dp margin and the left button is hidden.
        if (!isSettingActivity) {
            findViewById(R.id.alarm_edit_speaker_name_layout).setVisibility(View.GONE);
            findViewById(R.id.alarm_edit_speaker_name_divider).setVisibility(View.GONE);
            cancelBtn = findViewById(R.id.settings_alarm_edit_cancel);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });
            View titleTextView = findViewById(R.id.setting_title_text);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.leftMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.dimen_20dp);
            titleTextView.setLayoutParams(layoutParams);
            findViewById(R.id.setting_left_btn).setVisibility(View.GONE);
        }
        // For a new alarm on a NEW_TYPE speaker, request the sound list so a default sound is
        // chosen; an edited alarm keeps its own sound.
        if (alarmItem == null && speaker != null) {
            if (speaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {

                CommandUtil.sendCommandToSpeaker(speakerIp, "UIC?cmd=<name>GetAlarmSoundList</name>");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the phone's default locale to the selected speaker on every resume, skipped when
        // no speaker is selected.
        if (speakerIp != null && speakerIp.length() > 0) {
            LocaleSender.sendLocaleToSpk(Locale.getDefault(), speakerIp);
        }
        if (alarmControlManager != null) {
            alarmControlManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (alarmControlManager != null) {
            alarmControlManager.onPause();
        }
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        // Only successful AlarmSoundList replies are handled; any other response is ignored.
        if (Attr.isResponseOk(uicItem) && Method.match(uicItem, "AlarmSoundList")) {
            List<AlarmSoundItem> soundItemCheckList = uicItem.getAlarmSoundItemArrayList();

            List<AlarmSoundItem> soundItemList = new ArrayList<AlarmSoundItem>();

            // Sound "03" is skipped as a default choice
            for (int i = 0; i < soundItemCheckList.size(); i++) {
                if (!soundItemCheckList.get(i).getAlarmSoundName().equals("03")) {
                    soundItemList.add(soundItemCheckList.get(i));
                }
            }

            // The first remaining sound becomes the choice, e.g. names "03","07" give "07". This
            // replaces the manager's sound, also after a speaker change while editing.
            if (soundItemList != null && soundItemList.size() > 0) {
                AlarmSoundItem soundItem = soundItemList.get(0);
                alarmControlManager.setSoundData(new SoundData(soundItem.getAlarmSoundIndex(), soundItem
                        .getAlarmSoundName()));
            }
        }
    }

    /**
     * Wires Done; closing after a save happens through the AlarmSaveListener onSuccess callback,
     * so the result set here is in place before finish.
     */
    private void setupMenuBar() {
        doneBtn = (Button) findViewById(R.id.settings_alarm_edit_save);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View view) {
                // Saving needs a usable slot; saveAlarm's return decides whether a result is set
                // for the caller.
                if (newSpeakerIndex != -1 && speakerIp != null) {
                    boolean result = alarmControlManager.saveAlarm(newSpeakerIndex);
                    if (result) {
                        // Alarm moved to another speaker: delete it from the old one
                        if (!oldSpeakerIp.isEmpty() && !speakerIp.equalsIgnoreCase(oldSpeakerIp)) {
                            // DelAlarm with totaldelnum 1 and three index parameters: the first is
                            // oldSpeakerIndex, the other two are sent as -1. Example: old slot 2
                            // sends 2, -1, -1.
                            String delAlarmCommand = String
                                    .format("UIC?cmd=<name>DelAlarm</name><p type=\"dec\" name=\"totaldelnum\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/>",
                                            1, oldSpeakerIndex, -1, -1);

                            CommandUtil.sendCommandToSpeaker(oldSpeakerIp, delAlarmCommand);

                            // Tells the caller which speaker lost the alarm through the
                            // "DeleteSpeakerIp" extra.
                            Intent intent = new Intent();
                            intent.putExtra("DeleteSpeakerIp", oldSpeakerIp);

                            setResult(RESULT_OK, intent);
                        } else {
                            setResult(RESULT_OK);
                        }
                    }
                } else {
                    noticeDialog = new SimpleDialogBuilder(AlarmEditActivity.this)
                            .setHeaderText(R.string.notice)
                            .setBodyText(R.string.cannot_add_alarm_message)
                            .setButtonText(R.string.ok)
                            .setButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (noticeDialog != null) {
                                        noticeDialog.dismiss();
                                        noticeDialog = null;
                                    }
                                }

                            }).build();
                    noticeDialog.show();

                    // Outside settings, Done is then hidden and Cancel's right margin set to 0,
                    // leaving Cancel as the only button.
                    if (!isSettingActivity) {
                        LinearLayout.LayoutParams paramsC = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
                        paramsC.rightMargin = 0;
                        doneBtn.setVisibility(View.GONE);
                        cancelBtn.setLayoutParams(paramsC);
                    }

                }
            }
        });

    }

    /**
     * NEW_TYPE speakers get the music and duration rows; others get the station row without
     * duration. Both pickers use MUSIC_SELECT_CODE, since onActivityResult tells their replies
     * apart by extra name.
     */
    private void setMenuFollowSpeakerVersion(Speaker speaker) {
        if (speaker != null) {
            View divider = findViewById(R.id.alarm_duration_divider);
            View duration = findViewById(R.id.duration_select_button);
            View station = findViewById(R.id.station_select_button);
            View music = findViewById(R.id.music_select_button);

            if (speaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
                station.setVisibility(View.GONE);
                music.setVisibility(View.VISIBLE);
                music.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (speakerIp != null && !speakerIp.isEmpty()) {
                            Intent intent = new Intent(AlarmEditActivity.this, AlarmMusicSourceSelectActivity.class);
                            // The picker gets the mode flag, the speaker address and the current
                            // sound name to mark as chosen.
                            intent.putExtra("ALARM_FROM_SETTING", isSettingActivity);
                            intent.putExtra("speakerIp", speakerIp);
                            intent.putExtra("SELECTED_SOUND_NAME",
                                    alarmControlManager.getAlarmSoundName());
                            startActivityForResult(intent, MUSIC_SELECT_CODE);
                        }
                    }
                });
                divider.setVisibility(View.VISIBLE);
                duration.setVisibility(View.VISIBLE);
                duration.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AlarmEditActivity.this, AlarmDurationActivity.class);
                        intent.putExtra("ALARM_FROM_SETTING", isSettingActivity);
                        // The current duration and sound-enable state are passed so the duration
                        // screen opens with them.
                        intent.putExtra("settingsAlarmDuration", alarmControlManager.getDuration());
                        intent.putExtra("settingsDurationEnable", alarmControlManager.getSoundEnable());
                        startActivityForResult(intent, MUSIC_SOURCE_DURATION);
                    }
                });
            } else {
                music.setVisibility(View.GONE);
                station.setVisibility(View.VISIBLE);
                station.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (speakerIp != null && !speakerIp.isEmpty()) {
                            Intent intent = new Intent(AlarmEditActivity.this, AlarmTuneInStationSelectActivity.class);
                            intent.putExtra("ALARM_FROM_SETTING", isSettingActivity);
                            intent.putExtra("speakerIp", speakerIp);
                            intent.putExtra("SELECTED_SOUND_NAME",
                                    alarmControlManager.getAlarmSoundName());
                            startActivityForResult(intent, MUSIC_SELECT_CODE);
                        }
                    }
                });
                divider.setVisibility(View.GONE);
                duration.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case MUSIC_SELECT_CODE:
                // A station in SELECTED_SOURCE takes precedence; otherwise SELECTED_SOUND is used,
                // and with neither extra nothing changes.
                Parcelable obj = data.getParcelableExtra("SELECTED_SOURCE");
                StationData stationData;
                if (obj != null) {
                    stationData = (StationData) obj;
                    alarmControlManager.setStationData(stationData);
                    break;
                } else {
                    obj = data.getParcelableExtra("SELECTED_SOUND");
                    if (obj != null) {
                        SoundData soundData = (SoundData) obj;
                        alarmControlManager.setSoundData(soundData);
                    }
                }

                break;
            case MUSIC_SOURCE_DURATION:
                // A missing extra yields a duration of 0.
                int duration = data.getIntExtra("SELECTED_DURATION", 0);
                alarmControlManager.setDuration(duration);
                break;
            default:
                break;
            }
        }
    }
}
