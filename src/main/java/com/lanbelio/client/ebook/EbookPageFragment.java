/*
 * Builds one page of the e-book screen: a TabLayout over a ViewPager whose tabs are categories,
 * loaded with getEbookCategorys for the mall type or getEbookCollect for the shelf type. The type
 * comes from the KEY_TYPE argument and is also appended to TAB_KEY, so each type caches its last
 * usable tab list as JSON in SpUtils. That cache is read back on a request error, and also when
 * the mall reply has no categories or the shelf reply has a non-zero status. mCategories feeds the
 * PagerAdapter, which builds one EbookListFragment per category. Page swipes are reported to the
 * host activity, and a shelf page reloads its tabs on AddBookInShelfEvent.
 */
package com.lanbelio.client.ebook;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.lanbelio.client.R;
import com.lanbelio.client.ebook.event.AddBookInShelfEvent;
import com.lanbelio.client.ebook.model.EbookCategory;
import com.lanbelio.client.ebook.model.EbookCategoryReqResult;
import com.lanbelio.client.ebook.model.EbookListReqResult;
import com.lanbelio.client.ebook.request.EbookApi;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EbookPageFragment extends BaseFragment {
    public static final int TYPE_BOOKMALL = 1;//书城
    public static final int TYEP_BOOKSHELF = 2;//书架
    public static final String KEY_TYPE = "key_type";

    /**
     * Gets the type appended in onCreate, e.g. "EBOOK_TAB2" for the shelf, so mall and shelf
     * caches never overwrite each other.
     */
    public String TAB_KEY = "EBOOK_TAB";
    /**
     * Only a default; onCreate overwrites it from the arguments.
     */
    private int type = TYPE_BOOKMALL;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private EbookCurrentCategoryChangeListener mChangeTabListener;

    /**
     * Read by the adapter and rewritten by the request callbacks, which all run on the main
     * thread.
     */
    private List<EbookCategory> mCategories = new ArrayList<>();

    /**
     * Builds the same argument bundle that onCreate expects, with the type stored under KEY_TYPE.
     */
    public static EbookPageFragment getInstance(int type) {
        EbookPageFragment page = new EbookPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EbookPageFragment.KEY_TYPE, type);
        page.setArguments(bundle);
        return page;
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_ebook_page;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this runs; getInstance sets them.
        type = getArguments().getInt(KEY_TYPE);
        // onCreate runs once per instance, so the suffix is appended only once.
        TAB_KEY = TAB_KEY + type;

        // The host must be EbookMainActivity; any other activity makes this cast throw
        // ClassCastException.
        mChangeTabListener = (EbookMainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(provideLayout(), container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // The child fragment manager makes the list fragments belong to this page rather than to
        // the activity.
        mAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("EbookPageFragment", "type = " + type + "catid = " + mCategories.get(position).catId + "position = " + position);
                // Reports the newly selected category id; the activity keeps it only for the shelf
                // type.
                mChangeTabListener.onCategoryChange(type, mCategories.get(position).catId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tied to the view's lifetime, so AddBookInShelfEvent is handled only while the view
        // exists; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has created mAdapter, because every callback
        // path calls mAdapter.notifyDataSetChanged.
        if (type == TYEP_BOOKSHELF) {
            getShelfTab();
        } else {
            getTab();
        }
    }

    public void onEventMainThread(AddBookInShelfEvent event) {
        if (type == TYEP_BOOKSHELF)
            getShelfTab();
    }

    private void getTab() {
        Subscription subscription = EbookApi.getInstance().getEbookCategorys().subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EbookCategoryReqResult>() {
                    @Override
                    public void onCompleted() {
                        // onNext has already filled mCategories, so the pager is refreshed once
                        // here; onCompleted does not run after onError, which refreshes on its
                        // own.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ShowUtils.toast("请求失败");
                        // An empty string means nothing was cached, so the tabs stay as they were.
                        String resultStr = SpUtils.getString(TAB_KEY, "");
                        if (!TextUtils.isEmpty(resultStr)) {
                            EbookCategoryReqResult resultBean = new GsonBuilder().create().fromJson(resultStr, EbookCategoryReqResult.class);
                            mCategories.clear();
                            mCategories.addAll(resultBean.ebookCategories);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNext(EbookCategoryReqResult result) {
                        // A non-zero status on the mall page is left unhandled: no toast, no cache
                        // fallback, and tabs unchanged.
                        if (result.status == 0) {//成功
                            if (result.ebookCategories != null && !result.ebookCategories.isEmpty()) {
                                // The whole reply is cached only when it holds categories, so the
                                // cache never stores an empty tab list.
                                SpUtils.putString(TAB_KEY, new GsonBuilder().create().toJson(result));
                                mCategories.clear();
                                mCategories.addAll(result.ebookCategories);
                            } else {
                                // A successful reply with no categories falls back to the cached
                                // tab list.
                                ShowUtils.toast(result.msg);
                                String resultStr = SpUtils.getString(TAB_KEY, "");
                                if (!TextUtils.isEmpty(resultStr)) {
                                    EbookCategoryReqResult resultBean = new GsonBuilder().create().fromJson(resultStr, EbookCategoryReqResult.class);
                                    mCategories.clear();
                                    mCategories.addAll(resultBean.ebookCategories);
                                }
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }


    private void getShelfTab() {
        Subscription subscription = EbookApi.getInstance().getEbookCollect("0", 1, 20).subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EbookListReqResult>() {
                    @Override
                    public void onCompleted() {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ShowUtils.toast("请求失败");
                        String resultStr = SpUtils.getString(TAB_KEY, "");
                        if (!TextUtils.isEmpty(resultStr)) {
                            EbookCategoryReqResult resultBean = new GsonBuilder().create().fromJson(resultStr, EbookCategoryReqResult.class);
                            mCategories.clear();
                            mCategories.addAll(resultBean.ebookCategories);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNext(EbookListReqResult result) {
                        if (result.status == 0) {//成功
                            // The shelf always shows the 全部 tab first, even when the reply holds
                            // no categories.
                            mCategories.clear();
                            mCategories.add(generateDefaultTab());
                            if (result.ebookCategories != null && !result.ebookCategories.isEmpty()) {
                                mCategories.addAll(result.ebookCategories);
                                // The cached copy gets the default tab at the front, so tabs
                                // restored from the cache come back in the same order.
                                result.ebookCategories.add(0, generateDefaultTab());

                                // Written only when categories came back, so an empty shelf reply
                                // leaves the earlier cache in place.
                                SpUtils.putString(TAB_KEY, new GsonBuilder().create().toJson(result));
                            }
                        } else {
                            // A failed status shows the server message and restores the cached
                            // tabs, which already include the 全部 tab.
                            ShowUtils.toast(result.msg);
                            String resultStr = SpUtils.getString(TAB_KEY, "");
                            if (!TextUtils.isEmpty(resultStr)) {
                                EbookCategoryReqResult resultBean = new GsonBuilder().create().fromJson(resultStr, EbookCategoryReqResult.class);
                                mCategories.clear();
                                mCategories.addAll(resultBean.ebookCategories);
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }


    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.i("EbookPageFragment1", "type = " + type + "catid = " + mCategories.get(position).catId + "position = " + position);
            // Each page is a list fragment for one category id, carrying this page's type.
            return EbookListFragment.getInstance(mCategories.get(position).catId, type);
        }

        @Override
        public long getItemId(int position) {
            // Using the category id instead of the position lets FragmentPagerAdapter find an
            // existing fragment for the same category after the tab list is reloaded.
            return mCategories.get(position).catId.hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged re-check every page, so pages for removed
            // or reordered categories are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null or empty name gives a blank tab title instead of a missing one.
            return TextUtils.isEmpty(mCategories.get(position).catName) ? "" : mCategories.get(position).catName;
        }
    }

    private EbookCategory generateDefaultTab() {
        // Id "0" matches the activity's starting mCurrentShelfTabCatId, so select-all before any
        // swipe applies to this tab.
        return new EbookCategory("0", "全部");
    }


    /**
     * Implemented by EbookMainActivity, which onCreate casts the host activity to.
     */
    interface EbookCurrentCategoryChangeListener {
        void onCategoryChange(int type, String catId);
    }
}
