/*
 * Shows the versions of five speaker sub-components along with the speaker's IP and MAC address.
 * The speaker is looked up by the IP from the launching intent. Each resume sends
 * GetSubSoftwareVersion, rebuilds a SpeakerInfoData holder with "None" for all five versions and
 * the speaker's own address fields, and draws it at once. A successful SubSoftwareVersion reply
 * from that speaker fills in the five versions and redraws; a failed one shows a toast and leaves
 * the placeholders in place.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.os.Bundle;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

/**
 * Displays speaker information.
 */
public class HiddenSpeakerInfoActivity extends BaseSettingsActivity {
    /**
     * Recreated in every onResume, so versions from an earlier visit are not shown again until a
     * new reply arrives.
     */
    private SpeakerInfoData mSpeakerData;

    /**
     * Placeholder shown for each version not yet reported or reported as null.
     */
    public final String VERSION_NONE = "None";
    private CustomizedTextView mMicomVersion;
    private CustomizedTextView mTouchKeyVersion;
    private CustomizedTextView mIpAddr;
    private CustomizedTextView mMacAddr;
    private CustomizedTextView mWirelessRxVersion;
    private CustomizedTextView mHdmiVersion;
    private CustomizedTextView mWirelessTxVersion;
    private Speaker mSelectedSpeaker;
    private String mSelectedIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_speaker_info_layout);
        initViews(R.string.speaker_informatain);

        mSelectedIp = getIntent().getStringExtra("HiddenSpeakerIP");
        // Used for its IP and MAC in onResume; replies are still filtered by mSelectedIp.
        mSelectedSpeaker = SpeakerList.getInstance().getSpeakerByIpAddress(mSelectedIp);

        mMicomVersion = (CustomizedTextView) findViewById(R.id.micom_version_number);
        mTouchKeyVersion = (CustomizedTextView) findViewById(R.id.touch_key_version_number);
        mHdmiVersion = (CustomizedTextView) findViewById(R.id.hdmi_version_number);
        mWirelessTxVersion = (CustomizedTextView) findViewById(R.id.wireless_tx_version_number);
        mWirelessRxVersion = (CustomizedTextView) findViewById(R.id.wireless_rx_version_number);
        mIpAddr = (CustomizedTextView) findViewById(R.id.speaker_ip_number);
        mMacAddr = (CustomizedTextView) findViewById(R.id.speaker_mac_number);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the five versions are requested; IP and MAC come from the local Speaker record.
        CommandUtil.sendCommandToSpeaker(mSelectedSpeaker.getIp(), "UIC?cmd=<name>GetSubSoftwareVersion</name>");
        mSpeakerData = new SpeakerInfoData(VERSION_NONE, VERSION_NONE, VERSION_NONE,
                VERSION_NONE, VERSION_NONE, mSelectedSpeaker.getIp(), mSelectedSpeaker.getMacAddress());
        displaySpeakerInfo();
    }

    @Override
    public void onUicResponse(UicItem item) {
        // Matches the method name whatever the outcome, so both success and failure replies from
        // this speaker reach the inner branch.
        if (mSelectedIp.equalsIgnoreCase(item.getSpeakerIp()) && Method.match(item, "SubSoftwareVersion")) {
            if (Attr.isResponseOk(item)) {
                // A version the reply leaves null still shows as "None", since displaySpeakerInfo
                // checks each one.
                mSpeakerData.subVersion1 = item.getSubVersion1();
                mSpeakerData.subVersion2 = item.getSubVersion2();
                mSpeakerData.subVersion3 = item.getSubVersion3();
                mSpeakerData.subVersion4 = item.getSubVersion4();
                mSpeakerData.subVersion5 = item.getSubVersion5();
                displaySpeakerInfo();
            } else {
                // On failure the holder is untouched, so the placeholders from onResume stay
                // visible.
                String commandFailed = getResources().getString(R.string.command_failed);
                Toast.makeText(this, commandFailed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the holder into the views: versions 1 to 5 go to the micom, touch key, HDMI, wireless
     * Tx and wireless Rx fields in that order, each falling back to VERSION_NONE when null. IP and
     * MAC are set as stored, with no fallback.
     */
    public void displaySpeakerInfo() {
        if (mSpeakerData.subVersion1 == null) {
            mMicomVersion.setText(VERSION_NONE);
        } else {
            mMicomVersion.setText(mSpeakerData.subVersion1);
        }
        if (mSpeakerData.subVersion2 == null) {
            mTouchKeyVersion.setText(VERSION_NONE);
        } else {
            mTouchKeyVersion.setText(mSpeakerData.subVersion2);
        }

        if (mSpeakerData.subVersion3 == null) {
            mHdmiVersion.setText(VERSION_NONE);
        } else {
            mHdmiVersion.setText(mSpeakerData.subVersion3);
        }

        if (mSpeakerData.subVersion4 == null) {
            mWirelessTxVersion.setText(VERSION_NONE);
        } else {
            mWirelessTxVersion.setText(mSpeakerData.subVersion4);
        }

        if (mSpeakerData.subVersion5 == null) {
            mWirelessRxVersion.setText(VERSION_NONE);
        } else {
            mWirelessRxVersion.setText(mSpeakerData.subVersion5);
        }
        mIpAddr.setText(mSpeakerData.ipAddr);
        mMacAddr.setText(mSpeakerData.macAddr);
    }

    /**
     * Mutable value holder; its fields are public so the activity overwrites the versions in place
     * when a reply arrives.
     */
    private class SpeakerInfoData {
        public String subVersion1;
        public String subVersion2;
        public String subVersion3;
        public String subVersion4;
        public String subVersion5;
        public String ipAddr;
        public String macAddr;

        private SpeakerInfoData(String subVersion1, String subVersion2, String subVersion3, String subVersion4, String subVersion5, String ipAddr, String macAddr) {
            this.subVersion1 = subVersion1;
            this.subVersion2 = subVersion2;
            this.subVersion3 = subVersion3;
            this.subVersion4 = subVersion4;
            this.subVersion5 = subVersion5;
            this.ipAddr = ipAddr;
            this.macAddr = macAddr;
        }
    }
}
