/*
 * Connects the phone to one speaker over A2DP, using the speaker's Bluetooth MAC address.
 * ConnectA2DP first looks for a bonded device with that address; if there is none, it scans
 * through the shared BTConnectManager and pairs the match with doPairing. processBluetoothDevice
 * then asks for an A2DP profile proxy, and its listener disconnects every currently connected A2DP
 * device before invoking connect by reflection. An A2DPReceiver registered on the application
 * context turns the resulting connection-state broadcast into onA2dpConnectSuccess or
 * onA2dpConnectFail.
 */
package com.samsung.roomspeaker.common.bt;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

public class BluetoothA2dpConnectHelper {

	private final String TAG = BluetoothA2dpConnectHelper.class.getSimpleName();

	private Context mContext;
	private Speaker mSpeaker;
	/**
	 * Target of the connection; set in processBluetoothDevice and read later by the proxy listener
	 * and by A2DPReceiver.
	 */
	private BluetoothDevice mDevice;
	/**
	 * Set from the proxy delivered to onServiceConnected; the reflective connect and disconnect
	 * calls go through it.
	 */
	private volatile BluetoothA2dp mBluetoothA2DP;

	A2DPConnectReceiver callback;

	public interface A2DPConnectReceiver {
		public void onA2dpConnectSuccess();

		public void onA2dpConnectFail();
	}

	/**
	 * The process-wide singleton, shared with any other code that scans or pairs through it.
	 */
	final BTConnectManager manager = BTConnectManager.getInstance(MultiRoomUtil.getContext());

	public BluetoothA2dpConnectHelper(Context context, Speaker selectedSpeaker, A2DPConnectReceiver callback) {
		this.mContext = context;
		this.mSpeaker = selectedSpeaker;
		this.callback = callback;
	}

	/**
	 * Addresses are compared after toUpperCase, so a stored aa:bb:... still matches a device
	 * reporting AA:BB:.... A bonded match goes straight to processBluetoothDevice. Otherwise a
	 * default_mode scan of SCAN_TIME seconds runs, and a found match stops the scan and starts
	 * pairing.
	 */
	public void ConnectA2DP() {
	    BluetoothAdapter bluetAdapter = BluetoothAdapter.getDefaultAdapter();
        
        boolean isPaired = false;
        Set<BluetoothDevice> pairedDevices = bluetAdapter.getBondedDevices();
        for(BluetoothDevice bluetoothDevice : pairedDevices) {
            if(bluetoothDevice.getAddress().toUpperCase().equals(mSpeaker.getBTMacAddress().toUpperCase())) {
                WLog.d(TAG, "already BT Paired");
                isPaired = true;
                processBluetoothDevice(bluetoothDevice);
            }
        }

        if(!isPaired) {
        	WLog.d(TAG, "no device to pair. start discovery");
        	manager.startScan(BTConnectManager.Mode.default_mode, BTConnectManager.SCAN_TIME, new BTConnectManager.DeviceFoundListener() {
                @Override
                public void onFoundDevice(BluetoothDevice device) {
                	WLog.d("BTTest", "onFoundDevice : " + device.getAddress());
                	if(device.getAddress().toUpperCase().equals(mSpeaker.getBTMacAddress().toUpperCase())) {
                		// Discovery is stopped before bonding starts, so the two do not run
                		// together.
                		manager.stopScan();
                        WLog.d(TAG, "found devices.");
                		doPairing(device);
                		WLog.d("BTTest", "Bluetooth not Bonded");
                	}
               }

                @Override
                public void onFinishedDiscovery() {

                }
            });
        }
	} 
	
	
	/**
	 * The manager's receiver reports bond changes for any device, so each callback compares
	 * against the device being paired. A bonded result unregisters the pairing receiver and
	 * continues to the A2DP step; a failure unregisters it and reports onA2dpConnectFail.
	 */
	protected void doPairing(final BluetoothDevice speaker) {
		WLog.d(TAG, "start pairing.");
		manager.startPairing(MultiRoomUtil.getContext(), speaker, new BTConnectManager.DevicePairingListener() {
			@Override
			public void onPairedDevice(BluetoothDevice device) {
				if (speaker.equals(device)) {
					manager.stopPairing(MultiRoomUtil.getContext());
					processBluetoothDevice(device);
				}
			}

			@Override
			public void onFailedPairing(BluetoothDevice device) {
				if (speaker.equals(device)) {
					WLog.d(TAG, "Pairing Failed");
					manager.stopPairing(MultiRoomUtil.getContext());
					callback.onA2dpConnectFail();
				}
			}

			@Override
			public void onUnPairedDevice(BluetoothDevice device) {
				// A bond that fails ends in BOND_NONE, reported here.
				if (speaker.equals(device)) {
					WLog.d(TAG, "Pairing Failed");
					manager.stopPairing(MultiRoomUtil.getContext());
					callback.onA2dpConnectFail();
				}
			}

			@Override
			public void onBondingDevice(BluetoothDevice device) {
				if (device.equals(device)) {
					WLog.d(TAG, "Do Pairing.");
				}
			}
		});
	}
	
 

