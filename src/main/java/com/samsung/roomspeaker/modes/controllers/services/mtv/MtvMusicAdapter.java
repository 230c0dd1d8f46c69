/*
 * Builds list rows for MTV music responses on top of the typed service adapter. getItemViewType
 * maps each item to a ContentType ordinal, and each row's views are looked up once in
 * initViewHolder. The init* hooks then fill only the views that the row's layout actually has.
 * Title and artist colours follow the playing state, a divider shows only when its text differs
 * from the previous row's, and track numbers appear only in VIEW_ID_12 lists.
 */
package com.samsung.roomspeaker.modes.controllers.services.mtv;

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

public class MtvMusicAdapter extends AbstractTypedServiceAdapter<ContentType> {

	/**
	 * This holder adds the track number view to the base holder. createViewHolder always returns
	 * this type, so the casts in initViewHolder and initOtherViews succeed.
	 */
	private static class MyViewHolder extends AbstractServiceAdapter.ViewHolder {
		public TextView trackNum;

	}

	public MtvMusicAdapter(final Context context, final List<? extends ResponseItem> items,
						   final String subMenuId, final String category, final ViewId viewId) {
		super(context, items, subMenuId, category, viewId);
		allowDividers(true);
	}

	@Override
	public int getItemViewType(final int position) {
        final RowData rowData = rowData().get(position);
        final ResponseItem item = rowData.getResponseItem();
        final ResponseItem.Type type = item.responseType();

        // Songs are not menu items, so they are handled before the cast below. Any other item must
        // be a MenuItem, or the cast throws ClassCastException.
        if(type == ResponseItem.Type.SONG) {
            return ContentType.TRACK_RADIO.ordinal();
        }

        final MenuItem menuItem = (MenuItem) item;
        switch (menuItem.getType()) {
		case ALBUM:
		case PLAYLIST:
			return ContentType.ALBUM_PLAYLIST.ordinal();
		case TRACK:
			return ContentType.TRACK_RADIO.ordinal();
		case ALBUM_INFO:
		case PLAYLIST_INFO:
			return ContentType.INFO.ordinal();
		case RADIO_MIX:
			return ContentType.TRACK_STATION.ordinal();
		// Any menu type not listed above falls back to the simple folder row.
		default:
			return ContentType.FOLDER_ARTIST_GENRE.ordinal();
		}
	}

    /**
     * Follows the same song check as getItemViewType but returns the raw menu type, with DEFAULT
     * standing in for songs. initThumbnail uses it to pick out radio mixes.
     */
    private MenuItem.Type getItemType(final int position) {
        final RowData rowData = rowData().get(position);
        final ResponseItem item = rowData.getResponseItem();
        final ResponseItem.Type type = item.responseType();

        if(type == ResponseItem.Type.SONG) {
            return MenuItem.Type.DEFAULT;
        }

        final MenuItem menuItem = (MenuItem) item;
        return menuItem.getType();
    }

	@Override
	protected ContentType[] contentTypes() {
		return ContentType.values();
	}

	@Override
	protected RowData createRowData(final ResponseItem item, final ViewId viewId) {
		// Each item is wrapped in MtvMusicRowData, whatever the view id is.
		return new MtvMusicRowData(item);
	}

