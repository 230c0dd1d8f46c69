/*
 * Builds the tab controller for browsing a shared device's content, which has exactly one tab.
 * After the base setup, it supplies a DevicesTabHolder through createTabHolder and hides the radio
 * group, since there is nothing to switch between. It then selects the folder tab by its label and
 * chooses between a top shadow and a top line depending on the device type.
 */
package com.samsung.roomspeaker.modes.controllers.allshare.tab;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker.modes.common.tab.Tab;
import com.samsung.roomspeaker.modes.common.tab.TabController;
import com.samsung.roomspeaker.modes.common.tab.TabHolder;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;

public class DevicesTabController extends TabController {

    public DevicesTabController(View v, Context ctx, AddSongModeListener addSongModeListener) {
        super(v, ctx, R.id.radiogroup_allshare);
        initObjects(addSongModeListener, context.getString(R.string.folder));

        View listBarTop = v.findViewById(R.id.list_bar_shadow_top_01);
        View line = v.findViewById(R.id.list_bar_line_top);

        hideRadioGroup();
        // Uses the same folder label passed to initObjects, so the selection matches the only tab.
        tabHolder.selectTab(context.getString(R.string.folder));

        // Only the device type "rspk" shows the shadow; every other type shows the line, and
        // exactly one of the two views is visible.
        if (!DeviceDataHolder.getDeviceType().equals("rspk")) {
            listBarTop.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        } else {
            listBarTop.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        }
    }

    private void hideRadioGroup() {
        radioGroup.setVisibility(View.GONE);
    }

    @Override
    protected TabHolder createTabHolder(AddSongModeListener addSongModeListener) {
        return new DevicesTabHolder(view, context, addSongModeListener);
    }

    public Tab getSelectTab() {
        return this.tabHolder.getSelectTab();
    }
}
