/*
 * Turns Tidal response items into list rows, choosing for each row a ContentType whose ordinal is
 * the view type and whose layout shapes the row. getItemViewType decides the type from the item: a
 * SONG response counts as a track, and any other response is read as a MenuItem and switched on
 * its menu type. The init methods each fill one view of the holder, reading text, thumbnail URL
 * and playing state from the TidalRowData made in createRowData. Each init method checks its view
 * for null first, because row layouts differ by type and initViewHolder only sets fields for views
 * the inflated layout contains. The sub menu id changes output in two places: in the My Music tab,
 * playlists get their own layout and the first subtitle is hidden.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.services.common.AbstractTypedServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

import java.util.List;

/**
 * Class Tidal adapter
 * 
 */
public class TidalAdapter extends AbstractTypedServiceAdapter<ContentType> {

    public TidalAdapter(Context context, List<? extends ResponseItem> data,
            String menuID, String title, ViewId viewId) {
        // Dividers and highlighting are turned on for every list this adapter builds.
        super(context, data, menuID, title);
        allowDividers(true);
        allowHighlighting(true);
    }

    @Override
    public int getItemViewType(int position) {
        RowData rowData = rowData().get(position);
        ResponseItem.Type responseType;
        ResponseItem responseItem = rowData.getResponseItem();
        responseType = responseItem.responseType();
        // A SONG response maps straight to TRACK; every other response is cast to MenuItem, and
        // the cast throws ClassCastException if it is some other ResponseItem.
        if (responseType == ResponseItem.Type.SONG) {
            return ContentType.TRACK.ordinal();
        } else {
            MenuItem menuItem = (MenuItem) responseItem;
            switch (menuItem.getType()) {
                case ALBUM:
                    return ContentType.ALBUM.ordinal();
                case ARTIST:
                    return ContentType.ARTIST.ordinal();
                case TRACK:
                    return ContentType.TRACK.ordinal();
                case PLAYLIST:
                    // Example: a playlist listed under sub menu id "5" gets PLAYLIST_MY_MUSIC and
                    // the tidal_row_my_music_playlist layout; under any other tab it gets
                    // PLAYLIST.
                    if (getSubMenuId().equals(Const.TAB_MY_MUSIC_ID)) {
                        return ContentType.PLAYLIST_MY_MUSIC.ordinal();
                    } else {
                        return ContentType.PLAYLIST.ordinal();
                    }
                case RADIO_MIX:
                    return ContentType.RADIO.ordinal();
                case DEFAULT:
                    return ContentType.FOLDER.ordinal();
                default:
                    break;
            }
        }
        // Menu types not matched above fall back to 0, which is the TRACK ordinal because TRACK is
        // declared first.
        return 0;
    }

    @Override
    protected ContentType[] contentTypes() {
        // values() returns the constants in declaration order, so positions in this array match
        // the ordinals given by getItemViewType.
        return ContentType.values();
    }

    @Override
    protected RowData createRowData(ResponseItem item, ViewId viewId) {
        // Each item is wrapped in a TidalRowData, which supplies the text, thumbnail URL and
        // playing state the init methods read.
        return new TidalRowData(item);
    };

