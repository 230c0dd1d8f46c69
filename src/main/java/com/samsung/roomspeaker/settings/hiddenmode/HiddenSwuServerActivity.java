/*
 * Lets the user pick the software update server type of the speaker whose IP comes in the
 * launching intent, shown as a radio-style list. Each resume sends GetSwuServerType. A
 * SwuServerTypeList reply from that speaker replaces the shared list and selected index, while a
 * SwuServerType reply only updates the index. Tapping a row selects it locally at once and sends
 * SetSwuServerType with the row position. The inner adapter reads the activity's list and index
 * directly and counts rows by list size, so every change is shown through notifyDataSetChanged.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.SwuServerTypeItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

import java.util.ArrayList;

/**
 * Show SWU server type list.
 */
public class HiddenSwuServerActivity extends BaseSettingsActivity implements android.widget.AdapterView.OnItemClickListener {

    private SwuServerAdapter mAdapter;
    /**
     * Item count from the latest list reply; it bounds the copy loop, while the adapter counts
     * rows from the list itself.
     */
    private int mServerlistcount;
    private ArrayList<SwuServerTypeItem> mServerlist = new ArrayList<SwuServerTypeItem>();
    /**
     * Row drawn with the selected radio; written by taps, by both reply kinds and by selectItem.
     */
    private int mSelectedIndex = 0;
    private String mSelectedIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_swu_server);
        initViews(R.string.swu_server_type);

        mSelectedIp = getIntent().getStringExtra("HiddenSpeakerIP");

        mAdapter = new SwuServerAdapter(this, R.layout.hidden_list_item, mServerlist);
        ListView swuServerListView = (ListView) findViewById(R.id.list_view);
        swuServerListView.setAdapter(mAdapter);
        swuServerListView.setOnItemClickListener(this);
        swuServerListView.setEmptyView(findViewById(R.id.empty_view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on each resume, so the list and selection are re-read whenever the screen returns.
        CommandUtil.sendCommandToSpeaker(mSelectedIp, "UIC?cmd=<name>GetSwuServerType</name>");
    }

    @Override
    public void onUicResponse(UicItem item) {
        if (mSelectedIp.equalsIgnoreCase(item.getSpeakerIp())) {
            if (Method.isOk(item, "SwuServerTypeList")) {
                mServerlistcount = Integer.parseInt(item.getListCount());
                // A count of 0 or less leaves the previous list and index untouched. With count
                // "2" and selected index "0", two items are copied and the first row is marked.
                if (mServerlistcount > 0) {
                    mSelectedIndex = Integer.parseInt(item.getSelectedIndex());
                    mServerlist.clear();
                    for (int i = 0; i < mServerlistcount; i++) {
                        mServerlist.add(item.getSwuServerTypeItemList().get(i));
                    }
                }
            } else if (Method.isOk(item, "SwuServerType")) {
                // Overrides the index set locally in onItemClick with the one the speaker reports.
                mSelectedIndex = Integer.parseInt(item.getSelectedIndex());
            }
            // Redraws after any reply from this speaker, even one neither branch matched.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectedIndex = position;
        mAdapter.notifyDataSetChanged();
        // Sends the zero-based position as the decimal index; tapping the second row sends
        // val="1".
        CommandUtil.sendCommandToSpeaker(mSelectedIp,
                "UIC?cmd=<name>SetSwuServerType</name><p type=\"dec\" name=\"index\" val=\"%s\"/>",
                Integer.toString(position));
    }

    public class SwuServerAdapter extends BaseAdapter {
        private Activity mActivity;
        private int resId;

        public SwuServerAdapter(Activity activity, int resId, ArrayList<SwuServerTypeItem> serverList) {
            mActivity = activity;
            this.resId = resId;
        }

        @Override
        public int getCount() {
            return mServerlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mServerlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are handled by position instead.
            return 0;
        }

        public void selectItem(int position) {
            mSelectedIndex = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item = convertView;
            if (null == item) {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                item = inflater.inflate(resId, parent, false);
            }

            TextView name = (TextView) item.findViewById(R.id.item_name);
            name.setText(mServerlist.get(position).getSwuServerName());

            View rb = item.findViewById(R.id.item_radio);
            if (position == mSelectedIndex) {
                rb.setBackgroundResource(R.drawable.btn_radio_sel);
            } else {
                rb.setBackgroundResource(R.drawable.btn_radio_nor);
            }
            return item;
        }
    }
}
