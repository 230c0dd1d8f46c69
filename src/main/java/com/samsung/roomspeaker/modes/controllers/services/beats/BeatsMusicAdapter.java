/*
 * Binds Beats browse results to list rows. getItemViewType maps each item to a ContentType
 * ordinal, the parent uses that type's layout, and the init* hooks fill in the title, subtitle,
 * divider, thumbnail, play indicator and track number. Dividers are on and highlighting is off.
 * The list's overall shape also matters: when row 0 is a track and row 1 is not, thumbnails are
 * hidden on every row and track rows show the play indicator.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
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

public class BeatsMusicAdapter extends AbstractTypedServiceAdapter<ContentType> {

    public BeatsMusicAdapter(Context context, List<? extends ResponseItem> objs,
            String currentSubmenuId, String filter, ViewId viewId) {
        super(context, objs, currentSubmenuId, filter, viewId);
        allowDividers(true);
        allowHighlighting(false);
    }

    @Override
    public int getItemViewType(int position) {
        // SONG responses always map to the track type. Any other response is cast to MenuItem, so
        // it must be one.
        RowData rowData = rowData().get(position);
        ResponseItem item = rowData.getResponseItem();
        ResponseItem.Type responseType = item.responseType();
        if (responseType == ResponseItem.Type.SONG) {
            return ContentType.TRACK.ordinal();
        } else {
            MenuItem menuItem = (MenuItem) item;
            switch (menuItem.getType()) {
                case TRACK:
                    return ContentType.TRACK.ordinal();
                case ALBUM:
                    return ContentType.ALBUM.ordinal();
                case GENRE:
                    return ContentType.GENRE.ordinal();
                case ARTIST:
                    return ContentType.ARTIST.ordinal();
                case PLAYLIST:
                    return ContentType.PLAYLIST.ordinal();
                case TAG:
                    return ContentType.TAG.ordinal();
                case DEFAULT:
                    return ContentType.DEFAULT.ordinal();
            }
        }
        // Reached when the menu type matches no case above. 0 is TRACK's ordinal, so such rows get
        // the track layout.
        return 0;
    }

    @Override
    protected ContentType[] contentTypes() {
        return ContentType.values();
    }

    @Override
    protected RowData createRowData(ResponseItem object, ViewId adapterViewId) {
        return new BeatsRowData(object);
    }

    @Override
    protected void initDivider(ViewHolder holder, RowData prevRowData, RowData rowData, int position) {
        // The text is always set but only shown when it differs from the previous row's, so each
        // category label appears once at the start of its run. For example, categories A, A, B
        // show labels on rows 0 and 2. The first row compares against "", so it shows unless its
        // own text is empty.
        if (holder.textDivider != null) {
            holder.textDivider.setText(rowData.getTextOnDivider());
            String prevText = prevRowData == null ? "" : prevRowData.getTextOnDivider();
            boolean isNeedToShow = !prevText.equals(rowData.getTextOnDivider());
            holder.textDivider.setVisibility(isNeedToShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initThumbnail(ViewHolder holder, RowData rowData, int position) {
        if (holder.thumbnail != null) {
            // This test ignores position. When row 0 is a track, there are at least two rows and
            // row 1 is not a track, the thumbnail is hidden on every row.
            if (contentType(0) == ContentType.TRACK &&
                    getCount() > 1 &&
                    contentType(1) != ContentType.TRACK) {
                holder.thumbnail.setVisibility(View.GONE);
            } else if (contentType(position) == ContentType.TRACK && rowData.getThumbUrl().isEmpty()) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                // The image loader is shared. Genre rows keep whatever default image it already
                // holds, and all other types reset it to icon_default_01 before loading.
                switch (contentType(position)) {
                    case GENRE:
                        break;
                    default:
                        getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                        break;
                }
                getImageLoader().displayImage(rowData.getThumbUrl(), holder.thumbnail);
            }
        }
    }

    @Override
    protected void initTitle(ViewHolder holder, RowData rowData, int position) {
        if (holder.title != null) {
            final CharSequence title = rowData.getTitle();
            final Resources resources = getContext().getResources();
            holder.title.setText(title);
            // Playing rows get the selected colour selector and others the unselected one,
            // re-chosen on each bind.
            holder.title.setTextColor(rowData.isPlaying() ?
                    resources.getColorStateList(R.color.myphone_selector_color_song_title_selected) :
                    resources.getColorStateList(R.color.myphone_selector_color_song_title_unselected)
            );
            // An empty title collapses the view rather than leaving a blank line.
            holder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initSubtitle1(ViewHolder holder, RowData rowData, int position) {
        if (holder.subtitle1 != null) {
            final String subtitle1 = rowData.getSubtitle1();
            final Resources resources = getContext().getResources();
            holder.subtitle1.setText(subtitle1);
            holder.subtitle1.setTextColor(rowData.isPlaying() ?
                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_selected) :
                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_unselected)
            );
            holder.subtitle1.setVisibility(!subtitle1.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initViewHolder(View v, ViewHolder holder) {
        // Each view is stored only if this row's layout contains it, since the ContentType layouts
        // differ. Fields for absent views are left untouched, which is why each init* method
        // null-checks them.
        View title = v.findViewById(R.id.tv_title);
        if (title != null) {
            holder.title = (TextView) title;
        }
        View subtitle1 = v.findViewById(R.id.tv_subtitle1);
        if (subtitle1 != null) {
            holder.subtitle1 = (TextView) subtitle1;
        }
        View divider = v.findViewById(R.id.tv_divider);
        if (divider != null) {
            holder.textDivider = (TextView) divider;
        }
        View thumbnail = v.findViewById(R.id.iv_thumbnail);
        if (thumbnail != null) {
            holder.thumbnail = (ImageView) thumbnail;
        }
        View checkBox = v.findViewById(R.id.checkBox);
        if (checkBox != null) {
            holder.checkBox = (CheckBox) checkBox;
        }
        View numberTrack = v.findViewById(R.id.number_track);
        if (numberTrack != null) {
            holder.numberTrack = (TextView) numberTrack;
        }
        View playIndicator = v.findViewById(R.id.iv_play_indicator);
        if (playIndicator != null) {
            holder.playIndicator = playIndicator;
        }
    }

    @Override
    protected void initIndicator(ViewHolder holder, RowData rowData, int position) {
        if (holder.playIndicator != null) {
            // Reset to hidden on every bind, so a reused row never keeps an indicator from its
            // previous item. It is then shown only for track rows when the list has the
            // track-then-non-track shape.
            holder.playIndicator.setVisibility(View.GONE);
            ContentType contentType = contentType(position);
            switch (contentType) {
                case TRACK:
                    if (contentType(0) == ContentType.TRACK &&
                            getCount() > 1 &&
                            contentType(1) != ContentType.TRACK) {
                        holder.playIndicator.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initOtherViews(ViewHolder holder, RowData rowData, int position) {
        // Only track rows get a number; other types leave the number view as it is.
        if (contentType(position) == ContentType.TRACK) {
            initTrackNumber(holder, rowData);
        }
    }

    private void initTrackNumber( ViewHolder holder, RowData rowData) {
        // A row with a thumbnail URL hides the number. Otherwise the number is shown only when the
        // play indicator exists and is currently hidden (as initIndicator left it) and the number
        // text is non-empty. In any other case the number view is not touched.
        if (!rowData.getThumbUrl().isEmpty() && holder.numberTrack != null) {
            holder.numberTrack.setVisibility(View.GONE);
        } else if (holder.numberTrack != null && holder.playIndicator != null && holder.playIndicator.getVisibility() == View.GONE) {
            holder.numberTrack.setVisibility(View.VISIBLE);
            String number = rowData.getNumberTrack();
            holder.numberTrack.setText(number);
            holder.numberTrack.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
        }
    }
}
