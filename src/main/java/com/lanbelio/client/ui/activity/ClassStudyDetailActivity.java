/*
 * Shows a class's study detail as three pager pages, switched either by tapping three segmented
 * labels or by swiping. start packs the user, class, date, mode and tag list into the Intent, and
 * onCreate reads them back and hands them to three ClassStudyDetailFragment pages with indexes 0
 * to 2. Each page reports back through titleChange, which refills the header: the description for
 * the mode, a headline number, counts on the three labels, and one row per tag. The label
 * highlight is kept in step with the current page from both the click handler and the page
 * listener.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ClassStudyItem;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.ui.fragment.ClassStudyDetailFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pages' TitleChange callback so each page can push its header data back into this
 * activity.
 */
public class ClassStudyDetailActivity extends BaseActivity implements ClassStudyDetailFragment.TitleChange{
    @Bind(R.id.day)
    TextView day;
    @Bind(R.id.week)
    TextView week;
    @Bind(R.id.month)
    TextView month;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Holds the three pages in index order. The pageAdapter constructor fills it and getItem reads
     * it, so position n always maps to the page built with type n.
     */
    List<ClassStudyDetailFragment> fragments = new ArrayList<>();

    @Bind(R.id.des)
    TextView des;
    @Bind(R.id.num)
    TextView numTv;

    /**
     * Container that titleChange clears and refills with one inflated class_num_layout row per
     * ClassStudyItem.
     */
    @Bind(R.id.num_correct)
    LinearLayout num_correct;

    /**
     * Copied from the Intent in onCreate before the adapter is built, because the pageAdapter
     * constructor passes them into every page.
     */
    private String uid,classid,date,act;

    private List<Tag> tags;

    /**
     * Opens this screen. The extra keys must stay identical to the ones read in onCreate. The cast
     * to Serializable needs the passed list instance to implement it, as ArrayList does, or a
     * ClassCastException is thrown here.
     */
    public static void start(Context context,String uid,String classid,String date,String act,List<Tag> tags){
        Intent intent = new Intent(context,ClassStudyDetailActivity.class);
        intent.putExtra("uid",uid);
        intent.putExtra("classid",classid);
        intent.putExtra("date",date);
        intent.putExtra("act",act);
        intent.putExtra("tags", (Serializable) tags);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.class_study_detail_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra("uid");
        classid = getIntent().getStringExtra("classid");
        date = getIntent().getStringExtra("date");
        act = getIntent().getStringExtra("act");
        // Unchecked cast back to List<Tag>, so the elements are whatever start put in.
        tags = (List<Tag>) getIntent().getSerializableExtra("tags");
        setTabBar("返回",null,"班级详情","", null);
        // With only three pages, a limit of 3 keeps every page attached, so none is torn down
        // while swiping between them.
        viewpager.setOffscreenPageLimit(3);
        // The adapter must be created after the fields above are set, since its constructor builds
        // the pages from them.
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
                        break;
                    case 1:
                        day.setBackgroundResource(R.drawable.left_30);
                        week.setBackgroundResource(R.drawable.center_press_30);
                        month.setBackgroundResource(R.drawable.right_30);
                        day.setTextColor(Color.parseColor("#333333"));
                        week.setTextColor(Color.parseColor("#ffffff"));
                        month.setTextColor(Color.parseColor("#333333"));
                        break;
                    case 2:
                        day.setBackgroundResource(R.drawable.left_30);
                        week.setBackgroundResource(R.drawable.center_30);
                        month.setBackgroundResource(R.drawable.right_press_30);
                        day.setTextColor(Color.parseColor("#333333"));
                        week.setTextColor(Color.parseColor("#333333"));
                        month.setTextColor(Color.parseColor("#ffffff"));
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
    }

