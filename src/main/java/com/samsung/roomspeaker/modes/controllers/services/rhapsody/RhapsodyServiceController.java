/*
 * Drives the Rhapsody music service screen inside the services browser. List taps, scrolling, back
 * presses, submenu picks and searches become CPM command strings, sent through sendCommand or
 * startPlayer. The replies come back through processCpmItem and are turned into rows by
 * RhapsodyContentManager, which feeds RhapsodyAdapter. listContentInfo holds the root flag and
 * paging state that decide whether a reply replaces or extends the rows. setEditMode switches the
 * content manager, back panel and multi-select panel into or out of check mode together. clean
 * nulls the fields that the other methods use without null checks.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.CommonSubmenuListController;
import com.samsung.roomspeaker.modes.controllers.services.common.ListContentInfo;
import com.samsung.roomspeaker.modes.controllers.services.common.OldCpService;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuInfo;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowData;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowType;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.view.RhapsodySearchPanel;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

public class RhapsodyServiceController extends CommonSubmenuListController
        implements RhapsodySearchPanel.OnSearchListener, RhapsodyContentManager.OnCheckedChangeListener,
        AbsListView.OnScrollListener, SimpleBackPanel.OnBackListener, CustomizedPopupDialog.OnPopupMenuClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Static, so it is shared by every instance. It is set when a search in the "track" category
     * is sent and cleared by the next processCpmItem call that reaches its else branch; while set,
     * the back panel option button stays hidden even for a track-only list.
     */
    public static boolean track = false;
    private BackPanelView backPanel;
    private RhapsodySearchPanel searchPanel;
    private RhapsodyContentManager contentManager;
    private RhapsodyAdapter rhapsodyAdapter;
    /**
     * Filled from each list reply by parseCpmItem. Its root flag, next start index, next list
     * count and loading-more flag steer the back key, paging and whether rows are cleared.
     */
    private ListContentInfo listContentInfo;
    /**
     * Shown only when a reply for the playlist-category view reports a total list count of zero;
     * otherwise hidden.
     */
    private View playlistEmptyTxt;
    
    public RhapsodyServiceController(View parentView, ServicesController.ServicesStatesListener servicesStatesListener,
            OnCpStateChangedListener standardCpServiceListener)
    {
        super(parentView, servicesStatesListener, standardCpServiceListener);
        listContentInfo = new ListContentInfo();
        // Passes this as the search listener, so submissions arrive at onSearchPress and
        // cancellations at onSearchCancel.
        searchPanel = new RhapsodySearchPanel(getContext(), parentView, this, ServicesInfo.RHAPSODY);
        backPanel = (BackPanelView) parentView.findViewById(R.id.panel_back);
        backPanel.setOnBackListener(this);
        backPanel.setIcon(R.drawable.icon_s_service_rhapsody);
        // Assigns the inherited listView field, which clean later detaches and nulls.
        listView = (ListView) parentView.findViewById(R.id.radio_list_view);

        playlistEmptyTxt = parentView.findViewById(R.id.playlist_empty_text);
        rhapsodyAdapter = new RhapsodyAdapter(getContext());
        // The content manager wraps the adapter, so rows added or cleared through it are what the
        // list shows.
        contentManager = new RhapsodyContentManager(rhapsodyAdapter);
        contentManager.setCheckedListener(this);
        listView.setAdapter(rhapsodyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // In check mode a row tap toggles that row's checkbox instead of opening or
                // playing the row. Only a visible, enabled box is clicked, and the brief pressed
                // state gives the normal press feedback.
                if (contentManager.isCheckMode())
                {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.track_check_box);
                    if (cb != null && cb.getVisibility() == View.VISIBLE && cb.isEnabled())
                    {
                        cb.setPressed(true);
                        cb.performClick();
                        cb.setPressed(false);
                    }
                }
                else
                {
                    // Outside check mode the row is opened or played without shuffle.
                    onListViewItemPressed(contentManager.get(position), position, false);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // A long press acts as a click on the row's option view when that view is visible.
                // Returning true then consumes the gesture; otherwise Android goes on with its
                // normal handling.
                boolean consume = false;
                View holder = view.findViewById(R.id.track_option);
                if (holder != null && holder.getVisibility() == View.VISIBLE)
                {
                    holder.performClick();
                    consume = true;
                }
                return consume;
            }
        });
        listView.setOnScrollListener(this);
        // The panel's select-all checkbox reports to onCheckedChanged, which checks or unchecks
        // every row.
        getMultiSelectMenuPanel().setOnCheckedChangeListener(this);
        
        setSubMenuBackPanel(R.drawable.icon_s_service_rhapsody, R.string.rhapsody);
    }
    
    @Override
    public void onSearchPress(String query, String searchCategory)
    {
        if (searchCategory.equalsIgnoreCase("track"))
        {
            // Only set here, never cleared; processCpmItem resets it once the next reply has been
            // handled.
            track = true;
        }
        // The four placeholders are filled in order: query (%s), start index (%d), list count (%d)
        // and category (%s).
        String cmd = "CPM?cmd=<name>SearchQuery</name>" + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>"
                + "<p type=\"str\" name=\"cat\" val=\"%s\"/>";
        showProgress(true);
        // Old rows are cleared before the request, so results from an earlier list are not mixed
        // into the new results.
        contentManager.clearStorage();
        getMultiSelectMenuPanel().setVisibility(View.GONE);
        // The query is escaped for XML before formatting. The first page asks for up to 200 items
        // starting at index 0.
        sendCommand(cmd, Attr.prepareXmlValue(query), 0, 200, searchCategory);
    }
    
    @Override
    public void onSearchCancel()
    {
        contentManager.clearStorage();
        getMultiSelectMenuPanel().setVisibility(View.GONE);
    }
    
    @Override
    public boolean onDeviceBackButtonPressed()
    {
        WLog.d(ServicesInfo.RHAPSODY.getName(), "onDeviceBackButtonPress()");
        boolean handled;
        // The checks run in priority order. With no content shown, the app leaves the service for
        // music source mode. Otherwise it leaves check mode, then climbs one level up, then
        // cancels a search, and finally reopens the submenu.
        if (!isShowContent)
        {
            // Requires the context to be a MainActivity; any other context makes this cast throw.
            BrowserViewManager browserViewManager = ((MainActivity) getContext()).getBrowserViewManager();
            browserViewManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            handled = true;
        }
        else if (contentManager.isCheckMode())
        {
            setEditMode(false);
            handled = true;
        }
        else if (listContentInfo.isRoot() == false)
        {
            hideSearchPanel();
            contentManager.clearStorage();
            showProgress(true);
            // Below the root, back asks the device for the parent list (up to 200 items from index
            // 0) instead of navigating locally.
            sendCommand("CPM?cmd=<name>GetUpperRadioList</name>\n"
                    + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 200);
            handled = true;
        }
        else
        {
            int subMenuId = subMenuManager.getSelectedSubmenuInfo().getId();
            // On the search submenu, back first clears a search that has focus, typed text or
            // results. Only a second press reaches the submenu.
            if (SubmenuIds.SEARCH == subMenuId
                    && (searchPanel.isFocused() || !searchPanel.getText().isEmpty() || !contentManager
                            .isEmpty()))
            {
                cancelSearch();
                handled = true;
            }
            else if(isShowContent)
            {
                showSubMenu(true);
                handled = true;
            }
            else
            {
                handled = false;
            }
        }
        return handled;
    }
    
    @Override
    public void onCheckedDataCountChanged(int checkedDataCount)
    {
        // The multi-select action buttons are enabled only while at least one row is checked.
        setEnableMultiSelectBtn(checkedDataCount > 0);
        if (rhapsodyAdapter != null)
        {
            // The listener is detached during setChecked. Otherwise updating the select-all box
            // would call onCheckedChanged and re-check or uncheck every row.
            getMultiSelectMenuPanel().setOnCheckedChangeListener(null);
            // The box is checked only when every row is checked. For example, 5 rows with 5
            // checked gives true, and 5 rows with 3 checked gives false.
            getMultiSelectMenuPanel()
                    .setChecked(contentManager.size() > checkedDataCount ? false : true);
            getMultiSelectMenuPanel().setOnCheckedChangeListener(this);
        }
        
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        // Runs on every scroll callback; loadMoreContent decides whether a request is actually
        // sent.
        loadMoreContent(firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    @Override
    public void onJoinPress()
    {
        // Opens the registration site from the Rhapsody login info in the default browser.
        IntentSender.getInstance(this.getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
    }
    
    @Override
    public void onItemSelect()
    {
    }
    
    @Override
    public void onCurrentPageSelected()
    {
        super.onCurrentPageSelected();
        // Both page selection and unselection cancel any search and hide the search panel.
        hidePlayerIfSubMenuIsMore();
    }
    
    @Override
    public void onCurrentPageUnselected()
    {
        super.onCurrentPageUnselected();
        hidePlayerIfSubMenuIsMore();
    }
    
    @Override
    public void onNewTrackStarted(SongItem currentSong)
    {
        if (contentManager != null && currentSong != null)
        {
            // Highlights the row whose media id matches the song now playing; a null song changes
            // nothing.
            contentManager.selectByMediaId(currentSong.mediaId());
        }
    }
    
    @Override
    public void onPlayerStarted()
    {
    }
    
    @Override
    public void onPlayerCleared()
    {
        if (contentManager != null)
        {
            // A null media id is passed so that no row stays highlighted once the player is
            // cleared.
            contentManager.selectByMediaId(null);
        }
    }
    
    @Override
    public String getCpName()
    {
        return ServicesInfo.RHAPSODY.getName();
    }
    
    @Override
    public PlayerType getPlayerType()
    {
        return PlayerType.RHAPSODY;
    }
    
    @Override
    public LoginInfo getLoginInfo()
    {
        return LoginInfo.RHAPSODY;
    }
    
    @Override
    public void clean()
    {
        // Listeners and resources are released and the fields are nulled. Methods such as
        // processCpmItem, setEditMode and onSearchPress use these fields without null checks, so
        // they cannot run after this. The superclass cleanup runs last.
        if (listView != null)
        {
            listView.setOnTouchListener(null);
            listView.setOnScrollListener(null);
            listView.setAdapter(null);
            listView = null;
        }
        if (rhapsodyAdapter != null)
        {
            rhapsodyAdapter.clearResources();
            rhapsodyAdapter = null;
        }
        if (searchPanel != null)
        {
            searchPanel.clean();
            searchPanel = null;
        }
        if (backPanel != null)
        {
            backPanel.getButton().setOnClickListener(null);
            backPanel = null;
        }
        if (contentManager != null)
        {
            contentManager.clearResources();
            contentManager = null;
        }
        super.clean();
    }
    
    @Override
    protected void processCpmItem(CpmItem cpmItem)
    {
        // The superclass handles the item first; the reply is then routed by its method name.
        super.processCpmItem(cpmItem);
        if(Method.match(cpmItem, "QueryList"))
        {
            processQueryListResponse(cpmItem);
        }
        else if (Method.match(cpmItem, "RadioList"))
        {
            processRadioListResponse(cpmItem);
        } 
        else if (Attr.isResponseNg(cpmItem) && Utils.isEquals(CpmError.ERROR_2020.getCode(), cpmItem.getErrorCode()))
        {
            Toast.makeText(getContext(), Utils.getCpmErrorMessage(getContext(), cpmItem), Toast.LENGTH_LONG).show();
            onReEntry();
            setActive(true);
        }
        
        // Runs after every item, including ones that matched no branch above. The option button
        // appears only for a track-only list that did not come from a track search. For example,
        // after a "track" search reply the flag is true, so the flag is cleared, edit mode is left
        // and the option is hidden; a later track-only album list then shows it.
        if (contentManager.containsTrackOnly() && !track)
        {
            backPanel.setVisibleOption(true);
        }
        else
        {
            if (track)
            {
                track = false;
            }
            setEditMode(false);
            backPanel.setVisibleOption(false);
        }
    }
    
    @Override
    protected void onReEntry()
    {
        super.onReEntry();
        // Adds a Rhapsody-specific reset on top of the superclass: rows cleared, multi-select and
        // search hidden, and paging no longer marked as loading more.
        contentManager.clearStorage();
        getMultiSelectMenuPanel().setVisibility(View.GONE);
        hideSearchPanel();
        listContentInfo.setLoadingMoreContent(false);
    }
    
    private void onNavigationBackButtonPress()
    {
        onDeviceBackButtonPressed();
    }
    
    private void onListViewItemPressed(RhapsodyRowData rowData, int position,
            boolean isShufflePlay)
    {
        WLog.d(ServicesInfo.RHAPSODY.getName(), "onListViewItemPressed(" + position + ")");
        // Playable rows start playback with their content id, passing the shuffle flag through.
        // Container rows request their child list, up to 200 items from index 0. Header rows
        // return before the selection highlight.
        switch (rowData.getType())
        {
            case TRACK:
            case RADIO:
            case ARTIST_RADIO:
                String cmd = "CPM?cmd=<name>SetPlaySelect</name>\n"
                        + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
                startPlayer(String.format(cmd, rowData.getContentId()), isShufflePlay);
                break;
            case DEFAULT:
            case ALBUM:
            case ARTIST:
                // Clearing the flag makes processMenuListData replace the rows with the child list
                // instead of appending to them.
                listContentInfo.setLoadingMoreContent(false);
                showProgress(true);
                String cmd2 = "CPM?cmd=<name>GetSelectRadioList</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
                sendCommand(cmd2, rowData.getContentId(), 200);
                break;
            case HEADER:
                return;
        }
        // Reached by every type except HEADER, so the tapped row is highlighted whether it was
        // played or opened.
        contentManager.selectByPosition(position);
    }
    
    private void loadMoreContent(int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The end counts as reached when the visible window ends at the last row. For example,
        // first 180 plus visible 20 equals total 200; first 170 plus visible 20 does not.
        boolean lastItemReached = firstVisibleItem + visibleItemCount == totalItemCount;
        // An empty list never triggers paging. canLoadMore decides whether another page exists.
        if (lastItemReached && totalItemCount != 0 && listContentInfo.canLoadMore())
        {
            String command = "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                    + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                    + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
            showProgress(true);
            // Set before sending so that processMenuListData appends the next page instead of
            // clearing the rows.
            listContentInfo.setLoadingMoreContent(true);
            // The start index and count come from the paging state parsed out of the previous
            // reply.
            sendCommand(command, listContentInfo.getNextStartIndex(), listContentInfo.getNextListCount());
        }
    }
    
    private void processQueryListResponse(CpmItem item)
    {
        hideProgress();
        // Any reply that is not OK counts as a failure here and shows the search-fail state.
        if (Attr.isResponseOk(item))
        {
            String inputQuery = searchPanel.getText();
            String responseQuery = item.getSearchQuery();
            // A reply is applied only if its query still equals the typed text. For example,
            // typing "abc" and then "abcd" drops the late reply for "abc".
            if (Utils.isEquals(inputQuery, responseQuery))
            {
                processMenuListData(item);
            }
        }
        else
        {
            searchPanel.showSearchFail();
        }
    }
    
    private void processRadioListResponse(CpmItem item)
    {
        hideProgress();
        if (Attr.isResponseOk(item))
        {
            // When a list reply carries a search query, it is written back into the search panel
            // so the typed text matches the list shown.
            if (!TextUtils.isEmpty(item.getSearchQuery()))
            {
                searchPanel.setSearchQuery(item.getSearchQuery());
            }
            processMenuListData(item);
        }
        else if (Attr.isResponseNg(item))
        {
            Toast.makeText(getContext(), Utils.getCpmErrorMessage(getContext(), item), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void processMenuListData(CpmItem item)
    {
        // Parsed first, so isRoot and the paging state below describe this reply rather than the
        // previous list.
        listContentInfo.parseCpmItem(item);
        SubmenuInfo selectedSubmenuInfo = subMenuManager.getSelectedSubmenuInfo();
        boolean searchPanelShown = false;
        if (listContentInfo.isRoot())
        {
            // An empty root list on the search submenu shows the search
            // panel instead of an empty list.
            boolean isSearchMode = (SubmenuIds.SEARCH == selectedSubmenuInfo.getId());
            boolean menuItemsEmpty = item.getMenuItems().isEmpty();
            // An empty root list on the search submenu shows the search panel, and the list views
            // stay hidden.
            if (isSearchMode && menuItemsEmpty)
            {
                processSearchSubmenuClick(selectedSubmenuInfo);
                searchPanelShown = true;
            }
            backPanel.show();
            backPanel.setText(item.getCategory());
        }

        backPanel.show();
        backPanel.setText(item.getCategory());
        if (!searchPanelShown)
        {
            setListViewsVisibility(OldCpService.ViewMode.RADIO);
        }
        // A fresh list clears the rows and re-attaches the adapter. A load-more page keeps the
        // existing rows and is appended.
        if (!listContentInfo.isLoadingMoreContent())
        {
            // clean adapter
            contentManager.clearStorage();
            listView.setAdapter(rhapsodyAdapter);
        }
        contentManager.addMenuItems(item.getMenuItems(), item.getSearchQuery());
        // Cleared after adding the rows, so the next paging request can be sent.
        listContentInfo.setLoadingMoreContent(false);

        boolean isEmptyPlaylist = false;
        if (item.getViewId() == ViewId.SEVENDIGITAL_PLAYLIST_CATEGORY && item.getTotalListCount() == 0)
        {
            isEmptyPlaylist = true;
        }
        if (playlistEmptyTxt != null)
        {
            playlistEmptyTxt.setVisibility(isEmptyPlaylist ? View.VISIBLE : View.GONE);
        }
    }
    
    private void processSearchSubmenuClick(SubmenuInfo selectedSubmenuInfo)
    {
        // The submenu title is used only when the back panel is hidden; otherwise the current text
        // is kept.
        if (!backPanel.isVisible())
        {
            backPanel.setText(selectedSubmenuInfo.getTitle());
            backPanel.show();
        }
        
        hideProgress();
        // The list views are hidden while the search panel is shown; they return when a result
        // list arrives.
        setListViewsVisibility(OldCpService.ViewMode.HIDE);
        searchPanel.setVisible(true);
    }
    
    @Override
    protected void showLoginFailedDialog(CpmItem item)
    {
        int resId;
        // Error 2017 gets its own message string; every other error code shows the generic
        // username and password notice.
        if(Utils.isEquals(CpmError.ERROR_2017.getCode(), item.getErrorCode()))
        {
            resId = CpmError.ERROR_2017.getStringId();
        }
        else
        {
            resId = R.string.check_username_and_password;
        }
        DialogFactory.createSimpleNoticeDialog(getContext(), R.string.notice, resId, null).show();
    }
    
    private void sendSubmenuCommand(int submenuId)
    {
        String subMenuCmd = "CPM?cmd=<name>SetSelectCpSubmenu</name>\n"
                + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        // The submenu id is sent as the content id, with up to 200 items from index 0. For
        // example, POPULAR sends content id 1.
        sendCommand(subMenuCmd, submenuId, 200);
        showProgress(true);
    }
    
    private void hideSearchPanel()
    {
        cancelSearch();
        searchPanel.setVisible(false);
    }
    
    private void cancelSearch()
    {
        // Cancelling a search also clears the rows, so results never stay behind a hidden search
        // panel.
        searchPanel.cancelSearch();
        contentManager.clearStorage();
    }
    
    private void hidePlayerIfSubMenuIsMore()
    {
        cancelSearch();
        searchPanel.setVisible(false);
    }
    
    @Override
    public void onMultiSelectClickPlay()
    {
        // The checked ids are read before edit mode is left. An empty id string sends no command,
        // but edit mode is still left.
        String items = Attr.getDecArrId(contentManager.getCheckedIds());
        setEditMode(false);
        if (!items.isEmpty())
        {
            // The ids fill the dec_arr parameter, so the device gets all checked items in one play
            // request.
            String command = new CommandBuilder(
                    "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                    .setParams(items).build();
            startPlayer(command);
        }
    }
    
    /**
     * Only the first playable row (track or radio) is passed on as if tapped, with the shuffle
     * flag, and the loop stops there. Rows that would open a list are skipped.
     */
    private void allPlay(boolean shuffle)
    {
        for (int i = 0; i < rhapsodyAdapter.getCount(); i++)
        {
            RhapsodyRowData rowData = rhapsodyAdapter.getItem(i);
            if(rowData != null && (rowData.getType() == RhapsodyRowType.TRACK
                    || rowData.getType() == RhapsodyRowType.RADIO || rowData.getType() == RhapsodyRowType.ARTIST_RADIO))
            {
                onListViewItemPressed(rowData, i, shuffle);
                break;
            }
        }
    }
    
    @Override
    public void onSubMenuClick(SubmenuInfo subMenuInfo)
    {
        // Any submenu pick resets the screen to a fresh root list. Rows, multi-select, search,
        // paging and the option button are all cleared before the new request.
        contentManager.clearStorage();
        getMultiSelectMenuPanel().setVisibility(View.GONE);
        hideSearchPanel();
        listContentInfo.setLoadingMoreContent(false);
        listContentInfo.setRoot(true);
        showContent(true);
        
        backPanel.setText(subMenuInfo.getTitle());
        backPanel.setVisibleOption(false);
        setListViewsVisibility(OldCpService.ViewMode.RADIO);
        
        // Ids other than the five listed only get the reset above, and no command is sent for
        // them.
        switch (subMenuInfo.getId())
        {
            case SubmenuIds.NEW_RELEASES:
            case SubmenuIds.POPULAR:
            case SubmenuIds.PLAYLISTS:
            case SubmenuIds.GENRES:
                sendSubmenuCommand(subMenuInfo.getId());
                break;
            case SubmenuIds.SEARCH:
                // Search sends no request at this point; the panel opens and waits for a query.
                processSearchSubmenuClick(subMenuInfo);
                break;
        }
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Only the multi-select play button sends a command, but every click routed here leaves
        // edit mode.
        if (id == getMultiSelectMenuPanel().getButtonResId(MultiSelectMenuPanel.PLAY_BTN))
        {
            onMultiSelectClickPlay();
        }
        setEditMode(false);

    }
    
    @Override
    public void onNavigationBackButtonPress(String title)
    {
        WLog.d(ServicesInfo.RHAPSODY.getName(), "onNavigationBackButtonPress("
                + backPanel.getText() + ")");
        // Handled like the device back key; the handled result is discarded.
        onNavigationBackButtonPress();
    }
    
    @Override
    public void onOptionButtonPress(View v)
    {
        if (getMultiSelectMenuPanel() != null)
        {
            // Unchecking the select-all box triggers onCheckedChanged only when the box was
            // checked, and then every row is unchecked before check mode starts.
            getMultiSelectMenuPanel().setChecked(false);
            setEditMode(true);
        }
    }

    @Override
    @Deprecated
    public void onDoneButtonPress(View v)
    {
        
    }
    
    @Override
    public void onCancelButtonPress(View v)
    {
        if (getMultiSelectMenuPanel() != null)
        {
            // Hides the panel, then leaves edit mode; setEditMode hides it too.
            getMultiSelectMenuPanel().setVisibility(View.GONE);
        }
        setEditMode(false);
    }

    
    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int id)
    {
        switch (id)
        {
        // Same path as the option button: select-all unchecked, then check mode on.
        case CustomizedPopupDialog.BTN_MULTI_SELECT: //setting multi select mode
            if (getMultiSelectMenuPanel() != null)
            {
                getMultiSelectMenuPanel().setChecked(false);
                setEditMode(true);
            }
            break;

        case CustomizedPopupDialog.BTN_SHUFFLE_ALL: //play all shuffle
            // Plays only the first playable row, with shuffle.
            allPlay(true);
            break;
        }
        // The dialog is dismissed for every id, including ids not handled above.
        dialog.dismiss();
    }

    @Override
    protected void initContentsForSignOut()
    {
        // Sign-out hides the submenu and empties both the rows and the submenu list; the null
        // checks let this run even after clean.
        showSubMenu(false);
        if(contentManager != null)
        {
            contentManager.clearStorage();
        }
        if(subMenuManager != null)
        {
            subMenuManager.clearList();
        }
    }
    
    /**
     * Set visibility of each view to play edit mode
     */
    public void setEditMode(boolean isEditMode)
    {
        // The content manager, back panel and multi-select panel are switched together, so their
        // check states stay in step.
        contentManager.setCheckMode(isEditMode);
        backPanel.setEditMode(isEditMode);
        getMultiSelectMenuPanel().setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // Action buttons start disabled on every mode change; onCheckedDataCountChanged enables
        // them once a row is checked.
        setEnableMultiSelectBtn(false);
    }
    
    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType actionType, View actionBarView)
    {
        switch (actionType)
        {
            case TITLE_ACTION:
                // Tapping the title returns to the submenu only when signed in and a content list
                // is shown.
                if(this.isSignedIn() && isShowContent)
                {
                    showSubMenu(true);
                }
                break;
        }
    }
    
    
    /**
     * These ids must match the ids from subMenuManager.
     */
    private static class SubmenuIds
    {
        /**
         * Used as case labels in onSubMenuClick and compared in the back and list-reply handling.
         * Every id except SEARCH is sent to the device as a content id.
         */
        private static final int NEW_RELEASES = 0;
        private static final int POPULAR = 1;
        private static final int SEARCH = 2;
        private static final int PLAYLISTS = 3;
        private static final int GENRES = 4;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The select-all box applies its state to every row. A single notifyDataSetChanged then
        // redraws the checkboxes after the loop.
        for(int position = 0; position < rhapsodyAdapter.getCount(); position++)
        {
            contentManager.checkByPosition(position, isChecked);
        }
        rhapsodyAdapter.notifyDataSetChanged();
    }
}
