/*
 * Fills a screen of feature rows and two item lists from the shared static
 * GlobalConstants.initResult. On a tap it opens the matching activity only when the related
 * foundlevel flag equals "1", and otherwise calls showAlertDialog. onCreateView runs initDatas,
 * which prepares the fixed items and the red-dot map, before setLayoutStyle, which reads both to
 * set visibility and build the adapters. hashMap feeds both adapters and the four extra rows, and
 * a FoundRefreshEvent reloads and reapplies it. onResume and a CirCleChangeEvent refresh the
 * circle row's avatar and unread badge.
 */
package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.bean.DredDot;
import com.lanbelio.client.bean.FoundItem;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.courseware.activity.CoursewareMainTabActivity;
import com.lanbelio.client.db.ArtCircleCustomDB;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.ebook.EbookMainActivity;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.event.FoundRefreshEvent;
import com.lanbelio.client.gallery.activity.GalleryMainMenuActivity;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.ui.activity.CircleActivity;
import com.lanbelio.client.ui.activity.SchoolsActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.activity.WebX5Activity;
import com.lanbelio.client.ui.adapter.LinearLayoutListAdapter;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.LoginHelper;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.LinearLayoutForListView;
import com.lanbelio.client.widget.AlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every navigation path checks for the string "1" in initResult.foundlevel. A missing foundlevel
 * or any other value leads to showAlertDialog.
 */
public class FoundFragment extends BaseFragment {
    private static final String TAG = FoundFragment.class.getSimpleName();
    @Bind(R.id.listLayout)
    LinearLayoutForListView listLayout;
    @Bind(R.id.college_ll)
    LinearLayout collegeLl;
    @Bind(R.id.friend_circle_ll)
    LinearLayout friendCircleLl;
    @Bind(R.id.schedule_ll)
    LinearLayout scheduleLl;
    @Bind(R.id.change_ll)
    LinearLayout changeLl;
    @Bind(R.id.liveList)
    LinearLayoutForListView liveList;
    @Bind(R.id.live_change_ll)
    LinearLayout liveChangeLl;
    @Bind(R.id.studiovr_ll)
    LinearLayout studiovrLl;
    @Bind(R.id.monitor_ll)
    LinearLayout monitor_ll;
    @Bind(R.id.num_circle)
    TextView num_circle;
    @Bind(R.id.circle_rl)
    View circle_rl;
    @Bind(R.id.new_circle)
    View new_circle;
    @Bind(R.id.circle_icon)
    ImageView circle_icon;
    @Bind(R.id.circle_name)
    TextView circle_name;
    @Bind(R.id.college_tip)
    TextView collegeTip;
    @Bind(R.id.college_point)
    ImageView collegePoint;
    @Bind(R.id.schedule_tip)
    TextView scheduleTip;
    @Bind(R.id.schedule_point)
    ImageView schedulePoint;
    @Bind(R.id.studiovr_tip)
    TextView studiovrTip;
    @Bind(R.id.studiovr_point)
    ImageView studiovrPoint;
    @Bind(R.id.monitor_tip)
    TextView monitorTip;
    @Bind(R.id.monitor_point)
    ImageView monitorPoint;

    /**
     * Items of the course list in display order: studiokejian entries or menuItem, then ebookItem,
     * then galleryItem, depending on the found flags. The click handler uses the adapter position
     * to index this list, and setLayoutStyle only ever appends to it.
     */
    private List<FoundItem> menuItems = new ArrayList<>();

    private FoundItem menuItem;    //教学课件
    private FoundItem ebookItem;   //电子书
    /**
     * Both adapters stay null when setLayoutStyle builds no such list. updateViewRedPoint() still
     * hands them to setAdapter.
     */
    private LinearLayoutListAdapter courseAdapter;
    private LinearLayoutListAdapter liveAdapter;
    /**
     * Red-dot entries from Commons.getFoundRedDot. Rows look theirs up by the keys "college",
     * "course_table", "studiovr" and "monitor". A missing key yields null, which the red-point
     * helpers ignore.
     */
    private HashMap<String, DredDot> hashMap;
    private FoundItem galleryItem; //图库

