/*
 * Shows a paged list of a class's study records for a day, week or month period, loaded from
 * Api.getClassStudy. The page counter is the shared state that ties the flow together. onResume,
 * onRefresh and setTagid reset it to 1 and reload, onLoadMore asks for the current value, and each
 * accepted response advances it. A first page reports the period, counts and tags to the
 * TitleChange callback, then shows either the list or the empty refresh view. Later pages are
 * appended.
 */
package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.ClassStudyResult;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.ui.adapter.ClassStudyAdapter;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassStudyFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, ClassStudyAdapter.ItemClick {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    @Bind(R.id.refresh)
    View refresh;
    /**
     * Created in onCreateView, so setTagid must only be called after the view exists.
     */
    public ClassStudyAdapter correctAdapter;

    String tagid = "";
    String uid = "";
    /**
     * Next page number to request; it starts at 1 and is incremented only after an accepted
     * successful response.
     */
    int page = 1;
    LinearLayoutManager linearLayoutManager;
    TitleChange titleChange;
    int type;//0日 1周 2月
    private String classid;

    public ClassStudyFragment() {
    }

    /**
     * The fragment keeps these arguments in fields and saves them with its instance state; after
     * re-creation the callback is taken from the activity.
     */
    public ClassStudyFragment(int type, TitleChange titleChange, String uid, String classid) {
        this.uid = uid;
        this.type = type;
        this.titleChange = titleChange;
        this.classid = classid;
    }


    /**
     * Resetting page and giving the adapter the chosen tag before loading makes the reply count as
     * a first page, so it replaces the list instead of extending it.
     */
    public void setTagid(String tagid) {
        this.tagid = tagid;
        page = 1;
        correctAdapter.chooseid = this.tagid;
        correctAdapter.tagid = this.tagid;
        getCorrect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current field values are passed as defaults, so a missing key keeps what the
        // constructor set; tagid and page are not saved and start over.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
            uid = savedInstanceState.getString("uid", uid);
            classid = savedInstanceState.getString("classid", classid);
        }
        if (titleChange == null && getActivity() instanceof TitleChange) {
            titleChange = (TitleChange) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("uid", uid);
        outState.putString("classid", classid);
    }

    @Override
    protected int provideLayout() {
        return R.layout.class_study_fragment_layout;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The bound views are used right after this call, so super.onCreateView must already have
        // inflated provideLayout and bound the fields.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);

        // type, uid and classid are handed to the adapter once, at view creation.
        correctAdapter = new ClassStudyAdapter(getActivity(), this, type, uid, classid);

        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(correctAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads from the first page, replacing whatever was
        // listed.
        page = 1;
        getCorrect();
    }


    @Override
    public void onRefresh() {

        page = 1;

        getCorrect();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {


        // page is not reset here, so this asks for the page after the last accepted one.
        getCorrect();


    }

    private void getCorrect() {
        // Any type outside 0 to 2 leaves typ empty, and it is sent unchanged.
        String typ = "";

        if (type == 0) {
            typ = "day";
        } else if (type == 1) {
            typ = "week";
        } else if (type == 2) {
            typ = "month";
        }

        // Captures the page this request is for. For example, a load-more for page 3 is in flight
        // and the user refreshes, setting page to 1. The page 3 reply then sees 3 != 1 and is
        // dropped. If onResume and onRefresh both ask for page 1, the first reply moves page to 2
        // and the second is dropped.
        final int requestPage = page;
        Subscription subscribe = Api.getInstance()
                .getClassStudy(typ, classid, uid, tagid, page, "10")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassStudyResult>() {
                    // On success the spinners are cleared here, after onNext, rather than inside
                    // onNext.
                    @Override
                    public void onCompleted() {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        ShowUtils.toast("获取失败请重试");
                    }

                    @Override
                    public void onNext(ClassStudyResult classStudyResult) {
                        // A response whose page no longer matches is dropped.
                        if (requestPage != page) return;
                        // Only status 0 is treated as data; any other status shows the error toast
                        // and leaves page unchanged, so the same page is asked for again next
                        // time.
                        if (classStudyResult.status == 0) {
                            if (page == 1) {
                                int cur_num = 0;
                                // cur_num and total arrive as strings; an empty value is counted
                                // as 0.
                                if (!TextUtils.isEmpty(classStudyResult.cur_num))
                                    cur_num = Integer.valueOf(classStudyResult.cur_num);
                                int total = 0;
                                if (!TextUtils.isEmpty(classStudyResult.total))
                                    total = Integer.valueOf(classStudyResult.total);

                                // titleChange stays null when the no-argument constructor was used
                                // and the activity does not implement TitleChange, so the header
                                // update is skipped then.
                                if (titleChange != null)
                                    titleChange.titleChange(type, classStudyResult.cur_date, cur_num
                                            , total, classStudyResult.tags);
                                // The empty state depends on total being an empty string, not on
                                // its number. With total "" the refresh view is shown; with total
                                // "0" the list view is shown with the returned result.
                                if (TextUtils.isEmpty(classStudyResult.total)) {


                                    refresh.setVisibility(View.VISIBLE);
                                    swipeToLoadView.setVisibility(View.GONE);
                                } else {
                                    refresh.setVisibility(View.GONE);
                                    swipeToLoadView.setVisibility(View.VISIBLE);
                                    correctAdapter.setTags(classStudyResult.tags);
                                    correctAdapter.setList(classStudyResult.result);

                                }
                            } else {
                                correctAdapter.addList(classStudyResult.result);
                            }
                            // After an accepted page 1 this becomes 2, and the next onLoadMore
                            // asks for page 2.
                            page++;


                        } else {
                            ShowUtils.toast("获取失败请重试");
                        }
                    }
                });

        addSubscription(subscribe);


    }

    /**
     * Item clicks reported by the adapter are ignored.
     */
    @Override
    public void itemClick(String id) {

    }

    /**
     * Called on each accepted first page with cur_date as month, cur_num as today, the parsed
     * total and the tag list.
     */
    public interface TitleChange {
        void titleChange(int type, String month, int today, int total, List<Tag> tags);
    }





}
