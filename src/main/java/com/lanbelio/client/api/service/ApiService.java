/*
 * Declares the client's HTTP API as a Retrofit interface. Each method maps one POST to a path
 * relative to the base URL of the Retrofit instance that builds it, and returns an RxJava 1
 * Observable of the response body converted into the named result type. Retrofit generates the
 * implementation from these annotations, so the methods share no state and need no call order.
 * Many paths are reused by several methods that differ only in the fields they send and the type
 * the reply is converted into. Most methods send form-encoded fields, but three send none.
 */
package com.lanbelio.client.api.service;

import com.lanbelio.client.api.result.AcademyResult;
import com.lanbelio.client.api.result.CircleDetailResult;
import com.lanbelio.client.api.result.CircleResult;
import com.lanbelio.client.api.result.ClassCoursewareResourceResult;
import com.lanbelio.client.api.result.ClassResult;
import com.lanbelio.client.api.result.ClassStudyClassifyDetailResult;
import com.lanbelio.client.api.result.ClassStudyDetailResult;
import com.lanbelio.client.api.result.ClassStudyResult;
import com.lanbelio.client.api.result.CollectResult;
import com.lanbelio.client.api.result.CollectYNResult;
import com.lanbelio.client.api.result.CollegesNewDetailMsb;
import com.lanbelio.client.api.result.ContactResult;
import com.lanbelio.client.api.result.ContactsResult;
import com.lanbelio.client.api.result.CorrectHistoryListResult;
import com.lanbelio.client.api.result.CorrectMoreResult;
import com.lanbelio.client.api.result.CorrectResult;
import com.lanbelio.client.api.result.CorrectdResult;
import com.lanbelio.client.api.result.CoursewareFolderOneResult;
import com.lanbelio.client.api.result.CoursewareFolderResult;
import com.lanbelio.client.api.result.CoursewareResourceOneResult;
import com.lanbelio.client.api.result.CoursewareResourceResult;
import com.lanbelio.client.api.result.CoursewareSearchResult;
import com.lanbelio.client.api.result.CoursewareSortResult;
import com.lanbelio.client.api.result.DredDotResult;
import com.lanbelio.client.api.result.GalleryClassResult;
import com.lanbelio.client.api.result.GalleryResourceResult;
import com.lanbelio.client.api.result.GalleryResourceSearchResult;
import com.lanbelio.client.api.result.GallerySortResult;
import com.lanbelio.client.api.result.GrouOptionResult;
import com.lanbelio.client.api.result.GroupInfoArrayResult;
import com.lanbelio.client.api.result.GroupInfoResult;
import com.lanbelio.client.api.result.HomeAddressResult;
import com.lanbelio.client.api.result.HomeImagesResult;
import com.lanbelio.client.api.result.HomeIndexResult;
import com.lanbelio.client.api.result.IMUserResult;
import com.lanbelio.client.api.result.IncreaseCircleResult;
import com.lanbelio.client.api.result.InfoUpdateResult;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.api.result.MeFunctionResult;
import com.lanbelio.client.api.result.MoodResult;
import com.lanbelio.client.api.result.PraiseCircleResult;
import com.lanbelio.client.api.result.ProvinceCityResult;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.api.result.SchoolGalleyResult;
import com.lanbelio.client.api.result.SchoolNews;
import com.lanbelio.client.api.result.SchoolResult;
import com.lanbelio.client.api.result.SendFriendResult;
import com.lanbelio.client.api.result.StudyMoreResult;
import com.lanbelio.client.api.result.StudyResult;
import com.lanbelio.client.bean.UpLoadStudyResult;
import com.lanbelio.client.bean.UrlCheckResult;
import com.lanbelio.client.im.bean.ClassGroupBean;
import com.lanbelio.client.im.bean.ClassGroupResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiService {

    /**
     * 初始化移动服务
     */
    @POST("api/public/initmobile")
    Observable<InitResult> initMobile();

    /**
     * 获取登录信息
     */
    @FormUrlEncoded
    @POST("api/public/mobileauth")
    Observable<InitResult> getLoginInfo(@Field("number") String number,@Field("username") String username, @Field("type") String type);

    /**
     * 短信发送
     */
    @FormUrlEncoded
    @POST("api/public/sendsms")
    Observable<Result> sendMsg(@Field("mobile") String mobile,@Field("type") String type,@Field("sign") String sign);

    /**
     * 登陆
     *
     * @param mobile
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/public/login")
    Observable<InitResult> loginNumber(@Field("mobile") String mobile, @Field("code") String code, @Field("type") String type);

    /**
     * 认证码-获取Token
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/public/applyac")
    Observable<Result> applyAuthCode(@Field("mobile") String mobile, @Field("code") String code);


    /**
     * 获取云信通讯录
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/im/contacts")
    Observable<ContactsResult> getContacts(@Field("act") String act,@Field("valid") String valid);

    /**
     * 获取省市区
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/me/user")
    Observable<ProvinceCityResult> getProvinceCity(@Field("act") String act);

    /**
     * 获取下级省市区
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/me/user")
    Observable<ProvinceCityResult> getProvinceCity(@Field("act") String act,@Field("pid") String pid);

    /**
     * 更新个人资料
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/me/user")
    Observable<InfoUpdateResult> updateInfo(@FieldMap Map<String,String> map);

    /**
     * 获取个人资料
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/me/user")
    Observable<InfoUpdateResult> getUserInfo(@FieldMap Map<String,String> map);

    /**
     * 获取我的功能
     *
     * @return
     */
    @POST("api/me/mymenu")
    Observable<MeFunctionResult> getMeFunction();

    /**
     * 获取院校风采最新
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/yuan/feature")
    Observable<SchoolNews> getSchoolNews(@Field("classid") int classid, @Field("count") int count, @Field("page") int page, @Field("id") String id);

    /**
     * 获取院校风采详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/yuan/item")
    Observable<CollegesNewDetailMsb> getSchoolDetail(@Field("id") String id);
    /**
     * 搜索院校
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/yuan/search")
    Observable<SchoolResult> searchSchool(@Field("kw") String kw);

    /**
     * 获取院校列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/yuan/list")
    Observable<AcademyResult> getAcademy(@Field("cid") String cid);

    /**
     * 获取学院风采图片
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/yuan/imgs")
    Observable<SchoolGalleyResult> getSchoolImgs(@Field("id") String id);

    /**
     * 云信账号获取接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/im/user")
    Observable<IMUserResult> getIMUser(@Field("act") String act, @Field("users") String users);

    /**
     * 班级成长档案
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/me/newTeacherStudy")
    Observable<ClassStudyResult> getClassStudy(@Field("act") String act, @Field("classid") String classid, @Field("userid") String userid,
                                               @Field("tagid") String tagid, @Field("page") int page, @Field("pagesize") String pagesize);

    /*
      学员成长档案的提交
     */
    @FormUrlEncoded
    @POST("api/me/study")
    Observable<UpLoadStudyResult> study(@FieldMap Map<String,String> map);

    //更新学员作品
    @FormUrlEncoded
    @POST("api/friend/server")
    Observable<SendFriendResult> postFriend(@FieldMap Map<String,String> map, @Field("pic[]") List<String> pic);

    //获取作品列表
    @FormUrlEncoded
    @POST("api/friend/server")
    Observable<CircleResult> getCircle(@FieldMap Map<String,String> map);

    //收藏
    @FormUrlEncoded
    @POST("api/public/collectn")
    Observable<CollectYNResult> collect(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("api/friend/server")
    Observable<PraiseCircleResult> praiseCircle(@FieldMap Map<String,String> map);

    /**
     * Posts only act and id to api/me/study, the same path used by study, both getStudy overloads
     * and getStudyMore. The reply is read as StudyResult, just as getStudy reads it.
     */
    @FormUrlEncoded
    @POST("api/me/study")
    Observable<StudyResult> deleteStudy(@Field("act") String act,@Field("id") String id);

    /**
     * page and count are sent as the strings given, while articletype is an int that Retrofit
     * turns into its decimal text, so 3 is sent as "3". A null String argument is left out of the
     * body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/home/index")
    Observable<HomeIndexResult> getHomeIndex(@Field("page") String page,@Field("count") String count,@Field("articletype") int articletype,@Field("studiohome") String studiohome);

    /**
     * Sends only studiohome; a null argument drops the field and leaves the form body with no
     * fields.
     */
    @FormUrlEncoded
    @POST("api/home/address")
    Observable<HomeAddressResult> getHomeAddress(@Field("studiohome") String studiohome);

    /**
     * Has the same parameter shape as getHomeIndex, but it posts imagetype instead of articletype
     * to api/home/schoolimg and parses HomeImagesResult.
     */
    @FormUrlEncoded
    @POST("api/home/schoolimg")
    Observable<HomeImagesResult> getHomeSchool(@Field("page") String page,@Field("count") String count,@Field("imagetype") int imagetype,@Field("studiohome") String studiohome);

    /**
     * Sends a map-only request to api/friend/server, so what is asked for depends wholly on the
     * entries the caller builds. Only the reply type separates this method from
     * getIncreaseCircleDetail.
     */
    @FormUrlEncoded
    @POST("api/friend/server")
    Observable<CircleDetailResult> getCircleDetail(@FieldMap Map<String,String> map);

    /**
     * Sends the same request shape to the same path as getCircleDetail, but the reply is converted
     * into IncreaseCircleResult instead.
     */
    @FormUrlEncoded
    @POST("api/friend/server")
    Observable<IncreaseCircleResult> getIncreaseCircleDetail(@FieldMap Map<String,String> map);

    /**
     * Posts act and group_id to api/im/group and reads the reply only as the plain Result type.
     */
    @FormUrlEncoded
    @POST("api/im/group")
    Observable<Result> syncGroupInfo(@Field("act") String act,@Field("group_id") String group_id);

    /**
     * Uses the same fields and path as syncGroupInfo, so the act value is the only field that
     * tells the two requests apart. The reply here is parsed as GroupInfoResult.
     */
    @FormUrlEncoded
    @POST("api/im/group")
    Observable<GroupInfoResult> getGroupInfo(@Field("act") String act,@Field("group_id") String group_id);


    /**
     * Sends act with a password field in place of group_id and reads the reply as
     * GroupInfoArrayResult. It is one of six methods posting to api/im/group.
     */
    @FormUrlEncoded
    @POST("api/im/group")
    Observable<GroupInfoArrayResult> getGroupsSearchByCode(@Field("act") String act, @Field("password") String password);


    /**
     * Posts only act to api/im/contacts. getContacts uses the same path with an extra valid field,
     * and the two replies are parsed as different types.
     */
    @FormUrlEncoded
    @POST("api/im/contacts")
    Observable<ContactResult> contact(@Field("act") String act);

    //获取学员档案点赞，评论
    @FormUrlEncoded
    @POST("api/me/study")
    Observable<StudyResult> getStudy(@Field("act") String act,@Field("page") int page,@Field("pagesize") String pagesize,@Field("userid") String userid,
                                     @Field("tagid")String tagid);

    /**
     * This getStudy overload posts lastday in place of page and pagesize. Java picks it by its
     * four String arguments, so a call passing an int page and five arguments resolves to the form
     * above instead.
     */
    @FormUrlEncoded
    @POST("api/me/study")
    Observable<StudyResult> getStudy(@Field("act") String act,@Field("lastday") String lastday,@Field("userid") String userid,
                                     @Field("tagid")String tagid);

    //获取点赞或评论
    @FormUrlEncoded
    @POST("api/me/study")
    Observable<StudyMoreResult> getStudyMore(@FieldMap Map<String,String> map);

    //获取点赞或评论
    @FormUrlEncoded
    @POST("api/me/correctm")
    Observable<CorrectMoreResult> getCorrectMore(@FieldMap Map<String,String> map);

    //进群
    @FormUrlEncoded
    @POST("api/im/group")
    Observable<Result> enterGroup(@Field("act") String act,@Field("group_id") String group_id,@Field("users") String users,@Field("silence") String silence);

    //退群
    @FormUrlEncoded
    @POST("api/im/group")
    Observable<Result> exitGroup(@Field("act") String act,@Field("group_id") String group_id,@Field("users") String users,@Field("silence") String silence);

    /**
     * type is an int sent as its decimal text. school_id is sent as given and omitted when null.
     */
    @FormUrlEncoded
    @POST("api/me/getClassInfo")
    Observable<ClassResult> getClassResult(@Field("school_id") String school_id,@Field("type") int type);

    /**
     * Sends act, group_id and the three strings is_class, is_online and campus_id to
     * api/im/groupclass. Any null among them is dropped from the body instead of being sent empty.
     */
    @FormUrlEncoded
    @POST("api/im/groupclass")
    Observable<ClassGroupResult> saveClassGroup(@Field("act") String act,@Field("group_id") String group_id,@Field("is_class") String is_class,@Field("is_online") String is_online,@Field("campus_id") String campus_id);

    /**
     * Uses the same path as saveClassGroup with only act and group_id, and converts the reply
     * straight into ClassGroupBean rather than ClassGroupResult.
     */
    @FormUrlEncoded
    @POST("api/im/groupclass")
    Observable<ClassGroupBean> getClassGroupAndSchool(@Field("act") String act,@Field("group_id") String group_id);

    //获取批改列表
    @FormUrlEncoded
    @POST("api/me/correct")
    Observable<CorrectResult> getCorrect(@Field("act") String act,@Field("last") String last,@Field("userid") String userid,
                                         @Field("tagid")String tagid);
    //获取批改历史
    @FormUrlEncoded
    @POST("api/me/correctr")
    Observable<CorrectHistoryListResult>getCorrectHistoryList(@Field("studyid") String studyid);

    //获取批改详情
    @FormUrlEncoded
    @POST("api/me/correctd")
    Observable<CorrectdResult>getCorrectInfo(@Field("id") String id,@Field("studyid") String studyid);

    /**
     * optype is a String here, while getClassStudyMore below takes optype as an int. Both reach
     * the server as text, so an int 2 there and the string "2" here produce the same field value.
     */
    @FormUrlEncoded
    @POST("api/me/newClassStudy")
    Observable<ClassStudyDetailResult> getClassStudyDetail(@Field("act") String act, @Field("classid") String classid, @Field("userid") String userid,
                                                           @Field("date") String date, @Field("optype") String optype);

    /**
     * Posts eight fields to api/me/newClassStudyMore. page and optype are ints converted to
     * decimal text, and the rest are strings that are skipped when null.
     */
    @FormUrlEncoded
    @POST("api/me/newClassStudyMore")
    Observable<ClassStudyClassifyDetailResult> getClassStudyMore(@Field("act") String act,@Field("classid") String classid,@Field("userid") String userid,
                                                                 @Field("tagid") String tagid,@Field("page") int page,@Field("pagesize") String pagesize,
                                                                 @Field("date") String date,@Field("optype") int optype);

    /**
     * Posts url and acc to api/public/urlcheck. Retrofit form-encodes the url, so characters such
     * as & or = inside it are escaped and arrive as a single field value.
     */
    @FormUrlEncoded
    @POST("api/public/urlcheck")
    Observable<UrlCheckResult> getUrlCheckResult(@Field("url") String url, @Field("acc") String acc);

    /**
     * All fields come from the map, so the request to api/me/mood is exactly what the caller puts
     * in it. A null key or value throws when the call is built.
     */
    @FormUrlEncoded
    @POST("api/me/mood")
    Observable<MoodResult> getMood(@FieldMap Map<String,String> map);

    /**
     * page is passed as a String here, unlike the int page of getClassStudy, so callers format the
     * number themselves.
     */
    @FormUrlEncoded
    @POST("api/course/courseware")
    Observable<ClassCoursewareResourceResult> getClassCoursewareResourceResult(@Field("classid") String classid, @Field("page") String page);

    /**
     * Offers a map-driven entry to api/im/group. The typed methods on the same path take act and
     * group_id as separate arguments, while this one leaves every field to the caller.
     */
    @FormUrlEncoded
    @POST("api/im/group")
    Observable<GrouOptionResult> group(@FieldMap Map<String,String> map);

    /**
     * 顶部未读信息
     *
     * @return
     */
    @POST("api/public/dreddot")
    Observable<DredDotResult> dreddot();

    /**
     * 播放室分类信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/tu/data")
    Observable<GalleryClassResult> getGalleryClass(@Field("cid") String cid, @Field("count") String count);

    /**
     * Posts pid, classid, page and count to api/ke/folder. Each is a String, and a null one is
     * left out of the body, so a call can omit pid or classid entirely.
     */
    @FormUrlEncoded
    @POST("api/ke/folder")
    Observable<CoursewareFolderResult> getCoursewareFolder(@Field("pid") String pid,@Field("classid") String classid, @Field("page") String page,@Field("count") String count);
    /**
     * 课件库三级分类
     */
    @FormUrlEncoded
    @POST("api/ke/folder_one")
    Observable<CoursewareFolderOneResult> getCoursewareFolderOne(@Field("id") String id);
    /**
     * 同步资源
     */
    @FormUrlEncoded
    @POST("api/ke/resources")
    Observable<CoursewareResourceResult> getCoursewareResource(@Field("res_type") String res_type, @Field("folderid") String folderid, @Field("page") String page,@Field("count") String count);
    /**
     * 伴奏资源　最新上传
     */
    @FormUrlEncoded
    @POST("api/ke/resources_v2")
    Observable<CoursewareResourceResult> getCoursewareResource_v2(@Field("folderid") String folderid, @Field("page") String page,@Field("count") String count);

    /**
     * Shares api/ke/resources and the CoursewareResourceResult type with getCoursewareResource. It
     * sends classid where that method sends folderid, so the two requests differ only in which of
     * those fields is present.
     */
    @FormUrlEncoded
    @POST("api/ke/resources")
    Observable<CoursewareResourceResult> getCoursewareResourceAll(@Field("res_type") String res_type, @Field("classid") String classid, @Field("page") String page,@Field("count") String count);

    /**
     * 同步资源
     */
    @FormUrlEncoded
    @POST("api/ke/resources_new")
    Observable<CoursewareResourceResult> getCoursewareResourceLast(@Field("created") String created, @Field("count") String count);

    /**
     * 资源单个
     */
    @FormUrlEncoded
    @POST("api/ke/resource_one")
    Observable<CoursewareResourceOneResult> getCoursewareResourceOne(@Field("id") String id);
    /**
     * 课件库索引
     */
    @FormUrlEncoded
    @POST("api/ke/index")
    Observable<CoursewareSortResult> getCoursewareSort(@Field("pid") String pid);
    /**
     * 课件库搜索
     */
    @FormUrlEncoded
    @POST("api/ke/seach")
    Observable<CoursewareSearchResult> getCoursewareSearch(@Field("kw") String kw,@Field("type") String type,@Field("page") String page,@Field("pagesize") String pagesize);

    /**
     * 播放室索引
     */
    @FormUrlEncoded
    @POST("api/tu/data")
    Observable<GallerySortResult> getGallerySort(@Field("cid") String cid);

    /**
     * 图库详情
     */
    @FormUrlEncoded
    @POST("api/tu/item")
    Observable<GalleryResourceResult> getGalleryResource(@Field("id") String id, @Field("page") String page,@Field("count") String count);

    /**
     * 播放室搜索
     */
    @FormUrlEncoded
    @POST("api/tu/search")
    Observable<GalleryResourceSearchResult> getGalleryResourceSearch(@Field("kw") String kw, @Field("page") String page,@Field("count") String count);

    /**
     * page, size and type are ints sent as decimal text. The page length is named size here,
     * whereas getSearchCollect names it pagesize.
     */
    @FormUrlEncoded
    @POST("api/me/collectn")
    Observable<CollectResult> getCollect(@Field("page") int page, @Field("size") int size, @Field("type") int type);

    /**
     * Adds the kw search text, which is form-encoded so spaces and non-ASCII characters are
     * escaped. It posts to api/me/collectschn and reuses CollectResult for the reply.
     */
    @FormUrlEncoded
    @POST("api/me/collectschn")
    Observable<CollectResult> getSearchCollect(@Field("page") int page, @Field("pagesize") int pagesize, @Field("kw") String kw);
}
