/*
 * A RelativeLayout that keeps its wheel child and circular mask square whenever its own size
 * changes, and for a set player type paints a matching circle background into the wheel once the
 * wheel has a height. The square's side is the smaller of width and height, capped at the 316dp
 * dimension resource, and the layout is remeasured at once with its new exact size.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.util.CircleBackgroundUtils;

public class WheelViewParentLayout extends RelativeLayout {

	PlayerType playerType = PlayerType.NULL;
	
	public WheelViewParentLayout(Context context) {
		super(context);
	}

	public WheelViewParentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelViewParentLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setPlayerType(PlayerType type){
		this.playerType = type;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width or height is skipped, so the children never get a zero-sized square.
		if (w == 0 || h == 0) {
			return;
		}

		final MusicWheelView wheelView = (MusicWheelView) this.findViewById(R.id.rotate_wheel_center);
		final View maskLayout = this.findViewById(R.id.iris_wheel_circle);
		float defaultViewSize = this.getContext().getResources().getDimension(R.dimen.dimen_316dp);

		// For a 400x300 layout the side is 300, unless the cap is smaller.
		int viewSize = Math.min(w, h);
		viewSize = Math.min(viewSize, (int)defaultViewSize);

		setViewLayout(wheelView, viewSize);
		setViewLayout(maskLayout, viewSize);

		int widthMS = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int heightMS = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

		this.measure(widthMS, heightMS);

		// the circle drawable is built once the measured wheel has been laid out
		if(playerType!=PlayerType.NULL){
			// The listener unregisters itself with the method suited to the API level on the first
			// pass where the wheel's height is positive; each size change adds a fresh listener.
			wheelView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					if (wheelView != null && wheelView.getHeight() > 0) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							wheelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							wheelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}

						float knobSize = wheelView.getKnobSize() * 2;
						// The wheel's smaller side, minus the knob diameter, plus 4 px; for
						// example, a 300 px wheel with knob size 20 gets 300 - 40 + 4 = 264 px.
						int newSize = (int) (Math.min(wheelView.getWidth(), wheelView.getHeight()) - knobSize + 4);

						CircleBackgroundUtils.BackgroundType backgroundType = CircleBackgroundUtils.getBackgroundType(playerType);
						Drawable circleDrawable = CircleBackgroundUtils.makeCircleDrawable(backgroundType, newSize, newSize);
						wheelView.setScaleType(ImageView.ScaleType.CENTER);
						wheelView.setImageDrawable(circleDrawable);
					}
				}
			});
		}
	}

	/**
	 * Updates the child's existing params in place and pushes them through updateViewLayout; a
	 * missing child is skipped, but a present child must already have layout params.
	 */
	private void setViewLayout(View v, int size) {
		if (v != null) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.width = size;
			lp.height = size;
			v.setLayoutParams(lp);
			v.requestLayout();
			this.updateViewLayout(v, lp);
		}
	}

}
