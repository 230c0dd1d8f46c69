/*
 * Supplies the empty-list placeholder for the Tidal service screens. It inflates its own layout
 * and, once the base views are set up, also finds a divider label. It shows a fixed no-results
 * message for one submenu and leaves every other case to the base class.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class TidalEmptyView extends EmptyView {
    TextView dividerSearch;

    public TidalEmptyView(Context context) {
        this(context, null);
    }

    public TidalEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TidalEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setParams(String subMenuId, String categoryName) {
        // Submenu id "6" with a non-null category shows the no-result string. A null category, or
        // any other id, falls through to the base handling.
        if ("6".equals(subMenuId) && categoryName != null) {
            text().setText(R.string.no_result);
        }
        else {
            super.setParams(subMenuId, categoryName);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.tidal_empty_view;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        dividerSearch = (TextView)findViewById(R.id.tv_divider);
    }
}
