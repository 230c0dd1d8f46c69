/*
 * Lets the user view and change the wireless band of one hub, which is identified by the MAC
 * address passed in the launching intent. onCreate reads that address, shows progress and starts
 * WirelessBandLoader, whose onWirelessBandLoaded callback checks the matching radio button and
 * hides progress. The Done button hands the checked band to WirelessBandSaver, whose
 * onWirelessBandSaved callback finishes with RESULT_OK; Back finishes with RESULT_CANCELED.
 * BhubAppearanceTracker listens only between onResume and onPause, and the activity closes itself
 * once the hub detector no longer lists the hub.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.bhub.communication.BhubCommunicationUtils;
import com.samsung.roomspeaker.common.remote.bhub.data.WirelessBandType;
import com.samsung.roomspeaker.settings.bhub.BhubAppearanceTracker;
import com.samsung.roomspeaker.settings.bhub.WirelessBandLoader;
import com.samsung.roomspeaker.settings.bhub.WirelessBandSaver;

public class HubWirelessBandActivity extends BaseSettingsActivity implements BhubAppearanceTracker.Callback,
                                                                             WirelessBandLoader.Callback,
                                                                             WirelessBandSaver.Callback {

    /**
     * Intent extra key under which the caller passes the hub's MAC address; initUI reads it.
     */
    public static final String HUB_MAC_ADDRESS_KEY = "hub_mac_address";
    /**
     * Passed to RadioGroup.check for a band with no button; a RadioGroup treats -1 as clearing the
     * selection.
     */
    private static final int NO_SELECTION = -1;
    private final BhubAppearanceTracker bhubAppearanceTracker;
    private final WirelessBandLoader wirelessBandLoader;
    private final WirelessBandSaver wirelessBandSaver;
    /**
     * Replaced in initUI by the intent extra, which is null if the caller set none.
     */
    private String hubMacAddress = "";
    private RadioGroup radioGroup;
    private Button doneButton;

    /**
     * The helpers are built here with this activity as their callback, so they exist before
     * onCreate gives them the hub address.
     */
    public HubWirelessBandActivity() {
        super();
        this.bhubAppearanceTracker = new BhubAppearanceTracker(this);
        this.wirelessBandLoader = new WirelessBandLoader(this);
        this.wirelessBandSaver = new WirelessBandSaver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_hub_wireless_band_activity);
        // initUI must run first because it fills hubMacAddress, which both helpers need before the
        // loader starts.
        initUI();

        showHideProgress(true);

        wirelessBandLoader.setWorkingHub(hubMacAddress);
        wirelessBandSaver.setWorkingHub(hubMacAddress);
        wirelessBandLoader.start();
    }

    @Override
    public void onBhubDiscovered() {
    }

    @Override
    public void onBhubLost() {
        // Closes only if the hub detector no longer lists this hub's address.
        finishIfBhubLost();
    }


    @Override
    public void onWirelessBandLoaded(WirelessBandType wirelessBand) {
        checkRadioBtn(wirelessBand);
        showHideProgress(false);
    }

    @Override
    public void onWirelessBandSaved(final WirelessBandType wirelessBand) {
        final Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bhubAppearanceTracker.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked before listening resumes, so a hub that vanished while the screen was paused
        // closes it on return.
        finishIfBhubLost();
        bhubAppearanceTracker.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the three helpers built in the constructor is cleared here.
        bhubAppearanceTracker.clear();
        wirelessBandLoader.clear();
        wirelessBandSaver.clear();
    }

    private void finishIfBhubLost() {
        if (!MultiRoomUtil.getHubDetector().containsHub(hubMacAddress)) {
            finish();
        }
    }

    private void checkRadioBtn(final WirelessBandType wirelessBand) {
        int radioBtnId = getRadioBtnIdByBandType(wirelessBand);
        radioGroup.check(radioBtnId);
    }

    private void initUI() {
        hubMacAddress = getIntent().getStringExtra(HUB_MAC_ADDRESS_KEY);
        initViews(getString(R.string.settings_hub_mac, BhubCommunicationUtils.obtainReadableMac(hubMacAddress)));
        progress = findViewById(R.id.settings_hub_wireless_band_progress);
        radioGroup = (RadioGroup) findViewById(R.id.settings_hub_wireless_band_radio_group);
        doneButton = ((Button) findViewById(R.id.btn_done));
        // Done starts the save with whichever radio button is checked at click time.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBhubWirelessBandInfo();
            }
        });
    }

    private void saveBhubWirelessBandInfo() {
        // Progress stays shown until onWirelessBandSaved finishes the activity.
        showHideProgress(true);
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        // With nothing checked, getCheckedRadioButtonId returns -1, so the type becomes
        // NOT_DEFINED and is still handed to the saver.
        WirelessBandType type = getBandTypeByRadioBtnId(checkedRadioButtonId);
        wirelessBandSaver.setBandTypeToSave(type);
        wirelessBandSaver.start();

        // The toast appears as soon as the save is started, before the saver reports back.
        Toast.makeText(this, R.string.menu_tree_missing_141, Toast.LENGTH_SHORT).show();
    }

    /**
     * Inverse of getRadioBtnIdByBandType: the three band buttons map to AUTO, BAND_2_DOT_4G and
     * BAND_5G, and any other id, such as -1 when nothing is checked, yields NOT_DEFINED.
     */
    private WirelessBandType getBandTypeByRadioBtnId(int radioBtnId) {
        return radioBtnId == R.id.settings_hub_wireless_band_auto        ? WirelessBandType.AUTO :
               radioBtnId == R.id.settings_hub_wireless_band_2point4     ? WirelessBandType.BAND_2_DOT_4G :
               radioBtnId == R.id.settings_hub_wireless_band_5           ? WirelessBandType.BAND_5G :
               WirelessBandType.NOT_DEFINED;
    }

    private int getRadioBtnIdByBandType(final WirelessBandType type) {
        int radioBtnId;
        switch (type) {
            case AUTO:
                radioBtnId = R.id.settings_hub_wireless_band_auto;
                break;
            case BAND_2_DOT_4G:
                radioBtnId = R.id.settings_hub_wireless_band_2point4;
                break;
            case BAND_5G:
                radioBtnId = R.id.settings_hub_wireless_band_5;
                break;
            // NOT_DEFINED or any other band leaves no button checked.
            default:
                radioBtnId = NO_SELECTION;
        }
        return radioBtnId;
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED so the caller can tell it apart from a completed save.
        final Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }
}
