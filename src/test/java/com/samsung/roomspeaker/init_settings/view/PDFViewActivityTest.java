package com.samsung.roomspeaker.init_settings.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {

    /** Opened the way IntentSender opens it, with no document: a plain message instead of pages. */
    @Test
    public void withoutDocumentShowsMessage() {
        PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class).setup().get();

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        TextView message = (TextView) content.getChildAt(0);
        assertEquals(activity.getString(R.string.no_file), message.getText().toString());
    }
}
