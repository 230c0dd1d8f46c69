/*
 * Receives Bluetooth speakers and Wi-Fi credentials through the launching intent and shows the
 * speakers as a checkable list. On confirm it works through the checked speakers one at a time,
 * handing each one to the base class's connection process. mDeviceListIndex is the cursor shared
 * by connectNextSpeaker, nextStep and the access-point callbacks. connectNextSpeaker advances it
 * after starting a speaker, so the callbacks compare it with the selection size to choose between
 * moving on and closing. A bonded speaker is unpaired before the next one starts, and the next one
 * starts only from the unpair callback.
 */
package com.samsung.roomspeaker.settings.easyconnection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.bt.BTConnectManager;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.resource.Constants;

import java.util.ArrayList;
import java.util.List;

public class EasyConnectionDialogActivity extends BaseEasyConnectionActivity implements SpeakerStatusListener {
	/**
	 * Speakers to display, taken from the "deviceList" extra; initView removes the already
	 * connected speaker from it.
	 */
	private List<BluetoothDevice> mBTDeviceList;
	/**
	 * Taken from the "connected" extra; when present it is left out of the list and its name fills
	 * the popup message.
	 */
	private BluetoothDevice mConnectedDevice = null;
	private Button mBtnConnect;
	private ListView mDeviceListView;
	/**
	 * Checked speakers in connection order. It starts as every displayed speaker because each
	 * checkbox starts checked; unchecking removes an entry and rechecking appends it at the end.
	 */
	private List<BluetoothDevice> mSelectDeviceList;
	private BTDeviceListAdapter mDeviceListAdapter;
	/**
	 * Position in mSelectDeviceList of the next speaker to start; after entry 0 starts, it becomes
	 * 1.
	 */
	private int mDeviceListIndex = 0;
	private boolean mIsFromGuide = false;
	/**
	 * Speaker currently being set up; null until connectNextSpeaker first runs.
	 */
	private BluetoothDevice deviceFormSetup = null;

