/*
 * Drives a content-provider browsing screen: it sends CPM command strings to the connected speaker
 * and turns the responses into a tab host of lists with back, search and select panels. Sign-in
 * and sign-out replies are handled directly; other replies go to the response parser, which calls
 * back into the Ok/Ng methods here. A submenu reply creates the tab host, and each tab change,
 * submenu click, back press or search sends a list request. Each list reply is shown by
 * processReceivedList, which either appends a page or replaces the list. The fields mRoot,
 * mCategory, mIsCategoryRoot and mPrevTab carry the current position between these callbacks, and
 * every request sent through execute locks the tab host until hideProgress or a 30-second timeout.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.browser.ServiceListManager;
import com.samsung.roomspeaker.common.ConfigurationFlags;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.ResponseParser;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuInfo;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.TabPresenter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.TabType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ModernCpService extends BaseCpService implements TabHost.OnTabChangeListener,
        ServicesResponseListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener, View.OnClickListener,
        SearchPanelView.OnCancelSearchListener, SearchPanelView.OnSearchListener,
        SubMenuListManager.OnSubMenuClickListener {

    // region MEMBERS
    protected OnCpStateChangedListener cpStateListener;
    /**
     * True when the list now shown is a category root; set from each radio-list reply before
     * processReceivedList runs, and read by updateContent and onBackClick to choose between hiding
     * the back panel or showing it.
     */
    private boolean mIsCategoryRoot = true;
    /**
     * The tab whose adapter is cleared when another tab is selected; null means no tab has been
     * opened yet, which lets onSubMenuOk open the first tab itself.
     */
    private TabPresenter mPrevTab;
    /**
     * Timeout action armed by showProgress: if no reply has called hideProgress within the delay,
     * it replaces the whole screen content with the loading-failure view.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            hideProgress();
            getView().removeAllViews();
            addLoadingFailView();
        }
    };
    private ServicesTabHostPresenter mTabHostPresenter;
    /**
     * Last track reported by onNewTrackStarted, reapplied as the playing row each time
     * processReceivedList replaces a list.
     */
    private SongItem mSongItem;
    /**
     * Root and category of the list now shown; processReceivedList compares them with each reply
     * to decide whether the reply continues the same list.
     */
    private String mRoot = "";
    private ViewId mViewId;

    private String mCategory = "";

    /**
     * Built during field initialisation, which runs before any subclass constructor body, so an
     * overriding createParser or getCpName here sees subclass fields still unset. Set to null by
     * clean, after which onCpmResponse drops non-sign-in replies.
     */
    private ResponseParser mParser = createParser();

    /**
     * Handler bound to the thread that builds this object; it holds only the progress timeout,
     * cleared in hideProgress and clean.
     */
    private Handler mHandler = new Handler();
    // endregion MEMBERS

    // region C'TOR
    protected ModernCpService(View view, ServicesController.ServicesStatesListener statesListener) {
        super(view, statesListener);
    }

    protected ModernCpService(View view, ServicesController.ServicesStatesListener statesListener,
            OnCpStateChangedListener cpStateListener) {
        this(view, statesListener);
        // Assigned after the two-argument constructor has run, so the listener is still null
        // during base-class construction.
        this.cpStateListener = cpStateListener;
    }
    // endregion C'TOR

    // region PUBLIC METHODS
    @Override
    public final void onCpmResponse(CpmItem resp) {
        // Sign-in and sign-out replies are handled even when this service is not active; every
        // other reply is parsed only while active.
        if (Method.match(resp, "SignInStatus")) {
            if (Attr.isResponseOk(resp)) {
                onSignInOk(resp);
                // After a successful sign-in the signed-in services are updated, the first 30
                // entries of the content-provider list are requested again, and the browser is
                // told its list changed. The context must be a MainActivity or the cast fails.
                ServiceListManager.pushSignInServices(resp.getCpName());
                BrowserViewManager browserViewManager = ((MainActivity) getContext())
                        .getBrowserViewManager();
                CommandUtil.sendCommandToConnectedSpeaker(
                        "CPM?cmd=<name>GetCpList</name>"
                                + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
                                + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");

                browserViewManager.notifyDataChangeCPList();

            } else if (isWaitingResponse()) {
                onSignInNg(Utils.parseInt(resp.getErrorCode(), 0), resp.getErrorMessage());
            }
        } else if (Method.match(resp, "SignOutStatus")) {
            if (Attr.isResponseOk(resp)) {
                onSignOutOk();
                ServiceListManager.pushSignOutServices(resp.getCpName());
                CommandUtil.sendCommandToConnectedSpeaker(
                        "CPM?cmd=<name>GetCpList</name>"
                                + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
                                + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
            } else {
                onSignOutNg(Utils.parseInt(resp.getErrorCode(), 0), resp.getErrorMessage());
            }
        } else if (isActive()) {
            if (mParser != null) {
                mParser.parse(resp);
                // Cleared only after parsing, so the parser callbacks still see the request as
                // outstanding.
                setWaitingResponse(false);
            }
        }
    }

    /**
     * Returns true only when the Wi-Fi network is connected; any other network type, or no Wi-Fi
     * info, gives false.
     */
    public boolean isWifiEnabled() {
        ConnectivityManager lConnectivityManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lNetworkInfo = lConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (lNetworkInfo != null && lNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {

        // In edit mode a row tap toggles its checkbox, but only when the checkbox is visible and
        // enabled; otherwise the tap opens the item.
        if (mTabHostPresenter.currentTab().getAdapter().isEditable()) {
            CheckBox list_checkbox = (CheckBox) view.findViewById(R.id.checkBox);
            if (list_checkbox != null && list_checkbox.getVisibility() == View.VISIBLE
                    && list_checkbox.isEnabled() == true) {
                list_checkbox.performClick();
            }
        } else {
            // The list view's adapter is a wrapper, so the index is shifted down one to reach the
            // services adapter: position 3 reads item 2, and position 0 is clamped to item 0.
            int pos = (position - 1) < 0 ? 0 : (position - 1);
            Adapter wrapperAda = ((WrapperListAdapter) parent.getAdapter())
                    .getWrappedAdapter();

            MenuItem item = (MenuItem) wrapperAda.getItem(pos);
            onListItemClick(item.getType(), item.getContentId(), pos);
        }
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view,
            final int position,
            final long id) {
        // A long press is consumed only by forwarding it to the row's visible option button;
        // without one it falls through to normal handling.
        boolean consumed = false;
        View view_button = view.findViewById(R.id.option_button);
        if (view_button != null && view_button.getVisibility() == View.VISIBLE) {
            view_button.performClick();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public final void onPlayerCleared() {
        if (mTabHostPresenter != null) {
            ServicesAdapter adapter = mTabHostPresenter.currentTab().getAdapter();
            if (adapter != null) {
                adapter.setPlaying("");
            }
        }
    }

    @Override
    public final void onPlayerStarted() {

    }

    @Override
    public final void onRadioListOk(CpmItem resp) {
        // Stored before the root check so the flag is up to date even when the reply belongs to
        // another tab and is not shown.
        setCategoryRoot(resp.isCategoryRoot());

        if (mTabHostPresenter != null) {
            // Replies whose root differs from the current tab's root are not shown, which drops
            // late answers for a tab the user has left; progress is hidden either way.
            if (resp.getRoot().equals(mTabHostPresenter.currentTabType().getRoot())) {
                processReceivedList(resp);
            }
        }
        hideProgress();
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-from-end paging, enabled by processReceivedList only when the reply said more items
        // exist. The start index is the list view count minus two, so a count of 52 asks from
        // index 50; a negative result is clamped to 0. It uses sendCommand, so the tab host is not
        // locked and no timeout is armed.
        ListView listView = refreshView.getRefreshableView();

        int startIndex = listView.getCount() - 2;
        startIndex = startIndex < 0 ? 0 : startIndex;

        int listCount = itemsToRequest();
        sendCommand(
                "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", startIndex,
                listCount);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public final void onTabChanged(String tabId) {
        ServicesTabHostPresenter tabHost = mTabHostPresenter;
        TabPresenter currentTab = tabHost.currentTab();
        // clear the previous tab's adapter
        if (mPrevTab == null) {
            mPrevTab = currentTab;
        } else {
            // The previous tab's items are dropped so returning to it shows a fresh list from the
            // new request instead of stale rows.
            ServicesAdapter adapter = mPrevTab.getAdapter();
            if (adapter != null) {
                if (!adapter.isEmpty()) {
                    adapter.clear();
                }
            }
            mPrevTab = currentTab;
        }

        // Every panel is hidden and the current list emptied, with paging disabled, before the new
        // tab's request; the next list reply turns on whatever that list needs.
        TabType tabType = tabHost.currentTabType();
        tabHost.panelBack().hide();
        tabHost.panelDoubleButton().hide();
        tabHost.panelSelect().hide();
        tabHost.panelSearch().reset();
        tabHost.panelSearch().hide();
        ServicesAdapter adapter = currentTab.getAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            adapter.clear();
        }
        EmptyView emptyView = currentTab.emptyView();
        if (emptyView != null) {
            emptyView.setParams(tabType.subMenuId(), null);
        }
        PullToRefreshListView listView = currentTab.listView();
        if (listView != null) {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // The More tab starts closed and is handed to onTabMoreSelected instead of showing a list.
        if (isCurrentTabMore()) {
            mTabHostPresenter.currentTab().close();
            onTabMoreSelected();
        }
        // On a search tab for a player type other than the five listed, only onTabSelected runs
        // and no submenu request is sent, so the tab waits for a search. In every other case the
        // tab's submenu is also requested.
        if (isCurrentTabSearch() && PlayerType.MILK_MUSIC != getPlayerType()
                && PlayerType.BUGS != getPlayerType()
                && PlayerType.MELON != getPlayerType()
                && PlayerType.TIDAL != getPlayerType()
                && PlayerType.ANGHAMI != getPlayerType()) {
            onTabSelected(tabId, tabType.subMenuId());

        } else {
            onTabSelected(tabId, tabType.subMenuId());
            executeSelectSubMenu(tabType.subMenuId());
        }

    }

    /**
     * Despite its name the argument is sent as the content id; the request asks for items from
     * index 0, as many as itemsToRequest allows, and locks the view through execute.
     */
    protected void executeSelectSubMenu(String tabId) {
        execute(
                "CPM?cmd=<name>SetSelectCpSubmenu</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", tabId,
                itemsToRequest());
    }

    // endregion PUBLIC METHODS

    // region CALLBACKS FROM SUPER CLASSES
    @Override
    public void clean() {
        // The parser is cleared first so any reply arriving during teardown is ignored by
        // onCpmResponse; pending timeouts are removed last so progressRunnable cannot rebuild the
        // view afterwards.
        mParser = null;
        super.clean();
        if (mTabHostPresenter != null) {
            mTabHostPresenter.onDestroy();
        }
        mTabHostPresenter = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        // back button
        if (v == mTabHostPresenter.panelBack().getButton()
                || v == mTabHostPresenter.panelBack()) {
            onBackClick();
        } else {
            // select button
            if (v == mTabHostPresenter.panelSelect().getButton()) {
                onItemSelect();
            }
        }
    }

    @Override
    public void onDeviceInfoNg(int errorCode, String dummyErrorMsg, boolean signedIn) {
        showErrorMessage(errorCode, dummyErrorMsg);
    }

    @Override
    public void onDeviceInfoOk(boolean isSignedIn, String code, String url, boolean showRegisterMsg,
            boolean isRegistered) {
    }

    @Override
    public void onItemSelect() {
    }

    @Override
    public void onLikeStatusNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
    }

    @Override
    public void onLikeStatusOk() {
    }

    @Override
    public void onNewTrackStarted(SongItem newTrack) {
        mSongItem = newTrack;
        if (mTabHostPresenter != null) {
            ServicesAdapter adapter = mTabHostPresenter.currentTab().getAdapter();
            if (adapter != null) {
                adapter.setPlaying(newTrack);
            }
        }
    }

    @Override
    public void onQueryListNg(String root, String category, int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
    }

    @Override
    public void onQueryListOk(CpmItem resp) {
        onRadioListOk(resp);
        // Relies on the tab host and the current adapter existing; onRadioListOk creates the
        // adapter if the reply's root matches the current tab.
        mTabHostPresenter.currentTab().getAdapter().setSearchQuery(resp.getSearchQuery());
    }

    @Override
    public void onRadioListNg(final String root, final String category, int errorCode,
            final String errorMessage) {
        // On the search tab, this error code puts the tab back into its empty search state, using
        // the tab title as both root and category and marking it a category root. Other errors are
        // shown and root and category are set from the values passed with the failure.
        CpmError error = CpmError.getByCode(errorCode);
        if (CpmError.ERROR_66 == error && isCurrentTabSearch()) {
            String title = mTabHostPresenter.currentTabType().title();
            setRoot(title);
            setCategory(title);
            setCategoryRoot(true);
            mTabHostPresenter.panelSearch().reset();
            mTabHostPresenter.panelSearch().show();
            hideProgress();
        } else {
            showErrorMessage(errorCode, errorMessage);
            setRoot(root);
            setCategory(category);
        }
        // Called in both branches to stop the pull-to-refresh spinner; it assumes the tab host is
        // present.
        mTabHostPresenter.currentTab().listView().onRefreshComplete();
        hideProgress();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onSearch(CharSequence text) {
        // The query is escaped with Attr.prepareXmlValue before going into the XML parameter, and
        // the search always starts from index 0.
        execute(
                "CPM?cmd=<name>SearchQuery</name>"
                        + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>",
                Attr.prepareXmlValue(text),
                0,
                itemsToRequest());
    }

    @Override
    public void onSearchCanceled() {
        // Cancelling a search only empties the list; clearCurrentList does nothing when the list
        // is already empty.
        clearCurrentList();
    }

    @Override
    public void onSelectCpServiceNg(int errorCode, final String errorMessage) {
        hideProgress();

        // For this error code the tabs are removed and the login form shown; any other code only
        // shows a toast.
        if (CpmError.ERROR_51 == CpmError.getByCode(errorCode)) {
            removeTabHost();
            getView().removeAllViews();
            addLoginForm();
        } else {
            showErrorMessage(errorCode, errorMessage);
        }

    }

    @Override
    public void onSelectCpServiceOk(boolean isSignedIn, String url) {
        hideProgress();
        setSignedIn(isSignedIn);
        // A signed-in state drops the login form and requests the submenus; otherwise the tabs are
        // torn down and the login form shown.
        if (isSignedIn()) {
            removeLoginForm();
            sendInitCommands();
        } else {
            removeTabHost();
            getView().removeAllViews();
            addLoginForm();
        }
    }

    @Override
    public void onSignInNg(int errorCode, String errorMessage) {
        hideProgress();
        onLoginFailed(errorCode, errorMessage);
    }

    @Override
    public void onSignInOk(CpmItem resp) {
        // Sign-in can succeed at transport level yet report not signed in; in that case the login
        // fields are reset and the form stays.
        setSignedIn(resp.isSignedIn());

        hideProgress();

        if (isSignedIn()) {
            sendInitCommands();
            removeLoginForm();
        } else {
            getLoginView().resetValues();
        }
    }

    @Override
    public void onSignOutNg(int errorCode, String errorMessage) {

    }

    @Override
    public void onSignOutOk() {
        hideProgress();
        setSignedIn(false);
        // Subclass cleanup runs before the tab host is removed, so it can still reach the tabs.
        initContentsForSignOut();
        removeTabHost();
        addLoginForm();
    }

    @Override
    public void onSubMenuNg(String root, String category, int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();

    }

    @Override
    public void onSubMenuOk(List<SubmenuItem> subMenuItems, String root, String category,
            int firstSubmenu) {

        // An empty or null submenu list is rejected outright, because the tab host needs at least
        // one tab.
        if (subMenuItems == null || subMenuItems.isEmpty()) {
            throw new IllegalArgumentException("SubMenuList must not be empty!");
        }
        // The submenus are put into the order stored for this screen; on the first run the
        // server's order is saved as that order.
        List<SubmenuItem> temp = rearrangeSubMenus(subMenuItems);
        subMenuItems = temp;

        // The tab host is built only once; later submenu replies reuse it, though its listeners
        // are set again on every reply.
        if (mTabHostPresenter == null) {
            mTabHostPresenter = createTabHost(subMenuItems, getScreenId());
            getView().addView(mTabHostPresenter.getView());
        }
        // set listeners to tab host views
        initListeners();
        hideProgress();
        mTabHostPresenter.panelSearch().setServiceName(getCpName());
        mTabHostPresenter.panelSearch().setQueries();

        if (mTabHostPresenter.currentTab().getAdapter() != null) {
            mTabHostPresenter.currentTab().getAdapter().clear();
        }
        if (mPrevTab == null) { // no tab opened yet: the first one, as a tab change opens the others
            onTabChanged(mTabHostPresenter.currentTabType().tabId());
        }
    }

    // endregion CALLBACKS FROM SUPER CLASSES

    // region PROTECTED METHODS
    protected final String getCategory() {
        return mCategory;
    }

    protected final void setCategory(String category) {
        mCategory = category;
    }

    protected final String getRoot() {
        return mRoot;
    }

    protected final void setRoot(String root) {
        mRoot = root;
    }

    protected final ViewId getViewId() {
        return Utils.ifNull(mViewId, ViewId.DEFAULT);
    }

    protected final void setViewId(ViewId viewId) {
        mViewId = viewId;
    }

    /**
     * Returns true only when there were items to clear, in which case it also leaves edit mode,
     * drops the search query and disables paging; an empty or missing adapter gives false.
     */
    protected final boolean clearCurrentList() {
        ServicesAdapter adapter = mTabHostPresenter.currentTab().getAdapter();
        if (adapter != null) {
            if (!adapter.isEmpty()) {
                adapter.clear();
                adapter.setEditable(false);
                adapter.setSearchQuery(null);
                PullToRefreshListView listView = mTabHostPresenter.currentTab().listView();
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                return true;
            }
        }
        return false;
    }

    protected final boolean isCategoryRoot() {
        return mIsCategoryRoot;
    }

    protected final void setCategoryRoot(boolean isCategoryRoot) {
        mIsCategoryRoot = isCategoryRoot;
    }

    protected final boolean isCurrentTabMore() {
        // The More tab is recognised only by the literal tab id "More+"; with no tab host this is
        // always false.
        return mTabHostPresenter != null
                ? "More+".equals(mTabHostPresenter.currentTabType().tabId())
                : false;
    }

    /**
     * Every request sent this way shows progress, which arms the 30-second timeout; a reply must
     * reach hideProgress to cancel it.
     */
    protected final void execute(String template, Object... args) {
        sendCommand(template, args);
        showProgress(true);
    }

    protected final void startPlayerMultiSelect() {
        ServicesAdapter adapter = mTabHostPresenter.currentTab().getAdapter();
        if (adapter != null) {

            // Checked ids are sorted ascending before being sent, so the play order follows item
            // ids and not the order of checking. An empty selection shows a toast and starts
            // nothing.
            Integer[] selectedItemsId = adapter.getCheckedItemsIds();
            Arrays.sort(selectedItemsId);
            if (selectedItemsId.length > 0) {

                String selectedIds = Attr.getDecArrId(Arrays.asList(selectedItemsId));

                String request = new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n"
                                + "<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                        .setParams(selectedIds)
                        .build();
                getPlayerViewController()
                        .startPlayer(request);
            } else {
                Toast.makeText(getContext(), R.string.nothing_selected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // endregion PROTECTED METHODS

    // region PROTECTED METHODS WITH DEFAULT BEHAVIOR
    @Override
    protected void hideProgress() {
        // Besides the base behaviour, it unlocks the tab host and cancels the loading timeout, so
        // every reply path calls it to avoid the failure view.
        super.hideProgress();
        if (mTabHostPresenter != null) {
            mTabHostPresenter.forceUnlock();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onReEntry() {

    }

    @Override
    protected void sendInitCommands() {
        execute("CPM?cmd=<name>GetCpSubmenu</name>");
    }

    @Override
    protected void showProgress(boolean indeterminate) {
        // Before the tab host exists the base progress is used and no timeout is armed. Afterwards
        // the tabs are locked and any earlier timeout is replaced, so only the latest request's 30
        // seconds count.
        if (mTabHostPresenter == null) {
            super.showProgress(indeterminate);
        } else {
            mTabHostPresenter.lock();
            mHandler.removeCallbacksAndMessages(null);
            // show the loading failure view if no response arrives in time
            mHandler.postDelayed(progressRunnable, 30000L);
        }
    }

    // endregion PROTECTED METHODS WITH DEFAULT BEHAVIOR

    // region PROTECTED FACTORY SETTER GETTERS
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> items,
            String subMenuId, String category, ViewId actedViewId) {
        // Default yields no adapter; subclasses must override it, because processReceivedList
        // calls setAdapter with the result and then uses the adapter.
        return null;
    }


    protected ResponseParser createParser() {
        return new ServicesResponseParser(getCpName(), this);
    }

    protected ResponseParser getParser() {
        return mParser;
    }

    protected ServicesTabHostPresenter createTabHost(List<SubmenuItem> subMenuItems,
            ServicesInfo servicesInfo) {
        return ServicesTabHostPresenter.newInstance((Activity) getContext(), subMenuItems,
                servicesInfo);
    }


    protected ServicesTabHostPresenter getTabHost() {
        return mTabHostPresenter;
    }

    protected final void setTabHost(ServicesTabHostPresenter tabHost) {
        mTabHostPresenter = tabHost;
    }

    // endregion PROTECTED FACTORY SETTER GETTERS

    // region PROTECTED METHODS FOR OVERRIDE
    protected boolean isCurrentTabSearch() {
        return false;
    }

    protected abstract void onListItemClick(MenuItem.Type type, String contentId, int position);

    abstract protected void onLoginFailed(int errorCode, final String errorMessage);

    protected abstract void onTabSelected(String tabId, String subMenuId);

    protected abstract void setListeners();

    protected abstract void updateViews(CpmItem resp);

    /**
     * Page size for list, search and submenu requests; with the default of 200, a paging request
     * for a list of 200 items starts at index 200.
     */
    protected int itemsToRequest() {
        return 200;
    }

    protected void onBackClick() {
        // On the More tab at its root, back closes the tab locally and hides all panels without a
        // request; everywhere else it asks the speaker for the parent list.
        if (isCurrentTabMore() && isCategoryRoot()) {
            mTabHostPresenter.currentTab().close();
            mTabHostPresenter.panelBack().hide();
            mTabHostPresenter.panelDoubleButton().hide();
            mTabHostPresenter.panelSingleButton().hide();
            mTabHostPresenter.panelSearch().hide();
            mTabHostPresenter.panelSelect().hide();
            mTabHostPresenter.panelDelete().hide();
        } else {
            execute("CPM?cmd=<name>GetUpperRadioList</name>\n"
                    + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    itemsToRequest());
        }
    }

    protected void onTabMoreSelected() {

    }

    protected void processReceivedList(CpmItem resp) {
        if (mTabHostPresenter != null) {
            TabPresenter tab = mTabHostPresenter.currentTab();
            tab.open();
            PullToRefreshListView listView = tab.listView();
            ServicesAdapter adapter = tab.getAdapter();
            List<MenuItem> items = resp.getMenuItems();

            // The adapter is created lazily from the first reply for this tab, using the tab's
            // submenu id and the reply's category and view id.
            if (adapter == null) {
                adapter = createAdapter(
                        getContext(),
                        items,
                        mTabHostPresenter.currentTabType().subMenuId(),
                        resp.getCategory(),
                        resp.getViewId());
                listView.setAdapter(adapter);
            }

            // A reply counts as a continuation only when it starts past index 0 and has the same
            // root and category as the list shown: index 200 of the same list appends, while index
            // 0 or a new category replaces the list and refreshes the panels.
            boolean isTheSameList = resp.getStartIndex() != 0;
            boolean isTheSameRoot = resp.getRoot().equals(mRoot);
            boolean isTheSameCategory = resp.getCategory().equals(mCategory);
            if (isTheSameList && isTheSameRoot && isTheSameCategory) {
                adapter.addBottom(items);
            } else {
                adapter.clear();
                adapter.setEditable(false);
                adapter.setSearchQuery(null);

                adapter.setViewId(resp.getViewId());
                adapter.setCategory(resp.getCategory());
                adapter.addBottom(items);

                // The playing marker is set again because clearing the adapter dropped it.
                if (mSongItem != null) {
                    adapter.setPlaying(mSongItem);
                }

                updateContent(resp);
            }

            listView.onRefreshComplete();
            // Paging from the end stays enabled only while the reply says more items exist; this
            // is what lets onRefresh fetch the next page.
            listView.setMode(resp.hasNext()
                    ? PullToRefreshBase.Mode.PULL_FROM_END
                    : PullToRefreshBase.Mode.DISABLED);
        }
    }

    protected void showErrorMessage(int errorCode, CharSequence errorDescription) {
        CharSequence text = errorDescription;
        // In debug builds the numeric code is put first, so code 51 with "Failed" shows "51
        // Failed".
        if (ConfigurationFlags.DEV_DEBUG) {
            text = String.format("%s %s", String.valueOf(errorCode), errorDescription);
        }
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    private List<SubmenuItem> rearrangeSubMenus(List<SubmenuItem> subMenuItems) {
        // The stored order is keyed by the screen id's name; when nothing is stored yet, the
        // current submenu ids are written so later replies keep this first order.
        List<String> subMenuIds = MultiRoomUtil.getSharedPreference().readStringArray(
                getScreenId().getName(), "");
        if (subMenuIds.isEmpty()) {
            subMenuIds = new ArrayList<String>(subMenuItems.size());
            for (SubmenuItem item : subMenuItems) {
                subMenuIds.add(item.getContentId());
            }
            MultiRoomUtil.getSharedPreference().writeStringList(getScreenId().getName(),
                    subMenuIds);
        }
        return getResortedSubmenuItems(subMenuItems);
    }

    private List<SubmenuItem> getResortedSubmenuItems(List<SubmenuItem> subMenuItemList) {
        final List<SubmenuItem> result;

        if (subMenuItemList == null || subMenuItemList.isEmpty()) {
            result = new ArrayList<SubmenuItem>(0);

        } else {
            // The list is copied before sorting, so the caller's list keeps its order; an empty
            // stored order leaves the copy unsorted.
            final List<String> order = MultiRoomUtil.getSharedPreference().readStringArray(
                    getScreenId().getName(), "");
            result = new ArrayList<SubmenuItem>(subMenuItemList);

            if (!order.isEmpty()) {
                Collections.sort(result, new Comparator<SubmenuItem>() {
                    public int compare(SubmenuItem s1, SubmenuItem s2) {
                        int index1 = order.indexOf(s1.getContentId());
                        int index2 = order.indexOf(s2.getContentId());
                        int result;

                        // Ids missing from the stored order sort after stored ones, and among
                        // themselves by id. With stored order [b, a], items a, c, b sort as b, a,
                        // c.
                        if (index1 == index2 && index1 == -1) {
                            result = Utils.compareStrings(s1.getContentId(), s2.getContentId());
                        } else if (index1 == -1 || index2 == -1) {
                            result = index1 == -1 ? 1 : -1;
                        } else {
                            result = Utils.compareInts(index1, index2);
                        }
                        return result;
                    }

                });
            }
        }

        return result;
    }

    /**
     * Wires this object into every tab host view, routes submenu clicks to a submenu request that
     * first records the chosen root on the current tab type, and finally lets the subclass add its
     * own listeners.
     */
    private void initListeners() {
        mTabHostPresenter.setOnTabChangedListener(this);
        mTabHostPresenter.setOnItemClickListener(this);
        mTabHostPresenter.setOnItemLongClickListener(this);
        mTabHostPresenter.setOnRefreshListener(this);
        mTabHostPresenter.setOnScrollListener(this);

        mTabHostPresenter.panelBack().getButton().setOnClickListener(this);
        mTabHostPresenter.panelDoubleButton().leftButton().setOnClickListener(this);
        mTabHostPresenter.panelDoubleButton().rightButton().setOnClickListener(this);
        mTabHostPresenter.panelSelect().getButton().setOnClickListener(this);

        mTabHostPresenter.panelSearch().setOnSearchListener(this);
        mTabHostPresenter.panelSearch().setOnCancelSearchListener(this);
        mTabHostPresenter.setOnSubMenuClickListener(new TabPresenter.OnSubMenuClickListener() {

            @Override
            public void onSubMenuClicked(String id, String root) {
                getTabHost().currentTabType().setRoot(root);
                execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", id, itemsToRequest());
            }
        });

        setListeners();
    }

    /**
     * Removes the tab host view and forgets it, so the next submenu reply builds a new one.
     */
    private void removeTabHost() {
        if (mTabHostPresenter != null) {
            getView().removeView(mTabHostPresenter.getView());
            mTabHostPresenter = null;
        }
    }

    protected void updateContent(CpmItem resp) {
        mRoot = resp.getRoot();
        mCategory = resp.getCategory();
        BackPanelView backPanel = mTabHostPresenter.panelBack();
        // Off a category root the back panel shows the localized category, falling back to the raw
        // category when that is empty. On the More tab at its root the back panel is shown anyway,
        // labelled with the root.
        if (mIsCategoryRoot) {
            backPanel.hide();
        } else {
            String localizedCategory = resp.getCategoryLocalized();
            if (TextUtils.isEmpty(localizedCategory)) {
                localizedCategory = mCategory;
            }
            backPanel.setText(localizedCategory);
            backPanel.show();
        }
        mViewId = resp.getViewId();
        mTabHostPresenter.panelDoubleButton().hide();
        mTabHostPresenter.panelSelect().hide();
        setShowSearchPanel(resp);
        mTabHostPresenter.currentTab().emptyView()
                .setParams(mTabHostPresenter.currentTabType().subMenuId(), mCategory);
        if (isCurrentTabMore() && isCategoryRoot()) {
            backPanel.setText(mRoot);
            backPanel.show();
        }
        updateViews(resp);
    }

    /**
     * The query text is reset only when the reply carries no search query, so a search result
     * keeps the query shown in the panel.
     */
    protected void setShowSearchPanel(CpmItem resp) {
        // Show search panel if needed
        if (resp.isSearchPanelVisible()) {
            if (resp.getSearchQuery().isEmpty()) {
                mTabHostPresenter.panelSearch().reset();
            }
            mTabHostPresenter.panelSearch().show();
        } else {
            mTabHostPresenter.panelSearch().hide();
        }
    }

    protected void setIsNeedLoadCurrentRadioList(boolean value) {

    }

    // endregion PROTECTED METHODS FOR OVERRIDE

    @Override
    public void onSubMenuClick(SubmenuInfo submenu) {
        // The submenu's title, not its id, is passed on as the tab id, so onTabSelected receives
        // the title here.
        mTabHostPresenter.setCurrentTab(submenu.getId());
        onTabChanged(submenu.getTitle());
        mTabHostPresenter.onSubMenuClick(submenu);
    }

    protected void initContentsForSignOut() {}
}
