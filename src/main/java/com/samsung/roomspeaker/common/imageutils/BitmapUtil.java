package com.samsung.roomspeaker.common.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.samsung.roomspeaker.util.Blur;

/**
 * Bitmap helpers for thumbnails, notifications and widgets. Each returns a new bitmap and leaves
 * the given one as it is.
 */
public class BitmapUtil {

    private static final int BLUR_RADIUS = 10;

    /**
     * Crops the centre square of the bitmap to a circle on a transparent background.
     */
    public static Bitmap convertCircleBitmap(Context context, Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    /**
     * Scales both sides by ratio, e.g. 0.5 turns 200x100 into 100x50.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, float ratio) {
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }

    /**
     * The colour most pixels share: pixels are grouped by the top 3 bits of each channel, and the
     * mean colour of the largest group is returned.
     */
    public static int getDominantColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] counts = new int[512];
        for (int pixel : pixels) {
            counts[group(pixel)]++;
        }
        int dominant = 0;
        for (int i = 1; i < counts.length; i++) {
            if (counts[i] > counts[dominant]) {
                dominant = i;
            }
        }
        long red = 0, green = 0, blue = 0;
        for (int pixel : pixels) {
            if (group(pixel) == dominant) {
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
            }
        }
        int count = counts[dominant];
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }

    public static Bitmap addBlurEffectBitmap(Bitmap bitmap) {
        return Blur.fastblur(null, bitmap, BLUR_RADIUS);
    }

    private static int group(int pixel) {
        return ((pixel >> 21) & 0x7) << 6 | ((pixel >> 13) & 0x7) << 3 | ((pixel >> 5) & 0x7);
    }
}