	/**
	 * getProfileProxy returns before the proxy exists; the work continues in
	 * BluetoothA2DPListener.onServiceConnected.
	 */
	void processBluetoothDevice(final BluetoothDevice bluetoothDevice) {
		mDevice = bluetoothDevice;
		WLog.d(TAG, "start ad2p BT Connect");
		BluetoothAdapter.getDefaultAdapter().getProfileProxy(MultiRoomUtil.getContext(), new BluetoothA2DPListener(), BluetoothProfile.A2DP);
	}

	private class BluetoothA2DPListener implements BluetoothProfile.ServiceListener {

		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			mBluetoothA2DP = (BluetoothA2dp) proxy;
			if (mBluetoothA2DP != null) {
				List<BluetoothDevice> connectedDevices = mBluetoothA2DP.getConnectedDevices();
				if (connectedDevices != null && !connectedDevices.isEmpty()) {
					for (BluetoothDevice connectedDevice : connectedDevices) {
						disConnectBluetoothDevice(connectedDevice);
					}
				}
				connectBluetoothDevice(mDevice);
				BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, proxy);
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {

		}
	}

	/**
	 * disconnect is found with getDeclaredMethod on the proxy's class and invoked by reflection;
	 * failures are only logged, so connecting goes ahead regardless.
	 */
	private void disConnectBluetoothDevice(BluetoothDevice connectedDevice) {
		if (connectedDevice != null) {
			try {
				Method disconnectMethod = mBluetoothA2DP.getClass().getDeclaredMethod("disconnect", BluetoothDevice.class);
				disconnectMethod.invoke(mBluetoothA2DP, connectedDevice);
			} catch (NoSuchMethodException e) {
				WLog.d("BTTest", "disconnect device failed, because can not find disconnect method");
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				WLog.d("BTTest", "disconnect device failed");
			}
		}
	}

	/**
	 * Any earlier receiver is removed first so only one listens at a time, and registering before
	 * connect means no state broadcast is missed. A null device does nothing.
	 */
	private void connectBluetoothDevice(BluetoothDevice bluetoothDevice) {
		if (bluetoothDevice != null) {
			unregisterA2dpReceiver();
			mReceiver = new A2DPReceiver();
			IntentFilter a2dpFilter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
			MultiRoomUtil.getContext().registerReceiver(mReceiver, a2dpFilter);
			try {
				WLog.d(TAG, "start ad2p BT Connect 2");
				WLog.d("BTTest", "enter connect");
				// connect is invoked by reflection. Failures are logged, the receiver is
				// unregistered, and the caller gets a fail callback.
				Method connetMethod = mBluetoothA2DP.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
				connetMethod.invoke(mBluetoothA2DP, bluetoothDevice);
				WLog.d("BTTest", "has attend to build A2DP connection");
			} catch (NoSuchMethodException e) {
				WLog.d("BTTest", "NoSuchMethodException : connect device failed, because can not find connect method");
				unregisterA2dpReceiver();
				callback.onA2dpConnectFail();
			} catch (IllegalAccessException e) {
				WLog.d("BTTest", "IllegalAccessException : connect device failed");
				unregisterA2dpReceiver();
				callback.onA2dpConnectFail();
			} catch (IllegalArgumentException e) {
				WLog.d("BTTest", "IllegalArgumentException : connect device failed");
				unregisterA2dpReceiver();
				callback.onA2dpConnectFail();
			} catch (InvocationTargetException e) {
				WLog.d("BTTest", "InvocationTargetException : connect device failed");
				unregisterA2dpReceiver();
				callback.onA2dpConnectFail();
			}
		}
	}

	private A2DPReceiver mReceiver;

	/**
	 * Can be called repeatedly: the field is cleared after unregistering, so a second call does
	 * nothing.
	 */
	private void unregisterA2dpReceiver() {
		if (mReceiver != null) {
			MultiRoomUtil.getContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * Ignores broadcasts for other devices and states other than CONNECTED and DISCONNECTED, such
	 * as CONNECTING; a missing state extra reads as -1 and is ignored too.
	 */
	class A2DPReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				int a2dpState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
				BluetoothDevice a2dpDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (a2dpDevice.getAddress().equals(mDevice.getAddress())) {
					if (BluetoothProfile.STATE_CONNECTED == a2dpState) {
						WLog.d(TAG, "ad2p BT Connect Success");
						// The receiver is unregistered on success, and on a DISCONNECTED event,
						// which reports failure.
						unregisterA2dpReceiver();
						callback.onA2dpConnectSuccess();
					} else if (a2dpState == BluetoothProfile.STATE_DISCONNECTED) {
						WLog.d(TAG, "ad2p BT Connect FAiled");
						unregisterA2dpReceiver();
						callback.onA2dpConnectFail();
					}
				}
			}
		}
	}

}
