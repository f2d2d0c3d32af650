/*
 * Builds the profile screen: a header with avatar, name, signature and badges for user type and
 * activation, and a vertical list of function rows built from MeFunction entries. The entries come
 * from local storage, or are made up per user type when nothing is cached. onCreateView loads the
 * entries, inflates the rows into content and starts a user-info request; when it succeeds, the
 * request updates GlobalConstants and calls refresh, and onResume calls refresh again. refresh
 * only reads GlobalConstants and writes views, including the codeTv and mobileTv labels that
 * initView takes from rows. Row taps go to onClick, which uses the row's tag as an index into
 * list, and header taps go to click.
 */
package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.InfoUpdateResult;
import com.lanbelio.client.bean.MeFunction;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.event.RefreshMeEvent;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.ui.activity.ClassActivity;
import com.lanbelio.client.ui.activity.CollectActivity;
import com.lanbelio.client.ui.activity.CorrectActivity;
import com.lanbelio.client.ui.activity.MyCircleActivity;
import com.lanbelio.client.ui.activity.MyInfoActivity;
import com.lanbelio.client.ui.activity.SettingActivity;
import com.lanbelio.client.ui.activity.StudyActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.RoundImageView;
import com.lanbelio.client.widget.AlertDialog;
import com.tencent.bugly.beta.Beta;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的页面
 */

