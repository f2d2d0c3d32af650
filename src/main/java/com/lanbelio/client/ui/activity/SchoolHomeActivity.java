/*
 * Shows one school's home page. It reads the school id and titles from the launching Intent, sizes
 * the cover banner, then fetches the school detail once and fills the header, tag row, feature
 * grid and news list from that single response. The response also sets two pieces of shared state
 * that the click handlers read later: schoolBean feeds the collect request and the share beans
 * built for web pages, and collectid decides whether a tap on the collect button adds or removes a
 * collection. Until the response arrives, collectid stays -1 and schoolBean stays null, so the
 * collect and more buttons do nothing or only toast.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CollegesNewDetailMsb;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.ui.adapter.MySchoolInfoTypeAdapter;
import com.lanbelio.client.ui.adapter.MySchoolNewsInfoAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学校主页
 */

public class SchoolHomeActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.topPicRl)

    RelativeLayout topPicRl;        //中间大图

    @Bind(R.id.topPicIv)

    ImageView topPicIv;            //中间大图  ImageView


    @Bind(R.id.pictureCountTv)

    TextView pictureCountTv;    //右下脚图片数量


    @Bind(R.id.schoolIcon)      //学校小图标

            CircleImageView schoolIcon;


    @Bind(R.id.schoolNameTv)

    TextView schoolNameTv;    //学校名字

    @Bind(R.id.flowLayout)

    LinearLayout flowLayout;        //流布局 放 text

    @Bind(R.id.schoolPopularTv)

    TextView schoolPopularTv;    //学校人气


    @Bind(R.id.webSiteTv)

    TextView webSiteTv;        //官网


    @Bind(R.id.collectTv)

    TextView collectTv;        //收藏


    @Bind(R.id.typeLinkRecyclerView)

    RecyclerView typeLinkRecyclerView;// 分类资讯 链接 RecyclerView


    @Bind(R.id.lookMoreRl)

    RelativeLayout lookMoreRl;    // 查看大家说 更多的 点击


    @Bind(R.id.schoolInfoRecyclerView)

    RecyclerView schoolInfoRecyclerView;// 学校的详情 列表


    /**
     * Adapters start with empty lists and are refilled only inside the detail response, after
     * schoolBean has been assigned.
     */
    private MySchoolInfoTypeAdapter mySchoolInfoTypeAdapter;

    private MySchoolNewsInfoAdapter mySchoolNewsInfoAdapter;

    private String id;

    private String title;

    /**
     * Label for the title bar's back button; when empty, initData falls back to a fixed back
     * label.
     */
    private String beforeTitele;

    /**
     * Holds the school's website from the response; it stays empty until then, and empty makes a
     * tap on the website button show a toast instead of opening a page.
     */
    private String webSiteStr = "";

    /**
     * Collect state: -1 means not yet known (no response yet), 0 means not collected, and a
     * positive value is the collection id that a later un-collect request sends back.
     */
    private int collectid = -1;

    LinearLayoutManager linearLayoutManager;

    GridLayoutManager gridLayoutManager;

    /**
     * The extra keys "id" and "title" must match the ones initData reads with getStringExtra.
     */
    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, SchoolHomeActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    /**
     * Same as the other start, plus "beforeTitle", which becomes the back-button label in the
     * title bar.
     */
    public static void start(Context context, String id, String title, String beforeTitele) {
        Intent intent = new Intent(context, SchoolHomeActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("beforeTitle", beforeTitele);
        context.startActivity(intent);
    }


    @Override

    protected int provideLayout() {

        return R.layout.activity_school_home;

    }


    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The banner is sized before any data arrives, and initListener runs after initData
        // because it attaches listeners to adapters that initData creates; swapping that order
        // would dereference null adapters.
        initTopPicture();
        initData();
        initListener();

    }


    /**
     * 初始化列表、标题栏并请求学校详情
     */

    public void initData() {

        // Four columns; MyDecoration's "position > 3" test counts on this span count to treat only
        // rows after the first.
        gridLayoutManager = new GridLayoutManager(this, 4);

        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        typeLinkRecyclerView.setLayoutManager(gridLayoutManager);

        // Adds a 16 dp top gap (converted to px) above every grid item past the first row.
        typeLinkRecyclerView.addItemDecoration(new MyDecoration(Dimensions.dip2px(this, 16)));

        linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        schoolInfoRecyclerView.setLayoutManager(linearLayoutManager);


        // 顶部分类

        mySchoolInfoTypeAdapter = new MySchoolInfoTypeAdapter(new ArrayList<>());

        typeLinkRecyclerView.setAdapter(mySchoolInfoTypeAdapter);

        mySchoolNewsInfoAdapter = new MySchoolNewsInfoAdapter(new ArrayList<>());
        schoolInfoRecyclerView.setAdapter(mySchoolNewsInfoAdapter);


        id = getIntent().getStringExtra("id");


        title = getIntent().getStringExtra("title");


        beforeTitele = getIntent().getStringExtra("beforeTitle");


        // With no previous title, the back button gets the generic return label; otherwise it
        // shows the caller's title.
        if (TextUtils.isEmpty(beforeTitele)) {


            setTabBar("返回", null, title, "", null);

        } else


            setTabBar(beforeTitele, null, title, "", null);

        // Fires the single network load that fills every part of the page.
        requestSchoolDetail(id);

    }


    /**
     * 给图片设置高宽比
     */

    public void initTopPicture() {

        int screenWidth = Dimensions.getWidth(this);


        // The banner spans the screen width minus 20 dp and keeps a 710:291 width-to-height ratio.
        int topWidth = screenWidth - Dimensions.dip2px(this, 20);

        // Multiplying before dividing keeps integer precision: for topWidth 1020 px, topHeight is
        // 1020 * 291 / 710 = 296820 / 710 = 418 (truncated).
        int topHeight = topWidth * 291 / 710;

        AppBarLayout.LayoutParams lp = new AppBarLayout.LayoutParams(topWidth, topHeight);
        // Leaves a 10 dp gap above the banner inside the AppBarLayout.
        lp.topMargin = Dimensions.dip2px(this, 10);

        topPicRl.setLayoutParams(lp);

    }


    /**
     * 监听
     */

    public void initListener() {


        mySchoolInfoTypeAdapter.setOnItemClickListener(new MySchoolInfoTypeAdapter.OnItemClickListener() {

            @Override

            public void onItemClick(View view, int position) {

                CollegesNewDetailMsb.FeaturesBean data = mySchoolInfoTypeAdapter.getData(position);
                // Type 1 opens the feature's url in a web page, and type 2 opens the news list for
                // that feature's classid; any other type does nothing.
                if (data.type == 1) {

                    // Only the first feature passes a share bean of type 8 and the extra true
                    // flag; other type-1 features open as plain pages.
                    if (position == 0) {

                        WebActivity.start(SchoolHomeActivity.this, data.url, data.title, getSchoolNewsBaseBean(data), true);

                    } else {

                        WebActivity.start(SchoolHomeActivity.this, data.url, data.title);


                    }
                } else if (data.type == 2) {

                    SchoolNewsActivity.start(SchoolHomeActivity.this, id, data.classid, title, data.title, data.icon);

                }

            }

        });


        mySchoolNewsInfoAdapter.setOnItemClickListener(new MySchoolNewsInfoAdapter.OnItemClickListener() {

            @Override

            public void onItemClick(View view, int position) {


                CollegesNewDetailMsb.NewsBean newsBean = mySchoolNewsInfoAdapter.getData(position);

                // News items always open with a share bean built from the news id, title and url
                // plus the school icon.
                WebActivity.start(SchoolHomeActivity.this, newsBean.url, newsBean.title, getSchoolNewsBaseBean(newsBean), true);

            }

        });

        webSiteTv.setOnClickListener(this);

        collectTv.setOnClickListener(this);

        lookMoreRl.setOnClickListener(this);
    }


    @Override

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.webSiteTv:        //其实是官网

                // webSiteStr is empty both before the response and when the server sends no
                // website.
                if (TextUtils.isEmpty(webSiteStr)) {

                    ShowUtils.toast("暂无官网信息");

                } else {

                    WebActivity.start(SchoolHomeActivity.this, webSiteStr, title);

                }

                break;

            case R.id.collectTv:        //收藏


                // collectid 0 adds a collection, a positive value removes it, and -1 (no response
                // yet) makes the tap do nothing.
                if (collectid == 0) {

                    // schoolBean is null until the detail response has been handled, so collecting
                    // is refused with a toast before then.
                    if (schoolBean != null)


                        CollectRequestUtil.collect(schoolBean,new CollectRequestUtil.OnCollectListener() {
                            @Override
                            public void onCollectListener(boolean isSuccees,String collectid) {
                                if(isSuccees){


                                    // Stores the server's new collection id so the next tap
                                    // un-collects; Integer.valueOf throws NumberFormatException if
                                    // that id is not a decimal integer.
                                    SchoolHomeActivity.this.collectid = Integer.valueOf(collectid);
                                    collectTv.setText("已收藏");
                                }

                            }
                        });

                    else

                        ShowUtils.toast("数据加载失败无法收场");


                } else if (collectid > 0) {

                    // Sends the stored id as a string; on success collectid returns to 0 so the
                    // next tap collects again.
                    CollectRequestUtil.collectNo(collectid + "", new CollectRequestUtil.OnCollectSetSuccessListener() {
                        @Override
                        public void OnCollectSetSuccess(boolean isSuccess) {
                            if (isSuccess){
                                SchoolHomeActivity.this.collectid =0;
                               collectTv.setText("+收藏");
                            }

                        }
                    });
                }

                break;

            case R.id.lookMoreRl:        //更多 查看大家说详情

                // Opens the full news list only once the response has supplied a non-empty school
                // icon url, which is passed along.
                if (schoolBean != null && !TextUtils.isEmpty(schoolBean.imgurl)) {


                    SchoolNewsActivity.start(SchoolHomeActivity.this, id, title, schoolBean.imgurl);

                }


                break;

        }

    }

    public void requestSchoolDetail(String id) {

        Log.d("SchoolHomeActivity", "id=" + id);
        // Runs the request and its unsubscription on the IO scheduler and delivers the result on
        // the main thread, where every view update below happens.
        Subscription subscribe = Api.getInstance().getSchoolDetail(id).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollegesNewDetailMsb>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed load shows a toast and leaves placeholders, empty lists and
                    // collectid at -1.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("SchoolHomeActivity", "school detail failed", e);
                        ShowUtils.toast("数据加载失败");
                    }

                    @Override
                    public void onNext(CollegesNewDetailMsb collegesNewDetailMsb) {
                        Log.d("SchoolHomeActivity", new Gson().toJson(collegesNewDetailMsb));
                        webSiteStr = collegesNewDetailMsb.school.website;

                        // On the first load collectid is still -1, so the state comes from the
                        // local ArtCollectionYNDB record of type 7 (the school type used by
                        // getSchoolDetailBaseBean); only when collectid is already positive is the
                        // server's collectid taken.
                        if(collectid>0){
                            collectid = collegesNewDetailMsb.school.collectid;
                        }else {

                        if (ArtCollectionYNDB.getInstance().fetchCollectionYNById(collegesNewDetailMsb.school.id + "", 7) != null) {
                            // The record's collectId string is parsed to int, so a stored
                            // collection becomes a positive id; no record means 0 (not collected).
                            collectid = Integer.valueOf(ArtCollectionYNDB.getInstance().fetchCollectionYNById(collegesNewDetailMsb.school.id + "", 7).realmGet$collectId());
                        } else {

                            collectid = 0;

                        }



                        }


                        // Only -1 leaves the button text as it was; 0 shows the add label and any
                        // other value shows the collected label.
                        if (collectid != -1) {

                            if (collectid == 0) {

                                collectTv.setText("+收藏");

                            } else {

                                collectTv.setText("已收藏");

                            }

                        }

                        Glide.with(SchoolHomeActivity.this).load(collegesNewDetailMsb.school.cover)
                                .placeholder(R.drawable.picture_default_long)
                                .error(R.drawable.picture_default_long)
                                .into(topPicIv);

                        // A final copy of the server's school id for the gallery click listener;
                        // it shadows the field id taken from the Intent.
                        final String id = collegesNewDetailMsb.school.id + "";
                        // The count label and the gallery click are set only when there is more
                        // than one picture; with 0 or 1 the banner stays without a click handler.
                        if (collegesNewDetailMsb.school.imgcount > 1) {

                            pictureCountTv.setVisibility(View.VISIBLE);

                            pictureCountTv.setText(collegesNewDetailMsb.school.imgcount + "");

                            topPicIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    SchoolGalleyActivity.start(SchoolHomeActivity.this, id, title);
                                }
                            });
                        }


                        // The icon is loaded as a Bitmap and set by hand on the CircleImageView
                        // through a SimpleTarget instead of Glide binding the view directly.
                        Glide.with(SchoolHomeActivity.this).load(collegesNewDetailMsb.school.icon).asBitmap()
                                .placeholder(R.drawable.picture_default_square)
                                .error(R.drawable.picture_default_square)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        schoolIcon.setImageBitmap(resource);
                                    }
                                });

                        // Falls back to the title passed in the Intent when the server sends an
                        // empty school name.
                        if (TextUtils.isEmpty(collegesNewDetailMsb.school.title)) {
                            schoolNameTv.setText(title);

                        } else {

                            schoolNameTv.setText(collegesNewDetailMsb.school.title);
                        }





                        List<String> desc = collegesNewDetailMsb.school.desc;
                        // Non-empty tags replace the popularity text; with no tags (null or empty
                        // list) the row is hidden and school.text is shown instead.
                        if (desc != null && desc.size() > 0) {

                            flowLayout.setVisibility(View.VISIBLE);


                            schoolPopularTv.setVisibility(View.GONE);


                            // 最多显示两个标签
                            for (int i = 0; i < desc.size(); i++) {
                                // At most two tags become views: with five tags, views are added
                                // for i = 0 and 1, and the loop breaks at i = 2.
                                if (i < 2) {
                                    TextView textView = new TextView(SchoolHomeActivity.this);
                                    textView.setMinWidth(Dimensions.dip2px(SchoolHomeActivity.this, 55));
                                    textView.setBackgroundResource(R.drawable.roundcorner_white_bg);
                                    textView.setTextColor(Color.parseColor("#999999"));
                                    textView.setText(desc.get(i));
                                    textView.setEllipsize(TextUtils.TruncateAt.END);
                                    textView.setSingleLine();
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                                    textView.setPadding(Dimensions.dip2px(SchoolHomeActivity.this, 10), 0, Dimensions.dip2px(SchoolHomeActivity.this, 10), 0);
                                    // Each tag is 25 dp tall and as wide as its text (at least 55
                                    // dp), with 10 dp to its right before the next tag.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Dimensions.dip2px(SchoolHomeActivity.this, 25));
                                    lp.rightMargin = Dimensions.dip2px(SchoolHomeActivity.this, 10);
                                    textView.setLayoutParams(lp);
                                    flowLayout.addView(textView);

                                } else {
                                    break;
                                }

                            }
                        } else {


                            flowLayout.setVisibility(View.GONE);

                            schoolPopularTv.setVisibility(View.VISIBLE);

                            schoolPopularTv.setText(collegesNewDetailMsb.school.text);

                        }

                        // Set before the adapters are filled, so every list item that can be
                        // clicked already has a schoolBean to read its icon from.
                        schoolBean = getSchoolDetailBaseBean(collegesNewDetailMsb.school);


                        /**
                         * 顶部分类
                         */

                        mySchoolInfoTypeAdapter.clearAll();

                        // Adapter contents are cleared and refilled, then notifyDataSetChanged
                        // redraws the whole grid.
                        mySchoolInfoTypeAdapter.addAll(collegesNewDetailMsb.features);

                        mySchoolInfoTypeAdapter.notifyDataSetChanged();


                        // 学校资讯列表
                        mySchoolNewsInfoAdapter.clearAll();

                        mySchoolNewsInfoAdapter.addAll(collegesNewDetailMsb.news);

                        mySchoolNewsInfoAdapter.notifyDataSetChanged();


                    }
                });

        addSubscription(subscribe);


    }

    private BaseBean schoolBean;

    /**
     * Builds the collect payload for the school as type 7, the same type used for the local
     * collection lookup.
     */
    public BaseBean getSchoolDetailBaseBean(CollegesNewDetailMsb.SchoolBean school) {

        BaseBean bean = new BaseBean();
        bean.type = 7;
        bean.title = school.title;
        String des = "";
        // Joins the tags with a trailing space after each: ["A", "B"] gives "A B ", and a null
        // list gives "".
        if (school.desc != null) {

            for (String s : school.desc) {

                des = des + s + " ";


            }


        }
        bean.des = des;
        bean.mainid = school.id + "";
        bean.imgurl = school.icon;
        bean.imgwidth = 0;
        bean.imgheight = 0;
        bean.fileSize = 0;
        bean.duration = 0;


        return bean;
    }


    /**
     * Builds a type 8 share bean for a news item; it reads schoolBean.imgurl, so schoolBean must
     * already be set, which holds for clicks since the lists are filled only after it.
     */
    public BaseBean getSchoolNewsBaseBean(CollegesNewDetailMsb.NewsBean newsBean) {

        BaseBean bean = new BaseBean();
        bean.type = 8;
        bean.title = newsBean.title;

        bean.mainid = newsBean.id + "";
        // Appending "" turns a null url into the text "null" rather than leaving it null.
        bean.url = newsBean.url + "";
        bean.imgurl = schoolBean.imgurl;
        bean.imgwidth = 0;
        bean.imgheight = 0;
        bean.fileSize = 0;
        bean.duration = 0;


        return bean;
    }


    /**
     * Same type 8 bean as the news overload, built from a feature entry and used for the first
     * feature tile.
     */
    public BaseBean getSchoolNewsBaseBean(CollegesNewDetailMsb.FeaturesBean featuresBean) {

        BaseBean bean = new BaseBean();
        bean.type = 8;
        bean.title = featuresBean.title;

        bean.mainid = featuresBean.id + "";
        bean.url = featuresBean.url + "";
        bean.imgurl = schoolBean.imgurl;
        bean.imgwidth = 0;
        bean.imgheight = 0;
        bean.fileSize = 0;
        bean.duration = 0;


        return bean;
    }


    /**
     * GridlayoutManager
     */

    public static class MyDecoration extends RecyclerView.ItemDecoration {


        /**
         * Gap in pixels applied above each item outside the first row.
         */
        private int space;


        public MyDecoration(int space) {

            this.space = space;

        }


        @Override

        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Positions 0 to 3 form the first row of the four-column grid and get no top gap;
            // position 4 and later get space above them.
            if (parent.getChildLayoutPosition(view) > 3)

                outRect.top = space;

            else
                outRect.top = 0;


        }

    }


    /**
     * Adds the same bottom gap under every item, the last one included.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }


}
