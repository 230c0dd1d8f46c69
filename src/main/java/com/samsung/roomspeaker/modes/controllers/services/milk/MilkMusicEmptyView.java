/*
 * Shows the placeholder for an empty Milk Music list. The constructor hides the picture. setParams
 * then parses the sub-menu id, chooses a message, and shows or hides the picture and text
 * together. Ids that match no case hide both. layoutId gives EmptyView the layout resource for
 * this view.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.common.debug.WLog;

public class MilkMusicEmptyView extends EmptyView {

    public MilkMusicEmptyView(Context context) {
        this(context, null);
    }

    public MilkMusicEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MilkMusicEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The picture stays hidden until setParams hits a case that shows it, so a view whose
        // params are never set shows no picture.
        picture().setVisibility(GONE);
    }

    @Override
    public void setParams(String subMenuId, String categoryName) {
        // If subMenuId is not numeric (for example "abc"), the error is logged and position keeps
        // 0, which is then switched on like any parsed id.
        int position = 0;
        try {
            position = Integer.parseInt(subMenuId);
        } catch (NumberFormatException nfe) {
            WLog.e(getClass().getName(), "NumberFormatException when parse subMenuId: " + nfe);
        }

        switch (position) {
            // The literal 1 sits beside the Const cases, so the compiler's duplicate-case check
            // means none of those constants can equal 1.
            case 1:
                setBackgroundViewsVisibility(true);
                text().setText(R.string.milk_create_new_station_background_text);
                break;

            case Const.FAVORITES_TAB_ID:
            case Const.FAVORITE_SONGS_TAB_ID:
                setBackgroundViewsVisibility(true);
                text().setText(R.string.milk_favorite_background_text);
                break;

            case Const.HISTORY_TAB_ID:
            case Const.HISTORY_NEW_TAB_ID:
                setBackgroundViewsVisibility(true);
                text().setText(R.string.milk_history_background_text);
                break;

            case Const.CREATE_STATION_TAB_ID:
                setBackgroundViewsVisibility(true);
                // The create-station tab makes the picture and text view visible but sets the text
                // to empty.
                text().setText("");
                break;

            case Const.MANAGE_MY_STATIONS_TAB_ID:
                setBackgroundViewsVisibility(true);
                text().setText(R.string.milk_manage_my_station_background_text);
                break;

            case Const.CREATE_STATION_NO_RESULTS:
                setBackgroundViewsVisibility(true);
                text().setText(R.string.milk_no_results_found);
                break;

            // Any id with no case, such as 99 when no constant equals it, hides both the picture
            // and the text.
            default:
                setBackgroundViewsVisibility(false);
                break;
        }
    }

    private void setBackgroundViewsVisibility(boolean isVisible) {
        picture().setVisibility(isVisible ? VISIBLE : GONE);
        text().setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    protected int layoutId() {
        return R.layout.milk_empty_view;
    }
}
