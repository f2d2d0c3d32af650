/*
 * Hosts a single GalleryResourceFragment for either a folder, given by id and name, or a search
 * tag; which start overload launched it decides the mode. onCreate reads the extras, adds the
 * fragment, and sets up the tab bar with the previous folder's name as the back label plus a
 * search button. The title is placed after the first layout, once the widths of the back area and
 * the right tab frame are known.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.gallery.fragment.GalleryResourceFragment;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;

public class GalleryResourceActivity extends BaseActivity{
    /**
     * Intent extra keys shared by the start methods and onCreate; only the tag extra decides the
     * mode.
     */
    private static String EXTRA_FOLDERID = "folderid";
    private static String EXTRA_FOLDERNAME = "foldername";
    private static String EXTRA_TAG = "tag";
    private static String EXTRA_LASTFOLDERNAME = "lastfoldername";
    private String folderid;
    private String folderName;
    private String tag;
    private String lastFolderName;

    public static void start(Context context,String folderid,String foldername,String lastfoldername){
        Intent intent = new Intent(context,GalleryResourceActivity.class);
        intent.putExtra(EXTRA_FOLDERID,folderid);
        intent.putExtra(EXTRA_FOLDERNAME,foldername);
        intent.putExtra(EXTRA_LASTFOLDERNAME,lastfoldername);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    /**
     * Tag mode passes only the tag, so folderid, folderName and lastFolderName are null in
     * onCreate.
     */
    public static void start(Context context,String tag){
        Intent intent = new Intent(context,GalleryResourceActivity.class);
        intent.putExtra(EXTRA_TAG,tag);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected int provideLayout() {
        return R.layout.gallery_activity_resource;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderid = getIntent().getStringExtra(EXTRA_FOLDERID);
        folderName = getIntent().getStringExtra(EXTRA_FOLDERNAME);
        tag = getIntent().getStringExtra(EXTRA_TAG);
        lastFolderName = getIntent().getStringExtra(EXTRA_LASTFOLDERNAME);
        // A missing or empty previous name falls back to a fixed back label.
        lastFolderName = TextUtils.isEmpty(lastFolderName) ? "返回" : lastFolderName;
        // An empty or absent tag means folder mode; a non-empty tag means search mode.
        if (TextUtils.isEmpty(tag)) {
            GalleryResourceFragment fragment = new GalleryResourceFragment();
            fragment.setFolderid(folderid);
            fragment.setTitle(folderName);
            addFragment(fragment);
            // The title slot is left empty here; initTitleFrame fills it after layout.
            setTabBar(lastFolderName, null, "",
                    R.drawable.icon_search,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GallerySearchActivity.start(GalleryResourceActivity.this);
                        }
                    });
        } else {
            GalleryResourceFragment fragment = new GalleryResourceFragment();
            // In tag mode the fragment searches by the tag and also shows it as its title.
            fragment.setSearchKeyWord(tag);
            fragment.setTitle(tag);
            addFragment(fragment);
            setTabBar(lastFolderName, null, "",
                    R.drawable.icon_search,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GallerySearchActivity.start(GalleryResourceActivity.this);
                        }
                    });
        }
        initTitleFrame();
    }

    private void addFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content, fragment);
        // Only one fragment is ever added, so there is nothing to hide.
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Centers the title between the two side areas by making it as wide as the screen minus twice
     * the wider side, so it stays centered even when the sides differ in width.
     */
    private void initTitleFrame(){
        final View app_bar_layoutV = findViewById(R.id.app_bar_layout);
        app_bar_layoutV.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first callback so the sizing runs
                        // once; otherwise every later layout pass would repeat it.
                        app_bar_layoutV.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        View right_tab_frameV = findViewById(R.id.right_tab_frame);
                        int widthLeft = backLl.getWidth();
                        int widthRight = right_tab_frameV.getWidth();
                        int widthMax ;
                        if (widthLeft > widthRight) {
                            widthMax = widthLeft;
                        } else {
                            widthMax = widthRight;
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                        // Example: a screen width of 1080, a back area of 240 and a right frame of
                        // 160 give a widthMax of 240, so the title gets 1080 - 480 = 600, and
                        // longer text ends in an ellipsis.
                        int newWidth = GlobalConstants.screenWidth - widthMax * 2;
                        params.width = newWidth;
                        titleTv.setSingleLine();
                        titleTv.setEllipsize(TextUtils.TruncateAt.END);
                        titleTv.setLayoutParams(params);
                        // Same mode rule as onCreate: the tag if set, otherwise the folder name.
                        String title = TextUtils.isEmpty(tag) ? folderName : tag;
                        titleTv.setText(title);
                        titleTv.setGravity(Gravity.CENTER);
                    }
                });
    }
}
