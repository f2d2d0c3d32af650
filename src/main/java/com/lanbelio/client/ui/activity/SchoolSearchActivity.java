/*
 * Searches schools live as the user types. Every edit cancels any running request, then either
 * clears the results for an empty keyword or calls searchSchool with the new text. Results fill a
 * two-column grid and replace the previous results completely in onNext. The progress bar appears
 * when a search starts and is hidden when it completes or fails. Tapping a result opens
 * SchoolHomeActivity for that school, and the cancel text closes the screen.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CollegesNewDetailMsb;
import com.lanbelio.client.api.result.SchoolResult;
import com.lanbelio.client.ui.adapter.SchoolSearchAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.view.GridSpacingItemDecoration;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchoolSearchActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.searchEt)
    EditText searchEt;
    @Bind(R.id.cancelTv)
    TextView cancelTv;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.noDataLl)
    View noDataLl;

    private GridLayoutManager gridLayoutmanager;
    private SchoolSearchAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, SchoolSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_school_search;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initListener sets a click listener on the adapter that
        // initData creates.
        initData();
        initListener();
    }

    private void initData() {
        gridLayoutmanager = new GridLayoutManager(this, 2);
        gridLayoutmanager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutmanager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(10, true));
        adapter = new SchoolSearchAdapter(new ArrayList<CollegesNewDetailMsb.SchoolBean>());
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        cancelTv.setOnClickListener(this);
        adapter.setOnItemClickListener(new SchoolSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CollegesNewDetailMsb.SchoolBean bean = adapter.getData(position);
                // The numeric id is passed through String.valueOf because start takes the id as a
                // String.
                SchoolHomeActivity.start(SchoolSearchActivity.this, String.valueOf(bean.id), bean.title);
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Cancelling the previous search first stops a slower, older response from
                // overwriting the current results; typing "ab" quickly drops the reply for "a".
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                // An empty box, for example after all the text is deleted, clears the results
                // locally without sending a request.
                if (TextUtils.isEmpty(keyword)) {
                    progressBar.setVisibility(View.GONE);
                    adapter.clearAll();
                    adapter.notifyDataSetChanged();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    searchSchool(keyword);
                }

            }
        });
    }

    /**
     * Holds only the most recent search. Each searchSchool call overwrites it, and
     * afterTextChanged reads it to cancel that search.
     */
    Subscription subscription;

    @Override
    public void onClick(View v) {
        // The cancel text is the only view registered with this listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.cancelTv:
                finish();
                break;
        }
    }

    /**
     * 搜索院校
     *
     * @param name
     */
    public void searchSchool(String name) {
        // The subscription is stored in the field so the next keystroke can cancel it, and it is
        // also registered with BaseActivity through addSubscription.
        subscription = Api.getInstance().searchSchool(name)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SchoolResult>() {
                    @Override
                    public void onCompleted() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(SchoolResult schoolResult) {
                        // Every response replaces the whole grid instead of appending, because
                        // each search is made for the full current keyword.
                        adapter.clearAll();
                        adapter.addAll(schoolResult.list);
                        adapter.notifyDataSetChanged();
                    }
                });
        addSubscription(subscription);
    }

}
