/*
 * Browses schools in two panes: the left list shows categories and the right list shows the
 * schools of the selected category. A request with an empty cid loads the categories, fills the
 * left list, then starts a second request for the first category's cid. A request with a cid fills
 * the right list and stores the result in cacheData under the category title. Selecting a category
 * uses cacheData when it has an entry and otherwise sends a request. Each pane has its own
 * NetNotView, shown on failure, which retries through onGetData with the current cid and title.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.Academy;
import com.lanbelio.client.api.result.AcademyResult;
import com.lanbelio.client.ui.adapter.AcademyLeftAdapter;
import com.lanbelio.client.ui.adapter.AcademyRightAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.widget.NetNotView;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchoolsActivity extends BaseActivity implements NetNotView.GetDataListener {

    @Bind(R.id.addressListView)
    ListView addressListView;
    @Bind(R.id.schoolsListView)
    ListView schoolsListView;
    @Bind(R.id.net_not_view)
    NetNotView netNotView;
    @Bind(R.id.right_net_not_view)
    NetNotView rightNetNotView;

    private AcademyLeftAdapter academyLeftAdapter;
    private AcademyRightAdapter academyRightAdapter;

    /**
     * Title and cid of the selected category. Both start empty, so a retry before any selection
     * reloads the categories.
     */
    private String currentName = "";
    private String currentCid = "";
    /**
     * School lists stored per category and keyed by title, not cid, so two categories with the
     * same title would share one entry.
     */
    private HashMap<String, ArrayList<Academy>> cacheData = new HashMap<>();
    private Subscription rightSubscription;

    public static void start(Context context) {
        Intent intent = new Intent(context, SchoolsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_schools;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTabBar("发现", null, "院校库", R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolSearchActivity.start(SchoolsActivity.this);//右侧图标事件
            }
        });


        initData();
        initListener();
    }

    private void initData() {
        academyLeftAdapter = new AcademyLeftAdapter(this, 0, new ArrayList<Academy>());
        academyRightAdapter = new AcademyRightAdapter(this, 0, new ArrayList<Academy>());
        addressListView.setAdapter(academyLeftAdapter);
        schoolsListView.setAdapter(academyRightAdapter);
        // An empty cid and name ask for the category list first.
        requestAddressList("", "", true);
    }

    private void initListener() {
        netNotView.setGetDataListener(this);
        rightNetNotView.setGetDataListener(this);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as selected before its schools are shown.
                if (academyLeftAdapter != null) {
                    academyLeftAdapter.setSelect(position);
                    academyLeftAdapter.notifyDataSetChanged();
                }
                Academy academy = academyLeftAdapter.getItem(position);
                currentName = academy.title;
                currentCid = academy.cid;
                if (rightSubscription != null) {
                    rightSubscription.unsubscribe();
                }
                // On a cache hit the list is redrawn from memory with save set to false; on a miss
                // the server is asked using the category's cid.
                ArrayList<Academy> schoolsList = cacheData.get(currentName);
                Log.d("SchoolsActivity", schoolsList + "current" + currentCid);
                if (schoolsList != null) {
                    initSchoolsListData(schoolsList, currentName, false);
                    academyRightAdapter.notifyDataSetChanged();
                } else {
                    requestAddressList(currentCid, currentName, true);
                }
            }
        });

        schoolsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Academy academy = academyRightAdapter.getItem(position);
                SchoolHomeActivity.start(SchoolsActivity.this, academy.id, academy.title, "院校库");
            }
        });

    }

    /**
     * 缓存数据并刷新
     *
     * @param list
     * @param name
     * @param save
     */
    public void initSchoolsListData(ArrayList<Academy> list, String name, boolean save) {
        // The category with this fixed title switches the right adapter to type 2; every other
        // category uses type 0.
        if (name.equals("最新简章")) {
            academyRightAdapter.setType(2);
        } else {
            academyRightAdapter.setType(0);
        }
        academyRightAdapter.setParentTitle(name);
        // save is true only for network results, so redrawing from the cache does not store the
        // list again.
        if (save) {
            cacheData.put(name, list);
        }
        // Clearing before adding leaves the right adapter holding exactly list.
        academyRightAdapter.clear();
        academyRightAdapter.addAll(list);
    }

    /**
     * 联网请求信息
     *
     * @param cid
     * @param name
     * @param isRefresh
     */
    public void requestAddressList(String cid, String name, boolean isRefresh) {
        if (TextUtils.isEmpty(cid)) {
        }
        // cid decides which pane the response fills and which NetNotView responds to an error.
        Subscription subscription = Api.getInstance().getAcademy(cid)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AcademyResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An empty cid means the category request failed, so the left pane's error
                        // view is shown; otherwise the right pane's is.
                        if (TextUtils.isEmpty(cid)) {
                            netNotView.show();
                        } else {
                            rightNetNotView.show();
                        }
                    }

                    @Override
                    public void onNext(AcademyResult academyResult) {
                        Log.d("SchoolsActivity", new Gson().toJson(academyResult));
                        if (TextUtils.isEmpty(cid)) {
                            netNotView.cancel();
                            academyLeftAdapter.clear();
                            academyLeftAdapter.addAll(academyResult.cats);
                            academyLeftAdapter.notifyDataSetChanged();
                            // Starts the request for the first category, passing along its title;
                            // cats.get(0) needs at least one category.
                            requestAddressList(academyResult.cats.get(0).cid, academyResult.cats.get(0).title, true);
                        } else {
                            rightNetNotView.cancel();
                            academyRightAdapter.clear();
                            academyRightAdapter.addAll(academyResult.list);// 初始化右侧院校列表数据
                            // initSchoolsListData clears and refills the right adapter with the
                            // same list and caches it under name.
                            initSchoolsListData(academyResult.list, name, true);// 缓存数据并刷新显示
                            academyRightAdapter.notifyDataSetChanged();
                        }
                    }
                });
        if (!TextUtils.isEmpty(cid)) {
            rightSubscription = subscription;
        }
        addSubscription(subscription);
    }

    @Override
    public void onGetData() {
        // Retries whatever is currently selected. With no selection currentCid is empty, so the
        // categories are reloaded.
        requestAddressList(currentCid, currentName, true);
    }
}
