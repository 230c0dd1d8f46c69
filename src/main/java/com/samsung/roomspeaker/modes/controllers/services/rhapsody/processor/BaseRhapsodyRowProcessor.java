/*
 * Implements the view-recycling path for list rows. processRow inflates the subclass's layout only
 * when no view is supplied and asks the subclass for a tag object that caches widgets. On every
 * call it then fetches the row's data from the content manager by position and hands both to
 * processData. clearResources nulls the inflater that inflation and getContext both read, so it
 * belongs after the last bind.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowData;

public abstract class BaseRhapsodyRowProcessor {

    private LayoutInflater layoutInflater;

    private final int layoutId;

    private RhapsodyContentManager contentManager;

    protected BaseRhapsodyRowProcessor(Context context,
            RhapsodyContentManager contentManager, int layoutId) {
        this.layoutInflater = LayoutInflater.from(context);
        this.contentManager = contentManager;
        this.layoutId = layoutId;
    }

    /**
     * A non-null convertView is assumed to come from this same processor, because its tag goes to
     * processData unchecked. Inflating with attach set to false leaves placing the view in parent
     * to the list.
     */
    public View processRow(View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutId, parent, false);
            convertView.setTag(createTag(convertView));
            convertView.setVisibility(View.VISIBLE);
        }
        Object tag = convertView.getTag();
        processData(tag, contentManager.get(position), position);

        return convertView;
    }

    public void clearResources() {
        layoutInflater = null;
    }

    /**
     * The context comes from the inflater rather than from its own field, so it is gone once
     * clearResources has run.
     */
    protected Context getContext() {
        return layoutInflater.getContext();
    }

    protected RhapsodyContentManager getContentManager() {
        return contentManager;
    }

    protected abstract Object createTag(View inflatedView);

    protected abstract void processData(Object object, RhapsodyRowData rowData, int position);
}
