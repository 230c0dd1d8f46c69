/*
 * Names the four kinds of preset move by source and target section, plus IDLE for no move, and
 * gives each a direction code from 0 to 3, or -1 for IDLE.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.model;

public enum MoveType {
    MY_PRESET_TO_MY_PRESET(0), MY_PRESET_TO_SPEAKER_PRESET(1), SPEAKER_PRESET_TO_SPEAKER_PRESET(2), SPEAKER_PRESET_TO_MY_PRESET(3), IDLE(-1);


    private final int direction;

    private MoveType(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * True only for the two moves that cross from one section to the other.
     */
    public boolean isCategoryMove() {
        return this == MY_PRESET_TO_SPEAKER_PRESET || this == SPEAKER_PRESET_TO_MY_PRESET;
    }
}
