/*
 * Renders the service list rows. getItemViewType sorts each row into a ContentType, and the init*
 * overrides fill only the views that layout holds. initViewHolder looks views up by id and leaves
 * a field null when a layout lacks that view, so every hook checks for null first. Rows are
 * JbHiFiRowData built by createRowData. MyViewHolder adds a ranking field used by album and
 * playlist rows and a track number field used by track rows. Dividers are enabled in the
 * constructor, and initDivider groups rows by their divider text.
 */
package com.samsung.roomspeaker.modes.controllers.services.jbhifi;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.AbstractTypedServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

import java.util.List;

public class JbHiFiAdapter extends AbstractTypedServiceAdapter<ContentType> {

    /**
     * Adds two text views that only some layouts contain; initViewHolder fills them and
     * initOtherViews reads them.
     */
    private static class MyViewHolder extends AbstractServiceAdapter.ViewHolder {
        TextView ranking;
        TextView trackNumber;
    }

    public JbHiFiAdapter(Context context, List<? extends ResponseItem> rowData, String subMenuId,
            String category, ViewId viewId) {
        super(context, rowData, subMenuId, category, viewId);
        // Enables dividers for this adapter; initDivider decides for each row whether the header
        // text shows.
        allowDividers(true);
    }

    @Override
    public int getItemViewType(int position) {
        RowData rowData = rowData().get(position);
        ResponseItem responseItem = rowData.getResponseItem();
        ResponseItem.Type type = responseItem.responseType();
        int itemViewType;

        // Song responses always map to TRACK. Every other response is cast to MenuItem, so a
        // non-song item that is not a MenuItem throws ClassCastException here.
        if (type == ResponseItem.Type.SONG) {
            itemViewType = ContentType.TRACK.ordinal();
        } else {
            MenuItem menuItem = (MenuItem) responseItem;
            switch (menuItem.getType()) {
                case ALBUM_INFO:
                case PLAYLIST_INFO:
                    itemViewType = ContentType.INFO.ordinal();
                    break;
                case ALBUM:
                case PLAYLIST:
                    itemViewType = ContentType.ALBUM_PLAYLIST.ordinal();
                    break;
                case TRACK:
                    itemViewType = ContentType.TRACK.ordinal();
                    break;
                case RADIO_MIX:
                    itemViewType = ContentType.RADIO.ordinal();
                    break;
                // Any menu type not listed above gets the simple folder layout.
                default:
                    itemViewType = ContentType.FOLDER_ARTIST_GENRE.ordinal();
                    break;
            }
        }
        // The value is an ordinal, and contentTypes() returns values() in the same order, so
        // reordering the ContentType constants changes these numbers.
        return itemViewType;
    }

    @Override
    protected ContentType[] contentTypes() {
        return ContentType.values();
    }

