package com.samsung.roomspeaker.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field within min..max: an edit is refused when the text it would leave is not
 * a number in that range. Emptying the field is allowed, so the user can type a new value.
 */
public class InputFilterMinMax implements InputFilter {

    private final int min;
    private final int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null; // keep original
            }
        } catch (NumberFormatException e) {
        }
        // Puts back the text that the edit would have replaced.
        return dest.subSequence(dstart, dend);
    }
}
