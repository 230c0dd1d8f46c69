/*
 * Placeholder panel inflated from v_empty_view with a text child and a picture child, which
 * setupViews looks up. setParams blanks the text and hides the picture, and the constructor runs
 * it once. The view is made clickable, so taps that land on it are consumed here rather than
 * passed to views behind it.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;

public class EmptyView extends AbstractCustomView {
    public static final int RES_ID = R.id.empty_view;

    private CustomizedTextView mText;
    private View mPicture;


    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setParams(null, null);
        setClickable(true);
    }

    /**
     * Neither argument is read. The null checks cover a call made before setupViews has found the
     * children.
     */
    public void setParams(String subMenuId, String categoryName) {
        if(mText != null)
            mText.setText("");
        if(mPicture != null)
            mPicture.setVisibility(View.GONE);
    }

    /**
     * Equality rests only on the two child views, each compared with its own equals. Two instances
     * whose children are both still null compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmptyView)) return false;

        EmptyView that = (EmptyView) o;

        if (mPicture != null ? !mPicture.equals(that.mPicture) : that.mPicture != null) return false;
        if (mText != null ? !mText.equals(that.mText) : that.mText != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two children that equals compares, with 31 as the multiplier, so equal
        // instances hash alike.
        int result = mText != null ? mText.hashCode() : 0;
        result = 31 * result + (mPicture != null ? mPicture.hashCode() : 0);
        return result;
    }

    @Override
    protected int layoutId() {
        return R.layout.v_empty_view;
    }

    @Override
    protected int resId() {
        return RES_ID;
    }

    @Override
    protected void setupViews() {
        mText = (CustomizedTextView) findViewById(R.id.text);
        mPicture = findViewById(R.id.picture);
    }

	public CustomizedTextView text() {
		return mText;
	}

	public View picture() {
		return mPicture;
	}

    @Override
    protected void setupAttrs(AttributeSet attrs) {}


}
