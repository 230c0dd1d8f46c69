/*
 * Lets the user pick which speaker or speaker group continuous play from this phone should go to,
 * or choose to be asked each time. Speaker units from SpeakerList are wrapped into adapter rows.
 * Each row's check mark is worked out from the rows saved by ThisPhonePlayOnDBManager and from
 * ThisPhonePreferences. A row click writes preferences at once on the UI thread, then rewrites the
 * database on a single background thread. That thread posts a message to the UI-thread handler,
 * which rebuilds the list, the header and the saved-item row, and speaker changes reported through
 * SpeakerStatusListener trigger the same rebuild.
 */
package com.samsung.roomspeaker.player.setting.playon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.thisphone.db.ThisPhonePlayOnDBManager;
import com.samsung.roomspeaker.player.thisphone.model.PlayOnDataModel;
import com.samsung.roomspeaker.player.thisphone.preferences.ThisPhonePreferences;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker.speaker.listener.UngroupStartListener;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayOnActivity extends BaseSettingsActivity implements
		SpeakerStatusListener, UngroupStartListener, AdapterView.OnItemClickListener {
	/**
	 * Message code posted by each database task once its writes are done, so the UI refresh only
	 * runs after the new rows are in place.
	 */
	private static final int HANDLER_TYPE_DB_UPDATE_COMPLETE = 1000;
	/**
	 * One worker thread, so database tasks run one at a time in click order and a later
	 * delete-then-insert cannot interleave with an earlier one.
	 */
	private final ExecutorService mDbExecutor = Executors.newSingleThreadExecutor();
	private ListView mListView;
	private SpeakerListAdapter mSpeakerListAdapter;
	private CustomizedToggleButton mOnOffToggleBtn;
	private View header;
	private TextView headerText;
	private View footer;
	private View mHeaderCheckView;
	private View mFooterCheckView;
	@SuppressWarnings("unused")
	private View mCheckbox_save;
	private CustomizedTextView mCustomizedTextView_save_name;
	private LinearLayout mSaveLayout;
	private View mPlayon_divider;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_TYPE_DB_UPDATE_COMPLETE:
				// Rebuilds the rows from the new database contents; setSpeakerList itself also
				// refreshes the header and the saved-item row.
				mSpeakerListAdapter.setSpeakerList();
				refreshAskMeContinuousPlay();
				break;
			case HANDLER_STATUS_CHANAGE_EVENT:
				// Starts the current player with every media model held by ThisPhoneService,
				// beginning at index "0".
				Player playerController = ConnectedPlayerManager.getInstance()
						.getCurrentPlayer();
				ThisPhoneService mService = ThisPhoneService.getInstance();
				playerController.startPlayer(buildCommandToPlaySongList(
						mService.getMediaModelArray(), "0"));
				break;
			}
		}
	};
	/**
	 * Declared after the handler but usable inside it because it is a compile-time constant.
	 */
	private static final int HANDLER_STATUS_CHANAGE_EVENT = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playon);
		initViews(R.string.setting_continuous_play);
		// Must follow setContentView, because init and initSaveItem look up views in that layout.
		init();
	}

	/**
	 * Builds a SetPlaylistPlaybackControl command: a header with playback control "play", player
	 * type "myphone", the device model as source name, the given play index, play time 0 and the
	 * item count, then one parameter block per media model. For example, two models on a speaker
	 * that is not NEW_TYPE give totalobjectcount 2 followed by two device_udn/objectid pairs.
	 */
	@Deprecated
	public String buildCommandToPlaySongList(List<MediaModel> rowModels,
			String index) {

		StringBuilder setPlaylistPlaybackControl = new StringBuilder();
		int count = 0;
		for (MediaModel rowModel : rowModels) {
			String uuid = rowModel.getUuid();
			String objectId = rowModel.getObjectId();

			// Title and artist pass through Attr.prepareCDataValue before going into CDATA
			// sections; the thumbnail is inserted as it is.
			String distTitle = Attr.prepareCDataValue(rowModel.getTitle());
			String distThumbnail = rowModel.getThumbnail();
			String distArtist = Attr.prepareCDataValue(rowModel.getArtist());

			// A Formatter with no destination collects its output in its own StringBuilder, which
			// toString reads back before close.
			Formatter fmt = new Formatter();

			// check version
			Speaker connectedSpeaker = SpeakerList.getInstance()
					.getConnectedSpeaker();
			// Only a connected NEW_TYPE speaker gets title, thumbnail and artist. With no
			// connected speaker or another version, each item carries only its device UDN and
			// object id. The speaker is looked up again on every pass.
			if (connectedSpeaker != null
					&& connectedSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
				fmt.format(
						"<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
								+ "<p type=\"str\" name=\"objectid\" val=\"%s\"/>"
								+ "<p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p>"
								+ "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>"
								+ "<p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
						uuid, objectId, distTitle, distThumbnail, distArtist);
			} else {
				fmt.format(
						"<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
								+ "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",
						uuid, objectId);
			}
			setPlaylistPlaybackControl.append(fmt.toString());
			fmt.close();
			count++;
		}
		String playbackcontrol = "play";
		String playtime = String.valueOf(0);
		// Counts the items actually appended, so an empty list yields totalobjectcount 0 and only
		// the header part.
		String totalobjectcount = String.valueOf(count);

		Formatter playlistFmt = new Formatter();
		playlistFmt
				.format("UIC?cmd=<name>SetPlaylistPlaybackControl</name>"
						+ "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>"
						+ "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
						+ "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
						+ "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
						+ "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
						+ "<p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/>",
						playbackcontrol, "myphone", Build.MODEL, index,
						playtime, totalobjectcount);
		String returnStr = playlistFmt.toString();
		playlistFmt.close();
		// The header goes first, then the per-item blocks in list order.
		return returnStr + setPlaylistPlaybackControl.toString();

	}

	@SuppressLint("InflateParams")
	private void init() {
		// Must run first, because refreshAskMeContinuousPlay at the end of init reaches
		// refreshItem, which uses the views looked up there.
		initSaveItem();
		// The header row sits at list position 0 and stands for the ask-me choice; its check mark
		// mirrors the ask-me preference.
		header = getLayoutInflater().inflate(R.layout.listview_playon_row,
				null, false);
		headerText = (TextView) header.findViewById(R.id.speaker_name);
		headerText.setText(R.string.play_on_continuous);
		mHeaderCheckView = header.findViewById(R.id.playon_checkbox);
		mHeaderCheckView.setVisibility(View.VISIBLE);

		footer = getLayoutInflater().inflate(R.layout.listview_playon_row,
				null, false);
		mFooterCheckView = footer.findViewById(R.id.playon_checkbox);
		mFooterCheckView.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.setting_play_on_listview);
		mPlayon_divider = findViewById(R.id.playon_divider);

		// Paired with the removal in onDestroy.
		SpeakerStatusController.getInstance().addSpeakerStatusListener(this);

		// The adapter is built before refreshAskMeContinuousPlay runs, because refreshFooterView
		// asks it for the row list.
		mSpeakerListAdapter = new SpeakerListAdapter();
		// Added before setAdapter, since older ListView versions reject headers added after an
		// adapter is set. The header shifts adapter rows down by one, which onItemClick undoes
		// with position - 1.
		mListView.addHeaderView(header);
		mListView.setAdapter(mSpeakerListAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setSelector(R.drawable.common_list_row_bg_selector);

		mOnOffToggleBtn = (CustomizedToggleButton) findViewById(R.id.settings_coach_mark_checkbox);

		View parent = findViewById(R.id.root);
		mOnOffToggleBtn
				.increaseTouchArea(
						parent,
						(int) Utils.dipToPixels(getApplicationContext(), 100),
						(int) Utils.dipToPixels(getApplicationContext(), 100));

		mOnOffToggleBtn
				.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {

					// Saves the new switch state, rebuilds the rows so their text color follows
					// it, and shows or hides the list to match.
					public void onChangeStateListener(boolean pFlag) {
						WLog.e("playon",
								"onChangeStateListener ==>[" + pFlag + "]");
						ThisPhonePreferences.setPlayOn(
								getApplicationContext(), pFlag);
						mSpeakerListAdapter.setSpeakerList();
						refreshToggleBtn();
					}
				});
		findViewById(R.id.setting_left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		refreshToggleBtn();
		refreshAskMeContinuousPlay();
	}

	private void initSaveItem() {
		// Row that shows the stored target name when that target matches no list row; it starts
		// hidden until refreshFooterView decides.
		mSaveLayout = (LinearLayout) findViewById(R.id.save_item);
		mSaveLayout.setVisibility(View.GONE);

		// Looked up on the whole activity, so it takes the first view with this id in the layout;
		// it is always shown selected.
		mCheckbox_save = findViewById(R.id.playon_checkbox);
		mCheckbox_save.setVisibility(View.VISIBLE);
		mCheckbox_save.setSelected(true);

		mCustomizedTextView_save_name = (CustomizedTextView) findViewById(R.id.speaker_name);
		// The saved name is always drawn dimmed.
		mCustomizedTextView_save_name.setTextColor(getApplicationContext()
				.getResources().getColor(R.color.color_white_opacity_20));
	}

	/**
	 * Shows the saved-item row only for a true flag, but refreshes its name from the preference in
	 * either case.
	 */
	private void refreshItem(boolean pFlag) {
		if (pFlag) {
			mSaveLayout.setVisibility(View.VISIBLE);
		} else {
			mSaveLayout.setVisibility(View.GONE);
		}
		mCustomizedTextView_save_name.setText(ThisPhonePreferences
				.getPlayONname(getApplicationContext()));
	}

	protected void onDestroy() {
		// Unregisters so the controller stops calling into a destroyed activity.
		SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
		// shutdown accepts no new tasks, while tasks already queued still run.
		mDbExecutor.shutdown();
		super.onDestroy();
	}

	/**
	 * The toggle mirrors the preference; when it is off, the list and divider are hidden, so
	 * neither the header nor the rows can be clicked.
	 */
	private void refreshToggleBtn() {
		boolean bPlayOnFalg = ThisPhonePreferences
				.getPlayOn(getApplicationContext());
		mOnOffToggleBtn.setChecked(bPlayOnFalg);

		if (bPlayOnFalg) {
			mPlayon_divider.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mPlayon_divider.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Header text is bright when continuous play is on and dimmed otherwise; its check mark
	 * follows the ask-me preference. It ends by re-evaluating the saved-item row.
	 */
	private void refreshAskMeContinuousPlay() {
		if (ThisPhonePreferences.getPlayOn(getApplicationContext())) {
			headerText.setTextColor(getApplicationContext().getResources()
					.getColor(R.color.color_white));
		} else {
			headerText.setTextColor(getApplicationContext().getResources()
					.getColor(R.color.color_white_opacity_20));
		}
		mHeaderCheckView.setSelected(ThisPhonePreferences
				.getPlayAskMePop(getApplicationContext()));
		refreshFooterView();
	}

	/**
	 * Shows the saved-item row only when continuous play is on, the database holds at least one
	 * saved speaker and no listed row is checked. For example, a saved single speaker whose unit
	 * is not in SpeakerList gets no row, so nothing is checked and its stored name appears here
	 * instead.
	 */
	private void refreshFooterView() {
		// Calls getSpeakerNameList afresh, which reads the database again rather than using the
		// adapter's current rows.
		ArrayList<SpeakerUnitPlayOnModel> items = mSpeakerListAdapter.getSpeakerNameList();

		ArrayList<PlayOnDataModel> dbItems = ThisPhonePlayOnDBManager
				.getInstance(getApplicationContext()).getPlayOnDataModels();
		boolean isVisibleFlag = true;
		if (dbItems.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getChecked()) {
					isVisibleFlag = false;
					break;
				}
			}
		} else {
			isVisibleFlag = false;
		}
		if (!ThisPhonePreferences.getPlayOn(getApplicationContext())) {
			isVisibleFlag = false;
		}
		refreshItem(isVisibleFlag);
	}

	/**
	 * Nothing happens at ungroup start; the later UNGROUP_SPEAKER data change rebuilds the list.
	 */
	@Override
	public void startUngroup(List<String> ungroupList) {
	}

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		// Only changes to the set of units or speakers rebuild the rows; all other data types are
		// ignored.
		switch (dataType) {
		case CHANGE_SPEAKER_UNIT_REMOVE:
		case CHANGE_SPEAKER_UNIT_ADD:
		case CHANGE_SPEAKER_LIST_ADD:
		case CHANGE_SPEAKER_LIST_REMOVE:
		case UNGROUP_SPEAKER:
			// Guards events that come before init has built the adapter, since the listener is
			// registered a few steps earlier.
			if (mSpeakerListAdapter != null) {
				mSpeakerListAdapter.setSpeakerList();
				refreshAskMeContinuousPlay();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Header choice: continuous play stays on, the ask-me flag is set, and the stored type,
	 * channel count and name are cleared. The saved-item row is refreshed here before the database
	 * is emptied; the handler refresh after the clear updates it again.
	 */
	private void setAskMeBeforeStartingMode() {
		ThisPhonePreferences.setPlayOn(getApplicationContext(), true);
		ThisPhonePreferences.setPlayAskMePop(getApplicationContext(), true);
		ThisPhonePreferences.setPlayOnMC_MS(getApplicationContext(), "");
		ThisPhonePreferences.setPlayOnMcCount(getApplicationContext(), 0);
		ThisPhonePreferences.setPlayONname(getApplicationContext(), "");
		refreshFooterView();
	}

	/**
	 * Records a chosen target with ask-me cleared. It takes the type "NONE", "MS" or "MC" passed
	 * by onItemClick, a channel count that is non-zero only for "MC", and the display name. Views
	 * are refreshed later by the handler.
	 */
	private void setPlayOn(String pType, int pChCount, String pTitle) {
		ThisPhonePreferences.setPlayOn(getApplicationContext(), true);
		ThisPhonePreferences.setPlayAskMePop(getApplicationContext(), false);
		ThisPhonePreferences.setPlayOnMC_MS(getApplicationContext(), pType);
		ThisPhonePreferences.setPlayOnMcCount(getApplicationContext(), pChCount);
		ThisPhonePreferences.setPlayONname(getApplicationContext(), pTitle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks do nothing while continuous play is off.
		if (ThisPhonePreferences.getPlayOn(getApplicationContext())) {
			refreshAskMeContinuousPlay();

			// Position 0 is the header.
			if (position == 0) {
				setAskMeBeforeStartingMode();
				mDbExecutor.execute(new Runnable() {
					public void run() {
						ThisPhonePlayOnDBManager.getInstance(
								getApplicationContext()).deleteAllPlayOnItems();
						mHandler.sendEmptyMessage(HANDLER_TYPE_DB_UPDATE_COMPLETE);
					}
				});
			} else {
				// Subtracts one for the header to get the adapter index.
				SpeakerUnit unit = mSpeakerListAdapter.getItem(position - 1)
						.getSpeakerUnit();
				SpeakerUnitPlayOnModel playOnModel = mSpeakerListAdapter
						.getItem(position - 1);

				// getSpeakerNameList only builds rows for units with a master, so these checks
				// guard rows that changed since the last rebuild.
				if (unit != null) {
					Speaker masterSpeaker = unit.getMasterSpeaker();
					if (masterSpeaker != null) {

						// A single speaker is saved as one database row with the type "NONE".
						if (unit.isSingleUnit()) {

							final String ipAddress = masterSpeaker.getIp();
							final String macAddress = masterSpeaker
									.getMacAddress();
							final String name = masterSpeaker.getName();
							final String deviceName = masterSpeaker
									.getDeviceName();
							final String zoneType = Character
									.toString(masterSpeaker.getZoneType());

							// Built on the UI thread and captured as final for the worker task.
							final PlayOnDataModel item = new PlayOnDataModel(
									ipAddress, macAddress, name, deviceName,
									zoneType);
							setPlayOn("NONE", 0, playOnModel.getDisaplyNm());
							mDbExecutor.execute(new Runnable() {
								public void run() {

									// Every task clears the table first, so the database only
									// holds the latest choice.
									ThisPhonePlayOnDBManager.getInstance(
											getApplicationContext())
											.deleteAllPlayOnItems();
									ThisPhonePlayOnDBManager.getInstance(
											getApplicationContext())
											.addPlayOnItem(item);
									ThisPhonePlayOnDBManager.getInstance(
											getApplicationContext())
											.getPlayOnDataModels();

									mHandler.sendEmptyMessage(HANDLER_TYPE_DB_UPDATE_COMPLETE);
								}
							});
						} else {

							final ArrayList<PlayOnDataModel> items = new ArrayList<PlayOnDataModel>();

							// For an "aasync" group, every speaker of the unit is saved, with type
							// "MS" and count 0. getSpeakerNameList later checks this row only when
							// the saved rows match the unit's speakers one for one.
							if ("aasync".equals(masterSpeaker.getAcmMode())) {
								List<Speaker> listSpekaer = unit
										.getSpeakerList();
								for (int i = 0; i < listSpekaer.size(); i++) {
									final String ipAddress = listSpekaer.get(i)
											.getIp();
									final String macAddress = listSpekaer
											.get(i).getMacAddress();
									final String name = listSpekaer.get(i)
											.getName();
									final String deviceName = listSpekaer
											.get(i).getDeviceName();
									final String zoneType = Character
											.toString(listSpekaer.get(i)
													.getZoneType());
									items.add(new PlayOnDataModel(ipAddress,
											macAddress, name, deviceName,
											zoneType));
								}
								setPlayOn("MS", 0, playOnModel.getDisaplyNm());
								mDbExecutor.execute(new Runnable() {
									public void run() {

										ThisPhonePlayOnDBManager.getInstance(
												getApplicationContext())
												.deleteAllPlayOnItems();
										ThisPhonePlayOnDBManager.getInstance(
												getApplicationContext())
												.addPlayOnItems(items);
										ThisPhonePlayOnDBManager.getInstance(
												getApplicationContext())
												.getPlayOnDataModels();

										mHandler.sendEmptyMessage(HANDLER_TYPE_DB_UPDATE_COMPLETE);
									}
								});
							} else if ("avsync".equals(masterSpeaker
									.getAcmMode())) {
								// For an "avsync" group, only the master is saved, with type "MC"
								// and the unit's channel count, which getSpeakerNameList compares
								// to check the row. Groups in any other mode save nothing.
								setPlayOn("MC", unit.getSpkNum(),
										playOnModel.getDisaplyNm());
								final String ipAddress = masterSpeaker.getIp();
								final String macAddress = masterSpeaker
										.getMacAddress();
								final String name = masterSpeaker.getName();
								final String deviceName = masterSpeaker
										.getDeviceName();
								final String zoneType = Character
										.toString(masterSpeaker.getZoneType());

								final PlayOnDataModel item = new PlayOnDataModel(
										ipAddress, macAddress, name,
										deviceName, zoneType);
								mDbExecutor.execute(new Runnable() {
									public void run() {

										ThisPhonePlayOnDBManager.getInstance(
												getApplicationContext())
												.deleteAllPlayOnItems();
										ThisPhonePlayOnDBManager.getInstance(
												getApplicationContext())
												.addPlayOnItem(item);
										ThisPhonePlayOnDBManager.getInstance(
												getApplicationContext())
												.getPlayOnDataModels();

										mHandler.sendEmptyMessage(HANDLER_TYPE_DB_UPDATE_COMPLETE);
									}
								});
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adapter over the wrapped speaker units. Its rows change only through setSpeakerList, which
	 * replaces the list and notifies the ListView.
	 */
	class SpeakerListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<SpeakerUnitPlayOnModel> mSpeakerUnitPlayOnModel;

		public SpeakerListAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Built in the constructor, so the list holds rows as soon as it is attached.
			mSpeakerUnitPlayOnModel = getSpeakerNameList();
		}

		public int getCount() {
			return (mSpeakerUnitPlayOnModel == null) ? 0
					: mSpeakerUnitPlayOnModel.size();
		}

		public SpeakerUnitPlayOnModel getItem(int position) {
			return mSpeakerUnitPlayOnModel.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so each call resets visibility, color, check state and text, and a
		 * reused view never keeps another row's state.
		 */
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_playon_row,
						null);
			}

			View checkBox = convertView.findViewById(R.id.playon_checkbox);
			checkBox.setVisibility(View.VISIBLE);
			// Overwritten below by the row's stored check state.
			checkBox.setSelected(true);

			CustomizedTextView speakernm = (CustomizedTextView) convertView
					.findViewById(R.id.speaker_name);
			if (ThisPhonePreferences.getPlayOn(getApplicationContext())) {
				speakernm.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.color_white));
			} else {
				speakernm.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.color_white_opacity_20));
			}
			SpeakerUnitPlayOnModel unit = getItem(position);
			String speakerName = unit.getDisaplyNm();
			checkBox.setSelected(unit.getChecked());
			speakernm.setText(speakerName);

			return convertView;
		}

		/**
		 * Builds one row per speaker unit that has a master and gets a non-empty name, and marks a
		 * row checked when the saved database rows match it. It reads the database on the calling
		 * thread.
		 */
		private ArrayList<SpeakerUnitPlayOnModel> getSpeakerNameList() {
			List<SpeakerUnit> unitList = SpeakerList.getInstance()
					.getSpeakerUnitList();

			ArrayList<SpeakerUnitPlayOnModel> wrapUnitList = new ArrayList<SpeakerUnitPlayOnModel>();

			// check db data

			ArrayList<PlayOnDataModel> dbItems = ThisPhonePlayOnDBManager
					.getInstance(getApplicationContext())
					.getPlayOnDataModels();

			for (int i = 0; i < unitList.size(); i++) {
				SpeakerUnit unit = unitList.get(i);
				// Stays empty for a single speaker with no name and for multi-speaker units in
				// other modes; such units get no row.
				String speakerName = "";
				Speaker masterSpeaker = unit.getMasterSpeaker();
				if (masterSpeaker != null) {
					if (unit.isSingleUnit()) {
						if (masterSpeaker.getName() != null) {
							speakerName = masterSpeaker.getName();
						}
					} else {
						if (masterSpeaker != null
								&& masterSpeaker.getAcmMode() != null
								&& masterSpeaker.getAcmMode().equalsIgnoreCase(
										"aasync")) {
							speakerName = SpeakerList.makeGroupName(unit
									.getSpeakerList());
						} else if (masterSpeaker != null
								&& masterSpeaker.getAcmMode() != null
								&& masterSpeaker.getAcmMode().equalsIgnoreCase(
										"avsync")) {
							// "avsync" units with more than two speakers are left out entirely.
							// Otherwise, group name "Den" with getSpkNum 3 gives "Den (3CH)".
							if (unit.getSpeakerCount() > 2) {
								continue;
							}
							speakerName = masterSpeaker.getGroupName() + " ("
									+ unit.getSpkNum() + "CH)";
						}
					}
					boolean isChecked = false;
					// An empty database leaves every row unchecked.
					if (dbItems.size() != 0) {

						if (unit.isSingleUnit()) {
							Speaker speaker = unit.getMasterSpeaker();
							if (speaker != null) {
								String macAddress = speaker.getMacAddress();
								for (int k = 0; k < dbItems.size(); k++) {
									// A single speaker is checked only when its MAC matches, the
									// database holds exactly one row and the stored type is not
									// "MC". An "avsync" master saved alone therefore does not also
									// check that speaker's single-unit row.
									if (macAddress.equalsIgnoreCase(dbItems
											.get(k).getMacAddress())
											&& dbItems.size() == 1
											&& !ThisPhonePreferences
													.getPlayOnMC_MS(
															getApplicationContext())
													.equalsIgnoreCase("MC")) {
										isChecked = true;
										break;
									}
								}
							}
						} else {

							{
								if (masterSpeaker != null
										&& masterSpeaker.getAcmMode() != null
										&& masterSpeaker
												.getAcmMode()
												.equalsIgnoreCase(
														"aasync")) {
									// Counts every pair of sub-speaker and saved row with equal
									// MAC addresses.
									int checkPlayOnSpeakerCnt = 0;
									List<Speaker> mSubSpeakerList = unit
											.getSpeakerList();
									for (int j = 0; j < mSubSpeakerList.size(); j++) {
										String macAddress = mSubSpeakerList
												.get(j).getMacAddress();

										for (int k = 0; k < dbItems.size(); k++) {
											PlayOnDataModel playOnData = dbItems
													.get(k);
											if (macAddress
													.equalsIgnoreCase(playOnData
															.getMacAddress())) {
												checkPlayOnSpeakerCnt++;
											}
										}
									}
									// Both equalities require every saved row to be matched and
									// the group to have exactly as many speakers as saved rows.
									// Three speakers and three saved rows matching once each give
									// 3 == 3 and 3 == 3, while two saved rows would fail the
									// second test.
									if (checkPlayOnSpeakerCnt == dbItems.size()
											&& mSubSpeakerList.size() == dbItems
													.size()) {
										isChecked = true;
									}
								} else if (masterSpeaker != null
										&& masterSpeaker.getAcmMode() != null
										&& masterSpeaker
												.getAcmMode()
												.equalsIgnoreCase(
														"avsync")) {
									// dbItems is non-empty here because of the size check above.
									// Only the first saved row is compared, since an "MC" choice
									// saves just the master.
									PlayOnDataModel playonItem = dbItems.get(0);
									if (playonItem.getMacAddress()
											.equalsIgnoreCase(
													masterSpeaker.getMacAddress())) {
										// The channel count must also equal the stored count, so
										// the same master in a group with a different channel
										// count stays unchecked.
										if (unit.getSpkNum() == ThisPhonePreferences
												.getPlayOnMcCount(getApplicationContext())) {
											isChecked = true;
										}
									}
								}
							}
						}
					}

					if (!"".equalsIgnoreCase(speakerName)) {
						SpeakerUnitPlayOnModel data = new SpeakerUnitPlayOnModel(
								unit, speakerName, isChecked);
						wrapUnitList.add(data);
					}
				}
			}
			return wrapUnitList;
		}

		/**
		 * Replaces the rows and notifies the ListView, then refreshes the header and the
		 * saved-item row, which reads the database and the speaker list again.
		 */
		private void setSpeakerList() {
			mSpeakerUnitPlayOnModel = getSpeakerNameList();
			notifyDataSetChanged();
			refreshAskMeContinuousPlay();
		}
	}
}
