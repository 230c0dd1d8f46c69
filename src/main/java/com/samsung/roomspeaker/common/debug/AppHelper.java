/*
 * Keeps a process-wide action log in memory and appends text to files in a hidden ".RoomSpeaker"
 * folder on external storage. Both happen only while ConfigurationFlags.WRITE_ACTIONS_TO_FILE is
 * set. Callers take the single instance from getInstance, add lines with addToDebugStr, read them
 * with getActionStr and reset them with clearActionStr. saveTextOnSD writes whatever string it is
 * given.
 */
package com.samsung.roomspeaker.common.debug;

import android.os.Environment;

import com.samsung.roomspeaker.common.ConfigurationFlags;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <p>Helper class that contains debug-oriented methods and utility methods</p>
 */
public final class AppHelper {
    private static final String TAG = AppHelper.class.getSimpleName();
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppHelper appHelperInstance = null;
    /**
     * Each entry is preceded by a newline, so the text starts with "\n" once anything has been
     * added.
     */
    private StringBuilder actionStrBuilder;

    private AppHelper() {
        actionStrBuilder = new StringBuilder();
    }

    public static AppHelper getInstance() {
        if (appHelperInstance == null) {
            synchronized (AppHelper.class) {
                if (appHelperInstance == null) {
                    appHelperInstance = new AppHelper();
                }
            }
        }

        return appHelperInstance;
    }

    public void saveTextOnSD(String fileName, String msg) {
        if (ConfigurationFlags.WRITE_ACTIONS_TO_FILE) {
            WLog.v(TAG, "saveTextOnSD(fileName='" + fileName + "', msg='" + msg + "')");
            File root = new File(Environment.getExternalStorageDirectory(), ".RoomSpeaker");

            if (!root.exists()) {
                // If the folder can't be created, nothing is written and the failure is only
                // logged.
                if (!root.mkdirs()) {
                    WLog.e(TAG, "can't create root directory '.RoomSpeaker'. Data is not saved!");
                    return;
                }
            }

            FileWriter fileWriter = null;
            try {
                // Append mode, so repeated calls with the same fileName add to the end instead of
                // overwriting.
                fileWriter = new FileWriter(new File(root, fileName), true);
                fileWriter.append(msg);
                fileWriter.flush();

                WLog.v(TAG, "data has been successfully saved");
            } catch (IOException e) {
                WLog.e(TAG, "can't save data to file", e);
                e.printStackTrace();
            } finally {
                // Closing runs even after a failed write, and a failing close is only printed.
                try {
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addToDebugStr(String str) {
        if (ConfigurationFlags.WRITE_ACTIONS_TO_FILE) {
            // Null entries are dropped, while an empty string still adds a newline.
            if (str != null) {
                actionStrBuilder.append("\n").append(str);
            }
        }
    }

    public String getActionStr() {
        return actionStrBuilder.toString();
    }

    public void clearActionStr() {
        actionStrBuilder.setLength(0);
    }
}
