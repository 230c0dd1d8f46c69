/*
 * Holds a list of TuneInRow objects, each pairing row data with a processor taken from a
 * RowProcessorPool by row type, and lets each row build its own view. View types are TuneInRowType
 * ordinals, so the ListView hands a row a convertView only from rows of the same type. Rows are
 * appended through addHeader and addRow, and cleanResources empties the list and releases the
 * pool.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.model.TuneInCategory;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.RowProcessorPool;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRow;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowData;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowType;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.processor.TuneInRowProcessor;

import java.util.ArrayList;
import java.util.List;

public class TuneInListAdapter extends BaseAdapter {

    private final List<TuneInRow> rows;

    /**
     * Set to null by cleanResources, after which addHeader and addRow must not be called.
     */
    private RowProcessorPool processorPool;

    public TuneInListAdapter(Context context) {
        this.processorPool = new RowProcessorPool(context);
        this.rows = new ArrayList<TuneInRow>();
    }

    public TuneInListAdapter(Context context, boolean isSettingMode) {
        this( context );
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public TuneInRow getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Each ordinal is below getViewTypeCount, because that count is the number of
        // TuneInRowType values.
        return rows.get(position).getRowType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return TuneInRowType.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The row's processor does the inflation and binding, so recycling behaviour lives in the
        // processors.
        return getItem(position).getView(convertView, viewGroup, position);
    }

    public void addHeader( TuneInRowData data ) {
        TuneInRowProcessor processor = processorPool.getRowProcessor( TuneInRowType.HEADER );
        rows.add( new TuneInRow( processor, data ) );
    }

    /**
     * Maps menu item types to row types (RADIO_MIX to RADIO, PLAIN_TEXT to TEXT); any other type
     * is dropped and no row is added.
     */
    public void addRow( TuneInRowData data, MenuItem.Type type ) {
        TuneInRowProcessor processor;
        switch( type ) {
            case DEFAULT:
                processor = processorPool.getRowProcessor(TuneInRowType.DEFAULT);
                break;
            case RADIO_MIX:
                processor = processorPool.getRowProcessor( TuneInRowType.RADIO );
                break;
            case PLAIN_TEXT:
                processor = processorPool.getRowProcessor( TuneInRowType.TEXT );
                break;
            case PLAYER:
                processor = processorPool.getRowProcessor( TuneInRowType.PLAYER );
                break;
            default:
                return;
        }
        rows.add( new TuneInRow( processor, data ) );
    }

    /**
     * Only rows whose content id equals the given row's are selected; every other row is cleared
     * before the redraw.
     */
    public void selectItem( TuneInRowData currRowData ) {
        for( int i = 0; i < this.getCount(); i++ ) {
            TuneInRowData rowData = getItem( i ).getData();
            rowData.setSelected( Utils.isEquals( currRowData.getContentId(), rowData.getContentId() ) );
        }

        notifyDataSetChanged();
    }

    public TuneInCategory getLastCategory() {
        // Returns TuneInCategory.NULL instead of null when there are no rows.
        return getCount() != 0 ? getItem( getCount() - 1 ).getData().getCategory() : TuneInCategory.NULL;
    }

    public void clearRows() {
        rows.clear();
        notifyDataSetChanged();
    }

    public void cleanResources() {
        clearRows();
        if( processorPool != null ) {
            processorPool.clean();
            processorPool = null;
        }
    }
}
