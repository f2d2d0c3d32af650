/*
 * Shows a list of study entries in a RecyclerView with pull-to-refresh and load-more, and loads
 * them along one of two paths. When type is 0 and uid is the logged-in user, getStudy requests
 * moods and then daily study items, pages with the lastday cursor in last, and merges local upload
 * records and moods into each day. Otherwise getCorrect requests a week, month or "pday" period
 * and pages by page number. On a first page, both paths pass header figures to TitleChange and
 * choose between the list and the refresh placeholder. A parent account with no linked student
 * sees a bind panel instead, and a StudyRefreshEvent checks this again.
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
import com.lanbelio.client.api.result.MoodResult;
import com.lanbelio.client.api.result.StudyResult;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.bean.Mood;
import com.lanbelio.client.bean.Study;
import com.lanbelio.client.bean.StudyItem;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.StudyRefreshEvent;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.adapter.StudyAdapter;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StudyFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, StudyAdapter.ItemClick {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    @Bind(R.id.refresh)
    View refresh;
    @Bind(R.id.bind_ll)
    View bind_ll;
    @Bind(R.id.bind_tv)
    TextView bind_tv;

    /**
     * The no-argument form leaves titleChange null and uid empty; onCreate fills them from saved
     * state and the host activity.
     */
    public StudyFragment() {
    }
    LinearLayoutManager linearLayoutManager;
    /**
     * Created in onCreateView, so setTagid, setDesc and addImg can only be called once the view
     * exists.
     */
    public StudyAdapter correctAdapter;
    /**
     * Cursor for getStudy: empty means a first page that replaces the list, and any other value
     * appends. Each success sets it from the response's lastday.
     */
    String last = "";
    /**
     * Tag filter for both requests, mirrored onto the adapter. getStudy leaves the parameter out
     * when it is empty, while getCorrect always passes it.
     */
    String tagid = "";
    String uid = "";
    /**
     * Static, so every instance shares it. Each successful getStudy response overwrites it with
     * max_num.
     */
    public static int maxNum=30;
    /**
     * Page number for getCorrect. Refresh and setTagid reset it to 1, and each successful response
     * adds 1.
     */
    int page = 1;

    /**
     * Called only for a first page with the period type, cur_date, cur_num and total parsed to int
     * (an empty value gives 0), and the tag list.
     */
    public interface TitleChange {
        void titleChange(int type, String title, int arts, int total, List<Tag> tags);
    }

    /**
     * 0, 1 and 2 select "pday", "week" and "month" in getCorrect; any other value sends an empty
     * period.
     */
    int type;
    TitleChange titleChange;

    /**
     * Mood entries keyed by a dashed date string. The flatMap writes them on the io thread, and
     * onNext reads them later on the main thread.
     */
    Map<String, Mood> moods;

    public StudyFragment(int type, TitleChange titleChange, String uid) {
        this.uid = uid;
        this.type = type;
        this.titleChange = titleChange;
    }

    /**
     * Changing the tag restarts from the first page. The getStudy path only clears last, and the
     * getCorrect path also sets page back to 1.
     */
    public void setTagid(String tagid) {
        this.tagid = tagid;
        this.last = "";
        correctAdapter.chooseid = this.tagid;
        correctAdapter.tagid=tagid;
        if (type == 0 && GlobalConstants.userid.equals(uid)) {
            getStudy();
        } else {
            page = 1;
            getCorrect();
        }
    }

    public void setDesc(String date,String desc,String id){
      correctAdapter.setDesc(date,desc,id);
    }

    /**
     * Scrolls so the position returned by the adapter's addImg sits at the top, with offset 0.
     */
    public  void addImg(String date){
        linearLayoutManager.scrollToPositionWithOffset(correctAdapter.addImg(date),0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the instance's whole life, up to onDestroy, so a view created again on
        // the same instance does not register a second time.
        EventBus.getDefault().register(this);
        // The defaults keep the constructor's values when a key is absent.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
            uid = savedInstanceState.getString("uid", uid);
        }
        // titleChange is not saved, so after recreation the host activity is used when it
        // implements the interface.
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

    @Override
    protected int provideLayout() {
        return R.layout.study_fragment_layout;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bound views are used directly after this call, so it must leave them set.
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);
        correctAdapter = new StudyAdapter(getActivity(), this, type, uid);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(correctAdapter);
        // Load-more stays off until a response reports have_more.
        swipeToLoadView.setLoadMoreEnabled(false);
        // A parent account (userType "0") without a studentid gets the bind panel, and nothing is
        // loaded.
        if (GlobalConstants.userType.equals("0") && TextUtils.isEmpty(GlobalConstants.studentid)) {
            swipeToLoadView.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            bind_ll.setVisibility(View.VISIBLE);
        } else {
            if (type == 0 && GlobalConstants.userid.equals(uid))
                getStudy();
            else
                getCorrect();
        }
        return inflate;
    }

    @Override
    public void onRefresh() {
        // Both paths restart here: last is cleared for getStudy, and page goes back to 1 only on
        // the getCorrect path.
        last = "";
        if (type == 0 && GlobalConstants.userid.equals(uid))
            getStudy();
        else {
            page = 1;
            getCorrect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. Once a student is linked, uid switches to that
     * student and the list reloads. Whether that uid matches the logged-in user then decides which
     * path onRefresh takes.
     */
    public void onEventMainThread(StudyRefreshEvent event) {
        if (GlobalConstants.userType.equals("0") && TextUtils.isEmpty(GlobalConstants.studentid)) {
            swipeToLoadView.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            bind_ll.setVisibility(View.VISIBLE);
        } else {
            uid=GlobalConstants.studentid;
            swipeToLoadView.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.VISIBLE);
            bind_ll.setVisibility(View.GONE);
            onRefresh();
        }
    }

    /**
     * Continues from the current cursor, last or page, without resetting it.
     */
    @Override
    public void onLoadMore() {
        if (type == 0 && GlobalConstants.userid.equals(uid))
            getStudy();
        else
            getCorrect();
    }

    @OnClick({R.id.bind_tv})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.bind_tv:
                // Only parent accounts open the bind page, with the logged-in user id appended to
                // the Parent_Bind address.
                if (GlobalConstants.userType.equals("0")) {
                    WebActivity.start(getActivity(),GlobalConstants.Parent_Bind+GlobalConstants.userid,"绑定学生账号");
                }
                break;
        }
    }

    private void getCorrect() {
        String typ = "";
        if (type == 0)
            typ = "pday";
        else if (type == 1)
            typ = "week";
        else if (type == 2)
            typ = "month";
        // Captured so onNext can tell whether page moved while this request was in flight.
        final int requestPage = page;
        // Requests five items per page. The network work runs on the io thread, results arrive on
        // the main thread, and addSubscription takes the subscription.
        Subscription subscription = Api.getInstance().getStudy(typ, page, "5", uid, tagid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both spinners are stopped so a failed refresh or load-more does not stay
                        // stuck showing progress.
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        ShowUtils.toast("获取失败请重试");
                    }

                    @Override
                    public void onNext(StudyResult studyResult) {
                        // A response whose page no longer matches is dropped.
                        if (requestPage != page) return;
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        if (studyResult.status == 0) {
                            // Example: cur_num "3" and total "" give arts 3 and total 0. Because
                            // total is empty, the placeholder is shown, the list is hidden and the
                            // adapter is left unchanged.
                            if (page == 1) {
                                int arts=0;
                                if(!TextUtils.isEmpty(studyResult.cur_num))
                                    arts=Integer.valueOf(studyResult.cur_num);
                                int total=0;
                                if(!TextUtils.isEmpty(studyResult.total))
                                    total=Integer.valueOf(studyResult.total);
                                titleChange.titleChange(type, studyResult.cur_date, arts,total,studyResult.tags);
                                if(TextUtils.isEmpty(studyResult.total)){
                                    refresh.setVisibility(View.VISIBLE);
                                    swipeToLoadView.setVisibility(View.GONE);
                                }else {
                                    refresh.setVisibility(View.GONE);
                                    swipeToLoadView.setVisibility(View.VISIBLE);
                                    correctAdapter.setTags(studyResult.tags);
                                    correctAdapter.setList(studyResult.result);
                                }
                            } else {
                                correctAdapter.addList(studyResult.result);
                            }
                            // Advances after any successful page. A refresh sets page to 1, its
                            // response makes it 2, and the next onLoadMore asks for page 2.
                            page++;
                            if (studyResult.have_more)
                                swipeToLoadView.setLoadMoreEnabled(true);
                            else
                                swipeToLoadView.setLoadMoreEnabled(false);
                        } else {
                            ShowUtils.toast("获取失败请重试");
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Builds the mood query: act=list always, plus lastday, userid and tagid only when they are
     * non-empty.
     */
    private void getStudy() {
        Map<String, String> p = new HashMap<>();
        p.put("act", "list");
        if (!TextUtils.isEmpty(last))
            p.put("lastday", last);
        if (!TextUtils.isEmpty(uid))
            p.put("userid", uid);
        if (!TextUtils.isEmpty(tagid))
            p.put("tagid", tagid);
        // Chains two calls. The mood request runs first, and only a successful mood response leads
        // to the "day" study request with the same cursor, uid and tag.
        Subscription subscription = Api.getInstance().getMood(p)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<MoodResult, Observable<StudyResult>>() {
                    @Override
                    public Observable<StudyResult> call(MoodResult moodResult) {
                        if (moodResult != null && moodResult.status == 0) {
                            // moods is replaced only on a successful mood response; a failure
                            // keeps the previous map.
                            moods = moodResult.moods;
                            return Api.getInstance().getStudy("day", last, uid, tagid);
                        }
                        // RxJava 1 flatMap skips a null Observable, so a failed mood
                        // response is passed on as an error to reach onError.
                        return Observable.error(new IllegalStateException("mood request failed"));
                    }
                })
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        ShowUtils.toast("获取失败请重试");
                    }

                    @Override
                    public void onNext(StudyResult studyResult) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        if (studyResult.status == 0) {
                            maxNum=studyResult.max_num;
                            if (studyResult.result != null) {
                                // Each day item is enriched before display. Local upload records
                                // for that date (and tag, when one is set) are added, and the
                                // matching mood is attached.
                                for (StudyItem studyItem : studyResult.result) {
                                    //插入本地上传图片
                                    ArtUploadPicDB artUploadPicDB = new ArtUploadPicDB();
                                    List<ArtPicRealmObject> dbs;
                                    if (TextUtils.isEmpty(tagid))
                                        dbs = artUploadPicDB.fetchArtPicByDate(studyItem.date);
                                    else
                                        dbs = artUploadPicDB.fetchArtPicByDateAndId(studyItem.date, tagid);
                                    if (dbs != null) {
                                        if(studyItem.list==null)
                                            studyItem.list=new ArrayList<>();
                                        // The server count plus the number of local records;
                                        // left_num is the excess over 8. Example: count "6" with 4
                                        // local records gives "10" and left_num "2". At 8 or
                                        // fewer, left_num keeps the server's value.
                                        int count=0;
                                        if(!TextUtils.isEmpty(studyItem.count))
                                            count=Integer.valueOf(studyItem.count);
                                        count=count+dbs.size();
                                        studyItem.count=String.valueOf(count);
                                        if(count>8)
                                            studyItem.left_num=String.valueOf(count-8);
                                        for (ArtPicRealmObject artPicRealmObject : dbs) {
                                            Study study = new Study();
                                            study.local = true;
                                            // Local entries carry their file path, upload state
                                            // and progress so the adapter can show them before
                                            // they reach the server.
                                            study.localPath = artPicRealmObject.realmGet$path();
                                            study.status = artPicRealmObject.realmGet$state();
                                            study.progress = artPicRealmObject.realmGet$progress();
                                            study.uuid=artPicRealmObject.realmGet$_id();
                                            // An empty tag id leaves study.tagid at its default,
                                            // and any other value is parsed to int.
                                            if(!TextUtils.isEmpty(artPicRealmObject.realmGet$tagid()))
                                                study.tagid=Integer.valueOf(artPicRealmObject.realmGet$tagid());
                                            // Each insert goes to the front, so local records come
                                            // before server ones and appear in the reverse of the
                                            // database order.
                                            studyItem.list.add(0,study);
                                        }
                                    }
                                    //插入心情
                                    if (moods != null && moods.size() > 0) {
                                        Set<String> strings = moods.keySet();
                                        Iterator<String> iterator = strings.iterator();
                                        while (iterator.hasNext()) {
                                            String next = iterator.next();
                                            // A mood key matches when it equals the item's date
                                            // after its dashes are removed. Only the first match
                                            // is used, because of the break below.
                                            if (!TextUtils.isEmpty(studyItem.date) && !TextUtils.isEmpty(next) && next.replace("-", "").equals(studyItem.date)) {
                                                // An existing mood object is reused, and only
                                                // content, id and date are copied into it.
                                                if (studyItem.mood == null)
                                                    studyItem.mood=new Mood();
                                                studyItem.mood.content = moods.get(next).content;
                                                studyItem.mood.id = moods.get(next).id;
                                                studyItem.mood.date = moods.get(next).date;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // last still holds the cursor this request was sent with, so empty
                            // here means the response is a first page.
                            if (TextUtils.isEmpty(last)) {
                                int arts=0;
                                if(!TextUtils.isEmpty(studyResult.cur_num))
                                    arts=Integer.valueOf(studyResult.cur_num);
                                int total=0;
                                if(!TextUtils.isEmpty(studyResult.total))
                                    total=Integer.valueOf(studyResult.total);
                                titleChange.titleChange(type, studyResult.cur_date, arts,total,studyResult.tags);
                                if(TextUtils.isEmpty(studyResult.total)){
                                    refresh.setVisibility(View.VISIBLE);
                                    swipeToLoadView.setVisibility(View.GONE);
                                }else {
                                    refresh.setVisibility(View.GONE);
                                    swipeToLoadView.setVisibility(View.VISIBLE);
                                    correctAdapter.setTags(studyResult.tags);
                                    correctAdapter.setList(studyResult.result);
                                }
                            } else {
                                correctAdapter.addList(studyResult.result);
                            }
                            // An empty or null lastday from the server makes the next load count
                            // as a first page and replace the list.
                            last = studyResult.lastday;
                            // have_more alone decides whether load-more stays available.
                            if (studyResult.have_more)
                                swipeToLoadView.setLoadMoreEnabled(true);
                            else
                                swipeToLoadView.setLoadMoreEnabled(false);
                        } else {
                            ShowUtils.toast("获取失败请重试");
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void itemClick(String studentid) {

    }
}
