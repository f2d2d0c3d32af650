/*
 * Shows one class's homework items for a period (day, week or month) in a three-column grid, with
 * pull-to-refresh, load-more paging and a drop-down filter for all, corrected or uncorrected work.
 * The launch extras become request parameters that stay fixed for the screen's life. Only page and
 * optype change over time, and both feed getCorrect. onResume, onRefresh and a filter change reset
 * page to 1 before fetching, so the reply replaces the grid. onLoadMore keeps the current page, so
 * the reply is appended. The page counter moves forward only after a reply whose status is 0.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.ClassStudyClassifyDetailResult;
import com.lanbelio.client.bean.ClassNum;
import com.lanbelio.client.ui.adapter.ClassStudyClassifyDetailAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;
import com.lanbelio.client.widget.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 详情筛选
 */
public class ClassStudyClassifyDetailActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, ClassStudyClassifyDetailAdapter.ItemClick {

    @Bind(R.id.des)
    TextView des;
    @Bind(R.id.num)
    TextView numTv;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;

    /**
     * Created in onCreate with this activity as both context and item-click callback, and with the
     * uid and classid extras. Its contents are swapped by setList on page 1 and extended by
     * addList on later pages.
     */
    ClassStudyClassifyDetailAdapter classStudyClassifyDetailAdapter;

    /**
     * day,week,month
     */
    private String act;
    /**
     * Sent as-is with every request. The reply's own tag, not this one, is what the name label
     * shows.
     */
    private String tag;
    private String classid;
    /**
     * imput time
     */
    private String date;
    /**
     * uid
     */
    private String uid;

    /**
     * 0 全部，1已批改，2未批改
     */
    private int optype;

    /**
     * 弹窗
     */
    private CustomPopupWindow popupWindow;


