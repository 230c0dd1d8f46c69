package com.samsung.roomspeaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Display sizes, orientation and view alpha helpers.
 */
public class DisplayUtil {

    public static int getDimenPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Holds the view at the given alpha with a fill-after animation, so a later clearAnimation()
     * and AlphaAnimation on the same view start from a clean state.
     */
    public static void setViewAnimationAlpha(View view, float alpha, int duration) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getDisplayWidthPixel(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHightPixel(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of the tablet's right browser pane: the whole width in portrait, 5/8 of it in
     * landscape, as the settings window and search dialog take.
     */
    public static int getBrowserSize(Context context) {
        int width = getDisplayWidthPixel(context);
        return isPortrait(context) ? width : width * 5 / 8;
    }

    /**
     * Width of the tablet's left speaker list: the 3/8 of the width that the browser pane leaves in
     * landscape.
     */
    public static int getSpeakerListSize(Context context) {
        return getDisplayWidthPixel(context) * 3 / 8;
    }

    /**
     * Height that all rows of the list need, dividers included.
     */
    public static int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(unspecified, unspecified);
            totalHeight += item.getMeasuredHeight();
        }
        return totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }

    /**
     * Layout params for a dialog body inside a full-screen dialog: the given width, centred, when
     * the display has room for it beside the side margins, else the display width less those
     * margins. The body sits marginTop below the top, or in the vertical centre when isCenter.
     */
    public static FrameLayout.LayoutParams makeCommonDialogLayoutParams(View root, Activity activity, int width,
            int marginSide, int marginTop, boolean isCenter) {
        int displayWidth = getDisplayWidthPixel(activity);
        FrameLayout.LayoutParams params = root.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) root.getLayoutParams()
                : new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = Math.min(width, displayWidth - marginSide * 2);
        if (isCenter) {
            params.gravity = Gravity.CENTER;
            params.topMargin = 0;
        } else {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = marginTop;
        }
        return params;
    }
}
