/*
 * Feeds a Pandora list view from PandoraAdapterModel rows built out of MenuItem pages, marking the
 * playing row, showing category headers during search and handling edit-mode selection. In edit
 * mode the first stored row is hidden: getCount drops one, and getItem and getView read storage
 * one slot further on, so view position p maps to storage row p+1 and checkbox tags carry storage
 * indices. A row titled Shuffle at position 0 gets its own layout and is left out of select-all.
 * Checkbox clicks and the delete entry of the track option popup are reported through
 * CheckBoxClickedListener.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.ArrayList;
import java.util.List;

public class PandoraAdapter extends BaseServiceAdapter {

	/**
	 * Title that marks the shuffle row, and also the station name that setPlaying(SongItem) treats
	 * as shuffle playback.
	 */
	private static final String SHUFFLE_TITLE = "Shuffle";
	
	/**
	 * When true, getView shows a category header above each row whose category differs, ignoring
	 * case, from the row before it.
	 */
	public boolean isSearch;
	/**
	 * Highlighted inside each row title; the constructor starts it as an empty string.
	 */
	private String searchQuery;
		
	/**
	 * May be null; both places that fire it check for null first.
	 */
	private CheckBoxClickedListener checkListener;
	
	/**
	 * If true, the track option of each item gets a listener that opens the delete track menu.
	 */
	private boolean isRoot;
	
	public PandoraAdapter(Context aContext) {
		super(aContext);		
		defaultThumb = R.drawable.icon_default_01;
		searchQuery = "";
		createDefaultThumb();
	}
	
	/**
	 * This class is used to interact with CheckBox item. when user click CheckBox item, 
	 * then onchangeCheckBox() will be called and pass check counts <br>
	 * @param listener Listener fired when user click checkBox item & menu item.
	 * 1. when user clicked CheckBox item, 2. When user click trackOption button 
	 * in certain item, 
	 */
	public void setOnChangeCheckBoxListener(CheckBoxClickedListener listener){
		checkListener = listener;
	}
	
	/**
	 * Marks only the row at storage index position as playing and clears every other row, so a
	 * position outside the list clears all of them.
	 */
	public void setPlaying(int position) {
		for (int i = 0; i < storage.size(); i++) {
			PandoraAdapterModel currentItem = (PandoraAdapterModel) storage.get(i);
			if(i == position)
				currentItem.setPlaying(true);	
			else
				currentItem.setPlaying(false);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * If the song's station name is Shuffle, only rows titled Shuffle are marked; otherwise a row
	 * plays when its media id equals the song's non-empty media id, so a null song or an empty id
	 * clears every row. Example: a song with media id 42 marks only the row whose getMediaId()
	 * returns 42.
	 */
	public void setPlaying(SongItem songItem){
		boolean isShuffle = isShuffleMode(songItem);
		for (ServiceThumbnail aStorage : storage) {
			PandoraAdapterModel currentItem = (PandoraAdapterModel) aStorage;
			if (isShuffle) {
				currentItem.setPlaying(SHUFFLE_TITLE.equals(currentItem.getTitle()));
			} else {
				currentItem.setPlaying(songItem != null && !TextUtils.isEmpty(songItem.mediaId()) && aStorage.getMediaId().equals(songItem.mediaId()));
			}
		}
		notifyDataSetChanged();		
	}
	
	
	@Override
	public int getCount() {
		// Hides the first stored row in edit mode, so 10 stored rows give 9 list positions.
		if (isEditModeActivated() && storage != null) {
			return storage.size() - 1;
		}
		return super.getCount();
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.service_pandora_adapter_item, null);
			view.setTag(inflateViewHolder(view));
		}
		
		PandoraAdapterModel model = (PandoraAdapterModel) storage.get(position); 
		PandoraAdapterModel localModel = null;
		// In edit mode view position p shows storage row p+1; the bound check keeps the last
		// position from reading past the end of storage.
		if (isEditModeActivated() && position < storage.size() - 1) {
			localModel = (PandoraAdapterModel) storage.get(position + 1);
		} else {
			localModel = (PandoraAdapterModel) storage.get(position);
		}
		
		String prevCategory = "";
		
		// Row 0 compares against an empty category, so during search the first row always gets a
		// header when its category is non-empty.
		if (position > 0) {
			prevCategory = ((PandoraAdapterModel) storage.get(position - 1)).getCategory();
		}

		PandoraViewHolder holder = (PandoraViewHolder) view.getTag();
		
		if (isSearch && !localModel.getCategory().equalsIgnoreCase(prevCategory)) {
			holder.categoryHeader.setVisibility(View.VISIBLE);
			// Capitalises only the first letter, so a category of artist is shown as Artist.
			String category = Character.toUpperCase(localModel.getCategory().charAt(0)) + localModel.getCategory().substring(1);
			holder.categoryTitle.setText(category);	
		} else {
			holder.categoryHeader.setVisibility(View.GONE);
		}
				
		// The shuffle layout is never used in edit mode; there the position is shifted by one for
		// prepareView so the checkbox tag names the storage row actually shown.
		if(isShuffle(position, localModel) && !isEditModeActivated()) {
			prepareShuffleView(localModel, holder, position);
		} else if(isEditModeActivated()){
			prepareView(localModel, holder, position + 1);
		} else {
			prepareView(localModel, holder, position);
		}
		return view;
	}

	/**
	 * Applies the flag to every row except one titled Shuffle; isShuffle is given position 0 here,
	 * so the title alone decides which row is skipped.
	 */
	public void setAllItemsSelected(boolean allItemsSelected) {
		this.allItemsSelected = allItemsSelected;
		
		for (Object aStorage : storage) {
			PandoraAdapterModel model = (PandoraAdapterModel) aStorage;
			if (isShuffle(0, model)){
				continue;
			}
			model.setChecked(allItemsSelected);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Collects checked rows but leaves out the row with index 0, which is the first row ever added
	 * through prepareAdapterData.
	 */
	public ArrayList<PandoraAdapterModel> getAllCheckedItems() {
		ArrayList<PandoraAdapterModel> data = new ArrayList<PandoraAdapterModel>();
		
		for (Object aStorage : storage) {
			PandoraAdapterModel model = (PandoraAdapterModel) aStorage;
			if(model.isChecked() && model.getIndex() != 0) {
				data.add(model);
			}
		}
		
		return data;
	}
	
	@Override
	public PandoraAdapterModel getItem(int position) {
		// Same one-row shift as getView, so callers receive the model displayed at that list
		// position.
		if (isEditModeActivated() && position < storage.size() - 1) {
			return ((PandoraAdapterModel) storage.get(position + 1));
		}
		return ((PandoraAdapterModel) storage.get(position));
	}

	@Override
	public void increaseContent(List<MenuItem> menuItems) {
		addContent(prepareAdapterData(menuItems));
		notifyDataSetChanged();
	}
	
	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	protected List<ServiceThumbnail> prepareAdapterData(List<MenuItem> menuItems) {
		ArrayList<ServiceThumbnail> adapterData = new ArrayList<ServiceThumbnail>();
		// Indices continue from the rows already stored, so each page gets fresh ones: with 20
		// stored rows, three new items get 20, 21 and 22.
		int index = storage.size();
		
		if (menuItems != null) {
			for (MenuItem mItem : menuItems) {
				PandoraAdapterModel baseModel = new PandoraAdapterModel(mItem);
				
				baseModel.setIndex(index);
				baseModel.setMediaId(mItem.getMediaId());
				adapterData.add(baseModel);
				index++;
			}
		}
		return adapterData;

	}
	
	private class PandoraViewHolder {
		public SpeakerListThumbnailView thumb;
		public TextView name;
		public View arrow;
		public CheckBox checkBox; // visible in edit mode
		public View categoryHeader;
		public TextView categoryTitle;
		public View thumbLayout;
		public View defaultThumb;
		
		public View sharedStationIcon;
		public View trackOption;
	}
	
	
	/**
	 * Fills a normal row: DEFAULT type items show an arrow instead of a thumbnail, other types
	 * load their thumbnail image. position is the storage index and becomes the checkbox and track
	 * option tag.
	 */
	private void prepareView(PandoraAdapterModel model, PandoraViewHolder holder, int position) {
		if (model.getType() == MenuItem.Type.DEFAULT) {
			holder.thumbLayout.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.thumbLayout.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.GONE);
			holder.defaultThumb.setVisibility(View.GONE);
			holder.thumb.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(model.getThumbnail(),
					holder.thumb);
		}
		
		holder.name.setText(Utils.highlightSearchQuery(model.getTitle(),
				searchQuery));

		
		if (model.isPlaying()) {
			holder.name.setTextColor(context.getResources().getColor(
					R.color.color_0072ff));
		} else {
			holder.name.setTextColor(context.getResources().getColor(R.color.color_white));
		}
		
									
		holder.checkBox.setTag(position);
		holder.checkBox.setVisibility(isEditModeActivated()?View.VISIBLE:View.GONE);
		holder.checkBox.setChecked(model.isChecked());
		final PandoraViewHolder checkHolder = holder;
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the storage index from the tag at click time, because a recycled view is
				// rebound to other rows and its tag is overwritten each time.
				int position = (Integer)view.getTag();
				if (checkHolder.checkBox.isChecked()) {					
					((PandoraAdapterModel) storage.get(position)).setChecked(true);	
				} else {
					((PandoraAdapterModel) storage.get(position)).setChecked(false);
				} 
				
				// Reports the total number of checked rows across all of storage.
				if (checkListener != null)
					checkListener.onchangeCheckBox(getCheckedCount());
			}
		});
		
		holder.sharedStationIcon
				.setVisibility(model.isSharedStation() ? View.VISIBLE : View.GONE);
		
		// The track option appears only after setRoot(true); its popup offers a single delete
		// entry.
		if(isRoot) {
			holder.trackOption.setVisibility(View.VISIBLE);
			holder.trackOption.setTag(position);
			holder.trackOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View rootView) {
					// Display delete track menu
					int[] menuItems = {CustomizedPopupDialog.BTN_DELETE};
					DialogFactory.newCustomizedPopupDialog(context, rootView, menuItems, new CustomizedPopupDialog.OnPopupMenuClickListener() {
						@Override
						public void onPopupMenuClick(CustomizedPopupDialog customizedPopupDialog, int position, int btnType) {
							switch (btnType) {
							case CustomizedPopupDialog.BTN_DELETE:
								// Forwards the position argument this popup callback receives.
								if(checkListener != null) {
									checkListener.onClickDeleteTrack(position);
								}
								break;
							default:
								break;
							}
							// The popup is dismissed whichever button was pressed.
							customizedPopupDialog.dismiss();
						}
					});
				}
			});
		} else {
			holder.trackOption.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shuffle row: thumbnail, checkbox, shared icon and track option are hidden, and the default
	 * icon switches between the selected and normal shuffle image according to playing state.
	 */
	private void prepareShuffleView(PandoraAdapterModel model, PandoraViewHolder holder, int position) {
		holder.thumbLayout.setVisibility(View.VISIBLE);
		holder.arrow.setVisibility(View.GONE);
		holder.thumb.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.GONE);
		holder.sharedStationIcon.setVisibility(View.GONE);
		holder.trackOption.setVisibility(View.GONE);
		holder.defaultThumb.setVisibility(View.VISIBLE);
		
		holder.name.setText(Utils.highlightSearchQuery(model.getTitle(),
				searchQuery));
		
		if (model.isPlaying()) {
			holder.name.setTextColor(context.getResources().getColor(
					R.color.color_0072ff));
			holder.defaultThumb.setBackgroundResource(R.drawable.icon_shuffle_on_selected);
		} else {
			holder.name.setTextColor(context.getResources().getColor(R.color.color_white));
			holder.defaultThumb.setBackgroundResource(R.drawable.icon_shuffle_nor);
		}
	}
	
	/**
	 * True only for position 0 with the exact title Shuffle; a null model gives false.
	 */
	private boolean isShuffle(int position, PandoraAdapterModel model) {
		boolean result = false;
		
		if (model != null) {
			if (position == 0 && SHUFFLE_TITLE.equals(model.getTitle())) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * A null song, or a station name other than exactly Shuffle, gives false.
	 */
	public boolean isShuffleMode(SongItem songItem) {
		boolean result = false;
		if(songItem != null) {
			if(SHUFFLE_TITLE.equals(songItem.stationName())) {
				result = true;
			}
		}
		return result;
	}
	
	private PandoraViewHolder inflateViewHolder(View view){
		PandoraViewHolder holder = new PandoraViewHolder();
		holder.thumb = (SpeakerListThumbnailView) view.findViewById(R.id.service_pandora_item_thumb);
		holder.arrow = view.findViewById(R.id.service_pandora_item_arrow);
		holder.name = (TextView) view.findViewById(R.id.service_pandora_item_name);
		holder.checkBox = (CheckBox) view.findViewById(R.id.service_pandora_item_selectable);
		holder.categoryHeader = view.findViewById(R.id.ll_category);
		holder.categoryTitle = (TextView) view.findViewById(R.id.ll_category_text);
		holder.sharedStationIcon = view.findViewById(R.id.service_pandora_item_shared);
		holder.thumbLayout = view.findViewById(R.id.pre_title_panel);
		holder.trackOption = view.findViewById(R.id.track_option);
		holder.defaultThumb = view.findViewById(R.id.thumbnail_default_icon);
		return holder;
	}
	
	/**
	 * Counts every checked row in storage, including the row hidden in edit mode.
	 */
	private int getCheckedCount() {
		int count = 0;
		for (ServiceThumbnail aStorage : storage) {
			PandoraAdapterModel model = (PandoraAdapterModel) aStorage;
			if(model.isChecked()) {
				count++;
			}
		}
		return count;
	}
	
	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	/**
	 * Listener fired when user click CheckBox item<br>
	 */
	public interface CheckBoxClickedListener {
		/**
		 * Receives the number of checked rows after each checkbox click.
		 */
		public void onchangeCheckBox(int count);
		
		/**
		 * Delete track on certain position<br>
		 * 
		 * @param position Position index in adapter
		 */
		public void onClickDeleteTrack(int position);
	}
}
