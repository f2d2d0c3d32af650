/*
 * Shows one class's study statistics in three tabs (day, week and month), each a
 * ClassStudyFragment inside a ViewPager. Each fragment reports its period label, count, total and
 * tag list through titleChange, which caches the values per tab and rebuilds the tag filter popup.
 * change then writes the header, but only for the page currently shown. Tab clicks and swipes
 * restyle the segmented control and repaint from the cache. Choosing a tag pushes its id into all
 * three fragments. Upload-complete events from EventBus bump the day counters when they match the
 * day label and the active tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.event.UpLoadCompleteEvent;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.ui.fragment.ClassStudyFragment;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.widget.CustomPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClassStudyActivity extends BaseActivity implements ClassStudyFragment.TitleChange {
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
    private String uid;
    private String classid;
    private String title;
    /**
     * Filled once by the pageAdapter constructor, so the index equals both the pager position and
     * the fragment's type (0 day, 1 week, 2 month).
     */
    List<ClassStudyFragment> fragments = new ArrayList<>();


    /**
     * The extra keys used here must stay identical to the ones read back in onCreate.
     */
    public static void start(Context context, String uid, String classid, String title) {
        Intent intent = new Intent(context, ClassStudyActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("classid", classid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.correct_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onEventMainThread receives UpLoadCompleteEvent; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        uid = getIntent().getStringExtra("uid");
        classid = getIntent().getStringExtra("classid");
        title = getIntent().getStringExtra("title");

        // The right tab acts as the filter button, and a tag click later replaces its label with
        // the tag name.
        setTabBar("班级", null, title, "筛选", null);
        rightTv.setTextColor(Color.parseColor("#ffffff"));
        Drawable nav_up = getResources().getDrawable(R.drawable.screen_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so without this line the icon
        // would have zero size and not appear.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        rightTv.setCompoundDrawables(null, null, nav_up, null);
        rightTv.setCompoundDrawablePadding(14);

        // A limit of 3 keeps all three pages alive, so every fragment can report and receive tag
        // ids even when off screen.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(new pageAdapter(getSupportFragmentManager()));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Repeats the styling from click so that swiping gives the same look as tapping.
                // change runs only once that tab's fragment has reported a non-empty label.
                switch (position) {
                    case 0:
                        day.setBackgroundResource(R.drawable.left_press_30);
                        week.setBackgroundResource(R.drawable.center_30);
                        month.setBackgroundResource(R.drawable.right_30);
                        day.setTextColor(Color.parseColor("#ffffff"));
                        week.setTextColor(Color.parseColor("#333333"));
                        month.setTextColor(Color.parseColor("#333333"));
                        if (!TextUtils.isEmpty(days)) {
                            change(0);
                        }
                        break;
                    case 1:
                        day.setBackgroundResource(R.drawable.left_30);
                        week.setBackgroundResource(R.drawable.center_press_30);
                        month.setBackgroundResource(R.drawable.right_30);
                        day.setTextColor(Color.parseColor("#333333"));
                        week.setTextColor(Color.parseColor("#ffffff"));
                        month.setTextColor(Color.parseColor("#333333"));
                        if (!TextUtils.isEmpty(weeks)) {
                            change(1);
                        }
                        break;
                    case 2:
                        day.setBackgroundResource(R.drawable.left_30);
                        week.setBackgroundResource(R.drawable.center_30);
                        month.setBackgroundResource(R.drawable.right_press_30);
                        day.setTextColor(Color.parseColor("#333333"));
                        week.setTextColor(Color.parseColor("#333333"));
                        month.setTextColor(Color.parseColor("#ffffff"));
                        if (!TextUtils.isEmpty(months)) {
                            change(2);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * For the three tabs, this restyles the control, moves the pager and repaints the header. The
     * filter button opens the popup only after titleChange has built it, because popupWindow stays
     * null until the first report.
     */
    @OnClick({R.id.day, R.id.week, R.id.month, R.id.right_tab})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.day:
                day.setBackgroundResource(R.drawable.left_press_30);
                week.setBackgroundResource(R.drawable.center_30);
                month.setBackgroundResource(R.drawable.right_30);
                day.setTextColor(Color.parseColor("#ffffff"));
                week.setTextColor(Color.parseColor("#333333"));
                month.setTextColor(Color.parseColor("#333333"));
                viewpager.setCurrentItem(0);
                if (!TextUtils.isEmpty(days)) {
                    change(0);
                }
                break;
            case R.id.week:
                day.setBackgroundResource(R.drawable.left_30);
                week.setBackgroundResource(R.drawable.center_press_30);
                month.setBackgroundResource(R.drawable.right_30);
                day.setTextColor(Color.parseColor("#333333"));
                week.setTextColor(Color.parseColor("#ffffff"));
                month.setTextColor(Color.parseColor("#333333"));
                viewpager.setCurrentItem(1);
                if (!TextUtils.isEmpty(weeks)) {
                    change(1);
                }
                break;
            case R.id.month:
                day.setBackgroundResource(R.drawable.left_30);
                week.setBackgroundResource(R.drawable.center_30);
                month.setBackgroundResource(R.drawable.right_press_30);
                day.setTextColor(Color.parseColor("#333333"));
                week.setTextColor(Color.parseColor("#333333"));
                month.setTextColor(Color.parseColor("#ffffff"));
                viewpager.setCurrentItem(2);
                if (!TextUtils.isEmpty(months)) {
                    change(2);
                }
                break;
            case R.id.right_tab:
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showDropDown();
                }
                break;
        }
    }

    /**
     * Cache for each tab. *num goes to numTv, *total is formatted into num_correct, and
     * days/weeks/months hold the period labels, which stay null until the matching fragment calls
     * titleChange.
     */
    int daynum;
    int weeknum;
    int monthnum;
    int daytotal;
    int weektotal;
    int monthtotal;
    String days;
    String weeks;
    String months;
    private List<Tag> list;

    /**
     * Called by each fragment with its type. A type outside 0–2 caches nothing, but the popup is
     * still rebuilt. Because every report rebuilds the popup, the tag list from the most recent
     * call is the one shown.
     */
    @Override
    public void titleChange(int type, String time, int num, int total, List<Tag> tags) {
        if (type == 0) {
            this.days = time;
            this.daynum = num;
            this.daytotal = total;
        } else if (type == 1) {
            this.weeks = time;
            this.weeknum = num;
            this.weektotal = total;
        } else if (type == 2) {
            this.months = time;
            this.monthnum = num;
            this.monthtotal = total;
        }
        change(type);
        // The popup builder inserts its "全部" entry into this same list object, so the caller's
        // list grows by one.
        list = tags;
        initPopupWindow(rightTv);
    }

    private void change(int type) {
        // Values for a hidden page are only cached here. For example, if the week fragment reports
        // while day is shown, nothing changes until the user selects page 1, when weeks is
        // non-empty and change(1) paints it.
        if (type == viewpager.getCurrentItem())
            switch (type) {
                case 0:
                    des.setText(getString(R.string.day_study_des, days));
                    // Appending "" turns the int into a String, so setText takes text and does not
                    // treat the number as a resource id.
                    numTv.setText(daynum + "");
                    if (!TextUtils.isEmpty(uid) && GlobalConstants.userid.equals(uid)) {
                        num_correct.setText(getString(R.string.correct_class_study_des, daytotal));
                    } else {
                        num_correct.setText(getString(R.string.correct_class_study_des, daytotal));
                    }
                    break;
                case 1:
                    des.setText(getString(R.string.week_class_study_des, weeks));
                    numTv.setText(weeknum + "");
                    if (!TextUtils.isEmpty(uid) && GlobalConstants.userid.equals(uid)) {
                        num_correct.setText(getString(R.string.correct_class_study_des, weektotal));
                    } else {
                        num_correct.setText(getString(R.string.correct_class_study_des, weektotal));
                    }
                    break;
                case 2:
                    des.setText(getString(R.string.month_class_study_des, months));
                    numTv.setText(monthnum + "");

                    if (!TextUtils.isEmpty(uid) && GlobalConstants.userid.equals(uid)) {
                        num_correct.setText(getString(R.string.correct_class_study_des, monthtotal));
                    } else {
                        num_correct.setText(getString(R.string.correct_class_study_des, monthtotal));
                    }
                    break;
            }
    }

    /**
     * Builds a new popup anchored on view each time it is called. Row backgrounds depend on
     * position: with two tags plus "全部", rows 0, 1 and 2 get top, center and bottom. With no tags,
     * the single "全部" row gets the top background. A null list gives an empty popup.
     */
    private void initPopupWindow(View view) {
        final CustomPopupWindow window = new CustomPopupWindow(view);
        popupWindow = window;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);

        content.removeAllViews();
        if (list != null) {
            Tag t = new Tag();
            t.name = "全部";
            // The empty id means "no filter". onEventMainThread treats an empty tagid as matching
            // every upload.
            t.id = "";
            list.add(0, t);
            for (int i = 0; i < list.size(); i++) {
                final Tag tag = list.get(i);
                View v = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
                if (i == 0) {
                    v.setBackgroundResource(R.drawable.choose_top_bg);
                } else if (i < list.size() - 1) {
                    v.setBackgroundResource(R.drawable.choose_center_bg);

                } else {
                    v.setBackgroundResource(R.drawable.choose_bottom_bg);
                }
                TextView textView = (TextView) v.findViewById(R.id.name);
                textView.setText(list.get(i).name);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (window != null) {
                            window.dismiss();
                        }
                        rightTv.setText(tag.name);
                        // Every fragment gets the id, not only the visible one, and tagid keeps it
                        // for filtering upload events.
                        for (ClassStudyFragment correctFragment : fragments) {
                            tagid = tag.id;
                            correctFragment.setTagid(tag.id);
                        }
                    }
                });
                content.addView(v);
            }
        }
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
    }


    private CustomPopupWindow popupWindow;
    private String tagid;

    /**
     * The constructor creates the three fragments once. getItem hands back those cached instances
     * by position, and getCount must stay equal to the number added. instantiateItem records
     * whichever instance the pager actually holds, including restored ones.
     */
    private class pageAdapter extends FragmentStatePagerAdapter {

        public pageAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new ClassStudyFragment(0, ClassStudyActivity.this, uid, classid));
            fragments.add(new ClassStudyFragment(1, ClassStudyActivity.this, uid, classid));
            fragments.add(new ClassStudyFragment(2, ClassStudyActivity.this, uid, classid));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ClassStudyFragment fragment = (ClassStudyFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }


    }

    /**
     * 上传作业成功
     */
    public void onEventMainThread(UpLoadCompleteEvent event) {
        // Only state 3 is handled, and an event without a study is ignored.
        if (event.state == 3) {
            if (event.study == null)
                return;
            // An upload counts when no tag filter is set or when its tag matches the chosen one.
            if (TextUtils.isEmpty(tagid) || tagid.equals(event.study.tagid)) {
                StringBuilder stringBuilder = new StringBuilder();
                // Builds a label in the same form as days. For example, month 5 and day 12 give
                // "5月12日", and only an exact match increments both daynum and daytotal.
                stringBuilder.append(event.study.month).append("月").append(event.study.day).append("日");
                if (stringBuilder.toString().equals(days)) {
                    daynum++;
                    daytotal++;
                }
                // Repaints only if the day page is current. Otherwise the new counts appear the
                // next time page 0 is selected.
                change(0);
            }

        }
    }
}
