/*
 * Owns the TuneIn list view, its adapter and the back panel, and turns user actions into CPM list
 * requests sent through the listener, which is the tab controller. Responses return through
 * processRadioList and are accepted only when their root matches the current mode. They replace
 * the rows, or append them while a load-more is pending, with category headers inserted between
 * groups. listContentInfo tracks the position in the menu tree and decides whether back goes up a
 * level or is left to the caller. In setting mode every request goes to speakerIp rather than the
 * connected speaker.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.listcontroller;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ListContentInfo;
import com.samsung.roomspeaker.modes.controllers.tunein.adapter.TuneInListAdapter;
import com.samsung.roomspeaker.modes.controllers.tunein.model.TuneInCategory;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRow;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowData;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowType;

import java.util.List;

/**
 * Manage Tune In list & navigation events
 * 
 */
public class TuneInListNavigationManager implements AbsListView.OnScrollListener {
    private Context context;
    private static final String BROWSE_ROOT = "Browse";
    private static final String SEARCH_ROOT = "Search";
    public ListView listView;
    public View listShadowTop;
    public View listShadowBottom;
    private BackPanelView backPanel;
    /**
     * Holds the root state, the paging indexes and whether a load-more request is in flight; every
     * request and response path here reads or updates it.
     */
    private ListContentInfo listContentInfo;
    private TuneInListAdapter adapter;
    private NavigationEventListener listener;
    /**
     * Starts as NULL, whose root string is "null", until setMode is called.
     */
    private Mode mode;
    /**
     * Called when the back panel button is pressed at the root level; may be null.
     */
    private TuneInPresetTabController.OnBackPanelPressedListener backListener;
    private boolean isSettingMode;
    private String speakerIp;

    public TuneInListNavigationManager(View view, NavigationEventListener eventListener) {
        this(view, eventListener, null);
    }

    public TuneInListNavigationManager(View view, NavigationEventListener eventListener,
            boolean isSettingMode, String speakerIp) {
        // The setting fields are assigned after initViews has already run; they are only read
        // later, in callbacks and responses.
        this(view, eventListener, null);
        this.isSettingMode = isSettingMode;
        this.speakerIp = speakerIp;
    }

    public TuneInListNavigationManager(View view, NavigationEventListener eventListener,
            TuneInPresetTabController.OnBackPanelPressedListener backPanelListener) {
        // Throws before any view lookup if view or listener is null; a null back listener is
        // allowed.
        if (eventListener == null || view == null) throw new IllegalArgumentException(
                "Some of arguments are incorrect!");

        listContentInfo = new ListContentInfo();
        mode = Mode.NULL;
        listContentInfo.setRoot(true);
        context = view.getContext();
        listener = eventListener;
        backListener = backPanelListener;
        initViews(view);
    }

    public void setMode(Mode curMode) {
        // null maps to NULL, so mode is never null when processRadioList reads its root.
        mode = curMode == null ? Mode.NULL : curMode;
    }

    public View getListShadowTop() {
        return listShadowTop;
    }

    public View getListShadowBottom() {
        return listShadowBottom;
    }

    public ListView getListView() {
        return listView;
    }

    public boolean isRoot() {
        return listContentInfo.isRoot();
    }

    public void setVisible(boolean val) {
        if (listView != null) {
            // Rows are cleared on both show and hide, so a shown list stays empty until the next
            // response.
            listView.setVisibility(val ? View.VISIBLE : View.GONE);
        }

        if (adapter != null) {
            adapter.clearRows();
        }
    }

    public void processRadioList(CpmItem cpmItem) {
        // Responses carrying a different root, such as search results while browsing, are dropped
        // without notice.
        if (Utils.isEquals(cpmItem.getRoot(), mode.getRoot())) {
            if (Attr.isResponseOk(cpmItem)) {

                listContentInfo.parseCpmItem(cpmItem);
                // The adapter is cleared only when no load-more is pending, as read after parsing:
                // a page fetched by scrolling is appended, while navigation replaces the list.
                processMenuList(cpmItem.getMenuItems(), !listContentInfo.isLoadingMoreContent(),
                        cpmItem.getSearchQuery());

                listContentInfo.setLoadingMoreContent(false);

                // In search or setting mode the panel hides at the root; every other case keeps it
                // visible.
                if ((mode == Mode.SEARCH || isSettingMode) && isRoot()) {
                    backPanel.hide();
                } else {
                    backPanel.show();
                }

                // Reports the new root state to the controller after every accepted response.
                listener.onBackButtonPressed(isRoot());

                if (listContentInfo.isRoot()) {
                    backPanel.setText(R.string.tunein_browse);
                } else {
                    if (mode == Mode.SEARCH || isSettingMode)
                        backPanel.setVisibleServiceIcon(false);
                    else
                        backPanel.setVisibleServiceIcon(true);
                    backPanel.setText(cpmItem.getCategory());
                }

            } else {
                // A failed response leaves the rows and back panel unchanged and shows a short
                // error toast.
                Toast.makeText(context, Utils.getCpmErrorMessage(context, cpmItem),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        listener.onScrollStateChanged(absListView, scrollState);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The paging check runs before the controller updates its shadows.
        loadMoreContent(firstVisibleItem, visibleItemCount, totalItemCount);
        listener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public boolean onDeviceBackButtonPress() {
        // Returns false at the root so the caller handles back itself; otherwise requests the
        // upper list and consumes the press.
        boolean val = !listContentInfo.isRoot();

        if (val) {
            onBackButtonPressed();
        }

        return val;
    }

    public void clean() {
        // Hides and empties the list, detaches the listeners and the adapter, and drops context
        // and listener; the manager cannot be reused afterwards.
        setVisible(false);

        if (listView != null) {
            listView.setOnScrollListener(null);
            listView.setOnItemClickListener(null);
            listView.setAdapter(null);
            listView = null;
        }

        if (adapter != null) {
            adapter.cleanResources();
            adapter = null;
        }

        if (backPanel != null) {
            backPanel.setOnClickListener(null);
            backPanel = null;
        }

        context = null;
        listener = null;
    }

    // -----------------------------------------------

    private void onBackButtonPressed() {
        // Resetting the flag makes the upper-list response replace the rows instead of being
        // appended.
        listContentInfo.setLoadingMoreContent(false);

        if (isSettingMode) {
            listener.sendCommandToSpeaker(speakerIp,
                    "CPM?cmd=<name>GetUpperRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    200);
        } else {
            listener.sendCommand(
                    "CPM?cmd=<name>GetUpperRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    200);
        }
    }

    private void initViews(View root) {
        listView = (ListView) root.findViewById(R.id.radio_list_view);
        listShadowTop = root.findViewById(R.id.list_shadow_top);
        listShadowBottom = root.findViewById(R.id.list_shadow_bottom);

        adapter = new TuneInListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // Click positions map directly to adapter rows, headers included, and the row's type
        // decides what the controller does.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final TuneInRow item = adapter.getItem(position);
                onListViewItemClick(item.getRowType(), item.getData());
            }
        });

        backPanel = (BackPanelView) root.findViewById(R.id.panel_back);
        // At the root the press goes to backListener, if one was given; elsewhere it climbs one
        // level.
        backPanel.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listContentInfo.isRoot()) {
                    if (backListener != null) {
                        backListener.onBackPanelPressed();
                    }
                } else {
                    onBackButtonPressed();
                }
            }
        });

