/*
 * Declares one operation to unlike a station, given its id and name.
 */
package com.samsung.roomspeaker.player.model;

public interface TuneInPlayer {
	
	public void unlikeStation(String stationId, String stationName);
}
