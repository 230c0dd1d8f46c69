/*
 * Read-only pair of a preset index and a preset name, both strings.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

public interface EqPresetItem {
    String getPresetIndex();
    String getPresetName();
}
