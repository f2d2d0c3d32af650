/*
 * Shows one user's marking records as three swipeable pages (day, week and month), each a
 * CorrectFragment, with three header tabs kept in step with the pager. Each fragment reports its
 * results through titleChange, which stores them in the per-period fields and rebuilds the tag
 * filter pop-up. change copies the stored values into the summary labels, but only for the page on
 * screen, so every page switch calls it again. The filter pop-up exists only after the first
 * titleChange. A tag picked from it is pushed to all three fragments.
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
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.ui.fragment.CorrectFragment;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.widget.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class CorrectActivity extends BaseActivity implements CorrectFragment.TitleChange{
    /**
     * Filled by CorrectActivity$$ViewBinder. The three tabs act as one segmented selector whose
     * positions 0, 1 and 2 match the pager pages.
     */
    @Bind(R.id.day)
    TextView day;
    @Bind(R.id.week)
    TextView week;
    @Bind(R.id.month)
    TextView month;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Read from the "uid" extra and handed to every fragment. change compares it with
     * GlobalConstants.userid to choose between the own-profile wording and the other-user wording.
     */
    private String uid;
    /**
     * Filled by the pageAdapter constructor, so each index equals the page position and the
     * fragment's type. The filter loops over it to send the chosen tag id to every page.
     */
    List<CorrectFragment> fragments = new ArrayList<>();
    @Bind(R.id.des)
    TextView des;
    @Bind(R.id.num)
    TextView numTv;
    @Bind(R.id.num_correct)
    TextView num_correct;
    /**
     * Stays null until the first titleChange, so a filter tap before any data arrives does
     * nothing.
     */
    private CustomPopupWindow popupWindow;
    /**
     * Tags from the latest titleChange. initPopupWindow inserts an extra first entry into this
     * same list.
     */
    private List<Tag> list;
    /**
     * Optional "title" extra. When it is empty, the bar shows the default heading and change uses
     * the plain strings; otherwise change picks the _t variants for other users.
     */
    private String title;
    /**
     * Opens the screen without a title, so the default heading and the plain description strings
     * are used.
     */
    public static void start(Context context ,String uid) {
        Intent intent = new Intent(context, CorrectActivity.class);
        intent.putExtra("uid" ,uid);
        context.startActivity(intent);
    }
    public static void start(Context context ,String uid ,String title) {
        Intent intent = new Intent(context, CorrectActivity.class);
        intent.putExtra("uid" ,uid);
        intent.putExtra("title" ,title);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.correct_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before setTabBar, because the title decides the heading text.
        uid = getIntent().getStringExtra("uid");
        title = getIntent().getStringExtra("title");
        setTabBar( TextUtils.isEmpty(title)?"我的":  title, null, "批改", "筛选", null);
        rightTv.setTextColor(Color.parseColor("#ffffff"));
        Drawable nav_up = getResources().getDrawable(R.drawable.screen_icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        rightTv.setCompoundDrawables(null,null, nav_up,null);
        rightTv.setCompoundDrawablePadding(14);
        // With only three pages, a limit of 3 keeps every fragment attached. None is recreated
        // when the user jumps between day and month.
        viewpager.setOffscreenPageLimit(3);
        // Building the adapter is also what fills fragments, so the list is empty before this
        // line.
        viewpager.setAdapter(new pageAdapter(getSupportFragmentManager()));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        day.setBackgroundResource(R.drawable.left_press_30);
                        week.setBackgroundResource(R.drawable.center_30);
                        month.setBackgroundResource(R.drawable.right_30);
                        day.setTextColor(Color.parseColor("#ffffff"));
                        week.setTextColor(Color.parseColor("#333333"));
                        month.setTextColor(Color.parseColor("#333333"));
                        if(!TextUtils.isEmpty(days)) {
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
                        if(!TextUtils.isEmpty(weeks)) {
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
                        if(!TextUtils.isEmpty(months)) {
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
    @OnClick({R.id.day ,R.id.week ,R.id.month ,R.id.right_tab})
    public void click(View v){
        switch (v.getId()){
            case R.id.day:
                day.setBackgroundResource(R.drawable.left_press_30);
                week.setBackgroundResource(R.drawable.center_30);
                month.setBackgroundResource(R.drawable.right_30);
                day.setTextColor(Color.parseColor("#ffffff"));
                week.setTextColor(Color.parseColor("#333333"));
                month.setTextColor(Color.parseColor("#333333"));
                viewpager.setCurrentItem(0);
                if(!TextUtils.isEmpty(days)) {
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
                if(!TextUtils.isEmpty(weeks)) {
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
                if(!TextUtils.isEmpty(months)) {
                    change(2);
                }
                break;
            case R.id.right_tab:
                // The pop-up opens only once it has been built and while it is not already
                // showing.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showDropDown();
                }
                break;
        }
    }
    @Override
    public void titleChange(int type , String time,int num ,int total ,List<Tag> tags) {
        if(type == 0){
            days = time;
            daynum = num;
            daytotal = total;
        }else if(type == 1){
            weeks = time;
            weeknum = num;
            weektotal = total;
        } else if(type == 2){
            months = time;
            monthnum = num;
            monthtotal = total;
        }
        change(type);
        list = tags;
        initPopupWindow(rightTv);
    }
    /**
     * Per-period cache written by titleChange. change reads it, and the tab handlers check the
     * time strings before calling change.
     */
    String days;
    int daynum;
    int daytotal;
    String weeks;
    int weeknum;
    int weektotal;
    String months;
    int monthnum;
    int monthtotal;
    /**
     * Does nothing unless type equals the current page. numTv gets the period's count, and
     * num_correct formats the total with a subject argument: "你" for the user's own records, an
     * empty string for others. des formats the period's time string.
     */
    private void change(int  type){
        if (type == viewpager.getCurrentItem()){
            switch (type){
                case 0:
                    numTv.setText(daynum+"");
                    // Own-record check: uid must be non-empty and equal GlobalConstants.userid. In
                    // that case the plain strings are used whatever the title is.
                    if(!TextUtils.isEmpty(uid) &&GlobalConstants.userid.equals(uid)) {
                        num_correct.setText( getString(R.string.correct_des , "你",daytotal ));
                        des.setText(getString(R.string.day_des ,days) );
                    }else {
                        num_correct.setText(getString(TextUtils.isEmpty(title) ? R.string.correct_des : R.string.correct_des_t , "" ,daytotal ));
                        des.setText(getString(TextUtils.isEmpty(title)? R.string.day_des:R.string.day_des_t ,days) );
                    }
                    break;
                case 1:
                    numTv.setText(weeknum+"");
                    if(!TextUtils.isEmpty(uid) &&GlobalConstants.userid.equals(uid)) {
                        num_correct.setText(getString(R.string.correct_des , "你" ,weektotal ));
                        des.setText(getString(R.string.week_des ,weeks) );
                    }else {
                        num_correct.setText(getString(TextUtils.isEmpty(title) ? R.string.correct_des : R.string.correct_des_t , "" ,weektotal ));
                        des.setText(getString(TextUtils.isEmpty(title)? R.string.week_des:R.string.week_des_t ,weeks) );
                    }
                    break;
                case 2:
                    des.setText(getString(R.string.month_des ,months));
                    numTv.setText(monthnum+"");
                    if(!TextUtils.isEmpty(uid) &&GlobalConstants.userid.equals(uid)) {
                        num_correct.setText(getString(R.string.correct_des , "你" ,monthtotal ));
                        des.setText(getString(R.string.month_des ,months) );
                    }else {
                        num_correct.setText(getString(TextUtils.isEmpty(title) ? R.string.correct_des : R.string.correct_des_t , "" ,monthtotal ));
                        des.setText(getString(TextUtils.isEmpty(title)? R.string.month_des:R.string.month_des_t ,months) );
                    }
                    break;
            }
        }
    }
    /**
     * Builds a new CustomPopupWindow anchored to view on every call. Each tag becomes one inflated
     * row inside the content layout.
     */
    private void initPopupWindow(View view) {
        final CustomPopupWindow window = new CustomPopupWindow(view);
        popupWindow = window;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        content.removeAllViews();
        // With a null list, the pop-up gets an empty content layout.
        if(list!= null) {
            Tag t = new Tag();
            t.name="全部";
            t.id="";
            // The leading entry has an empty id, so choosing it sends "" to the fragments. It is
            // inserted into the list received from titleChange itself.
            list.add(0 ,t);
            for (int i = 0; i < list.size(); i++) {
                final Tag tag = list.get(i);
                View v = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
                // The first row gets the top background, the last row the bottom one, and all
                // others the center one. For example, two tags plus the inserted entry make three
                // rows: top, center, bottom. With no tags, only the inserted row exists, and since
                // i is 0 it gets the top background.
                if (i == 0) {
                    v.setBackgroundResource(R.drawable.choose_top_bg);
                } else if (i < list.size() - 1) {
                    v.setBackgroundResource(R.drawable.choose_center_bg);
                } else {
                    v.setBackgroundResource(R.drawable.choose_bottom_bg);
                }
                final TextView textView = (TextView) v.findViewById(R.id.name);
                textView.setText(list.get(i).name);

                // tag is final so the listener keeps this row's tag. A tap closes the pop-up,
                // shows the tag name on the right tab and passes its id to all three fragments.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (window != null) {
                            window.dismiss();
                        }
                        rightTv.setText(tag.name);
                        for(CorrectFragment correctFragment:fragments){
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

    /**
     * Returns the same three instances every time and always reports a count of 3, matching the
     * size of fragments. instantiateItem records whichever instance the pager actually holds,
     * including restored ones.
     */
    private class pageAdapter extends FragmentStatePagerAdapter {

        public pageAdapter(FragmentManager fm) {
            super(fm);
            // The first argument is the period type, which equals the page position used by
            // getItem and change.
            fragments.add(new CorrectFragment(0 ,CorrectActivity.this ,uid));
            fragments.add(new CorrectFragment(1 ,CorrectActivity.this ,uid));
            fragments.add(new CorrectFragment(2 ,CorrectActivity.this ,uid));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CorrectFragment fragment = (CorrectFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
