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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the PDF document whose Uri is the intent's data, one page under the other at screen width.
 * Without a document it shows the user manual that the app ships in its assets; with one that cannot
 * be read, a plain message.
 */
public class PDFViewActivity extends Activity {
    private static final String TAG = PDFViewActivity.class.getSimpleName();
    private static final String MANUAL = "user_manual.pdf";

    private PdfRenderer mRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri document = getIntent().getData();
        try {
            ParcelFileDescriptor fd = document != null ? getContentResolver().openFileDescriptor(document, "r")
                    : openManual();
            if (fd != null) {
                try {
                    mRenderer = new PdfRenderer(fd);
                } catch (IOException | SecurityException e) {
                    fd.close();
                    throw e;
                }
            }
        } catch (IOException | SecurityException e) {
            WLog.e(TAG, "cannot open " + (document != null ? document : MANUAL) + ": " + e);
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

    /**
     * PdfRenderer needs a file it can seek in, which an asset packed in the apk is not: the manual is
     * copied to the cache first.
     */
    private ParcelFileDescriptor openManual() throws IOException {
        File file = new File(getCacheDir(), MANUAL);
        InputStream in = getAssets().open(MANUAL);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    protected void onDestroy() {
        if (mRenderer != null) {
            mRenderer.close();
        }
        super.onDestroy();
    }
}
