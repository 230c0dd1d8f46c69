/*
 * Builds one entry of the speaker list screen for a SpeakerUnit. The entry has a header showing
 * what the unit's master speaker plays or which input it uses, one row per speaker with name,
 * battery, mute and volume controls, and Group, Surround, Ungroup and Bluetooth-disconnect
 * buttons. The constructor inflates the base layout, wires the click handlers and calls
 * refreshSpeakersView, which adds, removes and reorders rows by speaker and then refreshes the
 * selection stroke and button visibility; later changes arrive through refreshSpeakerData. Volume
 * drags are throttled through one shared handler, and for speakers whose group-volume box is
 * ticked they are scaled across the unit's linked list from a snapshot taken when the drag starts.
 * A dim overlay, driven by two timers on a second handler, covers the cell while a group forms or
 * a Bluetooth connection runs.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.SpeakersViewController;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genmodel.volume_bar.BarListener;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.location.LocationDevice;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.ZoneCreator;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.enums.SpotifyState;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.speaker.widget.dialog.GroupSelectDialog;
import com.samsung.roomspeaker.speaker.widget.dialog.SpeakerOptionDialog;
import com.samsung.roomspeaker.util.CircleBackgroundUtils;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;

/**
 * A RelativeLayout tied to one SpeakerUnit for its whole life. Each row inside cellMain carries
 * its Speaker as the view tag, and findViewBySpeaker relies on that tag to find a row again.
 */
public class SpeakerCell extends RelativeLayout {
	private static final String TAG = SpeakerCell.class.getSimpleName();
	private static final boolean SHOP_MODE_4CH = false;

	/**
	 * The unit this cell shows; its speaker list, master and linked-volume list drive every
	 * refresh.
	 */
	public SpeakerUnit unit;
	LayoutInflater inflater;
	Context context;
	SpeakersViewController speakersViewController;

	LinearLayout cellMain;
	LinearLayout cellTotal;
	View dimLayout;
	/**
	 * Runs the 60-second master-missing timer and the 30-second Bluetooth-loading timeout.
	 * hideGrouping and hideLoading remove every callback on it, so both timers are dropped
	 * together.
	 */
	private Handler handler;
	/**
	 * Set while the master-missing timer is pending, so repeated showGrouping calls do not queue
	 * extra timers. It is cleared by hideGrouping, by hideLoading and by the dim overlay's ungroup
	 * button.
	 */
	boolean isMasterLookingTimerRunning = false;
	SpeakerListThumbnailView thumbnailView;
	View thumbnailBackground;
	ImageView modeImageView;
	ImageView adultImageView;
	CustomizedTextView songTitle;
	CustomizedTextView songArtist;
	AnimationDrawable playStatusAnimation;

	CustomizedButton groupButton;
	CustomizedButton surroundButton;
	CustomizedButton ungroupButton;
	CustomizedButton btDisconnectButton;

	/**
	 * Holds the trailing volume send scheduled by any volume bar in this cell. Each new drag step
	 * removes all of its pending callbacks, so only the latest value is sent once the drag
	 * settles.
	 */
	private Handler volumeHandler = new Handler();
	boolean isPlaying = false;
	boolean isVolumeVisible = false;
	/**
	 * Milliseconds used both as the trailing-send delay and as the minimum gap between immediate
	 * sends during a drag.
	 */
	private final int VOLUME_SEND_DELAY = 250;

	/**
	 * Refers to the group-volume box of the row most recently passed through setButtonListener,
	 * not to a fixed row.
	 */
	CheckBox groupVolumeCheckbox;

	/**
	 * Shared by every bar in the cell: the time of the last immediate send, and the most recent
	 * dragged value, which the trailing send and sendLinkedGroupVolume both read.
	 */
	private long lastVolumeSendTime;
	private int lastVolume;
	List<Speaker> selectedVolumeSpeaker;
	List<Speaker> unselectedVolumeSpeaker;

	/**
	 * Snapshot of each linked speaker's volume, taken when a group-volume drag starts.
	 * sendLinkedGroupVolume scales from these start values, so repeated drag steps do not
	 * compound.
	 */
	private HashMap<Speaker, Float> linkedSpeakerVolume = new HashMap<Speaker, Float>();

	/**
	 * True while the Bluetooth-loading overlay shows. hideGrouping does nothing while it is set,
	 * so a group refresh cannot clear the loading overlay early.
	 */
	boolean isRunningBTConnect = false;

	/**
	 * Position codes returned by getSpeakerInfoLocation; -1 stands for any other channel type.
	 */
	private interface SpkType {
		int FRONT = 0;
		int REAR = 1;
	}

	/**
	 * The base layout is inflated into this view and every child view is looked up before any
	 * listener is set. The final refreshSpeakersView reads those fields, so it has to stay the
	 * last step.
	 */
	@SuppressLint("NewApi")
	public SpeakerCell(Context context, SpeakerUnit unit,
			SpeakersViewController speakersViewController) {
		super(context);
		this.context = context;
		this.unit = unit;
		this.speakersViewController = speakersViewController;
		handler = new Handler();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.speaker_cell_base, this);


		// Each speaker starts outside the linked volume group; a speaker joins the group only when
		// its group-volume box is ticked.
		for(Speaker speaker : unit.getSpeakerList())
		{
			unit.addUnlinkVolumeSpeaker(speaker);
		}

		cellMain = (LinearLayout) findViewById(R.id.cell_main);
		cellTotal = (LinearLayout) findViewById(R.id.cell_total);
		dimLayout = findViewById(R.id.speakercell_dim_layout);

		thumbnailView = (SpeakerListThumbnailView) findViewById(R.id.thumbnail_view);
		thumbnailBackground = findViewById(R.id.thumbnail_holder);
		modeImageView = (ImageView) findViewById(R.id.mode_image_viewer);
		adultImageView = (ImageView) findViewById(R.id.play_adult_view);
		songTitle = (CustomizedTextView) findViewById(R.id.song_title_text);
		songArtist = (CustomizedTextView) findViewById(R.id.song_artist_text);

		// One AnimationDrawable is shared by the play-status icon; setPlayStatusIcon starts and
		// stops it rather than creating a new one.
		playStatusAnimation = (AnimationDrawable) context.getResources()
				.getDrawable(R.drawable.speakerlist_play_indicator_on);

		groupButton = (CustomizedButton) findViewById(R.id.group_button);
		surroundButton = (CustomizedButton) findViewById(R.id.surround_button);
		ungroupButton = (CustomizedButton) findViewById(R.id.ungroup_button);
		btDisconnectButton = (CustomizedButton) findViewById(R.id.bt_disconnect_button);

		// Surround starts enabled at full opacity; setFunctionButtonVisibility later changes only
		// its visibility and text.
		surroundButton.setEnabled(true);
		DisplayUtil.setViewAlpha(surroundButton, 1.0f);

