/*
 * Watches Wi-Fi state through the shared WifiHelper and notifies one listener when a new
 * connection comes up, then stops watching. trackNewWifiConnection registers this object as the
 * helper's connection listener, with optional SSID filters set first. onWifiDisconnect and the
 * connecting states set isNewConnection. onWifiConnected then acts only on a connection that
 * followed one of them and whose SSID passes the filters. A match calls the listener once and
 * unregisters through unTrackWifiConnection.
 */
package com.samsung.roomspeaker.common.setup;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.debug.WLog;

public class WifiChangeTracker implements WifiHelper.ConnectionListener {

    public static final String TAG = WifiChangeTracker.class.getSimpleName();
    /**
     * Set by a disconnect or a connecting state. A connected event for the network that was
     * already up when tracking began is therefore ignored.
     */
    private boolean isNewConnection;
    /**
     * Guards registration, so the helper gets this object registered at most once per tracking
     * session.
     */
    private boolean isTracking;
    private String trackingNetworkRegex;
    private ConnectionChangeListener connectionChangeListener;
    private String trackingNetworkRegex2;
    private String trackingNetworkRegex3;

    public interface ConnectionChangeListener {

        void onWifiConnectionChange();
    }

    public void trackNewWifiConnection(ConnectionChangeListener listener) {
        writeLog("trackNewWifiConnection");
        // While already tracking, the call does nothing: the first listener stays and the new one
        // is dropped.
        if (!isTracking) {
            isTracking = true;
            writeLog("start tracking");
            connectionChangeListener = listener;
            MultiRoomUtil.getWifiHelper().registerConnectionListener(this);
        }
    }

    /**
     * Track wifi change connection. Stop tracking if the connected wifi network has a
     * beginning like trackingNetworkRegex or contains trackingNetworkRegex2 or trackingNetworkRegex3
     * 
     * @param listener connection change listener
     * @param trackingNetworkRegex prefix of the network name
     * @param trackingNetworkRegex2 part of the network name
     * @param trackingNetworkRegex3 part of the network name
     */
    public void trackNewWifiConnection(ConnectionChangeListener listener,
            String trackingNetworkRegex, String trackingNetworkRegex2, String trackingNetworkRegex3) {
        // The filters change only when idle. During tracking the old filters stay, and the
        // delegated call below also ignores the new listener.
        if (!isTracking) {
            this.trackingNetworkRegex = trackingNetworkRegex;
            this.trackingNetworkRegex2 = trackingNetworkRegex2;
            this.trackingNetworkRegex3 = trackingNetworkRegex3;
        }
        trackNewWifiConnection(listener);
    }

    public void unTrackWifiConnection() {
        writeLog("unTrackWifiConnection");
        if (isTracking) {
            isTracking = false;
            writeLog("stop tracking");
            MultiRoomUtil.getWifiHelper().unregisterConnectionListener(this);
            // Cleared so the next session again needs a fresh disconnect or connecting state
            // before a connected event counts.
            isNewConnection = false;
            trackingNetworkRegex = null;
            connectionChangeListener = null;
        }
    }

    @Override
    public void onWifiDisconnect() {
        isNewConnection = true;
    }

    @Override
    public void onWifiChangingState(NetworkInfo.DetailedState state) {
        // Only CONNECTING and OBTAINING_IPADDR mark a new connection. Other states leave the flag
        // as it is.
        if (state == NetworkInfo.DetailedState.CONNECTING || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            isNewConnection = true;
        }
    }

    @Override
    public void onWifiConnected(WifiInfo info) {
        if (isNewConnection) {
            // A null WifiInfo is treated as an empty SSID rather than skipped.
            String ssid = (info != null) ? info.getSSID() : "";
            // The filter values are compared as plain text with startsWith and contains, not as
            // patterns. With no prefix set, any new connection matches. For example, prefix "Room"
            // matches the SSID "Room1".
            if (trackingNetworkRegex == null || ssid.startsWith(trackingNetworkRegex)
                    || ssid.contains(trackingNetworkRegex2)
                    || ssid.contains(trackingNetworkRegex3)) {
                if (connectionChangeListener != null)
                    connectionChangeListener.onWifiConnectionChange();
                // Untracking after the callback makes the listener fire once per session and
                // clears it.
                unTrackWifiConnection();
            }
        }
    }

    private void writeLog(String message) {
        WLog.d(TAG, message, false);
    }
}
