/*
 * The phone's Bluetooth as the host gives it (shadows over Robolectric's BluetoothAdapter and BluetoothDevice
 * shadows, registered in robolectric.properties): switching it on sends the state broadcast, a discovery finds the
 * new speakers in easy-setup mode (StandInBtSpeaker) by their easy-setup names and then finishes, bonding moves
 * through bonding to bonded with the broadcasts a phone sends, and an RFCOMM socket to such a speaker is served by
 * the stand-in. The person's hands: "btsetup NAME" presses the new speaker's Bluetooth setup button.
 */
package com.samsung.roomspeaker.start;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.samsung.roomspeaker.stubs.StandInBtSpeaker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@Implements(BluetoothAdapter.class)
public class HostBluetooth extends ShadowBluetoothAdapter {

    /** No device bonded, no speaker in easy-setup mode. Call in each test's set-up. */
    public static void reset() {
        Device.BOND.clear();
        StandInBtSpeaker.reset();
    }

    /** The person's hands: "btsetup NAME" presses the Bluetooth setup button of the new speaker NAME. */
    public static class Hands implements Host.Actions {
        @Override
        public boolean act(String verb, String arg) {
            if (!verb.equals("btsetup")) {
                return false;
            }
            if (!StandInBtSpeaker.setupMode(arg)) {
                Host.out.println("== no new Bluetooth speaker " + arg);
            }
            return true;
        }
    }

    /** The phone switches Bluetooth on: the state broadcast follows, as on a phone. */
    @Implementation
    @Override
    protected boolean enable() {
        boolean was = isEnabled();
        boolean ok = super.enable();
        if (!was) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)), 300);
        }
        return ok;
    }

    /** A discovery finds the speakers in easy-setup mode a moment later and finishes after some seconds. */
    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean ok = super.startDiscovery();
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> {
            for (Map.Entry<String, String> e : StandInBtSpeaker.discoverable().entrySet()) {
                BluetoothDevice d = getRemoteDevice(e.getKey());
                Host.out.println("== Bluetooth discovery finds " + e.getValue());
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_NAME, e.getValue()));
            }
        }, 1000);
        main.postDelayed(() -> {
            if (isDiscovering()) {
                cancelDiscovery();
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
        }, 8000);
        return ok;
    }

    /** The devices bonded now. */
    @Implementation
    @Override
    protected Set<BluetoothDevice> getBondedDevices() {
        Set<BluetoothDevice> bonded = new HashSet<>();
        for (Map.Entry<String, Integer> e : Device.BOND.entrySet()) {
            if (e.getValue() == BluetoothDevice.BOND_BONDED) {
                bonded.add(getRemoteDevice(e.getKey()));
            }
        }
        return bonded;
    }

    /** A remote device: its name from the stand-in, bonding with broadcasts, RFCOMM to the stand-in speaker. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        static final Map<String, Integer> BOND = new ConcurrentHashMap<>();
        @RealObject
        private BluetoothDevice real;

        @Implementation
        @Override
        protected String getName() {
            String name = StandInBtSpeaker.name(real.getAddress());
            return name != null ? name : super.getName();
        }

        @Implementation
        @Override
        protected int getBondState() {
            return BOND.getOrDefault(real.getAddress(), BluetoothDevice.BOND_NONE);
        }

        @Implementation
        @Override
        protected boolean createBond() {
            bondState(BluetoothDevice.BOND_BONDING);
            new Handler(Looper.getMainLooper()).postDelayed(() -> bondState(BluetoothDevice.BOND_BONDED), 1000);
            return true;
        }

        @Implementation
        @Override
        protected boolean removeBond() {
            new Handler(Looper.getMainLooper()).post(() -> bondState(BluetoothDevice.BOND_NONE));
            return true;
        }

        private void bondState(int state) {
            BOND.put(real.getAddress(), state);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, real).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
        }

        /** A socket of its own each time (Robolectric's shadow hands out one for all), served by the stand-in. */
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket;
            try {
                Method create = ShadowBluetoothSocket.class.getDeclaredMethod("create", BluetoothDevice.class);
                create.setAccessible(true);
                socket = (BluetoothSocket) create.invoke(null, real);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
            StandInBtSpeaker.serve(real.getAddress(), shadowOf(socket).getOutputStreamSink(),
                    shadowOf(socket).getInputStreamFeeder());
            return socket;
        }
    }
}
