/*
 * Lists queued songs in a view that switches between a normal mode and an edit mode, where each
 * row shows a checkbox and a move handle. setMode(MODE_EDIT) unchecks every row, empties the
 * shared checked list and keeps a shallow copy of the rows so that restoreEdit can bring back the
 * earlier order. reoder moves rows and marks the session as drag-and-drop until the next setMode.
 * Each row's FullViewHolder keeps the MediaModel checked flags and mCheckedItems in step, and
 * reports the checked count to the edit listener after every change.
 */
package com.samsung.roomspeaker.modes.model.adapters.allshare;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.ArrayList;

public class FullQueueListAdapter extends MusicListAdapter {

	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;
	
	/**
	 * getView reads this to show or hide the edit controls, and it is passed to the edit listener
	 * as the edit flag.
	 */
	private int mMode = MODE_NORMAL;
	/**
	 * A shallow copy taken on entering edit mode, so the rows that restoreEdit brings back are the
	 * same MediaModel objects.
	 */
	protected ArrayList<MediaModel> backupModels;
	/**
	 * True once a move has actually changed the order since the last setMode.
	 */
	private boolean isDragNDrop = false;

	public FullQueueListAdapter(Context context) {
		super(context);
	}

	/**
	 * Any value other than MODE_NORMAL shows the edit controls in getView, but only MODE_EDIT
	 * resets the checks and takes the backup.
	 */
	public void setMode(int pMode) {
		this.mMode = pMode;
		notifyDataSetChanged();
		isDragNDrop = false;
		
	    if(pMode == MODE_EDIT){
	    	// With no rows, no backup is taken and any earlier backup is kept.
	    	if(rowModels != null && !rowModels.isEmpty()){
	    	    if(mCheckedItems != null)
	    	        mCheckedItems.clear();
	    		for(MediaModel item : rowModels){
	    			item.setChecked(false);
	    		}
	    	    backupModels = (ArrayList<MediaModel>)((ArrayList<MediaModel>)rowModels).clone();
	    	}
	    }
	}
	
	public boolean isDragNDrop() {
		return isDragNDrop;
	}
	
	/**
	 * Replaces the rows with a fresh copy of the backup, so the backup itself stays intact for
	 * another restore; it does nothing before any edit session has backed up rows.
	 */
	public void restoreEdit(){
		if(backupModels != null){
		    if(mCheckedItems != null)
	            mCheckedItems.clear();
			rowModels = (ArrayList<MediaModel>)backupModels.clone();
			notifyDataSetChanged();
		}
	}
	
