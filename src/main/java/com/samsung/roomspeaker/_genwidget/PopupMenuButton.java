/*
 * Combines a toggle-button icon and a title text from a single inflated layout. Every constructor
 * runs init, which fills both fields. The setters skip a missing view, and setting an icon makes a
 * hidden icon visible.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;

public class PopupMenuButton extends LinearLayout {

    private ToggleButton mMenuIcon;
    private TextView mMenuText;

    public PopupMenuButton(Context context) {
        super(context);
        init();
    }

    public PopupMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout is inflated into this view itself, so the two lookups below search only its
        // children.
        inflate(getContext(), R.layout.popup_menu_button, this);
        mMenuIcon = (ToggleButton) findViewById(R.id.menu_image);
        mMenuText = (TextView) findViewById(R.id.menu_title);
    }

    public void setTitle(String title) {
        if (mMenuText != null) {
            mMenuText.setText(title);
        }
    }

    public void setIcon(Drawable background) {
        if (mMenuIcon != null) {
            mMenuIcon.setBackground(background);

            // The icon only needs to be shown when it is currently not visible.
            if(!isShowIcon()) {
                mMenuIcon.setVisibility(VISIBLE);
            }
        }
    }

    public void setIconResource(int resid) {
        if (mMenuIcon != null) {
            mMenuIcon.setBackgroundResource(resid);

            if(!isShowIcon()) {
                mMenuIcon.setVisibility(VISIBLE);
            }
        }
    }

    private boolean isShowIcon() {
        return mMenuIcon != null && mMenuIcon.getVisibility() == VISIBLE;
    }

    public ToggleButton getIcon() {
      return mMenuIcon;
    }

    public TextView getTitle() {
      return mMenuText;
    }
}
