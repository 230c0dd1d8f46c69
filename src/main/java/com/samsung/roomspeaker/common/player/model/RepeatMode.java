/*
 * Integer codes for repeat modes; their numbers differ from RepeatButtonListener's array
 * positions.
 */
package com.samsung.roomspeaker.common.player.model;

public interface RepeatMode {
    public static final int REPEAT_ALL = 0;
    public static final int REPEAT_ONE = 1;
    public static final int REPEAT_OFF = 2;
    public static final int REPEAT_RANDOM = 3;
}
