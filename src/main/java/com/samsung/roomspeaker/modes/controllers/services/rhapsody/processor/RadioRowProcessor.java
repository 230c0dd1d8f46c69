/*
 * Binds one radio row with a title, a description and a thumbnail. Each bind asks the content
 * manager whether the position is selected and picks text colors through the base class's selector
 * IDs, so a change in selection shows once the row is bound again. The ViewHolder caches the three
 * widgets in the inflated view's tag.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowData;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

public class RadioRowProcessor extends BaseResourceRowProcessor {

    public RadioRowProcessor(Context context, RhapsodyContentManager contentManager) {
        super(context, contentManager, R.layout.rhapsody_listview_radio);
    }

    @Override
    protected Object createTag(View inflatedView) {
        return new ViewHolder(inflatedView);
    }

    @Override
    protected void processData(Object object, RhapsodyRowData rowData, int position) {
        ViewHolder holder = (ViewHolder) object;

          // Selection is looked up by position, as the row data is, so the adapter's positions and
          // the content manager's must stay in line.
          boolean selected = getContentManager().isSelected(position);
            setText(holder.menuTitle, rowData.getTitle(), getMainSelectorId(selected));
            setText(holder.menuDescription, rowData.getDescription(), getSecondarySelectorId(selected));

            displayImage(rowData.getThumbnailUrl(), holder.menuIcon);

    }

    static class ViewHolder {

        public final TextView menuTitle;

        public final TextView menuDescription;

        public final SpeakerListThumbnailView menuIcon;

        public ViewHolder(View parent) {
            menuTitle = (TextView) parent.findViewById(R.id.menu_title);
            // The description is written into the second_title widget, the same ID that album rows
            // use for the artist.
            menuDescription = (TextView) parent.findViewById(R.id.second_title);

            menuIcon = (SpeakerListThumbnailView) parent.findViewById(R.id.thumbnail_icon);
        }
    }
}
