/*
 * Header panel with a back button, title text, service icon, divider, an option button and menu,
 * and cancel and done buttons for an edit mode. setupViews runs from the base constructor. It
 * finds the children and attaches one shared click listener that dispatches by view id to the
 * OnBackListener. setupAttrs then applies the XML title and divider settings. setEditMode,
 * setEditDoneMode and the setVisible methods switch which controls show.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

public class BackPanelView extends AbstractCustomView {
	public final static int RES_ID = R.id.panel_back;

	private View mServiceIcon;
	private CustomizedTextView mTvText;
	private View mBottomDivider;
	private View mBtnBack;
	
	private View optionButton;
	private View optionPanel;
	private View cancelBtn;
	private View doneBtn;
     
	public BackPanelView(Context context) {
		this(context, null);
	}

	public BackPanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BackPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int layoutId(){
		return R.layout.v_panel_back;
	}
	@Override
	protected int resId() {
		return RES_ID;
	}	
	
	@Override
	public CharSequence getText() {
		return mTvText.getText();
	}
	
	@Override
	public void setText(CharSequence text) {
		mTvText.setText(text);
	}

	@Override
	public void setText(int textId) {
		mTvText.setText(textId);
	}
	
    public CustomizedTextView getTextView() {
		return mTvText;
	}
	
	public void setIcon(int imageId){
		mServiceIcon.setBackgroundResource(imageId);
	}
	
	public View getServiceIcon(){
		return mServiceIcon;
	}
	public View getBottomDivider(){
		return mBottomDivider;
	}
	public View getButton(){
		return mBtnBack;
	}
	public View getDone(){
        return doneBtn;
    }
	
	/**
	 * Looks up btn_back on every call, a different id from the rl_preset_back_button view returned
	 * by getButton.
	 */
	public View getBackButton() {
	    return findViewById(R.id.btn_back);
	}
	
	protected void initBackButton(TypedArray a){
		
	}
	
	/**
	 * Reads the string at index 1; an empty or missing value keeps the layout's text.
	 */
	protected void initText(TypedArray a){
		String text = a.getString(1);
		if (!TextUtils.isEmpty(text))
			mTvText.setText(text);
	}
	
	/**
	 * An explicit divider drawable at index 5 becomes the background; when it is absent or equals
	 * list_line, a fixed translucent white colour is set instead.
	 */
	private void initDividerBottom(TypedArray a){
		final int resource = a.getResourceId(5, R.drawable.list_line);
		if (resource != R.drawable.list_line){
			mBottomDivider.setBackgroundResource(
					a.getResourceId(5, R.drawable.list_line));
		} else {
			Resources r = getContext().getResources();
			mBottomDivider.setBackgroundColor(r.getColor(R.color.color_white_opacity_20));
		}
	}
	
	@Override
	protected void setupAttrs(AttributeSet attrs) {
		// Only views inflated from XML carry attributes; the TypedArray is recycled after all
		// three readers have run.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(
					attrs, R.styleable.BackPanelView, 0, 0);
			initBackButton(a);
			initText(a);
			initDividerBottom(a);
			a.recycle();
		}
	}
	
	/**
	 * Until a listener is set, clicks on all four buttons do nothing, including cancel's exit from
	 * edit mode.
	 */
	private SimpleBackPanel.OnBackListener backListener;
	public void setOnBackListener(SimpleBackPanel.OnBackListener l) {
	    this.backListener = l;
	}
	
	private OnClickListener onClickListener;
	@Override
	protected void setupViews() {
	    onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    int id = v.getId();
                    // Back passes the current title text to the listener; the other buttons pass
                    // the clicked view.
                    if (id == R.id.rl_preset_back_button) {
                        if (backListener != null) {
                            backListener.onNavigationBackButtonPress(mTvText.getText().toString());
                        }
                    }  else if (id == R.id.option_button) {
                        if (backListener != null) {
                            backListener.onOptionButtonPress(v);
                        }
                    } else if (id == R.id.edit_cancel_btn) {
                        // Cancel leaves edit mode before notifying, so the listener sees the
                        // option controls already restored.
                        setEditMode(false);
                        if (backListener != null) {
                            backListener.onCancelButtonPress(v);
                        }
                    } else if (id == R.id.edit_done_btn) {
                        if (backListener != null) {
                            backListener.onDoneButtonPress(v);
                        }
                    }
                }
            }
        };
	    mBtnBack = findViewById(R.id.rl_preset_back_button); 
	    mBtnBack.setOnClickListener(onClickListener);
	    mServiceIcon = findViewById(R.id.service_icon);
		mTvText = (CustomizedTextView)findViewById(R.id.tv_text);
		mBottomDivider = findViewById(R.id.divider_bottom);
		
		optionPanel = findViewById(R.id.option_menu);
        optionButton = findViewById(R.id.option_button);
        optionButton.setOnClickListener(onClickListener);
        
        cancelBtn = findViewById(R.id.edit_cancel_btn);
        cancelBtn.setOnClickListener(onClickListener);
        
        doneBtn = findViewById(R.id.edit_done_btn);
        doneBtn.setOnClickListener(onClickListener);
	}
    
	/**
	 * Edit mode hides the option button and panel and shows cancel; leaving it reverses that. The
	 * done button is left as it is.
	 */
	public void setEditMode(boolean b) {
	    if (b) {
	        optionButton.setVisibility(View.GONE);
	        optionPanel.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
	    } else {
	        optionButton.setVisibility(View.VISIBLE);
	        optionPanel.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
	    }
	}
	
	public void setVisibleOptionPanel(boolean visible) {
	    final int visibility = visible ? View.VISIBLE : View.GONE;
	    // Applied only when it differs from the current state; the option button and service icon
	    // setters follow the same pattern.
	    if (optionPanel.getVisibility() != visibility) {
	        optionPanel.setVisibility(visibility);
	    }
	}
	
	public void setVisibleOption(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        if (optionButton.getVisibility() != visibility) {
            optionButton.setVisibility(visibility);
        }
    }
	
	public void setVisibleServiceIcon(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        if (mServiceIcon.getVisibility() != visibility) {
            mServiceIcon.setVisibility(visibility);
        }
    }

    public void setEditDoneMode(boolean b) {
        // Hides the option and cancel buttons whatever b is, and only b decides whether done
        // shows; the option panel is left unchanged.
        optionButton.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        doneBtn.setVisibility(b ? View.VISIBLE : View.GONE);
    }
    
    public void setEnableDoneBtn(boolean b) {
        doneBtn.setEnabled(b);
    }

}
