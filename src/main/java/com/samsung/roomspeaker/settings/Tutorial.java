/*
 * Shows a five-page tutorial in a ViewPager whose pages are GifViews with frame-animation
 * backgrounds, plus a caption, a page indicator and Previous/Next buttons that refresh() keeps in
 * step. Swipes, button clicks and Back all move through pages by changing mCurIndex and calling
 * refresh(), which updates the caption, buttons, indicator and pager position and starts the
 * current page's animation. When launched with the isFromSetup extra, it also listens for speaker
 * additions and posts a 7 s timeout that enables Done on the last page. Done then waits up to 30 s
 * more with a progress view, goes to the welcome flow, or opens the main activity. onDestroy stops
 * page threads, cancels pending timeouts and detaches drawables from the view tree.
 */
package com.samsung.roomspeaker.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.PageIndicatorView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.util.GifView;

import java.lang.reflect.Field;

public class Tutorial extends BaseSettingsActivity implements View.OnClickListener, SpeakerStatusListener {
    private static final String TAG = Tutorial.class.getSimpleName();
    private static final String PAGER_TAG = "GIFVIEW";
    /**
     * Index of the shown page, 0 to MAX_INDEX; it also indexes txtArr, so txtArr and the adapter's
     * image arrays must each hold MAX_INDEX + 1 entries.
     */
    private int mCurIndex = 0;
    private int MIN_INDEX = 0;
    private int MAX_INDEX = 4;