    @Override
    protected int provideLayout() {
        return R.layout.foud_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per instance here and unregistered in onDestroy; the two must stay
        // paired or events reach a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Order matters here. initDatas creates menuItem and fills hashMap, and setLayoutStyle
        // uses both. Both methods also touch bound views, so they run only after
        // super.onCreateView.
        initDatas();
        setLayoutStyle(); // 设置显示隐藏
        return view;
    }

    private void initDatas() {
        StringBuilder builder = new StringBuilder();
        // The circle label is the app name with "教育" and "云" removed, plus "朋友圈". For an app name
        // "X教育云" it becomes "X朋友圈".
        builder.append(getResources().getString(R.string.app_name).replace("教育","")
                .replace("云","")).append("朋友圈");
        circle_name.setText(builder.toString());

        menuItem = new FoundItem();
        // resId doubles as the item kind. The click handler spots ebook and gallery items by their
        // drawable id and treats any other item as courseware.
        menuItem.resId = R.drawable.icon_found_course;
        menuItem.icon = "";
        menuItem.title = "教学课件";

        ebookItem = new FoundItem();
        ebookItem.resId = R.drawable.icon_found_ebook;
        ebookItem.icon = "";
        ebookItem.title = "电子书";

        galleryItem = new FoundItem();
        galleryItem.resId = R.drawable.icon_found_gallery;
        galleryItem.icon = "";
        galleryItem.title = "图库";

        hashMap = Commons.getFoundRedDot(); //发现红点数据
        // An empty map means no red-dot data is cached. The current time is saved before the
        // request is sent, so onResume skips another request for the next ten minutes. The request
        // is not awaited here.
        if (hashMap.size() == 0){
            SpUtils.put("artstudio_auth_found_refresh_time",System.currentTimeMillis());
            LoginHelper.getInstance().dreddot(); //重新获取小红点的数据
        }


    }

