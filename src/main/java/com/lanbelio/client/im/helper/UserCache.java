/*
 * Caches user profiles in memory by user id and resolves lists of ids to profiles, asking the
 * server only for the ids it lacks. The cache is seeded from the contact database when the
 * instance is created, then filled by add and update calls and by server results. A lookup runs on
 * the main thread and collects cached ids in request order. The missing ids go to a UserDataGet
 * shared by all callers asking for the same ordered id list. When the server answers, the new
 * users are stored and the full original list is read back from the cache for the listeners.
 */
package com.lanbelio.client.im.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.IMUserResult;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserCache{
    private String tag = getClass().getSimpleName();
    private static UserCache userCache = null;
    /**
     * Profiles by user id; a later put for the same id replaces the entry.
     */
    private HashMap<String,ArtUserEntity> usersHT = new HashMap();
    /**
     * Pending server fetches keyed by the hash of the requested id list; an entry is removed when
     * its fetch finishes or aborts.
     */
    private HashMap<String, UserDataGet> OnUserListeners = new HashMap();
    private Handler handler = new Handler(Looper.getMainLooper());

    public static UserCache getInstance(){
        if(userCache==null){
            userCache = new UserCache();
        }
        return userCache;
    }

    private UserCache(){
        // Seeds the cache from the contact database through addUser, so the insert itself happens
        // on the main thread.
        List<ArtUserEntity> users = ArtContactDB.getInstance().fetchUsers();
        addUser(users);
    }

    /**
     * Memory-only lookup that returns null for an id not cached, without any fetch.
     */
    public ArtUserEntity getUser(String userID){
        return usersHT.get(userID);
    }

    public void getUser(String userID,final OnGetUserListener onGetUserListener){
        Log.v(tag,"getUser "+userID);
        // A null, empty or non-digit id fails at once on the calling thread; for example "12a"
        // fails, while "125" is looked up as a one-item list.
        if(!isNumeric(userID)){//非数字 userID 直接回调失败
            onGetUserListener.OnDataFailed();
        }else {
            List<String> userIDs = new ArrayList<>();
            userIDs.add(userID);
            getUser(userIDs,onGetUserListener);
        }
    }

    /**
     * 获取用户时调用回调
     */
    public void getUser(final List<String> userIDs, final OnGetUserListener onGetUserListener){
        // A null or empty list returns without calling the listener at all.
        if(userIDs!=null&&userIDs.size()!=0){
            if(isMainThread()){
                Log.v(tag,"getUser mainThread "+userIDs.size());
                getUserInMainThread(userIDs, onGetUserListener);
            }else{
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(tag,"getUser handler "+userIDs.size());
                        getUserInMainThread(userIDs, onGetUserListener);
                    }
                });
            }
        }

    }

    /**
     * 更新缓存中的用户信息
     */
    public void updateUser(final ArtUserEntity user) {
        if(user!=null) {
            List<ArtUserEntity> users = new ArrayList<>();
            // For an id already cached, the new values are copied into the existing object, so any
            // holder that already references it sees them, and that same object is put again under
            // its id. An unknown id is simply added.
            if (usersHT.containsKey(user.getId())) {
                ArtUserEntity memUser = usersHT.get(user.getId());
                memUser.setId(user.getId());
                memUser.setUsername(user.getUsername());
                memUser.setIcon(user.getIcon());
                memUser.setType(user.getType());
                memUser.setRole(user.getRole());
                memUser.setRname(user.getRname());
                memUser.setSex(user.getSex());
                memUser.setGrade(user.getGrade());
                memUser.setProvince(user.getProvince());
                memUser.setCity(user.getCity());
                memUser.setCampus_id(user.getCampus_id());
                memUser.setClass_id(user.getClass_id());
                memUser.setSign(user.getSign());
                users.add(memUser);
                addUser(users);
            } else {
                users.add(user);
                addUser(users);
            }
        }
    }

    /**
     * 添加用户时更新缓存
     */
    public void addUser(ArtUserEntity user){
        if(user!=null){
            List<ArtUserEntity> users = new ArrayList<>();
            users.add(user);
            addUser(users);
        }
    }

    /**
     * 添加用户时更新缓存
     */
    public void addUser(final List<ArtUserEntity> users){
        if(users!=null) {
            // The map is written on the main thread, where lookups read it; off that thread the
            // write is posted and happens later.
            if (isMainThread()) {
                Log.v(tag,"addUser mainThread "+users.size());
                addUserInMainThread(users);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(tag,"addUser handler "+users.size());
                        addUserInMainThread(users);
                    }
                });
            }
        }
    }

    /**
     * True only if every id is cached; an empty list gives true.
     */
    public boolean isInclude(List<String> userIDs){
        for(String userID:userIDs){
            if(!usersHT.containsKey(userID)){
                return false;
            }
        }
        return true;
    }

    private void addUserInMainThread(List<ArtUserEntity> users) {
        for(ArtUserEntity user:users){
            usersHT.put(user.getId(),user);
        }
    }

    private void getUserInMainThread(List<String> userIDs,OnGetUserListener onGetUserListener){
        // Splits the ids into cached profiles and missing ids. For example ids [5, 7, 9] with 5
        // and 9 cached give users [5, 9] and missing [7]. The sizes differ, so 7 is fetched and
        // the whole list [5, 7, 9] is read back afterwards. When all are cached the listener is
        // called at once.
        List<String> newUserIDs = new ArrayList<>();
        List<ArtUserEntity> users = getUsersByIds(userIDs,newUserIDs);
        Log.v(tag,"getUser want userIDs "+userIDs.size()+" userPool "+users.size()+" need get "+newUserIDs.size());
        if(userIDs.size()==users.size()){
            onGetUserListener.OnGetGroupMember(users);
        }else if(userIDs.size()>users.size()){
            getUserFromServer(newUserIDs,userIDs, onGetUserListener);
        }
    }

    /**
     * Empties memory only; the contact database and pending fetches are left as they are.
     */
    public void clear(){
        usersHT.clear();
    }

    /**
     * One server request for a given ordered id list, shared by every listener that asks for that
     * list while it is pending.
     */
    public class UserDataGet extends DataGet<List<ArtUserEntity>> {
        private List<String> newUserIDs;
        private List<String> oriUserIDs;
        private String md5ID;
        private List<ArtUserEntity> newUsers;

        /**
         * Must be called before the fetch starts, because getUserFromApi reads these ids;
         * newUserIDs are the ids to request and oriUserIDs the full list to answer with.
         */
        public void setUserID(String md5ID,List<String> userIDs,List<String> oriUserIDs){
            this.md5ID = md5ID;
            this.newUserIDs = userIDs;
            this.oriUserIDs = oriUserIDs;
            Log.v(tag,"getUserFromApi "+newUserIDs.size()+"   "+oriUserIDs.size());
        }

        @Override
        protected void getData() {
            getUserFromApi();
        }

        @Override
        protected void onAbort() {
            OnUserListeners.remove(md5ID);
        }

        @Override
        protected void onFinish() {
            OnUserListeners.remove(md5ID);
        }

        private void getUserFromApi(){
            Log.v(tag,"getUserFromApi "+md5ID);
            // The request runs on an io thread and results arrive on the main thread, so the cache
            // is written there.
            Api.getInstance().getIMUser(newUserIDs)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<IMUserResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            abortGet();
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(IMUserResult result) {
                            // A status of 0 means success; any other status, like a thrown error,
                            // aborts the fetch.
                            if(result.status==0) {
                                newUsers = result.users;
                                addUsersToHT(newUsers);
                                // Reads the original ids back from the cache in request order. An
                                // id the server did not return is left out, so the list can be
                                // shorter than the one asked for.
                                List<ArtUserEntity> users = getUsersByIds(oriUserIDs,null);
                                Log.v(tag,"final get "+users.size());
                                finish(users);
                            }else{
                                abortGet();
                            }
                        }
                    });
        }
    }

    /**
     * With ids null, returns every cached user in map order. Otherwise returns the cached users in
     * the order of ids and, when newIDs is given, appends each uncached id to it.
     */
    private List<ArtUserEntity> getUsersByIds(List<String> ids,List<String> newIDs){
        List<ArtUserEntity> users = new ArrayList<>();
        if(ids==null){
            Iterator<Map.Entry<String,ArtUserEntity>> iterator = usersHT.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,ArtUserEntity> entry = iterator.next();
                users.add(entry.getValue());
            }
        }else {
            for (String id : ids) {
                if (usersHT.containsKey(id)) {
                    users.add(usersHT.get(id));
                } else {
                    if(newIDs!=null) {
                        newIDs.add(id);
                    }
                }
            }
        }
        return users;
    }

    private void getUserFromServer(final List<String> userIDs,List<String> oriUserIDs, final OnGetUserListener onGetUserListener){
        // The key is the ids asked for, in their order, since the shared fetch answers every
        // listener with the users of those ids. For example, [5, 7] and [7, 5] give different
        // keys and make separate requests.
        final String md5ID = getMD5ID(oriUserIDs);
        UserDataGet userDataGet = OnUserListeners.get(md5ID);
        Log.v(tag,"getUserFromServer "+md5ID+"  "+ userDataGet);
        if(userDataGet==null){
            Log.v(tag,"getUserFromServer create userDataGet");
            userDataGet = new UserDataGet();
            userDataGet.setUserID(md5ID, userIDs,oriUserIDs);
            OnUserListeners.put(md5ID,userDataGet);
        }
        // The listener joins the new or already pending fetch for this id list.
        userDataGet.add(onGetUserListener);
    }

    private boolean isMainThread(){
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Adapter mapping the generic finish callback to OnGetGroupMember, used for single and list
     * user lookups alike.
     */
    public static abstract class OnGetUserListener extends DataGet.OnDataFinishListener<List<ArtUserEntity>> {
        @Override
        public void OnDataFinish(List<ArtUserEntity> user){
            OnGetGroupMember(user);
        }
        public abstract void OnGetGroupMember(List<ArtUserEntity> members);
    }

    private void addUsersToHT(List<ArtUserEntity> users){
        for(ArtUserEntity user:users){
            usersHT.put(user.getId(),user);
        }
    }

    /**
     * Builds the fetch key by writing each id as its length, a colon and the id. So ["12","3"]
     * gives "2:121:3" and ["1","23"] gives "1:12:23", and the two keys differ. The MD5 of that
     * text is returned as a hexadecimal string, or null if the digest throws.
     */
    private static String getMD5ID(List<String> userIDs){
        StringBuffer stringBuffer = new StringBuffer();
        if(userIDs==null){
            stringBuffer.append("");
        }else{
            for(String id:userIDs){
                stringBuffer.append(String.valueOf(id).length()).append(':').append(id);
            }
        }
        String md5ID = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(stringBuffer.toString().getBytes());
            md5ID = new BigInteger(1, messageDigest.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5ID;
    }

    /**
     * Accepts only non-empty strings made of the digits 0 to 9. The pattern alone would also match
     * an empty string, which the isEmpty check rules out.
     */
    private boolean isNumeric(String str){
        boolean result = false;
        if(!TextUtils.isEmpty(str)){
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str);
            if( isNum.matches() ){
                result = true;
            }
        }
        return result;
    }
}
