/*
 * Turns taps on a music list into folder navigation or a playback request for the connected
 * speaker. A tap resolves the row model and decides whether it is a song or a folder. It records
 * parent ids on the adapter, then either notifies the folder listener or starts playback. Playback
 * hands the list to the this-phone service, selects a queue entry on the player, or builds a UIC
 * command string and sends it through a player controller. If the speaker does not yet list the
 * row's server UDN, the handler listens for speaker status for five seconds and retries when the
 * DMS list changes. Tap state is kept in fields that the command builders read later in the same
 * tap.
 */
package com.samsung.roomspeaker.modes.model.listviewcontrollers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueueList;
import com.samsung.roomspeaker.modes.controllers.allshare.dialog.QueueFullDialog;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;
import com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.player.model.PhonePlayer;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.view.BasePlayerViewController;
import com.samsung.roomspeaker.player.view.MyPhonePlayerViewController;
import com.samsung.roomspeaker.player.view.modes.BaseModePlayerController;

import java.util.ArrayList;
import java.util.Formatter;

public class MusicItemClickHandler implements SpeakerStatusListener {
    private ListView listView;
    private MusicListAdapter adapter;
    private OnFolderClickListener onFolderClickListener;
    private Context context;
    /**
     * List position of the last tap; used as the playindex for adapters that are not library
     * adapters.
     */
    private int currentPosition;
    /**
     * Set to the tapped position only when the adapter lookup succeeds; used as the index for
     * library adapters and the this-phone service.
     */
    private int intPlayIndex;
    private MediaModel currentRowModel;

    private Player playerViewController;
    /**
     * Player type string that becomes the playertype parameter and picks the source name; it is
     * overwritten by getPlayerTypeByAdapter and getPlayerViewController during each play.
     */
    private String playerType;
    /**
     * Optional hook that receives the chosen player before the play command is sent; null when
     * built with the two-argument constructor.
     */
    private PlayerConsumer playerConsumer;

    private static String TAG = MusicItemClickHandler.class.getSimpleName();
    /**
     * True for any tapped row that is not CONTAINER or SUBMENU, including rows of other types in a
     * player adapter.
     */
    private boolean isSongCase;
    /**
     * Set only on song taps; filled into the objectid parameter of the formatted commands.
     */
    private String objectId;
    
