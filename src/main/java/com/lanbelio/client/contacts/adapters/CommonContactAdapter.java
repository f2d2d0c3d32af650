/*
 * Shows contact users as list rows: each row holder is a ContactUserHolder built from the
 * contact_rv_item_user layout, and convert passes each non-null user to that holder's setData.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.ui.adapter.BaseTurboAdapter;
import com.lanbelio.client.ui.adapter.BaseViewHolder;
import com.lanbelio.client.view.RecyclerViewItemClick;

public class CommonContactAdapter extends BaseTurboAdapter<ArtUserEntity, BaseViewHolder> {
    private RecyclerViewItemClick itemClick;

    public void setItemClick(RecyclerViewItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public CommonContactAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The click callback is read only here, when a holder is built. Call setItemClick before
        // rows are created, because holders made earlier keep the earlier value, which may be
        // null.
        return new ContactUserHolder(inflateItemView(R.layout.contact_rv_item_user,parent),itemClick);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ArtUserEntity item) {
        // Null items and holders of any other type are skipped, so nothing is bound for them.
        if (item!=null){
            if(holder instanceof ContactUserHolder){
                ContactUserHolder viewHolder= (ContactUserHolder) holder;
                viewHolder.setData(item);
            }
        }
    }
}
