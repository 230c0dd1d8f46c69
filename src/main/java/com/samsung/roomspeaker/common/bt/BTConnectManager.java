/*
 * Runs Bluetooth discovery and bonding through one shared instance, and tracks progress in a
 * Status value. startScan registers itself with a BluetoothHelper, turns the radio on if needed
 * and arms a timeout. Found devices pass a name filter chosen by the mode, collect in a list and
 * go to the DeviceFoundListener until discovery finishes or the timeout fires; either of these
 * ends in stopScan. startPairing and startUnPairing register pairingReceiver and request a bond
 * change through BluetoothDevice methods invoked by reflection. The receiver turns bond-state
 * broadcasts into DevicePairingListener calls, and stopPairing must be called with the same
 * context to unregister it.
 */
package com.samsung.roomspeaker.common.bt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class BTConnectManager implements BluetoothHelper.DiscoveryListener {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile BTConnectManager sBTConnectManager;

    private final String TAG = "BTTest";
    /**
     * Changed by the scanning and pairing code and by bond broadcasts; read through
     * getConnectionStatus and overwritable with setConnectionStatus.
     */
    private Status connectionState = Status.STATUS_IDLE;

    /**
     * Scan timeout in seconds as passed to startScan, which multiplies it by 1000, so 30 gives a
     * 30000 ms delay.
     */
    public static final int SCAN_TIME = 30;

    /**
     * Name prefixes accepted by isAvailableDevice in EasySetup mode; matching uses startsWith, so
     * the trailing spaces are part of each prefix.
     */
    public static final String[] AUDIO_DOC_STATION_TYPES = {
            /** PREFIX FOR AUDIOS */
            "Samsung Wireless Audio",
            "[Samsung] AllConnect ",
            "[Samsung] Ambient ",
            "[Samsung] Soundbar ",
    };
    private Context context;
    /**
     * Created lazily on the first startScan and then kept; stopScan checks it for null because it
     * may never have been created.
     */
    private BluetoothHelper bluetoothHelper;

    /**
     * Set for each scan and cleared by stopScan; the timeout and the discovery-finished callback
     * only notify while it is set, so once one of them has run stopScan the other does nothing.
     */
    private DeviceFoundListener deviceFoundListener;
    /**
     * Held only while a bond change is pending; pairingReceiver reports to it and stopPairing
     * clears it.
     */
    private DevicePairingListener devicePairingListener = null;

    /**
     * Accepted devices of the current scan, cleared at each startScan; each report is added, so a
     * device reported twice appears twice.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    /**
     * Delivers the scan timeout as message 1, and is replaced on each startScan after the old
     * one's pending message is removed.
     */
    Handler handler;

    public Status getConnectionStatus() {
        return connectionState;
    }

    public void setConnectionStatus(final Status status) {
    	connectionState = status;
    }

    private BTConnectManager(Context context) {
        WLog.d(TAG, "new BTConnectManager");
        this.context = context;
        connectionState = Status.STATUS_IDLE;
    }

    /**
     * Double-checked locking: only the first call constructs the instance, so the context passed
     * to any later call is ignored.
     */
    public static BTConnectManager getInstance(Context context) {
        if (sBTConnectManager == null) {
            synchronized (BTConnectManager.class) {
                if (sBTConnectManager == null) {
                    sBTConnectManager = new BTConnectManager(context);
                }
            }
        }
        return sBTConnectManager;
    }

    /**
     * Starts one scan round. The timeout is armed before the radio is touched, so it fires after
     * secondsOfDlay seconds even when no adapter exists or discovery never starts. If Bluetooth is
     * off it is enabled and a preference flag records that the app did so, and discovery is left
     * to onBluetoothPowerOn.
     */
    public void startScan(int mode, int secondsOfDlay, DeviceFoundListener deviceFoundListener) {
        WLog.d(TAG, "startDiscovery");
        this.mMode = mode;

        this.connectionState = Status.STATUS_SCANNING;

        if (bluetoothHelper == null) {
            bluetoothHelper = new BluetoothHelper(context);
        }

        bluetoothHelper.addDiscoveryListener(this);
        this.deviceFoundListener = deviceFoundListener;
        devices.clear();

        // Drops a timeout still pending from an earlier scan so it cannot end this one early.
        if (handler != null)
            handler.removeMessages(1);
        // Handler() binds to the calling thread's Looper, so startScan must run on a thread that
        // has one, usually the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WLog.d(TAG, "fire discovery ");
                if (BTConnectManager.this.deviceFoundListener != null) {
                    BTConnectManager.this.deviceFoundListener.onFinishedDiscovery();
                    stopScan();
                }
            }
        };

        // With SCAN_TIME this is 30 * 1000 = 30000 ms; the handler then reports the end of
        // discovery and calls stopScan, but only if a listener is still set.
        handler.sendEmptyMessageDelayed(1, secondsOfDlay * 1000);

        if (BluetoothAdapter.getDefaultAdapter() != null) {

            if (!bluetoothHelper.isEnabled()) {
                bluetoothHelper.enable();
                // Recorded so that setBTDisable turns Bluetooth off only when the app, not the
                // user, turned it on.
                MultiRoomUtil.getSharedPreference().writeBoolean("com.samsung.roomspeaker.IS_BT_ENABLED_BY_APP", true);
            } else {
                bluetoothHelper.startDiscovery();
            }
        }
    }

    /**
     * Turns Bluetooth off only if the flag written by startScan is true, then clears the flag so a
     * second call does nothing.
     */
    public void setBTDisable() {
        WLog.d(TAG, "mIsEnabledByApp = " + MultiRoomUtil.getSharedPreference().readBoolean("com.samsung.roomspeaker.IS_BT_ENABLED_BY_APP", false));
        if (MultiRoomUtil.getSharedPreference().readBoolean("com.samsung.roomspeaker.IS_BT_ENABLED_BY_APP", false)) {
            if (bluetoothHelper != null) {
                bluetoothHelper.disable();
            }
            MultiRoomUtil.getSharedPreference().writeBoolean("com.samsung.roomspeaker.IS_BT_ENABLED_BY_APP", false);
        }
    }

    @Override
    public void onBluetoothPowerOn() {
        WLog.i(TAG, "handleBTPowerOn");
        bluetoothHelper.startDiscovery();
    }

    @Override
    public void onBluetoothDiscoveryStart() {

    }

    /**
     * Ends the scan: it cancels discovery, unregisters from the helper, clears the listener and
     * the pending timeout, and moves to STATUS_SCANNED. The found-device list is left intact for
     * getDevices.
     */
    public void stopScan() {
        WLog.d(TAG, "stopDiscovery");
        if (bluetoothHelper != null) {
            bluetoothHelper.cancelDiscovery();
            bluetoothHelper.removeDiscoveryListener(this);
        }
        this.deviceFoundListener = null;
        if (handler != null)
            handler.removeMessages(1);

        connectionState = Status.STATUS_SCANNED;
    }

    private int mMode = Mode.default_mode;

    /**
     * In default_mode every name passes, null included. Otherwise a name must start with one of
     * the prefixes, and the single exact name checked inside the loop is rejected even though it
     * matches a prefix; a null name or no match gives false.
     */
    private boolean isAvailableDevice(String name) {
        if (mMode == Mode.default_mode)
            return true;
        else {
            for (String searchName : AUDIO_DOC_STATION_TYPES) {
                if (name != null &&
                        name.startsWith(searchName)) {
                    return !name.equals("[Samsung] Soundbar J-Series") ? true : false;
                }
            }
            return false;
        }
    }

    @Override
    public void onBluetoothDeviceFound(BluetoothDevice device) {
        if (isAvailableDevice(device.getName())) {
            WLog.d(TAG, "!!!!!!! Samsung Speaker found !!!!!!  -> " + device.getName() + ", "
                    + device.getAddress());
            // The device is stored before the listener is told, so getDevices already includes it
            // during onFoundDevice.
            devices.add(device);
            if (deviceFoundListener != null) {
                deviceFoundListener.onFoundDevice(device);
            }
        } else {
            WLog.d(TAG, "onBluetoothDeviceFound : " + device.getName() + ", "
                    + device.getAddress());
        }
    }

    @Override
    public void onBluetoothDiscoveryFinish() {
        WLog.d(TAG, "onBluetoothDiscoveryFinish");
        if (deviceFoundListener != null) {
            WLog.d(TAG, "call onFinishedDiscovery");
            deviceFoundListener.onFinishedDiscovery();
            stopScan();
        }
    }

    /**
     * Returns the live list, not a copy; the next startScan clears it in place.
     */
    public List<BluetoothDevice> getDevices() {
        return devices;
    }

    public boolean hasDevices() {
        return devices.size() > 0;
    }

    @SuppressLint("NewApi")
	public void startPairing(Context context, BluetoothDevice device, DevicePairingListener devicePairingListener) {
        WLog.d(TAG, "start Pairing");
        connectionState = Status.STATUS_PAIRING;
        IntentFilter btFilter = new IntentFilter();
        btFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(pairingReceiver, btFilter);
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            connectionState = Status.STATUS_PAIRED;
            WLog.d(TAG, "stop pairing device is aleady bonded");
            if (devicePairingListener != null)
                devicePairingListener.onPairedDevice(device);
        } else {
            this.devicePairingListener = devicePairingListener;
            try {
                WLog.d(TAG, "createBond is called 1. start : " + device.getAddress());
                // Any reflection failure while finding or invoking createBond is reported through
                // onFailedPairing.
                Method m = device.getClass().getMethod("createBond", (Class[]) null);
                if (m != null) {
                    m.invoke(device, (Object[]) null);
                    WLog.d(TAG, "createBond is called 2. Method invokd: " + device.getAddress());
                } else {
                    WLog.d(TAG, "createBond is called 2. Method null");
                    connectionState = Status.STATUS_PAIRED;
                    devicePairingListener.onFailedPairing(device);
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                devicePairingListener.onFailedPairing(device);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                devicePairingListener.onFailedPairing(device);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                devicePairingListener.onFailedPairing(device);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                devicePairingListener.onFailedPairing(device);
            }
        }
    }

    /**
     * Needs the context given to startPairing or startUnPairing, because unregisterReceiver throws
     * IllegalArgumentException when the receiver is not registered there.
     */
    public void stopPairing(Context context) {
        WLog.d(TAG, "stop Pairing");
        devicePairingListener = null;
        context.unregisterReceiver(pairingReceiver);
    }

    /**
     * Counterpart of startPairing for removing a bond. A device already at BOND_NONE is reported
     * unpaired at once. Otherwise the bonded set is searched for the same address, removeBond is
     * invoked by reflection on that entry, and the outcome arrives through pairingReceiver as
     * BOND_NONE. A missing match or any thrown error goes to onFailedPairing.
     */
    public void startUnPairing(Context context, BluetoothDevice device, DevicePairingListener devicePairingListener) {
        WLog.d(TAG, "start unPairing : " + device.getAddress());
        IntentFilter btFilter = new IntentFilter();
        btFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(pairingReceiver, btFilter);

        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            WLog.d(TAG, "stop unpairing device is aleady BOND_NONE");
            if (devicePairingListener != null)
                devicePairingListener.onUnPairedDevice(device);
        } else {
            this.devicePairingListener = devicePairingListener;

            BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> bondedDevices = blueAdapter.getBondedDevices();

            // Reports failure, leaving the receiver registered until stopPairing.
            if (bondedDevices == null) {
                devicePairingListener.onFailedPairing(device);
                return;
            }
            try {
                // removeBond is looked up by name on the BluetoothDevice class.
                String BT_CLASS_NAME = BluetoothDevice.class.getCanonicalName();
                Class<?> BTClass = Class.forName(BT_CLASS_NAME);

                Method methodRemoveBond = BTClass.getMethod("removeBond");

                String strDeviceMac = device.getAddress();
                boolean foundDevice = false;

                for (BluetoothDevice btd : bondedDevices) {
                    String strDeviceMacB = btd.getAddress();

                    // Addresses are compared with equals, so letter case must match exactly.
                    if (strDeviceMacB.equals(strDeviceMac)) {
                        methodRemoveBond.invoke(btd);

                        WLog.d(TAG, "Cleared Pairing");
                        foundDevice = true;
                        break;
                    }
                }

                if (!foundDevice) {
                    WLog.e(TAG, "unpair Error: not found");
                    devicePairingListener.onFailedPairing(device);
                }
            } catch (Throwable th) {
                WLog.e(TAG, "unpair Error", th);
                devicePairingListener.onFailedPairing(device);
            }
        }
    }

    /**
     * Reacts to bond changes of any device, not just the one being paired, so listeners must check
     * which device they are given. BONDED and NONE also update connectionState, while BONDING only
     * notifies.
     */
    BroadcastReceiver pairingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        WLog.d(TAG, "BOND_BONDING :" + device.getAddress());
                        if (devicePairingListener != null)
                            devicePairingListener.onBondingDevice(device);
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        WLog.d(TAG, "BOND_BONDED :" + device.getAddress());
                        connectionState = Status.STATUS_PAIRED;
                        if (devicePairingListener != null)
                            devicePairingListener.onPairedDevice(device);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        WLog.d(TAG, "BOND_NONE :" + device.getAddress());
                        connectionState = Status.STATUS_UNPAIRED;
                        if (devicePairingListener != null)
                            devicePairingListener.onUnPairedDevice(device);
                        break;

                }
            }
        }
    };

    /**
     * Selects the filter in isAvailableDevice: default_mode accepts all names, and EasySetup_mode
     * accepts only the listed prefixes.
     */
    public interface Mode {
        int default_mode = 0;
        int EasySetup_mode = 1;
    }

    public interface DeviceFoundListener {
        void onFoundDevice(BluetoothDevice device);

        void onFinishedDiscovery();
    }

    public interface DevicePairingListener {
        void onPairedDevice(BluetoothDevice device);

        void onUnPairedDevice(BluetoothDevice device);

        void onBondingDevice(BluetoothDevice device);

        void onFailedPairing(BluetoothDevice device);
    }

    /**
     * Progress values held in connectionState; the scan and pairing code here moves through IDLE,
     * SCANNING, SCANNED, PAIRING, PAIRED and UNPAIRED.
     */
    public enum Status {
        STATUS_IDLE,
        STATUS_SCANNING,
        STATUS_SCANNED,
        STATUS_PAIRING,
        STATUS_PAIRED,
        STATUS_CONNECTING,
        STATUS_CONNECTED,
        STATUS_UNPAIRED;
    }
}
