/*
 * Backs the song list of one playlist. Each song's popup menu depends on the connected speaker's
 * version, the current player type and whether that speaker is playing. The remove button opens a
 * delete-song dialog for the tapped song in the playlist given to setPlaylistId. Every other
 * button goes to the parent adapter. Until setPlaylistId is called, the remove dialog gets the int
 * default of 0.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayListMusicListAdapter extends MusicListAdapter {
	/**
	 * Passed unchanged to the delete-song dialog; it is 0 until setPlaylistId runs.
	 */
	private int playlistId;
	
	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public PlayListMusicListAdapter(Context context) {
		super(context);
	}

	@Override
	public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int btnType) {
		MediaModel item = getItem(position);
		switch (btnType) {
		case CustomizedPopupDialog.BTN_REMOVE:
			// The delete dialog takes a list, so the single tapped song is wrapped in a
			// one-element list.
			List<MediaModel> itemList = new ArrayList<MediaModel>();
			itemList.add(item); 
			DialogFactory.newDeleteSongDialog(context, itemList, playlistId).show();
			break;
		default:
			super.onPopupMenuClick(dialog, position, btnType);
			break;
		}

		// Runs after both the remove case and the delegated cases, so the popup closes whichever
		// button was pressed.
		if (dialog != null && dialog.isVisible()) {
			dialog.dismiss();
		}

	}

	protected void showPopupMenuDialog(View view, boolean isFavorite) {         
		final Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
		// With no current player the type is null, so only the connected speaker decides the menu.
		Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
		PlayerType playerType = player != null ? player.getType() : null;
		
		int [] menu = null;
		
		// With no connected speaker, or when this phone itself is the player, the full five-button
		// menu is shown.
		if(connectSpeaker != null && playerType != PlayerType.THIS_PHONE){
	    	
	    	// Only new-type speakers fed by the phone or a playlist player lose the queue buttons,
	    	// and only while playing. For example, NEW_TYPE with PLAY_LIST and the device playing
	    	// gives three buttons; the same speaker idle gives five.
	    	if(connectSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE && 
	           (playerType == PlayerType.PHONE || playerType == PlayerType.PLAY_LIST)){
	    		 
	    		if(MultiRoomUtil.isDevicePlaying(connectSpeaker)){
	    			menu = new int []{
	    					CustomizedPopupDialog.BTN_FAVORITE,
	    					CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER,
	    					CustomizedPopupDialog.BTN_REMOVE};
	    		}else{
	    			menu = new int []{
	    					CustomizedPopupDialog.BTN_PLAY_NEXT,
	    					CustomizedPopupDialog.BTN_ADD_TO_QUEUE,
	    					CustomizedPopupDialog.BTN_FAVORITE,
	    					CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER,
	    					CustomizedPopupDialog.BTN_REMOVE};
	    		}
	    		
			}else{
				// Older speakers, and any other player type including a null one, get the three
				// buttons without play-next or add-to-queue.
				menu = new int[]{
		    			CustomizedPopupDialog.BTN_FAVORITE, 
		    			CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER,
		    			CustomizedPopupDialog.BTN_REMOVE};
			}
		}else{
			menu = new int[]{
	    			CustomizedPopupDialog.BTN_PLAY_NEXT,
	    			CustomizedPopupDialog.BTN_ADD_TO_QUEUE,
	    			CustomizedPopupDialog.BTN_FAVORITE, 
	    			CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER,
	    			CustomizedPopupDialog.BTN_REMOVE};
		}
		
		// The adapter passes itself as the listener, so a button choice comes back to
		// onPopupMenuClick with its position.
		DialogFactory.newCustomizedPopupDialog(context, view, menu, isFavorite, this);
	}
	

}
