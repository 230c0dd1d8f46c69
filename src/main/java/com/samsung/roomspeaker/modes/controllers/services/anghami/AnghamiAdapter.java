/*
 * Builds the list rows for the Anghami service screens out of parsed response items. Each item is
 * wrapped in an AnghamiRowData, and getItemViewType gives it a ContentType, whose ordinal is the
 * view type that picks the row layout. The base adapter then calls the init hooks here to bind the
 * title, subtitles, divider, thumbnail and play indicator onto a MyViewHolder. The thumbnail and
 * indicator hooks get the row's ContentType back through the base class's contentType(position).
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class AnghamiAdapter extends AbstractTypedServiceAdapter<ContentType> {

    public AnghamiAdapter(Context context, List<? extends ResponseItem> data, String submenuId, String category, ViewId whatCalling) {
        super(context, data, submenuId, category);
        // Turns on dividers and highlighting in the base adapter.
        allowDividers(true);
        allowHighlighting(true);
    }

    @Override
    public int getItemViewType(int position) {
        RowData rowData = rowData().get(position);
        ResponseItem responseItem = rowData.getResponseItem();

        int type = 0;

        if (responseItem.responseType() == ResponseItem.Type.SONG) {
            // Track
            type = ContentType.TRACK.ordinal();
        } else {
            MenuItem menuItem = (MenuItem) responseItem;
            switch (menuItem.getType()) {
            case ARTIST:
                type = ContentType.ARTIST.ordinal();
                break;

            case ALBUM:
                type = ContentType.ALBUM.ordinal();
                break;

            case PLAYLIST:
                // getCategory() must not be null here. For example, a PLAYLIST item in the "My
                // Playlist" category gets TRACK (0) and is drawn as a track row, while a PLAYLIST
                // item in any other category gets PLAYLIST (3).
                type = getCategory().equals(Const.MY_PLAYLIST) ? ContentType.TRACK.ordinal()
                        : ContentType.PLAYLIST.ordinal();
                break;

            case RADIO_MIX:
                type = ContentType.RADIO.ordinal();
                break;

            case DEFAULT:
                type = ContentType.FOLDER.ordinal();
                break;

            case TRACK:
                type = ContentType.TRACK.ordinal();
                break;

            // Any other menu type keeps type 0, which is TRACK because TRACK is the first
            // constant.
            default:
                break;

            }
        }
        return type;
    }

    @Override
    protected ContentType[] contentTypes() {
        // Returns every constant, so each ordinal that getItemViewType can return has a matching
        // layout.
        return ContentType.values();
    }

    @Override
    protected RowData createRowData(ResponseItem responseItem, ViewId viewId) {
        return new AnghamiRowData(responseItem);
    }

    @Override
    protected void initDivider(AbstractServiceAdapter.ViewHolder viewHolder,
            RowData prevRowData, RowData currentRowData, int position) {
        // A divider shows only where its text differs from the row above. The first row, with a
        // null previous row, is compared against "". For example, categories "A", "A", "B" show
        // the divider on rows 1 and 3 only.
        if (viewHolder.textDivider != null) {
            viewHolder.textDivider.setText(currentRowData.getTextOnDivider());
            String prevDivider = prevRowData == null ? "" : prevRowData
                    .getTextOnDivider();
            String currentDivider = currentRowData.getTextOnDivider();
            viewHolder.textDivider
                    .setVisibility(!prevDivider.equals(currentDivider) ? View.VISIBLE
                            : View.GONE);
        }
    }

    @Override
    protected void initThumbnail(ViewHolder viewHolder, RowData rowData, int position) {
        if (viewHolder.thumbnail != null) {
            // THUMBNAIL
            getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
            getImageLoader().displayImage(rowData.getThumbUrl(), viewHolder.thumbnail);
            ContentType contentType = contentType(position);
            switch (contentType) {
            case RADIO:
                viewHolder.thumbnail.setImageResource(R.drawable.icon_play_w_nor);
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void initTitle(ViewHolder viewHolder, RowData rowData, int position) {
        // The title must be non-null because length() is called on it. Playing rows get the
        // selected colour list, and an empty title hides the view.
        if (viewHolder.title != null) {
            CharSequence title = rowData.getTitle();
            Resources resources = getContext().getResources();
            viewHolder.title.setText(title);
            ColorStateList colorStateList = rowData.isPlaying() ?
                    resources.getColorStateList(R.color.myphone_selector_color_song_title_selected) :
                    resources.getColorStateList(R.color.myphone_selector_color_song_title_unselected);
            viewHolder.title.setTextColor(colorStateList);
            viewHolder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initSubtitle1(ViewHolder viewHolder, RowData rowData, int position) {
        // The subtitle must be non-null, because isEmpty() is called on it. An empty subtitle
        // hides the view.
        if (viewHolder.subtitle1 != null) {
            String subtitle = rowData.getSubtitle1();
            Resources resources = getContext().getResources();
            viewHolder.subtitle1.setText(subtitle);
            ColorStateList colorStateList = rowData.isPlaying() ?
                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_selected) :
                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_unselected);
            viewHolder.subtitle1.setTextColor(colorStateList);
            viewHolder.subtitle1.setVisibility(!subtitle.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initSubtitle2(ViewHolder viewHolder, RowData rowData, int position) {
        // Same rules as subtitle1: a null subtitle throws, an empty one hides the view, and
        // playing rows use the selected artist colour.
        if (viewHolder.subtitle2 != null) {
            String subtitle = rowData.getSubtitle2();
            Resources resources = getContext().getResources();
            viewHolder.subtitle2.setText(subtitle);
            ColorStateList colorStateList = rowData.isPlaying() ?
                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_selected) :
                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_unselected);
            viewHolder.subtitle2.setTextColor(colorStateList);
            viewHolder.subtitle2.setVisibility(!subtitle.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected AbstractServiceAdapter.ViewHolder createViewHolder() {
        // initViewHolder casts the holder to MyViewHolder, so this factory and that cast must stay
        // paired.
        return new MyViewHolder();
    }

    @Override
    protected void initViewHolder(final View view, ViewHolder viewHolderBase) {
        // Each view is assigned only if the inflated layout has it, so fields stay null for
        // layouts without them. That is why every init hook checks its field for null first.
        MyViewHolder viewHolder = (MyViewHolder) viewHolderBase;
        View title = view.findViewById(R.id.tv_title);
        if (title != null) {
            viewHolder.title = (TextView) title;
        }

        View subTitle = view.findViewById(R.id.tv_subtitle1);
        if (subTitle != null) {
            viewHolder.subtitle1 = (TextView) subTitle;
        }

        View subTitle2 = view.findViewById(R.id.tv_subtitle2);
        if (subTitle2 != null) {
            viewHolder.subtitle2 = (TextView) subTitle2;
        }

        View divider = view.findViewById(R.id.tv_divider);
        if (divider != null) {
            viewHolder.textDivider = (TextView) divider;
        }

        View thumbnail = view.findViewById(R.id.iv_thumbnail);
        if (thumbnail != null) {
            viewHolder.thumbnail = (ImageView) thumbnail;
        }

        View checkBox = view.findViewById(R.id.checkBox);
        if (checkBox != null) {
            viewHolder.checkBox = (CheckBox) checkBox;
        }

        View icon = view.findViewById(R.id.iv_icon_arrow);
        if (icon != null) {
            viewHolder.iconArraow = icon;
        }

        // Play Indicator
        viewHolder.playIndicator = view.findViewById(R.id.iv_play_indicator);
    }

    @Override
    protected void initIndicator(ViewHolder viewHolderBase, RowData rowData, int position) {
        // Only RADIO, TRACK and ARTIST rows are handled. Each gets the play drawable, shown only
        // while the row is playing. Other types leave the indicator untouched.
        if (viewHolderBase.playIndicator != null) {
            ContentType contentType = contentType(position);
            switch (contentType) {
            case RADIO:
            case TRACK:
            case ARTIST:
                viewHolderBase.playIndicator.setBackgroundResource(R.drawable.btn_play_04);
                viewHolderBase.playIndicator.setVisibility(rowData.isPlaying() ? View.VISIBLE
                        : View.GONE);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Adds the arrow icon view to the base holder. initViewHolder fills it when the layout has
     * iv_icon_arrow.
     */
    private static class MyViewHolder extends ViewHolder {
        public View iconArraow;
    }

}
