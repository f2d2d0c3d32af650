/*
 * Searches the gallery using typed text, a stored history tag, or a keyword passed in the intent.
 * The screen switches between the tag history and a result area. Each search puts a new
 * GalleryResourceFragment for the keyword into the result area and then records the keyword in the
 * history. The history is loaded from SearchTagDB and updated in memory and in the database
 * together, capped at tag_max entries.
 */
package com.lanbelio.client.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.gallery.adapter.GallerySearchTagAdapter;
import com.lanbelio.client.gallery.bean.GalleryTag;
import com.lanbelio.client.gallery.db.SearchTagDB;
import com.lanbelio.client.gallery.fragment.GalleryResourceFragment;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GallerySearchActivity extends BaseActivity{

    @Bind(R.id.search)
    EditText searchET;

    @Bind(R.id.cancel)
    View cancelV;

    @Bind(R.id.list)
    View listV;

    @Bind(R.id.label)
    TagFlowLayout labeTFL;

    public static final int SORT_SEARCH_LIST = 2;
    public static final int SORT_SEARCH_LABEL = 3;
    private static final String EXTRA_SHOWCATE = "showCate";
    private static final String EXTRA_SHOWSORT = "showSort";
    private static final String EXTRA_KEYWORD = "keyWord";

    private String keyWord;
    private int showSort;
    private List<GalleryTag> tags = new ArrayList<>();
    private GallerySearchTagAdapter tagAdapter;
    /**
     * Upper bound on history entries; adding an eleventh drops the entry at the front of the list.
     */
    private int tag_max = 10;

    public static void start(Context context) {
        Intent intent = new Intent(context, GallerySearchActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    public static void start(Context context,String keyWord) {
        Intent intent = new Intent(context, GallerySearchActivity.class);
        intent.putExtra(EXTRA_KEYWORD,keyWord);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected int provideLayout() {
        return R.layout.gallery_activity_search;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyWord = getIntent().getStringExtra(EXTRA_KEYWORD);
        initTags();
        initSearchEditText();
        // A keyword in the intent starts a search at once; otherwise the history tags are shown.
        if (keyWord != null) {
            showSort(SORT_SEARCH_LIST);
            getSearchData();
        } else {
            showSort(SORT_SEARCH_LABEL);
        }
        cancelV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSearchEditText() {
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; an empty text is searched and
                // recorded like any other.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    TCAgentPointCountUtil.count("tk_ss");
                    keyWord = searchET.getText().toString();
                    getSearchData();
                    hideInputMode();
                }
                // Returning false leaves the event to the default handling.
                return false;
            }
        });
    }

    private void initTags(){
        tags = SearchTagDB.getInstance().fetchTags();
        // A null fetch becomes an empty list, so resetTags can always iterate and add.
        tags = (tags == null) ? new ArrayList<>() : tags;
        tagAdapter = new GallerySearchTagAdapter(tags, null);
        labeTFL.setAdapter(tagAdapter);
        tagAdapter.setOnTagClickListener(new GallerySearchTagAdapter.OnTagClickListener() {
            @Override
            public void OnTagClick(GalleryTag tag) {
                // Tag clicks reuse the search path, so the tag also goes through resetTags, where
                // it is found and not added again.
                keyWord = tag.realmGet$text();
                getSearchData();
            }
        });
    }

    /**
     * Adds keyWord to the history unless an entry with the same text already exists. The database
     * insert comes after any removal, so both stores stay at tag_max entries or fewer.
     */
    private void resetTags() {
        for (GalleryTag tag : tags) {
            if (keyWord.equals(tag.realmGet$text())) {
                return;
            }
        }
        GalleryTag tag = new GalleryTag(keyWord, System.currentTimeMillis());
        tags.add(tag);
        if (tags.size() > tag_max) {
            // Example: with 10 tags, adding one makes 11, so index 0 is removed from the list and
            // from the database, leaving 10.
            GalleryTag delTag = tags.remove(0);
            SearchTagDB.getInstance().deleteTag(delTag);
        }
        SearchTagDB.getInstance().insertTag(tag);
    }

    private void getSearchData() {
        // Switches to the result area first so the new fragment is visible.
        showSort(SORT_SEARCH_LIST);
        GalleryResourceFragment galleryResourceFragment = new GalleryResourceFragment();
        galleryResourceFragment.setSearchKeyWord(keyWord);
        galleryResourceFragment.setTitle(keyWord);
        showFragment(galleryResourceFragment);
        resetTags();
    }

    private void showSort(int showSort){
        this.showSort = showSort;
        // Both areas are hidden first so that exactly one ends up visible; an unknown value leaves
        // both hidden.
        listV.setVisibility(View.GONE);
        labeTFL.setVisibility(View.GONE);
        switch (showSort) {
            case SORT_SEARCH_LIST:
                listV.setVisibility(View.VISIBLE);
                break;
            case SORT_SEARCH_LABEL:
                labeTFL.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace drops the previous result fragment in R.id.list, so only the latest search stays
        // attached.
        transaction.replace(R.id.list, fragment);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }
}
