/*
 * Checks InputFilterMinMax(1, 12) on an EditText. An edit that would make the number leave the
 * range is dropped whole, while an empty field is allowed.
 */
package com.samsung.roomspeaker.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputFilterMinMaxTest {

    /** The alarm's 12-hour field, set up as AlarmControlManager does. */
    @Test
    public void typedHourStaysInRange() {
        EditText hour = new EditText(RuntimeEnvironment.getApplication());
        hour.setFilters(new InputFilter[]{new InputFilterMinMax(1, 12)});

        // "1" then "3" would make 13, above 12, so the "3" is dropped.
        hour.getText().append("1");
        hour.getText().append("3");
        assertEquals("1", hour.getText().toString());

        hour.getText().append("2");
        assertEquals("12", hour.getText().toString());

        // Clearing to empty is accepted, not rejected as below the minimum.
        hour.getText().clear();
        assertEquals("", hour.getText().toString());

        // "0" is below the minimum of 1, so the text is refused and the field stays empty.
        hour.setText("0");
        assertEquals("", hour.getText().toString());
    }
}
