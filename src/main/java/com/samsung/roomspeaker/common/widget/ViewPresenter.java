/*
 * Base class for objects that wrap one ViewGroup and the Activity that owns it. It provides show
 * and hide helpers, no-op text, click and focus hooks that subclasses can override, and an
 * identity based on that pair. When built from a view, the activity is taken from the view's
 * context. When built from an activity, the view stays null until a subclass calls setContentView,
 * and every visibility helper does nothing while it is null. onDestroy, which finalize also runs,
 * drops both references.
 */
package com.samsung.roomspeaker.common.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPresenter {

    private ViewGroup mParentView;
    private Activity mActivity;

    /**
     * The view's context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public ViewPresenter(ViewGroup view) {
        if (view == null) {
            throw new IllegalArgumentException("View cannot be null!");
        }
        setContentView(view);
        mActivity = (Activity) view.getContext();
    }

    public ViewPresenter(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        mActivity = activity;
    }

    public final boolean isVisible() {
        return getView() != null && getView().getVisibility() != View.GONE;
    }

    /**
     * Two presenters are equal when they are the same class and hold equal activity and view, with
     * null matching null. After onDestroy, any two presenters of the same class compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ViewPresenter that = (ViewPresenter) o;

        if (mActivity != null ? !mActivity.equals(that.mActivity)
                : that.mActivity != null)
            return false;
        if (mParentView != null ? !mParentView.equals(that.mParentView)
                : that.mParentView != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mActivity != null ? mActivity.hashCode() : 0;
        result = 31 * result + (mParentView != null ? mParentView.hashCode() : 0);
        return result;
    }

    public ViewGroup getView() {
        return mParentView;
    }

    public void onDestroy() {
        mActivity = null;
        setContentView(null);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
    }

    public CharSequence getText() {
        return "";
    }

    public void setText(CharSequence text) {
    }

    public void clearFocus() {
    }

    /**
     * Visibility is changed only when it differs, so repeated calls make no further setVisibility
     * calls.
     */
    public void hide() {
        if (getView() != null && getView().getVisibility() != View.GONE) {
            getView().setVisibility(View.GONE);
        }
    }

    public void show() {
        if (getView() != null && getView().getVisibility() != View.VISIBLE) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public final Activity getActivity() {
        return mActivity;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    protected void setContentView(ViewGroup value) {
        mParentView = value;
    }
}
