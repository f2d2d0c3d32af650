/*
 * Shows collected items as rows in a RecyclerView. Each row has a cover, a source label, an
 * optional user icon, a description, a time and, for some types, a duration. Callers fill the rows
 * with setList or addList and empty them with clear. They remove one entry by id with deleteItem,
 * or, through refresh, every entry the local collection database no longer reports as collected.
 * Binding picks the cover from the item type, then fills the label, icon and texts through a
 * switch on the same type. Tapping a row lets the item open its own detail screen.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.CollectInfo;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Backing list for the rows. setList can swap it for the caller's own list object, so later
     * addList, deleteItem and refresh calls change that caller list as well.
     */
    List<CollectInfo> list = new ArrayList<>();

    Context context;
    ItemClick itemClick;
    int total;


    public CollectSearchAdapter(Context context, ItemClick click)
    {
        this.context = context;
        itemClick = click;
    }

    /**
     * Empties the current backing list, then adopts the given list object as it is, without
     * copying it. A null argument leaves list null; getItemCount reports that as zero rows, and
     * addList or clear put a fresh list in its place.
     */
    public void setList(List<CollectInfo> list)
    {
        this.list.clear();
        if(this.list != null)
            this.list = list;

        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows and notifies the view only when there is something to add. A
     * null argument is ignored and triggers no refresh.
     */
    public void addList(List<CollectInfo> list)
    {
        if(this.list == null)
            this.list = new ArrayList<>();

        if(list != null)
        {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear()
    {
        if(this.list == null)
            this.list = new ArrayList<>();

        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView then only reuses a
     * holder for the same position, never rebinding it for a different row.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_search_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final CollectInfo collectInfo = list.get(position);

        // onCreateViewHolder builds a ViewHolder for every view type, so this check passes for
        // each row this adapter creates.
        if(holder instanceof ViewHolder)
        {
            // Type 15 clears any image left in the cover and shows the folder drawable as its
            // background. Every other type loads imgurl, with pic_bg as the placeholder.
            if(15 == collectInfo.type)
            {
                ((ViewHolder) holder).cover.setImageDrawable(null);
                ((ViewHolder) holder).cover.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.folder));
            }
            else
            {
                ImgLoader.getInstance().showImg(collectInfo.imgurl, ((ViewHolder) holder).cover, R.drawable.pic_bg);
            }
            ((ViewHolder) holder).time.setText(collectInfo.ctime);
            ((ViewHolder) holder).uicon.setVisibility(View.GONE);

            ((ViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The click uses the adapter's context, so navigation starts from whatever
                    // context was passed to the constructor.
                    collectInfo.navToDetail(context);
                }
            });

            // The user icon was hidden just above. Only the groups 3, 4, 5, 15, then 6, 9, 13, 14,
            // then 11, 12 make it visible again and load fromuicon into it. A type outside 1 to 15
            // matches no case, so label, hour and description keep whatever text the view already
            // holds.
            switch (Integer.valueOf(collectInfo.type))
            {
                case 1:
                    ((ViewHolder) holder).from.setText("直播");
                    ((ViewHolder) holder).hour.setText("");
                    ((ViewHolder) holder).des.setText(collectInfo.title);

                    break;

                case 2:
                    ((ViewHolder) holder).from.setText("图库");
                    ((ViewHolder) holder).hour.setText("");
                    ((ViewHolder) holder).des.setText(collectInfo.title);

                    break;

                case 3:
                case 4:
                case 5:
                case 15:
                    ((ViewHolder) holder).from.setText("课件");
                    // Within this group only type 5 shows a duration, formatted by
                    // DateUtils.getTimeHMS. Types 3, 4 and 15 clear the field, and the description
                    // shows fromuname, not title.
                    if(Integer.valueOf(collectInfo.type) == 5)
                        ((ViewHolder) holder).hour.setText(DateUtils.getTimeHMS(collectInfo.duration));
                    else
                        ((ViewHolder) holder).hour.setText("");

                    ((ViewHolder) holder).uicon.setVisibility(View.VISIBLE);

                    ImgLoader.getInstance().showIcon(collectInfo.fromuicon, ((ViewHolder) holder).uicon, R.drawable.user_icon_small);
                    ((ViewHolder) holder).des.setText(collectInfo.fromuname);

                    break;

                // These types show the user icon and fromuname like the group above, but never a
                // duration.
                case 6:
                case 9:
                case 13:
                case 14:
                    ((ViewHolder) holder).from.setText("我");
                    ((ViewHolder) holder).hour.setText("");
                    ((ViewHolder) holder).uicon.setVisibility(View.VISIBLE);

                    ImgLoader.getInstance().showIcon(collectInfo.fromuicon, ((ViewHolder) holder).uicon, R.drawable.user_icon_small);
                    ((ViewHolder) holder).des.setText(collectInfo.fromuname);

                    break;


                case 7:
                case 8:
                    ((ViewHolder) holder).from.setText("院校");
                    ((ViewHolder) holder).hour.setText("");
                    ((ViewHolder) holder).des.setText(collectInfo.title);

                    break;


                case 10:
                    ((ViewHolder) holder).from.setText("官网");
                    ((ViewHolder) holder).hour.setText("");
                    ((ViewHolder) holder).des.setText(collectInfo.title);

                    break;

                // Type 12 fills the hour field with the formatted duration, while 11 leaves it
                // empty. Both show fromuname as the description.
                case 11:
                case 12:
                    ((ViewHolder) holder).from.setText("艺信");
                    ((ViewHolder) holder).hour.setText("");
                    ((ViewHolder) holder).des.setText(collectInfo.fromuname);

                    ((ViewHolder) holder).uicon.setVisibility(View.VISIBLE);

                    ImgLoader.getInstance().showIcon(collectInfo.fromuicon, ((ViewHolder) holder).uicon, R.drawable.user_icon_small);
                    if(Integer.valueOf(collectInfo.type) == 12)
                        ((ViewHolder) holder).hour.setText(DateUtils.getTimeHMS(collectInfo.duration));
                    else
                        ((ViewHolder) holder).hour.setText("");

                    break;

            }

        }
    }

    @Override
    public int getItemCount()
    {
        return list==null ? 0 : list.size();
    }


    /**
     * Removes only the first row whose id equals collectid and leaves later duplicates in place.
     * The loop breaks right after list.remove, so the for-each iterator is never advanced over the
     * list it just changed.
     */
    public void deleteItem(String collectid)
    {
        for(CollectInfo collectInfo : list)
        {
            if(collectInfo.id.equals(collectid))
            {
                list.remove(collectInfo);
                notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Binds a header layout's count text and its search area.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder
    {
        TextView num;
        View search;

        public HeadViewHolder(View itemView)
        {
            super(itemView);
            num = (TextView) itemView.findViewById(R.id.num);

            search = itemView.findViewById(R.id.search_ll);
        }

    }

    /**
     * Looks up each child view of one row once at creation, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView cover,uicon;
        TextView des;
        TextView from, hour, time;
        ImageView delete, share;
        View view;

        public ViewHolder(View itemView)
        {
            super(itemView);
            view = itemView;
            cover = (ImageView) itemView.findViewById(R.id.cover);
            uicon = (ImageView) itemView.findViewById(R.id.user_icon);
            des = (TextView) itemView.findViewById(R.id.des);
            from = (TextView) itemView.findViewById(R.id.from);
            hour = (TextView) itemView.findViewById(R.id.hour);
            time = (TextView) itemView.findViewById(R.id.time);
            delete = (ImageView) itemView.findViewById(R.id.delete);
            share = (ImageView) itemView.findViewById(R.id.share);

        }
    }

    public interface ItemClick
    {
        void itemClick(String id);
    }


    // Drops the items that are no longer marked as collected in the local database.
    public void refresh()
    {
        Iterator<CollectInfo> collectInfoIterator=list.iterator();
        while(collectInfoIterator.hasNext())
        {
            CollectInfo collectInfo=collectInfoIterator.next();
            // Each entry is checked against ArtCollectionYNDB by mainid and type, not by the row
            // id that deleteItem matches. Removing through the iterator rather than the list lets
            // entries be dropped during the walk.
            if(!ArtCollectionYNDB.getInstance().isCollected(collectInfo.mainid,collectInfo.type))
            {
                collectInfoIterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void setTotal(int total)
    {
        this.total = total;
    }


}
