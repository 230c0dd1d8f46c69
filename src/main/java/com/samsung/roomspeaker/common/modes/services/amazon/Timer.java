/*
 * Runs a one-shot timeout on an Android Handler and reports start, expiry and cancellation to a
 * listener. start restarts the countdown and cancel stops it. destroy releases everything and must
 * be the last call, since start and cancel use the handler afterwards.
 */
package com.samsung.roomspeaker.common.modes.services.amazon;

import android.os.Handler;

public final class Timer {

    public static final int DEFAULT = 30;

    public interface OnTimerListener {
        void onTimerStarted();

        void onTimerFinished();

        void onTimerCanceled();
    }

    /** Timer delay time in millisecond */
    private final int mDuration;

    private Handler mHandler;
    private Runnable mFinishTask;
    private OnTimerListener mOnTimerListener;

    /**
     * Timer constructor for measure request time
     * 
     * @param duration
     *            - of request in seconds
     * @param listener
     *            - request time status listener
     */
    public Timer(final int duration, OnTimerListener listener) {
        // Seconds become milliseconds and the sign is dropped, so DEFAULT 30 gives 30000 and -5
        // gives 5000.
        mDuration = Math.abs(duration * 1000);
        mOnTimerListener = listener;
        // The no-argument Handler binds to the constructing thread's Looper, so the timer must be
        // built on such a thread, and its callbacks run there.
        mHandler = new Handler();
        mFinishTask = new Runnable() {
            @Override
            public void run() {
                if (mOnTimerListener != null) {
                    mOnTimerListener.onTimerFinished();
                }
            }
        };
    }

    public void cancel() {
        mHandler.removeCallbacks(mFinishTask);
        mHandler.removeCallbacksAndMessages(null);
        if (mOnTimerListener != null) {
            mOnTimerListener.onTimerCanceled();
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mFinishTask = null;
        mOnTimerListener = null;
    }

    public void start() {
        // Cancelling first clears every pending callback, keeping a single pending expiry. As a
        // result, the listener hears onTimerCanceled before each onTimerStarted, even when nothing
        // was pending.
        cancel();
        mHandler.postDelayed(mFinishTask, mDuration);
        if (mOnTimerListener != null) {
            mOnTimerListener.onTimerStarted();
        }
    }
}