		// When exactly two non-soundbar speakers are free for grouping and the master is one of
		// them, a two-speaker multichannel group is made at once; otherwise the multichannel setup
		// screen opens.
		surroundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Speaker master = null;
				master = unit.getMasterSpeaker();
				if (master != null) {
					List<Speaker> tempList = SpeakerList.getInstance()
							.getAvailableMultispkGroupSpeakers();
					List<Speaker> groupSpeaker = new ArrayList<Speaker>();
					for (Speaker speaker : tempList) {
						if (SpeakerType.SOUND_BAR != speaker.getSpeakerType()) {
							groupSpeaker.add(speaker);
						}
					}
					// The master is moved to index 0, so the other speaker always sits at index 1.
					// Example: a free list [B, A] with master A becomes [A, B], and B is the sub
					// speaker.
					if(groupSpeaker.size() == 2 && groupSpeaker.contains(master)) {
						groupSpeaker.remove(master);
						groupSpeaker.add(0, master);
						Speaker subSpeaker = groupSpeaker.get(1);

						// Sends SetGroupName to the master with the master's own name wrapped as
						// CDATA, so the new group takes that name.
						String currSpkIp = master.getIp();
						Formatter fmt = new Formatter();
						fmt.format("UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>",
								Attr.prepareCDataValue(master.getName()));
						MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(currSpkIp, fmt.toString());
						fmt.close();

						// When the master reports no AV source, an item of type speaker built from
						// the master's name and MAC is passed instead, so group creation always
						// receives a source.
						AVSourceItem item = master.getAvSource();
						if(item == null) {
							item = new AVSourceItem();
							item.setSourceName(master.getName());
							item.setSourceMacAddr(master.getMacAddress());
							item.setSourceType("speaker");
						}
						// After the group is requested, a SURROUND_STARTED notice is raised for
						// the master so listeners can react.
						ZoneCreator.setAutoCreateGroupMultich(master, subSpeaker, item);
						SpeakerStatusController.getInstance().notifyDataChanged(master,
								SpeakerDataType.SURROUND_STARTED);

					} else {
						// A single unit, or a non-single unit holding one speaker with a nonzero
						// zone index, starts a new multichannel setup; every other case edits the
						// existing one with the flag set to true.
						if (unit.isSingleUnit()
								|| (!unit.isSingleUnit() && unit.getSpeakerCount() == 1 &&unit.getZoneIndex() != 0)) {
							IntentSender.getInstance(context)
									.startMultiChannelSettingActivity(master);
						} else {
							IntentSender.getInstance(context)
									.editMultiChannelSettingActivity(master, true);
						}
					}
				}
			}
		});

		// Follows the same two-speaker shortcut as Surround but leaves out HTS speakers. With
		// exactly two left and the master among them, the group is created directly; otherwise a
		// dialog lets the user choose the members.
		groupButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Speaker master = null;
				master = unit.getMasterSpeaker();
				if (master != null) {
					List<Speaker> tempList = SpeakerList.getInstance()
							.getAvailableMultispkGroupSpeakers();
					List<Speaker> groupSpeaker = new ArrayList<Speaker>();
					for (Speaker speaker : tempList) {
						if (SpeakerType.HTS != speaker.getSpeakerType()) {
							groupSpeaker.add(speaker);
						}
					}
					if(groupSpeaker.size() == 2 && groupSpeaker.contains(master)) {
						groupSpeaker.remove(master);
						groupSpeaker.add(0, master);
						ZoneCreator.createGroup(groupSpeaker, unit);
						// The controller's start-group flag is set only on this direct path, after
						// createGroup.
						speakersViewController.setIsStartGroupFlag(true);
					} else {
						Dialog groupDialog = new GroupSelectDialog(context, unit, master, speakersViewController);
						groupDialog.show();
					}
				}
			}
		});

		// Ungroups the whole unit. An avsync master first asks for confirmation, and only the
		// second dialog button, labelled yes, goes ahead.
		ungroupButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WLog.d("SurroundTest", "ungroupButton click!!!!!!!");
				Speaker master = unit.getMasterSpeaker();
				if (master != null) {
					if ("avsync".equals(master.getAcmMode())) {
						DialogFactory
								.newCommonTwoBtnDialog(context,
										context.getString(R.string.ungroup),
										context.getString(
												R.string.menu_tree_missing_219),
										R.string.no, R.string.yes,
										new CommonTwoBtnDialog.ActionListener() {
											@Override
											public void onSecondButtonClick() {
												// The MAC address of every speaker is collected and
												// passed to startUngroup before
												// ZoneCreator.ungroupUnit runs. The direct path
												// below and the dim overlay's button use the same
												// order.
												List<String> ungroupList = new ArrayList<String>();
												for (Speaker speaker : unit) {
													ungroupList.add(speaker
															.getMacAddress());
												}
												speakersViewController
														.startUngroup(ungroupList);
												ZoneCreator.ungroupUnit(unit);
											}

											@Override
											public void onFirstButtonClick() {
											}
										}).show();
					} else {
						// Non-avsync masters ungroup right away, without a dialog.
						List<String> ungroupList = new ArrayList<String>();
						for (Speaker speaker : unit) {
							ungroupList.add(speaker.getMacAddress());
						}
						speakersViewController.startUngroup(ungroupList);
						ZoneCreator.ungroupUnit(unit);
					}
				}
			}
		});
		
		btDisconnectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Bluetooth disconnection enabled from FW 3021 and only for non-soundbar types
				Speaker masterSpeaker = unit.getMasterSpeaker();
				double speakerVersion = masterSpeaker.getNumericVersion();
				SpeakerType speakerType = masterSpeaker.getSpeakerType();
				
				// Example: version 3021.0 on a non-soundbar speaker sends DisconnectBluetooth and
				// records a pending function change keyed by the master's MAC. Version 3020.0, or
				// any soundbar, instead switches the master to MYPHONE mode and records MYPHONE as
				// the expected mode.
				if (speakerVersion >= 3021.0f  && speakerType != SpeakerType.SOUND_BAR) {
					CommandUtil.sendCommandToSpeaker(masterSpeaker.getIp(),"UIC?cmd=<name>DisconnectBluetooth</name>");
					SpeakerDataSetter.getInstance().setFunctionChangeChecker(masterSpeaker,null,masterSpeaker.getMacAddress());
					SpeakerDataSetter.getInstance().setDisconnectBluetooth(masterSpeaker);
					
				} else {
					SpeakerDataSetter.getInstance().setSpeakerMode(masterSpeaker,ModeType.MYPHONE, true);
					SpeakerDataSetter.getInstance().setFunctionChangeChecker(masterSpeaker,ModeType.MYPHONE,null);
				}
			}
		});

		// Tapping the info area, the music info, the thumbnail holder or the mode icon all select
		// this unit in the same way.
		View cellLayout = findViewById(R.id.cell_info);
		cellLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performSpeakerSelect();
			}
		});

		View musicInfoLayout = findViewById(R.id.music_info_layout);
		musicInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performSpeakerSelect();
			}
		});

		thumbnailBackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performSpeakerSelect();
			}
		});

		modeImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				performSpeakerSelect();
			}
		});

		refreshSpeakersView();
	}

	/**
	 * Narrow cells get fixed-width buttons. When the given width is below the 332dp dimension in
	 * pixels, Group, Surround and Ungroup are each set to the 75dp dimension; wider cells keep the
	 * layout's widths, and Bluetooth disconnect is never resized. MATCH_PARENT and WRAP_CONTENT
	 * are negative constants, so they also take the narrow branch.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		int cellMaxWidth = context.getResources().getDimensionPixelSize(
				R.dimen.dimen_332dp);
		int buttonWidth = context.getResources().getDimensionPixelSize(
				R.dimen.dimen_75dp);
		
		if(params.width < cellMaxWidth){
			LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) groupButton.getLayoutParams();
			buttonParams.width = buttonWidth;
			groupButton.setLayoutParams(buttonParams);
			
			LinearLayout.LayoutParams sbuttonParams = (LinearLayout.LayoutParams) surroundButton.getLayoutParams();
			sbuttonParams.width = buttonWidth;
			surroundButton.setLayoutParams(sbuttonParams);
			
			LinearLayout.LayoutParams ubuttonParams = (LinearLayout.LayoutParams) ungroupButton.getLayoutParams();
			ubuttonParams.width = buttonWidth;
			ungroupButton.setLayoutParams(ubuttonParams);
		}
	}

	/**
	 * Brings the rows in cellMain in line with the unit's speakers, then refreshes the overlay
	 * size, the selection stroke and the buttons. An empty unit hides the cell, but the rest of
	 * the method still runs.
	 */
	@SuppressLint("InflateParams")
	public void refreshSpeakersView() {
		// All of Speaker gone -> Hide!!
		if (unit.getSpeakerCount() == 0) {
			setVisibility(View.GONE);
		}

		// Walks backwards so that removing a row does not shift the indices still to visit. Rows
		// whose speaker MAC is no longer in the unit are dropped; untagged children are kept.
		for (int i = cellMain.getChildCount() - 1; i >= 0; i--) {
			View view = cellMain.getChildAt(i);
			Speaker tempSpeaker = (Speaker) view.getTag();
			if (tempSpeaker != null
					&& unit.getSpeakerByMacAddress(tempSpeaker.getMacAddress()) == null) {
				cellMain.removeView(view);
			}
		}

		// No master yet means the group is still forming, so the grouping overlay and its
		// 60-second timer start.
		Speaker master = unit.getMasterSpeaker();
		if (master == null) {
			showGrouping();
		}

		// Grouped path, taken for a non-single unit whose master's ACM mode is anything other than
		// aasync: only the master gets a row.
		if (master != null && !"aasync".equals(master.getAcmMode()) && !unit.isSingleUnit()) {
			// Grouped unit shows only the master speaker's view
			View checkView = cellMain.getChildAt(0);
			// If the first row already belongs to the master, all rows are cleared and the master
			// row is inflated afresh below; any other leftover rows stay.
			if (checkView != null) {
				Speaker tempSpeaker = (Speaker) checkView.getTag();
				if (tempSpeaker != null && tempSpeaker.equals(master)) {
					cellMain.removeAllViews();
				}
			}
			// The four-channel layout replaces the normal rows entirely and manages the grouping
			// overlay itself.
			if (isSupport4CHDemo(unit)) {
				refreshSpkViewfor4CHDemo(master);
				return;
			}
			for (Speaker speaker : unit) {
				if (master != null && speaker.equals(master)) {
					View view = findViewBySpeaker(speaker);
					if (view == null) {
						view = inflater.inflate(R.layout.speaker_item_layout, null);
						view.setTag(speaker);
						setButtonListener(view, speaker);
						cellMain.addView(view, 0);
					}
					setSpeakerInfo(view, speaker);
					displayModeInfo(speaker.getMode());
					// getSpkNum is compared with the number of speakers present. When every
					// expected member has joined, the overlay hides; otherwise it stays. Example:
					// 3 expected and 2 present keeps the grouping overlay.
					if (unit.getSpkNum() == unit.getSpeakerCount()) {
						hideGrouping();
					} else {
						showGrouping();
					}
				}
			}
		} else {
			// Per-speaker path: the master row goes to index 0 and other rows are appended. HTS
			// rows are collected and added after the loop, so they end up at the bottom.
			List<View> htsSpeakerView = new ArrayList<View>();
			for (Speaker speaker : unit) {
				View view = findViewBySpeaker(speaker);
				if (view == null) {
					view = inflater.inflate(R.layout.speaker_item_layout,null);
					view.setTag(speaker);
					setSpeakerInfo(view, speaker);
					setButtonListener(view, speaker);
					// A new master row goes first, its mode drives the header, and any mode other
					// than SUBDEVICE ends the grouping overlay.
					if (master != null && speaker.equals(master)) {
						unit.addUnlinkVolumeSpeaker(speaker);
						cellMain.addView(view, 0);

						ModeType modeType = speaker.getMode();
						displayModeInfo(modeType);
						if (modeType != ModeType.SUBDEVICE) {
							hideGrouping();
						}
						continue;
					}else{
						unit.addUnlinkVolumeSpeaker(speaker);
						// HTS rows are held back and added after the loop so they sit below all
						// other rows.
						if(speaker.getSpeakerType() == SpeakerType.HTS) {
							htsSpeakerView.add(view);
							continue;
						} else {
							cellMain.addView(view);
						}
					}
				}else {
				// An existing HTS row is discarded and re-inflated into the deferred list, so on
				// each refresh HTS rows move back to the end.
				if (speaker.getSpeakerType() == SpeakerType.HTS) {
					cellMain.removeView(view);
					view = inflater.inflate(R.layout.speaker_item_layout, null);
					view.setTag(speaker);
					htsSpeakerView.add(view);
					unit.addUnlinkVolumeSpeaker(speaker);
				}
				setSpeakerInfo(view, speaker);
				setButtonListener(view, speaker);

				ModeType modeType = speaker.getMode();
				// Without a master the header follows each speaker in turn, so the last speaker's
				// mode decides what shows; the grouping overlay is not touched here.
				if (master == null) {
					displayModeInfo(modeType);
					continue;
				}
				if (modeType != ModeType.SUBDEVICE) {
					hideGrouping();
				}
				}
			}

			for (View view : htsSpeakerView) {
				cellMain.addView(view);
			}
		}
		// The overlay height has to match the rows just added; resizeDimLayout waits for the next
		// layout pass to read that height.
		resizeDimLayout();

		refreshSelectedState();

		setFunctionButtonVisibility();
	}

	/**
	 * Gate for the four-channel layout, checked by refresh, volume, mute and setSpeakerInfo. It
	 * returns false for any unit, so callers take their normal per-speaker paths.
	 */
	public static boolean isSupport4CHDemo(SpeakerUnit unit) {
		return false;
	}

	/**
	 * Wires one row: option menu, battery icon, name tap, mute toggle, both volume bars and the
	 * group-volume box, then fills in the volume. It runs again whenever a row is refreshed, so
	 * listeners are replaced rather than stacked. For single-speaker units and avsync speakers it
	 * also removes the speaker from the unit's link list.
	 */
	private void setButtonListener(View view, Speaker speaker) {

		ImageButton optionButton = (ImageButton) view
				.findViewById(R.id.option_button);
		ImageView batteryStatus = (ImageView) view
				.findViewById(R.id.battery_status);
		// Assigns the shared field, so from here on it refers to this row's box.
		groupVolumeCheckbox = (CheckBox) view
				.findViewById(R.id.cb_group_volume);

		DisplayUtil.setViewAlpha(optionButton, 0.6f);
		final View cellTop = view.findViewById(R.id.cell_top);
		// HTS speakers, and LINK_MATE speakers whose zone type is 'S', get no option menu; the
		// button stays INVISIBLE rather than GONE, so it keeps its space.
		if (speaker != null
				&& (speaker.getSpeakerType() == SpeakerType.HTS || (speaker
						.getSpeakerType() == SpeakerType.LINK_MATE && 'S' == speaker
						.getZoneType()))) {
			optionButton.setVisibility(View.INVISIBLE);
		}
		// Speakers whose model name contains the listed code and whose zone type is 'S' lose the
		// option menu too; a null model name skips this check.
		if(speaker != null && speaker.getModelName() != null && speaker.getModelName().contains("H750")
		   && 'S' == speaker.getZoneType()) {
		   optionButton.setVisibility(View.INVISIBLE);
		}

		showBatteryStatus(speaker, batteryStatus);

		// Tapping the name selects the unit only for zone types other than 'S'.
		View speakerTitle = view.findViewById(R.id.name_click_layout);
		if (speaker != null && speaker.getZoneType() != 'S') {
			speakerTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performSpeakerSelect();
				}
			});
		}
		// Opens the option dialog aligned to the cell's right edge, just below the top of the row.
		optionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] topCellLoc = {0, 0};
				cellTop.getLocationOnScreen(topCellLoc);				
				int cellLeftPosition = topCellLoc[0];	//Cell left side position of screen
				int cellTopPosition = topCellLoc[1];	//Cell top side position of screen
								
				SpeakerOptionDialog dialog = new SpeakerOptionDialog(context, SpeakerCell.this, unit, speaker, speakersViewController);
				int cellWidthPixel = getWidth();
				int optBtnWidthPixel = context.getResources().getDimensionPixelSize(R.dimen.dimen_35dp);				
				int popupWidthPixel = context.getResources().getDimensionPixelSize(R.dimen.dimen_200dp);
				
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.gravity = Gravity.TOP | Gravity.LEFT;
				// Example: a cell left edge at 40 px, a cell width of 600 px and a popup width of
				// 300 px give x = 600 - 300 + 40 = 340, so the popup's right edge meets the cell's
				// at 640. y is the row's top plus the 35dp dimension in pixels.
				lp.x = cellWidthPixel - popupWidthPixel + cellLeftPosition; //align right
				lp.y = cellTopPosition + optBtnWidthPixel;
				lp.width = LayoutParams.WRAP_CONTENT;
				lp.height = LayoutParams.WRAP_CONTENT;
				dialog.show();		
				
			}
		});

		// The master is captured once per wiring. If the unit has no master at this point, the
		// mute and volume changes below do nothing until the row is wired again.
		final Speaker masterSpeaker = unit.getMasterSpeaker();
		ImageButton muteButton = (ImageButton) view
				.findViewById(R.id.spekaer_item_mute_button);
		muteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new status is the opposite of the tapped speaker's, and every target
				// receives that same value. Example: tapped speaker OFF and linked partner already
				// ON means both are set ON.
				MuteStatus muteStatus = speaker.getMuteStatus();
				SpeakerDataSetter dataSetter = SpeakerDataSetter.getInstance();
				if (masterSpeaker != null) {
					if(isSupport4CHDemo(unit)) {
						setMutefor4CHDemo(unit, getSpeakerInfoLocation(speaker),
								muteStatus == MuteStatus.ON ? MuteStatus.OFF
										: MuteStatus.ON);
					} else {
						// Avsync applies only to the master row of a multi-speaker unit; in that
						// case every speaker in the unit is muted together.
						boolean isAvsync = false;
						if(masterSpeaker.equals(speaker) && "avsync".equals(masterSpeaker.getAcmMode())
						   && unit.getSpeakerCount() > 1) {
						      isAvsync = true;
						}

						if (isAvsync) {
							for (Speaker spk : unit) {
								dataSetter.setSpeakerMute(
										spk,
										muteStatus == MuteStatus.ON ? MuteStatus.OFF
												: MuteStatus.ON, true);
							}
						} else if (unit.getSpeakerCount() != 1 && unit.getLinkVolumeSpeakerList() != null && unit.getLinkVolumeSpeakerList().contains(speaker)) {
							// Otherwise a linked speaker in a multi-speaker unit mutes the whole
							// linked list, and anything else mutes only this speaker.
							for (Speaker spk : unit.getLinkVolumeSpeakerList()) {
								dataSetter.setSpeakerMute(
										spk,
										muteStatus == MuteStatus.ON ? MuteStatus.OFF
												: MuteStatus.ON, true);
							}

						} else {
							WLog.d("groupvolume", "single volume");
							dataSetter.setSpeakerMute(
									speaker,
									muteStatus == MuteStatus.ON ? MuteStatus.OFF
											: MuteStatus.ON, true);
						}
					}
				}
			}
		});

		// Only a row that has a plain volume bar gets drag listeners; the group bar is wired
		// inside that same check.
		final SpeakerListVolumeProgressBar volumeProgressBar = (SpeakerListVolumeProgressBar) view
				.findViewById(R.id.volume_progress_bar);
		final SpeakerListGroupVolumeProgressBar groupVolumeProgressBar = (SpeakerListGroupVolumeProgressBar) view
				.findViewById(R.id.group_volume_progress_bar);
		if (volumeProgressBar != null && speaker != null) {
			volumeProgressBar.setMax(speaker.getMaxVolume());
			volumeProgressBar.setMusicBarListener(new BarListener() {
				@Override
				public void onStopTrackingTouch(MusicBar musicBar) {
					volumeProgressBar
							.setThumb(R.drawable.speakerlist_progress_thumb);
				}

				@Override
				public void onStartTrackingTouch(MusicBar seekBar) {
					volumeProgressBar
							.setThumb(R.drawable.speakerlist_progress_thumb_pressed);
				}

				// Each drag step updates lastVolume, cancels the pending trailing send and
				// schedules a new one 250 ms later. It also sends at once when more than 250 ms
				// have passed since the last immediate send. Example: after a quiet period, steps
				// at 0, 100, 200 and 300 ms send at 0 and at 300 (300 > 250), and the trailing
				// send at 550 repeats the last value.
				@Override
				public void onProgressChanged(MusicBar musicBar, int progress,
						boolean fromUser) {
					if (fromUser && masterSpeaker != null) {
						boolean isAvsync = false;
						if(masterSpeaker.equals(speaker) && "avsync".equals(masterSpeaker.getAcmMode())
						   && unit.getSpeakerCount() > 1) {
						      isAvsync = true;
						}
						lastVolume = progress;
						volumeHandler.removeCallbacksAndMessages(null);
						// Copied into a final local so the delayed Runnable keeps the avsync
						// decision made for this step.
						final boolean selectedComplexitySpeaker = isAvsync;
						volumeHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								sendVolume(speaker, lastVolume, selectedComplexitySpeaker);
							}
						}, VOLUME_SEND_DELAY);

						if (System.currentTimeMillis() - lastVolumeSendTime > VOLUME_SEND_DELAY) {
							lastVolumeSendTime = System.currentTimeMillis();
							sendVolume(speaker, progress, isAvsync);
						}
					}
				}
			});

			if(groupVolumeProgressBar != null) {
				groupVolumeProgressBar.setMax(speaker.getMaxVolume());
				groupVolumeProgressBar.setMusicBarListener(new BarListener() {


					@Override
					public void onStopTrackingTouch(MusicBar musicBar) {
						groupVolumeProgressBar
						.setThumb(R.drawable.speakerlist_progress_linked_thumb);
					}

					// While pressed, the thumb switches to the linked style, and the start of the
					// drag snapshots every linked speaker's volume for scaling.
					@Override
					public void onStartTrackingTouch(MusicBar seekBar) {
						groupVolumeProgressBar
								.setThumb(R.drawable.speakerlist_progress_linked_thumb_pressed);
						setLinkedVolume(speaker, true);
					}

					@Override
					public void onProgressChanged(MusicBar musicBar, int progress,
							boolean fromUser) {
						if (fromUser && masterSpeaker != null) {
							boolean isAvsync = false;
							if(masterSpeaker.equals(speaker) && "avsync".equals(masterSpeaker.getAcmMode())
							   && unit.getSpeakerCount() > 1) {
							      isAvsync = true;
							}
							lastVolume = progress;

							// Each step previews the scaled volumes on every linked speaker with
							// false passed as the send flag; the actual send goes through
							// sendVolume below.
							if(unit.getLinkVolumeSpeakerList() != null && unit.getLinkVolumeSpeakerList().contains(speaker)) {
								sendLinkedGroupVolume(speaker, false);
							}

							volumeHandler.removeCallbacksAndMessages(null);
							final boolean selectedComplexitySpeaker = isAvsync;
							volumeHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									sendVolume(speaker, lastVolume, selectedComplexitySpeaker);
								}
							}, VOLUME_SEND_DELAY);

							if (System.currentTimeMillis() - lastVolumeSendTime > VOLUME_SEND_DELAY) {
								lastVolumeSendTime = System.currentTimeMillis();
								sendVolume(speaker, progress, isAvsync);
							}
						}
					}
				});
			}
		}

		// Single-speaker units and avsync speakers have no group-volume box: it is hidden, the
		// mute button gets its left margin and the speaker leaves the link list. Otherwise the box
		// shows, checked to match current membership, with the matching bar visible.
		if (unit.getSpeakerCount() == 1 || speaker.getAcmMode().equals("avsync"))
		{
			groupVolumeCheckbox.setVisibility(View.GONE);
			setVolumeProgressColor(view, speaker, false);

			view.findViewById(R.id.mute_left_margin).setVisibility(View.VISIBLE);

			unit.removeLinkVolumeSpeaker(speaker);
		}
		else
		{
			groupVolumeCheckbox.setVisibility(View.VISIBLE);

			view.findViewById(R.id.mute_left_margin).setVisibility(View.GONE);

			if(unit.getLinkVolumeSpeakerList().contains(speaker)) {
				groupVolumeCheckbox.setChecked(true);
				setVolumeProgressColor(view, speaker, true);
			} else {
				groupVolumeCheckbox.setChecked(false);
				setVolumeProgressColor(view, speaker, false);
			}
		}

		// Ticking or unticking the box updates link-list membership and swaps which bar is
		// visible.
		groupVolumeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				sortingGroupVolume(isChecked, speaker);

				setVolumeProgressColor(view, speaker, isChecked);
			}
		});

		// Fills both bars and the mute icon from the speaker's current state.
		if (speaker != null) {
			setVolume(view, speaker);
		}
	}

	/**
	 * Linked speakers show the group bar and others show the plain bar, so only one of the two is
	 * visible at a time. The mute icon style is refreshed first from the row's box.
	 */
	private void setVolumeProgressColor(View view, Speaker speaker, boolean isGroup)
	{
		if(view != null) {
			final SpeakerListGroupVolumeProgressBar groupVolumeProgressBar = (SpeakerListGroupVolumeProgressBar) view
					.findViewById(R.id.group_volume_progress_bar);

			final SpeakerListVolumeProgressBar volumeProgressBar = (SpeakerListVolumeProgressBar) view
					.findViewById(R.id.volume_progress_bar);

			setMuteButtonColor(view, speaker);

			if(isGroup) {
				volumeProgressBar.setVisibility(View.GONE);
				groupVolumeProgressBar.setVisibility(View.VISIBLE);
			}
			else
			{
				volumeProgressBar.setVisibility(View.VISIBLE);
				groupVolumeProgressBar.setVisibility(View.GONE);
			}


		}
	}

	/**
	 * Chooses the _b_ mute icon set when the row's box is ticked, the unit holds more than one
	 * speaker and the ACM mode is aasync; otherwise it uses the _w_ set. The on or off variant
	 * follows the mute status.
	 */
	private void setMuteButtonColor(View view, Speaker speaker)	{
		if(view != null) {
			boolean isMute = speaker.getMuteStatus() == MuteStatus.ON;

			CheckBox groupCheckBox = (CheckBox) view
					.findViewById(R.id.cb_group_volume);

			ImageButton muteButton = (ImageButton) view
					.findViewById(R.id.spekaer_item_mute_button);

			if (groupCheckBox.isChecked() && unit.getSpeakerCount() != 1
					&& speaker.getAcmMode().equals("aasync")) {
				muteButton
						.setImageResource(isMute ? R.drawable.icon_mute_on_b_02_nor
								: R.drawable.icon_mute_off_b_02_nor);
			} else {
				muteButton
						.setImageResource(isMute ? R.drawable.icon_mute_on_w_02_nor
								: R.drawable.icon_mute_off_w_02_nor);
			}
		}
	}


	/**
	 * Adds the speaker to the unit's linked-volume list or removes it, to match the box.
	 */
	private void sortingGroupVolume(boolean isChecked, Speaker speaker)
	{
		WLog.d("groupvolume", "sortingGroupVolume speaker name = "+ speaker.getName());
		findViewBySpeaker(speaker);

		if (isChecked) {
			unit.addLinkVolumeSpeaker(speaker);
		} else {
			unit.removeLinkVolumeSpeaker(speaker);
		}
	}

	/**
	 * Brings a row's box in line with link-list membership after an outside change, then applies
	 * that membership again. setChecked fires the row's change listener when the state flips, and
	 * that listener also swaps the bar.
	 */
	private void sortingGroupVolume(Speaker speaker)
	{
		WLog.d("groupvolume", "sortingGroupVolume speaker name = "+ speaker.getName());
		final View view = findViewBySpeaker(speaker);

		boolean isChecked = unit.getLinkVolumeSpeakerList().contains(speaker);

		CheckBox groupVolumeCheckbox = (CheckBox) view.findViewById(R.id.cb_group_volume);
		groupVolumeCheckbox.setChecked(isChecked);
		sortingGroupVolume(isChecked, speaker);
	}


	/**
	 * The battery icon shows only for AMB_MOVABLE speakers. It stays hidden when the unit is an
	 * avsync group of more than one expected speaker, when the level is still the initial value,
	 * and when the charging status is null.
	 */
	private void showBatteryStatus(Speaker speaker,
			ImageView showBatteryStatus) {
		if(speaker== null || showBatteryStatus == null) return;
		if (speaker.getSpeakerType() != SpeakerType.AMB_MOVABLE) {
			showBatteryStatus.setVisibility(View.GONE);
		} else {

			if(unit != null && unit.getMasterSpeaker() != null && "avsync".equals(unit.getMasterSpeaker().getAcmMode()) && unit.getSpkNum() > 1) {
				showBatteryStatus.setVisibility(View.GONE);
			} else {
				int level = speaker.getBatteryStatus();
				String isCharging = speaker.getChargingStatus();

				WLog.d("BatteryStatus", "showBatteryStatus = " + level);
				WLog.d("BatteryStatus",
						"speaker.getChargingStatus() = " + isCharging);

				if (level == Attr.BATTERY_LEVEL_INIT || isCharging == null) {
					showBatteryStatus.setVisibility(View.GONE);
				}

				else {
					showBatteryStatus.setVisibility(View.VISIBLE);

					// While charging: level 0 shows the blinking error icon, 100 shows the full
					// icon, and anything in between shows the first charging icon.
					if (isCharging.equals("charging")){
						if (level == 0) {
							setBatteryStatusImage(showBatteryStatus,
									R.drawable.icon_charging_error);
						} else if (level == 100) {
							setBatteryStatusImage(showBatteryStatus,
									R.drawable.icon_charging_5);
						} else {
							setBatteryStatusImage(showBatteryStatus,
									R.drawable.icon_charging_1);
						}
					}
					else if(isCharging.equals("chargingerror")) {
						// A charging error shows the error icon without blinking, because the
						// image is set directly instead of through setBatteryStatusImage.
						showBatteryStatus.setImageResource(R.drawable.icon_charging_error);
						showBatteryStatus.setAnimation(null);
					}
					else {
						// On battery the level is bucketed: 1 to 9 gives icon 2, which blinks; 10
						// to 39 gives icon 3; 40 to 69 gives icon 4; 70 to 100 gives icon 5. Level
						// 0 or anything outside 1 to 100 shows the blinking error icon. Example:
						// 45 shows icon 4.
						if (level >= 1 && level < 10) {
							setBatteryStatusImage(showBatteryStatus,
									R.drawable.icon_charging_2);
						} else if (level >= 10 && level < 40) {
							setBatteryStatusImage(showBatteryStatus,
									R.drawable.icon_charging_3);
						} else if (level >= 40 && level < 70) {
							setBatteryStatusImage(showBatteryStatus,
									R.drawable.icon_charging_4);
						} else if (level >= 70 && level <= 100) {
							setBatteryStatusImage(showBatteryStatus,
									R.drawable.icon_charging_5);
						} else {
							setBatteryStatusImage(showBatteryStatus,
									R.drawable.icon_charging_error);
						}
					}
				}
			}
		}
	}

	/**
	 * The error icon and the second icon blink; any other icon clears a running animation.
	 */
	private void setBatteryStatusImage(ImageView showBatteryStatus,
			int resourceID) {
		showBatteryStatus.setImageResource(resourceID);
		if (resourceID == R.drawable.icon_charging_error
				|| resourceID == R.drawable.icon_charging_2) {
			setBlinkingAnimation(showBatteryStatus);
		} else {
			showBatteryStatus.setAnimation(null);
		}
	}

	private void setBlinkingAnimation(ImageView showBatteryStatus) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.anim_battery_charing_error);
		showBatteryStatus.setAnimation(anim);
	}

	/**
	 * Routes one volume value. The four-channel helper handles it when that layout applies;
	 * otherwise multichannel (avsync) rows set the whole unit, linked speakers in multi-speaker
	 * units get scaled linked volumes, and anything else sets the speaker alone. The single branch
	 * sends the lastVolume field, which callers set to the same value just before the call.
	 */
	private void sendVolume(Speaker speaker, int volume, boolean isMultiChannel) {
		WLog.d("groupvolume", "speaker = " + speaker.getName()
				+ ", sendVolume");
		if(isSupport4CHDemo(unit)) {
			setMCVolumefor4CHDemo(unit, getSpeakerInfoLocation(speaker), volume);
		} else {
		if (isMultiChannel) {
			SpeakerDataSetter.getInstance().setMCVolume(unit, volume);
		} else if (unit.getSpeakerCount() != 1 && unit.getLinkVolumeSpeakerList() != null && unit.getLinkVolumeSpeakerList().contains(speaker)){
			WLog.d("groupvolume", "group volume");
			sendLinkedGroupVolume(speaker, true);
		} else {
			WLog.d("groupvolume", "single volume");
			SpeakerDataSetter.getInstance().setSpeakerVolume(speaker, lastVolume,
					true);
		}
		}
	}

	/**
	 * On drag start, replaces the snapshot with the current volume of every speaker in the linked
	 * list of the unit found by this speaker's MAC. With isDrageStart false it only clears the
	 * snapshot, and nothing happens if the speaker is not linked.
	 */
	private void setLinkedVolume(Speaker speaker, boolean isDrageStart)
	{
		SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());

		if(unit.getLinkVolumeSpeakerList() != null  && unit.getLinkVolumeSpeakerList().contains(speaker)) {
			if(isDrageStart) {
				if(linkedSpeakerVolume != null) {
					linkedSpeakerVolume.clear();
				}
				for(Speaker spk : unit.getLinkVolumeSpeakerList()) {
					linkedSpeakerVolume.put(spk, spk.getVolume());
				}
			} else {
				if(linkedSpeakerVolume != null) {
					linkedSpeakerVolume.clear();
				}
			}
		}
	}

	/**
	 * Moves every linked speaker by the same share of its own range. Raising uses the share of
	 * headroom the dragged speaker covered, and lowering uses the share of its start volume it
	 * gave up. The send flag is passed through to the setter: the drag preview passes false and
	 * sendVolume passes true.
	 */
	public void sendLinkedGroupVolume(Speaker speaker, boolean isSendCommandToSpeaker)
	{

		int maxVol = speaker.getMaxVolume();
		int newVolumeValue;
		float oldVolume = linkedSpeakerVolume.get(speaker);
		float changedVolumeValue = (float)(lastVolume) - oldVolume;
		float changedVolumeRatio = 0;

		// Example of raising: max 30, start 10, dragged to 20 gives a change of +10 and a ratio of
		// 10*100/(30-10) = 50. A partner that started at 20 with max 30 becomes 20 +
		// (30-20)*50/100 = 25.
		if(changedVolumeValue > 0) {
			changedVolumeRatio = (changedVolumeValue * 100) / ((float)maxVol - oldVolume);
		} else if (changedVolumeValue < 0){
			// Example of lowering: a start of 10 dragged to 5 gives a ratio of (10-5)*100/10 = 50,
			// and a partner at 20 becomes 20 - 20*50/100 = 10. No change gives a ratio of 1, and
			// every partner keeps its snapshot value.
			changedVolumeRatio = ((oldVolume - (float)lastVolume) * 100) / oldVolume;
		} else {
			changedVolumeRatio = 1;
		}

		// The link list comes from the unit found by MAC in the global SpeakerList, not from the
		// cell's unit field.
		SpeakerUnit unit = SpeakerList.getInstance().
				getSpeakerUnitByMacAddress(speaker.getMacAddress());

		List<Speaker> linkVolumeSpeakerList = unit.getLinkVolumeSpeakerList();

		for(Speaker spk : linkVolumeSpeakerList) {
			if(changedVolumeValue > 0) {
				newVolumeValue = (int)(Float.valueOf(linkedSpeakerVolume.get(spk)) +
						((spk.getMaxVolume() - linkedSpeakerVolume.get(spk)) * changedVolumeRatio) / 100);
			} else if(changedVolumeValue < 0) {
				newVolumeValue = (int)(linkedSpeakerVolume.get(spk) -
						(((linkedSpeakerVolume.get(spk)) * changedVolumeRatio) / 100));
			} else {
				newVolumeValue = linkedSpeakerVolume.get(spk).intValue();
			}

			// The int cast cuts results toward zero, so 24.9 becomes 24; the ratio is passed along
			// with each value.
			SpeakerDataSetter.getInstance().setLinkedSpeakerVolume(spk, newVolumeValue, changedVolumeRatio, isSendCommandToSpeaker);
		}

	}

	/**
	 * Reads the country-code preference, which defaults to true when unset, applies it to
	 * LocationDevice, and runs the buyer-code location lookup for the connected speaker.
	 */
	void setCountryCodeSpeaker(){

		boolean conturyCodeDiable = MultiRoomUtil.getSharedPreference().readBoolean(
				LocationDevice.CountryCodeDisable, true);
		LocationDevice.setSettings(conturyCodeDiable);

		LocationDevice _ld = new LocationDevice();
		_ld.findLocationBuyerCase(SpeakerList.getInstance()
				.getConnectedSpeaker(), SpeakerList.getInstance()
				.getConnectedSpeaker().getBuyerCode());
	}

	/**
	 * A tap either makes this cell's master the connected speaker, or, when it already is, may
	 * switch to the phone tab if nothing is playing in Wi-Fi mode. The speaker list then closes,
	 * except when the master is in Bluetooth mode on a phone.
	 */
	private void performSpeakerSelect() {
		if (speakersViewController != null) {
			speakersViewController.closeNameEditPopup();
			Speaker master = unit.getMasterSpeaker();
			if(master != null){
				Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
				if(!master.equals(connectedSpeaker)) {
					((MainActivity) context).getBrowserViewManager().setClickSpeakerCell(true);
					SpeakerList.getInstance().setConnectedSpeaker(master);
				} else {
					NowPlaying nowPlaying = master.getNowPlaying();
					// An older-version master whose streaming state is CONNECTED, with no
					// now-playing data, closes the list at once and skips the country-code step.
					if (nowPlaying == null && master.getMode().isWifiMode()) {
						if(master.getVersionType() != SpeakerVersionType.NEW_TYPE && master.getSpotifyState() == SpotifyState.CONNECTED) {
							((MainActivity) context).hideSpeakerView();
							return;
						}
						((MainActivity) context).getBrowserViewManager().selectMyPhoneTab(true);
					}
				}

				// The country-code step runs both when the connected speaker changes and when it
				// stays the same.
				setCountryCodeSpeaker();

				// Bluetooth mode keeps the list open on phones; tablets always close it.
				if(master.getMode() != ModeType.BLUETOOTH || Constants.getIsTabletDevice()) {
					((MainActivity) context).hideSpeakerView();
				}
			}
		}
	}

	/**
	 * Decides which of the four buttons show and what they read, based on the master's mode, the
	 * unit's grouping and how many speakers are free. Nothing changes when the unit has no master.
	 */
	public void setFunctionButtonVisibility()
	{
		Speaker master = unit.getMasterSpeaker();

		if (master != null) {
			// Soundbars are removed from the multichannel-capable list before counting, and
			// isAbleGroup needs at least two speakers to remain.
			List<Speaker> availableMcSpeakerList = SpeakerList.getInstance().getAvailableMultiChSupportedSpeakers();
			List<Speaker> satList = new ArrayList<Speaker>();
			for (Speaker spk : availableMcSpeakerList) {
				if (spk.getSpeakerType() == SpeakerType.SOUND_BAR) {
					satList.add(spk);
				}
			}

			for (Speaker spk : satList) {
				availableMcSpeakerList.remove(spk);
			}

		int groupAvailableSpeakerCount = SpeakerList.getInstance()
				.getAvailableMultispkGroupSpeakers().size();
			boolean isAbleGroup = availableMcSpeakerList.size() >= 2;
			ModeType modeType = master.getMode();

			// Formed group: avsync shows Setup and Ungroup, while any other ACM mode shows Edit
			// and Ungroup; Bluetooth disconnect is hidden in both cases.
			if (!unit.isSingleUnit() && unit.getSpeakerCount() > 1) {
				if (master.getAcmMode().equals("avsync")) {
					groupButton.setVisibility(View.GONE);

					surroundButton.setVisibility(View.VISIBLE);
					surroundButton
							.setText(R.string.setup);

					ungroupButton.setVisibility(View.VISIBLE);
					ungroupButton.setText(R.string.ungroup);
					btDisconnectButton.setVisibility(View.GONE);
				} else {
					groupButton.setVisibility(View.VISIBLE);
					groupButton.setText(R.string.edit);

					surroundButton.setVisibility(View.GONE);

					ungroupButton.setVisibility(View.VISIBLE);
					ungroupButton.setText(R.string.ungroup);
					btDisconnectButton.setVisibility(View.GONE);

				}
			} else {
				// Ungrouped master that can host a multichannel group: not LINK_MATE, not in a
				// single-only mode, and with two non-soundbar candidates.
				if (master.getSpeakerType() != SpeakerType.LINK_MATE
						&& !modeType.isSingleMode()
						&& isAbleGroup) {

					ungroupButton.setVisibility(View.GONE);
					btDisconnectButton.setVisibility(View.GONE);

					AVSourceItem item = master.getAvSource();
					// TV, BD player or PVR sources hide Group; otherwise Group shows only when
					// more than one speaker is free to group.
					if (modeType.isAvSourceMode()
							&& item != null
							&& (item.getSourceType().equalsIgnoreCase("tv")
									|| item.getSourceType()
											.equalsIgnoreCase("bdp") || item
									.getSourceType().equalsIgnoreCase("pvr"))) {
						groupButton.setVisibility(View.GONE);
					} else {
						groupButton
								.setVisibility((groupAvailableSpeakerCount > 1) ? View.VISIBLE
										: View.GONE);
						groupButton.setText(R.string.group);
					}
					
					// A soundbar in a soundbar-group mode never shows Group, whatever the checks
					// above decided.
					if(master.getSpeakerType() == SpeakerType.SOUND_BAR && modeType.isSoundBarGroup()) {
						groupButton.setVisibility(View.GONE);
					}

					if(modeType.isAvSourceMode() &&
					   item != null &&
					   item.getSourceType().equalsIgnoreCase("bdhts")) {
					   surroundButton.setVisibility(View.GONE);
					} else {
						// For a soundbar, Surround is hidden and the method returns early when the
						// mode supports none of multichannel, cable or Wi-Fi, or when the model
						// name contains the listed code. The early return skips the count check
						// below.
						if (master.getSpeakerType() == SpeakerType.SOUND_BAR) {
							if (!modeType.isSATSupportMultich()
									&& !modeType.isCableConnectionMode()
									&& !modeType.isWifiMode()) {
								surroundButton.setVisibility(View.GONE);
								return;
							} else {
								if (master.getModelName().contains("K950")) {
									surroundButton.setVisibility(View.GONE);
									return;
								}
							}
						}
						// Otherwise Surround shows with the multichannel label once at least two
						// speakers are free.
						if(groupAvailableSpeakerCount < 2) {
							surroundButton.setVisibility(View.GONE);
						} else {
							surroundButton.setVisibility(View.VISIBLE);
							surroundButton
									.setText(R.string.speaker_multich);
						}
					}



				} else {
					// Master that cannot host multichannel: Surround and Ungroup hide, and
					// Bluetooth disconnect shows only in BLUETOOTH mode.
					surroundButton.setVisibility(View.GONE);
					AVSourceItem item = master.getAvSource();
					// && binds tighter than ||, so this reads: single mode, OR (AV source mode AND
					// a TV, BD player or PVR source).
					if (modeType.isSingleMode()
							|| (modeType.isAvSourceMode())
							&& item != null
							&& (item.getSourceType().equalsIgnoreCase("tv")
									|| item.getSourceType()
											.equalsIgnoreCase("bdp") || item
									.getSourceType().equalsIgnoreCase("pvr"))) {
						groupButton.setVisibility(View.GONE);
					} else if (groupAvailableSpeakerCount > 1) {
						groupButton.setVisibility(View.VISIBLE);
					} else {
						groupButton.setVisibility(View.GONE);
					}
					if(master.getSpeakerType() == SpeakerType.SOUND_BAR && modeType.isSoundBarGroup()) {
						groupButton.setVisibility(View.GONE);
					}
					groupButton.setText(R.string.group);

					ungroupButton.setVisibility(View.GONE);
					if(master.getMode() == ModeType.BLUETOOTH) {
						btDisconnectButton.setVisibility(View.VISIBLE);
					} else {
						btDisconnectButton.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Sets both bars to the speaker's volume, cut to int, and then enables or dims mute. In a
	 * grouped unit the master's player decides, and PANDORA disables mute. In a single unit
	 * PANDORA disables mute only while its play status is set and not STOP. When mute stays
	 * enabled, the bars return to full opacity and the status shield hides.
	 */
	private void setVolume(View view, Speaker speaker) {
		if (view != null) {
			boolean isMute = speaker.getMuteStatus() == MuteStatus.ON;
			ImageButton muteButton = (ImageButton) view
					.findViewById(R.id.spekaer_item_mute_button);

			setMuteButtonColor(view, speaker);
			SpeakerUnit spkunit = SpeakerList.getInstance()
					.getSpeakerUnitByMacAddress(speaker.getMacAddress());

			View volumeControlSheild = view.findViewById(R.id.speaker_status_control_sheild);
			final SpeakerListVolumeProgressBar volumeProgressBar = (SpeakerListVolumeProgressBar) view
					.findViewById(R.id.volume_progress_bar);
			final SpeakerListGroupVolumeProgressBar groupVolumeProgressBar = (SpeakerListGroupVolumeProgressBar) view
					.findViewById(R.id.group_volume_progress_bar);

			volumeProgressBar.setProgress((int) speaker.getVolume());
			groupVolumeProgressBar.setProgress((int) speaker.getVolume());

			if (spkunit != null && !spkunit.isSingleUnit()) {
				// A grouped unit with no master leaves the mute button and the shield as they
				// were.
				if (spkunit.getMasterSpeaker() != null) {
					PlayerType playertype = spkunit.getMasterSpeaker()
							.getNowPlaying().getPlayerType();
					if (playertype != null
							&& playertype.equals(PlayerType.PANDORA)) {
						muteButton.setEnabled(false);
						DisplayUtil.setViewAlpha(muteButton, 0.3f);
					} else {
						muteButton.setEnabled(true);
						DisplayUtil.setViewAlpha(muteButton, 1.0f);
						DisplayUtil.setViewAlpha(volumeProgressBar, 1.0f);
						DisplayUtil.setViewAlpha(groupVolumeProgressBar, 1.0f);
						volumeControlSheild.setVisibility(View.GONE);
					}
				}

			} else {
				PlayerType playertype = speaker.getNowPlaying()
						.getPlayerType();
				PlayStatus playStatus = speaker.getNowPlaying()
						.getPlayStatus();
				if (playertype != null
						&& playertype.equals(PlayerType.PANDORA)
						 && playStatus != null
						 && playStatus != PlayStatus.STOP)  {
					muteButton.setEnabled(false);
					DisplayUtil.setViewAlpha(muteButton, 0.3f);
				} else {
					muteButton.setEnabled(true);
					DisplayUtil.setViewAlpha(muteButton, 1.0f);
					DisplayUtil.setViewAlpha(volumeProgressBar, 1.0f);
					DisplayUtil.setViewAlpha(groupVolumeProgressBar, 1.0f);
					volumeControlSheild.setVisibility(View.GONE);
				}

			}
		}
	}

	public void showNameEdit(Speaker speaker) {
		speakersViewController.showNameEditPopup(unit, speaker);
	}

	/**
	 * Linear search over cellMain by the Speaker tag, compared with equals; returns null when no
	 * row matches.
	 */
	public View findViewBySpeaker(Speaker speaker) {
		for (int i = 0; i < cellMain.getChildCount(); i++) {
			View view = cellMain.getChildAt(i);
			Speaker tempSpeaker = (Speaker) view.getTag();
			if (tempSpeaker != null && tempSpeaker.equals(speaker)) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Outlines the cell when its master is the connected speaker; resource 0 removes the
	 * background.
	 */
	public void refreshSelectedState() {
		if (unit != null) {
			Speaker master = unit.getMasterSpeaker();
			Speaker connectedSpeaker = SpeakerList.getInstance()
					.getConnectedSpeaker();
			boolean isSelected = master != null && master.equals(connectedSpeaker);
			setBackgroundResource(isSelected ? R.drawable.stroke_white_alpha_background_80_6dp : 0);
		}
	}

	/**
	 * Applies one change notice. For the master: music and AV-source changes redraw the header;
	 * mode and connection changes also end the grouping overlay unless the mode is SUBDEVICE, and
	 * redraw the master row; Bluetooth auto-connect start and end show and hide the loading
	 * overlay. A notice for any other speaker redraws all rows.
	 */
	public void refreshSpeakerData(Speaker speaker, SpeakerDataType dataType) {
		Speaker master = unit.getMasterSpeaker();
		if (speaker != null && speaker.equals(master)) {
			if (dataType == SpeakerDataType.CHANGE_MUSIC_STATUS
					|| dataType == SpeakerDataType.CHANGE_PLAY_STATUS
					|| dataType == SpeakerDataType.CHANGE_MUSIC_INFO) {
				displayModeInfo(speaker.getMode());
			} else if (dataType == SpeakerDataType.CHANGE_MODE
					|| dataType == SpeakerDataType.CHANGE_CONNECTION_STATUS) {
				displayModeInfo(speaker.getMode());
				if (speaker.getMode() != ModeType.SUBDEVICE) {
					hideGrouping();
				}
				View view = findViewBySpeaker(master);
				if (view != null) {
					setSpeakerInfo(view, master);
				}
			} else if (dataType == SpeakerDataType.CHANGE_AV_SOURCE) {
				displayModeInfo(speaker.getMode());
			}

			// Streaming-state and player-kill notices redraw only the header; every other notice
			// for the master also redraws each row.
			if (dataType == SpeakerDataType.CAHNGE_SPOTIFY_STATE
					|| dataType == SpeakerDataType.KILL_PLAYER) {
				displayModeInfo(speaker.getMode());
			} else {
				for (Speaker tempSpeaker : unit) {
					View view = findViewBySpeaker(tempSpeaker);
					if (view != null) {
						setSpeakerInfo(view, tempSpeaker);
					}
				}
			}

			if (dataType == SpeakerDataType.AUTO_A2DP_CONNECT_STARTED) {
				showLoading();
			} else if (dataType == SpeakerDataType.AUTO_A2DP_CONNECT_COMPLETED) {
				hideLoading();
			}
		}
		else {
			for (Speaker tempSpeaker : unit) {
				View view = findViewBySpeaker(tempSpeaker);
				if (view != null) {
					setSpeakerInfo(view, tempSpeaker);
				}
			}
		}

		if(speaker != null &&dataType == SpeakerDataType.CHANGE_GROUP_VOLUME_LIST ) {
			sortingGroupVolume(speaker);
		}

		// Volume and mute changes refresh that speaker's row; if the speaker has no row, setVolume
		// ignores the null view.
		if (dataType == SpeakerDataType.CHANGE_VOLUME
				|| dataType == SpeakerDataType.CHANGE_MUTE) {
			setVolume(findViewBySpeaker(speaker), speaker);
		}

		// A failed ungroup while the master is in Bluetooth or Sound Share mode brings up the
		// retry overlay with its Ungroup button.
		if (speaker != null && speaker.equals(master)
				&& dataType == SpeakerDataType.UNGROUP_FAILED
				&& (speaker.getMode() == ModeType.BLUETOOTH || speaker.getMode() == ModeType.SOUND_SHARE)) {
			showUngroup();
		}
	}

	/**
	 * Writes a row's name, then its volume, the soundbar status shield and the LINK_MATE output
	 * shield, in that order, so the last two can dim what setVolume just restored.
	 */
	public void setSpeakerInfo(View view, Speaker speaker) {
		final Speaker masterSpeaker = unit.getMasterSpeaker();

		if(isSupport4CHDemo(unit)) {
			updateSpkInfoFor4CHDemo(view, speaker, getSpeakerInfoLocation(speaker));
		} else {

		char zoneType = speaker.getZoneType();
		// HTS speakers in a Wi-Fi mode with zone type 'S' lose the option button.
		if(speaker.getMode().isWifiMode() && zoneType == 'S' &&
		   speaker.getSpeakerType() == SpeakerType.HTS) {
		   ((ImageButton)(view.findViewById(R.id.option_button))).setVisibility(View.INVISIBLE);
		}

		// The master row of a complete avsync group with more than one speaker is labelled with
		// the group name plus a channel count; every other row shows the speaker's own name.
		if (masterSpeaker != null
				&& !unit.isSingleUnit()
				&& "avsync".equals(masterSpeaker
						.getAcmMode()) && speaker.equals(masterSpeaker) && unit
				.getSpeakerCount() == unit.getSpkNum() && unit
				.getSpeakerCount() > 1) {
			String mcCountString;
			WLog.d("SpeakerTest", "masterSpeaker.getModelName() = "+masterSpeaker.getModelName());

			// Channel count: a soundbar master whose model name contains one of the four listed
			// codes, with three speakers, gives 5; any other soundbar with three speakers gives 4;
			// otherwise the count is the number of speakers. Example: two speakers give
			// "Name(2CH)".
			if(masterSpeaker.getSpeakerType() == SpeakerType.SOUND_BAR &&
				(masterSpeaker.getModelName().contains("J8500") || masterSpeaker.getModelName().contains("K650")
				 || masterSpeaker.getModelName().contains("K850") || masterSpeaker.getModelName().contains("K950")) && unit.getSpeakerCount() == 3) {
				mcCountString = "5";
			} else if(masterSpeaker.getSpeakerType() == SpeakerType.SOUND_BAR && unit.getSpeakerCount() == 3) {
				mcCountString = "4";
			} else {
				mcCountString = ""+unit.getSpeakerCount();
			}

			if(speaker != null) {
				WLog.d("GroupNameTest", "setSpeakerInfo : " + speaker.getGroupName());
				// A missing group name logs a stack trace along with the value.
				if(speaker.getGroupName() == null) {
					Throwable t = new Throwable();
					WLog.d("GroupNameTest", "setSpeakerInfo : " + speaker.getGroupName(),t);
				}
			}
			((TextView) view.findViewById(R.id.speaker_name))
					.setText(speaker.getGroupName()
							+ "("
							+ mcCountString
							+ "CH)");
			((TextView) view.findViewById(R.id.speaker_name)).setSelected(true);
		} else {
			((TextView) view.findViewById(R.id.speaker_name)).setText(speaker
					.getName());
			((TextView) view.findViewById(R.id.speaker_name)).setSelected(true);
		}

		setVolume(view, speaker);
		setSpeakerStatus(speaker);
		setLinkMateOutput(speaker);
		}
	}

	/**
	 * Fills the header from the master's state: thumbnail or input icon, title and subtitle, play
	 * indicator and thumbnail circle. Wi-Fi content modes and MYPHONE/ALLSHARE show track data
	 * only when a non-empty song name exists. Fixed inputs show the input name and connection
	 * state with the indicator off. The method always ends by recomputing the buttons.
	 */
	private void displayModeInfo(ModeType modeType) {
		final Speaker master = unit.getMasterSpeaker();
		if (master != null) {
			NowPlaying nowPlaying = master.getNowPlaying();
			if (nowPlaying != null) {
				PlayerType playerType = nowPlaying.getPlayerType();
				setThumbnailBackground(playerType);
			}

			// The player type prefers the master's now-playing data, falls back to the app's
			// current player, and otherwise stays NULL.
			if (modeType.isWifiCpmMode()) {
				thumbnailBackground.setVisibility(View.VISIBLE);
				modeImageView.setVisibility(View.INVISIBLE);

				nowPlaying = master.getNowPlaying();
				Player player = ConnectedPlayerManager.getInstance()
						.getCurrentPlayer();

				PlayerType playerType = PlayerType.NULL;
				if (nowPlaying != null) {
					playerType = nowPlaying.getPlayerType();
				} else if (player != null) {
					playerType = player.getType();
				}

				// Older-version masters whose streaming state is CONNECTED show a fixed service
				// card instead of track data.
				if(master.getVersionType() != SpeakerVersionType.NEW_TYPE && master.getSpotifyState() == SpotifyState.CONNECTED) {
					thumbnailView.setThumbnailResource(R.drawable.icon_b_service_spotify);
					displaySongInfo(context.getString(R.string.spotify), context.getString(R.string.connected),"");
					setPlayStatusIcon(PlayStatus.OFF);
					setThumbnailBackground(PlayerType.SPOTIFY);
				} else {

					// Track data needs a play status other than NULL or OFF and a non-empty song
					// name, so a paused track with a name still shows. The thumbnail value is
					// stored as the view tag before loading.
					if (nowPlaying != null) {
						PlayStatus playStatus = nowPlaying.getPlayStatus();
						if (playStatus != PlayStatus.NULL
								&& playStatus != PlayStatus.OFF
								&& nowPlaying.getSongName() != null
								&& !nowPlaying.getSongName().isEmpty()) {
							setPlayStatusIcon(playStatus);
							displaySongInfo(nowPlaying.getSongName(),
									nowPlaying.getArtistName(),nowPlaying.getAdult());
                            thumbnailView.setTag(nowPlaying.getThumbnail());
                            thumbnailView.setThumbnail(nowPlaying
                                    .getThumbnail());

						} else {
							setNoMusic(master);
						}
					} else {
						setNoMusic(master);
					}
					setThumbnailBackground(playerType);
				}
			} else if (modeType == ModeType.BLUETOOTH) {
				// Bluetooth and Sound Share show the paired device name when connected, and a
				// ready label otherwise.
				thumbnailBackground.setVisibility(View.INVISIBLE);
				modeImageView.setVisibility(View.VISIBLE);
				modeImageView.setImageResource(R.drawable.img_home_bluetooth_02);

				if (master.getConnectionStatus() == ConnectionStatus.CONNECTED) {
					displaySongInfo(context.getString(R.string.bluetooth),
							master.getDeviceName(),"");
				} else {
					displaySongInfo(context.getString(R.string.bluetooth),
							context.getString(R.string.ready),"");
				}
				setPlayStatusIcon(PlayStatus.OFF);
			} else if (modeType == ModeType.SOUND_SHARE) {
				thumbnailBackground.setVisibility(View.INVISIBLE);
				modeImageView.setVisibility(View.VISIBLE);
				modeImageView.setImageResource(R.drawable.img_home_tv_02);

				if (master.getConnectionStatus() == ConnectionStatus.CONNECTED) {
					displaySongInfo(context.getString(R.string.soundshare),
							master.getDeviceName(),"");
				} else {
					displaySongInfo(context.getString(R.string.soundshare),
							context.getString(R.string.ready),"");
				}
				setPlayStatusIcon(PlayStatus.OFF);
			} else if (modeType == ModeType.AUX) {
				thumbnailBackground.setVisibility(View.INVISIBLE);
				modeImageView.setVisibility(View.VISIBLE);

				// LINK_MATE uses the second AUX icon with no connection state; other speakers
				// report connected or not connected.
				if (master.getSpeakerType() == SpeakerType.LINK_MATE) {
					modeImageView.setImageResource(R.drawable.img_home_aux2_02);
					displaySongInfo(context.getString(R.string.aux), "","");
				} else {
					modeImageView.setImageResource(R.drawable.img_home_aux1_02);
					if (master.getConnectionStatus() == ConnectionStatus.CONNECTED) {
						displaySongInfo(context.getString(R.string.aux),
								context.getString(R.string.connected),"");
					} else {
						displaySongInfo(context.getString(R.string.aux),
								context.getString(R.string.not_connected),"");
					}
				}
				setPlayStatusIcon(PlayStatus.OFF);
			} else if (modeType == ModeType.HDMI) {
				thumbnailBackground.setVisibility(View.INVISIBLE);
				modeImageView.setVisibility(View.VISIBLE);
				modeImageView.setImageResource(R.drawable.img_home_hdmi_02);
				displaySongInfo(context.getString(R.string.hdmi), "","");
				setPlayStatusIcon(PlayStatus.OFF);
			} else if (modeType == ModeType.HDMI1) {
				thumbnailBackground.setVisibility(View.INVISIBLE);
				modeImageView.setVisibility(View.VISIBLE);
				modeImageView.setImageResource(R.drawable.img_home_hdmi_02);
				displaySongInfo(context.getString(R.string.hdmi1), "","");
				setPlayStatusIcon(PlayStatus.OFF);
			} else if (modeType == ModeType.HDMI2) {
				thumbnailBackground.setVisibility(View.INVISIBLE);
				modeImageView.setVisibility(View.VISIBLE);
				modeImageView.setImageResource(R.drawable.img_home_hdmi_02);
				displaySongInfo(context.getString(R.string.hdmi2), "","");
				setPlayStatusIcon(PlayStatus.OFF);
			} else if (modeType == ModeType.OPTICAL) {
				thumbnailBackground.setVisibility(View.INVISIBLE);
				modeImageView.setVisibility(View.VISIBLE);
				// Soundbars label the optical input with the D.IN string.
				if (master.getSpeakerType() == SpeakerType.SOUND_BAR) {
					displaySongInfo(context.getString(R.string.d_in), "","");
				} else {
					displaySongInfo(context.getString(R.string.optical), "","");
				}
				modeImageView.setImageResource(R.drawable.img_home_optical_02);
				setPlayStatusIcon(PlayStatus.OFF);
			} else if (modeType == ModeType.USB) {
				thumbnailBackground.setVisibility(View.INVISIBLE);
				modeImageView.setVisibility(View.VISIBLE);
				modeImageView.setImageResource(R.drawable.img_home_usb_02);
				// Only NEW_TYPE masters show USB track info; other masters, or a missing or empty
				// track, fall back to the USB connection label.
				if(master.getVersionType() == SpeakerVersionType.NEW_TYPE) {
					nowPlaying = master.getNowPlaying();
					if(nowPlaying != null) {
						PlayStatus playStatus = nowPlaying.getPlayStatus();
						if (playStatus != PlayStatus.NULL
								&& playStatus != PlayStatus.OFF
								&& nowPlaying.getSongName() != null
								&& !nowPlaying.getSongName().isEmpty()) {
							setPlayStatusIcon(playStatus);
							displaySongInfo(nowPlaying.getSongName(),
									nowPlaying.getArtistName(),nowPlaying.getAdult());
						} else {
							dislpayDefaultUsbInfo(master);
						}
					} else {	//nowPlaying is null
						dislpayDefaultUsbInfo(master);
					}
				} else {
				dislpayDefaultUsbInfo(master);
				}
			} else if (modeType == ModeType.COAXIAL) {
				thumbnailBackground.setVisibility(View.INVISIBLE);
				modeImageView.setVisibility(View.VISIBLE);
				modeImageView.setImageResource(R.drawable.img_home_coaxial_02);
				displaySongInfo(context.getString(R.string.coaxial), "","");
				setPlayStatusIcon(PlayStatus.OFF);
			} else if (modeType == ModeType.DEVICE) {
				// External device: the title is the source name, and the icon follows the source
				// type, with tv and bdhts getting their own icons and any other type the BD player
				// icon. Without a source, the TV icon shows with empty text.
				setPlayStatusIcon(PlayStatus.OFF);
				AVSourceItem item = master.getAvSource();
				thumbnailBackground.setVisibility(View.INVISIBLE);
				modeImageView.setVisibility(View.VISIBLE);

				if (item != null && item.getSourceType() != null) {
					displaySongInfo(item.getSourceName(), "","");
					if (item.getSourceType().equals("tv")) {
						modeImageView.setImageResource(R.drawable.img_home_tv_02);
					} else if (item.getSourceType().equals("bdhts")) {
						modeImageView.setImageResource(R.drawable.img_home_hts_02);
					} else {
						modeImageView.setImageResource(R.drawable.img_home_bdplayer_02);
					}
				} else {
					modeImageView.setImageResource(R.drawable.img_home_tv_02);
					displaySongInfo("", "","");
				}

			} else if (modeType == ModeType.MYPHONE
					|| modeType == ModeType.ALLSHARE) {

				// MYPHONE and ALLSHARE load the thumbnail whenever now-playing data exists, even
				// when the no-music text replaces the track.
				nowPlaying = master.getNowPlaying();

				thumbnailBackground.setVisibility(View.VISIBLE);
				modeImageView.setVisibility(View.INVISIBLE);
				if(nowPlaying != null) {

					thumbnailView.setTag(nowPlaying.getThumbnail());
					thumbnailView.setThumbnail(nowPlaying.getThumbnail());
					PlayStatus playStatus = nowPlaying.getPlayStatus();
					// Track data is skipped when the now-playing entry is flagged as another mode.
					if (nowPlaying.getSongName() != null && !nowPlaying.isOtherMode() &&
							!nowPlaying.getSongName().isEmpty()) {
						thumbnailView.setTag(nowPlaying.getThumbnail());
						thumbnailView.setThumbnail(nowPlaying.getThumbnail());
						setPlayStatusIcon(playStatus);
						displaySongInfo(nowPlaying.getSongName(),
								nowPlaying.getArtistName(),
								nowPlaying.getAdult());

					} else {
						setNoMusic(master);
					}

				} else {
					setNoMusic(master);
				}
			} else if (modeType == ModeType.SUBDEVICE) {
				thumbnailBackground.setVisibility(View.VISIBLE);
				modeImageView.setVisibility(View.INVISIBLE);
				// SUBDEVICE redraws only when the unit holds this one speaker, which it treats as
				// still grouping.
				if (unit.getSpeakerCount() == 1) {
					showGrouping();
					setPlayStatusIcon(PlayStatus.OFF);
					thumbnailView.setThumbnailResource(R.drawable.img_default_02);

				}
			} else if (modeType == ModeType.MSF) {
				thumbnailBackground.setVisibility(View.VISIBLE);
				modeImageView.setVisibility(View.INVISIBLE);
				thumbnailView.setThumbnailResource(R.drawable.img_home_speakerlist_smartview_01);
				displaySongInfo(context.getString(R.string.smart_view), "","");
				setPlayStatusIcon(PlayStatus.OFF);
			} else {
				// Any other mode shows the no-music card.
				thumbnailBackground.setVisibility(View.VISIBLE);
				modeImageView.setVisibility(View.INVISIBLE);
				setNoMusic(master);
			}
		} else {
			// 마스터 스피커를 찾을수 없을때. 초기 검색 화면을 보여줘야 한다.
			showGrouping();
		}
		setFunctionButtonVisibility();
	}

	/**
	 * USB label by connection status: connected, no file, or not connected for every other status.
	 */
	private void dislpayDefaultUsbInfo(Speaker master) {
		if (master.getConnectionStatus() == ConnectionStatus.CONNECTED) {
			displaySongInfo(context.getString(R.string.usb),
					context.getString(R.string.connected),"");
		} else if (master.getConnectionStatus() == ConnectionStatus.NO_FILE) {
			displaySongInfo(context.getString(R.string.usb),
					context.getString(R.string.no_file),"");
		} else {
			displaySongInfo(context.getString(R.string.usb),
					context.getString(R.string.not_connected),"");
		}
		setPlayStatusIcon(PlayStatus.OFF);
	}

	/**
	 * A streaming service that is connected and playing shows the service card; anything else
	 * shows the default thumbnail with the no-music text.
	 */
	private void setNoMusic(Speaker master) {
		if(master.getSpotifyState() == SpotifyState.CONNECTED && master.getNowPlaying().getPlayStatus() == PlayStatus.PLAY) {
		 thumbnailView.setThumbnailResource(R.drawable.icon_b_service_spotify);
		 displaySongInfo(context.getString(R.string.spotify), context.getString(R.string.connected),"");
		 setPlayStatusIcon(PlayStatus.OFF);
		 setThumbnailBackground(PlayerType.SPOTIFY);
		} else {
		thumbnailView.setThumbnailResource(R.drawable.img_default_02);
		displaySongInfo(context.getString(R.string.no_music), "","");
		setPlayStatusIcon(PlayStatus.OFF);
		}
	}

	/**
	 * Draws a colored circle behind the thumbnail, chosen by player type. Example: a 120×100
	 * holder draws a 100×100 circle. Before the first layout, when either side is 0, the 102dp
	 * dimension is used for both sides.
	 */
	@SuppressLint("NewApi")
	public void setThumbnailBackground(PlayerType playerType) {
		CircleBackgroundUtils.BackgroundType backgroundType = CircleBackgroundUtils
				.getBackgroundType(playerType);

		Resources resources = context.getResources();
		int defaultSize = resources
				.getDimensionPixelSize(R.dimen.dimen_102dp);
		int width = defaultSize;
		int height = defaultSize;
		if (thumbnailBackground.getWidth() > 0
				&& thumbnailBackground.getHeight() > 0) {
			width = Math.min(thumbnailBackground.getWidth(),
					thumbnailBackground.getHeight());
			height = width;
		}

		Drawable backgroundDrawable = CircleBackgroundUtils
				.makeCircleDrawable(backgroundType, width, height);

		// setBackground exists from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			thumbnailBackground.setBackground(backgroundDrawable);
		} else {
			thumbnailBackground.setBackgroundDrawable(backgroundDrawable);
		}
	}

	/**
	 * Only PLAY and RESUME show the animated indicator; STOP, PAUSE, OFF and NULL hide it and stop
	 * the shared animation.
	 */
	private void setPlayStatusIcon(PlayStatus playStatus) {
		ImageView playStatusView = (ImageView) findViewById(R.id.play_status_view);
		switch (playStatus) {
		case PLAY:
		case RESUME:
			playStatusView.setVisibility(View.VISIBLE);
			playStatusView.setImageDrawable(playStatusAnimation);
			playStatusAnimation.start();
			break;
		case STOP:
		case PAUSE:
			playStatusView.setVisibility(View.INVISIBLE);
			playStatusAnimation.stop();
			break;
		case OFF:
		case NULL:
			playStatusView.setVisibility(View.INVISIBLE);
			playStatusAnimation.stop();
			break;
		}
	}

	private void displaySongInfo(String title, String artist, String adult) {
		songTitle.setText(title);
		songArtist.setText(artist);
		// The adult badge shows only for "Y" in any case; null or any other value hides it.
		if(adult != null && adult.equalsIgnoreCase("Y")) {
			adultImageView.setVisibility(View.VISIBLE);
		} else {
			adultImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * A LINK_MATE row with fixed output gets the output shield and bars dimmed to 0.3; variable
	 * output hides the shield and keeps full opacity. Nothing happens when the speaker has no row.
	 */
	public void setLinkMateOutput(Speaker speaker) {
		if (speaker != null && speaker.getSpeakerType() == SpeakerType.LINK_MATE) {
			View itemView = findViewBySpeaker(speaker);
			if (itemView != null) {
				boolean isVariable = speaker.isOutputVariable();

				View volumeControlSheild = itemView.findViewById(R.id.linkmate_output_control_sheild);
				float alpha = isVariable ? 1.0f : 0.3f;
				int visibility = isVariable ? View.GONE : View.VISIBLE;

				volumeControlSheild.setVisibility(visibility);

				final SpeakerListVolumeProgressBar volumeProgressBar = (SpeakerListVolumeProgressBar) itemView
						.findViewById(R.id.volume_progress_bar);
				final SpeakerListGroupVolumeProgressBar groupVolumeProgressBar = (SpeakerListGroupVolumeProgressBar) itemView
						.findViewById(R.id.group_volume_progress_bar);

				DisplayUtil.setViewAlpha(volumeProgressBar, alpha);
				DisplayUtil.setViewAlpha(groupVolumeProgressBar, alpha);
			}

		}
	}

	/**
	 * A soundbar row with abnormal status gets the status shield, and its bars and mute button are
	 * dimmed to 0.3 with mute disabled. Normal status applies the PANDORA rules from setVolume
	 * again.
	 */
	public void setSpeakerStatus(Speaker speaker) {
		if (speaker != null && speaker.getSpeakerType() == SpeakerType.SOUND_BAR) {
			View itemView = findViewBySpeaker(speaker);
			if (itemView != null) {
				boolean isStatusNormal = speaker.isStatusNormal();
				float alpha = isStatusNormal ? 1.0f : 0.3f;
				int visibility = isStatusNormal ? View.GONE : View.VISIBLE;

				View volumeControlSheild = itemView.findViewById(R.id.speaker_status_control_sheild);
				volumeControlSheild.setVisibility(visibility);

				final SpeakerListVolumeProgressBar volumeProgressBar = (SpeakerListVolumeProgressBar) itemView
						.findViewById(R.id.volume_progress_bar);
				final SpeakerListGroupVolumeProgressBar groupVolumeProgressBar = (SpeakerListGroupVolumeProgressBar) itemView
						.findViewById(R.id.group_volume_progress_bar);
				ImageButton muteButton = (ImageButton) itemView
						.findViewById(R.id.spekaer_item_mute_button);

				DisplayUtil.setViewAlpha(volumeProgressBar, alpha);
				DisplayUtil.setViewAlpha(groupVolumeProgressBar, alpha);
				DisplayUtil.setViewAlpha(muteButton, alpha);
				muteButton.setEnabled(isStatusNormal);

				SpeakerUnit spkunit = SpeakerList.getInstance()
						.getSpeakerUnitByMacAddress(speaker.getMacAddress());

				WLog.d(TAG, "setSpeakerStatus isStatusNormal = "
						+ isStatusNormal);

				// In a grouped unit, a PANDORA master can only disable mute here; this branch
				// never enables it again.
				if (isStatusNormal) {

					if (spkunit != null && !spkunit.isSingleUnit()) {
						if (spkunit.getMasterSpeaker() != null) {
							PlayerType playertype = spkunit.getMasterSpeaker()
									.getNowPlaying().getPlayerType();
							if (playertype != null
									&& playertype.equals(PlayerType.PANDORA)) {
								muteButton.setEnabled(false);
								DisplayUtil.setViewAlpha(muteButton, 0.3f);
							}
						}
					} else {
						PlayerType playertype = speaker.getNowPlaying()
								.getPlayerType();
						PlayStatus playStatus = speaker.getNowPlaying()
								.getPlayStatus();
						if (playertype != null
								&& playertype.equals(PlayerType.PANDORA)
								 && playStatus != null
								 && playStatus != PlayStatus.STOP)  {
							muteButton.setEnabled(false);
							DisplayUtil.setViewAlpha(muteButton, 0.3f);
						} else {
							muteButton.setEnabled(true);
							DisplayUtil.setViewAlpha(muteButton, 1.0f);
							DisplayUtil.setViewAlpha(volumeProgressBar, 1.0f);
							DisplayUtil
									.setViewAlpha(groupVolumeProgressBar, 1.0f);
							volumeControlSheild.setVisibility(View.GONE);
						}

					}
				}
			}
		}
	}


	/**
	 * 0 when there is no unit.
	 */
	public int getUnitCount() {
		return (unit == null ? 0 : unit.getSpeakerCount());
	}


	public Speaker findSpeakerByMacAddress(String macAddress) {
		return unit.getSpeakerByMacAddress(macAddress);
	}

	/**
	 * Dims the cell to 0.2 and shows the overlay with the grouping text and no ungroup button. It
	 * also starts the 60-second timer that switches to the retry overlay if the master never
	 * arrives.
	 */
	private void showGrouping() {
		if (isMasterLookingTimerRunning == false) {
			isMasterLookingTimerRunning = true;
			handler.postDelayed(masterMissingRunnable, 60000);
			DisplayUtil.setViewAlpha(cellTotal, 0.2f);
			dimLayout.setVisibility(View.VISIBLE);
			TextView messageView = (TextView) dimLayout
					.findViewById(R.id.dim_message);
			Button ungroupButton = (Button) dimLayout
					.findViewById(R.id.dim_ungroup_button);

			messageView.setText(R.string.grouping);
			ungroupButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call adds a new layout listener. The listener waits for a layout in which cellTotal has
	 * a positive height, removes itself, and sets the overlay to that height so it covers the
	 * whole cell.
	 */
	private void resizeDimLayout() {
		cellTotal.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						if (cellTotal != null && cellTotal.getHeight() > 0) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								cellTotal.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							} else {
								cellTotal.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}

							RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) dimLayout
									.getLayoutParams();
							param.height = cellTotal.getHeight();
							dimLayout.setLayoutParams(param);
						}
					}
				});
	}

	/**
	 * Clears the grouping overlay and every pending timer on handler, unless the Bluetooth loading
	 * overlay is active.
	 */
	private void hideGrouping() {
		if (!isRunningBTConnect) {
			DisplayUtil.setViewAlpha(cellTotal, 1.0f);
			isMasterLookingTimerRunning = false;
			handler.removeCallbacksAndMessages(null);
			dimLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fires 60 s after showGrouping unless hideGrouping or hideLoading removes it first.
	 */
	private Runnable masterMissingRunnable = new Runnable() {
		@Override
		public void run() {
			WLog.d("SurroundTest",
					"masterMissingRunnable is called, call showUngroup()");
			showUngroup();
		}
	};

	/**
	 * Fires 30 s after showLoading and removes the loading overlay if no completion notice arrived
	 * first.
	 */
	private Runnable btMissingRunnable = new Runnable() {
		@Override
		public void run() {
			WLog.d("SurroundTest",
					"masterMissingRunnable is called, call showUngroup()");
			hideLoading();
		}
	};

	/**
	 * Dims the cell and shows the please-wait overlay for a Bluetooth auto-connect, with a
	 * 30-second timeout.
	 */
	private void showLoading()
	{
		isRunningBTConnect = true;
		handler.postDelayed(btMissingRunnable, 30000);
		DisplayUtil.setViewAlpha(cellTotal, 0.2f);
		dimLayout.setVisibility(View.VISIBLE);
		TextView messageView = (TextView) dimLayout
				.findViewById(R.id.dim_message);
		Button ungroupButton = (Button) dimLayout
				.findViewById(R.id.dim_ungroup_button);

		messageView.setText(R.string.plase_wait);

		ungroupButton.setVisibility(View.GONE);
	}

	/**
	 * Clears both overlay flags and all timers, including a pending master-missing timer, then
	 * restores the cell.
	 */
	private void hideLoading()
	{
		isRunningBTConnect = false;
		isMasterLookingTimerRunning = false;
		DisplayUtil.setViewAlpha(cellTotal, 1.0f);
		handler.removeCallbacksAndMessages(null);
		dimLayout.setVisibility(View.GONE);
	}

	/**
	 * Retry overlay, shown after the master-missing timeout or a failed ungroup. It keeps the
	 * current dim level and offers an Ungroup button that dissolves the whole unit.
	 */
	private void showUngroup() {
		dimLayout.setVisibility(View.VISIBLE);
		TextView messageView = (TextView) dimLayout
				.findViewById(R.id.dim_message);
		Button ungroupButton = (Button) dimLayout
				.findViewById(R.id.dim_ungroup_button);

		messageView.setText(R.string.grouping_try_again);

		ungroupButton.setVisibility(View.VISIBLE);
		ungroupButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> ungroupList = new ArrayList<String>();
				for (Speaker speaker : unit) {
					ungroupList.add(speaker.getMacAddress());
				}
				speakersViewController.startUngroup(ungroupList);
				ZoneCreator.ungroupUnit(unit);
				// Reset so that a later showGrouping can start a new timer.
				isMasterLookingTimerRunning = false;
			}
		});
	}

	/**
	 * fl, fr and front map to FRONT; rl and rr map to REAR; any other channel type maps to -1,
	 * which the four-channel volume and mute helpers ignore.
	 */
	private int getSpeakerInfoLocation(Speaker speaker) {

		int value = -1;

		if(speaker.getChannelType().equals("fl") || speaker.getChannelType().equals("fr") ||
			   speaker.getChannelType().equals("front")) {
			value =  SpkType.FRONT;
		} else if(speaker.getChannelType().equals("rl") || speaker.getChannelType().equals("rr")) {
			value = SpkType.REAR;
		} else {
			value = -1;
		}

		return value;
	}




	// 4CH demo handling
	private void updateSpkInfoFor4CHDemo(View view, Speaker spk, int type) {
		// Four-channel row: rewires the listeners, shows the option button only on the front row,
		// and labels the row with the master's group name plus Front or Surround.
		if(view != null) {
            setButtonListener(view, spk);
            View v = (ImageButton) view.findViewById(R.id.option_button);
            if(type == SpkType.FRONT) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }

            String location;
            if(type == SpkType.FRONT) {
                location = " (Front)";
            } else {
                location = " (Surround)";
            }
            ((TextView) view.findViewById(R.id.speaker_name)).setText(unit.getMasterSpeaker().getGroupName() + location);

            ((TextView) view.findViewById(R.id.speaker_name)).setSelected(true);
            setVolume(view, spk);

			displayModeInfo(unit.getMasterSpeaker().getMode());
		}
	}

	/**
	 * Builds at most one rear row, one fl/fr row and one front row, each from the first matching
	 * speaker. Each row is inserted at index 0, so the final order is front, fl/fr, rear. Only the
	 * rear row hides its option button, and the overlay then depends on whether all expected
	 * speakers have joined.
	 */
	@SuppressLint("InflateParams")
	private void refreshSpkViewfor4CHDemo(Speaker master) {

		for (int i = 0; i < cellMain.getChildCount(); i++) {
			View view = cellMain.getChildAt(i);
			cellMain.removeView(view);
		}
		for (Speaker speaker : unit) {
			if(speaker.getChannelType().equals("rl") || speaker.getChannelType().equals("rr")) {
				View view = findViewBySpeaker(speaker);
				if (view == null) {
					view = inflater.inflate(R.layout.speaker_item_layout, null);
					view.setTag(speaker);
					setButtonListener(view, speaker);
					((ImageButton) view.findViewById(R.id.option_button)).setVisibility(View.GONE);
					cellMain.addView(view, 0);
				}

				((TextView) view.findViewById(R.id.speaker_name)).setText(master.getGroupName() + "(Surround)");
				((TextView) view.findViewById(R.id.speaker_name)).setSelected(true);
				setVolume(view, speaker);
				displayModeInfo(master.getMode());
				WLog.d("4CHDemo", "Rear Speaker View = " + speaker.getName());

				break;
			}
		}

		for (Speaker speaker : unit) {
			if(speaker.getChannelType().equals("fl") || speaker.getChannelType().equals("fr")) {
				View view = findViewBySpeaker(speaker);
				if (view == null) {
					view = inflater.inflate(R.layout.speaker_item_layout, null);
					view.setTag(speaker);
					setButtonListener(view, speaker);
                    View v = (ImageButton) view.findViewById(R.id.option_button);
                    v.setVisibility(View.VISIBLE);
					cellMain.addView(view, 0);
				}

				((TextView) view.findViewById(R.id.speaker_name)).setText(master.getGroupName() + "(Front)");
				((TextView) view.findViewById(R.id.speaker_name)).setSelected(true);
				setVolume(view, speaker);
				displayModeInfo(master.getMode());
				WLog.d("4CHDemo", "Front Speaker View = " + speaker.getName());

				break;
			}
		}

		for (Speaker speaker : unit) {
			if(speaker.getChannelType().equals("front")) {
				View view = findViewBySpeaker(speaker);
				if (view == null) {
					view = inflater.inflate(R.layout.speaker_item_layout, null);
					view.setTag(speaker);
					setButtonListener(view, speaker);
                    View v = (ImageButton) view.findViewById(R.id.option_button);
                    v.setVisibility(View.VISIBLE);
					cellMain.addView(view, 0);
				}

				((TextView) view.findViewById(R.id.speaker_name)).setText(master.getGroupName() + "(Front)");
				((TextView) view.findViewById(R.id.speaker_name)).setSelected(true);
				setVolume(view, speaker);
				displayModeInfo(master.getMode());
				WLog.d("4CHDemo", "Front Speaker View = " + speaker.getName());

				break;
		}
		}

		if (unit.getSpkNum() == unit.getSpeakerCount()) {
			hideGrouping();
		}else{
			showGrouping();
		}
	}



	/**
	 * Sends the same volume to every front-type speaker or every rear-type speaker in the unit;
	 * any other type code sends nothing.
	 */
	private void setMCVolumefor4CHDemo(SpeakerUnit unit, int type, float value) {
		if (type == SpkType.FRONT) {
            for (Speaker spk : unit) {
				if(spk.getChannelType().equals("fl") || spk.getChannelType().equals("fr") ||
				   spk.getChannelType().equals("front")) {
					WLog.d("4CHDemo", "send volume to Front Speaker = " + spk.getName());
					SpeakerDataSetter.getInstance().setSpeakerVolume(spk, value, true);
				}
			}
        } else if (type == SpkType.REAR) {
			for (Speaker spk : unit) {
				if(spk.getChannelType().equals("rl") || spk.getChannelType().equals("rr")) {
					WLog.d("4CHDemo", "send volume to Rear Speaker = " + spk.getName());
					SpeakerDataSetter.getInstance().setSpeakerVolume(spk, value, true);
				}
			}
		}
	}

	/**
	 * Sets the same mute status on every front-type speaker or every rear-type speaker in the
	 * unit; any other type code changes nothing.
	 */
	private void setMutefor4CHDemo(SpeakerUnit unit, int type, MuteStatus status) {
		if (type == SpkType.FRONT) {
			for (Speaker spk : unit) {
				if(spk.getChannelType().equals("fl") || spk.getChannelType().equals("fr") ||
				   spk.getChannelType().equals("front")) {
					WLog.d("4CHDemo", "set mute to Front Speaker = " + spk.getName());
					SpeakerDataSetter.getInstance().setSpeakerMute(spk, status, true);
				}
			}
		} else if (type == SpkType.REAR) {
			for (Speaker spk : unit) {
				if(spk.getChannelType().equals("rl") || spk.getChannelType().equals("rr")) {
					WLog.d("4CHDemo", "set mute to Rear Speaker = " + spk.getName());
					SpeakerDataSetter.getInstance().setSpeakerMute(spk, status, true);
				}
			}
		}
	}



}
