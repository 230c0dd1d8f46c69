/*
 * String codes identifying network I/O errors and invalid request types.
 */
package com.samsung.roomspeaker.bhub.network;

public interface StatusCode {

    String STATUS_NETWORK_NET_IO_ERROR = "E00001";
    String STATUS_NETWORK_INVALID_REQUEST_TYPE = "E00002";

}
