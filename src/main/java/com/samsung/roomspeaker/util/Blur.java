package com.samsung.roomspeaker.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java, so it works on every release.
 */
public class Blur {

    /**
     * Returns a blurred ARGB_8888 copy; the given bitmap is left as it is. Two box blurs of the
     * radius over the rows and the columns come close to a Gaussian blur.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Each call blurs the rows and writes them transposed, so the second call blurs the
            // columns and turns the image back.
            blurRows(pixels, buffer, w, h, radius);
            blurRows(buffer, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurRows(int[] src, int[] dst, int w, int h, int radius) {
        int div = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            // The window starts centred on the first pixel; edge pixels repeat past the ends.
            for (int i = -radius; i <= radius; i++) {
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int in = src[row + Math.min(x + radius + 1, w - 1)];
                int out = src[row + Math.max(x - radius, 0)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
