/*
 * Runs one keyword search for a connected speaker across three kinds of source and collects the
 * results per tab. The phone's own media library is queried through an LmcController on a single
 * background thread. Content-provider (CP) services are queried with CPM commands that are sent to
 * the speaker after staggered delays. Network media servers are queried with a device search
 * command. Results arrive either from the executor or through the onCpmResponse/onUicResponse
 * observer callbacks. Responses whose timestamp does not match mSearchTimeStamp are dropped, the
 * rest become SearchItem lists, and these are posted to mHandler, which turns the Args/Args2 codes
 * into a SearchTabType and stores the data in SearchResultData. SearchListMatcher keeps static
 * records of known and already-queried CPs and devices, so each source is asked once per search
 * until clear() resets it.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.dms.LmcController;
import com.samsung.roomspeaker.common.dms.MediaDirectory;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.location.LocationCase;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.GlobalSearchItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MusicItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.search.SearchCategory.CategoryGroup;
import com.samsung.roomspeaker.search.SearchTabHostManager.SearchTabType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as both a UIC and a CPM response observer. It registers itself in the constructor and
 * unregisters only in destory(), so an instance that is never destroyed keeps receiving speaker
 * responses.
 */
public class UniversalSearchManager implements UicResponseObserver, CpmResponseObserver {

    /**
     * Page size for phone-library queries. A page that comes back with exactly this many items is
     * reported as MEDIA_ITEM_NEED_MORE, and a shorter page is reported as complete.
     */
    private static final int MAX_MYPHONE_ITEMS = 30;
    /**
     * Page size for CP keyword searches. A response with exactly 20 items is reported as needing
     * more, so the UI can call searchMore with the next start index.
     */
    private static final int MAX_CP_ITEMS = 20;
    /**
     * Page size for CP browse requests. It uses the same full-page rule: exactly 200 items means
     * more may follow.
     */
    private static final int MAX_CP_BROWSE_ITEMS = 200;
    /**
     * These category strings are sent in CP and phone requests and compared with the category
     * echoed back in CP responses, so they must match what the speaker returns.
     */
    private static final String CATEGORY_ARTIST = "artist";
    private static final String CATEGORY_ALBUM = "album";
    private static final String CATEGORY_SONG = "song";
    private static final String CATEGORY_STATION = "station";
    private static final String MAX_DMS_ITEMS = "1000";

    /**
     * Device search responses name their categories separately, and songs come back as "title"
     * rather than "song", so onUicResponse matches against this second set.
     */
    private static final String DEVICE_CATEGORY_SONG = "title";
    private static final String DEVICE_CATEGORY_ARTIST = "artist";
    private static final String DEVICE_CATEGORY_ALBUM = "album";

    /**
     * A single worker thread, so phone-library queries run one at a time in the order they were
     * submitted and never on the handler's thread.
     */
    private ExecutorService mExecutor;
    private String mSpeakerIp;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that built this manager, and every result is applied to SearchResultData on that thread.
     */
    private Handler mHandler;
    /**
     * Holds delayed SearchCommand messages. Pending CP requests live here until they fire, and
     * clear() or destory() can cancel them all at once.
     */
    private Handler mCPDelayExecutor;
    private OnCategoryListChangeListener mListener;
    /**
     * Identifies the current keyword search. While it is empty, isVaildResponse rejects every
     * GlobalSearch and UniversalSearchMusicList response.
     */
    private String mSearchTimeStamp = "";
    /**
     * Browse ids of CP album-under-artist requests that are still waiting for a Browse response.
     * Each id is consumed by isAlbumBrowse when its response arrives.
     */
    private ArrayList<String> mCpAlbumRequestIds = new ArrayList<String>();
    /**
     * Set only by an ALL search. Until clear() resets it, it lets searchByUpdatedList query
     * sources that appear later.
     */
    private boolean doAllSearch;
    /**
     * Keeps the phone library from being searched more than once per clear() cycle, even when
     * MYPHONE and ALL searches both run.
     */
    private boolean doMyphoneSearch;

    interface OnCategoryListChangeListener {
        public abstract void refreshCategoryDevices(List<DmsItem> list);
        public abstract void refreshCategoryCps(List<ServiceData> list);
    }

