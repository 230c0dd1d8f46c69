/*
 * Builds the speaker command strings that start playback, and handles playlist edits in the local
 * music library. The class is a lazily created singleton on top of AbstractLibraryManager. The
 * static methods turn adapter rows or DMS media items into UIC command text: preparePlayerSource
 * picks the source name, getCommandForShuffleAll chooses a start row, and
 * buildCommandToPlaySongList writes a header followed by one parameter block per audio row. The
 * instance methods remove label rows before writing to the database. They warn when a playlist
 * would pass 360 songs, and on success they report back through preferences, broadcast intents and
 * toasts.
 */
package com.samsung.roomspeaker.mymusic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.database.common.Error;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.dms.MediaType;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.mymusic.AbstractLibraryManager;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueueList;
import com.samsung.roomspeaker.modes.controllers.allshare.dialog.PlaylistFullDialog;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Random;

public class LibraryManager extends AbstractLibraryManager{
	private static String TAG = "FullQueue";
	/**
	 * Volatile so that the double-checked locking in instance() never hands out a half-built
	 * object; destroy() sets it back to null.
	 */
	private static volatile LibraryManager sInstance;
	protected LibraryManager(Context context) {
		super(context);
	}

	/**
	 * The context given on the first call is the one kept. Later calls return the same object and
	 * ignore their argument until destroy() clears the field.
	 */
	public static LibraryManager instance(Context context) {
		if (sInstance == null) {
			synchronized (LibraryManager.class) {
				if (sInstance == null) {
					sInstance = new LibraryManager(context);
				}
			}
		}

		return sInstance;
	}

	@Override
	public void destroy() {
		super.destroy();
		sInstance = null;
	}

	@Override
	protected int messageId(Message id) {
		int resId;
		switch (id) {
		case LIMIT_REACHED:
			resId = R.string.exceed_queue_200_songs;
			break;
		case CANNOT_RENAME:
			resId = R.string.library_cannot_rename;
			break;
		case CANNOT_REMOVE_FROM_DB:
			resId = R.string.cant_remove_data_from_db;
			break;
		case CANNOT_SAVE_TO_DB:
			resId = R.string.cant_save_data_to_db;
			break;
        case CANNOT_SAVE_DEFAULT_PLAYLIST:
            resId = R.string.error_default_playlist;
        break;
		default:
		    resId = 0;		    
		}
		return resId;
	}

    /**
     * Returns Build.MODEL for both "myphone" and "library". For "allshare" it returns "USB" when
     * the DMS device is USB, otherwise the device name, each wrapped by Attr.prepareCDataValue.
     * Any other type yields an empty string.
     */
    public static String preparePlayerSource(String playertype) {
        String playerSource = "";

        if ("myphone".equals(playertype)) {
            playerSource = android.os.Build.MODEL;

        } else if ("allshare".equals(playertype)) {
            if(DeviceDataHolder.isUSB()){
                playerSource = Attr.prepareCDataValue("USB");
            } else {
                playerSource = Attr.prepareCDataValue(DeviceDataHolder.getDeviceName());
            }
        } else if ("library".equals(playertype)) {
            playerSource = android.os.Build.MODEL;
        }

        return playerSource;
    }

