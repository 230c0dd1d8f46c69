/*
 * Shows a fixed list of security option strings, loaded once from the security_array resource.
 * Rows reuse the Wi-Fi list row layout with its lock, signal and arrow icons hidden. Each row
 * shows only the string, in white text. Recycled rows are found through a ViewHolder kept as the
 * view's tag.
 */
package com.samsung.roomspeaker.init_settings.controller.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

public class SecurityListAdapter extends BaseAdapter {

	private final Context context;
	private String[] mSecurityArr;

	public SecurityListAdapter(Context context) {
		this.context = context;
		// Read once at construction, so the count and items stay fixed for this adapter's life.
		mSecurityArr = context.getResources().getStringArray(R.array.security_array);
	}

	@Override
	public int getCount() {
		return mSecurityArr.length;
	}

	@Override
	public Object getItem(int i) {
		return mSecurityArr[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.init_soft_ap_wifi_list_item, viewGroup, false);

			holder.wifiName = (TextView) convertView.findViewById(R.id.init_soft_ap_wifi_list_item_name);

			// The icons are hidden only when a row is first inflated. Recycled rows were created
			// by this same branch, so they already have them hidden.
			convertView.findViewById(R.id.init_soft_ap_wifi_list_item_lock).setVisibility(View.GONE);
			convertView.findViewById(R.id.init_soft_ap_wifi_list_item_wifi_signal).setVisibility(View.GONE);
			convertView.findViewById(R.id.init_soft_ap_wifi_list_item_arrow).setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = getViewHolder(convertView);
		}
		holder.wifiName.setText(getItem(position).toString());
		// Set on every bind, overriding the text color declared by the shared row layout.
		holder.wifiName.setTextColor(context.getResources().getColor(R.color.color_white));

		return convertView;
	}

	/**
	 * Walks up through parents until a view tagged with a holder is found, or returns null past
	 * the root.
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
	}
}
