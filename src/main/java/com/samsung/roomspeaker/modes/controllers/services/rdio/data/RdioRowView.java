/*
 * Supplies the row layouts and their child views by mapping each RowViewable lookup to a fixed
 * view id. Callers inflate a layout by row type with getLayoutView, then pass that inflated view
 * back in to fetch its children.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.data;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;

public class RdioRowView implements RowViewable {

    @Override
    public View getLayoutView(LayoutInflater inflater, int type) {
        // Type 0 gives the default layout, 2 gives the player layout, and any other value gives
        // the standard row layout.
        if (type == 0) {
            // Inflated with a null root, so the layout's root layout params are not resolved
            // against a parent.
            return inflater.inflate(R.layout.rdio_row_default, null);
        } else if (type == 2) {
            return inflater.inflate(R.layout.rdio_row_player, null);
        } else {
            return inflater.inflate(R.layout.rdio_row, null);
        }
    }

    @Override
    public CheckBox geCheckBox(View parent) {
        return (CheckBox) parent.findViewById(R.id.checkBox);
    }

    @Override
    public TextView getTitle(View parent) {
        // The text lookups cast to CustomizedTextView, so each layout must declare these ids with
        // that class or the cast throws. findViewById gives null when the inflated layout lacks
        // the id.
        return (CustomizedTextView) parent.findViewById(R.id.rdio_title);
    }

    @Override
    public TextView getSubTitle(View parent) {
        return (CustomizedTextView) parent.findViewById(R.id.rdio_subtitle);
    }

    @Override
    public TextView getTextDivider(View parent) {
        return (CustomizedTextView) parent.findViewById(R.id.rdio_divider);
    }

    @Override
    public View getPlayIndicator(View parent) {
        // Always null here, so callers must handle a missing indicator.
        return null;
    }

    @Override
    public ImageView getThumbnail(View itemLayoutView) {
        return (ImageView)itemLayoutView.findViewById(R.id.rdio_thumbnail);
    }

    @Override
    public TextView getTrackNumber(View parent) {
        return (CustomizedTextView)parent.findViewById(R.id.rdio_track_number);
    }

    @Override
    public View getIconState(View itemLayoutView) {
        return itemLayoutView.findViewById(R.id.rdio_icon_state);
    }

    @Override
    public TextView getExplicit(View parent) {
        return (CustomizedTextView)parent.findViewById(R.id.rdio_explicit);
    }

    @Override
    public View getIconArrow(View parent) {
        return parent.findViewById(R.id.rdio_icon_arrow);
    }
    
    @Override
    public LinearLayout getLayout(View parent) {
    	return (LinearLayout)parent.findViewById(R.id.service_layout);
    }

}
