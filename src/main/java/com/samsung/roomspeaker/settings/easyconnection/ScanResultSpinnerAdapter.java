/*
 * Adapter for a spinner that shows one Wi-Fi scan result per row, displaying its SSID. It starts
 * with an empty list. setScanResultList only replaces the list reference and does not call
 * notifyDataSetChanged itself.
 */
package com.samsung.roomspeaker.settings.easyconnection;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;

import java.util.Collections;
import java.util.List;

public class ScanResultSpinnerAdapter extends BaseAdapter {

  private final Context context;
  private List<ScanResult> scanResultList;

  public ScanResultSpinnerAdapter(Context context) {
    this.context = context;
    scanResultList = Collections.emptyList();
  }

  public void setScanResultList(List<ScanResult> apList) {
    scanResultList = apList;
  }

  @Override
  public int getCount() {
    // A null list is treated as zero rows.
    return scanResultList != null ? scanResultList.size() : 0;
  }

  @Override
  public ScanResult getItem(int i) {
    return scanResultList.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView textView;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.easy_connection_ap_row, parent,
          false);
      textView = (TextView) convertView.findViewById(R.id.menu_title);
      // The row's TextView is kept as the tag, so a recycled view skips the lookup.
      convertView.setTag(textView);
    } else {
      textView = (TextView) convertView.getTag();
    }
    String ssid = getItem(position).SSID;
    // A null or empty SSID is shown as the "unknown" string resource instead.
    if (TextUtils.isEmpty(ssid)) {
      ssid = ResourceUtil.getString(context, R.string.unknown);
    }
    textView.setText(ssid);
    return convertView;
  }
}
