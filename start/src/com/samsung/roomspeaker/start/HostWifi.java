/*
 * The phone's Wi-Fi as the host gives it (a shadow over Robolectric's WifiManager shadow, registered in
 * robolectric.properties): a scan finds the home network's access points and the soft APs of the new speakers
 * that wait (SetupCommands, from -Dsetup.file), and enableNetwork moves the phone to the network it names when
 * the configuration's password is that network's, with the broadcasts a phone sends. Without a setup file it
 * does what Robolectric's shadow does.
 */
package com.samsung.roomspeaker.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.samsung.roomspeaker.stubs.SetupCommands;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@Implements(WifiManager.class)
public class HostWifi extends ShadowWifiManager {
    private boolean scanning;

    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        if (SetupCommands.APS.isEmpty()) {
            return super.getScanResults();
        }
        List<ScanResult> found = new ArrayList<>();
        for (SetupCommands.Ap ap : SetupCommands.APS) {
            found.add(result(ap.ssid, ap.bssid, ap.password.isEmpty() ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]"));
        }
        for (String ssid : SetupCommands.softAps()) {
            found.add(result(ssid, "02:00:00:50:41:01", "[WPA2-PSK-CCMP][ESS]"));
        }
        return found;
    }

    /** A scan takes a moment on a phone: the results come a second later, once for scans asked meanwhile. */
    @Implementation
    @Override
    protected boolean startScan() {
        if (SetupCommands.APS.isEmpty()) {
            return super.startScan();
        }
        if (!scanning) {
            scanning = true;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                scanning = false;
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }, 1500);
        }
        return true;
    }

    private static ScanResult result(String ssid, String bssid, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = capabilities;
        r.level = -50;
        r.frequency = 2437;
        return r;
    }

    /** The phone leaves its network and joins the configured one when its password is right, as a phone does. */
    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean ok = super.enableNetwork(netId, attemptConnect);
        for (WifiConfiguration c : getConfiguredNetworks()) {
            if (c.networkId == netId && attemptConnect && !SetupCommands.APS.isEmpty()) {
                String ssid = c.SSID.replace("\"", "");
                String key = c.preSharedKey == null ? "" : c.preSharedKey.replace("\"", "");
                String password = SetupCommands.password(ssid);
                if (password != null && password.equals(key)) {
                    Handler main = new Handler(Looper.getMainLooper());
                    main.postDelayed(() -> Host.wifi(false), 500);
                    main.postDelayed(() -> join(ssid), 1500);
                } else {
                    Host.out.println("== the phone can't join " + ssid);
                }
            }
        }
        return ok;
    }

    /** The phone is on that network now: connection info and the broadcasts of a phone that connected. */
    static void join(String ssid) {
        Host.out.println("== the phone joins " + ssid);
        SetupCommands.phoneOn(ssid);
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        SetupCommands.Ap ap = SetupCommands.ap(ssid);
        String bssid = ap != null ? ap.bssid : "02:00:00:50:41:01";
        WifiInfo info = ShadowWifiInfo.newInstance();
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setMacAddress("02:00:00:00:00:23");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(ap != null ? Host.PHONE_IP : "192.168.49.23"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        shadowOf(cm).setActiveNetworkInfo(net);
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, net).putExtra(WifiManager.EXTRA_BSSID, bssid)
                .putExtra("wifiInfo", info));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, net)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
    }
}
