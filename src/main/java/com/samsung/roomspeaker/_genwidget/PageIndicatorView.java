/*
 * Draws a row of radio-button dots marking the current page, sized and made clickable through XML
 * attributes. The constructor reads those attributes and inflates that many indicator buttons. It
 * then checks the first dot. Navigation goes through setChecked, which looks up the child at an
 * index and ignores indexes that have no child. When indicators are clickable, a tap reports the
 * dot and its child index to the registered listener.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;

/**
 * Base Page Indicator.
 */
public class PageIndicatorView extends RadioGroup {
    private OnIndicatorClickListener listener;

    private final View.OnClickListener onIndicatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (listener != null) {
                // The reported index is the dot's position among this group's children.
                listener.onIndicatorClick(v, indexOfChild(v));
            }
        }
    };
    private final boolean childClickable;

    private int childWidth;
    private int childHeight;

    public PageIndicatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArrayDrawable = context.obtainStyledAttributes(attrs,
                R.styleable.page_indicator);
        // Attribute indices: 0 amount, 1 clickable, 2 width, 3 height
        Integer amountOfIndicators = typedArrayDrawable.getInt(0, 0);
        childClickable = typedArrayDrawable.getBoolean(1, false);
        // Width and height fall back to the dimen_9dp size when the attributes are absent.
        int defaultSize = (int) ResourceUtil.getFloatDimenPixel(getContext(), R.dimen.dimen_9dp);
        childWidth = typedArrayDrawable.getDimensionPixelSize(2,
                defaultSize);
        childHeight = typedArrayDrawable.getDimensionPixelSize(
                3, defaultSize);

        // childWidth and childHeight must be assigned before this call, because the loop copies
        // them into each new child.
        initIndicators(amountOfIndicators, childClickable);

        this.setChecked(0);
        typedArrayDrawable.recycle();
    }

    public void setChecked(int checkedIndex) {
        View view = getChildAt(checkedIndex);
        // An index without a child, such as -1 or a value past the last dot, leaves the selection
        // unchanged.
        if (view != null) {
            this.check(getChildAt(checkedIndex).getId());
        }
    }

    public void checkNext() {
        // At the last dot, the next index has no child, so checkNext does nothing. With nothing
        // checked the index is -1, so checkNext selects dot 0.
        int index = getCheckedIndex();
        index++;
        setChecked(index);
    }

    public void checkPrevious() {
        int index = getCheckedIndex();
        index--;
        setChecked(index);
    }

    public void checkIndex(int index) {
        setChecked(index);
    }

    public int getCheckedIndex() {
        int radioButtonID = this.getCheckedRadioButtonId();

        // When nothing is checked, no view is found and indexOfChild returns -1.
        View radioButton = findViewById(radioButtonID);

        return indexOfChild(radioButton);
    }

    public void setIndicatorClickListener(final OnIndicatorClickListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onDetachedFromWindow() {
        // The listener is dropped on detach so the group no longer holds the callback.
        setIndicatorClickListener(null);
        super.onDetachedFromWindow();
    }

    /**
     * Each pass inflates indicator_layout into this group and configures the child just added. The
     * loop stops early if no child exists.
     */
    private void initIndicators(final Integer amountOfIndicators, boolean childClickable) {
        for (int i = 0; i < amountOfIndicators; i++) {
            View.inflate(getContext(), R.layout.indicator_layout, this);
            final RadioButton indicator = (RadioButton) getChildAt(getChildCount() - 1);
            if (indicator == null) {
                break;
            }
            indicator.setClickable(childClickable);
            final RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) indicator
                    .getLayoutParams();
            lp.width = childWidth;
            lp.height = childHeight;
            if (childClickable) {
                indicator.setOnClickListener(onIndicatorClickListener);
            }
            indicator.setBackgroundResource(R.drawable.navi_selector);
        }
    }

    public void setIndicatorAmount(Integer amount) {
        // Indicators are appended after any existing ones; calling this with 3 on a group of 2
        // yields 5 dots.
        initIndicators(amount, childClickable);
    }

    public interface OnIndicatorClickListener {
        void onIndicatorClick(View indicator, int indicatorIndex);
    }
}
