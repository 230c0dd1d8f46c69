/*
 * Kinds of Rhapsody list row; HEADER marks category headings and PLAYER marks player-queue rows.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.content;

public enum RhapsodyRowType {
	DEFAULT,
    RADIO,
    ARTIST_RADIO,
	ALBUM,
	ARTIST,
	TRACK,
	HEADER,
    PLAYER
}
