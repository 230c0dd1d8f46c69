/*
 * Shows a dialog listing each speaker of a unit whose type is AMB_MOVABLE, with its name and a
 * battery icon chosen from its battery level and charging status. The constructor filters the
 * unit's speakers once into mMovableList, and the inner adapter reads that list for every row.
 * Battery-change events arrive through the listener registration made in the parent constructor.
 * They only trigger notifyDataSetChanged, so rows are redrawn from the same Speaker objects. The
 * OK button calls dismiss, which in the parent also drops the listener registration.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;

import java.util.ArrayList;
import java.util.List;

public class BatteryStatusDialog extends CommonCellControllDialog {

	Context mContext;
	private ListView mBatteryListView;
	private BatteryListAdapter mBatteryListAdapter;
	/**
	 * Snapshot of movable speakers taken at construction. Speakers added to or removed from the
	 * unit later are not reflected; only changed values of the listed ones show up.
	 */
	private List<Speaker> mMovableList;
	public BatteryStatusDialog(Context context, SpeakerUnit unit,
			Speaker master) {
		super(context, unit, master, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_battery_status);
		// Runs before the adapter is created and attached, since getCount and getView read
		// mMovableList.
		getMovableList(unit);

		mBatteryListView = (ListView) findViewById(R.id.battery_list);
		mBatteryListAdapter = new BatteryListAdapter(context);

		mBatteryListView.setAdapter(mBatteryListAdapter);

		findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * Filters by speaker type only. A unit with no movable speakers yields an empty list, and the
	 * ListView then shows no rows.
	 */
	private void getMovableList(SpeakerUnit unit) {
		mMovableList = new ArrayList<>();
		List<Speaker> mSpeakerList = unit.getSpeakerList();
		for (Speaker speaker : mSpeakerList) {
			if (speaker.getSpeakerType() == SpeakerType.AMB_MOVABLE) {
				mMovableList.add(speaker);
			}
		}
	}

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		// The parent call runs first, so a removal event for the master speaker still dismisses
		// this dialog.
		super.onSpeakerDataChanged(speaker, dataType);
		switch (dataType) {
		case CHANGE_BATTER_STATUS:
			Log.d("batterytest", "CHANGE_BATTER_STATUS");
			mBatteryListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	class BatteryListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public BatteryListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			int count = mMovableList.size();
			return count;
		}

		public Object getItem(int position) {
			return mMovableList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the holder pattern. A fresh row inflates the layout and caches its two child views
		 * in the tag, while a recycled convertView reuses that cached holder instead of looking
		 * the views up again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			BatteryItemHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.battery_status_list_item, null);
				viewHolder = new BatteryItemHolder();
				viewHolder.deviceNameView =  (TextView) convertView.findViewById(R.id.device_name);
				viewHolder.batteryStatusView = convertView.findViewById(R.id.battery_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BatteryItemHolder) convertView.getTag();
			}

			Speaker speaker = mMovableList.get(position);
			if (speaker != null) {
				viewHolder.deviceNameView.setText(speaker.getName());
				setBatteryImage(speaker, viewHolder.batteryStatusView);
			}

			return convertView;
		}
		/**
		 * Hides the icon while the level is still Attr.BATTERY_LEVEL_INIT or no charging status is
		 * known. While charging, level 0 maps to the blinking error icon, 100 to icon_charging_5,
		 * and anything else to icon_charging_1. The status "chargingerror" shows the error icon
		 * without blinking. Otherwise the level picks a band: 35 falls in 10..39 and gives
		 * icon_charging_3, 5 gives the blinking icon_charging_2, and 0, negatives or values above
		 * 100 give the blinking error icon.
		 */
		private void setBatteryImage(Speaker speaker, View batteryStatusView) {
			int showBatteryStatus = speaker.getBatteryStatus();
			String isChargingStatus = speaker.getChargingStatus();
			WLog.d("BatteryStatus", "showBatteryStatus = " + showBatteryStatus);
			WLog.d("BatteryStatus", "speaker.getChargingStatus() = " + isChargingStatus);
			
			if (showBatteryStatus != Attr.BATTERY_LEVEL_INIT && isChargingStatus != null) {
				batteryStatusView.setVisibility(View.VISIBLE);
				if (isChargingStatus.equals("charging")) {
					if (showBatteryStatus == 0) {
						setBatteryStatusImage(batteryStatusView, R.drawable.icon_charging_error);//error
					} else if (showBatteryStatus == 100) {
						setBatteryStatusImage(batteryStatusView, R.drawable.icon_charging_5);
					} else {
						setBatteryStatusImage(batteryStatusView, R.drawable.icon_charging_1);
					}
				} else if (isChargingStatus.equals("chargingerror")) {
					batteryStatusView.setBackgroundResource(R.drawable.icon_charging_error);
					batteryStatusView.setAnimation(null);
				} else {
					if (showBatteryStatus >= 1 && showBatteryStatus < 10) {
						setBatteryStatusImage(batteryStatusView, R.drawable.icon_charging_2);
					} else if (showBatteryStatus >= 10 && showBatteryStatus < 40) {
						setBatteryStatusImage(batteryStatusView, R.drawable.icon_charging_3);
					} else if (showBatteryStatus >= 40 && showBatteryStatus < 70) {
						setBatteryStatusImage(batteryStatusView, R.drawable.icon_charging_4);
					} else if (showBatteryStatus >= 70 && showBatteryStatus <= 100) {
						setBatteryStatusImage(batteryStatusView, R.drawable.icon_charging_5);
					} else {
						setBatteryStatusImage(batteryStatusView, R.drawable.icon_charging_error);
					}
				}
			} else {
				batteryStatusView.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Only the error icon and icon_charging_2 get the blinking animation. Any other icon
		 * clears an animation that a recycled row may still carry.
		 */
		private void setBatteryStatusImage(View batteryStatusView, int id) {
			batteryStatusView.setBackgroundResource(id);
			if (id == R.drawable.icon_charging_error || id == R.drawable.icon_charging_2) {
				setBlinkingAnimation(batteryStatusView);
			} else {
				batteryStatusView.setAnimation(null);
			}
		}
		
		/**
		 * Loads a new Animation instance from resources on each call and attaches it to the given
		 * view.
		 */
		private void setBlinkingAnimation(View batteryStatusView) {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_battery_charing_error);
			batteryStatusView.setAnimation(anim);
		}
		
		private class BatteryItemHolder {
			TextView deviceNameView;
			View batteryStatusView;
		}
	}
}
