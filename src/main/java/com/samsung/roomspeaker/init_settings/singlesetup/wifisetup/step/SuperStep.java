/*
 * Base class for the Wi-Fi setup steps. It holds the shared fragment that every step reads and
 * writes, declares the start, back, next and teardown callbacks each step must supply, and
 * provides helpers for opening system Wi-Fi settings, building a basic WPA configuration and
 * showing the failure dialog.
 */
package com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.step;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.provider.Settings;

import com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.WifiSetupFragment;
import com.samsung.roomspeaker.init_settings.view.SingleSetupActivity;

public abstract class SuperStep {
    public static final int WIFI_SETUP_STEP_2 = 0;
    public static final int WIFI_SETUP_STEP_3 = 1;

    protected final WifiSetupFragment wifiSetupFragment;

    public SuperStep(WifiSetupFragment wifiSetupFragment) {
        this.wifiSetupFragment = wifiSetupFragment;
    }

    public abstract void start();

    public abstract void prevPressed();

    public abstract void nextPressed();

    public abstract void onDestroy();

    /**
     * Opens the system Wi-Fi settings screen from the given activity.
     */
    protected final void startDefaultWifiSettingsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * Sets only the quoted SSID and quoted key, with no key-management or cipher bits; Step3 and
     * Step4 set those on the configurations they build themselves.
     */
    public static WifiConfiguration ConnectWPA(String SSID, String Password) {
        WifiConfiguration wfc = new WifiConfiguration();
        wfc.SSID = "\"".concat(SSID).concat("\"");
        wfc.preSharedKey = "\"".concat(Password).concat("\"");

        return wfc;
    }

    /**
     * Shows the failure dialog only while the fragment is attached to its activity.
     */
    public void wifiSetupFailed(WifiSetupFragment wifiSetupFragment) {
        SingleSetupActivity activity = (SingleSetupActivity) wifiSetupFragment
                .getActivity();
        if (activity != null) {
            activity.showWifiFailedDialog();
        }
    }

}
