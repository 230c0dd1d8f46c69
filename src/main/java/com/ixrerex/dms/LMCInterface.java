/*
 * Wraps native browse, search, count and lookup calls on a local media database in static helpers
 * for songs, artists, albums, genres, years and folders. Each list helper fixes a browse ID, a
 * sort string or a UPnP-style search expression, calls the native method, and unwraps the returned
 * LMCObjectArray into its item or container array. A null result means either that the native call
 * returned null or that the requested list was never allocated because its count was 0. The
 * GetContentsOf helpers take a category ID and, except for folders, browse it only when it
 * contains that category's prefix.
 */
package com.ixrerex.dms;

/*
 * Local media content list management
 */
public class LMCInterface {

	/**
	 * Fixed browse IDs handed to the native Browse and BrowseCount calls to select a whole
	 * category list.
	 */
	private static String LMC_BROWSEID_SONGS = "songs";
	private static String LMC_BROWSEID_ARTIST = "artist";
	private static String LMC_BROWSEID_ALBUM = "album"; 
	private static String LMC_BROWSEID_GENRE = "genre";
	private static String LMC_BROWSEID_YEAR = "year";
	private static String LMC_BROWSEID_FOLDER = "folder";
	
	/**
	 * Prefixes that the GetContentsOf helpers require somewhere inside a category ID before they
	 * browse it.
	 */
	private static String LMC_PREFIX_ID_ALBUM = "al_";
	private static String LMC_PREFIX_ID_ARTIST = "ar_";
	private static String LMC_PREFIX_ID_GENRE = "ge_";
	private static String LMC_PREFIX_ID_MOOD = "mo_";
	private static String LMC_PREFIX_ID_YEAR = "ye_";
	
	/**
	 * Sort strings take the UPnP sign-plus-property form, with + for ascending and - for
	 * descending. The two public date sorts can be passed as the sort argument of
	 * SPK_LMC_GetSongs.
	 */
	private static String LMC_SONGS_BY_ARTIST_SORT = "+upnp:artist";
	public static String LMC_SONGS_DATE_SORT_ASC = "+dc:date";
	public static String LMC_SONGS_DATE_SORT_DESC = "-dc:date";

	/*
	 * Over JNI
	 */
	private native static LMCObjectArray Browse( String _browseId, String _filter,
			int _startIdx, int _requestCnt, String _sortCriteria,
			String _searchCriteria );

	/**
	 * Returns how many entries sit under a browse ID. It also supplies the song total when
	 * GetSongs gets a zero request count.
	 */
	private static native int BrowseCount( String _browseId );

	private native static LMCItem GetObjectInfo( String _objectId );

	/**
	 * Every search helper below passes an empty container ID, filter and sort, so only the
	 * criteria string differs between them.
	 */
	private native static LMCObjectArray Search( String _containerId,
			String _filter, int _startIdx, int _requestCnt,
			String _sortCriteria, String _searchCriteria );

	private static native int CheckDBValidity();

	/**
	 * Accepts up to three category types; the public wrapper always sends an empty third one and
	 * no sort or search.
	 */
	private native static LMCObjectArray BrowseMixed(String _categoryType1, String _categoryType2, String _categoryType3, int _startIdx, int _requestCnt,
	    String _sortCriteria, String _searchCriteria );

	/* Interface for Menu Browse */

	public static LMCItem[] SPK_LMC_SearchByTitle(int _startIdx, int _requestCnt, String _keyword){
		// Builds a criterion like dc:title contains "rain", with the keyword copied verbatim
		// between the quotes. The album, artist and genre searches below differ only in the
		// property name.
		String search = "dc:title contains \"" + _keyword + "\"";
		LMCObjectArray ret = Search("", "", _startIdx, _requestCnt, "", search);
		if(ret != null)
			return ret.getItemList();
		else
			return null;
	}

	public static LMCItem[] SPK_LMC_SearchByAlbum(int _startIdx, int _requestCnt, String _keyword){
		String search = "upnp:album contains \"" + _keyword + "\"";
		LMCObjectArray ret = Search("", "", _startIdx, _requestCnt, "", search);
		if(ret != null)
			return ret.getItemList();
		else
			return null;
	}

	public static LMCItem[] SPK_LMC_SearchByArtist(int _startIdx, int _requestCnt, String _keyword){
		String search = "upnp:artist contains \"" + _keyword + "\"";
		LMCObjectArray ret = Search("", "", _startIdx, _requestCnt, "", search);
		if(ret != null)
			return ret.getItemList();
		else
			return null;
	}

	public static LMCItem[] SPK_LMC_SearchByGenre(int _startIdx, int _requestCnt, String _keyword){
		String search = "upnp:genre contains \"" + _keyword + "\"";
		LMCObjectArray ret = Search("", "", _startIdx, _requestCnt, "", search);
		if(ret != null)
			return ret.getItemList();
		else
			return null;
	}

