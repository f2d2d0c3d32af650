/*
 * Inflates a bar holding a function button and an emoji panel, then builds one emoji grid page for
 * each list in FaceConversionUtil.emojiLists. Taps on any grid reach onItemClick, which edits the
 * field passed to setEditText. Until setEditText is called, taps do nothing. The owner takes the
 * button and the panel from getFunction and getFaceChoose and attaches its own handling to them.
 */
package com.lanbelio.client.im.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.im.emoj.EmojPageAdapter;
import com.lanbelio.client.im.emoj.FaceConversionUtil;
import com.lanbelio.client.im.emoj.custom.CustomEmojiAdapter;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar shown above the keyboard of a plain text field: its function button switches between the
 * keyboard and the emoji panel (the owner handles the clicks), and a tapped emoji goes into the
 * field given by setEditText at the caret, the delete cell deleting backwards.
 */
public class InputView extends LinearLayout implements AdapterView.OnItemClickListener {
    private View mFunction;
    private View mFaceChoose;
    private EditText mEditText;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.input_view_face, this);
        mFunction = findViewById(R.id.function);
        mFaceChoose = findViewById(R.id.face_choose);
        // The pager comes from the layout inflated above, so this call must follow the inflate.
        initFaces((ViewPager) findViewById(R.id.input_face_pager));
    }

    /**
     * One 7-column grid page for each emoji page.
     */
    private void initFaces(ViewPager viewPager) {
        // getFileText is called before emojiLists is read, and the loop builds one page for each
        // list that emojiLists then holds.
        FaceConversionUtil.getInstace().getFileText(getContext());
        List<View> pages = new ArrayList<>();
        for (List<ChatEmoji> faces : FaceConversionUtil.getInstace().emojiLists) {
            GridView gridView = new GridView(getContext());
            gridView.setPadding(Dimensions.dip2px(12), Dimensions.dip2px(15), Dimensions.dip2px(12), 0);
            gridView.setNumColumns(7);
            gridView.setVerticalSpacing(Dimensions.dip2px(15));
            // A transparent ColorDrawable replaces the grid's default pressed highlight, so tapped
            // cells show no selector.
            gridView.setSelector(new ColorDrawable(0));
            gridView.setAdapter(new CustomEmojiAdapter(getContext(), faces));
            // Every page shares this view as its click listener, so one onItemClick serves all
            // pages.
            gridView.setOnItemClickListener(this);
            pages.add(gridView);
        }
        viewPager.setAdapter(new EmojPageAdapter(pages));
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public View getFunction() {
        return mFunction;
    }

    public View getFaceChoose() {
        return mFaceChoose;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the grid that was tapped, so position counts cells within that
        // single page.
        ChatEmoji emoji = (ChatEmoji) parent.getItemAtPosition(position);
        if (mEditText == null) {
            return;
        }
        // The delete cell is recognised by its drawable id. It sends a DEL key-down event, which
        // deletes the character before the caret as a backspace key would.
        if (emoji.getId() == R.drawable.face_del_ico_pressed) {
            mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else if (!TextUtils.isEmpty(emoji.getCharacter())) {
            FaceConversionUtil.getInstace().insertFace(mEditText, emoji);
        }
    }
}
