/*
 * Holds either a list of playlists or a list of songs, with a mode flag for which one applies. The
 * flag and both lists are set on their own, so nothing ties the mode to the list that is filled.
 */
package com.samsung.roomspeaker.player.thisphone.model;

import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.Song;

import java.util.List;

public class PlaylistDataModel {
    public static final int PLAYLIST = 0;
    public static final int SONGLIST = 1;
    
    
    /**
     * Starts at 0, which equals PLAYLIST; setMode accepts any int, not only the two constants.
     */
    private int MODE = 0;
    
    public void setMode(int pMode)
    {
        MODE = pMode;
    }
    
    
    public int getMode()
    {
        return MODE;
    }
    
    
    /**
     * Both lists start null and are kept by reference, so later changes to a passed list show
     * through the getters.
     */
    private List<Playlist> mPlaylists = null;
    private List<Song> songs = null;
    
    public void setPlayList(List<Playlist> pItem)
    {
        mPlaylists = pItem;
    }
    
    public List<Playlist> getPlayList()
    {
        return mPlaylists;
    }
    
    public void setSongList(List<Song> pItem)
    {
        songs = pItem;
    }
    
    public List<Song> getSongList()
    {
        return songs;
    }
}
