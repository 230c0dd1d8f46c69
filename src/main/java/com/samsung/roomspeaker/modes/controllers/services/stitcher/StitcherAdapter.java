/*
 * Lists the service's response items, giving each row a ContentType view type and a
 * StitcherRowData. It fills the title, subtitle, section divider, thumbnail and play indicator
 * through the init hooks of the typed service adapter. View types are enum ordinals, and
 * contentTypes returns the enum in declaration order, so a view type indexes straight into that
 * array. Dividers are turned on and highlighting is turned off for every list.
 */
package com.samsung.roomspeaker.modes.controllers.services.stitcher;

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

public class StitcherAdapter extends AbstractTypedServiceAdapter<ContentType> {

    public StitcherAdapter(final Context context,
            final List<? extends ResponseItem> items,
            final String notificationCategory,
            final String displayItemsCategory, ViewId viewId) {
        super(context, items, notificationCategory, displayItemsCategory);
        allowDividers(true);
        allowHighlighting(false);
    }

    /**
     * Songs always render as TRACK rows. Any other item is cast to MenuItem, so non-song items
     * must be menu items. Unlisted menu types return 0, which is also TRACK's ordinal, so
     * reordering the enum would change that fallback.
     */
    @Override
    public int getItemViewType(final int position) {
        final RowData rowData = rowData().get(position);
        final ResponseItem responseItem = rowData.getResponseItem();
        if (responseItem.responseType() == ResponseItem.Type.SONG) {
            return ContentType.TRACK.ordinal();
        }

        final MenuItem menuItem = (MenuItem) responseItem;
        switch (menuItem.getType()) {
            case TRACK:
                return ContentType.TRACK.ordinal();
            case ARTIST:
                return ContentType.ARTIST.ordinal();
            case DEFAULT:
                return ContentType.FOLDER.ordinal();
            case ALBUM:
                return ContentType.ALBUM.ordinal();
            default :
                return 0;
        }
    }

    @Override
    protected ContentType[] contentTypes() {
        return ContentType.values();
    }

    @Override
    protected RowData createRowData(ResponseItem responseItem, ViewId viewId) {
        return new StitcherRowData(responseItem);
    }

    @Override
    protected void initDivider(final AbstractServiceAdapter.ViewHolder viewHolder, final RowData previousRowData, final RowData currentRowData, final int position) {
        if (viewHolder.textDivider != null) {
            viewHolder.textDivider.setText(currentRowData.getTextOnDivider());
            final String previousDivider = previousRowData == null ? "" : previousRowData.getTextOnDivider();
            final String text = currentRowData.getTextOnDivider();
            final boolean visible = !previousDivider.equals(text);
            viewHolder.textDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initThumbnail(AbstractServiceAdapter.ViewHolder viewHolder, RowData rowData, int position) {
        if (viewHolder.thumbnail != null) {
            // The default image is set again before each load, because the loader is shared across
            // rows.
            getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
            getImageLoader().displayImage(rowData.getThumbUrl(), viewHolder.thumbnail);
        }
    }

    @Override
    protected void initTitle(AbstractServiceAdapter.ViewHolder viewHolder, RowData rowData, int position) {
        final TextView title = viewHolder.title;
        if (title != null) {
            final CharSequence text = rowData.getTitle();
            final Resources resources = getContext().getResources();
            title.setText(text);
            // A playing row gets the selected colour state list and other rows get the unselected
            // one. Empty titles are hidden, so the title text must not be null.
            title.setTextColor(rowData.isPlaying() ?
                    resources.getColorStateList(R.color.myphone_selector_color_song_title_selected) :
                    resources.getColorStateList(R.color.myphone_selector_color_song_title_unselected));
            title.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initSubtitle1(AbstractServiceAdapter.ViewHolder viewHolder, RowData rowData, int position) {
        final TextView subtitle = viewHolder.subtitle1;
        if (subtitle != null) {
            final String text = rowData.getSubtitle1();
            final Resources resources = getContext().getResources();
            subtitle.setText(text);
            subtitle.setTextColor(rowData.isPlaying() ?
                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_selected) :
                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_unselected));
            // The same rule applies as for the title: selected colours while playing, and GONE
            // when the text is empty.
            subtitle.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initViewHolder(View v, AbstractServiceAdapter.ViewHolder viewHolder) {
        final View title = v.findViewById(R.id.tv_title);
        if (title != null) {
            viewHolder.title = (TextView) title;
        }
        final View subTitle = v.findViewById(R.id.tv_subtitle1);
        if (subTitle != null) {
            viewHolder.subtitle1 = (TextView) subTitle;
        }
        final View divider = v.findViewById(R.id.tv_divider);
        if (divider != null) {
            viewHolder.textDivider = (TextView) divider;
        }
        final View thumbnail = v.findViewById(R.id.iv_thumbnail);
        if (thumbnail != null) {
            viewHolder.thumbnail = (ImageView) thumbnail;
        }
        final View checkBox = v.findViewById(R.id.checkBox);
        if (checkBox != null) {
            viewHolder.checkBox = (CheckBox) checkBox;
        }
        viewHolder.playIndicator = v.findViewById(R.id.iv_play_indicator);
    }

    @Override
    protected void initIndicator(AbstractServiceAdapter.ViewHolder viewHolder, RowData rowData, int position) {
        if (viewHolder.playIndicator != null) {
            // Only TRACK and ARTIST rows set the play drawable and show it while playing. ALBUM
            // and FOLDER rows leave the indicator as it is.
            switch (contentType(position)) {
                case TRACK:
                case ARTIST:
                    viewHolder.playIndicator.setBackgroundResource(R.drawable.btn_play_04);
                    viewHolder.playIndicator.setVisibility(rowData.isPlaying() ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }
}
