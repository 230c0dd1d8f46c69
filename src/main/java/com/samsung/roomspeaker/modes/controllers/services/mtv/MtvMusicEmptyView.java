/*
 * Placeholder view shown for this service's empty lists. It sets the service image as the
 * picture's background, and setParams shows that picture only for the search submenu.
 */
package com.samsung.roomspeaker.modes.controllers.services.mtv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class MtvMusicEmptyView extends EmptyView {

    public MtvMusicEmptyView(Context context) {
        this(context, null);
    }

    public MtvMusicEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtvMusicEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        picture().setBackgroundResource(R.drawable.img_mtv_music_01);
    }

    @Override
    public void setParams(String subMenuId, String cat) {
        // Shown only for submenu "1" (the search tab) with a non-null category; for example, ("1",
        // null) or ("2", "x") hide it.
        boolean isMtvMusicSearch = "1".equals(subMenuId) && cat != null;
        picture().setVisibility(isMtvMusicSearch ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int layoutId() {
        return R.layout.image_view;
    }
}
