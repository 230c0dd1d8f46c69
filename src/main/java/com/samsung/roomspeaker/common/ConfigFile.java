/*
 * Stores small key/value settings in a hidden config file kept in five places: internal files,
 * cache, app external files, the external storage root and a public external directory. Entries
 * are appended as "key=value;" text, and appendParam writes to every location so a setting
 * survives when some of them are cleared. readParam searches the locations from most to least
 * private. When it finds the key in a later location, it copies that whole file one step back on a
 * background thread. Param holds one parsed entry and converts its value to an int.
 */
package com.samsung.roomspeaker.common;

import android.content.Context;
import android.os.Environment;

import com.samsung.roomspeaker.common.debug.WLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class ConfigFile {
    /**
     * Location codes passed to getConfigFile and to the private getParam and appendParam; the
     * constructor fixes their values.
     */
    private final int DIR_CACHE;
    private final int DIR_EXTERNAL_FILES;
    private final int DIR_EXTERNAL_STORAGE;
    private final int DIR_EXTERNAL_STORAGE_PUBLIC;
    private final int DIR_INTERNAL;

    private final Context mContext;

    /**
     * Values may hold only letters, digits and '-'. A value such as "-5" matches, but one with a
     * space or '.' is never found on read.
     */
    private static final String PARAM_VALUE_PATTERN = "[\\-0-9a-zA-Z]+";

    private static final String PARAMS_DELIMITER = ";";
    private static final String KEY_VALUE_DELIMITER = "=";

    private static final String FILE_NAME_CONFIG = ".RoomSpeaker.cfg";

    public ConfigFile(Context context) {
        DIR_CACHE = 0;
        DIR_EXTERNAL_FILES = 1;
        DIR_EXTERNAL_STORAGE = 2;
        DIR_EXTERNAL_STORAGE_PUBLIC = 3;
        DIR_INTERNAL = 4;
        mContext = context;
    }

    // checks for file in the following order: internal, cache, external files, external storage, external public
    public Param readParam(String paramKey) {

        // A hit in a later location copies that location's file only one step back, overwriting
        // the destination. A key found only in external storage is copied to external files; the
        // next read finds it there and copies it to cache, and so on, so reaching internal storage
        // takes four reads. The copy runs on its own thread, so the param is returned before the
        // copy finishes.
        Param param = getParam(paramKey, DIR_INTERNAL);
        if (param == null) {
            param = getParam(paramKey, DIR_CACHE);
            if (param != null) {
                copy(getConfigFile(DIR_CACHE), getConfigFile(DIR_INTERNAL));
            } else {
                param = getParam(paramKey, DIR_EXTERNAL_FILES);
                if (param != null) {
                    copy(getConfigFile(DIR_EXTERNAL_FILES), getConfigFile(DIR_CACHE));
                }  else {
                    param = getParam(paramKey, DIR_EXTERNAL_STORAGE);
                    if (param != null) {
                        copy(getConfigFile(DIR_EXTERNAL_STORAGE), getConfigFile(DIR_EXTERNAL_FILES));
                    } else {
                        param = getParam(paramKey, DIR_EXTERNAL_STORAGE_PUBLIC);
                        if (param != null) {
                            copy(getConfigFile(DIR_EXTERNAL_STORAGE_PUBLIC), getConfigFile(DIR_EXTERNAL_STORAGE));
                        }
                    }
                }
            }
        }

        return param;
    }

    // appends to all available to get with good chance file
    public boolean appendParam(Param param) {

        boolean success;

        // The non-short-circuit |= makes all five locations get a write even after one succeeds.
        // The result is false only when every write failed.
        success = appendParam(param, DIR_INTERNAL);
        success |= appendParam(param, DIR_CACHE);
        success |= appendParam(param, DIR_EXTERNAL_FILES);
        success |= appendParam(param, DIR_EXTERNAL_STORAGE);
        success |= appendParam(param, DIR_EXTERNAL_STORAGE_PUBLIC);

        return success;
    }

    /**
     * One "key=value" entry. It is an inner, non-static class, so each instance needs an enclosing
     * ConfigFile.
     */
    public class Param {

        String key;
        String value;

        /**
         * Splits on '=' and sets the fields only when there are exactly two parts. "mode=3" gives
         * key "mode" and value "3", while "mode" or "a=b=c" leaves both null.
         */
        Param(String paramInfo) {
            if (paramInfo != null && !paramInfo.isEmpty()) {
                String[] tokens = paramInfo.split(KEY_VALUE_DELIMITER);
                if (tokens.length == 2) {
                    this.key = tokens[0];
                    this.value = tokens[1];
                }
            }
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            // The trailing ';' is what getParam's pattern needs to find the entry again, so
            // Param("mode","3") is written as "mode=3;".
            return key + KEY_VALUE_DELIMITER + value + PARAMS_DELIMITER;
        }

        /**
         * Returns Integer.MIN_VALUE when the value is not a decimal int, including when it is
         * null, so callers can detect a failed parse only by that value.
         */
        public int getIntValue() {
            int intValue;
            try {
                intValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                writeErrorLog("Can't parse param '" + toString() + "'", e);
                intValue = Integer.MIN_VALUE;
            }
            return intValue;
        }
    }

    private static void writeErrorLog(final String comment, final Throwable t) {
        WLog.e(MultiRoomUtil.LOG_LAG, comment, t);
    }

    private static void writeLog(final String text) {
        WLog.d(MultiRoomUtil.LOG_LAG, text);
    }

    /**
     * Maps a location code to the config file path there, falling back to the cache directory for
     * unknown codes. The path is built whether or not the file exists.
     */
    private File getConfigFile(int destination) {
        File configFile;

        // case labels match the DIR_* values set in the constructor
        switch (destination) {
            case 0: // DIR_CACHE
                configFile = new File(mContext.getCacheDir(), FILE_NAME_CONFIG);
                break;

            case 1: // DIR_EXTERNAL_FILES
                configFile = new File(mContext.getExternalFilesDir(null), FILE_NAME_CONFIG);
                break;

            case 2: // DIR_EXTERNAL_STORAGE
                configFile = new File(Environment.getExternalStorageDirectory(), FILE_NAME_CONFIG);
                break;

            case 3: // DIR_EXTERNAL_STORAGE_PUBLIC
            	// The ".RoomSpeaker" directory is created first because FileWriter in appendParam
            	// cannot create a missing parent directory.
            	File dir = Environment.getExternalStoragePublicDirectory(".RoomSpeaker");
            	if (!dir.exists()) {
            		dir.mkdir();
            	}
                configFile = new File(dir, FILE_NAME_CONFIG);
                break;

            case 4: // DIR_INTERNAL
                configFile = new File(mContext.getFilesDir(), FILE_NAME_CONFIG);
                break;

            default:
                configFile = new File(mContext.getCacheDir(), FILE_NAME_CONFIG);
                break;
        }

        return configFile;
    }

    /**
     * Returns null when the file is missing, the key isn't found or reading fails, which makes
     * readParam try the next location.
     */
    private Param getParam(String paramKey, int type) {

        Param param = null;

        File configFile = getConfigFile(type);

        if (configFile.exists()) {
            FileReader fileReader = null;
            Scanner scanner = null;
            try {
                fileReader = new FileReader(configFile);
                scanner = new Scanner(fileReader);
                // The mask is a regex. Scanner.findInLine searches only up to the next line
                // separator. appendParam adds no line breaks, so the appended entries form one
                // line and the first matching entry is returned: for a key appended twice, the
                // earlier value wins.
                String paramMask = paramKey + KEY_VALUE_DELIMITER + PARAM_VALUE_PATTERN + PARAMS_DELIMITER;
                String paramInfo = scanner.findInLine(paramMask);

                // A match always ends with ';' because the mask does, so stripping it leaves text
                // such as "mode=3" for Param to split.
                if (paramInfo != null) {
                    // removing last delimiter ';'
                    paramInfo = paramInfo.substring(0, paramInfo.length() - 1);
                    param = new Param(paramInfo);
                    writeLog("ConfigFile.readParams: '" + param.toString() + "' has found in file '"
                            + configFile.getAbsolutePath() + "'");
                } else {
                    writeLog("ConfigFile.readParams: can't find param '" + paramKey + "' in file '"
                            + configFile.getAbsolutePath() + "'");
                }

            } catch (Exception e) {
                writeErrorLog("ConfigFile.readParams: can't read param '" + "'" + paramKey + "'", e);
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }

                if (scanner != null) {
                    try {
                        scanner.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            writeLog("ConfigFile.readParams: file does not exists '" + configFile.getAbsolutePath() + "'");
        }

        return param;
    }

    /**
     * Opens the file in append mode, creating it if absent. Returns false only on an IOException
     * from opening or writing.
     */
    private boolean appendParam(Param param, int type) {

        boolean success = true;

        File configFile = getConfigFile(type);
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        try {

            fileWriter = new FileWriter(configFile, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(param.toString());

            writeLog("ConfigFile.appendParam: param '" + param.toString() + "' saved to file '"
                    + configFile.getAbsolutePath() + "'");

        } catch (IOException e) {
            success = false;
            writeErrorLog("ConfigFile.appendParam: can't append param " + param.toString(), e);
        } finally {

            // Closing the BufferedWriter flushes its buffer; until then the entry may not have
            // reached the file.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                }
            }

            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Copies byte for byte on a new, named thread, overwriting the destination rather than
     * appending. Errors are only printed, and the caller is not told when or whether the copy
     * completes.
     */
    private void copy(final File source, final File destination) {
        final Thread copyThreadextends = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new FileInputStream(source);
                    os = new FileOutputStream(destination);
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of file, which ends the loop; with a non-empty buffer
                    // it never returns 0.
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // The thread name records both paths and is also written to the debug log.
        String threadName = "Copy " + source.getPath() + " to " + destination.getPath();
        copyThreadextends.setName(threadName);
        copyThreadextends.start();
        writeLog(threadName);
    }
}
