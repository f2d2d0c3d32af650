/*
 * Pages a gallery of mixed image and video entries in a ViewPager. setData sizes an item list to
 * the total count with null placeholders, then fills the leading null slots in order with a page
 * item built from each resource according to its concrete type. instantiateItem inflates each
 * non-null item's layout, records the view on the item and keeps the item in a buffer of live
 * items, which destroyItem trims again; null slots get a bare empty View. notifyDataSetChanged
 * forces every page to be rebuilt and asks each buffered item to refresh. Page taps go to the
 * single click and long-click listeners only while the item's clickEnable is set.
 */
package com.lanbelio.client.gallery.multi;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiAdapter extends PagerAdapter {
    /**
     * One slot per page; a slot stays null when no resource filled it or when the resource type is
     * not one of the handled four.
     */
    private List<MultiAdapterItem> itemList = new ArrayList<>();
    /**
     * Items whose views are currently instantiated; each one has viewStub pointing at its view
     * while it is here.
     */
    private List<MultiAdapterItem> itemBuffer = new ArrayList<>();
    protected Context context;
    /**
     * Number of page slots; it may exceed the resource count, which leaves trailing null
     * placeholders.
     */
    private int totalCount;

    public MultiAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reserves totalCount slots and fills the first ones from resources, so with 10 slots and 3
     * resources, slots 0-2 get items and slots 3-9 stay empty pages.
     */
    public void setData(List<? extends MultiBaseItem> resources,int totalCount){
        this.totalCount = totalCount;
        initWrappers();
        append(resources);
    }

    public void setData(List<? extends MultiBaseItem> resources) {
        totalCount = resources.size();
        initWrappers();
        append(resources);
    }

    /**
     * Delegates to the page item at position; a null placeholder slot does nothing.
     */
    public void download(int position){
        MultiAdapterItem item = itemList.get(position);
        if(item != null){
            item.download();
        }
    }

    private void initWrappers(){
        for(int i = 0; i < totalCount; i++){
            itemList.add(null);
        }
    }

    /**
     * Walks every slot and replaces each null one with the next resource until resources run out,
     * so resources keep their order in the first free slots.
     */
    private void append(List<? extends MultiBaseItem> resources){
        int resourceIndex = 0;
        for (int i = 0; i < totalCount; i++) {
            MultiAdapterItem item = itemList.get(i);
            if(item == null && resourceIndex < resources.size()){
                MultiBaseItem resourse = resources.get(resourceIndex++);
                // Removing and then adding at the same index keeps the list length fixed at the
                // slot count.
                itemList.remove(i);
                itemList.add(i, createItemFromResource(resourse));
            }
        }
    }

    /**
     * Returns null for a resource of none of the four handled types, which leaves that slot as an
     * empty page.
     */
    private MultiAdapterItem createItemFromResource(MultiBaseItem resource){
        MultiAdapterItem pluginAdapterItem = null;
        if(resource instanceof MultiImageItem){
            pluginAdapterItem = new ImagePluginAdapterItem(context, this, (MultiImageItem)resource);
        }else if(resource instanceof MultiVideoItem){
            pluginAdapterItem = new VideoPluginAdapterItem(context, this, (MultiVideoItem)resource);
        }else if (resource instanceof CorrectMultiImageItem) {
            pluginAdapterItem = new CorrectImagePluginAdapterItem(context, this, (CorrectMultiImageItem)resource);
        }else if(resource instanceof CorrectMultiVideoItem){
            pluginAdapterItem = new CorrectVideoPluginAdapterItem(context, this, (CorrectMultiVideoItem)resource);
        }
        return pluginAdapterItem;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the View that instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Drops the item tied to this view, so later refreshes no longer reach a detached page.
        removeFromItemBuffer(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as moved makes notifyDataSetChanged destroy and re-instantiate all
        // current pages.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final MultiAdapterItem item = itemList.get(position);
        View view = null;
        if(item == null){
            // An empty placeholder view keeps the page count and positions intact for unfilled
            // slots.
            view = new View(context);
        }else {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(item.getLayout(), container, false);
            // viewStub must be set before OnInstantiateItem, because the items look up their child
            // views through it.
            appendToItemBuffer(view, item);
            item.OnInstantiateItem();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.clickEnable){
                        doOnClickListener();
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consumes the long press only when the item allows clicks and a long-click
                    // listener is set.
                    return item.clickEnable ? doOnLongClickListener() : false;
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for(int i = 0; i < itemBuffer.size(); i++){
            MultiAdapterItem item = itemBuffer.get(i);
            item.OnRefresh();
        }
    }

    private void appendToItemBuffer(View view, MultiAdapterItem item){
        item.viewStub = view;
        itemBuffer.add(item);
    }

    private void removeFromItemBuffer(View view){
        for(int i = 0; i < itemBuffer.size(); i++){
            MultiAdapterItem item = itemBuffer.get(i);
            // Matched by view identity; only the first matching item is removed.
            if(item.viewStub == view) {
                item.viewStub = null;
                itemBuffer.remove(i);
                break;
            }
        }
    }

    private OnClickListener onClickListener;
    private OnLongClickListener onLongClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void doOnClickListener(){
        if(onClickListener != null){
            onClickListener.OnClick();
        }
    }

    /**
     * Returns true only when a long-click listener exists, which tells the view that the long
     * press was handled.
     */
    public boolean doOnLongClickListener(){
        boolean result = false;
        if(onLongClickListener != null){
            onLongClickListener.OnLongClick();
            result = true;
        }
        return result;
    }

    public interface OnClickListener{
        public void OnClick();
    }

    public interface OnLongClickListener{
        public void OnLongClick();
    }

}
