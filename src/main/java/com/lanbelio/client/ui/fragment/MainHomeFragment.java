/*
 * Runs the home screen: a banner header, a grid of content types, and a child fragment area that
 * changes with the selected type. getData asks Api for the home index on an io thread and handles
 * the result on the main thread. The recommendations go to drawHeaderView and the features go to
 * drawType. drawType loads each feature's normal and highlighted icons with Glide into
 * featureHashMap, keyed by the MD5 of the icon URL. checkFeatures creates or refreshes MyAdapter
 * once every key is present, and each selection, including the default one, runs doTypeClick,
 * which swaps the child fragment in R.id.content.
 */
package com.lanbelio.client.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.HomeIndexResult;
import com.lanbelio.client.home.AddressFragment;
import com.lanbelio.client.home.NewsFragment;
import com.lanbelio.client.home.SchoolFragment;
import com.lanbelio.client.home.TeacherFragment;
import com.lanbelio.client.home.adapter.BannerAdapter;
import com.lanbelio.client.home.bean.HomeFeatures;
import com.lanbelio.client.home.bean.HomeRecmddata;
import com.lanbelio.client.ui.activity.SchoolHomeActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.MD5;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.MySwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainHomeFragment extends BaseFragment {
    @Bind(R.id.refreshView)
    MySwipeRefreshLayout refreshView;

    @Bind(R.id.app_bar_layout)
    AppBarLayout app_bar_layout;

    @Bind(R.id.home_head)
    View headerView;
    @Bind(R.id.typeRecyclerView)
    RecyclerView typeRecyclerView;

    /**
     * Looked up from headerView the first time drawHeaderView gets data, then reused.
     */
    private ConvenientBanner<HomeRecmddata> convenientBanner;

    /**
     * The child fragment manager, set in onCreate; every transaction in doTypeClick is begun on
     * it.
     */
    FragmentManager fragmentManager;

    /**
     * True only when the banner has more than one page; it decides whether the banner turns by
     * itself.
     */
    private boolean canMove = true;

    /**
     * Read from the arguments in onCreate and passed to the home request and to every child
     * fragment.
     */
    private String studioHome;

    /**
     * parseArguments reads the arguments bundle in onCreate, so the fragment is meant to be built
     * through this factory.
     */
    public static MainHomeFragment newInstance(String studioHome) {
        MainHomeFragment fragment = new MainHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("studioHome", studioHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_homepage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so studioHome is set by the time the first getData request is
        // built.
        parseArguments();

        fragmentManager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Four columns per row, filled top to bottom.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        typeRecyclerView.setLayoutManager(gridLayoutManager);
        // Item spacing of 16 dip, converted to pixels by Dimensions.dip2px.
        typeRecyclerView.addItemDecoration(new SchoolHomeActivity.MyDecoration(Dimensions.dip2px(getContext(), 16.0F)));

        // Swipe-to-refresh is allowed only while the app bar is fully expanded: an offset of 0
        // enables it, and any negative offset, such as -40 partway through collapsing, disables
        // it.
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    if (refreshView != null) {
                        refreshView.setEnabled(true);
                    }
                } else {
                    if (refreshView != null) {
                        refreshView.setEnabled(false);
                    }
                }
            }
        });
        // A pull-to-refresh reruns the whole home request.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        // The first load starts as soon as the views are bound.
        getData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void parseArguments() {
        studioHome = getArguments().getString("studioHome");
    }


    /**
     * Requests the home index with the fixed arguments "1", "20" and 0 plus studioHome. The work
     * is subscribed on the io scheduler and results are observed on the main thread, so the
     * callbacks may touch views. The subscription is handed to addSubscription.
     */
    public void getData() {
        System.out.println("userid=" + GlobalConstants.userid);
        Subscription subscription = Api.getInstance().getHomeIndex("1", "20", 0, studioHome)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeIndexResult>() {
                    @Override
                    public void onCompleted() {
                        // Stops the refresh spinner once the stream ends.
                        if (refreshView.isRefreshing()) {
                            refreshView.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request, both sections get null, which hides the header and
                        // the grid.
                        drawHeaderView(null);

                        drawType(null);

                        if (refreshView.isRefreshing()) {
                            refreshView.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(HomeIndexResult homeIndexResult) {
                        // Only status 0 draws data. Any other status hides both sections and shows
                        // the server's msg as a toast.
                        if (homeIndexResult.status == 0) {
                            if (homeIndexResult != null && homeIndexResult.recmddata != null &&
                                    homeIndexResult.recmddata.size() > 0) {
                                drawHeaderView(homeIndexResult.recmddata);
                            } else {
                                // An empty list hides the header just as null does, because
                                // drawHeaderView shows it only for a non-empty list.
                                drawHeaderView(new ArrayList<HomeRecmddata>());
                            }
                            if (homeIndexResult == null) {
                                drawType(null);
                            } else {
                                // features may be null or empty, and drawType then hides the grid.
                                drawType(homeIndexResult.features);
                            }
                        } else {
                            drawType(null);
                            drawHeaderView(null);
                            ShowUtils.toast(homeIndexResult.msg);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Grid adapter for the home features. currentPosition marks the selected item, which is drawn
     * with its icon_light image, and every other item uses icon. Bitmaps are not loaded here; they
     * are looked up in the shared map by the MD5 of the icon URL.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private onItemClickListener onItemClickListener;
        private List<HomeFeatures> myList = null;
        /**
         * Index of the selected item; it starts at 0 and survives refreshData while it is still in
         * range.
         */
        private int currentPosition = 0;

        /**
         * Read once per adapter, from the application context.
         */
        private int screenWidth = Dimensions.getWidth(MainApplication.getContext());
        private HashMap<String, Bitmap> bitmapHashMap;

        /**
         * Fires defaultClick for position 0 right away, so the first type's content is shown
         * without a tap. Callers pass a non-empty list, which checkFeatures ensures before it
         * builds the adapter.
         */
        public MyAdapter(List<HomeFeatures> myList, HashMap<String, Bitmap> bitmapHashMap, onItemClickListener defaultClick) {
            this.myList = myList;
            this.bitmapHashMap = bitmapHashMap;
            currentPosition = 0;
            if (defaultClick != null && myList != null) {
                defaultClick.onItemClick(currentPosition, myList.get(currentPosition));
            }
        }

        /**
         * Keeps the selection if it still fits the new list, else resets it to 0. For example, a
         * selection of 5 with a new list of 4 items becomes 0. It then fires defaultClick for that
         * position so the child content reloads. It does not notify itself; checkFeatures calls
         * notifyDataSetChanged after it.
         */
        public void refreshData(List<HomeFeatures> myList, HashMap<String, Bitmap> bitmapHashMap, onItemClickListener defaultClick) {
            if (myList == null || currentPosition >= myList.size()) {
                currentPosition = 0;
            }
            this.myList = myList;
            this.bitmapHashMap = bitmapHashMap;

            if (defaultClick != null && myList != null) {
                defaultClick.onItemClick(currentPosition, myList.get(currentPosition));
            }
        }

        public void setOnItemClickListener(onItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item's root layout params from the XML are not
            // applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_type_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final HomeFeatures homeFeature = myList.get(position);
            holder.typeNameTv.setText(homeFeature.title);

            // The icon is a square 12.8% of the screen width; for example, 1080 px gives (int)
            // 138.24 = 138 px.
            int iconWidth = (int) (screenWidth * 0.128);
            holder.typeIcon.getLayoutParams().width = iconWidth;
            holder.typeIcon.getLayoutParams().height = iconWidth;

            // The key is built the same way MyTargetRequest stored the bitmap. An icon whose load
            // failed maps to null, so setImageBitmap gets null and shows no image.
            if (currentPosition == position) {
                String md5 = MD5.toMd5(homeFeature.icon_light);
                holder.typeIcon.setImageBitmap(bitmapHashMap.get(md5));
            } else {
                String md5 = MD5.toMd5(homeFeature.icon);
                holder.typeIcon.setImageBitmap(bitmapHashMap.get(md5));
            }

            // A tap on the item that is already selected does nothing. Otherwise the selection
            // moves, the whole grid is redrawn so the old and new items swap icons, and then the
            // listener runs.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentPosition != position) {
                            currentPosition = position;
                            notifyDataSetChanged();
                            onItemClickListener.onItemClick(position, homeFeature);
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid.
            return myList != null ? myList.size() : 0;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView typeIcon;
            public TextView typeNameTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                typeIcon = (ImageView) itemView.findViewById(R.id.typeIcon);
                typeNameTv = (TextView) itemView.findViewById(R.id.typeNameTv);
            }
        }

        /**
         * Called with the grid position and the feature at that position.
         */
        interface onItemClickListener {
            void onItemClick(int position, HomeFeatures homeFeature);
        }
    }

    MyAdapter adapter;
    GridLayoutManager gridLayoutManager;

    /**
     * Grid position of the child fragment being shown; it is also the key into fragmentMap.
     */
    int currentPage = 0;
    /**
     * The child fragment on screen; the next switch hides it.
     */
    Fragment currentFragment;
    /**
     * Caches one child fragment per grid position. An entry is reused only if it has the class
     * that the feature's showtype requires.
     */
    private HashMap<Integer, Fragment> fragmentMap = new HashMap<>();
    /**
     * The latest feature list; checkFeatures tests it for completeness.
     */
    List<HomeFeatures> myHomeFeatures = null;

    /**
     * Bitmap per MD5 of icon URL. A key whose value is null marks a failed load, which still
     * counts as done.
     */
    HashMap<String, Bitmap> featureHashMap = new HashMap<>();

    /**
     * Glide target that remembers its URL so the result can be stored under that URL's key. Each
     * finished load, good or failed, reruns checkFeatures.
     */
    public class MyTargetRequest extends SimpleTarget<Bitmap> {
        private String url;

        public MyTargetRequest(String url) {
            this.url = url;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // Uses the same MD5-of-URL key that checkFeatures and the adapter look up.
            String md5 = MD5.toMd5(url);
            featureHashMap.put(md5, resource);
            checkFeatures();
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // A failed icon is stored as no bitmap so the grid can still be shown.
            featureHashMap.put(MD5.toMd5(url), null);
            checkFeatures();
        }
    }

    // Shows the type grid once both icons of every feature have loaded or failed.
    public boolean checkFeatures() {
        // An empty feature list never shows the grid; otherwise every icon key must be present.
        if (myHomeFeatures != null && !myHomeFeatures.isEmpty()) {
            // Three features need six keys, or fewer if URLs repeat, since the same URL always
            // gives the same key. The loop stops at the first missing key.
            boolean ok = true;
            for (HomeFeatures s : myHomeFeatures) {
                String icon_md5 = MD5.toMd5(s.icon);
                String icon_light_md5 = MD5.toMd5(s.icon_light);
                if (!featureHashMap.containsKey(icon_md5) || !featureHashMap.containsKey(icon_light_md5)) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                typeRecyclerView.setVisibility(View.VISIBLE);
                // The first complete set builds the adapter, which selects position 0 at once.
                // Later sets go through refreshData, which keeps the current selection where it
                // can.
                if (adapter == null) {
                    adapter = new MyAdapter(myHomeFeatures, featureHashMap, new MyAdapter.onItemClickListener() {
                        @Override
                        public void onItemClick(int position, HomeFeatures homeFeature) {
                            doTypeClick(position, homeFeature);
                        }
                    });
                    typeRecyclerView.setAdapter(adapter);
                    // Tap handling goes through the same doTypeClick as the default selection.
                    adapter.setOnItemClickListener(new MyAdapter.onItemClickListener() {
                        @Override
                        public void onItemClick(int position, HomeFeatures homeFeature) {
                            doTypeClick(position, homeFeature);
                        }
                    });
                } else {
                    adapter.refreshData(myHomeFeatures,featureHashMap, new MyAdapter.onItemClickListener() {
                        @Override
                        public void onItemClick(int position, HomeFeatures homeFeature) {
                            doTypeClick(position, homeFeature);
                        }
                    });
                    // Needed because refreshData swaps the list and map without notifying the
                    // view.
                    adapter.notifyDataSetChanged();
                }
            }
            // Tells the caller whether the grid was shown this time.
            return ok;
        }
        return false;
    }

    /**
     * Stores the list and starts two icon loads per feature. The grid is shown later, from
     * checkFeatures, once every load has finished. A null or empty list hides the grid instead.
     */
    public void drawType(List<HomeFeatures> homeFeatures) {
        myHomeFeatures = homeFeatures;
        if (homeFeatures != null && homeFeatures.size() > 0) {
            // Clearing makes checkFeatures wait for this response's loads rather than pass on
            // bitmaps kept from an earlier one.
            featureHashMap.clear();
            for (int i = 0; i < myHomeFeatures.size(); i++) {
                HomeFeatures homeType = myHomeFeatures.get(i);

                String icon = homeType.icon;
                String icon_light = homeType.icon_light;
                // Both normal and highlighted icons are fetched; the grid stays hidden until every
                // one has loaded or failed.
                Glide.with(getActivity()).load(icon)
                        .asBitmap()
                        .into(new MyTargetRequest(icon));
                Glide.with(getActivity()).load(icon_light)
                        .asBitmap()
                        .into(new MyTargetRequest(icon_light));
            }
        } else {
            typeRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows the banner for a non-empty list and hides the header for null or empty. The header's
     * size is set again on every call.
     */
    private void drawHeaderView(List<HomeRecmddata> images) {
        if (headerView != null && images != null && images.size() > 0) {
            headerView.setVisibility(View.VISIBLE);
            if (images != null && images.size() > 1) {
                canMove = true;
            } else {
                canMove = false;
            }
            if (convenientBanner == null) {
                convenientBanner = (ConvenientBanner<HomeRecmddata>) ButterKnife.findById(headerView, R.id.convenientBanner);
            }

            // Height is 0.6237942 of the screen width minus 30 dip. For example, a width of 1080
            // gives 673.7, and if 30 dip converts to 90 px that leaves 583.7, cast to 583.
            float imageW = GlobalConstants.screenWidth;
            float imageH = 0.6237942F * imageW - Dimensions.dip2px(30.0F);

            // Replaces the header's layout params each time; these are AppBarLayout params,
            // matching its parent.
            AppBarLayout.LayoutParams param = new AppBarLayout.LayoutParams((int) imageW, (int) imageH);
            headerView.setLayoutParams(param);

            convenientBanner.setPages(new BannerAdapter(getContext()), images);
            convenientBanner.setPageIndicator(new int[]{R.drawable.indicator_unselected_radius,
                    R.drawable.indicator_selected_radius});

            // With several pages the banner turns every 3000 ms and can be swiped; a single page
            // does neither.
            if (canMove) {
                convenientBanner.startTurning(3000);
                convenientBanner.setManualPageable(true);
            } else {
                convenientBanner.setManualPageable(false);
                convenientBanner.stopTurning();
            }
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the child fragment type from showtype: 0 is news with articletype, 1 is school with
     * imagetype, 2 is teacher with imagetype, and 3 is address with no parameter. Each case hides
     * the current child, then either shows the cached fragment for this position and calls
     * refreshData on it, or creates one, adds it to R.id.content and caches it. For an unknown
     * showtype, or a missing or negative type, the begun transaction is never committed, so the
     * screen stays as it was.
     */
    public void doTypeClick(int position, HomeFeatures homeFeature) {
        if (homeFeature != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            switch (homeFeature.showtype) {
                case 0:
                    // A negative articletype leaves the current child on screen.
                    if (homeFeature.param != null && homeFeature.param.articletype >= 0) {
                        if (currentFragment != null) {
                            fragmentTransaction.hide(currentFragment);
                        }

                        currentPage = position;
                        NewsFragment mFragment = null;
                        // A cached fragment of another class at this position is not reused; a new
                        // one is added and takes its place in the map.
                        if (fragmentMap.get(currentPage) != null && fragmentMap.get(currentPage) instanceof NewsFragment) {
                            mFragment = (NewsFragment) fragmentMap.get(currentPage);
                            // commitAllowingStateLoss lets the switch go through even after the
                            // activity has saved its state.
                            fragmentTransaction.show(mFragment).commitAllowingStateLoss();
                            mFragment.refreshData(studioHome, homeFeature.param.articletype);
                        } else {
                            mFragment = NewsFragment.newInstance(studioHome);
                            mFragment.setArticletype(homeFeature.param.articletype);
                            fragmentTransaction.add(R.id.content, mFragment);
                            fragmentTransaction.commitAllowingStateLoss();

                            fragmentMap.put(currentPage, mFragment);
                        }
                        currentFragment = mFragment;
                    }
                    break;
                case 1:
                    // Same flow as case 0, but driven by imagetype and SchoolFragment.
                    if (homeFeature.param != null && homeFeature.param.imagetype >= 0) {
                        if (currentFragment != null) {
                            fragmentTransaction.hide(currentFragment);
                        }

                        currentPage = position;
                        SchoolFragment mFragment = null;
                        if (fragmentMap.get(currentPage) != null && fragmentMap.get(currentPage) instanceof SchoolFragment) {
                            mFragment = (SchoolFragment) fragmentMap.get(currentPage);
                            fragmentTransaction.show(mFragment).commitAllowingStateLoss();
                            mFragment.refreshData(studioHome, homeFeature.param.imagetype);
                        } else {
                            mFragment = SchoolFragment.newInstance(studioHome);
                            mFragment.setImagetype(homeFeature.param.imagetype);
                            fragmentTransaction.add(R.id.content, mFragment);
                            fragmentTransaction.commitAllowingStateLoss();
                            fragmentMap.put(currentPage, mFragment);
                        }
                        currentFragment = mFragment;
                    }
                    break;
                case 2:
                    // Same checks as case 1, but opens TeacherFragment.
                    if (homeFeature.param != null && homeFeature.param.imagetype >= 0) {
                        if (currentFragment != null) {
                            fragmentTransaction.hide(currentFragment);
                        }

                        currentPage = position;
                        TeacherFragment mFragment = null;
                        if (fragmentMap.get(currentPage) != null && fragmentMap.get(currentPage) instanceof TeacherFragment) {
                            mFragment = (TeacherFragment) fragmentMap.get(currentPage);
                            fragmentTransaction.show(mFragment).commitAllowingStateLoss();
                            mFragment.refreshData(studioHome, homeFeature.param.imagetype);
                        } else {
                            mFragment = TeacherFragment.newInstance(studioHome);
                            mFragment.setImagetype(homeFeature.param.imagetype);
                            fragmentTransaction.add(R.id.content, mFragment);
                            fragmentTransaction.commitAllowingStateLoss();

                            fragmentMap.put(currentPage, mFragment);
                        }

                        currentFragment = mFragment;
                    }
                    break;
                case 3:
                    // Address content has no type parameter, so only the feature itself is
                    // checked.
                    if (homeFeature != null) {
                        if (currentFragment != null) {
                            fragmentTransaction.hide(currentFragment);
                        }

                        currentPage = position;
                        AddressFragment mFragment = null;
                        if (fragmentMap.get(currentPage) != null && fragmentMap.get(currentPage) instanceof AddressFragment) {
                            mFragment = (AddressFragment) fragmentMap.get(currentPage);
                            fragmentTransaction.show(mFragment).commitAllowingStateLoss();

                            // Only studioHome is passed again on refresh.
                            mFragment.refreshData(studioHome);
                        } else {
                            mFragment = AddressFragment.newInstance(studioHome);

                            fragmentTransaction.add(R.id.content, mFragment);
                            fragmentTransaction.commitAllowingStateLoss();

                            fragmentMap.put(currentPage, mFragment);
                        }

                        currentFragment = mFragment;
                    }
                    break;
            }
        }
    }
}
