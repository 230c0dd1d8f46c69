/*
 * A Robolectric test that builds PDFViewActivity with no extras and checks what it draws. Under
 * the content frame it expects exactly one ImageView page, and that page's bitmap must have at
 * least one pixel that is not white. NATIVE graphics mode makes Robolectric render real pixels, so
 * the pixel count measures actual drawing.
 */
package com.samsung.roomspeaker.init_settings.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFViewActivityTest {

    /** Opened the way IntentSender opens it, with no document: the manual the app ships, its one page drawn. */
    @Test
    public void withoutDocumentShowsShippedManual() {
        PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class).setup().get();

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // This walks from the content frame to its first child, then to that child's first child.
        // The casts assume the page views sit exactly at that depth, so a change in the layout
        // nesting breaks them.
        ViewGroup pages = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(1, pages.getChildCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        // Because the stride equals the width, getPixels fills the array row by row, one ARGB int
        // per pixel.
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        int inked = 0;
        for (int pixel : pixels) {
            // Any pixel that is not exactly opaque white counts as ink, including grey
            // antialiasing. An all-white page leaves the count at 0 and fails.
            inked += pixel != Color.WHITE ? 1 : 0;
        }
        assertNotEquals("the page's text is drawn", 0, inked);
    }
}
