/*
 * Gives debug controls for the speaker whose IP comes in the launching intent: factory reset and
 * Bluetooth DUT buttons, UART and iPerf toggles, and links to the buyer code, SWU server type and
 * shop mode screens. Toggle changes are sent straight to the speaker. Each resume asks for the
 * current UART and debug mode states and sets the toggles from the replies. Sub-screens receive
 * the same IP under "HiddenSpeakerIP". Clicks this class does not handle, and every reply, are
 * passed on to the base class.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

/**
 * Allows speaker settings such as factory reset and bluetooth to be accessed.
 */
public class HiddenSpeakerSettingActivity extends BaseSettingsActivity {

    private Speaker mSelectedSpeaker;
    private String mSelectedIp;

    private CustomizedToggleButton mUartBtn;
    private CustomizedToggleButton mIPerfBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_speaker_settings_layout);
        initViews(R.string.speaker_settings);

        mSelectedIp = getIntent().getStringExtra("HiddenSpeakerIP");
        mSelectedSpeaker = SpeakerList.getInstance().getSpeakerByIpAddress(mSelectedIp);

        // These buttons are handled by this activity's onClick.
        findViewById(R.id.factory_reset_button).setOnClickListener(this);
        findViewById(R.id.bt_dut_button).setOnClickListener(this);
        mUartBtn = (CustomizedToggleButton) findViewById(R.id.uart_button);
        mUartBtn.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {

            @Override
            public void onChangeStateListener(boolean isChecked) {
                // UART state is sent as the string "on" or "off"; the UartOnOff reply is read back
                // the same way.
                CommandUtil.sendCommandToSpeaker(mSelectedSpeaker.getIp(),
                        "UIC?cmd=<name>SetUartOnOff</name><p type=\"str\" name=\"uart\" val=\"%s\"/>",
                        isChecked ? "on" :"off");
            }
        });

        mIPerfBtn = (CustomizedToggleButton) findViewById(R.id.iperf_button);
        mIPerfBtn.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {

            @Override
            public void onChangeStateListener(boolean isChecked) {
                // iPerf uses the decimal 1 or 0 as the iPERF parameter of SetDebugMode, matched by
                // the "1" check on the DebugModeStatus reply.
                CommandUtil.sendCommandToSpeaker(mSelectedSpeaker.getIp(),
                        "UIC?cmd=<name>SetDebugMode</name><p type=\"dec\" name=\"iPERF\" val=\"%s\"/>",
                        isChecked?"1" : "0");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both queries go out together; each reply is handled on its own in onUicResponse and
        // updates one toggle.
        CommandUtil.sendCommandToSpeaker(mSelectedSpeaker.getIp(), "UIC?cmd=<name>GetUartOnOff</name>");
        CommandUtil.sendCommandToSpeaker(mSelectedSpeaker.getIp(), "UIC?cmd=<name>GetDebugMode</name>");
    }

    /**
     * Each start method opens a hidden sub-screen for the same speaker by passing mSelectedIp
     * under the key the sub-screens read.
     */
    public void startBuyerActivity() {
        Intent mIntent = new Intent(HiddenSpeakerSettingActivity.this, HiddenBuyerActivity.class);
        mIntent.putExtra("HiddenSpeakerIP", mSelectedIp);
        startActivity(mIntent);
    }

    public void startSwuServerActivity() {
        Intent mIntent = new Intent(HiddenSpeakerSettingActivity.this, HiddenSwuServerActivity.class);
        mIntent.putExtra("HiddenSpeakerIP", mSelectedIp);
        startActivity(mIntent);
    }

    public void startShopmodeActivity() {
        Intent mIntent = new Intent(HiddenSpeakerSettingActivity.this, HiddenShopmodeActivity.class);
        mIntent.putExtra("HiddenSpeakerIP", mSelectedIp);
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        // Title rows open sub-screens, the two command buttons each send a single UIC command to
        // mSelectedIp, and any other id falls through to the base class.
        switch (v.getId()) {
            case R.id.factory_reset_button:
                CommandUtil.sendCommandToSpeaker(mSelectedIp, "UIC?cmd=<name>FactoryReset</name>");
                break;
            case R.id.buyer_code_title:
                startBuyerActivity();
                break;
            case R.id.swu_server_type_title:
                startSwuServerActivity();
                break;
            case R.id.shop_mode_title:
                startShopmodeActivity();
                break;
            case R.id.bt_dut_button:
                CommandUtil.sendCommandToSpeaker(mSelectedIp, "UIC?cmd=<name>SetBtDut</name>");
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onUicResponse(UicItem item) {
        // Replies from other speakers skip the toggle updates but still reach the base class
        // below.
        if(mSelectedIp.equalsIgnoreCase(item.getSpeakerIp())) {
            if (Method.isOk(item, "UartOnOff")) {
                // Case-insensitive, so "ON" also checks the toggle; any other value unchecks it.
                mUartBtn.setChecked(item.getUartStatus().equalsIgnoreCase("on"));
            }

            else if (Method.isOk(item, "DebugModeStatus")) {
                mIPerfBtn.setChecked(item.getDebugModeStatus().equalsIgnoreCase("1"));
            }
        }
        super.onUicResponse(item);
    }
}
