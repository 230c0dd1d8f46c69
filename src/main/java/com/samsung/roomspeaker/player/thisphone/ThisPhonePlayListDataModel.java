/*
 * Holds either playlists or songs for this-phone browsing. MODE tells which list applies: PLAYLIST
 * (0) or SONGLIST (1), defaulting to PLAYLIST.
 */
package com.samsung.roomspeaker.player.thisphone;

import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.Song;

import java.util.List;

public class ThisPhonePlayListDataModel {

	public static final int PLAYLIST = 0;
	public static final int SONGLIST = 1;
	private int MODE = 0;
	private List<Playlist> mPlaylists = null;
	private List<Song> songs = null;

	public void setMode(int pMode){
		MODE = pMode;
	}

	public int getMode(){
		return MODE;
	}

	public void setPlayList(List<Playlist> pItem){
		mPlaylists = pItem;
	}

	public List<Playlist> getPlayList(){
		return mPlaylists;
	}

	public void setSongList(List<Song> pItem){
		songs = pItem;
	}

	public List<Song> getSongList(){
		return songs;
	}

	/**
	 * The lists are stored by reference, so this also empties the lists the caller passed in
	 * before dropping them; both getters return null afterwards.
	 */
	public void clear(){
		if(mPlaylists != null){
			mPlaylists.clear();
			mPlaylists = null;
		}
		if(songs != null){
			songs.clear();
			songs = null;
		}
	}

}
