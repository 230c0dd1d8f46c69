/*
 * Builds a two-wheel picker for a duration from 1 to 120 minutes, plus a text field where the
 * number can be typed instead. The constructor fills both wheels with padded string arrays and
 * wires the touch, scroll, editor and back-key listeners. Typing a value and pressing Done moves
 * the wheel through setListViewPosition and leaves edit mode through setEditMode.
 * getSelectDuration reads the shown wheel text and converts it to seconds when the unit shown is
 * minutes.
 */
package com.samsung.roomspeaker.settings.controller;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.speaker.widget.WheelListView;
import com.samsung.roomspeaker.util.InputFilterMinMax;

public class TuneInDurationControlManager {
	Context                 context = null;
	View                    view = null;
	View                    wheelDisableLayout = null;
	WheelListView           listView;
	CustomizedTextView      selectedtext;
	CustomizedEditText      selectedtextEdit;
	WheelListView           timeMeasureList;
	CustomizedTextView      timeMeasureText;
	
    boolean isEditMode = false;


    /**
     * Array adapter for both wheels: each row's text is taken straight from the array at that
     * position.
     */
    class DurationAdapter extends ArrayAdapter<String> {
        String[] timeStringArray;
        
        public DurationAdapter (Context context, int resource, String[] objects) {
            // The resource id of 0 is never used for inflation, because getView inflates the wheel
            // item layout itself.
            super(context, resource, objects);

            timeStringArray = objects;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            View view = null;
            // Reuses a recycled row when one is given, so only new rows are inflated.
            if( convertView == null ){
                view = View.inflate(getContext(), R.layout.wheel_list_item, null);
            }else{
                view = convertView;
            }
            CustomizedTextView itemtext = (CustomizedTextView)view.findViewById(R.id.wheel_item_text);
            itemtext.setText(timeStringArray[position]);

            return view;
        }
        
    }
    
