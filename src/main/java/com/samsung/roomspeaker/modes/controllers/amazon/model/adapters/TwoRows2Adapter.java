/*
 * Two-line rows with section dividers, used for top-level playlist, artist and genre lists and for
 * artist search results. The title and playing highlight come from OneRowAdapter; this class adds
 * a subtitle. It also shows a labelled divider with a header line at the start of each new group
 * of rows that share divider text.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.model.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

import java.util.List;

class TwoRows2Adapter extends OneRowAdapter {
    TwoRows2Adapter(final Context aContext,
                    final List<? extends ResponseItem> aList, final String aSubMenuId,
                    final String aCategory) {
        super(aContext, aList, aSubMenuId, aCategory);

    }

    public TwoRows2Adapter(final TwoRows2Adapter aOther) {
        super(aOther);
    }

    @Override
    protected void initSubtitle1(final ViewHolder theHolder, final RowData aRowData, final int aPosition) {
        // The subtitle text comes straight from the row data.
        theHolder.subtitle1.setText(aRowData.getSubtitle1());
    }

    @Override
    protected void initViewHolder(final View convertView, final ViewHolder aHolder) {
        super.initViewHolder(convertView, aHolder);
        aHolder.subtitle1 = (CustomizedTextView) convertView.findViewById(R.id.tv_subtitle1);
        // The divider views are optional: a layout without tv_divider leaves the holder's divider
        // fields unset.
        final View tv_divider = convertView.findViewById(R.id.tv_divider);
        if (tv_divider != null) {
            aHolder.textDivider = (TextView) tv_divider;
        }
        final View headerdevider = convertView.findViewById(R.id.divider_bottom);
        if (tv_divider != null) {
            aHolder.headerDivider = headerdevider;
        }

    }

    @Override
    protected View createLayoutView(final int aPosition) {
        return getInflater().inflate(R.layout.amazon_listview_row_04, null);
    }

    @Override
    protected void initDivider(final ViewHolder theHolder, final RowData aPrevRowData, final RowData aCurRowData, final int aPosition) {

        // Without a divider view this does nothing, so layouts lacking one draw no section
        // headers.
        if (theHolder.textDivider != null) {
            theHolder.textDivider.setText(aCurRowData.getTextOnDivider());
            // The first row compares with an empty string, so it shows its divider unless its own
            // text is empty.
            final String prevText = aPrevRowData == null ? "" : aPrevRowData.getTextOnDivider();
            final String curText = aCurRowData.getTextOnDivider();
            // Example: divider texts "A", "A", "B" give visible, hidden, visible, so each header
            // appears once per group. The previous row's text must be non-null.
            final boolean condition = !prevText.equals(curText);
            theHolder.textDivider.setVisibility(condition ? View.VISIBLE : View.GONE);
            theHolder.headerDivider.setVisibility(condition ? View.VISIBLE : View.GONE);
        }
    }
}
