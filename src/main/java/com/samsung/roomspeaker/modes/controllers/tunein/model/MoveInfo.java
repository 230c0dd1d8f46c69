package com.samsung.roomspeaker.modes.controllers.tunein.model;

/**
 * The result of a preset drag: its direction and the list positions it moved from and to.
 */
public class MoveInfo {

    private final MoveType moveType;
    private final int from;
    private final int to;

    public MoveInfo(MoveType moveType, int from, int to) {
        this.moveType = moveType;
        this.from = from;
        this.to = to;
    }

    public MoveType getMoveType() {
        return moveType;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }
}
