/*
 * Runs the browsing screen for one music service on a speaker. It sends CPM text commands through
 * the base controller and hands each reply to an AmazonResponseParser, whose callbacks in
 * MyResponseListener swap the tab holder between a get-started page, a registration-code page and
 * a list host with search, back and multi-select controls. execute allows one outstanding request
 * at a time: it locks the screen and starts a Timer, and each response callback or timer expiry
 * releases both. Lists arrive in pages of up to 250 rows; processReceivedList either appends a
 * page to the current adapter or builds a new adapter when the root or category changes, and
 * pulling from the list end requests the next page. Playback goes through a PlayerType.AMAZON
 * player, taken from ConnectedPlayerManager or created, and its track changes mark the playing
 * row.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.amazon.AmazonResponseListener;
import com.samsung.roomspeaker.common.modes.services.amazon.AmazonResponseParser;
import com.samsung.roomspeaker.common.modes.services.amazon.Errors;
import com.samsung.roomspeaker.common.modes.services.amazon.Timer;
import com.samsung.roomspeaker.common.modes.services.amazon.rowdata.AmazonRowData;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.modes.services.common.OnItemCheckedChanged;
import com.samsung.roomspeaker.common.modes.services.common.ResponseParser;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.OnPlayerStatesListener;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.modes.common.BaseModeController;
import com.samsung.roomspeaker.modes.controllers.amazon.model.adapters.AdapterFactory;
import com.samsung.roomspeaker.modes.controllers.amazon.view.AmazonAlertDialog;
import com.samsung.roomspeaker.modes.controllers.amazon.view.presenter.BoxEmptyLibraryPresenter;
import com.samsung.roomspeaker.modes.controllers.amazon.view.presenter.BoxEmptySearchPresenter;
import com.samsung.roomspeaker.modes.controllers.amazon.view.presenter.PageGetStartedPresenter;
import com.samsung.roomspeaker.modes.controllers.amazon.view.presenter.PageRegisterPresenter;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.LoadingFailView;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The controller is its own CPM response observer, click handler for the empty-result boxes, and
 * checked-state listener for rows and the select-all box. Its fields are shared with the inner
 * listener classes, so those classes act on whichever views the latest createAllPanels installed.
 */
