/*
 * Browse tab for TuneIn. On construction it puts the navigation manager in browse mode and
 * requests the first 200 entries of the main menu, from the connected speaker or from a given IP.
 * Every RadioList response is then handed to the manager for display. The manager reports scroll
 * and row-click events back here. Scrolling toggles the top and bottom shadow views, a folder row
 * tells the manager to open it, and a station row starts playback or refreshes the cover when that
 * station is already playing.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.listcontroller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowData;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowType;
import com.samsung.roomspeaker.player.view.BasePlayerViewController;

public class TuneInBrowseTabController extends TuneInBaseTabController implements
        TuneInListNavigationManager.NavigationEventListener {
    public View listShadowTop;
    public View listShadowBottom;
    protected TuneInListNavigationManager navigationManager;
    public ListView listView;
    /**
     * Own copy of the setting flag, set only by the IP-only constructor; the base class keeps a
     * separate one.
     */
    private boolean isSettingMode;

    public TuneInBrowseTabController(final ViewGroup view) {
        super(view);
        navigationManager = new TuneInListNavigationManager(view, this);

        initContent();
    }

    /**
     * Setting-mode variant: the base class and the manager both run in setting mode, and every
     * list request goes to speakerIp.
     */
    public TuneInBrowseTabController(final ViewGroup view, String speakerIp) {
        super(view, true);

        isSettingMode = true;
        navigationManager = new TuneInListNavigationManager(view, this, isSettingMode,
                speakerIp);

        initContent(speakerIp);
    }

    public TuneInBrowseTabController(final ViewGroup controllerView,
            TuneInPresetTabController.OnBackPanelPressedListener backPanelListener) {
        super(controllerView);
        navigationManager = new TuneInListNavigationManager(controllerView, this,
                backPanelListener);

        initContent(null);
    }

    /**
     * The base class and the manager stay in normal mode here; only the first BrowseMain request
     * goes to speakerIp, and later navigation targets the connected speaker.
     */
    public TuneInBrowseTabController(final ViewGroup controllerView, String speakerIp,
            TuneInPresetTabController.OnBackPanelPressedListener backPanelListener) {
        super(controllerView);
        navigationManager = new TuneInListNavigationManager(controllerView, this,
                backPanelListener);
        initContent(speakerIp);
    }

    @Override
    public void onReentry() {
        // Re-requests the current list level from index 0, up to 200 entries.
        sendCommand(
                "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, 200);
    }

    @Override
    public boolean onDeviceBackButtonPress() {
        return navigationManager != null && navigationManager.onDeviceBackButtonPress();
    }

    protected void initContent() {
        init(null);
    }

    protected void initContent(String speakerIp) {
        init(speakerIp);
    }

    private void init(String speakerIp) {
        // The mode is set before the request so the manager accepts the response whose root
        // matches "Browse". setVisible(true) also clears old rows, and the view references are
        // cached for onScroll.
        navigationManager.setMode(TuneInListNavigationManager.Mode.BROWSE);

        if (speakerIp != null) {
            final String command = "CPM?cmd=<name>BrowseMain</name><p type=\"dec\" name=\"startindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
            sendCommandToSpeaker(speakerIp, command, 200);

        } else {
            final String command = "CPM?cmd=<name>BrowseMain</name><p type=\"dec\" name=\"startindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
            sendCommand(command, 200);
        }

        navigationManager.setVisible(true);
        listShadowTop = navigationManager.getListShadowTop();
        listShadowBottom = navigationManager.getListShadowBottom();
        listView = navigationManager.getListView();
    }

    @Override
    protected void processCpmItem(CpmItem cpmItem) {
        // Only RadioList responses hide the spinner and cancel the timeout; any other method
        // leaves both as they are.
        if (Method.match(cpmItem, "RadioList")) {
            hideProgressBar();
            navigationManager.processRadioList(cpmItem);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // For example, a first visible item of 10, 5 visible and a total of 15 give true.
        final boolean isLastItemShown = (firstVisibleItem + visibleItemCount) == totalItemCount;
        if (listShadowTop == null || listShadowBottom == null) {
            return;
        }

        // getChildAt takes an index among visible children; the result matters only when
        // firstVisibleItem is 0, where it is the first child. With no child, 1 stands for "not at
        // top".
        int top = listView.getChildAt(firstVisibleItem) != null ? listView.getChildAt(
                firstVisibleItem).getTop() : 1;

        // At the very top only the bottom shadow shows. When the last child's bottom equals the
        // list height, only the top shadow shows. Anywhere else both show.
        if ((firstVisibleItem == 0) && (top == 0)) {
            listShadowTop.setVisibility(View.INVISIBLE);
            listShadowBottom.setVisibility(View.VISIBLE);
        } else if (isLastItemShown && (totalItemCount > 0) && listView.getChildCount() > 0) {

            int bottom = listView.getChildAt(listView.getChildCount() - 1).getBottom();
            if (bottom == listView.getHeight())// really bottom if true
            {
                listShadowTop.setVisibility(View.VISIBLE);
                listShadowBottom.setVisibility(View.INVISIBLE);
            } else {
                listShadowTop.setVisibility(View.VISIBLE);
                listShadowBottom.setVisibility(View.VISIBLE);
            }
        } else {
            listShadowTop.setVisibility(View.VISIBLE);
            listShadowBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onListViewItemClick(TuneInRowType rowt, TuneInRowData rowData) {
        boolean isNavigable = false;

        switch (rowt) {
            case RADIO:
                onStationItemClick(rowData);
                break;
            case DEFAULT:
                isNavigable = true;
                break;
            default:
                break;
        }

        return isNavigable;
    }

    @Override
    public void clean() {
        // Calls super first so the response observer is removed before the manager's views are
        // released.
        super.clean();
        if (navigationManager != null) {
            navigationManager.clean();
            navigationManager = null;
        }
    }

    /**
     * Plays only when the row's media id differs from the speaker's now-playing id, sending
     * SetPlaySelect with the row's content id. Clicking the station already playing only reloads
     * the cover from the now-playing thumbnail, and only for a BasePlayerViewController.
     */
    protected void onStationItemClick(TuneInRowData rowData) {
        Player playerViewController = getPlayerViewController();
        if (playerViewController != null) {
            String playerId = rowData.getMediaId();
            String currentPlayerId = getCurrentMediaId();
            if (!playerId.equals(currentPlayerId)) {
                String command = "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
                final String playCommand = String.format(command, rowData.getContentId());
                playerViewController.startPlayer(playCommand);
            } else {
                if (playerViewController instanceof BasePlayerViewController) {
                    Speaker speaker = getConnectedSpeaker();

                    if (speaker != null) {
                        NowPlaying nowPlaying = speaker.getNowPlaying();
                        if (nowPlaying != null) {

                            ((BasePlayerViewController) playerViewController).getCover()
                                    .setImageLink(nowPlaying.getThumbnail());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackButtonPressed(boolean isRoot) {

    }
}
