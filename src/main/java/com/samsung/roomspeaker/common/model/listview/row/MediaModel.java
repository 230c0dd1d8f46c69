/*
 * Holds one media item for list rows, built from raw fields, a MusicItem, a UicSongItem or another
 * MediaModel, on top of the title, artist, thumbnail and track id passed to WheelSeekItem. Each
 * constructor fills a different subset of fields, so unset ones keep Java defaults (null, 0,
 * false), except trackNumber, which starts at -1. After construction, callers change flags, ids
 * and search data through plain setters.
 */
package com.samsung.roomspeaker.common.model.listview.row;

import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MusicItem;

public class MediaModel extends WheelSeekItem {

    /**
     * Delegates to the fourteen-argument constructor with album and both parent ids null. It then
     * sets primaryId from playingId, playListId from contentId, and source, which that constructor
     * leaves unset; name stays null.
     */
    public MediaModel(String title, String artist, String type, String itemId, String thumbnail, String filePath,
            long songDuration, String udn, String playIndex, int playingId, int contentId, String source, String albumArtLocalPath,
            long mediaID) {
        this(title, artist, null, type, itemId, thumbnail, filePath, songDuration, udn, null, null, playIndex, albumArtLocalPath, mediaID);
        this.primaryId = playingId;
        this.playListId = contentId;
        this.source = source;

    }

    /**
     * Copies the song's fields one by one; albumArtLocalPath and mediaId are not read from it, so
     * they stay null and 0.
     */
    public MediaModel(MusicItem song) {
        super(song.getTitle(), song.getArtist(), song.getThumbnail(), song.getObjectId());
        name = song.getName();
        album = song.getAlbum();
        type = song.getType();
        objectId = song.getObjectId();
        localFilePath = song.getSongLocalFilePath();
        songDuration = song.getSongDuration();
        uuid = song.getUuid();
        parentId1 = song.getParentId1();
        parentId2 = song.getParentId2();
        primaryId = song.getPrimaryId();
        playIndex = song.getPlayIndex();
        playListId = song.getPlaylistId();
    }

    /**
     * Maps the UicSongItem's public fields. Title fills both the base title and name, and the
     * numeric playIndex becomes text, e.g. 4 becomes "4". Album, localFilePath and primaryId stay
     * at their defaults.
     */
    public MediaModel(UicSongItem song) {
        super(song.title, song.artist, song.thumb, song.objectId);
        this.name = song.title;
        this.type = song.type;
        this.objectId = song.objectId;
        this.songDuration = song.timeLengthInSeconds;
        this.uuid = song.deviceUdn;
        this.parentId1 = song.parentId;
        this.parentId2 = song.parentId2;
        this.playIndex = String.valueOf(song.playIndex);
    }

    /**
     * Leaves every field declared here at its default, with trackNumber -1, for callers that fill
     * the model through setters.
     */
    public MediaModel() {
    }

    /**
     * Copies the other model's base values through its getters, plus every field declared here
     * except contentsType and trackNumber. The copy therefore has a null contentsType and
     * trackNumber -1 whatever the source held.
     */
    public MediaModel(MediaModel mediaModel) {
        super(mediaModel.getTitle(), mediaModel.getArtist(), mediaModel.getThumbnail(), mediaModel.getTrackId());
        this.name = mediaModel.name;
        this.album = mediaModel.album;
        this.type = mediaModel.type;
        this.localFilePath = mediaModel.localFilePath;
        this.songDuration = mediaModel.songDuration;
        this.isChecked = mediaModel.isChecked;
        this.uuid = mediaModel.uuid;
        this.parentId1 = mediaModel.parentId1;
        this.parentId2 = mediaModel.parentId2;
        this.searchQuery = mediaModel.searchQuery;
        this.playIndex = mediaModel.playIndex;
        this.isSelected = mediaModel.isSelected;
        this.isCheckBoxesVisible = mediaModel.isCheckBoxesVisible;
        this.primaryId = mediaModel.primaryId;
        this.searchQueryType = mediaModel.searchQueryType;
        this.position = mediaModel.position;
        this.source = mediaModel.source;
        this.playListId = mediaModel.playListId;
        this.objectId = mediaModel.objectId;
        this.isLabel = mediaModel.isLabel;
        this.positionInAlbum = mediaModel.positionInAlbum;
        this.albumArtLocalPath = mediaModel.albumArtLocalPath;
        this.mediaId = mediaModel.mediaId;
        this.pk = mediaModel.pk;

    }

