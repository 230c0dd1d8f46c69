/*
 * List adapter that shows Bluetooth devices in rows of easy_connection_list_row. Each row gives
 * the device name and whether ECUtils accepts that name as an easy-connection device.
 */
package com.samsung.roomspeaker.settings.easyconnection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {
	/**
	 * Devices in the order they were added; add and clear refresh the list view at once.
	 */
	private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private Context mContext;

	public BluetoothDeviceAdapter(Context context) {
		mContext = context;
	}

	public void add(BluetoothDevice device) {
		mDevices.add(device);
		notifyDataSetChanged();
	}

	public void clear() {
		mDevices.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return mDevices.size();
	}

	public BluetoothDevice getItem(int position) {
		return mDevices.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are reused after clear empties the list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

        ViewHolder viewHolder = null;
		// reuse views if possible
        if (view != null && view.getTag() != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.easy_connection_list_row, parent, false);

            //configure viewholder
            viewHolder = new BluetoothDeviceAdapter.ViewHolder();
            if(view != null){
                viewHolder.deviceName = (TextView) view.findViewById(R.id.text1);
                viewHolder.easyStatus = (TextView) view.findViewById(R.id.text2);
                view.setTag(viewHolder);
            }
        }

		// The same name feeds both the row text and the easy-connection check.
		final String deviceName = mDevices.get(position).getName();
        viewHolder.deviceName.setText(deviceName);
        viewHolder.easyStatus.setText(ECUtils.isEasyConnectionDeviceName(deviceName) ? "[EasyConStatus] - yes" : "[EasyConStatus] - no");

		return view;
	}

    private static class ViewHolder {
        TextView deviceName;
        TextView easyStatus;
    }
}
