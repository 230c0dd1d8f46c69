/*
 * Binds Amazon browse rows to a two-line layout, adding a subtitle, thumbnail, play indicator,
 * checkbox, option button and section header on top of what OneRowAdapter already binds. Each bind
 * fills these views through the overridden init hooks. rowDataList carries checked flags forward.
 * A row that matches an entry takes that entry's flag, and the entry is removed, so each stored
 * flag is used at most once until resetCheckedRowData empties the list. When an option listener is
 * supplied, the option button opens a popup whose chosen item goes to that listener.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.model.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.List;

class TwoRowsAdapter extends OneRowAdapter {
	/**
	 * Set only by the six-argument constructor. While it is null, option buttons get no click
	 * handler.
	 */
	private CustomizedPopupDialog.OnPopupMenuClickListener optionListener = null;
	/**
	 * The caller's list is stored by reference, not copied, so the removals in initCheckbox and
	 * resetCheckedRowData change the caller's list too.
	 */
	private List<RowData> rowDataList = null;
	
	TwoRowsAdapter(Context context, List<? extends ResponseItem> items, String category, String key) {
		super(context, items, category, key);
	}
	
	TwoRowsAdapter(Context context, List<? extends ResponseItem> items,
			String category, String key, CustomizedPopupDialog.OnPopupMenuClickListener listener, List<RowData> rowdataList) {
		super(context, items, category, key);
		this.optionListener = listener;
		this.rowDataList = rowdataList;
	}	
	
	public TwoRowsAdapter(Context context, List<? extends ResponseItem> items,
			String mode, String category,  List<RowData> rowdataList) {
		super(context, items, mode, category);
		this.rowDataList = rowdataList;
	}
	
	/**
	 * Passes src only to the superclass, so optionListener and rowDataList stay null in the copy.
	 */
	public TwoRowsAdapter(TwoRowsAdapter src) {
		super(src);
	}
		
	@Override
	protected View createLayoutView(int position) {
		return getInflater().inflate(R.layout.amazon_listview_row_02, null);
	}

	@Override
	protected void initViewHolder(View view, AbstractServiceAdapter.ViewHolder holder) {
		super.initViewHolder(view, holder);
		holder.subtitle1 = (CustomizedTextView) view.findViewById(R.id.tv_subtitle1);
		holder.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
		holder.playIndicator = view.findViewById(R.id.iv_play_indicator);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		holder.optionButton = view.findViewById(R.id.track_option);		
		// Not every row layout has a divider, so the holder field is set only when the view
		// exists. initDivider skips its work when the field is null.
		View tv_divider = view.findViewById(R.id.tv_divider);
		if (tv_divider != null) {
			holder.textDivider = (TextView) tv_divider;
		}
		
		View headerdevider = view.findViewById(R.id.divider_bottom);
		if (tv_divider != null) {
			holder.headerDivider = headerdevider;
		}		
	}

	@Override
	protected void initIndicator(AbstractServiceAdapter.ViewHolder holder, RowData rowData, int position) {
		// Both visibility states are written on each bind, so the indicator never keeps the state
		// from an earlier row bound to this holder.
		holder.playIndicator.setVisibility(rowData.isPlaying() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initSubtitle1(AbstractServiceAdapter.ViewHolder holder, RowData rowData, int position) {
		holder.subtitle1.setText(rowData.getSubtitle1());
		// The subtitle colour follows the same isPlaying flag as the indicator, so a playing row
		// shows both the indicator and the selected colour.
		holder.subtitle1.setTextColor(getContext().getResources().getColor(
				rowData.isPlaying() ? 
						R.color.amazon_listview_row_subtitle_01_selected :
							R.color.amazon_listview_row_subtitle_01_normal));
	}

	@Override
	protected void initThumbnail(AbstractServiceAdapter.ViewHolder holder, RowData rowData, int position) {
		// The custom thumbnail view loads the image itself, and its tag is set to the URL first.
		// Any other ImageView goes through the shared image loader with a default fallback icon.
		if (holder.thumbnail instanceof SpeakerListThumbnailView) {
			holder.thumbnail.setTag(rowData.getThumbUrl());
			((SpeakerListThumbnailView)holder.thumbnail).setThumbnail(rowData.getThumbUrl(), true);
		} else {
			getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
			getImageLoader().displayImage(rowData.getThumbUrl(), holder.thumbnail);
		}
	}

	@Override
	protected void initOtherViews(AbstractServiceAdapter.ViewHolder holder, RowData rowData, int position) {
		super.initOtherViews(holder, rowData, position);	
		if (holder.optionButton != null) {
			if (optionListener != null) {
				holder.optionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The menu always has two entries, play next and add to queue, and the
						// popup reports the chosen one to optionListener.
						int[] menu = {CustomizedPopupDialog.BTN_PLAY_NEXT, CustomizedPopupDialog.BTN_ADD_TO_QUEUE};
						if (menu != null && menu.length > 0) {
							DialogFactory.newCustomizedPopupDialog(getContext(), v, menu,
									optionListener);
						}
					}
				});
			}
		}
	}
	
	@Override
	protected void initDivider(AbstractServiceAdapter.ViewHolder holder, RowData prevRowData,
			RowData curRowData, int position) {
		
		if (holder.textDivider != null) {
			holder.textDivider.setText(curRowData.getTextOnDivider());
			// A missing previous row is compared as an empty string. For example, if the previous
			// row is "B" and the current one is "A", both dividers show; if both are "A", they
			// hide, so consecutive rows share one header.
			String prevDivider = (prevRowData == null) ? "" : prevRowData.getTextOnDivider();
			String curDivider = curRowData.getTextOnDivider();
			boolean show = !prevDivider.equals(curDivider);			
			holder.textDivider.setVisibility( show ? View.VISIBLE : View.GONE);
			holder.headerDivider.setVisibility(show ? View.VISIBLE : View.GONE);
		}		
	}
	
	@Override
	protected void initCheckbox(AbstractServiceAdapter.ViewHolder holder, RowData rowData, int position) {
		if (rowDataList != null) {		
			for (RowData rd : rowDataList) {

				// The loop breaks right after remove. Continuing the for-each after changing the
				// list would throw ConcurrentModificationException.
				if (rd.equals(rowData)) {					
					rowData.setChecked(rd.isChecked());					
					rowDataList.remove(rd);					
					break;
					}
				}
		}
		// The superclass binding then runs with the restored checked flag already set on rowData.
		super.initCheckbox(holder, rowData, position);
	}
		
	public void resetCheckedRowData() {
		// Removing every element of the list from itself empties it while keeping the same list
		// object the caller holds.
		if (rowDataList != null) rowDataList.removeAll(rowDataList);		 
	}
}
