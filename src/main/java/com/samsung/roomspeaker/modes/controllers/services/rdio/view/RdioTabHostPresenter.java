/*
 * Tab host presenter for the Rdio service, plugging Rdio-specific layouts into the shared services
 * tab host. The base presenter does the work, calling layoutId and tabContent for the layouts to
 * inflate and initContent to build each tab. The only other change is that the multi-select panel
 * gets a single play button.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;

import java.util.List;

public class RdioTabHostPresenter extends
        ServicesTabHostPresenter {

    public RdioTabHostPresenter(Activity mActivity, List<SubmenuItem> menus,
            ServicesInfo smi,
            SubMenuListManager.OnSubMenuClickListener onSubMenuClickListener,
            OnCpStateChangedListener mOnCpChanged) {
        // All arguments go unchanged to the base presenter, which owns the menus, service info and
        // listeners.
        super(mActivity, menus, smi, onSubMenuClickListener, mOnCpChanged);
    }

    @Override
    protected int layoutId() {
        // The base presenter inflates this layout as the whole tab host.
        return R.layout.rdio_tab_host;
    }

    @Override
    protected int tabContent() {
        // This layout is used for the content area of the tabs.
        return R.layout.rdio_tab_content;
    }
    
    @Override
    protected void initContent(ViewGroup tabContent) {
    	// The base setup runs first so that getMultiSelectMenuPanel has a panel to configure.
    	super.initContent(tabContent);
    	getMultiSelectMenuPanel().setOneButton(MultiSelectMenuPanel.PLAY_BTN,
                R.string.play);
    }
    
}
