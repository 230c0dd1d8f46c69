/*
 * Models one search result row as a MediaModel plus the SearchCategory that places it in a group:
 * phone library, connected device or content provider. For artist and album results the category
 * also carries the BrowserCategory to open. Each constructor maps one source type: phone MediaItem
 * and MediaDirectory entries go to MYPHONE, device MusicItem entries to DEVICE keyed by the udn,
 * and GlobalSearchItem entries to CP keyed by the provider name. The category string decides
 * whether a browser key is attached; songs and stations get none. equals compares only the
 * categories, while equalsBrowserKey also requires both browser keys to match on their own key.
 */
package com.samsung.roomspeaker.search;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.dms.MediaDirectory;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.GlobalSearchItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MusicItem;
import com.samsung.roomspeaker.search.SearchCategory.CategoryGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SearchItem extends MediaModel {
    /**
     * Category names checked by the phone and provider constructors.
     */
    private static final String CP_CATEGORY_SONG = "song";
    private static final String CP_CATEGORY_ALBUM = "album";
    private static final String CP_CATEGORY_ARTIST = "artist";
    private static final String CP_CATEGORY_STATION = "station";

    /**
     * Device search names songs title, unlike the phone and provider naming.
     */
    private static final String DEVICE_CATEGORY_SONG = "title";
    private static final String DEVICE_CATEGORY_ALBUM = "album";
    private static final String DEVICE_CATEGORY_ARTIST = "artist";

    /**
     * No constructor sets this; callers mark placeholder rows through setNoResult.
     */
    private boolean isNoResult;
    private SearchCategory mCategory;
    /**
     * Both flags are set only for provider artist results that are not unique stations, and they
     * feed isArtistPlayback.
     */
    private boolean isBrowsing;
    private boolean isPlayback;


    /**
     * Set search result into model.
     *
     * @param category Category to set
     */
    public SearchItem(SearchCategory category) {
        // No media fields are filled here; only the category is kept.
        mCategory = category;
    }


    /**
     * Search item to set on the Album/Artist view of search result.
     *
     * @param category Category to set
     * @param item Search result item data
     */
    public SearchItem(SearchCategory category, SearchItem item) {
        // Copies every media field of item but replaces its category with the one passed in.
        super(item.getTitle(), item.getArtist(), item.getAlbum(), item.getType(), item.getObjectId(),
                item.getThumbnail(), item.getLocalFilePath(), item.getSongDuration(), item.getUuid(),
                item.getParentId1(), item.getParentId2(), item.getPlayIndex(),item.getAlbumArtLocalPath(), item.getMediaId());
        mCategory = category;

    }


    /**
     * Set media item data to browse item data
     *
     * @param item
     * @param udn of selected device
     * @param category category type
     * @param groupIdx
     */
    public SearchItem(MediaItem item, String udn, String category, int groupIdx) {
        // Type is fixed to AUDIO, the udn goes into the uuid slot, parent id 1 is songs, parent id
        // 2 is null, and the play index is groupIdx as text.
        super(item.getTitle(), item.getArtist(), item.getAlbum(), "AUDIO",
                item.getObjectID(), item.getCoverUrl(), item.getFilePath(), item.getDuration(), udn, "songs", null, String
                .valueOf(groupIdx),  item.getAlbumArtLocalPath(), item.getMediaId());
        // Any category other than song, artist or album leaves mCategory null.
        if (CP_CATEGORY_SONG.equals(category)) {
            mCategory = new SearchCategory(CategoryGroup.MYPHONE);
        } else if (CP_CATEGORY_ARTIST.equals(category)) {
            // Artist and album results keep the browse id as parent key, an empty own key and the
            // item's artist or album as name.
            mCategory = new SearchCategory(CategoryGroup.MYPHONE, new BrowserCategory(item.getBrowseID(), "", item.getArtist(), ""));
        } else if (CP_CATEGORY_ALBUM.equals(category)) {
            mCategory = new SearchCategory(CategoryGroup.MYPHONE, new BrowserCategory(item.getBrowseID(), "", item.getAlbum(), ""));
        }
    }


    /*
     * The objectId on the MediaDirectory is the same as the browseId.
     */
    public SearchItem(MediaDirectory item, String udn, String category, int groupIdx) {
        // Here the browse id becomes the own key with an empty parent key; the category is set for
        // every category string, but media fields only for artist or album.
        mCategory = new SearchCategory(CategoryGroup.MYPHONE, new BrowserCategory("",  item.getBrowseID(), item.getTitle(), ""));
        if (CP_CATEGORY_ARTIST.equals(category)) {
            // Artist results put the directory title into both title and artist.
            setTitle(item.getTitle());
            setArtist(item.getTitle());
            setThumbnail(item.getCoverUrl());
            setObjectId(item.getBrowseID());
        } else if (CP_CATEGORY_ALBUM.equals(category)) {
            setTitle(item.getTitle());
            setAlbum(item.getTitle());
            setThumbnail(item.getCoverUrl());
            setObjectId(item.getBrowseID());
        }
    }


    /**
     * Set MusicItem into Table for search item
     *
     * @param item MusicItem from UPC after searching
     * @param udn indicate to select Room unique device name
     * @param category indicates to search category
     * @param groupIdx
     */
    public SearchItem(MusicItem item, String udn, String category, int groupIdx) {
        // Media fields are copied from the MusicItem by the superclass constructor.
        super(item);

        // All device categories use the udn as item id, so results from different devices never
        // compare equal.
        if (DEVICE_CATEGORY_SONG.equals(category)) {
            mCategory = new SearchCategory(CategoryGroup.DEVICE, udn);
        } else if (DEVICE_CATEGORY_ARTIST.equals(category)) {
            // The artist name serves as parent key, own key and display name alike; albums below
            // follow the same pattern.
            mCategory = new SearchCategory(CategoryGroup.DEVICE, udn, new BrowserCategory(item.getArtist(),
                    item.getArtist(), item.getArtist(), ""));
        } else if (DEVICE_CATEGORY_ALBUM.equals(category)) {
            mCategory = new SearchCategory(CategoryGroup.DEVICE, udn, new BrowserCategory(item.getAlbum(),
                    item.getAlbum(), item.getAlbum(), ""));
        }
        // The play index is the group index, whatever the category.
        setPlayIndex(groupIdx);
    }


    /**
     * Set GlobalSearchItem into Table for search item
     *
     * @param item SearchItem from CPM after searching
     * @param cpName indicates to CP name
     * @param category indicates to search category
     * @param groupIdx
     */
    public SearchItem(GlobalSearchItem item, String cpName, String category, int groupIdx, String browseId, boolean isUniqueStation) {
        setTitle(item.getTitle());
        setArtist(item.getDetails());
        setThumbnail(item.getThumbnail());
        setObjectId(item.getMediaId());
        setPlayIndex(groupIdx);
        // The default is always replaced, either by the decoded browseId or by the raw browseId
        // when decoding throws.
        String decodingParentKey = "";
        try {
            // For example, a browseId of a%2Fb+c decodes to a/b c.
            decodingParentKey = URLDecoder.decode(browseId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            decodingParentKey = browseId;
            e.printStackTrace();
        }
        // Songs and stations carry no browser key; any other category string leaves mCategory
        // null.
        if (CP_CATEGORY_SONG.equals(category)) {
            mCategory = new SearchCategory(CategoryGroup.CP, cpName);
        } else if (CP_CATEGORY_ARTIST.equals(category)) {
            // Unique stations use the decoded browse id as parent key and the media id as own key;
            // otherwise the decoded browse id is the own key with an empty parent, as in the
            // MediaDirectory constructor.
            if (isUniqueStation) {
                mCategory = new SearchCategory(CategoryGroup.CP, cpName, new BrowserCategory(decodingParentKey,
                        item.getMediaId(), item.getTitle(), item.getType()));
                setArtist(item.getDetails());
                setAlbum(item.getDetails());
            } else {
                mCategory = new SearchCategory(CategoryGroup.CP, cpName, new BrowserCategory("",
                        decodingParentKey, item.getTitle(), item.getType()));
                // Both flags are reset first; only the exact string 1 turns either one on.
                isBrowsing = false;
                isPlayback = false;
                if (!TextUtils.isEmpty(item.getBrowseAvailable()) && "1".equals(item.getBrowseAvailable())) {
                    isBrowsing = true;
                }
                if (!TextUtils.isEmpty(item.getPlaybackAvailable()) && "1".equals(item.getPlaybackAvailable())) {
                    isPlayback = true;
                }
                setArtist(item.getTitle());
            }
        } else if (CP_CATEGORY_ALBUM.equals(category)) {
            if (isUniqueStation) {
                // Same key layout as the artist branch, but without the item type.
                mCategory = new SearchCategory(CategoryGroup.CP, cpName, new BrowserCategory(decodingParentKey,
                        item.getMediaId(), item.getTitle(), ""));
            } else {
                mCategory = new SearchCategory(CategoryGroup.CP, cpName, new BrowserCategory("",
                        decodingParentKey, item.getTitle(), ""));
            }
            // The album name is set in both branches.
            setAlbum(item.getTitle());
        } else if (CP_CATEGORY_STATION.equals(category)) {
            mCategory = new SearchCategory(CategoryGroup.CP, cpName);
        }
    }


    public boolean isArtistPlayback() {
        // True only for a provider artist result that can be played but not browsed, for example
        // browse available 0 with playback available 1.
        if (mCategory != null && mCategory.getGroupType() == CategoryGroup.CP && !isBrowsing && isPlayback) {
            return true;
        } else {
            return false;
        }
    }


    public boolean isNoResult() {
        return isNoResult;
    }


    public void setNoResult(boolean isNoResult) {
        this.isNoResult = isNoResult;
    }


    public SearchCategory getCategory() {
        return mCategory;
    }

    //browser 뎁스 체크용.
    public boolean equalsBrowserKey(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SearchItem item = (SearchItem) obj;
        // Both categories must exist and match on group and item id, then both browser keys must
        // exist and share the same non-empty own key; any missing part makes the result false.
        if (mCategory != null && item.mCategory != null) {
            if (!mCategory.equals(item.mCategory)) {
                return false;
            }
            if (mCategory.getBrowserKey() != null && item.getCategory().getBrowserKey() != null) {
                if (!mCategory.equalMyKey(item.getCategory().getBrowserKey())) {
                    return false;
                }

            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SearchItem item = (SearchItem) obj;
        // Only the category's group and item id are compared, so for example two provider song
        // results from the same provider are equal whatever their titles.
        if (!mCategory.equals(item.mCategory)) {
            return false;
        }
        return true;
    }
}
