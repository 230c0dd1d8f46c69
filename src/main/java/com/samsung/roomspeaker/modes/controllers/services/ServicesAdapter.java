/*
 * Adapts a list of service entries to list rows, each showing the service name and an icon chosen
 * from that name. The adapter keeps the caller's list by reference, so counts and rows follow
 * later changes to it once the list is told to refresh. It also carries a hot-list flag fixed at
 * construction and an adult string that callers set and read, neither used in building rows.
 */
package com.samsung.roomspeaker.modes.controllers.services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.List;

public class ServicesAdapter extends BaseAdapter {
    private final List<ServiceData> servicesModels;
    private final LayoutInflater inflater;
    private final boolean isHotList;
    private String mAdult;

    public ServicesAdapter(Context context, List<ServiceData> servicesModels, boolean isHotList) {
        this.servicesModels = servicesModels;
        inflater = LayoutInflater.from(context);
        this.isHotList = isHotList;
    }

    @Override
    public int getCount() {
        // Reads the held list each time, so an added or removed entry changes the row count on the
        // next refresh.
        return servicesModels.size();
    }

    @Override
    public Object getItem(int position) {
        return servicesModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView is ignored, so every call inflates a new row.
        return prepareRowView(position);
    }

    private View prepareRowView(int position) {
        ServiceData serviceData = servicesModels.get(position);
        // Inflated with no parent, so the row layout's own root layout parameters are not applied.
        final View row = inflater.inflate(R.layout.mode_services_listview_row, null);
        TextView name = (TextView) row.findViewById(R.id.service_name);
        name.setText(serviceData.getServiceName());
        View icon = row.findViewById(R.id.service_icon);
        // The icon resource is looked up from the service name, the same string shown as the row
        // text.
        icon.setBackgroundResource(ResourceIdUtil.getCpServiceIcon(serviceData.getServiceName()));
        return row;
    }

    public boolean isHotList() {
        return isHotList;
    }

    public String getmAdult() {
        return mAdult;
    }

    public void setmAdult(String mAdult) {
        this.mAdult = mAdult;
    }
}
