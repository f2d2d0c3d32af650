/*
 * Shows a list of correction records for a day, week or month period, paged by a cursor instead of
 * a page number. An empty last means the next reply is a first page: it reports counts and tags to
 * TitleChange and replaces the list, while later replies append. A parent account (userType "0")
 * with no bound student sees a bind prompt instead of the list, and tapping it opens the web
 * binding page. A CorrectRefreshEvent posted on EventBus re-checks that binding, switches uid to
 * the bound student and reloads from the start.
 */
package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CorrectResult;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.event.CorrectRefreshEvent;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.adapter.CorrectAdapter;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CorrectFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, CorrectAdapter.ItemClick {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    @Bind(R.id.refresh)
    View refresh;
    CorrectAdapter correctAdapter;
    @Bind(R.id.bind_ll)
    View bind_ll;
    @Bind(R.id.bind_tv)
    TextView bind_tv;

    /**
     * Cursor taken from the last reply that had more data; cleared by onRefresh and setTagid so
     * that the next request is a first page.
     */
    String last = "";
    String tagid = "";
    String uid = "";
    TitleChange titleChange;
    int type;//0日 1周 2月

    public CorrectFragment() {
    }

    /**
     * The fragment keeps these arguments in fields and saves them with its instance state; after
     * re-creation the callback is taken from the activity.
     */
    public CorrectFragment(int type, TitleChange titleChange, String uid) {
        this.uid = uid;
        this.type = type;
        this.titleChange = titleChange;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the instance's whole life, up to onDestroy, so a view created again on
        // the same instance does not register a second time.
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            // last and tagid are not saved, so a re-created fragment starts from an empty cursor
            // and no tag.
            type = savedInstanceState.getInt("type", type);
            uid = savedInstanceState.getString("uid", uid);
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
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
        // Clearing the cursor makes the reply replace the list instead of appending to it.
        last = "";
        getCorrect();
    }

    @Override
    protected int provideLayout() {
        return R.layout.correct_fragment_layout;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);

        // type and uid are handed to the adapter once here; a later change of the uid field is
        // only used by new requests.
        correctAdapter = new CorrectAdapter(getActivity(), this, type, uid);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(correctAdapter);
        // A parent with no bound student gets neither the list nor the empty view, only the bind
        // prompt, and no request is sent. GlobalConstants.userType must be non-null here.
        if (GlobalConstants.userType.equals("0") && TextUtils.isEmpty(GlobalConstants.studentid)) {
            swipeToLoadView.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);

            bind_ll.setVisibility(View.VISIBLE);

        } else {
            getCorrect();


        }


        return view;
    }


    @Override
    public void onRefresh() {

        last = "";
        getCorrect();


    }

    /**
     * EventBus delivers this on the main thread, and it uses the bound views, so it expects the
     * view to exist. In the bound case, onRefresh clears the cursor, and the first-page reply then
     * picks between the refresh view and the list.
     */
    public void onEventMainThread(CorrectRefreshEvent correctRefreshEvent) {
        if (GlobalConstants.userType.equals("0") && TextUtils.isEmpty(GlobalConstants.studentid)) {
            swipeToLoadView.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            bind_ll.setVisibility(View.VISIBLE);
        } else {
            uid = GlobalConstants.studentid;
            swipeToLoadView.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.VISIBLE);
            bind_ll.setVisibility(View.GONE);
            onRefresh();
        }
    }

    @Override
    public void onLoadMore() {


        // Continues from the cursor stored by the last reply that reported more data.
        getCorrect();


    }

    private void getCorrect() {
        String typ = "";

        // Any type outside 0 to 2 leaves typ empty, and it is sent unchanged.
        if (type == 0) {
            typ = "day";
        } else if (type == 1) {
            typ = "week";
        } else if (type == 2) {
            typ = "month";
        }

        Subscription subscribe = Api.getInstance()
                .getCorrect(typ, last, uid, tagid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CorrectResult>() {
                    // Both spinners are cleared in onNext and onError instead, so nothing is left
                    // to do here.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        ShowUtils.toast("获取失败请重试");
                    }

                    @Override
                    public void onNext(CorrectResult correctResult) {

                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);


                        if (correctResult.status == 0) {
                            // An empty cursor marks this reply as the first page.
                            if (TextUtils.isEmpty(last)) {

                                // No null check here, so titleChange must have come from the
                                // constructor or from an activity implementing TitleChange; count
                                // is passed in the today slot.
                                titleChange.titleChange(type, correctResult.cur_date, correctResult.count
                                        , correctResult.total, correctResult.tags);
                                // total is already an int here, and only 0 switches to the empty
                                // refresh view.
                                if (correctResult.total == 0) {


                                    refresh.setVisibility(View.VISIBLE);

                                    swipeToLoadView.setVisibility(View.GONE);
                                } else {


                                    refresh.setVisibility(View.GONE);
                                    swipeToLoadView.setVisibility(View.VISIBLE);
                                    correctAdapter.setTags(correctResult.tags);

                                    correctAdapter.setList(correctResult.list);

                                }


                            } else {
                                correctAdapter.addList(correctResult.list);
                            }

                            // When hasmore is false, last keeps its previous value and load-more
                            // is turned off until a refresh clears the cursor and a new reply
                            // turns it back on.
                            if (correctResult.hasmore) {
                                last = correctResult.last;
                                swipeToLoadView.setLoadMoreEnabled(true);
                            } else {
                                swipeToLoadView.setLoadMoreEnabled(false);
                            }
                        } else {
                            ShowUtils.toast("获取失败请重试");
                        }
                    }
                });

        addSubscription(subscribe);


    }

    @OnClick(R.id.bind_tv)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.bind_tv:
                // Only parent accounts open the bind page, whose address is Parent_Bind followed
                // by the current userid.
                if (GlobalConstants.userType.equals("0")) {

                    WebActivity.start(getActivity(), GlobalConstants.Parent_Bind + GlobalConstants.userid
                            , "绑定学生账号");
                }
                break;
        }

    }

    /**
     * Item clicks reported by the adapter are ignored.
     */
    @Override
    public void itemClick(String id) {

    }


    /**
     * Called on each successful first page with cur_date as month, count as today, total and the
     * tag list.
     */
    public interface TitleChange {
        void titleChange(int type, String month, int today, int total, List<Tag> tags);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);

    }

}
