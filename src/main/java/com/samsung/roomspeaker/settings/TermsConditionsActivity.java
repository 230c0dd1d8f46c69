/*
 * Lists the speakers whose version type is NEW_TYPE and opens the agree/disagree terms screen for
 * the one tapped. The list is copied from SpeakerList once in onCreate and is not refreshed
 * afterwards. The adapter reads it by position, so the click handler and getView use the same
 * indices.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.List;

public class TermsConditionsActivity extends BaseSettingsActivity implements View.OnClickListener {

	private ListView speakersListView;
	private List<Speaker> speakerList;
	private SpeakerListAdapter listAdapter;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_frontled_activity);
		initViews(R.string.terms_cond);
		speakersListView = (ListView) findViewById(R.id.setting_frontled_speakers_list);
		// Asks IntentSender to start the agree/disagree screen for the speaker at the tapped
		// position, passing the flag true.
		speakersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IntentSender.getInstance(TermsConditionsActivity.this).startTermsConditionsAgreeDisageeActivity(
						TermsConditionsActivity.this, speakerList.get(position), true);
			}
		});

		// The list is filled before the adapter is created and attached, because getCount and
		// getView read it directly.
		speakerList = new ArrayList<Speaker>();
		for (Speaker spk : SpeakerList.getInstance().getAllSpeakers()) {
			if (spk.getVersionType() == SpeakerVersionType.NEW_TYPE) {
				speakerList.add(spk);
			}
		}
		listAdapter = new SpeakerListAdapter();
		speakersListView.setAdapter(listAdapter);
	}

	/**
	 * Device responses do not change this screen.
	 */
	@Override
	public void onUicResponse(UicItem uicItem) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listAdapter = null;
	}

	private class ViewHolder {
		protected TextView speakerName;
	}

	private class SpeakerListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return speakerList.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns null for an empty list instead of indexing into it.
			return speakerList.isEmpty() ? null : speakerList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {

			View v = view;
			ViewHolder viewHolder;

			// Inflates the row and caches its name view only for a new row; recycled rows reuse
			// the holder kept in the view's tag.
			if (v == null) {
				v = LayoutInflater.from(TermsConditionsActivity.this).inflate(R.layout.settings_terms_cons_row, null);
				viewHolder = new ViewHolder();
				viewHolder.speakerName = (TextView) v.findViewById(R.id.listview_settings_terms_cons_row_speakername);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			viewHolder.speakerName.setText(speakerList.get(position).getName());
			viewHolder.speakerName.setSelected(true);
			viewHolder.speakerName.setTextColor(TermsConditionsActivity.this.getResources().getColor(
					R.color.color_white));
			return v;

		}

	}

}
