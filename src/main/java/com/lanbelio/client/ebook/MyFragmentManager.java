package com.lanbelio.client.ebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanbelio.client.R;

/**
 * Switches the fragment shown in the activity's content frame, keeping each one made: a tag seen
 * before shows its cached fragment again, a new tag makes a fragment of the given class with the
 * bundle as its arguments. The fragment shown before is hidden, not removed.
 */
public class MyFragmentManager {
    private FragmentActivity activity;
    private Fragment current;

    public MyFragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void switchSameFragmentWithCache(String tag, String className, Bundle bundle) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && fragment == current) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, className, bundle);
            transaction.add(R.id.content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        current = fragment;
    }
}
