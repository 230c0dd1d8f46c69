/*
 * Binds rows that show only a title, through a menu-name text view, a header-title text view, or
 * both, depending on which ids the inflated layout contains. Menu titles are highlighted when the
 * row carries a search query; header titles are always set as plain text.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.row.browse.processor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowData;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowType;

public class SimpleRowProcessor extends TuneInRowProcessor {

    public SimpleRowProcessor(Context context, TuneInRowType rowType, int layoutId, int titleId) {
        super(context, rowType, layoutId);
    }

    @Override
    protected Object createTag(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void processData(Object data, TuneInRowData rowData, int position) {
        ViewHolder holder = (ViewHolder) data;
        // Each text view is optional, and a layout that has both ids gets both set.
        if (holder.menuTitle != null) {

            String query = rowData.getQuery();
            if (query != null) {
                holder.menuTitle.setText(Utils.highlightSearchQuery(rowData.getTitle(), query));
            } else {
                holder.menuTitle.setText(rowData.getTitle());
            }
        }

        if (holder.headerTitle != null) {
            holder.headerTitle.setText(rowData.getTitle());
        }

    }

    /**
     * Both lookups run for every layout, so a field the layout lacks stays null.
     */
    private static class ViewHolder {
        public final TextView menuTitle;
        public final TextView headerTitle;

        public ViewHolder(View view) {
            menuTitle = (TextView) view.findViewById(R.id.tunein_menu_name);
            headerTitle = (TextView) view.findViewById(R.id.header_title);
        }
    }
}
