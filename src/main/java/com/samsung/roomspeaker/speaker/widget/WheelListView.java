/*
 * A ListView used as a picker wheel: when scrolling settles, it snaps so a whole row sits at the
 * top, and whenever the first visible row changes it copies the text of the third visible row into
 * an external TextView. Its own scroll listener does this work and then forwards each event to the
 * optional listener given to setScrollListener, since setOnScrollListener is used internally.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;

public class WheelListView extends ListView {
    int itemHeight;
    TextView selectedTextView;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Starts at -1 so the first onScroll always refreshes the selected text.
     */
    int oldfirstVisiblePosition = -1;

    public WheelListView(Context context) {
        super(context);
        init(context);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Rounds to the nearest row: if the first row is hidden by less than half its
                    // height, it is realigned to the top, otherwise the next row is. For example,
                    // with height 60, top -25 keeps that row and top -35 moves to the next one.
                    int top = view.getChildAt(0).getTop();
                    int height = view.getChildAt(0).getHeight();
                    if (top != 0) {
                        if (Math.abs(top) < (height / 2)) {
                            WheelListView.this.setSelectionFromTop(view.getFirstVisiblePosition(), 0);
                        } else {
                            WheelListView.this.setSelectionFromTop(view.getFirstVisiblePosition() + 1, 0);
                        }
                    }
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }


            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (oldfirstVisiblePosition != firstVisibleItem) {
                    oldfirstVisiblePosition = firstVisibleItem;
                    setTextState();
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setSelectedTextView(TextView v) {
        selectedTextView = v;

        // Refreshes after a 100 ms delay rather than at once, so the children present at that time
        // are read.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setTextState();

            }
        }, 100);
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSmoothSelection(int position) {
        setSelectionFromTop(position, 0);
    }

    private void setTextState() {
        // Only child index 2, the third visible row, is copied; with fewer than three visible
        // children the selected text is left unchanged.
        for (int i = 0; i <= this.getLastVisiblePosition() - this.getFirstVisiblePosition(); i++) {
            View v = this.getChildAt(i);
            if (v != null) {
                CustomizedTextView itemtext = (CustomizedTextView) v.findViewById(R.id.wheel_item_text);
                if (itemtext != null) {
                    switch (i) {
                        case 2:
                            if (selectedTextView != null)
                                selectedTextView.setText(itemtext.getText());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
