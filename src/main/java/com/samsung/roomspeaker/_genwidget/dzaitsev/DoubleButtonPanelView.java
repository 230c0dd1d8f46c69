/*
 * Panel with left and right buttons inflated from v_double_button_view. setupViews finds both
 * buttons during base construction, and setupAttrs then styles them from XML. setupButtons sets
 * their labels from strings or resource ids.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.samsung.roomspeaker.R;

public class DoubleButtonPanelView extends AbstractCustomView {
	
	public final static int RES_ID = R.id.panel_double_button;
	
	private Button mBtnLeft;
	private Button mBtnRight;

	public DoubleButtonPanelView(Context context) {
		this(context, null);
	}
	public DoubleButtonPanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public DoubleButtonPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final Button leftButton(){
		return mBtnLeft;
	}
	
	public final Button rightButton(){
		return mBtnRight;
	}
    
    /**
     * Works only after construction, when setupViews has found both buttons.
     */
    public void setupButtons(CharSequence left, CharSequence right){
    	leftButton().setText(left);
    	rightButton().setText(right);
    }
    
    public void setupButtons(int leftTextId, int rightTextId){
    	leftButton().setText(leftTextId);
    	rightButton().setText(rightTextId);    	
    }
    
    @Override
    protected int layoutId(){
    	return R.layout.v_double_button_view;
    }
    @Override
    protected int resId() {
        return RES_ID;
    }

	@Override
	protected void setupAttrs(AttributeSet attrs) {
		if(attrs != null){
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DoubleButtonPanelView, 0, 0);
			Resources r = getContext().getResources();
			// Backgrounds come from indices 0 and 6, each defaulting to panel_btn_02_selector when
			// missing.
			mBtnLeft.setBackgroundResource(a.getResourceId(0, R.drawable.panel_btn_02_selector));
			mBtnRight.setBackgroundResource(a.getResourceId(6, R.drawable.panel_btn_02_selector));
			// One colour state list from index 2 is applied to both buttons; without it both fall
			// back to common_button_text_selector.
			ColorStateList cs = a.getColorStateList(2);
			if (cs == null){
				cs = r.getColorStateList(R.color.common_button_text_selector);
				mBtnLeft.setTextColor(cs);
				mBtnRight.setTextColor(cs);
			} else {
				mBtnLeft.setTextColor(cs);
				mBtnRight.setTextColor(cs);
			}
			// Recycled only on the XML path; without attributes the layout's own styling stays.
			a.recycle();
		}
	}

	@Override
	protected void setupViews() {
		mBtnLeft = (Button)findViewById(R.id.btn_left);
		mBtnRight = (Button)findViewById(R.id.btn_right);
	}
}
