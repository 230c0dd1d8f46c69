/*
 * Shows the shop-mode options one speaker reports and lets the user choose one from a radio-style
 * list. The speaker's IP comes from the launching intent. Each resume sends GetShopMode, and a
 * reply from that speaker fills the shared list, count and selected index. A tap marks the row
 * locally and sends SetShopMode with its position, and a SetShopMode reply then sets the index the
 * speaker reports. The inner adapter reads the activity's count, list and index directly, so
 * changes appear through notifyDataSetChanged.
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
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ShopModeItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

import java.util.ArrayList;

/**
 * Show shop mode setting.
 */
public class HiddenShopmodeActivity extends BaseSettingsActivity implements android.widget.AdapterView.OnItemClickListener {

    private ShopModeItemAdapter mAdapter;
    /**
     * Row count the adapter reports; it stays 0 until a GetShopMode reply sets it, so the empty
     * view shows until then.
     */
    private int mlistcount;
    private ArrayList<ShopModeItem> mServerlist = new ArrayList<ShopModeItem>();
    private int mSelectedIndex = 0;
    private String mSelectedIp;
    private Speaker mSelectedSpeaker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_swu_server);
        initViews(R.string.shop_mode);

        // The same IP addresses every command and filters incoming replies.
        mSelectedIp = getIntent().getStringExtra("HiddenSpeakerIP");
        mSelectedSpeaker = SpeakerList.getInstance().getSpeakerByIpAddress(mSelectedIp);

        mAdapter = new ShopModeItemAdapter(this, R.layout.hidden_list_item);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(findViewById(R.id.empty_view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so the list is re-read each time the screen comes back.
        CommandUtil.sendCommandToSpeaker(mSelectedIp, "UIC?cmd=<name>GetShopMode</name>");
    }

    @Override
    public void onUicResponse(UicItem item) {
        // Replies from other speakers are ignored; the IP comparison ignores case.
        if (mSelectedIp.equalsIgnoreCase(item.getSpeakerIp())) {
            if (Method.isOk(item, "GetShopMode")) {
                // A count of 0 or less keeps the previous list and index. With count "3" and
                // selected index "1", three items are copied and the second row gets the selected
                // radio.
                mlistcount = Integer.parseInt(item.getListCount());
                if (mlistcount > 0) {
                    mSelectedIndex = Integer.parseInt(item.getSelectedIndex());
                    mServerlist.clear();
                    for (int i = 0; i < mlistcount; i++) {
                        mServerlist.add(item.getShopModeItemList().get(i));
                    }
                }
            } else if (Method.isOk(item, "SetShopMode")) {
                // Replaces the index set locally in onItemClick with the one the speaker confirms.
                mSelectedIndex = Integer.parseInt(item.getSelectedIndex());
            }
            // Runs for every reply from this speaker, matched or not.
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectedIndex = position;
        mAdapter.notifyDataSetChanged();
        // The zero-based position fills the index parameter as a decimal string; tapping the third
        // row sends val="2".
        CommandUtil.sendCommandToSpeaker(mSelectedIp,
                "UIC?cmd=<name>SetShopMode</name><p type=\"dec\" name=\"index\" val=\"%s\"/>",
                Integer.toString(position));
    }


    public class ShopModeItemAdapter extends BaseAdapter {
        private Activity mActivity;
        private int resId;

        public ShopModeItemAdapter(Activity activity, int resId) {
            mActivity = activity;
            this.resId = resId;
        }

        @Override
        public int getCount() {
            // Uses mlistcount rather than the list size, so rows appear only after a GetShopMode
            // reply with a positive count.
            return mlistcount;
        }

        @Override
        public Object getItem(int position) {
            return mServerlist.get(position);
        }

        @Override
        public long getItemId(int position) {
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
            name.setText(mServerlist.get(position).getShopModeName());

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