    @Override
    protected RowData createRowData(ResponseItem responseItem, ViewId viewId) {
        return new JbHiFiRowData(responseItem);
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initDivider(ViewHolder holder, RowData prevRowData, RowData curRowData,
            int position) {
        // A header shows only where the divider text differs from the previous row's, and the
        // first row is compared with an empty string. For texts "A", "A", "B" the headers are
        // visible, gone, visible.
        if (holder.textDivider != null) {
            holder.textDivider.setText(curRowData.getTextOnDivider());
            String prev = prevRowData == null ? "" : prevRowData.getTextOnDivider();
            String current = curRowData.getTextOnDivider();
            boolean needDivider = !prev.equals(current);
            holder.textDivider.setVisibility(needDivider ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only TRACK and RADIO rows change the play indicator; other layouts keep the visibility their
     * layout sets.
     */
    @Override
    protected void initIndicator(ViewHolder holder, RowData rowData, int position) {
        if (holder.playIndicator != null && (contentType(position) == ContentType.TRACK
                || contentType(position) == ContentType.RADIO)) {
            holder.playIndicator.setVisibility(rowData.isPlaying() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initOtherViews(ViewHolder holder, RowData rowData, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // Album and playlist rows show getNumberTrack() in the ranking view, and an empty or null
        // value hides the view rather than leaving earlier text showing.
        if (contentType(position) == ContentType.ALBUM_PLAYLIST) {
            if (myHolder.ranking != null) {
                if (!TextUtils.isEmpty(rowData.getNumberTrack())) {
                    myHolder.ranking.setVisibility(View.VISIBLE);
                    myHolder.ranking.setText(rowData.getNumberTrack());
                } else {
                    myHolder.ranking.setVisibility(View.GONE);
                }
            }
        }

        // Track rows show the same getNumberTrack() value in their own track number view, with the
        // same rule for hiding it.
        if (contentType(position) == ContentType.TRACK) {
            if (myHolder.trackNumber != null) {
                if (!TextUtils.isEmpty(rowData.getNumberTrack())) {
                    myHolder.trackNumber.setVisibility(View.VISIBLE);
                    myHolder.trackNumber.setText(rowData.getNumberTrack());
                } else {
                    myHolder.trackNumber.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initSubtitle1(ViewHolder holder, RowData rowData, int position) {
        if (holder.subtitle1 != null) {
            String text = rowData.getSubtitle1();
            Resources res = getContext().getResources();
            holder.subtitle1.setText(text);
            // Playing rows use the selected artist colour list and other rows the unselected one;
            // an empty subtitle hides the view.
            holder.subtitle1.setTextColor(rowData.isPlaying() ? res.getColorStateList(
                    R.color.myphone_selector_color_song_artist_selected)
                    : res.getColorStateList(R.color.myphone_selector_color_song_artist_unselected));
            holder.subtitle1.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initThumbnail(ViewHolder holder, RowData rowData, int position) {
        if (holder.thumbnail != null) {
            String thumbUrl = rowData.getThumbUrl();
            if (TextUtils.isEmpty(thumbUrl)) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                // The default image id is set before each displayImage call.
                getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                getImageLoader().displayImage(thumbUrl, holder.thumbnail);
            }

            // Radio rows always show the thumbnail with the radio background, even when there is
            // no URL and the view was hidden just above.
            if (contentType(position) == ContentType.RADIO) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setBackgroundResource(R.drawable.icon_artists_radio);
            }
        }
    }

    @Override
    protected void initTitle(ViewHolder holder, RowData rowData, int position) {
        if (holder.title != null) {
            CharSequence text = rowData.getTitle();
            Resources res = getContext().getResources();
            holder.title.setText(text);
            // Title colour follows the same playing rule as the subtitle, and a zero-length title
            // hides the view.
            holder.title.setTextColor(rowData.isPlaying() ? res.getColorStateList(
                    R.color.myphone_selector_color_song_title_selected) : res
                    .getColorStateList(R.color.myphone_selector_color_song_title_unselected));
            holder.title.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initViewHolder(View newView, ViewHolder holder) {
        // Each optional view is assigned only if this layout has it, so fields stay null for
        // layouts without that view.
        View titleView = newView.findViewById(R.id.tv_title);
        if (titleView != null) {
            holder.title = (TextView) titleView;
        }
        View subtitleView = newView.findViewById(R.id.tv_subtitle1);
        if (subtitleView != null) {
            holder.subtitle1 = (TextView) subtitleView;
        }
        View dividerView = newView.findViewById(R.id.tv_divider);
        if (dividerView != null) {
            holder.textDivider = (TextView) dividerView;
        }
        View thumbView = newView.findViewById(R.id.iv_thumbnail);
        if (thumbView != null) {
            holder.thumbnail = (ImageView) thumbView;
        }
        View checkboxView = newView.findViewById(R.id.checkBox);
        if (checkboxView != null) {
            holder.checkBox = (CheckBox) checkboxView;
        }

        // Assigned without a check, so it is null when the layout has no indicator; initIndicator
        // tests for that.
        holder.playIndicator = newView.findViewById(R.id.iv_play_indicator);

        // The cast to MyViewHolder holds because createViewHolder always returns one.
        View rankingTextView = newView.findViewById(R.id.tv_favorite_rank);
        if (rankingTextView != null) {
            ((MyViewHolder) holder).ranking = (TextView) rankingTextView;
        }

        View numberTrackView = newView.findViewById(R.id.number_track);
        if (numberTrackView != null) {
            ((MyViewHolder) holder).trackNumber = (TextView) numberTrackView;
        }
    }
}
