/*
 * Keeps the app's process-wide state in static fields: SharedPreferences key names, server
 * addresses, device details and the signed-in user's profile. Each profile field is loaded from
 * SpUtils when the class is first used, so values saved in one run come back on the next. init
 * fills the device fields and must run before saveLogin, because saveLogin reads Studioid and
 * initResult, which init sets. saveLogin, initUser, initPartUser and clearUser write the same
 * field and key pairs, keeping memory and storage in step. The role checks and isLogin read only
 * the in-memory userType and userid.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.bean.User;
import com.lanbelio.client.bean.UserMe;

/**
 * Holds only static members and is never instantiated here, so the whole process shares one copy
 * of every value.
 */
public class GlobalConstants {

    /**
     * Preference keys that clearUser and initCover write through SpUtils, and that the static
     * initializers below read back.
     */
    public static final String CIRCLE_NUM = "circle_num";
    public static final String CIRCLE_TIEM = "circle_time";
    public static final String NEW_CIRCLE_USERID = "new_circle_uesrid";
    public static final String COVER = "cover";
    public static final String FRI_RIGHT = "fri_right";
    public static final String SHOW_CIRCLE = "show_circle";
    public static final String DISABLE_EDITUSERNAME = "disable_edit_username";
    public static final String SHOW_VOICE = "show_voice";

    /**
     * Values of userType; isStudent, isTeacher and isParent compare against the same literals, so
     * a change here must be made there too.
     */
    public static final String CONTACTS_USER_TYPE_TEACHER = "11";
    public static final String CONTACTS_USER_TYPE_STUDENT = "1";
    public static final String CONTACTS_USER_TYPE_PARENT = "0";

    /**
     * Search scope codes, kept as strings like the user type codes.
     */
    public static final String CONTACTS_SEARCH_TYPE_ALL = "1";
    public static final String CONTACTS_SEARCH_TYPE_USER = "2";
    public static final String CONTACTS_SEARCH_TYPE_GROUP = "3";
    public static final String SHARED_PREF_RUNTIME_CLASS_ID_GROUP = "artstudio_auth_class_id_group";



    /**
     * Preference key names; renaming one means any value already stored under the old name is no
     * longer read.
     */
    public static final String SHARED_PREF_RUNTIME_INIT_SK = "msb_pro_init_sk";
    public static final String SHARED_PREF_RUNTIME_INIT_AK = "msb_pro_init_ak";
    public static final String SHARED_PREF_RUNTIME_STUDIO_ID = "artstudio_studio_id";
    public static final String SHARED_PREF_RUNTIME_INIT_DATA = "artstudio_init_data";
    public static final String SHARED_PREF_RUNTIME_USERID = "artstudio_auth_userid";
    public static final String SHARED_PREF_RUNTIME_USERTYPE = "artstudio_auth_userType";
    public static final String SHARED_PREF_RUNTIME_USERNAME = "artstudio_auth_userName";
    public static final String SHARED_PREF_RUNTIME_USERICON = "artstudio_auth_userIcon";
    public static final String SHARED_PREF_RUNTIME_USERMOBILE = "artstudio_auth_userMobile";
    public static final String SHARED_PREF_RUNTIME_USERSEX = "artstudio_auth_userSex";
    public static final String SHARED_PREF_RUNTIME_AUTH_CODE = "artstudio_auth_code";
    public static final String SHARED_PREF_RUNTIME_RED_DOT = "artstudio_auth_red_dot";
    public static final String SHARED_PREF_RUNTIME_STUDENTNAME = "artstudio_auth_studentname";
    public static final String SHARED_PREF_RUNTIME_STUDENTID = "artstudio_auth_studentid";
    public static final String SHARED_PREF_RUNTIME_AUTH_TOKEN = "artstudio_auth_token";
    public static final String SHARED_PREF_REALM_VERSION = "update_realm_version";
    public static final String SHARED_PREF_CONTACT_VALID = "contacts_valid";
    public static final String SHARED_PREF_RUNTIME_IM_ID = "artstudio_im_id";
    public static final String SHARED_PREF_RUNTIME_IM_TOKEN = "artstudio_im_token";