        backPanel.setIcon(R.drawable.icon_s_service_tunein);
    }

    /**
     * A null menuItems leaves the adapter untouched. Setting the adapter again after clearing
     * makes the list start over from its first row.
     */
    private void processMenuList(List<MenuItem> menuItems, boolean clearAdapter, String searchQuery) {
        if (menuItems != null) {
            if (clearAdapter) {
                adapter.clearRows();
                listView.setAdapter(adapter);
            }

            TuneInCategory cat;
            // lastCat starts from the last category already in the adapter, so an appended page
            // does not repeat that header. Unknown categories (NULL) never update it: categories
            // A, A, B give headers A and B, while A, unknown, A gives one A header.
            TuneInCategory lastCat = adapter.getLastCategory();

            boolean isTuneInCategory;

            for (MenuItem item : menuItems) {
                cat = TuneInCategory.fromName(item.getCat());
                isTuneInCategory = cat != TuneInCategory.NULL;
                TuneInRowData rowModel = new TuneInRowData(item, searchQuery, isSettingMode);

                if (lastCat != cat && isTuneInCategory) {
                    lastCat = cat;
                    String catName = item.getCat();
                    adapter.addHeader(new TuneInRowData(catName, cat));
                }

                adapter.addRow(rowModel, item.getType());
            }
        }
    }

    private void onListViewItemClick(TuneInRowType rowt, TuneInRowData rowData) {

        // In setting mode the folder request goes to speakerIp; otherwise it goes to the connected
        // speaker.
        if (listener.onListViewItemClick(rowt, rowData)) {
            if (isSettingMode) {
                listener.sendCommandToSpeaker(
                        speakerIp,
                        "CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        rowData.getContentId(), 200);
            } else {
                listener.sendCommand(
                        "CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        rowData.getContentId(), 200);
            }

        } else {
            // Rows that are not navigable, such as stations, are only marked selected in the
            // adapter.
            adapter.selectItem(rowData);
        }
        // Reset after either branch, so the folder's response replaces the rows rather than
        // appending.
        listContentInfo.setLoadingMoreContent(false);
    }

    private void loadMoreContent(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible item of 180, 20 visible and a total of 200 trigger a
        // request for the next page.
        final boolean isLastItemShown = (firstVisibleItem + visibleItemCount) == totalItemCount;

        if (isLastItemShown && listContentInfo.canLoadMore()) {
            // Set before sending so processRadioList appends the coming page instead of clearing
            // the list.
            listContentInfo.setLoadingMoreContent(true);

            if (isSettingMode) {
                listener.sendCommandToSpeaker(
                        speakerIp,
                        "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        listContentInfo.getNextStartIndex(), listContentInfo.getNextListCount());
            } else {
                listener.sendCommand(
                        "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        listContentInfo.getNextStartIndex(), listContentInfo.getNextListCount());

            }
        }
    }

    // ----------------------------------------------------

    public static enum Mode {
        /**
         * A response is processed only when the root it carries equals the current mode's root
         * string.
         */
        BROWSE(BROWSE_ROOT), SEARCH(SEARCH_ROOT), NULL("null");

        private final String root;

        Mode(String root) {
            this.root = root;
        }

        private String getRoot() {
            return root;
        }
    }

    /**
     * Implemented by the tab controller, whose public send methods match the two declared here.
     */
    public static interface NavigationEventListener extends AbsListView.OnScrollListener {
        /**
         * @return <code>true</code> if event has to be proceed by view
         *         controller.
         */
        boolean onListViewItemClick(TuneInRowType rowt, TuneInRowData model);

        /**
         * Called with the current root state after each accepted list response.
         */
        void onBackButtonPressed(boolean isRoot);

        void sendCommand(final String command, Object... args);

        void sendCommandToSpeaker(String ip, String command, Object... args);
    }
}
