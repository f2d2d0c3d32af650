/*
 * Shows the cities of one province, picked by the id in the launching intent, and saves the tapped
 * city to the user's profile. onCreate reads the id and name extras, then getCity requests the
 * city list. A failed or empty answer hides the list and shows the refresh panel, whose tap runs
 * getCity again. Row taps reach itemClick, which sends province and city to updateInfo and, on
 * success, refreshes the global user and closes the screen. Both requests run on the io scheduler
 * and deliver on the main thread, so their callbacks may touch views.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.InfoUpdateResult;
import com.lanbelio.client.api.result.ProvinceCityResult;
import com.lanbelio.client.event.ProvinceEvent;
import com.lanbelio.client.ui.adapter.ProvinceCityAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CityActivity extends BaseActivity implements ProvinceCityAdapter.ItemClick {

    @Bind(R.id.list)
    RecyclerView list;
    @Bind(R.id.refresh)
    LinearLayout refresh;

    ProvinceCityAdapter provinceCityAdapter;

    String id;
    String name;

    /**
     * The extra keys "id" and "name" must match those read in onCreate; id is the province whose
     * cities are listed and is also sent back as province_id.
     */
    public static void start(Context context, String id,String name) {
        Intent i = new Intent(context, CityActivity.class);
        i.putExtra("id", id);
        i.putExtra("name", name);
        context.startActivity(i);
    }

    @Override
    protected int provideLayout() {
        return R.layout.province_layout;
    }

    /**
     * Only the refresh panel is wired here; it is visible only after a failed or empty load, so a
     * tap retries the city request.
     */
    @OnClick({R.id.refresh})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.refresh:
                getCity();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, "选择地区", "", null);
        // Both extras are read before getCity, which sends id in its request; a missing extra
        // leaves the field null.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // The layout manager is set once here, since each successful load replaces only the
        // adapter.
        list.setLayoutManager(new LinearLayoutManager(this));
        getCity();
    }

    private void getCity() {
        Subscription subscription = Api.getInstance().getProvinceCity("getCity", id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProvinceCityResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("获取失败请重试");
                        refresh.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ProvinceCityResult result) {
                        // A null list is handled like a failure and shows the refresh panel, while
                        // an empty but non-null list still installs an adapter with no rows.
                        if (result.list != null) {
                            refresh.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                            // A new adapter is built on every load and given this activity as its
                            // ItemClick listener, so row taps come back to itemClick.
                            provinceCityAdapter = new ProvinceCityAdapter(CityActivity.this, result.list, 1, CityActivity.this);
                            list.setAdapter(provinceCityAdapter);
                        } else {
                            refresh.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void itemClick(int position, String id, String name) {
        // The dialog is closed in onCompleted or onError, so it stays up for the whole request,
        // including one the server rejects.
        DialogHelper.showLoadingDialog(this, "更新中...", true);
        Map<String, String> params = new HashMap<>();
        // The province fields come from the intent extras and the city from the tapped row; the
        // row's name argument is not sent.
        params.put("province", this.name);
        params.put("province_id", this.id);
        params.put("city", id);
        Subscription subscription = Api.getInstance().updateInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InfoUpdateResult>() {
                    @Override
                    public void onCompleted() {
                        DialogHelper.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("更新失败请重试");
                        DialogHelper.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(InfoUpdateResult infoUpdateResult) {
                        // Only status 0 counts as success: listeners receive ProvinceEvent, the
                        // global user is replaced with the returned datas, and the screen closes.
                        if (infoUpdateResult.status == 0) {
                            EventBus.getDefault().post(new ProvinceEvent());
                            GlobalConstants.initUser(infoUpdateResult.datas);
                            finish();
                        } else
                            ShowUtils.toast("更新失败请重试");
                    }
                });
        addSubscription(subscription);
    }
}
