/*
 * Binds station-style rows: a title and a description, highlighted by the search query when there
 * is one, plus either a thumbnail or a selection checkbox depending on setting mode. The base
 * class inflates the layout and stores a ViewHolder as the view's tag once per view, so
 * processData only reads views from the holder. Every branch sets visibility explicitly, because a
 * recycled view keeps the state left by its previous row.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.row.browse.processor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowData;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowType;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

public class RadioRowProcessor extends TuneInRowProcessor {

    public RadioRowProcessor(Context context, TuneInRowType rowType, int layoutId) {
        super(context, rowType, layoutId);
    }

    @Override
    protected Object createTag(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void processData(Object data, TuneInRowData rowData, int position) {
        ViewHolder holder = (ViewHolder) data;

        String query = rowData.getQuery();
        // Only a null query gives plain text; any non-null query, even an empty one, sends both
        // the title and the description through highlighting.
        if (query != null) {
            holder.menuTitle.setText(Utils.highlightSearchQuery(rowData.getTitle(), rowData.getQuery()));
            holder.menuDescription.setText(Utils.highlightSearchQuery(rowData.getDescription(), rowData.getQuery()));
        } else {
            holder.menuTitle.setText(rowData.getTitle());
            holder.menuDescription.setText(rowData.getDescription());
        }

        // In setting mode the icon is hidden, and the checkbox shows the selection through its
        // selected state.
        if(rowData.isSettingMode()) {
            holder.menuIcon.setVisibility(View.GONE);

            // The checkbox id may be absent from a layout, so the holder field can be null.
            if(holder.menuCheckbox != null) {
                holder.menuCheckbox.setVisibility(View.VISIBLE);
                holder.menuCheckbox.setSelected(rowData.isSelected());
            }

        } else {
            holder.menuIcon.setVisibility(View.VISIBLE);
            holder.menuIcon.setTag(rowData.getThumbnail());
            holder.menuIcon.setThumbnail(rowData.getThumbnail(), R.drawable.icon_tunein_01_w_nor, true);

            if(holder.menuCheckbox != null) {
                holder.menuCheckbox.setVisibility(View.GONE);
            }
        }

        // The option button is hidden for every row, whatever its mode.
        holder.optionButton.setVisibility(View.GONE);
    }

    @Override
    public void clean() {
        super.clean();
    }

    /**
     * Built once per inflated view; each field is found by id, so it is null where the layout
     * lacks that id.
     */
    private static class ViewHolder {

        public final View menuCheckbox;
        public final TextView menuTitle;
        public final TextView menuDescription;
        public final SpeakerListThumbnailView menuIcon;
        public final View optionButton;

        public ViewHolder(View view) {
            this.menuTitle = (TextView) view.findViewById(R.id.tunein_menu_name);
            this.menuDescription = (TextView) view.findViewById(R.id.tunein_menu_description);
            this.menuIcon = (SpeakerListThumbnailView) view.findViewById(R.id.tunein_menu_icon);
            this.optionButton = view.findViewById(R.id.option_button);
            this.menuCheckbox = view.findViewById(R.id.tunein_menu_checkbox);
        }
    }

}
