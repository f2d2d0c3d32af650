/*
 * Shows class study details in a pull-to-refresh list, and type picks the mode. Type 0 uses
 * ClassStudyDetailAdapter for results and users and passes header figures to a TitleChange
 * listener; any other type uses ClassStudyDetailUserAdapter for users only. Every load goes
 * through getCorrect, which calls Api.getClassStudyDetail and fills the active adapter on the main
 * thread. It runs on view creation, on each resume, on each pull and on each setTagid. Constructor
 * arguments are kept in the saved state.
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

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.ClassStudyDetailResult;
import com.lanbelio.client.bean.ClassStudyItem;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.ui.activity.ClassStudyClassifyDetailActivity;
import com.lanbelio.client.ui.adapter.ClassStudyDetailAdapter;
import com.lanbelio.client.ui.adapter.ClassStudyDetailUserAdapter;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.io.Serializable;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassStudyDetailFragment extends BaseFragment implements OnRefreshListener, ClassStudyDetailAdapter.ItemClick {



    /**
     * Only one of these is created in onCreateView, chosen by type, and the other stays null.
     */
    public ClassStudyDetailUserAdapter classStudyDetailUserAdapter;
    public ClassStudyDetailAdapter correctAdapter;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    @Bind(R.id.refresh)
    View refresh;

    LinearLayoutManager linearLayoutManager;
    String tagid = "";
    String uid = "";
    int type;
    TitleChange titleChange;

    private String classid;
    private String date;
    private String act;
    private List<Tag> tags;


    public ClassStudyDetailFragment() {
    }

    /**
     * The id argument is stored as uid, and t receives the header figures in type 0.
     */
    public ClassStudyDetailFragment(int type, TitleChange t, String id, String classid, String date, String act, List<Tag> tags) {
        this.uid = id;
        this.type = type;
        this.titleChange = t;
        this.classid = classid;
        this.date = date;
        this.act = act;
        this.tags = tags;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
            uid = savedInstanceState.getString("uid", uid);
            classid = savedInstanceState.getString("classid", classid);
            date = savedInstanceState.getString("date", date);
            act = savedInstanceState.getString("act", act);
            // The listener is not saved, so after recreation it is taken from the activity when
            // the activity implements TitleChange.
            tags = (List<Tag>) savedInstanceState.getSerializable("tags");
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
        outState.putString("date", date);
        outState.putString("act", act);
        outState.putSerializable("tags", (Serializable) tags);
    }

    /**
     * Must be called only with type 0 and after onCreateView, since correctAdapter exists only
     * then; it passes the tag to the adapter and reloads.
     */
    public void setTagid(String t){
        tagid = t;
        correctAdapter.chooseid = tagid;
        correctAdapter.tagid = tagid;
        getCorrect();
    }
    @Override
    protected int provideLayout() {

        return R.layout.class_study_fragment_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setLoadMoreEnabled(false);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Type 0 gets the adapter that reports item clicks back through itemClick; other types get
        // the users-only adapter.
        if(type == 0) {
            correctAdapter = new ClassStudyDetailAdapter(getActivity(), this, type, uid,classid);
            recyclerView.setAdapter(correctAdapter);
        }else{
            classStudyDetailUserAdapter = new ClassStudyDetailUserAdapter(getActivity(),type);
            recyclerView.setAdapter(classStudyDetailUserAdapter);
        }
        getCorrect();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including after coming back from the activity that itemClick
        // starts.
        getCorrect();
    }

    @Override
    public void onRefresh() {
        getCorrect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void getCorrect() {
        // Types 0, 1 and 2 are sent as "0", "1" and "2"; any other type sends an empty string.
        String typ = "";
        if(type == 0){
            typ = "0";
        }else if(type == 1){
            typ = "1";
        }else if(type == 2){
            typ =  "2";
        }
        Subscription subscribe = Api.getInstance().getClassStudyDetail(act,classid,uid,date,typ)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassStudyDetailResult>() {
                    @Override
                    public void onCompleted() {
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        swipeToLoadView.setRefreshing(false);
                        ShowUtils.toast("获取失败请重试");
                    }

                    @Override
                    public void onNext(ClassStudyDetailResult classStudyDetailResult) {
                        if (classStudyDetailResult.status == 0) {

                            int count = 0;
                            // An empty cur_num or total leaves the count at 0 rather than being
                            // parsed.
                            if(!TextUtils.isEmpty(classStudyDetailResult.cur_num)){
                                count = Integer.valueOf(classStudyDetailResult.cur_num);
                            }
                            int total = 0;
                            if(!TextUtils.isEmpty(classStudyDetailResult.total)){
                                total = Integer.valueOf(classStudyDetailResult.total);
                            }
                            // Only type 0 reports header figures, and only when a listener is
                            // present.
                            if(type == 0 && titleChange != null) {
                                titleChange.titleChange(type,classStudyDetailResult.cur_date, count, total, classStudyDetailResult.commit_num, classStudyDetailResult.un_commit_num, classStudyDetailResult.result);
                            }
                            // An empty total counts as no data and shows the refresh view, even if
                            // users came back.
                            if(TextUtils.isEmpty(classStudyDetailResult.total)){
                                refresh.setVisibility(View.VISIBLE);
                                swipeToLoadView.setVisibility(View.GONE);
                            }else{
                                refresh.setVisibility(View.GONE);
                                swipeToLoadView.setVisibility(View.VISIBLE);
                                if(type == 0) {
                                    correctAdapter.setList(classStudyDetailResult.result,classStudyDetailResult.users);
                                }else{
                                    classStudyDetailUserAdapter.setList(classStudyDetailResult.users);
                                }

                            }

                        } else {
                            ShowUtils.toast("获取失败请重试");
                        }

                    }
                });
        addSubscription(subscribe);
    }


    /**
     * The id received is a tag name; it is matched against tags to find the tag id, which stays
     * empty when no name matches, and the detail activity is then opened with it.
     */
    @Override
    public void itemClick(String id) {
        String tagid = "";
        for (Tag tag : tags) {
            if(tag.name.equals(id)){
                tagid = tag.id;
                break;
            }
        }
        ClassStudyClassifyDetailActivity.start(getContext(),uid,classid,date,act,tagid);
    }

    /**
     * Receives the current date, the parsed current and total counts, the commit figures and the
     * result items after each type 0 load.
     */
    public interface TitleChange{
        void titleChange(int type,String cur_date,int cur_num,int num,String commit_num,String uncommit_num,List<ClassStudyItem> classStudyItems);
    }
}
