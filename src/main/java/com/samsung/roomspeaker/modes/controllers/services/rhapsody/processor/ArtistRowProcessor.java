/*
 * Binds one artist row. The base inflates the artist layout for a new view, and createTag caches
 * the title and thumbnail widgets in a ViewHolder tag. processData fills the title and passes the
 * thumbnail URL to the shared image helper. Unlike the album row, no artist line is written, only
 * the title and the picture.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowData;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

public class ArtistRowProcessor extends BaseResourceRowProcessor {

    public ArtistRowProcessor(Context context, RhapsodyContentManager contentManager) {
        super(context, contentManager, R.layout.rhapsody_listview_artist);
    }

    @Override
    protected Object createTag(View inflatedView) {
        return new ViewHolder(inflatedView);
    }

    @Override
    protected void processData(Object object, RhapsodyRowData rowData, int position) {
        ViewHolder holder = (ViewHolder) object;
        holder.menuTitle.setText(rowData.getTitle());
        
        displayImage(rowData.getThumbnailUrl(), holder.menuIcon);
    }
    
    static class ViewHolder {

        public final TextView menuTitle;

        public final SpeakerListThumbnailView menuIcon;
        
        /**
         * Runs once per inflated view, so later binds reuse these references instead of searching
         * the view tree for every row.
         */
        public ViewHolder(View parent) {
            menuTitle = (TextView) parent.findViewById(R.id.menu_title);

            menuIcon = (SpeakerListThumbnailView) parent.findViewById(R.id.thumbnail_icon);
        }
    }
}
