/*
 * Runs courseware search through three panels in one layout, of which at most one is visible: a
 * category chooser, a list container that hosts result fragments, and a flow of recent search
 * tags. Choosing a category opens a new instance of this activity in tag mode for that category;
 * the current screen does not change. A search can start from the keyboard action, a tapped tag or
 * a keyword passed in the intent. It switches to the list panel and replaces that panel's fragment
 * with one matched to the category. For every category except all, it also records the keyword as
 * a recent tag, both in memory and in SearchTagDB.
 */
package com.lanbelio.client.courseware.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.courseware.adapter.CoursewareSearchTagAdapter;
import com.lanbelio.client.courseware.bean.CoursewareTag;
import com.lanbelio.client.courseware.db.SearchTagDB;
import com.lanbelio.client.courseware.fragment.CoursewareFolderListFragment;
import com.lanbelio.client.courseware.fragment.CoursewareResourceFragment;
import com.lanbelio.client.courseware.fragment.CoursewareSearchAllFragment;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CoursewareSearchActivity extends BaseActivity {

    /**
     * Panel selectors read by showSort; any other value hides all three panels.
     */
    public static final int SORT_SEARCH_SORT = 1;
    public static final int SORT_SEARCH_LIST = 2;
    public static final int SORT_SEARCH_LABEL = 3;

    /**
     * Search categories. Only CATE_SEARCH_ALL skips the tag history and uses the combined result
     * fragment.
     */
    public static final int CATE_SEARCH_ALL = 0;
    public static final int CATE_SEARCH_FOLDER = 1;
    public static final int CATE_SEARCH_PIC = 2;
    public static final int CATE_SEARCH_VEDIO = 3;
    public static final int CATE_SEARCH_FILE = 4;


    private static final String EXTRA_SHOWSORT = "showSort";
    private static final String EXTRA_SHOWCATE = "showCate";
    private static final String EXTRA_KEYWORD = "keyWord";
    @Bind(R.id.search)
    EditText searchET;
    @Bind(R.id.cancel)
    View cancelV;
    @Bind(R.id.sort_folder)
    View sort_folderV;
    @Bind(R.id.sort_pic)
    View sort_picV;
    @Bind(R.id.sort_vedio)
    View sort_vedioV;
    @Bind(R.id.sort_file)
    View sort_fileV;
    @Bind(R.id.list)
    View listV;
    @Bind(R.id.label)
    TagFlowLayout labeTFL;
    @Bind(R.id.sort)
    View sortV;

    private int showSort;//显示种类列表还是搜索界面
    private int searchCate;//搜索种类
    private String keyWord;//关键字

    /**
     * Opens without a keyword, so the new screen waits for input. The context must be an Activity
     * for the transition cast.
     */
    public static void start(Context context, int showSort, int searchCate) {
        Intent intent = new Intent(context, CoursewareSearchActivity.class);
        intent.putExtra(EXTRA_SHOWSORT, showSort);
        intent.putExtra(EXTRA_SHOWCATE, searchCate);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_in_slide_left,R.anim.activity_out_slide_left);
    }

    /**
     * With a keyword, the new screen searches as soon as it is created.
     */
    public static void start(Context context, int showSort, int searchCate, String keyWord) {
        Intent intent = new Intent(context, CoursewareSearchActivity.class);
        intent.putExtra(EXTRA_SHOWSORT, showSort);
        intent.putExtra(EXTRA_SHOWCATE, searchCate);
        intent.putExtra(EXTRA_KEYWORD, keyWord);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_in_slide_left,R.anim.activity_out_slide_left);
    }


    @Override
    protected int provideLayout() {
        return R.layout.courseware_activity_search;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extras are missing, the screen defaults to the category chooser searching all
        // content.
        showSort = getIntent().getIntExtra(EXTRA_SHOWSORT, SORT_SEARCH_SORT);
        searchCate = getIntent().getIntExtra(EXTRA_SHOWCATE, CATE_SEARCH_ALL);
        keyWord = getIntent().getStringExtra(EXTRA_KEYWORD);
        showSort(showSort);
        initSearchEditText();
        initSearchCateClick();

        // Tags load before the keyword search, so resetTags sees the stored history when it checks
        // for duplicates.
        if (searchCate != CATE_SEARCH_ALL) initTags();

        if (keyWord != null) {
            getSearchData();
        }
        cancelV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initSortFrameView();
    }


    /**
     * 是否显示选择种类界面 还是搜索界面
     *
     * @param showSort 要显示的列表
     */
    private void showSort(int showSort) {
        // Stores the value, then hides all three panels first so that exactly one ends up visible,
        // or none for an unknown value.
        this.showSort = showSort;
        listV.setVisibility(View.GONE);
        labeTFL.setVisibility(View.GONE);
        sortV.setVisibility(View.GONE);
        if (showSort == SORT_SEARCH_SORT) {
            sortV.setVisibility(View.VISIBLE);
        } else if (showSort == SORT_SEARCH_LIST) {
            listV.setVisibility(View.VISIBLE);
        } else if (showSort == SORT_SEARCH_LABEL) {
            labeTFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置搜索种类(选择了图片或这其他)
     */
    private void setSearchCate(int searchCate) {
        // Records the category and shows the results panel, but does not start a search.
        this.searchCate = searchCate;
        showSort(SORT_SEARCH_LIST);
    }


    /**
     * 监听输入框 点击回车
     */
    private void initSearchEditText() {
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a query. Returning false leaves the event
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWord = searchET.getText().toString();
                    getSearchData();
                    hideInputMode();
                }
                return false;
            }
        });
    }

    /**
     * 监听搜索种类点击事件
     */
    private void initSearchCateClick() {
        sort_folderV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each category button starts a fresh instance in tag mode for its category
                // instead of updating this screen, so pressing back returns to the chooser.
                CoursewareSearchActivity.start(CoursewareSearchActivity.this, SORT_SEARCH_LABEL, CATE_SEARCH_FOLDER);
            }
        });
        sort_picV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareSearchActivity.start(CoursewareSearchActivity.this, SORT_SEARCH_LABEL, CATE_SEARCH_PIC);
            }
        });
        sort_vedioV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareSearchActivity.start(CoursewareSearchActivity.this, SORT_SEARCH_LABEL, CATE_SEARCH_VEDIO);
            }
        });
        sort_fileV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareSearchActivity.start(CoursewareSearchActivity.this, SORT_SEARCH_LABEL, CATE_SEARCH_FILE);
            }
        });
    }


    /**
     * tags is the in-memory history handed to tagAdapter; tag_max caps it at 10 entries.
     */
    private CoursewareSearchTagAdapter tagAdapter;
    private List<CoursewareTag> tags = new ArrayList<>();
    private int tag_max = 10;

    private void initTags() {
        tags = SearchTagDB.getInstance().fetchTags(searchCate);
        // A null result from the database becomes an empty list, so the later duplicate loop and
        // append still work.
        tags = tags == null ? new ArrayList<>() : tags;
        tagAdapter = new CoursewareSearchTagAdapter(tags, null);
        labeTFL.setAdapter(tagAdapter);
        tagAdapter.setOnTagClickListener(new CoursewareSearchTagAdapter.OnTagClickListener() {
            @Override
            public void OnTagClick(CoursewareTag tag) {
                // A tapped tag reruns the search with its text. resetTags then finds that text
                // already present and does not add it again.
                keyWord = tag.realmGet$text();
                getSearchData();
            }
        });
    }


    /**
     * Requires a non-null keyWord. A keyword that matches an existing tag's text is left alone. A
     * new one is appended with the current time; if that makes 11 entries, the first entry in the
     * list is removed from memory and deleted from the database before the new tag is inserted.
     */
    private void resetTags() {
        if (searchCate == CATE_SEARCH_ALL) {

        } else {
            boolean contains = false;
            for (CoursewareTag tag : tags) {
                if (keyWord.equals(tag.realmGet$text())) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                CoursewareTag coursewareTag = new CoursewareTag(keyWord, searchCate, System.currentTimeMillis());
                tags.add(coursewareTag);
                if (tags.size() > tag_max) {
                    CoursewareTag delTag = tags.remove(0);
                    SearchTagDB.getInstance().deleteTag(delTag);
                }
                SearchTagDB.getInstance().insertTag(coursewareTag);
            }
        }
    }


    /**
     * 开始搜索
     */
    private void getSearchData() {
        // Results always go into the list panel, so it is made visible before the fragment is
        // swapped in.
        showSort(SORT_SEARCH_LIST);
        if (searchCate == CATE_SEARCH_ALL) {
            CoursewareSearchAllFragment coursewareSearchAllFragment = new CoursewareSearchAllFragment();
            coursewareSearchAllFragment.setSearchKeyWord(keyWord);
            showFragment(coursewareSearchAllFragment);
        } else if (searchCate == CATE_SEARCH_FOLDER) {
            CoursewareFolderListFragment coursewareFolderListFragment = new CoursewareFolderListFragment();
            coursewareFolderListFragment.setSearchKeyWord(keyWord);
            showFragment(coursewareFolderListFragment);
            resetTags();
        } else if (searchCate == CATE_SEARCH_PIC) {
            CoursewareResourceFragment coursewareResourceFragment = new CoursewareResourceFragment();
            // Picture, video and file searches share the resource fragment and differ only in the
            // type string passed with the keyword: "2", "3" and "4" respectively.
            coursewareResourceFragment.setSearchKeyWord(keyWord, CoursewareResourceFragment.SEARCH_TYPE_PIC);
            showFragment(coursewareResourceFragment);
            resetTags();
        } else if (searchCate == CATE_SEARCH_VEDIO) {
            CoursewareResourceFragment coursewareResourceFragment = new CoursewareResourceFragment();
            coursewareResourceFragment.setSearchKeyWord(keyWord, CoursewareResourceFragment.SEARCH_TYPE_VEDIO);
            showFragment(coursewareResourceFragment);
            resetTags();
        } else if (searchCate == CATE_SEARCH_FILE) {
            CoursewareResourceFragment coursewareResourceFragment = new CoursewareResourceFragment();
            coursewareResourceFragment.setSearchKeyWord(keyWord, CoursewareResourceFragment.SEARCH_TYPE_FILE);
            showFragment(coursewareResourceFragment);
            resetTags();
        }

    }

    /**
     * replace removes whatever fragment the list container held, so only the latest search's
     * results remain. commitAllowingStateLoss avoids an exception once state has been saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.list, fragment);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    private void initSortFrameView() {
        // Scales a 230 px margin on a 1080 px wide design to the real screen width. A 720 px
        // screen gives 230 * 720 / 1080 = 153.3, which the int cast truncates to 153.
        int width = (int) (230f * GlobalConstants.screenWidth / 1080f);
        // Only the picture and file buttons receive this left margin; the folder and video buttons
        // keep their layout values.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sort_picV.getLayoutParams();
        lp.leftMargin = width;
        sort_picV.setLayoutParams(lp);

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) sort_fileV.getLayoutParams();
        lp1.leftMargin = width;
        sort_fileV.setLayoutParams(lp1);

    }



}
