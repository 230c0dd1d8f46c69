/*
 * Reads the B-Hub's wireless band replies and delivers the result to subclass callbacks through an
 * Android Handler. handleHeader parses and stores the header and returns the body length; when the
 * result is not OK, it posts an error and returns 0. handleMessage then uses that stored header,
 * so it must follow handleHeader. A get or set band reply becomes a band message and any other
 * type becomes an error message, and HandlerImpl turns these into onBandTypeReceived or onError on
 * the Handler's thread. Both entry points are final, so subclasses supply only the two callbacks.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication.response;

import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.bhub.communication.BhubCommunicationUtils;
import com.samsung.roomspeaker.common.remote.bhub.communication.BhubHeader;
import com.samsung.roomspeaker.common.remote.bhub.communication.MessageType;
import com.samsung.roomspeaker.common.remote.bhub.communication.Result;
import com.samsung.roomspeaker.common.remote.bhub.data.WirelessBandType;

/**
 * Implementation of the BhubResponseHandler that can handles wireless band
 * response.
 */
public abstract class WirelessBandResponseHandler implements BhubResponseHandler {
    public static final String LOG_TAG = WirelessBandResponseHandler.class.getSimpleName();

    /**
     * Built with the no-argument Handler constructor when the object is created, so it binds to
     * that thread's Looper. The callbacks run there, not on the thread that reads the reply.
     */
    private Handler handler = new HandlerImpl();
    private BhubHeader header;

    @Override
    public final int handleHeader(byte[] bytes) {
        header = BhubCommunicationUtils.parseHeader(bytes);
        WLog.v(LOG_TAG, "Parsed header: " + header);
        if (header.getResult() != Result.OK) {
            Message message = MessageHelper.getErrorMessage();
            handler.sendMessage(message);
            WLog.e(LOG_TAG, "Result is ng!");
            return 0;
        } else {
            return header.getMessageLength();
        }
    }

    @Override
    public final void handleMessage(byte[] messageBody) {
        if (header.getMessageType() == MessageType.GET_WBAND_INFO
                || header.getMessageType() == MessageType.SET_WBAND_INFO) {
            // Get and Set responses are handled the same way.
            int value = messageBody[0];
            // The first body byte is widened to a signed int and mapped, so 0x03 gives BAND_5G,
            // while a byte with no match, such as 0x07, gives NOT_DEFINED.
            WirelessBandType wirelessBand = WirelessBandType.fromValue(value);
            Message message = MessageHelper.getBandTypeMessage(wirelessBand);
            handler.sendMessage(message);
        } else {
            Message message = MessageHelper.getErrorMessage();
            handler.sendMessage(message);
            WLog.e(LOG_TAG, "Wrong message type: " + header.getMessageType());
        }
    }

    public abstract void onBandTypeReceived(WirelessBandType type);

    public abstract void onError();


    private static class MessageHelper {
        /**
         * These two what codes only need to differ so that HandlerImpl can tell an error from a
         * band result.
         */
        private static final int ERROR = 31;
        private static final int BAND_RESULT = 37;


        static Message getErrorMessage() {
            Message message = Message.obtain();
            message.what = ERROR;
            return message;
        }

        static Message getBandTypeMessage(WirelessBandType type) {
            Message message = Message.obtain();
            message.what = BAND_RESULT;
            appendWirelessBandType(message, type);
            return message;
        }

        static WirelessBandType readWirelessBandType(Message message) {
            return (WirelessBandType) message.obj;
        }

        private static void appendWirelessBandType(Message message, WirelessBandType type) {
            message.obj = type;
        }
    }

    private class HandlerImpl extends Handler {
        @Override
        public void handleMessage(Message message) {
            // A message with any other what code is ignored.
            switch (message.what) {
                case MessageHelper.ERROR:
                    onError();
                    break;
                case MessageHelper.BAND_RESULT:
                    WirelessBandType wirelessBand = MessageHelper.readWirelessBandType(message);
                    onBandTypeReceived(wirelessBand);
                    break;
            }
        }
    }
}
