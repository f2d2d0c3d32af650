/*
 * FlexibleAdapter over AbstractFlexibleItem. It stores a context, and its three overrides only
 * hand the call on to the superclass.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.annotation.Nullable;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * 审批人展示adapter
 */

public class ApproverAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    private final static String TAG = ApproverAdapter.class.getSimpleName();
    private int mContactsType;

    private Context mContext;

    /**
     * items may be null. The listeners object and the value true go straight to the
     * FlexibleAdapter constructor.
     */
    public ApproverAdapter(Context context, @Nullable List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners, true);
        mContext = context;
    }

    @Override
    public void updateDataSet(List<AbstractFlexibleItem> items) {
        super.updateDataSet(items);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public String onCreateBubbleText(int position) {
        return super.onCreateBubbleText(position);
    }
}
