/*
 * Declares the accessor pair for an error's code text and message resource id.
 */
package com.samsung.roomspeaker.common.remote.communication;

public interface Error {

    String getCode();

    int getStringId();
}
