/*
 * Read-only accessors for a track's metadata, playback position and source device, typed as a
 * ResponseItem.
 */
package com.samsung.roomspeaker.common.player.model;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

public interface SongItem extends ResponseItem {

	String artist();

	String thumb();

	String title();

	String album();

	String mediaId();

	String playerId();

	String objectId();

	int playIndex();

	String stationName();

	String adult();

	String getDeviceUdn();

}
