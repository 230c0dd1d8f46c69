package com.samsung.roomspeaker.common.event;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.ConfigurationFlags;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class SystemWifiStateObserver implements WifiHelper.ConnectionListener {
    public static final String LOG_TAG = SystemWifiStateObserver.class.getSimpleName();

    private final DMSApiWrapper dmsApiWrapper;

    /**
     * Address from construction or from the last connect that entered the DMS branch; compared
     * with the new address in onWifiConnected.
     */
    private String mBeforeIpAddr;
    private Context context;

    private interface WaitListner {
        void onWaitFinish();

    }

    public SystemWifiStateObserver(Context context, DMSApiWrapper dmsApiWrapper) {
        this.context = context;
        this.dmsApiWrapper = dmsApiWrapper;
        // Seeded now so the first connect counts as an address change only if the address differs
        // from the one present at construction.
        mBeforeIpAddr = getIpAddr();
    }

    private String getIpAddr() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        return parseIpv4(wifiInfo.getIpAddress());
    }

    /**
     * Starts a new thread on every call and runs listener.onWaitFinish on that thread, not the
     * caller's, once MultiRoomUtil.isRefreshingDb reads false.
     */
    void waitForRefreshing(WaitListner listener) {
        class CheckTask implements Runnable {

            WaitListner listener;

            CheckTask(WaitListner _listener) {
                listener = _listener;
            }

            @Override
            public void run() {

                // Polls every 100 ms; an interrupt is printed and the loop keeps waiting, so the
                // listener still runs only after the flag clears.
                while (MultiRoomUtil.isRefreshingDb) {
                    try {
                        WLog.d(LOG_TAG, "===========> wait for refresh DB");
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                listener.onWaitFinish();
            }
        }

        Thread t = new Thread(new CheckTask(listener));
        t.start();
    }

    @Override
    public void onWifiDisconnect() {
        WLog.d(LOG_TAG, "onWifiDisconnect() is called");
        // The controller may be absent, so destroyLibrary is called only when one exists; the
        // player service is stopped either way.
        if (MultiRoomUtil.getDeviceRemoteController() != null) {
            MultiRoomUtil.getDeviceRemoteController().destroyLibrary();
        }
        WLog.d("WakeLockTest", "WifiOff so WakeLock Disabled");
        stopPlayerService();
    }

    @Override
    public void onWifiConnected(WifiInfo wifiInfo) {
        WLog.d(LOG_TAG, "onWifiConnected()");

        if (wifiInfo != null) {
            String currentIpV4 = getIpAddr();

            WLog.d(LOG_TAG, "onWifiConnected() : wifiInfo.getIpAddress = " + currentIpV4);
            WLog.d(LOG_TAG, "onWifiConnected() : inet IPV4 Address = " + getIPAddress(true));
            WLog.d(LOG_TAG, "onWifiConnected() : inet IPV6 Address = " + getIPAddress(false));

            checkAPHistory();

            // With no WifiInfo address, the first non-loopback IPv4 from the network interfaces is
            // used; if that lookup is empty too, nothing is started and the stored address stays
            // unchanged.
            if (currentIpV4.equals("0.0.0.0")) {
                WLog.e(LOG_TAG, "just return");

                String inetIPV4Addr = getIPAddress(true);
                if (inetIPV4Addr != null && !inetIPV4Addr.equals("")) {
                    WLog.d(LOG_TAG, "use inet Address instead WifiInfo Address");
                    currentIpV4 = inetIPV4Addr;
                } else {
                    return;
                }
            }

            MultiRoomUtil.getDeviceRemoteController().initLibrary();

            if (MultiRoomUtil.sIsAppActive) {
                WLog.d("WakeLockTest", "WIfiOn and App Active so WakeLock Enabled");
                startPlayerService();
            }

            if (ConfigurationFlags.debug) {
                WLog.d(LOG_TAG, String.format("beforeIpV4 = %s, currentIpV4 = %s", mBeforeIpAddr, currentIpV4));
            }

            // status 1: DMS is running
            if (!(mBeforeIpAddr.equals(currentIpV4)) ||
                    (dmsApiWrapper.getDMSCurrentStatus() != DMSApiWrapper.DMS_STARTED_VALUE)) {
                // DMS is restarted only when the app is active, but the new address is stored in
                // both cases; a later connect with the same address retries only if DMS is still
                // not started.
                if (MultiRoomUtil.sIsAppActive) {
                    WLog.d("DMSTest", "package active state, restart dms");
                    restartDms();
                } else {
                    WLog.e("DMSTest",  "package not active state");
                }

                MultiRoomUtil.sIpAddress = currentIpV4;
                mBeforeIpAddr = currentIpV4;
            }
        }
    }

    private void startPlayerService() {
        Intent playerServiceIntent = new Intent(context, MultiroomPlayerService.class);
        playerServiceIntent.setAction("com.samsung.rsmainserver.broadcast_start_player_service");
        context.startService(playerServiceIntent);
    }

    protected void stopPlayerService() {
        Intent playerServiceIntent = null;
        // Any exception from building the intent or stopping the service is printed and swallowed,
        // so disconnect handling continues.
        try {
            playerServiceIntent = new Intent(context, MultiroomPlayerService.class);
            context.stopService(playerServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isRunningTask(Context context, String packageName) {
        boolean isFlag = false;
        String topPackageName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Asks for one task and reads its top activity's package; this assumes the list has at
        // least one entry.
        List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
        topPackageName = taskInfo.get(0).topActivity.getPackageName();

        if (topPackageName.equals(packageName)) {
            isFlag = true;
        }

        return isFlag;
    }

    private void checkAPHistory() {
        WifiManager wifiManager = (WifiManager) MultiRoomUtil.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String newMacAddress = wifiInfo.getBSSID();
        // Compares the connected access point's BSSID with the one saved last time; the SSID is
        // saved on every call.
        String oldMacAddress = MultiRoomUtil.getSharedPreference().readString("com.samsung.roomspeaker.LAST_AP_MAC", null);

        String wifiSSID = wifiInfo.getSSID();
        MultiRoomUtil.getSharedPreference().writeString("com.samsung.roomspeaker.LAST_AP_NAME", wifiSSID);

        // Nothing saved yet counts as a change; on a change the new BSSID is saved and, when
        // sSpeakerToGo is null, the saved last-speaker MAC is cleared.
        if (oldMacAddress == null || !oldMacAddress.equals(newMacAddress)) {
            WLog.d("MultiRoomTSP", "last AP MAC Changed : " + newMacAddress);
            MultiRoomUtil.getSharedPreference().writeString("com.samsung.roomspeaker.LAST_AP_MAC", newMacAddress);

            if (MultiRoomUtil.sSpeakerToGo == null) {
                WLog.d("TiggerTest", "last Speaker MAC init");
                MultiRoomUtil.getSharedPreference().writeString(AppSharedPreference.LAST_SPEAKER_MAC, null);
            }

        }
    }

    @Override
    public void onWifiChangingState(NetworkInfo.DetailedState detailedState) {

    }

    private void restartDms() {
        waitForRefreshing(new WaitListner() {
            @Override
            public void onWaitFinish() {
                // Re-reads the status once the wait ends; in both branches startDMS(false) is
                // called on the waiting thread.
                if (dmsApiWrapper.getDMSCurrentStatus() != DMSApiWrapper.DMS_STARTED_VALUE) {
                    WLog.d(LOG_TAG, "+++ start DMS ");
                    dmsApiWrapper.startDMS(false);
                } else {
                    WLog.d(LOG_TAG, "+++ start DMS ");
                    dmsApiWrapper.startDMS(false);
                }
            }
        });
    }

    private String parseIpv4(int speakerIp) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(0x000000FF & (speakerIp)).append(".");
        buffer.append(0x000000FF & (speakerIp >> 8)).append(".");
        buffer.append(0x000000FF & (speakerIp >> 16)).append(".");
        buffer.append(0x000000FF & (speakerIp >> 24));

        return buffer.toString();
    }

    /**
     * Returns the first non-loopback address of the requested family in interface order. IPv6
     * results lose any zone suffix after '%' and are upper-cased, so fe80::1%wlan0 becomes
     * FE80::1. Any exception, or no match, yields an empty string.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {

            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);

                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } // exceptions are ignored

        return "";
    }
}
