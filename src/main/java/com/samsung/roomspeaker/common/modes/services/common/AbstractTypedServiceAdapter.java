package com.samsung.roomspeaker.common.modes.services.common;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.common.ListRowView;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

import java.util.List;

/**
 * Abstract adapter whose row layouts are chosen by a view type enum
 * 
 * @param <E>
 */
public abstract class AbstractTypedServiceAdapter<E extends Enum<E> & ListRowView> extends
        AbstractServiceAdapter {

public AbstractTypedServiceAdapter(Context context, List<? extends ResponseItem> items,
        String subMenuId, String callingMode, ViewId viewId) {
    super(context, items, subMenuId, callingMode, viewId);
}

/**
 * Uses {@link ViewId#DEFAULT} as view id
 * 
 * @param context
 * @param items Response items
 * @param subMenuId Subcategory id
 * @param callingMode Category
 */
public AbstractTypedServiceAdapter(Context context, List<? extends ResponseItem> items,
        String subMenuId, String callingMode) {
    this(context, items, subMenuId, callingMode, ViewId.DEFAULT);
}

@Override
public final int getViewTypeCount() {
    return contentTypes().length;
}

@Override
public abstract int getItemViewType(int position);

protected final E contentType(int position) {
    int viewType = getItemViewType(position);
    E type = contentTypes()[viewType];
    return type;
}

@Override
protected final View createLayoutView(int position) {
    E contentType = contentType(position);
    int layOout = contentType.layout();
    // Inflated with no parent, so the list sets the row's layout params later.
    View layout = getInflater().inflate(layOout, null);
    return layout;
}

protected abstract E[] contentTypes();

}