    /**
     * prepare command according to playerType of given MusicListAdapter parameter
     * playerType : library | myphone | allshare 
     */
    public static String getCommandForShuffleAll(MusicListAdapter musicListAdapter, boolean Shuffle){
        int startIndex;
        String playerType = musicListAdapter.getPlayerType();
        Formatter fmt;
        String command;
        if(Shuffle){
            // getStartIndex calls Random.nextInt on the checked-item count, so an empty selection
            // throws IllegalArgumentException here.
            startIndex = getStartIndex(musicListAdapter);
        }
        else{
            startIndex = 0;
        }
        // LIBRARY
        if(playerType == "library"){
            WLog.d(TAG, "SetPlaylistPlaybackControl command, Shuffle: " + Shuffle);
            command = LibraryManager.buildCommandToPlaySongList(musicListAdapter.getCheckedItems(), playerType, String.valueOf(startIndex), 0);
        }
        else {
            WLog.d(TAG, "SetFolderPlaybackControl command, Shuffle: " + Shuffle);
            // If the chosen row is a section label, the row after it is used instead.
            MediaModel startObject = musicListAdapter.getItem(startIndex);
            if(startObject.isLabel()){
               startObject = musicListAdapter.getItem(startIndex+1);
            }

            // skip items without a play index
            if(playerType== "allshare"){
                int skip_cnt = 1;
                while(startObject.getPlayIndex().equals("-1")){
                    startObject = musicListAdapter.getItem(startIndex + skip_cnt);
                    skip_cnt++;
                }
            }

            fmt = new Formatter();
            String playerSource = LibraryManager.preparePlayerSource(playerType);
            String parentId1 = musicListAdapter.getParentId1();
            String parentId2= musicListAdapter.getParentId2();

            // A non-empty parentId2 means the list came from a filtered view. That case sends
            // SetMultiPlaybackControl with both parent ids, while the other case sends
            // SetFolderPlaybackControl with parentId1 only.
            if(isPlaySongFromFilterList(parentId2)) {

                fmt.format("UIC?cmd=<pwron>on</pwron><name>SetMultiPlaybackControl</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"playbackcontrol\" val=\"play\"/><p type=\"str\" name=\"playertype\" val=\"%s\"/><p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"str\" name=\"parentid1\" val=\"%s\"/><p type=\"str\" name=\"parentid2\" val=\"%s\"/><p type=\"dec\" name=\"playindex\" val=\"%s\"/><p type=\"dec\" name=\"playtime\" val=\"%s\"/><p type=\"str\" name=\"objectid\" val=\"%s\"/>",
                        startObject.getUuid(),
                        playerType,
                        playerSource,
                        parentId1,
                        parentId2,
                        String.valueOf(startIndex),
                        String.valueOf(0),
                        startObject.getObjectId());
            } else {
                fmt.format("UIC?cmd=<pwron>on</pwron><name>SetFolderPlaybackControl</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"playbackcontol\" val=\"play\"/><p type=\"str\" name=\"playertype\" val=\"%s\"/><p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"playindex\" val=\"%s\"/><p type=\"dec\" name=\"playtime\" val=\"%s\"/><p type=\"str\" name=\"objectid\" val=\"%s\"/>",
                        startObject.getUuid(),
                        playerType,
                        playerSource,
                        parentId1,
                        String.valueOf(startIndex),
                        String.valueOf(0),
                        startObject.getObjectId());
            }

            command = fmt.toString();
            fmt.close();
        }

        return command;
    }
    
    /**
     * Converts the items, puts them in the speaker queue list from position 0, then sends a
     * playlist command starting at song 0 and time 0 to the connected speaker. The converted list
     * needs at least one element, because its first entry supplies the parent id.
     */
    public static void sendCommandPlayFirstSong(List<MediaItem> items) {
        WLog.d(TAG, "Play First Songs");
        final String servertype = "myphone";
        String playerSource = LibraryManager.preparePlayerSource(servertype);        
        List<MediaModel> list = convert2MediaModels(items);
        
        List<MediaModel> queueList = SpeakerQueueList.getInstance().addQueue(
                list, list.get(0).getParentId1(), Integer.valueOf(0), false);
        
        String command = buildCommandToPlaySongList(
                queueList, servertype, playerSource, 
                String.valueOf(0), Integer.valueOf(0));
        
        CommandUtil.sendCommandToConnectedSpeaker(command);
    }

    /**
     * FILE items become AUDIO models carrying the DMS server UDN and a running play index. Every
     * other item becomes a CONTAINER keyed by its browse ID, with no index. For example, [file,
     * folder, file] gives play indices "0", null, "1".
     */
    private static List<MediaModel> convert2MediaModels(List<MediaItem> items) {
        String uuid = MultiRoomUtil.getDmsApiWrapper().getUdn();
        List<MediaModel> mediaModels = new ArrayList<MediaModel>(items.size());
        int index = 0;
        for (MediaItem item : items) {
            if (item.getType() == MediaType.FILE) {
                MediaModel mediaModel = new MediaModel(
                        item.getTitle(),
                        item.getArtist(),
                        item.getAlbum(),
                        "AUDIO",
                        item.getObjectID(),
                        item.getCoverUrl(),
                        item.getFilePath(),
                        item.getDuration(),
                        uuid,
                        null,
                        null,
                        String.valueOf(index++),
                        item.getAlbumArtLocalPath(),
                        item.getMediaId());
                mediaModels.add(mediaModel);
            } else {
                MediaModel mediaModel = new MediaModel(
                        item.getTitle(),
                        null,
                        null,
                        "CONTAINER",
                        item.getBrowseID(),
                        item.getCoverUrl(),
                        null,
                        0L,
                        null,
                        null,
                        null,
                        null,
                        null,
                        item.getMediaId());
                mediaModels.add(mediaModel);
        }
    }
        return mediaModels;
    }
    