    //上次请求发现更新的时间
    public static final String SHARED_PREF_RUNTIME_FOUND_REFRESH_TIME = "artstudio_auth_found_refresh_time";
    //个性签名，学校，省份
    public static final String SHARED_PREF_RUNTIME_SIGNATURE = "artstudio_auth_signature";
    public static final String SHARED_PREF_RUNTIME_PROVINCE = "artstudio_auth_province";
    public static final String SHARED_PREF_RUNTIME_CITY = "artstudio_auth_city";
    public static final String SHARED_PREF_RUNTIME_SCHOOL = "artstudio_auth_school";
    //参加省美术联考的高考年份
    public static final String SHARED_PREF_RUNTIME_EXAMYEAR = "artstudio_auth_examyear";
    //画室
    public static final String SHARED_PREF_RUNTIME_STUDIO = "artstudio_auth_studio";
    //校区
    public static final String SHARED_PREF_RUNTIME_CAMPUS = "artstudio_auth_campus";
    public static final String SHARED_PREF_RUNTIME_CAMPUS_ID = "artstudio_auth_campus_id";

    //班级
    public static final String SHARED_PREF_RUNTIME_CLASS = "artstudio_auth_class";
    public static final String SHARED_PREF_RUNTIME_CLASS_ID = "artstudio_auth_class_id";
    //手机号
    public static final String SHARED_PREF_RUNTIME_MYPHONE = "artstudio_auth_my_phone";

    public static final String SHARED_PREF_RUNTIME_STATUS = "artstudio_auth_status";
    //教职工
    public static final String SHARED_PREF_RUNTIME_TEACHERCOLLEGE = "artstudio_auth_college";
    public static final String SHARED_PREF_RUNTIME_TEACHERINTRO = "artstudio_auth_intro";

    //角色等级
    public static final String SHARED_PREF_RUNTIME_ROLELEVEL = "artstudio_auth_rolelevel";
    //角色名称
    public static final String SHARED_PREF_RUNTIME_ROLENAME = "artstudio_auth_rolename";

    /**
     * Set by init to the shorter and the longer screen side, so they describe portrait orientation
     * whatever the rotation at start-up.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static boolean faceLoadingFinish = false;

    public static long circle_enterleavertime = 0;

    /**
     * Device and build details, all null or zero until init runs.
     */
    public static String PhoneImei;
    public static String PhoneBrand;
    public static String PhoneModel;
    public static String PhoneManufacturer;
    public static String PhoneResolution;
    public static float PhoneScale;
    public static String SystemVersion;
    public static int NETWORK;
    public static String ClientVersionCode;
    public static String ClientVersionName;
    public static String Sversion;
    public static String Device;
    public static String MacAddress;
    public static String BuildVersion;

    /**
     * Studioid comes from a string resource in init and is part of the file name used to load and
     * save initResult.
     */
    public static String Studioid;
    public static String Studioname;
    public static String Studiokejian;
    public static String UUID;
    public static String SerialNumber;
    public static String ApplicationID;
    public static int circle_p;
    public static int circle_page;
    public static String picsuffix_big;
    public static String picsuffix_thumbnail;

    /**
     * getValid reads storage directly and never reads or writes this field.
     */
    public static String valid;

    /**
     * Returns an empty string when updateContactValidRealm has never stored a value.
     */
    public static String getValid(){
        return SpUtils.getString(SHARED_PREF_CONTACT_VALID,"");
    }

    /**
     * Cached init data, read from a local file in init and written back by saveLogin after login
     * switches are merged in.
     */
    public static InitResult initResult;

    /**
     * Base addresses. The page addresses below are built from them once, when the class loads, so
     * changing API_H5 or API_QRCODE later does not change them.
     */
    public static String API = "https://api.campus-portal.example/";
    public static String API_H5 = "https://h5.campus-portal.example/";
    public static String API_ZHI_BO = "https://live.yizhibo.mobi";



    public static String API_QRCODE = "https://down.campus-portal.example/";

    /**
     * Query-style entries such as Profile_H5 end in "=" so that callers can append the parameter
     * value.
     */
    public static String QRcode_H5 = API_QRCODE + "studioqrcode.html";
    public static String Profile_H5 = API_H5 + "h5/me/userinfo?userid=";
    public static String Profile_LEAVE = API_H5 + "h5/check/leave";
    public static String Parent_Bind = API_H5 + "h5/userv2/?userid=";
    public static String Bind_H5 = API_H5 + "h5/user/bind?bindtype=";
    public static String BindPhone_H5 = API_H5 + "h5/user/phone";

