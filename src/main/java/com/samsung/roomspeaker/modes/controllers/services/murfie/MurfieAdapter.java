/*
 * Binds Murfie browse results to list rows, choosing a track or album layout per row and filling
 * in the title, subtitle, thumbnail, divider, play indicator and track number. createRowData wraps
 * each ResponseItem in a MurfieRowData, and the init* hooks read their values from it. Every hook
 * null-checks its view, because initViewHolder stores only the views the inflated layout actually
 * contains. getItemViewType maps songs and track menu items to TRACK and album menu items to
 * ALBUM. initThumbnail and initTrackNumber also branch on whether the adapter's category is empty.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class MurfieAdapter extends AbstractTypedServiceAdapter<ContentType> {

	public MurfieAdapter(Context context, List<? extends ResponseItem> items,
			String root, String category, ViewId viewId) {
		super(context, items, root, category, viewId);
		allowHighlighting(true);
	}

	@Override
	protected ContentType[] contentTypes() {
		return ContentType.values();
	}

	@Override
	public int getItemViewType(int position) {
		RowData rowData = rowData().get(position);
		ResponseItem responseItem = rowData.getResponseItem();
		ResponseItem.Type type = responseItem.responseType();

		// Menu items of any other type keep 0, which is TRACK's ordinal because TRACK is declared
		// first, so they get the track layout.
		int viewType = 0;
		if (type == ResponseItem.Type.SONG) {
			viewType = ContentType.TRACK.ordinal();
		} else {
			// Every item that is not a SONG is cast to MenuItem, so any other ResponseItem type
			// here would throw ClassCastException.
			MenuItem cpmItem = (MenuItem) responseItem;
			switch (cpmItem.getType()) {
			case TRACK:
				viewType = ContentType.TRACK.ordinal();
				break;
			case ALBUM:
				viewType = ContentType.ALBUM.ordinal();
				break;
			}
		}
		return viewType;
	}

	@Override
	protected RowData createRowData(ResponseItem item, ViewId viewId) {
		return new MurfieRowData(item);
	}

	@Override
	protected void initDivider(AbstractServiceAdapter.ViewHolder viewHolder, RowData prevRowData,
			RowData curRowData, int position) {
		if (viewHolder.textDivider != null) {
			viewHolder.textDivider.setText(curRowData.getTextOnDivider());

			// The divider shows only on the first row of a run that shares the same divider text.
			// For example, rows with texts A, A, B show it on rows 0 and 2. The first row compares
			// against an empty string, so it shows unless its own divider text is empty.
			String prev = "";
			if (prevRowData != null) {
				prev = prevRowData.getTextOnDivider();
			}
			String next = curRowData.getTextOnDivider();

			boolean hasChanged = !prev.equals(next);
			viewHolder.textDivider.setVisibility(hasChanged ? View.VISIBLE
					: View.GONE);
		}
	}

	@Override
	protected void initThumbnail(AbstractServiceAdapter.ViewHolder viewHolder, RowData rowData,
			int position) {
		// Track rows load art only when the category is empty and hide the thumbnail otherwise.
		// Album rows load art whenever the view exists.
		if (getItemViewType(position) == ContentType.TRACK.ordinal()) {
			if (getCategory().isEmpty() && viewHolder.thumbnail != null) {
				viewHolder.thumbnail.setVisibility(View.VISIBLE);
				if (viewHolder.thumbnail instanceof SpeakerListThumbnailView) {
					viewHolder.thumbnail.setTag(rowData.getThumbUrl());
					((SpeakerListThumbnailView) viewHolder.thumbnail)
							.setThumbnail(rowData.getThumbUrl(), true);
				} else {
					// A plain ImageView goes through the shared image loader, with icon_default_01
					// set as the default image before the load starts.
					getImageLoader().setDefaultImageResourceId(
							R.drawable.icon_default_01);
					getImageLoader().displayImage(rowData.getThumbUrl(),
							viewHolder.thumbnail);
				}
			} else {
				if (viewHolder.thumbnail != null) {
					viewHolder.thumbnail.setVisibility(View.GONE);
				}
			}
		} else if (viewHolder.thumbnail != null) {
			if (viewHolder.thumbnail instanceof SpeakerListThumbnailView) {
				viewHolder.thumbnail.setTag(rowData.getThumbUrl());
				((SpeakerListThumbnailView) viewHolder.thumbnail)
						.setThumbnail(rowData.getThumbUrl(), true);
			} else {
				getImageLoader().setDefaultImageResourceId(
						R.drawable.icon_default_01);
				getImageLoader().displayImage(rowData.getThumbUrl(),
						viewHolder.thumbnail);
			}
		}
	}

	@Override
	protected void initTitle(AbstractServiceAdapter.ViewHolder viewHolder, RowData rowData,
			int position) {
		if (viewHolder.title != null) {
			CharSequence txt = rowData.getTitle();
			Resources res = getContext().getResources();
			viewHolder.title.setText(txt);
			// The title uses the selected colour list while the row is playing and the unselected
			// one otherwise. The same rule applies to subtitle1.
			viewHolder.title.setTextColor(rowData.isPlaying() ? res
					.getColorStateList(R.color.myphone_selector_color_song_title_selected)
					: res.getColorStateList(R.color.myphone_selector_color_song_title_unselected));
			// The title is hidden when it is empty, so the row layout collapses instead of leaving
			// a blank line.
			viewHolder.title.setVisibility(txt.length() > 0 ? View.VISIBLE
					: View.GONE);
		}

	}

	@Override
	protected void initSubtitle1(AbstractServiceAdapter.ViewHolder viewHolder, RowData rowData,
			int position) {
		if (viewHolder.subtitle1 != null) {
			String txt = rowData.getSubtitle1();
			Resources res = getContext().getResources();
			viewHolder.subtitle1.setText(txt);
			viewHolder.subtitle1.setTextColor(rowData.isPlaying() ? res
					.getColorStateList(R.color.myphone_selector_color_song_artist_selected)
					: res.getColorStateList(R.color.myphone_selector_color_song_artist_unselected));
			viewHolder.subtitle1.setVisibility(!txt.isEmpty() ? View.VISIBLE
					: View.GONE);
		}
	}

	@Override
	protected void initViewHolder(View view, AbstractServiceAdapter.ViewHolder viewHolder) {
		// Each view is stored only when the layout has it; an absent view leaves the holder field
		// unchanged.
		View title = view.findViewById(R.id.tv_title);
		if (title != null) {
			viewHolder.title = (TextView) title;
		}
		View subTitle1 = view.findViewById(R.id.tv_subtitle1);
		if (subTitle1 != null) {
			viewHolder.subtitle1 = (TextView) subTitle1;
		}

		View textDivider = view.findViewById(R.id.tv_divider);
		if (textDivider != null) {
			viewHolder.textDivider = (TextView) textDivider;
		}
		View thumbnail = view.findViewById(R.id.iv_thumbnail);
		if (thumbnail != null) {
			viewHolder.thumbnail = (ImageView) thumbnail;
		}
		View checkBox = view.findViewById(R.id.checkBox);
		if (checkBox != null) {
			viewHolder.checkBox = (CheckBox) checkBox;
		}
		View number_track = view.findViewById(R.id.number_track);
		if (number_track != null) {
			viewHolder.numberTrack = (TextView) number_track;
		}
		// playIndicator is assigned without a check and may be null; initIndicator tests for that.
		viewHolder.playIndicator = view.findViewById(R.id.iv_play_indicator);

	}

	@Override
	protected void initIndicator(AbstractServiceAdapter.ViewHolder viewHolder, RowData rowData,
			int position) {
		if (viewHolder.playIndicator != null) {
			// Only TRACK rows touch the indicator: it shows btn_play_04 while playing and is gone
			// otherwise. ALBUM rows leave it as it is.
			switch (contentType(position)) {
			case TRACK:
				viewHolder.playIndicator.setBackgroundResource(R.drawable.btn_play_04);
				viewHolder.playIndicator
						.setVisibility(rowData.isPlaying() ? View.VISIBLE
								: View.GONE);
				break;

			}
		}
	}

	@Override
	protected void initOtherViews(final AbstractServiceAdapter.ViewHolder viewHolder,
			final RowData rowData, final int position) {
		initTrackNumber(viewHolder, rowData);
	}

	@SuppressLint("NewApi")
	private void initTrackNumber(AbstractServiceAdapter.ViewHolder viewHolder, RowData rowData) {
		// Track numbers are hidden when the category is empty, which is exactly when initThumbnail
		// shows track art, so track rows get either a number or a thumbnail.
		if (getCategory().isEmpty() && viewHolder.numberTrack != null) {
			viewHolder.numberTrack.setVisibility(View.GONE);
		} else {
			if (viewHolder.numberTrack != null) {
				viewHolder.numberTrack.setVisibility(View.VISIBLE);
				String number = rowData.getNumberTrack();
				// setBackground exists from API 16 (JELLY_BEAN). Older versions use
				// setBackgroundDrawable, and the NewApi suppression covers this branch.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.numberTrack.setBackground(null);
				} else {
					viewHolder.numberTrack.setBackgroundDrawable(null);
				}
				viewHolder.numberTrack.setText(number);
				// The row is made visible first, then hidden again if the number is null or empty.
				viewHolder.numberTrack
						.setVisibility(TextUtils.isEmpty(number) ? View.GONE
								: View.VISIBLE);
			}
		}
	}
}
