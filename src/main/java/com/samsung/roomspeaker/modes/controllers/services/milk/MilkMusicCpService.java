/*
 * Runs the browsing screen for this speaker content service. List taps, panel button presses and
 * option-menu choices become CPM command strings, sent through execute or the player view
 * controller. Parsed replies come back through the MilkMusicResponseListener callbacks. The
 * current tab, read from the tab host's sub-menu id, decides how a tap is handled and which list
 * is reloaded after a reply. The view id from getViewId picks which button panel appears in
 * selection mode and what its buttons send, and the global MultiRoomUtil.isSetMilkMusic flag
 * switches the login info, service name, registration command and some toast texts between two
 * variants.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.dzaitsev.CustomView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.modes.services.common.OnItemCheckedChanged;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.ModernCpService;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.BrowserWebSignInManager;

import java.util.Arrays;
import java.util.List;

public class MilkMusicCpService extends ModernCpService implements MilkMusicResponseListener {

    /**
     * Shows the registration web page. It is built in the constructor with this instance passed
     * in, and hidden on back press or once device info reports login mode.
     */
    protected final BrowserWebSignInManager mWebViewSignInManager;
    /**
     * Holds the ids read from the current adapter's checked rows just before each batch command in
     * onClick, and is overwritten on every such press.
     */
    protected Integer[] mCheckedItemsIds;
    /**
     * Enables or disables the selection panel buttons as rows are checked. It is assigned in
     * setListeners, not in the constructor, so it is null until that has run.
     */
    protected MyOnEditListener mOnEditListener;
    /**
     * Redraws the current adapter when a row checkbox changes. Like the edit listener, it is
     * assigned only in setListeners.
     */
    protected MyOnItemCheckedChangedListener mOnItemCheckedChangedListener;
    /**
     * Keeps the deviceId passed to onSelectCpServiceOk while signed out, so that onDeviceInfoNg
     * and onError can pass it back to onSelectCpServiceOk.
     */
    protected String registrationUrl;

    public MilkMusicCpService(View view, ServicesController.ServicesStatesListener servicesStatesListener,
            OnCpStateChangedListener cpStateChangedListener) {
        super(view, servicesStatesListener, cpStateChangedListener);
        // The root view is cast to ViewGroup, so any other view type throws here.
        // initOptionListener then assigns optionListener, which createAdapter hands to each
        // adapter; an adapter created before this line would receive null.
        mWebViewSignInManager = new MilkMusicWebSignInManager((ViewGroup) view, getContext(), this);
        initOptionListener();
    }

    @Override
    public LoginInfo getLoginInfo() {
        // Picks one of two login descriptors from the global flag. getCpName and onLoginPress
        // branch on the same flag, so the name, login info and registration command stay in step.
        return MultiRoomUtil.isSetMilkMusic ? LoginInfo.MILK_MUSIC : LoginInfo.MILK_MUSIC_RADIO;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.MILK_MUSIC;
    }

    @Override
    public String getCpName() {
        return MultiRoomUtil.isSetMilkMusic ? ServicesInfo.MILK_MUSIC.getName() :
                ServicesInfo.MILK_MUSIC_RADIO.getName();
    }

    @Override
    protected void onListItemClick(MenuItem.Type type, String id, int position) {
        // On the stations tab, playable types start playback by list position and other types
        // fetch a child list. On the search tab only the five listed types react, and any other
        // type is ignored.
        if (isCurrentTabStations()) {
            switch (type) {
                case RADIO_MIX:
                case SERVICE_RADIO:
                case TRACK:
                case ALBUM_INFO: {
                    // The select command carries the row position, not the content id. The adapter
                    // is then marked as playing at that same position, and the keyboard is closed.
                    getPlayerViewController().startPlayer(new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                            .setParams(position)
                            .build());
                    getTabHost().currentTab().getAdapter().setPlaying(position);
                    getTabHost().panelSearchWithSelectPanel().hideSoftKeyboard();
                    break;
                }
                // Playlist rows on this tab send no command.
                case PLAYLIST_INFO: {
                    break;
                }
                default: {
                    // Any other row type is opened as a folder: its id fills the contentid slot
                    // and the list is fetched from index 0 with itemsToRequest as the count. For
                    // example, id 42 with a count of 30 fills the two %s slots in that order.
                    execute("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                            id, itemsToRequest());
                    break;
                }
            }
        } else if (isCurrentTabSearch()) {
            switch (type) {
                case RADIO_MIX:
                case SERVICE_RADIO:
                case TRACK:
                case ALBUM_INFO:
                case ARTIST: {
                    // At the root of the search tab a tap only plays by position. Below the root,
                    // the row type decides what is sent first.
                    if (isCategoryRoot()) {
                        startMilkMusicPlay(position);
                        break;
                    }

                    switch (type) {
                        case TRACK:
                        case ARTIST: {
                            // Track and artist rows ask for a new station built from the row's
                            // content id, and playback is not started here.
                            execute("CPM?cmd=<name>SetCreateNewStation</name><p type=\"dec\" name=\"itemid\" val=\"%s\"/>",
                                    getContentId(position));
                            break;
                        }
                        case SERVICE_RADIO: {
                            // Bookmarks the station by content id and then starts playback by
                            // position, sending the two commands in that order.
                            execute("CPM?cmd=<name>BookmarkStation</name><p type=\"dec\" name=\"itemid\" val=\"%s\"/>",
                                    getContentId(position));
                            startMilkMusicPlay(position);
                            break;
                        }
                        default: {
                            // Radio mix and album rows below the root just play.
                            startMilkMusicPlay(position);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shared by list taps and the option menu. Like the stations-tab path, it sends the row
     * position rather than the content id.
     */
    protected void startMilkMusicPlay(int position) {
        getPlayerViewController().startPlayer(new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                .setParams(position)
                .build());
    }

    @Override
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> items, String rawData,
            String parent, ViewId viewId) {
        // Each adapter receives optionListener, so the option buttons on its rows end up in
        // executeOptionMenuItem.
        return new MilkMusicAdapter(context, items, rawData, parent, viewId, optionListener);
    }

    @Override
    public void clean() {
        super.clean();
    }

    @Override
    public void onSelectCpServiceOk(boolean loginSuccess, String deviceId) {
        super.onSelectCpServiceOk(loginSuccess, deviceId);
        // Runs after the superclass has handled the result, so isSignedIn already reflects it. The
        // deviceId argument is stored as registrationUrl only while signed out.
        if (!isSignedIn()) {
            this.registrationUrl = deviceId;
        }
    }

    @Override
    protected boolean isCurrentTabSearch() {
        // The search tab is the one whose sub-menu id equals the string form of 1.
        return isCheckCurrentTab(1);
    }

    protected boolean isCurrentTabStations() {
        return isCheckCurrentTab(Const.STATIONS_TAB_ID);
    }

    protected boolean isCurrentTabFavorites() {
        return isCheckCurrentTab(Const.FAVORITES_TAB_ID);
    }

    protected boolean isCurrentTabHistory() {
        return isCheckCurrentTab(Const.HISTORY_TAB_ID);
    }

    protected boolean isCurrentTabDial() {
        // This class has no dial tab, so the dial branch in onDeviceBackButtonPressed is never
        // taken unless a subclass overrides this.
        return false;
    }


    protected boolean isCurrentTabManageMyStations() {
        return isCheckCurrentTab(Const.MANAGE_MY_STATIONS_TAB_ID);
    }


    /**
     * Empty hook, called from onDeviceBackButtonPressed only when isCurrentTabDial returns true.
     */
    protected void isChangeCustomDial() {

    }


    /**
     * Compares the decimal string of tabId with the current tab's sub-menu id. With no tab host
     * the id stays null and the result is false. For example, tabId 1 matches the sub-menu id "1"
     * but not "01".
     */
    protected boolean isCheckCurrentTab(int tabId) {
        String currentSubMenuId = null;
        MilkMusicTabHostPresenter miliMusicTabHostPresenter = getTabHost();
        if (miliMusicTabHostPresenter != null) {
            currentSubMenuId = miliMusicTabHostPresenter.currentTabType().subMenuId();
        }
        return String.valueOf(tabId).equals(currentSubMenuId);
    }

    @Override
    protected MilkMusicTabHostPresenter getTabHost() {
        // createTabHost builds a MilkMusicTabHostPresenter, which this cast expects; a presenter
        // of any other type would throw ClassCastException.
        return (MilkMusicTabHostPresenter) super.getTabHost();
    }

    @Override
    protected MilkMusicTabHostPresenter createTabHost(List<SubmenuItem> tabData, ServicesInfo servicesInfo) {
        // The context is cast to Activity, so this service must be built with an Activity context.
        return new MilkMusicTabHostPresenter((Activity) getContext(), tabData, servicesInfo, this, cpStateListener);
    }

    @Override
    public void onJoinPress() {
        // Opens, in the default browser, the registration site of whichever login descriptor
        // getLoginInfo currently returns.
        IntentSender.getInstance(getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against each panel's buttons in turn, and inside
        // a panel the view id picks the command. A press whose view id matches no case does
        // nothing, and only views that match no panel button reach super.onClick.
        if (v == getTabHost().panelTripleButton().leftButton()) {
            switch (getViewId()) {
                case MILK_CANCEL_BOOKMARK_CRETE:
                case MILK_CANCEL_UNFAVORITE_CREATE: {
                    onCancelButtonPressed(getTabHost().panelTripleButton());
                    break;
                }
            }
        } else if (v == getTabHost().panelTripleButton().centerButton()) {
            switch (getViewId()) {
                case MILK_CANCEL_UNFAVORITE_CREATE: {
                    // Reads the checked ids at press time. Attr.getDecArrId turns them into the
                    // dec_arr body, so three checked rows produce one command that covers all
                    // three.
                    mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                    execute("CPM?cmd=<name>RemoveFromFavorite</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                            Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    break;
                }
                case MILK_CANCEL_BOOKMARK_CRETE: {
                    mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                    // The toast is shown when the command is sent, separately from the bookmark
                    // reply handled in onStationBookmarkedOk.
                    String parred = "CPM?cmd=<name>BookmarkStation</name><p type=\"dec_arr\" name=\"itemids\" val=\"1\">%s</p>";
                    execute(parred, Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    showToastMessage(R.string.milk_toast_added_to_my_station);
                    break;
                }
            }
        } else if (v == getTabHost().panelTripleButton().rightButton()) {
            switch (getViewId()) {
                case MILK_CANCEL_UNFAVORITE_CREATE: {
                    mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                    // Under both view ids the right button creates a station from the checked ids,
                    // with the same command and toast.
                    execute("CPM?cmd=<name>SetCreateNewStation</name><p type=\"dec_arr\" name=\"itemids\">%s</p>",
                            Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    showToastMessage(R.string.milk_toast_created_station);
                    break;
                }
                case MILK_CANCEL_BOOKMARK_CRETE: {
                    mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                    execute("CPM?cmd=<name>SetCreateNewStation</name><p type=\"dec_arr\" name=\"itemids\">%s</p>",
                            Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    showToastMessage(R.string.milk_toast_created_station);
                    break;
                }
            }
        } else if (v == getTabHost().panelDoubleButton().leftButton()) {
            // The left button of the double panel cancels, whatever the view id.
            onCancelButtonPressed(getTabHost().panelDoubleButton());
        } else if (v == getTabHost().panelDoubleButton().rightButton()) {
            switch (getViewId()) {
                case MILK_CANCEL_REMOVE: {
                    mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                    // Deletes all checked stations in one command, with the ids placed between
                    // line breaks inside the dec_arr element.
                    execute("CPM?cmd=<name>SetDeleteStation</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>",
                            Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                }
            }
        } else if (v == getTabHost().panelSearchWithSelectPanel().getSelectButton()) {
            // Hides the search panel before onItemSelect switches the list into selection mode.
            getTabHost().panelSearchWithSelectPanel().hide();
            onItemSelect();
        } else if (v == getTabHost().panelSearchWithSelectPanel().btnCancel()) {
            onDeviceBackButtonPressed();
        } else if (v == getTabHost().panelBack().getDone()) {
            // The back panel's done button goes to onClickDialSetting, which is empty in this
            // class.
            onClickDialSetting();
        } else {
            super.onClick(v);
        }
    }

    protected void onClickDialSetting() {
    }


    /**
     * Leaves selection mode. It turns off editing on the adapter and hides the given panel, then
     * shows the panel that can start selection again: the select panel for the two triple-button
     * view ids, or the search panel for the remove view id.
     */
    private void onCancelButtonPressed(CustomView defaultView) {
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if (adapter != null && adapter.isEditable()) {
            adapter.setEditable(false);
        }
        defaultView.hide();
        switch (getViewId()) {
            case MILK_CANCEL_BOOKMARK_CRETE:
            case MILK_CANCEL_UNFAVORITE_CREATE: {
                getTabHost().panelSelect().show();
                break;
            }
            case MILK_CANCEL_REMOVE: {
                getTabHost().panelSearchWithSelectPanel().show();
                break;
            }
        }
    }

    @Override
    public void onSearchCanceled() {
    }

    @Override
    public boolean onDeviceBackButtonPressed() {
        // Returns true when the press is handled here. Only a category root whose content page is
        // hidden returns false, which lets the caller handle back.
        boolean result = true;
        // An open registration page comes first: it is closed and the login form restored.
        if (isRegister() && !isSignedIn()) {
            removeWebView();
        } else if (isWaitingResponse()) {
            result = true;
        } else if (getTabHost() == null) {
            // With no tab host, back returns to music source mode. This needs a MainActivity
            // context.
            BrowserViewManager browserViewManager = ((MainActivity) getContext()).getBrowserViewManager();
            browserViewManager.switchWifiMode(ModeType.MUSIC_SOURCE);
        } else if (isCategoryRoot()) {
            if (!getTabHost().isShowContentPage()) {
                result = false;
            } else if (isCurrentTabSearch()) {
                // On the search tab, closing the double panel and showing the sub-menu returns to
                // the tab list.
                onCancelButtonPressed(getTabHost().panelDoubleButton());
                getTabHost().showSubMenu(true);
            } else if (isCurrentTabDial()) {
                isChangeCustomDial();
            } else if (getTabHost().isShowContentPage()) {
                getTabHost().showSubMenu(true);
            } else {
                BrowserViewManager browserViewManager = ((MainActivity) getContext()).getBrowserViewManager();
                browserViewManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        } else {
            if (isCurrentTabSearch()) {
                // Below the root, the search panel's cancel is run first so its state is cleared
                // before onBackClick moves up a level.
                View btnCancel = getTabHost().panelSearchWithSelectPanel().btnCancel();
                getTabHost().panelSearchWithSelectPanel().onClick(btnCancel);
            }
            onBackClick();
        }
        return result;
    }

    private void removeWebView() {
        // Goes back from the registration page to the login form and clears the register flag, so
        // later back presses take the normal branches.
        mWebViewSignInManager.hideWebView();
        addLoginForm();
        setRegister(false);
    }

    @Override
    protected void onBackClick() {
        // Closes the keyboard first so it does not stay open over the next list.
        if (getTabHost().panelSearchWithSelectPanel().isVisible()) {
            getTabHost().panelSearchWithSelectPanel().hideSoftKeyboard();
        }
        // At a category root other than the More tab, back shows the sub-menu instead of letting
        // the superclass move up a level.
        if (isCategoryRoot() && !isCurrentTabMore()) {
            getTabHost().showSubMenu(true);
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void onItemSelect() {
        // Turns on checkbox mode and swaps the select panel for the button panel that matches the
        // view id, then lets the superclass continue.
        getTabHost().currentTab().getAdapter().setEditable(true);
        getTabHost().panelSelect().hide();
        switch (getViewId()) {
            case MILK_CANCEL_BOOKMARK_CRETE:
            case MILK_CANCEL_UNFAVORITE_CREATE: {
                getTabHost().panelTripleButton().show();
                break;
            }
            case MILK_CANCEL_REMOVE: {
                getTabHost().panelDoubleButton().show();
            }
            break;
        }
        super.onItemSelect();
    }

    /**
     * Shows a one-button dialog. A non-null bodyTextStr takes priority over the bodyText resource
     * id, so callers pass 0 when they supply a string. Pressing OK dismisses the dialog and
     * restores the login form.
     */
    private void popUp(int headerText, int bodyText, String bodyTextStr) {
        final Dialog mLoginDialog;
        SimpleDialogBuilder dialogBuilder = new SimpleDialogBuilder(getContext());
        dialogBuilder.setHeaderText(headerText);
        if (bodyTextStr == null) {
            dialogBuilder.setBodyText(bodyText);
        } else {
            dialogBuilder.setBodyText(bodyTextStr);
        }
        dialogBuilder.setButtonText(R.string.ok);
        mLoginDialog = dialogBuilder.build();
        // The final local gives the listener the dialog that build returned, so it can dismiss
        // that dialog.
        dialogBuilder.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                    addLoginForm();
                }
            }
        });
        mLoginDialog.show();

    }

    @Override
    protected void onLoginFailed(int error, String errorString) {
        // With Wi-Fi on, the server's error text is shown; otherwise a fixed prompt to turn Wi-Fi
        // on is shown instead.
        if (super.isWifiEnabled()) {
            popUp(R.string.error, 0, errorString);
        } else {
            popUp(R.string.notice, R.string.turn_on_wifi, null);
        }
    }

    @Override
    protected void onTabSelected(String tabId, String rawData) {
        // On a tab switch every action panel and the custom dial message are hidden. tabId and
        // rawData are not read.
        getTabHost().panelTripleButton().hide();
        getTabHost().panelSearchWithSelectPanel().hide();
        getTabHost().panelSearch().hide();
        getTabHost().panelCustomDialMssage().setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        // Only the combined search-and-select panel reports to this instance. The plain search
        // panel's listeners are set to null, so its events do nothing here.
        getTabHost().panelSearchWithSelectPanel().setOnSearchListener(this);
        getTabHost().panelSearchWithSelectPanel().setOnCancelSearchListener(this);
        getTabHost().panelSearchWithSelectPanel().getSelectButton().setOnClickListener(this);
        getTabHost().panelSearch().setOnSearchListener(null);
        getTabHost().panelSearch().setOnCancelSearchListener(null);

        getTabHost().panelSearchWithSelectPanel().setHint(R.string.milk_search_and_create_station);
        // New listener instances are created each time setListeners runs, replacing the earlier
        // ones.
        mOnEditListener = new MyOnEditListener();
        mOnItemCheckedChangedListener = new MyOnItemCheckedChangedListener();
    }

    @Override
    protected void setShowSearchPanel(CpmItem response) {

    }

    @Override
    protected void updateViews(CpmItem response) {
        // The back panel always ends up shown with the service icon, and the search panel appears
        // only on the search tab. At the root the search panel is also reset; below the root its
        // text is kept.
        getTabHost().panelTripleButton().hide();
        if (isCategoryRoot()) {

            getTabHost().panelBack().show();
            getTabHost().panelBack().setText(getTabHost().currentTabType().title());

            if (isCurrentTabSearch()) {
                getTabHost().panelSearchWithSelectPanel().show();
                getTabHost().panelSearchWithSelectPanel().setMode(SearchPanelView.Mode.CANCELABLE);
                getTabHost().panelSearchWithSelectPanel().reset();
            } else {
                getTabHost().panelSearchWithSelectPanel().hide();
            }

        } else {
            if (isCurrentTabSearch()) {
                getTabHost().panelSearchWithSelectPanel().show();
                getTabHost().panelSearchWithSelectPanel().setMode(SearchPanelView.Mode.CANCELABLE);
                getTabHost().panelBack().setText(getTabHost().currentTabType().title());
                getTabHost().panelBack().show();
            } else {
                getTabHost().panelSearchWithSelectPanel().hide();
                getTabHost().panelBack().show();
            }
        }
        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_milk);
    }

    @Override
    public void onCreateStation() {
        // Hides progress, opens the player and confirms with a toast.
        hideProgress();
        showFullSizePlayer();
        Toast.makeText(getContext(), R.string.added_my_stations, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateStationNg(int errno, String errmsg) {
        showErrorMessage(errno, errmsg);
        hideProgress();
    }

    @Override
    public void onDeleteStation() {
        // Reloads the list from index 0 so the deleted stations disappear.
        refreshCurrentRadioList();
        Toast.makeText(getContext(), R.string.removed_my_stations, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteStationNg(int errno, String errmsg) {
        showErrorMessage(errno, errmsg);
        hideProgress();
    }

    @Override
    public void addToLibrary() {
        hideProgress();

        // From the history tab the view switches to tab 1 instead of reloading. On the search or
        // manage-stations tab the list is reloaded.
        if (isCurrentTabHistory()) {
            getTabHost().setCurrentTab(1);
        } else if (isCurrentTabSearch() || isCurrentTabManageMyStations()) {
            refreshCurrentRadioList();
        }
    }

    @Override
    public void removeFromLibrary() {
        // On other tabs the list is left as it is.
        if (isCurrentTabSearch() || isCurrentTabManageMyStations()) {
            refreshCurrentRadioList();
        }
    }


    @Override
    public void addToLibraryNg(int errno, String errmsg) {
        showErrorMessage(errno, errmsg);
        hideProgress();
    }

    @Override
    public void onStationBookmarkedOk() {
        hideProgress();
        showFullSizePlayer();
        refreshCurrentRadioList();
        Toast.makeText(getContext(), R.string.added_my_stations, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStationBookmarkedNg(int errno, String errmsg) {
        showErrorMessage(errno, errmsg);
        hideProgress();
    }

    @Override
    public void onFavoriteRemovedNg(int errno, String errmsg) {
        showErrorMessage(errno, errmsg);
        hideProgress();
    }

    @Override
    public void onFavoriteRemovedOk() {
        // The toast text depends on the same flag that picks the service variant.
        refreshCurrentRadioList();
        if (MultiRoomUtil.isSetMilkMusic) {
            Toast.makeText(getContext(), R.string.removed_favorites, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.milk_toast_remove_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFavoriteAddedNg(int errno, String errmsg) {
        showErrorMessage(errno, errmsg);
        hideProgress();
    }

    @Override
    public void onFavoriteAddedOk() {
        // On the favorites tab the list only reloads. From the history tab it reloads and a toast
        // is shown; other tabs get neither.
        if (isCurrentTabFavorites()) {
            refreshCurrentRadioList();
        } else if (isCurrentTabHistory()) {
            refreshCurrentRadioList();
            if (MultiRoomUtil.isSetMilkMusic) {
                Toast.makeText(getContext(), R.string.added_favorites, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.milk_toast_add_favorites, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRadioListNg(String root, String category, int errno, String errmsg) {
        // CpmError.ERROR_66 on the search tab is not shown to the user. Root and category both
        // become the tab title, the category root flag is set and a fresh search panel appears.
        // Any other error is shown, and root and category are set from the reply. In both cases
        // pull-to-refresh is ended.
        if (CpmError.getByCode(errno) == CpmError.ERROR_66 && isCurrentTabSearch()) {
            String title = getTabHost().currentTabType().title();
            setRoot(title);
            setCategory(title);
            setCategoryRoot(true);
            getTabHost().panelSearchWithSelectPanel().reset();
            getTabHost().panelSearchWithSelectPanel().show();
            hideProgress();

        } else {
            showErrorMessage(errno, errmsg);
            setRoot(root);
            setCategory(category);
        }
        getTabHost().currentTab().listView().onRefreshComplete();
        hideProgress();
    }

    @Override
    public void onSubMenuOk(List<SubmenuItem> list, String rawData, String category, int index) {
        // Refills the sub-menu manager from the list before the superclass handles it. The index
        // passed to the superclass is always 0, whatever the caller gave.
        if (getTabHost() != null) {
            getTabHost().showSubMenu(false);
            if (getTabHost().getSubMenuManager() != null) {
                getTabHost().getSubMenuManager().parse(list, getCpName());
                getTabHost().getSubMenuManager().notifyDataSetChanged();
            }
        }
        super.onSubMenuOk(list, rawData, category, 0);
        // When the search tab is open, the combined search panel is reset and shown, and the plain
        // search panel and back panel are hidden.
        if (isCurrentTabSearch()) {
            getTabHost().currentTab().open();
            getTabHost().panelSearch().hide();
            getTabHost().panelSearchWithSelectPanel().reset();
            getTabHost().panelSearchWithSelectPanel().show();
            getTabHost().panelBack().hide();
        }
    }

    @Override
    public void onDeviceInfoOk(boolean loginMode, final String pinCode, final String url, boolean isCreate,
            boolean isAddDevice) {
        super.onDeviceInfoOk(loginMode, pinCode, url, isCreate, isAddDevice);
        hideProgress();
        // Outside login mode, a non-empty url opens the registration page and sets the register
        // flag that back handling checks; an empty url changes nothing. In login mode the page is
        // hidden and the service is marked active.
        if (!loginMode) {
            if (!TextUtils.isEmpty(url)) {
                mWebViewSignInManager.onGetUrl(url);
                setRegister(true);
            }
        } else {
            mWebViewSignInManager.hideWebView();
            setActive(true);
        }
    }

    @Override
    public void onDeviceInfoNg(int errno, String errmsg, boolean loginMode) {
        super.onDeviceInfoNg(errno, errmsg, loginMode);
        hideProgress();
        // Falls back to the signed-out flow, passing the stored registrationUrl as the device id.
        onSelectCpServiceOk(false, registrationUrl);
    }

    @Override
    protected MilkMusicResponseParser createParser() {
        // The parser is given this instance, the MilkMusicResponseListener whose callbacks appear
        // in this class.
        return new MilkMusicResponseParser(getCpName(), this);
    }

    @Override
    protected MilkMusicResponseParser getParser() {
        return (MilkMusicResponseParser) super.getParser();
    }

    /**
     * The dial and wheel callbacks below have empty bodies.
     */
    @Override
    public void onDialListOk(CpmItem response) {
    }

    @Override
    public void onDialSettingOk() {

    }

    @Override
    public void onDialListNg(String root, String category, int error, String errorString) {
    }

    @Override
    public void onDialSettingNg(int error, String errorString) {
    }

    @Override
    public void onGetWheelOk(CpmItem cpmItem) {

    }

    @Override
    public void onGetWheelNg(int error, String errorString) {
    }

    protected void showFullSizePlayer() {
        // Closes the right drawer only when a player is connected, so that the full player shows.
        // The context must be a MainActivity.
        if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null) {
            ((MainActivity) getContext()).closeRightDrawer();
        }
    }

    @Override
    public void onLoginPress(String id, String password) {
        // One variant registers with no parameters. The other sends four fixed string values in
        // the MCC, MNC, CC and LC parameters, in that order.
        if (MultiRoomUtil.isSetMilkMusic) {
            execute("CPM?cmd=<name>RegisterDevice</name>");
        } else {
            execute("CPM?cmd=<name>RegisterDevice</name><p type=\"str\" name=\"MCC\" val=\"%s\"/><p type=\"str\" name=\"MNC\" val=\"%s\"/><p type=\"str\" name=\"CC\" val=\"%s\"/><p type=\"str\" name=\"LC\" val=\"%s\"/>",
                    "505",
                    "03",
                    "AUS",
                    "en");
        }
    }

    @Override
    public void onError() {
        // Any error returns the screen to the signed-out state, using the stored registrationUrl.
        onSelectCpServiceOk(false, registrationUrl);
    }

    private class MyOnEditListener implements OnEditListener {


        @Override
        public void onEdit(boolean isEditable, int checkedItemCount, int allItemCount) {
            // Action buttons need editing mode and at least one checked row, while cancel buttons
            // stay enabled. The adapter is cast to SelectedTrack: a checked track disables the
            // center button and a checked station disables the right button. For example, in
            // editing mode with 2 of 10 rows checked and none of them a track, the center button
            // is enabled.
            boolean isEnable = isEditable && checkedItemCount > 0;
            switch (getViewId()) {
                case MILK_CANCEL_BOOKMARK_CRETE:
                case MILK_CANCEL_UNFAVORITE_CREATE: {
                    getTabHost().panelTripleButton().leftButton().setEnabled(true);
                    SelectedTrack track = (SelectedTrack) getTabHost().currentTab().getAdapter();
                    if (track != null && track.isTrackItemSelected()) {
                        getTabHost().panelTripleButton().centerButton().setEnabled(false);
                    } else {
                        getTabHost().panelTripleButton().centerButton().setEnabled(isEnable);
                    }

                    if (track != null && track.isStationItemSelected()) {
                        getTabHost().panelTripleButton().rightButton().setEnabled(false);
                    } else {
                        getTabHost().panelTripleButton().rightButton().setEnabled(isEnable);
                    }
                    break;
                }
                case MILK_CANCEL_REMOVE: {
                    getTabHost().panelDoubleButton().leftButton().setEnabled(true);
                    getTabHost().panelDoubleButton().rightButton().setEnabled(isEnable);
                }
                break;
            }
        }
    }

    /**
     * Asked by onEdit on the current adapter whether a track row or a station row is among the
     * checked rows.
     */
    public interface SelectedTrack {
        boolean isTrackItemSelected();

        boolean isStationItemSelected();
    }

    /**
     * On each checkbox change the current adapter, cast to MilkMusicAdapter, is told its data
     * changed so the rows redraw.
     */
    private class MyOnItemCheckedChangedListener implements OnItemCheckedChanged {
        @Override
        public void onChanged(CompoundButton buttonView, boolean isChecked) {
            ((MilkMusicAdapter) getTabHost().currentTab().getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Assigned by initOptionListener during construction and handed to each adapter created in
     * createAdapter.
     */
    protected OnOptionMenuListener optionListener;

    public interface OnOptionMenuListener {
        void onClickOptionMenu(int position, int btnType);
    }

    protected void initOptionListener() {
        // Passes the row position and the button constant unchanged to executeOptionMenuItem,
        // which subclasses can override.
        optionListener = new OnOptionMenuListener() {
            @Override
            public void onClickOptionMenu(int position, int menu) {
                executeOptionMenuItem(position, menu);
            }
        };
    }

    protected void executeOptionMenuItem(int position, int id) {
        // Maps a CustomizedPopupDialog button constant to a CPM command built from the row's
        // content id, and unknown constants send nothing. Creating a station from a song and
        // adding to My Stations send the same command, and bookmarking also starts playback by
        // position.
        switch (id) {
            case CustomizedPopupDialog.BTN_FAVORITE_SONG: {
                execute("CPM?cmd=<name>AddToFavorite</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
                        getContentId(position));
                break;
            }
            case CustomizedPopupDialog.BTN_UNFAVORITE_SONG: {
                execute("CPM?cmd=<name>RemoveFromFavorite</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
                        getContentId(position));
                break;
            }
            case CustomizedPopupDialog.BTN_CREATE_STATION_SONG:
            case CustomizedPopupDialog.BTN_ADD_MY_STATIONS: {
                execute("CPM?cmd=<name>SetCreateNewStation</name><p type=\"dec\" name=\"itemid\" val=\"%s\"/>",
                        getContentId(position));
                break;
            }
            case CustomizedPopupDialog.BTN_ADD_MY_BOOKMARK: {
                execute("CPM?cmd=<name>BookmarkStation</name><p type=\"dec\" name=\"itemid\" val=\"%s\"/>",
                        getContentId(position));
                startMilkMusicPlay(position);
                break;
            }
            case CustomizedPopupDialog.BTN_PLAY_STATION: {
                startMilkMusicPlay(position);
                break;
            }
            case CustomizedPopupDialog.BTN_REMOVE_MY_STATIONS: {
                execute("CPM?cmd=<name>SetDeleteStation</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
                        getContentId(position));
                break;
            }
        }
    }

    protected String getContentId(int position) {
        // Returns the row id, or an empty string when the id is null or empty, so the formatted
        // command never contains the text null.
        RowData row = getTabHost().currentTab().getAdapter().getRowDataItem(position);
        return TextUtils.isEmpty(row.getId()) ? "" : row.getId();
    }

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType item, View v) {
        switch (item) {
            case TITLE_ACTION: {
                // Tapping the title goes back to the sub-menu and marks the category root, but
                // only when signed in with a content page open.
                if (isSignedIn() && getTabHost() != null && getTabHost().isShowContentPage()) {
                    getTabHost().showSubMenu(true);
                    setCategoryRoot(true);
                }
                break;
            }
        }
    }

    @Override
    protected void initContentsForSignOut() {
        // On sign-out this calls showSubMenu(false) and, when a sub-menu manager exists, empties
        // its list.
        getTabHost().showSubMenu(false);
        if (getTabHost().getSubMenuManager() != null) {
            getTabHost().getSubMenuManager().clearList();
        }
    }

    protected void refreshCurrentRadioList() {
        // Reloads the current list from index 0, with itemsToRequest as the count. Called after
        // station, favorite and library changes.
        execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, itemsToRequest());
    }
}