    public static String STUDENT_CALL = API_H5 + "h5/check/result";
    public static String STUDENT_LEAVE = API_H5 + "h5/check/new_leave";

    public static String CALL_CHECK = API_H5 + "h5/check/new_check?op=1";
    public static String ATTENDANCE = API_H5 + "h5/check/new_check?op=5";

    public static String BED = "http://bed.campus-portal.example:8080/z_index.php";
    //报告
    public static String REPORT = API_H5 + "h5/report/";

    public static String umengChannel = "";

    /**
     * Each of these initializers runs once, on the first use of the class, and reads whatever
     * SpUtils returns at that moment; a missing key gives "", 0 or 0L.
     */
    public static String auth_code = SpUtils.getString(SHARED_PREF_RUNTIME_AUTH_CODE, "");
    public static String auth_token = SpUtils.getString(SHARED_PREF_RUNTIME_AUTH_TOKEN, "");
    public static String userid = SpUtils.getString(SHARED_PREF_RUNTIME_USERID, "");
    /**
     * Updated together with its stored copy by updateRealmDbVersion.
     */
    public static long realmVersion = SpUtils.getLong(SHARED_PREF_REALM_VERSION, 0L);

    public static String userType = SpUtils.getString(SHARED_PREF_RUNTIME_USERTYPE, "");
    public static String userName = SpUtils.getString(SHARED_PREF_RUNTIME_USERNAME, "");
    public static String userIcon = SpUtils.getString(SHARED_PREF_RUNTIME_USERICON, "");
    public static String userMobile = SpUtils.getString(SHARED_PREF_RUNTIME_USERMOBILE, "");
    public static String userSex = SpUtils.getString(SHARED_PREF_RUNTIME_USERSEX, "");

    public static String im_id = SpUtils.getString(SHARED_PREF_RUNTIME_IM_ID, "");
    public static String im_token = SpUtils.getString(SHARED_PREF_RUNTIME_IM_TOKEN, "");


    public static String signature = SpUtils.getString(SHARED_PREF_RUNTIME_SIGNATURE, "");
    public static String province = SpUtils.getString(SHARED_PREF_RUNTIME_PROVINCE, "");
    public static String city = SpUtils.getString(SHARED_PREF_RUNTIME_CITY, "");
    public static String school = SpUtils.getString(SHARED_PREF_RUNTIME_SCHOOL, "");
    public static String examyear = SpUtils.getString(SHARED_PREF_RUNTIME_EXAMYEAR, "");
    public static String studio = SpUtils.getString(SHARED_PREF_RUNTIME_STUDIO, "");
    public static String campus = SpUtils.getString(SHARED_PREF_RUNTIME_CAMPUS, "");
    public static String campus_id = SpUtils.getString(SHARED_PREF_RUNTIME_CAMPUS_ID, "");
    public static String class_ = SpUtils.getString(SHARED_PREF_RUNTIME_CLASS, "");
    public static String class_id = SpUtils.getString(SHARED_PREF_RUNTIME_CLASS_ID, "");
    public static String class_id_group = SpUtils.getString(SHARED_PREF_RUNTIME_CLASS_ID_GROUP, "");
    public static String my_phone = SpUtils.getString(SHARED_PREF_RUNTIME_MYPHONE, "");

    //学生
    public static String studentname = SpUtils.getString(SHARED_PREF_RUNTIME_STUDENTNAME, "");
    public static String studentid = SpUtils.getString(SHARED_PREF_RUNTIME_STUDENTID, "");
    public static String status = SpUtils.getString(SHARED_PREF_RUNTIME_STATUS, "");

    public static String cover = SpUtils.getString(COVER, "");
    /**
     * Unlike cover, this one has no stored copy and starts empty in every run.
     */
    public static String usercover = "";

    /**
     * Reset to zero by clearUser, in memory and in storage.
     */
    public static int circle_num = SpUtils.getInt(CIRCLE_NUM, 0);
    public static long circle_time = SpUtils.getLong(CIRCLE_TIEM, 0);


    //通讯录是否有变化
    public static boolean isContactsChanged = false;

    /**
     * Cleared to "" by clearUser; no setter for it appears in this class.
     */
    public static String new_circle_uesrid = SpUtils.getString(NEW_CIRCLE_USERID, "");

    //显示朋友圈
    public static String show_circle = SpUtils.getString(SHOW_CIRCLE, "");

