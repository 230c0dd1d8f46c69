/*
 * Screen logic for setting up a speaker over Bluetooth. doPairing or doUnPairing prepare the bond
 * and hand off to the subclass's processBluetoothDevice. doConnectionProcess runs a
 * BluetoothDeviceConnector on a single-thread executor. onDeviceConnected writes the Wi-Fi SSID,
 * password, BSSID, version and security as Command frames, then runs a BluetoothDeviceCommunicator
 * to read replies. Replies are matched whole against fixed byte arrays and routed to
 * successToConnectAP or failedToConnectAP, while a 60-second timer calls bluetoothConnectionFailed
 * if none arrives. setupFinished then waits for the new speaker through SpeakerStatusListener
 * before opening the main screen.
 */
package com.samsung.roomspeaker.settings.easyconnection;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.bt.BTConnectManager;
import com.samsung.roomspeaker.common.bt.BluetoothDeviceCommunicator;
import com.samsung.roomspeaker.common.bt.BluetoothDeviceConnector;
import com.samsung.roomspeaker.common.bt.BluetoothHelper;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.settings.easyconnection.command.Code;
import com.samsung.roomspeaker.settings.easyconnection.command.Command;
import com.samsung.roomspeaker.settings.easyconnection.command.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseEasyConnectionActivity extends Activity implements
        BluetoothDeviceConnector.Callback, BluetoothDeviceCommunicator.Callback,
        WifiHelper.ScanResultListener,
        BluetoothHelper.DiscoveryListener, DeviceObserver,
        SpeakerStatusListener {

    /**
     * Seconds; each use multiplies by 1000, so both timers fire after 60 000 ms.
     */
    private static final int TIME_OUT = 60;

    protected BluetoothHelper mBluetoothHelper;
    /**
     * Rebuilt by dataSetChange from BTConnectManager's devices, with one entry per address.
     */
    protected List<BluetoothDevice> mDeviceList;
    public final static String BUNDLE_ID_WITH_DISCOVERY = "WITH_DISCOVERY";

    private BluetoothDeviceCommunicator mBluetoothInteractionManager;
    /**
     * Shared by the connect and the communicate stages: each stage calls shutdownExecutor and
     * makes a new single-thread executor, so a new runnable never queues behind the previous one.
     */
    private ExecutorService executor;

    private BluetoothDeviceConnector mBluetoothConnector;

    /**
     * Created in onCreate on the main thread; any message sent to it opens the main screen, and
     * onDestroy clears all pending messages.
     */
    private Handler mHandler;

    /**
     * Read by onDeviceConnected right after getWifiInfo, so they must hold the target network's
     * values by then.
     */
    private String mSsid = null;
    private String mSecurity = null;
    private String mBssid = null;
    protected BluetoothDevice connectedDevice = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up before getDeviceRemoteController is called below.
        MultiRoomUtil.setContext(getApplicationContext(), Constants.isAppDeviceType);

        init();

        MultiRoomUtil.getDeviceRemoteController().addDeviceObserver(this);

        mBluetoothHelper.enable();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                startMainActivity();
            }
        };

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The discovery listener is removed while paused and added again in onResume.
        mBluetoothHelper.removeDiscoveryListener(this);
    }

    private void init() {
        mDeviceList = new ArrayList<BluetoothDevice>();
        mBluetoothHelper = new BluetoothHelper(getApplicationContext());
        // Added here on creation, removed in onPause and added again in onResume.
        mBluetoothHelper.addDiscoveryListener(this);
    }

    protected void setPassword(String pw) {
        password = pw;
    }

    protected String getPassword() {
        return password;
    }

    public void setSsid(String Ssid) {
        mSsid = Ssid;
    }

    public void setSecurity(String security) {
        mSecurity = security;
    }

    public void setBssid(String Bssid) {
        mBssid = Bssid;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getSecurity() {
        return mSecurity;
    }

    public String getBssid() {
        return mBssid;
    }

    /**
     * Runs the 60 000 ms timeouts: mAction for the Bluetooth exchange and mActionGoToMain for
     * waiting on the new speaker; replaced on each connection.
     */
    private Handler mTimeOutHandler = null;

    /**
     * Called when the connector has opened a socket. It starts the subclass discovery, restarts
     * the timeout and writes the configuration frames in a fixed order: SSID, password, BSSID,
     * version, security. Only after that does it give the communicator to the executor to read
     * replies.
     */
    @Override
    public void onDeviceConnected(BluetoothSocket socket) {
        WLog.d("EasyConnection", "device connected");
        updateStatus("open socket");
        updateStatus("successfully connected to device "
                + socket.getRemoteDevice().getName());

        startFullDiscovery();

        // Drops any timer left from an earlier connection, so only one timeout is pending.
        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeCallbacks(mAction);
            mTimeOutHandler = null;
        }

        mTimeOutHandler = new Handler();
        mTimeOutHandler.postDelayed(mAction, 1000 * TIME_OUT);

        mBluetoothInteractionManager = new BluetoothDeviceCommunicator(socket,
                BaseEasyConnectionActivity.this);


        getWifiInfo();
        WLog.d("EasyConnection", "ssid = " + mSsid + " bssid = " + mBssid);

        // send wifi configuration data
        Command command = new Command();
        // One Command object is reused: only code and data change between writes, and the type
        // stays CONFIG.
        command.setType(Type.CONFIG);
        command.setCode(Code.SSID);
        command.setData(mSsid);

        mBluetoothInteractionManager.write(command.getBytes());

        if (password == null) {
            // if no password, send space to fill.
            password = " ";
        }

        command.setCode(Code.PASSWORD);
        command.setData(password);
        mBluetoothInteractionManager.write(command.getBytes());

        command.setCode(Code.BSSID);
        command.setData(mBssid);
        mBluetoothInteractionManager.write(command.getBytes());

        command.setCode(Code.VERSION);
        command.setData("0000.3");
        mBluetoothInteractionManager.write(command.getBytes());

        command.setCode(Code.AP_TYPE_SECURITY_ENCRYPTION);
        command.setData(mSecurity);
        WLog.d("EasyConnection", "security = " + mSecurity);
        // Kept so that onSendDataToDevice can tell when this last frame has gone out and call
        // nextStep.
        lastCommand = command.getBytes();
        mBluetoothInteractionManager.write(lastCommand);

        // Replaces the connector's executor, so the communicator gets its own thread; it starts
        // only after all five writes above.
        shutdownExecutor();
        executor = Executors.newSingleThreadExecutor();
        executor.execute(mBluetoothInteractionManager);
    }

    byte[] lastCommand = null;
    /**
     * Posted with a 60 000 ms delay on mTimeOutHandler. It is removed when the speaker answers, on
     * a device error or on failed pairing.
     */
    protected Runnable mAction = new Runnable() {
        @Override
        public void run() {
            // bluetooth connect time out.
            bluetoothConnectionFailed();
        }
    };

    /**
     * Fixed frames compared whole with Arrays.equals, so the length must match too. The plain and
     * WithCRC forms differ by one trailing byte, and both are accepted.
     */
    byte[] wifiConfigurationSuccess = new byte[]{(byte) 0xFF, (byte) 0xEC, (byte) 0x02, (byte) 0x0A,
            (byte) 0x00, (byte) 0x00};
    byte[] wifiConfigurationSuccessWithCRC = new byte[]{(byte) 0xFF, (byte) 0xEC, (byte) 0x02, (byte) 0x0A,
            (byte) 0x00, (byte) 0x00, (byte) 0x00};

    byte[] wifiConfigurationFail = new byte[]{(byte) 0xFF, (byte) 0xEC, (byte) 0x02, (byte) 0x0A,
            (byte) 0x00, (byte) 0x01};
    byte[] wifiConfigurationFailWithCRC = new byte[]{(byte) 0xFF, (byte) 0xEC, (byte) 0x02, (byte) 0x0A,
            (byte) 0x00, (byte) 0x01, (byte) 0x01};

    /**
     * Replies that end the exchange; every frame passed to onReceiveDataFromDevice is compared
     * against them.
     */
    byte[] easyConnectionSuccess = new byte[]{(byte) 0xFF, (byte) 0xEC, (byte) 0x02, (byte) 0x0A,
            (byte) 0x00, (byte) 0xFF, (byte) 0xFF};

    byte[] easyConnectionFail = new byte[]{(byte) 0xFF, (byte) 0xEC, (byte) 0x02, (byte) 0x0A,
            (byte) 0x01, (byte) 0xFF, (byte) 0xFF};

    byte[] easyConnectionFailIncorrectPassword = new byte[]{(byte) 0xFF, (byte) 0xEC, (byte) 0x02, (byte) 0x0A,
            (byte) 0x02, (byte) 0xFF, (byte) 0xFF};

    @Override
    public void onReceiveDataFromDevice(byte[] data) {
        // Only for logging; a decoding failure is swallowed so it never stops the reply handling
        // below.
        try {
            WLog.d("EasyConnection", "receive data from device: " + new String(data, "UTF-8"));
        } catch (Exception e) {

        }
        updateStatus("receive data from device: " + Arrays.toString(data));
        // A frame that matches none of the three reply frames is only logged, and the timeout
        // keeps running.
        if (Arrays.equals(easyConnectionSuccess, data)) {

            if (mTimeOutHandler != null) {
                mTimeOutHandler.removeCallbacks(mAction);
            }

            updateStatus("Device Connect Success");

            successToConnectAP();
        } else if (Arrays.equals(easyConnectionFail, data)
                || Arrays.equals(easyConnectionFailIncorrectPassword, data)) {

            if (mTimeOutHandler != null) {
                mTimeOutHandler.removeCallbacks(mAction);
            }

            updateStatus("Device Connect Failed");
            // Cleared so that subclasses see no connected device after a failure.
            connectedDevice = null;
            // Both failure frames share the cleanup above. The boolean tells failedToConnectAP
            // which frame came: true for the incorrect-password frame.
            if (Arrays.equals(easyConnectionFail, data)) {
                failedToConnectAP(false);
            } else if (Arrays.equals(easyConnectionFailIncorrectPassword,
                    data)) {
                failedToConnectAP(true);
            }
        }
    }

    @Override
    public void onSendDataToDevice(byte[] data) {
        // sent commands may carry the wifi password, so only their size is logged
        WLog.d("EasyConnection", "send data to device: " + (data != null ? data.length : 0) + " bytes");
        updateStatus("send data to device: " + (data != null ? data.length : 0) + " bytes");
        // Array equals compares identity, so this fires only when the very array stored in
        // lastCommand is reported as sent, that is, after the security frame.
        if (data.equals(lastCommand)) {
            WLog.d("EasyConnection", "Last Command sended");
            nextStep();
        }

        if (data != null) {
            // On a configuration result frame, success opens the main screen at once, while
            // failure waits 10 000 ms through mHandler first.
            if (Arrays.equals(wifiConfigurationSuccess, data) || Arrays.equals(wifiConfigurationSuccessWithCRC, data)) {
                startMainActivity();
            } else if (Arrays.equals(wifiConfigurationFail, data) || Arrays.equals(wifiConfigurationFailWithCRC, data)) {
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        }
    }


    /**
     * When easy setup added a speaker whose address is not known yet (sSpeakerToGo is null), it
     * shows a loading text and waits for onSpeakerDataChanged, with mActionGoToMain as a 60 000 ms
     * fallback. Otherwise it leaves at once.
     */
    protected void setupFinished() {

        if (MultiRoomUtil.sSpeakerAddedByEasySetup == true && MultiRoomUtil.sSpeakerToGo == null) {
            WLog.d("EasyConnection", "not yet add new speaker");
            showLoading();
            showLoadingText(2);
            SpeakerStatusController.getInstance().addSpeakerStatusListener(this);

            // Created only if no Bluetooth connection made one earlier.
            if (mTimeOutHandler == null)
                mTimeOutHandler = new Handler();

            mTimeOutHandler.postDelayed(mActionGoToMain, TIME_OUT * 1000);

        } else {
            backToScreen();
        }

    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        switch (dataType) {
            case CHANGE_SPEAKER_LIST_ADD:
                WLog.d("EasyConnection", "ready to go new speaker");
                // Goes on when the addition did not come from easy setup, or when the added
                // speaker's MAC equals sSpeakerToGo. Removing the listener stops later additions
                // from being handled, and the fallback timer is cancelled.
                if (MultiRoomUtil.sSpeakerAddedByEasySetup == false ||
                        (MultiRoomUtil.sSpeakerToGo != null && MultiRoomUtil.sSpeakerToGo.equals(speaker.getMacAddress()))) {
                    SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
                    backToScreen();
                    if(mTimeOutHandler != null){
                        mTimeOutHandler.removeCallbacks(mActionGoToMain);
                    }
                }
                break;
        }
    }

    protected Runnable mActionGoToMain = new Runnable() {
        @Override
        public void run() {
            startMainActivity();
        }
    };


    abstract boolean getIsFromGuide();

    /**
     * Turns Bluetooth off through BTConnectManager, opens the main activity and closes this one;
     * startMainActivity does the same steps with finish first.
     */
    private void backToScreen() {
        WLog.d("EasyConnection", "backToScreen :" + getIsFromGuide());

        BTConnectManager.getInstance(this).setBTDisable();

        IntentSender.getInstance(this).startMainActivity();

        finish();
    }

    /**
     * Hook for status lines; here it only logs, and subclasses can override it to show them.
     */
    protected void updateStatus(final String status) {
        WLog.d("EasyConnection", status);
    }

    private void startMainActivity() {
        BTConnectManager.getInstance(this).setBTDisable();
        finish();
        IntentSender.getInstance(BaseEasyConnectionActivity.this)
                .startMainActivity();
    }

    abstract void nextStep();

    abstract void startFullDiscovery();

    abstract void successToConnectAP();

    abstract void failedToConnectAP(boolean incorrectPassword);

    abstract void getWifiInfo();

    @Override
    public void onDeviceDisconnected() {
        WLog.d("EasyConnection", "device disconnected");
        updateStatus("close socket");

    }

    /**
     * Drops the communicator reference and closes the connector. It cancels the Bluetooth timeout
     * so the failure is not reported a second time by mAction, then calls
     * bluetoothConnectionFailed.
     */
    @Override
    public void onDeviceError(com.samsung.roomspeaker.common.bt.Error error) {
        WLog.d("EasyConnection", "device error: " + error);
        if (error.getType() == com.samsung.roomspeaker.common.bt.Error.Type.RECEIVE_DATA_ERROR) {
            updateStatus("lost connection with device: "
                    + error.getDeviceName());
        } else {
            updateStatus("error for device '" + error.getDeviceName() + "': "
                    + error.getType() + "; " + error.getDescription());
        }

        closeBluetoothInteractionManager();

        closeBluetoothConnection();

        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeCallbacks(mAction);
        }

        bluetoothConnectionFailed();
    }

    abstract void bluetoothConnectionFailed();

    @Override
    public abstract void onApScanResultAvailable(List<ScanResult> results);

    @Override
    public abstract void onBluetoothDeviceFound(BluetoothDevice device);

    @Override
    public void onBluetoothDiscoveryStart() {
        updateStatus("start bluetooth discovery");
    }

    @Override
    public void onBluetoothDiscoveryFinish() {
        updateStatus("finish bluetooth discovery");
    }

    @Override
    public void onBluetoothPowerOn() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removed before being added, because init already added the listener on creation and
        // onResume follows without a pause.
        mBluetoothHelper.removeDiscoveryListener(this);
        mBluetoothHelper.addDiscoveryListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan, discovery, Bluetooth links, executor, timers and listeners, so none of
        // the delayed runnables or messages run after destroy.
        BTConnectManager btcm = BTConnectManager.getInstance(this);
        btcm.stopScan();

        MultiRoomUtil.getDeviceRemoteController().removeDeviceObserver(this);

        mBluetoothHelper.cancelDiscovery();
        mBluetoothHelper.clear();

        closeBluetoothInteractionManager();

        closeBluetoothConnection();

        shutdownExecutor();

        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeCallbacks(mAction);
            mTimeOutHandler.removeCallbacks(mActionGoToMain);
            mTimeOutHandler = null;
        }

        if (mHandler != null) {
            // A null token removes every pending message and callback, including the 10-second
            // delayed message.
            mHandler.removeCallbacksAndMessages(null);
        }

        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
    }

    protected void closeBluetoothConnection() {
        if (mBluetoothConnector != null) {
            WLog.d("EasyConnection", "cancel bluetooth connection");
            mBluetoothConnector.close();
            mBluetoothConnector = null;
        }
    }

    /**
     * shutdown lets a running task finish and only refuses new ones; the field is then set to null
     * so callers can create a fresh executor.
     */
    protected void shutdownExecutor() {
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            executor = null;
        }
    }

    @Override
    public abstract void onDeviceAdd(Device device);

    @Override
    public void onDeviceRemove(final Device device) {
    }

    @Override
    public void onDevicesClear() {
    }

    /**
     * True while the pairing target reports bonding; it lets onUnPairedDevice tell a bond dropped
     * mid-pairing apart from an unrelated unpair event.
     */
    private boolean isBonding = false;
    String password = null;

    /**
     * Removes an existing bond first. When the chosen device reports unpaired, Android M (API 23)
     * and later go straight to processBluetoothDevice, while older versions pair again through
     * doPairing.
     */
    protected void doUnPairing(final BluetoothDevice deviceFromSetup) {
        showLoading();

        BTConnectManager btcm = BTConnectManager.getInstance(this);
        btcm.startUnPairing(this, deviceFromSetup, new BTConnectManager.DevicePairingListener() {

            @Override
            public void onBondingDevice(BluetoothDevice device) {
                // Ignore
            }

            @Override
            public void onPairedDevice(BluetoothDevice device) {
                // Ignore
            }

            @Override
            public void onFailedPairing(BluetoothDevice device) {
                // Events for other devices are ignored by comparing them with the device passed
                // in.
                if (deviceFromSetup.equals(device)) {
                    onFailedPairingWithDevice(device);
                }
            }

            @Override
            public void onUnPairedDevice(BluetoothDevice device) {
                if (deviceFromSetup.equals(device)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        processBluetoothDevice(device);
                    } else {
                        doPairing(device);
                    }

                }
            }
        });
    }


    abstract void processBluetoothDevice(final BluetoothDevice deviceFromSetup);


    /**
     * Starts bonding with deviceFromSetup. On success it stops the pairing observer and moves on
     * to processBluetoothDevice; on failure it goes through onFailedPairingWithDevice.
     */
    protected void doPairing(final BluetoothDevice deviceFromSetup) {
        showLoading();

        BTConnectManager btcm = BTConnectManager.getInstance(this);

        // Reset so that a flag left from an earlier attempt cannot turn the first unpair event
        // into a failure.
        isBonding = false;

        btcm.startPairing(this, deviceFromSetup, new BTConnectManager.DevicePairingListener() {

            @Override
            public void onBondingDevice(BluetoothDevice device) {
                if (deviceFromSetup.equals(device)) {
                    isBonding = true;
                }
            }

            @Override
            public void onPairedDevice(BluetoothDevice device) {
                if (deviceFromSetup.equals(device)) {
                    isBonding = false;

                    // Order matters here: the subclass hook runs, then the pairing observer stops,
                    // then processing starts.
                    pairedDevice(device);

                    BTConnectManager btcm = BTConnectManager.getInstance(BaseEasyConnectionActivity.this);
                    btcm.stopPairing(BaseEasyConnectionActivity.this);

                    processBluetoothDevice(device);
                }
            }

            @Override
            public void onFailedPairing(BluetoothDevice device) {
                if (deviceFromSetup.equals(device)) {
                    isBonding = false;
                    onFailedPairingWithDevice(device);
                }
            }

            @Override
            public void onUnPairedDevice(BluetoothDevice device) {
                if (deviceFromSetup.equals(device)) {
                    // An unpair event counts as a failure only if bonding had started for this
                    // device.
                    if (isBonding == true) {
                        isBonding = false;
                        onFailedPairingWithDevice(device);
                    }
                }
            }
        });
    }

    abstract void pairedDevice(BluetoothDevice device);

    /**
     * Stops the pairing callbacks, cancels the Bluetooth timeout and reports the failure to the
     * subclass.
     */
    protected void onFailedPairingWithDevice(BluetoothDevice device) {
        // Stop Pairing Observer.
        BTConnectManager btcm = BTConnectManager.getInstance(this);
        btcm.stopPairing(this);

        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeCallbacks(mAction);
        }
        bluetoothConnectionFailed();
    }


    /**
     * Scans in EasySetup_mode for SCAN_TIME, passing each found device to deviceFound and the end
     * of the scan to discoveryFinish.
     */
    protected void doScan() {
        BTConnectManager btcm = BTConnectManager.getInstance(this);
        btcm.startScan(BTConnectManager.Mode.EasySetup_mode, BTConnectManager.SCAN_TIME, new BTConnectManager.DeviceFoundListener() {

            @Override
            public void onFoundDevice(BluetoothDevice device) {
                deviceFound(device);
            }

            @Override
            public void onFinishedDiscovery() {
                discoveryFinish();
            }
        });

    }

    abstract void discoveryFinish();

    abstract void deviceFound(BluetoothDevice device);

    /**
     * Logs the bond state, closes any earlier connector, then runs a new BluetoothDeviceConnector
     * on a fresh executor; the result comes back through onDeviceConnected or onDeviceError.
     */
    protected void doConnectionProcess(final BluetoothDevice deviceFromSetup) {

        updateStatus("doConnectionProcess : " + deviceFromSetup.getName());
        updateStatus("doConnectionProcess : " + deviceFromSetup.getAddress());

        String mState = null;
        // A value outside the three bond states is logged as the text "null".
        switch (deviceFromSetup.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                mState = "not Paired";
                break;
            case BluetoothDevice.BOND_BONDED:
                mState = "Paired";
                break;
            case BluetoothDevice.BOND_BONDING:
                mState = "Pairing...";
                break;
            default:
                mState = "null";
                break;
        }

        updateStatus("doConnectionProcess : " + mState);

        closeBluetoothConnection();

        mBluetoothConnector = new BluetoothDeviceConnector(deviceFromSetup, BaseEasyConnectionActivity.this);

        shutdownExecutor();
        executor = Executors.newSingleThreadExecutor();
        executor.execute(mBluetoothConnector);

    }

    /**
     * Clears the reference; the next onDeviceConnected builds a new communicator.
     */
    protected void closeBluetoothInteractionManager() {
        if (mBluetoothInteractionManager != null) {
            mBluetoothInteractionManager = null;
        }
    }

    protected void showLoading() {
        WLog.d("EasyConnection", "showLoading <<<< ");
        findViewById(R.id.main_settings_progress).setVisibility(View.VISIBLE);
    }

    /**
     * pos 1 and 2 pick one of two messages; any other value keeps the current text but still shows
     * the view.
     */
    protected void showLoadingText(int pos) {
        WLog.d("EasyConnection", "showLoading Text<<<< ");
        TextView tv1 = (TextView) findViewById(R.id.main_settings_progress).findViewById(R.id.wait_message1);
        if (tv1 != null) {
            if (pos == 1) {
                tv1.setText(getString(R.string.connecte_to_network));
            } else if (pos == 2) {
                tv1.setText(getString(R.string.config_player_spk));
            }

            tv1.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        WLog.d("EasyConnection", "hideLoading <<<< ");
        findViewById(R.id.main_settings_progress).setVisibility(View.GONE);
        View wm1 = findViewById(R.id.main_settings_progress).findViewById(R.id.wait_message1);
        if (wm1 != null) {
            wm1.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds mDeviceList from BTConnectManager's devices, skipping any device whose address is
     * already listed, so a device reported twice appears once.
     */
    protected void dataSetChange() {
        if (mDeviceList != null) {
            mDeviceList.clear();
        }

        BTConnectManager btcm = BTConnectManager.getInstance(this);
        WLog.d("EasyConnection", "device : " + btcm.getDevices().size());
        for (BluetoothDevice device : btcm.getDevices()) {
            boolean ret = containDevice(mDeviceList, device);
            if (!ret) {
                WLog.d("EasyConnection", "add device : " + device.getAddress());
                mDeviceList.add(device);
            }
        }

        if (mDeviceList != null) {
            WLog.d("EasyConnection", "notifyDataSetChanged() = " + mDeviceList.size());
        }
    }

    /**
     * Matches on getAddress rather than object identity. A null list or device gives false, null
     * entries are skipped, and the whole list is scanned even after a match.
     */
    protected boolean containDevice(List<BluetoothDevice> list, BluetoothDevice device) {
        boolean ret = false;
        if (list != null && device != null) {
            for (BluetoothDevice d : list) {
                if (d != null) {
                    if ((device != null) && d.getAddress().equals(device.getAddress())) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

}
