/*
 * Declares one callback for removing content, given its URL and title, from the preset list.
 */
package com.samsung.roomspeaker.player.model;

public interface PresetOperations {
	public void onRemovedFromPresetList(String contentUrl, String contentTitle);
}
