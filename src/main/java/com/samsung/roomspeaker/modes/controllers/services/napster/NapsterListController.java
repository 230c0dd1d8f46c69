/*
 * Reuses the Rhapsody controller for Napster and changes only its identity: the service name,
 * player type and login info it reports, the Napster icon on both back panels, and a join action
 * that opens the Napster registration site in the default browser.
 */
package com.samsung.roomspeaker.modes.controllers.services.napster;

import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.RhapsodyServiceController;

public class NapsterListController extends RhapsodyServiceController {
	private BackPanelView backPanel;

	public NapsterListController(View contentView,
			ServicesController.ServicesStatesListener statesListener,
			OnCpStateChangedListener cpStateListener) {
		super(contentView, statesListener, cpStateListener);
		// contentView must contain a BackPanelView with id panel_back, and this controller then
		// handles its back presses.
		backPanel = (BackPanelView) contentView.findViewById(R.id.panel_back);
		backPanel.setOnBackListener(this);
		backPanel.setIcon(R.drawable.icon_s_service_napster);
		setSubMenuBackPanel(R.drawable.icon_s_service_napster, R.string.napster);
	}

	@Override
	public String getCpName() {
		return ServicesInfo.NAPSTER.getName();
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.NAPSTER;
	}

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.NAPSTER;
	}
	
	@Override
	public void onJoinPress() {
	    // The address comes from getLoginInfo(), so it follows whatever regSite()
	    // LoginInfo.NAPSTER returns.
	    IntentSender.getInstance(getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
	}
}
