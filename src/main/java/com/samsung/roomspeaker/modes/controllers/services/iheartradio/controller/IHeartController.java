/*
 * Runs the screen for one radio content provider on the speaker: a search panel, a back panel, a
 * list of rows and a drag-and-drop favorites grid. User actions become CPM command strings passed
 * to sendCommand, and replies come back through processCpmItem, which routes them by method name
 * to handlers that mostly end in processMenuListData to refill the list and grid. The static
 * IHeartTabInfo holds the root flag, the current tab and the paging flag, which back navigation,
 * paging and favorites refreshes all read and write. A DeviceInfo reply shows a registration
 * screen with a code, Continue sends CheckRegistrationComplete, and a registered RegisterStatus
 * reply removes that screen. initViews fills every view field, and clean sets them back to null.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.CommonSubmenuListController;
import com.samsung.roomspeaker.modes.controllers.services.common.OldCpService;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuInfo;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.IHeartCategory;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.IHeartItemModel;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.IHeartTabInfo;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.ManageItemListener;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.view.DragAndDropGridView;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.view.IHeartSearchPanel;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own search panel, back panel, list scrolling, row removal and popup
 * menu, so every UI event comes back into this one class.
 */
public class IHeartController extends CommonSubmenuListController implements IHeartSearchPanel.OnSearchListener,
        SimpleBackPanel.OnBackListener, AbsListView.OnScrollListener, ManageItemListener,
        CustomizedPopupDialog.OnPopupMenuClickListener {

    /**
     * Type value that onRemoveItem treats as removal from the list; any other value is handled as
     * removal from the favorites grid.
     */
    private static final int IHEART_LISTVIEW_TYPE = 1;
    /**
     * Upper limit on rows asked for in one CPM list command; loadMoreContent caps each page
     * request at this size.
     */
    private static final int PAGE_SIZE = 200;
    /**
     * Tab ids are compared with the selected submenu id through IHeartTabInfo.isTab and are also
     * sent as the contentid of SetSelectCpSubmenu.
     */
    private static final int TAB_MY_IHEART = 0;
    private static final int TAB_FAVORITES = 1;

    private IHeartSearchPanel mSearchPanel;

    private SimpleBackPanel mBackPanel;
    private DragAndDropGridView mDropGridView;

    private IHeartListViewController mListViewController;
    private IHeartGridViewController mGridViewController;

    /**
     * Rows still held by the speaker past the current page, set by initializeListParams;
     * loadMoreContent asks for more only while this is above zero.
     */
    private int mListRemainCount;
    private View continueBtn;
    /**
     * Flips on each DeviceInfo reply. While true, the next reply shows the registration screen and
     * disables Continue. While false, the next reply only re-enables Continue.
     */
    private boolean receivedCode = true;
    /**
     * Filled in showRegistrationScreen; the register_url click reads its text to build the
     * activation link.
     */
    private TextView mRegistrationCode;
    private RelativeLayout mRegistrationScreen;

    public IHeartController(View view,
            ServicesController.ServicesStatesListener servicesStatesListener,
            OnCpStateChangedListener cpStateChangedListener) {
        super(view, servicesStatesListener, cpStateChangedListener);
        // initViews runs inside the constructor because it needs getContext and getCpName from the
        // base, and every handler below expects its fields to be set.
        initViews(view);
    }

    @SuppressLint("InflateParams")
    public void initViews(View view) {
        mSearchPanel = new IHeartSearchPanel(getContext(), view, this);
        mBackPanel = new SimpleBackPanel(view, this, getCpName());
        mBackPanel.setVisibleEditBtn(true, true);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The favorites layout is inflated with no parent; both the list controller and the grid
        // controller receive it, so the grid lives inside a view that the list controller owns.
        View favoritesView = inflater.inflate(R.layout.iheart_favorites_layout, null);

        listView = (ListView) view.findViewById(R.id.radio_list_view);
        mDropGridView = (DragAndDropGridView) favoritesView.findViewById(R.id.drag_and_drop_grid_view);

        mListViewController = new IHeartListViewController(getContext(), listView, this, favoritesView);
        mGridViewController = new IHeartGridViewController(getContext(), favoritesView, this);

        // IHeartTabInfo is static, so the root flag is reset here for each new controller rather
        // than kept from an earlier one.
        IHeartTabInfo.setRoot(true);
        setListeners();
    }

    /** Back navigation pressed callback */
    @Override
    public void onNavigationBackButtonPress(String title) {
        onDeviceBackButtonPressed();
    }

    /**
     * This will be called when the back button of the device is pressed.
     * 
     * @return <code>true</code> if the event is fully processed, or
     *         <code>false</code> to let browser proceed it.
     */
    @Override
    public boolean onDeviceBackButtonPressed() {
        // Cases are checked in priority order: an open registration screen first, then the case
        // where no content is shown, which leaves this service for the music-source mode, then
        // navigation inside the content.
        boolean handled = false;
        if (isRegister()) {
            getView().removeView(mRegistrationScreen);
            addLoginForm();
            mRegistrationScreen = null;
            setRegister(false);
            handled = true;
        } else if (!isShowContent) {
            BrowserViewManager browserManager = ((MainActivity) getContext())
                    .getBrowserViewManager();
            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            handled = true;
        } else {
            // Syncs the current tab from the selected submenu before the tab-dependent checks
            // below and in closeSearchMode.
            SubmenuInfo submenuInfo = subMenuManager.getSelectedSubmenuInfo();
            if (null != submenuInfo) {
                IHeartTabInfo.setCurrentTab(submenuInfo.getId());
            }
            // In edit mode the press only cancels the edit, and marking it handled blocks the move
            // up a level.
            if (mBackPanel.isEditMode()) {
                setEditCancelData();
                handled = true;
            }

            // Below the root, asks for the parent list from index 0. The paging flag is cleared so
            // the reply is treated as a fresh load, not as a further page.
            if (!handled && !IHeartTabInfo.isRoot()) {
                IHeartTabInfo.setLoadingNextListItems(false);
                mListViewController.clearList();
                setSearchPanelVisibility(false, "");

                showProgress(true);
                sendCommand("CPM?cmd=<name>GetUpperRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", PAGE_SIZE);
                handled = true;
            }
            // Checked even when the press is already handled, so one press can both move up a
            // level and close the search.
            if (!TextUtils.isEmpty(mSearchPanel.getText())) {
                closeSearchMode();
                handled = true;
            }
            // When nothing else applied, the press reopens the submenu instead of leaving the
            // screen.
            if (!handled && isShowContent) {
                showSubMenu(true);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Click action in main list
     *
     * @param rowModel clicked item model
     */
    public void onListViewItemPressed(IHeartItemModel rowModel) {
        // Taps are ignored while the list is in edit mode, so rows can be rearranged or removed
        // without starting playback.
        if (!mListViewController.getAdapter().isEditing()) {
            switch (rowModel.getType()) {
                // Folder-like rows open a sublist, asking for the first PAGE_SIZE children of the
                // tapped content id.
                case DEFAULT:
                case GENRE:
                    mListViewController.selectItem(rowModel.getContentId());
                    // Clears an empty search box so the panel does not stay in search mode after
                    // drilling down.
                    if (mSearchPanel.getText().isEmpty())
                        mSearchPanel.cancelSearch();
                    showProgress(true);
                    sendCommand("CPM?cmd=<name>GetSelectRadioList</name>\n"
                            + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                            + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                            rowModel.getContentId(), PAGE_SIZE);
                    break;
                // A mix row starts playback at once through SetPlaySelect, and then schedules a
                // delayed reload of the favorites tab.
                case RADIO_MIX:
                    mListViewController.selectItem(rowModel.getContentId());
                    String command = new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n"
                            + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                            .setParams(rowModel.getContentId())
                            .build();
                    startPlayer(command);
                    updateFavoritesTab();
                    break;
                // Creating a station also goes through startPlayer, using SetCreateNewStation with
                // the row's content id.
                case CREATE_NEW_STATION:
                    mListViewController.selectItem(rowModel.getContentId());
                    String cmd = new CommandBuilder(
                            "CPM?cmd=<name>SetCreateNewStation</name>" +
                                    "<p type=\"dec\" name=\"itemid\" val=\"%s\"/>")
                                    .setParams(rowModel.getContentId()).build();
                    startPlayer(cmd);
                    break;
                default:
                    break;
            }
        }
    }

    public void onEditDonePress() {
        setEditingData(false);
        // The divider depends on the list having rows. The preset reorder depends on the grid
        // having items.
        mGridViewController.setDividerVisibility(mListViewController.getAdapter().getCount() > 0);
        // The reorder command is sent only when the grid has real items; it sends the grid's
        // content ids in their current order, formatted by Attr.getDecArrId as a dec_arr
        // parameter.
        if (mGridViewController.getAdapter().getRealCount() > 0) {
            List<String> strings = mGridViewController.getFavoritesContentID();
            showProgress(true);
            String s = Attr.getDecArrId(strings);
            sendCommand("CPM?cmd=<name>SetMovePreset</name>\n"
                    + "<p type=\"dec_arr\" name=\"updatedindexes\">\n" + "%s\n" + "</p>", s);
        }
    }

    /**
     * Switches the list, the grid and the back panel together, so the three never disagree about
     * edit mode.
     */
    public void setEditingData(boolean visible) {
        mListViewController.setEditMode(visible);
        mGridViewController.setEditMode(visible);
        mBackPanel.setEditMode(visible);
    }

    /**
     * Asks both controllers to undo their edits, rather than only leaving edit mode as
     * setEditingData(false) would.
     */
    public void setEditCancelData() {
        mListViewController.cancelEdit();
        mGridViewController.cancelEdit();
        mBackPanel.setEditMode(false);
    }

    @Override
    public void onSearchPress(String searchText) {
        // A full search asks for up to 100 results, while onFastSearch asks for 10. Empty text
        // sends nothing and only hides the progress indicator.
        if (!TextUtils.isEmpty(searchText)) {
            showProgress(true);
            sendCommand(
                    "CPM?cmd=<name>SearchQuery</name>"
                    + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
                    + "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>",
                    Attr.prepareXmlValue(searchText), 0, 100);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onFastSearch(String searchText) {
        if (!TextUtils.isEmpty(searchText)) {
            showProgress(true);
            sendCommand("CPM?cmd=<name>SearchQuery</name>"
                    + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
                    + "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>",
                    Attr.prepareXmlValue(searchText), 0, 10);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onClickCancelButton() {
        closeSearchMode();
    }

    @Override
    public void onClearSearch() {
        // Goes back to the parent list without showing progress; the paging flag is cleared so the
        // reply replaces the list.
        IHeartTabInfo.setLoadingNextListItems(false);
        sendCommand("CPM?cmd=<name>GetUpperRadioList</name>\n"
                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", PAGE_SIZE);
    }

    @Override
    public void onPlayerStarted() {
    }

    @Override
    public void onNewTrackStarted(SongItem newSong) {
    }

    @Override
    public void onPlayerCleared() {
        if (mListViewController != null) {
            // Clears the selection mark on every row once playback is cleared, then refreshes the
            // list once for all rows.
            for (int i = 0; i < mListViewController.getAdapter().getCount(); i++) {
                mListViewController.getItem(i).setSelected(false);
            }
            mListViewController.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onJoinPress() {
        showProgress(false);
        // Starts the registration flow; the speaker's reply leads to the DeviceInfo and
        // RegisterStatus handling below.
        sendCommand("CPM?cmd=<name>RegisterDevice</name>");
    }

    @Override
    public void onCurrentPageSelected() {
        super.onCurrentPageSelected();
    }

    @Override
    public void onCurrentPageUnselected() {
        super.onCurrentPageUnselected();
    }

    @Override
    public void onRemoveItem(int position, int type) {
        // Removing from the list deletes the station on the speaker with a one-item
        // SetDeleteStation and also drops the same model from the grid.
        if (type == IHEART_LISTVIEW_TYPE) {
            IHeartItemModel model = mListViewController.getAdapter().getRowModels().get(position);
            mListViewController.removeRowModel(position);
            String s = "<item>" + model.getContentId() + "</item>";
            sendCommand("CPM?cmd=<name>SetDeleteStation</name>\n"
                    + "<p type=\"dec_arr\" name=\"selectitemids\">\n" + "%s\n" + "</p>", s);
            mGridViewController.removeItem(model);
        } else {
            // Removing from the grid sends no command here; the model is handed to the list
            // controller through setAllowFeedbackRowModel and then taken out of the grid.
            IHeartItemModel model = mGridViewController.getAdapter().getRowModels().get(position);
            mListViewController.setAllowFeedbackRowModel(model);
            mGridViewController.removeItemByPosition(position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Every scroll event is passed on; loadMoreContent decides whether it should fetch another
        // page.
        loadMoreContent(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public String getCpName() {
        return ServicesInfo.I_HEART.getName();
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.I_HEART;
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.I_HEART;
    }

    @Override
    protected void processCpmItem(CpmItem cpmItem) {
        // Base processing runs first, then the error toast, then routing by method. Handlers are
        // called for both OK and NG replies and check the result themselves.
        super.processCpmItem(cpmItem);
        if (Attr.isResponseNg(cpmItem)) {
            // Failed replies to methods this class knows show the speaker's error text. For other
            // methods only ERROR_2020 gives a toast, followed by a re-entry and reactivation.
            if (hasIHeartMethod(cpmItem)) {
                showToast(Utils.getCpmErrorMessage(getContext(), cpmItem));
            } else if (Utils.isEquals(CpmError.ERROR_2020.getCode(), cpmItem.getErrorCode())) {
                showToast(Utils.getCpmErrorMessage(getContext(), cpmItem));
                onReEntry();
                setActive(true);
            }
        }

        // Only the first matching method name is handled. CreateStationStatus and
        // DeleteStationStatus appear in hasIHeartMethod but have no branch here, so their failures
        // only produce a toast.
        if (Method.match(cpmItem, "SavePreset")) {
            processSavePresetResponse(cpmItem);
        } else if (Method.match(cpmItem, "PresetList")) {
            processPresetListResponse(cpmItem);
        } else if (Method.match(cpmItem, "QueryList")) {
            processQueryListResponse(cpmItem);
        } else if (Method.match(cpmItem, "RadioList")) {
            processRadioListResponse(cpmItem);
        } else if (Method.match(cpmItem, "DeviceInfo")) {
            processDeviceInfoMethod(cpmItem);
        } else if (Method.match(cpmItem, "RegisterStatus")) {
            processRegisterStatusMethod(cpmItem);
        }
    }

    @Override
    protected void onReEntry() {
        super.onReEntry();
        // Along with the base re-entry, clears the list, hides the search panel and resets paging
        // so the next list reply starts clean.
        mListViewController.clearList();
        setSearchPanelVisibility(false, "");
        IHeartTabInfo.setLoadingNextListItems(false);
    }

    private void setListeners() {
        mDropGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid taps at or past getRealCount are ignored, because only the first
                // getRealCount cells map to favorite items.
                if (position < mGridViewController.getAdapter().getRealCount())
                    onListViewItemPressed(mGridViewController.getItem(position));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions above 0 are shifted down by one, so a tap at position 0 or at position
                // 1 both open row 0.
                if (position > 0)
                    position--;
                onListViewItemPressed(mListViewController.getItem(position));
            }
        });

        listView.setOnScrollListener(this);
    }

    /**
     * Lists the reply methods whose failures count as this service's own, for the toast rule in
     * processCpmItem.
     */
    private boolean hasIHeartMethod(CpmItem cpmItem) {
        return Method.match(cpmItem, "RadioList") ||
                Method.match(cpmItem, "SavePreset") ||
                Method.match(cpmItem, "PresetList") ||
                Method.match(cpmItem, "CreateStationStatus") ||
                Method.match(cpmItem, "DeleteStationStatus") ||
                Method.match(cpmItem, "QueryList") ||
                Method.match(cpmItem, "DeviceInfo") ||
                Method.match(cpmItem, "RegisterStatus");
    }

    private void processRegisterStatusMethod(CpmItem cpmItem) {
        hideProgress();
        // A failed reply only hides progress. A successful one either sends the init commands and
        // removes the registration screen and login form, or reports that the device is not
        // registered.
        if (Attr.isResponseOk(cpmItem)) {
            if (cpmItem.isRegistered()) {
                sendInitCommands();
                getView().removeView(mRegistrationScreen);
                // The removeLoginForm override below also removes the registration screen and
                // clears its field and the register flag.
                removeLoginForm();
            } else {
                showToast(ResourceUtil.getString(getContext(), R.string.you_are_not_registered));
            }
        }
    }

    private void processSavePresetResponse(CpmItem cpmItem) {
        hideProgress();
        if (Attr.isResponseOk(cpmItem)) {
            showToast(getContext().getResources().getString(R.string.station_added_to_your_favorites));
            // After a station is saved, the favorites list is fetched again only if that tab is
            // the one on screen.
            if (IHeartTabInfo.isTab(TAB_FAVORITES)) {
                showProgress(true);
                sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", TAB_FAVORITES,
                        PAGE_SIZE);
            }
        }
    }

    private void processPresetListResponse(CpmItem cpmItem) {
        hideProgress();
        // Same refresh as after a save, but it runs whether or not the reply was OK.
        if (IHeartTabInfo.isTab(TAB_FAVORITES)) {
            showProgress(true);
            sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n"
                    + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                    + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", TAB_FAVORITES, PAGE_SIZE);
        }
    }

    private void processQueryListResponse(CpmItem cpmItem) {
        if (Attr.isResponseOk(cpmItem)) {
            // Replies whose query differs from the text now in the panel are dropped, and progress
            // stays shown. For example, a fast-search reply for "ro" that arrives after the user
            // typed "rock" is ignored.
            if (Utils.isEquals(mSearchPanel.getText(), cpmItem.getSearchQuery())) {
                hideProgress();
                processMenuListData(cpmItem);
            }
        } else if (Attr.isResponseNg(cpmItem)) {
            mSearchPanel.showSearchFail();
        }
    }

    private void processRadioListResponse(CpmItem cpmItem) {
        hideProgress();
        if (Attr.isResponseOk(cpmItem)) {
            // Puts the query carried by the reply back into the search panel, so the panel matches
            // the list being shown.
            if (!TextUtils.isEmpty(cpmItem.getSearchQuery()))
                mSearchPanel.setSearchQuery(cpmItem.getSearchQuery());
            processMenuListData(cpmItem);
        }
    }

    private void processDeviceInfoMethod(CpmItem cpmItem) {
        // With Continue disabled after the code is shown, a second DeviceInfo reply only
        // re-enables it and resets the flag, so the next reply shows the screen again.
        if (receivedCode) {
            hideProgress();
            if (Attr.isResponseOk(cpmItem)) {
                showRegistrationScreen();
                if (mRegistrationCode != null)
                    mRegistrationCode.setText(cpmItem.getRegistrationCode());
                if (continueBtn != null) {
                    receivedCode = false;
                    continueBtn.setEnabled(false);
                }
            }
        } else {
            receivedCode = true;
            if (continueBtn != null)
                continueBtn.setEnabled(true);
        }
    }

    private void processMenuListData(CpmItem cpmItem) {
        SubmenuInfo submenuInfo = subMenuManager.getSelectedSubmenuInfo();
        // Root and tab state are updated first because setSearchHintText, the favorites checks and
        // setMenuOptions below all read IHeartTabInfo.
        IHeartTabInfo.setRoot(cpmItem.isCategoryRoot());
        IHeartTabInfo.setCurrentTab(submenuInfo.getId());
        String searchQuery = cpmItem.getSearchQuery();
        String title = cpmItem.getCategory();
        setSearchPanelVisibility(cpmItem.isSearchPanelVisible(), searchQuery);
        // A reply with no category gets the "discover" title, which then drives both the
        // back-panel title and the search hint.
        title = TextUtils.isEmpty(title) ? getContext().getString(R.string.discover)
                : title;
        setBackPanelTitle(title);
        setSearchHintText(title);
        List<MenuItem> menuItems = cpmItem.getMenuItems();
        // Must run before any later scroll event so that loadMoreContent sees this reply's
        // remaining count.
        initializeListParams(cpmItem);
        setListViewsVisibility(OldCpService.ViewMode.RADIO);
        mGridViewController.setFavoritesVisibility(IHeartTabInfo.isTab(TAB_FAVORITES));
        // The divider shows when the list already has rows or the reply carries any items.
        mGridViewController.setDividerVisibility(mListViewController.getAdapter().getCount() > 0 || menuItems.size() > 0);
        // On the favorites tab, items in the STATIONS category go to the grid and all other items
        // to the list. The second argument is true for a fresh load and false when the reply
        // answers a paging request.
        if (IHeartTabInfo.isTab(TAB_FAVORITES)) {
            List<MenuItem> stations = new ArrayList<>();
            List<MenuItem> liveStations = new ArrayList<>();
            for (MenuItem item : menuItems) {
                if (IHeartCategory.forName(item.getCat()) == IHeartCategory.STATIONS) {
                    stations.add(item);
                } else {
                    liveStations.add(item);
                }
            }
            mListViewController.createModelItem(liveStations, !IHeartTabInfo.isLoadingNextListItems(),
                    searchQuery, title);
            mGridViewController.createModelItem(stations, IHeartTabInfo.isLoadingNextListItems() ? false : true,
                    searchQuery);
        } else {
            mListViewController.createModelItem(menuItems, IHeartTabInfo.isLoadingNextListItems() ? false : true,
                    searchQuery, title);
        }
        // Paging is finished once the items are handed over, so the next scroll to the end can ask
        // for another page.
        IHeartTabInfo.setLoadingNextListItems(false);
        setMenuOptions();
    }

    private void setMenuOptions() {
        // The back panel's option button is hidden on the first tab and shown on every other tab.
        if (IHeartTabInfo.isTab(TAB_MY_IHEART)) {
            mBackPanel.setVisibleOption(false);
        } else {
            mBackPanel.setVisibleOption(true);
        }
    }

    private void setSearchHintText(String title) {
        // Matching uses contains on the title. A title that includes the create-station category
        // name gets the create-station hint; the root, shows and perfect-for titles get the plain
        // hint; any other title gets the live-radio hint.
        if (title.contains(IHeartCategory.CREATE_STATION.getName())) {
            mSearchPanel.setHintText(R.string.search_create_station);
        } else if (IHeartTabInfo.isRoot()
                || title.contains(IHeartCategory.SHOWS_PERSONALITIES.getName())
                || title.contains(IHeartCategory.PERFECT_FOR.getName())) {
            mSearchPanel.setHintText(R.string.search);
        } else {
            mSearchPanel.setHintText(R.string.search_live_radio);
        }
    }

    private void loadMoreContent(int firstItem, int visibleCount, int totalCount) {
        // Example: with first 180, visible 20 and total 200, the last row is on screen. With 150
        // rows remaining it asks for startindex 200 and listcount 150; with 450 remaining it asks
        // for 200.
        boolean isLastItemShown = firstItem + visibleCount == totalCount;
        // The paging flag stops repeat requests while scroll events keep arriving before the
        // reply. The totalCount > 1 check skips lists with at most one row.
        if (isLastItemShown && !IHeartTabInfo.isLoadingNextListItems() && totalCount > 1
                && mListRemainCount > 0) {
            IHeartTabInfo.setLoadingNextListItems(true);
            showProgress(true);
            sendCommand("CPM?cmd=<name>GetCurrentRadioList</name>\n"
                    + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", totalCount,
                    mListRemainCount <= PAGE_SIZE ? mListRemainCount : PAGE_SIZE);
        }
    }

    private void initializeListParams(CpmItem cpmItem) {
        int startIndex = cpmItem.getStartIndex();
        int totalIndex = cpmItem.getTotalListCount();
        int listCount = cpmItem.getListCount();
        // Example: total 450, start 0 and count 200 leave 250. A page with listCount 0 sets the
        // count to 0, which stops paging.
        mListRemainCount = listCount == 0 ? 0 : totalIndex - startIndex - listCount;
    }

    private void sendSubmenuCommand(int subMenuId) {
        showProgress(true);
        // Leaves edit mode before the tab is reloaded, so the new list does not open in edit mode.
        setEditingData(false);
        sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>\n"
                + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", subMenuId, PAGE_SIZE);
    }

    private void setBackPanelVisibility(boolean isVisible) {
        mBackPanel.setVisible(isVisible);
    }

    private void setBackPanelTitle(String text) {
        mBackPanel.setTitle(text);
    }

    private void setSearchPanelVisibility(boolean isVisible, String query) {
        // Hiding also cancels any search in progress. When the panel is shown without focus and
        // with an empty query, the placeholder version is shown instead of the real input.
        if (!isVisible) {
            mSearchPanel.cancelSearch();
            mSearchPanel.setVisible(IHeartSearchPanel.Visibility.HIDE);
        } else {
            if (!mSearchPanel.isFocused() && query.isEmpty()) {
                mSearchPanel.setVisible(IHeartSearchPanel.Visibility.SHOW_FAKE_SEARCH);
            } else {
                mSearchPanel.setVisible(IHeartSearchPanel.Visibility.SHOW_SEARCH);
            }
        }
    }

    private void closeSearchMode() {
        // At the root of the first tab, closing the search reloads the whole tab. Elsewhere it
        // moves up to the parent list, but only if the back panel is visible and there is search
        // text.
        if (IHeartTabInfo.isTab(TAB_MY_IHEART) && IHeartTabInfo.isRoot()) {
            showProgress(true);
            sendSubmenuCommand(TAB_MY_IHEART);
        } else if (mBackPanel != null && mBackPanel.isVisible() && !mSearchPanel.getText().isEmpty()) {
            showProgress(true);
            IHeartTabInfo.setLoadingNextListItems(false);
            sendCommand("CPM?cmd=<name>GetUpperRadioList</name>\n"
                    + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", PAGE_SIZE);
        }
        // cancelSearch runs last, after the text checks above have read the panel.
        mSearchPanel.cancelSearch();
    }

    @SuppressLint("InflateParams")
    private void showRegistrationScreen() {
        // The removeLoginForm override also removes any registration screen already shown and
        // clears its field, so calling this again does not stack two screens.
        removeLoginForm();
        mRegistrationScreen = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.iheart_signup_layout, null);
        mRegistrationScreen.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The screen is added at full size to the controller's root view, on top of the existing
        // content.
        getView().addView(mRegistrationScreen);

        TextView mRegistrationUrl = (TextView) mRegistrationScreen.findViewById(R.id.register_url);
        String contactSite = getContext().getResources().getText(R.string.activate_site).toString();
        mRegistrationUrl.setText(Html.fromHtml("<b>" + contactSite + "</b>"));
        mRegistrationUrl.setMovementMethod(LinkMovementMethod.getInstance());

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.register_cancel_btn:
                        getView().removeView(mRegistrationScreen);
                        addLoginForm();
                        setRegister(false);
                        break;

                    case R.id.register_continue_btn:
                        showProgress(true);
                        sendCommand("CPM?cmd=<name>CheckRegistrationComplete</name>");
                        break;

                    case R.id.submenu_back_panel:
                        getView().removeView(mRegistrationScreen);
                        addLoginForm();
                        setRegister(false);
                        break;

                    case R.id.register_url:
                        // The activation link is the login info's registration site plus the code
                        // currently shown in mRegistrationCode. FLAG_ACTIVITY_NEW_TASK is set
                        // because the start goes through the context returned by getContext.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getLoginInfo().regSite() + "/activate/?code=" + mRegistrationCode.getText()));
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(browserIntent);
                        break;
                    case R.id.register_activation_code:break;
                }
            }
        };

        mRegistrationUrl.setOnClickListener(onClickListener);
        mRegistrationCode = (TextView) mRegistrationScreen.findViewById(R.id.register_activation_code);
        mRegistrationCode.setOnClickListener(onClickListener);
        continueBtn = mRegistrationScreen.findViewById(R.id.register_continue_btn);
        continueBtn.setOnClickListener(onClickListener);

        View cancelBtn = mRegistrationScreen.findViewById(R.id.register_cancel_btn);
        cancelBtn.setOnClickListener(onClickListener);
        View backPanel = mRegistrationScreen.findViewById(R.id.submenu_back_panel);
        backPanel.setOnClickListener(onClickListener);

        // Sets the register flag that onDeviceBackButtonPressed checks first, so the device back
        // button closes this screen.
        setRegister(true);
    }

    /** Reloads the favorites tab one second after a mix starts playing. */
    private void updateFavoritesTab() {
        // The Handler is tied to the looper of the calling thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tab is checked when the delay ends, so the reload is skipped if the user has
                // left the favorites tab by then. It fetches the first 30 rows.
                if (IHeartTabInfo.isTab(TAB_FAVORITES)) {
                    showProgress(true);
                    sendCommand("CPM?cmd=<name>GetCurrentRadioList</name>\n"
                            + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                }
            }
        }, 1 * 1000);
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void clean() {
        // Listeners are detached and the sub-components cleaned before their fields are set to
        // null and before the base clean runs. Later callbacks such as onPlayerCleared and
        // initContentsForSignOut check some of these fields for null.
        if (listView != null) {
            listView.setOnTouchListener(null);
            listView.setOnScrollListener(null);
            listView = null;
        }
        if (mDropGridView != null) {
            mDropGridView.setOnTouchListener(null);
            mDropGridView = null;
        }
        if (mSearchPanel != null) {
            mSearchPanel.clean();
            mSearchPanel = null;
        }
        if (mBackPanel != null) {
            mBackPanel.clean();
            mBackPanel = null;
        }
        if (mListViewController != null) {
            mListViewController.clean();
            mListViewController = null;
        }
        if (mGridViewController != null) {
            mGridViewController.clean();
            mGridViewController = null;
        }
        super.clean();
    }

    /** Edit button from actionbar in submenu */
    @Override
    public void onOptionButtonPress(View view) {
        // Turns on edit mode for the list, the grid and the back panel together.
        setEditingData(true);
    }

    /** Cancel button from actionbar in submenu */
    @Override
    public void onCancelButtonPress(View view) {
        setEditCancelData();
    }

    /** Click callback from submenu list */
    @Override
    public void onSubMenuClick(SubmenuInfo subMenuInfo) {
        // Resets both views, the search panel, the root flag and paging before the tab is
        // requested, so replies for the new tab start clean.
        mListViewController.clearList();
        mGridViewController.clearList();
        mGridViewController.setFavoritesVisibility(false);
        setSearchPanelVisibility(false, "");
        IHeartTabInfo.setRoot(true);
        IHeartTabInfo.setLoadingNextListItems(false);
        setListViewsVisibility(OldCpService.ViewMode.RADIO);
        setBackPanelVisibility(true);
        showContent(true);
        mBackPanel.setTitle(subMenuInfo.getTitle());
        mBackPanel.setVisibleOption(false);

        int subID = subMenuInfo.getId();
        // Only the two known tab ids send a request; any other id only resets the views.
        switch (subID) {
            case TAB_MY_IHEART:
            case TAB_FAVORITES:
                sendSubmenuCommand(subID);
                break;
        }
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int id) {
        // Only the edit entry has an action, and the dialog is dismissed for every entry.
        switch (id) {
            case CustomizedPopupDialog.BTN_EDIT:
                setEditingData(true);
                break;
        }
        dialog.dismiss();
    }

    @Override
    public void onDoneButtonPress(View view) {
        // Shares the save path with onEditDonePress, which sends the new preset order.
        onEditDonePress();
    }

    @Override
    protected void initContentsForSignOut() {
        // Each clear checks for null because sign-out can come after clean has set these fields to
        // null.
        showSubMenu(false);
        if (mListViewController != null)
            mListViewController.clearList();
        if (mGridViewController != null)
            mGridViewController.clearList();
        if (subMenuManager != null)
            subMenuManager.clearList();
    }

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType actionType, View view) {
        switch (actionType) {
            case TITLE_ACTION:
                // A title tap reopens the submenu only when the user is signed in and content is
                // shown.
                if (isSignedIn() && isShowContent)
                    showSubMenu(true);
                break;
        }
    }

    @Override
    protected void removeLoginForm() {
        super.removeLoginForm();
        // Extends the base removal so that the registration screen, its field and the register
        // flag are cleared whenever the login form is removed.
        if (mRegistrationScreen != null) {
            getView().removeView(mRegistrationScreen);
            mRegistrationScreen = null;
            setRegister(false);
        }
    }
}
