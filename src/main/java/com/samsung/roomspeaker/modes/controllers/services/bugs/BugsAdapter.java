/*
 * Backs a list of Bugs service items. Each response item is wrapped in a BugsRowData row and
 * mapped to a ContentType view type. The base typed adapter's init hooks then fill the title,
 * subtitle, divider, thumbnail, adult badge, play indicator and clear-history button. Row views
 * are looked up once per holder in initViewHolder and stay null when a layout lacks them, so most
 * hooks check before use. Clicks on the clear-history button go to the listener given to
 * setClearHistoryListener.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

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

public class BugsAdapter extends AbstractTypedServiceAdapter<ContentType> {

    /**
     * Adds the clear-history button to the base holder's views.
     */
    private static class MyViewHolder extends AbstractServiceAdapter.ViewHolder {
        public View btnClearHistory;
    }

    /**
     * Receives clicks on the clear-history row's button.
     */
    interface OnClearHistoryListener {
        void onClearHistory();
    }

    private OnClearHistoryListener mClearHistoryListener;

    public BugsAdapter(Context context, List<? extends ResponseItem> items, String setupData, String adapterViewType,
            ViewId serviceViewId) {
        super(context, items, setupData, adapterViewType);
        // Turns on section dividers (see initDivider) and row highlighting in the base adapter.
        allowDividers(true);
        allowHighlighting(true);
    }

    @Override
    public int getItemViewType(int position) {
        RowData rowData = rowData().get(position);
        ResponseItem responseItem = rowData.getResponseItem();
        ResponseItem.Type responseType = responseItem.responseType();

        int ret = 0;
        if (responseType == ResponseItem.Type.SONG) {
            ret =  ContentType.TRACK.ordinal();
        } else {
            MenuItem menuItem = (MenuItem) responseItem;
            switch (menuItem.getType()) {
                case ALBUM:
                    ret =  ContentType.ALBUM.ordinal();
                    break;
                case TRACK:
                    ret =  ContentType.TRACK.ordinal();
                    break;
                case ARTIST:
                    ret =  ContentType.ARTIST.ordinal();
                    break;
                case DEFAULT:
                    ret =  ContentType.FOLDER.ordinal();
                    break;
                case RADIO_MIX:
                    ret =  ContentType.RADIO.ordinal();
                    break;
                case BUGS_HISTORY_TITLE:
                    ret =  ContentType.HISTORY_TITLE.ordinal();
                    break;
                case BUGS_HISTORY_STRING:
                    ret =  ContentType.HISTORY_QUERY_STRING.ordinal();
                    break;
                case BUGS_HISTORY_CLEAR_BUTTON:
                    ret =  ContentType.HISTORY_CLEAR_BUTTON.ordinal();
                    break;
            }
        }
        return ret;
    }

    @Override
    protected ContentType[] contentTypes() {
        return ContentType.values();
    }

    @Override
    protected RowData createRowData(ResponseItem item, ViewId serviceViewId) {
        return new BugsRowData(item);
    }

    @Override
    protected void initDivider(AbstractServiceAdapter.ViewHolder holder, RowData prevData, RowData currentData, int position) {
        if (holder.textDivider != null) {
            holder.textDivider.setText(currentData.getTextOnDivider());
            String prevDivider = prevData == null ? "" : prevData.getTextOnDivider();
            String currentDivider = currentData.getTextOnDivider();
            boolean isDividerShow = !prevDivider.equals(currentDivider);
            holder.textDivider.setVisibility(isDividerShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initThumbnail(AbstractServiceAdapter.ViewHolder holder, RowData rowData, final int position) {
        if (holder.thumbnail != null) {
            // Resets the loader's default image to icon_default_01 before each display call.
            getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
            getImageLoader().displayImage(rowData.getThumbUrl(), holder.thumbnail);
        }
    }

    @Override
    protected void initTitle(AbstractServiceAdapter.ViewHolder holder, RowData rowData, final int position) {
        if (holder.title != null) {
            CharSequence title = rowData.getTitle();
            Resources res = getContext().getResources();
            holder.title.setText(title);
            // Playing rows use the selected colour list and other rows use the unselected one.
            holder.title.setTextColor(rowData.isPlaying()
                                      ? res.getColorStateList(R.color.myphone_selector_color_song_title_selected)
                                      : res.getColorStateList(R.color.myphone_selector_color_song_title_unselected));
            // An empty title hides the title view.
            holder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        }
        if (holder.adultIcon != null) {
            // The badge shows only when getAdult() is "Y" in any case; a null row counts as not
            // adult. initSubtitle1 sets the same badge from the same value, so the two hooks
            // agree.
            String adult = rowData == null ? "" : rowData.getAdult();
            holder.adultIcon.setVisibility(adult.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initSubtitle1(AbstractServiceAdapter.ViewHolder holder, RowData rowData, final int position) {
        if (holder.subtitle1 != null) {
            String subtitle1 = rowData.getSubtitle1();
            Resources res = getContext().getResources();
            holder.subtitle1.setText(subtitle1);
            holder.subtitle1.setTextColor(rowData.isPlaying()
                                          ? res.getColorStateList(R.color.myphone_selector_color_song_artist_selected)
                                          : res.getColorStateList(R.color.myphone_selector_color_song_artist_unselected));
            // An empty subtitle hides the subtitle view.
            holder.subtitle1.setVisibility(!subtitle1.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (holder.adultIcon != null) {
            String adult = rowData == null ? "" : rowData.getAdult();
            holder.adultIcon.setVisibility(adult.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected AbstractServiceAdapter.ViewHolder createViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViewHolder(View rowView, AbstractServiceAdapter.ViewHolder holder) {
        MyViewHolder vh = (MyViewHolder) holder;
        View view = rowView.findViewById(R.id.tv_title);
        if (view != null)
            vh.title = (TextView) view;
        view = rowView.findViewById(R.id.iv_title_adult_view);
        if (view != null)
            vh.adultIcon = (ImageView) view;
        view = rowView.findViewById(R.id.tv_subtitle1);
        if (view != null)
            vh.subtitle1 = (TextView) view;
        view = rowView.findViewById(R.id.tv_divider);
        if (view != null)
            vh.textDivider = (TextView) view;
        view = rowView.findViewById(R.id.iv_thumbnail);
        if (view != null)
            vh.thumbnail = (ImageView) view;
        view = rowView.findViewById(R.id.checkBox);
        if (view != null)
            vh.checkBox = (CheckBox) view;
        vh.playIndicator = rowView.findViewById(R.id.iv_play_indicator);
        vh.btnClearHistory = rowView.findViewById(R.id.btn_clear_history);
    }

    @Override
    protected void initIndicator(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
        if (holder.playIndicator != null) {
            // Only TRACK, RADIO and ARTIST rows get the play icon, visible only while the row is
            // playing. Other types leave the indicator unchanged.
            switch (contentType(position)) {
                case TRACK:
                case RADIO:
                case ARTIST:
                    holder.playIndicator.setBackgroundResource(R.drawable.btn_play_04);
                    if (data.isPlaying()) {
                        holder.playIndicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.playIndicator.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void initOtherViews(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
        MyViewHolder vh = (MyViewHolder) holder;
        ContentType contentType = contentType(position);
        switch (contentType) {
            case HISTORY_CLEAR_BUTTON:
                // A fresh click listener is attached on every bind. Its click calls
                // mClearHistoryListener directly, so setClearHistoryListener must run before the
                // button can be clicked.
                vh.btnClearHistory.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mClearHistoryListener.onClearHistory();
                    }
                });
                break;
        }
    }

    /**
     * Replaces any earlier listener. It is read at click time, so it applies to rows that are
     * already bound.
     */
    public void setClearHistoryListener(OnClearHistoryListener clearHistoryListener) {
        mClearHistoryListener = clearHistoryListener;
    }
}
