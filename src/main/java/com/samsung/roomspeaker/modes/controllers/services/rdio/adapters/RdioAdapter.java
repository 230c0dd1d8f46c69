/*
 * Adapts Rdio browse results into list rows: each response item is wrapped in an RdioRowData, each
 * position gets one of three row layouts, and the base adapter's bind steps are overridden to fill
 * title, subtitle, thumbnail, divider and play indicator. A view holder filled from RdioRowView
 * also carries Rdio extras: explicit badge, arrow, state icon and track number. getItemViewType
 * drives both layout inflation in createLayoutView and the declared type count. getPlayList
 * converts the current rows into wheel-seek items.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.rdio.data.RdioRowData;
import com.samsung.roomspeaker.modes.controllers.services.rdio.data.RdioRowView;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.ArrayList;
import java.util.List;

public class RdioAdapter extends AbstractServiceAdapter {

    private final RdioRowView mRowView = new RdioRowView();
    /**
     * Set only by the six-argument constructor; when true every row uses layout type 2.
     */
    private boolean isPlayerType;

    public RdioAdapter(Context context, List<? extends ResponseItem> listItems,
            String subMenuId, String category, ViewId viewId) {
        super(context, listItems, subMenuId, category, viewId);
        allowDividers(true);
    }

    public RdioAdapter(Context context,
            List<? extends ResponseItem> listItems, String subMenuId,
            String category, ViewId viewId, boolean isPlayerType) {

        // Chains to the five-argument constructor so dividers are enabled here too, then sets the
        // player flag.
        this(context, listItems, subMenuId, category, viewId);
        this.isPlayerType = isPlayerType;
    }

    @Override
    public int getItemViewType(final int position) {
        // Mapping: 2 for player lists, 1 for songs and for album, artist or mix rows with artwork,
        // 0 for DEFAULT menu items and for album, artist or mix rows without artwork; any other
        // menu type keeps 1. Example: an ALBUM row with an empty thumbnail URL gets 0.
        int type = 1;

        if (isPlayerType) {
            type = 2;
        } else if (rowData().get(position).getResponseItem().responseType() ==
                ResponseItem.Type.SONG) {
            type = 1;
        } else if (MenuItem.Type.DEFAULT == ((MenuItem)rowData().get(position).getResponseItem()).getType()) {
            type = 0;
        } else {
            RowData rd = rowData().get(position);
            boolean isOld;
            switch (((MenuItem)rd.getResponseItem()).getType()) {
                case ALBUM:
                case ARTIST:
                case RADIO_MIX:
                    // album, artist and mix rows without artwork use the plain layout
                    isOld = isOldFormatAlbumMix(rd);
                    type = isOld ? 0 : 1;
                    break;
            }
        }

        return type;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing thumbnail URL also counts as
     * old format.
     */
    private boolean isOldFormatAlbumMix(RowData rd) {
        boolean isOld = false;
        if (TextUtils.isEmpty(rd.getThumbUrl())) {
            isOld = true;
        }

        return isOld;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest value getItemViewType returns (0, 1 or 2), as Android
        // adapters require view types below this count.
        return 3;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (isEditable()) {


        }
    }

    @Override
    protected RowData createRowData(ResponseItem responseItem, ViewId viewId) {
        return new RdioRowData(getContext(), responseItem);
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new RdioViewHolder();
    }

    @Override
    protected View createLayoutView(int position) {
        // Inflates the layout for the same type getItemViewType reports, so recycled views match
        // their position's layout.
        int type = getItemViewType(position);
        return mRowView.getLayoutView(getInflater(), type);
    }

    @Override
    protected void initDivider(ViewHolder viewHolder, RowData prevRowData,
                               RowData curRowData, int position) {
        // Layouts without a divider view skip divider binding entirely.
        if (viewHolder.textDivider == null) {
            return;
        }
        RdioRowData cur = (RdioRowData) curRowData;
        RdioRowData prev = prevRowData == null ? null
                : (RdioRowData) prevRowData;
        viewHolder.textDivider.setText(cur.getCategory());
        boolean isPrevRowDataHasCategory = prev != null && !TextUtils.isEmpty(prev.getCategory());
        // Shown when the current category is non-empty and the previous row has none or a
        // different one. Example: "Albums" after "Albums" is hidden, "Songs" after "Albums" is
        // shown, and the first row (no previous) shows any non-empty category.
        boolean isVisible = !TextUtils.isEmpty(cur.getCategory()) && (!isPrevRowDataHasCategory || !prev.getCategory().equals(cur.getCategory()));

        viewHolder.textDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initIndicator(ViewHolder viewHolder, RowData rowData,
            int position) {
        if (viewHolder.playIndicator == null) {
            return;
        }
        viewHolder.playIndicator
                .setVisibility((rowData.isPlaying()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initOtherViews(ViewHolder viewHolder, RowData rowData,
            int position) {
        // These casts rely on createViewHolder and createRowData always producing Rdio types.
        RdioViewHolder rdioViewHolder = (RdioViewHolder) viewHolder;
        final RdioRowData rdioRowData = (RdioRowData) rowData;
        initExplicit(rdioViewHolder, rdioRowData);
        initIconArrow(rdioViewHolder, rdioRowData);
        initIconState(rdioViewHolder, rdioRowData);
        initTrackNumber(rdioViewHolder, rdioRowData);
    }

    @Override
    protected void initSubtitle1(ViewHolder viewHolder, RowData rowData,
            int position) {
        if (viewHolder.subtitle1 == null) {
            return;
        }
        viewHolder.subtitle1.setText(rowData.getSubtitle1());

        // Visibility comes from RdioRowData, while the text colour follows the row's playing
        // state.
        final RdioRowData data = (RdioRowData) rowData;
        viewHolder.subtitle1
                .setVisibility(data.isSubtitleVisible() ? View.VISIBLE
                        : View.GONE);

        Resources res = getContext().getResources();
        viewHolder.subtitle1.setTextColor(rowData.isPlaying() ? res
                .getColorStateList(R.color.browser_sub_title_text_select_color) : res
                .getColorStateList(R.color.browser_sub_title_text_color));
    }

    @Override
    protected void initThumbnail(ViewHolder viewHolder, RowData rowData,
            int position) {
        if (viewHolder.thumbnail == null) {
            return;
        }
        // The speaker thumbnail view gets the URL as its tag and loads the image itself; any other
        // image view goes through the shared image loader with icon_default_01 as its default.
        if (viewHolder.thumbnail instanceof SpeakerListThumbnailView) {
            viewHolder.thumbnail.setTag(rowData.getThumbUrl());
            ((SpeakerListThumbnailView) viewHolder.thumbnail).setThumbnail(
                    rowData.getThumbUrl(), true);
        } else {
            getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
            getImageLoader().displayImage(rowData.getThumbUrl(),
                    viewHolder.thumbnail);
        }
    }

    @Override
    protected void initTitle(ViewHolder viewHolder, RowData rowData,
            int position) {
        if (viewHolder.title == null) {
            return;
        }
        viewHolder.title.setText(rowData.getTitle());
        Resources res = getContext().getResources();
        viewHolder.title.setTextColor(rowData.isPlaying() ? res
                .getColorStateList(R.color.browser_title_text_select_color) : res
                .getColorStateList(R.color.browser_title_text_color));

    }

    @Override
    protected void initViewHolder(View view, ViewHolder viewHolder) {
        RdioViewHolder rdioViewHolder = (RdioViewHolder) viewHolder;
        // Each lookup can yield null when the inflated layout lacks that view, which is why every
        // bind method checks for null first.
        rdioViewHolder.checkBox = mRowView.geCheckBox(view);
        rdioViewHolder.title = mRowView.getTitle(view);
        rdioViewHolder.playIndicator = mRowView.getPlayIndicator(view);
        rdioViewHolder.subtitle1 = mRowView.getSubTitle(view);
        rdioViewHolder.textDivider = mRowView.getTextDivider(view);
        rdioViewHolder.thumbnail = mRowView.getThumbnail(view);
        rdioViewHolder.iconState = mRowView.getIconState(view);
        rdioViewHolder.iconArrow = mRowView.getIconArrow(view);
        rdioViewHolder.explicit = mRowView.getExplicit(view);
        rdioViewHolder.trackNumber = mRowView.getTrackNumber(view);
    }

    private void initExplicit(RdioViewHolder viewHolder, RdioRowData rowData) {
        if (viewHolder.explicit == null) {
            return;
        }
        viewHolder.explicit
                .setVisibility(rowData.isExplicitVisible() ? View.VISIBLE
                        : View.GONE);
    }

    private void initIconArrow(RdioViewHolder viewHolder, RdioRowData rowData) {
        if (viewHolder.iconArrow == null) {
            return;
        }
        viewHolder.iconArrow
                .setVisibility(rowData.isIconArrowVisible() ? View.VISIBLE
                        : View.GONE);
    }

    private void initIconState(RdioViewHolder viewHolder,
            RdioRowData rowData) {
        if (viewHolder.iconState == null) {
            return;
        } else {
            viewHolder.iconState.setVisibility(rowData.isIconState() ? View.VISIBLE
                            : View.GONE);
        }

    }

    private void initTrackNumber(RdioViewHolder viewHolder,
            RdioRowData rowData) {
        if (viewHolder.trackNumber == null) {
            return;
        }
        // The number view is hidden when the number is null or empty.
        String number = rowData.getTrackNumber();
        viewHolder.trackNumber.setText((number));
        viewHolder.trackNumber
                .setVisibility((!TextUtils.isEmpty(number)) ? View.VISIBLE
                        : View.GONE);
    }

    /**
     * Builds a new list on each call from title, first subtitle, thumbnail URL and media id of
     * every row; with no row data it returns an empty list.
     */
    public List<WheelSeekItem> getPlayList() {
        List<WheelSeekItem> wheelSeekItemList = new ArrayList<WheelSeekItem>();
        if (getRowData() != null) {
            for (RowData data : getRowData()) {
                wheelSeekItemList.add(new WheelSeekItem(data.getTitle(), data
                        .getSubtitle1(), data.getThumbUrl(), data.getMediaId()));
            }
        }
        return wheelSeekItemList;
    }

    /**
     * Holds the Rdio-only views on top of the base holder; any of them may be null depending on
     * the layout type.
     */
    public static class RdioViewHolder extends ViewHolder {
        public TextView explicit;
        public View iconArrow;
        public View iconState;
        public TextView trackNumber;
    }

}