	public TuneInDurationControlManager(Context ctx, View view) {
		context = ctx;
		this.view = view;
		wheelDisableLayout = view.findViewById(R.id.wheel_disable_layout);

		// set duration value list
		listView = (WheelListView) view.findViewById(R.id.alarm_duration_time_list);
		selectedtext = (CustomizedTextView) view.findViewById(R.id.selected_time_text);
		// Holds the 120 values plus two blank entries at each end, 124 in all, so values sit at
		// indexes 2 to 121.
		String[] timeArray = new String[124];
		timeArray[0]   = "";
        timeArray[1]   = "";
        timeArray[122] = "";
        timeArray[123] = "";
		
		for (int i = 1; i <= 120; i++) {
			// Values below 100 are zero-padded to two digits, for example 7 becomes "07", while
			// 100 to 120 stay as three digits.
			timeArray[i+1] = (i > 99 ? String.valueOf(i) : String.format("%02d", i));
		}
		listView.setAdapter(new DurationAdapter(context, 0, timeArray));
		// Starts the shown value at "01", the first real entry.
		selectedtext.setText("01");
		listView.setSelectedTextView(selectedtext);
        
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                // A drag marks the wheel's tag true; returning false lets the wheel still handle
                // the event.
                case MotionEvent.ACTION_MOVE: 
                    v.setTag(true);
                }
                return false;
            }
        });
        
        listView.setScrollListener(new AbsListView.OnScrollListener() {            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Sets the tag to false only when it is unset or already false, so a true mark
                // from a drag stays through later scroll callbacks.
                if(view.getTag() == null || ((boolean)view.getTag()) == false){
                    view.setTag(false);
                }
            }
        });
        
        // set time unit list
        timeMeasureList = (WheelListView) view.findViewById(R.id.alarm_duration_am_pm_list);
        timeMeasureText = (CustomizedTextView) view.findViewById(R.id.alarm_duration_selected_am_pm_text);
        // The unit wheel has a single real entry at index 2, the minutes label, with two blanks on
        // each side.
        String[] ampmArray = new String[5];
		ampmArray[0]   = "";
		ampmArray[1]   = "";
		ampmArray[2]   = context.getString(R.string.min);
		ampmArray[3]   = "";
		ampmArray[4]   = "";
         
         timeMeasureList.setAdapter(new DurationAdapter(context, 0, ampmArray));
        timeMeasureText.setText(ampmArray[2]);
         timeMeasureList.setSelectedTextView(timeMeasureText);
         
         timeMeasureList.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 switch(event.getAction()){
                 case MotionEvent.ACTION_MOVE: 
                     v.setTag(true);
                 }
                 return false;
             }
         });
         
         timeMeasureList.setScrollListener(new AbsListView.OnScrollListener() {            
             @Override
             public void onScrollStateChanged(AbsListView view, int scrollState) {}
             
             @Override
             public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                 if(view.getTag() == null || ((boolean)view.getTag()) == false){
                     view.setTag(false);
                 }
             }
         });
         
         selectedtextEdit = (CustomizedEditText)view.findViewById(R.id.selected_time_text_edit);
         // Limits typed input to 1 to 120 through the filter; the Done handler below clamps the
         // value again.
         selectedtextEdit.setFilters( new InputFilter[] {new InputFilterMinMax(1, 120)});
         selectedtextEdit.setOnEditorActionListener( new TextView.OnEditorActionListener() {
             @Override
             public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 boolean handled = false;
                 if( actionId==EditorInfo.IME_ACTION_DONE ){
                    // Falls back to 1 when the text is empty or cannot be parsed, because the
                    // catch block leaves num at its start value.
                    int num = 1;
                    try
                    {
                        num = Integer.valueOf(selectedtextEdit.getText().toString());
                        if( num > 120 )
                            num = 120;
                        else if( num < 1 )
                            num = 1;
                    }catch(NumberFormatException e)
                    {
                    }
                    selectedtextEdit.setText(""+num);
                    
                    // Converts minutes to the seconds that setListViewPosition expects, after
                    // subtracting one. For example, typing 5 passes 240 seconds, which becomes
                    // selection 4.
                    setListViewPosition((num-1)*60);
                    setEditMode(false, true);
                 }
                 // Always returns false, even after Done has been handled.
                 return handled;
             }
         } );
         
         selectedtextEdit.setKeyImeChangeListener(new CustomizedEditText.KeyImeChange() {
            @Override
            public boolean onKeyIme(int keyCode, KeyEvent event) {
                boolean handled = false;
                if( keyCode == KeyEvent.KEYCODE_BACK ){
                    if( event.getAction()==KeyEvent.ACTION_UP ){
                        // On back-key release, edit mode ends without commit, so the typed text is
                        // dropped and the shown value stays as it was.
                        setEditMode(false, false);
                        handled = true;
                    }
                }
                return handled;
            }
         } );
	}

	/**
	 * @param	durationOption	the duration in seconds
	 */
	public void setListViewPosition(int durationOption) {
		// Integer division truncates seconds to whole minutes, so 150 becomes 2.
		durationOption/=60;
		
		// Clamps the wheel selection to the range 0 to 120.
		if (durationOption <= 0) {
			durationOption = 0;
		}
		if (durationOption >= 120) {
			durationOption = 120;
		}
        
		listView.setSmoothSelection(durationOption);
        
        // The unit wheel is moved to selection 1 only when more than 58 minutes are set; otherwise
        // it is left untouched.
        if( durationOption > 58 )
            timeMeasureList.setSmoothSelection(1);
	}
    
    public void setEditMode(boolean bEdit, boolean bCommit)
    {
        // Entering edit mode copies the shown value into the field, swaps the two views, and shows
        // the overlay and the keyboard.
        if( bEdit ){
            isEditMode = true;
            
            wheelDisableLayout.setVisibility(View.VISIBLE); 
            selectedtextEdit.setText(selectedtext.getText());
            selectedtext.setVisibility(View.INVISIBLE);
            selectedtextEdit.setVisibility(View.VISIBLE);
            selectedtextEdit.requestFocus();
            // Puts the cursor after the last character so typing appends to the copied value.
            selectedtextEdit.setSelection(selectedtextEdit.length());
            Utils.showSoftKeyboard(context, selectedtextEdit);
        }else{
            isEditMode = false;

            wheelDisableLayout.setVisibility(View.GONE); 
            // Only a commit copies the typed text back to the shown value. Both exit paths hide
            // the overlay and the keyboard.
            if( bCommit )
                selectedtext.setText(selectedtextEdit.getText());            
            selectedtext.setVisibility(View.VISIBLE);
            selectedtextEdit.setVisibility(View.INVISIBLE);
            Utils.hideSoftKeyboard(context, selectedtextEdit);
        }
    }
    
    public boolean isEditMode()
    {
        return isEditMode;
    }
    
	/**
	 * @return	the select duration time string.
	 */
	public String getSelectDuration() {
        String   selectValue = selectedtext.getText().toString();
        
        // Converts to seconds only when the unit text equals the minutes label. For example, "05"
        // becomes "300".
        if( context.getString(R.string.min).equals(timeMeasureText.getText().toString()) )
        {
            try{
                // If the text cannot be parsed, the exception is swallowed and the raw text is
                // returned unchanged.
                selectValue = String.valueOf(Integer.valueOf(selectValue)*60);                
            }catch(Exception e)
            {
                
            }
        }
		return selectValue;
	}

	public void showWheelLayout() {
		// Shows or hides the whole view passed to the constructor, not just the wheels.
		view.setVisibility(View.VISIBLE);  
	}

	public void hideWheelLayout() {
		view.setVisibility(View.GONE);  
	}

}