	@Override
	protected void initDivider(final AbstractServiceAdapter.ViewHolder holder,
							   final RowData prevRowData,
							   final RowData curRowData,
							   final int position) {
		if (holder.textDivider != null) {
			holder.textDivider.setText(curRowData.getTextOnDivider());

			// The first row has no predecessor and is compared with "". With divider texts "A",
			// "A", "B" the dividers show, hide and show; a first row with empty text stays hidden.
			final String textDividerOfPrevView =
							prevRowData == null ? "" : prevRowData.getTextOnDivider();
			final String textDivider = curRowData.getTextOnDivider();
			final boolean visibility = !textDividerOfPrevView.equals(textDivider);
			holder.textDivider.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void initIndicator(final AbstractServiceAdapter.ViewHolder holder, final RowData rowData, final int position) {
		// Only radio-track rows (songs and TRACK items) switch the indicator; other row types
		// leave it as their layout set it.
		if (holder.playIndicator != null && contentType(position) == ContentType.TRACK_RADIO) {
			holder.playIndicator.setVisibility(rowData.isPlaying() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void initSubtitle1(final AbstractServiceAdapter.ViewHolder holder, final RowData rowData, final int position) {
		if (holder.subtitle1 != null) {
			final String text = rowData.getSubtitle1();
			final Resources res = getContext().getResources();
			holder.subtitle1.setText(text);
			holder.subtitle1.setTextColor(rowData.isPlaying() ? res.getColorStateList(R.color.myphone_selector_color_song_artist_selected)
					: res.getColorStateList(R.color.myphone_selector_color_song_artist_unselected));
			// An empty artist line is hidden so that the row shows the title alone.
			holder.subtitle1.setVisibility(!text.isEmpty() ? View.VISIBLE : View.GONE);

		}
	}

	@Override
	protected void initThumbnail(final AbstractServiceAdapter.ViewHolder holder, final RowData rowData, final int position) {
		if (holder.thumbnail != null) {
			final String url = rowData.getThumbUrl();
            if(TextUtils.isEmpty(url)) {
                // radio mixes keep their thumbnail view even without an image url
                if(getItemType(position) == MenuItem.Type.RADIO_MIX) {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                } else {
                    holder.thumbnail.setVisibility(View.GONE);
                }
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                // The loader's default image is reset before every load, because the loader
                // instance is reached through getImageLoader() rather than owned by this row.
                getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
                getImageLoader().displayImage(url, holder.thumbnail);
            }
		}
	}

	@Override
	protected void initTitle(final AbstractServiceAdapter.ViewHolder holder, final RowData rowData, final int position) {
		if (holder.title != null) {
			final CharSequence text = rowData.getTitle();
			final Resources res = getContext().getResources();
			holder.title.setText(text);
			holder.title.setTextColor(rowData.isPlaying() ? res.getColorStateList(R.color.myphone_selector_color_song_title_selected)
					: res.getColorStateList(R.color.myphone_selector_color_song_title_unselected));
			// A title of length zero hides the title view.
			holder.title.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
    protected void initViewHolder(final View rootView, final AbstractServiceAdapter.ViewHolder holder) {
		final MyViewHolder viewHolder = (MyViewHolder)holder;
        View view = rootView.findViewById(R.id.tv_title);
        if (view != null) {
        	holder.title = (TextView) view;
        }

        view = rootView.findViewById(R.id.tv_subtitle1);
        if (view != null) {
        	holder.subtitle1 = (TextView) view;
        }

        view = rootView.findViewById(R.id.tv_divider);
        if (view != null) {
        	holder.textDivider = (TextView)view;
        }

        view = rootView.findViewById(R.id.iv_thumbnail);
        if (view != null) {
        	holder.thumbnail = (ImageView)view;
        }

        view = rootView.findViewById(R.id.checkBox);
        if (view != null) {
        	holder.checkBox  = (CheckBox)view;
        }

        view = rootView.findViewById(R.id.number_track);
        if (view != null) {
        	viewHolder.trackNum = (TextView)view;
        }

        holder.playIndicator = rootView.findViewById(R.id.iv_play_indicator);
    }

	@Override
	protected void initOtherViews(final AbstractServiceAdapter.ViewHolder holder, final RowData rowData, final int position) {
		final MyViewHolder viewHolder = (MyViewHolder) holder;
		final String trackNum = rowData.getNumberTrack();
		if(viewHolder.trackNum != null) {
			// The number shows only when it is non-empty and the list is VIEW_ID_12. In every
			// other case the view is hidden.
			if(!TextUtils.isEmpty(trackNum) && getViewId() == ViewId.VIEW_ID_12) {
				viewHolder.trackNum.setVisibility(View.VISIBLE);
				viewHolder.trackNum.setText(trackNum);
			} else {
				viewHolder.trackNum.setVisibility(View.GONE);
			}
		}
	}

    @Override
    protected MyViewHolder createViewHolder() {
        return new MyViewHolder ();
    }

}
