/*
 * Receives an operation code together with its result data packed in a Bundle.
 */
package com.samsung.roomspeaker.common.player.model;

import android.os.Bundle;

public interface OnCallbackReceivedListener {

    public void onCallbackReceived(int operation, Bundle callbackData);
}
