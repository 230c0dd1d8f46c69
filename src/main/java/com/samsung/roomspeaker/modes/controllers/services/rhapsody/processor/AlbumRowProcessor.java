/*
 * Binds one album row in a list. The shared base inflates the album layout only for a new view,
 * and createTag caches the title, artist and thumbnail widgets in a ViewHolder stored as that
 * view's tag. Each later bind casts the tag back, writes the row's title and artist, and passes
 * the thumbnail URL to the base image helper, so the tag and the layout must stay matched.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowData;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

public class AlbumRowProcessor extends BaseResourceRowProcessor {

    public AlbumRowProcessor(Context context, RhapsodyContentManager contentManager) {
        super(context, contentManager, R.layout.rhapsody_listview_album);
    }
    
    @Override
    protected Object createTag(View inflatedView) {
        return new ViewHolder(inflatedView);
    }

    @Override
    protected void processData(Object object, RhapsodyRowData rowData, int position) {
        // The cast holds because createTag is the only source of this view's tag, set once when
        // the base inflated it.
        ViewHolder holder = (ViewHolder) object;
        holder.menuTitle.setText(rowData.getTitle());
        holder.artistTitle.setText(rowData.getArtist());
        
        displayImage(rowData.getThumbnailUrl(), holder.menuIcon);
                
    }
    
    static class ViewHolder {

        public final TextView menuTitle;

        public final TextView artistTitle;

        public final SpeakerListThumbnailView menuIcon;


        
        /**
         * The lookups run once per inflated view. Each ID must exist in the album layout, or its
         * field holds null and the later setText call on it fails.
         */
        public ViewHolder(View parent) {
            menuTitle = (TextView) parent.findViewById(R.id.menu_title);
            artistTitle = (TextView) parent.findViewById(R.id.second_title);

            menuIcon = (SpeakerListThumbnailView) parent.findViewById(R.id.thumbnail_icon);
        }
    }
}
