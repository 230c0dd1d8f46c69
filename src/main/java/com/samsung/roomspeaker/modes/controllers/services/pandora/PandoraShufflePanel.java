/*
 * Holds the Pandora shuffle item and its playing state next to a panel view, and keeps a shuffle
 * button enabled only while an item is set and not playing. Setting the item or its playing flag
 * re-runs notifyDataSetChanged, which re-evaluates the button; visibility is toggled on the panel
 * view itself.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora;

import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.pandora.adapter.PandoraAdapterModel;

public class PandoraShufflePanel {
	private View view;
	private View shuffleBtn;
	/**
	 * Null until setShuffleItem is first called; until then setPlayingShuffle and
	 * notifyDataSetChanged do nothing.
	 */
	private PandoraAdapterModel shuffleItem = null;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	public static interface OnShuffleListener {
		void onSearchPressed();
		void onShufflePressed(PandoraAdapterModel item);
	}
	
	public PandoraShufflePanel(View view) {
		this.view = view;		
		initializeViews();
	}
	
	private void initializeViews() {
		if (shuffleBtn != null) {
			shuffleBtn.setOnClickListener(onClickListener);
		}
		enableShuffleBtn();
	}
	
	public void setVisible(boolean visible) {
		// GONE also frees the panel's space in the layout, unlike INVISIBLE.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}	
	
	public void setShuffleItem(MenuItem item) {
		// A fresh model replaces any earlier item and copies the menu item's playing flag and
		// media id.
		shuffleItem = new PandoraAdapterModel(item);
		shuffleItem.setPlaying(item.isCurrentPlaying());
		shuffleItem.setMediaId(item.getMediaId());
		notifyDataSetChanged();
	}

	private void enableShuffleBtn() {
		if (shuffleBtn != null) {
			shuffleBtn.setEnabled(shuffleItem != null && !shuffleItem.isPlaying());
		}
	}
	
	public void setPlayingShuffle(boolean isPlaying) {
		if (shuffleItem != null) {
			shuffleItem.setPlaying(isPlaying);
			notifyDataSetChanged();
		}
	}
	
	public void notifyDataSetChanged() {
		if (shuffleItem != null) {
			if (shuffleItem.isPlaying()) {
				view.getContext().getResources().getColor(R.color.color_0072ff);
			} else {
				view.getResources().getColor(R.color.color_black);
			}
			enableShuffleBtn();
		}
	}	
	
	public void setOnShuffleListener(OnShuffleListener l) {
		
	}
	
	public void clean() {
		if (shuffleBtn != null) {
			shuffleBtn = null;
		}
	}

}
