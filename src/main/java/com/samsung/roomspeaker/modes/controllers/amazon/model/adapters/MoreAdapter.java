/*
 * Renders "More+" rows: a title in the drag-and-drop row layout, with a drag handle that appears
 * only while the list is editable. It extends OneRowAdapter but does not set the title colour, so
 * playing rows are not highlighted.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.model.adapters;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

import java.util.List;

public class MoreAdapter extends OneRowAdapter {

    protected MoreAdapter(Context aContext, List<? extends ResponseItem> aList, String aSubMenuId,
            String aCategory) {
        super(aContext, aList, aSubMenuId, aCategory);
    }

    public MoreAdapter(MoreAdapter aOther) {
        super(aOther);
    }

    @Override
    protected void initIndicator(ViewHolder theHolder, RowData aRowData, int aPosition) {
        // The drag area serves as the indicator: visible in edit mode, gone otherwise.
        theHolder.playIndicator.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initTitle(ViewHolder theHolder, RowData aRowData, int aPosition) {
        theHolder.title.setText(aRowData.getTitle());
    }

    /**
     * Only the title and drag area are bound; the other holder fields stay unset for this layout.
     */
    @Override
    protected void initViewHolder(View convertView, ViewHolder aHolder) {
        aHolder.title = (CustomizedTextView) convertView
                .findViewById(R.id.tv_title);

        aHolder.playIndicator = convertView.findViewById(R.id.drag_area);
    }

    @Override
    protected View createLayoutView(int aPosition) {
        return getInflater().inflate(R.layout.amazon_listview_dnd_row, null);
    }
}
