package com.samsung.roomspeaker.common.setup.processors;

import android.os.Handler;

/**
 * Interface for process of searching
 * 
 */
public interface CheckProcessor {
    /**
     * Blocks the calling thread until the search ends or sees cancel, which may be called from
     * another thread.
     */
    void process(Handler handler);
    void cancel();
}
