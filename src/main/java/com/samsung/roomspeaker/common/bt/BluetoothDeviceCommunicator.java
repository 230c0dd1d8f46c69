/*
 * Carries bytes both ways over an already connected Bluetooth socket and reports received data,
 * sent data, errors and disconnection to a listener through a Handler. The constructor opens the
 * socket's streams. run() is meant for its own thread and loops on blocking reads, posting each
 * chunk. write() sends on the caller's thread and posts what it sent. close() interrupts the
 * reader and closes the socket. Every event goes through CallbackHandler, so the Callback runs on
 * the Looper thread that built the communicator. The Callback is held only weakly, so events for a
 * listener that has been collected are dropped.
 */
package com.samsung.roomspeaker.common.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.debug.WLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class BluetoothDeviceCommunicator implements Runnable {

    private final BluetoothDevice device;
    private final BluetoothSocket socket;
    /**
     * Left null if the constructor could not open the streams; an error has then already been
     * posted.
     */
    private final InputStream inStream;
    private final OutputStream outStream;
    private final CallbackHandler callbackHandler;
    /**
     * Set by run() to the reading thread so that close(), called from another thread, can
     * interrupt it. It is null until run() starts, and in that case close() only closes the
     * socket.
     */
    private volatile Thread readerThread;


    /**
     * Constructor
     * @param socket {@link BluetoothSocket}
     * @param callback {@link Callback}
     */
    public BluetoothDeviceCommunicator(BluetoothSocket socket, Callback callback) {
        WLog.d("BTTest", "BluetoothCommunicator create");

        // Built first so that the stream failure below can already be reported. A Handler made
        // without a Looper argument binds to the constructing thread's Looper, so that thread must
        // have one.
        callbackHandler = new CallbackHandler(callback);

        this.socket = socket;
        device = this.socket.getRemoteDevice();

        InputStream streamInput = null;
        OutputStream streamOutput = null;

        try {
            streamInput = this.socket.getInputStream();
            streamOutput = this.socket.getOutputStream();
        } catch (IOException e) {
            // The constructor does not throw. The failure reaches the callback as
            // CONFIGURE_STEAMS_ERROR, and both streams stay null.
            Error error = new Error(Error.Type.CONFIGURE_STEAMS_ERROR, e.getMessage(),
                    device.getName());

            WLog.e("BTTest", error.getType().name(), e);
            callbackHandler.sendDeviceErrorMessage(error);
        }

        this.inStream = streamInput;
        this.outStream = streamOutput;
    }

    @Override
    public void run() {
        readerThread = Thread.currentThread();
        // Each read takes at most 128 bytes, so a longer message from the device can arrive over
        // several onReceiveDataFromDevice calls.
        byte[] dataBuffer = new byte[128];
        int codeResult;
        byte[] inputData;

        try {
            while (true) {
                // Blocks until data arrives, the stream ends, or close() shuts the socket, which
                // makes this call throw.
                codeResult = inStream.read(dataBuffer);

                // An interrupt from close() ends the loop silently; if this last read returned
                // data, that data is discarded.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                // A result of -1 means end of stream. Throwing here sends it down the same
                // RECEIVE_DATA_ERROR path as a failed read.
                if (codeResult < 0) {
                    throw new IOException("Input stream closed by remote device");
                }

                // Copies only the bytes read, so a read of 5 gives a 5-byte array. The reused
                // 128-byte buffer is never handed out, so the next read cannot overwrite data the
                // handler has not yet delivered.
                inputData = Arrays.copyOf(dataBuffer, codeResult);

                WLog.d("BTTest", LogHelper.getNewInputDataMsg(inputData));
                callbackHandler.sendInputDataMessage(inputData);
            }
        } catch (IOException e) {
            Error error = new Error(Error.Type.RECEIVE_DATA_ERROR, e.getMessage(),
                    device.getName());
            WLog.e("BTTest", error.getType().name(), e);
            // A socket its owner closed ends the loop without an error.
            if (socket.isConnected()) {
                callbackHandler.sendDeviceErrorMessage(error);
            }
        }
    }

    /**
     * Sends on the calling thread and blocks until the stream takes the bytes. onSendDataToDevice
     * is posted only after a successful flush; a failure posts SEND_DATA_ERROR instead.
     */
    public void write(byte[] data) {

        try {
            outStream.write(data);
            outStream.flush();

            WLog.d("BTTest", LogHelper.getNewOutputDataMsg(data));
            // Posts the caller's own array, so changing it before the handler runs changes what
            // the callback sees.
            callbackHandler.sendOutputDataMessage(data);

        } catch (IOException e) {

            Error error = new Error(Error.Type.SEND_DATA_ERROR, e.getMessage(), device.getName());
            WLog.e("BTTest", error.getType().name(), e);
            callbackHandler.sendDeviceErrorMessage(error);

        } catch (NullPointerException ignored) {
        }


    }

    /**
     * Interrupts the reader before closing the socket. The blocked read then fails, and the catch
     * in run() finds the socket no longer connected, so it posts no error. onDeviceDisconnected is
     * posted only when socket.close() succeeds.
     */
    public void close() {
        WLog.d("BTTest", "BluetoothCommunicator close");

        try {
            final Thread reader = readerThread;
            if (reader != null && !reader.isInterrupted()) {
                reader.interrupt();
            }

            socket.close();

            WLog.d("BTTest", LogHelper.BLUETOOTH_SOCKET_IS_CLOSED);
            callbackHandler.sendDeviceDisconnectedMessage();

        } catch (IOException e) {
            Error error = new Error(Error.Type.CLOSE_SOCKET_ERROR, e.getMessage(),
                    device.getName());

            WLog.e("BTTest", error.getType().name(), e);
            callbackHandler.sendDeviceErrorMessage(error);
        }

    }

    /**
     * @interface Callback
     * Calls methods when event happens
     */
    public interface Callback {

        public void onDeviceDisconnected();

        public void onDeviceError(Error error);

        public void onReceiveDataFromDevice(byte[] data);

        public void onSendDataToDevice(byte[] data);

    }

    /**
     * @class CallbackHandler
     * Delivers events to the callback, if it is still alive, on the handler's thread
     */
    private static class CallbackHandler extends Handler {

        /**
         * Message codes private to this handler; each send method below pairs with one case in
         * handleMessage.
         */
        private static final int INPUT_DATA_MESSAGE = 467001;
        private static final int OUTPUT_DATA_MESSAGE = 467002;
        private static final int DEVICE_DISCONNECTED_MESSAGE = 467009;
        private static final int DEVICE_ERROR_MESSAGE = 467010;

        /**
         * Weak, so a posted message does not keep the listener alive; once the listener is
         * collected, the notify methods do nothing.
         */
        private final WeakReference<BluetoothDeviceCommunicator.Callback> callbackRef;

        CallbackHandler(final BluetoothDeviceCommunicator.Callback callback) {
            super();
            callbackRef = new WeakReference<BluetoothDeviceCommunicator.Callback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {

            // Runs on the handler's Looper thread. Payloads arrive in msg.obj, and data messages
            // with a null payload are dropped.
            switch (msg.what) {
                case INPUT_DATA_MESSAGE:
                    byte[] data = (byte[]) msg.obj;
                    data = (data != null) ? data : null;

                    if (data != null) {
                        notifyReceiveData(data);
                    }

                    break;
                case OUTPUT_DATA_MESSAGE:
                    data = (byte[]) msg.obj;
                    data = (data != null) ? data : null;

                    if (data != null) {
                        notifySendData(data);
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
                    // Reached only by a what code other than the four constants the send methods
                    // use.
                    WLog.w("BTTest", "Unknown msg: " + msg);
            }
        }

        public void sendInputDataMessage(byte[] data) {
            // obtainMessage takes a pooled Message already aimed at this handler; sendToTarget
            // queues it, so the callback runs later on the Looper thread, not on the reader
            // thread.
            final Message msg = obtainMessage(INPUT_DATA_MESSAGE);
            msg.obj = data;
            msg.sendToTarget();
        }

        public void sendOutputDataMessage(byte[] data) {
            final Message msg = obtainMessage(OUTPUT_DATA_MESSAGE);
            msg.obj = data;
            msg.sendToTarget();
        }

        public void sendDeviceErrorMessage(Error error) {
            final Message msg = obtainMessage(DEVICE_ERROR_MESSAGE);
            msg.obj = error;
            msg.sendToTarget();
        }

        public void sendDeviceDisconnectedMessage() {
            final Message msg = obtainMessage(DEVICE_DISCONNECTED_MESSAGE);
            msg.sendToTarget();
        }

        private void notifyReceiveData(byte[] data) {
            final BluetoothDeviceCommunicator.Callback cb = callbackRef.get();
            if (cb != null) {
                cb.onReceiveDataFromDevice(data);
            }
        }

        private void notifySendData(byte[] data) {
            final BluetoothDeviceCommunicator.Callback cb = callbackRef.get();
            if (cb != null) {
                cb.onSendDataToDevice(data);
            }
        }

        private void notifyDeviceDisconnected() {
            final BluetoothDeviceCommunicator.Callback cb = callbackRef.get();
            if (cb != null) {
                cb.onDeviceDisconnected();
            }
        }

        private void notifyDeviceError(Error message) {
            final BluetoothDeviceCommunicator.Callback cb = callbackRef.get();
            if (cb != null) {
                cb.onDeviceError(message);
            }
        }

    }

    /**
     * Formats log text. Arrays.toString shows bytes as signed decimals, for example [1, -2].
     */
    private static class LogHelper {
        private static final String BLUETOOTH_SOCKET_IS_CLOSED = "bluetooth socket is closed";

        public static final String NEW_OUTPUT_DATA = "new output data to device: %s";
        public static final String NEW_INPUT_DATA = "new input data from device: %s";

        public static String getNewInputDataMsg(byte[] data) {
            return WLog.format(LogHelper.NEW_INPUT_DATA,  Arrays.toString(data));
        }

        public static String getNewOutputDataMsg(byte[] data) {
            return WLog.format(LogHelper.NEW_OUTPUT_DATA, Arrays.toString(data));
        }
    }

}