    /**
     * Must run on a thread that has a Looper, because both handlers are created here without an
     * explicit Looper. The manager registers itself as an observer before the handlers exist, so
     * this setup is expected to happen on the thread that delivers responses.
     */
    @SuppressLint("HandlerLeak")
    public UniversalSearchManager(OnCategoryListChangeListener listener, String speakerIp) {
        mSpeakerIp = speakerIp;
        mListener = listener;
        MultiRoomUtil.getCommandRemoteController().addAllUicResponseObserver(this);
        MultiRoomUtil.getCommandRemoteController().addCpmResponseObserver(this);
        mExecutor = Executors.newSingleThreadExecutor();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // An unknown arg1 code gives null, and the message is then ignored completely.
                Args first = getArg(msg);
                if (first != null) {
                    Args2 second = getArg2(msg);
                    // SONG is also the tab used for the Args codes that the switch does not list
                    // (MEDIA_ITEMS through MEDIA_SEARCHED_ITEMS).
                    SearchTabType searchTab = SearchTabType.SONG;
                    switch (first) {
                        case MEDIA_ITEMS_SONG:
                            searchTab = SearchTabType.SONG;
                            break;
                        case MEDIA_ITEMS_ARTIST_SONG:
                            searchTab = SearchTabType.ARTISTS_1DEPTH;
                            break;
                        case MEDIA_ITEMS_ALBUM_SONG:
                            searchTab = SearchTabType.ALBUMS_SONG;
                            break;
                        case MEDIA_ITEMS_STATION_SONG:
                            searchTab = SearchTabType.STATIONS;
                            break;
                        case MEDIA_DIRECTORIES_ARTIST:
                            searchTab = SearchTabType.ARTISTS;
                            break;
                        case MEDIA_DIRECTORIES_ALBUM:
                            searchTab = SearchTabType.ALBUMS;
                            break;
                        case MEDIA_ITEMS_ARTIST_ALBUM_SONG:
                            searchTab = SearchTabType.ARTISTS_2DEPTH;
                            break;
                        default:
                            break;
                    }
                    // A MEDIA_NO_ITEM_COMPLETE message carries a SearchCategory that names the
                    // source that finished without items. Every other code carries a List of
                    // SearchItem.
                    if (second == Args2.MEDIA_NO_ITEM_COMPLETE) {
                        SearchCategory category = null;
                        try {
                            // If obj is not a SearchCategory, the cast fails, category stays null,
                            // and the message has no effect.
                            category = (SearchCategory) msg.obj;
                        } catch (ClassCastException e) {
                        }
                        if (category != null) {
                            SearchResultData.getInstance().setItemLoadComplete(searchTab, category);
                        }
                    } else {
                        List<SearchItem> items = null;
                        try {
                            items = (List<SearchItem>) msg.obj;
                        } catch (ClassCastException e) {
                        }
                        if (items != null) {
                            // Passes 1 for a complete page and 0 when more can be requested. An
                            // unrecognised arg2 code leaves the value at -1.
                            int finish = -1;
                            if (second == Args2.MEDIA_ITEM_COMPLETE) {
                                finish = 1;
                            } else if (second == Args2.MEDIA_ITEM_NEED_MORE) {
                                finish = 0;
                            }
                            SearchResultData.getInstance().setItems(searchTab, items, finish);
                        }
                    }
                }
            }
        };

        mCPDelayExecutor = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The obj is always a SearchCommand posted by sendDelayCpExeutor. Its timeStamp
                // was captured when the command was scheduled, so a command that fires after a
                // newer search yields responses that isVaildResponse rejects.
                SearchCommand searchCommand = (SearchCommand) msg.obj;
                sendCommandCP(searchCommand.category, searchCommand.uids, searchCommand.keyword,
                        searchCommand.startIndeox, searchCommand.timeStamp);
            }
        };
    }

    /**
     * Holds the arguments of one delayed CP request. The delay handler reads only category, uids,
     * keyword, startIndeox and timeStamp; group and isBrowseSearch are stored but not read there.
     */
    class SearchCommand {
        public SearchCategory.CategoryGroup group;
        public boolean isBrowseSearch;
        public List<String> uids;
        public int startIndeox;
        public String keyword;
        public String category;
        public String timeStamp;

        public SearchCommand(SearchCategory.CategoryGroup group, boolean isBrowseSearch,
                List<String> uids, int startIndeox, String keyword, String category,
                String timeStamp) {
            this.group = group;
            this.isBrowseSearch = isBrowseSearch;
            this.uids = uids;
            this.startIndeox = startIndeox;
            this.keyword = keyword;
            this.category = category;
            this.timeStamp = timeStamp;
        }
    }

    /**
     * Scans every Args value for the one whose code equals arg1. The codes are distinct, so at
     * most one value matches.
     */
    private Args getArg(Message msg) {
        Args result = null;
        Args ary[] = Args.values();
        for (Args a : ary) {
            if (a.arg == msg.arg1) {
                result = a;
            }
        }
        return result;
    }

    /**
     * Works the same way as getArg, but over arg2 and the Args2 codes.
     */
    private Args2 getArg2(Message msg) {
        Args2 result = null;
        Args2 ary[] = Args2.values();
        for (Args2 a : ary) {
            if (a.arg2 == msg.arg2) {
                result = a;
            }
        }
        return result;
    }

    /**
     * Posts a page of results. The handler tells this apart from the SearchCategory overload by
     * arg2 alone, so callers must pair a list only with MEDIA_ITEM_COMPLETE or
     * MEDIA_ITEM_NEED_MORE.
     */
    private void sendMessage(Handler handler, List<SearchItem> results, int first,
            int second) {
        Message msg = handler.obtainMessage();
        msg.obj = results;
        msg.arg1 = first;
        msg.arg2 = second;
        handler.sendMessage(msg);
    }

    /**
     * Posts a "nothing more" notice for one source. Use it with MEDIA_NO_ITEM_COMPLETE so the
     * handler casts obj to SearchCategory.
     */
    private void sendMessage(Handler handler, SearchCategory category, int first, int second) {
        Message msg = handler.obtainMessage();
        msg.obj = category;
        msg.arg1 = first;
        msg.arg2 = second;
        handler.sendMessage(msg);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // 1. Search Interface
    ///////////////////////////////////////////////////////////////////////////////

    public void searchMore(SearchCategory category, SearchTabType tabType, String keyword,
            int startIndex) {
        // Loads the next page for one source. Only CP and MYPHONE sources support paging; DEVICE
        // and ALL requests are silently ignored.
        CategoryGroup group = category.getGroupType();
        // Stays null for any tab other than SONG, ARTISTS, ALBUMS and STATIONS, and that null is
        // passed on to the request.
        String getCategory = null;
        // CP and MYPHONE request more items per category.
        if (tabType == SearchTabType.SONG) {
            getCategory = CATEGORY_SONG;
        } else if (tabType == SearchTabType.ARTISTS) {
            getCategory = CATEGORY_ARTIST;
        } else if (tabType == SearchTabType.ALBUMS) {
            getCategory = CATEGORY_ALBUM;
        } else if (tabType == SearchTabType.STATIONS) {
            getCategory = CATEGORY_STATION;
        }

        switch (group) {
            case CP:
                List<String> cpNames = new ArrayList<String>();
                // CP requests take a list of names, so the single CP id is wrapped in a list.
                // Reusing mSearchTimeStamp lets the responses pass isVaildResponse for the current
                // search.
                cpNames.add(category.getItemId());
                sendCommandCP(getCategory, cpNames, keyword, startIndex, mSearchTimeStamp);
                break;
            case MYPHONE:
                sendCommandMyphone(getCategory, keyword, startIndex);
                break;
            case DEVICE: // Device no more-items request.
            case ALL:
            default:
                break;
        }
    }

    public void searchBrowse(SearchCategory category, SearchTabType tabType, String browseId,
            int startIndex, boolean browseAlbum) {
        // it has no difference between Artists or Artists 2depth .
        CategoryGroup group = category.getGroupType();
        // For the 1-depth and 2-depth artist tabs, this browses an artist's content, or an album
        // inside that artist when browseAlbum is true. ALBUMS_SONG always browses an album.
        String getCategory = null;
        if (tabType == SearchTabType.ARTISTS_1DEPTH || tabType == SearchTabType.ARTISTS_2DEPTH) {
            getCategory = CATEGORY_ARTIST;
            if (browseAlbum) {
                getCategory = CATEGORY_ALBUM;
            }
        }

        // album 2 depth
        if (tabType == SearchTabType.ALBUMS_SONG) {
            getCategory = CATEGORY_ALBUM;
        }
        switch (group) {
            case CP:
                if(browseAlbum){
                    // Remembers this browse id, so that when the Browse response with this request
                    // id arrives, onCpmResponse routes it to the artist tabs instead of the album
                    // tab.
                    mCpAlbumRequestIds.add(browseId);
                }
                sendCommandCPBrowse(getCategory, category.getItemId(), browseId, startIndex, mSearchTimeStamp);
                break;
            case DEVICE: // Device no more-items request.
                break;
            case MYPHONE:
                sendCommandMyphoneBrowse(startIndex, browseId, getCategory);
                break;
            case ALL:
            default:
                break;
        }
    }

    public void searchByKeyword(SearchCategory category, String keyword) {
        // Starts a new search generation. Responses still in flight for an earlier keyword carry
        // the old stamp and are dropped from then on.
        mSearchTimeStamp = "" + System.currentTimeMillis();
        search(category, keyword);
    }

    public void searchByTabchange(SearchCategory category) {
        // Switching tabs reuses the stored keyword and the existing timestamp, so its responses
        // still count. Sources already queried for this search are filtered out by
        // SearchListMatcher.
        String keyword = SearchResultData.getInstance().getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            search(category, keyword);
        }
    }

    /**
     * Called after the CP or device list changes. It only acts after an ALL search, and then
     * queries only the sources that getAllRequestList reports as not yet requested.
     */
    public void searchByUpdatedList(CategoryGroup modifiedGroup) {
        if (doAllSearch) {
            String keyword = SearchResultData.getInstance().getKeyword();
            if (!TextUtils.isEmpty(keyword)) {
                // Modified Group CP, DEVICE request new list.
                switch (modifiedGroup) {
                    case CP:
                        List<String> addedCpName = SearchListMatcher
                        .getAllRequestList(CategoryGroup.CP);
                        sendCommandCPAll(addedCpName, keyword);
                        break;
                    case DEVICE:
                        List<String> addedDmsUdns = SearchListMatcher
                        .getAllRequestList(CategoryGroup.DEVICE);
                        if (addedDmsUdns.size() > 0) {
                            sendCommandDevice(addedDmsUdns, keyword, mSearchTimeStamp);
                        }
                        break;
                    case MYPHONE:
                    case ALL:
                    default:
                        break;
                }
            }
        }
    }

    private void search(SearchCategory category, String keyword) {
        if (category.getGroupType() == CategoryGroup.MYPHONE) {
            // The phone library is searched for songs, artists and albums in one go. The three
            // queries run in that order on the single executor thread.
            if (!doMyphoneSearch) {
                doMyphoneSearch = true;
                sendCommandMyphone(CATEGORY_SONG, keyword, 0);
                sendCommandMyphone(CATEGORY_ARTIST, keyword, 0);
                sendCommandMyphone(CATEGORY_ALBUM, keyword, 0);
            }
        } else if (category.getGroupType() == CategoryGroup.CP) {
            // Returns the CP id the first time it is asked for during this search and an empty
            // list after that. On an empty list, sendCommandCPAll sends nothing.
            List<String> cpNames = SearchListMatcher.getRequestList(CategoryGroup.CP,
                    category.getItemId());
            sendCommandCPAll(cpNames, keyword);
        } else if (category.getGroupType() == CategoryGroup.DEVICE) {
            // Follows the same once-per-search rule for a single device, so the list may be empty
            // if that device was already queried.
            List<String> dmsUdns = SearchListMatcher.getRequestList(CategoryGroup.DEVICE,
                    category.getItemId());
            sendCommandDevice(dmsUdns, keyword, mSearchTimeStamp);
        }  else if (category.getGroupType() == CategoryGroup.ALL) {
            // Marks that every source should be searched, so searchByUpdatedList also covers CPs
            // and devices reported after this point.
            doAllSearch = true;
            if (!doMyphoneSearch) {
                doMyphoneSearch = true;
                sendCommandMyphone(CATEGORY_SONG, keyword, 0);
                sendCommandMyphone(CATEGORY_ARTIST, keyword, 0);
                sendCommandMyphone(CATEGORY_ALBUM, keyword, 0);
            }
            // Collects every known CP not yet queried in this search, so repeating an ALL search
            // with the same stamp does not resend requests to CPs already asked.
            List<String> cpNames = SearchListMatcher
            .getAllRequestList(CategoryGroup.CP);
            sendCommandCPAll(cpNames, keyword);
            List<String> dmsUdns = SearchListMatcher
            .getAllRequestList(CategoryGroup.DEVICE);
            if (dmsUdns.size() > 0) {
                sendCommandDevice(dmsUdns, keyword, mSearchTimeStamp);
            }
        }
    }

    /**
     * Schedules one request per category (song, artist, album, station) for all the given CPs,
     * spaced by a gap. An empty keyword or an empty CP list sends nothing.
     */
    private void sendCommandCPAll(List<String> cpNames, String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            int cpSize = cpNames.size();
            if (cpSize == 0) {
                return;
            }
            // Spread the per-category requests out; more CPs need a larger gap.
            long gap = 1000;
            // The gap grows with the number of CPs: 1 CP gives 1000 ms, 2 CPs give 1500 ms, 3 to 5
            // give 2000 ms, and 6 or more give 3000 ms.
            if (cpSize == 1) {
                gap = 1000;
            } else if (cpSize < 3) {
                gap = 1500;
            } else if (cpSize < 6) {
                gap = 2000;
            } else {
                gap = 3000;
            }
            // For example, with 4 CPs the gap is 2000, so song is sent at 0 ms, artist at 2000,
            // album at 4000 and station at 6000. The long gap can be added into this int because
            // compound assignment narrows the result implicitly.
            int delayIndex = 0;
            sendDelayCpExeutor(new SearchCommand(CategoryGroup.CP, false, cpNames, 0, keyword,
                    CATEGORY_SONG, mSearchTimeStamp), delayIndex);
            sendDelayCpExeutor(new SearchCommand(CategoryGroup.CP, false, cpNames, 0, keyword,
                    CATEGORY_ARTIST, mSearchTimeStamp), delayIndex += gap);
            sendDelayCpExeutor(new SearchCommand(CategoryGroup.CP, false, cpNames, 0, keyword,
                    CATEGORY_ALBUM, mSearchTimeStamp), delayIndex += gap);
            sendDelayCpExeutor(new SearchCommand(CategoryGroup.CP, false, cpNames, 0, keyword,
                    CATEGORY_STATION, mSearchTimeStamp),delayIndex += gap);

        }
    }

    /**
     * The command is sent when the delay elapses, on mCPDelayExecutor's thread. It is then sent
     * with the speaker IP current at that moment, not the one current at scheduling time.
     */
    private void sendDelayCpExeutor(SearchCommand searchCommand, long time) {
        Message msg = mCPDelayExecutor.obtainMessage();
        msg.obj = searchCommand;
        mCPDelayExecutor.sendMessageDelayed(msg, time);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // 2. Search Requests
    ///////////////////////////////////////////////////////////////////////////////

    private void sendCommandCP(String category, List<String> names, String keyword,
            int startindex, String timeStamp) {
        // With no speaker IP, nothing is sent and no no-item message is posted, so the tabs for
        // these CPs never receive a completion.
        if (!TextUtils.isEmpty(mSpeakerIp)) {
            CommandUtil.sendGlobalSearchCP(mSpeakerIp, category, names, keyword, startindex,
                    MAX_CP_ITEMS, timeStamp);
        }
    }

    private void sendCommandCPBrowse(String category, String cpName, String browseId, int startIndex, String timeStamp) {
        if (!TextUtils.isEmpty(mSpeakerIp)) {
            CommandUtil.sendGlobalSearchCPBrowse(mSpeakerIp, category, cpName, browseId, startIndex,
                    MAX_CP_BROWSE_ITEMS, timeStamp);
        }
    }

    private void sendCommandDevice(List<String> names, String keyword, String timeStamp) {
        if (!TextUtils.isEmpty(mSpeakerIp)) {
            CommandUtil.sendGlobalSearchDevice(mSpeakerIp, names, keyword, timeStamp);
        }
    }

    /**
     * Browses the contents of one artist or album directory in the phone library on the executor
     * thread, then posts the page or a no-item notice to mHandler.
     */
    private void sendCommandMyphoneBrowse(final int startindex, final String browseId,
            final String gettingCategory) {
        DMSApiWrapper dmsapi = MultiRoomUtil.getDmsApiWrapper();
        final LmcController lmcController = dmsapi.getLmcController();
        if (lmcController != null) {
            if (mExecutor != null && !mExecutor.isShutdown()) {
                mExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        // The phone's own media server UDN is attached to every item as its source
                        // id.
                        String myphoneUuid = MultiRoomUtil.getDmsApiWrapper().getUdn();
                        List<MediaItem> items = null;
                        // Stays -1 unless the category is artist or album. In that case nothing is
                        // fetched, and the no-item message carries a code that the handler's
                        // getArg does not recognise.
                        int tabArg = -1;
                        if (gettingCategory.equals(CATEGORY_ARTIST)) {
                            // Requests the window from startindex to startindex +
                            // MAX_MYPHONE_ITEMS. For example, a start index of 30 asks for items
                            // 30 to 60.
                            items = lmcController.getArtistDirectoryContent(browseId,
                                    startindex, startindex + MAX_MYPHONE_ITEMS);
                            tabArg = Args.MEDIA_ITEMS_ARTIST_SONG.arg;
                        } else if (gettingCategory.equals(CATEGORY_ALBUM)) {
                            items = lmcController.getAlbumDirectoryContent(browseId,
                                    startindex, startindex + MAX_MYPHONE_ITEMS);
                            tabArg = Args.MEDIA_ITEMS_ALBUM_SONG.arg;
                        }

                        int getItemCount = 0;
                        List<SearchItem> resultItems = new ArrayList<SearchItem>();

                        if (items != null) {
                            getItemCount = items.size();
                            for (int i = 0; i < getItemCount; i++) {
                                MediaItem item = items.get(i);
                                resultItems.add(new SearchItem(item, myphoneUuid,
                                        gettingCategory, i));
                            }
                        }

                        // destory() calls shutdownNow, which interrupts this worker. The check
                        // keeps a query that was running from posting results afterwards.
                        if (!Thread.currentThread().isInterrupted()) {
                            if (getItemCount == 0) {
                                // The no-item category carries the browse id, so SearchResultData
                                // can mark that specific directory as finished.
                                SearchCategory category = new SearchCategory(CategoryGroup.MYPHONE,  new BrowserCategory(browseId, "", "", ""));
                                sendMessage(mHandler, category, tabArg,
                                        Args2.MEDIA_NO_ITEM_COMPLETE.arg2);
                            } else {
                                int finishCode = Args2.MEDIA_ITEM_COMPLETE.arg2;
                                // A full page of 30 means more may exist. For example, 30 items
                                // from start 0 gives NEED_MORE, and 12 items from start 30 gives
                                // COMPLETE.
                                if (getItemCount == MAX_MYPHONE_ITEMS) {
                                    finishCode = Args2.MEDIA_ITEM_NEED_MORE.arg2;
                                }
                                sendMessage(mHandler, resultItems, tabArg, finishCode);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs one phone-library keyword search for a category on the executor thread. Songs are
     * matched by title and directories by artist or album, and the outcome is posted to mHandler.
     */
    private void sendCommandMyphone(final String category, final String keyword,
            final int startindex) {
        DMSApiWrapper dmsapi = MultiRoomUtil.getDmsApiWrapper();
        final LmcController lmcController = dmsapi.getLmcController();
        if (lmcController != null) {
            if (mExecutor != null && !mExecutor.isShutdown()) {
                mExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        String myphoneUuid = MultiRoomUtil.getDmsApiWrapper().getUdn();
                        // Stays -1 only for a category that none of the branches handle. That case
                        // falls through to a result message with an empty list and an unrecognised
                        // tab code.
                        int count = -1;
                        int tabArg = -1;
                        List<SearchItem> resultItems = new ArrayList<SearchItem>();
                        if (category.equals(CATEGORY_SONG)) {
                            tabArg = Args.MEDIA_ITEMS_SONG.arg;
                            List<MediaItem> items = lmcController.getSongsSearchedByTitle(
                                    startindex, startindex + MAX_MYPHONE_ITEMS, keyword);
                            if (items != null) {
                                count = items.size();
                                for (int i = 0; i < count; i++) {
                                    MediaItem item = items.get(i);
                                    resultItems.add(new SearchItem(item, myphoneUuid,
                                            category, i));
                                }
                            } else {
                                // A null result from the controller is treated like an empty one,
                                // so the tab still receives a completion.
                                count = 0;
                            }
                        }
                        if (category.equals(CATEGORY_ARTIST)) {
                            tabArg = Args.MEDIA_DIRECTORIES_ARTIST.arg;
                            List<MediaDirectory> items = lmcController
                                    .getDirectoriesSearchedByArtist(startindex, startindex
                                            + MAX_MYPHONE_ITEMS, keyword);
                            if (items != null) {
                                count = items.size();
                                for (int i = 0; i < count; i++) {
                                    MediaDirectory item = items.get(i);
                                    resultItems.add(new SearchItem(item, myphoneUuid,
                                            category, i));
                                }
                            } else {
                                count = 0;
                            }
                        } else if (category.equals(CATEGORY_ALBUM)) {
                            tabArg = Args.MEDIA_DIRECTORIES_ALBUM.arg;
                            List<MediaDirectory> items = lmcController
                                    .getDirectoriesSearchedByAlbum(startindex, startindex
                                            + MAX_MYPHONE_ITEMS, keyword);
                            if (items != null) {
                                count = items.size();
                                for (int i = 0; i < count; i++) {
                                    MediaDirectory item = items.get(i);
                                    resultItems.add(new SearchItem(item, myphoneUuid,
                                            category, i));
                                }
                            } else {
                                count = 0;
                            }
                        }

                        if (!Thread.currentThread().isInterrupted()) {
                            if (count == 0) {
                                // Phone results have a single source, so the category carries no
                                // sender id.
                                SearchCategory searchCategory = new SearchCategory(CategoryGroup.MYPHONE);
                                sendMessage(mHandler, searchCategory, tabArg,
                                        Args2.MEDIA_NO_ITEM_COMPLETE.arg2);
                            } else {
                                int finishCode = Args2.MEDIA_ITEM_COMPLETE.arg2;
                                if (count == MAX_MYPHONE_ITEMS) {
                                    finishCode = Args2.MEDIA_ITEM_NEED_MORE.arg2;
                                }
                                sendMessage(mHandler, resultItems, tabArg, finishCode);
                            }
                        }
                    }
                });
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // 3. Data Convertor .
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCpmResponse(CpmItem item) {
        // GlobalSearch responses answer CP keyword searches. The response category picks the tab
        // code, so songs go to SONG, artists to ARTISTS, albums to ALBUMS and stations to
        // STATIONS.
        if (Method.match(item, "GlobalSearch")) {
            // Drops responses stamped with anything other than the current search, including every
            // response that arrives after clear().
            if (isVaildResponse(item.getTimestamp())) {
                String category = item.getCategory();
                String cpname = item.getCpName();
                int tabArg = -1;
                if (CATEGORY_SONG.equals(category)) {
                    tabArg = Args.MEDIA_ITEMS_SONG.arg;
                } else if (CATEGORY_ARTIST.equals(category)) {
                    tabArg = Args.MEDIA_DIRECTORIES_ARTIST.arg;
                } else if (CATEGORY_ALBUM.equals(category)) {
                    tabArg = Args.MEDIA_DIRECTORIES_ALBUM.arg;
                } else if (CATEGORY_STATION.equals(category)) {
                    tabArg = Args.MEDIA_ITEMS_STATION_SONG.arg;
                }
                // A failed response is reported as "no items" for that CP, so its tab stops
                // waiting for it.
                if (Attr.isResponseOk(item)) {
                    List<GlobalSearchItem> getItems = item.getGlobalSearchItems();
                    if (getItems == null) {
                        SearchCategory searchCategory = new SearchCategory(CategoryGroup.CP,
                                cpname);
                        sendMessage(mHandler, searchCategory, tabArg,
                                Args2.MEDIA_NO_ITEM_COMPLETE.arg2);
                    } else {
                        int count = getItems.size();
                        List<SearchItem> resultItems = new ArrayList<SearchItem>();
                        for (int i = 0; i < count; i++) {
                            GlobalSearchItem cpItem = getItems.get(i);
                            // The media id is used as the item's id, and false marks the item as a
                            // search hit rather than a browse entry.
                            resultItems.add(new SearchItem(cpItem, cpname, category, i, cpItem.getMediaId(), false));
                        }
                        if (count == 0) {
                            SearchCategory searchCategory = new SearchCategory(CategoryGroup.CP,  cpname);
                            sendMessage(mHandler, searchCategory, tabArg,
                                    Args2.MEDIA_NO_ITEM_COMPLETE.arg2);
                        } else {
                            int finishCode = Args2.MEDIA_ITEM_COMPLETE.arg2;
                            // Exactly 20 items fills a CP page, so the UI may ask for more through
                            // searchMore.
                            if (count == MAX_CP_ITEMS) {
                                finishCode = Args2.MEDIA_ITEM_NEED_MORE.arg2;
                            }
                            sendMessage(mHandler, resultItems, tabArg, finishCode);
                        }
                        sendMessage(mHandler, resultItems, tabArg, Args2.MEDIA_NO_ITEM_COMPLETE.arg2);
                    }
                } else {
                    SearchCategory searchCategory = new SearchCategory(CategoryGroup.CP,
                            cpname);
                    sendMessage(mHandler, searchCategory, tabArg, Args2.MEDIA_NO_ITEM_COMPLETE.arg2);
                }
            }

        } else if (Method.isOk(item, "Browse")) {
            String cpName = item.getCpName();
            String category = item.getCategory();
            String requestId = item.getRequest();
            List<GlobalSearchItem> getItems = item.getGlobalSearchItems();

            boolean mBrowseAlbum = false;
            int tabArg = -1;
            // A browse id recorded by searchBrowse marks an album opened under an artist. Its
            // items go to the ARTISTS_1DEPTH tab, and an empty result is reported against
            // ARTISTS_2DEPTH.
            if (isAlbumBrowse(requestId)) {
                tabArg = Args.MEDIA_ITEMS_ARTIST_SONG.arg;
                mBrowseAlbum = true;
            } else if (CATEGORY_ALBUM.equals(category)) {
                tabArg = Args.MEDIA_ITEMS_ALBUM_SONG.arg;
            } else if (CATEGORY_ARTIST.equals(category)) {
                tabArg = Args.MEDIA_ITEMS_ARTIST_SONG.arg;
            }
            if (getItems == null) {
                if(mBrowseAlbum){
                    tabArg = Args.MEDIA_ITEMS_ARTIST_ALBUM_SONG.arg;
                }
                // The request id is wrapped in a BrowserCategory, so the no-item notice identifies
                // which browsed directory is finished.
                SearchCategory searchCategory = new SearchCategory(CategoryGroup.CP,  cpName, new BrowserCategory(requestId, "", "", ""));
                sendMessage(mHandler, searchCategory, tabArg,
                        Args2.MEDIA_NO_ITEM_COMPLETE.arg2);
            } else {
                int count = getItems.size();
                final List<SearchItem> resultItems = new ArrayList<SearchItem>();
                for (int i = 0; i < count; i++) {
                    GlobalSearchItem cpItem = getItems.get(i);
                    // The request id is stored with each entry, and true marks it as a browse
                    // result rather than a search hit.
                    resultItems.add(new SearchItem(cpItem, cpName, category, i, requestId, true));
                }
                if (count == 0) {
                    if(mBrowseAlbum){
                        tabArg = Args.MEDIA_ITEMS_ARTIST_ALBUM_SONG.arg;
                    }
                    SearchCategory searchCategory = new SearchCategory(CategoryGroup.CP,  cpName, new BrowserCategory(requestId, "", "", ""));
                    sendMessage(mHandler, searchCategory, tabArg,
                            Args2.MEDIA_NO_ITEM_COMPLETE.arg2);
                } else {
                    int finishCode = Args2.MEDIA_ITEM_COMPLETE.arg2;
                    // A full browse page of 200 signals that more entries can be requested from
                    // the next start index.
                    if (count == MAX_CP_BROWSE_ITEMS) {
                        finishCode = Args2.MEDIA_ITEM_NEED_MORE.arg2;
                    }
                    sendMessage(mHandler, resultItems, tabArg, finishCode);
                }
                sendMessage(mHandler, resultItems, tabArg, Args2.MEDIA_NO_ITEM_COMPLETE.arg2);
            }

        } else if (Method.match(item, "CpList")) {
            // A CP list response rebuilds the searchable CPs. It keeps only those that pass
            // loginedCpList, stores them in SearchListMatcher, updates the listener, and then
            // searches any new CPs if an ALL search is active.
            List<ServiceItem> cpListItems = item.getServiceItems();
            if (cpListItems != null && cpListItems.size() > 0) {
                List<ServiceData> mData = createServiceListDataByItem(cpListItems);
                if (mData != null) {
                    List<ServiceData> loginedCpList = loginedCpList(mData);
                    SearchListMatcher.refreshCpList(loginedCpList);
                    if (mListener != null) {
                        mListener.refreshCategoryCps(loginedCpList);
                    }
                    searchByUpdatedList(CategoryGroup.CP);
                }
            }
        } else if (Method.match(item, "CpInfo")) {
            // Amazon.
            if (ServicesInfo.AMAZON.getName().equals(item.getCpName())) {
               // Builds a ServiceData entry from the CpInfo response, mapping its signed-in flag
               // to 1 or 0, and appends it to the matcher's current CP list. If that list has not
               // been set yet, nothing happens.
               ServiceData amazonCp = new ServiceData(item.getCpName(), "0", item.isSignedIn() ? 1 : 0);
                if (amazonCp != null && SearchListMatcher.getCpList() != null) {
                    SearchListMatcher.getCpList().add(amazonCp);
                    if (mListener != null) {
                        mListener.refreshCategoryCps(SearchListMatcher.getCpList());
                    }
                    searchByUpdatedList(CategoryGroup.CP);
                }
            }
        }

    }

    /**
     * Consumes the first matching recorded id, so each recorded browse is recognised for exactly
     * one response. An id recorded twice matches two responses.
     */
    private boolean isAlbumBrowse(String requestId) {
        boolean is = false;
        Iterator<String> iter = mCpAlbumRequestIds.listIterator();
        while (iter.hasNext()) {
            String request = iter.next();
            if (request.equals(requestId)) {
                iter.remove();
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Keeps CPs that are signed in, the TUNE_IN and AMAZON services whatever their sign-in status,
     * and the MILK_MUSIC and MILK_MUSIC_RADIO services only when the connected speaker is
     * NEW_TYPE.
     */
    private List<ServiceData> loginedCpList(List<ServiceData> item) {
        final Speaker s = SpeakerList.getInstance().getConnectedSpeaker();
        List<ServiceData> loginedCpList = new ArrayList<ServiceData>();
        for (ServiceData sItem : item) {
            // signed in, or TuneIn / Amazon.
            if (sItem.getServiceSignInStatus() == ServiceData.SERVICE_SIGN_IN
                    || sItem.getServiceName().equals(ServicesInfo.TUNE_IN.getName())
                    || sItem.getServiceName().equals(ServicesInfo.AMAZON.getName())) {
                loginedCpList.add(sItem);
            } else if ((sItem.getServiceName().equals(ServicesInfo.MILK_MUSIC.getName()) || sItem.getServiceName().equals(ServicesInfo.MILK_MUSIC_RADIO.getName()))
                    && s != null && s.getVersionType() == SpeakerVersionType.NEW_TYPE) {
                loginedCpList.add(sItem);
            }

        }
        return loginedCpList;
    }

    /**
     * Orders the response items by the connected speaker's available-CP list and skips items whose
     * name is not on that list. It returns null when no speaker is connected.
     */
    protected List<ServiceData> createServiceListDataByItem(List<ServiceItem> items) {
        List<ServiceData> mData = null;
        LocationCase locationCase;
        if (SpeakerList.getInstance().getConnectedSpeaker() == null)
            return null;
        else
            locationCase = SpeakerList.getInstance().getConnectedSpeaker().getAvailableCPList();
        ServicesInfo[] locationValues = locationCase.getServices();
        mData = new ArrayList<ServiceData>();
        for (ServicesInfo locationValue : locationValues) {
            // Placeholders are inserted at index 0. For example, the services [TUNE_IN, X, AMAZON]
            // produce AMAZON placeholder, TUNE_IN placeholder, TUNE_IN item, X item, then AMAZON
            // item.
            addDefaultService(mData, locationValue);
            for (ServiceItem item : items) {
                if (item.getName().equals(locationValue.getName())) {
                    ServiceData sData = new ServiceData(item);
                    mData.add(sData);
                }
            }
        }

        return mData;
    }

    /**
     * Only TUNE_IN and AMAZON get a placeholder entry built from the service name. Every other
     * service relies on a matching item in the response.
     */
    private void addDefaultService(List<ServiceData> mData, ServicesInfo locationValue) {
        switch (locationValue) {
            case TUNE_IN:
                mData.add(0, new ServiceData(locationValue.getName(), "0"));
                break;
            case AMAZON:
                mData.add(0, new ServiceData(locationValue.getName(), "0"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onUicResponse(UicItem item) {
        // A device search response covers one device and one category. The timestamp check
        // discards results from earlier searches.
        if (Method.match(item, "UniversalSearchMusicList")) {
            if (isVaildResponse(item.getTimeStamp())) {
                String udn = item.getDeviceUdn();
                String category = item.getCategory();
                int tabArg = -1;
                if (DEVICE_CATEGORY_SONG.equals(category)) {
                    tabArg = Args.MEDIA_ITEMS_SONG.arg;
                } else if (DEVICE_CATEGORY_ARTIST.equals(category)) {
                    tabArg = Args.MEDIA_ITEMS_ARTIST_SONG.arg;
                } else if (DEVICE_CATEGORY_ALBUM.equals(category)) {
                    tabArg = Args.MEDIA_ITEMS_ALBUM_SONG.arg;
                }

                if (Attr.isResponseOk(item)) {
                    List<MusicItem> musicItems = item.getMusicItemList();
                    if (musicItems == null) {
                        sendHasNoItem(CategoryGroup.DEVICE, udn, tabArg);

                    } else {
                        int count = musicItems.size();
                        if (count == 0) {
                            sendHasNoItem(CategoryGroup.DEVICE, udn, tabArg);
                        } else {
                            List<SearchItem> resultItems = new ArrayList<SearchItem>();
                            for (int i = 0; i < count; i++) {
                                MusicItem musicItem = musicItems.get(i);
                                // The category is passed in its device spelling ("title", "artist"
                                // or "album"), not the CP spelling.
                                resultItems.add(new SearchItem(musicItem, udn, category, i));
                            }
                            // Device searches are never paged, which matches searchMore ignoring
                            // DEVICE, so a non-empty result always completes the tab.
                            sendMessage(mHandler, resultItems, tabArg,
                                    Args2.MEDIA_ITEM_COMPLETE.arg2);
                        }
                    }
                } else {
                    sendHasNoItem(CategoryGroup.DEVICE, udn, tabArg);
                }
            }
        } else if (Method.match(item, "DmsList")) {
            // Any failure, such as the list not being an ArrayList, is caught and printed so that
            // one bad response does not break observer delivery.
            try {
                ArrayList<DmsItem> receiveList = (ArrayList<DmsItem>) item.getDmsItemList();
                if (receiveList != null) {
                    // A shallow copy is stored on the speaker instead of the response's own list
                    // object.
                    List<DmsItem> devicesList = (List<DmsItem>) receiveList.clone();
                    SpeakerDataSetter.getInstance().setSpeakerAvailableDMS(
                            SpeakerList.getInstance().getConnectedSpeaker(), devicesList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * For devices, an empty artist or album result is reported against the directory-level code.
     * For example, an empty "artist" result arrives as code 6, is changed to 9, and so marks the
     * ARTISTS tab complete instead of ARTISTS_1DEPTH.
     */
    private void sendHasNoItem(CategoryGroup categoryGroup, String senderId, int searchTabType) {
        if (categoryGroup == CategoryGroup.DEVICE) {
            if (searchTabType == Args.MEDIA_ITEMS_ARTIST_SONG.arg) { // artist
                searchTabType = Args.MEDIA_DIRECTORIES_ARTIST.arg;
            } else if (searchTabType == Args.MEDIA_ITEMS_ALBUM_SONG.arg) { // album
                searchTabType = Args.MEDIA_DIRECTORIES_ALBUM.arg;
            }
        }
        SearchCategory category = new SearchCategory(categoryGroup, senderId);
        sendMessage(mHandler, category, searchTabType, Args2.MEDIA_NO_ITEM_COMPLETE.arg2);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // 4. List Matcher , send keyword to matched cp list.
    ///////////////////////////////////////////////////////////////////////////////

    public static class SearchListMatcher {

        /**
         * Maps every CP seen, keyed by service name, and every device seen, keyed by DMS id.
         * Entries are only added, except when destory() wipes them, so sources that drop out of a
         * later list remain here.
         */
        private static HashMap<String, Object> totalCpList = new HashMap<String, Object>();
        private static HashMap<String, Object> totalDeviceList = new HashMap<String, Object>();
        private static List<ServiceData> mCplist;
        private static List<DmsItem> mDevicelist;
        /**
         * Names already queried in the current search. getRequestList and getAllRequestList both
         * append here, which is how repeated requests are suppressed.
         */
        private static List<String> requestedCp = new ArrayList<String>();
        private static List<String> requestedDevice = new ArrayList<String>();

        /**
         * Replaces the current CP list but only merges into totalCpList. A cplist of null throws
         * at the loop.
         */
        public static void refreshCpList(List<ServiceData> cplist) {
            mCplist = cplist;
            for(ServiceData data : cplist){
                totalCpList.put(data.getServiceName(), data);
            }
        }

        public static void refreshDeviceList(List<DmsItem> devicelist) {
            mDevicelist = devicelist;
            for(DmsItem data : devicelist){
                totalDeviceList.put(data.getDmsId(), data);
            }
        }

        public static List<DmsItem> getDeviceList() {
            return mDevicelist;
        }

        public static List<ServiceData> getCpList() {
            return mCplist;
        }

        /**
         * Returns a one-element list with requestName the first time it is asked for in a search,
         * and an empty list on later calls, recording the name as requested.
         */
        public static List<String> getRequestList(CategoryGroup group, String requestName) {
            List<String> srcList = null;
            switch (group) {
                case CP:
                    srcList = requestedCp;
                    break;
                case DEVICE:
                    srcList = requestedDevice;
                    break;
                case ALL:
                case MYPHONE:
                default:
                    break;
            }
            List<String> requestList = new ArrayList<String>();

            if (srcList != null) {
                if (!srcList.contains(requestName)) {
                    requestList.add(requestName);
                    srcList.add(requestName);
                }
            } else {
                requestList.add(requestName);
                srcList.add(requestName);
            }

            return requestList;
        }

        /**
         * Returns every known name for the group that has not yet been requested, and marks all of
         * them as requested. For example, known CPs A, B and C with requested [A] give [B, C], in
         * map iteration order.
         */
        public static List<String> getAllRequestList(CategoryGroup group) {
            HashMap<String, Object> srcList = null;
            List<String> reqList = null;
            switch (group) {
                case CP:
                    srcList = totalCpList;
                    reqList = requestedCp;
                    break;
                case DEVICE:
                    srcList = totalDeviceList;
                    reqList = requestedDevice;
                    break;
                case ALL:
                case MYPHONE:
                default:
                    break;
            }

            List<String> requestList = new ArrayList<String>();
            if (srcList != null && reqList != null) {
                // Equal sizes are taken to mean everything known has been queried, so an empty
                // list is returned without comparing names.
                if (srcList.size() == reqList.size()) {
                    return requestList;
                } else {
                    Set<String> keySet = srcList.keySet();
                    Iterator<String> iter = keySet.iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (!reqList.contains(key)) {
                            requestList.add(key);
                            reqList.add(key);
                        }
                    }
                }
            }

            return requestList;
        }

        /**
         * Looks up a device by DMS id and returns null for an id that was never in a refreshed
         * device list.
         */
        public static DmsItem getDevcieInfo(String name) {
            return (DmsItem) totalDeviceList.get(name);
        }

        public static String getDeviceThumbnail(String name) {
            // name is the DMS id.
            DmsItem item = getDevcieInfo(name);
            return item == null ? null : item.getThumbnail();
        }

        public static String getDeviceName(String name) {
            // name is the DMS id.
            DmsItem item = getDevcieInfo(name);
            return item == null ? null : item.getDmsName();
        }

        /**
         * Forgets which sources were queried, so the next search asks every source again. The
         * known CP and device maps are kept.
         */
        public static void clear(){
            requestedCp.clear();
            requestedDevice.clear();
        }

        public static void destory(){
            clear();
            totalCpList.clear();
            totalDeviceList.clear();
        }
    }

    /**
     * Codes carried in Message.arg1 that say which kind of result a message holds and which tab it
     * belongs to. Codes 1 to 4 are not mapped by the handler and fall back to SONG.
     */
    enum Args {
        MEDIA_ITEMS(1), MEDIA_DIRECTORIES(2), MEDIA_DIRECTORY_CONTENT(3), MEDIA_SEARCHED_ITEMS(4)

        , MEDIA_ITEMS_SONG(5) // song
        , MEDIA_ITEMS_ARTIST_SONG(6) //artist song
        , MEDIA_ITEMS_ALBUM_SONG(7) //album
        , MEDIA_ITEMS_STATION_SONG(8)//station
        , MEDIA_DIRECTORIES_ARTIST(9) //artist
        , MEDIA_DIRECTORIES_ALBUM(10)//album
        , MEDIA_ITEMS_ARTIST_ALBUM_SONG(11) //album song

        ;
        int arg;

        Args(int arg) {
            this.arg = arg;
        }
    }

    /**
     * Codes carried in Message.arg2. MEDIA_NO_ITEM_COMPLETE messages carry a SearchCategory; the
     * other two carry a result list and say whether the page was the last.
     */
    enum Args2 {
        MEDIA_NO_ITEM_COMPLETE(1), MEDIA_ITEM_COMPLETE(2), MEDIA_ITEM_NEED_MORE(3);
        int arg2;

        Args2(int arg2) {
            this.arg2 = arg2;
        }
    }

    /**
     * Asks the speaker for its CP list (start index 0, up to 30 entries) and for the AMAZON
     * service's info; both answers are handled in onCpmResponse. The device list is rebuilt right
     * away from the speaker's cached DMS list.
     */
    public void refreshCategoryList() {
        // Cp List refresh
        MultiRoomUtil.getCommandRemoteController().sendCommandToConnectedSpeaker(
                "CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");

        // Amazon CP Info.
        CommandUtil.sendCommandToConnectedSpeaker(
                "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>",
                ServicesInfo.AMAZON.getName());

        // Device List refresh
        if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
            ArrayList<DmsItem> receiveList = (ArrayList<DmsItem>) SpeakerList.getInstance()
                    .getConnectedSpeaker().getDmsList();
            if (receiveList != null) {
                List<DmsItem> devicesList = (List<DmsItem>) receiveList.clone();
                // The phone's own media server is excluded from the device list because the phone
                // library is searched separately as MYPHONE.
                String dmsId = MultiRoomUtil.getDmsApiWrapper().getUdn();
                for (DmsItem item : devicesList) {
                    if (item.getDmsId().equals(dmsId)) {
                        // Breaking right after the removal avoids the
                        // ConcurrentModificationException that continuing a for-each loop over a
                        // modified ArrayList would throw.
                        devicesList.remove(item);
                        break;
                    }
                }
                SearchListMatcher.refreshDeviceList(devicesList);
            }
        }

    }

    /**
     * Pushes the current device and CP lists to the listener. Either list can still be null if it
     * has not been refreshed yet.
     */
    public void getCategoryList() {
        if (mListener != null) {
            mListener.refreshCategoryDevices(SearchListMatcher.getDeviceList());
        }
        if (mListener != null) {
            mListener.refreshCategoryCps(SearchListMatcher.getCpList());
        }

    }

    /**
     * Stops all delivery: it unregisters the observers, drops queued results and delayed CP sends,
     * interrupts the phone-library worker, and wipes the shared SearchListMatcher state. The
     * executor cannot be restarted, so the instance is not usable afterwards.
     */
    public void destory() {
        MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
        MultiRoomUtil.getCommandRemoteController().removeCpmResponseObserver(this);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCPDelayExecutor != null) {
            mCPDelayExecutor.removeCallbacksAndMessages(null);
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
        SearchListMatcher.destory();
    }
    
    /**
     * Resets the search to idle. With the stamp empty, every search response is rejected until the
     * next searchByKeyword, and the next ALL or MYPHONE search queries all sources again.
     */
    public void clear() {
        mSearchTimeStamp = "";
        doAllSearch = false;
        doMyphoneSearch = false;
        SearchListMatcher.clear();
        // Pending delayed CP sends are cancelled here and in destory().
        if(mCPDelayExecutor != null){
            mCPDelayExecutor.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Accepts a response only when a search is active and its stamp is equal to the current one.
     * For example, with mSearchTimeStamp "123", a response stamped "123" passes and one stamped
     * "99" is dropped.
     */
    private boolean isVaildResponse(String timeStamp) {
        return TextUtils.isEmpty(mSearchTimeStamp)? false : mSearchTimeStamp.equals(timeStamp);
    }
}