public class MeFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.icon_iv)
    RoundImageView icon;
    @Bind(R.id.name_tv)
    TextView name_tv;
    @Bind(R.id.des_tv)
    TextView des_tv;
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.type_icon)
    ImageView type_icon;
    @Bind(R.id.activate_icon)
    ImageView activate_icon;
    @Bind(R.id.leave)
    TextView leave;
    @Bind(R.id.icon_new)
    ImageView iconNew;
    @Bind(R.id.version_tip)
    TextView versionTip;

    /**
     * Entries in display order. A row's tag is its index here, so onClick needs the same list that
     * initView used to build the rows.
     */
    List<MeFunction> list;
    /**
     * Label in the row with link_type 7 or 9, set by initView. It stays null when no such row is
     * shown, and refresh then skips it.
     */
    TextView codeTv;
    /**
     * Label in the row with link_type 8, set by initView. It stays null when there is no such row.
     */
    TextView mobileTv;

    @Override
    protected int provideLayout() {
        return R.layout.me_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events reach only a bound view
        // and a view created again registers once more.
        EventBus.getDefault().register(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Cached entries are stored under "mefunction". A null or empty result falls back to the
        // per-type defaults from initList.
        list = (List<MeFunction>) FileUtils.readObjectFromLocal("mefunction");
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
            //若没缓存就创建list
            initList();
        }
        // initView runs before any refresh, so codeTv and mobileTv already point at the current
        // rows. update's result arrives later on the main thread and calls refresh.
        initView();
        update();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads GlobalConstants again each time the fragment comes back, so values changed while
        // another screen was on top appear without a new request.
        refresh();
    }

    @OnClick({R.id.icon_iv, R.id.change_ll, R.id.leave, R.id.set_ll})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.icon_iv:
                // Opens the avatar full-screen, using the part before the first '!' as the image
                // URL, so "a.jpg!small" becomes "a.jpg". If that part is empty because the URL
                // starts with '!', the whole string is kept. Nothing opens when no avatar URL is
                // set.
                String icon = GlobalConstants.userIcon;
                if (!TextUtils.isEmpty(icon)) {
                    String unsigned = icon.split("!")[0];
                    if (!TextUtils.isEmpty(unsigned)) {
                        icon = unsigned;
                    }
                    ArrayList<ImageViewItem> items = new ArrayList<>();
                    ImageViewItem item = new ImageViewItem();
                    item.setBigImageUrl(icon);
                    item.setOriImageSizeWithUnit("");
                    items.add(item);
                    ImageViewActivity.start(getContext(), items);
                }
                break;
            case R.id.change_ll:
                TCAgentPointCountUtil.count("wd_gerenxinxi");
                MyInfoActivity.start(getContext());
                break;
            case R.id.leave:
                WebActivity.start(getContext(), GlobalConstants.Profile_LEAVE, "请假");
                break;
            case R.id.set_ll:
                SettingActivity.start(getContext());
                break;
        }
    }

    /**
     * Copies user fields from GlobalConstants into the header and the two row labels. An empty
     * icon or name leaves the previous value in place, while an empty signature shows a fixed
     * placeholder text.
     */
    private void refresh() {
        if (!TextUtils.isEmpty(GlobalConstants.userIcon)) {
            ImgLoader.getInstance().showIcon(GlobalConstants.userIcon, icon, R.drawable.avatar_default);
        }
        if (!TextUtils.isEmpty(GlobalConstants.userName)) {
            name_tv.setText(GlobalConstants.userName);
        }
        if (!TextUtils.isEmpty(GlobalConstants.signature)) {
            des_tv.setText(GlobalConstants.signature);
        } else {
            des_tv.setText("太懒了，你连个个性签名都没有。");
        }
        // With no studentid the label shows "未绑定". Otherwise type "1" shows auth_code and type "0"
        // shows studentname. Types "10" and "11" then show auth_code even without a studentid,
        // because that later check runs after either branch.
        if (codeTv != null) {
            if (TextUtils.isEmpty(GlobalConstants.studentid)) {
                codeTv.setText("未绑定");
            } else {
                if (!TextUtils.isEmpty(GlobalConstants.userType)) {
                    if (GlobalConstants.userType.equals("1"))
                        codeTv.setText(GlobalConstants.auth_code);
                    if (GlobalConstants.userType.equals("0"))
                        codeTv.setText(GlobalConstants.studentname);
                }
            }
            if (!TextUtils.isEmpty(GlobalConstants.userType) && (GlobalConstants.userType.equals("10") || GlobalConstants.userType.equals("11"))) {
                codeTv.setText(GlobalConstants.auth_code);
            }
        }
        if (mobileTv != null) {
            // An empty mobile number shows "未绑定" rather than leaving the label blank.
            if (TextUtils.isEmpty(GlobalConstants.userMobile)) {
                mobileTv.setText("未绑定");
            } else {
                mobileTv.setText(GlobalConstants.userMobile);
            }
        }
        // Picks the badge for types "1", "0", "11" and "10". Sex "1" selects one variant, any
        // other non-empty value except "0" selects the second, and an empty value or "0" selects
        // the neutral icon. Any other type leaves the badge as it was.
        if (!TextUtils.isEmpty(GlobalConstants.userType)) {
            if (GlobalConstants.userType.equals("1")) {
                if (!TextUtils.isEmpty(GlobalConstants.userSex) && !GlobalConstants.userSex.equals("0")) {
                    if (GlobalConstants.userSex.equals("1"))
                        type_icon.setBackgroundResource(R.drawable.icon_student_m);
                    else
                        type_icon.setBackgroundResource(R.drawable.icon_student_f);
                } else
                    type_icon.setBackgroundResource(R.drawable.icon_student);
            }
            if (GlobalConstants.userType.equals("0")) {
                if (!TextUtils.isEmpty(GlobalConstants.userSex) && !GlobalConstants.userSex.equals("0")) {
                    if (GlobalConstants.userSex.equals("1"))
                        type_icon.setBackgroundResource(R.drawable.icon_parent_m);
                    else
                        type_icon.setBackgroundResource(R.drawable.icon_parent_f);
                } else
                    type_icon.setBackgroundResource(R.drawable.icon_parent);
            }
            if (GlobalConstants.userType.equals("11")) {
                if (!TextUtils.isEmpty(GlobalConstants.userSex) && !GlobalConstants.userSex.equals("0")) {
                    if (GlobalConstants.userSex.equals("1"))
                        type_icon.setBackgroundResource(R.drawable.icon_teacher_m);
                    else
                        type_icon.setBackgroundResource(R.drawable.icon_teacher_f);
                } else
                    type_icon.setBackgroundResource(R.drawable.icon_teacher_defaut);
            }
            if (GlobalConstants.userType.equals("10")) {
                if (!TextUtils.isEmpty(GlobalConstants.userSex) && !GlobalConstants.userSex.equals("0")) {
                    if (GlobalConstants.userSex.equals("1"))
                        type_icon.setBackgroundResource(R.drawable.icon_manger_teacher_m);
                    else
                        type_icon.setBackgroundResource(R.drawable.icon_manger_teacher_f);
                } else
                    type_icon.setBackgroundResource(R.drawable.icon_manger_teacher_defaut);
            }
        }
        // Status "2" shows the activated image and any other non-empty status the unactivated one.
        // An empty status leaves the image unchanged.
        if (!TextUtils.isEmpty(GlobalConstants.status)) {
            if (GlobalConstants.status.equals("2"))
                activate_icon.setBackgroundResource(R.drawable.activated);
            else
                activate_icon.setBackgroundResource(R.drawable.unactivate);
        }
        // A non-null upgrade info from Beta shows both the new-version dot and the tip; null hides
        // them.
        if (Beta.getUpgradeInfo() != null) {
            iconNew.setVisibility(View.VISIBLE);
            versionTip.setVisibility(View.VISIBLE);
        } else {
            iconNew.setVisibility(View.GONE);
            versionTip.setVisibility(View.GONE);
        }
    }

    /**
     * Requests user detail with act=detail on an io thread and handles the result on the main
     * thread. Only status 0 updates GlobalConstants and redraws; other statuses, errors and
     * completion change nothing on screen. The subscription is passed to addSubscription, which
     * BaseFragment provides.
     */
    private void update() {
        Map<String, String> params = new HashMap<>();
        params.put("act", "detail");

        Subscription subscribe = Api.getInstance().getUserInfo(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InfoUpdateResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(InfoUpdateResult infoUpdateResult) {
                        if (infoUpdateResult.status == 0) {
                            GlobalConstants.initUser(infoUpdateResult.datas);
                            refresh();
                        }
                    }
                });
        addSubscription(subscribe);
    }

    private void initView() {
        // Rebuilds all rows on each call, so rows from an earlier call do not pile up when a
        // circle change calls this again.
        content.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            //如果是隐藏状态并且是朋友圈，就不显示
            if (TextUtils.isEmpty(GlobalConstants.show_circle) || (!GlobalConstants.show_circle.equals("CLOSE") || list.get(i).link_type != 10)) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.me_item_layout, null, false);
                ImageView im = (ImageView) v.findViewById(R.id.icon);
                TextView tv = (TextView) v.findViewById(R.id.name);
                tv.setText(list.get(i).name);
                // getDrawable supplies the local image that goes with the entry's icon URL.
                ImgLoader.getInstance().showImg(list.get(i).icon, im, getDrawable(list.get(i).link_type));
                //用于显示绑定激活码的提示语
                if (list.get(i).link_type == 7 || list.get(i).link_type == 9) {
                    // Rows of type 7 and 9 hold the binding label that refresh writes to. If both
                    // are present, the later row wins.
                    codeTv = (TextView) v.findViewById(R.id.name_tv);
                }
                if (list.get(i).link_type == 8) {
                    mobileTv = (TextView) v.findViewById(R.id.name_tv);
                }
                if (list.get(i).link_type == 11 && !TextUtils.isEmpty(list.get(i).url)) {
                    // The attendance row's url replaces GlobalConstants.ATTENDANCE, which onClick
                    // later opens for type 11. Without a url, the existing value stays.
                    GlobalConstants.ATTENDANCE = list.get(i).url;
                }
                // The tag is the list index, not the row position in content, because separators
                // also sit in content.
                v.setTag(i);
                v.setOnClickListener(this);
                content.addView(v);
                // Adds a separator after each drawn row unless it is the last list entry.
                if (i != list.size() - 1) {
                    View v1 = LayoutInflater.from(getContext()).inflate(R.layout.me_line_layout, null, false);
                    content.addView(v1);
                }
            }
        }
    }

