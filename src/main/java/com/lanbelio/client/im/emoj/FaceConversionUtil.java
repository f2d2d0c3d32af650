package com.lanbelio.client.im.emoj;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.lanbelio.client.R;
import com.lanbelio.client.im.emoj.custom.CustomFaceConversionUtil;
import com.lanbelio.client.util.Dimensions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the built-in emoji read from the asset file "emoji" (one "drawable_name.ext,[code]" per
 * line) and turns their codes in text into image spans. The emoji are cut into pages of
 * pageSize cells plus a delete cell, the pages the face panels show first.
 */
public class FaceConversionUtil {

    /**
     * Emoji per page; with the delete cell a page fills three rows of the 7-column grid.
     */
    private int pageSize = 20;

    private static FaceConversionUtil mFaceConversionUtil;

    /**
     * Code such as "[笑]" to its drawable id.
     */
    private Map<String, Integer> emojiMap = new HashMap<>();

    private List<ChatEmoji> emojis = new ArrayList<>();

    public List<List<ChatEmoji>> emojiLists = new ArrayList<>();

    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    private FaceConversionUtil() {
    }

    public static FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * Replaces every known code in str by its emoji picture; unknown codes stay as text.
     */
    public SpannableString getExpressionString(Context context, String str) {
        getFileText(context);
        SpannableString spannableString = new SpannableString(str == null ? "" : str);
        Matcher matcher = CODE.matcher(spannableString);
        while (matcher.find()) {
            Integer resId = emojiMap.get(matcher.group());
            if (resId != null) {
                spannableString.setSpan(getImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * The code text shown as the emoji picture, for inserting into an input field.
     */
    public SpannableString addFace(Context context, int imgId, String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(getImageSpan(context, imgId), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Puts the emoji's picture into the field at the caret, or at the end when the caret is not
     * inside the text.
     */
    public void insertFace(EditText editText, ChatEmoji emoji) {
        int index = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        SpannableString span = addFace(editText.getContext(), emoji.getId(), emoji.getCharacter());
        if (index < 0 || index >= editable.length()) {
            editable.append(span);
        } else {
            editable.insert(index, span);
        }
    }

    private ImageSpan getImageSpan(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, Dimensions.dip2px(20), Dimensions.dip2px(20));
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    public void getFileText(Context context) {
        // Loads only once.
        if (emojis.size() <= 0) {
            parseData(getEmojiFile(context), context);
        }
    }

    private List<String> getEmojiFile(Context context) {
        List<String> list = new ArrayList<>();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    context.getResources().getAssets().open("emoji"), "UTF-8"));
            String str;
            while ((str = br.readLine()) != null) {
                list.add(str);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void parseData(List<String> data, Context context) {
        for (String line : data) {
            String[] text = line.split(",");
            if (text.length < 2 || text[0].lastIndexOf(".") < 0) {
                continue;
            }
            String fileName = text[0].substring(0, text[0].lastIndexOf("."));
            int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
            // Emoji whose drawable cannot be found are skipped.
            if (resID != 0) {
                emojiMap.put(text[1], resID);
                ChatEmoji emojEentry = new ChatEmoji();
                emojEentry.setId(resID);
                emojEentry.setCharacter(text[1]);
                emojEentry.setFaceCate(CustomFaceConversionUtil.CATE_EMOJI);
                emojis.add(emojEentry);
            }
        }
        // Rounds the page count up. Example: 45 emoji in pages of 20 gives 3 pages.
        int pageCount = (emojis.size() + pageSize - 1) / pageSize;
        for (int i = 0; i < pageCount; i++) {
            emojiLists.add(getData(i));
        }
    }

    /**
     * One page: its slice of the emoji, blank cells up to pageSize, then the delete cell.
     */
    private List<ChatEmoji> getData(int page) {
        int startIndex = page * pageSize;
        int endIndex = Math.min(startIndex + pageSize, emojis.size());
        List<ChatEmoji> list = new ArrayList<>(emojis.subList(startIndex, endIndex));
        while (list.size() < pageSize) {
            list.add(new ChatEmoji());
        }
        ChatEmoji del = new ChatEmoji();
        del.setId(R.drawable.face_del_ico_pressed);
        del.setFaceCate(CustomFaceConversionUtil.CATE_EMOJI);
        list.add(del);
        return list;
    }
}
