/*
 * Binds Melon service rows to list item views. Each ResponseItem is wrapped in a MelonRowData.
 * getItemViewType maps the item's type to a ContentType ordinal, and the init overrides fill the
 * holder's views for each row. initViewHolder stores only the views the row layout contains, so
 * every binder checks its view for null. Dividers and highlighting are turned on in the
 * constructor. A clear-history row forwards clicks to the listener given to
 * setClearHistoryListener, which must be set before such a row is tapped.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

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

public class MelonAdapter extends AbstractTypedServiceAdapter<ContentType> {

    /**
     * Null until setClearHistoryListener is called; it is read at click time.
     */
    private OnClearHistoryListener mClearHistoryListener;

    public MelonAdapter(Context context, List<? extends ResponseItem> alResponseItems,
            String submenuId, String category, ViewId viewId) {
        super(context, alResponseItems, submenuId, category);
        allowDividers(true);
        allowHighlighting(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Stays 0, the ordinal of TRACK, for any menu type not listed below, so such items get the
        // track row layout.
        int type = 0;
        RowData rowData = rowData().get(position);
        ResponseItem responseItem = rowData.getResponseItem();
        ResponseItem.Type t = responseItem.responseType();
        if (t == ResponseItem.Type.SONG) {
            type = ContentType.TRACK.ordinal();
        }
        else {
            // Song items are handled above, so this cast assumes every other item is a MenuItem.
            MenuItem menuItem = (MenuItem)responseItem;
            switch (menuItem.getType()) {
            case ALBUM:
                type = ContentType.ALBUM.ordinal();
                break;
            case TRACK:
                type = ContentType.TRACK.ordinal();
                break;
            case ARTIST:
                type = ContentType.ARTIST.ordinal();
                break;
            case DEFAULT:
                type = ContentType.FOLDER.ordinal();
                break;
            case RADIO_MIX:
                type = ContentType.RADIO.ordinal();
                break;
            case MELON_HISTORY_TITLE:
                type = ContentType.HISTORY_TITLE.ordinal();
                break;
            case MELON_HISTORY_STRING:
                type = ContentType.HISTORY_QUERY_STRING.ordinal();
                break;
            case MELON_HISTORY_CLEAR_BUTTON:
                type = ContentType.HISTORY_CLEAR_BUTTON.ordinal();
                break;
            }

        }
        return type;
    }

    @Override
    protected ContentType[] contentTypes() {
        // Returns constants in ordinal order, which matches the numbers getItemViewType returns.
        return ContentType.values();
    }

    @Override
    protected RowData createRowData(ResponseItem responseItem, ViewId viewId) {
        return new MelonRowData(responseItem);
    }

    @Override
    protected void initDivider(ViewHolder holder, RowData prev, RowData current, int position) {
        if (holder.textDivider != null) {
            holder.textDivider.setText(current.getTextOnDivider());
            // The first row has no previous row and compares against "", so its divider shows
            // whenever its own divider text is not empty.
            String prevs = prev == null ? "" : prev.getTextOnDivider();
            String currs = current.getTextOnDivider();
            // The divider shows only where the text changes; for example, "Albums" after "Albums"
            // is hidden, while "Tracks" after "Albums" is shown.
            boolean visible = !prevs.equals(currs);
            holder.textDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initThumbnail(ViewHolder holder, RowData rowData, int position) {
        if (holder.thumbnail != null) {
            getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
            getImageLoader().displayImage(rowData.getThumbUrl(), holder.thumbnail);
        }
    }

    @Override
    protected void initTitle(ViewHolder holder, RowData rowData, int position) {
        if (holder.title != null) {
            CharSequence text = rowData.getTitle();
            Resources res = getContext().getResources();
            holder.title.setText(text);
            // The playing row uses the selected colour state list, and all other rows use the
            // unselected one.
            holder.title
                    .setTextColor(rowData.isPlaying() ? res
                            .getColorStateList(R.color.myphone_selector_color_song_title_selected)
                            : res
                                    .getColorStateList(R.color.myphone_selector_color_song_title_unselected));
            // An empty title is set to GONE, so it takes no space in the row.
            holder.title.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        }

        if (holder.adultIcon != null) {
            // The adult icon shows only when getAdult() equals "Y" ignoring case, so "y" shows it
            // and any other value hides it.
            boolean visible = (rowData == null ? "" : rowData.getAdult())
                    .equalsIgnoreCase("Y");
            holder.adultIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    protected void initSubtitle1(ViewHolder holder, RowData rowData, int position) {
        if (holder.subtitle1 != null) {
            String artist = rowData.getSubtitle1();
            Resources res = getContext().getResources();
            holder.subtitle1.setText(artist);
            holder.subtitle1
                    .setTextColor(rowData.isPlaying() ? res
                            .getColorStateList(R.color.myphone_selector_color_song_artist_selected)
                            : res
                                    .getColorStateList(R.color.myphone_selector_color_song_artist_unselected));
            // An empty artist hides the subtitle row entirely.
            holder.subtitle1.setVisibility(artist.isEmpty() ? View.GONE : View.VISIBLE);
        }

        if (holder.adultIcon != null) {
            // Same rule as in initTitle, so the icon ends up the same whichever of the two binders
            // runs last.
            boolean visible = (rowData == null ? "" : rowData.getAdult())
                    .equalsIgnoreCase("Y");
            holder.adultIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViewHolder(View view, ViewHolder baseHolder) {
        // The cast holds because createViewHolder always returns a MyViewHolder.
        MyViewHolder holder = (MyViewHolder)baseHolder;
        // A view missing from the current row layout leaves its holder field unset, which is why
        // each binder checks for null.
        View v = view.findViewById(R.id.tv_title);
        if (v != null) {
            holder.title = (TextView)v;
        }
        v = view.findViewById(R.id.tv_subtitle1);
        if (v != null) {
            holder.subtitle1 = (TextView)v;
        }
        v = view.findViewById(R.id.tv_divider);
        if (v != null) {
            holder.textDivider = (TextView)v;
        }
        v = view.findViewById(R.id.iv_thumbnail);
        if (v != null) {
            holder.thumbnail = (ImageView)v;
        }
        v = view.findViewById(R.id.checkBox);
        if (v != null) {
            holder.checkBox = (CheckBox)v;
        }
        v = view.findViewById(R.id.number_track);
        if (v != null) {
            holder.numberTrack = (TextView)v;
        }
        v = view.findViewById(R.id.iv_title_adult_view);
        if (v != null) {
            holder.adultIcon = (ImageView)v;
        }
        // Assigned directly and null when the layout lacks these views; initIndicator checks for
        // null before use.
        holder.playIndicator = view.findViewById(R.id.iv_play_indicator);
        holder.btnClearHistory = view.findViewById(R.id.btn_clear_history);
    }

    @Override
    protected void initIndicator(ViewHolder baseHolder, RowData rowData, int position) {
        if (baseHolder.playIndicator != null) {
            ContentType ctype = contentType(position);
            // Only track, radio and artist rows set the indicator here; rows of other types are
            // left unchanged.
            switch (ctype) {
                case TRACK:
                    case RADIO:
                    case ARTIST:
                baseHolder.playIndicator.setBackgroundResource(R.drawable.btn_play_04);
                baseHolder.playIndicator.setVisibility(rowData.isPlaying() ? View.VISIBLE
                        : View.GONE);
                break;
            }

        }
    }

    @Override
    protected void initOtherViews(ViewHolder baseHolder, RowData rowData, int count) {
        MyViewHolder viewHolder = (MyViewHolder)baseHolder;
        // The parameter is used as the row position to look up the content type.
        ContentType ct = contentType(count);
        if (ct == ContentType.HISTORY_CLEAR_BUTTON) {
            // A new click listener is attached each time a clear-history row is bound.
            viewHolder.btnClearHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClearHistoryListener.onClearHistory();
                }
            });
        }
        // Runs for every row type, not only the clear-history row.
        initTrackNumber(baseHolder, rowData);
    }

    public void setClearHistoryListener(OnClearHistoryListener listener) {
        mClearHistoryListener = listener;
    }
    
    private void initTrackNumber(ViewHolder holder, RowData rowData) {
        // An empty category hides the number whatever the row holds. With a non-empty category,
        // track "3" shows "3", while an empty track hides the view through the last line.
        if (getCategory().isEmpty() && holder.numberTrack != null) {
            holder.numberTrack.setVisibility(View.GONE);
        }
        else if (holder.numberTrack != null) {
            holder.numberTrack.setVisibility(View.VISIBLE);
            String track = rowData.getNumberTrack();
            holder.numberTrack.setText(track);
            holder.numberTrack.setVisibility(TextUtils.isEmpty(track) ? View.GONE : View.VISIBLE);
        }
    }

    interface OnClearHistoryListener {
        public void onClearHistory();
    }

    private static class MyViewHolder extends ViewHolder {
        public View btnClearHistory;
    }
}
