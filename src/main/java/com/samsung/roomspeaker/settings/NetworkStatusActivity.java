/*
 * Shows which network each speaker reports being on and its signal level, collected by
 * broadcasting a GetApInfo command and gathering the APInfo replies. onResume and speaker list
 * changes clear speakerList and send the broadcast. onUicResponse matches each reply to a speaker
 * by IP and merges it into speakerList, which SpeakerListAdapter draws row by row. A 5-second
 * timer on responseHandler swaps in a notice panel if no APInfo reply has arrived, and handler
 * drives the refresh button's progress timeout. The spinner is shown on each new query and hidden
 * on the first reply or on a timeout.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.AbstractList;
import java.util.ArrayList;

public class NetworkStatusActivity extends BaseSettingsActivity implements SpeakerStatusListener {

    /**
     * Counts successful APInfo replies that carried neither an AP SSID nor an ethernet connection
     * type; reset to 0 whenever a new query starts so it can be compared against the total speaker
     * count.
     */
    private int speakerCount = 0;

    /**
     * Runs enableAddSpkButton after a refresh; created in onCreate and cleared of all callbacks in
     * onDestroy and whenever a speaker is added.
     */
    private Handler handler;

    /**
     * Carries only the reply timeout posted from onResume; onSpeakerDataChanged clears only
     * handler, so this timeout survives speaker additions.
     */
    private final Handler responseHandler = new Handler();

    /**
     * Delay in milliseconds before the timeout checks isReponseReceive.
     */
    private static final int HANDLER_MSG_RESPONSE_TIME = 5000;

    /**
     * Connection type value that marks a wired speaker; such rows skip the signal icons.
     */
    private static final String CONNECTION_TYPE_ETHERNET = "ethernet";

    private SpeakerList speakers;
    private View networkStatusView;
    private View updateAvailView;
    private ListView speakerListView;
    private Button refreshButton;
    private SpeakerListAdapter listAdapter;
    /**
     * Rows currently shown, one per speaker IP as enforced by SpeakerData.equals; rebuilt empty on
     * every onResume and cleared on each new query.
     */
    private AbstractList<SpeakerData> speakerList;
    private TextView updateAvailTextView;

    /**
     * Set by the first APInfo reply; the code here only ever sets it to true, so after one reply
     * the onResume timeout no longer shows the notice.
     */
    private boolean isReponseReceive = false;
    /**
     * Marks that enableAddSpkButton has already rescheduled itself once.
     */
    boolean isFirst = false;

	/**
	 * Ends the refresh wait: with MultiRoomUtil.sExistSpeakerInAP false it hides progress at once,
	 * otherwise it reposts itself once for 30000 ms more and on that second run resets isFirst and
	 * hides progress. From a refresh click that gives at most 7 s or 7 + 30 = 37 s of spinner,
	 * unless an APInfo reply hides it sooner.
	 */
	private Runnable enableAddSpkButton = new Runnable() {
        @Override
        public void run() {
        	if(!MultiRoomUtil.sExistSpeakerInAP){
        		WLog.d("UpNPTest", "no speaker at AP: button enabled");
        		showHideProgress(false);
        	}else{
        		if(!isFirst){
        			WLog.d("UpNPTest", "has speaker at AP: try do that for more 20 sec");
        			isFirst = true;
        			if(handler!=null)
        				handler.postDelayed(enableAddSpkButton, 30000);
        		}else{
        			WLog.d("UpNPTest", "has speaker at AP: but second try failed");
        			isFirst = false;
        			showHideProgress(false);
        		}
        	}
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);

        setContentView(R.layout.settings_network_status);
        initViews(R.string.network_status);
        // progress is a field of the base class, which showHideProgress toggles.
        progress = findViewById(R.id.settings_network_status_progress);
        networkStatusView = findViewById(R.id.settings_network_status);
        updateAvailView = findViewById(R.id.settings_network_status_update_avail);
        updateAvailTextView = (TextView)findViewById(R.id.settings_network_status_update_text);

				handler = new Handler();

        // The spinner stays up until an APInfo reply, the reply timeout or the refresh runnable
        // hides it.
        showHideProgress(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up on each resume together with the button, since onResume also replaces the
        // adapter below.
        speakerListView = (ListView) findViewById(R.id.setting_network_status_speakers_list);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh does nothing without general speakers; otherwise it resets the count and
				// rows, clears the AP flag so enableAddSpkButton sees fresh discovery results, and
				// restarts discovery.
				if (SpeakerList.getInstance().getGeneralSpeakersCount() > 0)
				{
					speakerCount = 0;
					showHideProgress(true);
					speakerList.clear();
					if(listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
					MultiRoomUtil.sExistSpeakerInAP = false;
					MultiRoomUtil.getDeviceRemoteController().refreshDiscovery();	

					// First check after 7000 ms; enableAddSpkButton may then wait another 30000
					// ms.
					handler.postDelayed(enableAddSpkButton,7000);
				}				
			}
        });

        speakers = SpeakerList.getInstance();
        speakerCount = 0;
        // Only queries when there are general speakers; otherwise no timeout is posted and the
        // list stays empty.
        if (speakers.getGeneralSpeakersCount() > 0) {
            CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetApInfo</name>");
            Handler mHandler = responseHandler;
            // After 5000 ms, if no APInfo reply came, hides the spinner and the status view and
            // shows the notice text, two strings joined by a newline.
            mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                if(!isReponseReceive){
                    showHideProgress(false);
                    networkStatusView.setVisibility(View.GONE);
                    updateAvailView.setVisibility(View.VISIBLE);
                    updateAvailTextView.setVisibility(View.VISIBLE);
                    updateAvailTextView.setText(getString(R.string.menu_tree_missing_258)+"\n"+getString(R.string.menu_tree_missing_259));
                }
              }
            }, HANDLER_MSG_RESPONSE_TIME);
        }

        // A fresh list and adapter on each resume, so rows from before a pause are dropped and the
        // next replies refill them.
        speakerList = new ArrayList<NetworkStatusActivity.SpeakerData>();
        listAdapter = new SpeakerListAdapter();
        speakerListView.setAdapter(listAdapter);
    }

    @Override
    protected void onDestroy() {
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
        responseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onUicResponse(UicItem item) {
        // Only APInfo replies matter; any such reply, ok or not, counts as received, hides the
        // spinner and shows the status view.
        if (Method.match(item, "APInfo")) {
            isReponseReceive = true;
            showHideProgress(false);
            networkStatusView.setVisibility(View.VISIBLE);
            if(item.getResponseResult().equalsIgnoreCase("ok")){
                // The adapter attached in onResume; notified after each merge so the rows redraw.
                SpeakerListAdapter adapter = (SpeakerListAdapter) speakerListView.getAdapter();
                // Finds the speaker whose IP matches the sender, ignoring case; the break stops at
                // the first match, and replies from unknown IPs change nothing.
                for (Speaker spk : speakers.getAllSpeakers()) {
                    if (spk.getIp().equalsIgnoreCase(item.getSpeakerIp())) {
                        /* Important parameter for identify is ip */
                        SpeakerData sData = new SpeakerData(spk, item.getApSsidInfo(), item.getWifiDirectSsid(), item
                                .getApChannel(), item.getWifiDirectChannel(), item.getApRssi(), item
                                .getWifiDirectRssi(), item.getConnectionType());

                        // A reply with a non-empty AP SSID or an "ethernet" connection type
                        // becomes a row; any other reply only counts toward speakerCount.
                        if ( ( item.getApSsidInfo().equals("") == false) || ( (item.getConnectionType() != null) && (item.getConnectionType().equals("ethernet")) ) ) {
                            // indexOf relies on SpeakerData.equals, which compares speaker IPs, so
                            // a later reply from the same speaker updates its existing row in
                            // place instead of adding a duplicate.
                            int speakerIndex = speakerList.indexOf(sData);

                            if (speakerIndex != -1 ) {
                                sData = speakerList.get(speakerIndex);
                            }

                            sData.apName = item.getApSsidInfo();
                            sData.goInformation = item.getWifiDirectSsid();
                            sData.channelInfoAp = item.getApChannel();
                            sData.channelInfoGo = item.getWifiDirectChannel();
                            sData.apStatus = item.getApRssi();
                            sData.goStatus = item.getWifiDirectRssi();
                            sData.connectionType = item.getConnectionType();

                            if (speakerIndex != -1 ) {
                                speakerList.set(speakerIndex, sData);
                            } else {
                                speakerList.add(sData);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
							// When every speaker has replied without usable network data and no
							// row exists, the notice panel replaces the list. Example: with 3
							// speakers each replying with an empty SSID and no ethernet,
							// speakerCount reaches 3 on the third reply while speakerList.size()
							// is 0, so the notice appears.
							speakerCount++;    
													// no response to apinfo command from some speaker, so showing ap not connected in that case.
							if(speakerList.size() == 0 && speakerCount == SpeakerList.getInstance().getAllSpeakers().size())
							{
								networkStatusView.setVisibility(View.GONE);
								updateAvailView.setVisibility(View.VISIBLE);
								updateAvailTextView.setVisibility(View.VISIBLE);
								updateAvailTextView.setText(getString(R.string.menu_tree_missing_258)+"\n"+getString(R.string.menu_tree_missing_259));
							}
                        }
                        break;
                    }
                }

            }
        }
    }

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type) {
		// The two add cases first cancel everything on handler, including a pending
		// enableAddSpkButton retry, then fall through into the remove cases; all four restart the
		// query when general speakers exist.
		switch (type) {
			case CHANGE_SPEAKER_LIST_ADD:
			case CHANGE_SPEAKER_UNIT_ADD:
				if(handler != null){
					handler.removeCallbacksAndMessages(null);
				}
			case CHANGE_SPEAKER_LIST_REMOVE:
			case CHANGE_SPEAKER_UNIT_REMOVE:
				if (SpeakerList.getInstance().getGeneralSpeakersCount() > 0)
				{
					speakerCount = 0;
					showHideProgress(true);
					speakerList.clear();
					if(listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
					// Rebroadcast without a new timeout; the responseHandler timer is posted only
					// from onResume.
					CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetApInfo</name>");
				}
				break;
			default:
				break;
		} 

	}
    /**
     * One row's data: the speaker plus the network fields copied from its APInfo reply; the public
     * fields are overwritten in place by later replies.
     */
    private class SpeakerData {
        public Speaker speaker = null;
        public String apName = null;
        public String goInformation = null;
        public String channelInfoAp = null;
        public String channelInfoGo = null;
        public String apStatus = null;
        public String goStatus = null;
        public String connectionType = null;

        private SpeakerData(Speaker speaker, String apName, String goInformation, String channelInfoAp,
                String channelInfoGo, String apStatus, String goStatus, String connectionType) {
            this.speaker = speaker;
            this.apName = apName;
            this.goInformation = goInformation;
            this.channelInfoAp = channelInfoAp;
            this.channelInfoGo = channelInfoGo;
            this.apStatus = apStatus;
            this.goStatus = goStatus;
            this.connectionType = connectionType;
        }

        /**
         * Equality is by speaker IP only, so two entries for the same speaker match even with
         * different network values; this drives the indexOf lookup in onUicResponse.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null)
                return false;
            SpeakerData that = (SpeakerData)o;

            // Also equal when both speakers are null.
            return speaker != null ? speaker.getIp().equals(that.speaker.getIp()) : that.speaker == null;
        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }

    }

    /**
     * Draws speakerList; getCount reads the field directly, so the list must exist before the
     * adapter is attached, which onResume ensures by creating it first.
     */
    private class SpeakerListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return speakerList.size();
        }

        @Override
        public Object getItem(int position) {
            // Null when the list is null or empty.
            return speakerList != null && !speakerList.isEmpty() ? speakerList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and caches its views in a ViewHolder only when there is no recycled
            // view to reuse.
            if (convertView == null) {

                convertView = View.inflate(NetworkStatusActivity.this, R.layout.settings_network_status_row, null);

                ViewHolder holder = new ViewHolder();
                holder.goView = convertView.findViewById(R.id.network_status_go_view);
                holder.speakerName = (TextView) convertView.findViewById(R.id.network_status_speakername_text);
                holder.apName = (TextView) convertView.findViewById(R.id.network_status_apname);
                holder.goInformation = (TextView) convertView.findViewById(R.id.network_status_go_information);

                holder.networkStatusAPIcon = (ImageView) convertView.findViewById(R.id.network_status_icon_ap);
                holder.networkNoticeAPIcon = (ImageView) convertView.findViewById(R.id.network_status_notice_icon_ap);
                holder.networkStatusGOIcon = (ImageView) convertView.findViewById(R.id.network_status_icon_go);
                holder.networkNoticeGOIcon = (ImageView) convertView.findViewById(R.id.network_status_notice_icon_go);

                convertView.setTag(holder);
            }

            SpeakerData item = speakerList.get(position);
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.speakerName.setText(item.speaker.getName());

            // Wired speakers show the wired label, hide the second network block and show the
            // ethernet icon without a notice.
            if ((item.connectionType != null) && (item.connectionType.equals(CONNECTION_TYPE_ETHERNET))) {

                viewHolder.apName.setText(R.string.wired);
                viewHolder.goView.setVisibility(View.GONE);

                viewHolder.networkStatusAPIcon.setVisibility(View.VISIBLE);
                viewHolder.networkStatusAPIcon.setImageResource(R.drawable.img_ethernet_01);
                viewHolder.networkNoticeAPIcon.setVisibility(View.INVISIBLE);
            } else {

                // Example: apName "Home" with channelInfoAp "6" gives "Home (CH6)"; with a null
                // channel the name is shown alone.
                String apInfo = item.apName;
                if (item.channelInfoAp != null) {
                    apInfo = apInfo + " (CH" + item.channelInfoAp + ")";
                }
                viewHolder.apName.setText(apInfo);

                // apStatus is a level string: "0" and "1" show the lowest icons plus the
                // not-connected notice, "2" and "3" their icons without a notice, and "4", "-1" or
                // the text "null" the top icon. Any other value, or null, leaves both icons as a
                // recycled row last set them.
                if (item.apStatus != null) {
                    if (item.apStatus.equals("0")) {
                        viewHolder.networkStatusAPIcon.setVisibility(View.VISIBLE);
                        viewHolder.networkStatusAPIcon.setImageResource(R.drawable.icon_wifi_02_00);

                        viewHolder.networkNoticeAPIcon.setVisibility(View.VISIBLE);
                        viewHolder.networkNoticeAPIcon.setImageResource(R.drawable.img_not_connected_wifi_02);
                    } else if (item.apStatus.equals("1")){
                        viewHolder.networkStatusAPIcon.setVisibility(View.VISIBLE);
                        viewHolder.networkStatusAPIcon.setImageResource(R.drawable.icon_wifi_02_01);

                        viewHolder.networkNoticeAPIcon.setVisibility(View.VISIBLE);
                        viewHolder.networkNoticeAPIcon.setImageResource(R.drawable.img_not_connected_wifi_02);
                    } else if (item.apStatus.equals("2")) {
                        viewHolder.networkStatusAPIcon.setVisibility(View.VISIBLE);
                        viewHolder.networkStatusAPIcon.setImageResource(R.drawable.icon_wifi_02_02);

                        viewHolder.networkNoticeAPIcon.setVisibility(View.INVISIBLE);
                    } else if (item.apStatus.equals("3")) {
                        viewHolder.networkStatusAPIcon.setVisibility(View.VISIBLE);
                        viewHolder.networkStatusAPIcon.setImageResource(R.drawable.icon_wifi_02_03);

                        viewHolder.networkNoticeAPIcon.setVisibility(View.INVISIBLE);
                    } else if (item.apStatus.equals("4") || item.apStatus.equals("-1") || item.apStatus.equals("null")) {
                        viewHolder.networkStatusAPIcon.setVisibility(View.VISIBLE);
                        viewHolder.networkStatusAPIcon.setImageResource(R.drawable.icon_wifi_02_04);

                        viewHolder.networkNoticeAPIcon.setVisibility(View.INVISIBLE);
                    }
                }

                // The second block shows only when goInformation is non-empty and neither
                // channelInfoGo nor goStatus is an empty string; a null channel or status still
                // passes.
                if ( ( item.goInformation != null && !item.goInformation.equals("") ) && (!"".equals(item.channelInfoGo)  && !"".equals(item.goStatus) )) {
                	viewHolder.goView.setVisibility(View.VISIBLE);
                    String info = item.goInformation;
                    if (item.channelInfoGo != null) {
                        info = info + " (CH" + item.channelInfoGo + ")";
                    }
                    viewHolder.goInformation.setText(info);

                    // Same level mapping as for apStatus.
                    if (item.goStatus != null) {
                        if (item.goStatus.equals("0")) {
                            viewHolder.networkStatusGOIcon.setVisibility(View.VISIBLE);
                            viewHolder.networkStatusGOIcon.setImageResource(R.drawable.icon_wifi_02_00);

                            viewHolder.networkNoticeGOIcon.setVisibility(View.VISIBLE);
                            viewHolder.networkNoticeGOIcon.setImageResource(R.drawable.img_not_connected_wifi_02);
                        } else if (item.goStatus.equals("1")){
                            viewHolder.networkStatusGOIcon.setVisibility(View.VISIBLE);
                            viewHolder.networkStatusGOIcon.setImageResource(R.drawable.icon_wifi_02_01);

                            viewHolder.networkNoticeGOIcon.setVisibility(View.VISIBLE);
                            viewHolder.networkNoticeGOIcon.setImageResource(R.drawable.img_not_connected_wifi_02);
                        } else if (item.goStatus.equals("2")) {
                            viewHolder.networkStatusGOIcon.setVisibility(View.VISIBLE);
                            viewHolder.networkStatusGOIcon.setImageResource(R.drawable.icon_wifi_02_02);

                            viewHolder.networkNoticeGOIcon.setVisibility(View.INVISIBLE);
                        } else if (item.goStatus.equals("3")) {
                            viewHolder.networkStatusGOIcon.setVisibility(View.VISIBLE);
                            viewHolder.networkStatusGOIcon.setImageResource(R.drawable.icon_wifi_02_03);

                            viewHolder.networkNoticeGOIcon.setVisibility(View.INVISIBLE);
                        } else if (item.goStatus.equals("4") || item.goStatus.equals("-1") || item.goStatus.equals("null")) {
                            viewHolder.networkStatusGOIcon.setVisibility(View.VISIBLE);
                            viewHolder.networkStatusGOIcon.setImageResource(R.drawable.icon_wifi_02_04);

                            viewHolder.networkNoticeGOIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    viewHolder.goView.setVisibility(View.GONE);
                }

                // Listeners are reattached on every bind of a non-wired row; tapping either notice
                // icon shows the same short toast.
                viewHolder.networkNoticeAPIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Toast.makeText(NetworkStatusActivity.this, R.string.settings_network_status_toast, Toast.LENGTH_SHORT).show();						
					}
				});
                viewHolder.networkNoticeGOIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Toast.makeText(NetworkStatusActivity.this, R.string.settings_network_status_toast, Toast.LENGTH_SHORT).show();						
					}
				});
            }

            return convertView;
        }
    }

    /**
     * Caches a row's views in the convertView tag so getView skips repeated findViewById calls.
     */
    private class ViewHolder {
        protected TextView speakerName;
        protected TextView apName;
        protected TextView goInformation;
        protected ImageView networkStatusAPIcon;
        protected ImageView networkNoticeAPIcon;
        protected ImageView networkStatusGOIcon;
        protected ImageView networkNoticeGOIcon;
        protected View goView;
    }

}