    //禁止编辑昵称
    public static int  disable_edit_username = SpUtils.getInt(DISABLE_EDITUSERNAME,0);


    //朋友权限
    public static int fri_right = SpUtils.getInt(FRI_RIGHT,0);;


    public static String artstudio_auth_college = SpUtils.getString(SHARED_PREF_RUNTIME_TEACHERCOLLEGE, "");
    public static String artstudio_auth_intro = SpUtils.getString(SHARED_PREF_RUNTIME_TEACHERINTRO, "");
    public static String artstudio_auth_rolelevel = SpUtils.getString(SHARED_PREF_RUNTIME_ROLELEVEL, "");
    public static String artstudio_auth_rolename = SpUtils.getString(SHARED_PREF_RUNTIME_ROLENAME, "");



    /**
     * Holds the enable_voice flag from the last login; saveLogin writes it and clearUser sets it
     * back to 0.
     */
    public static int show_voice = SpUtils.getInt(SHOW_VOICE,0);

    /**
     * Read once at class load; no method in this class writes these keys.
     */
    public static String init_ak= SpUtils.getString(SHARED_PREF_RUNTIME_INIT_AK, "");
    public static String init_sk = SpUtils.getString(SHARED_PREF_RUNTIME_INIT_SK, "");


    /**
     * Fills the device and build fields once per process. It ends by loading initResult from the
     * file that saveLogin writes, so Studioid must be set before that load.
     */
    public static void init(Context context) {
        // On this one brand the IMEI lookup runs on a background job, so PhoneImei can still be
        // null after init returns; on other brands it is set before the next line.
        if (Build.BRAND.equals("Meizu")) {

           JobExecutor.getInstance().execute(new Runnable() {
               @Override
               public void run() {
                   PhoneImei = SystemInfoUtil.getPhoneImei(context);
               }
           });
        } else {

            PhoneImei = SystemInfoUtil.getPhoneImei(context);
        }
        PhoneBrand = SystemInfoUtil.getBrand();
        PhoneModel = SystemInfoUtil.getModel();
        PhoneManufacturer = SystemInfoUtil.getManufacturer();
        PhoneResolution = Dimensions.getResolution(context);
        // Puts the shorter side in screenWidth: a 1920 by 1080 report in landscape gives
        // screenWidth 1080 and screenHeight 1920.
        if (Dimensions.getWidth(context) > Dimensions.getHeight(context)) {
            screenWidth = Dimensions.getHeight(context);
            screenHeight = Dimensions.getWidth(context);
        } else {
            screenWidth = Dimensions.getWidth(context);
            screenHeight = Dimensions.getHeight(context);
        }
        // Density factor from the display metrics, for example 3.0 when one dp spans three pixels.
        PhoneScale = context.getResources().getDisplayMetrics().density;
        SystemVersion = SystemInfoUtil.getVersion();
        NETWORK = SystemInfoUtil.getNetWork();
        // BuildVersion below is filled from the same version code, so the two hold the same text.
        ClientVersionCode = String.valueOf(AppUtils.getVersionCode(context));
        ClientVersionName = AppUtils.getVersionName(context);
        Sversion = "1.0";
        Device = Build.DEVICE;
        MacAddress = SystemInfoUtil.getWifiMac(context);
        BuildVersion = String.valueOf(AppUtils.getVersionCode(context));
        Studioid = context.getString(R.string.studio_id);
        // The app name goes through Commons.encodeString before it is stored.
        Studioname = Commons.encodeString(context.getString(R.string.app_name));
        // Converts the device UUID from DeviceUuidFactory to its text form.
        UUID = new DeviceUuidFactory(context).getDeviceUuid().toString();
        SerialNumber = Build.SERIAL;
        ApplicationID = "com.talvirio.yzxjyy";
        umengChannel = AppUtils.getUmengChannel(context);
        // The file name joins the same prefix as SHARED_PREF_RUNTIME_INIT_DATA with Studioid,
        // which is the name saveLogin writes to.
        initResult = (InitResult)FileUtils.readObjectFromLocal("artstudio_init_data"+Studioid);
    }

