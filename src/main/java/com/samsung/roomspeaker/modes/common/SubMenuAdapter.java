/*
 * Adapter that turns sub-menu entries into list rows with a title and, for the Qobuz service, an
 * icon. Entries come either from parsed SubmenuItem objects, whose content id becomes the entry
 * id, or from a plain string array numbered by index. For Qobuz the five known entries are placed
 * at fixed positions, and a matching drawable goes into a parallel thumbnails array that getView
 * reads by row position. setCpName must be called before setSubMenuItems(List) for that ordering
 * to take effect.
 */
package com.samsung.roomspeaker.modes.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuInfo;

import java.util.ArrayList;
import java.util.List;

public class SubMenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<SubmenuInfo> submenuInfoList;
	/**
	 * Service name that switches on Qobuz ordering and icons; null means no service-specific
	 * layout.
	 */
	private String cpServiceName;

	private static final String SEARCH = "Search";
	private static final String RECOMMENDATION = "Recommendation";
	private static final String PLAYLISTS = "Playlists";
	private static final String FAVORITES = "Favorites";
	private static final String PURCHASES = "Purchases";
	/**
	 * Icon resources indexed by row position; only filled for Qobuz.
	 */
	int[] thumbnails;
	
	public SubMenuAdapter(Context context) {
		mContext = context;
		submenuInfoList = new ArrayList<SubmenuInfo>();
	}

	public void setSubMenuItems(List<SubmenuItem> source) {
		submenuInfoList.clear();
		thumbnails = new int[source.size()];

		SubmenuInfo[] texts = new SubmenuInfo[source.size()];

		for (SubmenuItem item : source) {

			int pos = 0;
			// The content id must be a decimal integer string, since parseInt throws
			// NumberFormatException otherwise.
			SubmenuInfo submenuInfo = new SubmenuInfo(
					Integer.parseInt(item.getContentId()), item.getText(), true);
			// For Qobuz the items are put in a fixed UI order,
			// independent of the order in the response.
			String itemText = item.getText();

			if (cpServiceName != null && cpServiceName.equals(ServicesInfo.QOBUZ.getName())) {
				if (itemText.equals(SEARCH)) {
					pos = 0;
					thumbnails[0] = R.drawable.icon_qobuz_search_01_nor;
				} else if (itemText.equals(RECOMMENDATION)) {
					pos = 1;
					thumbnails[1] = R.drawable.icon_qobuz_recommendation_01_nor;
				} else if (itemText.equals(PLAYLISTS)) {
					pos = 2;
					thumbnails[2] = R.drawable.icon_qobuz_playlists_01_nor;
				} else if (itemText.equals(FAVORITES)) {
					pos = 3;
					thumbnails[3] = R.drawable.icon_qobuz_favourites_01_nor;
				} else if (itemText.equals(PURCHASES)) {
					pos = 4;
					thumbnails[4] = R.drawable.icon_qobuz_purchases_01_nor;
				}

				// Example: a response ordered Purchases, Search, Favorites, Recommendation,
				// Playlists ends up as Search, Recommendation, Playlists, Favorites, Purchases,
				// with each icon at the same index as its row.
				texts[pos] = submenuInfo;
			} else {
				// Other services keep the response order.
				submenuInfoList.add(submenuInfo);
			}
		}

		// Fixed slots are copied into the list only after every item has been placed.
		if (cpServiceName != null && cpServiceName.equals(ServicesInfo.QOBUZ.getName())) {
			for (int i = 0; i < texts.length; i++) {
				submenuInfoList.add(texts[i]);
			}
		}
	}

	public void setCpName(String cpName) {
		cpServiceName = cpName;
	}

	public void setSubMenuItems(String[] source) {
		submenuInfoList.clear();
		for (int i = 0; i < source.length; i++) {
			// Ids here are the array indexes 0, 1, 2, and so on.
			SubmenuInfo submenuInfo = new SubmenuInfo(i, source[i], true);
			submenuInfoList.add(submenuInfo);
		}
	}

	public int getCount() {
		return submenuInfoList.size();
	}

	public SubmenuInfo getItem(int position) {
		return submenuInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is; only a null convertView is inflated.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.services_row_submenu, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.submenu_title);
		tv.setText(getItem(position).getTitle());

		ImageView qobuz_thumbnail = (ImageView) convertView.findViewById(R.id.qobuz_thumbnail);
		// Hidden first so that a recycled row which showed an icon does not keep it for a
		// non-Qobuz list.
		qobuz_thumbnail.setVisibility(View.GONE);

		if (ServicesInfo.QOBUZ.getName().equalsIgnoreCase(cpServiceName)) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The thumbnail is pinned to the left and the title placed to its right, both centered
			// vertically.
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			qobuz_thumbnail.setLayoutParams(params);

			RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv_params.addRule(RelativeLayout.RIGHT_OF, R.id.qobuz_thumbnail);
			tv_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			tv.setLayoutParams(tv_params);

			qobuz_thumbnail.setVisibility(View.VISIBLE);
			qobuz_thumbnail.setImageResource(thumbnails[position]);
		}

		return convertView;
	}

	public void clearList() {
		if (submenuInfoList != null) {
			submenuInfoList.clear();
		}
	}

}
