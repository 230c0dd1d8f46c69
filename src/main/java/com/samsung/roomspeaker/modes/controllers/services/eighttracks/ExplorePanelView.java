/*
 * A back-panel view with an extra arrow, switched between three looks by setMode. SIMPLE shows a
 * non-clickable label on the base background, with a left text margin and no back button.
 * BACK_FORWARD and DEFAULT hide the panel itself and give its button a clickable darker
 * background; they differ only in whether the arrow shows. mArrow is found in setupViews, so
 * setMode needs that to have run first.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;

public class ExplorePanelView extends BackPanelView {

    public static enum Mode {
        SIMPLE,
        BACK_FORWARD,
        DEFAULT
    }

    /**
     * The same id the 8tracks tab host presenter uses to find this panel.
     */
    public static final int RES_ID = R.id.panel_back_forward;

    private View mArrow;
    private Mode mMode;

    public ExplorePanelView(Context context) {
        this(context, null);
    }

    public ExplorePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExplorePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int layoutId() {
        return R.layout.v_panel_forward_back;
    }

    @Override
    protected int resId() {
        return RES_ID;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        mArrow = findViewById(R.id.arrow);
    }

    /**
     * Null until setMode is first called.
     */
    Mode getMode() {
        return mMode;
    }

    void setMode(Mode mode) {
        // SIMPLE is passed to Utils.ifNull as the substitute for a null mode, and the switch then
        // uses mMode rather than the argument.
        mMode = Utils.ifNull(mode, Mode.SIMPLE);
        LinearLayout.LayoutParams params;
        switch (mMode) {
            case SIMPLE:
                getBackButton().setVisibility(View.GONE);
                getButton().setClickable(false);
                getButton().setBackgroundColor(
                        getContext().getResources().getColor(R.color.base_background));
                mArrow.setVisibility(View.GONE);
                // The margin is set on the existing LayoutParams object in place. The cast assumes
                // the text view's parent is a LinearLayout, otherwise ClassCastException.
                params = (LinearLayout.LayoutParams) getTextView().getLayoutParams();
                params.setMargins(ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_7dp), 0, 0, 0);
                break;
            case BACK_FORWARD:
                // The whole panel goes GONE here, so the button settings only take effect once the
                // panel is made visible again; SIMPLE leaves panel visibility untouched.
                setVisibility(View.GONE);
                getButton().setVisibility(View.VISIBLE);
                getButton().setClickable(true);
                getButton().setBackgroundColor(
                        getContext().getResources().getColor(R.color.color_3f3f3f));
                mArrow.setVisibility(View.VISIBLE);
                params = (LinearLayout.LayoutParams) getTextView().getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                break;
            case DEFAULT:
            default:
                setVisibility(View.GONE);
                getButton().setVisibility(View.VISIBLE);
                getButton().setClickable(true);
                getButton().setBackgroundColor(
                        getContext().getResources().getColor(R.color.color_3f3f3f));
                mArrow.setVisibility(View.GONE);
                params = (LinearLayout.LayoutParams) getTextView().getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                break;
        }
    }

}