    /**
     * Returns a uniform random position in [0, n) where n is the number of checked items; a new
     * Random is created on each call.
     */
    private static int getStartIndex(MusicListAdapter musicListAdapter){
        int n = musicListAdapter.getCheckedItems().size();
        Random random = new Random();
        int Idx = random.nextInt(n);
        return Idx;
    }

    private static boolean isPlaySongFromFilterList(String parentId2) {
        if(!TextUtils.isEmpty(parentId2)) return true;
        else return false;
    }


    /**
     * The three short overloads target the currently connected speaker. Those that pass a null
     * sourceName make the full method fall back to preparePlayerSource(playerType).
     */
    public static String buildCommandToPlaySongList(List<MediaModel> rowModels, String playerType, String index) {
        return buildCommandToPlaySongList(SpeakerList.getInstance().getConnectedSpeaker(), rowModels, playerType, null, index, 0);
    }

    public static String buildCommandToPlaySongList(List<MediaModel> rowModels, String playerType, String index, int playTime) {
        return buildCommandToPlaySongList(SpeakerList.getInstance().getConnectedSpeaker(), rowModels, playerType, null, index, playTime);
    }

    public static String buildCommandToPlaySongList(List<MediaModel> rowModels, String playerType, String sourceName, String index, int playTime) {
        return buildCommandToPlaySongList(SpeakerList.getInstance().getConnectedSpeaker(), rowModels, playerType, sourceName, index, playTime);
    }
    /**
     * @param rowModels : Full play list if existed.
     * @param index : An index number to play list from the song position
     * @param playTime : A playing position of a song
     */
    public static String buildCommandToPlaySongList(Speaker speaker, List<MediaModel> rowModels, String playerType, String sourceName, String index, int playTime) {
        WLog.d("FullQueue", "Run PlayListBackControl.");
        WLog.d("PlayTest", "Run PlayListBackControl.");
        StringBuilder setPlaylistPlaybackControl = new StringBuilder();
        int totalCount = 0;

        String backupIdx;
        // An index at or past the end of the list falls back to the first row's object id; for
        // example, index "5" on a three-row list targets row 0.
        if(rowModels.size()<= Integer.valueOf(index)){
            // Read objectid with index = 0
            backupIdx = rowModels.get(0).getObjectId();
        } else{
            // Read objectid with index = input value
            backupIdx = rowModels.get(Integer.valueOf(index)).getObjectId();
        }
        String newIdx = backupIdx;
        for (MediaModel rowModel : rowModels) {
            // Containers and other non-audio rows are left out of both the item blocks and
            // totalCount.
            if (!rowModel.getType().equals("AUDIO")) continue;

            String uuid = rowModel.getUuid();
            // A missing or empty uuid is replaced by the DMS server UDN; both branches of the
            // player-type check do the same thing.
            if(uuid ==null || uuid.equalsIgnoreCase("")){
                if ("allshare".equals(playerType)) {
                    uuid = MultiRoomUtil.getDmsApiWrapper().getUdn();
                }
                else {
                    uuid = MultiRoomUtil.getDmsApiWrapper().getUdn();
                }
                WLog.d("LibraryManager", "uuid : " + uuid);
            }
            String objectId = rowModel.getObjectId();
            String songTitle = Attr.prepareCDataValue(rowModel.getTitle());
            String thumbnail = rowModel.getThumbnail();
            String artist =Attr.prepareCDataValue(rowModel.getArtist());

            Formatter fmt = new Formatter();
            // New-type speakers also get title, thumbnail and artist as CDATA. Older speakers, or
            // a null speaker, get only the device UDN and object id.
            if(speaker!= null && speaker.getVersionType()==SpeakerVersionType.NEW_TYPE) {
                fmt.format(
                        "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"objectid\" val=\"%s\"/><p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p><p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p><p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
                        uuid, objectId, songTitle, thumbnail, artist);
            }
            else {
                // if connected with old type speaker.
                fmt.format("<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"objectid\" val=\"%s\"/>",
                        uuid, objectId);
            }
            setPlaylistPlaybackControl.append(fmt.toString());
            fmt.close();

            // Example: rows [container, audio A, audio B] with index "2" give backupIdx B. A is
            // counted as 0 and B as 1, so playindex becomes "1" and totalobjectcount becomes "2".
            if (rowModel.getObjectId().equals(backupIdx)) {
                // Position of the selected song among the audio items.
                newIdx = String.valueOf(totalCount);
            }
            totalCount++;
        }

        String playbackControl = "play";
        String totalObjectCount = String.valueOf(totalCount);

        Formatter playlistFmt = new Formatter();
        playlistFmt.format("UIC?cmd=<name>SetPlaylistPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/><p type=\"str\" name=\"playertype\" val=\"%s\"/><p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"dec\" name=\"playindex\" val=\"%s\"/><p type=\"dec\" name=\"playtime\" val=\"%s\"/><p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/>",
            													playbackControl, playerType, ((sourceName == null) ? preparePlayerSource(playerType) : sourceName), newIdx, String.valueOf(playTime), totalObjectCount);
        
        // The header has to come before the per-song parameter blocks, which were built during the
        // loop because totalCount is known only after it.
        String resultValue = playlistFmt.toString() + setPlaylistPlaybackControl.toString();
        playlistFmt.close();
        return resultValue;
    }

