/*
 * Searches contacts for users, group chats or both as the user types, and shows the matches in a
 * RecyclerView through SearchUserGroupAdapter. The static start methods pass the mode ("1" both,
 * "2" users, "3" groups), an optional user type and a contacts type through the Intent. onCreate
 * reads these and calls setupSearch, which sets the hint and adapter flags and wires the
 * EditText's text changes to a search. Teachers go through ArtContactDB's search methods plus a
 * TextWatcher that toggles the category entry; other users get a local Rx pipeline held in
 * subscription that scans tagged users and queries groups in Realm. handleClick and the adapter's
 * "more" callbacks change searchType and run setupSearch again.
 */
package com.lanbelio.client.courseware.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtTagCatetory;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.contacts.db.ArtContactDB.ContactSearchResult;
import com.lanbelio.client.contacts.db.ArtContactDB.UserAndGroupSearchListener;
import com.lanbelio.client.contacts.db.ArtContactDB.UserOrGroupSearchListener;
import com.lanbelio.client.courseware.adapter.SearchUserGroupAdapter;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import io.realm.Case;
import io.realm.RealmResults;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 搜索用户或者群聊
 */
public class UserOrGroupSearchActivity extends BaseActivity implements SearchUserGroupAdapter.OnClickMoreListener{

    /**
     * Log tag used by every search error callback.
     */
    private static final String mTag = UserOrGroupSearchActivity.class.getName();
    @Bind(R.id.back_img)
    ImageView back_img;
    @Bind(R.id.search_view)
    EditText searchText;
    @Bind(R.id.search_type)
    LinearLayout search_type;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.no_data)
    LinearLayout no_data;
    private SearchUserGroupAdapter adapter;
    /**
     * Subscription of the non-teacher pipeline; setupSearch unsubscribes it before building a new
     * one and onDestroy releases it, so at most one such pipeline listens to searchText.
     */
    private Subscription subscription;
    /**
     * onCreate replaces this default with the Intent extra, which must be present because
     * setupSearch and handleClick call equals on it.
     */
    private String searchType = "1";//搜索类型，1是默认，2是用户，3是群聊
    /**
     * Written by the TextWatcher and handleClick; the Rx pipelines read their own local trimmed
     * keyword instead.
     */
    private String keyword;//搜索关键字
    private Context mContext;
    private String userType = null;//用户类型，搜索用户时作为筛选条件

    /**
     * Contacts type from the Intent, default 1; it goes to the adapter, and the value 2 also
     * registers this activity with MainApplication.
     */
    private int mContactsType;

    /**
     * Tag categories scanned by the non-teacher user searches; only their types 1 and 2 are read
     * here.
     */
    private ArtTagCatetory[] cates = new ArtTagCatetory[]{
            new ArtTagCatetory(1, ""),
            new ArtTagCatetory(2, ""),

    };
    /**
     * Static, so the message set by start(Context, String, Message, int) is shared by every
     * instance and stays referenced until setMessage replaces it.
     */
    private static Message message;
    public Message getMessage() {
        return message;
    }

    public static void setMessage(Message message) {
        UserOrGroupSearchActivity.message = message;
    }

    /**
     * Opens the search in the given mode with a slide-left transition; context must be an Activity
     * because of the cast.
     */
    public static void start(Context context, String searchType, int contactsType) {
        Intent intent = new Intent(context, UserOrGroupSearchActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("contacts_type", contactsType);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left,
                R.anim.activity_out_slide_left);
    }

    /**
     * Like start but also passes userType, which the teacher user search hands to ArtContactDB as
     * its filter; no transition is overridden.
     */
    public static void startUserTypeSearch(Context context, String searchType, String userType, int contactsType) {
        Intent intent = new Intent(context, UserOrGroupSearchActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("userType", userType);
        intent.putExtra("contacts_type", contactsType);
        context.startActivity(intent);
    }

    /**
     * Stores the message statically before starting, so the new instance's getMessage returns it;
     * no userType is passed and no transition is overridden.
     */
    public static void start(Context context, String searchType, Message message, int contactsType) {
        Intent intent = new Intent(context, UserOrGroupSearchActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("contacts_type", contactsType);
        UserOrGroupSearchActivity.setMessage(message);
        context.startActivity(intent);
    }


    /**
     * Reads the extras and builds the adapter and list before calling setupSearch last, since
     * setupSearch calls methods on adapter and sets the visibility of search_type and no_data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        searchType = getIntent().getStringExtra("searchType");
        userType = getIntent().getStringExtra("userType");
        // A missing contacts_type extra falls back to 1.
        mContactsType = getIntent().getIntExtra("contacts_type", 1);

        adapter = new SearchUserGroupAdapter(this, mContactsType);
        // The WeakReference lets MainApplication track this activity without keeping it alive.
        if (2 == mContactsType)
            MainApplication.getInstance().pushTask(new WeakReference<>(this));

        // The adapter calls onMoreUserListener or onMoreGroupListener on this activity when a
        // "more" entry is tapped.
        adapter.setOnClickMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        search_type.setVisibility(View.VISIBLE);
        // Any change of scroll state hides the soft input through hideInputMode.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideInputMode();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(UserOrGroupSearchActivity.this.recyclerView, dx, dy);
            }
        });
        setupSearch();


    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_user_group_search;
    }


    /**
     * Builds the search for the current searchType and runs again on every mode switch. Each
     * branch sets the hint and the adapter's "more" flags, then either hands the EditText's
     * text-change stream to ArtContactDB (teachers) or builds a local debounced pipeline (others).
     * A searchType other than "1", "2" or "3" sets up no search.
     */
    private void setupSearch() {
        // Counts an analytics event each time this runs, mode switches included.
        TCAgentPointCountUtil.count("yx_txlss");
        no_data.setVisibility(View.GONE);
        if (searchType.equals("1")) {
            searchText.setHint("搜索用户和群聊");
            // In mixed mode both sections may offer "more" entries, which lead to
            // onMoreUserListener and onMoreGroupListener.
            adapter.setMoreUser(true);
            adapter.setMoreGroup(true);
            if (GlobalConstants.isTeacher()) {
                // ArtContactDB runs the search on the text-change stream and reports through this
                // listener; its return value is not kept here.
                ArtContactDB.getInstance().searchUsersAndGroups(RxTextView.textChangeEvents(searchText), new UserAndGroupSearchListener() {
                    @Override
                    public void onSearchFinished(ContactSearchResult results) {
                        adapter.setAll(results.getUserList(), results.getGroipList());
                        // no_data shows only when both lists are null or empty; for example 0
                        // users and 2 groups keeps it hidden.
                        if ((results.groups == null || results.groups.size() == 0) && (results.users == null || results.users.size() == 0)) {
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            no_data.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Log.v(mTag, "-------searchUsersOrGroups error:" + error.toString());
                    }
                });
                // The watcher clears results and shows the category entry on blank text, which
                // this listener path does not do itself.
                searchTextChangeWatcher();
            } else {
                // Dropping the previous pipeline keeps a mode switch from leaving two searches
                // updating the adapter.
                if (subscription != null)
                    subscription.unsubscribe();

                // debounce waits for a 200 ms pause, so typing "abc" quickly runs one search for
                // "abc" rather than three; observeOn then runs the map, and its Realm lookups, and
                // the subscriber on the main thread.
                subscription = RxTextView.textChangeEvents(searchText)
                        .debounce(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<TextViewTextChangeEvent, ContactSearchResult>() {
                            @Override
                            public ContactSearchResult call(TextViewTextChangeEvent event) {

                                // Trimmed, so text of only spaces counts as empty and yields null,
                                // which the subscriber treats as "show the category entry".
                                String keyword = event.text().toString().trim();
                                ContactSearchResult results = null;
                                List<ArtUserEntity> users = null;
                                RealmResults<ArtGroupEntity> groups = null;

                                if (keyword.isEmpty()) {
                                    results = null;
                                } else {
                                    results = new ContactSearchResult();
                                    users = new ArrayList<>();
                                    if (!TextUtils.isEmpty(keyword)) {
                                        // For each category only the first tag from
                                        // fetchTagsByType is scanned, and a user whose username
                                        // contains the keyword (case-sensitive) is added; a user
                                        // listed under both categories appears once per category.
                                        for (int i = 0; i < cates.length; i++) {
                                            ArtTagCatetory cat = cates[i];
                                            List<ArtTagEntity> tags = ArtContactDB.getInstance().fetchTagsByType(cat.realmGet$type());

                                            if (tags != null && tags.size() > 0) {
                                                ArtTagEntity tag = tags.get(0);
                                                if (tag != null && tag.realmGet$users().size()>0) {
                                                    for (ArtUserEntity user : tag.realmGet$users())
                                                        if (user.realmGet$username().contains(keyword))
                                                            users.add(user);
                                                }
                                            }
                                        }
                                        // Groups match by name ignoring case, unlike the username
                                        // match above.
                                        groups = ArtContactDB.getInstance().getRealm()
                                                .where(ArtGroupEntity.class)
                                                .contains("name", keyword, Case.INSENSITIVE).findAll();
                                    }
                                    results.users = users;
                                    // copyFromRealm turns the matched groups into a plain list of
                                    // unmanaged objects before it goes to the adapter.
                                    results.groups = ArtContactDB.getInstance().getRealm().copyFromRealm(groups);

                                }

                                return results;
                            }
                        })
                        .subscribe(new Action1<ContactSearchResult>() {
                            @Override
                            public void call(ContactSearchResult results) {
                                // null means the trimmed text was empty: results are cleared and
                                // the category entry returns; otherwise the entry is hidden while
                                // results show.
                                if (results != null) {
                                    adapter.setAll(results.users, results.groups);
                                    if ((results.groups == null || results.groups.size() == 0)
                                            && (results.users == null || results.users.size() == 0)) {
                                        no_data.setVisibility(View.VISIBLE);
                                    } else {
                                        no_data.setVisibility(View.GONE);
                                    }
                                    search_type.setVisibility(View.GONE);
                                } else {
                                    adapter.clearItems();
                                    search_type.setVisibility(View.VISIBLE);
                                    no_data.setVisibility(View.GONE);
                                }
                            }
                        }, new Action1<Throwable>() {
                            // Errors are only logged; under RxJava 1 an error ends the
                            // subscription, so no further searches run in this mode until
                            // setupSearch subscribes again.
                            @Override
                            public void call(Throwable throwable) {
                                Log.v(mTag, "-------searchUsersOrGroups error:" + throwable.toString());
                            }
                        });
            }
        } else if (searchType.equals("2")) {
            // User-only mode: the "more users" entry is off and the category entry stays hidden.
            searchText.setHint("搜索用户");
            adapter.setMoreUser(false);
            search_type.setVisibility(View.GONE);
            if (GlobalConstants.isTeacher()) {
                // userType is null unless the activity was opened with startUserTypeSearch.
                ArtContactDB.getInstance().searchUsersOrGroups(RxTextView.textChangeEvents(searchText),
                        ArtUserEntity.class,
                        userType,
                        new UserOrGroupSearchListener<ArtUserEntity>() {
                            @Override
                            public void onSearchFinished(List<ArtUserEntity> results) {
                                adapter.setAll(results, null);
                                if (results == null || results.size() == 0) {
                                    search_type.setVisibility(View.GONE);
                                    no_data.setVisibility(View.VISIBLE);
                                } else {
                                    no_data.setVisibility(View.GONE);
                                }
                            }


                            @Override
                            public void onFailure(Throwable error) {
                                Log.v(mTag, "-------searchUsersOrGroups error:" + error.toString());
                            }
                        });
                searchTextChangeWatcher();
            } else {
                if (subscription != null)
                    subscription.unsubscribe();

                // Same debounce and main-thread steps as mixed mode, but only the tagged users of
                // the two categories are searched.
                subscription = RxTextView.textChangeEvents(searchText)
                        .debounce(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<TextViewTextChangeEvent, List<ArtUserEntity>>() {
                            @Override
                            public List<ArtUserEntity> call(TextViewTextChangeEvent event) {

                                String keyword = event.text().toString().trim();
                                List<ArtUserEntity> users = null;
                                // Blank text returns null, which the subscriber passes to setAll
                                // and, counting null as no results, shows no_data.
                                if (keyword.isEmpty()) {
                                    users = null;
                                } else {
                                    users = new ArrayList<>();
                                    if (!TextUtils.isEmpty(keyword)) {  
                                        for (int i = 0; i < cates.length; i++) {
                                            ArtTagCatetory cat = cates[i];
                                            List<ArtTagEntity> tags = ArtContactDB.getInstance()
                                                    .fetchTagsByType(cat.realmGet$type());

                                            if (tags != null && tags.size() > 0) {
                                                ArtTagEntity tag = tags.get(0);
                                                if (tag != null && tag.realmGet$users().size()>0) {
                                                    for (ArtUserEntity user : tag.realmGet$users())
                                                        if (user.realmGet$username().contains(keyword))
                                                            users.add(user);
                                                }
                                            }
                                        }

                                    }
                                }

                                return users;
                            }
                        })
                        .subscribe(new Action1<List<ArtUserEntity>>() {
                            @Override
                            public void call(List<ArtUserEntity> results) {
                                // Unlike mixed mode, search_type is not changed here, so it stays
                                // as set when this mode was entered.
                                adapter.setAll(results, null);
                                if (results == null || results.size() == 0) {
                                    no_data.setVisibility(View.VISIBLE);
                                } else {
                                    no_data.setVisibility(View.GONE);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.v(mTag, "-------searchUsersOrGroups error:" + throwable.toString());
                            }
                        });
            }
        } else if (searchType.equals("3")) {
            // Group-only mode: the "more groups" entry is off and the category entry stays hidden.
            searchText.setHint("搜索群聊");
            adapter.setMoreGroup(false);
            search_type.setVisibility(View.GONE);
            if (GlobalConstants.isTeacher()) {
                // Groups take no user-type filter, so null is passed.
                ArtContactDB.getInstance().searchUsersOrGroups(RxTextView.textChangeEvents(searchText),
                        ArtGroupEntity.class,
                        null,
                        new UserOrGroupSearchListener<ArtGroupEntity>() {
                            @Override
                            public void onSearchFinished(List<ArtGroupEntity> results) {
                                adapter.setAll(null, results);
                                if (results == null || results.size() == 0) {
                                    search_type.setVisibility(View.GONE);
                                    no_data.setVisibility(View.VISIBLE);
                                } else {
                                    no_data.setVisibility(View.GONE);
                                }
                            }


                            @Override
                            public void onFailure(Throwable error) {
                                Log.v(mTag, "-------searchUsersOrGroups error:" + error.toString());
                            }
                        });
                searchTextChangeWatcher();
            } else {
                if (subscription != null)
                    subscription.unsubscribe();

                subscription = RxTextView.textChangeEvents(searchText)
                        .debounce(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<TextViewTextChangeEvent, List<ArtGroupEntity>>() {
                            @Override
                            public List<ArtGroupEntity> call(TextViewTextChangeEvent event) {

                                // Only groupList is returned; blank text returns null and the
                                // subscriber then shows no_data.
                                String keyword = event.text().toString().trim();
                                List<ArtGroupEntity> users = null;
                                RealmResults<ArtGroupEntity> groups = null;
                                List<ArtGroupEntity> groupList = null;
                                if (keyword.isEmpty()) {
                                    groupList = null;
                                } else {
                                    users = new ArrayList<>();
                                    if (!TextUtils.isEmpty(keyword)) {
                                        // Case-insensitive name match, copied out of Realm so the
                                        // adapter gets a plain list rather than a live
                                        // RealmResults.
                                        groups = ArtContactDB.getInstance().getRealm()
                                                .where(ArtGroupEntity.class)
                                                .contains("name", keyword, Case.INSENSITIVE).findAll();
                                        groupList = ArtContactDB.getInstance().getRealm().copyFromRealm(groups);
                                    }
                                }

                                return groupList;
                            }
                        })
                        .subscribe(new Action1<List<ArtGroupEntity>>() {
                            @Override
                            public void call(List<ArtGroupEntity> results) {
                                adapter.setAll(null, results);
                                if (results == null || results.size() == 0) {
                                    no_data.setVisibility(View.VISIBLE);
                                } else {
                                    no_data.setVisibility(View.GONE);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.v(mTag, "-------searchUsersOrGroups error:" + throwable.toString());
                            }
                        });
            }
        }
    }

    //老师搜索时，根据输入内容切换分类入口和空数据提示的显示
    private void searchTextChangeWatcher() {
        // Each call registers one more watcher on searchText; every watcher sets keyword and
        // search_type in the same way.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // keyword keeps the untrimmed text; only the emptiness test trims it, so "  "
                // clears the results and shows the category entry.
                keyword = charSequence.toString();
                if (TextUtils.isEmpty(keyword.trim())) {
                    adapter.clearItems();
                    search_type.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                } else {
                    search_type.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Closes the ArtContactDB instance from getInstance and stops the non-teacher pipeline;
     * searches started through ArtContactDB are not referenced here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ArtContactDB.getInstance().close();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * keyword is refreshed from the text first because the back branch decides on whether it is
     * blank.
     */
    @OnClick({R.id.back_img, R.id.search_user, R.id.search_group, R.id.tv_operation})
    public void handleClick(View view) {
        keyword = searchText.getText().toString();
        switch (view.getId()) {
            case R.id.back_img:
                if (searchType.equals("back_im1")) {
                    finish();
                } else {
                    // Back from a single-type mode returns to mixed mode and hides the back arrow;
                    // with text present the old results are cleared and the category entry stays
                    // hidden until the new search reports.
                    searchType = "1";
                    searchText.setHint("搜索用户和群聊");
                    back_img.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(keyword.trim())) {
                        search_type.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    } else {
                        if (adapter != null)
                            adapter.clearItems();
                        search_type.setVisibility(View.GONE);
                    }
                    // RxTextView.textChangeEvents emits the current text on subscribe, so the new
                    // mode searches the existing text at once.
                    setupSearch();
                }
                break;
            case R.id.search_user:
                // Switches to user mode and shows the back arrow, the way back to mixed mode.
                searchType = "2";
                search_type.setVisibility(View.GONE);
                back_img.setVisibility(View.VISIBLE);
                searchText.setHint("搜索用户");
                setupSearch();
                break;
            case R.id.search_group:
                searchType = "3";
                search_type.setVisibility(View.GONE);
                back_img.setVisibility(View.VISIBLE);
                searchText.setHint("搜索群聊");
                setupSearch();
                break;
            // tv_operation only closes the screen.
            case R.id.tv_operation:
                finish();
                break;
        }
    }

    /**
     * Same switch as the search_user button, except that the hint and search_type are left to
     * setupSearch.
     */
    @Override
    public void onMoreUserListener() {
        searchType = "2";
        back_img.setVisibility(View.VISIBLE);
        setupSearch();
    }

    @Override
    public void onMoreGroupListener() {
        searchType = "3";
        back_img.setVisibility(View.VISIBLE);
        setupSearch();
    }
}
