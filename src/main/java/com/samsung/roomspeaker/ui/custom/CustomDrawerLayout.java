package com.samsung.roomspeaker.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.player.view.BasePlayerViewController;
import com.samsung.roomspeaker.player.view.modes.BaseModePlayerController;

/**
 * DrawerLayout of the home screen: the speaker list is the left drawer, the browser the right one.
 * On a tablet in landscape the right drawer is docked beside the content: the content keeps a
 * margin as wide as the open right drawer (setMarginChange), and a touch that starts on the
 * content goes to the content instead of closing the drawers (setTouchClose(false)). The left
 * drawer still lies over the content there, so while it is open a tap on the content closes it as
 * usual (setIsCloseLeftDrawer).
 */
public class CustomDrawerLayout extends DrawerLayout {

    private boolean mTouchClose = true;
    private boolean mIsCloseLeftDrawer = true;
    private boolean mMarginChange;
    private int mRightSize;
    /**
     * Decided on ACTION_DOWN: the gesture started on the content and is left to it.
     */
    private boolean mContentGesture;

    public CustomDrawerLayout(Context context) {
        super(context);
        init();
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * While the margin follows the docked right drawer, it opens and closes with it. The listener
     * that setDrawerListener sets is kept beside this one.
     */
    private void init() {
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (mMarginChange && !isLeftView(drawerView)) {
                    setContentMargin(false, mRightSize);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (mMarginChange && !isLeftView(drawerView)) {
                    setContentMargin(false, 0);
                }
            }
        });
    }

    private int getHorizontalGravity(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this))
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    public boolean isLeftView(View view) {
        return getHorizontalGravity(view) == Gravity.LEFT;
    }

    private boolean isDrawer(View child) {
        int gravity = getHorizontalGravity(child);
        return gravity == Gravity.LEFT || gravity == Gravity.RIGHT;
    }

    /**
     * true: the left drawer counts as closed (HomeAnimationManager tells this from the slide
     * offset in landscape).
     */
    public void setIsCloseLeftDrawer(boolean isClose) {
        mIsCloseLeftDrawer = isClose;
    }

    /**
     * true: a tap on the content closes the open drawers, as in DrawerLayout. false: drawers are
     * docked, and touches on the content reach the content.
     */
    public void setTouchClose(boolean touchClose) {
        mTouchClose = touchClose;
    }

    /**
     * Width of the right drawer, used as the content's margin while that drawer is docked open.
     */
    public void setRightSize(int width) {
        mRightSize = width;
    }

    /**
     * Turns the docked right drawer on or off: the content's right margin becomes the right
     * drawer's width while it is open, or 0.
     */
    public void setMarginChange(boolean isChange) {
        mMarginChange = isChange;
        boolean rightOpen = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && !isLeftView(child)) {
                rightOpen = isDrawerOpen(child);
            }
        }
        setContentMargin(false, isChange && rightOpen ? mRightSize : 0);
    }

    /**
     * Gives the content a margin as wide as the drawer (the right one: setRightSize) on its side,
     * or removes it.
     */
    public void setMarginChange(View drawer, boolean isChange) {
        int margin = isLeftView(drawer) ? drawer.getLayoutParams().width : mRightSize;
        setMarginChange(drawer, isChange ? margin : 0, isChange);
    }

    /**
     * Sets the content's margin on the drawer's side; isChange says whether the margin follows
     * the right drawer's opening and closing from now on.
     */
    public void setMarginChange(View drawer, int margin, boolean isChange) {
        mMarginChange = isChange;
        setContentMargin(isLeftView(drawer), margin);
    }

    private void setContentMargin(boolean left, int margin) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isDrawer(child)) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                if (left) {
                    params.leftMargin = margin;
                } else {
                    params.rightMargin = margin;
                }
                child.setLayoutParams(params);
            }
        }
    }

    /**
     * Song name of the current player: scrolling (marquee) while the right drawer is locked open
     * beside it, cut with an ellipsis otherwise.
     */
    public void setMarqeePlayer(boolean isMarqee) {
        Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (player instanceof BasePlayerViewController) {
            ((BasePlayerViewController) player).setMarqeeSoneName(isMarqee);
        } else if (player instanceof BaseModePlayerController) {
            ((BaseModePlayerController) player).setMarqeeSoneName(isMarqee);
        }
    }

    private boolean isOnDrawer(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (isDrawer(child) && child.getVisibility() == View.VISIBLE
                    && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mContentGesture = !mTouchClose && mIsCloseLeftDrawer && !isOnDrawer(ev.getX(), ev.getY());
        }
        return !mContentGesture && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mContentGesture && super.onTouchEvent(ev);
    }
}
