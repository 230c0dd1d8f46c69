/*
 * Background service that relaunches the app until it is in the foreground and then stops itself.
 * onStartCommand starts one RestartTask thread per service instance. That task polls the package
 * of the top task, fires the app's launch intent and waits 2 s while the app is absent, and calls
 * stopSelf once it is on top.
 */
package com.samsung.roomspeaker.demo;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.resource.Constants;

import java.util.List;

public class RestartService extends Service {
    public static final String LOG_TAG = RestartService.class.getSimpleName();
    /**
     * Keeps further start requests from starting a second polling thread while this instance is
     * alive.
     */
    private boolean isStarted = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WLog.d(LOG_TAG, "Restart room speaker application");
        if (!isStarted) {
            new Thread(new RestartTask()).start();
            isStarted = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private static boolean isRunningTask(Context context, String packageName) {
        boolean isRunningApp = false;
        ActivityManager actmanager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is requested, and an empty list counts as not running.
        List<ActivityManager.RunningTaskInfo> tasks = actmanager.getRunningTasks(1);
        String topActivityClass = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName();

        if (topActivityClass.equals(packageName)) {
            isRunningApp = true;
        }

        return isRunningApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WLog.d(LOG_TAG, "creating service:" + this.hashCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WLog.d(LOG_TAG, "destroying service:" + this.hashCode());
    }

    private String getProcessName() {
        // The package to check and launch is picked by whether the app is set up for a phone or a
        // tablet.
        return (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE)
                ? "com.samsung.roomspeaker" : "com.samsung.roomspeaker.tablet";
    }

    private class RestartTask implements Runnable {

        @Override
        public void run() {
            WLog.d(LOG_TAG, "task started");

            while (!Thread.interrupted()) {
                boolean isRunning = isRunningTask(RestartService.this, getProcessName());
                WLog.d(LOG_TAG, "is app running: " + isRunning);

                if (!isRunning) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getProcessName());
                    startActivity(intent);
                    WLog.d(LOG_TAG, "trying to restart...");
                    // Waits 2 s before checking again so launches are not fired back to back. An
                    // interrupt here is caught, which clears the flag, so the loop keeps going.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    WLog.d(LOG_TAG, "no need to restart, just kill myself");
                    break;
                }
            }

            // Reached once the app is seen on top, or when the thread is interrupted outside the
            // sleep.
            stopSelf();
        }
    }
}