public class AmazonController extends BaseModeController implements SimpleBackPanel.OnBackListener,
        CustomizedPopupDialog.OnPopupMenuClickListener, CpmResponseObserver, View.OnClickListener,
        OnItemCheckedChanged, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = AmazonController.class.getSimpleName();

    /**
     * Built in initViews. onCpmResponse passes every CPM reply here, and the parser calls back
     * into MyResponseListener.
     */
    private ResponseParser mResponseParser;

    /**
     * These panel, list and box references stay null until MyResponseListener.createAllPanels runs
     * after a valid submenu reply. Code that uses them without a null check assumes that step has
     * happened.
     */
    private BackPanelView mPanelBack;
    private SearchPanelView mSearchView;
    private BoxEmptyLibraryPresenter mBoxEmptyLibrary;
    private BoxEmptySearchPresenter mBoxEmptySearch;
    private PullToRefreshListView mLvRadioList;
    /**
     * lockScreen makes this overlay visible while a request is pending, and unlockScreen hides it
     * again in the response callbacks and on timer expiry.
     */
    private View mScreenLocker;
    private OnPlayerStatesListener mPlayerStatesListener;
    private ServicesAdapter mAdapter;
    /**
     * execute starts it and each response handler cancels it. If it finishes first,
     * MyOnTimerListener clears mIsRequestSent and shows a loading-fail view.
     */
    private Timer mTimer;

    /**
     * Container whose content is replaced wholesale: get-started page, registration page, list
     * host, or the loading-fail view added on top.
     */
    private ViewGroup mBoxTabHolder;
    /**
     * The last submitted search text, kept so showBoxEmptySearch can quote it in the no-result
     * message.
     */
    private CharSequence mSearchQuery;
    /**
     * The last track reported by the player listener. It is reapplied to every new adapter so the
     * playing row stays marked across pages and list changes.
     */
    private SongItem mCurSongItem;
    /**
     * mRoot becomes "Submenus" after a valid submenu reply, or takes the root passed to error
     * callbacks. Together with mCategory and currentRoot it selects the search command, the
     * back-navigation command and which header panels show.
     */
    private String mRoot;
    private String mCategory;
    /**
     * Root of the last list that caused a new adapter to be built. onCancelButtonPress uses it to
     * decide whether row dividers come back.
     */
    private String currentRoot;
    /**
     * While true, the device back key leaves the mode for the music-source screen instead of
     * navigating one list level up.
     */
    private boolean isShowingPageStart = true;
    /**
     * Paging state: rows received so far for the current list against the total the speaker
     * reports. For example, after two pages of 250 with a total of 600, the count is 500, so
     * pull-to-load stays enabled.
     */
    private int mCurListCount;
    private int mTotalListCount;

    /**
     * Set by registerDevice and cleared once the device info reports a sign-in. If it is still set
     * when clean runs, a CancelDeviceRegistration command is sent.
     */
    private boolean mIsWaitingForRegistering;
    /**
     * Keeps onRefresh from requesting the same next page twice before the first reply arrives.
     */
    private boolean mIsAdditionalItemsLoading;
    private boolean mIsRequestSent;
    /**
     * Submenu order read from shared preferences, and the submenu rows from the last valid submenu
     * reply.
     */
    private List<String> mSortedSubmenuIds;
    private List<SubmenuItem> mSubMenuItems;
    /**
     * Accumulates rows for the adapter that is rebuilt when the list changes. It is cleared when a
     * page with start index 0 arrives.
     */
    private ArrayList<MenuItem> menuList = new ArrayList<MenuItem>();
    private View mBoxTabMoreContainer;
    private View subMenuBackPanel;

    /**
     * Multi-select views are null until createAllPanels runs, which is why many handlers check
     * multiSelectMenuPanel first.
     */
    private View multiSelectMenuPanel;
    private CheckBox multiSelectCheckBox;
    private Button multiSelectPlayBtn;

    private View dividerPlay;
    /**
     * Mirrors the adapter's edit mode so that processReceivedList can put a freshly built adapter
     * back into edit mode.
     */
    private boolean isEditable = false;
    private ListViewListener mListViewListener;

    /**
     * onPanelBackClick sets this so that the next radio-list reply goes through
     * restorePreviousState.
     */
    private boolean mIsBackPressed;

    /**
     * Routes browser-size requests to the base class's side-view resizing, with or without
     * animation.
     */
    private final OnCpStateChangedListener browserSizeListener = new OnCpStateChangedListener() {
        @Override
        public void onSetBrowserSmallSize(boolean anim) {
            if (anim) {
                setSideViewSmallSizeWithAnimation();
            } else {
                setSideViewSmallSize();
            }
        }

        @Override
        public void onSetBrowserFullSize(boolean anim) {
            if (anim) {
                setSideViewFullSizeWithAnimation();
            } else {
                setSideViewFullSize();
            }
        }
    };

    /**
     * A select-service reply that has already been received. When it is present, initViews handles
     * it directly instead of sending the select command again.
     */
    private CpmItem responseSelectCp;

    public AmazonController() {
    }

    /**
     * Lets the caller pass in an already received select reply, so the first round trip to the
     * speaker is skipped.
     */
    public AmazonController(CpmItem responseSelectCp) {
        super();
        this.responseSelectCp = responseSelectCp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Stores the inflated layout in the base class's view field; initializeUI looks up its
        // children from there.
        view = inflater.inflate(R.layout.amazon_mode, container, false);
        initViews();
        return view;
    }

    /**
     * Order matters here. The parser, listeners and Timer must exist before anything calls
     * execute, because execute starts mTimer. The observer is registered before the select command
     * goes out so that its reply is not missed.
     */
    private void initViews() {

        MyResponseListener responseListener = new MyResponseListener();
        mResponseParser = new AmazonResponseParser(responseListener);
        mPlayerStatesListener = new MyPlayerStatesListener();
        mListViewListener = new ListViewListener();

        mTimer = new Timer(Timer.DEFAULT, new MyOnTimerListener(context));

        initializeUI();
        subscribeToCurrentPlayer();
        MultiRoomUtil.getCommandRemoteController().addCpmResponseObserver(this);

        // With no reply passed in, the select command is sent and its reply comes back through
        // onCpmResponse. Otherwise the stored reply is replayed straight into the ok or error
        // callback.
        if (responseSelectCp == null) {
            // if amazon response is not exist
            execute("CPM?cmd=<name>SetSelectAmazonCp</name>");
        } else {
            if (Attr.isResponseOk(responseSelectCp)) {
                responseListener.onAmazonCpSelectedOk();
            } else {
                // An error code that does not parse as a number becomes 0.
                responseListener.onAmazonCpSelectedNg(
                        Utils.parseInt(responseSelectCp.getErrorCode(), 0),
                        responseSelectCp.getErrorMessage());
            }
        }
    }

    /**
     * Sets the browser-mode action bar; tapping its title returns to the music-source mode.
     */
    public void setActionBar() {
        super.setActionBar();

        if (actionBar != null) {
            actionBar.setIcon(R.drawable.icon_music_source);
            actionBar.setMode(com.samsung.roomspeaker.browser.BrowserActionBar.ActionBarMode.BROWSER);
            actionBar.setTitle(R.string.music_source);
            actionBar.setBrowserTitlebarListener(new com.samsung.roomspeaker.browser.BrowserActionBar.OnBrowserTitlebarListener() {

                public void onTitleBarClick(com.samsung.roomspeaker.browser.BrowserActionBar.ActionType actionType, View view) {
                    switch (actionType) {
                        case TITLE_ACTION:
                            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public ModeType getMode() {
        return ModeType.AMAZON;
    }

    @Override
    public String getSubModeName() {
        return "";
    }

    /**
     * Unregisters from CPM replies before tearing down, so no reply reaches half-cleared fields.
     * The timer is cancelled before it is destroyed, and a pending registration is cancelled on
     * the speaker. finalize also calls clean, and the null checks on the timer, adapter and tab
     * holder let those steps be skipped on a second run.
     */
    @Override
    public void clean() {
        MultiRoomUtil.getCommandRemoteController().removeCpmResponseObserver(this);
        mIsAdditionalItemsLoading = false;
        hideSoftKeyboard();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.destroy();
            mTimer = null;
        }
        if (mIsWaitingForRegistering) {
            sendCommand("CPM?cmd=<name>CancelDeviceRegistration</name>");
            mIsWaitingForRegistering = false;
        }

        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        mListViewListener = null;
        // The listener is removed only when the current player is an AMAZON player, matching where
        // subscribeToCurrentPlayer attached it.
        if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null
                && ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.AMAZON) {
            ConnectedPlayerManager.getInstance().getCurrentPlayer()
                    .removeListener(mPlayerStatesListener);
        }
        mPlayerStatesListener = null;
        mSortedSubmenuIds = null;
        mSubMenuItems = null;
        mLvRadioList = null;
        mCategory = null;
        mRoot = null;
        currentRoot = null;
        mSearchQuery = null;
        mCurSongItem = null;
        mBoxTabMoreContainer = null;
        mScreenLocker = null;
        if (mBoxTabHolder != null) {
            mBoxTabHolder.removeAllViews();
            mBoxTabHolder = null;
        }
        super.clean();
    }

    /**
     * Handles the buttons in the two empty boxes, each opening the service's web store in a
     * browser. The library box opens the store home page. The search box searches the store for
     * the typed text, with spaces replaced by %20, so "red hat" becomes "red%20hat". It uses an
     * albums search for the Albums and Artists categories and a tracks search otherwise.
     */
    public void onClick(View v) {
        Intent startMusicStore = null;
        if (v == mBoxEmptyLibrary.btnMusicShop()) {
            startMusicStore = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://www.amazon.com/gp/dmusic/device/mp3/store/home?tag=YOUR_ASSOCIATE_TAG"));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from any Context, not only an
            // Activity.
            startMusicStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMusicStore);
        } else if (v == mBoxEmptySearch.btnSearchMusic()) {
            if ("Albums".equalsIgnoreCase(mCategory) || "Artists".equalsIgnoreCase(mCategory)) {
                startMusicStore = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.amazon.com/gp/dmusic/device/mp3/store/search/"
                                + String.valueOf(mSearchView.getText()).replace(" ", "%20").trim()
                                + "+type:albums?tag=YOUR_ASSOCIATE_TAG"));
            } else {
                startMusicStore = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.amazon.com/gp/dmusic/device/mp3/store/search/"
                                + String.valueOf(mSearchView.getText()).replace(" ", "%20").trim()
                                + "+type:tracks?tag=YOUR_ASSOCIATE_TAG"));
            }
            startMusicStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMusicStore);
        }
    }

    /**
     * Sorts the checked item ids ascending and wraps each one in an item tag inside a dec_arr
     * parameter. For example, checked ids 7, 2 and 5 produce item tags for 2, 5 and 7. It then
     * leaves multi-select mode. With nothing checked it only shows a toast.
     */
    private void playSelectedSongs() {
        if (mAdapter != null) {
            Integer[] checkedItemIds = mAdapter.getCheckedItemsIds();
            if (checkedItemIds.length > 0) {
                Arrays.sort(checkedItemIds);
                StringBuilder sb = new StringBuilder();
                for (int i : checkedItemIds) {
                    sb.append("<item>").append(i).append("</item>");
                }
                getPlayerViewController().startPlayer(
                        new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                                .setParams(sb.toString()).build());
                if (multiSelectMenuPanel != null) {
                    multiSelectMenuPanel.setVisibility(View.GONE);
                    mPanelBack.setEditMode(false);
                    multiSelectCheckBox.setChecked(false);
                }
                mAdapter.setEditable(false);
                isEditable = false;
            } else {
                Toast.makeText(context, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the same item-tag string as playSelectedSongs but in the order the adapter returns
     * it, substitutes it into the single selectitemid value, and passes false as startPlayer's
     * second argument. The back panel leaves edit mode, while the adapter's edit state is left as
     * it is.
     */
    private void addToQueue() {

        if (mAdapter != null) {
            Integer[] checkedItemIds = mAdapter.getCheckedItemsIds();
            if (checkedItemIds.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i : checkedItemIds) {
                    sb.append("<item>").append(i).append("</item>");
                }
                String cmd = new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(sb.toString()).build();
                mPanelBack.setEditMode(false);
                getPlayerViewController().startPlayer(cmd, false);
            } else {
                Toast.makeText(context, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onCpmResponse(CpmItem cpmItem) {
        // The pending flag is cleared before parsing so that a callback can send the next command.
        // For example, onAmazonCpSelectedOk immediately executes GetCpSubmenu, which execute would
        // otherwise drop.
        mIsRequestSent = false;
        mResponseParser.parse(cpmItem);
        if (mAdapter != null) {
            // A search query carried in the reply is handed to the current adapter. The adapter
            // only changes when the reply has one.
            if (cpmItem.getSearchQuery() != null) {
                mAdapter.setSearchQuery(cpmItem.getSearchQuery());
            }
        }
    }

    /**
     * Item selection is ignored while a CPM request is outstanding.
     */
    @Override
    public void onItemSelect() {
        if (!mIsRequestSent) {
            super.onItemSelect();
        }
    }

    /**
     * A newly started player may be a different instance, so the states listener is attached
     * again.
     */
    @Override
    public void onPlayerStarted() {
        subscribeToCurrentPlayer();
    }

    /**
     * When the settings screen reports it was opened, the flag is reset first so this runs once.
     * Paging is then reset and the service is selected again, which rebuilds the screen from the
     * selection reply.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MultiRoomUtil.getSharedPreference().readBoolean(
                "com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false)) {
            MultiRoomUtil.getSharedPreference().writeBoolean(
                    "com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false);
            // Reset the list to its default state
            resetRadioListData();
            // Get Selected Cp
            execute("CPM?cmd=<name>SetSelectAmazonCp</name>");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        clean();
        super.finalize();
    }

    /**
     * Only one CPM request may be outstanding. A call made while mIsRequestSent is true is logged
     * and dropped, not queued. onCpmResponse and timer expiry clear the flag.
     */
    void execute(String command, Object... params) {
        if (mIsRequestSent) {
            WLog.e("AMAZON",
                    "Cannot start command. Previous response was not received.");
        } else {
            super.sendCommand(command, params);
            lockScreen();
            hideSoftKeyboard();
            mTimer.start();
            mIsRequestSent = true;
        }
    }

    /**
     * Sorts the given list in place by each item's position in the saved order. Ids missing from
     * the order go after all ordered ones, and among themselves they are ordered by
     * Utils.compareStrings. For example, with saved order [3, 1], items 1, 3, 5, 4 become 3, 1,
     * then 4 and 5 in compareStrings order. A null or empty list is replaced by a new empty list,
     * and an empty saved order leaves the list unchanged.
     */
    private List<SubmenuItem> getResortedSubmenuItems(List<SubmenuItem> subMenuItemList) {
        if (subMenuItemList == null || subMenuItemList.isEmpty()) {
            subMenuItemList = new ArrayList<SubmenuItem>(0);
        } else {
            final List<String> order = MultiRoomUtil.getSharedPreference().readStringArray(
                    "com.samsung.roomspeaker.amazon.SUBMENU_ORDER", "");
            if (!order.isEmpty()) {
                Collections.sort(subMenuItemList, new Comparator<SubmenuItem>() {
                    @Override
                    public int compare(SubmenuItem object1, SubmenuItem object2) {
                        int index1 = order.indexOf(object1.getContentId());
                        int index2 = order.indexOf(object2.getContentId());
                        // Both ids are missing from the saved order (both indexes are -1), so the
                        // ids themselves decide.
                        if ((index1 == index2) && (index1 == -1)) {
                            return Utils.compareStrings(object1.getContentId(),
                                    object2.getContentId());
                        } else if (index1 == -1 || index2 == -1) {
                            // If exactly one id is missing from the saved order, that item
                            // sorts after the other.
                            return index1 == -1 ? 1 : -1;
                        }
                        // Both ids are in the saved order, so their positions decide.
                        return Utils.compareInts(index1, index2);
                    }
                });
            }
        }
        return subMenuItemList;
    }

    /**
     * Asks MainActivity's player view manager for a new AMAZON player and attaches this
     * controller's states listener, so track changes reach the list.
     */
    private Player createAmazonPlayer() {
        Player player = ((MainActivity) context).getPlayerViewManager().createPlayer(
                PlayerType.AMAZON);
        if (player != null) {
            player.setPlayerStatesListener(mPlayerStatesListener);
        }
        return player;
    }

    /**
     * Reuses the connected player when it is already an AMAZON player; otherwise a new one is
     * created.
     */
    private Player getPlayerViewController() {
        if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null
                && ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.AMAZON) {
            return ConnectedPlayerManager.getInstance().getCurrentPlayer();
        } else {
            return createAmazonPlayer();
        }
    }

    /**
     * The get-started page's button starts device registration.
     */
    private View createBoxGetStarted() {
        final PageGetStartedPresenter boxGetStarted = new PageGetStartedPresenter(
                (Activity) context);
        boxGetStarted.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                registerDevice();
            }
        });
        return boxGetStarted.getView();
    }

    /**
     * Shows the registration code from the device-info reply. Its button sends the RegisterDevice
     * command again.
     */
    private View createBoxRegisterDevice(String regCode) {
        final PageRegisterPresenter boxRegister = new PageRegisterPresenter((Activity) context);
        boxRegister.setText(regCode);
        boxRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                registerDevice();
            }
        });
        return boxRegister.getView();
    }

    private void clearList() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    private void hideBoxEmptyLibrary() {
        mBoxEmptyLibrary.hide();
    }

    private void hideBoxEmptySearch() {
        mBoxEmptySearch.hide();
    }

    private void hideBoxTabMore() {
        if (mBoxTabMoreContainer.getVisibility() != View.GONE) {
            mBoxTabMoreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The text is cleared as well, so the next time the panel appears it starts empty.
     */
    private void hidePanelSearch() {
        mSearchView.hide();
        mSearchView.setText("");
    }

    private void hidePanelsPlayAndSearch() {
        hidePanelSearch();
    }

    private void hideRadioListView() {
        if (mLvRadioList.getVisibility() != View.GONE) {
            mLvRadioList.setVisibility(View.GONE);
        }
    }

    private void hideSoftKeyboard() {
    }

    private void initBoxEmptyLibrary() {
        mBoxEmptyLibrary.setOnClickListener(this);
        hideBoxEmptyLibrary();
    }

    private void initBoxEmptySearch() {
        mBoxEmptySearch.setOnClickListener(this);
        hideBoxEmptySearch();
    }

    /**
     * Wires the search box. The command is chosen by category: Albums adds a cat parameter of
     * album, Artists adds artist, and every other category searches without cat. The query is
     * escaped by Attr.prepareXmlValue and requested from index 0 with 250 rows.
     */
    private void initHeaderContainer(View view) {
        mSearchView.setOnSearchListener(new SearchPanelView.OnSearchListener() {

            public void onSearch(CharSequence searchQuery) {
                mSearchQuery = searchQuery;
                String command = null;
                if ("Songs".equalsIgnoreCase(mCategory)
                        || ("Search".equalsIgnoreCase(mRoot) && "Songs"
                                .equalsIgnoreCase(mCategory))) {
                    command = "CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/>";

                } else if ("Albums".equalsIgnoreCase(mCategory)
                        || ("Search".equalsIgnoreCase(mRoot) && "Albums".equalsIgnoreCase(mCategory))) {
                    command = "CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/><p name=\"cat\" type=\"str\" val=\"album\"/>";
                } else if ("Artists".equalsIgnoreCase(mCategory)
                        || ("Search".equalsIgnoreCase(mRoot) && "Artists".equalsIgnoreCase(mCategory))) {
                    command = "CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/><p name=\"cat\" type=\"str\" val=\"artist\"/>";
                } else {
                    command = "CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/>";
                }
                // Paging restarts so that pull-to-load stays off until the first result page sets
                // the counters.
                resetRadioListData();
                execute(command, Attr.prepareXmlValue(mSearchQuery), 0, 250);
            }
        });

        hidePanelsPlayAndSearch();
    }

    private void initPanelBack() {
        mPanelBack.setOnBackListener(this);
        mPanelBack.hide();
    }

    /**
     * Pulling from the end triggers ListViewListener.onRefresh for the next page. The list starts
     * hidden until a reply shows it.
     */
    private void initRadioListView(View view) {
        mLvRadioList = (PullToRefreshListView)view.findViewById(R.id.radio_list_view);
        mLvRadioList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mLvRadioList.setOnRefreshListener(mListViewListener);
        mLvRadioList.setOnItemClickListener(mListViewListener);
        mLvRadioList.setOnScrollListener(mListViewListener);
        hideRadioListView();
    }

    /**
     * Reads the saved submenu order. If none exists, the resource default is written back so that
     * getResortedSubmenuItems, which reads the preference again, finds it.
     */
    private void initSubmenus() {
        // Read order of the submenus or create one if it does not exist
        mSortedSubmenuIds = MultiRoomUtil.getSharedPreference().readStringArray(
                "com.samsung.roomspeaker.amazon.SUBMENU_ORDER", "");
        if (mSortedSubmenuIds.isEmpty()) {
            mSortedSubmenuIds = Arrays.asList(context.getResources().getStringArray(
                    R.array.amazon_submenu_order));
            MultiRoomUtil.getSharedPreference().writeStringList(
                    "com.samsung.roomspeaker.amazon.SUBMENU_ORDER",
                    mSortedSubmenuIds);
        }
        mSubMenuItems = getResortedSubmenuItems(mSubMenuItems);
    }

    /**
     * Looks up only the views that exist in the base layout; the list host views are created later
     * by createAllPanels.
     */
    private void initializeUI() {
        mBoxTabHolder = (ViewGroup)view.findViewById(R.id.box_tab_holder);
        mScreenLocker = view.findViewById(R.id.screen_lock);

        subMenuBackPanel = view.findViewById(R.id.sub_action_bar);
        subMenuBackPanel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                BrowserViewManager browserManager = ((MainActivity) context)
                        .getBrowserViewManager();
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }

        });
    }

    private void lockScreen() {
        mScreenLocker.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the command that moves one level up, and sets mIsBackPressed so the reply goes
     * through restorePreviousState. A category among Songs, Playlists, Albums, Artists and Genres
     * reselects the service, which leads back to the submenus through onAmazonCpSelectedOk. Under
     * the Search root, or when the root equals the category, a submenu is reopened by content id:
     * Songs 0, Playlists 1, Albums 2, Artists 3, Genres 4. The remaining cases ask for the upper
     * radio list of 250 rows.
     */
    private void onPanelBackClick() {
        mIsBackPressed = true;
        isEditable = false;

        if ("Songs".equalsIgnoreCase(mCategory) || "Playlists".equalsIgnoreCase(mCategory)
                || "Albums".equalsIgnoreCase(mCategory) || "Artists".equalsIgnoreCase(mCategory)
                || "Genres".equalsIgnoreCase(mCategory)) {
            execute("CPM?cmd=<name>SetSelectAmazonCp</name>");
        } else if ("Search".equalsIgnoreCase(mRoot)) {
            if ("Songs".equalsIgnoreCase(mCategory)) {
                execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        0, 250);

            } else if ("Albums".equalsIgnoreCase(mCategory)) {
                execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        2, 250);

            } else if ("Artists".equalsIgnoreCase(mCategory)) {
                execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        3, 250);

            } else {
                execute("CPM?cmd=<name>GetUpperRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        250);
            }
        } else if (mRoot != null && mRoot.equalsIgnoreCase(mCategory)) {
            if ("Songs".equalsIgnoreCase(mRoot)) {
                execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        0, 250);

            } else if ("Playlists".equalsIgnoreCase(mRoot)) {
                execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        1, 250);

            } else if ("Albums".equalsIgnoreCase(mRoot)) {
                execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        2, 250);

            } else if ("Artists".equalsIgnoreCase(mRoot)) {
                execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        3, 250);

            } else if ("Genres".equalsIgnoreCase(mRoot)) {
                execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        4, 250);

            }
        } else {
            execute("CPM?cmd=<name>GetUpperRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    250);
        }
    }

    /**
     * Every branch sends the same select command, so the screen always returns to service
     * selection whatever the current root and category.
     */
    public void showFirstScreen() {
        if ("Songs".equalsIgnoreCase(mCategory) || "Playlists".equalsIgnoreCase(mCategory)
                || "Albums".equalsIgnoreCase(mCategory) || "Artists".equalsIgnoreCase(mCategory)
                || "Genres".equalsIgnoreCase(mCategory)) {

            // Playlists,Albums,Artists,Songs,Genres
            execute("CPM?cmd=<name>SetSelectAmazonCp</name>");
        } else if ("Search".equalsIgnoreCase(mRoot)) {
            execute("CPM?cmd=<name>SetSelectAmazonCp</name>");
        } else if (mRoot != null && mRoot.equalsIgnoreCase(mCategory)) {
            execute("CPM?cmd=<name>SetSelectAmazonCp</name>");

        } else {
            execute("CPM?cmd=<name>SetSelectAmazonCp</name>");
        }
    }

    /**
     * onItemClick passes the row's id parsed as an int, and that value becomes selectitemid.
     */
    private void playSong(int position) {
        getPlayerViewController().startPlayer(
                new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setParams(position)
                        .build());
    }

    /**
     * Applies one list page. A page starting at index 0 resets the row count and clears menuList
     * and the adapter. Non-empty rows, with submenus loaded, either append to the existing adapter
     * (same root and category) or replace it with a new adapter built by AdapterFactory. Non-empty
     * rows without submenus show the empty-search box, and no rows at all show the empty-library
     * box.
     */
    private void processReceivedList(String root, String category,
            List<MenuItem> menuItems, int startIndex, int listCount, int totalListCount) {

        mIsAdditionalItemsLoading = false;
        mLvRadioList.onRefreshComplete();
        isShowingPageStart = false;

        if (startIndex == 0) {
            mCurListCount = 0;
            menuList.clear();
            clearList();
        }

        if (menuItems != null && !menuItems.isEmpty()) {
            if ((mSubMenuItems != null && !mSubMenuItems.isEmpty())) {
                // Root is compared without case but category with case. root must be non-null
                // here.
                if (root.equalsIgnoreCase(mRoot) && category.equals(mCategory)) {
                    if (mAdapter == null) {
                        // When no adapter exists yet, one is built with no rows, and the page is
                        // added through addBottom below.
                        setAdapter(AdapterFactory.newAdapter(context, mCategory, mRoot, null, this,
                                null));
                        mAdapter.setOnEditListener(new OnEditListener() {

                            @Override
                            public void onEdit(boolean editable, int checkedItemsCount,
                                    int allItemsCount) {
                            }
                        });
                    }
                    mAdapter.addBottom(menuItems);
                } else {
                    mCategory = category;
                    currentRoot = root;
                    mPanelBack.setText(mCategory);
                    menuList.addAll(menuItems);
                    List<RowData> rowdataList = null;
                    // Checked rows from the old adapter are copied into the new one, so selections
                    // survive the switch.
                    if (mAdapter.getCheckedRowData() != null) {
                        rowdataList = new ArrayList<RowData>(mAdapter.getCheckedRowData());
                    }
                    setAdapter(AdapterFactory.newAdapter(context, mCategory, root, menuList, this,
                            rowdataList));
                    mAdapter.setOnEditListener(new OnEditListener() {

                        @Override
                        public void onEdit(boolean editable, int checkedItemsCount,
                                int allItemsCount) {
                        }
                    });
                    refreshHeaderView(mRoot, mCategory);
                    mLvRadioList.setAdapter(mAdapter);
                    // The selection uses mCurListCount before setupRadioListDataCounters adds this
                    // page. After a start-index-0 page that value is 0, so the list opens at the
                    // top.
                    mLvRadioList.getRefreshableView().setSelection(mCurListCount);
                }
                mAdapter.setOnItemCheckedChangedListener(this);
                browserSizeListener.onSetBrowserFullSize(true);
                // Outside edit mode the back panel is refreshed, which also resets the
                // multi-select controls. In edit mode the new adapter is switched to editable
                // instead, keeping multi-select open across pages.
                if (!isEditable) {
                    showOrHidePanelBack(mRoot, mCategory);
                } else {
                    mAdapter.setEditable(isEditable);
                }

                setupRadioListDataCounters(listCount, totalListCount);
                mAdapter.setPlaying(mCurSongItem);
            } else {

                // Rows arrived but no submenus are loaded, so the result is shown as an empty
                // search.
                resetRadioListData();

                mCategory = category;

                refreshHeaderView(mRoot, mCategory);
                showOrHidePanelBack(mRoot, mCategory);

                mPanelBack.setText(mCategory);

                clearList();

                hideRadioListView();
                hideBoxTabMore();
                showBoxEmptySearch();
            }
        } else {
            // No rows at all: paging stops, the search panel is hidden and the empty-library box
            // is shown.
            resetRadioListData();

            mCategory = category;
            refreshHeaderView(mRoot, mCategory);
            showOrHidePanelBack(mRoot, mCategory);

            mPanelBack.setText(mCategory);

            clearList();

            hideRadioListView();
            browserSizeListener.onSetBrowserFullSize(true);
            hidePanelSearch();

            showBoxEmptyLibrary();
        }
    }

    /**
     * The search panel shows for the Songs, Albums and Artists categories. Under the Search root
     * with any other category the panel is left as it is, and every other case hides it. The
     * select-all box is then synced: with 12 rows and 12 checked ids it becomes checked.
     */
    private void refreshHeaderView(String root, String category) {
        if ("Songs".equalsIgnoreCase(category) || "Albums".equalsIgnoreCase(category)
                || "Artists".equalsIgnoreCase(category)) {
            showPanelSearch(root, category);
        } else if ("Search".equalsIgnoreCase(root)) {
            if ("Songs".equalsIgnoreCase(category) || "Albums".equalsIgnoreCase(category)
                    || "Artists".equalsIgnoreCase(category)) {
                showPanelSearch(root, category);
            }
        } else {
            hidePanelsPlayAndSearch();
        }

        if (mAdapter != null && multiSelectMenuPanel != null && multiSelectMenuPanel.isShown()) {
            if (mAdapter.getCount() == mAdapter.getCheckedItemsIds().length) {
                multiSelectCheckBox.setChecked(true);
            } else {
                multiSelectCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Marks registration as pending so that clean can cancel it on the speaker.
     */
    private void registerDevice() {
        execute("CPM?cmd=<name>RegisterDevice</name>");
        mIsWaitingForRegistering = true;
    }

    /**
     * Pull-to-load stays off until setupRadioListDataCounters recomputes the mode from the next
     * page.
     */
    private void resetRadioListData() {
        mTotalListCount = 0;
        mCurListCount = 0;
        if (mLvRadioList != null) {
            mLvRadioList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Processes a reply to a back navigation like any other page. The back flag is cleared so only
     * one reply is treated this way, and the playing row is marked again afterwards.
     */
    private void restorePreviousState(String root, String category,
            List<MenuItem> menuItems, int startIndex, int listCount, int totalListCount) {
        mIsAdditionalItemsLoading = false;
        mIsBackPressed = false;

        processReceivedList(root, category, menuItems,
                startIndex, listCount, totalListCount);
        mIsBackPressed = false;

        mAdapter.setPlaying(mCurSongItem);
    }

    private void setAdapter(ServicesAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Adds this page to the running count and enables pull-from-end only while rows remain. For
     * example, with listCount 250 and a total of 300, the count of 250 is below 300, so pulling is
     * allowed. The next page of 50 reaches 300, so pulling is disabled. A total of 0 disables it
     * at once.
     */
    private void setupRadioListDataCounters(int listCount, int totalListCount) {
        mCurListCount += listCount;
        mTotalListCount = totalListCount;
        mLvRadioList.setMode(mCurListCount >= mTotalListCount ? PullToRefreshBase.Mode.DISABLED
                : PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void showBoxEmptyLibrary() {

        String textMessage = ResourceUtil.getString(context,
                R.string.amazon_no_music_was_found_in_your_cloud_library);
        mBoxEmptyLibrary.show();
        mBoxEmptyLibrary.setText(textMessage);
    }

    /**
     * Builds the no-result text from two resource strings around the quoted query. It also hides
     * the back panel's option button, since there is nothing to select.
     */
    private void showBoxEmptySearch() {
        String noResultMsg = ResourceUtil.getString(context, R.string.amazon_could_not_find)
                +
                " " +
                "\"" + mSearchQuery + "\" " +
                ResourceUtil.getString(context, R.string.amazon_in_your_amazon_cloud_player);
        mBoxEmptySearch.show();
        mBoxEmptySearch.setText(noResultMsg);
        mPanelBack.setVisibleOption(false);
    }

    private void showErrorAlert(int errorCode, String errorMessage) {
        new AmazonAlertDialog(context, errorCode, errorMessage).show();
    }

    /**
     * Always leaves edit mode and hides the multi-select bar first. At a top-level list (root
     * equals category, ignoring case) the back panel gives way to the sub action bar. Otherwise
     * the back panel shows, and its option button appears only for categories other than
     * Playlists, Albums, Artists and Genres, and only when the adapter has rows.
     */
    private void showOrHidePanelBack(String root, String category) {
        mPanelBack.setEditMode(false);
        if (multiSelectMenuPanel != null) {
            multiSelectCheckBox.setChecked(false);
            multiSelectMenuPanel.setVisibility(View.GONE);
        }

        if (root.equalsIgnoreCase(category)) {
            mPanelBack.hide();
            subMenuBackPanel.setVisibility(View.VISIBLE);
        } else {
            subMenuBackPanel.setVisibility(View.GONE);

            mPanelBack.show();
            mPanelBack.setIcon(R.drawable.icon_s_service_amazon);
            if (category.equalsIgnoreCase("Playlists") || category.equalsIgnoreCase("Albums")
                    || category.equalsIgnoreCase("Artists") || category.equalsIgnoreCase("Genres")) {
                mPanelBack.setVisibleOption(false);
            } else if (mAdapter.getCount() > 0) {
                mPanelBack.setVisibleOption(true);
            } else {
                mPanelBack.setVisibleOption(false);
            }
        }

    }

    /**
     * The hint is set only when the panel is not already visible. Root Songs, or Search with
     * category Songs, gets the generic search hint, while Albums and Artists get their own.
     */
    private void showPanelSearch(String root, String category) {
        if (mSearchView.getVisibility() != View.VISIBLE) {
            if ("Songs".equalsIgnoreCase(root)
                    || ("Search".equalsIgnoreCase(root) && "Songs".equalsIgnoreCase(category))) {
                mSearchView.setHint(R.string.search);
            } else if ("Albums".equalsIgnoreCase(root)
                    || ("Search".equalsIgnoreCase(root) && "Albums".equalsIgnoreCase(category))) {
                mSearchView.setHint(R.string.amazon_search_albums);
            } else if ("Artists".equalsIgnoreCase(root)
                    || ("Search".equalsIgnoreCase(root) && "Artists".equalsIgnoreCase(category))) {
                mSearchView.setHint(R.string.amazon_search_artists);
            }
            mSearchView.show();
        }
    }

    private void showRadioListView() {
        if (mLvRadioList.getVisibility() != View.VISIBLE) {
            mLvRadioList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is removed before it is set, so repeated calls such as from onPlayerStarted do
     * not attach it twice.
     */
    private void subscribeToCurrentPlayer() {
        if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null
                && ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.AMAZON) {
            ConnectedPlayerManager.getInstance().getCurrentPlayer()
                    .removeListener(mPlayerStatesListener);
            ConnectedPlayerManager.getInstance().getCurrentPlayer()
                    .setPlayerStatesListener(mPlayerStatesListener);
        }
    }

    private void unlockScreen() {
        mScreenLocker.setVisibility(View.GONE);
    }

    /**
     * Only the finished callback acts. It turns a request that got no reply in time into a
     * loading-fail view.
     */
    private class MyOnTimerListener implements Timer.OnTimerListener {
        private LoadingFailView mLoadingFailView;
        ViewGroup loadingFailView;

        MyOnTimerListener(Context context) {
        }

        protected void removeLoadingFailView() {
            if (mLoadingFailView != null) {
                mBoxTabHolder.removeView(mLoadingFailView);
                mLoadingFailView.hide();
                mLoadingFailView = null;
            }
        }

        /**
         * Any previous fail view is removed first, so the holder holds at most one.
         */
        private LoadingFailView createLoadingFailView() {
            removeLoadingFailView();
            return new LoadingFailView(context, ServicesInfo.AMAZON, false);
        }

        @Override
        public void onTimerCanceled() {
        }

        /**
         * Clears the pending flag so the user can send new commands, unlocks the screen, and lays
         * a full-size fail view over the holder's content.
         */
        @Override
        public void onTimerFinished() {
            mIsRequestSent = false;
            unlockScreen();

            mLoadingFailView = createLoadingFailView();
            if (mLoadingFailView != null) {
                loadingFailView = mLoadingFailView;
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                loadingFailView.setLayoutParams(param);
                mBoxTabHolder.addView(loadingFailView);
                mLoadingFailView.show();
            }

        }

        @Override
        public void onTimerStarted() {
        }
    }

    /**
     * Keeps the adapter's playing mark in step with the player: a cleared player unmarks every
     * row, and a new track is stored and marked.
     */
    private class MyPlayerStatesListener implements OnPlayerStatesListener {
        @Override
        public void onPlayerCleared() {
            if (mAdapter != null) {
                mAdapter.setPlaying("");
            }
        }

        @Override
        public void onPlayerStarted() {
        }

        @Override
        public void onNewTrackStarted(SongItem newTrack) {
            mCurSongItem = newTrack;

            if (mAdapter != null) {
                mAdapter.setPlaying(mCurSongItem);
            }
        }
    }

    private class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
            PullToRefreshBase.OnRefreshListener<ListView> {

        /**
         * When the list has header views, ListView wraps the adapter in a HeaderViewListAdapter
         * and position 0 is the header. Positions are therefore shifted down by one and clamped at
         * 0, so a click at position 3 reads row 2. Any exception, such as a failed cast, is caught
         * and only printed.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                final AmazonRowData item;
                final MenuItem.Type type;
                final int CORRECT_POSITION;
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof HeaderViewListAdapter) {
                    ServicesAdapter amazonAdapter = (ServicesAdapter) ((HeaderViewListAdapter) adapter)
                            .getWrappedAdapter();
                    // skip the header row
                    CORRECT_POSITION = (position - 1 < 0) ? 0 : position - 1;
                    item = (AmazonRowData) amazonAdapter.getRowDataItem(CORRECT_POSITION);
                } else {
                    CORRECT_POSITION = position;
                    item = (AmazonRowData) ((ServicesAdapter)adapter).getRowDataItem(CORRECT_POSITION);
                }
                type = item.getType();

                // In edit mode, a click on a track row with a visible checkbox toggles the
                // checkbox instead of playing the track.
                if (MenuItem.Type.TRACK.equals(type)) {
                    // if multiselect button is "on" - we need to check checkBox
                    if (AmazonController.this.mAdapter != null && AmazonController.this.mAdapter instanceof AbstractServiceAdapter
                            && ((AbstractServiceAdapter)AmazonController.this.mAdapter).isEditable()) {
                        CheckBox checkBox = ((CheckBox)view.findViewById(R.id.checkBox));
                        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                            checkBox.performClick();
                            return;
                        }
                    }
                    // The row's id is parsed as an int, with 0 for a value that does not parse,
                    // and the row at the corrected position is marked as playing.
                    playSong(Utils.parseInt(((AbstractServiceAdapter)mAdapter).getRowDataItem(CORRECT_POSITION).getId(), 0));
                    mAdapter.setPlaying(CORRECT_POSITION);

                    hideSoftKeyboard();
                } else if (MenuItem.Type.DEFAULT.equals(type)) {
                    // A DEFAULT-type row opens a submenu by its id. Any other non-track type opens
                    // its radio list. Both requests ask for 250 rows from index 0.
                    execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                            item.getId(), 250);
                } else {
                    // Radio list detail
                    execute("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                            item.getId(), 250);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Requests the next page only when no page is in flight and rows remain, starting at the
         * count received so far. For example, with 250 of 600 rows loaded it asks for startindex
         * 250 and listcount 250.
         */
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!mIsAdditionalItemsLoading &&
                    mCurListCount < mTotalListCount) {
                mIsAdditionalItemsLoading = true;
                int i = mCurListCount < 0 ? 0 : mCurListCount;
                execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        i, 250);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

    }

    /**
     * Each callback unlocks the screen and cancels the request timer, besides updating the views
     * for its reply.
     */
    private class MyResponseListener implements AmazonResponseListener {
        private Button multiSelectAddQueueBtn;

        // Error
        public void onAmazonCpSelectedNg(int errorCode, String errorMessage) {
            unlockScreen();
            if (mBoxTabHolder != null) {
                mBoxTabHolder.removeAllViews();
            }
            if (Errors.DEVICE_NOT_REGISTERED != errorCode) {
                showErrorAlert(errorCode, errorMessage);
            }
            mBoxTabHolder.addView(createBoxGetStarted());
            isShowingPageStart = true;
            mScreenLocker.setBackgroundColor(Color.TRANSPARENT);

            mTimer.cancel();
        }

        /**
         * The timer is cancelled before execute restarts it, so the next request gets its own
         * timeout. Execute can send here because onCpmResponse cleared the pending flag before
         * parsing.
         */
        public void onAmazonCpSelectedOk() {
            unlockScreen();
            mTimer.cancel();
            execute("CPM?cmd=<name>GetCpSubmenu</name>");
        }

        public void onDeviceInfoNg(int errorCode, String errorMessage, boolean signedIn) {
            clearList();
            showErrorAlert(errorCode, errorMessage);
            unlockScreen();

            mTimer.cancel();
        }

        /**
         * A signed-in device ends the pending registration and fetches the submenus. Otherwise the
         * holder shows the registration page with the code from this reply.
         */
        public void onDeviceInfoOk(boolean signedIn,
                String registrationCode, String registrationUrl, boolean unregistered, boolean isregistered) {
            if (signedIn == true) {
                clearList();
                mIsWaitingForRegistering = false;
                execute("CPM?cmd=<name>GetCpSubmenu</name>");
            } else {
                if (mBoxTabHolder != null) {
                    mBoxTabHolder.removeAllViews();
                    mBoxTabHolder.addView(createBoxRegisterDevice(registrationCode));
                }
            }
            unlockScreen();
            mTimer.cancel();
        }

        public void onQueryListNg(String root, String category,
                int errorCode, String errorMessage) {
            // Code 63 takes the empty-search path: the list hides and the back panel and no-result
            // box show. Every other code shows an alert.
            if (63 == errorCode) {
                mPanelBack.setText(mCategory);
                hideRadioListView();
                mPanelBack.show();
                showBoxEmptySearch();
            } else {
                showErrorAlert(errorCode, errorMessage);
            }

            unlockScreen();

            mTimer.cancel();
        }

        /**
         * A search result replaces the list contents and hides any earlier no-result box before
         * the page is processed.
         */
        public void onQueryListOk(CpmItem cpmItem) {
            clearList();
            hideBoxEmptySearch();
            showRadioListView();

            processReceivedList(cpmItem.getRoot(), cpmItem.getCategory(),
                    cpmItem.getMenuItems(), cpmItem.getStartIndex(),
                    cpmItem.getListCount(), cpmItem.getTotalListCount());

            unlockScreen();

            mTimer.cancel();
        }

        public void onRadioListNg(String root, String category,
                int errorCode, String errorMessage) {
            // Ends the pull-to-refresh state so the list can load again. mRoot keeps the value
            // "More+" but otherwise takes the reply's root.
            mIsAdditionalItemsLoading = false;
            mLvRadioList.onRefreshComplete();

            if (!"More+".equalsIgnoreCase(mRoot)) {
                mRoot = root;
            }
            mCategory = category;

            showErrorAlert(errorCode, errorMessage);

            unlockScreen();

            mTimer.cancel();
        }

        public void onRadioListOk(CpmItem cpmItem) {
            hideBoxEmptySearch();
            hideBoxEmptyLibrary();

            showRadioListView();

            // A reply that follows onPanelBackClick goes through restorePreviousState, which
            // clears the back flag.
            if (mIsBackPressed) {
                restorePreviousState(cpmItem.getRoot(), cpmItem.getCategory(),
                        cpmItem.getMenuItems(), cpmItem.getStartIndex(),
                        cpmItem.getListCount(), cpmItem.getTotalListCount());
            } else {
                processReceivedList(cpmItem.getRoot(), cpmItem.getCategory(),
                        cpmItem.getMenuItems(), cpmItem.getStartIndex(),
                        cpmItem.getListCount(), cpmItem.getTotalListCount());
            }

            unlockScreen();

            mTimer.cancel();
        }

        /**
         * Keeps the root and category from the failed reply so the back panel text and later
         * navigation refer to them.
         */
        public void onSubMenuNg(String root, String category, int errorCode, String errorMessage) {
            unlockScreen();

            mRoot = root;
            mCategory = category;

            mPanelBack.setText(mCategory);

            showErrorAlert(errorCode, errorMessage);

            mTimer.cancel();
        }

        /**
         * Exactly five submenu items are accepted. Any other count, including none, shows the
         * default error alert and leaves the screen unchanged.
         */
        public void onSubMenuOk(List<SubmenuItem> subMenuItems,
                String root, String category,  int selectedSubmenu) {
            unlockScreen();
            mSubMenuItems = subMenuItems;

            isShowingPageStart = true;

            if ((mSubMenuItems != null && !mSubMenuItems.isEmpty() && mSubMenuItems.size() == 5)) {
                // Applies the saved order before the list host is built, so the submenus appear in
                // the user's order.
                initSubmenus();
                mRoot = "Submenus";
                mCategory = "Submenus";
                // refresh UI
                if (mBoxTabHolder != null) {
                    // An open browser is shrunk before the holder's content is replaced with the
                    // list host.
                    if (((MainActivity) context).isOpenBrowser()) {
                        browserSizeListener.onSetBrowserSmallSize(true);
                    }
                    mBoxTabHolder.removeAllViews();
                    mBoxTabHolder.addView(createAllPanels());
                }
            } else {
                showErrorAlert(Errors.DEFAULT, null);
            }

            mTimer.cancel();

        }

        /**
         * Inflates the list host with no parent because it is added to the holder right
         * afterwards, and assigns the outer controller's panel, list, box and multi-select fields.
         * The play button gets a fixed width with weight 0 and stays disabled until onChanged sees
         * a checked row. The initial adapter is built from the submenu items with no checked rows.
         */
        @SuppressLint("InflateParams")
        private View createAllPanels() {
            final View view = ((LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.amazon_list_host, null);

            mLvRadioList = (PullToRefreshListView)view.findViewById(R.id.radio_list_view);
            mPanelBack = (BackPanelView)view.findViewById(R.id.panel_back);
            mSearchView = (SearchPanelView)view.findViewById(R.id.search_view);
            mSearchView.setMode(SearchPanelView.Mode.CANCELABLE);

            multiSelectMenuPanel = view.findViewById(R.id.multi_select_menu);
            multiSelectCheckBox = (CheckBox)multiSelectMenuPanel.findViewById(R.id.multi_select_check);
            multiSelectPlayBtn = (Button)multiSelectMenuPanel.findViewById(R.id.play);
            multiSelectAddQueueBtn = (Button)multiSelectMenuPanel.findViewById(R.id.add_queue);

            mBoxEmptySearch = new BoxEmptySearchPresenter((ViewGroup)view
                    .findViewById(R.id.box_empty_search));
            mBoxEmptyLibrary = new BoxEmptyLibraryPresenter((ViewGroup)view
                    .findViewById(R.id.box_empty_library));

            dividerPlay = multiSelectMenuPanel.findViewById(R.id.multi_select_divider_play);
            dividerPlay.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) context.getResources()
                    .getDimension(R.dimen.dimen_94dp),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 0;
            multiSelectPlayBtn.setLayoutParams(params);
            multiSelectPlayBtn.setEnabled(false);

            multiSelectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                // Checking or clearing the select-all box sets every row to the same state.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((AbstractServiceAdapter)mAdapter).setCheckedAll(isChecked);
                }
            });
            multiSelectPlayBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    playSelectedSongs();
                }
            });

            multiSelectAddQueueBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    addToQueue();
                }
            });

            // The sub action bar shows because the submenu list is the top level.
            subMenuBackPanel.setVisibility(View.VISIBLE);

            // The option button stays hidden at the submenu level; showOrHidePanelBack decides it
            // for later lists.
            mPanelBack.setVisibleOption(false);
            initPanelBack();
            initHeaderContainer(view);
            initRadioListView(view);
            initBoxEmptySearch();
            initBoxEmptyLibrary();

            mAdapter = AdapterFactory.newAdapter(getActivity(),
                    mCategory, mRoot, mSubMenuItems, AmazonController.this, null);
            mLvRadioList.setAdapter(mAdapter);
            showRadioListView();

            return view;
        }

        @Override
        public void onLikeStatusNg(int errorCode, String errorMessage) {
        }

        @Override
        public void onLikeStatusOk() {
        }
    }

    @Override
    public void onNavigationBackButtonPress(String text) {
        onPanelBackClick();
    }

    /**
     * Enters multi-select the same way as the popup menu's multi-select button: the adapter
     * becomes editable, dividers are turned off and the search panel is hidden.
     */
    @Override
    public void onOptionButtonPress(View v) {
        if (multiSelectMenuPanel != null) {
            mAdapter.setEditable(true);
            isEditable = true;
            mAdapter.allowDividers(false);
            multiSelectMenuPanel.setVisibility(View.VISIBLE);
            mPanelBack.setEditMode(true);
            hidePanelSearch();
        }
    }

    /**
     * Leaves multi-select. For Songs the search panel comes back and dividers return. Under a
     * Search root they return unless the category is Albums or Artists, and under an Artists root
     * they return when the category differs. Then every row is unchecked and the adapter's row
     * items are reset.
     */
    @Override
    public void onCancelButtonPress(View v) {
        if (multiSelectMenuPanel != null) {
            multiSelectMenuPanel.setVisibility(View.GONE);
            multiSelectCheckBox.setChecked(false);
            if ("Songs".equalsIgnoreCase(mCategory)) {
                showPanelSearch("Songs", "Search");
                mAdapter.allowDividers(true);
            } else if (currentRoot != null && "Search".equalsIgnoreCase(currentRoot)) {
                if (!"Albums".equalsIgnoreCase(mCategory) && !"Artists".equalsIgnoreCase(mCategory)) {
                    mAdapter.allowDividers(true);
                }
            } else if (currentRoot != null && "Artists".equalsIgnoreCase(currentRoot)
                    && !mCategory.equalsIgnoreCase(currentRoot)) {
                mAdapter.allowDividers(true);
            }
        }
        if (mAdapter != null && mAdapter instanceof AbstractServiceAdapter) {
            ((AbstractServiceAdapter)mAdapter).setCheckedAll(false);
            AdapterFactory.resetRowDataItems(mAdapter);
        }
        if (mAdapter != null) {
            mAdapter.setEditable(false);
        }
        isEditable = false;
    }

    @Override
    public void onDoneButtonPress(View v) {
    }

    /**
     * The dialog is dismissed whatever button was pressed, including unknown types.
     */
    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int btnType) {
        switch (btnType) {
            case CustomizedPopupDialog.BTN_MULTI_SELECT:
                if (multiSelectMenuPanel != null) {
                    mAdapter.setEditable(true);
                    isEditable = true;
                    mAdapter.allowDividers(false);
                    multiSelectMenuPanel.setVisibility(View.VISIBLE);
                    mPanelBack.setEditMode(true);
                    hidePanelSearch();
                }
                break;
            case CustomizedPopupDialog.BTN_SHUFFLE_ALL:
                allPlay(true);
                break;
            default:
                break;
        }

        dialog.dismiss();
    }

    /**
     * Starts playback from the first row that is not null, passing the shuffle flag to the player.
     * The loop stops after that row.
     */
    private void allPlay(boolean isShuffling) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            RowData mRowData = mAdapter.getRowDataItem(i);
            if (mRowData != null) {
                String cmd = new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(mRowData.getId()).build();
                mPanelBack.setEditMode(false);
                getPlayerViewController().startPlayer(cmd, isShuffling);
                break; // start only first song
            }
        }
    }

    /**
     * Always returns true, consuming the key. Inside a list it navigates one level up; on the
     * start or submenu page it switches back to the music-source mode.
     */
    @Override
    protected boolean onDeviceBackButtonPress() {
        if (!isShowingPageStart) {
            onPanelBackClick();
        } else {
            BrowserViewManager browserManager = ((MainActivity) context)
                    .getBrowserViewManager();
            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
        }
        return true;
    }

    /**
     * The select-all listener is detached while the box is synced to the rows, so setChecked does
     * not call setCheckedAll and overwrite individual choices. It is then reattached as this
     * controller. For example, 10 rows with 10 checked checks the box. The play button is enabled
     * only while at least one row is checked.
     */
    @Override
    public void onChanged(CompoundButton compoundButton, boolean state) {
        if (mAdapter != null) {
            if (multiSelectCheckBox != null) {
                multiSelectCheckBox.setOnCheckedChangeListener(null);
                multiSelectCheckBox.setChecked((mAdapter.getCheckedItemsIds().length == mAdapter
                        .getCount()));
                multiSelectCheckBox.setOnCheckedChangeListener(this);

            }
            Integer[] checkedItemIds = mAdapter.getCheckedItemsIds();
            if (checkedItemIds.length > 0) {
                multiSelectPlayBtn.setEnabled(true);
            } else {
                multiSelectPlayBtn.setEnabled(false);
            }
        }
    }

    /**
     * After onChanged has reattached the select-all listener as this controller, toggling the box
     * checks or clears every row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((AbstractServiceAdapter)mAdapter).setCheckedAll(isChecked);
    }

}
