/*
 * Wraps the system Wi-Fi and connectivity services and turns Wi-Fi broadcasts into listener
 * callbacks. The constructor registers one receiver on the application context for network-state,
 * supplicant-connection, scan-result and link-configuration broadcasts. onReceive routes each
 * action to a process or notify method, which calls the registered ConnectionListener or
 * ScanResultListener objects. Each notify pass iterates over a copy of its list, so a listener may
 * register or unregister during its callback. disableWifiHelper removes the receiver again.
 */
package com.samsung.roomspeaker.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.samsung.roomspeaker.common.debug.AppHelper;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.event.SystemWifiStateObserver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class WifiHelper {

	private static final String TAG = WifiHelper.class.getSimpleName();

    /**
     * Intent extra key read for the WifiInfo when a network-state broadcast reports CONNECTED.
     */
    private static final String WIFI_INFO = "wifiInfo";

    private static final String LINK_CONFIGURATION_CHANGED_ACTION = "android.net.wifi.LINK_CONFIGURATION_CHANGED";

	/**
	 * Plain lists: registering one listener twice makes it fire twice, and removing it drops one
	 * occurrence.
	 */
	private final List<ConnectionListener> connectionListeners;
	private final List<ScanResultListener> scanResultListeners;
	private final WifiManager wifiManager;
	private final ConnectivityManager connManager;
	
	private Context mContext;

	public interface ConnectionListener {
		void onWifiDisconnect();

		void onWifiConnected(WifiInfo info);

		void onWifiChangingState(DetailedState state);
	}

    public interface ScanResultListener {
        void onApScanResultAvailable(List<ScanResult> scanResult);
    }

	/**
	 * Registering on the application context keeps the receiver from being tied to the lifetime of
	 * the passed-in context. The trailing isWifiConnected call discards its result and only logs.
	 */
	public WifiHelper(Context context) {
		mContext = context;
		connectionListeners = new ArrayList<>();
		scanResultListeners = new ArrayList<>();
		connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(LINK_CONFIGURATION_CHANGED_ACTION);

        context.getApplicationContext().registerReceiver(networkStateReceiver, intentFilter);
        isWifiConnected();
	}

	/**
	 * unregisterReceiver must be called on the Context the receiver was registered on. It throws
	 * IllegalArgumentException when the receiver is not registered there, so a second call fails.
	 */
	public void disableWifiHelper() {
        MultiRoomUtil.getContext().unregisterReceiver(networkStateReceiver);
	}

	public void setWifiEnable(boolean bool) {
		wifiManager.setWifiEnabled(bool);
	}
	
	/**
	 * Checks the active default network, not the Wi-Fi radio. No active network, or an active
	 * network of another type, gives false.
	 */
	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo wifiNetworkInfo = cm.getActiveNetworkInfo();
		if (wifiNetworkInfo == null)
			return false;
		
		int nType = wifiNetworkInfo.getType();
		boolean nRet = false;
		
		switch (nType) {
		case ConnectivityManager.TYPE_WIFI:
			WLog.d(TAG, "isWifiConnected : Wifi Enabled.");
			nRet = true;
			break;
		}

		return nRet;
	}

	/**
	 * The regex must match the whole SSID as WifiInfo reports it, which can include surrounding
	 * double quotes.
	 */
	public boolean isWifiConnected(String networkNamePatern) {
		boolean result = false;
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			result = Pattern.matches(networkNamePatern, wifiInfo.getSSID());
		}
		return result;
	}

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * Returns null for a null WifiInfo, when the manager returns no list, or when no saved BSSID
     * matches.
     */
    public WifiConfiguration getWifiConfiguration(WifiInfo wifiInfo) {
        WifiConfiguration wifiConfig = null;
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configs != null ? configs : new ArrayList<WifiConfiguration>()) {
                // configured networks often carry no BSSID
                if (config.BSSID != null && config.BSSID.equals(bssid)) {
                    wifiConfig = config;
                    break;
                }
            }
        }
        return wifiConfig;
    }

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public void registerConnectionListener(ConnectionListener connectionListener) {
		this.connectionListeners.add(connectionListener);
	}

	public void unregisterConnectionListener(ConnectionListener connectionListener) {
		this.connectionListeners.remove(connectionListener);
	}

    public void addScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListeners.add(scanResultListener);
    }

    public void removeScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListeners.remove(scanResultListener);
    }

    public void startScan() {
        wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    /**
     * WifiInfo reports quoted SSIDs while ScanResult.SSID has none, so "\"Home\"" is trimmed to
     * Home before comparing. Returns the first matching index, or -1.
     */
    public int getConnectedAPIndex(List<ScanResult> scanList) {
        int wifiIndex = -1;
        WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
        String currentSSID = Utils.getStringValue(currentWifiInfo.getSSID());

        if (currentSSID.startsWith("\"") && currentSSID.endsWith("\"")) {
            currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
        }

        int wifiIdx = 0;
        for (; wifiIdx < scanList.size(); wifiIdx++) {
            ScanResult scanResult = scanList.get(wifiIdx);
            if (Utils.isEquals(scanResult.SSID, currentSSID)) {
                wifiIndex = wifiIdx;
                break;
            }
        }
        return wifiIndex;
    }


	/**
	 * Dispatched on the main thread for each action in the constructor's filter. Scan results are
	 * read again from the manager rather than from the intent. The link-configuration branch
	 * reuses onWifiConnected, but only for SystemWifiStateObserver listeners.
	 */
	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				WLog.d(TAG, "NETWORK_STATE_CHANGED_ACTION is called.");
				processNetworkStateChangeAction(intent);
			} else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
				processSupplicantConnectionChangeAction(intent);
            } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                notifyScanResultListener(getScanResults());
            } else if (action.equals(LINK_CONFIGURATION_CHANGED_ACTION)) {
                WLog.d(TAG, "LINK_CONFIGURATION_CHANGED_ACTION is called.");
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>(WifiHelper.this.connectionListeners);
                for (ConnectionListener listener: connectionListeners) {
                    if (listener instanceof SystemWifiStateObserver) {
                        listener.onWifiConnected(wifiInfo);
                    }
                }
            }
		}
	};

	/**
	 * DISCONNECTED and CONNECTED map to their own callbacks; every other detailed state, such as
	 * CONNECTING or OBTAINING_IPADDR, goes to onWifiChangingState. For CONNECTED, the WifiInfo
	 * comes from the intent extra when present, otherwise from the current connection info.
	 */
	private void processNetworkStateChangeAction(Intent intent) {
		NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		AppHelper.getInstance().addToDebugStr(String.valueOf(networkInfo));
		WLog.v(TAG, String.valueOf(networkInfo), false);
		DetailedState detailedState = networkInfo.getDetailedState();
		switch (detailedState) {
		case DISCONNECTED:
			notifyWifiDisconnect();
			break;
		case CONNECTED:
			WifiInfo wifiInfo = intent.getParcelableExtra(WIFI_INFO);
			if (wifiInfo == null) {
				wifiInfo = wifiManager.getConnectionInfo();
			}
			notifyWifiConnected(wifiInfo);
			break;
		default:
			notifyWifiChangingState(detailedState);
			break;
		}
	}

    /**
     * Uses the same state mapping, but first updates MultiRoomUtil.sIsEthernetConnected so
     * listeners that read it during the callback see the new value.
     */
    private void processEthernetNetworkStateChangeAction(Intent intent) {
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        AppHelper.getInstance().addToDebugStr(String.valueOf(networkInfo));
        WLog.v(TAG, String.valueOf(networkInfo), false);
        DetailedState detailedState = networkInfo.getDetailedState();
        networkInfo.getExtraInfo();

        WLog.d(TAG, "Ethernet Connection State = " + detailedState);
        switch (detailedState) {
            case DISCONNECTED:
                MultiRoomUtil.sIsEthernetConnected = false;
                notifyWifiDisconnect();
                break;
            case CONNECTED:
                MultiRoomUtil.sIsEthernetConnected = true;
                WifiInfo wifiInfo = intent.getParcelableExtra(WIFI_INFO);
                if (wifiInfo == null) {
                    wifiInfo = wifiManager.getConnectionInfo();
                }
                notifyWifiConnected(wifiInfo);
                break;
            default:
                notifyWifiChangingState(detailedState);
                break;
        }
    }

    /**
     * Only a lost supplicant connection triggers a callback, and a missing extra counts as lost
     * because the default is false. Reconnection is left to the network-state broadcast.
     */
    private void processSupplicantConnectionChangeAction(Intent intent) {
		if (!intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false)) {
			AppHelper.getInstance().addToDebugStr("SUPPLICANT: wifi disconnected");
			WLog.v(TAG, "SUPPLICANT: wifi disconnected", false);
			notifyWifiDisconnect();
		}
	}

	/**
	 * Listeners added or removed during the loop take effect from the next event, since the loop
	 * walks a snapshot.
	 */
	private void notifyWifiDisconnect() {
        List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>(WifiHelper.this.connectionListeners);
		for (ConnectionListener listener : connectionListeners) {
			listener.onWifiDisconnect();
		}
	}

	private void notifyWifiConnected(WifiInfo wifiInfo) {
        List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>(WifiHelper.this.connectionListeners);
		for (ConnectionListener listener : connectionListeners) {
			listener.onWifiConnected(wifiInfo);
		}
	}

	private void notifyWifiChangingState(DetailedState detailedState) {
        List<ConnectionListener> connectionListeners = new LinkedList<ConnectionListener>(WifiHelper.this.connectionListeners);
		for (ConnectionListener listener : connectionListeners) {
			listener.onWifiChangingState(detailedState);
		}
	}

    private void notifyScanResultListener(List<ScanResult> scanResults) {
        List<ScanResultListener> scanResultListeners = new LinkedList<ScanResultListener>(WifiHelper.this.scanResultListeners);
        for (ScanResultListener listener : scanResultListeners) {
            listener.onApScanResultAvailable(scanResults);
        }
    }

}
