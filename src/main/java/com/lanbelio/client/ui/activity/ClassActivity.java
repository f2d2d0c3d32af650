/*
 * Lists the user's classes per campus: one request fetches the campus list and a class list, then
 * builds a tab and a ClassFragment for each campus, handing the fetched list to the first. The
 * right title text opens a dropdown that filters the current page by one of four kinds, with
 * counts taken from the fetched lists. The shared type field holds the chosen filter; a popup tap
 * writes it to the visible fragment, and pageChange copies it onto any page the user swipes to, so
 * the filter carries across campuses. The popup is rebuilt on every open, never reused.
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
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.ClassResult;
import com.lanbelio.client.bean.CampusClass;
import com.lanbelio.client.bean.ClassInfo;
import com.lanbelio.client.bean.ClassList;
import com.lanbelio.client.bean.ClassNum;
import com.lanbelio.client.courseware.view.PagerSlidingTabStrip;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.ui.fragment.ClassFragment;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassActivity extends BaseActivity implements PagerSlidingTabStrip.PageChange {

    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.menu)
    PagerSlidingTabStrip menu;

    private CustomPopupWindow popupWindow;

    private PageAdapter pageAdapter;

    /**
     * Filled once by PageAdapter's constructor, one fragment per campus in campus order, so an
     * index here matches a pager position and a tab.
     */
    private List<ClassFragment> classFragments = new ArrayList<>();

    /**
     * The active filter, 0 to 3 as produced by getClassNum; it starts at 0 and decides which entry
     * initPopupWindow leaves out.
     */
    private int type;

    public List<CampusClass> campus;

    public static void start(Context context) {
        Intent i = new Intent(context, ClassActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("我的", null, "班级", "全部", null);
        rightTv.setTextColor(Color.parseColor("#ffffff"));
        // setCompoundDrawables uses the drawable's own bounds, so they are set first; without
        // setBounds the icon would draw at zero size.
        Drawable nav_up = getResources().getDrawable(R.drawable.screen_icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        rightTv.setCompoundDrawables(null, null, nav_up, null);
        rightTv.setCompoundDrawablePadding(14);
        menu.setPageListener(this);
        getClassValue();
    }

    @OnClick({R.id.right_tab})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.right_tab:
                // The popup is rebuilt from the visible fragment's counts so the numbers match the
                // campus on screen; if that fragment offers fewer than four counts,
                // initPopupWindow returns early and an earlier popup, if any, is shown instead.
                if (viewpager.getCurrentItem() < classFragments.size())
                    initPopupWindow(classFragments.get(viewpager.getCurrentItem()).getNum());
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showDropDown();
                }
                break;
        }
    }

    @Override
    protected int provideLayout() {
        return R.layout.class_layout;
    }

    private void getClassValue() {
        Subscription subscription = Api.getInstance().getClassResult("", 0)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("获取失败请重试");
                    }

                    @Override
                    public void onNext(ClassResult result) {
                        // A non-zero status shows a toast, but a zero status with null campus
                        // leaves the screen empty with no message.
                        if (result.status == 0) {
                            if (result.campus != null) {
                                // This first popup is built from the fetched lists before any page
                                // exists, since the fragments are created only below.
                                initPopupWindow(getNum(result.list));
                                // campus must be assigned before PageAdapter is constructed,
                                // because its constructor and getPageTitle read it.
                                campus = result.campus;
                                String[] tabs = new String[campus.size()];
                                for (int i = 0; i < campus.size(); i++) {
                                    tabs[i] = campus.get(i).name;
                                }

                                menu.setTabs(tabs, new PagerSlidingTabStrip.OnTabClickListener() {
                                    @Override
                                    public void OnTabClick(int position) {

                                    }
                                });
                                setTabsValue();
                                pageAdapter = new PageAdapter(getSupportFragmentManager(), result.list);

                                viewpager.setAdapter(pageAdapter);
                                menu.setViewPager(viewpager, null);
                                viewpager.setCurrentItem(0);
                                // Keeps one page on each side of the current one alive.
                                viewpager.setOffscreenPageLimit(1);
                            }
                        } else
                            ShowUtils.toast("获取失败请重试");
                    }


                });
        addSubscription(subscription);
    }

    /**
     * 设置标题样式
     **/
    private void setTabsValue() {
        // 设置Tab的分割线是透明的
        menu.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        menu.setUnderlineHeight(Dimensions.dip2px(1));
        // 设置Tab Indicator的高度
        menu.setIndicatorHeight(4);
        // 设置Tab标题文字的大小
        menu.setTextSize(Dimensions.dip2px(15));
        // 设置Tab Indicator的颜色
        menu.setIndicatorColor(0xff32be78);
        // 设置Tab文字的颜色
        menu.setTextColor(0xff333333);
        //设置选中文字颜色
        menu.setSelectedTextColor(0xff32be78);
        // 取消点击Tab时的背景色
        menu.setTabBackground(0);
        // Tab titles keep the case of the campus names.
        menu.setAllCaps(false);
    }

    @Override
    public void pageChange(int position) {
        // Carries the current filter to the newly selected campus's fragment, so switching tabs
        // does not reset it.
        classFragments.get(position).setType(type);
    }

    /**
     * Needs at least four counts, indexed as all, created, joined, other; fewer or null leaves
     * popupWindow unchanged.
     */
    private void initPopupWindow(List<String> num) {
        if (num == null || num.size() < 4)
            return;
        popupWindow = new CustomPopupWindow(rightTv);
        View parent = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout content = (LinearLayout) parent.findViewById(R.id.content);
        content.removeAllViews();
        List<ClassNum> classNumList = new ArrayList<>();
        // The popup lists the three filters other than the active one; for example with type 2 it
        // shows entries 0, 1 and 3, each with its count from num.
        if (type == 0) {
            classNumList.add(getClassNum(1, num.get(1)));
            classNumList.add(getClassNum(2, num.get(2)));
            classNumList.add(getClassNum(3, num.get(3)));
        } else if (type == 1) {
            classNumList.add(getClassNum(0, num.get(0)));
            classNumList.add(getClassNum(2, num.get(2)));
            classNumList.add(getClassNum(3, num.get(3)));
        } else if (type == 2) {
            classNumList.add(getClassNum(0, num.get(0)));
            classNumList.add(getClassNum(1, num.get(1)));
            classNumList.add(getClassNum(3, num.get(3)));
        } else if (type == 3) {
            classNumList.add(getClassNum(0, num.get(0)));
            classNumList.add(getClassNum(1, num.get(1)));
            classNumList.add(getClassNum(2, num.get(2)));
        }
        if (classNumList != null) {
            for (int i = 0; i < classNumList.size(); i++) {
                final ClassNum tag = classNumList.get(i);
                View v = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
                // Row backgrounds follow position: with three rows the first gets the top shape,
                // the second the center one and the last the bottom one.
                if (i == 0)
                    v.setBackgroundResource(R.drawable.choose_top_bg);
                else if (i < classNumList.size() - 1)
                    v.setBackgroundResource(R.drawable.choose_center_bg);
                else
                    v.setBackgroundResource(R.drawable.choose_bottom_bg);
                TextView textView = (TextView) v.findViewById(R.id.name);
                textView.setText(classNumList.get(i).text);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picking a row closes the popup, shows the filter's label on the title
                        // text, applies it to the visible page and remembers it for later pages
                        // and the next popup.
                        if (popupWindow != null)
                            popupWindow.dismiss();
                        rightTv.setText(tag.name);
                        classFragments.get(viewpager.getCurrentItem()).setType(tag.type);
                        type = tag.type;
                    }
                });
                content.addView(v);
            }
        }
        parent.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(parent);
    }

    /**
     * Maps index 0 to 3 onto a label, a type equal to the index and a display text formatted from
     * a string resource with str; any other index returns a ClassNum with none of these set.
     */
    private ClassNum getClassNum(int i, String str) {
        ClassNum classNum = new ClassNum();
        switch (i) {
            case 0:
                classNum.name = "全部";
                classNum.type = 0;
                classNum.text = getString(R.string.all, str);
                break;
            case 1:
                classNum.name = "我创建的";
                classNum.type = 1;
                classNum.text = getString(R.string.create, str);
                break;
            case 2:
                classNum.name = "我加入的";
                classNum.type = 2;
                classNum.text = getString(R.string.join, str);
                break;
            case 3:
                classNum.name = "其他";
                classNum.type = 3;
                classNum.text = getString(R.string.other, str);
                break;
        }
        return classNum;
    }

    /**
     * Always returns four strings: the total, created, joined and other counts, all "0" when list
     * is null. The total counts distinct class_id values across the three lists, so a class both
     * created and joined counts once; for example create {A, B}, join {B, C} and other null give
     * ["3", "2", "2", "0"].
     */
    private List<String> getNum(ClassList list) {
        List<String> strings = new ArrayList<>();
        strings.add("0");
        strings.add("0");
        strings.add("0");
        strings.add("0");
        if (list != null) {
            List<ClassInfo> infos = new ArrayList<>();
            changeClass(list.create, infos);
            changeClass(list.join, infos);
            changeClass(list.other, infos);
            strings.set(0, String.valueOf(infos.size()));
            strings.set(1, list.create == null ? "0" : String.valueOf(list.create.size()));
            strings.set(2, list.join == null ? "0" : String.valueOf(list.join.size()));
            strings.set(3, list.other == null ? "0" : String.valueOf(list.other.size()));
        }
        return strings;
    }

    // Adds the classes of t to list, skipping those whose class_id is already there
    private void changeClass(List<ClassInfo> t, List<ClassInfo> list) {
        if (t != null) {
            for (ClassInfo classInfo : t) {
                boolean have = false;
                // Each candidate is compared with every class already collected, so the work grows
                // with the product of the two sizes.
                for (ClassInfo l : list) {
                    if (l.class_id.equals(classInfo.class_id)) {
                        have = true;
                        break;
                    }
                }
                if (!have) {
                    list.add(classInfo);
                }
            }
        }
    }

    /**
     * Hands out the fragments built in its constructor instead of creating them in getItem, so the
     * fragment list and pager indexes stay in step. instantiateItem records whichever instance the
     * pager actually holds, including restored ones.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm, ClassList classList) {
            super(fm);
            for (int i = 0; i < campus.size(); i++) {
                // Only the first fragment, built while the list is still empty, receives the
                // fetched ClassList and 0; later ones get their loop index and null.
                if (classFragments.size() == 0) {
                    classFragments.add(new ClassFragment(campus.get(i).school_id, 0, classList));
                } else {
                    classFragments.add(new ClassFragment(campus.get(i).school_id, i, null));
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return campus.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            Log.i("ClassPager", "getitem");
            Log.i("ClassPager", "setType");
            return classFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ClassFragment fragment = (ClassFragment) super.instantiateItem(container, position);
            classFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return classFragments.size();
        }
    }
}
