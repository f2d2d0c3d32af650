/*
 * Gives the app one shared object for making network calls, each returning an rx Observable
 * obtained from the apiService that the BaseApi superclass holds. Most methods pass their
 * arguments straight through. The rest do one small step first: turning int paging values into
 * strings, fixing an action string, adding a fixed extra argument, joining a list of ids, reading
 * a stored user type, or computing an MD5 signature. Callers get the object with getInstance, and
 * reset makes the next getInstance build a fresh one. Each Observable is handed back unchanged, so
 * scheduling and error handling stay with the caller.
 */
package com.lanbelio.client.api;

import com.lanbelio.client.api.base.BaseApi;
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
import com.lanbelio.client.api.service.ApiService;
import com.lanbelio.client.bean.UpLoadStudyResult;
import com.lanbelio.client.bean.UrlCheckResult;
import com.lanbelio.client.im.bean.ClassGroupBean;
import com.lanbelio.client.im.bean.ClassGroupResult;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.MD5;
import com.lanbelio.client.util.SpUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class Api extends BaseApi<ApiService> {

    /**
     * Holds the single shared instance; it is null until the first getInstance call and again
     * after reset.
     */
    private static Api INSTANCE;

    /**
     * Private, so instances come only from getInstance. The superclass receives
     * GlobalConstants.API and the ApiService interface type, and from these it supplies the
     * apiService field that every method below uses.
     */
    private Api() {
        super(GlobalConstants.API, ApiService.class);
    }

    /**
     * Builds the instance lazily on first use. Later calls return that same object until reset
     * clears the reference.
     */
    public static Api getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Api();
        }
        return INSTANCE;
    }

    /**
     * Only clears the static reference. Callers that kept the old Api go on using it, while the
     * next getInstance call runs the constructor again.
     */
    public void reset() {
        INSTANCE = null;
    }

    public Observable<DredDotResult> dreddot() {
        return apiService.dreddot();
    }

    public Observable<InitResult> initMobile() {
        return apiService.initMobile();
    }

    public Observable<Result> applyAuthCode(String number, String code) {
        return apiService.applyAuthCode(number, code);
    }

    /**
     * The sign string is rebuilt on every call, so each phone number yields its own digest. The
     * number is sent both as its own parameter and inside the hashed text, while type is sent
     * without being hashed.
     */
    public Observable<Result> sendMsg(String number, String type) {
        // request signature: MD5 of secret + endpoint path + phone number
        String sing = "SIGN_SECRET_PLACEHOLDER</public/sendsms" + number;
        // Replaces the plain concatenation with its MD5 form, so only the digest reaches
        // ApiService.
        sing = MD5.toMd5(sing);
        return apiService.sendMsg(number, type, sing);
    }

    public Observable<InitResult> loginNumber(String number, String code, String type) {
        return apiService.loginNumber(number, code, type);
    }

    public Observable<InitResult> getLoginInfo(String authorizationCode, String name) {
        // The third argument is read from stored preferences under the key
        // artstudio_auth_userType. When nothing has been stored, the empty string is sent instead,
        // so the request is still made before a user type is saved.
        return apiService.getLoginInfo(authorizationCode, name, SpUtils.getString("artstudio_auth_userType", ""));
    }


    /**
     * Writes act=update into the caller's own map before forwarding it. The map is therefore
     * changed in place, any act value the caller put there is overwritten, and an unmodifiable map
     * would throw UnsupportedOperationException here.
     */
    public Observable<InfoUpdateResult> updateInfo(Map<String, String> params) {
        params.put("act", "update");
        return apiService.updateInfo(params);
    }

    public Observable<ContactResult> contact() {
        // The action is fixed to "list", so callers cannot ask for any other.
        return apiService.contact("list");
    }

    public Observable<ProvinceCityResult> getProvinceCity(String act) {
        return apiService.getProvinceCity(act);
    }

    /**
     * Same action string as the one-argument overload, with an id sent alongside it.
     */
    public Observable<ProvinceCityResult> getProvinceCity(String act, String id) {
        return apiService.getProvinceCity(act, id);
    }

    public Observable<CorrectResult> getCorrect(String act, String last, String uid, String tagid) {
        return apiService.getCorrect(act, last, uid, tagid);
    }

    public Observable<ContactsResult> getContacts(String valid) {
        // The action string "contacts1.3" is fixed here, and valid is forwarded as given.
        return apiService.getContacts("contacts1.3", valid);
    }

    /**
     * pid, page and count are ints here but go out as decimal strings; for example pid 0, page 1
     * and count 20 become "0", "1" and "20". classid is already a string and passes through
     * unchanged.
     */
    public Observable<CoursewareFolderResult> getCoursewareFolder(int pid, String classid, int page, int count) {
        return apiService.getCoursewareFolder(Integer.toString(pid), classid,
                Integer.toString(page), Integer.toString(count));
    }

    public Observable<CoursewareFolderOneResult> getCoursewareFolderOne(int id) {
        return apiService.getCoursewareFolderOne(Integer.toString(id));
    }

    public Observable<CoursewareResourceResult> getCoursewareResource(String res_type, String folderid,
                                                                      int page, int count) {
        return apiService.getCoursewareResource(res_type, folderid,
                Integer.toString(page), Integer.toString(count));
    }

    /**
     * Same conversion as getCoursewareResource, but keyed by classid instead of folderid.
     */
    public Observable<CoursewareResourceResult> getCoursewareResourceAll(String res_type, String classid,
                                                                         int page, int count) {
        return apiService.getCoursewareResourceAll(res_type, classid,
                Integer.toString(page), Integer.toString(count));
    }

    /**
     * Only count is converted; created is forwarded exactly as the caller formatted it.
     */
    public Observable<CoursewareResourceResult> getCoursewareResourceLast(String created, int count) {
        return apiService.getCoursewareResourceLast(created, Integer.toString(count));
    }

    /**
     * Like getCoursewareResource, but without a res_type argument.
     */
    public Observable<CoursewareResourceResult> getCoursewareResource_v2(String folderid, int page, int count) {
        return apiService.getCoursewareResource_v2(folderid,
                Integer.toString(page), Integer.toString(count));
    }

    public Observable<CoursewareResourceOneResult> getCoursewareResourceOne(String id) {
        return apiService.getCoursewareResourceOne(id);
    }

    public Observable<CoursewareSortResult> getCoursewareSort(String pid) {
        return apiService.getCoursewareSort(pid);
    }

    public Observable<CoursewareSearchResult> getCoursewareSearch(String kw, String type,
                                                                  int page, int count) {
        // Both paging ints become strings, while kw and type pass through with no trimming or
        // escaping done here.
        return apiService.getCoursewareSearch(kw, type, Integer.toString(page), Integer.toString(count));
    }

    public Observable<ClassCoursewareResourceResult> getClassCoursewareResourceResult(String classid, int page) {
        // Sends only a page, with no count.
        return apiService.getClassCoursewareResourceResult(classid, Integer.toString(page));
    }

    public Observable<CollectResult> getCollect(int page, int size, int type) {
        // Unlike the courseware calls, these paging values reach ApiService as ints, not strings.
        return apiService.getCollect(page, size, type);
    }

    public Observable<CollectYNResult> collect(Map<String, String> params) {
        // The map is forwarded untouched, so any keys the request needs must already be in it.
        return apiService.collect(params);
    }

    public Observable<GroupInfoResult> getGroupInfo(String group_id) {
        // Prepends the fixed action get_group_info to the group id.
        return apiService.getGroupInfo("get_group_info", group_id);
    }

    public Observable<Result> syncGroupInfo(String group_id) {
        // The action is sent as srync_group exactly as spelled here, so changing the spelling
        // changes what is sent.
        return apiService.syncGroupInfo("srync_group", group_id);
    }

    public Observable<ClassGroupBean> getClassGroupAndSchool(String group_id) {
        return apiService.getClassGroupAndSchool("info", group_id);
    }

    public Observable<ClassGroupResult> saveClassGroup(String group_id, String is_class, String is_online, String campus_id) {
        // Prepends the fixed action create_class_group; the two flags and the campus id go out as
        // the caller gave them.
        return apiService.saveClassGroup("create_class_group", group_id, is_class, is_online, campus_id);
    }

    public Observable<HomeIndexResult> getHomeIndex(String page, String count, int articletype, String studioHome) {
        // page and count arrive already as strings, while articletype stays an int.
        return apiService.getHomeIndex(page, count, articletype, studioHome);
    }

    public Observable<HomeImagesResult> getHomeSchool(String page, String count, int imagetype, String studioHome) {
        return apiService.getHomeSchool(page, count, imagetype, studioHome);
    }

    public Observable<HomeAddressResult> getHomeAddress(String studioHome) {
        return apiService.getHomeAddress(studioHome);
    }


    public Observable<IMUserResult> getIMUser(List<String> ids) {
        // Joins the ids into one comma-separated string with no trailing comma. For example,
        // ["a","b","c"] gives "a,b,c", a single id gives just that id, and an empty list gives the
        // empty string. A null list fails with NullPointerException at ids.size().
        StringBuffer users = new StringBuffer();
        int leng = ids.size();
        for (int i = 0; i < leng; i++) {
            users.append(ids.get(i));
            // Leaves out the separator after the element at index leng - 1, the last one.
            if (i != leng - 1) {
                users.append(",");
            }
        }
        // The action get_users is fixed here.
        return apiService.getIMUser("get_users", users.toString());
    }

    public Observable<InfoUpdateResult> getUserInfo(Map<String, String> params) {
        return apiService.getUserInfo(params);
    }

    public Observable<CollectResult> getSearchCollect(int page, int size, String type) {
        // Same as getCollect except that type is a string.
        return apiService.getSearchCollect(page, size, type);
    }

    public Observable<CorrectMoreResult> getCorrectMore(Map<String, String> params) {
        return apiService.getCorrectMore(params);
    }

    public Observable<MeFunctionResult> getMeFunction() {
        return apiService.getMeFunction();
    }

    public Observable<GroupInfoArrayResult> getGroupsSearchByCode(String code) {
        // Searches with the fixed action pwd_search_group and the code the caller supplies.
        return apiService.getGroupsSearchByCode("pwd_search_group", code);
    }

    public Observable<Result> enterGroup(String group_id, String id) {
        // Uses the action add_member and always passes "0" as the last argument; exitGroup mirrors
        // this with delete_member and the same constant.
        return apiService.enterGroup("add_member", group_id, id, "0");
    }

    public Observable<Result> exitGroup(String group_id, String id) {
        return apiService.exitGroup("delete_member", group_id, id, "0");
    }

    public Observable<CorrectdResult> getCorrectInfo(String id, String studyid) {
        return apiService.getCorrectInfo(id, studyid);
    }

    public Observable<CorrectHistoryListResult> getCorrectHistoryList(String studyid) {
        return apiService.getCorrectHistoryList(studyid);
    }

    public Observable<StudyResult> getStudy(String act, String last, String uid, String tagid) {
        // Pages by a caller-supplied last string, where the overload below pages by an int page
        // with a string pagesize; both send act, uid and tagid the same way.
        return apiService.getStudy(act, last, uid, tagid);
    }

    public Observable<StudyResult> getStudy(String act, int page, String pagesize, String uid, String tagid) {
        return apiService.getStudy(act, page, pagesize, uid, tagid);
    }

    public Observable<AcademyResult> getAcademy(String cid) {
        return apiService.getAcademy(cid);
    }

    public Observable<CollegesNewDetailMsb> getSchoolDetail(String id) {
        return apiService.getSchoolDetail(id);
    }

    public Observable<SchoolNews> getSchoolsNews(int classid, int count, int page, String id) {
        // Arguments reach ApiService.getSchoolNews in the order they arrive: classid, count, page,
        // id.
        return apiService.getSchoolNews(classid, count, page, id);
    }

    public Observable<SchoolResult> searchSchool(String name) {
        return apiService.searchSchool(name);
    }

    public Observable<SchoolGalleyResult> getSchoolImgs(String id) {
        return apiService.getSchoolImgs(id);
    }

    public Observable<GallerySortResult> getGallerySort(String cid) {
        return apiService.getGallerySort(cid);
    }

    public Observable<GalleryResourceResult> getGalleryResource(String id, int page, int count) {
        // page and count are converted to decimal strings; id passes unchanged.
        return apiService.getGalleryResource(id, Integer.toString(page), Integer.toString(count));
    }

    public Observable<GalleryResourceSearchResult> getGalleryResourceSearch(String kw, int page, int count) {
        // Same paging conversion as getGalleryResource, keyed by the search keyword instead of an
        // id.
        return apiService.getGalleryResourceSearch(kw, Integer.toString(page), Integer.toString(count));
    }

    public Observable<MoodResult> getMood(Map<String, String> params) {
        return apiService.getMood(params);
    }

    public Observable<UpLoadStudyResult> study(Map<String, String> params) {
        // Returns an UpLoadStudyResult, and all fields of the upload come from the caller's map.
        return apiService.study(params);
    }

    public Observable<StudyMoreResult> getStudyMore(Map<String, String> params) {
        return apiService.getStudyMore(params);
    }

    public Observable<CircleResult> getCircle(Map<String, String> params) {
        return apiService.getCircle(params);
    }

    public Observable<PraiseCircleResult> praiseCircle(Map<String, String> params) {
        return apiService.praiseCircle(params);
    }

    public Observable<SendFriendResult> postFriend(Map<String, String> params, List<String> pics) {
        // pics is passed next to the map as a separate list, and nothing here checks whether it is
        // empty.
        return apiService.postFriend(params, pics);
    }

    public Observable<CircleDetailResult> getCircleDetail(Map<String, String> params) {
        return apiService.getCircleDetail(params);
    }

    public Observable<IncreaseCircleResult> getIncreaseCircleDetail(Map<String, String> params) {
        return apiService.getIncreaseCircleDetail(params);
    }

    public Observable<UrlCheckResult> getUrlCheckResult(String url, String acc) {
        return apiService.getUrlCheckResult(url, acc);
    }

    public Observable<ClassResult> getClassResult(String school_id, int type) {
        // type stays an int, while school_id is a string.
        return apiService.getClassResult(school_id, type);
    }

    public Observable<ClassStudyResult> getClassStudy(String act, String classid
            , String uid, String tagid, int page,
                                                      String pagesize) {
        // page is an int and pagesize a string, and all six values keep their order.
        return apiService.getClassStudy(act, classid, uid, tagid, page, pagesize);
    }

    public Observable<ClassStudyDetailResult> getClassStudyDetail(String act, String classid, String uid, String date, String optype) {
        // optype is a string here, while getClassStudyMore takes it as an int.
        return apiService.getClassStudyDetail(act, classid, uid, date, optype);
    }

    public Observable<GrouOptionResult> group(Map<String, String> params) {
        return apiService.group(params);
    }

    public Observable<ClassStudyClassifyDetailResult> getClassStudyMore(String act, String classid, String uid
            , String tagid, int page
            , String pagesize, String date, int optype) {
        // Takes getClassStudy's arguments plus date and an int optype, all passed on in this
        // order.
        return apiService.getClassStudyMore(act, classid, uid, tagid, page, pagesize, date, optype);
    }

    public Observable<StudyResult> deleteStudy(String act, String id) {
        // Returns a StudyResult like the study listing calls, and act is chosen by the caller
        // rather than fixed here.
        return apiService.deleteStudy(act, id);
    }
}
