/*
 * Measures whether a TextView's current text fits a given box at a trial text size, using a copy
 * of the view's paint so the view itself is not changed. onTestSize returns -1 for a fit and 1
 * otherwise, which suits a caller searching over sizes. The width limit is the measured width
 * minus the compound paddings, so the view must already be measured. The line limit comes from the
 * API or, before Jelly Bean, from reflection.
 */
package com.samsung.roomspeaker._genwidget.resize;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 *
 * Helper for testing various size for TextView
 */
public class SizeTester {
    private static final int NO_LINE_LIMIT = -1;
    private TextPaint mPaint;
    private int mWidthLimit;
    private RectF mTextRect = new RectF();
    private TextView mTextView;

    public SizeTester(TextView textView) {
        mPaint = new TextPaint(textView.getPaint());
        mTextView = textView;
        mWidthLimit = getWidthLimit();
    }

    private int getWidthLimit() {
        return mTextView.getMeasuredWidth() - mTextView.getCompoundPaddingLeft()
                - mTextView.getCompoundPaddingRight();
    }

    public int getMaxLines(TextView tv) {
        Field mMaximumField = null;
        int linesCount = -1;
        try {
            // getDeclaredField looks only at the exact runtime class, so for a TextView subclass
            // the field is not found and -1 is returned.
            mMaximumField = tv.getClass().getDeclaredField("mMaximum");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (mMaximumField != null) {
            mMaximumField.setAccessible(true);
            try {
                linesCount = mMaximumField.getInt(tv);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return linesCount;
    }

    // returns -1 if the text fits into availableSPace at suggestedSize, 1 otherwise
    @SuppressLint("NewApi")
    public int onTestSize(int suggestedSize, RectF availableSPace) {
        // Recomputed on every test because the view may have been measured again since
        // construction.
        mWidthLimit = getWidthLimit();
        mPaint.setTextSize(suggestedSize);
        String text = mTextView.getText().toString();
        int mMaxLines = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMaxLines = mTextView.getMaxLines();
        } else {
            mMaxLines = getMaxLines(mTextView);
        }

        boolean singleline = mMaxLines == 1;
        // A single line never wraps: the height is one font spacing and the width is the whole
        // text width.
        if (singleline) {
            // Note: height should be multiplied by text's line count but we always have only one line.
            mTextRect.bottom = mPaint.getFontSpacing();
            mTextRect.right = mPaint.measureText(text);
        } else {
            float spacingMult = 1;
            float spacingAdd = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                spacingMult = mTextView.getLineSpacingMultiplier();
                spacingAdd = mTextView.getLineSpacingExtra();
            }
            StaticLayout layout;
            try {
                layout = new StaticLayout(text, mPaint, mWidthLimit,
                        Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true);
            } catch (Exception e) {
                // Any failure to build the layout counts as not fitting.
                return 1;
            }
            //return early if we have more lines
            if (mMaxLines != NO_LINE_LIMIT && layout.getLineCount() > mMaxLines) {
                return 1;
            }
            mTextRect.bottom = layout.getHeight();
            // The widest wrapped line gives the width rather than the wrap limit, so short text
            // can still fit a box narrower than the view.
            int maxWidth = -1;
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (maxWidth < layout.getLineWidth(i)) {
                    maxWidth = (int) layout.getLineWidth(i);
                }
            }
            mTextRect.right = maxWidth;
        }
        // Moving the rectangle to the origin makes contains a pure size check, as long as
        // availableSPace also starts at the origin.
        mTextRect.offsetTo(0, 0);
        if (availableSPace.contains(mTextRect)) {
            return -1;
        }
        return 1;
    }
}
