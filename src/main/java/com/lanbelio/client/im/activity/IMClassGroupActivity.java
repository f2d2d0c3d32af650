/*
 * Lets the user mark a chat group as a class group or not, pick the campus it belongs to and
 * switch an online flag, then saves these through the Api. onCreate builds the tab bar and list,
 * then initDatas sets the fields and widgets from the extras before initEvents attaches listeners,
 * so setting them up fires no listener. The string fields isClass, isOnLine and campusId hold the
 * current choices, and setClassGroup sends them when 保存 is tapped. getClassGroupList fills the
 * campus list and marks the selected entry. A successful save updates the local database and group
 * cache, posts a ContactsChangeEvent and returns RESULT_OK.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.event.ContactsChangeEvent;
import com.lanbelio.client.im.adapter.ClassGroupAdapter;
import com.lanbelio.client.im.bean.ClassGroupBean;
import com.lanbelio.client.im.bean.ClassGroupResult;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.ShowUtils;
import com.suke.widget.SwitchButton;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IMClassGroupActivity extends BaseActivity {
    private static final String TAG = IMClassGroupActivity.class.getSimpleName();

    /**
     * Intent extra keys written by start() and read in initDatas.
     */
    public static final String GROUP_ID = "group_id";
    public static final String CAMPUS_ID = "campus_id";
    public static final String ISCLASS = "is_class";
    public static final String ISONLINEGROUP = "is_online_group";


    /**
     * Set when the GroupInfoCache refresh returns; used only for the member count in the title.
     */
    private ArtGroupEntity group;
    @Bind(R.id.rg_class_group)
    RadioGroup classGroup;
    @Bind(R.id.rl_class_group)
    RecyclerView mRecyclerView;
    @Bind(R.id.rb_class_group_yes)
    RadioButton radioYes;
    @Bind(R.id.rb_class_group_no)
    RadioButton radioNo;
    @Bind(R.id.ll_class_belong_school)
    LinearLayout linearLayout;
    @Bind(R.id.sb_class_group)
    SwitchButton switchButton;

    private ClassGroupAdapter adapter;
    private String groupId; //群id
    private String campusId; //所属校区id
    /**
     * Both flags are "1" or "0" strings and go to saveClassGroup as they stand.
     */
    private String isClass = "0"; //是否班级群，"1"是，"0"否
    private String isOnLine = "0"; //是否在线群，"1"是，"0"否
    /**
     * The last campus list that came back with status 0 and at least one campus; the item click
     * handler changes its selection flags in place.
     */
    private ClassGroupBean classGroupBean;


    /**
     * Starts with request code 2; the booleans are stored as boolean extras and become "1"/"0" in
     * initDatas.
     */
    public static void start(Activity activity, String groupId, boolean isClass, String campus_id, boolean isOnLine) {
        Intent intent = new Intent(activity, IMClassGroupActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(CAMPUS_ID, campus_id);
        intent.putExtra(ISCLASS, isClass);
        intent.putExtra(ISONLINEGROUP, isOnLine);
        activity.startActivityForResult(intent, GroupProfileActivity.CLASS_GROUP_REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initDatas checks the radio buttons before initEvents attaches the
        // RadioGroup listener, so the campus list is not also loaded by the listener on top of the
        // call in initDatas.
        initViews("群聊信息");
        initRecyclerView();
        initDatas();
        initEvents();
    }

    private void initViews(String back) {
        // Save is the right tab; it sends whatever the fields hold when it is tapped.
        setTabBar(back, null, "班级群", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClassGroup();
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClassGroupAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }


    private void initDatas() {
        groupId = getIntent().getStringExtra(GROUP_ID);
        boolean classShow = getIntent().getBooleanExtra(ISCLASS, false);
        boolean onLineShow = getIntent().getBooleanExtra(ISONLINEGROUP, false);
        campusId = getIntent().getStringExtra(CAMPUS_ID);

        if (classShow) {
            isClass = "1";
            radioYes.setChecked(true);
        } else {
            isClass = "0";
            radioNo.setChecked(true);
        }
        // The campus section is visible only for class groups.
        linearLayout.setVisibility(classShow ? View.VISIBLE : View.GONE);


        if (onLineShow) {
            isOnLine = "1";
        } else {
            isOnLine = "0";
        }
        switchButton.setChecked(onLineShow ? true : false);

        // Without a group id, neither the member count nor the campus list is fetched.
        if (!TextUtils.isEmpty(groupId)) {
            //刷新群信息，标题显示群成员数
            GroupInfoCache.getInstance().refreshGroupInfo(groupId, new GroupInfoCache.OnGetGroupInfoListener() {
                @Override
                public void OnGetGroupInfo(ArtGroupEntity groupInfo) {
                    group = groupInfo;
                    // Rebuilds the tab bar with the count, e.g. a total of 25 gives "群聊信息(25)";
                    // the save listener is set again with it.
                    initViews("群聊信息(" + group.realmGet$total() + ")");
                }

                @Override
                public void OnDataFailed() {

                }
            });
            // Loads campuses at once only for an existing class group; otherwise they load when
            // the yes button is picked.
            if (classShow) {//已是班级群时加载校区列表
                getClassGroupList();
            }
        }
    }

    private void initEvents() {

        classGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_class_group_yes:
                        // Each switch to yes fetches the campus list again; switching to no leaves
                        // campusId as it was, and it is still sent on save.
                        isClass = "1";
                        linearLayout.setVisibility(View.VISIBLE);
                        getClassGroupList();
                        break;
                    case R.id.rb_class_group_no:
                        isClass = "0";
                        linearLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new ClassGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Single selection: every entry is cleared, only the clicked position is marked,
                // and campusId follows it. E.g. clicking position 2 of three campuses leaves only
                // entry 2 selected.
                for (int i = 0; i < classGroupBean.getCampus().size(); i++) {
                    classGroupBean.getCampus().get(i).setSelected(false);
                    if (position == i) {
                        campusId = classGroupBean.getCampus().get(i).getId();
                        classGroupBean.getCampus().get(i).setSelected(true);
                    }
                }

                adapter.setData(classGroupBean.getCampus());
                adapter.notifyDataSetChanged();
            }
        });

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    isOnLine = "1";
                } else {
                    isOnLine = "0";
                }
            }
        });
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_class_group;
    }

    /**
     * 获取班级群可选的所属校区列表
     */
    private void getClassGroupList() {
        if (!TextUtils.isEmpty(groupId)) {
            Api.getInstance()
                    .getClassGroupAndSchool(groupId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ClassGroupBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ShowUtils.toast("获取校区列表失败");
                        }

                        @Override
                        public void onNext(ClassGroupBean result) {
                            // Status 0 means success; any other status shows the server's message.
                            // A missing or empty campus list leaves the earlier list and campusId
                            // untouched.
                            if (result.getStatus() == 0) {
                                if (result.getCampus() != null && result.getCampus().size() > 0) {
                                    classGroupBean = result;
                                    // A campusId of "0" means no campus yet, so the first entry
                                    // becomes the default. Otherwise the entry whose id equals
                                    // campusId is marked; if none matches, nothing is selected and
                                    // campusId keeps its value.
                                    if (!"0".equals(campusId)) {    //已有所属校区
                                        for (ClassGroupBean.CampusBean campusBean : result.getCampus()) {
                                            if (campusId.equals(campusBean.getId())) {//选中当前所属校区
                                                campusBean.setSelected(true);
                                                break;
                                            }
                                        }
                                    } else {    //默认选中第一个校区
                                        campusId = result.getCampus().get(0).getId();
                                        result.getCampus().get(0).setSelected(true);
                                    }
                                    adapter.setData(result.getCampus());
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ShowUtils.toast(result.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * 保存班级群设置
     */
    private void setClassGroup() {

        // The loading dialog is closed in both onError and onNext.
        showLoadingDialog("请等待");
        Api.getInstance()
                .saveClassGroup(groupId, isClass, isOnLine, campusId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassGroupResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the screen stays open with the choices kept, so saving can be
                        // tried again.
                        dismissLoadingDialog();
                        ShowUtils.toast("保存失败，请重试");
                    }

                    @Override
                    public void onNext(ClassGroupResult result) {
                        dismissLoadingDialog();
                        if (result.getStatus() == 0) {
                            //更新本地数据库与群信息缓存
                            ArtContactDB.getInstance().insertOrUpdateGroupById(result.getGroup());
                            GroupInfoCache.getInstance().updateSingleGroupInfo(result.getGroup());

                            EventBus.getDefault().post(new ContactsChangeEvent());
                            ShowUtils.toast("设置群聊成功");
                            setResult(Activity.RESULT_OK);

                        } else {
                            ShowUtils.toast(result.getMsg());
                            setResult(Activity.RESULT_CANCELED);
                        }
                        // Finishes after any server response, with RESULT_OK on status 0 and
                        // RESULT_CANCELED otherwise.
                        finish();
                    }
                });


    }
}
