/*
 * Opens an RFCOMM connection to one remote device on a background thread and hands the connected
 * socket to a listener. The constructor builds an insecure socket for a fixed service UUID. run()
 * connects, and if that fails it retries once with a socket built through reflection. close()
 * closes the socket only after a connect has succeeded. Results reach the weakly held Callback
 * through CallbackHandler on the Looper thread that built the connector. onDeviceConnected
 * delivers the same kind of socket that BluetoothDeviceCommunicator takes.
 */
package com.samsung.roomspeaker.common.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.debug.WLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothDeviceConnector implements Runnable {

    /**A unique UUID used to identify a specific bluetooth service */
    public final static String AUDIO_DOC_STATION_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    /**
     * Not final because run() may replace it with the socket built by reflection.
     */
    private BluetoothSocket socket;
    private final BluetoothDevice device;
    private final CallbackHandler callbackHandler;
	/**
	 * True only after a connect has succeeded, and close() acts only then. It is volatile because
	 * run() and close() run on different threads.
	 */
	private volatile boolean mIsConnected;

    public BluetoothDeviceConnector(BluetoothDevice device, Callback callback) {

        callbackHandler = new CallbackHandler(callback);
        this.device = device;

        BluetoothSocket tmp = null;
        try {
            UUID uuid = UUID.fromString(AUDIO_DOC_STATION_UUID);
            // If this throws, socket stays null, and connect() in run() then raises a
            // NullPointerException.
            tmp = device.createInsecureRfcommSocketToServiceRecord(uuid);

        } catch (IOException e) {
            Error error = new Error(Error.Type.CONFIGURE_SOCKET_ERROR, e.getMessage(),
                    this.device.getName());

            WLog.e("BTTest", error.getType().name(), e);
            callbackHandler.sendDeviceErrorMessage(error);
        }

        socket = tmp;
    }

    @Override
    public void run() {

        try {

          WLog.e("BTTest", "connect to socket : " +device.getAddress());
            // Blocks until the connection succeeds or fails, so run() belongs on a worker thread.
            socket.connect();
            mIsConnected = true;
            WLog.d("BTTest", LogHelper.getConnectedToDeviceMsg(device));

        } catch (IOException e) {
            Error error = new Error(Error.Type.CONNECT_SOCKET_ERROR, e.getMessage(),
                    device.getName());
            WLog.e("BTTest", LogHelper.getCanNotConnectToDevice(device), e);

            try {
                WLog.e("BTTest", "try to connect with new api");
                // Fallback: finds createInsecureRfcommSocket(int) by reflection, closes the failed
                // socket, and connects a new one built with argument 1.
                Method m = device.getClass().getMethod("createInsecureRfcommSocket", new Class[] {int.class});
                try {
                    socket.close();
                } catch (IOException e2) {
                    WLog.e("BTTest", Error.Type.CLOSE_SOCKET_ERROR.name(), e2);
                }
                socket = (BluetoothSocket) m.invoke(device, 1);
                socket.connect();
    			mIsConnected = true;
            } catch (Exception e1) {
                try {
                    socket.close();

                } catch (IOException e2) {
                    WLog.e("BTTest", Error.Type.CLOSE_SOCKET_ERROR.name(), e2);
                }

                Error fallbackError = new Error(Error.Type.CONNECT_SOCKET_ERROR, e1.getMessage(),
                        device.getName());
                WLog.e("BTTest", LogHelper.getCanNotConnectToDevice(device), e1);
                callbackHandler.sendDeviceErrorMessage(fallbackError);

                return;
            }

        } catch (NullPointerException e) {
            WLog.e("BTTest", LogHelper.getCanNotConnectToDevice( device), e);
        }

        // No connected event is posted if the thread was interrupted during the attempt.
        if (!Thread.currentThread().isInterrupted()) {
            WLog.e("BTTest", "send message connected socket");
            callbackHandler.sendDeviceConnectedMessage(socket);
        }
    }

    /**
     * Does nothing unless a connect succeeded. After a successful close, mIsConnected turns false,
     * so a repeated call does not post a second onDeviceDisconnected.
     */
    public void close() {
    	  WLog.e("BTTest", "close() : " +device.getAddress());

      try {
      	if (socket != null && mIsConnected) {
          socket.close();

          WLog.d("BTTest", LogHelper.BLUETOOTH_SOCKET_IS_CLOSED);
          callbackHandler.sendDeviceDisconnectedMessage();
          mIsConnected = false;
        }
      } catch (IOException e) {
          Error error = new Error(Error.Type.CLOSE_SOCKET_ERROR, e.getMessage(), device.getName());

          WLog.e("BTTest", error.getType().name(), e);
          callbackHandler.sendDeviceErrorMessage(error);
      }
    }

    /**
     * @interface Callback
     * Calls methods when event happens
     */
    public interface Callback {

        public void onDeviceConnected(BluetoothSocket socket);

        public void onDeviceDisconnected();

        public void onDeviceError(Error error);

    }

    /**
     * @class CallbackHandler
     * Delivers events to the callback, if it is still alive, on the handler's thread
     */
    private static class CallbackHandler extends Handler {

        /**
         * Message codes private to this handler, one per Callback method.
         */
        private static final int DEVICE_CONNECTED_MESSAGE = 451001;
        private static final int DEVICE_DISCONNECTED_MESSAGE = 451002;
        private static final int DEVICE_ERROR_MESSAGE = 451003;

        /**
         * Weak, so pending messages do not keep the listener alive; events for a collected
         * listener are dropped.
         */
        private final WeakReference<BluetoothDeviceConnector.Callback> callbackRef;

        CallbackHandler(final BluetoothDeviceConnector.Callback callback) {
            super();
            callbackRef = new WeakReference<BluetoothDeviceConnector.Callback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DEVICE_CONNECTED_MESSAGE:
                    BluetoothSocket socket = (BluetoothSocket) msg.obj;

                    // A null socket, from the path where socket creation failed, is not passed on.
                    if (socket != null) {
                        notifyDeviceConnected(socket);
                    }

                    break;

                case DEVICE_DISCONNECTED_MESSAGE:
                    notifyDeviceDisconnected();

                    break;

                case DEVICE_ERROR_MESSAGE:
                    Error error = (Error) msg.obj;
                    notifyDeviceError(error);

                    break;

                default:
                    WLog.w("BTTest", "Unknown msg: " + msg);
            }

        }

        public void sendDeviceConnectedMessage(BluetoothSocket socket) {
            final Message msg = obtainMessage(DEVICE_CONNECTED_MESSAGE);
            msg.obj = socket;
            msg.sendToTarget();
        }

        public void sendDeviceDisconnectedMessage() {
            final Message msg = obtainMessage(DEVICE_DISCONNECTED_MESSAGE);
            msg.sendToTarget();
        }

        public void sendDeviceErrorMessage(Error error) {
            final Message msg = obtainMessage(DEVICE_ERROR_MESSAGE);
            msg.obj = error;
            msg.sendToTarget();
        }

        private void notifyDeviceConnected(BluetoothSocket socket) {
            final BluetoothDeviceConnector.Callback cb = callbackRef.get();
            if (cb != null) {
                cb.onDeviceConnected(socket);
            }
        }

        private void notifyDeviceDisconnected() {
            final BluetoothDeviceConnector.Callback cb = callbackRef.get();
            if (cb != null) {
                cb.onDeviceDisconnected();
            }
        }

        private void notifyDeviceError(Error message) {
            final BluetoothDeviceConnector.Callback cb = callbackRef.get();
            if (cb != null) {
                cb.onDeviceError(message);
            }
        }
    }

    /**
     * Builds log text from WLog's description of the device.
     */
    private static class LogHelper {
        private static final String BLUETOOTH_SOCKET_IS_CLOSED = "bluetooth socket is closed";

        public static final String CONNECTED_TO_DEVICE = "connected to a %s";
        public static final String CAN_NOT_CONNECT_TO_DEVICE = "can't connect to a %s";

        public static String getCanNotConnectToDevice(BluetoothDevice device) {
            return WLog.format(LogHelper.CAN_NOT_CONNECT_TO_DEVICE,
                        WLog.getBluetoothDeviceInfo(device));
        }

        static String getConnectedToDeviceMsg(BluetoothDevice device) {
            return WLog.format(LogHelper.CONNECTED_TO_DEVICE,
                        WLog.getBluetoothDeviceInfo(device));
        }
    }
}
