/*
 * Four constants naming kinds of drop target, with no behavior.
 */
package com.samsung.roomspeaker.dragging.model;

public enum DropTargetType {
    	SPEAKER, PLAYLIST, DEFAULT_PLAYLIST, SPEAKER_ARRANGE;
}