    @Override
    protected void initDivider(ViewHolder holder, RowData prevRowData, RowData currentRowData,
            int position) {
        if (holder.textDivider != null) {
            holder.textDivider.setText(currentRowData.getTextOnDivider());
            boolean showDivider;
            // A divider shows only where its text differs from the previous row's; the first row
            // compares with an empty string. Example: divider texts A, A, B show dividers on rows
            // 0 and 2 only.
            String prevString = prevRowData == null ? "" : prevRowData.getTextOnDivider();
            String currentString = currentRowData.getTextOnDivider();
            showDivider = !prevString.equals(currentString);
            holder.textDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initThumbnail(ViewHolder holder, RowData rowData, int position) {
        if (holder.thumbnail != null) {
            // The default image resource is set again before every display call.
            getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
            getImageLoader().displayImage(rowData.getThumbUrl(), holder.thumbnail);
            switch (contentType(position)) {
                case RADIO:
                    // RADIO rows get a fixed play icon set on the thumbnail right after the
                    // display call for the thumbnail URL.
                    holder.thumbnail.setImageResource(R.drawable.icon_play_w_nor);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void initTitle(ViewHolder holder, RowData rowData, int position) {
        if (holder.title != null) {
            CharSequence title = rowData.getTitle();
            Resources resources = getContext().getResources();
            holder.title.setText(title);
            // Selected color state lists are used while the row's item is playing, unselected ones
            // otherwise.
            holder.title.setTextColor(rowData.isPlaying() ? resources
                    .getColorStateList(R.color.myphone_selector_color_song_title_selected)
                    : resources
                            .getColorStateList(R.color.myphone_selector_color_song_title_unselected));
            // An empty title hides the view rather than leaving a blank line.
            holder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initSubtitle1(ViewHolder holder, RowData rowData, int position) {
        if (holder.subtitle1 != null) {
            String subtitle1 = rowData.getSubtitle1();
            Resources resources = getContext().getResources();
            holder.subtitle1.setText(subtitle1);
            holder.subtitle1
                    .setTextColor(rowData.isPlaying() ? resources
                            .getColorStateList(R.color.myphone_selector_color_song_artist_selected)
                            : resources
                                    .getColorStateList(R.color.myphone_selector_color_song_artist_unselected));
            // In the My Music tab the first subtitle is hidden whatever its text; elsewhere it is
            // hidden only when empty.
            if (getSubMenuId().equals(Const.TAB_MY_MUSIC_ID)) {
                holder.subtitle1.setVisibility(View.GONE);
            } else {
                holder.subtitle1.setVisibility(!subtitle1.isEmpty() ? View.VISIBLE : View.GONE);
            }

        }
    }

    @Override
    protected void initSubtitle2(ViewHolder holder, RowData rowData, int position) {
        if (holder.subtitle2 != null) {
            String subtitle2 = rowData.getSubtitle2();
            Resources resources = getContext().getResources();
            // The raw value only picks a label: USER becomes tidal_created_by_me, any other value
            // tidal_created_by_tidal, so the visibility check below tests the resource string, not
            // the raw text.
            if (subtitle2.equals(Const.CREADED_BY_USER)) {
                subtitle2 = getContext().getString(R.string.tidal_created_by_me);
            } else {
                subtitle2 = getContext().getString(R.string.tidal_created_by_tidal);
            }
            holder.subtitle2.setText(subtitle2);
            holder.subtitle2
                    .setTextColor(rowData.isPlaying() ? resources
                            .getColorStateList(R.color.myphone_selector_color_song_artist_selected)
                            : resources
                                    .getColorStateList(R.color.myphone_selector_color_song_artist_unselected));
            holder.subtitle2.setVisibility(!subtitle2.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViewHolder(View convertView, ViewHolder holder) {
        // The holder comes from createViewHolder, so this cast holds; each lookup sets a field
        // only when the layout has that view.
        MyViewHolder mhs = (MyViewHolder) holder;
        View view = convertView.findViewById(R.id.tv_title);
        if (view != null) {
            mhs.title = (TextView) view;
        }

        view = convertView.findViewById(R.id.tv_subtitle1);
        if (view != null) {
            mhs.subtitle1 = (TextView) view;
        }

        view = convertView.findViewById(R.id.tv_subtitle2);
        if (view != null) {
            mhs.subtitle2 = (TextView) view;
        }

        view = convertView.findViewById(R.id.tv_divider);
        if (view != null) {
            mhs.textDivider = (TextView) view;
        }

        view = convertView.findViewById(R.id.iv_thumbnail);
        if (view != null) {
            mhs.thumbnail = (ImageView) view;
        }

        view = convertView.findViewById(R.id.checkBox);
        if (view != null) {
            mhs.checkBox = (CheckBox) view;
        }

        view = convertView.findViewById(R.id.iv_icon_arrow);
        if (view != null) {
            mhs.iconArraow = view;
        }

        // Assigned even when the view is absent, so the field is null and initIndicator skips the
        // row.
        mhs.playIndicator = convertView.findViewById(R.id.iv_play_indicator);
    }

    @Override
    protected void initIndicator(ViewHolder holder, RowData rowData, int position) {
        if (holder.playIndicator != null) {
            // Only TRACK, RADIO and ARTIST rows set the play button background and show it while
            // playing; other types leave the indicator unchanged.
            switch (contentType(position)) {
                case TRACK:
                case RADIO:
                case ARTIST:
                    holder.playIndicator.setBackgroundResource(R.drawable.btn_play_04);
                    holder.playIndicator
                            .setVisibility(rowData.isPlaying() ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Adds a handle for the arrow icon, which initViewHolder fills when the layout has one.
     */
    private static class MyViewHolder extends ViewHolder {

        public View iconArraow;

    }

}
