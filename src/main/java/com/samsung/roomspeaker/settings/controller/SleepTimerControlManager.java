/*
 * Drives a sleep-timer picker: one wheel of minute values 1..90 plus a text box for typing a
 * value, both working on the shown selected text. The constructor fills the wheel and shows "1".
 * Done in the text box clamps the typed number, moves the wheel through setListViewPosition and
 * commits the text through setEditMode, while Back cancels. getSelectText returns whatever the
 * selected text shows.
 */
package com.samsung.roomspeaker.settings.controller;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.speaker.widget.WheelListView;
import com.samsung.roomspeaker.util.InputFilterMinMax;

public class SleepTimerControlManager {
    Context context;
    View view;
    View wheelDisableLayout;
    WheelListView listView;
    CustomizedTextView selectedtext;
    CustomizedEditText selectedtextEdit;
    boolean isEditMode=false;

    public SleepTimerControlManager(Context c,View view) {
        this.context = c;
        this.view=view;
        wheelDisableLayout=view.findViewById(R.id.wheel_disable_layout);
        listView=(WheelListView) view.findViewById(R.id.sleep_time_list);
        selectedtext=(CustomizedTextView)view.findViewById(R.id.selected_time_text);

        // Values 1..90 go at indices 2..91 (index = value + 1), with two blanks padding each end,
        // 94 slots in all.
        String[] timeArray=new String[94];
        timeArray[0]="";
        timeArray[1]="";
        timeArray[92]="";
        timeArray[93]="";

        for(int i=1;i<=90;i++){
            timeArray[i+1]=i+"";
        }

        listView.setAdapter(new SleepTimeAdapter(context, 0, timeArray));
        selectedtext.setText("1");
        listView.setSelectedTextView(selectedtext);

        selectedtextEdit=(CustomizedEditText)view.findViewById(R.id.selected_time_text_edit);
        selectedtextEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 90)});
        selectedtextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 1 is kept when the text is empty or not a number; any other value is clamped
                    // to 1..90.
                    int num=1;
                    try {
                        num=Integer.valueOf(selectedtextEdit.getText().toString());
                        if(num>90){
                            num=90;
                        }else if(num<1){
                            num=1;
                        }
                    }catch(NumberFormatException e){
                         /* do nothing*/
                    }
                    selectedtextEdit.setText(num+"");
                    // The value is multiplied by 60 because setListViewPosition divides by 60, so
                    // typing 15 gives 840 and then selection 14.
                    setListViewPosition((num - 1)*60);
                    setEditMode(false, true);
                }
                return false;
            }
        });

        selectedtextEdit.setKeyImeChangeListener(new CustomizedEditText.KeyImeChange() {
            @Override
            public boolean onKeyIme(int keyCode, KeyEvent event) {
                // Releasing the back key leaves edit mode without copying the typed text.
                if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                    setEditMode(false, false);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Renders each wheel row by inflating wheel_list_item when no recycled view is offered and
     * setting its text from the array; blank entries give empty rows.
     */
    class SleepTimeAdapter extends ArrayAdapter<String> {
        String[] timeStringArray;

        public SleepTimeAdapter(Context context, int resource, String[] objects) {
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
     * Reads value as seconds and selects value / 60, capped at 90. For example, 840 gives 14 and
     * 6000 gives 90.
     */
    public void setListViewPosition(int value){
        int time=1;

        try{
            time = value / 60;
            if(time>90){
                time=90;
            }
        }catch(NumberFormatException e){
             /* do nothing*/
        }
        listView.setSmoothSelection(time);
    }

    /**
     * isEdit true covers the wheel, copies the shown text into the edit box with the cursor at its
     * end and opens the keyboard. isEdit false uncovers it and closes the keyboard, and copies the
     * typed text back only when isCommited is true.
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

    /**
     * Returns the shown minute count as text, such as "15", including any value committed from the
     * edit box.
     */
    public String getSelectText(){
        return selectedtext.getText().toString();
    }

    public void showWheelLayout(){
        view.setVisibility(View.VISIBLE);
    }

    public void hideWheelLayout(){
        view.setVisibility(View.GONE);
    }

}
