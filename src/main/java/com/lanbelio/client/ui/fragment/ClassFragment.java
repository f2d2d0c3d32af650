/*
 * Shows a pull-to-refresh list of classes for one id, built from the create, join and other
 * sublists of a ClassList and filtered by type, where 0 merges all three and 1 to 3 pick one each.
 * The list comes from the constructor, the saved state or Api.getClassResult, and both refresh()
 * and the network callback turn it into adapter rows through changeClass. When no rows result, the
 * refresh view is shown in place of the list. setType lets the host change the filter, and getNum
 * reports four counts taken from the cached list.
 */
package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.ClassResult;
import com.lanbelio.client.bean.ClassInfo;
import com.lanbelio.client.bean.ClassList;
import com.lanbelio.client.ui.adapter.ClassAdapter;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassFragment extends BaseFragment implements OnRefreshListener {


    /**
     * Created empty in onCreateView; later rebuilds hand it new rows through setClassInfos.
     */
    ClassAdapter classAdapter;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    @Bind(R.id.refresh)
    View refresh;

    /**
     * With -1, refresh and onNext match no branch, so no rows are built and the refresh view is
     * shown.
     */
    int type = -1;
    String id;
    ClassList classList;
    int p;

    public ClassFragment() {
    }

    /**
     * A non-null list sets type 0, so the first refresh shows all three sublists without a
     * request; with a null list nothing loads until setType or a pull to refresh calls
     * getClassValue.
     */
    public ClassFragment(String id, int p, ClassList classList) {
        this.id = id;
        this.classList = classList;
        this.p = p;
        if(classList != null){
            type = 0;
        }
    }

    /**
     * A fragment that the system makes again through the empty constructor takes back its campus,
     * filter and list from the saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The defaults keep the current values when a key is missing from the bundle.
            id = savedInstanceState.getString("id", id);
            type = savedInstanceState.getInt("type", type);
            classList = (ClassList) savedInstanceState.getSerializable("classList");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", id);
        outState.putInt("type", type);
        outState.putSerializable("classList", classList);
    }

    @Override
    protected int provideLayout() {
        return R.layout.class_fragment_layout;
    }

    /**
     * With no cached list this clears the rows and starts a fetch, and refresh() then does
     * nothing, so the new type takes effect in onNext; with a cached list only the rows are
     * rebuilt and no request is made.
     */
    public void setType(int t){
        type = t;
        if(classList == null){
            if(classAdapter != null) {
                classAdapter.clear();
            }
            getClassValue();
        }
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        swipeToLoadView.setOnRefreshListener(this);
        // Only pull to refresh is enabled, so onRefresh and getClassValue are the only way a user
        // reloads.
        swipeToLoadView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        classAdapter = new ClassAdapter(null,getContext());
        recyclerView.setAdapter(classAdapter);


        // Fills rows from a constructor or restored list; this path never makes a request.
        refresh();


        return view;
    }

    /**
     * The sublists are merged in the order create, join, other, so a class in several keeps the
     * tag of the first, e.g. create [A] and join [A, B] give rows A tagged 1 and B tagged 2.
     */
    private void refresh(){
        if (classList != null) {
            Log.i("ClassFragment","oncreate");
            List<ClassInfo> classInfos = new ArrayList<>();
            if(type == 0){
                changeClass(classList.create,classInfos , 1);
                changeClass(classList.join,classInfos , 2);
                changeClass(classList.other,classInfos , 3);
            }else if(type == 1){
                changeClass(classList.create,classInfos , 1);
            }else if(type == 2){
                changeClass(classList.join,classInfos , 2);
            }else if(type == 3){
                changeClass(classList.other,classInfos , 3);
            }

            // An empty result hides the list and shows the refresh view instead.
            if(classInfos.size()==0){
                refresh.setVisibility(View.VISIBLE);
                swipeToLoadView.setVisibility(View.GONE);
            }else{
                refresh.setVisibility(View.GONE);
                swipeToLoadView.setVisibility(View.VISIBLE);
                // A new adapter is made only when none exists yet; otherwise the rows are replaced
                // in place.
                if(classAdapter == null) {
                    classAdapter = new ClassAdapter(classInfos, getContext());
                    recyclerView.setAdapter(classAdapter);
                }else{
                    classAdapter.setClassInfos(classInfos);
                }
            }
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onRefresh() {
        getClassValue();
    }

    /**
     * Runs the request on an io thread and delivers results on the main thread, and registers the
     * subscription through addSubscription.
     */
    public void getClassValue(){
        Subscription subscribe = Api.getInstance().getClassResult(id,0)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassResult>() {
                    @Override
                    public void onCompleted() {
                        // Both completion and error stop the pull-to-refresh spinner.
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Shows a failure toast and keeps whatever rows and cached list were there
                        // before.
                        ShowUtils.toast("获取失败请重试");
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ClassResult classResult) {
                        // Status 0 means success: the new list replaces the cache, so getNum and
                        // later setType calls see it, and the rows are rebuilt just as in
                        // refresh().
                        if (classResult.status == 0 ) {
                            classList = classResult.list;
                            List<ClassInfo> classInfos = new ArrayList<>();
                            if(type == 0){
                                changeClass(classResult.list.create,classInfos , 1);
                                changeClass(classResult.list.join,classInfos , 2);
                                changeClass(classResult.list.other,classInfos , 3);
                            }else if(type == 1){
                                changeClass(classResult.list.create,classInfos , 1);
                            }else if(type == 2){
                                changeClass(classResult.list.join,classInfos , 2);
                            }else if(type == 3){
                                changeClass(classResult.list.other,classInfos , 3);
                            }

                            if(classInfos.size()==0){
                                refresh.setVisibility(View.VISIBLE);
                                swipeToLoadView.setVisibility(View.GONE);
                            }else{
                                refresh.setVisibility(View.GONE);
                                swipeToLoadView.setVisibility(View.VISIBLE);
                                if(classAdapter == null) {
                                    classAdapter = new ClassAdapter(classInfos, getContext());
                                    recyclerView.setAdapter(classAdapter);
                                }else{
                                    classAdapter.setClassInfos(classInfos);
                                }
                            }
                        } else {
                            // A nonzero status leaves the rows and cached list unchanged and only
                            // shows the toast.
                            ShowUtils.toast("获取失败请重试");
                        }

                    }
                });

        addSubscription(subscribe);

    }

    /**
     * Appends each item of classInfos whose class_id is not yet in t and skips a null source. An
     * item whose id is already present, even from the same source, is dropped. The type is written
     * onto the shared ClassInfo object itself, so it holds the tag of whichever merge added it
     * last.
     */
    private void changeClass(List<ClassInfo> classInfos,List<ClassInfo> t,int type){
        if(classInfos != null) {
            for (ClassInfo classInfo : classInfos) {
                boolean have = false;
                for (ClassInfo classInfo1 : t) {
                    if(classInfo1.class_id.equals(classInfo.class_id)){
                        have = true;
                        break;
                    }
                }
                if(!have){
                    classInfo.type = type;
                    t.add(classInfo);
                }
            }
        }
    }

    /**
     * Returns four strings: the count of unique classes across all sublists, then the raw sizes of
     * create, join and other. Example: create [A], join [A, B] and other null give "2", "1", "2",
     * "0"; with no cached list all four stay "0".
     */
    public List<String> getNum(){
        List<String> strings = new ArrayList<>();

        strings.add("0");
        strings.add("0");
        strings.add("0");
        strings.add("0");
        if (classList != null) {
            List<ClassInfo> classInfos = new ArrayList<>();
            changeClass(classList.create,classInfos , 1);
            changeClass(classList.join,classInfos , 2);
            changeClass(classList.other,classInfos , 3);
            strings.set(0, String.valueOf(classInfos.size()));
            strings.set(1, classList.create == null ? "0":String.valueOf(classList.create.size()));
            strings.set(2, classList.join == null ? "0":String.valueOf(classList.join.size()));
            strings.set(3, classList.other == null ? "0":String.valueOf(classList.other.size()));

        }
        return strings;
    }


}
