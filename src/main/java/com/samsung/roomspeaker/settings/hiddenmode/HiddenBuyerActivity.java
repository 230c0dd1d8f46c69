/*
 * Shows a speaker's buyer code and lets a hidden settings screen change it. The names come from a
 * string array resource, and a row's position is the index sent to the speaker. onCreate asks the
 * speaker for its current buyer. Each OK AdjustBuyer reply from that IP moves the selection to the
 * reported index, and when the index changes it also updates the speaker model and sends a
 * GetCpList request. Tapping a row selects it at once and sends SetBuyer.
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
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class HiddenBuyerActivity extends BaseSettingsActivity implements AdapterView.OnItemClickListener {
	private ArrayList<String> mBuyerList;
	private ListView mListView;
	private BuyerAdapter mAdapter;
	private String mSelectedIp;
	private int mCurrentBuyerIndex;
	private Speaker mSelectedSpeaker;
	/**
	 * Starts at 0, so a first reply of index 0 counts as unchanged and doesn't update the
	 * speaker's buyer code.
	 */
	private int mOldBuyerIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hidden_swu_server);
		initViews(R.string.buyer_code);

		// UI component's initialize
		mSelectedIp = getIntent().getStringExtra("HiddenSpeakerIP");
		mSelectedSpeaker = SpeakerList.getInstance().getSpeakerByIpAddress(mSelectedIp);
		mBuyerList = new ArrayList<String>();
		mBuyerList.addAll(Arrays.asList(getResources().getStringArray(R.array.buyer_code_arr)));
		mAdapter = new BuyerAdapter(this, R.layout.hidden_list_item);
		mListView = (ListView) findViewById(R.id.list_view);

		// set buyer list view's attributes
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		CommandUtil.sendCommandToSpeaker(mSelectedIp, "UIC?cmd=<name>GetBuyer</name>");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onUicResponse(UicItem uicItem) {
		if (mSelectedIp.equalsIgnoreCase(uicItem.getSpeakerIp())) {
			if (Method.isOk(uicItem, "AdjustBuyer")) {
				// Throws NumberFormatException if the reported index isn't a decimal number.
				mCurrentBuyerIndex = Integer.parseInt(uicItem.getBuyerIndex());

				if (mOldBuyerIndex != mCurrentBuyerIndex) {
					mOldBuyerIndex = mCurrentBuyerIndex;
					mSelectedSpeaker.setBuyerCode(uicItem.getBuyerName());
					// Requests the first 30 entries, starting at index 0.
					CommandUtil.sendCommandToSpeaker(mSelectedIp,
							"CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
				}

				// Runs on every OK reply, changed or not, so the highlighted row follows the index
				// the speaker reports.
				mListView.smoothScrollToPosition(mCurrentBuyerIndex);
				mAdapter.selectItem(mCurrentBuyerIndex);
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection is shown before the speaker answers. A later AdjustBuyer reply reselects
		// whatever index the speaker reports.
		mAdapter.selectItem(position);
		mAdapter.notifyDataSetChanged();

		// The row position is passed as a string for the %s placeholder in the index parameter.
		CommandUtil.sendCommandToSpeaker(mSelectedIp,
				"UIC?cmd=<name>SetBuyer</name><p type=\"dec\" name=\"index\" val=\"%s\"/>", Integer.toString(position));
	}

	public class BuyerAdapter extends BaseAdapter {
		private Activity mActivity;
		private int resId;
		/**
		 * Defaults to 0, so the first row shows as selected until a reply or a tap sets it.
		 */
		private int selectedIndex;

		public BuyerAdapter(Activity activity, int resourceId) {
			mActivity = activity;
			resId = resourceId;
		}

		@Override
		public int getCount() {
			return mBuyerList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBuyerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void selectItem(int position) {
			this.selectedIndex = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new one only otherwise.
			if (convertView == null) {
				LayoutInflater inflater = mActivity.getLayoutInflater();
				convertView = inflater.inflate(resId, parent, false);
			}

			TextView nameText = (TextView) convertView.findViewById(R.id.item_name);
			nameText.setText(mBuyerList.get(position));
			View radio = convertView.findViewById(R.id.item_radio);
			if (position == selectedIndex) {
				radio.setBackgroundResource(R.drawable.btn_radio_sel);
			} else {
				radio.setBackgroundResource(R.drawable.btn_radio_nor);
			}
			return convertView;
		}
	}

}
