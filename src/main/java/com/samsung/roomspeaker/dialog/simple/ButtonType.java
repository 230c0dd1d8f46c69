/*
 * Identifies one of up to three dialog buttons, when setting its text or handling a click.
 */
package com.samsung.roomspeaker.dialog.simple;

public enum ButtonType {
    FIRST, SECOND, THIRD
}
