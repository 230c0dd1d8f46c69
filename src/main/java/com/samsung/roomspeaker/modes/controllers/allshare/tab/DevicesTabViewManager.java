/*
 * Adapts the shared tab view manager to browsing a shared device. On construction it hides the
 * playlist button and the add-to-queue controls that are not supported here. It suppresses search
 * at the root level and for USB sources. Each time edit mode is switched on, it re-decides whether
 * the add-to-queue button may appear, based on the connected speaker, the current player and the
 * device the queue already belongs to.
 */
package com.samsung.roomspeaker.modes.controllers.allshare.tab;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueueList;
import com.samsung.roomspeaker.modes.common.tab.TabComponents;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;

public class DevicesTabViewManager extends TabViewManager {

    public DevicesTabViewManager(Context context, View parentView, TabComponents widgetIds) {
        super(context, parentView, widgetIds);
        setHideNotSupportBtn();
    }

    /**
     * The playlist button is GONE and takes no space. The queue button and separator are only
     * INVISIBLE, keeping their layout space, because setEditMode may later show the button again.
     */
    private void setHideNotSupportBtn() {
        addToPlaylist.setVisibility(View.GONE);
        addToQueueBtn.setVisibility(View.INVISIBLE);
        addToQueueSeperator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setRootLevel(boolean isRootLevel) {
        this.mIsRootLevel = isRootLevel;
        if (mIsRootLevel)
            super.hideSearchPanel();
    }

    @Override
    public void showSearchPanel() {
        // A USB source hides the whole lower panel. Otherwise search appears only below the root
        // and outside edit mode.
        if (DeviceDataHolder.isUSB()) {
            lowerParentPanel.setVisibility(View.GONE);
        } else if (!this.mIsRootLevel && !this.isEditMode) {
            super.showAllShareSearchPanel();
        } else {
            super.hideSearchPanel();
        }
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        super.setEditMode(isEditMode);
        // Leaving edit mode does not touch the button here; the decision is made only on entering
        // it.
        if (this.isEditMode) {
            if (addToQueueBtn != null) {
                Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                int addToQueueVisibility = View.INVISIBLE;
                // Adding to the queue is offered only when the queue is empty or already holds this device's content
                if (connectedSpeaker != null && connectedSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
                    // Guards against there being no current player, leaving the type null so the
                    // ALL_SHARE test fails.
                    PlayerType conPlayerType = ConnectedPlayerManager.getInstance().getCurrentPlayer() == null ? null
                        : ConnectedPlayerManager.getInstance().getCurrentPlayer().getType();
                    String deviceUdnQueue = SpeakerQueueList.getInstance().getDeviceUdn();
                    String deviceUdn = DeviceDataHolder.getDeviceUdn();
                    // Examples: a queue udn of "" gives VISIBLE. A queue udn of "abc" with an
                    // ALL_SHARE player and device udn "abc" gives VISIBLE. A different udn,
                    // another player type, an old-type speaker or no connected speaker gives
                    // INVISIBLE.
                    if ("".equals(deviceUdnQueue)
                            || (conPlayerType == PlayerType.ALL_SHARE && deviceUdn != null && deviceUdn.equals(deviceUdnQueue))) {
                        addToQueueVisibility = View.VISIBLE;
                    }
                }
                addToQueueBtn.setVisibility(addToQueueVisibility);
                // The separator stays invisible whichever way the button is set.
                addToQueueSeperator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setLevelTitle(String levelName) {
        // Skips silently when the layout has no level-name view.
        if (mLevelNameTextView != null)
            this.mLevelNameTextView.setText(levelName);
    }

}
