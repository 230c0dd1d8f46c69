/*
 * MoreAdapter variant that changes only the row layout, inflating services_row_dnd for each new
 * row while MoreAdapter keeps the data binding. The constructor is protected, so instances come
 * from subclasses or this package.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.modes.controllers.amazon.model.adapters.MoreAdapter;

import java.util.List;

public class ServicesMoreAdapterDnD extends MoreAdapter {

    protected ServicesMoreAdapterDnD(Context context, List<? extends ResponseItem> dataList, String browseId,
            String mServiceId) {
        super(context, dataList, browseId, mServiceId);
    }

    @Override
    protected View createLayoutView(int position) {
        return getInflater().inflate(R.layout.services_row_dnd, null);
    }
}
