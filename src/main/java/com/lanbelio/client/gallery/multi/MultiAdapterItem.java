/*
 * Base for one gallery page, holding its resource, context, owning adapter and bound view; the
 * adapter calls getLayout to inflate, OnInstantiateItem to bind, OnRefresh on data changes and
 * download on demand.
 */
package com.lanbelio.client.gallery.multi;

import android.content.Context;
import android.view.View;

public abstract class MultiAdapterItem<T extends MultiBaseItem> {
    public T item;
    public Context context;
    public MultiAdapter adapter;
    public View viewStub;
    /**
     * Read by the adapter's tap handlers on each tap.
     */
    public boolean clickEnable = true;

    public MultiAdapterItem(Context context, MultiAdapter adapter, T item){
        this.context = context;
        this.adapter = adapter;
        this.item = item;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

    public abstract int getLayout();
    public abstract void OnInstantiateItem();
    public abstract void OnRefresh();

    public abstract void download();
}
