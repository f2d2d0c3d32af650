/*
 * Builds the pages and categories of the face picker. getFileText first adopts the standard emoji
 * pages from FaceConversionUtil as the first category. It then reads every file in the assets
 * folder "face" and turns each file into one more category, whose faces are split into pages of
 * eight. Pages go into mFaceLists, and each FaceCate records which consecutive pages it owns. This
 * lets getFaceCate map a pager position back to its category and lets getFace find a face by
 * category name and index.
 */
package com.lanbelio.client.im.emoj.custom;

import android.content.Context;

import com.lanbelio.client.R;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.im.emoj.FaceConversionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CustomFaceConversionUtil {

    public static final String CATE_EMOJI = "Emoji";

    private int pageSize = 8;

    private static CustomFaceConversionUtil mFaceConversionUtil;

    /**
     * Every custom face across all categories, kept flat for getFace lookups; the emoji category
     * adds nothing here.
     */
    public List<ChatEmoji> mFaces;

    /**
     * Pager pages in order: the emoji pages first, then the pages of each face file in load order.
     */
    public List<List<ChatEmoji>> mFaceLists;
    public List<FaceCate> mFaceCates;

    private CustomFaceConversionUtil() {
        mFaces = new ArrayList<>();
        mFaceLists = new ArrayList<>();
        mFaceCates = new ArrayList<>();
    }

    public static CustomFaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new CustomFaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    public void getFileText(Context context) {
        // Loading runs only while no custom face is stored.
        if (mFaces.size() <= 0) {
            addEmojis();
            parseData(context);
        }
    }

    /**
     * Returns the category whose range holds the page: start 3 and count 2 cover pages 3 and 4. A
     * category with count 0 never matches, and the result is null when no range fits.
     */
    public FaceCate getFaceCate(int pageIndex) {
        for (int i = 0; i < mFaceCates.size(); i++) {
            FaceCate cate = mFaceCates.get(i);
            int start = cate.mStartIndex;
            int end = cate.mStartIndex + cate.mCount - 1;
            if (pageIndex >= start && pageIndex <= end) {
                return cate;
            }
        }
        return null;
    }

    public ChatEmoji getFace(String cate, int index) {
        for (int i = 0; i < mFaces.size(); i++) {
            ChatEmoji emoji = mFaces.get(i);
            // cate must not be null, since equals is called on it.
            if (emoji.getIndex() == index && cate.equals(emoji.getFaceCate())) {
                return emoji;
            }
        }
        return null;
    }

    private void parseData(Context context) {
        String[] files = getFaceFiles(context);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                List<String> facedata = getEmojiFile(context, files[i]);
                ParseData(facedata, context, files[i]);
            }
        }
    }

    public String[] getFaceFiles(Context context) {
        String[] names = null;
        try {
            // Null when the folder cannot be listed, which parseData treats as no files.
            names = context.getResources().getAssets().list("face");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    public static List<String> getEmojiFile(Context context, String file) {
        List<String> list = new ArrayList<>();
        try (InputStream in = context.getResources().getAssets().open("face/" + file);
             BufferedReader br = new BufferedReader(new InputStreamReader(in,
                     "UTF-8"))) {
            String str = null;
            while ((str = br.readLine()) != null) {
                list.add(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields null, and ParseData then skips that file.
            list = null;
        }
        return list;
    }

    /**
     * The file's first line gives the category icon and name, and each later line gives an image
     * file, a character and an index, separated by commas. The category is registered before
     * parsing, so an exception leaves it in mFaceCates with a zero page count.
     */
    private void ParseData(List<String> data, Context context, String file) {
        if (data == null)
            return;
        List<ChatEmoji> emojEentrys = new ArrayList<>();
        FaceCate faceCate = new FaceCate();
        mFaceCates.add(faceCate);
        try {
            for (int i = 0; i < data.size(); i++) {
                String[] text = data.get(i).split(",");
                // The drawable name is the image name without its extension: abc.png gives abc.
                String fileName = text[0].substring(0, text[0].lastIndexOf("."));
                int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
                if (i == 0) {
                    faceCate.mResID = resID;
                    faceCate.mCate = text[1];
                } else {
                    // Faces whose drawable is not found (id 0) are dropped.
                    if (resID != 0) {
                        ChatEmoji emojEentry = new ChatEmoji();
                        emojEentry.setId(resID);
                        emojEentry.setCharacter(text[1]);
                        emojEentry.setIndex(Integer.valueOf(text[2]));
                        emojEentry.setFaceName(text[1]);
                        emojEentry.setFaceCate(faceCate.mCate);
                        emojEentrys.add(emojEentry);
                        mFaces.add(emojEentry);
                    }
                }
            }

            int datasize = 0;
            // Rounds the page count up: 17 faces give 2 full pages plus 1, so 3.
            if (emojEentrys.size() % pageSize > 0) {
                datasize = emojEentrys.size() / pageSize + 1;
            } else {
                datasize = emojEentrys.size() / pageSize;
            }
            // Pages are appended after all earlier ones, so each category's range continues where
            // the previous one ended.
            faceCate.mStartIndex = mFaceLists.size();
            faceCate.mCount = datasize;

            for (int i = 0; i < datasize; i++) {
                mFaceLists.add(getData(i, emojEentrys));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<ChatEmoji> getData(int page, List<ChatEmoji> emojEentrys) {

        // For page 2 of 17 faces, start is 16 and end is 24, clamped to 17, giving one face.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > emojEentrys.size()) {
            endIndex = emojEentrys.size();
        }
        // Copy this page's slice and pad it with blank entries up to pageSize
        List<ChatEmoji> list = new ArrayList<>();
        list.addAll(emojEentrys.subList(startIndex, endIndex));

        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                ChatEmoji object = new ChatEmoji();
                list.add(object);
            }
        }
        return list;
    }

    private void addEmojis() {
        // Must run before parseData so that the emoji category starts at page 0; its pages come
        // from FaceConversionUtil, which must already be filled.
        mFaceLists.addAll(FaceConversionUtil.getInstace().emojiLists);
        FaceCate faceCate = new FaceCate();
        mFaceCates.add( faceCate);
        faceCate.mCate = CATE_EMOJI;
        faceCate.mStartIndex = 0;
        faceCate.mCount = FaceConversionUtil.getInstace().emojiLists.size();
        faceCate.mResID = R.drawable.icon_emoji;
    }
}