    /**
     * Main raw-field constructor. itemId is stored both as the base track id and as objectId, so
     * the two start equal. Name, primaryId, playListId and source are not set here.
     */
    public MediaModel(String title, String artist, String album, String type, String itemId, String thumbnail, String filePath,
            long songDuration, String udn, String parentid1, String parentid2, String playIndex, String albumArtLocalPath, long mediaID) {
        super(title, artist, thumbnail, itemId);
        this.album = album;
        this.type = type;
        this.objectId = itemId;
        this.localFilePath = filePath;
        this.songDuration = songDuration;
        this.uuid = udn;
        this.parentId1 = parentid1;
        this.parentId2 = parentid2;
        this.playIndex = playIndex;
        this.albumArtLocalPath = albumArtLocalPath;
        this.mediaId = mediaID;
    }

    public void setIsLabel(boolean flag) {
        isLabel = flag;
    }

    public boolean isLabel() {
        return isLabel;
    }

    public void setPositionInAlbum(int position) {
        positionInAlbum = position;
    }

    public int getPositionInAlbum() {
        return positionInAlbum;
    }

    /**
     * Returns type through the inherited getValue, as do the other String getters that wrap their
     * field. getParentId1, getParentId2, getAlbum, getAlbumArtLocalPath and getPk return the raw
     * field instead, which may be null.
     */
    public String getType() {
        return getValue(type);
    }

    public String getLocalFilePath() {
        return getValue(localFilePath);
    }

    public long getSongDuration() {
        return songDuration;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getUuid() {
        return getValue(uuid);
    }

    public void setUuid(String udn) {
        uuid = udn;
    }

    public String getParentId1() {
        return parentId1;
    }

    public String getParentId2() {
        return parentId2;
    }

    /**
     * objectId is kept apart from the base track id and can diverge from it through setObjectId.
     */
    private String type;
    private String localFilePath;
    private long songDuration;
    private boolean isChecked;
    private String uuid;
    private String playIndex;
    private String name;
    private String parentId1;
    private String parentId2;
    private String objectId;

    public void setSelected(boolean isSelected) {

        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getName() {
        return getValue(name);
    }

    public void setCheckBoxesVisible(boolean isCheckBoxesVisible) {
        this.isCheckBoxesVisible = isCheckBoxesVisible;
    }

    public boolean isCheckBoxesVisible() {
        return isCheckBoxesVisible;
    }

    private boolean isCheckBoxesVisible;
    private boolean isSelected;
    private int primaryId;
    private String position;
    private String source;
    private int playListId;
    private int positionInAlbum;
    private boolean isLabel;
    private String albumArtLocalPath;

    public int getPrimaryId() {
        return primaryId;
    }

    private String searchQuery;
    private TabType searchQueryType;
    private String album;

    /**
     * The query and its tab are always set together, so getSearchQueryType matches the query last
     * stored.
     */
    public void setSearchQuery(String query, TabType searchTab) {
        searchQuery = query;
        searchQueryType = searchTab;
    }

    public String getSearchQuery() {
        return getValue(searchQuery);
    }

    public TabType getSearchQueryType() {
        return searchQueryType;
    }

    /**
     * Stores the int as text, e.g. 12 becomes "12". There is no String setter, so position is
     * otherwise set only by the copy constructor.
     */
    public void setPosition(int position) {
        this.position = String.valueOf(position);
    }

    public String getPosition() {
        return getValue(position);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return getValue(source);
    }

    public String getPlayIndex() {
        return getValue(playIndex);
    }

    /**
     * Stored as a String like position, so setPlayIndex(0) stores "0", while the constructors
     * accept any text for this field.
     */
    public void setPlayIndex(int playIndex) {
        this.playIndex = String.valueOf(playIndex);
    }

    public String getObjectId() {
        return getValue(objectId);
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setParentId1(String parentId) {
        this.parentId1 = parentId;
    }

    public void setParentId2(String parentId) {
        this.parentId2 = parentId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getPlaylistId() {
        return playListId;
    }

    private TabType contentsType;
    /**
     * Starts at -1 and changes only through setTrackNumber.
     */
    private int trackNumber = -1;

    public TabType getContentsType() {
        return contentsType;
    }

    public void setContentsType(TabType contentsType) {
        this.contentsType = contentsType;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    /**
     * The setter's name has a lowercase p where the getter has getAlbumArtLocalPath, but both
     * touch the same field.
     */
    public void setAlbumArtLocalpath(String pAlbumArtLocalPath) {
        albumArtLocalPath = pAlbumArtLocalPath;
    }

    public String getAlbumArtLocalPath() {
        return albumArtLocalPath;
    }

    private String pk;

    public void setPk(String pPk) {
        pk = pPk;
    }

    public String getPk() {
        return pk;
    }

    private long mediaId;

    public void setMediaId(long pMediaId) {
        mediaId = pMediaId;
    }

    public long getMediaId() {
        return mediaId;
    }
}
