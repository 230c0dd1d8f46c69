package com.samsung.roomspeaker.dragging.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.samsung.roomspeaker.R;

/**
 * The image of the dragged view, shown in a window of its own above the activity so that it can
 * follow the finger anywhere on the screen. The registration point is the place in the image that
 * stays under the finger.
 */
public class DragView extends View {

    private final Bitmap bitmap;
    private final int registrationX;
    private final int registrationY;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean drawHighlight;

    /**
     * Copies the part left, top, width, height of the bitmap, so the caller may recycle it.
     */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY,
            int left, int top, int width, int height) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(this.bitmap).drawBitmap(bitmap, -left, -top, null);
        this.registrationX = registrationX;
        this.registrationY = registrationY;
    }

    /**
     * With the highlight the image is drawn over the background colour of a highlighted row.
     */
    public void setDrawHighlight(boolean drawHighlight) {
        this.drawHighlight = drawHighlight;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawHighlight) {
            canvas.drawColor(getResources().getColor(R.color.mp_the_color_of_highlighting_the_background_of_row));
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Shows the image with its registration point at touchX, touchY on the screen. A null token
     * gives the window the activity's.
     */
    public void show(IBinder windowToken, int touchX, int touchY) {
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                touchX - registrationX, touchY - registrationY,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.token = windowToken;
        lp.setTitle("DragView");
        layoutParams = lp;
        windowManager.addView(this, lp);
    }

    /**
     * Moves the image so that its registration point is at touchX, touchY on the screen.
     */
    public void move(int touchX, int touchY) {
        layoutParams.x = touchX - registrationX;
        layoutParams.y = touchY - registrationY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void remove() {
        windowManager.removeView(this);
        bitmap.recycle();
    }
}
