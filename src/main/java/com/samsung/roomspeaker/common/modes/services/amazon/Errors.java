/*
 * Maps service error codes to string resource ids for user-facing messages. A fresh instance fills
 * the table, and getMessageId looks a code up after checking it against the accepted set.
 */
package com.samsung.roomspeaker.common.modes.services.amazon;

import android.util.SparseIntArray;

import com.samsung.roomspeaker.common.R;

/**
 * Class maps error codes to text message ids
 *
 */

public final class Errors {

    /** Unknown error code */
    public static final int DEFAULT = 0;
    /**
     * Of these constants, DEVICE_NOT_REGISTERED and TIMEOUT have message entries; NOT_FOUND has
     * none, so getMessageId rejects it.
     */
    public static final int DEVICE_NOT_REGISTERED = 4000;
    public static final int NOT_FOUND = 63;
    public static final int TIMEOUT = -1;
    /** Array which contains all error codes with descriptions */
    private SparseIntArray mErrors = new SparseIntArray(26);

    /**
     * Fills 26 entries, matching the array's initial capacity: 24 codes from 4000 to 4023, plus
     * DEFAULT and TIMEOUT.
     */
    public Errors() {
        mErrors.put(DEVICE_NOT_REGISTERED, R.string.amazon_error_4000);
        mErrors.put(4001, R.string.amazon_error_4001);
        mErrors.put(4002, R.string.amazon_error_4002);
        mErrors.put(4003, R.string.amazon_error_4003);
        mErrors.put(4004, R.string.amazon_error_4004);
        mErrors.put(4005, R.string.amazon_error_4005);
        mErrors.put(4006, R.string.amazon_error_4006);
        mErrors.put(4007, R.string.amazon_error_4007);
        mErrors.put(4008, R.string.amazon_error_4008);
        mErrors.put(4009, R.string.amazon_error_4009);
        mErrors.put(4010, R.string.amazon_error_4010);
        mErrors.put(4011, R.string.amazon_error_4011);
        mErrors.put(4012, R.string.amazon_error_4012);
        mErrors.put(4013, R.string.amazon_error_4013);
        mErrors.put(4014, R.string.amazon_error_4014);
        mErrors.put(4015, R.string.amazon_error_4015);
        mErrors.put(4016, R.string.amazon_error_4016);
        mErrors.put(4017, R.string.amazon_error_4017);
        mErrors.put(4018, R.string.amazon_error_4018);
        mErrors.put(4019, R.string.amazon_error_4019);
        mErrors.put(4020, R.string.amazon_error_4020);
        mErrors.put(4021, R.string.amazon_error_4021);
        mErrors.put(4022, R.string.amazon_error_4022);
        mErrors.put(4023, R.string.amazon_error_4023);
        mErrors.put(DEFAULT, R.string.amazon_error_default);
        mErrors.put(TIMEOUT, R.string.amazon_error_timeout);
    }

    /**
     * @param errorCode
     *            one from error codes
     * @return int string resource id
     * @throws IllegalArgumentException
     *             in case of non-existed error code
     */
    public int getMessageId(int errorCode) throws IllegalArgumentException {
        // Only 4000 to 4023, DEFAULT and TIMEOUT pass, so every accepted code has an entry. For
        // example, 4005 returns its message id, while 4024 throws IllegalArgumentException.
        if ((errorCode >= 4000 && errorCode <= 4023) ||
                errorCode == DEFAULT || errorCode == TIMEOUT) {
            return mErrors.get(errorCode);
        }
        throw new IllegalArgumentException("Wrong error code!");
    }
}
