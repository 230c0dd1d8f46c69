/*
 * Supplies the artist-radio row layout and a ViewHolder that caches its title widget. The base
 * class inflates the layout, stores the holder as the view's tag, and passes that holder to
 * processData on every bind together with the row's data and position.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowData;

public class ArtistRadioRowProcessor extends BaseRhapsodyRowProcessor {

    
    public ArtistRadioRowProcessor(Context context, RhapsodyContentManager contentManager) {
        super(context, contentManager, R.layout.rhapsody_listview_artist_radio);
    }

    @Override
    protected Object createTag(View inflatedView) {
        return new ViewHolder(inflatedView);
    }

    /**
     * On each bind, object is the ViewHolder that createTag built for this view, and rowData is
     * the content manager's entry for position.
     */
    @Override
    protected void processData(Object object, RhapsodyRowData rowData, int position) {
       
    }

    
    static class ViewHolder {
        public final TextView menuTitle;
        
        public ViewHolder(View parent) {
            menuTitle = (TextView) parent.findViewById(R.id.menu_title);
        }
    }
}