	public static LMCContainer[] SPK_LMC_GetAlbumSearch(int _startIdx, int _requestCnt, String _keyword){
		// Uses the searchalbum property and returns the container list instead of the item list,
		// so matches come back as LMCContainer groups.
		String search = "searchalbum contains \"" + _keyword + "\"";
		LMCObjectArray ret = Search("", "", _startIdx, _requestCnt, "", search);
		if(ret != null)
			return ret.getContainerList();
		else
			return null;
	}
	
	public static LMCContainer[] SPK_LMC_GetArtistSearch(int _startIdx, int _requestCnt, String _keyword){
		// Same container-returning search, on the searchartist property.
		String search = "searchartist contains \"" + _keyword + "\"";
		LMCObjectArray ret = Search("", "", _startIdx, _requestCnt, "", search);
		if(ret != null)
			return ret.getContainerList();
		else
			return null;
	}

	public static LMCItem[] SPK_LMC_BrowseMixed(String _categoryType1, String _categoryType2, int _startIdx, int _requestCnt){
		LMCObjectArray ret = BrowseMixed(_categoryType1, _categoryType2, "", _startIdx, _requestCnt, "", "");
		if(ret != null)
			return ret.getItemList();
		else
			return null;
	}

	public static LMCItem SPK_LMC_GetObjectInfo(String _objectId){
		return GetObjectInfo(_objectId); //returns the information of a single object ID
	}

	/*
	 * Songs LMC
	 */
	public static LMCItem[] SPK_LMC_GetSongs( int _startIdx, int _requestCnt, String _sortCriteria ) {
		LMCObjectArray lmcObjList = null;
		// A request count of 0 means the whole list: it is replaced by the native song count, so
		// with 120 songs the browse asks for 120 entries from _startIdx.
		int i_requestCnt = _requestCnt;
		if(i_requestCnt == 0) {
		  i_requestCnt = BrowseCount(LMC_BROWSEID_SONGS);
		}

		// A null sort is sent as an empty string; any other value, such as
		// LMC_SONGS_DATE_SORT_DESC, goes through unchanged.
		if (_sortCriteria == null) {
			lmcObjList = Browse( LMC_BROWSEID_SONGS, "", _startIdx, i_requestCnt, "", "" );
		} else {
			lmcObjList = Browse( LMC_BROWSEID_SONGS, "", _startIdx, i_requestCnt, _sortCriteria, "" );
		}

		if ( lmcObjList != null ) {
			return lmcObjList.getItemList();
		}
		return null;
	}

	public static int SPK_LMC_GetSongsCount() {
		int count = 0;
		count = BrowseCount( LMC_BROWSEID_SONGS );
         
		return count;
	}

	public static LMCItem[] SPK_LMC_GetSongsByArtist( int _startIdx, int _requestCnt ) {
		LMCObjectArray lmcObjList = null;

		// Always sorted ascending by artist; unlike GetSongs, a request count of 0 reaches the
		// native call unchanged.
		lmcObjList = Browse(LMC_BROWSEID_SONGS, "", _startIdx, _requestCnt, LMC_SONGS_BY_ARTIST_SORT , "" );

		if ( lmcObjList != null ) {
			return lmcObjList.getItemList();
		}
		return null;
	}

	/*
	 * Artist LMC
	 */
	public static LMCContainer[] SPK_LMC_GetArtistList( int _startIdx, int _requestCnt ) {
		// The artist, genre, album, year and folder lists all browse their fixed ID with empty
		// filter, sort and search, and return the container list.
		LMCObjectArray lmcObjList = Browse( LMC_BROWSEID_ARTIST, "", _startIdx, _requestCnt, "", "" );

		if ( lmcObjList != null ) {
			return lmcObjList.getContainerList();
		}
		return null;
	}

	public static int SPK_LMC_GetArtistListCount() {
		int count = 0;
		count = BrowseCount( LMC_BROWSEID_ARTIST );
		return count;
	}

	/*
	 * Genre LMC
	 */
	public static LMCContainer[] SPK_LMC_GetGenreList( int _startIdx, int _requestCnt ) {
		LMCObjectArray lmcObjList = Browse( LMC_BROWSEID_GENRE, "", _startIdx, _requestCnt, "", "" );

		if ( lmcObjList != null ) {
			return lmcObjList.getContainerList();
		}
		return null;
	}

	public static int SPK_LMC_GetGenreListCount() {
		int count = 0;
		count = BrowseCount( LMC_BROWSEID_GENRE );
		return count;
	}

	/*
	 * Album LMC
	 */
	public static LMCContainer[] SPK_LMC_GetAlbumList( int _startIdx, int _requestCnt ) {
		LMCObjectArray lmcObjList = Browse( LMC_BROWSEID_ALBUM, "", _startIdx, _requestCnt, "", "" );

		if ( lmcObjList != null ) {
			return lmcObjList.getContainerList();
		}
		return null;
	}

