/*
 * Shows the user's contact directory as a list with sticky headers and a fast scroller, built from
 * the contacts stored in ArtContactDB, plus a drop-down menu of group actions behind the tab bar's
 * right icon. onCreate registers for EventBus events, builds the views and the menu, loads
 * whatever the database already holds, and then asks ContactsManager for a fresh fetch. The first
 * load creates the adapter around mItems. Later loads are triggered when an ArtContactFreshEvent
 * fetch completes, and they swap the adapter's data set instead; isFirst tells the two cases
 * apart. onDestroy unregisters from EventBus and closes the shared database instance.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.ContactsManager;
import com.lanbelio.client.contacts.adapters.ArtTeacherContactAdapter;
import com.lanbelio.client.contacts.adapters.items.HeaderItem;
import com.lanbelio.client.contacts.adapters.services.DatabaseService;
import com.lanbelio.client.contacts.bean.ArtContactsEntity;
import com.lanbelio.client.contacts.bean.ArtTagCatetory;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.event.ArtContactFreshEvent;
import com.lanbelio.client.event.ContactsChangeEvent;
import com.lanbelio.client.im.activity.CodeJoinGroupActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.CustomPopupWindow;

import de.greenrobot.event.EventBus;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 艺术的通讯录
 */
public class ArtTeacherContactActivity extends BaseActivity implements FastScroller.OnScrollStateChangeListener,
        FlexibleAdapter.OnUpdateListener {

    private static final String TAG = ArtTeacherContactActivity.class.getSimpleName();

    /* Adapter */
    private List<AbstractFlexibleItem> mItems;
    private ArtTeacherContactAdapter mAdapter;
    /**
     * Last result of ArtContactDB.fetContacts(); when it is null or empty, the list gets no
     * sections at all.
     */
    private List<ArtContactsEntity> contacts;
    /**
     * Read from the "contacts_type" extra in initViews, with CONTACTS_TYPE_NORMAL as the fallback,
     * and passed to the adapter when it is created.
     */
    private int mContactsType;
    RecyclerView mRecyclerView;


    private CustomPopupWindow popupWindow;

    private Subscription subscription;

    public static final int CONTACTS_TYPE_NORMAL = 1;


    public static void start(Context context, int contactsType) {
        Intent intent = new Intent(context, ArtTeacherContactActivity.class);
        intent.putExtra("contacts_type", contactsType);
        context.startActivity(intent);
    }

    private WeakReference<Activity> activity;

    @Override
    protected int provideLayout() {
        return R.layout.activity_teacher_contacts;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        activity = new WeakReference<Activity>(this);

        // The application is given only a weak reference, so holding it there does not stop this
        // activity from being collected.
        MainApplication.getInstance().pushTask(activity);

        // Order matters: initViews creates mItems and the menu entries that initDatas and the add
        // icon rely on, and the local data is shown before the network fetch is requested.
        initViews();
        initDatas();

        updateGroupDatas();

    }

    private void initViews() {
        // Must run before initAddPic and initPopupWindow, which both work on rightIV2 from the tab
        // bar.
        setTabBar("艺信", v -> finish(), "通讯录", R.drawable.icon_function_add, null);
        mItems = new ArrayList<>();
        mContactsType = getIntent().getIntExtra("contacts_type", CONTACTS_TYPE_NORMAL);
        // initAddPic fills the menu entries through initTag, so it has to run before
        // initPopupWindow, which builds one row per entry; in the reverse order the menu would be
        // empty.
        initAddPic();
        initPopupWindow(rightIV2);
    }

    private void initAddPic() {
        // Casts the layout params to LinearLayout.LayoutParams, which assumes rightIV2 sits inside
        // a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rightIV2.getLayoutParams();
        linearParams.width = Dimensions.dip2px(this, 20);// 控件的宽强制设成20
        linearParams.height = Dimensions.dip2px(this, 20);// 控件的高强制设成20
        rightIV2.setLayoutParams(linearParams);

        View view = findViewById(R.id.app_bar_layout);

        rightIV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Centers the drop-down on the app bar: for example, a 56 px bar and a 40 px icon
                // (20 dp at density 2) give (56 - 40) / 2 = 8 px of vertical offset. Heights are
                // read at click time because both are 0 before layout.
                int offset_y = (view.getHeight() - rightIV2.getHeight()) / 2;
                popupWindow.showDropDown(0, offset_y);
            }
        });

        initTag();
    }

    private ArtTagCatetory[] cates = {new ArtTagCatetory(0, ""),
            new ArtTagCatetory(1, "校区"),
            new ArtTagCatetory(2, "职务"),
            new ArtTagCatetory(3, "专业"),
            new ArtTagCatetory(4, "班级")

    };

    //初始化数据
    private void initDatas() {
        List<AbstractFlexibleItem> items1 = new ArrayList<>();
        // Each entity carries a category, which becomes its header, and a list of tags, which
        // become its rows.
        contacts = ArtContactDB.getInstance().fetContacts();
        if (contacts != null && contacts.size() > 0) {
            for (ArtContactsEntity artContactsEntity : contacts) {
                HeaderItem header = DatabaseService.newHeader(artContactsEntity.realmGet$catetory());
                List<ArtTagEntity> tags = new ArrayList<>();
                if (artContactsEntity.realmGet$tags() != null && artContactsEntity.realmGet$tags().size() > 0) {
                    // Category type 0 contributes only its first tag, while every other type
                    // contributes all of them: an entity with 3 tags yields 1 row for type 0 and 3
                    // rows otherwise. Entities without tags add nothing, not even a header.
                    if (artContactsEntity.realmGet$catetory().realmGet$type() == 0) {
                        tags.add(artContactsEntity.realmGet$tags().get(0));
                    } else {
                        tags.addAll(artContactsEntity.realmGet$tags());
                    }
                    for (ArtTagEntity sectionable : tags) {
                        items1.add(DatabaseService.newExpandableSectionItem(sectionable, header));
                    }
                }
            }
        }

        // isFirst stays true until an ArtContactFreshEvent fetch completes; until then mAdapter
        // does not exist, so the update branch cannot be taken on the first call.
        if (isFirst) {
            mItems.addAll(items1);
            initializeRecyclerView();
        } else {
            // Later loads rebuild every item from the database and hand the whole set to the
            // existing adapter, followed by a full redraw.
            mAdapter.updateDataSet(items1);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Set to false only in the completion callback of the ArtContactFreshEvent handler.
     */
    private boolean isFirst = true;

    private void updateGroupDatas() {
        // No listener is passed, so nothing here reacts to this fetch directly; after onCreate,
        // the list is rebuilt only when the ArtContactFreshEvent handler's own fetch completes.
        ContactsManager.getInstance().getContacts(null);
    }


    //初始化RecyclerView
    private void initializeRecyclerView() {
        // Passes this activity as the update listener, so the adapter reports item counts back
        // through onUpdateEmptyView.
        mAdapter = new ArtTeacherContactAdapter(this, mItems, this, mContactsType);
        mAdapter.setNotifyChangeOfUnfilteredItems(true)
                .setAnimationOnScrolling(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_teacher_contacts);
        mRecyclerView.setLayoutManager(createNewLinearLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // This activity is registered as the scroll-state listener; onFastScrollerStateChange
        // ignores the callbacks.
        mAdapter.setFastScroller(
                (FastScroller) findViewById(R.id.fast_scroller),
                0xFFCCCCCC, this);
        // Dragging and swiping stay off, and headers are shown from the start and stick to the top
        // while their section scrolls.
        mAdapter.setLongPressDragEnabled(false)        //Enable Long Press Drag
                .setHandleDragEnabled(false)     //Enable Drag when an handle is touched
                .setSwipeEnabled(false)          //Enable Swipe
                .setDisplayHeadersAtStartUp(true) //Show Headers at startUp
                .setStickyHeaders(true)          //Make headers sticky
                .setDisplayHeadersAtStartUp(true)//Show headers at startUp
                .showAllHeaders();               //Show all headers at startUp

        mAdapter.addHeader();
    }

    protected LinearLayoutManager createNewLinearLayoutManager() {
        return new SmoothScrollLinearLayoutManager(this);
    }


    @Override
    public void onFastScrollerStateChange(boolean scrolling) {
    }

    @Override
    public void onUpdateEmptyView(int size) {
        Log.d(TAG, "onUpdateEmptyView size=" + size);
        FastScroller fastScroller = (FastScroller) findViewById(R.id.fast_scroller);
        View emptyView = findViewById(R.id.empty_view);
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        if (emptyText != null) {
            if (size > 0) { //Contacts Found
                fastScroller.setVisibility(View.VISIBLE);
                emptyView.setAlpha(0f);
            } else { //No Contacts Found
                emptyView.setAlpha(1f);
                fastScroller.setVisibility(View.GONE);
            }
        }
        if (mAdapter != null) {
            String log = (mAdapter.hasSearchText() ? "Filtered " : "Refreshed ") + size +
                    " items in " + mAdapter.getTime() + "ms";
        }
    }


    /**
     * Only clears the global contacts-changed flag; the list itself is left untouched.
     */
    public void onEventMainThread(ContactsChangeEvent event) {
        GlobalConstants.isContactsChanged = false;
    }

    public void onEventMainThread(ArtContactFreshEvent event) {
        // Starts a new fetch and rebuilds the list from the local database in onCompleted;
        // onSuccess and onError do nothing.
        ContactsManager.getInstance().getContacts(new ContactsManager.ContactsManagerListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {
                // Switches initDatas to the update path, since the adapter already exists by this
                // point.
                isFirst = false;
                initDatas();
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the ArtContactDB singleton, which other screens such as CommonContactActivity
        // also use and close.
        ArtContactDB.getInstance().close();
        EventBus.getDefault().unregister(this);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private boolean hasBind() {
        return ArtContactDB.getInstance().hasBindStudentOrParent(GlobalConstants.userType);
    }

    ///////////////////////////////////Popupwindow////////////////////////////////
    private void initPopupWindow(View anchorView) {
        popupWindow = new CustomPopupWindow(anchorView);
        // Old rows are removed first, and then each entry in list gets one inflated row with its
        // icon and title.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout contentTV = (LinearLayout) contentView.findViewById(R.id.content);
        contentTV.removeAllViews();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                final Tag tag = list.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.im_popu_item_layout, null, false);
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                TextView title = (TextView) view.findViewById(R.id.title);

                icon.setImageResource(tag.res);
                title.setText(tag.title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs the entry's action first, then dismisses the menu.
                        tag.onClickListener.onClick(view);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                contentTV.addView(view);
            }
        }
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The content is measured up front so it already has a measured size when the popup takes
        // it.
        contentView.measure(width, height);
        popupWindow.setContentView(contentView);
    }

    /**
     * One menu entry: an icon resource, a label, and the action run when its row is tapped.
     */
    class Tag {
        public int res;

        public String title;
        public View.OnClickListener onClickListener;

        public Tag(int res, String title, View.OnClickListener onClickListener) {
            this.res = res;
            this.title = title;
            this.onClickListener = onClickListener;
        }
    }

    /**
     * Filled by initTag and read once by initPopupWindow; changes made after that do not reach the
     * menu that is already built.
     */
    private List<Tag> list = new ArrayList<>();


    private void initTag() {
        // Teachers get three entries: start a group chat, join a group by code (which also records
        // an analytics count), and merge groups. Everyone else gets only join by code. The list is
        // cleared first so that a repeated call does not duplicate entries.
        if (GlobalConstants.isTeacher()) {
            list.clear();
            Tag tag = new Tag(R.drawable.icon_im_code_add_group, "发起群聊", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MultiSelectedContactsActivity.start(ArtTeacherContactActivity.this, MultiSelectedContactsActivity.TYPE_CREATE_GROUP, "", "");
                }
            });
            list.add(tag);

            Tag kouling = new Tag(R.drawable.icon_im_code_kouling, "口令进群", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgentPointCountUtil.count("yx_koulingjinqun");
                    CodeJoinGroupActivity.start(ArtTeacherContactActivity.this);
                }
            });
            list.add(kouling);

            Tag merge = new Tag(R.drawable.icon_im_code_merge, "合并群聊", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MergeGroupActivity.start(ArtTeacherContactActivity.this);
                }
            });
            list.add(merge);
        } else {
            list.clear();
            Tag tag = new Tag(R.drawable.icon_im_code_kouling, "口令进群", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgentPointCountUtil.count("yx_koulingjinqun");
                    CodeJoinGroupActivity.start(ArtTeacherContactActivity.this);
                }
            });
            list.add(tag);
        }
    }
}
