/*
 * Caches one row processor per row type and creates it lazily on the first request with that
 * type's layout, so all rows of a type share one processor and its inflater. clean releases every
 * processor and then sets the map and context to null, so getRowProcessor must not be called after
 * clean.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.row.browse;

import android.content.Context;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.processor.RadioRowProcessor;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.processor.SimpleRowProcessor;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.processor.TuneInRowProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowProcessorPool {

    private Context context;
    private Map<TuneInRowType, TuneInRowProcessor> rowProcessors;

    public RowProcessorPool(Context context) {
        this.context = context;
        // Sized to the number of row types, which is the most entries the cache can hold.
        rowProcessors = new HashMap<TuneInRowType, TuneInRowProcessor>(TuneInRowType.values().length);
    }

    public TuneInRowProcessor getRowProcessor(TuneInRowType rowType) {
        TuneInRowProcessor tuneInRowProcessor = rowProcessors.get(rowType);

        if (tuneInRowProcessor == null) {
            // RADIO and PLAYER share the radio processor class but use different layouts; DEFAULT
            // and HEADER use the simple processor, each with its own layout and title id.
            switch (rowType) {
                case RADIO:
                    tuneInRowProcessor = new RadioRowProcessor(context, TuneInRowType.RADIO, R.layout.tunein_browser_listview_radio_row);
                    break;

                case PLAYER:
                    tuneInRowProcessor = new RadioRowProcessor(context, TuneInRowType.PLAYER, R.layout.tunein_player_listview_radio_row);
                    break;

                case DEFAULT:
                    tuneInRowProcessor = new SimpleRowProcessor(context, TuneInRowType.DEFAULT, R.layout.tunein_browser_listview_default_row, R.id.tunein_menu_name);
                    break;

                case HEADER:
                    tuneInRowProcessor = new SimpleRowProcessor(context, TuneInRowType.HEADER, R.layout.row_header, R.id.header_title);
                    break;

                // TEXT and any other type end up here; the processor reports TEXT, but it is
                // cached under the requested type.
                default:
                    tuneInRowProcessor = new SimpleRowProcessor(context, TuneInRowType.TEXT, R.layout.tunein_browser_listview_text_row, R.id.tunein_menu_name);
                    break;
            }

            // Caching means later requests for the same type return this same instance.
            rowProcessors.put(rowType, tuneInRowProcessor);
        }

        return tuneInRowProcessor;
    }

    public void clean() {
        // Processors are cleaned from a copy of the values before the map itself is cleared.
        List<TuneInRowProcessor> processors = new ArrayList<>(rowProcessors.values());
        for(TuneInRowProcessor processor : processors) {
            processor.clean();
        }

        processors.clear();
        rowProcessors.clear();

        rowProcessors = null;
        context = null;
    }

}
