/*
 * Shows server notices in a swipeable pager, one WebView per notice loading its tagetURL, with a
 * page indicator that follows the selected page. The indicator gets one dot per notice and is
 * hidden when there is exactly one. A checkbox only sets a flag. When OK is pressed with the box
 * checked, each notice's timeStamp is written as a false boolean into a private preferences file.
 * The list is then cleared and the dialog dismissed. The list is kept by reference, so clearing it
 * also empties the caller's list.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker._genwidget.PageIndicatorView;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.notices.ServerNotice;

import java.util.ArrayList;

public class ServerNoticeDialog extends CustomizedBaseDialog {
    
    private static final String TAG = ServerNoticeDialog.class.getSimpleName();

    public interface ActionListener {
        public void onFirstButtonClick();
    }

    /**
     * Name of the preferences file; the keys inside it are notice timeStamp strings.
     */
    public static final String NoticeTimeStampPref = "server_notice_list_pref";
    
    private final Context mContext;
    private ArrayList<ServerNotice> mList;
    private ViewPager mNoticePager;
    private PageIndicatorView mNoticePageIndicator;
    /**
     * Mirrors the checkbox state and is read only when OK is pressed.
     */
    private boolean isChecked = false;
   
    public ServerNoticeDialog(Context context, ArrayList<ServerNotice> list) {
        super(context);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // remove dimmed background
        setContentView(R.layout.server_notice_dialog_layout);

        mNoticePageIndicator = (PageIndicatorView) findViewById(R.id.notice_page_indicator);
        mNoticePageIndicator.setIndicatorAmount(mList.size());
        // Dot 0 matches setCurrentItem(0) below, so indicator and page agree before any swipe.
        mNoticePageIndicator.setChecked(0);
        if (mList.size() == 1) {
            mNoticePageIndicator.setVisibility(View.GONE);
        }
        NoticePagerAdapter adapter = new NoticePagerAdapter();
        mNoticePager = (ViewPager) findViewById(R.id.notice_pager);
        mNoticePager.setAdapter(adapter);
        mNoticePager.setCurrentItem(0);
        mNoticePager.addOnPageChangeListener(mNoticePageChangeListner);
        
        CheckBox doNotShowAgain = (CheckBox) findViewById(R.id.server_notice_checkbox);
        doNotShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ServerNoticeDialog.this.isChecked = isChecked;
            }
        });
        
        Button okButton = (Button) findViewById(R.id.server_notice_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detached first so no further page changes reach the indicator while the dialog
                // closes.
                mNoticePager.removeOnPageChangeListener(mNoticePageChangeListner);
                if (isChecked) {
                    // Must run before mList.clear(), because it iterates mList; after clearing, no
                    // keys would be written.
                    saveServerNoticePreference();
                }
                
                mList.clear();
                dismiss();
            }
        });
    }
    
    /**
     * Writes one key per notice and commits each edit synchronously. For example, two notices with
     * timestamps A and B leave A=false and B=false in the file. An empty list writes nothing.
     */
    public void saveServerNoticePreference() {
        for (int i = 0; i < mList.size(); i++) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(NoticeTimeStampPref, Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean(mList.get(i).timeStamp, false).commit();
        }
        
    }
    
    /**
     * Only onPageSelected acts, moving the indicator dot to the newly selected page.
     */
    public ViewPager.OnPageChangeListener mNoticePageChangeListner = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            mNoticePageIndicator.setChecked(position);
        }
    };

    /**
     * Pages are WebViews created on demand in instantiateItem and destroyed when the ViewPager
     * drops them.
     */
    private class NoticePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the WebView itself as the page key, so an identity
            // comparison is enough.
            return view == ((WebView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WLog.d(TAG, "tagetURL "+ mList.get(position).tagetURL);
            WebView vg = new WebView(mContext);
            vg.loadUrl(mList.get(position).tagetURL);
            vg.setBackgroundColor(Color.BLACK);
            container.addView(vg);
            return vg;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The WebView is taken out of the container before destroy() releases its resources.
            container.removeView((View) object);
            ((WebView) object).destroy();
        }
    }

}
