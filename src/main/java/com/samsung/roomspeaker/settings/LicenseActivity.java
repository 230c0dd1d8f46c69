/*
 * Shows the open-source screen under its title and sets a touch listener on the test_page view
 * that calls displayTestPage on each finger-down.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.R;

public class LicenseActivity extends BaseSettingsActivity {
    long[] mTouchCount = new long[5];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        initViews(R.string.open_source);
    }

    protected void initViews(int title) {
        super.initViews(title);

        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.open_source_layout);
        View testView = mainLayout.findViewById(R.id.test_page);

        // Returning true consumes every event on the view, so the whole gesture is delivered here,
        // but only ACTION_DOWN triggers displayTestPage.
        testView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    displayTestPage();

                    break;
                }

                return true;
            }
        });
    }


    /**
     * Empty here; because it is protected, a subclass can override it to react to the touch.
     */
    protected void displayTestPage() {
    }



}
