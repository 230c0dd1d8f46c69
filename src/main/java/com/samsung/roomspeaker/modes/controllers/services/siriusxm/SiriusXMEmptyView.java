/*
 * Empty-list view with its own layout. On the tab with submenu id "2" and a category set, it shows
 * the no-result text; otherwise the base class chooses the text.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class SiriusXMEmptyView extends EmptyView {
    /**
     * Divider from the custom layout, looked up in setupViews.
     */
    TextView dividerSearch;

    public SiriusXMEmptyView(Context context) {
        this(context, null);
    }

    public SiriusXMEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SiriusXMEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setParams(String subMenuId, String categoryName) {
        // A null category falls back to the base text, even on that tab.
        if("2".equals(subMenuId) && categoryName != null)
            text().setText(R.string.no_result);
        else
            super.setParams(subMenuId, categoryName);
    }

    @Override
    protected int layoutId() {
        return R.layout.sirius_empty_view;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        dividerSearch = (TextView)findViewById(R.id.tv_divider);
    }


}