    /**
     * @param uid
     * @param classId 班级id
     * @param date    时间
     * @param act     请求用途day，week，month（班级学习情况）
     */
    public static void start(Context context, String uid, String classId, String date, String act,String tag) {
        // All five values travel as string extras and are read back by the same keys in onCreate;
        // a null argument simply arrives as a null extra.
        Intent intent = new Intent(context, ClassStudyClassifyDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("classid", classId);
        intent.putExtra("date", date);
        intent.putExtra("act", act);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.class_study_classify_detail_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uid = getIntent().getStringExtra("uid");
        classid = getIntent().getStringExtra("classid");
        date = getIntent().getStringExtra("date");
        act = getIntent().getStringExtra("act");
        tag = getIntent().getStringExtra("tag");


        setTabBar("班级详情", null, "作业详情", "筛选", null);
        rightTv.setTextColor(Color.parseColor("#ffffff"));

        // setCompoundDrawables draws a drawable only within the bounds it already has, so the
        // bounds are set to the icon's minimum size first. Without this the filter icon would not
        // appear.
        Drawable nav_up = getResources().getDrawable(R.drawable.screen_icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        rightTv.setCompoundDrawables(null, null, nav_up, null);
        rightTv.setCompoundDrawablePadding(14);

        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        classStudyClassifyDetailAdapter = new ClassStudyClassifyDetailAdapter(this, this,0, uid, classid);
        recyclerView.setAdapter(classStudyClassifyDetailAdapter);

        // change switches on the act string, so act must be non-null here. An unrecognised value
        // leaves the description text unchanged.
        change();

        //ready for shaixuan
        initPopupWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No fetch is made in onCreate. The first load comes from here, and every return to the
        // screen reloads from page 1 with the current filter.
        page = 1;
        getCorrect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.right_tab})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.right_tab:
                // The window is built in onCreate, so it exists by the time a click arrives. The
                // isShowing check stops a second tap from reopening a window that is already
                // showing.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showDropDown();
                }
                break;
        }
    }

    private void initPopupWindow() {
        popupWindow = new CustomPopupWindow(rightTv);

        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        content.removeAllViews();
        List<ClassNum> dataList = new ArrayList<>();
        ClassNum classObj = new ClassNum();
        classObj.name = "全部";
        classObj.type = 0;
        dataList.add(classObj);
        classObj = new ClassNum();
        classObj.name = "已批改";
        classObj.type = 1;
        dataList.add(classObj);
        classObj = new ClassNum();
        classObj.name = "未批改";
        classObj.type = 2;
        dataList.add(classObj);

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                final ClassNum tag = dataList.get(i);
                View v = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
                // Picks the rounded top background for the first row, the bottom one for the last
                // row and the centre one for the rest. With three rows, i=0 is top, i=1 is centre
                // because 1 < 2, and i=2 is bottom.
                if (i == 0) {
                    v.setBackgroundResource(R.drawable.choose_top_bg);
                } else if (i < dataList.size() - 1) {
                    v.setBackgroundResource(R.drawable.choose_center_bg);
                } else {
                    v.setBackgroundResource(R.drawable.choose_bottom_bg);
                }
                final TextView textView = (TextView) v.findViewById(R.id.name);
                textView.setText(dataList.get(i).name);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        // The right tab label always takes the chosen filter's name, even when the
                        // same filter is picked again.
                        rightTv.setText(tag.name);

                        // Picking the filter that is already active does nothing more. A new
                        // filter resets page to 1, so its first page replaces the grid through
                        // setList.
                        if(optype!=tag.type) {
                            optype = tag.type;
                            page=1;
                            getCorrect();
                        }
                    }
                });
                content.addView(v);
            }
        }
        contentView.measure(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
    }


    private void change() {
        switch (act) {
            case "day":
                des.setText(getString(R.string.day_class_study_detail_des));
                break;
            case "week":
                des.setText(getString(R.string.week_class_study_detail_des));
                break;
            case "month":
                des.setText(getString(R.string.month_class_study_detail_des));
                break;
        }
    }

    @Override
    public void itemClick(String feeid) {

    }

    /**
     * The next page to request. Set to 1 before any full reload, then raised by one after each
     * accepted reply. After two successful loads it holds 3.
     */
    int page = 1;

    @Override
    public void onRefresh() {
        page = 1;
        getCorrect();
    }

    @Override
    public void onLoadMore() {
        // Uses page as it stands. Because a failed request never raises page, the next pull asks
        // for the same page again.
        getCorrect();
    }

    private void getCorrect() {
        // Page size is fixed at "20". Every call sends the current page and optype, so state
        // changed just before the call decides what is fetched.
        final int requestPage = page;
        final int requestOptype = optype;
        Subscription subscription = Api.getInstance().getClassStudyMore(act, classid, uid,tag, page, "20", date,optype)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassStudyClassifyDetailResult>() {
                    @Override
                    public void onCompleted() {
                        // Both spinners are stopped whichever gesture started the request, because
                        // the same callback serves refresh and load-more.
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        // The spinners are cleared on failure too, so the view never stays in a
                        // loading state. page is left unchanged.
                        ShowUtils.toast("获取失败请重试");
                    }

                    @Override
                    public void onNext(ClassStudyClassifyDetailResult detailResult) {
                        if (requestPage != page || requestOptype != optype) {
                            return;
                        }
                        if (detailResult.status == 0) {
                            // page is still the number just requested, so 1 means a full reload.
                            // In that case the header count and label are also refreshed from the
                            // reply.
                            if (page == 1) {
                                numTv.setText(detailResult.count);
                                name.setText("张"+detailResult.tag);
                                classStudyClassifyDetailAdapter.setList(detailResult.list,detailResult.users);
                            } else {
                                classStudyClassifyDetailAdapter.addList(detailResult.list,detailResult.users);
                            }
                            page++;
                        } else {
                            // A non-zero status only shows a toast. The list and page stay as they
                            // were.
                            ShowUtils.toast("获取失败请重试");
                        }
                    }
                });
        // The subscription is handed to the base activity rather than kept in a field here.
        addSubscription(subscription);
    }
}