//   1webview，内嵌网页 2学习 3收藏 4班级 5 批改 6 缴费 7绑定激活  8绑定手机   9绑定学生 10我的朋友圈 11考勤

    private int getDrawable(int type) {
        // Types 11 and 12 share call_name. Type 1 and any unlisted type return 0.
        switch (type) {
            case 2:
                return R.drawable.study;
            case 3:
                return R.drawable.collect;
            case 4:
                return R.drawable.class_icon;
            case 5:
                return R.drawable.correct;
            case 6:
                return R.drawable.fee;
            case 7:
                return R.drawable.code_icon;
            case 8:
                return R.drawable.bind_phone;
            case 9:
                return R.drawable.bind_student;
            case 10:
                return R.drawable.friends_circle;
            case 11:
                return R.drawable.call_name;
            case 12:
                return R.drawable.call_name;
            case 13:
                return R.drawable.dormitory_icon;
            case 14:
                return R.drawable.statistics_icon;
            case 15:
                return R.drawable.record;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the list index in initView.
        int p = (int) v.getTag();
        int type = list.get(p).link_type;
        switch (type) {
            case 1:
                WebActivity.start(getContext(), list.get(p).url, list.get(p).name);
                break;
            case 2:
                // Types 2 and 5 pass studentid when userType is "0", and userid for every other
                // type.
                if (GlobalConstants.userType.equals("0")) {//家长看自己关联的学生的
                    TCAgentPointCountUtil.count("wd_xuexi_jiazhang");
                    StudyActivity.start(getContext(), GlobalConstants.studentid, "我的");
                } else {
                    TCAgentPointCountUtil.count("wd_xuexi_xuesheng");
                    StudyActivity.start(getContext(), GlobalConstants.userid, "我的");
                }
                break;
            case 3:
                TCAgentPointCountUtil.count("wd_shoucang");
                CollectActivity.start(getContext());
                break;
            case 4:
                ClassActivity.start(getContext());
                break;
            case 5:
                if (GlobalConstants.userType.equals("0")) {
                    TCAgentPointCountUtil.count("wd_pigai_jiazhang");
                    CorrectActivity.start(getContext(), GlobalConstants.studentid);
                } else if (GlobalConstants.userType.equals("11")) {
                    ShowUtils.toast("该功能暂未上线，敬请期待～");
                } else {
                    TCAgentPointCountUtil.count("wd_pigai_xuesheng");
                    CorrectActivity.start(getContext(), GlobalConstants.userid);
                }
                break;
            case 6:
                ShowUtils.toast("抱歉！此功能正在开发中，可优先在ipad版上进行体验~");
                break;
            case 7:
                TCAgentPointCountUtil.count("wd_bangdingjihuoma");
                // Only types "1" and "0" open the binding page, with "1" appended to Bind_H5.
                // Other types only record the count.
                if (!TextUtils.isEmpty(GlobalConstants.userType) && (GlobalConstants.userType.equals("1") || GlobalConstants.userType.equals("0")))
                    WebActivity.start(getActivity(), GlobalConstants.Bind_H5 + "1","绑定激活码");
                break;
            case 8:
                TCAgentPointCountUtil.count("wd_bangdingshoujihao");
                // Phone binding appends "2" to Bind_H5 and only needs a non-empty user type.
                if (!TextUtils.isEmpty(GlobalConstants.userType))
                    WebActivity.start(getActivity(), GlobalConstants.Bind_H5 + "2","绑定手机号");
                break;
            case 9:
                TCAgentPointCountUtil.count("wd_bangdingxuesheng");
                WebActivity.start(getActivity(), GlobalConstants.Parent_Bind + GlobalConstants.userid,"绑定学生账号");
                break;
            case 10:
                TCAgentPointCountUtil.count("wd_pengyouquan");
                MyCircleActivity.start(getActivity(), GlobalConstants.userid, 5);
                break;
            case 11:
                TCAgentPointCountUtil.count("wd_kaoqin");
                // Types "1" and "11" open ATTENDANCE directly. Type "0" needs a studentid, and
                // without one a dialog offers the student-binding page instead. Other types only
                // record the count.
                if (GlobalConstants.userType.equals("1") || GlobalConstants.userType.equals("11")) {
                    WebActivity.start(getActivity(), GlobalConstants.ATTENDANCE, "考勤",1);
                } else if (GlobalConstants.userType.equals("0")) {
                    if (TextUtils.isEmpty(GlobalConstants.studentid)) {
                        new AlertDialog(getContext()).builder()
                                .setMsg("当前未绑定学生账号，无法查看。请点击绑定按钮去设置")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("绑定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebActivity.start(getActivity(), GlobalConstants.Parent_Bind + GlobalConstants.userid,"绑定学生账号");
                                    }
                                }).show();
                    } else {
                        WebActivity.start(getActivity(), GlobalConstants.ATTENDANCE, "考勤",1);
                    }
                }
                break;
            case 12:
                // Only type "1" opens CALL_CHECK. Any other type, including an empty one, gets the
                // same toast.
                if (!TextUtils.isEmpty(GlobalConstants.userType)){
                    if (GlobalConstants.userType.equals("1")) {
                        WebActivity.start(getActivity(), GlobalConstants.CALL_CHECK, "点名");
                    }else{
                        ShowUtils.toast("抱歉！此功能正在开发中，可优先在ipad版上进行体验~");
                    }}else{
                    ShowUtils.toast("抱歉！此功能正在开发中，可优先在ipad版上进行体验~");
                }
                break;
            case 13:
                WebActivity.start(getActivity(),GlobalConstants.BED, "宿舍");
                break;
            case 14:
                WebActivity.start(getActivity(),GlobalConstants.REPORT,"统计");
                break;
            case 15:
                // Types 6 and 15 only show a toast and open nothing.
                ShowUtils.toast("该功能暂未上线，敬请期待～");
                break;
        }

    }


    /**
     * Default entries when no cached list exists, chosen by userType. "1" gets attendance, study,
     * correction, collect, fee, activation code and phone binding. "0" gets the same first five
     * plus student binding. "11" gets circle, attendance, class, correction, collect, fee,
     * dormitory and statistics. "10" gets only collect and activation code. Any other or empty
     * type leaves list empty, so no rows are drawn. icon and url are not set here, so images come
     * from getDrawable and ATTENDANCE keeps its current value.
     */
    private void initList() {
        if (!TextUtils.isEmpty(GlobalConstants.userType)) {
            if (GlobalConstants.userType.equals("1")) {
                MeFunction meFunction = new MeFunction();
                meFunction.name = "考勤";
                meFunction.link_type = 11;
                list.add(meFunction);
                MeFunction meFunction1 = new MeFunction();
                meFunction1.name = "学习";
                meFunction1.link_type = 2;
                list.add(meFunction1);
                MeFunction meFunction3 = new MeFunction();
                meFunction3.name = "批改";
                meFunction3.link_type = 5;
                list.add(meFunction3);
                MeFunction meFunction4 = new MeFunction();
                meFunction4.name = "收藏";
                meFunction4.link_type = 3;
                list.add(meFunction4);
                MeFunction meFunction5 = new MeFunction();
                meFunction5.name = "缴费";
                meFunction5.link_type = 6;
                list.add(meFunction5);
                MeFunction meFunction6 = new MeFunction();
                meFunction6.name = "绑定激活码";
                meFunction6.link_type = 7;
                list.add(meFunction6);
                MeFunction meFunction7 = new MeFunction();
                meFunction7.name = "绑定手机号";
                meFunction7.link_type = 8;
                list.add(meFunction7);
            }
            if (GlobalConstants.userType.equals("0")) {
                MeFunction meFunction = new MeFunction();
                meFunction.name = "考勤";
                meFunction.link_type = 11;
                list.add(meFunction);
                MeFunction meFunction1 = new MeFunction();
                meFunction1.name = "学习";
                meFunction1.link_type = 2;
                list.add(meFunction1);
                MeFunction meFunction3 = new MeFunction();
                meFunction3.name = "批改";
                meFunction3.link_type = 5;
                list.add(meFunction3);
                MeFunction meFunction4 = new MeFunction();
                meFunction4.name = "收藏";
                meFunction4.link_type = 3;
                list.add(meFunction4);
                MeFunction meFunction5 = new MeFunction();
                meFunction5.name = "缴费";
                meFunction5.link_type = 6;
                list.add(meFunction5);
                MeFunction meFunction6 = new MeFunction();
                meFunction6.name = "绑定学生账号";
                meFunction6.link_type = 9;
                list.add(meFunction6);
            }
            if (GlobalConstants.userType.equals("11")) {
                MeFunction meFunction3 = new MeFunction();
                meFunction3.name = "朋友圈";
                meFunction3.link_type = 10;
                list.add(meFunction3);
                MeFunction meFunction = new MeFunction();
                meFunction.name = "考勤";
                meFunction.link_type = 11;
                list.add(meFunction);
                MeFunction meFunction1 = new MeFunction();
                meFunction1.name = "班级";
                meFunction1.link_type = 4;
                list.add(meFunction1);
                MeFunction meFunction4 = new MeFunction();
                meFunction4.name = "批改";
                meFunction4.link_type = 5;
                list.add(meFunction4);
                MeFunction meFunction5 = new MeFunction();
                meFunction5.name = "收藏";
                meFunction5.link_type = 3;
                list.add(meFunction5);
                MeFunction meFunction6 = new MeFunction();
                meFunction6.name = "缴费";
                meFunction6.link_type = 6;
                list.add(meFunction6);
                MeFunction meFunction7 = new MeFunction();
                meFunction7.name = "宿舍";
                meFunction7.link_type = 13;
                list.add(meFunction7);
                MeFunction meFunction8 = new MeFunction();
                meFunction8.name = "统计";
                meFunction8.link_type = 14;
                list.add(meFunction8);
            }
            if (GlobalConstants.userType.equals("10")) {
                MeFunction meFunction4 = new MeFunction();
                meFunction4.name = "收藏";
                meFunction4.link_type = 3;
                list.add(meFunction4);
                MeFunction meFunction5 = new MeFunction();
                meFunction5.name = "绑定激活码";
                meFunction5.link_type = 7;
                list.add(meFunction5);
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each RefreshMeEvent. It fetches user detail
     * again, and the screen is redrawn only if that request succeeds.
     */
    public void onEventMainThread(RefreshMeEvent event) {
        update();
    }

    //接受更改朋友圈配置
    public void onEventMainThread(CirCleChangeEvent event) {
        // initView reads show_circle again and rebuilds the rows, so codeTv and mobileTv point at
        // the new rows before refresh fills them.
        initView();//界面重刷
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields when the view goes away, and stops the events that would
        // touch them.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }
}
