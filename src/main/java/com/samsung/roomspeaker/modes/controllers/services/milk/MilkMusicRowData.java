/*
 * Row model for Milk Music lists, filled from either a menu item or a song. The menu-item path
 * copies id, title, divider text, thumbnail, playing flag, media id, track number and checked
 * state, and adds the artist for certain types. The song path runs the base conversion and then
 * overwrites fields from a UicSongItem, adding row type, station, description and genre.
 * MilkMusicNewAdapter reads getMilkRowType, getStation and isPlaying from it in the player view.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class MilkMusicRowData extends AbstractRowData {

    private String description;
    private String station;
    private String genre;
    /**
     * In the player view, 0 makes MilkMusicNewAdapter draw the row as a divider showing the title.
     * Any other value draws a station row.
     */
    private int milkRowType;

    MilkMusicRowData(ResponseItem responseItem, ViewId viewId) {
        super(responseItem, viewId);
    }

    @Override
    protected void convert(MenuItem menuItem) {
        setId(menuItem.getContentId());
        setTitle(menuItem.getTitle());

        String category = menuItem.getCat();
        setTextOnDivider(category);

        String thumbUrl = menuItem.getThumbnail();
        setThumbUrl(thumbUrl);

        boolean isCurrentPlaying = menuItem.isCurrentPlaying();
        setPlaying(isCurrentPlaying);

        String mediaId = menuItem.getMediaId();
        setMediaId(mediaId);

        // track number
        String trackNumber = menuItem.getTrackNumber();
        setNumberTrack(trackNumber);

        boolean isAllowedFeedback = menuItem.isAllowedFeedback();
        // The checked state mirrors the allowed-feedback flag. The customize-dial checkbox in
        // MilkMusicNewAdapter shows it through isChecked.
        setChecked(isAllowedFeedback);

        // The artist becomes subtitle1 only for these six types. Every other type, artist rows
        // included, leaves subtitle1 as the base class set it.
        switch (menuItem.getType()) {
            case ALBUM:
            case ALBUM_INFO:
            case TRACK:
            case PLAYLIST:
            case PLAYLIST_INFO:
            case SERVICE_RADIO:
                String artist = menuItem.getArtist();
                setSubtitle1(artist);
                break;
        }
    }

    @Override
    protected void convert(SongItem song) {
        // The base conversion runs first, and the UicSongItem fields below then overwrite its
        // values.
        super.convert(song);

        try {
            // If the song isn't a UicSongItem, the cast fails, the exception is logged, and the
            // row keeps only the base conversion's values, with milkRowType staying 0.
            UicSongItem trackByTrackSong = (UicSongItem) song;

            setMilkRowType(trackByTrackSong.milkRowType);

            setMediaId(trackByTrackSong.mediaId);
            // The row id is the media id here, unlike the menu-item path, which uses the content
            // id.
            setId(trackByTrackSong.mediaId);
            setNumberTrack(trackByTrackSong.trackNumber);
            setTitle(trackByTrackSong.title);
            setSubtitle1(trackByTrackSong.artist);
            setStation(trackByTrackSong.stationName);
            setThumbUrl(trackByTrackSong.thumb);
            setDescription(trackByTrackSong.description);
            setGenre(trackByTrackSong.genre);
        } catch (ClassCastException e) {
            WLog.e(getClass().getSimpleName(), e.toString());
        }
    }

    public int getMilkRowType() {
        return milkRowType;
    }

    public void setMilkRowType(int milkRowType) {
        this.milkRowType = milkRowType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
