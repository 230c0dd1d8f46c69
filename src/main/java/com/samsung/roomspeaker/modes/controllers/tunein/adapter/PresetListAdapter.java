/*
 * Binds a list of TuneIn preset rows (PresetData, header rows included) to one inflated row
 * layout, caching each row's widgets in a ViewHolder. What each row shows is decided by
 * TuneInPresetAdapterHelper from the row's kind, header flag and the edit flag set through
 * setEditing. Delete requests reach the ViewActionListener by two routes: the row's delete button,
 * whose tag carries the row position, and the popup menu opened from the option button. The
 * selectItem methods set the playing flag on rows, and initTitle colours titles from that flag
 * only while the connected speaker plays TUNE_IN. cleanObject nulls the helper and context, so
 * getView must not run after it.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropItem;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.tunein.model.MoveInfo;
import com.samsung.roomspeaker.modes.controllers.tunein.row.preset.PresetData;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PresetListAdapter extends BaseAdapter implements CustomizedPopupDialog.OnPopupMenuClickListener{

    /**
     * Single backing list; the positions stored in button tags and passed to delete and swap are
     * indexes into it, header rows counted.
     */
    private final List<PresetData> rowModels;
    private Context context;
    private TuneInPresetAdapterHelper helper;
    private ViewActionListener actionListener;

    /**
     * Read on every bind and handed to the helper, so a change only shows after a redraw, which
     * setEditing triggers.
     */
    private boolean isEditing; // EditMode <-> normal

    /**
     * One listener shared by every row's delete button; the row is identified only by the Integer
     * tag that getView stores on the button at bind time.
     */
    private final View.OnClickListener onDeleteButtonClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            if (actionListener != null) {
                actionListener.onDeleteButtonPress(getItem(position));
            }
        }
    };

    public PresetListAdapter(Context context, ViewActionListener actionListener) {
        this.context = context;
        this.rowModels = new ArrayList<PresetData>();
        this.helper = new TuneInPresetAdapterHelper((context));
        this.actionListener = actionListener;

    }

    /**
     * Does not call notifyDataSetChanged, so the new row appears only after the caller refreshes
     * the list.
     */
    public void add(PresetData model){
        this.rowModels.add(model);
    }

    @Override
    public int getCount() {
        return rowModels.size();
    }

    @Override
    public PresetData getItem(int position) {
        return rowModels.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PresetData rowModel = getItem(position);

        ViewHolder holder;
        // A fresh row gets its ViewHolder tagged on the root; recycled rows recover it through
        // getTag, which also looks inside a DragAndDropItem wrapper.
        if ( convertView == null ){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.tunein_preset_listview_row, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = getTag(convertView);
        }
        // Recorded on every bind because SpeakerPresetProcessor prints it as the rank; with a
        // header at index 0, the first speaker preset at index 1 shows "1".
        rowModel.setPosition(position);

        // A recycled view with no ViewHolder on itself or its first child is returned as it is,
        // without being filled.
        if (holder != null) {
            // init tags
            holder.dropButton.setTag(position);
            helper.fillViews(holder, rowModel, isEditing);
            // init tags
            holder.optionButton.setTag(position);
            // A new listener is made on each bind so it captures this row's model; only MY rows
            // get a delete entry, and every other kind passes a null menu.
            holder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int[] menu;
                    switch(rowModel.getKind()){
                        case MY:
                            menu = new int[] {CustomizedPopupDialog.BTN_DELETE};
                            break;
                        default:
                            menu = null;
                            break;
                    }
                    // The adapter itself receives the menu choice in onPopupMenuClick.
                    DialogFactory.newCustomizedPopupDialog(context, v, menu, PresetListAdapter.this);
                }
            });

            // init update handler - selected (playing) / unselected
            initTitle(holder, rowModel, position);
        }
        return convertView;
    }

    /**
     * Uses the selected colours only when a connected speaker reports a now-playing TUNE_IN
     * player; in every other case both texts get the unselected title colour.
     */
    private void initTitle(ViewHolder holder, PresetData rowModel, int position) {
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        Resources resources = context.getResources();
        if (speaker != null && speaker.getNowPlaying() != null) {
            if (speaker.getNowPlaying().getPlayerType() == PlayerType.TUNE_IN) {
                if (holder.stationTitle != null) {
                    holder.stationTitle.setTextColor(rowModel.isPlaying() ? resources.getColorStateList(R.color.myphone_selector_color_song_title_selected) : resources.getColorStateList(R.color.myphone_selector_color_song_title_unselected));
                    holder.stationInfo.setTextColor(rowModel.isPlaying() ? resources.getColorStateList(R.color.myphone_selector_color_song_artist_selected) : resources.getColorStateList(R.color.myphone_selector_color_song_title_unselected));
                }
                // Returning here keeps the fallback below from overwriting the colours just
                // chosen.
                return;
            }
        }
        holder.stationTitle.setTextColor(resources.getColorStateList(R.color.myphone_selector_color_song_title_unselected));
        holder.stationInfo.setTextColor(resources.getColorStateList(R.color.myphone_selector_color_song_title_unselected));
    }

    /**
     * Looks for the holder on the view first, then on the first child when the row has been
     * wrapped in a DragAndDropItem.
     */
    private ViewHolder getTag(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null && convertView instanceof DragAndDropItem) {
            // tag was set to the first child
            holder = (ViewHolder) ((DragAndDropItem) convertView).getChildAt(0).getTag();
        }
        return holder;
    }

    /**
     * Marks as playing only the rows whose id and kind both match and clears every other row, so
     * the same station in the SPEAKER and MY sections is lit in just one of them.
     */
    public void selectItem(PresetData currRowModel) {
        for( int i = 0; i < this.getCount(); i++ ) {
            PresetData rowModel = getItem( i );
            rowModel.setPlaying(Utils.isEquals(currRowModel.getId(), rowModel.getId())
                    && currRowModel.getKind() == rowModel.getKind());
        }

        notifyDataSetChanged();
    }
    /**
     * Either a matching media id or a matching title is enough, so several rows can be marked as
     * playing at once.
     */
    public void selectItem(String mediaId, String title) {
        for( int i = 0; i < this.getCount(); i++ ) {
            PresetData rowModel = getItem( i );
            rowModel.setPlaying(Utils.isEquals(mediaId, rowModel.getMediaId())
                    || Utils.isEquals(title, rowModel.getTitle()));
        }

        notifyDataSetChanged();
    }

    /**
     * An out-of-range index is logged and returns false; a valid one removes the row without
     * notifying, so the caller must refresh.
     */
    public boolean delete(int index) {
        boolean result;
        if( isIndexOutOfBounds( index ) ) {
            WLog.e( ServicesInfo.TUNE_IN.getName(), "adapter.commitDelete(" + index + "): index out of bundle, size:" + rowModels.size() );
            return false;
        }

        rowModels.remove(index);
        result = true;

        // last member of "MY Preset" was removed
        if (index != 0 && index == rowModels.size()) {
            PresetData prevRowModel = rowModels.get(index - 1);
            if (prevRowModel.isHeader() && prevRowModel.getKind() == PresetItem.Kind.MY) {
                rowModels.remove(index - 1);
            }
        }

        return result;
    }

    /**
     * Indexes are not range-checked here, so an out-of-range one throws from the list.
     */
    public boolean swap( MoveInfo moveInfo ) {
        if( moveInfo == null ) {
            return false;
        }
        // For a category move the kinds are exchanged first: with a MY row at 2 and a SPEAKER row
        // at 4, after the swap index 2 still holds a MY row and index 4 a SPEAKER row, each moved
        // row having taken its new section's kind.
        if( moveInfo.getMoveType().isCategoryMove() ) {
            PresetItem.Kind tempKind = rowModels.get( moveInfo.getFrom() ).getKind();
            rowModels.get( moveInfo.getFrom() ).setKind( rowModels.get( moveInfo.getTo() ).getKind() );
            rowModels.get( moveInfo.getTo() ).setKind( tempKind );
        }
        Collections.swap( rowModels, moveInfo.getFrom(), moveInfo.getTo() );
        return true;
    }

    private boolean isIndexOutOfBounds(int index) {
        return index < 0 || index >= rowModels.size();
    }

    /**
     * Inner class so its constructor can attach the adapter's shared delete listener; one is built
     * per inflated row.
     */
    public class ViewHolder {

        /**
         * The casts require the row layout to use TextView, Button and SpeakerListThumbnailView
         * for these ids.
         */
        public ViewHolder(View row) {

            preTitleBlock = row.findViewById(R.id.pre_title);
            headerBlock = row.findViewById(R.id.header_panel);
            headerTitle = (TextView) row.findViewById(R.id.header_title);
            contentBlock = row.findViewById(R.id.preset_content_menu);
            thumbnailIcon = (SpeakerListThumbnailView) row.findViewById(R.id.radio_preset_thumb);
            rankTitle = (TextView) row.findViewById(R.id.preset_rank_title);
            stationTitle = (TextView) row.findViewById(R.id.radio_preset_station_name);
            stationInfo = (TextView) row.findViewById(R.id.radio_preset_description);
            dropButton = (Button) row.findViewById(R.id.delete_button);
            menuButton = row.findViewById(R.id.menu_button);
            optionButton = row.findViewById(R.id.option_button);

            dropButton.setOnClickListener(onDeleteButtonClickListener);
        }

        public final View preTitleBlock;
        public final View headerBlock;
        public final TextView headerTitle;
        public final View contentBlock;
        public final SpeakerListThumbnailView thumbnailIcon;
        public final TextView rankTitle;
        public final TextView stationTitle;
        public final TextView stationInfo;
        public final Button dropButton;
        public final View menuButton;
        public final View optionButton;
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
        notifyDataSetChanged();
    }

    public void clearDataSet() {
        if( rowModels != null ) {
            rowModels.clear();
        }
    }

    /**
     * Releases rows, the helper's processor cache, the listener and the context; the adapter
     * cannot bind rows afterwards.
     */
    public void cleanObject(){
        // release data, helper, listener and context
        clearDataSet();
        if( helper != null ) {
            helper.clean();
            helper = null;
        }
        actionListener = null;
        context = null;
    }
    /**
     * Returns null for an empty list rather than a kind.
     */
    public PresetItem.Kind getLastType() {
        return rowModels.isEmpty() ? null : rowModels.get( getCount() - 1 ).getKind();
    }

    /**
     * menuItemIndex is passed to getItem as a row position; the dialog is dismissed whatever the
     * menu type.
     */
    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int menuItemIndex, int menuType) {
        switch (menuType) {
            case CustomizedPopupDialog.BTN_DELETE:
                if (actionListener != null){
                    actionListener.onDeleteButtonPress(getItem(menuItemIndex));
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    public interface ViewActionListener {
        void onDeleteButtonPress(PresetData model);
    }
}
