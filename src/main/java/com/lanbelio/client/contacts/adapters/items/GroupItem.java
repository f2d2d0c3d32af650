/*
 * Shows one group row with a selection checkbox in a FlexibleAdapter list, grouped under an
 * IHeader section and filterable by title. bindViewHolder passes the ArtGroupEntity to the
 * holder's setData, then restores the checkbox from the entity's isSelected flag. The holder keeps
 * the bound entity, so its click listeners can write the new selection back and post a
 * MergeClassEvent on the default EventBus.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.event.MergeClassEvent;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import de.greenrobot.event.EventBus;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 用于合并群，成员子项
 */
public class GroupItem extends AbstractItem<GroupItem.ChildViewHolder> implements ISectionable<GroupItem.ChildViewHolder, IHeader>, IFilterable {
    IHeader header;
    ArtGroupEntity groupEntity;
    public GroupItem(String id) {
        super(id);
        // Enabling this item as Draggable
        setDraggable(true);
    }


    public void setGroupEntity(ArtGroupEntity groupEntity) {
        this.groupEntity = groupEntity;
    }

    public ArtGroupEntity getGroupEntity(){
        return groupEntity;
    }
    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_merge_group;
    }

    @Override
    public GroupItem.ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupItem.ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, GroupItem.ChildViewHolder holder, int position, List payloads) {
        holder.setData(getGroupEntity());
        // groupEntity is the same object that setData just stored in the holder, so on every
        // rebind the checkbox shows the stored selection and not the recycled row's.
        holder.checkBox.setChecked(groupEntity.isSelected);
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, so constraint must already be lowercase to
        // match. A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * The ViewHolder used by this item.
     *
     */
    static final class ChildViewHolder extends FlexibleViewHolder {
        private RoundImageView icon_iv;
        private ImageView class_iv;
        private TextView  group_name;
        /**
         * Replaced by setData on each bind. Both click listeners write isSelected into it.
         */
        private ArtGroupEntity groupEntity;
        private View content;
        private CheckBox checkBox;
        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            icon_iv=(RoundImageView)view.findViewById(R.id.riv_merge_header);
            class_iv=(ImageView)view.findViewById(R.id.iv_merge_icon_class);
            group_name=(TextView)view.findViewById(R.id.tv_merge_group_name);
            content=view.findViewById(R.id.rl_item);
            checkBox=(CheckBox)view.findViewById(R.id.cb_merge_select);
            // A row tap toggles the checkbox in code. A tap on the checkbox has already toggled it
            // by onClick, so that listener only copies the state. Both post the same event.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                    groupEntity.isSelected=checkBox.isChecked();
                    EventBus.getDefault().post(new MergeClassEvent(checkBox.isChecked(),groupEntity));
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupEntity.isSelected=checkBox.isChecked();
                    EventBus.getDefault().post(new MergeClassEvent(checkBox.isChecked(),groupEntity));
                }
            });

        }

        @Override
        public float getActivationElevation() {
            // Elevation used while the item is activated: the value Utils.dpToPx gives for 4f.
            return Utils.dpToPx(itemView.getContext(), 4f);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            // Use default animation
        }


        @Override
        public String toString() {
            return "GroupItem[" + super.toString() + "]";
        }

        public void setData(ArtGroupEntity item){
            groupEntity=item;
            // The title joins name and total, e.g. name "Art" with total 12 shows "Art(12)".
            group_name.setText(item.realmGet$name()+"("+item.realmGet$total()+")");
            ImgLoader.getInstance().showIcon(item.realmGet$face_url(), icon_iv);
            // isOnlineGroup is checked first, so a group for which both checks hold gets the
            // online icon. If either check throws, the exception is printed and class_iv keeps its
            // previous visibility and image.
            try {
                if(item.isOnlineGroup()){
                    class_iv.setVisibility(View.VISIBLE);
                    class_iv.setImageResource(R.drawable.online_class_icon);
                }else if(item.isClassGroup()){
                    class_iv.setVisibility(View.VISIBLE);
                    class_iv.setImageResource(R.drawable.chat_class_icon);
                }else{
                    class_iv.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
