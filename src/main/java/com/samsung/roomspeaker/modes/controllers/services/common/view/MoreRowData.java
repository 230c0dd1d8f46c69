/*
 * Row data for "more" rows that adds nothing of its own: convert ignores the MenuItem, so the row
 * holds only what AbstractRowData sets up from the response item.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class MoreRowData extends AbstractRowData {
    public MoreRowData(final ResponseItem responseItem) {
        super(responseItem);
    }

    @Override
    protected void convert(final MenuItem menuItem) {

    }
}
