/*
 * Manages stored music playlists on top of an asynchronous DatabaseManager and keeps an in-memory
 * cache of the playlists and their thumbnails. Each write method hands the work to the database
 * with a callback. On success, several callbacks first record the playlist id and title in shared
 * preferences. They then call updateLibrary, which reloads the full playlist map, replaces the
 * cache and only then broadcasts an intent whose action says what changed. Failures are shown as
 * short toasts, using the subclass's messageId for the texts it maps. Callbacks check mContext
 * before any toast, because destroy may clear it while they are pending.
 */
package com.samsung.roomspeaker.common.mymusic;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.R;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.SimplePlaylist;
import com.samsung.roomspeaker.common.database.common.SimpleSong;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractLibraryManager {

    public static final String DEFAULT_PLAYLIST = "Default Playlist";
    /**
     * Broadcast actions sent by updateLibrary only after the cache has been replaced; receivers
     * tell the kind of change from the action.
     */
    public static final String ACTION_ADD_EMPTY_PLAYLIST = "com.samsung.roomspeaker.mymusic.ACTION_ADD_EMPTY_PLAYLIST";
    public static final String ACTION_ADD_SONGS = "com.samsung.roomspeaker.mymusic.ACTION_ADD_SONGS";
    public static final String ACTION_ADD_PLAYLIST = "com.samsung.roomspeaker.mymusic.ACTION_ADD_PLAYLIST";
    public static final String ACTION_UPDATE_LIBRARY = "com.samsung.roomspeaker.mymusic.UPDATE_LIBRARY";
    public static final String ACTION_DELETE_PLAYLISTS = "com.samsung.roomspeaker.mymusic.DELETE_PLAYLIST";
    public static final String ACTION_UPDATE_LIBRARY_RENAME = "com.samsung.roomspeaker.library.UPDATE_LIBRARY_RENAME";
    /**
     * Intent extra keys; EXTRA_PLAYLIST_ID and EXTRA_PLAYLIST_TITLE double as the
     * shared-preference keys in savePlaylistInfoToPrefs.
     */
    public static final String EXTRA_PLAYLIST_ID = "com.samsung.roomspeaker.mymusic.EXTRA_PLAYLIST_ID";
    public static final String EXTRA_PLAYLIST_TITLE = "com.samsung.roomspeaker.mymusic.EXTRA_PLAYLIST_TITLE";
    /**
     * Carries the Integer returned by addSongsToPlaylist, converted to a string.
     */
    public static final String EXTRA_SONGS_ADDED = "com.samsung.roomspeaker.mymusic.EXTRA_SONGS_ADDED";
    private static final String ACTION_DELETE_SONGS = "com.samsung.roomspeaker.mymusic.DELETE_SONG";
    /**
     * Replaced as whole references by updateLibrary's callback and read through getPlaylists and
     * getThumbnails; volatile makes a newly assigned reference visible to other threads. Both are
     * null until the first load completes and again after destroy.
     */
    private volatile List<Playlist> mPlaylists;
    private volatile Map<Playlist, String> mThumbnails;
    /**
     * Public and set to null by destroy, which is why each callback checks it before a toast or
     * broadcast.
     */
    public Context mContext;
    private DatabaseManager mDatabaseManager;

    /**
     * Failure kinds that a subclass maps to string resource ids through messageId.
     */
    public enum Message {
        LIMIT_REACHED, CANNOT_SAVE_TO_DB, CANNOT_SAVE_DEFAULT_PLAYLIST, CANNOT_REMOVE_FROM_DB, CANNOT_RENAME
    };

    /**
     * Must return a string resource id. The LIMIT_REACHED string is used as a format with one
     * argument, DatabaseManager.MAX_ROW_COUNT.
     */
    protected abstract int messageId(Message msg);

    /**
     * Starts the first load at once, so the cache fills and ACTION_UPDATE_LIBRARY is broadcast
     * only when the database answers; until then getPlaylists returns null.
     */
    protected AbstractLibraryManager(Context context) {
        this.mContext = context;
        mDatabaseManager = new DatabaseManager(mContext);
        updateLibrary(new Intent(ACTION_UPDATE_LIBRARY));
    }

    /**
     * Clears the references. Callbacks of database operations still pending then skip what needs
     * them: updateLibrary does nothing, and no toast is shown.
     */
    public void destroy() {
        mDatabaseManager = null;
        mPlaylists = null;
        mThumbnails = null;
        mContext = null;
    }

    public DatabaseManager getDatabase() {
        return mDatabaseManager;
    }

    public List<Playlist> getPlaylists() {
        return mPlaylists;
    }

    /**
     * Converts the models in order; an empty list gives an empty list. The cast to SimpleSong
     * holds because rowModel2Song always builds a SimpleSong.
     */
    public static List<Song> rowModel2Songs(List<MediaModel> musicList) {
        List<Song> songList = new ArrayList<Song>();

        for (MediaModel rowModel : musicList) {
            Song song = rowModel2Song(rowModel);
            songList.add((SimpleSong)song);
        }

        return songList;
    }

    /**
     * Copies ten fields one to one into a new SimpleSong; nothing is checked or defaulted.
     */
    public static Song rowModel2Song(MediaModel rowModel) {
        SimpleSong song = new SimpleSong();
        song.setTitle(rowModel.getTitle());
        song.setDmsUuid(rowModel.getUuid());
        song.setLocalFilePath(rowModel.getLocalFilePath());
        song.setObjectId(rowModel.getObjectId());
        song.setSongDuration(rowModel.getSongDuration());
        song.setThumbnail(rowModel.getThumbnail());
        song.setArtist(rowModel.getArtist());
        song.setPrimaryId(rowModel.getPrimaryId());
        song.setSource(rowModel.getSource());
        song.setAlbumArtLocalPath(rowModel.getAlbumArtLocalPath());
        return song;
    }

    public Map<Playlist, String> getThumbnails() {
        return mThumbnails;
    }

    /**
     * A two-step chain: add the songs, then fetch the playlist again to get its title for the
     * preferences. After that it broadcasts ACTION_ADD_SONGS with the count the database returned.
     * playlistItemCount is passed to the database unchanged.
     */
    public void addCheckedSongsToPlaylist(List<MediaModel> rowModelList, final int playlistId,
            final int playlistItemCount) {
        List<Song> songs = rowModel2Songs(rowModelList);
        mDatabaseManager.addSongsToPlaylist(playlistId, playlistItemCount, songs,
                new DatabaseManager.Callback<Integer>() {

                    @Override
                    public void onSuccess(final Integer data) {
                        // The first callback may arrive after destroy has cleared the database, so
                        // the lookup is skipped then.
                        if (mDatabaseManager == null) return;
                        mDatabaseManager.getPlaylistById(playlistId, new DatabaseManager.Callback<Playlist>() {

                            @Override
                            public void onSuccess(Playlist playlist) {
                                String title = playlist.getTitle();
                                savePlaylistInfoToPrefs(title, playlistId);

                                Intent intent = new Intent(ACTION_ADD_SONGS);
                                // The count goes out as text; for example, 3 is sent as "3".
                                intent.putExtra(EXTRA_SONGS_ADDED, String.valueOf(data));
                                updateLibrary(intent);
                                if (mContext == null) return;
                                String message = mContext.getString(R.string.added_to_your_playlist);
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }

                            // A failed lookup after a successful add ends quietly, with no
                            // preference write, broadcast or toast.
                            @Override
                            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
                            }
                        });
                    }

                    @Override
                    public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
                        if (mContext == null) return;
                        // Every failure here, not only a full playlist, is reported as the limit
                        // message with MAX_ROW_COUNT filled in.
                        String cantAdd = String.format(mContext.getString(messageId(Message.LIMIT_REACHED)),
                                Integer.valueOf(DatabaseManager.MAX_ROW_COUNT));
                        Toast.makeText(mContext, cantAdd, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Single-song variant: there is no preference write, and success broadcasts plain
     * ACTION_UPDATE_LIBRARY.
     */
    public void addConcreteSongToPlaylist(int playlistId, Song song) {
        mDatabaseManager.addSongToPlaylist(playlistId, song, new DatabaseManager.Callback<Integer>() {

            @Override
            public void onSuccess(Integer data) {
                updateLibrary(new Intent(ACTION_UPDATE_LIBRARY));
                if (mContext == null) return;
                String message = mContext.getString(R.string.added_to_your_playlist);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
                if (mContext == null) return;
                // Only FULL_PLAYLIST produces a toast; any other error is silent.
                if (error.getCode() == com.samsung.roomspeaker.common.database.common.Error.Code.FULL_PLAYLIST) {
                    String cantAdd = String.format(mContext.getString(messageId(Message.LIMIT_REACHED)),
                            Integer.valueOf(DatabaseManager.MAX_ROW_COUNT));
                    Toast.makeText(mContext, cantAdd, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Creates a playlist with no songs. On success, the new id and title go both into preferences
     * and into the ACTION_ADD_EMPTY_PLAYLIST intent; a failed save gives no feedback.
     */
    public void addEmptyPlaylist(final String title) {
        final Playlist newPlaylist = new SimplePlaylist();
        newPlaylist.setTitle(title);
        mDatabaseManager.savePlaylist(newPlaylist, new DatabaseManager.Callback<Integer>() {

            @Override
            public void onSuccess(Integer playlistId) {
                Intent intent = new Intent(ACTION_ADD_EMPTY_PLAYLIST);
                intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
                intent.putExtra(EXTRA_PLAYLIST_TITLE, title);
                savePlaylistInfoToPrefs(title, playlistId);
                updateLibrary(intent);
                if (mContext == null) return;
                Toast.makeText(mContext, R.string.create_the_playlist, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
            }
        });
    }

    /**
     * Clears the whole database, then broadcasts ACTION_DELETE_PLAYLISTS after the reload;
     * failures are ignored.
     */
    public void deleteAllPlaylists() {
        this.mDatabaseManager.clearDatabase(new DatabaseManager.Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                updateLibrary(new Intent(ACTION_DELETE_PLAYLISTS));
            }

            @Override
            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
            }
        });
    }

    /**
     * Removes only the given playlists; success shares the ACTION_DELETE_PLAYLISTS action with
     * deleteAllPlaylists.
     */
    public void deleteCheckedPlaylists(List<Playlist> checkedPlaylists) {
        mDatabaseManager.removePlaylists(checkedPlaylists, new DatabaseManager.Callback<Integer>() {

            @Override
            public void onSuccess(Integer data) {
                updateLibrary(new Intent(ACTION_DELETE_PLAYLISTS));
            }

            @Override
            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
                if (mContext == null) return;
                // The int from messageId is passed as a resource id, which selects the resource
                // overload of makeText.
                Toast.makeText(mContext, messageId(Message.CANNOT_REMOVE_FROM_DB), Toast.LENGTH_SHORT).show();
            };
        });
    }

    /**
     * On success, the remembered id and title in preferences are replaced by this playlist,
     * whichever playlist was stored before.
     */
    public void renamePlaylist(final int playlistId, final String title) {
        mDatabaseManager.renamePlaylistTitle(playlistId, title, new DatabaseManager.Callback<Integer>() {

            @Override
            public void onSuccess(Integer data) {
                updateLibrary(new Intent(ACTION_UPDATE_LIBRARY_RENAME));
                savePlaylistInfoToPrefs(title, playlistId);
            }

            @Override
            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
                if (mContext == null) return;
                Toast.makeText(mContext, messageId(Message.CANNOT_RENAME), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Delegates with isModeAddSong false, so success broadcasts ACTION_UPDATE_LIBRARY and shows
     * the added toast.
     */
    public void savePlaylistAndMediaModels(final String playListTitle, final List<MediaModel> musicList) {
        savePlaylistAndMediaModels(playListTitle, musicList, false);
    }

    public void savePlaylistAndMediaModels(final String playListTitle, final List<MediaModel> musicList,
            final boolean isModeAddSong) {
        // The songs are converted before the next line empties the caller's list, so callers see
        // musicList empty once this returns.
        List<Song> songs = rowModel2Songs(musicList);
        musicList.clear();
        savePlaylistAndSongs(playListTitle, songs, isModeAddSong);
    }

    public void savePlaylistAndSongs(final String playListTitle, final List<Song> songs, final boolean isMoveAddSong) {

        // The list actually stored is the one adjustSongList returns, not songs itself.
        List<Song> adjustSongs = mDatabaseManager.adjustSongList(songs, 0);
        Playlist playList = (Playlist)new SimplePlaylist();
        playList.setTitle(playListTitle);
        mDatabaseManager.savePlaylist(playList, adjustSongs, new DatabaseManager.Callback<Integer>() {
            @Override
            public void onSuccess(final Integer playlistId) {
                savePlaylistInfoToPrefs(playListTitle, playlistId);
                // When true, success broadcasts ACTION_ADD_PLAYLIST with the new id and title and
                // shows no toast; otherwise it broadcasts ACTION_UPDATE_LIBRARY and shows the
                // added toast.
                if (isMoveAddSong) {
                    Intent intent = new Intent(ACTION_ADD_PLAYLIST);
                    intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
                    intent.putExtra(EXTRA_PLAYLIST_TITLE, playListTitle);
                    updateLibrary(intent);

                } else {
                    updateLibrary(new Intent(ACTION_UPDATE_LIBRARY));
                    if (mContext == null) return;
                    String message = mContext.getString(R.string.added_to_your_playlist);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
                // Any failure shows the generic cannot_add text, unlike the limit message used
                // when adding to an existing playlist.
                if (mContext == null) return;
                String cantAdd = mContext.getString(R.string.cannot_add);
                Toast.makeText(mContext, cantAdd, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void updateLibrary(final Intent intent) {
        // The broadcast is sent only after the cache has been replaced, so receivers calling
        // getPlaylists() see the new data. This method returns before that happens. After destroy()
        // it does nothing.
        if (mDatabaseManager == null) return;
        mDatabaseManager.getFullPlaylistsInfo(new DatabaseManager.Callback<Map<Playlist, String>>() {

            @Override
            public void onSuccess(Map<Playlist, String> data) {
                mThumbnails = data;
                // The playlists' order in the cache follows the key iteration order of the map the
                // database returns.
                mPlaylists = new ArrayList<Playlist>(mThumbnails.keySet());

                if (mContext != null) {
                    mContext.sendBroadcast(intent);
                }
            }

            // A failed reload keeps the old cache and sends no broadcast, so the intent passed in
            // is never delivered.
            @Override
            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
            }
        });

        // Logged when the load is requested, not when it completes.
        WLog.i("", "updateLibrary()");
    }

    /**
     * Keeps only one remembered id and title, overwriting the previous ones; the id is stored as
     * decimal text, so 12 becomes "12".
     */
    public void savePlaylistInfoToPrefs(String title, int playlistId) {
        MultiRoomUtil.getSharedPreference().writeString(EXTRA_PLAYLIST_ID, String.valueOf(playlistId));
        MultiRoomUtil.getSharedPreference().writeString(EXTRA_PLAYLIST_TITLE, title);
    }

}