    private ViewPager mViewPager;
    private PageIndicatorView mPageIndicatorView;
    private CustomizedTextView mTextView;
    private Button mPreviousBtn;
    private Button mNextBtn;
    /**
     * Caption per page: entry i is shown while pager page i is selected.
     */
    private int[] txtArr = new int[]{R.string.tips_3, R.string.tutorial_step1, R.string.tutorial_step2, R.string.tutorial_step3, R.string.tutorial_step4};
    private ImageAdapter mImageAdapter;
    /**
     * Read from the launching intent's "isFromSetup" boolean extra, defaulting to false; it
     * switches on the speaker search, the timeouts and the setup-specific exits.
     */
    private boolean mIsFromSetup;
    /**
     * Current page's background cast to AnimationDrawable in refresh(); instantiateItem sets that
     * background from the R.anim resources.
     */
    AnimationDrawable frameAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        mIsFromSetup = getIntent().getBooleanExtra("isFromSetup", false);
        initViews(R.string.app_tutorial);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages are tagged PAGER_TAG plus their position, so the current page's view can be found
        // by tag to resume its playback.
        View v = mViewPager.findViewWithTag(PAGER_TAG + mViewPager.getCurrentItem());
        if (v!= null && v instanceof GifView) {
            ((GifView)v).play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mViewPager != null) {
            View v = mViewPager.findViewWithTag(PAGER_TAG + mViewPager.getCurrentItem());
            if (v!= null && v instanceof GifView) {
                ((GifView)v).pause();
            }
        }
    }

    private void init() {
        mPageIndicatorView = (PageIndicatorView) findViewById(R.id.tutorial_page_indicator);
        ScrollView v = (ScrollView)findViewById(R.id.tutorial_scrollview);
        // Touches on the scroll view are forwarded to the pager so swipes anywhere in it can turn
        // pages; returning false still lets the ScrollView handle the same event.
        v.setOnTouchListener(new View.OnTouchListener(){
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent ev) {
                try {
                    if(mViewPager != null)
                        mViewPager.onTouchEvent(ev);
                } catch(ArrayIndexOutOfBoundsException ex) {
                    WLog.e(TAG, " " + ex.getMessage());
                }
                return false;
            }
        });
        mTextView = (CustomizedTextView) findViewById(R.id.tutorial_info_text);
        mPreviousBtn = (Button) findViewById(R.id.tutorial_previous_btn);
        mPreviousBtn.setOnClickListener(this);
        mNextBtn = (Button) findViewById(R.id.tutorial_next_btn);
        mNextBtn.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mImageAdapter = new ImageAdapter(this);
        mViewPager.setAdapter(mImageAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe stores the new index first so refresh() renders the selected page;
                // refresh then calls setCurrentItem with the page that is already selected.
                mCurIndex = position;
                refresh();
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        mViewPager.setPageTransformer(false,
                new ViewPager.PageTransformer() {
                    @Override
                    @SuppressLint("NewApi")
                    public void transformPage(View view, float position) {
                        // Opacity falls with distance from the centre: position 0 gives |0 - 1| =
                        // 1 (opaque), -0.5 gives 0.5, and ±1 gives 0.
                        float newposition = Math.abs(Math.abs(position) - 1.0f);
                        view.setAlpha(newposition);
                    }
        });

        // Must run after setAdapter so the replacement scroller drives every later page change.
        changePagerScroller();
        refresh();

        if (mIsFromSetup) {
            WLog.d("UpNPTest", "from initial setup. find speaker for 7 seconds");
            // With no target speaker recorded yet, it sets the shared easy-setup flag and
            // registers for speaker changes so onSpeakerDataChanged can see the target arrive.
            if (MultiRoomUtil.sSpeakerToGo == null) {
                MultiRoomUtil.sSpeakerAddedByEasySetup = true;
                SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
            }
            if (mTimeOutHandler == null) {
                mTimeOutHandler = new Handler();
            }
            // After 7000 ms mAction sets mIsFinishSearching and refreshes, which enables Done if
            // the last page is showing.
            mTimeOutHandler.postDelayed(mAction, 7000);
        }
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type) {
        switch (type) {
            case CHANGE_SPEAKER_LIST_ADD:
                WLog.e(TAG, "CHANGE_SPEAKER_LIST_ADD :" + speaker.getMacAddress());
                if (MultiRoomUtil.sSpeakerToGo != null && MultiRoomUtil.sSpeakerToGo.equals(speaker.getMacAddress())) {
                    SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
                    if (isShowingLoading()) {
                        mTimeOutHandler.removeCallbacks(mAction2);
                        IntentSender.getInstance(getApplicationContext()).startMainActivity();
                        finish();
                    }
                }
                break;
        }
    }

    private void refresh() {
        // Middle-page defaults are set first and then overridden for the last page, so stepping
        // back from the last page restores Next.
        mNextBtn.setText(R.string.next);
        mPageIndicatorView.clearCheck();
        mTextView.setText(txtArr[mCurIndex]);

        mNextBtn.setEnabled(true);

        // From setup, Done stays disabled until the 7 s timeout: reaching page 4 after 3 s shows
        // it disabled, then at 7 s mAction's refresh enables it.
        if (mCurIndex == MAX_INDEX) {
            mNextBtn.setText(R.string.done);
            if (mIsFromSetup) {
                if (mIsFinishSearching) {
                    mNextBtn.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                }
            } else {
                mNextBtn.setEnabled(true);
            }
        } else {
            mPreviousBtn.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.VISIBLE);
        }
        mPageIndicatorView.setChecked(mCurIndex);
        mViewPager.setCurrentItem(mCurIndex);

        // If the page view already exists its animation starts now; on first show page 0 has no
        // view yet, so mIsPendingAnimation asks instantiateItem to call refresh() again once page
        // 0 exists.
        View v = mViewPager.findViewWithTag(PAGER_TAG + mCurIndex);
        if (v != null) {
            frameAnimation = (AnimationDrawable) v.getBackground();
            frameAnimation.start();
        }
        else if (mCurIndex == 0) {
            mIsPendingAnimation = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPreviousBtn) {
            doPrevious();
        } else if (v == mNextBtn) {
            doNext();
        } else {
            // Views other than the two buttons go to the base activity's click handling.
            super.onClick(v);
        }
    }

    private void doNext() {
        // On the last page in the setup flow there are three outcomes: no target but a speaker on
        // the access point waits 30 s with progress shown and stays open; no speaker there goes to
        // the welcome activity; a known target opens main.
        if (mCurIndex >= MAX_INDEX) {
            if (mIsFromSetup) {
                if (MultiRoomUtil.sSpeakerToGo == null) {
                    if (MultiRoomUtil.sExistSpeakerInAP) {
                        WLog.d("UpNPTest", "has speaker at AP: try do that for more 20 sec");
                        // Both pending timeouts are cancelled first so only one mAction2 (30000
                        // ms) is queued, even if Done is pressed again.
                        mTimeOutHandler.removeCallbacks(mAction);
                        mTimeOutHandler.removeCallbacks(mAction2);
                        mTimeOutHandler.postDelayed(mAction2, 30 * 1000);
                        showLoading();
                        return;
                    } else {
                        WLog.d("UpNPTest", "no speaker at AP: go to easy setup");
                        IntentSender.getInstance(getApplicationContext()).startWelcomeActivity();
                        MultiRoomUtil.sSpeakerAddedByEasySetup = false;
                    }
                } else {
                    IntentSender.getInstance(getApplicationContext()).startMainActivity();
                }
                finish();
            } else {
                finish();
            }
        } else {
            // Not yet on the last page, so it advances one page.
            mCurIndex++;
            refresh();
        }
    }

    @Override
    public void finish() {
        // Unregistering here covers each finish() call in doNext, doPrevious, mAction2 and
        // onSpeakerDataChanged.
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        super.finish();
    }

    private void showLoading() {
        WLog.d(TAG, "showLoading <<<< ");
        findViewById(R.id.main_settings_progress).setVisibility(View.VISIBLE);
    }

    private boolean isShowingLoading() {
        WLog.d(TAG, "isShowingLoading <<<< ");
        // Progress visibility serves as the "waiting after Done" state; only showLoading() makes
        // it visible.
        return findViewById(R.id.main_settings_progress).getVisibility() == View.VISIBLE;
    }

    private void doPrevious() {
        // From page 0, Previous leaves the tutorial, reopening the welcome tutorial in the setup
        // flow; from any later page it steps back one page.
        if (mCurIndex >= MIN_INDEX) {
            if (mCurIndex == MIN_INDEX) {
                if (mIsFromSetup) {
                    IntentSender.getInstance(getApplicationContext()).startWelcomeTutorialActivity();
                }
                finish();
            } else {
                mCurIndex--;
                refresh();
            }
        }
    }

    /**
     * Created only in the setup flow in init(), on the main thread, so mAction and mAction2 run
     * there too.
     */
    private Handler mTimeOutHandler = null;
    /**
     * Set true only by mAction; refresh() reads it to enable Done in the setup flow.
     */
    private boolean mIsFinishSearching = false;

    /**
     * Set by refresh() when page 0 has no view yet and cleared in instantiateItem once that page
     * exists.
     */
    private boolean mIsPendingAnimation = false;
    /**
     * First timeout, posted 7 s after init() in the setup flow; its refresh lets Done become
     * enabled.
     */
    private Runnable mAction = new Runnable() {
        public void run() {
            mIsFinishSearching = true;
            WLog.e("UpNPTest", "Time out occured");
            Tutorial.this.refresh();
        }
    };

    /**
     * Fires 30 s after Done when no matching speaker appeared. It opens main and finishes this
     * activity.
     */
    private Runnable mAction2 = new Runnable() {
        public void run()
        {
            WLog.e("UpNPTest", "2nd Time out occured");
            IntentSender.getInstance(getApplicationContext()).startMainActivity();
            // Clears the easy-setup flag, as the welcome path in doNext does.
            MultiRoomUtil.sSpeakerAddedByEasySetup = false;
            finish();
        }
    };

    /**
     * Replaces ViewPager's private mScroller field with a ViewPagerScroller through reflection; if
     * the field lookup or assignment throws, the trace is printed and the pager keeps its own
     * scroller.
     */
    private void changePagerScroller() {
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext());
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class ViewPagerScroller extends Scroller {
        /**
         * Duration in milliseconds used for every scroll regardless of the requested one.
         */
        private int mScrollDuration = 2000;// 滑动速度

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Both overloads ignore any passed duration, so every animated page change, including
            // swipe settling and smooth setCurrentItem, takes 2000 ms.
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }

    /**
     * Builds each page on demand as a GifView whose background is that position's frame animation;
     * imageView holds only the last page created, not the current one.
     */
    public class ImageAdapter extends PagerAdapter {
        Context context;
        GifView imageView;
        private int[] GalImages = new int[]{
                R.anim.turorial_guide_01,
                R.anim.turorial_guide_02,
                R.anim.turorial_guide_03,
                R.anim.turorial_guide_04,
                R.anim.turorial_guide_05
        };
        private int[] GalLowImages = new int[]{
                R.anim.turorial_guide_01_low,
                R.anim.turorial_guide_02_low,
                R.anim.turorial_guide_03_low,
                R.anim.turorial_guide_04_low,
                R.anim.turorial_guide_05_low
        };


        public ImageAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            // Both image arrays have five entries; below Honeycomb the _low resources are chosen
            // instead.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? GalLowImages.length : GalImages.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so identity
            // comparison is enough.
            return view == (GifView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            imageView = new GifView(context);
            // Tag such as "GIFVIEW2" for position 2; refresh, onResume and onPause find pages by
            // this tag.
            imageView.setTag(PAGER_TAG + position);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                imageView.setBackgroundResource(GalLowImages[position]);
            } else {
                imageView.setBackgroundResource(GalImages[position]);
            }
            ((ViewPager) container).addView(imageView, 0);
            // Now that page 0 is attached, the deferred refresh() can find it by tag and start its
            // animation.
            if (position == 0 && mIsPendingAnimation) {
                mIsPendingAnimation = false;
                refresh();
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops the page and polls every 10 ms until its gifThread has ended, so release()
            // only runs after that thread is no longer alive.
            GifView cur = (GifView) object;
            cur.stop();
            if(cur.gifThread != null) {
                while(cur.gifThread.isAlive()) {
                    try {
                        Thread.sleep(10);
                    } catch(InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            cur.release();
            container.removeView(cur);
            System.gc();
        }

        /**
         * Returns the most recently instantiated page view.
         */
        public GifView getGifView() {
            return imageView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        if (mIsFromSetup) {
            mTimeOutHandler.removeCallbacks(mAction);
            mTimeOutHandler.removeCallbacks(mAction2);
            mTimeOutHandler = null;
        }
        if (mImageAdapter != null) {
            // Cleans up the last instantiated page the same way destroyItem does, polling every
            // 100 ms, then also clears its bitmap.
            GifView v = mImageAdapter.getGifView();
            v.stop();
            if(v.gifThread != null) {
                while(v.gifThread.isAlive()) {
                    try {
                        Thread.sleep(100);
                    } catch(InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            v.clearBitmap();
            v.release();
            mImageAdapter = null;
        }
        if (mViewPager != null) {
            mViewPager = null;
        }
        // Clears drawable callbacks across the whole tutorial view tree.
        View b = findViewById(R.id.tutorial_root_view);
        unbindDrawables(b);
        System.gc();
    }

    /**
     * Recursively detaches each view's background callback depth first, then empties every
     * ViewGroup after its children are handled, so the tree no longer references those drawables.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Previous: it steps back one page and only leaves the activity from
        // page 0.
        doPrevious();
    }
}
