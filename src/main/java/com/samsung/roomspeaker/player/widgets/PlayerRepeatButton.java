/*
 * View-based button that shows one background drawable per repeat mode and keeps the mode in an
 * inner RepeatButtonListener. The view is its own click listener. On a click, the inner listener
 * runs its base handling, then reads its repeat type and passes it to setRepeatMode, so the
 * background follows. After that, any listener supplied by a caller runs. The regular style has
 * drawables for three modes, and the USB style adds a fourth for RANDOM.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.player.model.RepeatButtonListener;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;

public class PlayerRepeatButton extends View implements View.OnClickListener {
	/**
	 * Indices 0, 1 and 2 hold OFF, ONE and ALL; index 3 holds RANDOM and exists only in the USB
	 * array.
	 */
	private int[] resources;

	private RepeatButtonListener repeatButtonListener = new RepeatButtonListener() {
		@Override
		public void onClick(View v) {
			super.onClick(v);
			PlayerRepeatButton.this.setRepeatMode(getRepeatType());
		}
	};

	private OnClickListener onClickListener;

	public PlayerRepeatButton(Context context) {
		super(context);
		initView();

	}

	public PlayerRepeatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PlayerRepeatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setClickable(true);
		setOnClickListener(this);
		setRegularStyle();
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Only a PlayerRepeatButton (this, from initView) is registered with View; any other
		// listener is kept and called from onClick, so callers cannot displace the internal
		// dispatch.
		if (l instanceof PlayerRepeatButton) {
			super.setOnClickListener(l);
		} else {
			this.onClickListener = l;
		}
	}

	public void setRepeatMode(RepeatType repeatType) {
		int res;
		// OFF and every unlisted type, such as NULL, use the first drawable.
		switch (repeatType) {
		case OFF:
			res = resources[0];
			break;
		case ONE:
			res = resources[1];
			break;
		case ALL:
			res = resources[2];
			break;
		case RANDOM:
			res = resources[3];
			break;
		default:
			res = resources[0];
			break;
		}

		setBackgroundResource(res);

		// Once clearListeners has run, this only changes the background.
		if (repeatButtonListener != null) {
			repeatButtonListener.setCurrentMode(repeatType);
		}
	}

	public void setUsbStyle() {
		resources = new int[] { R.drawable.icon_repeat_nor,
				R.drawable.icon_repeat_one_selected,
				R.drawable.icon_repeat_all_selected,
				R.drawable.icon_shuffle_on_selected };

		repeatButtonListener.setUsbStyle();
	}

	public void setRegularStyle() {
		resources = new int[] { R.drawable.icon_repeat_nor,
				R.drawable.icon_repeat_one_selected,
				R.drawable.icon_repeat_all_selected };

	}

	public RepeatType getRepeatType() {
		// Falls back to NULL, -1 and "off" in these getters once the listener is cleared.
		return repeatButtonListener != null ? repeatButtonListener
				.getRepeatType() : RepeatType.NULL;
	}

	public int getValueToSend() {
		return repeatButtonListener != null ? repeatButtonListener
				.getCurrentMode() : -1;
	}

	public String getValueStringToSend() {
		return repeatButtonListener != null ? repeatButtonListener
				.getRepeatString(repeatButtonListener.getCurrentMode()) : "off";
	}

	@Override
	public void onClick(View v) {
		// The repeat listener runs first, so an outside listener already sees the new mode.
		if (repeatButtonListener != null) {
			repeatButtonListener.onClick(v);
		}

		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}

	public void clearListeners() {
		// Removing this view as its own click listener means later clicks reach neither listener.
		super.setOnClickListener(null);
		repeatButtonListener = null;
		onClickListener = null;
	}
}
