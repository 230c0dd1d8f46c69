/*
 * List adapter for Rhapsody rows that reads its data from a RhapsodyContentManager and hands view
 * building to row processors chosen by each row's type. setContentManager stores the manager and
 * builds a new processor pool from it. Until then the adapter reports no rows, which keeps getView
 * from reaching the unset pool. The content manager calls onContentChange, which makes the list
 * refresh, and clearResources releases the pool, manager and context.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowData;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowType;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor.BaseRhapsodyRowProcessor;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor.RhapsodyProcessorPool;

/**
 * ListAdapter for rhapsody services. Holds references to {@link RhapsodyContentManager} and
 * {@link RhapsodyProcessorPool}. Handles correct request of getting views depending on particular
 * row {@linkplain RhapsodyRowType}. Bounded to content manager by
 * {@link RhapsodyContentManager.ContentListener} and will
 * handle data changes by notifying list view, that content has changed.
 */
public class RhapsodyAdapter extends BaseAdapter implements RhapsodyContentManager.ContentListener {

    private RhapsodyContentManager contentManager;
    private RhapsodyProcessorPool processorPool;
    private Context context;

    public RhapsodyAdapter(Context context) {
        this.context = context;
    }
 
    @Override
    public int getCount() {
        // With no content manager set the list shows zero rows.
        return contentManager != null ? contentManager.size() : 0;
    }

    @Override
    public RhapsodyRowData getItem(int position) {
        return contentManager != null ? contentManager.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay with a row when content shifts.
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final BaseRhapsodyRowProcessor rowProcessor;
        RhapsodyRowData rowData = getItem(pos);

        if (rowData != null) {
            // The processor comes from the pool by row type, so recycled views passed in as
            // convertView match the type reported by getItemViewType.
            rowProcessor = processorPool.getRowProcessor(rowData.getType());
            convertView = rowProcessor.processRow(convertView, parent, pos);
        }
        // If the row is missing, convertView is returned unchanged.
        return convertView;
    }

    @Override
    public void setContentManager(RhapsodyContentManager contentManager) {
        this.contentManager = contentManager;
        // A new pool is built for each manager, so processors always read the current content; the
        // previous pool is replaced without being cleared.
        processorPool = new RhapsodyProcessorPool(context, this.contentManager);
    }

    @Override
    public void onContentChange() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
    	RhapsodyRowData data = getItem(position);
    	// The ordinal falls in the range zero to getViewTypeCount minus one; with three row types,
    	// for example, the values run 0 to 2, as the list requires.
    	return data != null? data.getType().ordinal() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per RhapsodyRowType value, matching the ordinals used above.
        return RhapsodyRowType.values().length;
    }

    public void clearResources() {
        if(processorPool != null) {
            processorPool.clear();
        }
        // With the manager cleared, getCount drops to zero and getItem returns null, so the list
        // shows nothing after this call.
        contentManager = null;
        context = null;
    }
}
