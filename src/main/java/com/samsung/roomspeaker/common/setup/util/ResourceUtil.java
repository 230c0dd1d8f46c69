/*
 * Wraps Android resource lookups so that a null Context returns a fallback instead of failing: -1
 * for numeric results and null for object results. The dimension helpers come in two kinds.
 * getFloatDimen and getIntDimen give the exact pixel value. The Pixel variants give a whole pixel
 * size. getTextSize builds on getFloatDimen and the display metrics to turn a dimension back into
 * scaled units.
 */
package com.samsung.roomspeaker.common.setup.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class ResourceUtil {

    public static int getColor(Context context, int id) {
        if (context != null) {
            return context.getResources().getColor(id);
        } else {
            return -1;
        }
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        if (context != null) {
            return context.getResources().getColorStateList(id);
        } else {
            return null;
        }
    }

    public static String getString(Context context, int id, Object... obj) {
        if (context != null) {
            return context.getString(id, obj);
        } else {
            return null;
        }
    }

    /**
     * Casting truncates toward zero, so 12.7 px becomes 12. A null context gives -1.
     */
    public static int getIntDimen(Context context, int id) {
        return (int) getFloatDimen(context, id);
    }

    public static float getFloatDimen(Context context, int id) {
        if (context != null) {
            return context.getResources().getDimension(id);
        } else {
            return -1;
        }
    }

    public static Drawable getDrawable(Context context, int id) {
        if (context != null) {
            Resources r = context.getResources();
            return r.getDrawable(id);
        } else {
            return null;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        } else {
            return null;
        }
    }

    /**
     * getDimension returns pixels, and dividing by scaledDensity turns them back into sp. For
     * example, 48 px at scaledDensity 3 gives 16. A null context returns the starting -1
     * unchanged.
     */
    public static float getTextSize(Context context, int id) {
        float fontDpi = -1;
        if (context != null) {
            fontDpi = getFloatDimen(context, id);
            return fontDpi / getDisplayMetrics(context).scaledDensity;
        } else {
            return fontDpi;
        }
    }

    public static int getIntDimenPixel(Context context, int id) {

        return (int) getFloatDimenPixel(context, id);
    }

    /**
     * getDimensionPixelSize rounds to a whole pixel count, unlike the plain float that
     * getFloatDimen returns.
     */
    public static float getFloatDimenPixel(Context context, int id) {
        if (context != null) {
            return context.getResources().getDimensionPixelSize(id);
        } else {
            return -1;
        }
    }
}
