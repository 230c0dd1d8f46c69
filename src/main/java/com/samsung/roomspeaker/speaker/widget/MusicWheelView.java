/*
 * Draws a circular control over the image drawable and turns touches on it into step or angle
 * events. The touch listener sorts each touch by its distance from the centre into outside, inner
 * disc or outer ring, and getTheta turns its position into an angle. Inner drags, or any drag when
 * full control is off, fire a direction step for each move of more than 20 degrees. Outer-ring
 * drags in full control move a knob and report its angle. The knob is a bar drawn at twelve
 * o'clock into an offscreen bitmap, rotated on each draw, and coloured from the image rim;
 * optional titles are laid out as arcs around the ring.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.FontSetter;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelGanreItem;
import com.samsung.roomspeaker.resource.Constants;

import java.util.List;

public class MusicWheelView extends ImageView {

    private Paint knobPaint = new Paint();
    private Paint alphaPaint = new Paint();
    /**
     * Offscreen buffer the size of the view, created in onSizeChanged, so onDraw needs a non-zero
     * layout to have happened first.
     */
    private Canvas knobCanvas;
    private Bitmap knobBitmap;
    private float knobSize;
    private int screenHeight;
    private int screenWidth;

    /**
     * Radius of the inner disc: half the smaller view side, minus knobSize, plus one.
     */
    private float innerRadius;
    /**
     * Y of the top of the inner disc; the knob bar spans knobSize upward from here, across the
     * ring at twelve o'clock.
     */
    private float knobTop;
    private RotateListener wheelListner;
    private OnClickListener onClickListener;
    private float knobWidth;
    /**
     * Knob angle in degrees, with zero at the top and growing clockwise. Drags store theta + 90,
     * so it can reach 450, and it is reduced modulo 360 when reported.
     */
    private float angle = 0;
    /**
     * Angle at touch down or at the last step event; inner steps are measured from it.
     */
    private float theta_old = 0;
    private GestureDetector gestureDetector;
    /**
     * Rim colour for each whole degree, indexed from three o'clock like getTheta and filled by
     * setImageDrawable.
     */
    private int[] angleColor;
    private Paint textPaint = new Paint();

    private final int NO_TOUCH = 0;
    private final int INNER_TOUCH = 1;
    private final int OUTTER_TOUCH = 2;

    private int touchType = NO_TOUCH;
    private boolean isPressed = false;
    private boolean isFullControl = false;
    private boolean isEnable = true;
    private DisplayMetrics displayMetrics;
    private float defaultFontSize;

    public interface RotateListener {
        void onInnerWheelChanged(int direction);

        void onOutterWheelChanged(float angle);

        void onSeekStarted();

        void onSeekEnded();
    }

    public static final int COUNTER_CLOCKWIZE = -1;
    public static final int CLOCKWIZE = 1;
    /**
     * A drag must exceed this many degrees from theta_old to fire one inner step.
     */
    public static final float MUSIC_CHANGE_ANGLE = 20;

    public MusicWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MusicWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicWheelView(Context context) {
        super(context);
        init(context);
    }

    public void setKnobListener(RotateListener listener) {
        this.wheelListner = listener;
    }

    private boolean isMilkWheel = false;

    public void setFullVersionControl(boolean isFullVersion) {
        this.isFullControl = isFullVersion;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        setDrawingCacheEnabled(true);
        angleColor = new int[360];
        gestureDetector = new GestureDetector(context, new SingleTapConfirm());

        knobPaint.setAntiAlias(true);
        knobPaint.setDither(true);
        knobPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        alphaPaint.setAntiAlias(true);
        alphaPaint.setDither(true);
        alphaPaint.setColor(0x33000000);

        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Base text size in sp before scaling; device types other than phone get the larger size.
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            defaultFontSize = 14.0f;
        } else {
            defaultFontSize = 19.0f;
        }

        Typeface bold = FontSetter
                .getRegularTypeface(context);
        textPaint.setTypeface(bold);

        displayMetrics = context.getResources().getDisplayMetrics();

        int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                defaultFontSize, displayMetrics);
        textPaint.setTextSize(fontSize);

        knobSize = getContext().getResources().getDimension(R.dimen.dimen_29dp);
        knobWidth = getContext().getResources()
                .getDimension(R.dimen.dimen_5dp);

        setDrawingCacheEnabled(true);
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first pointer's position is used, also for pointer down and up events.
                float x = event.getX(0);
                float y = event.getY(0);

                int tempTouchType = getTouchType(x, y);
                // Touches outside the wheel are only used for tap detection
                if (getTouchType(x, y) == NO_TOUCH) {
                    // The tap detector's confirmed single tap calls onClickListener. When the
                    // detector reports the event handled, the wheel logic below is skipped.
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }
                }

                float theta = getTheta(x, y);
                // While disabled every event is consumed and ignored, and the pressed highlight is
                // dropped.
                if (!isEnable) {
                    isPressed = false;
                    return true;
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The touch type is pinned for the whole gesture, so a drag that moves
                        // from the disc into the ring keeps stepping. theta_old restarts here, so
                        // the first step needs a move of more than 20 degrees from the touch
                        // point.
                        touchType = getTouchType(x, y);
                        theta_old = theta;
                        isPressed = true;
                        // Seek start and end are only reported for touches inside the circle. The
                        // listener is called without a null check, so setKnobListener must run
                        // before the view is touched.
                        if (tempTouchType != NO_TOUCH) {
                            wheelListner.onSeekStarted();
                        }
                        postInvalidate();
                        if (touchType == OUTTER_TOUCH) {
                            float tempAngle = (angle + 360) % 360;
                            wheelListner.onOutterWheelChanged(tempAngle);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        performActoinMove(theta);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // The release position is handled as a last move, so a final step or angle
                        // can still fire on lift.
                        performActoinMove(theta);
                        isPressed = false;
                        postInvalidate();
                        if (touchType != NO_TOUCH) {
                            wheelListner.onSeekEnded();
                        }
                        touchType = NO_TOUCH;
                        break;
                }
                return true;
            }
        });

    }

    private void performActoinMove(float theta) {
        invalidate();
        // With full control off, every touch is stepped, whatever region it started in.
        if (touchType == INNER_TOUCH || !isFullControl) {
            float delta_theta = theta - theta_old;
            if (MUSIC_CHANGE_ANGLE < Math.abs(delta_theta)) {
                // A delta between 0 and 180, or below -180 after crossing 0 degrees, counts as
                // clockwise on screen. Example: theta_old 350 and theta 5 give -345, clockwise;
                // theta_old 100 and theta 75 give -25, counter-clockwise.
                wheelListner.onInnerWheelChanged(((delta_theta > 0 && delta_theta < 180) || (delta_theta < -180)) ? CLOCKWIZE
                        : COUNTER_CLOCKWIZE);
                theta_old = theta;
            }

        } else if (touchType == OUTTER_TOUCH) {
            // getTheta has zero at three o'clock, so adding 90 moves zero to the top. A touch
            // straight above the centre gives theta 270, then angle 360, reported as 0.
            angle = theta + 90;
            float tempAngle = (angle + 360) % 360;
            wheelListner.onOutterWheelChanged(tempAngle);
        }
        // In full control the knob is recoloured on every move from the rim colour at its angle.
        if (touchType != NO_TOUCH && isFullControl) {
            int pickedColor = getColorByAngle(angle);
            knobPaint.setColor(pickedColor);
            isPressed = true;
        }
    }

    /**
     * Only stores the listener for the tap detector, so it fires just for single taps outside the
     * circle, and it must be set before such a tap.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        screenHeight = h;
        if (screenWidth == 0 || screenHeight == 0)
            return;

        // Example: a 600×500 view with knobSize 60 gives 250 - 60 + 1 = 191; the integer division
        // truncates odd sides.
        innerRadius = Math.min(screenWidth, screenHeight) / 2 - knobSize + 1;
        knobTop = (screenHeight / 2) - innerRadius;
        knobBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);
        knobCanvas = new Canvas(knobBitmap);
        int pickedColor = getColorByAngle(angle);
        knobPaint.setColor(pickedColor);
        // The text size is set before the section paths are built, because sectionViewInit
        // measures text height with textPaint.
        initWheelTextSize();
        sectionViewInit();
    }

    private void initWheelTextSize() {
        if (screenWidth == 0 || screenHeight == 0)
            return;
        int maxWidth = (int) getContext().getResources()
                .getDimension(R.dimen.dimen_316dp);

        // Scales the base size by the smaller side over 316dp, never above 1. Example: a side at
        // three quarters of 316dp gives 0.75. With 11 titles that drops to 0.6, so a phone's 14sp
        // becomes 8.4sp.
        int width = Math.min(Math.min(screenWidth, screenHeight), maxWidth);
        float percent = 1;
        if (width < maxWidth) {
            percent = ((float) width) / (float) maxWidth;
        }

        if (sectionText != null && sectionText.length > 10) {
            percent *= 0.8f;
        } else if (sectionText != null && sectionText.length > 9) {
            percent *= 0.9f;
        }
        int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (defaultFontSize
                * percent), displayMetrics);
        textPaint.setTextSize(fontSize);
    }

    public float getInnerRadius() {
        return innerRadius;
    }

    private Path[] sectionArc;
    private float sectionPerAngle;

    /**
     * Beyond half the smaller side is outside, under innerRadius is the disc, and the band
     * between, about knobSize wide, is the ring.
     */
    private int getTouchType(float x, float y) {
        float sx = x - (getWidth() / 2.0f);
        float sy = y - (getHeight() / 2.0f);
        float length = (float) Math.sqrt(sx * sx + sy * sy);
        float outterRadius = Math.min(screenWidth, screenHeight) / 2;
        if (length > outterRadius) {
            return NO_TOUCH;
        } else if (innerRadius > length) {
            return INNER_TOUCH;
        } else {
            return OUTTER_TOUCH;
        }
    }

    private int getColorByAngle(float angle) {
        // Converts a top-based knob angle back to angleColor's three o'clock origin. Adding 720
        // keeps the sum non-negative for angles down to -630. Example: knob angle 0 gives 630 %
        // 360 = 270, the sample straight above the centre.
        float currentAngle = (720 + angle - 90) % 360;
        return angleColor[(int) currentAngle];
    }

    /**
     * Returns degrees in [0, 360) from three o'clock, growing clockwise on screen because y points
     * down. A touch exactly at the centre has length zero and yields NaN.
     */
    private float getTheta(float x, float y) {
        float sx = x - (getWidth() / 2.0f);
        float sy = y - (getHeight() / 2.0f);

        float length = (float) Math.sqrt(sx * sx + sy * sy);
        float nx = sx / length;
        float ny = sy / length;
        float theta = (float) Math.atan2(ny, nx);
        float rad2deg = (float) (180.0 / Math.PI);
        float thetaDeg = theta * rad2deg;

        return (thetaDeg < 0) ? thetaDeg + 360 : thetaDeg;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        knobCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // sectionText is only non-null with two or more titles. The translucent backing disc is
        // drawn when enabled or when sections exist, and the bar goes into the buffer only in full
        // control.
        if (isEnable || (sectionText != null && sectionText.length > 1)) {
            if (isFullControl) {
                knobCanvas.drawRect(
                        screenWidth / 2 - knobWidth / 2,
                        knobTop - knobSize, (screenWidth / 2)
                                + (knobWidth / 2),
                        knobTop, knobPaint);
            }
            canvas.drawCircle(screenWidth / 2, screenHeight / 2,
                    Math.min(screenWidth, screenHeight) / 2, alphaPaint);
        }
        super.onDraw(canvas);

        if (isMilkWheel) {
            if (isPressed) {
                // Section i is centred i × sectionPerAngle clockwise from the top, so adding half
                // a section makes truncation pick the nearest one. Example with 4 sections: angle
                // 100 gives 145, section 1; angle 350 gives 395, wrapped to 35, section 0.
                float tempAngle = angle + sectionPerAngle / 2.0f;
                if (tempAngle > 360) {
                    tempAngle -= 360;
                }
                int nearSection = (int) (tempAngle / sectionPerAngle);
                for (int i = 0; i < sectionText.length; i++) {
                    textPaint.setColor(nearSection == i ? 0xFFFFFFFF
                            : 0xFF999999);
                    canvas.drawTextOnPath(sectionText[i], sectionArc[i], 0, 0,
                            textPaint);
                }
            } else {
                textPaint.setColor(0xFFFFFFFF);
                for (int i = 0; i < sectionText.length; i++) {
                    canvas.drawTextOnPath(sectionText[i], sectionArc[i], 0, 0,
                            textPaint);
                }
            }
        }
        if (isEnable && isFullControl) {
            canvas.save();
            // The bar sits at twelve o'clock in the buffer, so rotating by angle about the centre
            // puts it at the knob's position.
            canvas.rotate(angle, screenWidth / 2, screenHeight / 2);
            canvas.drawBitmap(knobBitmap, 0, 0, knobPaint);
            canvas.restore();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.isEnable = enabled;
        postInvalidate();
    }

    public void stopDrag() {

    }

    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            onClickListener.onClick(MusicWheelView.this);
            return true;
        }
    }

    public float getKnobSize() {
        return knobSize;
    }

    public void setKnobAngle(float angle) {

        // Reduces the angle into [0, 360), so -30 becomes 330; no listener is notified.
        this.angle = (angle + 360) % 360;
        int pickedColor = getColorByAngle(angle);
        knobPaint.setColor(pickedColor);
        invalidate();
    }

    public float getCurrentAngle() {
        return angle;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // Draws the drawable at its bounds and samples one pixel per degree on a circle two
            // pixels inside its rim.
            Rect rect = drawable.getBounds();
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            for (int i = 0; i < 360; i++) {
                double rad = Math.toRadians(i);
                float radiusTemp = Math.min(rect.width(), rect.height()) / 2 - 2;
                int[] pointArr = new int[] { (int) (rect.width() / 2 + radiusTemp
                        * Math.cos(rad)),
                        (int) (rect.height() / 2 + radiusTemp * Math.sin(rad)) };
                // A point outside the bitmap is skipped, and that degree keeps its previous colour
                // (0 until first set).
                if ((pointArr[0] >= 0 && pointArr[0] < bitmap.getWidth()) &&
                        (pointArr[1] >= 0 && pointArr[1] < bitmap.getHeight())) {
                    angleColor[i] = bitmap.getPixel(pointArr[0], pointArr[1]);
                }
            }
        }
    }

    private String[] sectionText;

    public void setSection(List<MilkWheelGanreItem> list) {
        sectionText = null;
        // Fewer than two items mean no sections: sectionText and sectionArc stay null and no
        // titles are drawn.
        if (list != null && list.size() > 1) {
            isMilkWheel = true;
            int len = list.size();
            sectionText = new String[len];
            for (int i = 0; i < len; i++) {
                MilkWheelGanreItem gi = list.get(i);
                sectionText[i] = gi.getTitle();
            }
            sectionViewInit();
        } else {
            isMilkWheel = false;
            sectionArc = null;
        }
        // Text size depends on the title count, so it is recomputed after every change.
        initWheelTextSize();
    }

    private void sectionViewInit() {
        sectionArc = null;
        if (sectionText != null) {
            Rect rect = new Rect();
            // The height of the first two characters sets the offset of the text baseline from the
            // ring's middle.
            textPaint.getTextBounds("AAA", 0, 2, rect);
            float txtHeight = rect.bottom - rect.top;

            int len = sectionText.length;
            sectionPerAngle = 360f / len;
            int diameter = Math.min(screenWidth, screenHeight);

            sectionArc = new Path[len];
            // The extra (side - diameter) / 2 centres each oval in a non-square view. The upright
            // oval is inset by (knobSize + txtHeight) / 2 and the reversed, larger one by
            // (knobSize - txtHeight) / 2. Text rising from the first and hanging inward from the
            // second then fill the same band mid-ring.
            int strokeWidth = (int) ((screenHeight - diameter + knobSize + txtHeight) / 2.0f);
            int strokeWidthW = (int) ((screenWidth - diameter + knobSize + txtHeight) / 2.0f);
            int reverseStrokeWidth = (int) ((screenHeight - diameter + knobSize - txtHeight) / 2.0f);
            int reverseStrokeWidthW = (int) ((screenWidth - diameter + knobSize - txtHeight) / 2.0f);
            RectF oval = new RectF(
                    strokeWidthW,
                    strokeWidth,
                    screenWidth - strokeWidthW,
                    screenHeight - strokeWidth);
            RectF revertOvel = new RectF(
                    reverseStrokeWidthW,
                    reverseStrokeWidth,
                    screenWidth - reverseStrokeWidthW,
                    screenHeight - reverseStrokeWidth);
            for (int i = 0; i < len; i++) {
                sectionArc[i] = new Path();
                // Arc angles start at three o'clock, so -90 is the top and section i is centred on
                // its own angle. Example with 4 sections: starts are -135, -45, 45 and 135. The
                // last two fall in the lower half and are added reversed, from start + 90 sweeping
                // -90.
                float startAngle = i * sectionPerAngle - 90
                        - (sectionPerAngle / 2);
                // Lower-half sections run backwards on a smaller oval so their text stays upright
                if (startAngle > 0 && startAngle < 180) {
                    sectionArc[i].addArc(revertOvel, startAngle
                            + sectionPerAngle,
                            -sectionPerAngle);
                } else {
                    sectionArc[i].addArc(oval, startAngle, sectionPerAngle);
                }
            }
        }
    }
}
