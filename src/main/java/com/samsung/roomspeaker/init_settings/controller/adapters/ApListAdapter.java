/*
 * Adapts a list of ApItem objects to rows showing the network name, a lock icon and a signal icon.
 * The list starts empty and is replaced wholesale by setApList. This class does not call
 * notifyDataSetChanged itself, so a caller that swaps the list must trigger the refresh. Rows are
 * recycled through a ViewHolder stored as the row view's tag.
 */
package com.samsung.roomspeaker.init_settings.controller.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ApItem;
import com.samsung.roomspeaker.resource.Constants;

import java.util.ArrayList;
import java.util.List;

public class ApListAdapter extends BaseAdapter {

	private final Context context;
	private List<ApItem> apList;

	public ApListAdapter(Context context) {
		this.context = context;
		// Starts empty, so getCount returns 0 until setApList is called.
		apList = new ArrayList<ApItem>();
	}

	public void setApList(List<ApItem> apList) {
		// Keeps the given reference; a null list would make getCount throw on size().
		this.apList = apList;
	}

	@Override
	public int getCount() {
		return apList.size();
	}

	@Override
	public Object getItem(int i) {
		return apList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position serves as the id, so ids shift when the list is replaced.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The phone row layout is used only for the PHONE device type; every other type gets
			// the tablet row.
			convertView = LayoutInflater.from(context).inflate((Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) ? R.layout.init_soft_ap_wifi_list_item : R.layout.tablet_init_soft_ap_wifi_list_item, viewGroup, false);
			holder.wifiName = (TextView) convertView.findViewById(R.id.init_soft_ap_wifi_list_item_name);
			holder.lockIcon = convertView.findViewById(R.id.init_soft_ap_wifi_list_item_lock);
			holder.wifiSignalIcon = convertView.findViewById(R.id.init_soft_ap_wifi_list_item_wifi_signal);

			convertView.setTag(holder);
		} else {
			holder = getViewHolder(convertView);
		}

		ApItem apItem = (ApItem) getItem(position);

		holder.wifiName.setText(apItem.getName());
		holder.lockIcon.setVisibility(apItem.isLocked() ? View.VISIBLE : View.INVISIBLE);
		// Every row gets the same signal drawable, whatever the item.
		holder.wifiSignalIcon.setBackgroundResource(R.drawable.icon_wifi_04);
		
		return convertView;
	}

	/**
	 * Climbs the parent chain until a view carries a holder tag. Returns null if it passes the
	 * root without finding one.
	 */
	private ViewHolder getViewHolder(View view) {
		if (view == null) {
			return null;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			return getViewHolder((View) view.getParent());
		}
		return holder;
	}

	private class ViewHolder {
		TextView wifiName;
		View lockIcon;
		View wifiSignalIcon;
	}
}
