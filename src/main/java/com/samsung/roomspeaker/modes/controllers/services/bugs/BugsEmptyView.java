/*
 * Empty-list view: on the search tab with a non-null category it shows a search-word divider and a
 * no-results message; in every other case it uses the parent's text and hides the divider.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class BugsEmptyView extends EmptyView {

    /**
     * Found in setupViews; setParams uses it, so setupViews must run first.
     */
    TextView dividerSearch;

    public BugsEmptyView(Context context) {
        this(context, null);
    }

    public BugsEmptyView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public BugsEmptyView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public void setParams(String subMenuId, String category) {
        if (Const.TAB_SEARCH_ID.equals(subMenuId) && category != null) {
            dividerSearch.setText(R.string.my_search_word);
            dividerSearch.setVisibility(VISIBLE);
            text().setText(R.string.no_result_bugs);
        } else {
            super.setParams(subMenuId, category);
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
