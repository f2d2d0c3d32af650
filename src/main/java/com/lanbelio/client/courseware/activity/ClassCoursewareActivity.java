/*
 * Shows one class's courseware images, fetched page by page and grouped under their dates.
 * ListPageLoader asks the Api for each page of the classid passed to start(). It flattens each
 * result's date, info and image levels into single resources, each stamped with its date and
 * author fields. It merges them into mDataHash and rebuilds the adapter from that whole map. A
 * click turns the datas list into ImageItem entries and opens MultiDetailActivity at the tapped
 * position. mDataHash and total_info persist across pages until a load with loadSort 1 clears
 * them.
 */
package com.lanbelio.client.courseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.ClassCoursewareResourceResult;
import com.lanbelio.client.courseware.adapter.ClassCoursewareAdapter;
import com.lanbelio.client.courseware.bean.ClassCoursewareResource;
import com.lanbelio.client.courseware.util.PageLoader;
import com.lanbelio.client.gallery.multi.MultiBaseItem;
import com.lanbelio.client.gallery.multi.MultiDetailActivity;
import com.lanbelio.client.gallery.multi.MultiImageItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class ClassCoursewareActivity extends BaseActivity {
    private List<ClassCoursewareResource> datas = new ArrayList<>();
    private PageLoader pageLoader;
    private ArtLiveSwipeToLoadView swipeToLoadView;
    private RecyclerView recyclerView;
    private View noDataV;
    private View loadingDataV;
    private ClassCoursewareAdapter adapter;
    private String classid;
    /**
     * Insertion order keeps date groups in the order they were first received across all pages, so
     * a date that spans two pages stays in one group.
     */
    private LinkedHashMap<String, List<ClassCoursewareResource>> mDataHash = new LinkedHashMap<>(); // 按日期分组的数据
    /**
     * Filled from the first result whose total_info field is set and kept for later pages; shown
     * in the title bar.
     */
    private String total_info;
    private View stickyView;

    /**
     * The classid extra is read back in onCreate and sent with every page request.
     */
    public static void start(Context context, String classid){
        Intent intent = new Intent(context, ClassCoursewareActivity.class);
        intent.putExtra("classid", classid);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.courseware_activity_class;
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        classid = getIntent().getStringExtra("classid");

        pageLoader = new ListPageLoader();

        recyclerView = (RecyclerView) findViewById(R.id.list);
        stickyView = findView(R.id.date);
        // Hidden until a page with a list arrives, so an empty screen shows no stray date header.
        stickyView.setVisibility(View.INVISIBLE);
        adapter = new ClassCoursewareAdapter(this, recyclerView, stickyView);
        recyclerView.setAdapter(adapter);

        swipeToLoadView = (ArtLiveSwipeToLoadView) findViewById(R.id.swipeToLoadView);

        noDataV = findViewById(R.id.nodata);
        loadingDataV = findViewById(R.id.loadingData);
        // datas and adapter are handed to the loader here, so the list of resources that
        // goToDetail reads is the same list given to the loader.
        pageLoader.init(this, swipeToLoadView, loadingDataV, noDataV, 1, datas, adapter);
        //开启加载
        pageLoader.startLoad();
        adapter.setOnItemClickListener(new ClassCoursewareAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(ClassCoursewareResource classCoursewareResource, int position) {
                goToDetail(classCoursewareResource, position);
            }
        });
        // Called before any page arrives, so the title starts as 0 and is redrawn once total_info
        // is known.
        resetTitleBar();
    }

    private void resetTitleBar(){
        setTabBar("返回", null, "班级课件(" + (TextUtils.isEmpty(total_info) ? "0" : total_info) + ")", null, null);
    }

    class ListPageLoader extends PageLoader<ClassCoursewareResourceResult, ClassCoursewareResource>{

        @Override
        public Observable<ClassCoursewareResourceResult> getApi(int page, int count) {
            // Only the page index and classid are sent; count is not used.
            return Api.getInstance().getClassCoursewareResourceResult(classid, page);
        }

        @Override
        public List<ClassCoursewareResource> getListDataFromResult(ClassCoursewareResourceResult classCoursewareResourceResult) {
            if(classCoursewareResourceResult.lastPage()){
                setLastPage(true);
            }
            // A refresh empties both the adapter and the date map first, so old groups are not
            // shown twice.
            if(loadSort == LOAD_SORT_REFRESH){
                adapter.clear();
                mDataHash.clear();
                total_info = null;
            }

            // Read once: later pages do not change the count in the title unless total_info is
            // still empty.
            if(TextUtils.isEmpty(total_info)){
                total_info = classCoursewareResourceResult.total_info;
                resetTitleBar();
            }

            if(classCoursewareResourceResult.list != null) {
                List<ClassCoursewareResource> list = new ArrayList<>();
                // Each entry holds one date with several infos, and each info holds several images
                // that share one id_info.
                for(int i = 0; i < classCoursewareResourceResult.list.size(); i++){
                    ClassCoursewareResourceResult.ResourceWithDate resourceWithDate = classCoursewareResourceResult.list.get(i);
                    String date = resourceWithDate.date;
                    List<ClassCoursewareResourceResult.Info> infos = resourceWithDate.info;
                    for(int j = 0; j < infos.size(); j++){
                        ClassCoursewareResourceResult.Info info = infos.get(j);
                        List<ClassCoursewareResource> images = info.images;
                        ClassCoursewareResourceResult.ID_Info id_info = info.id_info;
                        for(int k = 0; k < images.size(); k++){
                            ClassCoursewareResource classCoursewareResource = images.get(k);
                            // Every image of an info receives the same userid, title, desc,
                            // username and type, which ImageItem later copies into its BaseBean.
                            classCoursewareResource.userid = id_info.userid;
                            classCoursewareResource.title = id_info.title;
                            classCoursewareResource.desc = id_info.desc;
                            classCoursewareResource.username = id_info.username;
                            classCoursewareResource.type = id_info.type;
                            classCoursewareResource.date = date;
                            list.add(classCoursewareResource);
                            // Example: page one has date A with images x and y, page two has date
                            // A with z; after page two mDataHash maps A to x, y, z.
                            putDataToDataHash(date, classCoursewareResource);
                        }
                    }
                }

                // The adapter is cleared and refilled from the whole map on every page rather than
                // appended to, so merged date groups replace their earlier, shorter versions.
                adapter.clear();
                Iterator<Map.Entry<String, List<ClassCoursewareResource>>> iter = mDataHash.entrySet().iterator();
                while (iter.hasNext()){
                    Map.Entry<String, List<ClassCoursewareResource>> entry = iter.next();
                    adapter.appendData(entry.getKey(), entry.getValue());
                }
                stickyView.setVisibility(View.VISIBLE);
                // Only this page's images are returned; the groups shown come from mDataHash, not
                // from this list.
                return list;

            }else{
                // A page with no list keeps the header hidden only when nothing has been loaded
                // yet.
                if(datas.size() == 0) {
                    stickyView.setVisibility(View.INVISIBLE);
                }
                return null;
            }
        }
    }

    private void goToDetail(ClassCoursewareResource classCoursewareResource, int position){
        // The whole datas list is converted on each click, and position picks the item the detail
        // view opens at.
        MultiDetailActivity.start(this, (ArrayList<MultiBaseItem>) createMultiAdapterItem(datas), "返回", position);
    }

    private List<MultiBaseItem> createMultiAdapterItem(List<ClassCoursewareResource> imageList){
        List<MultiBaseItem> list = new ArrayList<>();
        for(int i = 0; i < imageList.size(); i++){
            list.add(createMultiImageItem(imageList.get(i)));
        }
        return list;
    }

    private MultiImageItem createMultiImageItem(ClassCoursewareResource classCoursewareResource){
        return new ImageItem(classCoursewareResource);
    }

    /**
     * Adapts one resource to the detail viewer, copying its URLs, file size and a BaseBean once at
     * construction.
     */
    public static class ImageItem extends MultiImageItem {
        private String bigImageUrl, oriImageUrl, oriImageSizeWithUnit;
        private BaseBean baseBean;

        public ImageItem(ClassCoursewareResource classCoursewareResource){
            bigImageUrl = classCoursewareResource.url;
            oriImageUrl = classCoursewareResource.getOri_url();
            oriImageSizeWithUnit = classCoursewareResource.getFileSizeWithUnit();
            baseBean = getBaseBean(classCoursewareResource);
        }

        @Override
        public String getBigImageUrl() {
            return bigImageUrl;
        }

        @Override
        public String getOriImageUrl() {
            return oriImageUrl;
        }

        @Override
        public String getOriImageSizeWithUnit() {
            return oriImageSizeWithUnit;
        }

        @Override
        public BaseBean getCollectBaseBean() {
            return baseBean;
        }

        /**
         * The same BaseBean instance is returned for both collecting and resending.
         */
        @Override
        public BaseBean getResendBaseBean() {
            return baseBean;
        }

        @Override
        public int getResendType() {
            return 17;
        }

        /**
         * The bean's mainid is the numeric id turned into text by concatenation. width and height
         * go through Integer.parseInt, which throws NumberFormatException if either is null or not
         * a whole number.
         */
        private BaseBean getBaseBean(ClassCoursewareResource classCoursewareResource){
            BaseBean baseBean = new BaseBean();
            baseBean.type = 3;
            baseBean.title = classCoursewareResource.title;
            baseBean.des = classCoursewareResource.desc;
            baseBean.mainid = classCoursewareResource.id + "";
            baseBean.fromuid = classCoursewareResource.userid;
            baseBean.url = "";// 单张图的，没有网址
            baseBean.imgurl = classCoursewareResource.small_pic;
            baseBean.imgwidth = Integer.parseInt(classCoursewareResource.width);
            baseBean.imgheight = Integer.parseInt(classCoursewareResource.height);
            baseBean.fileSize = classCoursewareResource.filesize;
            return baseBean;
        }
    }

    /**
     * Creates the date's list on first use, so each date key maps to a list that only grows until
     * mDataHash is cleared.
     */
    private void putDataToDataHash(String date, ClassCoursewareResource classCoursewareResource){
        List<ClassCoursewareResource> list = mDataHash.get(date);
        if(list == null) {
            list = new ArrayList<>();
            mDataHash.put(date, list);
        }
        list.add(classCoursewareResource);
    }
}