    /**
     * Stores a login result. It formats and saves the auth code, copies the user, token, chat id
     * and feature switches into memory and storage, and saves initResult back to its file.
     * initResult must already be loaded, because its fields are read and written here.
     */
    public static void saveLogin(InitResult loginResult, String authCode) {
        SpUtils.putString(SHARED_PREF_RUNTIME_STUDIO_ID, Studioid);
        auth_code = authCode;
        //16位授权码格式化为 xxxx-xxxx-xxxx-xxxx
        if (!TextUtils.isEmpty(auth_code) && auth_code.length() == 16) {
            StringBuffer stringBuffer = new StringBuffer(auth_code);
            stringBuffer.insert(4, "-");
            stringBuffer.insert(9, "-");
            stringBuffer.insert(14, "-");
            auth_code = stringBuffer.toString();
        }
        SpUtils.putString(SHARED_PREF_RUNTIME_AUTH_CODE, auth_code);
        // Copies the flag from the cached init data, not from the login result, and saves it so
        // the static initializer restores it next time.
        disable_edit_username = initResult.disable_edit_username;
        SpUtils.putInt(DISABLE_EDITUSERNAME, disable_edit_username);
        // With no user in the result, auth_token keeps its old value and that value is what gets
        // saved below. With a user, initUser replaces auth_code with user.number and stores it,
        // replacing the formatted code saved above.
        if (loginResult.user != null) {
            auth_token = loginResult.token;
            initUser(loginResult.user);
        }
        SpUtils.putString(SHARED_PREF_RUNTIME_AUTH_TOKEN, auth_token);
        // The chat id is the user id, taken after initUser so that it matches the user just
        // stored.
        im_id = userid;
        // When the result has no im_token, the previous im_token is saved again unchanged.
        if (loginResult.im_token != null) {
            im_token = loginResult.im_token.im_user_sig;
        }
        SpUtils.putString(SHARED_PREF_RUNTIME_IM_ID, im_id);
        SpUtils.putString(SHARED_PREF_RUNTIME_IM_TOKEN, im_token);
        show_voice = loginResult.enable_voice;
        SpUtils.putInt(SHOW_VOICE, show_voice);
        //登录返回的功能开关写入初始化数据
        initResult.dianming = loginResult.dianming;
        initResult.kaoqin = loginResult.kaoqin;
        initResult.qingjia = loginResult.qingjia;
        initResult.perf_combin = loginResult.perf_combin;
        initResult.tongji = loginResult.tongji;
        initResult.found = loginResult.found;
        initResult.foundlevel = loginResult.foundlevel;
        initResult.feature_url = loginResult.feature_url;
        initResult.enable_exit = loginResult.enable_exit;
        // Written under the same name init reads from, so the merged switches survive a restart.
        FileUtils.writeObjectIntoLocal(SHARED_PREF_RUNTIME_INIT_DATA + Studioid, initResult);
        Commons.setAliasAndTags();
        // Runs last, after every field and the init data file have been updated.
        LoginHelper.getInstance().dreddot();
    }


    /**
     * Only a non-empty userid counts as signed in.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(userid);
    }

    /**
     * The four checks compare userType with literals; "-1", as set by clearUser, matches none of
     * them.
     */
    public static boolean isStudent() {
        return "1".equals(userType);
    }

    public static boolean isTeacher() {
        return "11".equals(userType);
    }

    public static boolean isParent() {
        return "0".equals(userType);
    }

    public static boolean isMangerTeacher() {
        return "10".equals(userType);
    }


