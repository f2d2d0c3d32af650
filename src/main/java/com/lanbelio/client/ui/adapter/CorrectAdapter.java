/*
 * Shows correction results grouped by period. Each row is a CorrectList with a date header and up
 * to three strips of three thumbnails. The type given to the constructor picks the period mode.
 * The mode decides whether the header is read from dt or from the dateyear, datemonth and dateweek
 * fields, and how the title of the overflow screen is built. Tapping a thumbnail starts
 * CorrectVideoPlaying for that item. When a period holds more than nine items, the last visible
 * slot becomes a counter that opens CorrectMoreActivity with the same mode, dt, tags and user id.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.CorrectItem;
import com.lanbelio.client.bean.CorrectList;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.correct.activity.CorrectVideoPlaying;
import com.lanbelio.client.ui.activity.CorrectMoreActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class CorrectAdapter extends RecyclerView.Adapter<CorrectAdapter.ViewHolder>
{

    List<CorrectList> list = new ArrayList<>();
    private List<Tag> tags = new ArrayList<>();
    Context context;
    ItemClick itemClick;
    /**
     * Period mode fixed at construction. 0 reads day, month and year from dt, 1 uses the week
     * fields, and 2 reads month and year from dt. Any other value leaves the header texts as they
     * were.
     */
    int type;
    /**
     * User id handed on to CorrectMoreActivity. The constructor replaces the empty default with
     * whatever it is given.
     */
    String uid = "";


    public CorrectAdapter(Context context, ItemClick click, int type,String userid)
    {
        this.context = context;
        itemClick = click;
        this.type = type;
        this.uid = userid;
    }

    /**
     * Empties the current list, then adopts the caller's list object without copying it. A null
     * argument makes getItemCount report zero rows.
     */
    public void setList(List<CorrectList> list)
    {
        this.list.clear();
        if(this.list != null)
            this.list = list;

        notifyDataSetChanged();
    }

    public void addList(List<CorrectList> list)
    {
        if(this.list == null)
            this.list = new ArrayList<>();

        if(list != null)
        {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Null is turned into an empty list, so the tags handed to CorrectMoreActivity are never null.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
        if (this.tags == null) {
            this.tags = new ArrayList<>();
        }
    }

    @Override
    public CorrectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.correct_item_layout, null));
    }

    @Override
    public void onBindViewHolder(final CorrectAdapter.ViewHolder holder, final int position)
    {

        final CorrectList correctList = list.get(position);

        // Visible only for the first position and hidden for all others.
        if(position == 0)
        {
            holder.empty.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.empty.setVisibility(View.GONE);
        }

        // In day mode dt must hold at least eight characters: positions 0-3 are the year, 4-5 the
        // month and 6-7 the day. The week field therefore shows the day here.
        if(type == 0)
        {

            holder.one.setVisibility(View.GONE);
            holder.two.setVisibility(View.GONE);

            holder.week.setText(correctList.dt.substring(6,8));
            holder.month.setText(correctList.dt.substring(4,6) + "月");
            holder.year.setText(correctList.dt.substring(0,4) + "年");
        }
        else if(type == 1)
        {
            // Week mode shows the extra one and two labels and takes its numbers from dateweek,
            // datemonth and dateyear instead of dt.
            holder.one.setVisibility(View.VISIBLE);
            holder.two.setVisibility(View.VISIBLE);

            holder.week.setText(correctList.dateweek);
            holder.month.setText(correctList.datemonth + "月");
            holder.year.setText(correctList.dateyear + "年");
        }
        else if(type == 2)
        {

            // Month mode reuses the fields. week shows dt's month digits, two carries the month
            // character, and month shows the year.
            holder.one.setVisibility(View.GONE);
            holder.two.setVisibility(View.VISIBLE);
            holder.two.setText("月");

            holder.week.setText(correctList.dt.substring(4,6));
            holder.month.setText(correctList.dt.substring(0,4) + "年");

        }

        // number of rows of three images, at most three rows are shown
        int num = (correctList.items.size() + 2)/3;

        // A recycled holder still carries the strips of its last binding, so they are removed
        // before new ones are inflated. Otherwise strips would pile up.
        holder.videoLl.removeAllViews();

        // For example, 7 items give num = (7+2)/3 = 3 strips, the last holding one image. 10 items
        // give num = 4, but the loop still stops after three strips, so at most nine thumbnails
        // appear.
        for(int i = 0; i < num && i < 3; i++)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.correct_img_layout, holder.videoLl, false);

            // Each strip is the screen width minus 109dp wide and one third of the screen width
            // minus 129dp tall.
            int w = GlobalConstants.screenWidth - Dimensions.dip2px(109f);
            int h = (GlobalConstants.screenWidth - Dimensions.dip2px(129f))/3;

            LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
            // The layout params are changed in place on the inflated content view before the strip
            // is added to videoLl.
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.width = w;
            params.height = h;

            // i*3+j is the item's index in the whole list; for example, strip 1, slot 2 is item 5.
            // The bound on items.size() leaves the trailing slots of a short last strip unfilled.
            for(int j = 0; j < 3 && (i*3+j) < correctList.items.size(); j++)
            {

                final CorrectItem correctItem = correctList.items.get(i*3+j);

                // No play overlay is set for slot 0, while slots 1 and 2 make their play icons
                // visible.
                if(j == 0)
                {
                    ImageView one = (ImageView) view.findViewById(R.id.one);
                    TextView one_type = (TextView) view.findViewById(R.id.one_type);

                    ImgLoader.getInstance().showImg(correctList.items.get(i*3+j).pic, one);

                    one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            startPlay(correctList, correctItem);
                        }
                    });

                    // A type tag is shown only when tname is non-empty. The same rule is repeated
                    // for slots 1 and 2.
                    if(TextUtils.isEmpty(correctItem.tname))
                    {
                        one_type.setVisibility(View.GONE);
                    }
                    else
                    {
                        one_type.setVisibility(View.VISIBLE);
                        one_type.setText(correctItem.tname);
                    }


                }

                if(j==1)
                {
                    ImageView two = (ImageView) view.findViewById(R.id.two);
                    ImageView two_play = (ImageView) view.findViewById(R.id.two_play);
                    TextView two_type = (TextView) view.findViewById(R.id.two_type);

                    two_play.setVisibility(View.VISIBLE);

                    ImgLoader.getInstance().showImg(correctList.items.get(i*3+j).pic, two);

                    two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            startPlay(correctList, correctItem);
                        }
                    });

                    if(TextUtils.isEmpty(correctItem.tname))
                    {
                        two_type.setVisibility(View.GONE);
                    }
                    else
                    {
                        two_type.setVisibility(View.VISIBLE);
                        two_type.setText(correctItem.tname);
                    }

                }
                if(j==2)
                {
                    ImageView three = (ImageView) view.findViewById(R.id.three);
                    ImageView three_play = (ImageView) view.findViewById(R.id.three_play);
                    LinearLayout num_ll = (LinearLayout) view.findViewById(R.id.num_ll);
                    TextView num_tv = (TextView) view.findViewById(R.id.num_tv);
                    TextView three_type = (TextView) view.findViewById(R.id.three_type);


                    // Only the third slot of the third strip can become the counter, and only when
                    // count exceeds nine; for example, count 14 shows 14 - 9 = 5. In that case the
                    // thumbnail still loads but gets no play click, and the counter area opens the
                    // full list instead.
                    if(i == 2 && correctList.count > 9)
                    {
                        three_play.setVisibility(View.INVISIBLE);
                        num_ll.setVisibility(View.VISIBLE);
                        num_tv.setText(correctList.count - 9 + "");
                        num_ll.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                // The title follows the period mode: year, month and day from dt
                                // for 0; year, month and week number for 1; year and month from dt
                                // for 2.
                                StringBuilder title = new StringBuilder();
                                if(type == 0)
                                    title.append(correctList.dt.substring(0,4)).append("年").append(correctList.dt.substring(4,6)).append("月").append( correctList.dt.substring(6,8)).append("日");
                                else if(type == 1)
                                    title.append(correctList.dateyear).append("年").append(correctList.datemonth).append("月").append("第" + correctList.dateweek + "周");
                                else if(type == 2)
                                    title.append(correctList.dt.substring(0,4)).append("年").append(correctList.dt.substring(4,6)).append("月");

                                // CorrectMoreActivity receives the same mode, the period key dt,
                                // the tags from setTags and the user id from the constructor.
                                CorrectMoreActivity.start(context, type, correctList.dt,tags, title.toString(), uid);
                            }
                        });
                    }
                    else
                    {
                        three_play.setVisibility(View.VISIBLE);
                        num_ll.setVisibility(View.INVISIBLE);

                        three.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                startPlay(correctList, correctItem);
                            }
                        });
                    }

                    if(TextUtils.isEmpty(correctItem.tname))
                    {
                        three_type.setVisibility(View.GONE);
                    }
                    else
                    {
                        three_type.setVisibility(View.VISIBLE);
                        three_type.setText(correctItem.tname);
                    }

                    ImgLoader.getInstance().showImg(correctList.items.get(i*3+j).pic, three);
                }

            }

            holder.videoLl.addView(view);


            // A spacer 10dp high follows a strip whenever num says more strips come after it.
            if(i < num - 1)
            {

                View v = LayoutInflater.from(context).inflate(R.layout.empty_item_layout, holder.videoLl, false);

                ViewGroup.LayoutParams params1 = v.getLayoutParams();
                params1.height = Dimensions.dip2px(10f);

                holder.videoLl.addView(v);
            }

        }

    }


    @Override
    public int getItemCount()
    {
        return list==null ? 0 : list.size();
    }


    /**
     * A null item does nothing. Otherwise the player gets the item's id, studyid and vurl.
     */
    private void startPlay(CorrectList correctList, CorrectItem correctItem)
    {

        if(correctItem != null)
        {
            CorrectVideoPlaying.start(context, correctItem.id, correctItem.studyid, correctItem.vurl);
        }
    }

    /**
     * one and two are the extra header labels switched by the period mode. videoLl receives the
     * strips built during binding, and empty is the view shown only for the first row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView one,two;
        TextView week,month, year;

        LinearLayout videoLl;
        View empty;

        public ViewHolder(View itemView)
        {
            super(itemView);
            one = (TextView) itemView.findViewById(R.id.one);
            two = (TextView) itemView.findViewById(R.id.two);
            week = (TextView) itemView.findViewById(R.id.week);
            month = (TextView) itemView.findViewById(R.id.month);
            year = (TextView) itemView.findViewById(R.id.year);

            videoLl = (LinearLayout) itemView.findViewById(R.id.video_ll);
            empty = itemView.findViewById(R.id.empty);
        }
    }

    public interface ItemClick
    {
        void itemClick(String id);
    }

}
