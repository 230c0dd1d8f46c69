/*
 * Holds the display fields of one list row and fills them from a response item at construction.
 * Every constructor checks the item, records it and a view id, then dispatches on the item's
 * response type to the matching convert method. Setters pass each value through Utils.ifNull with
 * a fallback of "", and getters apply a fallback for fields never set. Equality and hashing rest
 * only on the wrapped response item.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import android.content.Context;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;

public abstract class AbstractRowData implements RowData {

	/**
	 * Never null after construction, and the only state that equals and hashCode compare.
	 */
	private ResponseItem mResponseItem;
	private ViewId mViewId;

	private String mBuyLink;
	private String mId;
	private String mMediaId;
	private String mSubtitle1;
	private String mSubtitle2;
	private String mTextOnDivider = "";
	private String mThumbUrl;
	private String mTitle;
	private String mAdult;
	private boolean mIsChecked;
	private boolean mIsPlaying;
	private String mNumberTrack;
	
    /**
     * Set only by the constructors that take a Context, and null otherwise.
     */
    protected Context context;

	public AbstractRowData(Context context, ResponseItem responseItem, ViewId viewId) {
        this.context = context;
		setConvertItem(responseItem, viewId);
	}
	
	public AbstractRowData(ResponseItem responseItem, ViewId viewId) {
		setConvertItem(responseItem, viewId);
	}

	public AbstractRowData(ResponseItem responseItem) {
		this(responseItem, ViewId.DEFAULT);
	}
	
	public AbstractRowData(Context context, ResponseItem responseItem) {
	    this(context, responseItem, ViewId.DEFAULT);
	}

    /**
     * Runs inside the base constructor, so a subclass's convert override executes before that
     * subclass's own constructor body and field initializers. Fields a subclass assigns there are
     * still unset during conversion.
     */
    private void setConvertItem(ResponseItem responseItem, ViewId viewId) {

        // A null item fails at once with a message, before any field is touched.
        if (responseItem == null)
            throw new NullPointerException("ResponseItem cannot be null!");

        mResponseItem = responseItem;
        mViewId = Utils.ifNull(viewId, ViewId.DEFAULT);

        switch (responseItem.responseType()) {
            case MENU:
                convert((MenuItem) responseItem);
                break;
            case SUBMENU:
                convert((SubmenuItem) responseItem);
                break;
            case SONG:
            	convert((SongItem) responseItem);
            	break;
            // Other response types leave every text field unset, so the getters return their
            // fallbacks.
            default:
                // do nothing
        }
    }

	@Override
	public ResponseItem getResponseItem() {
		return mResponseItem;
	}

	@Override
	public String getBuyLink() {
		return Utils.ifNull(mBuyLink, "");
	}

	/**
	 * Falls back to "0" only when setId was never called; setId itself stores "" for null, so a
	 * row converted from a null content id reports "".
	 */
	@Override
	public String getId() {
		return Utils.ifNull(mId, "0");
	}
	
	@Override
	public String getMediaId() {
		return Utils.ifNull(mMediaId, "");
	}

	@Override
	public String getNumberTrack() {
		return Utils.ifNull(mNumberTrack, "");
	}
	
	@Override
	public String getSubtitle1() {
		return Utils.ifNull(mSubtitle1, "");
	}

	@Override
	public String getSubtitle2() {
		return Utils.ifNull(mSubtitle2, "");
	}

	@Override
	public String getTextOnDivider() {
		return Utils.ifNull(mTextOnDivider, "");
	}

	@Override
	public String getThumbUrl() {
		return Utils.ifNull(mThumbUrl, "");
	}

	@Override
	public String getTitle() {
		return Utils.ifNull(mTitle, "");
	}

	@Override
	public String getAdult() {
		return Utils.ifNull(mAdult, "").toString();
	}
	
	@Override
	public String toString() { 

		return getTitle();
	}

	/**
	 * Two rows are equal when they wrap equal response items, even if they are of different
	 * subclasses or differ in title, checked or playing state.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof AbstractRowData)) return false;

		AbstractRowData that = (AbstractRowData) o;

		if (mResponseItem != null ? !mResponseItem.equals(that.mResponseItem) : that.mResponseItem != null)
			return false;

		return true;
	}

	@Override
	public boolean isChecked() {
		return mIsChecked;
	}
	
	@Override
	public boolean isPlaying() {
		return mIsPlaying;
	}
	
	@Override
	public int compareTo(Object another) {
		return 0;
	}


	@Override
	public int hashCode() {
		// Only the response item, as in equals, so equal rows hash alike whatever their text or
		// checked and playing state.
		return mResponseItem != null ? mResponseItem.hashCode() : 0;
	}

	@Override
	public void setBuyLink(String buyLink) {
		mBuyLink = Utils.ifNull(buyLink, "");
	}

	@Override
	public void setChecked(boolean isChecked) {
		mIsChecked = isChecked;
	}

	@Override
	public void setId(String id) {
		mId = Utils.ifNull(id, "");
	}
	
	@Override
	public void setMediaId(String mediaId) {
		mMediaId = Utils.ifNull(mediaId, "");
	}

	@Override
	public void setNumberTrack(String numberTrack) {
		mNumberTrack = Utils.ifNull(numberTrack, "");
	}
	
	@Override
	public void setPlaying(boolean isPlaying) {
		mIsPlaying = isPlaying;
	}

	@Override
	public void setSubtitle1(String subtitle1) {
		mSubtitle1 = Utils.ifNull(subtitle1, "");
	}

	@Override
	public void setSubtitle2(String subtitle2) {
		mSubtitle2 = Utils.ifNull(subtitle2, "");
	}

	@Override
	public void setTextOnDivider(String textOnDivider) {
		mTextOnDivider =  Utils.ifNull(textOnDivider, "");
	}

	@Override
	public void setThumbUrl(String thumbUrl) {
		mThumbUrl = Utils.ifNull(thumbUrl, "");
	}

	@Override
	public void setTitle(String title) {
		mTitle = Utils.ifNull(title, "");
	}
	
	@Override
	public void setAdult(String adult) {
		mAdult = Utils.ifNull(adult, "");
	}

	/**
	 * Each subclass decides how a menu item maps to its fields; this is the only convert a
	 * subclass must supply.
	 */
	protected abstract void convert(MenuItem menuItem);

	public ViewId getViewId() {
		return mViewId;
	}

	/**
	 * Fills only the title and id; AmazonBaseRowData overrides this to also set a type.
	 */
	protected void convert(SubmenuItem subMenuItem) {
		setTitle(subMenuItem.getText());
		setId(subMenuItem.getContentId());
	}
	
	/**
	 * Puts the song's player id, not its media id, into the row id; the media id goes to its own
	 * field.
	 */
	protected void convert(SongItem songItem) {
		setId(songItem.playerId());
		setTitle(songItem.title());
		setSubtitle1(songItem.artist());
		setSubtitle2(songItem.album());
		setThumbUrl(songItem.thumb());
        setAdult(songItem.adult());
        setMediaId(songItem.mediaId());
	}
}
