/*
 * Base for the Amazon list adapters. It builds row data from each ResponseItem through
 * RowDataFactory, keyed by the adapter's sub-menu id and category, and supplies its own
 * ImageLoader. Layouts and view binding are left to subclasses.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.model.adapters;

import android.content.Context;

import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.modes.services.amazon.rowdata.RowDataFactory;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

import java.util.List;

abstract class AmazonAdapter extends AbstractServiceAdapter {
    /**
     * Copy constructor that the subclasses' copy constructors chain to.
     */
    AmazonAdapter(final AmazonAdapter adapter) {
        super(adapter);
    }

    public AmazonAdapter(final Context context, final List<? extends ResponseItem> list,
                         final String subMenuId, final String category) {
        super(context, list, subMenuId, category);
    }

    @Override
    protected ImageLoader createImageLoader() {
        return new ImageLoader(getContext(), 5);
    }

    @Override
    protected RowData createRowData(final ResponseItem item, final ViewId viewId) {
        // The view id plays no part in the lookup; only the sub-menu id and category select the
        // row type.
        return RowDataFactory.newRowData(getSubMenuId(), getCategory(), item);
    }
}
