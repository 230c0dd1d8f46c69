/*
 * Runs playlist and favourite-song database operations off the calling thread and delivers each
 * outcome back through a callback. Each public method checks its arguments first; a bad argument
 * reports WRONG_DATA to the callback at once, on the caller's thread. Otherwise the work is queued
 * on one single-thread executor, so operations run one at a time in submission order. Each queued
 * task asks DatabaseEngine for an OperationResult and hands it, with the callback, to
 * CallbackHandler, which posts a message and later calls onSuccess or onFail on the thread that
 * built this manager.
 */
package com.samsung.roomspeaker.common.database.async;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import com.samsung.roomspeaker.common.database.common.ArgumentValidator;
import com.samsung.roomspeaker.common.database.common.Error;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.SimpleSong;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.mymusic.AbstractLibraryManager;
import com.samsung.roomspeaker.common.player.model.UicSongItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DatabaseManager {
	private static final String LOG_TAG = DatabaseManager.class.getSimpleName();
	
	/**
	 * Upper bound on songs in one playlist; adjustSongList trims additions so the existing count
	 * plus the new songs does not exceed it.
	 */
	public static final int MAX_ROW_COUNT = 360;
	
	private final DatabaseEngine databaseEngine;
	private final ArgumentValidator argumentValidator; 	
	/**
	 * Created in the constructor without a Looper argument, so it binds to the constructing
	 * thread's Looper; that thread must have one, and every callback other than an argument
	 * failure runs there.
	 */
	private final CallbackHandler handler;
	
	private final Executor executor;
	
	public DatabaseManager(Context context) {
		// A single worker thread keeps database operations serialized, so no two tasks run at the
		// same time.
		this.executor = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder().namingPattern("DatabaseManagerPoolThread-%d").build());
		this.databaseEngine = new DatabaseEngine(context);
		
		this.argumentValidator = new ArgumentValidator();
		this.handler = new CallbackHandler();
	}

	public void getPlaylistSongs(final int playlistId, final Callback<List<Song>> callback) {
		if (!argumentValidator.checkNotLessZero(playlistId, "playlistId")) {
			sendArgumentFailCallback(callback);
		} else {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					OperationResult<List<Song>> result = databaseEngine.getPlaylistSongs(playlistId);
					handler.sendCallback(callback, result);
				}
			});
		}
	}
	
	public void getFavoriteSongs(final Callback<List<Song>> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				OperationResult<List<Song>> result = databaseEngine.getFavoriteSongs();
				handler.sendCallback(callback, result);
			}
		});
	}
	
	public void isFavoriteSong(final Song song, final Callback<Boolean> callback) {
		executor.execute(new Runnable() {
			public void run() {
				OperationResult<Boolean> result = databaseEngine.isFavoriteSong(song);
				handler.sendCallback(callback, result);
			}
		});
	}
	
	public void isFavoriteSong(final UicSongItem songItem, final Callback<Boolean> callback) {
		executor.execute(new Runnable() {
			public void run() {
				OperationResult<Boolean> result = databaseEngine.isFavoriteSong(songItem);
				handler.sendCallback(callback, result);
			}
		});
	}
	
	public void updateSongToFavorite(final Song song, final boolean isFavorite, final Callback<Boolean> callback) {
		executor.execute(new Runnable() {
			public void run() {
				OperationResult<Boolean> result = databaseEngine.updateSongToFavorite(Collections.singletonList(song), isFavorite); 
				handler.sendCallback(callback, result);
			}
		});
	}
	
	public void updateSongToFavorite(final UicSongItem songItem, final boolean isFavorite, final Callback<Boolean> callback) {
		executor.execute(new Runnable() {
			public void run() {
				// The conversion to SimpleSong happens inside the task on the worker thread, not
				// when this method is called.
				Song song = new SimpleSong(songItem);
				OperationResult<Boolean> result = databaseEngine.updateSongToFavorite(Collections.singletonList(song), isFavorite); 
				handler.sendCallback(callback, result);
			}
		});
	}
	
	public void updateSongToFavorite(final List<MediaModel> mediaModelList, final boolean isFavorite, final Callback<Boolean> callback) {
		executor.execute(new Runnable() {
			public void run() {
				// mediaModelList is converted when the task runs, not when this method is called.
				List<Song> songList = AbstractLibraryManager.rowModel2Songs(mediaModelList);
				OperationResult<Boolean> result = databaseEngine.updateSongToFavorite(songList, isFavorite); 
				handler.sendCallback(callback, result);
			}
		});
	}
	
	public void getPlaylists(final Callback<List<Playlist>> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				OperationResult<List<Playlist>> result = databaseEngine.getPlaylists();
				handler.sendCallback(callback, result);
			}
		});
		
	}
	
	public void getFullPlaylistsInfo(final Callback<Map<Playlist, String>> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				OperationResult<Map<Playlist, String>> result = databaseEngine.getFullPlaylistsInfo();
				handler.sendCallback(callback, result);
			}
		});
		
	}
	
	public void getPlaylistById(final int playlistId, final Callback<Playlist> callback) {
		if (!argumentValidator.checkNotLessZero(playlistId, "playlistId")) {
			sendArgumentFailCallback(callback);
		} else {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					OperationResult<Playlist> result = databaseEngine.getPlaylistById(playlistId);
					handler.sendCallback(callback, result);
				}
			});
		}
	}
	
	public void savePlaylist(final Playlist playlist, final Callback<Integer> callback) {
		// Delegates with an empty song list, so the playlist is saved without songs.
		savePlaylist(playlist, Collections.<Song>emptyList(), callback);
	}
	
	public void savePlaylist(final Playlist playlist, final List<Song> songs,final Callback<Integer> callback) {
		if (!argumentValidator.checkNotNull(playlist, "playlist")
				|| !argumentValidator.checkList(songs, "songs")) {
			sendArgumentFailCallback(callback);
		} else {
			
			// Only the title is taken from the Playlist, and it is read now on the caller's
			// thread; the engine receives the title and songs, not the Playlist object.
			final String playListTitle = playlist.getTitle();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					OperationResult<Integer> result = databaseEngine.savePlaylist(playListTitle, songs);
					handler.sendCallback(callback, result);
				}
			});
		}
	}
	
	public void addSongToPlaylist(final int playlistId, final Song song, final Callback<Integer> callback) {
		if (!argumentValidator.checkNotLessZero(playlistId, "playlistId") 
				|| !argumentValidator.checkNotNull(song, "song")) {
			sendArgumentFailCallback(callback);
		} else {
			// Wraps the single song in a one-element list and reuses the batch path, which does
			// not go through adjustSongList and its size cap.
			addListOfSongToPlaylist(playlistId, Collections.singletonList(song), callback);
		}
	}
	
	public void addSongsToPlaylist(final int playlistId,int playlistItemCount, final List<Song> songs, final Callback<Integer> callback) {
		// Trimming happens before validation, and adjustSongList never returns null, so a null
		// songs list becomes an empty list here and fails on the size check.
		final List<Song> list = adjustSongList(songs, playlistItemCount);
		if (!argumentValidator.checkNotLessZero(playlistId, "playlistId") 
				|| !argumentValidator.checkList(list, "songs")
				|| list.size() == 0) {
			sendArgumentFailCallback(callback);
		} else {
			addListOfSongToPlaylist(playlistId, list, callback);
		}
	}

	/**
	 * Returns a new list of at most MAX_ROW_COUNT - playlistItemCount leading songs. With
	 * playlistItemCount 350 and 20 songs, restSize is 10 and the first 10 are copied; with 5
	 * songs, get(5) throws, the catch ends the loop, and all 5 are returned. A restSize of zero or
	 * less, or a null songs list, yields an empty list.
	 */
	public List<Song> adjustSongList(final List<Song> songs, int playlistItemCount) {
		final int restSize = MAX_ROW_COUNT - playlistItemCount;
		final List<Song> addSongs = new ArrayList<Song>(); 
		try {
			for(int i = 0; i < restSize; i++) {
				addSongs.add(songs.get(i));
			}
		} catch(Exception e) {e.printStackTrace();} 
		
		return addSongs;
	}
	
	public void renamePlaylistTitle(final int playlistId, final String newTitle, final Callback<Integer> callback) {
		if (!argumentValidator.checkNotLessZero(playlistId, "playlistId") 
				|| !argumentValidator.checkNotNull(newTitle, "newTitle")) {
			sendArgumentFailCallback(callback);
		} else {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					OperationResult<Integer> result = databaseEngine.renamePlaylistTitle(playlistId, newTitle);
					handler.sendCallback(callback, result);
				}
			});
		}
	}

	public void removePlaylists(final List<Playlist> playlists, final Callback<Integer> callback) {
		List<Integer> playlistsId = null;
		
		// The checks short-circuit, so ids are collected only after the list is non-null and
		// passes the size check; the assignment inside the condition keeps those ids for the else
		// branch.
		if (  !argumentValidator.checkNotNull(playlists, "playlists")
			|| !argumentValidator.checkListSize(playlists, "playlists")
			|| ((playlistsId = obtainPlaylistsIds(playlists)) == null)
		) {
			sendArgumentFailCallback(callback);
		} else {
			removePlaylistsByListOfId(playlistsId, callback);
		}
	}
	
	public void removePlaylistsById(final List<Integer> playlistIds, Callback<Integer> callback) {
		if (!argumentValidator.checkListOfId(playlistIds, "playlistIds")) {
			sendArgumentFailCallback(callback);
		} else {
			removePlaylistsByListOfId(playlistIds, callback);
		}
	}
	
	public void removeSongs(final int playlistId, final List<Song> songs, Callback<Integer> callback) {
		List<Integer> songsIds = null;
		
		// As in removePlaylists, primary ids are gathered only once the earlier checks pass, and a
		// null result means some song was null or had a negative id.
		if ( !argumentValidator.checkNotLessZero(playlistId, "playlistId")
			|| !argumentValidator.checkNotNull(songs, "songs") 
			|| !argumentValidator.checkListSize(songs, "songs")	
			|| ((songsIds = obtainSongsIds(songs)) == null)
		) {
			sendArgumentFailCallback(callback);
		} else {
			removeSongsByListOfId(playlistId, songsIds, callback);
		}
	}
	
	public void removeSongsById(final int playlistId, List<Integer> songIds, Callback<Integer> callback) {
		if (   !argumentValidator.checkNotLessZero(playlistId, "playlistId")
			|| !argumentValidator.checkListOfId(songIds, "songIds")) {
		
			sendArgumentFailCallback(callback);
		} else {
			removeSongsByListOfId(playlistId, songIds, callback);
		}
	}
	
	/**
	 * Runs after all earlier queued operations because it shares their single worker thread.
	 */
	public void clearDatabase(final Callback<Integer> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				OperationResult<Integer> result = databaseEngine.clearDatabase();
				handler.sendCallback(callback, result);
			}
		});
	}
	
	private void addListOfSongToPlaylist(final int playlistId, final List<Song> songs, final Callback<Integer> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				OperationResult<Integer> result = databaseEngine.addListOfSongToPlaylist(playlistId, songs); 
				handler.sendCallback(callback, result);
			}
		});
	}
	
	private void removePlaylistsByListOfId(final List<Integer> playlistIds, final Callback<Integer> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				OperationResult<Integer> result = databaseEngine.removePlaylistsByListOfId(playlistIds);
				handler.sendCallback(callback, result);
			}
		});
	}
	
	private void removeSongsByListOfId(final int playlistId, final List<Integer> songIds, final Callback<Integer> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				OperationResult<Integer> result = databaseEngine.removeSongsByListOfId(playlistId, songIds); 
				handler.sendCallback(callback, result);
			}
		});
	}
	
	/**
	 * Builds the id list in input order, but returns null as soon as one playlist is null or has a
	 * negative id, discarding ids already collected; callers treat null as an argument failure.
	 */
	private List<Integer> obtainPlaylistsIds(List<Playlist> playlists) {
		List<Integer> playlistsId = new ArrayList<Integer>(playlists.size());
		for(Playlist playlist : playlists) {
			if ( !argumentValidator.checkNotNull(playlist, "playlist") 
				|| !argumentValidator.checkNotLessZero(playlist.getId(), "playlist.getId()")) {

				playlistsId = null;
				break;
			} 
			
			playlistsId.add(playlist.getId());
		}
		
		return playlistsId;
	}
	
	/**
	 * Same rule as obtainPlaylistsIds, using each song's primary id.
	 */
	private List<Integer> obtainSongsIds(List<Song> songs) {
		List<Integer> songsIds = new ArrayList<Integer>(songs.size());
		for(Song song : songs) {
			if ( !argumentValidator.checkNotNull(song, "song")
				|| !argumentValidator.checkNotLessZero(song.getPrimaryId(), "song.getPrimaryId()")) {

				songsIds = null;
				break;
			} 
			
			songsIds.add(song.getPrimaryId());
		}
		
		return songsIds;
	}
	
	/**
	 * Called on the caller's thread, not through the handler, so argument failures reach onFail
	 * before the public method returns; a null callback is ignored. The message text is whatever
	 * the validator's getCondition() returns after the failed check.
	 */
	private void sendArgumentFailCallback(Callback callback) {
		if (callback != null) {
			callback.onFail(new Error(Error.Code.WRONG_DATA, argumentValidator.getCondition()));
		}
	}
	
	/**
	 * Serializable because CallbackHandler stores the callback in a Bundle with putSerializable.
	 */
	public interface Callback<T> extends Serializable {
		void onSuccess(T data);
		void onFail(Error error);
	}
	
	private static class CallbackHandler extends Handler {
		private static final String RESPONSE_KEY = "com.samsung.roomspeaker.db.response_key";
		private static final String CALLBACK_KEY = "com.samsung.roomspeaker.db.callback_key";
		private static final int CALLBACK_MESSAGE = 0x202B1;
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == CALLBACK_MESSAGE) {
				DatabaseManager.Callback callback = (DatabaseManager.Callback) msg.getData().get(CALLBACK_KEY);
				OperationResult result = (OperationResult) msg.getData().get(RESPONSE_KEY);
				
				// A missing callback or result is only logged; no callback method is invoked.
				if (callback == null || result == null) {
					WLog.e(LOG_TAG, "CallbackHandler: callback == null || result == null");
				} else {
					// The success flag alone selects the path: onSuccess gets getData(), which may
					// be null, otherwise onFail gets getError().
					if (result.isSuccess()) {
						callback.onSuccess(result.getData());
					} else {
						callback.onFail(result.getError());
					}
				}
			}
		}
		
		
		/**
		 * Runs on the worker thread; posting a message hands the result over to the handler's
		 * thread. With a null callback nothing is posted and the result is dropped.
		 */
		public void sendCallback(DatabaseManager.Callback callback, OperationResult result) {
			if (callback != null) {
				Bundle bundle = new Bundle(); 
				bundle.putSerializable(RESPONSE_KEY, result);
				bundle.putSerializable(CALLBACK_KEY, callback);
				
				// obtainMessage targets this handler, so sendToTarget enqueues the message on its
				// Looper.
				Message msg = obtainMessage(CALLBACK_MESSAGE);
				msg.setData(bundle);
				msg.sendToTarget();
			} 
		}
	}
}
