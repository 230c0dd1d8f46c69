/*
 * Empty-state view for Juke lists that shows the juke picture only on the search tab with a
 * category set. The picture is set once at construction, and setParams only toggles its
 * visibility.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class JukeEmptyView extends EmptyView {
    public JukeEmptyView(Context context) {
        this(context, null);
    }

    public JukeEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JukeEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        picture().setBackgroundResource(R.drawable.img_juke_01);
    }

    @Override
    public void setParams(String tabId, String categoryName) {
        // Example: tab "1" with a category shows the picture, while a null category or any other
        // tab hides it.
        boolean show = Const.SEARCH_TAB_ID.equals(tabId) && categoryName != null;
        picture().setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected int layoutId() {
        return R.layout.image_view;
    }
}
