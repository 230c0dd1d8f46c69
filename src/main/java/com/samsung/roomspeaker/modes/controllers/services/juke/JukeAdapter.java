/*
 * Binds Juke service items to list rows on top of the typed service adapter base. getItemViewType
 * sorts each item into a ContentType, whose ordinal is the row's view type. initViewHolder
 * collects whichever views that row's layout contains, and the init hooks fill them, skipping any
 * view the layout lacks. Rows whose item is playing get the selected title and artist colors and,
 * for tracks, a play indicator. An empty category hides thumbnails, arrows and track numbers, and
 * edit mode hides the playlist info block.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.services.common.AbstractTypedServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.List;

public class JukeAdapter extends AbstractTypedServiceAdapter<ContentType> {

    private MenuItem menuItem;
    public JukeAdapter(Context context, List<? extends ResponseItem> items, String subMenuId, String categoryName, ViewId viewId) {
        super(context, items, subMenuId, categoryName, viewId);
        allowDividers(true);
    }

    @Override
    protected ContentType[] contentTypes() {
        // These ordinals are the view type numbers that getItemViewType returns, so the array
        // order and the ordinals must stay in step.
        return ContentType.values();
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected RowData createRowData(ResponseItem item, ViewId viewId) {
        // Every item, whatever the viewId, is wrapped in JukeRowData, and the init hooks read
        // titles, thumbnail URLs, divider text and track numbers through it.
        return new JukeRowData(item);
    }

    @Override
    protected void initViewHolder(View view, ViewHolder holder) {
        // Each layout holds only some of these views, so every lookup is null-checked. A missing
        // view leaves its holder field unset, and the bind hooks test those fields to skip work.
        MyViewHolder h = (MyViewHolder) holder;
        View child;
        if ((child = view.findViewById(R.id.tv_title)) != null) {
            holder.title = (TextView) child;
        }
        if ((child = view.findViewById(R.id.tv_subtitle1)) != null) {
            holder.subtitle1 = (TextView) child;
        }
        if ((child = view.findViewById(R.id.tv_divider)) != null) {
            holder.textDivider = (TextView) child;
        }
        if ((child = view.findViewById(R.id.iv_thumbnail)) != null) {
            holder.thumbnail = (ImageView) child;
        }
        if ((child = view.findViewById(R.id.checkBox)) != null) {
            h.checkBox = (CheckBox) child;
        }
        if ((child = view.findViewById(R.id.number_track)) != null) {
            h.numberTrack = (TextView) child;
        }
        if ((child = view.findViewById(R.id.iv_play_indicator)) != null) {
            holder.playIndicator = child;
        }
        if ((child = view.findViewById(R.id.playlist_info)) != null) {
            h.playlist_info = (RelativeLayout) child;
        }
        if((child = view.findViewById(R.id.iv_icon_arrow)) != null) {
            h.iconArraow=child;
        }
    }

    @Override
    public int getItemViewType(int position){
        RowData data = rowData().get(position);

        ResponseItem r = data.getResponseItem();
        ResponseItem.Type responseType = r.responseType();

        // Songs are classified before the MenuItem cast below; a SONG always gets the radio/track
        // row.
        if (responseType == ResponseItem.Type.SONG) {
            return ContentType.RADIO_TRACK.ordinal();
        }

        // Any other response kind is taken to be a MenuItem; a different class here would throw
        // ClassCastException.
        MenuItem menuItem = (MenuItem) r;
        MenuItem.Type type = menuItem.getType();

        // Example: an ALBUM_INFO entry maps to INFO and uses the services_playlist_info layout,
        // while a type not listed here falls to FOLDER_ARTIST_GENRE.
        switch (type) {
            case ALBUM:
            case PLAYLIST:
                return ContentType.ALBUM_PLAYLIST.ordinal();
            case RADIO_MIX:
            case TRACK:
                return ContentType.RADIO_TRACK.ordinal();
            case PLAYLIST_INFO:
            case ALBUM_INFO:
                return ContentType.INFO.ordinal();
            default:
                return ContentType.FOLDER_ARTIST_GENRE.ordinal();
        }

    }

    @Override
    protected void initTitle(ViewHolder holder, RowData rowData, int position) {

        if (holder.title != null) {
            CharSequence title = rowData.getTitle();

            Resources resources = getContext().getResources();

            holder.title.setText(title);
            // The color is chosen on every bind, so a reused row flips correctly between playing
            // and idle colors.
            holder.title.setTextColor(rowData.isPlaying() ?
                    resources.getColorStateList(R.color.myphone_selector_color_song_title_selected) :
                    resources.getColorStateList(R.color.myphone_selector_color_song_title_unselected));

            // An empty title is set to GONE, so the row reserves no space for it.
            holder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initSubtitle1(ViewHolder holder, RowData rowData, int position) {
        if (holder.subtitle1 != null) {
            String subtitle1 = rowData.getSubtitle1();

            Resources resources = getContext().getResources();

            holder.subtitle1.setText(subtitle1);
            holder.subtitle1.setTextColor(rowData.isPlaying() ?
                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_selected) :
                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_unselected));

            // Same rule as the title: an empty artist line is removed from the layout.
            holder.subtitle1.setVisibility(!subtitle1.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initThumbnail(ViewHolder holder, RowData rowData, int position) {
        MyViewHolder h = (MyViewHolder) holder;

        if (holder.thumbnail != null) {
            // The view type is recomputed from the item so that track rows can be told apart from
            // album, info and folder rows.
            int alType=getItemViewType(position);
            String url=rowData.getThumbUrl();

            // Track and radio rows with no URL drop the image entirely. Other row types with an
            // empty URL go on to the checks below.
            if(alType== ContentType.RADIO_TRACK.ordinal()&& TextUtils.isEmpty(url)){
                holder.thumbnail.setVisibility(View.GONE);
            }else if (getCategory().isEmpty()) {
                holder.thumbnail.setVisibility(View.GONE);
                if(h.iconArraow!=null){
                    h.iconArraow.setVisibility(View.GONE);
                }
            } else if (holder.thumbnail instanceof SpeakerListThumbnailView) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setTag(rowData.getThumbUrl());
                ((SpeakerListThumbnailView)holder.thumbnail).setThumbnail(rowData.getThumbUrl(), true);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                // The default image is set on the shared loader right before each request, not
                // once for the adapter.
                getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                getImageLoader().displayImage(url, holder.thumbnail);
            }

        }
    }

    @Override
    protected void initDivider(ViewHolder holder, RowData prevRowData, RowData rowData, int position) {
        if (holder.textDivider != null) {
            holder.textDivider.setText(rowData.getTextOnDivider());

            // The first row has no predecessor and is compared with an empty string, so it shows
            // its divider whenever its own text is non-empty.
            String textOnDividerPrev = prevRowData == null ? "" : prevRowData.getTextOnDivider();
            String textOnDividerCurr = rowData.getTextOnDivider();

            // Dividers work as section headers: for texts A, A, B, only the first and third rows
            // show one.
            boolean needShow = !textOnDividerPrev.equals(textOnDividerCurr);
            holder.textDivider.setVisibility(needShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initIndicator(ViewHolder holder, RowData rowData, int position) {
        // Only radio/track rows touch the indicator; rows of other types leave it as it is.
        if (holder.playIndicator != null && contentType(position) == ContentType.RADIO_TRACK) {
            holder.playIndicator.setBackgroundResource(R.drawable.btn_play_04);
            holder.playIndicator.setVisibility(rowData.isPlaying()? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initOtherViews(ViewHolder holder, RowData rowData, int position) {
        MyViewHolder h = (MyViewHolder) holder;
        // Info rows show the playlist info block only outside edit mode.
        if (getItemViewType(position) == ContentType.INFO.ordinal() && h.playlist_info != null) {

            if (isEditable()) {
                h.playlist_info.setVisibility(View.GONE);
            } else {
                h.playlist_info.setVisibility(View.VISIBLE);
            }
        }

        // Track numbers are handled for every row type, not only for info rows.
        initTrackNumber(holder, rowData);
    }

    private void initTrackNumber(ViewHolder holder, RowData rowData) {
        // With no category, numbering is hidden outright. Otherwise the number shows only when the
        // row has one: an empty value hides it, and "7" shows it.
        if (getCategory().isEmpty() && holder.numberTrack != null) {
            holder.numberTrack.setVisibility(View.GONE);
        } else if (holder.numberTrack != null) {
            holder.numberTrack.setVisibility(View.VISIBLE);

            String track = rowData.getNumberTrack();
            holder.numberTrack.setText(track);
            holder.numberTrack.setVisibility(TextUtils.isEmpty(track) ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * Adds the playlist info block and the arrow icon to the base holder; only some layouts
     * contain them, so either may stay null.
     */
    private static class MyViewHolder extends ViewHolder {

        public RelativeLayout playlist_info;
        public View iconArraow;
    }
}
