/*
 * Answers library browse and search queries against the native LMC database and turns the raw
 * record arrays into MediaItem or MediaDirectory lists. Every public query first asks the
 * DMSApiWrapper passed at construction whether its database is valid, and returns null if not.
 * Otherwise it calls one static LMCInterface function and hands the result to convertToMediaItems
 * or convertToMediaDirectories, which wrap each record in LMCItemWrapper or LMCContainerWrapper.
 * Paging uses a start index plus an end bound, from which the count is derived. The two
 * getMediaModelByObjectID overloads look items up one at a time and build MediaModel rows tagged
 * with the device UDN.
 */
package com.samsung.roomspeaker.common.dms;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.ixrerex.dms.LMCContainer;
import com.ixrerex.dms.LMCInterface;
import com.ixrerex.dms.LMCItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LmcController {

	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Consulted before each query; a false isDmsDbValidity makes the query return null rather than
	 * an empty list, so callers must check for null.
	 */
	final DMSApiWrapper	dmsWrapperInstance;
	
	public LmcController(DMSApiWrapper pInstance)
	{
		dmsWrapperInstance = pInstance;
	}
	
    /**
     * maxItems is treated as an exclusive end index, not a count: the native call gets pageToken
     * as the start and maxItems - pageToken as the number of rows. For pageToken 20 and maxItems
     * 50, rows 20 through 49, 30 in all, are requested; if maxItems is not above pageToken the
     * count passed is zero or negative.
     */
    public List<MediaItem> getSongsSortedByTitle(int pageToken, int maxItems) {
        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	List<MediaItem> list = convertToMediaItems(LMCInterface.SPK_LMC_GetSongs(pageToken, maxItems - pageToken, ""));
        WLog.e(TAG, "getSongsSortedByTitle : " + (list != null ? list.size() : 0));
        return list;
    }

 
    
    /**
     * Same paging as the title query, but passes the descending-date sort constant in place of the
     * empty sort string.
     */
    public List<MediaItem> getSongsSortedByDate(int pageToken, int maxItems) {
        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	List<MediaItem> list = convertToMediaItems(LMCInterface.SPK_LMC_GetSongs(pageToken, maxItems - pageToken, LMCInterface.LMC_SONGS_DATE_SORT_DESC));
        WLog.e(TAG, "getSongsSortedByDate : " + (list != null ? list.size() : 0));
        return list;
    }

    /**
     * Shared by every item query: a null array becomes an immutable empty list, so adding to that
     * result throws. Otherwise each record is wrapped in array order, one wrapper per record, with
     * its title and browseID logged.
     */
    public List<MediaItem> convertToMediaItems(LMCItem[] lmcItems) {
        List<MediaItem> result;
        if (lmcItems == null) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<MediaItem>(lmcItems.length);
            
            WLog.d("TAG", "========= convertToMediaItems =========");
            for (LMCItem item : lmcItems) {
                WLog.d("TAG", "converted title    = " + item.title);
                WLog.d("TAG", "converted objectId = " + item.browseID);
                WLog.d("TAG", "-----------------------------------");
                result.add(new LMCItemWrapper(item));
            }
        }
        return result;
    }

    public List<MediaItem> getSongsSortedByArtist(int pageToken, int maxItems) {
		WLog.e(TAG, "getSongsSortedByArtist");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCItem[] lmcItems = LMCInterface.SPK_LMC_GetSongsByArtist(pageToken,maxItems - pageToken);
        return convertToMediaItems(lmcItems);
    }

    /**
     * Artist, album, genre and year listings share this shape: validity check, one native
     * container query with the end-index paging rule, then convertToMediaDirectories.
     */
    public List<MediaDirectory> getArtistDirectories(int pageToken, int maxItems) {
		WLog.e(TAG, "getArtistDirectories");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCContainer[] lmcContainers = LMCInterface.SPK_LMC_GetArtistList(pageToken,maxItems - pageToken);
        return convertToMediaDirectories(lmcContainers);
    }
    
    /**
     * Container counterpart of convertToMediaItems: null input yields an immutable empty list,
     * otherwise one LMCContainerWrapper per container in array order.
     */
    public List<MediaDirectory> convertToMediaDirectories(LMCContainer[] lmcContainers) {
        List<MediaDirectory> result;
        if (lmcContainers == null) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<MediaDirectory>(lmcContainers.length);
            for (LMCContainer container : lmcContainers) {
                result.add(new LMCContainerWrapper(container));
            }
        }
        return result;
    }

    public List<MediaDirectory> getAlbumDirectories(int pageToken, int maxItems) {
		WLog.e(TAG, "getLmcAlbumsItems");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCContainer[] lmcContainers = LMCInterface.SPK_LMC_GetAlbumList(pageToken,maxItems - pageToken);
        return convertToMediaDirectories(lmcContainers);
    }

    public List<MediaDirectory> getGenreDirectories(int pageToken, int maxItems) {
		WLog.e(TAG, "getGenreDirectories");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCContainer[] lmcContainers = LMCInterface.SPK_LMC_GetGenreList(pageToken,maxItems - pageToken);
        return convertToMediaDirectories(lmcContainers);
    }

    public List<MediaDirectory> getYearDirectories(int pageToken, int maxItems) {
		WLog.e(TAG, "getYearDirectories");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCContainer[] lmcContainers = LMCInterface.SPK_LMC_GetYearList(pageToken,maxItems - pageToken);
        return convertToMediaDirectories(lmcContainers);
    }

    public List<MediaDirectory> getFolderDirectories(int pageToken, int maxItems) {
        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	List<MediaDirectory> directories = convertToMediaDirectories(LMCInterface.SPK_LMC_GetFolderList(pageToken, maxItems - pageToken));
        WLog.e(TAG, "getFolderDirectories : " + (directories != null ? directories.size() : 0));
        return directories;
    }

    /**
     * Artist, album, folder and genre content queries take the container's browse ID and page its
     * songs with the same start and end-index rule.
     */
    public List<MediaItem> getArtistDirectoryContent(String directoryID,int pageToken, int maxItems) {
        WLog.e(TAG, "getLmcArtistContent");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCItem[] lmcItems = LMCInterface.SPK_LMC_GetContentsOfArtist(directoryID,pageToken,maxItems - pageToken);
        return convertToMediaItems(lmcItems);
    }


    public List<MediaItem> getAlbumDirectoryContent(String directoryID,int pageToken, int maxItems) {
        WLog.e(TAG, "getAlbumDirectoryContent");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCItem[] lmcItems = LMCInterface.SPK_LMC_GetContentsOfAlbum(directoryID,pageToken,maxItems - pageToken);
        return convertToMediaItems(lmcItems);
    }

    public List<MediaItem> getFolderDirectoryContent(String directoryID,int pageToken, int maxItems) {
        WLog.e(TAG, "getFolderDirectoryContent");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCItem[] lmcItems = LMCInterface.SPK_LMC_GetContentsOfFolder(directoryID,pageToken,maxItems - pageToken);
        return convertToMediaItems(lmcItems);
    }


    public List<MediaItem> getGenreDirectoryContent(String directoryID,int pageToken, int maxItems) {
        WLog.e(TAG, "getGenreDirectoryContent");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCItem[] lmcItems = LMCInterface.SPK_LMC_GetContentsOfGenre(directoryID,pageToken,maxItems - pageToken);
        return convertToMediaItems(lmcItems);
    }

    /**
     * Title, album, artist and genre song searches pass keyword straight to the native search, so
     * matching is done there, not here.
     */
    public List<MediaItem> getSongsSearchedByTitle(int pageToken, int maxItems, String keyword) {
        WLog.e(TAG, "getSongsSearchedByTitle");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCItem[] lmcItems = LMCInterface.SPK_LMC_SearchByTitle(pageToken,maxItems - pageToken,keyword);
        return convertToMediaItems(lmcItems);
    }

    public List<MediaItem> getSongsSearchedByAlbum(int pageToken, int maxItems, String keyword) {
        WLog.e(TAG, "getSongsSearchedByAlbum");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCItem[] lmcItems = LMCInterface.SPK_LMC_SearchByAlbum(pageToken,maxItems - pageToken,keyword);
        return convertToMediaItems(lmcItems);
     }

    public List<MediaItem> getSongsSearchedByArtist(int pageToken, int maxItems, String keyword) {
        WLog.e(TAG, "getSongsSearchedByArtist");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCItem[] lmcItems = LMCInterface.SPK_LMC_SearchByArtist(pageToken,maxItems - pageToken,keyword);
        return convertToMediaItems(lmcItems);
    }

    public List<MediaItem> getSongsSearchedByGenre(int pageToken, int maxItems, String keyword) {
        WLog.e(TAG, "getSongsSearchedByGenre");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCItem[] lmcItems = LMCInterface.SPK_LMC_SearchByGenre(pageToken,maxItems - pageToken,keyword);
        return convertToMediaItems(lmcItems);
    }

    /**
     * mixedType and mixedId go to the native mixed browse as given, ahead of the paging arguments,
     * which follow the same end-index rule.
     */
    public List<MediaItem> getMixedSongs(int pageToken, int maxItems,
    		String mixedType, String mixedId) {
        WLog.e(TAG, "getMixedSongs");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCItem[] lmcItems = LMCInterface.SPK_LMC_BrowseMixed(mixedType,mixedId,pageToken,maxItems - pageToken);
        return convertToMediaItems(lmcItems);
    }

    /**
     * Album and artist container searches hand keyword to native search functions, unlike the
     * folder search below, which filters locally.
     */
    public List<MediaDirectory> getDirectoriesSearchedByAlbum(int pageToken, int maxItems, String keyword) {
        WLog.e(TAG, "getFolderDirectories");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCContainer[] lmcContainers = LMCInterface.SPK_LMC_GetAlbumSearch(pageToken, maxItems - pageToken, keyword);
        return convertToMediaDirectories(lmcContainers);
    }

    public List<MediaDirectory> getDirectoriesSearchedByArtist(int pageToken, int maxItems, String keyword) {
        WLog.e(TAG, "getDirectoriesSearchedByArtist");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
    	LMCContainer[] lmcContainers = LMCInterface.SPK_LMC_GetArtistSearch(pageToken, maxItems - pageToken, keyword);
        return convertToMediaDirectories(lmcContainers);
    }

    /**
     * Folder search has no native keyword query: it fetches one page of the folder list and keeps
     * folders whose title contains keyword, ignoring case. Only the requested page is searched, so
     * a match outside rows pageToken to maxItems - 1 is not found, and the result can hold fewer
     * rows than asked.
     */
    public List<MediaDirectory> getDirectoriesSearchedByFolder(int pageToken, int maxItems, String keyword) {
        WLog.e(TAG, "getDirectoriesSearchedByFolder");

        if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
        
        // keyword must be non-null; both sides are lower-cased so the contains test ignores case,
        // e.g. "Rock" matches a folder titled "Classic ROCK".
        String lowerCaseKeyword = keyword.toLowerCase();
        
        // Unlike the converters, a null native array here gives a null result, not an empty list;
        // an empty array or no matches gives an empty list.
        List<MediaDirectory> results = null;
        LMCContainer[] lmcContainers = LMCInterface.SPK_LMC_GetFolderList(pageToken,maxItems - pageToken);
        if (lmcContainers != null) {
        	results = new ArrayList<MediaDirectory>();
            for(LMCContainer container : lmcContainers) {
            	String title = container.title.toLowerCase();
                if(title.contains(lowerCaseKeyword)) {
                	results.add( new LMCContainerWrapper(container) ) ;
                }
            }
        }
        
        return results;
               
    }

    /**
     * Looks up one record by object ID and turns it into a MediaModel marked as AUDIO; returns
     * null when the database is invalid or the ID has no record.
     */
    public MediaModel getMediaModelByObjectID(String pObjectId) {
		WLog.e(TAG, "getMediaModelByObjectID");

		if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
		
		LMCItem pItem = LMCInterface.SPK_LMC_GetObjectInfo(pObjectId);
        if(pItem == null){
        	return null;
        }else{
        	MediaItem mediaItem = new LMCItemWrapper(pItem);
        	
        	// The UDN comes from the shared wrapper held by MultiRoomUtil, not from
        	// dmsWrapperInstance.
        	String udn = MultiRoomUtil.getDmsApiWrapper().getUdn();
			// Fields are copied through the MediaItem view, so the object ID passed is the
			// record's browseID.
			return new MediaModel(mediaItem.getTitle(), mediaItem
					.getArtist(), mediaItem.getAlbum(), "AUDIO",  
					 mediaItem
					.getObjectID(), mediaItem.getCoverUrl(), mediaItem
					.getFilePath(), mediaItem.getDuration(), udn, null, null,String
					.valueOf(0),mediaItem.getAlbumArtLocalPath(),mediaItem.getMediaId());
        
        }
	}
    
    
    /**
     * Refreshes a list of models by re-reading each one's object ID. Entries whose lookup returns
     * null are dropped, so the result keeps input order but may be shorter: for three inputs where
     * the second is gone, two models come back. items must be non-null, and an invalid database
     * returns null rather than an empty list.
     */
    public List<MediaModel> getMediaModelByObjectID(List<MediaModel> items) {
		WLog.e(TAG, "getMediaModelByObjectID");

		if(!dmsWrapperInstance.isDmsDbValidity()){
        	return null;
        }
		
		List<MediaModel> aRtnValues = new ArrayList<MediaModel>();
		for(int i = 0 ; i < items.size(); i++)
		{
			// One native lookup per entry, so cost grows with the list size.
			LMCItem pItem = LMCInterface.SPK_LMC_GetObjectInfo(items.get(i).getObjectId());
			
	        if(pItem == null){
	        	continue;
	        }else{
	        	MediaItem mediaItem = new LMCItemWrapper(pItem);
	        	String udn = MultiRoomUtil.getDmsApiWrapper().getUdn();
				MediaModel model = new MediaModel(mediaItem.getTitle(), mediaItem
						.getArtist(), mediaItem.getAlbum(), "AUDIO",  
						 mediaItem
						.getObjectID(), mediaItem.getCoverUrl(), mediaItem
						.getFilePath(), mediaItem.getDuration(), udn, null, null,String
								.valueOf(0),mediaItem.getAlbumArtLocalPath(),mediaItem.getMediaId());
	        	aRtnValues.add(model);
	        }
		}
		return aRtnValues;
	}
}
