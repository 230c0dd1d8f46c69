/*
 * Drives a circular jog wheel that seeks through a queue of items grouped into sections,
 * converting between a flat item index and a knob angle. Sections split 360 degrees evenly, and
 * songPerAngle holds each section's degrees per item, so setSeekItems or setMilkSeekItems must run
 * before angles mean anything; until then rotateKnob parks the index in reserveIndex. Touches on
 * the wheel arrive through RotateListenerImpl, which turns outer-ring angles and inner-ring steps
 * into moveToIndex calls. moveToIndex updates mCurrentWheelMusicIndex, optionally turns the knob
 * and reports the selection to the WheelSeekEventListener. Clicking the wheel toggles the seeker
 * root between visible and gone, reporting search mode to the same listener.
 */
package com.samsung.roomspeaker.player.view.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelGanreItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelStationItem;
import com.samsung.roomspeaker.player.thisphone.ThisPhonePlayerViewController;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.speaker.widget.MusicWheelView;
import com.samsung.roomspeaker.util.CircleBackgroundUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelSeekerController {
    /**
     * Degrees per item for each section, indexed by section; null until a list is set. A section
     * with no items keeps 0, and a null section gets the whole section angle.
     */
    private float[] songPerAngle;
    /**
     * Flat position counted across all sections in order; with sections of 3 and 2 items, index 4
     * is the second item of the second section.
     */
    private int mCurrentWheelMusicIndex;
    private MusicWheelView jogView;
    private LinkedImageView mImageRect ;
    private ImageView mWheelCenterBg ;
    private View seekerRoot;
    private WheelSeekEventListener mListener;
    private List<MilkWheelGanreItem> wheelList;

    /**
     * Views are looked up first because both listeners attach to the wheel found there.
     */
    public WheelSeekerController(View v, Context pContext) {
        initView(v, pContext);
        jogView.setKnobListener(new RotateListenerImpl());
        jogView.setOnClickListener(mModeChanger);
    }

    public void setPlayerType(final PlayerType playerType) {
        if (jogView != null) {
            jogView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        @SuppressLint("NewApi")
                        public void onGlobalLayout() {
                            // Runs once, after the first layout that gives the wheel a real
                            // height, then unregisters itself; below API 16 the older removal
                            // method is used.
                            if (jogView != null && jogView.getHeight() > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    jogView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    jogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                float knobSize = jogView.getKnobSize() * 2;

                                // Example: a 400x500 view with a knob size of 20 gives 400 - 40 +
                                // 4 = 364, so a 364-pixel square circle is drawn centered without
                                // scaling.
                                int circleWidth = (int)(Math.min(jogView.getWidth(),
                                        jogView.getHeight()) - (knobSize) + 4);

                                com.samsung.roomspeaker.util.CircleBackgroundUtils.BackgroundType backgroundType =
                                        CircleBackgroundUtils.getBackgroundType(playerType);

                                Drawable circleDrawable = CircleBackgroundUtils.makeCircleDrawable(
                                        backgroundType, circleWidth, circleWidth);

                                jogView.setScaleType(ImageView.ScaleType.CENTER);
                                jogView.setImageDrawable(circleDrawable);

                            }
                        }
                    });

            // This runs right away, not after layout.
            jogView.setFullVersionControl(true);
        }
    }

    public void setFullVersionControl(final boolean control) {
        if (null != jogView)
            jogView.setFullVersionControl(control);
    }

    /**
     * Index waiting to be applied once angles exist; -1 means none is pending.
     */
    private int reserveIndex = -1;
    /**
     * A pending reserveIndex overrides the argument. When the index is negative or no angles are
     * set yet, the value is stored so the next call applies it.
     */
    public void rotateKnob(int moveIndex) {
        if (reserveIndex != -1) {
            moveIndex = reserveIndex;
            reserveIndex = -1;
        }

        if (moveIndex > -1 && songPerAngle != null) {
            jogView.setKnobAngle(getAngleByIndex(moveIndex));
            reserveIndex = -1;
        } else {
            reserveIndex = moveIndex;
        }
    }

    public void setWheelSeekEventListener(WheelSeekEventListener listener) {
        this.mListener = listener;
    }

    public void stopDrag() {
        jogView.stopDrag();
    }

    public void setEnabled(boolean enabled) {
        WLog.d("WheelTest: WheelSeekerController", "setEnabled: " + enabled);
        // Logs the full call stack to trace which caller enables or disables the wheel.
        WLog.d("WheelTest: WheelSeekerController", "setEnabled() " + Arrays.toString(Thread.currentThread().getStackTrace()));
        jogView.setEnabled(enabled);
    }

    private void initView(View v, Context pContext) {
        seekerRoot = v.findViewById(R.id.sv_player_center_seeker);
        mWheelCenterBg = (ImageView)v.findViewById(R.id.icon_wheel_no_music);
        mImageRect = (LinkedImageView)v.findViewById(R.id.player_track_cover);
        
        // The cover image starts hidden; callers reach it through getImageView.
        mImageRect.setVisibility(View.GONE);
        
        jogView = (MusicWheelView)v.findViewById(R.id.rotate_wheel_center);        
    }

    public View.OnClickListener mModeChanger = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swapMode();
        }
    };

    /**
     * Showing the seeker enters search mode. Hiding it leaves search mode, first moving back to
     * the playing item when it differs from the browsed one: for this phone's player the service's
     * current index is used, while other players use the browsed index itself, so no move happens.
     */
    private void swapMode() {
        // A missing root counts as hidden, so a click then only reports search mode on.
        if (View.GONE == getVisibility()) {
            setVisibility(View.VISIBLE);
            if (mListener != null)
                mListener.onChangedSearchMode(true);
        } else {
            if (wheelList != null && !wheelList.isEmpty()) {
                int playIndex;
                Player model = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                if (!(model instanceof ThisPhonePlayerViewController)) {
                    playIndex = mCurrentWheelMusicIndex;
                } else {
                    playIndex = ThisPhoneService.getInstance().getCurrntPlayMediaModelIndex();
                }

                // The size check keeps the move inside the queue; the move turns the knob and
                // reports the selection.
                if (mCurrentWheelMusicIndex != playIndex && getQueueTotalSize() > playIndex) {
                    moveToIndex(playIndex);
                }
            }

            setVisibility(View.GONE);
            if (mListener != null)
                mListener.onChangedSearchMode(false);
        }
    }

    /**
     * Sums item counts over all sections; wheelList must be non-null here.
     */
    private int getQueueTotalSize() {
        int checkIndex = 0;

        for (MilkWheelGanreItem genreItem : wheelList) {
            checkIndex += genreItem.getMilkWheelStationItemList().size();
        }

        return checkIndex;
    }

    // Public Method

    public void moveToIndex(int index) {
        // A negative index resets to 0 silently: the knob is not moved and the listener is not
        // called.
        if (index < 0) {
            moveToIndex(0, false, false, null);
        } else
            moveToIndex(index, true);
    }

    public void moveToIndex(int index, boolean needKknobMove) {
        moveToIndex(index, needKknobMove, true, null);
    }

    /**
     * A negative index keeps the current index but still turns the knob and notifies when asked;
     * thumbnail is handed to the listener as given.
     */
    public void moveToIndex(int index, boolean needKknobMove, boolean changeSelect, String thumbnail) {
        if (index >= 0)
            mCurrentWheelMusicIndex = index;
        if (needKknobMove) {
            rotateKnob(mCurrentWheelMusicIndex);
        }

        if (mListener != null && changeSelect) {
            mListener.onSelectedChanged(mCurrentWheelMusicIndex, thumbnail);
        }
    }

    /**
     * Wraps the given items into a single section and selects the given index.
     */
    public void setSeekItems(List<? extends WheelSeekItem> wheelList,int selectdItemIndex) {
        // All items go into one section, using local album art for MediaModel rows and the item's
        // own thumbnail otherwise.
        MilkWheelGanreItem item = new MilkWheelGanreItem();

        for (WheelSeekItem wheelSeekItem : wheelList) {
            MilkWheelStationItem stationItem = new MilkWheelStationItem();
            stationItem.setTitle(wheelSeekItem.getTitle());

            if (wheelSeekItem instanceof MediaModel) {
                stationItem.setThumbnail(((MediaModel)wheelSeekItem).getAlbumArtLocalPath());
            } else {
                stationItem.setThumbnail(wheelSeekItem.getThumbnail());
            }
            stationItem.setArtist(wheelSeekItem.getArtist());
            stationItem.setTrackId(wheelSeekItem.getTrackId());
            
            item.addStationItem(stationItem);
        }

        songPerAngle = null;
        songPerAngle = new float[1];
        this.wheelList = null;
        this.wheelList = new ArrayList<MilkWheelGanreItem>();
        this.wheelList.add(item);
 
        // A negative selection also lands on index 0 without notifying, through the negative
        // branch of moveToIndex.
        if (null != this.wheelList && getQueueTotalSize() > selectdItemIndex) {
            moveToIndex(selectdItemIndex);
        } else {
            mCurrentWheelMusicIndex = 0;
        }
 
        // Here wheelList is the parameter, so each item gets 360 divided by the item count; 10
        // items give 36 degrees each.
        if (wheelList != null && !wheelList.isEmpty()) {
            float sectionPerAngle = (float) 360 / wheelList.size();
            songPerAngle[0] = sectionPerAngle;
 
            // songPerAngle[0] was still 0 during the earlier moveToIndex, so the knob is turned
            // again now that the real angle is set.
            rotateKnob(selectdItemIndex);
        }
        
        jogView.setSection(null);
    }

    public void setMilkSeekItems(List<MilkWheelGanreItem> wheelList, int playIndex) {
        this.wheelList = wheelList;
        
        songPerAngle = null;
        songPerAngle = new float[wheelList.size()] ;
        
        if (null != wheelList && getQueueTotalSize() > playIndex && playIndex >= 0) {
            moveToIndex(playIndex);
        } else {
            // When playIndex is out of range, the knob shows index 0 without the listener being
            // notified.
            moveToIndex(0, true, false, null);
        }

        if (wheelList != null && !wheelList.isEmpty()) {
            // Example: sections of 3 and 2 items give 180-degree sections and per-item angles of
            // 60 and 90.
            float sectionPerAngle = (float) 360 / wheelList.size();
            
            for (int index=0; index<wheelList.size(); index++) {
                MilkWheelGanreItem genre = wheelList.get(index);
                if (null != genre) {
                    List<MilkWheelStationItem> stations = genre.getMilkWheelStationItemList();
                    
                    if (stations.size() > 0) {
                        songPerAngle[index] = sectionPerAngle / genre.getMilkWheelStationItemList().size();
                    }
                } else {
                    songPerAngle[index] = sectionPerAngle;
                }
            }
            // The earlier moveToIndex turned the knob while the array still held zeros, so the
            // angle is applied again now that it is filled.
            rotateKnob(mCurrentWheelMusicIndex);
        }

        jogView.setSection(wheelList);
    }

    public LinkedImageView getImageView() {
        return mImageRect;
    }

    public ImageView getWheelCenterBg() {
        return mWheelCenterBg ;
    }

    public void onScreenOrientaionChaged(int orientation) {
    }

    public void setVisibility(int visibility) {
        if (seekerRoot != null)
            seekerRoot.setVisibility(visibility);
    }

    public int getVisibility() {
        return seekerRoot != null ? seekerRoot.getVisibility() : View.GONE;
    }

    // Inner class
    private class RotateListenerImpl implements MusicWheelView.RotateListener {
        /**
         * Last index reported during an outer-wheel drag; it suppresses repeat notifications while
         * the angle stays within one item, and is -1 when no seek is running.
         */
        private int seekIndex = -1;
        private static final int VIBRATE_DURATION = 35;

        public RotateListenerImpl() {
        }

        @Override
        public void onSeekStarted() {
            seekIndex = mCurrentWheelMusicIndex;
            if (mListener != null)
                mListener.onSeekStarted(mCurrentWheelMusicIndex);
        }

        @Override
        public void onSeekEnded() {
            // Snaps the knob to the exact angle of the chosen item when the drag ends.
            rotateKnob(mCurrentWheelMusicIndex);
            if (mListener != null)
                mListener.onSeekEnded(mCurrentWheelMusicIndex);
            seekIndex = -1;
        }

        @Override
        public void onInnerWheelChanged(int direction) {
            int moveIndex = mCurrentWheelMusicIndex;

            // Last flat index, or -1 when there is no list.
            int len = wheelList != null ? getQueueTotalSize() - 1 : -1;

            // -1 moves to the previous item, wrapping to the last one
            if (direction == -1) {
                moveIndex -= 1;
                if (moveIndex < 0) {
                    moveIndex = len;
                }
            } else {
                // With no items, a forward step leaves the index unchanged.
                if (wheelList != null && !wheelList.isEmpty()) {
                    moveIndex += 1;
                    if (moveIndex > len) {
                        moveIndex = 0;
                    }
                }
            }
            moveToIndex(moveIndex);
        }

        @Override
        public void onOutterWheelChanged(float angle) {
            int index = getIndexByAngle(angle);
            // An angle just below 360 can round up to one past the last item, and that wraps to
            // the first: with 10 items at 36 degrees, 350 gives 9 items plus a 26-degree rest,
            // which rounds up to 10 and becomes 0.
            if (index == getQueueTotalSize())
                index = 0;
            if (seekIndex != index) {
                seekIndex = index;
                // Passing false leaves the knob where the drag put it.
                moveToIndex(index, false);
            }
        }
    }

    /**
     * Inverse of getAngleByIndex. With several sections, the angle is shifted by half a section so
     * section 0 is centered on 0 degrees. The section comes from the shifted angle, the item from
     * rounding the remainder to the nearest item, and the items of earlier sections are added.
     * With sections of 3 and 2 items, 180 shifts to 270, giving section 1 and a 90-degree
     * remainder, which is one item, so the result is 3 + 1 = 4.
     */
    private int getIndexByAngle(float angle) {
        float sectionAngle = (float) 360 / songPerAngle.length ;
        if (songPerAngle.length != 1) {
            angle += sectionAngle / 2;
            if (angle >= 360)
                angle -= 360;
        }

        int index = (int)(angle / sectionAngle) ;
        float angleIndex = angle % sectionAngle;
        int song = (int)(angleIndex / songPerAngle[index]);
        int rest = (int) (angleIndex % songPerAngle[index]);
        // Rounds to the nearest item; rest is truncated to whole degrees before the comparison.
        if (!(rest < songPerAngle[index] / 2))
            song+=1;
 
        int checkIndex = 0;
        int returnIndex ;
        for (int i=0; i<index; i++) {
            checkIndex += wheelList.get(i).getMilkWheelStationItemList().size();
        }
        returnIndex = checkIndex + song;

        return returnIndex;
    }

    /**
     * Finds the section holding moveIndex and its offset inside it, then adds whole sections and
     * per-item steps and removes the half-section shift, wrapping below 0. With sections of 3 and
     * 2 items, index 4 lies in section 1 at offset 1, so 180 + 90 - 90 = 180 degrees.
     */
    private float getAngleByIndex(int moveIndex) {
        int checkIndex = 0;
        int restIndex = 0;
        int angleIndex = 0;
        for (MilkWheelGanreItem genreItem : wheelList) {
            checkIndex += genreItem.getMilkWheelStationItemList().size();
            if (checkIndex >= moveIndex) {
                restIndex = moveIndex - (checkIndex - genreItem.getMilkWheelStationItemList().size());
                break;
            }
            angleIndex++;
        }

        float sectionAngle = (float) 360 / songPerAngle.length ;
        float angle = 0;
        // An index beyond every section leaves angleIndex equal to the section count; the array
        // access then throws, the trace is printed and 0 is returned.
        try {
            angle = sectionAngle * angleIndex + songPerAngle[angleIndex] * restIndex;
            if (songPerAngle.length != 1) {
                angle -= sectionAngle / 2;
                if (angle < 0)
                    angle += 360;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return angle;
    }
}
