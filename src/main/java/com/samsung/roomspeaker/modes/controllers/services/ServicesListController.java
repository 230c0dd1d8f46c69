/*
 * Shows a list of services as an OldCpService page. The constructor binds a ServicesAdapter over
 * the given list to the list view, hooks up the caller's click listener and hides the progress
 * overlay. Because the page belongs to no content provider, the name, player type and login
 * methods return empty values, and most callbacks do nothing.
 */
package com.samsung.roomspeaker.modes.controllers.services;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.common.OldCpService;

import java.util.ArrayList;

public class ServicesListController extends OldCpService {

	/**
	 * Field initializers run after the super constructor, so getView() already returns the view
	 * passed to the constructor.
	 */
	private final ListView servicesListView = (ListView) getView().findViewById(R.id.services_list_view);
	private final ServicesAdapter servicesAdapter;

	public ServicesListController(View view, AdapterView.OnItemClickListener onItemClickListener,
			ServicesController.ServicesStatesListener listener, ArrayList<ServiceData> currentServicesList) {
		super(view, listener);
		servicesListView.setOnItemClickListener(onItemClickListener);
		servicesAdapter = new ServicesAdapter(getContext(), currentServicesList, false);
		servicesListView.setAdapter(servicesAdapter);
		servicesAdapter.notifyDataSetChanged();
		hideProgress();
	}

	@Override
	public String getCpName() {
		return "";
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.NULL;
	}

	@Override
	public LoginInfo getLoginInfo() {
		return null;
	}

	@Override
	public void onCurrentPageSelected() {
		super.onCurrentPageSelected();
		// Progress is hidden again on every selection, since this list never loads anything that
		// would need it.
		hideProgress();
	}

	@Override
	public boolean onDeviceBackButtonPressed() {
		// Always false, so back presses are never consumed by this page.
		return false;
	}

	@Override
	protected void processCpmItem(CpmItem newCpmItem) {

	}

	@Override
	protected void sendInitCommands() {

	}

	@Override
	protected void onReEntry() {

	}

	@Override
	public void onPlayerStarted() {
	}

	@Override
	public void onNewTrackStarted(SongItem songItem) {

	}

	@Override
	public void setTabTitles(String[] titles) {

	}

	@Override
	public void onMultiSelectCheckedAll(boolean isChecked) {

	}

	@Override
	public void onMultiSelectClickPlay() {
	}

	@Override
	public void onMultiSelectClickDelete() {

	}

	@Override
	public void onMultiSelectClickClose() {
	}

	@Override
	public void onPlayerCleared() {

	}
}
