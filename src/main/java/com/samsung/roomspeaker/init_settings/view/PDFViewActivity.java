package com.samsung.roomspeaker.init_settings.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;

import java.io.IOException;

/**
 * Shows the PDF document whose Uri is the intent's data, one page under the other at screen width.
 * Without a document, or with one that cannot be read, it shows a plain message.
 */
public class PDFViewActivity extends Activity {
    private static final String TAG = PDFViewActivity.class.getSimpleName();

    private PdfRenderer mRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri document = getIntent().getData();
        if (document != null) {
            try {
                ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(document, "r");
                if (fd != null) {
                    mRenderer = new PdfRenderer(fd);
                }
            } catch (IOException | SecurityException e) {
                WLog.e(TAG, "cannot open " + document + ": " + e);
            }
        }
        if (mRenderer == null) {
            TextView message = new TextView(this);
            message.setGravity(Gravity.CENTER);
            message.setText(R.string.no_file);
            setContentView(message);
            return;
        }

        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < mRenderer.getPageCount(); i++) {
            PdfRenderer.Page page = mRenderer.openPage(i);
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(),
                    Bitmap.Config.ARGB_8888);
            // Pages have no background of their own.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(bitmap);
            pages.addView(image);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        setContentView(scroll);
    }

    @Override
    protected void onDestroy() {
        if (mRenderer != null) {
            mRenderer.close();
        }
        super.onDestroy();
    }
}
