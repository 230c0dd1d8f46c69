/*
 * Runs a five-page tablet tutorial in which each pager page holds a GifView. Each view first plays
 * an intro frame animation and switches to a full animation two seconds after its page becomes
 * current. mCurIndex is the shared position: the Previous and Next buttons change it directly, and
 * swipes change it through onPageSelected. Either way refresh then brings the caption, page
 * indicator, button label and pager into line with it. A Handler keyed by page index runs the
 * delayed switch, and an orientation change re-inflates the layout and reruns init.
 */
package com.samsung.roomspeaker.settings;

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
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.PageIndicatorView;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.util.GifView;

import java.lang.reflect.Field;

public class TutorialTabletInSetting extends BaseSettingsActivity implements View.OnClickListener {

	public static final String EXTRA_TAG = "TutorialTablet_ori";
	private Button mNextBtn;
	private Button mPreviousBtn;

	private int mCurIndex = 0;

	/**
	 * Bounds of mCurIndex. MAX_INDEX 4 is the last slot of the five-entry txtArr, GalImages and
	 * GalFirstImages, so all three arrays must keep that length.
	 */
	private int MIN_INDEX = 0;
	private int MAX_INDEX = 4;

	private CustomizedTextView mTextView;
	/**
	 * Caption shown for each page, indexed by mCurIndex.
	 */
	private int[] txtArr = new int[] { R.string.tips_3, R.string.tutorial_step1,
			R.string.tutorial_step2, R.string.tutorial_step3, R.string.tutorial_step4 };
	private PageIndicatorView mPageIndicatorView;
	private ViewPager mViewPager;

	private LinearLayout mTabletMarinLayout;

	private LinearLayout mFullLayout;
	private View mTopLineView, mDecoView;

	private ImageAdapter mImageAdapter;
	private static final String PAGER_TAG = "GIFVIEW";
	/**
	 * Static and written only in onCreate from the current configuration.
	 */
	private static int mOrientation;

	/**
	 * Animation most recently started, by instantiateItem or by the handler; doNext and doPrevious
	 * stop it before leaving a page.
	 */
	AnimationDrawable frameAnimation;

