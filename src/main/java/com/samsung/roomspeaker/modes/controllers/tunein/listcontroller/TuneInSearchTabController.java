/*
 * Extends the browse tab controller with a TuneIn search panel. A non-empty query sends a
 * SearchQuery CPM command for the first 200 results. A QueryList response is shown through
 * navigationManager only if its query equals the panel's current query, so results for an older
 * query are ignored. At the navigation root, the back panel calls the shared back listener and the
 * device back key clears the search input. Deeper in the results, both step back through the
 * browse parent. All other CPM responses go to the parent's handling.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.listcontroller;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowData;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowType;
import com.samsung.roomspeaker.modes.controllers.tunein.view.TuneInSearchPanelView;

public class TuneInSearchTabController extends TuneInBrowseTabController implements TuneInSearchPanelView.OnSearchListener {
    private TuneInSearchPanelView searchPanel;
    private View backButton;
    private TuneInPresetTabController.OnBackPanelPressedListener backListener;

    public TuneInSearchTabController(ViewGroup layout, TuneInPresetTabController.OnBackPanelPressedListener backListener) {
        super(layout);
        this.backListener = backListener;
    }

    /**
     * Puts the navigation manager into search mode and wires the back panel and search panel.
     * Results stay visible until a query replaces them.
     */
    @Override
    public void initContent() {
        hideProgressBar();
        navigationManager.setVisible(true);
        navigationManager.setMode(TuneInListNavigationManager.Mode.SEARCH);

        // back button
        backButton = view.findViewById(R.id.fl_back_panel);
        // At the root there is nothing to step back to inside search, so control passes to the
        // listener; otherwise browse navigation goes up one level.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationManager.isRoot()) {
                    if (backListener != null) {
                        backListener.onBackPanelPressed();
                    }
                } else {
                    onBackButtonPress();
                }
            }
        });

        // search panel
        searchPanel = (TuneInSearchPanelView) view.findViewById(R.id.search_panel);
        searchPanel.setSearchListener(this);
    }

    /**
     * Previous results are hidden at once. An empty query sends nothing and only hides the
     * progress bar. The query text is passed through Attr.prepareXmlValue before it is inserted
     * into the XML parameter.
     */
    @Override
    public void onSearchQuery(String query) {
        navigationManager.setVisible(false);
        if (!TextUtils.isEmpty(query)) {
            showShortTimeoutProgressBar();
            sendCommand("CPM?cmd=<name>SearchQuery</name>" +
                            "<p type=\"str\" name=\"query\" val=\"%s\"/>" +
                            "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>" +
                            "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>",
                    Attr.prepareXmlValue(query), 0, 200);
        } else {
            hideProgressBar();
        }
    }

    @Override
    public boolean onListViewItemClick(TuneInRowType rowType, TuneInRowData rowModel) {
        searchPanel.hideSoftInputMethod();
        return super.onListViewItemClick(rowType, rowModel);
    }

    /**
     * At the root, the key is consumed only if the panel is in input mode, which clears it;
     * otherwise the parent decides.
     */
    @Override
    public boolean onDeviceBackButtonPress() {
        boolean isEventProcessed = false;
        if (navigationManager.isRoot()) {
            if (searchPanel != null && searchPanel.isInInputMode()) {
                searchPanel.clearInput();
                isEventProcessed = true;
            }
        } else {
            isEventProcessed = super.onDeviceBackButtonPress();
        }
        return isEventProcessed;
    }

    /**
     * Returning to the tab resets the input and hides any earlier results.
     */
    @Override
    public void onReentry() {
        searchPanel.clearInput();
        cancelSearch();
    }

    /**
     * Detaches the search panel before the parent cleans up the shared views.
     */
    @Override
    public void clean() {
        if (searchPanel != null) {
            searchPanel.clearInput();
            searchPanel.setSearchListener(null);
            searchPanel = null;
        }
        super.clean();
    }

    @Override
    protected void processCpmItem(CpmItem result) {
        if (Method.match(result, "QueryList")) {
            processQueryResponse(result);
        } else {
            super.processCpmItem(result);
        }
    }

    /**
     * On an error the navigation stays hidden and only a toast and the hidden progress bar signal
     * the failure.
     */
    private void processQueryResponse(CpmItem result) {
        if (Attr.isResponseOk(result)) {
            if (Utils.isEquals(result.getSearchQuery(), searchPanel.getCurrentQuery())) {
                hideProgressBar();
                navigationManager.setVisible(true);
                navigationManager.processRadioList(result);
            }
        } else {
            Toast.makeText(context, Utils.getCpmErrorMessage(context, result), Toast.LENGTH_SHORT).show();
            hideProgressBar();
        }
    }

    private void cancelSearch() {
        navigationManager.setVisible(false);
        hideProgressBar();
    }
}
