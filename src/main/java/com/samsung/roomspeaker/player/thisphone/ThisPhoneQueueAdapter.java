/*
 * Shows the this-phone play queue as song rows and, in edit mode, lets the user check rows and
 * reorder them. The adapter reads its own mMediaModel list, which setDatas can replace. getView
 * binds each row through a ViewHolderItem that writes check changes straight into the MediaModel.
 * reoder moves items and passes the new order to ThisPhoneService when an instance exists. Any
 * mode other than MODE_NORMAL shows the checkbox, move handle and click area.
 */
package com.samsung.roomspeaker.player.thisphone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.List;

public class ThisPhoneQueueAdapter extends ArrayAdapter<MediaModel> {

	public static final int MODE_NORMAL = 0;
	public static final int MODE_EIDT = 1;
	private Context mContext = null;
	private List<MediaModel> mMediaModel = null;
	private int mMode = MODE_NORMAL;
	/**
	 * Holds the holder of the row that getView bound most recently; clear() uses it.
	 */
	ViewHolderItem viewHolder = null;

	public ThisPhoneQueueAdapter(Context context, int resource,
			int textViewResourceId, List<MediaModel> objects) {
		super(context, resource, textViewResourceId, objects);

		mContext = context;
		// The list and its models are shared with the caller, so check changes made here show up
		// in the caller's objects.
		mMediaModel = objects;		
	}	
	
	public void setMode(int pMode){
		mMode = pMode;
		notifyDataSetChanged();
	}
	
	public void setDatas(List<MediaModel> pDatas){
		mMediaModel = pDatas;
		notifyDataSetChanged();
	}

	public void refresh(){
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mMediaModel.size();
	}

	/**
	 * Reorders the adapter's list with Utils.reorder, then hands that same list to
	 * ThisPhoneService; without a service instance, only the display changes.
	 */
	public void reoder(int from, int to) {
		Utils.reorder(mMediaModel, from, to);
		if(ThisPhoneService.getInstance() != null){
			ThisPhoneService.getInstance().setMediaList(mMediaModel, 0);
		}
		
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		// Listeners are attached once per inflated row. The holder carries the current row's
		// MediaModel, so a recycled row acts on whatever item was bound to it last.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_song_row, parent, false);
			viewHolder = new ViewHolderItem();
			viewHolder.mRowLaout = (RelativeLayout) convertView.findViewById(R.id.media_row_item);
			viewHolder.mMediaRowTitle = (CustomizedTextView) convertView.findViewById(R.id.media_row_title);
			viewHolder.mMediaRowTitleSub = (CustomizedTextView) convertView.findViewById(R.id.media_row_subtitle);
			viewHolder.clickHolder = convertView.findViewById(R.id.click_holder);
			viewHolder.clickHolder.setOnClickListener(viewHolder);
			viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.media_row_checkbox);
			viewHolder.mCheckBox.setOnCheckedChangeListener(viewHolder);
			viewHolder.mThumbnail = (SpeakerListThumbnailView) convertView.findViewById(R.id.media_row_icon);
			viewHolder.mMediaMenuBtn = convertView.findViewById(R.id.media_menu_btn);
			viewHolder.mMediaMenuBtn.setVisibility(View.GONE);
			viewHolder.mMediaMenuBtn.setBackgroundResource(R.drawable.icon_move_01_w_nor);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		if(mMode == MODE_NORMAL){
			viewHolder.mCheckBox.setVisibility(View.GONE);
			viewHolder.mMediaMenuBtn.setVisibility(View.GONE);
			viewHolder.clickHolder.setVisibility(View.GONE);
		}else{
			viewHolder.mCheckBox.setVisibility(View.VISIBLE);
			viewHolder.mMediaMenuBtn.setVisibility(View.VISIBLE);
			viewHolder.clickHolder.setVisibility(View.VISIBLE);
		}
		if(mMediaModel != null){
			// mediaModel is set before setChecked because setChecked can fire onCheckedChanged,
			// which writes into mediaModel; the write-back then repeats this row's own value
			// instead of changing the previous item.
			viewHolder.mediaModel = mMediaModel.get(position);
			viewHolder.mCheckBox.setChecked(viewHolder.mediaModel.isChecked());
			viewHolder.mCheckBox.setChecked(viewHolder.mediaModel.isChecked());			
			viewHolder.mMediaRowTitle.setText(viewHolder.mediaModel.getTitle());
			viewHolder.mMediaRowTitleSub.setText(viewHolder.mediaModel.getArtist());
			SpeakerListThumbnailView Thumbnail = viewHolder.mThumbnail;
			
			// Only ids above zero load a local thumbnail; the tag records the id as a string on
			// the view.
			if(viewHolder.mediaModel.getMediaId() > 0L){
				final long id = viewHolder.mediaModel.getMediaId();
				Thumbnail.setTag(String.valueOf(id));
				Thumbnail.setLocalThumbnail(id, viewHolder.mediaModel.getAlbumArtLocalPath(), true);
			}
			handleHighLighting(viewHolder, viewHolder.mediaModel);
		}
		return convertView;
	}

	/**
	 * Label rows keep their colors; other rows get the selected colors when isSelected is true and
	 * the browser colors otherwise.
	 */
	private void handleHighLighting(ViewHolderItem holder, MediaModel mediaModel) {
		if (!mediaModel.isLabel()) {

			if (mediaModel.isSelected()) {
				if (holder.mMediaRowTitle != null) {
					holder.mMediaRowTitle.setTextColor(getColorStateList(R.color.myphone_selector_color_song_title_selected));
				}
				if (holder.mMediaRowTitleSub != null) {
					holder.mMediaRowTitleSub.setTextColor(getColorStateList(R.color.myphone_selector_color_song_artist_selected));
				}

			} else {
				if (holder.mMediaRowTitle != null) {
					holder.mMediaRowTitle
					.setTextColor(getColorStateList(R.color.browser_title_text_color));
				}
				if (holder.mMediaRowTitleSub != null) {
					holder.mMediaRowTitleSub
					.setTextColor(getColorStateList(R.color.browser_sub_title_text_color));
				}
			}
		}
	}
	private ColorStateList getColorStateList(int colorStateId) {
		return mContext.getResources().getColorStateList(
				colorStateId);
	}

	class ViewHolderItem implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
		RelativeLayout mRowLaout;
		CustomizedTextView mMediaRowTitle;
		CustomizedTextView mMediaRowTitleSub;
		CheckBox mCheckBox;
		View mMediaMenuBtn;
		SpeakerListThumbnailView mThumbnail;
		MediaModel mediaModel;
		View clickHolder;

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Mirrors the checkbox into the model, so the checked state is kept when the row is
			// rebound.
			if(isChecked){
				mediaModel.setChecked(true);
			}else{
				mediaModel.setChecked(false);
			}		
		}

		@Override
		public void onClick(View v) {
			// Toggles the model rather than the checkbox, then refresh redraws the rows so getView
			// brings the checkbox in line.
			if(mediaModel != null){
				if(mediaModel.isChecked()){
					mediaModel.setChecked(false);
				}else{
					mediaModel.setChecked(true);
				}
				refresh();
			}			
		}		
	}
	/**
	 * Frees only the thumbnail of the row bound last; the items stay in the list.
	 */
	@Override
	public void clear() {
		if(viewHolder != null && viewHolder.mThumbnail != null)
			viewHolder.mThumbnail.destory();
	}
}
