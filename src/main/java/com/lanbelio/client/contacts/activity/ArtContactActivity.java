/*
 * Shows the contact directory as expandable sections, one for each tag category, with sticky
 * headers and a fast scroller. An Rx chain fetches the first tag of each of three category types
 * on an IO thread. It adds a section on the main thread for each tag that has users, and builds
 * the RecyclerView only after the chain completes. In single-choice mode the activity registers
 * itself with MainApplication on create and removes itself on destroy. The title bar's "+" opens a
 * popup menu of Tag entries ("口令进群").
 */
package com.lanbelio.client.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ArtContactAdapter;
import com.lanbelio.client.contacts.adapters.services.DatabaseService;
import com.lanbelio.client.contacts.bean.ArtTagCatetory;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.im.activity.CodeJoinGroupActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.widget.CustomPopupWindow;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ArtContactActivity extends BaseActivity implements FastScroller.OnScrollStateChangeListener, FlexibleAdapter.OnUpdateListener {

    private static final String TAG = ArtContactActivity.class.getSimpleName();
    private ArtContactAdapter mAdapter;
    /**
     * Weak reference so that the application-level task list does not keep this activity alive;
     * the same object is passed to both pushTask and removeTask.
     */
    private WeakReference<Activity> owner;
    /**
     * Mode read from the "contacts_type" extra; it decides task registration and is passed to the
     * adapter.
     */
    private int mContactsType;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ArtContactActivity.class);
        intent.putExtra("contacts_type", type);
        context.startActivity(intent);
    }
    //创建一个集合
    private List<AbstractFlexibleItem> mItems = new ArrayList<>();

    public static final int CONTACTS_TYPE_NORMAL = 1;
    public static final int CONTACTS_TYPE_CHOOSE_SINGLE = 2;

    private RecyclerView mRecyclerView;

    private Subscription mSubscription;

    private CustomPopupWindow popupWindow;

    private List<Tag> list = new ArrayList<>();

    @Override
    protected int provideLayout() {
        return R.layout.fragment_recycler_view;
    }

    /**
     * Three category types (1, 2, 3), each queried in turn, so sections appear in this order when
     * present.
     */
    private ArtTagCatetory[] cates = new ArtTagCatetory[]{
            new ArtTagCatetory(1,""),
            new ArtTagCatetory(2,""),
            new ArtTagCatetory(3,"")
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        owner = new WeakReference<Activity>(this);
        // 初始化
        initViews();
        // 初始化List
        initData(savedInstanceState);
    }

    private void initViews() {
        setTabBar("艺信", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "通讯录", R.drawable.icon_function_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showDropDown(0, 0);
            }
        });
        // The "+" menu holds the entries of initTag, built once here.
        initTag();
        initPopupWindow(rightIV2);
    }

    private void initData(Bundle savedInstanceState) {
        // Defaults to 1, CONTACTS_TYPE_NORMAL, when the extra is missing.
        mContactsType = getIntent().getIntExtra("contacts_type", CONTACTS_TYPE_NORMAL);
        if (CONTACTS_TYPE_CHOOSE_SINGLE == mContactsType) {
            MainApplication.getInstance().pushTask(owner);
        }
        mSubscription = Observable.from(cates)
                .map(new Func1<ArtTagCatetory, ArtTagEntity>() {
                    @Override
                    public ArtTagEntity call(ArtTagCatetory artTagCatetory) {
                        // Runs on the IO scheduler; only the first tag of the type is used, and
                        // null is emitted when none exist.
                        List<ArtTagEntity> tagEntities = ArtContactDB.getInstance().fetchTagsByType(artTagCatetory.realmGet$type());
                        if (tagEntities != null && tagEntities.size() > 0) {
                            return tagEntities.get(0);
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArtTagEntity>() {
                    @Override
                    public void onCompleted() {
                        // Runs after all three categories are processed, so the adapter is built
                        // once with the complete item list.
                        initializeRecyclerView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fetch tags failed", e);
                        initializeRecyclerView();
                    }

                    @Override
                    public void onNext(ArtTagEntity artTagEntity) {
                        // Skips null results and tags with no users, so a category with no members
                        // gives no empty section.
                        if(artTagEntity!=null&&artTagEntity.realmGet$users().size()>0) {
                            mItems.add(DatabaseService.newExpandableSectionItem(artTagEntity));
                        }
                    }
                });
    }

    //开始在recycleView上显示
    private void initializeRecyclerView() {

        // The contacts type lets the adapter act differently in single-choice mode.
        mAdapter = new ArtContactAdapter(this, mItems, this, mContactsType);

        // 展开所有的data区域
        mAdapter.expandItemsAtStartUp()
                .setAutoCollapseOnExpand(false)
                .setAutoScrollOnExpand(false)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setNotifyMoveOfFilteredItems(true);

        mAdapter.setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(createNewLinearLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true); // Size of RV will not change
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter.setFastScroller((FastScroller) findViewById(R.id.fast_scroller),
                0xFFCCCCCC, this);
        mAdapter.setLongPressDragEnabled(false)
                .setHandleDragEnabled(false)
                .setSwipeEnabled(false)
                .setStickyHeaders(true)
                .showAllHeaders();


        // Called last, once the adapter is attached to the RecyclerView and configured.
        mAdapter.addHeader();
    }

    /**
     * Protected so that a subclass can supply another layout manager; the default supports smooth
     * scrolling to a position.
     */
    protected LinearLayoutManager createNewLinearLayoutManager() {
        return new SmoothScrollLinearLayoutManager(this);
    }

    @Override
    public void onFastScrollerStateChange(boolean change) {

    }

    @Override
    public void onUpdateEmptyView(int size) {
        // Called with the count after a refresh or filter; the fast scroller is hidden when there
        // are no items.
        Log.d(TAG, "onUpdateEmptyView size=" + size);

        FastScroller fastScroller = (FastScroller) findViewById(R.id.fast_scroller);
        View emptyView = findViewById(R.id.empty_view);
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        if (emptyText != null) {
            if (size > 0) {
                fastScroller.setVisibility(View.VISIBLE);
                emptyView.setAlpha(0f);
            } else {
                emptyView.setAlpha(1f);
                fastScroller.setVisibility(View.GONE);
            }
        }
        if (mAdapter != null) {
            String s = (mAdapter.hasSearchText() ? "Filtered " : "Refreshed ") + size + " items in "
                    + mAdapter.getTime() + "ms";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        ArtContactDB.getInstance().close();
        // Removes the same weak reference that initData pushed, and only in the mode where it was
        // pushed.
        if (CONTACTS_TYPE_CHOOSE_SINGLE == mContactsType) {
            MainApplication.getInstance().removeTask(owner);
        }
    }


    /**
     * 初始化popupWindow
     */
    private void initPopupWindow(View v){
        // Builds the popup content anew each time: one row per Tag in list, each showing its icon
        // and title.
        popupWindow = new CustomPopupWindow(v);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout,null);

        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        content.removeAllViews();

        if(list!=null){
            for (int i = 0;i<list.size();i++){
                final Tag tag = list.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.im_popu_item_layout,null,false);
                ImageView icon = ((ImageView) itemView.findViewById(R.id.icon));
                TextView titleTV = ((TextView) itemView.findViewById(R.id.title));
                icon.setImageResource(tag.res);
                titleTV.setText(tag.title);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs the tag's own action first, then closes the popup.
                        tag.onClickListener.onClick(v);
                        if(popupWindow!=null){
                            popupWindow.dismiss();
                        }

                    }
                });
                content.addView(itemView);
            }
        }
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置布局
        popupWindow.setContentView(contentView);
    }


    /**
     * Each call appends another "口令进群" entry that opens CodeJoinGroupActivity, so calling it twice
     * shows the entry twice.
     */
    private void initTag(){

        Tag join = new Tag(R.drawable.icon_im_code_kouling, "口令进群", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeJoinGroupActivity.start(ArtContactActivity.this);
            }
        });
        list.add(join);

    }


    /**
     * Plain holder for one popup row: an icon resource id, a title and the action to run on click.
     */
    class Tag {
        public Tag(int res, String title, View.OnClickListener onClickListener) {
            this.res = res;
            this.title = title;
            this.onClickListener = onClickListener;
        }

        public int res;
        public String title;
        public View.OnClickListener onClickListener;
    }


}
