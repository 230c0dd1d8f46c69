/*
 * Three-line rows for album lists. It reuses the two-row binding from TwoRowsAdapter, adds a
 * second subtitle from the row data, and uses its own row layout. Its constructor takes no check
 * list, and the factory uses it only for album screens and album search results.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.model.adapters;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

import java.util.List;

class ThreeRowsAdapter extends TwoRowsAdapter {
    ThreeRowsAdapter(final Context context, final List<? extends ResponseItem> list,
                     final String subMenuId, final String category) {
        super(context, list, subMenuId, category);
    }

    public ThreeRowsAdapter(final ThreeRowsAdapter aOther) {
        super(aOther);
    }

    @Override
    protected void initSubtitle2(final ViewHolder theHolder, final RowData aRowData,
                                 final int aPosition) {
        theHolder.subtitle2.setText(aRowData.getSubtitle2());
    }

    @Override
    protected void initViewHolder(final View convertView, final ViewHolder aHolder) {
        // Super binds the inherited views first; the second subtitle is then looked up in the same
        // row view.
        super.initViewHolder(convertView, aHolder);
        aHolder.subtitle2 = (CustomizedTextView) convertView.findViewById(R.id.tv_subtitle2);
    }

    @Override
    protected View createLayoutView(final int aPosition) {
        return getInflater().inflate(R.layout.amazon_listview_row_03, null);
    }

    /**
     * Divider handling is the same as in TwoRowsAdapter; the override only forwards to it.
     */
    @Override
    protected void initDivider(final ViewHolder theHolder, final RowData aPrevRowData, final RowData aCurRowData, final int aPosition) {
        super.initDivider(theHolder, aPrevRowData, aCurRowData, aPosition);
    }

}
