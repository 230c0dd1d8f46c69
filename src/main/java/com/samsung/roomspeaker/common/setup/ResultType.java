package com.samsung.roomspeaker.common.setup;

/**
 * Type for search result
 */
public enum ResultType {
    /**
     * FAILED_DEVICE_SEARCH is what a search reports when no attempt sets another result.
     */
    WIFI_IS_DISCONNECTED,
    HEADPHONE_PLUGGED,
    FOUND_DEVICE,
    FAILED_DEVICE_SEARCH
}
