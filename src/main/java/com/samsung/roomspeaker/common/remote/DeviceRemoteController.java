package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.bhub.communication.RecipientInfo;
import com.samsung.roomspeaker.common.remote.bhub.communication.command.BhubCommand;
import com.samsung.roomspeaker.common.remote.bhub.communication.response.BhubResponseHandler;

/**
 * Responsible for any actions on devices
 */
public interface DeviceRemoteController extends DeviceObservable {

    /**
     * initialize lib of devices
     */
    void initLibrary();

    /**
     * destroys lib
     */
    void destroyLibrary();

    /**
     * Tells lib to refresh discovery
     */
    void refreshDiscovery();

    /**
     * Same as the three-argument overload with a null response handler. bhubCommand must be
     * non-null, or the implementation throws NullPointerException.
     */
    void sendCommandToBhub(final RecipientInfo recipientInfo, final BhubCommand bhubCommand);

    /**
     * Sends bhub command.
     *
     * @param bhubCommand               bhubCommand
     * @param bhubResponseHandler response callback
     */
    void sendCommandToBhub(final RecipientInfo recipientInfo, final BhubCommand bhubCommand,
                           final BhubResponseHandler bhubResponseHandler);
}