    private void setLayoutStyle() {
        // When nothing is in memory, loads the init data saved locally under a key ending in the
        // studio id. The result may still be null, which selects the fallback branch below.
        if(GlobalConstants.initResult == null){
            GlobalConstants.initResult = (InitResult) FileUtils.readObjectFromLocal("artstudio_init_data"+GlobalConstants.Studioid);
        }
        if(null!=GlobalConstants.initResult&&null != GlobalConstants.initResult.found){
            if (GlobalConstants.initResult.found.friendcircle) { // 显示朋友圈
                friendCircleLl.setVisibility(View.VISIBLE);
            }

            // When the courseware flag is on, a non-empty studiokejian list replaces the single
            // plain courseware item. For example, two entries give two rows, and menuItem is not
            // added.
            if (GlobalConstants.initResult.found.courseware) { // 显示教学课件 和超级课件
                if (GlobalConstants.initResult.studiokejian != null && GlobalConstants.initResult.studiokejian.size() > 0) { // 超级课件列表
                    menuItems.addAll(GlobalConstants.initResult.studiokejian);
                }else { // 显示普通课件
                    menuItems.add(menuItem);
                }
            }

            if (GlobalConstants.initResult.found.ebook) { // 显示电子书
                menuItems.add(ebookItem);
            }


            if (GlobalConstants.initResult.found.gallery){
                menuItems.add(galleryItem);
            }

            // The course section and its 20dp left margin appear only when at least one flag added
            // an item.
            if (menuItems.size() > 0) {
                changeLl.setVisibility(View.VISIBLE);
                listLayout.setMargins(Dimensions.dip2px(20),0,0,0);
                courseAdapter = new LinearLayoutListAdapter(getActivity(), menuItems,hashMap);
                courseAdapter.setOnItemClickListener(new LinearLayoutListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, int position) {
                        // Checked in this order: ebook by resId, then gallery. Everything else,
                        // including studiokejian entries, goes to courseware.
                        if(menuItems.get(position).resId == R.drawable.icon_found_ebook){
                            TCAgentPointCountUtil.count("faxian_dianzishu");
                        if (GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.ebook)) {    // 电子书权限
                            EbookMainActivity.start(getActivity());
                          }else {
                            showAlertDialog();
                          }
                        }else if (menuItems.get(position).resId == R.drawable.icon_found_gallery){
                            gallery();
                        }else {
                            courseware(menuItems.get(position));
                        }
                    }
                });
                listLayout.setAdapter(courseAdapter);
            }

            // The adapter gets a copy of sutdioplay, but the click reads the id from
            // GlobalConstants.initResult.sutdioplay by position. Positions therefore match only
            // while that list is unchanged.
            if (GlobalConstants.initResult.sutdioplay != null && GlobalConstants.initResult.sutdioplay.size() > 0) {
                liveChangeLl.setVisibility(View.VISIBLE);
                liveList.setMargins(Dimensions.dip2px(20),0,0,0);
                liveAdapter = new LinearLayoutListAdapter(getActivity(), new ArrayList<>( GlobalConstants.initResult.sutdioplay),hashMap);
                liveAdapter.setOnItemClickListener(new LinearLayoutListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, int position) {
                        if (GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.live)) {    // 直播权限
                            String id = GlobalConstants.initResult.sutdioplay.get(position).id;
                            TCAgentPointCountUtil.count("faxian_zhibo");
                            WebActivity.start(getActivity(), GlobalConstants.API_ZHI_BO, "", id, 1, 1);
                        }else {
                            showAlertDialog();
                        }
                    }
                });
                liveList.setAdapter(liveAdapter);
            } else {
                // Without a sutdioplay list, the live flag shows one placeholder item. Its id is
                // not set here, so WebActivity gets the item's default id.
                if (GlobalConstants.initResult.found.live) {
                    final List<FoundItem> lives = new ArrayList<>();
                    FoundItem liveItem = new FoundItem();
                    liveItem.resId = R.drawable.icon_found_live;
                    liveItem.icon = "";
                    liveItem.title = "直播";
                    lives.add(liveItem);

                    liveChangeLl.setVisibility(View.VISIBLE);
                    liveList.setMargins(Dimensions.dip2px(20),0,0,0);
                    liveAdapter = new LinearLayoutListAdapter(getActivity(), lives,hashMap);
                    liveAdapter.setOnItemClickListener(new LinearLayoutListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, int position) {
                            if (GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.live)) {    // 直播权限
                                String id = lives.get(position).id;
                                TCAgentPointCountUtil.count("faxian_zhibo");
                                WebActivity.start(getActivity(), GlobalConstants.API_ZHI_BO, "", id, 1, 1);
                            }else {
                                showAlertDialog();
                            }
                        }
                    });
                    liveList.setAdapter(liveAdapter);
                }
            }

            // Only this branch calls extraShowHideStyle. When initResult or its found part is
            // missing, collegeLl, scheduleLl, studiovrLl and monitor_ll keep their layout
            // visibility.
            extraShowHideStyle();
        }else {
            // Fallback when there are no found settings: the friend circle row, the plain
            // courseware item and a placeholder live item are all shown. Their taps check
            // initResult for null before reading foundlevel.
            friendCircleLl.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.VISIBLE);
            menuItems.add(menuItem);
            if (menuItems.size() > 0) {
                changeLl.setVisibility(View.VISIBLE);
                listLayout.setMargins(Dimensions.dip2px(20),0,0,0);
                courseAdapter = new LinearLayoutListAdapter(getActivity(), menuItems,hashMap);
                courseAdapter.setOnItemClickListener(new LinearLayoutListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, int position) {
                        if(menuItems.get(position).resId == R.drawable.icon_found_ebook){
                        if (GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.ebook)) {    // 电子书权限
                            TCAgentPointCountUtil.count("faxian_dianzishu");
                            EbookMainActivity.start(getActivity());
                        }else {
                            showAlertDialog();
                        }
                        }else if (menuItems.get(position).resId == R.drawable.icon_found_gallery){
                            gallery();
                        }else {
                            courseware(menuItems.get(position));
                        }
                    }
                });
                listLayout.setAdapter(courseAdapter);

                final List<FoundItem> lives = new ArrayList<>();
                FoundItem liveItem = new FoundItem();
                liveItem.resId = R.drawable.icon_found_live;
                liveItem.icon = "";
                liveItem.title = "直播";
                lives.add(liveItem);

                liveChangeLl.setVisibility(View.VISIBLE);
                liveList.setMargins(Dimensions.dip2px(20),0,0,0);
                liveAdapter = new LinearLayoutListAdapter(getActivity(), lives,hashMap);
                liveAdapter.setOnItemClickListener(new LinearLayoutListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, int position) {
                        if (GlobalConstants.initResult != null && GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.live)) {    // 直播权限
                            String id = lives.get(position).id;
                            TCAgentPointCountUtil.count("faxian_zhibo");
                            WebActivity.start(getActivity(), GlobalConstants.API_ZHI_BO, "", id, 1, 1);
                        }else {
                            showAlertDialog();
                        }
                    }
                });
                liveList.setAdapter(liveAdapter);
            }
        }

    }

    /**
     * Without initResult or a bound phone number, only a toast is shown. Otherwise
     * found_hint_message is formatted with the phone number. The positive button's listener does
     * nothing, so closing is left to the dialog itself.
     */
    private void showAlertDialog() {
        if(GlobalConstants.initResult == null ||TextUtils.isEmpty(GlobalConstants.initResult.phone)){
            ShowUtils.toast("请绑定激活码使用");
            return;
        }
        new AlertDialog(getActivity()).builder().setMsg(
                String.format(getString(R.string.found_hint_message),GlobalConstants.initResult.phone)

        ).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Only ever makes rows visible and never hides them, so a flag turned off after an earlier
     * call leaves its row showing. A row's red dot is updated only when that row is shown.
     */
    private void extraShowHideStyle() {
        if (GlobalConstants.initResult != null && GlobalConstants.initResult.found != null) {
            if (GlobalConstants.initResult.found.college) { // 显示院校分享
                collegeLl.setVisibility(View.VISIBLE);
                updateViewRedPoint(hashMap.get("college"),collegeTip,collegePoint);
            }
            // These three found values are strings. A non-empty value both shows the row and is
            // the address click opens for it.
            if (!TextUtils.isEmpty(GlobalConstants.initResult.found.course_table)) { // 课程表
                scheduleLl.setVisibility(View.VISIBLE);
                updateViewRedPoint(hashMap.get("course_table"),scheduleTip,schedulePoint);
            }

            if (!TextUtils.isEmpty(GlobalConstants.initResult.found.studiovr)) { // 全景
                studiovrLl.setVisibility(View.VISIBLE);
                updateViewRedPoint(hashMap.get("studiovr"),studiovrTip,studiovrPoint);
            }

            if (!TextUtils.isEmpty(GlobalConstants.initResult.found.monitor)) {
                monitor_ll.setVisibility(View.VISIBLE);   // 监控
                updateViewRedPoint(hashMap.get("monitor"),monitorTip,monitorPoint);
            }
        }
    }

    public void onResume() {
        super.onResume();
        // 10 * 60 * 1000 = 600000 ms, which is ten minutes since the time saved in initDatas. With
        // no saved time, the default 0 makes the difference large, so the first resume refreshes.
        if (System.currentTimeMillis() - SpUtils.getLong("artstudio_auth_found_refresh_time", 0) > 10 * 60 * 1000){
            LoginHelper.getInstance().dreddot(); //刷新小红点
        }
        // An empty show_circle means the circle row is not overridden, so its avatar and unread
        // count are refreshed on every resume.
        if (TextUtils.isEmpty(GlobalConstants.show_circle)) {
            changeCircle();
            changeCircleNum();
        }

    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({
            R.id.friend_circle_ll,
            R.id.college_ll,
            R.id.schedule_ll,
            R.id.studiovr_ll,
            R.id.monitor_ll})
    public void click(View view) {
        // With no initResult or foundlevel, every tap ends in showAlertDialog before any case
        // below runs.
        if (GlobalConstants.initResult == null || GlobalConstants.initResult.foundlevel == null){
            showAlertDialog();
            return;
        }
        switch (view.getId()) {
            case R.id.friend_circle_ll:
                if(GlobalConstants.initResult.foundlevel != null&& "1".equals(GlobalConstants.initResult.foundlevel.friendcircle)) {
                    TCAgentPointCountUtil.count("faxian_pengyouquan");
                    CircleActivity.start(getActivity(), GlobalConstants.userid);
                }else {
                    showAlertDialog();
                }
                break;
            case R.id.college_ll:
                // The red dot is cleared and its start value stored before the permission check,
                // so a denied tap still marks the item as seen.
                onClickViewRedPoint(hashMap.get("college"),collegeTip,collegePoint);
                if (GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.college)) {
                    TCAgentPointCountUtil.count("faxian_yuanxiao");
                    SchoolsActivity.start(getContext());
                }else {
                    showAlertDialog();
                }
                break;
            case R.id.schedule_ll:
                onClickViewRedPoint(hashMap.get("course_table"),scheduleTip,schedulePoint);
                if (GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.course_table)) {
                    TCAgentPointCountUtil.count("faxian_kechengbiao");
                    WebActivity.startWithType(getContext(), GlobalConstants.initResult.found.course_table, "课程表", 22);
                }else {
                    showAlertDialog();
                }
                break;
            case R.id.studiovr_ll:
                onClickViewRedPoint(hashMap.get("studiovr"),studiovrTip,studiovrPoint);
                if (GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.studiovr)) {
                    TCAgentPointCountUtil.count("faxian_quanjing");
                    WebX5Activity.start(getContext(), GlobalConstants.initResult.found.studiovr, "全景校园");
                }else {
                    showAlertDialog();
                }

                break;
            case R.id.monitor_ll:
                onClickViewRedPoint(hashMap.get("monitor"),monitorTip,monitorPoint);
                if (GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.monitor)) {
                    TCAgentPointCountUtil.count("faxian_jiankong");
                    WebActivity.start(getContext(), GlobalConstants.initResult.found.monitor, "监控");
                }else {
                    showAlertDialog();
                }
                break;
        }
    }

    /**
     * The analytics count runs before the permission check, so denied taps are counted too. Items
     * titled "超级课件" only show a toast. Other items store their id in GlobalConstants.Studiokejian
     * before the activity starts, and menuItem's id was never set in initDatas.
     */
    private void courseware(FoundItem foudItem) {
        TCAgentPointCountUtil.count("faxian_kejian");
        if (GlobalConstants.initResult != null && GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.courseware)) {    // 教学课件权限
            if(foudItem.title.equals("超级课件")){
                ShowUtils.toast("该功能暂未上线，敬请期待～");
            }else {
                GlobalConstants.Studiokejian = foudItem.id;
                CoursewareMainTabActivity.start(getContext(),foudItem.id);
            }

        }else {
            showAlertDialog();
        }
    }

    private void gallery(){
        // initResult is not null-checked here because the gallery item is added only in the branch
        // of setLayoutStyle where initResult and found are non-null.
        if (GlobalConstants.initResult.foundlevel != null && "1".equals(GlobalConstants.initResult.foundlevel.gallery)) {
            TCAgentPointCountUtil.count("faxian_tuku");
            GalleryMainMenuActivity.start(getContext());
        }else {
            showAlertDialog();
        }
    }

    public void onEventMainThread(CirCleChangeEvent circleChangeEvent) {
        if (TextUtils.isEmpty(GlobalConstants.show_circle)) {
            changeCircle();
            changeCircleNum();
        } else {
            circle_rl.setVisibility(View.GONE);
            num_circle.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so the row is hidden when show_circle equals "CLOSE" or the
        // found settings turn friendcircle off. For example, show_circle "OPEN" with friendcircle
        // true shows the row, and so does a missing initResult with an empty show_circle.
        if (!TextUtils.isEmpty(GlobalConstants.show_circle)&&GlobalConstants.show_circle.equals("CLOSE")||
                (GlobalConstants.initResult != null &&GlobalConstants.initResult.found != null && !GlobalConstants.initResult.found.friendcircle)) { // 隐藏朋友圈
            friendCircleLl.setVisibility(View.GONE);
        }else {
            friendCircleLl.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(FoundRefreshEvent refreshEvent){
      // Reloads the red-dot map, then reapplies it to the lists and rows through
      // updateViewRedPoint().
      hashMap = Commons.getFoundRedDot(); //发现小红点位置数据
      updateViewRedPoint();
    }

    private void changeCircle() {
        // The row shows only when new_circle_uesrid is set. The avatar comes from the user cache
        // first, then the circle database. avatar_default is passed to ImgLoader for when neither
        // has an icon.
        if (!TextUtils.isEmpty(GlobalConstants.new_circle_uesrid)) {
            circle_rl.setVisibility(View.VISIBLE);
            ArtUserEntity user = UserCache.getInstance().getUser(GlobalConstants.new_circle_uesrid);
            String icon = "";
            if (user != null)
                if (!TextUtils.isEmpty(user.realmGet$icon()))
                    icon = user.realmGet$icon();
            if (TextUtils.isEmpty(icon)) {
                ArtCircleDataDB db = new ArtCircleDataDB();
                ArtCircleUserEntity artCircleUserEntity = db.fetchUserById(GlobalConstants.new_circle_uesrid);
                if (artCircleUserEntity != null && !TextUtils.isEmpty(artCircleUserEntity.realmGet$icon())) {
                    icon = artCircleUserEntity.realmGet$icon();
                }
            }
            ImgLoader.getInstance().showIcon(icon, circle_icon, R.drawable.avatar_default);
        } else {
            circle_rl.setVisibility(View.GONE);
        }
    }

    private void changeCircleNum() {
        ArtCircleCustomDB db = new ArtCircleCustomDB();
        List<CircleCustom> noRead = db.fetchAllNoRead();
        // Badge rules by unread count n: above 99 shows "99+" and 10 to 99 show the number, both
        // on point2. 1 to 9 show the number on point1, and 0 or a null list hides the badge. For
        // example, 150 gives "99+", 42 gives "42" on point2, and 3 gives "3" on point1.
        if (noRead != null && noRead.size() > 0) {
            num_circle.setVisibility(View.VISIBLE);
            if (noRead.size() > 99) {
                num_circle.setText("99+");
                num_circle.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.point2));
            } else if (noRead.size() > 9) {
                num_circle.setText(noRead.size() + "");
                num_circle.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.point2));
            } else {
                num_circle.setText(noRead.size() + "");
                num_circle.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.point1));
            }
        } else {
            num_circle.setVisibility(View.GONE);
        }
    }

    /**设置各个列表的小红点*/
    private void updateViewRedPoint(){
       // Sets the existing adapters again instead of building new ones, so item order and click
       // handlers stay as setLayoutStyle made them.
       listLayout.setAdapter(courseAdapter); //教学课件
       liveList.setAdapter(liveAdapter);  //直播
       extraShowHideStyle(); //院校、课程表、全景校园、监控
    }

    private void updateViewRedPoint(DredDot dredDot, TextView dotTipView, ImageView redPoint) {
        // A null entry leaves the tip and dot as they are. Otherwise desc becomes the tip text,
        // and the dot uses INVISIBLE rather than GONE, so the row keeps its layout whether or not
        // the dot shows.
        if (dredDot != null) {
            dotTipView.setText(dredDot.desc);
            redPoint.setVisibility(Commons.isFoundItemShowRedDot(dredDot) ? View.VISIBLE: View.INVISIBLE);
        }
    }

    private void onClickViewRedPoint(DredDot dredDot, TextView dotTipView, ImageView redPoint) {
        // Hides the dot and stores dredDot.start in SpUtils under the key dredDot.name. The tip
        // text is left unchanged.
        if (dredDot != null) {
            redPoint.setVisibility(View.INVISIBLE);
            SpUtils.put(dredDot.name,dredDot.start);
        }
    }
}