	@Override
	public void addCheckedSongsToPlaylist(List<MediaModel> rowModelList, final int playlistId, final int playlistItemCount) {
        List<MediaModel> modelList = rowModelList;
        for (int i = 0; i<modelList.size(); i++) {
            if (modelList.get(i).isLabel()) {
                modelList.remove(i);
                i--;
            }
        }

        final List<Song> songs = rowModel2Songs(modelList);
        // When the add would take the playlist past 360 songs, the warning dialog is shown but the
        // database add still goes ahead.
        if (songs.size() + playlistItemCount > 360) {
            showPlaylistExceedPop();
        }
		getDatabase().addSongsToPlaylist(
                playlistId, playlistItemCount, songs, new DatabaseManager.Callback<Integer>() {
                    @Override
                    public void onSuccess(final Integer data) {
                        // The callback can run after the manager's database is gone, so the
                        // follow-up lookup is skipped in that case.
                        if (getDatabase() == null) return;
                        getDatabase().getPlaylistById(playlistId, new DatabaseManager.Callback<Playlist>() {
                            @Override
                            public void onSuccess(Playlist playlist) {
                                // After a successful add, the playlist is stored in preferences
                                // and a broadcast reports how many songs were added. A failed
                                // playlist lookup is silently dropped.
                                String title = playlist.getTitle();
                                savePlaylistInfoToPrefs(title, playlistId);
                                Intent intent = new Intent(ACTION_ADD_SONGS);
                                intent.putExtra(EXTRA_SONGS_ADDED, String.valueOf(data));
                                updateLibrary(intent);
                                // The preferences and broadcast updates run even when no context
                                // remains; only the toast needs mContext.
                                if (mContext == null) return;
                                String string = mContext.getString(R.string.added_to_your_playlist);
                                Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(Error error) {

                            }
                        });
                    }

                    @Override
                    public void onFail(Error error) {
                        // A failed add is reported only as a toast, and only while a context is
                        // available.
                        if (mContext == null) return;
                        String string = mContext.getString(R.string.cant_save_data_to_db);
                        Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void savePlaylistAndMediaModels(String playListTitle, List<MediaModel> musicList) {

        // The 360 check runs before label rows are removed, so labels count toward the limit. The
        // warning does not stop the save.
        if(musicList.size() > 360) {
            showPlaylistExceedPop();
        }

        for (int i = 0; i<musicList.size(); i++) {
            if (musicList.get(i).isLabel()) {
                musicList.remove(i);
                i--;
            }
        }

        super.savePlaylistAndMediaModels(playListTitle, musicList);
    }

    public void showPlaylistExceedPop() {
        // The dialog appears only while the PLAYLIST_FULL_DIALOG preference is true, which it is
        // by default when nothing has been stored.
        if(MultiRoomUtil.getSharedPreference().readBoolean(PlaylistFullDialog.PLAYLIST_FULL_DIALOG, true)) {
            PlaylistFullDialog playlistFullDialog = new PlaylistFullDialog(mContext);
            playlistFullDialog.show();
        }

    }

	@Override
	public void addConcreteSongToPlaylist(int playlistId, Song song) {
		// On success a library-update broadcast is sent and a toast confirms the add.
		getDatabase().addSongToPlaylist(playlistId, song, new DatabaseManager.Callback<Integer>() {
			@Override
			public void onSuccess(Integer data) {
				updateLibrary(new Intent(ACTION_UPDATE_LIBRARY));
				if (mContext == null) return;
				String string = mContext.getString(R.string.added_to_your_playlist);
				Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();				
			}

			@Override
			public void onFail(Error error) {
				// Only a FULL_PLAYLIST error gives feedback, the full-playlist dialog, and only
				// when a context exists; all other failures are ignored.
				if (error.getCode() == Error.Code.FULL_PLAYLIST && mContext != null) {
		            showPlaylistExceedPop();
				}
			}
		});
	}
}
