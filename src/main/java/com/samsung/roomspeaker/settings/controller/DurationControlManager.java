/*
 * Drives a duration picker made of three wheel lists: a seconds wheel (10..59), a minutes wheel
 * (1..120) and a unit wheel that chooses between them, with one number wheel shown in place of the
 * other. The constructor fills the wheels, wires their listeners and sets the shown texts to "10"
 * and "01". Dragging the unit wheel swaps the number wheels and resets the shown value. Typing in
 * the edit box calls setListViewPosition to move the wheels and then setEditMode to copy the text
 * back. getSelectDuration reads the shown text of the active unit and reports it as a count of
 * seconds.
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

public class DurationControlManager {
    Context context;
    View view;
    View wheelDisableLayout;
    WheelListView seclistView;
    WheelListView minlistView;
    CustomizedTextView selectedtext,selectedMinText;
    CustomizedTextView timeMeasureText;
    WheelListView timeMeasureList;
    CustomizedEditText selectedtextEdit;
    /**
     * True while the typed-entry box replaces the seconds text; only setEditMode changes it, and
     * isEditMode() reads it.
     */
    boolean isEditMode=false;

    public DurationControlManager(Context c,View view) {
        this.context = c;
        this.view=view;
        wheelDisableLayout=view.findViewById(R.id.wheel_disable_layout);
        seclistView=(WheelListView) view.findViewById(R.id.alarm_duration_time_list);
        minlistView=(WheelListView) view.findViewById(R.id.alarm_duration_min_time_list);
        selectedtext=(CustomizedTextView)view.findViewById(R.id.selected_time_text);
        selectedMinText=(CustomizedTextView)view.findViewById(R.id.selected_min_time_text);
        // Seconds 10..59 go at indices 2..51 (index = value - 8), with two blank entries padding
        // each end, 54 slots in all.
        secTimeArray=new String[54];
        secTimeArray[0]="";
        secTimeArray[1]="";
        secTimeArray[52]="";
        secTimeArray[53]="";

        for(int i=10;i<=59;i++){
            secTimeArray[i-8]=String.format("%02d",i);
        }

        // Minutes 1..120 go at indices 2..121 (index = value + 1), zero-padded below 100 so 5
        // shows as "05" and 120 as "120", with two blanks padding each end.
        minTimeArray=new String[124];
        minTimeArray[0]="";
        minTimeArray[1]="";
        minTimeArray[122]="";
        minTimeArray[123]="";

        for(int i=1;i<=120;i++){
            minTimeArray[i+1]= i > 99 ? String.valueOf(i) : String.format("%02d",i);
        }

        seclistView.setAdapter(new DurationAdapter(context, 0, secTimeArray));
        minlistView.setAdapter(new DurationAdapter(context, 0, minTimeArray));
        selectedtext.setText("10");
        seclistView.setSelectedTextView(selectedtext);
        // Both number wheels share one touch listener, which marks a list as dragged, and one
        // scroll listener, which only checks that mark.
        seclistView.setOnTouchListener(mWheelListTouchListener);
        seclistView.setScrollListener(mWheelListScrollListener);

        selectedMinText.setText("01");
        minlistView.setSelectedTextView(selectedMinText);
        minlistView.setOnTouchListener(mWheelListTouchListener);
        minlistView.setScrollListener(mWheelListScrollListener);

        timeMeasureList=(WheelListView)view.findViewById(R.id.alarm_duration_am_pm_list);
        timeMeasureText=(CustomizedTextView)view.findViewById(R.id.alarm_duration_selected_am_pm_text);
        // Unit wheel rows are two blanks, the seconds label, the minutes label and two blanks; the
        // shown label starts as seconds.
        String[] ampmArray={"","",context.getString(R.string.sec), context.getString(R.string.min),"",""};
        timeMeasureList.setAdapter(new DurationAdapter(context, 0, ampmArray));
        timeMeasureText.setText(ampmArray[2]);
        timeMeasureList.setSelectedTextView(timeMeasureText);
        timeMeasureList.setOnTouchListener(mWheelListTouchListener);

        timeMeasureList.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolls are acted on only after a touch move has set the tag to true; otherwise
                // the tag is reset to false and nothing changes. The tag is not cleared after a
                // drag.
                if (view.getTag() == null || !(Boolean)view.getTag()) {
                    view.setTag(false);
                    return;
                }

                // A first visible row of 0 means seconds and 1 means minutes. Comparing with
                // timeFirstPosition makes each switch run once per change rather than on every
                // scroll callback. A switch hides the other number wheel and resets the new one to
                // its first value.
                if (firstVisibleItem == 0 && timeFirstPosition != firstVisibleItem) {
                    timeFirstPosition=0;
                    minlistView.setVisibility(View.GONE);
                    selectedMinText.setVisibility(View.GONE);
                    seclistView.setVisibility(View.VISIBLE);
                    selectedtext.setVisibility(View.VISIBLE);

                    selectedtext.setText("10");
                    seclistView.setSelectedTextView(selectedtext);
                    seclistView.setSmoothSelection(0);
                }else if(firstVisibleItem == 1 && timeFirstPosition != firstVisibleItem) {
                    timeFirstPosition=1;
                    seclistView.setVisibility(View.GONE);
                    selectedtext.setVisibility(View.GONE);
                    minlistView.setVisibility(View.VISIBLE);
                    selectedMinText.setVisibility(View.VISIBLE);

                    selectedMinText.setText("01");
                    minlistView.setSelectedTextView(selectedMinText);
                    minlistView.setSmoothSelection(0);
                }
            }
        });

        selectedtextEdit=(CustomizedEditText)view.findViewById(R.id.selected_time_text_edit);
        selectedtextEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 120)});
        selectedtextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 1 is kept when the text is empty or not a number; any other value is clamped
                    // to 1..120.
                    int num=1;
                    try {
                        num=Integer.valueOf(selectedtextEdit.getText().toString());
                        if(num>120){
                            num=120;
                        }else if(num<1){
                            num=1;
                        }
                    }catch(NumberFormatException e){
                         /* do nothing*/
                    }
                    selectedtextEdit.setText(num+"");
                    // Passes num - 1, so typing 30 gives 29, which on the seconds wheel becomes
                    // selection 20. Edit mode then ends with the typed text committed.
                    setListViewPosition((num - 1));
                    setEditMode(false, true);
                }
                return false;
            }
        });

        selectedtextEdit.setKeyImeChangeListener(new CustomizedEditText.KeyImeChange() {
            @Override
            public boolean onKeyIme(int keyCode, KeyEvent event) {
                // Releasing the back key cancels editing without copying the typed text.
                if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                    setEditMode(false, false);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A move sets the list's tag to true so the scroll listeners can tell user drags from other
     * scrolls. Returning false lets the list still handle the touch itself.
     */
    private final View.OnTouchListener mWheelListTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    v.setTag(true);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private final AbsListView.OnScrollListener mWheelListScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only resets the tag to false when no drag set it; the number wheels take no further
            // action on scroll.
            if (view.getTag() == null || !(Boolean)view.getTag()) {
                view.setTag(false);
                return;
            }
        }
    };



    private String[] secTimeArray,minTimeArray;
    /**
     * 0 while the seconds wheel is active and 1 while the minutes wheel is; both the unit wheel
     * listener and setListViewPosition update it.
     */
    private int timeFirstPosition=0;



    /**
     * Renders each wheel row from the given array. It inflates wheel_list_item when no recycled
     * view is offered and sets its text to the entry at that position, so blank entries give empty
     * rows.
     */
    class DurationAdapter extends ArrayAdapter<String> {
        String[] timeStringArray;

        public DurationAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            timeStringArray = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.wheel_list_item, null);
            }

            CustomizedTextView itemtext = (CustomizedTextView)convertView.findViewById(R.id.wheel_item_text);
            itemtext.setText(timeStringArray[position]);

            return convertView;
        }
    }
    /**
     * Seconds branch: when the seconds wheel is shown and value < 59, the selection is value - 9,
     * clamped to 0..51. For example, 29 gives 20 and 5 gives 0.
     */
    public void setListViewPosition(int value){
        int time=value;


        if(seclistView.getVisibility() == View.VISIBLE&&time<59){
            time=time-9;
            if(time<=0){
                time=0;
            }
            if(time>=51){
                time=51;
            }
            seclistView.setSmoothSelection(time);
        }else{
            // Otherwise the value is read as seconds and turned into whole minutes, so 119 / 60
            // gives 1. If the minutes wheel is hidden, it replaces the seconds wheel and its text
            // is set to time + 1, here "02".
            time=time/60;
            if(minlistView.getVisibility() != View.VISIBLE){
                timeFirstPosition=1;

                seclistView.setVisibility(View.GONE);
                selectedtext.setVisibility(View.GONE);
                minlistView.setVisibility(View.VISIBLE);
                selectedMinText.setVisibility(View.VISIBLE);

                selectedMinText.setText(String.format("%02d",time+1));
                minlistView.setSelectedTextView(selectedMinText);
            }

            // Minute selection is clamped to 0..121.
            if(time<=0){
                time=0;
            }
            if(time>=121){
                time=121;
            }
            minlistView.setSmoothSelection(time);
        }

        // A value of 59 or more also moves the unit wheel to its second row, minutes.
        if(value>=59){
            timeMeasureList.setSmoothSelection(1);
        }
    }

    /**
     * isEdit true covers the wheels with the disable layout, copies the seconds text into the edit
     * box, puts the cursor at its end and opens the keyboard. isEdit false removes the cover and
     * closes the keyboard. isCommited decides whether the typed text replaces the seconds text
     * (Done) or is dropped (Back).
     */
    public void setEditMode(boolean isEdit,boolean isCommited){
        if(isEdit){
            isEditMode=true;
            wheelDisableLayout.setVisibility(View.VISIBLE);
            selectedtextEdit.setText(selectedtext.getText()); //keep value
            selectedtext.setVisibility(View.INVISIBLE);
            selectedtextEdit.setVisibility(View.VISIBLE);
            selectedtextEdit.requestFocus();
            selectedtextEdit.setSelection(selectedtextEdit.length());
            Utils.showSoftKeyboard(context, selectedtextEdit);
        }else{
            isEditMode=false;
            wheelDisableLayout.setVisibility(View.GONE);
            if(isCommited){
                selectedtext.setText(selectedtextEdit.getText()); //keep value
            }
            selectedtext.setVisibility(View.VISIBLE);
            selectedtextEdit.setVisibility(View.INVISIBLE);
            Utils.hideSoftKeyboard(context, selectedtextEdit);
        }

    }
    public boolean isEditMode(){
        return isEditMode;
    }

    public String getSelectDuration(){
        String selectValue=null;
        // Minutes mode is detected by comparing the shown unit label with the minutes string, and
        // the value is converted to seconds, so "05" gives "300". If parsing fails, the raw minute
        // text is returned. In seconds mode, the seconds text is returned as is.
        if(context.getString( R.string.min).equals(timeMeasureText.getText().toString())){
            try{
                selectValue=selectedMinText.getText().toString();
                selectValue= String.valueOf(Integer.valueOf(selectValue)*60);
            }catch(Exception e){
                 /* do nothing*/
            }

        }else{
            selectValue=selectedtext.getText().toString();
        }

        return selectValue;
    }

    public void showWheelLayout(){
        view.setVisibility(View.VISIBLE);
    }

    public void hideWheelLayout(){
        view.setVisibility(View.GONE);
    }

}
