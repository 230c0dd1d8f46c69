/*
 * Base for row binders. processRow inflates a new row only when no view is offered for reuse and
 * attaches a tag made by the subclass, then always passes that tag and the row data to the
 * subclass to fill in. Subclasses supply the tag in createTag and the binding in processData.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.row.browse.processor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowData;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowType;

public abstract class TuneInRowProcessor {

    protected Context context;

    private LayoutInflater layoutInflater;
    private final int layoutId;
    private TuneInRowType rowType;

    protected TuneInRowProcessor(Context context, TuneInRowType rowType, int layoutId) {
        this.context = context;
        this.rowType = rowType;
        this.layoutId = layoutId;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public View processRow(View convertView, ViewGroup parent, TuneInRowData rowData, int position) {
        // Inflating with attachToRoot false leaves attaching the view to the list.
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutId, parent, false);
            convertView.setTag(createTag(convertView));
            convertView.setVisibility(View.VISIBLE);
        }

        // A reused view must carry the tag type this subclass expects, because processData casts
        // it.
        Object data = convertView.getTag();
        processData(data, rowData, position);

        return convertView;
    }

    protected abstract Object createTag(View view);

    protected abstract void processData(Object data, TuneInRowData rowData, int position);

    public TuneInRowType getRowType() {
        return rowType;
    }

    /**
     * After clean the inflater is null, so processRow can no longer inflate a view, and getRowType
     * returns null.
     */
    public void clean() {
        layoutInflater = null;
        rowType = null;
    }
}
