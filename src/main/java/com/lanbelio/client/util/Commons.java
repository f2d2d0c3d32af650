/*
 * Static helpers used across the client. They build the HTTP header map and the push alias and
 * tags from the global session values in GlobalConstants. They decide which red-dot badges to show
 * by comparing a cached JSON list with per-item markers in SpUtils. They also handle audio cache
 * paths, file copies, downloads and UTF-8 byte-length trimming of strings. The only mutable field
 * is the last-click timestamp shared by every caller of the double-click guard. The red-dot check
 * for an item returns true until hideFoundShowRedDot stores that item's start value under its
 * name.
 */
package com.lanbelio.client.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.api.result.DredDotResult;
import com.lanbelio.client.bean.DredDot;
import com.lanbelio.client.contacts.bean.ArtUserEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Commons {
    /**
     * Time of the last click that isFastDoubleClick accepted; it is one value for the whole app,
     * so a tap on any button counts against taps on all others.
     */
    private static long lastClickTime;
    public static String[] numArray = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九",
            "十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九"};

    /**
     * Index is zero-based: step 0 gives the numeral for one and step 18 the numeral for nineteen;
     * anything outside 0..18 gives an empty string.
     */
    public static String getStepStr(int step) {
        if (step >= 0 && step < numArray.length) {
            return numArray[step];
        }
        return "";
    }

    public static String OGG_EXT=".ogg";
    /**
     * 判断是否存在汉字
     */

    public static boolean isHasChinese(String str) {
        boolean isChinese = false;
        if (!TextUtils.isEmpty(str)) {

            // True when at least one character falls in U+4E00..U+9FA5, the basic CJK ideograph
            // block; null or empty input gives false.
            String regEx = "[\u4e00-\u9fa5]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            if (m.find()) {
                isChinese = true;
            }
        }
        return isChinese;
    }

    /**
     * 对中文进行编码
     *
     * @return
     */
    public static String encodeString(String param) {
        String encodeStr = "";
        if (TextUtils.isEmpty(param))
            return encodeStr;
        try {
            // URLEncoder applies form encoding, so besides UTF-8 percent escapes a space becomes
            // '+'; null or empty input returns an empty string without encoding.
            encodeStr = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }


    /**
     * 录音temp缓存路径
     *
     * @param recordName
     * @return
     */
    public static String getCacheRecordPath(String recordName) {
        // Gives the record cache directory plus the name and the .ogg extension, e.g. recordName
        // "a1" becomes .../msbpro/audios/a1.ogg.
        String f = getRecordCacheDir();
        if (f != null)
            f = f + File.separator + recordName + OGG_EXT;
        return f;
    }

    /**
     * 录音的临时文件夹
     *
     * @return
     */
    public static String getRecordCacheDir() {
        String downloadPath = "";
        // The shared external storage root is preferred; the subfolder msbpro/audios is created
        // under it below.
        if (Environment.getExternalStorageDirectory() != null) {
            downloadPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            if (MainApplication.getInstance() != null) {
                downloadPath = MainApplication.getInstance()
                        .getExternalCacheDir().getAbsolutePath();
            } else {
                downloadPath = MainApplication.getInstance().getCacheDir()
                        .getAbsolutePath();
            }
        }

        File cacheDir = new File(downloadPath, "msbpro" + File.separator
                + "audios");
        // mkdirs can fail, for instance without storage permission, so existence is checked again
        // before the path is returned.
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir.exists()) {
            return cacheDir.getAbsolutePath();
        } else {
            // Fallback is the app's internal files directory, which needs no storage permission.
            File f = new File(MainApplication.getInstance().getFilesDir(),
                    "audios");
            if (f != null && !f.exists()) {
                f.mkdirs();
            }
            return f.getAbsolutePath();
        }
    }

    /**
     * The map is rebuilt on every call, so timestamp and the fallback imei reflect the moment of
     * each request.
     */
    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> atts = new HashMap<>();
        atts.put("userid", GlobalConstants.userid);

        // A logged-in user whose userType is empty or "-1" sends the init token, as does any
        // logged-out user (empty when initResult is null); other logged-in users send auth_token.
        if (GlobalConstants.isLogin()) {
            if (TextUtils.isEmpty(GlobalConstants.userType) || GlobalConstants.userType.equals("-1")) {
                atts.put("token", GlobalConstants.initResult==null?"":GlobalConstants.initResult.token);
            } else {
                atts.put("token", GlobalConstants.auth_token);
            }

        } else {
            atts.put("token", GlobalConstants.initResult==null?"":GlobalConstants.initResult.token);
        }
        atts.put("studioid", GlobalConstants.Studioid);
        atts.put("studio_name", GlobalConstants.Studioname);
        atts.put("buildversion", GlobalConstants.BuildVersion);
        atts.put("cversion", GlobalConstants.ClientVersionName);
        atts.put("deviceid", Build.ID);
        atts.put("device", GlobalConstants.Device);

        atts.put("uuid", GlobalConstants.UUID);
        atts.put("uuidnew", GlobalConstants.MacAddress);

        atts.put("idfa", GlobalConstants.UUID);
        atts.put("idfanew", GlobalConstants.UUID);

        // Without a stored IMEI a fixed prefix plus the current millisecond time is sent, so this
        // value differs from call to call.
        if (TextUtils.isEmpty(GlobalConstants.PhoneImei)) {
            atts.put("imei", "icon_im_code_kouling" + System.currentTimeMillis());
        } else {
            atts.put("imei", GlobalConstants.PhoneImei);
        }
        // A model name with Chinese characters is URL-encoded so the header value stays ASCII;
        // either way the system version follows after a space.
        if (isHasChinese(GlobalConstants.PhoneModel)) {
            String encodeModel = encodeString(GlobalConstants.PhoneModel);
            atts.put("model", encodeModel + " " + GlobalConstants.SystemVersion);
        } else {
            atts.put("model", GlobalConstants.PhoneModel + " " + GlobalConstants.SystemVersion);
        }

        atts.put("network", GlobalConstants.NETWORK + "");
        atts.put("opertaion", GlobalConstants.SystemVersion);
        atts.put("platform", "1");
        atts.put("timestamp", System.currentTimeMillis() + "");
        atts.put("sversion", GlobalConstants.Sversion);
        atts.put("useragent", "zhxy-android");
        atts.put("studioid", GlobalConstants.Studioid);
        atts.put("bundleid", GlobalConstants.ApplicationID);
        atts.put("studiokejian", GlobalConstants.Studiokejian);
        return atts;
    }

    /**
     * 防止双击监听
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        // A tap within 800 ms of the last accepted one returns true and leaves lastClickTime
        // unchanged, so a burst is measured from its first tap. Taps at 0, 500 and 900 ms give
        // false, true, false. A zero or negative gap, as when the clock moves back, counts as a
        // normal tap.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void copyFile(String sourcePath, String targetPath) {
        File sourceFilePath = new File(sourcePath);
        File targetFilepath = new File(targetPath);
        // Nothing happens when the source is missing; an existing target is deleted first so the
        // copy starts from an empty file.
        if (sourceFilePath != null && sourceFilePath.exists()) {
            if (targetFilepath != null && targetFilepath.exists()) {
                targetFilepath.delete();
            }
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inputStream = new FileInputStream(sourceFilePath);
                outputStream = new FileOutputStream(targetFilepath);
                inChannel = inputStream.getChannel();
                outChannel = outputStream.getChannel();
                // transferTo copies from position 0 for the source channel's full size in one
                // call; IO errors are only printed, so the caller gets no result or exception.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Channels are closed before their streams, and any exception while closing is
                // ignored.
                try {
                    if (inChannel != null) inChannel.close();
                    if (outChannel != null) outChannel.close();
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Detaches the view from its ViewGroup parent so it can be added to another one; Android
     * rejects adding a view that still has a parent.
     */
    public static void removeSelfFromParent(View childView) {
        if (childView != null) {
            ViewParent parentView = childView.getParent();
            if (parentView != null && parentView instanceof ViewGroup) {
                ((ViewGroup)parentView).removeView(childView);
            }
        }
    }

    /**
     * Greatest common divisor by trial: every divisor from 2 up to the smaller value is tested and
     * the largest common one kept. With a=12 and b=8, divisors 2 and 4 divide both, so 4 is
     * returned. Equal inputs return themselves. If the smaller value is below 2 the loop does not
     * run and 1 is returned.
     */
    public static int getMaxDivide_ab(int a,int b){
        if(a==b){
            return a;
        } else {
            int divide_a_b;

            if(a>b){
                divide_a_b=1;
                for(int divisor=2;divisor<=b;divisor++){
                    if(a%divisor==0&&b%divisor==0){
                        divide_a_b=divisor;
                    }
                }
                return divide_a_b;
            } else {
                divide_a_b=1;

                for(int divisor=2;divisor<=a;divisor++){
                    if(b%divisor==0&&a%divisor==0){
                        divide_a_b=divisor;
                    }
                }
                return divide_a_b;
            }
        }
    }

    /**
     * Streams url into the file at path on an OkHttp worker thread, so the listener callbacks also
     * run off the main thread. A transport error or a status outside 2xx calls downFail; otherwise
     * the body is copied in 1024-byte chunks until read returns -1.
     */
    public static void downloadVoive(String url,final String path,final DownListener listener) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.downFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;

                byte[] buf = new byte[1024];
                FileOutputStream fos = null;
                if (!response.isSuccessful()) {
                    // The body is closed on the error path to release the connection before
                    // returning.
                    response.body().close();
                    listener.downFail();
                    return;
                }
                try {

                    is = response.body().byteStream();
                    response.body().contentLength();

                    File file = new File(path);

                    fos = new FileOutputStream(file);
                    while (true) {
                        int len = is.read(buf);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buf, 0, len);

                    }
                    listener.downSuccrss();

                    fos.flush();
                    // 下载完成
                } catch (Exception e) {
                    // Any exception while opening the file or copying, such as a missing parent
                    // directory, reports failure, and whatever was already written stays on disk.
                    listener.downFail();
                } finally {

                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the outcome of downloadVoive on the HTTP client's background thread.
     */
    public interface DownListener{
        public void downSuccrss();
        public void downFail();
    }

    /**
     * 判断字符串是否只包含字母、数字、下划线、汉字和空白字符
     */
    public static boolean isWord(String string) {
        if (string == null) {
            return false;
        } else {
            // The anchored pattern uses *, so the empty string matches and returns true. It
            // accepts whitespace, ASCII letters, digits, underscore and U+4E00..U+9FA5 ideographs:
            // "ab_1 中" matches, "a-b" does not.
            Pattern p = Pattern.compile("^(\\s|[a-zA-Z_0-9\u4E00-\u9FA5])*$");
            Matcher m = p.matcher(string);
            return m.matches();
        }
    }

    /**
     * Returns true when the file cannot be decoded as an image. Only the bounds are read
     * (inJustDecodeBounds), so no pixels are allocated; a failed decode leaves outWidth or
     * outHeight at -1.
     */
    public static boolean isDamage(String filename) {
        BitmapFactory.Options opts = null;
        boolean result = true;
        if (null == opts) {
            opts = new BitmapFactory.Options();
        }
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, opts);
        if (!opts.mCancel && opts.outWidth != -1 && opts.outHeight != -1) {
            result = false;
        }
        return result;
    }

    /**
     * @param context  上下文
     * @param file     要插入的文件
     * @param dateTaKe 日期
     * @return ContentValues
     */
    public static ContentValues getVideoContentValues(Context context, File file, long dateTaKe) {
        // Values for inserting an MP4 entry into MediaStore's video table; the single dateTaKe
        // value goes into the taken, modified and added columns, and DATA carries the absolute
        // file path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaKe);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaKe);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateTaKe);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    /**
     * Registers the device with JPush. Without a userid the alias is PhoneImei and the only tag is
     * Studioid, sent on the calling thread. With a userid the alias is the userid, the tags add
     * userType, campus and class variants, and the call runs on a new thread.
     */
    public static void setAliasAndTags() {

        // LinkedHashSet keeps insertion order and drops repeated tags, such as a campus id listed
        // twice.
        final Set<String> tagSet = new LinkedHashSet<>();
        tagSet.add(GlobalConstants.Studioid);
        if (GlobalConstants.userid == null || GlobalConstants.userid.equals("")) {
            try {
                JPushInterface.setAliasAndTags(MainApplication.getInstance(), GlobalConstants.PhoneImei, tagSet, null);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            tagSet.add(GlobalConstants.Studioid + "_" + GlobalConstants.userType);

            if (!TextUtils.isEmpty(GlobalConstants.campus_id)) {
                // campus_id and class_id hold space-separated ids. With Studioid s1, userType 2
                // and campus_id "c1 c2", the tags are s1, s1_2, s1_c1_campus, s1_c1_campus_2,
                // s1_c2_campus and s1_c2_campus_2.
                String[] campusIds = GlobalConstants.campus_id.split(" ");
                for (String campusID : campusIds) {

                    tagSet.add(GlobalConstants.Studioid + "_" + campusID + "_campus");
                    tagSet.add(GlobalConstants.Studioid + "_" + campusID + "_campus_" + GlobalConstants.userType);
                }
            }

            if (!TextUtils.isEmpty(GlobalConstants.class_id)) {
                String[] classIds = GlobalConstants.class_id.split(" ");
                for (String classID : classIds) {
                    tagSet.add(GlobalConstants.Studioid + "_" + classID + "_class");
                    tagSet.add(GlobalConstants.Studioid + "_" + classID + "_class_" + GlobalConstants.userType);
                }

            }
            // The tag set is no longer changed after this point, so the worker thread reads a
            // finished set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JPushInterface.setAliasAndTags(MainApplication.getInstance(), GlobalConstants.userid, tagSet, null);

                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }).start();


        }
    }

    /**
     *  是否显示该权限项红点
     */
    public static boolean isFoundShowRedDot() {
        // artstudio_auth_red_dot holds a JSON DredDotResult whose list gives each badge's name and
        // start value.
        String json = SpUtils.getString("artstudio_auth_red_dot", "");
        if (TextUtils.isEmpty(json))
            return false;
        List<DredDot> list = new Gson().fromJson(json, DredDotResult.class).list;
        if (list == null || list.size() == 0)
            return false;
        for (int i = 0; i < list.size(); i++) {
            // Each item's name doubles as a preference key holding the start value last marked
            // seen by hideFoundShowRedDot.
            String preferStr = SpUtils.getString(list.get(i).name, "");

            if (TextUtils.isEmpty(preferStr))
                return true;

            // Strings compare lexicographically, so a start ordered after the stored value shows
            // the dot again; a null start with a stored value never does. The first item needing a
            // dot ends the loop with true.
            if (list.get(i).start != null && list.get(i).start.compareTo(preferStr) > 0)
                return true;
        }
        return false;
    }

    /**
     * Applies one pass of the isFoundShowRedDot loop to a single item; null gives false.
     */
    public static boolean isFoundItemShowRedDot(DredDot item) {
        if (item == null)
            return false;

        String preferStr = SpUtils.getString(item.name, "");

        if (TextUtils.isEmpty(preferStr))
            return true;

        if (item.start != null && item.start.compareTo(preferStr) > 0)
            return true;
        return false;
    }

    /**
     * Marks the item as seen by storing its current start under its name; the dot returns only
     * when a lexicographically greater start arrives.
     */
    public static void hideFoundShowRedDot(DredDot item) {
        SpUtils.put(item.name, item.start);
    }

    /**
     * Keys are item names; when two items share a name the later one in the list replaces the
     * earlier. Missing or empty JSON gives an empty map.
     */
    public static HashMap<String, DredDot> getFoundRedDot() {
        HashMap<String, DredDot> map = new HashMap<>();
        String json = SpUtils.getString("artstudio_auth_red_dot", "");
        if (TextUtils.isEmpty(json))
            return map;
        List<DredDot> list = new Gson().fromJson(json, DredDotResult.class).list;
        if (list == null || list.size() == 0)
            return map;
        for (int i = 0; i < list.size(); i++) {
            map.put(list.get(i).name, list.get(i));
        }
        return map;
    }

    /**根据最大长度（30字节）换算 最多能放多少个字符*/
    public static String checkGroupNameLong(String groupname) {
        int byteLenth = 0;
        try {
            byteLenth = getStringByteLenths(groupname);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Over 30 UTF-8 bytes, the text after the last comma is dropped and the rest checked
        // again, removing whole names one at a time. "张三,李四,王五,赵六,钱七" is 34 bytes, so ",钱七" goes
        // and 27 bytes remain. Without a comma past index 0 the text is cut to 30 bytes by
        // substringByte.
        if (byteLenth > 30) {  //去除最后一个名字
            int lastIndexOf = groupname.lastIndexOf(",");
            if(lastIndexOf>0){
                groupname = checkGroupNameLong(groupname.substring(0, lastIndexOf));
            }else{
                groupname = substringByte(groupname,0,30);
            }
        }
        return groupname;
    }

    /**获取字符串的真实的长度(字节数) */
    public static int getStringByteLenths(String args) throws UnsupportedEncodingException {
        // Null gives 0; otherwise the UTF-8 byte count, e.g. "a中" is 1+3=4 bytes.
        return args == null || args == "" ? 0 : args.getBytes("utf-8").length;
    }
    /**按UTF-8字节数从start开始截取最多length字节的字符串*/
    public static String substringByte(String cs, int start, int length)
    {
        // Null, empty or a non-positive length returns the input unchanged, and a negative start
        // is treated as 0.
        if(cs == null || "".equals(cs) || length <= 0)
            return cs;
        if(start < 0)start = 0;
        StringBuffer sbReferString = new StringBuffer();
        int i = 0;
        int k = 0;
        try
        {
            //如果起始点 已经超过了  字符串的范围
            if(start >= getStringByteLenths(cs)){
                return null;
            }

            for(i = 0; i < cs.toCharArray().length; i++)
            {
                char  c=cs.charAt(i);

                // From start 0, characters are taken while the running byte total stays within
                // length and are never split: "ab中文" with length 4 gives "ab", since adding 中
                // would reach 5 bytes.
                if(start == 0)
                {
                    k += String.valueOf(c).getBytes("utf-8").length;
                    if(k > length)
                    {
                        break;
                    }
                    sbReferString.append(c);
                }
                else
                {
                    // For start above 0, k is the byte offset after each character, and a
                    // character is kept when that end offset lies between start and start+length
                    // inclusive. With "中文字", start 3 and length 3, the ends are 3, 6 and 9, so 中
                    // and 文 are kept.
                    k += String.valueOf(c).getBytes("utf-8").length;
                    if(k >= start && k <= (start + length))
                    {
                        sbReferString.append(c);
                    }
                    if(k > (start + length))
                    {
                        break;
                    }
                }
            }
        }
        catch(UnsupportedEncodingException useex)
        {
            useex.printStackTrace();
        }
        cs = new String(sbReferString);
        return cs;
    }

    /**
     * Joins the members' ids with commas in list order, e.g. ids 3 and 7 give "3,7"; an empty list
     * gives an empty string.
     */
    public static String getUserIds(List<ArtUserEntity> selectedMembers) {

        StringBuilder selectedMemberIds = new StringBuilder();
        for(int i=0;i<selectedMembers.size();i++){
            if(i==0){
                selectedMemberIds.append(selectedMembers.get(i).realmGet$id());
            }else{
                selectedMemberIds.append(","+selectedMembers.get(i).realmGet$id());
            }
        }
        return selectedMemberIds.toString();
    }
}