    /**
     * Tapping a label restyles all three and moves the pager. When the page actually changes,
     * onPageSelected applies the same styling again, which gives the same result.
     */
    @OnClick({R.id.day,R.id.week,R.id.month})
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
                break;
            case R.id.week:
                day.setBackgroundResource(R.drawable.left_30);
                week.setBackgroundResource(R.drawable.center_press_30);
                month.setBackgroundResource(R.drawable.right_30);
                day.setTextColor(Color.parseColor("#333333"));
                week.setTextColor(Color.parseColor("#ffffff"));
                month.setTextColor(Color.parseColor("#333333"));
                viewpager.setCurrentItem(1);
                break;
            case R.id.month:
                day.setBackgroundResource(R.drawable.left_30);
                week.setBackgroundResource(R.drawable.center_30);
                month.setBackgroundResource(R.drawable.right_press_30);
                day.setTextColor(Color.parseColor("#333333"));
                week.setTextColor(Color.parseColor("#333333"));
                month.setTextColor(Color.parseColor("#ffffff"));
                viewpager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void titleChange(int type, String time, int num, int total,String commit_num,String un_commit_num,List<ClassStudyItem> classStudyItemList){
        // Sets the description from act before the counts are filled in.
        change();
        // The empty-string concatenation turns the int into text for the headline number.
        numTv.setText("" + num);
        // The three segment labels double as count displays: total, submitted and unsubmitted,
        // each after a fixed prefix.
        day.setText("画作" + total);
        week.setText("已交" + commit_num);
        month.setText("未交" + un_commit_num);

        // every count column gets the width of the longest count at 12sp
        TextPaint newPaint = new TextPaint();
        // scaledDensity converts sp to pixels and includes the user's font scale; at 3.0, 12sp
        // becomes 36px.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        float fontSize = 12 * scaledDensity;
        newPaint.setTextSize(fontSize);
        String text = "";
        // Picks the count string with the most characters, seeded from the first item. Only a
        // strictly longer count replaces it, so ties keep the earlier one. For example, counts
        // "7", "12" and "105" pick "105". Empty or null counts are skipped, and a null or empty
        // list leaves text empty.
        if(classStudyItemList!=null&&classStudyItemList.size()>0) {
            if(!TextUtils.isEmpty(classStudyItemList.get(0).count)) {
                text = classStudyItemList.get(0).count;
            }
            for(ClassStudyItem classStudyItem : classStudyItemList){
                if(!TextUtils.isEmpty(classStudyItem.count)&&text.length()<classStudyItem.count.length()){
                    text = classStudyItem.count;
                }
            }
        }
        // Measured width in whole pixels, truncated by the int cast. For an empty text it is 0,
        // but in that case no rows are built below.
        int countWidth = (int)newPaint.measureText(text);
        num_correct.removeAllViews();
        if(classStudyItemList!=null&&classStudyItemList.size()>0){
            for(ClassStudyItem classStudyItem : classStudyItemList){
                View view = LayoutInflater.from(this).inflate(R.layout.class_num_layout,null);
                TextView name = (TextView) view.findViewById(R.id.name);
                name.setText(classStudyItem.tag);
                // This local numTv is the row's own count view and hides the field of the same
                // name inside the loop.
                TextView numTv = (TextView) view.findViewById(R.id.num);
                numTv.setText(classStudyItem.count);
                // Giving every row's count the same pixel width makes the tag names and counts
                // line up as columns.
                numTv.getLayoutParams().width = countWidth;
                num_correct.addView(view);
            }
        }
    }

    /**
     * Chooses the description text by the act value given to start. Any other value leaves des
     * unchanged.
     */
    private void change(){
        switch (act){
            case "day":
                des.setText(getString(R.string.day_class_study_detail_des));
                break;
            case "week":
                des.setText(getString(R.string.week_class_study_detail_des));
                break;
            case "month":
                des.setText(getString(R.string.month_class_study_detail_des));
                break;
        }
    }

    /**
     * Supplies the three pages. The fixed count of 3 in getCount must match the number of
     * fragments added in the constructor.
     */
    private class pageAdapter extends FragmentStatePagerAdapter {

        public pageAdapter(FragmentManager fm) {
            super(fm);
            // Each page gets its index as its type, the same request arguments as the others, and
            // this activity as its TitleChange listener.
            fragments.add(new ClassStudyDetailFragment(0,ClassStudyDetailActivity.this,uid,classid,date,act,tags));
            fragments.add(new ClassStudyDetailFragment(1,ClassStudyDetailActivity.this,uid,classid,date,act,tags));
            fragments.add(new ClassStudyDetailFragment(2,ClassStudyDetailActivity.this,uid,classid,date,act,tags));
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one, so the pager gets the
            // same object every time it asks.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
