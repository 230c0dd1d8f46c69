/*
 * Drives the home screen background and the sliding effects of its two drawers. As drawer listener
 * it tracks whether the right drawer (isOpening) and the left speaker drawer
 * (isOpeningSpeakerView) count as open, flipping each flag when the slide crosses 20%, then
 * translating the player content and animating the trigger view. As cover listener it receives
 * bitmaps from its own CoverImageLoader and keeps an ARGB_8888 copy in originalBitmap plus a
 * blurred copy in blurBitmap. It shows one of them on thumbnailBg, fading it to 0.3 alpha when
 * blurred. isNoMusic, isBackgroundBlur and the connected speaker's mode choose the image, blur
 * radius and overlays.
 */
package com.samsung.roomspeaker;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.samsung.roomspeaker.CoverImageLoader.OnCoverImageLoadListener;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.BitmapUtil;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.view.BasePlayerViewController;
import com.samsung.roomspeaker.player.view.SupportSearchPlayerViewController;
import com.samsung.roomspeaker.player.view.wheel.LinkedImageView;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.ui.custom.CustomDrawerLayout;
import com.samsung.roomspeaker.util.Blur;
import com.samsung.roomspeaker.util.DisplayUtil;

public class HomeAnimationManager implements
        DrawerLayout.DrawerListener,
        CoverImageLoader.OnCoverImageLoadListener {

    /**
     * Alpha of thumbnailBg while the blurred cover is shown; the sharp cover uses the next
     * constant, 1.0.
     */
    private static final float HOME_ANIMATION_BLUR_ALPHA = 0.3f;
    private static final float HOME_ANIMATION_THUMB_ALPHA = 1.0f;
    /**
     * Slide fraction at which onDrawerSlide flips a drawer's open flag, in either direction.
     */
    private static final float HOME_ANIMATION_START_OFFSET = 0.2f;
    private FragmentActivity home;
    private View trigger;
    private View content;
    private LinkedImageView thumbnailBg;
    private View graientBg;
    private View colorPickBg;
    private boolean isOpening;
    private boolean isOpeningSpeakerView;
    /**
     * Whether the blurred image is meant to be shown; setBackgroundBlur only acts when its request
     * differs from this.
     */
    private boolean isBackgroundBlur = true;
    /**
     * Owned copy of the current cover, recycled by clearBitmap and replaced in
     * createBackgroudBitmap.
     */
    private Bitmap originalBitmap = null;
    private Bitmap blurBitmap = null;
    /**
     * While true, setBackgroundBlur does nothing and setCoverImage leaves the image alone.
     */
    private boolean isNoMusic = true;
    private CustomDrawerLayout mainView;
    private CoverImageLoader imageLoader;

    public HomeAnimationManager(FragmentActivity act, CustomDrawerLayout mainView) {
        this.home = act;
        this.mainView = mainView;
        init();
    }

    /**
     * The views are looked up before reset, which clears animations on content and trigger; the
     * loader is created with this as its listener.
     */
    private void init() {
        this.mainView.setDrawerListener(this);
        content = mainView.findViewById(R.id.rl_home_player_view);
        thumbnailBg = (LinkedImageView) home.findViewById(R.id.iv_home_thumb_background);
        DisplayUtil.setViewAnimationAlpha(thumbnailBg, HOME_ANIMATION_THUMB_ALPHA, 100);
        graientBg = home.findViewById(R.id.iv_home_graient_background);
        colorPickBg = home.findViewById(R.id.back_color);
        trigger = home.findViewById(R.id.ll_right_side_open_view);
        imageLoader = new CoverImageLoader(home, this);
        reset();

    }

    /**
     * An empty thumb skips the loader and shows the default image at once. If loadImage returns
     * false, for example for a missing local file, no callback follows and the current background
     * stays.
     */
    public void setHomeBackground(String thumb) {
        if (TextUtils.isEmpty(thumb)) {
            onCoverImageLoad(getDefaultThumbBitmap());
        } else {
            // ImageLoadThread compares the URL with this view tag, so it must be set before the
            // load is queued.
            thumbnailBg.setTag(thumb);
            imageLoader.loadImage(thumb, thumbnailBg);
        }
    }

    /**
     * Set Mode Screen to background
     */
    public void setModeHomeBackground() {
        WLog.d("HomeAnimationManager", "setModeHomeBackground");
        // blurBitmap is replaced by a radius-5 blur of the quarter-size default image, while
        // originalBitmap is left as it was.
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        blurBitmap = Blur.fastblur(home, getOtherSourceBitmap(), 5);
        DisplayUtil.setViewAnimationAlpha(thumbnailBg, HOME_ANIMATION_THUMB_ALPHA, 100);
        thumbnailBg.setImageDrawable(new BitmapDrawable(home.getResources(), blurBitmap));
        thumbnailBg.postInvalidate();
        colorPickBg.setVisibility(View.GONE);
        graientBg.setVisibility(View.GONE);
        isBackgroundBlur = true;
    }

    /**
     * On OutOfMemoryError the decode is retried with inSampleSize 4, a quarter of the width and
     * height and a sixteenth of the pixels.
     */
    private Bitmap getDefaultThumbBitmap() {
        Bitmap returnBitmap = null;
        try {
            returnBitmap = BitmapFactory.decodeResource(home.getResources(),
                    R.drawable.img_default_bg_01);
        } catch (OutOfMemoryError e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            returnBitmap = BitmapFactory.decodeResource(home.getResources(),
                    R.drawable.img_default_bg_01, options);
        }
        return returnBitmap;
    }

    /**
     * Always decodes at quarter size; used for the mode screen and for speakers not in Wi-Fi mode.
     */
    private Bitmap getOtherSourceBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap returnBitmap = BitmapFactory.decodeResource(home.getResources(),
                R.drawable.img_default_bg_01, options);
        return returnBitmap;
    }

    /**
     * Swaps the drawable only while music is on and both bitmaps exist. Otherwise it just records
     * that no blur is shown.
     */
    private void setCoverImage(boolean isBlur) {
        WLog.d("AlbumImage", "setCoverImage:: " + "isNoMusic=" + isNoMusic
                + ", isBlur=" + isBlur);
        if (!isNoMusic && blurBitmap != null && originalBitmap != null) {
            thumbnailBg.setImageDrawable(new BitmapDrawable(home.getResources(), isBlur ? blurBitmap
                    : originalBitmap));
            thumbnailBg.postInvalidate();
            isBackgroundBlur = isBlur;
        } else {
            isBackgroundBlur = false;
        }
    }

    /**
     * Same guard as setCoverImage but leaves the drawable alone; the animated path swaps the image
     * later, in onAnimationStart.
     */
    private void setEnableBackgroundBlur(boolean isBlur) {
        if (!isNoMusic && blurBitmap != null && originalBitmap != null) {
            isBackgroundBlur = isBlur;
        } else {
            isBackgroundBlur = false;
        }
    }

    /**
     * For isBlur true the alpha goes 1.0 to 0.3, for false 0.3 to 1.0. With animation, fillAfter
     * keeps the final alpha and the blur flag is set at once. Without it, the alpha is set
     * directly and then the image is swapped.
     */
    private void setBlurAnimation(final boolean isBlur, boolean isAnim) {
        thumbnailBg.clearAnimation();
        float from = isBlur ? HOME_ANIMATION_THUMB_ALPHA : HOME_ANIMATION_BLUR_ALPHA;
        float to = isBlur ? HOME_ANIMATION_BLUR_ALPHA : HOME_ANIMATION_THUMB_ALPHA;
        if (isAnim) {
            AlphaAnimation anim = new AlphaAnimation(from, to);
            anim.setFillAfter(true);
            anim.setDuration(home.getResources().getInteger(
                    android.R.integer.config_longAnimTime));
            anim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setCoverImage(isBlur);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            thumbnailBg.startAnimation(anim);
            setEnableBackgroundBlur(isBlur);
        } else {
            DisplayUtil.setViewAnimationAlpha(thumbnailBg, to, 100);
            setCoverImage(isBlur);
        }
    }

    /**
     * Animates the background to the blurred or unblurred cover when the
     * blur state changes
     * @param showSeek whether the background should be blurred
     */
    public void setBackgroundBlur(boolean showSeek) {
        WLog.d("HomeAnimationManager", "setBackgroundBlur");
        // On tablets this runs whatever the state of the right drawer; on phones only while the
        // right drawer is not open. It is skipped when the requested state is already shown or no
        // music is playing.
        if ((Constants.getIsTabletDevice() || !isOpening) && isBackgroundBlur != showSeek && !isNoMusic) {
            setBlurAnimation(showSeek, true);
        }
    }

    @Override
    public void onDrawerClosed(View view) {
        // Clears the open flag of whichever drawer closed, then lets a search-capable current
        // player show its wheel with blur.
        final boolean isLeftView = mainView.isLeftView(view);
        if (((MainActivity) home).speakerViewController != null) {
            ((MainActivity) home).speakerViewController.closeNameEditPopup();
        }
        Player player;
        if (isLeftView) {
            isOpeningSpeakerView = false;
        } else {
            isOpening = false;
        }

        player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (player != null && player instanceof SupportSearchPlayerViewController) {
            player.showWheelWithBlur();
        }
    }

    @Override
    public void onDrawerOpened(View view) {
        Player player;
        if (mainView.isLeftView(view)) {
            isOpeningSpeakerView = true;
        } else {
            isOpening = true;
            trigger.setVisibility(View.GONE);
        }
        // In any orientation except landscape, opening a drawer also closes the service list and
        // any queue menu popup.
        if (home.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            ((MainActivity) home).getHomeTopManager().closeServiceList();
            player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
            if(player != null && player instanceof BasePlayerViewController) {
                ((BasePlayerViewController)player).hideQueueMenuPopup();
            }
        }
        // On phones, opening the right drawer has just set isOpening, so this blurs only after the
        // left drawer opened; tablets blur in both cases.
        setBackgroundBlur(true);
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
        // The trigger is animated only while the right drawer is not locked closed.
        boolean isShowTrigger = (mainView.getDrawerLockMode(Gravity.RIGHT) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (mainView.isLeftView(view)) {
            if (home.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mainView.setIsCloseLeftDrawer(false);
            }
            // Hysteresis per drawer: an open drawer counts as closed only once the offset falls to
            // 0.2 or less, and a closed one as open once it reaches 0.2 or more.
            if (isOpeningSpeakerView) {
                if (slideOffset <= HOME_ANIMATION_START_OFFSET) {
                    isOpeningSpeakerView = false;
                    if (home.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        reset();
                        if (isShowTrigger) {
                            openTriggerAnimation();
                            mainView.openDrawer(Gravity.RIGHT);
                        }
                    } else {
                        // getHomeAnimation negates both ends, so (-width, 0) moves the content
                        // from +width back to 0.
                        closeAnimation(-view.getWidth(), 0);
                    }
                }
            } else {
                if (slideOffset >= HOME_ANIMATION_START_OFFSET) {
                    isOpeningSpeakerView = true;
                    if (home.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // In landscape, opening the left drawer closes the right one, and closing
                        // it reopens the right one, each with its trigger animation.
                        reset();
                        if (isShowTrigger) {
                            closeTriggerAnimation();
                            mainView.closeDrawer(Gravity.RIGHT);
                        }
                    } else {
                        // Example with a 300 px drawer: the content slides from x 0 to +300,
                        // beside the left drawer.
                        openAnimation(0, -view.getWidth());
                    }
                } else if(home.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mainView.setIsCloseLeftDrawer(true);
                }
            }

        } else {
            if (isOpening) {
                if (slideOffset <= HOME_ANIMATION_START_OFFSET) {
                    isOpening = false;
                    // The right drawer moves the content only outside landscape;
                    // openAnimation(width) slides it left by the drawer width.
                    if (home.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        closeAnimation(view.getWidth());
                    }
                }
            } else {
                if (slideOffset >= HOME_ANIMATION_START_OFFSET) {
                    isOpening = true;
                    if (home.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        openAnimation(view.getWidth());
                    }
                }
            }
        }
    }

    public void openAnimation(int width) {
        openAnimation(0, width);
    }

    /**
     * reset first drops any running or filled-after animation, so the new translation starts from
     * the layout position.
     */
    public void openAnimation(int curWidth, int width) {
        reset();
        content.startAnimation(getHomeAnimation(true, curWidth, width));
        boolean isShowTrigger = (mainView.getDrawerLockMode(Gravity.RIGHT) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (isShowTrigger) {
            openTriggerAnimation();
        }
    }

    public void closeAnimation(int width) {
        closeAnimation(width, 0);
    }

    public void closeAnimation(int width, int changedWidth) {
        reset();
        content.startAnimation(getHomeAnimation(false, width, changedWidth));

        boolean isShowTrigger = (mainView.getDrawerLockMode(Gravity.RIGHT) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // A positive changedWidth skips the trigger animation; both callers in this class pass 0.
        if (isShowTrigger && changedWidth <= 0) {
            closeTriggerAnimation();
        }
    }

    private void openTriggerAnimation() {
        Animation anim = AnimationUtils.loadAnimation(home, R.anim.anim_trigger_hide);
        if(anim != null) {
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    ((MainActivity)home).getHomeTopManager().changeTitleMargin(isOpening);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // Final trigger visibility: on phones, hidden while the right drawer is open. On
                // tablets in portrait, hidden while either drawer is open. On tablets in
                // landscape, shown only while the left drawer is open.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (Constants.getIsTabletDevice()) {
                        if (DisplayUtil.isPortrait(home)) {
                            if (!isOpeningSpeakerView) {
                                if (isOpening) {
                                    trigger.setVisibility(View.GONE);
                                } else {
                                    trigger.setVisibility(View.VISIBLE);
                                }
                            } else {
                                trigger.setVisibility(View.GONE);
                            }
                        } else {
                            if (!isOpeningSpeakerView) {
                                trigger.setVisibility(View.GONE);
                            } else {
                                trigger.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (isOpening) {
                            trigger.setVisibility(View.GONE);
                        } else {
                            trigger.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        trigger.startAnimation(anim);
    }

    private void closeTriggerAnimation() {
        Animation anim = AnimationUtils.loadAnimation(home, R.anim.anim_trigger_show);
        if(anim != null) {
            anim.setAnimationListener(new AnimationListener() {

                // Applies the same visibility rules as openTriggerAnimation, but at the start of
                // the animation, and then updates the title margin.
                @Override
                public void onAnimationStart(Animation animation) {
                    if (Constants.getIsTabletDevice()) {
                        if (DisplayUtil.isPortrait(home)) {
                            if (!isOpeningSpeakerView) {
                                if (isOpening) {
                                    trigger.setVisibility(View.GONE);
                                } else {
                                    trigger.setVisibility(View.VISIBLE);
                                }
                            } else {
                                trigger.setVisibility(View.GONE);
                            }
                        } else {
                            if (!isOpeningSpeakerView) {
                                trigger.setVisibility(View.GONE);
                            } else {
                                trigger.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (isOpening) {
                            trigger.setVisibility(View.GONE);
                        } else {
                            trigger.setVisibility(View.VISIBLE);
                        }
                    }
                    ((MainActivity)home).getHomeTopManager().changeTitleMargin(isOpening);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }
        trigger.startAnimation(anim);
    }

    /**
     * Example: from 0 to 300 gives an x translation of 0 to -300. Closing uses the long duration
     * with overshoot, opening uses the medium duration. fillAfter holds the content at its end
     * position until reset clears it.
     */
    private Animation getHomeAnimation(boolean isOpening, int from, int to) {
        TranslateAnimation anim = new TranslateAnimation(-from, -to, 0, 0);
        if (!isOpening) {
            anim.setDuration(home.getResources().getInteger(
                    android.R.integer.config_longAnimTime));
            anim.setInterpolator(new OvershootInterpolator());
        } else {
            anim.setDuration(home.getResources().getInteger(
                    android.R.integer.config_mediumAnimTime));
        }
        anim.setFillAfter(true);
        return anim;
    }

    @Override
    public void onDrawerStateChanged(int arg0) {
    }

    /**
     * Clearing the animations removes the fillAfter offset, so the views return to their layout
     * positions. The null checks cover views that findViewById did not find.
     */
    public void reset() {
        if (content != null) {
            content.clearAnimation();
        }
        if (trigger != null) {
            trigger.clearAnimation();
        }
    }

    /**
     * Turning music off frees both bitmaps and resets to alpha 1.0 with no blur. Turning it on
     * only shows the overlays; the image comes with the next onCoverImageLoad.
     */
    public void setNoMusic(boolean noMusic) {
        isNoMusic = noMusic;
        if (noMusic) {
            clearBitmap();
            thumbnailBg.setDefaultNoMusicBackground();
            graientBg.setVisibility(View.VISIBLE);
            colorPickBg.setVisibility(View.GONE);
            setBlurAnimation(false, false);
        } else {
            thumbnailBg.setVisibility(View.VISIBLE);
            graientBg.setVisibility(View.VISIBLE);
            colorPickBg.setVisibility(View.VISIBLE);
        }
    }

    public void setSpotityPlayer() {
        thumbnailBg.setSpotifyBackground();
        colorPickBg.setVisibility(View.GONE);
        graientBg.setVisibility(View.VISIBLE);
    }

    /** Shows the default background image without color and gradient overlays. */
    public void setModePlayer() {
        thumbnailBg.setImageResource(R.drawable.img_default_bg_01);
        colorPickBg.setVisibility(View.GONE);
        graientBg.setVisibility(View.GONE);
    }

    @Override
    public void onCoverImageLoad(Bitmap bitmap) {
        WLog.d("AlbumImage", "onCoverImageLoad");
        if (bitmap == null) {
            bitmap = getDefaultThumbBitmap();
            WLog.d("AlbumImage", "onCoverImageLoad :: default image");
        }
        if (SpeakerList.getInstance() != null && SpeakerList.getInstance().getConnectedSpeaker() != null && !SpeakerList.getInstance().getConnectedSpeaker().getMode().isWifiMode()) {
            bitmap = getOtherSourceBitmap();
        }
        createBackgroudBitmap(bitmap);
        if (originalBitmap != null && blurBitmap != null) {
            if (SpeakerList.getInstance() != null && SpeakerList.getInstance().getConnectedSpeaker() != null && !SpeakerList.getInstance().getConnectedSpeaker().getMode().isWifiMode()) {
                // Not in Wi-Fi mode, the alpha follows the right drawer, but the next line always
                // shows the blurred image and hides both overlays.
                setBlurAnimation(mainView.isDrawerOpen(Gravity.RIGHT), false);
                setCoverImage(true);
                colorPickBg.setVisibility(View.GONE);
                graientBg.setVisibility(View.GONE);
                isBackgroundBlur = true;
            } else {
                Player player;
                player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                // For search-capable players, blur while the seek is shown or the right drawer is
                // open; other players keep the current blur state.
                if (player != null && player instanceof SupportSearchPlayerViewController) {
                    SupportSearchPlayerViewController viewcontroller = ((SupportSearchPlayerViewController) player);
                    boolean isShowSeek = viewcontroller.isShowSeek()
                            || mainView.isDrawerOpen(Gravity.RIGHT);
                    setBlurAnimation(isShowSeek, false);
                } else {
                    setCoverImage(isBackgroundBlur);
                }
            }
        }
    }

    /**
     * Creates the original and blurred background bitmaps from the given image
     */
    private void createBackgroudBitmap(Bitmap bitmap) {
        // A null or recycled input leaves both bitmaps as they were.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (originalBitmap != bitmap) {
                if (originalBitmap != null) {
                    originalBitmap.recycle();
                    originalBitmap = null;
                }
                // Bitmap.copy returns a new bitmap, so this class may recycle originalBitmap
                // without touching the loader's or caller's bitmap.
                originalBitmap = bitmap.copy(Config.ARGB_8888, true);
            }
            if (blurBitmap != null) {
                blurBitmap.recycle();
                blurBitmap = null;
            }
            Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
            // Blur radius is 5 when not in Wi-Fi mode, 1 for a MURFIE player and 10 otherwise.
            // Only in Wi-Fi mode is colorPickBg painted with the cover's dominant color.
            if (SpeakerList.getInstance() != null && SpeakerList.getInstance().getConnectedSpeaker() != null && !SpeakerList.getInstance().getConnectedSpeaker().getMode().isWifiMode()) {
                blurBitmap = Blur.fastblur(home, originalBitmap, 5);
                colorPickBg.setVisibility(View.GONE);
                graientBg.setVisibility(View.GONE);
            } else {
                if (player != null && player.getType() == PlayerType.MURFIE) {
                    blurBitmap = Blur.fastblur(home, originalBitmap, 1);
                } else {
                    blurBitmap = Blur.fastblur(home, originalBitmap, 10);
                }
                if (originalBitmap != null){
                    colorPickBg.setVisibility(View.VISIBLE);
                    colorPickBg.setBackgroundColor(BitmapUtil.getDominantColor(originalBitmap));
                    colorPickBg.postInvalidate();
                }
            }
        }
    }

    /**
     * After this, the guards in setCoverImage and setEnableBackgroundBlur treat the screen as
     * having no cover until a new one loads.
     */
    public void clearBitmap() {
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }

    public void onDestroy() {
        clearBitmap();
    }

    public OnCoverImageLoadListener getListener() {
        return this;
    }

    /**
     * Unless the right drawer is locked closed, the trigger is shown only while the left drawer is
     * open.
     */
    public void onScreenChanged() {
        final boolean isShowTrigger = (mainView.getDrawerLockMode(Gravity.RIGHT) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (isShowTrigger) {
            if (isOpeningSpeakerView) {
                trigger.setVisibility(View.VISIBLE);
            } else {
                trigger.setVisibility(View.GONE);
            }
        }
    }

    /**
     * thumbnailBg's tag holds the URL currently wanted, and both the loader's worker and its
     * posted callback compare against it.
     */
    @Override
    public void setTagCoverImage(String tag) {
        thumbnailBg.setTag(tag);
    }

    @Override
    public String getTagCoverImage() {
        // The cast expects the tag to have been set only to strings, as the setters in this class
        // do.
        return (String)thumbnailBg.getTag();
    }

}
