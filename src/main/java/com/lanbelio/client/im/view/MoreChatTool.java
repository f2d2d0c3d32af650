/*
 * Shows the chat tool buttons as pages of a ViewPager, each page a four-column GridView, with a
 * row of dot indicators beneath it. updateViewByClassId stores the conversation, its type, the
 * class id and the peer identifier. It then rebuilds the tool list from the user's role in
 * GlobalConstants, splits it into pages of eight and rebuilds the dots, so it must run before the
 * panel is used. A tap is routed by the tapped icon's drawable id to onClick, which checks runtime
 * permissions and any ongoing call before handing off to ChatView, VideoInputDialog, CallActivity
 * or WebActivity, or shows a toast for tools with no action yet.
 */
package com.lanbelio.client.im.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.IMChatIcon;
import com.lanbelio.client.im.VideoInputDialog;
import com.lanbelio.client.im.adapter.IMChatToolsAdapter;
import com.lanbelio.client.im.emoj.EmojPageAdapter;
import com.lanbelio.client.ui.activity.CallActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.CallManager;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.FloatWindow;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.AlertDialog;
import com.tencent.TIMConversationType;
import com.talvirio.tencentyun.viewfeatures.ChatView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MoreChatTool extends FrameLayout {
    ViewPager mViewPager;
    LinearLayout linearLayout;
    private Context mContext;
    private ImageView[] imageViews;
    /**
     * Tools already split into pages; an index in this list is the ViewPager page index and the
     * dot index.
     */
    private List<List<IMChatIcon>> list;
    private List<IMChatIcon> tools;
    private IMChatIcon imChatIcon;
    private List<View> toolView;
    /**
     * One adapter per page, in page order, so the item click handler can reach the tapped item
     * through the current page index.
     */
    private List<IMChatToolsAdapter> toolAdapters;
    /**
     * Each icon array is paired by index with the text array that follows it, so the two must keep
     * the same length and order; initData zips them position by position into IMChatIcon entries.
     */
    private Integer[] parentIcons = {
            R.drawable.icon_chat_image,R.drawable.icon_chat_camera,R.drawable.icon_chat_video,
            R.drawable.icon_chat_conversion_voice,R.drawable.icon_chat_collect};
    private String[] parentTexts = {"照片","拍照","小视频","语音通话","收藏"};
    private Integer[] studentClassIcons = {
            R.drawable.icon_chat_image,R.drawable.icon_chat_camera,R.drawable.icon_chat_video,
            R.drawable.icon_chat_conversion_voice,R.drawable.icon_chat_collect,R.drawable.icon_chat_leave,
            R.drawable.icon_chat_call};
    private String[] studentClassTexts = {"照片","拍照","小视频","语音通话","收藏","请假","点名"};
    private Integer[] studentNoClassIcons = {
            R.drawable.icon_chat_image,R.drawable.icon_chat_camera,R.drawable.icon_chat_video,
            R.drawable.icon_chat_conversion_voice,R.drawable.icon_chat_collect};
    private String[] studentNoClassTexts = {"照片","拍照","小视频","语音通话","收藏"};
    private Integer[] teacherGroupIcons = {
            R.drawable.icon_chat_image,R.drawable.icon_chat_camera,R.drawable.icon_chat_video,
            R.drawable.icon_chat_conversion_voice,R.drawable.icon_chat_pigai,R.drawable.icon_chat_jilu,
            R.drawable.icon_chat_call,R.drawable.icon_chat_zhibo,R.drawable.icon_chat_kejian,
            R.drawable.icon_chat_collect,R.drawable.icon_chat_group};
    private String[] teacherGroupTexts = {"照片","拍照","小视频","语音通话","批改","记录","点名","直播","课件","收藏","群名片"};
    private Integer[] teacherC2CIcons = {
            R.drawable.icon_chat_image,R.drawable.icon_chat_camera,R.drawable.icon_chat_video,
            R.drawable.icon_chat_conversion_voice,R.drawable.icon_chat_pigai,R.drawable.icon_chat_zhibo,
            R.drawable.icon_chat_kejian,R.drawable.icon_chat_collect,R.drawable.icon_chat_group};
    private String[] teacherC2CTexts = {"照片","拍照","小视频","语音通话","批改","直播","课件","收藏","群名片"};
    /**
     * Icon and label lists chosen by initData for the current role and conversation, parallel by
     * index.
     */
    private List<Integer> temptIcons;
    private List<String> temptTexts;
    int count;
    /**
     * Selected page index, set by the page change listener and reset to 0 on every rebuild.
     */
    private int current;
    /**
     * Eight tools per page, which is two rows of the four-column grid.
     */
    private int pageSize = 8;
    private TIMConversationType type;
    private ChatView chatView;
    private String classId;
    private String identify;


    public MoreChatTool(@NonNull Context context) {
        this(context,null);
    }

    public MoreChatTool(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this view as root attaches the layout, so initView can find the pager and
        // the dot row.
        LayoutInflater.from(context).inflate(R.layout.item_more_chat_tool,this);
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_tools_icon);
        linearLayout = (LinearLayout) findViewById(R.id.ll_im_chat_tools);
    }

    /**
     * Order matters here: initData fills list, and initImageViewDot reads list to decide how many
     * dots to draw.
     */
    public void updateViewByClassId(ChatView chatView, TIMConversationType type,String classId,String identify) {
        this.chatView = chatView;
        this.type = type;
        this.classId = classId;
        this.identify = identify;
        initView();
        initData();
        initImageViewDot();
    }

    private void initData() {
        // Fresh collections and page 0 on every call, so a repeated call replaces the previous
        // tools instead of appending to them.
        current = 0;
        toolView = new ArrayList<>();
        toolAdapters = new ArrayList<>();
        list = new ArrayList<>();
        tools = new ArrayList<>();
        if (GlobalConstants.isParent() || GlobalConstants.isMangerTeacher()) {
            //家长端和管理老师
            temptIcons = Arrays.asList(parentIcons);
            temptTexts = Arrays.asList(parentTexts);
        }else if (GlobalConstants.isStudent()) {
            //学生端
            if (!TextUtils.isEmpty(classId) && Integer.parseInt(classId) > 0 && GlobalConstants.initResult != null) {
                //学生班级权限
                List<Integer> dianming = new ArrayList<>();
                List<String> combin = new ArrayList<>();
                // Copied into an ArrayList because a list from Arrays.asList is fixed-size, and
                // delete removes through the iterator, which such a list rejects with
                // UnsupportedOperationException.
                dianming.addAll(Arrays.asList(studentClassIcons));
                combin.addAll(Arrays.asList(studentClassTexts));
                // Without a roll call URL, the 点名 entry is dropped from both lists so that icons
                // and labels stay aligned.
                if (TextUtils.isEmpty(GlobalConstants.initResult.dianming)) {
                    delete(dianming,R.drawable.icon_chat_call);//点名 R.drawable.icon_chat_call
                    delete(combin,"点名");
                }
                temptIcons = dianming;
                temptTexts = combin;
            }else {
                //学生无班级权限
                temptIcons = Arrays.asList(studentNoClassIcons);
                temptTexts = Arrays.asList(studentNoClassTexts);
            }
        }else if (GlobalConstants.isTeacher()) {
            //老师端
            if (type == TIMConversationType.C2C) {
                //单聊权限
                temptIcons = Arrays.asList(teacherC2CIcons);
                temptTexts = Arrays.asList(teacherC2CTexts);
            }else if (type == TIMConversationType.Group) {
                //群聊权限
                List<Integer> dianming = new ArrayList<>();
                List<String> combin = new ArrayList<>();
                dianming.addAll(Arrays.asList(teacherGroupIcons));
                combin.addAll(Arrays.asList(teacherGroupTexts));
                // A missing init result is treated like one without a dianming URL.
                if (GlobalConstants.initResult == null || TextUtils.isEmpty(GlobalConstants.initResult.dianming)) {
                    //点名 R.drawable.icon_chat_call
                    delete(dianming,R.drawable.icon_chat_call);
                    delete(combin,"点名");
                }
                // The 记录 tool stays only when perf_combin is exactly 1; with both optional entries
                // removed, the 11 group tools drop to 9.
                if (GlobalConstants.initResult == null || GlobalConstants.initResult.perf_combin != 1) {
                    //记录 R.drawable.icon_chat_jilu
                    delete(dianming,R.drawable.icon_chat_jilu);
                    delete(combin,"记录");
                }
                temptIcons = dianming;
                temptTexts = combin;
            }
        }
        if (temptIcons != null && temptIcons.size() > 0 &&
                temptTexts != null && temptTexts.size() > 0) {
            //数据转换
            count = (int) Math.ceil(temptIcons.size() / pageSize + 0.1);
            for (int i = 0; i < temptIcons.size(); i++) {
                // Position i becomes the item's index, and the icon and label are read at the same
                // index, so temptTexts must be at least as long as temptIcons.
                imChatIcon = new IMChatIcon(i,temptIcons.get(i),temptTexts.get(i));
                tools.add(imChatIcon);
            }
            Log.i("ContactsManager", "页面个数--->" + count + "工具栏个数 drawable-->" + temptIcons.size() + ", label-->" + temptTexts.size());
            //viewPager多页面数据依次加载
            if (tools != null && tools.size() > 0) {
                for (int page=0;page< count;page++) {
                    // Each page gets its own slice of tools from getData, in page order.
                    list.add(getData(page,tools));
                }
            }
        }
        //添加页面到数组
        if (list != null && list.size() > 0) {
            for (int i=0;i<list.size();i++) {
                //每个页面都是一个新的GridView
                final GridView view = new GridView(mContext);
                final IMChatToolsAdapter adapter = new IMChatToolsAdapter(mContext);
                adapter.setDatas(list.get(i));
                view.setAdapter(adapter);
                toolAdapters.add(adapter);
                view.setNumColumns(4);
                view.setHorizontalSpacing(14);
                // The vertical gap is 14 px plus 13 dp converted to pixels, while the horizontal
                // gap is a plain 14 px.
                view.setVerticalSpacing(14+ Dimensions.dip2px(13));
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(Color.parseColor("#f6f5f5"));
                view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                view.setCacheColorHint(0);
                // A fully transparent selector hides the default press highlight on grid items.
                view.setSelector(new ColorDrawable(0));//透明
                view.setLayoutParams(new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                toolView.add(view);
                //设置item点击事件
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item is read from the adapter of the page the pager last reported as
                        // selected, with position counted within that page.
                        IMChatIcon imChatIcon = (IMChatIcon) toolAdapters.get(current).getItem(position);
                        onClick(imChatIcon);
                    }
                });
            }
        }
        // The pager's adapter wraps the grid list; an empty list gives a pager with no pages.
        mViewPager.setAdapter(new EmojPageAdapter(toolView));
        //给viewPager设置监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("ContactsManager", "当前页面位置--->" + position);
                // current must follow the selected page, because the item click lookup above
                // depends on it.
                current = position;
                // All dots are reset to d3 and only the selected page's dot is set to d4.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[i].setImageResource(R.drawable.d3);

                }
                imageViews[position].setImageResource(R.drawable.d4);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initImageViewDot() {
        //清除view
        linearLayout.removeAllViewsInLayout();
        // One 8 dp square params object is shared by all dots; the 10 px left margin spaces them
        // apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                Dimensions.dip2px(8), Dimensions.dip2px(8)));
        lp.setMargins(10, 0, 0, 0);
        // Dots are drawn only for two or more pages; a single page shows none.
        if (list != null && list.size() >1) {
            //初始化小圆点
            imageViews = new ImageView[list.size()];

            for (int i = 0; i < list.size(); i++) {
                //设置小圆点imageview的参数
                imageViews[i] = new ImageView(getContext());
                imageViews[i].setImageResource(R.drawable.d3);
                imageViews[i].setLayoutParams(lp);
                imageViews[i].setPadding(2, 0, 2, 0);
                imageViews[i].setAdjustViewBounds(true);
                //小圆点添加到布局中
                linearLayout.addView(imageViews[i]);
            }
            //设置第0个小圆点被选中
            imageViews[0].setImageResource(R.drawable.d4);
        }

    }

    /** 根据分页截取数据**/
    private List<IMChatIcon> getData(int page,List<IMChatIcon> list){
        // Example with 11 tools: page 1 starts at 8, its end of 16 is clamped to 11, and the page
        // holds 3 tools.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;
        if(endIndex > list.size()){
            endIndex = list.size();
        }
        List<IMChatIcon> listData = new ArrayList<>();
        // The slice is copied into a new list, so the page does not stay a subList view of the
        // full tool list.
        listData.addAll(list.subList(startIndex, endIndex));
        return listData;
    }


    /**
     * Removes only the first element matching t, comparing Integers by value and Strings with
     * equals. Elements of any other type are never removed, and a list with no match is left
     * unchanged. When the list holds Integers, t must be an Integer because of the cast.
     */
    public <T> void  delete(List<T> list, T t)
    {
        Iterator<T> iterator =  list.iterator();
        // The labelled break stops after the first removal, so any duplicates stay in the list.
        L1    :   while (iterator.hasNext()){
            Object object = iterator.next();
            if(object instanceof Integer){
                if(((Integer) object).intValue() == ((Integer) t).intValue()){
                    iterator.remove();
                    break L1;
                }
            }else if(object instanceof String){
                if(t.equals(object)){
                    iterator.remove();
                    break L1;
                }
            }

        }
    }

    private void onClick(IMChatIcon imChatIcon) {
        // The panel must live in an Activity context, because the context is cast to Activity.
        Activity activity = (Activity) getContext();
        // Tools are identified by drawable resource id, not by position, so the same tool behaves
        // the same on any page and for any role.
        switch (imChatIcon.getDrawable()) {
            case R.drawable.icon_chat_image:
                // Image picking proceeds only when storage permission is already granted;
                // otherwise the request is shown and the user must tap again.
                if (activity != null && requestStorage(activity)) {//读取图片需要存储权限
                    TCAgentPointCountUtil.count("yx_gnl_fazhaopian");
                    chatView.sendImage();
                }
                break;
            case R.drawable.icon_chat_camera://拍照 需要摄像权限
                // A non-null CallManager.isInited() result blocks camera use and shows the
                // call_ing_tip string instead.
                if (CallManager.isInited() == null) {
                    if (activity != null && requestCamera(activity)) {
                        TCAgentPointCountUtil.count("yx_gnl_paizhao");
                        chatView.sendPhoto();
                    }
                }else {
                    ShowUtils.toast(getResources().getString(R.string.call_ing_tip));
                }
                break;
            case R.drawable.icon_chat_video://小视频 需要摄像和录音权限
                if (CallManager.isInited() == null) {
                    if (getContext() instanceof FragmentActivity) {
                        FragmentActivity activity1 = (FragmentActivity) getContext();
                        // Checks run in short-circuit order: runtime permissions first, then the
                        // double-click guard, then the real camera open in getCameraPermission.
                        // The camera is therefore probed only after both permissions are granted.
                        if (requestVideo(activity1) && !Commons.isFastDoubleClick() && getCameraPermission()) {
                            TCAgentPointCountUtil.count("yx_gnl_xiaoshipin");
                            VideoInputDialog.show(activity1.getSupportFragmentManager(), chatView);
                        }
                    }
                }else {
                    ShowUtils.toast(getResources().getString(R.string.call_ing_tip));
                }
                break;
            case R.drawable.icon_chat_conversion_voice://实时语音
                // Voice calls are offered only in one-to-one chats and only when show_voice is 1.
                if (type == TIMConversationType.C2C) {
                    if (GlobalConstants.show_voice == 1) {
                        // If a call's float window belongs to another user, the tap is refused. If
                        // it belongs to this chat's peer, start brings that window back. Otherwise
                        // a new call to identify is placed.
                        if (CallManager.isInited() != null && !TextUtils.isEmpty(FloatWindow.getInstance(CallManager.getInstance().context).getUser())
                                && !FloatWindow.getInstance(CallManager.getInstance().context).getUser().equals(identify)) {
                            ShowUtils.toast("正在语音通话中，请稍后再试");
                        }else if (CallManager.isInited() != null && !TextUtils.isEmpty(FloatWindow.getInstance(CallManager.getInstance().context).getUser())
                                && FloatWindow.getInstance(CallManager.getInstance().context).getUser().equals(identify)) {
                            FloatWindow.getInstance(CallManager.getInstance().context).start();
                        }else {
                            ArrayList<String> num = new ArrayList<>();
                            num.add(identify);
                            CallActivity.makeCall(mContext, 1, num, 0);
                        }
                    }else {
                        ShowUtils.toast("抱歉！功能暂未正式上线。");
                    }
                }else {
                    ShowUtils.toast("抱歉！功能暂未正式上线。");
                }
                break;
            case R.drawable.icon_chat_collect://收藏
                ShowUtils.toast("抱歉！功能暂未正式上线。");
                break;
            case R.drawable.icon_chat_leave://请假
                TCAgentPointCountUtil.count("yx_gnl_qingjia");
                // The tap is counted even when no leave URL is available, in which case nothing
                // opens.
                if (GlobalConstants.initResult != null && !TextUtils.isEmpty(GlobalConstants.initResult.qingjia)) {
                    WebActivity.start(getContext(),GlobalConstants.initResult.qingjia,"请假");
                }
                break;
            case R.drawable.icon_chat_pigai:
                ShowUtils.toast("抱歉！功能暂未正式上线。");
                break;
            case R.drawable.icon_chat_jilu:
                ShowUtils.toast("抱歉！功能暂未正式上线。");
                break;
            case R.drawable.icon_chat_zhibo:
                ShowUtils.toast("抱歉！功能暂未正式上线。");
                break;
            case R.drawable.icon_chat_kejian:
                ShowUtils.toast("抱歉！功能暂未正式上线。");
                break;
            case R.drawable.icon_chat_group:
                ShowUtils.toast("抱歉！功能暂未正式上线。");
                break;
            case R.drawable.icon_chat_call:
                if (GlobalConstants.initResult != null && !TextUtils.isEmpty(GlobalConstants.initResult.dianming)) {
                    if (GlobalConstants.isTeacher()) {
                        //点名url页面 group=会话标识 time=当前时间戳
                        if (!TextUtils.isEmpty(classId) && Integer.parseInt(classId) > 0) {
                            Date date = new Date();
                            // Milliseconds since the epoch divided by 1000 and truncated to int;
                            // for example, 5,000 ms gives 5.
                            int time = (int) (date.getTime()/1000);
                            // identify is URL-encoded into the group parameter, and both
                            // parameters are appended with & directly onto the dianming URL.
                            WebActivity.startWithType(getContext(),GlobalConstants.initResult.dianming+
                                    "&group="+ URLEncoder.encode(identify)+"&time="+time,"点名",44,0);
                        }else {
                            ShowUtils.toast(getResources().getString(R.string.tip_dianmingt));
                        }
                    }else if (GlobalConstants.isStudent()) {
                        Date date = new Date();
                        int time = (int) (date.getTime()/1000);
                        WebActivity.startWithType(getContext(),GlobalConstants.initResult.dianming+
                                "&group="+ URLEncoder.encode(identify)+"&time="+time,"点名",44,0);
                    }
                }
                break;
        }
    }

    /**
     * Returns true on releases below Android M, or when both CAMERA and RECORD_AUDIO are granted.
     * Otherwise it requests the missing ones together and returns false, so the caller stops and
     * the user must tap again after answering.
     */
    private boolean requestVideo(Activity activity) {
        boolean isHasPermission = true;
        if (afterM()) {
            List<String> permissionsList = new ArrayList<>();
            int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            int hasRecordPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (hasRecordPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissionsList.size() != 0) {
                activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                isHasPermission = false;
            } else {
                int checkPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CODE_ASK_PERMISSIONS);
                    isHasPermission = false;
                }
            }
        }
        return isHasPermission;
    }


    /**
     * Request code sent with every permission request in this panel; the host activity receives
     * the results under it.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * The camera is opened for real to catch denials that the permission API doesn't report. On
     * failure a dialog is shown. Any camera that was opened is released.
     */
    private boolean getCameraPermission() { // 验证App相机权限
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Camera.open throws or returns null when the camera cannot be opened, and both
            // outcomes leave mCamera null, which leads to the dialog below.
            mCamera = Camera.open();
        } catch (Exception e) {
        }
        // When mCamera is not null but the permission flag is false, the camera that was opened is
        // released on this path as well.
        if (mCamera == null || !cameraHasPermission(mCamera)) {
            canUse = false;
            if (mCamera != null) {
                try {
                    mCamera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            new AlertDialog(mContext).builder().setMsg("请在系统设置选项中，允许智慧校园访问你的摄像头和麦克风")
                    .setPositiveButton("确定", null).show();
        } else {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canUse;
    }

    private boolean cameraHasPermission(Camera camera) {
        boolean canUse = true;
        // From Android M on, the runtime permission check covers this, so the flag is read only on
        // older releases; any reflection failure leaves the answer true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // Reads the private mHasPermission field from the camera object's runtime class
                // through reflection.
                Class<?> CameraClass = Class.forName(camera.getClass().getCanonicalName());
                Field mHasPermission = CameraClass.getDeclaredField("mHasPermission");
                mHasPermission.setAccessible(true);
                canUse = mHasPermission.getBoolean(camera);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canUse;
    }

    /**
     * Returns true below Android M or when write storage is granted; otherwise it shows the
     * request and returns false.
     */
    private boolean requestStorage(Activity activity) {
        boolean isHasPermission = false;
        if (afterM()) {
            int hasWriteStoragePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return isHasPermission;
            }
        }
        return true;
    }

    /**
     * Returns true below Android M or when the camera is granted; otherwise it shows the request
     * and returns false.
     */
    private boolean requestCamera(Activity activity) {
        boolean isHasPermission = false;
        if (afterM()) {
            int checkPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                return isHasPermission;
            }
        }
        return true;
    }

    /**
     * Android M is API level 23, the first release with runtime permission requests.
     */
    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
