/*
 * Supplies the transport controls and parcel builders shared by the content-provider players;
 * subclasses supply the response handling. Commands are CPM command strings passed to sendCommand,
 * and the play status is written onto the connected speaker's now-playing state.
 * createNewTrackFromCpm builds the base UicSongItem that subclasses extend, and
 * createPlaylistFromCpmItem defers each entry to the abstract createNewTrackFromMenuItem.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelGanreItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelStationItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.List;

abstract class CPMPlayerManager extends BasePlayerManager {

    public CPMPlayerManager(Context context, CommandRemoteController commandRemoteController, PlayerType type) {
        super(context, commandRemoteController, type);
    }

    @Override
    public void start(String url) {
        // The given URL is sent as the whole command, with no wrapping.
        sendCommand(url);
    }

    @Override
    public void play() {
        // Play and pause both ask for power on in the same command before the playback control
        // value.
        sendCommand("CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                "play");
    }

    @Override
    public void pause() {
        sendCommand("CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                "pause");
    }

    /**
     * Resume sends nothing; play is the command that restarts playback.
     */
    @Override
    public void resume() {
        // Do nothing
    }

    @Override
    public void next() {
        sendCommand("CPM?cmd=<name>SetSkipCurrentTrack</name>");
    }

    @Override
    public void prev() {
        sendCommand("CPM?cmd=<name>SetPreviousTrack</name>");
    }

    /**
     * Sends nothing; the play status arrives through the response handlers instead.
     */
    @Override
    public void getPlayStatus() {
        // Do nothing
    }

    @Override
    public void shuffle(boolean state) {
        // The shuffle state is sent as 1 or 0 in the mode parameter.
        sendCommand("CPM?cmd=<name>SetToggleShuffle</name><p type=\"dec\" name=\"mode\" val=\"%s\"/>", state ? 1 : 0);
    }

    @Override
    public void repeat(int repeatMode) {
        // The repeat mode integer is passed through as given.
        sendCommand("CPM?cmd=<name>SetRepeatMode</name><p type=\"dec\" name=\"mode\" val=\"%s\"/>", repeatMode);
    }

    protected ArrayList<Parcelable> createPlaylistFromCpmItem(CpmItem item) {
        List<MenuItem> menuItemList = item.getMenuItems();
        ArrayList<Parcelable> playlist = new ArrayList<>();

        // A null or empty menu list yields an empty list, never null.
        if (menuItemList != null && !menuItemList.isEmpty()) {
            for (MenuItem menuItem : menuItemList) {
                playlist.add(createNewTrackFromMenuItem(menuItem));
            }
        }
        return playlist;
    }

    /**
     * Subclasses decide how each playlist entry is built, including what a null menu item becomes.
     */
    protected abstract Parcelable createNewTrackFromMenuItem(MenuItem menuItem);

    protected ArrayList<Parcelable> createWheelListFromCpmItem(CpmItem cpmItem) {
        List<MilkWheelGanreItem> genreList = cpmItem.getMilkWheelItems();
        ArrayList<Parcelable> wheelList = new ArrayList<>();
        // The result is flat: each genre entry is followed directly by its stations, each of which
        // is given the genre title.
        if (genreList != null && !genreList.isEmpty()) {
            for (MilkWheelGanreItem milkWheelGanreItem : genreList) {
                wheelList.add(createNewGenreFromMilkWheel(milkWheelGanreItem));
                String genreName = milkWheelGanreItem.getTitle();
                List<MilkWheelStationItem> stationList = milkWheelGanreItem.getMilkWheelStationItemList();
                for (MilkWheelStationItem stationItem : stationList) {
                    wheelList.add(createNewStationFromMilkWheel(stationItem, genreName));
                }
            }
        }

        return wheelList;
    }

    @Override
    protected void setNowPlaying(PlayStatus playStatus) {
        Speaker selectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        // With no connected speaker or no now-playing state, the status update is skipped.
        if (selectedSpeaker != null && selectedSpeaker.getNowPlaying() != null) {
            selectedSpeaker.getNowPlaying().setPlayStatus(playStatus);
        }
    }

    protected Parcelable createNewTrackFromCpm(CpmItem item) {
        UicSongItem uicSongItem = new UicSongItem();
        uicSongItem.title = item.getTitle();
        uicSongItem.artist = item.getArtist();
        uicSongItem.album = item.getAlbum();
        uicSongItem.thumb = item.getThumbnail();
        uicSongItem.timeLength = item.getTrackLength();
        // parseInt needs the track length as a plain decimal string, e.g. "245" gives 245 seconds;
        // other text throws NumberFormatException.
        uicSongItem.timeLengthInSeconds = Integer.parseInt(item.getTrackLength());
        uicSongItem.streamType = item.getStreamType();
        uicSongItem.skipsCount = item.getSkipsCount();
        uicSongItem.noQueue = item.getNoQueue();
        uicSongItem.adult = item.getAdult();
        return uicSongItem;
    }

    /**
     * Returns null in this class, so createWheelListFromCpmItem adds null entries unless the
     * subclass in use overrides this and the station builder.
     */
    protected Parcelable createNewGenreFromMilkWheel(MilkWheelGanreItem wheelGanreItem) {
        return null;
    }

    protected Parcelable createNewStationFromMilkWheel(MilkWheelStationItem wheelStationItem, String genreName) {
        return null;
    }
}
