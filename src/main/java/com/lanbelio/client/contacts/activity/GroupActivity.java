/*
 * The user's group chats on two tabs, each a GroupFragment: the ordinary groups and the class
 * groups. A tab's title shows the count of its groups once its fragment has loaded them (the
 * fragment posts a GroupEvent). The contacts type is handed on to the fragments: 1 opens a tapped
 * group's chat, 2 (picking where to forward) forwards to it, and this screen is then pushed as a
 * task for the forward to close.
 */
package com.lanbelio.client.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.fragment.GroupFragment;
import com.lanbelio.client.courseware.view.PagerSlidingTabStrip;
import com.lanbelio.client.event.GroupEvent;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Dimensions;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class GroupActivity extends BaseActivity {

    /** Tab titles by GroupFragment param: 0 the ordinary groups, 1 the class groups. */
    private static final String[] TITLES = {"群聊", "班级群"};

    private final String[] mTitles = TITLES.clone();
    private PagerSlidingTabStrip menu;
    private int mContactsType;
    private WeakReference<Activity> owner;

    public static void start(Context context, int contactsType) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("contacts_type", contactsType);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.contacts_activity_group;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mContactsType = getIntent().getIntExtra("contacts_type", ArtContactActivity.CONTACTS_TYPE_NORMAL);
        if (ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE == mContactsType) {
            owner = new WeakReference<Activity>(this);
            MainApplication.getInstance().pushTask(owner);
        }
        setTabBar("通讯录", null, "群聊", "", null);

        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return GroupFragment.newInstance(position, mContactsType);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        menu = (PagerSlidingTabStrip) findViewById(R.id.menu);
        menu.setViewPager(viewpager, null);
        menu.setDividerColor(Color.TRANSPARENT);
        menu.setUnderlineHeight(Dimensions.dip2px(1));
        menu.setIndicatorHeight(Dimensions.dip2px(2));
        menu.setTextSize(Dimensions.dip2px(15));
        menu.setIndicatorColor(0xff32be78);
        menu.setTextColor(0xff333333);
        menu.setSelectedTextColor(0xff32be78);
        menu.setTabBackground(0);
    }

    /** A fragment's group count, shown in its tab's title, e.g. "班级群(3)". */
    public void onEventMainThread(GroupEvent event) {
        mTitles[event.position] = TITLES[event.position] + "(" + event.size + ")";
        menu.setTabs(mTitles, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (owner != null) {
            MainApplication.getInstance().removeTask(owner);
        }
    }
}
