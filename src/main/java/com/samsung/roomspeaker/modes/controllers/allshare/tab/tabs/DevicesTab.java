/*
 * Lists and searches the music on the source chosen in DeviceDataHolder, either a networked device
 * or a USB drive, loading 30 items per page. Requests go out as UIC GetMusicListByID or
 * SearchQuery commands through CommandUtil, and replies arrive later through onUicResponse. That
 * method keeps only replies tagged with the controller's request UUID, or "public" ones for USB,
 * and passes them to handleResponse, which turns the music items into MediaModels and replaces or
 * appends list rows. The tab registers itself as a UIC observer when built, and clean()
 * unregisters it. An inner adapter changes row layouts and per-row popup menus for USB and for the
 * speaker's queue state.
 */
package com.samsung.roomspeaker.modes.controllers.allshare.tab.tabs;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MusicItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueueList;
import com.samsung.roomspeaker.modes.common.tab.Tab;
import com.samsung.roomspeaker.modes.common.tab.TabViewHolder;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;
import com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DevicesTab extends Tab implements UicResponseObserver {

    /**
     * Uses the runtime class, so log lines carry the concrete subclass name rather than
     * DevicesTab.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Page size reported to the base tab; it matches the listcount value of 30 hard-coded in every
     * request template below.
     */
    private static final int INDEX_STEP = 30;

    /**
     * Cleared by onRefreshDb so the small overlay stays hidden while the database popup shows; set
     * back to true after any UIC response is handled.
     */
    private boolean isShowProgress = true;
    /**
     * True until the first successful list reply; while true, sendCommand leaves progressBar
     * hidden, because mProgressBar covers the first load and hideLocalProgress hides it.
     */
    private boolean isFirstLoading = true;

    /**
     * Set by the latest request and read when its reply arrives: true means the reply replaces the
     * list, false means it is appended as the next page.
     */
    protected boolean isReplaceItems;
    RelativeLayout mProgressBar;
    private final RelativeLayout progressBar;

    public DevicesTab(TabViewHolder viewHolder, Context context,
            AddSongModeListener editModeListener) {
        super(viewHolder, context, editModeListener);
        mProgressBar = (RelativeLayout) viewHolder.getView().findViewById(R.id.myphone_wait_progress);
        progressBar = (RelativeLayout) viewHolder.getView().findViewById(R.id.myphone_wait_progress_2);
        // Alpha 0 makes the overlay's background fully transparent, so the rows underneath stay
        // visible while a page loads.
        progressBar.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The observer is only registered if a controller exists at construction time; clean()
        // undoes this with the same null check.
        if (MultiRoomUtil.getCommandRemoteController() != null) {
            MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);
        }
    }

    abstract protected String getName();

    abstract protected boolean isHideSearchPanel();

    @Override
    protected MusicListAdapter createAdapter() {
        MusicListAdapter musicListAdapter = new DeviceMusicListAdapter(context);
        musicListAdapter.setShowFolderIcons(false);
        return musicListAdapter;
    }

    @Override
    public int getIndexStep() {
        return INDEX_STEP;
    }

    /**
     * Every list and search request goes through here, so this is the one place where the small
     * progress overlay is shown. It stays hidden on the first load and during a database refresh.
     */
    protected void sendCommand(String commandTemplate, Object... params) {
        if (isShowProgress && !isFirstLoading) {
            progressBar.setVisibility(View.VISIBLE);
        }
        CommandUtil.sendCommandToConnectedSpeaker(commandTemplate, params);
        // Logs the same formatted string that was sent, which makes each request's parameters
        // visible in the debug log.
        WLog.d(TAG, "Send command to Speaker: " + String.format(commandTemplate, params));
    }

    /**
     * A reload always starts at index 0, and a paged request starts at indexFrom. For example,
     * indexFrom 30 sends liststartindex 30 with listcount 30. On USB the parentid is always
     * "songs", whatever folderId is passed.
     */
    protected void requestDirectoryItems(String folderId, String filter, int indexFrom,
            boolean isReloadingListRequired) {
        this.isReplaceItems = isReloadingListRequired;
        String deviceUdn = DeviceDataHolder.getDeviceUdn();
        if (isReloadingListRequired) {
            sendCommand(
                    "UIC?cmd=<name>GetMusicListByID</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                    deviceUdn,
                    filter,
                    DeviceDataHolder.isUSB() ? "songs" : folderId);
        } else {
            sendCommand(
                    "UIC?cmd=<name>GetMusicListByID</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                    deviceUdn,
                    filter,
                    DeviceDataHolder.isUSB() ? "songs" : folderId,
                    String.valueOf(indexFrom));
        }
    }

    /**
     * Works like requestDirectoryItems but sends a SearchQuery, and the result comes back as
     * SearchMusicList.
     */
    protected void requestSearchedItems(String query, String filter, String searchCategory,
            int indexFrom, boolean isReloadingListRequired) {
        this.isReplaceItems = isReloadingListRequired;
        String deviceUdn = DeviceDataHolder.getDeviceUdn();
        // The query is typed by the user, so it is escaped before being placed inside the val
        // attribute of the XML command.
        query = Attr.prepareXmlValue(query);
        if (isReloadingListRequired) {
            sendCommand(
                    "UIC?cmd=<name>SearchQuery</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"category\" val=\"%s\"/><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                    deviceUdn,
                    filter,
                    searchCategory,
                    query);
        } else {
            sendCommand(
                    "UIC?cmd=<name>SearchQuery</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"category\" val=\"%s\"/><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                    deviceUdn,
                    filter,
                    searchCategory,
                    query,
                    String.valueOf(indexFrom));
        }
    }

    /**
     * Compares the stored device type exactly, including case, with "rspk".
     */
    protected boolean isRspk() {
        String deviceType = DeviceDataHolder.getDeviceType();
        return deviceType.equals("rspk");
    }

    /**
     * Shows the database-construction popup, turns off the small overlay, then resets and
     * reselects the tab so the list is requested again. handleResponse dismisses the popup once
     * the next UIC reply arrives.
     */
    @Override
    public void onRefreshDb() {
        WLog.d(TAG, "Showing dialog DB construction");
        refreshPopUpDialog = DialogFactory.newPopupFileUpdatingDialog(context,
                context.getString(R.string.dbconstruction), false);
        refreshPopUpDialog.show();
        isShowProgress = false;
        reset();
        unSelect();
        select();
    }

    @Override
    protected PlayerType getNeededPlayerType() {
        return PlayerType.ALL_SHARE;
    }

    @Override
    protected AdapterType getAdapterType() {
        return DeviceDataHolder.isUSB() ? AdapterType.USB : AdapterType.ALL_SHARE;
    }

    /**
     * Unregisters from the controller so replies stop reaching a cleaned-up tab, and closes the
     * refresh popup if it is still on screen.
     */
    @Override
    public void clean() {
        super.clean();
        if (MultiRoomUtil.getCommandRemoteController() != null) {
            MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
        }
        if (refreshPopUpDialog != null && refreshPopUpDialog.isShowing()) {
            refreshPopUpDialog.dismiss();
        }
    }

    @Override
    public void onUicResponse(final UicItem uicItem) {

        // A reply is accepted if it carries this controller's request UUID, or, when the source is
        // USB, if its identifier is "public". All other replies are ignored.
        if ((DeviceDataHolder.isUSB() && uicItem.getUserIdentifier().equals("public"))
                || uicItem.getUserIdentifier().equals(
                        MultiRoomUtil.getCommandRemoteController().getRequestUuid())) {
            handleResponse(uicItem);
        }
    }

    /**
     * Only UIC items are handled. After any UIC item, the refresh popup is dismissed and
     * isShowProgress is set back to true, whichever branch ran.
     */
    protected void handleResponse(final MetaDataItem metaDataItem) {
        if (metaDataItem.type() == MetaDataType.UIC) {
            UicItem uicItem = (UicItem) metaDataItem;
            if (Method.match(uicItem, "MusicList")) {
                if (Attr.isResponseOk(uicItem)) {
                    // Runs before fillData, so isFirstLoading becomes false and later page
                    // requests show the small overlay.
                    hideLocalProgress();
                    WLog.d(TAG, "handleResponse() : MUSIC_LIST");
                    // For USB, the total count is stored in the base field usbListTotalCount. The
                    // connected speaker's current track is then passed to onNewTrackStarted, and
                    // only after that are the rows filled.
                    if (DeviceDataHolder.isUSB() && uicItem.getListTotalCount() != null) {
                        usbListTotalCount = Integer.parseInt(uicItem.getListTotalCount());
                        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
                        if (speaker != null && speaker.getNowPlaying() != null) {
                            UicSongItem data = speaker.getNowPlaying().getCurrentPlayingInfo();
                            if (data != null) {
                                onNewTrackStarted(data);
                            }
                        }
                    }
                    fillData(createMediaModels(uicItem), isReplaceItems);
                } else {
                    // On a failed reply for USB, the progress overlays stay as they are, and only
                    // non-USB sources hide them. Subclasses can react through processNgResponse.
                    if (!DeviceDataHolder.isUSB()) {
                        hideLocalProgress();
                    }
                    processNgResponse();
                }
            } else if (Method.match(uicItem, "SearchMusicList")) {
                // Progress is hidden whatever the result; a failed search leaves the current rows
                // untouched.
                hideLocalProgress();
                if (Attr.isResponseOk(uicItem)) {
                    fillSearchData(createMediaModels(uicItem), getKeyword(), isReplaceItems);
                }
            } else if (DeviceDataHolder.isUSB() && Method.match(uicItem, "MusicInfo")) {
                UicSongItem data = new UicSongItem();
                data.playIndex = Integer.parseInt(uicItem.getPlayIndex());
                data.objectId = uicItem.getObjectId();
                onNewTrackStarted(data);
            }
            if (refreshPopUpDialog != null) {
                refreshPopUpDialog.dismiss();
            }
            isShowProgress = true;
        }
    }

    /**
     * Hook for failed MusicList replies; it does nothing here, so subclasses decide what a failure
     * shows.
     */
    protected void processNgResponse() {
    }

    /**
     * Hides both overlays. The first one is only changed if it is currently visible, which keeps
     * the log line to loads that actually showed it.
     */
    private void hideLocalProgress() {
        if (isFirstLoading) {
            isFirstLoading = false;
        }
        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                WLog.d(TAG, "hide first progress bar");
                mProgressBar.setVisibility(View.GONE);
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A reply without a music list gives an immutable empty list, so fillData always receives a
     * non-null list.
     */
    private List<MediaModel> createMediaModels(UicItem uic) {
        List<MusicItem> musicItems = uic.getMusicItemList();
        List<MediaModel> result = null;
        if (musicItems == null) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<MediaModel>(musicItems.size());
            for (MusicItem item : musicItems) {
                // Top-level containers are shown as submenus
                if ("CONTAINER".equals(item.getType())
                        && "0".equals(item.getParentId1())) {
                    // This changes the MusicItem itself before wrapping it, so anything else
                    // holding the same item also sees SUBMENU.
                    item.setType("SUBMENU");
                }

                MediaModel model = new MediaModel(item);
                result.add(model);
            }

        }
        return result;
    }

    @Override
    protected void showEditPanel() {
        super.showEditPanel();
        if (isHideSearchPanel()) {

        }
    }

    @Override
    protected void hideEditPanel() {
        super.hideEditPanel();
        if (isHideSearchPanel()) {
        }
    }

    @Override
    protected String getEmptyViewText() {
        // No placeholder text is shown when the list is empty.
        return "";
    };

    @Override
    public void actionSuffle() {
        if (DeviceDataHolder.isUSB()) {
            CommandUtil.sendCommandToConnectedSpeaker("UIC?cmd=<name>SetUsbRepeatMode</name><p type=\"str\" name=\"repeatmode\" val=\"%s\"/>",
                    new Object[] {
                            "random"
                    });
        } else {
            super.actionSuffle();
        }
    }

    @Override
    public void onOptionMenuClick(View v) {
        // No menu opens for an empty list. Otherwise the type of the first row chooses the
        // buttons: a container list gets only Refresh, a USB list has no Refresh, and other lists
        // get all three buttons.
        if (musicListAdapter != null && !musicListAdapter.isEmpty()) {
            int[] drawerIds;
            if ("CONTAINER".equals(musicListAdapter.getItem(0).getType())) {
                drawerIds = new int[] {
                        MENU_BUTTON_REFRESH
                };
            } else if (DeviceDataHolder.isUSB()) {
                drawerIds = new int[] {
                        MENU_BUTTON_MULTI_SELECT, MENU_BUTTON_SHUFFLE_ALL
                };
            } else {
                drawerIds = new int[] {
                        MENU_BUTTON_MULTI_SELECT, MENU_BUTTON_SHUFFLE_ALL, MENU_BUTTON_REFRESH
                };
            }
            DialogFactory.newCustomizedPopupDialog(context, v, drawerIds, this);
        }
    }

    /**
     * Adapter used for every device list. It switches to the USB row layout and adapter type, and
     * limits row popup menus to what the speaker's queue allows.
     */
    private class DeviceMusicListAdapter extends MusicListAdapter {

        public DeviceMusicListAdapter(Context context) {
            super(context);
        }

        @Override
        protected void initPopupMenu(com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter.ViewHolder holder,
                MediaModel model, int position) {
            if (holder.popupMenuBtn == null || model == null) {
                return;
            }
            // No popup menu for USB items
            holder.popupMenuBtn.setVisibility(isEditable() || DeviceDataHolder.isUSB() ? View.GONE
                    : View.VISIBLE);
            // The row position is stored on the button so the popup's callback can find the chosen
            // item.
            holder.popupMenuBtn.setTag(position);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceDataHolder.isUSB()) {
                        // No popup menu for USB items
                        return;
                    }

                    Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                    String queueUdn = SpeakerQueueList.getInstance().getDeviceUdn();
                    String playingUdn = DeviceDataHolder.getDeviceUdn();

                    int[] drawerIds;
                    // Full queue options appear only for a NEW_TYPE speaker whose queue UDN is
                    // empty or equals the browsed device's UDN. In every other case, only "play on
                    // a different speaker" is offered.
                    if ((connectedSpeaker != null
                            && connectedSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE)
                            && ("".equals(queueUdn) || (playingUdn != null && playingUdn
                                    .equals(queueUdn)))) {
                        drawerIds = new int[] {
                                CustomizedPopupDialog.BTN_PLAY_NEXT, CustomizedPopupDialog.BTN_ADD_TO_QUEUE, CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER
                        };
                    } else {
                        drawerIds = new int[] {
                                CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER
                        };
                    }

                    // The adapter itself receives the button callbacks.
                    DialogFactory.newCustomizedPopupDialog(context, v, drawerIds,
                            DeviceMusicListAdapter.this);
                }
            };
            holder.popupMenuBtn.setOnClickListener(listener);

        }

        /**
         * Returns true only when four things hold: the current player is ALL_SHARE, the speaker is
         * NEW_TYPE, now-playing info exists, and its device UDN is non-empty and equal to the
         * browsed device's UDN. Each missing link leaves the result false.
         */
        private boolean isFullQueueOption() {
            boolean result = false;
            PlayerType connectedPlayerManager = ConnectedPlayerManager.getInstance()
                    .getCurrentPlayer().getType();
            if (connectedPlayerManager == PlayerType.ALL_SHARE) {
                Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
                if (speaker != null && speaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
                    NowPlaying nowPlaying = speaker.getNowPlaying();
                    if (nowPlaying != null) {
                        UicSongItem currentPlayingInfo = nowPlaying.getCurrentPlayingInfo();
                        if (currentPlayingInfo != null) {
                            String udnFromPlayingNow = currentPlayingInfo.getDeviceUdn();
                            String udnfromDevice = DeviceDataHolder.getDeviceUdn();
                            result = !TextUtils.isEmpty(udnFromPlayingNow)
                                    && !TextUtils.isEmpty(udnfromDevice)
                                    && Utils.isEquals(udnFromPlayingNow, udnfromDevice);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public AdapterType getAdapterType() {
            AdapterType result = null;
            if (DeviceDataHolder.isUSB()) {
                result = AdapterType.USB;
            } else {
                result = super.getAdapterType();
            }
            return result;
        }

        @Override
        protected View createLayoutView(int position) {
            View convertView;
            if (!DeviceDataHolder.isUSB()) {
                convertView = super.createLayoutView(position);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_song_row_usb,
                        null);
            }
            return convertView;
        }
    }
}
