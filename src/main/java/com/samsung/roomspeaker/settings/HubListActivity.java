/*
 * Lists the hubs the hub detector knows, each shown by its MAC, and opens HubWirelessBandActivity
 * for the tapped one. The list is reloaded on each resume and whenever the BhubAppearanceTracker
 * reports a new hub. When a hub is lost, or on resume, the screen finishes if the detector has no
 * hubs. The tracker listens only between onResume and onPause.
 */
package com.samsung.roomspeaker.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.bhub.communication.BhubCommunicationUtils;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.settings.bhub.BhubAppearanceTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HubListActivity extends BaseSettingsActivity implements BhubAppearanceTracker.Callback {
    /**
     * Request code passed when opening the wireless band screen.
     */
    private static final int HUB_WIRElESS_MODE_CHANGE = 7;
    private HubAdapter mAdapter;
    private ListView mList;
    private final BhubAppearanceTracker bhubAppearanceTracker = new BhubAppearanceTracker(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_hubs_list_activity);
        initViews(R.string.settings_hub_wireless_band);
        initUI();
    }

    @Override
    public void onBhubDiscovered() {
        reloadHubs();
    }

    @Override
    public void onBhubLost() {
        // On loss, the screen closes if no hubs remain, otherwise the list is reloaded.
        processHubAvailability();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bhubAppearanceTracker.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Availability is checked before listening starts, so an empty detector closes the screen
        // before any callback can arrive.
        processHubAvailability();
        bhubAppearanceTracker.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bhubAppearanceTracker.clear();
        mList.setOnItemClickListener(null);
    }

    private void processHubAvailability() {
        if (MultiRoomUtil.getHubDetector().areHubsAvailable()) {
            reloadHubs();
        } else {
            finish();
        }
    }

    private void reloadHubs() {
        if (mAdapter != null) {
            // Copies the detector's current hubs over the old ones, and only then redraws.
            mAdapter.reloadFrom(MultiRoomUtil.getHubDetector().getHubs());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initUI() {
        progress = findViewById(R.id.settings_hubs_list_progress);
        mAdapter = new HubAdapter(getApplicationContext());
        mList = (ListView) findViewById(R.id.settings_hubs_list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device hub = mAdapter.getItem(position);
                // The tapped position indexes the adapter's hub list, and that hub's MAC is passed
                // as the "hub_mac_address" extra.
                startHubWirelessBandActivity(hub.getMac());
            }
        });
        mList.setAdapter(mAdapter);
    }

    public void startHubWirelessBandActivity(String hubMacAddress) {
        Intent intent = new Intent(HubListActivity.this, HubWirelessBandActivity.class);
        intent.putExtra("hub_mac_address", hubMacAddress);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, HUB_WIRElESS_MODE_CHANGE);
    }

    private static class HubAdapter extends BaseAdapter {
        private Context context;
        private final List<Device> hubs = new ArrayList<Device>();

        /**
         * Keeps the application context given by initUI, used for inflating rows and reading
         * strings.
         */
        private HubAdapter(Context context) {
            this.context = context;
        }

        public void reloadFrom(Collection<Device> hubsCollection) {
            // Replaces the whole contents, so hubs no longer reported disappear; the caller must
            // notify the adapter afterwards.
            hubs.clear();
            hubs.addAll(hubsCollection);
        }

        @Override
        public int getCount() {
            return hubs.size();
        }

        @Override
        public Device getItem(int position) {
            return hubs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.settings_hubs_list_item, parent, false);
            }
            Device hubDevice = getItem(position);
            TextView title = (TextView) convertView;
            // The row root is a TextView showing the hub MAC in readable form inside the
            // settings_hub_mac string.
            title.setText(ResourceUtil.getString(context, R.string.settings_hub_mac, BhubCommunicationUtils.obtainReadableMac(hubDevice.getMac())));
            return convertView;
        }
    }
}
