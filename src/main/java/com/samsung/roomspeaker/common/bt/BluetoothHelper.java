/*
 * Wraps the default BluetoothAdapter and relays discovery and power events to registered
 * listeners. The constructor registers a broadcast receiver on the application context for
 * discovery-finished, device-found and adapter-state intents, and the receiver turns these into
 * listener calls. startDiscovery reports the start itself. clear() empties the listener list and
 * unregisters the receiver, so it ends the helper's life; a second call would try to unregister
 * the receiver again.
 */
package com.samsung.roomspeaker.common.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.roomspeaker.common.debug.WLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BluetoothHelper {

    /**
     * Iterated only through a copy, so a listener may add or remove listeners from inside a
     * callback.
     */
    private final List<DiscoveryListener> discoveryListeners = new LinkedList<DiscoveryListener>();
    private final BluetoothAdapter bluetoothAdapter;
    private BroadcastReceiverImpl broadcastReceiver;
    private Context appContext;

    public BluetoothHelper(Context context) {
        // Null on a device without Bluetooth; only cancelDiscovery checks for that, and the other
        // methods call the adapter directly.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        broadcastReceiver = new BroadcastReceiverImpl();
        // The same application context is used to register and later unregister, and it outlives
        // any Activity passed in.
        appContext = context.getApplicationContext();

        registerReceiver(appContext);
    }

    public void startDiscovery() {
        WLog.d("BTTest", "start bluetooth discovering");

        // Listeners hear of the start right after the request, whether or not the adapter accepted
        // it; the finish comes later from the broadcast.
        bluetoothAdapter.startDiscovery();
        notifyDiscoveryStart();
    }

    public void cancelDiscovery() {
        if (bluetoothAdapter == null) {
            WLog.d("BTTest", "not support bt");

        } else if (bluetoothAdapter.isDiscovering() == true) {
            WLog.d("BTTest", "cancel bluetooth discovering");

            bluetoothAdapter.cancelDiscovery();
        }
    }

    public boolean isDiscovering() {
        return bluetoothAdapter.isDiscovering();
    }

    public boolean isEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    public void enable() {
        bluetoothAdapter.enable();
    }

    public void disable() {
        bluetoothAdapter.disable();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return bluetoothAdapter.getBondedDevices();
    }

    public BluetoothDevice getRemoteDevice(String deviceAddress) {
        return bluetoothAdapter.getRemoteDevice(deviceAddress);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public void addDiscoveryListener(DiscoveryListener discoveryListener) {
        discoveryListeners.add(discoveryListener);
    }

    public void removeDiscoveryListener(DiscoveryListener discoveryListener) {
        discoveryListeners.remove(discoveryListener);
    }

    /**
     * Listeners added after this get no events, because the receiver is gone.
     */
    public void clear() {
        discoveryListeners.clear();
        unregisterReceiver(appContext);
    }

    private void notifyDiscoveryStart() {
        for (DiscoveryListener listener : getDiscoveryListenersCopy()) {
            listener.onBluetoothDiscoveryStart();
        }
    }

    private void notifyDiscoveryFinish() {
        for (DiscoveryListener listener : getDiscoveryListenersCopy()) {
            listener.onBluetoothDiscoveryFinish();
        }
    }

    private void notifyBluetoothDeviceFound(BluetoothDevice device) {
        for (DiscoveryListener listener : getDiscoveryListenersCopy()) {
            listener.onBluetoothDeviceFound(device);
        }
    }

    private void notifyBluetoothPowerOn() {
        for (DiscoveryListener listener : getDiscoveryListenersCopy()) {
            listener.onBluetoothPowerOn();
        }
    }

    /**
     * A snapshot, so changes to the list during notification do not disturb the loop.
     */
    private List<DiscoveryListener> getDiscoveryListenersCopy() {
        return new ArrayList<DiscoveryListener>(discoveryListeners);
    }

    private void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // With no Handler given, onReceive runs on the main thread, and so do all listener
        // callbacks except onBluetoothDiscoveryStart, which runs on the caller's thread.
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterReceiver(Context context) {
        context.unregisterReceiver(broadcastReceiver);
    }

    public interface DiscoveryListener {

        public void onBluetoothDeviceFound(BluetoothDevice device);

        public void onBluetoothDiscoveryFinish();

        public void onBluetoothDiscoveryStart();

        public void onBluetoothPowerOn();
    }

    private class BroadcastReceiverImpl extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Intents without a device extra are ignored.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (device != null) {
                    WLog.d("BTTest", "found new " + WLog.getBluetoothDeviceInfo(device));
                    notifyBluetoothDeviceFound(device);
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                WLog.d("BTTest", "finish discovery");
                notifyDiscoveryFinish();

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                // -1 is returned when the extra is missing. Only a change to STATE_ON reaches
                // listeners; every other state is ignored.
                int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (BluetoothAdapter.STATE_ON == status) {
                    WLog.d("BTTest", "BT power on");
                    notifyBluetoothPowerOn();
                }

            }

        }
    }
}
