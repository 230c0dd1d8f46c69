/*
 * Search panel variant inflated from v_search_with_select_view, with an extra select button kept
 * hidden until setSelectVisible shows it. It replaces the parent's text handling. A change only
 * toggles the clear button, and every edit goes at once to the fast-search listener, bypassing the
 * delay, the cancel state and the history.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker.R;

public class SearchWithSelectPanelView extends SearchPanelView {
    public static final int RES_ID = R.id.search_with_select_view;

    private View mBtnSelect;
    private boolean isSelectVisible;

    public SearchWithSelectPanelView(Context context) {
        this(context, null);
    }

    public SearchWithSelectPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchWithSelectPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int layoutId() {
        return R.layout.v_search_with_select_view;
    }

    @Override
    protected int resId() {
        return RES_ID;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        mBtnSelect = findViewById(R.id.btn_select);
        mBtnSelect.setVisibility(View.GONE);
    }

    public void setSelectVisible(boolean isSelectVisible) {
        this.isSelectVisible = isSelectVisible;
        int visibility = isSelectVisible ? View.VISIBLE : View.GONE;
        mBtnSelect.setVisibility(visibility);
    }

    /**
     * Reads the first attribute of the SelectPanelView styleable as the select button's
     * background, with icon_edit_01_selector as the fallback. It relies on setupViews having found
     * the button. The TypedArray is recycled so the pooled array can be reused.
     */
    @Override
    protected void setupAttrs(AttributeSet attrs) {
        super.setupAttrs(attrs);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SelectPanelView, 0, 0);

            mBtnSelect.setBackgroundResource(a.getResourceId(0, R.drawable.icon_edit_01_selector));

            a.recycle();
        }
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        super.onFocusChange(view, focused);
    }

    public View getSelectButton() {
        return mBtnSelect;
    }

    /**
     * Does not call super, so no MSG_NEW or MSG_CLEAR is sent and the cancel and refresh buttons
     * do not follow the text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean canWipe = s.length() > 0;
        btnClearText().setVisibility(canWipe ? View.VISIBLE : View.GONE);
    }

    /**
     * Fires on every edit, including setText and eraseText, and passes the live Editable.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mOnFastSearchListener != null){
            mOnFastSearchListener.onFastSearch(s);
        }
    }

}
