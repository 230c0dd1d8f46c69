/*
 * The "stack" is every fragment the FragmentManager holds in the one container id given at
 * construction. Nothing is put on the back stack, so the count, list and clear methods filter
 * getFragments() by container id rather than popping. Every change is committed with
 * commitAllowingStateLoss, so it can run after the activity has saved its state, at the cost of
 * that change possibly being lost on restore. Back presses and resumes go only to the fragment
 * findFragmentById returns for the container, and only if it is a BaseFragment.
 */
package com.samsung.roomspeaker.browser;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.samsung.roomspeaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds, replaces and removes fragments in a single container view.
 * All transactions are handed to the support FragmentManager.
 */
public class FragmentStackManager {
    /** The fragment manager. */
    private FragmentManager fm;
    /** The viewid. */
    private int viewId;

    /**
     * The activity's support FragmentManager is captured once; viewId names the container that
     * every add, replace and remove targets.
     */
    public FragmentStackManager(FragmentActivity activity, int viewId) {
        this.viewId = viewId;
        fm = activity.getSupportFragmentManager();
    }

    public void add(Fragment fragment) {
        fm.beginTransaction().add(viewId, fragment).commitAllowingStateLoss();
    }

    public void add(Fragment fragment, String tag) {
        fm.beginTransaction().add(viewId, fragment, tag).commitAllowingStateLoss();
    }

    public void addWithAnimation(Fragment fragment) {
        addWithAnimation(fragment, null);
    }

    public void addWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        // The enter animation plays for the added fragment; the exit animation applies only to
        // fragments removed in the same transaction.
        transaction.setCustomAnimations(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
        // A null or empty tag adds the fragment untagged, so it can then be found only by id;
        // addWithAnimation(f) passes null and takes this branch.
        if (TextUtils.isEmpty(tag))
            transaction.add(viewId, fragment);
        else
            transaction.add(viewId, fragment, tag);

        transaction.commitAllowingStateLoss();
    }

    public void replace(Fragment fragment) {
        fm.beginTransaction().replace(viewId, fragment).commitAllowingStateLoss();
    }

    public void replace(Fragment fragment, String tag) {
        fm.beginTransaction().replace(viewId, fragment, tag).commitAllowingStateLoss();
    }

    public void replaceWithAnimation(Fragment fragment) {
        replaceWithAnimation(fragment, null);
    }

    public void replaceWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (TextUtils.isEmpty(tag))
            transaction.replace(viewId, fragment);
        else
            transaction.replace(viewId, fragment, tag);
        // Unlike the add and remove variants, this uses the stock fade transition instead of the
        // custom anim resources.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commitAllowingStateLoss();
    }

    public void remove(String tag) {
        // An unknown tag is a no-op and no transaction is begun.
        Fragment fragament = fm.findFragmentByTag(tag);
        if (fragament != null)
            fm.beginTransaction().remove(fragament).commitAllowingStateLoss();
    }

    public void remove(Fragment f) {
        fm.beginTransaction().remove(f).commitAllowingStateLoss();
    }

    public void remove() {
        // Removes only the fragment findFragmentById returns for the container, not every fragment
        // in it; with two fragments added, one remains.
        Fragment fragment = fm.findFragmentById(viewId);
        if (fragment != null)
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    public void removeWithAnimation() {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
        // The transaction is committed even when the container is empty, in which case it changes
        // nothing.
        Fragment fragment = fm.findFragmentById(viewId);
        if (fragment != null)
            transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns false when the container is empty or holds a fragment that is not a BaseFragment,
     * leaving the caller to handle back itself.
     */
    public boolean onBackPressed() {
        boolean isEventConsumed = false;
        Fragment fragment = fm.findFragmentById(viewId);
        if (fragment != null && fragment instanceof BaseFragment) {
            isEventConsumed = ((BaseFragment) fragment).onBackPressed();
        }
        return isEventConsumed;
    }

    public void onResume() {
        Fragment fragment = fm.findFragmentById(viewId);
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onResume();
        }
    }

    /**
     * Each matching fragment is removed in its own transaction through remove(Fragment); fragments
     * in other containers are kept.
     */
    public void clearStack() {
        List<Fragment> fmList = fm.getFragments();
        if (fmList != null) {
            if (fmList.size() > 0) {
                for (Fragment fragment : fmList) {
                    if (fragment != null && fragment.getId() == viewId) {
                        remove(fragment);
                    }
                }
            }
        }
    }

    /**
     * Counts fragments whose getId() equals the container id and skips null entries; two fragments
     * added here and one elsewhere give 2.
     */
    public int getStackCount() {
        int fmCount = 0;
        List<Fragment> fmList = fm.getFragments();
        if (fmList != null) {
            if (fmList.size() > 0) {
                for (Fragment fragment : fmList) {
                    if (fragment != null && fragment.getId() == viewId) {
                        fmCount += 1;
                    }
                }
            }
        }

        return fmCount;
    }

    public Fragment getFragmentByTag(String tag) {
        return fm.findFragmentByTag(tag);
    }

    public Fragment getFragmentById() {
        return fm.findFragmentById(viewId);
    }

    /**
     * Returns a new list, empty rather than null when nothing matches, so callers can change it
     * without touching the manager's own list.
     */
    public List<Fragment> getFragmentList() {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        List<Fragment> fmList = fm.getFragments();
        if (fmList != null) {
            if (fmList.size() > 0) {
                for (Fragment fragment : fmList) {
                    if (fragment != null && fragment.getId() == viewId) {
                        fragmentList.add(fragment);
                    }
                }
            }
        }
        return fragmentList;
    }
}
