/*
 * Contract for a content-provider service screen: it combines player-state listening, CPM response
 * observation, command sending and login callbacks with screen identity, view access, activation,
 * page selection, back-key handling, multi-select, action-bar and lifecycle hooks. BaseCpService
 * implements most of it, leaving getCpName, getLoginInfo, getPlayerType and onItemSelect to
 * subclasses.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.common.ICommandSender;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.interfaces.OnPlayerStatesListener;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.login.LoginView;

public interface CpService extends OnPlayerStatesListener, CpmResponseObserver,
        ICommandSender, LoginView.LoginListener {

    public void setTabTitles(String[] tabs);

    public ServicesInfo getScreenId();

    public void setScreenId(ServicesInfo screenId);

    public String getCpName();

    public String getServiceName();

    public void setServiceName(String name);

    public LoginInfo getLoginInfo();

    public PlayerType getPlayerType();

    public void setServiceId(String serviceId);

    ViewGroup getView();

    void clean();

    /**
     * In BaseCpService, activating sends SetCpService for the stored service id.
     */
    void setActive(boolean isActive);

    /**
     * In BaseCpService, the given response is handled in place of sending SetCpService.
     */
    void setActive(boolean isActive, CpmItem selectCpResponse);

    void onCurrentPageSelected();

    void onCurrentPageUnselected();

    /**
     * True means the back key was consumed by the service.
     */
    boolean onBackButtonPressed();

    void onMultiSelectClickPlay();

    void onMultiSelectClickClose();

    void onMultiSelectClickDelete();

    void onMultiSelectCheckedAll(boolean isChecked);

    void onItemSelect();

    void onActionBarClicked(BrowserActionBar.ActionType action, View anchor);

    void onPause();

    void onResume();

}
