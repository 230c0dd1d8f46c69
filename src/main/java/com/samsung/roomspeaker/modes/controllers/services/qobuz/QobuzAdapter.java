/*
 * Binds Qobuz service response items to list rows by overriding the hooks of a typed base adapter.
 * getItemViewType maps a song, or a menu item's type, to a ContentType ordinal. The row's
 * ContentType then decides how track numbers, thumbnails and the info-row spacer are shown. Titles
 * and subtitles are recoloured by play state and hidden when empty, and a divider header appears
 * only where its text differs from the previous row's. A one-shot flag lets the owner skip the
 * next thumbnail load, and the clear-history listener is attached to the history clear button.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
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
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.List;

public class QobuzAdapter extends AbstractTypedServiceAdapter<ContentType> {

    // CACHED THUMBNAIL ISSUE
    private boolean isNoNeedUpdateThumbnail = false;

    /**
     * Adds the Qobuz-specific views to the base holder. A field stays null when the inflated
     * layout lacks its id.
     */
    private static class MyViewHolder extends AbstractServiceAdapter.ViewHolder {

        public TextView trackNum;
        public View btnClearHistory;
        public View dummyImg;
    }

    interface OnClearHistoryListener {
        void onClearHistory();
    }
    interface OnSelectAllListener {
        void onAllSelectClick(boolean isSelected);
    }
    
    private OnClearHistoryListener mClearHistoryListener;
    
    public QobuzAdapter(final Context context,
			final List<? extends ResponseItem> items, final String subMenuId,
			final String category, final ViewId viewId) {
		// allowDividers(true) turns on the divider header that initDivider fills in.
		super(context, items, subMenuId, category, viewId);
		allowDividers(true);
	}

    // CACHED THUMBNAIL ISSUE
    public void setIsNoNeedUpdateThumbnail(boolean isNoNeedUpdateThumbnail){
    	// Set to true before a refresh to keep the next shown thumbnail as it is. initThumbnail
    	// clears the flag after one use.
    	this.isNoNeedUpdateThumbnail = isNoNeedUpdateThumbnail;
    }

    /**
     * Songs always use the track row. Anything else is cast to MenuItem, so a non-song item must
     * be a MenuItem. Example: a menu item of type PLAYLIST_INFO yields INFO, which is ordinal 3.
     * Types that are not listed fall back to TRACK_RADIO, ordinal 0.
     */
    @Override
    public int getItemViewType(final int position) {
        ContentType viewType = null;

        RowData data = rowData().get(position);
        ResponseItem item = data.getResponseItem();
        ResponseItem.Type responseType = item.responseType();

        if (responseType == ResponseItem.Type.SONG) {
            viewType = ContentType.TRACK_RADIO;

        } else {
            MenuItem menuItem = (MenuItem) item;

            switch (menuItem.getType()) {

                case TRACK:
                case RADIO_MIX:
                    viewType = ContentType.TRACK_RADIO;
                    break;
                case DEFAULT:
                    viewType = ContentType.FOLDER;
                    break;
                case ALBUM:
                case ARTIST:
                case PLAYLIST:
                    viewType = ContentType.ALBUM_ARTIST_PLAYLIST;
                    break;
                case ALBUM_INFO:
                case PLAYLIST_INFO:
                    viewType = ContentType.INFO;
                    break;
                default:
                    // first content type
                    viewType = ContentType.TRACK_RADIO;
                    break;
            }
        }
        return viewType.ordinal();
    }
    
    public void setSelectAllListener(final OnSelectAllListener selectAllListener) {
    }
    
    /**
     * Only one clear-history listener is kept. It is called from the history clear button wired in
     * initOtherViews.
     */
    public void setClearHistoryListener(final OnClearHistoryListener clearHistoryListener) {
        this.mClearHistoryListener = clearHistoryListener;
    }

	@Override
	protected ContentType[] contentTypes() {
		return ContentType.values();
	}

	@Override
	protected RowData createRowData(ResponseItem item, ViewId viewId) {
		// Each item is wrapped in QobuzRowData, the RowData that the init methods below read their
		// text, play state and thumbnail URL from.
		return new QobuzRowData(item, viewId);
	}

	@Override
	protected AbstractServiceAdapter.ViewHolder createViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initDivider(AbstractServiceAdapter.ViewHolder holder, RowData prevData,
			RowData data, int position) {
		// The divider text is set on every row but shown only on the first row of a run that
		// shares the same text. Example: rows with texts A, A, B show dividers on rows 0 and 2.
		// When prevData is null, row 0 is compared with an empty string, so a first row with empty
		// divider text shows no divider.
		if (holder.textDivider != null) {
            holder.textDivider.setText(data.getTextOnDivider());
            String prevDividerString = prevData == null ? "" : prevData
                    .getTextOnDivider();
            String curDividerString = data.getTextOnDivider();
            final boolean needToShowDivider = !(prevDividerString
                    .equals(curDividerString));
            holder.textDivider.setVisibility(needToShowDivider ? View.VISIBLE
                    : View.GONE);
        }
		
	}

	@Override
	protected void initIndicator(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
		if (holder.playIndicator != null) {
			// The indicator drawable is set again on every bind, and the indicator is shown only
			// for the item that is playing.
			holder.playIndicator.setBackgroundResource(R.drawable.btn_play_04);
			holder.playIndicator.setVisibility(data.isPlaying() ? View.VISIBLE
					: View.GONE);
		}
		
	}

	@Override
	@SuppressLint("NewApi")
	protected void initOtherViews(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {	
		final MyViewHolder holderEx = (MyViewHolder) holder;
        ContentType type = contentType(position);
        
        
        // For info rows, the spacer stays as invisible space in edit mode, keeping the row's
        // offset, and is removed otherwise.
        if (type == ContentType.INFO) {
            if (isEditable()) {
            	holderEx.dummyImg.setVisibility(View.INVISIBLE);
            } else {
            	holderEx.dummyImg.setVisibility(View.GONE);
            }
        }
        
        if (type == ContentType.HISTORY_CLEAR_BUTTON) {
            // A new click listener is attached each time a clear-history row is bound.
            holderEx.btnClearHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClearHistoryListener.onClearHistory();
                }
            });
        }
        
        if (type == ContentType.TRACK_RADIO) {
            String trackNum = data.getNumberTrack();
            if ( null != holderEx.trackNum ){
                // Track numbers appear only in QOBUZ_01 views and only when the number is
                // non-empty. The background is cleared with setBackground from Jelly Bean on, and
                // with setBackgroundDrawable on older API levels.
                if (!TextUtils.isEmpty(trackNum) && this.getViewId() == ViewId.QOBUZ_01) {
                    holderEx.trackNum.setVisibility(View.VISIBLE);
                    holderEx.trackNum.setText(trackNum);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holderEx.trackNum.setBackground(null);
                    } else {
                        holderEx.trackNum.setBackgroundDrawable(null);
                    }
                }else{
                    holderEx.trackNum.setVisibility(View.GONE);
                }
            }
        }}

	@Override
	protected void initSubtitle1(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
		if (holder.subtitle1 != null) {
			String subtitle = data.getSubtitle1();
			// Both colour lists are loaded on every bind, and the playing item gets the selected
			// list. The row line is hidden when the subtitle is empty.
			final Resources res = getContext().getResources();
			final ColorStateList selectedColorList = res
					.getColorStateList(R.color.myphone_selector_color_song_artist_selected);
			final ColorStateList unSelectedColorList = res
					.getColorStateList(R.color.myphone_selector_color_song_artist_unselected);
			holder.subtitle1.setText(subtitle);
			holder.subtitle1
					.setTextColor(data.isPlaying() ? selectedColorList
							: unSelectedColorList);

			holder.subtitle1.setVisibility(subtitle.isEmpty() ? View.GONE
					: View.VISIBLE);
		}
	}

	@Override
	protected void initSubtitle2(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
		// Applies the same colouring and hiding rule as initSubtitle1, to the second subtitle.
		if (holder.subtitle2 != null) {
			String subtitle = data.getSubtitle2();
			final Resources res = getContext().getResources();
			final ColorStateList selectedColorList = res
					.getColorStateList(R.color.myphone_selector_color_song_artist_selected);
			final ColorStateList unSelectedColorList = res
					.getColorStateList(R.color.myphone_selector_color_song_artist_unselected);
			holder.subtitle2.setText(subtitle);
			holder.subtitle2
					.setTextColor(data.isPlaying() ? selectedColorList
							: unSelectedColorList);
			holder.subtitle2.setVisibility(subtitle.isEmpty() ? View.GONE
					: View.VISIBLE);
		}		
	}

	@Override
	protected void initThumbnail(AbstractServiceAdapter.ViewHolder holder, RowData data,
			int position) {
		if (holder.thumbnail != null) {
            final String thumbUrl = data.getThumbUrl();
            // && binds tighter than ||, so the thumbnail is hidden when the URL is empty, or when
            // a track row is shown in a QOBUZ_03 view. The skip flag is not used up in either of
            // these cases.
            if (TextUtils.isEmpty(thumbUrl) || contentType(position) == ContentType.TRACK_RADIO
                    && this.getViewId() == ViewId.QOBUZ_03) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                // CACHED THUMBNAIL ISSUE
                if (isNoNeedUpdateThumbnail) {
                    // no need update => set default value to false and return;
                    isNoNeedUpdateThumbnail = false;
                    // go out for do nothing.
                    return;
                } else if (holder.thumbnail instanceof SpeakerListThumbnailView) {
                    // Speaker thumbnail views get the URL as their tag and load the image through
                    // setThumbnail. Other image views go through the shared image loader with a
                    // default icon.
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    holder.thumbnail.setTag(data.getThumbUrl());
                    ((SpeakerListThumbnailView) holder.thumbnail)
                            .setThumbnail(data.getThumbUrl(), true);
                } else {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    getImageLoader()
                    .setDefaultImageResourceId(R.drawable.icon_default_01);
                    getImageLoader().displayImage(thumbUrl, holder.thumbnail);
                }
            }
        }
	}

	@Override
	protected void initTitle(AbstractServiceAdapter.ViewHolder holder, RowData data, int position) {
        // The title follows the same play-state colouring as the subtitles and is hidden when its
        // length is zero.
        if (holder.title != null) {
				final CharSequence title = data.getTitle();
				final Resources res = getContext().getResources();
				final ColorStateList selectedColorList = res.getColorStateList(R.color.myphone_selector_color_song_title_selected);
				final ColorStateList unSelectedColorList = res.getColorStateList(R.color.myphone_selector_color_song_title_unselected);
				
				holder.title.setText(title);
				holder.title.setTextColor(data.isPlaying() ? selectedColorList : unSelectedColorList);
                holder.title.setVisibility(title.length() > 0 ? View.VISIBLE
                        : View.GONE);
        }
		
	}

	@Override
	protected void initViewHolder(View view, AbstractServiceAdapter.ViewHolder holder) {
		// One holder class serves every ContentType layout, so each lookup is optional and views a
		// layout lacks stay null. The init methods check title, subtitles, divider, thumbnail,
		// indicator and track number for null before use. playIndicator and btnClearHistory are
		// assigned directly, so they hold null when absent.
		MyViewHolder myHolder = (MyViewHolder) holder;
        View t;

        t = view.findViewById(R.id.tv_title);
        if (t != null)
        	myHolder.title = (TextView) t;

        t = view.findViewById(R.id.tv_subtitle1);
        if (t != null)
        	myHolder.subtitle1 = (TextView) t;

        t = view.findViewById(R.id.tv_divider);
        if (t != null)
        	myHolder.textDivider = (TextView) t;

        t = view.findViewById(R.id.iv_thumbnail);
        if (t != null)
        	myHolder.thumbnail = (ImageView) t;

        t = view.findViewById(R.id.view_dummy);
        if (t != null)
        	myHolder.dummyImg = t;
        
        t = view.findViewById(R.id.checkBox);
        if (t != null)
        	myHolder.checkBox = (CheckBox) t;

        myHolder.playIndicator = view.findViewById(R.id.iv_play_indicator);

        t = view.findViewById(R.id.tv_subtitle2);
        if (t != null)
        	myHolder.subtitle2 = (TextView) t;
        t = view.findViewById(R.id.number_track);
        if (t != null) {
        	myHolder.trackNum = (TextView) t;
        }
        myHolder.btnClearHistory = view.findViewById(R.id.btn_clear_history);
	}
}
