/*
 * Clips its child views to a circle. After the first global layout, a one-shot listener creates a
 * circle drawable centered in the view, renders it into a bitmap the size of the view, and keeps
 * that bitmap as the mask. Each dispatchDraw paints the children and then the mask with DST_IN,
 * which keeps child pixels only where the mask is opaque. A size change recycles the mask and
 * rebuilds it from the stored drawable. recycleBitmap drops the mask, so nothing is masked until
 * the next rebuild.
 */
package com.samsung.roomspeaker.player.view.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.samsung.roomspeaker.R;

public class MaskableFrameLayout extends FrameLayout {
    private Drawable mDrawableMask = null;
    @Nullable
    private Bitmap mFinalMask = null;
    private Paint mPaint = null;
    private PorterDuffXfermode mPorterDuffXferMode = null;

    private float sideMargin;

    public MaskableFrameLayout(Context context) {
        super(context);
        initMember(context);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMember(context);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMember(context);
    }

    @SuppressLint("NewApi")
    private void initMember(Context context) {
        sideMargin = context.getResources().getDimension(R.dimen.dimen_35dp);
        this.setDrawingCacheEnabled(true);
        // A software layer renders the view into its own offscreen bitmap, so the DST_IN draw in
        // dispatchDraw cuts away only this view's content and not what lies behind it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mPaint = createPaint();

        // Registration needs a live ViewTreeObserver. If the observer is not alive here, no mask
        // is built until refreshView is called again.
        refreshView();
    }

    public void refreshView() {
        registerMeasure();
    }

    private Paint createPaint() {
        Paint output = new Paint(Paint.ANTI_ALIAS_FLAG);
        output.setXfermode(mPorterDuffXferMode);
        return output;
    }

    protected Drawable genDefaultMaskShape() {
        return new ShapeDrawable(new OvalShape()) {
            @Override
            public void draw(Canvas canvas) {
                // getWidth and getHeight resolve to the enclosing layout, not to the drawable
                // bounds. Example: a 400x300 view with a 35px margin gives center (200,150) and
                // radius 150-35=115.
                float centerW = getWidth() / 2.f;
                float centerH = getHeight() / 2.f;
                float min = Math.min(getWidth(), getHeight());
                float radius = min / 2.f;
                radius -= sideMargin;
                canvas.drawCircle(centerW, centerH, radius, this.getPaint());
            }
        };
    }

    private void initMask(Drawable input) {
        if (input != null)
            mDrawableMask = input;
    }

    @Nullable
    private Bitmap makeBitmapMask(@Nullable Drawable drawable) {
        Bitmap mask = null;

        // An existing, unrecycled mask is returned as is, so swapBitmapMask sees the same instance
        // and keeps it. Only a null or recycled mask leads to a new bitmap. The method returns
        // null when there is no drawable or the view is not measured yet.
        if (mFinalMask == null || mFinalMask.isRecycled()) {
            if (drawable != null && getMeasuredWidth() > 0
                    && getMeasuredHeight() > 0) {
                mask = Bitmap.createBitmap(getMeasuredWidth(),
                        getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(mask);
                drawable.setBounds(0, 0, getMeasuredWidth(),
                        getMeasuredWidth());
                drawable.draw(canvas);
            }
        }
        else {
            mask = mFinalMask;
        }

        return mask;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recycleBitmap();
        setSize(w, h);
    }

    private void setSize(int width, int height) {
        if (width > 0 && height > 0) {
            if (mDrawableMask != null)
                swapBitmapMask(makeBitmapMask(mDrawableMask));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFinalMask != null && mPaint != null) {
            mPaint.setXfermode(mPorterDuffXferMode);
            canvas.drawBitmap(mFinalMask, 0, 0, mPaint);
            mPaint.setXfermode(null);
        }
    }

    private void registerMeasure() {
        final ViewTreeObserver treeObserver = getViewTreeObserver();
        if (treeObserver != null && treeObserver.isAlive()) {
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    // The observer captured at registration may have died since then, so the
                    // current one is fetched to remove this listener, and the listener runs only
                    // once.
                    ViewTreeObserver aliveObserver = treeObserver;
                    if (!aliveObserver.isAlive())
                        aliveObserver = getViewTreeObserver();

                    if (aliveObserver != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            aliveObserver
                                    .removeOnGlobalLayoutListener(this);
                        else
                            aliveObserver
                                    .removeGlobalOnLayoutListener(this);
                    }
                    initMask(genDefaultMaskShape());
                    swapBitmapMask(makeBitmapMask(mDrawableMask));
                }
            });
        }
    }

    private void swapBitmapMask(@Nullable Bitmap newMask) {
        // Null results and the bitmap already held are ignored. Otherwise the previous bitmap is
        // recycled before the new one replaces it, so this layout frees each mask it replaces.
        if (newMask != null && !newMask.equals(mFinalMask)) {
            if (mFinalMask != null && !mFinalMask.isRecycled()) {
                mFinalMask.recycle();
                mFinalMask = null;
            }
            mFinalMask = newMask;
        }
    }

    /**
     * Public so owners can free the mask early. dispatchDraw then skips masking until a size
     * change or a layout rebuilds it.
     */
    public void recycleBitmap() {
        if (mFinalMask != null && !mFinalMask.isRecycled())
            mFinalMask.recycle();
        mFinalMask = null;
    }
}
