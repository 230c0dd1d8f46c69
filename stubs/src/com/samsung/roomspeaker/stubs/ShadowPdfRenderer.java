/*
 * Stand-in for android.graphics.pdf.PdfRenderer, which a phone runs in native code (pdfium) and Robolectric
 * cannot load. It reads the document it is given: each page object's MediaBox and its content stream
 * (unfiltered), of which it draws the text operators (BT, Tf, Td, Tm, Tj) in black; no images.
 * The input stays open, as the renderer holds it (closing a ParcelFileDescriptor under Robolectric on
 * Java 17 needs java.io opened to it).
 */
package com.samsung.roomspeaker.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern OBJECT = Pattern.compile("(\\d+) 0 obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b(?!s).*?/MediaBox\\s*\\[\\s*\\S+\\s+\\S+"
            + "\\s+([\\d.]+)\\s+([\\d.]+).*?/Contents\\s+(\\d+)", Pattern.DOTALL);
    private static final Pattern TOKEN = Pattern.compile("\\((?:\\\\.|[^\\\\)])*\\)|/?[^\\s()\\[\\]/]+");

    @RealObject PdfRenderer real;
    /** Each page: its MediaBox width and height in points, then its content stream. */
    final List<Object[]> pages = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String document = bytes.toString(StandardCharsets.ISO_8859_1.name());
        Map<String, String> objects = new LinkedHashMap<>();
        Matcher m = OBJECT.matcher(document);
        while (m.find()) {
            objects.put(m.group(1), m.group(2));
        }
        for (String object : objects.values()) {
            Matcher page = PAGE.matcher(object);
            if (page.find()) {
                pages.add(new Object[] {Float.parseFloat(page.group(1)), Float.parseFloat(page.group(2)),
                        stream(objects.get(page.group(3)))});
            }
        }
        if (pages.isEmpty()) {
            throw new IOException("not a PDF document with pages");
        }
    }

    private static String stream(String object) {
        int start = object.indexOf("stream") + "stream".length();
        start += object.charAt(start) == '\r' ? 2 : 1;
        return object.substring(start, object.lastIndexOf("endstream"));
    }

    @Implementation
    protected int getPageCount() {
        return pages.size();
    }

    /**
     * Unlike Android's PdfRenderer, this does not check anything. Android throws
     * IllegalStateException while another page is still open and IllegalArgumentException for an
     * index out of range. Here a bad index fails only in pages.get.
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    /**
     * This empty body never marks the renderer closed, so later calls keep working. Android's
     * PdfRenderer throws IllegalStateException on use after close.
     */
    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        Object[] page;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            page = ((ShadowPdfRenderer) Shadow.extract(renderer)).pages.get(index);
        }

        @Implementation
        protected int getWidth() {
            return Math.round((Float) page[0]);
        }

        @Implementation
        protected int getHeight() {
            return Math.round((Float) page[1]);
        }

        /** Without a transform the page fills the bitmap, as on a phone; destClip is not kept to. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // Neither renderMode nor the bitmap's config is checked. Android throws
            // IllegalArgumentException for a bitmap that is not ARGB_8888 or a mode other than
            // display or print.
            Canvas canvas = new Canvas(destination);
            if (transform == null) {
                transform = new Matrix();
                transform.setScale(destination.getWidth() / (Float) page[0], destination.getHeight() / (Float) page[1]);
            }
            canvas.concat(transform);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            List<String> operands = new ArrayList<>();
            float x = 0, y = 0;
            Matcher m = TOKEN.matcher((String) page[2]);
            while (m.find()) {
                String token = m.group();
                if (token.startsWith("(") || token.startsWith("/") || token.matches("[-+.\\d]+")) {
                    operands.add(token);
                    continue;
                }
                int n = operands.size();
                if (token.equals("BT")) {
                    x = y = 0;
                } else if (token.equals("Tf")) {
                    paint.setTextSize(Float.parseFloat(operands.get(n - 1)));
                } else if (token.equals("Td")) {
                    x += Float.parseFloat(operands.get(n - 2));
                    y += Float.parseFloat(operands.get(n - 1));
                } else if (token.equals("Tm")) {
                    x = Float.parseFloat(operands.get(n - 2));
                    y = Float.parseFloat(operands.get(n - 1));
                } else if (token.equals("Tj")) {
                    String text = operands.get(n - 1);
                    text = text.substring(1, text.length() - 1).replaceAll("\\\\(.)", "$1");
                    canvas.drawText(text, x, (Float) page[1] - y, paint);
                }
                operands.clear();
            }
        }

        /**
         * Android frees the page here so that another can be opened, and throws
         * IllegalStateException on later use of this page. This stub does neither.
         */
        @Implementation
        protected void close() {
        }
    }
}