	private String TAG = EasyConnectionDialogActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE){
			setContentView(R.layout.easy_connection_list_dialog);
		}else{
			setContentView(R.layout.tablet_easy_connection_list_dialog);
		}

		if(getIntent() != null){
			// initView copies this list, so the extra must be present.
			mBTDeviceList = getIntent().getParcelableArrayListExtra("deviceList");
			mConnectedDevice = (BluetoothDevice)getIntent().getParcelableExtra("connected");
			mIsFromGuide = getIntent().getBooleanExtra("key_from_guide", false); 
			// The Wi-Fi credentials go to the base class setters, for use when a speaker is
			// connected.
			setSsid(getIntent().getStringExtra("ssid"));
			setSecurity(getIntent().getStringExtra("security"));
			setBssid(getIntent().getStringExtra("bssid"));
			setPassword(getIntent().getStringExtra("password"));
		}
		initView();
	}

	private void initView(){
		// The loop walks a copy so that removing from mBTDeviceList inside it cannot throw
		// ConcurrentModificationException.
		List<BluetoothDevice> tempDeviceList = new ArrayList<BluetoothDevice>(mBTDeviceList);
		for (BluetoothDevice device : tempDeviceList) {
			// equals(null) is false, so nothing is removed when no "connected" extra was passed.
			if(device.equals(mConnectedDevice)){
				mBTDeviceList.remove(mBTDeviceList.indexOf(device));
			}
		}

		mDeviceListView = (ListView) findViewById(R.id.listView1);
		// All displayed speakers start selected, matching the checkboxes' default checked state.
		mSelectDeviceList = new ArrayList<BluetoothDevice>();
		mSelectDeviceList.addAll(mBTDeviceList);
		mDeviceListAdapter = new BTDeviceListAdapter(EasyConnectionDialogActivity.this, mBTDeviceList);
		mDeviceListView.setAdapter(mDeviceListAdapter);

		mBtnConnect = (Button) findViewById(R.id.easy_connect_popup_btn_ok);
		mBtnConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the next speaker while unstarted entries remain; with an empty selection,
				// or once all have started, it returns RESULT_OK and closes.
				if (mSelectDeviceList.size() != 0 && mDeviceListIndex < mSelectDeviceList.size()) {
					showLoading();

					WLog.d("EasyConnection","size : " + mSelectDeviceList.size()+" index : " + mDeviceListIndex);
					connectNextSpeaker();
				} else {
					Intent intentParent = getIntent();
					setResult(RESULT_OK, intentParent);
					finish();
				}
			}
		});

		// The first message is a format string, and the connected speaker's name is substituted
		// into it.
		if(mConnectedDevice != null){
			String msg = getString(R.string.another_spk_found_msg_1) + "\n" + getString(R.string.speaker_name);
			String msg2 = getString(R.string.another_spk_found_msg_3) + " " + getString(R.string.another_spk_found_msg_4);
			((TextView)findViewById(R.id.easy_connect_popup_body)).setText(String.format(msg, mConnectedDevice.getName()));
			((TextView)findViewById(R.id.easy_connect_popup_body_2)).setText(msg2);
		}
	}

	@Override
	public void onBackPressed() {
		// Back also returns RESULT_OK with the original intent, the same as confirming with
		// nothing selected.
		Intent intentParent = getIntent();
		setResult(RESULT_OK, intentParent);
		super.onBackPressed();
		finish();
	}


	/**
	 * Rows are read from the activity's mBTDeviceList and mSelectDeviceList rather than from a
	 * list held by the adapter.
	 */
	private class BTDeviceListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		BTDeviceListAdapter(Context context, List<BluetoothDevice> deviceList) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void notifyDataSetChanged() {
			WLog.d("EasyConnection", "notifyDataSetChanged() = " + mBTDeviceList.size());
			mSelectDeviceList.clear();
			mBTDeviceList.clear();
			mSelectDeviceList.addAll(mDeviceList);
			mBTDeviceList.addAll(mDeviceList);
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int count = mBTDeviceList.size();
			WLog.d("EasyConnection", "getCount() = " + count);
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mBTDeviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DeviceItemHolder viewHolder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bluetooth_device_list_item, null);

				viewHolder = new DeviceItemHolder();
				viewHolder.deviceNameView = (TextView) convertView.findViewById(R.id.device_name);
				viewHolder.deviceAddressView = (TextView) convertView.findViewById(R.id.device_address);
				viewHolder.bondStateView = (TextView) convertView.findViewById(R.id.device_state);
				viewHolder.chkBox = (CheckBox) convertView.findViewById(R.id.checkbtn);
				viewHolder.chkBox.setChecked(true);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (DeviceItemHolder) convertView.getTag();
			}

			BluetoothDevice device = mBTDeviceList.get(position);

			// The old listener is detached first, because a recycled row would otherwise fire it
			// on setChecked and change the selection for a different position.
			viewHolder.chkBox.setOnCheckedChangeListener(null);
			// The checked state reflects membership in the selection, not the view's previous
			// state.
			viewHolder.chkBox.setChecked(mSelectDeviceList.contains(device));

			viewHolder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// An append puts a rechecked speaker last in the connection order.
					if(isChecked){	
						mSelectDeviceList.add(mBTDeviceList.get(position));
					}else{
						mSelectDeviceList.remove(mBTDeviceList.get(position));
					}
				}
			});

			if (device != null ) {	  		        
				viewHolder.deviceNameView.setText(device.getName());
				viewHolder.deviceAddressView.setText(device.getAddress());
				String mState = "";
				// Any bond state other than the three known ones is shown as the text "null".
				switch(device.getBondState()){
				case BluetoothDevice.BOND_NONE:	mState = "not Paired"; break;
				case BluetoothDevice.BOND_BONDING: mState = "Pairing..."; break;
				case BluetoothDevice.BOND_BONDED: mState = "Paired"; break;
				default: mState = "null"; break;
				}

				viewHolder.bondStateView.setText(mState);
			}
			return convertView;
		}

		private class DeviceItemHolder {
			TextView deviceNameView;
			TextView deviceAddressView;
			TextView bondStateView;
			CheckBox chkBox;
		}
	}

	@Override
	boolean getIsFromGuide() {
		return mIsFromGuide;
	}

	/**
	 * Returns true when the current speaker's address matches an entry before the cursor; for
	 * example, with the cursor at 2, entries 0 and 1 are compared, so a repeated address is
	 * treated as already started.
	 */
	private boolean checkConnected(){
		for (int i = 0; i < mDeviceListIndex; i++) {
			if(mSelectDeviceList.get(i).getAddress().equals(deviceFormSetup.getAddress())){
				return true;
			}
		}
		return false;
	}

	@Override
	void successToConnectAP() {
		if(mSelectDeviceList == null){
			WLog.e("EasyConnection", "mSelectDeviceList is null");
		}else{
			WLog.d("EasyConnection", "size : " + mSelectDeviceList.size()+" index : " + mDeviceListIndex);
		}
		if(mSelectDeviceList == null || mSelectDeviceList.size() == 0 || mDeviceListIndex >= mSelectDeviceList.size()) {
			if(deviceFormSetup == null)
				return;
			BTConnectManager mBTConnectManager = BTConnectManager.getInstance(EasyConnectionDialogActivity.this);
			if(deviceFormSetup.getBondState() == BluetoothDevice.BOND_BONDED){
				mBTConnectManager.startUnPairing(EasyConnectionDialogActivity.this, deviceFormSetup, new BTConnectManager.DevicePairingListener() {

					@Override
					public void onUnPairedDevice(BluetoothDevice device) {
						closeEasyConnectionDialog();
					}

					@Override
					public void onPairedDevice(BluetoothDevice device){}

					@Override
					public void onFailedPairing(BluetoothDevice device) {}

					@Override
					public void onBondingDevice(BluetoothDevice device) {}
				});
			}else{
				closeEasyConnectionDialog();
			}
		}
	}

	private void closeEasyConnectionDialog(){
		// Bluetooth resources are released before the result is returned.
		closeBluetoothInteractionManager();
		closeBluetoothConnection();
		Intent intentParent = getIntent();
		setResult(RESULT_OK, intentParent);
		finish();
	}

	@Override
	void failedToConnectAP(boolean isWrongPassword) {
		if(mSelectDeviceList == null){
			WLog.e("EasyConnection", "mSelectDeviceList is null");
		}else{
			WLog.d("EasyConnection", "size : " + mSelectDeviceList.size()+" index : " + mDeviceListIndex);
		}
		if(mSelectDeviceList == null || mSelectDeviceList.size() == 0 || mDeviceListIndex >= mSelectDeviceList.size()) {
			if(deviceFormSetup == null)
				return;
			BTConnectManager mBTConnectManager = BTConnectManager.getInstance(EasyConnectionDialogActivity.this);
			if(deviceFormSetup.getBondState() == BluetoothDevice.BOND_BONDED){
				mBTConnectManager.startUnPairing(EasyConnectionDialogActivity.this, deviceFormSetup, new BTConnectManager.DevicePairingListener() {

					@Override
					public void onUnPairedDevice(BluetoothDevice device) {
						closeEasyConnectionDialog();
					}

					@Override
					public void onPairedDevice(BluetoothDevice device){}

					@Override
					public void onFailedPairing(BluetoothDevice device) {}

					@Override
					public void onBondingDevice(BluetoothDevice device) {}
				});
			}else{
				closeEasyConnectionDialog();
			}
		}
	}

	@Override
	void bluetoothConnectionFailed() {
		WLog.d("EasyConnection", "size : " + mSelectDeviceList.size()+" index : " + mDeviceListIndex);
		if(mDeviceListIndex < mSelectDeviceList.size()){
			nextStep();
		}else if(mSelectDeviceList == null || mSelectDeviceList.size() == 0 || mDeviceListIndex >= mSelectDeviceList.size()) {
			WLog.d("EasyConnection", "bluetoothConnectionFailed, finish");
			Intent intentParent = getIntent();
			setResult(RESULT_OK, intentParent);
			finish();
		}
	}

	@Override
	void processBluetoothDevice(BluetoothDevice device) {
		doConnectionProcess(device);
	}

	@Override
	public void onApScanResultAvailable(List<ScanResult> scanResults) {
	}

	@Override
	void deviceFound(BluetoothDevice device) {
		// Discovery events refresh the data through the base class's dataSetChange.
		dataSetChange();
	}

	@Override
	void discoveryFinish() {
		dataSetChange();
		hideLoading();
		// This redraw also resets the selection to every listed speaker, through the adapter's
		// override.
		mDeviceListAdapter.notifyDataSetChanged();
	}

	@Override
	void pairedDevice(BluetoothDevice device) {
	}

	@Override
	void getWifiInfo() {
	}

	@Override
	public void onBluetoothDeviceFound(BluetoothDevice device) {
	}

	@Override
	public void onDeviceAdd(Device device) {
	}

	@Override
	void startFullDiscovery() {
	}

	@Override
	void nextStep() {
		if(mDeviceListIndex < mSelectDeviceList.size()){
			if(deviceFormSetup == null)
				return;
			BTConnectManager mBTConnectManager = BTConnectManager.getInstance(EasyConnectionDialogActivity.this);
			if(deviceFormSetup.getBondState() == BluetoothDevice.BOND_BONDED){
				mBTConnectManager.startUnPairing(EasyConnectionDialogActivity.this, deviceFormSetup, new BTConnectManager.DevicePairingListener() {

					@Override
					public void onUnPairedDevice(BluetoothDevice device) {
						if(deviceFormSetup.equals(device))
							connectNextSpeaker();
					}

					@Override
					public void onPairedDevice(BluetoothDevice device){}

					@Override
					public void onFailedPairing(BluetoothDevice device) {}

					@Override
					public void onBondingDevice(BluetoothDevice device) {}
				});
			}else{
				connectNextSpeaker();
			}
		}
	}

	void connectNextSpeaker(){
		// The previous speaker's Bluetooth session is closed before the next one begins.
		closeBluetoothInteractionManager();
		closeBluetoothConnection();

		deviceFormSetup = mSelectDeviceList.get(mDeviceListIndex);
		// A speaker already started is not processed again, and the next one is taken instead.
		if(checkConnected() == true){
			mDeviceListIndex++;
			// If every remaining entry repeats an earlier address, the recursion reaches the end
			// and closes the dialog.
			if(mDeviceListIndex < mSelectDeviceList.size()){
				connectNextSpeaker();
			}else{
				closeEasyConnectionDialog();
			}
			return;
		}

		// On API 23 and above, every speaker goes straight to doConnectionProcess regardless of
		// bond state. Below that, a bonded speaker is unpaired first and an unbonded one is paired
		// first.
		if(deviceFormSetup.getBondState() == BluetoothDevice.BOND_BONDED){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){	
				processBluetoothDevice(deviceFormSetup);
			} else {
				doUnPairing(deviceFormSetup);	
			}
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){	
				processBluetoothDevice(deviceFormSetup);
			} else {
				doPairing(deviceFormSetup);	
			}	
		}

		// The cursor moves past the speaker just started. With 2 selected, after the second starts
		// the index is 2, which equals the size, so the AP callbacks take the closing branch.
		mDeviceListIndex++;
	}
}
