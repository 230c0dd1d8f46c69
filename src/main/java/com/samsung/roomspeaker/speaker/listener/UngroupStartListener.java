/*
 * Receives the names of speaker groups when an ungroup starts.
 */
package com.samsung.roomspeaker.speaker.listener;

import java.util.List;

public interface UngroupStartListener {
    void startUngroup(List<String> speakerGroupNames);
}