	public static int SPK_LMC_GetAlbumListCount() {
		int count = 0;
		count = BrowseCount( LMC_BROWSEID_ALBUM );
		return count;
	}

	/*
	 * Year LMC
	 */
	public static LMCContainer[] SPK_LMC_GetYearList( int _startIdx, int _requestCnt ) {
		LMCObjectArray lmcObjList = Browse( LMC_BROWSEID_YEAR, "", _startIdx, _requestCnt, "", "" );

		if ( lmcObjList != null ) {
			return lmcObjList.getContainerList();
		}
		return null;
	}

	/*
	 * Folder LMC
	 */
	public static LMCContainer[] SPK_LMC_GetFolderList( int _startIdx, int _requestCnt ) {
		LMCObjectArray lmcObjList = Browse( LMC_BROWSEID_FOLDER, "", _startIdx, _requestCnt, "", "" );

		if ( lmcObjList != null ) {
			return lmcObjList.getContainerList();
		}
		return null;
	}

	public static int SPK_LMC_GetFolderListCount() {
		int count = 0;
		count = BrowseCount( LMC_BROWSEID_FOLDER );
		return count;
	}

	/*
	 * LMC Sub
	 */
	public static LMCItem[] SPK_LMC_GetContentsOfArtist( String _artistId, int _startIdx, int _requestCnt ) {
		LMCItem[] lmcItems = null;

		// A null or empty ID returns null without any native call, and so does an ID that does not
		// contain ar_ anywhere.
		if ( _artistId != null  &&  ( !"".equals( _artistId ) ) ) {
			if ( _artistId.contains( LMC_PREFIX_ID_ARTIST ) ) {
				LMCObjectArray lmcObjList = Browse( _artistId, "", _startIdx, _requestCnt, "", "" );
				if ( lmcObjList != null ) {
					lmcItems = lmcObjList.getItemList();
				}
				return lmcItems;
			}
		}
		return lmcItems;
	}

	public static LMCItem[] SPK_LMC_GetContentsOfAlbum( String _albumId, int _startIdx, int _requestCnt ) {
		LMCItem[] lmcItems = null;

		if ( _albumId != null  &&  ( !"".equals( _albumId ) ) ) {
			// Same guard with al_. The test is contains, so an ID such as x_al_3 passes as well as
			// al_3.
			if ( _albumId.contains( LMC_PREFIX_ID_ALBUM ) ) {
				LMCObjectArray lmcObjList = Browse( _albumId, "", _startIdx, _requestCnt, "", "" );
				if ( lmcObjList != null ) {
					lmcItems = lmcObjList.getItemList();
				}
				return lmcItems;
			}
		}
		return lmcItems;
	}

	public static LMCItem[] SPK_LMC_GetContentsOfGenre( String _genreId, int _startIdx, int _requestCnt ) {
		LMCItem[] lmcItems = null;

		if ( _genreId != null  &&  ( !"".equals( _genreId ) ) ) {
			// Guarded the same way by the ge_ prefix.
			if ( _genreId.contains( LMC_PREFIX_ID_GENRE ) ) {
				LMCObjectArray lmcObjList = Browse( _genreId, "", _startIdx, _requestCnt, "", "" );
				if ( lmcObjList != null ) {
					lmcItems = lmcObjList.getItemList();
				}
				return lmcItems;
			}
		}
		return lmcItems;
	}

	public static LMCItem[] SPK_LMC_GetContentsOfYear( String _yearId, int _startIdx, int _requestCnt ) {
		LMCItem[] lmcItems = null;

		if ( _yearId != null  &&  ( !"".equals( _yearId ) ) ) {
			// Guarded the same way by the ye_ prefix.
			if ( _yearId.contains( LMC_PREFIX_ID_YEAR ) ) {
				LMCObjectArray lmcObjList = Browse( _yearId, "", _startIdx, _requestCnt, "", "" );
				if ( lmcObjList != null ) {
					lmcItems = lmcObjList.getItemList();
				}
				return lmcItems;
			}
		}
		return lmcItems;
	}

	public static LMCItem[] SPK_LMC_GetContentsOfFolder( String _folderId, int _startIdx, int _requestCnt ) {
		LMCItem[] lmcItems = null;

		// Folders skip the prefix test: any non-null, non-empty ID is browsed as given.
		if ( _folderId != null  &&  ( !"".equals( _folderId ) ) ) {
			LMCObjectArray lmcObjList = Browse( _folderId, "", _startIdx, _requestCnt, "", "" );
			if ( lmcObjList != null ) {
				lmcItems = lmcObjList.getItemList();
			}
			return lmcItems;
		}
		return lmcItems;
	}

	public static int SPK_LMC_CheckDBValidity() {
		// Returns the native validity code as is, with no mapping on this side.
		return CheckDBValidity();
	}

}