	public void reoder(int from, int to) {
		// Equal indices are ignored, so a drop in place neither redraws nor counts as
		// drag-and-drop.
		if(from != to) {
			isDragNDrop = true;
			Utils.reorder(rowModels, from, to);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		MediaModel rowModel = getItem(position);
        FullViewHolder holder;
        // A row is inflated and wired up only when no recycled view is given; the holder acts as
        // its own click and check listener.
        if (v == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            int layoutId = R.layout.listview_song_row;

            v = factory.inflate(layoutId, parent, false);
            holder = new FullViewHolder();
            holder.rowLayout = (RelativeLayout) v.findViewById(R.id.media_row_item);
            holder.clickHolder = v.findViewById(R.id.click_holder);
            holder.clickHolder.setOnClickListener(holder);
            holder.title = (CustomizedTextView)v.findViewById(R.id.media_row_title);
            holder.subTitle = (CustomizedTextView)v.findViewById(R.id.media_row_subtitle);
            holder.checkBox = (CheckBox)v.findViewById(R.id.media_row_checkbox);
            holder.checkBox.setOnCheckedChangeListener(holder);
            holder.thumbnail = (SpeakerListThumbnailView)v.findViewById(R.id.media_row_icon);
            holder.mediaMenuBtn = v.findViewById(R.id.media_menu_btn);
            // The move icon starts hidden; the mode check below sets its visibility on every bind.
            holder.mediaMenuBtn.setVisibility(View.GONE);
            holder.mediaMenuBtn.setBackgroundResource(
                    R.drawable.icon_move_01_w_nor);
            v.setTag(holder);
        } else {
            holder = (FullViewHolder) v.getTag();
        }
        
        if(mMode == MODE_NORMAL){
        	holder.checkBox.setVisibility(View.GONE);
        	holder.mediaMenuBtn.setVisibility(View.GONE);
        	holder.clickHolder.setVisibility(View.GONE);
        }
        else{
        	holder.checkBox.setVisibility(View.VISIBLE);
        	holder.mediaMenuBtn.setVisibility(View.VISIBLE);
        	holder.clickHolder.setVisibility(View.VISIBLE);
        }

        if (rowModel != null) {
            // The holder's model is switched before setChecked because setChecked fires
            // onCheckedChanged when the state differs, and that listener must update this row's
            // model, not the one the recycled view showed before.
            holder.mediaModel = rowModel;
            holder.checkBox.setChecked(holder.mediaModel.isChecked());
            holder.title.setText(holder.mediaModel.getTitle());
            holder.subTitle.setText(holder.mediaModel.getArtist());
            // Songs with a positive local media id take their thumbnail from local storage by that
            // id; the others load from the prepared thumbnail URL, and the view's tag is set to
            // the same key.
            if (rowModel.getMediaId() > 0) {
    			long id = rowModel.getMediaId();
    			holder.thumbnail.setTag(String.valueOf(id));
    			holder.thumbnail.setLocalThumbnail(id, rowModel.getAlbumArtLocalPath(), true);
    		} else {
    			String url = Utils.prepareThumbnail(rowModel.getThumbnail());
    			holder.thumbnail.setTag(url);
                holder.thumbnail.setThumbnail(url, true);
    		}

            handleHighLighting(holder, holder.mediaModel);
        }
		return v;
	}

    private void handleHighLighting(FullViewHolder holder, MediaModel rowModel) {
        // Label rows keep whatever text colours their view already had.
        if (!rowModel.isLabel()) {
            if (rowModel.isSelected()) {
                if (holder.title != null) {
                    holder.title
                            .setTextColor(getColorStateList(R.color.myphone_selector_color_song_title_selected));
                }
                if (holder.subTitle != null) {
                    holder.subTitle
                            .setTextColor(getColorStateList(R.color.myphone_selector_color_song_artist_selected));
                }
            } else {
                if (holder.title != null) {
                    holder.title.setTextColor(getColorStateList(R.color.browser_title_text_color));
                }
                if (holder.subTitle != null) {
                    holder.subTitle
                            .setTextColor(getColorStateList(R.color.browser_sub_title_text_color));
                }
            }
        }
    }

    private ColorStateList getColorStateList(int colorStateList) {
        return context.getResources().getColorStateList(colorStateList);
    }

	public void refresh() {
		notifyDataSetChanged();
	}

    /**
     * Returns false when there is no current player. For play-list players and for play-list or
     * favourite adapters, both the object id and the play index must match. Otherwise a new-type
     * speaker matches on play index alone and any other speaker on object id alone. For example,
     * playingIndex 3 matches a row whose play index is the string "3".
     */
    @Override
    protected boolean isPlayedObjectAndCurrentMusicTheSame(MediaModel rowModel) {
        boolean result = true;
        Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (player == null) {
            result = false;
        } else {
            Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            if (player.getType() == PlayerType.PLAY_LIST
                    || getAdapterType() == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.PLAY_LIST
                    || getAdapterType() == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.FAVORITE) {
                boolean objectIdCheck = getSongPlayingObjectId() != null
                        && getSongPlayingObjectId().equals(rowModel.getObjectId());
                result = objectIdCheck
                        && String.valueOf(playingIndex).equals(rowModel.getPlayIndex());
            } else {
                if (connectedSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
                    result = String.valueOf(playingIndex).equals(rowModel.getPlayIndex());
                } else if (getSongPlayingObjectId() == null
                        || !getSongPlayingObjectId().equals(rowModel.getObjectId()))
                    result = false;
            }
        }
        return result;
    }
	
    public class FullViewHolder extends ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    	MediaModel mediaModel;
        SpeakerListThumbnailView thumbnail;
        View mediaMenuBtn;
		View clickHolder;

		
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	 mediaModel.setChecked(isChecked);
        	 if(isChecked){
        	     // The checked list is created on first use and set back to null when its last
        	     // item is removed, so null and empty both mean nothing is checked.
        	     if(mCheckedItems == null){
        	         mCheckedItems = new ArrayList<MediaModel>(0);
        	     }
        	     // The contains check keeps a model from being added twice when the same checked
        	     // state is applied again.
        	     if(!mCheckedItems.contains(mediaModel))
        		     mCheckedItems.add(mediaModel);
        	 }
        	 else{
        	     if(mCheckedItems != null && !mCheckedItems.isEmpty()){
	        		 mCheckedItems.remove(mediaModel);
	        		 if(mCheckedItems.isEmpty())
	        		     mCheckedItems = null;
        	     }
        	 }
        	 // The listener gets the edit flag, the checked count (0 when the list is null) and
        	 // the total row count, for example (true, 2, 10).
        	 if(getOnEditListener() != null)
	     		 getOnEditListener().onEdit(mMode == MODE_EDIT ? true : false, 
	     		            mCheckedItems != null ? mCheckedItems.size() : 0 , getCount());
		}

		@Override
		public void onClick(View v) {
			// A click only flips the model's flag and redraws; getView then sets the checkbox,
			// whose listener updates the checked list and notifies the edit listener.
			if(mediaModel != null){
				mediaModel.setChecked(!mediaModel.isChecked());
				refresh();
			}
		}
    }
}
