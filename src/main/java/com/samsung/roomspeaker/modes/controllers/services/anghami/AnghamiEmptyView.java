/*
 * Placeholder shown when an Anghami list has no items. It inflates its own layout and picks a
 * message from the submenu id and category, and the base view handles every other case.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class AnghamiEmptyView extends EmptyView {
    TextView dividerSearch;

    public AnghamiEmptyView(Context context) {
        this(context, null);
    }

    public AnghamiEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnghamiEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int layoutId() {
        return R.layout.anghami_empty_view;
    }

    @Override
    protected void setupViews() {
        // The divider is looked up after the base setup, which is when findViewById can find it.
        super.setupViews();
        dividerSearch = (TextView) findViewById(R.id.tv_divider);
    }

    @Override
    public void setParams(String subMenuId, String categoryName) {
        // Search tab "1" with any non-null category shows "no result". Playlist tab "3" with
        // category "My Playlist", matched ignoring case, shows the no-playlist message. Everything
        // else falls back to the base text.
        if (Const.TAB_SEARCH_ID.equals(subMenuId) && categoryName != null) {
            text().setText(R.string.no_result);
        } else if (Const.TAB_PLAYLIST.equals(subMenuId)
                && Const.MY_PLAYLIST.equalsIgnoreCase(categoryName)) {
            text().setText(R.string.angham_no_playlist);
        } else {
            super.setParams(subMenuId, categoryName);
        }
    }

}
