/*
 * Shows the placeholder for an empty Beats list. On the search tab with a non-null filter it shows
 * only an image. In every other case it applies the parent's setup and shows a "no result" text
 * instead. mImageView is looked up in setupViews from the layout named by layoutId, so setParams
 * depends on setupViews having run first.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class BeatsEmptyView extends EmptyView {
    ImageView mImageView;

    public BeatsEmptyView(Context context) {
        this(context, null);
    }

    public BeatsEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeatsEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setParams(String currentSubmenuId, String filter) {
        // An empty filter string is still non-null, so it counts as a search here; only a null
        // filter takes the text branch.
        if (Const.SEARCH_ID.equals(currentSubmenuId) && filter != null) {
            mImageView.setVisibility(View.VISIBLE);
            text().setVisibility(View.GONE);
        } else {
            super.setParams(currentSubmenuId, filter);
            text().setVisibility(View.VISIBLE);
            text().setText(R.string.no_result);
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.beats_empty_view;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        mImageView = (ImageView) findViewById(R.id.imageView);
    }
}