    /**
     * Replaces every profile field from the given User and writes each one to its preference key.
     * It does nothing when user is null. Fields the User leaves null are kept as null in memory.
     */
    public static void initUser(User user) {
        if (user != null) {
            //设置自己ID
            userid = user.id;
            userType = user.type;
            userName = user.username;
            userIcon = user.icon;
            userMobile = user.mobile;
            userSex = user.sex;
            signature = user.sign;
            province = user.province;
            city = user.city;
            school = user.school;
            examyear = user.examyear;
            studio = user.studio;
            campus = user.campus;
            campus_id = user.campus_id;
            class_ = user.class_;
            class_id = user.class_id;
            class_id_group = user.class_id_group;
            status = user.status;
            my_phone = user.my_phone;

            // Overwrites any auth code saveLogin has just formatted with the user's number field.
            auth_code = user.number;
            studentname = user.studentname;
            studentid = user.student;

            artstudio_auth_college = user.college;
            artstudio_auth_intro = user.intro;
            artstudio_auth_rolelevel = user.rolelevel;
            artstudio_auth_rolename = user.rolename;


            // Persists in the same order as the assignments above, so each field has a matching
            // key; a new profile field needs both an assignment and a put.
            SpUtils.putString(SHARED_PREF_RUNTIME_USERID, userid);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERTYPE, userType);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERNAME, userName);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERICON, userIcon);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERMOBILE, userMobile);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERSEX, userSex);
            SpUtils.putString(SHARED_PREF_RUNTIME_SIGNATURE, signature);
            SpUtils.putString(SHARED_PREF_RUNTIME_PROVINCE, province);
            SpUtils.putString(SHARED_PREF_RUNTIME_CITY, city);
            SpUtils.putString(SHARED_PREF_RUNTIME_SCHOOL, school);
            SpUtils.putString(SHARED_PREF_RUNTIME_EXAMYEAR, examyear);
            SpUtils.putString(SHARED_PREF_RUNTIME_STUDIO, studio);
            SpUtils.putString(SHARED_PREF_RUNTIME_CAMPUS, campus);
            SpUtils.putString(SHARED_PREF_RUNTIME_CAMPUS_ID, campus_id);
            SpUtils.putString(SHARED_PREF_RUNTIME_CLASS, class_);
            SpUtils.putString(SHARED_PREF_RUNTIME_CLASS_ID, class_id);
            SpUtils.putString(SHARED_PREF_RUNTIME_CLASS_ID_GROUP, class_id_group);
            SpUtils.putString(SHARED_PREF_RUNTIME_STATUS, status);
            SpUtils.putString(SHARED_PREF_RUNTIME_MYPHONE, my_phone);

            SpUtils.putString(SHARED_PREF_RUNTIME_AUTH_CODE, auth_code);

            SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTNAME, studentname);
            SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTID, studentid);

            SpUtils.putString(SHARED_PREF_RUNTIME_TEACHERCOLLEGE, artstudio_auth_college);
            SpUtils.putString(SHARED_PREF_RUNTIME_TEACHERINTRO, artstudio_auth_intro);
            SpUtils.putString(SHARED_PREF_RUNTIME_ROLELEVEL, artstudio_auth_rolelevel);
            SpUtils.putString(SHARED_PREF_RUNTIME_ROLENAME, artstudio_auth_rolename);

            // Called after storage is updated, like at the end of saveLogin and clearUser.
            Commons.setAliasAndTags();




        }
    }

    /**
     * Signs the user out by copying the default values of a new User into the profile fields and
     * storing them. It also clears the circle, cover, friend-right, chat and voice state.
     * auth_token, Studioid, realmVersion, disable_edit_username, show_circle and the init keys
     * keep their values.
     */
    public static void clearUser() {

        // Its default field values decide what userid holds afterwards, and so what isLogin
        // returns.
        User user = new User();
        //设置自己ID
        userid = user.id;
        // Set to a code that none of the role checks match.
        userType = "-1";
        userName = user.username;
        userIcon = user.icon;
        userMobile = user.mobile;
        userSex = user.sex;
        signature = user.sign;
        province = user.province;
        city = user.city;
        school = user.school;
        examyear = user.examyear;
        studio = user.studio;
        campus = user.campus;
        campus_id = user.campus_id;
        class_ = user.class_;
        class_id = user.class_id;
        class_id_group = user.class_id_group;
        status = user.status;
        my_phone = user.my_phone;

        auth_code = user.number;
        studentname = user.studentname;
        studentid = user.student;


        //退出登录清空
        circle_num = 0;
        circle_time = 0;
        new_circle_uesrid = "";
        cover = "";
        fri_right  = 0;

        // Cleared directly rather than from the User, since the chat fields are not User fields.
        im_id = "";
        im_token = "";

        artstudio_auth_college = user.college;
        artstudio_auth_intro = user.intro;
        artstudio_auth_rolelevel = user.rolelevel;
        artstudio_auth_rolename = user.rolename;

        show_voice = 0;

        // Each reset value is written under its own key so that the static initializers see the
        // signed-out state on the next start.
        SpUtils.putString(SHARED_PREF_RUNTIME_IM_ID, im_id);
        SpUtils.putString(SHARED_PREF_RUNTIME_IM_TOKEN, im_token);

        SpUtils.putString(SHARED_PREF_RUNTIME_USERID, userid);
        SpUtils.putString(SHARED_PREF_RUNTIME_USERTYPE, userType);
        SpUtils.putString(SHARED_PREF_RUNTIME_USERNAME, userName);
        SpUtils.putString(SHARED_PREF_RUNTIME_USERICON, userIcon);
        SpUtils.putString(SHARED_PREF_RUNTIME_USERMOBILE, userMobile);
        SpUtils.putString(SHARED_PREF_RUNTIME_USERSEX, userSex);
        SpUtils.putString(SHARED_PREF_RUNTIME_SIGNATURE, signature);
        SpUtils.putString(SHARED_PREF_RUNTIME_PROVINCE, province);
        SpUtils.putString(SHARED_PREF_RUNTIME_CITY, city);
        SpUtils.putString(SHARED_PREF_RUNTIME_SCHOOL, school);
        SpUtils.putString(SHARED_PREF_RUNTIME_EXAMYEAR, examyear);
        SpUtils.putString(SHARED_PREF_RUNTIME_STUDIO, studio);
        SpUtils.putString(SHARED_PREF_RUNTIME_CAMPUS, campus);
        SpUtils.putString(SHARED_PREF_RUNTIME_CAMPUS_ID, campus_id);
        SpUtils.putString(SHARED_PREF_RUNTIME_CLASS, class_);
        SpUtils.putString(SHARED_PREF_RUNTIME_CLASS_ID, class_id);
        SpUtils.putString(SHARED_PREF_RUNTIME_CLASS_ID_GROUP, class_id_group);
        SpUtils.putString(SHARED_PREF_RUNTIME_STATUS, status);
        SpUtils.putString(SHARED_PREF_RUNTIME_MYPHONE, my_phone);

        SpUtils.putString(SHARED_PREF_RUNTIME_AUTH_CODE, auth_code);

        SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTNAME, studentname);
        SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTID, studentid);

        SpUtils.putInt(CIRCLE_NUM, circle_num);
        SpUtils.putLong(CIRCLE_TIEM, circle_time);

        SpUtils.putString(NEW_CIRCLE_USERID, new_circle_uesrid);

        SpUtils.putString(COVER,cover);

        SpUtils.putInt(FRI_RIGHT,fri_right);

        SpUtils.putString(SHARED_PREF_RUNTIME_TEACHERCOLLEGE, artstudio_auth_college);
        SpUtils.putString(SHARED_PREF_RUNTIME_TEACHERINTRO, artstudio_auth_intro);
        SpUtils.putString(SHARED_PREF_RUNTIME_ROLELEVEL, artstudio_auth_rolelevel);
        SpUtils.putString(SHARED_PREF_RUNTIME_ROLENAME, artstudio_auth_rolename);
        SpUtils.putInt(SHOW_VOICE,show_voice);
        // Called after storage is cleared, with the reset profile fields.
        Commons.setAliasAndTags();

    }

    /**
     * 修改用户信息账户
     */
    public static void initPartUser(UserMe user) {

        // Updates only name, icon, mobile, signature and the student fields from an edited
        // profile; role, school and class fields stay as they were. Unlike initUser, it does not
        // call Commons.setAliasAndTags.
        if (user != null) {
            userName = user.username;
            userIcon = user.icon;
            userMobile = user.mobile;
            signature = user.sign;
            studentname = user.studentname;
            studentid = user.student;

            SpUtils.putString(SHARED_PREF_RUNTIME_USERNAME, userName);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERICON, userIcon);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERMOBILE, userMobile);
            SpUtils.putString(SHARED_PREF_RUNTIME_SIGNATURE, signature);
            SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTNAME, studentname);
            SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTID, studentid);



        }
    }

    /**
     * The parameter has the same name as the static cover field, so the field is set through the
     * class name. fri_right is stored with its current in-memory value.
     */
    public static void initCover(String cover){
        // The stored copy written next is what the static initializer of cover reads at the next
        // start.
        GlobalConstants.cover = cover;
        SpUtils.putString(COVER,cover);
        SpUtils.putInt(FRI_RIGHT,fri_right);
    }
    /**
     * Writes the key getValid reads; the valid field is left as it is.
     */
    public static void updateContactValidRealm(String valid){
        SpUtils.putString(SHARED_PREF_CONTACT_VALID,valid);
    }
    /**
     * Updates the in-memory value and its stored copy together, so both agree in this run and
     * realmVersion gets the new value on the next start.
     */
    public static void updateRealmDbVersion(long version) {
        realmVersion = version;
        SpUtils.putLong(SHARED_PREF_REALM_VERSION, realmVersion);
    }

}
