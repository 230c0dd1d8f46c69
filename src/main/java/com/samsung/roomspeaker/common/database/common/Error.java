package com.samsung.roomspeaker.common.database.common;

import java.io.Serializable;

/**
 * Failure of a database operation, handed to the callback's onFail. The code tells what failed;
 * the message, if any, is that of the exception or the broken condition.
 */
public class Error implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Code code;
    private final String message;

    public Error(Code code) {
        this(code, null);
    }

    public Error(Code code, String message) {
        this.code = code;
        this.message = message;
    }

    public Code getCode() {
        return code;
    }

    public enum Code {
        CANT_OBTAIN_DATA,
        CANT_REMOVE_DATA,
        CANT_SAVE_DATA,
        CANT_UPDATE_DATA,
        FULL_LIBRARY,
        FULL_PLAYLIST,
        WRONG_DATA;
    }
}
