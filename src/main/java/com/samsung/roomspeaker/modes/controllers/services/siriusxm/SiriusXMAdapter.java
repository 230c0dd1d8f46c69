/*
 * Binds SiriusXM browse results to list rows. getItemViewType maps each item to a ContentType
 * ordinal: songs map directly, and menu items map by their menu type. contentTypes gives the
 * ContentType values to the typed base adapter. The init methods fill each row from its
 * SiriusXMRowData: title, subtitle, adult icon, thumbnail, section divider and play indicator.
 * Each init method skips any view that initViewHolder did not find in the inflated row.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import android.content.Context;
import android.content.res.Resources;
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

public class SiriusXMAdapter
        extends AbstractTypedServiceAdapter<ContentType> {

    public SiriusXMAdapter(Context context,
                           List<? extends ResponseItem> data, String submenuId, String category,
                           ViewId idFavorites) {
        super(context, data, submenuId, category);
        allowDividers(true);
        allowHighlighting(true);
    }

    /**
     * Songs always map to TRACK. For menu items, a PLAYLIST row gets ALBUM's ordinal 1 and a
     * RADIO_MIX row gets TRACK's ordinal 0.
     */
    @Override
    public int getItemViewType(int position) {
        RowData rowData = rowData().get(position);
        ResponseItem responseItem = rowData.getResponseItem();
        ResponseItem.Type response = responseItem.responseType();
        if (response == ResponseItem.Type.SONG) {
            return ContentType.TRACK.ordinal();
        } else {
            // Any response that is not a SONG is cast to MenuItem, so any other response class
            // would throw ClassCastException here.
            MenuItem menuItem = (MenuItem) responseItem;
            switch (menuItem.getType()) {
                case ALBUM:
                case PLAYLIST:
                    return ContentType.ALBUM.ordinal();
                case ARTIST:
                    return ContentType.ARTIST.ordinal();
                case RADIO_MIX:
                case TRACK:
                    return ContentType.TRACK.ordinal();
                case DEFAULT:
                    return ContentType.FOLDER.ordinal();
                default:
                    break;
            }
        }
        // Unmatched menu types fall back to 0, TRACK's ordinal, and so use the track row layout.
        return 0;
    }

    @Override
    protected ContentType[] contentTypes() {
        return ContentType.values();
    }

    @Override
    protected RowData createRowData(ResponseItem responseItem, ViewId viewId) {
        // Every item is wrapped in SiriusXMRowData whatever viewId is passed.
        return new SiriusXMRowData(responseItem);
    }

    /**
     * A header is shown only when this row's divider text differs from the previous row's. For
     * texts Channels, Channels, Shows, headers appear on the first and third rows. The first row
     * compares against an empty string, so it gets a header unless its own text is empty.
     */
    @Override
    protected void initDivider(AbstractServiceAdapter.ViewHolder view, RowData prev, RowData current, int position) {
        if (view.textDivider != null) {
            view.textDivider.setText(current.getTextOnDivider());
            String prevText = prev == null ? "" : prev.getTextOnDivider();
            String currentText = current.getTextOnDivider();
            boolean needToDraw = !prevText.equals(currentText);
            view.textDivider.setVisibility(needToDraw ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initThumbnail(AbstractServiceAdapter.ViewHolder view, RowData thisData, int position) {
        if (view.thumbnail != null) {
            // The fallback image is set on the loader before each display call.
            getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
            getImageLoader().displayImage(thisData.getThumbUrl(), view.thumbnail);
        }
    }

    @Override
    protected void initTitle(AbstractServiceAdapter.ViewHolder view, RowData thisData, final int position) {
        if (view.title != null) {
            CharSequence title = thisData.getTitle();
            Resources resources = getContext().getResources();
            view.title.setText(title);
            view.title.setTextColor(thisData.isPlaying() ? resources.getColorStateList(R.color.myphone_selector_color_song_title_selected)
                    : resources.getColorStateList(R.color.myphone_selector_color_song_title_unselected));
            // An empty title hides the view so the row has no blank line.
            view.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);

        }

        if (view.adultIcon != null) {
            String s = null == thisData ? "" : thisData.getAdult();
            // The icon shows only when the adult flag equals Y, in either case.
            boolean needToShowAdult = s.equalsIgnoreCase("Y");
            view.adultIcon.setVisibility(needToShowAdult ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initSubtitle1(AbstractServiceAdapter.ViewHolder view, RowData thisData, final int position) {
        if (view.subtitle1 != null) {
            String subTitle1 = thisData.getSubtitle1();
            Resources resources = getContext().getResources();
            view.subtitle1.setText(subTitle1);
            view.subtitle1.setTextColor(thisData.isPlaying() ? resources.getColorStateList(R.color.myphone_selector_color_song_artist_selected)
                    : resources.getColorStateList(R.color.myphone_selector_color_song_artist_unselected));
            // As with the title, an empty subtitle hides its view.
            view.subtitle1.setVisibility(!subTitle1.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected AbstractServiceAdapter.ViewHolder createViewHolder() {
        // The subclass holder lets initViewHolder also fill iconArraow.
        return new MyViewHolder();
    }

    @Override
    protected void initViewHolder(View v, AbstractServiceAdapter.ViewHolder holder) {
        // This cast relies on createViewHolder having built the holder.
        MyViewHolder view = (MyViewHolder) holder;
        // Each lookup is optional because the row layouts differ; a view that is not found leaves
        // its field unset.
        View titleView = v.findViewById(R.id.tv_title);
        if (titleView != null) {
            view.title = (TextView) titleView;
        }
        View s1 = v.findViewById(R.id.tv_subtitle1);
        if (s1 != null) {
            view.subtitle1 = (TextView) s1;
        }
        View textDividerView = v.findViewById(R.id.tv_divider);
        if (textDividerView != null) {
            view.textDivider = (TextView) textDividerView;
        }
        View thumbnailView = v.findViewById(R.id.iv_thumbnail);
        if (thumbnailView != null) {
            view.thumbnail = (ImageView) thumbnailView;
        }
        View chb = v.findViewById(R.id.checkBox);
        if (chb != null) {
            view.checkBox = (CheckBox) chb;
        }
        View arrow = v.findViewById(R.id.iv_icon_arrow);
        if (arrow != null) {
            view.iconArraow = arrow;
        }
        // Unlike the fields above, playIndicator is assigned even when the lookup finds nothing,
        // leaving it null, which initIndicator checks.
        view.playIndicator = v.findViewById(R.id.iv_play_indicator);
    }

    @Override
    protected void initIndicator(AbstractServiceAdapter.ViewHolder holder, RowData thisData, int position) {
        if (holder.playIndicator != null) {
            // Only TRACK, RADIO and ARTIST rows get the play icon, shown while the row is playing.
            // For other types the indicator's visibility is left as it was.
            ContentType type = contentType(position);
            switch (type) {
                case TRACK:
                case RADIO:
                case ARTIST:
                    holder.playIndicator.setBackgroundResource(R.drawable.btn_play_04);
                    holder.playIndicator.setVisibility(thisData.isPlaying() ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds a field for the arrow icon view.
     */
    private static class MyViewHolder extends AbstractServiceAdapter.ViewHolder {
        public View iconArraow;
    }
}
