/*
 * Lists the parts of one delimited string passed in by the caller, under a title the caller
 * supplies. onCreate reads both extras, splits value into an array and hands it to
 * SchoolClassAdapter.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.adapter.SchoolClassAdapter;
import com.lanbelio.client.ui.base.BaseActivity;

public class SchoolClassActivity extends BaseActivity
{
    @Bind(R.id.list)
    RecyclerView list;

    String title;
    String value;
    SchoolClassAdapter schoolClassAdapter;

    public static void start(Context context, String title, String value)
    {
        Intent intent = new Intent(context, SchoolClassActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", value);

        context.startActivity(intent);
    }

    @Override
    protected int provideLayout()
    {
        // Reuses the province layout, but only its list view is bound for this screen.
        return R.layout.province_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        value = getIntent().getStringExtra("value");

        // value must be non-null. It is split on the ideographic comma, so "a、b、c" gives three
        // items, a string without that comma gives one item, and an empty string gives a single
        // empty item.
        String[] arr = value.split("、");
        setTabBar("个人信息", null, title, "", null);
        list.setLayoutManager(new LinearLayoutManager(this));

        schoolClassAdapter = new SchoolClassAdapter(this, arr);
        list.setAdapter(schoolClassAdapter);
    }
}
