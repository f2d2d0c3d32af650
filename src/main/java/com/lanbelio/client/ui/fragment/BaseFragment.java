/*
 * Abstract base for the app's fragments, in the manner of ui.base.BaseActivity: onCreateView
 * inflates the subclass layout from provideLayout() and binds ButterKnife, so a subclass can use
 * its bound fields right after super.onCreateView. Rx work is registered through addSubscription;
 * onDestroy unsubscribes all of it and unbinds ButterKnife.
 */
package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {

    /**
     * Created lazily by addSubscription; onDestroy unsubscribes it and sets it back to null.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * Layout resource inflated by onCreateView.
     */
    protected abstract int provideLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(provideLayout(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }

    /**
     * Null input is ignored.
     */
    public void addSubscription(Subscription s) {
        if (s != null) {
            if (mCompositeSubscription == null) {
                mCompositeSubscription = new CompositeSubscription();
            }
            mCompositeSubscription.add(s);
        }
    }
}
