/*
 * Empty-list view for the tabs. For the search tab (submenu id "4") with a non-null title, it
 * shows a divider with the search-word label and a no-result message. For any other tab it uses
 * the base text and hides the divider. setupViews finds the divider in the layout that layoutId
 * names, so it is ready before setParams runs.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class MelonEmptyView extends EmptyView {

    TextView dividerSearch;

    public MelonEmptyView(Context context) {
        this(context, null);
    }

    public MelonEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelonEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setParams(String subMenuId, String title) {
        if ("4".equals(subMenuId) && title != null) {
            dividerSearch.setText(R.string.my_search_word);
            dividerSearch.setVisibility(VISIBLE);
            text().setText(R.string.no_result_bugs);
        } else {
            super.setParams(subMenuId, title);
            dividerSearch.setVisibility(GONE);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.bugs_empty_view;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        dividerSearch = (TextView) findViewById(R.id.tv_divider);
    }

}
