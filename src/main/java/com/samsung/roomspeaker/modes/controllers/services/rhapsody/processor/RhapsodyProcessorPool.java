/*
 * Creates and caches one row processor per row type, so all rows of a type share one processor,
 * its inflater and its callbacks. getRowProcessor builds a processor on the first request for a
 * type, choosing its class with a switch, and stores it in the map; later calls return the cached
 * one. clear releases each cached processor's resources and nulls the map, context and content
 * manager. It therefore belongs after the last getRowProcessor call, since that method reads the
 * map clear nulls.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor;

import android.content.Context;

import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RhapsodyProcessorPool {

    private Map<RhapsodyRowType, BaseRhapsodyRowProcessor> processors;
    
    private Context context;
    
    private RhapsodyContentManager contentManager;
    
    public RhapsodyProcessorPool(Context context, RhapsodyContentManager contentManager) {
        this.context = context;
        this.contentManager = contentManager;
        // The initial capacity comes from the number of row types, the most distinct keys the map
        // can hold because keys are the enum constants.
        processors = new HashMap<RhapsodyRowType, BaseRhapsodyRowProcessor>(RhapsodyRowType.values().length);
    }
    
    public BaseRhapsodyRowProcessor getRowProcessor(RhapsodyRowType rowType) {
        BaseRhapsodyRowProcessor processor = processors.get(rowType);
        if (processor == null) {
            switch (rowType) {
                case TRACK:
                    processor = new TrackRowProcessor(context, contentManager);
                    break;
                    
                // PLAYER reuses the track processor through its three-argument constructor, which
                // inflates the player layout instead of the track layout.
                case PLAYER:
                    processor = new TrackRowProcessor(context, contentManager, true);
                    break;
                    
                case RADIO:
                    processor = new RadioRowProcessor(context, contentManager);
                    break;
                    
                case ARTIST_RADIO:
                    processor = new ArtistRadioRowProcessor(context, contentManager);
                    break;
                    
                case ARTIST:
                    processor = new ArtistRowProcessor(context, contentManager);
                    break;
                    
                case ALBUM:
                    processor = new AlbumRowProcessor(context, contentManager);
                    break;
                    
                case HEADER:
                    processor = new HeaderRowProcessor(context, contentManager);
                    break;
                    
                // Any other row type gets the title-only default processor, which is then cached
                // under that type like the rest.
                default:
                    processor = new DefaultRowProcessor(context, contentManager);
                    
            }
            
            processors.put(rowType, processor);
        }
        
        return processor;
    }
    
    public void clear() {
        if (processors != null) {
            // The values are copied into a list before looping, so clearResources runs over a
            // snapshot separate from the map that is cleared next.
            List<BaseRhapsodyRowProcessor> tmpList = new ArrayList<BaseRhapsodyRowProcessor>(processors.values());
            
            for (BaseRhapsodyRowProcessor processor : tmpList) {
                processor.clearResources();
            }
            tmpList.clear();
            
            // Nulling the map after clearing lets the null check above skip the loop if clear is
            // called again.
            processors.clear();
            processors = null;
        }
        contentManager = null;
        context = null;
    }
}
