/*
 * Fills the empty-list placeholder for 8tracks. On the home tab, Favorite Tracks, History, Liked
 * and Recommended each get their own message, and only Favorite Tracks and Liked also show a
 * picture. Any other category or tab falls back to the base placeholder by passing null for both
 * values.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class EightTracksEmptyView extends EmptyView {
    public EightTracksEmptyView(Context context) {
        this(context, null);
    }

    public EightTracksEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EightTracksEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setParams(String currentTabId, String currentCategory) {
        // Only Favorite Tracks is matched ignoring case; History, Liked and Recommended have to
        // match exactly.
        if (Const.TAB_HOME_ID.equals(currentTabId)) {
            if ("Favorite Tracks".equalsIgnoreCase(currentCategory)) { // Favorite Tracks
                text().setText(R.string.eighttracks_empty_favorites);
                picture().setBackgroundResource(R.drawable.icon_8tracks_favorite_tracks_01);
                picture().setVisibility(VISIBLE);
            } else if ("History".equals(currentCategory)) { // History
                text().setText(R.string.eighttracks_empty_history);
                picture().setVisibility(GONE);
            } else if ("Liked".equals(currentCategory)) { // Liked
                text().setText(R.string.eighttracks_empty_liked);
                picture().setBackgroundResource(R.drawable.icon_8tracks_liked_01);
                picture().setVisibility(VISIBLE);
            } else if ("Recommended".equals(currentCategory)) { // Recommended
                text().setText(R.string.eighttracks_empty_recommended);
                picture().setVisibility(GONE);
            } else {
                super.setParams(null, null);
            }
        } else { // Explore or else
            super.setParams(null, null);
        }
    }
}
