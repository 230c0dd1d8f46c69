/*
 * Reuses the TuneIn browse screen to let the user pick a radio station for an alarm on the speaker
 * at selectSpeakerIp. Clicking a station row only records it and enables Done through the
 * listener. onActionDoneButton then asks the speaker for that station's data, and the StationData
 * reply in processCpmItem either hands a StationData to the listener or shows an error toast.
 * Opening a DEFAULT row or going back clears the pick and disables Done.
 */
package com.samsung.roomspeaker.settings.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.LocaleSender;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.modes.controllers.tunein.listcontroller.TuneInBrowseTabController;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowData;
import com.samsung.roomspeaker.modes.controllers.tunein.row.browse.TuneInRowType;
import com.samsung.roomspeaker.settings.model.StationData;
import com.samsung.roomspeaker.speaker.widget.StationDataSelectListener;

import java.util.Locale;

public class TuneInAlarmSelector extends TuneInBrowseTabController {
	private Context context;
	private String selectSpeakerIp;
	private TuneInRowData selectedStationItem;
	StationDataSelectListener stationSelectlistener;

	public void setStationSelectDataListener(StationDataSelectListener stationSelectlistener){
		this.stationSelectlistener=stationSelectlistener;
	}

	public TuneInAlarmSelector(Context context, ViewGroup view, String selectSpeakerIp) {
		super(view,selectSpeakerIp);
		this.context=context;
		this.selectSpeakerIp=selectSpeakerIp;
	}

	@Override
	protected void initContent(String selectedDeviceIp) {
		// Before the inherited setup runs, asks the speaker for radio selection and sends the
		// device locale.
		CommandUtil.sendCommandToSpeaker(selectedDeviceIp,"CPM?cmd=<name>SetSelectRadio</name>");
		LocaleSender.sendLocale(selectedDeviceIp, Locale.getDefault());
		super.initContent(selectedDeviceIp);
	}

	@Override
	protected void processCpmItem(CpmItem cpmItem) {
		super.processCpmItem(cpmItem);
		
		// Runs after the parent has handled the item, so browse responses still reach the list. A
		// failed reply hides the progress bar that onActionDoneButton showed.
		if (Method.match(cpmItem, "StationData")) {  //response with the selected station's data
			if (Attr.isResponseOk(cpmItem)) {
				if(stationSelectlistener!=null){
					stationSelectlistener.selectStationData(new StationData(cpmItem));
				}
				
			} else {
				hideProgressBar();
				String message = context.getString(
						R.string.error_station_info, ": " + cpmItem.getErrorMessage());
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
   @Override
	protected void onStationItemClick(TuneInRowData rowData) {
		// Keeps the clicked row until Done is pressed; a later click replaces it.
		selectedStationItem=rowData;
		if(stationSelectlistener!=null){
			stationSelectlistener.setEnableDoneButton(true);
		}
	}
   
   public void onActionDoneButton(){
		if (selectedStationItem != null) {
			// The row's content id fills the %s as selectitemid; the answer comes back as the
			// StationData item handled in processCpmItem.
			CommandUtil.sendCommandToSpeaker(selectSpeakerIp,
					"CPM?cmd=<name>GetStationData</name>"+
							"<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
							selectedStationItem.getContentId());
			showProgressBar();
		}   
   }

   @Override
   public boolean onListViewItemClick(TuneInRowType rowType, TuneInRowData rowData) {
	   // DEFAULT rows drop any earlier pick and show the Done layout before normal navigation goes
	   // on.
	   if(rowType==TuneInRowType.DEFAULT){
		   clearStationItem();
		   setVisibilityDoneLayout(View.VISIBLE);
	   }
	   return super.onListViewItemClick(rowType, rowData);
   }
	
	@Override
	public void onReentry() {
		
	}
	
	private void clearStationItem(){
		selectedStationItem=null;
		if(stationSelectlistener!=null){
			stationSelectlistener.setEnableDoneButton(false);
		}
	}
	
	private void setVisibilityDoneLayout(int layoutVisibility){
		if(stationSelectlistener!=null){
			stationSelectlistener.setVisibilityDoneLayout(layoutVisibility);
		}
	}
	
	@Override
	public void onBackButtonPressed(boolean isRoot) {
		super.onBackButtonPressed(isRoot);
		// Any pick is cleared on every back press, and at the root the Done layout is hidden as
		// well.
		clearStationItem();
		
		if(isRoot){
			setVisibilityDoneLayout(View.GONE);
		}
	}
}
