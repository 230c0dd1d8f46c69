/*
 * The simplest Amazon adapter: each row shows one title, coloured to mark the playing item, in the
 * single-line row layout. Other adapters build on it, overriding the layout and view-holder
 * binding while reusing the title logic.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.model.adapters;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

import java.util.List;

class OneRowAdapter extends AmazonAdapter {
    OneRowAdapter(final Context context, final List<? extends ResponseItem> list,
            final String subMenuId, final String category) {
        super(context, list, subMenuId, category);
    }

    public OneRowAdapter(OneRowAdapter aOther) {
        super(aOther);
    }

    @Override
    protected void initTitle(ViewHolder theHolder, RowData aRowData, int aPosition) {
        theHolder.title.setText(aRowData.getTitle());
        // Highlight the title of the row that is playing
        theHolder.title.setTextColor(getContext().getResources().getColor(
        aRowData.isPlaying() ? R.color.amazon_listview_row_title_selected
                        : R.color.amazon_listview_row_title_normal));
    }

    @Override
    protected void initViewHolder(View convertView, ViewHolder aHolder) {
        // Only the title is bound here; subclasses call super and then add their own views.
        aHolder.title = (CustomizedTextView) convertView.findViewById(R.id.tv_title);
    }

    @Override
    protected View createLayoutView(int aPosition) {
        return getInflater().inflate(R.layout.amazon_listview_row_01, null);
    }

}
