/*
 * Shows the top level of the gallery menu as a tab strip, with one tab per sort; each tab shows a
 * GallerySecondMenuFragment built from that sort's children. onCreate first builds the tabs from
 * the buffered copy and then requests the sort list from the API. A successful reply is always
 * written to the buffer but is drawn only when nothing was drawn from the buffer, so a newer list
 * appears on the next launch. Fragments are created lazily per tab, and tabs are switched by
 * hiding every other fragment.
 */
package com.lanbelio.client.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GallerySortResult;
import com.lanbelio.client.courseware.view.PagerSlidingTabStrip;
import com.lanbelio.client.gallery.bean.GallerySort;
import com.lanbelio.client.gallery.fragment.GallerySecondMenuFragment;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.BufferSaver;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GalleryMainMenuActivity extends BaseActivity{
    /**
     * One slot per top-level sort, indexed like gallerySorts; a null slot means that tab's
     * fragment has not been created yet.
     */
    private GallerySecondMenuFragment[] secondMenuFragments;
    private String[] menu_1;
    /**
     * Created in getDataFromBuffer, which onCreate calls before getData, so the later onNext
     * callback can use it.
     */
    private BufferSaver<GallerySortResult> bufferSaver;
    /**
     * Stays null until a list is loaded; doFinishGetData treats null and empty alike as nothing
     * shown yet.
     */
    private List<GallerySort> gallerySorts;
    private PagerSlidingTabStrip menu;
    private View mainMenuFrameV;

    public static void start(Context context) {
        Intent intent = new Intent(context, GalleryMainMenuActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu = (PagerSlidingTabStrip) findViewById(R.id.menu);
        mainMenuFrameV = findViewById(R.id.mainMenuFrame);
        setTabBar("发现", null, "图库", R.drawable.icon_search,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GallerySearchActivity.start(GalleryMainMenuActivity.this);
                    }
                });
        getDataFromBuffer();
        getData();
    }

    private void getDataFromBuffer() {
        bufferSaver = new BufferSaver<>(this);
        // A null result means nothing is buffered for GALLERY_MENU, and the screen waits for the
        // network reply.
        GallerySortResult gallerySortResult = bufferSaver.get(BufferSaver.GALLERY_MENU);
        if (gallerySortResult != null) {
            gallerySorts = gallerySortResult.list == null ? new ArrayList<GallerySort>() : gallerySortResult.list;
            init();
        }
    }

    private void setTabsValue() {
        // 设置Tab的分割线是透明的
        menu.setDividerColor(0x00000000);
        // 设置Tab底部线的高度
        menu.setUnderlineHeight(Dimensions.dip2px(1));
        // With no indicator, only the text color marks the selected tab.
        menu.setIndicatorHeight(0);
        menu.setTextSize(Dimensions.dip2px(15));
        menu.setIndicatorColor(0xFF32BE78);
        menu.setTextColor(0xFF333333);
        menu.setSelectedTextColor(0xFF32BE78);
        menu.setTabBackground(0);

    }

    private void init() {
        int menu_1_size = gallerySorts.size();
        // With no sorts, no tabs are set and secondMenuFragments stays null, so the tab listener
        // is never attached.
        if (menu_1_size == 0) return;
        menu_1 = new String[menu_1_size];
        for (int i = 0; i < menu_1_size; i++) {
            menu_1[i] = gallerySorts.get(i).title;
        }
        secondMenuFragments = new GallerySecondMenuFragment[menu_1_size];
        // Tab positions match gallerySorts indexes, so the listener reads the sort and the
        // fragment slot at the same position.
        menu.setTabs(menu_1, new PagerSlidingTabStrip.OnTabClickListener() {

            @Override
            public void OnTabClick(int position) {
                GallerySort gallerySort = gallerySorts.get(position);
                // The first visit to a tab creates and adds its fragment; later visits only show
                // the existing one, which keeps its state.
                if (secondMenuFragments[position] == null) {
                    secondMenuFragments[position] = new GallerySecondMenuFragment();
                    secondMenuFragments[position].setGallerySorts(gallerySort.child);
                    addFragment(secondMenuFragments[position]);
                } else {
                    showFragment(secondMenuFragments[position]);
                }
            }
        });
        setTabsValue();
        // Always true after the early return above; the first tab's fragment is created at once so
        // content shows before any click.
        if (menu_1_size > 0) {
            secondMenuFragments[0] = new GallerySecondMenuFragment();
            secondMenuFragments[0].setGallerySorts(gallerySorts.get(0).child);
            addFragment(secondMenuFragments[0]);
        }
    }

    @Override
    protected int provideLayout() {
        return R.layout.gallery_activity_menu_main;
    }

    private void addFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content, fragment);
        // Every fragment already held, including earlier tabs, is hidden in the same transaction,
        // so only the new one stays visible.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    transaction.hide(f);
                }
            }
        }
        transaction.show(fragment);
        // commitAllowingStateLoss lets the commit run even after state has been saved, for example
        // when the reply arrives while the activity is stopped; the change may then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }


    private void showFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    transaction.hide(f);
                }
            }
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only a saved result can change the screen. The failure paths pass null with save false and
     * do nothing, so a cached menu stays as it is.
     */
    private void doFinishGetData(GallerySortResult gallerySortResult, boolean save) {
        if (save) {
            // Example: the buffer held 5 sorts, so init already ran; a new reply with 6 sorts is
            // saved but not drawn until the next launch.
            if (gallerySorts == null || gallerySorts.size() == 0) {
                gallerySorts = gallerySortResult.list == null ? new ArrayList<GallerySort>() : gallerySortResult.list;
                init();
            }
        }
    }

    private void getData(){
        // Requests the sorts for parent "0" on an io thread and delivers them on the main thread;
        // the subscription is handed to addSubscription.
        Subscription subscription = Api.getInstance().getGallerySort("0")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GallerySortResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        doFinishGetData(null, false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GallerySortResult gallerySortResult) {
                        // Status 0 is the success case: the old buffered copy is cleared before
                        // the new one is saved, and then the reply may be drawn.
                        if (gallerySortResult.status == 0) {
                            bufferSaver.clear(BufferSaver.GALLERY_MENU);
                            bufferSaver.save(gallerySortResult, BufferSaver.GALLERY_MENU);
                            doFinishGetData(gallerySortResult, true);
                        } else {
                            doFinishGetData(null, false);
                        }
                    }
                });
        super.addSubscription(subscription);
    }
}
