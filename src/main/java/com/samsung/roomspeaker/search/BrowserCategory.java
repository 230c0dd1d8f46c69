/*
 * Holds the parent key, own key, name and type of one browse node; SearchCategory copies these
 * package-private fields and swaps the keys.
 */
package com.samsung.roomspeaker.search;

import android.text.TextUtils;

/**
 * <pre>
 *      Holding information for browsing
 * </pre>
 *
 */
public class BrowserCategory {

    String mParentKey;
    String mMyKey;
    String mName;
    String mType;


    public BrowserCategory(String parentKey, String myKey, String name, String type) {
        mParentKey = parentKey;
        mMyKey = myKey;
        mName = name;
        mType = type;
    }


    /**
     * True only when the type is exactly album.
     */
    public boolean isAlbum() {
        return TextUtils.isEmpty(mType) ? false : mType.equals("album") ? true : false;
    }

}
