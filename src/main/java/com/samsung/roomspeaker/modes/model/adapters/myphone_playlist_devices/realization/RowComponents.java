/*
 * Builds the view for one media list row and finds its child widgets. getLayoutView picks a layout
 * resource from an int row code that matches RowType.getType(). Each getter then looks its widget
 * up by id in that view. Rows inflated from different layouts may lack some ids, and Android's
 * findViewById then returns null.
 */
package com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.realization;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.RowType;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

public class RowComponents {
	
	/**
	 * Inflates with a null parent, so the root's XML layout params are dropped; the annotation
	 * silences the lint warning for that. Example: code 4 (ALBUMS) gets the folder layout.
	 */
	@SuppressLint("InflateParams")
	public View getLayoutView(LayoutInflater inflater, int rowType) {
		View view;
		
		if(rowType == RowType.SONG.getType()){
			view = inflater.inflate(R.layout.listview_song_row, null);
		}else if(rowType == RowType.ARTISTS_SONGS_1.getType()){
			view = inflater.inflate(R.layout.listview_song_artist_row_1, null);
		}else if(rowType == RowType.ARTISTS_SONGS_2.getType()){
			view = inflater.inflate(R.layout.listview_song_artist_row_2, null);
		}else if (rowType == RowType.FOLDER.getType() || rowType == RowType.ALBUMS.getType())
			view = inflater.inflate(R.layout.listview_folder_row, null);
		else if(rowType == RowType.GENRES.getType()){
			view = inflater.inflate(R.layout.listview_genres_row, null);
		}else if(rowType == RowType.SUB_MENU.getType()){
            view = inflater.inflate(R.layout.listview_submenu_row, null);
        }else
			view = inflater.inflate(R.layout.listview_artist_row, null);
		
		
		return view;
	}
	public TextView getTitle(View view) {
		// The found view is cast to CustomizedTextView, so a plain TextView under this id would
		// throw ClassCastException.
		return (CustomizedTextView)view.findViewById(R.id.media_row_title);
	}
	public TextView getSubTitleTitle(View view) {
		return (CustomizedTextView)view.findViewById(R.id.media_row_subtitle);
	}
	public CheckBox getCheckBox(View view) {
		return (CheckBox)view.findViewById(R.id.media_row_checkbox);
	}
	
	public SpeakerListThumbnailView getIcon(View view){
		return (SpeakerListThumbnailView)view.findViewById(R.id.media_row_icon);
	}
	
	public View getFolderIcon(View view){
		return view.findViewById(R.id.media_folder_row_icon);
	}
	
	public FrameLayout getDivider(View view) {
		return (FrameLayout)view.findViewById(R.id.divider);
	}
	
	public TextView getMark(View view){
		return (TextView)view.findViewById(R.id.divider_mark);
	}
	
	public TextView getPositionInAlbum(View view){
		return null;
	}
	
	public View getPopupMenuBtn(View view){
		return view.findViewById(R.id.media_menu_btn);
	}
	
	public View getRowLayout(View view) {
		return view.findViewById(R.id.media_row_item);
	}
}
