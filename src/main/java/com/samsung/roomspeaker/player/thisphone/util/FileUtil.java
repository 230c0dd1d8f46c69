/*
 * Returns true when a path names an existing file or directory; a null or empty path returns false
 * without touching the file system.
 */
package com.samsung.roomspeaker.player.thisphone.util;

import java.io.File;

/**
 * File check helper.
 */
public class FileUtil {
    public static boolean isFileExists(String pFilePath) {
        boolean isExists = false;
        if (null != pFilePath && !pFilePath.equalsIgnoreCase("")) {
            File file = new File(pFilePath);
            if (file.exists()) {
                isExists = true;
            }
        }

        return isExists;
    }
}
