/*
 * Row kinds that are used as keys for choosing and caching row processors.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.row.browse;

public enum TuneInRowType {
    DEFAULT, RADIO, TEXT, HEADER, PLAYER
}