    /**
     * Message 0 is the wait for the DMS list. When it fires, the handler stops listening, so a
     * late list change no longer starts playback; while it is pending, hasMessages(0) also blocks
     * a second wait.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SpeakerStatusController.getInstance().removeSpeakerStatusListener(MusicItemClickHandler.this);
                    break;
            }
        }
    };

    /**
     * The adapter is read from the list view once, here, and cast, so the list must already hold a
     * MusicListAdapter; updateAdapter replaces it later.
     */
    public MusicItemClickHandler(Context context, ListView listView, PlayerConsumer consumer) {
        this.context = context;
        this.listView = listView;
        this.adapter = (MusicListAdapter) listView.getAdapter();
        this.playerConsumer = consumer;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                onItemClickEvent(position);
            }
        });
        
        // Long press opens the row's menu button when the row has one and the adapter is not a
        // player adapter. In every other case it returns false, so the default long-click handling
        // still runs.
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                boolean consumed = false;
                View vIcon = view.findViewById(R.id.media_menu_btn);
                if (vIcon != null) {
                    if (adapter != null && !adapter.isPlayerAdapter()) {
                        vIcon.performClick();
                        consumed = true;
                    }
                }
                return consumed;
            }
        });
    }
    
    /**
     * A row with a null model is ignored with no message. Folders, audio rows and every row of a
     * player adapter go on to handleClickItem; any other row shows a not-supported toast.
     */
    public void onItemClickEvent(int position) {
        currentPosition = position;
        currentRowModel = getCurrentRowModel(currentPosition);

        if (currentRowModel != null) {
            if (isFolder(currentRowModel) || isAudio(currentRowModel) || adapter.isPlayerAdapter()) {
                isSongCase = isFolder(adapter.getItem(position)) ? false : true;
                handleClickItem();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.not_support),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public MusicItemClickHandler(Context context, ListView listView) {
        this(context, listView, null);
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.onFolderClickListener = listener;
    }

    /**
     * Any exception from getItem, such as a position out of range, is logged and gives null.
     * intPlayIndex then keeps its previous value.
     */
    private MediaModel getCurrentRowModel(int position) {
        MediaModel rowModel = null;
        
        try {
        	rowModel = adapter.getItem(position);
        	intPlayIndex = position;
        } catch (Exception e) {
        	WLog.e(getClass().getName(),e.toString());
        }
        
        return rowModel;
    }

    /**
     * CONTAINER and SUBMENU rows both count as folders; the row type must be non-null, since
     * equals is called on it.
     */
    private boolean isFolder(MediaModel rowModel) {
        return rowModel.getType().equals("CONTAINER")
                || rowModel.getType().equals("SUBMENU");
    }
    
    private boolean isAudio(MediaModel rowModel) {
        return rowModel.getType().equals("AUDIO");
    }

    /**
     * Parent ids set here are later read by the command builders as parentid1 and parentid2. For
     * example, tapping folder "A" with no parentId2 sets ("A", null), and a later song tap in it
     * fills parentid "A".
     */
    protected void handleClickItem() {
        if (isFolder(currentRowModel) || isAudio(currentRowModel) || adapter.isPlayerAdapter()) {
            if (isSongCase) {
                objectId = currentRowModel.getObjectId();
                
                // A song with a second parent id came from a filtered list, so both ids are stored
                // and the SetMultiPlaybackControl command is chosen later.
                if (!TextUtils.isEmpty(currentRowModel.getParentId2())) {
                    adapter.setParentIds(currentRowModel.getParentId1(),
                            currentRowModel.getParentId2());
                } else {
                    // On device type "rspk", or when the row has no parentId1, the adapter keeps
                    // the parent ids left by the folder navigation.
                    if(!DeviceDataHolder.getDeviceType().equals("rspk") && (!TextUtils.isEmpty(currentRowModel.getParentId1()))) {
                        adapter.setParentIds(currentRowModel.getParentId1(), null);
                    }
                }
            } else {
                // Entering a folder makes its object id the new first parent id for the rows that
                // follow.
                adapter.setParentIds(currentRowModel.getObjectId(), currentRowModel.getParentId2());
            }

            // Folders only notify the listener, which loads the next level; everything else is
            // played.
            if (isFolder(currentRowModel)) {
                if (onFolderClickListener != null) {
                    onFolderClickListener.onFolderClick(currentRowModel.getTitle(),
                            currentRowModel.getObjectId());
                }
            } else {
                handleClickOnSong();
            }
        }
    }

    /**
     * Reuses the current player when its type matches the adapter's, or when it is THIS_PHONE.
     * Otherwise MainActivity's player view manager creates one, so the context must be a
     * MainActivity. As a side effect, playerType becomes getValue() of the adapter's type, or of
     * the reused player's type, replacing the string set in getPlayerTypeByAdapter.
     */
    public Player getPlayerViewController() {
        Player playerController = null;
        
        Player currentPlayer = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        PlayerType adapterPlayerType = getPlayerTypeByAdapter(adapter);
        playerType = adapterPlayerType.getValue();
        if (currentPlayer != null) {
            PlayerType currentPlayerType = currentPlayer.getType();
            if (currentPlayerType != null && currentPlayerType != PlayerType.NULL) {
                if (currentPlayerType == adapterPlayerType || currentPlayerType == PlayerType.THIS_PHONE) {
                    playerController = currentPlayer;
                    playerType = currentPlayer.getType().getValue();
                    return playerController;
                }
            }
        }
        
        playerController = ((MainActivity) context).getPlayerViewManager().createPlayer(adapterPlayerType);
        
        return playerController;
    }

    private void handleClickOnSong() {
        startSpeakerMusic();
    }

    /**
     * Maps the adapter type to a player type and also stores a player type string. USB uses the
     * "allshare" string with PlayerType.USB, and a null adapter or any other type gives NULL and
     * "unknown".
     */
    private PlayerType getPlayerTypeByAdapter(MusicListAdapter adapter) {
        PlayerType type = PlayerType.NULL;
        playerType = "unknown";
        
        if(adapter != null) {
            if (adapter.getAdapterType() == AdapterType.MY_PHONE) {
                playerType = "myphone";
                type = PlayerType.PHONE;
            } else if (adapter.getAdapterType() == AdapterType.ALL_SHARE) {
                playerType = "allshare";
                type = PlayerType.ALL_SHARE;
            } else if (adapter.getAdapterType() == AdapterType.PLAY_LIST || adapter.getAdapterType() == AdapterType.FAVORITE) {
                playerType = "library";
                type = PlayerType.PLAY_LIST;
            } else if(adapter.getAdapterType() == AdapterType.USB) {
                playerType =  "allshare";
                type = PlayerType.USB;
            }
        }
        
        return type;
    }

    /**
     * There are three routes. With the this-phone player active, the whole list goes to the
     * service. A player adapter on a NEW_TYPE speaker selects a queue entry. Every other case
     * builds a command, but only once the speaker lists the row's UDN or the adapter is USB.
     */
    private void startSpeakerMusic() {
        String command;

        if(adapter != null) {
            if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null && ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.THIS_PHONE) {
                // Without a running this-phone service the tap does nothing.
                if (ThisPhoneService.getInstance() == null)
                    return;
                
                ThisPhoneService.getInstance().addMediaModelItem(intPlayIndex, adapter.getAllRowModels());
            }
            else {
                // The row's play index string picks the queue entry; an empty string means entry
                // 0. The player must be a MyPhonePlayerViewController here.
                if(adapter.isPlayerAdapter() && isNewTypeSpeaker()) {
                    String sIndex = "";
                    if(currentRowModel != null)
                        sIndex = currentRowModel.getPlayIndex();
                    int nIndex = 0;
                    if(!TextUtils.isEmpty(sIndex)) {
                        nIndex = Integer.parseInt(sIndex);
                    }
                    playerViewController = getPlayerViewController();
                    ((MyPhonePlayerViewController) playerViewController).onSelectMusicOfQueue(nIndex, getUdn());
                    
                } else {
                    String playIndex = String.valueOf(currentPosition);
                    // Both indexes equal the tapped position after a successful lookup, so the
                    // choice only matters if the lookup failed.
                    if (isLibraryAdapter()) {
                        playIndex = String.valueOf(intPlayIndex);
                    }
                    
                    // Let's check that speaker is connected and Udn is exists in DMS list,
                    // if not we should wait.
                    Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                    // The UDN is checked against the connected speaker's server list before any
                    // command is built; USB lists skip this check.
                    if ((connectedSpeaker != null && connectedSpeaker.isExistByUdn(context, getUdn()))
                            || adapter.getAdapterType() == AdapterType.USB) {
                        playerViewController = getPlayerViewController();
                        // The consumer sees the player before the command goes out.
                        if (playerConsumer != null) {
                            playerConsumer.accept(playerViewController);
                        }

                        if (adapter != null) {
                            // The player-adapter builder casts the controller to PhonePlayer, so
                            // it needs the controller set just above.
                            if (!adapter.isPlayerAdapter()) {
                                command = buildCommandToPlaySong(playIndex);
                            } else {
                                command = buildCommandToPlaySongFromPlayer(playIndex);
                            }

                            // The UDN check is repeated because USB lists reach this point without
                            // it. In that case the command goes through BaseModePlayerController.
                            if (connectedSpeaker != null && connectedSpeaker.isExistByUdn(context, getUdn())) {
                                WLog.d("DMSTest", "startPlayer(command) : " + command);
                                WLog.d("PlayTest", "startPlayer(command) : " + command);
                                // From the player's own list, the queue popup is closed and the
                                // command is sent with a false flag.
                                if (adapter.isPlayerAdapter()) {
                                    ((BasePlayerViewController) playerViewController).hideQueueMenuPopup();
                                    ((BasePlayerViewController) playerViewController).startPlayerCommand(command, false);
                                } else {
                                    playerViewController.startPlayer(command);
                                }
                            } else {
                                if (connectedSpeaker == null) {
                                    WLog.d(TAG, "connectedSpeaker is null");
                                } else {
                                    WLog.d(TAG, "connectedSpeaker.isExistByUdn is false");
                                }
                                if(adapter.getAdapterType() == AdapterType.USB) {
                                    ((BaseModePlayerController) playerViewController).startPlayer(command);
                                }
                            }
                        }
                    } else {
                        // Only one wait runs at a time: repeated taps during the five seconds
                        // neither register again nor extend the timeout. Success is handled in
                        // onSpeakerDataChanged.
                        if (!mHandler.hasMessages(0)) {
                            WLog.d("DMSTest", "Timeout start.");
                            SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
                            mHandler.sendEmptyMessageDelayed(0, 5000L);
                        }
                    }
                }
            }
        }
    }

    private boolean isLibraryAdapter() {
        return adapter.getAdapterType() == AdapterType.PLAY_LIST
                || adapter.getAdapterType() == AdapterType.FAVORITE;
    }

    /**
     * Library adapters get a list command from LibraryManager. Otherwise the order is: filtered
     * list (parentId2 set) gives SetMultiPlaybackControl, then search mode, then the queue path
     * for NEW_TYPE non-USB speakers, then the folder playback template.
     */
    private String buildCommandToPlaySong(String playIndex) {

        String command;
        Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (adapter.getAdapterType() == AdapterType.PLAY_LIST || adapter.getAdapterType() == AdapterType.FAVORITE) {
            command = LibraryManager.buildCommandToPlaySongList(adapter.getAllRowModels(),
                    adapter.getPlayerType(), playIndex);
        } else {
            // Every early return below closes the formatter first; only the formatted paths reach
            // the toString at the end.
            Formatter formatter = new Formatter();

            String parentId1 = adapter.getParentId1();
            String parentId2 = adapter.getParentId2();
            String sourceName = LibraryManager.preparePlayerSource(playerType);

            if (isPlaySongFromFilterList(parentId2)) {
                formatter
                        .format("UIC?cmd=<pwron>on</pwron>"
                                + "<name>SetMultiPlaybackControl</name>"
                                + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
                                + "<p type=\"str\" name=\"playbackcontrol\" val=\"play\"/>"
                                + "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
                                + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
                                + "<p type=\"str\" name=\"parentid1\" val=\"%s\"/>"
                                + "<p type=\"str\" name=\"parentid2\" val=\"%s\"/>"
                                + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
                                + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
                                + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",
                                getUdn(), playerType, sourceName, parentId1,
                                parentId2,
                                String.valueOf(playIndex), String.valueOf(0), objectId);

            } else {
                // Search results: NEW_TYPE speakers use the queue path with the search flag true,
                // and older speakers or no connected speaker get the whole list with
                // currentPosition.
                if(isPlaySongFromSearchList()) {
                    formatter.close();
                    if (connectedSpeaker != null) {
                        if (connectedSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
                            if (SpeakerQueueList.getInstance().getQueueListCount() >= SpeakerQueueList
                                    .getInstance().getQueueListNum()) {
                                if (SpeakerQueueList.getInstance().getDeviceUdn().equalsIgnoreCase(adapter
                                        .getItem(0).getUuid())) {
                                    // Queue-full check; its result is not used.
                                }
                            }
                            
                            // When the list fits in QUEUELIST_NUM, label rows before the tap are
                            // subtracted so the index counts only real items. For example,
                            // playIndex 5 with labels at 0 and 3 gives 3. A tapped label or a
                            // longer list gives 0.
                            int nStartIndex = 0;
                            String strIndex = "";
                            java.util.List<MediaModel> ALLList = adapter.getAllRowModels();
                            java.util.List<MediaModel> queueList;
                            if (ALLList.size() <= SpeakerQueueList.QUEUELIST_NUM) {
                                nStartIndex = Integer.valueOf(playIndex);
                                
                                if (!adapter.getItem(nStartIndex).isLabel()) {
                                    for (int k = 0; k < Integer.valueOf(playIndex); k++) {
                                        if(adapter.getItem(k).isLabel()) {
                                            nStartIndex--;
                                        }
                                    }
                                    strIndex = String.valueOf(nStartIndex);
                                } else 
                                    strIndex = String.valueOf(0);
                            } else {
                                strIndex = String.valueOf(0);
                            }
                            
                            // addQueue builds the speaker queue from the whole list, the first
                            // parent id and the tapped position; the command then plays that queue
                            // from strIndex with time 0.
                            queueList = SpeakerQueueList.getInstance().addQueue(adapter.getAllRowModels(), parentId1,
                                    Integer.valueOf(playIndex), true);
                            return LibraryManager.buildCommandToPlaySongList(queueList,
                                    adapter.getPlayerType(), strIndex, Integer.valueOf(0));
                        } else {
                            // Older speakers get the full result list and the raw list position,
                            // labels included.
                            return LibraryManager.buildCommandToPlaySongList(adapter.getAllRowModels(),
                                    adapter.getPlayerType(), String.valueOf(currentPosition));
                        }
                    }
                    return LibraryManager.buildCommandToPlaySongList(adapter.getAllRowModels(),
                            adapter.getPlayerType(), String.valueOf(currentPosition));
                } else {
                    // USB lists skip the queue path even on NEW_TYPE speakers and fall through to
                    // the folder template.
                    if(connectedSpeaker != null && connectedSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE
                            && (adapter.getAdapterType() != AdapterType.USB)) {
                        formatter.close();
                        
                        if (SpeakerQueueList.getInstance().getQueueListCount() >= SpeakerQueueList
                                .getInstance().getQueueListNum()) {
                            if (SpeakerQueueList.getInstance().getDeviceUdn().equalsIgnoreCase(adapter
                                    .getItem(0).getUuid())) {
                                // Queue-full check; its result is not used.
                            }
                        }
                        
                        int nStartIndex = 0;
                        String strIndex = "";
                        java.util.List<MediaModel> ALLList = adapter.getAllRowModels();
                        java.util.List<MediaModel> queueList;
                        if (ALLList.size() <= SpeakerQueueList.QUEUELIST_NUM) {
                            nStartIndex = Integer.valueOf(playIndex);
                            
                            if (!adapter.getItem(nStartIndex).isLabel()) {
                                for (int k = 0; k < Integer.valueOf(playIndex); k++) {
                                    if(adapter.getItem(k).isLabel()) {
                                        nStartIndex--;
                                    }
                                }
                                strIndex = String.valueOf(nStartIndex);
                            } else 
                                strIndex = String.valueOf(0);
                        } else {
                            strIndex = String.valueOf(0);
                        }
                        
                        queueList = SpeakerQueueList.getInstance().addQueue(adapter.getAllRowModels(), parentId1,
                                Integer.valueOf(playIndex), false);
                        // Unlike the search path, this overload also passes the player type string
                        // and source name.
                        return LibraryManager.buildCommandToPlaySongList(queueList,
                                playerType, sourceName, strIndex, Integer.valueOf(0));
                    }
                    // The seven values fill the template's placeholders in order: udn, player
                    // type, source name, parent id, play index, play time 0 and object id.
                    formatter.format(getCommandForPlaybackControl(isSongsSortedByArtist(), true),
                            getUdn(), playerType,
                            sourceName, parentId1, String.valueOf(playIndex),
                            String.valueOf(0), objectId);
                }
            }

            command = formatter.toString();
            formatter.close();
        }

        return command;
    }
    
    /**
     * Shows the queue-full dialog unless the "allshare.dialog.queuefull" preference is set to
     * false; it is shown when the preference is unset.
     */
    public void showQueueExceedPop() {
        if(MultiRoomUtil.getSharedPreference().readBoolean("allshare.dialog.queuefull", true)) {
            QueueFullDialog dlg = new QueueFullDialog(context);
            dlg.show();
        }
    }

    /**
     * Reads the "song_chk_box" flag from the app's private preferences; it is false when unset.
     */
    private boolean isSongsSortedByArtist() {
        SharedPreferences preference = context.getSharedPreferences(
                "com.samsung.RoomSpeakerApplicationSharePrefConfig", Context.MODE_PRIVATE);
        return preference.getBoolean("song_chk_box", false);
    }

    // Here, we decide what command should we send for PlaybackControl.
    // If we sort songs by artists we should send SetFolderPlaybackByArtistControl,
    // Else send default command "SetFolderPlaybackControl".
    private String getCommandForPlaybackControl(boolean isSortByArtist, boolean isVersionCommandOk) {
        String command;
        String parentId = adapter.getParentId1();
     
        AdapterType adapterType = adapter.getAdapterType();
        // All four conditions must hold for the by-artist command, including a first parent id of
        // exactly "songs", which must be non-null. Any other case uses the default folder command.
        if (isSortByArtist
                && isVersionCommandOk
                && parentId.equals("songs")
                && (adapterType == AdapterType.MY_PHONE
                || adapterType == AdapterType.FAVORITE || adapterType == AdapterType.ALL_SHARE)) {
            // This template has no pwron element. Both templates take the same seven values in the
            // same order.
            command = "UIC?cmd=<name>SetFolderPlaybackByArtistControl</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"playbackcontol\" val=\"play\"/><p type=\"str\" name=\"playertype\" val=\"%s\"/><p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"playindex\" val=\"%s\"/><p type=\"dec\" name=\"playtime\" val=\"%s\"/><p type=\"str\" name=\"objectid\" val=\"%s\"/>";
        } else {
            command = "UIC?cmd=<pwron>on</pwron><name>SetFolderPlaybackControl</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"playbackcontol\" val=\"play\"/><p type=\"str\" name=\"playertype\" val=\"%s\"/><p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"playindex\" val=\"%s\"/><p type=\"dec\" name=\"playtime\" val=\"%s\"/><p type=\"str\" name=\"objectid\" val=\"%s\"/>";
        }

        return command;
    }

    /**
     * A non-empty second parent id is what marks a filtered list.
     */
    private boolean isPlaySongFromFilterList(String parentId2) {
        return !TextUtils.isEmpty(parentId2);
    }
    
    private boolean isPlaySongFromSearchList() {
        return adapter.isSearchMode();
    }

    /**
     * Same as buildCommandToPlaySong for the player's own list, but the source comes from
     * preparePlayerSourceForPlayer. playerViewController must already be a PhonePlayer.
     */
    private String buildCommandToPlaySongFromPlayer(String playIndex) {
        String command;

        Formatter formatter = new Formatter();
        String parentId1 = adapter.getParentId1();
        String parentId2 = adapter.getParentId2();
        String sourceName = preparePlayerSourceForPlayer(playerType);
        int playbackType = ((PhonePlayer) playerViewController).getPlaybackType();
        // Playback type 0 plays the adapter's whole list from the given index instead of a
        // formatted folder command.
        if(playbackType == 0) {
            formatter.close();
            return LibraryManager.buildCommandToPlaySongList(adapter.getAllRowModels(),
                    adapter.getPlayerType(), sourceName, playIndex, 0);
        }
        
        if (isPlaySongFromFilterList(parentId2)) {
            formatter
                    .format("UIC?cmd=<pwron>on</pwron>"
                            + "<name>SetMultiPlaybackControl</name>"
                            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
                            + "<p type=\"str\" name=\"playbackcontrol\" val=\"play\"/>"
                            + "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
                            + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
                            + "<p type=\"str\" name=\"parentid1\" val=\"%s\"/>"
                            + "<p type=\"str\" name=\"parentid2\" val=\"%s\"/>"
                            + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
                            + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
                            + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",
                            getUdn(), playerType, sourceName, parentId1, parentId2,
                            String.valueOf(playIndex), String.valueOf(0), objectId);
        } else {
            formatter.format(getCommandForPlaybackControl(isSongsSortedByArtist(), true),
                    getUdn(), playerType,
                    sourceName, parentId1, String.valueOf(playIndex), String.valueOf(0), objectId);
        }
        command = formatter.toString();
        formatter.close();

        return command;
    }

    /**
     * Only "myphone", "allshare" and "library" give a source. The phone's model name is used for
     * the first, and the adapter's source name, prepared as CDATA, for the other two. Any other
     * value gives an empty string.
     */
    private String preparePlayerSourceForPlayer(String playerType) {
        String sourceName = "";
        if ("myphone".equals(playerType)) {
            sourceName = Build.MODEL;
        } else if ("allshare".equals(playerType)
                || "library".equals(playerType)) {
            sourceName = Attr.prepareCDataValue(adapter.getSourceName());
        }

        return sourceName;
    }

    /**
     * Later taps and commands use the new adapter; the list view's listeners stay as they are.
     */
    public void updateAdapter(MusicListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Needs currentRowModel to be set. A null or empty row UUID falls back to the device UDN for
     * ALL_SHARE lists and to the DMS API wrapper's UDN for all others.
     */
    private String getUdn() {
        String udn = currentRowModel.getUuid();
        if (udn == null || udn.equalsIgnoreCase("")) {
            if (adapter.getAdapterType() == AdapterType.ALL_SHARE) {
                udn = DeviceDataHolder.getDeviceUdn();
            } else {
                udn = MultiRoomUtil.getDmsApiWrapper().getUdn();
            }
        }
        return udn;
    }

    // ------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------
    public void clear() {
        // The timeout and listener are removed first, so no delayed retry runs against the nulled
        // fields below.
        mHandler.removeMessages(0);
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        onFolderClickListener = null;
        playerConsumer = null;
        playerViewController = null;
        adapter = null;

        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView = null;
        }

        context = null;
    }

    /**
     * False when no speaker is connected.
     */
    private boolean isNewTypeSpeaker() {
        Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpeaker != null) {
            return (connectedSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE);
        }
        return false;
    }

    /**
     * Only a DMS list change is handled. Once the stored row's UDN appears, the wait is cancelled
     * and startSpeakerMusic is rerun with the fields from the last tap, so a newer tap during the
     * wait replaces what gets played.
     */
    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        switch(dataType) {
        case CHANGE_AVAILABLE_DMSLIST:
            WLog.d("DMSTest", "connectedSpeaker : " + (connectedSpeaker == null ? "null" : connectedSpeaker.getDeviceName()));
            if (connectedSpeaker != null && connectedSpeaker.isExistByUdn(context, getUdn())) {
                WLog.d("DMSTest", "udn ready and start song");
                mHandler.removeMessages(0);
                SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
                startSpeakerMusic();
            } else {
                WLog.d("DMSTest", "Get new dms list but not in dms list");
            }
            break;
        }
    }
}
