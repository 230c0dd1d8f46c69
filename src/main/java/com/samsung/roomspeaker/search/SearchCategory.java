package com.samsung.roomspeaker.search;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.util.ResourceIdUtil;

/**
 * <pre>
 *      Holding information for search and movement on lnb and search result
 * </pre>
 *
 */
public class SearchCategory {

    /**
     * Values for the artist item type. Constructors that take no artist type store 0, which equals
     * TYPE_SONG.
     */
    public static class ArtistItem {
        public static final int TYPE_SONG = 0;
        public static final int TYPE_ALBUM = 1;
    }

    /**
     * <b> It means lnb group and search result group. </b>
     * <p>
     * It can be an classification screen or lnb.
     * </p>
     */
    public static enum CategoryGroup {
        /**
         * These names become the item id when SearchCategory(group) is used. CP and DEVICE both
         * use "ALL", but equals compares the group first, so their categories never match.
         */
        ALL("All"),
        MYPHONE("Myphone"),
        CP("ALL"),
        DEVICE("ALL");

        private String mName;


        private CategoryGroup(String name) {
            mName = name;
        }


        public String getName() {
            return mName;
        }
    }

    private CategoryGroup mGroupType;
    private String mItemId;
    private BrowserCategory mBrowserKey;
    /**
     * The -1 initializer is always overwritten, since every constructor ends in the four-argument
     * one.
     */
    private int mArtistItemType = -1;


    /**
     * Create a new object of Category with attributes
     * that represent the selected categories on LNB or category on search result.
     *
     * @param group
     * @param itemId An id that indicates a specific category under CategoryGroup
     * otherwise name specific category under GroupType
     * @param browserKey
     * @param artistItemType
     */
    public SearchCategory(CategoryGroup group, String itemId, BrowserCategory browserKey, int artistItemType) {
        mGroupType = group;
        mItemId = itemId;
        // Copies the key so that switchKey on this category never swaps the keys in the caller's
        // object. A null key stays null.
        if (browserKey != null) {
            mBrowserKey = new BrowserCategory(browserKey.mParentKey, browserKey.mMyKey, browserKey.mName,
                    browserKey.mType);
        }
        mArtistItemType = artistItemType;
    }


    /**
     * Create a new object of Category with attributes
     * that represent the selected categories on LNB or category on search result.
     * @param group
     */
    public SearchCategory(CategoryGroup group) {
        this(group, group.getName());
    }


    /**
     * Create a new object of Category with attributes
     * that represent the selected categories on LNB or category on search result.
     * @param category
     */
    public SearchCategory(SearchCategory category) {
        this(category.getGroupType(), category.getItemId(), category.getBrowserKey(), category.getArtistItemType());
    }


    /**
     * Create a new object of Category with attributes
     * that represent the selected categories on LNB or category on search result.
     * @param group
     * @param itemId An id that indicates a specific category under CategoryGroup
     * otherwise name specific category under GroupType
     */
    public SearchCategory(CategoryGroup group, String itemId) {
        this(group, itemId, null);
    }


    /**
     * Create a new object of Category with attributes
     * that represent the selected categories on LNB or category on search result.
     * @param group
     * @param browserKey
     */
    public SearchCategory(CategoryGroup group, BrowserCategory browserKey) {
        this(group, group.getName(), browserKey);
    }


    /**
     * Create a new object of Category with attributes
     * that represent the selected categories on LNB or category on search result.
     *
     * @param group
     * @param itemId An id that indicates a specific category under CategoryGroup
     * otherwise name specific category under GroupType
     * @param browserKey
     */
    public SearchCategory(CategoryGroup group, String itemId, BrowserCategory browserKey) {
        this(group, itemId, browserKey, 0);
    }


    /**
     * Create a new object of Category with attributes
     * that represent the selected categories on LNB or category on search result.
     * @param category
     * @param artistItemType
     */
    public SearchCategory(SearchCategory category, int artistItemType) {
        this(category.getGroupType(), category.getItemId(), category.getBrowserKey(), artistItemType);
    }


    public CategoryGroup getGroupType() {
        return mGroupType;
    }


    public String getItemId() {
        return mItemId;
    }


    public BrowserCategory getBrowserKey() {
        return mBrowserKey;
    }


    /**
     * Requires a browser key. Swaps parent and own key: parent "a" with own "b" becomes parent "b"
     * with own "a".
     */
    public void switchKey() {
        String temp = mBrowserKey.mParentKey;
        mBrowserKey.mParentKey = mBrowserKey.mMyKey;
        mBrowserKey.mMyKey = temp;
    }


    /**
     * Checks the given key's own key against this category's parent key.
     */
    public boolean equalParentKeyByKey(BrowserCategory key) {
        return equalParentKey(key.mMyKey);
    }


    /**
     * Null or empty input never matches. Requires this category to have a browser key.
     */
    public boolean equalParentKey(String parentKey) {
        return TextUtils.isEmpty(parentKey) ? false : parentKey.equals(mBrowserKey.mParentKey) ? true : false;
    }


    public boolean equalParentKey(BrowserCategory key) {
        return equalParentKey(key.mParentKey);
    }


    /**
     * False when the given key's own key is null or empty. Requires both keys to be non-null.
     */
    public boolean equalMyKey(BrowserCategory key) {
        return TextUtils.isEmpty(key.mMyKey) ? false : key.mMyKey.equals(mBrowserKey.mMyKey) ? true : false;
    }


    public boolean equalGroup(CategoryGroup group) {
        return mGroupType == group;
    }


    public int getArtistItemType() {
        return mArtistItemType;
    }


    public boolean equalArtistItemType(int artistItemType) {
        return mArtistItemType == artistItemType;
    }


    /**
     * -1 means no icon; ALL and DEVICE never set one. A device type of 0 picks the phone icon, and
     * any other value picks the tablet icon.
     */
    public int getIconRes() {
        int IconRes = -1;
        switch (mGroupType) {
            case MYPHONE:
                IconRes = Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.drawable.icon_s_devices_phone
                        : R.drawable.icon_s_devices_tab;
                break;
            case CP:
                IconRes = ResourceIdUtil.getCpServiceIcon(mItemId);
                break;
            case ALL:
            case DEVICE:
            default:
                break;
        }
        return IconRes;
    }


    /**
     * ALL yields null and DEVICE an empty string. CP uses the item id as the title.
     */
    public String getTitle(Context context) {
        String title = null;
        switch (mGroupType) {
            case ALL:
                break;
            case MYPHONE:
                title = context.getString(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.my_phone
                        : R.string.my_tablet);
                break;
            case CP:
                title = mItemId;
                break;
            case DEVICE:
                title = "";
                break;
        }
        return title;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SearchCategory other = (SearchCategory) obj;
        // Only group and item id count; the browser key and the artist type are ignored.
        if (mGroupType != other.mGroupType) {
            return false;
        }
        // A null item id on either side makes two distinct instances unequal, even when both ids
        // are null.
        if (mItemId != null && other.getItemId() != null) {
            if (!mItemId.equals(other.getItemId())) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        int result = mGroupType != null ? mGroupType.hashCode() : 0;
        result = 31 * result + (mItemId != null ? mItemId.hashCode() : 0);
        return result;
    }
}
