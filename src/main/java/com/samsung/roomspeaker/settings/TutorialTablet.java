/*
 * Runs a five-page tablet tutorial: a ViewPager of frame-animation pages with a caption, page
 * indicator and previous/next buttons, laid out by screen orientation. Button presses and swipes
 * both change mCurIndex, and refresh() makes the caption, indicator, buttons and pager match it.
 * Each page first plays an intro animation; when a page is selected a delayed handler message
 * swaps in its full animation if that page is still current. When started from initial setup, it
 * listens for added speakers and starts a 7-second timer that enables Done. Done then opens easy
 * setup or the main screen, or waits up to 30 seconds for the target speaker.
 */
package com.samsung.roomspeaker.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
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

/**
 * Tutorial Activity for tablet
 * 
 */
public class TutorialTablet extends Activity implements View.OnClickListener, SpeakerStatusListener {
    private static final String TAG = Tutorial.class.getSimpleName();
    public static final String EXTRA_TAG = "TutorialTablet_ori";
    /**
     * Static; written from the configuration in onCreate only, not updated by
     * onConfigurationChanged.
     */
    private static int mOrientation;
    // UI system
    private static final String PAGER_TAG = "GIFVIEW";
    private Button mNextBtn;
    private Button mPreviousBtn;

    private CustomizedTextView mTextView;
    private PageIndicatorView mPageIndicatorView;
    private LinearLayout mFullLayout;
    private ViewPager mViewPager;
    private ImageAdapter mImageAdapter;

    /**
     * Ranges 0..MAX_INDEX and indexes txtArr and GalImages; onPageSelected and the buttons change
     * it, and refresh pushes it back to the pager.
     */
    private int mCurIndex = 0; // current index
    private int MIN_INDEX = 0; // initial index
    /**
     * Last page index; matches the five entries in txtArr, GalImages and GalFirstImages.
     */
    private int MAX_INDEX = 4; // final index
    private boolean mIsFromSetup;
    /**
     * The animation most recently started by instantiateItem or runFullAnimation; doNext and
     * doPrevious stop it before changing page.
     */
    AnimationDrawable frameAnimation;

    private View mTopLineView;
    private View mDecoView;

    private int[] txtArr = {
            R.string.tips_3,
            R.string.tutorial_step1,
            R.string.tutorial_step2,
            R.string.tutorial_step3,
            R.string.tutorial_step4 };

