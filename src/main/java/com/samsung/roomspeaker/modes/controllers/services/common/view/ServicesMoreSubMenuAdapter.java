/*
 * Adapter for a plain submenu list: every item becomes a MoreRowData, rows are inflated from
 * services_row_simple, and only the title text is bound. The overrides supply
 * AbstractServiceAdapter with the row data, the layout, the view holder fields and the title.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

import java.util.List;

public class ServicesMoreSubMenuAdapter extends AbstractServiceAdapter {

    public ServicesMoreSubMenuAdapter(final Context context, final List<? extends ResponseItem> dataList,
            final String browseId, final String serviceId) {
        super(context, dataList, browseId, serviceId);
    }

    @Override
    protected RowData createRowData(final ResponseItem responseItem, final ViewId mViewId) {
        // The view id is ignored, so every item maps to the same row type.
        return new MoreRowData(responseItem);
    }

    @Override
    protected View createLayoutView(final int position) {
        return getInflater().inflate(R.layout.services_row_simple, null);
    }

    @Override
    protected void initViewHolder(final View rowView, final AbstractServiceAdapter.ViewHolder holder) {
        // Holder fields are filled only when the row layout has the matching view, so a layout
        // without a divider leaves textDivider as it was.
        final View title = rowView.findViewById(R.id.tv_title);
        if (title != null) {
            holder.title = (TextView)title;
        }
        final View divider = rowView.findViewById(R.id.tv_divider);
        if (divider != null) {
            holder.textDivider = (TextView)divider;
        }
    }

    @Override
    protected void initTitle(final AbstractServiceAdapter.ViewHolder holder, RowData rowData,
            final int position) {
        // Only the title is written; when there is no title view, the row stays as inflated.
        if (holder.title != null) {
            holder.title.setText(rowData.getTitle());
        }
    }
}
