/*
 * Base class for the tabs that browse the phone's music library. Each request runs on a single
 * background thread, fetches one page from the LmcController through the fetch methods a subclass
 * provides, and posts the list to a Handler tagged with an Args code. The handler turns each list
 * into MediaModel rows and fills the list view, either replacing the rows or appending to them. A
 * root load tries songs first and falls back to directories. Every root and directory load also
 * posts a request to sync the music library database. clean() drops pending messages and shuts
 * down the executor, and after that new load requests are ignored.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.util.MusicLibrarySqlUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.dms.LmcController;
import com.samsung.roomspeaker.common.dms.MediaDirectory;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.dms.MediaType;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.modes.common.tab.Tab;
import com.samsung.roomspeaker.modes.common.tab.TabViewHolder;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.controllers.myphone.MyPhoneController;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType;
import com.samsung.roomspeaker.resource.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MyPhoneTab extends Tab {
    private final String TAG = getClass().getSimpleName();
    /**
     * Page size that getIndexStep reports to the base Tab, which supplies the startIndex and
     * endIndex of each page.
     */
    private static final int         INDEX_STEP = 500;
    private static final int REFRESH_STEP = 30;
    /**
     * With one worker thread, fetches run one at a time in the order they were submitted. The
     * executor is never recreated after clean(), so later loads on this tab do nothing.
     */
    private ExecutorService          mExecutor  = Executors.newSingleThreadExecutor();
    /**
     * Set on the calling thread before the search task is queued, and read by the handler when
     * results arrive, so it holds the most recent keyword passed in.
     */
    private String keyword;

    @SuppressLint("HandlerLeak")
    private Handler                  mHandler   = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // arg1 holds the Args code. An unknown code gives null, and the message is ignored.
            Args args = getArg(msg);
            if (args == null) {
                return;
            }

            switch (args) {

                case MEDIA_ITEMS:

                    List<MediaItem> mediaItems = null;

                    try {
                    	mediaItems = (List<MediaItem>) msg.obj;
                    } catch (ClassCastException e) {
                        WLog.e(TAG, e.toString());
                    }

                    if (mediaItems != null) {
                        // arg2 is 1 when the new rows replace the current list and 0 when they are
                        // appended. The same rule applies to the cases below.
                        fillData(convert2MediaModels(mediaItems), msg.arg2 == 1);
                    }

                    break;

                case  MEDIA_DIRECTORIES:

                    List<MediaDirectory> mediaDirectories = null;

                    try {
                    	mediaDirectories = (List<MediaDirectory>) msg.obj;
                    } catch (ClassCastException e) {
                        WLog.e(TAG, e.toString());
                    }

                    if (mediaDirectories != null) {
                        // A root load on a directory-based tab ends here, with every entry
                        // converted to a CONTAINER row unless its type is FILE.
                        fillData(convert2MediaModels(mediaDirectories), msg.arg2 == 1);
                    }

                    break;

                case MEDIA_DIRECTORY_CONTENT:

                    List<MediaItem> mediaDirectoryContent = null;

                    try {
                        mediaDirectoryContent = (List<MediaItem>) msg.obj;
                    } catch (ClassCastException e) {
                        WLog.e(TAG, e.toString());
                    }

                    if (mediaDirectoryContent != null) {
                        fillData(convert2MediaModels(mediaDirectoryContent), msg.arg2 == 1);
                    }

                    break;

                case MEDIA_SEARCHED_ITEMS:

                    List<? extends MediaDirectory> mediaSearchedItems = null;

                    try {
                    	mediaSearchedItems = (List<? extends MediaDirectory>) msg.obj;
                    } catch (ClassCastException e) {
                        WLog.e(TAG, e.toString());
                    }

                    if (mediaSearchedItems != null) {
                        // Search results go to fillSearchData along with the stored keyword, not
                        // to fillData.
                        fillSearchData(convert2MediaModels(mediaSearchedItems), keyword, msg.arg2 == 1);
                    }

                    break;
                    
                case MEDIA_SYNC_PLAYLISTS:
                	// Posted after each root or directory load, even when nothing was found.
                	// Search loads never post it.
                	MusicLibrarySqlUtil.syncMusicLibraryDB();
                	break;
            }
        }

    };

    @SuppressLint("HandlerLeak")
    public MyPhoneTab(TabViewHolder tabViewHolder, Context ctx, AddSongModeListener editModeListener) {
        super(tabViewHolder, ctx, editModeListener);
    }

    @Override
    public int getIndexStep() {
        return INDEX_STEP;
    }

    @Override
    protected PlayerType getNeededPlayerType() {
        return PlayerType.PHONE;
    }

    @Override
    protected AdapterType getAdapterType() {
        return AdapterType.MY_PHONE;
    }

    @Override
    public void onRefreshDb() {
    	WLog.d(TAG, "Refresh the content of DMS library");
        refreshPopUpDialog = DialogFactory.newPopupFileUpdatingDialog(context, context.getString(R.string.dbconstruction), true);
       
       refreshPopUpDialog.show();
       
    }

    @Override
    protected void fillListByRootContent(final int startIndex, final int endIndex, final boolean isReplaceItems) {
        WLog.d(TAG, "Get list by root content " + getType(), false);
        DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
        final LmcController lmcController = dmsApiWrapper.getLmcController();
        WLog.d(TAG, "Get list by root content : lmcController " + lmcController, false);

        // With no controller, or with the executor shut down, the request is dropped, and no
        // message reaches the handler, not even the sync message.
        if (lmcController != null && mExecutor != null && !mExecutor.isShutdown()) {

            mExecutor.execute(new Runnable() {

                @Override
                public void run() {

                	 List<MediaItem> mediaItems = getMediaItems(lmcController, startIndex, endIndex);
                	 // shutdownNow in clean() interrupts this thread, so results fetched after
                	 // that are not posted.
                	 if (mediaItems != null && !Thread.currentThread().isInterrupted()) {
                       
                         sendMessage(mHandler,
                        		 mediaItems, Args.MEDIA_ITEMS.arg, isReplaceItems ? 1 : 0);
                    } else {

                        if (!Thread.currentThread().isInterrupted()) {

                        	// Reached when getMediaItems returns null, as it does in FolderTab and
                        	// GenreTab. The directory list is posted even if it is null, and the
                        	// handler then skips it.
                        	List<MediaDirectory> mediaDirectories = getMediaDirectories(lmcController, startIndex,
                                    endIndex);
                            sendMessage(mHandler,
                            		mediaDirectories, Args.MEDIA_DIRECTORIES.arg, isReplaceItems ? 1 : 0);
                        }

                    }
                	 
                // Posted whatever the fetch returned, and even after an interrupt. By then clean()
                // has already cleared the message queue, so this message can still arrive.
                sendMessage(mHandler, null, Args.MEDIA_SYNC_PLAYLISTS.arg, 0);

                }
            });
        }
    }

    @SuppressWarnings("rawtypes")
	private void sendMessage(Handler handler,List obj, int arg1, int arg2) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    /**
     * Scans every Args value and keeps the one whose code matches arg1. The codes are unique, so
     * at most one matches, and an unknown code gives null.
     */
    private Args getArg(Message msg) {
        Args result = null;
        Args[] values = Args.values();

        for (Args arg : values) {

            if (arg.arg == msg.arg1) {
                result = arg;
            }
        }
        return result;
    }

    @Override
    protected void fillListByDirectoryContent(final String objectId, final int startIndex, final int endIndex,
            final boolean isReplaceItems) {
        WLog.d(TAG, "Get list by chosen directory content " + getType(), false);
        DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
        final LmcController lmcController = dmsApiWrapper.getLmcController();

        if (lmcController != null && mExecutor != null && !mExecutor.isShutdown()) {

            mExecutor.execute(new Runnable() {

                @Override
                public void run() {

                	 List<MediaItem> mediaDirectoryContent = getMediaDirectoryContent(lmcController, objectId,
                             startIndex, endIndex);
                	 
                    if (mediaDirectoryContent != null && !Thread.currentThread().isInterrupted()) {
                        sendMessage(mHandler,mediaDirectoryContent,
                                Args.MEDIA_DIRECTORY_CONTENT.arg, isReplaceItems ? 1 : 0);
                    }

                    sendMessage(mHandler, null, Args.MEDIA_SYNC_PLAYLISTS.arg, 0);
                }
            });

        }
    }

    @Override
    protected void fillListBySearchedContent(final String keyword, final int startIndex, final int endIndex,
            final boolean isReplaceItems) {
        WLog.d(TAG, "Get list by searched content in " + getType() + " by using Keyword: " + keyword, false);
        DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
        final LmcController lmcController = dmsApiWrapper.getLmcController();

        if (lmcController != null) {
            // Keep the keyword so it can be shown together with the search results.
        	this.keyword = keyword;
            if (mExecutor != null && !mExecutor.isShutdown()) {

                mExecutor.execute(new Runnable() {

                    @Override
                    public void run() {

                    	List<? extends MediaDirectory> mediaSearchedItems = getMediaSearchedItems(lmcController, startIndex, endIndex,
                                keyword);

                        if (mediaSearchedItems != null && !Thread.currentThread().isInterrupted()) {
                            sendMessage(mHandler,mediaSearchedItems,
                                    Args.MEDIA_SEARCHED_ITEMS.arg, isReplaceItems ? 1 : 0);
                        }
                    }
                });

            }

        }
    }

    protected <T extends MediaDirectory> List<MediaModel> convert2MediaModels(List<T> items) {
        // The server's UDN is read once per conversion and stored only on song rows.
        String uuid = MultiRoomUtil.getDmsApiWrapper().getUdn();

        List<MediaModel> result = new ArrayList<MediaModel>(items.size());

        // count walks every entry, while index numbers only the songs. For example, [folder, song,
        // song] gives the two songs the positions "0" and "1", and the folder row gets null.
        for (int index = 0, count = 0; count < items.size(); ++count) {
        	T entry = items.get(count);
            MediaModel model = null;
            if (entry.getType() == MediaType.FILE) {
            	// The cast assumes every entry of type FILE is a MediaItem, and a
            	// ClassCastException would be thrown here otherwise.
            	MediaItem song = (MediaItem) entry;
                model =
                        new MediaModel(song.getTitle(), song.getArtist(), song.getAlbum(),
                        		"AUDIO",song.getObjectID(), song.getCoverUrl(), song.getFilePath(), song.getDuration(), uuid,
                                null, null, String.valueOf(index), song.getAlbumArtLocalPath(), song.getMediaId());
                result.add(model);
                ++index;
            } else {
                // A container row stores the browse ID where a song stores its object ID, with
                // duration 0, media ID -1 and no UDN. The browse ID is later passed back as
                // objectId to getMediaDirectoryContent.
                model =
                        new MediaModel(entry.getTitle(), null, null,
                        		"CONTAINER", entry.getBrowseID(), entry.getCoverUrl(), null, 0L, null, null, null, null, entry.getAlbumArtLocalPath(),-1L);
                result.add(model);
            }

        }

        return result;
    }

    @Override
    protected String getEmptyViewText() {
        int rId = R.string.please_check_your_phone_music;

        // Any device type other than PHONE gets the tablet wording.
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
            rId = R.string.please_check_your_tablet_music;
        }

        return context.getString(rId);
    }

    @Override
    public void clean() {

        if (mHandler != null) {
            // Removes every pending result and sync message, so no fillData call runs after the
            // tab has been cleaned.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mExecutor != null) {
            // Interrupts a running fetch and discards queued ones. The isInterrupted checks in the
            // tasks depend on this.
            mExecutor.shutdownNow();
        }

        super.clean();
    }

    @Override
    protected void goToPreviousState() {
    	
    	 /*
         * At the root level, hand the back press over to the controller.
         */
        if (getNestingLevel() <= 0) {
        	// At the root the back press goes to MyPhoneController only when the listener is one.
        	// Otherwise nothing happens.
        	if (addSongModeListener instanceof MyPhoneController) {
        		((MyPhoneController)addSongModeListener).onBackPressed();
        	}
        } else {
        	super.goToPreviousState();
        }
    	
        
    }

    /**
     * The codes travel in Message.arg1 and must stay unique, because getArg selects by value.
     */
    enum Args {
        MEDIA_ITEMS(1), MEDIA_DIRECTORIES(2), MEDIA_DIRECTORY_CONTENT(3), MEDIA_SEARCHED_ITEMS(4), MEDIA_SYNC_PLAYLISTS(5);

        int arg;

        Args(int arg) {
            this.arg = arg;
        }
    }

    /**
     * Returning null means the tab has no flat song list, which makes the root load fall back to
     * getMediaDirectories.
     */
    protected abstract List<MediaItem> getMediaItems(LmcController lmcController, int startIndex, int endIndex);

    protected abstract List<MediaDirectory> getMediaDirectories(LmcController lmcController, int startIndex, int endIndex);

    protected abstract List<MediaItem> getMediaDirectoryContent(LmcController lmcController, String objectId, int startIndex,
            int endIndex);

    /**
     * May return songs or directories. The handler converts either kind and always passes the rows
     * to fillSearchData.
     */
    protected abstract List<? extends MediaDirectory> getMediaSearchedItems(LmcController lmcController, int startIndex, int endIndex,
            String keyword);
   
}
