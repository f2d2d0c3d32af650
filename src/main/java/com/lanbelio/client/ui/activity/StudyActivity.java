/*
 * Shows a user's study records on three pages, indexed 0, 1 and 2 for day, week and month, each a
 * StudyFragment kept in the fragments list and served by the inner pager adapter. Each fragment
 * reports back through titleChange, which stores that type's period label, count and total and
 * then repaints the summary header through change. change writes only when the reporting type is
 * the page on screen. Tab taps and page swipes keep the three segment buttons in step with the
 * pager. Picking a tag in the filter popup sends its id to all three fragments. Upload-complete
 * events raise the day counters when they match the shown day and the active filter.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.event.UpLoadCompleteEvent;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.ui.fragment.StudyFragment;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.widget.CustomPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;

public class StudyActivity extends BaseActivity implements StudyFragment.TitleChange
{

    @Bind(R.id.day)
    TextView day;
    @Bind(R.id.week)
    TextView week;

    @Bind(R.id.month)
    TextView month;

    @Bind(R.id.viewpager)
    ViewPager viewpager;

    @Bind(R.id.des)
    TextView des;

    @Bind(R.id.num)
    TextView numTv;

    @Bind(R.id.num_correct)
    TextView num_correct;

    /**
     * Holds the pages in index order. The pageAdapter constructor fills it, so it stays empty
     * until the adapter is set in onCreate; onActivityResult always addresses index 0, the day
     * page.
     */
    List<StudyFragment> fragments = new ArrayList<>();

    private String title;
    private String uid;

    private CustomPopupWindow popupWindow;

    /**
     * Tags from the latest titleChange; initPopupWindow inserts its extra entry at index 0 of this
     * same list object.
     */
    private List<Tag> list;

    /**
     * Period labels per type, as last reported. A null or empty label makes page switches skip the
     * header repaint, and days is also compared against the date text built in onEventMainThread.
     */
    String days;
    String weeks;
    String months;

    int daynum;
    int weeknum;
    int monthnum;
    /**
     * Id of the chosen filter tag; null or empty (the "全部" row sets "") lets every uploaded study
     * count.
     */
    private String tagid;

    int daytotal;
    int weektotal;
    int monthtotal;

    /**
     * The extras "uid" and "title" are read back in onCreate.
     */
    public static void start(Context context, String uid, String title)
    {
        Intent intent = new Intent(context, StudyActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    @Override
    protected int provideLayout()
    {
        return R.layout.correct_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registration lets onEventMainThread receive UpLoadCompleteEvent; onDestroy unregisters
        // to match.
        EventBus.getDefault().register(this);

        uid = getIntent().getStringExtra("uid");
        title = getIntent().getStringExtra("title");


        setTabBar(title, null, "学习", "筛选", null);

        rightTv.setTextColor(Color.parseColor("#ffffff"));
        // setCompoundDrawables draws at the drawable's own bounds, so bounds must be set first;
        // the minimum width and height keep its natural size.
        Drawable nav_up = getResources().getDrawable(R.drawable.screen_icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        rightTv.setCompoundDrawables(null, null, nav_up, null);
        rightTv.setCompoundDrawablePadding(14);


        // With three pages and a limit of 3, every fragment stays attached, so each can report
        // through titleChange without being swiped to.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(new pageAdapter(getSupportFragmentManager()));
        // Mirrors the styling in click, so the highlighted segment matches the page whether it
        // changed by tap or by swipe.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                switch (position)
                {
                    case 0:
                        day.setBackgroundResource(R.drawable.left_press_30);
                        week.setBackgroundResource(R.drawable.center_30);
                        month.setBackgroundResource(R.drawable.right_30);
                        day.setTextColor(Color.parseColor("#ffffff"));
                        week.setTextColor(Color.parseColor("#333333"));
                        month.setTextColor(Color.parseColor("#333333"));
                        // Repaints only after this page's fragment has reported a label; until
                        // then the header keeps its earlier text.
                        if (!TextUtils.isEmpty(days))
                            change(0);

                        break;

                    case 1:
                        day.setBackgroundResource(R.drawable.left_30);
                        week.setBackgroundResource(R.drawable.center_press_30);
                        month.setBackgroundResource(R.drawable.right_30);
                        day.setTextColor(Color.parseColor("#333333"));
                        week.setTextColor(Color.parseColor("#ffffff"));
                        month.setTextColor(Color.parseColor("#333333"));
                        if (!TextUtils.isEmpty(weeks))
                            change(1);
                        break;

                    case 2:
                        day.setBackgroundResource(R.drawable.left_30);
                        week.setBackgroundResource(R.drawable.center_30);
                        month.setBackgroundResource(R.drawable.right_press_30);
                        day.setTextColor(Color.parseColor("#333333"));
                        week.setTextColor(Color.parseColor("#333333"));
                        month.setTextColor(Color.parseColor("#ffffff"));
                        if (!TextUtils.isEmpty(months))
                            change(2);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The right_tab branch opens the filter only after a titleChange has built the popup and only
     * when it is not already showing.
     */
    @OnClick({R.id.day, R.id.week, R.id.month, R.id.right_tab})
    public void click(View view)
    {

        switch (view.getId())
        {

            case R.id.day:
                day.setBackgroundResource(R.drawable.left_press_30);
                week.setBackgroundResource(R.drawable.center_30);
                month.setBackgroundResource(R.drawable.right_30);
                day.setTextColor(Color.parseColor("#ffffff"));
                week.setTextColor(Color.parseColor("#333333"));
                month.setTextColor(Color.parseColor("#333333"));
                // The direct change call below also covers tapping the segment already on screen.
                viewpager.setCurrentItem(0);
                if (!TextUtils.isEmpty(days))
                    change(0);
                break;

            case R.id.week:
                day.setBackgroundResource(R.drawable.left_30);
                week.setBackgroundResource(R.drawable.center_press_30);
                month.setBackgroundResource(R.drawable.right_30);
                day.setTextColor(Color.parseColor("#333333"));
                week.setTextColor(Color.parseColor("#ffffff"));
                month.setTextColor(Color.parseColor("#333333"));
                viewpager.setCurrentItem(1);
                if (!TextUtils.isEmpty(weeks))
                    change(1);

                break;

            case R.id.month:
                day.setBackgroundResource(R.drawable.left_30);
                week.setBackgroundResource(R.drawable.center_30);
                month.setBackgroundResource(R.drawable.right_press_30);
                day.setTextColor(Color.parseColor("#333333"));
                week.setTextColor(Color.parseColor("#333333"));
                month.setTextColor(Color.parseColor("#ffffff"));
                viewpager.setCurrentItem(2);
                if (!TextUtils.isEmpty(months))
                    change(2);
                break;


            case R.id.right_tab:

                if (popupWindow != null && !popupWindow.isShowing())
                {
                    popupWindow.showDropDown();
                }

                break;
        }

    }

    /**
     * Stores the reported values under type 0, 1 or 2. Any other type stores nothing, and change
     * then matches no page, so nothing repaints. The popup is rebuilt on every report.
     */
    @Override
    public void titleChange(int type, String time, int num, int total, List<Tag> tags)
    {

        if (type == 0)
        {
            days = time;
            daynum = num;
            daytotal = total;
        } else if (type == 1)
        {
            weeks = time;
            weeknum = num;
            weektotal = total;
        } else if (type == 2)
        {
            months = time;
            monthnum = num;
            monthtotal = total;
        }


        change(type);


        list = tags;

        // Each report replaces the popup, so the menu lists the tags of the most recent report.
        initPopupWindow(rightTv);
    }

    /**
     * Repaints only for the current page, so a background fragment cannot overwrite the visible
     * summary. Example: while page 1 shows, a type 0 report only stores day values; moving to page
     * 0 later runs change(0) from onPageSelected.
     */
    private void change(int type)
    {


        if (type == viewpager.getCurrentItem())
        {

            switch (type)
            {
                case 0:

                    des.setText(getString(R.string.day_study_des, days));
                    numTv.setText("" + daynum);
                    // When the viewed uid equals the signed-in user id, the format gets "你" as its
                    // first argument, otherwise an empty string; the total fills the second.
                    if (!TextUtils.isEmpty(uid) && GlobalConstants.userid.equals(uid))
                        num_correct.setText(getString(R.string.correct_study_des, "你", daytotal));
                    else
                        num_correct.setText(getString(R.string.correct_study_des, "", daytotal));
                    break;
                case 1:
                    des.setText(getString(R.string.week_study_des, weeks));
                    numTv.setText("" + weeknum);
                    if (!TextUtils.isEmpty(uid) && GlobalConstants.userid.equals(uid))
                        num_correct.setText(getString(R.string.correct_study_des, "你", weektotal));
                    else
                        num_correct.setText(getString(R.string.correct_study_des, "", weektotal));

                    break;

                case 2:
                    des.setText(getString(R.string.month_study_des, months));
                    numTv.setText("" + monthnum);
                    if (!TextUtils.isEmpty(uid) && GlobalConstants.userid.equals(uid))
                        num_correct.setText(getString(R.string.correct_study_des, "你", monthtotal));
                    else
                        num_correct.setText(getString(R.string.correct_study_des, "", monthtotal));
                    break;
            }
        }
    }

    /**
     * Builds one row per tag, preceded by a "全部" row with id "". Row backgrounds go top, center
     * and bottom by position. Example: two tags make three rows: index 0 top, 1 center, 2 bottom.
     * A null list leaves the popup empty.
     */
    private void initPopupWindow(final View view)
    {
        final CustomPopupWindow window = new CustomPopupWindow(view);
        popupWindow = window;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        content.removeAllViews();

        if (list != null)
        {
            Tag t = new Tag();
            t.name = "全部";
            t.id = "";

            list.add(0, t);

            for (int i = 0; i < list.size(); i++)
            {
                final Tag tag = list.get(i);

                View v = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);

                if (i == 0)
                    v.setBackgroundResource(R.drawable.choose_top_bg);
                else
                {
                    if (i < list.size() - 1)
                        v.setBackgroundResource(R.drawable.choose_center_bg);
                    else
                        v.setBackgroundResource(R.drawable.choose_bottom_bg);
                }

                TextView textView = (TextView) v.findViewById(R.id.name);

                textView.setText(list.get(i).name);

                v.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        if (window != null)
                            window.dismiss();

                        rightTv.setText(tag.name);


                        // All fragments get the same id; tagid is kept for the upload filter in
                        // onEventMainThread.
                        for (StudyFragment correctFragment : fragments)
                        {
                            tagid = tag.id;
                            correctFragment.setTagid(tag.id);
                        }

                    }
                });

                content.addView(v);
            }
        }

        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);

    }

    /**
     * Request 0 passes the returned date, desc and id to the day fragment; request 30 passes the
     * path of the first selected image to that same fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 0 && data != null)
            {
                String date = data.getStringExtra("date");

                String desc = data.getStringExtra("desc");

                String id = data.getStringExtra("id");

                fragments.get(0).setDesc(date, desc, id);
            } else if (requestCode == 30 && data != null)
            {
                List<ImageResult> pickedImages = (List<ImageResult>) data.getSerializableExtra("select_result");

                fragments.get(0).addImg(pickedImages.get(0).path);
            }
        }
    }


    /**
     * EventBus calls this on the main thread because of its method name. Only state 3 with a study
     * whose tag matches the filter counts. Example: month 3 and day 5 build "3月5日"; if that equals
     * days, daynum and daytotal each rise by one. change(0) then repaints only when the day page
     * is showing.
     */
    public void onEventMainThread(UpLoadCompleteEvent event)
    {


        if (event.state == 3)
        {

            if (event.study != null)
            {
                if (TextUtils.isEmpty(tagid) || tagid.equals(event.study.tagid))
                {

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(event.study.month).append("月").append(event.study.day).append("日");

                    if (stringBuilder.toString().equals(days))
                    {
                        daynum++;
                        daytotal++;
                    }



                    change(0);
                }


            }


        }
    }

    /**
     * getItem returns the instances made in the constructor rather than new ones, and
     * instantiateItem records whichever instance the pager actually holds, including restored
     * ones, so fragments and the pager share the same objects.
     */
    private class pageAdapter extends FragmentStatePagerAdapter
    {


        public pageAdapter(FragmentManager fm)
        {
            super(fm);
            // Each fragment gets its type index, this activity as its TitleChange callback, and
            // the viewed uid.
            fragments.add(new StudyFragment(0, StudyActivity.this, uid));
            fragments.add(new StudyFragment(1, StudyActivity.this, uid));
            fragments.add(new StudyFragment(2, StudyActivity.this, uid));
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            StudyFragment fragment = (StudyFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount()
        {
            return 3;
        }
    }
}
