/*
 * Shows a list of provinces fetched from the server and opens the city screen for the province the
 * user taps. getProvince runs the request off the main thread and delivers the result on it. There
 * it either installs a fresh ProvinceCityAdapter or swaps the list for the refresh view, and
 * tapping refresh repeats the same request. Item taps reach itemClick through the adapter. The
 * screen stays open until a ProvinceEvent arrives from the event bus, which it listens for between
 * onCreate and onDestroy.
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
import com.lanbelio.client.api.result.ProvinceCityResult;
import com.lanbelio.client.event.ProvinceEvent;
import com.lanbelio.client.ui.adapter.ProvinceCityAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.ShowUtils;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProvinceActivity extends BaseActivity implements ProvinceCityAdapter.ItemClick
{

    @Bind(R.id.list)
    RecyclerView list;
    @Bind(R.id.refresh)
    LinearLayout refresh;

    /**
     * Replaced by a new instance on every load whose list is non-null, so it stays null until the
     * first such result arrives.
     */
    ProvinceCityAdapter provinceCityAdapter;

    public static void start(Context context)
    {
        Intent intent = new Intent(context, ProvinceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout()
    {
        return R.layout.province_layout;
    }


    @OnClick(R.id.refresh)
    public void click(View view)
    {

        switch (view.getId())
        {
            case R.id.refresh:
                getProvince();
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTabBar("个人信息", null, "选择省份", "",null);
        list.setLayoutManager(new LinearLayoutManager(this));

        getProvince();
    }

    private void getProvince()
    {
        // subscribeOn(io) keeps the network call off the UI thread, and observeOn(mainThread) lets
        // the callbacks below change views directly.
        Subscription subscribe = Api.getInstance().getProvinceCity("getProvince").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProvinceCityResult>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                ShowUtils.toast("获取失败请重试");
                refresh.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            }

            @Override
            public void onNext(ProvinceCityResult result)
            {

                // A non-null list, even an empty one, shows the list. Only a null list falls back
                // to the refresh view, the same way an error does.
                if (result.list!=null)
                {
                    refresh.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    // This activity is passed as the click callback, so taps on a row land in
                    // itemClick below.
                    provinceCityAdapter = new ProvinceCityAdapter(ProvinceActivity.this, result.list, 0, ProvinceActivity.this);
                    list.setAdapter(provinceCityAdapter);
                } else {
                    refresh.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }

            }
        });
        addSubscription(subscribe);

    }

    @Override
    public void itemClick(int type, String code, String name)
    {
        // The province screen is not closed here. It finishes only when a ProvinceEvent is posted.
        CityActivity.start(this, code, name);
    }

    public void onEventMainThread(ProvinceEvent event)
    {
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
