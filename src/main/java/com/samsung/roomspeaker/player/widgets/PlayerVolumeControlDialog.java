/*
 * Shows a bottom-anchored dialog with one volume row per speaker of a speaker unit, and lets each
 * row be tied to or released from the unit's linked-volume list. The constructor sizes and
 * positions the window from the device type, orientation and speaker count. onCreate fills the
 * list through addVolumeList. Each row's checkbox updates the unit through
 * changeGroupVolumeSpeakerList and then notifies SpeakerStatusController. Speaker change callbacks
 * find the matching row with findViewBySpeaker and refresh its volume control. When ANIMATION_LIST
 * is true, the list keeps linked speakers above unlinked ones, and the move methods animate a row
 * between the two blocks.
 */
package com.samsung.roomspeaker.player.widgets;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.MainTabletActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedAutoCloseDialog;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerVolumeControlDialog extends CustomizedAutoCloseDialog implements SpeakerStatusListener {

	/**
	 * The unit whose speakers are listed; its linked-volume list is read when rows are built and
	 * changed when a checkbox is toggled.
	 */
	SpeakerUnit unit;
	LinearLayout speakerList;
	RelativeLayout downButton;
	/**
	 * Set by changeGroupVolumeSpeakerList before moveGroupView or moveUngroupView runs, which read
	 * it to locate and rebuild the moving row.
	 */
	VolumeCell selectvolumeCell;
	private Speaker selectSpeaker;
	private boolean isMasterVolume = false;

	/**
	 * Pixel height of one row; it sizes the window and converts index distances into animation
	 * offsets.
	 */
	private int rowItemHeight;

	private final int LIST_ANIMATION_TIME = 330;
	/**
	 * Chooses between the linked-then-unlinked ordering with row animations and the plain ordering
	 * with the master speaker first.
	 */
	private boolean ANIMATION_LIST = false;
	
	public PlayerVolumeControlDialog(Context context, SpeakerUnit unit) {
		super(context, R.style.style_volume_control);
		setLayoutResID(R.layout.dialog_player_volume_control_layout);
		// This must run before getDialogHeight below, which multiplies rowItemHeight by the
		// speaker count.
		rowItemHeight = DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_75dp);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = getDialogWidth();
		// Uses the constructor argument, because the unit field is assigned only at the end of the
		// constructor.
		params.height = getDialogHeight(unit.getSpeakerCount());
		params.windowAnimations = R.style.option_menu_animation;
		params.x = getPostionX();
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.unit = unit;

	}

	/**
	 * Returns 0 on phones and in portrait. On a tablet in landscape, an open browser gives a
	 * margin equal to its size, and a showing speaker view replaces that with the negative
	 * speaker-list size. For example, a 400 px browser gives x = -200, and a 300 px speaker list
	 * gives x = 150.
	 */
	private int getPostionX() {

		int marginSize = 0;
		if (isPhoneType() || DisplayUtil.isPortrait(getContext())) {
			return 0;
		} else {
			// This branch requires the dialog's context to be a MainTabletActivity, or the cast
			// fails.
			if (((MainTabletActivity) context).isOpenBrowser()) {
				marginSize = DisplayUtil.getBrowserSize(getContext());
			}
			if (((MainTabletActivity) context).isSpeakerViewShowing()) {
				marginSize = -DisplayUtil.getSpeakerListSize(context);
			}
		}

		return -(marginSize / 2);
	}

	/**
	 * Phones use the full display width; other devices use a fixed 360dp width.
	 */
	private int getDialogWidth() {
		return isPhoneType() ? DisplayUtil.getDisplayWidthPixel(context) : DisplayUtil
				.getDimenPixelSize(context, R.dimen.dimen_360dp);
	}

	/**
	 * One row per speaker plus 30dp of extra space, capped at the display height; with 3 speakers
	 * the height is 3 rows plus 30dp, and with 0 speakers it is just the 30dp.
	 */
	private int getDialogHeight(int count) {
		int height = Math.min( rowItemHeight * count + DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_30dp),
				DisplayUtil.getDisplayHightPixel(context));
		return height;
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		speakerList = (LinearLayout) findViewById(R.id.speaker_list);
		// Rows are added before any LayoutTransition is attached, so the first fill is not
		// animated.
		addVolumeList();
		if (ANIMATION_LIST) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Appear and disappear animators are cleared, leaving only the change animations
				// that move the other rows. The start delays for CHANGE_APPEARING (0) and
				// CHANGE_DISAPPEARING (1) are set to zero.
				LayoutTransition transitioner = new LayoutTransition();
				transitioner.setAnimator(LayoutTransition.APPEARING, null);
				transitioner.setAnimator(LayoutTransition.DISAPPEARING, null);
				transitioner.setStartDelay(0, 0);
				transitioner.setStartDelay(1, 0);
				transitioner.setDuration(LIST_ANIMATION_TIME);
				speakerList.setLayoutTransition(transitioner);
			}
		}

		downButton = (RelativeLayout) findViewById(R.id.down_button);
		downButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		// Only the listed data types refresh a row; any other type is ignored.
		switch (dataType) {
		case GROUPING_COMPLETED:
		case GROUPING_FAIL_COMPLETED:
		case UNGROUP_SPEAKER:
		case CHANGE_SPEAKER_UNIT_ADD:
		case CHANGE_SPEAKER_LIST_ADD:
		case CHANGE_VOLUME:
		case CHANGE_MUTE:
		case CHANGE_LINKMATE_OUTPUT:
		case CHANGE_SPEAKER_STATUS:
		case CHANGE_GROUP_NAME:
		case CHANGE_NAME:
			VolumeCell view = findViewBySpeaker(speaker);
			// Speakers without a row in this dialog are skipped.
			if (view != null) {
				PlayerVolumeControlView controlView = view.getVolumeControl();
				controlView.refreshVolumeControlStatus();
			}
			break;

		}

	}

	private void addVolumeList() {
		if (ANIMATION_LIST) {
			// In animated mode, linked speakers come first and unlinked ones after them, which is
			// the order the move methods expect.
			if (unit.getLinkVolumeSpeakerList().size() > 0) {
				for (Speaker speaker : unit.getLinkVolumeSpeakerList()) {
					if (speaker != null) {
						VolumeCell volumeCell = new VolumeCell(context, speaker);
						speakerList.addView(volumeCell);
					}
				}
			}

			if (unit.getUnlinkVolumeSpeakerList().size() > 0) {
				for (Speaker speaker : unit.getUnlinkVolumeSpeakerList()) {
					if (speaker != null) {
						VolumeCell volumeCell = new VolumeCell(context, speaker);
						speakerList.addView(volumeCell);
					}
				}
			}
		} else {
			// In plain mode, the unit's own order is kept, except that the master speaker is
			// inserted at index 0. Null entries are skipped in both modes.
			if (unit.getSpeakerList().size() > 0) {
				for (Speaker speaker : unit.getSpeakerList()) {
					if (speaker != null) {
						VolumeCell volumeCell = new VolumeCell(context, speaker);
						if (speaker == unit.getMasterSpeaker()) {
							speakerList.addView(volumeCell, 0);
						} else {
							speakerList.addView(volumeCell);
						}
					}
				}
			}
		}

		int count = speakerList.getChildCount();
		VolumeCell childAt = (VolumeCell) speakerList.getChildAt(count - 1);
	}

	/**
	 * Scans the rows in order and returns the first whose speaker equals the given one, or null
	 * when no row matches.
	 */
	private VolumeCell findViewBySpeaker(Speaker speaker) {
		for (int i = 0; i < speakerList.getChildCount(); i++) {
			VolumeCell childAt = (VolumeCell) speakerList.getChildAt(i);
			Speaker temp = childAt.getSpeaker();
			if (temp != null && temp.equals(speaker)) {
				return childAt;
			}
		}
		return null;
	}

	private void changeGroupVolumeSpeakerList(CheckBox groupVolumeCheckbox, Speaker speaker) {
		WLog.d("groupvolume", "sortingGroupVolume speaker name = " + speaker.getName());

		// The selection is kept in fields so that the move methods can find the row and build its
		// replacement.
		selectvolumeCell = findViewBySpeaker(speaker);
		selectSpeaker = speaker;
		if (selectvolumeCell != null) {
			// The unit is changed before moveGroupView runs, so getLinkVolumeCount there already
			// includes this speaker.
			if (groupVolumeCheckbox.isChecked()) {
				unit.addLinkVolumeSpeaker(speaker);
				// 上去
				if (ANIMATION_LIST) {
					moveGroupView(speaker);
				}

			} else {
				unit.removeLinkVolumeSpeaker(speaker);

				// 下來
				if (ANIMATION_LIST) {
					moveUngroupView();
				}
			}
		}
	}

	/**
	 * target is the last slot of the linked block. For example, with the row at index 4 and a link
	 * count of 2 after adding, target is 1 and the offset is 3 rows, so the new row starts 3 rows
	 * lower and slides up.
	 */
	private void moveGroupView(Speaker speaker) {
		int start = speakerList.indexOfChild(selectvolumeCell);
		int target = unit.getLinkVolumeCount() - 1;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			speakerList.removeView(selectvolumeCell);
			TranslateAnimation selectItemAnimation = new TranslateAnimation(0, 0, rowItemHeight * (start - target), 0);
			selectItemAnimation.setDuration(LIST_ANIMATION_TIME);
			selectItemAnimation.setFillAfter(true);
			VolumeCell volumeCell = new VolumeCell(context, selectSpeaker);
			speakerList.addView(volumeCell, target);
			volumeCell.startAnimation(selectItemAnimation);

		} else {
			// Rows from target up to the row before the selected one each slide down by one own
			// height, while the selected row slides up by the same row distance.
			List<View> lowerCellList = new ArrayList<View>();
			for (int j = target; j < start; j++) {
				lowerCellList.add(speakerList.getChildAt(j));
			}
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
			translateAnimation.setDuration(LIST_ANIMATION_TIME);
			translateAnimation.setFillAfter(true);

			TranslateAnimation selectItemAnimation = new TranslateAnimation(0, 0, 0, -(rowItemHeight * (start - target)));
			selectItemAnimation.setDuration(LIST_ANIMATION_TIME);
			selectItemAnimation.setFillAfter(true);
			selectItemAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Once the selected row's animation ends, the list is rebuilt from the unit,
					// so the real child order matches the ordering that was shown.
					speakerList.removeAllViews();
					addVolumeList();
				}
			});

			if (lowerCellList.size() > 0) {
				for (View view : lowerCellList) {
					view.startAnimation(translateAnimation);
				}
			}

			selectvolumeCell.startAnimation(selectItemAnimation);
		}
	}

	private void moveUngroupView() {
		int start = speakerList.indexOfChild(selectvolumeCell);

		// The row is removed and a new row is appended at the bottom, starting above its final
		// place and sliding down to it. For example, with 5 rows and start 1, 4 rows remain after
		// the removal, so the offset is 2 rows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			speakerList.removeView(selectvolumeCell);
			// the offset is measured against the list after the cell was removed
			TranslateAnimation selectItemAnimation = new TranslateAnimation(0, 0, -(rowItemHeight
					* (speakerList.getChildCount() - start - 1)), 0);
			selectItemAnimation.setDuration(LIST_ANIMATION_TIME);
			selectItemAnimation.setFillAfter(true);
			VolumeCell volumeCell = new VolumeCell(context, selectSpeaker);
			speakerList.addView(volumeCell);
			volumeCell.startAnimation(selectItemAnimation);

		} else {
			// Rows below the selected one slide up by one own height, and the selected row slides
			// down (target - start) rows to the last slot.
			int target = speakerList.getChildCount() - 1;
			List<View> lowerCellList = new ArrayList<View>();
			for (int j = start + 1; j < speakerList.getChildCount(); j++) {
				lowerCellList.add(speakerList.getChildAt(j));
			}

			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
			translateAnimation.setDuration(LIST_ANIMATION_TIME);
			translateAnimation.setFillAfter(true);

			TranslateAnimation selectItemAnimation = new TranslateAnimation(0, 0, 0, rowItemHeight
					* (target - start));
			selectItemAnimation.setDuration(LIST_ANIMATION_TIME);
			selectItemAnimation.setFillAfter(true);
			selectItemAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The rebuild puts the row into the unlinked block, where addVolumeList places
					// it.
					speakerList.removeAllViews();
					addVolumeList();
				}
			});
			if (lowerCellList.size() > 0) {
				for (View view : lowerCellList) {
					view.startAnimation(translateAnimation);

				}
			}
			selectvolumeCell.startAnimation(selectItemAnimation);
		}
	}

	/**
	 * One speaker row: a name, a volume control bound to the speaker, a single or group progress
	 * bar, and the link checkbox.
	 */
	class VolumeCell extends RelativeLayout {

		Context mContext;
		LayoutInflater mInflater;

		Speaker speaker;
		LinearLayout volumeListLayout;
		View volumeListBg;
		View eqBtn;

		PlayerVolumeControlView volumeControl;
		PlayerVolumeProgressBar volumeProgressBar;
		PlayerGroupVolumeProgressBar volumeGroupProgressBar;
		CheckBox groupVolumeCheckbox;

		TextView speakerName;

		public VolumeCell(Context context, final Speaker speaker) {
			super(context);
			this.mContext = context;
			this.speaker = speaker;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mInflater.inflate(R.layout.listview_volume_control_row, this);
			volumeListLayout = (LinearLayout) findViewById(R.id.volume_control_speaker_list);
			speakerName = (TextView) this.findViewById(R.id.volume_control_speaker_name);
			volumeControl = (PlayerVolumeControlView) this.findViewById(R.id.player_volume_controls);
			volumeProgressBar = (PlayerVolumeProgressBar) this.findViewById(R.id.volume_progress_bar);
			volumeGroupProgressBar = (PlayerGroupVolumeProgressBar) this.findViewById(R.id.volume_group_progress_bar);
			// isMasterVolume is only read here; when it is set and nothing is linked, the name
			// uses the selected-title colour.
			if (isMasterVolume && unit.getLinkVolumeCount() < 1) {
				speakerName.setTextColor(this.getContext().getResources()
						.getColor(R.color.mp_the_color_of_text_of_song_title_sel));
			}
			speakerName.setText(speaker.getName());
			volumeControl.setSpeaker(speaker);

			groupVolumeCheckbox = (CheckBox) this.findViewById(R.id.cb_group_volume);
			groupVolumeCheckbox.setVisibility(View.VISIBLE);
			this.findViewById(R.id.single_spkeaker_fake_view).setVisibility(View.GONE);
			// The initial checked state is set before the listener is attached, so building a row
			// does not change the unit or send a notification.
			if (unit.getLinkVolumeSpeakerList().contains(speaker)) {
				groupVolumeCheckbox.setChecked(true);
				setGroupLinkCell(true);
			} else {
				groupVolumeCheckbox.setChecked(false);
				setGroupLinkCell(false);
			}

			groupVolumeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The bars are switched first, then the unit's link list is updated, and only
					// then are listeners notified of CHANGE_GROUP_VOLUME_LIST.
					setGroupLinkCell(isChecked);
					changeGroupVolumeSpeakerList(groupVolumeCheckbox, speaker);
					SpeakerStatusController.getInstance().notifyDataChanged(speaker,
							SpeakerDataType.CHANGE_GROUP_VOLUME_LIST);

				}
			});

		}

		public Speaker getSpeaker() {
			return speaker;
		}

		public PlayerVolumeControlView getVolumeControl() {
			return volumeControl;
		}

		/**
		 * Shows exactly one of the two progress bars and syncs the mute display with the speaker's
		 * current mute status.
		 */
		public void setGroupLinkCell(boolean bGroup) {
			volumeProgressBar.setVisibility(bGroup ? View.GONE : View.VISIBLE);
			volumeGroupProgressBar.setVisibility(bGroup ? View.VISIBLE : View.GONE);
			volumeControl.setMuteStatus(speaker.getMuteStatus() == MuteStatus.ON);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent key) {
		int keyCode = key.getKeyCode();

		// Volume keys are consumed here. On ACTION_DOWN they are passed to MainActivity when that
		// is the context, and startTimer is called. Back keeps the dialog's default handling, and
		// every other key is swallowed by returning true.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (key.getAction() == KeyEvent.ACTION_DOWN) {
				if (context instanceof MainActivity) {
					((MainActivity) context).dispatchKeyEvent(key);
				}
				startTimer();
			} else if (key.getAction() == KeyEvent.ACTION_UP) {

			}
			break;
		case KeyEvent.KEYCODE_BACK:
			return super.dispatchKeyEvent(key);
		default:
			return true;
		}

		return true;
	}

	@Override
	public void onScreenChanged() {
		dismiss();
	}
}
