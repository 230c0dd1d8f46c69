/*
 * Binds 8tracks menu items to list rows on top of AbstractTypedServiceAdapter. getItemViewType
 * maps each item's type to one of the ContentType layouts. createViewHolder supplies a holder with
 * an extra buy-icon slot, which initViewHolder fills from whichever views the inflated layout has.
 * The init overrides then set the title, subtitle, thumbnail, divider and buy icon for each row.
 * The adapter is also the click listener for buy icons and opens the link stored in the icon's
 * tag.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.AbstractTypedServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.List;

class EightTracksAdapter extends AbstractTypedServiceAdapter<ContentType> implements View.OnClickListener {

    public EightTracksAdapter(Context context, List<? extends ResponseItem> sourceData, String subMenuId,
            String category, ViewId viewId) {
        super(context, sourceData, subMenuId, category, viewId);
        allowDividers(true);
    }

    /**
     * RADIO_MIX and ARTIST share the MIX layout, and any type not listed falls back to FOLDER; the
     * ordinal must index the array from contentTypes.
     */
    @Override
    public int getItemViewType(int position) {
        MenuItem item = (MenuItem) rowData().get(position).getResponseItem();
        MenuItem.Type type = item.getType();
        int resultLayout;
        switch (type) {
            case TAG:
                resultLayout = ContentType.TAG.ordinal();
                break;
            case RADIO_MIX:
            case ARTIST:
                resultLayout = ContentType.MIX.ordinal();
                break;
            case TRACK:
                resultLayout = ContentType.TRACK.ordinal();
                break;
            default:
                resultLayout = ContentType.FOLDER.ordinal();
                break;
        }
        return resultLayout;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null)
            return;
        // The tag is the validated buy link set in initIconBuy.
        String url = String.valueOf(tag);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException o) {
                v.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Can't buy the song.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * calculate div
     */

    @Override
    protected void initDivider(AbstractServiceAdapter.ViewHolder holder, RowData prev, RowData current, int position) {
        if (holder.textDivider != null) {
            holder.textDivider.setText(current.getTextOnDivider());
            // A divider shows on the first row only if it is a TAG row, or whenever its text
            // differs from the previous row's text, ignoring case. For example, previous "History"
            // and current "history" hides it, while a first MIX row with text "Liked" shows it
            // because "" differs.
            boolean needToShow = prev == null && contentType(position) == ContentType.TAG;
            if (!needToShow) {
                String p = prev == null ? "" : prev.getTextOnDivider();
                String c = current.getTextOnDivider();
                if (!p.equalsIgnoreCase(c))
                    needToShow = true;
            }
            holder.textDivider.setVisibility(needToShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initIndicator(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
        // We don't have a indicator here.
    }

    @Override
    protected void initOtherViews(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
        initIconBuy(holder, data, position);
    }

    @Override
    protected void initViewHolder(View view, AbstractServiceAdapter.ViewHolder holder) {
        // Layouts differ per ContentType, so each view is looked up separately and missing ones
        // leave the holder field unset; the buy-icon cast relies on createViewHolder returning
        // MyViewHolder.
        View tvTitle = view.findViewById(R.id.tv_title);
        View tvSubtitle = view.findViewById(R.id.tv_subtitle1);
        View tvDivider = view.findViewById(R.id.tv_divider);
        View checkBox = view.findViewById(R.id.checkBox);
        View ivThumbnail = view.findViewById(R.id.iv_thumbnail);
        View icon_buy = view.findViewById(R.id.icon_buy);

        if (tvTitle != null) {
            holder.title = (CustomizedTextView) tvTitle;
        }
        if (tvSubtitle != null) {
            holder.subtitle1 = (CustomizedTextView) tvSubtitle;
        }
        if (tvDivider != null) {
            holder.textDivider = (CustomizedTextView) tvDivider;
        }
        holder.playIndicator = view.findViewById(R.id.iv_play_indicator);
        if (ivThumbnail != null) {
            holder.thumbnail = (ImageView) ivThumbnail;
        }
        if (checkBox != null) {
            holder.checkBox = (CheckBox) checkBox;
        }
        ((MyViewHolder) holder).iconBuy = icon_buy;
    }

    @Override
    protected RowData createRowData(ResponseItem item, ViewId viewId) {
        return new EightTracksRowData(item);
    }

    @Override
    protected ContentType[] contentTypes() {
        return ContentType.values();
    }

    private void initIconBuy(ViewHolder holder, RowData rowData, int position) {
        MyViewHolder holder2 = (MyViewHolder) holder;
        // In edit mode the buy icon is always hidden; otherwise it shows only when the row has a
        // non-empty buy link.
        if (holder2.iconBuy != null) {
            if (isEditable()) {
                holder2.iconBuy.setVisibility(View.GONE);
            } else {
                String link = rowData.getBuyLink();
                holder2.iconBuy.setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);
                holder2.iconBuy.setTag(Attr.validated(link));
                holder2.iconBuy.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void initSubtitle1(AbstractServiceAdapter.ViewHolder holder, RowData rowData, int position) {
        if (holder.subtitle1 != null) {
            String value = "";
            // Track rows on the home tab show the second subtitle in the first subtitle slot.
            if (contentType(position) == ContentType.TRACK && getSubMenuId().equals(Const.TAB_HOME_ID)) {
                value = rowData.getSubtitle2();
            } else {
                value = rowData.getSubtitle1();
            }
            Resources resource = getContext().getResources();
            holder.subtitle1.setText(value);
            // Only non-track rows change colour while playing.
            if (contentType(position) != ContentType.TRACK) {
                holder.subtitle1.setTextColor(rowData.isPlaying() ? resource
                        .getColorStateList(R.color.browser_sub_title_text_select_color) : resource
                        .getColorStateList(R.color.browser_sub_title_text_color));
            }
            holder.subtitle1.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initThumbnail(ViewHolder holder, RowData rowData, int position) {
        if (holder.thumbnail != null) {
            // A SpeakerListThumbnailView gets the URL as its tag and loads the image itself; other
            // image views use the shared image loader with a default icon.
            if (holder.thumbnail instanceof SpeakerListThumbnailView) {
                holder.thumbnail.setTag(rowData.getThumbUrl());
                ((SpeakerListThumbnailView) holder.thumbnail).setThumbnail(rowData.getThumbUrl(), true);
            } else {
                getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                getImageLoader().displayImage(rowData.getThumbUrl(), holder.thumbnail);
            }
        }
    }

    @Override
    protected void initTitle(AbstractServiceAdapter.ViewHolder holder, RowData rowData, int position) {
        if (holder.title != null) {
            CharSequence titleData = rowData.getTitle();
            Resources resource = getContext().getResources();
            holder.title.setText(titleData);
            if (contentType(position) != ContentType.TRACK) {
                holder.title.setTextColor(rowData.isPlaying() ? resource
                        .getColorStateList(R.color.browser_title_text_select_color) : resource
                        .getColorStateList(R.color.browser_title_text_color));
            }
            // An empty title hides the title view.
            holder.title.setVisibility(titleData.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds the buy icon to the base holder; the adapter casts holders to this type.
     */
    private class MyViewHolder extends ViewHolder {
        private View iconBuy;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new MyViewHolder();
    }
}
