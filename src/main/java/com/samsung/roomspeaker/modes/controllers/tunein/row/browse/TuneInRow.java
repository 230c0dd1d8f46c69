/*
 * Pairs one row's data with the processor for its type, so a list can ask each row for its view,
 * type and data; view building is delegated to the shared processor with this row's data.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.row.browse;

import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.processor.TuneInRowProcessor;

public class TuneInRow {

    private final TuneInRowProcessor rowProcessor;
    private final TuneInRowData menuData;

    public TuneInRow(TuneInRowProcessor rowProcessor, TuneInRowData menuData) {
        this.rowProcessor = rowProcessor;
        this.menuData = menuData;
    }

    /**
     * convertView may be null, in which case the processor inflates a fresh view.
     */
    public View getView(View convertView, ViewGroup parent, int position) {
        return rowProcessor.processRow(convertView, parent, menuData, position);
    }

    public TuneInRowType getRowType() {
        return rowProcessor.getRowType();
    }

    public TuneInRowData getData() {
        return menuData;
    }

}
