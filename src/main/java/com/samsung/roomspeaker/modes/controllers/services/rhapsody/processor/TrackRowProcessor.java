/*
 * Binds track rows for both the track list and the player view, showing a title, artist, album,
 * check box, option icon and thumbnail. Text colors follow the content manager's selected state,
 * the album line hides in queue mode, and the check box shows only in check mode. One listener,
 * built in init and shared by every holder, reads the row position from the check box tag and
 * reports user taps to the content manager. init must run before any view is inflated, because
 * each ViewHolder attaches that listener when it is built.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowData;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

public class TrackRowProcessor extends BaseResourceRowProcessor {

    /**
     * Created once per processor and shared by all check boxes. It relies on processData writing
     * the current position into each box's tag.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public TrackRowProcessor(Context context, RhapsodyContentManager contentManager) {
        super(context, contentManager, R.layout.rhapsody_listview_track);

        init();
    }
    
    /**
     * Differs from the two-argument constructor only in the layout it inflates.
     */
    public TrackRowProcessor(Context context, RhapsodyContentManager contentManager, boolean isPlayer) {
        super(context, contentManager, R.layout.rhapsody_listview_player);
        init();
    }

    private void init() {
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps count; programmatic setChecked while binding rows is ignored
                if (buttonView.isPressed()) {
                    // The tag is the Integer position written during the most recent bind, so a
                    // recycled box reports the row it shows now, not the row it was first built
                    // for.
                    int position = (Integer) buttonView.getTag();
                    getContentManager().checkByPosition(position, isChecked);
                }
            }
        };
    }

    @Override
    protected Object createTag(View inflatedView) {
        return new ViewHolder(inflatedView);
    }

    @Override
    protected void processData(Object object, RhapsodyRowData rowData, int position) {
        ViewHolder holder = (ViewHolder) object;
        boolean selected = getContentManager().isSelected(position);
        
        setText(holder.menuTitle, rowData.getTitle(), getMainSelectorId(selected));
        setText(holder.menuSecondary, (rowData).getArtist(), getSecondarySelectorId(selected));

        // Queue mode hides the album line with GONE, so the line takes no space in the row.
        if (getContentManager().isQueueMode()) {
            holder.menuThird.setVisibility(View.GONE);
        } else {
            holder.menuThird.setVisibility(View.VISIBLE);
            setText(holder.menuThird, rowData.getAlbum(), getSecondarySelectorId(selected));
        }

        // The tag is set on every bind, even when the box ends up hidden, so it always matches the
        // row the recycled view now shows.
        holder.checkBox.setTag(position);
        if (getContentManager().isCheckMode()) {
            boolean isChecked = getContentManager().isChecked(position);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Check state is restored from the content manager by position on each bind, since a
            // recycled box would otherwise keep the previous row's state.
            holder.checkBox.setChecked(isChecked);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The option icon shows only when no speaker is connected. The check runs on each bind, so
        // it reflects the connection at that moment.
        Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpeaker != null) {
            holder.optionIcon.setVisibility(View.GONE);
        } else {
            holder.optionIcon.setVisibility(View.VISIBLE);
        }

        displayImage(rowData.getThumbnailUrl(), holder.menuIcon);

    }

    /**
     * Not static, unlike the other holders, because its constructor reads the enclosing
     * processor's listener field.
     */
    class ViewHolder {

        public final TextView menuTitle;

        public final TextView menuSecondary;

        public final TextView menuThird;

        public final CheckBox checkBox;

        public final SpeakerListThumbnailView menuIcon;

        public final View optionIcon;

        public ViewHolder(View parent) {
            menuTitle = (TextView) parent.findViewById(R.id.menu_title);
            menuSecondary = (TextView) parent.findViewById(R.id.second_title);
            menuThird = (TextView) parent.findViewById(R.id.third_title);
            checkBox = (CheckBox) parent.findViewById(R.id.track_check_box);
            menuIcon = (SpeakerListThumbnailView) parent.findViewById(R.id.thumbnail_icon);
            optionIcon = parent.findViewById(R.id.track_option);

            // Attached once per inflated view. The listener reads the position from the tag rather
            // than capturing it, so one attachment serves every later bind.
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

}