	/**
	 * Each message's what is the page index that was current when it was sent, and a message whose
	 * page is no longer current only logs. Example: selecting page 1 sends what=1; if the user
	 * reaches page 2 within 2000 ms, that message finds getCurrentItem 2 and does nothing.
	 */
	private Handler runFullAnimation = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mViewPager != null) {
				if (msg.what == mViewPager.getCurrentItem()) {
					WLog.d("Animation", "handle message " + mViewPager.getCurrentItem());
					GifView imageView = (GifView) mViewPager.findViewWithTag(PAGER_TAG + mViewPager.getCurrentItem());
					if (imageView != null) {
						// Swaps the intro background for the full animation; mCurIndex matches the
						// current item because onPageSelected sets it.
						imageView.setBackgroundResource(GalImages[mCurIndex]);
						frameAnimation = (AnimationDrawable)imageView.getBackground();
						frameAnimation.start();
					}
				} else {
					WLog.e("Animation", "throw");
				}
			}
		};
	};

	/**
	 * Full animations played after the delay; the adapter's page count is this array's length.
	 */
	private int[] GalImages = new int[] { 
			R.anim.turorial_guide_01, 
			R.anim.turorial_guide_02,
			R.anim.turorial_guide_03, 
			R.anim.turorial_guide_04,
			R.anim.turorial_guide_05 };
	
	/**
	 * Intro animation each page view starts with as soon as instantiateItem creates it.
	 */
	private int[] GalFirstImages = new int[] { 
			R.anim.turorial_guide_first_01, 
			R.anim.turorial_guide_first_02, 
			R.anim.turorial_guide_first_03, 
			R.anim.turorial_guide_first_04,
			R.anim.turorial_guide_first_05 };

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOrientation = getResources().getConfiguration().orientation;
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.tablet_tutorial_land);
		} else {
			setContentView(R.layout.tablet_tutorial);
		}
		// init must follow setContentView, because every view it looks up belongs to the
		// just-inflated layout.
		initViews(R.string.app_tutorial);
		init();
	}

	protected void onResume() {
		super.onResume();
		// Finds the visible page's view by the tag instantiateItem gave it and resumes its
		// playback; onPause pauses the same view.
		View view = mViewPager.findViewWithTag(PAGER_TAG + mViewPager.getCurrentItem());
		if (view != null && view instanceof GifView) {
			((GifView)view).play();
		}
	}
	
	protected void onPause() {
		super.onPause();
		View view = mViewPager.findViewWithTag(PAGER_TAG + mViewPager.getCurrentItem());
		if (view != null && view instanceof GifView) {
			((GifView)view).pause();
		}
	}

	private void init() {
		mPageIndicatorView = (PageIndicatorView) findViewById(R.id.tutorial_page_indicator);
		mFullLayout = (LinearLayout) findViewById(R.id.tutorial_main_layout);
		ScrollView subLayout = (ScrollView) findViewById(R.id.tutorial_scrollview);
		// Feeds touches over the scroll view to the pager, so a swipe across the text turns pages;
		// returning false still lets the ScrollView scroll.
		subLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					mViewPager.onTouchEvent(event);
				}
				return false;
			}
		});
		// Also forwards the gesture to the pager, but returns true so the outer layout consumes
		// it.
		mFullLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					mViewPager.onTouchEvent(event);
				}
				return true;
			}
		});

		mTextView = (CustomizedTextView) findViewById(R.id.tutorial_info_text);

		mTopLineView = findViewById(R.id.initailsetup_topline_img);
		mDecoView = findViewById(R.id.initailsetup_deco_img);
		mTopLineView.setVisibility(View.GONE);
		mDecoView.setVisibility(View.GONE);

		mPreviousBtn = (Button) findViewById(R.id.tutorial_previous_btn);
		mPreviousBtn.setOnClickListener(this);
		mNextBtn = (Button) findViewById(R.id.tutorial_next_btn);
		mNextBtn.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		
		mImageAdapter = new ImageAdapter(this);
		mViewPager.setAdapter(mImageAdapter);

		mTabletMarinLayout = (LinearLayout) findViewById(R.id.tutorial_margin_layout);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int position) {
				WLog.d("Animation", "onPageSelected : " + position);
				// Swipes and button moves both land here, so mCurIndex always follows the page
				// actually shown.
				mCurIndex = position;
				WLog.d("Animation", "send message " + mViewPager.getCurrentItem());
				runFullAnimation.sendEmptyMessageDelayed(mViewPager.getCurrentItem(), 2000);
				refresh();
			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {   
			
			public void transformPage(View page, float position) {
				// Alpha is 1 for the centred page and 0 one page away: position 0 gives 1, ±0.5
				// gives 0.5 and ±1 gives 0. It is applied only below Jelly Bean.
				float normalizedposition = Math.abs(Math.abs(position) - 1);  
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                	page.setAlpha(normalizedposition);
				}
			}
        });
        // Must run after mViewPager is assigned, since it replaces that pager's scroller.
        changePagerScroller();
		refresh();
		
	}
	
	/**
	 * Pushes mCurIndex to the UI. The Next label is reset on every call, so moving back from the
	 * last page drops the done label.
	 */
	private void refresh() {
		mNextBtn.setText(R.string.next);
		
		// page indicator
		mPageIndicatorView.clearCheck();
		
		//set text
		mTextView.setText(txtArr[mCurIndex]);
		
		if(mCurIndex == MAX_INDEX ) {
			mNextBtn.setText(R.string.done);
		} else {
			mPreviousBtn.setVisibility(View.VISIBLE);
			mNextBtn.setVisibility(View.VISIBLE);
		}
		mPageIndicatorView.setChecked(mCurIndex);
		
		// Moves the pager when a button caused the change; after onPageSelected the pager is
		// already on this item.
		mViewPager.setCurrentItem(mCurIndex);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.tablet_tutorial_land);
		} else {
			setContentView(R.layout.tablet_tutorial);
		}
		init();
	}

	public void onClick(View view) {
		if (view == mPreviousBtn) {
			doPrevious();
		} else if (view == mNextBtn) {
			doNext();
		} else {
			super.onClick(view);
		}
	}

	/**
	 * On the last page Next closes the tutorial. Otherwise it cancels the pending switch for the
	 * page being left, stops its animation and advances.
	 */
	private void doNext() {
		
		if (mCurIndex >= MAX_INDEX) {
			finish();
		} else {
			runFullAnimation.removeMessages(mCurIndex);
			if(frameAnimation!=null)
				frameAnimation.stop();
			mCurIndex++;
			refresh();
		}
	}

	private void doPrevious() {
		if (mCurIndex >= MIN_INDEX) {
			// Previous on the first page closes the tutorial; other pages step back the way doNext
			// steps forward.
			if(mCurIndex == MIN_INDEX) {
				finish();
			} else {
				runFullAnimation.removeMessages(mCurIndex);
				if(frameAnimation!=null)
					frameAnimation.stop();
				mCurIndex--;
				refresh();
			}
		}
	}

	public class ImageAdapter extends PagerAdapter {

		Context context;
		/**
		 * View created most recently by instantiateItem, which onDestroy releases.
		 */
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
			imageView = new GifView(context) ;
			// The tag is the key the handler, onResume and onPause use to find a page's view.
			imageView.setTag(PAGER_TAG + position);

			imageView.setBackgroundResource(GalFirstImages[position]);
			frameAnimation = (AnimationDrawable)imageView.getBackground();
			frameAnimation.start();

			((ViewPager) container).addView(imageView, 0);
			// Each view created while the pager is still on page 0 schedules the delayed switch
			// for page 0, because that first page becomes current without any page selection.
			if(mViewPager.getCurrentItem() == 0){
				runFullAnimation.sendEmptyMessageDelayed(mViewPager.getCurrentItem(), 2000);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Stops the view, then polls every 10 ms until its gifThread has ended, so release and
			// removal happen only after that thread finishes.
			GifView imageView = (GifView)object;
			imageView.stop();
			if(imageView.gifThread != null) {
				while(imageView.gifThread.isAlive()) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			imageView.release();
			((ViewPager) container).removeView(imageView);
			System.gc();
		}
		
		public GifView getGifView() {
			return imageView;
		}
	}
	
	/**
	 * Both startScroll overloads ignore the requested duration and use 2000 ms, so every page
	 * change, whether from a button or from a swipe, animates over two seconds.
	 */
	public class ViewPagerScroller extends Scroller  
    {  
        private int mScrollDuration = 2000;  
  
        public ViewPagerScroller(Context context) {  
            super(context);  
        }  
  
        public ViewPagerScroller(Context context, Interpolator interpolator) {  
            super(context, interpolator);  
        }  
  
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {  
            super.startScroll(startX, startY, dx, dy, mScrollDuration);  
        }  
        
        public void startScroll(int startX, int startY, int dx, int dy)  
        {  
            super.startScroll(startX, startY, dx, dy, mScrollDuration);  
        }  
    }
	
	/**
	 * Swaps the pager's private mScroller by reflection. If the field cannot be found or set, the
	 * stack trace is printed and the default scroller stays.
	 */
	private void changePagerScroller() {
        try {  
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");  
            mScroller.setAccessible(true);  
            ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext());  
            mScroller.set(mViewPager, scroller);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }
	
	protected void onDestroy() {
		super.onDestroy();
		if(mImageAdapter != null) {
			// Stops the adapter's last created GifView, waits in 100 ms steps for its gifThread to
			// end, then clears its bitmap and releases it.
			GifView view = mImageAdapter.getGifView();
			view.stop();
			if(view.gifThread != null) {
				while(view.gifThread.isAlive()) {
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
		 
		if(mViewPager != null) {
			mViewPager = null;
		}
		System.gc();
	}
}