    /**
     * Set by mAction after the 7-second timeout; in the setup flow refresh enables Done on the
     * last page only once this is true.
     */
    private boolean mIsFinishSearching = false;
    /**
     * Created in init only in the setup flow; onDestroy touches it only under the same flag.
     */
    private Handler mTimeOutHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.tablet_tutorial_land);
        } else {
            setContentView(R.layout.tablet_tutorial);
        }

        mIsFromSetup = getIntent().getBooleanExtra("isFromSetup", false);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages are tagged PAGER_TAG plus their position in instantiateItem, so this tag finds the
        // current page's GifView to resume its playback.
        View view = mViewPager.findViewWithTag(PAGER_TAG + mViewPager.getCurrentItem());
        if (view != null && view instanceof GifView) {
            ((GifView) view).play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same tag lookup as onResume, pausing the visible page while the activity is hidden.
        View view = mViewPager.findViewWithTag(PAGER_TAG + mViewPager.getCurrentItem());
        if (view != null && view instanceof GifView) {
            ((GifView) view).pause();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {

        mPageIndicatorView = (PageIndicatorView) findViewById(R.id.tutorial_page_indicator);
        mFullLayout = (LinearLayout) findViewById(R.id.tutorial_main_layout);
        // Forwards touches anywhere on the main layout to the pager so swipes outside it still
        // turn pages; returning true consumes the event.
        mFullLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mViewPager.onTouchEvent(event);
                return true;
            }
        });

        ScrollView subLayout = (ScrollView) findViewById(R.id.tutorial_scrollview);
        // Forwards to the pager as well but returns false, so the ScrollView still scrolls its own
        // text.
        subLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mViewPager.onTouchEvent(event);
                return false;
            }
        });

        mTextView = (CustomizedTextView) findViewById(R.id.tutorial_info_text);
        mTopLineView = findViewById(R.id.initailsetup_topline_img);
        mDecoView = findViewById(R.id.initailsetup_deco_img);
        mTopLineView.setVisibility(View.VISIBLE);
        mDecoView.setVisibility(View.VISIBLE);

        mPreviousBtn = (Button) findViewById(R.id.tutorial_previous_btn);
        mPreviousBtn.setOnClickListener(this);
        mNextBtn = (Button) findViewById(R.id.tutorial_next_btn);
        mNextBtn.setOnClickListener(this);

        // instantiating ViewPager Object
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // initializing ImageAdapter for ViewPager
        mImageAdapter = new ImageAdapter(this);
        // providing ImageAdapter to ViewPager Object
        mViewPager.setAdapter(mImageAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps mCurIndex in step with swipes and queues a message whose what is this page
                // number, delivered after ANIMATION_TIME2 (2000 ms); refresh then sets the pager
                // to the position it already shows.
                WLog.d("Animation", "onPageSelected : " + position);
                mCurIndex = position;
                WLog.d("Animation", "send message " + mViewPager.getCurrentItem());
                runFullAnimation.sendEmptyMessageDelayed(mViewPager.getCurrentItem(),
                        ANIMATION_TIME2);
                refresh();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @SuppressLint("NewApi")
            @Override
            public void transformPage(View page, float position) {
                // Fades pages by distance from centre: position 0 gives alpha 1, ±1 gives 0, 0.5
                // gives 0.5; applied only below Jelly Bean.
                final float normalizedposition = Math.abs(Math.abs(position) - 1);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    page.setAlpha(normalizedposition);
                }
            }
        });

        // The scroller is replaced before the first refresh, so every later setCurrentItem
        // animates over ViewPagerScroller's 2000 ms.
        changePagerScroller();
        refresh();

        // With no target speaker known yet it marks the easy-setup path and listens for additions;
        // in either case the 7-second timer starts.
        if (mIsFromSetup) {
            WLog.d("UpNPTest", "from initial setup. find speaker for 7 seconds");
            if (MultiRoomUtil.sSpeakerToGo == null) {
                MultiRoomUtil.sSpeakerAddedByEasySetup = true;
                SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
            }
            if (mTimeOutHandler == null)
                mTimeOutHandler = new Handler();
            mTimeOutHandler.postDelayed(mAction, 7 * 1000);
        }
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        switch (dataType) {
            case CHANGE_SPEAKER_LIST_ADD:
                WLog.e(TAG, "CHANGE_SPEAKER_LIST_ADD :" + speaker.getMacAddress());
                if (MultiRoomUtil.sSpeakerToGo != null
                        && MultiRoomUtil.sSpeakerToGo.equals(speaker.getMacAddress())) {
                    SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
                    if (isShowingLoading()) {
                        mTimeOutHandler.removeCallbacks(mAction2);
                        IntentSender.getInstance(getApplicationContext()).startMainActivity();
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * refresh pager widget
     */
    private void refresh() {
        // Each call resets Next's label and enabled state, then applies the last-page rules below.
        mNextBtn.setText(R.string.next);
        mPageIndicatorView.clearCheck();
        mTextView.setText(txtArr[mCurIndex]);
        mNextBtn.setEnabled(true);
        // On the last page Next reads Done; in the setup flow it stays disabled until mAction has
        // set mIsFinishSearching.
        if (mCurIndex == MAX_INDEX) {
            mNextBtn.setText(R.string.done);
            if (mIsFromSetup) {
                if (mIsFinishSearching)
                    mNextBtn.setEnabled(true);
                else
                    mNextBtn.setEnabled(false);
            } else
                mNextBtn.setEnabled(true);
        } else {
            mPreviousBtn.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.VISIBLE);

        }
        mPageIndicatorView.setChecked(mCurIndex);
        mViewPager.setCurrentItem(mCurIndex);
    }

    /**
     * change layout file by orientation
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds every view by running init again; mCurIndex is kept, so refresh reopens the
        // same page, and in the setup flow another 7-second timeout is posted on the existing
        // handler.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.tablet_tutorial_land);
        } else {
            setContentView(R.layout.tablet_tutorial);
        }

        mIsFromSetup = getIntent().getBooleanExtra("isFromSetup", false);

        init();
    }

    @Override
    public void onClick(View view) {
        if (view == mPreviousBtn) {
            doPrevious();
        } else if (view == mNextBtn) {
            doNext();
        } else if (view.getId() == R.id.setting_left_btn) {
            onBackPressed();
        }
    }

    private void doNext() {
        // Done on the last page: outside setup it just closes; with a target speaker it opens the
        // main screen; with speakers on the AP but no target it swaps the 7-second timer for the
        // 30-second mAction2, shows the spinner and stays; otherwise it opens easy setup and
        // clears the easy-setup flag.
        if (mCurIndex >= MAX_INDEX) {
            if (mIsFromSetup) {
                if (MultiRoomUtil.sSpeakerToGo == null) {
                    if (MultiRoomUtil.sExistSpeakerInAP) {
                        WLog.d("UpNPTest", "has speaker at AP: try do that for more 20 sec");
                        mTimeOutHandler.removeCallbacks(mAction);
                        mTimeOutHandler.postDelayed(mAction2, 30 * 1000);
                        showLoading();
                        mNextBtn.setEnabled(false);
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
            // Stops the running animation and drops this page's pending swap message before the
            // index changes.
            if (frameAnimation != null) {
                frameAnimation.stop();
            }
            runFullAnimation.removeMessages(mCurIndex);
            mCurIndex++;
            refresh();
        }
    }

    @Override
    public void finish() {
        // Every exit goes through finish, so the speaker listener is removed whichever path closes
        // the screen.
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        super.finish();
    }

    private void showLoading() {
        WLog.d(TAG, "showLoading <<<< ");
        findViewById(R.id.main_settings_progress).setVisibility(View.VISIBLE);
    }

    private boolean isShowingLoading() {
        WLog.d(TAG, "isShowingLoading <<<< ");
        // Spinner visibility doubles as the flag that Done was pressed and the screen is waiting
        // for the target speaker.
        return (findViewById(R.id.main_settings_progress).getVisibility() == View.VISIBLE);
    }

    private void doPrevious() {
        if (mCurIndex >= MIN_INDEX) {
            // From the first page, back leaves for the welcome tutorial; from any other page it
            // steps one page back.
            if (mCurIndex == MIN_INDEX) {
                IntentSender.getInstance(getApplicationContext()).startWelcomeTutorialActivity();
                finish();
            } else {
                runFullAnimation.removeMessages(mCurIndex);
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
                mCurIndex--;
                refresh();
            }
        }
    }

    public class ViewPagerScroller extends Scroller {
        /**
         * Both startScroll overloads discard the requested duration and always use this 2000 ms.
         */
        private int mScrollDuration = 2000; // 滑动速度

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }

    // setting the duration for sliding between pages
    private void changePagerScroller() {
        try {
            Field mScroller = null;
            // Reaches ViewPager's private mScroller field through reflection; if that fails the
            // exception is printed and the pager keeps its default scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext());
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsFromSetup) {
            // Cancels both timeouts so neither runs refresh or finish after destruction.
            mTimeOutHandler.removeCallbacks(mAction);
            mTimeOutHandler.removeCallbacks(mAction2);
        }
        if (mImageAdapter != null) {
            // Only the GifView last created by instantiateItem is released here; polls every 100
            // ms until its thread ends before freeing the bitmap.
            GifView view = mImageAdapter.getGifView();
            view.stop();
            if (view.gifThread != null) {
                while (view.gifThread.isAlive()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            view.clearBitmap();
            view.release();
            mImageAdapter = null;
        }
        if (mViewPager != null) {
            mViewPager = null;
        }
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like the Previous button.
        doPrevious();
    }

    public class ImageAdapter extends PagerAdapter {
        /**
         * Builds one GifView per page on demand; imageView is overwritten on each instantiate, so
         * getGifView returns the page created last.
         */
        Context context;
        GifView imageView;

        public ImageAdapter(Context pContext) {
            context = pContext;
        }

        @Override
        public int getCount() {
            return GalImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (GifView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each new page starts with its intro animation from GalFirstImages at its position,
            // started immediately.
            imageView = new GifView(context);
            imageView.setTag(PAGER_TAG + position);
            imageView.setBackgroundResource(GalFirstImages[position]);
            frameAnimation = (AnimationDrawable) imageView.getBackground();
            frameAnimation.start();

            ((ViewPager) container).addView(imageView, 0);

            // Schedules the full-animation swap for page 0, which this adapter cannot get from
            // onPageSelected when the pager opens on it; it also fires when a neighbour page is
            // built while on page 0, and the handler then restarts page 0's swap.
            if (mViewPager.getCurrentItem() == 0) {
                runFullAnimation.sendEmptyMessageDelayed(mViewPager.getCurrentItem(),
                        ANIMATION_TIME2);
            }

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, final int position, Object object) {
            GifView imageView = (GifView) object;

            // Stops the page, polls every 10 ms until its decoder thread ends, then releases it
            // before removing the view.
            imageView.stop();
            if (imageView.gifThread != null) {
                while (imageView.gifThread.isAlive()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            imageView.release();

            container.removeView(imageView);
            System.gc();
        }

        public GifView getGifView() {
            return imageView;
        }
    }

    /**
     * Full looping animation per page, indexed by mCurIndex in runFullAnimation; its length sets
     * the adapter's page count.
     */
    private int[] GalImages = new int[] {
            R.anim.turorial_guide_01,
            R.anim.turorial_guide_02,
            R.anim.turorial_guide_03,
            R.anim.turorial_guide_04,
            R.anim.turorial_guide_05,
    };

    /**
     * Intro animation per page, indexed by adapter position.
     */
    private int[] GalFirstImages = new int[] {
            R.anim.turorial_guide_first_01,
            R.anim.turorial_guide_first_02,
            R.anim.turorial_guide_first_03,
            R.anim.turorial_guide_first_04,
            R.anim.turorial_guide_first_05,
    };

    /**
     * Fires 7 seconds after init in the setup flow and lets refresh enable Done.
     */
    private Runnable mAction = new Runnable() {
        @Override
        public void run() {
            mIsFinishSearching = true;
            WLog.e("UpNPTest", "Time out occured");
            refresh();
        }
    };

    /**
     * Fires 30 seconds after Done when no target speaker arrived; opens the main screen anyway and
     * clears the easy-setup flag.
     */
    private Runnable mAction2 = new Runnable() {
        @Override
        public void run() {
            WLog.e("UpNPTest", "2nd Time out occured");
            IntentSender.getInstance(getApplicationContext()).startMainActivity();
            MultiRoomUtil.sSpeakerAddedByEasySetup = false;
            finish();
        }
    };

    private static final int ANIMATION_TIME2 = 2000;

    /**
     * A message's what is a page number; it acts only if that page is still current. Example: page
     * 2 selected, message 2 due in 2000 ms; if a swipe reaches page 3 at 1500 ms, message 2 no
     * longer matches and is dropped.
     */
    private Handler runFullAnimation = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mViewPager is set to null in onDestroy, so late messages do nothing.
            if (mViewPager != null) {
                if (msg.what == mViewPager.getCurrentItem()) {
                    WLog.d("Animation", "handle message " + mViewPager.getCurrentItem());
                    GifView view = (GifView) mViewPager.findViewWithTag(PAGER_TAG
                            + mViewPager.getCurrentItem());
                    if (view != null) {

                        // Replaces the intro background with the page's full animation and keeps
                        // it in frameAnimation so a page change can stop it.
                        view.setBackgroundResource(GalImages[mCurIndex]);
                        frameAnimation = (AnimationDrawable) view.getBackground();
                        frameAnimation.start();
                    }
                } else {
                    WLog.e("Animation", "throw");
                }
            }
        }
    };

}
