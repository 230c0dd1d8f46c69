/*
 * Counts the playback position in whole seconds on the device between speaker updates. startTimer
 * schedules a java.util.Timer task every UPDATE_DELAY ms, and that task only posts message 1. The
 * Handler then adds the wall-clock seconds elapsed since aldTime to timeToPlay, reports the new
 * value to the listener and writes it into the connected speaker's current playing info. Counting
 * ends when timeToPlay reaches totalTime or when stopTimer is called.
 */
package com.samsung.roomspeaker.common.player.controller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.Timer;
import java.util.TimerTask;

public class LocalPlayerProgressManager {

    /**
     * Current position in seconds. The startTimer overloads set it, and it goes back to 0 when
     * counting ends.
     */
    private int timeToPlay;
    private int totalTime;

    private static final int UPDATE_DELAY = 950;
    private Timer timer;
    /**
     * Wall-clock time, in seconds, of the last tick. Elapsed time is measured from this value
     * rather than by counting ticks.
     */
    private long aldTime;
    private PlayerProgressListener progressListener;

    public interface PlayerProgressListener {
        void onProgress(int currentProgress, int complete);
    }

    @SuppressLint({"HandlerLeak", "HandlerLeak", "HandlerLeak"})
    private final Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    if (handler != null) {
                        handler.removeMessages(1);

                        // Reaching or passing the total ends the count: the position resets to 0
                        // and the timer stops.
                        if (timeToPlay == totalTime || (totalTime > 0 && timeToPlay > totalTime)) {
                            timeToPlay = 0;
                            stopTimer();
                            break;
                        }

                        // Ticks arrive every 950 ms but time is read in whole seconds, so most
                        // ticks add 1 and some add 0. With aldTime 100, a tick at 100.9 s adds 0
                        // and the next one at 101.85 s adds 1.
                        long curTime = System.currentTimeMillis() / 1000;
                        double currentFromLast = (double) (curTime - aldTime);
                        // The compound assignment narrows the double result back to int.
                        timeToPlay += currentFromLast;
                        aldTime = curTime;

                        NowPlaying playMeta = null;

                        if (SpeakerList.getInstance().getConnectedSpeaker() != null
                                && SpeakerList.getInstance().getConnectedSpeaker()
                                .getNowPlaying() != null) {
                            playMeta = SpeakerList.getInstance().getConnectedSpeaker()
                                    .getNowPlaying();
                        }

                        // timeToPlay keeps advancing when no connected speaker or NowPlaying
                        // exists. Only the report and the stored play time are skipped, and the
                        // second argument is always 0.
                        if (progressListener != null && playMeta != null) {
                            progressListener.onProgress(timeToPlay, 0);
                            playMeta.getCurrentPlayingInfo().playTime = String.valueOf(timeToPlay);
                        }

                    }
                    break;

                default:
                    break;

            }

        }

    };

    public LocalPlayerProgressManager(PlayerProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void startTimer(int timeSeek, int totalTime) {
        this.timeToPlay = timeSeek;
        this.totalTime = totalTime;
        startTimer();
    }

    /**
     * Keeps whatever totalTime was set before.
     */
    public void startTimer(int timeSeek) {
        this.timeToPlay = timeSeek;
        startTimer();
    }

    public void startTimer() {
        WLog.e("TIME_TO_PLAY", "%%%%%startTimer() ::: timeToPlay = " + timeToPlay + " totalTime = " + totalTime, new Throwable());
        // A timer that is already running is left alone. Calling this again only keeps the
        // position the overloads just set, and aldTime is not reset.
        if (timer == null) {
            aldTime = System.currentTimeMillis() / 1000;
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            }, 0, UPDATE_DELAY);
        }
    }

    public void stopTimer() {
        WLog.e("TIME_TO_PLAY", "%%%%%stopTimer()", new Throwable());
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void setPlayerProgressListener(PlayerProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * The new total is checked on the next tick, without restarting the timer.
     */
    public void refreshTotalTime(int totalTime) {
        if (this.totalTime != totalTime) {
            this.totalTime = totalTime;
        }
    }
}
