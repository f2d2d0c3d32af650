/*
 * Shows groups as list rows: each row holder is a ContactGroupHolder inflated from
 * contact_rv_item_group, and convert passes each non-null group to its setData.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.ui.adapter.BaseTurboAdapter;
import com.lanbelio.client.ui.adapter.BaseViewHolder;
import com.lanbelio.client.view.RecyclerViewItemClick;

public class CommonGroupAdapter extends BaseTurboAdapter<ArtGroupEntity,BaseViewHolder>{
    private RecyclerViewItemClick itemClick;

    public void setItemClick(RecyclerViewItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public CommonGroupAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // itemClick is copied into the holder at creation, so a later setItemClick call does not
        // reach holders that already exist.
        return new ContactGroupHolder(inflateItemView(R.layout.contact_rv_item_group,parent),itemClick);
    }

    @Override
    protected void convert(BaseViewHolder holder, ArtGroupEntity item) {
        // A null group or a holder of another type leaves the row unbound.
        if (item!=null){
            if(holder instanceof ContactGroupHolder){
                ContactGroupHolder viewHolder= (ContactGroupHolder) holder;
                viewHolder.setData(item);
            }
        }
    }
}
