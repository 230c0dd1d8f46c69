/*
 * Binds service response items to typed list rows. getItemViewType picks a ContentType ordinal for
 * each item, contentTypes gives the base class the full set of row kinds, and createRowData wraps
 * each item in SevenDigitalRowData. The init overrides then fill whatever views initViewHolder
 * found in the inflated row. Playing rows get the selected colours, and empty texts hide their
 * views. When a popup listener is supplied, non-song rows get an option button whose click opens a
 * delete or add-to-playlist popup that reports back to that listener.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.AbstractTypedServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.List;

public class SevenDigitalAdapter extends AbstractTypedServiceAdapter<ContentType> {

    /**
     * Stays null unless the second constructor is used, and while null every option button is
     * hidden in initOtherViews.
     */
    private CustomizedPopupDialog.OnPopupMenuClickListener optionListener = null;

    public SevenDigitalAdapter(Context context, List<? extends ResponseItem> collection, String categoryId, String categoryName,
            ViewId viewId) {
        super(context, collection, categoryId, categoryName, viewId);
        allowDividers(true);
    }

    /**
     * Same as the first constructor, but also keeps the popup listener, so only adapters built
     * through this one show option buttons.
     */
    public SevenDigitalAdapter(Context context, List<? extends ResponseItem> collection, String categoryId, String categoryName,
            ViewId viewId, CustomizedPopupDialog.OnPopupMenuClickListener listener) {
        super(context, collection, categoryId, categoryName, viewId);
        allowDividers(true);
        optionListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        RowData data = rowData().get(position);
        int result = 0;
        ResponseItem item = data.getResponseItem();
        ResponseItem.Type responseType = item.responseType();
        // Song items always use the track layout; every other item is cast to MenuItem, so a
        // non-song item of another class throws ClassCastException here.
        if (responseType == ResponseItem.Type.SONG) {
            result = ContentType.TRACK.ordinal();
        } else {
            MenuItem menuItem = (MenuItem) item;
            // A type not listed below leaves result at 0, which is FOLDER's ordinal because FOLDER
            // is declared first. TAG rows share the track layout.
            switch (menuItem.getType()) {
                case ARTIST:
                case ALBUM:
                    result = ContentType.ALBUM_ARTIST.ordinal();
                    break;
                case TAG:
                case TRACK:
                    result = ContentType.TRACK.ordinal();
                    break;
                case PLAYLIST:
                    result = ContentType.PLAYLIST.ordinal();
                    break;
                case DEFAULT:
                    result = ContentType.FOLDER.ordinal();
                    break;
            }
        }
        return result;
    }

    @Override
    protected ContentType[] contentTypes() {
        // All four constants are returned in declaration order, so index i here matches the
        // ordinal that getItemViewType returns.
        return ContentType.values();
    }

    @Override
    protected RowData createRowData(ResponseItem item, ViewId mViewId) {
        // The view id argument is not used; every row is built the same way from the context and
        // the item.
        return new SevenDigitalRowData(getContext(), item);
    }

    @Override
    protected void initTitle(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
        if (holder.title != null) {
            CharSequence title = data.getTitle();
            Resources resources = getContext().getResources();
            holder.title.setText(title);
            // The colour state list is picked per row, because recycled views may carry the other
            // colour from their previous row.
            holder.title
                    .setTextColor(
                            data.isPlaying() ?
                                    resources.getColorStateList(R.color.myphone_selector_color_song_title_selected) :
                                    resources.getColorStateList(R.color.myphone_selector_color_song_title_unselected)
                    );
            // An empty title collapses the view rather than leaving a blank line.
            holder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initSubtitle1(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
        if (holder.subtitle1 != null) {
            String subtitle1 = data.getSubtitle1();
            Resources resources = getContext().getResources();
            holder.subtitle1.setText(subtitle1);
            holder.subtitle1
                    .setTextColor(
                            data.isPlaying() ?
                                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_selected) :
                                    resources.getColorStateList(R.color.myphone_selector_color_song_artist_unselected)
                    );
            // Same rule as the title: an empty artist text or album count hides the subtitle.
            holder.subtitle1.setVisibility(subtitle1.isEmpty() ?
                    View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initThumbnail(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
        if (holder.thumbnail != null) {
            String url = data.getThumbUrl();
            // TextUtils.isEmpty covers both null and "", so rows without an image lose the
            // thumbnail space.
            if (TextUtils.isEmpty(url)) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                if (holder.thumbnail instanceof SpeakerListThumbnailView) {
                    // The URL is stored as the view's tag before the custom thumbnail view is
                    // asked to load it.
                    holder.thumbnail.setTag(url);
                    ((SpeakerListThumbnailView) holder.thumbnail).setThumbnail(url, true);
                } else {
                    // The default image is set again before every load because the image loader is
                    // shared through getImageLoader.
                    getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                    getImageLoader().displayImage(url, holder.thumbnail);
                }
            }
        }
    }

    @Override
    protected void initDivider(AbstractServiceAdapter.ViewHolder holder, RowData prevData, RowData currentData, int position) {
        if (holder.textDivider != null) {
            holder.textDivider.setText(currentData.getTextOnDivider());
            // A header shows only when the category differs from the previous row's. The first row
            // is compared with "", so it shows unless its own text is empty. For categories
            // "A","A","B" the headers come out shown, hidden, shown.
            String prevTextOnDivider = (prevData == null ? ""
                    : prevData.getTextOnDivider());
            String currentTextOnDivider = currentData.getTextOnDivider();
            boolean hasTextOnDivider = !prevTextOnDivider.equals(currentTextOnDivider);
            holder.textDivider.setVisibility(hasTextOnDivider ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    protected void initViewHolder(View row, AbstractServiceAdapter.ViewHolder holder) {
        // Each view is looked up separately because the four layouts contain different views.
        // Holder fields are left as they were when a view is absent, and the init methods check
        // those fields for null.
        View title = row.findViewById(R.id.tv_title);
        if (title != null) {
            holder.title = (TextView) title;
        }
        View subTitle = row.findViewById(R.id.tv_subtitle1);
        if (subTitle != null) {
            holder.subtitle1 = (TextView) subTitle;
        }
        View divider = row.findViewById(R.id.tv_divider);
        if (divider != null) {
            holder.textDivider = (TextView) divider;
        }
        View thumbnail = row.findViewById(R.id.iv_thumbnail);
        if (thumbnail != null) {
            holder.thumbnail = (ImageView) thumbnail;
        }
        View checkBox = row.findViewById(R.id.checkBox);
        if (checkBox != null) {
            holder.checkBox = (CheckBox) checkBox;
        }

        View trackNumber = row.findViewById(R.id.track_number);
        if (trackNumber != null) {
            holder.numberTrack = (CustomizedTextView) trackNumber;
        }
        // These two are assigned unconditionally, so they become null when the layout lacks them.
        holder.playIndicator = row.findViewById(R.id.iv_play_indicator);
        holder.optionButton = row.findViewById(R.id.track_option);

    }

    private void initTrackNumber(AbstractServiceAdapter.ViewHolder holder, RowData data) {
        if (holder.numberTrack != null) {
            String numberTrack = data.getNumberTrack();
            holder.numberTrack.setText(numberTrack);
            holder.numberTrack.setVisibility(TextUtils.isEmpty(numberTrack) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initOtherViews(AbstractServiceAdapter.ViewHolder holder, RowData data, final int position) {
        initTrackNumber(holder, data);
        // Rows whose layout has no option button skip all of this.
        if (holder.optionButton != null) {
            if (optionListener == null) {
                holder.optionButton.setVisibility(View.GONE);
            } else {
                ResponseItem item = data.getResponseItem();
                ResponseItem.Type responseType = item.responseType();
                // Song rows have their click handler cleared; every other row is handled as a
                // MenuItem.
                if (responseType != ResponseItem.Type.SONG) {
                    MenuItem menuItem = (MenuItem) item;
                    holder.optionButton.setTag(Integer.valueOf(position));
                    // TAG rows hide the button but still get the handler below, which cannot fire
                    // while the button is GONE.
                    if (menuItem.getType().equals(MenuItem.Type.TAG)) {
                        holder.optionButton.setVisibility(View.GONE);
                    } else {
                        holder.optionButton.setVisibility(View.VISIBLE);
                    }
                    holder.optionButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The row is re-read at click time using the position captured when
                            // the row was bound.
                            RowData data = rowData().get(position);
                            ResponseItem item = data.getResponseItem();
                            MenuItem menuItem = (MenuItem) item;
                            // popup menu entry codes
                            int[] menu;
                            // Playlist rows, and any row shown inside playlist content, offer only
                            // delete; every other row offers add-to-playlist.
                            if (menuItem.getType().equals(MenuItem.Type.PLAYLIST)) {
                                menu = new int[] {CustomizedPopupDialog.BTN_DELETE};
                            } else {
                                if (getViewId().equals(ViewId.SEVENDIGITAL_PLAYLIST_CONTENT)) {
                                    menu = new int[] {CustomizedPopupDialog.BTN_DELETE};
                                } else {
                                    menu = new int[] {CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST};
                                }
                            }
                            if (optionListener != null && menu != null) {
                                // Opens a popup from the clicked button with the chosen entries,
                                // and the selection goes to optionListener.
                                DialogFactory.newCustomizedPopupDialog(
                                        getContext(), v, menu, optionListener);
                            }
                        }
                    });

                } else {
                    holder.optionButton.setOnClickListener(null);
                }

            }
        }

    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the base class.
        super.notifyDataSetChanged();

    }
}
